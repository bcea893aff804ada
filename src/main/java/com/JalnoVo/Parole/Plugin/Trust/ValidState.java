/*
 * A record type with one long field, valid, which starts at zero.
 */
package com.JalnoVo.Parole.Plugin.Trust;

import lib.core.data.record.AvatarIcon;

public class ValidState extends AvatarIcon {

    public final AvatarIcon.LongField valid =  new AvatarIcon.LongField("valid",0L);

}
