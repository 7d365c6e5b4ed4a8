// Stand-in for the Mercury web engine (com.melsaro.webkit): WebViewDatabase; nothing is stored.
package com.melsaro.webkit;

import android.content.Context;

public class WebViewDatabase {
    private static WebViewDatabase sInstance;

    public static synchronized WebViewDatabase getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WebViewDatabase();
        }
        return sInstance;
    }

    public void clearHttpAuthUsernamePassword() {
    }

    public void clearFormData() {
    }
}
