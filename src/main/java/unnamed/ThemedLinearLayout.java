/*
 * A LinearLayout that accepts theme-change notifications through an empty hook for subclasses to
 * override. It discards every content description set on it.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ThemedLinearLayout extends LinearLayout implements ThemeListener {

	public ThemedLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ThemedLinearLayout(Context context) {
		super(context);
	}

	@Override
	public void onThemeChanged() {
		// Override this method.
	}

	@Override
	public void setContentDescription(CharSequence name) {
		// Content descriptions are ignored.
	}
}
