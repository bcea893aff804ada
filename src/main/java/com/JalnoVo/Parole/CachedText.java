/*
 * Holds a decrypted, editable copy of a Payload2 record's label and encrypted content. getText
 * decrypts lazily and remembers the result in lastText. setText replaces the working text and
 * notifies the listener. commit writes the text back, with the first line as the label and the
 * rest encrypted, only when it differs from what was loaded. refresh takes the cipher from the
 * listener's parent while that parent is alive at the Document clock, and otherwise flushes, which
 * commits and drops the cipher. Stored content always uses "\n" line breaks; the platform
 * separator is restored on load.
 */
package com.JalnoVo.Parole;

import app.serial.DateTime;
import com.JalnoVo.Parole.crypto.AbstractCipher;
import java.io.UnsupportedEncodingException;

/**
 * A transparent proxy that uses a subject Payload as backing store
 *
 */
public
class CachedText {
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    /**
     * True where the platform separator is not "\n" (for example "\r\n"); text is then converted
     * on the way in and out, so stored content always uses "\n".
     */
    private static final boolean
        needsNewlineConversion = !LINE_SEPARATOR.equals("\n");

    public interface Listener {
        ExpiryToken getParent();
        void onChanged();
        void onUpdated();
    };
    private Listener listener;
    private Payload2 subject;
    private String text;
    private String lastText;
    private long timestamp;
    private AbstractCipher codec;
    private ExpiryToken cachedSource;
    /**
     * When set, setText returns immediately and the subject is never changed through this object.
     */
    private boolean readOnly = false;

    /**
     * Both subject and callback are required; either being null throws NullPointerException before
     * any field is set.
     */
    CachedText(Payload2 subject, Listener callback, boolean readOnly) {
        if (subject == null)
            throw new NullPointerException();
        if (callback == null)
            throw new NullPointerException();

        this.subject = subject;
        this.listener = callback;
        this.readOnly = readOnly;
    }

    /**
     * Returns false when no text is cached. Example with separator "\n": "Title\nBody" sets label
     * "Title" and encrypts "\nBody"; plain "Title" sets content to null.
     */
    private boolean commit() {
        if (text == null)
            return false;
        boolean updated = !text.equals(lastText);
        if (updated) {
            // The attributes timestamp and label are set before the content, so they change even
            // if encryption fails below.
            subject.attributes = DateTime.now();
            subject.label = firstLineOf(text);
            if (text.length() > subject.label.length())
                try {
                    // The remainder keeps its leading separator, so getText can rebuild the text
                    // by plain concatenation of label and decrypted content.
                    String trimmed = text.substring(subject.label.length());
                    subject.content = codec.encryptString(needsNewlineConversion
                            ? trimmed.replace(LINE_SEPARATOR, "\n")
                            : trimmed);
                } catch (UnsupportedEncodingException utf8Excuse) {
                    // On an encoding failure the stack trace is printed and the method carries on;
                    // the listener is still notified.
                    utf8Excuse.printStackTrace();
                }
            else
                subject.content = null;
            listener.onUpdated();
        }
        // Clearing both means isDirty becomes false and the next getText decrypts again from the
        // subject.
        text = lastText = null;
        return updated;
    }

    /**
     * refresh runs first because it supplies the codec; with no live parent the edit is silently
     * dropped. A null value is stored as an empty string.
     */
    public void setText(String newValue) {
        if (readOnly)
            return;
        long currentTime = Document.currentTime();
        refresh(currentTime);
        if (codec == null)
            return;
        // Recorded in Document time so that getExpiry can report when the last edit happened.
        timestamp = currentTime;
        text = (newValue == null) ? "" : newValue;
        listener.onChanged();
    }

    /**
     * Does not refresh or decrypt; with nothing cached it reads the stored label directly.
     */
    public String getFirstLine() {
        return (text == null)
                ? subject.label
                : firstLineOf(text);
    }

    /**
     * Returns the cached text when present. Without a codec it returns only the label and caches
     * nothing; otherwise it caches label plus decrypted content.
     */
    public String getText() {
        refresh(Document.currentTime());
        if (text != null)
            return text;
        if (codec == null)
            return subject.label;
        text = subject.label;
        byte[] ciphertext = subject.content;
        if (ciphertext != null) {
            try {
                String trimmed = codec.decryptToString(ciphertext);
                if (trimmed != null && needsNewlineConversion)
                    trimmed = trimmed.replace("\n", LINE_SEPARATOR);
                text += trimmed;
            } catch (UnsupportedEncodingException utf8Excuse) {
                utf8Excuse.printStackTrace();
            }
        }
        return lastText = text;     // remembered so commit() can tell whether it was edited
    }

    /**
     * Also true right after setText without an earlier getText, because lastText is then null.
     */
    public boolean isDirty() {
        return (text != null && !text.equals(lastText));
    }

    /**
     * With no edit timestamp it returns the stored attributes. Otherwise it maps the Document
     * clock onto DateTime: an edit at time 1000 read at 1500 yields now minus 500 ms.
     */
    public DateTime getExpiry() {
        return (timestamp <= 0)
                ? subject.attributes
                : DateTime.now().plusMillis(timestamp - Document.currentTime());
    }

    /**
     * Splits on the platform separator, matching the text after getText converts it; without a
     * separator the whole text is the first line.
     */
    private String firstLineOf(String text) {
        int firstLF = text.indexOf(LINE_SEPARATOR);
        return (firstLF < 0)
                ? text
                : text.substring(0, firstLF);
    }

    // @returns true if the text was modified
    public boolean flush() {
        // After this, getText returns only the label until refresh finds a live parent and
        // restores a codec.
        boolean modified = commit();
        codec = null;
        cachedSource = null;
        timestamp = 0;
        return modified;
    }

    /**
     * With no cached text the stored content is re-encoded by the subject. Otherwise the cached
     * text is committed under newCodec; when that writes, the content is already in the new
     * cipher, and when it does not, the stored bytes are recoded.
     */
    public boolean applyCodec(AbstractCipher oldCodec, AbstractCipher newCodec) {
        if (text == null)
            return subject.recode(oldCodec, newCodec);
        codec = newCodec;
        cachedSource = null;
        if (flush())
            return true;

        codec = null;
        return subject.recode(oldCodec, newCodec);
    }

    /**
     * When neither the cached token nor the listener's parent is alive at now, flush commits
     * pending text and clears codec, timestamp and cachedSource.
     */
    private void refresh(long now) {
        ExpiryToken currentParent = cachedSource;
        if (currentParent != null && currentParent.isAliveAt(now))
            return;

        currentParent = listener.getParent();
        if (currentParent != null && currentParent.isAliveAt(now)) {
            codec = currentParent.getSource();
            return;
        }
        flush();
    }
}
