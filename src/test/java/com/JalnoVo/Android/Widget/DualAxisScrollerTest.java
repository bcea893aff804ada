package com.JalnoVo.Android.Widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DualAxisScrollerTest {

	@Test
	public void fastFlingStopsAtTheEndOfTheList() {
		// 1000 px of content in a 200 px view, shown from 100: the offset may range over [0, 800]
		ScrollPhysics list = new ScrollPhysics(1000, 200, 100);
		DualAxisScroller scroller = new DualAxisScroller(RuntimeEnvironment.getApplication(), new ScrollPhysics(0), list);

		scroller.fling(0, 5000, -1, -1);
		float farthest = 0;
		for (int frame = 0; frame < 1000 && scroller.trySettle(); frame++) {
			farthest = Math.max(farthest, list.getValue());
			SystemClock.sleep(16);
		}

		assertTrue(scroller.isScrollerFinished());
		// it may overshoot into the overscroll band (half the view) but comes to rest on the end
		assertTrue(farthest <= 900);
		assertEquals(800f, list.getValue(), 0f);
	}
}
