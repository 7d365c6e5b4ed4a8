package com.evtatra.wifi.account;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.google.gson.Gson;
import com.evtatra.wifi.R2;
import com.evtatra.wifi.WifiPassword;
import com.evtatra.wifi.bean.WifiConfigBean;
import com.evtatra.wifi.bean.WifiRegisterBean;
import com.evtatra.wifi.http.HttpCallback;
import com.evtatra.wifi.http.HttpRequest;
import com.evtatra.wifi.http.HttpSigner;
import com.evtatra.wifi.http.RequestParams;
import com.evtatra.wifi.service.WifiService;
import com.evtatra.wifi.utils.WifiPrefs;
import com.evtatra.wifi.utils.WifiUtil;
import com.evtatra.wifisdk.utils.JniUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.Analytics;

public class WifiAccountManager {
    private static final String ACCOUNT_TAG = "WiFiAccount";
    private static final int PERMISSION_REQUEST_CODE = 100;
    private static final long SYNC_INTERVAL_SECONDS = 10 * 60;

    public static void ensureSyncAccount(Context context) {
        AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        String apkName = WifiUtil.getInstance().getApkName(context);
        String packageName = context.getPackageName();
        if (TextUtils.isEmpty(apkName)) {
            apkName = context.getString(R2.Strings.wifi_app_name);
        }
        try {
            boolean accountExists = false;
            for (Account account : accountManager.getAccountsByType(packageName)) {
                if (apkName.equals(account.name)) {
                    accountExists = true;
                    break;
                }
            }
            if (!accountExists) {
                Account account = new Account(apkName, packageName);
                String providerAuthority = WifiUtil.getInstance().getProviderAuthority(context);
                if (TextUtils.isEmpty(providerAuthority)) {
                    return;
                }
                if (accountManager.addAccountExplicitly(account, null, null)) {
                    ContentResolver.setIsSyncable(account, providerAuthority, 1);
                    ContentResolver.setSyncAutomatically(account, providerAuthority, true);
                    ContentResolver.addPeriodicSync(account, providerAuthority, new Bundle(), SYNC_INTERVAL_SECONDS);
                }
            } else {
                context.startService(new Intent(context, WifiService.class));
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void fetchSdkConfig() {
        final Context context = WifiPassword.getContext();
        Map<String, String> params = RequestParams.build(context);
        new HttpRequest<WifiConfigBean>(
                context,
                "http://account.wifisdk.example/getSDKConfig", params, "",
                WifiConfigBean.class,
                new HttpCallback<WifiConfigBean>() {
                    @Override
                    public void onSuccess(WifiConfigBean response) {
                        try {
                            if (response.getCode() == 1000) {
                                String result = response.getRes();
                                if (!TextUtils.isEmpty(result)) {
                                    // The config payload arrives encoded and is decoded natively
                                    String decryptedResult = JniUtil.DecodeResults(1, "e5b08fe5a4a9e5a4a9e79c9fe7aca821", result);
                                    WifiConfigBean.ResEntity resultBean = new Gson().fromJson(decryptedResult, WifiConfigBean.ResEntity.class);
                                    WifiPrefs.getInstance().setShowCarrier(resultBean.getPublicWifiConnFlag() == 1);
                                    WifiPrefs.getInstance().setAdvert(resultBean.getHoverFlag() == 1);
                                    WifiPrefs.getInstance().setAdvertUrl(resultBean.getClickUrl());
                                }
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        WifiPrefs.getInstance().setShowCarrier(false);
                        WifiPrefs.getInstance().setAdvert(false);
                        WifiPrefs.getInstance().setAdvertUrl("");
                    }
                }).execute();
        registerSdkIfNeeded(context);
    }

    public static boolean checkAndRequestPermissions(Context context) {
        List<String> permissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (permissions.size() > 0) {
            ActivityCompat.requestPermissions((Activity) context, permissions.toArray(new String[permissions.size()]), PERMISSION_REQUEST_CODE);
            return false;
        } else {
            return true;
        }
    }

    private static View createSystemAlertView(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R2.Layouts.wifi_dialog_system_alert, null);
        CheckBox checkBox = (CheckBox) view.findViewById(R2.Ids.cb_wifi);
        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {
                    WifiPrefs.getInstance().setAlertNote(true);
                } else {
                    WifiPrefs.getInstance().setAlertNote(false);
                }
            }
        });
        return view;
    }

    private static void registerSdkIfNeeded(Context context) {
        if (TextUtils.isEmpty(WifiPrefs.getInstance().getJeid())) {
            Map<String, String> params = RequestParams.buildBasic();
            String req = HttpSigner.sign(null);
            new HttpRequest<>(
                    context,
                    "http://key.wifisdk.example:1210/doSdkReg", params, req,
                    WifiRegisterBean.class,
                    new HttpCallback<WifiRegisterBean>() {
                        @Override
                        public void onSuccess(WifiRegisterBean response) {
                            if (response != null && response.getCode() == 1000) {
                                WifiRegisterBean.ResEntity result = response.getRes();
                                if (result != null) {
                                    WifiPrefs.getInstance().setJeid(result.getJeid());
                                    WifiPrefs.getInstance().setUid(result.getUid());
                                    Analytics.trackEvent("event_register_jeid_success");
                                }
                            }
                        }

                        @Override
                        public void onFailure(String errorMsg) {

                        }
                    }).execute();
        }
    }

}
