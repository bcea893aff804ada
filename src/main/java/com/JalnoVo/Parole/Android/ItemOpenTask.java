/*
 * MultiConfirmHelper built for one node on behalf of an ItemOpenHandler. When items are rejected,
 * it shows the document's current node through the handler's activity.
 */
package com.JalnoVo.Parole.Android;

import android.content.Context;

import app.serial.PersistentList;

import com.JalnoVo.Parole.Android.Tools.MultiConfirmHelper;
import com.JalnoVo.Parole.Node2;

class ItemOpenTask extends MultiConfirmHelper {

    final ItemOpenHandler handler;

    ItemOpenTask(ItemOpenHandler handler, Context activity, Node2 item) {
        super(activity, item);
        this.handler = handler;
    }

    @Override
    protected void onItemsRejected(PersistentList<Node2> rejects) {
        // Relies on ParoleActivity.document being set, which ItemOpenHandler checks before it
        // creates this task.
        handler.classic.showNode(ParoleActivity.document.getCurrentNode(), false);
    }
}
