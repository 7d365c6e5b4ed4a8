/*
 * Registers the device with the store. It POSTs a JSON description of the device as an
 * octet-stream and expects a reply carrying "clientid" and "pa". On success the pair goes into
 * storeManager.mRegInfo, and the client id is persisted through the static clientIdSetting. Each
 * construction replaces clientIdSetting with a fresh instance whose default is "01". SearchTask
 * reads that static, so it sees null, and falls back to "01", until some RegisterTask has been
 * created.
 */
package com.lenovo.browser.appstore;

import android.text.TextUtils;

import com.lenovo.browser.LeApplication;
import com.lenovo.browser.core.DataType;
import com.lenovo.browser.core.utils.DeviceInfo;
import com.lenovo.browser.version.LeVersion;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.BooleanSetting;
import unnamed.CachedHttpTask;
import unnamed.NetTask;

public class RegisterTask extends CachedHttpTask {
    /**
     * Static and shared with SearchTask, and reassigned by every constructor call.
     */
    public static BooleanSetting clientIdSetting;
    private static final String LAST_CLIENT_ID_KEY = "last_client_id";
    private static final String URL = ApiConfig.getInstance().getLestoreRegisterUrl();
    private LeStoreManager storeManager;

    public RegisterTask(LeStoreManager storeManager) {
        // The same register URL is passed for both of the first two constructor arguments.
        super(ApiConfig.getInstance().getLestoreRegisterUrl(), URL, null);
        this.storeManager = storeManager;
        clientIdSetting = new BooleanSetting(DataType.STRING, LAST_CLIENT_ID_KEY, "01");
    }

    @Override
    protected boolean shouldSkipResponse(NetTask callback) {
        callback.setMethod(NetTask.METHOD_POST);
        Map<String, String> header = new HashMap<String, String>();
        header.put("Content-Type", "application/octet-stream");
        callback.setHeaders(header);
        byte[] body = buildDeviceInfo();
        if (body != null) {
            callback.setBody(body);
            callback.setStatus(body.length);
        }
        return true;
    }

    @Override
    protected boolean verifyContent(NetTask callback, String body, boolean hasUpdate,
            boolean checkHistory) {
        // Succeeds only when both fields are non-empty. On failure, storeManager.mRegInfo keeps
        // whatever it held before.
        RegInfo regInfo = parseRegInfo(body);
        if (regInfo != null) {
            storeManager.mRegInfo = regInfo;
        }
        return regInfo != null;
    }

    /**
     * A null body, invalid JSON or a missing key all end in the catch and return null. The setting
     * is written only when both values are present.
     */
    private RegInfo parseRegInfo(String body) {
        RegInfo info = null;
        try {
            JSONObject json = new JSONObject(body);
            String clientId = json.getString(RegInfo.KEY_CLIENT_ID);
            String pa = json.getString(RegInfo.KEY_PA);
            if (!TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(pa)) {
                info = new RegInfo(clientId, pa);
                clientIdSetting.setValue(clientId);
            }
        } catch (Exception ex) {
        }
        return info;
    }

    /**
     * If anything throws while building, json stays "" and the body is zero bytes. The result is
     * therefore never null, so the null check in shouldSkipResponse always passes.
     */
    private byte[] buildDeviceInfo() {
        String json = "";
        try {
            JSONObject object = new JSONObject();
            object.put("deviceManufacturer", DeviceInfo.getManufacturer());// 设备生产商
            object.put("deviceBrand", DeviceInfo.getBrand());// 设备品牌
            object.put("deviceModel", DeviceInfo.getModel());// 设备型号
            // Language and OS are fixed values, not read from the device.
            object.put("lang", "zh-CN");
            object.put("os", "android");
            object.put("osVersion", DeviceInfo.getOsVersion());// 操作系统版本号
            object.put("sdkVersion", DeviceInfo.getSdkVersion());// sdk版本号
            object.put("horizontalResolution", DeviceInfo.getScreenWidth());// 屏幕宽像素
            object.put("verticalResolution", DeviceInfo.getScreenHeight());
            object.put("dpi", DeviceInfo.getDpi());// 屏幕，像素密度
            object.put("deviceIdType", "imei");
            String deviceId = DeviceInfo.getDeviceId();
            // Falls back to a fixed literal id when DeviceInfo returns null.
            object.put("deviceId", deviceId != null ? deviceId : "864737011311828");
            object.put("clientVersion", LeVersion.getInstance().getOuterVersion());// 客户端版本
            object.put("packageName", buildPackageName());// 包名
            object.put("cpu", getCpuArch());
            // The channel, phone, st and location fields are always sent as empty strings.
            object.put("channel", "");
            object.put("simoperator1", DeviceInfo.getSimOperator());
            object.put("phoneNumber1", "");
            object.put("simoperator2", "");
            object.put("phoneNumber2", "");
            object.put("st", "");
            object.put("latitude", "");// 纬度
            object.put("longitude", "");// 经度
            // These two values are sent as strings, unlike the numeric resolution fields above.
            object.put("od", String.valueOf(DeviceInfo.getOdFlag()));
            object.put("density", String.valueOf(DeviceInfo.getDensity()));// 屏幕密度
            object.put("fsp", "1");
            json = object.toString();
        } catch (Exception e) {
        }
        return json.getBytes();
    }

    /**
     * Joins the package name and outer version, for example package com.example.app at version 1.0
     * gives "android:com.example.app-1.0".
     */
    private String buildPackageName() {
        return "android:" + LeApplication.instance.getPackageName() + "-"
                + LeVersion.getInstance().getOuterVersion();
    }

    /**
     * Case-insensitive substring test: "ARMv7 Processor" becomes "arm", while any string without
     * "arm", such as "x86_64", is reported as "intel".
     */
    private String getCpuArch() {
        String cpu_arch = DeviceInfo.getCpuInfo().toLowerCase();
        String arch = cpu_arch.contains("arm") ? "arm" : "intel";
        return arch;
    }

    /**
     * Pair of client id and pa returned by registration. AmsUpdateTask and LeStoreManager read
     * both fields.
     */
    static class RegInfo {
        static final String KEY_CLIENT_ID = "clientid";
        static final String KEY_PA = "pa";
        static final String DT_PARAM = "dt=1";
        /**
         * 6 * 60 * 60 * 1000 = 21,600,000 ms, that is 6 hours.
         */
        private static final long EXPIRE_MS = 6 * 60 * 60 * 1000;
        String clientId;
        String pa;

        public RegInfo(String clientId, String pa) {
            this.clientId = clientId;
            this.pa = pa;
        }

        /**
         * Expects t as a wall-clock millisecond timestamp.
         */
        boolean isExpired(long t) {
            return System.currentTimeMillis() - t > EXPIRE_MS;
        }
    }

}
