package com.JalnoVo.MiniWeb;

import com.JalnoVo.MiniWeb.uri.UriUtils;

import java.net.URI;

/**
 * An HTTP request received from a client.
 */
public class Request {
	
	/**
	 * The request URI.
	 */
	public URI uri;
	
	/**
	 * The raw request path.
	 */
	public String rawPath;
	
	/**
	 * Public fields are assigned by the code handling the request, and this class checks none of
	 * them.
	 */
	public FileSource sessionOwner;
	
	public RequestHandler body;
	
	/**
	 * The host session that is processing the request
	 */
	ServerConfig session;
	
	/**
	 * The storage key of the resource.
	 */
	public String key;
	
	/**
	 * The path name of the resource. 
	 */
	public String name;
	
	/**
	 * Returns the MIME type of the resource, derived from the file
	 * extension on the storage key.
	 * 
	 * @return The MIME type, or null if there is no session or key.
	 * 
	 * @see #key
	 */
	public String getDecodedKey() {
	
		// Returns null when either the session or the key is missing.
		if (session != null && key != null)
			return session.getMimeType(UriUtils.getExtension(key));
		
		return null;
	}
}
