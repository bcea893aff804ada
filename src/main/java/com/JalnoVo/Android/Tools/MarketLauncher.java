package com.JalnoVo.Android.Tools;

import android.content.Context;

import com.JalnoVo.Android.Widget.MarketLink;

/**
 * Opens a market page from code (a query such as "details?id=pkg"), through MarketLink's launch
 * with its web fallback.
 */
public class MarketLauncher {

  private final MarketLink link;

  public MarketLauncher(Context context) {
    link = new MarketLink(context);
  }

  public void setQuery(String query) {
    link.setDetails(query);
  }

  /** Returns true once the market or the web page was started. */
  public boolean launch() {
    return link.openMarket();
  }
}
