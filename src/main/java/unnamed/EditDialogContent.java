/*
 * Builds a dialog body with one or two single-line text fields stacked below the header, and hides
 * the inherited title. The constructor inflates both fields and can focus the first, show the soft
 * keyboard and select its text. It then applies theme dimensions and styling, which run again on
 * theme changes. setHasSecondEditText toggles the second field. onMeasure reserves one
 * verticalPadding band per shown field, and onLayout centers each field within its band.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.DeviceInfo;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;

@SuppressLint("NewApi")
public class EditDialogContent extends FrameDialog{
    protected static final int PADDING_DP = 12;

    protected EditText editText1;
    protected EditText editText2;
    protected int sideMargin;
    protected int verticalPadding;
    protected int editWidth;
    protected int editHeight;
    protected boolean secondEditTextShown = true;

    public EditDialogContent(Context context, boolean selectText) {
        super(context);
        setupEditTexts(selectText);
        applyNewTheme();
    }

    public EditDialogContent(Context context) {
        this(context, true);
    }

    private void setupEditTexts(boolean selectOnFocus) {

        editText1 = initButtons();
        editText1.setTag("dialog_edittext1");
        addView(editText1);
        editText2 = initButtons();
        editText2.setTag("dialog_edittext2");
        addView(editText2);

        int spaceSize = ViewUtils.dp(getContext(), PADDING_DP);
        editText1.setPadding(spaceSize, 0, spaceSize, 0);
        editText2.setPadding(spaceSize, 0, spaceSize, 0);
        titleView.setVisibility(View.GONE);
        if (selectOnFocus) {
            editText1.requestFocus();
            StringUtils2.showInput(editText1);
            // Text selection runs 100 ms after the focus request, from the view's message queue.
            editText1.postDelayed(new SafeRunnable() {
                @Override
                public void runSafely() {
                    editText1.selectAll();
                }
            }, 100);
        }
    }

    private void applyNewTheme() {
        verticalPadding = ThemeTextSizes.getDialogPadding();
        sideMargin = ThemeTextSizes.getSideMargin();
        editHeight = ThemeTextSizes.getEditHeight();
        // Both fields exist whenever this runs from the constructor, since setupEditTexts runs
        // first. The dimension fields are read in either case.
        if (editText1 != null && editText2 != null) {
            editText1.setTextColor(LeTheme
                    .getColor("EditDialogContent_EditText_TextColor"));
            editText1.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ThemeTextSizes.getNormalTextSize());
            editText2.setTextColor(LeTheme
                    .getColor("EditDialogContent_EditText_TextColor"));
            editText2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ThemeTextSizes.getNormalTextSize());
            // View.setBackground exists only from API level 16, so older versions use the
            // deprecated setBackgroundDrawable.
            if (DeviceInfo.getSdkVersion() >= 16) {
                editText1.setBackground(LeTheme.getDrawable("button_bg"));
                editText2.setBackground(LeTheme.getDrawable("button_bg"));
            } else {
                editText1.setBackgroundDrawable(LeTheme.getDrawable("button_bg"));
                editText2.setBackgroundDrawable(LeTheme.getDrawable("button_bg"));
            }
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyNewTheme();
    }

    protected TextView initDimens() {
        TextView dimensTv = new TextView(getContext());
        dimensTv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        return dimensTv;
    }

    /**
     * creates a single-line edit text from the layout
     */
    protected EditText initButtons() {
        // The cast requires the root of R.layout.edittext to be an EditText.
        EditText editText = (EditText) LayoutInflater.from(getContext())
                .inflate(R.layout.edittext, null);
        editText.setSingleLine();
        editText.setSelectAllOnFocus(true);
        return editText;
    }

    /**
     * Switching to or from GONE makes the view system remeasure, so onMeasure picks up the new
     * band count.
     */
    public void setHasSecondEditText(boolean hasMultiText) {
        secondEditTextShown = hasMultiText;
        if (secondEditTextShown) {
            editText2.setVisibility(View.VISIBLE);
        } else {
            editText2.setVisibility(View.GONE);
        }
    }

    public EditText getEditText1() {
        return editText1;
    }

    public EditText getEditText2() {
        return editText2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Fields span the dialog width less one side margin on each side.
        editWidth = dialogWidth - sideMargin * 2;
        ViewUtils.measure(editText1, editWidth, editHeight);
        ViewUtils.measure(editText2, editWidth, editHeight);
        // Example: header 50, footer 60 and verticalPadding 70 give 250 px with both fields and
        // 180 px with one.
        int realHeight = headerHeight + footerHeight;
        if (secondEditTextShown) {
            realHeight += verticalPadding * 2;
        } else {
            realHeight += verticalPadding;
        }
        setMeasuredDimension(dialogWidth, realHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        
        int curX = (getMeasuredWidth() - editText1.getMeasuredWidth()) / 2;
        // Centers the first field in the first band. With verticalPadding 70 and editHeight 50 it
        // starts at headerHeight + 10, and the second field at headerHeight + 80.
        int curY = headerHeight + (verticalPadding - editHeight)/2;
        ViewUtils.layout(editText1, curX, curY);
        curX = (getMeasuredWidth() - editText2.getMeasuredWidth()) / 2;
        curY += verticalPadding;
        ViewUtils.layout(editText2, curX, curY);
    }

}
