/*
 * Returns true only when the sequence is null or has length zero.
 */
package unnamed;

final class TextUtil {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
