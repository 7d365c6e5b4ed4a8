/*
 * Loads head-graph weather for one city through the CachedHttpTask base and reports a WeatherInfo
 * to a WeatherCallback. refreshWeather picks the city, either the stored hand-picked one or the
 * device's located city, turns it into an id with CityIdResolver and starts a request.
 * verifyContent parses the response into the weather field, and the four listener methods pass
 * that field on with a flag telling cache from network. The city name shown comes from the stored
 * setting at verification time, not from the response.
 */
package unnamed;

import android.util.Log;

import com.lenovo.browser.LeUrlConfig;
import com.lenovo.browser.core.DataType;
import com.lenovo.browser.core.LeCallback;
import com.lenovo.browser.location.LeLocationManager;
import com.lenovo.browser.location.LocationInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeadGraphWeatherTask extends CachedHttpTask implements CachedHttpTask.Listener {

    private static final String KEY_ERR_NO = "err_no";
    private static final String KEY_RESULT = "result";

    private static final String KEY_TODAY = "today";

    private static final String KEY_FIVE_DAY = "5day";

    private static final String KEY_POINT = "point";
    private static final String KEY_AQI = "aqi";

    private static final String KEY_TEMP = "temp";

    private static final String KEY_WEATHER_LIST = "weather_list";
    private static final String KEY_WEATHER_DAY = "weather_day";

    private static final String SUCCESS_CODE = "0";
    private static final String CACHE_FILE = "head_graph_weather.dat";
    private static final String BASE_URL = LeUrlConfig.getHeadGraphWeatherBaseUrl();
    private static final String SERVER_URL = ApiConfig.getInstance().getHeadGraphWeatherUrl();

    public interface WeatherCallback {

        public void onWeatherLoaded(WeatherInfo info, boolean fromCache);

        public void onWeatherFailed(String message, boolean fromCache);
    }

    /**
     * Uses the key the presenter writes for hand-picked cities, and this task also overwrites it
     * with each located city that resolves to an id.
     */
    private BooleanSetting cityPreference = new BooleanSetting(DataType.STRING, "head_graph_weather_location", "");

    private CityIdResolver cityResolver;
    private WeatherCallback callback;
    private WeatherInfo weather;

    public HeadGraphWeatherTask(CityIdResolver cityResolver, WeatherCallback callback) {
        super(SERVER_URL, BASE_URL, CACHE_FILE);
        this.cityResolver = cityResolver;
        this.callback = callback;
        setListener2(this);
    }

    public void refreshWeather(boolean isLocationManually) {
        // The stored city is used only when the manual flag is set and the name is non-empty.
        // Otherwise the location path runs, even for a manual request.
        if (isLocationManually && cityPreference.getString() != null && !cityPreference.getString().isEmpty()) {
            setOption(buildCityQuery(cityResolver.findCityId(cityPreference.getString())), false, null);
        } else {
            // Waits up to 15000 ms, or 15 seconds, for a location. The result arrives
            // asynchronously, so the request starts later, inside the callback.
            LeLocationManager.getInstance().getLocationInfoAsyc(15000L, new LeCallback() {

                @Override
                public void onCallback(Object data) {
                    // Data of any other type is ignored, and no WeatherCallback method is called.
                    if (data instanceof LocationInfo) {
                        LocationInfo info = (LocationInfo) data;

                        String cityId = cityResolver.findCityId(info.getCityName());
                        if (cityId != null) {
                            // Stored before the request so that verifyContent, which reads the
                            // setting, labels the weather with this city.
                            cityPreference.set(info.getCityName());
                            setOption(buildCityQuery(cityId), false, null);
                        } else {
                            // A located city absent from the table ends here with only a log line:
                            // no request is made and the callback is never reached.
                            Log.d("headgraph", "cityId == null. city = " + info.getCityName());
                        }
                    }
                }
            });
        }

    }

    private String buildCityQuery(String cityId) {
        return "city_id=" + cityId;
    }

    @Override
    protected boolean verifyContent(NetTask task, String content, boolean isProgress, boolean isReqContent) {
        // Content passes only for err_no "0" with temperature, condition and air quality all
        // present, an empty point array giving air quality -1.
        boolean result = false;

        try {
            JSONObject root = new JSONObject(content);
            if (root.has(KEY_ERR_NO)) {
                if (root.getString(KEY_ERR_NO).equals(SUCCESS_CODE)) {

                    String weatherDay = null;
                    Integer temperatrue = null;
                    Integer airQuality = null;

                    if (root.has(KEY_RESULT)) {
                        JSONObject resultObj = root.getJSONObject(KEY_RESULT);

                        if (resultObj.has(KEY_TODAY)) {
                            JSONObject today = resultObj.getJSONObject(KEY_TODAY);
                            if (today.has(KEY_TEMP)) {
                                // A temperature string like "23" parses, while "23.5" throws
                                // NumberFormatException, which the catch turns into a failed
                                // verification.
                                temperatrue = Integer.valueOf(today.getString(KEY_TEMP));
                            }
                        }

                        // the second entry of the five-day list is used
                        if (resultObj.has(KEY_FIVE_DAY)) {
                            JSONObject day5 = resultObj.getJSONObject(KEY_FIVE_DAY);
                            if (day5.has(KEY_WEATHER_LIST)) {
                                JSONArray weatherList = day5.getJSONArray(KEY_WEATHER_LIST);
                                if (weatherList.length() >= 2) {
                                    JSONObject weatherFirst = weatherList.getJSONObject(1);
                                    if (weatherFirst.has(KEY_WEATHER_DAY)) {
                                        weatherDay = weatherFirst.getString(KEY_WEATHER_DAY);
                                    }
                                }
                            }
                        }

                        // An empty point array means no air quality data; -1 stands for it, as
                        // in the presenter's reading of the weather page.
                        if (resultObj.has(KEY_POINT) && resultObj.getString(KEY_POINT).equals("[]")) {
                            airQuality = -1;
                        } else if (resultObj.has(KEY_POINT)) {
                            JSONObject point = resultObj.getJSONObject(KEY_POINT);
                            if (point.has(KEY_AQI)) {
                                airQuality = Integer.valueOf(point.getString(KEY_AQI));
                            }
                        }
                    }

                    if (weatherDay != null && temperatrue != null && airQuality != null) {
                        // weather is assigned only when verification succeeds, and a failed one
                        // leaves the previous value in place.
                        weather = new WeatherInfo();
                        weather.setCityName(cityPreference.getString());
                        weather.setCondition(weatherDay);
                        weather.setTemperature(temperatrue.intValue());
                        weather.setAirQuality(airQuality.intValue());
                        // The detail URL appends the resolved id and the stored name as the
                        // city_id and city_name query parameters.
                        String url = ApiConfig.getInstance().getHeadGraphWeatherTargetUrl() + "?city_id=" + cityResolver.findCityId(cityPreference.getString());
                        url += "&city_name=" + cityPreference.getString();
                        weather.setCityUrl(url);
                        weather.resolvePicture();
                        weather.resolveBackgroundColor();

                        result = true;
                    }
                }
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void onCacheLoadSuccess() {
        if (callback != null) {
            // fromCache is true here, which keeps the presenter from recording a last-update time.
            callback.onWeatherLoaded(weather, true);
        }
    }

    @Override
    public void onCacheLoadFail() {
        if (callback != null) {
            // Failures carry an empty message on both the cache and network paths.
            callback.onWeatherFailed("", true);
        }
    }

    @Override
    public void onReqeustSuccess(NetTask task) {
        if (callback != null) {
            callback.onWeatherLoaded(weather, false);
        }
    }

    @Override
    public void onRequestFail(NetTask task) {
        if (callback != null) {
            callback.onWeatherFailed("", false);
        }
    }
}
