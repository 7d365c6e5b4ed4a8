package unnamed;

import android.content.Context;

/**
 * A draggable list with the layer that shows the dragged row over it.
 */
public abstract class ListPanel extends ClickableOverlay {

    protected DraggableListView listView;
    protected DragView dragView;

    public ListPanel(Context context, ListModel<?> model) {
        super(context);
        listView = createListView(model);
        addView(listView);
        dragView = new DragView(context, listView);
        listView.dragController = dragView;
        addView(dragView);
    }

    protected abstract DraggableListView createListView(ListModel<?> model);
}
