package com.JalnoVo.Android.Widget;

import android.content.Context;

public class DualAxisScroller
	// Drives a pair of scroll positions with a fling engine.
{
	private ScrollPosition xPosition, yPosition;
	public final FlingScroller engine;

	public DualAxisScroller(Context ca, ScrollPosition px, ScrollPosition py)
	{
		xPosition = px;
		yPosition = py;
		engine = new FlingScroller(ca);
	}

	/**
	 * Change the positions driven by this scroller; null is replaced by a new position.
	 */
	public void setPositions(ScrollPosition px, ScrollPosition py)
	{
		if (px == null) px = new ScrollPosition();
		if (py == null) py = new ScrollPosition();

		xPosition = px;
		yPosition = py;
	}

	/**
	 * Stops the engine and sets both positions.
	 *
	 * @return true if the values were different from their current contents.
	 */
	public boolean setTarget(float x, float y)
	{
		// Direct positioning always stops the engine, even when the values already match.
		engine.forceFinished(true);
		if (x == xPosition.getValue() && y == yPosition.getValue())
			return false;
		xPosition.setValue(x);
		yPosition.setValue(y);
		return true;
		}

	public ScrollPosition getXPosition()
	{
		return xPosition;
		}

	public ScrollPosition getYPosition()
	{
		return yPosition;
		}

	public boolean isScrollerFinished()
		// True if we are not moving.
	{
		return engine.isFinished();
		}

	public boolean isAtRest()
	{
		return xPosition.isWithinBounds() && yPosition.isWithinBounds();
		}

	/**
	 * If the positions (or the engine's final positions while it runs) are out of their ranges,
	 * start a spring back into range.
	 *
	 * @return true if a spring back was started.
	 */
	public boolean clampToBounds()
	{
		if (!engine.isFinished())
			{
			// While running, only the final positions are checked, so a fling ending in range is
			// left alone.
			if (xPosition.isInRange(engine.getFinalX())
				&& yPosition.isInRange(engine.getFinalY()))
			return false;
			engine.forceFinished(true);
			}
		else if (xPosition.isWithinBounds() && yPosition.isWithinBounds())
			return false;

		float xMin = xPosition.getMin();
		float xMax = xPosition.getMax();
		float x = xPosition.getValue();
		float yMin = yPosition.getMin();
		float yMax = yPosition.getMax();
		float y = yPosition.getValue();
		// Springs back from the current values into the ranges.
		engine.springBack(x, y, xMin, xMax, yMin, yMax);
		return true;
		}

	public void updateEngine(float vx, float vy)
	{
		float xMin = xPosition.getMin();
		float xMax = xPosition.getMax();
		float xPos = xPosition.getValue();
		float xVelocity = xPosition.getVelocity();
		float yMin = yPosition.getMin();
		float yMax = yPosition.getMax();
		float yPos = yPosition.getValue();
		float yVelocity = yPosition.getVelocity();
		engine.fling(xPos, yPos, vx, vy, xMin, xMax, yMin, yMax, xVelocity, yVelocity);
		}
	
	/** Stop the engine and move to the clamped position.
	 * @return true if the position changed by more than innerThreshold on either axis.
	 */
	public boolean clampTo(float vx, float vy, float innerThreshold)
	{
		engine.forceFinished(true);

		float cx = xPosition.clamp(vx);
		float cy = yPosition.clamp(vy);
		boolean t = Math.abs(cx - xPosition.getValue()) > innerThreshold
			|| Math.abs(cy - yPosition.getValue()) > innerThreshold;
		if (!t) return false;
		xPosition.setValue(cx);
		yPosition.setValue(cy);
		return true;
		}

	private float snapValue(float min, float max, float current,
		float restPosition, int steps)
		// Snap the rest position to one of the given number of steps, moving at least one step
		// in the direction of travel.
	{
		// Negative steps disable snapping; 0 or 1 step, or an empty range, snap to min.
		if (steps < 0)
			return restPosition;

		if (steps >= 2 && !(max <= min)) {
			float step = (max - min) / (float)(steps - 1);
			// E.g. min 0, max 300, steps 4: step 100, rest 140 snaps to 100; if current is 120 and
			// moving right, it becomes 200.
			float snapPos = Math.round((restPosition - min) / step) * step + min;
			if (restPosition > current) {
				if (snapPos <= current)
					snapPos = Math.min(max, snapPos + step);
				}
			else if (restPosition < current && snapPos >= current)
				snapPos = Math.max(min, snapPos - step);
			return snapPos;
			}
		return min;
		}

	public void fling(float vx, float vy, int stepsX, int stepsY)
	// Fling the positions.
		{
		float xMin = xPosition.getMin();
		float xMax = xPosition.getMax();
		float x = xPosition.getValue();
		float xVelocity = xPosition.getVelocity();
		float yMin = yPosition.getMin();
		float yMax = yPosition.getMax();
		float y = yPosition.getValue();
		float yVelocity = yPosition.getVelocity();
		engine.fling(x, y, vx, vy, xMin, xMax, yMin, yMax, xVelocity, yVelocity);
		float finalX = engine.getFinalX();
		float finalY = engine.getFinalY();
		float rx = snapValue(xMin, xMax, x, finalX, stepsX);
		float ry = snapValue(yMin, yMax, y, finalY, stepsY);

		// The engine is re-aimed only when snapping moved a final position.
		if (rx != finalX || ry != finalY)
			engine.flingTo(x, y, vx, vy, rx, ry,
				xMin, xMax, yMin, yMax,
				xVelocity, yVelocity);
		}

	public boolean trySettle()
		// Advance the engine and set the positions to its current values.
		{
		// False when the engine has nothing left to compute; positions are then left as they are.
		if (!engine.computeOffset()) return false;

		xPosition.setValue(engine.getCurrentX());
		yPosition.setValue(engine.getCurrentY());
		return true;
		}

	/** Move both positions by the given deltas.
	 * @return true if a position changed.
	 */
	public boolean scrollBy(float dx, float dy)
		{
		if (dx == 0 && dy == 0) return false;
		return setTarget(dx + xPosition.getValue(), dy + yPosition.getValue());
		}

	/**
	 * Scroll by the part of the delta that fits into the range; the remainder goes to the
	 * chained scroller.
	 */
	public boolean scrollBoundedChained(float dx, float dy, DualAxisScroller chainedScroller)
		{
		if (dx == 0 && dy == 0) return false;
		// The part outside the range goes to the chained scroller instead of being lost.
		float clampedX = xPosition.clampDelta(dx);
		float clampedY = yPosition.clampDelta(dy);
		boolean t = scrollBy(clampedX, clampedY);
		// The chained scroll is tried first, but either change makes the result true.
		return (chainedScroller != null
			&& chainedScroller.scrollBy(dx - clampedX, dy - clampedY))
			|| t;
		}

	/**
	 * Scroll backward by the part of the delta that fits into the range, and scroll the chained
	 * scroller by the whole delta.
	 */
	public boolean scrollChained(float dx, float dy, DualAxisScroller chainedScroller)
		{
		if (dx == 0 && dy == 0) return false;
		float clampedX = xPosition.clampDelta(-dx);
		float clampedY = yPosition.clampDelta(-dy);
		boolean t = scrollBy(clampedX, clampedY);
		return (chainedScroller != null
			&& chainedScroller.scrollBy(dx, dy))
			|| t;
		}

	/**
	 * If the engine is still running, stop it and take over its current position.
	 */
	public void settle()
		{
		if (!engine.isFinished()) {
			engine.forceFinished(true);

			xPosition.setValue(engine.getCurrentX());
			yPosition.setValue(engine.getCurrentY());
			}
		}

	/**
	 * Bound the destination and animate to it.
	 *
	 * @return true if the destination differs by more than minHoldoff on either axis.
	 */
	public boolean animateTo(float vx, float vy, float minHoldoff)
		{
		engine.forceFinished(true);
		float cx = xPosition.clamp(vx);
		float bx = xPosition.getValue();
		float cy = yPosition.clamp(vy);
		float by = yPosition.getValue();
		boolean t = Math.abs(cx - bx) > minHoldoff
			|| Math.abs(cy - by) > minHoldoff;
		if (!t) return false;
		// Equal min and max pin the spring target to the clamped point.
		engine.springBack(bx, by, cx, cx, cy, cy);
		return true;
		}
	}
