/*
 * Supplies one variant's set of browser customization hooks. The home screen is a web view showing
 * a configurable start page. It also provides a fixed pair of bookmark resources, a two-entry pop
 * menu for a new bookmark or folder, and home-button, refresh and back handling routed into that
 * web view. The start page is the value stored through LeCommonProcessor, or START_URL when
 * nothing is stored. addHomeView must run first: until it stores mExploreView, the home-click,
 * refresh and back hooks all return false.
 */
package com.lenovo.browser.custom;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.AppContext;
import com.lenovo.browser.core.DataType;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.explornic.ExploreWebViewListener;
import com.lenovo.browser.favorite.AddBookmarkView;
import com.lenovo.browser.favorite.LeBookmarkManager;
import com.lenovo.browser.settinglite.SettingItem;
import com.lenovo.browser.window.SwipeContentView;
import com.lenovo.webkit.LeWebView;

import java.util.ArrayList;
import java.util.List;

import unnamed.BooleanSetting;
import unnamed.DragController;
import unnamed.MenuItemBase;
import unnamed.PermissionHintDialog;
import unnamed.IntPair;
import unnamed.MainPageDbHelper;
import unnamed.OverlayDialog;
import unnamed.EditDialogContent;
import unnamed.PopMenu;

public class LeCMCCProcessor extends LeBasicProcessor implements CustomProcessor {
	/**
	 * These ids serve both as the pop menu item ids and as the currentPosition values the menu
	 * listener compares against.
	 */
	public static final int ID_NEW_FOLDER = 1001;
	public static final int ID_NEW_BOOKMARK = 1002;	
	
	private static final int ID_DEFAULT_PAGE = 1000;
	private static final String START_URL = "http://go.10086.cn/rd/go/dh/";
	private static final String CMCC_URL = "http://wap.10086.cn/index.html";
	private LeWebView mExploreView;
	private static BooleanSetting sMainpagePair = new BooleanSetting(
			DataType.STRING, "main_page", null);

	@Override
	public boolean loadDefaultPage() {
		return false;
	}

	@Override
	public boolean freshHomepage() {
		return false;
	}
 
	@Override
	public IntPair getBookmarkData() {
		// Returns resource ids, not data: the first is the string array of bookmark titles and the
		// second the matching array of URLs.
		IntPair pair = new IntPair();
		pair.setFirst(R.array.bookmarks_title_cmcc);
		pair.setSecond(R.array.bookmarks_url_cmcc);
		return pair;
	}

	@Override
	public boolean shouldAddBookmark(String title, String url,
			AddBookmarkView aView) {
		return LeCommonProcessor.shouldAddBookmark(title, url, aView);
	}

	@Override
	public List<SettingItem> getSettingItemList(SettingItem.ItemLayoutParams para) {
		// Only two items are offered. The cookie item takes the full params, while the JavaScript
		// item takes just their layout params.
		List<SettingItem> list = new ArrayList<SettingItem>();
		list.add(LeCommonProcessor.createAcceptCookieItem(para));
		list.add(LeCommonProcessor.createJavascriptItem(para.getLayoutParams()));
		return list;
	}
	
	@Override
	public SettingItem createDefalutPageItem(SettingItem.ItemLayoutParams para) {
		return LeCommonProcessor.createDefalutPageItem(para);
	}

	private void showUrlInputDiloag() {
		final OverlayDialog dialog = new OverlayDialog(sContext);
		final EditDialogContent content = new EditDialogContent(sContext);
		content.setHasSecondEditText(false);
		content.setTitle(R.string.settings_default_page_custom);
		content.getOkButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String urlStr = content.getEditText1().getText().toString();
				if (StringUtils2.isEmpty(urlStr)
						|| !StringUtils2.isUrl(urlStr)) {
					StringUtils2.showToast(AppContext.sContext, R.string.settings_default_page_url_error);

					return;
				} else {
					LeCMCCProcessor.this.saveStartPage(urlStr);
					dialog.dismiss();
				}
			}
		});

		content.getCancelButton().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		dialog.setContentView(content);
		dialog.show();
	}

	public void saveStartPage(String startPage) {
		LeCommonProcessor.saveStartPage(startPage);
	}

	public String loadStartPage() {
		// A null stored value means no custom start page was saved, so the fixed default is used
		// instead.
		String start = LeCommonProcessor.loadStartPage();
		if (start == null)
			start = START_URL;
		return start;
	}

	@Override
	public boolean registerJsCallback(){
	    return false;
	}
    
	@Override
	public boolean unregisterJsCallback(){
		return false;
	}

	@Override
	public boolean addHomeView(SwipeContentView view) {
		// The returned web view is kept so later home-click, refresh and back calls can drive it.
		// A null result makes this hook report failure and leaves those calls returning false.
		mExploreView = LeCommonProcessor.addHomeView(view, getStartPage(), new String[]{START_URL});
		if (mExploreView == null) {
			return false;
		}
		return true;
	}

	protected String getStartPage() {
		String start = LeCommonProcessor.loadStartPage();
		if (start == null)
			start = START_URL;
		return start;
	}

	@Override
	public boolean shouldHideAddToHome() {
		return true;
	}

	@Override
	public boolean releaseHomeView(SwipeContentView aRecvContainer){
		return false;
	}

	@Override
	public boolean showAddBookmarkMenu(int x, int y) {
		PopMenu menu = new PopMenu(sContext);
		// The listener checks currentPosition against the two ids set on the items below, and any
		// other value does nothing. A new bookmark starts with an empty title and URL.
		menu.setPopMenuClickListener(new DragController.DragListener() {
			@Override
			public void onItemClick(int originalPosition, int currentPosition) {
				if (currentPosition == LeCMCCProcessor.ID_NEW_BOOKMARK) {
					LeBookmarkManager.getInstance().addBookmark("", "");
				}
				if (currentPosition == LeCMCCProcessor.ID_NEW_FOLDER) {
					LeBookmarkManager.getInstance().addFolder();
				}
			}
		}
		);
		MenuItemBase item = new MenuItemBase(sContext);
		item.setId(ID_NEW_BOOKMARK);
		item.setTitle(R.string.new_bookmark);
		menu.addItem(item);
		item = new MenuItemBase(sContext);
		item.setId(ID_NEW_FOLDER);
		item.setTitle(R.string.add_folder);
		menu.addItem(item);

		// The menu opens to the left of the given point
        int right = x-menu.getContentWidth();
		// Worked example: with x = 500 and a content width of 200, the menu is placed at (300, y).
		Point p = new Point(right, y);
		LeControlCenter.getInstance().showPopMenu(menu, p);

		return true;
	}

	@Override
	public boolean showToastToDownload(Context context, String storid) {
		StringUtils2.showDownloadToast(context, storid);
		return true;
	}

	@Override
	public boolean adjustHomeGridItem(List<MainPageDbHelper.HomeGridItem> list) {
		// Clearing the list leaves the home grid empty. A null list is ignored, and true is
		// returned either way.
		if(list!=null){
			list.clear();
		}
		return true;
	}
	
	@Override
	public boolean shouldHandleHomeClick(){
		if (mExploreView != null) {
			// The start page is loaded only when the view is showing some other URL, and the click
			// is then consumed. If it is already on the start page, false lets default home
			// handling run. getStartPage rereads the stored value on each call.
			if (!getStartPage().equals(mExploreView.getCurrUrl())) {
				mExploreView.loadUrl(getStartPage());
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean refreshInHome(){
		if (mExploreView != null) {
			mExploreView.reload();
			return true;
		}
		return false;
	}
	
	@Override
	public boolean goBackInHome(){
		if(mExploreView!=null){
			// Passes through the web view's own result.
			return mExploreView.goBack();
		}
		return false;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(LeWebView view, String url, ExploreWebViewListener listener) {
		WebView webview = (WebView) view.getRealWebview();
		// Without an underlying platform WebView, the viewport setting is left as it was.
		if (webview != null) {
			WebSettings settings = webview.getSettings();
			// The CMCC portal page is shown without a wide viewport
			if (CMCC_URL.equals(url)) {
				settings.setUseWideViewPort(false);
			} else {
				// The setting persists on the web view, so it must be switched back on for every
				// other URL.
				settings.setUseWideViewPort(true);
			}
		}
		// Always false, so loading proceeds normally; this hook only adjusts the viewport.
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
