/*
 * A SerializationException that always carries an empty message.
 */
package app.serial;

public class EmptyHydrationException extends SerializationException {

	public EmptyHydrationException() {
		super("");
	}

}
