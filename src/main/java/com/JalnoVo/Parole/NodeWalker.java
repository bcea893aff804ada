/*
 * Drives a tree walk as a chain of Chainable steps, where each next() call does one step and
 * returns the object to call next. wrap starts the walk by asking the subclass's resolveEdge about
 * the root. ChildWalker steps then pull children through cursors from openCursor. For each node,
 * resolveEdge returning null means descend into it, and the sentinel means skip it. Any other
 * Chainable is run first: it ends in null to descend or at the sentinel to skip. Each walker
 * queues the children to descend and, once its cursor is empty, links their walkers ahead of its
 * own continuation.
 */
package com.JalnoVo.Parole;

import app.jobs.Chainable;
import java.util.ArrayList;

public abstract class NodeWalker {
  public final Node2 root;
  
  protected final Chainable sentinel = new Chainable() {
      @Override
      public Chainable next() {
        return null;
      }
    };
  
  public NodeWalker(Node2 root) {
    this.root = root;
  }
  
  public Chainable wrap(Chainable link) {
    return new ResultWrapper(new ChildWalker(this.root, link));
  }
  
  protected abstract Chainable resolveEdge(Node2 parent, Node2 child);
  
  protected abstract Cursor2 openCursor(Node2 node);
  
  private class ResultWrapper extends StepBase {
    private NodeWalker.StepBase inner;
    
    public ResultWrapper(NodeWalker.StepBase inner) {
      super(inner.node, inner.link);
      this.inner = inner;
    }
    
    @Override
    public Chainable next() {
      // The root is offered with a null parent: the sentinel skips straight to link, and null
      // starts the child walk.
      Chainable nextLink = NodeWalker.this.resolveEdge((Node2)null, this.node);
      if (nextLink == NodeWalker.this.sentinel)
        return this.link; 
      if (nextLink == null)
        return this.inner; 
      return NodeWalker.this.new FallbackChain(nextLink, this.inner, this.link);
    }
  }
  
  protected class CompositeCursor extends Cursor2 {
    private Cursor2[] cursors;
    
    int index;
    
    public CompositeCursor(Cursor2... cursors) {
      this.cursors = cursors;
    }
    
    @Override
    public Node2 next() {
      if (this.cursors == null)
        return null; 
      // Each cursor is drained to null and then never asked again; null entries are passed over.
      // Example: with cursors A, null, B, where A yields a1 and then null, the result is a1, then
      // B's nodes, then null.
      while (this.index < this.cursors.length) {
        if (this.cursors[this.index] == null) {
          this.index++;
          continue;
        } 
        Node2 node = this.cursors[this.index].next();
        if (node != null)
          return node; 
        this.index++;
      } 
      return null;
    }
  }
  
  protected class IndexedCursor extends Cursor2 {
    public final Node2 node;
    
    private int _i;
    
    public IndexedCursor(Node2 node) {
      this.node = node;
    }
    
    @Override
    public Node2 next() {
      // The size is read on every call, so nodes appended during the walk are still returned; a
      // null node yields nothing.
      if (this.node == null || this._i >= this.node.getLinkedNodes().size())
        return null; 
      return this.node.getLinkedNodes().get(this._i++);
    }
  }
  
  protected class ChildrenCursor extends Cursor2 {
    public final Node2 node;
    
    private int _i;
    
    public ChildrenCursor(Node2 node) {
      this.node = node;
    }
    
    @Override
    public Node2 next() {
      if (this.node == null || this._i >= this.node.getChildren().size())
        return null; 
      return this.node.getChildren().get(this._i++);
    }
  }
  
  private abstract class CursorStep extends StepBase {
    private NodeWalker.Cursor2 _c;
    
    public CursorStep(Node2 node, Chainable link) {
      super(node, link);
    }
    
    protected Node2 nextNode() {
      if (this._c == null) {
        this._c = NodeWalker.this.openCursor(this.node);
        // A null cursor leaves _c unset, so openCursor is called again on the next nextNode.
        if (this._c == null)
          return null; 
      } 
      return this._c.next();
    }
  }
  
  private class FallbackChain implements Chainable {
    private Chainable _link;
    
    private Chainable _fallback;
    
    private Chainable _foundPos;
    
    public FallbackChain(Chainable link, Chainable retLink, Chainable foundPos) {
      this._link = link;
      this._fallback = retLink;
      this._foundPos = foundPos;
    }
    
    @Override
    public Chainable next() {
      if (this._link == null)
        return this._fallback; 
      if (this._link == NodeWalker.this.sentinel)
        return this._foundPos; 
      // Advances the resolver chain one step per call and returns itself, so the identity checks
      // above run on each new value.
      this._link = this._link.next();
      return this;
    }
  }
  
  private abstract class StepBase implements Chainable {
    public final Node2 node;
    
    protected Chainable link;
    
    public StepBase(Node2 node, Chainable link) {
      this.node = node;
      this.link = link;
    }
  }
  
  private class ChildWalker extends CursorStep {
    private ArrayList<ChildWalker> pending = new ArrayList<>();
    
    public ChildWalker(Node2 node, Chainable link) {
      super(node, link);
    }
    
    private Chainable chainChildren() {
      Chainable tail = this.link;
      // Walks pending backwards, so each walker links to the next sibling's walker and the last
      // one links to this walker's link. With pending a, b, the walk runs a, then b, then link;
      // with nothing queued it returns link itself.
      for (int i = this.pending.size() - 1; i >= 0; i--) {
        NodeWalker.StepBase step = this.pending.get(i);
        step.link = tail;
        tail = step;
      } 
      return tail;
    }
    
    @Override
    public Chainable next() {
      Node2 child = nextNode();
      if (child == null)
        return chainChildren(); 
      Chainable cont = NodeWalker.this.resolveEdge(this.node, child);
      if (cont == null) {
        // Its link stays null until chainChildren sets it, after all siblings have been examined.
        this.pending.add(new ChildWalker(child, null));
      } else {
        if (cont == NodeWalker.this.sentinel)
          return this; 
        return NodeWalker.this.new FallbackChain(cont, new ChildAppender(child), this);
      } 
      return this;
    }
    
    private class ChildAppender implements Chainable {
      private Node2 target;
      
      public ChildAppender(Node2 node) {
        this.target = node;
      }
      
      @Override
      public Chainable next() {
        // Reached when the resolver chain ended in null; the child is queued just as if
        // resolveEdge had returned null.
        NodeWalker.ChildWalker.this.pending.add(new NodeWalker.ChildWalker(this.target, null));
        return NodeWalker.ChildWalker.this;
      }
    }
  }
  
  protected abstract class Cursor2 {
    public abstract Node2 next();
  }
}
