package com.JalnoVo.Parole.Android.Tools;

import java.io.IOException;

import app.util.Logger;

import com.JalnoVo.Parole.Document;
import com.JalnoVo.Parole.Android.ParoleActivity;

/**
 * The writing of the open safe to its file after an edit the user still has to confirm: active
 * while the answer is pending, and when it ends the settled state is written.
 */
public class ExportTask {

    private final Document document = ParoleActivity.document;
    private boolean active;

    /**
     * Begin (true) or end (false) the pending state; ending it writes the safe's changes
     *
     * @param state the new state
     */
    public void setActive(boolean state) {
        if (active == state) return;
        active = state;
        if (active || document == null || !document.isOpen()) return;
        try {
            document.getContext().flush();
        } catch (IOException e) {
            Logger.warn("ExportTask", "write", e);
        }
    }
}
