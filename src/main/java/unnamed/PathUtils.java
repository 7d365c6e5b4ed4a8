package unnamed;

public class PathUtils {

    /**
     * Joins the last two segments without a slash: "/a/b/c.txt" gives "bc.txt".
     */
    public static String shortenPath(String path) {

        String[] d = path.toString().split("/");

        if (d.length > 2) {
            path = d[d.length - 2] + d[d.length - 1];
        } else {
            path = d[d.length - 1];
        }

        return path;
    }





}
