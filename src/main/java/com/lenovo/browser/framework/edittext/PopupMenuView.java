/*
 * A horizontal popup menu of MenuItemView buttons that floats over a SelectionEditText through
 * AnchorPopupLayout. addItems creates one button per id/title pair and computes the menu's pixel
 * size. onMeasure and onLayout place the buttons left to right with a one-divider gap between
 * them. onDraw paints a rounded background and a vertical line centred in each gap. The size is
 * computed only in addItems, so buttons added through addItem alone do not change menuWidth or
 * menuHeight.
 */
package com.lenovo.browser.framework.edittext;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.theme.LeThemeManager;

import unnamed.DensityUtils;

public class PopupMenuView extends AnchorPopupLayout{
	
	
	// 按钮间分割线和顶部间间距
	protected static final int DIVIDER_INSET_DP = 6;
	public static final int MENU_MARGIN_DP = 8;
	protected static final int CORNER_RADIUS_DP = 2;
	protected static final int PADDING_DP = 9; 
	protected static final int ARROW_SIZE_DP = 20;
	
	/**
	 * Pixel size reported by onMeasure; zero until addItems succeeds.
	 */
	protected int menuWidth;
	protected int menuHeight; 
	// 选择范围
	private Rect selectionRect = new Rect();
	// 基本画笔
	private Paint paint = new Paint();
	// 绘制按钮函数使用
	private final RectF bounds = new RectF();
	
	public PopupMenuView(SelectionEditText anchorView) {
		super(anchorView);
		// FrameLayout skips onDraw by default, so without this the background and dividers would
		// not be painted.
		setWillNotDraw(false);
		// Clickable, so touches on the background and the gaps are consumed by the menu and not
		// passed below it.
		setClickable(true);
		paint.setAntiAlias(true);
	}
	
	/**添加一个控件*/
	public void addItem(MenuItemView item){
		addView(item);
		requestLayout();
	}
	
	public void addItems(int[] ids,int[] titles,OnClickListener listener){
		// Every argument must be non-null and both arrays must be the same length. Otherwise an
		// error is logged and nothing is added. Empty arrays add nothing but still recompute the
		// size.
		if(ids!=null && titles!=null && listener!=null && ids.length==titles.length){
			for (int i = 0; i < ids.length; i++) {
				MenuItemView btn=new MenuItemView(getContext());
				btn.setId(ids[i]);
				btn.setDisplayText(getContext().getResources().getString(titles[i]));
				btn.setOnClickListener(listener);
				addItem(btn);
			}
			
			int itemWidth = dpToPx(MenuItemView.ITEM_WIDTH_DP);
			int itemheight = dpToPx(MenuItemView.ITEM_HEIGHT_DP);
			int deviderWidth = dpToPx(MenuItemView.DIVIDER_WIDTH_DP);
			int padding = getPaddingLeft() + getPaddingRight();
			// getChildCount includes buttons added earlier. Each button adds its width plus one
			// gap, and the last gap is removed, e.g. density 2, 3 buttons and no padding give (102
			// + 2) × 3 − 2 = 310.
			menuWidth = (itemWidth + deviderWidth) * getChildCount() + padding - deviderWidth;
			menuHeight = getPaddingTop() + getPaddingBottom() + itemheight;
		}else{
			Logger.error("Add menu items error! Arguments fault!");
		}
	}

	public int getMenuWidth(){
		return menuWidth;
	}
	
	public int getMenuHeight(){
		return menuHeight;
	}

	/**
	 * True when this popup's top on screen is at or above the selection's bottom edge, so
	 * selectionRect is compared in screen coordinates.
	 */
	private boolean isAboveSelectionBottom() {
		return   DensityUtils.getViewTopOnScreen(this) <= selectionRect.bottom;
	}
	
	/*** 设置选择点*/
	public void setSelectionPoint(Rect rt) {
		// Keeps the given Rect object itself, so later changes the caller makes to it are seen
		// here.
		selectionRect = rt;
	}

	/** 
	 * View 方法
	 * */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < getChildCount(); i++) {
			View child=getChildAt(i);
			// A spec of 0 is UNSPECIFIED. MenuItemView ignores specs and always measures to its
			// fixed size.
			child.measure(0,0);
		}
		setMeasuredDimension(menuWidth, menuHeight);
	}
	
	@Override
	protected void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {
		int offset=getPaddingLeft();
		int heightOffset=getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			// The cast requires every child to be a MenuItemView.
			MenuItemView child=(MenuItemView) getChildAt(i);
			child.layout(offset, heightOffset, offset + child.getMeasuredWidth(), heightOffset + child.getMeasuredHeight());
			// Advancing by width plus margin leaves the same gap that the menuWidth formula
			// counts.
			offset += child.getMeasuredWidth() + child.getMargin();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		bounds.set(0,0, getMeasuredWidth(), 0 + getMeasuredHeight());
        if(LeThemeManager.getInstance().isDarkTheme()){
        	paint.setColor(0xFA393B40);     	
        }else{
        	paint.setColor(0xFA4C4D52); 
        }
           
        canvas.drawRoundRect(bounds, dpToPx(CORNER_RADIUS_DP), dpToPx(CORNER_RADIUS_DP), paint);
		// Divider colour; the line width is then set to the gap width.
		paint.setColor(0x33EAEAEA);
		int x=getPaddingLeft();
		// Starts at 1, so a divider follows every item except the last. Each divider is as wide as
		// the gap and is inset DIVIDER_INSET_DP from the item's top and from the item's bottom.
		for (int i = 1; i < getChildCount(); i++) {
			MenuItemView child=(MenuItemView)getChildAt(i-1);
			x+=child.getMeasuredWidth()+child.getMargin();
			paint.setStrokeWidth(child.getMargin());
			// The line is centred in the gap, e.g. padding 0, width 102 and margin 2 give x = 104
			// and a line at 103, midway between 102 and 104.
			canvas.drawLine(x-child.getMargin()/2f, getPaddingTop()+dpToPx(DIVIDER_INSET_DP), x-child.getMargin()/2f, getPaddingTop()+child.getMeasuredHeight()-dpToPx(DIVIDER_INSET_DP), paint);
		}
	}	 	
	
	protected int dpToPx(float dpValue) {
	    final float scale = getResources().getDisplayMetrics().density;
	    return Math.round(dpValue * scale);
	}
}
