package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of GridChild items in rows of columnCount cells. A long press selects an item and shows
 * its menu; beginDrag lets the selected item follow the finger, and the items move aside into the
 * cell it is dragged over. The list order is the cell order.
 */
public abstract class BaseGridView extends ViewGroup implements ThemeAware, View.OnLongClickListener {
    /** The items in cell order; gridChildren and gridItems are the same list. */
    protected final List<GridChild> gridItems = new ArrayList<GridChild>();
    protected final List<GridChild> gridChildren = gridItems;

    protected GridChild selectedChild;
    protected ScrollContainer scrollContainer;

    protected int columnCount = 1;
    protected int itemWidth;
    protected int itemHeight;
    protected int horizontalSpacing;
    protected int verticalSpacing;
    protected int itemGap;
    protected int verticalGap;
    protected int padding;
    protected int edgeThreshold;
    protected int scrollStep;
    protected boolean dragActive;

    private boolean layoutDirty = true;
    private boolean fixedLayout;
    private boolean handlingTouch;
    private float dragOffsetX;
    private float dragOffsetY;

    public BaseGridView(Context context) {
        super(context);
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        edgeThreshold = (int) (40 * density);
        scrollStep = (int) (8 * density);
    }

    public List<GridChild> getGridItems() {
        return gridItems;
    }

    public void setScrollView(ScrollContainer container) {
        scrollContainer = container;
    }

    /** Builds the items; the base only arranges them. */
    protected void buildGridItems() {
        arrangeItems(true);
    }

    public void addGridChild(GridChild child) {
        gridItems.add(child);
        child.setOnLongClickListener(this);
        addView(child);
        setLayoutDirty(true);
    }

    public void addGridItem(GridChild child) {
        addGridChild(child);
    }

    /** Removes every view, the items with them. */
    protected void clearChildren() {
        gridItems.clear();
        selectedChild = null;
        dragActive = false;
        removeAllViews();
        setLayoutDirty(true);
    }

    protected void removeGridChild(GridChild child) {
        gridItems.remove(child);
        removeView(child);
        setLayoutDirty(true);
    }

    public GridChild getSelectItem() {
        return selectedChild;
    }

    protected void setLayoutDirty(boolean dirty) {
        layoutDirty = dirty;
    }

    /** A fixed layout keeps the cells given by the last arrange; setFixedLayout(false) gives each item its cell again. */
    protected void setFixedLayout(boolean fixed) {
        fixedLayout = fixed;
        arrangeItems(false);
    }

    protected int computeColumnCount(int width) {
        return itemWidth > 0 ? Math.max(1, (width - padding * 2 + itemGap + horizontalSpacing) / (itemWidth + itemGap + horizontalSpacing)) : 1;
    }

    protected int getColumnCount(int width) {
        return computeColumnCount(width);
    }

    /** Gives each item its cell from its place in the list; force arranges a fixed layout too. */
    protected void arrangeItems(boolean force) {
        if (fixedLayout && !force) {
            return;
        }
        int columns = Math.max(1, columnCount);
        for (int i = 0; i < gridItems.size(); i++) {
            gridItems.get(i).setPosition(i % columns, i / columns);
        }
        layoutDirty = false;
    }

    protected int getGridOffsetY() {
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        columnCount = getColumnCount(width);
        int rows = (gridItems.size() + columnCount - 1) / columnCount;
        for (GridChild child : gridItems) {
            DensityUtils.measureExactly(child, itemWidth, itemHeight);
        }
        setMeasuredDimension(width, padding * 2 + rows * (itemHeight + verticalGap + verticalSpacing) + getGridOffsetY());
    }

    /**
     * Lays each item out in its cell, given again from its place in the list (a fixed layout only
     * when marked dirty), so items moved or removed in the list close up; the dragged item stays
     * where the finger holds it.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        arrangeItems(layoutDirty);
        for (GridChild child : gridItems) {
            if (dragActive && child == selectedChild) {
                continue;
            }
            Rect cell = getCellRect(child.getPosX(), child.getPosY());
            child.layout(cell.left, cell.top, cell.left + child.getMeasuredWidth(), cell.top + child.getMeasuredHeight());
        }
    }

    protected Rect getCellRect(int column, int row) {
        int x = padding + column * (itemWidth + itemGap + horizontalSpacing);
        int y = padding + row * (itemHeight + verticalGap + verticalSpacing) + getGridOffsetY();
        return new Rect(x, y, x + itemWidth, y + itemHeight);
    }

    /** The left edge of a column's cells. */
    protected int getColumnX(int column) {
        return getCellRect(column, 0).left;
    }

    /** The top edge of a row's cells, without the grid's offset. */
    protected int getRowY(int row) {
        return getCellRect(0, row).top - getGridOffsetY();
    }

    /** The list index of the cell under (x, y), or -1 outside the grid's items. */
    protected int getIndexAt(float x, float y) {
        int columns = Math.max(1, columnCount);
        for (int i = 0; i < gridItems.size(); i++) {
            Rect cell = getCellRect(i % columns, i / columns);
            if (cell.contains((int) x, (int) y)) {
                return i;
            }
        }
        return -1;
    }

    protected void showItemMenu() {
    }

    protected void dismissItemMenu() {
    }

    /** A long press selects the item and shows its menu. */
    @Override
    public boolean onLongClick(View view) {
        if (!(view instanceof GridChild)) {
            return false;
        }
        selectedChild = (GridChild) view;
        showItemMenu();
        return true;
    }

    /** The selected item follows the finger from now until it is let go. */
    protected void beginDrag(View view) {
        if (!(view instanceof GridChild)) {
            return;
        }
        selectedChild = (GridChild) view;
        dragActive = true;
        dragOffsetX = Float.NaN;
        dismissItemMenu();
    }

    public boolean isDragging() {
        return dragActive;
    }

    public boolean isHandlingTouch() {
        return handlingTouch || dragActive;
    }

    /** The drag ended: the dragged item goes back into its cell. */
    protected void finishDragAnimation() {
        dragActive = false;
        setLayoutDirty(true);
        requestLayout();
    }

    /** Scrolls the container when the dragged item nears its top or bottom edge. */
    protected void handleEdgeScroll(MotionEvent ev) {
        if (scrollContainer == null) {
            return;
        }
        float y = ev.getY() - scrollContainer.getScrollY();
        if (y < edgeThreshold) {
            scrollContainer.scrollBy(0, -scrollStep);
        } else if (y > scrollContainer.getMeasuredHeight() - edgeThreshold) {
            scrollContainer.scrollBy(0, scrollStep);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            handlingTouch = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            handlingTouch = false;
        }
        return dragActive;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragActive || selectedChild == null) {
            return super.onTouchEvent(event);
        }
        // Once the grid holds the drag its events no longer pass onInterceptTouchEvent, where
        // subclasses watch the finger (MainPageGridView's drop bar); they are handed on there.
        onInterceptTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (Float.isNaN(dragOffsetX)) {
                    dragOffsetX = event.getX() - selectedChild.getLeft();
                    dragOffsetY = event.getY() - selectedChild.getTop();
                }
                int left = (int) (event.getX() - dragOffsetX);
                int top = (int) (event.getY() - dragOffsetY);
                selectedChild.layout(left, top, left + selectedChild.getMeasuredWidth(),
                        top + selectedChild.getMeasuredHeight());
                int target = getIndexAt(event.getX(), event.getY());
                int index = gridItems.indexOf(selectedChild);
                if (target >= 0 && index >= 0 && target != index) {
                    gridItems.remove(index);
                    gridItems.add(target, selectedChild);
                    setLayoutDirty(true);
                    requestLayout();
                }
                handleEdgeScroll(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handlingTouch = false;
                finishDragAnimation();
                return true;
            default:
                return true;
        }
    }

    @Override
    public void onThemeChanged() {
        for (GridChild child : gridItems) {
            child.onThemeChanged();
        }
        invalidate();
    }
}
