/*
 * Flattens sections into one adapter in which each section takes a header row followed by its
 * items, so section s starts at the sum of (items + 1) over the sections before it. Subclasses
 * supply the section count, item counts and views; this class maps each flat position to a section
 * and a position inside it, where -1 means the header row. The section count, per-section item
 * counts, total count and position lookups are cached, and both notify methods clear all of them,
 * so a subclass must call one of them after its data changes.
 */
package com.lenovo.browser.favorite;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class SectionedAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter {
    /**
     * The first two caches are keyed by flat position and the third by section index; the lookup
     * methods fill them lazily.
     */
    private SparseArray<Integer> sectionByPosition = new SparseArray<Integer>();
    private SparseArray<Integer> positionInSectionCache = new SparseArray<Integer>();
    private SparseArray<Integer> itemCountCache = new SparseArray<Integer>();
    /**
     * -1 means not yet computed.
     */
    private int cachedItemCount = -1;
    private int cachedSectionCount = -1;
    /**
     * Static, so shared by every instance; both stay 0 here.
     */
    private static int sectionViewType = 0;
    private static int defaultItemViewType = 0;

    public abstract View getHeaderView(int section, View convertView, ViewGroup parent);
    public abstract int countSections();
    public abstract int countItemsInSection(int section);
    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);
    public abstract Object getItem(int section, int position);
    public abstract long getItemId(int section, int position);


    @Override
    public void notifyDataSetChanged() {
        // Every cache is dropped before the listeners are told, so the views they then request see
        // the new counts.
        sectionByPosition.clear();
        positionInSectionCache.clear();
        itemCountCache.clear();
        cachedItemCount = -1;
        cachedSectionCount = -1;
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        sectionByPosition.clear();
        positionInSectionCache.clear();
        itemCountCache.clear();
        cachedItemCount = -1;
        cachedSectionCount = -1;
        super.notifyDataSetInvalidated();
    }

    /**
     * The sum of items plus one header per section, e.g. sections holding 2 and 3 items give 3 + 4
     * = 7 rows; with no sections the result is 0.
     */
    @Override
    public final int getCount() {
        int sections ;
        if (cachedItemCount >= 0) {
            sections = cachedItemCount;
        } else {
            sections = 0;
            for (int i = 0; i < getSectionCount(); ++i) {
                sections += getItemCountInSection(i) + 1;
            }
            cachedItemCount = sections;
        }
        return sections;
    }


    @Override
    public final Object getItem(int position) {
        // For a header row, the position passed to getItem(section, position) is -1.
        return getItem(getSectionForPosition(position), getPositionInSection(position));
    }

    @Override
    public final long getItemId(int position) {
        return getItemId(getSectionForPosition(position), getPositionInSection(position));
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return isSectionHeader(position) ?
                getHeaderView(getSectionForPosition(position), convertView, parent) :
                getItemView(getSectionForPosition(position), getPositionInSection(position), convertView, parent);
    }

    /**
     * With the default counts, a header returns 1 + getPositionForSection(...) = 1 and an item
     * returns resolveItemViewType, 0 by default, which fits a type count of 2.
     */
    @Override
    public final int getItemViewType(int position) {
        return (isSectionHeader(position)) ?
                getHeaderViewTypeCount() + getPositionForSection(getSectionForPosition(position)) :
                resolveItemViewType(getSectionForPosition(position), getPositionInSection(position));

    }

    public int resolveItemViewType(int section, int position) {
        return defaultItemViewType;
    }

    @Override
    public final int getViewTypeCount() {
        return getHeaderViewTypeCount() + getSectionViewTypeCount();
    }

    public int getHeaderViewTypeCount() {
        return 1;
    }

    public int getSectionViewTypeCount() {
        return 1;
    }

    /**
     * Walks the sections until one's range [start, start + items + 1) holds the position; with 2
     * and 3 items, positions 3 to 6 map to section 1. A position past the end returns 0 and is not
     * cached.
     */
    @Override
    public final int getSectionForPosition(int position) {
        Integer section = sectionByPosition.get(position);
        if (section == null) {
            section = 0;
            for (int i = 0, pos = 0; i < getSectionCount(); ++i) {
                final int nextPos = pos+getItemCountInSection(i)+1;
                if (position >= pos && position < nextPos) {
                    sectionByPosition.put(position, i);
                    return i;
                }
                pos = nextPos;
            }
        }
        return section;
    }

    /**
     * The offset from the section's header minus one, so a header gives -1 and, in the example
     * above, position 5 gives 5 - 3 - 1 = 1. A position out of range returns 0 and is not cached.
     */
    public int getPositionInSection(int position) {
        Integer positionInSection = positionInSectionCache.get(position);
        if (positionInSection == null) {
            positionInSection = 0;
            for (int i = 0, pos = 0; i < getSectionCount(); ++i) {
                final int nextPos = pos+getItemCountInSection(i)+1;
                if (position >= pos && position < nextPos) {
                    positionInSection = (position-pos)-1;
                    positionInSectionCache.put(position, positionInSection);
                    return positionInSection;
                }
                pos = nextPos;
            }
            return 0;
        }
        return positionInSection;
    }

    /**
     * Not cached: scans the section start positions until it reaches or passes the position, so
     * any position after the last header returns false.
     */
    @Override
    public final boolean isSectionHeader(int position) {
        boolean isHeader = false;
        for (int i = 0, pos = 0; i < getSectionCount(); ++i) {
            if (position == pos) {
                isHeader = true;
                break;
            } else if (position < pos) {
                isHeader = false;
                break;
            }
            pos += getItemCountInSection(i) + 1;
        }
        return isHeader;
    }

    /**
     * Returns the static value 0 for every section here.
     */
    @Override
    public int getPositionForSection(int section) {
        return sectionViewType;
    }

    /**
     * Asks the subclass once per section, then serves the count from the cache until a notify call
     * clears it.
     */
    private int getItemCountInSection(int section) {
        Integer itemCount = itemCountCache.get(section);
        if (itemCount != null)
            return itemCount;
        itemCount = countItemsInSection(section);
        itemCountCache.put(section, itemCount);
        return itemCount;
    }

    private int getSectionCount() {
        if (cachedSectionCount >= 0) {
            return cachedSectionCount;
        }
        cachedSectionCount = countSections();
        return cachedSectionCount;
    }
}
