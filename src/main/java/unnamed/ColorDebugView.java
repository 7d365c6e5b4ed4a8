/*
 * A debugging screen that lists theme color keys, one row each with a swatch of the current color,
 * an editable eight-digit hex value and the key name. Pressing the title bar's apply button parses
 * every row's text into the static overrideColors map, rebuilds the list and re-themes the root
 * view through LeThemeManager. ColorEntry objects carry state between each row's edit field, which
 * writes typed text into them, and applyColors, which reads it back. getOverrideColor and
 * colorDebugEnabled expose the result to other code.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import java.util.HashMap;

public class ColorDebugView extends ThemedLinearLayout {

    // 当前驱动的颜色
    public String[] THEME_KEYS = new String[] {
            "wallpaper_color",
            "home_text",

            // status bar
            "statusbar_bg",
            // title bar
            "titlebar_bg",
            "titlebar_icon",
            "titlebar_divide_line",
            "titlebar_hint_text",
            "titlebar_text",
            "titlebar_progress_color",
            "titlebar_progress_second_color",

            // tool bar
            "toolbar_bg",
            "toolbar_icon",
            "toolbar_icon_pressed",
            "toolbar_icon_disabled",
            // toolsuggest
            "suggest_toolbar_bg",
            "suggest_toolbar_text",
            "suggest_toolbar_text_pressed",

            // menu & item
            "menu_bg",
            "menu_item_icon",
            "menu_item_icon_pressed",
            "menu_item_icon_disabled",
            "menu_item_icon_focused",
            // feature
            "feature_wallpaper_color",
            "feature_titlebar_bg",
            "feature_titlebar_text",
            "feature_titlebar_icon",

            // dialog
            "dialog_title_text",
            "dialog_content_text",
            "dialog_button_cancel",
            "dialog_button_confirm",

            // progress bar
            "progressbar_slot",
            "progressbar_progress",
            "progressbar_disable",

            // common
            "common_theme",
            "common_text",
            "common_sub_text",
            "common_select",
            "common_title",
            "common_sub_title",
            "common_press_bg",
            "common_focused",
            "common_focused_bg",
            "common_contrast",
            "common_splitline",
            "common_disable",
            "common_background",
            "common_indicator",
            "common_item_bg",
            "common_button_text",
            "common_text_hint",

            //多任务界面 theme
            "multiwin_bg",
            "multiwin_button_text",
            "multiwin_bar_text",
            "multiwin_bar_sub_text",
            "multiwin_bar_text_selected"
    };

    // 是否使用了驱动颜色
    public static boolean colorDebugEnabled = false;
    /**
     * Keyed by theme key and filled by applyColors; entries are only added or replaced, never
     * removed.
     */
    public static HashMap<String, Integer> overrideColors = new HashMap<String, Integer>();

    private ToolbarView titleBar;
    private ThemedLinearLayout colorList;

    public ColorDebugView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        titleBar = new ToolbarView(getContext(), "颜色调试");
        // Back leaves full screen and moves focus to the title bar. If the title bar takes focus,
        // any edit field loses it, and that field's listener hides the keyboard.
        titleBar.setBackAction(new SafeRunnable() {
            @Override
            public void runSafely() {
                LeControlCenter.getInstance().backFullScreen();
                titleBar.requestFocus();
            }
        });
        // applyThemeStyle returns the apply button itself, so this click listener is attached to
        // that button.
        titleBar.applyThemeStyle().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                applyColors();
            }
        });
        addView(titleBar);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        MessageContainer messageContainer = new MessageContainer(getContext());
        addView(messageContainer, params);

        colorList = new ThemedLinearLayout(getContext());
        colorList.setOrientation(VERTICAL);
        messageContainer.addView(colorList, params);
        rebuildList();

        onThemeChanged();
    }

    /**
     * Discards every row and recreates them from LeTheme.getColor, so text that was typed but not
     * applied is lost. Child 0 is always the tips TextView, and children 1 onward are one
     * ColorRowView per THEME_KEYS entry, in array order. applyColors relies on that order.
     */
    private void rebuildList() {
        colorList.removeAllViews();
        int padding = ThemeTextSizes.getPadding();
        TextView tips = new TextView(getContext());
        tips.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeTextSizes.getTextSize());
        tips.setTextColor(LeThemeOldApi.getTextColor());
        tips.setPadding(padding, padding, padding, padding);
        colorList.addView(tips);
        tips.setText("注意：颜色调试可以改变大部分的颜色，部分背景色是通过Drawable实现，暂不支持改变");
        for (int i = 0; i < THEME_KEYS.length; i++) {
            ColorEntry entry = new ColorEntry();
            entry.themeKey = THEME_KEYS[i];
            // Always eight digits with leading zeros, so 0xFF336699 gives "ff336699" and a low alpha
            // such as 0x0A123456 gives "0a123456".
            entry.hexValue = String.format("%08x", LeTheme.getColor(THEME_KEYS[i]));
            entry.colorValue = LeTheme.getColor(THEME_KEYS[i]);
            ColorRowView rowView = new ColorRowView(getContext());
            rowView.setEntry(entry);
            colorList.addView(rowView);
        }
    }

    /**
     * One row: a color swatch painted in onDraw at the left, then the hex edit field, then the key
     * label, with a divider along the bottom.
     */
    private class ColorRowView extends ThemedLinearLayout {

        private static final int SWATCH_SIZE_DP = 16;
        private static final int EDIT_WIDTH_DP = 100;

        private int swatchSize;

        private EditText input = (EditText) LayoutInflater.from(getContext()).inflate(R.layout.edittext, null);
        private TextView label;
        private Drawable divider;
        private ColorEntry entry;
        private Rect swatchRect;
        private Paint paint;

        public ColorRowView(Context context) {
            super(context);
            addView(input);
            label = new TextView(getContext());
            addView(label);
            swatchRect = new Rect();
            swatchSize = ViewUtils.dpToPx(getContext(), SWATCH_SIZE_DP);
            paint = new Paint();
            // Layouts skip onDraw by default; clearing that flag lets the swatch and divider be
            // painted.
            setWillNotDraw(false);
            onThemeChanged();
        }

        @Override
        public void onThemeChanged() {
            int padding = ThemeTextSizes.getSpacing(2);
            input.setBackgroundDrawable(LeTheme.getDrawable("edittext_bg"));
            input.setPadding(padding, padding, padding, padding);
            input.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeTextSizes.getTextSize());
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit is written straight into the shared ColorEntry, so the entry
                    // holds the raw text, valid or not, until applyColors tries to parse it.
                    entry.hexValue = s.toString();
                }
            });
            input.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // On gaining focus, the cursor is moved to the end of the text after 200 ms,
                    // so typing extends the current value. On losing focus, the soft keyboard is
                    // hidden.
                    if (hasFocus) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                input.setSelection(input.length());
                            }
                        }, 200);
                    } else {
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(input.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            });
            input.setTextColor(LeThemeOldApi.getTextColor());

            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeTextSizes.getTextSize());
            label.setTextColor(LeThemeOldApi.getTextColor());
            label.setGravity(Gravity.CENTER_VERTICAL);
            divider = LeTheme.getDrawable("divide_line");
        }

        public ColorEntry getEntry() {
            return entry;
        }

        /**
         * Must be called before the row is drawn or edited, since onDraw and the text watcher both
         * dereference entry. Setting the text fires the watcher, which writes the same value back.
         */
        public void setEntry(ColorEntry entry) {
            this.entry = entry;
            input.setText(this.entry.hexValue);
            label.setText(this.entry.themeKey);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            int height = ThemeTextSizes.getItemHeight();
            int ew = ViewUtils.dpToPx(getContext(), EDIT_WIDTH_DP);
            int eh = ThemeTextSizes.getInputHeight();
            ViewUtils.measureView(input, ew, eh);
            // The label gets what is left after the edit field, the swatch and four paddings. For
            // example, width 1080, field 300, padding 30 and swatch 48 leave 1080 - 300 - 120 - 48
            // = 612. Row height ignores the height spec.
            int lw = width - ew - ThemeTextSizes.getPadding() * 4 - swatchSize;
            int lh = eh;
            ViewUtils.measureView(label, lw, lh);
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // The field starts after the left padding, the swatch and one more padding; both
            // children are centered vertically in the row.
            int leftLeft = ThemeTextSizes.getPadding() * 2 + swatchSize;
            int leftTop = (getMeasuredHeight() - input.getMeasuredHeight()) / 2;
            ViewUtils.layoutView(input, leftLeft, leftTop);
            int rightLeft = leftLeft + input.getMeasuredWidth() + ThemeTextSizes.getPadding();
            int rightTop = (getMeasuredHeight() - label.getMeasuredHeight()) / 2;
            ViewUtils.layoutView(label, rightLeft, rightTop);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // background tint of the row
            canvas.drawColor(computeSwatchColor());
            // actual color
            int padding = ThemeTextSizes.getPadding();
            // The swatch is a square of swatchSize, centered vertically and inset one padding from
            // the left edge, filled with the color read at rebuild time.
            int top = (getMeasuredHeight() - swatchSize) / 2;
            swatchRect.set(padding, top, padding + swatchSize, top + swatchSize);
            paint.setColor(entry.colorValue);
            canvas.drawRect(swatchRect, paint);
            // divide line
            top = getMeasuredHeight() - divider.getIntrinsicHeight();
            // The divider is drawn last, across the full width and flush with the bottom edge, at
            // its intrinsic height.
            divider.setBounds(0, top, getMeasuredWidth(), top + divider.getIntrinsicHeight());
            divider.draw(canvas);
        }

        /**
         * 显示底色不会更改，只是为了提供一些视觉效果
         */
        private int computeSwatchColor() {
            // Only the first five characters are hashed, so keys sharing a prefix such as "commo"
            // or "toolb" get the same tint. Math.abs folds the possibly negative remainder into
            // 0..3578. With mod 100, red = 1100 % 255 = 80, green = 1900 % 255 = 115 and blue =
            // 2900 % 255 = 95, at alpha 20. Every key in THEME_KEYS has at least five characters,
            // as substring requires.
            int mod = Math.abs(entry.themeKey.substring(0, 5).hashCode() % 3579);
            return Color.argb(20, mod * 11 % 255, mod * 19 % 255, mod * 29 % 255);
        }
    }

    private void applyColors() {
        // Moving focus to the apply button takes it off any edit field, whose focus listener then
        // hides the keyboard.
        titleBar.applyThemeStyle().requestFocus();
        colorDebugEnabled = true;
        // Starts at 1 to skip the tips TextView. Text that Color.parseColor rejects, such as empty
        // text or a non-hex character, throws and is skipped, leaving that key's earlier override
        // unchanged. Six digits parse as opaque RGB and eight as ARGB, so 336699 and ff336699 give
        // the same color.
        for (int i = 1; i < colorList.getChildCount(); i++) {
            try {
                ColorRowView rowView = (ColorRowView) colorList.getChildAt(i);
                ColorEntry entry = rowView.getEntry();
                int color = Color.parseColor("#" + entry.hexValue);
                overrideColors.put(entry.themeKey, color);
            } catch (Exception e) {

            }
        }
        // Rows are recreated from LeTheme.getColor, then the whole root view is re-themed.
        rebuildList();
        LeThemeManager.changeTheme(LeControlCenter.getInstance().getRootView());
    }

    /**
     * Returns 0 for a key that was never applied. Because an applied 00000000 is also 0, callers
     * cannot tell the two apart from the result alone.
     */
    public static int getOverrideColor(String key) {
        return overrideColors.containsKey(key) ? overrideColors.get(key) : 0;
    }

    @Override
    public void onThemeChanged() {
        LeTheme.setFeatureWallpaper(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        ViewUtils.measureView(titleBar, width, 0);
    }

    /**
     * A mutable holder shared by a row's text watcher and applyColors. colorValue stays the color
     * read at rebuild time even after hexValue is edited.
     */
    private class ColorEntry {
        public int colorValue = 0;
        public String themeKey;
        public String hexValue;
    }

    /**
     * A title bar variant with a focusable apply button placed at the right edge; applyThemeStyle
     * exposes that button.
     */
    private class ToolbarView extends TitleBarView2 {

        private TextButton labelView;

        public ToolbarView(Context context, String title) {
            super(context, title);
            labelView = new TextButton(getContext(), "应用");
            labelView.setFocusable(true);
            addView(labelView);
            onThemeChanged();
        }

        public View applyThemeStyle() {
            return labelView;
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            // labelView is null if this runs before the constructor has assigned it; the
            // constructor calls onThemeChanged again afterwards.
            if (labelView != null) {
                labelView.setTextSize(ThemeTextSizes.getTextSize());
                labelView.setTextColor(LeThemeOldApi.getTitleBarTextStateColor());
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // The apply button gets a fixed 60 by 32 dp box, whatever the title bar's size.
            int width = ViewUtils.dpToPx(getContext(), 60);
            int height = ViewUtils.dpToPx(getContext(), 32);
            ViewUtils.measureView(labelView, width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            int left = getMeasuredWidth() - ThemeTextSizes.getPadding() - labelView.getMeasuredWidth();
            // Centers the button in the band between the top padding and the bottom edge:
            // (paddingTop + height - buttonHeight) / 2.
            int top = (getPaddingTop() + getMeasuredHeight() - labelView.getMeasuredHeight()) / 2;
            ViewUtils.layoutView(labelView, left, top);
        }
    }

}
