/*
 * Enumeration of three levels in the order None, Values, All; HydrateOptions defaults to Values.
 */
package annotations;

public enum HydrateLevel {
	None,
	Values,
	All
}
