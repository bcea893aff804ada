/*
 * Base for screens that copy a node of the open document to or from a file, with a Start button, a
 * collapsible options panel and a folder path field. onCreate loads the shared ExportSettings and
 * the intent's filename, then asks the subclass for the node through createNode and closes the
 * screen if none is valid. The subclass calls setContentView, which binds the common views. Start
 * runs canStart, checks the folder when not driven by an intent, and then hands performTransfer to
 * a BackgroundTask. Settings are saved on pause and kept across saved instance state.
 */
package com.JalnoVo.Parole.Android.ImEx;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.common.android.plugin.AvatarIcon;
import app.common.android.tasks.BackgroundTask;
import app.serial.FileStore;
import app.serial.MemoryStore;
import app.util.StringUtils;
import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.File.ActivityFileSelect;
import com.JalnoVo.Parole.Android.ParoleActivity;
import com.JalnoVo.Parole.Document;
import com.JalnoVo.Parole.DocumentRoot;
import com.JalnoVo.Parole.Node2;
import com.JalnoVo.Parole.TreeCopier;

import java.io.File;
import java.io.IOException;

/**
 * Subclasses supply createNode and usually override canStart and performTransfer; the defaults
 * refuse to start and do nothing.
 */
public abstract class ActivityTransfer extends ParoleActivity {
	public static class FilenameHolder extends AvatarIcon {
		public final StringOption filename = new StringOption("filename");
	}

	protected class RadioSelector {
		private RadioGroup radioGroup;
		private int[] optionIds;
		private RadioButton[] buttons;

		/**
		 * Buttons are looked up in the order of idList, so an index always refers to the idList
		 * position; with an unknown groupId radioGroup is null and the buttons are handled one by
		 * one.
		 */
		public RadioSelector(final int groupId, final int... idList) {
			radioGroup = (RadioGroup)findViewById(groupId);
			optionIds = idList;
			buttons = new RadioButton[idList.length];
			for (int i = 0 ; i < idList.length ; i++) {
				buttons[i] = (RadioButton)findViewById(idList[i]);
			}
		}

		/** returns index of selected button */
		public int getSelectedIndex() {
			// Returns 0 when no listed button is checked (e.g. -1 for none), so the first option
			// acts as the default.
			final int id = radioGroup.getCheckedRadioButtonId();
			for (int i = 0 ; i < optionIds.length ; i++) {
				if (optionIds[i] == id) {
					return i;
				}
			}
			return 0;
		}

		/** is first button selected? */
		public boolean isFirstChecked() {
			return buttons[0].isChecked();
		}

		public void setSelectedIndex(int idx) {
			// An index out of range, e.g. 5 with three buttons, falls back to 0.
			if ((idx < 0) || (idx >= buttons.length)) {
				idx = 0;
			}
			if (radioGroup == null) {
				// Without a group nothing unchecks the others, so each button is set explicitly.
				for (int i = 0 ; i < buttons.length ; i++) {
					buttons[i].setChecked(i == idx);
				}
			} else {
				// Inside a RadioGroup, checking one button unchecks the rest.
				buttons[idx].setChecked(true);
			}
		}

		public void setSelectedFlag(final boolean first) {
			// true selects index 0, false index 1, so this needs at least two buttons.
			setSelectedIndex(first ? 0 : 1);
		}
	}

	/**
	 * Set once by the subclass constructor: true means the target file comes from the launching
	 * intent rather than from the path field.
	 */
	protected final boolean fromIntent;

	protected Node2 node;

	protected View startButton, moreButton, morePanel;
	private boolean moreVisible;
	protected TextView filePathView;
	protected ExportSettings settings;
	protected FilenameHolder intentHolder;

	protected ExportDestination exportDestination;

	protected void onTransferDone() {
	}

	private boolean isPathWritable() {
		final String spath = filePathView.getText().toString();

		if (StringUtils.isEmpty(spath)) {
			return false;
		}
		try {
			final File file = new File(spath);
			if (file.exists()) {
				// An existing path must be a writable folder; an existing regular file such as a
				// .txt gives false.
				return (!file.isFile() && file.canWrite());
			} else {
				// A missing path is created here, so the check itself can create folders.
				if (file.mkdirs()) {
					return file.canWrite();
				}
				return false;
			}
		} catch (final Exception e) {
			Log.e("Export", "path", e);
			return false;
		}
	}

	private void updateMoreVisibility() {
		morePanel.setVisibility(moreVisible ? View.VISIBLE : View.GONE);
		if (moreButton instanceof Checkable) {
			((Checkable)moreButton).setChecked(moreVisible);
		}
	}

	private void showMoreAndDisableStart() {
		moreVisible = true;
		updateMoreVisibility();

		startButton.setEnabled(false);
	}

	protected void openFileSelect() {
		final ActivityFileSelect.SelectArguments args = new ActivityFileSelect.SelectArguments();
		args.startPathArg.set(filePathView.getText().toString());
		args.selectFolderArg.set(Boolean.valueOf(true)); // folder
		// 1211 is the request code that onActivityResult looks for.
		startForResult(ActivityFileSelect.class, 1211, args);
	}

	protected void onStartClicked() {
		// A refused Start opens the options panel and disables Start until updateStartButton
		// enables it again.
		if (!canStart()) {
			showMoreAndDisableStart();
		} else {
			if (fromIntent) {
				startDirectTransfer();
			} else {
				// don't start if path not OK
				if (!isPathWritable()) {
					showMoreAndDisableStart();
				} else {
					startExport();
				}
			}
		}
	}

	protected void startExport() {
		final String path = filePathView.getText().toString();
		// The label from aie_export is the base name the destination uses for its files.
		exportDestination = new ExportDestination(path, getResources().getString(R.string.aie_export));
		new BackgroundTask(appContext, getTitleResId()) {
			@Override
			protected void onFinished(final boolean ok) {
				ActivityTransfer.this.onTransferResult(ok);
			}

			@Override
			protected void onBefore() {
				onTransferDone();
				// The chosen folder is stored before the work runs, so it is remembered even if
				// the transfer fails.
				settings.exportPath.set(path);
			}

			@Override
			protected void work() throws IOException {
				performTransfer();
			}
		}.start();
	}

	protected void startDirectTransfer() {
		new BackgroundTask(appContext, getTitleResId()) {
			@Override
			protected void onBefore() {
				onTransferDone();
			}

			@Override
			protected void work() throws IOException {
				performTransfer();
			}
		}.start();
	}

	protected void updateStartButton() {
		// Called on every change of the path field, so subclasses can make canStart depend on its
		// text.
		startButton.setEnabled(canStart());
	}

	protected ActivityTransfer(final boolean fromIntent) {
		this.fromIntent = fromIntent;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Results with other request codes, or a cancelled selection, go on to the superclass.
		if ((requestCode == 1211) && (resultCode == RESULT_OK)) {
			final ActivityFileSelect.SelectionResult result = new ActivityFileSelect.SelectionResult();
			result.readResult(data);

			// Returning here stops the result from also reaching the superclass.
			if (applyFileSelection(result)) {
				return;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// All transfer screens share this one settings instance.
		settings = ExportSettings.INSTANCE;
		settings.attach(this);
		settings.syncState(savedInstanceState);
		intentHolder = new FilenameHolder();
		intentHolder.readIntent(getIntent());

		// initNode needs intentHolder, so the intent has to be read first.
		if (!initNode(savedInstanceState)) {
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Writes pending option changes each time the screen leaves the foreground.
		settings.commit();
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);

		settings.syncState(outState);
	}

	@Override
	public void setContentView(final int resID) {
		super.setContentView(resID);

		// allgemeine Elemente binden
		startButton = findViewById(R.id.aie_btnStart);
		// These views must exist in every layout passed here, or the listener setup below fails.
		moreButton = findViewById(R.id.aie_btnMore);
		morePanel = findViewById(R.id.aie_more);
		filePathView = (TextView)findViewById(R.id.aie_file);

		// The panel opens or closes as it did last time, because the toggle below stores its state
		// in showOptions.
		moreVisible = ExportSettings.INSTANCE.showOptions.get().booleanValue();
		updateMoreVisibility();

		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				moreVisible = !moreVisible;
				ExportSettings.INSTANCE.showOptions.set(Boolean.valueOf(moreVisible));
				updateMoreVisibility();
			}
		});

		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				onStartClicked();
			}
		});

		String filename;
		if (fromIntent) {
			filename = intentHolder.filename.get();
		} else {
			// Without an intent the last used folder is shown; if none is stored, the default
			// export folder is used and saved.
			filename = settings.exportPath.get();
			if (StringUtils.isEmpty(filename)) {
				// nimm das default, wenn vorhanden
				final File extDir = ParoleActivity.exportFolder.get();
				if (extDir != null) {
					filename = extDir.getAbsolutePath();
					settings.exportPath.set(filename);
				}
			}
		}
		filePathView.setText(filename);

		if (!fromIntent) {
			// Only the non-intent mode lets the user pick a folder; in intent mode the field just
			// shows the given filename.
			filePathView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					openFileSelect();
				}
			});
			// a folder typed or picked after a refused one enables Start again
			watchPathField(filePathView);
		}

		final TextView subKnotenLabel = (TextView)findViewById(R.id.aie_knotenHeader);
		if (subKnotenLabel != null) {
			// node is set by initNode during onCreate, so the title shows only when this runs
			// after that.
			subKnotenLabel.setText((node == null) ? "" : node.getTitle());
		}
	}

	/** Knoten finden für den Export */
	private boolean initNode(Bundle savedInstanceState) {
		if (ParoleActivity.document == null) {
			// if no Document, we need no ImEx
			return false;
		}
		// An intent-driven screen needs a valid holder, or there is no filename to work on.
		if (fromIntent && !intentHolder.valid) {
			// intent incomplete
			return false;
		}

		this.node = createNode(savedInstanceState);
		// A null or invalid node makes onCreate finish the screen.
		return (this.node != null) && this.node.isValid();
	}

	private boolean applyFileSelection(final ActivityFileSelect.SelectionResult result) {
		// A valid result with an empty path is treated as unhandled.
		if ((result == null) || !result.valid) {
			return false;
		}
		final String path = result.lastPathState.get();
		if (StringUtils.isEmpty(path)) {
			return false;
		}
		// Setting the text fires the path watcher, which updates the Start button.
		filePathView.setText(path);
		return true;
	}

	protected void watchPathField(final TextView field) {
		field.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(final Editable s) {
				updateStartButton();
			}

			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
			}

			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
			}
		});
	}

	/** default dialog title */
	protected int getTitleResId() {
		return R.string.aie_dialogTitle;
	}

	protected void onTransferResult(final boolean ok) {
	}

	/** can perform export with current settings? */
	protected boolean canStart() {
		return false;
	}

	/** do the work */
	protected void performTransfer() throws IOException {
	}

	/** The node the screen transfers (from or into); null closes the screen. */
	protected abstract Node2 createNode(Bundle savedInstanceState);

	/** Binds a check box of the options to a flag: it shows the flag and sets it. */
	protected void bindOption(final int boxId, final ExportSettings.BoolOption option) {
		final CompoundButton box = (CompoundButton)findViewById(boxId);
		// The box shows the stored value before the listener is attached, so this first setChecked
		// does not write the option back.
		box.setChecked(option.get().booleanValue());
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton button, final boolean checked) {
				option.set(Boolean.valueOf(checked));
			}
		});
	}

	/** The safe stored in file (a new, empty one with create), not unlocked yet. */
	protected static Document openSafeFile(final File file, final boolean create) throws IOException {
		final MemoryStore store = new MemoryStore();
		// The file is read through a MemoryStore; with create a new file is started instead of an
		// existing one read.
		store.open(new FileStore(file.getPath(), create));
		final Document doc = DocumentRoot.documentFrom(new DocumentRoot(store));
		// A file with no document in it becomes an IOException naming the file.
		if (doc == null) {
			throw new IOException("no safe: " + file);
		}
		return doc;
	}

	/** Ends the use of a safe opened by openSafeFile; with write its changes go to its file first. */
	protected static void closeSafe(final Document doc, final boolean write) throws IOException {
		try {
			if (write) {
				// Unsaved changes are flushed only when write is set; without it they are dropped.
				doc.getContext().flush();
			}
		} finally {
			// The finally block closes the context even when flush throws.
			doc.getContext().close();
		}
	}

	/**
	 * map short code to a TreeCopier
	 *
	 * @param code
	 *            0 to 4, anything else gives the default
	 * @return TreeCopier.SimpleCopier als default
	 */
	protected TreeCopier createTransferTask(final int code, final Node2 src, final Node2 dest) {
		switch (code) {
		case 0:
			return new TreeCopier.RootedCopier(src, dest);
		case 1:
			Node2 template;
			// Node 36 is tried first and node 6 second; with neither present code 1 behaves like
			// code 2. For example, with only node 6 present, a FallbackCopier with node 6 as the
			// template is returned.
			template = src.getDocument().findNode(36);
			if (template == null) {
				template = src.getDocument().findNode(6);
			}
			if (template == null) {
				return new TreeCopier.HintedCopier(src, dest);
			}
			return new TreeCopier.FallbackCopier(src, dest, template);
		case 2:
			return new TreeCopier.HintedCopier(src, dest);
		case 3:
			return new TreeCopier.ImportStatementCopier(src, dest);
		case 4:
			return new TreeCopier.ImportCopier(src, dest);
		}
		// Codes outside 0 to 4, e.g. -1 or 7, reach here.
		return new TreeCopier.SimpleCopier(src, dest);
	}
}
