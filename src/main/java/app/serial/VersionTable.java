/*
 * Holds the TypeRegistry entries of one version, keyed by their strictness byte, so each
 * strictness has at most one entry. Its size value is either that version number or a hash of
 * every entry's descriptor, taken in ascending strictness order.
 */
package app.serial;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

class VersionTable
{
    public final int version;
    private HashMap<Byte, TypeRegistry> entriesByKey;
    
    public VersionTable(final int version) {
        this.version = version;
        this.entriesByKey = new HashMap<Byte, TypeRegistry>();
    }
    
    public void put(final TypeRegistry value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (value.version != this.version) {
            throw new IllegalArgumentException("version");
        }
        // A second registry with the same strictness replaces the first.
        this.entriesByKey.put(value.strictness, value);
    }
    
    Collection<TypeRegistry> values() {
        return this.entriesByKey.values();
    }
    
    Collection<TypeRegistry> sortedValues() {
        final ArrayList<TypeRegistry> elements = new ArrayList<TypeRegistry>(this.entriesByKey.values());
        Collections.sort(elements, new Comparator<TypeRegistry>() {
            @Override
            public int compare(final TypeRegistry lhs, final TypeRegistry rhs) {
                // Ascending by strictness, compared as signed bytes; e.g. 1, -2, 3 sort as -2, 1,
                // 3.
                return (lhs.strictness < rhs.strictness) ? -1 : ((lhs.strictness == rhs.strictness) ? 0 : 1);
            }
        });
        return elements;
    }
    
    int getVersion() {
        return this.version;
    }
    
    public TypeRegistry get(final byte b) {
        return this.entriesByKey.get(b);
    }
    
    int computeSize() {
        final Descriptor.Hasher hasher = new Descriptor.Hasher(3);
        // The sorted order makes the hash independent of the HashMap's iteration order.
        for (final TypeRegistry typeRegistry : this.sortedValues()) {
            typeRegistry.buildDescriptor(false).write(hasher);
        }
        return hasher.state;
    }
    
    int sizeFor(final boolean b) {
        return b ? this.computeSize() : this.getVersion();
    }
}
