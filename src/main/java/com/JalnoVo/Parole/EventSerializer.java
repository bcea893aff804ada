/*
 * Converts Link objects, the largest record here, to and from the binary stream. writeValue lets
 * the base hydrator write the inherited fields and then writes twenty-two fields of Link.
 * configure reads the same twenty-two, in the same order, into the instance readValue2 created
 * from the reader's tag. Several properties serve more than one field, so position alone pairs
 * each value with its field. Swapping two writes of the same type would still read back without
 * error but would leave the values in the wrong fields.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.FieldKind;
import app.serial.Filter;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Property;
import app.serial.BinaryReader;
import app.serial.Session;
import app.serial.TypedList;

class EventSerializer extends AbstractHydrator<Link> {
	/**
	 * Used for both flags2 and state.
	 */
	private Property<Byte> kind;
	/**
	 * Used for four string fields: username, url, name and secret.
	 */
	private Property<String> title;
	/**
	 * Used for pending, ownerRef and parent.
	 */
	private Property<DateTime> meta;
	/**
	 * Used for position and reserved.
	 */
	private Property<Integer> count;
	/**
	 * Used for sequence and useCount.
	 */
	private Property<Long> stamp;
	private Property<Session.Ref<Node2>> refs;
	private Property<PersistentList<Profile>> items;
	private Property<Session.Ref<CipherStream>> owner;
	private Property<PersistentList<ItemRecord>> tags;
	private Property<Session.Ref<ItemSet>> itemSetRef;
	private Property<PersistentList<UuidSession>> options;
	private Property<Session.Ref<NamedRevisions>> extra;
	private Property<Session.Ref<UsageMeter>> links;
	private Property<Session.Ref<Filter>> groups;

	public EventSerializer() {
		super((short) 31, Link.class);
		setFieldKind(FieldKind.REFERENCE);
		mode2 = 28;
		length = 9;
	}
	@Override
	protected void updateAccessors() {
		setBaseHydrator(lookupHydrator((short) -36, Persistent.class));
		kind = lookupHydrator((short) -3, byte.class);
		title = lookupHydrator((short) -29, String.class);
		meta = lookupHydrator((short) -55, DateTime.class);
		count = lookupHydrator((short) -9, int.class);
		stamp = lookupHydrator((short) -11, long.class);
		// Six properties here are resolved with the same id and the Session.Ref class, and three
		// with the PersistentList id. They are kept apart only by the fields each one writes and
		// reads.
		refs = lookupHydrator((short) -34, Session.Ref.class);
		items = lookupHydrator((short) -33, PersistentList.class);
		owner = lookupHydrator((short) -34, Session.Ref.class);
		tags = lookupHydrator((short) -33, PersistentList.class);
		itemSetRef = lookupHydrator((short) -34, Session.Ref.class);
		options = lookupHydrator((short) -33, PersistentList.class);
		extra = lookupHydrator((short) -34, Session.Ref.class);
		links = lookupHydrator((short) -34, Session.Ref.class);
		groups = lookupHydrator((short) -34, Session.Ref.class);
	}
	@Override
	public void writeValue(ByteWriter y, Link instance) {
		// Throws before the base fields are written, so nothing is emitted for a null link.
		if (instance == null) throw new NullPointerException();
		baseHydrator().writeFields(y, instance);
		kind.writeValue(y, Byte.valueOf(instance.flags2));
		title.writeValue(y, instance.username);
		kind.writeValue(y, Byte.valueOf(instance.state));
		meta.writeValue(y, instance.pending);
		count.writeValue(y, Integer.valueOf(instance.position));
		stamp.writeValue(y, Long.valueOf(instance.sequence));
		stamp.writeValue(y, Long.valueOf(instance.useCount));
		refs.writeValue(y, instance.passwordSlot);
		items.writeValue(y, instance.grants);
		count.writeValue(y, Integer.valueOf(instance.reserved));
		owner.writeValue(y, instance.keyHolder);
		meta.writeValue(y, instance.ownerRef);
		tags.writeValue(y, instance.linkedIds);
		title.writeValue(y, instance.url);
		itemSetRef.writeValue(y, instance.itemSet);
		title.writeValue(y, instance.name);
		title.writeValue(y, instance.secret);
		options.writeValue(y, instance.shares);
		extra.writeValue(y, instance.historySlot);
		links.writeValue(y, instance.attachmentSlot);
		meta.writeValue(y, instance.parent);
		groups.writeValue(y, instance.cipher);
	}
	@Override
	protected Link readValue2(BinaryReader w) {
		return new Link(w.tag);
	}
	@Override
	protected void configure(BinaryReader w, Link instance) {
		// Reading order must match writeValue step for step, since each readValue call consumes
		// whatever comes next from the reader.
		instance.flags2 = kind.readValue(w).byteValue();
		instance.username = title.readValue(w);
		instance.state = kind.readValue(w).byteValue();
		instance.pending = meta.readValue(w);
		instance.position = count.readValue(w).intValue();
		instance.sequence = stamp.readValue(w).longValue();
		instance.useCount = stamp.readValue(w).longValue();
		instance.passwordSlot = refs.readValue(w);
		instance.grants = items.readValue(w);
		instance.reserved = count.readValue(w).intValue();
		instance.keyHolder = owner.readValue(w);
		instance.ownerRef = meta.readValue(w);
		instance.linkedIds = tags.readValue(w);
		instance.url = title.readValue(w);
		instance.itemSet = itemSetRef.readValue(w);
		instance.name = title.readValue(w);
		instance.secret = title.readValue(w);
		instance.shares = options.readValue(w);
		instance.historySlot = extra.readValue(w);
		instance.attachmentSlot = links.readValue(w);
		instance.parent = meta.readValue(w);
		instance.cipher = groups.readValue(w);
	}
}
