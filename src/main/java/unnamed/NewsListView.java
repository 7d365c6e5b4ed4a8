/*
 * Shows one tab's news items in a pull-to-refresh list and connects them to a data presenter and
 * to ad, statistics, reward, detail and video helpers. The presenter calls back through the
 * TabView and RefreshLoadListener methods. Most of those methods check the looper and move to the
 * main thread before touching views or the container. bindListeners wires item clicks, card events
 * and event-centre codes in one place; the show, card and recycler listeners share video state
 * through currentVideoId and scrollState. freshTimeStore keeps the last refresh time, which
 * isStale compares with 15 minutes, and shouldRefresh carries a one-shot flag to the next
 * onActivated.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.lenovo.browser.LeSystemManager;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.DataType;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.TaskScheduler;
import com.lenovo.browser.home.LeHomeManager;
import com.lenovo.browser.share.LeShareManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

import unnamed.TabActionContract.TabActionListener;
import unnamed.TabActionContract.TabActionListener.ActionCallback;
import unnamed.TabActionCallbackHolder.TabActionHandler;
import unnamed.HomeViewControl.HomeViewControlInterface;
import unnamed.NewsTabContract.TabListContract;
import unnamed.NewsTabContract.TabListContract.ViewListener;
import unnamed.NewsTabContract.TabPresenter;
import unnamed.NewsTabContract.TabView;
import unnamed.TabCallback.TabSelectedListener;
import unnamed.TabItemActions.TabItemListener;
import unnamed.VideoContract.VideoCallback;

/**
 * 新闻列表视图实现
 *
 * 功能概述：
 * 1. 展示新闻列表
 * 2. 处理下拉刷新和上拉加载更多
 * 3. 处理新闻点击、分享
 * 4. 处理视频播放
 */
public class NewsListView extends PullListView
        implements PullListView.RefreshLoadListener, ThemeListener, TabView {

    /** 日志标签 */
    private static final String TAG = "NewsListVideo";

    // =====================================================
    // 静态资源
    // =====================================================
    private static Bitmap emptyBitmap;           // 空视图背景（白天）
    /**
     * Both bitmaps are static, so all instances share one decoded image per theme; applyTheme
     * drops the other theme's reference when it decodes one.
     */
    private static Bitmap emptyBitmapNight;      // 空视图背景（夜间）

    // =====================================================
    // 数据相关
    // =====================================================
    /** 所属标签名称 */
    private String tabName;

    /** 数据源 */
    private TabPresenter dataSource;

    /** 适配器 */
    private NewsListAdapter adapter;

    // =====================================================
    // 视图组件
    // =====================================================
    /** 头部视图（下拉刷新） */
    private NewsHeaderView headerView;

    /** 底部视图（上拉加载） */
    private NewsFooterView footerView;

    // =====================================================
    // 视频播放相关接口
    // =====================================================
    /** 广告处理 */
    private TabActionListener adPresenter;
    
    /** 视频播放回调接口 */
    private VideoCallback videoPlayer;

    /** 详情打开回调 */
    private TabActionHandler detailOpener;

    /** 阅读奖励上报 */
    private TabSelectedListener rewardReporter;

    /** 统计上报 */
    private TabItemListener statisticsReporter;

    // =====================================================
    // 回调监听器
    // =====================================================
    /** 新闻项点击监听器 */
    private OnNewsItemClickListener itemClickListener;

    /** 新闻容器回调 */
    private NewsContainerCallback containerCallback;

    /** 事件中心监听 */
    private LeEventCenter.EventObserver eventObserver;

    /** 事件中心监听是否已注册 */
    private boolean eventsRegistered;

    // =====================================================
    // 布局相关
    // =====================================================
    /** 内边距 */
    private int padding;

    /** 下拉状态（0-100）用于渐变分隔线 */
    private int dragProgress = 0;

    // =====================================================
    // 状态标志
    // =====================================================
    /** 下次刷新时传给数据源的标志 */
    private boolean shouldRefresh = true;

    /** 当前视频 ID */
    private String currentVideoId;

    /** 滚动状态 */
    private int scrollState = 0;

    /** 分割线画笔 */
    private Paint dividerPaint;

    /** 上次刷新时间 */
    private BooleanSetting freshTimeStore = new BooleanSetting(DataType.LONG, "news_list_fresh_time", -1L);
    /**
     * Raw screen coordinates of the last ACTION_DOWN and ACTION_UP, captured in dispatchTouchEvent
     * and reported with each item click; null until the first touch.
     */
    private Pair<Float, Float> touchDownPosition;
    private Pair<Float, Float> touchUpPosition;

    // =====================================================
    // 构造函数
    // =====================================================

    public NewsListView(Context context, String tabName, TabPresenter dataSource) {
        super(context);

        // A null name becomes an empty string, so the default presenter and reportTabRefresh never
        // receive null.
        this.tabName = tabName == null ? "" : tabName;
        this.dataSource = dataSource;

        // The order matters: initViews needs padding from initPaint, applyTheme's
        // updateDividerColor needs dividerPaint, and bindListeners needs the header, footer and
        // adapter that initViews creates.
        initDataSources();
        initPaint();
        initViews();
        bindListeners();
        applyTheme();
    }

    public NewsListView(Context context) {
        this(context, null, null);
    }

    private void initPaint() {

        padding = ViewUtils.dpToPx(getContext(), 0);
        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth(1);
    }

    /**
     * 初始化视图组件
     */
    private void initViews() {
        // 设置内边距
        setPadding(padding, 0, padding, 0);

        // 设置过度滚动
        setOverScrollMode(OVER_SCROLL_NEVER);
        setVerticalScrollBarEnabled(false);

        // 创建视图
        headerView = new NewsHeaderView(getContext());
        // Both views are created here and passed to the list, so onThemeChanged must forward theme
        // changes to them.
        footerView = new NewsFooterView(getContext());

        // 配置列表
        setRefreshHeaderView(headerView);
        setLoadMoreFooterView(footerView);

        // 设置适配器
        adapter = new NewsListAdapter();
        // Last-read marks are loaded before the adapter is attached; loadData saves them again on
        // a fresh load.
        adapter.loadLastRead(getContext());
        setAdapter(adapter);

        // 不需要显示分隔线
        setHeaderDividersEnabled(false);
    }

    /**
     * 初始化数据源和各处理组件
     */
    private void initDataSources() {
        // When no presenter is passed in, one is built from tabName; in either case this view
        // registers itself, so the presenter's callbacks reach the TabView methods below.
        if (dataSource == null) {
            dataSource = new NewsDataPresenter(tabName);
        }
        dataSource.addListener(this);
        adPresenter = new AdPresenter();
        statisticsReporter = new NewsStatisticsReporter();
        rewardReporter = new RewardTaskReporter();
        detailOpener = new NewsDetailOpener();
        videoPlayer = new VideoPresenter(getContext());
    }

    /**
     * 绑定所有监听器
     */
    private void bindListeners() {
        // 刷新/加载监听
        setRefreshLoadListener(this);

        // 点击底部重新加载
        footerView.setOnClickListener(v -> {
            // Registering this listener also marks the footer clickable; the footer's setState(0)
            // and setState(2) turn that off again.
            refreshListener.onRefresh();
            loadMore();
        });

        // 卡片内刷新回调
        adapter.setReloadListener(() -> {
            // Scrolls back to row 0 before startRefresh, so the refresh starts from the top of the
            // list.
            setSelection(0);
            startRefresh();
        });

        // 广告关闭回调
        adapter.setCloseListener(news -> {
            // Only items whose source equals this exact literal report the close to the ad
            // presenter; other closed items get no callback here.
            if (news.getSource().equals("跃盟广告")) {
                adPresenter.onAdClosed(news);
            }
        });

        // 新闻项显示回调
        adapter.setShowListener((view, news) -> {
            // The show time is stored in whole seconds; for example, 12,345,678 ms becomes 12,345.
            news.setShowTime(System.currentTimeMillis() / 1000);
            // 普通跳转型新闻（包括跳转型广告）
        	if ((news.getSource().contains("广告")) && (news.typeCode() != NewsItem.TYPE_VIDEO)) {//跳转型广告展示时上报
					Logger.debug("LeLeftNewsListView---"+news.getSource());
					adPresenter.onAdShown(news);
					dataSource.onNewsExposed(news);//上报广告的曝光数据
			}
            // 视频型新闻
            if (news.typeCode() == NewsItem.TYPE_VIDEO && view instanceof VideoCardView) {
                VideoCardView videoCard = (VideoCardView) view;

                // 视频型广告
                if (news.getSource().contains("广告")) {
                    videoPlayer.openAd(news);
                    dataSource.onNewsExposed(news);
                }
                Log.i(TAG, "onDisplayed displayedVideoId | currentVideoId = " + news.getNewsId() + " | " + currentVideoId);
                // 重新载入视频状态
                if (news.getNewsId().equals(currentVideoId) && !videoCard.isPlaying()) {
                    videoPlayer.attachToView(videoCard, videoCard.getVideoListener());
                    Log.i(TAG, "onDisplayed restore video UI");
                } else {
                    Log.i(TAG, "onDisplayed will not restore video UI");
                }

                
            }
            
        });

        // 视频事件回调
        adapter.setVideoListener(new VideoCardView.VideoCardListener() {
            @Override
            public void onCardDismissed() {
                // 不再播放, 停止
                videoPlayer.detachFromView();
            }

            @Override
            public void onCommentClick(NewsItem news) {
                // 打开详情
                detailOpener.openNewsDetail(news, adPresenter);
                LeEventCenter.getInstance().broadcastEvent(301);
            }

            @Override
            public void onCoverImageReady(NewsItem news, View coverImage) {
                // 分享
                LeShareManager.getInstance().share(news.getTitle(), news.getUrl(), coverImage);
            }

            @Override
            public void onPlayStarted(VideoCardView videoCard, NewsItem news) {
                if (videoCard != null && news != null) {
                    // Kept so the show and recycler listeners can tell which card owns the running
                    // video; it is not cleared when playback stops.
                    currentVideoId = news.getNewsId();
                    Log.i(TAG, "onAttached save currentVideoId = " + currentVideoId);
                }
            }

            @Override
            public void onPlayStopped(VideoCardView videoCard, NewsItem news) {
                if (videoCard != null && news != null) {
                    Log.i(TAG, "onDetached detachedVideoId = " + news.getNewsId());
                }
            }

            @Override
            public void onCoverClick(VideoCardView videoCard, NewsItem news) {
                HomeViewControlInterface viewControl =
                        LeHomeManager.getInstance().getHomeViewControlInterface();
                // If the home panel is not yet in state 2, it is moved there first and playback is
                // posted after the panel's auto-scroll time; otherwise playback starts at once.
                if (viewControl != null && viewControl.getCurrentState() != 2) {
                    viewControl.setState(2);
                    LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                        @Override
                        public void runSafely() {
                            playCardVideo(videoCard, news);
                        }
                    }, viewControl.getAutoScrollTime());
                } else {
                    playCardVideo(videoCard, news);
                }
            }

            private void playCardVideo(VideoCardView videoCard, NewsItem news) {
                // The player attaches to the card only when onVideoReady fires; the statistics
                // below are sent right away, without waiting for it.
                videoPlayer.playVideo(news.getVideoInfo().getVideoUrl(), news.getTitle(), new VideoContract.Callback() {
                    @Override
                    public void onVideoReady() {
                        videoPlayer.attachToView(videoCard, videoCard.getVideoListener());
                    }
                });
                
                // 视频播放统计
                if (statisticsReporter != null) {
                    statisticsReporter.reportVideoPlay(news);
                    statisticsReporter.reportVideoClick(news);
                }
            }

            @Override
            public void onModelBound(VideoCardView videoCard, NewsItem news) {
                // If a card that is still playing gets bound to an item, the player is detached
                // from it.
                if (videoCard.isPlaying()) {
                    videoPlayer.detachFromView();
                }
            }

            // The card's own events, each the same as one above.
            @Override
            public void onPlayFinished() {
                onCardDismissed();
            }

            @Override
            public void onShare(NewsItem news, View coverImage) {
                onCoverImageReady(news, coverImage);
            }

            @Override
            public void onPlayerViewAttached(VideoCardView videoCard, NewsItem news) {
                onPlayStarted(videoCard, news);
            }

            @Override
            public void onPlayerViewDetached(VideoCardView videoCard, NewsItem news) {
                onPlayStopped(videoCard, news);
            }

            @Override
            public void onBind(VideoCardView videoCard, NewsItem news) {
                onModelBound(videoCard, news);
            }
        });

        // 列表项离开屏幕监听
        setRecyclerListener(scrap -> {
            // Any exception from the checks below is caught and printed rather than thrown out of
            // the recycler callback.
            try {
                // 头部布局不希望有监听回调
                if (scrap instanceof VideoCardView && getPositionForView(scrap) > 0) {
                    VideoCardView videoCard = (VideoCardView) scrap;
                    NewsItem news = videoCard.getBaseModel();
                    if (news.typeCode() == NewsItem.TYPE_VIDEO) {
                        // The video is released only while the list is scrolling (scrollState is
                        // not SCROLL_STATE_IDLE, which is 0) and only for the card playing
                        // currentVideoId; a card recycled while the list is idle is left alone.
                        if (videoCard.isPlaying() && news.getNewsId().equals(currentVideoId)
                                && scrollState != 0) {
                            videoPlayer.releaseVideo();
                            videoPlayer.detachFromView();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // 滚动状态监听
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Stored for the recycler listener above, which reads it to decide whether to
                // release the video.
                NewsListView.this.scrollState = scrollState;
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
            
        });

        // 列表项点击事件
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter.getItems() != null) {
                    NewsItem news = (NewsItem) parent.getAdapter().getItem(position);
                    // Video items are skipped here; taps on them go through the card's own
                    // listener.
                    if (news != null && news.typeCode() != NewsItem.TYPE_VIDEO) {
                        if (view instanceof BaseNewsCard) {
                            BaseNewsCard cardView = (BaseNewsCard) view;
                            cardView.applyReadTheme();// 设置已读样式
                        }

                        rewardReporter.reportRewardOnRead(news);


                        //点击后新闻跳转，对新闻点击的统计信息做上报
                        dataSource.reportClickCoordinates(news, touchDownPosition, touchUpPosition);

                        adPresenter.clickAd(news, new ActionCallback() {
                            @Override
                            public void onSuccess() {
                                // Only on success is the click recorded, the detail opened and,
                                // for non-ad items, the list scrolled.
                                dataSource.onNewsClicked(news, position);
                                detailOpener.openNewsDetail(news, adPresenter);                              
                                
                                if(!news.getSource().contains("广告")){
	                                scrollToPosition(position);
                                }
                                
                            }

                            @Override
                            public void onFailure() {
                                LeControlCenter.getInstance().toast("加载失败");
                            }
                        });
                        // Called right after clickAd returns, without waiting for its success or
                        // failure.
                        if (itemClickListener != null) {
                            itemClickListener.onNewsItemClick(position, news);
                        }
                    }
                }
            }
        });

        // 事件中心监听
        eventObserver = new LeEventCenter.EventObserver() {
            @Override
            public void onEventRecieved(int eventCode, Object arg) {
                switch (eventCode) {
                    // Event 115 acts only when a connection exists: after 1500 ms the visible
                    // cards rebind, and an empty list in a visible container starts a refresh.
                    case 115:
                        if (NetworkUtils.isNetworkConnected()) {
                            TaskScheduler.getInstance().schedule(new SafeRunnable() {
                                @Override
                                public void runSafely() {
                                    refreshVisibleItems();
                                    if (containerCallback != null &&
                                            containerCallback.isVisible() &&
                                            (adapter.getItems() == null ||
                                                    adapter.getItems().size() == 0)) {
                                        startRefresh();
                                    }
                                }
                            }, 1500);
                        }
                        break;
                    // The same visible-and-empty check as 115, but it runs at once, with no
                    // network test and no rebind.
                    case 98:
                        if (containerCallback != null &&
                                containerCallback.isVisible() &&
                                (adapter.getItems() == null ||
                                        adapter.getItems().size() == 0)) {
                            startRefresh();
                        }
                        break;
                    case 104:
                        if (arg instanceof LeSystemManager.InstallInfo) {
                            LeSystemManager.InstallInfo info = (LeSystemManager.InstallInfo) arg;
                            // The install info's url locates the item, and its click is recorded
                            // with the position the event carries.
                            NewsItem news = dataSource.findNewsByUrl(info.url);
                            if (news != null) {
                                dataSource.onNewsClicked(news, info.position);
                                adPresenter.onInstallInfoReceived(news);
                            }
                        }
                        break;
                    case 106:
                        if (arg instanceof String) {
                            String key = (String) arg;
                            // Items are looked up by ad key; a key that finds no item is ignored.
                            NewsItem news = dataSource.findNewsByAdKey(key);
                            if (news != null) {
                                adPresenter.onAdKeyReceived(news);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // Registered once here; the flag makes the call in onAttachedToWindow a no-op until a
        // detach clears it, so the observer is never registered twice.
        registerEvents();
    }

    private void registerEvents() {
        if (eventsRegistered) {
            return;
        }
        LeEventCenter.getInstance().registerObserver(eventObserver, 115);
        LeEventCenter.getInstance().registerObserver(eventObserver, 98);
        LeEventCenter.getInstance().registerObserver(eventObserver, 104);
        LeEventCenter.getInstance().registerObserver(eventObserver, 106);
        eventsRegistered = true;
    }

    private void unregisterEvents() {
        if (!eventsRegistered) {
            return;
        }
        LeEventCenter.getInstance().unregisterObserver(eventObserver, 115);
        LeEventCenter.getInstance().unregisterObserver(eventObserver, 98);
        LeEventCenter.getInstance().unregisterObserver(eventObserver, 104);
        LeEventCenter.getInstance().unregisterObserver(eventObserver, 106);
        eventsRegistered = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerEvents();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the registration flag, so the next onAttachedToWindow registers the observer
        // again.
        unregisterEvents();
        super.onDetachedFromWindow();
    }

    private void scrollToPosition(int position) {
        // Scrolls only in full-screen mode, and the target is one row past the clicked one:
        // position 4 scrolls to 5.
        if (FullScreenFlags.getEnabled()) {
            smoothScrollToPosition(position + 1);
        }
    }

    /**
     * 应用主题样式
     */
    private void applyTheme() {
        setBackgroundColor(LeTheme.getColor("LeftScreenNewsContainerView_BackgroundColor"));

        // 普通分隔线
        updateDividerColor();
        // In the dark theme the divider set here is replaced just below; both versions use an 8 dp
        // height.
        setDivider(new ColorDrawable(LeTheme.getColor("LeftScreenNewsListView_DividerColor")));
        setDividerHeight(ViewUtils.dpToPx(getContext(), 8));

        if (LeThemeManager.getInstance().isDarkTheme()) {
            setDivider(new ColorDrawable(LeTheme.getColor("Left_Scroll_Text_Line_Night")));
            setDividerHeight(ViewUtils.dpToPx(getContext(), 8));
            // 设置空视图图片
            if (emptyBitmapNight == null) {
                // Decoding one theme's image sets the other to null, so at most one of the two
                // static bitmaps is held at a time.
                emptyBitmapNight = BitmapFactory.decodeResource(getResources(),
                        R.drawable.left_screen_news_list_empty_view_night);
                emptyBitmap = null;
            }
            setLoadingBitmap(emptyBitmapNight);
        } else {
            // 设置空视图图片
            if (emptyBitmap == null) {
                emptyBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.left_screen_news_list_empty_view);
                emptyBitmapNight = null;
            }
            setLoadingBitmap(emptyBitmap);
        }
    }

    // =====================================================
    // 公共 API
    // =====================================================

    /**
     * 获取标签名称
     */
    public String getTabName() {
        return tabName;
    }

    /**
     * 刷新可见项的数据
     */
    public void refreshVisibleItems() {
        // getChildAt covers only the rows currently laid out, so only those cards are rebound.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof BaseNewsCard) {
                ((BaseNewsCard) child).rebind();
            }
        }
    }

    /**
     * 首次加载未完成时开始加载，加载失败则触发刷新
     */
    public void loadMoreIfNeeded() {
        // Only the first load starts here. The failure callback posts startRefresh to the main
        // thread, whatever thread reports the failure.
        if (dataSource.isFirstLoadPending()) {
            dataSource.startInitialLoad(new ViewListener() {
                @Override
                public void onDataUpdated() {
                    // DO NOTHING
                }

                @Override
                public void onDataFailed() {
                    LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                        @Override
                        public void runSafely() {
                            startRefresh();
                        }
                    });
                }
            });
        }
    }

    /**
     * 列表滑入后显示：首次加载未完成时开始加载
     */
    public void onShown() {
        loadMoreIfNeeded();
    }

    /**
     * 标签页被选中：首次加载未完成时开始加载
     */
    public void onSelected() {
        loadMoreIfNeeded();
    }

    public void refreshData() {
        dataSource.startInitialLoad(new ViewListener() {
            @Override
            public void onDataUpdated() {
                // Whether the initial load succeeds or fails, a stale list with a network
                // refreshes; shouldRefresh is cleared first, so the next onActivated passes false
                // to refreshNews.
                if (NetworkUtils.isNetworkAvailable() && isStale()) {
                    shouldRefresh = false;
                    doRefresh();
                }
            }

            @Override
            public void onDataFailed() {
                if (NetworkUtils.isNetworkAvailable() && isStale()) {
                    shouldRefresh = false;
                    doRefresh();
                }
            }
        });
    }

    public void refreshIfStale() {
        // Unlike refreshData, this leaves shouldRefresh at true.
        if (NetworkUtils.isNetworkAvailable() && isStale()) {
            doRefresh();
        }
    }

    /**
     * 通知数据变化
     */
    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    /** 距上次刷新是否已满 15 分钟 */
    private boolean isStale() {
        // freshTimeStore defaults to -1, so before the first onActivated the difference is now + 1
        // ms and the list counts as stale. If the time was saved at 1,000,000 ms, the list is
        // stale from 1,900,000 ms.
        return System.currentTimeMillis() - (Long) freshTimeStore.getValue()
                >= 900000L;
    }

    /**
     * 设置新闻项点击监听器
     */
    public void setOnItemClickListener(OnNewsItemClickListener listener) {
        // This overload takes OnNewsItemClickListener rather than AdapterView's listener, so the
        // item click handler from bindListeners stays and calls this listener after its own work.
        this.itemClickListener = listener;
    }

    /**
     * 设置新闻容器接口
     */
    public void setNewsContainerViewInterface(NewsContainerCallback callback) {
        // The container drives the toasts, the automatic refresh, the choice of statistic, drag
        // progress and the scroll to the tabs; each use checks it for null.
        this.containerCallback = callback;
    }


    /**
     * 设置拖拽进度（更新分隔线渐变）
     */
    public void setDragProgress(int progress) {
        // progress is expected in the range 0 to 100; updateDividerColor turns it into a ratio.
        this.dragProgress = progress;
        updateDividerColor();
        invalidate();
    }

    /**
     * 停止视频播放
     */
    public void stopVideo() {
        // Only releases the video; unlike onActivated, it does not detach the player from the
        // card.
        if (videoPlayer != null) {
            videoPlayer.releaseVideo();
        }
    }

    // =====================================================
    // ThemeListener 实现
    // =====================================================

    @Override
    public void onThemeChanged() {
        applyTheme();
        // The header and footer are created by this list, so they get the theme change only
        // through this forwarding.
        headerView.onThemeChanged();
        footerView.onThemeChanged();
    }

    // =====================================================
    // 绘制重写
    // =====================================================

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * 更新分隔线颜色（根据拖拽进度渐变）
     */
    private void updateDividerColor() {
        int startColor = LeTheme.getColor("LeftScreenNewsListView_TopDividerColor");
        int endColor = LeTheme.getColor("LeftScreenNewsContainerView_BackgroundColor");
        // Multiplying by 1f makes the division floating-point: progress 50 gives 0.5, where
        // integer division would give 0.
        dividerPaint.setColor(NewsContainerView.blendColor(endColor, startColor, dragProgress * 1f / 100));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Stored before super, so click handlers run during or after this dispatch see this
            // gesture's coordinates.
            touchDownPosition = new Pair<>(ev.getRawX(), ev.getRawY());
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            touchUpPosition = new Pair<>(ev.getRawX(), ev.getRawY());
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void loadData(TabListContract dataSource, boolean isFresh, TabView.Callback callback) {
        // Always posted, even from the main thread, so the adapter swap happens in a later
        // main-loop turn. A fresh load saves last-read marks before the data is replaced, and the
        // callback fires after notifyDataSetChanged.
        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
            @Override
            public void runSafely() {
                if (isFresh) {
                    adapter.saveLastRead(getContext());
                }
                adapter.setData(dataSource);
                adapter.notifyDataSetChanged();

                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    // =====================================================
    // RefreshLoadListener 实现
    // =====================================================

    /**
     * 在主线程调用父类实现，并清除工具栏的刷新标记
     */
    @Override
    public void onLoadMore() {
        // Runs the parent's load-more, clears the toolbar's refresh mark and checks for a pending
        // tab scroll, either directly on the main thread or by posting there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.onLoadMore();
            ToolbarView toolbarView = LeControlCenter.getInstance().getToolbarView();
            if (toolbarView != null) {
                toolbarView.setIsShowRefreshTag(false);
            }
            scrollToTabIfAsked();
        } else {
            // A new Handler on the main looper carries the work; NewsListView.super reaches the
            // parent's method from inside the anonymous class.
            new Handler(Looper.getMainLooper()).post(new SafeRunnable() {
                @Override
                public void runSafely() {
                    NewsListView.super.onLoadMore();
                    ToolbarView toolbarView = LeControlCenter.getInstance().getToolbarView();
                    if (toolbarView != null) {
                        toolbarView.setIsShowRefreshTag(false);
                    }
                    scrollToTabIfAsked();
                }
            });
        }
    }

    /**
     * A refresh started from the tab row's refresh button scrolls the home panel to the news
     * tabs (state 2) once it ends. The request is read at the end, as the button sets it only
     * after starting the refresh.
     */
    private void scrollToTabIfAsked() {
        // consumePendingScroll clears the request, so only the first load to end after the click
        // scrolls; a panel already in state 2 is left alone.
        if (containerCallback != null && containerCallback.consumePendingScroll()) {
            HomeViewControlInterface viewControl = LeHomeManager.getInstance().getHomeViewControlInterface();
            if (viewControl != null && viewControl.getCurrentState() != 2) {
                viewControl.scrollToState(2);
            }
        }
    }

    /**
     * 加载完成回调（在主线程调用父类实现）
     */
    @Override
    public void onLoadComplete(final boolean hasMore, final boolean success) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The same main-thread rule as onLoadMore, with no other work.
            super.onLoadComplete(hasMore, success);
        } else {
            new Handler(Looper.getMainLooper()).post(new SafeRunnable() {
                @Override
                public void runSafely() {
                    NewsListView.super.onLoadComplete(hasMore, success);
                }
            });
        }
    }

    /**
     * 刷新返回为空
     */
    @Override
    public void onRefreshEmpty() {
        // Same thread rule as onLoadMore: a news source that fails tells the lists on its request's
        // thread, and the container's answer walks the pages the main thread lays out.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new SafeRunnable() {
                @Override
                public void runSafely() {
                    // The posted run re-enters this method on the main thread, and the return
                    // keeps the off-thread call from toasting as well.
                    onRefreshEmpty();
                }
            });
            return;
        }
        if (containerCallback != null && containerCallback.isVisible()) {
            LeControlCenter.getInstance().toast("暂无数据，请稍后再试");
        }
    }

    /**
     * 刷新返回无新内容
     */
    @Override
    public void onRefreshUpToDate() {
        // This and showLoadError check the container and toast on the calling thread, without
        // moving to the main looper.
        if (containerCallback != null && containerCallback.isVisible()) {
            LeControlCenter.getInstance().toast("暂无更新，休息一会儿");
        }
    }

    /**
     * 加载失败
     */
    @Override
    public void showLoadError() {
        if (containerCallback != null && containerCallback.isVisible()) {
            LeControlCenter.getInstance().toast("加载失败，请稍后再试");
        }
    }

    /**
     * 按错误类型的加载失败，同样提示
     */
    @Override
    public void onLoadError(int errorType) {
        // errorType is not used; every error type shows the same toast.
        showLoadError();
    }

    /**
     * 刷新得到的条数，在主线程转发给容器
     */
    @Override
    public void showUpdateCount(final int count) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    // Re-enters on the main thread, and the count reaches the container only
                    // there.
                    showUpdateCount(count);
                }
            });
        } else if (containerCallback != null) {
            containerCallback.onNewsUpdated(count);
        }
    }

    /**
     * 下拉进度变化，在主线程转发给容器
     */
    @Override
    public void onPullProgress(final int progress) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    // Re-enters on the main thread, so the container always receives the progress
                    // there.
                    onPullProgress(progress);
                }
            });
        } else {
            if (containerCallback != null) {
                containerCallback.onDragProgress(progress);
            }
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // A pull-to-refresh goes to the presenter's refresh; the refreshNews call carrying
        // shouldRefresh is made in onActivated.
        dataSource.refresh();
    }

    /**
     * 通知数据源刷新，记录刷新时间，释放视频并上报统计
     */
    @Override
    public void onActivated() {
        // shouldRefresh is passed and then reset, so a false from refreshData applies to this one
        // call only; the stored time is what isStale compares against.
        dataSource.refreshNews(shouldRefresh);
        shouldRefresh = true;
        freshTimeStore.setValue(System.currentTimeMillis());

        // 释放视频播放
        videoPlayer.releaseVideo();
        // Releases and then detaches, in the same order as the recycler listener.
        videoPlayer.detachFromView();

        if (statisticsReporter != null && containerCallback != null) {
            // The current tab reports a plain refresh; any other tab reports with its tabName.
            if (containerCallback.isCurrentTab()) {
                statisticsReporter.reportRefresh();
            } else {
                statisticsReporter.reportTabRefresh(tabName);
            }
        }
    }

    // =====================================================
    // 回调接口
    // =====================================================

    /**
     * 新闻项点击监听器
     */
    interface OnNewsItemClickListener {

        /**
         * 新闻项被点击
         *
         * @param position 位置
         * @param news     新闻项
         */
        void onNewsItemClick(int position, NewsItem news);
    }

    interface NewsContainerCallback {

        /**
         * Gates the toasts and the automatic refresh of an empty list.
         */
        boolean isVisible();

        /**
         * Decides which refresh statistic onActivated sends.
         */
        boolean isCurrentTab();

        /**
         * Read-and-clear of the refresh click's request that the home panel scrolls to the news
         * tabs; NewsListView reads it when its refresh ends.
         */
        boolean consumePendingScroll();

        /** A refresh brought this many new items. */
        void onNewsUpdated(int num);

        /**
         * Receives the pull progress that onPullProgress forwards on the main thread.
         */
        void onDragProgress(int progress);
    }
}
