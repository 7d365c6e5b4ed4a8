/*
 * Wraps one themed button as a cell of the channel chooser grid. Clicking it tells the RSS manager
 * singleton to select the channel at this item's index and then hide the chooser panel. The last
 * style set is remembered so a theme change can reapply it, and measuring sizes the button to the
 * cell before layout pins it at the cell's origin.
 */
package com.lenovo.browser.rss;

import android.content.Context;
import android.view.View;

import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import unnamed.GridChild;
import unnamed.ThemedButton;
import unnamed.ViewUtils;

public class ChannelChooserItem extends GridChild {

	ChannelChooserButton button;
    /**
     * Last style passed to setSpecialStyle; onThemeChanged reapplies it after the theme's
     * drawables and colors change.
     */
    boolean selected;
	/**
	 * Read when the button is clicked, so setIndex must run before the item is used; until then it
	 * is 0.
	 */
	int index;

	class ChannelChooserButton extends ThemedButton {
		private static final int BUTTON_WIDTH = 56;
		private static final int BUTTON_HEIGHT = 30;

		public ChannelChooserButton(Context context, String text) {
			super(context, text, BUTTON_WIDTH, BUTTON_HEIGHT);
		}
		
		/**
		 * Selected buttons use the special background and one special color for both normal and
		 * pressed text; unselected ones use the plain background with different normal and pressed
		 * colors.
		 */
		public void applyTheme(boolean isSelected) {
			if (isSelected) {
				ViewUtils.setBackgroundDrawable(this, LeTheme.getDrawable("special_button_bg"));
				setTextSize(ThemeTextSizes.getTextSize(1));
				setTextColor(LeThemeOldApi.getSpecialButtonTextColor());
			    setTextPressedColor(LeThemeOldApi.getSpecialButtonTextColor());
			} else {
				ViewUtils.setBackgroundDrawable(this, LeTheme.getDrawable("button_bg"));
				setTextSize(ThemeTextSizes.getTextSize(1));
				setTextColor(LeThemeOldApi.getRssContentText());
			    setTextPressedColor(LeThemeOldApi.getButtonTextColor());
			}
			invalidate();
		}
		
	}
	
	public ChannelChooserItem(Context context, String text) {
		super(context);
        createButton(text);
	}
	
	public void createButton(String text) {
        button = new ChannelChooserButton(getContext(), text);
        button.applyTheme(false);
    	button.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				LeRssManager.getInstance().selectChannel(index);
				LeRssManager.getInstance().showChooseChannelView(false);
			}});
    	addView(button);
	}

	@Override
	public void onThemeChanged() {
		setSpecialStyle(selected);
	}
	
	public void setSpecialStyle(boolean isSelected) {
		// When there is no button, the selected flag is left unchanged as well.
		if (button != null) {
			button.applyTheme(isSelected);
			selected = isSelected;
		}
	}
	
	public void setIndex(int i) {
		index = i;
	}

	public int getIndex() {
		return index;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int btnWidth;
        int btnHeight;
        // Compares the screen width in pixels with 320 dp in pixels; at density 2 the threshold is
        // 640 px.
        if (ViewUtils.getScreenWidth(getContext()) > 320.0f * ViewUtils.getDensity(getContext())) {
            btnWidth = ViewUtils.dip2px(getContext(), ChannelGridView.ITEM_MIN_WIDTH);
            btnHeight = ViewUtils.dip2px(getContext(), ChannelGridView.ITEM_HEIGHT);
        } else {
            btnWidth = ViewUtils.dip2px(getContext(), ChannelGridView.ITEM_WIDTH);
            btnHeight = ViewUtils.dip2px(getContext(), ChannelGridView.ITEM_HEIGHT);
        }
        // The button gets exactly the cell size, so laying it out at 0,0 makes it fill the item.
        ViewUtils.measureExactly(button, btnWidth, btnHeight);
        setMeasuredDimension(btnWidth, btnHeight);
    }

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		ViewUtils.layoutView(button, 0, 0);
	}

}
