package unnamed;

/**
 * Checks a range of an array before it is read or written.
 */
public class ArrayBounds {
    /** Throws when offset and count do not describe a range inside an array of the length. */
    public static void checkOffsetAndCount(int arrayLength, int offset, int count) {
        if ((offset | count) < 0 || offset > arrayLength || arrayLength - offset < count) {
            throw new ArrayIndexOutOfBoundsException("length=" + arrayLength + "; regionStart=" + offset
                    + "; regionLength=" + count);
        }
    }
}
