package com.lenovo.browser.hotwords;

import unnamed.ApiConfig;
import unnamed.CachedHttpTask;
import unnamed.NetTask;

/**
 * The hot search words shown under the address bar. loadHotWordLocalData reads the words of the
 * last reply (hotwords.dat), loadHotWordNetData asks the server again; an accepted reply is
 * cached for the next start.
 */
public class LeHotWordsManager {
    private static final String CACHE_FILE = "hotwords.dat";

    private static LeHotWordsManager sInstance;

    private final HotWordsModel mModel = new HotWordsModel();
    private CachedHttpTask mTask;

    public static synchronized LeHotWordsManager getInstance() {
        if (sInstance == null) {
            sInstance = new LeHotWordsManager();
        }
        return sInstance;
    }

    private CachedHttpTask getTask() {
        if (mTask == null) {
            mTask = new CachedHttpTask(ApiConfig.getInstance().getNavHotwordUrl(), "", CACHE_FILE) {
                @Override
                protected boolean verifyContent(NetTask task, String content, boolean fromCache, boolean verifyCache) {
                    return mModel.parse(content);
                }
            };
        }
        return mTask;
    }

    public HotWordsModel getHotWordsModel() {
        return mModel;
    }

    public void loadHotWordLocalData() {
        getTask().setCacheMode(0);
    }

    public void loadHotWordNetData() {
        getTask().setOption(null, false, null);
    }
}
