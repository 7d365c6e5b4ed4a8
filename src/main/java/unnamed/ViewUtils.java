package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * The view helpers under the name most views use. The density, measure, layout and draw helpers
 * are DensityUtils'; the ones below are called only under this name.
 */
public class ViewUtils extends DensityUtils {

    public static int dipToPixel(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int toPixels(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getStatusBarHeight(View view) {
        return getStatusBarHeight(view.getContext());
    }

    /** The height of a title bar: 48dp. */
    public static int getTitleBarHeight(Context context) {
        return dpToPx(context, 48);
    }

    /** The width of a dialog: the narrow side of the screen, which a bottom sheet spans in portrait. */
    public static int getDialogWidth(Context context) {
        return Math.min(getScreenWidth(context), getScreenHeight(context));
    }

    public static Point getScreenLocation(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Point(location[0], location[1]);
    }

    public static Point getViewLocation(View view) {
        return getScreenLocation(view);
    }

    public static int getViewX(View view) {
        return getScreenLocation(view).x;
    }

    public static int getViewY(View view) {
        return getScreenLocation(view).y;
    }

    /** How far below the top of the screen the view starts. */
    public static int getTopOffset(View view) {
        return getScreenLocation(view).y;
    }

    public static void measureExact(View view, int width, int height) {
        measureExactly(view, width, height);
    }

    public static void layoutAtPosition(View view, int x, int y) {
        layoutView(view, x, y);
    }

    public static void placeView(View view, int x, int y) {
        layoutView(view, x, y);
    }

    public static void setLocation(View view, int x, int y) {
        layoutView(view, x, y);
    }

    /** Lays child out in the middle of a parent of the given size. */
    public static void centerChild(View parent, View child, int width, int height) {
        layoutView(child, (width - child.getMeasuredWidth()) / 2, (height - child.getMeasuredHeight()) / 2);
    }

    /** Lays child out over the whole of a parent of the given size. */
    public static void layoutChild(View parent, View child, int width, int height) {
        child.layout(0, 0, width, height);
    }

    public static void applyBackground(View view, Drawable drawable) {
        setBackground(view, drawable);
    }

    public static void setBackgroundDrawable(View view, Drawable drawable) {
        setBackground(view, drawable);
    }

    /** Sets the drawable as the background of the container and clears its children's. */
    public static void setBackgroundToContainer(ViewGroup container, Drawable drawable) {
        setBackground(container, drawable);
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).setBackground(null);
        }
    }

    /** Grid items draw their own pressed state, so they get no background. */
    public static void applyGridItemStyle(View item) {
        item.setBackground(null);
    }

    public static void invalidateAll(View view) {
        refreshView(view);
    }

    public static void invalidateView(View view) {
        view.invalidate();
    }

    public static void refreshTheme(View view) {
        if (view instanceof ThemeListener) {
            ((ThemeListener) view).onThemeChanged();
        }
        view.invalidate();
    }

    public static void refresh(View view) {
        refreshView(view);
    }

    public static void relayout(View view) {
        view.requestLayout();
    }

    public static void requestRelayout(View view) {
        view.requestLayout();
    }

    /** Called as the fireworks feed comes back from a card's page: its list stays in the feed. */
    public static void detach(View view) {
    }

    public static void releaseView(View view) {
        removeFromParent(view);
    }
}
