/*
 * A fragment that lists a mail identity's tokens as rows and summarises its live grants as e-mail
 * addresses under the document's domain. It also lets the user view or edit the SMTP address
 * option and the BCC address. onCreateView must run first, because it inflates every view field
 * and creates the spinner adapter. setIdentity then drives updateView, which calls refreshTokens
 * and then reloadSmtpOptions. setEditing switches between the view and edit sections, and leaving
 * edit mode calls commitChanges. Link taps reach openPgpKey and openTokenDetails through
 * MailLinkHandler, and token changes reach refreshTokens through TokenListRefresher.
 */
package com.JalnoVo.Parole.Android.Mail;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.serial.PersistentList;
import app.util.StringUtils;

import com.JalnoVo.Android.Widget.TextViewLinks;
import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.File.ActivityEmailAccount;
import com.JalnoVo.Parole.Android.File.ActivityTokenDetails;
import com.JalnoVo.Parole.Android.File.TokenRowView;
import com.JalnoVo.Parole.Android.ParoleActivity;
import com.JalnoVo.Parole.Android.AppEvents;
import com.JalnoVo.Parole.Variant;
import com.JalnoVo.Parole.SessionManager;
import com.JalnoVo.Parole.Document;
import com.JalnoVo.Parole.PathFormatter;
import com.JalnoVo.Parole.MailIdentity;
import com.JalnoVo.Parole.EmailAddress;

/**
 * Shows the tokens, e-mail addresses and SMTP choices of a mail identity.
 */
public class MailIdentityTokenView extends Fragment {

    /**
     * Inflated layout returned by onCreateView; updateView hides it while the identity is not
     * configured.
     */
    private View contentView;
    /**
     * Set by setIdentity; most methods return early while it is null.
     */
    private MailIdentity mailIdentity;

    /** Root of the content. */
    private View rootView;

    /** Content layout container that contains one TokenRowView per token. */
    private ViewGroup tokenList;

    private TextView tokenInfo;

    /** Link to create a token; hidden while tokens exist. */
    private TextViewLinks createTokenLink;

    private TextView emailInfo;
    /** Addresses of the live grants, or a link to create a permanent one. */
    private TextViewLinks emailCurrent;

    /**
     * Filled from smtpAdapter; its selected position is read in edit mode and when changes are
     * committed.
     */
    private Spinner smtpAddress;
    private TextView smtpFull;
    private TextView pgpInfo;

    /**
     * Edit and view sections of the SMTP part: setEditing keeps exactly one of them visible, and
     * the edit section starts hidden.
     */
    private View smtpEdit;
    private View smtpView;

    /**
     * Created in setupSpinner, so it is null before onCreateView; reloadSmtpOptions and
     * selectedOption check for that.
     */
    private ArrayAdapter<Variant> smtpAdapter;

    /** Whether the SMTP section is in edit mode. */
    private boolean editing;

    /**
     * True only while updateView runs, so spinner selections made by the reload do not reach
     * onSelectionChanged.
     */
    private boolean suppressSelection;

    /**
     * Rebuilt from the identity's document on each reload; null until the first reload.
     */
    private Variant.VariantSet selectedOptions;

    /**
     * Looked up only in advanced or expert feature mode; otherwise null, and all BCC handling is
     * skipped.
     */
    private EditText bccField;

    /**
     * Set once edit mode is entered and not cleared afterwards; commitChanges writes nothing until
     * it is set.
     */
    private boolean changed;

    /**
     * Refresh the listed tokens.
     */
    final void refreshTokens() {
        // Old rows are removed before the early returns, so a missing activity or document leaves
        // the list empty.
        tokenList.removeAllViews();

        ParoleActivity activity = ParoleActivity.from(getActivity());
        if (activity == null) {
            return;
        }
        Document d = activity.getDocument();
        if (d == null) {
            return;
        }

        // Domain "example.org" becomes the suffix "@example.org"; with no domain the suffix is
        // empty and addresses show bare names.
        String domain = d.settings.getDomain();
        if (domain == null) {
            domain = "";
        } else {
            domain = "@" + domain;
        }
        int tokenCount = 0;
        int labelledGrants = 0;

        StringBuilder labelList = new StringBuilder();
        // Every returned session gets a row; a null list leaves both counts at zero.
        PersistentList<SessionManager.ManagedSession> tokens = TokenRowView.listTokens(d, false, true);

        if (tokens != null) {
            for (SessionManager.ManagedSession ms : (Iterable<SessionManager.ManagedSession>) tokens) {
                TokenRowView row = new TokenRowView(getActivity());
                row.setToken(ms);
                tokenList.addView(row);
                tokenCount += 1;
                SessionManager.Grant grant = ms.resolveGrant();

                // Only live grants become addresses; for example, two live grants give "a@dom;
                // b@dom", joined with "; ".
                if ((grant != null) && grant.isLive()) {
                    ++labelledGrants;

                    if (labelList.length() > 0) {
                        labelList.append("; ");
                    }

                    labelList.append(PathFormatter.toLowerDottedPath(grant.getName()));
                    labelList.append(domain);
                }
            }
        }

        // The create link shows only when no token rows were added.
        createTokenLink.setVisibility(0 < tokenCount ? View.GONE : View.VISIBLE);
        tokenInfo.setText(R.string.mii_tokenInfo);
        emailInfo.setText(0 < labelledGrants ? R.string.mii_emailInfo : R.string.mii_emailInfoNo);

        if (0 < labelledGrants) {
            emailCurrent.setText(labelList.toString());
        } else {
            emailCurrent.setText(R.string.mii_emailCreatePerma);
        }

        // Every token refresh also reloads the SMTP choices.
        reloadSmtpOptions();
    }

    /**
     * Reload the SMTP address choices from the identity's document.
     */
    private void reloadSmtpOptions() {

        // Nothing is loaded until an identity is configured and onCreateView has created the
        // adapter.
        if ((mailIdentity == null)
                || !mailIdentity.isConfigured()
                || (smtpAdapter == null)) {
            return;
        }

        // A fresh set replaces the previous one, and clearing the adapter first keeps the spinner
        // listing exactly this set's variants.
        this.selectedOptions = new Variant.VariantSet(mailIdentity.getDocument());

        // * Load all possibilities.
        smtpAdapter.clear();
        smtpAdapter.addAll(this.selectedOptions.variants);
        smtpAddress.setSelection(selectedOptions.indexOfSelected());

        showSmtpDetails(selectedOptions.getSelected());
        updateBccField();
    }

    /**
     * Open the "details" window for the selected option.
     *
     * @return success
     */
    final boolean openTokenDetails() {

        // A labelled option resolves its grant by label through the document's session manager,
        // and any missing link returns false; an unlabelled option opens the e-mail account for
        // its reference.
        Variant v = selectedOption();
        if (v == null) {
            return false;
        }

        if (v.hasLabel()) {

            //  * Options leading to a token: display the token details
            Document d = (this.mailIdentity == null)
                    ? null
                    : this.mailIdentity.getDocument();
            SessionManager sm = (d == null)
                    ? null
                    : d.getSessions();
            SessionManager.Grant g = (sm == null)
                    ? null
                    : sm.findGrantByName(v.getLabelOrNull());

            if (g == null)
                return false;
            else
                return ParoleActivity.launch(getActivity(), ActivityTokenDetails.class, g);

        } else if (v.isUnlabelled()) {
            //  * Unlabelled option: display the e-mail account
            return ParoleActivity.launch(getActivity(), ActivityEmailAccount.class, v.getRef());
        }

        return false;
    }

    /**
     *
     * @return whether the selected option has a PGP key to open
     */
    final boolean openPgpKey() {
        Variant v = selectedOption();
        if (v == null) {
            return false;
        }
        // Returns true once the launch is requested, whatever the launch itself returns.
        if (!v.hasContent()) {
            return false;
        }

        ParoleActivity.launch(getActivity(),
                ActivityPgpKey.class,
                v.loadContent());
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container; the fragment framework adds the returned view itself.
        contentView = inflater.inflate(R.layout.mailidentity_token_view, container, false);
        rootView = contentView.findViewById(R.id.mit_root);

        tokenList = (ViewGroup) contentView.findViewById(R.id.mii_tokenList);
        tokenInfo = (TextView) contentView.findViewById(R.id.mii_tokenInfo);
        createTokenLink = (TextViewLinks) contentView.findViewById(R.id.mii_createToken);

        emailInfo = (TextView) contentView.findViewById(R.id.mii_emailInfo);
        emailCurrent = (TextViewLinks) contentView.findViewById(R.id.mii_emailCurrent);

        smtpAddress = (Spinner) contentView.findViewById(R.id.mii_smtpAdress);
        smtpFull = (TextView) contentView.findViewById(R.id.mii_smtpFull);
        pgpInfo = (TextView) contentView.findViewById(R.id.mii_pgpInfo);

        smtpEdit = contentView.findViewById(R.id.mii_smtpEdit);
        smtpView = contentView.findViewById(R.id.mii_smtpView);
        smtpEdit.setVisibility(View.GONE);

        // Both calls need the views found above: the spinner needs smtpAddress, and the listeners
        // need tokenList and rootView.
        setupSpinner();             // SMTP address select spinner.
        bindLinkListeners();

        if (ParoleActivity.features.isAdvanced() || ParoleActivity.features.isExpert())
            bccField = (EditText) contentView.findViewById(R.id.mii_smtpBcc);

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here makes the choices follow the document each time the fragment returns to
        // the foreground.
        reloadSmtpOptions();
    }

    private void bindLinkListeners() {
        // Rebuild the token list when the tokens change.
        new TokenListRefresher(this, TokenRowView.tokenItems, tokenList);

        // Handle the links tapped inside this view.
        new MailLinkHandler(this, AppEvents.linkEvents, rootView);
        // Walks the whole view tree, so every TextViewLinks inside forwards its link clicks to
        // AppEvents.linkEvents.
        MailLinkHandler.sendLinks(rootView);
    }

    private void setupSpinner() {
        smtpAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item);

        smtpAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        smtpAddress.setAdapter(smtpAdapter);
        // Selections are ignored until the identity is configured, its document exists and an SMTP
        // host is set; otherwise the picked item's details are shown.
        smtpAddress.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if ((mailIdentity == null)
                        || !mailIdentity.isConfigured()) {
                    return; // Data not yet loaded.
                }
                Document d = mailIdentity.getDocument();

                if (d == null) {
                    return;
                }

                if (d.settings.getHost() == null) {
                    return; // SMTP not configured.
                }

                if (!suppressSelection) {
                    onSelectionChanged();
                }

                showSmtpDetails(smtpAdapter.getItem(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * @return the spinner's item in edit mode, else the stored selection; null if nothing is loaded
     */
    private Variant selectedOption() {
        // Returns null before the first reload or before the adapter exists.
        if ((this.selectedOptions == null)
                || (smtpAdapter == null)) {
            return null;
        }

        if (editing) {
            return smtpAdapter.getItem(smtpAddress.getSelectedItemPosition());
        } else {
            return selectedOptions.getSelected();
        }
    }

    /**
     * The field shows in edit mode or when the identity's BCC is non-empty, and it is editable
     * only in edit mode; for example, with editing off and an empty BCC it is hidden.
     */
    private void updateBccField() {
        if ((this.bccField == null)
                || (this.mailIdentity == null)) {
            return;
        }
        String s = this.mailIdentity.getBcc().toString();
        this.bccField.setText(s);
        boolean showIt = !StringUtils.isEmpty(s);

        this.bccField.setVisibility((this.editing || showIt) ? View.VISIBLE : View.GONE);
        this.bccField.setEnabled(this.editing);
    }

    public void updateView() {
        if (mailIdentity == null) return;

        suppressSelection = true;
        boolean displayed = mailIdentity.isConfigured();

        // rootView lies inside contentView, so both get the same visibility.
        contentView.setVisibility(displayed ? View.VISIBLE : View.GONE);
        if (rootView != null)
            rootView.setVisibility(displayed ? View.VISIBLE : View.GONE);
        if (displayed)
            refreshTokens();

        suppressSelection = false;
    }

    public void setIdentity(MailIdentity me) {
        mailIdentity = me;
        if (null != mailIdentity) {
            updateView();
        }
    }

    public void setEditing(boolean mode) {
        // Repeating the current mode does nothing, so commitChanges runs only on a switch from
        // editing to not editing.
        if (this.editing == mode) {
            return;
        }

        this.editing = mode;
        this.changed |= this.editing;

        smtpEdit.setVisibility(this.editing ? View.VISIBLE : View.GONE);
        smtpView.setVisibility(this.editing ? View.GONE : View.VISIBLE);

        // Leaving edit mode writes the changes.
        if (!this.editing) {
            commitChanges();
        }

        updateBccField();
    }

    private void showSmtpDetails(Variant v) {
        if (v == null) {
            return;
        }

        smtpFull.setText(v.getRef().toString());
        pgpInfo.setVisibility(v.hasContent() ? View.VISIBLE : View.GONE);
        pgpInfo.setText(pgpInfoText(v));
    }

    private int pgpInfoText(Variant v) {
        if ((v == null) || !v.hasContent()) {
            // View.GONE, actually. Nothing gets displayed.
            return R.string.mii_pgpInfoUnavailable;
        }

        // The size picks the text: 0 gives none, 1 encrypt, 2 sign, and any other value (for
        // example 3) encrypt and sign.
        switch (v.getSize()) {
            case 0:
                return R.string.mii_pgpInfoNone;
            case 1:
                return R.string.mii_pgpInfoEncrypt;
            case 2:
                return R.string.mii_pgpInfoSign;
            default:
                return R.string.mii_pgpInfoEncryptSign;
        }
    }

    /**
     * Called when the user picks another SMTP option.
     */
    private void onSelectionChanged() {
        // Nothing to do yet.
    }

    /**
     * Write any changes to the identity: the BCC address and the selected SMTP option.
     */
    public void commitChanges() {
        // Does nothing unless edit mode has been entered at least once.
        if ((mailIdentity == null) || !changed) {
            return;
        }

        // BCC is written before the spinner checks, so it is saved even when there are no SMTP
        // options.
        if (bccField != null)
            mailIdentity.setAddress(new EmailAddress(bccField.getText().toString()));

        if (smtpAdapter == null) {
            return;
        }
        if (smtpAdapter.getCount() < 1) {
            return;
        }

        Variant v = (Variant) smtpAddress.getSelectedItem();
        // An option that is already selected needs no change; otherwise it is selected and its
        // details redrawn.
        if ((v == null) || v.isSelected()) {
            return;
        }
        v.select();
        showSmtpDetails(v);
    }
}
