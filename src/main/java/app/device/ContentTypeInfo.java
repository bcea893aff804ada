/*
 * Splits a Content-Type value into MIME type and charset, and carries the body stream with them;
 * WebClient turns these three into a WebResourceResponse.
 */
package app.device;

import java.io.InputStream;

public class                ContentTypeInfo {
    private String          charset;
    private String          mimeType;
    private InputStream     stream;

    public                  ContentTypeInfo(String icontentType, InputStream istream) {
        stream                                                      = istream;
        parseContentType(icontentType);
    }

    public InputStream      getStream() {
        return stream;
    }

    public String           getCharset() {
        return charset;
    }

    public String           getMimeType() {
        return mimeType;
    }

    public void             parseContentType(String contentType) {
        if (contentType == null) {
            mimeType = null;
            charset = null;
            return;
        }
        int     offset = contentType.indexOf(';');
        // With no ';' the whole value becomes the MIME type and charset stays null.
        if (offset < 0) {
            mimeType = contentType;
            charset = null;
        } else {
            // Example: for "text/html; charset=utf-8" this gives "text/html". The charset search
            // then runs on "; charset=utf-8" and keeps the "utf-8" after the 8-character key.
            mimeType = contentType.substring(0, offset);
            charset = contentType.substring(offset);
            offset = charset.indexOf("charset=");
            charset = ((offset < 0)
                        ? null
                        : charset.substring(offset + 8));
        }
    }


}
