/*
 * Session backed by a BlobStore whose root object is a PageList. Every instance shares one
 * HydratorFactory, built once in the static block. Its config registers PageList, PageData and the
 * TypeRegistry slot list of codecs. payloadOf gives callers the root list, or null for any other
 * kind of session.
 */
package com.JalnoVo.Parole.pages;

import app.serial.AccessMode;
import app.serial.BlobStore;
import app.serial.ConstructorAdapter;
import app.serial.FieldKind;
import app.serial.HydratorConfig;
import app.serial.HydratorFactory;
import app.serial.Persistent;
import app.serial.Property;
import app.serial.Session;
import app.serial.SlotList;

import java.io.IOException;

public class ParoleMessage extends Session {
	private static HydratorFactory schema;
	/**
	 * Declared before the static block so that it already exists when addConverter receives it;
	 * static initializers run in textual order.
	 */
	private static final TypeRegistry registry = new TypeRegistry();
	
	static {
		HydratorConfig cfg = new HydratorConfig();
		cfg.defaultDepth = 434521;
		cfg.version = 1;
		cfg.revision = 1;
		cfg.mode = AccessMode.PRODUCTION;
		cfg.addType(PageList.class);
		cfg.addType(PageData.class);
		cfg.addConverter(registry);
		schema = new HydratorFactory(cfg);
	}
	public ParoleMessage(BlobStore blobs) throws IOException {
		super(blobs);
	}

	public static PageList payloadOf(Session session) {
		PageList listing = null;
		if (session instanceof ParoleMessage)
			listing = (PageList) ((ParoleMessage)session).getRoot();
		return listing;
	}

	@Override
	protected HydratorFactory getFactory(HydratorConfig config) { return schema; }

	@Override
	protected Persistent createRoot() {
		return new PageList(this);
	}

	/**
	 * Supplies four codec slots: PageListCodec and PageDataCodecV1 with a byte of 0, and a
	 * constructor-only PageList adapter and PageDataCodecV2 with a byte of 1.
	 */
	private static class TypeRegistry extends SlotList {
		public TypeRegistry() {
			addSlot(new SlotList.SlotEntry(1, 1, (byte) 0) {
				@Override
				public Property<?> createHydrator() {
					return new PageListCodec();
				}
			});
			addSlot(new SlotList.SlotEntry(1, 1, (byte) 0) {
				@Override
				public Property<?> createHydrator() {
					return new PageDataCodecV1();
				}
			});
			addSlot(new SlotList.SlotEntry(1, 1, (byte)1) {
				@Override
				public Property<?> createHydrator() {
					return new ConstructorAdapter<>((short) 1, PageList.class, FieldKind.REFERENCE, 1);
				}
			});
			addSlot(new SlotList.SlotEntry(1, 1, (byte)0x1) {
				@Override
				public Property<?> createHydrator() {
					return new PageDataCodecV2();
				}
			});

		}
	}

}
