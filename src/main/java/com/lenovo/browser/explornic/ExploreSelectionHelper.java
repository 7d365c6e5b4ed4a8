/*
 * Wires a web view's text-selection menu into the browser shell. The menu view goes into the
 * shared system popup layout, whose margins are set so it covers exactly the web view's vertical
 * span. The menu's search, open and share actions are routed to the control center and the share
 * manager. Margins are set on show and zeroed on hide, so the two callbacks must pair up for the
 * popup layout to return to its full size.
 */
package com.lenovo.browser.explornic;

import android.graphics.Point;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.share.LeShareManager;
import com.lenovo.browser.titlebar.LeSearchManager;
import com.lenovo.webkit.LeWebView;

import unnamed.SysPopupLayout;

public class ExploreSelectionHelper extends WebViewSelectionListener {

    public ExploreSelectionHelper(LeWebView webView) {
        super(webView);
        setContextMenu(new LeSelectionContextMenuController
                        .SelectionMenuListener() {

            @Override
            public LeSelectionContextMenuController getController() {
                return LeSelectionContextMenuController.getInstance();
            }

            @Override
            public boolean onMenuShown(SelectionContextMenu menu) {
                if (menu != null) {
                    SysPopupLayout spLayout = LeControlCenter
                            .getInstance().getSysPopupLayout();
                    if (spLayout != null) {
                        Point pLoc = LeControlCenter.getInstance()
                                .getLocRelativeToRoot(ExploreSelectionHelper.this.webView);
                        Point spLoc = LeControlCenter.getInstance()
                                .getLocRelativeToRoot(spLayout);
                        // Top margin is the web view's top minus the popup layout's top, both
                        // measured relative to the root. For example, a web view at y=150 and a
                        // popup at y=50 give 100. If either location is unknown, the menu is
                        // aligned to the popup's top.
                        int topMargin;
                        if (pLoc != null && spLoc != null) {
                            topMargin = pLoc.y - spLoc.y;
                        } else {
                            topMargin = 0;
                        }
                        // Bottom margin is the space left below the web view. For example, popup
                        // height 1000, top margin 100 and web view height 800 give 100.
                        int bottomMargin = spLayout.getMeasuredHeight()
                                - topMargin - ExploreSelectionHelper.this.webView.getMeasuredHeight();

                        // The cast assumes the popup layout sits in a FrameLayout parent. The
                        // params are edited in place, and the addView below requests the layout
                        // pass that applies them.
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) spLayout
                                .getLayoutParams();
                        params.topMargin = topMargin;
                        params.bottomMargin = bottomMargin;

                        spLayout.addView(menu);
                    }
                }
                // Returns true even when the menu or the popup layout is null, so the caller
                // treats the menu as shown in every case.
                return true;
            }

            @Override
            public void onMenuHidden(SelectionContextMenu menu) {
                SysPopupLayout spLayout = LeControlCenter
                        .getInstance().getSysPopupLayout();
                if (spLayout != null) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) spLayout
                            .getLayoutParams();
                    // Resetting both margins undoes the inset applied in onMenuShown.
                    params.topMargin = 0;
                    params.bottomMargin = 0;

                    spLayout.removeView(menu);
                }
            }

            @Override
            public boolean isSearchEnabled() {
                return true;
            }

            @Override
            public void onSearch(String query) {
                if (!TextUtils.isEmpty(query)) {
                    // The selected text becomes a search URL. If the built URL is empty, nothing
                    // opens.
                    String url = LeSearchManager.getInstance().buildSearchUrl(query);
                    if (!TextUtils.isEmpty(url)) {
                        LeControlCenter.getInstance().exitFullScreen();
                        LeControlCenter.getInstance().goUrlInNewWindow(url);
                    }
                }
            }

            @Override
            public void onAccess(String query) {
                if (!TextUtils.isEmpty(query)) {
                    LeControlCenter.getInstance().exitFullScreen();
                    // Unlike onSearch, the selected text itself is opened as the URL, with no
                    // check that it is one.
                    LeControlCenter.getInstance().goUrlInNewWindow(query);
                }
            }

            @Override
            public void onShare(String query) {
                // Only non-empty selections reach the share manager.
                if (!TextUtils.isEmpty(query)) {
                    LeShareManager.getInstance().share(query, "", null);
                }
            }
        });
    }

}
