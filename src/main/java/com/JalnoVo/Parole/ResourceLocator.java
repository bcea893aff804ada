/*
 * Describes a resource as a string value whose meaning depends on a type byte: a link, a content
 * id, or a path that uses backslashes. getUri turns the value into a URI for the link and
 * content-id types only. getLeafName and its wrappers extract the last segment after the type's
 * separator, dropping query and fragment for links and, for base names, a short extension.
 */
package com.JalnoVo.Parole;

import app.serial.DateTime;
import app.serial.StoreTag;
import app.util.StringUtils;

/**
 *  Describes a resource given by a path, a link or a content id.
 */
public class ResourceLocator
{
    String value;
    DateTime primaryRef;
    DateTime altRef;
    String altValue;
    byte type;
    int flags;


    public ResourceLocator(byte type, String value, DateTime primaryRef,
                           DateTime altRef, int flags)
    {
        this.type = type;
        this.value = value;
        this.primaryRef = primaryRef;
        this.altRef = altRef;
        this.flags = flags;
    }


    public String getUri()
    {
        // Only the link and content-id types yield a URI; an empty value yields null.
        switch(type)
        {
            case REF_LINK:
                return StringUtils.isEmpty(value) ? null : value;
            case REF_CID:
                // For example, the value "part1" gives "cid:part1".
                return StringUtils.isEmpty(value) ? null : "cid:" + value;
            default:   return null;
        }
    }


    public String getFileName()
    {
        return getLeafName(false);
    }


    public String getRawValue()  {   return value;   }


    public String getAltValue()
    {
        // altValue is exposed only for the link type.
        if(type != REF_LINK)  return null;
        return StringUtils.isEmpty(altValue) ? null : altValue;
    }


    public byte getType()
    {
        return type;
    }


    public String getBaseName()
    {
        return getLeafName(true);
    }


    /**
     * Example for a link with base true: "/docs/report.pdf?x=1" becomes "report.pdf?x=1", then
     * "report.pdf", then "report". A trailing separator is dropped and forces base off, so
     * "/docs/" gives "docs". A value shorter than two characters is returned as it is.
     */
    public String getLeafName(boolean base)
    {
        if(StringUtils.isEmpty(value))  return null;
        if(value.length() < 2)  return value;
        char slash = (type == REF_PATH) ? '\\' : '/';

        String leaf = value;
        int len = leaf.length();
        if(leaf.charAt(len - 1) == slash)
        {
            leaf = leaf.substring(0, len - 1);
            base = false;
        }

        int slashAt = leaf.lastIndexOf(slash);
        if(slashAt >= 0)  leaf = leaf.substring(slashAt + 1);

        if(type == REF_LINK)
        {
            slashAt = leaf.indexOf('?');
            if(slashAt > 0)  leaf = leaf.substring(0, slashAt);
            slashAt = leaf.indexOf('#');
            if(slashAt > 0)  leaf = leaf.substring(0, slashAt);
        }

        if(!base)  return leaf;
        slashAt = leaf.lastIndexOf('.');
        // The extension is removed only when the dot is not the first character and the suffix,
        // dot included, is under 10 characters, so "a.verylongext" is kept whole.
        return (slashAt > 0 && (leaf.length() - slashAt) < 10) ?
            leaf.substring(0, slashAt) : leaf;
    }


    /**
     * Leaves every field at its default, so type is 0 and getUri returns null.
     */
    protected ResourceLocator(StoreTag tag)
    {

    }


    /**
     * Returns null for no value and "" for no dot, so "a.tar.gz" gives ".gz" and "readme" gives
     * "". For links, query and fragment are stripped again, and a suffix longer than 10 characters
     * gives "".
     */
    public String getExtension()
    {
        String leaf = getLeafName(false);
        if(leaf == null)  return null;
        int dot = leaf.lastIndexOf('.');
        if(dot < 0)  return "";
        int slash = leaf.indexOf((type == REF_PATH) ? '\\' : '/');
        if(slash >= dot)  return "";
        if(type == REF_LINK)
        {
            if(slash >= 0)  leaf = leaf.substring(slash + 1);
            slash = leaf.indexOf('?');
            if(slash >= 0)  leaf = leaf.substring(0, slash);
            slash = leaf.indexOf('#');
            if(slash >= 0)  leaf = leaf.substring(0, slash);
            dot = leaf.lastIndexOf('.');
            if(dot < 0)  return "";
            if((leaf.length() - dot) > 10)  return "";
        }
        return leaf.substring(dot);
    }


    /**
     * Builds a link-type locator that uses the same DateTime for both refs and leaves flags at 0.
     */
    public ResourceLocator(String uri, String contentId, DateTime refAll)
    {
        this.type = REF_LINK;
        this.value = uri;
        this.altValue = contentId;
        this.primaryRef = refAll;
        this.altRef = refAll;
    }


    /**
     * Type codes compared against type. Any other value makes getUri return null, and the leaf and
     * extension code then split on '/'.
     */
    private static final byte REF_LINK = 0x03;
    private static final byte REF_CID = 0x04;
    private static final byte REF_PATH = 0x02;
}
