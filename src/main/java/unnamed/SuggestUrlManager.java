/*
 * Keeps the suggestion table filled and matches typed keywords against a cached copy of its rows.
 * refreshData tries the asset first and falls back to a network update. Loaded lists come back
 * through the listener methods: asset rows are inserted directly, while network rows are merged by
 * name on a scheduled task. Each path then records its version and reloads the cache from the
 * database. matchSuggestions builds items from that cache, putting exact matches before fuzzy ones
 * up to a requested count. The cache field is shared between matching and the load callbacks.
 */
package unnamed;

import android.text.TextUtils;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.PrioritizedTask;
import com.lenovo.browser.core.TaskScheduler;
import com.lenovo.browser.titlebar.LeSuggestManager;
import com.lenovo.browser.titlebar.SuggestItemModel;

import java.util.ArrayList;
import java.util.List;

public class SuggestUrlManager implements SuggestUrlLoader.SuggestUrlListener {
    public SuggestUrlLoader loader;
    /**
     * volatile together with the double-checked lock in getInstance means only one instance is
     * built, and other threads see it fully constructed.
     */
    private static volatile SuggestUrlManager instance = null;

    private SuggestUrlManager() {
        loader = new SuggestUrlLoader();
        loader.setListener(this);

        // init cache list
        cache = new ArrayList<SuggestUrl>();
    }

    public static SuggestUrlManager getInstance() {
        if (instance == null) {
            synchronized (SuggestUrlManager.class) {
                if (instance == null) {
                    instance = new SuggestUrlManager();
                }
            }
        }

        return instance;
    }

    public void refreshData() {
        if (loader != null) {
            // step1: find local
            boolean foundLocal = loader.tryLoadFromFile();
            if (!foundLocal) {
                // step2: if local not found, request the update
                loader.requestUpdate();
            }
        }
    }

    /**
     * Starts as an empty list and is replaced whenever a load callback or an empty-cache match
     * reads the table.
     */
    private List<SuggestUrl> cache;

    public List<SuggestItemModel> matchSuggestions(String keyword, int suggestNum) {
        long starttime = System.currentTimeMillis();
        List<SuggestItemModel> suggestList = new ArrayList<SuggestItemModel>();
        List<SuggestItemModel> fuzzySuggestList = new ArrayList<SuggestItemModel>();

        if (TextUtils.isEmpty(keyword)) {
            return suggestList;
        }

        int count = 0;
        // An empty cache is reloaded from the database on every call, so an empty table is queried
        // again each time.
        if (cache == null || cache.size() <= 0) {
            cache = SuggestUrl.findAll();
        }

        if (cache != null) {
            int length = cache.size();

            for (int i = 0; i < length; i++) {
                // Each pass compares the keyword with LeSuggestManager's current keyword; as soon
                // as they differ, the method returns null instead of a list, so callers must
                // handle null.
                if (keyword != null && keyword.equals(LeSuggestManager.getInstance().getCurrentKeyWord())) {
                    SuggestUrl url = cache.get(i);
                    UrlMatcher.MatchResult result = UrlMatcher.computeMatch(keyword, url);
                    if (result.isMatched()) {
                        SuggestItemModel item = new SuggestItemModel();
                        item.setText(url.name);
                        item.setUrl(url.requestUrl);
                        item.setDisplayUrl(url.shortLink);
                        item.setType("SuggestUrl");

                        // A non-negative urlIndex becomes the highlight start, with the keyword as
                        // the highlight text.
                        if (result.urlIndex >= 0) {
                            item.highlighted = true;
                            item.setHighlightText(keyword);
                            item.setHighlightStart(result.urlIndex);
                        }

                        // 如果模糊匹配，先放在fuzzySuggestList中，优先使用准确匹配结果
                        if (result.fuzzyMatched) {
                            fuzzySuggestList.add(item);
                        } else {
                            suggestList.add(item);
                            count++;
                        }
                    }

                    // Only exact matches count toward suggestNum; fuzzy matches keep being
                    // collected until the loop stops.
                    if (count >= suggestNum) {
                        break;
                    }
                }else {
                    return null;
                }
            }

            // Fuzzy matches fill the remaining slots in cache order. Example: with suggestNum 5, 3
            // exact and 4 fuzzy, need is 2 and the first two fuzzy items are appended; with only 1
            // fuzzy, need 2 exceeds 1 and that item is appended.
            if (count < suggestNum && fuzzySuggestList.size() > 0) {
                int need = suggestNum - count;
                if (need > fuzzySuggestList.size()) {
                    suggestList.addAll(fuzzySuggestList);
                } else if (need > 0 && need <= fuzzySuggestList.size()) {
                    suggestList.addAll(fuzzySuggestList.subList(0, need));
                }
            }

            long stoptime = System.currentTimeMillis();
            Logger.debug("tmx find the urlSuggest time = " + (stoptime - starttime));
        }

        return suggestList;
    }

    /**
     * Appends each entry to the caller's lists by its deleted flag; a null data list leaves both
     * lists untouched.
     */
    private void splitByDeleted(List<SuggestUrl> data, List<SuggestUrl> active, List<SuggestUrl> delete) {
        if (data != null) {
            int len = data.size();
            for (int i = 0; i < len; i++) {
                SuggestUrl url = data.get(i);
                if (url.deleted) {
                    delete.add(url);
                } else {
                    active.add(url);
                }
            }
        }
    }

    /**
     * Only exactly 1 counts as set; 0, 2 or -1 all give false.
     */
    public static final boolean isFlagSet(int value) {
        return value == 1;
    }

    /**
     * Called once asset rows are in: it clears the loaded flag, records the version, reloads the
     * cache, and only then asks the network for a newer version.
     */
    private void applyAssertVersion(int version) {
        if (loader != null) {
            loader.markAssertVersion(true, version);

            cache = SuggestUrl.findAll();
            logList("v = " + version + " assert", cache);

            loader.requestUpdate();
        }
    }

    private void applyNetVersion(int version) {
        if (loader != null) {
            loader.markNetVersion(true, version);

            cache.clear();
            cache = SuggestUrl.findAll();
            logList("v = " + version + " net", cache);
        }
    }

    private void copyFields(SuggestUrl from, SuggestUrl to) {
        if (from != null && to != null) {
            to.name = from.name;
            to.shortLink = from.shortLink;
            to.requestUrl = from.requestUrl;
            to.score = from.score;
        }
    }

    /**
     * True only for a non-null, non-empty list.
     */
    private boolean hasData(List<SuggestUrl> urls, int version) {
        return (urls != null && urls.size() > 0);
    }

    /**
     * Entries marked deleted are left out rather than inserted. Success means at least one row was
     * written; for example, 4 entries with 1 deleted and all inserts succeeding give num 3 and
     * true.
     */
    private boolean insertAsserted(List<SuggestUrl> urls) {
        boolean result = false;
        if (urls != null) {
            ArrayList<SuggestUrl> active = new ArrayList<SuggestUrl>();
            ArrayList<SuggestUrl> delete = new ArrayList<SuggestUrl>();
            splitByDeleted(urls, active, delete);

            int num = SuggestUrl.insertList(active);
            Logger.debug("tmx assert num = " + num);

            if (num > 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * For each remote entry, a deleted one removes every row with its name; any other is inserted
     * when no row has that name, or else copied into the first matching row, which is then
     * updated. Any non-null list returns true, whatever the individual results.
     */
    private boolean mergeUpdates(List<SuggestUrl> news) {
        boolean result = false;
        if (news != null) {
            int length = news.size();
            for (int i = 0; i < length; i++) {
                SuggestUrl newData = news.get(i);
                if (newData.deleted) {
                    SuggestUrl.removeByName(newData.name);
                    continue;
                }

                // This local shadows the cache field; it holds database rows for one name, not the
                // match cache.
                List<SuggestUrl> cache = SuggestUrl.findByName(newData.name);
                if (cache == null || cache.size() <= 0) {
                    // no cache item, just insert it
                    SuggestUrl.insert(newData);
                } else {
                    if (cache.size() == 1) {
                        // only one item, update the cache item
                        SuggestUrl oldData = cache.get(0);
                        copyFields(newData, oldData);
                        SuggestUrl.update(oldData);
                    } else {
                        // more than one item with the same name, update the first one
                        SuggestUrl oldData = cache.get(0);
                        copyFields(newData, oldData);
                        SuggestUrl.update(oldData);

                        Logger.debug("tmx suggest url appears mult items with same name");
                    }
                }
            }
            result = true;
        }
        return result;
    }

    @Override
    public void onLocalLoaded(List<SuggestUrl> data, int version) {
        Logger.debug("tmx assert version " + version);
        boolean success = insertAsserted(data);
        if (success) {
            applyAssertVersion(version);
        }
    }

    @Override
    public void onRemoteLoaded(final List<SuggestUrl> data, final int version) {
        // The merge runs as a TaskScheduler task rather than inside the network callback; data and
        // version are final so that the anonymous task can capture them.
        TaskScheduler.getInstance().schedule(new PrioritizedTask() {
            @Override
            public void runSafely() {
                Logger.debug("tmx remote version " + version);
                boolean result = hasData(data, version);
                if (result) {
                    mergeUpdates(data);
                    applyNetVersion(version);
                } else {
                    // With an empty remote list, nothing is merged and the stored version is not
                    // updated.
                    Logger.debug("tmx: update has no data, we have been cheated!");
                }
            }
        }
        );
    }

    /**
     * Logs only the tag and the list size, never the entries.
     */
    public static void logList(String tag, List<SuggestUrl> data) {
        if (data != null) {
            Logger.debug("tmx tag = " + tag);
            Logger.debug("tmx size = " + data.size());
        } else {
            Logger.debug("tmx tag = " + tag + " size = null");
        }
    }
}
