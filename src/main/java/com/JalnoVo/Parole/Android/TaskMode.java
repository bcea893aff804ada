package com.JalnoVo.Parole.Android;

/**
 * How a background task runs alongside the screen that started it.
 */
public enum TaskMode {
	/** On a worker thread, the screen stays usable meanwhile; the result comes back on the main thread. */
	BackgroundNonBlocking
}
