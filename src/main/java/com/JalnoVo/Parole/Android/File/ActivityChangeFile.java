package com.JalnoVo.Parole.Android.File;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.ActivityClassic;
import com.JalnoVo.Parole.Android.AppSettings;
import com.JalnoVo.Parole.Android.ParoleActivity;

import java.io.File;

/**
 * Opens a safe file: the one the Intent names (action SelectFile with the extra ExtraFilePath, as
 * the home-screen widget sends it), else one the user picks in the file picker. The safe opens
 * locked and is remembered, so the next start opens it too; then the start screen shows it. A file
 * that is no safe is reported, and the screen stays to pick another.
 */
public class ActivityChangeFile extends ParoleActivity {
   public static final String ACTION_SELECT_FILE = "com.JalnoVo.Parole.Action.SelectFile";
   public static final String EXTRA_FILE_PATH = "ExtraFilePath";
   private static final int REQUEST_SELECT_FILE = 1201;
   /** ActivityFileSelect's filter of safe files. */
   private static final int FILTER_SAFE_FILES = 1;
   private TextView messageView;

   @Override
   protected void onCreate(Bundle pSaved) {
      super.onCreate(pSaved);
      messageView = new TextView(this);
      messageView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            pickFile();
         }
      });
      setContentView(messageView);
      // A restored screen gets the picker's result through onActivityResult.
      if (pSaved != null) return;

      Intent intent = getIntent();
      String path = ACTION_SELECT_FILE.equals(intent.getAction()) ? intent.getStringExtra(EXTRA_FILE_PATH) : null;
      if (path != null) open(path);
      else pickFile();
   }

   /** Lets the user pick a safe file, starting in the folder of the safe opened last. */
   private void pickFile() {
      ActivityFileSelect.SelectArguments args = new ActivityFileSelect.SelectArguments();
      args.filterArg.set(FILTER_SAFE_FILES);
      args.multiSelectArg.set(false);
      String last = AppSettings.current.lastFile.get();
      File folder = last == null ? null : new File(last).getParentFile();
      args.startPathArg.set((folder != null && folder.isDirectory() ? folder : getFilesDir()).getAbsolutePath());
      Intent intent = new Intent(this, ActivityFileSelect.class);
      args.writeIntent(intent);
      startActivityForResult(intent, REQUEST_SELECT_FILE);
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      if (requestCode != REQUEST_SELECT_FILE) {
         super.onActivityResult(requestCode, resultCode, data);
         return;
      }
      ActivityFileSelect.SelectionResult result = new ActivityFileSelect.SelectionResult();
      if (resultCode == RESULT_OK) result.readResult(data);
      String[] selected = result.selectedState.get();
      // Nothing picked: the screen goes back to where it was started from.
      if (selected == null || selected.length < 1) finish();
      else open(selected[0]);
   }

   /**
    * Opens the safe in the file (one that is open already stays as it is) and shows it on the
    * start screen; a file that is no safe is reported instead.
    */
   private void open(String path) {
      boolean isOpen = hasDocument() && path.equals(AppSettings.instance.token);
      if (!isOpen && !AppSettings.instance.openFile(path, null, 0, false, true)) {
         String message = getString(R.string.acf_noSafe, path);
         messageView.setText(message);
         Toast.makeText(this, message, Toast.LENGTH_LONG).show();
         return;
      }
      Intent intent = new Intent(this, ActivityClassic.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
      finish();
   }
}
