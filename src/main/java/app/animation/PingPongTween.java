/*
 * Alternates between two tweens. Once the current tween's progress reaches 1 it switches to the
 * second, and once it falls to 0 it switches back to the first.
 */
package app.animation;

@SuppressWarnings("WeakerAccess")
public class PingPongTween {

	private Tween first, second, current;

	public PingPongTween(Tween first, Tween second) {
		this.first = first;
		this.second = second;
		current = first;
	}

	public float next() {
		float progress = current.progress.getProgress();
		if (progress >= 1f) {
			current = second;
		} else if (progress <= 0f) {
			current = first;
		}
		return current.value();
	}
}
