/*
 * Lays out a dialog body: a message text inside a ScrollContainer on top and, once addCheckBox is
 * called, a checkbox row below it. onMeasure measures the text at full width with unbounded
 * height, caps that height, sizes the container to it and adds a fixed-height checkbox row.
 * onLayout reuses the textHeight field stored by the latest measure pass to place the checkbox, so
 * layout depends on measure having run first.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lenovo.browser.core.utils.DeviceInfo;

public class PermissionHintContent extends ViewGroup {
    private static final int PADDING = 24;
    private static final int TEXT_SIZE = 14;
    /**
     * The container is never taller than this many scaled units, however tall the measured text
     * is.
     */
    private static final int MAX_TEXT_HEIGHT = 148;
    private static final int CHECKBOX_HEIGHT = 60;
    private static final int MARGIN = 24;

    private TextView messageView;
    private CheckBox checkBox;
    private ScrollContainer mContainer;
    private int padding;
    private int textHeight;

    public PermissionHintContent(Context context) {
        super(context);

        messageView = new TextView(getContext());
        messageView.setTextSize(TEXT_SIZE);

        if (!DeviceInfo.useSystemTextColor()) {
            messageView.setTextColor(0x89000000);
        }

        // Scaled padding goes on the left and right of the text only; top and bottom stay zero.
        padding = DensityUtils.dip2px(getContext(), PADDING);
        messageView.setPadding(padding, 0, padding, 0);

        mContainer = new ScrollContainer(getContext());
        mContainer.addView(messageView);
        addView(mContainer);
    }

    /**
     * Call at most once: each call adds another CheckBox view, but only the newest is kept in the
     * field and handled by onMeasure and onLayout.
     */
    public void addCheckBox(String checkboxMessage, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        checkBox = new CheckBox(getContext());
        checkBox.setText(checkboxMessage);

        if (!DeviceInfo.useSystemTextColor()) {
            checkBox.setTextColor(0x89000000);
        }

        checkBox.setPadding(DensityUtils.dip2px(getContext(), 12), 0, 0, 0);
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(listener);
        addView(checkBox);
    }

    public void setMessage(int res) {
        setMessage(getResources().getString(res));
    }

    public void setMessage(String text) {
        messageView.setText(text);
    }

    public void setMessage(CharSequence text) {
        messageView.setText(text);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = MeasureSpec.getSize(widthMeasureSpec);

        // An unspecified height lets the text report its full height, which the next step then
        // caps.
        messageView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        // With a factor of 2 from dip2px, the cap is 296 px, so a 500 px text gives 296 and a 100
        // px text gives 100.
        textHeight = Math.min(DensityUtils.dip2px(getContext(), MAX_TEXT_HEIGHT), messageView.getMeasuredHeight());
        DensityUtils.measureExactly(mContainer, w, textHeight);

        // Total height is the capped text height plus, when present, the checkbox row.
        int h = textHeight + 0;

        if (checkBox != null) {
            int hc = DensityUtils.dip2px(getContext(), CHECKBOX_HEIGHT);

            DensityUtils.measureExactly(checkBox, w, hc);

            h += hc;
        }

        // The width is taken from the spec size whatever the spec mode is.
        this.setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The container sits at the top-left; the checkbox goes directly below it, indented by
        // MARGIN.
        DensityUtils.layoutAt(mContainer, 0, 0);

        if (checkBox != null) {
            int y = textHeight + 0;
            int x = DensityUtils.dip2px(getContext(), MARGIN);
            DensityUtils.layoutAt(checkBox, x, y);
        }
    }
}
