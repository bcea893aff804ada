package com.JalnoVo.Parole;

import android.util.Log;

import app.jobs.Chainable;
import app.list.ListDiffer;
import app.serial.Session;

import java.util.ArrayList;

/**
 * Walks the node tree below a root node and collects the
 * nodes accepted by {@link #shouldCollect(TreeNode)}.
 */
public class NodeTreeWalker extends PageTaskController {
	/**
	 * Walks a node tree as a chain of steps: startState picks the root, walkState visits one node
	 * per step.
	 */
	private Session.Ref<Node2> rootRef;

	private PageNavigator walker;
	private ListDiffer<Node2> visited = new ListDiffer<>();
	private ArrayList<Node2> pending;

	/**
	 * On the first walk the nodes go straight into the item list;
	 * later walks collect them into the pending list, which is then
	 * handed to the differ together with the item list.
	 */
	private boolean firstPass = true, collectPending = true;

	public NodeTreeWalker (Node2 root) {
		super(root.getDocument(), new SelectionList());
		rootRef = Session.ref(root);
		pending = new ArrayList<> ();
	}

	@Override
	protected void onDetach() {
		super.onDetach();
		pending.clear();
	}

	@Override
	public void close() {
		super.close();
		rootRef = null;
	}

	protected boolean shouldCollect(Node2 node) { return true; }
	protected boolean shouldDescend(Node2 node) { return false; }

	final Chainable startState = new Chainable() {
		@Override public Chainable next() {
			Document owner = getOwner();
			if (owner == null) return null;
			Node2 top = Session.referenced(rootRef);

			// Walks from the stored root only when the owner's root still contains it; otherwise
			// the walk starts at the owner.
			if ((top == null) || !owner.getRoot().contains(top)) {
				walker = new PageNavigator(owner, false);
			} else {
				walker = new PageNavigator(top, false);
			}

			pending.clear();

			// Only the first walk fills items directly; later walks fill pending for the differ.
			collectPending = firstPass;
			firstPass = false;
			return walkState;
		}
	};

	@Override
	protected Chainable createInitialTask () { return startState; }

	private Chainable finishWalk () {
		// A direct-fill walk ends without a diff step; otherwise the differ reconciles items with
		// the newly collected pending list.
		return (collectPending) ? null : visited.start(items, pending, null);
	}

	private final Chainable walkState = new Chainable() {

		@Override public Chainable next() {
			boolean enterNode = false;
			Node2 node = walker.current();
			if (node != null) {
				if (shouldCollect(node)) {
					if (collectPending) {
						items.add(node);
					} else {
						pending.add(node);
					}
				}

				// By default shouldDescend returns false, so the walker is told not to enter child
				// nodes unless a subclass overrides it.
				enterNode = shouldDescend(node);
			} else {
				Log.w("tree", "null");
			}

			return (walker.seek(1, enterNode)) ? walkState : finishWalk();
		}
	};
}
