/*
 * Holds an attribute record and writes or reads it as the code, then a one-byte flag, then the
 * label.
 */
package app.serial;

public class AttributeEntry {
    public short code;
    public String label;
    public boolean enabled;

    void write(ByteWriter w) {
        w.writeShort(code);
        w.writeByte(enabled ?(byte) 1 : (byte) 0);
        w.writeString(label);
    }

    AttributeEntry read(BinaryReader r){
        code = r.readShort();
        enabled = r.readByte() != 0;
        label = r.readString();
        return this;
    }

    public static boolean sameAs(AttributeEntry a, AttributeEntry b) {
        // A null label on the first entry makes the pair unequal, even if both labels are null.
        if (a.label == null || !a.label.equals(b.label) || a.enabled != b.enabled) return false;
        return (a.code == b.code);
    }

}
