/*
 * Arranges channel chooser items in a grid of fixed-size cells. Cell size and spacing are computed
 * once in the constructor from the screen size and the theme spacing. Measuring derives the column
 * count from the offered width and the row count from the number of children, and layout spreads
 * the leftover width evenly between columns. Theme changes repaint the background and pass on to
 * each child.
 */
package com.lenovo.browser.rss;

import android.content.Context;

import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import unnamed.BaseGridView;
import unnamed.GridChild;
import unnamed.ViewUtils;

public class ChannelGridView extends BaseGridView {

	public static final int ITEM_MIN_WIDTH = 56;
	public static final int ITEM_WIDTH = 56;
	public static final int ITEM_HEIGHT = 30;
	
    private int rowCount;
    private int gridSpacing;
    private Context context;

    protected int selectIndex = 0;

	public ChannelGridView(Context context) {
		super(context);
		this.context = context;
		initDimensions();
		onThemeChanged();
	}
	
	private void initDimensions() {
		gridSpacing = ThemeTextSizes.getSpacing();
        // Tests the shorter screen side against 320 dp, so the choice does not depend on
        // orientation.
        if (Math.min(ViewUtils.getScreenWidth(context), ViewUtils.getScreenHeight(context)) > 320.0f * ViewUtils.getDensity(context)) {
            itemWidth = ViewUtils.dip2px(context, ITEM_MIN_WIDTH);
        } else {
        	itemWidth = ViewUtils.dip2px(context, ITEM_WIDTH);
        }
       	itemHeight = ViewUtils.dip2px(context, ITEM_HEIGHT);
       	verticalSpacing = ThemeTextSizes.getSpacing();
    }
	
	@Override
    protected int computeColumnCount(int pixelWidth) {
        // At least two columns. Example: width 720 px, spacing 16, item 168 gives
        // (720-16)/(168+16) = 3.
        return Math.max(2, (pixelWidth - gridSpacing) / (itemWidth + gridSpacing));
    }
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int screenWidth = MeasureSpec.getSize(widthMeasureSpec);
        columnCount = computeColumnCount(screenWidth);
        setFixedLayout(false);
        horizontalSpacing = gridSpacing;

        // Ceiling division: 7 children in 3 columns gives 6/3+1 = 3 rows.
        rowCount = (getChildCount() - 1) / columnCount + 1;
        int proposeHeight = rowCount * (itemHeight + verticalSpacing) + ThemeTextSizes.getSpacing();

        // Never shorter than the height the parent offers.
        setMeasuredDimension(screenWidth, Math.max(proposeHeight, MeasureSpec.getSize(heightMeasureSpec)));

        for (GridChild child : gridItems) {
            ViewUtils.measureExactly(child, itemWidth, itemHeight);
        }
    }
	
	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int yOffset = ThemeTextSizes.getSpacing();
        int xOffset = gridSpacing;
        // spread the remaining width evenly between the columns
        int gap = (getMeasuredWidth() - xOffset * 2 - itemWidth * columnCount) / (columnCount - 1);

        // With width 720, spacing 16, item 168 and 3 columns, the gap is (720-32-504)/2 = 92, so
        // columns start at x = 16, 276 and 536 and the last ends 16 px from the right edge;
        // columnCount is at least 2, so that division never divides by zero.
        for (GridChild child : getGridItems()) {
            ViewUtils.layoutView(child, xOffset + (itemWidth + gap) * child.getPosX(), (itemHeight + yOffset) * child.getPosY() + yOffset);
        }
    }
	
	@Override
    public void onThemeChanged() {
		setBackgroundColor(LeThemeOldApi.getRssContentBg());
        for (GridChild child : getGridItems()) {
            child.onThemeChanged();
        }
    }
	
	public void setSelectIndex(int index) {
		((ChannelChooserItem) getChildAt(selectIndex)).setSpecialStyle(false);
		((ChannelChooserItem) getChildAt(index)).setSpecialStyle(true);
		// Remembered so the next call can clear this item's highlight before marking the new one.
		selectIndex = index;
	}

}
