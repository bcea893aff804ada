/*
 * Serializes SessionManager.ManagedSession objects. After the inherited Persistent properties
 * written through the root property, writeValue emits the grant reference and then the revocations
 * list. configure reads both back in that order into the instance made by create.
 * declareProperties must run first, as it assigns both property handles.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.Property;
import app.serial.TypedList;

class GroupSerializer extends AbstractHydrator<SessionManager.ManagedSession>
{
    private Property<TypedList<LazyValue<SessionManager.OpContext>>> entryLists;
    private Property<LazyValue<SessionManager.Grant>> groupRefs;

    public GroupSerializer()
    {
        super((short)103, SessionManager.ManagedSession.class);
        setKind(FieldKind.REFERENCE); mode2 = 100;
        length = 6;
    }

    @Override
    protected void declareProperties()
    {
        attach(lookupHydrator((short)-36, Persistent.class));

        groupRefs = lookupHydrator((short)-45, LazyValue.class);
        entryLists = lookupHydrator((short)-37, TypedList.class);
    }

    @Override
    public void writeValue(ByteWriter to, SessionManager.ManagedSession value)
    {
        if (value == null) throw new NullPointerException();

        rootProperty().writeObject(to, value);

        // Add content properties:

        groupRefs.writeValue(to, value.grantRef);
        // Swapping these writes without swapping the reads in configure would hand each field the
        // other's bytes.
        entryLists.writeValue(to, value.revocations);
    }

    @Override
    protected void configure(BinaryReader from, SessionManager.ManagedSession value)
    {
        value.grantRef = groupRefs.readValue(from);
        value.revocations = entryLists.readValue(from);
    }

    @Override
    protected SessionManager.ManagedSession create(BinaryReader from)
    {
        return new SessionManager.ManagedSession(from.options);
    }
}
