/*
 * Shortens a slash-separated path to its last two segments joined with no separator, so "a/b/c"
 * gives "bc".
 */
package unnamed;

public class PathUtils {

    public static String shortenPath(String path) {

        String[] segments = path.toString().split("/");

        if (segments.length > 2) {
            path = segments[segments.length - 2] + segments[segments.length - 1];
        } else {
            path = segments[segments.length - 1];
        }

        return path;
    }





}
