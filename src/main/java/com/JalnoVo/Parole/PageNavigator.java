/*
 * Steps through a tree of Node2 pages one position at a time, in pre-order going forward and in
 * reverse pre-order going back. It keeps a chain of Cursor2 frames from the start page down to the
 * current page. Each frame holds its page, its parent frame and which child it is in, and moveBy
 * climbs to the parent when it runs past the children. With includeEmpty set, only expanded pages
 * expose their children.
 */
package com.JalnoVo.Parole;

public class PageNavigator {

  private Cursor2 cursor;
  
  private boolean includeEmpty;
  private int depth;

  public PageNavigator(Document doc, boolean includeEmpty) {
    this.includeEmpty = includeEmpty;
    cursor = new Cursor2(null, doc.getRoot());
    depth = 0;
  }

  public PageNavigator(Node2 ref, boolean includeEmpty) {
    this.includeEmpty = includeEmpty;
    cursor = new Cursor2(null, ref);
    depth = 0;
  }

  public boolean step(int delta) {
    return seek(delta, false);
  }
  
  /**
   * delta must be -1, 0 or 1, and 0 leaves the position unchanged. iterate skips the current
   * page's children. Once this returns false, current() yields null.
   */
  public boolean seek(int delta, boolean iterate) {
    
    if (delta < -1)
      throw new IllegalArgumentException("delta < -1");
    if (delta > 1)
      throw new IllegalArgumentException("delta > 1");
  
    if (delta != 0) {
      cursor = cursor.moveBy(delta, iterate);
      depth += delta;
    }
    
    return cursor != null; 
  }
  
  public Node2 current() {
    return cursor == null ? null : cursor.getPage();
  }
  
  /**
   * index 0 means the cursor sits on its own page; index k means it is inside child k-1. Example:
   * for a root with children A and B and no grandchildren, stepping forward from the root gives A,
   * then B, then null. Stepping back from B gives A's deepest last descendant.
   */
  private class Cursor2 {
  
    public Cursor2(Cursor2 parent, Node2 page) {
      this.parent = parent;
      this.page   = page;
      this.index  = 0;
      
      if (this.page == null)
        this.childCount = 0;
      else
        this.childCount = (((!PageNavigator.this.includeEmpty) || this.page.isExpanded()) ? this.page.getChildren().size() : 0);
        
    }

    /* follows the last child down to a leaf; returns 'this' when there are no children */
    private Cursor2 descendToLeaf() {
      if (childCount < 1)
        return this;
      index = childCount;
      return new Cursor2(this, page.getChildren().get(index - 1)).descendToLeaf();
    }
    
    public Node2 getPage() {
      return (index == 0 ? page : null);
    }
    
    public Cursor2 moveBy(int delta, boolean iterate) {
      
      index += delta;

      if (index == 0)
        return this;
      
      if ((index > childCount) || (index < 0) || iterate) {
        return (parent == null ? null : parent.moveBy(delta, false));
      }
    
      Cursor2 p = new Cursor2(this, page.getChildren().get(index - 1));
      
      return  (delta > 0 ? p : p.descendToLeaf());
    
    }
    
    private Cursor2 parent;
    private Node2 page;
    private int index;
    private int childCount;
    
  } // end of Cursor2

} // end of PageNavigator
