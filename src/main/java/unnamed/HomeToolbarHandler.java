/*
 * Handles toolbar buttons while the home page is shown, routing clicks to the home view control,
 * the current window, the menu, the multi-window view or the news presenter. Back and home go to
 * the home view control only when LeCustomManager does not take the home click itself. Unlike the
 * page handler, clicks are not gated on the activity being alive, and menu clicks do not hide
 * input first.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.custom.LeCustomManager;
import com.lenovo.browser.home.LeHomeManager;
import com.lenovo.browser.lite.LeLiterRealActivity;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.window.LeWindowWrapper;

public class HomeToolbarHandler extends ToolbarActionHandler {

    public HomeToolbarHandler(Context context) {
        super(context);
    }

    @Override
    public void setController(ToolbarView view) {
        // The idle set is applied only when the refresh button is not visible; if it is visible,
        // the toolbar is left unchanged.
        if(view.getRefreshButton().getVisibility() != View.VISIBLE) {
            view.updateIdleButtons();
        }
    }

    @Override
    public void onToolbarItemClick(ToolbarItem item, int id) {
        switch (id) {
            case MainToolbar.ID_BACK:
                // Back acts only on an enabled item and then disables it, so later taps do nothing
                // until something enables the item again.
                if(item.isEnabled()) {
                    LeControlCenter.getInstance().hidePopupWithoutAnimation();
                    if (!LeCustomManager.getInstance().shouldHandleHomeClick()) {
                        HomeViewControl.HomeViewControlInterface control = LeHomeManager.getInstance().getHomeViewControlInterface();
                        if (control != null) {
                            control.onBackClick();
                        }
                    }
                    // The item is disabled even when LeCustomManager takes the click and the home
                    // view control is never called.
                    item.setEnabled(false);
                }
                // This debug line is logged for every back click, enabled or not.
                Logger.debug("rhp:id_back");
                break;
            case MainToolbar.ID_FORWARD:
                LeControlCenter.getInstance().hidePopupWithoutAnimation();
                goForward();
                break;
            case MainToolbar.ID_HOME:
                LeControlCenter.getInstance().hidePopupWithoutAnimation();
                LeStatisticsManager.trackEvent("toolbar_home", "click", null, 0);
                if (!LeCustomManager.getInstance().shouldHandleHomeClick()) {
                    HomeViewControl.HomeViewControlInterface control = LeHomeManager.getInstance().getHomeViewControlInterface();
                    if (control != null) {
                        control.onHomeClick();
                    }
                }
                break;
            case MainToolbar.ID_MENU:
                LeControlCenter.getInstance().onMenuClick();
                break;
            case MainToolbar.ID_MULTIWIN:
                LeStatisticsManager.trackEvent("toolbar_multiwin", "click", null, 0);
                openMultiWindow();
                break;
            // On the home page refresh stops the news presenter if one exists.
            case MainToolbar.ID_REFRESH:
                // Nothing happens when no news presenter is registered.
                NewsContracts.NewsPresenter presenter = LeHomeManager.getInstance().getNewsListViewControlInterface();
                if (presenter != null) {
                    presenter.onStop();
                }

                break;

        }
    }

    /**
     * Goes forward on the base LeWindowWrapper without the explore-manager cast; with no current
     * window, nothing happens.
     */
    private void goForward() {
        LeWindowWrapper wrapper = LeControlCenter.getInstance().getCurrentWrapper();
        if(wrapper != null) {
            wrapper.goForward(false);
        }
    }

    /**
     * First calls shouldPauseMainWebView with false, then returns whatever
     * LeLiterRealActivity.launch returns for this handler's context.
     */
    private boolean isLiteActive() {
        LeControlCenter.getInstance().shouldPauseMainWebView(false);
        return LeLiterRealActivity.launch(context);
    }

}
