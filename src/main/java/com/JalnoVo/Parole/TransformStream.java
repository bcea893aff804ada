/*
 * A Filter that transforms byte content in one fixed direction using an AllOrNothing built from
 * two RSA keys. The transformer is created lazily on the first transform call. createTransformer
 * resolves the MailIdentity reference and picks the key pair from the group and the document. If
 * setup fails, a flag makes later calls delegate the content instead of trying again.
 */
package com.JalnoVo.Parole;

import app.serial.ByteSource;
import app.serial.ByteSources;
import app.serial.Filter;
import app.serial.Session;
import app.serial.StoreTag;
import app.serial.Transform;
import app.serial.TransformException;
import com.JalnoVo.Parole.crypto.AllOrNothing;

public class TransformStream extends Filter {

	@annotations.Keyed
	private AllOrNothing transformer;

	/**
	 * Reference to the MailIdentity whose encryptor and separate-key setting decide the key pair.
	 */
	Session.Ref<MailIdentity> source;

	/**
	 * Fixed direction: transform accepts only a richtung equal to this value.
	 */
	boolean encode;

	boolean ready;

	public TransformStream(MailIdentity group, boolean encode) {
		super(group.getContext(), true);
		this.source = group.getSourceRef();
		this.encode = encode;
		this.ready = true;
	}

	@annotations.Keyed
	private boolean transformFailed;

	private void initTransformer() {
		// Once setup has been marked failed, no new attempt is made and transformer stays null.
		if (transformFailed) return;
		try {
			transformer = createTransformer();
		}
		catch (Exception e) {
			// Any exception from resolving the group or looking up keys surfaces as a
			// TransformException.
			throw new TransformException("invalid Transformer", e);
		}
	}

	private AllOrNothing createTransformer() {
		com.JalnoVo.Parole.crypto.RsaKey key1;
		com.JalnoVo.Parole.crypto.RsaKey key2;
		MailIdentity group = Session.resolveRef(source);
		PaddedKeyEncryptor encryptor = group.getEncryptor();
		Document doc = DocumentRoot.documentFrom(getContext());
		// Without a separate key, the pair is the root group settings key and the group key. With
		// one, encode uses the group key and then the default key, and decode reverses the two.
		if (!group.isSeparateKey()) {
			key1 = doc.rootGroup.getSettings().getEncryptor().getKey(false);
			key2 = encryptor.getKey(false);
		}
		else if (!ready) {
			// Records the failure so that transform falls back to delegating the content.
			transformFailed = true;
			return null;
		}
		else if (encode) {
			key1 = encryptor.getKey(false);
			key2 = doc.getDefaultEncryptor().getKey(false);
		}
		else {
			key1 = doc.getDefaultEncryptor().getKey(false);
			key2 = encryptor.getKey(false);
		}
		return new AllOrNothing(key1, key2);
	}

	@Override
	public boolean isValid(boolean richtung) {
		return richtung == encode;
	}

	protected TransformStream(StoreTag in) {
		super(in, true);
		this.ready = true;
	}

	@Override
	public ByteSource transform(ByteSource content, boolean richtung) {
		if (!isValid(richtung)) throw new TransformException("invalid Richtung");
		if (transformer == null) {
			initTransformer();
			// A failed setup returns the content wrapped in a DelegatingSource rather than
			// throwing.
			if (transformFailed) return new ByteSources.DelegatingSource(content);
		}
		// encode selects the wrapper side of the transformer; otherwise the unwrapper side is
		// used.
		return encode ? transformer.wrapper.transform(content, richtung) : transformer.unwrapper.transform(content, richtung);
	}

	@Override
	public byte[] transform(byte[] content, boolean richtung) {
		return Filter.applyTransform(this, content, richtung);
	}

	@Override
	protected Transform createTransform(Filter u) {
		// No separate Transform object is created; the work is done by the transform methods.
		return null;
	}

}
