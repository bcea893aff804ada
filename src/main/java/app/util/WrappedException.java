/*
 * Checked exception that carries another throwable as its cause. wrap returns an existing instance
 * as is instead of nesting it.
 */
package app.util;

public class WrappedException extends Exception {

    public WrappedException() {
        super();
    }

    public WrappedException(Throwable cause) {
        super(cause);
    }

    public WrappedException(String msg) {
        super(msg);
    }

    public static WrappedException wrap(Throwable exc) {
        return exc instanceof WrappedException ? (WrappedException) exc : new WrappedException(exc);
    }

}
