/*
 * Declares the news panel view contract and an empty marker interface.
 */
package unnamed;

import android.view.View;

public class NewsPanelContract {

    public interface NewsPanelView {
        View getView();

        void setTransformRatio(float ratio);

        void setHeight(int height);
    }

    public interface NewsPanelMarker {
    }
}
