/*
 * A record type with one boolean field, syncing, which starts as false.
 */
package com.JalnoVo.Parole.Plugin.Trust;

import lib.core.data.record.AvatarIcon;

public class SyncingState extends AvatarIcon {

    public final AvatarIcon.BooleanField syncing=  new AvatarIcon.BooleanField("syncing",false);

 }
