/*
 * Serializes and rebuilds Connector objects as seven fields in a fixed order: a byte, an export
 * reference, and then alternating lazy identity blocks and mail references. Unlike most codecs
 * here, it attaches no parent property and writeValue writes no parent part, so the record holds
 * only these fields.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;
import app.serial.Session;

class GroupCodec extends AbstractHydrator<Connector> {
  private Property<Byte> byteField;
  private Property<Session.Ref<ExportSession>> ownerRef;
  private Property<LazyValue<Connector.IdentityBlock>> kinds;
  private Property<Session.Ref<MailIdentity>> linkRef;

  public GroupCodec() {
    super((short) 76, Connector.class);
    setMode(FieldKind.REFERENCE);
    mode2 = 73;
    length = 6;
  }

  @Override
  protected void defineProperties() {
    byteField = lookupHydrator((short) -3, Byte.TYPE);

    ownerRef = lookupHydrator((short) -34, Session.Ref.class);

    // kinds carries identity, archive and extra, and linkRef carries mailRef and senderRef, so
    // their order in writeValue and assignValue must stay aligned.
    kinds = lookupHydrator((short) -45, LazyValue.class);

    linkRef = lookupHydrator((short) -34, Session.Ref.class);
  }

  @Override
  public void writeValue(ByteWriter writer, Connector grouping) {
    if (grouping == null) {
      throw new NullPointerException();
    }

    // The cast keeps only the low eight bits, so kind round-trips only when it lies in -128..127.
    // For example, 200 is written as -56 and read back as -56.
    byteField.writeValue(writer, Byte.valueOf((byte)grouping.kind));

    ownerRef.writeValue(writer, grouping.exportRef);

    kinds.writeValue(writer, grouping.identity);

    linkRef.writeValue(writer, grouping.mailRef);

    kinds.writeValue(writer, grouping.archive);

    linkRef.writeValue(writer, grouping.senderRef);

    kinds.writeValue(writer, grouping.extra);
  }

  @Override
  protected void assignValue(BinaryReader reader, Connector grouping) {
    // The byte read here widens back into kind, so a value that was truncated on write stays
    // truncated.
    grouping.kind = (byteField.readValue(reader).byteValue());

    grouping.exportRef = ownerRef.readValue(reader);

    grouping.identity = kinds.readValue(reader);

    grouping.mailRef = linkRef.readValue(reader);

    grouping.archive = kinds.readValue(reader);

    grouping.senderRef = linkRef.readValue(reader);

    grouping.extra = kinds.readValue(reader);
  }

  @Override
  protected Connector newInstance(BinaryReader reader) {
    return new Connector(reader.options);
  }
}
