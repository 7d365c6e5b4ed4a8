package com.lenovo.browser.home.right.main;

import com.lenovo.browser.core.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiConfig;
import unnamed.CachedHttpTask;
import unnamed.NetTask;

/**
 * Fetches the weather of a city code and hands it to the model. The reply is
 * {"err_no":"0","result":{"city_name", "today":{"temp"}, "5day":{"weather_list":[{"weather_day",
 * "date", "low", "high"}]}, "point":{"aqi"}}}; the last reply is cached in weather.dat.
 */
public class WeatherHttpTask extends CachedHttpTask {
    private static final String CACHE_FILE = "weather.dat";
    private final LeWeatherModel model;

    public WeatherHttpTask(LeWeatherModel model) {
        super(ApiConfig.getInstance().getWeatherUrl(), "", CACHE_FILE);
        this.model = model;
    }

    public void requestWeather(String cityCode) {
        String base = ApiConfig.getInstance().getWeatherUrl();
        setOption(base + (base.contains("?") ? "&" : "?") + "city_id=" + cityCode, false, null);
    }

    @Override
    protected boolean verifyContent(NetTask task, String content, boolean fromCache, boolean verifyCache) {
        WeatherInfo info = parse(content);
        if (info == null) {
            return false;
        }
        model.setWeatherData(info);
        return true;
    }

    /** The weather of a reply, or null if it is not a successful weather reply. */
    static WeatherInfo parse(String content) {
        try {
            JSONObject json = new JSONObject(content);
            if (!"0".equals(json.optString("err_no"))) {
                return null;
            }
            JSONObject result = json.getJSONObject("result");
            List<DailyWeather> days = new ArrayList<DailyWeather>();
            JSONObject fiveDays = result.optJSONObject("5day");
            JSONArray list = fiveDays != null ? fiveDays.optJSONArray("weather_list") : null;
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject d = list.getJSONObject(i);
                String weather = d.optString("weather_day");
                days.add(new DailyWeather(d.optString("date"), d.optString("low"), d.optString("high"),
                        weather, d.optString("weather_night", weather), d.optString("wind_day"),
                        d.optString("wind_night"), weather, d.optString("weather_night", weather)));
            }
            JSONObject today = result.optJSONObject("today");
            JSONObject point = result.optJSONObject("point");
            String city = result.optString("city_name");
            return new WeatherInfo(city, result.optString("date"), result.optString("time"), city,
                    today != null ? today.optString("temp") : "", today != null ? today.optString("code") : "",
                    today != null ? today.optString("summary") : "", "", "",
                    point != null ? point.optString("aqi") : "", "", "", days);
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }
}
