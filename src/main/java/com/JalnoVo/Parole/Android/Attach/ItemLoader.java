/*
 * Rebuilds a working list in steps on a TaskQueue tied to the source list's Monitor. clearStep
 * empties items and hands over to the step the subclass returns from createStep, which fills the
 * list. buildStep gives source and items to a reused ListDiffer, which ends with finishStep
 * calling onFinished. run only requests a queue run; the steps execute when the queue runs them.
 */
package com.JalnoVo.Parole.Android.Attach;

import app.jobs.Chainable;
import app.jobs.TaskQueue;
import app.list.AbstractObjectList;
import app.list.ListDiffer;

import java.util.ArrayList;

/**
 * Abstrakte Klasse, die schrittweise eine Quell-Liste aufbaut
 *
 */
public abstract class ItemLoader<T> {
  public final AbstractObjectList<T> source;
  public final TaskQueue runner;
  protected final ArrayList<T> items;

  /*
    Folge von Schritten der Aufgaben-Schlange
  */
  private final Chainable clearStep = new Chainable() {
    @Override
    public Chainable next() {
      // Each run starts from an empty list, so the subclass steps only need to append.
      items.clear();
      return createStep();
    }
  };

  private final Chainable buildStep = new Chainable() {
    @Override
    public Chainable next() {
      if (differ == null) {
        // Created on first use and reused in later runs.
        differ = new ListDiffer<T>();
      }
      return differ.start(source, items, finishStep);
    }
  };

  private final Chainable finishStep = new Chainable() {
    @Override
    public Chainable next() {
      onFinished();
      return null;
    }
  };

  private ListDiffer<T> differ;

  /**
   * Konstruktor
   */
  public ItemLoader(AbstractObjectList<T> source) {
    this.source = source;

    items = new ArrayList<T>();
    runner = new TaskQueue(source.new Monitor(), clearStep, buildStep);
  }

  /**
   * Returned by clearStep as the step that follows it; its chain fills items.
   */
  protected abstract Chainable createStep();

  /**
   *
   * Tut etwas, sobald die Liste vollständig ist
   *
   */
  protected abstract void onFinished();

  public void run() {
    runner.requestRun();
  }
}
