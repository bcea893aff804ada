package com.JalnoVo.Parole;

import app.serial.Filter;
import app.serial.LazyValue;
import app.serial.StoreTag;
import annotations.HydrateLevel;
import annotations.HydrateOptions;

@HydrateOptions(level = HydrateLevel.Values, uses = 2)
public class ViewCache extends RecordProxy {

    public ViewCache(Node2 parent) {
        super(parent);
        initStore(null);
    }

    ViewCache(Node2 parent, SeatPosition pos, FlagEntry record) {
        super(parent, pos);
        initStore(record);
    }

    /**
     * A null record is replaced by an empty FlagEntry, so the store never holds null.
     */
    private void initStore(FlagEntry record) {
        if (record == null) record = new FlagEntry();
        Filter crypter = this.getDocument().getFilter(false);
        this.store = new LazyValue<FlagEntry>(crypter, record);
    }

    @Override
    protected FlagEntry getRecord() {
        return this.store.tryGet();
    }

    /**
     * This returns false and changes nothing when the record is null, when the filter is not open,
     * or when the stored record already matches strictly. Only a real change fires notify, refresh
     * and touch.
     */
    @Override
    public boolean setRecord(FlagEntry newRecord) {
        if (newRecord == null) return false;
        Filter crypter = this.store.getCrypter();
        if (!crypter.isOpen(true)) return false;
        FlagEntry record = this.store.tryGet();
        if (record.matchesStrict(newRecord)) return false;
        this.store.set(newRecord);
        this.notifyChanged();
        this.refreshViews();
        this.touch();
        return true;
    }

    @Override
    protected boolean rebindFilter(Filter crypter) {
        return this.store.rebind(crypter);
    }

    /**
     * When the document has no filter, this builds a plain RecordProxy instead of a ViewCache. It
     * returns null when there is no parent or no document.
     */
    public static RecordProxy create2(Node2 parent) {
        if (parent == null) return null;
        Document doc = parent.getDocument();
        if (doc == null) return null;
        Filter crypter = doc.getFilter(false);
        if (crypter == null) return RecordProxy.create(parent);
        return new ViewCache(parent);
    }

    @Override
    protected void onRecordChanged() {
        // The store is rebound after the base handling, so it follows any filter change on the
        // document. It is left as is when there is no filter.
        super.onRecordChanged();
        // rebind the store to the document's current filter
        Document doc = this.getDocument();
        if (doc == null) return;
        Filter crypter = doc.getFilter(false);
        if (crypter != null) this.store.rebind(crypter);
    }

    protected ViewCache(StoreTag o) {
        super(o);
    }

    public ViewCache(Node2 parent, FlagEntry record) {
        super(parent);
        initStore(record);
    }

    LazyValue<FlagEntry> store;
}
