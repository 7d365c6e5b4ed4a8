/*
 * Full-screen page where the user picks a bookmark folder from an indented tree topped by a
 * synthetic root. Folders from BookmarkManager are flattened depth-first: each child follows its
 * parent and has its depth stored in sortIndex, which sets the row indent. The folder matching
 * currentItem by id gets a check mark. Picking a row exits manage view, passes a copy of the
 * folder to FolderPickListener, then closes the page. The title bar's optional add button opens
 * AddFolderView, and its save callback reloads the tree. Children are laid out as a vertical
 * stack: title bar first, list below.
 */
package com.lenovo.browser.favorite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.BackgroundTask;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;

import unnamed.BaseFrameView;
import unnamed.IconButton;
import unnamed.ListModel;
import unnamed.PageTransition;
import unnamed.RecyclingListView;
import unnamed.ThemedView;
import unnamed.TitleBarView2;
import unnamed.ViewUtils;

public class FolderChooserView extends BaseFrameView implements View.OnClickListener {
    private static final int BACK_BUTTON_ID = 1010;
    /**
     * Set on every row view so onClick can tell folder rows apart.
     */
    private static final int FOLDER_ITEM_ID = 1011;

    private FolderChooserTitleBar titleBar;
    private FolderChooserListView folderList;

    private ListModel<BookmarkItemModel> folderModels;
    private BookmarkItemModel rootItem;
    private BookmarkItemModel currentItem;
    private FolderPickListener pickListener;
    /**
     * Read by the title bar's constructor, so it must be set before initTitleBar runs.
     */
    private boolean showAddButton = false;
    private int viewWidth;
    private int viewHeight;

    public FolderChooserView(Context context, BookmarkItemModel currentItem, FolderPickListener l, boolean showAddBtn) {
        super(context);
        this.currentItem = currentItem;
        pickListener = l;
		showAddButton = showAddBtn;
        // Order matters: rootItem must exist before loadFolders builds the tree, and the title bar
        // is added first so it is the top child.
        initRootItem();
        initTitleBar();
        applyWallpaper();
        loadFolders();
    }

    private void initRootItem() {
        rootItem = new BookmarkItemModel();
        // Root has id 0 and depth (sortIndex) 0. Its createTime, used elsewhere as the parent id,
        // is -1.
        rootItem.setId(0L);
        rootItem.setTitle(getContext().getString(R.string.root_folder));
        rootItem.setCreateTime(-1L);
        rootItem.setSortIndex(0);
    }

    private void initTitleBar() {
        titleBar = new FolderChooserTitleBar(getContext(), getContext().getResources().getString(R.string.choose_folder));
        titleBar.setBackAction(new SafeRunnable() {
			@Override
			public void runSafely() {
				LeControlCenter.getInstance().backFullScreen();
			}
		});
        addView(titleBar);
    }

    private void applyWallpaper() {
    	LeTheme.setFeatureWallpaper(this);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyWallpaper();
    }

    private void loadFolders() {

        ListModel<BookmarkItemModel> allFolders = new ListModel<BookmarkItemModel>();

        LeBookmarkManager.convertSqlModelToListModel(BookmarkManager.getInstance().getFolders(), allFolders);

        buildFolderTree(allFolders);

        // The first load creates the list and adds it below the title bar; later loads only swap
        // its model.
        if (folderList == null) {
            folderList = new FolderChooserListView(getContext(), folderModels);
            addView(folderList);
        }else {
            folderList.setModel(folderModels);
        }
    }

    private void buildFolderTree(ListModel<BookmarkItemModel> allFolders) {

        if (folderModels == null) {
            folderModels = new ListModel<BookmarkItemModel>();
        }

        // Cleared on each build so reloads do not duplicate rows; the root is also placed first in
        // allFolders.
        folderModels.clear();
        folderModels.add(rootItem);
        allFolders.insert(rootItem, 0);
        // Example: root id 0, folder A id 5 with createTime 0, folder B with createTime 5 gives
        // rows root (depth 0), A (depth 1), B (depth 2).
        addChildFolders(rootItem, 0, allFolders);
        if (folderModels != null) {
            for (int i = 0; i < folderModels.size(); i++) {
                BookmarkItemModel m = folderModels.get(i);
                // Marks the row whose id matches the folder passed to the constructor.
                if (currentItem != null && currentItem.getId() == m.getId()) {
                    m.setSelected(true);//当前文件夹
                }
            }
        }
    }

    private void addChildFolders(BookmarkItemModel root, int startIndex, ListModel<BookmarkItemModel> allFolders) {
        if (folderModels == null) {
            folderModels = new ListModel<BookmarkItemModel>(); 
        }
        if (root == null || startIndex >= allFolders.size()) {
            return;
        }

        int depth = root.getSortIndex();
        long parentId = root.getId();
        // Each recursive call scans allFolders from index 0, so children are found wherever they
        // sit; siblings keep allFolders order.
        for (int i = startIndex; i < allFolders.size(); i++) {
            BookmarkItemModel folder = allFolders.get(i);
            if (parentId == folder.getCreateTime()) {
                // sortIndex is overwritten with depth for display; it is no longer the stored sort
                // value.
                folder.setSortIndex(depth + 1);
                folderModels.add(folder);
                addChildFolders(folder, 0, allFolders);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case BACK_BUTTON_ID:
                LeControlCenter.getInstance().backFullScreen();
                break;

            case FOLDER_ITEM_ID:
                // The listener receives a new model carrying only title, createTime and id, not
                // the row's depth or selection flag.
                LeBookmarkManager.getInstance().exitManageView();
                FolderChooserItemView itemView = (FolderChooserItemView) view;
                BookmarkItemModel model = itemView.getItem();
                BookmarkItemModel folder = new BookmarkItemModel();
                if (model != null && folder != null) {
                    folder.setTitle(model.getTitle());
                    folder.setCreateTime(model.getCreateTime());
                    folder.setId(model.getId());
                }

                if (pickListener != null) {
                    pickListener.onFolderPicked(folder);
                }

                // Closes this chooser after the listener has run.
                LeControlCenter.getInstance().backFullScreen();
                break;
        }
    }

    /**
     * Transition that cannot be dismissed by the framework and slides the page in from the right
     * edge over 300 ms, and back out to the right.
     */
    public PageTransition.FeatureViewCallback createPageAnimation() {
        return new PageTransition.TransitionAdapter() {

            @Override
            public boolean isDismissible() {
                return false;
            }

            @Override
            public Animation getOpenAnimation(PageTransition pageTransition) {
                return createSlideInAnimation(pageTransition);
            }

            @Override
            public Animation getCloseAnimation(PageTransition pageTransition) {
                return createSlideOutAnimation(pageTransition);
            }

            public AnimationSet createSlideInAnimation(PageTransition pageTransition) {
                WindowManager manager = (WindowManager) FolderChooserView.this.getContext().getSystemService(
                        Context.WINDOW_SERVICE);
                AnimationSet set = null;

                // With no WindowManager the method returns null instead of an animation.
                if (manager != null) {
                    int screenWidth = manager.getDefaultDisplay().getWidth();
                    Animation horizontalToAnimation = new TranslateAnimation(screenWidth, 0, 0, 0);
                    horizontalToAnimation.setFillAfter(true);
                    set = new AnimationSet(true);
                    set.addAnimation(horizontalToAnimation);
                    set.setDuration(300);

                }

                return set;
            }

            public AnimationSet createSlideOutAnimation(PageTransition pageTransition) {
                WindowManager manager = (WindowManager) FolderChooserView.this.getContext().getSystemService(
                        Context.WINDOW_SERVICE);
                AnimationSet set = null;

                if (manager != null) {
                    int screenWidth = manager.getDefaultDisplay().getWidth();
                    Animation horizontalToAnimation = new TranslateAnimation(0, screenWidth, 0, 0);
                    horizontalToAnimation.setFillAfter(true);
                    set = new AnimationSet(true);
                    set.addAnimation(horizontalToAnimation);
                    set.setDuration(300);

                }

                return set;
            }
        };
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        int height = ThemeTextSizes.getTitleBarHeight();
        if (titleBar != null) {
            // Height spec 0 is UNSPECIFIED, letting the title bar choose its own height.
            titleBar.measure(widthMeasureSpec, 0);
        }

        if (folderList != null) {
            // The list gets whatever height the title bar's theme height leaves, e.g. 1920 - 150 =
            // 1770.
            ViewUtils.measureExactly(folderList, viewWidth, viewHeight - height);
        }

        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onLayout(boolean changes, int left, int top, int right, int bottom) {
        // Each child is placed at x 0 below the previous one: title bar at 0, list at the title
        // bar's height.
        for (int i = 0, y = 0, length = getChildCount(); i < length; i++) {
            ViewUtils.layoutAt(getChildAt(i), 0, y);
            y = y + getChildAt(i).getMeasuredHeight();
        }
    }

    private class FolderChooserListView extends RecyclingListView {
        public FolderChooserListView(Context context, ListModel<BookmarkItemModel> model) {
            super(context, model);
            setWillNotDraw(false);
        }

        @Override
        protected View createItemView(int pos, View recyclingView) {
            FolderChooserItemView view;
            if (null == recyclingView) {
                view = new FolderChooserItemView(getContext());
                // New rows get the item id and this view as click listener, which routes taps to
                // onClick.
                view.setId(FOLDER_ITEM_ID);
                view.setOnClickListener(FolderChooserView.this);
            } else {
                view = (FolderChooserItemView) recyclingView;
                view.setItem((BookmarkItemModel) model.get(pos));
            }
            return view;
        }
    }

    /**
     * Title bar that can show an add-folder button and is told when that folder is saved.
     */
    private class FolderChooserTitleBar extends TitleBarView2 implements View.OnClickListener, AddFolderView.FolderSavedListener {
        private static final int RIGHT_MARGIN_DP = 10;
        private IconButton addButton;
        private int rightMargin;

        public FolderChooserTitleBar(Context context, String content) {
            super(context, content);
            applyThemeStyle();
            initAddButton();
            refreshAddIcon();
        }

        private void applyThemeStyle() {
            // 10 dp gap between the add button and the right edge, in pixels.
            rightMargin = ViewUtils.dipToPx(getContext(), RIGHT_MARGIN_DP);
        }

        private void initAddButton() {
            addButton = new IconButton(getContext());
            addButton.setTag("bookmark_manage_titlebar_addbutton");
            addButton.setIcon(LeTheme.getDrawableWithColorFilter("bookmark_new_folder", "feature_titlebar_icon"));
            addButton.setOnClickListener(this);
            addButton.setFocusable(true);
            addButton.requestFocus();
            // The button is always created and measured, but it is attached only when
            // showAddButton is true.
            if (showAddButton) {
			addView(addButton);
            }
        }

        private void refreshAddIcon() {
            if (addButton != null) {
                addButton.setIcon(LeTheme.getDrawableWithColorFilter("bookmark_new_folder", "feature_titlebar_icon"));
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int height = ThemeTextSizes.getTitleBarHeight();
            // Button width matches the back button width; its height is the full title bar height.
            ViewUtils.measureExactly(addButton, backButtonWidth, height);
        }

        @Override
        protected void onLayout(boolean changes, int left, int top, int right, int bottom) {
            super.onLayout(changes, left, top, right, bottom);

            // Centres the button in the space below the top padding. Example: height 160, padding
            // 40, button 100 gives 40 + (160 - 100 - 40) / 2 = 50.
            int yOffset = getPaddingTop() + ((getMeasuredHeight() - addButton.getMeasuredHeight() - getPaddingTop()) / 2);
            int xOffset = getMeasuredWidth() - rightMargin - addButton.getMeasuredWidth();

            ViewUtils.layoutAt(addButton, xOffset, yOffset);
        }

        @Override
        public void onClick(View view) {
            if (view.equals(addButton)) {
                BookmarkItemModel currentItem = LeBookmarkManager.getInstance().getCurrentItemModel();
                // The new folder goes under the manager's current item. onFolderSaved reloads
                // the tree and closes the add page.
                AddFolderView addFolder = new AddFolderView(getContext(), currentItem, "new_folder_type", this);
                LeControlCenter.getInstance().showFullScreen(addFolder, addFolder.createAnimator());
            }
        }

        @Override
        public void onFolderSaved(BookmarkItemModel model) {
            // Rebuilds the tree so the new folder appears, then closes the add page and the
            // keyboard.
            loadFolders();
            LeControlCenter.getInstance().backFullScreenAndHideInput();
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            refreshAddIcon();
        }
    }

    /**
     * One folder row: indented icon, title, optional check mark and a bottom divider, with text
     * colours from the theme.
     */
    private class FolderChooserItemView extends ThemedView {
        private Drawable folderIcon;
        private BookmarkItemModel item;
        private Paint textPaint;
        private int itemHeight;
		private Drawable checkIcon;
		private Drawable dividerDrawable;
		
		private int normalColor;
		private int pressedColor;
		private int focusedColor;

        public FolderChooserItemView(Context context) {
            super(context);
            initSizes();
            loadThemeResources();
        }

        private void initSizes() {
            // Fixed 60 dp row height and 15 dp text, converted to pixels.
            itemHeight = ViewUtils.dipToPx(getContext(), 60);
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(ViewUtils.dipToPx(getContext(), 15));
        }

        private void loadThemeResources() {
        	ViewUtils.setViewBackground(this, LeTheme.getDrawable("common_item_bg"));
            folderIcon = LeTheme.getDrawable("bookmark_folder_icon");
            checkIcon = LeTheme.getDrawableWithColorFilter("checkmark", "common_indicate_button");
            dividerDrawable = LeTheme.getDrawable("divide_line");
            
            // Three title colours, picked in onDraw by pressed, then focused, then normal state.
            normalColor = LeTheme.getColor("BookmarkFolderChooserView_ListItem_Title_TextColor");
            pressedColor = LeTheme.getColor("BookmarkFolderChooserView_ListItem_Title_TextColor_Pressed");
            focusedColor = LeTheme.getColor("BookmarkFolderChooserView_ListItem_Title_TextColor_Focused");
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            loadThemeResources();
        }

        public void setItem(BookmarkItemModel model) {
            item = model;
            postInvalidate();
        }

        public BookmarkItemModel getItem() {
            return item;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), itemHeight);
        }

        @Override
        protected void onDraw(Canvas canvas) {
        	// 计算分割线高度
        	Drawable divideLineDrawable = LeTheme.getDrawable("divide_line");
        	int lineHeight = divideLineDrawable.getIntrinsicHeight();
            
        	// Background stops above the divider so it does not paint over the line.
        	getBackground().setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight() - lineHeight);
			int margin = ThemeTextSizes.getHorizontalPadding();
            if (isPressed()) {
                textPaint.setColor(pressedColor);
            }else if (isFocused()) {
                textPaint.setColor(focusedColor);
            }else {
                textPaint.setColor(normalColor);
            }
			int iconWidth = folderIcon.getIntrinsicWidth();
            int iconHeight = folderIcon.getIntrinsicHeight();
            if (item != null) {
                // Indent is half an icon width per depth level. Example: margin 30, icon 48, depth
                // 2 gives 30 + 2 * 48 / 2 = 78.
                int left = margin + item.getSortIndex() * iconWidth / 2;
                int top = (getMeasuredHeight() - iconHeight) / 2;
                ViewUtils.drawDrawable(canvas, folderIcon, left, top);

                String text = item.getTitle();
				// Text starts one margin after the icon, e.g. 78 + 30 + 48 = 156.
				int textleft = left + (margin + iconWidth);
                
				int textTop = TextMeasureUtils.getCenteredY(itemHeight, textPaint);
                
				// Room on the right is kept for a check mark one icon wide plus the margin.
				int   measureWidth = getMeasuredWidth() - textleft - iconWidth - margin;
				// Too-wide titles keep the fitting count minus 2 characters plus "...", so 20
				// fitting gives 18 and "...". When 3 or fewer fit, the title is drawn unshortened.
				if (((int) textPaint.measureText(text)) > measureWidth) {
                        int visibleTextCount = textPaint.breakText(text,
                                true, measureWidth, null);
                        if (visibleTextCount > 3) {
                            text = text.substring(0, visibleTextCount - 2)
                                    + "...";
                        }
                    }
				 canvas.drawText(text, textleft, textTop, textPaint);
                // The selected folder gets a check mark that is right-aligned and vertically
                // centred.
                if (item.isSelected()) {
			    	int width = checkIcon.getIntrinsicWidth();
			    	int height = checkIcon.getIntrinsicHeight();
			    	int x = getMeasuredWidth()- width - margin;
			    	int y = (getMeasuredHeight() - height)/2;
			    	ViewUtils.drawDrawable(canvas, checkIcon, x, y);
			    }
            }
       
			// Divider runs along the bottom edge from the left margin to the right side.
			int y = getMeasuredHeight() - dividerDrawable.getIntrinsicHeight();
			dividerDrawable.setBounds(margin, y, getMeasuredWidth(),dividerDrawable.getIntrinsicHeight() + y);
			dividerDrawable.draw(canvas);
        }
    }

    /**
     * Splits loadFolders into two steps: loadFoldersInBackground builds the tree and returns "ok",
     * then showLoadedFolders attaches the list or updates its model.
     */
    class FolderLoadTask extends BackgroundTask<String, Void, String> {

        @Override
        protected String loadFoldersInBackground(String... pathes) {
            ListModel<BookmarkItemModel> allFolders = new ListModel<BookmarkItemModel>();

            LeBookmarkManager.convertSqlModelToListModel(BookmarkManager.getInstance().getFolders(), allFolders);

            buildFolderTree(allFolders);

            return "ok";
        }

        @Override
        protected void showLoadedFolders(String result) {
            super.showLoadedFolders(result);

            if (folderList == null) {
                folderList = new FolderChooserListView(getContext(), folderModels);
                addView(folderList);
            }else {
                folderList.setModel(folderModels);
            }
        }
    }

    /**
     * Receives the picked folder copy before the chooser closes.
     */
    public static interface FolderPickListener {
        public abstract  void onFolderPicked(BookmarkItemModel model);
    }
}
