/*
 * Parses one HTTP request lazily from the client's socket stream and runs the handler chosen for
 * its path. dispatch gets the handler from the request line, falls back to the configured default
 * handler, logs the request, runs the handler and flushes the response. The inner RequestReader
 * owns the stream and caches the request line and header lines, so each is read once, and header
 * reading always reads the request line first.
 */
package com.JalnoVo.MiniWeb;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

/**
 * Reads and parses the HTTP request sent by the client (a browser usually)
 */
public class HttpRequest {

    /**
     * Set on the first resolveHandler call so the request line is parsed only once; later calls
     * return the stored result.
     */
    private boolean resolved;
    public final ClientSession exchange;
    private RequestReader reader;
    private Request requestInfo;
    private HttpHeaders headers;
    private QueryParams query;

    /** When set, its headers are returned instead of this request's own */
    private HttpRequest parent;


    HttpRequest(ClientSession exchange)
    {
        this.exchange = exchange;
    }

    /**
     * For "GET /a/b.html HTTP/1.1" the protocol token starts at 14 and the first '/' at 4, so the
     * path is substring(4, 13) = "/a/b.html". A line with no "HTTP" after index 0, or whose first
     * '/' is at index 0 or 1, yields null, and dispatch then uses the default handler.
     */
    private RequestHandler resolveHandler() throws IOException, URISyntaxException
    {
        if (resolved) return requestInfo.body;
        resolved = true;
        String line = getReader().readRequestLine();
        if (StringUtils.isNullOrEmpty(line)) return null;

        // Searching from the end finds the protocol token after the method and path.
        int protocolStart = line.lastIndexOf("HTTP");
        int pathStart = -1;

        String path=null;

        if (protocolStart > 0)
        {
            pathStart = line.indexOf('/');
            if (pathStart < 2) return null;

            path = line.substring(pathStart, protocolStart - 1);
            if(path.length()<1 || path.charAt(0)!='/')
                path="/"+path;

            path=path.replace('\\','/');
        }
        if(path==null) return null;

        requestInfo = getSettings().createExchange(path);
        return requestInfo.body;
    }

    private RequestReader getReader()
    {
        if (reader == null) reader = new RequestReader(exchange.connection);
        return reader;
    }

    private HttpHeaders parseHeaders() throws IOException
    {
        if (headers != null) return headers;

        headers=new HttpHeaders();
        for(String line:getReader().readHeaderLines()){
            if(line.length()<1) continue;
            int p=line.indexOf(':');
            // A header line with no colon is kept as a name with an empty value.
            if(p<0) {
                headers.add(line, "");
                continue;
            }
            // The value is everything after the first colon, untrimmed, so "Host: x" gives the
            // name "Host" and the value " x".
            headers.add(line.substring(0, p), line.substring(p+1));
        }
        return headers;
    }

    ServerConfig getSettings()
    {
        return exchange.getConfig();
    }

    public HttpHeaders getHeaders() throws IOException
    {
        if(this.parent!=null) return this.parent.getHeaders();
        return parseHeaders();
    }

    public String getQuery()
    {
        return requestInfo.uri.getQuery();
    }

    public QueryParams getQueryParams()
    {
        // Built once and read-only, since the one-argument QueryParams constructor passes readOnly
        // as true.
        if(query==null) query=new QueryParams(getQuery());
        return query;
    }

    public String getFileName()
    {
        return requestInfo == null ? null : requestInfo.rawPath;
    }

    Request getRequestInfo()
    {
        return requestInfo;
    }

    /**
     * A direct method/route to access the HTTP response in the handler
     * 在处理中直接访问HTTP响应的一种方法
     */
    public HttpResponse getResponse()
    {
        return exchange.writer;
    }

    /** The URL of the request. */
    public URI getUri()
    {
        return requestInfo.uri;
    }

    public FileSource getRouter()
    {
        return requestInfo.sessionOwner;
    }

    void dispatch() throws IOException, URISyntaxException
    {
        RequestHandler handler = resolveHandler();
        if (handler == null) handler = this.getSettings().getDefaultHandler();

        this.exchange.server.logEvent(EventType.ClientRequest, exchange.reader.getFileName());

        // Flushing after the handler sends the headers even when the handler wrote no body, and it
        // drains any buffered output.
        handler.handle(exchange);
        getResponse().flush();
    }

    /**
     * Reads the raw request line and header lines from the connection
     */
    private class RequestReader {

        private String firstLine;
        private ArrayList<String> headerLines;
        private SocketWrapper connection;
        private InputStream input;

        public RequestReader(SocketWrapper connection)
        {
            this.connection = connection;
        }

        /**
         * Reading the request line first leaves the stream after it, even when headers are asked
         * for before the handler is resolved. An empty request line yields no headers. Otherwise
         * lines are collected up to the blank line that ends the header block.
         */
        private Iterable<String> readHeaderLines() throws IOException
        {
            if (headerLines != null) return headerLines;
            headerLines = new ArrayList<String>();

            String firstLine = readRequestLine();
            if (firstLine.length() < 1) return headerLines;

            for (;;)
            {
                String line = readLine();
                if (line.length() < 1) break;
                headerLines.add(line);
            }
            return headerLines;
        }

        /**
         * Reads bytes up to a carriage return and drops the next byte as the line feed. Each byte
         * becomes one char. At end of stream it returns what was read so far.
         */
        private String readLine() throws IOException
        {
            StringBuilder line = new StringBuilder();
            for (;;)
            {
                int c = input.read();
                if (c < 0) break;
                char ch = (char) c;

                if (ch == '\r')
                {
                    input.read(); // remove '\n'
                    break;
                }
                line.append(ch);
            }
            return line.toString();
        }

        public String readRequestLine() throws IOException
        {
            if (firstLine != null) return firstLine;

            input = connection.getInputStream();

            // Without a stream, a lone CRLF makes readLine return an empty line, which callers
            // treat as an empty request.
            if (input==null) input=new ByteArrayInputStream(new byte[]{'\r','\n'});

            firstLine = readLine();
            return firstLine;
        }
    }
}
