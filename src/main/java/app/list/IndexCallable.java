/*
 * Finds the entries position of the entry that tracks a given source position. It returns -1
 * beyond count() and the entry's position if one is attached. Otherwise it posts an IndexUpdater
 * and returns the current entries size, which is where attachEntry appends.
 */
package app.list;

import app.callback.Supplier;

class IndexCallable implements Supplier<Integer>
{
    final ObservableList list;
    final int index;
    IndexCallable(ObservableList list, int index)
    {
        this.list = list;
        this.index = index;
    }

    @Override
    public Integer get() {
        int size = list.count();
        if(index >= size)
        {
            return -1;
        }
        size = list.entries.size();
        for(int i=0;i<size;i++) {
            ObservableList.ListEntry listEntry = (ObservableList.ListEntry) list.entries.get(i);
            if(listEntry.index == index){
                return i;
            }
        }
        list.executor.post(new IndexUpdater(this));
        return size;
    }
}
