package com.lenovo.browser;

import android.net.Uri;

import unnamed.ApiConfig;

/**
 * The base URLs (scheme and host) of the left screen's head graph services.
 */
public final class LeUrlConfig {

    private LeUrlConfig() {
    }

    public static String getHeadGraphWeatherBaseUrl() {
        return getBaseUrl(ApiConfig.getInstance().getHeadGraphWeatherUrl());
    }

    public static String getHeadGraphPictureBaseUrl() {
        return getBaseUrl(ApiConfig.getInstance().getHeadGraphPictureUrl());
    }

    private static String getBaseUrl(String url) {
        Uri uri = Uri.parse(url);
        return uri.getScheme() + "://" + uri.getAuthority();
    }
}
