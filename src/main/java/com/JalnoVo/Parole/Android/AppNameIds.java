/*
 * Holds fixed int identifiers for app name variants and plugins, plus one more that a static
 * initializer assigns; the class only declares constants.
 */
package com.JalnoVo.Parole.Android;

public final class AppNameIds
{
	public static final int app_name_Free = 0x7f1201b3;
	public static final int app_name_Ori = 0x7f1201b4;
	public static final int app_name_Plugin_File = 0x7f1201b5;
	public static final int app_name_Plugin_History = 0x7f1201b6;
	public static final int app_name_Plugin_NoAd = 0x7f1201b7;
	public static final int app_name_Plugin_Trust = 0x7f1201b8;
	public static final int app_name_Solo = 0x7f1201b9;
	public static final int app_name_TreeData = 0x7f1201ba;
	/**
	 * This is a blank final, so the static block below must assign it exactly once.
	 */
	public static final int paroleUpdateAction;

	static
	{
		paroleUpdateAction = 0x7f120596;
	}
}
