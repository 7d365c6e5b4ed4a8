/*
 * Supplies another variant's set of browser customization hooks. Its home screen is a bundled HTML
 * page in a web view that talks to the browser through JavaScript prompts. addHomeView creates
 * that web view, routes onJsPrompt to LeJsCallbacker and loads HOMEPAGE. registerJsCallback binds
 * five event type codes to this object, so onWebpageEvent receives the page's search, go,
 * add-bookmark, history and bookmark-list requests. UI work for those requests is posted to the
 * main thread, while the bookmark-list request returns HTML table rows built synchronously.
 */
package com.lenovo.browser.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.lenovo.browser.AssetUrlHelper;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.DataType;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.explornic.ExploreWebViewListener;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.explornic.LeJsCallbacker;
import com.lenovo.browser.favorite.AddBookmarkView;
import com.lenovo.browser.favorite.BookmarkItemModel;
import com.lenovo.browser.favorite.HistoryView;
import com.lenovo.browser.favorite.LeBookmarkManager;
import com.lenovo.browser.favorite.LeHistoryManager;
import com.lenovo.browser.settinglite.SettingItem;
import com.lenovo.browser.settinglite.SettingValue;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.titlebar.LeSearchManager;
import com.lenovo.browser.window.SwipeContentView;
import com.lenovo.webkit.LeJsPromptResult;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.LeWebViewAndChromeClientAbstractListener;
import com.lenovo.webkit.LeWebViewController;

import java.util.ArrayList;
import java.util.List;

import unnamed.BooleanSetting;
import unnamed.ListModel;
import unnamed.PermissionHintDialog;
import unnamed.IntPair;
import unnamed.MainPageDbHelper;

public class LeCTCCProcessor extends LeBasicProcessor implements
		CustomProcessor, LeJsCallbacker.WebpageEventListener {

	/**
	 * Both the home view load and the add-bookmark refusal compare against this one URL.
	 */
	private static final String HOMEPAGE = AssetUrlHelper.getAssetUrl("custom/ctcc_home.html");

	/**
	 * These are the event codes the page sends. registerJsCallback and unregisterJsCallback must
	 * cover this same set for onWebpageEvent's switch to be reached.
	 */
	public static final int TYPE_CTCC_SEARCH = 1000;
	public static final int TYPE_CTCC_GO = 1001;
	public static final int TYPE_ADD_BOOKMARK = 1002;
	public static final int TYPE_VIEW_HISTORY = 1003;
	public static final int TYPE_GET_BOOKMARK_INFO = 1004;

	private static final int ID_ACCEPT_COOKIE = 2000;

	@Override
	public boolean loadDefaultPage() {
		return false;
	}

	@Override
	public boolean freshHomepage() {
		// Always reports the refresh as handled, even when refreshHomepage finds no web view to
		// reload.
		refreshHomepage();
		return true;
	}
 
	@Override
	public IntPair getBookmarkData() {
		IntPair pair = new IntPair();
		pair.setFirst(R.array.bookmarks_title_ctcc);
		pair.setSecond(R.array.bookmarks_url_ctcc);
		return pair;
	}

	@Override
	public List<SettingItem> getSettingItemList(SettingItem.ItemLayoutParams para) {
		List<SettingItem> list = new ArrayList<SettingItem>();
		list.add(LeCommonProcessor.createAcceptCookieItem(para));
		list.add(LeCommonProcessor.createJavascriptItem(para.getLayoutParams()));
		return list;
	}

	@Override
	public SettingItem createDefalutPageItem(SettingItem.ItemLayoutParams para) {
		return null;
	}
	
	private SettingItem createAcceptCookieItem(SettingItem.ItemLayoutParams para) {
        String title = sContext.getString(R.string.settings_accept_cookie);
        SettingValue.SwitchSettingValue value = new SettingValue.SwitchSettingValue(new BooleanSetting(
                DataType.BOOLEAN, "setting_accept_cookie", LeWebViewController.getAcceptCookieDefaultBool()));
        SettingItem.SettingItemListener listener = new SettingItem.SettingItemListener() {
            @Override
            public void onValueChanged(SettingValue value) {
                boolean checked = ((SettingValue.SwitchSettingValue) value).isChecked();
                LeExploreManager.setAcceptCookieSafely(checked);
            }

            @Override
            public void onAttach(SettingValue value) {
            	boolean checked = ((SettingValue.SwitchSettingValue) value).isChecked();
                LeExploreManager.setAcceptCookieSafely(checked);
            }

            @Override
            public void onSelfHandle() {
            	LeStatisticsManager.trackEvent("setting_accept_cookie", "click", null, 0);
            }

            @Override
            public void onConfirm() {
            }

			@Override
			public void onPendingValue(SettingValue value) {
				
			}
        };
        SettingItem.ItemType type = SettingItem.ItemType.SWITCH;
        SettingItem item = new SettingItem(ID_ACCEPT_COOKIE, title, null, null, type, value, para, listener);
        return item;
    }


	@Override
	public boolean registerJsCallback(){
        // Each code is bound to this same listener, and onWebpageEvent then dispatches on the
        // code.
        LeJsCallbacker.getInstance()
        .register(TYPE_CTCC_SEARCH, this);
        LeJsCallbacker.getInstance()
        .register(TYPE_CTCC_GO, this);
        LeJsCallbacker.getInstance()
        .register(TYPE_ADD_BOOKMARK, this);
        LeJsCallbacker.getInstance()
        .register(TYPE_VIEW_HISTORY, this);
        LeJsCallbacker.getInstance()
        .register(TYPE_GET_BOOKMARK_INFO, this);
		return true;
	}
    
	@Override
	public boolean unregisterJsCallback(){
        // Mirrors registerJsCallback; any code left registered would keep calling into this
        // object.
        LeJsCallbacker.getInstance().unregister(TYPE_CTCC_SEARCH);
        LeJsCallbacker.getInstance()
        .unregister(TYPE_CTCC_GO);
        LeJsCallbacker.getInstance()
        .unregister(TYPE_ADD_BOOKMARK);
        LeJsCallbacker.getInstance()
        .unregister(TYPE_VIEW_HISTORY);
        LeJsCallbacker.getInstance()
        .unregister(TYPE_GET_BOOKMARK_INFO);
		return true;
	}

	@Override
	public String onWebpageEvent(LeWebView view, int type, String info) {
		// The empty string is returned for every request except bookmark info, including unknown
		// codes, which match no case.
		String result = "";
		switch (type) {
			case TYPE_CTCC_SEARCH: {
				if (info != null) {
					// info is the raw query text, and a null value skips the search. The URL is
					// built on the calling thread; only the navigation is posted.
					final String url = LeSearchManager
							.getInstance()
							.buildSearchUrl(info);

					// Navigation is posted to the main looper so it runs on the UI thread,
					// whichever thread delivered the event.
					Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new SafeRunnable() {
                        @Override
                        public void runSafely() {
                        	LeControlCenter.getInstance().goUrl(url);
                        }
                    });
				}
				break;
			}
			case TYPE_CTCC_GO: {
				if (info != null) {
					// The page's text is used as the URL without change.
					final String url = info;

					Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new SafeRunnable() {
                        @Override
                        public void runSafely() {
                        	LeControlCenter.getInstance().goUrl(url);
                        }
                    });
				
				}
				break;
			}
			case TYPE_ADD_BOOKMARK: {
				showAddBookmarkDialog();
				break;
			}
			case TYPE_VIEW_HISTORY: {
				showHistory();
				break;
			}
			case TYPE_GET_BOOKMARK_INFO: {
				result = formBookmarkHtml();
				break;
			}
		}
		return result;
	}

	@Override
	public boolean shouldAddBookmark(String title, String url,
			AddBookmarkView aView) {
		// Null URLs pass. Only an exact match with the home page URL is refused, and the user gets
		// a toast.
		if (url != null && url.equals(HOMEPAGE)) {
			LeControlCenter.getInstance()
					.toast(sContext.getString(R.string.homepage_not_add));
			return false;
		}
		return true;
	}

	private void showHistory() {
		// The view is fetched on the calling thread and shown later on the main thread.
		final HistoryView historyView = LeHistoryManager.getInstance().getHistoryView();

		Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new SafeRunnable() {
            @Override
            public void runSafely() {
            	LeControlCenter.getInstance().showFullScreen(historyView,
						historyView.createActionListener());
            }
        });
	}

	private void showAddBookmarkDialog() {
		Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new SafeRunnable() {
            @Override
            public void runSafely() {
            	AddBookmarkView aView = LeBookmarkManager
						.getInstance().getBookmarkAddView();
				// A blank bookmark is prepared and passed through the customization check before
				// the panel is shown; that check's result is not used here.
				aView.setNewBookmark("", "");
				LeCustomManager.getInstance().shouldAddBookmark("", "", aView);
				LeControlCenter.getInstance().
						showFullScreen(aView, aView.createPanelListener());
            }
        });
	}

	private void refreshHomepage() {
		try {
			// Treats the home window's first child as the home web view. Any exception from this
			// chain of calls is swallowed, so the refresh simply does nothing.
			View v = LeControlCenter.getInstance()
					.getWindowManager().getHomeWindow().getContentView()
					.getChildAt(0);
			if (v != null && v instanceof LeWebView) {
				((LeWebView) v).reload();
			}
		} catch (Exception e) {
		}
	}

	// Builds the table rows listing the bookmarks for the home page
	private String formBookmarkHtml() {
		StringBuilder sb = new StringBuilder();
		// The synchronous refresh makes the list reflect current bookmarks before rows are built.
		LeBookmarkManager.getInstance().refreshDataSync();
		ListModel<BookmarkItemModel> model = LeBookmarkManager
				.getInstance().getBookmarkList();
		int count = model.size();
		String result = null;
		// With no bookmarks the result is an empty string, just as when every entry is a folder or
		// has a null URL.
		if (count == 0) {
			result = sb.toString();
		} else {
			for (int i = 0; i < count; i++) {
				BookmarkItemModel bIModel = model.get(i);
				String url = bIModel.getUrl();
				// Folders and entries with a null URL produce no row.
				if (url != null) {
					if (!bIModel.isFolder()) {
						String line = "";
						// The URL is escaped and the title HTML-encoded before either goes into
						// the markup. A null title is shown as the HTML-encoded URL.
						String html = StringUtils2.escapeUrl(url);
						String title = bIModel.getTitle();
						if (title != null) {
							title = TextUtils.htmlEncode(title);
						} else {
							title = TextUtils.htmlEncode(url);
						}
						// Worked example: a bookmark titled A&B yields a link whose text is
						// A&amp;B and whose href is the escaped URL. A second cell in each row
						// holds a spacer character.
						line = "<tr><td class='list' bordercolor='#C0C0C0' style='vertical-align: top'><img border='0' src='ico_bmk.gif'"
								+ " width='26' height='26'"
								+ " align='left'>&nbsp;"
								+ "<a style='color: black'"
								+ " href='"
								+ html
								+ "'>"
								+ title
								+ "</a></td><td height='30'>&#12288;</td></tr>";
						sb.append(line);
					}

				}
			}
			result = sb.toString();
		}
		return result;
	}

	@Override
	public boolean addHomeView(SwipeContentView contentView) {
		LeWebView webview = new LeWebView(sContext);
		webview.setTag("explore_view");
		LeWebViewAndChromeClientAbstractListener listener = new LeWebViewAndChromeClientAbstractListener() {
			@Override
			public boolean onJsPrompt(LeWebView view, String url,
					String message, String defaultValue, LeJsPromptResult result) {
				// Prompts are treated as messages from the page, and the callbacker supplies both
				// the return value and the prompt result.
				return LeJsCallbacker.getInstance().mapToWebpageEvent(
						view, message, result);
			}

			@Override
			public boolean shouldOverrideUrlLoading(LeWebView view, String url) {
				// Every link opens through the control center and returns true, so the home web
				// view itself stays on the bundled page.
				LeControlCenter.getInstance().goUrl(url);
				return true;
			}

		};
		webview.setListener(listener);
		// This call comes before loadUrl, so whatever it sets up on the web view precedes the page
		// load.
		LeCustomManager.getInstance().registerJsCallback(
				webview);
		contentView.addView(webview);
		webview.loadUrl(HOMEPAGE);
		return true;
	}

	@Override
	public boolean shouldHideAddToHome() {
		return true;
	}

	@Override
	public boolean shouldInitExplorerEarly() {
		return false;
	}

	@Override
	public boolean releaseHomeView(SwipeContentView aRecvContainer) {
		// Acts only when the container holds exactly one child that is a LeWebView. Otherwise
		// nothing is released, but true is still returned.
		if (aRecvContainer != null
				&& aRecvContainer.getChildCount() == 1) {
			View v = aRecvContainer.getChildAt(0);
			if (v != null && v instanceof LeWebView) {
				LeWebView webview = (LeWebView) v;
				LeExploreManager.releaseExplorer(webview);
			}
		}
		return true;
	}

	@Override
	public boolean showAddBookmarkMenu(int aPosX, int aPosY) {
		return false;
	}

	@Override
	public boolean showToastToDownload(Context context, String storid) {
		return false;
	}

	@Override
	public boolean adjustHomeGridItem(List<MainPageDbHelper.HomeGridItem> list) {
		return false;
	}

	@Override
	public boolean shouldHandleHomeClick() {
		return false;
	}

	@Override
	public boolean refreshInHome() {
		return false;
	}

	@Override
	public boolean goBackInHome() {
		return false;
	}

	@Override
	public boolean shouldOverrideUrlLoading(LeWebView view, String url, ExploreWebViewListener listener) {
		return false;
	}

	@Override
	public boolean isZukCustom() {
		return false;
	}

	@Override
	public PermissionHintDialog createAuthorityDialog() {
		return null;
	}
}
