/*
 * A screen-wide dialog, 164 dp tall, with a 60 dp title bar and an OK row and a Cancel row of 52
 * dp each below it, Cancel at the bottom. initDimens turns both buttons on and sets the width to
 * the screen width, which onConfigurationChanged recomputes. initButtons styles the title paint
 * and the buttons and runs again on theme change. onMeasure and onLayout size and place the rows,
 * onDraw paints the background and title, and dispatchDraw draws dividers over the buttons.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;

/**
 * 带标题栏的对话框
 *
 *
 */
public class TitledDialog extends FrameDialog{

    private static final int titleBarHeight = 60;
    private static final int dialogHeight = 164;

    public TitledDialog(Context context) {
        super(context);

        initDimens();
        initButtons();
    }

    /**
     * 初始化尺寸信息
     */
    private void initDimens() {
        setHasOkButton(true);
        setHasCancelButton(true);

        dialogWidth = DensityUtils.getScreenWidth(getContext());
    }

    /**
     * 初始化按钮
     */
    private void initButtons() {
        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setTextSize(ThemeTextSizes.getTextSize(2));

        titlePaint.setColor(LeTheme.getColor("SlideDialogContent_Title_textColor"));
                
        // A theme change reruns this, replacing OK colors set through setPositiveButtonTextColor.
        okButton.setTextColor(LeTheme.getColor("SlideDialogContent_ConfirmButton_TextColor"));
        okButton.setTextPressedColor(LeTheme.getColor("SlideDialogContent_ConfirmButton_TextColor_Pressed"));
        
        DensityUtils.setBackground(cancelButton, LeTheme.getDrawableWithStateColor("dialog_button_bg", null));
        DensityUtils.setBackground(okButton, LeTheme.getDrawableWithStateColor("dialog_button_bg", null));
    }
    
    /**
     * Normal and pressed text take the same color, so the button's text does not change when
     * pressed.
     */
    public void setPositiveButtonTextColor(int color) {
		okButton.setTextColor(color);
		okButton.setTextPressedColor(color);
    }

	public void setCancelButtonTextColor(int color) {
		cancelButton.setTextColor(color);
		cancelButton.setTextPressedColor(color);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();

        initButtons();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Recomputed so that a rotation picks up the new screen width; requestLayout makes
        // onMeasure use it.
        dialogWidth = DensityUtils.getScreenWidth(getContext());

        requestLayout();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = dialogWidth;
        // 164 dp is the 60 dp title bar plus two 52 dp button rows.
        int measuredHeight = DensityUtils.dipToPx(getContext(), dialogHeight);

        // 52dp - 按钮的高度
        buttonHeight = DensityUtils.dipToPx(getContext(), 52);

        // Without either button the dialog loses one row of height, 164 dp becoming 112 dp, and
        // buttonHeight becomes 0.
        if (!hasOkButton && !hasCancelButton) {
            measuredHeight -= buttonHeight;
            buttonHeight = 0;
        } else {
            if (hasCancelButton) {
                DensityUtils.measureExactly(cancelButton, measuredWidth, buttonHeight);
            }
            if (hasOkButton) {
                DensityUtils.measureExactly(okButton, measuredWidth, buttonHeight);
            }
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        // Cancel sits in the bottom row, pushed down by the divider height: at 2 px per dp this
        // gives 328 - 104 + 2 = 226.
        int buttonTop = getMeasuredHeight() - buttonHeight + dividerDrawable.getIntrinsicHeight();

        if (hasCancelButton) {
            DensityUtils.layoutChild(cancelButton, 0, buttonTop);
        }
        if (hasOkButton) {
            // OK goes one row above Cancel's top, at 122 in the same example, even when there is
            // no Cancel button.
            int top2 = buttonTop - buttonHeight;
            DensityUtils.layoutChild(okButton, 0, top2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // The background runs 10 px past each side edge.
        backgroundDrawable.setBounds(-10, 0, width+10, height);
        backgroundDrawable.draw(canvas);

        int titleHeight = DensityUtils.dipToPx(getContext(), titleBarHeight);

        String title = getTitle();
        if (title != null) {
            int x = TextMeasureUtils.getCenteredX(getMeasuredWidth(), titlePaint, title);
            // Centers the title in the bar height less titleOffsetX, then shifts it down by
            // titleOffsetX.
            int y = TextMeasureUtils.getCenteredY(titleHeight - titleOffsetX, titlePaint) + titleOffsetX;

            canvas.drawText(title, x, y, titlePaint);
        }
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
    	// Dividers are drawn after the children so they appear on top of the button backgrounds.
    	super.dispatchDraw(canvas);
    	 
    	int top = getMeasuredHeight() - buttonHeight;
    	
    	if (hasCancelButton || hasOkButton) {
    		dividerDrawable.setBounds(dividerInsetH, top, getMeasuredWidth() - dividerInsetH, top + dividerDrawable.getIntrinsicHeight());
    		dividerDrawable.draw(canvas);
    	}
    	 
    	// 中间按钮分割线
    	if (hasOkButton && hasCancelButton) {
    		// The second line goes one button height up, at the boundary between the OK row and
    		// the Cancel row.
    		top -= buttonHeight;

    		dividerDrawable.setBounds(dividerInsetH, top, getMeasuredWidth() - dividerInsetH, top + dividerDrawable.getIntrinsicHeight());
    		dividerDrawable.draw(canvas);
    	}
	}
}
