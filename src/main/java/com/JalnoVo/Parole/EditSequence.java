package com.JalnoVo.Parole;

import app.list.AbstractObjectList;
import app.serial.Segment;
import app.serial.Session;
import app.serial.Session.Ref;
import java.util.ArrayList;

/**
 * Batch of edit steps, applied by {@link #commit()} and reverted by {@link #revert(boolean)}.
 */
public class EditSequence
{
	/** Ordered steps executed on {@link #commit()}. */
	private ArrayList<EditStep> steps;
	/** Set after {@link #commit()} (once per instance). */
	private boolean committed;

	//------------------------------------------------------------
	// API
	//------------------------------------------------------------

	/** First step, or null when empty. */
	private EditStep firstStep()
	{
		return (steps.size() > 0)
				? steps.get(0)
				: null;
	}

	/** Reverts the committed steps with {@code reverse} set. */
	public boolean undo()
	{	return revert(true);
	}

	/** Target node stable reference */
	public Ref<Node2> getTarget()
	{	EditStep step = firstStep();
		return (step == null)
				? null
				: step.target;
	}

	/** True when the first step is not reversible. */
	public boolean hasPendingStep()
	{	EditStep step = firstStep();
		return ((step != null)  && !step.isReversible());
	}

	/** Number of steps. */
	public int stepCount()
	{	return steps.size();
	}

	/** Reverts the committed steps with {@code reverse} cleared. */
	public boolean redo()
	{	return revert(false);
	}

	/** Root node of the target's document. */
	private static Node2 resolveTarget(Ref<Node2> tref)
	{
		Node2 node = Session.resolve(tref);
		if (node == null) return null;
		Document doc = node.getDocument();
		return ensureRootNode(doc);
	}

	//------------------------------------------------------------

	/** Creates an empty edit sequence. */
	public EditSequence()
	{	steps = new ArrayList<>();
	}

	/** @param target stable node ref */
	public EditSequence addNode(Node2 target)
	{	Ref<Node2> tref = Session.refTo(target);
		this.addStep(tref, null);
		return this;
	}

	/** @param target child ref
		@param parent: null = insert; ref = relocate */
	public EditSequence addStep
		(	Ref<Node2> target,
			Ref<Segment> parent
		)
	{	if (committed) return this;
		if (Session.isEmpty(target)) return this;
		EditStep step;
		boolean none = Session.isEmpty(parent);
		if (none) step = new InsertOp(target);
		else step = (new RelocateOp(target, parent));
		steps.add(step);
		return this;
	}

	/** Drops missing or deleted children and releases the node's links. */
	private static void clearNodeLinks(Node2 nd)
	{	if (nd == null) return;
		Document doc = nd.getDocument();
		// Clean child list of lost children
		AbstractObjectList kids = nd.getChildren();
		// The index advances only when the child stays; removing a child shifts the
		// next one into slot k.
		for	(int k = 0; k < kids.size();)
		{	Node2 child = (Node2) kids.get(k);
			if (child == null)
			{	kids.remove(k);
				continue;
			}
			if (!child.isAttached())
			{	kids.remove(k);
				continue; // index stays
			}
			k += 1;
		}
		// Release the node's links
		Node2.ChildList childLinks = nd.getLinks();
		while (childLinks.size() > 0)
		{	Node2.ChildLink link = childLinks.remove(0);
			if (link == null) continue;
			if (doc != null)
			{	// decrement the link counter
				doc.linkCounts.add(nd, link.getKey(), -1);
			}
			Ref<Node2> refAny = link.getRef();
			Node2.release(refAny);
		}
	}

	/** Applies the steps once; failed steps are dropped. False if none applied. */
	public boolean commit()
	{	if (committed) return false;

		boolean good = true;
		committed = true;

		// Every step is treated as acting on the first step's target; steps added for other nodes
		// still resolve their own root per step.
		Ref<Node2> tref = this.getTarget();
		Node2 target = resolveTarget(tref);
		// Links of the root are cleared before any step runs, so steps re-link onto an empty root.
		EditSequence.clearNodeLinks(target);

		// Failed steps are removed in place, so the index only advances on success and later
		// undo/redo sees just the applied steps.
		for (int k = 0; k < steps.size();)
		{	boolean pass = steps.get(k).apply();
			if (pass) k += 1;
			else steps.remove(k);
		}
		// Reports false when every step failed, even though the sequence is now committed and
		// cannot be retried.
		if (steps.size() <= 0)
			good = false;
		return good;
	}

	/** Bulk revert: reverse, drop steps, clear target; all or false. */
	public boolean revert(boolean reverse)
	{	if (!committed) return false;
		if (steps.size() < 1) return false;
		boolean good = true;
		Ref<Node2> tref = this.getTarget();
		Node2 target = resolveTarget(tref);

		// Steps are reverted last-first so each one sees the state the later steps left behind.
		for (int k = steps.size()-1; k >= 0; k--)
		{	boolean pass = steps.get(k).revert(reverse);
			if (pass) continue;
			good = false;
		}
		// Steps are dropped even when some revert failed, so a second undo or redo returns false.
		steps.clear();

		// The root is resolved before the loop because reverting may delete or move the node that
		// leads to it.
		EditSequence.clearNodeLinks(target);

		return good;
	}
	
//------------------------------------------------------------
	/** Root node stored in the document, created on first use. */
	private static Node2 ensureRootNode(Document doc)
	{
		if (doc == null) return null;
		// Slot 41 caches the derived root; slot 40 is only read to build it on first use.
		Node2 root = doc.getRecord(41);
		if (root != null) return root;

		Strings strings = new Strings(doc);
		root = strings.fetchNode(40);
		if (root == null) return null;
		Node2 preRoot = root.derive();
		Link link = doc.getLink();
		// Nothing is stored when deriving fails or the document has no link, so the next call
		// tries again.
		if ((preRoot == null) || (link == null)) return null;

		preRoot.setLinkId(link.getId());
		preRoot.setUsername(link.getUsername());

		doc.putRecord (41, preRoot);
		root = preRoot;
		return root;
	}

//------------------------------------------------------------
	/** One logical operation inside a composition. */
	private static class EditStep
	{
		/** Stable node ref (child or source node). */
		protected Ref<Node2> target;

		/** Perform forward op; true on success. */
		public boolean apply()
		{	return false;
		}

		/** Reverts the step; true on success. */
		public boolean revert(boolean reverse)
		{	return false;
		}

		/** Default true; relocates return false. */
		public boolean isReversible()
		{	return true;
		}
	}

//------------------------------------------------------------
	/** Moves a link of the target to the document root. */
	private static class RelocateOp
		extends EditStep
	{
		/** Former link index; -1 when not applied. */
		private int savedIndex = -1;

		/** Reference of the moved link. */
		private final Ref<Segment> parentRef;

		/** @param target child ref
		   @param parent link ref */
		public RelocateOp
			(	Ref<Node2> target,
				Ref<Segment> parent
			)
		{	super();
			this.target = target;
			this.parentRef = parent;
		}

		/** Moves the link to the root node. */
		@Override
		public boolean apply()
		{	Node2 target = Session.resolve(this.target);
			if (target == null) return false;
			if (!target.isAttached()) return false;
			Document doc = target.getDocument();
			if (doc.isLocked()) return false;
			if (!target.canRelocate()) return false;

			// The index is taken before linking so revert can put the link back where it was.
			int branch = target.getLinks().indexOf(this.parentRef);
			if (branch < 0) return false;

			Node2 newParent = resolveTarget(this.target);
			if (newParent == null) return false; // no root
			if (!target.link(parentRef, newParent)) return false;

			// Set only after a successful link; a -1 makes revert refuse.
			this.savedIndex = branch;

			return true;
		}

		/** Drops the link from the root, or moves it back to its former index. */
		@Override
		public boolean revert(boolean reverse)
		{	if (this.savedIndex < 0) return false;

			Node2 target = Session.resolve(this.target);
			if (target == null) return false;

			Node2 parent = resolveTarget(this.target);
			if (parent == null) return false;

			if (reverse)
			{	this.savedIndex = -1;
				return (parent.getLinks().removeRef(this.parentRef));
			}

			if (!parent.link(parentRef, target))
				return false;
			// Non-reverse revert keeps savedIndex, so it can run again.
			target.insertLink(parentRef, savedIndex);

			return true;
		}

		@Override
		public boolean isReversible()
		{	return false;
		}
	}

//------------------------------------------------------------
	/** Moves the target node under the document root. */
	private static class InsertOp
		extends EditStep
	{
		/** Former index under the old parent; -1 when not applied. */
		private int insertIndex = -1;

		/** Whether the target was the last child. */
		private boolean wasLastChild;

		/** Former parent of the target. */
		private Ref<Node2> anchorRef;

		/** @param target node ref */
		public InsertOp(Ref<Node2> target)
		{	super();
			this.target = target;
		}

		/** Moves the target to index 0 of the root; moves the selection to a neighbour if needed. */
		@Override
		public boolean apply()
		{	Node2 target = Session.resolve(this.target);
			if (target == null) return false;
			if (!target.isAttached()) return false;
			Document doc = target.getDocument();
			if (doc.isLocked()) return false;
			if (!target.canMove()) return false;

			Node2 oldParent = target.getParent();
			if (oldParent == null) return false;
			int domIndex = target.getIndex();
			if (domIndex < 0) return false; // orphan

			Node2 newParent = resolveTarget(this.target);
			if (newParent == null) return false; // no root
			Document newDoc = target.getDocument();
			if (newDoc == null) return false;

			this.wasLastChild = target.isLastChild();
			this.anchorRef = Session.refTo(oldParent);
			// Read before the move, since after it the selection check on the old position would
			// no longer apply.
			boolean twoWay = target.includes
					(target.getDocument().getSelected());

			AbstractObjectList targetKids
				= oldParent.getChildren();
			if (!target.moveTo(newParent, 0))
				return false;

			if (twoWay)
			{	if (targetKids.size() < 1)
				{	newDoc.select (oldParent);
				}
				else
				{	Node2 anchor;
					int index = domIndex;
					// The sibling that slid into the old slot is chosen; when the target was last,
					// the one before it. E.g. index 2 of 3 children leaves 2, so index 1 is taken.
					if (index < targetKids.size())
					{	anchor = (Node2) targetKids
								.get(index);
					}
					else
					{	anchor = (Node2) targetKids
							.get(index-1);
					}
					newDoc.select(anchor);
				}
			}

			this.insertIndex = domIndex;

			return true;
		}

		/** Deletes the target, or moves it back under its former parent. */
		@Override
		public boolean revert(boolean reverse)
		{	if (this.insertIndex < 0) return false;
			Node2 target = Session.resolve(this.target);
			if (target == null) return false;

			if (reverse)
			{	return target.delete(false);
			}

			Node2 oldParent = Session.resolve(this.anchorRef);
			if (oldParent == null
				|| !oldParent.isAttached())
			{	return target.delete(false);
			}

			// Clamped because the old parent may have lost children since; e.g. saved 5 with 3
			// children left moves to index 3.
			this.insertIndex = Math.min
				(	this.insertIndex
				,	oldParent.getChildren().size()
				);
			// A failed move back deletes the target rather than leaving it under the root.
			if (!target.moveTo(oldParent, this.insertIndex))
			{	return target.delete(false);
			}

			if (this.wasLastChild)
			{	target.restoreLastChild();
			}

			this.insertIndex = -1; // reverted

			return true;
		}
	}
}
