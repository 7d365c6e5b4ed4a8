package unnamed;

import android.view.animation.DecelerateInterpolator;

/**
 * A curve that starts fast and slows down to its end.
 */
public class DecelerateCurve extends DecelerateInterpolator {
}
