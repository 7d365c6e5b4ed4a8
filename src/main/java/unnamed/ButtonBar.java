/*
 * Lays out one or two equal-width text buttons in a fixed-height bar and forwards each click to a
 * ButtonClickListener as that button's id. The constructor adds the children and then calls
 * applyTheme, which sets the bar height that onMeasure later uses. onLayout places the children
 * side by side. dispatchDraw paints a rule along the top and, when there are two buttons, a
 * vertical rule between them. Theme changes run applyTheme again.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;

public class ButtonBar extends BaseFrameView implements View.OnClickListener {
	
	/**
	 * Ids double as child indexes: the first button is child 0 and the second is child 1, which is
	 * what lets setButtonEnabled look a child up by its id.
	 */
	public static int FIRST_BUTTON_ID = 0;
	public static int SECOND_BUTTON_ID = 1;
	
	public interface ButtonClickListener{
		void onButtonClick(int buttonId);
	}
	
	private ButtonClickListener listener;
	private int buttonCount;
	private int buttonWidth;
	private int barHeight;
	
	private Drawable dividerDrawable;
	
	public ButtonBar(Context context, int buttonCount, int resId1, int resId2, ButtonClickListener listener) {
		super(context);
		setWillNotDraw(false);
		this.listener = listener;
		this.buttonCount = buttonCount;
		TextButton button1 = new TextButton(getContext(), resId1);
		button1.setOnClickListener(this);
		button1.setId(FIRST_BUTTON_ID);
		button1.setTextSize(ThemeTextSizes.getTextSize(3));
		addView(button1);
		// Any count other than 2 adds only the first button, and resId2 then goes unused.
		if(buttonCount == 2){
			TextButton button2 = new TextButton(getContext(), resId2);
			button2.setOnClickListener(this);
			button2.setId(SECOND_BUTTON_ID);
			button2.setTextSize(ThemeTextSizes.getTextSize(3));
			addView(button2);
		}
		applyTheme();
	}
    
	private void applyTheme(){
		barHeight = ThemeTextSizes.getSize(7);
		dividerDrawable = LeTheme.getDrawable("divide_line");
		for(int i=0; i<buttonCount; ++i){
			TextButton button = (TextButton)getChildAt(i);
			button.setBackgroundColor(LeTheme.getColor("EditToolBar_Button_BackgroundColor"));
			button.setTextColor(LeTheme.getColor("EditToolBar_Button_TextColor"));
			button.setTextPressedColor(LeTheme.getColor("EditToolBar_Button_TextColor_Pressed"));
			button.setTextDisabledColor(LeTheme.getColor("EditToolBar_Button_TextColor_Disabled"));
		}
		invalidate();
	}
	
	public void setButtonEnabled(int id, boolean enabled){
		// Out-of-range ids are ignored, so disabling id 1 on a one-button bar does nothing.
		if(id >= 0 && id < getChildCount()){
			View child = getChildAt(id);
			if(child instanceof TextButton){
				((TextButton)child).setEnabled(enabled);
			}
		}
	}
	
	@Override
	public void onThemeChanged(){
		super.onThemeChanged();
		applyTheme();
	}
	
	@Override
	public void onClick(View v) {
		if(listener != null){
			listener.onButtonClick(v.getId());
		}
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int tw = MeasureSpec.getSize(widthMeasureSpec);
        int th = barHeight;
        // Width splits evenly by integer division, e.g. 721 px over 2 buttons gives 360 each and
        // leaves 1 px unfilled.
        buttonWidth = tw / buttonCount;
		for(int i=0; i<buttonCount; ++i){
			View child = getChildAt(i);
			ViewUtils.setSize(child, buttonWidth, th);
		}
        setMeasuredDimension(tw,  th);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		int x = 0;
		for (int i = 0; i < count; i++) {
			ViewUtils.setPosition(getChildAt(i), x, 0);
			x += getChildAt(i).getMeasuredWidth();
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if(buttonCount > 1){
			// The divider's intrinsic height is reused as the thickness of the vertical line,
			// which starts at buttonWidth, the right edge of the first button.
			dividerDrawable.setBounds(buttonWidth, 0, buttonWidth + dividerDrawable.getIntrinsicHeight(), getMeasuredHeight());
			dividerDrawable.draw(canvas);
		}
		dividerDrawable.setBounds(0,  0, getMeasuredWidth(), dividerDrawable.getIntrinsicHeight());
		dividerDrawable.draw(canvas);
	}

}
