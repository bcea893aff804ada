/*
 * WebViewClient base that lets subclasses serve resources by overriding interceptRequest, and
 * watch requests through empty hooks. The String form of shouldInterceptRequest first calls
 * onResourceRequested, then interceptRequest. A non-null ContentTypeInfo becomes a
 * WebResourceResponse built from its MIME type, charset and stream, and null falls back to the
 * default handling. The protected getters read a WebResourceRequest only on API 21 and later and
 * return null or false otherwise.
 */
package app.device;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class                WebClient 
    extends WebViewClient {

    public static boolean       isLegacyAvailable() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB);
    }

    protected Uri               getUri(WebResourceRequest request) {
        return ((request != null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP))
                ? request.getUrl() : null;
    }

    protected String            getUrlString(WebResourceRequest request) {
        Uri uri = getUri(request);
        return (uri == null) ? null : uri.toString();
    }

    protected boolean           isMainFrameRequest(WebResourceRequest request) {
        if (request == null)
            return false;
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? request.isForMainFrame() : false;
    }

    @Override
    @SuppressLint("NewApi")
    public void                 onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        // The superclass runs first, then handleLoginRequest, which does nothing unless
        // overridden.
        super.onReceivedLoginRequest(view, realm, account, args);
        handleLoginRequest(view, realm, account, args);
    }

    @Override
    public WebResourceResponse  shouldInterceptRequest(WebView view, WebResourceRequest refreq) {
        // Defers to WebViewClient's default, which on API 21 and later passes the request's URL to
        // the String overload below, so both paths reach interceptRequest.
        return super.shouldInterceptRequest(view, refreq);
    }

    @Override
    @SuppressLint("NewApi")
    public WebResourceResponse  shouldInterceptRequest(WebView view, String url) {
        onResourceRequested(view, url);
        ContentTypeInfo info = interceptRequest(view, url);
        return (info == null)
                ? super.shouldInterceptRequest(view, url)
                : new WebResourceResponse(info.getMimeType(), info.getCharset(), info.getStream());
    }

    protected void              onResourceRequested(WebView view, String url) {

    }

    protected void              handleLoginRequest(WebView view, String realm, String account, String args) {
        
    }

    public ContentTypeInfo      interceptRequest(WebView view, String url) {
        return null;
    }

}
