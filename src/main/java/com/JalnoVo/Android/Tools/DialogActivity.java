package com.JalnoVo.Android.Tools;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;

/**
 * Base of every screen: builds the options menu from its menu resource, its tool buttons and its
 * menu listeners, and hands picked items to the menu handler's actions; keeps the item selectors,
 * dialogs and header state of the screen, and tells DelayedPost which activity is in front.
 */
public class DialogActivity extends Activity {

  /**
   * Makes the dialog openDialog() shows; null shows none.
   */
  public static abstract class DialogFactory {

    protected abstract Dialog createDialog();

    /** Called after the dialog is created, before it shows. */
    protected void onCreated(Dialog dialog) {}

    /** Called once the dialog is dismissed. */
    protected void onDismissed(Dialog dialog) {}

  }

  /**
   * A dialog showing one view.
   */
  public static class ViewDialog extends Dialog {

    public ViewDialog(View view) {
      super(view.getContext());
      setContentView(view);
    }

  }

  /**
   * A button of the action bar, shown as an action item of the options menu.
   */
  public class ToolButton {

    final int id = View.generateViewId();
    private int icon;
    private boolean enabled = true;
    private View.OnClickListener listener;

    public ToolButton() {
      toolButtons.add(this);
      invalidateOptionsMenu();
    }

    public void setIcon(int icon) {
      this.icon = icon;
      invalidateOptionsMenu();
    }

    public void setEnabled(boolean enabled) {
      this.enabled = enabled;
      invalidateOptionsMenu();
    }

    public void setOnClickListener(View.OnClickListener listener) { this.listener = listener; }

  }

  /**
   * The image of the header's button (the action bar's logo).
   */
  public class HeaderButton {

    public HeaderButton setImage(int image) {
      ActionBar bar = getActionBar();
      if (bar != null) {
        bar.setLogo(image);
        bar.setDisplayUseLogoEnabled(true);
        bar.setDisplayShowHomeEnabled(true);
      }
      return this;
    }

  }

  /**
   * The icon shown in the header (the action bar's icon).
   */
  public class IconRequest {

    public IconRequest setIcon(int icon) {
      ActionBar bar = getActionBar();
      if (bar != null) {
        bar.setIcon(icon);
        bar.setDisplayShowHomeEnabled(true);
      }
      return this;
    }

  }

  /**
   * A progress bar along the top of the content, shown while active. It may be made before
   * onCreate; the bar is added on the first setActive(true).
   */
  public class ProgressState {

    private ProgressBar bar;
    private int max = 100;
    private int value;
    private boolean active;

    public void setMax(int max) { this.max = max; apply(); }

    public void setValue(int value) { this.value = value; apply(); }

    public void setActive(boolean active) { this.active = active; apply(); }

    private void apply() {
      if (bar == null) {
        if (!active) return;
        bar = new ProgressBar(DialogActivity.this, null, android.R.attr.progressBarStyleHorizontal);
      }
      // setContentView drops the bar with the old content, so it is added again when missing.
      ViewGroup content = findViewById(android.R.id.content);
      if (active && bar.getParent() == null && content != null)
        content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
      bar.setMax(max);
      bar.setProgress(value);
      bar.setVisibility(active ? View.VISIBLE : View.GONE);
    }

  }

  public final AppContext appContext = new AppContext(this);
  public final MenuHandler menuHandler = new MenuHandler(this);
  public final ArrayList<MenuListener> menuListeners = new ArrayList<MenuListener>();
  private final ArrayList<ToolButton> toolButtons = new ArrayList<ToolButton>();
  /** Keeps the selectors alive as long as the screen; ItemListView holds them only weakly. */
  private final ArrayList<ItemListView<?>.ItemListSelector> selectors = new ArrayList<ItemListView<?>.ItemListSelector>();
  private final ArrayList<Dialog> dialogs = new ArrayList<Dialog>();
  private int menuRes;

  public void addSelector(ItemListView<?>.ItemListSelector selector) { selectors.add(selector); }

  /**
   * Creates the factory's dialog and shows it; it is dismissed at the latest with the activity.
   */
  public Dialog openDialog(final DialogFactory factory) {
    final Dialog dialog = factory.createDialog();
    if (dialog == null) return null;
    dialogs.add(dialog);
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override public void onDismiss(DialogInterface d) {
        dialogs.remove(dialog);
        factory.onDismissed(dialog);
      }
    });
    factory.onCreated(dialog);
    dialog.show();
    return dialog;
  }

  public void setMenuResource(int menuRes) {
    this.menuRes = menuRes;
    invalidateOptionsMenu();
  }

  /** Builds the options menu anew, so the actions' states are asked again. */
  public void updateMenu() { invalidateOptionsMenu(); }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Platform.context = getApplicationContext();
  }

  @Override
  protected void onStart() {
    super.onStart();
    DelayedPost.onActivityStarted(this);
  }

  @Override
  protected void onStop() {
    DelayedPost.onActivityStopped(this);
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    DelayedPost.onActivityDestroyed(this);
    for (Dialog d: new ArrayList<Dialog>(dialogs)) d.dismiss();
    for (ItemListView<?>.ItemListSelector s: selectors) s.unregister();
    selectors.clear();
    super.onDestroy();
  }

  @Override
  public boolean onMenuOpened(int featureId, Menu menu) {
    for (MenuListener l: new ArrayList<MenuListener>(menuListeners)) l.onMenu(featureId, menu);
    return super.onMenuOpened(featureId, menu);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    if (menuRes != 0) getMenuInflater().inflate(menuRes, menu);
    for (ToolButton b: toolButtons)
      menu.add(Menu.NONE, b.id, Menu.NONE, getTitle()).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    for (MenuListener l: new ArrayList<MenuListener>(menuListeners)) l.onMenu(menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    menuHandler.update(menu);
    for (ToolButton b: toolButtons) {
      MenuItem item = menu.findItem(b.id);
      if (item == null) continue;
      if (b.icon != 0) item.setIcon(b.icon);
      item.setEnabled(b.enabled);
    }
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    for (ToolButton b: toolButtons) {
      if (b.id != item.getItemId()) continue;
      if (b.listener == null || !b.enabled) return false;
      View v = findViewById(b.id);
      b.listener.onClick(v != null ? v : getWindow().getDecorView());
      return true;
    }
    if (menuHandler.dispatch(item)) return true;
    return super.onOptionsItemSelected(item);
  }

}
