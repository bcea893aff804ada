/*
 * A SerializationException whose message is either given directly, built with String.format, or
 * taken from a wrapped cause.
 */
package app.serial;

public class HydrationException extends SerializationException {

	public HydrationException(String pattern) {
		super(pattern);
	}

	/**
	 * The arguments are applied with String.format, so the pattern uses format specifiers such as
	 * %1$d.
	 */
	public HydrationException(String pattern, Object... args) {
		super(String.format(pattern, args));
	}

	public HydrationException(Exception cause) {
		super(cause);
	}

}
