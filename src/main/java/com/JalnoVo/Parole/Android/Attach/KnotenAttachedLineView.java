package com.JalnoVo.Parole.Android.Attach;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.serial.Session;

import com.JalnoVo.Parole.MimeContent;
import com.JalnoVo.Parole.Node2;

/**
 * The attachments of a node in one line: their names, comma-separated; hidden without any.
 */
public class KnotenAttachedLineView extends TextView {

  private Session.Ref<Node2> knoten;

  public KnotenAttachedLineView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setSingleLine();
  }

  public void setKnoten(Node2 node) {
    knoten = Session.ref(node);
    refresh();
  }

  /** Shows the node's attachments anew. */
  public void refresh() {
    Node2 node = Session.get(knoten);
    StringBuilder names = new StringBuilder();
    if (node != null)
      for (Node2.ChildLink link : node.getLinks()) {
        MimeContent content = link.getContent();
        String name = content == null ? null : content.getDisplayName();
        if (name == null) continue;
        if (names.length() > 0) names.append(", ");
        names.append(name);
      }
    setText(names);
    setVisibility(names.length() > 0 ? VISIBLE : GONE);
  }
}
