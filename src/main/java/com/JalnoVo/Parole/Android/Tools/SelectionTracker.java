package com.JalnoVo.Parole.Android.Tools;

import app.callback.Completion;
import app.list.AbstractObjectList;
import app.serial.PersistentList;

import com.JalnoVo.Parole.Node2;
import com.JalnoVo.Parole.PageTaskController;

/**
 * <p>
 * A tracker for user selections that can be reset.
 * <p>
 * The tracked selection can be activated and deactivated, which will call an optional callback
 * if configured.
 */
public abstract class SelectionTracker {

    /**
     * The completion that gets called whenever the selection changes
     */
    public Completion beginCallback;
    /**
     * The completion that gets called when the active state changes
     */
    public Completion endCallback;
    /**
     * The controller that contains the tracked items
     */
    protected PageTaskController source;
    /**
     * The selected items
     * When {@link #inverted} is {@code true}, this is the list of deselected items
     */
    protected PersistentList<Node2> selected = new PersistentList<Node2>();
    /**
     * {@code true} means the user chose to pick all deselected items.
     * This does not mean no items were selected, just that it counts everything
     * else as selected
     */
    protected boolean inverted;
    private boolean active;

    /**
     * Set the new activity state and trigger notifications
     *
     * @param state the new state
     */
    private void setActive(boolean state) {
        // Repeating the same state sends no callback, so endCallback fires only on real changes.
        if (active == state) return; // both are the same
        active = state;
        onActiveChanged(active);
    }

    /**
     * Called when the status changes
     *
     * @param active the new status
     */
    protected void onActiveChanged(boolean active) {
        if (endCallback == null) return;
        endCallback.run();
    }

    /**
     * Get the current activity level.
     * The selection is active when one item is selected
     *
     * @return true when one or more items are selected currently
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Notify the controller after the selection was cleared
     */
    protected void closeSource() {
        if (source == null) return;
        source.restart();
        source.scheduleRelease();
    }

    /**
     * Notify that something (else) happened in the context
     */
    protected void notifyBegin() {
        if (beginCallback == null) return;
        beginCallback.run();
    }

    /**
     * Check if the status changed and if that is the case, apply the change
     *
     * @return the new state
     */
    protected boolean updateActive() {
        // With an inverted selection the count depends on the source, so a new source can change
        // the active state.
        int count = countSelected();
        setActive(count > 0);
        // beginCallback fires on every update, even when the active state stays the same.
        notifyBegin();
        return active;
    }

    /**
     * Count how many elements are selected
     * Includes the case where all elements are marked as selected
     * (negative selection)
     *
     * @return the currently selected item count
     */
    public int countSelected() {
        if (!this.inverted) return selected.size();
        if (source == null) return 0;
        // Example: 10 source items with 3 deselected give 7; the max keeps the result at 0 when
        // the deselected list is longer.
        int total = source.items.size();
        return Math.max(0, total - selected.size());
    }

    /**
     * Update the page controller that is tracked
     * <em>Does nothing on recall with the same controller</em>
     * An inverted selection is converted into a list of the selected items first
     *
     * @param src a fresh {@link PageTaskController}
     */
    public void setSource(PageTaskController src) {
        if (source == src) return;
        // The inverted form is relative to the old source, so it becomes an explicit list before
        // the source is swapped.
        if (inverted) {
            // collect all selected items first
            PersistentList<Node2> temp = active ? collectSelected() : new PersistentList<Node2>();
            inverted = false;
            selected.clear();
            selected.addAllFrom(temp);
        }
        this.source = src;
    }

    /**
     * Collect all selected items from the selection cache.
     * When the all-selection is enabled, this includes all items that are part of the source
     * list
     *
     * @return the items that count as selected
     */
    public PersistentList<Node2> collectSelected() {
        PersistentList<Node2> out = new PersistentList<Node2>();
        if (source == null) return out;
        AbstractObjectList<Node2> refs = source.items;
        // query all objects from the controller
        for (Node2 ref : refs.toArray(new Node2[0])) {
            // When not inverted, listed items are included; when inverted, listed items are
            // excluded.
            if (selected.contains(ref) == !inverted) out.add(ref);
        }

        return out;
    }

    /**
     * Reset the selection state
     * This will result in selection mode turning off once completed.
     */
    public void reset() {
        // An empty, non-inverted selection is left alone, so the source is not restarted without
        // need.
        if (inverted || selected.size() > 0) {
            inverted = false;
            selected.clear();
            setActive(false);
            // closeSource runs after the state is cleared and the callback has fired.
            closeSource();
        }
    }
}
