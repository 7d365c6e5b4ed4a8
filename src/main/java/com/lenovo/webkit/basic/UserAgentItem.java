/*
 * Builds browser user-agent strings and looks them up in UserAgentItem tables that tie a stored
 * key id to a UserAgents enum value and a string. The static lookups scan a caller-supplied array
 * and stop at the first match. On the first getValue call for the Android entry, its empty string
 * is filled from the webkit string, then from a new WebView, then from Build and Locale, and the
 * app version is appended. PHONE_UA is computed once at class load from a custom property, then a
 * config file, then a manual build.
 */
package com.lenovo.webkit.basic;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public class UserAgentItem {

    final static int android_ua_key = 0x0;
    final static int ipad_ua_key = 0x1;
    final static int iphone_ua_key = 0x2;
    final static int desktop_ua = 0x3;
    final static int phone_ua_key = 4;

    /**
     * Key id that getSpKey returns and getEnum matches on; it ties a stored setting to an enum
     * value.
     */
    private int sp_key_id;
    WebSettingManager.UserAgents ua_enum;
    String value;

    public UserAgentItem(int spid, WebSettingManager.UserAgents ua, String val) {
        sp_key_id = spid;
        ua_enum = ua;
        value = val;
    }

    private final static String default_ua_1 = "Mozilla/5.0 (Linux; U; Android ";
    private final static String default_ua_2 = ") AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";

    public static final String IPhone_UA = "Mozilla/5.0 (iPhone; U; CPU iPhone OS 5_0 like Mac OS X; en-us) AppleWebKit/534.46 (KHTML, like Gecko) Version/5.1 Mobile/9A334 Safari/7534.48.3";
    public static final String IPad_UA = "Mozilla/5.0 (iPad; U; CPU OS 5_0 like Mac OS X; en-us) AppleWebKit/534.46 (KHTML, like Gecko) Version/5.1 Mobile/9A334 Safari/7534.48.3";
    public static final String Desktop_UA = "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US) AppleWebKit/534.20 (KHTML, like Gecko) Chrome/11.0.672.0 Safari/534.20";

    /**
     * Evaluated during class initialization, so the first use of this class pays for the
     * reflection call and the file read in getPhoneUserAgent.
     */
    static final String PHONE_UA = getPhoneUserAgent();
    public static final String Android_UA = null;

    /**
     * Returns the key of the first entry whose enum matches, or 0 when the array is empty or
     * nothing matches.
     */
    public static int getSpKey(UserAgentItem[] list, WebSettingManager.UserAgents ua) {
        int result = 0;
        for (int i = 0; i < list.length; ++i) {
            if (list[i].ua_enum == ua) {
                result = list[i].sp_key_id;
                break;
            }
        }
        return result;
    }

    /**
     * Returns null when no entry matches. The Android value is computed into the array element
     * itself, so every later call with the same array reuses it instead of creating another
     * WebView.
     */
    public static String getValue(UserAgentItem[] list, WebSettingManager.UserAgents ua, Context context, String webkitUa) {
        String result = null;
        for (int i = 0; i < list.length; ++i) {
            if (list[i].ua_enum == ua) {
                if (ua == WebSettingManager.UserAgents.Android && TextUtils.isEmpty(list[i].value)) {
                    list[i].value = getAndroidUserAgent(context ,webkitUa);
                }

                result = list[i].value;
                break;
            }
        }
        return result;
    }

    /**
     * Reverse of getSpKey: the first entry with the given key id wins, and null means no entry has
     * that id.
     */
    public static WebSettingManager.UserAgents getEnum(UserAgentItem[] list, int spId){
        WebSettingManager.UserAgents result = null;
        for (int i = 0; i < list.length; ++i) {
            if (list[i].sp_key_id == spId) {
                result = list[i].ua_enum;
                break;
            }
        }
        return result;
    }

    private static String getAndroidUserAgent(Context context, String webkitUa) {
        String ua = getUserAgentFromWebSetting(context, webkitUa);

        if(TextUtils.isEmpty(ua)) {
            ua = getUserAgentManually();
        }
       
        // The result is trimmed before the version suffix, so trailing whitespace from the source
        // does not end up before it.
        if (ua != null) {
            ua = ua.trim();
            ua += " LeBrowser/" + getBrowserVersion();
        }
        return ua;
    }

    /**
     * Keeps at most three version parts joined by dots. For example, "6.1.2-release" becomes
     * "6-1-2-release", splits into [6,1,2,release], builds "6.1.2." and drops the trailing dot to
     * give "6.1.2". "7.0" gives "7.0".
     */
    private static String getBrowserVersion() {
        AppSettings
                settings = ModuleLifeControl.sAppSettings;
        String appOuterVersion = settings.mAppOuterVersion;
        appOuterVersion = appOuterVersion.replace(".", "-");
        String[] versionparts = appOuterVersion.split("-");
        StringBuffer buffer = new StringBuffer();
        for (int i=0; i<versionparts.length && i<3; ++i) {
            buffer.append(versionparts[i]).append("."); 
        }
        int lastIndex = buffer.length();
        if (lastIndex>0 && buffer.charAt(lastIndex-1)=='.') {
            buffer.deleteCharAt(lastIndex-1);
        }
        return buffer.toString();
    }

    /**
     * Each source is tried only when the previous one gave null or an empty string.
     */
    private static String getPhoneUserAgent() {
        String ua = null;
        // Firstly, get ua from the MediaTek custom property
        ua = getUserAgentFromMTKProperty();

        // If not, read it from the config file, then build it manually
         if (ua == null || ua.isEmpty()) {
             ua = getUserAgentFromConfigPath("/etc/custom.conf");
         }

         if (ua == null || ua.isEmpty()) {
             ua = getUserAgentManually();
         }

         if (ua != null) {
             ua = ua.trim();
         }

        return ua;
    }

    /**
     * A non-empty webkitUa is returned as given. Otherwise a temporary WebView of the engine
     * chosen by ModuleJudger is created only to read its default user-agent and is destroyed right
     * after.
     */
    private static String getUserAgentFromWebSetting(Context context, String webkitUa) {
        String ua = webkitUa;
        if (TextUtils.isEmpty(ua)) {
            if (ModuleJudger.getInstance().useMercury()) {
                com.melsaro.webkit.WebView webView = new com.melsaro.webkit.WebView(context);
                ua = webView.getSettings().getUserAgentString();
                webView.destroy();
            } else {
                WebView webView = new WebView(context);
                ua = webView.getSettings().getUserAgentString();
                webView.destroy();
            }
        }

        return ua;
    }

    /**
     * The string is built from Build and Locale. With release "9", locale en_US, model "X" and id
     * "PQ1", the part in parentheses is "Android 9;en-US; X/PQ1". The language keeps its case and
     * only the country is lowercased. Version/ repeats the release.
     */
    private static String getUserAgentManually() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(android.os.Build.VERSION.RELEASE + ";");

        String localString = Locale.getDefault().getLanguage();
        if (localString != null) {
            buffer.append(localString);
            localString = Locale.getDefault().getCountry();
            if (localString != null) {
                buffer.append("-");
                buffer.append(localString.toLowerCase());
            }
        } else {
            buffer.append("en");
        }
        buffer.append("; ");
        buffer.append(android.os.Build.MODEL + "/");
        buffer.append(android.os.Build.ID);

        String ua = String.format("Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/534.30 (KHTML, like Gecko) Version/%s Mobile Safari/534.30", 
                buffer, android.os.Build.VERSION.RELEASE);
         
        return ua;
    }

    /**
     * Calls the static getString("browser", "UserAgent") through reflection, passing the Class
     * object as receiver. Any of the caught reflection failures, such as the class being absent,
     * leaves ua null.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private static String getUserAgentFromMTKProperty() {

        String ua = null;
        Class customProperties;
        Method method;
        try {
            customProperties = Class.forName("com.mediatek.custom.CustomProperties");
            if (customProperties != null) {

                method = customProperties.getMethod("getString",
                        new Class[] {String.class, String.class});
                if (method != null) {
                    ua = (String) method.invoke(customProperties,
                            new Object[] {new String("browser"), new String("UserAgent")});

                }
            }
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }

        return ua;
    }

    /**
     * Reads lines until the first one that starts with "browser.UserAgent" and returns the text
     * after its first '='. For example, "browser.UserAgent=Foo" gives "Foo". A matching line with
     * no '=' gives the whole line, since indexOf returns -1. A missing or unreadable file is
     * logged and gives null.
     */
    private static String getUserAgentFromConfigPath(String configPath) {
        try {
            BufferedReader fileReader = new BufferedReader(new FileReader(configPath),
                    4 * 1024);
            try {
                String line = null;
                while ((line = fileReader.readLine()) != null) {
                    if (line.indexOf("browser.UserAgent") == 0) {
                        int index = line.indexOf('=');
                        return line.substring(index + 1, line.length());
                    }
                }
            } finally {
                // Runs on the early return too, so the reader is closed once a match is found.
                fileReader.close();
            }
        } catch (IOException e) {
            Log.e("ua", "IO Exception when getting useragent : "+configPath + e.getMessage());
        }
        return null;
    }

    /**
     * Builds a user-agent like "Android 9; en-us; X Build/PQ1" with a fixed Version/4.0. Both
     * language and country are lowercased here.
     */
    private static String getZDUserAgent() {
        Locale locale = Locale.getDefault();
        StringBuffer buffer = new StringBuffer();
        // OS version
        String version = android.os.Build.VERSION.RELEASE;
        // An empty release string is replaced by "1.0", so the version slot is never blank.
        if (version.length() > 0) {
            buffer.append(version);
        } else {
            // default to "1.0"
            buffer.append("1.0");
        }
        buffer.append("; ");

        // language
        String language = locale.getLanguage();
        if (language != null) {
            buffer.append(language.toLowerCase());
            String country = locale.getCountry();
            if (country != null) {
                buffer.append("-");
                buffer.append(country.toLowerCase());
            }
        } else {
            buffer.append("en");
        }

        // The model is added only when the platform codename is "REL".
        if ("REL".equals(android.os.Build.VERSION.CODENAME)) {
            String model = android.os.Build.MODEL;    
            if (model.length() > 0) {
                buffer.append("; ");
                buffer.append(model);
            }
        }

        // The build id is left out entirely when it is empty, so no bare " Build/" appears.
        String id = android.os.Build.ID;   
        if (id.length() > 0) {
            buffer.append(" Build/");
            buffer.append(id);
        }

        final  String mobile =
                "Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";

        String ua = String.format(mobile, buffer);
        return ua;
    }
}
