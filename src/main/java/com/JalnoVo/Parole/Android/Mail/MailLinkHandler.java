/*
 * Turns links tapped in the token view into actions by URI scheme: pgp and details call back into
 * MailIdentityTokenView, while perma, temp and account launch activities. sendLinks makes each
 * TextViewLinks in a view tree forward its clicks to AppEvents.linkEvents, where this selector is
 * constructed.
 */
package com.JalnoVo.Parole.Android.Mail;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import app.util.StringUtils;

import com.JalnoVo.Android.Tools.ItemListView;
import com.JalnoVo.Android.Widget.TextViewLinks;
import com.JalnoVo.Parole.Android.AppEvents;
import com.JalnoVo.Parole.Android.File.ActivityCreateMailIdentity;
import com.JalnoVo.Parole.Android.File.ActivityCreateToken;
import com.JalnoVo.Parole.Android.File.ActivityEmailAccount;
import com.JalnoVo.Parole.Android.ParoleActivity;

class MailLinkHandler extends ItemListView<Uri>.ItemListSelector {
    final MailIdentityTokenView view;

    MailLinkHandler(MailIdentityTokenView view, ItemListView il, View parent) {
        // Qualified super call: this selector is created as an inner object of the given
        // ItemListView instance.
        il.super(parent);
        this.view = view;
    }

    /**
     * Hands the links clicked in the TextViewLinks under root to AppEvents.linkEvents, from the
     * clicked view up; a link no selector takes opens as usual.
     */
    static void sendLinks(View root) {
        // Recursion stops at TextViewLinks and plain leaf views; only view groups are descended.
        if (root instanceof TextViewLinks) {
            final TextViewLinks links = (TextViewLinks) root;
            links.setOnLinkClickListener(new TextViewLinks.OnLinkClickListener() {
                @Override
                public boolean onLinkClick(Uri uri) {
                    return AppEvents.linkEvents.matches(links, uri);
                }
            });
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) sendLinks(((ViewGroup) root).getChildAt(i));
        }
    }

    @Override
    public boolean onSelect(Uri u) {
        if (u == null) {
            return false;
        }
        String scheme = u.getScheme();

        // Schemes are compared null-safely, so a URI without a scheme, like any unknown scheme,
        // returns false.
        if (StringUtils.equalsNullSafe(scheme, "pgp")) {
            return view.openPgpKey();
        } else if (StringUtils.equalsNullSafe(scheme, "details")) {
            return view.openTokenDetails();
        } else if (StringUtils.equalsNullSafe(scheme, "perma")) {
            return ParoleActivity.launch(view.getActivity(), ActivityCreateMailIdentity.class, null);
        } else if (StringUtils.equalsNullSafe(scheme, "temp")) {
            return ParoleActivity.launch(view.getActivity(), ActivityCreateToken.class,
                                    new ActivityCreateToken.CreateTokenMode((byte) 2));
        } else if (StringUtils.equalsNullSafe(scheme, "account")) {
            return ParoleActivity.launch(view.getActivity(), ActivityEmailAccount.class, null);
        }
        return false;
    }
}
