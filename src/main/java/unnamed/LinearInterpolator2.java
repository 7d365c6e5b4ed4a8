/*
 * Identity timing curve: the animation progress equals the elapsed fraction unchanged.
 */
package unnamed;

import android.view.animation.Interpolator;

public class LinearInterpolator2 implements Interpolator {
	@Override
	public float getInterpolation(float input) {
		return input;
	}
}
