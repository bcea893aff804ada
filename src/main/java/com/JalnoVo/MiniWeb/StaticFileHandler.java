/*
 * Serves the file that the request's router opens for its name. The content type comes from the
 * source, or else from request.getDecodedKey, and the source is always closed afterwards. A file
 * of known length is streamed directly, with its length set up front. If the source is seekable
 * and the request has a Range header, it answers 206 with only the requested ranges, or 416 when
 * they can't be met. A file of unknown length is buffered so its size is known when the headers go
 * out.
 */
package com.JalnoVo.MiniWeb;

import java.io.IOException;

/**
 * Send static file response
 */
public class StaticFileHandler implements RequestHandler {

    private void sendFile(ClientSession exchange, DataSource source) throws IOException
    {
        long totalSize=source.getLength();
        HttpHeaders headers=exchange.writer.getExtraHeaders();

        if(totalSize>=0){
            boolean ranged=source.isSeekable();
            headers.set("Accept-Ranges", ranged?"bytes":"none");

            if(ranged && exchange.reader.getHeaders().containsHeader("Range"))
            {
                RangeHeader rangeHeader=new RangeHeader(exchange.reader.getHeaders());
                rangeHeader.setTotalLength(totalSize);

                // Only the status is set here. The headers go out on the flush that follows the
                // handler.
                if(!rangeHeader.isSatisfiable()){
                    exchange.writer.setStatus(416);
                    return;
                }
                // The length is the total across all ranges. Turning buffering off means the range
                // bytes go straight to the socket after the headers.
                exchange.writer.setContentLength(rangeHeader.getByteCount());

                for(RangeHeader.ByteRange r: rangeHeader.getRanges())
                    headers.add("Content-Range", r.toContentRange());

                exchange.writer.setStatus(206);
                exchange.writer.setBuffering(false);

                for(RangeHeader.ByteRange r: rangeHeader.getRanges())
                    exchange.writer.writeRange(source, r.getStart(), r.length());
                return;
            }

            exchange.writer.setContentLength(totalSize);
            exchange.writer.setBuffering(false);
            exchange.writer.writeStream(source);
            return;
        }

        headers.set("Accept-Ranges", "none");
        // Buffering is turned on only when it is off and no positive length is set, so
        // Content-Length can be measured at flush.
        if(!exchange.writer.isBuffering() && exchange.writer.getContentLength()<=0)
            exchange.writer.setBuffering(true);

        exchange.writer.writeStream(source);
    }

    @Override
    public void handle(ClientSession exchange) throws IOException
    {
        if (exchange.reader.getRouter() == null)
            throw new HttpErrorException();

        Request request = exchange.reader.getRequestInfo();
        DataSource source = exchange.reader.getRouter().openRemote(request.name, exchange);

        if (source == null) throw new HttpErrorException();
        String mimeType = source.getMimeType();

        if (mimeType == null) mimeType = request.getDecodedKey();
        if (mimeType == null) throw new HttpErrorException();

        exchange.writer.setContentType(mimeType);
        try {
            sendFile(exchange, source);
        } finally {
            source.close();
        }
    }
}
