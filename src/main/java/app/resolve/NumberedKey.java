/*
 * Hydration exception whose message is its number as decimal text; the no-argument form uses 0.
 */
package app.resolve;

import app.serial.HydrationException;

public class NumberedKey
        extends HydrationException {
    public NumberedKey(int number) {
        super("" + number);
    }

    public NumberedKey() {
        this(0);
    }
}
