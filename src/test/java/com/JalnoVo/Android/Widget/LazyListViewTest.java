package com.JalnoVo.Android.Widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.list.PlainList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LazyListViewTest {

	/** One TextView an item, showing its text. */
	public static class TextAdapter<V> extends LazyListAdapter<V, TextView> {
		@Override
		@SuppressWarnings("unchecked")
		protected V getItemFromView(TextView view) {
			return (V) view.getTag();
		}

		@Override
		protected void bindItem(TextView view, V value) {
			view.setTag(value);
			view.setText(String.valueOf(value));
		}

		@Override
		protected TextView createView(V value) {
			return new TextView(listView.getContext());
		}

		@Override
		protected int getLayoutId(V value) {
			return 0;
		}
	}

	/** Lays the list out at 400 x 600 and returns the texts of its shown rows, top to bottom. */
	private static List<String> shownTexts(LazyListView list) {
		shadowOf(Looper.getMainLooper()).idle();
		list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
			View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 400, 600);
		List<TextView> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			if (v.getVisibility() == View.VISIBLE && v.getBottom() > list.getScrollY()
				&& v.getTop() < list.getScrollY() + 600) rows.add((TextView) v);
		}
		rows.sort((a, b) -> a.getTop() - b.getTop());
		List<String> texts = new ArrayList<>();
		for (TextView row : rows) texts.add(row.getText().toString());
		return texts;
	}

	@Test
	public void showsARowForEachItemAndFollowsChanges() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LazyListView list = new LazyListView(activity);
		activity.setContentView(list);
		list.setItemSize(100);
		PlainList<String> items = new PlainList<>();
		items.addAll(Arrays.asList("a", "b", "c"));
		TextAdapter<String> adapter = new TextAdapter<>();
		adapter.setSource(items);
		list.setItems(adapter);

		assertEquals(Arrays.asList("a", "b", "c"), shownTexts(list));

		items.add(1, "new");
		items.remove("c");
		assertEquals(Arrays.asList("a", "new", "b"), shownTexts(list));

		items.set(0, "A");
		assertEquals(Arrays.asList("A", "new", "b"), shownTexts(list));

		// eight items overflow the 600 pixels: scrolled to the end, the last six are shown
		items.addAll(Arrays.asList("d", "e", "f", "g", "h"));
		shownTexts(list);
		list.scrollTo(0, 10000);
		assertEquals(Arrays.asList("b", "d", "e", "f", "g", "h"), shownTexts(list));
	}

	@Test
	public void fastFlingComesToRestAtTheEndOfTheList() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LazyListView list = new LazyListView(activity);
		activity.setContentView(list);
		list.setItemSize(100);
		PlainList<String> items = new PlainList<>();
		for (int i = 0; i < 20; i++) items.add("item " + i);
		TextAdapter<String> adapter = new TextAdapter<>();
		adapter.setSource(items);
		list.setItems(adapter);
		shownTexts(list);

		// 2000 px of rows in 600: a quick upward swipe flings the scroll over [0, 1400]
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < 4; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * Math.min(i, 2), action, 200, 500 - 100 * Math.min(i, 2), 0));
		}
		int farthest = 0;
		for (int frame = 0; frame < 100; frame++) {
			list.computeScroll();
			farthest = Math.max(farthest, list.getScrollY());
			SystemClock.sleep(16);
		}

		// it may overshoot into the overscroll band (half the view) but comes to rest on the end
		assertTrue(farthest <= 1700);
		assertEquals(1400, list.getScrollY());
	}
}
