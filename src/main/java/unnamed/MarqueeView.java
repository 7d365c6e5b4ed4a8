/*
 * Shows a news marquee: an icon beside scrolling titles, with a divider below. A
 * NewsMarqueePresenter loads the data and calls onNewsLoaded, which moves to the UI thread and
 * stores it. The display refreshes at once if the first layout has happened; otherwise the
 * one-shot layout listener refreshes it later. A refresh loads the image into the icon and fills
 * the scrolling list. The left-panel listener is told to open once the image arrives or fails, or
 * to close when the data is not clickable.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.ColorFilterUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

import java.util.ArrayList;

public class MarqueeView extends ViewGroup implements ThemeListener, LeftPanelContracts.LeftPanelHost, NewsContract.NewsClickListener {
    private int paddingX;
    private int paddingY;
    private int doublePaddingX;
    private int doublePaddingY;
    private int textTopMargin;
    private int iconWidth;
    private ScrollTextView siteListView;
    private ImageView iconView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private ArrayList<String> titles;
    private View spacerView;
    private NewsContract.NewsPresenter presenter;
    private LeftPanelContracts.LeftPanelListener panelListener;
    private int textColor;
    /**
     * Becomes true after the first global layout; before that the icon has no measured size for
     * the image request.
     */
    private boolean layoutDone = false;
    private View dividerView;
    private NewsMarqueeInfo marqueeData;
    /**
     * Set when data arrives before the first layout; the layout listener clears it and runs the
     * deferred refresh.
     */
    private boolean pendingRefresh = false;

    public MarqueeView(Context context) {
        super(context);
        this.titles = new ArrayList<>();
        initDimens();
        createChildViews();
        // Listeners are set up before the presenter, so the image callback sits in the icon's tag
        // before any news can be shown.
        setupListeners();
        setupPresenter();
        applyTheme();
    }

    private void initDimens() {
        paddingX = ViewUtils.dipToPx(getContext(), 20);
        paddingY = ViewUtils.dipToPx(getContext(), 20);
        doublePaddingX = paddingX * 2;
        doublePaddingY = paddingY * 2;
        textTopMargin = ViewUtils.dipToPx(getContext(), 14);
        iconWidth = ViewUtils.dipToPx(getContext(), 58);
    }

    private void createChildViews() {
        spacerView = new View(getContext());
        siteListView = new ScrollTextView(getContext());
        iconView = new ImageView(getContext());
        dividerView = new View(getContext());
        addView(spacerView);
        addView(siteListView);
        addView(iconView);
        addView(dividerView);
    }

    private void setupListeners() {
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layoutDone = true;
                if (pendingRefresh) {
                    pendingRefresh = false;
                    refreshMarquee();
                }
                // Removed after the first call, so later layouts do not refresh again.
                getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            }
        };
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // Kept in the icon's tag rather than in a field; refreshMarquee takes it from there as the
        // target of the image load.
        ImageLoadCallback imageCallback = new ImageLoadCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap, ImageLoader.ImageSource source) {
                // Success and failure both end with the panel listener's onOpen, so the panel
                // opens whatever the image outcome.
                iconView.setImageBitmap(bitmap);
                if (panelListener != null) {
                    panelListener.onOpen();
                }
            }

            @Override
            public void onImageFailed(Drawable errorDrawable) {
                if (panelListener != null) {
                    panelListener.onOpen();
                    iconView.setImageResource(R.drawable.greentea_read);
                }
            }

            @Override
            public void onImagePlaceholder(Drawable placeholderDrawable) {
            }
        };
        iconView.setTag(imageCallback);
    }

    private void setupPresenter() {
        presenter = new NewsMarqueePresenter();
        presenter.setClickListener(this);
        presenter.loadNews();
    }

    /**
     * Runs at construction and on every theme change; the night theme tints the icon and swaps the
     * divider and text colors.
     */
    private void applyTheme() {
        if (siteListView != null) {
            siteListView.onThemeChanged();
        }
        setBackgroundColor(LeTheme.getColor("SitePanelView_BackgroundColor"));
        if (LeThemeManager.getInstance().isNightTheme()) {
            iconView.setColorFilter(ColorFilterUtils.getNightColorFilter());
            dividerView.setBackgroundColor(LeTheme.getColor("Left_Scroll_Text_Line_Night"));
            textColor = LeTheme.getColor("Left_Scroll_Text_Night");
        } else {
            iconView.clearColorFilter();
            dividerView.setBackgroundColor(LeTheme.getColor("Left_Scroll_Text_Line_Normal"));
            textColor = LeTheme.getColor("Left_Scroll_Text_Normal");
        }
        if (siteListView != null) {
            // Removing the list and adding it again moves it to the last child position, after the
            // icon and the divider.
            removeView(siteListView);
            addView(siteListView);
        }
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        // Text width is the full width less the icon and three 12 dp gaps; at density 1 and 360 px
        // width this is 360 - 58 - 36 = 266 px.
        int textWidth = measuredWidth - iconWidth - ViewUtils.dipToPx(getContext(), 12) * 3;
        ViewUtils.setSize(siteListView, textWidth, ViewUtils.dipToPx(getContext(), 40));
        ViewUtils.setSize(iconView, iconWidth, textTopMargin);
        ViewUtils.setSize(dividerView, measuredWidth, ViewUtils.dipToPx(getContext(), 8));
        // Height is fixed at 48 dp, whatever the parent's height spec.
        setMeasuredDimension(measuredWidth, ViewUtils.dipToPx(getContext(), 48));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int iconLeft = ViewUtils.dipToPx(getContext(), 12);
        int iconTop = ViewUtils.dipToPx(getContext(), 13);
        ViewUtils.setPosition(iconView, iconLeft, iconTop);
        // The text starts one 12 dp gap after the icon, which itself sits 12 dp from the left
        // edge.
        int textLeft = ViewUtils.dipToPx(getContext(), 12) * 2 + iconView.getMeasuredWidth();
        int textTop = ViewUtils.dipToPx(getContext(), 0);
        ViewUtils.setPosition(siteListView, textLeft, textTop);
        int spacerLeft = getMeasuredWidth() - doublePaddingX;
        ViewUtils.setPosition(spacerView, spacerLeft, 0);
        // The divider starts at 40 dp, the bottom of the 40 dp high text list.
        int dividerTop = ViewUtils.dipToPx(getContext(), 40);
        ViewUtils.setPosition(dividerView, 0, dividerTop);
    }

    private void refreshMarquee() {
        if (marqueeData != null) {
            Logger.log("This is marquee image" + marqueeData.getImageUrl());
            if (marqueeData.isClickable()) {
                if (marqueeData.getImageUrl() != null) {
                    // Resizes to the icon's measured size, which is why the refresh waits for the
                    // first layout.
                    ImageLoader.with(getContext()).load(marqueeData.getImageUrl()).resize(iconView.getMeasuredWidth(), iconView.getMeasuredHeight()).build().into((ImageLoadCallback) iconView.getTag());
                }
                // A null or empty title list keeps the titles already shown.
                if (marqueeData.getTitles() != null && marqueeData.getTitles().size() > 0) {
                    if (titles != null) {
                        titles.clear();
                    }
                    titles.addAll(marqueeData.getTitles());
                    siteListView.setItems(titles, new ScrollTextView.ScrollTextClickListener() {
                        @Override
                        public void onItemClick(View view) {
                            if (presenter != null) {
                                // A click on any title sends the whole marquee data, not the
                                // clicked title.
                                presenter.onNewsClick(marqueeData);
                            }
                        }
                    });
                }
            } else if (panelListener != null) {
                // Data that is not clickable closes the panel instead of being shown.
                panelListener.onClose();
            }
        }
    }

    @Override
    public void setLeftView(LeftPanelContracts.LeftPanelListener listener) {
        this.panelListener = listener;
    }

    @Override
    public View getLeftPanelView() {
        return this;
    }

    @Override
    public void onNewsLoaded(final NewsMarqueeInfo info) {
        // Callable from any thread; off the main thread it reposts itself to the UI thread and
        // runs this branch there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.marqueeData = info;
            if (layoutDone) {
                refreshMarquee();
            } else {
                // Only the latest data is kept; the deferred refresh shows whatever marqueeData
                // holds at the first layout.
                pendingRefresh = true;
            }
        } else {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    onNewsLoaded(info);
                }
            });
        }
    }
}
