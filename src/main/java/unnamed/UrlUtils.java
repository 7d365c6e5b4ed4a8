package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.UnsupportedEncodingException;

/**
 * The URL forms the browser's tables store and compare: a scheme is always present, spaces and
 * non-ASCII characters are percent-encoded, and a URL with and without its trailing slash count
 * as the same page.
 */
public class UrlUtils {

    /** Adds "http://" to an address without a scheme, and trims it. */
    public static String fixUrl(String url) {
        if (url == null) {
            return null;
        }
        url = url.trim();
        if (url.length() > 0 && !url.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*")) {
            url = "http://" + url;
        }
        return url;
    }

    /** fixUrl, with the scheme and host in lower case. */
    public static String normalizeUrl(String url) {
        url = fixUrl(url);
        if (url == null) {
            return null;
        }
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0) {
            return url;
        }
        int hostEnd = url.indexOf('/', schemeEnd + 3);
        if (hostEnd < 0) {
            hostEnd = url.length();
        }
        return url.substring(0, hostEnd).toLowerCase() + url.substring(hostEnd);
    }

    /** The same address with its trailing slash removed, or added when it has none. */
    public static String getAlternateUrl(String url) {
        if (url == null || url.length() == 0) {
            return url;
        }
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url + "/";
    }

    public static String toAlternateUrl(String url) {
        return getAlternateUrl(url);
    }

    /** Percent-encodes spaces, control and non-ASCII characters; the rest is kept as it is. */
    public static String encodeUrl(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); ) {
            int cp = url.codePointAt(i);
            i += Character.charCount(cp);
            if (cp > 0x20 && cp < 0x7f) {
                sb.appendCodePoint(cp);
                continue;
            }
            try {
                for (byte b : new String(Character.toChars(cp)).getBytes("UTF-8")) {
                    sb.append('%').append(String.format("%02X", b & 0xff));
                }
            } catch (UnsupportedEncodingException e) {
                sb.appendCodePoint(cp);
            }
        }
        return sb.toString();
    }

    /** Stores the "url" value of a row in its encoded form. */
    public static void prepareValues(ContentValues values) {
        if (values != null && values.containsKey("url")) {
            values.put("url", encodeUrl(values.getAsString("url")));
        }
    }

    public static boolean tableExists(SQLiteDatabase db, String table) {
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?",
                new String[]{table});
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }
}
