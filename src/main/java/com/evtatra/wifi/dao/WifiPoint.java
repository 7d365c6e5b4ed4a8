package com.evtatra.wifi.dao;

/**
 * One access point seen in a scan, with the passwords known for it. Stored by WifiPointDao, one
 * row per SSID (see WifiPointStore).
 */
public class WifiPoint {
    private Long id;
    private String ssid;
    private String bssid;
    private int networkid;
    private int rssi;
    private int security;
    private String passwordMajor;
    private String passwordMinor;
    private long datetime;
    private double strength;
    private int pwdLevel;
    private boolean forget;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public int getNetworkid() {
        return networkid;
    }

    public void setNetworkid(int networkid) {
        this.networkid = networkid;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getSecurity() {
        return security;
    }

    public void setSecurity(int security) {
        this.security = security;
    }

    public String getPasswordMajor() {
        return passwordMajor;
    }

    public void setPasswordMajor(String passwordMajor) {
        this.passwordMajor = passwordMajor;
    }

    public String getPasswordMinor() {
        return passwordMinor;
    }

    public void setPasswordMinor(String passwordMinor) {
        this.passwordMinor = passwordMinor;
    }

    public long getDatetime() {
        return datetime;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public double getStrength() {
        return strength;
    }

    public void setStrength(double strength) {
        this.strength = strength;
    }

    public int getPwdLevel() {
        return pwdLevel;
    }

    public void setPwdLevel(int pwdLevel) {
        this.pwdLevel = pwdLevel;
    }

    public boolean getForget() {
        return forget;
    }

    public void setForget(boolean forget) {
        this.forget = forget;
    }
}
