/*
 * Keeps the home page grid as one shared singleton: a list of MainPageItem rows loaded from
 * MainPageDatabase and filtered by version range, the MainPageView that shows them, and icon
 * backgrounds keyed by color index. loadDatas creates the list and the two edit caches, loadViews
 * creates the view and the prompt settings, and loadViewsWithData binds them, so refreshes and
 * cache edits do nothing or fail until those have run. Drag and delete gestures first go only to
 * mModelPositionChangeCache and mDeletedModelIdCache. saveItemChanges writes both caches to the
 * database in one call and then reloads the list on the UI thread.
 */
package com.lenovo.browser.home.right.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LongSparseArray;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.R;
import com.lenovo.browser.appstore.AppInfo;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.AppContext;
import com.lenovo.browser.core.DataType;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.TaskScheduler;
import com.lenovo.browser.core.utils.AppUtils;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.core.utils.UrlUtils;
import com.lenovo.browser.explornic.CustomWebView;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.LeWebViewAndChromeClientAbstractListener;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import unnamed.ApiConfig;
import unnamed.BooleanSetting;
import unnamed.EditDialogContent;
import unnamed.NetworkUtils;
import unnamed.OverlayDialog;

public class LeMainPageManager extends LeBasicContainer {
    /**
     * Color indices used as keys into mIconBgMap; genColorIndex only produces 1 to 7 (RED to
     * VIOLET), and TRANSPARENT and WHITE have no registered drawable.
     */
    public static final int TRANSPARENT = 0;
    public static final int RED = 1;
    public static final int ORANGE = 2;
    public static final int YELLOW = 3;
    public static final int GREEN = 4;
    public static final int CYAN = 5;
    public static final int BLUE = 6;
    public static final int VIOLET = 7;
    public static final int WHITE = 8;
    public static final int YELLOW_1 = 9;
    public static final int CYAN_1 = 10;

    public final static int ID_LITER = 0;
    public final static int ID_SHORTCUT = 1;
    /**
     * getSrcResId strips this prefix from an item's src and looks the rest up as a drawable name;
     * the ICON_SRC_* values below all carry it.
     */
    public static final String DRAWABLE_PREFIX = "@drawable/";
    public static final String ICON_SRC_WEATHER = "@drawable/home_icon_weather";
    public static final String ICON_SRC_TAOBAO = "@drawable/home_icon_taobao";
    public static final String ICON_SRC_LESTORE = "@drawable/home_icon_lestore";
    public static final String ICON_SRC_QIUBAI = "@drawable/home_icon_qiubai";
    public static final String ICON_SRC_WEIBO = "@drawable/home_icon_weibo";
    public static final String ICON_SRC_RSS = "@drawable/home_icon_rss";
    public static final String ICON_SRC_360 = "@drawable/home_icon_360";
    public static final String ICON_SRC_BAIDU = "@drawable/home_icon_baidu";
    public static final String ICON_SRC_ZHUANGJI = "@drawable/home_icon_zhuangjibibei";
    public static final String ICON_SRC_QRCODE = "@drawable/home_icon_qrcode";
    public static final String ICON_SRC_NAVI = "@drawable/home_icon_navi";
    public static final String ICON_SRC_BOOK = "@drawable/home_icon_book";
    public static final String ICON_SRC_NEWS = "@drawable/home_icon_news";
    public static final String ICON_SRC_MEILISHUO = "@drawable/home_icon_meilishuo";
    public static final String ICON_SRC_TRAIN = "@drawable/home_icon_train";
    public static final String ICON_SRC_VIDEO = "@drawable/home_icon_video";
    public static final String ICON_SRC_LITE = "@drawable/lite_app_default";



    /**
     * Spacing used when resetModelPositions renumbers every item: the first sorted item gets
     * 1000000, the next 2000000, and so on.
     */
    private static final int POSITION_GAP = 1000000;
    /**
     * When halving, doubling or taking a midpoint leaves a gap smaller than this, the temporary
     * move handlers renumber all items.
     */
    private static final int POSITION_GAP_MIN = 16;
    /**
     * Volatile so the double-checked locking in getInstance never sees a partly built instance.
     */
    private static volatile LeMainPageManager sInstance;
    /**
     * Despite its type, this holds an integer value, read and written through getDesktopIconType
     * and setDesktopIconType.
     */
    public static final BooleanSetting DESKTOP_ICON_SP =
            new BooleanSetting(DataType.INTEGER, "desktop_icon_type", 0);
    public static String sLatestLeStoreUrl = null;
    /**
     * Gates the icon image query in loadDatas; refreshDataAsync sets it back to true before each
     * query it starts.
     */
    public static BooleanSetting sSyncHomeIconPair
            = new BooleanSetting(DataType.BOOLEAN,"need_to_sync_home_icon", true);

    private MainPageView mMainPage;
    private List<MainPageItem> mHomeGridModel;
    private BooleanSetting mRssLeSharedPref;
    /**
     * Seeded with the current time; used only by genColorIndex.
     */
    private Random mRandom = new Random(System.currentTimeMillis());
    private Map<Integer, Drawable> mIconBgMap;
    private BooleanSetting mLeStoreLeSharedPref;
    private BooleanSetting mFireWorkLeSharedPref;
    /**
     * Maps an item id to a pending position that overrides its stored one (see getLatestPosition)
     * until saveItemChanges or clearPositionChanges runs; created in loadDatas.
     */
    private LongSparseArray<Long> mModelPositionChangeCache;
    /**
     * Ids deleted during editing but not yet written; saveItemChanges passes them to the database
     * and then clears them.
     */
    private Set<Long> mDeletedModelIdCache;


    private LeMainPageManager() {
    }

    /**
     * Returns the shared instance, creating it under the class lock on first use; after recycle
     * sets sInstance to null, the next call builds a fresh, unloaded instance.
     */
    public static LeMainPageManager getInstance() {
        if (sInstance == null) {
            synchronized (LeMainPageManager.class) {
                if (sInstance == null) {
                    sInstance = new LeMainPageManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Replaces the list and both edit caches, so any unsaved temporary moves or deletions are
     * dropped. The image query runs only when the list is non-empty, the sync setting is enabled
     * and a network is connected.
     */
    public synchronized void loadDatas() {
        loadIconBgRes();
        mHomeGridModel = new ArrayList<MainPageItem>();
        mModelPositionChangeCache = new LongSparseArray<>();
        mDeletedModelIdCache = new HashSet<>();
        loadDataFromDatabase();
        if (null != mHomeGridModel && mHomeGridModel.size() > 0 && sSyncHomeIconPair.isEnabled()) {
            if (NetworkUtils.isNetworkConnected()) {
                new MainPageImageQueryTask(
                        mHomeGridModel, ApiConfig.getInstance().getQueryImageUrl())
                        .execute(null, true, null);
            }
        }
    }

    /**
     * Returns the URL of the first item whose src is the weather icon, or null when the list is
     * not loaded or has no such item.
     */
    public String getWeatherUrl() {
        if (mHomeGridModel != null) {
            int size = mHomeGridModel.size();
            for (int i = 0; i < size; i++) {
                MainPageItem model = mHomeGridModel.get(i);
                if (model != null && ICON_SRC_WEATHER.equals(model.getSrc())) {
                    return model.getUrl();
                }
            }
        }
        return null;
    }

    /**
     * Builds the map once and returns the same map after that; only nine colors are registered, so
     * lookups for TRANSPARENT or WHITE return null.
     */
    private Map<Integer, Drawable> loadIconBgRes() {
        if (mIconBgMap != null) {
            return mIconBgMap;
        }
        mIconBgMap = new HashMap<>();
        registerColor(RED, R.drawable.home_icon_bg_red);
        registerColor(ORANGE, R.drawable.home_icon_bg_orange);
        registerColor(YELLOW, R.drawable.home_icon_bg_yellow);
        registerColor(GREEN, R.drawable.home_icon_bg_green);
        registerColor(CYAN, R.drawable.home_icon_bg_cyan);
        registerColor(BLUE, R.drawable.home_icon_bg_blue);
        registerColor(VIOLET, R.drawable.home_icon_bg_violet);
        registerColor(YELLOW_1, R.drawable.home_icon_bg_yellow_a);
        registerColor(CYAN_1, R.drawable.home_icon_bg_cyan_a);
        return mIconBgMap;
    }

    /**
     * Skips a null drawable, so the map never holds null values.
     */
    private void registerColor(int color, int drawableRes) {
        Drawable drawable = sContext.getResources().getDrawable(drawableRes);
        if (drawable != null) {
            mIconBgMap.put(color, drawable);
        }
    }


    /**
     * Each call creates a new MainPageView and replaces the previous one.
     */
    public synchronized void loadViews() {
        mRssLeSharedPref = new BooleanSetting(
                DataType.BOOLEAN, "setting_rss_is_show_update_prompt", true);
        mLeStoreLeSharedPref = new BooleanSetting(
                DataType.BOOLEAN, "setting_lestore_is_show_update_prompt", true);
        mFireWorkLeSharedPref = new BooleanSetting(
                DataType.BOOLEAN, "setting_firework_is_show_update_prompt", true);
        mMainPage = new MainPageView(sContext);
    }

    /**
     * Releases whatever instance is stored in sInstance and clears it; release does not touch the
     * edit caches or the icon background map.
     */
    public synchronized void recycle() {
        if (sInstance != null) {
            sInstance.release();
            sInstance = null;
        }
    }

    private void release() {
        mMainPage = null;
        if (mHomeGridModel != null) {
            mHomeGridModel.clear();
            mHomeGridModel = null;
        }
        MainPageIconLoader.clearCache();
    }

    /**
     * Looks the index up in the lazily built map, e.g. GREEN (4) returns the green background,
     * while WHITE (8) returns null.
     */
    public Drawable getColorDrawable(Integer colorName) {
        Map<Integer, Drawable> bgMap = loadIconBgRes();
        if (bgMap == null) {
            return null;
        }
        return mIconBgMap.get(colorName);
    }

    public synchronized MainPageView getMainPage() {
        return mMainPage;
    }

    /**
     * Null when loadViews has not run or release has cleared the view.
     */
    public MainPageItemListener getMainPageListener() {
        return getMainPage() != null ? getMainPage().getMainPageListener() : null;
    }

    private Bitmap getDefaultAppIcon() {
        return LeBitmapUtil.getBitmap(sContext, R.drawable.lite_app_default);
    }

    private int getSrcResId(String src) {
        if (src.startsWith(DRAWABLE_PREFIX)) {
            String drawableName = src.substring(DRAWABLE_PREFIX.length());
            int resId = sContext.getResources().getIdentifier(
                    drawableName, "drawable", sContext.getPackageName());
            if (resId > 0) {
                return resId;
            }
        }
        return R.drawable.home_icon_default;
    }

    /**
     * A type-2 item counts as an added app when its color-name string starts with
     * AppInfo.ICON_DIR.
     */
    public static boolean isAddedAppIcon(MainPageItem model) {
        return isAppIcon(model) && isAddedAppIcon(model.getColorName());
    }

    public static boolean isAppIcon(MainPageItem pageModel) {
        return pageModel != null && pageModel.getType() == 2;
    }

    /**
     * HTTP URLs and files under the app icon directory go through MainPageIconLoader, which gets
     * the callback; any other src is decoded from resources on the calling thread.
     */
    public Bitmap getIconBitmap(MainPageItem model, MainPageIconLoader.IconCallback callback) {
        if (model == null) {
            return null;
        }
        if (isRemoteIcon(model.getSrc()) || isAddedAppIcon(model.getSrc())) {
            return MainPageIconLoader.loadIcon(sContext, model, callback);
        }
        return getPreloadIcon(model.getSrc());
    }

    private Bitmap getPreloadIcon(String src) {
        int resId = getSrcResId(src);
        return LeBitmapUtil.getBitmap(sContext, resId);
    }

    public static boolean isAddedAppIcon(String src) {
        return src != null && src.startsWith(AppInfo.ICON_DIR);
    }

    public static boolean isRemoteIcon(String src) {
        return MainPageIconLoader.isHttpUrl(src);
    }

    /**
     * Type 0 rows are removed with deleteItem and every other type with removeApp; the list and
     * view reload later through refreshDataAsync.
     */
    public void deleteMainPageGridItem(final MainPageItem model) {
        int type = model.getType();
        if (type == 0) {
            MainPageDatabase.getInstance().deleteItem(model.getId());
        }else {
            MainPageDatabase.getInstance().removeApp(model.getId());
        }
        refreshDataAsync();
    }

    /**
     * Also drops any pending position for the id, so the saved changes do not both move and delete
     * the same item.
     */
    public void deleteMainPageGridItemTemporarily(MainPageItem model) {
        mDeletedModelIdCache.add(model.getId());
        mModelPositionChangeCache.remove(model.getId());
    }

    /**
     * Only undoes pending deletions; pending moves stay until clearPositionChanges or
     * saveItemChanges.
     */
    public void clearItemDeletion() {
        mDeletedModelIdCache.clear();
    }

    /**
     * Passes -1 as the second argument, the same value updateTttleByUrl uses, then reloads
     * asynchronously.
     */
    public void updateMainPageGridItem(long modelId, String title, String url) {
        MainPageDatabase.getInstance().updateItem(modelId, -1, title, url);
        refreshDataAsync();
    }

    /**
     * Returns a new list on each call, filled directly from the database rather than from
     * mHomeGridModel.
     */
    public synchronized List<MainPageItem> getAddedAppList() {
        List<MainPageItem> apps = new ArrayList<>();
        MainPageDatabase.getInstance().loadAddedApps(apps);
        return apps;
    }

    public synchronized List<MainPageItem> getAppList() {
        List<MainPageItem> apps = new ArrayList<>();
        MainPageDatabase.getInstance().loadApps(apps);
        return apps;
    }

    /**
     * Shows a two-field dialog for a title and a URL. The OK button checks its cases in order: an
     * empty URL, a URL the database already has, an empty title, and finally a normal insert. The
     * dialog stays open unless an insert succeeds.
     */
    public synchronized void addCustomApp() {
        final OverlayDialog dlg = new OverlayDialog(sContext);
        final EditDialogContent view = new EditDialogContent(sContext);
        view.setTitle(R.string.homegrid_add_custom);
        final EditText fieldTitle = view.getEditText1();
        view.getEditText1().setHint(R.string.homegrid_empty_title_optional);
        view.getEditText1().setFocusable(true);
        view.getEditText1().setFocusableInTouchMode(true);
        view.getEditText2().setHint(R.string.homegrid_empty_url);
        view.getEditText2().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        view.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = view.getEditText1().getText().toString();
                String url = view.getEditText2().getText().toString();
                if (StringUtils2.isEmpty(url)) {
                    StringUtils2.showToast(AppContext.sContext, R.string.homegrid_empty_url);
                } else if (MainPageDatabase.getInstance().hasUrl(0, url)) {
                    StringUtils2.showToast(AppContext.sContext, R.string.homegrid_same_url_tip);
                } else if (StringUtils2.isEmpty(title)) {
                    // With no title the URL doubles as the title, and onAddToMainpage later
                    // replaces it with the loaded page's title.
                    if (onAddToMainpage(AppContext.sContext, url, url)) {
                        runQueryImageTask(url);
                        dlg.dismiss();
                    }
                } else {
                    if (getInstance().insertMainPageGridItem(title, url)) {
                        runQueryImageTask(url);
                        dlg.dismiss();
                    }
                }

            }
        });
        view.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        dlg.setContentView(view);
        dlg.show();
        // Posted 200 ms after show() so the focus request and the keyboard call run after the
        // dialog has been shown.
        if (AppUtils.isSoftInputEnabled() && fieldTitle != null) {
            new Handler(Looper.getMainLooper()).postDelayed(new SafeRunnable() {
                @Override
                public void runSafely() {
                    fieldTitle.requestFocus();
                    fieldTitle.requestFocusFromTouch();
                    InputMethodManager imm = (InputMethodManager)
                            AppContext.sContext.getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(fieldTitle, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 200);
        }
    }

    /**
     * Queries the image for one URL by wrapping it in a one-item list whose item has id 0 and only
     * the URL set.
     */
    private void runQueryImageTask(String url) {
        List<MainPageItem> newUrls = new ArrayList<>();
        MainPageItem item = new MainPageItem();
        item.setId(0);
        item.setUrl(url);
        newUrls.add(item);
        if (sContext != null) {
            new MainPageImageQueryTask(newUrls, ApiConfig.getInstance().getQueryImageUrl())
                    .execute(null, true, null);
        }
    }

    public boolean onAddToMainpage(final Context context, final String title, String url) {
        boolean result = false;
        if (StringUtils2.isEmpty(title)) {
            StringUtils2.showToast(context, R.string.homegrid_empty_title);
        } else if (StringUtils2.isEmpty(url)) {
            StringUtils2.showToast(context, R.string.homegrid_empty_url);
        } else {
            if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                url = "http://" + url;
            }
            final String pageUrl = url;
            if (getInstance().insertMainPageGridItem(title, url)) {
                // load the page in the background to pick up its real title
                final SafeRunnable task = new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        new PageTitleListener(context).loadPage(pageUrl);
                    }
                };
                TaskScheduler.getInstance().postDelayed(task, 0);
                result = true;
            }
        }
        return result;
    }

    /**
     * Loads a page in its own CustomWebView and, when a title arrives, writes it to the grid item
     * whose URL equals the one loaded.
     */
    public class PageTitleListener extends LeWebViewAndChromeClientAbstractListener {
        private LeWebView webView;
        private String url;

        public PageTitleListener(Context context) {
            webView = new CustomWebView(context).setSupportMultiWindow(false);
            webView.setTag("explore_view");
            webView.setListener(this);
        }

        public void loadPage(String url) {
            webView.loadUrl(url);
            this.url = url;
        }

        @Override
        public void onReceivedTitle(LeWebView webview, String title) {
            if (!StringUtils2.isEmpty(title)
                    && !StringUtils2.getString(webview.getContext(), R.string.common_not_find_webpage).equals(title)) {
                LeMainPageManager.getInstance().updateTttleByUrl(title, url);
            }

        }
    }

    /**
     * Returns false without writing when the in-memory list already has a matching URL. Returns
     * true once the row is written, before the posted refresh and toast have run.
     */
    public synchronized boolean insertMainPageApp(String title, String url, String iconSrc, String versionCode) {
        if (containItemWithUrl(url)) {
            return false;
        }

        MainPageDatabase.getInstance().insertAppItem(0, title, url, genColorIndex(), iconSrc, versionCode);

        Logger.info("cw appstore inserted");

        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
            @Override
            public void runSafely() {
                refreshDataSync();
                StringUtils2.showToast(AppContext.sContext, R.string.homegrid_add_page_to_home);
            }
        });
        return true;
    }

    public synchronized boolean insertMainPageGridItem(String title, String url) {
        if (url != null) {
            boolean result;
            if (title == null) {
                try {
                    title = new URI(url).getHost();
                } catch (URISyntaxException e) {
                    Logger.logException(e);
                    title = sContext.getResources().getString(R.string.common_no_title);
                }
            }
            if (StringUtils2.isValidUrl(url)) {
                if (!containItemWithUrl(url)) {
                    MainPageDatabase.getInstance().insertItem(0, title, url, genColorIndex());
                    result = true;
                    // Reloads and redraws on the calling thread, so a later containItemWithUrl in
                    // the same session sees the new row.
                    refreshDataSync();
                    StringUtils2.showToast(sContext, R.string.homegrid_add_page_to_home);
                } else {
                    result = false;
                    StringUtils2.showToast(sContext, R.string.homegrid_same_tip);
                }
            } else {
                result = false;
                StringUtils2.showToast(sContext, R.string.homegrid_wrong_url);
            }
            return result;
        }
        return false;
    }

    /**
     * nextInt(Integer.MAX_VALUE) gives 0 to MAX_VALUE-1, and % 7 + 1 maps that to 1..7, which is
     * RED..VIOLET; for example 20 gives 20 % 7 + 1 = 7, VIOLET.
     */
    private int genColorIndex() {
        int index = mRandom.nextInt(Integer.MAX_VALUE);
        return index % 7 + 1;
    }

    /**
     * Changes only the first item whose URL is exactly equal, with no normalization like
     * containItemWithUrl uses, in memory and in the database. It does nothing before loadDatas.
     * url must not be null.
     */
    public synchronized void updateTttleByUrl(String title, String url) {
        if (mHomeGridModel == null) {
            return;
        }
        for (MainPageItem gridModel : mHomeGridModel) {
            if (url.equals(gridModel.getUrl())) {
                gridModel.setTitle(title);
                MainPageDatabase.getInstance().updateItem(gridModel.getId(), -1, title, null);
                if (mMainPage != null) {
                    mMainPage.refreshScrollView();
                }
                break;
            }
        }
    }

    /**
     * Unlike the temporary moves, these write the new order to the database at once and then
     * reload asynchronously.
     */
    public void moveItemAfterItem(MainPageItem targetItem, MainPageItem anchorItem) {
        MainPageDatabase.getInstance().moveAfter(targetItem.getId(), anchorItem.getId());
        refreshDataAsync();
    }

    public void moveItemBeforeItem(MainPageItem targetItem, MainPageItem anchorItem) {
        MainPageDatabase.getInstance().moveBefore(targetItem.getId(), anchorItem.getId());
        refreshDataAsync();
    }

    /**
     * Puts the target halfway between 0 and the anchor's current position, e.g. anchor 1000000
     * gives 500000. Below POSITION_GAP_MIN every item is renumbered, with the target keeping its
     * new place.
     */
    public void moveItemToStartTemporarily(MainPageItem targetItem, MainPageItem anchorItem) {
        long latestPosition = getLatestPosition(anchorItem);
        long newPosition = latestPosition / 2;
        mModelPositionChangeCache.put(targetItem.getId(), newPosition);
        if (newPosition < POSITION_GAP_MIN) {
            resetModelPositions();
        }
    }

    /**
     * Doubles the anchor's position, e.g. 3000000 becomes 6000000. Renumbering is triggered by the
     * anchor's position being small, not the new one.
     */
    public void moveItemToEndTemporarily(MainPageItem targetItem, MainPageItem anchorItem) {
        long latestPosition = getLatestPosition(anchorItem);
        long newPosition = latestPosition * 2;
        mModelPositionChangeCache.put(targetItem.getId(), newPosition);
        if (latestPosition < POSITION_GAP_MIN) {
            resetModelPositions();
        }
    }

    /**
     * Uses the midpoint, e.g. 1000000 and 2000000 give 1500000. It renumbers when the gap is under
     * 32, since halving it would leave less than POSITION_GAP_MIN on one side. It expects
     * anchorItemBefore to sit below anchorItemAfter.
     */
    public void moveItemInMiddleTemporarily(MainPageItem targetItem, MainPageItem anchorItemBefore,
                                            MainPageItem anchorItemAfter) {
        long latestPositionBefore = getLatestPosition(anchorItemBefore);
        long latestPositionAfter = getLatestPosition(anchorItemAfter);
        long newPosition = (latestPositionAfter + latestPositionBefore) / 2;
        mModelPositionChangeCache.put(targetItem.getId(), newPosition);
        if ((latestPositionAfter - latestPositionBefore) < POSITION_GAP_MIN * 2) {
            resetModelPositions();
        }
    }

    /**
     * Returns the pending position from the cache when one exists, else the position loaded from
     * the database.
     */
    private long getLatestPosition(MainPageItem item) {
        return mModelPositionChangeCache.get(item.getId(), item.getPosition());
    }

    /**
     * Sorts every loaded item by its latest position and writes evenly spaced positions for all of
     * them into the cache, so later halving and midpoints have room again. Collections.sort is
     * stable, so equal positions keep their list order.
     */
    private void resetModelPositions() {
        List<ModelPosition> modelPositions = new ArrayList<>(mHomeGridModel.size());
        for (MainPageItem item : mHomeGridModel) {
            modelPositions.add(new ModelPosition(item.getId(), getLatestPosition(item)));
        }
        Collections.sort(modelPositions, new Comparator<ModelPosition>() {
            @Override
            public int compare(ModelPosition lhs, ModelPosition rhs) {
                return compareModelPositions(lhs, rhs);
            }

            // Compares with < and > instead of subtracting, because a long difference cannot be
            // returned as an int without being truncated.
            public int compareModelPositions(ModelPosition lhs, ModelPosition rhs) {
                if (lhs.position < rhs.position) {
                    return -1;
                } else if (lhs.position > rhs.position) {
                    return 1;
                }
                return 0;
            }
        });

        long position = POSITION_GAP;
        for (ModelPosition modelPosition : modelPositions) {
            mModelPositionChangeCache.put(modelPosition.modelId, position);
            position += POSITION_GAP;
        }
    }

    /**
     * Writes pending moves and deletions in one database call, then empties both caches before the
     * delayed reload so the next edit starts clean; the elapsed time is logged in milliseconds.
     */
    public void saveItemChanges() {
        long time = System.currentTimeMillis();

        MainPageDatabase.getInstance().saveChanges(mModelPositionChangeCache, mDeletedModelIdCache);
        mModelPositionChangeCache.clear();
        mDeletedModelIdCache.clear();
        refreshDataAsync();

        Logger.logDebug("mira", "saveItemChanges Execution time : " + (System.currentTimeMillis() - time));
    }

    /**
     * Discards pending moves only; pending deletions stay.
     */
    public void clearPositionChanges() {
        mModelPositionChangeCache.clear();
    }

    /**
     * Does nothing until loadViews has created the view; otherwise it reloads and redraws on the
     * calling thread.
     */
    public synchronized void refreshDataSync() {
        if (mMainPage != null) {
            loadDataFromDatabase();
            mMainPage.refreshScrollView();
        }
    }

    /**
     * Reloads 350 ms later on the UI thread. Each reload of a non-empty list re-enables the sync
     * setting and starts the image query without checking the network. The view is checked again
     * because release may clear it during the delay.
     */
    public void refreshDataAsync() {
        if (mMainPage != null) {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    loadDataFromDatabase();
                    if (null != mHomeGridModel && mHomeGridModel.size() > 0) {
                        sSyncHomeIconPair.setValue(true);
                        new MainPageImageQueryTask(mHomeGridModel, ApiConfig.getInstance().getQueryImageUrl())
                                .execute(null, true, null);

                    }
                    if (mMainPage != null) {
                        mMainPage.refreshScrollView();
                    }
                }
            }, 350L);
        }
    }

    /**
     * Does nothing before loadDatas or after release, when the list is null. Items whose
     * compatible version range excludes this build are dropped before lite-app URLs are filled in.
     */
    private synchronized void loadDataFromDatabase() {
        if (mHomeGridModel != null) {
            mHomeGridModel.clear();
            MainPageDatabase.getInstance().loadItems(0, mHomeGridModel);
            for (Iterator<MainPageItem> iterator = mHomeGridModel.iterator(); iterator.hasNext(); ) {
                MainPageItem item = iterator.next();
                if (!compareGiv(item.getGivMax(),item.getGivMin())) {
                    iterator.remove();
                }
            }
            adjustModel(mHomeGridModel);
        }
    }

    /**
     * Replaces the URL of every lite-app item with the configured lite-app URL, recursing into the
     * children of type 0 models.
     */
    private void adjustModel(List<?> models) {
        if (models == null) {
            return;
        }
        for (PageModel model : (List<PageModel>) models) {
            if (ICON_SRC_LITE.equals(model.getSrc())) {
                model.setUrl(ApiConfig.getInstance().getLiteappUrl());
            }
            if (model.getType() == 0) {
                adjustModel(model.getChildren());
            }
        }
    }

    /**
     * Checks the fixed version in realVersion against the optional bounds, segment by segment, and
     * returns false when it falls outside either. For min, "8.1" passes (the second segment is
     * greater, so the loop stops) and "8.3" fails. For max, "8.2" passes because segments past the
     * bound's length are not compared, and "8.1.5" fails. A non-numeric segment throws, which is
     * logged, and the result keeps its value at that point.
     */
    private boolean compareGiv(String max, String min) {
        //givMin	String	软件兼容的最小版本
        //givMax	String	软件兼容的最大版本
        int length = 1;
        boolean result = true;
        try {
            String[] realVersion = "8.2.0.10".split("\\.");
            if(min != null && min.length()>0){
                String[] split = min.split("\\.");
                length = split.length;
                for (int i = 0; i < length; i++) {
                    if (i < realVersion.length) {
                        int minV = Integer.parseInt(split[i]);
                        int maxV = Integer.parseInt(realVersion[i]);
                        if (maxV > minV) {
                            break;
                        } else if (maxV < minV) {
                            result = false;
                        }
                    }
                }
            }
            if(max!= null && max.length()>0){
                String[] split = max.split("\\.");
                length = split.length;
                for (int i = 0; i < length; i++) {
                    if (i < realVersion.length) {
                        int minV = Integer.parseInt(split[i]);
                        int maxV = Integer.parseInt(realVersion[i]);
                        if (maxV < minV) {
                            break;
                        } else if (maxV > minV) {
                            result = false;
                        }
                    }
                }
            }

        } catch (Exception e) {
            Logger.error("compareGiv Exception: " + e.getMessage());
        }
        return result;
    }

    /**
     * Compares against the in-memory list with UrlUtils.isSameUrl, so loadDatas must have run
     * first.
     */
    public synchronized boolean containItemWithUrl(String url) {
        for (MainPageItem item : mHomeGridModel) {
            if (UrlUtils.isSameUrl(url, item.getUrl())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requires both loadViews and loadDatas to have run.
     */
    public void loadViewsWithData() {
        mMainPage.setItems(mHomeGridModel);
    }

    /**
     * Unlike the getters below, this relies on loadViews having created the setting and does not
     * create it on demand.
     */
    public void setShowRssTag(boolean isShow) {
        mRssLeSharedPref.setValue(isShow);
    }

    public void setShowLeStoreTag(boolean isShow) {
        mLeStoreLeSharedPref.setValue(isShow);
    }

    /**
     * Creates the setting on first use if loadViews has not run yet, so this can be read before
     * the view exists.
     */
    public boolean getIsShowRssTag() {
        if (mRssLeSharedPref == null) {
            mRssLeSharedPref = new BooleanSetting(
                    DataType.BOOLEAN, "setting_rss_is_show_update_prompt", true);
        }
        return mRssLeSharedPref.isEnabled();
    }

    public boolean getIsShowFireWorkTag() {
        if (mFireWorkLeSharedPref == null) {
            mFireWorkLeSharedPref = new BooleanSetting(
                    DataType.BOOLEAN, "setting_firework_is_show_update_prompt", true);
        }
        return mFireWorkLeSharedPref.isEnabled();
    }

    public boolean getIsShowLeStoreTag() {
        if (mLeStoreLeSharedPref == null) {
            mLeStoreLeSharedPref = new BooleanSetting(
                    DataType.BOOLEAN, "setting_lestore_is_show_update_prompt", true);
        }
        return mLeStoreLeSharedPref.isEnabled();
    }

    /**
     * Leaves the grid's edit mode without saving, as its Cancel does; false when no grid is loaded
     * or it was not in edit mode.
     */
    public boolean exitEditionModeIfNecessary(boolean animated) {
        if (mMainPage != null && mMainPage.getMainScrollView() != null) {
            return ((MainPageGridView) mMainPage.getMainScrollView().getGridView()).exitEditionIfActive(false);
        }
        return false;
    }

    /**
     * Stores the type in DESKTOP_ICON_SP, which outlives recycle because it is static.
     */
    public void setDesktopIconType(int desktopIconType) {
        DESKTOP_ICON_SP.setValue(desktopIconType);
    }

    public int getDesktopIconType() {
        return DESKTOP_ICON_SP.getValue();
    }

    /**
     * A snapshot of an id and its latest position, used only to sort items in resetModelPositions.
     */
    private class ModelPosition {
        private long modelId;
        private long position;

        public ModelPosition(long modelId, long position) {
            this.modelId = modelId;
            this.position = position;
        }
    }

}
