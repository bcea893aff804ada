/*
 * Base class for controllers that rebuild an item list from a Document through a chain of tasks.
 * The TaskQueue is given two tasks. initTask calls onRelease and returns the subclass's
 * createInitialTask. finishTask calls onStart and returns createFinalTask. The controller
 * registers with its owner document on construction and on attach. detach unregisters it, empties
 * the items and calls onDetach.
 */
package com.JalnoVo.Parole;

import app.jobs.Chainable;
import app.jobs.TaskQueue;
import app.jobs.Waitable;
import app.list.AbstractObjectList;

public abstract class PageTaskController {
   public final AbstractObjectList<Node2> items;
   public final TaskQueue taskRunner;
   private Document owner;
   /**
    * Returning createInitialTask here is how each subclass's own chain is reached.
    */
   private final Chainable initTask = new Chainable() {
      @Override
      public Chainable next() {
         PageTaskController.this.onRelease();
         return PageTaskController.this.createInitialTask();
      }
   };
   private final Chainable releaseTask = new Chainable() {
      @Override
      public Chainable next() {
         // Marks the items stale and ends this chain by returning null.
         PageTaskController.this.items.invalidate();
         return null;
      }
   };
   private final Chainable finishTask = new Chainable() {
      @Override
      public Chainable next() {
         PageTaskController.this.onStart();
         return PageTaskController.this.createFinalTask();
      }
   };

   public PageTaskController(Document document, AbstractObjectList<Node2> items) {
      this.owner = document;
      this.items = items;
      this.taskRunner = new TaskQueue(items.new Monitor(), this.initTask, this.finishTask);
      this.owner.register(this);
   }

   public void attach(Document document) {
      // attach only takes effect while no owner is set, so a call with another document is ignored
      // until detach has run.
      if (document != null && this.owner == null) {
         this.owner = document;
         this.owner.register(this);
         this.taskRunner.notifyWorker();
         this.taskRunner.requestRun();
      }
   }

   public final void detach() {
      // The owner check means only the first detach does any work. Later calls, including the one
      // from finalize, do nothing.
      if (this.owner != null) {
         this.owner.unregister(this);
         this.owner = null;
         this.taskRunner.getIdleGate();
         this.items.clear();
         this.onDetach();
      }
   }

   public void close() {
      this.detach();
   }

   public final Document getOwner() {
      return this.owner;
   }

   @Override
   protected void finalize() throws Throwable {
      this.detach();
      super.finalize();
   }

   public final void scheduleRelease() {
      this.taskRunner.enqueue(this.releaseTask);
   }

   public final void restart() {
      this.onReset();
      this.taskRunner.requestRun();
   }

   /**
    * Builds the items anew from the document.
    */
   protected void refresh() {
      this.restart();
   }

   /**
    * The same as restart.
    */
   public void reload() {
      this.restart();
   }

   void requestRelease() {
      this.scheduleRelease();
   }

   public final Waitable getScheduler() {
      return this.taskRunner.getIdleGate();
   }

   public void resume() {
      this.taskRunner.notifyWorker();
   }

   void requestRestart() {
      this.restart();
   }

   public void onItemChanged(Node2 node) {
      this.scheduleRelease();
   }

   void onItemAdded(Node2 node) {
   }

   protected abstract Chainable createInitialTask();

   protected Chainable createFinalTask() {
      return null;
   }

   protected void onStart() {
   }

   protected void onDetach() {
   }

   protected void onReset() {
   }

   protected void onRelease() {
   }
}
