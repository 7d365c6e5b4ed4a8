/*
 * Draws the back-swipe tab, a 2r-square shape built from a black rectangle on the left half and a
 * half-disc on the right, with a white-tinted arrow centred in it. r is 24 dp. setAlpha only
 * stores alpha for draw, and color filters are ignored.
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

public class GestureBackDrawable extends Drawable {

	private static final int RADIUS_DP = 24;
	private int alpha;
    private Context context;
    private RectF bounds;
	private Paint paint;
	private Drawable arrowDrawable;
	private int radius;

	public GestureBackDrawable(Context context) {
		this.context = context;
		
		arrowDrawable = context.getResources().getDrawable(R.drawable.gesture_back);
		// Tints the arrow white whatever its resource colour.
		arrowDrawable.setColorFilter(ColorFilterUtils.createColorFilter(0xFFFFFFFF));

		bounds = new RectF();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFF000000);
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
		// Left half of the square, r wide and 2r tall. It is drawn with whatever alpha the paint
		// kept from the previous draw.
		bounds.set(left, top, left + radius, top + radius * 2);
		canvas.drawRect(bounds, paint);
		bounds.set(left, top, left + radius * 2, top + radius * 2);
		// Halves the stored alpha, so 255 gives 127. The arc from -90° sweeping 180° with its
		// centre included fills the right half, which rounds the tab on the right.
		paint.setAlpha(alpha / 2);
		canvas.drawArc(bounds, -90, 180, true, paint);
		
		// Centres the arrow. For example, r = 48 px and an arrow 40 px wide gives left + (96 - 40)
		// / 2 = left + 28.
		int arrowLeft = getBounds().left + (radius * 2 -arrowDrawable.getIntrinsicWidth()) / 2;
		int arrowTop = getBounds().top + (radius * 2 -arrowDrawable.getIntrinsicHeight()) / 2;
		arrowDrawable.setAlpha(alpha);
		ViewUtils.drawDrawable(canvas, arrowDrawable, arrowLeft, arrowTop);
	}

}
