/*
 * Percent-encodes a URI string only when it contains at least one character in the pattern's
 * range; otherwise the string comes back unchanged.
 */
package com.lenovo.webkit.utils;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class URIUtil {

    private static final String CN_Pattern_Regex_String = "[\u4e00-\u9fa5]+";

    private static final Pattern Pattern_CN = Pattern.compile(CN_Pattern_Regex_String);

    public static String encodingStringIfContainCNChar(String uri){
        if (isContainCN(uri)){
            return encoding(uri);
        } else {
            return uri;
        }
    }

    public static boolean isContainCN(String uri){
        Matcher matcher = Pattern_CN.matcher(uri);
        return matcher.find();
    }

    public static String encoding(String uri){
        // The whole string is form-encoded, not just the matched characters, so ":" and "/" become
        // %3A and %2F and spaces become "+".
        return URLEncoder.encode(uri);
    }

}
