/*
 * Shows a dialog with the change-to-Aurita layout and title, which its OK button closes.
 */
package com.JalnoVo.Parole.Android.Setup;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.JalnoVo.Android.Tools.AppContext;
import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.Tools.ContextHelper;
import com.JalnoVo.Parole.PgpViewIds;

/**
 * Dialog zum Wechsel nach Aurita
 */
public final class ChangeAuritaDialog extends Dialog {

  public ChangeAuritaDialog(AppContext dlg) {
    // The dialog is built on the Android context wrapped by the given AppContext.
    super(dlg.getContext());
    setContentView(R.layout.dialog_change2aurita);
    setTitle(R.string.c2a_title);

    // The OK button id comes from PgpViewIds, and the cast expects that view to exist in
    // dialog_change2aurita.
    Button btnOk = (Button) findViewById(PgpViewIds.c2a_btnOk);
    btnOk.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        dismiss();
      }
    });
    ContextHelper.setup(getContext());
  }
}
