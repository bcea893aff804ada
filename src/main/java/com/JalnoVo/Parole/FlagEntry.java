/*
 * Holds two strings, a byte kind and a 16-bit flag word, with helpers to test, set and clear flag
 * bits and to compare entries. Each mutator returns true only when the stored value actually
 * changes, so callers can use the result to decide whether anything needs saving. Entries compare
 * either strictly, on every field, or loosely, ignoring some flag bits. writeTo mixes all four
 * fields into a byte buffer.
 */
package com.JalnoVo.Parole;

import annotations.HydrateLevel;
import annotations.HydrateOptions;
import annotations.Versioned;
import app.serial.Bytes;
import app.serial.StoreTag;
import app.util.ByteUtils;
import app.util.StringUtils;

@HydrateOptions(uses = 2, level = HydrateLevel.All)
@Versioned
public class FlagEntry {
   /**
    * Flag word. The default constructor starts it at 263, while the StoreTag constructor leaves it
    * at 0.
    */
   short bits;

   String first, second;
   byte   kind;

   public FlagEntry() {
      bits = 263;
   }

   /**
    * Performs the same test as hasMask, but takes a short mask. It is true if any masked bit is
    * set; for example, bits 263 with mask 6 gives 6, so true.
    */
   public boolean hasBits(short mask) {
      return (mask & bits) != 0;
   }

   protected FlagEntry(StoreTag tag) {
   }

   /**
    * Prefers first and falls back to second when first is empty; getFirstOrSecond prefers them the
    * other way round.
    */
   public String getDisplayName() {
      return StringUtils.isEmpty(first) ? second : first;
   }

   public byte getKind() {
      return kind;
   }

   public String getSecond() {
      return second;
   }

   public boolean addBits(short b) {
      // Example: bits 263 with b = 4 gives 263 again, so nothing changes and false is returned.
      short tmp = (short) (bits | b);
      if (tmp == bits) return false;

      bits = tmp;
      return true;
   }

   public boolean setBits(short b) {
      if (bits == b) return false;
      bits = b;
      return true;
   }

   public boolean hasMask(int mask) {
      return (mask & bits) != 0;
   }

   /**
    * Compares first, second and kind exactly, then only the flag bits under mask 0xf3f, which
    * leaves out 64, 128 and everything from 4096 up. So 263 and 391 (263 plus 128) match loosely
    * but not strictly.
    */
   public boolean matchesLoose(FlagEntry e) {
      if (e == null) return false;

      if (!StringUtils.equalsNullSafe(first, e.first)) return false;

      if (!StringUtils.equalsNullSafe(second, e.second)) return false;

      if (kind != e.kind) return false;

      // Only some bits.
      return ((bits & 0xf3f) == (e.bits & 0xf3f));
   }

   public FlagEntry(FlagEntry e) {
      this();
      // A null source keeps the defaults set by this(), including bits 263.
      if (e == null) return;
      first = e.first;
      second = e.second;
      bits = e.bits;
      kind = e.kind;
   }

   public boolean clearBits(short b) {
      // Example: clearing 128 from 263 leaves 263, since that bit is not set, so false is
      // returned.
      short tmp = (short) (bits & ~b);
      if (tmp == bits) return false;

      bits = tmp;
      return true;
   }

   public String getFirstOrSecond() {
      return StringUtils.isEmpty(second) ? first : second;
   }

   public String getFirst() {
      return first;
   }

   public boolean setBitsFlag(short b, boolean enable) {
      return enable ? addBits(b) : clearBits(b);
   }

   /**
    * Sets or clears the lock bit (128).
    */
   public boolean setBits(boolean locked) {
      return setBitsFlag((short) 128, locked);
   }

   public short getBits() {
      return bits;
   }

   public boolean setKind(byte k) {
      if (kind == k) return false;

      kind = k;
      return true;
   }

   /**
    * Does not chain to the default constructor, so bits is exactly the value passed in.
    */
   public FlagEntry(String first, String second, short bits, byte kind) {
      this.bits = bits;
      this.first = first;
      this.second = second;
      this.kind = kind;
   }

   public boolean matchesStrict(FlagEntry e) {
      if (e == null) return false;

      if (!StringUtils.equalsNullSafe(first, e.first)) return false;

      if (!StringUtils.equalsNullSafe(second, e.second)) return false;

      if (kind != e.kind) return false;

      return (bits == e.bits);
   }

   public FlagEntry(String first, String second, short bits) {
      this(first, second, bits, (byte)0);
   }

   public int writeTo(byte[] out,int offset) {
      int outOffset = offset;

      // Each field is converted to bytes and passed to ByteUtils.xorCircularFrom. Each call starts
      // at the offset the previous call returned, and the final offset goes back to the caller.
      outOffset = ByteUtils.xorCircularFrom(Bytes.stringToBytes(first), out, outOffset);
      outOffset = ByteUtils.xorCircularFrom(Bytes.stringToBytes(second), out, outOffset);
      outOffset = ByteUtils.xorCircularFrom(Bytes.shortToBytes(bits), out, outOffset);
      outOffset = ByteUtils.xorCircularFrom(new byte[] { kind }, out, outOffset);

      return outOffset;
   }
}
