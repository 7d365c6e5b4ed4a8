package com.lenovo.browser.home.left.newslist.view.tab;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import unnamed.HistoryContract;
import unnamed.TitleFlags;

/**
 * The grid of news tabs in the tab editor: the selected tabs (editable) or the unselected ones.
 * A tap on a selected tab goes to it, or removes it in edit mode; a long press starts edit mode
 * and a drag; a tap on an unselected tab adds it.
 */
public class TabCategoryAdapter extends RecyclerView.Adapter<TabViewHolder> {

    public interface TabCategoryAdapterCallback {
        void onTabsChanged();

        void onStartDrag(RecyclerView.ViewHolder viewHolder);

        /** The selected tab at this index was chosen. */
        void onRemoveTab(int index);
    }

    private final HistoryContract.HistoryStore store;
    private final boolean selected;
    private final String currentTitle;
    private final TabCategoryAdapterCallback adapterCallback;
    private TabSelectionEvents.TabSelectionCallback selectionCallback;
    private ItemTouchHelper touchHelper;
    private boolean editMode;

    public TabCategoryAdapter(HistoryContract.HistoryStore store, boolean selected, String currentTitle,
                              TabCategoryAdapterCallback callback) {
        this.store = store;
        this.selected = selected;
        this.currentTitle = currentTitle;
        this.adapterCallback = callback;
    }

    public void setTabSelectionCallback(TabSelectionEvents.TabSelectionCallback callback) {
        selectionCallback = callback;
    }

    public void setItemTouchHelper(ItemTouchHelper helper) {
        touchHelper = helper;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    private List<TitleFlags> tabs() {
        return selected ? store.getSelectedTabs() : store.getUnselectedTabs();
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TabViewHolder(new FrameLayout(parent.getContext()), selected);
    }

    @Override
    public void onBindViewHolder(final TabViewHolder holder, int position) {
        final String title = tabs().get(position).getTitle();
        holder.getTabButton().setText(title);
        holder.setActivated(selected && !editMode && title.equals(currentTitle));
        if (holder.getRemoveIcon() != null) {
            holder.getRemoveIcon().setVisibility(editMode && position > 0 ? View.VISIBLE : View.INVISIBLE);
        }
        holder.getTabButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos < 0) {
                    return;
                }
                if (!selected) {
                    store.selectTab(title);
                    if (selectionCallback != null) {
                        selectionCallback.onAddSelectedTab(title);
                    }
                    adapterCallback.onTabsChanged();
                } else if (editMode) {
                    // The first tab stays.
                    if (pos > 0) {
                        store.unselectTab(title);
                        if (selectionCallback != null) {
                            selectionCallback.onRemoveSelectedTab(title);
                        }
                        adapterCallback.onTabsChanged();
                    }
                } else {
                    if (selectionCallback != null) {
                        selectionCallback.onClickTab(title);
                    }
                    adapterCallback.onRemoveTab(pos);
                }
            }
        });
        if (selected) {
            holder.getTabButton().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!editMode) {
                        editMode = true;
                        if (selectionCallback != null) {
                            selectionCallback.onEnterEditionMode();
                        }
                    }
                    adapterCallback.onStartDrag(holder);
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        List<TitleFlags> tabs = tabs();
        return tabs == null ? 0 : tabs.size();
    }
}
