/*
 * A record type with one boolean field, hasBackground, which starts as false.
 */
package com.JalnoVo.Parole.Plugin.Trust;

import lib.core.data.record.AvatarIcon;

public class BackgroundState extends AvatarIcon {

    public final AvatarIcon.BooleanField hasBackground=new AvatarIcon.BooleanField("hasBackground",false);
}
