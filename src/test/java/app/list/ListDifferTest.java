package app.list;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import app.jobs.TaskQueue;

public class ListDifferTest {

	@Test
	public void turnsOneListIntoAnother() {
		PlainList<String> list = new PlainList<>();
		list.addAll(Arrays.asList("a", "b", "c", "e"));
		List<String> target = Arrays.asList("c", "a", "d");

		// As ItemLoader does: the differ's steps run on a TaskQueue, each under the list's lock.
		TaskQueue queue = new TaskQueue(list.new Monitor(), null, null);
		queue.enqueue(new ListDiffer<String>().start(list, target, null));
		queue.getIdleGate();

		assertEquals(target, new ArrayList<>(list));
	}
}
