// Stand-in for the push SDK's registration: the device is never registered, so it has no id.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    public static String getRegistrationId(Context context) {
        return "";
    }
}
