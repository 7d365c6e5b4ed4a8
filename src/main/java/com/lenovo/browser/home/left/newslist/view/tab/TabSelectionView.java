/*
 * Builds a tab-management screen stacked vertically: a bordered title bar, a grid of selected tabs
 * that can be reordered by dragging, and a grid of tabs not yet selected. Both grids use
 * TabCategoryAdapter over the same HistoryStore and share one adapter callback. That callback
 * rebinds both grids whenever tabs change, starts drags in the selected grid and forwards
 * removals. Changes reach the owner through the TabSelectionListener given to setListener, and a
 * TabSelectionStatistics instance receives per-action events. The constructor must store tabType,
 * the store and adapterCallback before the child views are created, because their constructors
 * read all three.
 */
package com.lenovo.browser.home.left.newslist.view.tab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

import unnamed.HistoryContract;
import unnamed.ItemTouchCallback;
import unnamed.ThemeListener;
import unnamed.ViewUtils;

@SuppressLint("ViewConstructor")
public class TabSelectionView extends LinearLayout implements ThemeListener {

    private TabSelectionTitleView titleView;
    private SelectedTabsView selectedView;
    private UnselectedTabsView unselectedView;
    private HistoryContract.HistoryStore tabDataSource;
    /**
     * May stay null; every call site in this class checks it before use.
     */
    private TabSelectionListener listener;
    /**
     * Index into tabDataSource.getTabList(); both adapters receive the title of the tab at this
     * index, so it must be a valid position in that list.
     */
    private int tabType;
    private TabCategoryAdapter.TabCategoryAdapterCallback adapterCallback;
    /**
     * Created in bindAdapters, so it is still null while the child views are being built; each use
     * checks it for null.
     */
    private TabSelectionEvents.TabSelectionCallback callback;

    /**
     * Implemented by the screen's owner. onTabsChanged follows a reorder or an adapter-reported
     * change, onRemoveTab gets the adapter position of a removed tab, onFinishEditing follows the
     * done button, and onAddTabClicked follows the header icon.
     */
    public interface TabSelectionListener {

        void onTabsChanged();

        void onRemoveTab(int index);

        void onFinishEditing();

        void onAddTabClicked();
    }

    public TabSelectionView(Context context, int tabType,
                            HistoryContract.HistoryStore tabDataSource) {
        super(context);

        this.tabType = tabType;
        this.tabDataSource = tabDataSource;
        // Must exist before initViews, because each child view's constructor passes this object
        // into its TabCategoryAdapter; if it were built later, both adapters would hold null.
        adapterCallback = new TabCategoryAdapter.TabCategoryAdapterCallback() {

            @Override
            public void onTabsChanged() {
                // Both adapters read the same tabDataSource, so after the owner is told, both
                // grids are fully rebound to show the new order and split.
                if (listener != null) {
                    listener.onTabsChanged();
                }
                if (selectedView != null && selectedView.adapter != null) {
                    selectedView.adapter.notifyDataSetChanged();
                }
                if (unselectedView != null && unselectedView.adapter != null) {
                    unselectedView.adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                // The position is read before the rebind below, and the posted runnable reuses it.
                final int pos = viewHolder.getAdapterPosition();
                // Starting a drag switches the header into edit mode: the done button replaces the
                // icon, since both sit right-aligned in the same container.
                selectedView.doneView.setVisibility(VISIBLE);
                selectedView.quitIcon.setVisibility(INVISIBLE);
                if (selectedView != null && selectedView.adapter != null) {
                    selectedView.adapter.notifyDataSetChanged();
                }
                // Posting defers the work until after the rebind has been handled, so
                // findViewHolderForAdapterPosition looks up a holder bound to the current data; a
                // null holder skips the drag.
                post(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        if (callback != null) {
                            // Reports the title of the tab at the position captured before the
                            // rebind.
                            callback.onStartDrag(tabDataSource.getTabList()
                                   .get(pos).getTitle());
                        }

                        final RecyclerView.ViewHolder holder = selectedView.recyclerView
                                .findViewHolderForAdapterPosition(pos);
                        if (holder != null) {
                            selectedView.touchHelper.startDrag(holder);
                        }
                    }
                });
            }

            @Override
            public void onRemoveTab(int pos) {
                // Only forwards the adapter position; the grids are not rebound here.
                if (listener != null) {
                    listener.onRemoveTab(pos);
                }
            }
        };

        // initViews needs tabType, tabDataSource and adapterCallback, and bindAdapters then needs
        // the adapters that initViews created.
        initViews();
        bindAdapters();
        applyTheme();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        // Top padding equals the status bar height, so the title bar starts below it.
        setPadding(0, ViewUtils.getStatusBarHeight(getContext()), 0, 0);

        titleView = new TabSelectionTitleView(getContext());
        selectedView = new SelectedTabsView(getContext());
        unselectedView = new UnselectedTabsView(getContext());

        addView(titleView);
        addView(selectedView);
        addView(unselectedView);
    }

    private void bindAdapters() {
        // One statistics instance is shared by both grids, so every tracked action goes through
        // the same object.
        callback = new TabSelectionStatistics();
        selectedView.adapter.setTabSelectionCallback(callback);
        unselectedView.adapter.setTabSelectionCallback(callback);
    }

    private void applyTheme() {
        setBackgroundColor(LeTheme.getColor("LeLeftScreenTabSelectionView_BackgroundColor"));
    }

    public void setListener(TabSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    /**
     * Centered title text with 18 dp vertical padding and a one-pixel border line along its bottom
     * edge.
     */
    private class TabSelectionTitleView extends TextView implements ThemeListener {

        private Paint borderPaint;
        private int padding;

        public TabSelectionTitleView(Context context) {
            super(context);
            // initDimensions must run first, because initText uses padding and applyTheme colors
            // borderPaint.
            initDimensions();
            initText();
            setWillNotDraw(false);
            applyTheme();
        }

        private void initDimensions() {
            padding = ViewUtils.dipToPx(getContext(), 18);
            borderPaint = new Paint();
            borderPaint.setStrokeWidth(1);
        }

        private void initText() {
            setPadding(0, padding, 0, padding);
            setText("频道管理");
            setTextSize(17);
            setGravity(Gravity.CENTER);
        }

        private void applyTheme() {
            setBackgroundColor(LeTheme.getColor("LeLeftScreenTabSelectionView_TitleView_BackgroundColor"));
            setTextColor(LeTheme.getColor("LeLeftScreenTabSelectionView_TitleView_TextColor"));
            borderPaint.setColor(LeTheme.getColor("LeLeftScreenTabSelectionView_TitleView_BorderColor"));
        }

        @Override
        protected void onDraw(@NonNull Canvas canvas) {
            super.onDraw(canvas);
            // The line is drawn after the text at y = height - 1, the last pixel row, so it stays
            // inside the view's bounds.
            canvas.drawLine(0, getMeasuredHeight() - 1, getMeasuredWidth(), getMeasuredHeight() - 1,
                    borderPaint);
        }

        @Override
        public void onThemeChanged() {
            applyTheme();
        }

    }

    /**
     * A header row with the edit hint on the left and, on the right, either the icon or the done
     * button, above a four-column grid of selected tabs that can be reordered by dragging through
     * ItemTouchHelper.
     */
    private class SelectedTabsView extends LinearLayout implements ThemeListener {

        private TextView editHintView;
        private ImageView quitIcon;
        private TextView doneView;
        private RecyclerView recyclerView;
        private TabCategoryAdapter adapter;
        private ItemTouchHelper touchHelper;
        private Paint borderPaint;

        private int rowHeight;
        private int titleMarginLeft;
        private int doneMarginRight;
        private int iconMarginRight;

        private int iconWidth;
        private int iconHeight;
        private int iconBitmapWidth;
        private int iconBitmapHeight;

        private int recyclerMarginLeft;
        private int recyclerMarginRight;
        private int recyclerMarginTop;
        private int recyclerMarginBottom;

        private static final int SPAN_COUNT = 4;

        public SelectedTabsView(Context context) {
            super(context);
            initDimensions();
            initViews();
            bindListeners();
            applyTheme();
        }

        private void initDimensions() {
            rowHeight = ViewUtils.dipToPx(getContext(), 38);
            titleMarginLeft = ViewUtils.dipToPx(getContext(), 20);
            doneMarginRight = ViewUtils.dipToPx(getContext(), 20);
            iconMarginRight = ViewUtils.dipToPx(getContext(), 20);

            // 图标框与行同高，位图居中显示，右边距减去多出的一半
            iconBitmapWidth = 43;
            iconBitmapHeight = 43;
            iconWidth = rowHeight;
            iconHeight = iconWidth;
            // With rowHeight at 76 px and a 40 px margin, (76 - 43) / 2 gives 16 by integer
            // division, leaving a 24 px right margin.
            iconMarginRight -= (iconHeight - iconBitmapWidth) / 2;

            recyclerMarginLeft = ViewUtils.dipToPx(getContext(), 4);
            recyclerMarginRight = ViewUtils.dipToPx(getContext(), 4);
            recyclerMarginTop = ViewUtils.dipToPx(getContext(), 8);
            recyclerMarginBottom = ViewUtils.dipToPx(getContext(), 22);

            borderPaint = new Paint();
            borderPaint.setStrokeWidth(1);
        }

        private void initViews() {
            setOrientation(VERTICAL);

            editHintView = new TextView(getContext());
            editHintView.setTextSize(14);
            editHintView.setText("长按编辑");
            editHintView.setGravity(Gravity.CENTER);

            // The resource is decoded and scaled to exactly 43 by 43 px without filtering;
            // CENTER_INSIDE then centers it in the row-high box and shrinks it only if the box is
            // smaller.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.left_screen_news_list_tab_quit);
            bitmap = Bitmap.createScaledBitmap(bitmap, iconBitmapWidth, iconBitmapHeight, false);
            quitIcon = new ImageView(getContext());
            quitIcon.setImageBitmap(bitmap);
            quitIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            doneView = new TextView(getContext());
            doneView.setTextSize(14);
            doneView.setText("完成");
            doneView.setGravity(Gravity.CENTER);
            // Hidden until a drag starts; onStartDrag shows it and the done click hides it again.
            doneView.setVisibility(INVISIBLE);

            RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            titleLayoutParams.leftMargin = titleMarginLeft;
            editHintView.setLayoutParams(titleLayoutParams);

            RelativeLayout.LayoutParams doneLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            doneLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            doneLayoutParams.rightMargin = doneMarginRight;
            doneView.setLayoutParams(doneLayoutParams);

            RelativeLayout.LayoutParams quitIconLayoutParams =
                    new RelativeLayout.LayoutParams(iconWidth, iconHeight);
            quitIconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            quitIconLayoutParams.rightMargin = iconMarginRight;
            quitIcon.setLayoutParams(quitIconLayoutParams);

            RelativeLayout titleContainer = new RelativeLayout(getContext());
            // The header is exactly one row high, so the rowHeight-tall icon box fills it, and the
            // two text views fill it and center their text.
            titleContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
            titleContainer.addView(quitIcon);
            titleContainer.addView(editHintView);
            titleContainer.addView(doneView);

            // Passing true here and false in UnselectedTabsView tells the two grids apart; the
            // third argument is the title of the tab at index tabType.
            adapter = new TabCategoryAdapter(tabDataSource, true,
                    tabDataSource.getTabList().get(tabType).getTitle(), adapterCallback);

            recyclerView = new RecyclerView(getContext());
            LayoutParams recyclerParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            recyclerParams.setMargins(recyclerMarginLeft, recyclerMarginTop, recyclerMarginRight, recyclerMarginBottom);
            recyclerView.setLayoutParams(recyclerParams);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), SPAN_COUNT));
            recyclerView.setAdapter(adapter);
            recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);

            // Passes all four direction flags and 0 to ItemTouchCallback, so a tab can be dragged
            // toward any neighbour in the grid; onSwiped below is left empty.
            touchHelper = new ItemTouchHelper(new ItemTouchCallback
                    (
                            ItemTouchHelper.LEFT
                                    | ItemTouchHelper.RIGHT
                                    | ItemTouchHelper.UP
                                    | ItemTouchHelper.DOWN, 0)
            {

                @Override
                public boolean onMove(RecyclerView recyclerView,
                                      RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                    // Index 0 is pinned: a move is applied only when neither the dragged tab nor
                    // the target is at position 0. Dragging the tab at 3 onto 0 returns false and
                    // changes nothing. Dragging 3 onto 1 updates the store first and then tells
                    // the adapter, so the adapter reads the new order.
                    boolean moved = false;
                    int fromPos = source.getAdapterPosition();
                    int toPos = target.getAdapterPosition();
                    // Read before the move, so the reported title is that of the dragged tab.
                    String title = tabDataSource.getTabList().get(fromPos).getTitle();
                    if (fromPos != 0 && toPos != 0) {
                        tabDataSource.moveTab(fromPos, toPos);
                        adapter.notifyItemMoved(fromPos, toPos);
                        moved = true;
                        if (listener != null) {
                            listener.onTabsChanged();
                        }

                        if (callback != null) {
                            callback.onMove(title, fromPos, toPos);
                        }
                    }

                    return moved;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                    // 不处理
                }

                @Override
                public boolean isLongPressDragEnabled() {
                    // ItemTouchHelper never starts a drag on a long press by itself; drags begin
                    // only through explicit startDrag calls, such as the one in
                    // adapterCallback.onStartDrag.
                    return false;
                }
            });

            touchHelper.attachToRecyclerView(recyclerView);
            adapter.setItemTouchHelper(touchHelper);

            addView(titleContainer);
            addView(recyclerView);
        }

        private void bindListeners() {

            // Leaves edit mode: restores the header, turns off edit mode in the adapter and
            // rebinds every cell, then tells the owner.
            doneView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    doneView.setVisibility(INVISIBLE);
                    quitIcon.setVisibility(VISIBLE);
                    adapter.setEditMode(false);
                    adapter.notifyDataSetChanged();
                    if (listener != null) {
                        listener.onFinishEditing();
                    }
                }
            });

            // A click on the header icon is forwarded to the owner as onAddTabClicked.
            quitIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddTabClicked();
                    }
                }
            });
        }

        private void applyTheme() {
            setBackgroundColor(LeTheme.getColor("LeLeftScreenTabSelectionView_SelectedView_BackgroundColor"));
            editHintView.setTextColor(LeTheme.getColor("LeLeftScreenTabSelectionView_SelectedView_TitleTextColor"));
            doneView.setTextColor(LeTheme.getColor("LeLeftScreenTabSelectionView_SelectedView_FinishTextColor"));
            // Uses the title bar's border color, so both dividers match.
            borderPaint.setColor(LeTheme.getColor("LeLeftScreenTabSelectionView_TitleView_BorderColor"));
            // In the night theme a fixed tint is applied to the icon; otherwise the filter is
            // cleared so the bitmap shows its own colors.
            if (LeThemeManager.getInstance().isNightTheme()) {
                quitIcon.setColorFilter(Color.parseColor("#ff696b6e"));
            } else {
                quitIcon.clearColorFilter();
            }
        }

        @Override
        public void onThemeChanged() {
            applyTheme();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Draws the same one-pixel bottom divider as the title bar, separating this section
            // from the unselected grid.
            canvas.drawLine(0, getMeasuredHeight() - 1, getMeasuredWidth(), getMeasuredHeight() - 1,
                    borderPaint);
        }
    }

    /**
     * A hint title above a four-column grid of tabs not yet selected; it has no ItemTouchHelper,
     * so its cells cannot be dragged.
     */
    private class UnselectedTabsView extends LinearLayout implements ThemeListener {

        private TextView titleView;
        private RecyclerView recyclerView;
        private TabCategoryAdapter adapter;

        private int titleHeight;

        private int paddingLeft;
        private int paddingRight;

        private int marginLeft;
        private int marginRight;
        private int marginTop;
        private int marginBottom;

        private static final int SPAN_COUNT = 4;

        public UnselectedTabsView(Context context) {
            super(context);
            initDimensions();
            initViews();
            applyTheme();
        }

        private void initDimensions() {
            paddingLeft = ViewUtils.dipToPx(getContext(), 20);
            paddingRight = ViewUtils.dipToPx(getContext(), 20);

            titleHeight = ViewUtils.dipToPx(getContext(), 38);

            marginLeft = ViewUtils.dipToPx(getContext(), 4);
            marginRight = ViewUtils.dipToPx(getContext(), 4);
            marginTop = ViewUtils.dipToPx(getContext(), 8);
            marginBottom = ViewUtils.dipToPx(getContext(), 22);
        }

        private void initViews() {
            setOrientation(VERTICAL);
            titleView = new TextView(getContext());
            titleView.setPadding(paddingLeft, 0, paddingRight, 0);
            titleView.setHeight(titleHeight);
            titleView.setTextSize(14f);
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            titleView.setText("点击添加更多栏目");

            // The adapter shares tabDataSource and adapterCallback with the selected grid, so a
            // change reported by either adapter rebinds both grids.
            adapter = new TabCategoryAdapter(tabDataSource, false,
                    tabDataSource.getTabList().get(tabType).getTitle(), adapterCallback);

            recyclerView = new RecyclerView(getContext());
            LinearLayout.LayoutParams recyclerParams =
                    new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Uses the same margins as the selected grid, so the two grids line up.
            recyclerParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            recyclerView.setLayoutParams(recyclerParams);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), SPAN_COUNT));
            recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);

            addView(titleView);
            addView(recyclerView);
        }

        private void applyTheme() {
            setBackgroundColor(LeTheme.getColor("LeLeftScreenTabSelectionView_UnselectedView_BackgroundColor"));
            titleView.setTextColor(LeTheme.getColor("LeLeftScreenTabSelectionView_UnselectedView_TitleTextColor"));
        }

        @Override
        public void onThemeChanged() {
            applyTheme();
        }
    }
}
