/*
 * Holds the feed as a list of card groups, which the UI thread reads and edits by group and card
 * index. groupCards runs on a worker thread and turns a flat card list into groups. Cards of type
 * "news" and "funny" are batched three at a time, cards of any other type each get a group of
 * their own, and the first card of each group is marked as group head. The result lists all news
 * groups first, then funny groups, then single-card groups, ready for addGroups or insertGroups.
 */
package com.lenovo.browser.fireworks;

import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;

import java.util.ArrayList;
import java.util.List;

public class FireworksGroupList {
    /**
     * Outer list order is display order; each inner list is one group.
     */
    private List<List<FireworksCard>> mGroups = new ArrayList<>();

    @UiThread
    public List<FireworksCard> getGroup(int index) {
        return mGroups.get(index);
    }

    @UiThread
    public FireworksCard getCard(int groupIndex, int cardIndex) {
        return mGroups.get(groupIndex).get(cardIndex);
    }

    @UiThread
    public void addGroups(List<List<FireworksCard>> groups) {
        mGroups.addAll(groups);
    }

    @UiThread
    public void insertGroups(int index, List<List<FireworksCard>> groups) {
        // Inserts before the group now at index; an index equal to getGroupCount appends.
        mGroups.addAll(index, groups);
    }

    @UiThread
    public FireworksCard removeCard(int groupIndex, int cardIndex) {
        List<FireworksCard> group = mGroups.get(groupIndex);
        // Removing the last card leaves an empty group in place; only removeGroup drops the group
        // itself.
        return group != null ? group.remove(cardIndex) : null;
    }

    @UiThread
    public List<FireworksCard> removeGroup(int groupIndex) {
        return mGroups.remove(groupIndex);
    }

    @UiThread
    public int getGroupCount() {
        return mGroups.size();
    }

    @UiThread
    public void clearGroups() {
        mGroups.clear();
    }

    @WorkerThread
    static List<List<FireworksCard>> groupCards(List<FireworksCard> list) {
        List<FireworksCard> newsGroup = new ArrayList<>(3);
        List<FireworksCard> funnyGroup = new ArrayList<>(3);
        List<List<FireworksCard>> mixGroups = new ArrayList<>();
        List<List<FireworksCard>> funnyGroups = new ArrayList<>();
        List<List<FireworksCard>> photoGroups = new ArrayList<>();
        int size = list.size();
        for (int i = 0; i != size; i++) {
            FireworksCard card = list.get(i);
            String type = card.getType();
            switch (type) {
                case "news":
                    newsGroup.add(card);
                    if (newsGroup.size() == 3) {
                        FireworksCard first = newsGroup.get(0);
                        //标记第一个图片为组头
                        first.markAsGroupHead();
                        mixGroups.add(newsGroup);
                        // A fresh list is needed because the full one now belongs to mixGroups.
                        newsGroup = new ArrayList<>(3);
                    }
                    break;
                case "funny":
                    funnyGroup.add(card);
                    if (funnyGroup.size() == 3) {
                        FireworksCard first = funnyGroup.get(0);
                        //标记第一个图片为组头
                        first.markAsGroupHead();
                        funnyGroups.add(funnyGroup);
                        funnyGroup = new ArrayList<>(3);
                    }
                    break;
                default:
                    card.markAsGroupHead();
                    ArrayList<FireworksCard> singleList = new ArrayList<>(1);
                    singleList.add(card);
                    photoGroups.add(singleList);
                    break;
            }
        }
        // Flushes a partial batch of one or two cards so that none is lost.
        if (!newsGroup.isEmpty()) {
            FireworksCard first = newsGroup.get(0);
            //标记第一个图片为组头
            first.markAsGroupHead();
            mixGroups.add(newsGroup);
        }
        if (!funnyGroup.isEmpty()) {
            FireworksCard first = funnyGroup.get(0);
            //标记第一个图片为组头
            first.markAsGroupHead();
            funnyGroups.add(funnyGroup);
        }
        // The order of these additions fixes the display order: news, then funny, then single
        // cards.
        mixGroups.addAll(funnyGroups);
        mixGroups.addAll(photoGroups);
        funnyGroups.addAll(photoGroups);
        return mixGroups;
    }
}
