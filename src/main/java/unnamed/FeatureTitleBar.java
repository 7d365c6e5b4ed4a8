/*
 * Title bar with a back icon whose colours, background, title text size and content height come
 * from the current theme and are reapplied on theme changes. On KitKat and later the bar also
 * covers the status-bar area, because topInset is added as top padding and to the measured height.
 */
package unnamed;

import android.content.Context;

import com.lenovo.browser.R;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.StatusBarUtil;
import com.lenovo.browser.theme.ThemeTextSizes;

public class FeatureTitleBar extends TitleBarView {

	public static final int DEFAULT_HEIGHT_DP = 32;

	/**
	 * The back button's width is the bar's default height in pixels, so it is square before the
	 * inset is added.
	 */
	protected int backButtonWidth = ViewUtils.toPixels(getContext(), DEFAULT_HEIGHT_DP);

	private int contentHeight;

	protected int topInset = 0 ;

	public FeatureTitleBar(Context context, String title, int topInset) {
		super(context, R.drawable.feature_titlebar_back, title);
		this.topInset = topInset;
		if (StatusBarUtil.isKitKatOrLater()) {
            setPadding(0, this.topInset, 0, 0);
        } else {
            setPadding(0, 0, 0, 0);
        }
		applyThemeStyle();
	}

	private void applyThemeStyle() {
		titlePaint.setTextSize(ThemeTextSizes.getDefaultTextSize());
		ViewUtils.setBackground(this, LeTheme.getFeatureTitleBarBackground());
		backButton.setIcon(LeTheme.getDrawableWithColorFilter("feature_titlebar_back", "feature_titlebar_icon"));
		setTitleColor(LeTheme.getColor("FrameTitleBar_Title_TextColor"));
		contentHeight = ThemeTextSizes.getTitleBarHeight();
	}

	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		applyThemeStyle();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// A height spec of 0 falls back to the theme's title bar height.
		if (height == 0) {
			height = contentHeight;
		}
		if (StatusBarUtil.isKitKatOrLater()) {
			// Example: a content height of 48px plus a 24px inset gives 72px.
			height += topInset;
		}

		if (backButton != null) {
			// The back button spans the whole height, including the inset.
			ViewUtils.setSize(backButton, backButtonWidth, height);
		}

		setMeasuredDimension(width, height);
	}

	public IconButton getBackButton() {
		return backButton;
	}
}
