package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.FieldKind;
import app.serial.Filter;
import app.serial.Persistent;
import app.serial.Property;
import app.serial.BinaryReader;
import app.serial.Session;
import app.serial.TypedList;

/**
 * Serializes Account after the Persistent base fields. The 22 writes and 22 reads must stay in the
 * same order.
 */
class EventSerializer extends AbstractHydrator<Link> {
	private Property<Byte> kind;
	private Property<String> title;
	private Property<DateTime> meta;
	private Property<Integer> count;
	private Property<Long> stamp;
	private Property<Session.Ref<Node2>> refs;
	private Property<TypedList<Profile>> items;
	private Property<Session.Ref<CipherStream>> owner;
	private Property<TypedList<ItemRecord>> tags;
	private Property<Session.Ref<ItemSet>> parent2;
	private Property<TypedList<UuidSession>> options;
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
		refs = lookupHydrator((short) -34, Session.Ref.class);
		items = lookupHydrator((short) -33, TypedList.class);
		owner = lookupHydrator((short) -34, Session.Ref.class);
		tags = lookupHydrator((short) -33, TypedList.class);
		parent2 = lookupHydrator((short) -34, Session.Ref.class);
		options = lookupHydrator((short) -33, TypedList.class);
		extra = lookupHydrator((short) -34, Session.Ref.class);
		links = lookupHydrator((short) -34, Session.Ref.class);
		groups = lookupHydrator((short) -34, Session.Ref.class);
	}
	@Override
	public void writeValue(ByteWriter y, Link instance) {
		if (instance == null) throw new NullPointerException();
		baseHydrator().writeFields(y, instance);
		// kind and status share the byte accessor. createdAt, changedAt and usedAt share meta.
		// counter and position share count. timestamp and version share stamp. title, notes,
		// subtitle and label share the String accessor.
		kind.writeValue(y, Byte.valueOf(instance.kind));
		title.writeValue(y, instance.title);
		kind.writeValue(y, Byte.valueOf(instance.status));
		meta.writeValue(y, instance.createdAt);
		count.writeValue(y, Integer.valueOf(instance.counter));
		stamp.writeValue(y, Long.valueOf(instance.timestamp));
		stamp.writeValue(y, Long.valueOf(instance.version));
		// Fields that share an accessor are told apart only by where they sit in the stream.
		// Inserting or moving a field anywhere shifts every field after it.
		refs.writeValue(y, instance.node);
		items.writeValue(y, instance.profiles);
		count.writeValue(y, Integer.valueOf(instance.position));
		owner.writeValue(y, instance.cipherStream);
		meta.writeValue(y, instance.changedAt);
		tags.writeValue(y, instance.itemRecords);
		title.writeValue(y, instance.notes);
		parent2.writeValue(y, instance.itemSet);
		title.writeValue(y, instance.subtitle);
		title.writeValue(y, instance.label);
		options.writeValue(y, instance.sessions);
		extra.writeValue(y, instance.revisions);
		links.writeValue(y, instance.usageMeter);
		meta.writeValue(y, instance.usedAt);
		// filter is the last field, so it is the last value read in configure.
		groups.writeValue(y, instance.filter);
	}
	@Override
	protected Link readValue2(BinaryReader w) {
		// The instance is left unfilled here, and configure assigns all fields afterwards.
		Link result = new Link(w.tag);
		return result;
	}
	@Override
	protected void configure(BinaryReader w, Link instance) {
		instance.kind = kind.readValue(w).byteValue();
		instance.title = title.readValue(w);
		instance.status = kind.readValue(w).byteValue();
		instance.createdAt = meta.readValue(w);
		instance.counter = count.readValue(w).intValue();
		instance.timestamp = stamp.readValue(w).longValue();
		instance.version = stamp.readValue(w).longValue();
		instance.node = refs.readValue(w);
		instance.profiles = items.readValue(w);
		instance.position = count.readValue(w).intValue();
		instance.cipherStream = owner.readValue(w);
		instance.changedAt = meta.readValue(w);
		instance.itemRecords = tags.readValue(w);
		instance.notes = title.readValue(w);
		instance.itemSet = parent2.readValue(w);
		instance.subtitle = title.readValue(w);
		instance.label = title.readValue(w);
		instance.sessions = options.readValue(w);
		instance.revisions = extra.readValue(w);
		instance.usageMeter = links.readValue(w);
		instance.usedAt = meta.readValue(w);
		instance.filter = groups.readValue(w);
	}
}
