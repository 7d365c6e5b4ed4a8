/*
 * Measures elapsed wall-clock time: startRecord fixes the start, and each reportCost logs the time
 * since the previous report and since the start, so reports at 120 ms and 200 ms log cost 120,
 * then cost 80 with total 200.
 */
package com.lenovo.webkit.utils;

public class TimeStamp {

    public static TimeStamp startRecord(){
        return new TimeStamp();
    }

    public static TimeStamp reportCost(TimeStamp timeStamp, String tip){
        timeStamp.reportCost(tip);
        return timeStamp;
    }

    private long startTime;
    private long lastReport;

    private TimeStamp(){
        startTime = lastReport = System.currentTimeMillis();
    }
    private void reportCost(String tip){
        long now = System.currentTimeMillis();
        WVLog.d(String.format("%s cost: %d - total: %d", tip, now - lastReport, now - startTime));
        lastReport = now;
    }
}
