/*
 * Lays out theme preview tiles in a grid and lets the user pick one. populateThemes turns each
 * ThemeItem into a ThemeItemView, skipping a custom theme unless it should be shown and a custom
 * wallpaper exists. onMeasure picks the column count, spacing and height, and onLayout places each
 * tile from its grid position. A click marks only the tapped tile as current, loads its theme with
 * the present night flag and records a statistics event.
 */
package com.lenovo.browser.theme.view;

import android.content.Context;
import android.view.View;

import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import java.util.List;

import unnamed.BaseGridView;
import unnamed.GridChild;
import unnamed.ViewUtils;

public class ThemeGridView extends BaseGridView implements android.view.View.OnClickListener {
	
	public static final int ITEM_WIDTH = 104;
	public static final int ITEM_HEIGHT = 104;
	private List<ThemeItem> themes;
	private Context context;
	private int sidePadding;
	private int rowCount;
	
	public ThemeGridView(Context context, List<ThemeItem> themes) {
		super(context);
		this.themes = themes;
		this.context = context;
		initSizes();
		updateBackground();
	}

	private void updateBackground() {
		setBackgroundColor(LeTheme
				.getColor("Settings_SettingGroupView_BackgroundColor"));
	}

	@Override
	public void onThemeChanged() {
		updateBackground();		
	}
	
	private void initSizes() {
		sidePadding = ThemeTextSizes.getItemPadding();		
		itemWidth = ViewUtils.dipToPx(getContext(), ITEM_WIDTH);
		itemHeight = ViewUtils.dipToPx(getContext(), ITEM_HEIGHT);
		verticalSpacing = sidePadding / 2;
	}
	
	@Override
	protected int computeColumnCount(int width) {			
		// The grid always has at least three columns, whatever the width. Example: a width of
		// 1080, sidePadding of 30 and itemWidth of 312 give (1080 - 60) / 312 = 3.
		return Math.max(3, (width - sidePadding * 2) / itemWidth);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {	
		int width = MeasureSpec.getSize(widthMeasureSpec);
		columnCount = computeColumnCount(width);
		arrangeItems(false);
		// Spreads the width left after padding and tiles across the gaps between columns;
		// columnCount is at least 3, so the divisor is never zero.
		horizontalSpacing = (width - sidePadding * 2 - itemWidth * columnCount) / (columnCount - 1);		
		// Takes the ceiling of children over columns: 7 tiles in 3 columns give 6 / 3 + 1 = 3
		// rows. With no children, -1 / 3 truncates to 0, so one row is still measured.
		rowCount = (getChildCount() - 1) / columnCount + 1;		
		int height = rowCount * itemHeight + (rowCount - 1) * verticalSpacing + sidePadding * 2;
		setMeasuredDimension(width, height);
		
		//Set up children
		for (GridChild item : gridItems) {
			ViewUtils.measureExactly(item, itemWidth, itemHeight);
		}
	}
	
	@Override
	protected void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {
		List<GridChild> items = getGridItems();		
		for (GridChild item : items) {
			// Each tile's column and row index, multiplied by the tile size plus spacing, gives
			// its offset from the padded corner.
			int left = sidePadding + (itemWidth + horizontalSpacing) * item.getPosX();
			int top = sidePadding + (itemHeight + verticalSpacing) * item.getPosY();
			ViewUtils.layoutAt(item, left, top);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v instanceof ThemeItemView) {
			ThemeItemView view = (ThemeItemView)v;
			int childCount = getChildCount();			
			// Every child is cast to ThemeItemView, so only such views may be added to this grid.
			// This loop clears the previous selection before the tapped tile is marked.
			for (int i = 0; i < childCount; i++) {
			    ((ThemeItemView)getChildAt(i)).setIsCurrentTheme(false);
			}				
			view.setIsCurrentTheme(true);
			
			// Passes the current night flag through, so loading the new theme leaves night mode as
			// it was.
			if (LeThemeManager.getInstance().isNightTheme()) {
			    LeThemeManager.getInstance().loadTheme(view.getThemeFileName(), true);
			} else {
			    LeThemeManager.getInstance().loadTheme(view.getThemeFileName(), false);
			}

            ParamMap params = new ParamMap();
            params.put(1, "color", view.getThemeFileName());
            LeStatisticsManager.trackEvent("wall_color",
                    "theme", null, 0, params);
		}
		
	}

	/**
	 * Populates the grid with ThemeItems
	 */
	public void populateThemes() {
		int itemCount = themes.size();
		for (int i = 0; i < itemCount; i++) {
			ThemeItem item = themes.get(i);
			if (LeThemeManager.getInstance().isCustomTheme(item.getFileName())) {
				// A custom theme tile appears only if it should be shown and a wallpaper exists;
				// its sort order then follows the custom variant name.
				if (LeThemeManager.getInstance().shouldShowCustomThemeItem() && LeThemeManager.getInstance().getCustomWallpaper() != null) {          
				    item.setSortOrder(LeThemeManager.getInstance().getCustomItemNameType());
					addThemeItem(item);
				}
			} else {
				addThemeItem(item);
			}		
		}		  	
	}
	
	private void addThemeItem(ThemeItem item) {
		ThemeItemView view = new ThemeItemView(context, item); 
		if (item.getFileName().equals(LeThemeManager.getInstance().getCurrentTheme().getFileName())) {
			view.setIsCurrentTheme(true);
		} else {
			view.setIsCurrentTheme(false);
		}	
		view.setOnClickListener(this);
		addGridItem(view);
	}
}
