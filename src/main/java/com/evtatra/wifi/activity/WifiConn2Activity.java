package com.evtatra.wifi.activity;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evtatra.wifi.R2;
import com.evtatra.wifi.dao.WifiPoint;
import com.evtatra.wifi.service.WifiService;
import com.evtatra.wifi.utils.Toaster;

import java.util.ArrayList;
import java.util.List;

import unnamed.WifiConnector;
import unnamed.WifiPasswordDialog;
import unnamed.WifiPointStore;

/**
 * Connects to the network named in the extras (wifi_ssid, wifi_password and, for enterprise
 * networks, wifi_identity), then reports the outcome and closes. Without a name it lists the
 * points of a fresh scan: first those it can join (a password from the server, a saved network,
 * an open network), then the secured ones that ask the user for a password (WifiPasswordDialog).
 */
public class WifiConn2Activity extends Activity implements AdapterView.OnItemClickListener {
    private int networkId = WifiConnector.INVALID_NETWORK_ID;
    private ListView listView;
    private List<WifiPoint> points = new ArrayList<WifiPoint>();
    private int joinable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String ssid = getIntent().getStringExtra("wifi_ssid");
        if (TextUtils.isEmpty(ssid)) {
            listView = new ListView(this);
            listView.setId(R2.Ids.lv_wifi);
            listView.setOnItemClickListener(this);
            setContentView(listView);
            showPoints();
            WifiService.saveScan(this, new Runnable() {
                @Override
                public void run() {
                    showPoints();
                }
            });
            return;
        }
        connect(WifiPointStore.getInstance(this).findBySsid(ssid), getIntent().getStringExtra("wifi_password"),
                getIntent().getStringExtra("wifi_identity"));
    }

    private void showPoints() {
        WifiPointStore store = WifiPointStore.getInstance(this);
        points = store.queryPoints(true);
        List<String> names = new ArrayList<String>();
        for (WifiPoint point : points) {
            names.add(point.getSsid());
        }
        // open networks join without a password; queryPoints holds only the two carrier ones
        for (WifiPoint point : store.queryOpenPoints()) {
            if (!names.contains(point.getSsid())) {
                points.add(point);
                names.add(point.getSsid());
            }
        }
        joinable = points.size();
        for (WifiPoint point : store.queryUnsavedPoints()) {
            points.add(point);
            names.add(point.getSsid());
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WifiPoint point = points.get(position);
        if (position < joinable) {
            connect(point, null, null);
        } else {
            WifiPasswordDialog dialog = new WifiPasswordDialog();
            Bundle args = new Bundle();
            args.putString(WifiPasswordDialog.SSID_KEY, point.getSsid());
            args.putInt(WifiPasswordDialog.SECURITY_KEY, point.getSecurity());
            dialog.setArguments(args);
            dialog.showDialog(getFragmentManager());
        }
    }

    private void connect(WifiPoint point, String password, String identity) {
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
