/*
 * Downloads one HTTP resource. download asks openConnection for a connection to sourceUrl, which
 * applies the timeouts and any User-Agent, Referer, Cookie and Basic Authorization headers taken
 * from the public fields. It then wraps the response body in a buffered stream and passes the
 * connection and stream to the subclass's readResponse. Set the fields before calling download;
 * withCookies fills cookie from the WebView cookie store for sourceUrl. If progressListener is
 * set, it gets one resource id before connecting and another once the stream is open.
 */
package com.JalnoVo.Parole.Android.Attach;

import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.webkit.CookieManager;

import app.jobs.Dispatcher;

import app.util.StringUtils;

import com.JalnoVo.DataSafe.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public abstract class HttpDownloader {
  /**
   * Milliseconds, used for the connect timeout only; openConnection sets the read timeout
   * separately.
   */
  public int       connectTimeout   = 10000;
  public String    cookie;
  public String    referer;
  public String    userAgent;
  /**
   * Sent as Basic Authorization after base64 encoding of the raw string, so it has to be in the
   * user:password form that scheme expects.
   */
  public String    credentials;

  public HttpDownloader(URL srcUrl) {
    sourceUrl = srcUrl;
  }

  /**
   * Returns null for a null or malformed Uri, so sourceUrl can be null after the Uri constructor.
   */
  private static URL toUrl(Uri uri) {
    if (uri == null) return null;
    try {
      return new URL(uri.toString());
    }
    catch (MalformedURLException unused) {
    }
    return null;
  }

  public HttpDownloader(Uri uri) {
    sourceUrl = toUrl(uri);
  }

  protected URL                   sourceUrl;
  protected URL                   finalUrl;

  public Dispatcher.JobStats progressListener;

  /**
   * Returns 0 when there is no connection and -1 when a content encoding other than identity is
   * reported, because the declared length then counts encoded bytes.
   */
  protected int getContentLength(HttpURLConnection cn) {
    if (cn == null)       return 0;
    if (!isUncompressed(cn)) return -1;
    return cn.getContentLength();
  }

  protected InputStream openStream(HttpURLConnection cn) throws IOException {
    return new BufferedInputStream(cn.getInputStream());
  }

  /**
   * True when the response has no Content-Encoding header or the header is "identity"; any other
   * value counts as compressed.
   */
  protected boolean isUncompressed(HttpURLConnection cn) {
    if (cn == null)       return false;
    String field = cn.getContentEncoding();
    if (field == null)  return true;
    if (StringUtils.equalsNullSafe(field, "identity"))  return true;  // "identity" means uncompressed
    return false;
  }

  /**
   * Returns this so it can be chained after construction; sourceUrl must already be set because
   * loadCookies reads it.
   */
  public HttpDownloader withCookies() {
    cookie = loadCookies();
    return this;
  }

  /**
   * Any exception from the cookie lookup is swallowed and gives null, so no Cookie header is sent.
   */
  private String loadCookies() {
    if (sourceUrl == null)  return null;
    try {
      CookieManager cm = CookieManager.getInstance();
      return cm == null ? null : cm.getCookie(sourceUrl.toString());
    }
    catch (Exception ignored) {
    }
    return null;
  }

  protected HttpURLConnection openConnection(URL url) {
    try {
      // Turns off connection reuse on API level 7 and below; this is a JVM-wide property, so it
      // affects every later connection in the process.
      if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
        System.setProperty("http.keepAlive", "false");
      }
      if (progressListener != null) {
        progressListener.setCount(R.string.sync_contact);
      }
      HttpURLConnection cn = (HttpURLConnection) url.openConnection();
      cn.setConnectTimeout(connectTimeout);
      cn.setReadTimeout(10000);
      if (userAgent != null) {
        cn.setRequestProperty("User-Agent", userAgent);
      }
      if (referer != null) {
        cn.setRequestProperty("Referer", referer);
      }
      if (cookie != null) {
        cn.setRequestProperty("Cookie", cookie);
      }
      if (credentials != null) {
        cn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP));
      }

      // Redirects are followed, so the URL that download reads from the connection after opening
      // the stream can differ from url.
      cn.setInstanceFollowRedirects(true);
      return cn;

    }
    catch (Throwable t) {
      // Any Throwable, including a checked IOException, leaves unchanged through rethrow, although
      // this method declares no exceptions.
      throw rethrow(t);
    }
  }

  public void download() throws Exception {
    HttpURLConnection cn;
    InputStream in;

    // The request is only sent when openStream calls getInputStream, which throws IOException on
    // network failure or an HTTP error status.
    cn = openConnection(sourceUrl);
    try {
      in = openStream(cn);
      if (progressListener != null)  progressListener.setCount(R.string.sync_receive);
      finalUrl = cn.getURL();
      readResponse(cn, in);
    }
    finally {
      // Runs even when readResponse throws; readResponse must be done with the stream before it
      // returns.
      cn.disconnect();
    }
  }

  /**
   * Called once per download with the open connection and the buffered body; the stream is not
   * closed here, only the connection is disconnected afterwards.
   */
  protected abstract void readResponse(HttpURLConnection cn, InputStream responseStream) throws Exception;

  /**
   * Wirft die Ausnahme unverändert weiter, auch wenn sie nicht deklariert ist
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // T is inferred as an unchecked type at the call site, so the unchecked cast lets checked
    // exceptions escape undeclared; the RuntimeException return type only lets callers write throw
    // rethrow(t).
    throw (T) thrown;
  }

}
