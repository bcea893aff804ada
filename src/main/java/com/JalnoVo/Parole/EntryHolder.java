/*
 * Keeps a persistent list of BindingHolder entries for its document and calls setPersisted
 * whenever that list actually changes. Lookups and edits first fetch the document's root key
 * through treeRoot and give up when it is missing or invalid. findEntry hashes the address once
 * and scans the list. updateEntry uses findEntry to choose between removing, adding or updating an
 * entry, and commits a Records2 record for each removal and addition.
 */
package com.JalnoVo.Parole;

import annotations.FieldSpec;
import annotations.FieldSpecs;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Session;
import app.serial.StoreTag;
import app.serial.Transform;

/** Records the BindingHolder entries belonging to a Document */
public class EntryHolder extends Persistent
{
    @FieldSpecs( { @FieldSpec, @FieldSpec(3) } )
    PersistentList<BindingHolder> entries;

    public EntryHolder(Session s)
    {
        super(s, true);
        entries = new PersistentList<>();
    }

    /**
     * Yields null when this object has no document, and callers treat that as an invalid key.
     */
    private DualWrappedKey treeRoot()
    {
        Document doc = DocumentRoot.getDocument(this);
        return (doc == null ? null : doc.rootHolder.getRootKey());
    }

    void addEntry(Session.Ref<BindingHolder> update)
    {
        if (Session.isNullRef(update)) return;
        // Null and duplicate references are ignored without a persist, so each reference appears
        // at most once.
        if (entries.contains(update)) return;
        entries.addRef(update);
        setPersisted();
    }

    void removeEntry(Session.Ref<BindingHolder> update)
    {
        if (Session.isNullRef(update)) return;
        if (entries.remove(update))
            setPersisted();
    }

    PersistentList<BindingHolder> getEntries() { return entries; }

    public EntryHolder(StoreTag itemCopy)
    {
        super(itemCopy, true);
    }

    public BindingHolder findEntry(EmailAddress word)
    {
        if (word == null || !word.isValid()) return null;
        if (entries.size() < 1) return null;

        Transform rootKey = treeRoot();
        if (rootKey == null || !rootKey.isValid(false)) return null;

        int h = BindingHolder.hashTarget(word);
        for (BindingHolder binding : (Iterable<BindingHolder>) entries)
        {
            if (binding.matchesHash(h, word)) return binding;
        }

        return null;
    }

    boolean updateEntry(EmailAddress word, String text)
    {
        if (word == null || !word.isValid()) return false;

        Transform rootKey = treeRoot();
        // Edits require isValid(true), while findEntry only checks isValid(false).
        if (rootKey == null || !rootKey.isValid(true)) return false;

        BindingHolder binding = findEntry(word);

        // Null text means remove, and false is returned when there is nothing to remove. An
        // existing entry given new text is updated in place without a persist.
        if (text == null)
        {
            if (binding == null) return false;
            // remove
            entries.remove(binding);
            new Records2.Removal(binding).commit();
            setPersisted();
        } else if (binding == null)
        {
            // add
            binding = new BindingHolder(getContext(), word, text);
            entries.add(binding);
            new Records2.Addition(binding).commit();
            setPersisted();
        } else
        {
            // update
            binding.attach(word, text);
        }

        return true;
    }
}
