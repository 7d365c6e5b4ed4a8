/*
 * Pop-up menu container that paints a themed rounded-rect background and, after its children draw,
 * separator lines between the stacked menu rows. applyTheme recolors both the line paint and the
 * inner background drawable when the theme changes.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lenovo.browser.theme.LeTheme;

public class PopMenu extends DragController {
    private static final int CORNER_RADIUS_DP = 2;
    private static final int MENU_PADDING_DP = 6;
    private Paint linePaint;
    private MenuBackgroundDrawable backgroundDrawable;

    public PopMenu(Context context) {
        super(context);
        setTag("popmenu");
        initPaints();
        applyTheme();
    }

    private void initPaints() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        // The 1 dp stroke is converted with this class's own rounding helper.
        linePaint.setStrokeWidth(toPixels(1));
        backgroundDrawable = new MenuBackgroundDrawable();
    }

    private void applyTheme() {
        linePaint.setColor(LeTheme.getColor("FramePopMenu_LineColor"));
        backgroundDrawable.onThemeChanged();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        backgroundDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
        backgroundDrawable.draw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int height = ViewUtils.dpToPx(getContext(), MenuItem.ITEM_HEIGHT);
        int padding = ViewUtils.dpToPx(getContext(), MENU_PADDING_DP);
        // The row count comes from the height divided by the MenuItem row height, not from the
        // child count. For example, a 200 px menu with 50 px rows gives n = 4, so lines are drawn
        // above children 1, 2 and 3, and none above the first row.
        int n = getMeasuredHeight() / height;
        for (int i = 1; i < n; i++) {
            View child = getChildAt(i);
            int y = child.getTop();
            // Each line runs along a child's top edge, inset 6 dp from both sides.
            canvas.drawLine(padding, y, getMeasuredWidth() - padding, y, linePaint);
        }
    }

    private int toPixels(float dp) {
        return Math.round(getResources().getDisplayMetrics().density * dp);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyTheme();
    }

    /**
     * Declared as an inner class so it can use the enclosing view's toPixels for its corner
     * radius; setAlpha and setColorFilter do nothing, so its look comes only from the theme color.
     */
    private class MenuBackgroundDrawable extends Drawable implements ThemeListener {
        private RectF rect = new RectF();
        private Paint fillPaint;

        public MenuBackgroundDrawable() {
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            applyTheme();
        }

        private void applyTheme() {
            fillPaint.setColor(LeTheme.getColor("FramePopMenu_Background_Drawable_RectColor"));
        }

        @Override
        public void draw(Canvas canvas) {
            rect.set(getBounds());
            // The corner radius is recomputed from 2 dp on every draw.
            canvas.drawRoundRect(rect, toPixels(CORNER_RADIUS_DP), toPixels(CORNER_RADIUS_DP), fillPaint);
        }

        @Override
        public int getOpacity() {
            return 0;
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        @Override
        public void onThemeChanged() {
            applyTheme();
        }
    }
}
