/*
 * Carries out the panel's two actions. Each action hands a statistics event, tagged with the tab
 * index as its source, to postToUiThread and then acts. A search hides any popup and opens text
 * input on either the home title bar or the suggestion title bar. A QR request asks for permission
 * 8, and once it is granted starts a scan that passes its result back to the control center.
 */
package unnamed;

import android.content.Intent;

import com.lenovo.browser.LeBasicActivity;
import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.LePermissionManager;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.titlebar.DefaultTitleBarController;
import com.lenovo.browser.titlebar.SuggestTitleBar;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

public class SearchActionHandler implements PanelCallbacks.NavigationActionListener {
    /**
     * Both title bars are built together with the handler, from the static container context,
     * which must already be set.
     */
    private DefaultTitleBarController defaultTitleBar = new DefaultTitleBarController(LeBasicContainer.sContext);
    private SuggestTitleBar suggestTitleBar = new SuggestTitleBar(LeBasicContainer.sContext);

    public SearchActionHandler() {
    }

    @Override
    public void onSearchRequested(final int tabIndex) {
        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
            @Override
            public void runSafely() {
                ParamMap map = new ParamMap();
                map.put(1, "source", String.valueOf(tabIndex));
                LeStatisticsManager.trackEvent("leftscreen_titlebar", "leftscreen_search", null, 0, map);
            }
        });
        LeControlCenter.getInstance().hidePopupWithoutAnimation();
        // The home window uses the default title bar and any other window uses the suggestion bar;
        // both start with empty text.
        if (LeControlCenter.getInstance().isCurrentHomeWindow()) {
            this.defaultTitleBar.startInput("");
        } else {
            this.suggestTitleBar.startInput("");
        }
    }

    @Override
    public void onQrCodeRequested(final int tabIndex) {
        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
            @Override
            public void runSafely() {
                ParamMap map = new ParamMap();
                map.put(1, "source", String.valueOf(tabIndex));
                LeStatisticsManager.trackEvent("leftscreen_titlebar", "leftscreen_qrcode", null, 0, map);
            }
        });
        // The scan starts only from onPermissionGranted; this callback defines no other outcome.
        LePermissionManager.getInstance().processPermission(8, new LePermissionManager.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                LeControlCenter.getInstance().scanForResult(false, LeMainActivity.instance, new LeBasicActivity.ActivityResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        LeControlCenter.getInstance().onScanResult(resultCode, data);
                    }
                });
            }
        });
    }
}
