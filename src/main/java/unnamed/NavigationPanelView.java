/*
 * Draws a search bar that reshapes itself as a pager scrolls. onPageScrolled stores the offset and
 * page index, recolors the view through the three apply methods and requests a new layout.
 * onMeasure, onLayout and onDraw then scale the horizontal inset and the corner radius by that
 * offset. Colors depend on the active theme, and blendColors mixes a start and an end color by the
 * offset. A tap on the bar sends a search request and a tap on the right-hand touch strip sends a
 * QR request, both with the page number from setWhichPage, to a SearchActionHandler built in the
 * constructor.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

/**
 * Search bar view with a search icon, a hint text and a QR code icon. Its
 * horizontal inset, corner radius and colors follow the pager scroll offset,
 * and a 2px divider line is drawn at the bottom. Clicking the bar triggers a
 * search, and clicking the QR code area triggers a QR scan.
 */
public class NavigationPanelView extends ViewGroup implements ThemeAware, PagerContract.PagerView, PanelCallbacks.PanelMarker {
    /**
     * Horizontal inset in px, scaled by the page offset
     */
    private int horizontalPadding;
    /**
     * Which tab page this panel lives on
     */
    private int whichPage = 0;
    /**
     * Panel background paint, color transitions with page scroll
     */
    private Paint backgroundPaint;
    /**
     * Bottom divider paint, visible only in default theme
     */
    private Paint dividerPaint;
    /**
     * Reusable rect for background drawing
     */
    private RectF backgroundRect;
    /**
     * Listener for search and QR code actions
     */
    private PanelCallbacks.NavigationActionListener actionListener;
    private ImageView searchIcon;
    private TextView hintText;
    private ImageView qrCodeIcon;
    /**
     * Child view with no content, laid over the QR icon; it is 42dp wide and full height, so it
     * gives a bigger tap target than the 14dp icon.
     */
    private View qrTouchArea;
    /**
     * Scroll offset from the pager; scales insets and corner radius and blends colors
     */
    private float pageOffset = 1.0f;
    /**
     * Page index reported with the last scroll offset
     */
    private float pageIndex;
    private int searchIconWidth;
    private int searchIconHeight;
    /**
     * Gap from the bar's inner left edge to the search icon; it is also part of hintPadding, so
     * the hint starts after the icon.
     */
    private int searchIconInset;
    private int hintPadding;
    private int qrCodeWidth;
    private int qrCodeHeight;
    /**
     * Right margin of the QR code icon
     */
    private int qrCodeRight;
    private int qrTouchWidth;
    /**
     * Full corner radius at offset 1; onDraw scales it down with the offset, giving square corners
     * at offset 0.
     */
    private int cornerRadius;
    private int dividerHeight;

    public NavigationPanelView(Context context) {
        super(context);
        // A ViewGroup skips onDraw by default; clearing this flag lets the background and divider
        // be drawn.
        setWillNotDraw(false);
        // Order matters: initPaints sets the sizes createViews needs for hint padding, and
        // createViews makes the children that bindClicks and the color methods use.
        initPaints();
        createViews();
        bindClicks();
        createActionHandler();
        applyAllThemes();
    }

    // ---- Initialization ----

    private void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);

        dividerPaint = new Paint();
        // The same 2px value is the stroke width and the distance onDraw raises the line above the
        // bottom edge.
        dividerHeight = 2;
        dividerPaint.setStrokeWidth(dividerHeight);

        backgroundRect = new RectF();

        horizontalPadding = ViewUtils.dpToPx(getContext(), 12);
        searchIconWidth = ViewUtils.dpToPx(getContext(), 14);
        searchIconHeight = ViewUtils.dpToPx(getContext(), 14);
        searchIconInset = ViewUtils.dpToPx(getContext(), 14);
        // The hint spans the whole bar but is padded past the icon: 14dp inset + 14dp icon + 6dp
        // gap = 34dp.
        hintPadding = searchIconInset + searchIconWidth + ViewUtils.dpToPx(getContext(), 6);
        qrCodeWidth = ViewUtils.dpToPx(getContext(), 14);
        qrCodeHeight = ViewUtils.dpToPx(getContext(), 14);
        qrCodeRight = ViewUtils.dpToPx(getContext(), 14);
        qrTouchWidth = ViewUtils.dpToPx(getContext(), 42);
        cornerRadius = ViewUtils.dpToPx(getContext(), 2);
    }

    private void createViews() {
        searchIcon = new ImageView(getContext());
        searchIcon.setImageResource(R.drawable.navigation_panel_search);

        hintText = new TextView(getContext());
        hintText.setPadding(hintPadding, 0, 0, 0);
        hintText.setText("搜索或输入网址");
        hintText.setGravity(Gravity.CENTER_VERTICAL);
        hintText.setTextSize(14.0f);

        qrCodeIcon = new ImageView(getContext());
        qrCodeIcon.setImageResource(R.drawable.navigation_panel_qrcode);

        qrTouchArea = new View(getContext());

        // Children added later sit on top for touch dispatch, so the touch strip added last takes
        // taps over the QR icon.
        addView(this.searchIcon);
        addView(this.hintText);
        addView(this.qrCodeIcon);
        addView(this.qrTouchArea);
    }

    private void bindClicks() {
        // Takes taps on the bar that no clickable child consumes; qrTouchArea has its own
        // listener, so its taps never reach this one.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onSearchRequested(whichPage);
                }
            }
        });

        qrTouchArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the QR action is guarded against rapid repeat taps.
                if (actionListener != null && !StringUtils2.isFastDoubleClick()) {
                    actionListener.onQrCodeRequested(whichPage);
                }
            }
        });
    }

    private void createActionHandler() {
        actionListener = new SearchActionHandler();
    }

    private void applyAllThemes() {
        applyDividerColor();
        applyHintColors();
        applyBackgroundColor();
    }

    // ---- Theme Colors ----

    private void applyBackgroundColor() {
        // Color themes fade from the resource color at offset 1 to the theme color at offset 0.
        // Custom themes fade the theme color to fully transparent as the offset nears 0. Any other
        // theme uses the theme color unchanged.
        if (LeThemeManager.getInstance().isColorTheme()) {
            int startColor = getResources().getColor(R.color.NavigationPanelView_BackgroundColor);
            int endColor = LeTheme.getColor("NavigationPanelView_BackgroundColor");
            backgroundPaint.setColor(blendColors(startColor, endColor, pageOffset));
        } else if (LeThemeManager.getInstance().isCustomTheme()) {
            int color = LeTheme.getColor("NavigationPanelView_BackgroundColor");
            backgroundPaint.setColor(blendColors(color, 0, pageOffset));
        } else {
            backgroundPaint.setColor(LeTheme.getColor("NavigationPanelView_BackgroundColor"));
        }
    }

    private void applyHintColors() {
        // The text and both icons share one tint; SRC_IN keeps each icon's shape and replaces its
        // pixels with that color.
        if (LeThemeManager.getInstance().isColorTheme()) {
            int startColor = getResources().getColor(R.color.NavigationPanelView_HintText_TextColor);
            int endColor = LeTheme.getColor("NavigationPanelView_HintText_TextColor");
            int blended = blendColors(startColor, endColor, pageOffset);
            hintText.setTextColor(blended);
            searchIcon.setColorFilter(new PorterDuffColorFilter(blended, PorterDuff.Mode.SRC_IN));
            qrCodeIcon.setColorFilter(new PorterDuffColorFilter(blended, PorterDuff.Mode.SRC_IN));
        } else {
            int color = LeTheme.getColor("NavigationPanelView_HintText_TextColor");
            hintText.setTextColor(color);
            searchIcon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            qrCodeIcon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        }
    }

    private void applyDividerColor() {
        if (LeThemeManager.getInstance().isDefaultTheme()) {
            float alpha = this.pageOffset;
            // On page 0 the divider snaps rather than fades: any nonzero offset gives alpha 1, and
            // only an offset of exactly 0 gives 0.
            if (this.pageIndex == 0.0f) {
                alpha = this.pageOffset != 0.0f ? 1.0f : 0.0f;
            }
            // The ratio weights the transparent start color, so alpha 1 hides the line and alpha 0
            // shows the full divider color. For example, page 1 at offset 0.25 mixes 75% divider
            // color with 25% transparent black.
            this.dividerPaint.setColor(blendColors(0, LeTheme.getColor("NavigationPanelView_DividerColor"), alpha));
        } else {
            this.dividerPaint.setColor(0);
        }
    }

    // ---- Layout ----

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Each x position shifts by horizontalPadding × pageOffset; with 12dp padding, offset 1
        // puts the icon 26dp from the left and offset 0 puts it at 14dp.
        int iconX = (int) ((horizontalPadding * pageOffset) + searchIconInset);
        int iconY = (height - searchIconHeight) / 2;
        ViewUtils.layoutView(this.searchIcon, iconX, iconY);

        int hintX = (int) (horizontalPadding * pageOffset);
        // The hint starts at the inset and relies on its own left padding to clear the icon.
        ViewUtils.layoutView(this.hintText, hintX, 0);

        // The QR icon's right side sits 14dp in from the inset right edge: x = width − inset −
        // 14dp − 14dp.
        int qrX = (int) ((width - (horizontalPadding * pageOffset) - qrCodeRight) - qrCodeWidth);
        int qrY = (height - qrCodeHeight) / 2;
        ViewUtils.layoutView(this.qrCodeIcon, qrX, qrY);

        // The touch strip is flush with the inset right edge and runs full height, so it covers
        // the QR icon.
        int touchX = (int) (width - qrTouchWidth - (horizontalPadding * pageOffset));
        ViewUtils.layoutView(this.qrTouchArea, touchX, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets this view's own size from the specs; the rest of the method only
        // measures children.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The hint width is the spec width minus both insets. For example, a 360px spec with a
        // 36px inset gives 288px at offset 1 and the full 360px at offset 0.
        int hintWidth = (int) ((MeasureSpec.getSize(widthMeasureSpec) - (horizontalPadding * 2 * pageOffset)));
        int height = MeasureSpec.getSize(heightMeasureSpec);
        ViewUtils.measureView(this.hintText, hintWidth, height);

        ViewUtils.measureView(this.searchIcon, searchIconWidth, searchIconHeight);

        ViewUtils.measureView(this.qrCodeIcon, qrCodeWidth, qrCodeHeight);

        ViewUtils.measureView(this.qrTouchArea, qrTouchWidth, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The background edges and the corner radius scale together; at offset 0 the bar is a
        // full-width rectangle with square corners.
        int bgLeft = (int) (horizontalPadding * this.pageOffset);
        int bgRadius = (int) (cornerRadius * this.pageOffset);
        this.backgroundRect.set(bgLeft, 0, getMeasuredWidth() - bgLeft, getMeasuredHeight() - 0);
        canvas.drawRoundRect(this.backgroundRect, bgRadius, bgRadius, this.backgroundPaint);

        // Adding the scaled radius keeps the ends of the line inside the rounded corners.
        int dividerInset = (int) ((horizontalPadding * pageOffset) + (cornerRadius * pageOffset));
        // The line sits dividerHeight above the bottom so the 2px stroke, centered on it, stays
        // inside the view.
        canvas.drawLine(dividerInset, getMeasuredHeight() - this.dividerHeight, getMeasuredWidth() - dividerInset, getMeasuredHeight() - this.dividerHeight, this.dividerPaint);
    }

    @Override
    public void onThemeChanged() {
        applyAllThemes();
    }

    /**
     * Mixes each ARGB channel linearly, weighted toward startColor by ratio: ratio 1 returns
     * startColor and 0 returns endColor. For example, alphas 255 and 0 at ratio 0.5 give 127,
     * because the cast drops the fraction.
     */
    private int blendColors(int startColor, int endColor, float ratio) {
        int alphaBlend = (int) ((Color.alpha(startColor) * ratio) + (Color.alpha(endColor) * (1.0f - ratio)));
        int redBlend = (int) ((Color.red(startColor) * ratio) + (Color.red(endColor) * (1.0f - ratio)));
        int greenBlend = (int) ((Color.green(startColor) * ratio) + (Color.green(endColor) * (1.0f - ratio)));
        return Color.argb(alphaBlend, redBlend, greenBlend, (int) ((Color.blue(startColor) * ratio) + (Color.blue(endColor) * (1.0f - ratio))));
    }

    // ---- Pager view interface ----

    @Override
    public View getView() {
        return this;
    }

    /**
     * Pager scroll callback, updates visual state based on scroll position
     */
    @Override
    public void onPageScrolled(float offset, int page) {
        this.pageIndex = page;
        // pageIndex and pageOffset feed both the colors and the layout math, so they are set
        // before the apply calls and requestLayout.
        pageOffset = offset;
        applyBackgroundColor();
        applyHintColors();
        applyDividerColor();
        // The insets change with the offset, so the children must be measured and placed again.
        requestLayout();
    }

    @Override
    public void setHeight(int height) {
        // Does nothing until the view has layout params.
        LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = height;
            setLayoutParams(params);
        }
    }

    @Override
    public void setMarginTop(int margin) {
        // The cast assumes the parent is a FrameLayout; any other layout params type throws
        // ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        if (params != null) {
            params.topMargin = margin;
            setLayoutParams(params);
        }
    }

    @Override
    public void setWhichPage(int whichPage) {
        // Only passed back to the listener; the divider uses pageIndex from onPageScrolled
        // instead.
        this.whichPage = whichPage;
    }
}
