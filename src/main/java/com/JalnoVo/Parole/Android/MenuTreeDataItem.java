/*
 * Tips entry that turns into a tree-data entry once tree data is enabled or detected. Both
 * isVisible and update call checkTreeData. That method switches the button's icon and text once
 * and then persists the enabled flag. The entry shows whenever showTips is set.
 */
package com.JalnoVo.Parole.Android;

import android.widget.ImageView;

import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.Setup.SetupConfig;

class MenuTreeDataItem extends ParoleActivity.MainMenu.Item {

  final ParoleActivity.MainMenu menu;

  /**
   * Records that the button was already switched, so the icon and text change at most once per
   * item.
   */
  private boolean loaded;

  MenuTreeDataItem(final ParoleActivity.MainMenu menu,final int id) {

    menu.super(id);

    this.menu=menu;

  }

  /**
   * Returns early without setting loaded when neither the setting nor the app reports tree data,
   * so later calls check again.
   */
  private void checkTreeData() {

    if (loaded)
      return;

    if (AppSettings.current.treeDataEnabled.get()) {

      loaded=true;

    } else {

      if (!ParoleActivity.app.hasTreeData())
        return;

      // Persists the detection, so later calls take the first branch without asking the app again.
      AppSettings.current.treeDataEnabled.set(true);

    }

    loaded=true;

    // The icon may be absent, hence the null check, while the text is always replaced.
    final ImageView imageView=button.getIcon();

    if (imageView != null)
      imageView.setImageResource(R.drawable.btn_treedata);

    button.setText(R.string.app_name_TreeData);

  }

  @Override
  protected void onClick() {

    new MenuTreeDataItemAction(this);

  }

  @Override
  protected boolean isVisible() {

    if (!SetupConfig.instance.showTips)
      return false;

    // Called here so the label is correct before the item is shown, not only after an update.
    checkTreeData();

    return true;

  }

  @Override
  public void update() {

    // The base update runs first, and checkTreeData then reapplies the tree-data label over it.
    super.update();

    checkTreeData();

  }
}
