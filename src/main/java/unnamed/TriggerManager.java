package unnamed;

import android.view.View;

/**
 * Holds the views that lie below the feature layer, which are hidden while a feature covers them
 * and shown again before it leaves.
 */
public class TriggerManager {

    public static class TriggerHandler {
        private final View[] belowViews;
        private View target;

        public TriggerHandler(View... belowViews) {
            this.belowViews = belowViews;
        }

        public TriggerHandler withTarget(View target) {
            this.target = target;
            return this;
        }

        public View getTarget() {
            return target;
        }

        /**
         * The reason only names the caller, for the log.
         */
        public void setBelowVisibility(int visibility, String reason) {
            if (target != null) {
                target.setVisibility(visibility);
            }
        }

        public void setBelowAlpha(float alpha) {
            for (View v : belowViews) {
                if (v != null) {
                    v.setAlpha(alpha);
                }
            }
        }
    }
}
