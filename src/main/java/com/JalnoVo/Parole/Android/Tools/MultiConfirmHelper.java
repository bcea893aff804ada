package com.JalnoVo.Parole.Android.Tools;

import android.content.Context;
import android.content.res.Resources;

import app.serial.PersistentList;

import com.JalnoVo.Android.Tools.AlertDialog2;
import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.EditSequence;
import com.JalnoVo.Parole.Node2;
import com.JalnoVo.Parole.Android.TaskMode;

/**
 * A helper for applying verification to multiple items
 */
public class MultiConfirmHelper {

    private Context context;
    private MultiConfirmTask task;
    private PersistentList<Node2> items = new PersistentList<Node2>();

    /**
     * Create a helper for applying verification to multiple items.
     * Once its {@linkplain #start()} member is called, it will verify all items added to it
     *
     * @param ctx the context for displaying messages
     */
    public MultiConfirmHelper(Context ctx) {
        // The new sequence is created and discarded; each task builds its own sequence.
        new EditSequence();
        this.context = ctx;
    }

    /**
     * Create a helper with an initial item to verify
     *
     * @param ctx  the context for displaying messages
     * @param item the initially added item
     */
    public MultiConfirmHelper(Context ctx, Node2 item) {
        this(ctx);
        addItem(item);
    }

    /**
     * Create a helper from a list of items to verify
     *
     * @param ctx   the context for display
     * @param items the items that will be verified
     */
    public MultiConfirmHelper(Context ctx, PersistentList<Node2> items) {
        this(ctx);
        // A null list leaves the helper empty, so start() will refuse until an item is added.
        if (items == null) return;
        // Items are copied, so later changes to the caller's list do not reach this helper.
        this.items.addAllFrom(items);
    }

    /**
     * Receive the set of added items before they get confirmed
     * Override in a subclass for custom behaviour
     *
     * @param items the items that will be verified
     */
    protected void onItemsAdded(PersistentList<Node2> items) {
    }

    /**
     * Override to handle the event of items getting confirmed
     *
     * @param items the items that are now verified
     */
    protected void onItemsConfirmed(PersistentList<Node2> items) {
    }

    /**
     * Override to handle the event of items getting their verification rejected
     *
     * @param items the rejected items
     */
    protected void onItemsRejected(PersistentList<Node2> items) {
    }

    /**
     * Add an item to the list of items to verify
     *
     * @param item maybe {@code null}
     */
    public void addItem(Node2 item) {
        if (item == null) return;
        // Items added after start() are dropped, since the running task already read the list.
        if (task != null) return;
        items.add(item);
    }

    /**
     * Start verifying the added items
     *
     * @return true when the task was started
     */
    public boolean start() {
        if (task != null) return false;
        // An empty list never starts a task, so no dialog appears.
        if (items.size() < 1) return false;
        task = new MultiConfirmTask();
        // Like the single helper, a started helper cannot be started again.
        task.execute();
        return true;
    }

    /**
     * Start verifying the added items (the name ItemOpenHandler uses for {@link #start()})
     *
     * @return true when the task was started
     */
    public boolean confirm() {
        return start();
    }

    /**
     * the task that adds and verifies the action on all objects given
     */
    private class MultiConfirmTask extends BackgroundTask {
        private EditSequence filter = new EditSequence();
        private int count;
        private ExportTask exportTask;

        public MultiConfirmTask() {
            super(TaskMode.BackgroundNonBlocking);
        }

        @Override
        protected void prepare() {
            // add all items to the edit sequence
            for (Node2 item : (Iterable<Node2>) items) {
                filter.addNode(item);
            }
            // apply changes
            if (!filter.commit()) return;
            count = filter.stepCount();
            // A commit that yields no steps also ends without an export task or a dialog.
            if (count < 1) return;
            exportTask = new ExportTask();
            exportTask.setActive(true);
        }

        @Override
        protected void onComplete() {
            if (count < 1) return;
            Resources res = context.getResources();
            // count is passed twice: once to choose the plural form and once as the format
            // argument, e.g. 3 gives the "3 items" text.
            String msg = res.getQuantityString(R.plurals.kd_msg_multiKnoten,
                    count, count);
            // Subclasses see the items before the dialog opens, even if the user later rejects
            // them.
            onItemsAdded(MultiConfirmHelper.this.items);
            AlertDialog2 dlg = new AlertDialog2();
            dlg.setMessage(msg);
            dlg.setListener(new AlertDialog2.DialogListener() {
                @Override
                public void onConfirm() {
                    // As in the single-item helper, confirm undoes and reject redoes the edit.
                    filter.undo();
                    onItemsConfirmed(MultiConfirmHelper.this.items);
                    exportTask.setActive(false);
                }

                @Override
                public void onReject() {
                    filter.redo();
                    onItemsRejected(MultiConfirmHelper.this.items);
                    exportTask.setActive(false);
                }
            });
            dlg.show(context);
        }
    }
}
