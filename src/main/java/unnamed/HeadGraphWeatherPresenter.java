/*
 * Drives the head-graph weather and operation picture. It keeps the current view callback, starts
 * a HeadGraphWeatherTask or HeadGraphPictureTask when asked, opens clicked URLs in the browser,
 * and parses weather sent back by the opened weather page. State shared between calls lives in
 * three persisted settings: the stored city name, whether that city was picked by hand, and the
 * time of the last network weather load. The weather task reads the city under the same key.
 * Results reach a view only if attachView has set a listener by the time they arrive, since a null
 * listener drops them.
 */
package unnamed;

import android.util.Log;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.explornic.LeJsCallbacker;
import com.lenovo.webkit.LeWebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lenovo.browser.core.DataType;

public class HeadGraphWeatherPresenter implements HomeCallbacks.PanelCallback, WeatherPresenter {

    private static final String TAG = "headgraph";

    /**
     * One hour, 3,600,000 ms, between network weather requests.
     */
    private static final long UPDATE_INTERVAL_MS = 1 * 60 * 60 * 1000;
    private static final String CONFIG_KEY_LEFT_FIGURE = "left_figure";

    private static final String KEY_CITY = "city";
    private static final String KEY_TYPE = "type";
    private static final String MANUAL_FLAG_VALUE = "1";

    private static final String KEY_DATA = "data";

    private static final String KEY_TODAY = "today";

    private static final String KEY_FIVE_DAY = "5day";

    private static final String KEY_POINT = "point";
    private static final String KEY_AQI = "aqi";

    private static final String KEY_TEMP = "temp";

    private static final String KEY_WEATHER_LIST = "weather_list";
    private static final String KEY_WEATHER_DAY = "weather_day";

    private BooleanSetting locationPreference = new BooleanSetting(DataType.STRING, "head_graph_weather_location", "");
    private BooleanSetting manualPreference = new BooleanSetting(DataType.BOOLEAN, "head_graph_weather_manually", false);
    /**
     * Defaults to -1, so on first use the interval check in onPanelOpened passes and a request is
     * made.
     */
    private BooleanSetting lastUpdatePreference = new BooleanSetting(DataType.LONG, "head_graph_weather_last_update", -1l);

    private HomeCallbacks.ListCallback listener;
    private CityIdResolver cityResolver;

    public HeadGraphWeatherPresenter() {
        cityResolver = new CityIdResolver();
    }

    /**
     * Each WeatherPresenter method forwards to one PanelCallback method, so both interfaces reach
     * the same code.
     */
    @Override
    public void attachView(HomeCallbacks.ListCallback view) { onPageSelected(view); }

    @Override
    public void loadWeather() { onPanelOpened(); }

    @Override
    public void loadOperationPicture() { onPanelClosed(); }

    @Override
    public void openUrl(String url) { onUrlChanged(url); }

    @Override
    public void openWeatherDetail(String url) { onUrlSubmitted(url); }

    @Override
    public void onPageSelected(HomeCallbacks.ListCallback l) {
        this.listener = l;
    }

    @Override
    public void onPanelOpened() {
        HeadGraphWeatherTask task = new HeadGraphWeatherTask(cityResolver, new HeadGraphWeatherTask.WeatherCallback() {

            @Override
            public void onWeatherLoaded(WeatherInfo info, boolean fromCache) {
                // Only network loads count toward the interval, so a cache hit does not delay the
                // next request.
                if (!fromCache) {
                    long lastUpdate = System.currentTimeMillis();

                    lastUpdatePreference.set(lastUpdate);
                }

                if (listener != null) {
                    listener.onRefresh();
                    listener.onItemClicked(info);
                }
            }

            @Override
            public void onWeatherFailed(String message, boolean fromCache) {
                Log.d(TAG, "LeHeadGraphWeatherHttpTask failed. fromCache = " + fromCache);
            }
        });
        task.reset();

        // request fresh weather at most once per interval
        long nowMs = System.currentTimeMillis();
        // For example, with a last update at time T, opening at T plus 30 minutes skips the
        // request and opening at T plus 60 minutes sends one. The manual flag tells the task
        // whether to use the stored city or the device location.
        if (lastUpdatePreference.getLong() == 0 || nowMs >= lastUpdatePreference.getLong() + UPDATE_INTERVAL_MS) {
            task.refreshWeather(manualPreference.getBoolean());
        }
    }

    @Override
    public void onPanelClosed() {
        HeadGraphPictureTask task = new HeadGraphPictureTask(new HeadGraphPictureTask.PictureCallback() {

            @Override
            public void onLoadSuccess(PageData pageData) {
                if (listener != null) {
                    listener.onDataLoaded(pageData);
                }
            }

            @Override
            public void onLoadFailed(String message) {
                Log.d(TAG, "LeHeadGraphOperationPictureHttpTask failed. message = " + message);
            }
        });
        task.reset();

        // Only a changed left_figure version triggers load. Otherwise the task is created and
        // reset but no load is started.
        if (VersionDatabase.getInstance().hasVersionChanged(CONFIG_KEY_LEFT_FIGURE)) {
            task.load();
        }
    }

    @Override
    public void onUrlChanged(String url) {
        Log.d(TAG, "onPictureImageViewClick targetUrl = " + url);
        LeControlCenter.getInstance().goUrl(url);
    }

    @Override
    public void onUrlSubmitted(String url) {
        Log.d(TAG, "onWeatherAreaClick targetUrl = " + url);
        LeControlCenter.getInstance().goUrl(url);

        // Each submit registers a new listener for the change-city event that sends weather reported by the
        // page into parseWeatherResponse.
        LeJsCallbacker.WebpageEventListener listener = new LeJsCallbacker.WebpageEventListener() {
            @Override
            public String onWebpageEvent(LeWebView webView, int methodId, String params) {

                switch (methodId) {
                case LeJsCallbacker.TYPE_API_WEATHER_CHANGE_CITY:
                    parseWeatherResponse(params);
                    break;
                default:
                    break;
                }

                // Returns null for every event, including the handled one.
                return null;
            }
        };
        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_API_WEATHER_CHANGE_CITY, listener);
    }

    private void parseWeatherResponse(String params) {

        try {
            JSONObject json = new JSONObject(params);

            String city = null;
            String weatherDay = null;
            Integer temperatrue = null;
            Integer airQuality = null;

            if (json.has(KEY_CITY)) {
                city = json.getString(KEY_CITY);
            }
            if (json.has(KEY_TYPE)) {
                String type = json.getString(KEY_TYPE);
                // Any type other than 1 clears the manual flag, and a missing type leaves it as it
                // was. The flag is written before the rest is parsed, so it changes even if
                // parsing later fails.
                manualPreference.set(type.equals(MANUAL_FLAG_VALUE));
            }

            // data is required: if it is absent, getJSONObject throws and the catch drops the
            // whole update.
            JSONObject data = json.getJSONObject(KEY_DATA);

            if (data.has(KEY_TODAY)) {
                JSONObject today = data.getJSONObject(KEY_TODAY);
                if (today.has(KEY_TEMP)) {
                    temperatrue = Integer.valueOf(today.getString(KEY_TEMP));
                }
            }

            if (data.has(KEY_FIVE_DAY)) {
                JSONObject day5 = data.getJSONObject(KEY_FIVE_DAY);
                if (day5.has(KEY_WEATHER_LIST)) {
                    JSONArray weatherList = day5.getJSONArray(KEY_WEATHER_LIST);
                    // As in the weather task, the second entry's weather_day is taken, so at least
                    // two entries are needed.
                    if (weatherList.length() >= 2) {
                        JSONObject weatherFirst = weatherList.getJSONObject(1);
                        if (weatherFirst.has(KEY_WEATHER_DAY)) {
                            weatherDay = weatherFirst.getString(KEY_WEATHER_DAY);
                        }
                    }
                }
            }

            // an empty point array means no air quality data
            if (data.has(KEY_POINT)) {
                if (data.getString(KEY_POINT).equals("[]")) {
                    airQuality = -1;
                } else {
                    JSONObject point = data.getJSONObject(KEY_POINT);
                    if (point.has(KEY_AQI)) {
                        airQuality = Integer.valueOf(point.getString(KEY_AQI));
                    } else {
                        airQuality = -1;
                    }
                }

            }

            // Without a point entry, airQuality stays null and no WeatherInfo is produced.
            // Temperature and condition are needed too.
            if (city != null && weatherDay != null && temperatrue != null && airQuality != null) {
                WeatherInfo info = new WeatherInfo();
                info.setCityName(city);
                info.setCondition(weatherDay);
                info.setTemperature(temperatrue.intValue());
                info.setAirQuality(airQuality.intValue());
                String url = ApiConfig.getInstance().getHeadGraphWeatherTargetUrl() + "?city_id=" + cityResolver.findCityId(city);
                info.setCityUrl(url + "&city_name=" + city);
                info.resolvePicture();
                info.resolveBackgroundColor();

                // A hand-picked city is stored so later refreshes request it. For a located city,
                // the last-update time is reset to its default -1, which makes the next
                // onPanelOpened request fresh weather.
                if (manualPreference.getBoolean()) {
                    locationPreference.set(city);
                } else {
                    lastUpdatePreference.set(lastUpdatePreference.getDefaultValue());
                }

                if (listener != null) {
                    listener.onItemClicked(info);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }
}
