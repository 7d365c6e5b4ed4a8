/*
 * Abstract header layout whose subclasses report an intrinsic content height and a current visible
 * height. Callers can set the visible height and switch it among three states, normal, loading and
 * error.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.IntRange;
import android.widget.FrameLayout;

public abstract class PullHeaderLayout extends FrameLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_ERROR = 2;

    public PullHeaderLayout(Context context) {
        super(context);
    }

    /**
     * 内容的真实高度
     */
    public abstract int getIntrinsicHeight();

    /**
     * 当前header的高度
     */
    public abstract int getVisibleHeight();

    /**
     * The annotation limits the state to the constants 0 to 2 declared above.
     */
    public abstract void setState(@IntRange(from = STATE_NORMAL, to = STATE_ERROR) int state);

    /**
     * 设置header的高度
     */
    public abstract void setVisibleHeight(int height);
}
