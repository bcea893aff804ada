/*
 * Resolves a help text from a QuickInfoCatalog. It walks a class and its superclasses, using each
 * simple name as the group and the key as the section. When no class is given, a fixed group name
 * is used instead.
 */
package com.JalnoVo.Parole.Android.Hilfe;

import app.util.StringUtils;

public class InfoLookup {
	public final QuickInfoCatalog store;
	public final Class<?> targetClass;
	public final String key;
	public final String fallbackKey;

	public InfoLookup(QuickInfoCatalog store, Class<?> targetClass, String key) {
		this.store = store;
		this.targetClass = targetClass;
		this.key = key;

		fallbackKey = null;
	}

	/**
	 * Climbs the superclass chain from targetClass and returns the first non-empty text, so an
	 * entry for a subclass wins over one for its parent.
	 */
	public String findTargetText() {
		if ((store == null) || (targetClass == null)) return null;

		Class<?> target = targetClass;
		while (target != null) {
			String info = lookupTextForClass(target);
			if (info != null) return info;

			target = target.getSuperclass();
		}

		return null;
	}

	public String getInfoText() {
		if (store == null) return null;

		String text = findTargetText();
		if (text != null) return text;

		if (fallbackKey != null) return lookupText(fallbackKey, key);

		return null;
	}

	public String lookupTextForClass(Class<?> target) {
		if (target == null) return null;

		String resource = target.getSimpleName();

		return lookupText(resource, key);
	}


	public InfoLookup(QuickInfoCatalog store, String fallbackKey, String key) {
		this.store = store;
		this.targetClass = null;
		this.key = key;
		this.fallbackKey = fallbackKey;
	}

	/**
	 * Tries the named section first. If that is missing or empty and a section name was given, it
	 * retries the group's null section; for example, an empty section "edit" falls back to the
	 * group default.
	 */
	public String lookupText(String resource, String section) {
		QuickInfoCatalog.Group group = store.getGroup(resource);
		if (group == null) return null;

		QuickInfoCatalog.Section info = group.getSection(section);
		if ((info != null) && (!StringUtils.isEmpty(info.text))) return info.text;

		if (StringUtils.isEmpty(section)) return null;
		info = group.getSection(null);
		if ((info != null) && (!StringUtils.isEmpty(info.text))) return info.text;

		return null;
	}


}
