package app.util;

/**
 * A simple container class.
 */
public class Holder<T> {

    /**
     * Mutable slot that lets a value be set from inside another scope.
     */
    public T value;

}
