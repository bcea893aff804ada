/*
 * A record type with one reference field, recording, which starts as null.
 */
package com.JalnoVo.Parole.Plugin.Trust;

import lib.core.data.record.AvatarIcon;

public class RecordingState extends AvatarIcon {

    public final AvatarIcon.RefField recording =  new AvatarIcon.RefField("recording",null);

}
