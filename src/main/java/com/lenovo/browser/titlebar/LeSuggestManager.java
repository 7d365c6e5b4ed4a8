/*
 * Builds and shows the address-bar suggestion list for a typed keyword by merging results from
 * several sources into one shared ListModel that the SuggestTitleBarView displays. generateSuggest
 * clears the list and, for an empty keyword, fills it at once from saved input URLs and search
 * history; otherwise it starts async lookups whose callbacks (onAddKeyword, onParseSuccess,
 * onParseLiterAppSuccess and the URL-match loader) add items later on the UI thread. mCurrentWord,
 * mSuggestCount and mLoadHttpDate are shared between these paths, so late results for an older
 * keyword can be dropped. init must run before the view or list is used, and onRelease drops them
 * along with the singleton.
 */
package com.lenovo.browser.titlebar;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.R;
import com.lenovo.browser.appstore.SearchResult;
import com.lenovo.browser.appstore.SearchTask;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.AsyncLoader;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.core.utils.UrlUtils;
import com.lenovo.browser.theme.LeThemeManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.ListModel;
import unnamed.SuggestUrlManager;
import unnamed.ViewUtils;

public class LeSuggestManager extends LeBasicManager implements
        SearchTask.OnSearchListener, SuggestRequest.SuggestListener, LiterAppSearchTask.ParseListener {

    /**
     * Keywords longer than this are cut to this many characters before any lookup; mCurrentWord
     * still keeps the full text.
     */
    private static final int MAX_KEYWORD_LENGTH = 64;
    /**
     * Upper bound on how many search-history records are read when building the empty-keyword
     * list.
     */
    public static final int MAX_SUG_NUMBER = 100;

    public static final String TYPE_LITER_APP = "LiterApp";
    public static final String TYPE_INPUTURL = "InputUrl";
    public static final String TYPE_SEARCH = "Search";
    public static final String TYPE_NAVI = "Navi";
    public static final String TYPE_BOOKMARK = "Bookmark";
    public static final String TYPE_HISTORY = "History";
    public static final String TYPE_DOWNLOAD = "AppDownload";
    public static final String TYPE_SUGGESTURL = "SuggestUrl";

    /**
     * Caps only the HTTP keyword suggestions: onAddKeyword rejects new ones once mSuggestCount
     * reaches 10.
     */
    private static final int TOTAL_SUGGEST_MAX_NUMBER = 10;

    /**
     * Number of URL matches requested from SuggestUrlManager per keyword.
     */
    private static final int URL_SUGGEST_NUMBER = 5;
    private static final int BOOKMARK_SUGGEST_NUMBER = 3;
    private static final int BOOKMARK_SUGGEST_SQL_SEARCH_NUMBER = 10;
    private static final int HISTORY_SUGGEST_NUMBER = 3;
    private static final int HISTORY_SUGGEST_SQL_SEARCH_NUMBER = 10;
    private static final int NAVI_SUGGEST_NUMBER = 3;
    private static final int INPUT_SUGGEST_NUMBER = 5;

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully constructed manager
     * to other threads.
     */
    private static volatile LeSuggestManager sInstance = null;
    /**
     * Gates both creating SearchTask and issuing app searches, so mSearchAppTask is null whenever
     * this is false.
     */
    private static boolean ENABLE = true;

    private Context mContext = null;
    private ListModel<SuggestItemModel> mSuggestListModel;

    private SuggestTitleBarView mSuggestView;

    private SuggestRequest mSuggestHttpNet;

    SearchTask mSearchAppTask;

    LiterAppSearchTask mLiterAppTask;

    private boolean mHasInit = false;
    private boolean mHasLoadData = false;
    private boolean mHasLoadView = false;

    /**
     * Last keyword passed to generateSuggest, untruncated; async URL results compare against it to
     * discard stale answers.
     */
    private String mCurrentWord = "";
    /**
     * Counts items added or queued for the current keyword; reset to 0 by generateSuggest and
     * checked against TOTAL_SUGGEST_MAX_NUMBER.
     */
    private int mSuggestCount = 0;
    /**
     * True only while a non-empty keyword is active; HTTP keyword suggestions arriving while it is
     * false are ignored.
     */
    private boolean mLoadHttpDate = false;

    private LeSuggestManager() {
        registerEvent();
    }

    /**
     * Lazily creates the manager with double-checked locking on the class; when an instance
     * already exists it is returned as is.
     */
    public static LeSuggestManager getInstance() {
        if (sInstance == null || !sInstance.reuse()) {
            if (sInstance == null) {
                synchronized (LeSuggestManager.class) {
                    if (sInstance == null) {
                        sInstance = new LeSuggestManager();
                    }
                }
            }
        }
        return sInstance;
    }

    /**
     * Runs only on the first call; data must be loaded before views because the view is built
     * around mSuggestListModel.
     */
    public void init(Context context) {
        if (!mHasInit) {
            mContext = context;
            loadDatas();
            loadViews();
            mHasInit = true;
        }
    }

    private void loadDatas() {
        if (!mHasLoadData) {
            if (!mHasInit) {
                Logger.warn("NOTE: you should init before!!!!");
            }

            mSuggestListModel = new ListModel<SuggestItemModel>();
            mSuggestHttpNet = new SuggestRequest(this);
            if (ENABLE) {
                mSearchAppTask = new SearchTask(this);
            }
            mLiterAppTask = new LiterAppSearchTask(this);
            mHasLoadData = true;
        }
    }

    private void loadViews() {
        if (!mHasLoadView) {
            if (!mHasLoadData) {
                Logger.warn("NOTE: you should load data before!!!!");
            }

            mSuggestView = new SuggestTitleBarView(mContext, mSuggestListModel);
            mHasLoadView = true;
        }
    }

    @Override
    protected boolean onRelease() {
        mSuggestView = null;
        mSuggestListModel = null;
        sInstance = null;

        TitleBarController.release();
        return true;
    }

    /**
     * Requires the context given to init to be an Activity; finishing with a zero transition
     * closes it without animation.
     */
    public void finishAcitivity() {
        ((Activity) mContext).finish();
        ((Activity) mContext).overridePendingTransition(0, 0);
    }

    /**
     * Returns null until init has run, and again after onRelease.
     */
    public SuggestTitleBarView getSuggestView() {
        if (!mHasLoadView) {
            Logger.warn("NOTE: you should load view before!!!!");
        }
        return mSuggestView;
    }

    /**
     * Clears the list and count first so every source starts from zero for the new keyword.
     * Example: a 70-character keyword is stored whole in mCurrentWord but only its first 64
     * characters are searched. Empty input fills the list synchronously from records; non-empty
     * input starts the lite-app search, the app search (only with two or more characters), the URL
     * match, and an HTTP suggestion request unless the text already looks like a URL. The final
     * notifyChanged runs before any async result arrives.
     */
    public void generateSuggest(String keyword) {
        if (mSuggestListModel != null) {
            mSuggestListModel.clear();
        }
        mSuggestCount = 0;
        mCurrentWord = keyword;

        if (null != keyword
                && keyword.length() > MAX_KEYWORD_LENGTH) {
            keyword = keyword.substring(0, MAX_KEYWORD_LENGTH);
        }
        if (StringUtils2.isEmpty(keyword)) {
            mLoadHttpDate = false;
            generateSearchRecordAndInputUrlSuggest();
        } else {
            mLoadHttpDate = true;
            generateSearchLiterAppInfoSuggest(keyword);
            if (ENABLE) {
                generateSearchAppInfoSuggest(keyword);
            }
            generateUrlSuggest(keyword);
            boolean isUrl = StringUtils2.isUrl(keyword);
            if (!isUrl) {
                generateSearchSuggest(keyword);
            }
        }
        if (mSuggestListModel != null) {
            mSuggestListModel.notifyChanged();
        }
    }

    public String getCurrentKeyWord() {
        return mCurrentWord;
    }

    public void setToolBarButtonSelectAll() {
        setToolBarButtonClickable(true, true);
        setToolBarButtonClickable(false, true);
    }

    /**
     * left selects which title-bar button to change; b is its enabled state. Does nothing until
     * the view exists.
     */
    public void setToolBarButtonClickable(boolean left, boolean b) {
        if (mSuggestView != null) {
            if (left) {
                mSuggestView.setButtonEnabled(mSuggestView.getLeftIconButton(), b);
            } else {
                mSuggestView.setButtonEnabled(mSuggestView.getRightIconButton(), b);
            }
        }
    }

    private void generateSearchAppInfoSuggest(String keyword) {
        if (keyword != null && keyword.length() >= 2) {
            mSearchAppTask.search(keyword);
        }
    }

    private void generateSearchLiterAppInfoSuggest(String keyword) {
        mLiterAppTask.search(keyword);
    }

    /**
     * Merges saved input URLs with up to MAX_SUG_NUMBER recent searches, each turned into a
     * TYPE_SEARCH record whose URL is built from the search title. Every merged record is added,
     * with no count limit.
     */
    private void generateSearchRecordAndInputUrlSuggest() {
        List<InputUrlRecord> searchRecord = InputUrlRecord.findAll();

        if (searchRecord == null) {
            searchRecord = new ArrayList<InputUrlRecord>();
        }

        BrowseRecord[] browseRecords = SearchHistory.getInstance().readRecent(MAX_SUG_NUMBER);
        if (browseRecords != null) {
            for(int i=0;i<browseRecords.length;i++) {
                InputUrlRecord tmp = new InputUrlRecord();
                tmp.url = LeSearchManager.getInstance().buildSearchUrl(browseRecords[i].getTitle());
                tmp.title = browseRecords[i].getTitle();
                tmp.type = TYPE_SEARCH;
                tmp.createdTime = browseRecords[i].getTime();
                searchRecord.add(tmp);
            }
        }

        if (!StringUtils2.isEmpty(searchRecord) && mSuggestListModel != null) {
            //排序
            Collections.sort(searchRecord, new Comparator() {
                public int compare(Object object1, Object object2) {// 实现接口中的方法
                    InputUrlRecord p1 = (InputUrlRecord) object1; // 强制转换
                    InputUrlRecord p2 = (InputUrlRecord) object2;
                    return compareByCreated(p1, p2);
                }

                public int compareByCreated(InputUrlRecord c1, InputUrlRecord c2) {
                    return c2.formatCreated().compareTo(c1.formatCreated());
                }
            });

            for (InputUrlRecord record : searchRecord) {
                SuggestItemModel urlModel = new SuggestItemModel();
                String url = record.url;
                String type = record.type;
                String title = record.title;

                // Saved input URLs can lack a type; they default to TYPE_INPUTURL so the list can
                // tell them from search records.
                if (TextUtils.isEmpty(type)) {
                    type = TYPE_INPUTURL;
                }
                if (TextUtils.isEmpty(title)) {
                    title = mContext.getResources().getString(R.string.common_no_title);
                }

                urlModel.setText(title);
                urlModel.setType(type);
                urlModel.setUrl(url);
                mSuggestListModel.add(urlModel);
                mSuggestCount++;
            }
        }

        if (mSuggestListModel != null) {
            mSuggestListModel.notifyChanged();
        }
    }

    private void generateSearchRecordAndInputUrlSuggest(String keyword) {
        int count = 0;
        String[] selection = new String[]{
                '%' + keyword + '%',
        };

        List<InputUrlRecord> searchRecord = null;
        BrowseRecord[] browseRecords = null;

        if (keyword.length() == 0) {
            searchRecord = InputUrlRecord.findAll();
            browseRecords = SearchHistory.getInstance().readRecent(MAX_SUG_NUMBER);
        } else {
            searchRecord = InputUrlRecord.findByUrl(keyword);
            browseRecords = SearchHistory.getInstance().searchFiltered(selection, null, MAX_SUG_NUMBER);
        }

        if (searchRecord == null) {
            searchRecord = new ArrayList<InputUrlRecord>();
        }

        if (browseRecords != null) {
            for(int i=0;i<browseRecords.length;i++) {
                InputUrlRecord tmp = new InputUrlRecord();
                tmp.url = LeSearchManager.getInstance().buildSearchUrl(browseRecords[i].getTitle());
                tmp.title = browseRecords[i].getTitle();
                tmp.type = TYPE_SEARCH;
                tmp.createdTime = browseRecords[i].getLastModified();
                searchRecord.add(tmp);
            }
        }

        if (!StringUtils2.isEmpty(searchRecord) && mSuggestListModel != null) {
            //排序
            Collections.sort(searchRecord, new Comparator() {
                public int compare(Object object1, Object object2) {// 实现接口中的方法
                    InputUrlRecord p1 = (InputUrlRecord) object1; // 强制转换
                    InputUrlRecord p2 = (InputUrlRecord) object2;
                    return compareByCreated(p1, p2);
                }

                public int compareByCreated(InputUrlRecord c1, InputUrlRecord c2) {
                    return c2.formatCreated().compareTo(c1.formatCreated());
                }
            });

            for (InputUrlRecord record : searchRecord) {
                //过滤滤重复
                SuggestItemModel urlModel = new SuggestItemModel();
                String url = record.url;
                String type = record.type;
                String title = record.title;

                if (type != null && type.length() == 0) {
                    type = TYPE_INPUTURL;
                    if (keyword.length() != 0) {//如果为空输入框，则不需要高亮
                        int index = UrlUtils.indexOf(url, keyword);
                        if (index != -1 && !checkDuplication(url, TYPE_INPUTURL)) {
                            urlModel.setHighlightText(keyword);
                            urlModel.setHighlightStart(index);
                            urlModel.highlighted = true;
                        } else {
                            continue;
                        }
                    }
                    if (title != null && title.length() == 0) {
                        title = mContext.getResources().getString(R.string.common_no_title);
                    }
                }

                urlModel.setText(title);
                urlModel.setType(type);
                urlModel.setUrl(url);
                mSuggestListModel.add(urlModel);
                mSuggestCount++;
                count++;
                if (count >= INPUT_SUGGEST_NUMBER) {
                    return;
                }
            }
        }
    }

    /**
     * requestWord is captured now so the UI-thread step can drop matches if the user has typed
     * something else meanwhile.
     */
    private void generateUrlSuggest(String keyword) {
        final String requestWord = mCurrentWord;
        AsyncLoader loader =
                new AsyncLoader() {

                    @Override
                    protected void onPreExecute() {
                    }

                    @Override
                    protected String doInBackground(
                            String... params) {
                        String keyword = params[0];
                        // Runs off the UI thread; the matches are handed to the UI thread because
                        // the list model is shared with the view.
                        final List<SuggestItemModel> matches = SuggestUrlManager
                                .getInstance().matchSuggestions(keyword, URL_SUGGEST_NUMBER);
                        if (matches != null) {
                            LeControlCenter.getInstance().postToUiThread(
                                    new SafeRunnable() {
                                        public void runSafely() {
                                            // Adds nothing if the keyword changed, the manager was
                                            // released, or no matches came back.
                                            if (keyword != null
                                                    && requestWord.equals(mCurrentWord)
                                                    && null != mSuggestListModel
                                                    && null != matches && matches.size() > 0) {

                                                int size = matches.size();
                                                for (int i = 0; i < size; i++) {
                                                    mSuggestListModel.add(matches.get(i));
                                                    mSuggestCount++;
                                                }
                                            }
                                        }
                                    }
                            );

                        }
                        return null;
                    }

                    @Override
                    protected void onProgressUpdate(
                            Integer... progress) {
                    }

                    @Override
                    protected void onPostExecute(
                            String t) {
                    }
                };

        loader.execute(keyword);
    }

    private void generateSearchSuggest(String keyword) {
        if (mSuggestHttpNet != null && keyword != null && keyword.length() > 0) {
            mSuggestHttpNet.requestSuggest(keyword, 2);
        }
    }

    /**
     * Linear scan over the current list; an item counts as a duplicate only if both its URL and
     * its type match.
     */
    private boolean checkDuplication(String url, String type) {
        boolean shouldFilter = false;
        for (int i = 0; i < mSuggestListModel.size(); i++) {
            if (mSuggestListModel.get(i).getUrl().equals(url)
                    && mSuggestListModel.get(i).getType().equals(type)) {
                shouldFilter = true;
                break;
            }
        }
        return shouldFilter;
    }

    /**
     * Called by SuggestRequest for each suggested keyword. The count is raised here, before the
     * item is posted, so pending items also count toward the cap: with 9 items a tenth is
     * accepted, and later ones are rejected. The keyword is turned into a search URL and skipped
     * if a TYPE_SEARCH item with that URL is already listed.
     */
    @Override
    public void onAddKeyword(String keyword) {
        if (mLoadHttpDate && mSuggestListModel != null && mSuggestCount < TOTAL_SUGGEST_MAX_NUMBER) {
            final SuggestItemModel urlModel = new SuggestItemModel();
            urlModel.setText(keyword);

            String url = LeSearchManager.getInstance().buildSearchUrl(keyword);
            boolean checkDuplicationAsUrl = checkDuplication(url, TYPE_SEARCH);

            if (!checkDuplicationAsUrl) {
                urlModel.setUrl(url);
                urlModel.setType(TYPE_SEARCH);
                urlModel.setHighlightText("");
                mSuggestCount++;
            } else {
                return;
            }

            mSuggestView.post(new SafeRunnable() {

                @Override
                public void runSafely() {
                    // Checked again on the UI thread because the keyword may have been cleared, or
                    // the manager released, between the callback and this post.
                    if (mLoadHttpDate && mSuggestListModel != null) {
                        mSuggestListModel.add(urlModel);
                    }
                }
            });
        }
    }

    /**
     * Deletes both search records and saved input URLs, then rebuilds the list for the same
     * keyword so the removed entries disappear at once.
     */
    public void clearInputHistory() {
        LeSearchRecordManager.getInstance().clearRecord();
        InputUrlRecord.deleteAll();
        generateSuggest(mCurrentWord);
    }

    /**
     * Turns every app-store result into a TYPE_DOWNLOAD item and posts each insertion to the view.
     * On the UI thread an item is used only if the title-bar text still equals the searched text
     * and no download with the same name sits in the first three rows. It goes to row 1 when a
     * lite-app item is present so that item stays on top, otherwise row 0; e.g. for [LiterApp,
     * Search] the download lands between them.
     */
    @Override
    public void onParseSuccess(final String text) {
        if (mSuggestView != null && mSearchAppTask != null && mSearchAppTask.getResults() != null && mSearchAppTask.getResults().size() > 0) {
            for (final SearchResult result : mSearchAppTask.getResults()) {

                final SuggestItemModel item = new SuggestItemModel();
                item.setText(result.getKeyword());
                item.setType(TYPE_DOWNLOAD);
                item.setUrl(result.getDetailUrl());
                item.setSize(result.getSize());
                item.setFilePath(result.getDescription());
                item.setDownloadUrl(result.getDownloadUrl());
                item.setCoverUrl(result.getIconUrl());
                item.setPackageName(result.getPackageName());
                item.setLabel(result.getVersionCode());
                mSuggestCount++;
                mSuggestView.post(new SafeRunnable() {

                    @Override
                    public void runSafely() {
                        if (mSuggestListModel != null && text.equals(getSuggestView().getSuggestTitlebar().getText())) {
                            if (isAddItemModel(item, TYPE_DOWNLOAD, 3)) {
                                return;
                            }
                            if (isAddItemType(TYPE_LITER_APP, 3)) {
                                mSuggestListModel.insert(item, 1);
                            } else {
                                mSuggestListModel.insert(item, 0);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Looks only at the first min(insertRow, size) rows; e.g. with 2 items and insertRow 3 it
     * checks both, and returns true on the first row of the given type with the same text.
     */
    private boolean isAddItemModel(SuggestItemModel item, String type, int insertRow) {
        if (mSuggestListModel != null && item != null) {
            int length = Math.min(insertRow, mSuggestListModel.size());
            for (int i = 0; i < length; i++) {
                if (mSuggestListModel.get(i) != null && mSuggestListModel.get(i).getType().equals(type)) {
                    if (mSuggestListModel.get(i).getText().equals(item.getText())) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Scans every item in the list and returns true when any of them has the given type; false
     * when the list is null or has no such item.
     */
    private boolean isAddItemType(String type, int insertRow) {
        if (mSuggestListModel != null) {
            int length = Math.min(insertRow, mSuggestListModel.size());
            for (int i = 0; i < mSuggestListModel.size(); i++) {
                if (mSuggestListModel.get(i) != null && mSuggestListModel.get(i).getType().equals(type)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Registered once from the constructor; on event code 200 the suggest view is re-themed and
     * redrawn, if it exists.
     */
    private void registerEvent() {
        LeEventCenter.EventObserver obs = new LeEventCenter.EventObserver() {

            @Override
            public void onEventRecieved(int evtType, Object obj) {
                switch (evtType) {
                    case 200:
                        if (mSuggestView != null) {
                            LeThemeManager.changeTheme(mSuggestView);
                            ViewUtils.refreshView(mSuggestView);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        LeEventCenter.getInstance().registerObserver(obs,
                200);
    }

    @Override
    public void onParseLiterAppSuccess(final String url, List<LiterAppSearchTask.LiterAppItem> itemList) {
        if (mSuggestView != null && itemList != null && itemList.size() > 0) {
            LiterAppSearchTask.LiterAppItem item = itemList.get(0);
            final SuggestItemModel suggestItemModel = new SuggestItemModel();
            suggestItemModel.setText(item.name);
            suggestItemModel.setType(TYPE_LITER_APP);
            suggestItemModel.setUrl(item.link);
            suggestItemModel.setDisplayUrl(item.description);
            suggestItemModel.setCoverUrl(item.source);
            mSuggestCount++;
            mSuggestView.post(new SafeRunnable() {

                @Override
                public void runSafely() {
                    if (mSuggestListModel != null
                            && url.equals(getSuggestView().getSuggestTitlebar().getText())) {
                        if (isAddItemModel(suggestItemModel, TYPE_LITER_APP, 3)) {
                            return;
                        }
                        mSuggestListModel.insert(suggestItemModel, 0);
                    }
                }
            });
        }
    }
}
