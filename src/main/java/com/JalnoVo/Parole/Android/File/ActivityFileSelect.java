/*
 * Lets the user browse device storage and pick files, pick a folder, or type a name to save under.
 * It returns the chosen absolute paths and the last shown folder in a result Intent. onCreate
 * reads SelectArguments and any saved path. onResume starts a FileListLoader thread that refills
 * the shared entries list for each path passed to navigateTo, and FileLineAdapter binds each entry
 * to a recycled FileLineView row. Row clicks either open folders or toggle an entry's checked
 * flag, and confirmSelection turns those flags into the result. StorageRoots maps raw paths to
 * labelled display paths and decides which up-link rows a folder gets, while ThumbnailTask loads
 * image and video previews through a queue.
 */
package com.JalnoVo.Parole.Android.File;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.JalnoVo.Android.Tools.DialogActivity;
import com.JalnoVo.Android.Tools.DialogLauncher;
import com.JalnoVo.Android.Tools.MenuAction;
import com.JalnoVo.Android.Tools.StatusBlinker;
import com.JalnoVo.Android.Widget.AutoSizeText;
import com.JalnoVo.Android.Widget.BarButton;
import com.JalnoVo.Android.Widget.ImageFitView;
import com.JalnoVo.Android.Widget.LazyListAdapter;
import com.JalnoVo.Android.Widget.LazyListView;
import com.JalnoVo.Android.Widget.RedrawListener;
import com.JalnoVo.Android.Widget.SelfScrollableContainer;
import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.AppSettings2;
import com.JalnoVo.Parole.Android.Attach.AnhangThumb;
import com.JalnoVo.Parole.Android.Attach.AttachFileTypes;
import com.JalnoVo.Parole.Android.Attach.ThumbnailLoader;
import com.JalnoVo.Parole.Android.ParoleActivity;
import com.JalnoVo.Parole.Android.storage.StorageList;
import com.JalnoVo.Parole.MediaType;
import com.JalnoVo.Parole.storage.TokenText;
import common.app.core.settings.PluginSettings;
import app.device.LayoutHelper;
import app.serial.DateTime;
import app.jobs.SerialExecutor;
import app.jobs.SignalLatch;
import app.list.PlainList;
import app.util.FormatUtils;
import app.util.NaturalOrderComparator;
import app.util.NullSafeComparator;
import app.util.StringUtils;

import java.io.File;
import java.io.FileFilter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Objects;

public class ActivityFileSelect extends ParoleActivity {
   // Konstanten der File-Filter, die in der App verwendet werden:
   private static final int FILTER_NONE = 0;    // es werden alle Dateien angezeigt
   /**
    * Values of the filterNr argument; onCreate maps each to a FileFilter, and FILTER_NONE or any
    * unknown number leaves filter null, so every file is listed.
    */
   private static final int FILTER_DATASAFE_CRYPT = 1;
   private static final int FILTER_ATTACHMENTS = 2;
   private static final int FILTER_ATTACHMENTS_CLICKABLE = 3;
   private static final String TAG = "fileSelect";
   /**
    * Shared by the loader thread, which clears and refills it, and by the adapter and
    * selectedPaths, which read it; the checked state of each row lives in these entries, not in
    * the reused row views.
    */
   private PlainList<FileEntry> entries = new PlainList<>();
   private DialogActivity.ToolButton okButton;
   LazyListView fileList;
   private LazyListView.UnitResizer scrollResizer;
   private TextView pathView;
   private StorageRoots storage;
   private String currentPath;
   /**
    * Upper limit for going up with Back; navigateTo widens it whenever a folder above it is
    * opened.
    */
   private String rootPath;
   /**
    * Folder shown just before switching to the app data folder, so the SD action can bring the
    * user back there.
    */
   private String lastInternalPath;
   private boolean internalAllowed;
   private EditText nameField;
   private Drawable defaultBackground;
   /**
    * A non-null value switches on save mode and is the name first put into the name field.
    */
   private String saveName;
   private boolean saveMode = false;
   private boolean multiSelect = true;
   private boolean selectFolder;
   private FileFilter filter;
   /**
    * Recreated in every onResume and dropped in onPause, because a Thread can be started only
    * once.
    */
   private FileListLoader listLoader;
   /**
    * Queue that each ThumbnailTask enqueues itself on, reached through
    * FileLineView.getThumbnailQueue; onDestroy waits on it.
    */
   private SerialExecutor thumbnailQueue = new SerialExecutor();
   private SelectArguments arguments;

   @Override
   protected boolean showsHomeButton() {
      return false;
   }

   @Override
   protected boolean showsSettings() {
      return false;
   }

   @Override
   protected boolean showsSearch() {
      return false;
   }

   /**
    * Picks the save or the select menu and registers the actions; the isEnabled checks read
    * currentPath and storage, so they depend on the folder last passed to navigateTo.
    */
   private void setupMenu() {
      if(saveMode)
         setMenuResource(R.menu.file_select_save);
      else
         setMenuResource(R.menu.file_select);

      menuHandler.addAction(R.id.menuItem_cancel, new MenuAction() {
         @Override
         public boolean execute(MenuItem pItem) {
            finish();
            return true;
         }
      });
      // Builds the result straight from the name field and currentPath, without the empty-name and
      // unchanged-name checks that confirmSelection makes.
      menuHandler.addAction(R.id.menuItem_save, new MenuAction() {
         @Override
         public boolean execute(MenuItem pItem) {
            // den Namen aus dem Feld holen:
            SelectionResult res = new SelectionResult();
            File sFile = new File(currentPath, nameField.getText().toString());
            res.selectedState.set(new String[]{sFile.getAbsolutePath()});
            res.lastPathState.set(currentPath);
            Intent i = new Intent();
            res.writeIntent(i);
            setResult(RESULT_OK, i);
            finish();
            return true;
         }
      });
      menuHandler.addAction(R.id.menuItem_createFolder, new MenuAction() {
         @Override
         public boolean execute(MenuItem pItem) {
            showCreateFolderDialog();
            return true;
         }

         @Override
         public boolean isEnabled(MenuItem pItem) {
            // nur, wenn in den aktuellen Ordner geschrieben werden kann
            if(StringUtils.isEmpty(currentPath))
               return false;
            try {
               // A folder that cannot be written, or one whose check throws, disables the
               // create-folder item.
               return new File(currentPath).canWrite();
            } catch (Exception e) {
               // nicht zu beachtender Fehler
               return false;
            }
         }
      });

      menuHandler.addAction(R.id.menuItem_SD, new MenuAction() {
         {
            hideWhenDisabled = true;
         }

         @Override
         public boolean execute(MenuItem pItem) {
            // Returns to the folder remembered when switching to internal storage, or else to the
            // external directory; gives false when neither exists.
            if(lastInternalPath != null) {
               navigateTo(lastInternalPath);
            } else {
               File sDir = TokenText.getExternalDir();
               if(sDir == null) return false;
               navigateTo(sDir.getPath());
            }
            return true;
         }

         // hideWhenDisabled means the item is hidden, not just greyed out. It appears only while the
         // current path is under the app's own base directory and an external directory exists.
         @Override
         public boolean isEnabled(MenuItem pItem) {
            // nur zeigen, wenn wir gerade nicht auf dem SD-Speicher sind und es einen gibt
            return storage.isUnderBase(currentPath) && (TokenText.getExternalDir() != null);
         }
      });
      menuHandler.addAction(R.id.menuItem_Internal, new MenuAction() {
         {
            hideWhenDisabled = true;
         }

         @Override
         public boolean execute(MenuItem pItem) {
            // Remembers the current folder so the SD action can return to it.
            lastInternalPath = currentPath;
            navigateTo(storage.getAppDataPath());
            return true;
         }

         @Override
         public boolean isEnabled(MenuItem pItem) {
            // nur zeigen, wenn wir gerade auf dem SD-Speicher sind und der interne Speicher erlaubt ist
            return internalAllowed && !storage.isUnderBase(currentPath);
         }
      });
   }

   /**
    * True only in save mode, with a folder and a name both set, when a file or folder of that name
    * already exists there.
    */
   private boolean saveTargetExists() {
      if(!saveMode) return false;
      if(StringUtils.isEmpty(currentPath)) return false;
      String sName = nameField.getText().toString();
      if(StringUtils.isEmpty(sName)) return false;

      File sDir = new File(currentPath);
      if(!sDir.exists()) return false;
      return new File(sDir, sName).exists();
   }

   /**
    * Collects the absolute paths of all checked entries in list order; returns null when none is
    * checked, so callers treat null as an empty selection.
    */
   private String[] selectedPaths() {
      FileEntry[] sEntries = entries.toArray(new FileEntry[0]);
      if(sEntries == null || (sEntries.length < 0)) return null;

      ArrayList<FileEntry> sSel = new ArrayList<>();
      for(int a = 0; a < sEntries.length; a++)
         if(sEntries[a].isChecked())
            sSel.add(sEntries[a]);
      if(sSel.size() < 1) return null;
      String[] sPaths = new String[sSel.size()];
      int idx = 0;
      for(FileEntry sEn : sSel) {
         sPaths[idx] = sEn.file.getAbsolutePath();
         idx++;
      }
      return sPaths;
   }

   /**
    * Marks the name field when saving would hit an existing file, and otherwise puts back the
    * background captured in onCreate.
    */
   private void updateNameHighlight() {
      if(!saveMode) return;
      if(saveTargetExists()) {
         nameField.setBackgroundResource(R.drawable.file_exists_background);
      } else {
         LayoutHelper.setBackgroundCompat(nameField, defaultBackground);
      }
   }

   /**
    * Back first tries to confirm, so in select mode checked entries are returned and in save mode
    * a changed name is returned.
    */
   @Override
   public void onBackPressed() {
      // ggf. die Auswahl zurückgeben
      if(confirmSelection(true)) return;

      // wenn wir unterhalb der Root sind, in der Hierarchie hochgehen
      if(currentPath.startsWith(rootPath) && !StringUtils.equalsNullSafe(currentPath, rootPath)) {
         File sPar = new File(currentPath).getParentFile();
         if(sPar != null) {
            navigateTo(sPar.getAbsolutePath());
            return;
         }
      }

      super.onBackPressed();
   }

   @Override
   public void onCreate(Bundle pSaved) {
      super.onCreate(pSaved);
      setContentView(R.layout.datei_dlg_select);
      getTitleBar().setVisible(false);

      // A saved path and root from an earlier instance take precedence over the start path in the
      // Intent.
      SavedState sState = new SavedState();
      sState.readBundle(pSaved);

      arguments = new SelectArguments();
      arguments.readIntent(getIntent());

      storage = new StorageRoots();
      // Controls zuordnen:
      fileList = findViewById(R.id.dds_fileList);
      scrollResizer = new ScrollPaddingResizer(this, Objects.requireNonNull(fileList), 25f, 150f, true);
      scrollResizer.setUnit(AppSettings2.instance.fileListUnit.get());
      fileList.setUnitResizer(scrollResizer);
      LazyListAdapter<FileEntry, FileLineView> sAdapter = new FileLineAdapter();
      fileList.setItems(sAdapter);
      sAdapter.setSource(entries);
      pathView = findViewById(R.id.dds_pfad);
      rootPath = sState.rootState.get();
      currentPath = sState.pathState.get();
      // Without a saved root, the start path argument becomes both root and current path, and the
      // last fallback is /.
      if (rootPath == null) rootPath = currentPath = arguments.startPathArg.get();
      if (rootPath == null) rootPath = currentPath = "/";
      internalAllowed = arguments.allowInternalArg.get();
      // Starting inside the app's own base directory also allows switching to internal storage.
      internalAllowed |= storage.isUnderBase(currentPath);
      updatePathLabel();

      // Wenn es einen vorgegebenen Speichernamen gibt, wird die Speichern-Leiste angezeigt,
      // und es gibt nur Einfachauswahl
      nameField = findViewById(R.id.dds_name);
      defaultBackground = nameField.getBackground();
      saveName = arguments.saveNameArg.get();
      // Save mode shows the name field; otherwise the field and its divider are removed from the
      // layout.
      saveMode = saveName != null;
      if (saveMode)
         nameField.setText(saveName);
      else {
         findViewById(R.id.dds_name).setVisibility(View.GONE);
         findViewById(R.id.dds_linie2).setVisibility(View.GONE);
      }

      // den passenden Filter ermitteln:
      switch (arguments.filterArg.get()) {
         case FILTER_ATTACHMENTS:
            filter = AttachFileTypes.attachmentFilter;
            break;
         case FILTER_ATTACHMENTS_CLICKABLE:
            filter = AttachFileTypes.clickableAttachmentFilter;
            break;
         case FILTER_DATASAFE_CRYPT:
            filter = TokenText.safeFileFilter;
            // Safe files may live in the app data folder, so this filter also allows the internal
            // switch.
            internalAllowed = true;
            break;
      }
      if (filter != null)
         // erlauben wir alle Verzeichnisse, damit wir dort Navigieren können
         filter = new DirectoryAcceptingFilter(filter);

      // Save mode always uses single selection, whatever the multiSelect argument says.
      multiSelect = !saveMode && arguments.multiSelectArg.get();
      selectFolder = arguments.selectFolderArg.get();

      // ClickListener und Menu Einrichten
      okButton = new DialogActivity.ToolButton();
      okButton.setIcon(R.drawable.img_btn_tick);
      okButton.setEnabled(true);
      okButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            confirmSelection(false);
         }
      });

      // Each edit of the name rechecks whether the target already exists.
      nameField.addTextChangedListener(new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence pText, int pStart, int pCount, int pAfter) {
         }

         @Override
         public void onTextChanged(CharSequence pText, int pStart, int pBefore, int pCount) {
         }

         @Override
         public void afterTextChanged(Editable pEditable) {
            updateNameHighlight();
         }
      });

      setupMenu();
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      thumbnailQueue.waitIdle(false);
   }

   @Override
   protected void onPause() {
      super.onPause();
      // Sets the loader's stop flag and closes its latch so its run loop can end; onResume makes a
      // fresh loader.
      listLoader.stopLoading();
      listLoader = null;
   }

   @Override
   protected void onResume() {
      super.onResume();
      // navigateTo runs before start, so the first path request is already stored when the thread
      // begins.
      listLoader = new FileListLoader();
      navigateTo(currentPath);
      listLoader.start();
      updateNameHighlight();
   }

   @Override
   protected void onSaveInstanceState(Bundle pState) {
      SavedState sState = new SavedState();
      sState.pathState.set(currentPath);
      sState.rootState.set(rootPath);
      sState.writeBundle(pState);
      super.onSaveInstanceState(pState);
   }

   /**
    * Returns true only after a result was set and finish was called; false tells onBackPressed to
    * go on with navigation.
    */
   private boolean confirmSelection(boolean wasBack) {
      if (saveMode) {
         String sName = nameField.getText().toString();
         if (StringUtils.isEmptyOnly(sName)) {
            return false;
         }
         // wenn die Rückkehr per "Zurück" heißt, und der neue Name dem übergebenen
         // gleicht, wird keine Rückmeldung zurückgegeben
         if (wasBack && StringUtils.equalsNullSafe(sName, saveName)) {
            return false;
         }
         return returnResult(new String[]{new File(currentPath, sName).getAbsolutePath()});
      }
      // Im nicht speichernden Modus:
      String[] sPaths = selectedPaths();
      if (sPaths != null && sPaths.length > 0) {
         return returnResult(sPaths);
      }
      // With folder selection, OK returns even when nothing is checked; the shown folder reaches
      // the caller as lastPath.
      if (selectFolder && !wasBack) {
         return returnResult(sPaths);
      }
      return false;
   }

   /**
    * The single place that changes the shown folder: it updates root, path label, loader request,
    * scroll position, menu and name highlight. Empty paths are ignored.
    */
   private void navigateTo(final String pPath) {
      if (StringUtils.isEmpty(pPath)) {
         return;
      }
      // If the new path is a prefix of the root, the root widens to it. Example: with root
      // /r/files/a, opening /r/files makes /r/files the root, so Back stops there.
      if (rootPath.startsWith(pPath)) {
         rootPath = pPath;
      }
      currentPath = pPath;
      updatePathLabel();
      // Only stores the request; the loader thread rebuilds entries on its own.
      listLoader.requestPath(currentPath);
      fileList.scrollTo(0, 0);
      updateMenu();
      updateNameHighlight();
   }

   /**
    * Always returns true, so confirmSelection callers stop after a result has been set.
    */
   private boolean returnResult(String[] pPath) {
      // Ergebnis zurückgeben, Dialog schließen
      SelectionResult res = new SelectionResult();
      res.selectedState.set(pPath);
      res.lastPathState.set(currentPath);
      Intent i = new Intent();
      res.writeIntent(i);
      setResult(RESULT_OK, i);
      finish();
      return true;
   }


   private void updatePathLabel() {
      pathView.setText(storage.toDisplayPath(currentPath));
   }

   private void showCreateFolderDialog() {
      // nur anzeigen, wenn in den aktuellen Ordner geschrieben werden kann

      new DialogLauncher<CreateFolderDialog>(appContext) {

         @Override
         public CreateFolderDialog createDialog() {
            CreateFolderDialog sNewFolder = new CreateFolderDialog();
            // parentDir is taken from currentPath when the dialog is built, so a folder that
            // cannot be written gets a toast instead of a dialog.
            if (sNewFolder.parentDir.canWrite()) return sNewFolder;
            Toast.makeText(ActivityFileSelect.this, R.string.dcf_fehler, Toast.LENGTH_LONG).show();
            return null;
         }

         @Override
         public void onDialogCreated(CreateFolderDialog pDlg) {
         }
      }.launch();
   }

   /**
    * Derives reference paths from getFilesDir at construction: dirName is its name, dataParent its
    * parent, and baseDir the level above that. Example: a files dir /x/app/files gives dirName
    * files, dataParent /x/app and baseDir /x.
    */
   private class StorageRoots {
      private String baseDir;   // the common base above our own directory
      private String dataParent;   // the parent of our own Files-folder
      private String internalLabel; // the name for our own Files-Data
      private String appsFolderName;
      private String dirName; // the name of our Files-folder, looked for under each root
      /**
       * Read once when the activity creates this object.
       */
      private ArrayList<StorageList.Root> roots = StorageList.getRoots(ActivityFileSelect.this);   // the known storage roots

      public StorageRoots() {
         // Wir betrachten die Wurzel-Pfad unseres privaten Std-Ablage,
         // sowie den Namen des Wurzelverzeichnises der internen Ablage (also hoffentlich überall: Files)
         File baseDIr = getFilesDir();
         dirName = baseDIr.getName();
         dataParent = baseDIr.getParent();
         // Without a parent, the files dir itself serves as dataParent.
         if (dataParent == null) {
            dataParent = baseDIr.getPath();
         }
         // from Files we go up,
         // first to Our own directory, and one more level up to What Ancestor is the common base
         baseDIr = baseDIr.getParentFile();
         if (baseDIr != null) {
            baseDIr = baseDIr.getParentFile();
         }
         baseDir = (baseDIr == null) ? null : baseDIr.getAbsolutePath();

         internalLabel = getResources().getString(R.string.afs_prefixInternal);
         appsFolderName = getResources().getString(R.string.afs_appsFolderName);
      }

      /**
       * Uses only the first root that is a prefix of the path. It is true when the path lies in
       * that root but outside its dirName folder, or is exactly root/dirName, and false deeper
       * inside it or outside all roots. Example with root /r and dirName files: /r/DCIM and
       * /r/files give true, /r/files/a gives false.
       */
      public boolean isOtherRootPath(String pPath) {
         if (StringUtils.isEmpty(pPath)) {
            return false;
         }
         for (StorageList.Root r : roots) {
            if (!pPath.startsWith(r.path)) {
               continue;
            }
            String sMy = r.path + "/" + dirName;
            if (!pPath.startsWith(sMy)) {
               return true;
            }
            // Wir sind GENAU unser root-Verzeichnis; sonst weit darunter
            return sMy.length() == pPath.length();
         }
         // der Pfad ist nicht in einer bekannten Root
         return false;
      }

      /**
       * A plain string prefix test against baseDir; false for empty paths or when the files dir
       * had no grandparent.
       */
      public boolean isUnderBase(String pPath) {
         if (StringUtils.isEmpty(pPath)) return false;
         if (baseDir == null) return false;

         return pPath.startsWith(baseDir);
      }

      /**
       * True for paths outside baseDir, and for paths strictly below root/dirName of the first
       * root that is a prefix of them. Example with baseDir /x, root /x/r and dirName files: /y
       * and /x/r/files/a give true, while /x/r/files and /x/r/DCIM give false.
       */
      public boolean isOutsideOwnRoot(String pPath) {
         if (StringUtils.isEmpty(pPath)) {
            return false;
         }
         if (!pPath.startsWith(baseDir)) {
            return true;
         }
         for (StorageList.Root r : roots) {
            if (!pPath.startsWith(r.path)) {
               continue;
            }
            String sMy = r.path + "/" + dirName;
            if (!pPath.startsWith(sMy)) {
               return false;   // wir sind innerhalb eines anderen Roots
            }
            // true, wenn wir unterhalb unseres root-Verzeichnisses sind
            return pPath.length() > sMy.length();
         }
         // der Pfad ist nicht in einer bekannten Root
         return false;
      }

      public boolean hasMultipleRoots() {
         return roots.size() > 1;
      }

      public String toDisplayPath(String pFullpath) {
         // den Pfad für die Anzeige aufbereiten
         if (StringUtils.isEmpty(pFullpath)) {
            return "/";
         }
         if (pFullpath.startsWith("@")) {
            if (pFullpath.length() < 2) {
               return appsFolderName;
            }
            return pFullpath.substring(1);
         }

         if (baseDir == null) return pFullpath;
         if (!pFullpath.startsWith(baseDir)) {
            return pFullpath;
         }

         // unser eigenes Verzeichnis mit dem internen Präfix benennen
         if (pFullpath.startsWith(dataParent)) {
            return toLabeledPath(dataParent, pFullpath, internalLabel);
         }

         // sonst welches root-Verzeichnis ?
         for (StorageList.Root r : roots) {
            if (pFullpath.startsWith(r.path)) {
               pFullpath = toLabeledPath(r.path, pFullpath, r.label);
               break;
            }
         }
         return pFullpath;
      }

      public String getAppDataPath() {
         return dataParent + "/" + dirName;
      }

      /**
       * Cuts the length of base/dirName, or else of base alone, from the front of currentPath and
       * puts the label and a colon in front.
       */
      private String toLabeledPath(String pBase, String pPath, String pLabel) {
         String sToDrop = pBase + "/" + dirName;
         if (pPath.startsWith(sToDrop)) {
            return pLabel + ":" + currentPath.substring(sToDrop.length());
         }

         return pLabel + ":" + currentPath.substring(pBase.length());
      }
   }

   private class CreateFolderDialog extends Dialog {
      private File parentDir;
      private Button okButton;
      private Button cancelButton;
      private EditText nameInput;
      private View errorView;

      public CreateFolderDialog() {
         super(ActivityFileSelect.this.getDialogContext());
         setContentView(R.layout.dialog_create_folder);
         setTitle(R.string.dcf_title);
         // The parent folder is fixed when the dialog is built, even if the activity navigates
         // afterwards.
         parentDir = new File(currentPath);

         okButton = findViewById(R.id.dcf_btnOk);
         cancelButton = findViewById(R.id.dcf_btnCancel);
         nameInput = findViewById(R.id.dcf_name);
         errorView = findViewById(R.id.dcf_fehler);

         errorView.setVisibility(View.GONE);
         cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismiss();
            }
         });
         okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               createFolder();
            }
         });
         nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
               onNameChanged();
            }
         });
      }

      /**
       * Each edit hides an earlier mkdirs error and enables OK only for a usable name.
       */
      private void onNameChanged() {
         errorView.setVisibility(View.GONE);
         okButton.setEnabled(hasValidName());
      }

      private boolean hasValidName() {
         return pendingFolder() != null;
      }

      private void createFolder() {
         File sNew = pendingFolder();
         if (sNew == null) return;

         // zumindest mal anlegen, und wenn erfolgreich, darauf neu positionieren:
         if (!sNew.mkdirs()) {
            errorView.setVisibility(View.VISIBLE);
            okButton.setEnabled(false);
            return;
         }
         // in den neuen Ordner wechseln:
         navigateTo(sNew.getAbsolutePath());
         dismiss();
      }

      /**
       * Returns the File to create, or null when the name is empty, contains a slash, already
       * exists, or building the File throws.
       */
      private File pendingFolder() {
         String sName = nameInput.getText().toString();
         if (StringUtils.isEmpty(sName)) {
            return null;
         }
         // nur ein Name im aktuellen Ordner, kein Unterpfad:
         if (sName.contains("/")) {
            return null;
         }
         File sNew;
         try {
            sNew = new File(parentDir, sName);
            // existiert ein neuer Pfad bereits ?
            if (sNew.exists()) return null;
         } catch (Exception e) {
            return null;
         }
         return sNew;
      }
   }

   /**
    * Loads a preview for one row in three steps, and each step checks that the row still shows the
    * same entry, because rows are rebound while scrolling. The steps are a 100 ms delayed post,
    * then a run on the thumbnail queue, then a post back to the view that sets the bitmap. Weak
    * references keep the task from holding the row view or the queue reachable.
    */
   private static class ThumbnailTask implements Runnable {
      private WeakReference<ActivityFileSelect.FileLineView> viewRef;
      private WeakReference<SerialExecutor> queueRef;
      private FileEntry entry;

      public ThumbnailTask(ActivityFileSelect.FileLineView pView, FileEntry pEntry) {
         // With a null view the fields stay null and the task is never scheduled.
         if (pView == null) return;

         this.viewRef = new WeakReference<>(pView);
         this.entry = pEntry;
         this.queueRef = new WeakReference<>(pView.getThumbnailQueue());

         pView.postDelayed(new Runnable() {
            @Override
            public void run() {
               SerialExecutor sQueue = queueRef.get();
               if (sQueue == null) return;
               ActivityFileSelect.FileLineView sView = viewRef.get();
               if (sView == null) return;
               // A row rebound to another entry within the delay drops the task before it reaches
               // the queue.
               if (sView.getEntry() != entry) {
                  return;
               }
               sQueue.execute(ThumbnailTask.this);
            }
         }, 100);
      }

      @Override
      public void run() {
         ActivityFileSelect.FileLineView sView = viewRef.get();
         if (sView == null) return;
         if (sView.getEntry() != entry) {
            // Im Moment kein passendes Bild (mehr)
            return;
         }
         final Bitmap bitmap = loadThumbnail();
         if (bitmap == null) {
            return;
         }

         // View.post moves the bitmap update onto the view's UI thread.
         sView.post(new Runnable() {
            @Override
            public void run() {
               ActivityFileSelect.FileLineView sView = viewRef.get();
               if (sView == null) return;
               if (sView.getEntry() != entry) {
                  return;
               }
               // die Zeile zeigt noch denselben Eintrag
               sView.iconView.setImageBitmap(bitmap);
            }
         });
      }

      /**
       * Returns a bitmap only for image and video extensions; video previews use the micro
       * thumbnail size.
       */
      private Bitmap loadThumbnail() {
         // nur für Bilder und Videos
         if (entry == null) return null;
         MediaType sType = AttachFileTypes.typeOfExtension(entry.getExtension());
         if (sType == MediaType.Image)
            return ThumbnailLoader.loadImage(entry.getPath());

         if (sType == MediaType.Video)
            return ThumbnailUtils.createVideoThumbnail(entry.getPath(), MediaStore.Images.Thumbnails.MICRO_KIND);

         return null;
      }
   }

   /**
    * One list row: a real file or folder, or a synthetic folder entry with only a name and a path,
    * used for root buttons and the @ link. upLink marks rows that lead upward, and checked carries
    * the selection apart from the reused views.
    */
   private static class FileEntry {
      private static final Comparator<String> nameComparator = new NaturalOrderComparator();
      private static final Comparator<FileEntry> entryNameComparator = new Comparator<FileEntry>() {

         @Override
         public int compare(FileEntry l1, FileEntry l2) {
            return nameComparator.compare(l1.getDisplayName(), l2.getDisplayName());
         }
      };
      /**
       * Sort order: up-links first, then folders, then files, each group in natural order of the
       * display name, which leaves out the extension.
       */
      private static final Comparator<FileEntry> dirsFirstComparator = new Comparator<FileEntry>() {
         @Override
         public int compare(FileEntry l1, FileEntry l2) {
            // Zurück-Eintrag zuerst
            if (l1.upLink) {
               return -1;
            }
            if (l2.upLink) {
               return 1;
            }
            // Verzeichnis vor Datei
            if (l1.directory) {
               if (l2.directory) {
                  return entryNameComparator.compare(l1, l2);
               }
               return -1;
            }
            if (l2.directory) {
               return 1;
            }
            return entryNameComparator.compare(l1, l2);
         }
      };
      @SuppressWarnings("ConstantConditions")
      private static final Comparator<FileEntry> sortComparator = new NullSafeComparator<FileEntry>(dirsFirstComparator);
      private File file = null;
      private boolean checked;
      private boolean directory;
      private String displayName;
      private String extension;
      private String fallbackPath;
      private boolean upLink;

      /**
       * displayName is set here, so splitExtension, which needs file, is never reached for these
       * entries; directory is always true.
       */
      public FileEntry(String pName, String pPath, boolean pUpLink) {
         this.fallbackPath = pPath;
         this.directory = true;
         this.displayName = pName;
         this.extension = null;
         upLink = pUpLink;
      }

      /**
       * Name and extension are split lazily on first use.
       */
      public FileEntry(File pFile, boolean pUpLink) {
         upLink = pUpLink;
         file = pFile;
         directory = pFile.isDirectory();
      }


      /**
       * extension receives the part after the last dot, and displayName the
       * part before it. Example: "a.tar.gz" gives displayName "a.tar" and extension "gz". With no
       * dot the extension stays null.
       */
      private void splitExtension() {
         // der Name, aber ohne die Endung hinter dem letzten PUNKT
         displayName = file.getName();
         extension = null;

         int sPosPunkt = displayName.lastIndexOf('.');
         if (sPosPunkt >= 0) {
            extension = displayName.substring(sPosPunkt + 1);
            displayName = displayName.substring(0, sPosPunkt);
         }
      }

      /**
       * Up-links show their target's name in brackets. Example: an up-link to /x/r/files reads ..
       * (files).
       */
      public String getLabel() {
         if (!upLink) {
            return getDisplayName();
         }
         return ".. (" + getDisplayName() + ")";
      }

      public String getDisplayName() {
         if (displayName == null) splitExtension();
         return displayName;
      }

      public String getPath() {
         return file == null ? fallbackPath : file.getPath();
      }

      /**
       * Length only for plain files; folders, up-links and synthetic entries report 0.
       */
      public long getSize() {
         if (!directory && !upLink) {
            if (file != null) return file.length();
         }
         return 0L;
      }

      public boolean isChecked() {
         return checked;
      }

      /**
       * Synthetic entries report 0, and bindEntry then shows no date for them.
       */
      public long getLastModified() {
         return file == null ? 0L : file.lastModified();
      }

      public String getAbsolutePath() {
         return file == null ? fallbackPath : file.getAbsolutePath();
      }

      public String getExtension() {
         if (displayName == null)
            splitExtension();
         return extension;
      }

      /**
       * The full name including the extension, which is what save mode copies into the name field.
       */
      public String getFileName() {
         return file == null ? displayName : file.getName();
      }

      public void setChecked(boolean pSel) {
         checked = pSel;
      }
   }

   /**
    * FileLineView inflates its own row layout in its constructor, so getLayoutId here gives 0.
    */
   private class FileLineAdapter extends LazyListAdapter<FileEntry, FileLineView> {
      @Override
      protected int getLayoutId(FileEntry pItem) {
         return 0;
      }

      @Override
      protected FileEntry getItemFromView(FileLineView pView) {
         return pView.getEntry();
      }

      @Override
      protected void bindItem(FileLineView pView, FileEntry pItem) {
         pView.setEntry(pItem);
      }

      @Override
      protected FileLineView createView(FileEntry pEntry) {
         return new FileLineView();
      }
   }

   /**
    * Background thread that rebuilds entries for the latest requested path. requestPath stores the
    * path and sets pending under the latch's lock and closes the latch. run awaits the latch,
    * reopens it and reloads, looping until stopLoading sets stopped. pending lets listDirectory
    * give up a listing once a newer request has arrived.
    */
   private class FileListLoader extends Thread {
      private boolean pending;
      private String requestedPath;
      private boolean stopped;
      private SignalLatch lock = new SignalLatch(true);
      private Comparator<FileEntry> comparator = FileEntry.sortComparator;

      public FileListLoader() {
      }

      private void reloadEntries() {
         entries.clear();
         if (stopped) return;

         String sPath;
         // Reads the path and clears pending together under the lock, so a request made during
         // loading sets pending again and leads to another pass.
         synchronized (lock) {
            pending = false;
            sPath = requestedPath;
         }
         // Löschen und Struktur neu aufbauen:
         if (sPath.startsWith("@")) {
            loadFromMarker(sPath.substring(1));
            return;
         }

         if (loadPath(sPath)) return;
      }

      private boolean loadPath(String pPath) {
         File sPath = new File(pPath);
         // Wenn wir in einem Unter-Verzeichnis sind, die Zurück-Zeile anbieten,
         addNavigationEntries(sPath);

         listDirectory(sPath);
         return true;
      }

      /**
       * A request equal to the last stored one is ignored, so opening the same folder again does
       * not reload it.
       */
      public void requestPath(String pPath) {
         if (StringUtils.equalsNullSafe(requestedPath, pPath)) return;
         synchronized (lock) {
            pending = true;
            requestedPath = pPath;
            lock.close();
         }
      }

      @Override
      public void run() {
         // als Thread kann er nur einmal gestartet werden, beendet sich aber wieder selbst, wenn stopped gesetzt wurde
         while (!stopped) {
            lock.await();
            lock.open();
            // Checked again after waking, because stopLoading also releases the latch.
            if (stopped) return;
            try {
               reloadEntries();
            } catch (Exception e) {
               Log.e(TAG, "fill", e);
            }
         }
      }

      /**
       * With fewer than two roots, shows the app data folder directly; otherwise adds one
       * synthetic entry per root that points at root/dirName and carries the root's label.
       */
      private boolean loadRoots() {
         // bei nur einer Root direkt unser Datenverzeichnis anzeigen:
         ArrayList<StorageList.Root> roots = StorageList.getRoots(ActivityFileSelect.this);
         if (roots.size() < 2)
            return loadPath(storage.getAppDataPath());

         for (StorageList.Root r : roots) {
            addEntry(new FileEntry(r.label, r.path + "/" + storage.dirName, false));
         }
         return false;
      }

      private void addEntry(FileEntry pEntry) {
         // Inserting in sort order keeps the list ordered as entries arrive one by one.
         entries.addSorted(pEntry, comparator);
      }

      /**
       * Checks pending before and after listFiles, so a slow listing for a folder the user has
       * already left is dropped. Non-folder or unreadable paths and a null listing give no rows.
       */
      private void listDirectory(File pPath) {
         if (pending) return;
         if (!pPath.isDirectory()) return;
         if (!pPath.canRead()) return;
         File[] sAlle = pPath.listFiles(filter);
         if (sAlle == null) return;
         if (pending) return;
         for (int a = 0; a < sAlle.length; a++) {
            File f = sAlle[a];
            // verstecktes Verzeichnis?
            if (f.isDirectory() && f.getName().startsWith(".")) continue;

            addEntry(new FileEntry(f, false));
         }
      }

      /**
       * Only the bare @ marker loads the root list; any other marker leaves the list empty.
       */
      private void loadFromMarker(String pMarker) {
         if (StringUtils.isEmpty(pMarker)) {
            loadRoots();
         }
      }

      /**
       * Outside the app's own root, or below root/dirName, the first row is an up-link to the
       * parent folder. At a root's top level, with several roots, it is an up-link to @, which
       * loadFromMarker turns back into the root list.
       */
      private void addNavigationEntries(File pToList) {
         if (pToList == null) return;
         String sPath = pToList.getPath();

         if (storage.isOutsideOwnRoot(sPath)) {
            File sPar = pToList.getParentFile();
            if (sPar != null) {
               addEntry(new FileEntry(sPar, true));
            }
            return;
         }

         if (storage.isOtherRootPath(sPath) && storage.hasMultipleRoots()) {
            // wir befinden uns im Verzeichnis eines Roots,
            // also oben noch eine Root-Schaltfläche:
            addEntry(new FileEntry(storage.appsFolderName, "@", true));
         }
      }

      public void stopLoading() {
         synchronized (lock) {
            stopped = true;
            lock.close();
         }
      }
   }

   private class FileLineView extends SelfScrollableContainer implements RedrawListener {
      private AutoSizeText nameText;
      private AutoSizeText infoText;
      private ImageFitView iconView;
      private SelfScrollableContainer contentContainer;
      private BarButton checkBox;
      private FileEntry entry;
      private String infoPrefix;
      private StatusBlinker sizeUpdater;

      public FileLineView() {
         super(ActivityFileSelect.this);
         getLayoutInflater().inflate(R.layout.datei_dlg_fileline, this);
         nameText = findViewById(R.id.ddf_name);
         infoText = findViewById(R.id.ddf_info);
         iconView = findViewById(R.id.ddf_icon);
         setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               onRowClicked();
            }
         });
         contentContainer = findViewById(R.id.ddf_content);
         checkBox = findViewById(R.id.ddf_check);
         checkBox.setOnCheckedChangeListener(new BarButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(BarButton pButton, boolean pNewVal) {
               applySelection(pNewVal);
            }
         });
      }

      private int getIconResource() {
         // Ordner ?
         if (entry.upLink) return R.drawable.img_btn_folderup_v0;
         if (entry.directory) return R.drawable.folder_standard_c;
         // alles andere nach der Endung:
         return AnhangThumb.iconFor(AttachFileTypes.typeOfExtension(entry.getExtension()));
      }

      /**
       * Rows are reused for other entries, so the previous StatusBlinker is stopped first and
       * every part of the row is set again.
       */
      private void bindEntry() {
         if (sizeUpdater != null) sizeUpdater.stop();
         if (entry == null) return;

         checkBox.setChecked(entry.isChecked());
         nameText.setText(entry.getLabel());

         iconView.setImageResource(getIconResource());

         // Bei Dateien die Dateigröße voranstellen
         infoPrefix = "";
         // Folders and up-links hide the check box and show no size prefix.
         if (entry.directory || entry.upLink) {
            checkBox.setVisibility(View.INVISIBLE);
         } else {
            infoPrefix = FormatUtils.formatSize(entry.getSize()) + " ";
            checkBox.setVisibility(View.VISIBLE);
         }

         // für Bilder und Videos das Vorschaubild im Hintergrund laden
         MediaType sType = AttachFileTypes.typeOfExtension(entry.getExtension());
         // Images and videos start a ThumbnailTask; the type icon set above stays until the
         // preview arrives.
         if (sType == MediaType.Image || sType == MediaType.Video)
            new ThumbnailTask(FileLineView.this, entry);

         final long dat = entry.getLastModified();
         // Entries without a modification time, such as synthetic ones, show only the size prefix.
         if (dat <= 0) {
            sizeUpdater = null;
            infoText.setText(infoPrefix);
         } else {
            {
               // Each tick writes the size prefix followed by the formatted modification date into
               // the info line.
               sizeUpdater = new StatusBlinker(infoText, 25) {
                  @Override
                  protected void onTick() {
                     infoText.setText(infoPrefix + format(DateTime.ofMillis(dat)));
                  }
               };
               sizeUpdater.start();
            }
         }
      }

      /**
       * Opens folders and up-links only; for a plain file it does nothing and returns false.
       */
      private boolean openEntry() {
         if (entry == null || !(entry.directory || entry.upLink)) return false;
         // Verzeichnis anzeigen:
         navigateTo(entry.getAbsolutePath());
         return true;
      }

      FileEntry getEntry() {
         return entry;
      }

      SerialExecutor getThumbnailQueue() {
         return thumbnailQueue;
      }

      /**
       * Folders open, save mode copies the file name, and otherwise the entry is toggled. Single
       * selection then returns at once, while multi-selection waits for OK or Back.
       */
      protected boolean onRowClicked() {
         // Verzeichnisse öffnen, Dateien auswählen
         if (entry == null) return false;
         if (entry.directory || entry.upLink) {
            return openEntry();
         }

         // im Speichermodus den Dateinamen übernehmen
         if (saveMode) {
            // Setting the text triggers the name-field watcher, which updates the highlight;
            // nothing is returned yet.
            nameField.setText(entry.getFileName());
            return false;
         }

         applySelection(!entry.isChecked());

         // bei Mehrfachauswahl noch nicht zurückkehren:
         if (multiSelect) return true;
         return confirmSelection(false);
      }

      void setEntry(FileEntry pEntry) {
         entry = pEntry;
         bindEntry();
      }

      @Override
      public void onRedraw() {
      }

      /**
       * Keeps the entry flag, the check box and the row's selected state in step; selectedPaths
       * reads only the entry flag.
       */
      protected void applySelection(boolean isChecked) {
         contentContainer.setSelected(isChecked);
         setSelected(isChecked);
         entry.setChecked(isChecked);
         checkBox.setChecked(isChecked);
         super.setChecked(isChecked);
      }
   }

   /**
    * Result extras: selected holds the chosen absolute paths and lastPath the folder shown when
    * the selection was confirmed.
    */
   public static class SelectionResult extends PluginSettings {
      public final StringArraySetting selectedState = new StringArraySetting("selected", null);
      public final StringSetting lastPathState = new StringSetting("lastPath", null);
   }

   private static class SavedState extends PluginSettings {
      public final StringSetting pathState = new StringSetting();
      public final StringSetting rootState = new StringSetting();
   }

   /**
    * Lets every folder through and hands everything else to the wrapped filter, so filtered lists
    * can still be navigated.
    */
   private class DirectoryAcceptingFilter implements FileFilter {
      private FileFilter wrappedFilter;

      public DirectoryAcceptingFilter(FileFilter pFilter) {
         wrappedFilter = pFilter;
      }

      @Override
      public boolean accept(File pFile) {
         return pFile.isDirectory() || wrappedFilter.accept(pFile);
      }
   }

   /**
    * Keys and defaults of the Intent extras read in onCreate. filterNr takes one of the FILTER_
    * constants, saveName switches on save mode, and selectPath allows returning with nothing
    * checked.
    */
   public static class SelectArguments extends PluginSettings {
      public final StringSetting startPathArg = new StringSetting("startPath", "/");
      public final StringSetting rootPathArg = new StringSetting("rootPath", "/");
      public final StringSetting saveNameArg = new StringSetting("saveName", null);
      public final IntSetting filterArg = new IntSetting("filterNr", FILTER_NONE);
      public final BoolSetting multiSelectArg = new BoolSetting("multiSelect", true);
      public final BoolSetting selectFolderArg = new BoolSetting("selectPath", false);
      public final BoolSetting allowInternalArg = new BoolSetting("allowInternal", false);
   }
}
