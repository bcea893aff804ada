/*
 * Serves a page whose text can name a handler class in a directive. It reads the page from the
 * request's router, takes the last Inherits value found, or the server's default page name if
 * there is none, and loads that class. It then strips all directives and passes the remaining text
 * to the handler's begin.
 */
package com.JalnoVo.MiniWeb;

import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles pages that name their handler class in a
 * <code>&lt;%@ Page Inherits="..." %&gt;</code> directive.
 */
public class PageDirectiveHandler implements RequestHandler {

    private static Pattern pageDirectivePattern = Pattern.compile("<%@\\s*Page\\s*Inherits=\"([^\"]*)\"\\s*%>");

    /**
     * The class is loaded uninitialized through this class's loader. It must be a ResponseHandler
     * with a public no-argument constructor, or the failure is rethrown unchecked.
     */
    private ResponseHandler loadHandler(String handlerName)
    {
        if (StringUtils.isNullOrEmpty(handlerName)) return null;
        try {
            Class<? extends ResponseHandler> clazz=Class.forName(handlerName, false, PageDirectiveHandler.class.getClassLoader())
                    .asSubclass(ResponseHandler.class);
            return clazz.getConstructor().newInstance();
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    @Override
    public void handle(ClientSession exchange)
    {
        Request request = exchange.reader.getRequestInfo();

        if (request.sessionOwner == null || !request.sessionOwner.isDirectoryPath(request.name))
            throw new HttpErrorException();

        DataSource source = request.sessionOwner.openRemote(request.name, exchange);

        String pageText = readText(source);
        String handlerTypeName = null;

        Matcher match = pageDirectivePattern.matcher(pageText);
        // Each match overwrites the name, so the last directive wins.
        while (match.find())
        {
            String value = match.group(1);
            if (value != null) handlerTypeName = value;
        }

        if (handlerTypeName == null)
            handlerTypeName = exchange.server.getDefaultPage();

        if (handlerTypeName == null)
            throw new HttpErrorException();

        ResponseHandler handler = loadHandler(handlerTypeName);
        if (handler == null)
            throw new HttpErrorException();

        // replaceAll resets the matcher, so every directive is removed, not just the last one
        // found.
        pageText = match.replaceAll("").trim();
        handler.begin(exchange, pageText);
    }

    public static String readText(DataSource source)
    {
        if (source == null) return null;

        StringBuilder result = new StringBuilder();
        try {
            char[] buffer = new char[1024];

            InputStreamReader r = null;
            try {
                // Decodes the stream as UTF-8. The source, not the reader, is closed in finally.
                r = new InputStreamReader(source.openStream(), "utf-8");
                for (int n = r.read(buffer); n >= 0; n = r.read(buffer))
                    result.append(buffer, 0, n);

            } finally {
                source.close();
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
        return result.toString();
    }

    /** Rethrows the given exception unchanged without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T
    {
        // Because of type erasure, the cast does not check anything, so checked exceptions pass
        // through undeclared. The RuntimeException return type lets callers write "throw
        // sneakyThrow(ex)".
        throw (T) ex;
    }
}
