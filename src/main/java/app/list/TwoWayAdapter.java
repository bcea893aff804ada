/*
 * Builds or refreshes a wrapper from a value, and maps wrappers back.
 */
package app.list;

public interface TwoWayAdapter<Von, Nach> {
	Nach update(Von value, Nach lastResult);

	Von get(Nach element);
}
