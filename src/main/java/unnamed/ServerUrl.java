/*
 * Resolves a server address or value from a configuration group and key, letting a non-empty entry
 * in UrlIssueStore override a built-in default. The factories choose whether that default is built
 * from a path or given literally, and whether a separate fallback value is also tracked. resolve()
 * refreshes both. getUrl() and getFallback() load lazily on first use and afterwards return the
 * cached strings.
 */
package unnamed;

import com.lenovo.browser.core.utils.StringUtils2;

class ServerUrl {
    private String configGroup;
    private String configKey;
    private String path;
    private String baseHost;
    private String basePrefix;

    private String defaultValue;
    private String fallbackValue;

    private String cachedUrl;
    private String cachedFallback;

    static ServerUrl create(String group, String key, String path) {
        return new ServerUrl(group, key, path, null);
    }


    static ServerUrl createWithParams(String group, String key, String path, String host, String prefix) {
        ServerUrl url = new ServerUrl(group, key, path, null);
        url.setBase(host, prefix);
        return url;
    }



    static ServerUrl createWithDefault(String group, String key, String defaultValue) {
        return new ServerUrl(group, key, null, defaultValue);
    }

    /**
     * Only this factory sets fallbackValue, so only its instances load a fallback during
     * resolve().
     */
    static ServerUrl createWithFallback(String group, String key, String defaultValue, String fallback) {
        ServerUrl url = new ServerUrl(group, key, null, defaultValue);
        url.fallbackValue = fallback;
        return url;
    }

    private ServerUrl(String group, String key, String path, String defaultValue) {
        this.configGroup = group;
        this.configKey = key;
        this.path = path;
        this.defaultValue = defaultValue;
    }

    void setBase(String host, String prefix) {
        this.baseHost = host;
        this.basePrefix = prefix;
    }

    void resolve() {
        loadUrl();
        if (this.fallbackValue != null) {
            loadFallback();
        }
    }

    synchronized void loadUrl() {
        UrlIssueStore store = UrlIssueStore.getInstance();
        String queriedUrl = store.queryLink(configGroup, configKey);
        // A non-empty stored link always replaces the cache. Otherwise the default is computed
        // only when nothing is cached, so an empty store result keeps any earlier stored link
        // rather than reverting to the default.
        if (!StringUtils2.isEmpty(queriedUrl)) {
            cachedUrl = queriedUrl;
        } else if (cachedUrl == null) {
            cachedUrl = path != null ? buildUrl() : defaultValue;
        }
    }

    synchronized void loadFallback() {
        UrlIssueStore store = UrlIssueStore.getInstance();
        String queriedValue = store.queryValue(configGroup, configKey);
        // Follows the same rule as loadUrl, using the stored value instead of the link and
        // fallbackValue as the default.
        if (!StringUtils2.isEmpty(queriedValue)) {
            cachedFallback = queriedValue;
        } else if (cachedFallback == null) {
            cachedFallback = this.fallbackValue;
        }
    }

    String buildUrl() {
        // The prefix plus path form is used only when both host and prefix are non-empty, and the
        // host itself is not part of the result. With prefix "P/" and path "x", the result is
        // "P/x"; otherwise the fixed config base is put in front of the path.
        if (baseHost != null && !baseHost.isEmpty()
                && basePrefix != null && !basePrefix.isEmpty()) {
            return basePrefix + path;
        }
        return "http://config.example/" + path;
    }

    String getDefaultUrl() {
        // Ignores both the store and the cache, returning only the built-in default.
        return path != null ? buildUrl() : defaultValue;
    }

    String getUrl() {
        // A null cache triggers a load, so the first call queries the store.
        if (cachedUrl == null) {
            loadUrl();
        }
        return cachedUrl;
    }

    String getFallback() {
        if (cachedFallback == null) {
            loadFallback();
        }
        return cachedFallback;
    }
}
