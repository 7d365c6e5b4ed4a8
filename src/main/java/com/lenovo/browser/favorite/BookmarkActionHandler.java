/*
 * Turns bookmark list events into navigation and view changes through LeBookmarkManager,
 * LeControlCenter and LeMainPageManager. Folders move the manager's current item down a level, and
 * refresh moves it back up to the parent. Non-folder items open their URL after leaving full
 * screen. Clicks and long clicks open the given view as a dismissible full-screen page.
 */
package com.lenovo.browser.favorite;

import android.view.View;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.home.right.main.LeMainPageManager;

import unnamed.PageTransition;

public class BookmarkActionHandler implements BookmarkListener{

    @Override
    public void onRefresh() {
        BookmarkItemModel model = LeBookmarkManager.getInstance().getCurrentItemModel();
        // Id 0 is the root folder, so refreshing at the root leaves the full-screen page instead
        // of going up.
        if (model.getId() != 0L) {
            // In this package the createTime field holds the parent folder's id, as the folder
            // tree in FolderChooserView matches on it.
            long parentId = model.getCreateTime();
            LeBookmarkManager.getInstance().setCurrentItemModel(parentId);
        }else {
            LeControlCenter.getInstance().exitFullScreen();
        }
    }
    
    @Override
    public void onItemSelected(BookmarkItemModel item) {
        if (item.isFolder()) {
            LeBookmarkManager.getInstance().setCurrentItemModel(item);
            LeBookmarkManager.getInstance().getBookmarkView().hideSyncButton();
        }else{
            LeControlCenter.getInstance().exitFullScreen();
            LeControlCenter.getInstance().goUrl(item.getUrl());
        }
    }

    @Override
    public void onItemDeselected(BookmarkItemModel item) {
        LeMainPageManager.getInstance().insertMainPageGridItem(
                item.getTitle(), item.getUrl());
    }

    @Override
    public void onItemClick(View view) {
        LeControlCenter.getInstance().showFullScreen(view, new PageTransition.TransitionAdapter() {
            @Override
            public boolean isDismissible() {
                return true;
            }
        });
    }

    @Override
    public void onClear() {
        if (LeBookmarkManager.sInManage) {
            LeBookmarkManager.getInstance().exitManageView();
        }else {
            LeControlCenter.getInstance().backFullScreen();
        }
    }

    @Override
    public void onItemLongClick(View v, BookmarkItemModel item) {
        LeControlCenter.getInstance().showFullScreen(v, new PageTransition.TransitionAdapter() {
            @Override
            public boolean isDismissible() {
                return true;
            }
        });
        // The long-pressed item is marked checked only after its view has been shown full screen.
        LeBookmarkManager.getInstance().getBookmarkManageView().setItemChecked(item);
    }
    
}
