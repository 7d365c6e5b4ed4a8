/*
 * Builds the data behind the search panel: groups of search engines by category, each with its
 * items and chosen engine, and the list of suggestions the panel shows. init must run first, and
 * only its first call has any effect; it builds the groups, the suggestion model and the suggest
 * request, then creates the SearchPanel around that model. generateSuggest clears the list, fills
 * it at once from saved search history, then asks the network for more. Network results come back
 * through onAddKeyword, which adds each one through the panel's post. One instance is kept until
 * onRelease clears it, and a theme event re-themes the panel.
 */
package com.lenovo.browser.titlebar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lenovo.browser.LanguageUtils;
import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.DataType;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.searchengine.LeSearchEngineManager;
import com.lenovo.browser.searchengine.SearchCategory;
import com.lenovo.browser.searchengine.SearchEngine;
import com.lenovo.browser.settinglite.LeSettingManager;
import com.lenovo.browser.theme.LeThemeManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.BooleanSetting;
import unnamed.ListModel;
import unnamed.ViewUtils;

public class LeSearchManager extends LeBasicManager implements SuggestRequest.SuggestListener {

    public static final int ID_WEB = 0;
    public static final int ID_NOVEL = 1;
    public static final int ID_APP = 2;
    public static final int ID_IMAGE = 3;
    public static final int ID_SHOP = 4;

    /**
     * Holds the saved group index as an integer; it defaults to ID_WEB when nothing is stored.
     */
    public static final BooleanSetting SEARCH_SELECT_GROUP = new BooleanSetting(DataType.INTEGER, "search_select_group", ID_WEB);

    /**
     * The group's index is appended to this prefix to form the key of its saved item, so the shop
     * group (index 4) uses "search_select_item_in_group_4".
     */
    public static final String KEY_SEARCH_SELECT_ITEM_PREFIX = "search_select_item_in_group_";

    private static volatile LeSearchManager sInstance;

    private Context mContext;
    private boolean mHasInit = false;
    private boolean mHasLoadData = false;
    private boolean mHasLoadView = false;
    private List<SearchGroup> mSearchGroups;

    /**
     * Counts the history and network suggestions accepted since the last generateSuggest; it caps
     * what onAddKeyword takes at MAX_SUG_NUMBER.
     */
    private int mSuggestCount;
    private SearchPanel mSearchView;
    private ListModel<SuggestItemModel> mSuggestListModel;
    private SuggestRequest mKeywordHttpNet;

    private SearchGroup mSelectSearchGroup;
    public static final int MAX_SUG_NUMBER = 100;

    private LeSearchManager() {
        registerEvent();
    }

    public static LeSearchManager getInstance() {
        // An existing instance is returned at once when reuse() accepts it. Otherwise a new one is
        // made only if none exists, so an instance whose reuse() fails is still returned.
        if (sInstance != null && sInstance.reuse()) {
            return sInstance;
        }
        if (sInstance == null) {
            synchronized (LeSearchManager.class) {
                if (sInstance == null) {
                    sInstance = new LeSearchManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * The context supplies resources, and finishAcitivity casts it to Activity. Data must load
     * before views, because the panel is built around the suggestion model.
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
                Logger.log("NOTE: you should init before!!!!");
            }

            loadCategorySearchGroups();

            mSuggestListModel = new ListModel<SuggestItemModel>();

            // The request reports its results back to this manager through onAddKeyword.
            mKeywordHttpNet = new SuggestRequest(this);
            mHasLoadData = true;
        }
    }

    /**
     * The keyword is URL-encoded and appended to the prefix held by the search engine setting. For
     * example, "a b" becomes "a+b". A null keyword throws.
     */
    public String buildSearchUrl(String keyword) {
        keyword = URLEncoder.encode(keyword);
        return ((String) LeSettingManager.getInstance().getItem(LeSettingManager.SETTING_SEARCHENGINE_ID).getValue()) + keyword;
    }

    private void loadCategorySearchGroups() {

        // Maps a category's name id to its ID_ constant. A category whose name is not in the map
        // gets no setIndex call.
        HashMap<String, Integer> translate = new HashMap<String, Integer>();
        translate.put("page", ID_WEB);
        translate.put("novel", ID_NOVEL);
        translate.put("shop", ID_SHOP);
        translate.put("image", ID_IMAGE);
        translate.put("app", ID_APP);

        mSearchGroups = new ArrayList<SearchGroup>();

        // The category list is read while holding the engine manager's lock. When the language is
        // English no group is built, so mSearchGroups stays empty and no group is ever selected.
        synchronized (LeSearchEngineManager.getInstance().getCategoryLock()) {
            if (!LanguageUtils.isEnglish(sContext)) {
                for (SearchCategory category : LeSearchEngineManager.getInstance().getCategorySearchEngineModelList()) {
                    SearchGroup group = new SearchGroup();
                    if (translate.containsKey(category.getNameId())) {
                        group.setIndex(translate.get(category.getNameId()));
                    }
                    if (category.getTitleResId() != null) {
                        String title = mContext.getResources().getString(category.getTitleResId());
                        group.setTitle(title);
                    }

                    for (SearchEngine sEngine : category.getEngines()) {
                        SearchItem item = new SearchItem();

                        item.setLink(sEngine.getLink());

                        if (sEngine.getTitleResId() != null) {
                            String name = mContext.getResources().getString(sEngine.getTitleResId());
                            item.setTitle(name);
                        }

                        // An engine with a non-empty image URL keeps that URL and gets the bundled
                        // search_icon_normal bitmap as its icon. Otherwise its own icon resource
                        // is decoded, if it has one.
                        if (sEngine.getImage() != null && !sEngine.getImage().isEmpty()) {
                            item.setIconUrl(sEngine.getImage());
                            item.setIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.search_icon_normal));
                        } else if (sEngine.getIconResId() != null) {
                            Bitmap itemIcon = BitmapFactory.decodeResource(mContext.getResources(), sEngine.getIconResId());
                            item.setIcon(itemIcon);
                        }
                        group.addItem(item);

                        // The item matching the category's selected engine becomes the group's
                        // selection.
                        if (sEngine.equals(category.getSelectedEngine())) {
                            group.setSelected(item);
                        }
                    }

                    mSearchGroups.add(group);
                }
            }
        }

        setInitGroupAndItem();

    }

    private void setInitGroupAndItem() {
        SEARCH_SELECT_GROUP.getInt();
        // This runs before loadViews, while mSearchView is still null, so setSelectSearchGroup does
        // not reach generateSuggest.
        setSelectSearchGroup(0);

        // restore the saved selected item of each group
        for (int i = 0; i < mSearchGroups.size(); i++) {
            // Each group's saved item index is read under its own key and defaults to 0.
            String groupSelectKey = KEY_SEARCH_SELECT_ITEM_PREFIX + mSearchGroups.get(i).getIndex();
            int id = new BooleanSetting(DataType.INTEGER, groupSelectKey, 0).getInt();
            mSearchGroups.get(i).selectAt(id);
        }
    }

    private void loadViews() {
        if (!mHasLoadView) {
            if (!mHasLoadData) {
                Logger.log("NOTE: you should load data before!!!!");
            }
            // The panel shares mSuggestListModel, so changes made by generateSuggest and
            // onAddKeyword show up in it.
            mSearchView = new SearchPanel(mContext, mSuggestListModel);
            mHasLoadView = true;
        }
    }

    public List<SearchGroup> getSearchGroups() {
        return mSearchGroups;
    }

    public void setSelectSearchGroup(int groupId) {
        // Whether the old group was shop must be read before the selection changes.
        boolean oldGroup = mSelectSearchGroup != null && mSelectSearchGroup.getIndex() == ID_SHOP;
        if (mSearchGroups.size() == 0) {
            return;
        }
        // An id past the end picks the last group; with 3 groups, id 5 selects index 2. A negative
        // id is not clamped, so get throws.
        if (groupId >= mSearchGroups.size()) {
            groupId = mSearchGroups.size() - 1;
        }
        mSelectSearchGroup = mSearchGroups.get(groupId);
        boolean newGroup = mSelectSearchGroup.getIndex() == ID_SHOP;

        // Suggestions are rebuilt only when the choice crosses between shop and non-shop, since
        // that is the only thing that changes the suggest type.
        if (oldGroup != newGroup && mSearchView != null)
            generateSuggest(mSearchView.getTitlebar().getText());
    }

    public SearchGroup getSelectSearchGroup() {
        return mSelectSearchGroup;
    }

    @Override
    protected boolean onRelease() {
        // After this, the next getInstance builds a new manager that must be initialised again.
        mSearchView = null;
        mSuggestListModel = null;
        sInstance = null;
        return true;
    }

    public void finishAcitivity() {
        ((Activity) mContext).finish();
        ((Activity) mContext).overridePendingTransition(0, 0);
    }

    public SearchPanel getSearchView() {
        if (!mHasLoadView) {
            Logger.log("NOTE: you should load view before!!!!");
        }

        return mSearchView;
    }

    /**
     * Needs init to have run and no release since, because the model is used directly. A null
     * keyword throws in generateSearchRecordSuggest.
     */
    public void generateSuggest(String keyword) {
        mSuggestListModel.clear();
        mSuggestCount = 0;

        generateSearchRecordSuggest(keyword);
        generateSearchSuggest(keyword);

        mSuggestListModel.notifyChanged();
    }

    private void generateSearchRecordSuggest(String keyword) {
        // The keyword is wrapped in percent signs, so "ab" becomes "%ab%".
        String reg = "%" + keyword + "%";
        String[] keywordArgs = new String[] { reg };

        BrowseRecord[] searchRecordItems;

        // An empty keyword lists up to 100 recent searches; otherwise up to 100 searches matching
        // the pattern are listed.
        if (keyword.length() == 0) {
            long maxRecords = MAX_SUG_NUMBER;
            searchRecordItems = SearchHistory.getInstance().readRecent(maxRecords);
        } else {
            long maxRecords = MAX_SUG_NUMBER;
            searchRecordItems = SearchHistory.getInstance().searchFiltered(keywordArgs, null, maxRecords);
        }

        if (searchRecordItems != null) {
            convertSearchRecordSqlModelToListModel(searchRecordItems);
        }
    }

    private void generateSearchSuggest(String keyword) {
        // The network is asked only for a non-empty keyword. The selected group decides the type,
        // and web is used when no group is selected.
        if (mKeywordHttpNet != null && keyword != null && keyword.length() > 0) {
            int groupId = mSelectSearchGroup != null ? mSelectSearchGroup.getIndex() : ID_WEB;
            // 1 asks for shop suggestions, 2 for general ones
            int sugType = (groupId == ID_SHOP) ? 1 : 2;

            mKeywordHttpNet.requestSuggest(keyword, sugType);
        }
    }

    /**
     * Matches on the suggestion URL, not its text, by checking each item in the list in turn.
     */
    private boolean checkDuplication(String keyword) {
        boolean result = false;
        for (int i = 0; i < mSuggestListModel.size(); i++) {
            if (mSuggestListModel.get(i).getUrl().equals(keyword)) {
                result = true;
                break;
            }
        }
        return result;
    }

    private void convertSearchRecordSqlModelToListModel(BrowseRecord[] searchRecordItems) {
        for (int i = 0; i < searchRecordItems.length; i++) {
            SuggestItemModel suggestItem = new SuggestItemModel();
            suggestItem.setText(searchRecordItems[i].getTitle());
            // Each history entry gets the same search URL a typed keyword would get, so the
            // duplicate check can match it against network results.
            suggestItem.setUrl(buildSearchUrl(searchRecordItems[i].getTitle()));
            suggestItem.setType("Search");

            suggestItem.setCoverUrl("");
            mSuggestListModel.add(suggestItem);

            // History items count toward the cap, so 100 history hits leave no room for network
            // suggestions.
            mSuggestCount++;
        }
    }

    @Override
    public void onAddKeyword(String keyword) {
        // Suggestions that arrive after release, when the model is null, or once 100 have been
        // accepted, are dropped.
        if (mSuggestListModel != null && mSuggestCount < MAX_SUG_NUMBER) {

            final SuggestItemModel item = new SuggestItemModel();
            item.setText(keyword);
            // Text that is already a URL is used as its own URL; any other text becomes a search
            // URL with the current engine.
            if (!StringUtils2.isUrl(keyword)) {
                keyword = buildSearchUrl(keyword);
            }
            if (!checkDuplication(keyword)) {
                item.setUrl(keyword);
                item.setType("Search");
                item.setCoverUrl("");

                // The count rises now, while the item is only added later through post, so items
                // still waiting count toward the cap. The duplicate check does not see them yet.
                mSuggestCount++;
                // The item is added to the model inside a runnable posted through the panel.
                mSearchView.post(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        mSuggestListModel.add(item);
                    }
                });
            }

        }
    }

    private void registerEvent() {
        // Only event 200 is acted on, and only while the panel exists; the observer is registered
        // when the manager is constructed.
        LeEventCenter.EventObserver ob = new LeEventCenter.EventObserver() {

            @Override
            public void onEventRecieved(int opt, Object obj) {
                switch (opt) {
                    // theme changed
                    case 200:
                        if (mSearchView != null) {
                            LeThemeManager.changeTheme(mSearchView);
                            ViewUtils.refresh(mSearchView);
                        }
                        break;
                    default:
                        break;
                }
            }

        };
        LeEventCenter.getInstance().registerObserver(ob, 200);
    }
}
