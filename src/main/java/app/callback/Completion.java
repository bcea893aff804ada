package app.callback;

/**
 * A piece of work handed to a lock, a queue or a listener, which calls run() when its time comes.
 */
public interface Completion {

    void run();

}
