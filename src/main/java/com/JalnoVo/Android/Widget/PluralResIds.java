/*
 * Holds two int constants naming plural resources, with no behaviour.
 */
package com.JalnoVo.Android.Widget;

/**
 * Plural resource ids.
 */
public final class PluralResIds {
	public static final int zeitPlural = 2130903073;
	public static final int zeitSingular = 2130903074;

}
