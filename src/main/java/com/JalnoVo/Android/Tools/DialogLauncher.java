package com.JalnoVo.Android.Tools;

import android.app.Dialog;

/**
 * Opens a dialog of type D on the host's activity and reports it once created and once closed.
 */
public abstract class DialogLauncher<D extends Dialog> extends DialogActivity.DialogFactory {

  private final AppContext host;

  public DialogLauncher(AppContext host) { this.host = host; }

  @Override
  protected abstract D createDialog();

  public void onDialogCreated(D dialog) {}

  public void onClosed(D dialog) {}

  /** Shows the dialog; null when createDialog() made none. */
  @SuppressWarnings("unchecked")
  public D launch() { return (D) host.activity.openDialog(this); }

  @SuppressWarnings("unchecked")
  @Override
  protected void onCreated(Dialog dialog) { onDialogCreated((D) dialog); }

  @SuppressWarnings("unchecked")
  @Override
  protected void onDismissed(Dialog dialog) { onClosed((D) dialog); }

}
