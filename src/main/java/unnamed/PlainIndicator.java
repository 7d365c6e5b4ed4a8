/*
 * Marker type for plain ring indicators; it adds nothing to Indicator.
 */
package unnamed;

public interface PlainIndicator extends Indicator {

}
