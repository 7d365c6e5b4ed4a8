/*
 * Speed text indicator that blurs only the number paint, with a radius-6 normal BlurMaskFilter;
 * the unit text paint stays sharp.
 */
package unnamed;

import android.content.Context;
import android.graphics.BlurMaskFilter;

public class BlurSpeedTextIndicator extends SpeedTextIndicator {

    public BlurSpeedTextIndicator(int color, Context context, int width, int textSize, String unit){
        super(color, context, width, textSize, unit);

        this.paint.setMaskFilter(new BlurMaskFilter(6, BlurMaskFilter.Blur.NORMAL));
    }

}
