/*
 * Builds the settings list view from a list of SettingItems. ItemGrouper buckets the items by
 * layoutParams.group in ascending group order, sorts each bucket by layoutParams.index, and then
 * writes each item's position and bucket size into its ItemData. initGroups creates one
 * SettingGroupView per bucket inside a SettingGroupBase, filled with the items' views.
 * refreshItems reads preference-backed values back into each item's tag.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import unnamed.MessageContainer;

public class SettingList extends MessageContainer {

    private SettingGroupBase groupBase;

    List<SettingItem> items;

    private ItemGrouper grouper;

    public SettingList(Context context, List<SettingItem> items) {
        super(context);

        this.items = items;
        // The items field has to be set first, because the ItemGrouper constructor reads it.
        // initGroups in turn needs the grouper already built.
        this.grouper = new ItemGrouper();

        initGroups();
        setBackgroundColor(Color.TRANSPARENT);
    }

    private void initGroups() {
        this.groupBase = new SettingGroupBase(getContext());
        addView(groupBase);
        // groups is a TreeMap, so groups 5, 0 and 2 become views in the order 0, 2, 5, whatever
        // order the items came in.
        Set<Integer> keys = grouper.groups.keySet();
        if (keys != null) {
            for (Integer key : keys) {
                List<SettingItem> groupItems = grouper.groups.get(key);
                SettingGroupView group = createGroupView(groupItems);
                group.setLastDivideLine(false);
                addGroup(group);
            }
        }
    }

    private SettingGroupView createGroupView(List<SettingItem> groupItems) {
        SettingGroupView group = new SettingGroupView(getContext());
        if (groupItems != null) {
            for (SettingItem item : groupItems) {
                // createView returns the item's cached view if one was already built.
                SettingItemBaseView view = item.createView(getContext());
                group.addView(view);
            }
        }
        return group;
    }

    private void addGroup(SettingGroupView view) {
        groupBase.addView(view);
    }
    
    public void refreshItems() {
        if(items != null) {
            for(SettingItem item : items) {
                item.refreshFromPreference();
            }
        }
    }

    // Groups the items by layout group, sorts each group and assigns positions.
    class ItemGrouper {
        Map<Integer, ArrayList<SettingItem>> groups;

        public ItemGrouper() {
            groupItems();
            sortGroups();
            assignGroupIndexes();
        }

        private void groupItems() {
            groups = new TreeMap<Integer, ArrayList<SettingItem>>();
            if (items != null) {
                for (SettingItem item : items) {
                    SettingItem.ItemLayoutParams params = item.getData().layoutParams;
                    // Every item needs layout params; a null one throws a NullPointerException
                    // here.
                    int group = params.group;

                    ArrayList<SettingItem> groupItems = groups.get(group);
                    if (groupItems == null) {
                        groupItems = new ArrayList<SettingItem>();
                    }
                    groupItems.add(item);
                    groups.put(group, groupItems);
                }
            }
        }

        private void sortGroups() {
            Set<Integer> keys = groups.keySet();
            if (keys != null) {
                for (Integer key : keys) {
                    List<SettingItem> items = groups.get(key);
                    sortGroup(items);
                }
            }
        }

        private void sortGroup(List<SettingItem> list) {
            Collections.sort(list, new Comparator<SettingItem>() {

                @Override
                public int compare(SettingItem lhs, SettingItem rhs) {
                    return compareItems(lhs, rhs);
                }

                public int compareItems(SettingItem item1,
                        SettingItem item2) {
                    // Sorts ascending by layout index. Collections.sort is stable, so items with
                    // equal indexes keep their input order.
                    return item1.data.layoutParams.index
                            - item2.data.layoutParams.index;
                }

            });
        }

        private void assignGroupIndexes() {
            Set<Integer> keys = groups.keySet();
            if (keys != null) {
                for (Integer key : keys) {
                    List<SettingItem> items = groups.get(key);
                    int size = items.size();
                    for (int index = 0; index < size; index++) {
                        SettingItem item = items.get(index);
                        // The stored index becomes the 0-based position, so layout indexes 3, 7
                        // and 9 become 0, 1 and 2. groupSize is the bucket's size.
                        item.getData().index = index;
                        item.getData().groupSize = items.size();
                    }
                }
            }
        }
    }
}
