/*
 * Derives a short version code from the first two parts of a fixed version string.
 */
package unnamed;

/**
 * 版本相关工具类
 */
public class VersionUtils {

    /**
     * 获取版本号前几位
     */
    public static String getShortVersion() {
        String version = "8.2.0.10";
        String[] split = version.split("\\.");
        if (split.length >= 2) {
            return split[0] + split[1] + "0";
        }
        // Fewer than two dot-separated parts give an empty string.
        return "";
    }
}
