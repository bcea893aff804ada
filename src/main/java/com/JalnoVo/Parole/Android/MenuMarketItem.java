/*
 * Opens the store page for this app's own package. The click is tracked in stats before the market
 * opens. The item always reports itself as not visible.
 */
package com.JalnoVo.Parole.Android;

import com.JalnoVo.Android.Widget.MarketLink;

class MenuMarketItem extends ParoleActivity.MainMenu.Item {

  private final ParoleActivity.MainMenu menu;

  MenuMarketItem(final ParoleActivity.MainMenu menu,final int id) {

    menu.super(id);

    this.menu=menu;

  }

  @Override
  protected void onClick() {

    final MarketLink link=new MarketLink(menu.activity);

    // The package name comes from the app info, so the link targets whatever package is installed.
    link.setPackage(ParoleActivity.app.info.getPackage());

    // Tracking runs before openMarket, so the click is counted even if leaving for the store
    // interrupts the activity.
    ParoleActivity.stats.track();

    link.openMarket();

  }

  @Override
  protected boolean isVisible() {

    return false;

  }}
