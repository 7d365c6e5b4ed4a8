/*
 * Abstract layout that subclasses implement to show a loading view or the content, and to switch
 * among normal, loading and error states.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.IntRange;
import android.widget.FrameLayout;

public abstract class StateFrameLayout extends FrameLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_ERROR = 2;

    public StateFrameLayout(Context context) {
        super(context);
    }

    public abstract void showLoading();

    public abstract void showContent();

    /**
     * The annotation limits the state to the constants 0 to 2 declared above.
     */
    public abstract void setState(@IntRange(from = STATE_NORMAL, to = STATE_ERROR) int state);
}
