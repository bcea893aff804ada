/*
 * Checked exception type that adds nothing beyond IOException.
 */
package app.serial;

import java.io.IOException;

public class HydrateException extends IOException {

}
