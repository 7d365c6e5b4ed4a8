/*
 * Pop-up menu that lays out its MenuItemBase children in one row of equal-width cells over a
 * rounded, themed background, with a themed vertical line between neighbouring cells.
 * updateLayoutCounts fixes one row and one column per child, and onMeasure and onLayout rely on
 * those counts. Every child gets the width left after reservedWidth, divided by the column count,
 * and the first child's height and margins size the whole menu. onDraw paints the background
 * first; dispatchDraw then draws the children and finally the separators on top.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;

public class HorizontalPopMenu extends DragController {

	private static final int CORNER_RADIUS_DP = 2;
	
	private static final int SEPARATOR_MARGIN_DP = 10;
	
	private Paint separatorPaint;
	
	private RoundedBackgroundDrawable backgroundDrawable;
	/**
	 * Width held back from the item split, read from the theme.
	 */
	private int reservedWidth;
	
	public HorizontalPopMenu(Context context) {
		super(context);
		setTag("horizontal_popmenu");
		initPaint();
		applyThemeColors();
	}

	private void initPaint() {
		separatorPaint = new Paint();
		separatorPaint.setAntiAlias(true);
		separatorPaint.setStrokeWidth(dpToPx(1));
		backgroundDrawable = new RoundedBackgroundDrawable();
	}
	
	private void applyThemeColors() {
		separatorPaint.setColor(LeTheme.getColor("HorizontalPopMenu_LineColor"));
		backgroundDrawable.onThemeChanged();
		reservedWidth = ThemeTextSizes.getMenuReservedWidth();
	}
	
	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		applyThemeColors();
	}

	@Override
	protected void updateLayoutCounts() {
		rowCount = 1;
		// onMeasure divides by columnCount and dispatchDraw indexes children up to it, so this
		// must run after the children change and before measuring.
		columnCount = getChildCount();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no children, the menu is only as large as its padding, and no division by a zero
		// column count happens.
		if (getChildCount() == 0) {
			setMeasuredDimension(getPaddingLeft() + getPaddingRight(), getPaddingTop() + getPaddingBottom());
			return;
		}
		
		int w = MeasureSpec.getSize(widthMeasureSpec);
		// Example: 1000px offered, 100px reserved and 3 items give 300px each.
		int itemWidth = (w - reservedWidth) / columnCount;
		for (int i = 0; i < getChildCount(); ++i) {
			ViewUtils.setSize(getChildAt(i), itemWidth, 0);
		}
		
		// All cells are taken to share the first child's height and margins, and every child must
		// be a MenuItemBase for the cast.
		MenuItemBase firstChild = (MenuItemBase) getChildAt(0);
		
		measuredWidth = getPaddingLeft() + getPaddingRight() + (itemWidth + firstChild.getMarginLeft() + firstChild.getMarginRight()) * columnCount;
		measuredHeight = getPaddingTop() + getPaddingBottom() + rowCount * (firstChild.getMeasuredHeight() + firstChild.getMarginTop() + firstChild.getMarginBottom());
		
		if (overlapMargins) {
			// With shared margins, each gap between neighbours counts the smaller side margin only
			// once. Example: three 300px items with 5px side margins give 3 × 310 = 930, minus 2 ×
			// 5 = 920, plus padding. With one row, the height term is zero.
			measuredWidth -= Math.min(firstChild.getMarginLeft(), firstChild.getMarginRight()) * (columnCount - 1);
			measuredHeight -= Math.max(firstChild.getMarginTop(), firstChild.getMarginBottom()) * (rowCount - 1);
		}
		setMeasuredDimension(measuredWidth, measuredHeight);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x, y;
		MenuItemBase child;
		int childRow, childCol; 
		for (int i = 0; i < getChildCount(); ++i) {
			// With rowCount 1, every child is in row 0 and column i.
			childRow = i % rowCount;
			childCol = i / rowCount;
			child = (MenuItemBase) getChildAt(i);
			x = getPaddingLeft() + childCol * (child.getMeasuredWidth() + child.getMarginLeft() + child.getMarginRight());
			y = getPaddingTop() + childRow * (child.getMeasuredHeight() + child.getMarginTop() + child.getMarginBottom());
			
			x += child.getMarginLeft();
			y += child.getMarginTop();
			
			if (overlapMargins) {
				// Mirrors the overlap in onMeasure, so the positions match the measured size.
				x -= childCol * Math.min(child.getMarginLeft(), child.getMarginRight());
				y -= childRow * Math.max(child.getMarginTop(), child.getMarginBottom());
			}
			
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The bounds are reset on each draw, so the background tracks the current size.
		backgroundDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
		backgroundDrawable.draw(canvas);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Separators are drawn after the children so they appear on top.
		super.dispatchDraw(canvas);
		int margin = ViewUtils.toPixels(getContext(), SEPARATOR_MARGIN_DP);
		// Draws one line at the left edge of each child after the first, inset by 10dp at the top
		// and bottom.
		for (int i = 1; i < columnCount; ++i) {
			int x = getChildAt(i).getLeft();
			canvas.drawLine(x, margin, x, getMeasuredHeight() - margin, separatorPaint);
		}
	}
	
	/**
	 * Converts using the display density, rounded to the nearest pixel; for example, 1dp at
	 * density 2.75 gives 3px.
	 */
	private int dpToPx(float dp) {
		float scale = getResources().getDisplayMetrics().density;
		return Math.round(scale * dp);
	}
	
	/**
	 * Background drawable filled with the theme colour, with corners rounded by 2dp, refreshed
	 * through the menu's applyThemeColors.
	 */
	private class RoundedBackgroundDrawable extends Drawable implements ThemeListener {
		
		private Paint fillPaint;
		private RectF rect;
		
		public RoundedBackgroundDrawable() {
			fillPaint = new Paint();
			fillPaint.setAntiAlias(true);
			rect = new RectF();
			applyBackgroundColor();
		}
		
		private void applyBackgroundColor() {
			fillPaint.setColor(LeTheme.getColor("HorizontalPopMenu_BackgroundColor"));
		}

		@Override
		public void draw(Canvas canvas) {
			// The bounds come from the menu's onDraw.
			rect.set(getBounds());
			canvas.drawRoundRect(rect, dpToPx(CORNER_RADIUS_DP), dpToPx(CORNER_RADIUS_DP), fillPaint);
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
		}

		@Override
		public int getOpacity() {
			// Alpha and colour filter requests above are ignored.
			return PixelFormat.UNKNOWN;
		}

		@Override
		public void onThemeChanged() {
			applyBackgroundColor();
		}
	}
}
