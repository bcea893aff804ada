/*
 * A chain step: next() performs it and returns the following step, or null to end.
 */
package app.jobs;

public interface Chainable {

  Chainable next();
}
