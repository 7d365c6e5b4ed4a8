package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The layer over a DraggableListView that shows the row being dragged at the finger.
 */
public class DragView extends FrameLayout {

    private final DraggableListView listView;
    private View dragItem;
    private int dragOffset;

    public DragView(Context context, DraggableListView listView) {
        super(context);
        this.listView = listView;
    }

    public DraggableListView getDragListView() {
        return listView;
    }

    public View getDragItem() {
        if (dragItem == null) {
            dragItem = listView.createDragItem();
            dragItem.setVisibility(GONE);
            addView(dragItem, new LayoutParams(LayoutParams.MATCH_PARENT, listView.getItemHeight()));
        }
        return dragItem;
    }

    public int getDragOffset() {
        return dragOffset;
    }

    /**
     * Places the dragged row this far below the top of the list.
     */
    public void setDragOffset(int top) {
        dragOffset = top;
        if (dragItem != null) {
            dragItem.setTranslationY(top);
        }
    }
}
