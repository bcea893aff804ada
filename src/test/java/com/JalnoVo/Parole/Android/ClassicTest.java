package com.JalnoVo.Parole.Android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.FlagEntry;
import com.JalnoVo.Parole.Node2;
import com.JalnoVo.Parole.PropertyList;
import com.JalnoVo.Parole.Android.Classic.ActivityRollen;
import com.JalnoVo.Parole.Android.Classic.ClassicRow;
import com.JalnoVo.Parole.Android.Classic.KnotenZeileRolle;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The tree screen on a safe made in the test, driven through its buttons: a new entry, its name
 * changed, delete and move with undo, the search, and the screen opened on a role.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassicTest {
	private static final String PASSWORD = "Kennwort-4711";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private String path;
	private ActivityClassic classic;

	@Before
	public void openSafe() throws Exception {
		path = new File(folder.getRoot(), "safe.keypa").getPath();
		assertTrue(AppSettings.instance.openFile(path, PASSWORD, 0, true, true));
		classic = (ActivityClassic) StartApp.launch();
	}

	@After
	public void closeSafe() {
		ParoleActivity.closeDocument();
	}

	private static Node2 data() {
		return ParoleActivity.document.getSystemNode(11);
	}

	private void click(int id) {
		classic.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The row of node in the list, once the list's walk has shown it; null if it does not. */
	private ClassicRow row(int list, Node2 node) throws InterruptedException {
		ViewGroup view = classic.findViewById(list);
		for (int i = 0; i < 100; i++) {
			ShadowLooper.idleMainLooper();
			view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
			view.layout(0, 0, 600, 2000);
			for (int c = 0; c < view.getChildCount(); c++) {
				View v = view.getChildAt(c);
				if (v instanceof ClassicRow && v.getVisibility() == View.VISIBLE && ((ClassicRow) v).getKnoten() == node)
					return (ClassicRow) v;
			}
			Thread.sleep(20);
		}
		return null;
	}

	/** A tap (touch down, up) on view, through the list that shows it. */
	private static void tap(ViewGroup list, View view) {
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		for (View v = view; v != list; v = (View) v.getParent()) {
			x += v.getLeft() - ((View) v.getParent()).getScrollX();
			y += v.getTop() - ((View) v.getParent()).getScrollY();
		}
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	/** The row of the role in the roles list, laid out; null if it has none. */
	private static KnotenZeileRolle roleRow(ActivityRollen screen, int rolle) {
		ViewGroup list = screen.findViewById(R.id.ar_knotenLinkList);
		ShadowLooper.idleMainLooper();
		list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 600, 4000);
		for (int c = 0; c < list.getChildCount(); c++) {
			KnotenZeileRolle r = (KnotenZeileRolle) list.getChildAt(c);
			if (r.getKnotenInRolle() != null && r.getKnotenInRolle().rolle == rolle) return r;
		}
		return null;
	}

	private Node2 child(Node2 parent, String name) {
		for (Node2 n : parent.getChildren()) if (n != null && name.equals(n.getName())) return n;
		return null;
	}

	/** A new entry under the current node, made on its page. */
	private Node2 newEntry(String name) {
		click(R.id.ac_new);
		((EditText) classic.findViewById(R.id.ac_pageName)).setText(name);
		click(R.id.ac_pageOk);
		return child(classic.currentNode, name);
	}

	@Test
	public void aNewEntryIsKeptAndRenamedButAnEmptyNameIsRefused() throws Exception {
		assertTrue(classic.showNode(data(), true));
		Node2 konto = newEntry("Konto");
		assertNotNull(konto);
		assertNotNull(row(R.id.ac_nodeList, konto));

		assertTrue(classic.showNode(konto, true));
		click(R.id.ac_rename);
		EditText name = classic.findViewById(R.id.ac_pageName);
		assertEquals("Konto", name.getText().toString());
		name.setText(" ");
		click(R.id.ac_pageOk);
		assertNotNull(name.getError());
		assertEquals(View.VISIBLE, classic.findViewById(R.id.ac_page).getVisibility());
		assertEquals("Konto", konto.getName());
		name.setText("Girokonto");
		click(R.id.ac_pageOk);
		assertEquals("Girokonto", konto.getName());
		assertEquals(View.GONE, classic.findViewById(R.id.ac_page).getVisibility());

		// a new entry dropped on its page is gone
		int children = konto.getChildren().size();
		click(R.id.ac_new);
		assertEquals(children + 1, konto.getChildren().size());
		click(R.id.ac_pageCancel);
		assertEquals(children, konto.getChildren().size());

		ParoleActivity.closeDocument();
		assertTrue(AppSettings.instance.openFile(path, PASSWORD, 0, false, false));
		assertNotNull(child(data(), "Girokonto"));
	}

	@Test
	public void aRoleRequestOpensTheScreenOnTheRolesNode() {
		Intent intent = ParoleActivity.intentFor(classic, ActivityClassic.class, new ClassicRequest(null, 11));
		ActivityClassic role = Robolectric.buildActivity(ActivityClassic.class, intent).setup().get();
		assertSame(data(), role.currentNode);
	}

	@Test
	public void deleteAndMoveAreTakenBackByUndo() throws Exception {
		assertTrue(classic.showNode(data(), true));
		Node2 ordner = newEntry("Ordner");
		Node2 konto = newEntry("Konto");

		assertTrue(classic.showNode(konto, true));
		click(R.id.ac_delete);
		assertSame(data(), classic.currentNode);
		assertEquals(null, child(data(), "Konto"));
		click(R.id.ac_undo);
		assertSame(konto, child(data(), "Konto"));

		click(R.id.ac_move);
		assertSame(konto, classic.nodeEditor.moving);
		ClassicRow target = row(R.id.ac_nodeList, ordner);
		assertNotNull(target);
		target.findViewById(R.id.cr_name).performClick();
		ShadowLooper.idleMainLooper();
		assertSame(ordner, konto.getParent());
		assertSame(ordner, classic.currentNode);
		click(R.id.ac_undo);
		assertSame(data(), konto.getParent());
	}

	/** In move mode the node's row, dragged onto another row of the tree, moves the node there. */
	@Test
	public void aRowDraggedInTheTreeMovesTheNode() throws Exception {
		assertTrue(classic.showNode(data(), true));
		Node2 eins = newEntry("Eins");
		newEntry("Zwei");
		Node2 drei = newEntry("Drei");
		assertTrue(classic.showNode(drei, true));
		click(R.id.ac_move);
		ClassicRow from = row(R.id.ac_nodeList, drei), to = row(R.id.ac_nodeList, eins);
		float fromY = (from.getTop() + from.getBottom()) / 2f, toY = (to.getTop() + to.getBottom()) / 2f;
		View list = classic.findViewById(R.id.ac_nodeList);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, toY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, toY, 0));
		assertEquals(data().getChildren().indexOf(eins) - 1, data().getChildren().indexOf(drei));
		// the list shows it there
		assertTrue(row(R.id.ac_nodeList, drei).getTop() < row(R.id.ac_nodeList, eins).getTop());
	}

	@Test
	public void aKeptDeleteAndMoveAndARenameAreThereAfterCloseAndReopen() throws Exception {
		assertTrue(classic.showNode(data(), true));
		Node2 ordner = newEntry("Ordner");
		Node2 konto = newEntry("Konto");
		assertNotNull(newEntry("Alt"));
		assertTrue(classic.showNode(child(data(), "Alt"), true));
		click(R.id.ac_delete);
		assertTrue(classic.showNode(konto, true));
		click(R.id.ac_move);
		row(R.id.ac_nodeList, ordner).findViewById(R.id.cr_name).performClick();
		click(R.id.ac_rename);
		((EditText) classic.findViewById(R.id.ac_pageName)).setText("Mappe");
		click(R.id.ac_pageOk);

		click(R.id.mm_close);
		SafeFlowTest.enter(SafeFlowTest.passwordDialog(), PASSWORD);
		assertFalse(ParoleActivity.hasDocument());
		StartApp.launch();
		SafeFlowTest.enter(SafeFlowTest.passwordDialog(), PASSWORD);
		assertNull(child(data(), "Alt"));
		assertSame(data(), child(data(), "Mappe").getParent());
		assertNotNull(child(child(data(), "Mappe"), "Konto"));
		// the undo list read back: the delete is taken back
		assertNotNull(ParoleActivity.document.getUndoStack().undo(data()));
		assertNotNull(child(data(), "Alt"));
	}

	@Test
	public void twoRowsCheckedByTouchAreCounted() throws Exception {
		assertTrue(classic.showNode(data(), true));
		Node2 a = newEntry("A"), b = newEntry("B");
		ViewGroup list = classic.findViewById(R.id.ac_nodeList);
		tap(list, row(R.id.ac_nodeList, a).findViewById(R.id.cr_image));
		tap(list, row(R.id.ac_nodeList, b).findViewById(R.id.cr_image));
		String status = ((TextView) classic.findViewById(R.id.ac_status)).getText().toString();
		assertTrue(status, status.endsWith(classic.getString(R.string.ac_checked, 2)));
	}

	@Test
	public void unreadTakesTheReadMarkOffAnEntry() {
		assertTrue(classic.showNode(data(), true));
		Node2 konto = newEntry("Konto");
		assertTrue(classic.showNode(konto, true));
		click(R.id.ac_read);
		assertTrue(konto.hasFlag(16));
		click(R.id.ac_unread);
		assertFalse(konto.hasFlag(16));
	}

	@Test
	public void theRolesOfAnEntryOpenFromTheTreeAndATickedRolesTitleOpensTheTreeOnIt() throws Exception {
		assertTrue(classic.showNode(data(), true));
		Node2 konto = newEntry("Konto");
		assertTrue(classic.showNode(konto, true));
		assertTrue(shadowOf(classic).getOptionsMenu().findItem(R.id.menuItem_roles).isEnabled());
		assertTrue(shadowOf(classic).clickMenuItem(R.id.menuItem_roles));
		Intent open = shadowOf(classic).getNextStartedActivity();
		assertEquals(ActivityRollen.class.getName(), open.getComponent().getClassName());
		assertNotNull(classic.getPackageManager().resolveActivity(open, 0));
		ActivityRollen roles = Robolectric.buildActivity(ActivityRollen.class, open).setup().get();

		KnotenZeileRolle quickAdd = roleRow(roles, 14);
		assertEquals(roles.getString(R.string.rolle_QuickAdd), ((TextView) quickAdd.findViewById(R.id.kzr_title)).getText().toString());
		quickAdd.findViewById(R.id.kzr_hat).performClick();
		assertSame(konto, ParoleActivity.document.getSystemNode(14));
		assertEquals("Konto", ((TextView) quickAdd.findViewById(R.id.kzr_knoten)).getText().toString());

		quickAdd.findViewById(R.id.kzr_title).performClick();
		Intent tree = shadowOf(roles).getNextStartedActivity();
		assertEquals(ActivityClassic.class.getName(), tree.getComponent().getClassName());
		assertSame(konto, Robolectric.buildActivity(ActivityClassic.class, tree).setup().get().currentNode);
	}

	@Test
	public void theSearchFindsNamesAndFieldsAndClearingShowsTheTree() throws Exception {
		assertTrue(classic.showNode(data(), true));
		Node2 konto = newEntry("Girokonto");
		// an entry with a searchable field (flag 256)
		Node2 post = newEntry("Post");
		PropertyList fields = post.getEntries();
		fields.createEntry(new FlagEntry("user", "user", (short) 256, (byte) 1), "otto");
		fields.flush();

		EditText search = classic.findViewById(R.id.ac_search);
		search.setText("giro");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(View.VISIBLE, classic.findViewById(R.id.ac_searchList).getVisibility());
		assertNotNull(row(R.id.ac_searchList, konto));

		search.setText("otto");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertNotNull(row(R.id.ac_searchList, post));

		click(R.id.ac_searchClear);
		assertEquals("", search.getText().toString());
		assertEquals(View.GONE, classic.findViewById(R.id.ac_searchList).getVisibility());
		assertEquals(View.VISIBLE, classic.findViewById(R.id.ac_nodeList).getVisibility());
		assertNotNull(row(R.id.ac_nodeList, konto));
		assertTrue(classic.filter.isEmpty());
	}
}
