/*
 * Pops up a horizontal menu with one SearchItemView per item of a SearchGroup; the constructor
 * builds these through applyThemeColors. Picking an item marks it selected in the group, closes
 * the popup, returns input focus to the search view and stores the group's selected position as a
 * setting.
 */
package com.lenovo.browser.titlebar;

import android.content.Context;
import android.view.View;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.DataType;

import unnamed.BooleanSetting;
import unnamed.DensityUtils;
import unnamed.HorizontalPopMenu;

public class SearchGroupView extends HorizontalPopMenu {
    public static final int MAX_VISIBLE_ITEMS = 3;

    private SearchGroup group;

    public SearchGroupView(Context context, SearchGroup group) {
        super(context);
        this.group = group;
        initPaint();
        applyThemeColors();
        onThemeChanged();
    }

    private void initPaint() {
    }

    private void applyThemeColors() {
        for (int i = 0; i < group.getItems().size(); i++) {
            SearchItemView v = new SearchItemView(getContext(), group.getItems().get(i));
            v.setOnClickListener(this);
            addItem(v);
        }
    }

    public void setMenuItemOnClickListener(View.OnClickListener clicker) {
        // Only SearchItemView children get the new listener, which replaces this view's onClick
        // handling for them.
        for (int i = 0; i < getChildCount(); ++i) {
            if (getChildAt(i) instanceof SearchItemView) {
                ((SearchItemView) getChildAt(i)).setOnClickListener(clicker);
            }
        }
    }

    @Override
    public void onClick(View v) {
        SearchItemView item = (SearchItemView)v;
        group.setSelected(item.getSearchItem());
        LeControlCenter.getInstance().dismissPopup();
        DensityUtils.requestInputFocus(LeSearchManager.getInstance().getSearchView());
        // The key includes the group index, so group 2 saves under search_select_item_in_group_2.
        String configName = "search_select_item_in_group_" + group.getIndex();
        BooleanSetting mSetting = new BooleanSetting(DataType.INTEGER, configName, 0);
        mSetting.setValue(group.getSelectedPosition());
    }
}
