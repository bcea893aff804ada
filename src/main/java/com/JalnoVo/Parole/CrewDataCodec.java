/*
 * Serializes and rebuilds Profile objects. writeValue first writes the Persistent parent part and
 * then thirteen fields, and assignValue reads them back in the same sequence into a Profile that
 * newInstance builds from the reader's options. Properties are shared by value kind rather than by
 * field. The stream therefore carries no field names, and any reordering on one side must be
 * matched on the other.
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

import java.util.UUID;

class CrewDataCodec extends AbstractHydrator<Profile> {
  private Property<LazyValue<String>> names;
  private Property<DateTime> owner;
  private Property<LazyValue<Profile.PeerInfo>> roles;
  private Property<Boolean> active;
  private Property<PersistentList<ProfileRecord>> slot;
  private Property<UUID> guid;
  private Property<Long> timestamp;
  private Property<Session.Ref<Link>> crewRef;
  private Property<LazyValue<Profile.Link>> notes;

  public CrewDataCodec() {
    super((short) 153, Profile.class);
    setMode(FieldKind.REFERENCE);
    mode2 = 150;
    length = 6;
  }

  @Override
  protected void defineProperties() {
    attach(lookupHydrator((short) -36, Persistent.class));

    // names, roles and notes are each looked up with the same short and LazyValue.class; they
    // differ only in which Profile field they are used for.
    names = lookupHydrator((short) -45, LazyValue.class);

    owner = lookupHydrator((short) -55, DateTime.class);

    roles = lookupHydrator((short) -45, LazyValue.class);

    // active carries three booleans in turn: archived, synced and reminderSent.
    active = lookupHydrator((short) -1, Boolean.TYPE);

    slot = lookupHydrator((short) -33, PersistentList.class);

    guid = lookupHydrator((short) -30, UUID.class);

    timestamp = lookupHydrator((short) -11, Long.TYPE);

    crewRef = lookupHydrator((short) -34, Session.Ref.class);

    notes = lookupHydrator((short) -45, LazyValue.class);

    // The result is discarded; subscription is written and read through writeNested and
    // readNested.
    lookupHydrator((short) 159, Profile.Subscription.class);
  }

  @Override
  public void writeValue(ByteWriter writer, Profile newProfile) {
    if (newProfile == null) {
      throw new NullPointerException();
    }
    parentProperty().writeObject(writer, newProfile);

    names.writeValue(writer, newProfile.label);

    owner.writeValue(writer, newProfile.syncedAt);

    roles.writeValue(writer, newProfile.peerRef);

    active.writeValue(writer, Boolean.valueOf(newProfile.archived));

    slot.writeValue(writer, newProfile.linkedItems);

    // owner is reused for updatedAt, so the stream holds syncedAt and updatedAt as two DateTime
    // values, with peerRef, archived and linkedItems between them.
    owner.writeValue(writer, newProfile.updatedAt);

    active.writeValue(writer, Boolean.valueOf(newProfile.synced));

    guid.writeValue(writer, newProfile.deviceId);

    // The primitive long is boxed for the property, and assignValue unboxes it again with
    // longValue().
    timestamp.writeValue(writer, Long.valueOf(newProfile.pendingTimeout));

    crewRef.writeValue(writer, newProfile.ownerRef);

    notes.writeValue(writer, newProfile.route);

    active.writeValue(writer, Boolean.valueOf(newProfile.reminderSent));

    super.writeNested(writer, newProfile.subscription);
  }

  @Override
  protected void assignValue(BinaryReader reader, Profile newProfile) {
    newProfile.label = names.readValue(reader);

    newProfile.syncedAt = owner.readValue(reader);

    newProfile.peerRef = roles.readValue(reader);

    newProfile.archived = active.readValue(reader).booleanValue();

    newProfile.linkedItems = slot.readValue(reader);

    newProfile.updatedAt = owner.readValue(reader);

    newProfile.synced = active.readValue(reader).booleanValue();

    newProfile.deviceId = guid.readValue(reader);

    newProfile.pendingTimeout = timestamp.readValue(reader).longValue();

    newProfile.ownerRef = crewRef.readValue(reader);

    newProfile.route = notes.readValue(reader);

    newProfile.reminderSent = active.readValue(reader).booleanValue();

    // This is the last value in the stream, matching the final writeNested call; the cast expects
    // a Profile.Subscription.
    newProfile.subscription = ((Profile.Subscription)super.readNested(reader));
  }

  @Override
  protected Profile newInstance(BinaryReader reader) {
    return new Profile(reader.options);
  }
}
