/*
 * A record type that carries a message object, an error flag and two integer codes, what and
 * extra. The error flag starts as true, msg as null and the codes as 0. Unlike the other state
 * records, its fields are assigned in the constructor.
 */
package com.JalnoVo.Parole.Plugin.Trust;

import lib.core.data.record.AvatarIcon;

public class MessageState extends AvatarIcon {

    public final AvatarIcon.ObjectField msg;

    public final AvatarIcon.BooleanField error;

    public final AvatarIcon.IntField what;

    public final AvatarIcon.IntField extra;

    public MessageState() {
        // defined without keeping a reference
        new AvatarIcon.BooleanField("recording",true);
        msg =  new AvatarIcon.ObjectField("msg",null);
        error =  new AvatarIcon.BooleanField("error",true);
        what =  new AvatarIcon.IntField("what",0);
        extra =  new AvatarIcon.IntField("extra",0);
    }

}
