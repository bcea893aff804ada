/*
 * Copies bytes between streams and arrays while reporting progress to a job counter and, in some
 * methods, a listener, stopping when the dispatcher reports the current job cancelled. Null
 * streams make the methods return without work, and a null counter or listener falls back to
 * shared defaults.
 */
package app.util;

import app.jobs.Dispatcher;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {
    public static class ProgressListener {
        /**
         * No-op base so the copy loops can call it without null checks; override to observe each
         * chunk's size.
         */
        public void onProgress(long bytes) { }
    }

    private final static ProgressListener defaultListener = new ProgressListener();
    /**
     * Shared by every call made without a counter, so its progress accumulates across all such
     * calls.
     */
    public final static Dispatcher.JobStats defaultCounter = new Dispatcher.JobStats();

    public static void copy(InputStream src, OutputStream dest, int bufferLen, int total, Dispatcher.JobStats counter, ProgressListener listener) throws IOException {
        if(src == null || dest == null) return;
        if(bufferLen < 1) throw new IllegalArgumentException("bufferLen");
        final byte[] buffer = new byte[bufferLen];
        if(counter == null) counter = defaultCounter;
        if(listener == null) listener = defaultListener;
        // Copies at most total bytes, never requesting more than bufferLen at once; total 2500
        // with bufferLen 1024 gives requests of 1024, 1024 and 452 when each read fills its
        // request.
        while(total > 0) {
            final int limit = Math.min(bufferLen, total);
            final int n = src.read(buffer, 0, limit);
            if(n > 0) {
                dest.write(buffer, 0, n);
                total -= n;
                counter.addProgress(n);
                listener.onProgress(n);
            } else {
                // end of stream or cancelled job ends the copy
                if(n < 0 || Dispatcher.isCancelled()) break;
            }
        }
    }

    public static void copy(InputStream src, OutputStream dest, Dispatcher.JobStats counter) throws IOException {
        if(src == null || dest == null) return;
        if(counter == null) counter = defaultCounter;
        final byte[] buffer = new byte[1024];
        // Copies until end of stream, checking for cancellation before every read.
        while(true) {
            if(Dispatcher.isCancelled()) break;
            final int n = src.read(buffer);
            if(n < 0) break;
            if(n > 0) {
                dest.write(buffer, 0, n);
                counter.addProgress(n);
            }
        }
    }

    public static void writeAll(byte[] src, OutputStream dest, Dispatcher.JobStats counter) throws IOException {
        if(src == null || dest == null) return;
        if(counter == null) counter = defaultCounter;
        final int total = src.length;
        int write = 0;
        while(write < total) {
            if(Dispatcher.isCancelled()) break;
            final int n = Math.min(total - write, 256);
            dest.write(src, write, n);
            write += n;
            // Reports the running total written, whereas the other methods add each chunk's size.
            counter.setProgress(write);
        }
    }

    /**
     * Returns the bytes placed in data, fewer than data.length if the stream ends or the job is
     * cancelled; -1 only for null arguments.
     */
    public static int read(InputStream src, byte[] data, Dispatcher.JobStats counter, ProgressListener listener) throws IOException {
        if(data == null || src == null) return -1;
        if(counter == null) counter = defaultCounter;
        if(listener == null) listener = defaultListener;
        final int total = data.length;
        int write = 0;
        while(write < total) {
            if(Dispatcher.isCancelled()) break;
            final int n = src.read(data, write, Math.min(total - write, 256));
            if(n > 0) {
                write += n;
                counter.addProgress(n);
                listener.onProgress(n);
            } else if(n < 0) {
                break;
            }
        }
        return write;
    }
}
