/*
 * Holds a Node2 and a Node2.ChildLink together in final fields that the constructor sets once.
 */
package com.JalnoVo.Parole.Android.Attach;

import com.JalnoVo.Parole.Node2;

public class RecordPair {
  public final Node2 node;
  public final Node2.ChildLink link;

  public RecordPair(Node2 node, Node2.ChildLink link) {
    this.node = node;
    this.link = link;
  }
}
