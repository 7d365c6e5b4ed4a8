/*
 * Hands out ten numbered lite-activity slots (0 to 9) to caller IDs and URLs. The slots are kept
 * in one list ordered from least to most recently used, and the list is mirrored to
 * SharedPreferences. The constructor restores the list and fills in any missing slots. assign
 * reuses a slot that already matches the id or URL, and otherwise takes the head slot.
 * markActivityUsed moves a slot to the tail, and removeActivity blanks a slot and moves it to the
 * head so it is reused first.
 */
package com.lenovo.browser.lite;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lenovo.browser.LeBasicContainer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class LeLiterActivityAssigner extends LeBasicContainer {
	public static final String PREF_NUM_SAVED_ENTRIES = "numSavedEntries";
	public static final String PREF_ACTIVITY_INDEX = "activityIndex";
	public static final String PREF_LITER_ID = "literId";
	public static final String PREF_LITER_URL = "literUrl";
	public static final String PREF_PACKAGE = "activityAssigner";
	/**
	 * Raw list of ActivityEntry. It is static, so every constructor call replaces the list all
	 * callers see.
	 */
	private static List mActivityList;
    public static volatile LeLiterActivityAssigner sInstance;

    public class ActivityEntry {
       final int index;
       final String id;
       final String url;
       ActivityEntry(int index, String id, String url) {
           this.index = index;
           this.id    = id;
           this.url   = url;
       }
    }

    public LeLiterActivityAssigner() {
        mActivityList = new ArrayList();
        restoreActivityList();
    }

    private void restoreActivityList() {
        // initial: no record
        Set<Integer> availableActivities = new HashSet<Integer>();
        // Indices 0 to 9 are the only valid slots. The set shrinks as stored entries claim their
        // indices.
        for (int i = 0; i < 10; i++) {
            availableActivities.add(i);
        }

        boolean needSaving = false;
        SharedPreferences pref = sContext.getSharedPreferences(PREF_PACKAGE, Context.MODE_PRIVATE);
        // read the entries
        int index;
        String id, url;
        int numActivity = pref.getInt(PREF_NUM_SAVED_ENTRIES, 0);
        // A stored count above ten returns before anything is read, which leaves the list empty
        // and stores nothing.
        if (numActivity > 10) return;
        try {
            for (int i=0; i<numActivity; i++) {
                // A missing index key falls back to the position i. A stored value of another type
                // makes getInt or getString throw ClassCastException.
                index = pref.getInt(PREF_ACTIVITY_INDEX + i, i);
                id   = pref.getString(PREF_LITER_ID + i, null);
                url = pref.getString(PREF_LITER_URL + i, null);
                ActivityEntry entry = new ActivityEntry(index, id, url);
                // verify the restored index
                if (availableActivities.remove(entry.index) == true){
                    mActivityList.add(entry);
                    needSaving = true;
                }
            }
        }
        catch (ClassCastException e){
            // restart.
            mActivityList.clear();
            // One value of the wrong type throws away everything restored so far, and the full set
            // of ten free slots is rebuilt.
            needSaving = true;
            availableActivities.clear();
            for (int i = 0; i < 10; i++) {
                availableActivities.add(i);
            }
        }
        // fill the remaining entries in the list.
        Iterator i = availableActivities.iterator();
        while (i.hasNext()) {
            index = (Integer)i.next();
            ActivityEntry entry = new ActivityEntry(index, null, null);
            mActivityList.add(entry);
            needSaving = true;
        }
        // needSaving is true whenever any entry was added, so normalised data is written back
        // right away.
        if (needSaving) {
            storeActivityList();
        }
    }

    private void storeActivityList() {
        SharedPreferences pref = sContext.getSharedPreferences(PREF_PACKAGE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Clearing first removes keys left over from a longer list. Keys are numbered by list
        // position, so the list order is stored as well.
        editor.clear();
        editor.putInt(PREF_NUM_SAVED_ENTRIES, mActivityList.size());
        for (int i=0; i<mActivityList.size(); i++) {
            String keyIndex = PREF_ACTIVITY_INDEX + i;
            String keyID = PREF_LITER_ID + i;
            String keyURL = PREF_LITER_URL + i;
            editor.putInt   (keyIndex, ((ActivityEntry)(mActivityList.get(i))).index);
            editor.putString(keyID,   ((ActivityEntry)(mActivityList.get(i))).id);
            editor.putString(keyURL,  ((ActivityEntry)(mActivityList.get(i))).url);
        }
        editor.apply();
    }

    public static LeLiterActivityAssigner getInstance() {
        if (sInstance == null) {
            // Double-checked creation. sInstance is volatile, so another thread does not see a
            // half-built instance.
            synchronized (LeLiterShareManager.class) {
                if (sInstance == null) {
                    sInstance = new LeLiterActivityAssigner();
                }
            }
        }
        return sInstance;
    }

    /**
     * Assign the activity index to a certain liter instance for a specific URL.
     * Check if there exists an activity instance already assigned to this url.
     *
     * @param id caller's ID of the activity
     * @param url the URL to lookup
     * @return the activity index assigned to this url
     */
    public int assign(String id, String url) {
        // check if there exists an activity instance already assigned to
        // this url and return the corresponding index
        int index = checkIfAssigned(id, url);
        // -1 means nothing matched. The head slot, the least recently used, is rebound to this id
        // and URL. For example, list [4, 7, ...] gives slot 4, and markActivityUsed then turns the
        // list into [7, ..., 4].
        if (index == -1) {
            // if not, replace the least used activity
            index = ((ActivityEntry) mActivityList.get(0)).index;
            ActivityEntry activity = new ActivityEntry(index, id, url);
            mActivityList.set(0, activity);
        }
        markActivityUsed(index, id, url);
        return index;
    }

    public void removeActivity(int index) {
        if (mActivityList.size() > 0) {
            // A match is removed and re-added as a blank entry at position 0, so assign reuses it
            // next. An index of -1 matches nothing.
            for (int i = mActivityList.size() - 1; i >= 0; i--) {
                if (index == ((ActivityEntry) mActivityList.get(i)).index) {
                    mActivityList.remove(i);
                    ActivityEntry activity = new ActivityEntry(index, null, null);
                    mActivityList.add(0, activity);
                }
            }
            // The list is stored whenever it is non-empty, even if no slot matched.
            storeActivityList();
        }
    }

    public List getList() {
        // Returns the shared list itself, so callers see later changes and can change its order.
        return mActivityList;
    }

    /**
     * Move the just used activity to the end of the list
     */
    void markActivityUsed(int index, String id, String url) {
        int idx = findActivityElement(index);
        // A page that holds no slot, such as LeExpressActivity (index -1), has none to mark.
        if (idx < 0) {
            return;
        }
        // A new entry is built, so the id and URL passed here replace the stored ones, for example
        // when a slot resumes with a different intent.
        ActivityEntry activity = new ActivityEntry(index, id, url);
        mActivityList.remove(idx);
        mActivityList.add(activity);
        storeActivityList();
    }

    private int findActivityElement(int index) {
        for(int i=0; i<mActivityList.size(); i++) {
            if (((ActivityEntry) mActivityList.get(i)).index == index) {
                return i;
            }
        }
        return -1;
    }

    private int checkIfAssigned(String id, String url) {
        // The search runs from the tail, so the most recently used match wins. Each side of the ||
        // is checked on its own: a non-empty id equal to the stored id matches, and so does a
        // non-empty URL equal to the stored URL, even when the id is empty.
        for(int i = mActivityList.size() - 1; i >= 0; i--) {
            if (!TextUtils.isEmpty(id) && id.equals(((ActivityEntry) mActivityList.get(i)).id) ||
                    (!TextUtils.isEmpty(url) && url.equals(((ActivityEntry) mActivityList.get(i)).url))) {
                return ((ActivityEntry) mActivityList.get(i)).index;
            }
        }
        return -1;
    }

}
