/*
 * Holds one MIME part: its content type, position, bytes, optional name, a length, an optional
 * source locator and a timestamp taken at construction. Accessors derive the bare MIME type,
 * parameters such as name and charset, a display name and a coarse MediaType from the content
 * type. When the type says nothing, getKind falls back to the source. A builder edits the copy
 * made by toBuilder, and writeTo folds the identifying fields into a byte array.
 */
package com.JalnoVo.Parole;

import app.serial.Bytes;
import app.serial.DateTime;
import app.serial.StoreTag;
import app.util.ByteUtils;
import app.util.FormatUtils;
import app.util.StringUtils;

public class MimeContent
{

    /**
     * DateTime.now() sets this in the main constructor, and the copy constructor carries it over,
     * so a copy keeps its original's timestamp.
     */
    DateTime codec;

    String contentType;

    int index;

    byte[] data;

    String name;

    int length;

    ResourceLocator source;

    public MimeContent(String contentType, int index, byte[] data,
            String name, int length, ResourceLocator source)
    {

        codec = DateTime.now();
        this.contentType = contentType;
        this.index = index;
        this.data = data;
        this.name = name;
        this.length = length;
        this.source = source;
    }

    private String getPrimaryType()
    {
        if (contentType == null)
            return null;
        int ix = contentType.indexOf('/');
        // "image/png" yields "image"; a type with no slash, or one starting with a slash, yields
        // null.
        return ix > 0 ? contentType.substring(0, ix) : null;
    }

    private String getNameParam()
    {
        return getParam("name");
    }

    public String getDisplayName()
    {
        String name = resolveName();
        // With a length of 0 or less, the resolved name is returned as is, possibly null.
        // Otherwise the formatted length is appended in brackets, or stands alone when there is no
        // name.
        if (length <= 0)
            return name;
        if (StringUtils.isEmpty(name))
            return FormatUtils.formatMillis(length);
        return name + " [" + FormatUtils.formatMillis(length) + "]";
    }

    public String getMimeType()
    {
        return stripParams(contentType);
    }

    public String resolveName()
    {
        if (name != null)
            return name;
        String nm = getNameParam();
        if (nm == null && source != null)
            nm = source.getBaseName();
        return nm;
    }

    public ResourceLocator getSource()
    {
        return source;
    }

    public byte[] getData()
    {
        return data;
    }

    public String getName()
    {
        return name;
    }

    public String getSourceName()
    {
        return source == null ? null : source.getUri();
    }

    public int getIndex()
    {
        return index;
    }

    public String getContentType()
    {
        return contentType;
    }

    public int getLength()
    {
        return length;
    }

    public MimeContentBuilder toBuilder()
    {
        // The builder wraps a copy, so its setters change the copy and never this object; the data
        // array reference stays shared between the two until setData replaces it.
        return new MimeContentBuilder(new MimeContent(this));
    }

    public MediaType getKind()
    {
        String mimeType = getMimeType();
        if (mimeType != null)
        {
            // For example, "text/html; charset=utf-8" strips to "text/html" with primary type
            // "text", and endsWith("html") gives Html; other text subtypes fall through to the
            // source check.
            String primaryType = getPrimaryType();

            if (StringUtils.equalsNullSafe(primaryType, "audio"))
            {
                return MediaType.Audio;
            }
            if (StringUtils.equalsNullSafe(primaryType, "image"))
            {
                return MediaType.Image;
            }
            if (StringUtils.equalsNullSafe(primaryType, "video"))
            {
                return MediaType.Video;
            }
            if (StringUtils.equalsNullSafe(primaryType, "text"))
            {
                if (mimeType.endsWith("plain"))
                    return MediaType.Text;
                else if (mimeType.endsWith("html"))
                    return MediaType.Html;
            }
        }
        // This is reached when the content type is null or its primary type is not recognised;
        // only source types 1 and 2 map to File, and only 3 maps to Download.
        if (source != null && source.getRawValue() != null)
            switch (source.getType())
            {
            case 1:
            case 2:
                return MediaType.File;
            case 3:
                return MediaType.Download;
            }
        return MediaType.Unknown;
    }

    static public class MimeContentBuilder
    {

        public final MimeContent owner;

        public void setData(byte[] data)
        {
            owner.data = data;
        }

        private MimeContentBuilder(MimeContent target)
        {
            owner = target;
        }

        public void setName(String name)
        {
            owner.name = name;
        }

        public void setSource(ResourceLocator source)
        {
            owner.source = source;
        }
    }

    public static String stripParams(String type)
    {
        if (StringUtils.isEmpty(type))
            return type;
        int ix = type.indexOf(';');
        return ix >= 0 ? type.substring(0, ix).trim() : type;
    }

    public DateTime getCodec()
    {
        return codec;
    }

    public String getCharset()
    {
        return getParam("charset");
    }

    public String getParam(String name)
    {
        if (contentType == null || StringUtils.isEmpty(name))
            return null;

        var parts = contentType.split(";");
        name = name.toLowerCase() + "=";
        // The loop starts at index 1 because parts[0] is the media type itself, not a parameter;
        // the key match ignores case on both sides.
        for (int i = 1; i < parts.length; i++)
        {
            var arg = parts[i].trim();
            if (arg.toLowerCase().startsWith(name))
            {
                if (arg.length() <= name.length())
                    return null;
                arg = arg.substring(name.length());
                // Strip quotes...
                if (arg.length() < 2 || arg.charAt(0) != '\"'
                        || arg.charAt(arg.length() - 1) != '\"')
                    return arg;
                // For example, charset="utf-8" becomes utf-8; a value shorter than two characters,
                // or one not wrapped in quotes at both ends, is returned as written.
                return arg.substring(1, arg.length() - 1);
            }
        }
        return null;
    }

    public MimeContent(String contentType, int index, byte[] data)
    {
        this(contentType, index, data, null, -1, null);
    }

    public MimeContent(MimeContent other)
    {
        codec = other.codec;
        contentType = other.contentType;
        index = other.index;
        data = other.data;
        name = other.name;
        length = other.length;
        source = other.source;
    }
    /**
     * Leaves every field at its Java default: codec, strings, data and source are null, and index
     * and length are zero.
     */
    protected MimeContent(StoreTag t)
    {
    }

    public int writeTo(byte[] sum, int ix)
    {
        // Each call continues from the index the previous one returned, so the order contentType,
        // index, name, data decides where each field's bytes land in sum.
        ix = ByteUtils.xorCircularFrom(
                Bytes.stringToBytes(contentType), sum, ix);
        ix = ByteUtils.xorCircularFrom(Bytes.intToBytes(index), sum, ix);
        ix = ByteUtils.xorCircularFrom(Bytes.stringToBytes(name), sum, ix);
        ix = ByteUtils.xorCircularFrom(data, sum, ix);
        return ix;
    }

    void setIndex(int index)
    {

        this.index = index;
    }
}
