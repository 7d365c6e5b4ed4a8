/*
 * A FeatureTitleBar built with the given title and, as its third constructor argument, the status
 * bar height from LeThemeOldApi.
 */
package unnamed;

import android.content.Context;

import com.lenovo.browser.theme.view.LeThemeOldApi;

public class TitleBarView2 extends FeatureTitleBar {

    public TitleBarView2(Context context, String title) {
        super(
                context,
                title,
                LeThemeOldApi.getStatusBarHeight()
        );
    }
}
