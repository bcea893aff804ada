package app.serial;

/**
 * A read value that wants to see the reader once it has been read (Property.readValue).
 */
public interface Listener {

	void accept(BinaryReader reader);

}
