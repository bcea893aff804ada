/*
 * A SerializationException raised for a version that cannot be read or written, or with a given
 * message.
 */
package app.serial;

public class VersionException extends SerializationException {

	public VersionException(int version,boolean forRead) {
		// Example: version 3 with forRead true gives the message "Version 3nicht unterstützt
		// read".
		super("Version " + version + "nicht unterstützt "+(forRead?"read":"write"));
	}

	public VersionException(String message) {
		super(message);
	}
}
