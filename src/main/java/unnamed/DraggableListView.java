package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * A list whose rows can be dragged to a new place. The dragged row is shown by the DragView over
 * the list; while it moves, the model item is moved to the row it covers, and the drop is
 * reported to onItemDropped.
 */
public abstract class DraggableListView extends RecyclingListView {

    protected DragView dragController;
    /** The row that was moved aside by the last cover change, -1 for none. */
    protected int dragPosition = -1;
    /** The row the dragged item now takes, -1 for none. */
    protected int coverIndex = -1;
    protected int touchY;
    protected int touchOffset;
    protected Object dragItemModel;
    private boolean disallowTouchEvent;

    public DraggableListView(Context context, ListModel<?> model) {
        super(context, model);
    }

    /**
     * When set, the parents are asked not to take the gestures that start on this list.
     */
    public void setDisallowTouchEvent(boolean disallow) {
        disallowTouchEvent = disallow;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (disallowTouchEvent && ev.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }

    public Object getSelectModel() {
        return dragItemModel;
    }

    /**
     * A row for the drag overlay, made from the first item (a plain view while the list is empty).
     */
    protected View createDragItem() {
        return model != null && model.size() > 0 ? createItemView(0, null) : new View(getContext());
    }

    /**
     * The row under the middle of the dragged row.
     */
    protected int getCoverItemIndex() {
        int height = Math.max(1, getItemHeight());
        int index = (dragController.getDragOffset() + getScrollY() + height / 2) / height;
        return Math.max(0, Math.min(index, model.size() - 1));
    }

    /**
     * Moves the dragged item to the row it now covers; the row it displaces is dragPosition.
     */
    @SuppressWarnings("unchecked")
    protected void onCoverIndexChanged(int newIndex) {
        if (newIndex == coverIndex || coverIndex < 0 || newIndex < 0 || newIndex >= model.size()) {
            return;
        }
        ListModel<Object> items = (ListModel<Object>) model;
        Object item = items.get(coverIndex);
        items.removeAt(coverIndex);
        items.insert(item, newIndex);
        dragPosition = coverIndex;
        coverIndex = newIndex;
    }

    protected void refreshDragState() {
        invalidateItems();
    }

    protected void onItemDropped(Object dropItem) {
    }
}
