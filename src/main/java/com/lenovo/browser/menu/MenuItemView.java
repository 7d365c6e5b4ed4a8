/*
 * A single menu cell made of three parts: a state-aware icon centred near the top, an optional
 * small update tag at the icon's top right, and a centred text label at the bottom.
 * drawableStateChanged matches the view's drawable state against the five STATE_MAP rows and
 * forwards the state to the icon. draw then picks the background, using the themed pressed colour
 * only when the item is pressed and canPress is set. setStateIconDrawable must be called before
 * the view is measured or drawn, since onMeasure and onDraw read the icon's size directly.
 */
package com.lenovo.browser.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.StateSet;
import android.view.Gravity;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.utils.ColorFilterUtils;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import unnamed.ThemedView;
import unnamed.TintStateDrawable;
import unnamed.ViewUtils;

public class MenuItemView extends ThemedView {
    static final int STATE_PRESSED = 0;
    static final int STATE_FOCUSED_ENABLED = 1;
    static final int STATE_FOCUSED = 2;
    static final int STATE_SELECTED_ENABLED = 3;
    static final int STATE_ENABLED = 4;

    /**
     * findStateIndex returns the first matching row, so the order sets priority. States {pressed,
     * focused, enabled} give 0, {focused, enabled} give 1, {enabled} gives 4, and an empty state
     * set gives -1.
     */
    static final int[][] STATE_MAP = new int[][] {
            {android.R.attr.state_pressed},
            {android.R.attr.state_focused, android.R.attr.state_enabled},
            {android.R.attr.state_focused},
            {android.R.attr.state_selected, android.R.attr.state_enabled},
            {android.R.attr.state_enabled},
    };

    private ColorFilter tagColorFilter;
    private Drawable backgroundDrawable = new ColorDrawable(Color.TRANSPARENT);
    private int themeColor;
    protected Drawable tagIcon;
    private int tagWidth, tagHeight;
    private static final int BOTTOM_PADDING_DP = 16;
    private static final int HORIZONTAL_PADDING_DP = 4;
    private Paint disabledPaint;
    private static final int TAG_SIZE_DP = 9;
    private boolean showTag = false;

    private TextView label;
    
    private String text;

    protected TintStateDrawable stateIcon;
    protected int currentState = -1;
    private boolean canPress = true;
    
    public MenuItemView(Context context) {
        super(context);

        // Must run before onThemeChanged below, which uses disabledPaint and tagIcon. The label is
        // likewise created first because updateTextColor writes to it.
        initPaints();

        label = new TextView(getContext());
        updateTextColor();
        label.setTextSize(12);
        label.setGravity(Gravity.CENTER);
        addView(label);

        onThemeChanged();
    }

    private void updateTextColor(){
        if(LeThemeManager.getInstance().isDarkTheme()){
            label.setTextColor(getResources().getColor(R.color.menu_login_text_night_color));
        }else{
            label.setTextColor(getResources().getColor(R.color.menu_login_text_color));
        }
    }
    private void initPaints() {
        disabledPaint = new Paint();
        disabledPaint.setColorFilter(ColorFilterUtils.createFilter(LeThemeOldApi.getDisableColor()));
        tagIcon = this.getResources().getDrawable(R.drawable.menu_update_tag);
        tagColorFilter = ColorFilterUtils.createDefaultFilter();

        backgroundDrawable.setColorFilter(ColorFilterUtils.createFilter(themeColor));

        tagWidth = ViewUtils.dpToPx(getContext(),TAG_SIZE_DP);
        tagHeight = ViewUtils.dpToPx(getContext(),TAG_SIZE_DP);
    }

    public String getText(){
        return this.text;
    }

    public void setIsShowTag(boolean isShow){
        showTag = isShow;
        // postInvalidate lets this be called from any thread; the tag shows or hides on the next
        // draw.
        this.postInvalidate();
    }

    public void setText(int resId) {
        this.text = this.getResources().getString(resId);
        label.setText(text);
        this.postInvalidate();
    }

    public void setIcon(int resId) {
        setIcon(this.getResources().getDrawable(resId));
    }

    public void setIcon(Drawable drawable) {
        // Swaps only the base drawable inside the existing state icon, so setStateIconDrawable
        // must have run first.
        stateIcon.setBaseDrawable(drawable);
    }

    @Override
    public void setEnabled(boolean enabled) {
        if(enabled) {
            // A disabled item is also made non-focusable, alongside the enabled flag set by super.
            this.setFocusable(true);
        }
        else{
            this.setFocusable(false);
        }

        super.setEnabled(enabled);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // The height is fixed by the menu_item_height dimension whatever the height spec says;
        // only the width follows the spec.
        int h = (int) (this.getResources().getDimension(R.dimen.menu_item_height));
        setMeasuredDimension(w, h);

        // The label gets the width minus 4 dp per side and the height left after the 16 dp top
        // offset and the icon. For example, 90 by 180 px at 3 px per dp with a 72 px icon gives a
        // 66 by 60 label.
        w = (w - ViewUtils.dpToPx(getContext(),HORIZONTAL_PADDING_DP) * 2);
        h = (h - stateIcon.getIntrinsicHeight() - ViewUtils.dpToPx(getContext(),BOTTOM_PADDING_DP));
        int mWidthMeasureSpec = MeasureSpec.makeMeasureSpec(w,MeasureSpec.EXACTLY);
        int mHeightMeasureSpec = MeasureSpec.makeMeasureSpec(h,MeasureSpec.EXACTLY);
        label.measure(mWidthMeasureSpec,mHeightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = ViewUtils.dpToPx(getContext(),HORIZONTAL_PADDING_DP);
        // Bottom-aligns the label. In the example above, y = 180 - 60 = 120, which is exactly
        // where the icon ends (48 + 72).
        int y = getMeasuredHeight() - label.getMeasuredHeight();
        ViewUtils.placeView(label,x,y);
    }

    @Override
    public void onThemeChanged() {
        if(tagIcon != null) {
            if (LeThemeManager.getInstance().isDarkTheme()) {
                // The dark theme tints the tag with the default filter, and the light theme clears
                // the filter so the drawable keeps its own colours.
                tagIcon.setColorFilter(tagColorFilter);
            } else {
                tagIcon.setColorFilter(null);
            }
        }

        disabledPaint.setColorFilter(ColorFilterUtils.createFilter(LeThemeOldApi.getDisableColor()));
        updateTextColor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Centres the icon horizontally, with its top 16 dp below the view's top.
        int x = (getMeasuredWidth() - stateIcon.getIntrinsicWidth()) / 2;
        int y = ViewUtils.dpToPx(getContext(),BOTTOM_PADDING_DP);

        if(stateIcon != null) {
            stateIcon.setBounds(x, y, x + stateIcon.getIntrinsicWidth(), y + stateIcon.getIntrinsicHeight());
            stateIcon.draw(canvas);
            if(showTag){
                // Mirrors the icon's left margin from the right edge, so the tag's right edge
                // lines up with the icon's right edge. With a 90 px width, a 72 px icon (x = 9)
                // and a 27 px tag, tagX = 54 and its right edge is at 81.
                int tagX = getMeasuredWidth() - x - tagWidth;
                int tagY = y + ViewUtils.dpToPx(getContext(),2);
                tagIcon.setBounds(tagX,tagY,tagX + tagWidth, tagY + tagHeight);
                tagIcon.draw(canvas);
            }
        }
    }

    protected int findStateIndex(int[] states) {
        for (int i = 0; i < STATE_MAP.length; i++) {
            if (StateSet.stateSetMatches(STATE_MAP[i], states)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Pressed background: night colour in the dark theme, day colour otherwise.
     */
    private void updateBackground(){
        if(LeThemeManager.getInstance().isDarkTheme()){
            setBackgroundColor(getResources().getColor(R.color.menu_item_bg_night));
        }else{
            setBackgroundColor(getResources().getColor(R.color.menu_item_bg));
        }
    }

    public void setCanPress(boolean canPress) {
        this.canPress = canPress;
    }

    public boolean getCanPress() {
        return this.canPress;
    }

    @Override
    public void draw(Canvas canvas) {
        // super.draw has already painted the background, so a colour set below shows when the view
        // is next drawn.
        super.draw(canvas);

        // When pressed but canPress is false, the background stays as last set, normally
        // menu_item_bg_normal.
        if(currentState == STATE_PRESSED){
            if(getCanPress()) {
                updateBackground();
            }
        }else{
            setBackgroundColor(getResources().getColor(R.color.menu_item_bg_normal));
        }
    }

    public void setStateIconDrawable(Drawable drawable) {
        this.stateIcon = (TintStateDrawable)drawable;
        // Pushes the current drawable state into the new icon straight away and recomputes
        // currentState, instead of waiting for the next state change.
        drawableStateChanged();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        int[] drawableStates = getDrawableState();
        // Becomes -1 when no STATE_MAP row matches, which draw treats as not pressed.
        currentState = findStateIndex(drawableStates);
        if (stateIcon != null) {
            stateIcon.setState(drawableStates);
        }
    }
}
