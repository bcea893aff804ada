package app.color;

class ColorMath {

    /** Converts a byte (0-255) to the range [0.0, 1.0]. */
    public static double byteToUnit(byte value) {
        // Masking with 0xFF reads the byte as unsigned, so (byte)-1 maps to 1.0 rather than a
        // negative value.
        return (double)(value & 0xFF) / (double)0xFF;
    }

    /** Converts a value in [0.0, 1.0] to a channel value (0-255). */
    public static int toChannel(double value) {
        // Out-of-range input saturates to 0 or 255 instead of wrapping; 0.5 rounds to 128.
        if (value <= 0.0) return 0;
        if (value >= 1.0) return 0xFF;
        return (int) Math.round(255d * value);
    }

    public static double clamp01(double value) {
        return clamp(value, 0d, 1.0);
    }

    public static double clamp(double value, double lower, double upper) {
        if (value <= lower) return lower;
        if (value >= upper) return upper;
        return value;
    }
}
