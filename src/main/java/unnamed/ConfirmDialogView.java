/*
 * A FrameDialog subclass that shows only the inherited message view, in a fixed 80dp block above
 * the inherited bottom area. It pads the message horizontally from the theme and applies that
 * padding again after every theme change.
 */
package unnamed;

import android.content.Context;

import com.lenovo.browser.theme.ThemeTextSizes;

public class ConfirmDialogView extends FrameDialog {

    private static final int CONTENT_HEIGHT = 80;

    public ConfirmDialogView(Context context) {
        super(context);
        initDimens();
    }

    private void initDimens() {
        int defaultPadding = ThemeTextSizes.getPadding(5);
        messageView.setPadding(defaultPadding, 0, defaultPadding, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is the fixed 80dp block plus bottomHeight, while the width stays as
        // super.onMeasure set it. The message view is then measured to that full width and the
        // block height.
        int contentHeight = ViewUtils.dp2px(getContext(), CONTENT_HEIGHT);
        int viewHeight = bottomHeight + contentHeight;
        setMeasuredDimension(getMeasuredWidth(), viewHeight);
        ViewUtils.measureView(messageView, getMeasuredWidth(), contentHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The message view sits at the top-left corner, filling the block measured above.
        ViewUtils.layoutView(messageView, 0, 0);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // The padding value comes from ThemeTextSizes, so it is recomputed after each theme
        // change.
        initDimens();
    }
}
