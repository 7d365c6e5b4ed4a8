package com.evtatra.wifi.bean;

/**
 * Reply of doSdkReg: a code (1000 is success) and the ids given to this install.
 */
public class WifiRegisterBean {
    private int code;
    private ResEntity res;

    public int getCode() {
        return code;
    }

    public ResEntity getRes() {
        return res;
    }

    public static class ResEntity {
        private String jeid;
        private String uid;

        public String getJeid() {
            return jeid;
        }

        public String getUid() {
            return uid;
        }
    }
}
