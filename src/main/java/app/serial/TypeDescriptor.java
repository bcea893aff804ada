/*
 * Holds a descriptor of two short keys, a field kind and an array of attribute entries, and writes
 * or reads it in a fixed binary layout. Reading checks the kind index and the entry count before
 * building the entries array. equalTo compares two descriptors by their keys and by their entries.
 */
package app.serial;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Codec descriptor: two short keys, the field kind and the attached attribute entries.
 */
public class TypeDescriptor {
    /**
     * Cached enum values, so a stored ordinal is mapped back by index and checked against their
     * count.
     */
    private static final FieldKind[] KINDS = FieldKind.values();
    public short major, minor;
    public AttributeEntry[] entries;
    public FieldKind kind;

    static {
        new Comparator<TypeDescriptor>() {
            @Override
            public int compare(TypeDescriptor first, TypeDescriptor second) {
                return second.major - first.major;
            }
        };
    }

    void write(ByteWriter out){
        out.writeShort(major);
        out.writeShort(minor);
        // The kind is stored by ordinal, so reordering the FieldKind constants changes how saved
        // data reads back.
        out.writeInt(kind.ordinal());
        out.writeInt(entries.length);
        for(AttributeEntry entry : entries)
        entry.write(out);
    }

    TypeDescriptor read(BinaryReader r){
        major = r.readShort();
        minor = r.readShort();
        int kindIndex = r.readInt();
        if (kindIndex < 0 || kindIndex >= KINDS.length)
            throw new SerializationException("field kind");
        kind = KINDS[kindIndex];
        int count = r.readInt();
        if (count < 0)
            throw new SerializationException("entry count");
        List<AttributeEntry> list = new ArrayList<>();
        for(int i=0; i < count; i++)
            list.add(new AttributeEntry().read(r));
        this.entries = list.toArray(new AttributeEntry[0]);
        return this;
    }

    /**
     * Test two codec descriptors for equal keys and entries.
     * @param a first descriptor
     * @param b second descriptor
     * @return true if both are present and equal.
     */
    public static boolean equalTo(TypeDescriptor a, TypeDescriptor b) {
        if (a == null || b == null)
            return false;
        if (a.major != b.major)
            return false;
        if (a.minor != b.minor)
            return false;
        // The kind field is not compared, so descriptors that differ only in kind count as equal;
        // entries are matched by position.
        if (a.entries.length != b.entries.length)
            return false;

        for (int idx = 0; idx < a.entries.length; idx++) {
            if (!AttributeEntry.sameAs(a.entries[idx], b.entries[idx]))
                return false;
        }

        return true;
    }
}
