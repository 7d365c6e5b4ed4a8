/*
 * Holds one category's news items in memory, highest rank first, and pages them to and from Realm.
 * prepend and append stamp incoming items with a creation time, the category and a descending rank
 * (mListOrder), then widen the min and max item ids kept in per-category settings.
 * loadPartialFromRealm extends the list from Realm in pages of 8 below the current bottom rank.
 * The clip methods cap the in-memory list and the stored rows at 2000, each dropping from the
 * lowest-ranked end. Each Realm call opens the news list realm, runs one transaction and closes
 * it.
 */
package unnamed;

import android.util.Log;

import com.lenovo.browser.core.DataType;
import com.lenovo.browser.realm.LeRealmManager;
import com.lenovo.browser.realm.newslist.NewsListConfig;

import java.util.ArrayList;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

public class ListModel2 implements TabListContract.ListModel {
    private static final int PAGE_SIZE = 8;
    private static final int MAX_LIST_SIZE = 2000;
    private static final int MAX_CLIP_SIZE = 2000;

    private String category;
    private ArrayList<NewsItem> items;
    /**
     * Earliest creation time seen, in seconds. It starts at Long.MAX_VALUE so the first stamped or
     * loaded item sets it, and appended items are timed backwards from it.
     */
    private long oldestTime = Long.MAX_VALUE;
    private BooleanSetting maxIdPref;
    private BooleanSetting minIdPref;

    public ListModel2(String category) {
        items = new ArrayList<>();
        this.category = category;
        // These starting values make the first id seen become both the max and the min.
        maxIdPref = new BooleanSetting(DataType.INTEGER, "news_list_max_id_" + category, Integer.MIN_VALUE);
        minIdPref = new BooleanSetting(DataType.INTEGER, "news_list_min_id_" + category, Integer.MAX_VALUE);
    }

    /**
     * save news list items to realm, skipping items of type 2
     * and items whose source contains "广告".
     * @param data news list as a whole
     */
    @Override
    public void saveAllToRealm(final ArrayList<NewsItem> data) {
        Realm realm = openRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (NewsItem item : data) {
                    if (item.typeCode() != 2 && !item.getSource().contains("广告")) {
                        // copyToRealmOrUpdate replaces a stored row that has the same primary key
                        // instead of adding a second one.
                        realm.copyToRealmOrUpdate(item);
                    }
                }
                Log.d("ListModel", "ListModel.saveAllToRealm()" + " count = " + data.size());
            }
        });
        realm.close();
    }

    /**
     * load partial news list items from realm.
     * @param listener to callback
     */
    @Override
    public void loadPartialFromRealm(final TabListContract.ListModel.ViewListener listener) {
        Realm realm = openRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<NewsItem> matchingItems;
                // With items in memory, only rows ranked below the last one are fetched, so
                // repeated calls page down the list; otherwise the top of the category is read.
                if (items.size() > 0) {
                    int bottomOrder = items.get(items.size()-1).getRank();
                    matchingItems = realm.where(NewsItem.class)
                            .equalTo("mCategory", category)
                            .lessThan("mListOrder", bottomOrder)
                            .findAllSorted("mListOrder", Sort.DESCENDING);
                } else {
                    matchingItems = realm.where(NewsItem.class)
                            .equalTo("mCategory", category)
                            .findAllSorted("mListOrder", Sort.DESCENDING);
                }
                int count = 0;
                ArrayList<NewsItem> pageItems = new ArrayList<>();
                // count advances with k, so it ends as the number of items copied, at most 8;
                // copyFromRealm detaches them so they outlive realm.close().
                for (int k = 0; k < matchingItems.size() && count < PAGE_SIZE; ++k, ++count) {
                    pageItems.add(realm.copyFromRealm(matchingItems.get(k)));
                }
                updateOldestTime(pageItems);
                items.addAll(pageItems);

                if (listener != null) {
                    // An empty page, e.g. when the bottom item already has the lowest stored rank,
                    // reports onEmpty.
                    if (count > 0) {
                        listener.onLoaded();
                    } else {
                        listener.onEmpty();
                    }
                }
                Log.d("ListModel", "ListModel.loadPartialFromRealm()" + " count = " + count);
            }
        });
        realm.close();
    }

    /**
     * retrieve in memory news list items.
     * @return news list items
     */
    @Override
    public ArrayList<NewsItem> getItems() {
        return items;
    }

    @Override
    public int getMaxId() {
        return maxIdPref.get();
    }

    @Override
    public int getMinId() {
        return minIdPref.get();
    }

    @Override
    public void prepend(ArrayList<NewsItem> data) {
        stampTimes(data, true);
        setItemCategory(data, category);
        // Ranks are assigned before the items join the list, because assignOrder reads the current
        // first or last rank.
        assignOrder(data, true);
        items.addAll(0, data);
        updateIdRange(data);
    }

    @Override
    public void append(ArrayList<NewsItem> data) {
        stampTimes(data, false);
        setItemCategory(data, category);
        assignOrder(data, false);
        items.addAll(data);
        updateIdRange(data);
    }

    /**
     * remove redundant news items in memory.
     */
    @Override
    public void clipOverLoadedModel() {
        int count = items.size();
        int clipCount = 0;
        // Removes from the tail, the lowest-ranked items, until 2000 remain.
        while (items.size() > MAX_LIST_SIZE) {
            items.remove(items.size()-1);
            ++clipCount;
        }
        Log.d("ListModel", "ListModel.clipOverLoadedModel()" + " size = " + count
                + " clipped count = " + clipCount);
    }

    /**
     * remove redundant news items in database.
     * @param callback callback to indicate that this task is done.
     */
    @Override
    public void clipOverLoadedModelInRealm(final TabListContract.ListModel.Callback callback) {
        Realm realm = openRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<NewsItem> matchingItems = realm.where(NewsItem.class)
                        .equalTo("mCategory", category)
                        .findAllSorted("mListOrder", Sort.DESCENDING);
                int clipCount = 0;
                // Sorted descending, so deleteLastFromRealm removes the lowest-ranked row; the
                // loop relies on the live results shrinking after each delete.
                while (matchingItems.size() > MAX_LIST_SIZE) {
                    matchingItems.deleteLastFromRealm();
                    ++clipCount;
                }
                Log.d("ListModel", "ListModel.clipOverLoadedModelInRealm()"
                        + " size = " + matchingItems.size()
                        + " clipped count = " + clipCount);
                if (callback != null) {
                    callback.onDone();
                }
            }
        });
        realm.close();
    }

    private Realm openRealm() {
        return LeRealmManager.getInstance().getRealm(NewsListConfig.getConfiguration());
    }

    /**
     * widens the stored min/max id range to cover the given items.
     * @param data updated id
     */
    private void updateIdRange(ArrayList<NewsItem> data) {
        for (NewsItem item : data) {
            // Items without a numeric id leave the range unchanged.
            if (item.getNumericId() != null) {
                int iid = item.getNumericId();
                maxIdPref.set(Math.max(iid, maxIdPref.get()));
                minIdPref.set(Math.min(iid, minIdPref.get()));
            }
        }
    }

    private void stampTimes(ArrayList<NewsItem> data, boolean moreRecent) {
        if (moreRecent) {
            // Prepended items all get the current time in seconds. oldestTime moves only if that
            // time is earlier, as when it is still Long.MAX_VALUE.
            for (NewsItem item : data) {
                long now = System.currentTimeMillis()/1000;
                item.setCreatedAt(now);
                if (item.getCreatedAt() < oldestTime) {
                    oldestTime = item.getCreatedAt();
                }
            }
        } else {
            for (NewsItem item : data) {
                // Each appended item is 0 to 1799 seconds older than the one before. For example,
                // oldestTime 1000 and draws of 100 and 50 give 900 then 850, so times never
                // increase down the list.
                long less30min = (long)(Math.random() * 60 * 30);
                item.setCreatedAt(oldestTime - less30min);
                oldestTime = item.getCreatedAt();
            }
        }
    }

    private void updateOldestTime(ArrayList<NewsItem> data) {
        for (NewsItem item : data) {
            if (item.getCreatedAt() < oldestTime) {
                oldestTime = item.getCreatedAt();
            }
        }
    }

    private void setItemCategory(ArrayList<NewsItem> data, String category) {
        for (NewsItem item : data) {
            item.setCategory(category);
        }
    }

    private void assignOrder(ArrayList<NewsItem> list, boolean top) {
        if (top) {
            // New items rank above the current top, highest first: a top rank of 10 and three
            // items give 13, 12, 11, and an empty list starts from 0, giving 3, 2, 1.
            int topOrder = items.size() > 0 ? items.get(0).getRank().intValue() : 0;
            for (int k = 0; k < list.size(); ++k) {
                int order = topOrder + list.size() - k;
                list.get(k).setRank(order);
            }
        } else {
            // Appended items continue below the bottom: a bottom rank of 5 and three items give 4,
            // 3, 2, and an empty list gives -1, -2, -3.
            int bottomOrder = items.size() > 0 ?
                    items.get(items.size()-1).getRank().intValue() : 0;
            for (int k = 0; k < list.size(); ++k) {
                list.get(k).setRank(bottomOrder-k-1);
            }
        }
    }
}
