/*
 * Keeps a singleton, in-memory, flat list of bookmark and folder items copied from
 * BookmarkManager, plus a synthetic root folder with id 0 and the folder currently shown. Folder
 * contents are found by filtering the list on parentId. Every edit is passed to BookmarkManager,
 * and the whole list is then reloaded from it, either at once through refreshDataSync or 300 ms
 * later on the UI thread. Data must be loaded before views, since BookmarkView is built from the
 * root folder's children; the constructor follows that order. A theme observer for event 200 is
 * registered in init and removed in onRelease.
 */
package com.lenovo.browser.favorite;

import android.view.View;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.AppContext;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.custom.LeCustomManager;
import com.lenovo.browser.theme.LeThemeManager;

import unnamed.EditDialogContent;
import unnamed.ListModel;
import unnamed.OverlayDialog;
import unnamed.ViewUtils;

public class LeBookmarkManager extends LeBasicManager {
	private static LeBookmarkManager sInstance;

	private boolean mHasLoadData = false;
	private boolean mHasLoadView = false;


	private BookmarkView mBookmarkView;
	private AddBookmarkView mBookmarkAddView;
	private LeEventCenter.EventObserver mThemeObserver;
	private ListModel<BookmarkItemModel> mBookmarkListModel;
	private BookmarkItemModel mRootItemModel;
	private BookmarkItemModel mCurrentItemModel;

	public static final String EDITER_FOLDER = "edit_folder_type";
	public static final String NEW_FOLDER = "new_folder_type";

	/**
	 * These flags are static, so they are shared across instances and outlive onRelease.
	 */
	public static boolean sInManage = false;
	public static boolean sInDrag = false;//拖拽标志
	private BookmarkItemModel mDragItemModel;//拖拽的ItemModel;

	/**
	 * A new instance is created only when the field is null. A non-null instance is returned even
	 * when reuse() reports false.
	 */
	public static LeBookmarkManager getInstance() {
		if (sInstance == null || !sInstance.reuse()) {
			synchronized (LeBookmarkManager.class) {
				if (sInstance == null) {
					sInstance = new LeBookmarkManager();
				}
			}
		}
		return sInstance;
	}

	private LeBookmarkManager() {
		init();
	}

	private void init() {
		loadDatas();
		loadViews();
		registerEvent();
	}

	/**
	 * Runs only once until onRelease clears the flag. It creates the list and a root item with id
	 * 0 and a title from resources, makes the root the current folder, and then fills the list.
	 */
	public void loadDatas() {
		if (!mHasLoadData) {
			mBookmarkListModel = new ListModel<BookmarkItemModel>();
			mRootItemModel = new BookmarkItemModel();
			mRootItemModel.setId(0);
			mRootItemModel.setTitle(sContext.getString(R.string.root_folder));
			mCurrentItemModel = mRootItemModel;
			loadDataFromDatabase();
			mHasLoadData = true;
		}
	}

	/**
	 * If data has not been loaded, only a debug line is logged. getBookmarkModelsByFolderId then
	 * gives the view an empty list.
	 */
	public void loadViews() {
		if (!mHasLoadView) {
			if (!mHasLoadData) {
				Logger.debug("NOTE: you should load data before!!!!");
			}
			mBookmarkView = new BookmarkView(sContext, getBookmarkModelsByFolderId(0));
			mBookmarkView.setListener(new BookmarkActionHandler());
			mHasLoadView = true;
		}
	}

	public BookmarkView getBookmarkView() {
		if (!mHasLoadView) {
			Logger.debug("NOTE: you should load view before!!!!");
		}
		return mBookmarkView;
	}

	public boolean getHasLoadedData() {
		return mHasLoadData;
	}

	//外部接口
	public BookmarkView getBookmarkManageView() {
		return mBookmarkView;
	}


	/**
	 * Built on first use; the theme is reapplied on every call.
	 */
	public AddBookmarkView getBookmarkAddView() {
		if (mBookmarkAddView == null) {
			mBookmarkAddView = new AddBookmarkView(sContext);
		}
		mBookmarkAddView.onThemeChanged();
		return mBookmarkAddView;
	}

	@Override
	protected boolean onRelease() {
		mHasLoadData = false;
		mHasLoadView = false;

		mBookmarkView = null;
		if (mBookmarkListModel != null) {
			mBookmarkListModel.clear();
		}
		mBookmarkListModel = null;

		LeEventCenter.getInstance().unregisterObserver(mThemeObserver, 200);
		sInstance = null;
		return true;
	}

	public BookmarkItemModel getCurrentItemModel() {
		return mCurrentItemModel;
	}

	/**
	 * Does nothing at the root. Otherwise it moves to the parent id, and getItemModelById maps id
	 * 0 back to the root item.
	 */
	public void backToParent() {
		if (mCurrentItemModel.getId() != 0) {
			setCurrentItemModel(mCurrentItemModel.getParentId());
		}
	}

	public void setCurrentItemModel(long id) {
		setCurrentItemModel(getItemModelById(id));
	}

	/**
	 * The view must already be loaded, since the item is passed to it directly.
	 */
	public void setCurrentItemModel(BookmarkItemModel curItemModel) {
		mCurrentItemModel = curItemModel;
		mBookmarkView.setCurrentItemModel(mCurrentItemModel);
	}

	/**
	 * True only when a folder other than the root is current.
	 */
	boolean isCurrentShowingItem() {
		BookmarkItemModel model = getCurrentItemModel();
		if ((model != null) && (model.getId() != 0)) {
			return true;
		}
		return false;
	}

	/**
	 * Uses a linear search of the flat list and returns null for an unknown id. Id 0 returns the
	 * synthetic root, whose id is set back to 0 each time.
	 */
	public BookmarkItemModel getItemModelById(long id) {
		if (id != 0) {
			for (int i = 0; i < mBookmarkListModel.size(); i++) {
				if (mBookmarkListModel.get(i).getId() == id) {
					return mBookmarkListModel.get(i);
				}

			}
			return null;
		} else {
			//如果是根目录
			mRootItemModel.setId(0);
			return mRootItemModel;
		}

	}

	/**
	 * dst is cleared and then given the same item objects, not copies.
	 */
	public void copyBookmarkListModelToDst(ListModel<BookmarkItemModel> dst) {
		dst.clear();
		for (int i = 0; i < mBookmarkListModel.size(); i++) {
			dst.add(mBookmarkListModel.get(i));
		}
	}


	/**
	 * Reorders in the store only; no refresh follows, whereas moveItemToEnd does refresh.
	 */
	public void moveItem(long itemId, long id, long preId) {
		BookmarkManager.getInstance().reorderItemNow(itemId, id, preId);
	}
	
	public void moveItemToEnd(BookmarkItemModel mBookmarkItemModel) {
		BookmarkManager.getInstance().moveItemToNow(mBookmarkItemModel.getId(), mBookmarkItemModel.getParentId());
		refreshDataAsync();
	}

	public void addBookmark(String curPageTitle, String curPageUrl) {
		AddBookmarkView addBookmarkView = getBookmarkAddView();
		addBookmarkView.setNewBookmark(curPageTitle, curPageUrl);

		LeCustomManager.getInstance().shouldAddBookmark(curPageTitle, curPageUrl, addBookmarkView);

		LeControlCenter.getInstance().showFullScreen(addBookmarkView, addBookmarkView.createPanelListener());
	}

	/**
	 * Returns the base name if the current folder has no folder of that name. Otherwise it tries
	 * base+"1", base+"2", and so on, returning the first free name; if base and base1 exist, it
	 * gives base2.
	 */
	private String getDefaultFoldName() {
		String baseName = sContext.getResources().getString(R.string.add_folder_cue);
		int count = 1;
		boolean isCurFolderName = BookmarkManager.getInstance().containsFolder(mCurrentItemModel.getId(), baseName);
		String name = baseName;
		while (isCurFolderName) {
			name = baseName + count;
			isCurFolderName = BookmarkManager.getInstance().containsFolder(mCurrentItemModel.getId(), name);
			++count;
		}
		return name;
	}

	public void addFolder() {
		final OverlayDialog dialog = new OverlayDialog(sContext);
		final EditDialogContent content = new EditDialogContent(sContext);
		content.setHasSecondEditText(false);
		content.setTitle(R.string.add_folder);
		content.getEditText1().setText(getDefaultFoldName());
		// An empty name or a duplicate in the current folder shows a toast and keeps the dialog
		// open. Only a valid name inserts the folder and dismisses the dialog.
		content.getOkButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = content.getEditText1().getText().toString();
				if (StringUtils2.isEmpty(text)) {
					StringUtils2.showToast(AppContext.sContext, R.string.folder_name_is_empty_tip);
				} else if (containFolderWidthTitle(mCurrentItemModel.getId(), text)) {
					StringUtils2.showToast(AppContext.sContext, R.string.folder_same_name_tip);
				} else {
					addFolder(mCurrentItemModel.getId(), text);
					dialog.dismiss();
				}
			}

		});

		content.getCancelButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(content);
		dialog.show();
	}


	public void editFolder(final BookmarkItemModel model) {
		final OverlayDialog dialog = new OverlayDialog(sContext);
		final EditDialogContent content = new EditDialogContent(sContext);
		content.setHasSecondEditText(false);
		content.setTitle(R.string.edit_folder);
		content.getEditText1().setText(model.getTitle());
		content.getOkButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = content.getEditText1().getText().toString();
				if (StringUtils2.isEmpty(text)) {
					StringUtils2.showToast(AppContext.sContext, R.string.folder_name_is_empty_tip);
				} else {
					// Keeping the same title passes even though a folder with that title exists in
					// the parent, because that folder is the one being edited.
					if (!text.equals(model.getTitle()) && containFolderWidthTitle(model.getParentId(), text)) {
						StringUtils2.showToast(AppContext.sContext, R.string.folder_same_name_tip);
					} else {
						editFolder(model.getId(), text);
						dialog.dismiss();
					}
				}
			}
		});

		content.getCancelButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(content);
		dialog.show();
	}

	//数据库操作
	public static boolean containBookmarkWithUrl(long id, String url, long position) {
		return BookmarkManager.getInstance().hasOtherBookmark(id, url, position);
	}
	
	public static boolean containBookmarkWithUrl(long id, String url) {
		return BookmarkManager.getInstance().containsUrl(id, url);
	}
	
	public static boolean containFolderWidthTitle(long id, String title) {
		return BookmarkManager.getInstance().containsFolder(id, title);
	}

	/**
	 * Deletions reload at once, so the list and view show the change immediately; add, rename and
	 * update reload asynchronously.
	 */
	public void deleteBookmark(long id) {
		BookmarkManager.getInstance().deleteTreeNow(id);
		refreshDataSync();
	}

	public void deleteFolder(int id) {
		BookmarkManager.getInstance().clearChildrenNow(id);
		refreshDataSync();
	}

	public void clearAllChecked() {
		if (mBookmarkListModel != null) {
			for (int i = 0; i < mBookmarkListModel.size(); i++) {
				mBookmarkListModel.get(i).setSelected(false);
			}
		}
	}

	public void addFolder(long id, String title) {
		BookmarkManager.getInstance().insertItem(id, title);
		refreshDataAsync();
	}

	public void editFolder(long id, String title) {
		BookmarkManager.getInstance().renameItemNow(id, title);
		refreshDataAsync();
	}

	public void updateBookmark(long id, long position, String title, String url) {
		BookmarkManager.getInstance().moveItemNow(id, position, title, url);
		refreshDataAsync();
	}

	public void moveBookmark(long id, long folderId, String title, String url) {
		BookmarkManager.getInstance().moveItemNow(id, folderId, title, url);
		refreshDataSync();
	}


	/**
	 * Builds a new list on each call from items whose parentId equals id, skipping null entries.
	 * It is empty when no data has been loaded.
	 */
	public ListModel<BookmarkItemModel> getBookmarkModelsByFolderId(long id) {
		ListModel<BookmarkItemModel> result = new ListModel<BookmarkItemModel>();
		if (mBookmarkListModel != null) {
			for (int i = 0; i < mBookmarkListModel.size(); i++) {
				if ((mBookmarkListModel.get(i) != null)
						&& (mBookmarkListModel.get(i).getParentId() == id)) {
					result.add(mBookmarkListModel.get(i));
				}
			}
		}
		return result;
	}

	/**
	 * Reloads the whole store into the same ListModel and notifies its listeners. It then gives
	 * the current folder back to the view and reloads the view's bookmarks.
	 */
	public void refreshDataSync() {
		loadDataFromDatabase();


		if (mBookmarkListModel != null) {
			mBookmarkListModel.notifyChanged();
			mBookmarkView.setCurrentItemModel(mCurrentItemModel);
			if (mBookmarkView != null) {
				mBookmarkView.loadBookmarks();
			}
		}
	}


	/**
	 * Schedules the reload only when the view exists, 300 ms later on the UI thread, so the list
	 * is not yet updated when this returns.
	 */
	public void refreshDataAsync() {
		if (mBookmarkView != null) {
			LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
				@Override
				public void runSafely() {
					refreshDataSync();
				}
			}, 300);
		}
	}

	private void loadDataFromDatabase() {
		convertSqlModelToListModel(BookmarkManager.getInstance().getBookmarks(),
				mBookmarkListModel);
	}

	/**
	 * Clears the target list and appends one item per record, in array order. A record with
	 * position 0 becomes a folder; any other becomes a bookmark.
	 */
	public static void convertSqlModelToListModel(BookmarkData[] bookmarkSqlModels,
			ListModel<BookmarkItemModel> bookmarkListModel) {
		if (bookmarkListModel == null) {
			bookmarkListModel = new ListModel<BookmarkItemModel>();
		} else {
			bookmarkListModel.clear();
		}
		for (int i = 0; i < bookmarkSqlModels.length; i++) {
			BookmarkItemModel model = new BookmarkItemModel();
			model.setId(bookmarkSqlModels[i].getId());
			model.setTitle(bookmarkSqlModels[i].getTitle());
			model.setUrl(bookmarkSqlModels[i].getUrl());
			model.setCreateTime(bookmarkSqlModels[i].getCreateTime());
			if (bookmarkSqlModels[i].getPosition() == 0) {
				model.setFolder(true);
			} else {
				model.setFolder(false);
			}
			bookmarkListModel.add(model);
		}
	}

	public ListModel<BookmarkItemModel> getBookmarkList() {
		return mBookmarkListModel;
	}

	private void registerEvent() {
		// On event 200, the theme is reapplied and the view refreshed for whichever of the two
		// views exist.
		mThemeObserver = new LeEventCenter.EventObserver() {
			@Override
			public void onEventRecieved(int type, Object message) {
				switch (type) {
					// theme change event
					case 200:
						if (mBookmarkAddView != null) {
							LeThemeManager.changeTheme(mBookmarkAddView);
							ViewUtils.refreshView(mBookmarkAddView);
						}
						if (mBookmarkView != null) {
							LeThemeManager.changeTheme(mBookmarkView);
							ViewUtils.refreshView(mBookmarkView);
						}
						break;
				}
			}
		};
		LeEventCenter.getInstance().registerObserver(mThemeObserver, 200);
	}


	/**
	 * Clears every selection mark before switching the view to manage mode. A call made while
	 * already in manage mode does nothing. The list must already be loaded.
	 */
	public void enterManageView() {
		if (!sInManage) {
			sInManage = true;
			int size = mBookmarkListModel.size();
			for(int index = 0; index < size; index++) {
				mBookmarkListModel.get(index).setSelected(false);
			}
			getBookmarkView().setManageMode(sInManage);
		}
	}
	
	public void exitManageView() {
		if (sInManage) {
			sInManage = false;
			getBookmarkView().setManageMode(sInManage);
		}
	}
	
	/**
	 * Only stores the item being dragged; nothing here reads it except the getter.
	 */
	public void setDragItemModel(BookmarkItemModel model) {
		mDragItemModel = model;
	}

	public BookmarkItemModel getDragItemModel() {
		return mDragItemModel;
	}

}
