package com.JalnoVo.Parole.Android.Tools;

import app.serial.PersistentList;

import com.JalnoVo.Parole.Node2;
import com.JalnoVo.Parole.PageTaskController;

import java.util.ArrayList;

/**
 * A specialized tracker for selections that have multiple levels of selection
 * The tracker is not responsible to display anything for the selection, it just manages the items.
 * <p>
 * The main feature is assigning levels to selection elements and collecting them by level
 */
public class LevelSelectionTracker extends SelectionTracker {

    // the levels that are associated with objects in the main selected list
    private ArrayList<Integer> levels = new ArrayList<Integer>();
    // the last positive level that was applied, used by applyPending
    private int pendingLevel = 0;

    /**
     * Helper function to add, remove or change a selection and its level
     *
     * @param item    the item to add or remove
     * @param newVal  the level to use, zero for removing
     * @return {@code true} when an item was added or its level changed
     */
    private boolean applyLevel(Node2 item, int newVal) {
        if (item == null) return false;
        // A removal (zero) keeps the last positive level, so applyPending can reuse it later.
        pendingLevel = (newVal > 0) ? newVal : pendingLevel; // update the default, just in case
        // search for the item
        int pos = selected.indexOf(item);
        if (newVal == 0) { // checked for deletion
            if (pos < 0) return false; // not part of the set
            // go remove it
            selected.removeRefAt(pos);
            // levels runs parallel to selected by index, so every removal or insert must touch
            // both lists at the same position.
            levels.remove(pos);
            updateActive();
            // A removal returns false even though the selection changed.
            return false;
        }
        if (pos < 0) {
            selected.add(item);
            levels.add(newVal);
            updateActive();
            return true;
        }
        // update existing selection
        if (levels.get(pos) == newVal) return false;
        levels.set(pos, newVal);
        // A level change keeps the item count, so only the begin callback fires and the active
        // state is not rechecked.
        notifyBegin();
        return true;
    }

    /**
     * Reset the selection and also the list of levels
     */
    @Override
    public void reset() {
        // levels must be cleared together with selected so the parallel indices stay aligned.
        levels.clear();
        super.reset();
    }

    /**
     * Count objects per level that are currently in the selection
     *
     * @param first the lowest level tracked
     * @param last  the highest level tracked
     * @return an array whose index is {@code level - first} with the count of selected objects in this
     * selection. May return an empty array when the parameters are invalid
     */
    public int[] countPerLevel(int first, int last) {
        // Example: first 1 and last 3 give three cells for levels 1, 2 and 3.
        final int cells = last - first + 1; // inclusive counting
        if (cells <= 0) return new int[0];
        int[] out = new int[cells];
        if (this.source == null) return out; // can't make counts
        // count levels by travelling the item list of the source
        Node2[] all = source.items.toArray(new Node2[0]);
        for (Node2 item : all) {
            int baseLevel = getLevel(item);
            // Unselected items have level 0, so they are counted only when first is 0 or less.
            if (baseLevel >= first && baseLevel <= last) out[baseLevel - first]++;
        }
        return out;
    }

    /**
     * Get the default level for selections
     *
     * @return the level the tracker has stored for new items to get selected
     */
    public int getPendingLevel() {
        return pendingLevel;
    }

    /**
     * Fetch the stored level for an item
     *
     * @param item the object to check
     * @return zero if it is not in the selection, or the stored value
     */
    public int getLevel(Node2 item) {
        if (item == null) return 0;
        // search for the item
        int pos = selected.indexOf(item);
        if (pos < 0) return 0;
        return levels.get(pos);
    }

    /**
     * Assign a level to a selected item (using the lower-level function)
     *
     * @param item  the item to update
     * @param level the new level, zero removes the item
     */
    public void setLevel(Node2 item, int level) {
        applyLevel(item, level);
    }

    /**
     * Count all selected objects that have the given level
     *
     * @param level the level to search for
     * @return how many items are included at this level
     */
    public int countLevel(int level) {
        int count = 0;
        // Unlike countPerLevel, this counts from the stored list, including items no longer in the
        // source.
        for (int itemLevel : levels) {
            if (level == itemLevel) count++;
        }
        return count;
    }

    /**
     * Instruct the tracker to move all selected items at the given level into a
     * new level, if such items exists.
     *
     * @param base   the level that currently gets converted
     * @param newVal the level that these will get shifted to
     * @return {@code true} when at least one item was modified
     */
    public boolean moveLevel(int base, int newVal) {
        // A newVal of zero removes the matching items from the selection.
        if (source == null || base == newVal) return false;
        boolean change = false;
        // walk the items in the order of the source
        Node2[] all = source.items.toArray(new Node2[0]);
        for (Node2 item : all) {
            int baseLevel = getLevel(item);
            if (base != baseLevel) continue;
            setLevel(item, newVal);
            change = true;
        }
        return change;
    }

    /**
     * Force the tracker to select the given item if the tracker is active
     *
     * @param item the item to apply the pending level to
     * @return {@code true} when the selection changed
     */
    public boolean applyPending(Node2 item) {
        if (!isActive()) return false;
        // Stays 0 until some positive level has been applied, so nothing is selected before that.
        if (pendingLevel <= 0) return false;
        return applyLevel(item, pendingLevel);
    }

    /**
     * Create an associated set of individual item lists that are grouped
     * by their selected level
     *
     * @param first all values less than this will get ignored
     * @param last  all values greater than this will get ignored
     * @return a list that has one object per level, starting with {@code first}.
     * These are still associated with their source in {@link #source}
     */
    public ArrayList<PersistentList<Node2>> groupByLevel(int first, int last) {
        ArrayList<PersistentList<Node2>> out = new ArrayList<PersistentList<Node2>>();
        final int cells = last - first + 1; // inclusive counting
        if (cells <= 0) return out;
        // make sure each cell has a list attached
        for (int i = 0; i < cells; i++) {
            out.add(new PersistentList<Node2>());
        }
        if (source == null) return out;
        // collect by traveling the source item list
        Node2[] all = source.items.toArray(new Node2[0]);
        for (Node2 item : all) {
            int baseLevel = getLevel(item);
            if (baseLevel < first || baseLevel > last) continue; // not in range
            // Each item goes into the list for its level, in source order.
            out.get(baseLevel - first).add(item);
        }
        return out;
    }
}
