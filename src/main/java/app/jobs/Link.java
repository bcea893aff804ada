/*
 * Chain step that runs its Completion, when set, and then yields a fixed successor.
 */
package app.jobs;

import app.callback.Completion;

public class Link implements Chainable {

  private Completion completion;
  public final Chainable next;

  public Link(Completion completion, Chainable next) {
    this.completion = completion;
    this.next = next;
  }


  @Override
  public Chainable next() {
    if (completion != null)
      completion.run();
    return next;
  }
}
