package unnamed;

import android.content.Context;
import android.view.View;

/**
 * The base of the pop menus: its children are the menu items, laid out as a grid (one column
 * unless a subclass counts otherwise), and a tap on an item reports the item's position and id to
 * the DragListener.
 */
public class DragController extends PopupContentView implements View.OnClickListener {

    /**
     * A tap on an item: its position and its id (the id set on the item, which the listeners
     * compare with their menu constants). Some listeners know it as a menu item click.
     */
    public interface DragListener {
        default void onItemClick(int position, int id) {
            onMenuItemClick(position, id);
        }

        default void onMenuItemClick(int position, int id) {
        }
    }

    protected int rowCount;
    protected int columnCount;
    protected int measuredWidth;
    protected int measuredHeight;
    protected boolean overlapMargins;
    private DragListener listener;

    public DragController(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public void setPopMenuClickListener(DragListener listener) {
        this.listener = listener;
    }

    public void addItem(View item) {
        addMenuItem(item);
    }

    public void addMenuItem(View item) {
        item.setOnClickListener(this);
        addView(item);
        updateLayoutCounts();
    }

    /**
     * An item was tapped: the listener hears of it and the menu goes away.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(indexOfChild(v), v.getId());
        }
        dismiss();
    }

    /**
     * One column, one row for each item.
     */
    protected void updateLayoutCounts() {
        rowCount = getChildCount();
        columnCount = 1;
    }

    /**
     * Drops the listener and the items, so a dismissed menu holds nothing.
     */
    public void release() {
        listener = null;
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        updateLayoutCounts();
        if (getChildCount() == 0) {
            setMeasuredDimension(getPaddingLeft() + getPaddingRight(), getPaddingTop() + getPaddingBottom());
            return;
        }
        int cellWidth = 0;
        int cellHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            cellWidth = Math.max(cellWidth, child.getMeasuredWidth());
            cellHeight = Math.max(cellHeight, child.getMeasuredHeight());
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        measuredWidth = getPaddingLeft() + getPaddingRight() + cellWidth * columnCount;
        measuredHeight = getPaddingTop() + getPaddingBottom() + cellHeight * rowCount;
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int row = i % Math.max(rowCount, 1);
            int col = i / Math.max(rowCount, 1);
            int x = getPaddingLeft() + col * child.getMeasuredWidth();
            int y = getPaddingTop() + row * child.getMeasuredHeight();
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }

    @Override
    public void onThemeChanged() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ThemeListener) {
                ((ThemeListener) getChildAt(i)).onThemeChanged();
            }
        }
        invalidate();
    }
}
