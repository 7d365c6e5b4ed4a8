/*
 * Gives a text button the theme's text size, background, and normal, pressed and disabled text
 * colors, at construction and again on each theme change.
 */
package unnamed;

import android.content.Context;

import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;

/**
 * 主题化按钮
 * 
 * 
 */
public class ThemedButton extends TextButton {
    public ThemedButton(Context context, int strId) {
        // Resolves the string resource and delegates, so this button is focusable too.
        this(context, context.getString(strId));
    }

    public ThemedButton(Context context, String text) {
        super(context, text);
        applyTheme();
        setFocusable(true);
    }

    public ThemedButton(Context context, String text, int width, int height) {
        // Unlike the text-only constructor, this sized one does not make the button focusable.
        super(context, text, width, height);
        applyTheme();
    }

    private void applyTheme() {
        setTextSize(ThemeTextSizes.getNormalTextSize());
        ViewUtils.setBackground(this, LeTheme.getDrawable("button_bg"));
        setTextColor(LeTheme.getColor("CommonButton_TextColor"));
        setTextPressedColor(LeTheme.getColor("CommonButton_TextColor_Pressed"));
        setTextDisabledColor(LeTheme.getColor("CommonButton_TextColor_Disabled"));
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyTheme();
    }
}
