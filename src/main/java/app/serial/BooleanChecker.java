/*
 * Base type for suppliers of a Boolean result; it declares no members of its own.
 */
package app.serial;

import app.callback.Supplier;

abstract class BooleanChecker implements Supplier<Boolean> {
}
