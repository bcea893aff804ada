package com.JalnoVo.Android.Widget;

/**
 * The step and size metrics are 0 here; the edges of a scroll range (offsets, paddings,
 * overscroll distance) come from the subclass.
 */
public abstract class ScrollMetrics
{
public abstract float getStartOffset();

public abstract float getEndOffset();

public abstract float getOverscrollDistance();

public abstract float getStartPadding();

public abstract float getEndPadding();

public float getOffset()
	{
		return 0;
	}
	
public float getHorizontalStep()
	{
		return 0;
	}

public float getVerticalStep()
	{
		return 0;
	}

public float getWidth()
	{
		return 0;
	}

public float getHeight()
	{
		return 0;
	}
}
