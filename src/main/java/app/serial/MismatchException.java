package app.serial;

/**
 * The stored form does not match the types or keys known here.
 */
public class MismatchException extends HydrationException {

	public MismatchException(String message, Object... args) {
		super(message, args);
	}

}
