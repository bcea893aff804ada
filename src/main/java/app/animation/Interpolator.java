/*
 * Easing curves that turn a progress fraction t into the eased fraction that Tween scales.
 */
package app.animation;

public abstract class Interpolator {

	public abstract float ease(float value);

	public static class CircularEase extends Interpolator {
		@Override
		public float ease(float t) {
			return 1 - (float) Math.sqrt(1 - t * t);
		}
	}

	public static class SineEase extends Interpolator {
		@Override
		public float ease(float t) {
			// Peaks at 1 when t is 0.5 and is back at 0 when t is 1.
			return (float) Math.sin(Math.PI * t);
		}
	}
}
