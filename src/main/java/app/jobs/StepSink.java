package app.jobs;

import app.callback.Completion;

/**
 * Receives each step's completion and must call run() to advance the chain.
 */
public interface StepSink{
    void accept(Completion completion);
  }
