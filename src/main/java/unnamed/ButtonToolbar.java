/*
 * Lays out toolbar items in a single strip of fixed 46dp height, split into colNum equal columns.
 * addButton both attaches a view and records it in toolbarButtons, and only recorded items are
 * sized and positioned. onMeasure gives every item one column's width and the full height.
 * onLayout then places items with a negative pos one after another from the left, and items with a
 * pos of zero or more at that column index.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ButtonToolbar extends BaseFrameView  {

	public static final int BUTTON_HEIGHT_DP = 46;

	/** 缺省列数，可以在初始情况下调整到导航栏需要的图片数量 */
    public static final int DEFAULT_COL_NUM = 6;
    
    /**
     * Divisor for the column width in both onMeasure and onLayout, so it must stay above zero.
     */
    protected int colNum = DEFAULT_COL_NUM;

    private List<ToolbarItem> toolbarButtons = new ArrayList<>();

    public ButtonToolbar(Context context) {
        super(context);
        setClickable(true);
    }

    public void addButton(ToolbarItem button) {
        addView(button);
        toolbarButtons.add(button);
    }

    /**
     * Returns the backing list itself, not a copy, so callers that change it change what gets
     * measured and laid out.
     */
    public List<ToolbarItem> getAllToolbarButtons() {
        return toolbarButtons;
    }
    
    /**
     * Linear search that returns the first item whose view id matches, or null when none does.
     */
    public ToolbarItem findButtonById(int id) {
        Iterator<ToolbarItem> iter = toolbarButtons.iterator();
        while (iter.hasNext()) {
            ToolbarItem button = iter.next();
            if (button.getId() == id) {
                return button;
            }
        }
        return null;
    }
    
    public int getColNum() {
        return colNum;
    }

    public void setColNum(int colNum) {
        this.colNum = colNum;
    }

    public static int getButtonHeight(Context context) {
    	return ViewUtils.toPixels(context, BUTTON_HEIGHT_DP);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = ViewUtils.toPixels(getContext(), BUTTON_HEIGHT_DP);
        setMeasuredDimension(w, h);

        // Example: a 1080px wide toolbar with colNum 6 gives each item 180px.
        int iconWidth = w / getColNum();
        for (ToolbarItem button : getAllToolbarButtons()) {
            ViewUtils.setSize(button, iconWidth, h);
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    	if (toolbarButtons.size() == 0) {
    		return;
    	}
        // The horizontal centering offset and the vertical offset come from the first item alone
        // and are reused for every item, so items are expected to share one size.
        int iconWidth = getMeasuredWidth() / colNum;
        int x = (iconWidth - toolbarButtons.get(0).getMeasuredWidth()) / 2;
        int y = (getMeasuredHeight() - toolbarButtons.get(0).getMeasuredHeight()) / 2;
        //先布局靠左边对齐的
        for (ToolbarItem button : toolbarButtons) {
            // Items without a fixed column fill columns 0, 1, 2 and onward in insertion order.
            if (button.getPos() < 0) {
                ViewUtils.setPosition(button, x, y);
                x += iconWidth;
            }
        }
        //再布局根据指定的列号布局
        for (ToolbarItem button : toolbarButtons) {
            if (button.getPos() >= 0) {
            	int iw = iconWidth - toolbarButtons.get(0).getMeasuredWidth();
            	// Example: with 180px columns and an item 120px wide, pos 4 lands at 30 + 4 × 180
            	// = 750. Fixed-column items are placed after the sequential pass and can land on
            	// the same column as one of those items.
            	x = (iw / 2) + button.getPos() * iconWidth;
                ViewUtils.setPosition(button, x, y);
            }
        }
    }

}
