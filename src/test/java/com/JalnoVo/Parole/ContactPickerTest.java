package com.JalnoVo.Parole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.JalnoVo.Android.Widget.LazyListView;
import com.JalnoVo.Android.Widget.LazyListViewTest;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Picking the recipients of a mail: the contacts of a safe (made from their addresses by its
 * address store) are listed by ContactPicker and each gets To or Bcc.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactPickerTest {

	/** A picker of the contacts beside contact, once it has listed them. */
	private static ContactPicker listed(MailIdentity contact) {
		ContactPicker picker = new ContactPicker(null, contact.getParent(), null, true) {
			@Override
			protected void onChanged() {
			}

			@Override
			protected void onDone() {
			}
		};
		picker.setFilter("");
		picker.getScheduler();
		return picker;
	}

	@Test
	public void contactsAreListedAndPickedAsToOrBcc() throws IOException {
		Document doc = Safes.create();
		MailIdentity anna = doc.getAddresses().resolveMessage(new EmailAddress("anna@example.org"), false, true);
		MailIdentity otto = doc.getAddresses().resolveMessage(new EmailAddress("otto@example.org"), false, true);
		ContactPicker picker = listed(anna);
		assertEquals("anna,otto", Safes.names(picker.items));

		picker.setState(anna, ContactPicker.RecipientMode.To);
		picker.setState(otto, ContactPicker.RecipientMode.Bcc);
		assertEquals(ContactPicker.RecipientMode.To, picker.getState(anna));
		assertEquals(ContactPicker.RecipientMode.Bcc, picker.getState(otto));
		picker.setState(otto, null);
		assertNull(picker.getState(otto));
	}

	/** The listed contacts are read-only: a row dragged in a list view of them stays. */
	@Test
	public void aDragInTheContactListIsRefused() throws IOException {
		Document doc = Safes.create();
		MailIdentity anna = doc.getAddresses().resolveMessage(new EmailAddress("anna@example.org"), false, true);
		doc.getAddresses().resolveMessage(new EmailAddress("otto@example.org"), false, true);
		ContactPicker picker = listed(anna);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LazyListView list = new LazyListView(activity);
		list.setItemSize(100);
		LazyListViewTest.TextAdapter<Node2> adapter = new LazyListViewTest.TextAdapter<>();
		adapter.setSource(picker.items);
		list.setItems(adapter);

		list.startMove(anna);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 150, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 150, 0));
		assertEquals("anna,otto", Safes.names(picker.items));
	}
}
