/*
 * Holds threads at a gate: block closes it, unblock opens it and wakes every registered waiter,
 * and awaitUnblocked returns at once when the gate is open and parks the caller otherwise. The
 * waiters list also serves as the lock for blocked.
 */
package com.JalnoVo.MiniWeb;

import java.util.ArrayList;
import java.util.concurrent.locks.LockSupport;

public class ParkGate {
	private ArrayList<Thread> waiters;
	private boolean blocked;

	public ParkGate(boolean listen) {
		waiters = new ArrayList<Thread>();
		blocked = !listen;
	}   //constructor

	public void block() {
		synchronized (waiters) {
			blocked = true;
		}
	}   //block

	public void unblock() {
		synchronized (waiters) {
			if (!blocked) {
				return;
			}
			//else
			blocked = false;

			for (Thread t : waiters) {
				LockSupport.unpark(t);
			}
			waiters.clear();
		}
	}   //unblock

	public void awaitUnblocked() {
		Thread thread;
		boolean interrupted = false;

		synchronized (waiters) {
			if (!blocked) {
				return;
			}   // nicht blockiert
			thread = Thread.currentThread();
			waiters.add(thread);
		}
		do {
			// An unpark before park leaves a permit, so no wakeup is lost; spurious returns loop
			// back after rechecking, and the cleared interrupt flag is restored on exit.
			LockSupport.park();
			if (Thread.interrupted()) {
				interrupted = true;
			}
			synchronized (waiters) {
				if (!blocked) {
					waiters.remove(thread);
					break;
				}
				if (!waiters.contains(thread)) {
					waiters.add(thread);
				}
			}
		}   // do
		while (true);

		if (interrupted) {
			thread.interrupt();
		}
	}   //awaitUnblocked
}   //class ParkGate
