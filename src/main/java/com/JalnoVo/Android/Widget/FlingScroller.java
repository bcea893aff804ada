package com.JalnoVo.Android.Widget;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * Drives two independent ScrollAxis instances. Mode 0 eases both axes along one shared curve; mode
 * 1 lets each axis run its own fling, overscroll and spring phases.
 */
public class FlingScroller {

	private final Interpolator interpolator;
	/** 0 for interpolated scrolling, 1 for per-axis fling or spring back */
	private int mode;
	private ScrollAxis scrollerX;
	private ScrollAxis scrollerY;

	/**
	 * Input x is stretched so that x = 1/8 is where the two branches of viscousFluid meet.
	 */
	private static float viscousScale = 8.0f;
	/**
	 * Set by the static initializer so that viscousFluid(1) returns exactly 1.
	 */
	private static float viscousNormalize = 1.0f;

	/**
	 * Create a Scroller with the default (viscous) interpolator.
	 */
	public FlingScroller(Context context) {
		this(context, null);
	}

	/**
	 * Sets both axes without moving current; use abortAnimation to also jump to finalPos.
	 */
	public final void setFinished(boolean finished) {
		scrollerX.finished = scrollerY.finished = finished;
	}

	/**
	 * Returns false only when both axes are finished; otherwise it updates current on each
	 * unfinished axis and returns true.
	 */
	public boolean computeScrollOffset() {
		if (isFinished()) {
			return false;
		}
		switch (mode) {

		case 0:

			// Mode 0 takes startTime and duration from the X axis only and applies them to both
			// axes.
			long timePassed =
					AnimationUtils.currentAnimationTimeMillis() - scrollerX.startTime;

			int duration = scrollerX.duration;
			if (timePassed < duration) {
				// timePassed < duration here, so sc is in [0, 1).
				float sc = (float) timePassed / duration;
				float sc2 = interpolator == null ? viscousFluid(sc) : interpolator
						.getInterpolation(sc);
				scrollerX.interpolateTo(sc2);
				scrollerY.interpolateTo(sc2);
			} else {
				abortAnimation();
			}
			break;
		case 1:
			// Short-circuit order matters: advance runs only once update reports the phase time is
			// over, and finish only once advance reports no further phase. An axis that is already
			// finished is skipped.
			if (!scrollerX.finished && !scrollerX.update() && !scrollerX.advance()) {
				scrollerX.finish();
			}

			if (!scrollerY.finished && !scrollerY.update() && !scrollerY.advance()) {
				scrollerY.finish();
			}

			break;
		}

		return true;
	}

	/**
	 * Returns the current X offset in the scroll.
	 */
	public final float getCurrX() {
		return scrollerX.current;
	}

	/**
	 * Returns the current Y offset in the scroll.
	 */
	public final float getCurrY() {
		return scrollerY.current;
	}

	/**
	 * Returns the final X offset in the scroll.
	 */
	public final float getFinalX() {
		return scrollerX.finalPos;
	}

	/**
	 * Returns the final Y offset in the scroll.
	 */
	public final float getFinalY() {
		return scrollerY.finalPos;
	}

	/**
	 * Returns whether the scroller has finished scrolling.
	 * 
	 * @return True if the scroller has finished scrolling, false otherwise.
	 */
	public final boolean isFinished() {
		return scrollerX.finished && scrollerY.finished;
	}

	/**
	 * Create a Scroller with the specified interpolator. If the interpolator is
	 * null, the default (viscous) interpolator will be used. Both axes use a
	 * damping of 0.16f.
	 */
	public FlingScroller(Context context, Interpolator interpolator) {
		this(context, interpolator, 0.16f, 0.16f);
	}

	/**
	 * Returns true if either start lies outside its range, which means that axis now has a spring
	 * to run.
	 */
	public boolean springBack(float startX, float startY, float minX, float maxX,
			float minY, float maxY) {

		mode = 1;

		boolean springBackX = scrollerX.springBack(startX, minX, maxX);
		boolean springBackY = scrollerY.springBack(startY, minY, maxY);

		return springBackX || springBackY;
	}

	/**
	 * Create a Scroller with the specified interpolator. If the interpolator is
	 * null, the default (viscous) interpolator will be used.
	 * 
	 * @param frictionX
	 *          damping applied to the spring motion of the X axis
	 * @param frictionY
	 *          damping applied to the spring motion of the Y axis
	 */
	public FlingScroller(Context context,
			Interpolator interpolator,
			float frictionX,
			float frictionY) {
		this.interpolator = interpolator;
		scrollerX = new ScrollAxis();
		scrollerY = new ScrollAxis();

		ScrollAxis.initPhysics(context);

		scrollerX.setDamping(frictionX);
		scrollerY.setDamping(frictionY);
	}

	/**
	 * Start scrolling based on fling gesture. The distance travelled will depend
	 * on the initial velocity of the fling.
	 * 
	 * @param startX
	 *          Starting point of the scroll (X)
	 * @param startY
	 *          Starting point of the scroll (Y)
	 * @param velocityX
	 *          Initial velocity of the fling (X) measured in pixels per second.
	 * @param velocityY
	 *          Initial velocity of the fling (Y) measured in pixels per second.
	 * @param minX
	 *          Minimum X value. The scroller will not scroll past this point.
	 * @param maxX
	 *          Maximum X value. The scroller will not scroll past this point.
	 * @param minY
	 *          Minimum Y value. The scroller will not scroll past this point.
	 * @param maxY
	 *          Maximum Y value. The scroller will not scroll past this point.
	 */

	public void startScroll(float startX, float startY,
			float velocityX, float velocityY,
			float minX, float maxX,
			float minY, float maxY,
			float flingOverX, float flingOverY) {
		// Each axis decelerates from its velocity, and may run up to flingOver past its bound
		// before springing back.
		mode = 1;
		scrollerX.fling(startX, velocityX, minX, maxX, flingOverX);
		scrollerY.fling(startY, velocityY, minY, maxY, flingOverY);
	}

	/**
	 * Start scrolling based on fling gesture. The distance travelled will depend
	 * on the initial velocity of the fling.
	 * 
	 * @param startX
	 *          Starting point of the scroll (X)
	 * @param startY
	 *          Starting point of the scroll (Y)
	 * @param velocityX
	 *          Initial velocity of the fling (X) measured in pixels per second.
	 * @param velocityY
	 *          Initial velocity of the fling (Y) measured in pixels per second.
	 * @param minX
	 *          Minimum X value. The scroller will not scroll past this point.
	 * @param maxX
	 *          Maximum X value. The scroller will not scroll past this point.
	 * @param minY
	 *          Minimum Y value. The scroller will not scroll past this point.
	 * @param maxY
	 *          Maximum Y value. The scroller will not scroll past this point.
	 */
	public void startFlingBounded(float startX, float startY,
			float velocityX, float velocityY,
			float finalX, float finalY,
			float minX, float maxX,
			float minY, float maxY,
			float startDistanceX, float startDistanceY) {
		// Unlike startScroll, the end position is given; the velocity only sets how long it takes
		// to get there.
		mode = 1;
		scrollerX.flingBounded(startX, velocityX, finalX, minX, maxX, startDistanceX);
		scrollerY.flingBounded(startY, velocityY, finalY, minY, maxY, startDistanceY);
	}

	/**
	 * Restarts the X axis at the given start position with a velocity derived
	 * from its current velocity and the target position.
	 * 
	 * @param target
	 *          Target position (X)
	 * @param start
	 *          Starting point of the scroll (X)
	 * @param overscroll
	 *          Allowed overscroll distance (X)
	 */
	public void startWithFriction(float target, float start, float overscroll) {
		// Changes neither mode nor the Y axis.
		scrollerX.startFriction(target, start, overscroll);
	}

	/**
	 * Restarts the Y axis at the given start position with a velocity derived
	 * from its current velocity and the target position.
	 * 
	 * @param target
	 *          Target position (Y)
	 * @param start
	 *          Starting point of the scroll (Y)
	 * @param overscroll
	 *          Allowed overscroll distance (Y)
	 */
	public void startYScroll(float target, float start, float overscroll) {
		scrollerY.startFriction(target, start, overscroll);
	}



	/*
	 * Viscous-fluid easing curve, normalized so that 1 maps to 1.
	 * 
	 * Used by computeScrollOffset when no interpolator is set.
	 */
	static float viscousFluid(float x) {
		float originalX = x * viscousScale;
		if (originalX < 1.0f) {
			// At originalX = 1 this gives 1 - (1 - e^-1) = 0.36787945, the same value the other
			// branch starts from, so the curve is continuous.
			originalX -= (1.0f - (float) Math.exp(-originalX));
		} else {
			float start = 0.36787945f;
			originalX = 1.0f - (float) Math.exp(1.0f - originalX);
			// 0.63212055 is 1 - 0.36787945, so this branch rises from 0.36787945 towards 1 as
			// originalX grows.
			originalX = start + originalX * 0.63212055f;
		}
		return originalX * viscousNormalize;
	}

	static {
		// Must be 1 before the next call, so that viscousFluid(1) returns the raw, unscaled value.
		// Example: raw value ≈ 0.99942, so the factor is ≈ 1.00058.
		viscousNormalize = 1.0f;
		viscousNormalize = 1.0f / viscousFluid(1.0f);
	}

	/**
	 * Jumps both axes straight to finalPos.
	 */
	public void abortAnimation() {
		scrollerX.finish();
		scrollerY.finish();
	}

	/**
	 * A touch halts both axes where they are, as setFinished does; lifting it restarts nothing.
	 */
	public void setTouching(boolean touching) {
		if (touching) setFinished(true);
	}

	/**
	 * Returns the X position the current phase of the motion started from.
	 */
	public final float getLastX() {
		return scrollerX.start;
	}

	/**
	 * Returns the Y position the current phase of the motion started from.
	 */
	public final float getLastY() {
		return scrollerY.start;
	}

	// The names DualAxisScroller and the touch controllers call the members above by.
	public final void forceFinished(boolean finished) {
		setFinished(finished);
	}

	public final boolean isSettled() {
		return isFinished();
	}

	public boolean computeOffset() {
		return computeScrollOffset();
	}

	public boolean update() {
		return computeScrollOffset();
	}

	public final float getCurrentX() {
		return getCurrX();
	}

	public final float getCurrentY() {
		return getCurrY();
	}

	public final float getX() {
		return getCurrX();
	}

	public final float getY() {
		return getCurrY();
	}

	public void fling(float startX, float startY,
			float velocityX, float velocityY,
			float minX, float maxX,
			float minY, float maxY,
			float flingOverX, float flingOverY) {
		startScroll(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, flingOverX, flingOverY);
	}

	public void flingTo(float startX, float startY,
			float velocityX, float velocityY,
			float finalX, float finalY,
			float minX, float maxX,
			float minY, float maxY,
			float startDistanceX, float startDistanceY) {
		startFlingBounded(startX, startY, velocityX, velocityY, finalX, finalY,
				minX, maxX, minY, maxY, startDistanceX, startDistanceY);
	}

	public boolean fling(float startX, float startY, float minX, float maxX,
			float minY, float maxY) {
		return springBack(startX, startY, minX, maxX, minY, maxY);
	}

	public void springX(float target, float start, float overscroll) {
		startWithFriction(target, start, overscroll);
	}

	public void springY(float target, float start, float overscroll) {
		startYScroll(target, start, overscroll);
	}

	static class ScrollAxis {

		private static final int FLING_MODE = 0;

		/**
		 * 0 = fling with constant deceleration, 1 = spring moving outward past a bound, 2 = spring
		 * returning to a bound.
		 */
		private int state = FLING_MODE;

		/**
		 * Deceleration in pixels per second squared. It is static, so all axes share it, and every
		 * FlingScroller constructor recomputes it.
		 */
		static float physicalCoeff;

		private static final float ppi = 160.0f;
		// gravity in inches per second squared
		private static final float GRAVITY_SI = 386.0878f;
		// angular frequency of the spring motion
		private static final float SPRING_OMEGA = 15.707964f;

		float start;
		float finalPos;
		float current;
		private float damping = 0.16f;

		long startTime;
		float velocity;
		private float overscroll;
		float currVelocity;
		float acceleration;
		int duration;
		boolean finished = true;

		static void initPhysics(Context context) {
			// Example: density 2 and scroll friction 0.015 give 2 * 160 * 386.0878 * 0.015 ≈ 1853
			// px/s².
			physicalCoeff =
					context.getResources().getDisplayMetrics().density * ppi * GRAVITY_SI * ViewConfiguration
							.getScrollFriction();
		}

		static float signedCoeff(float x) {
			// Always has the opposite sign to x, so it brakes the motion; x = 0 gives a positive
			// value.
			return x > 0 ? -physicalCoeff : physicalCoeff;
		}

		private void updateSplineDuration() {

			// velocity/ω is the peak excursion of the sine motion used by update, not a time.
			float accelerationTime = velocity / SPRING_OMEGA;
			float finalTime = Math.abs(accelerationTime);

			float overscrolldrop = overscroll;

			// If the swing never reaches the overscroll limit, it is a full 200 ms half swing back
			// to start.
			if (finalTime < overscrolldrop) {
				state = 2; // spring mode
				finalPos = start;
				duration = 200;
			} else {

				state = 1; // scroll mode

				if (velocity > 0) {
					finalPos = start + overscrolldrop;
				} else {
					overscrolldrop = -overscrolldrop;
					finalPos = start + overscrolldrop;
				}

				// |xi| ≤ 1 here, because the peak is at least the overscroll. Example: v = 1000,
				// overscroll 30 gives peak 63.66, xi = 0.471 and duration = asin(0.471)/ω ≈ 31 ms.
				double xi = overscrolldrop / accelerationTime;

				duration = (int) (1000.0 * Math.asin(xi) / SPRING_OMEGA);
			}
		}

		void interpolateTo(float value) {
			current = start + value * (finalPos - start);
		}

		void finish() {
			current = finalPos;
			finished = true;
		}

		/**
		 * Updates position and velocity for the current time. Returns false once
		 * the duration has passed.
		 */
		boolean update() {
			// Returns false once elapsed time exceeds duration, leaving current at its last value.
			long time = AnimationUtils.currentAnimationTimeMillis();
			long currentTime = time - startTime;

			if (currentTime > duration) {
				return false;
			}

			float t = currentTime / 1000.0f;
			// update velocity and position depending on acceleration and time

			double position;
			if (state == FLING_MODE) {
				currVelocity = velocity + acceleration * t;
				position = velocity * t + (acceleration * t * t / 2.0f);
			} else { // scroll or spring mode

				currVelocity =
						velocity * (float) Math.cos(SPRING_OMEGA * t);

				// Position (v/ω)·sin(ωt) has derivative v·cos(ωt), which matches currVelocity.
				position =
						(velocity / SPRING_OMEGA) * Math.sin(SPRING_OMEGA * t);
			}
			current = (float) (start + position);
			return true;
		}

		/*
		 * Time in milliseconds to get from start to end with the given velocity
		 * and acceleration, 0 if end is never reached.
		 */
		static int solveDuration(float start,
				float end,
				float velocity,
				float acceleration) {
			// Solves start + v·t + a·t²/2 = end. The root sign is flipped for negative a so the
			// earlier crossing is taken.
			float delta = start - end;
			float disc = velocity * velocity - 2.0f * acceleration * delta;

			if (disc >= 0) {
				float millis = 1000.0f; // seconds to milliseconds
				float root = (float) Math.sqrt(disc);
				if (acceleration < 0) {
					root = -root;
				}
				// Example: v = 1000, a = -1000, start 0, end 100 gives disc = 800000 and t =
				// (-1000 + 894.4)/-1000 ≈ 105 ms.
				return (int) (millis * (-velocity - root) / acceleration);
			}
			// Negative discriminant: the motion stops before reaching end.
			return 0;
		}

		void setDamping(float d) {
			damping = d;
		}

		/**
		 * Returns true only if sx lies outside [min, max] and a bounce was started.
		 */
		boolean springBack(float sx, float min, float max) {

			finished = true;

			start = sx;

			velocity = 0;
			startTime = AnimationUtils.currentAnimationTimeMillis();
			duration = 0;

			if (sx < min) {
				startBounce(sx, min, false);
			} else if (sx > max) {
				startBounce(sx, max, true);
			} else {
				finalPos = sx;
				finish();
			}

			return !finished;
		}

		private void startBounce(float sx, float ep, boolean direction) {
			finished = false;
			state = 2; // spring mode
			finalPos = ep;
			start = ep;

			duration = 200;
			// Starting a quarter period in, (velocity/ω)·sin(π/2) = ±transition puts current at sx
			// with zero speed. It then reaches ep after the remaining 100 ms of the 200 ms
			// duration.
			startTime -= 100;

			float transition = Math.abs(ep - sx);

			velocity =
					(float) (transition * SPRING_OMEGA * (direction ? 1 : -1));
		}

		void startFriction(float target,
				float s,
				float endFlingOver) // no final position needed, it is computed
		{
			// Brakes against the previous velocity, so a call with zero velocity gets a positive
			// acceleration.
			acceleration = signedCoeff(velocity);
			float alpha = acceleration; // get the dampening value

			float velocitySquared = currVelocity / alpha;
			float endX = -(float) Math.sqrt((s - target) * 2 / alpha + velocitySquared * velocitySquared);

			velocity = (int) (alpha * endX);

			start = s;
			overscroll = endFlingOver;

			startTime = AnimationUtils.currentAnimationTimeMillis() - (long) ((velocitySquared - endX) * 1000.0f);

			updateSplineDuration();
		}

		void fling(float start,
				float velocity,
				float min,
				float max,
				float flingOverscroll) {

			state = FLING_MODE;
			overscroll = flingOverscroll;
			finished = false;
			this.start = start;
			startTime = AnimationUtils.currentAnimationTimeMillis();
			this.velocity = velocity;

			acceleration = signedCoeff(velocity);

			// Time until velocity reaches zero. Example: v = 1000, a = -1853 gives 539 ms and
			// travel v²/(2|a|) ≈ 270 px.
			duration = (int) (-1000.0f * velocity / acceleration);

			finalPos = start - (velocity * velocity) / (2.0f * acceleration);
			// When the resting point lies past a bound, stop at the bound and shorten duration to
			// the moment it is reached; advance then turns the leftover speed into overscroll.
			if (finalPos < min) {
				finalPos = min;
				duration = solveDuration(this.start, min, this.velocity, acceleration);
			}
			if (finalPos > max) {
				finalPos = max;
				duration = solveDuration(this.start, max, this.velocity, acceleration);
			}

			if (start > max) // is outofbound
			{
				float outOfBoundery = start - max;

				float startOverscroll = max + overscroll; // max without springback

				// Starting beyond the overscroll band springs back from the band's edge, not from
				// start.
				if (start >= startOverscroll) // over the boundary + overscroll drop?
				{
					springBack(startOverscroll, min, max);
				} else if (velocity <= 0) // is moving out?
				{
					springBack(start, min, max);
				} else {

					long now = AnimationUtils.currentAnimationTimeMillis();

					double ppsPerMillis = velocity;

					float s = outOfBoundery * SPRING_OMEGA;

					// dt is the spring time at which the overscroll distance and the current
					// velocity both match: (v'/ω)·sin(ω·dt) = outOfBoundery with v' = v/cos(ω·dt).
					double dt = Math.atan(s / velocity) / SPRING_OMEGA;

					startTime = (long) (now - dt * 1000.0);
					this.start = max;

					this.velocity = (float) (ppsPerMillis / Math.cos(SPRING_OMEGA * dt));

					updateSplineDuration();
				}
			} else if (start < min) // is outofbound
			{
				float outOfBoundery = start - min;

				float startOverscroll = min - overscroll; // min without springback

				if (start <= startOverscroll) // over the boundary + overscroll drop?
				{
					springBack(startOverscroll, min, max);
				} else if (velocity >= 0) // is moving out?
				{
					springBack(start, min, max);
				} else {

					long now = AnimationUtils.currentAnimationTimeMillis();

					double ppsPerMillis = velocity;

					float s = outOfBoundery * SPRING_OMEGA;

					double dt = Math.atan(s / velocity) / SPRING_OMEGA;

					startTime = (long) (now - dt * 1000.0);
					this.start = min;

					this.velocity = (int) (ppsPerMillis / Math.cos(SPRING_OMEGA * dt));

					updateSplineDuration();
				}
			}

		}

		void flingBounded(float start,
				float velocity,
				float endX,
				float min,
				float max,
				float flingDistance) {

			state = FLING_MODE;
			overscroll = flingDistance;
			finished = false;
			this.start = start;
			startTime = AnimationUtils.currentAnimationTimeMillis();
			this.velocity = velocity;

			acceleration = signedCoeff(velocity);

			duration = (int) (-1000.0f * velocity / acceleration);

			// Target clamped to [min, max]; solveDuration gives 0 if the velocity cannot carry the
			// axis that far.
			finalPos = endX;
			if (finalPos < min) {
				finalPos = min;
			} else if (finalPos > max) {
				finalPos = max;
			}
			duration = solveDuration(this.start, finalPos, this.velocity, acceleration);

			if (start > max) // is outofbound
			{
				float outOfBoundery = start - max;

				float startOverscroll = max + overscroll; // max without springback

				if (start >= startOverscroll) // over the boundary + overscroll drop?
				{
					springBack(startOverscroll, min, max);
				} else if (velocity <= 0) // is moving out?
				{
					springBack(start, min, max);
				} else {

					long now = AnimationUtils.currentAnimationTimeMillis();

					double ppsPerMillis = velocity;

					float s = outOfBoundery * SPRING_OMEGA;

					double dt = Math.atan(s / velocity) / SPRING_OMEGA;

					startTime = (long) (now - dt * 1000.0);
					this.start = max;

					this.velocity = (float) (ppsPerMillis / Math.cos(SPRING_OMEGA * dt));

					updateSplineDuration();
				}
			} else if (start < min) // is outofbound
			{
				float outOfBoundery = start - min;

				float startOverscroll = min - overscroll; // min without springback

				if (start <= startOverscroll) // over the boundary + overscroll drop?
				{
					springBack(startOverscroll, min, max);
				} else if (velocity >= 0) // is moving out?
				{
					springBack(start, min, max);
				} else {

					long now = AnimationUtils.currentAnimationTimeMillis();

					double ppsPerMillis = velocity;

					float s = outOfBoundery * SPRING_OMEGA;

					double dt = Math.atan(s / velocity) / SPRING_OMEGA;

					startTime = (long) (now - dt * 1000.0);
					this.start = min;

					this.velocity = (int) (ppsPerMillis / Math.cos(SPRING_OMEGA * dt));

					updateSplineDuration();
				}
			}

		}

		/**
		 * Moves on to the next phase of the motion once the current one is over.
		 * 
		 * @return false if the motion has ended
		 */
		boolean advance() {
			// Called once a phase's duration has passed; update then refreshes current for the new
			// phase.
			if (state == FLING_MODE) {

				int velDuration = (int) (-1000.0f * velocity / acceleration);

				// The fling ran its full course without being clamped, so the motion ends.
				if (duration >= velDuration) // velocity is decreasing?
				{
					return false;
				}

				// The fling was stopped at a bound: continue from there with the velocity left at
				// that moment, timed from when the bound was hit.
				start = finalPos;

				velocity += (acceleration * duration) / 1000.0f;

				startTime += duration;

				updateSplineDuration();

			} else if (state == 1) // scroll mode
			{
				startTime += duration;

				float sx = finalPos;
				// The outward swing reached start ± overscroll; bounce back to the bound it left
				// from.
				float ep = finalPos - (velocity > 0 ? overscroll : -overscroll);

				startBounce(sx, ep, velocity > 0);

			} else if (state == 2) // spring mode
			{
				velocity *= damping;

				if (Math.abs(velocity) < Float.MAX_VALUE) {
					return false;
				}

				startTime += duration;
			}

			update();

			return true;
		}
	}
}
