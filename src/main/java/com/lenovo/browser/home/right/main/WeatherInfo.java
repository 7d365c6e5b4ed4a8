/*
 * Groups a city's current conditions with its list of daily forecasts, and uses a fetch timestamp
 * to decide when the data is stale. getTodayForecast picks a forecast by the device's current
 * date. isCacheValid combines the fetch time with a force flag set from outside.
 */
package com.lenovo.browser.home.right.main;

import android.text.format.DateFormat;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class WeatherInfo {

    private String cityName;
    private String date;
    private String time;
    private String location;

    private List<DailyWeather> forecasts;
    private CurrentWeather currentWeather;

    /**
     * Current-condition arguments are packed into a CurrentWeather. The city argument is stored as
     * location, separately from cityName.
     */
    public WeatherInfo(String cityName, String date, String time, String city, String currentTemp, String conditionCode, String summary, String windSpeed, String windScale, String airQuality, String uvIndex, String carWash, List<DailyWeather> forecasts) {
        currentWeather = new CurrentWeather(currentTemp, conditionCode, summary, windSpeed, windScale, airQuality, uvIndex, carWash);
        this.forecasts = forecasts;
        this.cityName = cityName;
        this.time = time;
        this.date = date;
        this.location = city;
    }

    public CurrentWeather getCurrentWeather() {
        return currentWeather;
    }

    public List<DailyWeather> getForecasts() {
        return forecasts;
    }

    public String getCityName() {
        return cityName;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getLocation() {
        return location;
    }

    public DailyWeather getTodayForecast() {
        // Forecast dates must use this exact zero-padded year-month-day form, since matching is
        // plain string equality.
        String today = DateFormat.format("yyyy-MM-dd", new Date()).toString();

        if (forecasts != null && !forecasts.isEmpty()) {
            for (DailyWeather forecast : forecasts) {
                if (forecast.getDate().equals(today))
                    return forecast;
            }
            // With no date match, the last forecast is used. An empty list returns null below.
            return forecasts.get(forecasts.size() - 1);
        }
        return null;
    }

    private long fetchTime;
    /**
     * 6 * 60 * 60 * 1000 = 21,600,000 ms, which is six hours; the product fits in an int before it
     * is widened to long.
     */
    public static final long CACHE_DURATION_MS = 6 * 60 * 60 * 1000;
    /**
     * While true, the cache counts as invalid whatever its age, until setForceUpdate(false) clears
     * it.
     */
    private boolean forceUpdate;

    public boolean isCacheValid() {
        // Valid within six hours of fetchTime unless forceUpdate is set. If fetchTime was never
        // set it stays 0, the age is the whole epoch time, and the cache is not valid.
        return !forceUpdate && System.currentTimeMillis() - fetchTime < CACHE_DURATION_MS;
    }

    /**
     * Expects milliseconds on the same clock as System.currentTimeMillis, which isCacheValid
     * subtracts it from.
     */
    public void setFetchTime(long fetchedAt) {
        this.fetchTime = fetchedAt;
    }

    public void setForceUpdate(boolean force) {
        this.forceUpdate = force;
    }
}
