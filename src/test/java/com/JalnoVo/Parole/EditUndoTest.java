package com.JalnoVo.Parole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Delete and move with undo: a node deleted through the undo stack (HolderTypes) comes back, and
 * an EditSequence moves a node away, then either puts it back (redo) or drops it for good (undo),
 * as the confirm dialogs do.
 */
@RunWith(RobolectricTestRunner.class)
public class EditUndoTest {
	private Document doc;
	private Node2 data;
	private Knoten bank;

	@Before
	public void makeSafe() throws IOException {
		doc = Safes.create();
		data = Safes.userData(doc);
		bank = Safes.entry(data, "Bank", "user", "anna");
		Safes.entry(data, "Post");
	}

	@Test
	public void aDeletedNodeComesBackThroughTheUndoStack() {
		assertTrue(bank.delete());
		assertEquals("Post", Safes.names(data.getChildren()));
		HolderTypes undo = doc.getUndoStack();
		assertTrue(undo.canUndo());

		assertSame(bank, undo.undo(data));
		assertEquals("Bank,Post", Safes.names(data.getChildren()));
		assertEquals("anna", bank.getEntries().get(0).getName());
		assertFalse(undo.canUndo());
		assertNull(undo.undo(data));
	}

	@Test
	public void aMovedNodeGoesBackToItsPlaceOnRedo() {
		EditSequence move = new EditSequence().addNode(bank);
		assertTrue(move.commit());
		// the node waits in the trash, the copy of the Ablage node (record 41)
		assertSame(doc.getRecord(41), bank.getParent());
		assertFalse(data.getChildren().contains(bank));
		assertFalse(move.hasPendingStep());

		assertTrue(move.redo());
		assertSame(data, bank.getParent());
		assertEquals(0, bank.getIndex());
		assertFalse(move.redo());
	}

	@Test
	public void aSecondMoveKeepsTheNodeMovedFirst() {
		assertTrue(new EditSequence().addNode(bank).commit());
		assertTrue(new EditSequence().addNode(data.getChildren().get(0)).commit());
		assertSame(doc.getRecord(41), bank.getParent());
		assertTrue(doc.getRecord(41).getChildren().contains(bank));
	}

	@Test
	public void undoDropsTheMovedNodeForGood() {
		EditSequence move = new EditSequence().addNode(bank);
		assertTrue(move.commit());
		assertTrue(move.undo());
		assertNull(bank.getParent());
		assertFalse(data.getChildren().contains(bank));
		assertFalse(doc.getRecord(41).getChildren().contains(bank));
	}

	@Test
	public void nothingToUndoBeforeACommit() {
		EditSequence move = new EditSequence().addNode(bank);
		assertFalse(move.undo());
		assertFalse(new EditSequence().commit());
	}
}
