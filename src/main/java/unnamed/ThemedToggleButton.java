/*
 * Toggle button whose off and on backgrounds and thumbs come from theme drawables. They are loaded
 * in the constructor and loaded again after each theme change, so the switch follows the current
 * theme.
 */
package unnamed;

import android.content.Context;

import com.lenovo.browser.theme.LeTheme;

public class ThemedToggleButton extends ToggleListenerHolder {

    public ThemedToggleButton(Context context) {
        super(context);
        applyThemeDrawables();
    }

    private void applyThemeDrawables() {
        setOffBg(LeTheme.getDrawable("togglebutton_off_bg"));
        setOnBg(LeTheme.getDrawable("togglebutton_on_bg"));
        setOffThumb(LeTheme.getDrawable("togglebutton_off_thumb"));
        setOnThumb(LeTheme.getDrawable("togglebutton_on_thumb"));
    }
    
    @Override
    public void onThemeChanged() {
    	super.onThemeChanged();
    	applyThemeDrawables();
    }
    
}
