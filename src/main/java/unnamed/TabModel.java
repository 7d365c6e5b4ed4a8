/*
 * Holds the news channel tabs as two Realm lists, selected (shown) and unselected, whose
 * TitleFlags carry a title, a count used as the position, and sticky, selected and read flags.
 * selectTab, unselectTab and moveTab mark the tab read, and they and removeRecord renumber counts
 * 0 to n-1 in each list they change. removeRecord, moveRecord and clear also notify the
 * HistoryContract callback. refreshTabs fetches categories from the server, drops duplicates and
 * merges them, so read tabs keep their list and place while the others follow the server. save
 * replaces everything in the tab Realm with this object, load copies the stored lists back
 * detached, and prepareTabs fills defaults when nothing was loaded.
 */
package unnamed;

import android.util.Log;

import com.lenovo.browser.realm.LeRealmManager;
import com.lenovo.browser.realm.newstab.NewsTabConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * 用来管理标签列表 对标签进行存取并修改状态 标签可以添加，删除和排序
 */
public class TabModel extends io.realm.RealmObject implements io.realm.TabModelRealmProxyInterface, HistoryContract.HistoryStore {

    private static final String TAG = "TabModel";

    /**
     * Set by setCallback and cleared by release; notifyChanged skips it when null.
     */
    private HistoryContract.Callback callback;

    /**
     * Each call obtains a Realm for the news tab configuration; save and load close it once their
     * transaction has run.
     */
    private io.realm.Realm getRealm2() {
        return LeRealmManager.getInstance().getRealm(NewsTabConfig.getConfiguration());
    }

    /**
     * A tab, selected or not, has the title.
     */
    @Override
    public boolean hasRecord(String title) {
        // Exact, case-sensitive title match over the combined list built by getAllRecords.
        for (TitleFlags tab : getAllRecords()) {
            if (tab.getTitle().equals(title)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The selected tabs, the ones shown.
     */
    @Override
    public io.realm.RealmList<TitleFlags> getVisibleRecords() {
        // Returns the stored list itself, so changes made through it change this model;
        // getSelectedTabs, getTabList and getTabs return the same list.
        return realmGet$selectedTabs();
    }

    /**
     * The selected tabs, then the others.
     */
    @Override
    public io.realm.RealmList<TitleFlags> getAllRecords() {
        // A new list is filled on each call, so adding or removing entries in it leaves the
        // model's lists unchanged, though the tab objects are shared.
        io.realm.RealmList<TitleFlags> tabs = new io.realm.RealmList<TitleFlags>();
        tabs.addAll(realmGet$selectedTabs());
        tabs.addAll(realmGet$unselectedTabs());
        return tabs;
    }

    /**
     * The callback hears of each change made through removeRecord, moveRecord and clear.
     */
    @Override
    public void setCallback(HistoryContract.Callback callback) {
        this.callback = callback;
    }

    /**
     * Removes the tab of that title from its list; the tabs after it move up one.
     */
    @Override
    public boolean removeRecord(String title) {
        // Selected tabs are searched before unselected ones, only the first match is removed, and
        // only that list is renumbered. Example: removing b from [a,b,c] leaves [a,c] with counts
        // 0 and 1.
        for (io.realm.RealmList<TitleFlags> tabs : new io.realm.RealmList[] {realmGet$selectedTabs(), realmGet$unselectedTabs()}) {
            for (int i = 0; i < tabs.size(); i++) {
                if (tabs.get(i).getTitle().equals(title)) {
                    tabs.remove(i);
                    for (int k = 0; k < tabs.size(); k++) {
                        tabs.get(k).setCount(k);
                    }
                    notifyChanged();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean moveRecord(int fromIndex, int toIndex) {
        // Only a move that passes moveTab's bounds check notifies the callback.
        boolean moved = moveTab(fromIndex, toIndex);
        if (moved) {
            notifyChanged();
        }
        return moved;
    }

    /**
     * Both lists are emptied.
     */
    @Override
    public void clear() {
        // Unlike reset, this leaves both lists empty rather than filled with defaults, and it
        // tells the callback.
        realmSet$selectedTabs(new io.realm.RealmList<TitleFlags>());
        realmSet$unselectedTabs(new io.realm.RealmList<TitleFlags>());
        notifyChanged();
    }

    /**
     * The tabs are merged with the server's list; the callback hears of success.
     */
    @Override
    public void refresh() {
        // Passes the callback from setCallback, which hears onSuccess only after a completed
        // merge; a failed request is only logged.
        refreshTabs(callback);
    }

    @Override
    public void release() {
        // Later changes no longer notify it, though a refresh already started keeps the callback
        // it was given.
        callback = null;
    }

    private void notifyChanged() {
        if (callback != null) {
            callback.onChanged();
        }
    }

    @Override
    public io.realm.RealmList<TitleFlags> getSelectedTabs() {
        return realmGet$selectedTabs();
    }

    @Override
    public io.realm.RealmList<TitleFlags> getUnselectedTabs() {
        return realmGet$unselectedTabs();
    }

    @Override
    public io.realm.RealmList<TitleFlags> getTabList() {
        return realmGet$selectedTabs();
    }

    @Override
    public io.realm.RealmList<TitleFlags> getTabs() {
        return realmGet$selectedTabs();
    }

    /**
     * The tabs that are not selected.
     */
    public io.realm.RealmList<TitleFlags> getExtraTabs() {
        return realmGet$unselectedTabs();
    }

    /**
     * 恢复初始化参数
     */
    @Override
    public void reset() {
        // Fresh lists are set before filling, so no earlier tabs remain. Unlike clear, this does
        // not notify the callback.
        realmSet$selectedTabs(new io.realm.RealmList<TitleFlags>());
        realmSet$unselectedTabs(new io.realm.RealmList<TitleFlags>());
        realmGet$selectedTabs().addAll(defaultSelectedTabs());
        realmGet$unselectedTabs().addAll(defaultUnselectedTabs());
    }

    @Override
    public void save() {
        io.realm.Realm realm = getRealm2();
        realm.executeTransaction(new io.realm.Realm.Transaction() {
            @Override
            public void execute(io.realm.Realm realm) {
                // deleteAll removes every object in this Realm, so only the one TabModel written
                // next is stored, and load's findFirst reads it back.
                realm.deleteAll();
                realm.copyToRealmOrUpdate(TabModel.this);

                // The rest only builds log lines from each tab's toString; it changes no stored
                // data.
                Iterator<TitleFlags> iterator = realmGet$selectedTabs().iterator();
                String selected = "";
                while (iterator.hasNext()) {
                    selected += iterator.next().toString() + " ";
                }

                iterator = realmGet$unselectedTabs().iterator();
                String unselected = "";
                while (iterator.hasNext()) {
                    unselected += iterator.next().toString() + " ";
                }

                Log.i(TAG, "selected = " + selected);
                Log.i(TAG, "unselected = " + unselected);
            }
        });
        realm.close();
    }

    @Override
    public void load() {
        io.realm.Realm realm = getRealm2();
        realm.executeTransaction(new io.realm.Realm.Transaction() {
            @Override
            public void execute(io.realm.Realm realm) {
                // With nothing stored, both lists keep their current values. copyFromRealm returns
                // unmanaged copies, so later edits change nothing stored until save.
                TabModel t = realm.where(TabModel.class).findFirst();
                if (t != null) {
                    TabModel.this.realmSet$selectedTabs(new io.realm.RealmList<TitleFlags>());
                    realmSet$unselectedTabs(new io.realm.RealmList<TitleFlags>());
                    TabModel.this.realmSet$selectedTabs(realm.copyFromRealm(t).getSelectedTabs());
                    realmSet$unselectedTabs(realm.copyFromRealm(t).getUnselectedTabs());
                }
            }
        });
        realm.close();
    }

    /**
     * Reads the stored tabs; with none stored the lists stay unset.
     */
    public void loadTabs() {
        load();
    }

    /**
     * Fills the default tabs when no stored tabs were read.
     */
    public void prepareTabs() {
        // A null list, as on a new model whose load found nothing, brings back both default lists.
        if (realmGet$selectedTabs() == null || realmGet$unselectedTabs() == null) {
            reset();
        }
    }

    @Override
    public void refreshTabs(final HistoryContract.Callback callback) {
        // The merge runs on the request's result. On error the tabs stay as they were and the
        // callback hears nothing.
        new NewsCategoryRequest(new NewsCategoryRequest.CategoryListener() {

            @Override
            public void onCategoriesLoaded(ArrayList<NewsCategoryRequest.NewsCategory> selected, ArrayList<NewsCategoryRequest.NewsCategory> unselected) {
                Log.i(TAG, "LeTabHttpTask onSuccess " + selected.toString() + " " + unselected.toString());
                // Removing duplicates first leaves each name at most once across both lists, so
                // the merge places each category once; duplicate positions become -1 and take a
                // free slot instead.
                removeDuplicateTabs(selected, unselected);
                mergeTabs(selected, unselected);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(String msg) {
                Log.i(TAG, "LeTabHttpTask onFailure msg = " + msg);
            }

        }).load();
    }

    /**
     * 去除重名的频道，并将重复的位置重置为 -1
     */
    private void removeDuplicateTabs(ArrayList<NewsCategoryRequest.NewsCategory> selected, ArrayList<NewsCategoryRequest.NewsCategory> unselected) {
        // names spans both lists, so a name kept in selected also removes later copies in
        // unselected; positions is cleared between lists, since each list has its own slots.
        // Example: selected [A@0, B@0, A@2] becomes [A@0, B@-1].
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<Integer> positions = new ArrayList<Integer>();
        Iterator<NewsCategoryRequest.NewsCategory> iterator = selected.iterator();
        while (iterator.hasNext()) {
            NewsCategoryRequest.NewsCategory i = iterator.next();
            if (names.contains(i.getName())) {
                iterator.remove();
            } else {
                names.add(i.getName());
            }
            if (positions.contains(i.getPosition())) {
                i.setPosition(-1);
            } else if (i.getPosition() != -1) {
                positions.add(i.getPosition());
            }
        }
        positions.clear();
        Iterator<NewsCategoryRequest.NewsCategory> it = unselected.iterator();
        NewsCategoryRequest.NewsCategory category;
        while (it.hasNext()) {
            category = it.next();
            if (names.contains(category.getName())) {
                it.remove();
            } else {
                names.add(category.getName());
            }
            if (positions.contains(category.getPosition())) {
                 category.setPosition(-1);
            } else if (category.getPosition() != -1) {
                positions.add(category.getPosition());
            }
        }
    }

    /**
     * 合并数据库中读取的标题及远端服务器取回的标题
     */
    private void mergeTabs(ArrayList<NewsCategoryRequest.NewsCategory> selected, ArrayList<NewsCategoryRequest.NewsCategory> unselected) {
        // 排列当前频道列表的标题
        ArrayList<TitleFlags> sel = new ArrayList<TitleFlags>();
        // Both work lists start with one null slot per server category, so a position below that
        // total can be taken directly; slots left empty are dropped at the end.
        ArrayList<TitleFlags> unsel = new ArrayList<TitleFlags>();
        for (int k = 0; k < selected.size() + unselected.size(); k++) {
            sel.add(null);
            unsel.add(null);
        }
        // 添加 sticky tab
        for (NewsCategoryRequest.NewsCategory i : selected) {
            // Sticky selected categories are placed first, so they get their server positions
            // before any other tab.
            TitleFlags item = toTabItem(i);
            if (item.isSticky()) {
                placeTab(item, sel);
            }
        }

        // 添加当前频道列表中 read 的标签
        NewsCategoryRequest.NewsCategory info;
        // A read tab in the selected list stays selected at its saved count when either server
        // list has a non-fixed category of that name. That category is then removed from both
        // lists so it is not placed again. A read tab without such a category is dropped.
        for (TitleFlags tab : (io.realm.RealmList<TitleFlags>) realmGet$selectedTabs()) {
            if (tab.isRead()) {
                info = findMatchingInfo(selected, tab);
                if (info == null || info.isFixed()) {
                    info = findMatchingInfo(unselected, tab);
                    if (info == null || info.isFixed()) {
                        continue;
                    }
                    // 添加至 sel
                    placeTab(tab, sel);
                    selected.remove(info);
                    unselected.remove(info);
                } else {
                    // 添加至 sel
                    placeTab(tab, sel);
                    selected.remove(info);
                    unselected.remove(info);
                }
            }
        }
        // Same for read unselected tabs, which stay unselected even when the server lists the name
        // as selected.
        for (TitleFlags tab : (io.realm.RealmList<TitleFlags>) realmGet$unselectedTabs()) {
            if (tab.isRead()) {
                info = findMatchingInfo(selected, tab);
                if (info == null || info.isFixed()) {
                    info = findMatchingInfo(unselected, tab);
                    if (info == null || info.isFixed()) {
                        continue;
                    }
                    // 添加至 unsel
                    placeTab(tab, unsel);
                    selected.remove(info);
                    unselected.remove(info);
                } else {
                    // 添加至 unsel
                    placeTab(tab, unsel);
                    selected.remove(info);
                    unselected.remove(info);
                }
            }
        }
        // 添加新的推荐频道
        for (NewsCategoryRequest.NewsCategory i : selected) {
            TitleFlags item = toTabItem(i);
            // Categories with a server position are placed before those with -1, so unpositioned
            // ones only fill the slots that remain.
            if (!item.isSticky() && item.getCount() != -1 && !hasEnabledTab(item)) {
                placeTab(item, sel);
            }
        }
        for (NewsCategoryRequest.NewsCategory i : selected) {
            TitleFlags item = toTabItem(i);
            if (!item.isSticky() && item.getCount() == -1 && !hasEnabledTab(item)) {
                placeTab(item, sel);
            }
        }
        // 添加新的可选择频道
        for (NewsCategoryRequest.NewsCategory i : unselected) {
            TitleFlags item = toTabItem(i);
            // Sticky unselected categories go in without the read-tab check, ahead of the
            // positioned and unpositioned passes below.
            if (item.isSticky()) {
                placeTab(item, unsel);
            }
        }
        for (NewsCategoryRequest.NewsCategory i : unselected) {
            TitleFlags item = toTabItem(i);
            if (!item.isSticky() && item.getCount() != -1 && !hasEnabledTab(item)) {
                placeTab(item, unsel);
            }
        }
        for (NewsCategoryRequest.NewsCategory i : unselected) {
            TitleFlags item = toTabItem(i);
            if (!item.isSticky() && item.getCount() == -1 && !hasEnabledTab(item)) {
                placeTab(item, unsel);
            }
        }

        // Dropping the empty slots closes gaps, then counts are rewritten 0 to n-1, so no stored
        // count keeps a server position with holes before it.
        Iterator<TitleFlags> it = sel.iterator();
        while (it.hasNext()) {
            TitleFlags tmp = it.next();
            if (tmp == null) {
                it.remove();
            }
        }
        it = unsel.iterator();
        while (it.hasNext()) {
            TitleFlags tmp = it.next();
            if (tmp == null) {
                it.remove();
            }
        }
        for (int k = 0; k < sel.size(); k++) {
            sel.get(k).setCount(k);
        }
        for (int k = 0; k < unsel.size(); k++) {
            unsel.get(k).setCount(k);
        }
        // New lists replace the old ones rather than being edited in place; read tabs keep their
        // own TitleFlags objects.
        realmSet$selectedTabs(new io.realm.RealmList<TitleFlags>());
        realmGet$selectedTabs().addAll(sel);
        realmSet$unselectedTabs(new io.realm.RealmList<TitleFlags>());
        realmGet$unselectedTabs().addAll(unsel);
    }

    /**
     * 将网络请求获得的 NewsCategory 装换为 TitleFlags
     */
    private TitleFlags toTabItem(NewsCategoryRequest.NewsCategory c) {
        TitleFlags item = new TitleFlags();
        item.setTitle(c.getName());
        // Server position becomes the tab's count and fixed becomes sticky; a -1 position sends
        // the tab through placeTab's first-free-slot path.
        item.setCount(c.getPosition());
        item.setSticky(c.isFixed());
        item.setSelected(c.isSelected());
        return item;
    }

    /**
     * 检查两个频道列表中是否已有同名且被修改过的标签
     */
    private boolean hasEnabledTab(TitleFlags item) {
        for (TitleFlags tab : (io.realm.RealmList<TitleFlags>) realmGet$selectedTabs()) {
            if (tab.getTitle().equals(item.getTitle()) && tab.isRead()) {
                return true;
            }
        }
        for (TitleFlags tab : (io.realm.RealmList<TitleFlags>) realmGet$unselectedTabs()) {
            if (tab.getTitle().equals(item.getTitle()) && tab.isRead()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 将一个 TabItem 放入频道列表指定位置，如果位置被占用则顺延，不发生覆盖
     */
    private void placeTab(TitleFlags item, ArrayList<TitleFlags> tabs) {
        // A tab takes its own slot when that slot is free. Otherwise it moves to the next free
        // slot at or after it, or to the first free slot when its count is -1. It is appended when
        // no slot is free. Example: count 2 with slots 2 and 3 taken lands in 4. A count at or
        // past tabs.size() is appended.
        if (item.getCount() == -1 || item.getCount() >= tabs.size() || tabs.get(item.getCount()) != null) {
            int p = 0;
            if (item.getCount() != -1) {
                p = item.getCount();
            }
            while (p < tabs.size() && tabs.get(p) != null) {
                p++;
            }
            if (p >= tabs.size()) {
                tabs.add(item);
            } else {
                tabs.set(p, item);
            }
            return;
        }
        tabs.set(item.getCount(), item);
    }

    /**
     * 在服务器返回的频道中寻找与当前标签同名的项
     */
    private NewsCategoryRequest.NewsCategory findMatchingInfo(ArrayList<NewsCategoryRequest.NewsCategory> tabs, TitleFlags tab) {
        // The first category with exactly that name wins; null when there is none.
        for (NewsCategoryRequest.NewsCategory info : tabs) {
            if (info.getName().equals(tab.getTitle())) {
                return info;
            }
        }
        return null;
    }

    @Override
    public boolean selectTab(String title) {
        // A null or empty title returns false without searching.
        if (title == null || title.isEmpty()) {
            return false;
        }

        boolean removed = false;
        Iterator<TitleFlags> iterator = realmGet$unselectedTabs().iterator();
        while (iterator.hasNext()) {
            TitleFlags tab = iterator.next();
            if (!tab.getTitle().equals(title)) {
                continue;
            }
            iterator.remove();
            // Appended at the end, with the selected list's size before the add as its count: 9
            // when nine tabs are selected.
            tab.setCount(realmGet$selectedTabs().size());
            tab.setSelected(true);
            // read marks the tab as the user's choice, which mergeTabs keeps in place of the
            // server's lists.
            tab.setRead(true);
            realmGet$selectedTabs().add(tab);
            removed = true;
            break;
        }
        if (removed) {
            // Only the list the tab left is renumbered; the appended tab already has the right
            // count.
            for (int k = 0; k < realmGet$unselectedTabs().size(); k++) {
                ((TitleFlags) realmGet$unselectedTabs().get(k)).setCount(k);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean unselectTab(String title) {
        if (title == null || title.isEmpty()) {
            return false;
        }

        boolean removed = false;
        Iterator<TitleFlags> iterator = realmGet$selectedTabs().iterator();
        while (iterator.hasNext()) {
            TitleFlags tab = iterator.next();
            if (!tab.getTitle().equals(title)) {
                continue;
            }
            iterator.remove();
            // Mirror of selectTab: appended to the unselected list with a count equal to that
            // list's size before the add.
            tab.setCount(realmGet$unselectedTabs().size());
            tab.setSelected(false);
            tab.setRead(true);
            realmGet$unselectedTabs().add(tab);
            removed = true;
            break;
        }
        if (removed) {
            for (int k = 0; k < realmGet$selectedTabs().size(); k++) {
                ((TitleFlags) realmGet$selectedTabs().get(k)).setCount(k);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean moveTab(int from, int to) {
        // Both indexes must lie inside the selected list; unselected tabs cannot be moved here.
        if (from < 0 || from >= realmGet$selectedTabs().size()
                || to < 0 || to >= realmGet$selectedTabs().size()) {
            return false;
        }

        ((TitleFlags) realmGet$selectedTabs().get(from)).setRead(true);

        // Adjacent swaps carry the tab one step at a time, shifting the tabs in between by one.
        // Example: from 1 to 3 turns [a,b,c,d] into [a,c,d,b]. When from equals to nothing moves,
        // but the tab is still marked read and true is returned.
        int i = from;
        if (from <= to) {
            while (i < to) {
                Collections.swap(realmGet$selectedTabs(), i, i+1);
                i++;
            }
        } else if (from > to) {
            while (i > to) {
                Collections.swap(realmGet$selectedTabs(), i, i-1);
                i--;
            }
        }

        for (int k = 0; k < realmGet$selectedTabs().size(); k++) {
            TitleFlags tab = (TitleFlags) realmGet$selectedTabs().get(k);
            tab.setCount(k);
        }
        return true;
    }

    private io.realm.RealmList<TitleFlags> defaultSelectedTabs() {
        // New objects on each call, so reset never shares tab objects with an earlier list.
        io.realm.RealmList<TitleFlags> tabs = new io.realm.RealmList<>();
        tabs.add(new TitleFlags("推荐", 0, true, true));
        tabs.add(new TitleFlags("视频", 1, true, false));
        tabs.add(new TitleFlags("娱乐", 2, true, false));
        tabs.add(new TitleFlags("体育", 3, true, false));
        tabs.add(new TitleFlags("财经", 4, true, false));
        tabs.add(new TitleFlags("科技", 5, true, false));
        tabs.add(new TitleFlags("时尚", 6, true, false));
        tabs.add(new TitleFlags("汽车", 7, true, false));
        tabs.add(new TitleFlags("军事", 8, true, false));
        return tabs;
    }

    private io.realm.RealmList<TitleFlags> defaultUnselectedTabs() {
        io.realm.RealmList<TitleFlags> tabs = new io.realm.RealmList<>();
        tabs.add(new TitleFlags("本地", 0, false, false));
        tabs.add(new TitleFlags("家居", 1, false, false));
        tabs.add(new TitleFlags("游戏", 2, false, false));
        tabs.add(new TitleFlags("健康", 3, false, false));
        tabs.add(new TitleFlags("国际", 4, false, false));
        tabs.add(new TitleFlags("房产", 5, false, false));
        tabs.add(new TitleFlags("旅游", 6, false, false));
        tabs.add(new TitleFlags("搞笑", 7, false, false));
        tabs.add(new TitleFlags("社会", 8, false, false));
        tabs.add(new TitleFlags("文化", 9, false, false));
        tabs.add(new TitleFlags("生活", 10, false, false));
        tabs.add(new TitleFlags("时政", 11, false, false));
        return tabs;
    }

    @Override
    public void realmSet$selectedTabs(io.realm.RealmList realmList) {
        this.selectedTabs = realmList;
    }

    @Override
    public void realmSet$unselectedTabs(io.realm.RealmList realmList) {
        this.unselectedTabs = realmList;
    }

    @Override
    public io.realm.RealmList realmGet$selectedTabs() {
        return selectedTabs;
    }

    @Override
    public io.realm.RealmList realmGet$unselectedTabs() {
        return unselectedTabs;
    }

    /**
     * Both are null on a new model until load finds stored data or reset fills them; prepareTabs
     * is the only method here that checks them for null.
     */
    private io.realm.RealmList<TitleFlags> selectedTabs;
    private io.realm.RealmList<TitleFlags> unselectedTabs;
}
