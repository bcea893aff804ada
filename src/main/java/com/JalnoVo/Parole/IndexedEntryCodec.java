/*
 * Serializes and rebuilds AccountRefHolders.EntryRef objects. After the EmptyVisitor parent part,
 * writeValue writes a profile reference, a lazy label and an account reference. assignValue reads
 * them back in that order into an instance that newInstance creates from the reader's options.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;
import app.serial.Session;

class IndexedEntryCodec extends AbstractHydrator<AccountRefHolders.EntryRef> {
  private Property<Session.Ref<Profile>> parents;
  private Property<LazyValue<AccountRefHolders.Label>> keys;
  private Property<Session.Ref<Link>> children;

  public IndexedEntryCodec() {
    super((short) 167, AccountRefHolders.EntryRef.class);
    setMode(FieldKind.REFERENCE);
    mode2 = 164;
    length = 6;
  }

  @Override
  protected void defineProperties() {
    attach(lookupHydrator((short) 54, EmptyVisitor.class));

    // parents and children are looked up with identical arguments; only their use for profileRef
    // and accountRef tells them apart.
    parents = lookupHydrator((short) -34, Session.Ref.class);

    keys = lookupHydrator((short) -45, LazyValue.class);

    children = lookupHydrator((short) -34, Session.Ref.class);
  }

  @Override
  public void writeValue(ByteWriter writer, AccountRefHolders.EntryRef newEntryRef) {
    if (newEntryRef == null) {
      // Null is refused before any bytes, including the parent part, are written.
      throw new NullPointerException();
    }
    parentProperty().writeObject(writer, newEntryRef);

    parents.writeValue(writer, newEntryRef.profileRef);

    keys.writeValue(writer, newEntryRef.label);

    children.writeValue(writer, newEntryRef.accountRef);
  }

  @Override
  protected void assignValue(BinaryReader reader, AccountRefHolders.EntryRef newEntryRef) {
    // Reads must follow the write order exactly, since the values carry no field names.
    newEntryRef.profileRef = parents.readValue(reader);

    newEntryRef.label = keys.readValue(reader);

    newEntryRef.accountRef = children.readValue(reader);
  }

  @Override
  protected AccountRefHolders.EntryRef newInstance(BinaryReader reader) {
    return new AccountRefHolders.EntryRef(reader.options);
  }
}
