/*
 * Callbacks a bookmark list raises: refresh, item clicks, selection and deselection, long clicks
 * and clearing.
 */
package com.lenovo.browser.favorite;

import android.view.View;

public interface BookmarkListener {
    void onRefresh();

    void onItemClick(View itemView);

    void onItemSelected(BookmarkItemModel item);

    void onItemDeselected(BookmarkItemModel item);

    void onItemLongClick(View itemView, BookmarkItemModel item);

    void onClear();
}
