/*
 * An unchecked exception for serialization failures that wraps a cause, takes a plain message, or
 * formats one.
 */
package app.serial;

public class SerializationException extends RuntimeException
{
    public SerializationException(final Exception ex) {
        super(ex);
    }
    
    public SerializationException(final String format, final Object... args) {
        // e.g. the format Invalid entry count: %d with -1 gives the message Invalid entry count:
        // -1.
        super(String.format(format, args));
    }
    
    public SerializationException(final String message) {
        super(message);
    }
}
