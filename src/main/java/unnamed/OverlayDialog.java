/*
 * Hosts a single content view as a dialog shown through the application's root view, and keeps a
 * static list of shown dialogs. show resets that list to hold only this dialog before asking the
 * root view to display it, and each dismiss, hide or cancel removes it again. The
 * dismissWithoutRemove variants leave the list as is, which lets dismissAll walk the list and
 * clear it afterwards. Measurement and layout simply wrap the first child at the origin.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;

import java.util.ArrayList;
import java.util.List;

public class OverlayDialog extends ViewGroup implements ThemeListener {

    private boolean mIsDimBackground = true;
    public static List<OverlayDialog> sDialogList;

    public OverlayDialog(Context context) {
        super(context);
    }

    public void setContentView(View v) {
        removeAllViews();
        addView(v);
    }

    public boolean isShowing() {
        // Reports whether the root view shows any dialog, not whether it is this one.
        RootView root = LeControlCenter.getInstance().getRootView();
        if (root == null) {
            return false;
        } else {
            return root.isDialogShowing();
        }
    }

    public void showWithAnim() {
        showWithAnim(R.style.LeDialogAnim);
    }

    /**
     * The style argument is not used, so this behaves the same as show.
     */
    public void showWithAnim(int style) {
        show();
    }

    public void show() {
        if (sDialogList == null) {
            sDialogList = new ArrayList<OverlayDialog>();
        }
        // Clearing first means at most this one dialog is tracked after show.
        sDialogList.clear();
        sDialogList.add(this);
        RootView root = LeControlCenter.getInstance().getRootView();
        if (root != null) {
            root.showDialogView(this, mIsDimBackground);

        }
        requestFocus();
    }

    public void dismissWithoutHideInput() {
        if (sDialogList != null) {
            sDialogList.remove(this);
        }
        RootView root = LeControlCenter.getInstance().getRootView();
        if (root != null) {
            root.hideDialogAnimated();
        }
    }

    public void dismiss() {
        if (sDialogList != null) {
            sDialogList.remove(this);
        }
        RootView root = LeControlCenter.getInstance().getRootView();
        if (root != null) {
            root.hideDialogAnimated();
        }
        // Unlike dismissWithoutHideInput, this also hides the soft input.
        LeControlCenter.getInstance().hideInput();
    }

    public void hide() {
        if (sDialogList != null) {
            sDialogList.remove(this);
        }
        RootView root = LeControlCenter.getInstance().getRootView();
        if (root != null) {
            // Hides without the animation used by dismiss.
            root.hideDialog();
        }
        LeControlCenter.getInstance().hideInput();
    }

    public void dismissWithoutRemove() {
        dismissWithoutRemove(true);
    }

    public void dismissWithoutRemove(boolean immediate) {
        RootView root = LeControlCenter.getInstance().getRootView();
        if (root != null) {
            // immediate set to true picks the animated hide, and false picks the plain one.
            if (immediate) {
                root.hideDialogAnimated();
            } else {
                root.hideDialog();
            }
        }
        LeControlCenter.getInstance().hideInput();
    }

    public void cancel() {
        dismiss();
    }

    public void setDimBackground(boolean dimBackground) {
        mIsDimBackground = dimBackground;
    }

    public static boolean hasDialog() {
        return sDialogList != null && sDialogList.size() > 0;
    }

    public static void dismissAll() {
        dismissAll(true);
    }

    public static void dismissAll(boolean immediate) {
        if (sDialogList != null) {
            for (OverlayDialog dialog : sDialogList) {
                dialog.dismissWithoutRemove(immediate);
            }
            // Clearing after the loop, rather than removing inside it, avoids a
            // ConcurrentModificationException from changing the list during iteration.
            sDialogList.clear();
        }
    }

    public static void recycle() {
        if (sDialogList != null) {
            sDialogList.clear();
            // The next show undoes the null by creating a new list.
            sDialogList = null;
            Logger.info("cw dialog all release");
        }
    }

    @Override
    public void onThemeChanged() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = getChildAt(0);

        if (child != null) {
            // The child gets the parent's specs unchanged and the dialog adopts its size. With no
            // child the size is 0 by 0.
            child.measure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(child.getMeasuredWidth(),
                    child.getMeasuredHeight());
        } else {
            setMeasuredDimension(0, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getChildAt(0);
        if (child != null) {
            ViewUtils.layout(child, 0, 0);
        }
    }
}
