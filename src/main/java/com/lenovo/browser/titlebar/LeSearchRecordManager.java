/*
 * Saves, clears and counts typed search inputs through SearchHistory, behind one lazily created
 * instance. addRecord ignores null, trims the input and saves it only when it is non-empty and
 * private browsing is off.
 */
package com.lenovo.browser.titlebar;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.explornic.LeExploreManager;

public class LeSearchRecordManager extends LeBasicContainer {

    private static volatile LeSearchRecordManager sInstance;

    public static LeSearchRecordManager getInstance() {
        if (sInstance == null) {
            synchronized (LeSearchRecordManager.class) {
                if (sInstance == null) {
                    sInstance = new LeSearchRecordManager();
                }
            }
        }
        return sInstance;
    }

    public void addRecord(String input) {
        if (input != null) {
            input = input.trim();
            // Input made only of spaces trims to empty and is not saved, so "  " stores nothing.
            if (!LeExploreManager.getPrivateBrowsingEnableSafely() && input.length() > 0) {
                SearchHistory.getInstance().saveSearch(input);
            }
        }
    }

    public void clearRecord() {
        SearchHistory.getInstance().clearAll();
    }

    public boolean isRecordEmpty() {
        return SearchHistory.getInstance().count() == 0L;
    }
}
