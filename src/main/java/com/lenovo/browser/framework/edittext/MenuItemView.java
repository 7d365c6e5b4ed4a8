/*
 * A fixed-size menu button that draws its label centred and, while pressed, a rounded fill behind
 * the label. Colours come from the current theme on every draw. getMargin gives the 1dp gap that
 * PopupMenuView uses both to lay buttons out and to draw dividers.
 */
package com.lenovo.browser.framework.edittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.theme.LeThemeManager;

import unnamed.DensityUtils;
import unnamed.ThemedView;

public class MenuItemView extends ThemedView {

	
	/**
	 * Starts empty until setDisplayText is called.
	 */
	protected String displayText = "";
	private static final int TEXT_SIZE_DP = 13;
	private final RectF bounds = new RectF();
	protected Paint textPaint = new Paint();
	public static final int ITEM_WIDTH_DP = 51;
	public static final int ITEM_HEIGHT_DP = 32;
	public static final int DIVIDER_WIDTH_DP = 1;
	public static final int MENU_PRESSED_ALPHA_DP = 4;
	
	
	public static final int CORNER_RADIUS_DP = 2;
	private Paint backgroundPaint;
	
	public MenuItemView(Context context) {
		super(context);
		textPaint.setAntiAlias(true);
        textPaint.setTextSize(DensityUtils.dipToPx(getContext(),TEXT_SIZE_DP));
        backgroundPaint=new Paint();
	}

	/**
	 * Nothing is invalidated here, so the new text shows on the next draw.
	 */
	public void setDisplayText(String text){
		this.displayText = text;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
        // The pressed state is set by the framework during a touch on a clickable view. The fill
        // is drawn before the text so that it stays underneath.
        if (isPressed()) {
        	bounds.set(0, 0, getMeasuredWidth(), 0 + getMeasuredHeight());
			dpToPx(MENU_PRESSED_ALPHA_DP);
            if(LeThemeManager.getInstance().isDarkTheme()){
            	backgroundPaint.setColor(0xFF323439);        	
            }else{
            	backgroundPaint.setColor(0x19000000);	
            }
    			

			
			backgroundPaint.setStyle(Paint.Style.FILL);
			backgroundPaint.setAntiAlias(true);
			
			canvas.drawRoundRect(bounds, dpToPx(CORNER_RADIUS_DP),
							dpToPx(CORNER_RADIUS_DP), backgroundPaint);			
		}

     // The text colour is chosen on every draw, so a theme switch shows at the next redraw.
     if(LeThemeManager.getInstance().isDarkTheme()){
    	 textPaint.setColor(0x66FFFFFF);        	
     }else{
    	 textPaint.setColor(0xFFFFFFFF);
     }
	
        TextMeasureUtils.drawCenteredText(canvas, textPaint, displayText);		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure specs are ignored and the size is always the fixed dp values, e.g. density 2
		// gives 102×64 px.
		setMeasuredDimension(dpToPx(ITEM_WIDTH_DP), dpToPx(ITEM_HEIGHT_DP));
	}
	
	/**
	 * One divider width in pixels, rounded, e.g. density 1.5 gives Math.round(1.5) = 2.
	 */
	public int getMargin() {
		return Math.round(DIVIDER_WIDTH_DP * getResources().getDisplayMetrics().density);
	}
	
	private int dpToPx(float dpValue){
	    final float scale = getResources().getDisplayMetrics().density;
	    return Math.round(dpValue * scale);
	}
}
