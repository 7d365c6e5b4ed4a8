/*
 * Draws one square theme tile for ThemeGridView: a preview drawable, a custom wallpaper clipped to
 * rounded corners, or a rounded block of the theme colour. The label, a check mark on the current
 * theme and a dark overlay are drawn on top. Colours and the preview are read once in
 * initResources, while the theme manager is queried at each draw. setIsCurrentTheme triggers a
 * redraw.
 */
package com.lenovo.browser.theme.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeDrawableNames;
import com.lenovo.browser.theme.ThemeTextSizes;

import unnamed.BitmapDrawableWrapper;
import unnamed.GridChild;
import unnamed.ViewUtils;

public class ThemeItemView extends GridChild {
	private static final int CORNER_RADIUS_DP = 3;
	private ThemeItem themeItem;
	private Paint textPaint;
	private Drawable checkDrawable;
	private Paint borderPaint;
	private Drawable themeDrawable;
	private boolean currentTheme;
	private static int TEXT_X_DP = 10;
	private static int TEXT_Y_DP = 11;
	private static int CHECK_OFFSET_DP = 26;
	/**
     * Semi-transparent black drawn over the item when a dark theme is active.
     */
    private static final int DARK_OVERLAY_COLOR = 0x99000000;
    private Paint bitmapPaint;
    private PorterDuffXfermode xferMode;
    private RectF rect;

	public ThemeItemView(Context context, ThemeItem item) {
		super(context);
		themeItem = item;
		// This paint is shared across draws. The custom branch temporarily gives it an xfermode
		// and lends it to the wallpaper, then resets both, so a later frame starts from a plain
		// paint.
		bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
		xferMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
		rect = new RectF();
		initResources();
	}

	public void initResources() {		
		textPaint = new Paint();
		textPaint.setAntiAlias(true);		
		textPaint.setTextSize(ThemeTextSizes.getTextSize(1));
		textPaint.setColor(0xffefefef);
		borderPaint = new Paint();
		borderPaint.setColor(themeItem.getColor());
		themeDrawable = themeItem.getPreviewDrawable();
		checkDrawable = LeTheme.getDrawable(ThemeDrawableNames.THEME_CHECK_ON);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the measure specs, so every tile has the grid's fixed 104 dp size, matching what
		// ThemeGridView measures it to.
		int width = ViewUtils.dipToPx(getContext(), ThemeGridView.ITEM_WIDTH);
		int height = ViewUtils.dipToPx(getContext(), ThemeGridView.ITEM_HEIGHT);
		setMeasuredDimension(width, height);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
	    if (themeDrawable != null) {
	        themeDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
            themeDrawable.draw(canvas);
	    } else if (LeThemeManager.getInstance().isCustomTheme(themeItem.getFileName())) {
	        // An offscreen layer lets SRC_IN keep wallpaper pixels only where the rounded
	        // rectangle was drawn, which gives the wallpaper rounded corners. Without the layer,
	        // SRC_IN would combine with whatever is already on the canvas.
	        int saveCount = canvas.saveLayer(0, 0, getMeasuredWidth(), getMeasuredHeight(), null, Canvas.MATRIX_SAVE_FLAG |
                    Canvas.CLIP_SAVE_FLAG |
                    Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                    Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                    Canvas.CLIP_TO_LAYER_SAVE_FLAG);
	        rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
	        canvas.drawRoundRect(rect, 
	                dpToPx(CORNER_RADIUS_DP), dpToPx(CORNER_RADIUS_DP), bitmapPaint);
	        // The xfermode is set after the rectangle, so the mask itself is drawn normally and
	        // only the wallpaper uses SRC_IN.
	        bitmapPaint.setXfermode(xferMode);
	        Drawable wallpaper = LeThemeManager.getInstance().getCustomWallpaper();
	        wallpaper.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
	        if (wallpaper instanceof BitmapDrawableWrapper) {
	            ((BitmapDrawableWrapper)wallpaper).setPaint(bitmapPaint);
	        }
	        wallpaper.draw(canvas);
	        // Reset before restoring, so the next frame's rectangle is not drawn with SRC_IN.
	        bitmapPaint.setXfermode(null);
	        canvas.restoreToCount(saveCount);
	        if (wallpaper instanceof BitmapDrawableWrapper) {
                ((BitmapDrawableWrapper)wallpaper).setPaint(null);
            }
	    } else {
            rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
            canvas.drawRoundRect(rect, 
                    dpToPx(CORNER_RADIUS_DP), dpToPx(CORNER_RADIUS_DP), borderPaint);
	    }

		int textX = ViewUtils.dipToPx(getContext(), TEXT_X_DP);
		int textY = ViewUtils.dipToPx(getContext(), TEXT_Y_DP);
		if (themeItem != null && themeItem.getLabel() != null) {			
			// The baseline sits 11 dp above the bottom edge and 10 dp in from the left.
			canvas.drawText(themeItem.getLabel(), textX, getMeasuredHeight() - textY, textPaint);	
		}		
						
		// The check's corner is 26 dp in from the right and bottom edges. At density 2 that is 52
		// px, so on a 208 px tile the check is drawn at (156, 156).
		int checkX = getMeasuredWidth() - ViewUtils.dipToPx(getContext(), CHECK_OFFSET_DP);
		int checkY = getMeasuredHeight() - ViewUtils.dipToPx(getContext(), CHECK_OFFSET_DP);
		
        if (checkDrawable != null) {
            checkDrawable.setState(getDrawableState());
        }
        
        // The check is hidden in night themes, even on the current tile.
        if (!LeThemeManager.getInstance().isNightTheme() && checkDrawable != null && currentTheme) {
        	ViewUtils.drawDrawableAt(canvas, checkDrawable, checkX, checkY);
        }
        
        if (LeThemeManager.getInstance().isDarkTheme()) {
            // Drawn last, so the translucent black also dims the label and the check mark.
            canvas.drawColor(DARK_OVERLAY_COLOR);
        }
	}	
	
	public void setIsCurrentTheme(boolean isCurrentTheme) {
		currentTheme = isCurrentTheme;
		invalidate();
	}
	
	public String getThemeFileName() {
		return themeItem.getFileName();
	}

	private int dpToPx(float dp) {
        float scale = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 3 dp at density 2.75 is 8.25, which gives 8.
        return Math.round(dp * scale);
    }
}
