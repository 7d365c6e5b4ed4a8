/*
 * Keeps a per-category list of integer ids, persisted in Realm with the category as primary key,
 * and hands them out in pages of 8. A typical cycle is load (or loadAllFromRealm) to pull a
 * detached copy into this object, insert and remove to edit it in memory, and sort to order it
 * highest-first. Then saveAllToRealm writes it back and prune caps the stored copy. Each Realm
 * call opens the news list realm, runs one transaction and closes it, so the in-memory list is the
 * only state kept between calls.
 */
package unnamed;

import android.util.Log;

import com.lenovo.browser.realm.LeRealmManager;
import com.lenovo.browser.realm.newslist.NewsListConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.IdPoolRealmProxyInterface;

public class IdPool extends RealmObject implements IdPoolRealmProxyInterface, TabListContract.IdPoolModel {
    private static final int MAX_IDS = 2000;
    private static final int PAGE_SIZE = 8;

    @PrimaryKey
    private String mCategory;
    private RealmList<IntegerValue> ids;

    public IdPool() {

    }

    /**
     * Only this constructor creates the list. An instance from the no-argument constructor has
     * null ids until a load finds a stored pool, and the select methods then return null.
     */
    public IdPool(String category) {
        realmSet$ids(new RealmList());
        realmSet$mCategory(category);
    }

    @Override
    public void saveAllToRealm() {
        Realm realm = openRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Writes the whole object keyed by mCategory, replacing any stored pool of that
                // category.
                realm.copyToRealmOrUpdate(IdPool.this);
                Log.d("IdPool", "IdPool.saveAllToRealm()" + " size = " + realmGet$ids().size());
            }
        });
        realm.close();
    }

    @Override
    public void loadAllFromRealm() {
        Realm realm = openRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                IdPool o = realm.where(IdPool.class).equalTo("mCategory", realmGet$mCategory()).findFirst();
                if (o != null) {
                    // copyFromRealm gives an unmanaged copy, so the list stays usable after
                    // realm.close(); when no pool is stored the current list is kept.
                    IdPool.this.realmSet$ids(realm.copyFromRealm(o).realmGet$ids());
                    Log.d("IdPool", "IdPool.loadAllFromRealm()" + " size = " + realmGet$ids().size());
                }
            }
        });
        realm.close();
    }

    @Override
    public void insert(final ArrayList<Integer> ids) {
        int insertCount = 0;
        // Each id is checked against the list as it grows, so duplicates within the argument are
        // skipped too: inserting [5,5,7] into [7] adds a single 5.
        for (int k = 0; k < ids.size(); ++k) {
            int id = ids.get(k);
            boolean duplicates = false;
            for (IntegerValue exs : realmGet$ids()) {
                if (exs.getValue().equals(id)) {
                    duplicates = true;
                    break;
                }
            }
            if (!duplicates) {
                realmGet$ids().add(new IntegerValue(id));
                ++insertCount;
            }
        }
        Log.d("IdPool", "IdPool.insert()" + " size = " + ids.size() + " inserted size = " + insertCount);
    }

    @Override
    public void remove(final ArrayList<Integer> ids) {
        int removedCount = 0;
        for (int k=0; k<ids.size(); ++k) {
            int id = ids.get(k);
            // Only the first matching entry is removed per requested id, and ids not present are
            // ignored.
            for (Iterator<IntegerValue> iterator = realmGet$ids().iterator(); iterator.hasNext();) {
                IntegerValue value = iterator.next();
                if (value.getValue().equals(id)) {
                    iterator.remove();
                    ++removedCount;
                    break;
                }
            }
        }
        Log.d("IdPool", "IdPool.remove()" + " size = " + ids.size() + " removed size = " + removedCount);
    }

    @Override
    public void sort() {
        // descending order
        Collections.sort(realmGet$ids(), new Comparator<IntegerValue>() {
            @Override
            public int compare(IntegerValue i1, IntegerValue i2) {
                // Larger values sort first, so the front of the list holds the highest ids and the
                // select methods page from highest downward.
                if (i1.getValue() > i2.getValue()) {
                    return -1;
                }
                if (i1.getValue() < i2.getValue()) {
                    return 1;
                }
                return 0;
            }
        });
    }

    @Override
    public void clipOverLoadedIdInRealm(final TabListContract.IdPoolModel.DoneCallback callback) {
        Realm realm = openRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                IdPool pool = realm.where(IdPool.class).equalTo("mCategory", realmGet$mCategory()).findFirst();
                // As in loadAllFromRealm, a category with no stored pool yet (first start) has nothing to clip.
                int count = pool != null ? pool.realmGet$ids().size() : 0;
                int clipCount = 0;
                // Drops entries from the end of the stored list, not the in-memory one, until 2000
                // remain; after sort and save these are the lowest ids. The callback runs inside
                // the transaction.
                while (pool != null && pool.realmGet$ids().size() > 2000) {
                    pool.realmGet$ids().remove(pool.realmGet$ids().size()-1);
                    ++clipCount;
                }
                Log.d("IdPool", "IdPool.clipOverLoadedIdInRealm()" + " size = " + count + " clipped count = " + clipCount);
                if (callback != null) {
                    callback.onDone();
                }
            }
        });
        realm.close();
    }

    @Override
    public void load(TabListContract.IdPoolModel.DoneCallback callback) {
        loadAllFromRealm();
        if (callback != null) {
            callback.onDone();
        }
    }

    @Override
    public void prune() {
        clipOverLoadedIdInRealm(null);
    }

    @Override
    public ArrayList<Integer> selectPartialFromFront() {
        ArrayList<Integer> selected = null;
        if (realmGet$ids() != null) {
            selected = new ArrayList<Integer>();
            // Takes at most the first 8 entries, or fewer if the list is shorter; an empty list
            // yields an empty result.
            int count = Math.min(realmGet$ids().size(), PAGE_SIZE);
            for (int k = 0; k < count; ++k) {
                selected.add(realmGet$ids().get(k).getValue());
            }
            Log.d("IdPool", "IdPool.selectPartialFromFront()" + " size = " + selected.size());
        }
        return selected;
    }

    @Override
    public ArrayList<Integer> selectPartialFromFront(int howMuch) {
        ArrayList<Integer> selected = null;
        if (realmGet$ids() != null) {
            selected = new ArrayList<Integer>();
            int count = Math.min(realmGet$ids().size(), howMuch);
            for (int k = 0; k < count; ++k) {
                selected.add(realmGet$ids().get(k).getValue());
            }
            Log.d("IdPool", "IdPool.selectPartialFromFront()" + " size = " + selected.size());
        }
        return selected;
    }

    @Override
    public ArrayList<Integer> selectPartialLessThan(final int minId) {
        ArrayList<Integer> selected = null;
        if (realmGet$ids() != null) {
            selected = new ArrayList<Integer>();
            int count = 0;
            // Scans from the front and keeps the first 8 values below minId. With the list sorted
            // descending this is the next page after minId, e.g. [50,40,30,20] with minId 40 gives
            // [30,20].
            for (int k = 0; k < realmGet$ids().size(); ++k) {
                if (count >= PAGE_SIZE) {
                    break;
                }
                if (realmGet$ids().get(k).getValue() < minId) {
                    selected.add(realmGet$ids().get(k).getValue());
                    ++count;
                }
            }
            Log.d("IdPool", "IdPool.selectPartialLessThan()" + " size = " + selected.size() + " minId = " + minId);
        }
        return selected;
    }

    private Realm openRealm() {
        return LeRealmManager.getInstance().getRealm(NewsListConfig.getConfiguration());
    }

    //------------------------
    // Getters and Setters
    //------------------------

    @Override
    public void realmSet$ids(RealmList ids) {
        this.ids = ids;
    }

    @Override
    public void realmSet$mCategory(String category) {
        this.mCategory = category;
    }

    @Override
    public String realmGet$mCategory() {
        return mCategory;
    }

    @Override
    public RealmList<IntegerValue> realmGet$ids() {
        return ids;
    }
}
