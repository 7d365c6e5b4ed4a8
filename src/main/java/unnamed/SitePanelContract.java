/*
 * Declares the site panel view contract and an empty marker interface.
 */
package unnamed;

import android.view.View;

public class SitePanelContract {

    public interface SitePanelView {
        View getView();

        void setTransformRatio(float ratio);
    }

    public interface SitePanelMarker {
    }
}
