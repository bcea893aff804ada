package com.JalnoVo.Android.Widget;

/**
 * Every metric is 0 here.
 */
public class ScrollMetrics
{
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
