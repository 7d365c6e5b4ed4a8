/*
 * Shows the bookmarks of one folder in full screen and switches between a browse mode with a title
 * bar and a manage mode with a selection header and a move/delete button bar. The folder's models
 * come from LeBookmarkManager by folder id and are handed to BookmarkManagePanel. Selection lives
 * on each BookmarkItemModel, and every button state, count and tip is recomputed by scanning that
 * list. Moving snapshots the selection, opens FolderChooserView and finishes in onFolderPicked,
 * while deleting asks for confirmation in a SlideDialog first. When the list is empty, onDraw
 * paints a placeholder icon and text below the header.
 */
package com.lenovo.browser.favorite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.CompoundButton;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.ColorFilterUtils;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.custom.LeCustomManager;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.browser.usercenter.LeUserCenterManager;
import com.lenovo.browser.userid.LeUserIdManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import java.util.ArrayList;

import unnamed.BaseFrameView;
import unnamed.ButtonBar;
import unnamed.EditTitleBar;
import unnamed.IconButton;
import unnamed.ListModel;
import unnamed.PageTransition;
import unnamed.TextButton;
import unnamed.TitleBarView2;
import unnamed.ToolbarItem;
import unnamed.ViewUtils;
import unnamed.SlideDialog;
import unnamed.TitledDialog;

@SuppressLint("ViewConstructor")
public class BookmarkView extends BaseFrameView
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        FolderChooserView.FolderPickListener {
    public static final int ACTION_MOVE = 0;
    public static final int ACTION_DELETE = 1;
    /**
     * Gap in dp between the bottom of the manage header and the empty-state icon; onDraw picks the
     * portrait or landscape value from the current orientation.
     */
    public static final int PORTRAIT_EMPTY_OFFSET_DP = 111;
    public static final int LANDSCAPE_EMPTY_OFFSET_DP = 60;
    
    private BookmarkTitleBar titleBar;
    private EditTitleBar manageToolbar;
    private ButtonBar toolbar;
    private BookmarkManagePanel listView;
    private IconButton addFolderButton;
    private IconButton syncButton;
    /**
     * Folder with id 0 that serves as the starting folder until setCurrentItemModel picks another.
     */
    private BookmarkItemModel rootModel;
    
    /**
     * Snapshot of the selected rows taken by moveSelected and read later by onFolderPicked, once
     * the user has chosen a destination; it is cleared and refilled on each move.
     */
    private ArrayList<BookmarkItemModel> checkedItems;
    private Bitmap emptyBitmap;
    private String emptyText;
    private int portraitEmptyOffset;
    private int landscapeEmptyOffset;

    private Paint emptyIconPaint;
    private Paint emptyTextPaint;

    private BookmarkListener listener;
    /**
     * Models of the shown folder; every selection query, the selected count and the empty-state
     * check scan this list.
     */
    private ListModel<BookmarkItemModel> bookmarkModels;
    /**
     * Folder currently shown; its id picks the models to load and its parent id decides the title.
     */
    private BookmarkItemModel currentItemModel;

    /**
     * initResources must run before applyTheme, which sets the color and text size on the text
     * paint created there.
     */
    public BookmarkView(Context context, ListModel<BookmarkItemModel> models) {
        super(context);
        this.bookmarkModels = models;
        checkedItems = new ArrayList<>();
        rootModel = new BookmarkItemModel();
        rootModel.setId(0);
        currentItemModel = rootModel;
        initResources();
        initViews();
        applyTheme();
    }

    private void initResources() {
        emptyBitmap = LeBitmapUtil.getBitmap(getContext(), R.drawable.bookmark_no_record);
        emptyText = getResources().getString(R.string.bookmark_no_record);
        portraitEmptyOffset = ViewUtils.dpToPx(getContext(), PORTRAIT_EMPTY_OFFSET_DP);
        landscapeEmptyOffset = ViewUtils.dpToPx(getContext(), LANDSCAPE_EMPTY_OFFSET_DP);
        emptyIconPaint = new Paint();
        // Tints the empty-state icon white; onDraw uses this paint only under the dark theme.
        emptyIconPaint.setColorFilter(ColorFilterUtils.createColorFilter(Color.WHITE));
        emptyTextPaint = new Paint();
        emptyTextPaint.setAntiAlias(true);
    }

    private void initViews() {
        listView = new BookmarkManagePanel(getContext(), bookmarkModels);
        addView(listView);
        // Select-all writes the flag into every model and pushes the list back to the panel so the
        // rows redraw, then refreshes the button states and the header count.
        EditTitleBar.SelectAllListener listener = new EditTitleBar.SelectAllListener() {
            @Override
            public void onSelectAllChanged(boolean selectAll) {
                for (int i = 0, count = bookmarkModels.size(); i < count; i++) {
                    bookmarkModels.get(i).setSelected(selectAll);
                }
                listView.setModel(bookmarkModels);
                updateButtonStates();
                updateSelectedCount();
                trackClick(selectAll? "selectAll" : "deSelectAll");
            }
        };
        manageToolbar = new EditTitleBar(getContext(),
            getResources().getString(R.string.bookmark_manage), listener);
        manageToolbar.setVisibility(GONE);
        // Cancel leaves manage mode only through the listener; with no listener set, the tap does
        // nothing and is not tracked.
        manageToolbar.setCancelAction(new SafeRunnable() {
            @Override
            public void runSafely() {
                if (BookmarkView.this.listener == null) return;
                BookmarkView.this.listener.onClear();
                trackClick("cancelManager");
            }
        });
        addView(manageToolbar);

        titleBar = new BookmarkTitleBar(getContext(),
                getResources().getString(R.string.bookmark));
        titleBar.setBackAction(new SafeRunnable() {
            @Override
            public void runSafely() {
                LeControlCenter.getInstance().backFullScreen();
            }
        });
        addView(titleBar);
        initToolbar();
    }

    private void initToolbar() {
        ButtonBar.ButtonClickListener listener = new ButtonBar.ButtonClickListener() {
            @Override
            public void onButtonClick(int id) {
                // An id that matches neither action is still tracked, with an empty action string.
                String action = "";
                switch (id) {
                    case ACTION_MOVE:
                        moveSelected();
                        action = "move";
                        break;
                    case ACTION_DELETE:
                        deleteSelected();
                        action = "delete";
                        break;
                }
                trackClick(action);
            }
        };
        // Built with two buttons labelled move and delete; it stays hidden until
        // setManageMode(true).
        toolbar = new ButtonBar(getContext(), 2, R.string.bookmark_move_to, R.string.common_delete
            , listener);
        toolbar.setVisibility(GONE);
        addView(toolbar);
    }

    private void applyTheme() {
        LeTheme.setFeatureWallpaper(this);
        emptyTextPaint.setColor(
                LeTheme.getColor("BookmarkView_NoRecord_TextColor"));
        emptyTextPaint.setTextSize(ThemeTextSizes.getTipTextSize());
    }

    public TextButton getDeleteToolbarTextButton(){
         // The cast assumes the ButtonBar child with this id is a TextButton.
         return (TextButton)toolbar.findViewById(ACTION_DELETE);
    }
    
    public TextButton getMoveToolbarButton(){
         return (TextButton)toolbar.findViewById(ACTION_MOVE);
   }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyTheme();
    }

    /**
     * Replaces bookmarkModels with the manager's list for the current folder's id and gives it to
     * the panel. A folder whose parent id is -1 gets the generic bookmark title and any other
     * folder gets its own title. Button states and the count are refreshed afterwards because they
     * scan the new list.
     */
    public void loadBookmarks() {
        // 加载书签
        bookmarkModels = LeBookmarkManager.getInstance()
                .getBookmarkModelsByFolderId(currentItemModel.getId());
        listView.setModel(bookmarkModels);
        if (currentItemModel.getParentId() == -1) {
            titleBar.setTitle(getResources().getString(R.string.bookmark));
        } else {
            titleBar.setTitle(currentItemModel.getTitle());
        }
        updateButtonStates();
        updateSelectedCount();
    }
    
    public void updateButtonStates(){
    	updateMoveButton();
        updateDeleteButton();
    }

    public void setCurrentItemModel(BookmarkItemModel itemModel) {
        currentItemModel = itemModel;
        loadBookmarks();
    }

    public void setListener(BookmarkListener listener) {
        this.listener = listener;
    }

    public BookmarkListener getBookmarkListener() {
        return listener;
    }

    /**
     * Only swaps the field; the panel keeps its old model until something calls setModel, such as
     * loadBookmarks.
     */
    public void setListViewModel(ListModel<BookmarkItemModel> bookmarkModels) {
        this.bookmarkModels = bookmarkModels;
    }
    
    /**
     * Delete is enabled when at least one row is selected, whether it is a bookmark or a folder.
     */
    public void updateDeleteButton() {
    	if(bookmarkModels.size() > 0 && hasCheckedItems()) {
    		toolbar.findViewById(ACTION_DELETE).setEnabled(true);
    	}else {
    		toolbar.findViewById(ACTION_DELETE).setEnabled(false);
    	}
    }
    
    /**
     * Move needs a selection with no folder in it. Selecting 2 bookmarks enables it, and adding 1
     * folder to them disables it, which matches onFolderPicked moving only bookmarks.
     */
    public void updateMoveButton() {
    	if(bookmarkModels.size() > 0 && hasCheckedItems() && !hasCheckedFolder()) {
    		toolbar.findViewById(ACTION_MOVE).setEnabled(true);
    	}else {
    		toolbar.findViewById(ACTION_MOVE).setEnabled(false);
    	}
    }
    
    /**
     * Skipped on an empty list, because isAllChecked reports true there and would tick select-all
     * with nothing to select.
     */
    public void updateSelectAllState() {
    	int size = bookmarkModels.size();
    	if(size > 0) {
    		manageToolbar.setSelectAllButtonState(isAllChecked());
    	}
    }
    
    /**
     * Counts the selected rows and shows the number in the manage header, 0 when none are
     * selected.
     */
    public void updateSelectedCount() {
        int selectedCount = 0;
        for(int i = 0; i < bookmarkModels.size(); i++) {
        	BookmarkItemModel item = bookmarkModels.get(i);
        	if(item.isSelected()) {
        		selectedCount++;
        	}
        }
    	manageToolbar.updateTitle(selectedCount);
    }
    
    /**
     * Stops at the first selected folder; a null list counts as having no folder.
     */
    public boolean hasCheckedFolder() {
    	boolean isChecked = false;
    	if(bookmarkModels != null) {
    		for(int i = 0; i < bookmarkModels.size(); i++) {
        		BookmarkItemModel model = bookmarkModels.get(i);
        		if(model.isSelected() && model.isFolder()) {
        			isChecked = true;
        			break;
        		}
        	}
    	}
    	return isChecked;
    }

	@Override
	public void onClick(View view) {
		if(view instanceof ToolbarItem) {
			String action = "";
			switch (view.getId()) {
				case ACTION_MOVE:
					moveSelected();
					action = "move";
					break;
				case ACTION_DELETE:
					deleteSelected();
					action = "delete";
					break;
			}
			trackClick(action);
        }
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		for(int i = 0; i < bookmarkModels.size(); i++) {
        	bookmarkModels.get(i).setSelected(isChecked);
        }
        bookmarkModels.notifyChanged();
	}

    /**
     * With a selection, copies the selected rows into checkedItems before the chooser opens,
     * because the move itself happens later in onFolderPicked. The chooser starts from the
     * manager's current folder, not from currentItemModel.
     */
    private void moveSelected() {
    	if(!hasCheckedItems()) {
    		StringUtils2.showToast(getContext(), R.string.no_bookmark_is_checked);
    	}else {
    		if(checkedItems != null) {
            	checkedItems.clear();
            	for(int i = 0; i < bookmarkModels.size(); i++) {
            		BookmarkItemModel item = bookmarkModels.get(i);
            		if(item.isSelected()) {
            			checkedItems.add(item);
            		}
            	}
            }
    		FolderChooserView view = new FolderChooserView(getContext(), 
    				LeBookmarkManager.getInstance().getCurrentItemModel(), this, true);
    		LeControlCenter.getInstance().showFullScreen(view, view.createPageAnimation());
    	}
    }

    /**
     * Shows a confirmation dialog titled by buildDeleteTips; nothing is deleted until its delete
     * button is tapped.
     */
    private void deleteSelected() {
    	if(!hasCheckedItems()) {
    		StringUtils2.showToast(getContext(), R.string.no_bookmark_is_checked);
    	}else {
    		String tipsInfo = buildDeleteTips();
    		final SlideDialog dialog = new SlideDialog(getContext());
    		final TitledDialog titled = new TitledDialog(getContext());
            titled.setTitle(tipsInfo);
            titled.setPositiveButtonText(R.string.common_delete);
            titled.getCancelButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }

            });
            
            titled.getOkButton().setOnClickListener(new View.OnClickListener() {
            	@Override
            	public void onClick(View v) {
                    // Leaves manage mode and closes the dialog first, then collects the selected
                    // rows from bookmarkModels.
                    LeBookmarkManager.getInstance().exitManageView();
            		dialog.dismiss();
            		ArrayList<BookmarkItemModel> items = new ArrayList<BookmarkItemModel>();
            		for(int i = 0; i < bookmarkModels.size(); i++) {
                 		BookmarkItemModel item = bookmarkModels.get(i);
                 		if(item.isSelected()) {
                 			items.add(item);
                 		}
                	}
            		// Bookmarks and folders go to different manager calls, and folder ids are
            		// passed as int.
            		for(BookmarkItemModel item : items) {
            			if(!item.isFolder()) {
            				LeBookmarkManager.getInstance().deleteBookmark(item.getId());
            			}else {
            				LeBookmarkManager.getInstance().deleteFolder((int) item.getId());
            			}
            		}
            		// Reloads the panel from the manager for the current folder so the deleted
            		// rows disappear.
            		listView.setModel(LeBookmarkManager.getInstance().
            				getBookmarkModelsByFolderId(currentItemModel.getId()));
            		trackClick("reallydelete");
            	}
            });
    		dialog.setContentView(titled);
    		dialog.showWithAnim();
    	}
    }

    /**
     * Builds the confirmation title from the selection. With only one kind selected, the count is
     * shown only above 1. For example, 3 folders gives base + "3 " + folder text, and 1 bookmark
     * gives base + bookmark text. A mix always shows the total, so 2 bookmarks and 1 folder gives
     * base + "3" + both text. With nothing selected, the base text comes back alone.
     */
    private String buildDeleteTips() {
    	String tipInfo = getResources().getString(R.string.bookmark_delete_tips);
        boolean bookmarkSeleted = false;
        boolean folderSeleted = false;
        ArrayList<BookmarkItemModel> items = new ArrayList<BookmarkItemModel>();
        for(int i = 0; i < bookmarkModels.size(); i++) {
        	BookmarkItemModel bookmark = bookmarkModels.get(i);
        	if(bookmark.isSelected()) {
        		items.add(bookmark);
        	}
        }
        int bookmarkCount = 0;
        int folderCount = 0;
        for(BookmarkItemModel item : items) {
        	if(!item.isFolder()) {
        		bookmarkSeleted = true;
        		bookmarkCount++;
        	}else {
        		folderSeleted = true;
        		folderCount++;
    	}
        }
        if(folderSeleted && !bookmarkSeleted) {
        	if(folderCount > 1) {
        		tipInfo += Integer.toString(folderCount) + " ";
        	}
        	tipInfo += getContext().getString(R.string.bookmark_delete_folder_only);
        }else if(bookmarkSeleted && !folderSeleted){
        	if(bookmarkCount > 1) {
        		tipInfo += Integer.toString(bookmarkCount) + " ";
	        }
        	tipInfo += getContext().getString(R.string.bookmark_delete_bookmark_only);
        }else if(bookmarkSeleted && folderSeleted){
        	tipInfo += Integer.toString(items.size())
                    + getContext().getString(R.string.bookmark_delete_both);
        }
		return tipInfo;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
        ViewUtils.measureView(titleBar, measuredWidth, 0);
        ViewUtils.measureView(toolbar, measuredWidth, 0);
        ViewUtils.measureView(manageToolbar, measuredWidth, 0);
        int leftHeight = measuredHeight - manageToolbar.getMeasuredHeight();
        if(toolbar.getVisibility() == VISIBLE) {
        	leftHeight -= toolbar.getMeasuredHeight();
        }
        ViewUtils.measureView(listView, measuredWidth, leftHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    	int manageToolbarHeight = manageToolbar.getMeasuredHeight();
        ViewUtils.layoutView(titleBar, 0, 0);
        ViewUtils.layoutView(manageToolbar, 0, 0);
        ViewUtils.layoutView(listView, 0, manageToolbarHeight);
        int followTop = getMeasuredHeight() - toolbar.getMeasuredHeight();
        ViewUtils.layoutView(toolbar, 0, followTop);
    }

    /**
     * Returns true at the first selected row; an empty list gives false.
     */
    private boolean hasCheckedItems() {
        boolean isChecked = false;
    	for(int i = 0; i < bookmarkModels.size(); i++) {
     		if(bookmarkModels.get(i).isSelected()) {
     			isChecked = true;
     			break;
     		}
    	}
    	return isChecked;
    }

    /**
     * Returns false if any row is unselected; an empty list gives true.
     */
    private boolean isAllChecked() {
        boolean isChecked = true;
        for(int i = 0; i < bookmarkModels.size(); i++) {
     		if(!bookmarkModels.get(i).isSelected()) {
     			isChecked = false;
     		}
    	}
    	return isChecked;
    }

    /**
     * Only ever selects and never clears, then refreshes the move and delete buttons; the header
     * count is left unchanged.
     */
    public void setItemChecked(BookmarkItemModel model) {
		if(!model.isSelected()) {
			model.setSelected(true);
    	}
		updateButtonStates();
	}

	@Override
	public void onFolderPicked(BookmarkItemModel targetFolder) {
		if(checkedItems != null) {
    		for(BookmarkItemModel item : checkedItems) {
    			if(!item.isFolder()) {
    				// An item whose URL is already present in the target is skipped with a toast;
    				// the other items are still moved and the list is reloaded afterwards.
    				if(LeBookmarkManager.containBookmarkWithUrl(targetFolder.getId(),
							item.getUrl(), item.getId())) {
    					StringUtils2.showToast(getContext(),
            					R.string.bookmark_same_url_tip);
            			continue;
            	}
    				LeBookmarkManager.getInstance().moveBookmark(
    						item.getId(), targetFolder.getId(), item.getTitle(), item.getUrl());
    			}
    		}
    	}
		if(currentItemModel != null) {
    		if(currentItemModel.getParentId() == -1) {
        		LeBookmarkManager.getInstance()
        				.getBookmarkView().showSyncButton();
        	}else {
        		LeBookmarkManager.getInstance()
        				.getBookmarkView().hideSyncButton();
        	}
    		listView.setModel(LeBookmarkManager.getInstance().
    				getBookmarkModelsByFolderId(currentItemModel.getId()));
    	}
	}

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bookmarkModels.size() == 0) {
        	int manageToolbarHeight = manageToolbar.getMeasuredHeight();
            int searchingTop = manageToolbarHeight + (isLandscape()
                    ? landscapeEmptyOffset : portraitEmptyOffset);
            int searchingLeft = (canvas.getWidth() - emptyBitmap.getWidth()) / 2;
            int textBaseline = searchingTop + emptyBitmap.getHeight()
                    + (int) emptyTextPaint.getTextSize();
            int textLeft = (canvas.getWidth()
                    - (int) emptyTextPaint.measureText(emptyText)) / 2;
            // The dark theme uses the white-tinted paint; otherwise the theme's shared icon paint
            // is used.
            if (LeThemeManager.getInstance().isDarkTheme()) {
                canvas.drawBitmap(emptyBitmap, searchingLeft, searchingTop, emptyIconPaint);
            } else {
                canvas.drawBitmap(emptyBitmap, searchingLeft, searchingTop,
                        LeThemeOldApi.getIconPaint());
            }
            canvas.drawText(emptyText, textLeft, textBaseline, emptyTextPaint);
        }
    }

    private boolean isLandscape() {
        Configuration configuration = getResources().getConfiguration();
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Top-bar behaviour for this page: home is always enabled, and back is offered while in manage
     * mode or while the manager reports a current item as showing.
     */
    public PageTransition.FeatureViewCallback createTopBarCallback() {
        return new PageTransition.DefaultCallback() {
            @Override
            public boolean isHomeEnabled() {
                return true;
            }

            @Override
            public void onHomeClick(View v) {
                // On home, the status bar is hidden again only in immersive full screen over the
                // current explore window.
                if (ExploreWindow.fullscreenPref.isImmersive()
                        && LeControlCenter.getInstance().isCurrentExploreWindow()) {
                	LeControlCenter.getInstance().hideStatusBar();
                }
                if (LeBookmarkManager.sInManage) {
                    LeBookmarkManager.getInstance().exitManageView();
                }
                LeCustomManager.getInstance().freshHomepage();
            }

            @Override
            public boolean canGoBack() {
                return LeBookmarkManager.sInManage
                        || LeBookmarkManager.getInstance().isCurrentShowingItem();
            }

            @Override
            public void onBack() {
            	BookmarkItemModel itemModel = LeBookmarkManager.getInstance().
        				getCurrentItemModel();
                // In manage mode, back only clears through the listener. Otherwise it climbs to
                // the parent folder, and it shows the sync button first when that parent has id 0.
                if(LeBookmarkManager.sInManage) {
                	if (listener == null) {
                        return;
                    }
                    listener.onClear();
                }else if (LeBookmarkManager.getInstance().isCurrentShowingItem()) {
                	long parentId = itemModel.getParentId();
                	if(parentId == 0) {
                		showSyncButton();
                	}
                	LeBookmarkManager.getInstance().setCurrentItemModel(parentId);
                }
            }

            @Override
            public boolean shouldShow(boolean isCustomThemeMode) {
                return LeBookmarkManager.getInstance().isCurrentShowingItem();
            }
        };
    }

    /**
     * Entering reloads the folder, unticks select-all and swaps the title bar for the manage
     * header and toolbar. Leaving asks the manager to refresh asynchronously and swaps them back.
     * Row selection flags are not reset here.
     */
    public void setManageMode(boolean manage) {
        if (manage) {
        	loadBookmarks();
        	manageToolbar.setSelectAllButtonState(false);
            manageToolbar.setVisibility(VISIBLE);
            toolbar.setVisibility(VISIBLE);
            titleBar.setVisibility(GONE);
        } else {
            LeBookmarkManager.getInstance().refreshDataAsync();
            manageToolbar.setVisibility(GONE);
            toolbar.setVisibility(GONE);
            titleBar.setVisibility(VISIBLE);
        }
    }
    
    /**
     * An inner class, so its buttons are stored in the outer addFolderButton and syncButton fields
     * that hideSyncButton and showSyncButton use.
     */
    public class BookmarkTitleBar extends TitleBarView2
            implements View.OnClickListener, AddFolderView.FolderSavedListener {
    	
        private static final int TITLE_PADDING_DP = 10;
        private int buttonSpacing;
		
		public BookmarkTitleBar(Context context, String title) {
            super(context, title);
            applyThemeStyle();
            initButtons();
			refreshIcons();
        }
        
        /**
         * Gap kept between the right edge and each button, converted from dp once.
         */
        private void applyThemeStyle() {
            buttonSpacing = ViewUtils.dpToPx(getContext(), TITLE_PADDING_DP);
        }
        
        private void initButtons() {
        	addFolderButton = new IconButton(getContext());
        	addFolderButton.setTag("bookmark_manage_titlebar_addbutton");
        	addFolderButton.setIcon(LeTheme.getDrawableWithColorFilter(
                    "bookmark_new_folder",
                    "feature_titlebar_icon"));
            addFolderButton.setOnClickListener(this);
            addFolderButton.setFocusable(true);
            addFolderButton.requestFocus();
            addView(addFolderButton);
            syncButton = new IconButton(getContext());
    		syncButton.setTag("favorite_toolbar_sync");
    		syncButton.setIcon(LeTheme.getDrawableWithColorFilter(
                    "bookmark_sync",
                    "feature_titlebar_icon"));
      		syncButton.setOnClickListener(this);
      		syncButton.setFocusable(true);
      		syncButton.requestFocus();
      		addView(syncButton);
        }

        /**
         * Re-reads both icons with the title-bar tint so that a theme change recolours them; the
         * null checks guard calls made before initButtons has run.
         */
        private void refreshIcons() {
        	if (addFolderButton != null){
        		addFolderButton.setIcon(LeTheme.getDrawableWithColorFilter(
                        "bookmark_new_folder",
                        "feature_titlebar_icon"));
        	}
        	if(syncButton != null) {
        		syncButton.setIcon(LeTheme.getDrawableWithColorFilter(
                        "bookmark_sync",
                        "feature_titlebar_icon"));
        	}
        }
		
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // The buttons take their natural width and the theme's title-bar button height.
            int buttonHeight = ThemeTextSizes.getTitleBarButtonHeightSpec();
            int buttonWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            addFolderButton.measure(buttonWidthSpec, buttonHeight);
            syncButton.measure(buttonWidthSpec, buttonHeight);
        }
		
		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            final int startTop = getPaddingTop() + (getMeasuredHeight()
                    - addFolderButton.getMeasuredHeight() - getPaddingTop()) / 2;
            int startLeft = getMeasuredWidth() - buttonSpacing - addFolderButton.getMeasuredWidth();
            ViewUtils.layoutView(addFolderButton, startLeft, startTop);
            startLeft -= (addFolderButton.getMeasuredWidth() + buttonSpacing);
            final int syncButtonStartTop = getPaddingTop() + (getMeasuredHeight()
                    - syncButton.getMeasuredHeight() - getPaddingTop()) / 2;
            ViewUtils.layoutView(syncButton, startLeft, syncButtonStartTop);
        }
		
		@Override
		public void onClick(View v) {
			// Add folder opens AddFolderView in the manager's current folder, with this bar as the
			// save listener. Sync starts a bookmark sync when the user is logged in and otherwise
			// opens the user center.
			if(v.equals(addFolderButton)) {
				final BookmarkItemModel currentItemModel = LeBookmarkManager.getInstance()
	                    .getCurrentItemModel();
	            AddFolderView view = new AddFolderView(getContext(), currentItemModel,
	                    "new_folder_type", this);
	            LeControlCenter.getInstance().showFullScreen(view, view.createAnimator());
			}else if(v.equals(syncButton)) {
				if (LeUserCenterManager.getInstance().isLogined()) {
					LeUserCenterManager.getInstance().startSyncBookMarksData(true);
				} else {
					LeUserCenterManager.getInstance().showUserCenterView();
					
				}
			}
			
		}
		

		private void startLogin() {
			LeUserIdManager.getInstance().setFromSetting(false);
			LeUserIdManager.getInstance().setSyncView(null);
			LeUserIdManager.getInstance().loginAndSync(getContext(),false);
		}

		@Override
		public void onFolderSaved(BookmarkItemModel item) {
			LeControlCenter.getInstance().backFullScreenAndHideInput();
		}
		
		@Override
        public void onThemeChanged() {
            super.onThemeChanged();
            refreshIcons();
        }
    }

    public void hideSyncButton() {
    	syncButton.setVisibility(GONE);
    }
    
    public void showSyncButton() {
    	syncButton.setVisibility(VISIBLE);
    }
    
    /**
     * Sends a bookmark_manager click event whose bookmark_click parameter carries the action name.
     */
    private static void trackClick(String click) {
        ParamMap paramMap = new ParamMap();
        paramMap.put(1, "bookmark_click", click);
        LeStatisticsManager.trackEvent("bookmark_manager", "click",
                null, 0, paramMap);
    }
}
