package app.list;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class LinkedListsTest {

	/** Wraps each text in a StringBuilder, reusing released ones. */
	private static class Boxes implements TwoWayAdapter<String, StringBuilder> {
		@Override
		public StringBuilder update(String value, StringBuilder last) {
			if(value == null) return last;
			StringBuilder box = last == null ? new StringBuilder() : last;
			box.setLength(0);
			box.append(value);
			return box;
		}

		@Override
		public String get(StringBuilder box) {
			return box.toString();
		}
	}

	private static List<String> texts(List<StringBuilder> boxes) {
		List<String> out = new ArrayList<>();
		for(StringBuilder box : boxes) out.add(box.toString());
		return out;
	}

	@Test
	public void linkedListsFollowAddRemoveAndMove() {
		PlainList<String> source = new PlainList<>();
		AdaptedList<String, StringBuilder> views = new AdaptedList<>(new Boxes());
		ObservableList<String> shadow = new ObservableList<>();
		views.bind(source);
		shadow.bind(source);

		source.add("a");
		source.add("b");
		source.add("c");
		source.remove(1);
		source.move(0, 1);
		source.add(0, "d");

		List<String> expected = Arrays.asList("d", "c", "a");
		assertEquals(expected, new ArrayList<>(views));
		assertEquals(expected, texts(views.wrapperList));
		assertEquals(expected, new ArrayList<>(shadow));

		// A change made on the wrapper side reaches the source and, from there, the shadow.
		views.wrapperList.move(0, 2);
		views.wrapperList.remove(0);
		expected = Arrays.asList("a", "d");
		assertEquals(expected, new ArrayList<>(source));
		assertEquals(expected, new ArrayList<>(views));
		assertEquals(expected, texts(views.wrapperList));
		assertEquals(expected, new ArrayList<>(shadow));
	}

	@Test
	public void aWrapperSetInPlaceOfAnotherSendsItsValueToTheSource() {
		PlainList<String> source = new PlainList<>();
		AdaptedList<String, StringBuilder> views = new AdaptedList<>(new Boxes());
		views.bind(source);
		source.add("a");
		source.add("b");

		views.wrapperList.set(1, new StringBuilder("x"));

		assertEquals(Arrays.asList("a", "x"), new ArrayList<>(source));
		assertEquals(Arrays.asList("a", "x"), new ArrayList<>(views));
	}

	@Test
	public void aWrapperTakenOutThroughTheWrapperSideKeepsItsValue() {
		PlainList<String> source = new PlainList<>();
		AdaptedList<String, StringBuilder> views = new AdaptedList<>(new Boxes());
		views.bind(source);
		source.add("a");
		source.add("b");

		StringBuilder taken = views.wrapperList.remove(0);
		source.add("c");

		assertEquals("a", taken.toString());
		assertEquals(Arrays.asList("b", "c"), texts(views.wrapperList));
	}
}
