/*
 * A FrameDialog subclass that stacks labeled check boxes in a column inside the dialog's content
 * area. addCheckBox creates each box, adds it as a child view and records it in a list. onMeasure
 * takes the dialog height from the length of that list plus the inherited contentTop and
 * bottomHeight, and onLayout places the boxes one row at a time from just above contentTop. The
 * measured height counts only the boxes added before the measure pass.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class CheckBoxListView extends FrameDialog {

    /**
     * These sizes are in dp; the constructor converts each one to pixels once, with dp2px.
     */
    private static final int DEFAULT_ITEM_HEIGHT = 24;
    private static final int DEFAULT_TOP_MARGIN = 20;
    private static final int DEFAULT_ITEM_SPACING = 16;

    private List<LabeledCheckBox> checkBoxes = new ArrayList<LabeledCheckBox>();
    private int itemHeight, itemSpacing, topMargin;

    public CheckBoxListView(Context context) {
        super(context);

        itemHeight = ViewUtils.dp2px(getContext(), DEFAULT_ITEM_HEIGHT);
        itemSpacing = ViewUtils.dp2px(getContext(), DEFAULT_ITEM_SPACING);
        topMargin = ViewUtils.dp2px(getContext(), DEFAULT_TOP_MARGIN);
    }

    public void addCheckBox(String text, boolean checked,
                            LabeledCheckBox.OnCheckedChangeListener listener) {
        LabeledCheckBox checkBox = new LabeledCheckBox(getContext());
        checkBox.setText(text);
        checkBox.setChecked(checked);
        checkBox.setCheckBoxListener(listener);
        addView(checkBox);
        // The list keeps insertion order, which is both the index that getCheckBox and
        // findCheckBox use and the top-to-bottom order in onLayout.
        checkBoxes.add(checkBox);
    }

    /**
     * This method does no range check, so an index outside 0..size-1 makes the list throw
     * IndexOutOfBoundsException.
     */
    public LabeledCheckBox getCheckBox(int index) {
        return checkBoxes.get(index);
    }

    /**
     * For an index outside 0..size-1, such as -1 or size, this returns null instead of throwing.
     */
    public LabeledCheckBox findCheckBox(int index) {
        if (index < 0 || index >= checkBoxes.size()) {
            return null;
        }
        return checkBoxes.get(index);
    }

    public void setTextColor(int color) {
        int count = checkBoxes.size();
        for (int i = 0; i < count; i++) {
            checkBoxes.get(i).setTextColor(color);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Rows are separated by one spacing each, so 3 boxes add 3 item heights and 2 spacings.
        // With no boxes the spacing term is -1 times itemSpacing.
        int desiredHeight = topMargin +
                contentTop +
                bottomHeight +
                itemHeight * checkBoxes.size() +
                itemSpacing * (checkBoxes.size() - 1);

        for (LabeledCheckBox checkBox : checkBoxes) {
            ViewUtils.measureView(checkBox, contentWidth, itemHeight);
        }
        // The width comes from the inherited contentWidth, not from widthMeasureSpec.
        setMeasuredDimension(contentWidth, desiredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int childLeft = ViewUtils.dp2px(getContext(), 20);
        // The first row starts 3dp above contentTop. Each later row moves down by itemHeight +
        // itemSpacing, matching the spacing counted in onMeasure.
        int childTop = contentTop - ViewUtils.dp2px(getContext(), 3);
        for (LabeledCheckBox checkBox : checkBoxes) {
            ViewUtils.layoutView(checkBox, childLeft, childTop);
            childTop += itemHeight + itemSpacing;
        }
    }
}
