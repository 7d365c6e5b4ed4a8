/*
 * Holds one day's forecast as display strings and derives what the weather card shows from them.
 * getIconRes reads the device clock to choose the day or night description, and resolveIcon maps
 * that description to a drawable by looking for localized keywords from the app's resources.
 * getTemperatureRange and getWeatherSummary build the short text lines and use neither the clock
 * nor resources.
 */
package com.lenovo.browser.home.right.main;

import android.content.res.Resources;
import android.text.format.DateFormat;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.R;

import java.util.Date;

public class DailyWeather {
    private String low;
    private String high;
    private String date;
    private String dayDetail;
    private String nightDetail;
    private String dayWeather;
    private String nightWeather;
    private String dayWind;
    private String nightWind;

    /**
     * The bounds are two-digit strings so they can be compared with the "kk" hour text; at equal
     * length, string order matches numeric order.
     */
    private static final String DAY_START_HOUR = "06";
    private static final String DAY_END_HOUR = "18";

    public DailyWeather(String date, String low, String high, String dayWeather, String nightWeather, String dayWind, String nightWind, String dayDetail, String nightDetail) {
        this.date = date;
        this.low = low;
        this.high = high;
        this.dayWeather = dayWeather;
        this.nightWeather = nightWeather;
        this.dayWind = dayWind;
        this.nightWind = nightWind;
        this.dayDetail = dayDetail;
        this.nightDetail = nightDetail;
    }

    public String getHigh() {
        return high;
    }

    public String getLow() {
        return low;
    }

    public String getDate() {
        return date;
    }

    public String getDayWeather() {
        return dayWeather;
    }

    public String getNightWeather() {
        return nightWeather;
    }

    public String getDayWind() {
        return dayWind;
    }

    public String getNightWind() {
        return nightWind;
    }

    public String getDayDetail() {
        return dayDetail;
    }

    public String getNightDetail() {
        return nightDetail;
    }

    public int getIconRes() {
        String hour = DateFormat.format("kk", new Date()).toString();
        // The product is negative only when the hour lies strictly between the bounds. "12" gives
        // one positive and one negative result, so day weather is used. "06" and "18" (a zero
        // factor) and "24", which kk gives at midnight (both positive), fall to night.
        if (hour.compareTo(DAY_START_HOUR) * hour.compareTo(DAY_END_HOUR) < 0) {
            return resolveIcon(dayWeather);
        } else {
            return resolveIcon(nightWeather);
        }
    }

    /**
     * Checks run in a fixed order and the first keyword found wins, so a description holding two
     * keywords gets the earlier icon. No match gives the unknown drawable.
     * LeBasicContainer.sContext must be set, since the keywords come from its resources.
     */
    private int resolveIcon(String weather) {
        Resources res = LeBasicContainer.sContext.getResources();
        if (weather.contains(res.getString(R.string.weather_thunder))) {
            return R.drawable.weather_thunder;
        } else if (weather.contains(res.getString(R.string.weather_snow))) {
            return R.drawable.weather_snow;
        } else if (weather.contains(res.getString(R.string.weather_rain))) {
            return R.drawable.weather_rain;
        } else if (weather.contains(res.getString(R.string.weather_sandstorm))) {
            return R.drawable.weather_sand;
        } else if (weather.contains(res.getString(R.string.weather_sunny))) {
            return R.drawable.weather_sun;
        } else if (weather.contains(res.getString(R.string.weather_fog)) || weather.contains(res.getString(R.string.weather_haze))) {
            return R.drawable.weather_fog;
        } else if (weather.contains(res.getString(R.string.weather_cloudy))) {
            return R.drawable.weather_cloud;
        } else if (weather.contains(res.getString(R.string.weather_shade))) {
            return R.drawable.weather_shade;
        } else {
            return R.drawable.weather_unkown;
        }
    }

    /**
     * Gives "high/low°": high "30" and low "20" make "30/20°". The result is empty if either bound
     * is missing.
     */
    public String getTemperatureRange() {
        if(high != null && low != null) {
            return high + "/" + low + "\u00b0";
        }
        return "";
    }

    /**
     * A day and night pair such as "Sunny" and "Cloudy" gives "Sunny-Cloudy". Identical halves
     * collapse to one word, and a missing day description gives an empty string.
     */
    public String getWeatherSummary() {
        if(dayWeather == null)  {
            return "";
        } else if (dayWeather.equals(nightWeather)) {
            return dayWeather;
        } else {
            return dayWeather + "-" + nightWeather;
        }
    }
}
