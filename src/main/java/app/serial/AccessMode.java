/*
 * Three access modes, AUTO, REFLECTION and PRODUCTION, with no other state.
 */
package app.serial;

public enum AccessMode {
	AUTO, REFLECTION, PRODUCTION
}
