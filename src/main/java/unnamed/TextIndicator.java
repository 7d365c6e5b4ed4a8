/*
 * Indicator that displays a numeric value set through setValue.
 */
package unnamed;

public interface TextIndicator extends Indicator {

    void setValue(float value);

}
