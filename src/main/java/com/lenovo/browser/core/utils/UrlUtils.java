/*
 * String-level URL helpers that work without parsing into java.net.URL. They join queries and
 * paths, split off paths, names, hosts and query parameters, normalize URLs for comparison, and
 * encode. Query reading runs through getQueryString, which trims and lower-cases the URL, then
 * parseQueryParams, which getQueryParam uses. Many methods return their input unchanged when it is
 * null or lacks the part they look for.
 */
package com.lenovo.browser.core.utils;

import com.lenovo.browser.core.Logger;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UrlUtils {

    private UrlUtils() {
    }

    /**
     * A null origin returns query unchanged, and a null query returns origin. Otherwise query is
     * appended after "&" when origin already has a "?", else after "?". For example, "a/b?x=1" and
     * "?y=2" give "a/b?x=1&y=2", while "a/b" and "&y=2" give "a/b?y=2".
     */
    public static String joinQuery(String origin, String query) {
        if (origin != null) {
            if (query == null) {
                query = origin;
            } else {
                if (query.startsWith("?")) {
                	// replace removes every "?" in query, not only the leading one.
                	query = query.replace("?", "");
                }
                if (origin.contains("?")) {
                    if (!query.startsWith("&")) {
                        query = "&" + query;
                    }
                    query = origin + query;
                } else {
                    if (query.startsWith("&")) {
                        query = query.replaceFirst("&", "");
                    }
                    query = origin + "?" + query;
                }
            }
        }
        return query;
    }

    /**
     * Joins with exactly one slash after trimLeadingSlash strips one leading "/" or "../", so
     * "a/b" and "../c" give "a/b/c". A null parent returns child as is, and a null child returns
     * parent.
     */
    public static String joinPath(String parent, String child) {
        if (parent != null) {
            if (child == null) {
                child = parent;
            } else {
                if (!parent.endsWith("/")) {
                    parent += "/";
                }
                child = parent + trimLeadingSlash(child);
            }
        }
        return child;
    }

    /**
     * Only one prefix is removed, so "//x" becomes "/x" and "../../x" becomes "../x".
     */
    public static String trimLeadingSlash(String path) {
        if (path != null) {
            if (path.startsWith("/")) {
                path = path.substring("/".length());
            } else if (path.startsWith("../")) {
                path = path.substring("../".length());
            }
        }
        return path;
    }

    /**
     * Returns everything before the last slash: "a/b/c" gives "a/b" and "/a" gives "". A path
     * without a slash is returned whole.
     */
    public static String getParentPath(String path) {
        String parent = path;
        if (path == null) {
            parent = null;
        } else {
            int split = path.lastIndexOf("/");
            if (split != -1) {
                parent = path.substring(0, split);
            }
        }
        return parent;
    }

    /**
     * Returns the text after the last slash: "a/b.txt" gives "b.txt" and "a/" gives "". A slash
     * only at index 0 is not split on, so "/a" comes back as "/a".
     */
    public static String getFileName(String path) {
        String fileName = path;
        if (path == null) {
            fileName = null;
        } else {
            int split = path.lastIndexOf("/");
            if (split > 0) {
                fileName = path.substring(split+1, path.length());
            }
        }
        return fileName;
    }

    /**
     * Because getQueryString lower-cases the URL, paramName must be lower case to match. The value
     * comes back lower-cased and still percent-encoded.
     */
    public static String getQueryParam(String url, String paramName) {
        String value = null;
        if (url != null && paramName != null) {
            Map<String, String> params = parseQueryParams(url);
            if (params != null) {
                value = params.get(paramName);
            }
        }
        return value;
    }

    /**
     * Splits the query on "&", then each pair on "=", keeping only the first two pieces. A key
     * without "=" maps to "", and a later duplicate key replaces an earlier one. Always returns a
     * map, which is empty when there is no query; url must be non-null.
     */
    public static Map<String, String> parseQueryParams(String url) {
        Map<String, String> params = new HashMap<String, String>();
        String queryString = getQueryString(url);
        if (queryString != null) {
            String[] paramPairs = queryString.split("[&]");
            for (String pair : paramPairs) {
                String[] kv = pair.split("[=]");
                if (kv.length > 1) {
                    params.put(kv[0], kv[1]);
                } else if (!"".equals(kv[0])) {
                    params.put(kv[0], "");
                }
            }
        }
        return params;
    }

    /**
     * url must be non-null. After trimming, returns the text before the first "?"; this is "" for
     * "?x", and the result is null for a blank url.
     */
    public static String getUrlWithoutQuery(String url) {
        url = url.trim();
        String parts[] = url.split("[?]");
        if (url.length() > 0 && parts.length > 0 && parts[0] != null) {
            return parts[0];
        }
        return null;
    }

    /**
     * Returns only the text between the first "?" and any second one. Returns null when there is
     * no "?" or nothing follows it; for example, "a?" splits into one piece.
     */
    private static String getQueryString(String url) {
        url = url.trim().toLowerCase();
        String parts[] = url.split("[?]");
        if (url.length() > 1 && parts.length > 1 && parts[1] != null) {
            return parts[1];
        }
        return null;
    }

    /**
     * Trims first, then replaces each space with %20; other characters are left as they are.
     */
    public static String encodeSpaces(String url) {
        if (url != null) {
            url = url.trim().replaceAll(" ", "%20");
        }
        return url;
    }

    public static String normalizeUrl(String url) {
        String result = "";
        if (url == null) {
            result = "";
        } else if (url != null) {
            if (!url.contains("://")) {
                url = "http://" + url;
            }
            if (!url.endsWith("/")) {
                url = url + "/";
            }
            result = url;
        }
        return result;
    }

    public static boolean isSameUrl(String src, String ref) {
        return normalizeUrl(src).equals(normalizeUrl(ref));
    }

    public static String getHost(String url) {
        if (!StringUtils2.isEmpty(url)) {
            int start = url.indexOf("://");
            if (start > 0) {
                url = url.substring(start + 3);
            }
            if (url.startsWith("www.")) {
                url = url.substring(4);
            }
            int end = url.indexOf("/");
            if (end > 0) {
                url = url.substring(0, end);
            }
        }
        return url;
    }

    /** The address with "http://" added when it has no scheme, trimmed. */
    public static String fixUrl(String url) {
        return unnamed.UrlUtils.fixUrl(url);
    }

    /** A title for a page that has none: its host. */
    public static String getTitleFromUrl(String url) {
        return getHost(url);
    }

    /**
     * URL Encode
     */
    public static String urlEncode(String str){
		try {
			str = URLEncoder.encode(str, "utf-8");
		} catch(Exception e) {
			Logger.e(e);
		}
    	return str;
    }
    
    /** A whole URL encoded to stand as another URL's query parameter value. */
    public static String encodeUrl(String url) {
        return urlEncode(url);
    }

    /**
     * URL Decode
     */
    public static String urlDecode(String str){
		try {
			str = URLDecoder.decode(str, "utf-8");
		} catch(Exception e) {
			Logger.e(e);
		}
    	return str;
    }
    
    /**
	 * 获取t在str中的偏移量值
	 * @param str 数据源
	 * @param t	要查找的内容
	 * @return -1:失败
	 */
	public static int indexOf(String str, String t ){
		if (t == null || t.equals("")) {
			return -1;
		}
		int i = str.indexOf(t, 0);
		if (i == -1){ 
			return -1;
		}
		return i;

	}
}
