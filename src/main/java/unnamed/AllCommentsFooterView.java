/*
 * A centred, 23dp-padded text row that takes its background and text colours from the theme and
 * reapplies them whenever the theme changes.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

public class AllCommentsFooterView extends TextView implements ThemeListener {
    private int paddingPx;

    public AllCommentsFooterView(Context context) {
        super(context);

        initDimens();
        initViews();
        applyTheme();
    }

    private void initDimens() {
        this.paddingPx = ViewUtils.dpToPx(getContext(), 23);
    }

    private void initViews() {
        setPadding(0, paddingPx, 0, paddingPx);
        setTextSize(13);
        setText("已显示全部评论");
        setGravity(Gravity.CENTER);
    }

    private void applyTheme() {
        // Under a custom theme the background is transparent so whatever lies behind shows
        // through; the text colour is set from the theme in both cases.
        if (LeThemeManager.getInstance().isCustomTheme()) {
            setBackgroundColor(Color.TRANSPARENT);
        } else {
            setBackgroundColor(LeTheme.getColor("MessagingFooterView_BackgroundColor"));
        }
        setTextColor(LeTheme.getColor("MessagingFooterView_TextColor"));
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }
}
