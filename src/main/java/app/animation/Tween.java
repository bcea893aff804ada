/*
 * Computes start + (end - start) * ease(progress). For example, going from 10 to 20 with
 * CircularEase at 0.6 gives 10 + 10 * 0.2 = 12.
 */
package app.animation;

@SuppressWarnings("WeakerAccess")
public class Tween {

	public final float start;
	public final Progress progress;
	public final Interpolator interpolator;
	protected float range;
	
	public Tween(float start, float end, Progress progress, Interpolator interpolator)
	{
		this.interpolator = interpolator;
		this.start = start;
		this.progress = progress;
		range = end - start;
	}
	
	public float value()
	{
		return start + range * interpolator.ease(progress.getProgress());	
	}
	
}
