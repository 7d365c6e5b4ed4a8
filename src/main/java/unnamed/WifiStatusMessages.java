/*
 * Maps a NetworkInfo.DetailedState to display text by indexing a string-array resource with the
 * enum ordinal; a null ssid picks the array without the SSID, otherwise the entry is formatted
 * with the ssid.
 */
package unnamed;

import android.content.Context;
import android.net.NetworkInfo;

import com.evtatra.wifi.R2;

public class WifiStatusMessages {
    public static String getStatusText(Context context, String ssid, NetworkInfo.DetailedState state) {
        String result = null;
        String[] status =
                context.getResources().getStringArray(ssid == null ? R2.WifiStatus.wifi_status :
                        R2.WifiStatus.wifi_status_with_ssid);
        int index = state.ordinal();
        // Ordinals past the array's end and empty entries give null, e.g. ordinal 3 with a
        // three-entry array.
        if (index < status.length && status[index].length() != 0) {
            result = String.format(status[index], ssid);
        }
        return result;
    }

    public static String getStatusText(Context context, NetworkInfo.DetailedState state) {
        return getStatusText(context, null, state);
    }
}
