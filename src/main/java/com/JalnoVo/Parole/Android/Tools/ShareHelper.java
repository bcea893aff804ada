package com.JalnoVo.Parole.Android.Tools;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.Toast;

import app.device.ClipboardHelper;
import app.serial.DateTime;
import app.util.StringUtils;

import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.FlagEntry;
import com.JalnoVo.Parole.Node2;
import com.JalnoVo.Parole.PropertyList;
import com.JalnoVo.Parole.SessionManager;
import com.JalnoVo.Parole.Android.AppSettings;
import com.JalnoVo.Parole.storage.TokenText;

/**
 * Formats text for sharing the list item with others
 */
public class ShareHelper {

    // maps type ID to text ID for sharing
    public static final int[] shareResIds = new int[]{
            0, R.string.dt_infoShareRepl, R.string.dt_infoShareMail, R.string.dt_infoShareKonto
    };
    // maps type ID to text ID for mail
    public static final int[] mailResIds = new int[]{
            0, R.string.dt_infoMailRepl, R.string.dt_infoMailMail, R.string.dt_infoMailKonto
    };

    private Context context;

    /**
     * Create a new share helper
     *
     * @param ctx the context used for resolving resources
     */
    public ShareHelper(Context ctx) {
        this.context = ctx;
    }

    /**
     * Make the mail version of the description
     *
     * @param name  maybe {@code ""}, may {@code null}
     * @param type  maybe {@code 0}
     * @param valid maybe {@code null}, or an empty datetime
     * @return {@code null} or something
     */
    public String buildMailText(String name, byte type, DateTime valid) {
        return formatText(name, type, valid, mailResIds);
    }

    /**
     * Make the shared version of the description
     *
     * @param name  maybe {@code ""}
     * @param type  maybe {@code 0}
     * @param valid maybe {@code null} or an empty object
     * @return {@code null} or a string
     */
    public String buildShareText(String name, byte type, DateTime valid) {
        return formatText(name, type, valid, shareResIds);
    }

    /**
     * Do a "share-with" operation of the text information
     *
     * @param name  maybe {@code ""}
     * @param type  maybe {@code 0}
     * @param valid maybe {@code null} or empty
     * @return true when the intent was assembled without problems
     */
    public boolean share(String name, byte type, DateTime valid) {
        try {
            String text = buildShareText(name, type, valid);
            // The subject is only looked up here; a missing text still returns false before any
            // intent is built.
            String subject = subjectFor(type);
            if (StringUtils.isEmpty(text)) return false;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            if(subject != null) intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.setType("text/plain");
            // show the chooser
            context.startActivity(Intent.createChooser(intent, resources().getText(
                    R.string.amt_header_tokenShare)));
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Share an entry of the tree with another app (Android's chooser): its name, then a
     * "label: text" line for each field that holds a text
     *
     * @param node maybe {@code null}
     * @return false when there is no entry or it has no name
     */
    public boolean share(Node2 node) {
        String name = node == null ? null : node.getName();
        if (StringUtils.isEmpty(name)) return false;
        StringBuilder text = new StringBuilder(name);
        for (PropertyList.PropertyEntry field : node.getEntries()) {
            String value = field.getDisplayName();
            if (StringUtils.isEmpty(value)) continue;
            FlagEntry key = field.getEntryKey();
            String label = key == null ? null : key.getDisplayName();
            text.append('\n');
            if (!StringUtils.isEmpty(label)) text.append(label).append(": ");
            text.append(value);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, name);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        context.startActivity(Intent.createChooser(intent, resources().getText(
                R.string.amt_header_tokenShare)));
        return true;
    }

    /**
     * Returns the subject line in a text message for the grant type
     * @return {@code null} when no subject makes sense
     */
    public String subjectFor(byte type) {
        switch (type) {
            case 1:
                // Only type 1 gets a subject line; every other type returns null, and no subject
                // is added.
                return describeToken(context);
            default:
                return null;
        }
    }

    /**
     * Share an entry in the session manager
     *
     * @param elem maybe {@code null}
     * @return true when a share attempt was made, false when the parameters were bad
     */
    public boolean shareEntry(SessionManager.Grant elem) {
        if (elem == null) return false;
        // A false result can also mean the text was empty or sharing failed, not only a null
        // entry.
        return share(elem.getName(), elem.getType(), elem.getExpiry());
    }

    /**
     * Place the text into the clipboard
     *
     * @param text null or a text
     * @return false when the text is empty
     */
    public boolean copyToClipboard(String text) {
        if (StringUtils.isEmpty(text)) return false;
        // Clipboard or toast errors are swallowed, so true means only that the text was non-empty.
        try {
            ClipboardHelper cb = new ClipboardHelper(context);
            cb.setClipboardText(text);
            Toast.makeText(context, R.string.afi_msg_copiedToClipboard, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Create a description of what is shared
     *
     * @param ctx a context for resolving strings
     * @return {@code null} without a context, else the description
     */
    public static String describeToken(Context ctx) {
        if (ctx == null) return null;
        // Falls back to the generic text when the token name is empty or the formatted string
        // fails.
        String tokenBody = TokenText.displayName(AppSettings.instance.token);
        String out = null;
        if (!StringUtils.isEmpty(tokenBody)) {
            try {
                out = ctx.getResources().getString(R.string.tm_token_repl_for, tokenBody);
            } catch (Exception e) {
                out = null; // may fail
            }
        }
        // fall back to the generic text
        if (out == null) out = ctx.getResources().getString(R.string.amt_menu_token_repl);
        return out;
    }

    // format the text using the template referenced from repl
    private String formatText(String name, byte type, DateTime valid, int[] repl) {
        if (StringUtils.isEmpty(name)) return null;
        // type is a signed byte, so negative values are rejected here before indexing.
        if (type < 0 || type >= repl.length) return null; // out of bounds
        final int id = repl[type];
        if (id == 0) return name;
        String strValid = formatValidity(valid);
        // The template receives the name and a validity text that may be null when no date was
        // given.
        return resources().getString(id, name, strValid);
    }

    private Resources resources() {
        return context.getResources();
    }

    private String formatValidity(DateTime valid) {
        // A null or epoch date gives no validity text.
        if (DateTime.isNullOrEpoch(valid)) return null;
        if (DateTime.isForever(valid)) return resources().getString(R.string.dt_validUnlimited);
        java.text.DateFormat dateForm = android.text.format.DateFormat.getMediumDateFormat(context);
        java.text.DateFormat timeForm = android.text.format.DateFormat.getTimeFormat(context);
        // Only the time format gets a fallback; a null date format leaves just the time in the
        // text.
        if (timeForm == null) timeForm = java.text.DateFormat.getTimeInstance();
        long stamp = valid.getMillis();
        StringBuilder sb = new StringBuilder();
        if (dateForm != null) sb.append(dateForm.format(stamp));
        // Never true after the fallback above, so the time is always appended.
        if (timeForm == null) return sb.toString();
        sb.append(" ").append(timeForm.format(stamp));
        return resources().getString(R.string.dt_valid, sb.toString());
    }
}
