package unnamed;

import android.net.TrafficStats;

import java.util.ArrayList;

/**
 * Measures the data the device moves between markStart and markEnd, split into cellular and
 * WLAN bytes, and keeps one TrafficRecord per window until reportTraffic has sent it.
 */
public class TrafficReporter {

    /**
     * One measured window. getRxBytes is the cellular usage and getTxBytes the WLAN usage, as
     * TrafficUsageUploader reads them.
     */
    public static class TrafficRecord {
        private final long startTime;
        private final long endTime;
        private final long cellularBytes;
        private final long wlanBytes;

        public TrafficRecord(long startTime, long endTime, long cellularBytes, long wlanBytes) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.cellularBytes = cellularBytes;
            this.wlanBytes = wlanBytes;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public long getRxBytes() {
            return cellularBytes;
        }

        public long getTxBytes() {
            return wlanBytes;
        }
    }

    private final ArrayList<TrafficRecord> records = new ArrayList<TrafficRecord>();
    private long startTime;
    private long startMobileBytes;
    private long startTotalBytes;
    private boolean started;

    public void markStart() {
        startTime = System.currentTimeMillis();
        startMobileBytes = mobileBytes();
        startTotalBytes = totalBytes();
        started = true;
    }

    /**
     * Closes the window opened by markStart; without one, nothing is recorded. WLAN usage is the
     * device total less the cellular part.
     */
    public void markEnd() {
        if (!started) {
            return;
        }
        started = false;
        long cellular = mobileBytes() - startMobileBytes;
        long total = totalBytes() - startTotalBytes;
        synchronized (records) {
            records.add(new TrafficRecord(startTime, System.currentTimeMillis(), cellular, total - cellular));
        }
    }

    /**
     * Sends every kept record; those sent are dropped once the server accepts them, and kept for
     * the next report otherwise.
     */
    public void reportTraffic(String imei) {
        final ArrayList<TrafficRecord> sending;
        synchronized (records) {
            if (records.isEmpty()) {
                return;
            }
            sending = new ArrayList<TrafficRecord>(records);
        }
        TrafficUsageUploader uploader = new TrafficUsageUploader(sending, imei);
        uploader.setResultListener(new TrafficUsageUploader.ResultListener() {
            @Override
            public void onSuccess() {
                synchronized (records) {
                    records.removeAll(sending);
                }
            }

            @Override
            public void onFailure() {
            }
        });
        uploader.upload();
    }

    private static long mobileBytes() {
        return TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes();
    }

    private static long totalBytes() {
        return TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
    }
}
