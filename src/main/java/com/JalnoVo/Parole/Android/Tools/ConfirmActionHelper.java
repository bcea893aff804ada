package com.JalnoVo.Parole.Android.Tools;

import android.content.Context;

import app.serial.Segment;
import app.serial.Session;

import com.JalnoVo.Android.Tools.AlertDialog2;
import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.EditSequence;
import com.JalnoVo.Parole.Node2;
import com.JalnoVo.Parole.Android.TaskMode;

/**
 * A helper that applies an edit for one item in the background and then asks the user
 * to confirm or reject it.
 */
public class ConfirmActionHelper {

    private Context context;
    private Session.Ref<Node2> selection;
    private Session.Ref<Segment> callback;
    private ConfirmTask task;

    /**
     * Set up a new helper
     *
     * @param context      a context for displaying things
     * @param item         a selected item
     * @param confirmation the reference passed to the edit together with the item
     */
    public ConfirmActionHelper(Context context, Node2 item, Session.Ref<Segment> confirmation) {
        this.context = context;
        this.selection = Session.ref(item);
        this.callback = confirmation;
    }

    /**
     * Begin checking and confirmation now
     *
     * @return true when the task was started
     */
    public boolean start() {
        // A helper runs at most one task; once started, later calls return false, because the task
        // field is never cleared.
        if (task != null) return false;
        // Always non-null after construction, so in practice only the first check can refuse.
        if (selection == null) return false;
        task = new ConfirmTask();
        task.execute();
        return true;
    }

    /**
     * Override this in a subclass for custom success handling
     */
    protected void onSuccess(boolean watch) {
    }

    /**
     * Subclasses must override this; the base implementation throws.
     */
    protected void onFailure(boolean watch) {
        // Throwing null raises a NullPointerException, so a reject reaches the caller as a crash
        // unless a subclass overrides this.
        throw null;
    }

    /**
     * Background task that applies the edit and asks for confirmation
     */
    private class ConfirmTask extends BackgroundTask {
        private EditSequence filter = new EditSequence();
        private boolean confirmed;
        private ExportTask exportTask;

        public ConfirmTask() {
            super(TaskMode.BackgroundNonBlocking);
        }

        @Override
        protected void prepare() {
            filter.addStep(selection, callback);
            // Only a successful commit leads to an export task and a dialog; otherwise onComplete
            // returns at once.
            confirmed = filter.commit();
            if (!confirmed) return;
            exportTask = new ExportTask();
            // The export stays active from the commit until the user answers the dialog.
            exportTask.setActive(true);
        }

        @Override
        protected void onComplete() {
            if (!confirmed) return;
            // ask for confirmation
            int msgId = filter.hasPendingStep() ? R.string.kd_msg_anhang : R.string.kd_msg_knoten;
            String msg = context.getResources().getString(msgId);
            AlertDialog2 dlg = new AlertDialog2();
            dlg.setMessage(msg);
            dlg.setListener(new AlertDialog2.DialogListener() {
                @Override
                public void onConfirm() {
                    // Confirm runs undo and reject runs redo; keep this order of calls when
                    // changing the listener.
                    filter.undo();
                    // This always passes true, because the dialog is shown only when confirmed is
                    // true.
                    onSuccess(confirmed);
                    exportTask.setActive(false);
                }

                @Override
                public void onReject() {
                    filter.redo();
                    onFailure(confirmed);
                    exportTask.setActive(false);
                }
            });
            dlg.show(context);
        }
    }
}
