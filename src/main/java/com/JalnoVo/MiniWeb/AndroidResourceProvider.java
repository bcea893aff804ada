/*
 * Serves files from the app's packaged Android resources by turning a request path into a resource
 * ID and wrapping that resource in a DataSource chosen by its resource type. The constructor keeps
 * the Resources and package name that every lookup uses. resolveId drops the extension and tries
 * up to four getIdentifier lookups. openRemote serves raw and xml entries as streams and string
 * entries as plain text; drawables are served directly or redrawn as PNG at the size given by the
 * w and h query parameters. isDirectoryPath and relativePath reuse the same ID lookup.
 */
package com.JalnoVo.MiniWeb;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.ByteArrayOutputStream;

/** A <code>ResourceProvider</code> to serve data in the APK resources.  */
public class AndroidResourceProvider
    extends FileSource
{

    /** Remap file names to Android resources.
     * @param rootPath path to resource, or directory of resources
     */
    public AndroidResourceProvider(String rootPath, Context context)
    {
        super(rootPath);

        // When getApplicationContext yields null, the passed context itself is stored, so
        // appContext is non-null whenever context is; resources and package name always come from
        // the passed context.
        Context appContext = context.getApplicationContext();
        this.appContext = appContext == null ? context : appContext;

        this.resources = context.getResources();
        this.packageName = context.getPackageName();

    }
 
    /** Force path to res file name.
     * Android resources have no file names, so the extension is
     * stripped and several lookups are tried to find the resource ID.
     * @param path path name
     * @return resource ID, or 0 if not found
     */
    private int resolveId(String path)
    {
        if (path == null) {
            return 0;
        }
        // Only the last dot counts, so "index.html" becomes "index" and "a.b.txt" becomes "a.b"; a
        // name without a dot is used whole.
        int dot = path.lastIndexOf('.');
        if (dot >= 0) {
            path = path.substring(0, dot);
        }
        // With no type and no package, getIdentifier needs a qualified name such as
        // "pkg:raw/index". The later calls add the raw type and then this app's package, so a
        // plain "index" is only found by the fourth call, and "raw/index" by the third.
        int id = this.resources.getIdentifier(path, null, null);
        if (id == 0) {
            // try again as raw, then within the own package
            id = this.resources.getIdentifier(path, "raw", null);
        }
        if (id == 0) {
            id = this.resources.getIdentifier(path, null, this.packageName);
        }
        if (id == 0) {
            id = this.resources.getIdentifier(path, "raw", this.packageName);
        }
        if (id == 0) {
            // The warning is only logged; the caller still receives 0 and treats it as not found.
            Log.w("WebRes", "no " + path + " in " + this.packageName);
        }
        return id;
    }

    /**  Start up a resource: id, bitmap, etc.  */
    @Override
    protected DataSource openRemote(String fileName, ClientSession s)
    {
        // Note: raw names include an extension, but the resource
        // is looked up by name without it.

        int id = this.resolveId(fileName);

        if (id == 0) {
            return null;
        }

        // A zero ID, a missing type name and any type other than the four below all give null,
        // which callers read as not found.
        String type = this.resources.getResourceTypeName(id);
        if (type == null) {
            return null;
        }

        // Raw and xml entries both become a ResourceSource, which opens the resource lazily on its
        // first read or length query.
        if ("raw".equals(type)) {
            return new ResourceSource(this.resources, id, fileName);
        }
        else if ("xml".equals(type)) {
            return new ResourceSource(this.resources, id, fileName);
        }
        else if ("string".equals(type)) {
            // The string is read now and turned into bytes by StringSource, so later resource
            // changes do not affect this source.
            return new DataSource.StringSource(this.resources.getString(id));
        }
        else if ("drawable".equals(type)) {
            // Only this branch uses the session, to read the w and h query parameters.
            return drawableSource(s, id);
        }
        return null;
    }

    @Override
    protected boolean isDirectoryPath(String urlPath)
    {
        // Null is never a directory; the root always is, and so is any path that resolves to some
        // resource ID, whatever its type.
        if (urlPath == null) {
            return false;
        }

        else if (urlPath.equals("/")) {
            return true;
        }

        int id = this.resolveId(urlPath);
        if (id != 0) {
            return true;
        }

        return false;
    }

    public DataSource relativePath(String path)
    {
        // Only raw resources are returned. openRemote gets a null session, which this route never
        // uses because a raw type never reaches drawableSource.
        if (StringUtils.isNullOrEmpty(path)) {
            return null;
        }
        int id = this.resolveId(path);
        if (id == 0) {
            return null;
        }
        String type = this.resources.getResourceTypeName(id);
        if (type == null) {
            return null;
        }
        if ("raw".equals(type)) {
            return this.openRemote(path, null);
        }
        else {
            // Only raw files make sense as related.
            return null;
        }
    }

    /** Convert a drawable to a Bitmap.
     * @param d icon
     * @param w suggested width (pixels)
     * @param h suggested height
     * @return a snapshot of that icon
     */
    public static Bitmap toBitmap(Drawable d, int w, int h)
    {
        // A BitmapDrawable returns its own bitmap unscaled, ignoring w and h. The instanceof test
        // is false for null, so the null check can come after it.
        if (d instanceof BitmapDrawable) { 
            return ((BitmapDrawable)d).getBitmap();
        }

        if (d == null) {
            return null;
        }

        // nominal size on screen
        if (w <= 0) {
            // A non-positive requested size falls back to the intrinsic size, which is -1 when the
            // drawable has none, and then to 1 pixel; e.g. w=0 on a drawable with no intrinsic
            // width gives a bitmap 1 pixel wide.
            w = d.getIntrinsicWidth();
        }
        if (w <= 0) {
            w = 1;
        }
        if (h <= 0) {
            h = d.getIntrinsicHeight();
        }
        if (h <= 0) {
            h = 1;
        }

        // ARGB_8888 takes 4 bytes per pixel, so 100 by 100 needs 40000 bytes; very large sizes can
        // raise OutOfMemoryError, which drawableSource catches.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        // A drawable paints into its bounds, so they must be set to the bitmap size before draw.
        d.setBounds(0, 0, w, h); 
        d.draw(canvas);
        return b;
    }

    private static byte[] toPngBytes(Bitmap b)
    {
        if (b == null) {
            return null;
        }
        else {
            // Convert to PNG bytes.
            ByteArrayOutputStream out = new ByteArrayOutputStream(); 
            // The quality argument has no effect on PNG output.
            b.compress(Bitmap.CompressFormat.PNG, 100, out); // lossless
            return out.toByteArray();
        }
    }

    /**
     * Any failure, such as a missing name, a non-numeric value, or a null session or reader, gives
     * the default, because the whole lookup sits in the catch-all; e.g. w=abc gives 0.
     */
    private int getIntParam(ClientSession s, String name, int dflt)
    {
        if (name == null) {
            return dflt;
        }
        try
        {
            String value = s.reader.getQueryParams().get(name);
            return (value == null) ? dflt : Integer.parseInt(value);
        }
        catch (Exception x)
        {
            return dflt;
        }
    }

    private DataSource drawableSource(ClientSession s, int id)
    {
        try {
            // A NotFoundException raised here, or by a later step, turns into a null result.
            Drawable r = this.resources.getDrawable(id);

            // Compiled bitmap: serve the resource itself
            if (r instanceof BitmapDrawable) { 
                // No name is passed, so a failed open is logged with a null name.
                return new ResourceSource(this.resources, id);
            }

            // Other drawables are drawn at the requested size as PNG
            int w = this.getIntParam(s, "w", 0);
            int h = this.getIntParam(s, "h", 0);
            Bitmap b = toBitmap(r, w, h);
            byte[] buf = toPngBytes(b);
            if (buf == null) {
                return null;
            }
            else {
                return new DataSource.ByteArraySource(buf);
            }
        }
        catch (Resources.NotFoundException x) {
            return null;
        }
        catch (OutOfMemoryError x) {
            return null;
        }
    }

    public final Context appContext;
    private Resources resources;
    private String packageName;
}
