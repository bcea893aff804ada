/*
 * Collects three UUIDs, an optional list of TaggedKey records and a list of MimeContent entries,
 * and writeTo folds them all into a caller's byte buffer. Callers set records through setRecords
 * and add entries through addEntry before writing.
 */
package com.JalnoVo.Parole;

import java.util.UUID;

import app.util.ByteUtils;
import app.serial.StoreTag;
import app.serial.TypedList;
import app.serial.Bytes;

public class PayloadWriter
{
    TypedList<TaggedKey> records;

    int count;
    TypedList<MimeContent> entries;

    UUID ownerId;
    UUID parentId;
    UUID targetId;

    public PayloadWriter()
    {
        entries = new TypedList<>();
    }

    /**
     * This constructor leaves entries null as well as records, and the null checks in writeTo
     * handle that.
     */
    protected PayloadWriter(StoreTag tag) {}

    public void setRecords(TypedList<TaggedKey> list)
    {
        records = list;
    }

    public TypedList<TaggedKey> getRecords()
    {
        return records;
    }

    public TypedList<MimeContent> getEntries()
    {
        return entries;
    }

    void addEntry(MimeContent item)
    {
        entries.add(item);
    }

    public int writeTo(byte[] buffer, int start)
    {
        // Each call returns the offset where the next one starts, so the parent, owner and target
        // UUIDs, then the records, then the entries follow in this order. The final offset is
        // returned.
        start = ByteUtils.xorCircularFrom(Bytes.uuidToBytes(parentId), buffer, start);
        start = ByteUtils.xorCircularFrom(Bytes.uuidToBytes(ownerId), buffer, start);
        start = ByteUtils.xorCircularFrom(Bytes.uuidToBytes(targetId), buffer, start);

        if (records != null)
        {
            for (TaggedKey r : records)
            {
                start = r.writeTo(buffer, start);
            }
        }

        if (entries != null)
        {
            for (MimeContent e : entries)
            {
                start = e.writeTo(buffer, start);
            }
        }
        return start;
    }
}
