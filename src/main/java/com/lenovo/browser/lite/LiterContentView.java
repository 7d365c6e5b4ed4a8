/*
 * A full-screen view that holds one web view under a top bar and passes load, reload, back and
 * share requests from keys or the bar to that web view. The web view is always inserted at child
 * index 0, so the top bar and any menus added later draw above it. replaceExploreView swaps in a
 * fresh web view and releases the old one through LeExploreManager. releaseExploreView drops it
 * without a replacement, and loadUrl and reloadPage expect exploreView to be set.
 */
package com.lenovo.browser.lite;

import android.content.Context;
import android.view.KeyEvent;

import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.explornic.RabbitHoleWebView;
import com.lenovo.browser.theme.StatusBarUtil;

import unnamed.BaseView;

public class LiterContentView extends BaseView implements LiterTopBar.LiterActionListener {

	LiterTopBar topBar;
	RabbitHoleWebView exploreView;

	public LiterContentView(Context context) {
		super(context, StatusBarUtil.isKitKatOrLater());

		createExploreView(context);

		topBar = new LiterTopBar(context);
		topBar.setListener(this);

		addView(topBar);
	}

	/**
	 * Builds a new web view into the exploreView field and returns the one it replaced (null on
	 * the first call), so the caller can release it.
	 */
	private RabbitHoleWebView createExploreView(Context context) {
		RabbitHoleWebView preView = exploreView;

		// The web view is created with LeLiterRealActivity.sCurrent, not with the context
		// argument.
		exploreView = new RabbitHoleWebView(LeLiterRealActivity.sCurrent, true) {
			@Override
			protected void onAttachedToWindow() {
				// By the time this runs, the field already points at this new instance, so attach
				// and a zero top-control height apply to the view being attached.
				if (exploreView != null) {
					exploreView.attach();
					exploreView.setTopControlHeight(0);
				}

				super.onAttachedToWindow();
			}

			@Override
			protected void onDetachedFromWindow() {
				if (exploreView != null) {
				}

				super.onDetachedFromWindow();
			}

			@Override
			protected RabbitHoleWebViewClient createClient(RabbitHoleWebView view) {
				return new LiterWebClient(view, jsBridge);
			}
		};
		exploreView.setTag("explore_view");

		addView(exploreView, 0);

		return preView;
	}

	void releaseExploreView() {
		LeExploreManager.releaseExplorer(exploreView);
		exploreView = null;
	}

	void replaceExploreView() {
		if (exploreView != null) {
			// The old view is taken out of the layout first; createExploreView then returns it so
			// it can be released once its replacement is in place.
			removeView(exploreView);

			LeExploreManager.releaseExplorer(createExploreView(getContext()));
		}
	}

	void loadUrl(String url, boolean clearPage) {
		exploreView.loadWithCheck(url, clearPage);
	}

	void reloadPage() {
		exploreView.reload();
	}

	/**
	 * Back is consumed only when the menu closes or the page navigates back; Menu reloads the page
	 * but still reports the key as not consumed.
	 */
	boolean onKeyPressed(int keyCode, KeyEvent event) {
		boolean consumed = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			consumed = handleBack();
			break;

		case KeyEvent.KEYCODE_MENU:
			reloadPage();
			break;
		}

		return consumed;
	}

	private boolean handleBack() {
		// Closing an open menu takes priority over page history, so one Back press does only one
		// of the two.
		if (topBar != null && topBar.isMenuOpen()) {
			topBar.closeMenu();

			return true;
		}

		if (exploreView == null)
			return false;

		return exploreView.goBack();
	}

	@Override
	public void onReloadRequested() {
		reloadPage();
	}

	@Override
	public void onShareRequested() {
		if (exploreView != null) {
			LeLiterShareManager.getInstance().share(
					exploreView.getCurrTitle(), exploreView.getCurrUrl(), this);
		}
	}
}
