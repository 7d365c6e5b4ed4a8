// Stand-in for the wifi SDK's common request parameters.
package com.evtatra.wifi.http;

import android.content.Context;
import android.os.Build;

import com.evtatra.wifi.utils.WifiPrefs;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    /** Device parameters that every request carries. */
    public static Map<String, String> buildBasic() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("model", Build.MODEL);
        params.put("os", String.valueOf(Build.VERSION.SDK_INT));
        return params;
    }

    /** The basic parameters plus the ids that registration stored. */
    public static Map<String, String> build(Context context) {
        Map<String, String> params = buildBasic();
        params.put("pkg", context.getPackageName());
        params.put("jeid", WifiPrefs.getInstance(context.getApplicationContext()).getJeid());
        params.put("uid", WifiPrefs.getInstance(context.getApplicationContext()).getUid());
        return params;
    }
}
