/*
 * Contact entry that refreshes connectivity before it picks a route: online opens the contact page
 * URL from resources, offline composes a support email.
 */
package com.JalnoVo.Parole.Android;

import com.JalnoVo.Android.Tools.Connectivity;
import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.Hilfe.SupportMailer;

class MenuContactItem extends ParoleActivity.MainMenu.Item {

  private final ParoleActivity.MainMenu menu;

  MenuContactItem(final ParoleActivity.MainMenu menu,final int id) {

    menu.super(id);

    this.menu=menu;

  }

  @Override
  protected void onClick() {

    // Connectivity is refreshed first so isOnline reflects the state at click time rather than a
    // stale cached value.
    Connectivity.update(menu.activity.getContext());

    if (Connectivity.isOnline()) {

      menu.activity.openPage(menu.activity.getResources().getString(R.string.pa_kontaktPage));

    }
    else {

      new SupportMailer(menu.activity.getContext()).sendSupportEmail();

    }
  }}
