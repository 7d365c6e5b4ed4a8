/*
 * Shows the home page's grid of shortcut tiles, followed by a trailing "add" tile, and handles an
 * edit mode for reordering, deleting and turning tiles into launcher shortcuts. A list of
 * MainPageItem models becomes MainPageIconView children. onMeasure derives the column count, gaps
 * and row count from fixed tile sizes, and onLayout places the add tile in the slot after the last
 * tile and reports its bounds to the scroll container. A long press enters edit mode, which shows
 * a top bar with Cancel and Save and a bottom bar that a dragged tile can be dropped on to create
 * a desktop shortcut. Moves and deletions are recorded temporarily in LeMainPageManager until
 * finishEdition saves or discards them. The shared mEditionMode flag steers measuring, drawing
 * order, touch handling, clicks and the add tile's visibility.
 */
package com.lenovo.browser.home.right.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.lenovo.browser.R;
import com.lenovo.browser.appstore.LeAppManager;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.ColorFilterUtils;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.global.AppPreferences;
import com.lenovo.browser.home.LeHomeManager;
import com.lenovo.browser.rss.LeRssManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.StatusBarUtil;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.browser.version.LeVersion;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiConfig;
import unnamed.BaseFrameView;
import unnamed.BaseGridView;
import unnamed.DragController;
import unnamed.EditDialogContent;
import unnamed.GridChild;
import unnamed.HomeViewControl;
import unnamed.MenuItem;
import unnamed.OverlayDialog;
import unnamed.PopMenu;
import unnamed.PopupOverlay;
import unnamed.TextButton;
import unnamed.ViewUtils;

/**
 * The grid registers itself as click listener, drag listener, popup listener and event observer,
 * so tile clicks, menu choices, popup dismissal and the cancel event all land in this one instance
 * and share its fields.
 */
public class MainPageGridView extends BaseGridView implements View.OnClickListener, DragController.DragListener, PopupOverlay.PopupListener, LeEventCenter.EventObserver {
    /**
     * These ids serve both as MenuItem ids and as the value kept in mSelectedMenuIndex.
     * showItemMenu adds the ones it offers in ascending id order.
     */
    public static final int MENU_EDIT = 0; // 编辑
    public static final int MENU_DELETE = 1; // 删除
    public static final int MENU_OPEN_NEW_WINDOW = 2; // 在新窗口打开
    public static final int MENU_OPEN_BACKGROUND = 3; // 在后台打开
    public static final int MENU_ADD_SHORTCUT = 4; // 创建桌面快捷方式
    public static final int MENU_GENERATE_LITER = 5; // 创建轻应用快捷方式

    /**
     * Height in dp, converted in onMeasure. It is added to the grid's measured height only while
     * in edit mode.
     */
    private static final int BOTTOM_BAR_HEIGHT = 46;

    /**
     * Fraction of the screen's shorter side used as each tile's horizontal padding. Using the
     * shorter side keeps the value the same after rotation. Example: a 1200 px shorter side gives
     * (int)(1200 * 0.033333335) = 40 px.
     */
    private static final float PADDING_RATIO = 0.033333335F;

    /**
     * Content width of a tile in dp. The measured tile width adds the horizontal padding on both
     * sides, and the height is used as is.
     */
    private static final int ITEM_WIDTH_DP = 60;
    private static final int ITEM_HEIGHT_DP = 90;

    // 末尾的添加项
    private AddItemView mAddItem;

    /**
     * mStoreItem is set for the tile whose src is the store drawable. mRssItem is set only when
     * the rss tile is built with its tag showing; otherwise it keeps its earlier value or stays
     * null.
     */
    private MainPageIconView mStoreItem;
    private MainPageIconView mRssItem;

    // 数据模型
    private List<MainPageItem> mItems;

    /**
     * The enter animation grows a tile to 110% around its centre on long press, and the exit
     * animation brings it back to 100%. fillAfter keeps the end scale once the 100 ms run is over.
     */
    private ScaleAnimation mEnterScaleAnim;
    private ScaleAnimation mExitScaleAnim;

    /**
     * mTopOffset is the space above the first row and also the top bar's height. mRowCount counts
     * the add tile's slot as well.
     */
    private int mTopOffset;
    private int mRowCount;

    /**
     * The bars exist in both modes and are only visible while mEditionMode is true.
     */
    private EditionTopBar mTopBar;
    private EditionBottomBar mBottomBar;
    private boolean mEditionMode;

    /**
     * Position of the last ACTION_DOWN in this view's coordinates. It is recorded in
     * onInterceptTouchEvent and read by onClick to hit-test a tile's delete cross.
     */
    private float mTouchDownX;
    private float mTouchDownY;

    /**
     * Index in gridChildren that the long-pressed tile held when the press began. Hovering over
     * the bottom bar during a drag moves the tile back to this index.
     */
    private int mDragTargetIndex;

    public MainPageGridView(Context context, List<MainPageItem> items) {
        super(context);

        setTag("mainpage_grid_view");

        mItems = items;

        // The top offset must be loaded before createTopBottomBars, because EditionTopBar reads
        // mTopOffset in its constructor. The bars are created after the tiles and the add tile, so
        // they get the last child indices.
        loadTopOffset(context);
        buildGridItems();
        createTopBottomBars();

        createScaleAnimations();

        // Listens for event id 99. onEventRecieved reacts to that same id by leaving edit mode and
        // discarding changes.
        LeEventCenter.getInstance().registerObserver(this, 99);

        // Makes the framework call getChildDrawingOrder, which in edit mode draws the dragged tile
        // and then the top bar above all other children.
        setChildrenDrawingOrderEnabled(true); // 重新排序
    }

    /**
     * This can only switch the store tag on. It needs a positive count and the manager's flag; a
     * zero or negative count leaves the tag as it was.
     */
    public void showStoreTag(int updateAppNoCount) {
        if (mStoreItem != null) {
            if (updateAppNoCount > 0 && LeMainPageManager.getInstance().getIsShowLeStoreTag()) {
                mStoreItem.setIsShowTag(true);
            }
        }
    }

    /**
     * 设置Rss猜你喜欢"NEW"显示状态
     */
    public void setRssTagVisible(boolean bVisible) {
        if (mRssItem != null) {
            mRssItem.setIsShowTag(bVisible);
        }
    }

    /**
     * 重新生成所有元素
     */
    public void refreshItems() {
        // The old children are removed first so the rebuild does not stack new views onto them.
        // The tiles, the add tile and both bars are then created again from mItems.
        clearChildren();
        buildGridItems();
        createTopBottomBars();
    }

    /**
     * Creates one tile per model in list order; a null or empty list still yields the add tile.
     * The base buildGridItems runs last, once every child exists.
     */
    @Override
    protected void buildGridItems() {
        if (mItems != null && mItems.size() > 0) {
            for (int i = 0; i < mItems.size(); i++) {
                MainPageItem item = mItems.get(i);
                MainPageIconView pageItem = null;
                // The store tile is a TagNumView and is kept in mStoreItem so that showStoreTag
                // can reach it later.
                if (item.getSrc().equals("@drawable/home_icon_lestore")) {
                    pageItem = new TagNumView(getContext());
                    mStoreItem = pageItem;
                    if (LeMainPageManager.sLatestLeStoreUrl != null) {
                        LeMainPageManager.sLatestLeStoreUrl = item.getUrl();
                    }
                } else if (item.getSrc().contains("@drawable/")) {
                    pageItem = new MainPageIconView(getContext());
                } else {
                    pageItem = new MainPageIconView(getContext());
                }
                // The Baidu tile gets a view tag. The rss tile shows its tag only when both
                // LeRssManager and the manager flag allow it, and only then is it remembered as
                // mRssItem.
                if (item.getSrc().equals("@drawable/home_icon_baidu")){
                    pageItem.setTag("mainpage_grid_item_baidu");
                }
                // 设置rss猜你喜欢控件显示状态
                else if (item.getSrc().equals("@drawable/home_icon_rss") && LeRssManager.shouldShowNewTag() && LeMainPageManager.getInstance().getIsShowRssTag()) {
                    mRssItem = pageItem;
                    pageItem.setIsShowTag(true);
                }
                // Each tile carries its model, reports taps to onClick and is long-clickable,
                // which starts edit mode and dragging through onLongClick.
                pageItem.setItemModel(item);
                pageItem.setOnClickListener(this);
                // 设置长按响应
                pageItem.setLongClickable(true);
                // 应用视觉样式
                ViewUtils.applyGridItemStyle(pageItem);
                // 添加到格子和布局当中
                addGridChild(pageItem);
            }
        }
        // 末尾的添加项
        mAddItem = new AddItemView(getContext());
        // The add tile is attached with addView rather than addGridChild, so it never enters
        // gridChildren. getGridItemCount still reserves its slot, and onLayout positions it.
        mAddItem.setOnClickListener(this);

        // If the grid is rebuilt while in edit mode, this keeps the add tile hidden.
        mAddItem.setEditionMode(mEditionMode);
        addView(mAddItem);

        super.buildGridItems();
    }

    /**
     * The bars start GONE outside edit mode, and enterEdittionMode later makes them visible. They
     * are added after the add tile.
     */
    private void createTopBottomBars() {
        mTopBar = new EditionTopBar(getContext());
        if (!mEditionMode) {
            mTopBar.setVisibility(GONE);
        }
        mBottomBar = new EditionBottomBar(getContext());
        if (!mEditionMode) {
            mBottomBar.setVisibility(GONE);
        }
        addView(mTopBar);
        addView(mBottomBar);
    }

    /**
     * The top bar height, plus the status bar height on KitKat and later. The result is the grid's
     * Y offset and the top bar's measured height.
     */
    private void loadTopOffset(Context context) {
        mTopOffset = ThemeTextSizes.getTopBarHeight();
        if (StatusBarUtil.isKitKatOrLater()) {
            mTopOffset += ViewUtils.getStatusBarHeight(context);
        }
    }

    /**
     * Both animations scale around the tile's centre (0.5, 0.5 relative to itself) over 100 ms.
     */
    private void createScaleAnimations() {
        mEnterScaleAnim = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        mEnterScaleAnim.setDuration(100);
        mEnterScaleAnim.setFillAfter(true);
        mExitScaleAnim = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        mExitScaleAnim.setDuration(100);
        mExitScaleAnim.setFillAfter(true);
    }

    /**
     * Matches each tile's edit state to the grid's before handing it to the base class, so tiles
     * created during edit mode show their edit look straight away.
     */
    @Override
    public void addGridChild(GridChild child) {
        ((MainPageIconView)child).setEditionMode(mEditionMode);
        super.addGridChild(child);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 首先计算每个 GridItem 大小，以及 Padding 和列之间间距
        // GridItem 的宽高都必须固定，具体做法如下：
        // 1. 计算固定的 GridItem 宽度
        // 2. 根据视图报告的可用宽度计算出列的个数
        // 3. columnGap 为 （屏幕宽度 - 列数 * GridItem 宽度）/(列数+1)
        // 4. padding 为 columnGap + GridItem 的 X 方向 Padding
        // 5. GridItem 高度为固定值

        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        itemWidth = getItemWidth();
        columnCount = getColumnCount(parentWidth);
        // The sizes were just computed, so this clears the dirty flag that removeItem and the drag
        // hover set before they call requestLayout.
        setLayoutDirty(false);

        // Example with a 1200 px wide parent, 1200 px shorter side and density 2: item padding is
        // 40, item width 120 + 80 = 200, columns (1200 - 80) / 200 = 5, gap (1200 - 1000 - 80) / 6
        // = 20, padding 20 + 40 = 60.
        itemGap = (parentWidth - itemWidth * columnCount - getItemPaddingX() * 2) / (columnCount + 1);
        padding = itemGap + getItemPaddingX();

        itemHeight = ViewUtils.dpToPx(getContext(), ITEM_HEIGHT_DP);

        // 计算行数，最后一个是添加项的位置
        mRowCount = (getGridItemCount() - 1) / columnCount + 1;

        // Height is the top offset, plus the bottom bar in edit mode, plus padding at both ends
        // and one pitch per row. Example: 7 tiles plus the add slot in 4 columns gives (8 - 1) / 4
        // + 1 = 2 rows. The result is never smaller than the spec's size, so the grid at least
        // fills it.
        int height = mTopOffset;
        int bottomHeight = ViewUtils.dpToPx(getContext(), BOTTOM_BAR_HEIGHT);
        // 总高度为行数 * (条目高度 + 垂直间距) + padding * 2
        int calculatedHeight = padding * 2 + mRowCount * (itemHeight + verticalGap);
        if (mEditionMode) {
            height += bottomHeight;
        }
        calculatedHeight += height;
        // 最后设置尺寸
        setMeasuredDimension(parentWidth, Math.max(calculatedHeight, MeasureSpec.getSize(heightMeasureSpec)));

        // Measure 各个 View
        int childWidth = itemWidth;
        int childHeight = itemHeight;
        // Every tile and the add tile get the same fixed size. The top bar is measured to the top
        // offset, and the bottom bar to its dp height even when hidden.
        for (GridChild child : gridChildren) {
            ViewUtils.measureView(child, childWidth, childHeight);
        }
        ViewUtils.measureView(mAddItem, childWidth, childHeight);

        ViewUtils.measureView(mTopBar, parentWidth, mTopOffset);
        ViewUtils.measureView(mBottomBar, parentWidth, bottomHeight);
    }

    /**
     * The base class lays out the tiles first. Then the add tile goes into the slot after the last
     * tile: with 7 tiles and 4 columns that is index 7, so column 3 and row 1, at x = padding + 3
     * * (itemWidth + itemGap).
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // 先对末尾的添加项进行布局，再把内容范围通知给滚动容器
        int column = (getGridItemCount() - 1) % columnCount;
        int row = (getGridItemCount() - 1) / columnCount;

        int thinkX = padding + column * (itemWidth + itemGap);
        int thinkY = padding + row * (itemHeight + verticalGap) + getGridOffsetY();

        ViewUtils.layoutView(mAddItem, thinkX, thinkY);

        // The add tile occupies the last slot, so its bounds tell the scroll container where the
        // content ends. This holds even in edit mode, where the tile is hidden but still laid out.
        int contentWidth = mAddItem.getMeasuredWidth();
        int contentHeight = mAddItem.getMeasuredHeight();
        layoutScrollContent(thinkX, thinkY, thinkX + contentWidth, thinkY + contentHeight);

        // Runs after every layout so the bars follow the current scroll position.
        updateBarPositions();
    }

    /**
     * Pins the top bar at the scroll position so it stays at the visible top. The bottom bar goes
     * to scrollY plus container height minus bar height; for example, 300 + 1800 - 92 = 2008.
     * Nothing is placed outside edit mode.
     */
    protected void updateBarPositions() {
        if (mEditionMode) {
            // 摆放编辑模式的顶部条和底部条
            int scrollY = scrollContainer.getScrollY();
            ViewUtils.layoutView(mTopBar, 0, scrollY);


            int bottomY = scrollY + (scrollContainer.getMeasuredHeight() - mBottomBar.getMeasuredHeight());
            ViewUtils.layoutView(mBottomBar, 0, bottomY);
        }
    }

    /**
     * Tiles begin below mTopOffset, which is the same band the top bar covers in edit mode.
     */
    @Override
    protected int getGridOffsetY() {
        return mTopOffset;
    }

    public int getColNum() {
        return columnCount;
    }

    public int getRowNum() {
        return mRowCount;
    }

    /**
     * Returns the row pitch, tile height plus vertical gap, not the tile height alone.
     */
    public int getItemHeight() {
        return itemHeight + verticalGap;
    }

    public int getPadding() {
        return padding;
    }

    /**
     * Integer division by the tile height; for example, y = 250 with itemHeight 180 gives row 1.
     * Before the first measure itemHeight is 0 and the result is 0.
     */
    public int getRowAt(int y) {
        int row = 0;
        if (itemHeight != 0) {
            row = y / itemHeight;
        }

        return row;
    }

    /**
     * -1 means no menu entry was chosen. showItemMenu resets it, onItemClick sets it and onDismiss
     * reads it.
     */
    private int mSelectedMenuIndex = -1;

    /**
     * Builds the popup for the selected tile. Each entry other than Add shortcut appears only when
     * its property bit is clear.
     */
    @Override
    protected void showItemMenu() {
        mSelectedMenuIndex = -1;
        MainPageIconView iconView = (MainPageIconView)getSelectItem();
        MainPageItem item = iconView.getItemModel();

        List<Integer> itemIds = new ArrayList<Integer>();
        List<Integer> itemTitles = new ArrayList<Integer>();

        // Example: property 0x06 has bits 2 and 4 set, so Delete and Open in new window are left
        // out. The menu then lists Open in background, Add shortcut and Generate liter.
        int flags = item.getProperty();
        boolean customItem = ((flags & 2) == 0);
        if (customItem) {
            itemIds.add(MENU_DELETE);
            itemTitles.add(R.string.common_delete);
        }
        boolean canOpenNewWindow = ((flags & 4) == 0);
        if (canOpenNewWindow) {
            itemIds.add(MENU_OPEN_NEW_WINDOW);
            itemTitles.add(R.string.open_in_new_window);
        }
        boolean canOpenBackground = ((flags & 8) == 0);
        if (canOpenBackground) {
            itemIds.add(MENU_OPEN_BACKGROUND);
            itemTitles.add(R.string.open_in_background);
        }
        // Add shortcut is offered whatever the property bits are.
        itemIds.add(MENU_ADD_SHORTCUT);
        itemTitles.add(R.string.homegrid_add_shortcut_to_launcher);

        boolean generateLiter = ((flags & 0x10) == 0);
        if (generateLiter) {
            itemIds.add(MENU_GENERATE_LITER);
            itemTitles.add(R.string.homegrid_generate_liter);
        }

        // Choices come back to onItemClick through this listener. The grid is also passed to
        // showPopMenu.
        PopMenu menu = new PopMenu(getContext());
        menu.setPopMenuClickListener(this);

        int itemCount = itemIds.size();
        for (int i = 0; i < itemCount; i++) {
            MenuItem menuItem = new MenuItem(getContext());
            menuItem.setId(itemIds.get(i));
            menuItem.setTitle(itemTitles.get(i));
            menu.addMenuItem(menuItem);
        }

        if (itemCount >= 0) {
            menu.setFocusableInTouchMode(true);
            menu.requestFocus();
        }

        LeControlCenter.getInstance().showPopMenu(menu, null, this);
    }

    /**
     * Closes whatever popup the control centre is currently showing.
     */
    @Override
    protected void dismissItemMenu() {
        LeControlCenter.getInstance().dismissPopup();
    }

    /**
     * Divides the space left after side padding by the tile width and never returns fewer than 4.
     * Example at density 2 on a 720 px shorter side: padding 24, width 120 + 48 = 168, (720 - 48)
     * / 168 = 4.
     */
    @Override
    protected int getColumnCount(int parentWidth) {
        int width = getItemWidth();
        int padding = getItemPaddingX();
        int availableSpace = parentWidth - padding * 2;
        int columnCount = availableSpace / width;
        return Math.max(columnCount, 4);
    }

    /**
     * Tile width in pixels, including the horizontal padding on both sides.
     */
    private int getItemWidth() {
        return ViewUtils.dpToPx(getContext(), ITEM_WIDTH_DP) + getItemPaddingX() * 2;
    }

    /**
     * Derived from the shorter screen side; the int cast truncates the fractional pixel.
     */
    private int getItemPaddingX() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = Math.min(dm.widthPixels, dm.heightPixels);

        return (int)(screenWidth * PADDING_RATIO);
    }

    /**
     * Acts only if the dragged tile is still in gridChildren, so a tile removed during the drag is
     * skipped. It records the tile's new place relative to its neighbours in the manager, then
     * slides the tile from the drop point into its slot.
     */
    @SuppressLint("NewApi")
    @Override
    protected void finishDragAnimation() {
        // 如果当前拖动的Item还在Parent中进行存活的情况下处理临时的MainPageItem排序
        int index = gridChildren.indexOf(selectedChild);
        if (index >= 0) {
            MainPageIconView imageView = (MainPageIconView)selectedChild;
            selectedChild.startAnimation(mExitScaleAnim);
            selectedChild.clearAnimation();

            // The new place is described by neighbours: a first tile by the one after it, a last
            // tile by the one before it, a middle tile by both. A grid with a single tile records
            // nothing.
            if (index == 0) {
                // 如果为首个元素对向首个item左移操作
                if (gridChildren.size() > 1) {
                    MainPageIconView next = (MainPageIconView)gridChildren.get(index + 1);
                    LeMainPageManager.getInstance().moveItemToStartTemporarily(imageView.getItemModel(), next.getItemModel());
                }
            } else if (index == gridChildren.size() - 1) {
                //如果为末尾元素则进行向最后一个item右移操作
                if (gridChildren.size() > 1) {
                    MainPageIconView preview = (MainPageIconView)gridChildren.get(index - 1);
                    LeMainPageManager.getInstance().moveItemToEndTemporarily(imageView.getItemModel(), preview.getItemModel());
                }
            } else {
                // 中间部分item需要相对于前后item的信息进行判断
                MainPageIconView preview = (MainPageIconView)gridChildren.get(index - 1);
                MainPageIconView next = (MainPageIconView)gridChildren.get(index + 1);
                LeMainPageManager.getInstance().moveItemInMiddleTemporarily(imageView.getItemModel(), preview.getItemModel(), next.getItemModel());
            }

            float curX = 0;
            float curY = 0;
            // getX and getY include translation but need API 11, which is why the lint warning is
            // suppressed. Older versions fall back to the laid-out left and top.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                curX = selectedChild.getX();
                curY = selectedChild.getY();
            } else {
                curX = selectedChild.getLeft();
                curY = selectedChild.getTop();
            }

            // The slot comes from the index. Example: index 6 with 4 columns is column 2, row 1,
            // and the grid's Y offset is added to the row position.
            float toX = getColumnX(index % columnCount);
            float toY = getRowY(index / columnCount) + getGridOffsetY();

            // The animation starts at the drop offset and ends at 0, so the tile appears to glide
            // into its slot over 150 ms.
            TranslateAnimation ta = new TranslateAnimation(curX - toX, 0, curY - toY, 0);
            ta.setDuration(150);
            selectedChild.startAnimation(ta);

            super.finishDragAnimation();
        }
    }

    /**
     * True between ACTION_DOWN and ACTION_UP or ACTION_CANCEL. onClick and onItemClick return at
     * once while it is set.
     */
    private boolean mTouchIntercepting = false;

    /**
     * Watches the gesture without taking it over: it always returns the base class result.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchIntercepting = true;

                mTouchDownX = event.getX();
                mTouchDownY = event.getY();

                // In edit mode, tells the ancestors not to steal the gesture, so moves reach the
                // drag logic.
                if (mEditionMode) {
                    // 编辑模式中所有移动事件都由本容器接管，因此告诉父控件不要拦截
                    requestParentNoIntercept();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchIntercepting = false;
                // If the bar is pressed when the finger lifts, ACTION_UP creates a shortcut for
                // the dragged tile, while ACTION_CANCEL only clears the pressed look.
                if (mBottomBar.isLabelPressed()) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        mBottomBar.addShortcutForItem((MainPageIconView)selectedChild);
                    }
                    mBottomBar.setPressedState(false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
            	// While dragging, entering the bar presses it once (guarded by isLabelPressed) and
            	// returns the tile to its starting slot, so a drop on the bar leaves the order
            	// unchanged. Leaving the bar unpresses it.
            	if (dragActive) {
            	    if (mBottomBar.isPointInBar(event.getX(), event.getY())) {
            	        if (!mBottomBar.isLabelPressed()) {
                            mBottomBar.setPressedState(true);
                            int index = gridChildren.indexOf(selectedChild);
                            // Example: index 5 with start index 2. The loop copies 4 to 5, 3 to 4
                            // and 2 to 3, and slot 2 then gets the dragged tile.
                            if (index > mDragTargetIndex) {
                                // 将当前拖动的Item放回拖动开始时的格子中
                                for (int i = index - 1; i >= mDragTargetIndex; i --) {
                                    gridChildren.set(i + 1, gridChildren.get(i));
                                }
                                gridChildren.set(mDragTargetIndex, selectedChild);
                                 // 需要重新对格子中的元素进行布局
                                setLayoutDirty(true);
                                requestLayout();
            	            } else if (index < mDragTargetIndex) {
                                // 将当前拖动的Item放回拖动开始时的格子中
                                for (int i = index + 1; i <= mDragTargetIndex; i ++) {
                                    // Example: index 1 with start index 4. The loop copies 2 to 1,
                                    // 3 to 2 and 4 to 3, and slot 4 then gets the dragged tile.
                                    gridChildren.set(i - 1, gridChildren.get(i));
                                }
                                gridChildren.set(mDragTargetIndex, selectedChild);
                                // 需要重新对格子中的元素进行布局
                                setLayoutDirty(true);
                                requestLayout();
                            }
            	        }
            	    } else {
            	        if (mBottomBar.isLabelPressed()) {
                            mBottomBar.setPressedState(false);
            	        }
                    }
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * In edit mode it scrolls by scrollStep when the finger is within edgeThreshold below the top
     * bar's bottom, or within edgeThreshold above the bottom bar in the visible area. The two
     * checks are independent of each other.
     */
    @Override
    protected void handleEdgeScroll(MotionEvent ev) {
        if (mEditionMode) {
            // 编辑模式下，靠近顶部条和底部条时触发滚动
            if (ev.getY() - mTopBar.getBottom() < edgeThreshold) {
                scrollContainer.scrollByOffset(0,  -scrollStep);
            }
            if (ev.getY() - scrollContainer.getScrollY() > scrollContainer.getMeasuredHeight() - mBottomBar.getHeight() - edgeThreshold) {
                scrollContainer.scrollByOffset(0,  scrollStep);
            }
        } else {
            // 非编辑模式下沿用 Super 的实现
            super.handleEdgeScroll(ev);
        }
    }

    /**
     * The tile grows, and its start index is stored before anything moves. The first long press
     * enters edit mode and defers to the base class. In edit mode the drag starts directly and the
     * press is reported as handled.
     */
    @Override
    public boolean onLongClick(View view) {
        boolean handled = false;
        view.startAnimation(mEnterScaleAnim);
        mDragTargetIndex = gridChildren.indexOf(view);
        if (!mEditionMode) {
            enterEdittionMode(view);
            requestParentNoIntercept();
            handled = super.onLongClick(view);
        } else {
            beginDrag(view);
            handled = true;
        }
        return handled;
    }

    /**
     * Asks the scroll container's parent, or this view's parent when there is no container, to
     * stop intercepting touch events for the current gesture.
     */
    private void requestParentNoIntercept() {
        ViewParent p = null;
        if (scrollContainer != null) {
            p = scrollContainer.getParent();
        } else {
            p = getParent();
        }

        if (p != null) {
            p.requestDisallowInterceptTouchEvent(true);
        }

    }

    public boolean isEditionMode() {
        return mEditionMode;
    }

    /**
     * Whether the grid's scroll container can scroll up (moveUp) or down; changes nothing.
     */
    public boolean canScroll(boolean moveUp) {
        return scrollContainer != null && scrollContainer.canScrollVertically(moveUp ? -1 : 1);
    }

    /**
     * Does nothing when already editing. Otherwise it switches every tile to edit look, hides the
     * add tile and the host's top controls, notifies the home UI and shows both bars.
     */
    @SuppressLint("NewApi")
    private void enterEdittionMode(View selected) {
        if (!mEditionMode) {
            mEditionMode = true;

            for (GridChild child : gridChildren) {
                MainPageIconView item = (MainPageIconView) child;
                item.setEditionMode(true);
                item.invalidate();
            }

            // The add tile is hidden, but getGridItemCount still counts its slot.
            mAddItem.setVisibility(GONE);

            // 隐藏顶部和底部工具栏
            LeControlCenter.getInstance().getControlView().hideTopControls();

            HomeViewControl.HomeViewControlInterface ui = LeHomeManager.getInstance().getHomeViewControlInterface();
            if (ui != null) {
                ui.beginEdition();
                ui.refreshEdition();
            }

            mTopBar.setVisibility(VISIBLE);
            mBottomBar.setVisibility(VISIBLE);
        }
    }

    /**
     * Returns true only when edit mode was actually active and has now been left.
     */
    public boolean exitEditionIfActive(boolean saveChanges) {
        boolean existed = false;
        if (mEditionMode) {
            finishEdition(saveChanges);
            existed = true;
        }
        return existed;
    }

    /**
     * The flag is cleared first, so the refreshItems call on cancel rebuilds the tiles, add tile
     * and bars in normal mode. Save writes the recorded changes; cancel drops the recorded moves
     * and deletions and rebuilds from mItems.
     */
    private void finishEdition(boolean saveChanges) {
        // 退出编辑模式
        if (mEditionMode) {
            mEditionMode = false;
            if (saveChanges) {
                LeMainPageManager.getInstance().saveItemChanges();
            } else {
                LeMainPageManager.getInstance().clearPositionChanges(); // 清除掉当前的位置拖拽变化记录
                LeMainPageManager.getInstance().clearItemDeletion(); // 清除掉当前的删除记录
                refreshItems();
            }

            // After a cancel these are the newly built bars, which are already GONE.
            mTopBar.setVisibility(GONE);
            mBottomBar.setVisibility(GONE);

            // 打开顶部和底部工具栏
            LeControlCenter.getInstance().getControlView().showTopControls();

            HomeViewControl.HomeViewControlInterface ui = LeHomeManager.getInstance().getHomeViewControlInterface();
            if (ui != null) {
                ui.endEdition();
                ui.finishEditionUi();
            }
        }

    }

    /**
     * In edit mode a tap deletes the tile only when the touch-down point hits its cross; other
     * taps do nothing. Outside edit mode, the add tile opens the app container, and any other tile
     * is passed to the page listener.
     */
    @Override
    public void onClick(View view) {
        if (mTouchIntercepting) {
            return;
        }
        if (mEditionMode) {
            MainPageIconView pageItem = (MainPageIconView)view;
            if (pageItem.isCrossHit((int)mTouchDownX, (int)mTouchDownY)) {
                // 移除格子，然后进行刷新
                removeItem(pageItem);

                // 记录临时删除
                LeMainPageManager.getInstance().deleteMainPageGridItemTemporarily(pageItem.getItemModel());
            }
        } else  if (view.equals(mAddItem)){
            // 进入应用容器
            AppPreferences.showLiteappTagPref.setValue(true);
            mAddItem.setIsShowTag(false);

            LeAppManager.enterAppContainer(ApiConfig.getInstance().getLiteappUrl());
            LeStatisticsManager.trackEvent("home_grid_add_enter_addview", "click", null, 0);
        } else {
            MainPageIconView pageItem = (MainPageIconView)view;

            MainPageItemListener listener = LeMainPageManager.getInstance().getMainPageListener();
            if (listener != null) {
                listener.onGridItemClick(pageItem.getItemModel());
            }
            // The preference is set before the shortcut is added, so the Baidu shortcut is created
            // at most once.
            if (pageItem.getItemModel().getSrc().equals("@drawable/home_icon_baidu")
                    && !AppPreferences.nativeBaiduShortcutPref.isSet()) {
                AppPreferences.nativeBaiduShortcutPref.setValue(true);
                LeShortcutUtil.addNativeBaiduShortCut(getContext());
            }
            if (LeRssManager.shouldShowNewTag() && pageItem.getItemModel().getSrc().equals("@drawable/home_icon_rss")) {
                LeRssManager.getInstance().setLastSuccessTime();
            }
            // Tapping any tile clears its tag.
            pageItem.setIsShowTag(false);
        }
    }

    /**
     * Same event id as the one registered in the constructor. It cancels edit mode without saving,
     * and finishEdition does nothing when not editing.
     */
    @Override
    public void onEventRecieved(int event, Object data) {
        if (event == 99) {
            finishEdition(false);
            Logger.log("alex event has been processed : " + event);
        }
    }

    /**
     * Closes any open popup immediately, without animation, before the base class handles the
     * configuration change.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        LeControlCenter.getInstance().hidePopupWithoutAnimation();
        LeControlCenter.getInstance().dismissPopup();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Reads the selected tile's model once and stores the chosen id for onDismiss. Both open
     * actions also pass the item to the listener for statistics.
     */
    @Override
    public void onItemClick(int popMenuId, int itemId) {
        if (mTouchIntercepting) {
            return;
        }
        MainPageItemListener listener = LeMainPageManager.getInstance().getMainPage().getMainPageListener();
        MainPageIconView selItem = ((MainPageIconView) getSelectItem());
        MainPageItem item = selItem.getItemModel();
        String url = item.getUrl();
        String title = item.getTitle();
        int colorValue = item.getColorValue();

        mSelectedMenuIndex = itemId;

        switch (itemId) {
            case MENU_EDIT:
                showEditDialog();
                break;
            case MENU_DELETE:
                deleteItem();
                break;
            case MENU_OPEN_NEW_WINDOW:
                LeControlCenter.getInstance().goUrlInNewWindow(url);

                if (listener != null) {
                    listener.onTrackStatistics(item);
                }
                break;
            case MENU_OPEN_BACKGROUND:
                LeControlCenter.getInstance().getWindowManager().openBackgroundExploreWindow(url, true);
                if (listener != null) {
                    listener.onTrackStatistics(item);
                }
                break;
            case MENU_ADD_SHORTCUT:
                // 用户添加为快捷方式
                if (LeMainPageManager.isAddedAppIcon(item)) {
                    colorValue = 8;
                }
                if (url.equals("rss://")) {
                    // 猜你喜欢点击“入口”时特殊处理
                    LeShortcutUtil.addShortcutToLauncher(title, getItemIcon((MainPageIconView) getSelectItem()) ,
                            LeMainPageManager.getInstance().getColorDrawable(colorValue), url, true, true);
                } else {
                    // 天气组件的快捷方式标题显示"天气"
                    if (item.getSrc().equals("@drawable/home_icon_weather")) {
                        String weatherName = getContext().getString(R.string.weather);
                        title = weatherName;
                    }
                    if (LeMainPageManager.isRemoteIcon(item.getSrc()) || LeMainPageManager.isAddedAppIcon(item.getSrc())) {
                        LeShortcutUtil.addShortcutToLauncher(title, getItemIcon((MainPageIconView) getSelectItem()), null, url, true);
                    } else {
                        LeShortcutUtil.addShortcutToLauncher(title, getItemIcon((MainPageIconView) getSelectItem()) ,
                                LeMainPageManager.getInstance().getColorDrawable(colorValue), url, true);
                    }
                }
                StringUtils2.showToast(getContext(), R.string.add_to_lanucher_success);
                break;

            // Creates a liter shortcut that launches, using the same rules as the bottom-bar drop.
            case MENU_GENERATE_LITER:
                // 生成轻应用快捷方式
                createLauncherShortcut(item, url, title, colorValue, R.string.generate_liter_success, true);
                break;
        }
    }

    private void removeItem(MainPageIconView pageItem) {
        gridChildren.remove(pageItem);
        pageItem.setVisibility(GONE);
        // A hidden view is still drawn while it holds an animation (the fill-after scale of the site held for edit mode).
        pageItem.clearAnimation();

        // 需要重新对格子中的元素进行布局
        setLayoutDirty(true);
        requestLayout();
    }


    /**
     * An rss url takes the launcher path with a colour drawable. A weather tile gets a fixed title
     * and cloud icon. An app icon keeps its colour background unless it is an added app icon. Any
     * other tile drops the colour and uses a default icon when none is loaded. The toast id comes
     * from the caller.
     */
    private void createLauncherShortcut(MainPageItem item, String url, String title, int colorValue, int tipId, boolean bLaunch) {
        if (LeMainPageManager.isAddedAppIcon(item)) {
            colorValue = 8;
        }
        if (url.equals("rss://")) {
            // 猜你喜欢点击“入口”时特殊处理
            LeShortcutUtil.addShortcutToLauncher(title, getItemIcon((MainPageIconView) getSelectItem()) ,
                    LeMainPageManager.getInstance().getColorDrawable(colorValue), url, true, true);
        } else {
            MainPageIconView iconView = (MainPageIconView)getSelectItem();
            Bitmap icon = getItemIcon(iconView);
            Drawable colorOverlay = LeMainPageManager.getInstance().getColorDrawable(colorValue);
            String desc = title;

            // 天气组件使用固定的标题和图标
            if (item.getSrc().equals("@drawable/home_icon_weather")) {
                desc = getContext().getString(R.string.weather);
                icon = LeBitmapUtil.getBitmap(getContext(), R.drawable.weather_cloud);
            } else {
                if (LeMainPageManager.isAppIcon(item)) {
                    if (LeMainPageManager.isAddedAppIcon(item.getSrc())) {
                        // 用户添加的应用图标不加颜色背景
                        colorOverlay = null;
                    }
                } else {
                    // 没有加载到图标时使用默认图标
                    if (iconView.getIcon() == null) {
                        icon = LeBitmapUtil.getBitmap(getContext(), R.drawable.lite_app_default);
                    }
                    colorOverlay = null;
                }
            }

            LeShortcutUtil.addShortcutToLiterLauncher(desc, icon, colorOverlay, url, true, bLaunch);
        }
        StringUtils2.showToast(getContext(), tipId);
    }

    /**
     * Pre-fills the title and url. OK checks, in order, a blank title, a blank url, then a
     * duplicate url. Each failure shows a toast and leaves the dialog open; success updates the
     * item through the manager and closes the dialog.
     */
    private void showEditDialog() {
        final MainPageItem item = ((MainPageIconView)getSelectItem()).getItemModel();

        final OverlayDialog dlg = new OverlayDialog(getContext());
        final EditDialogContent content = new EditDialogContent(getContext());
        content.setTitle(R.string.common_edit);
        content.getEditText1().setText(item.getTitle());
        content.getEditText2().setText(item.getUrl());
        content.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long id = item.getId();
                String title = content.getEditText1().getText().toString();
                String url = content.getEditText2().getText().toString();

                // 非空判断
                if (StringUtils2.isBlank(title)) {
                    StringUtils2.showToast(getContext(), R.string.homegrid_empty_title);
                    return;
                }
                if (StringUtils2.isBlank(url)) {
                    StringUtils2.showToast(getContext(), R.string.homegrid_empty_url);
                    return;
                }

                // 唯一判断
                if (MainPageDatabase.getInstance().hasSameUrl(item.getKey(), url, id)) {
                    StringUtils2.showToast(getContext(), R.string.homegrid_same_url_tip);
                    return;
                }

                // 数据库更新
                LeMainPageManager.getInstance().updateMainPageGridItem(id, title, url);
                dlg.dismiss();
            }
        });

        content.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        dlg.setContentView(content);
        dlg.show();
    }

    /**
     * Deletes at once through the manager, unlike a cross tap in edit mode, which is only recorded
     * temporarily.
     */
    private void deleteItem() {
        MainPageItem item = ((MainPageIconView)getSelectItem()).getItemModel();
        LeMainPageManager.getInstance().deleteMainPageGridItem(item);
    }

    /**
     * Uses the tile's loaded bitmap, or asks the manager for one built from the model when the
     * tile has none.
     */
    private Bitmap getItemIcon(MainPageIconView iconView) {
        Bitmap bmp = iconView.getIcon();
        if (bmp == null) {
            bmp = LeMainPageManager.getInstance().getIconBitmap(iconView.getItemModel(), null);
        }

        return bmp;
    }

    /**
     * Only a HomeScrollGrid container receives the content bounds; any other container is left
     * untouched.
     */
    private void layoutScrollContent(int left, int top, int right, int bottom) {
        if (scrollContainer instanceof HomeScrollGrid) {
            ((HomeScrollGrid)scrollContainer).dispatchPositionChanged(left, top, right, bottom);
        }
    }

    /**
     * Never blocks the popup from closing.
     */
    @Override
    public boolean interceptDismiss(PopupOverlay who) {
        return false;
    }

    /**
     * Maps the chosen menu id back to its label text. When no entry was chosen (-1), nothing is
     * looked up.
     */
    @Override
    public void onDismiss() {
        if (mSelectedMenuIndex >= 0) {
            String text = null;
            switch (mSelectedMenuIndex) {
                case MENU_EDIT:
                    text = getResources().getString(R.string.common_edit);
                    break;
                case MENU_DELETE:
                    text = getResources().getString(R.string.common_delete);
                    break;
                case MENU_OPEN_NEW_WINDOW:
                    text = getResources().getString(R.string.open_in_new_window);
                    break;
                case MENU_OPEN_BACKGROUND:
                    text = getResources().getString(R.string.open_in_background);
                    break;
                case MENU_ADD_SHORTCUT:
                    text = getResources().getString(R.string.homegrid_add_shortcut_to_launcher);
                    break;
                case MENU_GENERATE_LITER:
                    text = getResources().getString(R.string.homegrid_generate_liter);
                    break;
            }
        }
    }

    /**
     * Outside edit mode the base order is used. In edit mode the top bar is drawn last and the
     * dragged tile just before it, so both appear above the other tiles.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int index = 0;
        if (!mEditionMode) {
            index = super.getChildDrawingOrder(childCount, i);
        } else {
            // 编辑模式下顶部条最后绘制；有选中项时选中项在顶部条之前绘制
            int indexTopBar = indexOfChild(mTopBar);
            int indexSelected = indexOfChild(selectedChild);

            // Example without a selection: 10 children with the top bar at 8. Positions 0 to 7
            // draw themselves, position 8 draws child 9, and position 9 draws the top bar.
            if (indexSelected == -1) {
                // 顶部条之后的项依次前移，顶部条放到最后
                if (i >= indexTopBar) {
                    if (i < childCount - 1) {
                        index = i + 1;
                    } else {
                        index = indexTopBar;
                    }
                } else {
                    index = i;
                }
            } else {
                // 顶部条和选中项之后的项依次前移，选中项和顶部条放到最后
                int indexDraw1 = Math.min(indexTopBar, indexSelected);
                int indexDraw2 = Math.max(indexTopBar, indexSelected);

                if (i >= indexDraw1) {
                    if (i < indexDraw2 - 1) {
                        index = i + 1;
                    } else {
                        if (i < childCount - 2) {
                            index = i + 2;
                        } else if (i == childCount - 2) {
                            index = indexSelected;
                        } else {
                            index = indexTopBar;
                        }
                    }
                } else {
                    index = i;
                }
            }
        }
        return index;
    }

    /**
     * The +1 is the add tile's slot, which is not in gridChildren.
     */
    private int getGridItemCount() {
        return gridChildren.size() + 1;
    }

    // 编辑模式的 “Cancel” /“Save” Button
    private class EditionTopBar extends BaseFrameView implements OnClickListener {
        /**
         * Top bar shown in edit mode: Cancel on the left, the title in the middle and Save on the
         * right. Save keeps the edits and Cancel discards them, both through finishEdition.
         */
        private static final int BUTTON_WIDTH_DP = 56;

        private static final int TITLE_TEXT_SIZE_DP = 17;
        private static final int BUTTON_TEXT_SIZE_DP = 14;

        private TextButton mTitleLabel;
        private TextButton mSaveButton;
        private TextButton mCancelButton;
        private int mStatusBarHeight;
        private int mBarTop;
        private int mSideMargin;

        public EditionTopBar(Context context) {
            super(context);

            createButtons();

            onThemeChanged();
            updateLayoutMetrics();
            setWillNotDraw(false);
        }

        /**
         * 生成标题和两个按钮
         */
        @SuppressLint("NewApi")
        private void createButtons() {
            int textSize = ViewUtils.spToPx(getContext(), BUTTON_TEXT_SIZE_DP);

            Context context = getContext();
            mTitleLabel = new TextButton(context, context.getString(R.string.edition_top_title));
            mTitleLabel.setTextSize(ViewUtils.spToPx(context, TITLE_TEXT_SIZE_DP));
            mTitleLabel.setBackgroundColor(Color.TRANSPARENT);
            mTitleLabel.setClickable(false);
            addView(mTitleLabel);

            mSaveButton = new TextButton(context, context.getString(R.string.common_save));
            mSaveButton.setTextSize(textSize);
            mSaveButton.setBackgroundColor(Color.TRANSPARENT);
            mSaveButton.setOnClickListener(this);
            addView(mSaveButton);

            mCancelButton = new TextButton(context, context.getString(R.string.common_cancel));
            mCancelButton.setTextSize(textSize);
            mCancelButton.setBackgroundColor(Color.TRANSPARENT);
            mCancelButton.setOnClickListener(this);
            addView(mCancelButton);
        }

        /**
         * mBarTop is the top offset minus the status bar on KitKat and later, which is the height
         * left for the buttons. mSideMargin is each button's width. It reads mTopOffset, so it
         * needs the outer grid's offset to be loaded first.
         */
        void updateLayoutMetrics() {
            Context context = getContext();
            mStatusBarHeight = ViewUtils.getStatusBarHeight(context);
            mBarTop = mTopOffset - (StatusBarUtil.isKitKatOrLater() ? mStatusBarHeight : 0);
            mSideMargin = ViewUtils.dpToPx(context, BUTTON_WIDTH_DP);
        }

        @Override
        public void onClick(View v) {
            if (v == mSaveButton) {
                finishEdition(true);
            } else if (v == mCancelButton) {
                finishEdition(false);
            }
        }

        /**
         * Each button gets the side margin as its width, and the title gets the width between
         * them. All three are measured to the bar height without the status bar.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, MeasureSpec.getSize(heightMeasureSpec));
            int titleWidth = width - mSideMargin * 2;

            ViewUtils.measureView(mSaveButton, mSideMargin, mBarTop);
            ViewUtils.measureView(mCancelButton, mSideMargin, mBarTop);
            ViewUtils.measureView(mTitleLabel, titleWidth, mBarTop);
        }

        /**
         * On KitKat and later the row is shifted down by the status bar height. The buttons are
         * placed left to right in the order Cancel, title, Save.
         */
        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            int offsetY = 0;
            if (StatusBarUtil.isKitKatOrLater()) {
                offsetY = mStatusBarHeight;
            }
            ViewUtils.layoutView(mCancelButton, 0, offsetY);
            int x = 0;
            x += mCancelButton.getMeasuredWidth();
            ViewUtils.layoutView(mTitleLabel, x, offsetY);
            x += mTitleLabel.getMeasuredWidth();
            ViewUtils.layoutView(mSaveButton, x, offsetY);
        }

        /**
         * Reapplies the title bar background and text colours from the current theme.
         */
        @Override
        public void onThemeChanged() {
            ViewUtils.applyBackground(this, LeTheme.getTitleBarBackground());
            mTitleLabel.setTextColor(LeThemeOldApi.getTitleColor());
            mSaveButton.setTextColor(LeThemeOldApi.getTitleBarTextStateColor());
            mCancelButton.setTextColor(LeThemeOldApi.getTitleBarTextStateColor());
        }

    }

    // 编辑模式的 “Add Shortcut” Button
    private class EditionBottomBar extends BaseFrameView {
        /**
         * Bottom bar shown in edit mode: a label that is a drop target for a dragged tile, plus an
         * overlay shown while it is pressed.
         */
        private static final int TITLE_TEXT_SIZE_DP = 12;
        private static final int OVERLAY_COLOR = 0x20000000;

        private TextButton mTitleLabel;
        private View mOverlayView;

        public EditionBottomBar(Context context) {
            super(context);

            createChildViews();

            onThemeChanged();
            setWillNotDraw(false);
        }

        @SuppressLint("NewApi")
        private void createChildViews() {
            Context context = getContext();

            mTitleLabel = new TextButton(context, context.getString(R.string.edition_bottom_title));
            mTitleLabel.setTextSize(ViewUtils.spToPx(context, TITLE_TEXT_SIZE_DP));
            mTitleLabel.setBackgroundColor(Color.TRANSPARENT);
            mTitleLabel.setClickable(false);
            addView(mTitleLabel);

            mOverlayView = new View(context);
            mOverlayView.setBackgroundColor(OVERLAY_COLOR);
            mOverlayView.setVisibility(GONE);
            addView(mOverlayView);
        }

        /**
         * Only y is tested, against the bar's top in grid coordinates. A top of 0, meaning the bar
         * is not laid out yet, counts as outside.
         */
        public boolean isPointInBar(float x, float y) {
            return (getTop() != 0) && (getTop() < y);
        }

        /**
         * The label's pressed flag is what isLabelPressed reads, and the overlay's visibility
         * follows it.
         */
        public void setPressedState(boolean pressed) {
            mTitleLabel.setPressed(pressed);
            if (pressed) {
                mOverlayView.setVisibility(VISIBLE);
            } else {
                mOverlayView.setVisibility(GONE);
            }
        }

        public boolean isLabelPressed() {
            return mTitleLabel.isPressed();
        }

        /**
         * Works on the grid's selected tile. Desktop icon type 0 makes a liter shortcut when bit
         * 0x10 is clear and otherwise shows a failure toast. Type 1 makes a plain launcher
         * shortcut, and any other value does nothing.
         */
        public void addShortcutForItem(MainPageIconView pageItem) {
            MainPageIconView selItem = (MainPageIconView)MainPageGridView.this.getSelectItem();
            MainPageItem item = selItem.getItemModel();
            // 用户添加为快捷方式
            String url = item.getUrl();
            String title = item.getTitle();
            int colorValue = item.getColorValue();
            switch (LeMainPageManager.getInstance().getDesktopIconType()) {
                case 0:
                    if ((item.getProperty() & 0x10) == 0) {
                        createLauncherShortcut(item, url, title, colorValue, R.string.generate_liter_success, true);
                    } else {
                        LeControlCenter.getInstance().toast(R.string.generate_liter_failure);
                    }
                    break;
                case 1:
                    createShortcut(item, url, title, colorValue);
                    break;
            }
        }

        /**
         * Uses the same rules as the Add shortcut menu entry, and also releases the label's
         * pressed state before the toast.
         */
        private void createShortcut(MainPageItem item, String url, String title, int colorValue) {
            if (LeMainPageManager.isAddedAppIcon(item)) {
                colorValue = 8;
            }
            if (url.equals("rss://")) {
                // 猜你喜欢点击“入口”时特殊处理
                LeShortcutUtil.addShortcutToLauncher(title, getItemIcon((MainPageIconView) MainPageGridView.this.getSelectItem()) ,
                        LeMainPageManager.getInstance().getColorDrawable(colorValue), url, true, true);
            } else {
                // 天气组件的快捷方式标题显示"天气"
                if (item.getSrc().equals("@drawable/home_icon_weather")) {
                    String weatherName = getContext().getString(R.string.weather);
                    title = weatherName;
                }
                if (LeMainPageManager.isRemoteIcon(item.getSrc()) ||
                    LeMainPageManager.isAddedAppIcon(item.getSrc())) {
                    LeShortcutUtil.addShortcutToLauncher(title, getItemIcon((MainPageIconView) MainPageGridView.this.getSelectItem()), null, url, true);
                } else {
                    LeShortcutUtil.addShortcutToLauncher(title, getItemIcon((MainPageIconView) MainPageGridView.this.getSelectItem()) ,
                            LeMainPageManager.getInstance().getColorDrawable(colorValue), url, true);
                }
            }
            mTitleLabel.setPressed(false);
            StringUtils2.showToast(getContext(), R.string.add_to_lanucher_success);
        }

        /**
         * The label and the overlay both fill the whole bar.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(width, height);

            ViewUtils.measureView(mTitleLabel, width, height);
            ViewUtils.measureView(mOverlayView, width, height);
        }

        /**
         * Both children sit at the origin, so the overlay covers the label.
         */
        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            ViewUtils.layoutView(mTitleLabel, 0, 0);
            ViewUtils.layoutView(mOverlayView, 0, 0);
        }

        /**
         * Reapplies the toolbar background and label colour from the current theme.
         */
        @Override
        public void onThemeChanged() {
            ViewUtils.applyBackground(this, LeTheme.getToolBarBackground());
            mTitleLabel.setTextColor(LeThemeOldApi.getToolbarIcon());
        }
    }

    /**
     * The trailing tile draws its own text, add icon and tag over the base tile. It is hidden in
     * edit mode.
     */
    public class AddItemView extends MainPageIconView {
        private Drawable mAddIcon;
        private Paint mTextPaint;
        private Paint mIconPaint;
        private String mAddText;

        public AddItemView(Context context) {
            super(context);
            setTag("mainpage_grid_item_add");
            // 视觉样式初始化
            invalidateView();
            onThemeChanged();
        }

        /**
         * Routes the flag through setShowRssTag and schedules a redraw.
         */
        @Override
        public void setIsShowTag(boolean bShow) {
            super.setShowRssTag(bShow);
            postInvalidate();
        }

        /**
         * Creates the paints and the add text. After an inner version change, the tag is shown
         * until the preference is set, which onClick does when the add tile is tapped.
         */
        private void invalidateView() {
            mTextPaint = new Paint();
            mTextPaint.setAntiAlias(true);
            mTextPaint.setColor(LeThemeOldApi.getHomeText());
            mTextPaint.setTextSize(ThemeTextSizes.getHomeTextSize());

            mIconPaint = new Paint();
            mAddText = getContext().getString(R.string.common_add);

            if (LeVersion.getInstance().isInnerVersionChange()) {
                // 版本更新后显示New tag，点击后取消显示
                if (!AppPreferences.showLiteappTagPref.isSet()) {
                    setIsShowTag(true);
                }
            }
        }

        /**
         * The paint update is skipped if the paint has not been created yet. In the dark theme the
         * night colour filter is applied to the tag; otherwise any filter is cleared.
         */
        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            if (mTextPaint != null) {
                mTextPaint.setTextSize(ThemeTextSizes.getHomeTextSize());
                mTextPaint.setColor(LeThemeOldApi.getHomeText());
            }
            if (LeThemeManager.getInstance().isDarkTheme()) {
                tagDrawable.setColorFilter(nightColorFilter);
            } else {
                tagDrawable.setColorFilter(null);
            }
            mAddIcon = LeTheme.getDrawable("home_icon_bg_add");
        }

        /**
         * The text is centred horizontally, with its baseline at titleOffsetY plus the text size.
         * The icon is centred horizontally at iconY.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // 画文字
            int x = TextMeasureUtils.getCenteredX(getMeasuredWidth(), mTextPaint, mAddText);
            int y = (int)(titleOffsetY + mTextPaint.getTextSize());
            canvas.drawText(mAddText, x, y, mTextPaint);

            // 画添加图标
            mAddIcon = mAddIcon.mutate();
            // The mutate call above gives the drawable its own state, so this filter does not
            // reach other drawables loaded from the same resource.
            mAddIcon.setColorFilter(ColorFilterUtils.createColorFilter(LeThemeOldApi.getHomeIconBgAdd()));

            int offsetX = (getMeasuredWidth() - iconSize) / 2;
            int offsetY = iconY;

            mAddIcon.setBounds(offsetX, offsetY, offsetX + iconSize, offsetY + iconSize);
            mAddIcon.draw(canvas);

            // 画 “New Tag”
            if (shouldShowTag()) {
                // The tag is centred on the icon's top-right corner and moved inward by tagInset.
                // Example: iconX 30, iconSize 96, tagWidth 40, tagInset 4 gives a left edge of 30
                // + 96 - 20 - 4 = 102.
                int tagLeft = iconX + iconSize - (tagWidth / 2) - tagInset;
                int tagTop = offsetY - (tagHeight / 2) + tagInset;
                tagDrawable.setBounds(tagLeft, tagTop, tagLeft + tagWidth, tagTop + tagHeight);
                tagDrawable.draw(canvas);
            }
        }

        /**
         * Only toggles visibility, GONE in edit mode and VISIBLE otherwise, without calling the
         * base class.
         */
        @Override
        public void setEditionMode(boolean enableEdition) {
            if (enableEdition) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
            }
        }
    }
}
