package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;
import app.serial.Segment;
import app.serial.Session;

/**
 * The codecs of the undo records that UndoStack (HolderTypes) keeps in its entries list: the entry
 * (key 44), which holds its edit with the edit's own key ahead of it, and the two edits, a content
 * item removed (key 45) and a node removed (key 47), on their base Edit (key 49), which stores
 * nothing.
 */
final class UndoRecordCodecs {

	private UndoRecordCodecs() {
	}

	static class EntryCodec extends AbstractHydrator<HolderTypes.Entry> {
		public EntryCodec() {
			super((short) 44, HolderTypes.Entry.class);
			setKind(FieldKind.REFERENCE);
			mode2 = 41;
			length = 6;
		}

		@Override
		public void writeValue(ByteWriter out, HolderTypes.Entry entry) {
			if (entry == null) throw new NullPointerException();
			writePolymorphic(out, entry.action);
		}

		@Override
		protected void configure(BinaryReader in, HolderTypes.Entry entry) {
			entry.action = readPolymorphic(in);
		}

		@Override
		protected HolderTypes.Entry newInstance(BinaryReader in) {
			return new HolderTypes.Entry(in.tag);
		}
	}

	static class RemoveEditCodec extends AbstractHydrator<HolderTypes.RemoveEdit> {
		private Property<Session.Ref<Node2>> parentField;
		private Property<Session.Ref<Segment>> slotField;
		private Property<Integer> indexField;
		private Property<LazyValue<MimeContent>> childrenField;

		public RemoveEditCodec() {
			super((short) 45, HolderTypes.RemoveEdit.class);
			setKind(FieldKind.REFERENCE);
			mode2 = 42;
			length = 6;
		}

		@Override
		protected void defineFields() {
			setBase(property((short) 49, HolderTypes.Edit.class));
			parentField = lookupHydrator((short) -34, Session.Ref.class);
			slotField = lookupHydrator((short) -34, Session.Ref.class);
			indexField = lookupHydrator((short) -9, int.class);
			childrenField = lookupHydrator((short) -45, LazyValue.class);
		}

		@Override
		public void writeValue(ByteWriter out, HolderTypes.RemoveEdit edit) {
			if (edit == null) throw new NullPointerException();
			getBase().writeFields(out, edit);
			parentField.writeValue(out, edit.parent);
			slotField.writeValue(out, edit.slot);
			indexField.writeValue(out, edit.index);
			childrenField.writeValue(out, edit.children);
		}

		@Override
		protected void configure(BinaryReader in, HolderTypes.RemoveEdit edit) {
			edit.parent = parentField.readValue(in);
			edit.slot = slotField.readValue(in);
			edit.index = indexField.readValue(in);
			edit.children = childrenField.readValue(in);
		}

		@Override
		protected HolderTypes.RemoveEdit newInstance(BinaryReader in) {
			return new HolderTypes.RemoveEdit(in.tag);
		}
	}

	static class InsertEditCodec extends AbstractHydrator<HolderTypes.InsertEdit> {
		private Property<Session.Ref<Node2>> nodeField;
		private Property<Session.Ref<Node2>> parentField;
		private Property<Integer> indexField;

		public InsertEditCodec() {
			super((short) 47, HolderTypes.InsertEdit.class);
			setKind(FieldKind.REFERENCE);
			mode2 = 44;
			length = 6;
		}

		@Override
		protected void defineFields() {
			setBase(property((short) 49, HolderTypes.Edit.class));
			nodeField = lookupHydrator((short) -34, Session.Ref.class);
			parentField = lookupHydrator((short) -34, Session.Ref.class);
			indexField = lookupHydrator((short) -9, int.class);
		}

		@Override
		public void writeValue(ByteWriter out, HolderTypes.InsertEdit edit) {
			if (edit == null) throw new NullPointerException();
			getBase().writeFields(out, edit);
			// parent is the removed node, oldChildren its former parent (see InsertEdit)
			nodeField.writeValue(out, edit.parent);
			parentField.writeValue(out, edit.oldChildren);
			indexField.writeValue(out, edit.index);
		}

		@Override
		protected void configure(BinaryReader in, HolderTypes.InsertEdit edit) {
			edit.parent = nodeField.readValue(in);
			edit.oldChildren = parentField.readValue(in);
			edit.index = indexField.readValue(in);
		}

		@Override
		protected HolderTypes.InsertEdit newInstance(BinaryReader in) {
			return new HolderTypes.InsertEdit(in.tag);
		}
	}
}
