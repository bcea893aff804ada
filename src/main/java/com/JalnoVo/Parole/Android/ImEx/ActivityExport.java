package com.JalnoVo.Parole.Android.ImEx;

import android.os.Bundle;
import android.widget.Toast;

import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Document;
import com.JalnoVo.Parole.EncryptedNode;
import com.JalnoVo.Parole.Node2;
import com.JalnoVo.Parole.Strings;
import com.JalnoVo.Parole.storage.TokenText;

import java.io.File;
import java.io.IOException;

/**
 * Exports the tree of a node (the one the screen is started on, else the current one, else all
 * entries) into a new safe file in the chosen folder, under the entries of its basic structure.
 * The file takes the open safe's key, so the safe's password opens it; ActivityImport reads it back.
 */
public class ActivityExport extends ActivityTransfer {

	public ActivityExport() {
		super(false);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_export);
		bindOption(R.id.aie_subs, settings.binSubs);
		bindOption(R.id.aie_top, settings.binTop);
	}

	@Override
	protected boolean requiresUnlock() {
		return true;
	}

	@Override
	protected Node2 createNode(final Bundle savedInstanceState) {
		final Node2 node = restoreKnoten(savedInstanceState);
		return (node != null) ? node : document.getSystemNode(11);
	}

	@Override
	protected boolean canStart() {
		return (node != null) && !node.getDocument().isLocked();
	}

	@Override
	protected void performTransfer() throws IOException {
		final File file = exportDestination.resolveFile(null, TokenText.keypaExt);
		final Document target = openSafeFile(file, true);
		boolean done = false;
		try {
			// The copier would bind the file to the safe's key on its own, but the entries the
			// copies go under must be made encrypted already.
			final EncryptedNode key = node.getDocument().crypter();
			final EncryptedNode copy = (key == null) ? null : key.cloneFor(target.getSession());
			if ((copy == null) || (copy.setCrypter(key.createSession()) == null)) {
				throw new IOException("safe locked");
			}
			target.setEncryption(copy);
			new Strings(target).buildBasicTree();
			final Node2 entries = target.getSystemNode(11);
			if (createTransferTask(settings.exportBinAlgorithm.get().intValue(), node, entries)
					.copy(settings.binSubs.get().booleanValue(), settings.binTop.get().booleanValue()) == null) {
				throw new IOException("copy failed");
			}
			done = true;
		} finally {
			closeSafe(target, done);
			if (!done) {
				file.delete();
			}
		}
	}

	@Override
	protected void onTransferResult(final boolean ok) {
		Toast.makeText(this, ok ? R.string.aie_exported : R.string.aie_failed, Toast.LENGTH_LONG).show();
		if (ok) {
			finish();
		}
	}
}
