/*
 * Source of a progress fraction, read by Tween on every value() call.
 */
package app.animation;

@SuppressWarnings("WeakerAccess")
public interface Progress {

	public float getProgress();
	
}
