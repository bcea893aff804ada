/*
 * Marker interface that adds nothing to StoreTag.
 */
package app.serial;

public interface ExtendedStoreTag extends StoreTag
{
}
