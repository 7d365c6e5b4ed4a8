package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base of the themed custom views: a FrameLayout whose subclasses measure, lay out and draw
 * their own children and restyle themselves in onThemeChanged.
 */
public class BaseCardLayout extends FrameLayout implements ThemeListener {

    public BaseCardLayout(Context context) {
        super(context);
    }

    public BaseCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseCardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Children added without params wrap their content, so a text set on them measures anew. */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onThemeChanged() {
    }
}
