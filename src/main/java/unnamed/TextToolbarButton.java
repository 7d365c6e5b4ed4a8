/*
 * A toolbar button that paints a background color and centered text itself. loadColors reads the
 * theme's text size and colors and picks the text paint color from the current enabled, pressed
 * and focused state; a theme change runs it again. onDraw fills the background and draws the text
 * centered, shifted by shadowOffsetY.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;

/**
 * 文字按钮
 */
public class TextToolbarButton extends ToolbarItem {
	private Paint paint;
	private String text;
	private int backgroundColor;
	private int textColor;
	private int pressedTextColor;
	private int disabledTextColor;
	private int focusedTextColor;
	private int pressedBackgroundColor;
	private int disabledBackgroundColor;
	private static final int defaultWidth = 56;
	private static final int defaultHeight = 32;

	public int shadowOffsetY;

	public TextToolbarButton(Context context) {
		super(context);

		initPaint();

		loadColors();

		setFocusable(true);
	}

	private void initPaint() {
		paint = new Paint();
	}

	private void loadColors() {
		paint.setTextSize(ThemeTextSizes.getTextSize(2));

		backgroundColor = LeTheme.getColor("ToolbarTextButton_BackgroundColor");
		pressedBackgroundColor = LeTheme
				.getColor("ToolbarTextButton_BackgroundColor_Pressed");
		disabledBackgroundColor = LeTheme
				.getColor("ToolbarTextButton_BackgroundColor_Disabled");

		textColor = LeTheme.getColor("ToolbarTextButton_TextColor");
		pressedTextColor = LeTheme
				.getColor("ToolbarTextButton_TextColor_Pressed");
		disabledTextColor = LeTheme
				.getColor("ToolbarTextButton_TextColor_Disabled");

		focusedTextColor = LeTheme.getColor("ToolbarTextButton_TextColor_Focused");

		// The paint color is chosen only here, at construction and on theme change, so later state
		// changes do not recolor the text.
		if (!isEnabled()) {
			paint.setColor(disabledTextColor);
		} else if (isPressed()) {
			paint.setColor(pressedTextColor);
		} else if (isFocused()) {
			paint.setColor(focusedTextColor);
		} else {
			paint.setColor(textColor);
		}
	}

	public void setShadowOffsetY(int value) {
		shadowOffsetY = value;
	}

	public void setText(int resId) {
		text = getResources().getString(resId);
	}

	public void setText(String text) {
		this.text = text;
	}
	
	public String getText() {
		return text;
	}

	@Override
	public void onThemeChanged() {
		super.onThemeChanged();

		loadColors();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// When either spec is 0 (unspecified, size 0) the button takes its 56 by 32 dp default,
		// which is 112 by 64 px at 2 px per dp.
		if (widthMeasureSpec == 0 || heightMeasureSpec == 0) {
			setMeasuredDimension(DensityUtils
					.dipToPx(getContext(), defaultWidth), DensityUtils
					.dipToPx(getContext(), defaultHeight));
		} else {
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
					MeasureSpec.getSize(heightMeasureSpec));
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawColor(backgroundColor);

		int x = TextMeasureUtils.getCenteredX(getMeasuredWidth(), paint,
				text);
		// shadowOffsetY moves the text down by that many pixels, or up when it is negative.
		int y = TextMeasureUtils.getCenteredY(getMeasuredHeight(), paint)
				+ shadowOffsetY;

		// text has to be set before the first draw, since it is passed straight to getCenteredX
		// and drawText.
		canvas.drawText(text, x, y, paint);
	}

}
