package com.JalnoVo.Parole.Android.Mail;

import android.view.View;

import com.JalnoVo.Android.Tools.ItemListView;
import com.JalnoVo.Parole.Android.ParoleActivity;
import com.JalnoVo.Parole.ArticleData;

/**
 * Opens the send screen for the mail shown in the message view (its send button).
 */
class VersandSelector extends ItemListView<ArticleData>.ItemListSelector {

    final MessageView messageView;

    VersandSelector(MessageView messageView, ItemListView<ArticleData> handlers, View anchor) {
        handlers.super(anchor);
        this.messageView = messageView;
    }

    @Override
    public boolean onSelect(ArticleData mail) {
        if (mail == null) {
            return false;
        }
        ParoleActivity.start(messageView.getContext(), ActivityVersand.class, new ActivityVersand.Params(mail, null));
        return true;
    }
}
