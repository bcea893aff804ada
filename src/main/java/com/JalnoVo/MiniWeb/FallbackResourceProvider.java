package com.JalnoVo.MiniWeb;

import android.content.Context;

/**
 * A <code>AndroidResourceProvider</code> that serves a fallback page
 * for a path when that page exists.
 */
public class FallbackResourceProvider
    extends AndroidResourceProvider
{
    public FallbackResourceProvider(String rootPath0, String fallbackPagePath1, Context context)
    {
        super(rootPath0, context);
        this.fallbackPath = fallbackPagePath1;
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
    protected boolean isDirectoryPath(String urlName0)
    {
        if (!StringUtils.isNullOrEmpty(fallbackPath)
            && super.fileExists(urlName0, fallbackPath))
        {
            // the fallback page can be served for this path
            return true;
        }
        return super.isDirectoryPath(urlName0);
    }

    public final String fallbackPath;
}
