package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The plain container of the views: a FrameLayout that hands a theme change on to the children that
 * listen for one.
 */
public class ClickableOverlay extends FrameLayout implements ThemeListener {

    public ClickableOverlay(Context context) {
        super(context);
    }

    @Override
    public void onThemeChanged() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ThemeListener) {
                ((ThemeListener) child).onThemeChanged();
            }
        }
    }
}
