/*
 * Fills template variables whose names start with '@' from the Android resources of the
 * application whose mount served the request. handle passes the writer template to
 * resolveResources, which walks its variable names; the first one that cannot get a resource
 * context stops the walk. An empty composite value is expanded once when a bool resource of that
 * name is true, and plain values are replaced by the resource formatted as text.
 */
package com.JalnoVo.MiniWeb;

import android.content.res.Resources;

import java.util.Iterator;

/**
 * <p>Setzt Ressourcen in das aktuelle Template ein.</p>
 */
public class TemplatePageResources extends ResponseHandler {
// Attribute
	private Resources resources;
	private String packageName;

	/**
	 * @return Der Wert des Schlüssels
	 */
	private boolean readBoolean(String key) {
		int ressId = resources.getIdentifier(key, "bool", packageName);

		if (ressId == 0) {
			return false;
		} else {
			String typ = resources.getResourceTypeName(ressId);

			if (typ == null) {
				return false;
			}
			//else
			if (StringUtils.equalsNullSafe("bool", typ)) {
				return resources.getBoolean(ressId);
			}
			//else
			return false;
		}
	}   //readBoolean(key)

	/**
	 * @return Der Wert des Schlüssels
	 */
	private String readValue(String key) {
		int ressId = findResourceId(key);

		if (ressId == 0) {
			return null;
		}
		String typ = resources.getResourceTypeName(ressId);

		if (typ == null) {
			return null;
		}
		//else
		if (StringUtils.equalsNullSafe("string", typ)) {
			return resources.getString(ressId);
		} else if (StringUtils.equalsNullSafe("bool", typ)) {
			return (resources.getBoolean(ressId) ? "true" : "false");
		} else if (StringUtils.equalsNullSafe("color", typ)) {
			// The mask drops alpha and the padding keeps six digits: 0xFF00FF80 gives "ff80",
			// padded to "00ff80", so the result is "#00ff80".
			int c = 0xFFFFFF & resources.getColor(ressId);
			String s = "000000" + Integer.toHexString(c);
			s = s.substring(s.length()-6);

			return "#" + s;
		} else if (StringUtils.equalsNullSafe("integer", typ)) {
			return Integer.toString(resources.getInteger(ressId));
		} else if (StringUtils.equalsNullSafe("dimen", typ)) {
			// Dimensions are given in pixels, for example "16px".
			return Integer.toString(resources.getDimensionPixelSize(ressId)) + 'p' + 'x';
		} else {
			// Größen, Typen nicht unterstützt
			return null;
		}   // suche typ
	}   //readValue(key)

	@Override
	protected void handle() {
		resolveResources(writer);
	}

	protected void resolveResources(Template t) {
		if (t == null) {
			return;
		}
		//else
		Iterator<String> itAll = t.getVariableNames().iterator();

		while (itAll.hasNext()) {
			String key = itAll.next();

			if (!resolveEntry(t, key)) {
				return;
			}
		}
	}   //resolveResources(t)

	private int findResourceId(String key) {
		// With type null, Android needs the type inside the name, as in "color/accent", so color,
		// integer and dimen values are found only through such keys; plain names fall back to
		// string, then bool.
		int ressId = resources.getIdentifier(key, null, packageName);

		if (ressId == 0) {
			ressId = resources.getIdentifier(key, "string", packageName);
		}
		if (ressId == 0) {
			ressId = resources.getIdentifier(key, "bool", packageName);
		}
		return ressId;
	}   // findResourceId

	/**
	 * Looks up resources once, from the sessionOwner that FileSource.resolve stored; only an
	 * AndroidResourceProvider mount supplies them, so any other mount makes resolveResources stop.
	 */
	private boolean ensureContext() {
		if (resources != null) {
			return true;
		}
		//else
		FileSource mount = connection.reader.getRequestInfo().sessionOwner;

		if (!(mount instanceof AndroidResourceProvider)) {
			return false;
		}
		AndroidResourceProvider res = (AndroidResourceProvider)mount;
		resources = res.appContext.getResources();
		packageName = res.appContext.getPackageName();
		return true;
	}   //ensureContext

	private boolean resolveEntry(Template t, String key) {
		if (key == null) {
			return true;
		}    // ignorieren
		if (!key.startsWith("@")) {
			return true;
		}   // ignorieren
		if (!ensureContext()) {
			return false;
		}    // abbrechen
		Template.Value value = t.getVariable(key);
		String name = key.substring(1);

		if (value != null && value.isComposite()) {
			// An already filled composite value is left alone; readBoolean looks only at bool
			// resources.
			if (value.isEmpty() && readBoolean(name)) {
				value.nextTemplate();
			}
			return true;
		} else {
			String text = readValue(name);

			if (text != null) {
				t.setValue(key, text);
			}
			return true;
		}
	}   //resolveEntry(t, key)
}   //class TemplatePageResources
