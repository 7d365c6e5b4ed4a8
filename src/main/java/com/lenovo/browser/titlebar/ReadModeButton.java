/*
 * Title bar icon button for read mode. A click passes the shared fast-click check, then hands
 * control to LeReadModeManager and records a statistics event. The TitleBarView argument is not
 * used.
 */
package com.lenovo.browser.titlebar;

import android.content.Context;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.readmode.LeReadModeManager;
import com.lenovo.browser.statistics.LeStatisticsManager;

import unnamed.IconButton;

public class ReadModeButton extends IconButton implements View.OnClickListener {
    public ReadModeButton(Context context, TitleBarView mTitleBar) {
        super(context);
        setTag("titlebar_readmode_button");
        setIcon(R.drawable.readmode);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // StringUtils2.isFastClick drops rapid repeat taps, so a double tap reaches the read-mode
        // manager only once.
        if (!StringUtils2.isFastClick()) {
            LeReadModeManager.getInstance().onReadModeButtonClick();
            LeStatisticsManager.trackEvent("titlebar_readmode",
                    "click", null, 0);

        }
    }
}
