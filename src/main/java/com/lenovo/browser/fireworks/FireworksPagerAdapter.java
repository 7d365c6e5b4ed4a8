/*
 * Feeds FireworksCardFragment pages to a ViewPager from two parallel lists, models and fragments.
 * addModel appends one entry to each list and clear empties both, so the two lists stay the same
 * length. Each fragment is created when its model is added, and getItem returns that same
 * instance. getItemPosition returns POSITION_NONE, so each notifyDataSetChanged makes the pager
 * drop and re-add every page instead of keeping existing ones.
 */
package com.lenovo.browser.fireworks;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FireworksPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Entry i holds the page built for models.get(i).
     */
    private ArrayList<FireworksCardFragment> fragments = new ArrayList<>();
    private List<FireworksCard> models = new ArrayList<>();

    public FireworksPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void addModel(FireworksCard model) {
        models.add(model);
        fragments.add(FireworksCardFragment.newInstance(model));
        notifyDataSetChanged();
    }

    public void addModels(List<FireworksCard> models) {
        if (models != null) {
            for (FireworksCard item : models) {
                addModel(item);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Returns null for an out-of-range position instead of throwing; getFragment behaves the same,
     * while getItem indexes directly.
     */
    public FireworksCard getModel(int position) {
        if (models != null && position >= 0 && position < models.size()) {
            return models.get(position);
        }
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public FireworksCardFragment getFragment(int position) {
        FireworksCardFragment fragment = null;
        if (position >= 0 && position < fragments.size()) {
            fragment = fragments.get(position);
        }
        return fragment;
    }

    public void clear() {
        fragments.clear();
        models.clear();
        notifyDataSetChanged();
    }
}
