/*
 * Refreshes the token list of MailIdentityTokenView for every object delivered, whatever its
 * value, and always reports the event as handled.
 */
package com.JalnoVo.Parole.Android.Mail;

import android.view.View;

import com.JalnoVo.Android.Tools.ItemListView;

class TokenListRefresher extends ItemListView<Object>.ItemListSelector {
    final MailIdentityTokenView view;
    TokenListRefresher(MailIdentityTokenView view, ItemListView il, View parent) {
        il.super(parent);
        this.view = view;
    }

    @Override
    public boolean onSelect(Object o) {
        view.refreshTokens();
        return true;
    }
}
