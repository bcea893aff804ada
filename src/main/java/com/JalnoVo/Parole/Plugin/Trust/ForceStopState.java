/*
 * A record type with two boolean fields, force and stop, both starting as false.
 */
package com.JalnoVo.Parole.Plugin.Trust;

import lib.core.data.record.AvatarIcon;

public class ForceStopState extends AvatarIcon {

    public final AvatarIcon.BooleanField force =  new AvatarIcon.BooleanField("force",false);

    public final AvatarIcon.BooleanField stop =  new AvatarIcon.BooleanField("stop",false);

}
