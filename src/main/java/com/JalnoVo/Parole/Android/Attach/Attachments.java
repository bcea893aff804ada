package com.JalnoVo.Parole.Android.Attach;

import app.serial.ByteArrayStream;
import app.serial.ByteSources;
import app.serial.Segment;
import app.serial.SkipSource;
import app.util.Logger;
import app.util.WrappedException;

import com.JalnoVo.Parole.Android.ParoleActivity;
import com.JalnoVo.Parole.BinaryData;
import com.JalnoVo.Parole.Document;
import com.JalnoVo.Parole.MimeContent;
import com.JalnoVo.Parole.Node2;
import com.JalnoVo.Parole.PaddedKeyEncryptor;

import java.io.IOException;

/**
 * The attachments of the open safe as the screens use them: whether files can be attached now,
 * the attach screen, adding a file's data to a node, and handing an attachment to other apps.
 */
public class Attachments {

	/**
	 * Whether attachments can be added now: a safe is open, unlocked (the data is encrypted with
	 * its key) and writable, and its options allow attachments (byDefault where they say nothing).
	 */
	public static boolean isAvailable(boolean byDefault) {
		Document doc = ParoleActivity.document;
		return doc != null && doc.isOpen() && !doc.isLocked() && !doc.isReadOnly()
			&& doc.getOptions().isEnabled(byDefault);
	}

	/** Opens the attach screen for target from the screen in the foreground. */
	public static void open(Node2 target) {
		ParoleActivity current = ParoleActivity.getCurrent();
		if (current != null) ParoleActivity.openKnoten(current, ActivityAttach.class, target);
	}

	/**
	 * Attaches data to node as a file named name of the MIME type type: the data goes encrypted
	 * into a segment of the node's safe, under a key of its own wrapped with the safe's key pair,
	 * and the safe is saved.
	 *
	 * @return false when the safe is locked or cannot be written
	 */
	public static boolean add(Node2 node, String name, String type, byte[] data) {
		Document doc = node == null ? null : node.getDocument();
		PaddedKeyEncryptor keys = doc == null ? null : doc.getEncryptor();
		if (keys == null || data == null) return false;
		Segment segment = new Segment(doc.getContext(), new BinaryData(keys, null, false), new ByteArrayStream(data, false));
		if (!node.attach(new MimeContent(type, 0, null, name, -1, null), segment)) return false;
		try {
			doc.getContext().flush();
			return true;
		} catch (IOException e) {
			Logger.warn("Attachments", "save", e);
			return false;
		}
	}

	/**
	 * The attachment made available to other apps through AnhangProvider (its decrypted data) and
	 * the local web server; release it when done.
	 */
	public static AnhangProvider.Attachment share(Node2.ChildLink link) throws IOException {
		SkipSource source = link.openSource();
		if (source == null) throw new IOException("attachment data missing");
		AnhangProvider.Attachment shared = AnhangProvider.create(link);
		try {
			shared.setSource(new AnhangProvider.ByteDataHandle(ByteSources.readAll(source)));
		} catch (WrappedException e) {
			shared.release();
			throw new IOException(e);
		}
		shared.setStore(ParoleActivity.getLocalWebService());
		return shared;
	}
}
