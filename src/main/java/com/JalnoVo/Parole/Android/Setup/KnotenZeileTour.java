/*
 * Draws one row of the tour view for a node from ActivityTourBase instead of a stored one, and
 * keeps its state in the row or in that node. setFakeKnoten sets the name text and then calls
 * refreshAll. refreshAll redraws the icon, status indicator, expander and check state from the
 * node and the row fields. onFinishInflate wires the click listeners and calls setupContextMenu.
 * Taps change the node or a row field and then redraw only the part they affected. A context menu
 * on the name view offers duplicate and move actions for the node.
 */
package com.JalnoVo.Parole.Android.Setup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.JalnoVo.Android.Tools.AppContext;
import com.JalnoVo.Android.Tools.ContextMenuBuilder;
import com.JalnoVo.Android.Tools.MenuAction;
import com.JalnoVo.Android.Widget.ImageFitView;
import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.Classic.ClassicRow;
import com.JalnoVo.Parole.Android.KnotenExpander;
import com.JalnoVo.Parole.Android.KnotenStatusIndicator;
import com.JalnoVo.Parole.Android.StatusIcons;

/**
 * Zeile der Tour-Ansicht, die einen vorgespielten Knoten darstellt
 */
public class KnotenZeileTour extends ClassicRow {

  /**
   * Null until setFakeKnoten is called, and every update and action checks it before use.
   */
  private ActivityTourBase.Knoten fakeKnoten;
  /**
   * Expander state kept only in the row; the expander shows level 1 when true and 0 otherwise.
   */
  private boolean expanded = false;
  /**
   * Status level from 0 to 3, advanced by taps on the status indicator.
   */
  private int statusLevel = 0;
  /** Whether the row's context menu acts: set each time the menu opens, read by its actions. */
  private boolean menuEnabled;

  public KnotenZeileTour(Context ctx) {
    this(ctx, null);
  }

  public KnotenZeileTour(Context ctx, AttributeSet attrs) {
    super(ctx, attrs);
  }

  /**
   * Ein besonderes Context-Menu für den Knoten-Zeilen Treffer anbieten
   */
  private void setupContextMenu() {
    AppContext appContext = AppContext.of(getContext());
    // Without an AppContext no menu is registered, so the row gets no context menu.
    if (appContext == null) return;


    // Registers the tour menu on the name view; prepare returns false without a node, so no
    // target is offered then.
    ContextMenuBuilder menuBuilder =
      new ContextMenuBuilder(nameView, R.menu.knoten_menu_tour) {

        @Override
        protected boolean prepare(AppContext.MenuContext c) {
          c.item = fakeKnoten;
          return fakeKnoten != null;
        }

        @Override
        protected void onPrepareMenu(
          ContextMenu menu, AppContext.MenuContext c) {
          // Computed each time the menu is prepared, so both actions follow whether a node is
          // present at that moment.
          menuEnabled = (fakeKnoten != null);
          // Preparing the menu also starts editing of the node.
          if (fakeKnoten != null) fakeKnoten.triggerEdit();
        }
      };
    menuBuilder.addAction(R.id.menuItemKnoten_duplicate,
      new MenuAction() {
        @Override
        public boolean isEnabled(MenuItem mi) {
          return menuEnabled;
        }

        @Override
        public boolean execute(MenuItem mi) {
          if (fakeKnoten != null) fakeKnoten.duplicate();
          return true;
        }
      });
    menuBuilder.addAction(R.id.menuItemKnoten_move,
      new MenuAction() {
        {
          marked = true;
        }

        @Override
        public boolean isEnabled(MenuItem mi) {
          return menuEnabled;
        }

        @Override
        public boolean execute(MenuItem mi) {
          if (fakeKnoten != null) fakeKnoten.startMove();
          return true;
        }
      });
    appContext.register(menuBuilder);
  }

  private void onSelectClick() {
    // The icon is cycled on the node itself, so updateImage reads the new level from it.
    if (fakeKnoten != null) fakeKnoten.cycleIcon();
    updateImage();
  }

  private void updateExpander() {
    if (expander != null) expander.setLevel(expanded ? 1 : 0);
  }

  private void updateChecked() {
    // With no node the row shows as unchecked.
    boolean checked = (fakeKnoten == null) ? false : fakeKnoten.selected;
    setChecked(checked);
    nameView.setSelectedKnoten(checked);
  }

  private void updateStatusIndicator() {
    if (statusIndicator != null) statusIndicator.setStatusLevel(statusLevel);
  }

  public ActivityTourBase.Knoten getFakeKnoten() {
    return fakeKnoten;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Draws the initial state before any listener exists, so a row inflated without a node shows
    // empty defaults.
    refreshAll();
    // Only the expander and the status indicator are null-checked before listeners are attached.
    if (expander != null) {
      expander.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          expanded = !expanded;
          updateExpander();
        }
      });
    }
    nameView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (fakeKnoten != null) fakeKnoten.toggleSelected();
        updateChecked();
      }
    });

    imageView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        onSelectClick();
      }
    });

    if (statusIndicator != null) {
      statusIndicator.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // Steps through 0, 1, 2, 3 and wraps back, e.g. 3 becomes (3 + 1) % 4 = 0.
          statusLevel = (statusLevel + 1) % 4;
          updateStatusIndicator();
        }
      });
    }

    // Registers the context menu once, after the name view exists.
    setupContextMenu();
  }

  public void updateImage() {
    int imgLevel = (fakeKnoten == null) ? 0 : fakeKnoten.icon;
    // hasImage is true only for icon levels above 0, so a missing node or level 0 counts as no
    // image.
    hasImage = (imgLevel > 0);
    if (imageView != null) {
      // Level 0 still sets an image, namely the resource StatusIcons gives for level 0.
      imageView.setImageResource(StatusIcons.forLevel(imgLevel).imageId);
    }
  }

  public void setFakeKnoten(ActivityTourBase.Knoten nk) {
    fakeKnoten = nk;
    // A null node clears the name text.
    String text = (fakeKnoten == null) ? null : fakeKnoten.title;
    nameView.setText(text);
    refreshAll();
  }

  /**
   * =====================================================================
   * Allgemeine Eigenschaften
   * ===================================================================
   */
  void setLineHeight(int height) {
    // Needs layout params that already exist, so the row must already be in a parent.
    getLayoutParams().height = height;
    requestLayout();
  }

  @Override
  public void refreshAll() {
    updateImage();
    updateStatusIndicator();
    updateExpander();
    updateChecked();
  }

}
