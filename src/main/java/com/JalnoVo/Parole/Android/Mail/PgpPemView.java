/*
 * Fragment that shows a PGP key given as PEM text: the raw text, then either the parsed emails,
 * key id, fingerprint and bit size, or an error view when parsing yields nothing. setPemText
 * stores the text and parses it with PgpKeyInfo, and onViewCreated redraws the stored text and
 * parsed key when the view is recreated. Child views are looked up through an id cache, which
 * onDestroyView clears because the cached views belong to the destroyed hierarchy.
 */
package com.JalnoVo.Parole.Android.Mail;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.ViewVisibility;
import com.JalnoVo.Parole.Android.pgp.PgpKeyInfo;
import com.JalnoVo.Parole.EmailAddress;
import com.JalnoVo.Parole.PgpViewIds;

import java.util.HashMap;
import java.util.Objects;

/**
 * Fragment showing the details of a PGP key given as PEM text.
 */
public final class PgpPemView extends Fragment {
    /**
     * Starts empty; onViewCreated treats the empty string as nothing to show.
     */
    private String pemText = "";
    private PgpKeyInfo keyInfo;
    private android.view.View rootView;

    public final void setPemText(String value) {
        // Setting the same text again skips the parse and the redraw.
        if (Objects.equals(value, this.pemText))
            return;
        this.pemText = value;

        TextView ppv_pem = (TextView) findCachedView(PgpViewIds.ppv_pem);
        ppv_pem.setText(value);

        // showKeyInfo keeps the parsed result, which may be null, in keyInfo.
        showKeyInfo(PgpKeyInfo.Companion.parse(value));
    }

    public final boolean hasKey() {
        PgpKeyInfo keyInfo = this.keyInfo;
        // A key counts only when it parsed and also reports itself valid; the error view depends
        // only on whether parsing returned a result.
        return keyInfo != null && keyInfo.isValid();
    }

    public final String getPemText() {
        return pemText;
    }

    public final View getRootView() {
        return rootView;
    }

    public final EmailAddress getKey() {
        PgpKeyInfo keyInfo = this.keyInfo;
        return keyInfo != null ? keyInfo.getKey() : null;
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no inflater there is no root view, and findCachedView then finds nothing.
        this.rootView = inflater != null ? inflater.inflate(R.layout.pgp_pem_view, container, false) : null;
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restores the display after the view is rebuilt, reusing the already parsed keyInfo
        // instead of parsing again.
        if (!"".equals(pemText)) {
            TextView ppv_pem = (TextView) findCachedView(PgpViewIds.ppv_pem);
            ppv_pem.setText(pemText);
            showKeyInfo(keyInfo);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Shows either the key details or the error text.
     */
    private void showKeyInfo(final PgpKeyInfo keyInfo) {
        this.keyInfo = keyInfo;
        // Null means parsing failed, so only the error is visible; otherwise only the property
        // block is shown and filled.
        final boolean success = this.keyInfo != null;

        // Show error
        TextView ppv_error = (TextView) findCachedView(PgpViewIds.ppv_error);
        ViewVisibility.setVisible(ppv_error, !success);

        // Show success
        LinearLayout ppv_props = (LinearLayout) findCachedView(PgpViewIds.ppv_props);
        ViewVisibility.setVisible(ppv_props, success);

        if (keyInfo != null) {

            // Update emails
            TextView ppv_emails = (TextView) findCachedView(PgpViewIds.ppv_emails);
            // Each email goes on its own line.
            String value = String.join("\n", keyInfo.getEmails());
            ppv_emails.setText(value);

            // Update keyID
            TextView ppv_keyID = (TextView) findCachedView(PgpViewIds.ppv_keyID);
            ppv_keyID.setText(keyInfo.getKeyId());

            // Update fingerprint
            TextView ppv_fingerprint = (TextView) findCachedView(PgpViewIds.ppv_fingerprint);
            ppv_fingerprint.setText(keyInfo.getFingerprint());

            // Update bits
            TextView ppv_bits = (TextView) findCachedView(PgpViewIds.ppv_bits);
            ppv_bits.setText(String.valueOf(keyInfo.getBits()));
        }
    }

    private HashMap viewCache;

    /**
     * Return a cached view.
     */
    public View findCachedView(int viewId) {
        if (viewCache == null)
            viewCache = new HashMap();
        // Keys are boxed view ids, and the cache holds views of the current hierarchy only.
        View view = (View) viewCache.get(viewId);
        if (view == null) {
            View rootView = getView();
            // Before the view exists, or after it is destroyed, nothing is looked up or cached.
            if (rootView == null)
                return null;
            view = rootView.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }

    /**
     * Clear the view cache.
     */
    public void clearViewCache() {
        if (viewCache != null)
            viewCache.clear();
    }
}
