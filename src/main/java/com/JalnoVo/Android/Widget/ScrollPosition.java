package com.JalnoVo.Android.Widget;

public class ScrollPosition
	// A scroll value together with its valid range.
{
	/**
	 * Callers use the unscaled value; setRange keeps minimum not above maximum even for negative
	 * scales.
	 */
	public static class ScaledScrollPosition extends ScrollPosition
		// Range and value are stored multiplied by a scale factor.
	{
		private float scale;
		
		/**
		 * @param v Initial scale; zero is treated as 1.
		 */
		public ScaledScrollPosition(float v)
		{
			// A zero scale would make getScaledValue divide by zero.
			scale = (v == 0) ? 1 : v;
		}
		
	    public void setRange(float min, float max)
	    {
			min *= scale;
			max *= scale;
			if (min <= max) {
				minimum = min;
				maximum = max;
				}
			else {
				minimum = max;
				maximum = min;
				}
	    }
		
		public void setScaledValue(float v)
		{
			super.setValue(v * scale);
		}
		
		public float getScaledValue()
		{
			return super.getValue() / scale;
		}

		public void setScale(float newScale)
		{
			// The old range and value are unscaled before the scale changes so they can be
			// reapplied with the new one.
			float prevMin = minimum / scale;
			float prevMax = maximum / scale;
			float prevValue = value / scale;
			if (newScale == 0) newScale = 1;
			// Equal scales return early.
			if (newScale == scale) return;
			
			scale = newScale;
			setRange(prevMin, prevMax);
			setScaledValue(prevValue);
		}
	}

	protected float minimum;
	protected float maximum;
	protected float value;

	

	public final float getMax()
	{
		return maximum;
	}
	
	public final float getMin()
	{
		return minimum;
	}
	

	/** Return true if the given position lies within the range. */
    public boolean isInRange(float position)
    {
    	return (position >= minimum && position <= maximum);
    } 

	public final float getValue()
	{
		return value;
	}

	public ScrollPosition()
	{
	}
	
	public float clamp(float val)
	{
		return (val < minimum) ? minimum : (val > maximum) ? maximum : val;
	}

	/**
	 * Part of delta that stays in range; e.g. value 90, max 100, delta 25 gives 10.
	 */
	public float clampDelta(float delta)
	{
		return clamp(value + delta) - value;
	}

	public void shift(float delta)
	{
		setValue(value + delta);
	}

	/**
	 * Where a move by delta would end, kept in range; the value itself does not move.
	 */
	public float nudge(float delta)
	{
		return clamp(value + delta);
	}

	// The names FlingTouchHandler calls the members above by.
	public float getPosition()
	{
		return getValue();
	}

	public void setPosition(float v)
	{
		setValue(v);
	}

	public float getMinimum()
	{
		return getMin();
	}

	public float getMaximum()
	{
		return getMax();
	}
	
    public boolean isWithinBounds()
        // True if the current value lies within the range.
    { 
    	return (value >= minimum && value <= maximum);
    }

	public float getVelocity()
	{
		return 0;
	}
	
	/** Called after the value has changed. */
	protected void onValueChanged()
	{
	}

	public void setValue(float v)
	{
		// Equal values skip onValueChanged, so listeners only see real changes.
		if (value == v) return;
		
		value = v;
		onValueChanged();
	}
}
