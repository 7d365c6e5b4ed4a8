package com.lenovo.browser.home.right.main;

/**
 * The view that shows LeWeatherModel's weather; redrawn when new weather arrives.
 */
public interface WeatherItemView {
    void invalidateView();
}
