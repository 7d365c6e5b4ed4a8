/*
 * Builds a news panel from three parts: a header row with a title and a refresh icon, an embedded
 * NewsListView2 in the middle, and a tappable text pinned to the bottom. Refresh clicks, resume,
 * stop, reset and the measured row count are forwarded to the list. The bottom-text click and
 * tab-model lookups go to the TabHost given through setLeftViewInterface, and several contract
 * methods do nothing. The constructor order matters: sizes are loaded before views that read them,
 * and views exist before listeners and colors dereference them.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.home.left.newsdetails.LeLeftScreenNewsDetailManager;
import com.lenovo.browser.home.left.newsdetails.NewsDetailView3;
import com.lenovo.browser.theme.LeTheme;

public class NewsContainerView2 extends RelativeLayout implements ThemeAware, TabContracts.TabView, NewsContracts.NewsPresenter {

    /**
     * These ids exist so the RelativeLayout rules (RIGHT_OF, BELOW, ABOVE) can name sibling views,
     * so they must stay distinct within this layout.
     */
    private static final int HEADER_ID = 1;
    private static final int TITLE_ID = 2;
    private static final int REFRESH_ID = 3;
    private static final int LIST_ID = 4;
    private static final int MORE_ID = 5;

    private NewsListView2 newsList;
    private TextView titleView;
    private ImageView arrowView;
    private ImageView refreshView;
    private RelativeLayout headerLayout;
    private TextView moreView;
    private TabContracts.TabHost listener;

    private int headerHeight;
    private int sideMargin;
    private int listTopMargin;
    private int arrowMargin;
    private int moreTopMargin;
    private int moreBottomMargin;

    public NewsContainerView2(Context context) {
        super(context);

        loadDimens();
        initViews();
        bindListeners();
        applyTheme();
    }

    private void loadDimens() {
        headerHeight = DensityUtils.dpToPx(getContext(), 38);
        sideMargin = DensityUtils.dpToPx(getContext(), 20);
        listTopMargin = DensityUtils.dpToPx(getContext(), 0);
        arrowMargin = DensityUtils.dpToPx(getContext(), 6);
        moreTopMargin = DensityUtils.dpToPx(getContext(), 5);
        moreBottomMargin = DensityUtils.dpToPx(getContext(), 38);
    }

    private void initViews() {
        headerLayout = new RelativeLayout(getContext());
        headerLayout.setGravity(Gravity.CENTER_VERTICAL);
        headerLayout.setId(HEADER_ID);

        LayoutParams headerLp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        addView(headerLayout, headerLp);

        titleView = new TextView(getContext());
        titleView.setTextSize(14);
        titleView.setText("新闻资讯");
        titleView.setId(TITLE_ID);

        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLp.leftMargin = sideMargin;
        titleLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        headerLayout.addView(titleView, titleLp);

        arrowView = new ImageView(getContext());
        arrowView.setImageResource(R.drawable.left_screen_news_list_arrow_down);

        LayoutParams arrowLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowLp.leftMargin = arrowMargin;
        arrowLp.addRule(RelativeLayout.RIGHT_OF, TITLE_ID);
        headerLayout.addView(arrowView, arrowLp);

        // The arrow keeps its layout space next to the title but is never made visible by this
        // class.
        arrowView.setVisibility(INVISIBLE);

        refreshView = new ImageView(getContext());
        refreshView.setImageResource(R.drawable.left_screen_news_list_refresh);
        refreshView.setId(REFRESH_ID);

        LayoutParams refreshLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        refreshLp.rightMargin = sideMargin;
        refreshLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        headerLayout.addView(refreshView, refreshLp);

        moreView = new TextView(getContext());
        moreView.setId(MORE_ID);
        moreView.setGravity(Gravity.CENTER);
        moreView.setTextSize(12);
        moreView.setText("更多新闻");

        // The bottom text is pinned to the parent's bottom with a large bottom margin, and the
        // list sizes itself against it through its ABOVE rule.
        LayoutParams moreLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        moreLp.topMargin = moreTopMargin;
        moreLp.bottomMargin = moreBottomMargin;
        moreLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(moreView, moreLp);

        newsList = new NewsListView2(getContext());
        newsList.setId(LIST_ID);

        // A MATCH_PARENT height combined with BELOW the header and ABOVE the bottom text makes the
        // list fill exactly the gap between them.
        LayoutParams listLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        listLp.addRule(RelativeLayout.BELOW, HEADER_ID);
        listLp.addRule(RelativeLayout.ABOVE, MORE_ID);
        listLp.topMargin = listTopMargin;
        addView(newsList, listLp);
    }

    private void bindListeners() {
        refreshView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefreshClicked();
            }
        });

        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until setLeftViewInterface has supplied a host, this click does nothing.
                if (listener != null) {
                    listener.onEditEnd();
                }
            }
        });
    }

    private void applyTheme() {
        setBackgroundColor(LeTheme.getColor("LeftScreenNewsContainerView_BackgroundColor"));
        titleView.setTextColor(LeTheme.getColor("LeftScreenNewsContainerView_HeaderView_TitleTextColor"));
        moreView.setTextColor(LeTheme.getColor("SimplifiedNewsContainerView_MoreTextView_TextColor"));
    }

    private void onRefreshClicked() {
        if (newsList != null) {
            newsList.refreshNews();
        }
    }

    /**
     * This must run before reset(), because the list's registerListeners dereferences the
     * presenter set here.
     */
    public void setDataPresenter(NewsTabContract.TabPresenter presenter) {
        newsList.setDataPresenter(presenter);
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The list's height is known only after super.onMeasure. The row cap is that height
        // divided by 30 dp, rounded down: at 2 px per dp, a 600 px list gives 600 / 60 = 10 rows.
        // The cap is recomputed on every measure pass, so it follows size changes.
        int needVisibleCount = newsList.getMeasuredHeight() / DensityUtils.dpToPx(getContext(), 30);
        newsList.setVisibleCount(needVisibleCount);
    }

    @Override
    public void reset() {
        // This registers the list's show and resume handlers with its presenter, so
        // setDataPresenter must already have been called.
        newsList.registerListeners();
    }

    @Override
    public void setLeftViewInterface(TabContracts.TabHost listener) {
        this.listener = listener;
    }

    @Override
    public View getContentView() {
        return this;
    }

    @Override
    public void setTransformRatio(float ratio) {
        //do nothing
    }

    @Override
    public void setNewsListener(NewsContainerView.NewsListener newsListener) {
        //do nothing
    }

    @Override
    public void onStart() {
        //do nothing
    }

    @Override
    public void onStop() {
        // Stopping asks the list for news unconditionally, whereas onResume goes through the
        // staleness check.
        onRefreshClicked();
    }

    @Override
    public void onResume() {
        // The list refreshes only if the network is connected and its last refresh time is old
        // enough.
        if (newsList != null) {
            newsList.refreshIfStale();
        }
    }

    @Override
    public void onPause() {
        //do nothing
    }

    @Override
    public void onDestroy() {
        //do nothing
    }

    @Override
    public void onLoadMore() {
        //do nothing
    }

    @Override
    public void showList() {
        //do nothing
    }

    @Override
    public void hideList() {
        //do nothing
    }

    @Override
    public void clearCache() {
        //do nothing
    }

    @Override
    public void reload() {
        //do nothing
    }

    @Override
    public void openNews(String url, int id, final String type, int delay, final NewsDetailView3.NewsDetailListener listener) {
        // A null url or type abandons the request: no detail page opens and the listener is not
        // attached.
        if (url == null || type == null) {
            return;
        }

        // The item carries only the id, url and type; the detail manager receives this item, not
        // any row from the list.
        final NewsItem newsItem = new NewsItem();
        // The id argument becomes the news id as its decimal string.
        newsItem.setNewsId(String.valueOf(id));
        newsItem.setUrl(url);
        newsItem.setType(type);

        // Opening is deferred by delay milliseconds on this view's message queue. The listener is
        // set on whichever fragment is current after showNewsDetailView runs, so the two calls
        // must stay in this order.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                LeLeftScreenNewsDetailManager.getInstance().showNewsDetailView(newsItem);
                LeLeftScreenNewsDetailManager.getInstance().getCurrentFragment().setNewsDetailListener(listener);
            }
        }, delay);
    }

    @Override
    public HistoryContract.HistoryStore getTabModel() {
        // This returns null until a host has been set.
        if (listener != null) {
            return listener.getTabModel();
        }
        return null;
    }
}
