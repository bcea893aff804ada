/*
 * Selector over MailIdentity entries that opens a new page built around the picked identity, which
 * the page returns as its node.
 */
package com.JalnoVo.Parole.Android;

import com.JalnoVo.Android.Tools.DialogActivity;
import com.JalnoVo.Android.Tools.ItemListView;
import com.JalnoVo.Parole.Node2;
import com.JalnoVo.Parole.MailIdentity;

class NewPageHandler extends ItemListView<MailIdentity>.ItemListSelector {

    final ActivityClassic classic;

    NewPageHandler(ActivityClassic classic, ItemListView<MailIdentity> liste, DialogActivity clickableView) {
        liste.super(clickableView);
        this.classic = classic;
    }


    @Override
    public boolean onSelect(final MailIdentity ident) {
        // The anonymous PageEntry never reports a change, does nothing on close and has a null
        // title. Its only data is the captured identity, which is declared final so the inner
        // class can use it.
        classic.openPage(new PageEntry() {
            @Override
            public Node2 getNode() {
                return ident;
            }

            @Override
            public boolean isModified() {
                return false;
            }

            @Override
            protected void onClosed(boolean b) {
            }

            @Override
            public String getTitle() {
                return null;
            }
        });
        return true;
    }
}
