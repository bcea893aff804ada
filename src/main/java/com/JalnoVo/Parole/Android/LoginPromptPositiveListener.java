/*
 * Handles the "Yes" button of the login prompt by sending the prompt's sync request
 * asynchronously, passing along the data bytes the prompt was created with.
 */
package com.JalnoVo.Parole.Android;

import android.content.DialogInterface;

class LoginPromptPositiveListener implements DialogInterface.OnClickListener {

  private final LoginPromptRunnable runnable;

  LoginPromptPositiveListener(final LoginPromptRunnable runnable) {

    this.runnable=runnable;

  }

  @Override
  public void onClick(final DialogInterface dialog,final int which) {

    // Both values come from the runnable, so the request and payload match the prompt the user
    // answered.
    runnable.request.sendAsync(ParoleActivity.document,runnable.data);

  }
}
