/*
 * Runs the RSS feature as a lazily created singleton: the first getInstance builds the channel
 * model, the list view and a channel cache that reports back here, and a successful cache load
 * posts view building and then loading of the first channel. The list is shown full screen through
 * the control center with a callback that releases the manager on back, while goUrl opens an
 * article in a pager-backed container whose callback drives its web view. onRelease tears this
 * down and clears the singleton so the next getInstance starts over; the static event observer
 * stays registered.
 */
package com.lenovo.browser.rss;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.explornic.ScreenshotUtils;
import com.lenovo.browser.menu.LeImageModelManager;
import com.lenovo.browser.share.LeShareManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.StatusBarUtil;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.webkit.LeWebView;

import java.util.ArrayList;
import java.util.List;

import unnamed.CachedHttpTask;
import unnamed.NetTask;
import unnamed.PageTransition;
import unnamed.ViewUtils;

public class LeRssManager extends LeBasicManager  implements CachedHttpTask.Listener{

	
    private static final boolean USE_SINGLE_PAGE = true;

    public static final String RSS_SCHEME = "rss://";

    private RssPagerAdapter mRssAdapter;
    private RssContainerView mRssContentView;
    private RssChannelList mRssModel;
    private RssChannelCache mRssHttpTask;
    private RssView mRssView;

    private boolean mNotBack;
    private boolean mContentShowing;

    private boolean mIsImageOn;//manager img switch
    private boolean mShouldImageOn;//menu  switch

    private String mTitle;
    private String mUrl;

    private RssControlCenterHost mBridger = new RssControlCenterHost();

    /**
     * One hour in milliseconds, the interval used by shouldShowNewTag.
     */
    private static final long NEW_TAG_TIME = 3600000L;

    /**
     * -1 means no time is recorded, so shouldShowNewTag measures from the cache's last update
     * instead; onRelease sets it back to -1.
     */
    private static long sLastShowNewTag = -1L;
    private static volatile LeRssManager sInstance;
    /**
     * Set once by registerEvent and not cleared on release, so later instances do not register a
     * second observer.
     */
    private static LeEventCenter.EventObserver sEventObserver;
    
    /**
     * share() cuts an article URL at this suffix before passing it on.
     */
    public final static String REQUEST_PARAM = "&m=YOUR_PARTNER_KEY&for=YOUR_PARTNER_ID";


    /**
     * Returns an existing instance at once when reuse() allows it; otherwise a missing instance is
     * created under the class lock, after which loadChannelEntry starts the first channel fetch.
     * An existing instance for which reuse() returns false is still returned.
     */
    public static LeRssManager getInstance() {

        if (sInstance != null && sInstance.reuse()) {
            return sInstance;
        }

        if (sInstance == null) {
            synchronized (LeRssManager.class) {
                if (sInstance == null) {
                    sInstance = new LeRssManager();
                    sInstance.loadChannelEntry();
                }
            }
        }

        return sInstance;
    }



    private LeRssManager() {
        registerEvent();
    }

    public RssControlCenterHost getBridger() {
        return mBridger;
    }


    public static boolean isShowing() {
        LeControlCenter bridger = LeControlCenter.getInstance();
        View currFeatureTarget = bridger.getCurrFeatureTarget();

        if (currFeatureTarget != null &&
                (currFeatureTarget instanceof RssView || currFeatureTarget instanceof RssContainerView || (currFeatureTarget instanceof RssContentView))) {
            return true;
        }
        return false;
    }

    public static String getShowingPath() {
        return isShowing() ? "rss" : null;
    }

    /**
     * Only article screens hold a web view, so the channel list yields null here.
     */
    public static LeWebView findWebView() {
        LeControlCenter bridger = LeControlCenter.getInstance();
        View currFeatureTarget = bridger.getCurrFeatureTarget();

        if (currFeatureTarget != null && (currFeatureTarget instanceof RssContainerView || (currFeatureTarget instanceof RssContentView))) {
            return ScreenshotUtils.findExploreView(currFeatureTarget);
        }
        return null;
    }

    public void showFromHome() {
        LeControlCenter bridger = LeControlCenter.getInstance();
        RssView rss = getRssView();
        bridger.showFullScreen(rss, createCallback(rss));
    }

    /**
     * Brings the channel list to the front from any state: nothing more happens if it is already
     * showing, an open article container is backed out of, a bare content view is cleared and the
     * list shown again, and any other or no target shows the list fresh. Dialogs are cleared
     * whenever some target exists.
     */
    public static void showFromLauncher() {

        LeControlCenter bridger = LeControlCenter.getInstance();
        View currFeatureTarget = bridger.getCurrFeatureTarget();
        if (currFeatureTarget != null) {

            LeControlCenter.getInstance().clearDialog();

            if (currFeatureTarget instanceof RssView) {
                return;
            } else if (currFeatureTarget instanceof RssContainerView) {
                LeControlCenter.getInstance().backFullScreen(false);
                return;
            } else if (currFeatureTarget instanceof RssContentView) {
                LeControlCenter.getInstance().clearFullScreen();
                showListViewFromLauncher();
                return;
            }
        }

        showListViewFromLauncher();
    }

    /**
     * The show is posted 50 ms later, so dettachOtherWindows below runs before the list appears;
     * if an explore window is current and no new home window opens, nothing is shown.
     */
    private static void showListViewFromLauncher() {
        LeControlCenter.getInstance().clearScreen();
        LeControlCenter bridger = LeControlCenter.getInstance();
        if (bridger.isCurrentExploreWindow()) {
            Logger.debug("zyb current is ExploreWindows");
            if (bridger.getWindowManager().openNewHomeWindow() == null) {
                return;
            }
        }
        bridger.postToUiThread(new SafeRunnable() {

            @Override
            public void runSafely() {
                LeRssManager manager = LeRssManager.getInstance();
                RssView rss = manager.getRssView();
                LeControlCenter.getInstance().showFullScreen(rss, manager.createCallback(rss));
            }

        }, 50);

        bridger.dettachOtherWindows();
    }

    public static boolean isContentShowing() {
        return sInstance == null ? false : sInstance.mContentShowing;
    }

    /**
     * Example: with no recorded show, a cache last updated 90 minutes ago gives 5,400,000 ms >
     * 3,600,000 ms, so the tag is shown; 30 minutes ago it would not be.
     */
    public static boolean shouldShowNewTag() {
        long lastUpdate = RssChannelCache.getLastUpdateTime();
        long currentTime = System.currentTimeMillis();
        if (sLastShowNewTag == -1L) {
            return currentTime - lastUpdate > NEW_TAG_TIME;
        }

        return currentTime - sLastShowNewTag > NEW_TAG_TIME;
    }

    public void setLastSuccessTime() {
        RssChannelCache.markUpdated();
    }

    /**
     * Back never goes through in-page history, a back press releases the whole manager, and back
     * is allowed only while the list is on its first page, or as the default decides once the view
     * is gone.
     */
    public PageTransition.FeatureViewCallback createCallback(final RssView rss) {
        return new PageTransition.DefaultFeatureViewCallback() {

            @Override
            public boolean canGoBack() {
                return false;
            }

            @Override
            public void onBeforeBack(View child) {

            }

            @Override
            public Animation createAnimation(PageTransition transition) {
                return super.createAnimation(transition);
            }

            @Override
            public void onBackPressed() {
                onRelease();

            }

            @Override
            public boolean isTransitionEnabled() {
                return true;
            }

            @Override
            public boolean isBackAllowed(boolean gestureNow) {
                return mRssView != null ? mRssView.isAtFirstPage() : super.isBackAllowed(gestureNow);
            }
        };
    }

    /**
     * The listener is set before reset and requestUpdate so load results reach onCacheLoadSuccess;
     * both image flags are captured here for getRssView to compare later.
     */
    private void loadChannelEntry() {

        mRssModel = new RssChannelList();
        mRssView = new RssView(sContext);
        mRssHttpTask = new RssChannelCache(mRssModel);
        mRssHttpTask.setListener2(this);
        mRssHttpTask.reset();
        mRssHttpTask.requestUpdate();

        mIsImageOn = shouldImageOn();
        mShouldImageOn = shouldLoadImage();

    }

    public static boolean shouldImageOn() {
        return LeExploreManager.getIsLoadImageSafely();
    }

    public static boolean shouldLoadImage() {
        return LeImageModelManager.getInstance().getShouldLoadImage();
    }

    /**
     * Flips the menu image setting and returns the new value. Turning images on writes the setting
     * and the explorer mode at once, re-reads mIsImageOn after that write, shows a hint and stops
     * the channels. Turning them off only opens the image mode dialog, and the flag and views are
     * refreshed 100 ms after the dialog reports a change.
     */
    public boolean switchImageOn() {

        String hint = null;
        boolean isImageOn = shouldLoadImage();

        // toggle the menu setting
        if (! isImageOn) {
        	isImageOn = true;
        } else {
            isImageOn = false;
        }

        mIsImageOn = shouldImageOn();
        mShouldImageOn = isImageOn;
        if (mShouldImageOn) {
            hint = sContext.getString(R.string.menu_msg_image_has_on);
            LeImageModelManager.getInstance().setShouldLoadImage(true);
            LeExploreManager.setImageModeSafely(true, true);
            mIsImageOn = shouldImageOn();
            StringUtils2.showToast(sContext, hint);
            mRssView.stopChannels();
            //STATC exit smart no img
            onToolBarStatisticsEvent("setting_exit_no_image", "click", null, 0);
        } else {
            LeImageModelManager.ImageModelDialog smartDialog = new LeImageModelManager.ImageModelDialog(sContext);
        	smartDialog.setCallbackListener(new LeImageModelManager.OnImageModeChangeListener() {
				@Override
				public void onImageModeChanged() {
		            new Handler(Looper.getMainLooper()).postDelayed(new SafeRunnable() {
						@Override
						public void runSafely() {
							mIsImageOn = shouldImageOn();
				            if (mRssView != null) {
				            	mRssView.stopChannels();
				            }
				            if (mRssContentView != null) {
				            	mRssContentView.resetToolBar();
				            }
						}
		            }, 100);
				}
        	});
        	smartDialog.show();
        	//STATC enter smart no img
            onToolBarStatisticsEvent("setting_enter_smart_no_image", "click", null, 0);
        }
        return isImageOn;
    }

    public void deleteReduantBitmap(LeRssItemModel[] models) {
        Logger.debug("zj: deleteReduantBitmap");
    }
   
    /**
     * Returns a one-item list holding only the given model, or null without a channel model or
     * item; the article pager therefore holds one page, at index 0.
     */
    public List<LeRssItemModel> getChannelModels(LeRssItemModel model) {
    	if (mRssModel == null || model == null) {
    		return null;
    	}
    	List<LeRssItemModel> list = new ArrayList<LeRssItemModel>();
    	list.add(model);
    	return list;
    }

    @Override
    protected boolean onRelease() {
        if (mRssView != null) {
            mRssView.removeAllViews();
            ViewUtils.releaseView(mRssView);
            mRssView.releaseChannels();
            mRssView = null;
        }
        mRssModel.clearChannels();
        mRssModel = null;
        mRssHttpTask = null;
        sLastShowNewTag = -1L;

        sInstance = null;

        return true;
    }

    /**
     * Syncs both image flags with the current settings; only a change of the menu setting since it
     * was last seen reloads the current channel.
     */
    public RssView getRssView() {
    	boolean isShouldImageOn = shouldLoadImage();
    	boolean isImageOn = shouldImageOn();
    	if (mIsImageOn != isImageOn) {
    		mIsImageOn = isImageOn;
    	}
    	if (isShouldImageOn != mShouldImageOn) {
    		mShouldImageOn = isShouldImageOn;
    		mRssView.refreshCurrentChannel();
    	}
        return mRssView;
    }

    public RssChannelList getRssModel() {
        return mRssModel;
    }

    /**
     * The list view's current screen index is used as the index into the model's channels, so both
     * must keep the same order.
     */
    public LeRssChannel getCurrentChannel() {
        int currPosition = mRssView.getCurrentScreen();
        return (LeRssChannel) mRssModel.getChannels().get(currPosition);
    }

    public boolean isImageOn() {
        return mIsImageOn;
    }

    /**
     * Creates the article container and its adapter on first use and refreshes them later, loads
     * the adapter with this item and channel, then shows the container full screen. The callback
     * sends back presses into the web view history, attaches the web view 50 ms after showing,
     * detaches it when hidden, and runs beforeBackFull as the screen goes back.
     */
    public void goUrl(LeRssItemModel model, LeRssChannel channel) {
        List<LeRssItemModel> modelList = getChannelModels(model);
        if(mRssContentView == null){
        	mRssContentView = new RssContainerView(mRssView.getContext());
        	mRssAdapter = new RssPagerAdapter(mBridger.getFragmentManager2());
        	mRssContentView.getViewPager().setAdapter(mRssAdapter);
        } else {
        	mRssContentView.refresh();
        }
        mRssAdapter.clearItems();
        mRssAdapter.addItems(modelList);
        mRssAdapter.setChannel(channel);

        mNotBack = true;
        PageTransition.FeatureViewCallback callback = new PageTransition.DefaultFeatureViewCallback() {

            @Override
            public void onBeforeBack(View child) {
                beforeBackFull();
            }

            @Override
            public void onBackPressed() {
                LeWebView webview = getCurrWebView();
                if(webview != null){
                    webview.goBack();
                }
            }

            @Override
            public boolean canGoBack() {
            	LeWebView webview = getCurrWebView();
				return webview != null ? webview.canGoBack() : false;
            }

            @Override
            public void onShown() {
                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        LeWebView webview = getCurrWebView();
                        if (webview != null) {
                            webview.attach();
                        }
                    }
                }, 50);
            }

            @Override
            public void onHidden() {
                LeWebView webview = getCurrWebView();
                if (webview != null) {
                    webview.dettach();
                }
            }

            // Example: with the menu shown, a target of 1000 px and a visible 120 px toolbar
            // yields 880 px.
            @Override
            public int adjustHeight(boolean hasMenu, int targetHeight) {
                // leave room for the visible content toolbar
                if (hasMenu) {
                	if (mRssContentView != null) {
	                	RssToolbar tool = mRssContentView.getToolBar();
	                    if (tool != null && tool.getVisibility() == View.VISIBLE) {
	                        int h = tool.getMeasuredHeight();
	                        return targetHeight - h;
	                    }
                	}
                }
                return super.adjustHeight(hasMenu, targetHeight);
            }

            @Override
            public boolean isTransitionEnabled() {
                return true;
            }

            @Override
            public boolean isBackAllowed(boolean gestureNow) {
            	// A gesture back is always allowed; otherwise only when the pager is at an edge.
            	if(gestureNow){
            		return true;
            	}
                return mRssContentView.isPagerAtEdge();
            }
        };

        mBridger.showFullScreen2(mRssContentView, callback);
        // Index 0 for the one-item list from getChannelModels.
        mRssContentView.getViewPager().setCurrentItem(modelList.indexOf(model));

        mContentShowing = true;
    }



    /**
     * Refreshes the status bar and the current channel's list, clears the adapter 50 ms later,
     * turns card image loading off and marks the content as no longer showing.
     */
    private void beforeBackFull() {
        StatusBarUtil.refreshStatusBar();
        ViewUtils.refreshView(getInstance().getCurrentChannel().getListView());
        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {

            @Override
            public void runSafely() {
                if (mRssAdapter != null) {
                    mRssAdapter.clearItems();
                }
            }

        }, 50);
        if (RssItemCardView.imageLoadAllowed) {
            RssItemCardView.imageLoadAllowed = false;
        }
        mContentShowing = false;
    }

    /**
     * Hides the container at once, then 200 ms later clears mNotBack and backs out of full screen.
     */
    void readyForBack() {
        if (mRssContentView != null) {
            mRssContentView.setVisibility(View.GONE);
        }
        LeControlCenter bridger = LeControlCenter.getInstance();
        bridger.postToUiThread(new SafeRunnable() {
            @Override
            public void runSafely() {
                mNotBack = false;
                LeControlCenter.getInstance().backFullScreen();
            }
        }, 200);
    }
    
    /**
     * Null when no container exists yet or the adapter has no fragment for the current page; goUrl
     * creates container and adapter together, so the adapter is set whenever the container is.
     */
    public LeWebView getCurrWebView(){
    	LeWebView webview = null;
		if(mRssContentView != null){
			ViewPager pager = mRssContentView.getViewPager();
			int currItem = pager.getCurrentItem();
			RssArticleFragment fragment = mRssAdapter.getFragment(currItem);
			if(fragment != null){
				webview = fragment.getWebView();
			}
		}
		return webview;
    }

    public void refreshList() {
        mRssView.refreshCurrentChannel();
    }
    public void refreshContent() {
        if(mRssContentView != null){
        	ViewPager pager = mRssContentView.getViewPager();
        	if(pager != null){
        		int currItem = pager.getCurrentItem();
        		if(mRssAdapter != null){
        			RssArticleFragment fragment = mRssAdapter.getFragment(currItem);
        			if(fragment != null){
        				fragment.reloadContent();
        			}
        		}
        	}
        }
    }
    
    /**
     * Does nothing unless an article is open. Example: a URL made of an article address followed
     * by REQUEST_PARAM and more text is cut to the article address alone. Nothing is shared when
     * URL or title is null; a share is tracked with source rss.
     */
    public void share(){
    	LeRssItemModel model = getCurrentContentModel();
    	if(model != null){
			mUrl = getCurrWebView().getCurrUrl();
			// strip the request parameters appended to the article url
			if (mUrl != null && mUrl.indexOf(REQUEST_PARAM) >= 0) {
				int i = mUrl.indexOf(REQUEST_PARAM);
				mUrl = mUrl.substring(0, i);
			}
			
			mTitle = getCurrWebView().getCurrTitle();
			if (mUrl == null || mTitle == null) {
				return;
			}
			LeShareManager.getInstance().share(mTitle, mUrl, mRssContentView);
			
			//STATC share in rss
	    	ParamMap param = new ParamMap();
	    	param.put(1, "share_source", "rss");
	    	onToolBarStatisticsEvent("category_share", "click", null, 0, param);
		}
    }
    
    public LeRssItemModel getCurrentContentModel(){
    	LeRssItemModel model = null;
    	if(mRssContentView != null && mRssContentView.getViewPager() != null){
    		if(mRssAdapter != null){
				int currItem = mRssContentView.getViewPager().getCurrentItem();
				model = mRssAdapter.getItemModel(currItem);
    		}
    	}
    	return model;
    }
    
    /**
     * The container exists only after goUrl has run.
     */
    public RssContainerView getRssContentView() {
    	mRssContentView.resetToolBar();
        return mRssContentView;
    }

    @Override
    public void onReqeustSuccess(NetTask task) {
    }

    @Override
    public void onRequestFail(NetTask task) {

    }

    /**
     * Both steps run on the UI thread: views are built first and the first channel loads 200 ms
     * later; each checks mRssView because a release in between sets it to null.
     */
    @Override
    public void onCacheLoadSuccess() {
        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
            @Override
            public void runSafely() {
                if (mRssView != null) {
                    mRssView.buildViews();
                }
            }
        });
        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {    
            @Override
            public void runSafely() {
                if (mRssView != null) {
                    mRssView.loadFirstChannel();
                }
            }
        }, 200);
    }

    @Override
    public void onCacheLoadFail() {
    }

    private void onToolBarStatisticsEvent(String event, String id, String category, int value) {
        LeStatisticsManager.trackEvent(event, id, category, value);
    }
    
    private void onToolBarStatisticsEvent(String event, String id, String category, int value, ParamMap data) {
        LeStatisticsManager.trackEvent(event, id, category, value, data);
    }


    /**
     * One observer handles two event codes and the guard prevents registering it twice. It reads
     * sInstance at each event, so it acts on whichever manager is current and leaves the view
     * alone after release.
     */
    private static void registerEvent() {
        if (sEventObserver != null) {
            return;
        }

        LeEventCenter.EventObserver observer = new LeEventCenter.EventObserver() {

            @Override
            public void onEventRecieved(int what, Object data) {
                RssView mRssView = sInstance != null ? sInstance.mRssView : null;
                switch (what) {
				case 115:
                	// Stops channel loading only while smart no-image mode is on.
                	if(LeImageModelManager.getInstance().getIsSmartNoImage()){
	                    if (mRssView != null) {
	                        mRssView.stopChannels();
	                    }
                	}
					break;
                case 200:
                    if (mRssView != null) {
                        LeThemeManager.changeTheme(mRssView);
                        ViewUtils.refreshTheme(mRssView);
                    }
                    break;
                default:
                    break;
                }
            }
        };
        sEventObserver = observer;
        LeEventCenter.getInstance().registerObserver(observer, 115);
        LeEventCenter.getInstance().registerObserver(observer, 200);
    }

    /**
     * Ignored once the list view is released; chooser items pass false after a click.
     */
    public void showChooseChannelView(boolean bool) {
    	if (mRssView != null) {
	    	if (bool) {
	    		mRssView.showChannelPanel();
	    	} else {
	    		mRssView.hideChannelPanel();
	    	}
    	}
    }

	public void selectChannel(int index) {
		if (mRssView != null) {
			mRssView.selectChannel(index);
		}
	}

}
