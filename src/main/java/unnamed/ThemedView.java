package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the hand-drawn views: a ViewGroup that draws itself and passes theme changes on to its
 * children. Subclasses measure and lay out their children themselves; by default each child is
 * laid out at the top left corner with its measured size.
 */
public class ThemedView extends ViewGroup implements ThemeAware {

    public ThemedView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    @Override
    public void onThemeChanged() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ThemeAware) {
                ((ThemeAware) child).onThemeChanged();
            }
        }
        invalidate();
    }
}
