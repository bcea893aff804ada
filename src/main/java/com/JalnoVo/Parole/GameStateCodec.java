/*
 * Serializes and rebuilds Node2 objects field by field. defineProperties resolves one property per
 * value kind. writeValue emits the Persistent parent part and then thirty fields, and assignValue
 * reads them back in the same order into a Node2 that newInstance creates from the reader's
 * options. Many properties serve several fields, so position in the sequence is the only thing
 * linking a value to its field. A change to one method must be mirrored in the other.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Property;
import app.serial.Session;
import app.serial.TypedList;

import java.util.UUID;

class GameStateCodec extends AbstractHydrator<Node2> {
  private Property<Payload2> stateSet;
  private Property<LazyValue<byte[]>> payload;
  private Property<PersistentList<RuleHolder>> events;
  private Property<TypedList<Snapshot>> vehicles;
  private Property<UUID> guid;
  private Property<DateTime> position;
  private Property<Boolean> flag;
  private Property<Integer> counter;
  private Property<Byte> code;
  private Property<SeatPosition> seat;
  private Property<String> label;
  private Property<PersistentList<Node2>> lane;
  private Property<NumberFormat> format;
  private Property<Session.Ref<Node2>> primaryRef;
  private Property<Session.Ref<Link>> secondaryRef;
  private Property<SortOrder> status;
  private Property<ListGroup> driver;

  public GameStateCodec() {
    super((short) 2, Node2.class);
    setMode(FieldKind.REFERENCE);
    mode2 = 2;
    length = 6;
  }

  @Override
  protected void defineProperties() {
    attach(lookupHydrator((short) -36, Persistent.class));

    vehicles = lookupHydrator((short) -37, TypedList.class);

    guid = lookupHydrator((short) -30, UUID.class);

    position = lookupHydrator((short) -55, DateTime.class);

    // flag is shared by enabled, locked, hidden and dirty, in that stream order.
    flag = lookupHydrator((short) -1, Boolean.TYPE);

    // counter carries count, width and depth.
    counter = lookupHydrator((short) -9, Integer.TYPE);

    // The result is not stored; color and highlight go through writeNested and readNested instead.
    lookupHydrator((short) 3, Rgba.class);

    code = lookupHydrator((short) -3, Byte.TYPE);

    seat = lookupHydrator((short) 16, SeatPosition.class);

    label = lookupHydrator((short) -29, String.class);

    // lane is reused for three lists: children, linkedNodes and pending.
    lane = lookupHydrator((short) -33, PersistentList.class);

    format = lookupHydrator((short) 17, NumberFormat.class);

    // primaryRef carries parentRef, siblingRef and anchorRef. secondaryRef is looked up with the
    // same arguments but is used only for ownerRef.
    primaryRef = lookupHydrator((short) -34, Session.Ref.class);

    secondaryRef = lookupHydrator((short) -34, Session.Ref.class);

    status = lookupHydrator((short) 18, SortOrder.class);

    driver = lookupHydrator((short) 22, ListGroup.class);

    stateSet = lookupHydrator((short) 7, Payload2.class);

    payload = lookupHydrator((short) -45, LazyValue.class);

    events = lookupHydrator((short) -33, PersistentList.class);
  }

  @Override
  public void writeValue(ByteWriter writer, Node2 node) {
    if (node == null) {
      throw new NullPointerException();
    }
    parentProperty().writeObject(writer, node);

    vehicles.writeValue(writer, node.snapshots);

    guid.writeValue(writer, node.uuid);

    position.writeValue(writer, node.timestamp);

    flag.writeValue(writer, Boolean.valueOf(node.enabled));

    flag.writeValue(writer, Boolean.valueOf(node.locked));

    counter.writeValue(writer, Integer.valueOf(node.count));

    // color is written as a nested value here, between count and width, so readNested must be
    // called at the same point on read.
    super.writeNested(writer, node.color);

    counter.writeValue(writer, Integer.valueOf(node.width));

    // kind is boxed as a Byte, so it travels through the single-byte property.
    code.writeValue(writer, Byte.valueOf(node.kind));

    guid.writeValue(writer, node.sourceUuid);

    seat.writeValue(writer, node.seat);

    label.writeValue(writer, node.title);

    lane.writeValue(writer, node.children);

    flag.writeValue(writer, Boolean.valueOf(node.hidden));

    position.writeValue(writer, node.createdAt);

    format.writeValue(writer, node.format);

    primaryRef.writeValue(writer, node.parentRef);

    secondaryRef.writeValue(writer, node.ownerRef);

    status.writeValue(writer, node.sortOrder);

    counter.writeValue(writer, Integer.valueOf(node.depth));

    primaryRef.writeValue(writer, node.siblingRef);

    driver.writeValue(writer, node.group);

    lane.writeValue(writer, node.linkedNodes);

    lane.writeValue(writer, node.pending);

    primaryRef.writeValue(writer, node.anchorRef);

    stateSet.writeValue(writer, node.payload);

    payload.writeValue(writer, node.blob);

    events.writeValue(writer, node.rules);

    super.writeNested(writer, node.highlight);

    flag.writeValue(writer, Boolean.valueOf(node.dirty));
  }

  @Override
  protected void assignValue(BinaryReader reader, Node2 node) {
    node.snapshots = vehicles.readValue(reader);

    node.uuid = guid.readValue(reader);

    node.timestamp = position.readValue(reader);

    node.enabled = flag.readValue(reader).booleanValue();

    node.locked = flag.readValue(reader).booleanValue();

    node.count = counter.readValue(reader).intValue();

    // The cast expects an Rgba, as written for color; highlight is read the same way near the end.
    node.color = ((Rgba)super.readNested(reader));

    node.width = counter.readValue(reader).intValue();

    node.kind = code.readValue(reader).byteValue();

    node.sourceUuid = guid.readValue(reader);

    node.seat = seat.readValue(reader);

    node.title = label.readValue(reader);

    node.children = lane.readValue(reader);

    node.hidden = flag.readValue(reader).booleanValue();

    node.createdAt = position.readValue(reader);

    node.format = format.readValue(reader);

    node.parentRef = primaryRef.readValue(reader);

    node.ownerRef = secondaryRef.readValue(reader);

    node.sortOrder = status.readValue(reader);

    node.depth = counter.readValue(reader).intValue();

    node.siblingRef = primaryRef.readValue(reader);

    node.group = driver.readValue(reader);

    node.linkedNodes = lane.readValue(reader);

    node.pending = lane.readValue(reader);

    node.anchorRef = primaryRef.readValue(reader);

    node.payload = stateSet.readValue(reader);

    node.blob = payload.readValue(reader);

    node.rules = events.readValue(reader);

    node.highlight = ((Rgba)super.readNested(reader));

    // dirty is the final field, so reading it last keeps the reader aligned with the write
    // sequence.
    node.dirty = flag.readValue(reader).booleanValue();
  }

  @Override
  protected Node2 newInstance(BinaryReader reader) {
    return new Node2(reader.options);
  }
}
