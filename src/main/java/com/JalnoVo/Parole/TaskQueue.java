/*
 * Runs tree walks as chains of steps on the base job queue: a task calls a callback on a node and
 * then on every descendant, depth first, one node per step. Tasks wait in a FIFO list. The shared
 * nextTask step takes the head, records it as active and starts its chain; a plain task's chain
 * ends by returning nextTask, so the following task runs next. A Job wraps a task so that the walk
 * can be cancelled and can chain into the job's own follow-up step. The pending list is also the
 * lock that guards active.
 */
package com.JalnoVo.Parole;

import app.jobs.Chainable;
import app.serial.Session;

import java.util.LinkedList;

class TaskQueue extends app.jobs.TaskQueue {

	private LinkedList<Task> pending = new LinkedList<>();
	
	private final Chainable nextTask;

	// The task taken last, until the queue has run dry.
	private Task active;
	
	
	public TaskQueue() {
		
		nextTask = new Chainable() {
			
			@Override
			public Chainable next() {
				
				Task task;
				
				synchronized (pending) {
					// An empty list clears active and returns null, which ends the chain until the
					// next enqueue.
					if (pending.isEmpty())
						return active = null;
					task = active = pending.removeFirst();
				}
				
				return task.next();
			}
		};
		
		// The idle step (run once the worker's pass is over) also ends a job whose chain went on
		// elsewhere.
		super.reset(nextTask, new Chainable() {
			@Override
			public Chainable next() {
				synchronized (pending) {
					active = null;
				}
				return null;
			}
		});
	}

	/**
	 * The task being run, or else the next one waiting; null when there is none.
	 */
	Chainable getActiveTask() {
		synchronized (pending) {
			return active != null ? active : pending.peekFirst();
		}
	}
	

	static class Task implements Chainable {
		
		/**
		 * batch and index belong to each task. Every child gets its own task, so a parent's
		 * position in its child array survives while the child's subtree is walked.
		 */
		private Session.Ref<Node2>[] batch;
		private Chainable doneTask;
		private Node2 target;
		private Callback callback;
		/**
		 * Controls whether the callback runs on this task's own target; child tasks are always
		 * created with true.
		 */
		private boolean notifyFlag;
		private Job parentJob;
		
		public Task(Node2 target, Callback callback, Chainable doneTask, boolean notifyFlag, Job parentJob) {

			this.target = target;
			this.callback = callback;
			this.doneTask = doneTask;
			this.notifyFlag = notifyFlag;
			this.parentJob = parentJob;
		}
		
		
		private boolean isCancelled() {
			
			return parentJob != null && parentJob.isCancelledJob();
		}


		public Chainable next() {
			
			// A task without a target or a callback goes straight to its done step.
			return target == null || callback == null ? doneTask : iterateTask;
		}
		
		private int index;
		
		// Walks the children of the target, one child task per step.
		private final Chainable nextStep = new Chainable() {
			
			@Override
			public Chainable next() {
				
				if (index > batch.length)
					return doneTask;
				else if (isCancelled())
					return doneTask;

				try {
				// The child's done step is this walker, so control returns here after the child's
				// subtree. index has already advanced, so if resolving or starting a child throws,
				// that child is skipped and the walker carries on.
				return new Task(batch[index++].get(), callback, nextStep, true, parentJob).next();
				}
				catch (Exception e) {
					return nextStep;
				}
			}
		};
		
		
		private final Chainable iterateTask = new Chainable() {
			
			@Override
			public Chainable next() {
				
				// When the target's owner is null, neither the callback nor the children are
				// visited.
				if (target.getOwner() == null)
					return doneTask;
				else if (isCancelled())
					return doneTask;
				
				try {
					
					// Callback exceptions are swallowed so that one failing node does not stop the
					// walk.
					if (notifyFlag)
						callback.accept(target);
				}
				catch (Exception e) {
				}
				
				// The children are taken as a reference array once per node; the walk then
				// advances index through that array.
				batch = target.getChildList().toRefArray();
				index = 0;
				return nextStep.next();
			}
		};
	}
	

	public interface Callback {
	
		public void accept(Node2 target);
	}
	
	
	public static class Job {

		private Task task;
		private boolean cancelled;
		private Chainable chained;
		
		
		public Job(Node2 target, Callback callback, Chainable doneTask, boolean notifyFlag) {

			chained = doneTask;
			// Passing this as the parent job lets every step of the walk check this job's
			// cancelled flag.
			task = new Task(target, callback, cancelTask, notifyFlag, this);
		}
		
		
		private final Chainable cancelTask = new Chainable() {
			
			@Override
			public Chainable next() {
				// After cancel the chain ends with null; otherwise the walk continues with the
				// job's own done step instead of the queue's nextTask.
				return cancelled ? null : chained;
			}
		};


		Task getTask() {
		
			return task;
		}


		public void cancel() {

			cancelled = true;
		}
		
		
		boolean isCancelledJob() {
			
			return cancelled;
		}
	}


	public void enqueue(Node2 target, Callback callback, boolean notifyFlag) {

		// A null target or callback is ignored, and nothing is queued.
		if (target == null || callback == null)
			return;
		
		synchronized (pending) {
			pending.add(new Task(target, callback, nextTask, notifyFlag, null));
		}
		
		// Each enqueue also offers the shared nextTask step to the base queue, outside the lock.
		super.enqueue(nextTask);
	}


	public void enqueueJob(Job job) {

		if (job == null)
			return;
		
		synchronized (pending) {
			pending.add(job.getTask());
		}
		
		super.enqueue(nextTask);
	}


	void enqueueFlag(final Node2 target, final boolean flag) {

		Callback adjust = new Callback() {
			
			@Override
			public void accept(Node2 node) {
				node.setFlag(flag);
			}
		};

		// notifyFlag false leaves the target itself untouched; only its descendants, whose tasks
		// always notify, get setFlag(flag).
		enqueue(target, adjust, false);
	}
	
}
