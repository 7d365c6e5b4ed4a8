// Stand-in for the Mercury web engine (com.melsaro.webkit): WebStorage.
package com.melsaro.webkit;

public class WebStorage {

    /**
     * Answers a page's request for more storage.
     */
    public interface QuotaUpdater {
        void updateQuota(long newQuota);
    }
}
