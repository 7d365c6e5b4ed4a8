package com.lenovo.browser.utils;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtils {
    private static final Pattern HTTP_PATTERN = Pattern.compile("^http://(.*?)/?$");

    public static String encodeSpaces(String url) {
        String result;
        if (url != null) {
            // Each space becomes %20 and other characters stay untouched.
            result = url.replaceAll(" ", "%20");
        } else {
            result = url;
        }
        return result;
    }

    private static String normalizeUrl(String url) {
        String result;
        if (url == null) {
            url = "";
        } else {
            if (!url.contains("://")) {
                url = "http://" + url;
            }
            if (!url.endsWith("/")) {
                url = url + "/";
            }
        }
        result = url;
        return result;
    }

    public static boolean isSameUrl(String url1, String url2) {
        return normalizeUrl(url1).equals(normalizeUrl(url2));
    }

    public static String extractHost(String url) {
        String result;
        if (url == null) {
            result = null;
        } else {
            Matcher matcher = HTTP_PATTERN.matcher(url);
            if (!matcher.matches()) {
                result = url;
            } else {
                result = matcher.group(1);
            }
        }
        return result;
    }

    public static String getFileName(String url) {
        String result = null;
        if (url != null) {
            int index = url.lastIndexOf(File.separator);
            if (index != -1) {
                result = url.substring(index + 1, url.length());
            }
        }
        return result;
    }
}
