/*
 * Writes and reads a Document as a fixed sequence of values after its Persistent base part.
 * initFields looks up one Property per value type, and several fields share a Property of the same
 * type, so the stream carries no field names and each value is known only by its position.
 * writeValue and configure must therefore list the same fields in the same order; inserting,
 * removing or swapping a line in one without the other shifts every later field.
 */
package com.JalnoVo.Parole;

import java.util.UUID;

import com.JalnoVo.Parole.ArticleData.SectionItem;
import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Filter;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Property;
import app.serial.Session.Ref;

class DocumentSerializer extends AbstractHydrator<Document> {

	/**
	 * Each Property is a codec for one value type rather than for one field; for example count
	 * serves version, count, revision, size and extent, and links serves rootNode, parentNode,
	 * firstNode and lastNode.
	 */
	private Property<Ref<HolderTypes>> subItems;
	private Property<byte[]> payload;
	private Property<Ref<NodeContainer>> children;
	private Property<Ref<ElementChain>> extras;
	private Property<Document.DocumentOptions> state;
	private Property<PersistentList<Link>> chunksA;
	private Property<PersistentList<Node2>> chunksB;
	private Property<PersistentList<Filter>> chunksC;
	private Property<Ref<SessionManager>> parents;
	private Property<Ref<Node2>> links;
	private Property<java.lang.Integer> count;
	private Property<String> title;
	private Property<Ref<ItemSet2>> sources;
	private Property<java.util.UUID> id;
	private Property<Ref<PaddedKeyEncryptor>> owners;
	private Property<Ref<CipherStream>> refsB;
	private Property<Ref<SectionItem>> markers;
	private Property<PersistentList<Profile>> timestamps;
	private Property<Ref<Link>> groups;
	private Property<Ref<MailIdentity>> notes;
	private Property<Byte> code;
	private Property<Boolean> enabledFlag;

	public DocumentSerializer() {
		super((short) 1, Document.class);
		setKind(FieldKind.REFERENCE);
		mode2 = 1;
		length = 6;
	}

	@Override
	protected void initFields() {
		// The Persistent hydrator is attached here, and writeValue begins with baseHydrator(), so
		// the inherited state comes before all Document fields.
		attach(super.lookupHydrator((short) -36, Persistent.class));
		parents = lookupHydrator((short) -34, Ref.class);
		links = lookupHydrator((short) -34, Ref.class);
		count = lookupHydrator((short) -9, int.class);
		title = lookupHydrator((short) -29, String.class);
		sources = lookupHydrator((short) -34, Ref.class);
		id = lookupHydrator((short) -30, UUID.class);
		owners = lookupHydrator((short) -34, Ref.class);
		refsB = lookupHydrator((short) -34, Ref.class);
		markers = lookupHydrator((short) -34, Ref.class);
		timestamps = lookupHydrator((short) -33, PersistentList.class);
		groups = lookupHydrator((short) -34, Ref.class);
		notes = lookupHydrator((short) -34, Ref.class);
		code = lookupHydrator((short) -3, byte.class);
		enabledFlag = lookupHydrator((short) -1, boolean.class);
		subItems = lookupHydrator((short) -34, Ref.class);
		payload = lookupHydrator((short) -20, byte[].class);
		children = lookupHydrator((short) -34, Ref.class);
		extras = lookupHydrator((short) -34, Ref.class);
		state = lookupHydrator((short) 116, Document.DocumentOptions.class);
		chunksA = lookupHydrator((short) -33, PersistentList.class);
		chunksB = lookupHydrator((short) -33, PersistentList.class);
		chunksC = lookupHydrator((short) -33, PersistentList.class);
	}

	@Override
	public void writeValue(ByteWriter writer, Document value) {
		// A null document throws before anything reaches the writer, so this method leaves no
		// partial record.
		if (value == null)
			throw new NullPointerException();
		baseHydrator().writeObject(writer, value);
		parents.writeValue(writer, value.sessionRef);
		links.writeValue(writer, value.rootNode);
		count.writeValue(writer, value.version);
		title.writeValue(writer, value.title);
		sources.writeValue(writer, value.itemSet);
		count.writeValue(writer, value.count);
		id.writeValue(writer, value.uuid);
		owners.writeValue(writer, value.encryptorRef);
		refsB.writeValue(writer, value.cipherRef);
		markers.writeValue(writer, value.sectionRef);
		count.writeValue(writer, value.revision);
		timestamps.writeValue(writer, value.profiles);
		groups.writeValue(writer, value.accountRef);
		notes.writeValue(writer, value.groupRef);
		// mode, level and kind are narrowed to a byte before writing; a value outside -128 to 127
		// wraps, so 200 is written as -56 and read back as -56.
		code.writeValue(writer, (byte) value.mode);
		enabledFlag.writeValue(writer, value.visible);
		subItems.writeValue(writer, value.holderRef);
		code.writeValue(writer, (byte) value.level);
		enabledFlag.writeValue(writer, value.dirty);
		links.writeValue(writer, value.parentNode);
		payload.writeValue(writer, value.data);
		children.writeValue(writer, value.containerRef);
		markers.writeValue(writer, value.altSectionRef);
		extras.writeValue(writer, value.chainRef);
		state.writeValue(writer, value.indexedValue);
		chunksA.writeValue(writer, value.accountList);
		// size sits between accountList and nodeList; moving it here alone would make configure
		// read list data as an int.
		count.writeValue(writer, value.size);
		chunksB.writeValue(writer, value.nodeList);
		links.writeValue(writer, value.firstNode);
		links.writeValue(writer, value.lastNode);
		owners.writeValue(writer, value.keyRef);
		refsB.writeValue(writer, value.cipherKey);
		// filterList, the last list, is followed by kind and extent, the final two values of a
		// document record.
		chunksC.writeValue(writer, value.filterList);
		code.writeValue(writer, (byte) value.kind);
		count.writeValue(writer, value.extent);
	}

	@Override
	protected void configure(BinaryReader reader, Document out) {
		// Reads mirror the writes above one for one; the order here is the wire order, e.g. the
		// third int read becomes revision only because revision was the third int written.
		out.sessionRef = parents.readValue(reader);
		out.rootNode = links.readValue(reader);
		out.version = count.readValue(reader);
		out.title = title.readValue(reader);
		out.itemSet = sources.readValue(reader);
		out.count = count.readValue(reader);
		out.uuid = id.readValue(reader);
		out.encryptorRef = owners.readValue(reader);
		out.cipherRef = refsB.readValue(reader);
		out.sectionRef = markers.readValue(reader);
		out.revision = count.readValue(reader);
		out.profiles = timestamps.readValue(reader);
		out.accountRef = groups.readValue(reader);
		out.groupRef = notes.readValue(reader);
		// The Byte from code is unboxed and cast back, so mode, level and kind receive the
		// possibly wrapped value written earlier.
		out.mode = (byte) code.readValue(reader);
		out.visible = enabledFlag.readValue(reader);
		out.holderRef = subItems.readValue(reader);
		out.level = (byte) code.readValue(reader);
		out.dirty = enabledFlag.readValue(reader);
		out.parentNode = links.readValue(reader);
		out.data = payload.readValue(reader);
		out.containerRef = children.readValue(reader);
		out.altSectionRef = markers.readValue(reader);
		out.chainRef = extras.readValue(reader);
		out.indexedValue = state.readValue(reader);
		out.accountList = chunksA.readValue(reader);
		out.size = count.readValue(reader);
		out.nodeList = chunksB.readValue(reader);
		out.firstNode = links.readValue(reader);
		out.lastNode = links.readValue(reader);
		out.keyRef = owners.readValue(reader);
		out.cipherKey = refsB.readValue(reader);
		out.filterList = chunksC.readValue(reader);
		out.kind = (byte) code.readValue(reader);
		out.extent = count.readValue(reader);
	}

	@Override
	protected Document readValue2(BinaryReader reader) {
		// Only constructs an empty Document from the reader's options; its fields are assigned in
		// configure.
		return new Document(reader.options);
	}
}
