/*
 * Draws the forward-swipe tab, the mirror of the back tab: a rectangle on the right half and a
 * half-disc on the left, with a white-tinted arrow centred in a 2r square. r is 24 dp. Alpha comes
 * from setAlpha, and color filters are ignored.
 */
package com.lenovo.browser.window;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.lenovo.browser.R;
import com.lenovo.browser.core.utils.ColorFilterUtils;

import unnamed.ViewUtils;

public class GestureForwardDrawable extends Drawable {

	private static final int RADIUS_DP = 24;
	private int alpha;
    private Context context;
    private RectF bounds;
	private Paint paint;
	private Drawable arrowDrawable;
	private int radius;

	public GestureForwardDrawable(Context context) {
		this.context = context;
		arrowDrawable = context.getResources().getDrawable(R.drawable.gesture_forward);
		arrowDrawable.setColorFilter(ColorFilterUtils.createColorFilter(0xFFFFFFFF));

		bounds = new RectF();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		// The colour carries half alpha, but paint.setAlpha in draw replaces that alpha component
		// after the first rectangle.
		paint.setColor(0x80000000);
		radius = ViewUtils.dpToPx(this.context, RADIUS_DP);
	}
	
	@Override
	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	@Override
	public int getIntrinsicHeight() {
		return radius * 2;
	}

	@Override
	public int getIntrinsicWidth() {
		return radius * 2;
	}

	@Override
	public void draw(Canvas canvas) {
		int left = getBounds().left;
		int top = getBounds().top;
		// Right half of the square, from left + r to left + 2r, 2r tall.
		bounds.set(left + radius, top, left + radius * 2, top + radius * 2);
		canvas.drawRect(bounds, paint);
		bounds.set(left, top, left + radius * 2, top + radius * 2);
		// Starting at 90° and sweeping 180° covers the left half, which rounds the tab on the
		// left. Alpha 200 gives paint alpha 100.
		paint.setAlpha(alpha / 2);
		canvas.drawArc(bounds, 90, 180, true, paint);
		
		// Same centring as the back tab. For a 96 px square and a 32 px arrow, the arrow sits 32
		// px in from each side.
		int arrowLeft = getBounds().left + (radius * 2 -arrowDrawable.getIntrinsicWidth()) / 2;
		int arrowTop = getBounds().top + (radius * 2 -arrowDrawable.getIntrinsicHeight()) / 2;
		arrowDrawable.setAlpha(alpha);
		ViewUtils.drawDrawable(canvas, arrowDrawable, arrowLeft, arrowTop);
	}

}
