package unnamed;

import android.content.Context;
import android.view.ViewGroup;

/**
 * The content of a popup. It measures itself before it is placed, and asks the container that
 * shows it to dismiss it.
 */
public abstract class PopupContentView extends ViewGroup implements ThemeListener {

    public interface DismissCallback {
        void requestDismiss();
    }

    DismissCallback dismissCallback;

    public PopupContentView(Context context) {
        super(context);
    }

    public int getContentWidth() {
        measureUnbounded();
        return getMeasuredWidth();
    }

    public int getContentHeight() {
        measureUnbounded();
        return getMeasuredHeight();
    }

    private void measureUnbounded() {
        int width = getResources().getDisplayMetrics().widthPixels;
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    public void dismiss() {
        if (dismissCallback != null) {
            dismissCallback.requestDismiss();
        }
    }
}
