package app.callback;

/**
 * Tells whether a value passes a filter.
 */
public interface Condition<T> {

    boolean test(T value);

}
