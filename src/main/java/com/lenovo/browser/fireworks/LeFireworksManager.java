/*
 * Runs the feed screen as a process-wide singleton. The constructor builds the list view, its
 * adapter and the group model, installs an image cache on BitmapLoader, then creates a
 * FireworksLoader with this object as listener and loads the cache. The loader callbacks for the
 * cache, pull-to-refresh and load-more turn models into cards and group them. They apply the
 * result to the shared model on the UI thread and add the model count to the statistics in the
 * background. showForHome shows the list full screen and times each visit; showFireworksDetailView
 * opens a one-card pager whose web view is attached and detached along with the page.
 */
package com.lenovo.browser.fireworks;

import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.AppContext;
import com.lenovo.browser.core.BackgroundTask;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.PrioritizedTask;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.StatusBarUtil;
import com.lenovo.webkit.LeWebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import unnamed.BaseHttpRequest;
import unnamed.BitmapLoader;
import unnamed.KeyListenerView;
import unnamed.PageTransition;
import unnamed.ViewUtils;

public class LeFireworksManager extends LeBasicManager implements FireworksLoader.LoadListener {

	/**
	 * Filled with the number of models an update received, not the number of cards shown.
	 */
	private static final String UI_SUCCESS_PROMPT_PATTERN = "已为你推荐%d条新内容";
	private static final String UI_FAIL_PROMPT_PATTERN = "没有更多新数据了";
	private static final String DISK_CACHE_DIR = "FireworksCache";
	private static final String FIREWORK_ROOT_URL = "http://fw.feeds.example/rs/firework/";
	private ChannelListView mListView;
	private FireworksLoader mTask;
	private FireworksAdapter mListViewLoader;
	private FireworksGroupList mModel;
	private FireworksView3 mFireworksView;
	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
	 */
	private static volatile LeFireworksManager sInstance;
	private boolean mIsDarkThemeWhenExit;
	private long mEnterTime;
	private FireworksPage mFireworksContentView;
	private FireworksPagerAdapter mContentPageAdapter;
	private FrameLayout mFloatView;
	private VideoCardView mCurrentPlayCard;
	
	public LeFireworksManager() {
		super();
		initView();
		initImageLoader();
		initParameter();
		mTask = new FireworksLoader ();
		mTask.setListener2(this);
		// Started last, after the views exist and the listener is set, because the cache callbacks
		// touch mListView and mModel.
		mTask.loadCache();
	}
	
	private void initView() {
		mFireworksView = new FireworksView3(sContext);
		
		mListView = mFireworksView.getListView();
		mModel = new FireworksGroupList();
		mListViewLoader = new FireworksAdapter(mModel );
		mListView.setAdapter(mListViewLoader);
		// A pull-down refresh fetches new items through update; reaching the end of the list
		// fetches the next page through fetchNext.
		mListView.setXListViewListener(new PullRefreshListView.RefreshListener() {
			@Override
			public void onRefresh ( )
			{
				update();
			}

			@Override
			public void onLoadMore ( )
			{
				fetchNext();
			}
		});
		mListView.setRecyclerListener(mListViewLoader);
		mListView.setOnScrollListener(mListViewLoader);
		mFloatView = mFireworksView.getFloatView();
	}

	private void initImageLoader ( )
	{
		ImageCache.CacheParams cacheParams = new ImageCache.CacheParams(sContext, DISK_CACHE_DIR);
		cacheParams.memCacheSize = (1024 * 10);
		ImageCache imgCache = new ImageCache(cacheParams);
		BitmapLoader.getInstance().setBitmapCache(imgCache );
	}

	private void initParameter ( )
	{
		mEnterTime = 0;
		// Baseline for the theme check in onShown, so the first showing rebuilds the list only if
		// the theme changed since construction.
		mIsDarkThemeWhenExit = LeThemeManager.getInstance().isDarkTheme();
	}

	/**
	 * Only a call that finds an existing instance runs reuse; the call that builds the instance
	 * does not.
	 */
	public static LeFireworksManager getInstance() {
		if (sInstance == null) {
			synchronized (LeFireworksManager.class) {
				if (sInstance == null) {
					sInstance = new LeFireworksManager();
				}
			}
		} else {
			sInstance.reuse();
		}
		return sInstance;
	}
	
	@Override
	protected boolean onRelease() {
		super.onRelease();
		// Clearing the singleton makes the next getInstance build a new manager; update and
		// fetchNext must not be called on this one afterwards, because mTask is null.
		sInstance = null;
		mTask = null;
		return true;
	}
	
	public void update() {
		mTask.fetchUpdate();
	}

	public void fetchNext() {
		mTask.fetchNext();
	}
	
	@Override
	public void onCacheLoadSuccess(List<LeFireworksModel> models) {
	    Logger.debug("tom +++　oncachesuccess " + models.size());
		try {
			// Parsing and grouping run on the calling thread; only the model and list changes are
			// posted to the UI thread.
			final List<FireworksCard> list = parseData( models);
			// Counts every model, including the novel ones that parseData drops, so 20 models with
			// 3 novels record 20 while only 17 cards are grouped.
			final int size = models.size();
			final List cards = FireworksGroupList.groupCards(list);
			LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
				@Override
				public void runSafely ( )
				{
					// Cached groups are appended, and pull-down is enabled only once the cache
					// attempt has ended, either here or in onCacheLoadFail.
					mModel.addGroups(cards);
					mListView.setIsLoadCompleted(true);
		            mListViewLoader.notifyDataSetChanged();
					mListView.setHeaderPullEnable(true);
				}
			});
			LeControlCenter.getInstance().postToBackground(new PrioritizedTask() {
				
				@Override
				public void runSafely() {
					LeRecommendStatistics.addTotal(size);
				}
			});
		} catch ( JSONException e) {
			Logger.debug("sam onCacheLoadSuccess: "+e.getMessage());
			onCacheLoadFail();
		}
		
	}

	public List<FireworksCard> parseData ( List<LeFireworksModel> models) throws JSONException
	{
		final List<FireworksCard> list = new ArrayList<FireworksCard>(models.size());
		FireworksCard card;
		for (LeFireworksModel model : models) {
			// Models typed novel get no card; mType must be non-null, or equals throws
			// NullPointerException.
			if (!model.mType.equals("novel")) {
				card = new FireworksCard(model);
				list.add(card);
			} 
		}
		return list;
	}

	@Override
	public void onCacheLoadFail() {
		// Still marks loading as complete and enables pull-down, so an empty or unreadable cache
		// leaves refresh usable.
		LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
			@Override
			public void runSafely() {
				mListView.setIsLoadCompleted(true);
				mListView.setHeaderPullEnable(true);
				mListView.invalidate();
			}
		});
		Logger.info("sam onCacheLoadFail");
	}

	@Override
	public void onUpdateSuccess(List<LeFireworksModel> models) {
	    Logger.debug("tom +++　onUpdatesuccess " + models.size());
		try {
			final List<FireworksCard>list = parseData( models);
			final int count = models.size();
			final List cards = FireworksGroupList.groupCards(list);
			LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                	// A batch of 20 or more replaces all groups; a smaller batch, say 5, is placed
                	// above the existing groups.
                	if(count >= 20){
                		mModel.clearGroups();
                	}
                	mModel.insertGroups(0,cards);
                    mListView.setIsLoadCompleted(true);
                    mListViewLoader.notifyDataSetChanged();
                    mListView.stopRefresh();
                }
            });
			// Queued separately, with a delay argument of 400, after the list update.
			LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
				@Override
				public void runSafely() {
			        mFireworksView.setPrompt(String.format(UI_SUCCESS_PROMPT_PATTERN, count));
			        
				}
			}, 400);
			LeControlCenter.getInstance().postToBackground(new PrioritizedTask() {
				
				@Override
				public void runSafely() {
					LeRecommendStatistics.addTotal(count);
				}
			});
		} catch ( JSONException e) {
			Logger.debug("sam onUpdateSuccess: "+e.getMessage());
			// A parse failure is handled like a failed fetch: the refresh stops and the failure
			// prompt appears.
			onUpdateFail();
		}
		
	}
	
	@Override
	public void onUpdateFail() {
		LeControlCenter.getInstance().postToUiThread( new SafeRunnable() {
			
			@Override 
			public void runSafely() {
				mListView.stopRefresh( );
			}
		});
		LeControlCenter.getInstance().postToUiThread( new SafeRunnable() {
			
			@Override 
			public void runSafely() {
				mFireworksView.setPrompt(UI_FAIL_PROMPT_PATTERN);  
			} 
		}, 400);
		Logger.info("sam onUpdateFail");
	}

	@Override
	public void onFetchNextSuccess(final List<LeFireworksModel> models) {
	    Logger.debug("tom +++　onfetchnextsuccess " + models.size());
		try {
			final List<FireworksCard> list = parseData( models);
			final int size = models.size();
			final List cards = FireworksGroupList.groupCards(list);
			LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
				@Override
				public void runSafely() {
					mModel.addGroups(cards);
					// An empty page skips the adapter refresh and passes false as the second
					// argument of onLoadComplete; onFetchNextFail passes false for both arguments.
					if ( !models.isEmpty() ) {
						mListViewLoader.notifyDataSetChanged();
						mListView.onLoadComplete(true, true);
					} else {
						mListView.onLoadComplete(true, false);
					}
					
				}
			});  
			LeControlCenter.getInstance().postToBackground(new PrioritizedTask() {
				
				@Override
				public void runSafely() {
					LeRecommendStatistics.addTotal(size);
				}
			});
			
		} catch ( JSONException e) {
			Logger.debug("sam onFetchNextSuccess: "+e.getMessage());
			onFetchNextFail();
		}
		
	}

	@Override
	public void onFetchNextFail() {
		LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {

			@Override
			public void runSafely() {
				mListView.onLoadComplete(false, false);
			}
		});
		Logger.info("sam onFetchNextFail");
	}

	public FrameLayout getFloatView ( )
	{
		return mFloatView;
	}
	
	public void showForHome() {
		
		// The statistics uploads run off the UI thread before the screen is shown.
		new BackgroundTask() {
			@Override
			protected String runInBackground(String... params) {
				new LeWordManager.StatisticsPostTask().post(null,false,null);
				LeRecommendStatistics.sendAvatarClickIcon();
				return null;
			}
		}.execute(new String[0]);
		
		LeControlCenter.getInstance().showFullScreen(mFireworksView,
                new PageTransition.Listener() {
						@Override
						public boolean canExit() {
							return true;
						}

						@Override
						public void onFinished(View oldPane) {
				            LeControlCenter.getInstance().postToBackground(new PrioritizedTask() {
				                @Override
				                public void runSafely() {
				                    // The visit length is measured from mEnterTime, which onShown
				                    // sets.
				                    LeRecommendStatistics.addDuration(System.currentTimeMillis() - mEnterTime);
								}
							});
				            // While the screen is hidden, the cache is trimmed and image loading
				            // is put into offline mode; onShown turns offline mode off again.
				            BitmapLoader.getInstance( ).trimCache( );
				            BitmapLoader.getInstance( ).setOfflineMode(true);
				            mListView.notifyScrollChanged();
				            // Remembered so that onShown can compare it with the theme at the next
				            // showing.
				            mIsDarkThemeWhenExit = LeThemeManager.getInstance().isDarkTheme();
				            
						}

						@Override
						public void onShown() {
							LeControlCenter.getInstance().postToBackground(new PrioritizedTask() {
				                @Override
				                public void runSafely() {
				                    LeRecommendStatistics.addDays();
								}
							});
							mEnterTime = System.currentTimeMillis();
							BitmapLoader.getInstance( ).setOfflineMode(false);
							mFireworksView.onThemeChanged();
							// a theme switch while away needs the list items rebuilt
							if( mIsDarkThemeWhenExit == LeThemeManager.getInstance().isDarkTheme()){
					            mListView.resetHeader();
					        } else {
					            mListView.setAdapter(mListViewLoader);
					        }
						}
					}, true, 1, null);
	}

	public void hideToolBarWithAnimation(boolean animation) {

	}

	/**
	 * Returns null until a detail page exists, or when the pager's current position has no
	 * fragment.
	 */
	public LeWebView getCurrWebView() {
		LeWebView currWebView = null;
		if (mFireworksContentView != null) {
			int current = mFireworksContentView.getViewPager().getCurrentItem();
			FireworksCardFragment cardFragment = mContentPageAdapter
					.getFragment(current);
			if (cardFragment != null) {
				currWebView = cardFragment.getWebView();
			}
		}
		return currWebView;
	}

	/**
	 * True unless the current fragment exists and reports that it cannot go back;
	 * shouldInterceptBack negates this, so back is intercepted exactly when that fragment cannot
	 * go back.
	 */
	public boolean isCanGoBackOnImage () {
		boolean canGoBack = true;
		FireworksCardFragment cardFragment = null;
		if (mFireworksContentView != null) {
			int current = mFireworksContentView.getViewPager().getCurrentItem();
			cardFragment = mContentPageAdapter.getFragment(current);
			if(cardFragment != null && !cardFragment.canGoBack())
				canGoBack =  false;
		}
		
		return canGoBack;
	}
	public void resetCanGoBackStatus() {
		if (mFireworksContentView != null) {
			int current = mFireworksContentView.getViewPager().getCurrentItem();
			FireworksCardFragment cardFragment = mContentPageAdapter
					.getFragment(current);
			if (cardFragment != null) {
				cardFragment.resume();
			}
		}
	}
	/**
	 * Runs when the detail page transition finishes: it restores the status bar, calls
	 * ViewUtils.detach on the list view and clears the pager adapter after a delay argument of
	 * 100.
	 */
	private void beforeBackFull() {
		StatusBarUtil.refreshStatusBar();
		LeControlCenter.getInstance().showStatusBar();
		ViewUtils.detach(mListView);
		LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
			@Override
			public void runSafely() {
				if( mContentPageAdapter != null ) {
					mContentPageAdapter.clear();
				}
			}
		}, 100);
	} 

	public void showFireworksDetailView(FireworksCard card ) {
		
		// A video card registered as currently playing loads all its images before the detail view
		// opens.
		if(getCurrentPlayCard( ) != null){
			getCurrentPlayCard().loadAllImages();
		}
		// The page and its pager adapter are created on the first call and reused afterwards, only
		// receiving the new card.
		if(mFireworksContentView == null) {
			mFireworksContentView= new FireworksPage(sContext, card);
			mContentPageAdapter = new FireworksPagerAdapter(LeControlCenter.getInstance().getFragmentManager());
			mFireworksContentView.getViewPager().setAdapter(mContentPageAdapter);
		} else {
			mFireworksContentView.setModel(card);
			mFireworksContentView.requestLayout();
		}
		// The adapter is cleared and given just the tapped card, so the pager holds one page and
		// setCurrentItem(0) below selects it.
		mContentPageAdapter.clear();
		mContentPageAdapter.addModel(card);
		PageTransition.Listener tmpTransitionListener = new PageTransition.Listener() {
			@Override
			public void onFinished( View oldPane ) {
				beforeBackFull();
			}

			@Override
			public boolean canExit()
			{
				return true;
			}
			
			@Override
			public void onShown( )
			{
				// The web view is attached in a post with a delay argument of 50 after the page
				// shows, and detached again in onHidden.
				LeControlCenter.getInstance().postToUiThread(new SafeRunnable() { 
							
					@Override
					public void runSafely( ) {
						LeWebView webView = getCurrWebView();
						if (webView != null) {
							webView.attach();
						}
					}
				}, 50);
			}
			@Override
			public void onHidden() {
				LeWebView webView = getCurrWebView();
				if (webView != null) {
					webView.dettach();
				}
			}
			
			@Override
			public int onBackSelected( boolean canExit, int transitionType ) {
				return super.onBackSelected( canExit, transitionType );
			}

			@Override
			public boolean shouldInterceptBack(boolean canExit) {
				return !isCanGoBackOnImage();
			}
			
			@Override
			public void onReset() {
				resetCanGoBackStatus();
			}
		};
		
		LeControlCenter.getInstance().showFullScreen(mFireworksContentView,tmpTransitionListener,true,null);
		mFireworksContentView.getViewPager().setCurrentItem(0);
	}

	public void showFullScreen() {
		// Opens a fixed 500 by 1000 frame as a superior view, with landscape orientation,
		// full-screen and keep-screen-on set; tapping the frame exits the view and undoes all
		// three. The key listener returns false, so no key is consumed.
		FrameLayout mFullScreenView = new FrameLayout(sContext);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(500, 1000);
		mFullScreenView.setLayoutParams(layoutParams);
		mFullScreenView.setBackgroundColor(0xffffff00);
		mFullScreenView.setOnClickListener( new View.OnClickListener( ) {
			
			@Override
			public void onClick ( View v )
			{
				LeControlCenter.getInstance( ).exitSuperiorView( );
				AppContext.sActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				AppContext.sActivity.getWindow( ).clearFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );
				AppContext.sActivity.getWindow( ).clearFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
		
		AppContext.sActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		AppContext.sActivity.getWindow( ).addFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );
		AppContext.sActivity.getWindow( ).addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		LeControlCenter.getInstance( ).showSuperiorView(mFullScreenView, new KeyListenerView.KeyListener( ) {
			
			@Override
			public void onDismiss ( )
			{
			}
			
			@Override
			public boolean onKey ( KeyEvent event )
			{
				return false;
			}
		});
		
	}
	public void setCurrentPlayCard(VideoCardView card) {
		mCurrentPlayCard = card;
	}

	public VideoCardView getCurrentPlayCard ( )
	{
		return mCurrentPlayCard;
	}
	
	/**
	 * Defaults to adding a praise.
	 */
	public void addOnePraise(int card){
		addOnePraise(card,true);
	}

	/**
	 * Posts the id to the praise endpoint, whose path ends in up when adding and cancel when
	 * removing. It then updates both local praise stores and adds 1 or -1 to the like statistics
	 * in the background.
	 */
	public void addOnePraise(final int id, final boolean isAdd) {
		String url = FIREWORK_ROOT_URL+getPara(isAdd);
		new BaseHttpRequest(url).post("id="+id, false, null);
		LeFireworksPraiseModel.insertOrUpdatePraise(id, isAdd);
		LeFireworksModel.updatePraise(id, isAdd);
		LeControlCenter.getInstance().postToBackground(new PrioritizedTask() {
			
			@Override
			public void runSafely() {
				if (isAdd) {
					LeRecommendStatistics.sendAvatarClickLike();
					LeRecommendStatistics.addLike(1);
				}else{
					LeRecommendStatistics.addLike(-1);
				}
			}
		});
	}
	
	private String getPara(boolean isAdd) {
		if (isAdd) {
			return "up";
		}
		return "cancel";
	}
}
