/*
 * A record type for sync status with a syncing flag, two long values, next and period, and an int
 * network level, all starting at false or zero. The period field is registered under the name
 * periode.
 */
package com.JalnoVo.Parole.Plugin.Trust;

import lib.core.data.record.AvatarIcon;

public class NetworkState extends AvatarIcon {

    public final AvatarIcon.BooleanField syncing =  new AvatarIcon.BooleanField("syncing",false);

    public final AvatarIcon.LongField next =  new AvatarIcon.LongField("next",0L);

    public final AvatarIcon.LongField period =  new AvatarIcon.LongField("periode",0L);

    public final AvatarIcon.IntField networkLevel =  new AvatarIcon.IntField("networkLevel",0);

}
