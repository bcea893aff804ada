package app.color;

/** A class that encapsulates an RGBA color with floating-point components. */
public class Color {

    /** These components, which correspond to the traditional ARGB fields of an integer color, are between 0.0 and 1.0, inclusive. */
    public final double alpha, red, green, blue;

    /**
     * Every component is clamped, so all instances hold values in [0.0, 1.0].
     */
    public Color(final double alpha, final double red, final double green, final double blue) {
        this.alpha = ColorMath.clamp01(alpha);
        this.red = ColorMath.clamp01(red);
        this.green = ColorMath.clamp01(green);
        this.blue = ColorMath.clamp01(blue);
    }

    /**
     * The byte arguments are treated as unsigned values ranging from 0 to 255.
     */
    public Color(final byte alpha, final byte red, final byte green, final byte blue) {
        this.alpha = ColorMath.byteToUnit(alpha);
        this.red = ColorMath.byteToUnit(red);
        this.green = ColorMath.byteToUnit(green);
        this.blue = ColorMath.byteToUnit(blue);
    }

    /**
     * Keeps the color's red, green and blue and replaces its alpha, which is clamped.
     */
    public Color(final double alpha, final Color color) {
        this(alpha, color.red, color.green, color.blue);
    }

    public int getRed() {
        return ColorMath.toChannel(red);
    }

    public int getGreen() {
        return ColorMath.toChannel(green);
    }

    public int getBlue() {
        return ColorMath.toChannel(blue);
    }

    public int getAlpha() {
        return ColorMath.toChannel(alpha);
    }

    /** Returns an equivalent int color in java.awt.Color ARGB format. */
    public int toArgb() {
        // Alpha at most 255 shifted left 24 can set the sign bit, so opaque colors give negative
        // ints.
        return (getAlpha() << 24) | (getRed() << 16) | (getGreen() << 8) | getBlue();
    }

    public double[] toArray() {
        // Order is red, green, blue, alpha, unlike the ARGB order used by the constructors.
        return new double[] {red, green, blue, alpha};
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Composites the receiver over the background color. Ignores the background color if the receiver is opaque.
     * Returns the receiver if the background color is fully transparent.
     */
    public Color compositeOver(final Color background) {
        // An opaque receiver or a fully transparent background leaves the receiver unchanged.
        if (alpha >= 1.0d || background.alpha <= 0d) {
            return this;
        }
        if (alpha <= 0d) {
            return background;
        } else {
            final double[] fg = toArray();
            final double[] bg = background.toArray();
            // Background weight is its alpha times the receiver's transparency; 0.5 over 0.5 gives
            // 0.25.
            final double bgAlphaFgAlpha = background.alpha * (1.0d - alpha);
            // Combined alpha; 0.5 over 0.5 gives 1 - 0.5 * 0.5 = 0.75, never zero here since alpha
            // is above zero.
            final double a = 1.0d - (1.0d - alpha) * (1.0d - background.alpha);
            for (int i = 0; i < 3; i++) {
                // Dividing by the combined alpha un-premultiplies, so results stay in [0, 1].
                fg[i] = (fg[i] * alpha + bg[i] * bgAlphaFgAlpha) / a;
            }
            return new Color(a, fg[0], fg[1], fg[2]);
        }
    }

    /**
     * Progress 0 returns b and 1 returns the receiver; between them the receiver's alpha is scaled
     * by progress and composited over b.
     */
    public Color interpolate(final Color b, final double progress) {
        if (progress <= 0d) return b;
        if (progress >= 1.0d) return this;
        final Color a = this.withAlpha(progress);
        return a.compositeOver(b);
    }

    public Color withAlpha(final double factor) {
        // The factor multiplies the current alpha, so 0.5 on alpha 0.8 gives 0.4.
        return new Color(ColorMath.clamp01(alpha * factor), this);
    }

    public static Color fromArgb(final int argb) {
        // The byte casts keep only the low 8 bits of each shifted field.
        return new Color((byte)(argb >> 24), (byte)(argb >> 16), (byte)(argb >> 8), (byte)(argb));
    }
}
