/*
 * Progress source moved forward by timestamps passed to advance(). With reversed true, progress
 * climbs toward 1; with it false, progress sinks toward 0. Progress is clamped to [0,1]. animateTo
 * changes direction smoothly, while snapTo and snapOpposite jump to an end.
 */
package app.animation;

@SuppressWarnings("WeakerAccess")
public class Timer implements Progress {

	public final long duration;
	private boolean reversed = false;
	private long lastTime;
	private float progress;
	
	public Timer(long duration)
	{
		this.duration = duration;
		this.progress = 0;
	}
	
	
	@Override
	public float getProgress() {
		return progress;
	}

	public boolean isActive()
	{
		return reversed ? progress < 1 : progress > 0;
	}
	
	public boolean isComplete()
	{
		return progress == 1f;
	}
	
	public boolean isAtStart()
	{
		return progress==0f;
	}
	
	public float advance(long currentTime)
	{
		if(currentTime == lastTime) {
			return progress;
		}
		// The first timestamp only sets the reference time, so the first advance() never moves
		// progress.
		if(lastTime <= 0){
			lastTime = currentTime;
			return progress;
		}
		if(duration <= 0)
		{
			progress = reversed ? 1f : 0f;
		}
		else {
			// For example, with duration 1000, progress 0.5, reversed true and a call 200 later:
			// 0.5 + 200/1000 = 0.7.
			progress += (reversed ? 1f : -1f) * (currentTime - lastTime) / duration;
			if (progress < 0) {
				progress = 0f;
			} else if (progress > 1) {
				progress = 1f;
			}
		}
		lastTime = currentTime;
		return progress;
	}
	
	public float animateTo(boolean t, long currentTime)
	{
		// Progress is brought up to date under the old direction before the new direction takes
		// effect.
		advance(currentTime);
		reversed = t;
		return progress;
	}
	
	public float snapTo(boolean t, long currentTime)
	{
		reversed = t;
		progress = t ? 1f : 0f;
		lastTime =currentTime;
		return progress;
	}
	
	public float snapOpposite(boolean t, long currentTime)
	{
		reversed = t;
		progress = t ? 0f : 1f;
		lastTime = currentTime;
		return progress;
	}
	
}
