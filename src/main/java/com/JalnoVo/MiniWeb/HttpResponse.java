/*
 * Writes an HTTP/1.1 response to the client's socket in one of two modes. While buffering, body
 * bytes collect in a ChunkedBytes, and the Content-Length header is taken from its size when the
 * headers go out. Otherwise the headers are sent before the first direct write, and the bytes go
 * straight to the socket. headerSent is shared by every setter: once the headers are written, the
 * status, type and length can no longer change. flush, which dispatch calls after the handler,
 * sends any pending headers and drains the buffer.
 */
package com.JalnoVo.MiniWeb;

import android.os.SystemClock;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.Charset;

/**
 * Like {@link com.JalnoVo.MiniWeb.HttpRequest}, it's a maintainer for
 * handling the HTTP response
 *
 * 类似于{@link com.JalnoVo.MiniWeb.HttpRequest}, 它的作用是
 * 处理 HTTP 消息响应
 */
public class HttpResponse {

    private static final Charset ASCII_CHARSET = Charset.forName("US-ASCII");
    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");
    /**
     * These names are cleared from the extra headers before they are written, because sendHeaders
     * emits these headers itself.
     */
    private static final String[] RESERVED_HEADERS={"Content-Type","Server","Connection","Content-Length","Location"};

    public final ClientSession exchange;
    private String contentType = "text/html";
    private String charset;
    private boolean headerSent = false;
    private HttpHeaders extraHeaders;
    private boolean buffering = false;
    /**
     * Sent as Content-Length. While buffering, it is replaced by the buffer size when the headers
     * go out.
     */
    private long contentLength = 0;
    private int statusCode = 200;
    /**
     * Written as a Location header only when the status is in the 3xx range.
     */
    private String location;

    private ChunkedBytes buffer;

    HttpResponse(ClientSession exchange)
    {
        this.exchange = exchange;
    }

    /**
     * While buffering, the length comes from the buffer, so three 100-byte writes produce
     * "Content-Length: 300". The buffer is detached before it is written, so a second flush does
     * not send the same bytes again.
     */
    private void flushBuffer()
    {
        if (!headerSent)
        {
            if (buffering && buffer != null)
                contentLength = buffer.size();
            sendHeaders();
        }

        if (buffer != null)
        {
            ChunkedBytes t = buffer;
            buffer = null;
            writeBuffer(t);
        }
    }

    private void sendHeaders()
    {
        // Calling this twice throws. Clearing buffering makes later writes go straight to the
        // socket.
        if (headerSent) throw new HttpException("Header sent");
        headerSent = true;
        buffering = false;

        // With no content type set, the value of the extra header "Content_Type" is used, and then
        // "text/html".
        if (StringUtils.isNullOrEmpty(contentType) && extraHeaders!=null)
            contentType=extraHeaders.getValue("Content_Type");

        if (StringUtils.isNullOrEmpty(contentType))
            contentType = "text/html";
        if (charset != null)
            contentType += "; charset=" + charset;

        StringBuilder builder = new StringBuilder();

        // The status line holds only the code, for example "HTTP/1.1 200".
        builder.append(String.format("HTTP/1.1 %d\r\n", statusCode));
        builder.append(String.format("Content-Type: %s\r\n", contentType));
        builder.append(String.format("Server: %s\r\n", exchange.server.getServerName()));
        builder.append(String.format("Connection: close\r\n"));
        builder.append(String.format("Content-Length: %d\r\n", contentLength));

        if (statusCode >= 300 && statusCode < 400)
            if (location != null) builder.append(String.format("Location: %s\r\n", location));

        // Only extra header names for which HttpHeaders.getSpec returns non-null are written.
        if(extraHeaders!=null){
            for(String k: RESERVED_HEADERS)
                extraHeaders.set(k, null);

            for(String k: extraHeaders.names())
            {
                if(HttpHeaders.getSpec(k)==null) continue;

                builder.append(String.format("%s: %s\r\n", k, extraHeaders.getValue(k)));
            }
        }

        builder.append("\r\n");

        byte[] bytes=builder.toString().getBytes(ASCII_CHARSET);
        writeRaw(bytes, bytes.length);
    }

    private OutputStream openOutputStream()
    {
        Socket socket = exchange.connection.socket;
        if (!socket.isConnected()) throw new HttpException("Connection lost");

        try {
            return socket.getOutputStream();
        } catch (IOException ex){
            throw new HttpException(ex);
        }
    }

    /**
     * A timeout of zero or less returns -1, meaning no deadline. A 5000 ms timeout at uptime
     * 1,000,000 gives 1,005,000.
     */
    private long computeDeadline()
    {
        long ms=getSettings().getTimeoutMillis();
        return ms<=0?-1:ms+SystemClock.elapsedRealtime();
    }

    /**
     * Turning buffering on after the headers are sent throws. Turning it off fixes contentLength
     * at the buffered size, and the buffered bytes stay until the next flush.
     */
    public void setBuffering(boolean value)
    {
        if(this.buffering==value) return;

        if (headerSent && value)
            throw new HttpException("Header sent");

        this.buffering = value;
        if (!buffering && buffer != null) contentLength = buffer.size();
    }

    public boolean isBuffering()
    {
        return buffering;
    }

    ServerConfig getSettings()
    {
        return exchange.getConfig();
    }

    public long getContentLength()
    {
        return buffering ? (buffer == null ? 0 : buffer.size()) : contentLength;
    }

    public HttpHeaders getExtraHeaders()
    {
        if(extraHeaders==null) extraHeaders=new HttpHeaders();
        return extraHeaders;
    }

    boolean isHeaderSent()
    {
        return headerSent;
    }

    public void setContentType(String value)
    {
        if (headerSent) throw new HttpException("Header sent");
        this.contentType = value;
    }

    /**
     * Every call gets the socket's stream, writes, and flushes at once. Any failure is rethrown as
     * an HttpException.
     */
    public void writeRaw(byte[] buffer, int count)
    {
        if(buffer==null || count<1) return;

        OutputStream stream;
        try {
            stream = openOutputStream();
            stream.write(buffer, 0, count);
            stream.flush();

        } catch (Exception ex) {
            throw new HttpException(ex);
        }
    }

    public void setStatus(int statusCode)
    {
        if(headerSent) throw new HttpException("Header sent");
        this.statusCode=statusCode;
    }

    public void setContentLength(long value)
    {
        if (headerSent) throw new HttpException("Header sent");
        this.contentLength = value;
    }

    private void writeBuffer(ChunkedBytes bytes)
    {
        if(bytes==null || bytes.size()<1) return;

        OutputStream stream;
        try {
            stream = openOutputStream();
            bytes.writeTo(stream);
            stream.flush();

        } catch (Exception ex){
            throw new HttpException(ex);
        }
    }

    /**
     * A direct write first flushes any pending headers and buffered bytes, so they reach the
     * socket before this data.
     */
    public void write(byte[] buffer, int count)
    {
        if(count<1) return;

        if (buffering)
        {
            if (this.buffer == null) this.buffer = new ChunkedBytes();
            this.buffer.appendRange(buffer, 0, count);

        } else
        {
            flushBuffer();
            writeRaw(buffer, count);
        }
    }

    /**
     * When nothing is sent yet, text switches the response to buffering so that its exact length
     * is known. After the headers are sent, the text is written directly.
     */
    public void writeText(String text)
    {
        if(StringUtils.isNullOrEmpty(text)) return;

        byte[] bytes = text.getBytes(UTF8_CHARSET);
        if (!this.buffering && !headerSent) buffering = true;

        write(bytes, bytes.length);
    }

    /**
     * Copies the whole source into the response.
     * Throws if the source delivers no data for longer than the configured timeout.
     */
    public void writeStream(DataSource stream) throws IOException
    {
        // A deadline of 0 means no stall is in progress and -1 means there is no timeout. The
        // first zero-byte read starts the clock, and any data resets it. With a 3000 ms timeout,
        // reads that return 0 for more than 3 s throw. A negative read ends the copy.
        if(stream==null) return;

        final byte[] buffer=new byte[1024*10];
        for(long deadline=0;;){
            int n=stream.read4(buffer, 0, buffer.length);
            if(n>0){
                write(buffer, n);
                deadline=0;
                continue;
            }
            if(n<0) return;

            if(deadline<0) continue;
            if(deadline==0){
                deadline=computeDeadline();
                continue;
            }
            if(SystemClock.elapsedRealtime()>deadline)
                throw new IOException("Source too slow");
        }
    }

    /**
     * Seeks first, then reads at most min(count, 10240) per call, so offset 100 with count 25000
     * reads 10240, 10240 and then 4520 bytes. A source that ends early throws, and the stall
     * timeout works as in writeStream.
     */
    public void writeRange(DataSource stream, long offset, long count) throws IOException
    {
        if(stream==null || count<=0) return;

        stream.seek(offset);
        final byte[] buffer=new byte[1024*10];
        for(long deadline=0;count>0;){
            int n=stream.read4(buffer, 0, (int)Math.min(count, buffer.length));
            if(n>0){
                write(buffer, n);
                deadline=0;
                count-=n;
                continue;
            }
            if(n<0) throw new IOException("stream too short");

            if(deadline<0) continue;
            if(deadline==0){
                deadline=computeDeadline();
                continue;
            }
            if(SystemClock.elapsedRealtime()>deadline)
                throw new IOException("Source too slow");
        }
    }

    /**
     * Drops any buffered body and sends the headers right away. headerSent is then true, so
     * writeText writes the page directly instead of buffering it.
     */
    public void sendError(int statusCode, String message)
    {
        String text = exchange.server.errorPage(statusCode, message);
        this.statusCode = statusCode;
        contentLength = text.length();

        buffer = null;
        sendHeaders();
        writeText(text);
        exchange.server.logEvent(EventType.ClientResult, statusCode);
    }

    /**
     * A status outside 300 to 399, or a null exception, becomes 301. An absolute target is made
     * relative to the request URI with URI.relativize, which returns the target unchanged when it
     * does not share that base.
     */
    void redirect(RedirectException ex)
    {
        int code = ex == null ? 0 : ex.statusCode;
        if (code < 300 || code >= 400)
            code = 301;

        URI uri = ex == null ? null : ex.target;
        if (uri != null)
        {
            this.location = uri.toString();
            if (uri.isAbsolute()) location = exchange.reader.getUri().relativize(uri).toString();
        }

        String text = exchange.server.redirectPage(this.location);
        this.statusCode = code;
        contentLength = text.length();

        buffer = null;
        sendHeaders();
        writeText(text);
    }

    public void flush()
    {
        flushBuffer();
    }
}
