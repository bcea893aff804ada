/*
 * Parses a query string into values kept in insertion order and rebuilds query text from them. A
 * HashMap holds the values, and the keys list holds their order. For example, "?a=1&b" gives a="1"
 * and b="". A read-only instance rejects put, but the flag is only set after parsing, so the
 * constructor can still fill it.
 */
package com.JalnoVo.MiniWeb;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Utility to parse the URI query text into HashMap (dictionary). Also can be used
 * to construct new query string.
 *
 * 用于将URI查询信息文本解析置HashMap (字典)中。也可用户重建查询字符串
 */
public class QueryParams {
    private HashMap<String, String> values = new HashMap<>();
    private ArrayList<String> keys = new ArrayList<>();
    private boolean readOnly = false;

    private static final ValueEncoder urlEncoder=new ValueEncoder(){
        @Override
        public String encode(String value)
        {
            return UrlCodec.urlEncode(value);
        }
    };

    private static final ValueEncoder identityEncoder=new ValueEncoder()
    {
        @Override
        public String encode(String value)
        {
            return value;
        }
    };

    public QueryParams(String text)
    {
        this(text, true);
    }

    public String get(String key)
    {
        return values.get(key);
    }

    @Override
    public String toString()
    {
        return build(false, false, false);
    }

    public QueryParams(String text, boolean readOnly)
    {
        if (StringUtils.isNullOrEmpty(text))
        {
            this.readOnly = readOnly;
            return;
        }

        if (text.charAt(0) == '?') text = text.substring(1);
        String[] parts = text.split("&");

        for (String part : parts)
        {
            // A part without '=' gets an empty value. A value whose percent escape fails to decode
            // drops that key entirely.
            String[] pair = part.split("=");
            if (pair.length < 2)
            {
                put(pair[0], "");
                continue;
            }
            try {
                String value=UrlCodec.urlDecode(pair[1]);
                put(pair[0], value);
            } catch(Exception ex){
            }
        }
        this.readOnly = readOnly;
    }

    /**
     * A null value removes the key. Putting an existing key replaces its value but keeps its
     * position.
     */
    public void put(String key, String value)
    {
        if (readOnly) throw new UnsupportedOperationException();

        if (value == null)
        {
            if (values.containsKey(key))
            {
                values.remove(key);
                keys.remove(key);
            }
            return;
        }
        if (!values.containsKey(key)) keys.add(key);
        values.put(key, value);
    }

    public int size()
    {
        return keys.size();
    }

    private String join(String emptyValue, String prefix, ValueEncoder encoder) {
        int n=size();
        if(n<1) return emptyValue;

        String[] kvList=new String[n];
        for(int i=0;i<n;i++){
            String key=keys.get(i);
            kvList[i]=key+"="+encoder.encode(values.get(key));
        }
        return prefix+StringUtils.joinArray("&", kvList);
    }

    /**
     * Setting emptyIsNull makes an empty set return null instead of "". Setting ajax prefixes "&"
     * instead of "?". Setting encode URL-encodes each value, though keys are never encoded. With
     * a=1 and b=2 the default gives "?a=1&b=2".
     */
    public String build(boolean emptyIsNull, boolean ajax, boolean encode)
    {
        return join(emptyIsNull?null:"", ajax?"&":"?", encode?urlEncoder:identityEncoder);
    }

    private interface ValueEncoder
    {
        String encode(String value);
    }
}
