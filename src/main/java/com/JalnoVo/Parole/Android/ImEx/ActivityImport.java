package com.JalnoVo.Parole.Android.ImEx;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Document;
import com.JalnoVo.Parole.EncryptedNode;
import com.JalnoVo.Parole.Node2;
import com.JalnoVo.Parole.storage.TokenText;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Imports the tree exported last (ActivityExport) from the chosen folder into the entries of the
 * open safe (or the node the screen is started on). The export file is opened with the password
 * of the safe it was exported from.
 */
public class ActivityImport extends ActivityTransfer {
	private TextView passwordView;
	private File folder;
	private String password;

	public ActivityImport() {
		super(false);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_import);
		bindOption(R.id.aie_subs, settings.binSubs);
		passwordView = (TextView)findViewById(R.id.aie_password);
		watchPathField(passwordView);
	}

	@Override
	protected boolean requiresUnlock() {
		return true;
	}

	@Override
	protected Node2 createNode(final Bundle savedInstanceState) {
		final Object arg = getArgument();
		return (arg instanceof Node2) ? (Node2)arg : document.getSystemNode(11);
	}

	@Override
	protected boolean canStart() {
		return (node != null) && !node.getDocument().isLocked() && (passwordView.length() > 0);
	}

	@Override
	protected void onTransferDone() {
		// Taken on the main thread, before the work starts.
		folder = new File(filePathView.getText().toString());
		password = passwordView.getText().toString();
	}

	/** The newest export file in the folder, or null. */
	private File findExport() {
		final String name = getString(R.string.aie_export);
		final File[] files = folder.listFiles(TokenText.safeFileFilter);
		File newest = null;
		if (files != null) {
			for (final File f : files) {
				if (f.getName().startsWith(name) && ((newest == null) || (f.lastModified() > newest.lastModified()))) {
					newest = f;
				}
			}
		}
		return newest;
	}

	@Override
	protected void performTransfer() throws IOException {
		final File file = findExport();
		if (file == null) {
			throw new FileNotFoundException("no export in " + folder);
		}
		final Document source = openSafeFile(file, false);
		try {
			final EncryptedNode key = source.crypter();
			if ((key == null) || (key.initCrypter(password, 60000) == null)) {
				throw new IOException("wrong password");
			}
			// The export's entries hold what was exported; they themselves are not copied.
			if (createTransferTask(settings.importBinAlgorithm.get().intValue(), source.getSystemNode(11), node)
					.copy(settings.binSubs.get().booleanValue(), false) == null) {
				throw new IOException("copy failed");
			}
			node.getDocument().getContext().flush();
		} finally {
			closeSafe(source, false);
		}
	}

	@Override
	protected void onTransferResult(final boolean ok) {
		Toast.makeText(this, ok ? R.string.aie_imported : R.string.aie_failed, Toast.LENGTH_LONG).show();
		if (ok) {
			finish();
		}
	}
}
