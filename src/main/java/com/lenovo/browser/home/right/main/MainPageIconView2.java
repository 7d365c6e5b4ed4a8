/*
 * Abstract grid cell that paints a home-page shortcut directly on the canvas. It draws an icon
 * square, which is either a scaled bitmap for app icons or a colored background with a centered
 * foreground bitmap. On top come an ellipsized centered title, night and pressed overlays, a badge
 * tag, and a delete cross in edit mode. Subclasses supply content through the abstract getters. Dp
 * sizes become pixels once in the constructor; onMeasure then computes the title text and icon
 * position that onDraw reads, so drawing depends on a prior measure pass. isCrossHit reuses the
 * cross bounds set by the last draw.
 */
package com.lenovo.browser.home.right.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.lenovo.browser.R;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.ColorFilterUtils;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import unnamed.GridChild;
import unnamed.ViewUtils;

public abstract class MainPageIconView2 extends GridChild {
	/**
	 * Reused on every draw so onDraw allocates no rectangles.
	 */
	protected Rect srcRect, dstRect;
	protected static final int HORIZONTAL_PADDING = 5;
	protected static final int TITLE_OFFSET_Y = 72;
	protected static final int DEFAULT_TOP_OFFSET = 10;
	protected static final int DEFAULT_LEFT_OFFSET = 10;
	protected static final int TAG_SIZE = 14;
	protected static final int TAG_SIZE_LARGE = 18;
	protected static final int TAG_INSET = 2;
	protected static final int CROSS_SIZE = 22;
	protected static final int CROSS_INSET = 9;
	protected static final int ICON_SIZE = 56;
	/**
	 * Static and shared by every instance, it is loaded by the first view constructed. drawIcon
	 * draws nothing while it is null.
	 */
	protected static Bitmap DEFAULT_ICON;
	protected int tagInset;
	/**
	 * updateTagSize replaces this with the large size for counts above 9.
	 */
	protected int tagWidth;
	protected int tagHeight;
	protected int crossInset;

	protected int titleX;
	protected int titleOffsetY;
	protected int iconSize;
	protected int iconTopOffset;
	protected int crossSize;
	protected Paint titlePaint;
	protected Paint tagTextPaint;
	protected Drawable tagDrawable, pressedMaskDrawable;
	protected Drawable nightMaskDrawable;
	protected Drawable focusBackgroundDrawable;
	protected Paint iconPaint;
	protected Drawable crossDrawable;
	private boolean editionMode;
	private String titleText;

	protected Paint foregroundPaint;

	protected int iconY, iconX;
	private int tagSizeLarge;
	protected ColorFilter nightColorFilter;

	public MainPageIconView2(Context context) {
		super(context);
		initResources();
	}

	private void initResources() {
		titlePaint = new Paint();
		titlePaint.setAntiAlias(true);

		tagTextPaint = new Paint();
		tagTextPaint.setAntiAlias(true);
		tagTextPaint.setTextSize(ViewUtils.dipToPx(getContext(), 10));

		dstRect = new Rect();
		srcRect = new Rect();

		foregroundPaint = new Paint();
		iconPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

		// Each dp constant is converted to pixels once here, so later density changes are not
		// picked up.
		iconSize = ViewUtils.dipToPx(getContext(), ICON_SIZE);
		iconTopOffset = ViewUtils.dipToPx(getContext(), DEFAULT_TOP_OFFSET);
		tagWidth = ViewUtils.dipToPx(getContext(), TAG_SIZE);
		tagHeight = ViewUtils.dipToPx(getContext(), TAG_SIZE);
		tagInset = ViewUtils.dipToPx(getContext(), TAG_INSET);
		crossSize = ViewUtils.dipToPx(getContext(), CROSS_SIZE);
		crossInset = ViewUtils.dipToPx(getContext(), CROSS_INSET);

		titleOffsetY = ViewUtils.dipToPx(getContext(), TITLE_OFFSET_Y);
		tagSizeLarge = ViewUtils.dipToPx(getContext(), TAG_SIZE_LARGE);

		tagDrawable = getResources().getDrawable(R.drawable.home_icon_tag);
		focusBackgroundDrawable = getResources().getDrawable(R.drawable.home_button_focused_bg);
		pressedMaskDrawable = getResources().getDrawable(R.drawable.home_icon_pressed_mask);
		nightMaskDrawable = getResources().getDrawable(R.drawable.home_icon_night_mask);
		crossDrawable = getResources().getDrawable(R.drawable.home_icon_cross);

		// In dark theme this filter is applied to the tag, the cross and the pressed mask.
		nightColorFilter = ColorFilterUtils.getNightFilter();

		if (DEFAULT_ICON == null) {
			DEFAULT_ICON = LeBitmapUtil.getBitmap(getContext(), R.drawable.lite_app_default);
		}
	}

	@Override
	public void onThemeChanged() {
		// The dark branch tints only the tag and the cross. The light branch also clears the
		// foreground and icon paint filters, which are not set anywhere in this class.
		if (LeThemeManager.getInstance().isDarkTheme()) {
			tagDrawable.setColorFilter(nightColorFilter);
			crossDrawable.setColorFilter(nightColorFilter);
		} else {
			tagDrawable.setColorFilter(null);
			foregroundPaint.setColorFilter(null);
			iconPaint.setColorFilter(null);
			crossDrawable.setColorFilter(null);
		}

		if (tagTextPaint != null) {
			tagTextPaint.setColor(LeThemeOldApi.getTagNumColor());
		}

		if (titlePaint != null) {
			titlePaint.setColor(LeThemeOldApi.getHomeText());
			titlePaint.setTextSize(ThemeTextSizes.getHomeTextSize());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Leaves 5dp of padding on each side for the title; text wider than the result is
		// ellipsized.
		int textMaxWidth = getMeasuredWidth() - ViewUtils.dipToPx(getContext(), HORIZONTAL_PADDING) * 2;

		String titleStr = getTitle().trim();
		titleText = TextMeasureUtils.ellipsize(getTitle().trim(), titlePaint, textMaxWidth);

		// A title ending in a degree sign is centered without its last character, so "25°" is
		// placed as if it were "25" and the number sits in the middle.
		if (titleStr.endsWith("°")) {
			titleX = TextMeasureUtils.getCenteredTextX(getMeasuredWidth(), titlePaint, titleText.substring(0, titleText.length() - 1));
		} else {
			titleX = TextMeasureUtils.getCenteredTextX(getMeasuredWidth(), titlePaint, titleText);
		}
		iconY = iconTopOffset;
		// Centers the icon square horizontally: a width of 200 with an icon size of 112 gives
		// iconX = 44.
		iconX = (getMeasuredWidth() - iconSize) / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawFocusBackground(canvas);

		Logger.debug("LeMainPageIconLoaderControl onDraw isAppIcon: " + isAppIcon());
		if (getItemModel() != null) {
			Logger.debug("LeMainPageIconLoaderControl onDraw ItemModel getSrc: " + getItemModel().getSrc());
		} else {
			Logger.debug("LeMainPageIconLoaderControl onDraw ItemModel: " + getItemModel());
		}

		// Layers are painted in order, so later ones cover earlier ones: focus background, icon
		// square, title, night mask, pressed mask, tag and then cross.
		if (isAppIcon()) {
			drawIcon(canvas);
		} else {
			drawBackgroundColor(canvas);
			drawForegroundIcon(canvas);
		}

		drawTitle(canvas);

		if (LeThemeManager.getInstance().isDarkTheme()) {
			drawNightMask(canvas);
		}

		drawPressedMask(canvas);
		drawTag(canvas, getTagNum());
		drawCross(canvas);
	}

	private void drawFocusBackground(Canvas canvas) {
		if (isFocused() && focusBackgroundDrawable != null) {
			focusBackgroundDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
			focusBackgroundDrawable.draw(canvas);
		}
	}

	private void drawBackgroundColor(Canvas canvas) {
		int backgroundColor = getBackgroundColor();
		// The manager supplies a drawable for the color value; a null result leaves the square
		// empty.
		Drawable bg = LeMainPageManager.getInstance().getColorDrawable(backgroundColor);
		if (bg != null) {
			int left = iconX;
			int top = iconY;
			bg.setBounds(left, top, left + iconSize, top + iconSize);
			bg.draw(canvas);
		}
	}

	private void drawNightMask(Canvas canvas) {
		int left = iconX;
		int top = iconY;
		if (nightMaskDrawable != null) {
			nightMaskDrawable.setBounds(left, top, left + iconSize, top + iconSize);
			nightMaskDrawable.draw(canvas);
		}
	}

	private void drawPressedMask(Canvas canvas) {
		int left = iconX;
		int top = iconY;
		// The filter is chosen per draw and cleared afterwards, so the drawable carries no tint
		// between draws.
		if (pressedMaskDrawable != null && isPressed()) {
			pressedMaskDrawable.setBounds(left, top, left + iconSize, top + iconSize);
			if (LeThemeManager.getInstance().isDarkTheme()) {
				pressedMaskDrawable.setColorFilter(nightColorFilter);
			} else {
				pressedMaskDrawable.setColorFilter(null);
			}
			pressedMaskDrawable.draw(canvas);
			pressedMaskDrawable.setColorFilter(null);
		}
	}

	private void drawForegroundIcon(Canvas canvas) {
		Bitmap fgIcon = getForegroundIcon();
		if (fgIcon != null && !fgIcon.isRecycled()) {
			// Drawn at natural size rather than scaled. With iconTopOffset 20 and iconSize 112, an
			// 80px-high bitmap gets top = 20 + 16 = 36.
			int left = (getMeasuredWidth() - fgIcon.getWidth()) / 2;
			int top = iconTopOffset + (iconSize - fgIcon.getHeight()) / 2;
			canvas.drawBitmap(fgIcon, left, top, foregroundPaint);
		}
	}

	private void drawIcon(Canvas canvas) {
		// With no default icon, nothing is drawn, even when getIcon has a bitmap.
		if (DEFAULT_ICON == null) {
			return;
		}
		Bitmap icon = getIcon();

		int left = iconX;
		int top = iconY;

		dstRect.set(left, top, left + iconSize, top + iconSize);

		Logger.debug("LeMainPageIconLoaderControl drawIcon icon: " + icon);
		// A null or recycled bitmap falls back to the default icon; either one is scaled into the
		// iconSize square.
		if (icon != null && !icon.isRecycled()) {
			srcRect.set(0, 0, icon.getWidth(), icon.getHeight());
			canvas.drawBitmap(icon, srcRect, dstRect, iconPaint);
		} else {
			srcRect.set(0, 0, DEFAULT_ICON.getWidth(), DEFAULT_ICON.getHeight());
			canvas.drawBitmap(DEFAULT_ICON, srcRect, dstRect, iconPaint);
		}
	}

	private void drawTitle(Canvas canvas) {
		int x = titleX;
		// The baseline sits one text size below titleOffsetY.
		int y = (int) (titleOffsetY + titlePaint.getTextSize());
		// The shadow appears only for the custom normal theme, offset 1dp with radius 1dp in black
		// at 0x33 alpha (51 of 255). Other themes remove it.
		if (LeThemeManager.getInstance().isCustomThemeNormal()) {
			int shadowDelta = ViewUtils.dipToPx(getContext(), 1);
			titlePaint.setShadowLayer(shadowDelta, shadowDelta, shadowDelta, 0x33000000);
		} else {
			titlePaint.setShadowLayer(0, 0, 0, 0);
		}
		canvas.drawText(titleText, x, y, titlePaint);
	}

	protected void drawTag(Canvas canvas, int number) {
		boolean needDrawTag = false;

		// A positive count needs the store-tag setting enabled; otherwise the subclass's
		// shouldShowTag decides. With count 0, only the empty badge is drawn.
		if (number > 0 && LeMainPageManager.getInstance().getIsShowLeStoreTag()) {
			needDrawTag = true;
		} else if (shouldShowTag()) {
			needDrawTag = true;
		}

		if (!needDrawTag) {
			return;
		}

		updateTagSize(number);
		// Centers the tag on the icon's top-right corner and pulls it inward by tagInset. With
		// iconX 44, iconSize 112, tagWidth 28 and inset 4, left = 44 + 112 - 14 - 4 = 138.
		int left = iconX + iconSize - tagWidth / 2 - tagInset;
		int top = iconTopOffset - tagHeight / 2 + tagInset;
		tagDrawable.setBounds(left, top, left + tagWidth, top + tagHeight);
		tagDrawable.draw(canvas);
		if (number > 0) {
			int x = tagDrawable.getBounds().left
					+ TextMeasureUtils.getCenteredTextX(tagDrawable.getBounds().width(), tagTextPaint, Integer.toString(number));
			int y = tagDrawable.getBounds().top
					+ TextMeasureUtils.getCenteredTextBaseline(tagDrawable.getBounds().height(), tagTextPaint);
			canvas.drawText(Integer.toString(number), x, y, tagTextPaint);
		}
	}

	protected void drawCross(Canvas canvas) {
		if (editionMode && isDeletable()) {
			// Places the cross at the icon's top-left corner, shifted out by crossInset on both
			// axes.
			int left = iconX - crossInset;
			int top = iconTopOffset - crossInset;
			crossDrawable.setBounds(left, top, left + crossSize, top + crossSize);
			crossDrawable.draw(canvas);
		}
	}

	protected abstract boolean shouldShowTag();

	protected abstract boolean isDeletable();

	protected abstract Bitmap getIcon();

	protected abstract Bitmap getForegroundIcon();

	protected abstract int getBackgroundColor();

	protected abstract String getTitle();

	protected abstract int getTagNum();

	protected abstract MainPageItem getItemModel();

	/**
	 * Counts of two digits or more get the wider badge.
	 */
	private void updateTagSize(int number) {
		if (number > 9) {
			tagWidth = tagSizeLarge;
		}
	}

	public void setEditionMode(boolean isEdit) {
		editionMode = isEdit;
	}

	protected abstract boolean isAppIcon();

	protected abstract void setShowRssTag(boolean showRssTag);

	@SuppressLint("NewApi")
	public boolean isCrossHit(int x, int y) {
		boolean hit = false;
		if (isDeletable()) {
			// copyBounds returns a copy, so shifting it leaves the drawable's own bounds
			// unchanged.
			Rect d = crossDrawable.copyBounds();
			float viewX = 0;
			float viewY = 0;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				viewX = getX();
				viewY = getY();
			} else {
				viewX = getLeft();
				viewY = getTop();
			}
			d.left = (int) (d.left + viewX);
			d.right = (int) (d.right + viewX);

			d.top = (int) (d.top + viewY);
			d.bottom = (int) (d.bottom + viewY);

			hit = d.contains(x, y);
		}
		return hit;
	}
}
