package com.lenovo.browser.statistics;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceIdUtil {

    /**
     * Returns "error" instead of null when the id is missing or the lookup throws, so callers
     * always get a string.
     */
    public static String getDeviceId2(Context ctx) {
        String id = null;
        try {
            id = ((TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
        }
        
        if (null == id)  {
            return "error";
        }
        return id;
    }
}
