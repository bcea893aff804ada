/*
 * Wraps the legacy text ClipboardManager taken from a context. When that service is missing,
 * setting does nothing, hasClipboardText returns false and getClipboardText returns null.
 */
package app.device;

import android.content.Context;
import android.text.ClipboardManager;

@SuppressWarnings("deprecation")
public class                    ClipboardHelper {
    private ClipboardManager    clipboard;

    public                      ClipboardHelper(Context context) {
        // The cast targets android.text.ClipboardManager, the older text-only interface, hence the
        // deprecation suppression.
        clipboard = (ClipboardManager)
            context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public void                 setClipboardText(CharSequence text) {
        if (clipboard != null) {
            clipboard.setText(text);
        }
    }

    public boolean              hasClipboardText() {
        return (clipboard != null) ? clipboard.hasText() : false;
    }

    public CharSequence         getClipboardText() {
        if (clipboard == null)
            return null;
        else return clipboard.getText();
    }
}
