/*
 * Indicator that can also be driven by a progress value.
 */
package unnamed;

public interface NeedleIndicator extends Indicator {

    void setProgress(float progress);

}
