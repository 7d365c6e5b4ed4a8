package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The bar over the soft keyboard. It holds a stack of assist views of which only the top one is
 * visible; a view that implements Listener is told when the bar shows, hides or is refreshed.
 */
public class AssistContainer extends FrameLayout {

    public interface Listener {
        void onShow();

        void onHide();

        void onUpdate();
    }

    public AssistContainer(Context context) {
        super(context);
    }

    private Listener topListener() {
        View top = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
        return top instanceof Listener ? (Listener) top : null;
    }

    /** There is an assist view to show. */
    public boolean shouldShow() {
        return getChildCount() > 0;
    }

    public void onShown() {
        Listener listener = topListener();
        if (listener != null) {
            listener.onShow();
        }
    }

    public void onHidden() {
        Listener listener = topListener();
        if (listener != null) {
            listener.onHide();
        }
    }

    /** Tells the top assist view that what it shows may have changed. */
    public void refresh() {
        Listener listener = topListener();
        if (listener != null) {
            listener.onUpdate();
        }
    }
}
