package com.JalnoVo.Parole;

import com.JalnoVo.Parole.Records2.BindingRecord;
import app.util.ByteUtils;
import annotations.HydrateWith;
import annotations.Shared;
import app.serial.Bytes;
import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.Session;
import app.serial.StoreTag;

/**
 * Binds an email address to a label. The binding is held in a lazy value
 * protected by the keys of the owning document.
 */

@HydrateWith(BindingHolder.Binding.class)
public class BindingHolder extends Persistent {
	@Shared LazyValue<String> label;

	LazyValue<Binding> binding;

	int bindingKey;

	private DualWrappedKey findRecord() {
		// Without an owning document there are no keys, and binding fails.
		Document document = DocumentRoot.getDocument(this);
		if (document == null)
			return null;

		return document.keys.resolve();
	}

	public BindingHolder(Session store) {
		super(store, true);
	}

	public BindingHolder(Session store, EmailAddress target, String label) {
		this(store);
		bind(target, label);
	}

	/**
	 * Set the target and label of this binding
	 *
	 * @param original the bound email address
	 * @param label the label of the binding
	 * @return true if the binding was set
	 */
	private boolean bind(EmailAddress original, String label) {
		DualWrappedKey keys = findRecord();
		// Nothing is changed if the keys are missing or unusable, and the existing binding stays
		// as it was.
		if (keys == null || !keys.isValid(true))
			return false;
		Binding bi = new Binding(original, label);
		// Built from the document's keys, so reading the value back also depends on those keys.
		this.binding = new LazyValue<Binding>(keys, bi, true);
		// The address hash is stored alongside the binding so matchesHash can reject a holder
		// before loading the lazy value.
		bindingKey = hashTarget(original);
		setPersisted();
		return true;
	}

	public BindingHolder(StoreTag c) {
		super(c, true);
	}

	public EmailAddress getTarget() {
		Binding bi = LazyValue.valueOrNull(binding);
		return bi == null ? null : bi.getTarget();
	}

	public String getLabel() {
		Binding bi = LazyValue.valueOrNull(binding);
		return bi == null ? null : bi.getLabel();
	}

	boolean matchesHash(int keyFilter, EmailAddress recipient) {
		// This cheap hash comparison runs first, and the lazy value is only resolved when the
		// hashes match.
		if (bindingKey != keyFilter)
			return false;
		Binding bi = LazyValue.valueOrNull(binding);
		// A hash collision is settled here by comparing the actual addresses.
		return bi != null && bi.getTarget().isSameAddress(recipient);
	}

	static int hashTarget(EmailAddress target) {
		// Lower-casing first makes addresses that differ only in case hash alike.
		String address = target.getLowerAddress();
		// The address bytes are XOR-folded down to 4 bytes, which bytesToInt turns into one int;
		// different addresses can collide.
		byte[] folded = ByteUtils.xorFold(Bytes.stringToBytes(address), 4);
		return Bytes.bytesToInt(folded);
	}

	public static class Binding {
		String target;
		String label;
		int hash;

		public Binding(EmailAddress target, String label) {
			this.target = target.toString();
			this.label = label;
			// hash here only records whether a label was given (1) or not (0).
			this.hash = label == null ? 0 : 1;
		}

		public String getLabel() {
			return label;
		}

		public EmailAddress getTarget() {
			return new EmailAddress(target);
		}

		protected Binding(StoreTag context) {
		}
	}

	boolean attach(EmailAddress target, String label) {
		// A record is created only when the binding succeeds; otherwise nothing else changes.
		if (!bind(target, label))
			return false;
		BindingRecord record = new BindingRecord(this);
		record.refresh();
		return true;
	}
}
