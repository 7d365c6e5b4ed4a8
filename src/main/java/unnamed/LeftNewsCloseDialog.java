/*
 * Shows a dialog with four condition checkboxes, a title, a divider and a confirm text. On confirm
 * it joins the labels of the checked boxes into one string and hands it to a registered
 * CloseListener. The constructor's call order matters. Sizes are read before the views are
 * inflated and sized. The views must exist before theme colors load, because the day or night
 * background is set on the content view. Texts and colors come after that, and listeners are bound
 * last. A checked box shows the selected color and an unchecked one the unselected color, and
 * onThemeChanged reapplies that rule after reloading colors.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

public class LeftNewsCloseDialog extends Dialog implements ThemeAware {
    /**
     * Public, unlike the other colors; written by loadThemeColors and read by applyTexts for the
     * title.
     */
    public int titleColor;

    private View contentView;
    private CheckBox conditionBox1;
    private CheckBox conditionBox2;
    private CheckBox conditionBox3;
    private CheckBox conditionBox4;
    private TextView confirmView;
    private TextView titleView;
    private View dividerView;

    private int selectedColor;
    private int unselectedColor;
    private int confirmColor;
    private int backgroundRes;
    private int lineColor;
    private int unclickableColor;
    /**
     * Rebuilt from scratch on every collectSelection call; it holds the last joined result.
     */
    private String selectedText = "";

    /**
     * Must be set through setCloseListener before the user confirms with a box checked, since the
     * click handler calls it without a null check.
     */
    private CloseListener closeListener;

    private Context context;

    private int smallTextSize;
    private int bigTextSize;

    public LeftNewsCloseDialog(Context context) {
        super(context);
        this.context = context;
        // Must run before setContentView in initViews, because Android accepts window features
        // only before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Runs before initViews, which applies these pixel sizes to the views.
        readDimensions();
        initViews();
        // Needs contentView from initViews, and must run before applyTexts, which reads the colors
        // it loads.
        loadThemeColors();
        applyTexts();
        bindListeners();
    }

    private void applyTexts() {
        conditionBox1.setText(R.string.left_news_close_condition1);
        conditionBox2.setText(R.string.left_news_close_condition2);
        conditionBox3.setText(R.string.left_news_close_condition3);
        conditionBox4.setText(R.string.left_news_close_condition4);
        conditionBox1.setBackgroundResource(backgroundRes);
        conditionBox2.setBackgroundResource(backgroundRes);
        conditionBox3.setBackgroundResource(backgroundRes);
        conditionBox4.setBackgroundResource(backgroundRes);
        // Every box starts in the unselected color whatever its checked state, so onThemeChanged
        // recolors checked boxes after calling this.
        conditionBox1.setTextColor(unselectedColor);
        conditionBox2.setTextColor(unselectedColor);
        conditionBox3.setTextColor(unselectedColor);
        conditionBox4.setTextColor(unselectedColor);

        titleView.setText(R.string.left_news_close_dialog_title);
        titleView.setTextColor(titleColor);

        confirmView.setText(R.string.left_news_close_dialog_confirm);
        dividerView.setBackgroundColor(lineColor);
    }

    private void readDimensions() {
        // The dp values become pixels here and are then applied with COMPLEX_UNIT_PX, so they are
        // not scaled a second time.
        smallTextSize = DensityUtils.dpToPx(getContext(), 14);
        bigTextSize = DensityUtils.dpToPx(getContext(), 16);
    }

    private void bindListeners() {
        // Each listener recolors only its own box; the four differ only in which box they touch.
        conditionBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    conditionBox1.setTextColor(selectedColor);
                } else {
                    conditionBox1.setTextColor(unselectedColor);
                }
            }
        });
        conditionBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    conditionBox2.setTextColor(selectedColor);
                } else {
                    conditionBox2.setTextColor(unselectedColor);
                }
            }
        });
        conditionBox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    conditionBox3.setTextColor(selectedColor);
                } else {
                    conditionBox3.setTextColor(unselectedColor);
                }
            }
        });
        conditionBox4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    conditionBox4.setTextColor(selectedColor);
                } else {
                    conditionBox4.setTextColor(unselectedColor);
                }
            }
        });
        // applyTexts does not color the confirm text, so the color is set here and again in
        // onThemeChanged.
        confirmView.setTextColor(confirmColor);
        confirmView.setOnClickListener(new ConfirmClickListener());
    }

    private void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.left_news_close_layout, null);
        setContentView(contentView);
        Window window = getWindow();
        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
        // The dialog is the screen width less 72 raw pixels, not dp; on a 1080-pixel-wide screen
        // it is 1008 pixels wide.
        int padding = 72;
        windowLayoutParams.width = context.getResources().getDisplayMetrics().widthPixels - padding;
        window.setAttributes(windowLayoutParams);

        confirmView = (TextView) contentView.findViewById(R.id.tv_close_dialog_confirm);
        // These ids must exist in the inflated layout, because each view is used later without a
        // null check.
        conditionBox1 = (CheckBox) contentView.findViewById(R.id.cb_close_condtion1);
        conditionBox2 = (CheckBox) contentView.findViewById(R.id.cb_close_condtion2);
        conditionBox3 = (CheckBox) contentView.findViewById(R.id.cb_close_condtion3);
        conditionBox4 = (CheckBox) contentView.findViewById(R.id.cb_close_condtion4);

        conditionBox1.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        conditionBox2.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        conditionBox3.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        conditionBox4.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        confirmView.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigTextSize);

        titleView = (TextView) contentView.findViewById(R.id.tv_dialog_close_title);
        // The title uses the small size, like the checkboxes; only the confirm text gets the big
        // size.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
        dividerView = contentView.findViewById(R.id.view_dialohg_close);
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    // Joins the checked conditions with "###"
    private String collectSelection() {
        // Reset first so repeated confirms do not pile up earlier selections.
        selectedText = "";
        if (conditionBox1.isChecked()) {
            // The first box assigns and the others append, and only the fourth label gets no
            // trailing separator.
            selectedText = conditionBox1.getText().toString() + "###";
        }
        if (conditionBox2.isChecked()) {
            selectedText += conditionBox2.getText().toString() + "###";
        }
        if (conditionBox3.isChecked()) {
            selectedText += conditionBox3.getText().toString() + "###";
        }
        if (conditionBox4.isChecked()) {
            selectedText += conditionBox4.getText().toString();
        }
        // Removes the trailing three-character separator left when the last checked box is not the
        // fourth. With boxes 1 and 3 checked, "A###C###" becomes "A###C"; with only box 4 checked
        // the result is just "D".
        if (!selectedText.isEmpty() && selectedText.endsWith("###")) {
            selectedText = selectedText.substring(0, selectedText.length() - 3);
        }
        return selectedText;
    }

    @Override
    public void onThemeChanged() {
        loadThemeColors();
        // applyTexts repaints every box in the unselected color, so the lines after it restore the
        // checked colors.
        applyTexts();
        confirmView.setTextColor(confirmColor);
        conditionBox1.setTextColor(conditionBox1.isChecked() ? selectedColor : unselectedColor);
        conditionBox2.setTextColor(conditionBox2.isChecked() ? selectedColor : unselectedColor);
        conditionBox3.setTextColor(conditionBox3.isChecked() ? selectedColor : unselectedColor);
        conditionBox4.setTextColor(conditionBox4.isChecked() ? selectedColor : unselectedColor);
    }

    private void loadThemeColors() {
        // The theme manager's night flag picks which set of LeTheme color keys is read.
        boolean night = LeThemeManager.getInstance().isNightTheme();
        if (night) {
            contentView.setBackgroundColor(LeTheme.getColor("Left_News_Close_Dialog_Night_Bg"));
            unselectedColor = LeTheme.getColor("Left_News_Close_Dialog_Condition_UnSelected_Night");
            selectedColor = LeTheme.getColor("Left_News_Close_Dialog_Condition_Selected_Night");
            confirmColor = LeTheme.getColor("Left_News_Close_Dialog_Condition_Confirm_Night");
            titleColor = LeTheme.getColor("Left_News_Close_Dialog_Title_Night");
            lineColor = LeTheme.getColor("Left_News_Close_Dialog_Line_Night");
            unclickableColor = LeTheme.getColor("Left_News_Close_Dialog_Condition_Confirm_Unclickable");
            backgroundRes = R.drawable.selector_close_dialog_night;
        } else {
            // The day background is a fixed white, not a theme key.
            contentView.setBackgroundColor(Color.parseColor("#ffffff"));
            unselectedColor = LeTheme.getColor("Left_News_Close_Dialog_Condition_UnSelected");
            selectedColor = LeTheme.getColor("Left_News_Close_Dialog_Condition_Selected");
            confirmColor = LeTheme.getColor("Left_News_Close_Dialog_Condition_Confirm");
            titleColor = LeTheme.getColor("Left_News_Close_Dialog_Title");
            lineColor = LeTheme.getColor("Left_News_Close_Dialog_Line");
            unclickableColor = LeTheme.getColor("Left_News_Close_Dialog_Condition_Confirm_Night_UnClickable");
            backgroundRes = R.drawable.selector_close_dialog;
        }
    }

    public interface CloseListener {
        /**
         * Receives the checked labels joined by "###"; when called from the confirm handler, at
         * least one box was checked.
         */
        void onSubmit(String selection);
    }

    private class ConfirmClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // This listener is attached only to the confirm view, so only that id is handled.
            switch (v.getId()) {
                case R.id.tv_close_dialog_confirm:
                    // With nothing checked, a toast is shown and the listener is not called.
                    // Neither branch dismisses the dialog.
                    if (!conditionBox1.isChecked() && !conditionBox2.isChecked() &&
                            !conditionBox3.isChecked() && !conditionBox4.isChecked()) {
                        LeControlCenter.getInstance().toast(R.string.left_news_close_nothing_selected_toast);
                    } else {
                        String selection = collectSelection();
                        closeListener.onSubmit(selection);
                        LeControlCenter.getInstance().toast(R.string.left_news_close_submit_toast);
                    }
                    break;
            }
        }
    }
}
