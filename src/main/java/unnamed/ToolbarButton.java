/*
 * Toolbar item that takes a themed background and honours selection only while inToolbar is true.
 */
package unnamed;

import android.content.Context;

import com.lenovo.browser.theme.LeTheme;

public class ToolbarButton extends ToolbarItem {

	protected boolean inToolbar = true;
	
    public ToolbarButton(Context context) {
		super(context);
		applyBackground();
	}

	private void applyBackground() {
		// Runs at construction with inToolbar still true. A later false stops the reload on theme
		// changes but leaves the background already set.
		if (inToolbar) {
			setBackgroundDrawable(LeTheme.getDrawable("toolbar_icon_bg"));
		}
	}
	
	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		applyBackground();
	}

	public void setInToolbar(boolean val) {
        inToolbar = val;
    }
	
    public boolean isInToolbar() {
        return inToolbar;
    }
    
    @Override
    public void setSelected(boolean selected) {
        // Outside a toolbar, selection requests are dropped.
        if (inToolbar) {
            super.setSelected(selected);
        }
    }
}
