/*
 * A full-screen overlay whose first child sits at the bottom and slides out when the overlay is
 * dismissed. show makes this dialog the only entry in the shared sDialogList and hands it to the
 * root view. A tap on the overlay itself dismisses it: the overlay fades and the child moves down
 * by its own height over 200 ms, and then the root hides the dialog. The showing and dismissing
 * flags keep taps from starting a second dismissal.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.theme.LeTheme;

import java.util.ArrayList;

/**
 * 带滑出隐藏的对话框
 *
 */
public class SlideDialog extends OverlayDialog implements View.OnClickListener {

    /**
     * Set while the slide-out runs so that repeated taps cannot start it again.
     */
    private boolean dismissing = false;
    private boolean showing = false;

    public SlideDialog(Context context) {
        super(context);
        setOnClickListener(this);
        applyTheme();
    }

    private void applyTheme() {
        setBackgroundColor(LeTheme.getColor("SlideDialog_BackgroundColor"));
    }

    @Override
    public void showWithAnim() {
        // There is no separate entry animation; this does the same as show.
        show();
    }

    @Override
    public void show() {
        if (sDialogList == null) {
            sDialogList = new ArrayList<>();
        }

        showing = true;

        // Clearing first leaves this dialog as the only entry, whatever was listed before.
        sDialogList.clear();
        sDialogList.add(this);

        RootView root = LeControlCenter.getInstance().getRootView();
        if (root != null) {
            root.showDialogView(this, false);
        }

        requestFocus();
    }

    @Override
    public void dismiss() {
        showing = false;
        // Input is hidden after the slide-out starts; calling dismissWithoutHideInput alone leaves
        // it up.
        dismissWithoutHideInput();
        LeControlCenter.getInstance().hideInput();
    }

    @Override
    public void dismissWithoutHideInput() {
        if (sDialogList != null) {
            sDialogList.remove(this);
        }

        // Only the first child is animated and placed; with no child the dialog leaves the list,
        // but the root is not asked to hide it.
        View owner = this.getChildAt(0);
        if (owner != null) {
            dismissing = true;

            AlphaAnimation alpha = new AlphaAnimation(1, 0);
            alpha.setDuration(200);
            this.startAnimation(alpha);

            TranslateAnimation anim = new TranslateAnimation(0, 0, 0,
                    owner.getMeasuredHeight());
            anim.setDuration(200);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    RootView root = LeControlCenter.getInstance()
                            .getRootView();
                    if (root != null) {
                        // The root drops the dialog only once the child's slide-out has ended.
                        root.hideDialog();
                    }
                    dismissing = false;
                }

            });
            owner.startAnimation(anim);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on the overlay is the only click handled here, and only while the dialog is shown
        // and not already dismissing.
        if (!dismissing && showing && v instanceof SlideDialog) {
            dismiss();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        View owner = this.getChildAt(0);

        if (owner != null) {
            owner.measure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(measuredWidth, measuredHeight);
        } else {
            setMeasuredDimension(0, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        View owner = this.getChildAt(0);
        if (owner != null) {
            // Anchors the child to the bottom: a 1000 px overlay with a 400 px child puts the
            // child's top at 600.
            DensityUtils.layoutChild(owner, 0, getMeasuredHeight()
                    - owner.getMeasuredHeight());
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyTheme();
    }
}
