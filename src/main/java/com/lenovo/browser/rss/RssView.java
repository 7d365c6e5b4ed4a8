/*
 * Builds the RSS screen: a title bar, a tab strip with an arrow button at its right end, a paging
 * gallery that holds one list view per channel from the shared RSS model, and a channel chooser
 * panel laid over the content. Children exist only after buildViews runs; until then onMeasure and
 * onLayout return early. Tab clicks, gallery screen changes and the chooser grid are kept on the
 * same index, which is also the position in the model's channel list. Event 101 and configuration
 * changes refresh every channel list after a 100 ms delay, and channel loads run in a
 * BackgroundTask that refreshes the visible page when they finish.
 */
package com.lenovo.browser.rss;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.BackgroundTask;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeResources;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.StatusBarUtil;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseFrameView;
import unnamed.ClickableOverlay;
import unnamed.DivideLineView;
import unnamed.GalleryIndicator;
import unnamed.GalleryView;
import unnamed.IconButton;
import unnamed.RecyclingListView;
import unnamed.RefreshableListView;
import unnamed.TabButton;
import unnamed.TabEvents;
import unnamed.TitleBarView2;
import unnamed.ViewUtils;

/**
 * Serves as the listener for its own gallery (scroll and screen changes), for tab bar callbacks,
 * and for event 101, which the constructor registers with the event center.
 */
public class RssView extends BaseFrameView implements GalleryView.GalleryListener, LeEventCenter.EventObserver, TabEvents.TabListener {
    /**
     * One child page per channel, in channel order; the indicator and the tab bar are both tied to
     * it in buildViews.
     */
    private GalleryView gallery;
    private GalleryIndicator indicator;

    private DivideLineView tabBar;
    /**
     * Sits over the right end of the tab row and opens the chooser panel when clicked.
     */
    private ArrowView arrowView;

    private TitleBarView2 titleBar;

    /**
     * Created in buildViews but attached as a child only while panelShown is true.
     */
    private ChannelPanel channelPanel;
    /**
     * Sizes here are in dp and are converted with dipToPx before use.
     */
    private static final int SLIDER_WIDTH = 64;
    private static final int MIN_ITEM_WIDTH = 65;
    private static final int MIN_ITEM_WIDTH_LARGE = 75;
    /**
     * Both are 0 dp, so topInset and bottomInset come out as zero as written.
     */
    private static final int INITIAL_OFFSET = 0;
    private static final int INITIAL_PADDING = 0;

    
    /**
     * Shared model from LeRssManager; it owns the channels and each channel's list view.
     */
    private RssChannelList rssModel;
    
    /**
     * Same order as the model's channels, so a gallery screen index is also an index here; null
     * before buildViews finds channels and after releaseChannels.
     */
    private List<RssChannelListView> channelPages;

    /**
     * Subtracted from the gallery height in onMeasure; left at zero before KitKat.
     */
    private int statusBarHeight;
    private int topInset;
    private int bottomInset;

    /**
     * Guards addView and removeView of the chooser panel so it is never added twice; measure and
     * layout also read it.
     */
    private boolean panelShown;

    /**
     * The observer is registered before any child view exists; onThemeChanged copes with that
     * because it null-checks indicator and tabBar.
     */
    public RssView(Context context) {
        super(context);
        rssModel = LeRssManager.getInstance().getRssModel();
        LeEventCenter.getInstance().registerObserver(this, 101);
        initLayout();
        onThemeChanged();
    }

    private void initLayout() {
        topInset = ViewUtils.dipToPx(getContext(), INITIAL_OFFSET);
        bottomInset = ViewUtils.dipToPx(getContext(), INITIAL_PADDING);
        panelShown = false;
        
        // The status bar height is taken from the main activity instance, not from this view's
        // context.
        if (StatusBarUtil.isKitKatOrLater()) {
            statusBarHeight = ViewUtils.getStatusBarHeight(LeMainActivity.instance);
        } else {
            statusBarHeight = 0;
        }
    }

    /**
     * Rebuilds every child from the current model; each old child is removed before its
     * replacement is added, so repeated calls do not stack duplicates.
     */
    public void buildViews() {
        removeView(titleBar);
        String title = LeResources.getInstance().getString("rss_title");
        titleBar = new TitleBarView2(getContext(), title); 
        titleBar.setBackAction(new SafeRunnable() {

            @Override
            public void runSafely() {
                LeControlCenter.getInstance().backFullScreen();
            }
        });
        addView(titleBar);
        
        removeView(channelPanel);
        channelPanel = new ChannelPanel(getContext());
        
        removeView(tabBar);
        tabBar = new DivideLineView(getContext());
        tabBar.setTag("rss_tab_buttons");
        tabBar.setTabListener(this);
        // 70 dp matches ArrowView's ARROW_AREA_WIDTH, leaving room so the last tab is not drawn
        // under the arrow.
        tabBar.setTabButtonRightPaddingX(ViewUtils.dipToPx(getContext(), 70));
        addView(tabBar);
        
        removeView(arrowView);
        arrowView = new ArrowView(getContext());
        arrowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showChannelPanel();
            }
        });
        addView(arrowView);
        
        // The indicator is never added as a child of this view; it is drawn through the gallery
        // via setGalleryIndicator.
        indicator = new GalleryIndicator(getContext());
        indicator.setBgColor(Color.TRANSPARENT);
        indicator.setSliderHeight(ViewUtils.dipToPx(getContext(), 2));
        indicator.setSliderGap(0);
        indicator.setSliderWidth(ViewUtils.dipToPx(getContext(), SLIDER_WIDTH));
        indicator.setDownLineColor(Color.TRANSPARENT);
        indicator.setDwonLineHeight(0);
        indicator.setHasDecorLine(false);
        indicator.setSliderMargins(0, 0);

        removeView(gallery);
        gallery = new GalleryView(getContext());
        gallery.setGalleryListener(this);
        gallery.setBackgroundColor(Color.TRANSPARENT);
        gallery.setGalleryIndicator(indicator);
        addView(gallery);
        
        // Links the tab strip to the gallery so both refer to the same pages.
        tabBar.setGallery(gallery);
        
        // When the model has no channel list, no tabs or pages are built and channelPages keeps
        // its previous value.
        final List<LeRssChannel> channels = rssModel.getChannels();
        if (channels != null) {
            // Gives each chooser item the same index as its tab and gallery page.
            int index = 0; 
            for (LeRssChannel channel : channels) {
                int defaultColor = LeThemeOldApi.getSubTitleColor();
                int selectColor = LeThemeOldApi.getTitleColor();
                TabButton btn = new TabButton(getContext(), defaultColor, selectColor);
                btn.setBgPressColor(LeThemeOldApi.getPressBgColor());
                btn.setTitle(channel.getTitle());
                tabBar.addTabButton(btn);
                
                // add ChannelChooseItem
                ChannelChooserItem chooserItem = new ChannelChooserItem(getContext(), 
                        channel.getTitle());
                chooserItem.setIndex(index);
                channelPanel.addChannelTab(chooserItem);
                index ++;
            }
            
            // put each ListView as a view of gallery
            channelPages = new ArrayList<RssChannelListView>();
            for(LeRssChannel channel : channels) {
                // List views belong to the channels and are reused across buildViews calls; a view
                // may have only one parent, so it must leave the old gallery before addView.
                ViewUtils.detachFromParent(channel.getListView());
                channelPages.add(channel.getListView());
                gallery.addView(channel.getListView()); 
                indicator.addItem();
            } 
            
            // select first by default 
            if (tabBar.getTabButtons() != null && tabBar.getTabButtons().size() > 0) {
                tabBar.setSelected(0);
                channelPanel.selectTab(0);
            }
        }
        
        // Reapplies colours and text sizes to the tab bar and indicator that were just created.
        onThemeChanged();
        
    }

    @Override
    public void onThemeChanged() {
        LeTheme.setFeatureWallpaper(this);
        if (indicator != null) {
            indicator.setSliderColor(LeThemeOldApi.getIndicatorColor());
        }
        if(tabBar != null){
            LeThemeManager themeManager = LeThemeManager.getInstance();
            if (themeManager.getWebTextSize() == 2) {
                tabBar.setMinimumItemWidth(ViewUtils.dipToPx(getContext(), MIN_ITEM_WIDTH_LARGE));
            } else {
                tabBar.setMinimumItemWidth(ViewUtils.dipToPx(getContext(), MIN_ITEM_WIDTH));
            }
            tabBar.setTextCommonColor(LeThemeOldApi.getRssContentText());
            tabBar.setTextSelectColor(LeThemeOldApi.getSelectColor());
            tabBar.setSelectedTextSize(ThemeTextSizes.getTextSize(2));
            tabBar.setTextSize(ThemeTextSizes.getTextSize(2));
            // postInvalidate is used so the redraw request works from any thread.
            tabBar.postInvalidate();
        }
    }

    /**
     * Adding the child re-triggers measure and layout, where panelShown makes the panel cover
     * everything below the title bar.
     */
    public void showChannelPanel() {
        if (!panelShown) {
            panelShown = true;
            addView(channelPanel);
            // Theme is applied on every show, so colours follow theme changes made while the panel
            // was hidden.
            channelPanel.onThemeChanged(); 
            channelPanel.requestFocus();
        }
    }

    public void hideChannelPanel() {
        if (panelShown) {
            panelShown = false;
            removeView(channelPanel);
        }
    }

    /**
     * Requires a non-empty channel list; only channel 0 is loaded, on the calling thread.
     */
    public void loadFirstChannel() {
        final LeRssChannel channel = rssModel.getChannels().get(0);
        channel.loadData();
    }

    /**
     * Returns 0 before buildViews has created the gallery.
     */
    public int getCurrentScreen(){
    	if(gallery == null){
    		return 0;
    	}else{
    		return gallery.getCurScreen();
    	}
    }

    /**
     * Repopulates only the page on screen; returns quietly when pages were never built, were
     * released, or the screen index is past the last page.
     */
    public void refreshCurrentChannel() {
        if (channelPages == null){
        	return;
        }
        final int index = getCurrentScreen();
        if (index >= channelPages.size()){
        	return;
        }
        final RefreshableListView current = channelPages.get(index);
        if (current != null) {
        	current.populateInitialItems();
        }
    }

    /**
     * Calls refresh on every existing page, skipping null entries; does nothing once pages are
     * released.
     */
    public void stopChannels() {
        if (channelPages == null)
            return;
        for (RecyclingListView v: channelPages) {
        	if(v != null){
        		v.refresh();
        	}
        }
    }
    
    /**
     * 释放model和listener, 设置为空, 提供gc, 防止内存泄露
     */
    public void releaseChannels() {
        if (channelPages != null) {
            for (int i = 0; i < channelPages.size(); i++) {
                channelPages.get(i).detachModel();
            }
        }
        channelPages = null;
    }

    /**
     * The tab is selected first; the gallery moves only when it is not already on that screen.
     */
    public void selectChannel(int index) {
        tabBar.setSelected(index);
        if (gallery.getCurScreen() != index) {
            gallery.setToScreen(index);
        }
    }

    
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
    	// refresh every channel list shortly after the configuration change
    	postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    if (rssModel == null || rssModel.getChannels() == null || rssModel.getChannels().size() == 0) {
                        return;
                    }
                    for (LeRssChannel channel : rssModel.getChannels()){
                        if (channel.getListView() != null)
                            channel.getListView().refresh();
                    }
                } catch (Exception e) {
                    Logger.log("gyy:" + e.getMessage());
                }
            }
        }, 100);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Only the chooser grid's selection is updated here.
     */
    @Override
    public void onChannelTabClicked(int index) {
        channelPanel.selectTab(index);
    }

    /**
     * Brings the gallery, indicator and chooser grid to the same screen; setToScreen is skipped
     * when the gallery is already there.
     */
    @Override
    public void onScreenChanged(int screen) {
        if (gallery.getCurScreen() != screen) {
            gallery.setToScreen(screen);
        }
        indicator.setSelectIndex(screen);
        channelPanel.selectTab(screen);
    }

    /**
     * Work is posted to run later on the UI thread; position indexes the model's channels, a load
     * starts only when the channel reports it needs an update, and a statistics event is tracked
     * on each click either way.
     */
    @Override
    public void onChannelItemClick(View view, final int position) {
        post(new SafeRunnable() {
            @Override
            public void runSafely() {
                LeRssChannel channel = rssModel.getChannels().get(position);
                if (channel != null) {
                    if (channel.shouldUpdate()) {
                        loadChannel(channel);
                    } 
                    LeStatisticsManager.trackEvent("rss_channel_" + channel.getTitle(), "select", channel.getTitle(), 0);
                }
            }
        });
    }

    @Override
    public void onItemPressed(View view, int position) {
    }

    @Override
    public void onGalleryPageChanged(int screen) {
        if ((screen > 0 && gallery.getCurScreen() < (gallery.getChildCount() - 1))
                || (screen < 0 && gallery.getCurScreen() > 0)) {

        }
    }

    /**
     * Scrolls the tab strip so the active tab sits near the centre. Example: width 1080, left 2160
     * gives factor 2.0; with tab width 200, 400 - (1080 - 200) / 2 = -40, clamped to 0; at left
     * 4320 the offset is 800 - 440 = 360.
     */
    @Override
    public void onGalleryScrolled(int left, int top, int oldLeft, int oldTop) {
        final float factor = (float) left / getMeasuredWidth();
        int tabItemWidth = tabBar.getTabItemWidth();
        int tabLeft = (int) (tabItemWidth * factor - (getMeasuredWidth() - tabItemWidth) / 2);
        tabLeft = Math.max(tabLeft, 0);
        tabBar.setTabOffsetX(tabLeft);
    }

    /**
     * notifyRequired belongs to each task; it is set in the background step and read in onLoaded,
     * which onPostExecute runs afterwards.
     */
    private void loadChannel(final LeRssChannel channel) {
        new BackgroundTask() {
            private boolean notifyRequired = false;
            
            @Override
            protected Object doInBackground(Object[] params) {
                return loadInBackground((String[]) params);
            }
            
            @Override
            protected void onPostExecute(Object result) {
                onLoaded((String) result);
            }

            @Override
            protected String loadInBackground(String... params) {
                // On the first load a false result from loadData asks for a refresh; after that, a
                // refresh is asked for while the channel's HTTP task is loading or already loaded.
                if (!channel.isLoadNotified()) {
                    notifyRequired = channel.loadData() ? false : true;
                    channel.setLoadNotified();
                } else {
                    notifyRequired = channel.getHttpTask().isLoading()
                            || channel.getHttpTask().isLoaded();
                }
                return super.loadInBackground(params);
            }

            @Override
            protected void onLoaded(String result) {
                // The visible page is repopulated only if the HTTP task did not fail; the flag is
                // cleared so it acts once.
                if (notifyRequired) {
                    if (!channel.getHttpTask().isFailed()) {
                    	refreshCurrentChannel();
                    }
                    notifyRequired = false;
                }
                super.onLoaded(result);
            }
        }.execute();
    }

    /**
     * Event 101 triggers the same delayed refresh of every channel list as a configuration change;
     * other event codes are ignored.
     */
    @Override
    public void onEventRecieved(int what, Object arg) {
        switch (what) {
        case 101:
            postDelayed(new SafeRunnable() {
                @Override
                public void runSafely() {
                    if (rssModel == null || rssModel.getChannels() == null || rssModel.getChannels().size() == 0) {
                        return;
                    }
                    for (LeRssChannel channel : rssModel.getChannels()){
                        if (channel.getListView() != null)
                            channel.getListView().refresh();
                    }
                }
            }, 100);
            break;
        default:
            break;
            
        }
    }

    /**
     * Takes the full size offered by the parent; children are measured only after buildViews has
     * created them.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);

        if (titleBar == null || tabBar == null || indicator == null || gallery == null) {
            return;
        }
        int tabBarH;
        ViewUtils.measureView(titleBar, width, 0);
        // ArrowView ignores the given sizes and sets its own fixed size, so zeros are passed.
        ViewUtils.measureView(arrowView, 0, 0);
        // In the default and night themes the tab bar spans the full width and the arrow, which
        // then has a gradient background, overlays its right end; other themes narrow the tab bar
        // by the arrow width.
        if (!LeThemeManager.getInstance().isDefaultTheme() && !LeThemeManager.getInstance().isNightTheme()) {
            ViewUtils.measureView(tabBar, width - arrowView.getMeasuredWidth(), ThemeTextSizes.getTabBarHeight());
        } else {
            ViewUtils.measureView(tabBar, width, ThemeTextSizes.getTabBarHeight());
        }
        
        tabBarH = tabBar.getMeasuredHeight();
        // The gallery gets what is left after the tab bar, 46 dp and the insets. Example: height
        // 1920, tab bar 120, 46 dp at density 3 = 138, status bar 72, insets 0 gives 1590.
        ViewUtils.measureView(gallery, width, height - tabBarH - ViewUtils.dipToPx(getContext(), 46) - (topInset +bottomInset +statusBarHeight));

        if (panelShown) {
            // The panel covers everything below the title bar, including tabs and gallery.
            ViewUtils.measureView(channelPanel, width, height - titleBar.getMeasuredHeight());
        }
    }

    /**
     * Stacks title bar, tab bar and gallery from the top; the arrow is right-aligned and centred
     * vertically on the tab bar.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (titleBar == null || tabBar == null || indicator == null || gallery == null) {
            return;
        }

        ViewUtils.layoutView(titleBar, 0, 0);
        int pos = titleBar.getMeasuredHeight();
    
        ViewUtils.layoutView(tabBar, 0, pos);
        int top = (int)((tabBar.getMeasuredHeight() - arrowView.getMeasuredHeight())/2 + pos);
        ViewUtils.layoutView(arrowView, this.getMeasuredWidth() - arrowView.getMeasuredWidth(), top);
        // bottomInset is the gap between tab bar and gallery; topInset affects only the gallery
        // height in onMeasure.
        pos += (tabBar.getMeasuredHeight()+bottomInset);
        ViewUtils.layoutView(gallery, 0, pos);

        if (panelShown) {
            ViewUtils.layoutView(channelPanel, 0, titleBar.getMeasuredHeight());
        }
    }

    /**
     * Fixed-size button area that draws a down arrow near its right edge and a divider line along
     * its bottom.
     */
    class ArrowView extends BaseFrameView {
        private static final int ARROW_AREA_WIDTH = 70;
        private static final int ARROW_SIZE = 13;
        private Drawable arrowDrawable;
        private Drawable dividerDrawable;
        private int arrowSize;
        private int margin;
        private int width;
        private int height;

        public ArrowView(Context context) {
            super(context);
            // Container views skip onDraw by default, so drawing must be switched on for the arrow
            // and divider to appear.
            setWillNotDraw(false);
            updateArrowSize();
            onThemeChanged();
        }

        public void updateArrowSize() {
            width = ViewUtils.dipToPx(getContext(), ARROW_AREA_WIDTH);
            arrowSize = ViewUtils.dipToPx(getContext(), ARROW_SIZE); 
        }

        /**
         * Height follows the themed tab bar height, so the arrow view matches the tab row.
         */
        @Override
        public void onThemeChanged() {
            if (!LeThemeManager.getInstance().isDefaultTheme() && !LeThemeManager.getInstance().isNightTheme()) {
                setBackgroundDrawable(null);
            }
            else {
                setBackgroundDrawable(LeTheme.getDrawable(
                        "rss_gradient_bg"));
            }
            margin = ThemeTextSizes.getMargin(5);
            height = ThemeTextSizes.getTabBarHeight();
            arrowDrawable = LeTheme.getDrawable(
                    "rss_arrow_down");
            dividerDrawable = LeTheme.getDrawable(
                    "divide_line");
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(width, height);
        }

        /**
         * The arrow is right-aligned with the themed margin and centred vertically. Example: width
         * 210, arrow 39, margin 15 gives left 156 and right 195; the divider fills the bottom band
         * of its intrinsic height.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            //draw arrow
            int left = width - arrowSize - margin;
            int top = (height - arrowSize) / 2 ;
            int right = left + arrowSize;
            int bottom = top + arrowSize;
            arrowDrawable.setBounds(left, top, right, bottom);
            arrowDrawable.draw(canvas);
            dividerDrawable.setBounds(0, getMeasuredHeight() - dividerDrawable.getIntrinsicHeight(),
                    getMeasuredWidth(), getMeasuredHeight());
            dividerDrawable.draw(canvas);
        }
        
    }

    /**
     * Returns true when no gallery exists; false only when screen 0 is shown and the gallery's
     * start direction is positive.
     */
    boolean isAtFirstPage() {
        return (gallery == null) || !(gallery.getCurScreen() == 0
                && gallery.getStartDirection() > 0);
    }
    
    
    ////////////////////////////////////////////////////////////////////////////////
    ///////   Channel ChoosePanel view 
    ////////////////////////////////////////////////////////////////////////////////
    
    class ChannelPanel extends BaseFrameView implements View.OnClickListener {
        /**
         * Black at alpha 0x99, roughly 60 percent opacity.
         */
        private static final int MASK_COLOR = 0x99000000;
        private static final int LIST_HEIGHT = 158;
        private ChooseChannelBar header;
        private ChannelGridView tabList;
        private ClickableOverlay overlay;

        public ChannelPanel(Context context) {
            super(context);
            
            initChildren();
        }

        @Override
        public void onThemeChanged() {
            header.onThemeChanged();
            tabList.onThemeChanged();
        }

        private void initChildren() {
            // Making the panel itself clickable consumes taps on it, so they do not reach the tabs
            // and gallery underneath; onClick ignores them.
            setOnClickListener(this);       // for receive onClick event
            header = new ChooseChannelBar(getContext());
            addView(header);
            tabList = new ChannelGridView(getContext());
            addView(tabList);
            overlay = new ClickableOverlay(getContext());
            overlay.setBackgroundColor(MASK_COLOR);
            overlay.setOnClickListener(this);
            addView(overlay);
        }
        /**
         * The header's own onMeasure fixes its height, and the mask gets the remainder. Example:
         * height 1800, header 144, grid 158 dp at density 3 = 474 gives a mask of 1182.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            
            ViewUtils.measureView(header, width, height);
            ViewUtils.measureView(tabList, width, ViewUtils.dipToPx(getContext(), LIST_HEIGHT));
            ViewUtils.measureView(overlay, width, height - header.getMeasuredHeight() - tabList.getMeasuredHeight());
            
            setMeasuredDimension(width, height);
        }
        
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            ViewUtils.layoutView(header, 0, 0);
            int top = 0 + header.getMeasuredHeight();
            ViewUtils.layoutView(tabList, 0, top);
            top += tabList.getMeasuredHeight();
            ViewUtils.layoutView(overlay, 0, top);
        }
        
        /**
         * Only taps on the mask close the chooser; other click sources do nothing here.
         */
        @Override
        public void onClick(View v) {
            if (v.equals(overlay)) {
                // back !
                LeRssManager.getInstance().showChooseChannelView(false);
            }
        }
        
        public void addChannelTab(ChannelChooserItem item) {
            tabList.addGridItem(item);
        }
        
        /**
         * Index is the same one used for tabs and gallery screens.
         */
        public void selectTab(int index) {
            tabList.setSelectIndex(index);
        }
    } 
    
    /**
     * Header of the chooser panel: draws the title text at the left, a close button near the
     * right, and a divider along its bottom.
     */
    class ChooseChannelBar extends BaseFrameView {
        private static final int TITLE_PADDING = 32;
        private static final String TITLE_KEY = "rss_choose_channel";
        private IconButton closeButton;
        private Drawable divider;
        private String title;
        private int leftPadding;
        private int rightMargin;
        private int barHeight;
        private Paint paint;
        
        public ChooseChannelBar(Context context) {
            super(context);
            setWillNotDraw(false);
            // The order matters: initTitle creates the Paint that onThemeChanged configures, so it
            // must run first.
            createCloseButton();
            initTitle();
            onThemeChanged();
        }
        
        @Override
        public void onThemeChanged() {
            setBackgroundColor(LeThemeOldApi.getRssContentBg());
            leftPadding = ThemeTextSizes.getLeftPadding();
            paint.setColor(LeThemeOldApi.getRssContentText());
            paint.setTextSize(ThemeTextSizes.getTextSize(2));
            paint.setAntiAlias(true);
            // barHeight drives both this bar's measured height and the close button height.
            barHeight = ThemeTextSizes.getItemHeight(4);
            divider = LeTheme.getDrawable("divide_line");
        }
        
        public void createCloseButton() {
            closeButton = new IconButton(getContext());
            closeButton.setIcon(LeTheme.getDrawable("rss_arrow_up"));
            closeButton.setOnClickListener(new View.OnClickListener() { 
                @Override
                public void onClick(View v) { 
                    // Closing goes through LeRssManager, the same call the panel's mask uses.
                    LeRssManager.getInstance().showChooseChannelView(false); 
                } 
            });
            addView(closeButton);
        }
        
        public void initTitle(){
            rightMargin = ViewUtils.dipToPx(getContext(), TITLE_PADDING);
            title = LeResources.getInstance().getString(TITLE_KEY);
            paint = new Paint();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);

            // The close button is measured TITLE_PADDING wide and as tall as the bar.
            ViewUtils.measureView(closeButton, rightMargin, barHeight);
            
            setMeasuredDimension(width, barHeight);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // Puts the button's right edge leftPadding from the bar's right edge, mirroring the
            // title's left inset.
            int left = getMeasuredWidth() - rightMargin - leftPadding;
            ViewUtils.layoutView(closeButton, left, 0);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int x = leftPadding;
            // Baseline that centres the text vertically within barHeight for the current paint
            // size.
            int y = TextMeasureUtils.getCenteredY(barHeight, paint);
            canvas.drawText(title, x, y, paint);
            divider.setBounds(0, getMeasuredHeight() - divider.getIntrinsicHeight(),
                    getMeasuredWidth(), getMeasuredHeight());
            divider.draw(canvas);
        }
        
    }
}
