/*
 * Abstract settings row that paints its title, optional detail line, update tag, arrow and
 * right-aligned description directly on the canvas instead of using child views. Subclasses supply
 * content and position through the abstract getters, which are queried while styling, measuring
 * and drawing. refreshStyle takes paint colors, sizes, baselines and icons from the theme and runs
 * again on theme change. onMeasure picks the row height from whether detail text exists and
 * recomputes the pressed background rectangle from the item's index and group size.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.lenovo.browser.R;
import com.lenovo.browser.core.utils.ColorFilterUtils;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeTextSizes;

import unnamed.BaseFrameView;
import unnamed.ViewUtils;

public abstract class SettingItemBaseView extends BaseFrameView {

	/**
	 * Converted to pixels for both tag width and height, so the update tag is drawn square.
	 */
	private static final int PADDING_DP = 9;
	
	private int titleBaseline; 
	private int detailBaseline;
	protected Paint titlePaint;
	protected Paint detailPaint;
	protected Paint descriptPaint;
	private int tagPaddingH;
	private int tagPaddingV;
	private ColorFilter darkTagFilter;
	private Drawable updateTagIcon;
	protected Drawable arrowIcon;
	private Drawable itemBackground;
	private Rect backgroundRect;

	public SettingItemBaseView(Context context) {
		super(context);
		// Needed so onDraw runs for this view.
		setWillNotDraw(false);
		initPaints();
		refreshStyle();
	}

	private void initPaints() {
		updateTagIcon = getResources().getDrawable(R.drawable.menu_update_tag);
		darkTagFilter = ColorFilterUtils.createDarkFilter();
		backgroundRect = new Rect();
		
		titlePaint = new Paint();
		detailPaint = new Paint();
		descriptPaint = new Paint();
		
		titlePaint.setAntiAlias(true);
		detailPaint.setAntiAlias(true);
		descriptPaint.setAntiAlias(true);
	}

	private void refreshStyle() {
		
		tagPaddingH = ViewUtils.dipToPx(getContext(), PADDING_DP);
		tagPaddingV = ViewUtils.dipToPx(getContext(), PADDING_DP);
		
		int margin = ThemeTextSizes.getTitleDetailSpacing();
		int h = ThemeTextSizes.getItemHeightWithDetail();
		
		titlePaint.setColor(LeTheme.getColor("Settings_ItemBaseView_TextColor"));
		titlePaint.setTextSize(ThemeTextSizes.getTitleTextSize());
		
		detailPaint.setColor(LeTheme.getColor("Settings_ItemBaseView_SubTextColor"));
		detailPaint.setTextSize(ThemeTextSizes.getSubTextSize());
		
		descriptPaint.setColor(LeTheme.getColor("Settings_ItemBaseView_DescriptTextColor"));
		descriptPaint.setTextSize(ThemeTextSizes.getSubTextSize()); 
		
		// With no detail, or a centered title, the title is centered on its own in a detail-height
		// row. Otherwise its baseline is derived from both paints and the title-detail spacing.
		if (isTitleCentered() || StringUtils2.isEmpty(getDetail())) {
			titleBaseline = TextMeasureUtils.getCenteredY(h, titlePaint);
		} else {
			titleBaseline = TextMeasureUtils.getCenteredTop(h, titlePaint, detailPaint, margin); 
		}
		
		// Detail baseline sits one detail-text height plus the spacing below the title baseline;
		// e.g. 40 + 20 + 6 = 66.
		detailBaseline = titleBaseline + TextMeasureUtils.getTextHeight(detailPaint) + margin;		
		
		if (updateTagIcon != null) {
			// The filter is cleared in light theme so that switching back from dark restores the
			// tag's own colors.
			if (LeThemeManager.getInstance().isDarkTheme()) {
				updateTagIcon.setColorFilter(darkTagFilter);
			} else {
				updateTagIcon.setColorFilter(null);
			}
		}
		
		arrowIcon = LeTheme.getDrawableWithColorFilter("see_more_icon", "settings_option_descript");
		itemBackground = LeTheme.getDrawable("common_item_bg");
		// Lets invalidateDrawable redraw the row when the background drawable changes.
		itemBackground.setCallback(this);
	}

	@Override
	public void onThemeChanged() {
		refreshStyle();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = ThemeTextSizes.getItemHeightWithDetail();
		
		// Rows without detail text take the shorter plain item height.
		if (StringUtils2.isEmpty(getDetail())){
			height = ThemeTextSizes.getItemHeight();
		}
		
		setMeasuredDimension(width, height);
	
		// The background rectangle depends on the measured size, so it is rebuilt after every
		// measure.
		updateBackgroundRect();
	}

	@Override
	public void invalidateDrawable(Drawable who) {
		super.invalidateDrawable(who);
		invalidate();
	}
	
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		itemBackground.setState(getDrawableState());
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		// The item background is painted only while the row is pressed.
		if (isPressed())
			drawBackground(canvas);
		
		String title = getTitle();
		String detail = getDetail();
		String descript = getDescript();
		
		// Null strings become empty so the measuring and drawing calls below always get a string.
		if (title == null) {
			title = "";
		}
		
		if (detail == null) {
			detail = "";
		}
		
		if (descript == null) {
			descript = "";
		}
		
		int offsetX = ThemeTextSizes.getItemPaddingX();
		
		int titleX;
		if (isTitleCentered()) {
			titleX = TextMeasureUtils.getCenteredX(getMeasuredWidth(), titlePaint, title);
		} else {
			titleX = offsetX;
		}
		
		int titleY;
		// Without detail, the title is re-centered in the actual measured height rather than using
		// the precomputed baseline.
		if (StringUtils2.isEmpty(detail)){
			titleY = TextMeasureUtils.getCenteredY(getMeasuredHeight() , titlePaint);
		} else {
			titleY = titleBaseline;
		}
		
		canvas.drawText(title, titleX, titleY, titlePaint);
		
		int tbottom, tleft, ttop;
		// The tag sits just right of the title text: ttop is the text's top, and tbottom lies 1.5
		// × tagPaddingV below it. For example, with tagPaddingV 27 and ttop 20, tbottom is 20 + 27
		// + 13 = 60, so the tag spans y 33..60.
		ttop = titleY - TextMeasureUtils.getTextHeight(titlePaint);
		tleft = titleX + (int) titlePaint.measureText(title);
		tbottom = ttop + tagPaddingV + (tagPaddingV / 2);
	
		if (!StringUtils2.isEmpty(detail))
			canvas.drawText(detail, titleX, detailBaseline, detailPaint);
		
		if (hasUpdateTag()) {
			updateTagIcon.setBounds(tleft, tbottom - tagPaddingV, tleft + tagPaddingH, tbottom);
			updateTagIcon.draw(canvas);
		}
		
		if (hasArrow()) {
			// Arrow is inset from the right edge by the item padding and centered vertically.
			int left = getMeasuredWidth() - ThemeTextSizes.getItemPaddingX() - arrowIcon.getIntrinsicWidth();
			int top = (getMeasuredHeight() - arrowIcon.getIntrinsicHeight()) / 2;
			ViewUtils.drawDrawable(canvas, arrowIcon, left, top);
		}
		
		if (!StringUtils2.isEmpty(descript)) {
			// Description is right-aligned at the item padding and vertically centered on its own
			// paint.
			canvas.drawText(descript, (int) (getMeasuredWidth() - descriptPaint.measureText(descript)) - ThemeTextSizes.getItemPaddingX(), TextMeasureUtils.getCenteredY(getMeasuredHeight(), descriptPaint), descriptPaint);
		}
	}
	
	protected void drawBackground(Canvas canvas){			
			itemBackground.setBounds(backgroundRect);
			itemBackground.draw(canvas);	
	}
	
	/**
	 * Picks the pressed-background area by position in the group. A single item starts one divider
	 * height down. A first item starts at the first-item inset. Any item whose index is the last
	 * loses one divider height at the bottom. Example, height 100 and divider 2: the only item
	 * gets 2..98, and a middle item gets 0..98.
	 */
	private void updateBackgroundRect(){
		int dividerHeight = LeTheme.getDrawable("divide_line").getIntrinsicHeight();
		int clipRight = 0;
		int clipLeft = 0;
		int clipTop = 0;
		int clipBottom = 0;
		clipRight = getMeasuredWidth() - clipLeft;
		
		if (getGroupSize() == 1) {
			clipTop = dividerHeight;
			clipBottom = getMeasuredHeight();
		} else if (getIndex() == 0) {
			clipTop = ThemeTextSizes.getFirstItemTopInset();
			clipBottom = getMeasuredHeight() - dividerHeight;
		} else if (getIndex() == getGroupSize() - 1) {
			clipBottom = getMeasuredHeight() - clipTop;
		} else {
			clipBottom = getMeasuredHeight() - dividerHeight;
		}
		
		if (getIndex() == getGroupSize() - 1)
			clipBottom -= dividerHeight;
		
		backgroundRect.set(clipLeft, clipTop, clipRight, clipBottom);
	}
	
	/**
	 * Queried while styling, measuring and drawing.
	 */
	protected abstract boolean isTitleCentered();
	protected abstract int getGroupSize();
	protected abstract int getIndex();
	protected abstract String getTitle();
	protected abstract String getDetail();
	protected abstract boolean hasUpdateTag();
	protected abstract boolean hasArrow();
	protected abstract String getDescript();
}
