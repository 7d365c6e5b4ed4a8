package unnamed;

import android.content.Context;
import android.view.ViewGroup;

/**
 * A full-screen panel of the main overlay, sized by the content area it covers and redrawn on a
 * theme change.
 */
public abstract class ContentView extends ViewGroup implements ThemeListener {

    public ContentView(Context context) {
        super(context);
    }

    public abstract int getContentWidth();

    public abstract int getContentHeight();

    @Override
    public void onThemeChanged() {
    }
}
