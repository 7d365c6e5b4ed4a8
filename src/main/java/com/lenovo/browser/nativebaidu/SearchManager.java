/*
 * Gathers search suggestions into one observable list. Each search call clears the list, adds
 * matching history records and asks SuggestRequest for remote keywords, which come back through
 * onAddKeyword and are appended on the main thread. init must run before use, and release drops
 * both the list and the singleton, so the next getInstance starts uninitialised.
 */
package com.lenovo.browser.nativebaidu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.titlebar.BrowseRecord;
import com.lenovo.browser.titlebar.SearchHistory;
import com.lenovo.browser.titlebar.SuggestItemModel;
import com.lenovo.browser.titlebar.SuggestRequest;

import java.net.URLEncoder;

import unnamed.ListModel;

/**
 * 输入联想事件管理器
 *
 */
public class SearchManager implements SuggestRequest.SuggestListener {
    public static final int MAX_SUGGESTIONS=10;
    private static final String SEARCH_URL_PREFIX = "http://m.baidu.com/s?from=SEARCH_PARTNER_ID&word=";

    private static volatile SearchManager instance;
    /**
     * Counts the entries added since the last search, including remote ones still waiting on the
     * handler, so history and remote entries together stay within MAX_SUGGESTIONS.
     */
    private int suggestionCount;

    private SuggestRequest mSuggestionSource;

    private ListModel<SuggestItemModel> mItems;

    private Context mContext;                                          // Context

    /**
     * mInitialized stops a second init call from replacing the context, and mProviderReady stops a
     * second request source from being built.
     */
    private boolean mInitialized = false;
    private boolean mProviderReady = false;

    private Handler mHandler = new Handler(Looper.getMainLooper());      // UI消息处理器

    public static SearchManager getInstance() {
        if (null == instance) {
            synchronized (SearchManager.class) {
                if (null == instance) {
                    instance = new SearchManager();
                }
            }
        }
        return instance;
    }

    private SearchManager() {

    }

    // 初始化
    public void init(Context context) {
        if (!mInitialized) {
            mContext = context;
            initSuggestionSource();
            mInitialized = true;
        }
    }

    private void initSuggestionSource() {
        if (!mProviderReady) {
            if (!mInitialized) {
                Logger.warn("NOTE: you should init before!!!!");
            }

            // 存储数据复合成列表
            if (null == mItems) {
                mItems = new ListModel<SuggestItemModel>();
            }

            // 远程联想请求器
            mSuggestionSource = new SuggestRequest(this);

            mProviderReady = true;
        }
    }

    public ListModel<SuggestItemModel> getItems() {
        return mItems;
    }

    public String buildSearchUrl(String keyword) {
        // Uses the one-argument URLEncoder.encode, so spaces become '+' and non-ASCII text is
        // percent-encoded; for example, "red apple" gives the prefix followed by red+apple.
        return SEARCH_URL_PREFIX + URLEncoder.encode(keyword);
    }

    /**
     * 释放
     */
    public static void release() {
        if (instance != null) {
            instance.clearItems();
            instance=null;
        }
    }

    // 清空列表
    private void clearItems() {
        mItems = null;
    }

    /**
     * 关键字联想
     *
     * @param keyword 搜索关键词
     */
    public void search(String keyword) {
        if (null == mItems) {
            mItems = new ListModel<SuggestItemModel>();
        }
        mItems.clear();
        suggestionCount=0;

        loadLocalSuggestions(keyword);
        requestRemoteSuggestions(keyword);

        mItems.notifyChanged();// 通知数据集变化
    }

    private void loadLocalSuggestions(String keyword) {
        // 根据关键词拉取本地历史记录（读取最大10条，本地默认10）
        String[] keywords = new String[1];
        // The % on both sides is the LIKE-style wildcard form, for a match anywhere in the stored
        // text.
        keywords[0] = "%" + keyword + "%";

        BrowseRecord[] records;
        // An empty keyword lists the most recent records instead of filtering; both paths ask for
        // at most MAX_SUGGESTIONS.
        if (keyword.length() == 0) {
            records = SearchHistory.getInstance().readRecent(MAX_SUGGESTIONS);
        } else {
            records = SearchHistory.getInstance().searchFiltered(keywords, null, MAX_SUGGESTIONS);
        }
        if (null != records) {
            addSuggestions(records);
        }
    }

    // 请求远程联想
    private void requestRemoteSuggestions(String keyword) {
        // The remote lookup is skipped for an empty or null keyword, so an empty search shows
        // history only.
        if (mSuggestionSource != null && keyword != null && keyword.length() > 0) {
            mSuggestionSource.requestSuggest(keyword, 2);
        }
    }

    // 判断关键词是否已存在
    private boolean hasItem(String keyword) {
        boolean aleradyHasItem = false;
        if (null == mItems) {
            mItems = new ListModel<SuggestItemModel>();
        }
        for (int i = 0; i < mItems.size(); i++) {
            // 重复条目不添加
            if (mItems.get(i).getUrl().equals(keyword)) {
                aleradyHasItem = true;
                break;
            }
        }
        return aleradyHasItem;
    }

    // 添加历史条目
    private void addSuggestions(BrowseRecord[] data) {
        if (null == mItems) {
            mItems = new ListModel<SuggestItemModel>();
        }
        for (BrowseRecord v : data) {
            SuggestItemModel suggestItem = new SuggestItemModel();
            // 存储联想数据
            suggestItem.setText(v.getTitle());
            // History entries always store a search URL built from the title, which is what
            // hasItem later compares remote keywords against.
            suggestItem.setUrl(buildSearchUrl(v.getTitle()));// 带小尾巴的搜索地址
            suggestItem.setType("Search");
            suggestItem.setHighlightText("");
            mItems.add(suggestItem);
            suggestionCount++;
        }
    }

    /**
     * 添加远程联想条目
     *
     * @see SuggestRequest
     */
    @Override
    public void onAddKeyword(String keyword) {
        // Remote keywords past the cap are dropped; for example, with 7 history entries only 3
        // remote keywords are kept.
        if (suggestionCount < MAX_SUGGESTIONS) {
            final SuggestItemModel item = new SuggestItemModel();
            item.setText(keyword);
            String url = keyword;
            // A keyword that StringUtils2 treats as a URL is stored as is; anything else becomes a
            // search URL.
            if (!StringUtils2.isUrl(keyword)) {
                url = buildSearchUrl(keyword);
            }
            if (!hasItem(url)) {
                item.setUrl(url);
                item.setType("Search");
                item.setHighlightText("");
                suggestionCount++;

                // The item is added on the main looper, so the list is only changed on that
                // thread, whichever thread calls this listener.
                mHandler.post(new Runnable() {
                    public void run() {
                        if (mItems == null) {
                            mItems = new ListModel<SuggestItemModel>();
                        }
                        mItems.add(item);
                    }
                });
            }
        }
    }
}
