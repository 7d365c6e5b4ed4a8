package unnamed;

import android.view.View;

/**
 * Callbacks of a full-screen feature view (LeControlCenter.showFullScreen) that also hears when
 * its transition ends or is cancelled.
 */
public class FullScreenContract {

    public static class TransitionCallback extends PageTransition.FeatureViewCallback {
        /** The full-screen transition of transitionView has ended. */
        public void onTransitionEnd(View transitionView) {
        }

        public void onTransitionCancel() {
        }
    }
}
