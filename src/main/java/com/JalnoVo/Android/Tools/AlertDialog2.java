package com.JalnoVo.Android.Tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A question answered with OK or Cancel; the listener hears exactly one answer (going back counts
 * as Cancel).
 */
public class AlertDialog2 {

  public interface DialogListener {
    void onConfirm();
    void onReject();
  }

  private CharSequence message;
  private DialogListener listener;

  public void setMessage(CharSequence message) { this.message = message; }

  public void setListener(DialogListener listener) { this.listener = listener; }

  public AlertDialog show(Context context) {
    return new AlertDialog.Builder(context)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface d, int which) { if (listener != null) listener.onConfirm(); }
        })
        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface d, int which) { if (listener != null) listener.onReject(); }
        })
        .setOnCancelListener(new DialogInterface.OnCancelListener() {
          @Override public void onCancel(DialogInterface d) { if (listener != null) listener.onReject(); }
        })
        .show();
  }

}
