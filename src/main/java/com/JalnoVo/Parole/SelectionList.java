/*
 * An ObjectList of Node2 that moves an item between indexes and checks single entries for unread
 * state. Each operation is wrapped in a Completion and handed to the base list's execute or
 * executeRead. The helper objects carry both the inputs and the result across that call.
 */
package com.JalnoVo.Parole;

import app.callback.Completion;
import app.serial.ObjectList;

public class SelectionList extends ObjectList<Node2>{

    private class RangeMove {
        int from;
        int to;
        boolean wrapped;
        Node2 first;
        Node2 second;
        boolean moved;

        public RangeMove (int x,int y,boolean b) {
            from=x;
            to=y;
            wrapped=b;
        }

        private boolean computeRange () {
            int last=size() - 1;
            int target=to;
            // A target at or past the last index forces wrapped on, and one at or below zero
            // forces it off, overriding the caller's flag.
            if(target >= last) {
                wrapped=true;
                target=last;
            }
            else
                if(target <= 0) {
                    wrapped=false;
                    target=0;
                }
            if(wrapped && from >= to) {
                target--;
            }
            // A non-wrapping forward move aims one past the target. For example, with five items,
            // from 1 and to 3 give endIndex 4, so item 1 is moved relative to item 4.
            int endIndex=!wrapped && from <= to ? target + 1 : target;
            endIndex=Math.max(0,Math.min(endIndex,last));
            int startIndex=Math.max(0,Math.min(from,last));
            // Equal ends mean there is nothing to move, and this counts as moved. An empty list
            // ends here too: last is -1 and both indexes clamp to 0.
            if(endIndex == startIndex) {
                moved=true;
                return false;
            }
            first=SelectionList.this.getItem(startIndex);
            if(first == null) {
                return false;
            }
            second=SelectionList.this.getItem(endIndex);
            return second != null;
        }

        public void moveForward () {
            if(computeRange()) {
                moved=first.moveTo(second,!wrapped);
            }
        }

        public void moveBackward () {
            if(computeRange()) {
                // This direction calls swapTo where moveForward calls moveTo; both receive the
                // inverse of wrapped.
                moved=first.swapTo(second,!wrapped);
            }
        }
    }

    @Override
    public void moveBackward (int from,int to,boolean wrapped) {
        RangeMove range=new RangeMove(from,to,wrapped);
        super.execute( new Completion(){

            @Override
            public void run () {
                range.moveBackward();
            }
        });
    }

    @Override
    public boolean moveForward (int from,int to,boolean wrapped) {
        RangeMove range=new RangeMove(from,to,wrapped);
        super.execute( new Completion(){

            @Override
            public void run () {
                range.moveForward();
            }
        });
        // Returns moved as it stands once execute returns, so it shows the outcome only if the
        // completion has run by then.
        return range.moved;
    }

    private class UnreadProbe {
        private boolean found;
        private int index;

        public UnreadProbe (int i) {
            index=i;
        }

        public boolean hasUnread () {
            SelectionList.this.executeRead( new Completion(){

                @Override
                public void run () {
                    Node2 itm=SelectionList.this.getItem(index);
                    if(itm == null) {
                        return;
                    }
                    // Only an existing item that is neither visited nor already read sets found.
                    if(itm.isVisited() || !itm.isUnread()) {
                        return;
                    }
                    found=true;
                }
            });
            return found;
        }
    }

    @Override
    public boolean hasUnread (int i) {
        return (new UnreadProbe(i)).hasUnread();
    }
}
