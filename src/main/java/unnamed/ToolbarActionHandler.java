/*
 * Base toolbar listener that keeps the context for subclasses. By default it ignores setController
 * and handles only the multi-window click; the subclasses shown here reuse openMultiWindow for
 * that same button.
 */
package unnamed;

import android.content.Context;

import com.lenovo.browser.center.LeControlCenter;

public class ToolbarActionHandler implements ToolbarListener {
    protected Context context;

    public ToolbarActionHandler(Context context) {
        this.context = context;
    }

    @Override
    public void setController(ToolbarView view) {
    }

    @Override
    public void onToolbarItemClick(ToolbarItem item, int id) {
        switch (id) {
            case MainToolbar.ID_MULTIWIN:
                openMultiWindow();
                break;
        }
    }

    /**
     * Shows the multi-window view through LeControlCenter's control view.
     */
    protected void openMultiWindow() {
        LeControlCenter.getInstance().getControlView().getToolbarView().getMultiButton();
        LeControlCenter.getInstance().getControlView().showMultiWindowView();
    }
}
