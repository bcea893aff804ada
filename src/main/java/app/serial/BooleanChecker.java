package app.serial;

import app.callback.Supplier;

/**
 * A Supplier of Boolean with no members of its own.
 */
class BooleanChecker implements Supplier<Boolean> {
}
