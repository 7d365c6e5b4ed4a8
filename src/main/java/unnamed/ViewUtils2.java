/*
 * Static helpers shared by the intro views. They cover dp-to-pixel conversion, measuring a child
 * to an exact size and laying it out at its measured size, and computing positions that centre a
 * text string in a box.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class ViewUtils2 {
	public static int dpToPx(Context context, int dp) {
        return (int)(context.getResources().getDisplayMetrics().density*dp);
    }
	
	public static void layoutAt(View child,int x,int y){
		child.layout(x, y, child.getMeasuredWidth()+x, child.getMeasuredHeight()+y);
	}
	
	/**
	 * Despite the parameter names, the values are plain pixel sizes. They are wrapped here as
	 * EXACTLY specs, which forces the child to that size.
	 */
	public static void measureExactly(View child,int widthMeasureSpec,int heightMeasureSpec){
		child.measure(View.MeasureSpec.makeMeasureSpec(widthMeasureSpec, View.MeasureSpec.EXACTLY)
				, View.MeasureSpec.makeMeasureSpec(heightMeasureSpec, View.MeasureSpec.EXACTLY));
	}
	
	/**
	 * Returns 0 when the paint is null.
	 */
	public static int centerTextX(int w,Paint paint,String msg){
		if(paint==null) return 0;
		float dis = paint.measureText(msg);
		return (int)((w-dis)/2);
	}
	
	public static int centerTextY(int h,Paint paint){
		if(paint==null) return 0;
		float dis = paint.getFontMetrics().bottom-paint.getFontMetrics().top;
		// Centres the font box and then shifts by -top to reach the baseline. For example, with h
		// 100, top -30 and bottom 10, the box height is 40, (100 - 40) / 2 = 30, and the baseline
		// is 30 + 30 = 60.
		return (int)((h-dis)/2-paint.getFontMetrics().top);
	}
	
	public static void drawCenteredText(Canvas canvas, Paint paint,String msg,
			int w, int h){
		// A null message draws nothing.
		if(msg!=null){
			float x = centerTextX(w,paint,msg);
			float y = centerTextY(h,paint);
			canvas.drawText(msg, x, y, paint);
		}
	}
}
