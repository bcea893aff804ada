/*
 * Serializes Node2 objects field by field. writeValue writes the inherited Persistent properties
 * through the root property and then 21 node fields. configure reads them back in exactly the same
 * sequence into the node that create builds from the reader's options. Property handles are shared
 * by type, so only order identifies each value, and any change to one list must be mirrored in the
 * other.
 */
package com.JalnoVo.Parole;

import java.util.UUID;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.FieldKind;
import app.serial.Persistent;
import app.serial.Property;
import app.serial.Session;

class NodeSerializer extends AbstractHydrator<Node2>
{
    private Property<UUID> uuidValue;
    private Property<DateTime> kindValue;
    private Property<Boolean> flagValue;
    private Property<Integer> countValue;
    private Property<Byte> byteValue;

    private Property<Payload2> ruleValue;

    private Property<SortOrder> fontValue;

    private Property<String> titleValue;
    private Property<NumberFormat> themeValue;

    private Property<SeatPosition> styleValue;
    private Property<Session.Ref<Node2>> peerRefs;
    private Property<Session.Ref<Link>> nodeRefs;

    public NodeSerializer()
    {
        super((short)2, Node2.class);
        setKind(FieldKind.REFERENCE); mode2 = 169;
        length = 6;
    }

    @Override
    protected void declareProperties()
    {
        attach(lookupHydrator((short)-36, Persistent.class));

        // Each handle is looked up once per type and reused for every field of that type:
        // uuidValue for uuid and parentId, kindValue for both timestamps, flagValue for three
        // flags and countValue for three integers.
        uuidValue = lookupHydrator((short)-30, UUID.class);
        kindValue = lookupHydrator((short) -55, DateTime.class);
        flagValue = lookupHydrator((short)-1, Boolean.TYPE);

        countValue = lookupHydrator((short)-9, Integer.TYPE);
        // The Rgba hydrator is looked up but not kept; both colour fields use the base class's
        // writeValue2 and readValue2.
        lookupHydrator((short)3, Rgba.class);
        byteValue = lookupHydrator((short)-3, Byte.TYPE);
        styleValue = lookupHydrator((short)16, SeatPosition.class);
        titleValue = lookupHydrator((short)-29, String.class);
        themeValue = lookupHydrator((short)17, NumberFormat.class);
        // nodeRefs and peerRefs come from the same lookup code but are typed for Link and Node2
        // references respectively.
        nodeRefs = lookupHydrator((short)-34, Session.Ref.class);
        fontValue = lookupHydrator((short)18, SortOrder.class);
        peerRefs = lookupHydrator((short)-34, Session.Ref.class);
        ruleValue = lookupHydrator((short)7, Payload2.class);
    }

    @Override
    public void writeValue(ByteWriter to, Node2 value)
    {
        if (value == null) throw new NullPointerException();

        rootProperty().writeObject(to, value);

        // Add content properties:

        uuidValue.writeValue(to, value.uuid);
        kindValue.writeValue(to, value.createdAt);
        flagValue.writeValue(to, value.collapsible);
        countValue.writeValue(to, value.sortIndex);
        super.writeValue2(to, value.fontColor);
        countValue.writeValue(to, value.depthLevel);
        byteValue.writeValue(to, value.marker);
        uuidValue.writeValue(to, value.parentId);
        styleValue.writeValue(to, value.seat);
        titleValue.writeValue(to, value.title);
        flagValue.writeValue(to, value.highlighted);
        kindValue.writeValue(to, value.modifiedAt);
        themeValue.writeValue(to, value.format);
        nodeRefs.writeValue(to, value.ownerRef);
        fontValue.writeValue(to, value.order);
        countValue.writeValue(to, value.position);
        peerRefs.writeValue(to, value.firstRef);
        peerRefs.writeValue(to, value.secondRef);
        ruleValue.writeValue(to, value.record);
        super.writeValue2(to, value.backColor);
        flagValue.writeValue(to, value.frozen);
    }

    @Override
    protected void configure(BinaryReader from, Node2 value)
    {
        value.uuid = uuidValue.readValue(from);
        value.createdAt = kindValue.readValue(from);
        value.collapsible = flagValue.readValue(from);
        value.sortIndex = countValue.readValue(from);
        // The cast assumes an Rgba was written at this position; the same holds for backColor
        // below.
        value.fontColor = (Rgba)super.readValue2(from);
        value.depthLevel = countValue.readValue(from);
        value.marker = byteValue.readValue(from);
        value.parentId = uuidValue.readValue(from);
        value.seat = styleValue.readValue(from);
        value.title = titleValue.readValue(from);
        value.highlighted = flagValue.readValue(from);
        value.modifiedAt = kindValue.readValue(from);
        value.format = themeValue.readValue(from);
        value.ownerRef = nodeRefs.readValue(from);
        value.order = fontValue.readValue(from);
        value.position = countValue.readValue(from);
        value.firstRef = peerRefs.readValue(from);
        value.secondRef = peerRefs.readValue(from);
        value.record = ruleValue.readValue(from);
        value.backColor = (Rgba)super.readValue2(from);
        value.frozen = flagValue.readValue(from);
    }

    @Override
    protected Node2 create(BinaryReader from)
    {
        Node2 value = new Node2(from.options);
        return value;
    }
}
