/*
 * Title-bar controller that opens the full-screen suggestion view and the add-bookmark screen.
 * showSuggest initialises LeSuggestManager, fills its view with the given URL, shows it full
 * screen and puts the keyboard on its input; onPointSelected opens the bookmark form for the
 * current page.
 */
package com.lenovo.browser.titlebar;

import android.content.Context;
import android.graphics.Point;

import com.lenovo.browser.appstore.LeStoreManager;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.favorite.AddBookmarkView;
import com.lenovo.browser.favorite.LeBookmarkManager;

public class SuggestTitleBar extends BaseSuggestController {

    private static final int STATE_DEFAULT = 0;
    private static final int STATE_ACTIVE = 1;
    private static final int STATE_PENDING = 2;

    public SuggestTitleBar(Context context) {
        super(context);

    }

    @Override
    public void onPointSelected(Point where) {
        LeExploreManager em = LeControlCenter.getInstance().getCurrentExploreWrapper();
        if (em != null) {
            String title = em.getCurrentTitle();
            String url = em.getCurrentUrl();

            LeControlCenter.getInstance().showStatusBar();
            AddBookmarkView bookmarkView = LeBookmarkManager.getInstance().getBookmarkAddView();
            bookmarkView.setNewBookmark(title, url);
            LeControlCenter.getInstance().showFullScreen(bookmarkView, bookmarkView.createPanelListener());
        }
    }

    public void testStore() {
        LeStoreManager.getInstance().test();
    }

    @Override
    public void showSuggest(String url) {
        // init only acts on a manager's first call, so later calls reuse the same view and list
        // model.
        LeSuggestManager manager = LeSuggestManager.getInstance();
        manager.init(context);
        SuggestTitleBarView view = manager.getSuggestView();
        view.setUrlText(url);
        view.switchSuggestMode(true);
        showFullScreen(view, view.createFullScreenCallback(),view.getToolbar());
        view.getSuggestTitlebar().focusInput();
        toggleKeyboard();
        view.onShown();

    }

}
