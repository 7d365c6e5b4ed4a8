/*
 * Tab button that draws its own state background and a centred label. Its text size and colours
 * come from the theme at construction and on each theme change.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;

import com.lenovo.browser.core.utils.DeviceInfo;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;

public class FrameTabButton extends TabButton {

	private int focusedBackgroundColor;
	private int pressedBackgroundColor;
	
	public FrameTabButton(Context context) {
		super(context);
		applyThemeColors();
	}

	private void applyThemeColors() {
		if (DeviceInfo.isTablet()) {
			// Tablets use theme text size 2 instead of the default size.
			setTextSize(ThemeTextSizes.getTextSize(2));
		} else {
			setTextSize(ThemeTextSizes.getDefaultTextSize());
		}
		
		// The colour follows isSelected() only when this method runs, which is at construction and
		// on theme changes.
		if (isSelected()) {
			textPaint.setColor(LeTheme.getColor("FrameTabButton_TextColor_Selected"));
		} else {
			textPaint.setColor(LeTheme.getColor("FrameTabButton_TextColor"));
		}
		focusedBackgroundColor = LeTheme.getColor("FrameTabButton_BackgroundColor_Focused");
		pressedBackgroundColor = LeTheme.getColor("FrameTabButton_BackgroundColor_Pressed"); 
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Pressed takes priority over focused. When the button is neither pressed nor focused,
		// nothing is filled behind the label.
		if (this.isPressed()) {
			canvas.drawColor(pressedBackgroundColor);
		} else if (this.isFocused()) {
			canvas.drawColor(focusedBackgroundColor);
		}
		if (label != null) {
			// A null label is skipped; otherwise the label is centred both ways.
			int labelX = TextMeasureUtils.getCenteredX(getMeasuredWidth(), textPaint, label);
			int labelY = TextMeasureUtils.getCenteredY(getMeasuredHeight(), textPaint);
			canvas.drawText(label, labelX, labelY, textPaint);
		}
	}

	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		applyThemeColors();
	}
}
