/*
 * Picks one ItemTouchUIUtil once, at class load, by API level, and shares it through getImpl. The
 * pre-Honeycomb variant hides the real item and paints it on the canvas at the offset. The
 * Honeycomb variant moves the view itself with translation properties. The Lollipop variant also
 * raises the active item's elevation above its siblings and restores it on clear. Every variant
 * clamps the offset so the item stays inside the RecyclerView's padded area.
 */
package unnamed;

import android.graphics.Canvas;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.support.v7.widget.helper.ItemTouchUIUtil;
import android.view.View;

import com.lenovo.browser.R;

public class TouchUiUtils {

    /**
     * Assigned in the static block, so it is set before getImpl can be called.
     */
    private static ItemTouchUIUtil sImpl;

    static {
        if (Build.VERSION.SDK_INT >= 21) {
            sImpl = new LollipopUiUtil();
        } else if (Build.VERSION.SDK_INT >= 11) {
            sImpl = new HoneycombUiUtil();
        } else {
            sImpl = new DefaultUiUtil();
        }
    }

    public static ItemTouchUIUtil getImpl() {
        return sImpl;
    }

    private static class DefaultUiUtil implements ItemTouchUIUtil {

        @Override
        public void clearView(View view) {
            view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSelected(View view) {
            // Hides the real view so only the copy painted by drawTranslated is seen while it
            // moves; clearView makes it visible again.
            view.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState,
                           boolean isCurrentlyActive) {
            // ItemTouchHelper calls onDraw before the children are painted and onDrawOver after.
            // So a dragged item is painted above the other rows, and a swiped one beneath them.
            if (actionState != ItemTouchHelper.ACTION_STATE_DRAG) {
                drawTranslated(c, recyclerView, view, dX, dY);
            }
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState,
                               boolean isCurrentlyActive) {
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                drawTranslated(c, recyclerView, view, dX, dY);
            }
        }

        private void drawTranslated(Canvas canvas, RecyclerView parent, View view, float dX, float dY) {
            canvas.save();
            // Each offset is clamped to the parent's padded bounds. With paddingLeft 20, a view
            // spanning 100 to 600 and a parent width of 1080 with paddingRight 20, the limits are
            // 20-100 = -80 and 1080-20-600 = 460. A dX of -200 becomes -80.
            canvas.translate(Math.min(
                            Math.max(dX, parent.getPaddingLeft() - view.getLeft()),
                            parent.getWidth() - parent.getPaddingRight() - view.getRight()),
                    Math.min(
                            Math.max(dY, parent.getPaddingTop() - view.getTop()),
                            parent.getHeight() - parent.getPaddingBottom() - view.getBottom()
                    )
            );
            // save and restore keep the translation from affecting anything else drawn on this
            // canvas.
            parent.drawChild(canvas, view, 0);
            canvas.restore();
        }
    }

    private static class HoneycombUiUtil implements ItemTouchUIUtil {

        @Override
        public void clearView(View view) {
            ViewCompat.setTranslationX(view, 0f);
            ViewCompat.setTranslationY(view, 0f);
        }

        /**
         * Left empty because the view itself is moved, so there is nothing to hide.
         */
        @Override
        public void onSelected(View view) {

        }

        @Override
        public void onDraw(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState,
                           boolean isCurrentlyActive) {
            // Uses the same clamping as drawTranslated, but sets translation properties so the
            // view moves without a manual redraw.
            ViewCompat.setTranslationX(view,
                    Math.min(Math.max(dX, recyclerView.getPaddingLeft() - view.getLeft()),
                            recyclerView.getWidth() - recyclerView.getPaddingRight() - view.getRight()));
            ViewCompat.setTranslationY(view,
                    Math.min(Math.max(dY, recyclerView.getPaddingTop() - view.getTop()),
                            recyclerView.getHeight() - recyclerView.getPaddingBottom() - view.getBottom()));
        }

        /**
         * Left empty because all movement is done through the translation properties in onDraw.
         */
        @Override
        public void onDrawOver(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState,
                               boolean isCurrentlyActive) {

        }
    }

    private static class LollipopUiUtil extends HoneycombUiUtil {

        @Override
        public void onDraw(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState,
                           boolean isCurrentlyActive) {
            // The tag is empty only on the first active frame of a gesture. So the elevation is
            // raised once and the value from before the gesture is kept for clearView.
            if (isCurrentlyActive) {
                // ZValue 增加1
                Object originalElevation = view.getTag(R.id.item_touch_helper_previous_elevation);
                if (originalElevation == null) {
                    originalElevation = ViewCompat.getElevation(view);
                    // The item sits one unit above its highest sibling: if the other children top
                    // out at 4, it gets 5, and with no other children it gets 1.
                    float newElevation = 1f + maxElevation(recyclerView, view);
                    ViewCompat.setElevation(view, newElevation);
                    view.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
                }
            }
            super.onDraw(c, recyclerView, view, dX, dY, actionState, isCurrentlyActive);
        }

        private float maxElevation(RecyclerView recyclerView, View skipping) {
            float max = 0;
            final int childCount = recyclerView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = recyclerView.getChildAt(i);
                // Skips the moving view so its own elevation does not count toward the maximum.
                if (child == skipping) {
                    continue;
                }
                final float elevation = ViewCompat.getElevation(child);
                if (elevation > max) {
                    max = elevation;
                }
            }
            return max;
        }

        @Override
        public void clearView(View view) {
            final Object tag = view.getTag(R.id.item_touch_helper_previous_elevation);
            // The stored value comes from ViewCompat.getElevation, so it is a Float when present.
            if (tag != null && tag instanceof Float) {
                ViewCompat.setElevation(view, (Float) tag);
            }
            // The tag is cleared so the next gesture records a fresh original elevation. super
            // then resets both translations.
            view.setTag(R.id.item_touch_helper_previous_elevation, null);
            super.clearView(view);
        }
    }
}
