/*
 * Shows suggestion rows in a recycling list and turns a tap on a row into the matching action.
 * createItemView builds or reuses SuggestItemView rows and rebinds each to its model, and
 * populateInitialItems installs a SuggestPanel header and registers it with the title-bar
 * controller. A tap records search rows, lets a matched command end handling, passes the URL to
 * the suggest callback, flags the explore window for URL-type rows, and hands search rows to the
 * search listener. Scrolling hides the soft keyboard.
 */
package com.lenovo.browser.titlebar;

import android.content.Context;
import android.view.View;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.utils.AppUtils;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import unnamed.ListModel;
import unnamed.RecyclingListView;
import unnamed.SiteItem;

public class SuggestListView extends RecyclingListView implements View.OnClickListener {
	/**
	 * Type tag of search-query rows, matched against SuggestItemModel.getType.
	 */
	private static final String SEARCH_TYPE = "Search";
	private SearchCallback suggestListener;
	private SearchListener searchListener;
	private SuggestPanel headerView;

	public SuggestListView(Context context, ListModel<SuggestItemModel> model) {
		super(context, model);
		setTag("suggest_listview");

		onThemeChanged();
	}

	public void setSuggestListener(SearchCallback callback) {
		this.suggestListener = callback;
	}

	public SearchCallback getSuggestListener() {
		return suggestListener;
	}

	public void setSearchListener(SearchListener localSearchListener) {
		this.searchListener = localSearchListener;
	}

	@Override
	public void onThemeChanged() {

	}

	@Override
	protected View createItemView(int position, View recycledView) {
		SuggestItemModel itemModel = (SuggestItemModel) model.get(position);

		SuggestItemView itemView = null;
		// New rows get this list as their click listener, while reused rows already have it. Every
		// row, new or reused, is rebound through setItemModel. With no recycled view and a null
		// model, the method returns null.
		if (recycledView == null) {
			if (itemModel != null) {
				itemView = new SuggestItemView(getContext(), itemModel);
			}

			if (itemView != null) {
				itemView.setOnClickListener(this);
			}
		} else {
			itemView = (SuggestItemView) recycledView;
		}

		if (itemView != null) {
			itemView.setItemModel(itemModel);
		}

		return itemView;
	}

	public void populateInitialItems() {
		headerView = new SuggestPanel(getContext(), this);
		TitleBarController.getInstance().setTitleBarView(headerView);
		// Passing 0 for both specs measures the header as UNSPECIFIED, so it takes its own size
		// before becoming the list header.
		headerView.measure(0, 0);
		setHeader(headerView);
	}

	@Override
	public void onClick(View v) {
		LeControlCenter.getInstance().backFullScreenAndHideInput();
		SuggestItemView itemView = (SuggestItemView) v;
		SuggestItemModel itemModel = itemView.getItemModel();

		if(suggestListener != null){
			if((v instanceof SuggestItemView)
					&& itemModel.getType().equals(SEARCH_TYPE)){
				LeSearchRecordManager.getInstance().addRecord(itemModel.getText());
            	ParamMap map = new ParamMap();
				map.put(1, "type", "extend");
				LeStatisticsManager.trackEvent("search_address",
						"search", itemModel.getText(), 0, map);
				// When the handler accepts the text as a command, handling stops here. The record
				// and statistics event above are kept, but no URL is passed on and searchListener
				// is not called.
				if (LeCmdHandler.handlerCmd(itemModel.getText())) {
					return;
				}
			}

			suggestListener.onItemSelected(itemModel.getUrl());

			if (itemModel.getType().equals("InputUrl")
					|| itemModel.getType().equals("History")
					|| itemModel.getType().equals("Bookmark")
					|| itemModel.getType().equals("Navi")
					|| itemModel.getType().equals("SuggestUrl")) {

				String urlString = itemModel.getUrl();
				if (!(urlString.startsWith("http://") || urlString.startsWith("https://"))) {
					urlString = "http://" + (urlString.endsWith("/") ? urlString : urlString + "/");
				}
				SiteItem site = new SiteItem();
				site.setUrl(urlString);
				site.setFrom(SiteItem.SourceType.FROM_USER_INPUT.getValue());

				// InputUrl rows mark the current explore window as typed-URL navigation and save
				// the URL with its text. The other URL types clear that mark.
				if (itemModel.getType().equals("InputUrl")) {
					notifyExploreInputUrl(true);
					InputUrlRecord.saveInput(itemModel.getUrl(), itemModel.getText());
				} else {
					notifyExploreInputUrl(false);
				}
			}
		}

		// Search rows also go to searchListener when one is set, whether or not suggestListener is
		// set.
		if (searchListener != null && itemModel.getType().equals(SEARCH_TYPE)) {
			if((v instanceof SuggestItemView)){
				LeSearchRecordManager.getInstance().addRecord(itemModel.getText());
			}

			searchListener.onSearch(itemModel.getText());
		}
	}

	private void notifyExploreInputUrl(boolean isInputUrl) {
		LeExploreManager manager = LeControlCenter.getInstance()
				.getCurrentExploreWrapper();
		// There may be no explore window, and then nothing is flagged.
		if (manager != null) {
			manager.belongToInputUrl(isInputUrl);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Any scroll hides the soft keyboard so it does not cover the list.
		super.onScrollChanged(l, t, oldl, oldt);
		AppUtils.hideSoftInput(this);
	}
}
