/*
 * Reads and writes LayoutItem records through the hydrator framework. declareFields attaches the
 * base hydrator and looks up properties for text, list, reference, flag, bytes and time.
 * writeValue emits the base part and then seven values in a fixed order; options is handled
 * through writeNested rather than a property. configure reads the same seven values in the same
 * order onto a record created by readValue2.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;
import app.serial.Session.Ref;
import app.serial.TypedList;
import com.JalnoVo.Parole.AccountRefHolders.LayoutItem;
import com.JalnoVo.Parole.AccountRefHolders.Options;

/**
 *  Serializes LayoutItem records.
 */
class ProfileSerializer2 extends AbstractHydrator<LayoutItem>
{
    private Property<Boolean> flagField;
    private Property<Ref<MailIdentity>> refField;
    private Property<LazyValue<String>> textField;
    private Property<LazyValue<TypedList<TaggedKey>>> listField;
    private Property<LazyValue<byte[]>> bytesField;
    private Property<DateTime> timeField;


    public ProfileSerializer2()  {
        super((short) 105, LayoutItem.class);
        setFieldKind(FieldKind.REFERENCE);
        this.mode2 = 323;
        this.length = 9;
        }


    @Override
    protected void declareFields()  {
        attach(lookupHydrator((short)54, EmptyVisitor.class));
        // textField, listField and bytesField share one lookup id; each property is bound to a
        // differently typed field.
        this.textField = lookupHydrator((short)-45, LazyValue.class);
        this.listField = lookupHydrator((short)-45, LazyValue.class);
        lookupHydrator((short)134, Options.class);
        this.refField = lookupHydrator((short)-34, Ref.class);
        this.flagField = lookupHydrator((short)-1, boolean.class);
        this.bytesField = lookupHydrator((short)-45, LazyValue.class);
        this.timeField = lookupHydrator((short)-55, DateTime.class);
    }


    @Override
    public void writeValue(ByteWriter writer, LayoutItem record)  {
        // A null record is rejected before anything is written.
        if(record == null)  throw new NullPointerException();
        this.baseHydrator().writeObject(writer, record);
        this.textField.writeValue(writer, record.text);
        this.listField.writeValue(writer, record.list);
        // options is written with the nested-object path, between list and refSet.
        super.writeNested(writer, record.options);
        this.refField.writeValue(writer, record.refSet);
        this.flagField.writeValue(writer, record.flag);
        this.bytesField.writeValue(writer, record.bytes);
        this.timeField.writeValue(writer, record.time);
    }


    @Override
    protected void configure(BinaryReader reader, LayoutItem record)  {
        record.text = this.textField.readValue(reader);
        record.list = this.listField.readValue(reader);
        // readNested returns an untyped object, so it is cast to Options; this read must stay in
        // the same position as writeNested in writeValue.
        record.options = (Options) super.readNested(reader);
        record.refSet = this.refField.readValue(reader);
        record.flag = this.flagField.readValue(reader);
        record.bytes = this.bytesField.readValue(reader);
        record.time = this.timeField.readValue(reader);
    }


    @Override
    protected LayoutItem readValue2(BinaryReader reader)  {
        LayoutItem record = new LayoutItem(reader.options);
        return record;
    }


    }
