/*
 * Pinned-header list of history rows that draws a centered placeholder picture with a caption when
 * its data source is empty. A long press stores the pressed row and opens a pop-up menu with
 * delete and add-bookmark choices. The choice is handled in onMenuItemClick and reported as a
 * statistics event once the pop-up is dismissed. Clicks and deletes go to the listener of the
 * HistoryView passed to setHistoryView, which must be set before any click or menu action.
 */
package com.lenovo.browser.favorite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.utils.ColorFilterUtils;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import unnamed.DensityUtils;
import unnamed.DragController;
import unnamed.ListModel;
import unnamed.MenuItem;
import unnamed.PopMenu;
import unnamed.PopupOverlay;

@SuppressLint("ViewConstructor")
public class HistoryListView extends PinnedHeaderListView implements View.OnClickListener,
		View.OnLongClickListener, DragController.DragListener, PopupOverlay.PopupListener {
	/**
	 * Action codes, used both as menu item ids and as the values the picked position is matched
	 * against.
	 */
	public static final int STATE_NONE = 0;
	public static final int STATE_DELETE = 1;
	public static final int STATE_BOOKMARK = 2;
	
	/**
	 * Placeholder top offsets in dp; onDraw picks one by orientation.
	 */
	public static final int PORTRAIT_TOP_OFFSET = 111;
	public static final int LANDSCAPE_TOP_OFFSET = 60;
	
	private int portraitTopOffset;
	private int landscapeTopOffset;
	private String emptyText;
	protected ListModel<?> dataSource;
	
	private Bitmap emptyBitmap;
	
	private Paint textPaint;
	private Paint bitmapPaint;
	
	private HistoryView historyView;
	
	private View pendingItemView;//wait for long press action
	
	public HistoryListView(Context context, ListModel<?> source) {
		super(context);
		
		setTag("history_list_view");
		dataSource = source;
		
		initViews();
		initPaints();
		// Without this, onDraw would not run and the empty placeholder would never appear.
		setWillNotDraw(false);
	}
	
	private void initViews() {
		emptyBitmap = LeBitmapUtil.getBitmap(getContext(), R.drawable.history_no_record);
		emptyText = getResources().getString(R.string.history_no_record);
		
		portraitTopOffset = DensityUtils.dipToPx(getContext(), PORTRAIT_TOP_OFFSET);
		landscapeTopOffset = DensityUtils.dipToPx(getContext(), LANDSCAPE_TOP_OFFSET);
		bitmapPaint = new Paint();
		// This color filter is applied to the placeholder bitmap only in the dark theme.
		bitmapPaint.setColorFilter(ColorFilterUtils.createColorFilter(0xffffffff));
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		
		setDivider(null);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}
	
	private void initPaints() {
		textPaint.setColor(LeTheme.getColor("HistoryListView_TextColor"));
		textPaint.setTextSize(ThemeTextSizes.getTextSize(2));
	}

	public void setHistoryView(HistoryView view) {
		historyView = view;
	}
	
	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		
		initPaints();
	}
	
	@Override
	public void onClick(View v) {
		HistoryItemView itemView = (HistoryItemView) v;
		HistoryListener listener = historyView.getHistoryListener();		
		if(listener != null){
			listener.onItemClick(itemView.getItemModel());
		}	
	}
	
	/**
	 * -1 means nothing was picked; it is reset when the menu opens and after dismissal, so a
	 * dismissal without a pick reports "null".
	 */
	private int menuAction = -1;
	protected void showItemMenu(){
		menuAction = -1;
		int ids[] = {HistoryListView.STATE_DELETE, HistoryListView.STATE_BOOKMARK};
		int texts[] = {R.string.common_delete, R.string.add_bookmark};
		PopMenu popMenu = new PopMenu(getContext());
		popMenu.setPopMenuClickListener(this);
		for (int i = 0, l = ids.length; i < l; i++) {
			int tmpId = ids[i];
			MenuItem menuItem = new MenuItem(getContext());
			menuItem.setId(tmpId);
			menuItem.setTitle(texts[i]);
			popMenu.addMenuItem(menuItem);
		}
		LeControlCenter.getInstance().showPopMenu(popMenu, null, this);
	}
	
	@Override
	public boolean onLongClick(View view) {
		pendingItemView = view;
		showItemMenu();
		return true;
	}
	
	private void openHistoryItem(){
		// Passes the pending row's entry to the listener's onItemDelete.
		if(pendingItemView != null){
			HistoryItemView itemView = (HistoryItemView) pendingItemView;
			HistoryListener listener = historyView.getHistoryListener();		
			if(listener != null){
				listener.onItemDelete(itemView.getItemModel());
			}	
		}
	}
	
	private void addToBookmark() {
		if(pendingItemView != null){
			HistoryItem item = ((HistoryItemView)pendingItemView).getItemModel();
			AddBookmarkView bookmarkAddView = LeBookmarkManager.getInstance().getBookmarkAddView();
			bookmarkAddView.setNewBookmark(item.getTitle(), item.getUrl());
			LeControlCenter.getInstance().showFullScreen(bookmarkAddView, bookmarkAddView.createPanelListener());
		}
	}

	@Override
	public void onMenuItemClick(int id, int position) {
		// The position is kept for onDismiss's statistics and then matched against the action
		// codes.
		menuAction = position;
		switch (position) {
			case STATE_DELETE:
				openHistoryItem();
				break;
			case STATE_BOOKMARK:
				addToBookmark();
				break;
		}
		// Cleared after every pick so a later menu cannot act on an old row.
		pendingItemView = null;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Only an empty source shows the placeholder; e.g. a 720 px canvas and a 200 px bitmap put
		// it at x 260, and the caption's baseline sits one text size below the bitmap's bottom.
		if (dataSource.size() == 0) {
			int startY = 0;
			if(isLandscape()) {
    			startY = landscapeTopOffset;
    		} else {
			    startY = portraitTopOffset;
    		}
			
			int offset = (canvas.getWidth() - emptyBitmap.getWidth()) / 2;
			int textOffset = startY + emptyBitmap.getHeight() + (int) textPaint.getTextSize();
			int textStartX = (canvas.getWidth() - (int) textPaint.measureText(emptyText)) / 2;
			if (LeThemeManager.getInstance().isDarkTheme()){
				canvas.drawBitmap(emptyBitmap, offset, startY, bitmapPaint);
			} else {
				canvas.drawBitmap(emptyBitmap, offset, startY, LeThemeOldApi.getIconPaint());
			}
			canvas.drawText(emptyText, textStartX, textOffset, textPaint);
		}
	}

	private boolean isLandscape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	@Override
	public boolean interceptDismiss(PopupOverlay overlay) {
		return false;
	}

	@Override
	public void onDismiss() {
		// The string "null" is the value sent when no item was picked.
		String actionPopMenuItem = "null";
		switch(menuAction){
			case STATE_DELETE:
				actionPopMenuItem = "delete";
				break;
			case STATE_BOOKMARK:
				actionPopMenuItem = "addtobookmark";
				break;
		}
		ParamMap params = new ParamMap();
		params.put(1, "popmenu_item", actionPopMenuItem);
		LeStatisticsManager.trackEvent("history_manager", "longclick", null, 0, params);
		
		menuAction = -1;
	}
}
