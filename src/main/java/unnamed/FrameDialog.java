/*
 * Dialog with a drawn title, a centered message, and OK and Cancel buttons sharing the bottom row.
 * The constructor converts dp sizes, creates both buttons and registers them with the base class.
 * It then styles everything either from the theme system or from plain app resources, depending on
 * isNewTheme. onMeasure derives the height from the 209 dp width and sizes the buttons to the row;
 * onLayout places them and picks left, right or single backgrounds; onDraw paints the background,
 * title and divider lines. The hasOkButton and hasCancelButton flags steer all three passes.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;

import com.lenovo.browser.R;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.browser.core.utils.TextMeasureUtils;

public class FrameDialog extends DialogBase {
    private static final int TITLE_PADDING = 22;
    private static final int DIALOG_WIDTH = 209;
    private static final int PADDING_UNUSED = 0;
    private static final int MARGIN_UNUSED = 0;

    protected static final int BUTTON_HEIGHT = 52;
    protected static final int BUTTON_BAR_HEIGHT = BUTTON_HEIGHT;
    protected static final int TITLE_HEIGHT = 72;
    
    /**
     * Added to the title's vertical position and subtracted from the title band height; converted
     * from PADDING_UNUSED, it is 0 dp.
     */
    protected int titleOffsetX;
    /**
     * Horizontal inset of the divider line drawn in onDraw; converted from MARGIN_UNUSED, it is 0
     * dp.
     */
    protected int dividerInsetH;
    protected int contentPaddingH;

    // dialog background
    protected Drawable backgroundDrawable;
    protected Paint titlePaint;
    
    protected TextButton cancelButton;
    protected TextButton okButton;
    protected Drawable dividerDrawable;
    protected boolean isNewTheme;

    public FrameDialog(Context context) {
        // Defaults to theme-system styling.
        this(context, true);
    }

    public FrameDialog(Context context, boolean isNewTheme) {
        super(context);
        setWillNotDraw(false);
        this.isNewTheme = isNewTheme;
        // Dimensions and titlePaint must exist before either theme method sets text size and color
        // on them.
        initDimens();
        initButtons();
        if(isNewTheme) {
            applyNewTheme();
        } else {
            applyOldTheme();
        }
    }

    private void initDimens(){
    	contentPaddingH = ViewUtils.dpToPx(getContext(), TITLE_PADDING);
    	dividerInsetH = ViewUtils.dpToPx(getContext(), MARGIN_UNUSED);
    	titleOffsetX = ViewUtils.dpToPx(getContext(), PADDING_UNUSED);
    	titleHeight = ViewUtils.dpToPx(getContext(), TITLE_HEIGHT);
    	titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
    }

    private void initButtons() {
        okButton = new TextButton(getContext(), R.string.common_ok);
        okButton.setTag("dialog_ok");
        okButton.setFocusable(true);
        setOkButton(okButton);

        cancelButton = new TextButton(getContext(), R.string.common_cancel);
        cancelButton.setTag("dialog_cancel");
		cancelButton.setFocusable(true);
        setCancelButton(cancelButton);
        
        // Both buttons are shown by default; these flags decide which buttons are later sized,
        // placed and given backgrounds.
        hasOkButton = true;
        hasCancelButton = true;

        messageView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        messageView.setLineSpacing(6.0f, 1.0f);
    }

    public void setOkButtonText(String text) {
    	okButton.setText(text);
    }

    public void setCancelButtonText(String text) {
    	cancelButton.setText(text);
    }

    private void applyNewTheme(){
        // Because of this guard, a dialog built with isNewTheme false ignores onThemeChanged,
        // which also routes through this method.
        if(isNewTheme) {
            contentPadding = ThemeTextSizes.getContentPadding();
            backgroundDrawable = LeTheme.getDialogBackground();
            dividerDrawable = LeTheme.getDrawable("divide_line");

            messageView.setTextColor(LeTheme.getColor("FrameDialogContent_Message_TextColor"));
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeTextSizes.getTextSize(2));

            okButton.setTextSize(ThemeTextSizes.getTextSize(3));
            okButton.setTextColor(LeTheme.getColor("FrameDialogContent_ConfirmButton_TextColor"));
            okButton.setTextPressedColor(LeTheme.getColor("FrameDialogContent_ConfirmButton_TextColor_pressed"));

            cancelButton.setTextSize(ThemeTextSizes.getTextSize(3));
            cancelButton.setTextColor(LeTheme.getColor("FrameDialogContent_CancelButton_TextColor"));
            cancelButton.setTextPressedColor(LeTheme.getColor("FrameDialogContent_CancelButton_TextColor_Pressed"));

            // With both buttons, cancel gets the left-half background and OK the right-half one; a
            // lone button gets the full-width background.
            if (hasCancelButton) {
                if (hasOkButton) {
                    ViewUtils.setBackgroundDrawable(cancelButton, LeTheme.getDrawableWithStateColor("dialog_button_left", null));
                } else {
                    ViewUtils.setBackgroundDrawable(cancelButton, LeTheme.getDrawableWithStateColor("dialog_button", null));
                }
            }
            if (hasOkButton) {
                if (hasCancelButton) {
                    ViewUtils.setBackgroundDrawable(okButton, LeTheme.getDrawableWithStateColor("dialog_button_right", null));
                } else {
                    ViewUtils.setBackgroundDrawable(okButton, LeTheme.getDrawableWithStateColor("dialog_button", null));
                }
            }

            titlePaint.setTextSize(ThemeTextSizes.getTitleTextSize());
            titlePaint.setColor(LeTheme.getColor("FrameDialogContent_Title_textColor"));
        }
    }

    private void applyOldTheme() {
        contentPadding = ThemeTextSizes.getContentPadding();
        titlePaint.setTextSize(ThemeTextSizes.getTitleTextSize());
        titlePaint.setColor(LeThemeOldApi.getDialogTitleColor());
        backgroundDrawable = getResources().getDrawable(R.drawable.dialog_bg);
        dividerDrawable = getResources().getDrawable(R.drawable.divide_line);

        messageView.setTextColor(getResources().getColor(R.color.dialog_content_text));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeTextSizes.getTextSize(2));

        // Old-theme buttons take their text size from a dimension resource rounded to whole
        // pixels, not from the theme size table.
        okButton.setTextSize(Math.round(getResources().getDimension(R.dimen.textsize_3)));
        okButton.setTextPressedColor(getResources().getColor(R.color.dialog_button_confirm));
        okButton.setPressBgColor(getResources().getColor(R.color.dialog_button_bg_pressed));
        ViewUtils.setBackgroundDrawable(okButton, getResources().getDrawable(R.drawable.dialog_button));

        cancelButton.setTextSize(Math.round(getResources().getDimension(R.dimen.textsize_3)));
        cancelButton.setTextPressedColor(getResources().getColor(R.color.dialog_button_confirm));
        cancelButton.setPressBgColor(getResources().getColor(R.color.dialog_button_bg_pressed));
        ViewUtils.setBackgroundDrawable(cancelButton, getResources().getDrawable(R.drawable.dialog_button));
    }

	@Override
	public void onThemeChanged(){
		super.onThemeChanged();
		applyNewTheme();
	}

    public void setPositiveButtonText(int resId) {
    	((TextButton)getOkButton()).setText(resId);
    }
    
    public void setPositiveButtonText(String text) {
    	((TextButton)getOkButton()).setText(text);
    }
    
    public void setNegativeButtonText(int resId) {
    	((TextButton)getCancelButton()).setText(resId);
    }

    public void setNegativeButtonText(String text) {
    	((TextButton)getCancelButton()).setText(text);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	// tw is used only for the height, so the dialog is as tall as 209 dp, e.g. 418 px at
    	// density 2; the measured width comes from measuredWidth.
    	int tw = ViewUtils.dpToPx(getContext(), DIALOG_WIDTH);
    	buttonHeight = ViewUtils.dpToPx(getContext(), BUTTON_HEIGHT);
		int th;
    	// With no buttons the button row is dropped: at density 2 the height is 418 - 104 = 314
    	// px, and buttonHeight becomes 0 so onLayout reserves nothing below the content.
    	if (!hasOkButton && !hasCancelButton) {
			th = tw - buttonHeight;
    		buttonHeight = 0;
    	} else {
			th = tw;
    		if (!hasOkButton && hasCancelButton) {
    			ViewUtils.setSize(cancelButton, measuredWidth, buttonHeight);
    		} else if (hasOkButton && !hasCancelButton) {
    			ViewUtils.setSize(okButton, measuredWidth, buttonHeight);    			
    		} else {
    			// Two buttons split the width, e.g. 600 px gives 300 each; halfWidth is kept for
    			// onLayout.
    			halfWidth = measuredWidth / 2;
    			ViewUtils.setSize(okButton, halfWidth, buttonHeight);
    			ViewUtils.setSize(cancelButton, halfWidth, buttonHeight);
    			
    		}
    	}
        setMeasuredDimension(measuredWidth, th);
    }

    @Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	super.onLayout(changed, l, t, r, b);
        int tx = 0;
    	// Buttons start just below the divider line at the top of the button row.
    	int ty = getMeasuredHeight() - buttonHeight + dividerDrawable.getIntrinsicHeight();
    	if (hasCancelButton) {
    		ViewUtils.setPosition(cancelButton, 0, ty);
    		// OK starts at the half mark, pulled left by the divider's width; when cancel is
    		// absent tx stays 0 and OK starts at the left edge.
    		tx = halfWidth - dividerDrawable.getIntrinsicWidth();
            if(hasOkButton) {
                // Backgrounds are chosen again on every layout so they match the current flags; an
                // old-theme lone cancel button keeps the resource set in applyOldTheme.
                if(isNewTheme) {
                    ViewUtils.setBackgroundDrawable(cancelButton, LeTheme.getDrawableWithStateColor("dialog_button_left", null));
                } else {
                    ViewUtils.setBackgroundDrawable(cancelButton, getResources().getDrawable(R.drawable.dialog_button_left));
                }
            } else {
                if(isNewTheme) {
                    ViewUtils.setBackgroundDrawable(cancelButton, LeTheme.getDrawableWithStateColor("dialog_button", null));
                }
            }
    	}
    	if (hasOkButton) {
    		ViewUtils.setPosition(okButton, tx, ty);
            if(hasCancelButton) {
                if(isNewTheme) {
                    ViewUtils.setBackgroundDrawable(okButton, LeTheme.getDrawableWithStateColor("dialog_button_right", null));
                } else {
                    ViewUtils.setBackgroundDrawable(okButton, getResources().getDrawable(R.drawable.dialog_button_right));
                }
            } else {
                if(isNewTheme) {
                    ViewUtils.setBackgroundDrawable(okButton, LeTheme.getDrawableWithStateColor("dialog_button", null));
                }
            }
    	}
    }

	@Override
	protected void onDraw(Canvas canvas) {
		int tw = getMeasuredWidth();
		backgroundDrawable.setBounds(0, 0, tw, getMeasuredHeight());
		backgroundDrawable.draw(canvas);
		// draw title
		int titleHeight = ViewUtils.dpToPx(getContext(), TITLE_HEIGHT);
		String title = getTitle();
		if(title != null) {
            if(isNewTheme) {
                int titleWidth = (int) titlePaint.measureText(title);
                int i = 4;
                // Tries text sizes from index 4 down to 0 until the title fits the dialog width;
                // the reduced size stays on titlePaint until the theme is applied again.
                while(titleWidth > tw && i >= 0){
                    titlePaint.setTextSize(ThemeTextSizes.getTextSize(i));
                    titleWidth = (int) titlePaint.measureText(title);
                    i--;
                }
            }
			canvas.drawText(title, TextMeasureUtils.getCenteredX(getMeasuredWidth(), titlePaint, title), 
					titleOffsetX + TextMeasureUtils.getCenteredY(titleHeight - titleOffsetX, titlePaint), titlePaint);
		}
		// Recomputed from dp rather than read from the field, which onMeasure may have set to 0.
		int buttonHeight = ViewUtils.dpToPx(getContext(), BUTTON_HEIGHT);
		int ty = getMeasuredHeight() - buttonHeight;
		// draw divider line
		if (hasCancelButton || hasOkButton) {
			// Horizontal rule along the top of the button row, as tall as the divider drawable.
			dividerDrawable.setBounds(dividerInsetH, ty, 
					getMeasuredWidth() - dividerInsetH, ty + dividerDrawable.getIntrinsicHeight());
			dividerDrawable.draw(canvas);
		}
		if (hasOkButton && hasCancelButton) {
			int lineHeight = ViewUtils.dpToPx(getContext(), BUTTON_HEIGHT);
			// lineHeight equals buttonHeight, so the margin is 0 and the vertical divider spans
			// the whole row.
			int verticalMarging = (buttonHeight - lineHeight) / 2;
			int lineStartY = ty + verticalMarging;
			int lineX = getMeasuredWidth() / 2;
			// The divider's intrinsic height serves as the thickness of the vertical line, drawn
			// at the horizontal center.
			dividerDrawable.setBounds(lineX, lineStartY, lineX + dividerDrawable.getIntrinsicHeight(), lineStartY + lineHeight);
			dividerDrawable.draw(canvas);
		}
	}
}
