package com.JalnoVo.Parole.codec;

import app.serial.AbstractHydrator;
import app.serial.Property;
import app.serial.AccessMode;
import app.serial.BlobStore;
import app.serial.ConstructorAdapter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Filter;
import app.serial.HydratorConfig;
import app.serial.HydratorFactory;
import app.serial.Persistent;
import app.serial.BinaryReader;
import app.serial.Session;
import app.serial.SlotList;
import app.serial.ByteWriter;

import com.JalnoVo.Parole.AccountRefHolders;
import com.JalnoVo.Parole.crypto.RsaKey;

import java.io.IOException;
import java.util.UUID;

public class PagedResponse extends Session {
	/**
	 * These three registries must stay declared above the static block, because Java runs static
	 * initialisers in source order. If they were moved below it, addConverter would receive null.
	 */
	private static final Registry1	SCHEMA_REGISTRY_1	= new Registry1();
	private static final Registry2	SCHEMA_REGISTRY_2	= new Registry2();
	private static final Registry3	SCHEMA_REGISTRY_3	= new Registry3();
	/**
	 * This is built once in the static block and shared by every instance. buildSchema hands back
	 * this same object whatever config it is passed.
	 */
	private static HydratorFactory	schema;

	static {
		// The type keys given here match the short ids passed to each hydrator's super call:
		// SimpleMessage 1, CipherStream 2, EmptyVisitor 3, Envelope 4 up to RawMessage 13, and
		// Label 166. A key changed here without the matching hydrator id changing would leave the
		// two out of step.
		final HydratorConfig config = new HydratorConfig();
		config.defaultDepth = 273234;
		// The highest registry is Registry3 and its slot entries start with 3, so this version
		// matches the newest registry.
		config.version = 3;
		config.defaultKey = 1;
		config.mode = AccessMode.PRODUCTION;
		config.addType(com.JalnoVo.Parole.codec.WearMessages.class);
		config.addType(com.JalnoVo.Parole.codec.WearMessages.RawMessage.class);
		config.addTypeWithKey(com.JalnoVo.Parole.codec.SimpleMessage.class, 1);
		config.addTypeWithKey(com.JalnoVo.Parole.codec.CipherStream.class, 2);
		config.addTypeWithKey(EmptyVisitor.class, 3);
		config.addTypeWithKey(com.JalnoVo.Parole.codec.WearMessages.Envelope.class, 4);
		config.addTypeWithKey(com.JalnoVo.Parole.codec.WearMessages.DataResponse.class, 5);
		config.addTypeWithKey(com.JalnoVo.Parole.codec.WearMessages.ListenerRegistration.class, 6);
		config.addTypeWithKey(com.JalnoVo.Parole.codec.WearMessages.PendingResult.class, 7);
		config.addTypeWithKey(com.JalnoVo.Parole.codec.WearMessages.Identity.class, 8);
		config.addTypeWithKey(com.JalnoVo.Parole.codec.WearMessages.Event.class, 9);
		config.addTypeWithKey(com.JalnoVo.Parole.codec.WearMessages.IdRecord.class, 10);
		config.addTypeWithKey(com.JalnoVo.Parole.codec.WearMessages.Reply.class, 11);
		config.addTypeWithKey(com.JalnoVo.Parole.codec.WearMessages.ConnectRequest.class, 12);
		// RawMessage is registered both without a key above and with key 13 here. Key 13 is the id
		// RawMessageCodec and RawMessageAltCodec pass to their super calls.
		config.addTypeWithKey(com.JalnoVo.Parole.codec.WearMessages.RawMessage.class, 13);
		config.addTypeWithKey(AccountRefHolders.Label.class, 166);

		// Handle changing classes
		config.addConverter(SCHEMA_REGISTRY_1);
		config.addConverter(SCHEMA_REGISTRY_2);
		config.addConverter(SCHEMA_REGISTRY_3);

		// This must come after every addType and addConverter call, since the factory is built
		// from the config as it stands at this point.
		schema = new HydratorFactory(config);
	}

	/**
	 * These are the slots whose entries start with 1. The first run uses byte 0, the second run
	 * repeats the same types with byte 1 and the Alt hydrators. Reply, ConnectRequest and
	 * RawMessage have no slot here.
	 */
	private static class Registry1 extends SlotList {
		public Registry1() {
			// The three SlotEntry arguments follow a pattern that holds in every registry. The
			// first is the registry number. The second is 1 for most types, or the type's length
			// value where that is 2 or 3. The third picks the plain or the Alt variant.
			addSlot(new SlotEntry(1, 1, (byte) 0) {
				@Override
				public Property<?> createHydrator() {
					return new ConstructorAdapter<SimpleMessage>((short) 1, SimpleMessage.class, FieldKind.REFERENCE,
							1);
				}
			});
			addSlot(new SlotEntry(1, 1, (byte) 0) {
				@Override
				public Property<?> createHydrator() {
					// CipherStreamCodecV1, EnvelopeCodec, DataResponseCodec,
					// ListenerRegistrationCodec and PendingResultCodec are not nested here. All
					// three registries therefore share the same class for them.
					return new CipherStreamCodecV1();
				}
			});
			addSlot(new SlotEntry(1, 1, (byte) 0) {
				@Override
				public Property<?> createHydrator() {
					return new ConstructorAdapter<EmptyVisitor>((short) 3, EmptyVisitor.class, FieldKind.REFERENCE,
							1);
				}
			});
			addSlot(new SlotEntry(1, 1, (byte) 0) {
				@Override
				public Property<?> createHydrator() {
					return new EnvelopeCodec();
				}
			});
			addSlot(new SlotEntry(1, 1, (byte) 0) {
				@Override
				public Property<?> createHydrator() {
					return new DataResponseCodec();
				}
			});
			addSlot(new SlotEntry(1, 1, (byte) 0) {
				@Override
				public Property<?> createHydrator() {
					return new ListenerRegistrationCodec();
				}
			});
			addSlot(new SlotEntry(1, 1, (byte) 0) {
				@Override
				public Property<?> createHydrator() {
					return new PendingResultCodec();
				}
			});
			addSlot(new SlotEntry(1, 1, (byte) 0) {
				@Override
				public Property<?> createHydrator() {
					// IdentityCodec, EventCodec, IdRecordCodec and LabelCodec resolve to the
					// classes nested in Registry1, not to the same-named ones in Registry2 or
					// Registry3. Java resolves the nearest enclosing scope first.
					return new IdentityCodec();
				}
			});
			addSlot(new SlotEntry(1, 1, (byte) 0) {
				@Override
				public Property<?> createHydrator() {
					return new EventCodec();
				}
			});
			addSlot(new SlotEntry(1, 1, (byte) 0) {
				@Override
				public Property<?> createHydrator() {
					return new IdRecordCodec();
				}
			});
			addSlot(new SlotEntry(1, 1, (byte) 0) {
				@Override
				public Property<?> createHydrator() {
					return new LabelCodec();
				}
			});
			// From here the byte-1 run begins. It lists the same types in the same order as the
			// byte-0 run, so a type added to one run needs a matching entry in the other.
			addSlot(new SlotEntry(1, 1, (byte) 1) {
				@Override
				public Property<?> createHydrator() {
					return new ConstructorAdapter<SimpleMessage>((short) 1, SimpleMessage.class, FieldKind.REFERENCE,
							1);
				}
			});
			addSlot(new SlotEntry(1, 1, (byte) 1) {
				@Override
				public Property<?> createHydrator() {
					return new CipherStreamCodecV2();
				}
			});
			addSlot(new SlotEntry(1, 1, (byte) 1) {
				@Override
				public Property<?> createHydrator() {
					return new ConstructorAdapter<EmptyVisitor>((short) 3, EmptyVisitor.class, FieldKind.REFERENCE,
							1);
				}
			});
			addSlot(new SlotEntry(1, 1, (byte) 1) {
				@Override
				public Property<?> createHydrator() {
					return new EnvelopeAltCodec();
				}
			});
			addSlot(new SlotEntry(1, 1, (byte) 1) {
				@Override
				public Property<?> createHydrator() {
					return new DataResponseAltCodec();
				}
			});
			addSlot(new SlotEntry(1, 1, (byte) 1) {
				@Override
				public Property<?> createHydrator() {
					return new ListenerRegistrationAltCodec();
				}
			});
			addSlot(new SlotEntry(1, 1, (byte) 1) {
				@Override
				public Property<?> createHydrator() {
					// The byte-1 run places ListCodec where the byte-0 run places
					// PendingResultCodec.
					return new ListCodec();
				}
			});
			addSlot(new SlotEntry(1, 1, (byte) 1) {
				@Override
				public Property<?> createHydrator() {
					return new IdentityAltCodec();
				}
			});
			addSlot(new SlotEntry(1, 1, (byte) 1) {
				@Override
				public Property<?> createHydrator() {
					return new EventAltCodec();
				}
			});
			addSlot(new SlotEntry(1, 1, (byte) 1) {
				@Override
				public Property<?> createHydrator() {
					return new IdRecordAltCodec();
				}
			});
			addSlot(new SlotEntry(1, 1, (byte) 1) {
				@Override
				public Property<?> createHydrator() {
					return new LabelAltCodec();
				}
			});
		}

		/**
		 * This hydrator reads and writes a Label as eight values: a byte, five strings, a byte and
		 * a string. The field order in assignValue and writeValue must stay identical. Swapping
		 * two strings in only one of them would not fail, but would silently put each value into
		 * the wrong field.
		 */
		static class LabelAltCodec extends AbstractHydrator<AccountRefHolders.Label> {
			private Property<Byte>	byteAdapter;
			private Property<String>	stringAdapter;

			public LabelAltCodec() {
				super((short) 166, AccountRefHolders.Label.class);
				setMode(FieldKind.REFERENCE);
				// This differs from LabelCodec only in mode2 (22 against 11). The field layout is
				// the same.
				mode2 = 22;
				length = 1;
			}

			@Override
			protected void assignValue(BinaryReader in, AccountRefHolders.Label obj) {
				// The Byte returned is unboxed with byteValue, so a null from the adapter throws
				// NullPointerException here.
				obj.kind = byteAdapter.readValue(in).byteValue();
				obj.name = stringAdapter.readValue(in);
				obj.caption = stringAdapter.readValue(in);
				obj.text = stringAdapter.readValue(in);
				obj.note = stringAdapter.readValue(in);
				obj.title = stringAdapter.readValue(in);
				// The second byte field sits between title and extra, not next to kind. It must be
				// kept at that position on both sides.
				obj.state = byteAdapter.readValue(in).byteValue();
				obj.extra = stringAdapter.readValue(in);
			}

			@Override
			protected AccountRefHolders.Label decodeValue(BinaryReader in) {
				// This only creates the object bound to in.owner. The fields are filled afterwards
				// by assignValue.
				return new AccountRefHolders.Label(in.owner);
			}

			@Override
			protected void onChanged() {
				// The adapters are looked up here, not in the constructor. They stay null, and
				// reading or writing would fail, until onChanged has run.
				byteAdapter = lookupHydrator((short) -3, byte.class);
				stringAdapter = lookupHydrator((short) -29, String.class);
			}

			@Override
			public void writeValue(ByteWriter out, AccountRefHolders.Label obj) {
				// A null object is rejected outright rather than written as an absent value.
				if (obj == null) throw new NullPointerException();
				byteAdapter.writeValue(out, obj.kind);
				stringAdapter.writeValue(out, obj.name);
				stringAdapter.writeValue(out, obj.caption);
				stringAdapter.writeValue(out, obj.text);
				stringAdapter.writeValue(out, obj.note);
				stringAdapter.writeValue(out, obj.title);
				byteAdapter.writeValue(out, obj.state);
				stringAdapter.writeValue(out, obj.extra);
			}
		}

		/**
		 * An IdRecord is written as a UUID followed by a string. mode2 is 21 here and 10 in
		 * IdRecordCodec.
		 */
		static class IdRecordAltCodec extends AbstractHydrator<com.JalnoVo.Parole.codec.WearMessages.IdRecord> {
			private Property<UUID>	uuidAdapter;
			private Property<String>	stringAdapter;

			public IdRecordAltCodec() {
				super((short) 10, com.JalnoVo.Parole.codec.WearMessages.IdRecord.class);
				setMode(FieldKind.REFERENCE);
				mode2 = 21;
				length = 1;
			}

			@Override
			protected void assignValue(BinaryReader in, com.JalnoVo.Parole.codec.WearMessages.IdRecord obj) {
				// This keeps the same order as writeValue below, UUID first, then the label.
				obj.uuid = uuidAdapter.readValue(in);
				obj.label = stringAdapter.readValue(in);
			}

			@Override
			protected com.JalnoVo.Parole.codec.WearMessages.IdRecord decodeValue(BinaryReader in) {
				return new com.JalnoVo.Parole.codec.WearMessages.IdRecord(in.owner);
			}

			@Override
			protected void onChanged() {
				uuidAdapter = lookupHydrator((short) -30, UUID.class);
				stringAdapter = lookupHydrator((short) -29, String.class);
			}

			@Override
			public void writeValue(ByteWriter out, com.JalnoVo.Parole.codec.WearMessages.IdRecord obj) {
				if (obj == null) throw new NullPointerException();
				uuidAdapter.writeValue(out, obj.uuid);
				stringAdapter.writeValue(out, obj.label);
			}
		}

		/**
		 * An Event is written as a string, a byte, a long and then two strings. mode2 is 20 here
		 * and 9 in EventCodec.
		 */
		static class EventAltCodec extends AbstractHydrator<com.JalnoVo.Parole.codec.WearMessages.Event> {
			private Property<String>	stringAdapter;
			private Property<Byte>	byteAdapter;
			private Property<Long>	longAdapter;

			public EventAltCodec() {
				super((short) 9, com.JalnoVo.Parole.codec.WearMessages.Event.class);
				setMode(FieldKind.REFERENCE);
				mode2 = 20;
				length = 1;
			}

			@Override
			protected void assignValue(BinaryReader in, com.JalnoVo.Parole.codec.WearMessages.Event obj) {
				obj.type = stringAdapter.readValue(in);
				// Both the byte and the long are unboxed, so a null from either adapter throws
				// NullPointerException.
				obj.priority = byteAdapter.readValue(in).byteValue();
				obj.timestamp = longAdapter.readValue(in).longValue();
				obj.source = stringAdapter.readValue(in);
				obj.extra = stringAdapter.readValue(in);
			}

			@Override
			protected com.JalnoVo.Parole.codec.WearMessages.Event decodeValue(BinaryReader in) {
				return new com.JalnoVo.Parole.codec.WearMessages.Event(in.owner);
			}

			@Override
			protected void onChanged() {
				stringAdapter = lookupHydrator((short) -29, String.class);
				byteAdapter = lookupHydrator((short) -3, byte.class);
				longAdapter = lookupHydrator((short) -11, long.class);
			}

			@Override
			public void writeValue(ByteWriter out, com.JalnoVo.Parole.codec.WearMessages.Event obj) {
				if (obj == null) throw new NullPointerException();
				stringAdapter.writeValue(out, obj.type);
				byteAdapter.writeValue(out, obj.priority);
				// The long is written in third place, and assignValue reads it in the same place.
				longAdapter.writeValue(out, obj.timestamp);
				stringAdapter.writeValue(out, obj.source);
				stringAdapter.writeValue(out, obj.extra);
			}
		}

		/**
		 * An Identity is written as two strings, deviceId first. mode2 is 19 here and 8 in
		 * IdentityCodec.
		 */
		static class IdentityAltCodec extends AbstractHydrator<com.JalnoVo.Parole.codec.WearMessages.Identity> {
			private Property<String>	stringAdapter;

			public IdentityAltCodec() {
				super((short) 8, com.JalnoVo.Parole.codec.WearMessages.Identity.class);
				setMode(FieldKind.REFERENCE);
				mode2 = 19;
				length = 1;
			}

			@Override
			protected void assignValue(BinaryReader in, com.JalnoVo.Parole.codec.WearMessages.Identity obj) {
				// Both fields use the one string adapter, so only the order tells deviceId and
				// userId apart on read.
				obj.deviceId = stringAdapter.readValue(in);
				obj.userId = stringAdapter.readValue(in);
			}

			@Override
			protected com.JalnoVo.Parole.codec.WearMessages.Identity decodeValue(BinaryReader in) {
				return new com.JalnoVo.Parole.codec.WearMessages.Identity(in.owner);
			}

			@Override
			protected void onChanged() {
				stringAdapter = lookupHydrator((short) -29, String.class);
			}

			@Override
			public void writeValue(ByteWriter out, com.JalnoVo.Parole.codec.WearMessages.Identity obj) {
				if (obj == null) throw new NullPointerException();
				stringAdapter.writeValue(out, obj.deviceId);
				stringAdapter.writeValue(out, obj.userId);
			}
		}

		/**
		 * The layout is the same as LabelAltCodec in this registry. mode2 is 11.
		 */
		static class LabelCodec extends AbstractHydrator<AccountRefHolders.Label> {
			private Property<Byte>	byteAdapter;
			private Property<String>	stringAdapter;

			public LabelCodec() {
				super((short) 166, AccountRefHolders.Label.class);
				setMode(FieldKind.REFERENCE);
				mode2 = 11;
				length = 1;
			}

			@Override
			protected void assignValue(BinaryReader in, AccountRefHolders.Label obj) {
				obj.kind = byteAdapter.readValue(in).byteValue();
				obj.name = stringAdapter.readValue(in);
				obj.caption = stringAdapter.readValue(in);
				obj.text = stringAdapter.readValue(in);
				obj.note = stringAdapter.readValue(in);
				obj.title = stringAdapter.readValue(in);
				obj.state = byteAdapter.readValue(in).byteValue();
				obj.extra = stringAdapter.readValue(in);
			}

			@Override
			protected AccountRefHolders.Label decodeValue(BinaryReader in) {
				return new AccountRefHolders.Label(in.owner);
			}

			@Override
			protected void onChanged() {
				byteAdapter = lookupHydrator((short) -3, byte.class);
				stringAdapter = lookupHydrator((short) -29, String.class);
			}

			@Override
			public void writeValue(ByteWriter out, AccountRefHolders.Label obj) {
				if (obj == null) throw new NullPointerException();
				byteAdapter.writeValue(out, obj.kind);
				stringAdapter.writeValue(out, obj.name);
				stringAdapter.writeValue(out, obj.caption);
				stringAdapter.writeValue(out, obj.text);
				stringAdapter.writeValue(out, obj.note);
				stringAdapter.writeValue(out, obj.title);
				byteAdapter.writeValue(out, obj.state);
				stringAdapter.writeValue(out, obj.extra);
			}
		}

		/**
		 * This is the plain IdRecord hydrator for Registry1, with UUID then label and mode2 10.
		 */
		static class IdRecordCodec extends AbstractHydrator<com.JalnoVo.Parole.codec.WearMessages.IdRecord> {
			private Property<UUID>	uuidAdapter;
			private Property<String>	stringAdapter;

			public IdRecordCodec() {
				super((short) 10, com.JalnoVo.Parole.codec.WearMessages.IdRecord.class);
				setMode(FieldKind.REFERENCE);
				mode2 = 10;
				length = 1;
			}

			@Override
			protected void assignValue(BinaryReader in, com.JalnoVo.Parole.codec.WearMessages.IdRecord obj) {
				obj.uuid = uuidAdapter.readValue(in);
				obj.label = stringAdapter.readValue(in);
			}

			@Override
			protected com.JalnoVo.Parole.codec.WearMessages.IdRecord decodeValue(BinaryReader in) {
				return new com.JalnoVo.Parole.codec.WearMessages.IdRecord(in.owner);
			}

			@Override
			protected void onChanged() {
				uuidAdapter = lookupHydrator((short) -30, UUID.class);
				stringAdapter = lookupHydrator((short) -29, String.class);
			}

			@Override
			public void writeValue(ByteWriter out, com.JalnoVo.Parole.codec.WearMessages.IdRecord obj) {
				if (obj == null) throw new NullPointerException();
				uuidAdapter.writeValue(out, obj.uuid);
				stringAdapter.writeValue(out, obj.label);
			}
		}

		/**
		 * This is the plain Event hydrator for Registry1 and has the same field order as
		 * EventAltCodec.
		 */
		static class EventCodec extends AbstractHydrator<com.JalnoVo.Parole.codec.WearMessages.Event> {
			private Property<String>	stringAdapter;
			private Property<Byte>	byteAdapter;
			private Property<Long>	longAdapter;

			public EventCodec() {
				super((short) 9, com.JalnoVo.Parole.codec.WearMessages.Event.class);
				setMode(FieldKind.REFERENCE);
				mode2 = 9;
				length = 1;
			}

			@Override
			protected void assignValue(BinaryReader in, com.JalnoVo.Parole.codec.WearMessages.Event obj) {
				obj.type = stringAdapter.readValue(in);
				obj.priority = byteAdapter.readValue(in).byteValue();
				obj.timestamp = longAdapter.readValue(in).longValue();
				obj.source = stringAdapter.readValue(in);
				obj.extra = stringAdapter.readValue(in);
			}

			@Override
			protected com.JalnoVo.Parole.codec.WearMessages.Event decodeValue(BinaryReader in) {
				return new com.JalnoVo.Parole.codec.WearMessages.Event(in.owner);
			}

			@Override
			protected void onChanged() {
				stringAdapter = lookupHydrator((short) -29, String.class);
				byteAdapter = lookupHydrator((short) -3, byte.class);
				longAdapter = lookupHydrator((short) -11, long.class);
			}

			@Override
			public void writeValue(ByteWriter out, com.JalnoVo.Parole.codec.WearMessages.Event obj) {
				if (obj == null) throw new NullPointerException();
				stringAdapter.writeValue(out, obj.type);
				byteAdapter.writeValue(out, obj.priority);
				longAdapter.writeValue(out, obj.timestamp);
				stringAdapter.writeValue(out, obj.source);
				stringAdapter.writeValue(out, obj.extra);
			}
		}

		/**
		 * This is the plain Identity hydrator for Registry1, with deviceId then userId.
		 */
		static class IdentityCodec extends AbstractHydrator<com.JalnoVo.Parole.codec.WearMessages.Identity> {
			private Property<String>	stringAdapter;

			public IdentityCodec() {
				super((short) 8, com.JalnoVo.Parole.codec.WearMessages.Identity.class);
				setMode(FieldKind.REFERENCE);
				mode2 = 8;
				length = 1;
			}

			@Override
			protected void assignValue(BinaryReader in, com.JalnoVo.Parole.codec.WearMessages.Identity obj) {
				obj.deviceId = stringAdapter.readValue(in);
				obj.userId = stringAdapter.readValue(in);
			}

			@Override
			protected com.JalnoVo.Parole.codec.WearMessages.Identity decodeValue(BinaryReader in) {
				return new com.JalnoVo.Parole.codec.WearMessages.Identity(in.owner);
			}

			@Override
			protected void onChanged() {
				stringAdapter = lookupHydrator((short) -29, String.class);
			}

			@Override
			public void writeValue(ByteWriter out, com.JalnoVo.Parole.codec.WearMessages.Identity obj) {
				if (obj == null) throw new NullPointerException();
				stringAdapter.writeValue(out, obj.deviceId);
				stringAdapter.writeValue(out, obj.userId);
			}
		}
	}

	/**
	 * These are the slots whose entries start with 2. Compared with Registry1, this adds Reply and
	 * ConnectRequest with second argument 2, placed between IdRecord and Label in both runs.
	 */
	private static class Registry2 extends SlotList {
		public Registry2() {
			addSlot(new SlotEntry(2, 1, (byte) 0) {
				@Override
				public Property<?> createHydrator() {
					return new ConstructorAdapter<SimpleMessage>((short) 1, SimpleMessage.class, FieldKind.REFERENCE,
							1);
				}
			});
			addSlot(new SlotEntry(2, 1, (byte) 0) {
				@Override
				public Property<?> createHydrator() {
					return new CipherStreamCodecV1();
				}
			});
			addSlot(new SlotEntry(2, 1, (byte) 0) {
				@Override
				public Property<?> createHydrator() {
					return new ConstructorAdapter<EmptyVisitor>((short) 3, EmptyVisitor.class, FieldKind.REFERENCE,
							1);
				}
			});
			addSlot(new SlotEntry(2, 1, (byte) 0) {
				@Override
				public Property<?> createHydrator() {
					return new EnvelopeCodec();
				}
			});
			addSlot(new SlotEntry(2, 1, (byte) 0) {
				@Override
				public Property<?> createHydrator() {
					return new DataResponseCodec();
				}
			});
			addSlot(new SlotEntry(2, 1, (byte) 0) {
				@Override
				public Property<?> createHydrator() {
					return new ListenerRegistrationCodec();
				}
			});
			addSlot(new SlotEntry(2, 1, (byte) 0) {
				@Override
				public Property<?> createHydrator() {
					return new PendingResultCodec();
				}
			});
			addSlot(new SlotEntry(2, 1, (byte) 0) {
				@Override
				public Property<?> createHydrator() {
					return new IdentityCodec();
				}
			});
			addSlot(new SlotEntry(2, 1, (byte) 0) {
				@Override
				public Property<?> createHydrator() {
					return new EventCodec();
				}
			});
			addSlot(new SlotEntry(2, 1, (byte) 0) {
				@Override
				public Property<?> createHydrator() {
					return new IdRecordCodec();
				}
			});
			// The 2 here matches the length value of 2 set in ReplyCodec and ReplyAltCodec.
			addSlot(new SlotEntry(2, 2, (byte) 0) {
				@Override
				public Property<?> createHydrator() {
					return new ReplyCodec();
				}
			});
			// The 2 here matches the length value of 2 set in both ConnectRequest hydrators.
			addSlot(new SlotEntry(2, 2, (byte) 0) {
				@Override
				public Property<?> createHydrator() {
					return new ConnectRequestCodec();
				}
			});
			addSlot(new SlotEntry(2, 1, (byte) 0) {
				@Override
				public Property<?> createHydrator() {
					// This refers to Registry2's own LabelCodec, whose mode2 is 13, not
					// Registry1's class with 11.
					return new LabelCodec();
				}
			});
			addSlot(new SlotEntry(2, 1, (byte) 1) {
				@Override
				public Property<?> createHydrator() {
					return new ConstructorAdapter<SimpleMessage>((short) 1, SimpleMessage.class, FieldKind.REFERENCE,
							1);
				}
			});
			addSlot(new SlotEntry(2, 1, (byte) 1) {
				@Override
				public Property<?> createHydrator() {
					return new CipherStreamCodecV2();
				}
			});
			addSlot(new SlotEntry(2, 1, (byte) 1) {
				@Override
				public Property<?> createHydrator() {
					return new ConstructorAdapter<EmptyVisitor>((short) 3, EmptyVisitor.class, FieldKind.REFERENCE,
							1);
				}
			});
			addSlot(new SlotEntry(2, 1, (byte) 1) {
				@Override
				public Property<?> createHydrator() {
					return new EnvelopeAltCodec();
				}
			});
			addSlot(new SlotEntry(2, 1, (byte) 1) {
				@Override
				public Property<?> createHydrator() {
					return new DataResponseAltCodec();
				}
			});
			addSlot(new SlotEntry(2, 1, (byte) 1) {
				@Override
				public Property<?> createHydrator() {
					return new ListenerRegistrationAltCodec();
				}
			});
			addSlot(new SlotEntry(2, 1, (byte) 1) {
				@Override
				public Property<?> createHydrator() {
					return new ListCodec();
				}
			});
			addSlot(new SlotEntry(2, 1, (byte) 1) {
				@Override
				public Property<?> createHydrator() {
					return new IdentityAltCodec();
				}
			});
			addSlot(new SlotEntry(2, 1, (byte) 1) {
				@Override
				public Property<?> createHydrator() {
					return new EventAltCodec();
				}
			});
			addSlot(new SlotEntry(2, 1, (byte) 1) {
				@Override
				public Property<?> createHydrator() {
					return new IdRecordAltCodec();
				}
			});
			addSlot(new SlotEntry(2, 2, (byte) 1) {
				@Override
				public Property<?> createHydrator() {
					return new ReplyAltCodec();
				}
			});
			addSlot(new SlotEntry(2, 2, (byte) 1) {
				@Override
				public Property<?> createHydrator() {
					return new ConnectRequestAltCodec();
				}
			});
			addSlot(new SlotEntry(2, 1, (byte) 1) {
				@Override
				public Property<?> createHydrator() {
					// This refers to Registry2's LabelAltCodec, whose mode2 is 26. The same-named
					// class in Registry1 and Registry3 uses 22.
					return new LabelAltCodec();
				}
			});
		}

		/**
		 * This has the same eight-value Label layout as the other registries. Only mode2 differs,
		 * at 26.
		 */
		static class LabelAltCodec extends AbstractHydrator<AccountRefHolders.Label> {
			private Property<Byte>	byteAdapter;
			private Property<String>	stringAdapter;

			public LabelAltCodec() {
				super((short) 166, AccountRefHolders.Label.class);
				setMode(FieldKind.REFERENCE);
				mode2 = 26;
				length = 1;
			}

			@Override
			protected void assignValue(BinaryReader in, AccountRefHolders.Label obj) {
				obj.kind = byteAdapter.readValue(in).byteValue();
				obj.name = stringAdapter.readValue(in);
				obj.caption = stringAdapter.readValue(in);
				obj.text = stringAdapter.readValue(in);
				obj.note = stringAdapter.readValue(in);
				obj.title = stringAdapter.readValue(in);
				obj.state = byteAdapter.readValue(in).byteValue();
				obj.extra = stringAdapter.readValue(in);
			}

			@Override
			protected AccountRefHolders.Label decodeValue(BinaryReader in) {
				return new AccountRefHolders.Label(in.owner);
			}

			@Override
			protected void onChanged() {
				byteAdapter = lookupHydrator((short) -3, byte.class);
				stringAdapter = lookupHydrator((short) -29, String.class);
			}

			@Override
			public void writeValue(ByteWriter out, AccountRefHolders.Label obj) {
				if (obj == null) throw new NullPointerException();
				byteAdapter.writeValue(out, obj.kind);
				stringAdapter.writeValue(out, obj.name);
				stringAdapter.writeValue(out, obj.caption);
				stringAdapter.writeValue(out, obj.text);
				stringAdapter.writeValue(out, obj.note);
				stringAdapter.writeValue(out, obj.title);
				byteAdapter.writeValue(out, obj.state);
				stringAdapter.writeValue(out, obj.extra);
			}
		}

		/**
		 * A ConnectRequest is written as six values: a string, two ints, a string array and then
		 * two strings. The read and write orders must match one for one.
		 */
		static class ConnectRequestAltCodec extends AbstractHydrator<com.JalnoVo.Parole.codec.WearMessages.ConnectRequest> {
			private Property<String>		stringAdapter;
			private Property<Integer>	intAdapter;
			private Property<String[]>	stringArrayAdapter;

			public ConnectRequestAltCodec() {
				super((short) 12, com.JalnoVo.Parole.codec.WearMessages.ConnectRequest.class);
				setMode(FieldKind.REFERENCE);
				mode2 = 25;
				// The length value of 2 agrees with the second argument of the slot entries that
				// create this hydrator.
				length = 2;
			}

			@Override
			protected void assignValue(BinaryReader in, com.JalnoVo.Parole.codec.WearMessages.ConnectRequest obj) {
				obj.token = stringAdapter.readValue(in);
				// Both code and port go through the same int adapter and are unboxed, so a null
				// throws NullPointerException. Their relative order is the only thing that
				// separates them.
				obj.code = intAdapter.readValue(in).intValue();
				obj.port = intAdapter.readValue(in).intValue();
				// The paths field is the only array value and sits in fourth place.
				obj.paths = stringArrayAdapter.readValue(in);
				obj.targetId = stringAdapter.readValue(in);
				obj.sourceId = stringAdapter.readValue(in);
			}

			@Override
			protected com.JalnoVo.Parole.codec.WearMessages.ConnectRequest decodeValue(BinaryReader in) {
				return new com.JalnoVo.Parole.codec.WearMessages.ConnectRequest(in.owner);
			}

			@Override
			protected void onChanged() {
				stringAdapter = lookupHydrator((short) -29, String.class);
				intAdapter = lookupHydrator((short) -9, int.class);
				stringArrayAdapter = lookupHydrator((short) -27, String[].class);
			}

			@Override
			public void writeValue(ByteWriter out, com.JalnoVo.Parole.codec.WearMessages.ConnectRequest obj) {
				if (obj == null) throw new NullPointerException();
				stringAdapter.writeValue(out, obj.token);
				intAdapter.writeValue(out, obj.code);
				intAdapter.writeValue(out, obj.port);
				stringArrayAdapter.writeValue(out, obj.paths);
				stringAdapter.writeValue(out, obj.targetId);
				stringAdapter.writeValue(out, obj.sourceId);
			}
		}

		/**
		 * A Reply is written as two strings, status then detail. mode2 is 24 and length is 2.
		 */
		static class ReplyAltCodec extends AbstractHydrator<com.JalnoVo.Parole.codec.WearMessages.Reply> {
			private Property<String>	stringAdapter;

			public ReplyAltCodec() {
				super((short) 11, com.JalnoVo.Parole.codec.WearMessages.Reply.class);
				setMode(FieldKind.REFERENCE);
				mode2 = 24;
				length = 2;
			}

			@Override
			protected void assignValue(BinaryReader in, com.JalnoVo.Parole.codec.WearMessages.Reply obj) {
				obj.status = stringAdapter.readValue(in);
				obj.detail = stringAdapter.readValue(in);
			}

			@Override
			protected com.JalnoVo.Parole.codec.WearMessages.Reply decodeValue(BinaryReader in) {
				return new com.JalnoVo.Parole.codec.WearMessages.Reply(in.owner);
			}

			@Override
			protected void onChanged() {
				stringAdapter = lookupHydrator((short) -29, String.class);
			}

			@Override
			public void writeValue(ByteWriter out, com.JalnoVo.Parole.codec.WearMessages.Reply obj) {
				if (obj == null) throw new NullPointerException();
				stringAdapter.writeValue(out, obj.status);
				stringAdapter.writeValue(out, obj.detail);
			}
		}

		/**
		 * In Registry2 the IdRecord Alt variant uses mode2 23, where Registry1 and Registry3 use
		 * 21.
		 */
		static class IdRecordAltCodec extends AbstractHydrator<com.JalnoVo.Parole.codec.WearMessages.IdRecord> {
			private Property<UUID>	uuidAdapter;
			private Property<String>	stringAdapter;

			public IdRecordAltCodec() {
				super((short) 10, com.JalnoVo.Parole.codec.WearMessages.IdRecord.class);
				setMode(FieldKind.REFERENCE);
				mode2 = 23;
				length = 1;
			}

			@Override
			protected void assignValue(BinaryReader in, com.JalnoVo.Parole.codec.WearMessages.IdRecord obj) {
				obj.uuid = uuidAdapter.readValue(in);
				obj.label = stringAdapter.readValue(in);
			}

			@Override
			protected com.JalnoVo.Parole.codec.WearMessages.IdRecord decodeValue(BinaryReader in) {
				return new com.JalnoVo.Parole.codec.WearMessages.IdRecord(in.owner);
			}

			@Override
			protected void onChanged() {
				uuidAdapter = lookupHydrator((short) -30, UUID.class);
				stringAdapter = lookupHydrator((short) -29, String.class);
			}

			@Override
			public void writeValue(ByteWriter out, com.JalnoVo.Parole.codec.WearMessages.IdRecord obj) {
				if (obj == null) throw new NullPointerException();
				uuidAdapter.writeValue(out, obj.uuid);
				stringAdapter.writeValue(out, obj.label);
			}
		}

		/**
		 * In Registry2 the Event Alt variant uses mode2 22, where Registry1 and Registry3 use 20.
		 */
		static class EventAltCodec extends AbstractHydrator<com.JalnoVo.Parole.codec.WearMessages.Event> {
			private Property<String>	stringAdapter;
			private Property<Byte>	byteAdapter;
			private Property<Long>	longAdapter;

			public EventAltCodec() {
				super((short) 9, com.JalnoVo.Parole.codec.WearMessages.Event.class);
				setMode(FieldKind.REFERENCE);
				mode2 = 22;
				length = 1;
			}

			@Override
			protected void assignValue(BinaryReader in, com.JalnoVo.Parole.codec.WearMessages.Event obj) {
				obj.type = stringAdapter.readValue(in);
				obj.priority = byteAdapter.readValue(in).byteValue();
				obj.timestamp = longAdapter.readValue(in).longValue();
				obj.source = stringAdapter.readValue(in);
				obj.extra = stringAdapter.readValue(in);
			}

			@Override
			protected com.JalnoVo.Parole.codec.WearMessages.Event decodeValue(BinaryReader in) {
				return new com.JalnoVo.Parole.codec.WearMessages.Event(in.owner);
			}

			@Override
			protected void onChanged() {
				stringAdapter = lookupHydrator((short) -29, String.class);
				byteAdapter = lookupHydrator((short) -3, byte.class);
				longAdapter = lookupHydrator((short) -11, long.class);
			}

			@Override
			public void writeValue(ByteWriter out, com.JalnoVo.Parole.codec.WearMessages.Event obj) {
				if (obj == null) throw new NullPointerException();
				stringAdapter.writeValue(out, obj.type);
				byteAdapter.writeValue(out, obj.priority);
				longAdapter.writeValue(out, obj.timestamp);
				stringAdapter.writeValue(out, obj.source);
				stringAdapter.writeValue(out, obj.extra);
			}
		}

		/**
		 * In Registry2 the Identity Alt variant uses mode2 21, where Registry1 and Registry3 use
		 * 19.
		 */
		static class IdentityAltCodec extends AbstractHydrator<com.JalnoVo.Parole.codec.WearMessages.Identity> {
			private Property<String>	stringAdapter;

			public IdentityAltCodec() {
				super((short) 8, com.JalnoVo.Parole.codec.WearMessages.Identity.class);
				setMode(FieldKind.REFERENCE);
				mode2 = 21;
				length = 1;
			}

			@Override
			protected void assignValue(BinaryReader in, com.JalnoVo.Parole.codec.WearMessages.Identity obj) {
				obj.deviceId = stringAdapter.readValue(in);
				obj.userId = stringAdapter.readValue(in);
			}

			@Override
			protected com.JalnoVo.Parole.codec.WearMessages.Identity decodeValue(BinaryReader in) {
				return new com.JalnoVo.Parole.codec.WearMessages.Identity(in.owner);
			}

			@Override
			protected void onChanged() {
				stringAdapter = lookupHydrator((short) -29, String.class);
			}

			@Override
			public void writeValue(ByteWriter out, com.JalnoVo.Parole.codec.WearMessages.Identity obj) {
				if (obj == null) throw new NullPointerException();
				stringAdapter.writeValue(out, obj.deviceId);
				stringAdapter.writeValue(out, obj.userId);
			}
		}

		/**
		 * Registry2's plain Label hydrator uses mode2 13, where the other registries use 11.
		 */
		static class LabelCodec extends AbstractHydrator<AccountRefHolders.Label> {
			private Property<Byte>	byteAdapter;
			private Property<String>	stringAdapter;

			public LabelCodec() {
				super((short) 166, AccountRefHolders.Label.class);
				setMode(FieldKind.REFERENCE);
				mode2 = 13;
				length = 1;
			}

			@Override
			protected void assignValue(BinaryReader in, AccountRefHolders.Label obj) {
				obj.kind = byteAdapter.readValue(in).byteValue();
				obj.name = stringAdapter.readValue(in);
				obj.caption = stringAdapter.readValue(in);
				obj.text = stringAdapter.readValue(in);
				obj.note = stringAdapter.readValue(in);
				obj.title = stringAdapter.readValue(in);
				obj.state = byteAdapter.readValue(in).byteValue();
				obj.extra = stringAdapter.readValue(in);
			}

			@Override
			protected AccountRefHolders.Label decodeValue(BinaryReader in) {
				return new AccountRefHolders.Label(in.owner);
			}

			@Override
			protected void onChanged() {
				byteAdapter = lookupHydrator((short) -3, byte.class);
				stringAdapter = lookupHydrator((short) -29, String.class);
			}

			@Override
			public void writeValue(ByteWriter out, AccountRefHolders.Label obj) {
				if (obj == null) throw new NullPointerException();
				byteAdapter.writeValue(out, obj.kind);
				stringAdapter.writeValue(out, obj.name);
				stringAdapter.writeValue(out, obj.caption);
				stringAdapter.writeValue(out, obj.text);
				stringAdapter.writeValue(out, obj.note);
				stringAdapter.writeValue(out, obj.title);
				byteAdapter.writeValue(out, obj.state);
				stringAdapter.writeValue(out, obj.extra);
			}
		}

		/**
		 * This is the plain ConnectRequest hydrator, with mode2 12 against 25 for the Alt one. The
		 * six-value layout is the same.
		 */
		static class ConnectRequestCodec extends AbstractHydrator<com.JalnoVo.Parole.codec.WearMessages.ConnectRequest> {
			private Property<String>		stringAdapter;
			private Property<Integer>	intAdapter;
			private Property<String[]>	stringArrayAdapter;

			public ConnectRequestCodec() {
				super((short) 12, com.JalnoVo.Parole.codec.WearMessages.ConnectRequest.class);
				setMode(FieldKind.REFERENCE);
				mode2 = 12;
				length = 2;
			}

			@Override
			protected void assignValue(BinaryReader in, com.JalnoVo.Parole.codec.WearMessages.ConnectRequest obj) {
				obj.token = stringAdapter.readValue(in);
				obj.code = intAdapter.readValue(in).intValue();
				obj.port = intAdapter.readValue(in).intValue();
				obj.paths = stringArrayAdapter.readValue(in);
				obj.targetId = stringAdapter.readValue(in);
				obj.sourceId = stringAdapter.readValue(in);
			}

			@Override
			protected com.JalnoVo.Parole.codec.WearMessages.ConnectRequest decodeValue(BinaryReader in) {
				return new com.JalnoVo.Parole.codec.WearMessages.ConnectRequest(in.owner);
			}

			@Override
			protected void onChanged() {
				stringAdapter = lookupHydrator((short) -29, String.class);
				intAdapter = lookupHydrator((short) -9, int.class);
				stringArrayAdapter = lookupHydrator((short) -27, String[].class);
			}

			@Override
			public void writeValue(ByteWriter out, com.JalnoVo.Parole.codec.WearMessages.ConnectRequest obj) {
				if (obj == null) throw new NullPointerException();
				stringAdapter.writeValue(out, obj.token);
				intAdapter.writeValue(out, obj.code);
				intAdapter.writeValue(out, obj.port);
				stringArrayAdapter.writeValue(out, obj.paths);
				stringAdapter.writeValue(out, obj.targetId);
				stringAdapter.writeValue(out, obj.sourceId);
			}
		}

		/**
		 * This is the plain Reply hydrator, with mode2 11 against 24 for the Alt one.
		 */
		static class ReplyCodec extends AbstractHydrator<com.JalnoVo.Parole.codec.WearMessages.Reply> {
			private Property<String>	stringAdapter;

			public ReplyCodec() {
				super((short) 11, com.JalnoVo.Parole.codec.WearMessages.Reply.class);
				setMode(FieldKind.REFERENCE);
				mode2 = 11;
				length = 2;
			}

			@Override
			protected void assignValue(BinaryReader in, com.JalnoVo.Parole.codec.WearMessages.Reply obj) {
				obj.status = stringAdapter.readValue(in);
				obj.detail = stringAdapter.readValue(in);
			}

			@Override
			protected com.JalnoVo.Parole.codec.WearMessages.Reply decodeValue(BinaryReader in) {
				return new com.JalnoVo.Parole.codec.WearMessages.Reply(in.owner);
			}

			@Override
			protected void onChanged() {
				stringAdapter = lookupHydrator((short) -29, String.class);
			}

			@Override
			public void writeValue(ByteWriter out, com.JalnoVo.Parole.codec.WearMessages.Reply obj) {
				if (obj == null) throw new NullPointerException();
				stringAdapter.writeValue(out, obj.status);
				stringAdapter.writeValue(out, obj.detail);
			}
		}

		/**
		 * This is the plain IdRecord hydrator for Registry2 and matches Registry1's values.
		 */
		static class IdRecordCodec extends AbstractHydrator<com.JalnoVo.Parole.codec.WearMessages.IdRecord> {
			private Property<UUID>	uuidAdapter;
			private Property<String>	stringAdapter;

			public IdRecordCodec() {
				super((short) 10, com.JalnoVo.Parole.codec.WearMessages.IdRecord.class);
				setMode(FieldKind.REFERENCE);
				mode2 = 10;
				length = 1;
			}

			@Override
			protected void assignValue(BinaryReader in, com.JalnoVo.Parole.codec.WearMessages.IdRecord obj) {
				obj.uuid = uuidAdapter.readValue(in);
				obj.label = stringAdapter.readValue(in);
			}

			@Override
			protected com.JalnoVo.Parole.codec.WearMessages.IdRecord decodeValue(BinaryReader in) {
				return new com.JalnoVo.Parole.codec.WearMessages.IdRecord(in.owner);
			}

			@Override
			protected void onChanged() {
				uuidAdapter = lookupHydrator((short) -30, UUID.class);
				stringAdapter = lookupHydrator((short) -29, String.class);
			}

			@Override
			public void writeValue(ByteWriter out, com.JalnoVo.Parole.codec.WearMessages.IdRecord obj) {
				if (obj == null) throw new NullPointerException();
				uuidAdapter.writeValue(out, obj.uuid);
				stringAdapter.writeValue(out, obj.label);
			}
		}

		/**
		 * This is the plain Event hydrator for Registry2 and matches Registry1's values.
		 */
		static class EventCodec extends AbstractHydrator<com.JalnoVo.Parole.codec.WearMessages.Event> {
			private Property<String>	stringAdapter;
			private Property<Byte>	byteAdapter;
			private Property<Long>	longAdapter;

			public EventCodec() {
				super((short) 9, com.JalnoVo.Parole.codec.WearMessages.Event.class);
				setMode(FieldKind.REFERENCE);
				mode2 = 9;
				length = 1;
			}

			@Override
			protected void assignValue(BinaryReader in, com.JalnoVo.Parole.codec.WearMessages.Event obj) {
				obj.type = stringAdapter.readValue(in);
				obj.priority = byteAdapter.readValue(in).byteValue();
				obj.timestamp = longAdapter.readValue(in).longValue();
				obj.source = stringAdapter.readValue(in);
				obj.extra = stringAdapter.readValue(in);
			}

			@Override
			protected com.JalnoVo.Parole.codec.WearMessages.Event decodeValue(BinaryReader in) {
				return new com.JalnoVo.Parole.codec.WearMessages.Event(in.owner);
			}

			@Override
			protected void onChanged() {
				stringAdapter = lookupHydrator((short) -29, String.class);
				byteAdapter = lookupHydrator((short) -3, byte.class);
				longAdapter = lookupHydrator((short) -11, long.class);
			}

			@Override
			public void writeValue(ByteWriter out, com.JalnoVo.Parole.codec.WearMessages.Event obj) {
				if (obj == null) throw new NullPointerException();
				stringAdapter.writeValue(out, obj.type);
				byteAdapter.writeValue(out, obj.priority);
				longAdapter.writeValue(out, obj.timestamp);
				stringAdapter.writeValue(out, obj.source);
				stringAdapter.writeValue(out, obj.extra);
			}
		}

		/**
		 * This is the plain Identity hydrator for Registry2 and matches Registry1's values.
		 */
		static class IdentityCodec extends AbstractHydrator<com.JalnoVo.Parole.codec.WearMessages.Identity> {
			private Property<String>	stringAdapter;

			public IdentityCodec() {
				super((short) 8, com.JalnoVo.Parole.codec.WearMessages.Identity.class);
				setMode(FieldKind.REFERENCE);
				mode2 = 8;
				length = 1;
			}

			@Override
			protected void assignValue(BinaryReader in, com.JalnoVo.Parole.codec.WearMessages.Identity obj) {
				obj.deviceId = stringAdapter.readValue(in);
				obj.userId = stringAdapter.readValue(in);
			}

			@Override
			protected com.JalnoVo.Parole.codec.WearMessages.Identity decodeValue(BinaryReader in) {
				return new com.JalnoVo.Parole.codec.WearMessages.Identity(in.owner);
			}

			@Override
			protected void onChanged() {
				stringAdapter = lookupHydrator((short) -29, String.class);
			}

			@Override
			public void writeValue(ByteWriter out, com.JalnoVo.Parole.codec.WearMessages.Identity obj) {
				if (obj == null) throw new NullPointerException();
				stringAdapter.writeValue(out, obj.deviceId);
				stringAdapter.writeValue(out, obj.userId);
			}
		}
	}

	/**
	 * These are the slots whose entries start with 3. This registry adds RawMessage, and gives
	 * PendingResultCodec and ListCodec a second argument of 3 instead of 1.
	 */
	private static class Registry3 extends SlotList {
		public Registry3() {
			addSlot(new SlotEntry(3, 1, (byte) 0) {
				@Override
				public Property<?> createHydrator() {
					return new ConstructorAdapter<SimpleMessage>((short) 1, SimpleMessage.class, FieldKind.REFERENCE,
							1);
				}
			});
			addSlot(new SlotEntry(3, 1, (byte) 0) {
				@Override
				public Property<?> createHydrator() {
					return new CipherStreamCodecV1();
				}
			});
			addSlot(new SlotEntry(3, 1, (byte) 0) {
				@Override
				public Property<?> createHydrator() {
					return new ConstructorAdapter<EmptyVisitor>((short) 3, EmptyVisitor.class, FieldKind.REFERENCE,
							1);
				}
			});
			addSlot(new SlotEntry(3, 1, (byte) 0) {
				@Override
				public Property<?> createHydrator() {
					return new EnvelopeCodec();
				}
			});
			addSlot(new SlotEntry(3, 1, (byte) 0) {
				@Override
				public Property<?> createHydrator() {
					return new DataResponseCodec();
				}
			});
			addSlot(new SlotEntry(3, 1, (byte) 0) {
				@Override
				public Property<?> createHydrator() {
					return new ListenerRegistrationCodec();
				}
			});
			// Only in this registry does PendingResult take 3 as its second argument.
			addSlot(new SlotEntry(3, 3, (byte) 0) {
				@Override
				public Property<?> createHydrator() {
					return new PendingResultCodec();
				}
			});
			addSlot(new SlotEntry(3, 1, (byte) 0) {
				@Override
				public Property<?> createHydrator() {
					return new IdentityCodec();
				}
			});
			addSlot(new SlotEntry(3, 1, (byte) 0) {
				@Override
				public Property<?> createHydrator() {
					return new EventCodec();
				}
			});
			addSlot(new SlotEntry(3, 1, (byte) 0) {
				@Override
				public Property<?> createHydrator() {
					return new IdRecordCodec();
				}
			});
			addSlot(new SlotEntry(3, 2, (byte) 0) {
				@Override
				public Property<?> createHydrator() {
					return new ReplyCodec();
				}
			});
			addSlot(new SlotEntry(3, 2, (byte) 0) {
				@Override
				public Property<?> createHydrator() {
					return new ConnectRequestCodec();
				}
			});
			// RawMessage first appears here, with a 3 that matches the length value in its
			// hydrators.
			addSlot(new SlotEntry(3, 3, (byte) 0) {
				@Override
				public Property<?> createHydrator() {
					return new RawMessageCodec();
				}
			});
			addSlot(new SlotEntry(3, 1, (byte) 0) {
				@Override
				public Property<?> createHydrator() {
					return new LabelCodec();
				}
			});
			addSlot(new SlotEntry(3, 1, (byte) 1) {
				@Override
				public Property<?> createHydrator() {
					return new ConstructorAdapter<SimpleMessage>((short) 1, SimpleMessage.class, FieldKind.REFERENCE,
							1);
				}
			});
			addSlot(new SlotEntry(3, 1, (byte) 1) {
				@Override
				public Property<?> createHydrator() {
					return new CipherStreamCodecV2();
				}
			});
			addSlot(new SlotEntry(3, 1, (byte) 1) {
				@Override
				public Property<?> createHydrator() {
					return new ConstructorAdapter<EmptyVisitor>((short) 3, EmptyVisitor.class, FieldKind.REFERENCE,
							1);
				}
			});
			addSlot(new SlotEntry(3, 1, (byte) 1) {
				@Override
				public Property<?> createHydrator() {
					return new EnvelopeAltCodec();
				}
			});
			addSlot(new SlotEntry(3, 1, (byte) 1) {
				@Override
				public Property<?> createHydrator() {
					return new DataResponseAltCodec();
				}
			});
			addSlot(new SlotEntry(3, 1, (byte) 1) {
				@Override
				public Property<?> createHydrator() {
					return new ListenerRegistrationAltCodec();
				}
			});
			// ListCodec changes to 3 here, in step with PendingResultCodec in the byte-0 run.
			addSlot(new SlotEntry(3, 3, (byte) 1) {
				@Override
				public Property<?> createHydrator() {
					return new ListCodec();
				}
			});
			addSlot(new SlotEntry(3, 1, (byte) 1) {
				@Override
				public Property<?> createHydrator() {
					return new IdentityAltCodec();
				}
			});
			addSlot(new SlotEntry(3, 1, (byte) 1) {
				@Override
				public Property<?> createHydrator() {
					return new EventAltCodec();
				}
			});
			addSlot(new SlotEntry(3, 1, (byte) 1) {
				@Override
				public Property<?> createHydrator() {
					return new IdRecordAltCodec();
				}
			});
			addSlot(new SlotEntry(3, 2, (byte) 1) {
				@Override
				public Property<?> createHydrator() {
					return new ReplyAltCodec();
				}
			});
			addSlot(new SlotEntry(3, 2, (byte) 1) {
				@Override
				public Property<?> createHydrator() {
					return new ConnectRequestAltCodec();
				}
			});
			addSlot(new SlotEntry(3, 3, (byte) 1) {
				@Override
				public Property<?> createHydrator() {
					return new RawMessageAltCodec();
				}
			});
			addSlot(new SlotEntry(3, 1, (byte) 1) {
				@Override
				public Property<?> createHydrator() {
					return new LabelAltCodec();
				}
			});
		}

		/**
		 * Registry3's Alt Label uses mode2 22, the same as Registry1.
		 */
		static class LabelAltCodec extends AbstractHydrator<AccountRefHolders.Label> {
			private Property<Byte>	byteAdapter;
			private Property<String>	stringAdapter;

			public LabelAltCodec() {
				super((short) 166, AccountRefHolders.Label.class);
				setMode(FieldKind.REFERENCE);
				mode2 = 22;
				length = 1;
			}

			@Override
			protected void assignValue(BinaryReader in, AccountRefHolders.Label obj) {
				obj.kind = byteAdapter.readValue(in).byteValue();
				obj.name = stringAdapter.readValue(in);
				obj.caption = stringAdapter.readValue(in);
				obj.text = stringAdapter.readValue(in);
				obj.note = stringAdapter.readValue(in);
				obj.title = stringAdapter.readValue(in);
				obj.state = byteAdapter.readValue(in).byteValue();
				obj.extra = stringAdapter.readValue(in);
			}

			@Override
			protected AccountRefHolders.Label decodeValue(BinaryReader in) {
				return new AccountRefHolders.Label(in.owner);
			}

			@Override
			protected void onChanged() {
				byteAdapter = lookupHydrator((short) -3, byte.class);
				stringAdapter = lookupHydrator((short) -29, String.class);
			}

			@Override
			public void writeValue(ByteWriter out, AccountRefHolders.Label obj) {
				if (obj == null) throw new NullPointerException();
				byteAdapter.writeValue(out, obj.kind);
				stringAdapter.writeValue(out, obj.name);
				stringAdapter.writeValue(out, obj.caption);
				stringAdapter.writeValue(out, obj.text);
				stringAdapter.writeValue(out, obj.note);
				stringAdapter.writeValue(out, obj.title);
				byteAdapter.writeValue(out, obj.state);
				stringAdapter.writeValue(out, obj.extra);
			}
		}

		/**
		 * A RawMessage is written as a byte array and then a string. mode2 is 27 here and 13 in
		 * RawMessageCodec, and length is 3 in both.
		 */
		static class RawMessageAltCodec extends AbstractHydrator<com.JalnoVo.Parole.codec.WearMessages.RawMessage> {
			private Property<byte[]>	bytesAdapter;
			private Property<String>	stringAdapter;

			public RawMessageAltCodec() {
				super((short) 13, com.JalnoVo.Parole.codec.WearMessages.RawMessage.class);
				setMode(FieldKind.REFERENCE);
				mode2 = 27;
				length = 3;
			}

			@Override
			protected void assignValue(BinaryReader in, com.JalnoVo.Parole.codec.WearMessages.RawMessage obj) {
				// The payload bytes come before the key string on both read and write.
				obj.payload = bytesAdapter.readValue(in);
				obj.key = stringAdapter.readValue(in);
			}

			@Override
			protected com.JalnoVo.Parole.codec.WearMessages.RawMessage decodeValue(BinaryReader in) {
				return new com.JalnoVo.Parole.codec.WearMessages.RawMessage(in.owner);
			}

			@Override
			protected void onChanged() {
				bytesAdapter = lookupHydrator((short) -20, byte[].class);
				stringAdapter = lookupHydrator((short) -29, String.class);
			}

			@Override
			public void writeValue(ByteWriter out, com.JalnoVo.Parole.codec.WearMessages.RawMessage obj) {
				if (obj == null) throw new NullPointerException();
				bytesAdapter.writeValue(out, obj.payload);
				stringAdapter.writeValue(out, obj.key);
			}
		}

		/**
		 * This has the same values and layout as Registry2's ConnectRequestAltCodec, but it is a
		 * separate class nested here.
		 */
		static class ConnectRequestAltCodec extends AbstractHydrator<com.JalnoVo.Parole.codec.WearMessages.ConnectRequest> {
			private Property<String>		stringAdapter;
			private Property<Integer>	intAdapter;
			private Property<String[]>	stringArrayAdapter;

			public ConnectRequestAltCodec() {
				super((short) 12, com.JalnoVo.Parole.codec.WearMessages.ConnectRequest.class);
				setMode(FieldKind.REFERENCE);
				mode2 = 25;
				length = 2;
			}

			@Override
			protected void assignValue(BinaryReader in, com.JalnoVo.Parole.codec.WearMessages.ConnectRequest obj) {
				obj.token = stringAdapter.readValue(in);
				obj.code = intAdapter.readValue(in).intValue();
				obj.port = intAdapter.readValue(in).intValue();
				obj.paths = stringArrayAdapter.readValue(in);
				obj.targetId = stringAdapter.readValue(in);
				obj.sourceId = stringAdapter.readValue(in);
			}

			@Override
			protected com.JalnoVo.Parole.codec.WearMessages.ConnectRequest decodeValue(BinaryReader in) {
				return new com.JalnoVo.Parole.codec.WearMessages.ConnectRequest(in.owner);
			}

			@Override
			protected void onChanged() {
				stringAdapter = lookupHydrator((short) -29, String.class);
				intAdapter = lookupHydrator((short) -9, int.class);
				stringArrayAdapter = lookupHydrator((short) -27, String[].class);
			}

			@Override
			public void writeValue(ByteWriter out, com.JalnoVo.Parole.codec.WearMessages.ConnectRequest obj) {
				if (obj == null) throw new NullPointerException();
				stringAdapter.writeValue(out, obj.token);
				intAdapter.writeValue(out, obj.code);
				intAdapter.writeValue(out, obj.port);
				stringArrayAdapter.writeValue(out, obj.paths);
				stringAdapter.writeValue(out, obj.targetId);
				stringAdapter.writeValue(out, obj.sourceId);
			}
		}

		/**
		 * This is the plain RawMessage hydrator, with the payload bytes first and then the key.
		 */
		static class RawMessageCodec extends AbstractHydrator<com.JalnoVo.Parole.codec.WearMessages.RawMessage> {
			private Property<byte[]>	bytesAdapter;
			private Property<String>	stringAdapter;

			public RawMessageCodec() {
				super((short) 13, com.JalnoVo.Parole.codec.WearMessages.RawMessage.class);
				setMode(FieldKind.REFERENCE);
				mode2 = 13;
				length = 3;
			}

			@Override
			protected void assignValue(BinaryReader in, com.JalnoVo.Parole.codec.WearMessages.RawMessage obj) {
				obj.payload = bytesAdapter.readValue(in);
				obj.key = stringAdapter.readValue(in);
			}

			@Override
			protected com.JalnoVo.Parole.codec.WearMessages.RawMessage decodeValue(BinaryReader in) {
				return new com.JalnoVo.Parole.codec.WearMessages.RawMessage(in.owner);
			}

			@Override
			protected void onChanged() {
				bytesAdapter = lookupHydrator((short) -20, byte[].class);
				stringAdapter = lookupHydrator((short) -29, String.class);
			}

			@Override
			public void writeValue(ByteWriter out, com.JalnoVo.Parole.codec.WearMessages.RawMessage obj) {
				if (obj == null) throw new NullPointerException();
				bytesAdapter.writeValue(out, obj.payload);
				stringAdapter.writeValue(out, obj.key);
			}
		}

		/**
		 * This is the plain ConnectRequest hydrator for Registry3 and matches Registry2's.
		 */
		static class ConnectRequestCodec extends AbstractHydrator<com.JalnoVo.Parole.codec.WearMessages.ConnectRequest> {
			private Property<String>		stringAdapter;
			private Property<Integer>	intAdapter;
			private Property<String[]>	stringArrayAdapter;

			public ConnectRequestCodec() {
				super((short) 12, com.JalnoVo.Parole.codec.WearMessages.ConnectRequest.class);
				setMode(FieldKind.REFERENCE);
				mode2 = 12;
				length = 2;
			}

			@Override
			protected void assignValue(BinaryReader in, com.JalnoVo.Parole.codec.WearMessages.ConnectRequest obj) {
				obj.token = stringAdapter.readValue(in);
				obj.code = intAdapter.readValue(in).intValue();
				obj.port = intAdapter.readValue(in).intValue();
				obj.paths = stringArrayAdapter.readValue(in);
				obj.targetId = stringAdapter.readValue(in);
				obj.sourceId = stringAdapter.readValue(in);
			}

			@Override
			protected com.JalnoVo.Parole.codec.WearMessages.ConnectRequest decodeValue(BinaryReader in) {
				return new com.JalnoVo.Parole.codec.WearMessages.ConnectRequest(in.owner);
			}

			@Override
			protected void onChanged() {
				stringAdapter = lookupHydrator((short) -29, String.class);
				intAdapter = lookupHydrator((short) -9, int.class);
				stringArrayAdapter = lookupHydrator((short) -27, String[].class);
			}

			@Override
			public void writeValue(ByteWriter out, com.JalnoVo.Parole.codec.WearMessages.ConnectRequest obj) {
				if (obj == null) throw new NullPointerException();
				stringAdapter.writeValue(out, obj.token);
				intAdapter.writeValue(out, obj.code);
				intAdapter.writeValue(out, obj.port);
				stringArrayAdapter.writeValue(out, obj.paths);
				stringAdapter.writeValue(out, obj.targetId);
				stringAdapter.writeValue(out, obj.sourceId);
			}
		}

		/**
		 * This is the plain Reply hydrator for Registry3 and matches Registry2's.
		 */
		static class ReplyCodec extends AbstractHydrator<com.JalnoVo.Parole.codec.WearMessages.Reply> {
			private Property<String>	stringAdapter;

			public ReplyCodec() {
				super((short) 11, com.JalnoVo.Parole.codec.WearMessages.Reply.class);
				setMode(FieldKind.REFERENCE);
				mode2 = 11;
				length = 2;
			}

			@Override
			protected void assignValue(BinaryReader in, com.JalnoVo.Parole.codec.WearMessages.Reply obj) {
				obj.status = stringAdapter.readValue(in);
				obj.detail = stringAdapter.readValue(in);
			}

			@Override
			protected com.JalnoVo.Parole.codec.WearMessages.Reply decodeValue(BinaryReader in) {
				return new com.JalnoVo.Parole.codec.WearMessages.Reply(in.owner);
			}

			@Override
			protected void onChanged() {
				stringAdapter = lookupHydrator((short) -29, String.class);
			}

			@Override
			public void writeValue(ByteWriter out, com.JalnoVo.Parole.codec.WearMessages.Reply obj) {
				if (obj == null) throw new NullPointerException();
				stringAdapter.writeValue(out, obj.status);
				stringAdapter.writeValue(out, obj.detail);
			}
		}

		/**
		 * This is the plain IdRecord hydrator for Registry3, with mode2 10.
		 */
		static class IdRecordCodec extends AbstractHydrator<com.JalnoVo.Parole.codec.WearMessages.IdRecord> {
			private Property<UUID>	uuidAdapter;
			private Property<String>	stringAdapter;

			public IdRecordCodec() {
				super((short) 10, com.JalnoVo.Parole.codec.WearMessages.IdRecord.class);
				setMode(FieldKind.REFERENCE);
				mode2 = 10;
				length = 1;
			}

			@Override
			protected void assignValue(BinaryReader in, com.JalnoVo.Parole.codec.WearMessages.IdRecord obj) {
				obj.uuid = uuidAdapter.readValue(in);
				obj.label = stringAdapter.readValue(in);
			}

			@Override
			protected com.JalnoVo.Parole.codec.WearMessages.IdRecord decodeValue(BinaryReader in) {
				return new com.JalnoVo.Parole.codec.WearMessages.IdRecord(in.owner);
			}

			@Override
			protected void onChanged() {
				uuidAdapter = lookupHydrator((short) -30, UUID.class);
				stringAdapter = lookupHydrator((short) -29, String.class);
			}

			@Override
			public void writeValue(ByteWriter out, com.JalnoVo.Parole.codec.WearMessages.IdRecord obj) {
				if (obj == null) throw new NullPointerException();
				uuidAdapter.writeValue(out, obj.uuid);
				stringAdapter.writeValue(out, obj.label);
			}
		}

		/**
		 * This is the Alt IdRecord hydrator for Registry3, with mode2 21, as in Registry1.
		 */
		static class IdRecordAltCodec extends AbstractHydrator<com.JalnoVo.Parole.codec.WearMessages.IdRecord> {
			private Property<UUID>	uuidAdapter;
			private Property<String>	stringAdapter;

			public IdRecordAltCodec() {
				super((short) 10, com.JalnoVo.Parole.codec.WearMessages.IdRecord.class);
				setMode(FieldKind.REFERENCE);
				mode2 = 21;
				length = 1;
			}

			@Override
			protected void assignValue(BinaryReader in, com.JalnoVo.Parole.codec.WearMessages.IdRecord obj) {
				obj.uuid = uuidAdapter.readValue(in);
				obj.label = stringAdapter.readValue(in);
			}

			@Override
			protected com.JalnoVo.Parole.codec.WearMessages.IdRecord decodeValue(BinaryReader in) {
				return new com.JalnoVo.Parole.codec.WearMessages.IdRecord(in.owner);
			}

			@Override
			protected void onChanged() {
				uuidAdapter = lookupHydrator((short) -30, UUID.class);
				stringAdapter = lookupHydrator((short) -29, String.class);
			}

			@Override
			public void writeValue(ByteWriter out, com.JalnoVo.Parole.codec.WearMessages.IdRecord obj) {
				if (obj == null) throw new NullPointerException();
				uuidAdapter.writeValue(out, obj.uuid);
				stringAdapter.writeValue(out, obj.label);
			}
		}

		/**
		 * This is the Alt Reply hydrator for Registry3, with mode2 24.
		 */
		static class ReplyAltCodec extends AbstractHydrator<com.JalnoVo.Parole.codec.WearMessages.Reply> {
			private Property<String>	stringAdapter;

			public ReplyAltCodec() {
				super((short) 11, com.JalnoVo.Parole.codec.WearMessages.Reply.class);
				setMode(FieldKind.REFERENCE);
				mode2 = 24;
				length = 2;
			}

			@Override
			protected void assignValue(BinaryReader in, com.JalnoVo.Parole.codec.WearMessages.Reply obj) {
				obj.status = stringAdapter.readValue(in);
				obj.detail = stringAdapter.readValue(in);
			}

			@Override
			protected com.JalnoVo.Parole.codec.WearMessages.Reply decodeValue(BinaryReader in) {
				return new com.JalnoVo.Parole.codec.WearMessages.Reply(in.owner);
			}

			@Override
			protected void onChanged() {
				stringAdapter = lookupHydrator((short) -29, String.class);
			}

			@Override
			public void writeValue(ByteWriter out, com.JalnoVo.Parole.codec.WearMessages.Reply obj) {
				if (obj == null) throw new NullPointerException();
				stringAdapter.writeValue(out, obj.status);
				stringAdapter.writeValue(out, obj.detail);
			}
		}

		/**
		 * This is the Alt Event hydrator for Registry3, with mode2 20, as in Registry1.
		 */
		static class EventAltCodec extends AbstractHydrator<com.JalnoVo.Parole.codec.WearMessages.Event> {
			private Property<String>	stringAdapter;
			private Property<Byte>	byteAdapter;
			private Property<Long>	longAdapter;

			public EventAltCodec() {
				super((short) 9, com.JalnoVo.Parole.codec.WearMessages.Event.class);
				setMode(FieldKind.REFERENCE);
				mode2 = 20;
				length = 1;
			}

			@Override
			protected void assignValue(BinaryReader in, com.JalnoVo.Parole.codec.WearMessages.Event obj) {
				obj.type = stringAdapter.readValue(in);
				obj.priority = byteAdapter.readValue(in).byteValue();
				obj.timestamp = longAdapter.readValue(in).longValue();
				obj.source = stringAdapter.readValue(in);
				obj.extra = stringAdapter.readValue(in);
			}

			@Override
			protected com.JalnoVo.Parole.codec.WearMessages.Event decodeValue(BinaryReader in) {
				return new com.JalnoVo.Parole.codec.WearMessages.Event(in.owner);
			}

			@Override
			protected void onChanged() {
				stringAdapter = lookupHydrator((short) -29, String.class);
				byteAdapter = lookupHydrator((short) -3, byte.class);
				longAdapter = lookupHydrator((short) -11, long.class);
			}

			@Override
			public void writeValue(ByteWriter out, com.JalnoVo.Parole.codec.WearMessages.Event obj) {
				if (obj == null) throw new NullPointerException();
				stringAdapter.writeValue(out, obj.type);
				byteAdapter.writeValue(out, obj.priority);
				longAdapter.writeValue(out, obj.timestamp);
				stringAdapter.writeValue(out, obj.source);
				stringAdapter.writeValue(out, obj.extra);
			}
		}

		/**
		 * This is the Alt Identity hydrator for Registry3, with mode2 19, as in Registry1.
		 */
		static class IdentityAltCodec extends AbstractHydrator<com.JalnoVo.Parole.codec.WearMessages.Identity> {
			private Property<String>	stringAdapter;

			public IdentityAltCodec() {
				super((short) 8, com.JalnoVo.Parole.codec.WearMessages.Identity.class);
				setMode(FieldKind.REFERENCE);
				mode2 = 19;
				length = 1;
			}

			@Override
			protected void assignValue(BinaryReader in, com.JalnoVo.Parole.codec.WearMessages.Identity obj) {
				obj.deviceId = stringAdapter.readValue(in);
				obj.userId = stringAdapter.readValue(in);
			}

			@Override
			protected com.JalnoVo.Parole.codec.WearMessages.Identity decodeValue(BinaryReader in) {
				return new com.JalnoVo.Parole.codec.WearMessages.Identity(in.owner);
			}

			@Override
			protected void onChanged() {
				stringAdapter = lookupHydrator((short) -29, String.class);
			}

			@Override
			public void writeValue(ByteWriter out, com.JalnoVo.Parole.codec.WearMessages.Identity obj) {
				if (obj == null) throw new NullPointerException();
				stringAdapter.writeValue(out, obj.deviceId);
				stringAdapter.writeValue(out, obj.userId);
			}
		}

		/**
		 * This is the plain Label hydrator for Registry3, with mode2 11, as in Registry1.
		 */
		static class LabelCodec extends AbstractHydrator<AccountRefHolders.Label> {
			private Property<Byte>	byteAdapter;
			private Property<String>	stringAdapter;

			public LabelCodec() {
				super((short) 166, AccountRefHolders.Label.class);
				setMode(FieldKind.REFERENCE);
				mode2 = 11;
				length = 1;
			}

			@Override
			protected void assignValue(BinaryReader in, AccountRefHolders.Label obj) {
				obj.kind = byteAdapter.readValue(in).byteValue();
				obj.name = stringAdapter.readValue(in);
				obj.caption = stringAdapter.readValue(in);
				obj.text = stringAdapter.readValue(in);
				obj.note = stringAdapter.readValue(in);
				obj.title = stringAdapter.readValue(in);
				obj.state = byteAdapter.readValue(in).byteValue();
				obj.extra = stringAdapter.readValue(in);
			}

			@Override
			protected AccountRefHolders.Label decodeValue(BinaryReader in) {
				return new AccountRefHolders.Label(in.owner);
			}

			@Override
			protected void onChanged() {
				byteAdapter = lookupHydrator((short) -3, byte.class);
				stringAdapter = lookupHydrator((short) -29, String.class);
			}

			@Override
			public void writeValue(ByteWriter out, AccountRefHolders.Label obj) {
				if (obj == null) throw new NullPointerException();
				byteAdapter.writeValue(out, obj.kind);
				stringAdapter.writeValue(out, obj.name);
				stringAdapter.writeValue(out, obj.caption);
				stringAdapter.writeValue(out, obj.text);
				stringAdapter.writeValue(out, obj.note);
				stringAdapter.writeValue(out, obj.title);
				byteAdapter.writeValue(out, obj.state);
				stringAdapter.writeValue(out, obj.extra);
			}
		}

		/**
		 * This is the plain Event hydrator for Registry3, with mode2 9.
		 */
		static class EventCodec extends AbstractHydrator<com.JalnoVo.Parole.codec.WearMessages.Event> {
			private Property<String>	stringAdapter;
			private Property<Byte>	byteAdapter;
			private Property<Long>	longAdapter;

			public EventCodec() {
				super((short) 9, com.JalnoVo.Parole.codec.WearMessages.Event.class);
				setMode(FieldKind.REFERENCE);
				mode2 = 9;
				length = 1;
			}

			@Override
			protected void assignValue(BinaryReader in, com.JalnoVo.Parole.codec.WearMessages.Event obj) {
				obj.type = stringAdapter.readValue(in);
				obj.priority = byteAdapter.readValue(in).byteValue();
				obj.timestamp = longAdapter.readValue(in).longValue();
				obj.source = stringAdapter.readValue(in);
				obj.extra = stringAdapter.readValue(in);
			}

			@Override
			protected com.JalnoVo.Parole.codec.WearMessages.Event decodeValue(BinaryReader in) {
				return new com.JalnoVo.Parole.codec.WearMessages.Event(in.owner);
			}

			@Override
			protected void onChanged() {
				stringAdapter = lookupHydrator((short) -29, String.class);
				byteAdapter = lookupHydrator((short) -3, byte.class);
				longAdapter = lookupHydrator((short) -11, long.class);
			}

			@Override
			public void writeValue(ByteWriter out, com.JalnoVo.Parole.codec.WearMessages.Event obj) {
				if (obj == null) throw new NullPointerException();
				stringAdapter.writeValue(out, obj.type);
				byteAdapter.writeValue(out, obj.priority);
				longAdapter.writeValue(out, obj.timestamp);
				stringAdapter.writeValue(out, obj.source);
				stringAdapter.writeValue(out, obj.extra);
			}
		}

		/**
		 * This is the plain Identity hydrator for Registry3, with mode2 8.
		 */
		static class IdentityCodec extends AbstractHydrator<com.JalnoVo.Parole.codec.WearMessages.Identity> {
			private Property<String>	stringAdapter;

			public IdentityCodec() {
				super((short) 8, com.JalnoVo.Parole.codec.WearMessages.Identity.class);
				setMode(FieldKind.REFERENCE);
				mode2 = 8;
				length = 1;
			}

			@Override
			protected void assignValue(BinaryReader in, com.JalnoVo.Parole.codec.WearMessages.Identity obj) {
				obj.deviceId = stringAdapter.readValue(in);
				obj.userId = stringAdapter.readValue(in);
			}

			@Override
			protected com.JalnoVo.Parole.codec.WearMessages.Identity decodeValue(BinaryReader in) {
				return new com.JalnoVo.Parole.codec.WearMessages.Identity(in.owner);
			}

			@Override
			protected void onChanged() {
				stringAdapter = lookupHydrator((short) -29, String.class);
			}

			@Override
			public void writeValue(ByteWriter out, com.JalnoVo.Parole.codec.WearMessages.Identity obj) {
				if (obj == null) throw new NullPointerException();
				stringAdapter.writeValue(out, obj.deviceId);
				stringAdapter.writeValue(out, obj.userId);
			}
		}
	}

	@Override
	protected HydratorFactory buildSchema(
			HydratorConfig config) {
		// The config argument is ignored. Every instance gets the shared static factory.
		return schema;
	}

	/**
	 * The two source filters are set together by setSource. The two page filters are set together
	 * by setPageSource or applyPages.
	 */
	private com.JalnoVo.Parole.codec.CipherStream	primarySource;
	private com.JalnoVo.Parole.codec.CipherStream	secondarySource;
	private com.JalnoVo.Parole.codec.CipherStream	pagesPrimary;
	private com.JalnoVo.Parole.codec.CipherStream	pagesSecondary;

	public PagedResponse(
			BlobStore store)
			throws IOException {
		super(store);
	}

	public static Filter getPrimarySource(
			Session ses) {
		// Any session that is not a PagedResponse yields null instead of an exception.
		if (ses instanceof PagedResponse)
			return ((PagedResponse) ses).primarySource;
		return null;
	}

	@Override
	protected Persistent createBodyCodec() {
		return new SimpleMessage(this);
	}

	/**
	 * This returns null until a page source has been set, and after it has been cleared.
	 */
	public CipherStream getPagesPrimary() {
		return pagesPrimary;
	}

	public Filter getPagesSecondary() {
		// Falls back to the secondary source when no paging filter is set
		return (pagesSecondary != null) ? pagesSecondary : secondarySource;
	}

	public void setSource(
			RsaKey key) {
		// A null key leaves any sources set earlier untouched. It does not clear them.
		if (key == null)
			return;
		// Both filters use the same key and differ only in the boolean flag, false for primary and
		// true for secondary.
		primarySource = new CipherStream(this, key, false);
		secondarySource = new CipherStream(this, key, true);
	}

	static void applyPages(
			Session ses,
			CipherStream key) {
		// Other session types are ignored, so callers need not check the type first.
		if (!(ses instanceof PagedResponse))
			return;
		PagedResponse sr = (PagedResponse) ses;
		sr.pagesPrimary = key;
		// A null key clears both page filters. Otherwise the secondary filter is derived from the
		// same stream with algId 4.
		if (key == null)
			sr.pagesSecondary = null;
		else
			sr.pagesSecondary = key.withAlgId(4);
	}

	public void setPageSource(
			RsaKey key) {
		// A public or null key clears both page filters. Only a key that is not public sets them.
		if (key == null || key.isPublic()) {
			pagesPrimary = null;
			pagesSecondary = null;
		} else {
			// The primary filter gets a copy of the key and algId 3. The secondary filter gets the
			// key itself and algId 4, the same algId applyPages derives.
			pagesPrimary = new CipherStream(this, key.copy(), false, 3);
			pagesSecondary = new CipherStream(this, key, false, 4);
		}
	}
}
