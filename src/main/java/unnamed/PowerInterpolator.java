/*
 * Shapes animation progress with a power curve. Below 0.5 the input is raised to the exponent, and
 * from 0.5 on it is raised to the exponent's reciprocal. An exponent under 1 is raised to 1, which
 * gives linear motion.
 */
package unnamed;

import android.view.animation.Interpolator;

public class PowerInterpolator implements Interpolator {
	private float exponent;

	public PowerInterpolator(float exponent) {
		this.exponent = exponent;
		if (this.exponent < 1.0f) {
			this.exponent = 1.0f;
		}
	}

	@Override
	public float getInterpolation(float input) {
		return (input < 0.5) ? (float) Math.pow(input, exponent)
				: (float) Math.pow(input, 1 / exponent);
	}
}
