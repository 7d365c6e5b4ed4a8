/*
 * Feeds a ViewPager with one RssArticleFragment per RSS item, keeping the items and their
 * fragments in two lists that share indexes. addItems creates a fragment for each item and
 * notifies once at the end, and clearItems empties both lists. Fragments are built when items are
 * added; getItem only returns the stored one.
 */
package com.lenovo.browser.rss;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class RssPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<RssArticleFragment> fragments;
    private LeRssChannel channel;
    private List<LeRssItemModel> items;

    public RssPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments = new ArrayList<RssArticleFragment>();
        items = new ArrayList<LeRssItemModel>();
    }

    public void clearItems() {
        fragments.clear();
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // No range check here, unlike getFragment, which returns null for out-of-range positions.
        return fragments.get(position);
    }

    public RssArticleFragment getFragment(int position) {
        if (position < 0 || position >= fragments.size()) {
            return null;
        }
        return fragments.get(position);
    }

    private void addItem(LeRssItemModel item) {
        items.add(item);
        RssArticleFragment fragment = RssArticleFragment.newInstance(item);
        fragments.add(fragment);
    }

    public LeRssItemModel getItemModel(int position) {
        if (items != null && position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    public void addItems(List<LeRssItemModel> items) {
        if (items == null) {
            return;
        }

        for (LeRssItemModel item : items) {
            addItem(item);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on each notifyDataSetChanged,
        // so a cleared or replaced list is never shown through stale fragments.
        return POSITION_NONE;
    }

    public void setChannel(LeRssChannel channel) {
        this.channel = channel;
    }
}
