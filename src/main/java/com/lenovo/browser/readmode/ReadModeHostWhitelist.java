/*
 * Holds the static set of hosts where read mode is offered. ReadModeHostsConfig fills it through
 * setHosts, and LeReadModeManager queries it on each page title.
 */
package com.lenovo.browser.readmode;

import java.net.URL;
import java.util.Collection;
import java.util.HashSet;

import unnamed.ApiConfig;

public class ReadModeHostWhitelist {
    private static Collection<String> hosts = new HashSet<>();
    private static ReadModeHostsConfig hostsConfig = null;

    public static void clear() {
        hosts.clear();
        hostsConfig = null;
    }

    public static boolean isReadableHost(String urlString) {
        boolean result = false;

        try {
            URL url = new URL(urlString);
            // A site's front page (path "/") is always rejected. Any other path, including the
            // empty path of a URL with no slash after the host, is checked by host alone. A
            // malformed URL gives false.
            if (!"/".equals(url.getPath())) {
                result = hosts.contains(url.getHost());
            }
        } catch (Exception e) {
        }

        return result;
    }

    public static void load() {
        if (hostsConfig == null) {
            String readModeJsonConfigUrl = ApiConfig.getInstance()
                    .getReadModeUrl();
            hostsConfig = new ReadModeHostsConfig(readModeJsonConfigUrl);
        }

        hostsConfig.setCacheMode(-10);
    }

    public static void setHosts(Collection<String> newHosts) {
        hosts.clear();
        hosts.addAll(newHosts);
    }

}
