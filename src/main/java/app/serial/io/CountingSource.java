package app.serial.io;

import app.jobs.Dispatcher;
import app.serial.ByteSource;
import app.serial.ByteSources;
import app.util.WrappedException;

/**
 * Passes the source through and adds every byte read to the progress of a job.
 */
public class CountingSource extends ByteSources.DelegatingSource {
	private final Dispatcher.JobStats stats;

	public CountingSource(ByteSource source, Dispatcher.JobStats stats) {
		super(source);
		this.stats = stats;
	}

	@Override
	public int read3(byte[] buffer, int offset, int count) throws WrappedException {
		int n = super.read3(buffer, offset, count);
		if (n > 0 && stats != null)
			stats.addProgress(n);
		return n;
	}
}
