/*
 * Dialog that offers five check boxes: the first shows the news source, and the other four show
 * entries picked at random from a string-array resource. The constructor builds everything in a
 * fixed order: load text sizes, inflate and size the views, read theme colors, fill in texts and
 * colors, then add listeners. Toggling a box repaints its text with the selected or unselected
 * color. Confirm joins the texts of the checked boxes with "###" and hands the result to the
 * SelectionListener, or shows a toast when nothing is checked.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PraiseDialog extends Dialog implements ThemeAware {
    /**
     * Holds the four random option texts from loadRandomOptions, or the whole resource array when
     * it has fewer than four entries.
     */
    String[] praiseOptions;

    public int titleColor;
    private int confirmUnclickableColor;
    private View contentView;
    private TextView titleView;
    private CheckBox condition1Box, condition2Box, condition3Box, condition4Box, condition5Box;
    private TextView confirmView;
    private View closeView;
    private int conditionTextSize;
    private int titleTextSize;
    private int backgroundRes;

    private int unselectedColor;

    private int selectedColor;

    private int lineColor;

    private int confirmColor;
    private String source;
    private SelectionListener listener;
    private Context context;
    /**
     * Rebuilt from empty on each confirm, so earlier selections do not carry over.
     */
    private String selectedText = "";
    private ArrayList<String> selectedConditions;


    public PraiseDialog(Context context, String source) {
        super(context);
        this.context = context;
        this.source = source;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Order matters: sizes are read by initViews, views must exist before applyTheme paints
        // contentView, and the colors and backgroundRes set by applyTheme are read by
        // applyContent and setupListeners.
        loadSizes();
        initViews();
        applyTheme();
        applyContent();
        setupListeners();
    }

    private void setupListeners() {
        // Each box listener reads the color fields when it fires, so a box repaints with the
        // colors from the latest applyTheme.
        condition1Box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    condition1Box.setTextColor(selectedColor);
                } else {
                    condition1Box.setTextColor(unselectedColor);
                }
            }
        });
        condition2Box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    condition2Box.setTextColor(selectedColor);
                } else {
                    condition2Box.setTextColor(unselectedColor);
                }
            }
        });
        condition3Box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    condition3Box.setTextColor(selectedColor);
                } else {
                    condition3Box.setTextColor(unselectedColor);
                }
            }
        });
        condition4Box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    condition4Box.setTextColor(selectedColor);
                } else {
                    condition4Box.setTextColor(unselectedColor);
                }
            }
        });
        condition5Box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    condition5Box.setTextColor(selectedColor);
                } else {
                    condition5Box.setTextColor(unselectedColor);
                }
            }
        });
        // confirmColor is set by applyTheme, which the constructor runs before this method.
        confirmView.setTextColor(confirmColor);

        confirmView.setOnClickListener(new ConfirmClickListener());
    }


    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }


    // Joins the texts of all checked options with "###"
    private String buildSelectedText() {
        // Every checked box except the fifth adds its text plus "###", and the last separator is
        // cut off below. For example, with boxes 2 and 4 checked and texts "A" and "B" the result
        // is "A###B"; with only box 5 checked it is just that box's text.
        selectedText = "";
        if (condition1Box.isChecked()) {
            selectedText = condition1Box.getText().toString() + "###";
        }
        if (condition2Box.isChecked()) {
            selectedText = selectedText + condition2Box.getText().toString() + "###";
        }
        if (condition3Box.isChecked()) {
            selectedText = selectedText + condition3Box.getText().toString() + "###";
        }
        if (condition4Box.isChecked()) {
            selectedText = selectedText + condition4Box.getText().toString() + "###";
        }
        if (condition5Box.isChecked()) {
            selectedText = selectedText + condition5Box.getText().toString();
        }
        if (!selectedText.isEmpty() && selectedText.endsWith("###")) {
            selectedText = selectedText.substring(0, selectedText.length() - 3);
        }
        return selectedText;
    }


    private void applyContent() {
        loadRandomOptions();
        condition1Box.setText("来源:" + source);
        // Only an array of exactly four fills boxes 2 to 5; for example, a resource with three
        // entries is returned unchanged by pickRandom and those boxes keep the texts from the
        // layout.
        if (praiseOptions != null && praiseOptions.length == 4) {
            condition2Box.setText(praiseOptions[0]);
            condition3Box.setText(praiseOptions[1]);
            condition4Box.setText(praiseOptions[2]);
            condition5Box.setText(praiseOptions[3]);
        }
        // backgroundRes, unselectedColor, titleColor and lineColor come from applyTheme, which
        // must run first.
        condition1Box.setBackgroundResource(backgroundRes);
        condition2Box.setBackgroundResource(backgroundRes);
        condition3Box.setBackgroundResource(backgroundRes);
        condition4Box.setBackgroundResource(backgroundRes);
        condition5Box.setBackgroundResource(backgroundRes);
        condition1Box.setTextColor(unselectedColor);
        condition2Box.setTextColor(unselectedColor);
        condition3Box.setTextColor(unselectedColor);
        condition4Box.setTextColor(unselectedColor);
        condition5Box.setTextColor(unselectedColor);
        titleView.setText(R.string.left_news_close_praise_title);
        titleView.setTextColor(titleColor);

        confirmView.setText(R.string.left_news_close_dialog_confirm);
        closeView.setBackgroundColor(lineColor);
    }


    private void loadRandomOptions() {
        // A new random pick is made each time a dialog is built, so two dialogs can show different
        // options.
        String[] modelArray = context.getResources().getStringArray(R.array.dialog_praise_array);
        praiseOptions = pickRandom(modelArray, 4);
    }


    // Picks count distinct random entries, or returns the array unchanged if it is too short
    private String[] pickRandom(String[] all, int count) {
        // A short array is returned as it is, so callers must not assume the result has count
        // entries.
        if (all.length < count) {
            return all;
        }

        String[] result = new String[count];
        Random random = new Random();
        List<Integer> taken = new ArrayList<Integer>();

        // Draws random indices and rejects ones already taken, decrementing i so the slot is drawn
        // again; for example, drawing 3, 3, 0, 5, 1 from six entries fills the slots with entries
        // 3, 0, 5 and 1. This ends only because the guard above ensures at least count distinct
        // indices exist.
        for (int i = 1; i <= count; i++) {
            int next = random.nextInt(all.length);
            if (!taken.contains(next)) {
                result[i - 1] = all[next];
                taken.add(next);
            } else {
                i--;
            }
        }

        return result;
    }


    private void applyTheme() {
        // Only contentView is repainted right away; the other values are stored in fields and take
        // effect when applyContent or a box listener reads them next.
        if (LeThemeManager.getInstance().isNightTheme()) {
            contentView.setBackgroundColor(LeTheme.getColor("Left_News_Close_Dialog_Night_Bg"));
            unselectedColor = LeTheme.getColor("Left_News_Close_Dialog_Condition_UnSelected_Night");
            selectedColor = LeTheme.getColor("Left_News_Close_Dialog_Condition_Selected_Night");
            confirmColor = LeTheme.getColor("Left_News_Close_Dialog_Condition_Confirm_Night");
            titleColor = LeTheme.getColor("Left_News_Close_Dialog_Title_Night");
            lineColor = LeTheme.getColor("Left_News_Close_Dialog_Line_Night");
            confirmUnclickableColor = LeTheme.getColor("Left_News_Close_Dialog_Condition_Confirm_Unclickable");
            backgroundRes = R.drawable.selector_close_dialog_night;
        } else {
            // The day theme uses a fixed white background instead of a theme color.
            contentView.setBackgroundColor(Color.parseColor("#ffffff"));
            unselectedColor = LeTheme.getColor("Left_News_Close_Dialog_Condition_UnSelected");
            selectedColor = LeTheme.getColor("Left_News_Close_Dialog_Condition_Selected");
            confirmColor = LeTheme.getColor("Left_News_Close_Dialog_Condition_Confirm");
            titleColor = LeTheme.getColor("Left_News_Close_Dialog_Title");
            lineColor = LeTheme.getColor("Left_News_Close_Dialog_Line");
            confirmUnclickableColor = LeTheme.getColor("Left_News_Close_Dialog_Condition_Confirm_Night_UnClickable");
            backgroundRes = R.drawable.selector_close_dialog;
        }
    }


    private void loadSizes() {
        // Both sizes are later passed with COMPLEX_UNIT_PX, so these values are taken as pixels.
        conditionTextSize = ViewUtils.toPixels(getContext(), 14);
        titleTextSize = ViewUtils.toPixels(getContext(), 16);
    }

    private void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.left_news_praise_layout, null);
        setContentView(contentView);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
        int mScreenWidth = outMetrics.widthPixels;
        // Makes the window 72 pixels narrower than the screen, 36 on each side, in raw pixels
        // rather than density units.
        lp.width = mScreenWidth - 36 * 2;
        dialogWindow.setAttributes(lp);
        titleView = (TextView) contentView.findViewById(R.id.tv_dialog_praise_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        condition1Box = (CheckBox) contentView.findViewById(R.id.cb_praise_condtion1);
        condition2Box = (CheckBox) contentView.findViewById(R.id.cb_praise_condtion2);
        condition3Box = (CheckBox) contentView.findViewById(R.id.cb_praise_condtion3);
        condition4Box = (CheckBox) contentView.findViewById(R.id.cb_praise_condtion4);
        condition5Box = (CheckBox) contentView.findViewById(R.id.cb_praise_condtion5);
        condition1Box.setTextSize(TypedValue.COMPLEX_UNIT_PX, conditionTextSize);
        condition2Box.setTextSize(TypedValue.COMPLEX_UNIT_PX, conditionTextSize);
        condition3Box.setTextSize(TypedValue.COMPLEX_UNIT_PX, conditionTextSize);
        condition4Box.setTextSize(TypedValue.COMPLEX_UNIT_PX, conditionTextSize);
        condition5Box.setTextSize(TypedValue.COMPLEX_UNIT_PX, conditionTextSize);
        confirmView = (TextView) contentView.findViewById(R.id.tv_praise_dialog_confirm);
        confirmView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);

        closeView = contentView.findViewById(R.id.view_praise_close);
    }

    @Override
    public void onThemeChanged() {
        // A theme switch while the dialog is open updates the background and the stored colors;
        // titles and boxes that are not toggled keep their old colors until they are painted
        // again.
        applyTheme();
    }

    public interface SelectionListener {
        /**
         * Receives the checked option texts joined with "###".
         */
        void onSelected(String selectedCondition);
    }


    private class ConfirmClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_praise_dialog_confirm:
                    // Only the confirm view has this listener, so the switch handles just that id.
                    // At least one box must be checked before the text is built.
                    if (condition1Box.isChecked() || condition2Box.isChecked() || condition3Box.isChecked()
                            || condition4Box.isChecked() || condition5Box.isChecked()) {
                        String selectedCondtion = buildSelectedText();
                        // setSelectionListener must be called before the user can confirm, because
                        // listener is used without a null check.
                        listener.onSelected(selectedCondtion);
                    } else {
                        // With nothing checked, the dialog only shows a toast and stays open.
                        LeControlCenter.getInstance().toast(R.string.left_news_close_nothing_selected_toast);
                    }
                    break;
            }
        }

    }
}
