/*
 * Moves the dialog's message view into a MessageContainer header and lists labeled check boxes
 * beneath it. onMeasure measures the message at full width with no height limit, caps the header
 * at 206dp, and adds the capped header, a 22dp gap, bottomHeight and one row per box to
 * contentTop. onLayout places the header 2dp above contentTop and stacks the boxes directly under
 * it with no spacing between rows.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MessageCheckBoxListView extends FrameDialog {

    private static final int MAX_HEADER_HEIGHT = 206;
    private static final int HEADER_TOP_PADDING = 20;
    private static final int HEADER_BOTTOM_PADDING = 7;
    private static final int ITEM_HEIGHT = 25;
    private static final int LIST_TOP_MARGIN = 22;
    private static final int ITEM_LEFT_MARGIN = 21;

    private MessageContainer messageContainer;
    private List<LabeledCheckBox> checkBoxes = new ArrayList<LabeledCheckBox>();

    private int bottomPadding, horizontalPadding;

    public MessageCheckBoxListView(Context context) {
        super(context);

        // messageView is detached from this dialog first because a view can have only one parent,
        // and the container adds it as a child next.
        removeView(messageView);
        messageContainer = new MessageContainer(getContext());
        messageContainer.addView(messageView);
        addView(messageContainer);

        // The horizontal padding uses the 20dp HEADER_TOP_PADDING value on both sides, and the
        // bottom padding uses 7dp.
        horizontalPadding = ViewUtils.dp2px(getContext(), HEADER_TOP_PADDING);
        bottomPadding = ViewUtils.dp2px(getContext(), HEADER_BOTTOM_PADDING);
        messageView.setPadding(horizontalPadding, 0, horizontalPadding, bottomPadding);
    }

    public void addCheckBox(String text, boolean checked,
                            LabeledCheckBox.OnCheckedChangeListener listener) {
        LabeledCheckBox checkBox = new LabeledCheckBox(getContext());
        checkBox.setText(text);
        checkBox.setChecked(checked);
        checkBox.setCheckBoxListener(listener);
        addView(checkBox);
        checkBoxes.add(checkBox);
    }

    public void setTextColor(int color) {
        if (checkBoxes == null) {
            return;
        }
        int count = checkBoxes.size();
        for (int i = 0; i < count; i++) {
            checkBoxes.get(i).setTextColor(color);
        }
    }

    @Override
    public void setMessage(String msg) {
        messageView.setText(msg);
    }

    /**
     * For an index outside 0..size-1 this returns null instead of throwing.
     */
    public LabeledCheckBox getCheckBox(int index) {
        if (index < 0 || index >= checkBoxes.size()) {
            return null;
        }
        return checkBoxes.get(index);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Measuring with an UNSPECIFIED height lets the message report the full height of its text
        // before the cap is applied.
        messageView.measure(
                MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        );

        // The header height is the smaller of 206dp and the text height. For example, text that
        // needs 300dp gives the container 206dp.
        int containerHeight = Math.min(
                ViewUtils.dp2px(getContext(), MAX_HEADER_HEIGHT),
                messageView.getMeasuredHeight()
        );

        ViewUtils.measureView(messageContainer, getMeasuredWidth(), containerHeight);

        // For example, with contentTop 40, a 100px header, a 22px gap and bottomHeight 50, listTop
        // is 212 pixels.
        int listTop = contentTop + containerHeight + ViewUtils.dp2px(getContext(), LIST_TOP_MARGIN) + bottomHeight;
        int childHeight = ViewUtils.dp2px(getContext(), ITEM_HEIGHT);
        for (LabeledCheckBox checkBox : checkBoxes) {
            ViewUtils.measureView(checkBox, contentWidth, childHeight);
        }

        // Each box adds exactly one ITEM_HEIGHT row with no spacing, so in the example above 3
        // rows of 25 pixels give 287.
        int listHeight = listTop + checkBoxes.size() * childHeight;
        setMeasuredDimension(getMeasuredWidth(), listHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The header is shifted 2dp above contentTop.
        int headerTop = contentTop - ViewUtils.dp2px(getContext(), 2);
        ViewUtils.layoutView(messageContainer, 0, headerTop);

        int childHeight = ViewUtils.dp2px(getContext(), ITEM_HEIGHT);
        // The first box starts at the container's bottom edge, with no LIST_TOP_MARGIN gap added
        // here.
        int checkboxTop = headerTop + messageContainer.getMeasuredHeight();
        int childLeft = ViewUtils.dp2px(getContext(), ITEM_LEFT_MARGIN);

        for (LabeledCheckBox checkBox : checkBoxes) {
            ViewUtils.layoutView(checkBox, childLeft, checkboxTop);
            checkboxTop += childHeight;
        }
    }
}
