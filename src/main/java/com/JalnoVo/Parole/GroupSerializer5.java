package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

/**
 * The fields are read in the same order they are written: index, then account ref. The superclass
 * fields come first on write.
 */
class GroupSerializer5 extends AbstractHydrator<Records.RecordGroup> {
    private Property<Integer> index;
    private Property<Session.Ref<Link>> docRef;

    public GroupSerializer5() {
        super((short) 12, Records.RecordGroup.class);
        setKind(FieldKind.REFERENCE);
        mode2 = 12;
        length = 6;
    }

    @Override
    protected void updateAccessors() {
        setSuperHydrator(lookupHydrator((short) 54, EmptyVisitor.class));
        this.index = lookupHydrator((short) -9, Integer.TYPE);
        this.docRef = lookupHydrator((short) -34, Session.Ref.class);
    }

    @Override
    public void writeValue(ByteWriter dst, Records.RecordGroup item) {
        if (item == null) throw new NullPointerException();
        superHydrator().writeFields(dst, item);
        this.index.writeValue(dst, item.index);
        this.docRef.writeValue(dst, item.accountRef);
    }

    @Override
    protected void readFields(BinaryReader src, Records.RecordGroup item) {
        item.index = (this.index.readValue(src));
        item.accountRef = (this.docRef.readValue(src));
    }

    @Override
    protected Records.RecordGroup readValue2(BinaryReader src) {
        return new Records.RecordGroup(src.options);
    }
}
