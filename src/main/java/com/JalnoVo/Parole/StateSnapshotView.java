package com.JalnoVo.Parole;

import app.list.AbstractObjectList;
import app.jobs.Chainable;

/**
 * Page controller over a list of Node2 that runs no task at start.
 */
public class StateSnapshotView extends PageTaskController {
  public StateSnapshotView(Document doc, AbstractObjectList<Node2> state) {
    super(doc, state);
  }

  // this view starts without an initial task
  @Override
  protected Chainable createInitialTask() { return null; }
}
