// Stand-in for the wifi SDK's request signer: there is no signing key here, so the signed body is empty.
package com.evtatra.wifi.http;

import android.content.Context;

public class HttpSigner {
    public static String sign(Context context) {
        return "";
    }
}
