/*
 * A node carrying a FlagEntry record plus a level byte, which wraps every change with
 * notification. The record holds bit flags, a kind byte and two strings used as name and alias.
 * Setters act only when the value really differs. They then mark the owning document modified
 * through notifyChanged and call invalidate. Name, alias and record changes also call fireUpdate.
 * Readers go through getRecordOrDefault, so a missing record reads as EMPTY_RECORD instead of
 * causing a null dereference.
 */
package com.JalnoVo.Parole;

import app.serial.StoreTag;
import annotations.HydrateLevel;
import annotations.HydrateOptions;
import app.util.StringUtils;

@HydrateOptions(level = HydrateLevel.Values, uses = 2)
public class RecordProxy extends ReferenceNode {
    /**
     * One shared instance for every proxy without a record; changing it would affect all of them.
     */
    protected static final FlagEntry EMPTY_RECORD;
    /**
     * Set to 2 by both node constructors; getItemLabel compares owners' levels against 4.
     */
    byte level;
    FlagEntry record;

    protected RecordProxy(Node2 node) {
        super(node);
        this.level = 2;
        this.record = new FlagEntry();
    }

    protected static RecordProxy create(Node2 node) {
        if (node == null) {
            return null;
        } else {
            return new RecordProxy(node);
        }
    }

    /**
     * Invalidates before notifying, the reverse of setLevel and setName; it returns its argument
     * so callers can pass the change result through.
     */
    private boolean notifyIfChanged(boolean changed) {
        if (changed) {
            this.invalidate();
            this.notifyChanged();
        }

        return changed;
    }

    /**
     * Falls back to getLabel when there is no record or the record's display name is null or
     * empty.
     */
    private String getDisplayName() {
        FlagEntry record = this.getRecord();
        String name = record == null ? null : record.getDisplayName();
        return StringUtils.isEmpty(name) ? this.getLabel() : name;
    }

    public void setLevel(byte level) {
        if (this.level != level) {
            this.level = level;
            this.notifyChanged();
            this.invalidate();
        }
    }

    /**
     * Writes record.second, which getName reads back. Nothing happens when there is no record or
     * the name is equal by a null-safe comparison, so null to null is not a change.
     */
    public void setName(String name) {
        FlagEntry record = this.getRecord();
        if (record != null) {
            if (!StringUtils.equalsNullSafe(record.second, name)) {
                record.second = name;
                this.notifyChanged();
                this.invalidate();
                this.onRecordChanged();
                this.fireUpdate();
            }
        }
    }

    /**
     * Same pattern as setName but on record.first, the field getAlias reads.
     */
    public void setAlias(String alias) {
        FlagEntry record = this.getRecord();
        if (record != null) {
            if (!StringUtils.equalsNullSafe(record.first, alias)) {
                record.first = alias;
                this.notifyChanged();
                this.invalidate();
                this.onRecordChanged();
                this.fireUpdate();
            }
        }
    }

    protected FlagEntry getRecord() {
        return this.record;
    }

    public String getName() {
        return this.getRecordOrDefault().second;
    }

    public String getAlias() {
        return this.getRecordOrDefault().first;
    }

    public byte getLevel() {
        return this.level;
    }

    public final FlagEntry getRecordOrDefault() {
        FlagEntry record = this.getRecord();
        return record == null ? EMPTY_RECORD : record;
    }

    public byte getStatus() {
        return this.getRecordOrDefault().getKind();
    }

    /**
     * Equivalent to hasFlag((short) 128); with no record it tests EMPTY_RECORD.
     */
    public boolean hasFlagSet() {
        return this.getRecordOrDefault().hasBits((short) 128);
    }

    /**
     * Silently does nothing when the proxy has no document.
     */
    protected void notifyChanged() {
        Document document = this.getDocument();
        if (document != null) {
            document.notifyModified();
        }

    }

    public boolean hasFlag(short flag) {
        return this.getRecordOrDefault().hasBits(flag);
    }

    static {
        EMPTY_RECORD = new FlagEntry();
    }

    protected RecordProxy(Node2 node, SeatPosition seat) {
        super(node, seat);
        this.level = 2;
        this.record = new FlagEntry();
    }

    /**
     * Returns whether the record changed, and false when there is no record; notification happens
     * only on a real change.
     */
    public boolean setFlag(short bits, boolean flag) {
        FlagEntry record = this.getRecord();
        if (record == null) {
            return false;
        } else {
            boolean changed = record.setBitsFlag(bits, flag);
            this.notifyIfChanged(changed);
            return changed;
        }
    }

    public boolean clearFlag(short flag) {
        FlagEntry record = this.getRecord();
        if (record == null) {
            return false;
        } else {
            boolean changed = record.clearBits(flag);
            this.notifyIfChanged(changed);
            return changed;
        }
    }

    public boolean addFlag(short flag) {
        FlagEntry record = this.getRecord();
        if (record == null) {
            return false;
        } else {
            boolean changed = record.addBits(flag);
            this.notifyIfChanged(changed);
            return changed;
        }
    }

    /**
     * Sets neither level nor record, so they start at 0 and null; getRecordOrDefault covers the
     * null record for readers.
     */
    protected RecordProxy(StoreTag tag) {
        super(tag);
    }

    @Override
    protected String getItemLabel(PropertyList.PropertyEntry item) {
        if (!(item instanceof SyncedEntryList.ItemEntry)) {
            return this.getDisplayName();
        } else {
            RecordProxy owner = ((SyncedEntryList.ItemEntry) item).getGroup().getOwner();
            if (owner != null && owner.getLevel() >= 4) {
                return super.getItemLabel(item);
            } else {
                return this.getDisplayName();
            }
        }
    }

    public boolean removeFlag(short flag) {
        FlagEntry record = this.getRecord();
        if (record == null) {
            return false;
        } else {
            boolean changed = record.clearBits(flag);
            this.notifyIfChanged(changed);
            return changed;
        }
    }

    /**
     * Marks the node modified only when setKind reports a change; unlike the flag setters, it
     * neither invalidates nor calls notifyChanged.
     */
    public void applyStatus(byte status) {
        FlagEntry record = this.getRecord();
        if (record != null) {
            if (record.setKind(status)) {
                this.markModified();
            }
        }
    }

    /**
     * Keeps the current record when the new one is null or matchesStrict it; returns true only
     * when a replacement happened.
     */
    public boolean setRecord(FlagEntry newRecord) {
        if (newRecord == null) {
            return false;
        } else if (this.record.matchesStrict(newRecord)) {
            return false;
        } else {
            this.record = newRecord;
            this.notifyChanged();
            this.invalidate();
            this.fireUpdate();
            return true;
        }
    }

    /**
     * Empty hook that setName and setAlias call after a change; subclasses can override it.
     */
    protected void onRecordChanged() {
    }
}
