/*
 * Gathers device, network, screen, locale, location and app details into one lazily created object
 * and writes them out as a flat JSON string of string values. A static initializer starts two
 * asynchronous lookups, the user agent on the UI thread and the location through a callback. These
 * fill static fields shared by every instance. The field initializers and the constructor capture
 * the rest once, when getInstance() first builds the object. Both serializers read the fields at
 * call time, so a user agent or location that has not arrived yet is written as an empty string.
 */
package unnamed;

import android.content.Context;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ResultCallback;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.LanguageUtils;
import com.lenovo.browser.location.LeLocationManager;
import com.lenovo.browser.location.LocationInfo;
import com.lenovo.browser.menu.OrientationHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取部分设备信息
 */

public class DeviceInfo {
    /**
     * Each KEY_ constant here and below names one entry in the JSON output, so changing a string
     * changes the keys the receiver sees.
     */
    private static final String KEY_ROUTER_SSID = "routerssid";
    private static final String KEY_CATEGORY = "category";
    private static final String KEY_APP_VERSION = "app_version";
    private static DeviceInfo instance;
    /**
     * Instance fields are set once, here or in the constructor, and never updated afterwards. A
     * later change of network, orientation or router is not reflected, because getInstance()
     * builds the object only once.
     */
    private String osVersion = DeviceUtils.getOsVersion();
    private String androidId = DeviceUtils.getAndroidId();
    private String imei = DeviceUtils.getImei();
    private String mac = DeviceUtils.getMacAddress();
    private String imsi = DeviceUtils.getImsi();
    private String network = DeviceUtils.getNetworkType();
    /**
     * getScreenSize() is called separately for each dimension, and the looked-up value is
     * converted to text.
     */
    private String screenWidth = String.valueOf(DeviceUtils.getScreenSize().get("width"));
    private String screenHeight = String.valueOf(DeviceUtils.getScreenSize().get("height"));
    private String width;
    private String height;
    private String manufacturer;
    private String brand;
    private String model;
    private String language;
    private String deviceType;
    private String deviceName;
    private String density;
    private String orientation;
    private String jailbreak;
    private String startTime;
    private String routerMac;
    private String routerSsid;
    private String appVersion;

    /**
     * These are static, so every instance shares them. They are filled only by the static
     * initializer's asynchronous callbacks and stay null until those run.
     */
    private static String userAgent;
    private static String city;
    private static String longitude;
    private static String latitude;

    private static final String KEY_UA = "ua";
    private static final String KEY_OS_VERSION = "osversion";
    private static final String KEY_ANDROID_ID = "androidid";
    private static final String KEY_IMEI = "imei";
    private static final String KEY_MAC = "mac";
    private static final String KEY_IMSI = "imsi";
    private static final String KEY_NETWORK = "network";
    private static final String KEY_SCREEN_WIDTH = "screenwidth";
    private static final String KEY_SCREEN_HEIGHT = "screenheight";
    private static final String KEY_WIDTH = "width";
    private static final String KEY_HEIGHT = "height";
    private static final String KEY_MANUFACTURER = "manufacturer";
    private static final String KEY_BRAND = "brand";
    private static final String KEY_MODEL = "model";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_CITY = "city";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_DEVICE_TYPE = "devicetype";
    private static final String KEY_DEVICE_NAME = "devicename";
    private static final String KEY_DENSITY = "density";
    private static final String KEY_ORIENTATION = "orientation";
    private static final String KEY_JAILBREAK = "jailbreak";
    private static final String KEY_START_TIME = "starttime";
    private static final String KEY_ROUTER_MAC = "routermac";

    static {
        // The user agent is read in a task posted to the UI thread. Until that task runs,
        // userAgent is null and serialized as an empty string.
        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
            @Override
            public void runSafely() {
                userAgent = LeExploreManager.getUASafely();
            }
        });
        // Passes 10*60*1000 ms, which is 600000 ms or ten minutes, as the first argument. A null
        // result leaves all three fields unchanged, so earlier values or null remain. Longitude
        // and latitude are stored as the text form of the values returned.
        LeLocationManager.getInstance().getLocationInfoAsyc(10*60*1000L, new ResultCallback<LocationInfo>() {
            @Override
            public void onResult(LocationInfo locationInfo) {
                if (locationInfo != null) {
                    city = locationInfo.getCity();
                    longitude = String.valueOf(locationInfo.getLongitude());
                    latitude = String.valueOf(locationInfo.getLatitude());
                }
            }
        });
    }

    /**
     * Needs a usable Context for the dp conversions and the language lookup. getInstance()
     * supplies LeBasicManager.sContext.
     */
    private DeviceInfo(Context context) {
        // These are fixed sizes of 90 dp and 70 dp converted to pixels for this context, not the
        // screen size, which screenWidth and screenHeight hold.
        width = String.valueOf(ViewUtils.dpToPx(context, 90));
        height = String.valueOf(ViewUtils.dpToPx(context, 70));

        manufacturer = DeviceUtils.getManufacturer();
        brand = DeviceUtils.getBrand();
        model = DeviceUtils.getModel();

        language = LanguageUtils.getLanguage(context);

        deviceType = DeviceUtils.getDeviceType();
        // deviceName is filled from the same call as model, so both carry the same value.
        deviceName = DeviceUtils.getModel();
        density = String.valueOf(DeviceUtils.getDensity());

        // Other setting values leave orientation null, which is written as "".
        switch (OrientationHelper.orientationSetting.getIntValue()) {
            case OrientationHelper.ORIENTATION_SYSTEM:
                orientation = "UNSPECIFIED";
                break;
            case OrientationHelper.ORIENTATION_VERTICAL:
                orientation = "PORTRAIT";
                break;
            case OrientationHelper.ORIENTATION_HORIZONTAL:
                orientation = "LANDSCAPE";
                break;
        }

        // The root check is reduced to the text YES or NO.
        jailbreak = DeviceUtils.isRooted() ? "YES" : "NO";
        startTime = String.valueOf(DeviceUtils.getStartTime());
        routerMac = DeviceUtils.getRouterMac();
        routerSsid = DeviceUtils.getRouterSsid();

        // The app version is a fixed literal, not read from the installed package at run time.
        appVersion = "8.2.0.10";
    }

    /**
     * Builds the full payload, including width, height and the caller's category. Null instance
     * and static fields become empty strings, except imsi, which falls back to the constant
     * "46002". category is stored as given, and Android's JSONObject removes a key whose value is
     * null, so a null category leaves that key out.
     */
    public String toJsonWithCategory(String category) {
        JSONObject json = new JSONObject();

        try {
            json.put(KEY_UA, userAgent == null ? "" : userAgent);
            json.put(KEY_OS_VERSION, osVersion == null ? "" : osVersion);
            json.put(KEY_ANDROID_ID, androidId == null ? "" : androidId);
            json.put(KEY_IMEI, imei == null ? "" : imei);
            json.put(KEY_MAC, mac == null ? "" : mac);
            json.put(KEY_IMSI, imsi == null ? "46002" : imsi);
            json.put(KEY_NETWORK, network == null ? "" : network);
            json.put(KEY_SCREEN_WIDTH, screenWidth == null ? "" : screenWidth);
            json.put(KEY_SCREEN_HEIGHT, screenHeight == null ? "" : screenHeight);
            json.put(KEY_WIDTH, width == null ? "" : width);
            json.put(KEY_HEIGHT, height == null ? "" : height);
            json.put(KEY_MANUFACTURER, manufacturer == null ? "" : manufacturer);
            json.put(KEY_BRAND, brand == null ? "" : brand);
            json.put(KEY_MODEL, model == null ? "" : model);
            json.put(KEY_LANGUAGE, language == null ? "" : language);
            json.put(KEY_CITY, city == null ? "" : city);
            json.put(KEY_LONGITUDE, longitude == null ? "" : longitude);
            json.put(KEY_LATITUDE, latitude == null ? "" : latitude);
            json.put(KEY_DEVICE_TYPE, deviceType == null ? "" : deviceType);
            json.put(KEY_DEVICE_NAME, deviceName == null ? "" : deviceName);
            json.put(KEY_DENSITY, density == null ? "" : density);
            json.put(KEY_ORIENTATION, orientation == null ? "" : orientation);
            json.put(KEY_JAILBREAK, jailbreak == null ? "" : jailbreak);
            json.put(KEY_START_TIME, startTime == null ? "" : startTime);
            json.put(KEY_ROUTER_MAC, routerMac == null ? "" : routerMac);
            json.put(KEY_ROUTER_SSID, routerSsid == null ? "" : routerSsid);
            json.put(KEY_CATEGORY, category);
            json.put(KEY_APP_VERSION, appVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * Produces the same JSON as toJsonWithCategory, except that width, height and category are
     * left out. appVersion is still included.
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();

        try {
            json.put(KEY_UA, userAgent == null ? "" : userAgent);
            json.put(KEY_OS_VERSION, osVersion == null ? "" : osVersion);
            json.put(KEY_ANDROID_ID, androidId == null ? "" : androidId);
            json.put(KEY_IMEI, imei == null ? "" : imei);
            json.put(KEY_MAC, mac == null ? "" : mac);
            json.put(KEY_IMSI, imsi == null ? "46002" : imsi);
            json.put(KEY_NETWORK, network == null ? "" : network);
            json.put(KEY_SCREEN_WIDTH, screenWidth == null ? "" : screenWidth);
            json.put(KEY_SCREEN_HEIGHT, screenHeight == null ? "" : screenHeight);
            json.put(KEY_MANUFACTURER, manufacturer == null ? "" : manufacturer);
            json.put(KEY_BRAND, brand == null ? "" : brand);
            json.put(KEY_MODEL, model == null ? "" : model);
            json.put(KEY_LANGUAGE, language == null ? "" : language);
            json.put(KEY_CITY, city == null ? "" : city);
            json.put(KEY_LONGITUDE, longitude == null ? "" : longitude);
            json.put(KEY_LATITUDE, latitude == null ? "" : latitude);
            json.put(KEY_DEVICE_TYPE, deviceType == null ? "" : deviceType);
            json.put(KEY_DEVICE_NAME, deviceName == null ? "" : deviceName);
            json.put(KEY_DENSITY, density == null ? "" : density);
            json.put(KEY_ORIENTATION, orientation == null ? "" : orientation);
            json.put(KEY_JAILBREAK, jailbreak == null ? "" : jailbreak);
            json.put(KEY_START_TIME, startTime == null ? "" : startTime);
            json.put(KEY_ROUTER_MAC, routerMac == null ? "" : routerMac);
            json.put(KEY_ROUTER_SSID, routerSsid == null ? "" : routerSsid);

            json.put(KEY_APP_VERSION, appVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * Creates the object on the first call, inside a lock on the class, and returns the same
     * object afterwards. Nothing in this class clears it.
     */
    public static DeviceInfo getInstance() {
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                instance = new DeviceInfo(LeBasicManager.sContext);
            }
        }

        return instance;
    }
}
