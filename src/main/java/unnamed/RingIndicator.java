/*
 * Marker type for ring indicators; it adds nothing to Indicator.
 */
package unnamed;

public interface RingIndicator extends Indicator {

}
