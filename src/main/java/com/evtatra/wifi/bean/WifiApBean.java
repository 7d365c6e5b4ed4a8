package com.evtatra.wifi.bean;

import java.util.List;

/**
 * Reply of the password query: the access points that passwords were found for.
 */
public class WifiApBean {
    private int code;
    private List<SuccEntity> succ;

    public int getCode() {
        return code;
    }

    public List<SuccEntity> getSucc() {
        return succ;
    }

    public static class SuccEntity {
        private String ssid;
        private String bssid;
        private String pwd;
        private List<String> additpwds;
        private int pwdLevel;

        public String getSsid() {
            return ssid;
        }

        public String getBssid() {
            return bssid;
        }

        public String getPwd() {
            return pwd;
        }

        public List<String> getAdditpwds() {
            return additpwds;
        }

        public int getPwdLevel() {
            return pwdLevel;
        }
    }
}
