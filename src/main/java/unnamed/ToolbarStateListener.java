/*
 * Toggles the shared toolbar through LeControlCenter: onShow hides the toolbar and enables its
 * back button, and onHide shows it and disables the back button. Each step fetches the toolbar
 * again from the control center.
 */
package unnamed;

import com.lenovo.browser.center.LeControlCenter;

public class ToolbarStateListener implements ToolBarContracts.ToolBarListener {

    @Override
    public void onShow() {
        hideToolbar();
        enableBackButton();
    }

    @Override
    public void onHide() {
        showToolbar();
        disableBackButton();
    }

    private void hideToolbar() {
        LeControlCenter.getInstance().getToolbarView().hide();
    }

    private void enableBackButton() {
        LeControlCenter.getInstance().getToolbarView().getBackButton().setEnabled(true);
    }

    private void showToolbar() {
        LeControlCenter.getInstance().getToolbarView().show();
    }

    private void disableBackButton() {
        LeControlCenter.getInstance().getToolbarView().getBackButton().setEnabled(false);
    }
}
