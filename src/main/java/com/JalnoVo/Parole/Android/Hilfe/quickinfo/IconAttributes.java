package com.JalnoVo.Parole.Android.Hilfe.quickinfo;

/**
 * What addresses one quick info fragment on the local web server:
 * res/raw/quickinfo_body[_suffix].asp?b=key (LocalWebService.getQuickInfoUrl).
 */
public class IconAttributes {
	/** Names the body page variant; null or empty for the plain quickinfo_body page. */
	public String suffix;
	/** The fragment's key, passed as the page's b parameter. */
	public String key;
}
