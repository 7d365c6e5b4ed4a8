/*
 * Fetches weather for the device's current city. On construction it registers as a location
 * listener and starts loading the city table and the weather cache. A location fix is turned into
 * a city code through CityLookup and passed to WeatherHttpTask. The task's cache-load and request
 * callbacks return here to clear the force-update flag and repaint the attached WeatherItemView on
 * the UI thread. The model removes itself as a location listener on the first success or failure.
 */
package com.lenovo.browser.home.right.main;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.global.AppPreferences;
import com.lenovo.browser.location.LocationInfo;
import com.lenovo.browser.location.LocationListener;
import com.lenovo.browser.location.LeLocationManager;

import java.util.HashMap;
import java.util.Map;

import unnamed.CacheStore;
import unnamed.CachedHttpTask;
import unnamed.NetTask;

public class LeWeatherModel extends LeBasicContainer implements
        CachedHttpTask.Listener, LocationListener {
    private CityLookup mCityProcessor = new CityLookup();
    private WeatherHttpTask mHttpTask = new WeatherHttpTask(this);
    private WeatherInfo mWeatherData;
    private WeatherItemView mWeatherItemView;

    public LeWeatherModel() {
        mHttpTask.setListener2(this);
        LeLocationManager.getInstance().registerListener(this);
        load();
    }

    /**
     * Until the city file's onLoaded has run, lookupCode returns null, so a location fix that
     * arrives earlier sends no request.
     */
    public void load() {
        mCityProcessor.loadCities();
        mHttpTask.setCacheMode(10);
    }

    /**
     * After release, isValid is always false and location results send no request, since both
     * checks see the nulled fields.
     */
    public void release() {
        mCityProcessor = null;
        mHttpTask = null;
        mWeatherData = null;
    }

    /**
     * Treats getElapsedTime as the time of the last fetch and compares it with the wall clock.
     */
    public boolean isValid() {
        boolean isValid = false;
        if (null != mHttpTask) {
            long elapsedTime = mHttpTask.getElapsedTime();
            // Weather data stays valid for six hours
            isValid = (System.currentTimeMillis() - elapsedTime) < 21600000L;
        }
        return isValid;
    }

    public void refresh() {
        LeLocationManager.getInstance().forceLocation();
    }

    public void setWeatherData(WeatherInfo data) {
        mWeatherData = data;
    }

    public WeatherInfo getWeatherData() {
        return mWeatherData;
    }

    public void setWeatherItemView(WeatherItemView itemView) {
        mWeatherItemView = itemView;
    }

    @Override
    public void onLocationSuccess(boolean complete, LocationInfo info) {
        LeLocationManager.getInstance().unregisterListener(this);
        if ((info != null) && (info.getCityName() != null)) {
            // A request needs a city name, a code for it in the loaded table, and a true
            // night-mode preference.
            if ((null != mCityProcessor)
                    && (null != mCityProcessor.lookupCode(info.getCityName()))
                    && AppPreferences.getNightModeEnabled()) {
                mHttpTask.requestWeather(mCityProcessor.lookupCode(info.getCityName()));
            }
        }
    }

    @Override
    public void onCacheLoadSuccess() {
        refreshView();
    }

    @Override
    public void onCacheLoadFail() {
    }

    @Override
    public void onReqeustSuccess(NetTask task) {
        refreshView();
    }

    /**
     * Cache success and network success share this path. The invalidate is posted through
     * LeControlCenter to the UI thread and is skipped when no item view has been set.
     */
    private void refreshView() {
        if (null != mWeatherData) {
            mWeatherData.setForceUpdate(false);
        }
        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
            @Override
            public void runSafely() {
                if (null != mWeatherItemView) {
                    mWeatherItemView.invalidateView();
                }
            }
        });
    }

    @Override
    public void onRequestFail(NetTask task) {
        if (null != mWeatherData) {
            mWeatherData.setForceUpdate(false);
        }
    }

    @Override
    public void onLocationFail(int errorCode) {
        LeLocationManager.getInstance().unregisterListener(this);
        if (null != mWeatherData) {
            mWeatherData.setForceUpdate(false);
        }
    }

    class CityLookup {
        private static final String FIELD_SEPARATOR = "\t";
        private static final String CITIES_FILE = "cities.dat";
        private static final String LINE_SPLIT_REGEX = "(\r\n|\n|\r)";
        private CacheStore cityLoader;
        private Map<String, String> cityMap;

        /**
         * Exact-match lookup from city name to code; returns null before the file has loaded or
         * for an unknown name.
         */
        public String lookupCode(String cityName) {
            if (null == cityMap) {
                return null;
            }
            return cityMap.get(cityName);
        }

        /**
         * Each call replaces the loader, and its onLoaded callback swaps in a whole freshly parsed
         * map.
         */
        public void loadCities() {
            cityLoader = new CacheStore("", CITIES_FILE) {

                @Override
                protected void onLoaded(String result, boolean fromNet) {
                    cityMap = parseCities(result);
                }
            };
            cityLoader.setCacheMode(10);
        }

        // Each line holds "code<TAB>name"; the map goes from name to code
        private Map<String, String> parseCities(String fileContent) {
            String[] lines = fileContent.split(LINE_SPLIT_REGEX);
            Map<String, String> map = new HashMap<String, String>();
            for (String line : lines) {
                String[] fields = line.split(FIELD_SEPARATOR);
                String value = fields[0].trim();
                String key = fields[1].trim();
                map.put(key, value);
            }
            return map;
        }
    }
}
