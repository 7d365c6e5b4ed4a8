/*
 * Estimates how far and for how long a fling travels from its start velocity, using the platform
 * scroll friction and a coefficient scaled by screen density. Both public methods build on the
 * same logarithmic velocity term and differ only in the exponent applied to it.
 */
package unnamed;

import android.content.Context;
import android.view.ViewConfiguration;

public class FlingCurve {
    private static float decelerationRate = (float) (Math.log(0.78) / Math.log(0.9));
    private static final float INFLEXION = 0.35f;

    private float friction;
    private float physicalCoefficient;

    public FlingCurve(Context context) {
        friction = ViewConfiguration.getScrollFriction();
        final float ppi = context.getResources().getDisplayMetrics().density * 160.0f;
        physicalCoefficient = ppi
                * 386.0878f            // earth gravity in inches/s^2
                * 0.84f;
    }

    public double getDistance(int velocity) {
        final double l = logVelocityTerm(velocity);
        final double decelMinusOne = decelerationRate - 1.0;
        return friction * physicalCoefficient * Math.exp((decelerationRate / decelMinusOne) * l);
    }

    /**
     * The sign of the velocity is dropped. At 0 the log is negative infinity, and since
     * decelerationRate is above 1 (about 2.36), both getDistance and getDuration then return 0.
     */
    private double logVelocityTerm(int velocity) {
        return Math.log((INFLEXION * Math.abs(velocity)) / (friction * physicalCoefficient));
    }

    public int getDuration(int velocity) {
        final double l = logVelocityTerm(velocity);
        final double decelMinusOne = decelerationRate - 1.0;
        return (int) (1000.0 * Math.exp(l / decelMinusOne));
    }

}
