/*
 * Tab-strip view that, after its parent draws, paints a themed divider drawable across the full
 * width along its bottom edge. Both divider dimensions come from the default theme text size and
 * are reloaded on each theme change.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;

public class DivideLineView extends TabEvents {
	private Drawable divideLine;
	
	public DivideLineView(Context context) {
		super(context);
		loadDrawables();
	}

	private void loadDrawables() {
		dividerWidth = ThemeTextSizes.getDefaultTextSize();
		dividerHeight = ThemeTextSizes.getDefaultTextSize();
		
		divideLine = LeTheme.getDrawable("divide_line");
	}

	/**
	 * Left empty so outside calls cannot replace the theme-derived divider size set in
	 * loadDrawables.
	 */
	@Override
	protected void setDividerSize(int size) {
		// do nothing
	}

	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		loadDrawables();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The drawable keeps its own intrinsic height and is pinned to the bottom edge.
		divideLine.setBounds(0, getMeasuredHeight() - divideLine.getIntrinsicHeight(), getMeasuredWidth(), getMeasuredHeight());
		divideLine.draw(canvas);
	}
}
