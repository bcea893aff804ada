/*
 * Tracks a scroll value over content of length target seen through a window of length actual,
 * building on ScrollPosition's value and its minimum and maximum bounds. Each change of target,
 * actual or dead zone recomputes those bounds in updateRange and marks the object dirty. The
 * nested ScrollBounds turns the state into offsets and paddings lazily, only when it is dirty. The
 * ratio anchors a point of the window, so target and actual changes shift value to hold that point
 * still, and ItemWindow maps the same state onto fixed-size items and indices.
 */
package com.JalnoVo.Android.Widget;

public class ScrollPhysics extends ScrollPosition {
	private boolean dirty;
	private float deadZone;
	private float ratio;
	private float target;
	private float actual;

	public ScrollPhysics(float target) {
		this(target, target, 0f);
	}

	public ScrollPhysics(float target, float actual, float value) {
		this(target, actual, value, 0f);
	}

	public ScrollPhysics(float target, float actual, float value, float ratio) {
		// Negative lengths are rejected here, while setTargetValue and setActualValue clamp them
		// to 0.
		if (target < 0f) throw new IndexOutOfBoundsException("soll");
		if (actual < 0f) throw new IndexOutOfBoundsException("ist");

		this.target = target;
		this.actual = actual;
		this.value = value;
		this.ratio = ratio;
		updateRange();
	}

	@Override
	protected void onValueChanged() {
		dirty = true;
	}

	public void setDeadZone(float dead) {
		dead = Math.max(0f, dead);
		if (deadZone == dead) return;

		deadZone = dead;
		updateRange();
	}

	public boolean isSettled() {
		return target<=actual;
	}

	public void setTarget(float target) {
		setTargetValue(target, false);
	}

	public void setTargetValue(float target, boolean scrollBar) {
		target = Math.max(0f, target);
		if (target==this.target) return;

		// Shifts value by ratio times the change: ratio 0.5 and target going from 1000 to 1200 add
		// 100. Scroll-bar updates leave value alone.
		if (scrollBar==false)
			value += ratio*(target-this.target);
		this.target = target;

		updateRange();
	}
	public float getTarget() {
		return target;
	}

	public void setActual(float actual) {
		setActualValue(actual, false);
	}
	public void setActualValue(float actual, boolean scrollBar) {
		actual = Math.max(0f, actual);
		if (this.actual==actual) return;

		// A growing actual moves value back by ratio times the growth, the mirror of
		// setTargetValue.
		if (scrollBar==false)
			value += ratio*(this.actual-actual);
		this.actual = actual;
		updateRange();
	}
	public float getActual() {
		return actual;
	}

	public void centerActual() {
		setValue((target - actual)/2f);
	}

	@Override
	public float getVelocity() {
		return actual/2;
	}
	protected void updateRange() {
		// Example: target 1000, actual 400 and dead zone 10 give -10..610, while target 300 and
		// actual 400 give -100..0 with no dead zone.
		if (target>=actual) {
			minimum = -deadZone;
			maximum = target - actual + deadZone;
		}
		else {
			minimum = target-actual;
			maximum = 0;
		}
		dirty = true;
	}

	public void setRatio(float ratio, boolean scrollBar) {
		if (this.ratio==ratio) return;

		if (scrollBar) {
			float size = target - actual;
			// Near 0.5 the divisor 1-2*ratio of the general formula approaches zero, so this band
			// uses a formula without it.
			if (this.ratio >= .49f && this.ratio<.51f) {
				value = ratio * size - (value - size/2f) * (1f-2*ratio);
			} else {
				// Example: size 100, old ratio 0.2, value 30 and new ratio 0.3 give 30 + 10 * 0.4
				// / 0.6, about 36.67.
				value = size * ratio + (value - size * this.ratio) * (1f-2*ratio)/(1f-2*this.ratio);
			}
		}
		this.ratio = ratio;

		// The value was written directly, so onValueChanged is called here, but not when target
		// equals actual.
		if (scrollBar && actual!=target) {
			onValueChanged();
		}
	}

	public float getOverflow() {
		return target-actual-value;
	}

	public boolean copyFrom(ScrollPhysics phy) {
		if (phy==null||isSameState(phy)) return false;

		// Captured before the fields are overwritten; the method still returns true when only the
		// other fields differ.
		boolean valueChanged = value!=phy.value;

		ratio = phy.ratio;
		value = phy.value;
		target = phy.target;
		actual = phy.actual;
		deadZone = phy.deadZone;

		updateRange();

		if (valueChanged)
			onValueChanged();

		return true;
	}

	public boolean isSameState(ScrollPhysics phy) {
		if (phy==null) return false;
		if (this.ratio!=phy.ratio) return false;
		if (this.value!=phy.value) return false;
		if (this.target!=phy.target) return false;
		if (this.actual!=phy.actual) return false;
		if (this.deadZone!=phy.deadZone) return false;

		return true;
	}

	public final ScrollBounds bounds = new ScrollBounds();

	public class ScrollBounds extends ScrollMetrics {
		private float startPadding;
		private float endPadding;

		private float startOffset;
		private float endOffset;

		private float range;

		public class ScaledBounds extends ScrollMetrics {

			private float scale = 1f;

			/**
			 * Divides by the last refreshed startOffset, so that span maps onto scale: span 350,
			 * scale 1 and endOffset 175 give 0.5.
			 */
			private float scaled(float f) {
				return f * scale/startOffset;
			}
			public void setScale(float scale) {
				// A scale of zero is ignored.
				if (scale==0f) return;
				this.scale = scale;
			}

			@Override
			public float getStartOffset() {
				return scale;
			}

			@Override
			public float getEndOffset() {
				refresh();
				return scaled(endOffset);
			}
			@Override
			public float getOverscrollDistance() {
				refresh();
				return scaled(range);
			}
			@Override
			public float getStartPadding() {
				return scaled(ScrollBounds.this.getStartPadding());
			}
			@Override
			public float getEndPadding() {
				return scaled(ScrollBounds.this.getEndPadding());
			}
		}

		private ScrollBounds() {
		}

		private void refresh() {
			if (dirty==false) return;

			// Content shorter than the window mirrors the value, and the two paddings end up equal
			// in size and opposite in sign, or both 0.
			if (target<actual) {
				range = actual;

				startOffset = target;
				endOffset = -value;

				startPadding = Math.max(0, target - actual - value);
				endPadding = Math.max(0, value);

				if (endPadding>0)
					startPadding = -endPadding;
				else if (startPadding>0)
					endPadding = -startPadding;
			} else {
				range = target;

				startOffset = actual;
				endOffset = value;

				startPadding = target - actual - value;
				endPadding = value;
			}

			// Clips the visible span to 0..range: target 1000, actual 400 and value -50 give
			// endOffset 0 and startOffset 350.
			float end = Math.min(endOffset + startOffset, range);
			endOffset = Math.max(0, endOffset);
			startOffset = end - endOffset;

			dirty = false;
		}

		@Override
		public float getStartOffset() {
			refresh();
			return startOffset;
		}
		@Override
		public float getEndOffset() {
			refresh();
			return endOffset;
		}
		@Override
		public float getOverscrollDistance() {
			refresh();
			return range;
		}
		@Override
		public float getStartPadding() {
			refresh();
			return startPadding;
		}
		@Override
		public float getEndPadding() {
			refresh();
			return endPadding;
		}

		/**
		 * Anchors the physics at a point of the visible length, as share of it: e.g. 50 of 200
		 * gives ratio 0.25.
		 */
		public void setRatio(float position, boolean scrollBar) {
			// An actual of 0 gives ratio 0 instead of dividing by zero.
			ScrollPhysics.this.setRatio(actual>0f ? position/actual : 0f, scrollBar);
		}

		public boolean moveTo(float value, boolean checkBounds) {
			refresh();
			// A point already inside the visible span leaves the scroll unchanged.
			if (checkBounds && value >= endOffset&&value<endOffset+startOffset)
				return false;

			// Converts the point into a value that centers it: target 1000, actual 400 and value
			// 0, moving to 700, give value 500.
			if (target < actual)
				value = -value + startOffset / 2f;
			else
				value = value - startOffset / 2f;

			value = clamp(value);
			if (value==ScrollPhysics.this.value) return false;

			setValue(value);
			return true;
		}
	}

	/**
	 * Views the physics as a row of equal items of itemSize and turns value and actual into item
	 * indices and per-item scroll distances.
	 */
	public class ItemWindow {
		private float itemSize;

		public ItemWindow(float itemSize) {
			if (itemSize<=0f) throw new IndexOutOfBoundsException("size <= 0");
			this.itemSize = itemSize;
		}

		public void setSize(float itemSize) {
			if (itemSize<=0f) throw new IndexOutOfBoundsException("size <= 0");
			this.itemSize = itemSize;
		}
		public void scrollToIndex(int index) {
			// Sets target to the start of the item through setTarget, so value shifts by ratio
			// just as it does there.
			setTargetOffset(itemSize * index);
		}

		public float getStart() {
			return getActual();
		}
		public float getOffset() {
			return ScrollPhysics.this.value;
		}
		public float getEnd() {
			return getTarget();
		}

		public int getStartIndex() {
			// The start index truncates and the end index rounds up: itemSize 50, value 120 and
			// actual 200 give 2 and 7.
			return (int)(value/ itemSize);
		}
		public int getTargetIndex() {
			return (int)(target/ itemSize);
		}
		public int getEndIndex() {
			return (int)Math.ceil((actual + value)/ itemSize);
		}

		public void setTargetOffset(float offset) {
			setTarget(offset);
		}

		public void setActualOffset(float offset) {
			setActual(offset);
		}

		public ScrollPhysics getPhysics() {
			return ScrollPhysics.this;
		}

		public boolean isVisible(float index, float margin) {
			// The extra 1 cancels ItemRange's -1: itemSize 50, value 100, actual 300 and margin 0
			// give the open range 2..7, so index 3 counts and index 2 does not.
			return new ItemRange(margin + 1f).contains(index);
		}

		public float visibleOffset(int index) {
			// Windows smaller than one item use the gap test. Otherwise an unsettled window
			// returns the clamped distance that brings the item to the center of the visible
			// range, and a settled one returns alignedOffset(0).
			if (actual<itemSize)
				return gapOf(index);

			if (isSettled()==false)
				return alignedOffset(index - new ItemRange().center());

			return alignedOffset(0);
		}

		private float gapOf(int index) {
			float end = itemSize*(index);

			if (end<=value&&end+ itemSize>=value+actual)
				return 0f;
			if (end + itemSize<value) return end + itemSize - actual - value;
			if (end>value+actual) return end - value;

			if (end>=value) return end-value;
			if (end + itemSize<=value+actual) return end + itemSize- actual - value;

			return 0f;
		}
		public float offsetOf(int index) {
			float end = itemSize*(index);

			if (actual<itemSize) {
				// An item that covers the whole small window needs no scrolling.
				if (end<=value&&end+ itemSize>=value+actual)
					return 0f;
				if (end + itemSize<value) return end + itemSize - actual - value;
				if (end>value+actual) return end - value;

				if (end>=value) return end-value;
				if (end + itemSize<=value+actual) return end + itemSize- actual - value;
			}
			else {
				// Example with itemSize 50, value 100 and actual 200: index 1 gives -50, index 5
				// gives 0 and index 6 gives 50.
				if (end<value) return end - value;
				if (end+ itemSize<=value+actual) return 0f;
				return end + itemSize - value - actual;
			}
			return 0f;
		}

		private class ItemRange {
			float start;
			float end;

			public ItemRange() {
				this(0f);
			}
			public ItemRange(float margin) {
				start = value / ItemWindow.this.itemSize - 1f + margin;
				end = (actual + value) / ItemWindow.this.itemSize - margin;
			}
			public float center() {
				return (start + end) / 2f;
			}
			public boolean contains(float index) {
				return index > start && index < end;
			}
		}

		private float alignedOffset(float index) {
			// Rounded to whole units, clamped as an absolute value, and returned as a distance
			// from the current value.
			float offset = Math.round(index*itemSize);
			offset += value;

			return  clamp(offset) - value;
		}
	}
}
