/*
 * Static helpers for custom views: they scale pixel values by screen density, force a view to an
 * exact measured size, place it at a point using that measured size, and center text vertically
 * for a Paint. Call measureExactly before layoutAtPos, because layout reads the measured width and
 * height.
 */
package com.lenovo.webkit.utils;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;

public class MeUI {

    public static final int getDensityDimen(Context context, int dimenInPixel){
        // The scaled value is rounded to the nearest pixel, so density 2.75 × 10 = 27.5 gives 28.
        return Math.round(context.getResources().getDisplayMetrics().density * dimenInPixel);
    }

    public static final int getMeasureSize(int measuredSpec){
        return View.MeasureSpec.getSize(measuredSpec);
    }

    public static final void measureExactly(View view, int width, int height){
        if (view != null){
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        }
    }

    public static final void layoutAtPos(View view, int posX, int posY){
        if (view != null) {
            view.layout(posX, posY, posX + view.getMeasuredWidth(), posY + view.getMeasuredHeight());
        }
    }

    public static final int calcYWhenAlignCenter(int height, Paint paint) {
        if (paint == null) return 0;
        // The result is the baseline y that centers the font's top-to-bottom box: with height 100,
        // top -30 and bottom 10, it is (100 - 40) / 2 + 30 = 60.
        return (int) (((float) height - (paint.getFontMetrics().bottom - paint.getFontMetrics().top)) / 2 - paint.getFontMetrics().top);
    }

}
