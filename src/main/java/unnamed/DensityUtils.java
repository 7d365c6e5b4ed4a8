package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * Density conversions and the measure, layout and draw helpers that the hand-laid-out views use.
 * A size of 0 or less given to a measure helper means "as large as the view wants".
 */
public class DensityUtils {

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int toPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int spToPx(Context context, float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isScreenPortrait(Context context) {
        return context == null || context.getResources().getConfiguration().orientation
                != Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The height of the system status bar, from the framework's own dimension. */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return context.getResources().getDimensionPixelSize(id);
        }
        return dpToPx(context, 24);
    }

    private static int spec(int size) {
        return size > 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    public static void measureView(View view, int width, int height) {
        if (view != null) {
            view.measure(spec(width), spec(height));
        }
    }

    public static void measure(View view, int width, int height) {
        measureView(view, width, height);
    }

    public static void measureChild(View view, int width, int height) {
        measureView(view, width, height);
    }

    public static void setSize(View view, int width, int height) {
        measureExactly(view, width, height);
    }

    /** Sizes the view; a size of 0 leaves it its own size, as measureView does. */
    public static void setViewSize(View view, int width, int height) {
        measureView(view, width, height);
    }

    public static void setFixedSize(View view, int width, int height) {
        measureExactly(view, width, height);
    }

    public static void measureExactly(View view, int width, int height) {
        if (view != null) {
            view.measure(View.MeasureSpec.makeMeasureSpec(Math.max(width, 0), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(Math.max(height, 0), View.MeasureSpec.EXACTLY));
        }
    }

    /** Lays the view out at (x, y) with its measured size. */
    public static void layoutView(View view, int x, int y) {
        if (view != null) {
            view.layout(x, y, x + view.getMeasuredWidth(), y + view.getMeasuredHeight());
        }
    }

    public static void layout(View view, int x, int y) {
        layoutView(view, x, y);
    }

    public static void layoutAt(View view, int x, int y) {
        layoutView(view, x, y);
    }

    public static void layoutChild(View view, int x, int y) {
        layoutView(view, x, y);
    }

    public static void setPosition(View view, int x, int y) {
        layoutView(view, x, y);
    }

    public static void setViewPosition(View view, int x, int y) {
        layoutView(view, x, y);
    }

    /** Draws the drawable with its own size, its top left corner at (x, y). */
    public static void drawDrawable(Canvas canvas, Drawable drawable, int x, int y) {
        if (canvas == null || drawable == null) {
            return;
        }
        drawable.setBounds(x, y, x + drawable.getIntrinsicWidth(), y + drawable.getIntrinsicHeight());
        drawable.draw(canvas);
    }

    public static void drawAt(Canvas canvas, Drawable drawable, int x, int y) {
        drawDrawable(canvas, drawable, x, y);
    }

    public static void drawDrawableAt(Canvas canvas, Drawable drawable, int x, int y) {
        drawDrawable(canvas, drawable, x, y);
    }

    public static void drawThemeDrawable(Canvas canvas, Drawable drawable, int x, int y) {
        drawDrawable(canvas, drawable, x, y);
    }

    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    public static void setViewBackground(View view, Drawable drawable) {
        setBackground(view, drawable);
    }

    /** Takes the view out of its parent, if it has one, and returns it. */
    public static <T extends View> T removeFromParent(T view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
        return view;
    }

    public static void detachFromParent(View view) {
        removeFromParent(view);
    }

    public static void applyFont(TextView view, Typeface typeface) {
        if (view != null) {
            view.setTypeface(typeface);
        }
    }

    /** Lays out and redraws the view and all its children, after a theme or density change. */
    public static void refreshView(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                refreshView(group.getChildAt(i));
            }
        }
        view.requestLayout();
        view.invalidate();
    }

    public static void refreshAfterThemeChange(View view) {
        refreshView(view);
    }

    public static void refreshDensity(View view) {
        refreshView(view);
    }

    public static void refreshLayout(View view) {
        refreshView(view);
    }

    public static void updateDensity(View view) {
        refreshView(view);
    }

    public static boolean isViewVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE && view.getParent() != null;
    }

    private static int[] locationOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    public static int getViewLeftOnScreen(View view) {
        return locationOnScreen(view)[0];
    }

    public static int getViewTopOnScreen(View view) {
        return locationOnScreen(view)[1];
    }

    public static int getViewBottomOnScreen(View view) {
        return getViewTopOnScreen(view) + view.getHeight();
    }

    public static int getScreenLeft(View view) {
        return getViewLeftOnScreen(view);
    }

    public static int getScreenTop(View view) {
        return getViewTopOnScreen(view);
    }

    public static int getScreenRight(View view) {
        return getViewLeftOnScreen(view) + view.getWidth();
    }

    public static int getScreenBottom(View view) {
        return getViewBottomOnScreen(view);
    }

    public static void requestInputFocus(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }
}
