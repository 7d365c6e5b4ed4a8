package unnamed;

import android.content.Context;

/**
 * The slider under the search tabs: a GalleryIndicator whose height is set as the indicator's.
 */
public class TabIndicator extends GalleryIndicator {
    public TabIndicator(Context context) {
        super(context);
    }

    public void setIndicatorHeight(int height) {
        setSliderHeight(height);
    }
}
