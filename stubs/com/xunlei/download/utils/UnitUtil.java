// Stand-in for the Xunlei download SDK's unit helper: a byte count as text.
package com.xunlei.download.utils;

import java.util.Locale;

public class UnitUtil {

    /**
     * 512 gives "512B", 1536 gives "1.50KB", 3145728 gives "3.00MB".
     */
    public static String convertStorage(long size) {
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;
        if (size >= gb) {
            return String.format(Locale.US, "%.2fGB", (float) size / gb);
        } else if (size >= mb) {
            return String.format(Locale.US, "%.2fMB", (float) size / mb);
        } else if (size >= kb) {
            return String.format(Locale.US, "%.2fKB", (float) size / kb);
        }
        return size + "B";
    }
}
