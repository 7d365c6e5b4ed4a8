/*
 * Draws a grid of up to nine hot sites plus a fixed navigation entry in two rows of five. Site
 * names are painted below the icons, and a divider line is drawn at the bottom. A HotSitePresenter
 * supplies the list through onSitesLoaded, which stores it on the UI thread, starts the icon loads
 * and redraws. Touch cells laid over each icon pass the site and its index, or a more-click, back
 * to the presenter. A network event makes the presenter refresh after a delay. The drawer's open
 * state and the transform ratio set the divider's color.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.TaskScheduler;
import com.lenovo.browser.core.utils.ColorFilterUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

import java.util.ArrayList;

public class SiteGridView extends ViewGroup implements ThemeListener, DrawerContracts.DrawerView, HotSiteContract.Listener {

    /**
     * Nine site slots fill row 0 (indexes 0-4) and row 1 (indexes 5-8); the tenth place, column 4
     * of row 1, is the navigation entry.
     */
    private static final int MAX_ITEMS = 9;
    private static final int ITEMS_PER_ROW = 5;

    private int gridPaddingX;
    private int gridPaddingY;
    private int rowGap;
    private int columnGap;
    /**
     * Icon size in pixels, 28 dp each way; labels and touch targets are centered on it.
     */
    private int cellWidth;
    private int cellHeight;
    private int labelOffset;
    /**
     * Touch target size, computed in onMeasure from the gaps around each icon.
     */
    private int touchWidth;
    private int touchHeight;
    private Paint titlePaint;
    private Rect textBounds;
    private ArrayList<ImageView> iconViews;
    private ArrayList<View> cellViews;
    private ImageView moreIcon;
    private ArrayList<SiteItem2> sites;
    private HotSiteContract.Presenter presenter;
    /**
     * At 0 the divider blends fully to transparent until setTransformRatio raises the ratio.
     */
    private float transformRatio = 0.0F;
    private Paint dividerPaint;
    private DrawerContracts.DrawerListener leftView;
    /**
     * Static, so a single field is shared by every instance of the grid.
     */
    private static LeEventCenter.EventObserver networkObserver;

    public SiteGridView(Context context) {
        super(context);
        // Without this the ViewGroup would skip onDraw, and no names or divider would be painted.
        setWillNotDraw(false);
        createPaints();
        createViews();
        setupClicks();
        setupPresenter();
        applyTheme();
    }

    private void createPaints() {
        titlePaint = new Paint(1);
        titlePaint.setTextSize(ViewUtils.dipToPx(getContext(), 11));
        textBounds = new Rect();
        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth(0.0F);
        gridPaddingX = ViewUtils.dipToPx(getContext(), 27);
        gridPaddingY = ViewUtils.dipToPx(getContext(), 22);
        rowGap = ViewUtils.dipToPx(getContext(), 34);
        cellWidth = ViewUtils.dipToPx(getContext(), 28);
        cellHeight = ViewUtils.dipToPx(getContext(), 28);
    }

    private void createViews() {
        iconViews = new ArrayList<>();
        for (int i = 0; i < MAX_ITEMS; i++) {
            if (i < ITEMS_PER_ROW) {
                labelOffset = ViewUtils.dipToPx(getContext(), 4);
            } else {
                labelOffset = ViewUtils.dipToPx(getContext(), 6);
            }
            ImageView icon = new ImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iconViews.add(icon);
            addView(icon);
        }
        moreIcon = new ImageView(getContext());
        moreIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        moreIcon.setBackgroundResource(R.drawable.site_navigation_icon);
        addView(moreIcon);

        cellViews = new ArrayList<>();
        // Ten touch cells: nine for the sites and the last for the navigation entry.
        for (int i = 0; i < 10; i++) {
            View cell = new View(getContext());
            cellViews.add(cell);
            addView(cell);
        }
    }

    private void setupClicks() {
        // Cells 0-8 map to site indexes; a click on a cell with no site yet does nothing.
        for (int i = 0; i < cellViews.size() - 1; i++) {
            final int index = i;
            cellViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sites != null && sites.size() > index) {
                        SiteItem2 site = sites.get(index);
                        if (presenter != null) {
                            presenter.onSiteClicked(site, index);
                        }
                    }
                }
            });
        }
        cellViews.get(cellViews.size() - 1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onMoreClicked();
                }
            }
        });
        // A grid built again replaces the last one's observer, so the event center keeps no old
        // grid.
        LeEventCenter.getInstance().unregisterObserver(networkObserver, 115);
        networkObserver = new LeEventCenter.EventObserver() {
            @Override
            public void onEventRecieved(int eventId, Object data) {
                if (NetworkUtils.isNetworkAvailable() && presenter != null) {
                    // The refresh waits 1.5 s after the event, and it is scheduled only if the
                    // network is available when the event arrives.
                    TaskScheduler.getInstance().postDelayed(new SafeRunnable() {
                        @Override
                        public void runSafely() {
                            presenter.refresh();
                        }
                    }, 1500L);
                }
            }
        };
        LeEventCenter.getInstance().registerObserver(networkObserver, 115);
    }

    private void setupPresenter() {
        presenter = new HotSitePresenter();
        presenter.setListener(this);
        // start runs before refresh, so any reset of the task happens before the first load.
        presenter.start();
        presenter.refresh();
    }

    private void applyTheme() {
        setBackgroundColor(LeTheme.getColor("SitePanelView_BackgroundColor"));
        titlePaint.setColor(LeTheme.getColor("SitePanelView_NameTextColor"));
        if (LeThemeManager.getInstance().isNightTheme()) {
            for (ImageView icon : iconViews) {
                icon.setColorFilter(ColorFilterUtils.getNightColorFilter());
            }
            moreIcon.getBackground().setColorFilter(ColorFilterUtils.getNightColorFilter());
        } else {
            for (ImageView icon : iconViews) {
                icon.clearColorFilter();
            }
            moreIcon.getBackground().clearColorFilter();
        }
        updateDividerColor();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x;
        int y;
        for (int i = 0; i < iconViews.size(); i++) {
            ImageView icon = iconViews.get(i);
            View touchTarget = cellViews.get(i);
            // i / 5 gives the row and i % 5 the column; for example, i = 7 lands in row 1, column
            // 2.
            int row = i / ITEMS_PER_ROW;
            int col = i % ITEMS_PER_ROW;
            x = gridPaddingX + col * (columnGap + cellWidth);
            if (row == 0) {
                y = gridPaddingY;
            } else {
                // Row 1 sits one icon height plus the row gap below row 0.
                y = gridPaddingY + rowGap + cellHeight;
            }
            ViewUtils.setPosition(icon, x, y);
            // Each touch cell is centered on its icon, so it spreads evenly into the gaps around
            // it.
            ViewUtils.setPosition(touchTarget, x + cellWidth / 2 - touchWidth / 2, y + cellHeight / 2 - touchHeight / 2);
        }
        x = gridPaddingX + (columnGap + cellWidth) * 4;
        y = gridPaddingY + rowGap + cellHeight;
        ViewUtils.setPosition(moreIcon, x, y);
        // The last touch cell covers the navigation icon.
        ViewUtils.setPosition(cellViews.get(cellViews.size() - 1), x + cellWidth / 2 - touchWidth / 2, y + cellHeight / 2 - touchHeight / 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int totalWidth = getMeasuredWidth();
        // Four gaps split the width left after the side padding and five icons; at 360 px width,
        // 27 px padding and 28 px icons (density 1): (360 - 54 - 140) / 4 = 41 px.
        columnGap = (totalWidth - gridPaddingX * 2 - cellWidth * ITEMS_PER_ROW) / 4;
        // The touch area grows into half the gap on each side, capped by the padding; with a 41 px
        // gap the width is 28 + min(20, 27) * 2 = 68 px, and the height is 28 + min(17, 22) * 2 =
        // 62 px.
        touchWidth = cellWidth + Math.min(columnGap / 2, gridPaddingX) * 2;
        touchHeight = cellHeight + Math.min(rowGap / 2, gridPaddingY) * 2;
        for (ImageView icon : iconViews) {
            ViewUtils.setSize(icon, cellWidth, cellHeight);
        }
        ViewUtils.setSize(moreIcon, cellWidth, cellHeight);
        for (View touch : cellViews) {
            ViewUtils.setSize(touch, touchWidth, touchHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sites != null) {
            // Only the first nine sites are labelled, matching the icon slots.
            for (int i = 0; i < sites.size() && i < MAX_ITEMS; i++) {
                SiteItem2 site = sites.get(i);
                int row = i / ITEMS_PER_ROW;
                int col = i % ITEMS_PER_ROW;
                int centerX = gridPaddingX + cellWidth / 2 + col * (columnGap + cellWidth);
                int centerY;
                if (row == 0) {
                    centerY = gridPaddingY + cellHeight / 2;
                } else {
                    centerY = gridPaddingY + cellHeight / 2 + rowGap + cellHeight;
                }
                if (site.getName() != null) {
                    titlePaint.getTextBounds(site.getName(), 0, site.getName().length(), textBounds);
                    int textX = centerX - textBounds.width() / 2;
                    // textBounds.top is negative, so subtracting it puts the text's top at
                    // labelOffset below the icon's bottom edge.
                    int textY = centerY + cellHeight / 2 + labelOffset - textBounds.top;
                    canvas.drawText(site.getName(), textX, textY, titlePaint);
                }
            }
        }
        // The navigation entry's label is drawn whether or not any sites have loaded.
        int moreCenterX = gridPaddingX + cellWidth / 2 + (columnGap + cellWidth) * 4;
        int moreCenterY = gridPaddingY + cellHeight / 2 + rowGap + cellHeight;
        titlePaint.getTextBounds("网址导航", 0, "网址导航".length(), textBounds);
        canvas.drawText("网址导航", moreCenterX - textBounds.width() / 2, moreCenterY + cellHeight / 2 + labelOffset - textBounds.top, titlePaint);
        // The line is drawn at the view's bottom edge, raised by the stroke width (at least one pixel).
        float dividerY = getMeasuredHeight() - Math.max(dividerPaint.getStrokeWidth(), 1.0F);
        canvas.drawLine(0.0F, dividerY, getMeasuredWidth(), dividerY, dividerPaint);
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    private void loadIcons() {
        if (sites != null) {
            for (int i = 0; i < sites.size() && i < MAX_ITEMS; i++) {
                SiteItem2 site = sites.get(i);
                ImageView icon = iconViews.get(i);
                // A null or empty icon URL leaves the slot's previous image in place.
                if (site.getIconUrl() != null && !site.getIconUrl().isEmpty()) {
                    ImageLoader.with(getContext()).load(site.getIconUrl()).centerCrop().into(icon);
                }
            }
            // Slots past the end of the list are cleared; with 12 sites this loop does not run.
            for (int i = sites.size(); i < MAX_ITEMS; i++) {
                iconViews.get(i).setImageDrawable(null);
            }
        }
    }

    private void updateDividerColor() {
        // The divider fades in with transformRatio only while a drawer listener exists and reports
        // closed; otherwise it is transparent.
        if (leftView != null && !leftView.isOpen()) {
            dividerPaint.setColor(blendColor(LeTheme.getColor("SitePanelView_DividerColor"), 0, transformRatio));
        } else {
            dividerPaint.setColor(0);
        }
    }

    /**
     * Mixes two colors channel by channel: a ratio of 1 gives colorA and 0 gives colorB; for
     * example, alpha 255 against 0 at ratio 0.5 gives 127.
     */
    private int blendColor(int colorA, int colorB, float ratio) {
        int aA = Color.alpha(colorA);
        int aR = Color.red(colorA);
        int aG = Color.green(colorA);
        int aB = Color.blue(colorA);
        int bA = Color.alpha(colorB);
        int bR = Color.red(colorB);
        int bG = Color.green(colorB);
        int bB = Color.blue(colorB);
        int finalA = (int) (aA * ratio + bA * (1.0F - ratio));
        int finalR = (int) (aR * ratio + (1.0F - ratio) * bR);
        int finalG = (int) (aG * ratio + (1.0F - ratio) * bG);
        int finalB = (int) (aB * ratio + (1.0F - ratio) * bB);
        return Color.argb(finalA, finalR, finalG, finalB);
    }

    @Override
    public void setLeftView(DrawerContracts.DrawerListener listener) {
        this.leftView = listener;
    }

    @Override
    public View getDrawerView() {
        return this;
    }

    @Override
    public void setTransformRatio(float ratio) {
        // Stores the ratio and recolors the divider paint from it.
        transformRatio = ratio;
        updateDividerColor();
    }

    @Override
    public void close() {
        updateDividerColor();
        invalidate();
    }

    @Override
    public void onSitesLoaded(ArrayList<SiteItem2> sites) {
        // Callable from any thread; off the main thread it reposts itself and runs the first
        // branch on the UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.sites = sites;
            loadIcons();
            invalidate();
        } else {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    onSitesLoaded(sites);
                }
            });
        }
    }
}
