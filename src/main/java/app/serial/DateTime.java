/*
 * DateTime is a millisecond instant paired with a 16-bit zone code, which holds the UTC offset in
 * minutes shifted left by one with a DST flag in the low bit. now() shares two static fields
 * across calls: the cached zone code of the default zone and a time until which that code stays
 * valid. When the current time passes that limit, the code and the limit are recomputed.
 * DateTimeAdapter writes the zone code, then the millis, and uses a zone code of -1 as the null
 * marker. equals, hashCode and equalsValue compare both fields, while sameInstant, compareTo,
 * COMPARATOR and areEqual look only at millis.
 */
package app.serial;

import java.util.Calendar;
import java.util.Comparator;
import java.util.TimeZone;

/**
 * Millisecond timestamp with an encoded time-zone offset
 */
public class DateTime implements Cloneable, Comparable<DateTime> {

    public static final DateTime EPOCH    = new DateTime(0, (short) 0);
    public static final DateTime FOREVER  = new DateTime(Long.MAX_VALUE, (short) 0);
    /**
     * Long.MIN_VALUE makes the first now() call compute the zone code.
     */
    private static       long    zoneValidUntil = Long.MIN_VALUE;

    /**
     * An adjustment added to the system clock by currentMillis()
     */
    public static long clockOffset;
    /**
     * This holds a real value only after now() has run once.
     */
    private static short cachedZoneCode;

    private long  millis;
    private short zoneCode;


    private DateTime(long millis, short zoneCode) {
        this.millis = millis;
        this.zoneCode = zoneCode;
    }

    static class DateTimeAdapter extends Property<DateTime> {
        public DateTimeAdapter() {
            setMode(FieldKind.VALUE);
            setValueType(DateTime.class);
        }

        @Override
        public void writeValue(ByteWriter out, DateTime dt) {
            if (dt == null) {
                // Only the short is written for null, so decodeValue returns null without reading
                // a long.
                out.writeShort((short) -1);
            } else {
                out.writeShort(dt.zoneCode);
                out.writeLong(dt.millis);
            }
        }

        @Override
        protected DateTime decodeValue(BinaryReader in) {
            short  zc = in.readShort();
            if (zc == -1) return null;
            DateTime dt = new DateTime(in.options);
            dt.zoneCode = zc;
            dt.millis = in.readLong();
            return dt;
        }

        @Override
        protected void readInto(BinaryReader buffer, DateTime instance) {
        }

    }

    private static short zoneCodeAt(TimeZone zone, long time) {
        int offset = zone.getOffset(time);
        int rawOffset = zone.getRawOffset();
        // DST is taken as on whenever the offset at that time differs from the zone's raw offset.
        boolean dstOn= rawOffset!=offset;
        return encodeZone(offset, dstOn);
    }

    public static DateTime ofMillis(long time) {
        // Negative inputs are clamped to the epoch.
        if (time < 0) time = 0;
        return new DateTime(time, (short) 0);
    }

    public static DateTime now() {
        long now = currentMillis();
        if (now > zoneValidUntil) {
            java.util.TimeZone tz     = TimeZone.getDefault();
            final int      period = tz.getOffset(now);
            // search for the boundary
            cachedZoneCode = zoneCodeAt(tz, now);
            // The step halves while the offset at now+inc differs from the current one, e.g. a
            // change 30 hours ahead gives 48h, then 24h. If the step reaches 0, the limit equals
            // now and the next call recomputes.
            long inc = 172800000; // two days

            while (inc > 0) {
                if (tz.getOffset(now + inc) != period) {
                    inc /= 2;
                } else {
                    break;
                }
            }
            zoneValidUntil = now + inc;
        }
        return new DateTime(now, cachedZoneCode);
    }

    public static long currentMillis() {
        return System.currentTimeMillis() + clockOffset;
    }

    /**
     * Returns a Calendar set to this instant
     */
    public Calendar toCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    public boolean isEpoch() {
        // A 0 instant with a non-zero zone code is not the epoch.
        return millis == 0 && zoneCode == 0;
    }

    public static boolean isNullOrEpoch(DateTime b) {
        return b == null || b.isEpoch();
    }

    public static boolean isForever(DateTime b) {
        // FOREVER matches only with a zone code of 0 as well.
        return b != null && FOREVER.equalsValue(b);
    }

    public boolean sameInstant(DateTime date) {
        return date != null && millis == date.millis;
    }

    public boolean isBefore(DateTime date) {
        // date must be non-null; unlike sameInstant there is no null check.
        return this.millis < date.millis;
    }

    public boolean isAfter(DateTime date) {
        return this.millis > date.millis;
    }

    public long elapsedMillis() {
        return currentMillis() - this.millis;
    }

    public DateTime plusMillis(long millis) {
        // The sum is floored at 0 and the zone code is kept.
        return new DateTime(Math.max(this.millis + millis, 0), zoneCode);
    }

    public long getMillis() {
        return millis;
    }

    @Override
    public int compareTo(DateTime date) {
        // null orders below every DateTime.
        if (date == null) return 1;
        return this.millis > date.millis ? 1 : (this.millis < date.millis ? -1 : 0);
    }

    public DateTime copy() {
        return new DateTime(millis, zoneCode);
    }

    public static Comparator<DateTime> COMPARATOR = new Comparator<DateTime>() {
        @Override
        public int compare(DateTime d1, DateTime d2) {
            // null counts as millis 0 here, so it orders equal to EPOCH.
            long cmp = (d1 == null ? 0 : d1.millis) - (d2 == null ? 0 : d2.millis);
            // millis is 64-bit
            return cmp < 0 ? -1 : (cmp > 0 ? 1 : 0);
        }
    };

    @Override
    public boolean equals(Object o) {
        return (o instanceof DateTime) && ((DateTime) o).equalsValue(this);
    }

    @Override
    public int hashCode() {
        return 31 * (int) (millis ^ (millis >>> 32)) + zoneCode;
    }

    public boolean equalsValue(DateTime v) {
        return v != null && v.millis == millis && v.zoneCode == zoneCode;
    }

    public static boolean areEqual(DateTime a, DateTime b) {
        // null and epoch count as equal to each other; otherwise only the instant matters and zone
        // codes are ignored.
        if (DateTime.isNullOrEpoch(a)) return DateTime.isNullOrEpoch(b);
        if (DateTime.isNullOrEpoch(b)) return false;
        return a.sameInstant(b);
    }

    // Zone offset in minutes, shifted left by one, with the DST flag in the low bit
    private static short encodeZone(int zoneMillis, boolean dst) {
        // Worked example: 7200000 ms with DST is 120 minutes, and (120 << 1) | 1 gives 241.
        return (short) (((zoneMillis / 60000) << 1) | (dst ? 1 : 0));
    }

    private static long zoneOffsetMillis(short zoneCode) {
        // The arithmetic shift drops the DST bit and keeps the sign, e.g. 241 >> 1 = 120, which
        // gives 7200000 ms.
        return (zoneCode >> 1) * 60000L;
    }

    public int toDays() {
        // The day index is local to the stored offset, e.g. 82800000 + 7200000 = 90000000, and
        // dividing by 86400000 gives day 1.
        long time = this.millis + zoneOffsetMillis(zoneCode);
        return (int) (time / 86400000);
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Both fields stay 0 here; decodeValue sets them.
     */
    DateTime(StoreTag args) {
    }
}
