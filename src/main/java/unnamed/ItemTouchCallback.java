/*
 * Adapts RecyclerView's swipe and drag callback so that item selection, clearing and per-frame
 * drawing are all handed to the ItemTouchUIUtil that TouchUiUtils chose for the running API level.
 * Subclasses still supply the move and swipe handling. The delegate sits in a static field that
 * every instance shares.
 */
package unnamed;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.support.v7.widget.helper.ItemTouchUIUtil;

public abstract class ItemTouchCallback extends ItemTouchHelper.SimpleCallback {

    private static ItemTouchUIUtil sUiUtil;

    public ItemTouchCallback(int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs);
        // Reassigned on every construction, but getImpl returns the same shared instance each
        // time, so the value never changes after the first.
        sUiUtil = TouchUiUtils.getImpl();
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper also reports the end of a selection with a null holder, so that case is
        // skipped here; the superclass method is not called.
        if (viewHolder != null) {
            sUiUtil.onSelected(viewHolder.itemView);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        sUiUtil.clearView(viewHolder.itemView);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        sUiUtil.onDraw(c, recyclerView, viewHolder.itemView, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX,
                                float dY, int actionState, boolean isCurrentlyActive) {
        sUiUtil.onDrawOver(c, recyclerView, viewHolder.itemView, dX, dY, actionState, isCurrentlyActive);
    }
}
