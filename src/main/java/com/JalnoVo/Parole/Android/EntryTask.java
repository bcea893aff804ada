package com.JalnoVo.Parole.Android;

import com.JalnoVo.Parole.Node2;

/**
 * A task another screen does for its caller on an entry of the safe (ParoleActivity.startTask):
 * that screen starts at entry, shows getTitle(), and tells the outcome through finish: true when
 * the user took an entry (entry then holds it), false when he left.
 */
public abstract class EntryTask {
	/** The entry the task starts at, and the one the user took. */
	public Node2 entry;

	public abstract String getTitle();

	protected abstract void onFinished(boolean state);

	/** The screen is done: state tells whether the user took an entry. */
	public final void finish(boolean state) {
		onFinished(state);
	}
}
