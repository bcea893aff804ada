/*
 * A predicate over a Node2 view, given an extra flag named matchesName.
 */
package com.JalnoVo.Parole;

public interface ItemFilter {
  boolean matches(Node2 view, boolean matchesName);
}
