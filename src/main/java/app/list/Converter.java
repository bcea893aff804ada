/*
 * Converts one value of type Von into a value of type Nach.
 */
package app.list;

public interface Converter<Von, Nach> {
	Nach get(Von source);
}
