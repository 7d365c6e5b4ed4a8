/*
 * Paints one tab: a solid fill taken from the current status-bar colour (the selected tab uses
 * that colour, others an adjusted variant) plus a title that is left-aligned and vertically
 * centred. Every state-specific draw method delegates to drawEnabled, so only the selected flag
 * changes the look. setBounds copies the edges into fields and into hitRect, which drawEnabled and
 * containsPoint then use. onThemeChanged rebuilds both fills from the colour read at call time, so
 * it must be called again after that colour changes.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.lenovo.browser.core.utils.ColorFilterUtils;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.theme.StatusBarUtil;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;

public class TabItemDrawable extends StateDrawableBase implements ThemeListener{
    private static final int PADDING_DP = 30;
    
    private Context context;
        
    private String title;
    /**
     * Horizontal offset of the title from the tab's left edge, taken from the theme's title
     * padding.
     */
    private int titleInset;
    /**
     * Extra room, 30 dp in pixels, subtracted from the title's available width in setTitle.
     */
    private int textPaddingPx;
    private Paint titlePaint;
    private boolean selected = false;
    private Drawable selectedFill;
    private Drawable normalFill;
    
    private Rect hitRect;
    private int top, left, bottom, right;
    
    public TabItemDrawable(Context context){
        this.context = context;
        hitRect = new Rect();
        initFields();
    }
    
    private void initFields() {
        titleInset = ThemeTextSizes.getTitlePadding();
        textPaddingPx = ViewUtils.dip2px(context, PADDING_DP);        
        titlePaint = LeThemeOldApi.getTextPaint();
        onThemeChanged();
    }
    public boolean isSelected() {
        return selected;
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    
    public void setTitle(String title, int maxTitleWidth) {
        // Width left for the text after the inset and padding. For example, 540 px max, a 24 px
        // inset and 90 px padding leave 426 px, beyond which the title is ellipsized at its end.
        int space = maxTitleWidth - titleInset - textPaddingPx;        
        this.title = TextMeasureUtils.ellipsizeEnd(title, LeThemeOldApi.getTextPaint(), space);
    }
    
    public boolean containsPoint(int x, int y) {
        return hitRect.contains(x, y);
    }
    
    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // The stored edges and hitRect are updated only when an edge actually changed.
        if(this.left != left || this.top != top || this.right != right || this.bottom != bottom){
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            hitRect.set(left, top, right, bottom);
        }
    }
    
    @Override
    public void setAlpha(int alpha) { 
        
    }
    @Override
    public void setColorFilter(ColorFilter colorFilter) {}
    @Override
    public int getOpacity() {
        return 0;
    }
    
    @Override
    public void onThemeChanged() {
        // Both fills are derived from the static status-bar colour as it stands now.
        normalFill = new ColorDrawable(ColorFilterUtils.adjustColor(StatusBarUtil.currentStatusBarColor));
        selectedFill = new ColorDrawable(StatusBarUtil.currentStatusBarColor);
        invalidateSelf();
    }
    
    // every state is drawn like the enabled one
    @Override
    public void drawPressed(Canvas canvas) {
        drawEnabled(canvas);
    }
    
    @Override
    public void drawFocused(Canvas canvas) {
        drawEnabled(canvas);
    }
    @Override
    public void drawFocusedEnabled(Canvas canvas) {
        drawEnabled(canvas);
    }
    @Override
    public void drawEnabled(Canvas canvas) {
        Drawable fill = selected ? selectedFill : normalFill;
        // The chosen fill gets the stored edges on each draw, so it always covers the current tab
        // area.
        fill.setBounds(left, top, right, bottom);
        fill.draw(canvas);
        if (title != null) {
            // These locals shadow the fields. The text x is the tab's left edge plus the inset,
            // and the baseline is top plus the centred y for the bounds' height.
            int left = this.left + titleInset;
            int bottom = top + TextMeasureUtils.getCenteredY(getBounds().height(), titlePaint);
            if (selected) {
                // Selected tabs use the title colour, others the subtitle colour. The colour is
                // set before every drawText.
                titlePaint.setColor(LeThemeOldApi.getTitleColor());
            } else {
                titlePaint.setColor(LeThemeOldApi.getSubTitleColor());
            }
            titlePaint.setStrokeWidth(0);
            canvas.drawText(title, left, bottom, titlePaint);
        }
    }
    @Override
    public void drawDisabled(Canvas canvas) {
        drawEnabled(canvas);
    }    
    @Override
    public void drawSelected(Canvas canvas) {
        drawEnabled(canvas);
    }
}
