/*
 * Reshapes linear animation progress as (f-1)^5 + 1, moving fast at first and easing into the end.
 */
package unnamed;

import android.view.animation.Interpolator;

public class EaseOutQuartInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float f) {
		f-=1.0f;
		return f*(f*f*f*f)+1;
	}

}
