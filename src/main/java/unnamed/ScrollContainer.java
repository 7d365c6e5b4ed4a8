package unnamed;

import android.content.Context;
import android.widget.ScrollView;

/**
 * A vertical scroll view that hands a theme change on to its content.
 */
public class ScrollContainer extends ScrollView implements ThemeListener {

    public ScrollContainer(Context context) {
        super(context);
        setVerticalScrollBarEnabled(false);
    }

    public void scrollByOffset(int dx, int dy) {
        scrollBy(dx, dy);
    }

    public void animateScrollTo(int x, int y) {
        smoothScrollTo(x, y);
    }

    @Override
    public void onThemeChanged() {
        if (getChildCount() > 0 && getChildAt(0) instanceof ThemeListener) {
            ((ThemeListener) getChildAt(0)).onThemeChanged();
        }
    }
}
