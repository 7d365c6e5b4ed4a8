/*
 * Title bar for an editing mode, with a cancel button on the left, a select-all toggle on the
 * right and a centered title that can show how many items are chosen. Clicking cancel runs the
 * action given to setCancelAction. Clicking select-all swaps its own label, tells the
 * SelectAllListener the new state and then flips allSelected. setSelectAllButtonState syncs the
 * flag and label from outside without calling the listener. Measuring adds the status bar inset on
 * KitKat and later, and layout centers both buttons in the area below the top padding.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.lenovo.browser.LanguageUtils;
import com.lenovo.browser.R;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.StatusBarUtil;
import com.lenovo.browser.theme.ThemeTextSizes;

public class EditTitleBar extends TitleBarView2 {

	/**
	 * Width of the cancel button, wide enough for its label; select-all takes twice this.
	 */
	private static final int BUTTON_WIDTH_DP = 48;

	private TextButton cancelButton;
	private TextButton selectAllButton;
 
	private SafeRunnable cancelAction;
	private Boolean allSelected = false;
	private SelectAllListener selectAllListener;
	private String initialTitle;

    private int titleBarHeight;

	/**
	 * Field initializers run after the superclass constructor, so getContext is available here;
	 * the same holds for copying topInset below.
	 */
	private int buttonWidth = ViewUtils.toPixels(getContext(), BUTTON_WIDTH_DP);

	/**
	 * The status bar's height, the top padding that FeatureTitleBar gives the bar.
	 */
	private int statusBarInset = topInset;

	@Override
	protected void onDraw(Canvas canvas) {
		if (title != null) {
			// The space reserved for buttons and padding is subtracted before ellipsizing. For
			// example, with 16 px side padding, a 96 px cancel width and 8 px icon spacing on a
			// 720 px bar, the title gets 720 - 48 - 288 - 16 = 368 px.
			int inset = sidePadding*3 + cancelButton.getMeasuredWidth()*3 + iconSpacing*2;
			int availableWidth = (getMeasuredWidth()-inset);
			String shownTitle = TextMeasureUtils.ellipsizeEnd(title, titlePaint, availableWidth);
			// The title is centered on the whole bar width, not on the space left between the
			// buttons.
			int tx = TextMeasureUtils.getCenteredX(getMeasuredWidth() , titlePaint, shownTitle);
			// Vertical centering uses only the height below the top padding, so on KitKat and
			// later the title sits under the status bar inset.
			int ty = getPaddingTop() + TextMeasureUtils.getCenteredY(getMeasuredHeight() - getPaddingTop(), titlePaint);
			canvas.drawText(shownTitle, tx, ty, titlePaint);
		}
	}

	public EditTitleBar(Context context, String title, SelectAllListener listener){
		super(context, title);
		selectAllListener = listener;
		initialTitle = title;
		cancelButton = new TextButton(context, R.string.common_cancel);
		cancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (cancelAction != null) {
					cancelAction.run();
				}
				
			}
		});
		selectAllButton = new TextButton(context,getResources().getString(R.string.action_selectall));
		selectAllButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The label shows the action the next click will take, so after selecting all it
				// reads unselect-all.
				if(!allSelected){
					selectAllButton.setText(getResources().getString(R.string.action_unselectall));
					selectAllListener.onSelectAllChanged(true);
				}else{
					selectAllButton.setText(getResources().getString(R.string.action_selectall));
					selectAllListener.onSelectAllChanged(false);
				}
				// The flag flips only after the listener returns, so during the callback
				// allSelected still holds the old value.
				allSelected = allSelected ? false : true;
			}
		});

		addView(cancelButton);
		addView(selectAllButton);
		
		applyThemeStyle();
	}
	
	private void applyThemeStyle() {
        titleBarHeight = ThemeTextSizes.getTitleBarHeight();

        cancelButton.setTextColor(LeTheme.getColor("EditTitleBar_Button_TextColor"));
        selectAllButton.setTextColor(LeTheme.getColor("EditTitleBar_Button_TextColor"));
        
        cancelButton.setTextPressedColor(LeTheme.getColor("EditTitleBar_Button_TextColor_Pressed"));
        selectAllButton.setTextPressedColor(LeTheme.getColor("EditTitleBar_Button_TextColor_Pressed"));

        // English text uses size index 0 and other languages use index 2.
        if(LanguageUtils.isEnglish(getContext())) {
            cancelButton.setTextSize(ThemeTextSizes.getTextSize(0));
            selectAllButton.setTextSize(ThemeTextSizes.getTextSize(0));
        } else {
            cancelButton.setTextSize(ThemeTextSizes.getTextSize(2));
            selectAllButton.setTextSize(ThemeTextSizes.getTextSize(2));
        }
    }
	
	@Override
	public void onThemeChanged(){
		super.onThemeChanged();
		applyThemeStyle();
	}

	public void setCancelAction(SafeRunnable action) {
		cancelAction = action;
	}

	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int tw = MeasureSpec.getSize(widthMeasureSpec);
        int th = titleBarHeight;
        if (StatusBarUtil.isKitKatOrLater()) {
            th += statusBarInset;
        }

        // Buttons are sized only once they exist. Select-all gets twice the cancel width, and both
        // take the bar height, excluding any inset.
        if (cancelButton != null) {
            ViewUtils.setSize(cancelButton, buttonWidth, titleBarHeight);
            ViewUtils.setSize(selectAllButton, 2 * buttonWidth, titleBarHeight);
        }
        setMeasuredDimension(tw, th);
    }

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cbx = 2* sidePadding;
        // Centers the cancel button in the height below the top padding; select-all reuses this y
        // because both buttons are titleBarHeight tall.
        int cby = getPaddingTop() + (getMeasuredHeight() - cancelButton.getMeasuredHeight() - getPaddingTop()) / 2;
        ViewUtils.setPosition(cancelButton, cbx, cby);

        // Select-all is right-aligned with a single sidePadding margin, while cancel sits twice
        // sidePadding from the left edge.
        int dbx = getMeasuredWidth() - sidePadding - selectAllButton.getMeasuredWidth();
        int dby = cby;
        ViewUtils.setPosition(selectAllButton, dbx, dby);
    }
	
	public void setSelectAllButtonState(boolean isSelected) {
		// Unlike a click, this does not call the SelectAllListener.
		allSelected = isSelected;
        if (isSelected) {
            selectAllButton.setText(getResources().getString(R.string.action_unselectall));
        } else {
            selectAllButton.setText(getResources().getString(R.string.action_selectall));
        }
    }

	public interface SelectAllListener{
		void onSelectAllChanged(boolean action);
	}

	public void updateTitle( int num) {
        // Zero restores the title passed to the constructor, a positive count uses the formatted
        // chosen-items string, and a negative count leaves the title unchanged.
        if (num == 0) {
            setTitle(initialTitle);
        } else if(num > 0){
            setTitle(getResources().getString(R.string.has_chosen_item, num));
        }
    }

}
