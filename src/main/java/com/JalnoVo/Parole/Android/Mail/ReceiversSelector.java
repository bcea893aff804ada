/*
 * Opens ActivityReceivers for the mail a MessageView currently shows when a receivers selection
 * arrives, reading the node through the view's package-private holder.
 */
package com.JalnoVo.Parole.Android.Mail;

import android.view.View;

import app.serial.Session;

import com.JalnoVo.Android.Tools.ItemListView;
import com.JalnoVo.Parole.Android.ParoleActivity;
import com.JalnoVo.Parole.ArticleData;
import com.JalnoVo.Parole.Node2;

/**
 * Opens the receivers screen for the mail shown in the message view.
 */
class ReceiversSelector extends ItemListView<ArticleData>.ItemListSelector {

    final MessageView messageView;

    ReceiversSelector(MessageView messageView, ItemListView<ArticleData> handlers, View anchor) {
        handlers.super(anchor);
        this.messageView = messageView;
    }

    @Override
    public boolean onSelect(ArticleData mail) {
        // The target comes from the view's holder, not from the argument; a node that is not
        // ArticleData, including null, returns false, so the selection stays unhandled.
        Node2 knoten = Session.get(messageView.knotenHolder);
        if (!(knoten instanceof ArticleData)) {
            return false;
        }
        ParoleActivity.start(messageView.getContext(), ActivityReceivers.class, knoten);
        return true;
    }
}
