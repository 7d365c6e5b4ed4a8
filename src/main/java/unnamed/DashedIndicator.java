/*
 * Marker type for dashed ring indicators; it adds nothing to Indicator.
 */
package unnamed;

public interface DashedIndicator extends Indicator {

}
