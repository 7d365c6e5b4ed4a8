package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The base of the dialog contents: a title (drawn by the subclass), a message (titleView and
 * messageView are the same view, as subclasses name it either way) and up to two buttons in a row at
 * the bottom. The sizes it works out in onMeasure (width, header and footer heights) are left in
 * fields for the subclasses.
 */
public class DialogBase extends ViewGroup implements ThemeListener {

    private static final int MAX_WIDTH_DP = 320;
    private static final int SIDE_MARGIN_DP = 20;
    private static final int TITLE_HEIGHT_DP = 72;
    private static final int BUTTON_HEIGHT_DP = 52;

    protected TextView titleView;
    private String title;
    protected TextView messageView;
    protected int dialogWidth;
    protected int frameWidth;
    protected int measuredWidth;
    protected int headerHeight;
    protected int footerHeight;
    protected int titleHeight;
    protected int buttonHeight;
    protected int halfWidth;
    protected int contentPadding;
    /** Where the content starts, under the title. */
    protected int contentTop;
    protected int topOffset;
    /** The height of the button bar. */
    protected int bottomHeight;
    /** The dialog's width. */
    protected int contentWidth;
    protected boolean hasOkButton;
    protected boolean hasCancelButton;
    private View okView;
    private View cancelView;

    public DialogBase(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        dialogWidth = Math.min(screenWidth - (int) (2 * SIDE_MARGIN_DP * density), (int) (MAX_WIDTH_DP * density));
        titleHeight = (int) (TITLE_HEIGHT_DP * density);
        buttonHeight = (int) (BUTTON_HEIGHT_DP * density);
        messageView = new TextView(context);
        addView(messageView);
        titleView = messageView;
    }

    public void setTitle(int resId) {
        setTitle(getContext().getString(resId));
    }

    public void setTitle(String title) {
        this.title = title;
        invalidate();
    }

    public String getTitle() {
        return title == null || title.length() == 0 ? null : title;
    }

    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(message == null ? GONE : VISIBLE);
        requestLayout();
    }

    public void setMessage(int resId) {
        setMessage(getContext().getString(resId));
    }

    public TextView getMessageView() {
        return messageView;
    }

    public String getMessage() {
        return messageView.getText().toString();
    }

    public void setOkButton(View button) {
        if (okView != null) {
            removeView(okView);
        }
        okView = button;
        addView(button);
    }

    public void setCancelButton(View button) {
        if (cancelView != null) {
            removeView(cancelView);
        }
        cancelView = button;
        addView(button);
    }

    public View getOkButton() {
        return okView;
    }

    public View getCancelButton() {
        return cancelView;
    }

    public void setHasOkButton(boolean has) {
        hasOkButton = has;
        if (okView != null) {
            okView.setVisibility(has ? VISIBLE : GONE);
        }
        requestLayout();
    }

    public void setHasCancelButton(boolean has) {
        hasCancelButton = has;
        if (cancelView != null) {
            cancelView.setVisibility(has ? VISIBLE : GONE);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuredWidth = dialogWidth;
        frameWidth = dialogWidth;
        headerHeight = titleHeight;
        footerHeight = (hasOkButton || hasCancelButton) ? buttonHeight : 0;
        contentTop = headerHeight;
        topOffset = headerHeight;
        bottomHeight = footerHeight;
        contentWidth = dialogWidth;
        int messageHeight = 0;
        if (hasOwnMessage()) {
            messageView.measure(MeasureSpec.makeMeasureSpec(dialogWidth - 2 * contentPadding, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            messageHeight = messageView.getMeasuredHeight();
        }
        int buttonCount = (showsButton(okView, hasOkButton) ? 1 : 0) + (showsButton(cancelView, hasCancelButton) ? 1 : 0);
        int buttonWidth = dialogWidth / Math.max(1, buttonCount);
        if (showsButton(cancelView, hasCancelButton)) {
            cancelView.measure(MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY));
        }
        if (showsButton(okView, hasOkButton)) {
            okView.measure(MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(measuredWidth, headerHeight + messageHeight + footerHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (hasOwnMessage()) {
            messageView.layout(contentPadding, headerHeight, contentPadding + messageView.getMeasuredWidth(),
                    headerHeight + messageView.getMeasuredHeight());
        }
        int x = 0;
        int bottom = b - t;
        if (showsButton(cancelView, hasCancelButton)) {
            cancelView.layout(x, bottom - footerHeight, x + cancelView.getMeasuredWidth(), bottom);
            x += cancelView.getMeasuredWidth();
        }
        if (showsButton(okView, hasOkButton)) {
            okView.layout(x, bottom - footerHeight, x + okView.getMeasuredWidth(), bottom);
        }
    }

    /** A button to place in the footer: marked as present, set, and still a child of this view. */
    private boolean showsButton(View button, boolean has) {
        return has && button != null && button.getParent() == this;
    }

    /** A message to place here: set, and not moved by a subclass into a container of its own. */
    private boolean hasOwnMessage() {
        return messageView.getParent() == this && messageView.getVisibility() != GONE && messageView.length() > 0;
    }

    @Override
    public void onThemeChanged() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ThemeListener) {
                ((ThemeListener) getChildAt(i)).onThemeChanged();
            }
        }
        invalidate();
    }
}
