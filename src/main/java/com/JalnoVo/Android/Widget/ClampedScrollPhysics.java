/*
 * Splits one scroll value into two stages: the first extent units go into offsetHolder.offset, and
 * only the rest, or any negative value, is passed on to the nested child physics. Changes flow
 * both ways. A value set on the outer object is redistributed by clampOffset, and a value set on
 * the child is written back as child value plus extent. The updating flag blocks that write-back
 * while the outer object is redistributing, and each updateRange keeps the child's target at the
 * outer target minus extent.
 */
package com.JalnoVo.Android.Widget;

public class ClampedScrollPhysics extends ScrollPhysics {
	private boolean updating = false;

	/**
	 * Example with extent 50: value 80 gives offset 50 and child 30, value 20 gives offset 20 and
	 * child 0, and value -10 gives offset 0 and child -10.
	 */
	private void clampOffset() {
		if (value >= offsetHolder.extent) {
			offsetHolder.offset = offsetHolder.extent;
			child.setValue(value-offsetHolder.extent);
		} else if (value<0) {
			offsetHolder.offset = 0;
			child.setValue(value);
		} else {
			offsetHolder.offset = value;
			child.setValue(0);
		}
	}

	@Override
	protected void onValueChanged() {
		super.onValueChanged();

		updating = true;
		clampOffset();
		updating = false;
	}

	@Override
	protected void updateRange() {
		super.updateRange();

		// The ScrollPhysics constructor calls updateRange before the child field is initialized,
		// so child is still null at that point.
		if (child==null)
			return;

		child.setTargetValue(Math.max(0, getTarget() - offsetHolder.extent),true);
		child.setActualValue(getActual(), true);
	}

	@Override
	public boolean copyFrom(ScrollPhysics phy) {
		float value = this.value;

		boolean valueChanged = super.copyFrom(phy);

		if (child==null)
			return valueChanged;

		// super.copyFrom calls onValueChanged only when the value differs, so with an unchanged
		// value the offset and child are redistributed here instead.
		if (value==this.value) {
			clampOffset();
		}

		return valueChanged;
	}

	public class ClampedChild extends ScrollPhysics {
		private void clampChild() {
			if (value < 0) {
				offsetHolder.offset = 0;
				ClampedScrollPhysics.this.setValue(value);
			} else {
				// A child value of exactly 0 leaves the offset as it is; a positive one means the
				// first stage is full.
				if (value > 0)
					offsetHolder.offset = offsetHolder.extent;

				// Skipped during the outer onValueChanged, which already holds the combined value
				// and would otherwise be re-entered.
				if (updating == false) {
					ClampedScrollPhysics.this.setValue(value + offsetHolder.extent);
				}
			}
		}

		@Override
		public boolean copyFrom(ScrollPhysics phy) {
			float actual = phy.getValue();

			boolean valueChanged = super.copyFrom(phy);

			if (actual!=value) {
				clampChild();
			}
			return valueChanged;
		}

		@Override
		protected void onValueChanged() {
			super.onValueChanged();

			clampChild();
		}

		@Override
		protected void updateRange() {
			super.updateRange();

			float extent = offsetHolder.extent;

			// The outer target is the child target plus extent, the inverse of the outer
			// updateRange.
			ClampedScrollPhysics.this.setTargetValue(getTarget() + extent, true);
			ClampedScrollPhysics.this.setActualValue(getActual(), true);
		}

		private ClampedChild() {
			super( 0);
		}
	}

	public class OffsetHolder {
		private float extent;
		private float offset;

		private OffsetHolder() {
		}

		/**
		 * Measures the offset in steps, with extent spanning step units: extent 200, offset 50 and
		 * step 4 give getOffset 1.
		 */
		public class OffsetStep {
			private int step = 1;
			private float position = 0;

			private OffsetStep() {
			}

			public void setStep(int step) {
				step = Math.max(1, step);
				if (step == this.step) return;

				this.step = step;
			}

			public float getRemaining() {
				return step - getOffset();
			}
			public float getOffset() {
				// With no extent, the stored position is returned instead of a derived one.
				if (extent<=0)
					return position;

				return offset/extent * step;
			}
			public void setPosition(float pos) {
				position = pos;
				setOffset(position*extent / step);
			}
			public void consume(float delta) {
				setPosition(step-delta);
			}

			public void advance(float extent) {
				float pos = getOffset();

				// The argument is the size of one step, so the total extent becomes it times step,
				// and the step position is restored afterwards.
				setExtent(extent * step);
				setPosition(pos);
			}
		}

		public void setExtent(float height) {
			if (extent == height) return;

			float value = getValue();

			boolean inner = value > 0 && value < extent;
			float delta = height - extent;
			float offset = this.offset;

			extent = height;
			child.updateRange();

			if (value<=0) {
				clampOffset();
				return;
			}

			// A value at or past the old extent keeps its child share: old extent 40, value 60 and
			// new extent 100 give value 120, with the child still at 20.
			if (inner==false) {
				setValue(value + delta);
				return;
			}

			// A partly filled first stage whose offset exceeds the new, smaller extent is set to
			// exactly the new extent.
			if (offset>extent) {
				setValue(extent);
				return;
			}
			clampOffset();
		}

		public void setOffset(float offset) {
			// Clamped into 0..extent before being pushed as the outer value.
			this.offset = Math.max(0, Math.min(extent, offset));
			setValue(this.offset);
		}

		public OffsetStep createStep() {
			return new OffsetStep();
		}
	}

	/**
	 * Declared before child, so it already exists when the child's constructor runs updateRange,
	 * which reads offsetHolder.extent.
	 */
	public final OffsetHolder offsetHolder = new OffsetHolder();

	public final ClampedChild child = new ClampedChild();

	public ClampedScrollPhysics(float target) {
		this(target, target, 0f);
	}

	public ClampedScrollPhysics(float target, float actual, float value) {
		this(target, actual, value, 0f);
	}

	public ClampedScrollPhysics(float target, float actual, float value, float ratio) {
		super(target, actual, value, ratio);
	}
}
