/*
 * Holds an array of TypeDescriptor entries and moves it to and from a stream as an int count
 * followed by each entry in order. equalEntries compares two arrays by matching entries on their
 * major number, so order doesn't matter.
 */
package app.serial;

import java.util.ArrayList;

public class EntryArray 
{
    public TypeDescriptor[] entries;
    
    void write(final ByteWriter valueOutput) {
        valueOutput.writeInt(this.entries.length);
        TypeDescriptor[] array = this.entries;
        final int length = array.length;
        int i = 0;
        while (i < length) {
        	TypeDescriptor entry = array[i];
            entry.write(valueOutput);
            ++i;
        }
    }
    
    EntryArray read(final BinaryReader readContext) {
        // A negative count is rejected before anything is read; read then replaces entries and
        // returns this so the call can be chained.
        final int count = readContext.readInt();
        if (count < 0) {
            throw new SerializationException("Invalid entry count: %d", count);
        }
        final ArrayList<TypeDescriptor> entries = new ArrayList<TypeDescriptor>();
        for (int i = 0; i < count; ++i) {
            final TypeDescriptor descriptor = new TypeDescriptor();
            descriptor.read(readContext);
            entries.add(descriptor);
        }
        this.entries = entries.toArray(new TypeDescriptor[entries.size()]);
        return this;
    }
    
    static boolean equalEntries(final EntryArray one, final EntryArray two) {
        // When either array is null, the comparison is skipped and the result is true.
        if (one != null && two != null) {
            final TypeDescriptor[] entries = one.entries;
            if (entries.length != two.entries.length) {
                return false;
            }
            for (TypeDescriptor descriptor : entries) {
                final TypeDescriptor[] entries2 = two.entries;
                final int length2 = entries2.length;
                int j = 0;
                boolean b;
                // look for the entry with the same major number in the other array
                while (true) {
                    if (j >= length2) {
                        b = false;
                        break;
                    }
                    TypeDescriptor descriptor2 = entries2[j];
                    // Only the first entry in two with the same major is compared; e.g. majors {1,
                    // 2} against {2, 1} pair 1 with 1 and 2 with 2.
                    if (descriptor2.major != descriptor.major) {
                        ++j;
                        continue;
                    }
                    b = TypeDescriptor.equalTo(descriptor, descriptor2);
                    if (!b) {
                        TypeDescriptor.equalTo(descriptor, descriptor2);
                        return false;
                    }
                    break;
                }
                if (!b) {
                    return false;
                }
            }
        }
        return true;
    }
}
