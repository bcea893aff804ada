/*
 * Translates one integer index into another through mapIndex.
 */
package com.JalnoVo.Android.Widget;

public interface IndexMapper {
	public int mapIndex(int index);
}
