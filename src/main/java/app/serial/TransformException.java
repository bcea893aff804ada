/*
 * SerializationException for transform failures; its constructors pass a wrapped exception, a
 * format with arguments, or a message through.
 */
package app.serial;

public class TransformException extends SerializationException {

	public TransformException(Exception wrapped) {
		super(wrapped);
	}

	public TransformException(String format, Object ... args) {
		super(format,args);
	}

	public TransformException(String message) {
		super(message);
	}

}
