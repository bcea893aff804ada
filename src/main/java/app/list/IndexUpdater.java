/*
 * Posted by IndexCallable to attach an entry for the callable's index through attachEntry on the
 * callable's list.
 */
package app.list;

import app.callback.Completion;

class IndexUpdater implements Completion
{
    final IndexCallable callable;
    IndexUpdater(IndexCallable callable)
    {
        this.callable = callable;
    }
    @Override
    public void  run() {
        callable.list.attachEntry(callable.index);
    }
}
