/*
 * Edits an AbstractObjectList in place until it matches a target list, one edit per Chainable
 * step. start() must be called first: it returns the first step, and each next() applies one
 * insert, remove, move or replace and returns the step to run next. The chain ends with the onDone
 * given to start, and finish drops both list references first. When the target order can't be
 * reached by moving later items forward to the cursor, copyStep replaces the whole list. changed
 * records whether any edit happened.
 */
package app.list;

import app.jobs.Chainable;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public class ListDiffer<T>{

    private Chainable onDone;
    private List<T> target;
    private int  cursor;
    private AbstractObjectList<T> source;
    boolean changed;
    private Chainable copyStep = new Chainable() {
        @Override
        public Chainable next() {
            source.clear();
            source.addAll(target);
            changed = true;
            return finish();
        }
    };

    private Chainable diffStep = new Chainable() {
        @Override
        public Chainable next() {
            T sourceItem, targetItem;
            int tSize = target.size(), sourceSize = source.size();
            // Past the end of source, the next target item is appended.
            if(cursor >= sourceSize) {
                if(cursor >= tSize) {
                    return finish();
                }
                source.add(sourceSize, target.get(cursor));
                cursor++;
                changed = true;
                return continueOrFinish( cursor >= tSize);
            }
            // Past the end of target, source items are dropped from the end one step at a time.
            if(cursor >= tSize) {
                if(cursor >= sourceSize) {
                    return finish();
                }
                source.remove(--sourceSize);
                changed = true;
                return continueOrFinish( cursor >= sourceSize);
            }
            sourceItem = source.get(cursor);
            targetItem = target.get(cursor);
            if(sourceItem == targetItem) {
                cursor++;
                return continueOrFinish(cursor >= sourceSize && cursor >= tSize);
            }
            // For items that are equal but are different objects, the target's instance replaces
            // the source's.
            if(sourceItem!=null && sourceItem.equals(targetItem)) {
                source.set(cursor++, targetItem);
                changed = true;
                return continueOrFinish( cursor >= sourceSize && cursor >= tSize);
            }
            // For example, source [A,B,C] with target [B,C]: A is removed, then B and C match by
            // identity and the cursor reaches 2, which finishes.
            if(target.indexOf(sourceItem) < 0){
                source.remove(cursor);
                changed = true;
                return diffStep;
            }
            int selectedIndex = target.indexOf(sourceItem);
            // The source item belongs at or before the cursor, whose positions already match the
            // target, so the list is rebuilt instead.
            if(selectedIndex <= cursor) {
                return copyStep;
            }
            selectedIndex = source.indexOf(targetItem);
            if(selectedIndex < 0) {
                source.add(cursor,targetItem);
            }else if(selectedIndex < cursor){
                return copyStep;
            }
            else {
                // For example, source [A,B] with target [B,A]: B moves from 1 to 0, the cursor
                // goes to 1, and A then matches.
                source.move(selectedIndex, cursor);
            }
            changed = true;
            cursor++;
            return diffStep;
        }
    };


    public Chainable start(AbstractObjectList<T> list, List<T>  changed, Chainable onDone) {
        source = list;
        target = changed;
        cursor = 0;
        this.onDone = onDone;
        return source== null || target == null ? finish() : diffStep;
    }
    private Chainable finish() {
        target = null;
        source = null;
        return onDone;
    }
    private Chainable continueOrFinish(boolean pred) {
        return pred ? finish() : diffStep;
    }
}
