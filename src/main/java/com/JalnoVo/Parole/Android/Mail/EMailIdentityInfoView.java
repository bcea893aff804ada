/*
 * Shows a mail identity and, in a link-aware label, the state of its PGP key, and routes clicks on
 * that label to key screens. Both setIdentity and onViewCreated call refreshPgpLabel, so the
 * display is right whichever of them runs first. The root view is hidden unless a valid identity
 * is set. The label asks to add a key, reads as validated, or asks to validate, depending on
 * whether a key exists and whether its level is above zero. Child views are found through an
 * id-keyed cache that onDestroyView empties, so a recreated view never gets children of the old
 * one.
 */
package com.JalnoVo.Parole.Android.Mail;

import android.app.Activity;
import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.ParoleActivity;
import com.JalnoVo.Android.Widget.TextViewLinks;
import com.JalnoVo.Parole.MailIdentity;
import com.JalnoVo.Parole.PgpViewIds;
import com.JalnoVo.Parole.ValueHolder;

import java.util.HashMap;

public final class EMailIdentityInfoView extends Fragment {
    /**
     * Maps view ids to views found under getView(); a missing or null entry triggers a fresh
     * lookup.
     */
    private HashMap viewCache;
    /**
     * Kept so refreshPgpLabel can show or hide the whole fragment view.
     */
    private View rootView;
    private MailIdentity identity;


    /**
     * Safe to call before the view exists: findCachedView returns null then, and the label is only
     * touched when the view exists and a valid identity is set.
     */
    private final void refreshPgpLabel() {
        if (this.rootView != null) {
            this.rootView.setVisibility(this.getValidIdentity() == null ? View.GONE : View.VISIBLE);
        }

        // Three label cases: a null key asks to add one, a level above zero reads as validated,
        // and zero or below asks to validate; for example, a key with level 0 gets
        // eii_pgpEmailValidate.
        MailIdentity validIdentity = this.getValidIdentity();
        if (validIdentity != null && this.findCachedView(PgpViewIds.eii_pgpEmail) != null) {
            ValueHolder pgpKey = validIdentity.getPgpKey();

            if (pgpKey == null) {
                TextViewLinks links = (TextViewLinks) this.findCachedView(PgpViewIds.eii_pgpEmail);
                links.setText(R.string.eii_pgpEmailAdd);
            } else if (pgpKey.getLevel() > 0) {
                TextViewLinks links = (TextViewLinks) this.findCachedView(PgpViewIds.eii_pgpEmail);
                links.setText(R.string.eii_pgpEmailValidated);
            } else {
                TextViewLinks links = (TextViewLinks) this.findCachedView(PgpViewIds.eii_pgpEmail);
                links.setText(R.string.eii_pgpEmailValidate);
            }
        }
    }


    public final void setIdentity(MailIdentity value) {
        // Stored first so that refreshPgpLabel reads the new identity; before the view exists, the
        // refresh has nothing to change.
        this.identity = value;
        this.refreshPgpLabel();
    }


    // The identity, but only if it is valid.
    public final MailIdentity getValidIdentity() {
        MailIdentity identity = this.getIdentity();
        boolean valid = false;
        if (identity != null) {
            valid = identity.isValid();
        }

        // Null both when no identity is set and when isValid() is false, so callers can treat the
        // two cases alike.
        return valid ? this.getIdentity() : null;
    }


    public final MailIdentity getIdentity() {
        return this.identity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here; the returned view is what the fragment adds.
        this.rootView = inflater != null ? inflater.inflate(R.layout.emailidentity_info_view, container, false) : null;
        View root = this.rootView;
        if (root == null) {
            // A null inflater leaves rootView null and ends here in a NullPointerException instead
            // of returning no view.
            throw new NullPointerException();
        }

        return root;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once getView() is available, so the label lookup can succeed for an identity set
        // earlier.
        this.refreshPgpLabel();
        com.JalnoVo.Android.Widget.TextViewLinks.OnLinkClickListener listener = new com.JalnoVo.Android.Widget.TextViewLinks.OnLinkClickListener() {

            @Override
            public final boolean onLinkClick(Uri uri) {
                String link = uri.toString();
                switch (link) {
                    // Opens the key screen with the identity's key, or with null when no identity
                    // is set.
                    case "pgp:Show":
                        Activity activity = EMailIdentityInfoView.this.getActivity();
                        MailIdentity current = EMailIdentityInfoView.this.getIdentity();
                        ValueHolder pgpKey = current != null ? current.getPgpKey() : null;
                        ParoleActivity.openActivity(activity, ActivityPgpKey.class, pgpKey);
                        return true;
                    case "pgp:Import":
                        // The import screen receives the whole identity, not just its key.
                        ParoleActivity.openActivity(EMailIdentityInfoView.this.getActivity(), ActivityPgpImportKey.class, EMailIdentityInfoView.this.getIdentity());
                        return true;
                }

                // Any other link is reported as not handled.
                return false;
            }
        };
        com.JalnoVo.Android.Widget.TextViewLinks links = (TextViewLinks) this.findCachedView(PgpViewIds.eii_pgpEmail);
        if (links != null) {
            links.setOnLinkClickListener(listener);
        }

    }


    // Looks up a view of this fragment by id and caches the result.
    public View findCachedView(int key) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A null value also counts as a miss, so an id absent from the layout is searched again on
        // each call.
        View cached = (View) this.viewCache.get(key);
        if (cached == null) {
            View root = this.getView();
            if (root == null) {
                // Nothing is cached while the view is absent, so a call made after onCreateView
                // can still find the child.
                return null;
            }
            cached = root.findViewById(key);
            this.viewCache.put(key, cached);
        }
        return cached;
    }


    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached children belong to the destroyed hierarchy; keeping them would hand out old
        // views after the view is recreated.
        this.clearViewCache();
    }
}
