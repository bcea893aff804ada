/*
 * Action that asks the Commands actor to show tree data.
 */
package com.JalnoVo.Parole.Android;

class MenuTreeDataItemAction extends ParoleActivity.Action {

  MenuTreeDataItemAction(final MenuTreeDataItem item) {

    item.menu.activity.super();

  }

  @Override
  protected void perform(final ParoleActivity.Commands actor) {

    actor.showTreeData();

  }
}
