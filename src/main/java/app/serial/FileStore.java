/*
 * Provides random-access file storage that keeps its own position and size in memory and guards
 * every operation with one lock object. Writes go to a file opened in "rwd" mode and mark the
 * store dirty. syncIfDirty then forces the channel, and writeData reads the block back to check
 * it. Reads, seeks and truncation sync first, so pending writes are forced before the file pointer
 * moves. After a successful force, reopen swaps in a fresh handle at most once per second,
 * reacquiring the guard on writable files. Persistent failures go to Dispatcher.report and are
 * thrown unless Dispatcher.cancelCurrent returns true.
 */
package app.serial;

import android.os.SystemClock;
import android.util.Log;

import app.jobs.Dispatcher;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

public class FileStore extends RandomAccessStream {
    /**
     * Monitor that close, getLength, truncate, writeData, seek, getPosition and read all
     * synchronize on.
     */
    private Object lock;
    private String path;
    /**
     * Held only for writable files; null for read-only stores and after close.
     */
    private FileLockGuard header;
    private RandomAccessFile file;
    private FileChannel channel;
    /**
     * Tracked in memory, not read from the file; reopen restores the file's pointer and length
     * from these.
     */
    private long position;
    private long size;
    /**
     * Set by writeData, cleared by syncIfDirty once channel.force succeeds.
     */
    private boolean dirty;
    /**
     * Elapsed-realtime deadline before which reopen returns without doing anything.
     */
    private long reopenAt;

    // Flushes pending writes, retrying with increasing delays before reporting the failure.
    private void syncIfDirty() throws IOException {
        if (!dirty) {
            return;
        }

        for (int attempt = 0;; attempt++) {
            try {
                channel.force(false);
                break;
            } catch (IOException e) {
                // First three failures sleep 10, 100 and 500 ms; the fourth failure (attempt 3) is
                // reported.
                if (attempt < retryDelays.length) {
                    int delay = retryDelays[attempt];
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException ignored) {}
                } else {
                    Dispatcher.report(e);
                    // When cancelCurrent returns true the exception is swallowed and force is
                    // tried again.
                    if (!Dispatcher.cancelCurrent()) {
                        throw e;
                    }
                }
            }
        }
        dirty = false;
        // Runs only after a successful force, so the fresh handle starts from flushed data.
        reopen();
    }

    private static final int[] retryDelays = {10, 100, 500};

    // Reopens the underlying file at most once per second, restoring size and position.
    private void reopen() throws IOException {
        if (SystemClock.elapsedRealtime() < reopenAt) {
            return;
        }
        if (header != null) {
            header.release();
        }
        header = null;
        file.close();
        file = new RandomAccessFile(path, readOnly ? "r" : "rwd");
        channel = file.getChannel();
        if (!readOnly) {
            header = FileLockGuard.acquire(file, path);
        }
        // Seek past the end raises size without growing the file, so the length is extended here;
        // e.g. seek to 200 on a 100-byte file makes the reopened file 200 bytes.
        if (file.length() != size) {
            file.setLength(size);
        }
        file.seek(position);
        reopenAt = SystemClock.elapsedRealtime() + 1000;
    }

    public FileStore(String p, boolean c) throws IOException {
        File f = new File(p);
        // An existing file opens read-only when not writable; a missing one is created only when c
        // is true.
        readOnly = false;
        if (f.exists()) {
            readOnly = !f.canWrite();
        } else {
            if (!c) {
                throw new FileNotFoundException();
            }
            f.getParentFile().mkdirs();
        }
        path = p;
        file = new RandomAccessFile(path, readOnly? "r": "rwd");
        channel = file.getChannel();
        lock = new Object();
        size = file.length();
        position = 0;
        reopenAt = SystemClock.elapsedRealtime() + 1000;
        if (readOnly) {
            return;
        }
        // If acquire returns null or throws, finally closes and nulls the file; a null result ends
        // in the "lock" IOException.
        try {
            header = FileLockGuard.acquire(file, p);
            if (header != null) {
                return;
            }
        } finally {
            if (header == null) {
                try {
                    RandomAccessFile t = file;
                    file = null;
                    t.close();
                } catch (Exception ignored) {}
            }
        }
        throw new IOException("lock " + p);
    }

    @Override
    public void close() throws IOException {
        synchronized (lock) {
            // The guard is released before the sync, and the file is closed in finally even if the
            // sync throws.
            if (header != null) {
                header.release();
            }
            try {
                syncIfDirty();
            } finally {
                file.close();
            }
            header = null;
            channel = null;
        }
    }

    @Override
    public long getLength() {
        synchronized (lock) {
            return size;
        }
    }

    @Override
    protected void truncate(long l) throws IOException {
        synchronized (lock) {
            syncIfDirty();
            try {
                file.setLength(l);
                // force(true) also writes metadata, so the new length is persisted.
                channel.force(true);
                size = l;
                // Clamps the pointer; e.g. position 100 truncated to 40 becomes 40.
                if (position > size) {
                    position = size;
                    file.seek(position);
                }
            } catch (Exception e) {
                Log.e("File", "setLength " + l, e);
                Log.i("File", "ist = " + file.length());
            }
        }
    }

    @Override
    protected void writeData(byte[] a, int o, int c) {
        synchronized (lock) {
            // Zero or negative counts write nothing.
            if (c < 1) {
                return;
            }
            for (;;) {
                try {
                    file.write(a, o, c);
                    dirty = true;
                    position += c;
                    if (position > size) {
                        size = position;
                    }
                    if (c < 1) {
                        break;
                    }
                    // Forces before the read-back so the comparison sees flushed content.
                    syncIfDirty();
                    // Read the block back and verify it matches what was written.
                    file.seek(position - c);
                    byte[] t = new byte[c];
                    // A short read counts as a mismatch.
                    boolean eq = file.read(t, 0, c) == c;
                    for (int i = 0; i < c; i++) {
                        if (a[o + i] != t[i]) {
                            eq = false;
                            break;
                        }
                    }
                    if (eq) {
                        break;
                    }
                    IOException e = new IOException("reread c=" + c + " p=" + position);
                    Dispatcher.report(e);
                    if (!Dispatcher.cancelCurrent()) {
                        throw e;
                    }
                    // Rewinds to the block start and rewrites; e.g. c=8 written at 16 moves
                    // position to 24, then back to 16.
                    position -= c;
                    file.seek(position);
                } catch(IOException e) {
                    // writeData declares no checked exceptions, so IOExceptions leave unchecked.
                    throw sneakyThrow(e);
                }
            }
        }
    }

    @Override
    public void seek(long pos) throws IOException {
        synchronized (lock) {
            // Same-position seeks skip the sync.
            if (position == pos) {
                return;
            }
            syncIfDirty();
            file.seek(pos);
            position = pos;
            // Seeking past the end grows the tracked size; reopen extends the file to match.
            if (position > size) {
                size = position;
            }
        }
    }

    @Override
    public long getPosition() {
        synchronized (lock) {
            return position;
        }
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        synchronized (lock) {
            // Syncs first so the read sees prior writes.
            syncIfDirty();
            int r = file.read(b, off, len);
            // A -1 at end of file leaves position unchanged.
            if (r > 0) {
                position += r;
            }
            return r;
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked at runtime, so the original checked exception propagates; the
        // return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
