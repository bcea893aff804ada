/*
 * Checked exception with no message or cause.
 */
package app.resolve;

public class                    LookupException
            extends Exception {

    public                      LookupException() {
        super();
    }
}
