package unnamed;

import android.content.Context;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.ActivityStateHelper;
import com.lenovo.browser.core.AppContext;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.statistics.LeStatisticsManager;

/**
 * Toolbar actions while a web page is shown. Assumes the current wrapper is an LeExploreManager.
 */
public class ExploreToolbarHandler extends ToolbarActionHandler {

    public ExploreToolbarHandler(Context context) {
        super(context);
    }

    @Override
    public void setController(ToolbarView view) {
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
        // Clicks are ignored once the activity is no longer alive.
        if (ActivityStateHelper.isActivityAlive(AppContext.sContext)) {
            switch (id) {
                // Id 0 goes back. Open popups are hidden without animation before navigating.
                case 0:
                    LeControlCenter.getInstance().hidePopupWithoutAnimation();
                    if (getExploreManager() != null && getExploreManager().goBack(false, false)) {
                    }
                    break;
                case 1:
                    LeControlCenter.getInstance().hidePopupWithoutAnimation();
                    if (getExploreManager() != null) getExploreManager().goForward(false);
                    break;
                // Id 2 goes home. The event is broadcast only when a manager exists.
                case 2:
                    LeControlCenter.getInstance().hidePopupWithoutAnimation();
                    LeStatisticsManager.trackEvent("toolbar_home", "click", null, 0);
                    LeExploreManager loadingManager = getExploreManager();
                    if (loadingManager != null) {
                        loadingManager.switchToHome(false);
                        LeEventCenter.getInstance().broadcastEvent(116, loadingManager);
                    }
                    break;
                // Id 3 hides input before opening the menu.
                case 3:
                    LeControlCenter.getInstance().hideInput();
                    LeControlCenter.getInstance().onMenuClick();
                    break;
                case 4:
                    LeStatisticsManager.trackEvent("toolbar_multiwin", "click", null, 0);
                    openMultiWindow();
                    break;
                // Id 5 closes the current window. If the 3rd-invoke flag is set, it also hides the
                // main activity and clears the flag, so this happens once.
                case 5:
                    LeControlCenter.getInstance().hidePopupWithoutAnimation();
                    LeControlCenter.getInstance().getWindowManager().closeCurrentWindow(null);
                    if (LeControlCenter.getInstance().get3rdInvokeFlag()) {
                        LeControlCenter.getInstance().hideMainActivity();
                        LeControlCenter.getInstance().set3rdInvokeFlag(false);
                    }
                    break;
                // Id 6 stops loading the page.
                case 6:
                    LeControlCenter.getInstance().hidePopupWithoutAnimation();
                    if (getExploreManager() != null) getExploreManager().stopLoading();
                    break;
                // Id 7 loads the page again.
                case 7:
                    LeControlCenter.getInstance().hidePopupWithoutAnimation();
                    if (getExploreManager() != null) getExploreManager().refresh();
                    break;
            }
        }
    }


    private LeExploreManager getExploreManager() {
        return (LeExploreManager) LeControlCenter.getInstance().getCurrentWrapper();
    }

}
