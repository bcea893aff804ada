/*
 * Serializes and rebuilds AccountRefHolders.SessionState objects in a fixed binary field order.
 * defineProperties resolves one property per field kind. writeValue emits the parent part and then
 * each field. assignValue reads the fields back into an instance that newInstance has created from
 * the reader's options. Several fields share one property, so only the sequence of calls in
 * writeValue and assignValue tells them apart, and the two methods must be changed together.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

class ContainerCodec extends AbstractHydrator<AccountRefHolders.SessionState> {
  private Property<Boolean> flags;
  private Property<Session.Ref<PaddedKeyEncryptor>> firstRef;
  private Property<Session.Ref<CipherStream>> secondRef;
  private Property<Session.Ref<MailIdentity>> thirdRef;

  public ContainerCodec() {
    super((short) 66, AccountRefHolders.SessionState.class);
    setMode(FieldKind.REFERENCE);
    mode2 = 230;
    length = 6;
  }

  @Override
  protected void defineProperties() {
    attach(lookupHydrator((short) 54, EmptyVisitor.class));

    // One boolean property serves both active and pinned; call order alone decides which field a
    // value belongs to.
    flags = lookupHydrator((short) -1, Boolean.TYPE);

    // The result is not kept; options goes through writeNested and readNested rather than a stored
    // property.
    lookupHydrator((short) 134, AccountRefHolders.Options.class);

    firstRef = makeRefHydrator((byte) 1, 1);

    secondRef = makeRefHydrator((byte) 1, 2);

    thirdRef = makeRefHydrator((byte) 4, 3);
  }

  @Override
  public void writeValue(ByteWriter writer, AccountRefHolders.SessionState newSessionState) {
    // A null state is rejected before anything reaches the writer, so no partial record is
    // written.
    if (newSessionState == null) {
      throw new NullPointerException();
    }
    parentProperty().writeObject(writer, newSessionState);

    flags.writeValue(writer, Boolean.valueOf(newSessionState.active));

    flags.writeValue(writer, Boolean.valueOf(newSessionState.pinned));

    super.writeNested(writer, newSessionState.options);

    firstRef.writeValue(writer, newSessionState.keyRef);

    secondRef.writeValue(writer, newSessionState.cipherRef);

    thirdRef.writeValue(writer, newSessionState.identityRef);
  }

  @Override
  protected void assignValue(BinaryReader reader, AccountRefHolders.SessionState newSessionState) {
    newSessionState.active = flags.readValue(reader).booleanValue();

    newSessionState.pinned = flags.readValue(reader).booleanValue();

    // The cast expects the nested value at this position to be an Options, as writeValue passed to
    // writeNested at the same point.
    newSessionState.options = ((AccountRefHolders.Options)super.readNested(reader));

    newSessionState.keyRef = firstRef.readValue(reader);

    newSessionState.cipherRef = secondRef.readValue(reader);

    newSessionState.identityRef = thirdRef.readValue(reader);
  }

  @Override
  protected AccountRefHolders.SessionState newInstance(BinaryReader reader) {
    AccountRefHolders.SessionState sessionState = new AccountRefHolders.SessionState(reader.options);
    // Unlike the other codecs here, the new state is passed to configure before it is returned.
    configure(reader, sessionState);
    return sessionState;
  }
}
