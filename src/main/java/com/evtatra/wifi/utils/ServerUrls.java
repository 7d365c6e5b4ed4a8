/*
 * Constant endpoint addresses for the SDK's server calls, plus the request and statistics
 * parameter names used with them. Three endpoints are built by appending a path to BASE_URL, and
 * the others are complete literals. Nothing is computed at run time.
 */
package com.evtatra.wifi.utils;

/**
 * 服务器相关地址和参数
 */
public class ServerUrls {

    /**
     * BASE_URL is declared further down, yet this works: as a static final String set from a
     * literal it is a compile-time constant, so the concatenation is folded when compiling and
     * never sees null.
     */
    public static final String SDK_REG_URL = ServerUrls.BASE_URL + "doSdkReg";
    public static final String WIFI_AP_PRO_URL = ServerUrls.BASE_URL + "getSdkWifiApPro";
    public static final String SHARE_WIFI_AP_URL = ServerUrls.BASE_URL + "shareWifiApPro";
    public final static String UPLOAD_CONN_URL = "http://fy.sdkhost.example/uploadConnWifiapRes";
    public final static String SDK_CONFIG_URL = "http://account.sdkhost.example/getSDKConfig";//接口地址
    private final static String BASE_URL = "http://key.sdkhost.example:1210/";
    public final static String STAT_URL = "http://sdkstat.sdkhost.example:41124/addStat";
    public final static String TEXT_FILE_URL = "http://203.0.113.10/aa.txt";
    public static final String CPA_URL = "http://cps.sdkhost.example:15820/cpa/123456879";
    /**
     * Points at an HTML page in the app's assets folder rather than at a server.
     */
    public static final String DECLARE_HTML_URL = "file:///android_asset/wifi_declare_greentea.html";



    /**
     * Names of the keys used in request parameters and posted data; as an inner class holding only
     * compile-time constant strings, its fields can be read as ServerUrls.ParamKeys.X without any
     * instance.
     */
    public class ParamKeys {
        public static final String VERSION_KEY = "ver";
        public static final String UID_KEY = "uid";
        public static final String UID_TYPE_KEY = "uid_type";
        public static final String CTYPE_KEY = "ctype";
        public static final String PARAMS_KEY = "params";
        public static final String FLAG_KEY = "flag";
        public static final String WIFI_AP_PROS_KEY = "wifiApPros";
        public static final String WIFI_AP_PRO_KEY = "wifiApPro";
        public static final String BSSID_KEY = "bssid";
        public static final String SSID_KEY = "ssid";
        public static final String PWD_KEY = "pwd";
        public static final String SECURITY_LEVEL_KEY = "securityLevel";
        public static final String GPS_KEY = "gps";
        public static final String FROM_TYPE_KEY = "fromType";
        public static final String SDK_APPID_KEY = "sdk_appid";
        public static final String PACKAGE_NAME_KEY = "package_name";
        public static final String POST_DATA_KEY = "postData";
        public static final String EVENT_ID_KEY = "eventid";
        public static final String IMEI_KEY = "imei";
        public static final String SYSTEM_VERSION_KEY = "systemVersion";
        public static final String DATETIME_KEY = "datetime";
        public static final String APPKEY_KEY = "appkey";
    }

    /**
     * Key names for statistics reports; VERSION_KEY and CTYPE_KEY repeat the same strings as in
     * ParamKeys.
     */
    public class StatKeys {
        public static final String VERSION_KEY = "ver";
        public static final String CTYPE_KEY = "ctype";
        public static final String CHECK_TIMES_KEY = "check_times";
        public static final String CHANNEL_KEY = "channel";
    }
}
