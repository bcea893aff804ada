/*
 * Keeps slot entries in insertion order, each pairing a non-negative key and an offset with a kind
 * byte and a Property factory. addSlot appends entries and records each distinct key once, and
 * lookups scan every entry, calling createHydrator on each match.
 */
package app.serial;

import java.util.ArrayList;

public class SlotList{

    /**
     * Example: key 2 with offset 3 is rejected, since offset may not exceed key.
     */
    public static abstract class SlotEntry {
		public SlotEntry(int key, int offset) {
			this(key, offset, (byte) 0);
		}

		public SlotEntry(int key, int offset, byte kind) {
			if (key < 0)
				throw new IllegalArgumentException();

			if(offset > key)
				throw new IllegalArgumentException();

			this.key = key;
			this.offset = offset;
			this.kind = kind;
		}

		public final int key;

		public final int offset;

		public final byte kind;

		public abstract Property<?> createHydrator();
	}

	private ArrayList<SlotList.SlotEntry> slots;

	private ArrayList<Integer> slotKeys;

	/**
	 * First collects the tags of kind-0 entries under key whose offset is above after, dropping
	 * tag 0. It then returns, in list order, the kind-0 tags under key after that pass this
	 * filter. An empty filter returns an empty array.
	 */
	short[] findKeysAfter(int after, int key){
		// Liste der zulässigen keys
		ArrayList<Short> keyFilter= new ArrayList<Short>();
		for( SlotEntry entry : slots){
			if(entry.key == key && entry.offset > after && entry.kind == 0 ){
				short theKey= entry.createHydrator().getTag();
				if( theKey != 0){
					keyFilter.add(theKey);
				}
			}
		}
		if ( keyFilter.size() < 1)
			return new short[0];
		// alle der Definitionsposition
		ArrayList<Short> result = new ArrayList<Short>();
		for( SlotEntry entry : slots) {
			if(entry.key == after && entry.kind == 0 ){
				short theKey= entry.createHydrator().getTag();
				if( keyFilter.contains(theKey)){
					result.add(theKey);
				}
			}
		}

		short[] _result = new short[result.size()];
		for (int i=0; i < _result.length; i++)
			_result[i] = result.get(i);

		return _result;


	}



	/**
	 * @return this fluid
	 */
	public SlotList addSlot(SlotList.SlotEntry slot) {
		if (slot == null)
			throw new NullPointerException("slot");
		this.slots.add(slot);
		if (!slotKeys.contains(slot.key))
			slotKeys.add(slot.key);
		return this;
	}

	/**
	 * find all hydrators with key
	 * @param key
	 */
	public Iterable<Property<?>> slotsFor(int key, byte kind){
		// A key and kind pair with no match yields an empty list, not null.
		ArrayList<Property<?>> result = new ArrayList<Property<?>>();
		for( SlotEntry a : slots){
			if(a.key == key && a.kind== kind ){
				result.add(a.createHydrator());
			}
		}
		return result;
	}

	/**
	 * @return this fluid
	 */
	public SlotList addAll(SlotList slots) {
		// Going through addSlot keeps slotKeys in sync; a null list adds nothing.
		if (slots != null) {
			for (SlotEntry a : slots.slots)
				addSlot(a);
		}
		return this;
	}

	public boolean hasSlot(int key, byte kind) {
		for (SlotEntry a : slots)
			if (a.key == key && a.kind == kind)
				return true;
		return false;
	}

	Iterable<SlotEntry> getSlots() {
		return slots;
	}

	public SlotList() {
		slots = new ArrayList<SlotEntry>();
		slotKeys = new ArrayList<Integer>();
	}



}
