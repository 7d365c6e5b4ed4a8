/*
 * Builds a news pane with a tab header row across the top, a thin divider, a ViewPager with one
 * NewsListView per tab, and a small fading toast for refresh counts. The constructor runs in a
 * fixed order: dimensions, then views (the header is made before the lists), then listeners, the
 * statistics reporter and finally the theme. Each list gets a callback that tells it whether it is
 * the page the pager shows now, and lets it consume the one-shot pendingScrollToTab flag that the
 * header's refresh button sets. Host and lifecycle calls such as onStart, onStop, onResume and
 * reload are passed to whichever list is on screen, found through its view tag. A drag progress
 * from 0 to 100, set through setTransformRatio, blends the header background between two theme
 * colours.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.annotation.IntRange;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.DataType;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.home.left.newsdetails.LeLeftScreenNewsDetailManager;
import com.lenovo.browser.home.left.newsdetails.NewsDetailView3;
import com.lenovo.browser.home.left.newslist.view.tab.PagerSlidingTabStrip;
import com.lenovo.browser.home.left.newslist.view.tab.TabSelectionView;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeTextSizes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsContainerView extends FrameLayout implements ThemeListener, TabContracts.TabView, NewsContracts.NewsPresenter {
	private static final String TAG = "NewsContainerView";
	/**
	 * Upper end of the drag progress. setTransformRatio multiplies by it and applyHeaderColors
	 * divides by it, so progress 100 means a ratio of 1.
	 */
	private static final int MAX_PROGRESS = 100;
	/**
	 * Computed once, when the class loads, from the static context. It is 40dp in pixels and is
	 * used as the header height and as the side of the square edit and refresh buttons.
	 */
	public static final int TAB_HEIGHT = ViewUtils.dpToPx(LeBasicContainer.sContext, 40);

	private ViewPager viewPager;
	private TabHeaderView header;
	/**
	 * Pages of the pager: selected tabs first, then unselected ones. The adapter is built over
	 * this same list, so lists appended later by refreshTabs become pages after a
	 * notifyDataSetChanged.
	 */
	private List<NewsListView> listViews;
	private TabPagerAdapter pagerAdapter;
	private TextView updateToastView;
	private TabContracts.TabHost leftViewInterface;
	private FloatTipView headerToast;
	private FloatTipView homeToast;

	/**
	 * Also positions the children below the header: the divider at topMargin headerHeight and the
	 * pager at headerHeight + 2.
	 */
	private int headerHeight;
	private int headerPadding;
	/**
	 * Shared with TabHeaderView, which reads this field in applyHeaderColors instead of taking the
	 * value as an argument.
	 */
	private int dragProgress = 0;
	/**
	 * Set to true by the refresh button and cleared by the first list that calls
	 * consumePendingScroll, so only one caller sees true per click.
	 */
	private boolean pendingScrollToTab;
	/**
	 * -1 means no tab was removed while the editor was open. Any other value is the index reported
	 * by onRemoveTab, selected once the editor's transition ends.
	 */
	private int pendingTabIndex;

	private ImageView dividerView;

	private NewsListener newsListener;
	private TabItemActions.TabItemListener statisticsReporter;

	/**
	 * Persistent flags that record whether each one-time tip has been shown. They default to
	 * false, so each tip appears on the first matching call only.
	 */
	private BooleanSetting newsListToastState = new BooleanSetting(DataType.BOOLEAN, "left_screen_news_list_toast_state", false);
	private BooleanSetting homeIconToastState = new BooleanSetting(DataType.BOOLEAN, "left_screen_home_icon_toast_state", false);

	private HistoryContract.HistoryStore tabModel;
	/**
	 * Keyed by tab title. Each NewsListView gets the presenter stored under its title, or null
	 * when the map has no entry for it.
	 */
	private HashMap<String, NewsTabContract.TabPresenter> newsListCache;

	/**
	 * Mixes the two colours channel by channel, alpha included: ratio 0 gives color1 and ratio 1
	 * gives color2. Example: opaque black and opaque white at 0.5 give each colour channel 127.5,
	 * truncated to 127, with alpha 255.
	 */
	public static int blendColor(int color1, int color2, float ratio) {
		final float inverseRatio = 1f - ratio;
		float r = (Color.red(color1) * inverseRatio) + (Color.red(color2) * ratio);
		float g = (Color.green(color1) * inverseRatio) + (Color.green(color2) * ratio);
		float b = (Color.blue(color1) * inverseRatio) + (Color.blue(color2) * ratio);
		float a = (Color.alpha(color1) * inverseRatio) + (Color.alpha(color2) * ratio);
		return Color.argb((int)a, (int)r, (int)g, (int)b);
	}

	/**
	 * Creates no child views and leaves every field unset. Only the three-argument constructor
	 * lays out the pane.
	 */
	public NewsContainerView(Context context) {
		super(context);
	}

	public NewsContainerView(Context context, TabModel tabModel,
			HashMap<String, NewsTabContract.TabPresenter> newsListCache) {
		super(context);
		this.tabModel = tabModel;
		this.newsListCache = newsListCache;
		// initViews needs headerHeight and headerPadding set first. applyTheme runs last because
		// it touches the header, the toast and the divider made in initViews.
		initDimensions();
		initViews();
		bindListeners();
		initNewsManager();
		applyTheme();
	}

	private void initDimensions() {
		headerHeight = TAB_HEIGHT;
		headerPadding = ViewUtils.dpToPx(getContext(), 12);
	}

	private void initViews() {
		// The header is created first because initNewsLists returns an empty list when header is
		// null. The header's own constructor already reads headerHeight and headerPadding.
		header = new TabHeaderView(getContext());

		initNewsLists();
		pagerAdapter = new TabPagerAdapter(tabModel, listViews);
		// The override only forwards to super, so touch handling is that of a plain ViewPager.
		viewPager = new ViewPager(getContext()) {
			@Override
			public boolean dispatchTouchEvent(MotionEvent ev) {
				return super.dispatchTouchEvent(ev);
			}
		};

		viewPager.setAdapter(pagerAdapter);
		// ViewPager treats any limit below 1 as 1, so one page on each side of the current page is
		// still kept alive.
		viewPager.setOffscreenPageLimit(0);
		viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Linking the strip to the pager makes its titles come from the adapter and lets a tap on
		// a title switch pages.
		header.tabStrip.setViewPager(viewPager);

		LayoutParams headerLp = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
		header.setLayoutParams(headerLp);

		dividerView = new ImageView(getContext());
		dividerView.setBackgroundColor(getResources().getColor(R.color.home_left_divider_between_tab_and_news_list_view_color));
		// The divider is 2 pixels tall. The pager's topMargin of headerHeight + 2 starts it just
		// below the divider.
		LayoutParams dividerViewLp = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 2);
		dividerViewLp.topMargin = headerHeight;
		dividerView.setLayoutParams(dividerViewLp);

		LayoutParams vpLp = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		vpLp.topMargin = headerHeight + 2;
		viewPager.setLayoutParams(vpLp);

		updateToastView = new TextView(getContext());
		updateToastView.setTextSize(11);
		updateToastView.setPadding(10, 5, 10, 5);
		updateToastView.setVisibility(View.INVISIBLE);
		LayoutParams updateLp = new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		updateLp.topMargin = headerHeight + 5;
		updateLp.gravity = Gravity.CENTER_HORIZONTAL;
		updateToastView.setLayoutParams(updateLp);

		// Adding in this order stacks the pager at the bottom and the update toast on top, so the
		// toast floats over the list and below the header line.
		addView(viewPager);
		addView(dividerView);
		addView(header);
		addView(updateToastView);

		// Progress 0 gives the header its starting colour, ratio 0 in applyHeaderColors.
		setDragProgress(0);
	}
	/**
	 * Fades the count message in over 500 ms, then after 1500 ms starts a 500 ms fade-out and
	 * marks the view invisible.
	 */
	private void showUpdateToast(int count){
		updateToastView.setText("共为您更新了"+count+"条资讯");
		final AlphaAnimation animationIn = new AlphaAnimation(0.0f, 1.0f);
		final AlphaAnimation animationOut = new AlphaAnimation(1.0f, 0.0f);
		animationIn.setDuration(500);
		animationOut.setDuration(500);
		updateToastView.setVisibility(View.VISIBLE);
		updateToastView.startAnimation(animationIn);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				updateToastView.startAnimation(animationOut);
				updateToastView.setVisibility(View.INVISIBLE);
			}
		},1500);
	}
	private void initNewsLists() {
		listViews = new ArrayList<NewsListView>();
		// With no header, no tab model or no selected-tab list, the pager gets no pages at all.
		if (header == null || tabModel == null || tabModel.getSelectedTabs() == null) {
			return;
		}
		for (int i = 0; i < tabModel.getSelectedTabs().size(); i++) {
			String title = tabModel.getSelectedTabs().get(i).getTitle();
			NewsListView listView = new NewsListView(getContext(), title, newsListCache.get(title));
			listViews.add(listView);
		}
		// Unselected tabs are appended after the selected ones, so page i matches selected tab i
		// for every i below the selected count.
		for (int i = 0; i < tabModel.getUnselectedTabs().size(); i++) {
			String title = tabModel.getUnselectedTabs().get(i).getTitle();
			NewsListView listView = new NewsListView(getContext(), title, newsListCache.get(title));
			listViews.add(listView);
		}
	}

	private void bindListeners() {
		for (int i = 0; i < listViews.size(); i++) {
			final NewsListView listView = listViews.get(i);
			// Clicks go to the outer newsListener only when one has been set.
			listView.setOnItemClickListener(new NewsListView.OnNewsItemClickListener() {
				@Override
				public void onNewsItemClick(int position, NewsItem item) {
					if (newsListener != null) {
						newsListener.onItemClick(position, item);
					}
					// statisticsReporter is only set later in initNewsManager, but clicks can only
					// arrive after the constructor has finished.
					statisticsReporter.trackNewsDetail(item);
				}
			});
			// Each callback captures its own listView, so both checks compare that list with the
			// page the pager currently shows.
			listView.setNewsContainerViewInterface(new NewsListView.NewsContainerCallback() {

				@Override
				public boolean isVisible() {
					return getCurrentListView() == listView;
				}

				@Override
				public boolean isCurrentTab() {
					return getCurrentListView() == listView;
				}

				@Override
				public boolean consumePendingScroll() {
					// Read, then clear, so that a single refresh click gives true to only one
					// consumer.
					boolean scrollToTab = pendingScrollToTab;
					pendingScrollToTab = false;
					return scrollToTab;
				}

				@Override
				public void onNewsUpdated(int num) {
					showUpdateToast(num);
				}

				@Override
				public void onDragProgress(int progress) {
					// A list's pull progress changes nothing here; the count of a refresh comes
					// through onNewsUpdated.
				}

			});
		}
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				Log.i(TAG, "onPageSelected " + position);
				// Broadcast the index of the newly selected page
				LeEventCenter.getInstance().broadcastEvent(302, position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// The listener removes itself before acting, so header.onEmptyAction runs only after the
		// first global layout.
		this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				NewsContainerView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				header.onEmptyAction();
			}
		});
	}

	private void initNewsManager() {
		statisticsReporter = new NewsStatisticsReporter();
	}

	private void applyTheme() {
		// The container is painted with the header's background colour key, not the list
		// background key.
		setBackgroundColor(LeTheme.getColor("LeftScreenNewsContainerView_HeaderView_BackgroundColor"));
		header.applyTabTheme();
		updateToastView.setBackgroundColor(Color.GRAY);
		updateToastView.setTextColor(Color.WHITE);
		// The divider takes the night colour only in the dark theme. Every other theme uses the
		// day colour set in initViews.
		if (LeThemeManager.getInstance().isDarkTheme()) {
			dividerView.setBackgroundColor(getResources().getColor(R.color.home_left_divider_between_tab_and_news_list_view_night_color));
		} else {
			dividerView.setBackgroundColor(getResources().getColor(R.color.home_left_divider_between_tab_and_news_list_view_color));
		}
	}

	public NewsListView getCurrentListView() {
		// Finds the current page by its tag, for example "ListView 2" when item 2 is shown. The
		// result is null when no child carries that tag or the child is not a NewsListView, so
		// callers check for null.
		View view = viewPager.findViewWithTag("ListView " + viewPager.getCurrentItem());
		return view instanceof NewsListView ? (NewsListView) view : null;
	}

	private void scrollCurrentListToTop() {
		if (getCurrentListView() != null) {
			// A zero-distance smooth scroll comes before setSelection(0), which jumps the list to
			// its first row.
			getCurrentListView().smoothScrollBy(0, 0);
			getCurrentListView().setSelection(0);
		}
	}

	private void setDragProgress(@IntRange(from = 0, to = MAX_PROGRESS) int pct) {
		// The field is set before the header is told because the header's setDragProgress
		// recolours itself from this shared field, not from its argument.
		dragProgress = pct;
		header.setDragProgress(dragProgress);
		for (NewsListView listView : listViews) {
			listView.setDragProgress(dragProgress);
		}
	}

	private void openTabEditor(final String tabName) {
		// Cleared before each editing session so that a removal from an earlier session does not
		// pick the page this time.
		pendingTabIndex = -1;
		TabSelectionView editView = new TabSelectionView(getContext(), viewPager.getCurrentItem(), tabModel);
		editView.setListener(new TabSelectionView.TabSelectionListener() {

			@Override
			public void onAddTabClicked() {
				LeControlCenter.getInstance().backFullScreen();
			}

			@Override
			public void onFinishEditing() {
				// Finishing only refreshes the pager and the strip. onTabsChanged does the same
				// and also saves the tab model.
				pagerAdapter.notifyDataSetChanged();
				header.tabStrip.notifyDataSetChanged();
			}

			@Override
			public void onRemoveTab(int index) {
				LeControlCenter.getInstance().backFullScreen();
				pendingTabIndex = index;
			}

			@Override
			public void onTabsChanged() {
				pagerAdapter.notifyDataSetChanged();
				header.tabStrip.notifyDataSetChanged();
				tabModel.save();
			}
		});
		LeControlCenter.getInstance().showFullScreen(editView, new FullScreenContract.TransitionCallback() {
			@Override
			public void onTransitionEnd(View transitionView) {
				super.onTransitionEnd(transitionView);
				// Posted so that the page change runs after the full-screen transition has
				// finished handling its end.
				NewsContainerView.this.post(new SafeRunnable() {
					@Override
					public void runSafely() {
						// With no removal, the tab that was current when the editor opened is
						// found again by title among the selected tabs. If it is gone, page 0 is
						// used; if "X" has moved to index 3, page 3 is shown.
						if (pendingTabIndex == -1) {
							int currentIndex = 0;
							for (int i = 0; i < tabModel.getSelectedTabs().size(); i++) {
								String title = tabModel.getSelectedTabs().get(i).getTitle();
								if (title.equals(tabName)) {
									currentIndex = i;
									break;
								}
							}
							viewPager.setCurrentItem(currentIndex, true);
						} else {
							// After a removal, the index reported by onRemoveTab is selected.
							viewPager.setCurrentItem(pendingTabIndex, true);
						}
					}
				});
			}

			@Override
			public void onTransitionCancel() {
				super.onTransitionCancel();
			}
        },true,null);
	}

	@Override
	public void onThemeChanged() {
		applyTheme();
		// applyTheme already re-themes the header through applyTabTheme; each list then re-themes
		// itself.
		for (NewsListView listView : listViews) {
			listView.onThemeChanged();
		}
	}

	@Override
	public void reset() {
		// Reloads the first page, whichever page is on screen.
		if (listViews != null && listViews.size() > 0) {
			NewsListView newsListView = listViews.get(0);
			newsListView.refreshData();
		}
	}

	@Override
	public void setLeftViewInterface(TabContracts.TabHost leftViewInterface) {
		this.leftViewInterface = leftViewInterface;
	}

	@Override
	public View getContentView() {
		return this;
	}

	@Override
	public void setTransformRatio(float ratio) {
		// The ratio is truncated to an int: 0.755 gives progress 75.
		setDragProgress((int) ((MAX_PROGRESS) * ratio));
	}

	@Override
	public void setNewsListener(NewsListener newsListener) {
		this.newsListener = newsListener;
	}

	@Override
	public void onStart() {
		NewsListView listView = getCurrentListView();
		if (listView == null) {
			return;
		}
		listView.refreshVisibleItems();
	}

	@Override
	public void onStop() {
		// The list is scrolled back to the top before its refresh starts.
		scrollCurrentListToTop();
		NewsListView listView = getCurrentListView();
		if (listView == null) {
			return;
		}
		listView.startRefresh();
	}

	@Override
	public void onResume() {
		NewsListView listView = getCurrentListView();
		if (listView == null) {
			return;
		}
		listView.refreshIfStale();
	}

	@Override
	public void onPause() {
		// Shows the header tip only the first time, then stores the flag. The tip sits 45dp from
		// the left, at this view's top margin plus half a bar height.
		if (!newsListToastState.getBoolean()) {
			LayoutParams lp = (LayoutParams) getLayoutParams();
			headerToast = new FloatTipView(getContext(), R.drawable.left_screen_header_toast, true);
			Point newsListPoint = new Point();
			newsListPoint.x = ViewUtils.dpToPx(getContext(), 45);
			newsListPoint.y = lp.topMargin + ThemeTextSizes.getBarHeight() / 2;
			headerToast.showFromPoint(newsListPoint);
			newsListToastState.setValue(true);
		}
	}

	@Override
	public void onDestroy() {
		// Hides the header tip only if onPause created one.
		if (headerToast != null) {
			headerToast.hide();
		}
	}

	@Override
	public void onLoadMore() {
		// Shows the home tip only the first time, at 135dp from the left and half a bar height
		// below this view's bottom edge, then stores the flag.
		if (!homeIconToastState.getBoolean()) {
			homeToast = new FloatTipView(getContext(), R.drawable.left_screen_home_toast, true);
			Point homePoint = new Point();
			homePoint.x = ViewUtils.dpToPx(getContext(), 135);
			homePoint.y = getBottom() + ThemeTextSizes.getBarHeight() / 2;
			homeToast.showFromPoint(homePoint);
			homeIconToastState.setValue(true);
		}
	}

	@Override
	public void showList() {
		if (homeToast != null) {
			homeToast.hide();
		}
	}

	@Override
	public void openNews(final String url, final int id, final String type, int delay, final NewsDetailView3.NewsDetailListener listener) {
		// A null URL or type opens nothing. The numeric id is stored as a string.
		if(url == null || type == null){
			return;
		}
		final NewsItem newsItem = new NewsItem();
		newsItem.setNewsId(String.valueOf(id));
		newsItem.setUrl(url);
		newsItem.setType(type);
		// After the delay, the detail view is shown first so that getCurrentFragment returns the
		// fragment that receives the listener.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				LeLeftScreenNewsDetailManager.getInstance().showNewsDetailView(newsItem);
				LeLeftScreenNewsDetailManager.getInstance().getCurrentFragment().setNewsDetailListener(listener);

			}
		}, delay);
	}

	@Override
	public void hideList() {
		final NewsListView newsListView = getCurrentListView();
		if (newsListView == null) {
			return;
		}
		// Smooth-scrolls the on-screen list back to its first row.
		newsListView.smoothScrollToPosition(0);
	}

	@Override
	public void clearCache() {
		NewsListView listView = getCurrentListView();
		if (listView == null) {
			return;
		}
		// Scrolls to the row that is already first on screen, so the list stays where it is.
		listView.smoothScrollToPosition(listView.getFirstVisiblePosition());
	}

	@Override
	public void reload() {
		NewsListView listView = getCurrentListView();
		if (listView == null) {
			return;
		}
		// Only the on-screen list is told to stop its video.
		listView.stopVideo();
	}

	@Override
	public HistoryContract.HistoryStore getTabModel() {
		return tabModel;
	}

	/**
	 * Receives news item clicks from every page, with the position and item reported by that list.
	 */
	public interface NewsListener {
		void onItemClick(int position, NewsItem newsItem);
	}

	/**
	 * The class is inner, not static, because it reads the outer headerHeight, headerPadding,
	 * dragProgress, listViews, tabModel, newsListCache and viewPager.
	 */
	public class TabHeaderView extends RelativeLayout implements ThemeListener {
		private LinearLayout tabNames;
		private PagerSlidingTabStrip tabStrip;
		private ImageView refreshView;
		private ImageView arrowView;
		private TextView titleView;
		private TextView updateToastView;
		private ImageView editView;
		private int refreshWidth, refreshHeight;
		private int editWidth, editHeight;
		private int editIconWidth, editIconHeight;
		private int arrowLeftMargin;
		private int tabTextColor;
		private int tabTextColorActivated;
		private int tabStartMargin;
		private int tabTextSizeNormal;
		private int tabTextSizeActive;
		private ImageView dividerView;

		public TabHeaderView(Context context) {
			super(context);
			initBaseViews();
			initTabViews();
			bindTabListeners();
			applyTabTheme();
		}

		/**
		 * For each tab title in the model with no list of the same name, a new list is appended,
		 * selected titles first. Existing lists are kept, so no title gets a second list.
		 */
		private void refreshTabs() {
			for (TitleFlags title : tabModel.getSelectedTabs()) {
				boolean exist = false;
				for (NewsListView listView : listViews) {
					if (listView.getTabName().equals(title.getTitle())) {
						exist = true;
					}
				}
				if (!exist) {
					listViews.add(new NewsListView(getContext(), title.getTitle(), newsListCache.get(title.getTitle())));
				}
			}
			for (TitleFlags title : tabModel.getUnselectedTabs()) {
				boolean exist = false;
				for (NewsListView listView : listViews) {
					if (listView.getTabName().equals(title.getTitle())) {
						exist = true;
					}
				}
				if (!exist) {
					listViews.add(new NewsListView(getContext(), title.getTitle(), newsListCache.get(title.getTitle())));
				}
			}
		}

		private void initBaseViews() {
			arrowLeftMargin = ViewUtils.dpToPx(getContext(), 6);
			// The refresh and edit buttons are squares as tall as the header.
			refreshWidth = refreshHeight = headerHeight;
			tabStartMargin = headerPadding;
			editIconWidth = ViewUtils.dpToPx(getContext(), 12);
			editIconHeight = ViewUtils.dpToPx(getContext(), 12);
			editWidth = editHeight = headerHeight;
			tabTextColor = LeTheme.getColor("LeftScreenNewsContainerView_HeaderView_TabTextView_TextColor");
			tabTextColorActivated = LeTheme.getColor("LeftScreenNewsContainerView_HeaderView_TabTextView_TextColor_Activated");
			tabTextSizeNormal = 14;
			tabTextSizeActive = 16;
		}

		private void initTabViews() {
			tabNames = new LinearLayout(getContext());
			ViewGroup.LayoutParams tabNamesLp = new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			tabNames.setLayoutParams(tabNamesLp);
			tabNames.setOrientation(LinearLayout.HORIZONTAL);
			tabNames.setGravity(Gravity.CENTER_VERTICAL);

			tabStrip = new PagerSlidingTabStrip(getContext());
			// The text size is converted from dp to pixels before it goes to the strip.
			tabStrip.setTextSize(ViewUtils.dpToPx(getContext(), tabTextSizeNormal));
			tabStrip.setOverScrollMode(View.OVER_SCROLL_NEVER);
			// With a zero indicator, a zero underline and divider colour 0, the strip draws only
			// its titles.
			tabStrip.setIndicatorHeight(0);
			tabStrip.setUnderlineHeight(0);
			tabStrip.setDividerColor(0);

			Bitmap editImg = BitmapFactory.decodeResource(getResources(), R.drawable.left_screen_news_list_edit_tab);
			// The edit icon is scaled to a 12dp square without filtering.
			Bitmap editIcon = Bitmap.createScaledBitmap(editImg, editIconWidth, editIconHeight, false);
			editView = new ImageView(getContext());
			editView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			editView.setImageBitmap(editIcon);

			// Width 0 with weight 1 makes the strip take all the row width the edit button leaves
			// free.
			LinearLayout.LayoutParams tabStripLp = new LinearLayout.LayoutParams(0, headerHeight, 1f);
			tabStripLp.leftMargin = tabStartMargin;
			tabStrip.setLayoutParams(tabStripLp);

			LinearLayout.LayoutParams editImgLp = new LinearLayout.LayoutParams(editWidth, editHeight);
			// The button is larger than its icon, so the margin subtracts the empty space on each
			// side. With a 40dp button and a 12dp icon that space is 14dp, so the margin is 12 -
			// 14 = -2dp and the icon's edge sits headerPadding from its neighbours.
			editImgLp.leftMargin = headerPadding - (editWidth - editIconWidth) / 2;
			editImgLp.rightMargin = headerPadding - (editWidth - editIconWidth) / 2;
			editView.setLayoutParams(editImgLp);

			tabNames.addView(tabStrip);
			tabNames.addView(editView);

			LinearLayout titleNames = new LinearLayout(getContext());
			ViewGroup.LayoutParams titleLp = new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			titleNames.setLayoutParams(titleLp);
			titleNames.setOrientation(LinearLayout.HORIZONTAL);
			titleNames.setGravity(Gravity.CENTER_VERTICAL);

			titleView = new TextView(getContext());
			titleView.setGravity(Gravity.CENTER_VERTICAL);
			titleView.setTextSize(14);
			titleView.setText("新闻资讯");
			titleView.setTextColor(LeTheme.getColor("LeftScreenNewsContainerView_HeaderView_TitleTextColor"));
			arrowView = new ImageView(getContext());
			arrowView.setImageResource(R.drawable.left_screen_news_list_arrow_down);

			Bitmap refreshImg = BitmapFactory.decodeResource(getResources(), R.drawable.left_screen_news_list_refresh);
			refreshView = new ImageView(getContext());
			refreshView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			refreshView.setImageBitmap(refreshImg);

			LinearLayout.LayoutParams titleTxtLp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			titleTxtLp.leftMargin = headerPadding;
			titleView.setLayoutParams(titleTxtLp);

			LinearLayout.LayoutParams titleArrowLp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			titleArrowLp.leftMargin = arrowLeftMargin;
			arrowView.setLayoutParams(titleArrowLp);

			titleNames.addView(titleView);
			titleNames.addView(arrowView);
			titleNames.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1f));


			LinearLayout.LayoutParams refreshLp = new LinearLayout.LayoutParams(refreshWidth, refreshHeight);
			// Same adjustment as the edit button, using the refresh bitmap's own pixel width for
			// the icon size.
			refreshLp.rightMargin = headerPadding - (refreshWidth - refreshImg.getWidth()) / 2;
			refreshView.setLayoutParams(refreshLp);

			updateToastView = new TextView(getContext());
			updateToastView.setTextSize(11);
			updateToastView.setPadding(10, 5, 10, 5);
			updateToastView.setVisibility(View.INVISIBLE);
			RelativeLayout.LayoutParams updateLp = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			updateLp.topMargin = getMeasuredHeight()+ 5;
			updateLp.addRule(CENTER_HORIZONTAL);

			addView(tabNames);
		}

		private void bindTabListeners() {
			refreshView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Tells the host first, then starts the current list's refresh. Last, it
					// raises the flag that the next list to call consumePendingScroll will take.
					if (leftViewInterface != null) {
						leftViewInterface.onEditStart();
					}
					NewsListView listView = getCurrentListView();
					if (listView != null) {
						listView.startRefresh();
					}
					pendingScrollToTab = true;
				}
			});

			tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					if (statisticsReporter != null) {
						// The title is taken from the selected tabs at the page index chosen in
						// the strip.
						TitleFlags titleFlags = tabModel.getSelectedTabs().get(position);
						statisticsReporter.trackTabSelection(titleFlags.getTitle());
					}
					updateTabTextColors(position);
					NewsListView currentListView = getCurrentListView();
					if (currentListView != null) {
						currentListView.onSelected();
					}
					// The host is told 300 ms after the page change.
					LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
						@Override
						public void runSafely() {
							if (leftViewInterface != null) {
								leftViewInterface.onEditStart();
							}
						}
					}, 300);
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});

			editView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (statisticsReporter != null) {
						statisticsReporter.trackTabEdition();
					}
					// The current page's title is passed to the editor, so that page can be found
					// again by name after editing.
					final String tabName = tabModel.getSelectedTabs().get(viewPager.getCurrentItem()).getTitle();
					openTabEditor(tabName);
				}
			});
		}

		private void applyTabTheme() {
			applyHeaderColors();
			// the tab titles take the theme's colours too, once the pager has made them
			tabTextColor = LeTheme.getColor("LeftScreenNewsContainerView_HeaderView_TabTextView_TextColor");
			tabTextColorActivated = LeTheme.getColor("LeftScreenNewsContainerView_HeaderView_TabTextView_TextColor_Activated");
			// viewPager is still null while the header's constructor runs, because the header is
			// built before the pager. The later applyTheme call colours the titles.
			if (viewPager != null) {
				updateTabTextColors(viewPager.getCurrentItem());
			}
            updateToastView.setBackgroundColor(Color.GRAY);
			updateToastView.setTextColor(Color.WHITE);
			// The night theme tints all three icons with one fixed colour. A custom theme tints
			// them with the title colour through SRC_ATOP, which keeps each icon's shape. Any
			// other theme removes the tint.
			if (LeThemeManager.getInstance().isNightTheme()) {
				refreshView.setColorFilter(Color.parseColor("#ff696b6e"));
				arrowView.setColorFilter(Color.parseColor("#ff696b6e"));
				editView.setColorFilter(Color.parseColor("#ff696b6e"));
			} else if (LeThemeManager.getInstance().isCustomTheme()) {
				int color = LeTheme.getColor("LeftScreenNewsContainerView_HeaderView_TitleTextColor");
				refreshView.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
				arrowView.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
				editView.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
			} else {
				refreshView.clearColorFilter();
				arrowView.clearColorFilter();
				editView.clearColorFilter();
			}
		}

		private void showUpdateToast(int count){
			updateToastView.setText("共为您更新了"+count+"条资讯");
			final AlphaAnimation animationIn = new AlphaAnimation(0.0f, 1.0f);
			final AlphaAnimation animationOut = new AlphaAnimation(1.0f, 0.0f);
			animationIn.setDuration(500);
			animationOut.setDuration(500);
			updateToastView.setVisibility(View.VISIBLE);
			updateToastView.startAnimation(animationIn);
			postDelayed(new Runnable() {
				@Override
				public void run() {
					updateToastView.startAnimation(animationOut);
					updateToastView.setVisibility(View.INVISIBLE);
				}
			},2500);
		}
		private void onEmptyAction() {
		}

		private void updateTabTextColors(int pos) {
			// The strip's first child is read as the row holding one TextView per tab. When pos is
			// not below that row's child count, no title changes; with five tabs and pos 2, the
			// third title gets the active colour at 16sp and the rest 14sp.
			View firstChild = tabStrip.getChildAt(0);
			if (firstChild instanceof ViewGroup) {
				ViewGroup viewGroup = (ViewGroup) firstChild;
				if (viewGroup.getChildCount() > pos) {
					for (int i = 0; i < viewGroup.getChildCount(); ++i) {
						View view = viewGroup.getChildAt(i);
						if (view instanceof TextView) {
							TextView textView = (TextView) view;
							textView.setTextColor(i == pos ? tabTextColorActivated : tabTextColor);
							textView.setTextSize(i == pos ? tabTextSizeActive : tabTextSizeNormal);
						}
					}
				}
			}
		}

		private void applyHeaderColors() {
			int targetColor = LeTheme.getColor("LeftScreenNewsContainerView_HeaderView_BackgroundColor");
			int sourceColor = LeTheme.getColor("LeftScreenNewsContainerView_BackgroundColor");
			// The ratio comes from the shared dragProgress: 50 gives 0.5, halfway between the two
			// colours. A custom theme always uses the header colour.
			float ratio = dragProgress * 1.0f / MAX_PROGRESS;
			int blend = blendColor(sourceColor, targetColor, ratio);
			if (LeThemeManager.getInstance().isCustomTheme()) {
				blend = targetColor;
			}
			tabNames.setBackgroundColor(blend);
			// Both the tab row and the header behind it get the same colour, so no seam shows
			// between them.
			setBackgroundColor(blend);
		}

		private void setDragProgress(@IntRange(from = 0, to = MAX_PROGRESS) int pct) {
			// The colour comes from the outer dragProgress, which the outer setDragProgress
			// assigns before calling this method.
			applyHeaderColors();
			if (pct == MAX_PROGRESS) {
				tabNames.setVisibility(View.VISIBLE);
			} else {
				tabNames.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onThemeChanged() {
			applyTabTheme();
		}
	}
}
