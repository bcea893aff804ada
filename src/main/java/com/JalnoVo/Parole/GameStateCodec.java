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

/**
 * Codec for Node2. The stream is purely positional: writeValue and assignValue must list the
 * fields in exactly the same order, and any added field belongs at the same spot in both.
 */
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
  private Property<NumberFormat> mode4;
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
    // The base type's fields come first in the stream, ahead of everything below.
    attach(lookupHydrator((short) -36, Persistent.class));

    vehicles = lookupHydrator((short) -37, TypedList.class);

    guid = lookupHydrator((short) -30, UUID.class);

    position = lookupHydrator((short) -55, DateTime.class);

    flag = lookupHydrator((short) -1, Boolean.TYPE);

    counter = lookupHydrator((short) -9, Integer.TYPE);

    // Registered only so that the nested Rgba values in color and highlight can be written and
    // read through writeNested and readNested.
    lookupHydrator((short) 3, Rgba.class);

    code = lookupHydrator((short) -3, Byte.TYPE);

    seat = lookupHydrator((short) 16, SeatPosition.class);

    label = lookupHydrator((short) -29, String.class);

    lane = lookupHydrator((short) -33, PersistentList.class);

    mode4 = lookupHydrator((short) 17, NumberFormat.class);

    // primaryRef and secondaryRef share a tag but differ in target type; parentRef, siblingRef and
    // anchorRef all go through primaryRef.
    primaryRef = lookupHydrator((short) -34, Session.Ref.class);

    secondaryRef = lookupHydrator((short) -34, Session.Ref.class);

    status = lookupHydrator((short) 18, SortOrder.class);

    driver = lookupHydrator((short) 22, ListGroup.class);

    stateSet = lookupHydrator((short) 7, Payload2.class);

    payload = lookupHydrator((short) -45, LazyValue.class);

    events = lookupHydrator((short) -33, PersistentList.class);
  }

  @Override
  public void writeValue(ByteWriter writer, Node2 newNode2) {
    if (newNode2 == null) {
      throw new NullPointerException();
    }
    // Field order from here on is the wire format; the Boolean and Integer properties are each
    // reused for several fields, so only position tells them apart.
    parentProperty().writeObject(writer, newNode2);

    vehicles.writeValue(writer, newNode2.snapshots);

    guid.writeValue(writer, newNode2.uuid);

    position.writeValue(writer, newNode2.timestamp);

    flag.writeValue(writer, Boolean.valueOf(newNode2.enabled));

    flag.writeValue(writer, Boolean.valueOf(newNode2.locked));

    counter.writeValue(writer, Integer.valueOf(newNode2.count));

    // Nested value between count and width; it must stay at this position in both methods.
    super.writeNested(writer, newNode2.color);

    counter.writeValue(writer, Integer.valueOf(newNode2.width));

    code.writeValue(writer, Byte.valueOf(newNode2.kind));

    guid.writeValue(writer, newNode2.sourceUuid);

    seat.writeValue(writer, newNode2.seat);

    label.writeValue(writer, newNode2.title);

    lane.writeValue(writer, newNode2.children);

    flag.writeValue(writer, Boolean.valueOf(newNode2.hidden));

    position.writeValue(writer, newNode2.createdAt);

    mode4.writeValue(writer, newNode2.format);

    primaryRef.writeValue(writer, newNode2.parentRef);

    secondaryRef.writeValue(writer, newNode2.ownerRef);

    status.writeValue(writer, newNode2.sortOrder);

    counter.writeValue(writer, Integer.valueOf(newNode2.depth));

    primaryRef.writeValue(writer, newNode2.siblingRef);

    driver.writeValue(writer, newNode2.group);

    lane.writeValue(writer, newNode2.linkedNodes);

    lane.writeValue(writer, newNode2.pending);

    primaryRef.writeValue(writer, newNode2.anchorRef);

    stateSet.writeValue(writer, newNode2.payload);

    payload.writeValue(writer, newNode2.blob);

    events.writeValue(writer, newNode2.rules);

    super.writeNested(writer, newNode2.highlight);

    flag.writeValue(writer, Boolean.valueOf(newNode2.dirty));
  }

  @Override
  protected void assignValue(BinaryReader reader, Node2 newNode2) {
    // Mirrors writeValue one for one; a read out of order shifts every later field.
    newNode2.snapshots = vehicles.readValue(reader);

    newNode2.uuid = guid.readValue(reader);

    newNode2.timestamp = position.readValue(reader);

    newNode2.enabled = flag.readValue(reader).booleanValue();

    newNode2.locked = flag.readValue(reader).booleanValue();

    newNode2.count = counter.readValue(reader).intValue();

    // The cast assumes the nested value at this position is always an Rgba, as writeValue puts it
    // there.
    newNode2.color = ((Rgba)super.readNested(reader));

    newNode2.width = counter.readValue(reader).intValue();

    newNode2.kind = code.readValue(reader).byteValue();

    newNode2.sourceUuid = guid.readValue(reader);

    newNode2.seat = seat.readValue(reader);

    newNode2.title = label.readValue(reader);

    newNode2.children = lane.readValue(reader);

    newNode2.hidden = flag.readValue(reader).booleanValue();

    newNode2.createdAt = position.readValue(reader);

    newNode2.format = mode4.readValue(reader);

    newNode2.parentRef = primaryRef.readValue(reader);

    newNode2.ownerRef = secondaryRef.readValue(reader);

    newNode2.sortOrder = status.readValue(reader);

    newNode2.depth = counter.readValue(reader).intValue();

    newNode2.siblingRef = primaryRef.readValue(reader);

    newNode2.group = driver.readValue(reader);

    newNode2.linkedNodes = lane.readValue(reader);

    newNode2.pending = lane.readValue(reader);

    newNode2.anchorRef = primaryRef.readValue(reader);

    newNode2.payload = stateSet.readValue(reader);

    newNode2.blob = payload.readValue(reader);

    newNode2.rules = events.readValue(reader);

    newNode2.highlight = ((Rgba)super.readNested(reader));

    newNode2.dirty = flag.readValue(reader).booleanValue();
  }

  @Override
  protected Node2 newInstance(BinaryReader reader) {
    return new Node2(reader.options);
  }
}
