/*
 * Translates a position from before moving one item from `from` to `to` into its position
 * afterwards. Items between the two ends shift by one to fill the gap.
 */
package app.list;

@SuppressWarnings("WeakerAccess")
public class MoveMapper {

    private int from, to;
    private int direction, rangeStart, rangeEnd;

    public MoveMapper(int from, int to)
    {
        setMove(from, to);
    }

    public void reset()
    {
        to = from = rangeEnd = rangeStart = direction = 0;
    }
    public MoveMapper()
    {
       reset();
    }

    public void setMove(int from, int to)
    {
        this.from = from;
        this.to = to;
        if(this.from < this.to)
        {
            direction = -1; // range schrumpft
            // For example, moving 2 to 5: 2 maps to 5, 3..5 map to 2..4, and 6 stays.
            rangeStart = this.from + 1;
            rangeEnd = this.to + 1;
            return;
        }
        if(this.from > this.to)
        {
            direction = 1;
            // For example, moving 5 to 2: 5 maps to 2, 2..4 map to 3..5, and 6 stays.
            rangeStart = this.to;
            rangeEnd = this.from;
            return;
        }
        // When from equals to, every position maps to itself.
        reset();
    }

    public int map(int index)
    {
        if(index < 0)
        {
            // Negative positions, such as -1 for a dropped entry, pass through unchanged.
            return index;
        }
        if(index==from)
        {
            return to;
        }
        return index < rangeStart || index >= rangeEnd ? index : index + direction;
    }
}
