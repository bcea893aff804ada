package app.serial;

/**
 * What a reader hands to the unpickling constructor of a stored object (reader.options).
 */
public interface StoreTag {
}
