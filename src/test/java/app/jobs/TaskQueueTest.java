package app.jobs;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class TaskQueueTest {

	private final List<String> done = Collections.synchronizedList(new ArrayList<String>());

	/** A chain of steps that note their names in done. */
	private Chainable chain(final String... names) {
		Chainable next = null;
		for(int i = names.length - 1; i >= 0; i--) {
			final String name = names[i];
			final Chainable after = next;
			next = new Chainable() {
				@Override
				public Chainable next() {
					done.add(name);
					return after;
				}
			};
		}
		return next;
	}

	@Test
	public void runsChainsToTheirEndInOrder() {
		TaskQueue queue = new TaskQueue(null, chain("start"), chain("idle"));
		queue.enqueue(chain("a1", "a2", "a3"));
		queue.getIdleGate();

		assertEquals(Arrays.asList("start", "a1", "a2", "a3", "idle"), done);
	}
}
