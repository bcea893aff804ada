/*
 * A Completion whose run() passes the stored protected value to the subclass's handle method.
 */
package app.callback;

public abstract class ValueCallback<T> implements Completion {

    protected T value;

    @Override
    public void run() {
        handle(value);
    }

    public abstract void handle(T value);

}
