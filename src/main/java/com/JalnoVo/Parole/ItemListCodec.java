/*
 * Serializes and rebuilds SessionManager objects, whose only own field is the sessions list.
 * writeValue writes the Persistent parent part and then that list, and assignValue reads the list
 * back into an instance that newInstance creates from the reader's options.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Property;

class ItemListCodec extends AbstractHydrator<SessionManager> {
  private Property<PersistentList<SessionManager.ManagedSession>> entries;

  public ItemListCodec() {
    super((short) 102, SessionManager.class);
    setMode(FieldKind.REFERENCE);
    mode2 = 99;
    length = 6;
  }

  @Override
  protected void defineProperties() {
    // This is attached as the parent property, so parentProperty() in writeValue writes it ahead
    // of sessions.
    attach(lookupHydrator((short) -36, Persistent.class));
    entries = lookupHydrator((short) -33, PersistentList.class);
  }

  @Override
  public void writeValue(ByteWriter writer, SessionManager view) {
    if (view == null) {
      throw new NullPointerException();
    }
    parentProperty().writeObject(writer, view);
    entries.writeValue(writer, view.sessions);
  }

  @Override
  protected void assignValue(BinaryReader reader, SessionManager view) {
    view.sessions = entries.readValue(reader);
  }

  @Override
  protected SessionManager newInstance(BinaryReader reader) {
    return new SessionManager(reader.options);
  }
}
