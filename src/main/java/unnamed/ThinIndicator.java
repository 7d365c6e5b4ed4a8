/*
 * Marker type for thin ring indicators; it adds nothing to Indicator.
 */
package unnamed;

public interface ThinIndicator extends Indicator {

}
