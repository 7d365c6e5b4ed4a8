package com.lenovo.browser;

import unnamed.ApiConfig;

/**
 * The addresses of the weather and location services, as the server configuration gives them.
 */
public final class UrlConfig {

    private UrlConfig() {
    }

    public static String getWeatherUrl() {
        return ApiConfig.getInstance().getWeatherUrl();
    }

    public static String getLocationUrl() {
        return ApiConfig.getInstance().getLocationUrl();
    }
}
