package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.lenovo.browser.core.AppContext;

/**
 * The state of the device's network connection, read from ConnectivityManager. refresh and
 * refreshNetworkState read it again after a connectivity change; the getters read the state last
 * read, and read it first if nothing was read yet.
 */
public class NetworkUtils {
    private static NetworkInfo sNetworkInfo;
    private static boolean sRead;

    public static void refresh(Context context) {
        sNetworkInfo = null;
        sRead = true;
        if (context == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            sNetworkInfo = cm.getActiveNetworkInfo();
        }
    }

    public static void refreshNetworkState(Context context) {
        refresh(context);
    }

    private static NetworkInfo getInfo() {
        if (!sRead) {
            refresh(AppContext.sContext);
        }
        return sNetworkInfo;
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = getInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnected() {
        return isNetworkAvailable();
    }

    public static boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = getInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifi() {
        return isWifiConnected();
    }

    public static boolean isWifiNetwork() {
        return isWifiConnected();
    }

    public static boolean isMobileConnected() {
        NetworkInfo info = getInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isMobile() {
        return isMobileConnected();
    }

    /** A mobile connection of 3G or faster. */
    public static boolean isFastMobileNetwork() {
        if (!isMobileConnected()) {
            return false;
        }
        switch (getInfo().getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            default:
                return true;
        }
    }

    /** Statistics are uploaded on a connected network only. */
    public static boolean isUploadAllowed() {
        return isNetworkAvailable();
    }

    /** The connection as text, for the debug panel: "wifi", "mobile (LTE)", ... or "none". */
    public static String getNetworkStatus() {
        NetworkInfo info = getInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        return info.getTypeName().toLowerCase() + " (" + info.getSubtypeName() + ")";
    }
}
