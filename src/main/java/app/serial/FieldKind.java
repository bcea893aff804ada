package app.serial;

/**
 * Kinds of serialized fields.
 */
public enum FieldKind {
    /**
     * The ordinal is what TypeDescriptor writes, so reordering changes stored data.
     */
    INVALID,
    REFERENCE,
    VALUE,
    VALUEREFERENCE,
    PARENT,
    ENUM,
    ENUMBYTE,
}
