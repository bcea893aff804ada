/*
 * Runs an HTTP server with one accept thread that hands each connection to a pooled worker thread.
 * obtainWorker reuses an idle worker or starts a new one, and recycleWorker returns a worker to
 * the idle queue, where reapIdleWorkers stops workers beyond maxThreads. The throttle gate pauses
 * the accept loop while busy workers reach maxThreads, and each worker parks on its own gate until
 * a session is assigned. A failed request becomes either a redirect or a 404 page, and events go
 * to an optional listener.
 */
package com.JalnoVo.MiniWeb;

import android.util.SparseArray;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Queue;

/**
 * The actual web server.
 *
 */
public class WebServer {

    /**
     * notifyRedirect calls this with the request URI and the redirect target.
     */
    public interface RedirectHandler {
        public void onRedirect(URI source, URI redirectTo);
    }


    public static interface EventListener {
        /**
         * Notification method
         * @param event event data
         */
        public void onEvent(ServerEvent event);

    }

    /**
     * notifyListener copies this into a local before use, so clearing it between the check and the
     * call cannot cause a NullPointerException.
     */
    private EventListener listener;
    private RedirectHandler redirectHandler;


    private ServerConfig config;
    private ServerSocket serverSocket;
    private Thread acceptThread;
    /**
     * Closed while every allowed worker is busy, which pauses the accept loop; adjustThrottle
     * opens and closes it.
     */
    private ParkGate throttle;
    /**
     * All live workers, busy or idle; idleWorkers is the subset waiting for work, and both are
     * changed under the idleWorkers lock.
     */
    private ArrayList<RequestWorker> workers;
    private Queue<RequestWorker> idleWorkers;
    /**
     * Limit on busy workers; the pool can exceed it until idle workers are reaped.
     */
    private int maxThreads = 3;
    private String defaultPage;
    /**
     * Set by stop so the accept loop exits once the pending accept fails on the closed socket.
     */
    private boolean stopRequested = false;
    private boolean running = false;


    /**
     * Maps each status code to its full status line, for example 404 to "404 Not Found".
     */
    private static SparseArray<String> STATUS_TEXT = new SparseArray<String>();

    static {
        String[] map = new String[] {"100 Continue",
                "101 Switching Protocols",
                "102 Processing",
                "200 OK",
                "201 Created",
                "202 Accepted",
                "203 Non-Authoritative Information",
                "204 No Content",
                "205 Reset Content",
                "206 Partial Content",
                "207 Multi-Status",
                "300 Multiple Choices",
                "301 Moved Permanently",
                "302 Found",
                "303 See Other",
                "304 Not Modified",
                "305 Use Proxy",
                "306 Switch Proxy",
                "307 Temporary Redirect",
                "400 Bad Request",
                "401 Unauthorized",
                "402 Payment Required",
                "403 Forbidden",
                "404 Not Found",
                "405 Method Not Allowed",
                "406 Not Acceptable",
                "407 Proxy Authentication Required",
                "408 Request Timeout",
                "409 Conflict",
                "410 Gone",
                "411 Length Required",
                "412 Precondition Failed",
                "413 Request Entity Too Large",
                "414 Request-URI Too Long",
                "415 Unsupported Media Type",
                "416 Requested Range Not Satisfiable",
                "417 Expectation Failed",
                "418 I'm a teapot",
                "421 There are too many connections from your internet address",
                "422 Unprocessable Entity",
                "423 Locked",
                "424 Failed Dependency",
                "425 Unordered Collection",
                "426 Upgrade Required",
                "449 Retry With",
                "450 Blocked by Windows Parental Controls",
                "500 Internal Server Error",
                "501 Not Implemented",
                "502 Bad Gateway",
                "503 Service Unavailable",
                "504 Gateway Timeout",
                "505 HTTP Version Not Supported",
                "506 Variant Also Negotiates",
                "507 Insufficient Storage",
                "509 Bandwidth Limit Exceeded",
                "510 Not Extended",
                "530 User access denied",
        };
        // The first three characters of each line are parsed as the code.
        for (int i =0; i < map.length; ++i)	{
            int code = Integer.parseInt(map[i].substring(0, 3));
            STATUS_TEXT.put(code, map[i]);
        }
    }


    public WebServer(ServerConfig config) {
        if (config == null) {
            throw new NullPointerException();
        }
        this.config = config;
        this.throttle = new ParkGate(false);
        this.workers = new ArrayList<RequestWorker>();
        this.idleWorkers = new ArrayDeque<RequestWorker>();
    }

    /**
     * Walks the cause chain, writing for each throwable its message directly followed by its class
     * name, then its stack frames, with "Inner" between causes; a null message is written as
     * "null".
     */
    private String describeThrowable(Throwable t) {
        if (t == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();

        while (t != null) {
            sb.append(t.getMessage()).append(t.getClass().getName()).append("\n");

            StackTraceElement[] stack = t.getStackTrace();
            if (stack != null && stack.length > 0)	{
                sb.append("Stack\n");
                for (int i = 0; i < stack.length; ++i) {
                    sb.append(stack[i].toString()).append("\n");
                }
            }
            t = t.getCause();
            if (t != null) {
                sb.append("Inner\n");
            }
        }
        return sb.toString();
    }

    /**
     * Under the idleWorkers lock, reaps surplus idle workers, reuses the oldest idle worker (the
     * ArrayDeque is first in, first out) or starts a new thread, then recomputes the throttle now
     * that one more worker is busy.
     */
    private RequestWorker obtainWorker() {
        synchronized (idleWorkers) {
            reapIdleWorkers();
            RequestWorker worker;
            if (idleWorkers.size() > 0) {
                worker = idleWorkers.poll();
            } else {
                worker = new RequestWorker();
                workers.add(worker);
                logEvent(EventType.ThreadStarted, "");
            }
            adjustThrottle();
            return worker;
        }
    }

    private void reapIdleWorkers() {
        // Stops idle workers only while the total exceeds maxThreads, and never a busy one.
        // Example: with maxThreads 3 and four workers, two of them idle, one idle worker is
        // stopped, leaving three.
        while (idleWorkers.size() > 0 && workers.size() > maxThreads) {
            RequestWorker worker = idleWorkers.poll();
            worker.stop();
            workers.remove(worker);
            logEvent(EventType.ThreadStopped, "");
        }
    }

    /**
     * Opens the throttle so the first accept can proceed, then waits before each accept until
     * adjustThrottle allows another busy worker.
     */
    private void acceptLoop() {
        throttle.unblock();
        while (!stopRequested) {
            throttle.awaitUnblocked();
            SocketWrapper conn = null;
            try {
                Socket sock = serverSocket.accept();
                // A failed accept, including the one raised when stop closes the socket, is
                // dropped, and the loop checks stopRequested again.
                conn = new SocketWrapper(sock);
            } catch (Exception e) {

            }

            if (conn != null && conn.socket.isConnected()) {
                try {
                    // A logging failure is ignored so the connection is still served.
                    logEvent(EventType.ClientConnect, conn.socket.getRemoteSocketAddress().toString());
                } catch (Exception e) {}
                // The session is built on the accept thread; all reading and writing happens on
                // the worker thread.
                obtainWorker().assign(new ClientSession(this, conn));
            }
        }
    }

    public boolean isRunning() {
        return this.running;
    }

    private void adjustThrottle() {
        // Busy workers are all workers minus idle ones. Example: with maxThreads 3, three workers
        // and none idle, accept blocks; once one is recycled, 2 < 3 reopens it.
        if (workers.size() - idleWorkers.size() < maxThreads) {
            throttle.unblock();
        } else {
            throttle.block();
        }
    }

    public ServerConfig getConfig() {
        return config;
    }

    public String getServerName() {
        return this.config.getServerName();
    }

    public void start() {
        // Does nothing if the server is already running.
        if (this.running && acceptThread != null) {
            return;
        }

        try {
            // A backlog of 0 makes ServerSocket use its default queue length.
            serverSocket = new ServerSocket(config.getPort(), 0,
                    config.getBindAddress());

            acceptThread = new Thread(new Runnable() {

                public void run() {
                    acceptLoop();
                }
            });
            // Reset before the thread starts so that a restart after stop runs the loop again.
            stopRequested = false;
            acceptThread.start();
            running = true;
            logEvent(EventType.ServerStart, "");
        } catch (Exception e) {
            // A bind failure is reported as a ServerStart event carrying the exception text, and
            // running stays false.
            logEvent(EventType.ServerStart, e.toString());
        }

    }

    public void stop() {
        try {
            if (acceptThread != null) {
                stopRequested = true;
                // Closing the socket makes the blocked accept throw so acceptLoop can see
                // stopRequested; join waits at most one second.
                serverSocket.close();
                acceptThread.join(1000);
                logEvent(EventType.ServerStop, "");
            }
            this.running = false;
        } catch (Exception e) {
            logException(e);
        }
    }


    /**
     * Called by a worker thread after a session: the worker rejoins the idle queue, surplus
     * workers are reaped and the throttle may reopen.
     */
    private void recycleWorker(RequestWorker worker) {
        synchronized (idleWorkers) {
            idleWorkers.add(worker);
            reapIdleWorkers();
            adjustThrottle();
        }
    }

    /**
     * Builds an HTML page whose title and heading are the status line and whose footer shows the
     * server name, bind address and port.
     */
    String errorPage(int code, String message) {
        String text = statusText(code);

        return "<html>\n<head>\n"
                + String.format("<title>%s</title>\n", text)
                + "</head>\n<body>\n"
                + String.format("<h1>%s</h1>\n", text)
                + String.format("<p>%s</p>\n", message)
                + "<hr>\n"
                + String.format("<address>%s Server at %s Port %d </address>\n", this.config.getServerName(),
                this.config.getBindAddress(), this.config.getPort())
                + "</body>\n</html>\n";
    }

    String getDefaultPage() {
        return defaultPage;
    }


    /**
     * Sets the page returned by getDefaultPage.
     */
    public void setDefaultPage(String urlencodedPage) {
        this.defaultPage = urlencodedPage;
    }



    String redirectPage(String uri) {

        return "<html>\n<head>\n"
                + "<title>Redirect</title>"
                + "</head>\n<body>\n"
                + String.format("You are beeing <a href='%s'>redirected </a>\n",uri)
                + "</body>\n</html>\n";
    }

    /**
     * Codes missing from STATUS_TEXT yield "202 Accepted".
     */
    private String statusText(int code) {
        String text = STATUS_TEXT.get(code);
        if (text == null) {
            text = "202 Accepted";
        }
        return text;
    }

    /**
     * Each worker owns one thread, started in the constructor and parked on its gate until assign
     * sets a session and opens the gate. After each session the worker closes its gate, drops the
     * session and returns itself to the idle pool.
     */
    private class RequestWorker {
        private ClientSession session;
        private boolean stopped = false;
        private ParkGate gate;
        private Thread thread;

        RequestWorker() {
            this.gate = new ParkGate(false);
            this.thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    runLoop();
                }
            },"WebServer");
            this.thread.start();
        }

        private void processRequest() throws IOException, URISyntaxException {
            session.reader.dispatch();
        }

        private void runLoop() {
            while (!stopped) {
                gate.awaitUnblocked();
                try {
                    processRequest();
                } catch (Throwable e) {
                    // Any Throwable, Errors included, goes to handleError so the worker thread
                    // keeps looping.
                    handleError(e);
                }
                try {
                    // A flush failure is ignored, and the worker still returns to the pool.
                    session.release();
                } catch (Throwable e)	{
                    // NOP
                }
                // The gate closes and session is cleared before recycling; otherwise a new assign
                // arriving right after recycleWorker, which sets session and then unblocks, could
                // have its session wiped or its unblock undone.
                gate.block();
                session = null;
                recycleWorker(this);
            }
        }

        /**
         * A RedirectException is logged, passed to the redirect handler and written as a redirect;
         * any other failure is logged and answered with a 404 "Error" page. Exceptions raised
         * while responding are swallowed.
         */
        private void handleError(Throwable e) {
            try {
                if (e instanceof RedirectException) {
                    RedirectException re = (RedirectException) e;
                    logEvent(EventType.ClientRedirect,
                            String.format("Redirect [%d] %s -> %s", re.statusCode, session.reader.getFileName(), re.getRedirectPath()));
                    notifyRedirect(session.reader.getUri(),re.target);
                    session.writer.redirect(re);
                }
                else {
                    logException(e);
                    session.writer.sendError(404, "Error");
                }
                session.writer.flush();
            } catch (Exception ee) {}
        }


        /**
         * session must be set before the gate opens, because the worker thread reads it as soon as
         * it wakes.
         */
        void assign(ClientSession sess) {
            this.session = sess;
            gate.unblock();
        }

        /**
         * Sets the flag checked at the top of runLoop and opens the gate so a parked worker thread
         * wakes.
         */
        void stop() {
            stopped = true;
            gate.unblock();
        }


    }


    private void notifyListener(ServerEvent evt)
    {
        if (evt != null) {
            EventListener listener = this.listener;
            if (listener != null) {
                listener.onEvent(evt);
            }
        }
    }

    /**
     * Skips building the event when no listener is set.
     */
    void logEvent(EventType code, String msg) {
        if (this.listener != null) {
            notifyListener(new ServerEvent(code, msg));
        }
    }

    /**
     * The event text is the full status line, for example "404 Not Found".
     */
    void logEvent(EventType code, int status) {
        if (this.listener != null) {
            notifyListener(new ServerEvent(code, statusText(status)));
        }
    }

    void logException(Throwable e) {
        if (this.listener != null && e != null) {
            notifyListener(new ServerEvent(EventType.ServerException, describeThrowable(e)));
        }
    }

    /**
     * Copies the handler into a local so that a change between the check and the call cannot make
     * it null.
     */
    public void notifyRedirect(URI src,URI to) {
        RedirectHandler rh = this.redirectHandler;
        if (rh != null)
        {
            rh.onRedirect(src,to);
        }
    }


    public void setListener(EventListener listener) {
        this.listener = listener;
    }

}
