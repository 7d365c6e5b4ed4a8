/*
 * Declares what a view reports and handles for status bar coloring and refresh.
 */
package unnamed;

public class StatusBarContract {

    public interface StatusBarColorView {
        boolean isTransparentStatusBar();
        int getBackgroundColorForStatusBar();
        void onStatusBarUpdate();
        boolean isWifiSolid();
        void refresh();
    }
}
