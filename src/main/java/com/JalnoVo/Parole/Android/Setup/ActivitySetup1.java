package com.JalnoVo.Parole.Android.Setup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.ActivityClassic;
import com.JalnoVo.Parole.Android.AppSettings;
import com.JalnoVo.Parole.Android.ParoleActivity;
import com.JalnoVo.Parole.storage.TokenText;

import java.io.File;

/**
 * Erster Setup-Schritt: legt mit einem zweimal eingegebenen Passwort einen neuen Safe an und geht
 * dann zur Startseite der App.
 */
public class ActivitySetup1 extends ParoleActivity {

  /** The shortest password the app takes (as PasswordDialog.submit). */
  static final int MIN_LENGTH = 4;

  private EditText password;
  private EditText repeat;
  private TextView error;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.setup1_password);
    password = (EditText) findViewById(R.id.s1_password);
    repeat = (EditText) findViewById(R.id.s1_repeat);
    error = (TextView) findViewById(R.id.s1_error);
    findViewById(R.id.s1_create).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        create();
      }
    });
  }

  /**
   * The file of the new safe: named by SetupConfig.dataFolderName, in the app's files folder or
   * in SetupConfig.dataFolderOverride when that is set.
   */
  String getSafePath() {
    SetupConfig config = SetupConfig.instance;
    File folder = config.dataFolderOverride != null ? new File(config.dataFolderOverride) : getFilesDir();
    return new File(folder, config.dataFolderName + TokenText.keypaExt).getPath();
  }

  /**
   * Creates the safe when both passwords are the same and long enough, else says what is wrong;
   * then hands the new safe to SetupConfig.onDone and starts the app's start screen.
   */
  void create() {
    String pw = password.getText().toString();
    if (pw.length() < MIN_LENGTH) {
      showError(R.string.s1_tooShort);
      return;
    }
    if (!pw.equals(repeat.getText().toString())) {
      showError(R.string.s1_different);
      return;
    }
    String path = getSafePath();
    new File(path).getParentFile().mkdirs();
    if (!AppSettings.instance.openFile(path, pw, 0, true, true)) {
      showError(R.string.s1_failed);
      return;
    }
    if (SetupConfig.instance.onDone != null)
      SetupConfig.instance.onDone.handle(new ParoleActivity.Session(ParoleActivity.document, path));
    startActivity(new Intent(this, ActivityClassic.class));
    finish();
  }

  private void showError(int text) {
    error.setText(text);
    error.setVisibility(View.VISIBLE);
  }
}
