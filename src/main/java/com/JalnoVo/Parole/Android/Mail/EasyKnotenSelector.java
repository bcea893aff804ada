/*
 * Handles a selected mail identity by starting ActivityEasyKnoten for it from the MessageView's
 * context; the selector belongs to the given handler list and is anchored to the given view.
 */
package com.JalnoVo.Parole.Android.Mail;

import android.view.View;

import com.JalnoVo.Android.Tools.ItemListView;
import com.JalnoVo.Parole.Android.Modern.ActivityEasyKnoten;
import com.JalnoVo.Parole.Android.ParoleActivity;
import com.JalnoVo.Parole.MailIdentity;

/**
 * Opens the easy editor for the selected entry.
 */
class EasyKnotenSelector extends ItemListView<MailIdentity>.ItemListSelector {

    final MessageView messageView;

    EasyKnotenSelector(MessageView messageView, ItemListView<MailIdentity> handlers, View anchor) {
        handlers.super(anchor);
        this.messageView = messageView;
    }

    @Override
    public boolean onSelect(MailIdentity identity) {
        // Always returns true, so the selection counts as handled.
        ParoleActivity.start(messageView.getContext(), ActivityEasyKnoten.class, identity);
        return true;
    }
}
