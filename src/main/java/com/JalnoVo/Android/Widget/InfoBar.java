package com.JalnoVo.Android.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.JalnoVo.DataSafe.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Bar of info blocks (tips, help pages) side by side. The bar splits its width into as many slots
 * as fit (each at least R.dimen.kit_widgets_infoBar_slotWidth wide); each slot shows one of its
 * ready blocks at a time, the others wait hidden in its place. The bar's InfoProvider is told each
 * time the number of slots changes, and fills them with blocks.
 */
public class InfoBar extends ViewGroup {

	/** Fills the bar; told when its number of slots changes. */
	public interface InfoProvider {
		void onSlotsChanged(InfoBar infoBar, int beforeSlot, int afterSlot);
	}

	/** The same role as InfoProvider, under the name the help screens implement. */
	public interface SlotListener extends InfoProvider {
	}

	/** One place of the bar. A slot keeps its blocks while the bar is too narrow to show it. */
	public class Slot {
		private final int index;
		private final ArrayList<Block> blocks = new ArrayList<>();
		private Block current;

		private Slot(int index) {
			this.index = index;
		}

		/** Shows the slot's next ready block, in the order they came. */
		public void advance() {
			int count = blocks.size();
			int from = blocks.indexOf(current);
			for (int i = 1; i <= count; i++) {
				Block block = blocks.get((from + i + count) % count);
				if (block.ready) {
					current = block;
					break;
				}
			}
			updateBlocks();
		}

		// The latest ready block is shown when the current one goes.
		private void showLatest() {
			current = null;
			for (int i = blocks.size() - 1; (i >= 0) && (current == null); i--) {
				if (blocks.get(i).ready) current = blocks.get(i);
			}
		}
	}

	/** A view of the bar; shown when it is ready and was the last one readied in its slot. */
	public class Block {
		public final View view;
		private Slot slot;
		private boolean ready = true;

		private Block(View view) {
			this.view = view;
		}

		public void setReady(boolean ready) {
			this.ready = ready;
			if (slot != null) {
				if (ready) slot.current = this;
				else if (slot.current == this) slot.showLatest();
			}
			updateBlocks();
		}

		public void setSlot(Slot slot) {
			if (this.slot == slot) return;
			leaveSlot();
			this.slot = slot;
			if (slot != null) {
				slot.blocks.add(this);
				if (ready) slot.current = this;
			}
			updateBlocks();
		}

		public Slot setSlotIndex(int index) {
			Slot slot = slotAt(index);
			setSlot(slot);
			return slot;
		}

		private void leaveSlot() {
			if (slot == null) return;
			slot.blocks.remove(this);
			if (slot.current == this) slot.showLatest();
			slot = null;
		}
	}

	private final ArrayList<Slot> slots = new ArrayList<>();
	private final ArrayList<Block> blocks = new ArrayList<>();
	private final int minSlotWidth;
	private int slotCount;
	private InfoProvider provider;

	public InfoBar(Context context) {
		this(context, null);
	}

	public InfoBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		minSlotWidth = Math.max(1, getResources().getDimensionPixelSize(R.dimen.kit_widgets_infoBar_slotWidth));
	}

	/** Sets what fills the bar; it is told the slots the bar has already. */
	public void setInfoProvider(InfoProvider provider) {
		this.provider = provider;
		if ((provider != null) && (slotCount > 0)) provider.onSlotsChanged(this, 0, slotCount);
	}

	/** Adds a block of the given layout; it has no slot until setSlot or refreshBlocks. */
	public Block addBlock(int layoutId) {
		View view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
		Block block = new Block(view);
		blocks.add(block);
		view.setVisibility(GONE);
		addView(view);
		return block;
	}

	/** The slots shown now, left to right. */
	public List<Slot> getSlots() {
		return Collections.unmodifiableList(slots.subList(0, slotCount));
	}

	/** Gives each block without a slot to the shown slot that holds the fewest, then shows them. */
	public void refreshBlocks() {
		for (Block block : blocks) {
			if ((block.slot != null) || (slotCount < 1)) continue;
			Slot emptiest = slots.get(0);
			for (int i = 1; i < slotCount; i++) {
				if (slots.get(i).blocks.size() < emptiest.blocks.size()) emptiest = slots.get(i);
			}
			block.setSlot(emptiest);
		}
		updateBlocks();
	}

	private Slot slotAt(int index) {
		while (slots.size() <= index) slots.add(new Slot(slots.size()));
		return slots.get(index);
	}

	private void updateBlocks() {
		applyVisibility();
		requestLayout();
	}

	// Blocks waiting in a shown slot are laid out there too (invisible), so a page loads at its size.
	private void applyVisibility() {
		for (Block block : blocks) {
			int visibility = GONE;
			if ((block.slot != null) && (block.slot.index < slotCount))
				visibility = (block.slot.current == block) ? VISIBLE : INVISIBLE;
			if (block.view.getVisibility() != visibility) block.view.setVisibility(visibility);
		}
	}

	@Override
	public void onViewRemoved(View child) {
		super.onViewRemoved(child);
		for (Iterator<Block> it = blocks.iterator(); it.hasNext(); ) {
			Block block = it.next();
			if (block.view != child) continue;
			block.leaveSlot();
			it.remove();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int padding = getPaddingLeft() + getPaddingRight();
		int width = (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED)
				? padding + minSlotWidth * Math.max(1, slotCount) : MeasureSpec.getSize(widthMeasureSpec);
		int inner = width - padding;
		if (inner > 0) setSlotCount(Math.max(1, inner / minSlotWidth));

		int height = 0;
		int slotWidth = (slotCount > 0) ? Math.max(0, inner) / slotCount : 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) continue;
			int childHeight = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(),
					child.getLayoutParams().height);
			child.measure(MeasureSpec.makeMeasureSpec(slotWidth, MeasureSpec.EXACTLY), childHeight);
			height = Math.max(height, child.getMeasuredHeight());
		}
		height += getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	private void setSlotCount(int count) {
		if (count == slotCount) return;
		final int before = slotCount;
		slotCount = count;
		slotAt(count - 1);
		applyVisibility();
		// The provider adds views, which it must not do while the bar is measured.
		post(new Runnable() {
			@Override
			public void run() {
				if (provider != null) provider.onSlotsChanged(InfoBar.this, before, count);
			}
		});
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (slotCount < 1) return;
		int slotWidth = (r - l - getPaddingLeft() - getPaddingRight()) / slotCount;
		for (Block block : blocks) {
			View view = block.view;
			if ((view.getVisibility() == GONE) || (block.slot == null)) continue;
			int left = getPaddingLeft() + block.slot.index * slotWidth;
			view.layout(left, getPaddingTop(), left + view.getMeasuredWidth(), getPaddingTop() + view.getMeasuredHeight());
		}
	}
}
