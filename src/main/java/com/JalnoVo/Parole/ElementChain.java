package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Persistent;
import app.serial.Session;
import app.serial.StoreTag;
import annotations.HydrateKey;
import annotations.Keyed;

@HydrateKey(9)
public class ElementChain extends Persistent {
	Session.Ref<SegmentChain> head;
	Session.Ref<SegmentChain> tail;

	@Keyed
	private Object lock = new Object();

	protected ElementChain(StoreTag tag) { super(tag, true); }

	protected ElementChain(Session session) {
		super(session, true);
	}

	/**
	 * Returns the most recent element within the list, or null if empty.
	 */
	public ObservedView last() {
		// Reading tail under the lock keeps this from seeing a tail that append is swapping out.
		synchronized (lock) {
			SegmentChain ch = Session.dereference(tail);
			return (ch == null) ? null : ch.last();
		}
	}

	public SegmentChain append(ObservedView elem) {
		if (elem == null)
			return null;

		SegmentChain ch;
		boolean updated;
		synchronized (lock) {
			// An empty chain gets one fresh segment that is both head and tail, which changes the
			// chain's own fields, so it must be reported as changed.
			if ((ch = Session.dereference(tail)) == null) {
				tail = (head = (ch = new SegmentChain(getContext())).getRef());
				updated = true;
			} else
				updated = false;

			// A full tail segment gets a successor, and the new element goes into that successor
			// rather than the full one.
			if (ch.isOverLimit()) {
				SegmentChain newBlock = new SegmentChain(getContext());
				ch.setNext(newBlock);
				updated = true;
				tail = (ch = newBlock).getRef();
			}
			ch.append(elem);
		}

		// The change notice is sent outside the lock, and only when head or tail was replaced;
		// plain appends into the existing tail do not report a change here.
		if (updated)
			this.notifyChanged();
		return ch;
	}

	@SuppressWarnings("unchecked")
	public <E extends ObservedView> E lastOfType(Class<?> eclass) {
		ObservedView elem = this.last();

		if (elem == null)
			return null;
		if (eclass == null)
			eclass = Object.class;
		if (!eclass.isAssignableFrom(elem.getClass()))
			return null;
		return (E) elem;
	}

	public static class ElementChainType extends AbstractHydrator<ElementChain> {
		@SuppressWarnings("unused")
		public ElementChainType() {
			super((short) 9, ElementChain.class);

			setKind(FieldKind.REFERENCE);
		}

		@Override
		protected void updateAccessors() {
			// configure accessors
			this.attach(lookupHydrator((short) -36, Persistent.class));
		}

		@Override
		public void writeValue(ByteWriter out, ElementChain val) {
			if (val == null) throw new NullPointerException();
			baseProperty().writeObject(out, val);
		}

		@Override
		protected void configure(BinaryReader in, ElementChain val) {}

		@Override
		protected ElementChain readValue2(BinaryReader in) {
			// Only an empty shell is built here; the head and tail references are not read by this
			// hydrator.
			return new ElementChain(in.options);
		}
	}

	/**
	 * Cursor over the elements of an element chain.
	 */
	public static class ChainCursor {

		/** List we are pointed to. */
		private ElementChain owner;
		/** segment holding the current element */
		private SegmentChain block;
		/** index of the current position. */
		private int index = -1;
		/** element at the current position. */
		private ObservedView current;

		/** create a positioned list cursor */
		public ChainCursor(ElementChain owner) {
			this.owner = owner;
			// The cursor starts on the first element at once, or with no current element if the
			// chain is empty.
			this.seek();
		}

		private ObservedView clearCurrent() {
			// Clearing block together with current keeps a finished cursor from holding a stale
			// segment.
			block = null; return this.current = null;
		}

		/** positions on the first element, dropping empty leading segments */
		private void seek() {
			ElementChain owner = this.owner;
			if (owner == null)
				return;

			synchronized (owner.lock) {
				block = Session.dereference(owner.head);
				// Empty leading segments are unlinked from the chain while the cursor looks for
				// the first element.
				while (block != null && current == null) {
					if ((current = block.first()) != null) {
						return;
					}
					SegmentChain hd = block.nextNode();
					// The last segment is never dropped, even when empty, so head and tail always
					// stay set once the chain has a segment.
					if (hd == null || Session.sameRef(owner.head, owner.tail)) {
						block = null;
						break;
					}
					owner.head = Session.refOf(hd);
					// The dropped segment and the chain are both marked so the new head gets
					// persisted.
					block.markDirty();
					owner.notifyChanged();
					block = hd;
				}
			}
		}

		public ChainCursor copy() {
			return new ChainCursor(this);
		}

		/** return the current element */
		public ObservedView getCurrent() {
			return current;
		}

		/** return the element chain being traversed */
		public ElementChain getOwner() {
			return owner;
		}

		boolean isRemovable() {
			// Only the very last element of the tail segment counts as removable.
			return current != null && Session.sameRef(block, owner.tail) && block.isLast(current);
		}

		/**
		 * Moves the current element to the end of the chain.
		 */
		public void remove() {
			if (current == null)
				return;
			// Removal and re-append happen under one lock, so no other thread sees the element
			// missing from the chain; append takes the same lock again, which Java allows.
			synchronized (owner.lock) {
				block.removeItem(current);
				block = owner.append(current);
			}
		}

		/** advance to next element; returns null on the last element. */
		public ObservedView advance() {
			if (current == null)
				return null;

			/* re-locate the current element if its index is stale */
			ObservedView pos = block.itemOrNull(index);
			// The cached index is reused when it still points at the current element; otherwise
			// the element is looked up again, since inserts or removals may have shifted it.
			index = (pos == current) ? index : block.indexOfItem(current);

			if (index < 0)					/* current removed, element is gone */
				return clearCurrent();

			/* seek from current to the next non-null one */
			index++;
			/* first look in the same segment */
			while (index < block.size()) {
				current = block.itemAt(index);

				if (current != null)
					return current;
				index++;
			}
			// handle multiple segments
			index = 0;
			do {
				// Empty segments are skipped, and the end of the chain clears the cursor and
				// returns null.
				if ((block = block.nextNode()) == null)
					return clearCurrent();

				synchronized (owner.lock) {
					current = block.first();
				}
			} while (current == null);
			return current;
		}

		ChainCursor fork() {
			// The fork starts on the element after this one, while this cursor stays where it is.
			ChainCursor newCur = new ChainCursor(this);
			newCur.advance();
			return newCur;
		}

		/**
		 * Remove the element from the chain, (without setting a new cursor).
		 */
		void release() {
			if (current == null)
				return;
			synchronized (owner.lock) {
				block.removeItem(current);
				// Unlike remove, the element is taken out without being re-appended and is marked
				// for saving.
				current.markDirty();
				current = null; block = null;
			}
		}

		/**
		 * Moves the current element before the element of the track.
		 */
		void replaceBefore(ChainCursor track) {
			if (track == null || track.current == null)
				throw new NullPointerException();
			if (this.current == null)
				throw new NullPointerException();

			synchronized (owner.lock) {
				// Within one segment the element is moved in place; across segments it is removed
				// from its old segment only if the insert succeeded, so it never goes missing.
				if (track.block == this.block) {
					this.block.moveBefore(this.current, track.current);
				} else if (track.block.insertBefore(this.current, track.current)) {
					this.block.removeItem(this.current);
					this.block = track.block;
				}
			}
		}

		void replaceAfter(ChainCursor track) {
			if (track == null || track.current == null)
				throw new NullPointerException();
			if (this.current == null)
				throw new NullPointerException();

			synchronized (owner.lock) {
				if (track.block == this.block) {
					this.block.moveAfter(this.current, track.current);
				} else if (track.block.insertAfter(this.current, track.current)) {
					this.block.removeItem(this.current);
					this.block = track.block;
				}
			}
		}

		private ChainCursor(ChainCursor other) {
			owner            = other.owner;
			block            = other.block;
			current          = other.current;
			index            = other.index;
		}

		/**
		 * The index stays at -1 here, so the first advance finds the element by search.
		 */
		private ChainCursor(ElementChain owner, SegmentChain block, ObservedView current) {
			this.owner = owner;
			this.block = block;
			this.current = current;
		}

		ChainCursor insertBefore(ObservedView kid) {
			if (current == null)
				return null;
			if (kid == null)
				return null;

			synchronized (owner.lock) {
				// The new element goes in next to the current one, and the returned cursor points
				// at it while this cursor stays put.
				block.insertBefore(kid, current);
				return new ChainCursor(owner, block, kid);
			}
		}

		ChainCursor insertAfter(ObservedView kid) {
			if (current == null)
				return null;
			if (kid == null)
				return null;

			synchronized (owner.lock) {
				block.insertAfter(kid, current);
				return new ChainCursor(owner, block, kid);
			}
		}
	}
}
