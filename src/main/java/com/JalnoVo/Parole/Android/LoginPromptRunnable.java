/*
 * Shows a yes/no login dialog for a pending sync request. The request and its byte payload are
 * stored here and read by the two button listeners. Yes sends them asynchronously, and No sends
 * the request synchronously without the payload. Running it more than once shows a fresh dialog
 * each time.
 */
package com.JalnoVo.Parole.Android;

import android.app.AlertDialog;

import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.Sync.SyncRequest;

class LoginPromptRunnable implements Runnable {

  /**
   * Package-private so both listener classes can reach it.
   */
  final SyncRequest request;

  final byte[] data;

  private final ParoleActivity activity;

  LoginPromptRunnable(final ParoleActivity activity,final SyncRequest request,final byte[] data) {

    this.activity=activity;

    this.request=request;

    this.data=data;

  }

  @Override
  public void run() {

    // The builder uses the activity's dialog context rather than the activity itself.
    final AlertDialog.Builder builder=new AlertDialog.Builder(activity.getDialogContext())

        .setTitle(R.string.ain_titleLogin)

        .setMessage(R.string.ain_contentLogin)

        .setPositiveButton(R.string.btn_yes,new LoginPromptPositiveListener(this))

        .setNegativeButton(R.string.btn_no,new LoginPromptNegativeListener(this));

    builder.create().show();

  }
}
