/*
 * Generic interface with one method that produces a value of type R.
 */
package app.callback;

public interface Supplier<R> {

    R get();

}
