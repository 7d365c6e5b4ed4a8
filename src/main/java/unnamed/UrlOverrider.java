package unnamed;

/**
 * Registered with LeExploreManager.registerOverrider to take over the loading of some urls.
 */
public interface UrlOverrider {
    /**
     * @return true when the url is handled here and the page must not load it
     */
    boolean shouldOverrideUrl(String url);
}
