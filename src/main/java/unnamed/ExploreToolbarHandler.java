/*
 * Handles toolbar buttons while a web page is shown: it sets the toolbar's button set from the
 * page's load progress and routes button clicks to the current window, cast to LeExploreManager. A
 * click does nothing unless the activity behind AppContext.sContext is alive. Back, forward, home,
 * close, stop and refresh first hide any open popup without animation, then act on the current
 * manager. Each of these except close skips the action when no manager exists. Home and
 * multi-window clicks are also logged as statistics events.
 */
package unnamed;

import android.content.Context;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.ActivityStateHelper;
import com.lenovo.browser.core.AppContext;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.statistics.LeStatisticsManager;

public class ExploreToolbarHandler extends ToolbarActionHandler {

    public ExploreToolbarHandler(Context context) {
        super(context);
    }

    @Override
    public void setController(ToolbarView view) {
        // When there is no current manager, the buttons are left as they are; otherwise
        // StringUtils2.isInProgress on the explore view's current progress picks the loading or
        // the idle set.
        LeExploreManager explore = getExploreManager();
        if (explore != null) {
            if (StringUtils2.isInProgress(explore.getExploreView().getCurrProgress())) {
                view.updateLoadingButtons();
            } else {
                view.updateIdleButtons();
            }
        }
    }

    @Override
    public void onToolbarItemClick(ToolbarItem item, int id) {
        // Clicks are dropped entirely while the activity is not alive, so none of the cases below
        // run.
        if (ActivityStateHelper.isActivityAlive(AppContext.sContext)) {
            switch (id) {
                // Open popups are hidden without animation before navigating.
                case MainToolbar.ID_BACK:
                    LeControlCenter.getInstance().hidePopupWithoutAnimation();
                    // goBack is called with both flags false, and its boolean result does not
                    // change what follows.
                    if (getExploreManager() != null && getExploreManager().goBack(false, false)) {
                    }
                    break;
                case MainToolbar.ID_FORWARD:
                    LeControlCenter.getInstance().hidePopupWithoutAnimation();
                    // Forward, like back, stop and refresh, is skipped when there is no current
                    // manager.
                    if (getExploreManager() != null) getExploreManager().goForward(false);
                    break;
                // The event is broadcast only when a manager exists.
                case MainToolbar.ID_HOME:
                    LeControlCenter.getInstance().hidePopupWithoutAnimation();
                    LeStatisticsManager.trackEvent("toolbar_home", "click", null, 0);
                    // The manager is read once into a local, so switchToHome and the broadcast use
                    // the same object.
                    LeExploreManager loadingManager = getExploreManager();
                    if (loadingManager != null) {
                        loadingManager.switchToHome(false);
                        // Event 116 is broadcast with the manager as its argument, after the
                        // switch to home.
                        LeEventCenter.getInstance().broadcastEvent(116, loadingManager);
                    }
                    break;
                // Hides input before opening the menu.
                case MainToolbar.ID_MENU:
                    LeControlCenter.getInstance().hideInput();
                    LeControlCenter.getInstance().onMenuClick();
                    break;
                case MainToolbar.ID_MULTIWIN:
                    LeStatisticsManager.trackEvent("toolbar_multiwin", "click", null, 0);
                    openMultiWindow();
                    break;
                // Closes the current window. If the 3rd-invoke flag is set, it also hides the
                // main activity and clears the flag, so this happens once.
                case MainToolbar.ID_CLOSE:
                    LeControlCenter.getInstance().hidePopupWithoutAnimation();
                    // The current window is closed whether or not the 3rd-invoke flag is set; only
                    // hiding the activity depends on the flag.
                    LeControlCenter.getInstance().getWindowManager().closeCurrentWindow(null);
                    if (LeControlCenter.getInstance().get3rdInvokeFlag()) {
                        LeControlCenter.getInstance().hideMainActivity();
                        LeControlCenter.getInstance().set3rdInvokeFlag(false);
                    }
                    break;
                // Stops loading the page.
                case MainToolbar.ID_STOP:
                    LeControlCenter.getInstance().hidePopupWithoutAnimation();
                    if (getExploreManager() != null) getExploreManager().stopLoading();
                    break;
                // Loads the page again.
                case MainToolbar.ID_REFRESH:
                    LeControlCenter.getInstance().hidePopupWithoutAnimation();
                    if (getExploreManager() != null) getExploreManager().refresh();
                    break;
            }
        }
    }


    /**
     * Returns the control center's current wrapper cast to LeExploreManager. When there is no
     * wrapper the result is null, and a wrapper of another type makes the cast throw
     * ClassCastException.
     */
    private LeExploreManager getExploreManager() {
        return (LeExploreManager) LeControlCenter.getInstance().getCurrentWrapper();
    }

}
