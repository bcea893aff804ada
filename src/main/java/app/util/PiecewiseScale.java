/*
 * Maps a ratio between 0 and 1 onto values spread across several units, and maps values back to
 * ratios. The constructor flattens every unit's boundary multiples into one ordered list, and
 * links each boundary to the next so the resulting segment covers an equal share of the ratio
 * range and the values from its own base up to the next base. toMeasurement picks a segment by
 * ratio and interpolates linearly, toValue finds the segment by value and inverts the same line,
 * and Measurement formats the scaled value in its unit.
 */
package app.util;

import android.util.Log;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.util.ArrayList;

public class PiecewiseScale {
    /**
     * Holds n-1 linked segments for n boundaries; the final boundary only supplies the upper value
     * of the one before it.
     */
    private Segment[] segments;
    private Segment last;
    private Segment first;
    private Unit[] units;
    private DecimalFormat integerFormat;
    private DecimalFormat decimalFormat;
    private final static FieldPosition POSITION = new FieldPosition(0);

    public class Unit {
        public final String name;
        public final int multiplier;
        public Unit(String name, int multiplier) {
            if (multiplier <= 0.0f) throw new IllegalArgumentException();
            this.name = name;
            this.multiplier = multiplier;
        }
    }

    private class Segment {
        public Unit unit;
        public int base;
        public int upper;
        private float span;
        private float step;
        private float startRatio;
        public Segment(Unit unit, int multiples) {
            if (multiples <= 0.0f) throw new IllegalArgumentException();
            this.unit = unit;
            // The boundary value is multiples times the unit multiplier, e.g. 2 of a unit with
            // multiplier 1000 gives 2000.
            this.base = multiples * unit.multiplier;
        }

        /**
         * Valid only after link has set span, step and startRatio; maps this segment's share of
         * the ratio range linearly onto base..upper.
         */
        private float interpolate(float ratio) {
            float segRatio = ratio - startRatio;
            return ((segRatio / step) * span) + base;
        }

        public Measurement toMeasurement(float ratio) {
            return new Measurement(ratio, interpolate(ratio), unit);
        }

        public Measurement toValue(float ratio) {
            // Inverse of interpolate: the argument is a value, and the result holds the ratio that
            // produces it; with base 10, span 990, step 0.5 and startRatio 0.5, value 505 gives
            // (495 / 990) * 0.5 + 0.5 = 0.75.
            float vRatio = (ratio - base);
            vRatio /= span;
            vRatio *= step;
            vRatio += startRatio;
            return new Measurement(vRatio, ratio, unit);
        }

        public float reflect(float ratio) {
            // With base 1, span 9, step 0.5 and startRatio 0, reflect(0.25) is 2 - ((-0.25 / 0.5)
            // * 9 + 1) / 1 = 5.5.
            return 2.0f - (interpolate(-ratio) / base);
        }

        public void link(Segment segment, int index, int count) {
            upper = segment.base;
            span = upper - base;
            // Each of the count segments gets an equal ratio share; index 1 of 2 starts at 0.5.
            step = 1.0f / count;
            startRatio = step * index;
        }
    }

    public class Measurement {
        public final float value;
        public final float scaled;
        public final Unit unit;
        public Measurement(float value, float scaled, Unit unit) {
            this.value = value;
            this.scaled = scaled;
            this.unit = unit;
        }

        @Override
        public String toString() {
            // Values under 10 in magnitude get one decimal, dropped when it rounds to zero: 2.04
            // rounds to 20 tenths and prints "2", 2.36 to 24 tenths and prints "2.4"; larger
            // values print as integers.
            float n = scaled / unit.multiplier;
            StringBuffer output = new StringBuffer();
            if(n < 10.0f && n > -10.0f) {
                float wn = Math.round(n * 10.0f);
                if(wn % 10.0f == 0.0f) {
                    getIntegerFormat().format(wn / 10.0f, output, POSITION);
                } else {
                    getDecimalFormat().format(wn / 10.0f, output, POSITION);
                }
            } else {
                getIntegerFormat().format(n, output, POSITION);
            }
            return output.append(' ').append(unit.name).toString();
        }
    }

    private Segment findSegment(float ratio) {
        // Ratios outside 0..1 go to the end segments; inside, equal shares let the index come
        // straight from ratio times the count, so 0.75 with two segments picks index 1.
        if(ratio <= 0.0f) return first;
        if(ratio >= 1.0f) return last;
        return segments[(int)(ratio * segments.length)];
    }

    private Segment searchSegment(float ratio) {
        // Scans by value: the first segment whose upper bound exceeds the value wins, a value
        // below the first base uses the first segment, and a value past every upper bound uses the
        // last.
        if(ratio < first.base) return first;
        for(int i = 0; i < segments.length; i++) {
            final Segment segment = segments[i];
            if(ratio >= segment.upper) continue;
            return segment;
        }
        return last;
    }

    public Measurement toMeasurement(float ratio) {
        return findSegment(ratio).toMeasurement(ratio);
    }

    public Measurement toValue(float ratio) {
        return searchSegment(ratio).toValue(ratio);
    }

    public float toRatio(float v) {
        return first.reflect(v);
    }

    /**
     * Each row of units holds a multiplier followed by boundary multiples, and names gives each
     * row's unit name; for {{1, 1, 10}, {1000, 1}} with names m and km the boundaries are 1, 10
     * and 1000, so ratio 0.75 falls in the 10..1000 segment and yields "505 m".
     */
    public PiecewiseScale(int[][] units, String[] names) {
        if(units == null || names == null) throw new NullPointerException();
        if(units.length != names.length) throw new IllegalArgumentException();
        build(units, names);
    }

    private DecimalFormat getIntegerFormat() {
        if(integerFormat == null) {
            integerFormat = new DecimalFormat();
            integerFormat.applyPattern("0");
        }
        return integerFormat;
    }

    private DecimalFormat getDecimalFormat() {
        if(decimalFormat == null) {
            decimalFormat = new DecimalFormat();
            try {
                // A pattern failure is only logged and the format is still returned.
                decimalFormat.applyPattern("0.0");
            } catch (Exception ex) {
                Log.e("df", "localized Float", ex);
            }
        }
        return decimalFormat;
    }

    private void build(int[][] units, String[] names) {
        this.units = new Unit[units.length];
        final ArrayList<Segment> segments = new ArrayList<Segment>();
        for(int ui = 0; ui < units.length; ui++) {
            final int[] uis = units[ui];
            final Unit unit = new Unit(names[ui], uis[0]);
            this.units[ui] = unit;
            // Entries from index 1 on become segments in row order; searchSegment's scan assumes
            // the resulting boundaries ascend.
            for(int si = 1; si < uis.length; si++) {
                segments.add(new Segment(unit, uis[si]));
            }
        }
        final int n = segments.size();
        int i = 0;
        Segment segment = last = first = segments.get(0);
        last = segment;
        // Requires at least two boundaries in total across all rows.
        this.segments = new Segment[n - 1];
        while(i < n - 1) {
            final Segment nextSegment = segments.get(++i);
            // Gives the segment at i-1 ratio share i-1 of n-1 and its successor's base as upper
            // bound.
            segment.link(nextSegment, i - 1, n - 1);
            this.segments[i - 1] = segment;
            segment = nextSegment;
        }
        last = this.segments[n - 2];
    }

}
