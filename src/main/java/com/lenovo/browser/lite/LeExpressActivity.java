/*
 * Lite page that loads one fixed address for every intent, because getUrlFromIntent ignores the
 * intent it is given.
 */
package com.lenovo.browser.lite;

import android.content.Intent;
import android.os.Bundle;

public class LeExpressActivity extends LeLiterRealActivity {
    private static final String EXPRESS_URL = "http://lite.example/kuaidi.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getUrlFromIntent(Intent intent) {
        return EXPRESS_URL;
    }

}
