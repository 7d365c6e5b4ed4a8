package com.lenovo.browser;

/**
 * URLs of files that the app ships in its assets, for the web view to load.
 */
public class AssetUrlHelper {
    private static final String ASSET_PREFIX = "file:///android_asset/";

    public static String getAssetUrl(String path) {
        return ASSET_PREFIX + path;
    }
}
