package com.evtatra.wifi.bean;

/**
 * Reply of getSDKConfig: a code (1000 is success) and the encoded config payload in res.
 */
public class WifiConfigBean {
    private int code;
    private String res;

    public int getCode() {
        return code;
    }

    public String getRes() {
        return res;
    }

    /**
     * The decoded config payload.
     */
    public static class ResEntity {
        private int publicWifiConnFlag;
        private int hoverFlag;
        private String clickUrl;

        public int getPublicWifiConnFlag() {
            return publicWifiConnFlag;
        }

        public int getHoverFlag() {
            return hoverFlag;
        }

        public String getClickUrl() {
            return clickUrl;
        }
    }
}
