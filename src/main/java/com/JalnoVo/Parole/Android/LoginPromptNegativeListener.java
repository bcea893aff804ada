/*
 * Handles the "No" button of the login prompt by sending the prompt's sync request synchronously
 * against the shared document, without the prompt's data bytes.
 */
package com.JalnoVo.Parole.Android;

import android.content.DialogInterface;

class LoginPromptNegativeListener implements DialogInterface.OnClickListener {

  private final LoginPromptRunnable runnable;

  LoginPromptNegativeListener(final LoginPromptRunnable runnable) {

    this.runnable=runnable;

  }

  @Override
  public void onClick(final DialogInterface dialog,final int which) {

    // Reads the request through the package-private field of the runnable that built the dialog.
    runnable.request.send(ParoleActivity.document);

  }
}
