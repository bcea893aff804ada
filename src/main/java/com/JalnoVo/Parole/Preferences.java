/*
 * Holds lazily loaded name, address and data values plus a byte carrying two flags, lock and hide.
 * Each change made through setFlags marks the object changed and posts a Records2.Change.
 */
package com.JalnoVo.Parole;

import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.StoreTag;

public class Preferences extends Persistent {

	LazyValue<String> name;
	LazyValue<String> address;
	LazyValue<byte[]> data;
	byte flags3 = 0;

	protected Preferences(StoreTag marker) { super(marker, true); }

	public String getAddress() { return LazyValue.valueOrNull(address); }
	public String getName() { return LazyValue.valueOrNull(name); }
	public byte getFlags() { return flags3; }
	public boolean isLocked() { return hasFlag(M_LOCK); }
	public boolean isHidden() { return hasFlag(M_HIDE); }

	public void setHidden(boolean h) { updateFlag(M_HIDE, h); }
	public void setLocked(boolean h) { updateFlag(M_LOCK, h); }

	private static final byte M_LOCK = 1; // 0x01
	private static final byte M_HIDE = 2; // 0x02
	private boolean hasFlag(byte mask) { return (flags3 & mask) == mask; }
	void setFlags(byte value) {
		if (value == flags3) return;
		// Only bits 1 and 2 survive the mask.
		flags3 = (byte) (value & (M_LOCK | M_HIDE));
		markChanged();
		new Records2.Change(this).post();
	}
	private void updateFlag(byte mask, boolean value) {
		if (value == hasFlag(mask)) return;
		// Setting ORs the mask in. Clearing ANDs with 255 minus the mask: mask 2 gives 253, so
		// flags 3 become 1 and the lock bit stays set.
		if (value) { setFlags((byte) (mask | flags3)); }
		else { setFlags((byte) ((255 - mask) & flags3)); }
	}
}
