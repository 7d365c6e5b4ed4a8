/*
 * Feeds a view pager with detail fragments kept in two parallel lists, news items and fragments
 * built up front by NewsDetailFragment.newInstance. getItem hands back the stored fragment for a
 * position. Returning POSITION_NONE for every object makes the pager drop and re-add all pages
 * after each change notification. getFragmentAt and getItemAt return null for positions out of
 * range instead of throwing.
 */
package com.lenovo.browser.home.left.newsdetails;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.NewsItem;

public class NewsPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<NewsDetailFragment> fragments = new ArrayList<NewsDetailFragment>();
    private List<NewsItem> items = new ArrayList<NewsItem>();

    @Override
    public Fragment getItem(int position) {
        // This returns the stored fragment as is, without creating one; position must be within 0
        // and getCount() - 1.
        return this.fragments.get(position);
    }

    public NewsDetailFragment getFragmentAt(int position) {
        return position < 0 || position >= this.fragments.size() ? null : this.fragments.get(position);
    }

    public NewsPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Both lists are cleared together so that positions in items and fragments keep matching.
     */
    public void clear() {
        fragments.clear();
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * The item and its fragment are appended together, keeping equal indexes in both lists.
     */
    public void addItem(NewsItem item) {
        items.add(item);
        fragments.add(NewsDetailFragment.newInstance(item));
        notifyDataSetChanged();
    }

    public NewsItem getItemAt(int pos) {
        return this.items == null || pos < 0 || pos >= this.items.size() ? null : this.items.get(pos);
    }

    /**
     * A null list is ignored. Each item is added through addItem, which keeps both lists in step.
     */
    public void addItems(List<NewsItem> items) {
        if (items != null) {
            for (NewsItem item : items) {
                addItem(item);
            }

            notifyDataSetChanged();
        }
    }
}
