package com.evtatra.wifi.activity;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.evtatra.wifi.R2;
import com.evtatra.wifi.dao.WifiPoint;
import com.evtatra.wifi.utils.Toaster;

import unnamed.WifiConnector;
import unnamed.WifiPointStore;

/**
 * Connects to the network named in the extras (wifi_ssid, wifi_password and, for enterprise
 * networks, wifi_identity), or to the best stored point when none is named, then reports the
 * outcome and closes.
 */
public class WifiConn2Activity extends Activity {
    private int networkId = WifiConnector.INVALID_NETWORK_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String ssid = getIntent().getStringExtra("wifi_ssid");
        String password = getIntent().getStringExtra("wifi_password");
        String identity = getIntent().getStringExtra("wifi_identity");
        WifiPointStore store = WifiPointStore.getInstance(this);
        WifiPoint point = TextUtils.isEmpty(ssid) ? store.findFirstPoint(false) : store.findBySsid(ssid);
        if (point != null) {
            WifiConnector connector = new WifiConnector((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE));
            if (identity != null) {
                networkId = connector.connect(point, identity, password);
            } else if (password != null) {
                networkId = connector.connect(point, password);
            } else {
                networkId = connector.connect(point);
            }
        }
        Toaster.show(getString(networkId != WifiConnector.INVALID_NETWORK_ID ? R2.Strings.wifi_connecting_desc : R2.Strings.wifi_conn_fail));
        finish();
    }
}
