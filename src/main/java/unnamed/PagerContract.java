/*
 * Declares the pager view contract for margin, height, scroll progress and page selection, plus an
 * empty marker.
 */
package unnamed;

import android.view.View;

public class PagerContract {

    public interface PagerView {
        View getView();

        void setMarginTop(int top);

        void setHeight(int height);

        void onPageScrolled(float progress, int difference);

        void setWhichPage(int which);
    }

    public interface PagerMarker {
    }
}
