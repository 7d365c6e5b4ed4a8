/*
 * A themed dialog body that lists radio options, one of which can be selected. addOption creates a
 * RadioItemView for each id and text and adds it both as a child and to items. setSelect marks the
 * matching item and keeps it in selectedItem, which getSelected reads, and a click on an
 * unselected item selects it and reports its id to OnChoiceListener. onMeasure stacks the items
 * below contentTop above the button area, and onLayout places them in the same order.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题化的单选按钮对话框内容
 */
public class SingleChoiceView extends FrameDialog implements View.OnClickListener {

    private int itemPadding;
    private int itemHeight;
    /**
     * Returned by getSelected when nothing has been selected; an option whose id is 0 reads the
     * same.
     */
    private static final int noSelection = 0;
    private RadioItemView selectedItem;
    private List<RadioItemView> items = new ArrayList<RadioItemView>();
    private OnChoiceListener choiceListener;

    public interface OnChoiceListener {
        public void onChoice(int id);
    }

    /**
     * One option row: text at the left and the radio drawable at the right edge, which takes its
     * checked look from the view's drawable state.
     */
    public class RadioItemView extends ThemedView {

        private Drawable radioDrawable;
        private Paint paint = new Paint();
        private String text;

        private static final int defaultHeight = 25;

        public RadioItemView(Context context) {
            super(context);

            paint.setAntiAlias(true);

            loadTheme();

            setFocusable(true);
        }

        private void loadTheme() {
            // Re-read on every theme change so the drawable and the text color follow the active
            // theme.
            radioDrawable = LeTheme.getDrawable("radiobox");
            paint.setColor(LeTheme
                    .getColor("SingleOptionDialogContent_RadioItem_TextColor"));
            paint.setTextSize(ThemeTextSizes.getContentTextSize());
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            loadTheme();
        }

        public void setText(String text) {
            this.text = text;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int newWidth;
            int newHeight;

            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);

            newWidth = width;
            // A height size of 0 falls back to 25 dp through dipToPx; the width is always taken
            // from the spec as given.
            newHeight = height == 0 ? DensityUtils.dipToPx(getContext(),
                    defaultHeight) : height;

            setMeasuredDimension(newWidth, newHeight);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right,
                int bottom) {

            super.onLayout(changed, left, top, right, bottom);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (radioDrawable != null) {
                // Centers the drawable vertically: a 48 px row and a 24 px drawable give radioTop
                // 12, and the drawable sits flush against the right edge.
                int radioTop = (getMeasuredHeight() - radioDrawable
                        .getIntrinsicHeight()) / 2;

                // Copying the view's drawable state lets the drawable reflect the selected,
                // pressed or focused state.
                radioDrawable.setState(getDrawableState());
                radioDrawable.setBounds(
                        getMeasuredWidth() - radioDrawable.getIntrinsicWidth(),
                        radioTop, getMeasuredWidth(),
                        radioDrawable.getIntrinsicHeight() + radioTop);

                radioDrawable.draw(canvas);
            }

            // Text starts at x 0, so the left inset applied in onLayout is its only margin.
            int textY = TextMeasureUtils.getCenteredY(getMeasuredHeight(),
                    paint);
            canvas.drawText(text, 0, textY, paint);
        }
    }

    public SingleChoiceView(Context context) {
        super(context);

        initDimens();
    }

    private void initDimens() {
        itemHeight = ThemeTextSizes.getListItemHeight();
        itemPadding = ThemeTextSizes.getContentPadding();
    }

    public void addOption(int id, String text) {
        RadioItemView item = new RadioItemView(getContext());
        item.setId(id);
        item.setText(text);
        item.setOnClickListener(this);
        
        this.addView(item);
        items.add(item);
    }

    public void setSingleChoiceListener(OnChoiceListener listener) {
        this.choiceListener = listener;
    }

    /**
     * Marks items with this id as selected and clears all the others; with duplicate ids each
     * match is marked, and the last one becomes selectedItem.
     */
    public void setSelect(int id) {
        for (RadioItemView item : items) {
            if (item.getId() == id) {
                item.setSelected(true);
                selectedItem = item;
            } else {
                item.setSelected(false);
            }
        }
    }

    public int getSelected() {
        return selectedItem == null ? noSelection : selectedItem.getId();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();

        initDimens();
    }

    @Override
    public void onClick(View v) {
        RadioItemView item = (RadioItemView) v;
        // Clicking the item that is already selected does nothing, and a click also changes
        // nothing while no listener is set.
        if (!item.isSelected() && choiceListener != null) {
            setSelect(item.getId());
            choiceListener.onChoice(item.getId());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Height is contentTop plus buttonHeight plus one itemHeight per option: contentTop 60,
        // buttonHeight 104 and three items of 96 give 60 + 104 + 288 = 452.
        int measuredWidth = dialogWidth;
        int measuredHeight = contentTop + buttonHeight;

        measuredHeight += items.size() * itemHeight;

        // Items are measured exactly, narrower than the dialog by itemPadding on each side.
        int width = measuredWidth - itemPadding * 2;
        for (RadioItemView item : items) {
            DensityUtils.measureExactly(item, width, itemHeight);
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Items start at contentTop and are stacked one itemHeight apart, matching the heights
        // added in onMeasure.
        int top2 = contentTop
                + DensityUtils.dipToPx(getContext(),
                        0);

        // The left inset comes from the same source that initDimens uses for itemPadding.
        int left2 = ThemeTextSizes
                .getContentPadding();

        for (RadioItemView item : items) {
            DensityUtils.layoutChild(item, left2, top2);
            top2 += itemHeight;
        }
    }
}
