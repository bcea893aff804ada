/*
 * Holds the server's settings and its routing tables. Handlers are registered by glob: a pattern
 * containing a slash goes to the path list that createExchange consults, any other pattern goes to
 * the list findHandler searches, and each handler's globs are merged into one regex per case mode.
 * addMimeType records a content type for an extension and routes that extension to a shared
 * StaticFileHandler. createExchange turns a raw URL into a Request, trying path routes first and
 * then the mounted file sources. Bind address and port can be changed only while frozen is false.
 */
package com.JalnoVo.MiniWeb;

import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * The central configuration object that controls the web server.
 * This object is populated with information on how to treat resources and how to map
 * requests to file resources.
 *
 */
public class ServerConfig {


    
    
    /**
     * The name of the server.
     */
    
    private String serverName = "MiniWeb";

    /**
     * A list of mime types within this web server object.
     */
    private HashMap<String, String> mimeTypes;

    /**
     * File sources that createExchange searches when no path route matches.
     */
    private MountList filters;

    private String hostName;


    /**
     * Created on the first addMimeType call and shared by every extension route.
     */
    private StaticFileHandler mimeHandler;
    private NotFoundHandler defaultHandler;


    /**
     * Routes for patterns without a '/', searched by findHandler.
     */
    private ArrayList<RouteEntry> handlers;
    /**
     * Routes for patterns containing '/', matched by createExchange against the URI path.
     */
    private ArrayList<RouteEntry> pathHandlers;

    private InetAddress bindAddress;
    private int port;


    /**
     * A value indicating that initial setup has been done and that
     * the data structure is frozen for edits.
     */
    boolean frozen;

    /**
     * Timeout in milliseconds.
     */
    private long timeoutMillis;


    public ServerConfig() {
        this.port = 80;
        this.serverName = "MiniWeb";
        this.hostName = "localhost";
        this.mimeTypes = new HashMap<String, String>();
        this.filters = new MountList();
        this.handlers = new ArrayList<RouteEntry>();
        this.pathHandlers = new ArrayList<RouteEntry>();
        // 20 seconds.
        this.timeoutMillis = 20000L;

        // Any failure leaves bindAddress null, which ServerSocket treats as listening on all local
        // addresses.
        try {
            // bind to the loopback address by default
            setBindAddress(InetAddress.getByName("127.0.0.1"));
        } catch (UnknownHostException e) {
        }
    }

    /**
     * Example: addMimeType("PNG", "image/png") stores ".png" and routes "*.png" case-insensitively
     * to the static file handler. A later call for an extension already stored is ignored, so the
     * first type wins.
     */
    public void addMimeType(String ext, String type) {
        if (StringUtils.isNullOrEmpty(ext) || StringUtils.isNullOrEmpty(type)) {
            return; // noop
        }
        // normalize to lower case.
        ext = ext.toLowerCase(Locale.US);

        // normalize back to a dot with file ext.
        if (!ext.startsWith("."))   {
            ext = "." + ext;
        }
        if (!this.mimeTypes.containsKey(ext)) {
            this.mimeTypes.put(ext, type);
            if (this.mimeHandler == null)  {
                this.mimeHandler = new StaticFileHandler();
            }
            addRoute("*" + ext, true, this.mimeHandler);
        }
    }

    public void registerVideoMime() {
        addMimeType(".mp4", "video/mp4");
    }


    public void registerDefaultMimes() {
        addMimeType(".htm", "text/html");
        addMimeType(".html", "text/html");
        addMimeType(".txt", "text/plain");
        addMimeType(".png", "image/png");
        addMimeType(".jpg", "image/jpg");
        addMimeType(".gif", "image/gif");
        addMimeType(".css", "text/css");
    }

    public InetAddress getBindAddress() {
        return bindAddress;
    }

    /**
     * Created on first use, then reused.
     */
    RequestHandler getDefaultHandler() {
        if (this.defaultHandler == null) {
            this.defaultHandler = new NotFoundHandler();
        }
        return defaultHandler;
    }


    public int getPort() {
        return port;
    }

    public long getTimeoutMillis() {
        return this.timeoutMillis;
    }

    /**
     * Returns the base url built from the host name and port; the port is
     * left out when it is 80.
     *
     * @return The base url i.e. http://localhost:8080
     */
    public String getBaseUrl() {
        String url = "http://" + this.hostName;
        if (this.port != 80)   {
            url = url + ":" + this.port;
        }
        return url;
    }

    public String getServerName() {
        return this.serverName;
    }

    public MountList getFilters() {
        return this.filters;
    }

    /**
     * Searches only routes whose pattern has no '/'; returns null when none of them matches.
     */
    RequestHandler findHandler(String uri) {
        return matchRoute(uri, handlers);
    }

    /**
     * Collects every glob registered for one handler into two alternation regexes, one
     * case-sensitive and one case-insensitive, each matched against the whole URI.
     */
    private static class RouteEntry {
        /**
         * Regex metacharacters that globToRegex escapes; '*' and '?' are translated before this
         * check.
         */
        private static String SPECIAL_CHARS = ".$^{[(|)*+?\\";

        public final RequestHandler handler;

        private String pattern;
        private Pattern regex;


        private String insensitivePattern;
        private Pattern insensitiveRegex;

        public RouteEntry(RequestHandler handler) {
            this.handler = handler;
        }

        /**
         * Example: "*.htm?" becomes ".*\.htm.", because '*' turns into ".*", '?' into any single
         * character, and '.' is escaped.
         */
        private String globToRegex(String glob) {
            String pattern= "";
            char[] sequence = glob.toCharArray();

            for (char c : sequence) {
                if (c == '*') {
                    pattern += ".*";
                }
                else if (c == '?') {
                    pattern += '.';
                }
                else if (SPECIAL_CHARS.indexOf(c) >= 0) {
                    pattern += "\\";
                    pattern += c;
                }
                else {
                    pattern += c;
                }
            }
            return pattern;
        }

        public void addGlob(String glob,boolean ignoreCase) {
            if (StringUtils.isNullOrEmpty(glob)) {
                return;
            }
            if (ignoreCase) {
                // Each new glob is OR-ed onto the pattern and the regex is recompiled, so "*.htm"
                // followed by "*.html" matches either form. matches() requires the whole URI to
                // match.
                this.insensitivePattern = this.insensitivePattern == null ? globToRegex(glob) :
                        this.insensitivePattern + '|' + globToRegex(glob);
                this.insensitiveRegex = Pattern.compile('^' + this.insensitivePattern + '$',
                            Pattern.CASE_INSENSITIVE);
            }
            else {
                this.pattern = this.pattern == null ? globToRegex(glob) :
                        this.pattern + '|' + globToRegex(glob);
                this.regex = Pattern.compile('^' + this.pattern + '$', 0);
            }
        }

      
        /**
         * Tries the case-sensitive regex first, then the case-insensitive one; a null uri, or an
         * entry with no glob of either kind, does not match.
         */
        public boolean matches(String uri) {
            if (uri == null) {return false;}

            Pattern m = this.regex;

            if (m != null && m.matcher(uri).matches()) { return true; }
            m = insensitiveRegex;

            return (m != null && m.matcher(uri).matches());
        }
    }

    /**
     * Reuses the entry that already holds this handler in the chosen list, compared by identity.
     * Several patterns for one handler therefore share one entry and keep its first-registration
     * position in the search order.
     */
    public void addRoute(String pattern, boolean ignoreCase , RequestHandler handler) {
       if (handler == null) {
            throw new NullPointerException();
        }
        if (pattern == null) {
            throw new NullPointerException();
        }
        if (pattern == "") {
            throw new IllegalArgumentException();
        }

        ArrayList<RouteEntry> list = null;
        if (pattern.indexOf('/') >= 0) {
            list = pathHandlers;
        } else {
            list = handlers;
        }

        RouteEntry entry = null;

        for (RouteEntry e : list) {
            if (e.handler == handler) {
                entry = e;
                break;
            }
        }

        if (entry == null) {
            entry = new RouteEntry(handler);
            list.add(entry);
        }
        entry.addGlob(pattern,ignoreCase);
    }


    
    /**
     * The first matching entry, in registration order, wins.
     */
    private RequestHandler matchRoute(String path, ArrayList<RouteEntry> list) {
        for (RouteEntry r : list) {
            if (r.matches(path)) {
                return r.handler;
            }
        }
        return null;
    }


    /**
     * Keys are stored lower-case with a leading dot, so callers must pass ".png" or ".PNG", not
     * "png"; a null ext throws NullPointerException.
     */
    public String getMimeType(String ext) {
        // normalize and lower case.
        ext = ext.toLowerCase(Locale.US);
        return mimeTypes.get(ext);
    }

    public void registerAspRoute() {
        this.addRoute("*.asp",true, new PageDirectiveHandler());
    }

    public void addFilter(FileSource src) {
        if (src != null) {
            this.filters.add(src);
        }
    }


    /**
     * A null or empty url returns a Request with only rawPath and session set. Otherwise the url
     * is appended to the base url, which throws URISyntaxException on invalid input. A matching
     * path route's handler is stored in body and returned; failing that, the first mount found for
     * the path may replace the request through resolve.
     */
    public Request createExchange(String url)   throws URISyntaxException {
        Request req = new Request();
        req.rawPath = url;
        req.session = this;

        if (StringUtils.isNullOrEmpty(url)) {
            return req;
        }

        req.uri = new URI(this.getBaseUrl() + url);
        req.body = matchRoute(req.uri.getPath(),this.pathHandlers);

        if (req.body != null) {
            return req;
        }

        FileSource mounted = this.filters.findMount(req.uri.getPath());
        if (mounted != null) {
            req = mounted.resolve(req);
        }
        return req;
    }

    /**
     * Throws UnsupportedOperationException once frozen is set.
     */
    public void setBindAddress(InetAddress interfaceAddress) {
        if (frozen) {
            throw new UnsupportedOperationException();
        }
        this.bindAddress = interfaceAddress;
    }

    public void setPort(int port) {
        if (frozen) {
            throw new UnsupportedOperationException();
        }
        this.port = port;
    }
}
