/*
 * Progress arc that puts a normal-style BlurMaskFilter of radius 45 on its inherited stroke paint,
 * which blurs the arc's edges when drawn.
 */
package unnamed;

import android.content.Context;
import android.graphics.BlurMaskFilter;

public class BlurProgressArcIndicator extends ProgressArcIndicator {

    public BlurProgressArcIndicator(int color, float maxValue, int inset, Context context){
        super(color, maxValue, inset, context);

        this.paint.setMaskFilter(new BlurMaskFilter(45, BlurMaskFilter.Blur.NORMAL));
    }

}
