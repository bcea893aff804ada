/*
 * Resolves a link tapped in an item list into an action. The activity's own openUri gets the first
 * chance to handle it. If it declines, absolute http and https links open through a Commands
 * instance, and mailto links become a mail draft. Any other case reports the link as not handled.
 */
package com.JalnoVo.Parole.Android;

import android.net.Uri;
import android.view.View;

import com.JalnoVo.Android.Tools.ItemListView;
import com.JalnoVo.Parole.EmailAddress;

// handle link
class LinkUriHandler extends ItemListView<Uri>.ItemListSelector {

  private final ParoleActivity activity;

  LinkUriHandler(final ParoleActivity activity,final ItemListView list,final View view) {

    // Qualified superclass call: ItemListSelector is an inner class of ItemListView, so the list
    // given here becomes the selector's enclosing instance.
    list.super(view);

    this.activity=activity;

  }

  @Override
  public boolean onSelect(final Uri item) {

    // Returns true only when some path took the link, so callers can tell handled from ignored.
    if (item == null)
      return false;

    if (activity.openUri(item))
      return true;

    // Relative links have no scheme to dispatch on, so they stop here.
    if (!item.isAbsolute())
      return false;

    final String scheme=item.getScheme();

    if ("http".equals(scheme) || "https".equals(scheme)) {

      activity.new Commands().openLink(null,null,item);

      return true;

    }
    else if ("mailto".equals(scheme)) {

      // strip the "mailto:" prefix
      final String schemeSpecificPart=item.toString().substring(7);

      final EmailAddress address=new EmailAddress(schemeSpecificPart);

      if (!address.isValid())
        return false;

      return activity.sendMail(null,address,true);

    }
    else {

      return false;

    }

  }}
