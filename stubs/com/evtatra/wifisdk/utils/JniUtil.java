// Stand-in for the wifi SDK's native decoder: it decodes nothing and gives null for every input.
package com.evtatra.wifisdk.utils;

public class JniUtil {
    public static String DecodeResults(int type, String key, String data) {
        return null;
    }
}
