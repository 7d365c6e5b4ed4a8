/*
 * Pointer needle that puts a normal-style BlurMaskFilter of radius 25 on its inherited paint,
 * which softens the drawn line's edges.
 */
package unnamed;

import android.content.Context;
import android.graphics.BlurMaskFilter;

public class BlurPointerIndicator extends PointerIndicator {

    public BlurPointerIndicator(int color, float maxValue, Context context){
        super(color, maxValue, context);

        this.paint.setMaskFilter(new BlurMaskFilter(25, BlurMaskFilter.Blur.NORMAL));
    }

}
