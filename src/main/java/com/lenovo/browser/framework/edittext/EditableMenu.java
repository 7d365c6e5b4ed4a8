/*
 * Builds the text action popup for a SelectionEditText as a single horizontal row of labelled
 * items that share one click listener. addItems sets the row height, and onMeasure sets the width
 * to the sum of the item widths plus horizontal padding.
 */
package com.lenovo.browser.framework.edittext;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lenovo.browser.core.Logger;

public class EditableMenu extends PopupMenuView {

    /**
     * Width in dp that addItems assigns before the first onMeasure replaces it with the summed
     * item widths.
     */
    private static float MENU_WIDTH = 263;

    public EditableMenu(SelectionEditText bindView) {
        super(bindView);
    }

    @Override
    public void addItems(int[] ids, int[] labels, View.OnClickListener listener) {
        // Null or mismatched arguments log an error and add nothing, leaving the menu size
        // unchanged.
        if (ids == null || labels == null || listener == null || ids.length != labels.length) {
            Logger.error("Add menu items error! Arguments fault!");
            return;
        }

        for (int i = 0; i < ids.length; i++) {
            MenuItemView item = new ItemView(getContext());
            item.setId(ids[i]);
            item.setDisplayText(getContext().getResources().getString(labels[i]));
            item.setOnClickListener(listener);
            addItem(item);
        }
        // Height is one 32dp row plus vertical padding, however many items were added.
        int itemHeight = dpToPx(32);
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        menuWidth = dpToPx(MENU_WIDTH);
        menuHeight = itemHeight + verticalPadding;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxItemWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            // measure(0, 0) passes UNSPECIFIED specs, so each child reports the width chosen by
            // ItemView.onMeasure.
            getChildAt(i).measure(0, 0);
            maxItemWidth += getChildAt(i).getMeasuredWidth();
        }
        menuWidth = maxItemWidth
                + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(menuWidth, menuHeight);
    }

    /**
     * Item width is the label width plus 15dp on each side. For example a label measuring 60px at
     * density 3 gives 60 + 45 * 2 = 150px; an empty label gets a fixed 51dp. Height is always
     * 32dp.
     */
    private class ItemView extends MenuItemView {

        private static final int TEXT_PADDING_DP = 15;

        public ItemView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int requestedWidth = 0;
            if (!TextUtils.isEmpty(displayText)) {
                requestedWidth = (int) textPaint.measureText(displayText)
                        + EditableMenu.this.dpToPx(TEXT_PADDING_DP) * 2;
            } else {
                requestedWidth = EditableMenu.this.dpToPx(51);
            }
            int requestedHeight = EditableMenu.this.dpToPx(32);
            setMeasuredDimension(requestedWidth, requestedHeight);
        }
    }

}
