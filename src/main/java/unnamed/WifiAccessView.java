/*
 * Shows a pill-shaped badge with a wifi icon and a status label, at a fixed size of 70dp × 20dp
 * plus 8dp of transparent padding on each side. The icon is chosen from
 * NetworkUtils.isWifiConnected when the view is built and again each time the registered event
 * fires. onDraw checks the same state on every draw to choose the label. Colors come from the
 * theme, and in the dark theme the icon is tinted with the text color.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

public class WifiAccessView extends ViewGroup implements ThemeAware {
    private int padding;
    private int width;
    private int height;
    private int iconMarginLeft;
    private int iconTextGap;
    private int cornerRadius;
    private ImageView wifiIcon;
    private Paint backgroundPaint;
    private Paint textPaint;
    private Rect textBounds;
    private RectF backgroundRect;
    /**
     * Static, so all instances share one observer slot.
     */
    private static LeEventCenter.EventObserver wifiObserver;

    public WifiAccessView(Context context) {
        super(context);
        setWillNotDraw(false);
        initSizes();
        initWifiIcon();
        registerWifiObserver();
        applyTheme();
    }

    private void initSizes() {
        padding = ViewUtils.dpToPx(getContext(), 8);
        // The outer size includes the padding: 70 + 16 = 86dp wide and 20 + 16 = 36dp tall.
        width = ViewUtils.dpToPx(getContext(), 70) + padding * 2;
        height = ViewUtils.dpToPx(getContext(), 20) + padding * 2;
        // The icon starts 8dp inside the pill, which is 16dp from the view's left edge.
        iconMarginLeft = ViewUtils.dpToPx(getContext(), 8) + padding;
        iconTextGap = ViewUtils.dpToPx(getContext(), 4);
        // Half the 20dp pill height, so the short ends are full semicircles.
        cornerRadius = ViewUtils.dpToPx(getContext(), 10);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(ViewUtils.dpToPx(getContext(), 9));
        textBounds = new Rect();
        backgroundRect = new RectF();
    }

    private void initWifiIcon() {
        wifiIcon = new ImageView(getContext());
        if (NetworkUtils.isWifiConnected()) {
            wifiIcon.setImageResource(R.drawable.head_graph_view_wifi_connected);
        } else {
            wifiIcon.setImageResource(R.drawable.head_graph_view_wifi);
        }
        addView(wifiIcon);
    }

    private void registerWifiObserver() {
        // Event 115 updates the icon when the wifi state changes. A view built again replaces the
        // last one's observer, so the event center keeps no old view.
        LeEventCenter.getInstance().unregisterObserver(wifiObserver, 115);
        wifiObserver = new LeEventCenter.EventObserver() {
            @Override
            public void onEventRecieved(int msg, Object arg) {
                if (NetworkUtils.isWifiConnected()) {
                    wifiIcon.setImageResource(R.drawable.head_graph_view_wifi_connected);
                } else {
                    wifiIcon.setImageResource(R.drawable.head_graph_view_wifi);
                }
                // The redraw also refreshes the label, because onDraw reads the wifi state itself.
                WifiAccessView.this.invalidate();
            }
        };
        LeEventCenter.getInstance().registerObserver(wifiObserver, 115);
    }

    private void applyTheme() {
        int backgroundColor = LeTheme.getColor("WifiAccessView_RoundRect_BackgroundColor");
        int textColor = LeTheme.getColor("WifiAccessView_TextColor");
        backgroundPaint.setColor(backgroundColor);
        textPaint.setColor(textColor);
        if (LeThemeManager.getInstance().isDarkTheme()) {
            // SRC_ATOP paints the text color over the icon's opaque pixels only, which keeps its
            // shape.
            wifiIcon.setColorFilter(new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_ATOP));
        } else {
            wifiIcon.clearColorFilter();
        }
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The pill fills the area inside the padding.
        this.backgroundRect.set(this.padding, this.padding, this.width - this.padding, this.height - this.padding);
        canvas.drawRoundRect(this.backgroundRect, this.cornerRadius, this.cornerRadius, this.backgroundPaint);
        String text;
        if (NetworkUtils.isWifiConnected()) {
            text = "已连接";
        } else {
            text = "免费WIFI";
        }
        this.textPaint.getTextBounds(text, 0, text.length(), this.textBounds);
        // x starts after the icon plus a 4dp gap, minus the text bounds' left offset so the glyphs
        // begin there. The baseline (height + inkHeight) / 2 − bottom centers the text's ink box
        // vertically.
        canvas.drawText(text, (this.iconMarginLeft + this.wifiIcon.getMeasuredWidth()) + this.iconTextGap - this.textBounds.left, ((this.height + this.textBounds.height()) / 2) - this.textBounds.bottom, this.textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This fixed size replaces whatever super set from the specs.
        setMeasuredDimension(this.width, this.height);
        // Mode 0 is UNSPECIFIED, so the icon takes its drawable's natural size; onDraw and
        // onLayout both read this measured size.
        this.wifiIcon.measure(MeasureSpec.makeMeasureSpec(0, 0), MeasureSpec.makeMeasureSpec(0, 0));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int widgetX = this.iconMarginLeft;
        // Centered vertically within the full 36dp height, padding included.
        int widgetY = (this.height - this.wifiIcon.getMeasuredHeight()) / 2;
        ViewUtils.layoutView(this.wifiIcon, widgetX, widgetY);
    }
}
