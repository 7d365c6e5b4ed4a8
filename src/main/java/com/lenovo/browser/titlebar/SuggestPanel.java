/*
 * Shows one of two panels beneath the search suggestions: a precise-search grid of site shortcuts,
 * or a hot-search card with hot word buttons and an optional search-record header. setPrecise
 * swaps which panel is attached, and the outer measure and layout size and place only that panel,
 * so the precise flag and the attached child must stay in step. The precise grid builds its items
 * in a loader callback on the UI thread, and its layout stores precisePosition, which PrecisePanel
 * reads to anchor an intro bubble drawn by SuggestToastView. The hot word flow positions its
 * buttons in layoutButtons, polling the hot words model for up to five seconds before it shows a
 * retry prompt. Clicks in both panels send searches through the host's suggest listener and record
 * a statistics event.
 */
package com.lenovo.browser.titlebar;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.DataType;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.DeviceInfo;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.core.utils.StringUtils;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.core.utils.ColorFilterUtils;
import com.lenovo.browser.explornic.LeJsCallbacker;
import com.lenovo.browser.explornic.LeJsInvoker;
import com.lenovo.browser.hotwords.HotWord;
import com.lenovo.browser.hotwords.HotWordsModel;
import com.lenovo.browser.hotwords.LeHotWordsManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeResources;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.browser.usercenter.LeUserCenterManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.webkit.LeWebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BooleanSetting;
import unnamed.CoverLoader;
import unnamed.IconButton;
import unnamed.TextButton;
import unnamed.ViewUtils;
import unnamed.ClickableOverlay;
import unnamed.BaseCardLayout;
import unnamed.BaseFrameView;
import unnamed.DialogBuilder;
import unnamed.VersionDatabase;

/**
 * Keeps both panels for its whole life and only changes which one is attached; suggestHost
 * supplies the search listener that every click handler in the nested views calls.
 */
public class SuggestPanel extends BaseFrameView {
    SuggestHotPanel hotSearchView;
    PrecisePanel preciseView;
    SuggestListView suggestHost;
    /**
     * Read by PrecisePanel.onMeasure, which still measures its children but reports zero height
     * while this is true.
     */
    private boolean collapsed;
    private boolean precise;
    /**
     * Stays -1 until PreciseGrid's layout stores an x offset; showIntro treats -1 as having no
     * anchor yet and then shows no new intro.
     */
    private int precisePosition = -1;

    public SuggestPanel(Context context, SuggestListView suggestHost) {
        super(context);
        this.suggestHost = suggestHost;
        preciseView = new PrecisePanel(context);
        hotSearchView = new SuggestHotPanel(context);
        // Starts in hot-search mode, not collapsed, which also clears any toast left in the
        // precise panel.
        setPrecise(false, false);
    }

    /**
     * Rebuilds the child list on each call: it removes whatever is attached and adds exactly one
     * panel, so calling it again with the same flag re-adds the same view instead of adding a
     * second copy. Switching to precise refreshes the grid; switching away clears the intro toast.
     */
    public void setPrecise(boolean pre, boolean collapsed) {
        this.collapsed = collapsed;
        precise = pre;
        // Must run before addView, because Android throws if a view that already has a parent is
        // added again.
        this.removeAllViews();
        Logger.debug("alex +++ isprecise " + pre);
        if (pre) {
            this.addView(preciseView);
            preciseView.refresh();
        } else {
            this.addView(hotSearchView);
            clearPreciseToast();
        }
    }

    @Override
    public void onThemeChanged() {
        preciseView.onThemeChanged();
        hotSearchView.onThemeChanged();
    }

    /**
     * The active child is measured with the full width and 0 as the height argument, and the panel
     * takes that child's measured height as its own.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (precise) {
            ViewUtils.measure(preciseView, width, 0);
            setMeasuredDimension(width, preciseView.getMeasuredHeight());
        } else {
            ViewUtils.measure(hotSearchView, width, 0);
            setMeasuredDimension(width, hotSearchView.getMeasuredHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only the attached child is placed, at the panel's top-left corner.
        if (precise) {
            ViewUtils.layout(preciseView, 0, 0);
        } else {
            ViewUtils.layout(hotSearchView, 0, 0);
        }
    }

    public SuggestHotPanel getHotSearchHeader() {
        return hotSearchView;
    }

    /**
     * The toast itself is removed later on the UI thread; see PrecisePanel.clearToast.
     */
    public void clearPreciseToast() {
        preciseView.clearToast();
    }

    /**
     * Stacks a title header, the shortcut grid inset by the horizontal padding, and a full-size
     * overlay that holds the intro toast above both.
     */
    class PrecisePanel extends BaseCardLayout {
        SuggestHeaderView searchHeader;
        PreciseGrid grid;
        private ClickableOverlay toastContainer;
        private BooleanSetting introSetting;

        public PrecisePanel(Context context) {
            super(context);

            // A -1 drawable and a null listener make SuggestHeaderView create no action button.
            searchHeader = new SuggestHeaderView(context, R.string.sug_precise_search, -1, null);
            addView(searchHeader);

            grid = new PreciseGrid(context, this);
            addView(grid);

            // Added last, so the overlay comes after the header and grid in child order.
            toastContainer = new ClickableOverlay(getContext());
            addView(toastContainer);
        }

        @Override
        public void onThemeChanged() {
            searchHeader.onThemeChanged();
            grid.onThemeChanged();
        }

        /**
         * The child count is checked at once, but the removal is posted, so all views are cleared
         * from the overlay when the posted runnable runs on the UI thread.
         */
        public void clearToast() {
            if (toastContainer.getChildCount() > 0) {
                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        toastContainer.removeAllViews();
                    }
                });
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            searchHeader.measure(width, 0);
            // The grid gets the width minus padding on both sides and a fixed 80dp height;
            // PreciseGrid.onMeasure keeps exactly the sizes it is given.
            grid.measure(width - ThemeTextSizes.getHorizontalPadding() * 2, ViewUtils.dip2px(getContext(), 80));
            int height = searchHeader.getMeasuredHeight() + grid.getMeasuredHeight();
            // The overlay is given the combined header and grid height so a toast can be drawn
            // anywhere over them.
            ViewUtils.measure(toastContainer, width, height);
            // When collapsed, the children keep their sizes, but the panel reports zero height and
            // takes no space.
            if (collapsed) {
                setMeasuredDimension(width, 0);
            } else {
                setMeasuredDimension(width, height);
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            ViewUtils.layout(searchHeader, 0, 0);
            // The grid sits directly under the header, indented by the same padding that onMeasure
            // subtracted from its width.
            int x = ThemeTextSizes.getHorizontalPadding();
            int y = searchHeader.getMeasuredHeight();
            ViewUtils.layout(grid, x, y);
            // The overlay starts at the origin, so toast coordinates are relative to the whole
            // panel.
            ViewUtils.layout(toastContainer, 0, 0);
        }

        public void refresh() {
            grid.reset();
        }

        /**
         * Called from PreciseGrid's layout, so the work is posted to the UI thread. It reads the
         * shared precisePosition field rather than the argument. The first time, if there is an
         * anchor and the stored "precise_search_intro" flag is false, it shows the animated toast
         * and sets the flag; while the flag reads true, later calls only rebuild an existing toast
         * without animation.
         */
        public void showIntro(final int position) {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    introSetting = new BooleanSetting(DataType.BOOLEAN, "precise_search_intro", false);
                    // Example: with precisePosition still -1, no new toast appears, and a toast
                    // that is already showing is rebuilt without animation.
                    if (precisePosition == -1 || introSetting.getBooleanValue()) {
                        if (toastContainer.getChildCount() > 0)
                            showToast(false);
                    } else {
                        Logger.debug("alex +++ new Introduction");
                        showToast(true);
                        introSetting.setValue(true);
                    }
                }
            });
        }

        /**
         * Always replaces any previous toast. The anchor x adds the horizontal padding because the
         * grid is indented by that amount inside this panel; the anchor y is 37dp, the same value
         * SuggestHeaderView uses for its header height.
         */
        private void showToast(boolean animate) {
            toastContainer.removeAllViews();
            SuggestToastView toast = new SuggestToastView(getContext(),
                    new Point(precisePosition + ThemeTextSizes.getHorizontalPadding(), ViewUtils.dip2px(getContext(), 37)), R.string.sug_precise_search_toast);
            toastContainer.addView(toast);
            // Animates only when asked and on API 11 or later, where setScaleX and setScaleY
            // exist.
            if (animate && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Springy scale-in of the intro bubble
                ObjectAnimator introAnimator = ObjectAnimator
                        .ofFloat(toast, "", 0.0f, 1.0f);
                introAnimator.setInterpolator(new AccelerateInterpolator());
                introAnimator.setInterpolator(new AccelerateInterpolator());
                // The scale is computed from the animated value in this listener and applied to
                // the toast directly.
                introAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        float distance = (Float) animator.getAnimatedValue();
                        // Damped wobble around 1. Worked values: at distance 0, sin(0) gives a
                        // scale of exactly 1; near 0.143, sin(0.5π)=1 and tan(0.243)≈0.248, giving
                        // about 1.040; at 1, sin(3.5π)=-1 and tan(1.1)≈1.964, giving about 0.995.
                        // The AccelerateInterpolator maps elapsed time to this distance.
                        float scale = (float) (Math.sin(3.5f * distance * Math.PI) / Math.tan(distance + 0.1f) * 0.01f + 1);
                        toast.setScaleX(scale);
                        toast.setScaleY(scale);
                    }
                });
                // The whole wobble lasts 900 ms.
                introAnimator.setDuration(900);
                introAnimator.start();
            }
        }
    }

    /**
     * Builds one row of shortcut items from the links the config loader returns, spacing them as
     * if there were five slots of 50dp each.
     */
    class PreciseGrid extends BaseCardLayout {
        public static final int ITEM_COUNT = 5;
        public static final int ITEM_WIDTH = 50;
        PrecisePanel parentView;
        PreciseSearchConfig dataLoader;

        public PreciseGrid(Context context, PrecisePanel parentView) {
            super(context);

            this.parentView = parentView;

            dataLoader = new PreciseSearchConfig();
            // The rebuild is posted to the UI thread because it changes the view hierarchy.
            dataLoader.setListener2(new PreciseSearchConfig.ResultListener() {
                @Override
                public void onPreciseResult(final NavLinkList linkList) {
                    Logger.debug("alex +++ onLoadData");
                    LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                        @Override
                        public void runSafely() {
                            // Each result replaces all existing items, so repeated callbacks never
                            // stack duplicate rows.
                            removeAllViews();
                            final NavLinkList navLinks = linkList;
                            for (int i = 0; i < navLinks.getLinks().size(); i++) {
                                final String link = navLinks.getLinks().get(i).getLink();
                                String imageUrl = navLinks.getLinks().get(i).getImageUrl();
                                // A bundled icon is chosen from the image URL's file name and
                                // shown at once; bindKeyword then loads the remote image keyed by
                                // that URL, which replaces the bundled bitmap when it arrives.
                                PreciseItem item = new PreciseItem(getContext(), navLinks.getLinks().get(i).getName(),
                                        getIconResId(imageUrl));
                                item.bindKeyword(imageUrl, getIconResId(imageUrl));
                                item.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LeControlCenter.getInstance().backFullScreenAndHideInput();
                                        // The search URL is the link prefix followed by the
                                        // URI-encoded current keyword; for example prefix "P" with
                                        // keyword "a b" gives "Pa%20b".
                                        suggestHost.getSuggestListener().onSearch(link + Uri.encode(LeSuggestManager.getInstance().getCurrentKeyWord()));
                                        ParamMap map = new ParamMap();
                                        // The event records the tapped item's label text.
                                        map.put(1, "precise_search", ((PreciseItem) v).text);
                                        LeStatisticsManager.trackEvent("precise_manager", "click", null, 0, map);
                                    }
                                });
                                addView(item);
                            }
                            // After the items are built, a changed "precise_search" version in
                            // VersionDatabase makes the loader refresh.
                            if (VersionDatabase.getInstance().hasVersionChanged("precise_search")) {
                                dataLoader.refresh();
                                Logger.debug("alex ++ foreUpdate");
                            }
                        }
                    });
                }
            });

            // Loading starts in the constructor, so the grid stays empty until the listener fires.
            dataLoader.loadData();
        }

        /**
         * Takes the last path segment, removes ".png" and ".jpg" and maps the known names to
         * bundled drawables; any other name gets the generic Android icon. For example
         * ".../taobao.png" gives "taobao". A null imageUrl throws NullPointerException at split.
         */
        private int getIconResId(String imageUrl) {
            int iconResId;
            String[] split = imageUrl.split("/");
            String iconName = split[split.length - 1].replace(".png", "").replace(".jpg", "");
            // A switch on a String compares with equals, so the match is case-sensitive.
            switch (iconName) {
                case "zhihu":
                    iconResId = R.drawable.precise_search_zhihu;
                    break;
                case "taobao":
                    iconResId = R.drawable.precise_search_taobao;
                    break;
                case "dingxiang":
                    iconResId = R.drawable.precise_search_soujibing;
                    break;
                case "dianping":
                    iconResId = R.drawable.precise_search_dianping;
                    break;
                case "meishi":
                    iconResId = R.drawable.precise_search_chacaipu;
                    break;
                default:
                    iconResId = R.drawable.icon_android;
            }
            return iconResId;
        }

        public void reset() {

        }

        /**
         * Items are measured with 0,0 because PreciseItem ignores its specs and uses a fixed size;
         * the grid keeps exactly the sizes its parent passes.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof PreciseItem) {
                    child.measure(0, 0);
                }
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // startPos is the total width of five 50dp items, and space shares the leftover width
            // among the four gaps. Example at density 3: items are 150px, so five take 750; a
            // 1000px grid gives space (1000-750)/4 = 62, placing items at x 0, 212, 424, 636 and
            // 848.
            int startPos = ViewUtils.dip2px(getContext(), ITEM_WIDTH) * ITEM_COUNT;
            int space = (getMeasuredWidth() - startPos) / (ITEM_COUNT - 1);
            int x = 0;
            int counter = 0;

            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof PreciseItem) {
                    ViewUtils.layout(child, x, 0);
                    x += child.getMeasuredWidth() + space;
                    // Runs only for the first item, after x has already moved past it; in the
                    // example above precisePosition becomes 212 + 150 + 31 = 393.
                    if (counter == 0) {
                        SuggestPanel.this.precisePosition = x + child.getMeasuredWidth() + space / 2;
                        // Called on every layout pass, so each pass posts another showIntro.
                        parentView.showIntro(SuggestPanel.this.precisePosition);
                    }
                    counter++;
                }
            }
        }

        @Override
        public void onThemeChanged() {
            // Forwards the theme change to each child that is a BaseFrameView, which includes
            // every PreciseItem.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof BaseFrameView) {
                    ((BaseFrameView) child).onThemeChanged();
                }
            }
        }

        /**
         * Draws an icon centered at the top with a one-line label under it, at a fixed size taken
         * from the dp constants. Of the cover-loader callbacks, only onCoverLoaded does anything.
         */
        class PreciseItem extends BaseFrameView implements CoverLoader.CoverLoadListener {
            public static final int TOP_PAD_VALUE = 12;
            public static final int ICON_GAP_VALUE = 16;
            public static final int ICON_SIZE_VALUE = 32;
            public static final int TEXT_GAP_VALUE = 8;
            public static final int BOTTOM_GAP_VALUE = 10;
            /**
             * These sizes hold pixel values converted from the dp constants above.
             */
            private final int topPadding;
            private final int iconGap;
            private final int textGap;
            private final int bottomGap;
            private Bitmap icon;
            private String text;
            private int iconSize;
            private int itemWidth;
            private CoverLoader iconLoader;
            private String keyword;
            protected Drawable pressedMask;

            public PreciseItem(Context context, String text, int iconResId) {
                super(context);
                topPadding = ViewUtils.dip2px(context, TOP_PAD_VALUE);
                iconGap = ViewUtils.dip2px(context, ICON_GAP_VALUE);
                iconSize = ViewUtils.dip2px(context, ICON_SIZE_VALUE);
                itemWidth = ViewUtils.dip2px(context, ITEM_WIDTH);
                textGap = ViewUtils.dip2px(context, TEXT_GAP_VALUE);
                bottomGap = ViewUtils.dip2px(context, BOTTOM_GAP_VALUE);

                // The bundled bitmap is drawn until a loaded cover replaces it.
                icon = LeBitmapUtil.getBitmap(context, iconResId);
                this.text = text;

                pressedMask = getResources().getDrawable(R.drawable.home_icon_pressed_mask);
                // Without this, onDraw is not called for this view.
                setWillNotDraw(false);
            }

            public String getKeyword() {
                return keyword;
            }

            public void bindKeyword(String keyword, final int iconResId) {
                this.keyword = keyword;
                // The image URL is passed as both key arguments. The listener is set before load()
                // so the result can reach onCoverLoaded.
                iconLoader = new CoverLoader(getContext(), null, keyword, keyword, true);
                iconLoader.setListener(this);
                iconLoader.load();
            }

            @Override
            public void onCoverUpdated(Bitmap bitmap) {
            }

            @Override
            public void onCoverLoaded(Bitmap bitmap) {
                setIcon(bitmap);
            }

            @Override
            public void onLoadStateChanged(byte state) {
            }

            @Override
            public void onSignLoaded(String pageHost, Bitmap signBitmap) {
            }

            /**
             * Recycles the current bitmap before the swap, so nothing else may keep drawing that
             * old bitmap. postInvalidate lets the redraw be requested from a thread other than the
             * UI thread.
             */
            private void setIcon(Bitmap bitmap) {
                Logger.debug("alex ++ loadIcon");
                if (icon != null && !icon.isRecycled()) {
                    icon.recycle();
                    icon = null;
                }
                icon = bitmap;
                postInvalidate();
            }

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Ignores both specs. The height is 12+16+32+8+10 = 78dp and the width is 50dp.
                setMeasuredDimension(itemWidth, topPadding + iconGap + iconSize + textGap + bottomGap);
            }

            @Override
            protected void onDraw(Canvas canvas) {
                // Centers the icon horizontally; at density 3 an item is 150px and the icon 96px,
                // so x = 27.
                int x = Math.round((itemWidth - iconSize) / 2.0f);
                int y = topPadding;
                if (icon != null && !icon.isRecycled()) {
                    Rect bounds = new Rect(x, y, x + iconSize, y + iconSize);
                    canvas.drawBitmap(icon, null, bounds, LeThemeOldApi.getIconPaint());

                    // The pressed mask covers only the icon bounds. In a dark theme a dark color
                    // filter is applied for this draw and then cleared, so the next draw starts
                    // with no filter.
                    if (isPressed()) {
                        pressedMask.setBounds(bounds);
                        if (LeThemeManager.getInstance().isDarkTheme()) {
                            pressedMask.setColorFilter(ColorFilterUtils.getDarkColorFilter());
                        } else {
                            pressedMask.setColorFilter(null);
                        }
                        pressedMask.draw(canvas);
                        pressedMask.setColorFilter(null);
                    }
                }
                Paint textPaint = LeThemeOldApi.getSubTextPaint();
                // The label is cut with an ellipsis to fit the item width and then centered.
                String des = TextMeasureUtils.ellipsizeEnd(text, textPaint, itemWidth);
                // The text baseline sits below the icon by textGap plus the paint's text size.
                y = (int) (y + (textGap + iconSize + textPaint.getTextSize()));
                canvas.drawText(des, TextMeasureUtils.getCenteredX(itemWidth, textPaint, des), y, textPaint);
            }
        }
    }

    /**
     * Lays out hot words as buttons in rows. layoutButtons computes each button's width (stored as
     * positionX) and whether it ends a row (wrapped); onMeasure and onLayout only read these
     * values.
     */
    public class HotWordFlowView extends BaseFrameView {
        private static final int FLOW_HEIGHT = 106;
        private static final int FLOW_TEXT_SIZE = 15;
        private static final int FLOW_SPACING = 9;
        private List<HotWord> hotWords;
        private List<HotWordButton> buttons;
        /**
         * A cursor into the hot word list that advances with each button and wraps to 0, so each
         * plain reload shows the next words. resetLayout rewinds it by loadedCount to show the
         * same batch again.
         */
        private int wordIndex;
        private int availableWidth;
        private int buttonPadding;
        private int rowY;
        private int spacing;
        private int rowHeight;
        private int maxPerRow;
        private int maxRows;
        private TextView emptyView;
        /**
         * The number of buttons made by the last layoutButtons pass, used by resetLayout to rewind
         * wordIndex.
         */
        private int loadedCount;
        private int orientation = Configuration.ORIENTATION_UNDEFINED;
        /**
         * Starts true. loadHotWords sets it false, and it becomes true again on success or
         * timeout. While it is false, measure and layout use the button branch.
         */
        private boolean loaded = true;

        public HotWordFlowView(Context context) {
            super(context);
            // Order matters: initSizes creates the buttons list and resetLayout sets the row
            // limits before loadHotWords uses them. onThemeChanged then calls loadHotWords(true),
            // so the constructor lays out the words twice.
            initSizes();
            resetLayout();
            loadHotWords(false);
            onThemeChanged();
        }

        private void initSizes() {
            spacing = ViewUtils.dip2px(getContext(), FLOW_SPACING);
            rowY = ViewUtils.dip2px(getContext(), FLOW_TEXT_SIZE);
            rowHeight = ViewUtils.dip2px(getContext(), FLOW_HEIGHT);
            buttonPadding = ViewUtils.dip2px(getContext(), 9) * 2;// the X padding around texts in word button
            buttons = new ArrayList<>();
        }

        /**
         * Uses the word list at once if it is ready. If not, a CountDownTimer checks again each
         * second for 5 seconds, laying out on the first success or adding a retry text view when
         * time runs out.
         */
        public void loadHotWords(final boolean refresh) {
            loaded = false;
            List<HotWord> words = getHotWordList();
            if (words != null) {
                layoutButtons(refresh, words);
            } else {
                new CountDownTimer(5000, 1000) {
                    @Override
                    public void onTick(long l) {
                        List<HotWord> words = getHotWordList();
                        // The !loaded check stops later ticks from laying out again after a
                        // success; calling onFinish directly then finds loaded true and does
                        // nothing.
                        if (words != null && !loaded) {
                            layoutButtons(refresh, words);
                            loaded = true;
                            onFinish();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Shown only if no words arrived in time. A later successful layoutButtons
                        // calls removeAllViews, which removes it.
                        if (!loaded) {
                            loaded = true;
                            emptyView = new TextView(getContext());
                            emptyView.setText(R.string.sug_refresh_again);
                            emptyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.dip2px(getContext(), 15));
                            emptyView.setGravity(Gravity.CENTER);
                            addView(emptyView);
                        }
                    }
                }.start();
            }
        }

        /**
         * Walks the words from wordIndex and makes one button per word. isOverRow true means the
         * next button starts a row, insertIndent is the width left on the current row,
         * button_count counts the buttons added after a row's first, and rowCount counts finished
         * rows. Portrait example (2 and 2): a row 1000px wide with 27px spacing and buttons of 300
         * and 400 gives the first its own 300 width, leaving 673; the second reaches the last
         * branch, takes the full 673 and ends the row.
         */
        private synchronized void layoutButtons(boolean refresh, List<HotWord> words) {
            if (refresh) resetLayout();
            buttons.clear();
            removeAllViews();
            // The row width comes from the screen width, not from this view's measured width.
            availableWidth = getResources().getDisplayMetrics().widthPixels - ThemeTextSizes.getHorizontalPadding() * 2;
            boolean isOverRow = true;
            int rowCount = 0;
            int button_count = 0;
            int insertIndent = availableWidth;
            loadedCount = 0;
            // At most maxPerRow × maxRows words: 4 in portrait and 8 otherwise.
            for (int i = 0; i < Math.min(words.size(), maxPerRow * maxRows); i++) {
                if (rowCount >= maxPerRow && isOverRow) {
                    break;
                }
                final String name = words.get(wordIndex).getName();
                final String keyword = words.get(wordIndex).getLink();
                // (i + 4) % 4 equals i % 4 here, so the backgrounds cycle through suffixes 0, 1,
                // 2, 3.
                HotWordButton button = new HotWordButton(getContext(), name, keyword, "suggest_hotword_button_bg" + (i + 4) % 4);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SearchCallback listener = suggestHost.getSuggestListener();
                        if (listener != null) {
                            ParamMap map = new ParamMap();
                            map.put(1, "type", "hot");
                            LeStatisticsManager.trackEvent("search_address", "search", name, 0, map);
                            LeControlCenter.getInstance().backFullScreenAndHideInput();
                            listener.onSearch(((HotWordButton) v).getKeyword());
                            // Registered after the search starts, so the page that loads can ask
                            // for user info through the callback below.
                            registerUserInfoCallback();
                        }
                    }

                    private void registerUserInfoCallback() {
                        // Answers the page's user-token request by injecting script into that
                        // page.
                        LeJsCallbacker.getInstance().register(LeJsCallbacker.TYPE_API_USER_TOKEN, new LeJsCallbacker.WebpageEventListener() {
                            @Override
                            public String onWebpageEvent(LeWebView view, int messageType, String jsonMessage) {
                                switch (messageType) {
                                    case LeJsCallbacker.TYPE_API_USER_TOKEN:
                                        // only a page on the host that the hot word opened gets the user
                                        String host = Uri.parse(StringUtils.normalizeUrl(keyword)).getHost();
                                        // A null view, host or current URL, or a different host,
                                        // ends the case with no injection. The host check ignores
                                        // case.
                                        if (view == null || host == null || view.getCurrUrl() == null
                                                || !host.equalsIgnoreCase(Uri.parse(view.getCurrUrl()).getHost())) {
                                            break;
                                        }
                                        try {
                                            JSONObject json = new JSONObject();
                                            String token = LeUserCenterManager.getInstance().getUserInfoToken();
                                            // Without a login token it sends the device IMEI
                                            // instead, or an empty string when none is available;
                                            // the "type" field tells the page which one it got.
                                            if (token == null) {
                                                String imei = DeviceInfo.getImei();
                                                json.put("type", "imei");
                                                json.put("imei", imei == null ? "" : imei);
                                            } else {
                                                json.put("type", "token");
                                                json.put("token", token);
                                            }
                                            // The JSON is passed as an object literal, for example
                                            // greentea.setUser({"type":"token","token":"t"}). The
                                            // listener returns null in every case.
                                            LeJsInvoker.injectJsContent(view, "greentea.setUser(" + json.toString() + ");", false);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                }
                                return null;
                            }
                        });
                    }
                });
                // Natural width is the measured text width plus 18dp of padding, 9dp on each side.
                int buttonWidth = (int) button.getTextPaint().measureText(name) + buttonPadding;
                if (isOverRow) {
                    // The first button of a row goes through fitButton, which ellipsizes it and
                    // ends the row if it is wider than the whole row.
                    isOverRow = fitButton(name, button, buttonWidth);
                } else if (buttonWidth > insertIndent) {
                    // Shift the button to the next row
                    HotWordButton prevButton = buttons.get(Math.max(0, i - 1));
                    // buttons index i-1 is the button from the previous pass, because every pass
                    // that reaches the end adds exactly one button. The previous button is
                    // stretched over the leftover row width and marked wrapped, so layout moves
                    // down after it; the current button then starts a new row.
                    prevButton.setPosition(prevButton.getPositionX() + spacing + insertIndent, 0);
                    prevButton.setWrapped(true);
                    rowCount++;
                    insertIndent = availableWidth;
                    button_count = 0;
                    // Once rowCount reaches maxPerRow the loop stops, and the current button is
                    // never added.
                    if (rowCount == maxPerRow) break; // Reach max rows, stop
                    isOverRow = fitButton(name, button, buttonWidth);
                } else if (button_count < maxRows - 1) {
                    button.setPosition(buttonWidth, 0);
                    button.setWrapped(false);
                } else {
                    button.setPosition(insertIndent, 0);
                    button.setWrapped(true);
                    isOverRow = true;
                }
                buttons.add(button);
                addView(button);
                // Reset insert indent if the row ends
                if (isOverRow) {
                    rowCount++;
                    insertIndent = availableWidth;
                    button_count = 0;
                } else {
                    // Example: 1000px left, 27px spacing and a 200px button leave 773px.
                    insertIndent -= spacing + buttonWidth;
                    button_count++;
                }
                wordIndex++;
                loadedCount++;
                // Wrap around to the first word
                if (wordIndex == words.size()) {
                    wordIndex = 0;
                }
            }
            // Requests a new pass so onMeasure and onLayout use the new positions.
            requestLayout();
        }

        /**
         * Returns whether the row ends after this button. An oversized button is ellipsized to fit
         * the row minus padding, given the full row width and marked wrapped; any other button
         * keeps its natural width and leaves the row open.
         */
        private boolean fitButton(String name, HotWordButton button, int buttonWidth) {
            boolean isOverRow;
            if (buttonWidth > availableWidth) {
                isOverRow = true;
                String ellipsizeStr = TextMeasureUtils.ellipsizeEnd(name, button.getTextPaint(), availableWidth - buttonPadding);
                button.setText(ellipsizeStr);
                button.setTextWidth(buttonPadding);
                button.setPosition(availableWidth, 0);
                button.setWrapped(true);
            } else {
                isOverRow = false;
                button.setPosition(buttonWidth, 0);
                button.setWrapped(false);
            }
            return isOverRow;
        }

        // Recalculate boundaries in different orientation
        private void resetLayout() {
            // Rewinds by the last batch size, clamped at 0; for example wordIndex 6 with 4 loaded
            // gives 2.
            wordIndex = Math.max(0, wordIndex - loadedCount); // Reset index
            int screenOrientation = getResources().getConfiguration().orientation;
            // The loop in layoutButtons compares rowCount with maxPerRow and button_count with
            // maxRows - 1.
            if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                maxPerRow = 2;
                maxRows = 2;
            } else {
                maxPerRow = 2;
                maxRows = 4;
            }
        }

        /**
         * Stores the model's list on the first fetch that finds a loaded model and keeps it from
         * then on. An empty list returns null, so callers treat it as not ready.
         */
        private List<HotWord> getHotWordList() {
            if (hotWords == null) {
                HotWordsModel model = LeHotWordsManager.getInstance().getHotWordsModel();
                if (model != null && model.isLoaded())
                    hotWords = model.getHotWords();
            }
            return (hotWords == null || hotWords.isEmpty()) ? null : hotWords;
        }

        @Override
        public void onThemeChanged() {
            // Rebuilds every button, since HotWordButton applies theme colors and background in
            // its constructor. The refresh flag rewinds the index so the same words return.
            this.loadHotWords(true);
        }

        @Override
        protected void onConfigurationChanged(Configuration newConfig) {
            // Reloads only on an actual orientation change, so the row limits match the new
            // orientation.
            if (newConfig.orientation != orientation) {
                orientation = newConfig.orientation;
                this.loadHotWords(true);
            }
            super.onConfigurationChanged(newConfig);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The height is a fixed 106dp, however many rows are filled.
            setMeasuredDimension(width, rowHeight);

            // Also picks up an orientation change seen here at measure time, not only through
            // onConfigurationChanged.
            int screenOrientation = getResources().getConfiguration().orientation;
            if (orientation != screenOrientation) {
                orientation = screenOrientation;
                this.loadHotWords(true);
            }

            // The retry view is measured only when loading has finished with no buttons, which is
            // the timeout case.
            if (!this.loaded || buttons.size() != 0) {
                for (HotWordButton button : buttons) {
                    // positionX is passed as the width spec, and HotWordButton.onMeasure reads it
                    // back with MeasureSpec.getSize; this gives the same value for any width below
                    // 2^30.
                    button.measure(button.getPositionX(), 0);
                }
            } else {
                ViewUtils.measure(emptyView, width, rowHeight);
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // Flow layout: start at the padding and 15dp down, move x right by width plus spacing,
            // and after a wrapped button return x to the padding and move down one button height
            // plus spacing.
            int x = ThemeTextSizes.getHorizontalPadding();
            int y = rowY;
            if (!this.loaded || buttons.size() != 0) {
                for (HotWordButton button : buttons) {
                    ViewUtils.layout(button, x, y);
                    if (button.isWrapped()) {
                        x = ThemeTextSizes.getHorizontalPadding();
                        y += button.getMeasuredHeight() + spacing;
                    } else {
                        x += button.getMeasuredWidth() + spacing;
                    }
                }
            } else {
                ViewUtils.layout(emptyView, 0, 0);
            }
        }
    }

    /**
     * Stacks a hot-search header with a refresh button, the hot word flow, and a search-record
     * header with a clear-history button that is shown only when showRecord is set.
     */
    class SuggestHotPanel extends BaseCardLayout {
        private SuggestHeaderView hotHeader;
        private HotWordFlowView hotPanel;
        private SuggestHeaderView recordHeader;
        private boolean showRecord;

        public SuggestHotPanel(Context context) {
            super(context);

            hotHeader = new SuggestHeaderView(context, R.string.sug_hot_search, R.drawable.suggest_hotword_refresh, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // refresh is false, so there is no rewind: the flow goes on from wordIndex and
                    // shows the next batch of words.
                    hotPanel.loadHotWords(false);
                }
            });
            addView(hotHeader);

            hotPanel = new HotWordFlowView(getContext());
            addView(hotPanel);

            recordHeader = new SuggestHeaderView(context, R.string.sug_search_record, R.drawable.suggest_clear_history, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks for confirmation first; on OK it clears the input history and hides the
                    // record header.
                    String prompt = getResources().getString(R.string.settings_clear_input_history_or_not);
                    DialogBuilder dialog = new DialogBuilder(getContext(), prompt);
                    dialog.setPositiveText(getResources().getString(R.string.settings_clear));
                    dialog.setHideInputOnDismiss(true);
                    dialog.setCallback(new DialogBuilder.DialogCallback() {
                        @Override
                        public void onOkClicked() {
                            LeSuggestManager.getInstance().clearInputHistory();
                            setRecordVisible(false);
                        }
                    });
                    dialog.show();
                }
            });
            addView(recordHeader);
        }

        @Override
        public void onThemeChanged() {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof BaseFrameView) {
                    ((BaseFrameView) child).onThemeChanged();
                }
            }
        }

        public HotWordFlowView getHotPanel() {
            return hotPanel;
        }

        /**
         * showRecord also decides whether onMeasure and onLayout include the header, apart from
         * its visibility.
         */
        public void setRecordVisible(boolean visible) {
            showRecord = visible;
            if (visible)
                recordHeader.setVisibility(View.VISIBLE);
            else
                recordHeader.setVisibility(View.GONE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            hotHeader.measure(width, 0);
            hotPanel.measure(width, 0);
            int height = hotHeader.getMeasuredHeight() + hotPanel.getMeasuredHeight();
            // The record header adds height only when showRecord is set.
            if (showRecord) {
                recordHeader.measure(width, 0);
                height += recordHeader.getMeasuredHeight();
            }
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            ViewUtils.layout(hotHeader, 0, 0);
            int y = hotHeader.getMeasuredHeight();
            ViewUtils.layout(hotPanel, 0, y);
            if (showRecord) {
                y += hotPanel.getMeasuredHeight();
                ViewUtils.layout(recordHeader, 0, y);
            }
        }
    }

    /**
     * A hot word button that also stores its layout data: positionX acts as its measured width and
     * wrapped marks the last button of a row.
     */
    class HotWordButton extends TextButton {
        private int positionX;
        private int positionY;
        private boolean wrapped;
        private int textWidth;
        private String keyword;
        private String iconKey;

        public HotWordButton(Context context, String text, String keyword, String iconKey) {
            super(context, text);
            this.keyword = keyword;
            this.iconKey = iconKey;
            // Applies theme colors, text size and background at construction, so a new button is
            // styled before it is added.
            onThemeChanged();
        }

        @Override
        public void onThemeChanged() {
            this.setTextColor(LeThemeOldApi.getMenuItemTextColor());
            setTextPressedColor(LeThemeOldApi.getMenuItemTextColor());
            setTextSize(ThemeTextSizes.getTextSize(3));
            // The background comes from the themed resource named by iconKey, for example
            // "suggest_hotword_button_bg2".
            ViewUtils.setBackground(this, LeResources.getInstance().getDrawable(iconKey));
        }

        public void setPosition(int x, int y) {
            positionX = x;
            positionY = y;
        }

        public void setTextWidth(int width) {
            textWidth = width;
        }

        public int getTextWidth() {
            return textWidth;
        }

        public int getPositionX() {
            return positionX;
        }

        public int getPositionY() {
            return positionY;
        }

        public Paint getTextPaint() {
            // Exposes the paint that layoutButtons uses to measure text widths.
            return textPaint;
        }

        public void setWrapped(boolean wrapped) {
            this.wrapped = wrapped;
        }

        public boolean isWrapped() {
            return wrapped;
        }

        public String getKeyword() {
            return keyword;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The width comes from the spec, which is positionX; the height comes from the theme's
            // item height.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, ThemeTextSizes.getItemHeight());
        }
    }

    /**
     * Draws a rounded bubble with one line of text and a downward arrow whose tip is at the anchor
     * point.
     */
    class SuggestToastView extends BaseFrameView {
        private static final int TOAST_PAD_A = 5;
        private static final int TOAST_PAD_B = 6;
        private static final int TOAST_PAD_C = 10;
        private static final int TOAST_PAD_D = 4;
        private Paint bgPaint;
        private Paint textPaint;
        private Point anchor;
        private String text;
        private int bubbleWidth;
        private int bubbleHeight;
        private int verticalPadding;
        private int horizontalPadding;
        private int arrowOffset;
        private int arrowSize;

        public SuggestToastView(Context context, Point anchor, int resId) {
            super(context);

            this.anchor = anchor;

            text = getResources().getString(resId);
            verticalPadding = ViewUtils.dip2px(getContext(), TOAST_PAD_A);
            horizontalPadding = ViewUtils.dip2px(getContext(), TOAST_PAD_B);
            arrowOffset = ViewUtils.dip2px(getContext(), TOAST_PAD_C);
            arrowSize = ViewUtils.dip2px(getContext(), TOAST_PAD_D);

            bgPaint = new Paint();
            bgPaint.setAntiAlias(true);
            bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);

            setWillNotDraw(false);

            onThemeChanged();
        }

        @Override
        public void onThemeChanged() {
            textPaint = LeThemeOldApi.getSubTextPaint();
            postInvalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            bubbleHeight = TextMeasureUtils.getTextHeight(textPaint) + verticalPadding * 2;
            bubbleWidth = Math.round(textPaint.measureText(text)) + horizontalPadding * 2;
            // The width reaches the bubble's right edge (bubble left plus bubbleWidth), and the
            // height is the bubble plus the anchor y plus one arrow size.
            setMeasuredDimension(bubbleWidth + anchor.x - arrowSize - arrowOffset, bubbleHeight + anchor.y + arrowSize);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Colors are chosen on every draw, so a theme switch shows up on the next redraw.
            if (LeThemeManager.getInstance().isDarkTheme()) {
                textPaint.setColor(0x66FFFFFF);
                bgPaint.setColor(0xCC000000);
            } else {
                bgPaint.setColor(0x99000000);
                textPaint.setColor(0xFFFFFFFF);
            }

            if (LeThemeManager.getInstance().isDarkTheme()) {
                bgPaint.setColorFilter(ColorFilterUtils.getDarkColorFilter());
            } else {
                bgPaint.setColorFilter(null);
            }
            // The bubble's left edge sits arrowSize + arrowOffset left of the anchor, and its
            // bottom sits arrowSize above it. Example at density 3 (arrow 12px, offset 30px) with
            // anchor (400,111): left 358, bottom 99, and a triangle from (388,99) to (400,111) to
            // (412,99).
            int x = anchor.x - arrowSize - arrowOffset;
            int y = anchor.y - arrowSize - bubbleHeight;
            RectF frame = new RectF(x, y, x + bubbleWidth, y + bubbleHeight);
            // The corner radii are half of each padding.
            canvas.drawRoundRect(frame, horizontalPadding / 2, verticalPadding / 2, bgPaint);
            canvas.drawText(text, x + horizontalPadding, y + verticalPadding
                    + TextMeasureUtils.getCenteredY(bubbleHeight - verticalPadding * 2, textPaint), textPaint);
            x += arrowOffset;
            y += bubbleHeight;
            Path triangle = new Path();
            triangle.moveTo(x, y);
            triangle.lineTo(x + arrowSize, y + arrowSize);
            triangle.lineTo(x + arrowSize * 2, y);
            triangle.close();
            canvas.drawPath(triangle, bgPaint);
        }
    }



    /**
     * A title header with a themed background above a divider line, plus an icon button at the
     * bottom-right when a listener is given.
     */
    class SuggestHeaderView extends BaseFrameView {
        private static final int BUTTON_HEIGHT = 30;
        private static final int BUTTON_WIDTH = 54;
        private static final int HEADER_HEIGHT = 37;
        private static final int HEADER_PADDING = 8;
        private IconButton button;
        private Drawable background;
        private Paint textPaint;
        private int headerHeight;
        private int padding;
        private int buttonWidth;
        private int buttonHeight;
        private String title;
        private Drawable divider;

        public SuggestHeaderView(Context context, int stringId, int drawableId, View.OnClickListener listener) {
            super(context);

            title = getResources().getString(stringId);

            // No button if no listener specified
            if (listener != null) {
                button = new IconButton(getContext());
                button.setNormalColor(getResources().getColor(R.color.suggest_item_icon_button));
                button.setPressedColor(getResources().getColor(R.color.suggest_item_icon_button_pressed));
                button.setOnClickListener(listener);
                button.setIcon(drawableId);
                addView(button);
            }

            initSizes();
            // Must follow initSizes, because onThemeChanged sets the text size and color on the
            // paint that initSizes creates.
            onThemeChanged();
        }

        private void initSizes() {
            headerHeight = ViewUtils.dip2px(getContext(), HEADER_HEIGHT);
            padding = ViewUtils.dip2px(getContext(), HEADER_PADDING);
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            buttonWidth = ViewUtils.dip2px(getContext(), BUTTON_WIDTH);
            buttonHeight = ViewUtils.dip2px(getContext(), BUTTON_HEIGHT);
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            background = LeTheme.getDrawable("common_item_bg");
            ViewUtils.setBackground(this, background);
            divider = LeTheme.getDrawable("divide_line");
            textPaint.setTextSize(ThemeTextSizes.getTextSize(2));
            textPaint.setColor(LeThemeOldApi.getRssContentSubText());
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The height is 37dp plus the divider's intrinsic height, so onThemeChanged must load
            // the divider before any measure.
            setMeasuredDimension(width, headerHeight + divider.getIntrinsicHeight());
            if (button != null) {
                ViewUtils.measure(button, buttonWidth, buttonHeight);
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            if (button != null) {
                // Aligns the button to the bottom-right corner.
                ViewUtils.layout(button, getMeasuredWidth() - button.getMeasuredWidth(),
                        getMeasuredHeight() - button.getMeasuredHeight());
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The background's bounds cover the area above the divider.
            background.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight()
                    - divider.getIntrinsicHeight());
            int y = getMeasuredHeight() - divider.getIntrinsicHeight();
            // The divider starts at the horizontal padding and runs to the right edge along the
            // bottom.
            divider.setBounds(ThemeTextSizes.getHorizontalPadding(), y, getMeasuredWidth(),
                    divider.getIntrinsicHeight() + y);
            divider.draw(canvas);

            // The title baseline sits 8dp above the divider, starting at the horizontal padding.
            y -= padding;
            canvas.drawText(title, ThemeTextSizes.getHorizontalPadding(), y, textPaint);
        }
    }
}
