/*
 * Fills a strip with the theme's border color and re-reads that color when the theme changes. It
 * takes the full width offered, and a fixed 8 dp height when the parent leaves the height open.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.lenovo.browser.theme.LeTheme;

public class BorderView extends ClickableOverlay {

	public static final int BORDER_WIDTH_DP = 8;

	public BorderView(Context context, int orientation) {
		super(context);
		applyTheme();
	}

	private void applyTheme() {
		setBackgroundColor(LeTheme.getColor("BorderDecorView_BackgroundColor"));		
	}

	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		applyTheme();		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		// A height spec of 0 is UNSPECIFIED mode with size 0, so the 8 dp default applies; any
		// other spec uses its size whatever its mode.
		int height = (heightMeasureSpec == 0) ? ViewUtils.dipToPx(getContext(), BORDER_WIDTH_DP) : View.MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

}
