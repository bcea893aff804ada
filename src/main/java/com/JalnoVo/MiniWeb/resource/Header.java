/*
 * Ties a header name to its HttpHeaders owner and splits the owner's raw value for that name using
 * the parser of the spec registered for the name.
 */
package com.JalnoVo.MiniWeb.resource;

import com.JalnoVo.MiniWeb.HttpHeaders;

import java.util.ArrayList;
import java.util.Collections;

public class Header {

	public final HttpHeaders owner;
	public final String name;
	
	public final HttpHeaders.HeaderSpec parsed;
	
	public Header(String name, HttpHeaders owner) {
		this.owner = owner;
		this.name = name;
		parsed = HttpHeaders.getSpec(name);
	}
	
	
	public Iterable<String> getValues() {
		
		if (parsed != null && owner != null)
			return parsed.parser.parse(owner.getValue(name));
		
		// With no spec for the name, or no owner, the result is an empty read-only collection.
		return Collections.unmodifiableCollection(new ArrayList<String>());
	}	
}
