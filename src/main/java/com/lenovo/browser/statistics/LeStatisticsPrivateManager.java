package com.lenovo.browser.statistics;

import android.text.TextUtils;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.global.AppPreferences;

import unnamed.NetworkUtils;

/**
 * Static front end for StatisticsCache. Every entry point does nothing while sEnable is false, so
 * in that state the cache and its thread are never created from here.
 */
public class LeStatisticsPrivateManager extends LeBasicContainer {

    private static boolean sEnable = false;
    private static boolean sBgDataEnable = true;
    private static int sPvCount = 0;

    private static final String BAIDU_TRADE_ID = "1001163f";

    public static void init() {
        sBgDataEnable = AppPreferences.getNightModeEnabled();
        if (sEnable) {
            sPvCount = 0;
            // Called only for its side effect: it creates the cache and starts its worker thread
            // before the first record arrives.
            StatisticsCache.getInstance();   //触发实例化
        }
    }

    public static void recordEvent(int evetId, String data) {
        if (sEnable) {
            StatisticsCache.getInstance().record(evetId, data,
                    System.currentTimeMillis());
        }
    }

    public static void save() {
        if (sEnable) {
            StatisticsCache.getInstance().save();
        }
    }

    
    public static void upload() {
        if (sEnable && allowUpload() && sBgDataEnable) {
            StatisticsCache.getInstance().upload();
        }
    }
    
    public static void countPv() {
        if (sEnable) {
            sPvCount ++;
        }
    }
    
    /**
     * Turns the page views counted by countPv into one event 2004, then resets the count. For
     * example, three pages give data "3". A zero count records nothing.
     */
    public static void recordPv() {
        if (sEnable && sPvCount > 0) {
            recordEvent(2004, String.valueOf(sPvCount));
            sPvCount = 0;
        }
    }

    public static void recordAndSave(int evetId, String data) {
        if (sEnable) {
            // Pending page views are queued ahead of this event so the save below includes them.
            recordPv();
            StatisticsCache.getInstance().recordAndSave(evetId, data,
                    System.currentTimeMillis());
        }
        
    }

    public static void destroy() {
        if (sEnable) {
            StatisticsCache.getInstance().quit();
        }
    }

    /**
     * Only URLs that contain BAIDU_TRADE_ID anywhere are counted, with no data. The event is 2003
     * when the URL comes from the search view and 2002 otherwise.
     */
    public static void processSearchPv(String url, boolean isFromSearchView) {

        if (sEnable && !TextUtils.isEmpty(url)) {
            int index = url.indexOf(BAIDU_TRADE_ID);
            if (index >= 0) {
                if (isFromSearchView) {
                    StatisticsCache.getInstance().record(
                            2003, null,
                            System.currentTimeMillis());
                } else {
                    StatisticsCache.getInstance().record(
                            2002, null,
                            System.currentTimeMillis());
                }

            }
        }
    }
    

    private static boolean allowUpload() {

        return NetworkUtils.isUploadAllowed();

    }
    
}
