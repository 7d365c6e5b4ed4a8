// Stand-in for the Mercury web engine (com.melsaro.webkit): WebBackForwardList, the pages of a
// WebView from oldest to newest and the one shown.
package com.melsaro.webkit;

import java.util.ArrayList;
import java.util.List;

public class WebBackForwardList {
    private final List<WebHistoryItem> mItems = new ArrayList<WebHistoryItem>();
    private int mCurrentIndex = -1;

    public synchronized int getSize() {
        return mItems.size();
    }

    public synchronized int getCurrentIndex() {
        return mCurrentIndex;
    }

    public synchronized WebHistoryItem getItemAtIndex(int index) {
        return index < 0 || index >= mItems.size() ? null : mItems.get(index);
    }

    public synchronized WebHistoryItem getCurrentItem() {
        return getItemAtIndex(mCurrentIndex);
    }

    /**
     * A new page drops the pages ahead of the current one.
     */
    synchronized void push(String url, String title) {
        while (mItems.size() > mCurrentIndex + 1) {
            mItems.remove(mItems.size() - 1);
        }
        mItems.add(new WebHistoryItem(url, title));
        mCurrentIndex = mItems.size() - 1;
    }

    synchronized void setCurrentIndex(int index) {
        mCurrentIndex = index;
    }

    synchronized void clearAllButCurrent() {
        WebHistoryItem current = getCurrentItem();
        mItems.clear();
        mCurrentIndex = -1;
        if (current != null) {
            mItems.add(current);
            mCurrentIndex = 0;
        }
    }

    synchronized WebBackForwardList copy() {
        WebBackForwardList copy = new WebBackForwardList();
        copy.mItems.addAll(mItems);
        copy.mCurrentIndex = mCurrentIndex;
        return copy;
    }
}
