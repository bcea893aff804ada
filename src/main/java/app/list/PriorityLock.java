package app.list;

import app.callback.Completion;
import app.callback.Supplier;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Stack;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;

/**
 * Deterministischer Reader/Writer-Mechanismus mit manueller Übergabe an den Owner-Thread.
 */
public class PriorityLock {
    private Completion releaseCallback;

    private enum LockState {
        Leer, Lesen, Schreiben
    }

    private ThreadState writer;
    private ArrayList<ThreadState> waitingReaders = new ArrayList<>();
    private ArrayList<ThreadState> waitingWriters = new ArrayList<>();
    private ArrayList<ThreadState> activeReaders = new ArrayList<>();
    /**
     * Weak keys let entries, and thus per-thread state, disappear once a thread object is
     * collected. All shared lock fields are guarded by this map's monitor.
     */
    private WeakHashMap<Thread, ThreadState> threadStates = new WeakHashMap<>();
    private ThreadState owner;

    private LockState state = LockState.Leer;

    private ThreadState threadState(Thread thread) {
        synchronized (threadStates) {
            ThreadState result = threadStates.get(thread);
            if (result != null) {
                return result;
            }
            result = new ThreadState(thread, false);
            threadStates.put(thread, result);
            return result;
        }
    }

    /*
     * Gibt den aktuellen Owner frei.
     */
    private void clearOwner() {
        if (owner == null) {
            return;
        }
        owner.owned = false;
        owner = null;
    }

    private void advance() {
        if (writer != null) {
            throw new IllegalStateException();
        }
        // advance() may only run with no writer and no active reader, that is, after the phase has
        // just dropped to Leer.
        if (activeReaders.size() > 0) {
            throw new IllegalStateException();
        }
        if (owner != null) {
            // An owner that is waiting is served before the FIFO writer queue, whichever of
            // reading or writing it waits for. If the owner is not yet in the matching queue, the
            // order below applies.
            switch (owner.current) {
                case Lesen:
                    if (!waitingReaders.remove(owner)) {
                        break;
                    }
                    activeReaders.add(owner);
                    // Waiting readers join the owner only while no writer waits. Otherwise they
                    // stay queued so the writers come next.
                    if (waitingWriters.size() < 1) {
                        activeReaders.addAll(waitingReaders);
                        waitingReaders.clear();
                    }
                    state = LockState.Lesen;
                    for (ThreadState t : activeReaders) {
                        t.unblock();
                    }
                    return;
                case Schreiben:
                    if (!waitingWriters.remove(owner)) {
                        break;
                    }
                    writer = owner;
                    state = LockState.Schreiben;
                    writer.unblock();
                    return;
            }
        }
        // Without a waiting owner, writers take precedence over readers and are taken in arrival
        // order.
        writer = pollWaitingWriter();
        if (writer != null) {
            state = LockState.Schreiben;
            writer.unblock();
        } else if (waitingReaders.size() > 0) {
            activeReaders.addAll(waitingReaders);
            waitingReaders.clear();
            state = LockState.Lesen;
            for (ThreadState t : activeReaders) {
                t.unblock();
            }
        } else {
            state = LockState.Leer;
        }
    }

    /**
     * Setzt einen Callback, welcher beim Freiwerden des Schreib-Locks aufgerufen wird.
     *
     * @param callback	Callback, welcher beim Freiwerden aufgerufen wird.
     */
    public void setReleaseCallback(Completion callback) {
        synchronized (threadStates) {
            this.releaseCallback = callback;
        }
    }

    /**
     * Übernimmt den Owner eines anderen Locks.
     *
     * @param lock	Lock, dessen Owner übernommen wird.
     */
    void adoptOwner(PriorityLock lock) {
        if (lock == null) {
            return;
        }
        // The owner is read and set under separate monitors. If this lock already has a different
        // owner, setOwnerThread throws.
        Thread owner = lock.getOwnerThread();
        if (owner != null) {
            setOwnerThread(owner);
        }
    }

    private static boolean isAlive(Thread thread) {
        return thread != null && thread.getState() != Thread.State.TERMINATED;
    }

    private ThreadState currentState() {
        return threadState(Thread.currentThread());
    }
    
    private ThreadState pollWaitingWriter() {
    	return waitingWriters.isEmpty() ? null : waitingWriters.remove(0);
    }

    private void notifyTransition(ThreadState state, LockState from, LockState to) {
        synchronized (threadStates) {
        	// The first coordinate is the lock's phase (this.state), not the thread's level. The
        	// parameter named state shadows that field, which is why this.state is written out.
        	Transition transition = transitions[transitionIndex(this.state, from, to)];
            transition.handle(state);
        }
    }

    /**
     * Führt eine Methode mit Lesezugriff aus.
     * 
     * Sind Threads mit Schreibzugriff wartend, wird die Methode in der nächsten
     * Lesen-Phase ausgeführt, andernfalls sofort.
     * 
     * @param action	Methode, welche mit Lesezugriff ausgeführt werden soll.
     * @param <T>		Typ der zurückgelieferten Daten.
     * @return	Eine Instanz des generischen Typs, welche die Daten des lesend
     * 			zugegriffenen Objektes repräsentiert.
     */
    public <T> T readWith(Supplier<T> action) {
        return currentState().runCallable(action, LockState.Lesen);
    }

    /**
     * Führt einen Callback mit Lesezugriff aus.
     * 
     * Sind Threads mit Schreibzugriff wartend, wird der Callback in der nächsten
     * Lesen-Phase ausgeführt, andernfalls sofort.
     * 
     * @param callback	Callback, welcher mit Lesezugriff ausgeführt werden soll.
     */
    public void readRun(Completion callback) {
        currentState().runAction(callback, LockState.Lesen);
    }
    
    /**
     * Führt eine Methode mit Schreibzugriff aus.
     * 
     * Sind Threads mit Schreibzugriff wartend, wird der nächste Thread mit
     * Schreibzugriff ermittelt. Dadurch können Threads mit Schreibzugriff
     * zwischen denen mit Lesezugriff auftreten.
     * 
     * @param action	Methode, welche mit Schreibzugriff ausgeführt werden soll.
     * @param <T>		Typ der zurückgelieferten Daten.
     * @return	Eine Instanz des generischen Typs, welche die Daten des schreibend
     * 			zugegriffenen Objektes repräsentiert.
     */
    public <T> T writeWith(Supplier<T> action) {
        return currentState().runCallable(action, LockState.Schreiben);
    }

    /**
     * Führt einen Callback mit Schreibzugriff aus.
     * 
     * Sind Threads mit Schreibzugriff wartend, wird der nächste Thread mit
     * Schreibzugriff ermittelt. Dadurch können Threads mit Schreibzugriff
     * zwischen denen mit Lesezugriff auftreten.
     * 
     * @param callback	Callback, welcher mit Schreibzugriff ausgeführt werden soll.
     */
    public void writeRun(Completion callback) {
        currentState().runAction(callback, LockState.Schreiben);
    }

    /**
     * Liefert den aktuell autorisierten Thread zurück
     * 
     * @return Ein Thread-Objekt.
     */
    public Thread getOwnerThread() {
        synchronized (threadStates) {
            if (owner == null) {
                return null;
            }
            Thread result = owner.threadRef.get();
            if (isAlive(result)) {
                return result;
            } else {
                // An owner whose thread has ended or been collected is dropped here as a side
                // effect of the query.
                owner = null;
                return null;
            }
        }
    }

    /**
     * Kapselt einige Thread-Daten wie lockStack, readCount, writeCount und current.
     */
    private class ThreadState {
        boolean owned;
        private AtomicBoolean blocked;
        private Stack<LockState> lockStack;
        private int readCount;
        private int writeCount;
        private LockState current;
        final WeakReference<Thread> threadRef;

        public ThreadState(Thread thread, boolean blocked) {
            // A state always starts blocked, whatever the argument. The thread parks in
            // awaitUnpark until some transition or advance() calls unblock().
            this.blocked = new AtomicBoolean(true);
            this.lockStack = new Stack<>();
            this.current = LockState.Leer;
            this.threadRef = new WeakReference<>(thread);
        }

        /**
         * Wird beim Enter eines Locks zum Status des aktuellen Threads hinzugefügt.
         */
        private LockState pushLock(LockState lockState) {
            LockState prev = current;
            switch (lockState) {
                case Leer:
                    throw new IllegalStateException(LockState.Leer.name());
                case Lesen:
                    readCount++;
                    // A read entered while this thread already holds write access keeps the level
                    // at Schreiben. notifyChange then sees no change, so a writer can read without
                    // passing through the lock again.
                    current = writeCount > 0 ? LockState.Schreiben : LockState.Lesen;
                    break;
                case Schreiben:
                    writeCount++;
                    current = LockState.Schreiben;
                    break;
            }
            lockStack.push(lockState);
            notifyChange(prev);
            return current;
        }

        /**
         * Wird beim Exit eines Locks von current entfernt.
         */
        private LockState popLock() {
            LockState prev = current;
            switch (lockStack.pop()) {
                case Schreiben:
                    writeCount--;
                    break;
                case Lesen:
                    readCount--;
                    break;
            }
            if (writeCount > 0) {
                current = LockState.Schreiben;
            } else if (readCount > 0) {
                current = LockState.Lesen;
            } else {
                current = LockState.Leer;
            }
            notifyChange(prev);
            // This returns the level before the exit, not the new one.
            return prev;
        }

        public void setBlocked(boolean blocked) {
            // The thread is unparked only when the flag actually goes from true to false, so
            // repeated unblock() calls are no-ops. An unblock that arrives before park() still
            // leaves the flag false, so the wait loop ends without parking.
            if (this.blocked.getAndSet(blocked) == true && blocked == false) {
                LockSupport.unpark(threadRef.get());
            }
        }

        public void block() {
            setBlocked(true);
        }

        public void unblock() {
            setBlocked(false);
        }
        
        private void notifyChange(LockState previous) {
            // Only changes of the thread's level reach the transition table. Nested entries at the
            // same level are counted in readCount and writeCount but never queue or block.
            if (previous == current) {
                return;
            }
            notifyTransition(this, previous, current);
        }

        /**
         * Wartet mit park(), bis blocked auf false gesetzt wird, dank o.g. implementierung
         * des Blocked-Attributs.
         */
        private void awaitUnpark() {
            boolean interrupted = false;
            // This loops because park() can return spuriously or on interrupt. Interrupts are
            // collected and the flag is restored only after access is granted, so waiting cannot
            // be aborted by interrupting.
            while (blocked.get()) {
                LockSupport.park();
                interrupted |= Thread.interrupted();
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }

        public <T> T runCallable(Supplier<T> callable, LockState lockState) {
            // The transition for entering runs here and may already queue, unblock or block this
            // thread before awaitUnpark checks the flag.
            pushLock(lockState);
            try {
                awaitUnpark();
                return callable.get();
            } finally {
                // The exit runs in finally so the level and the lock phase are released even when
                // the action throws.
                popLock();
            }
        }

        public void runAction(Completion action, LockState lockState) {
            pushLock(lockState);
            try {
                awaitUnpark();
                action.run();
            } finally {
                popLock();
            }
        }
    }

    
    private interface Transition {
    	void handle(ThreadState nextThread);
    }
    
    private int transitionIndex(LockState current, LockState from, LockState to) {
    	// Index = current * 9 + from * 3 + to, with ordinals Leer 0, Lesen 1 and Schreiben 2. For
    	// example, phase Lesen, from Leer, to Schreiben gives 1 * 9 + 0 * 3 + 2 = 11. The 27 slots
    	// cover all 3^3 combinations.
    	return current.ordinal() * 9 + from.ordinal() * 3 + to.ordinal();
    }
    
    private void registerTransition(LockState current, LockState from, LockState to, Transition transition) {
    	this.transitions[transitionIndex(current, from, to)] = transition;
    }

    private Transition[] transitions;

    private void initTransitions() {
    	this.transitions = new Transition[27];

        registerTransition(LockState.Leer, LockState.Leer, LockState.Lesen, new Transition() {
            public void handle(ThreadState nextThread) {
                activeReaders.add(nextThread);
                nextThread.unblock();
                state = LockState.Lesen;
            }
        });

        registerTransition(LockState.Leer, LockState.Leer, LockState.Schreiben, new Transition() {
            public void handle(ThreadState nextThread) {
                writer = nextThread;
                nextThread.unblock();
                state = LockState.Schreiben;
            }
        });

        /*
         * Neue Leser in der Lesen-Phase müssen warten, sobald ein Schreiber wartet.
         */
        registerTransition(LockState.Lesen, LockState.Leer, LockState.Lesen, new Transition() {
            public void handle(ThreadState nextThread) {
                // A waiting writer closes the current read phase to newcomers so that writers
                // cannot starve.
                if (waitingWriters.size() > 0) {
                    waitingReaders.add(nextThread);
                } else {
                    activeReaders.add(nextThread);
                    nextThread.unblock();
                }
            }
        });

        /*
         * Schreiber warten, bis die Lesen-Phase endet.
         */
        registerTransition(LockState.Lesen, LockState.Leer, LockState.Schreiben, new Transition() {
            public void handle(ThreadState nextThread) {
                waitingWriters.add(nextThread);
            }
        });

        /*
         * Ein Leser wechselt auf Schreibzugriff: Solange weitere Leser aktiv sind, wartet er
         * als Schreiber. Ein wartender Owner oder der nächste wartende Schreiber hat Vorrang.
         */
        registerTransition(LockState.Lesen, LockState.Lesen, LockState.Schreiben, new Transition() {
            public void handle(ThreadState nextThread) {
                // Upgrading from read to write first leaves the reader set. While other readers
                // remain, this thread waits as a writer and is re-blocked.
                if (activeReaders.remove(nextThread) == false) {
                    throw new IllegalStateException();
                }
                if (activeReaders.size() > 0) {
                    waitingWriters.add(nextThread);
                    nextThread.block();
                    return;
                }
                state = LockState.Schreiben;
                if (writer != null) {
                    throw new IllegalStateException();
                }
                // When the upgrading thread is the last reader, the owner, and otherwise the
                // oldest waiting writer, is served before it. The upgrader is then appended to the
                // writer queue. Only with no writer waiting does it take the write access
                // directly.
                if (waitingWriters.remove(owner)) {
                    writer = owner;
                    waitingWriters.add(nextThread);
                    nextThread.block();
                    owner.unblock();
                } else if (waitingWriters.size() > 0) {
                    writer = pollWaitingWriter();
                    waitingWriters.add(nextThread);
                    nextThread.block();
                    writer.unblock();
                } else {
                    writer = nextThread;
                }
            }
        });

        /*
         * Der letzte aktive Leser beendet die Lesen-Phase.
         */
        registerTransition(LockState.Lesen, LockState.Lesen, LockState.Leer, new Transition() {
            public void handle(ThreadState nextThread) {
                if (activeReaders.remove(nextThread) == false) {
                    throw new IllegalStateException();
                }
                // Re-blocking here makes the next entry of this thread park until it is granted
                // again.
                nextThread.block();
                if (activeReaders.size() < 1) {
                    state = LockState.Leer;
                    advance();
                }
            }
        });

        /*
         * Leser in der Schreib-Phase warten.
         */
        registerTransition(LockState.Schreiben, LockState.Leer, LockState.Lesen, new Transition() {
            public void handle(ThreadState nextThread) {
                if (writer == null) {
                    throw new IllegalStateException();
                }
                waitingReaders.add(nextThread);
            }
        });

        /*
         * Weitere Schreiber warten; der aktive Schreiber darf hier nicht erneut eintreten.
         */
        registerTransition(LockState.Schreiben, LockState.Leer, LockState.Schreiben, new Transition() {
            public void handle(ThreadState nextThread) {
                if (writer == null) {
                    throw new IllegalStateException();
                }
                // Reaching this with the active writer would mean a level change from Leer for a
                // thread the lock still counts as writer, so this throws.
                if (writer == nextThread) {
                    throw new IllegalStateException();
                }
                waitingWriters.add(nextThread);
            }
        });

        registerTransition(LockState.Schreiben, LockState.Schreiben, LockState.Leer, new Transition() {
            public void handle(ThreadState nextThread) {
                if (writer != nextThread) {
                    throw new IllegalStateException();
                }
                // The release callback runs while this thread is still the writer. The finally
                // block hands the lock on even if the callback throws.
                try {
                	fireRelease();
                } finally {
                    writer = null;
                    nextThread.block();
                    state = LockState.Leer;
                    advance();
                }
            }
        });

        /*
         * Der Schreiber wechselt auf Lesezugriff. Wartet kein Schreiber, dürfen
         * die wartenden Leser mitlesen.
         */
        registerTransition(LockState.Schreiben, LockState.Schreiben, LockState.Lesen, new Transition() {
            public void handle(ThreadState nextThread) {
                if (writer != nextThread) {
                    throw new IllegalStateException();
                }
                try {
                	fireRelease();
                } finally {
                    writer = null;
                    activeReaders.add(nextThread);
                    state = LockState.Lesen;
                    // Readers that were queued behind the writer join only if no writer waits.
                    // Otherwise they wait for the next read phase.
                    if (waitingWriters.size() < 1 && waitingReaders.size() > 0) {
                        activeReaders.addAll(waitingReaders);
                        for (ThreadState t : waitingReaders) {
                            t.unblock();
                        }
                        waitingReaders.clear();
                    }
                }
            }
        });

        Transition invalid = new Transition() {
            public void handle(ThreadState nextThread) {
                throw new IllegalStateException();
            }
        };
        // Every combination left unregistered throws. Examples are a thread falling back to Leer
        // while the phase is Leer, or a same-level change that notifyChange never reports.
        for (int i = 0; i < this.transitions.length; i++) {
        	if (this.transitions[i] == null) {
        		this.transitions[i] = invalid;
        	}
        }
    }
    
    private void fireRelease() {
    	if (this.releaseCallback != null) {
    		this.releaseCallback.run();
    	}
    }
    
    public PriorityLock() {
    	initTransitions();
    }

    /**
     * Setzt den Anwärter auf einen Writing- oder Reading-Lock.
     * 
     * Jeder Versuch, einen anderen Thread als den aktuellen Owner als Owner zu setzen,
     * wird mit {@link IllegalStateException} beantwortet.
     *
     * @param thread	Neuer Owner-Thread oder null, um den Owner freizugeben.
     */
    public void setOwnerThread(Thread thread) {
        synchronized (threadStates) {
            if (thread == null) {
                clearOwner();
                return;
            }
            ThreadState threadState = threadState(thread);
            // A thread that has already terminated cannot become owner and instead clears the
            // existing one.
            if (!isAlive(threadState.threadRef.get())) {
                clearOwner();
            } else if (owner == null) {
                owner = threadState;
                owner.owned = true;
            } else if (owner.threadRef != threadState.threadRef) {
                throw new IllegalStateException("nur ein PriorityThread ist erlaubt");
            }
        }
    }
}
