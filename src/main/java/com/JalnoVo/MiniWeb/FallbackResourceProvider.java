/*
 * Serves one fixed page, named by fallbackPagePath, in place of whatever a request path would
 * normally resolve to, whenever the inherited fileExists reports that page present for the path.
 * Both openRemote and isDirectoryPath make this check first. They defer to the resource lookup of
 * AndroidResourceProvider only when no fallback path is set or the page is absent.
 */
package com.JalnoVo.MiniWeb;

import android.content.Context;

/**
 * A <code>AndroidResourceProvider</code> that serves a fallback page
 * for a path when that page exists.
 */
public class FallbackResourceProvider
    extends AndroidResourceProvider
{
    public FallbackResourceProvider(String rootPath, String fallbackPagePath, Context context)
    {
        super(rootPath, context);
        // A null or empty value turns the fallback off, so every request uses plain resource
        // lookup.
        this.fallbackPath = fallbackPagePath;
    }

    @Override
    protected DataSource openRemote(String urlPath, ClientSession session)
    {
        if (!(StringUtils.isNullOrEmpty(this.fallbackPath))
            && super.fileExists(urlPath, this.fallbackPath))
        {
            // the fallback page exists: open it instead
            return super.openFile(urlPath, this.fallbackPath);
        }
        return super.openRemote(urlPath, session);
    }

    @Override
    protected boolean isDirectoryPath(String urlPath)
    {
        if (!StringUtils.isNullOrEmpty(fallbackPath)
            && super.fileExists(urlPath, fallbackPath))
        {
            // the fallback page can be served for this path
            return true;
        }
        return super.isDirectoryPath(urlPath);
    }

    public final String fallbackPath;
}
