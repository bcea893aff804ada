/*
 * Runnable that refreshes the node list of the handler's activity when run; ItemSelectedHandler
 * posts it for a second refresh.
 */
package com.JalnoVo.Parole.Android;

class DeferredRefreshTask implements Runnable {
    final ItemSelectedHandler handler;

    DeferredRefreshTask(ItemSelectedHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.classic.nodeList.refresh();
    }
}
