/*
 * Shows the browsing history as a sectioned list, with a title bar above it and a button bar below
 * it, and switches between a browse mode (back bar plus clear button) and a manage mode (select
 * bar plus delete button) through setManageMode. The item model and the section model are shared
 * with HistoryListView and HistoryListAdapter, and each change the item model reports refreshes
 * the whole adapter. Selection state lives on each HistoryItem, so the delete button, the
 * select-all toggle and the selected count are all recomputed by scanning the items. Deleting,
 * leaving manage mode and statistics go through LeHistoryManager and LeStatisticsManager.
 */
package com.lenovo.browser.favorite;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.custom.LeCustomManager;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import java.util.ArrayList;

import unnamed.ButtonBar;
import unnamed.ClickableOverlay;
import unnamed.EditTitleBar;
import unnamed.FeatureTitleBar;
import unnamed.PageTransition;
import unnamed.ListModel;
import unnamed.SlideDialog;
import unnamed.TitleBarView2;
import unnamed.TitledDialog;
import unnamed.ViewUtils;

public class HistoryView extends ClickableOverlay implements ListModel.ModelListener {
    public static final int  VIEW_TYPE_HISTORY = 0;

    /**
     * Holds the selection flags that every scan in this class reads.
     */
    private ListModel<HistoryItem> items;
    private ListModel<HistorySection> dataSource;
    private FeatureTitleBar backBar;
    private EditTitleBar selectBar;
    private HistoryListView historyList;
    private HistoryListAdapter adapter;
    private ButtonBar clearButton;
    private ButtonBar deleteButton;
    private HistoryListener historyListener;

    public HistoryView(Context context, ListModel<HistoryItem> items, ListModel<HistorySection> dataSource) {
        super(context);
        setTag("history_view");
        this.items = items;
        // Registering here means each later insert, remove, clear or change in the item model
        // reaches the ModelListener callbacks below, which refresh the adapter.
        this.items.setListener(this);
        this.dataSource = dataSource;
        historyListener = new HistoryActionHandler(getContext());
        initViews();
        applyTheme();
    }

    private void initViews() {
        initTopBar();
        historyList = new HistoryListView(getContext(), items);
        adapter = new HistoryListAdapter(items, dataSource);
        historyList.setAdapter(adapter);
        historyList.setHistoryView(this);
        addView(historyList);
        initBottomBar();
    }

    private void applyTheme() {
        LeTheme.setFeatureWallpaper(this);
    }

    private void initBottomBar() {
        ButtonBar.ButtonClickListener clearListener = new ButtonBar.ButtonClickListener() {
            @Override
            public void onButtonClick(int buttonId) {
                // Clearing is handed to the action handler's onManageExit; this view only logs the
                // click.
                historyListener.onManageExit();
                trackHistoryClick("clear");
            }
        };
        // The button is found later through ButtonBar.FIRST_BUTTON_ID so it can be enabled or
        // disabled.
        clearButton = new ButtonBar(getContext(),
                1, R.string.common_clear, 0, clearListener);
        addView(clearButton);
        // The clear button starts disabled when the history is empty.
        updateClearButton();

        ButtonBar.ButtonClickListener deleteListener = new ButtonBar.ButtonClickListener() {
            @Override
            public void onButtonClick(int buttonId) {
                // The selected items are collected here only to word the confirmation; the list
                // that is actually deleted is gathered again when OK is tapped.
                ArrayList<HistoryItem> deleteItems = new ArrayList<HistoryItem>();
                for(int i=0; i<items.size(); i++) {
                    HistoryItem item = items.get(i);
                    if(item.isSelected()) {
                        deleteItems.add(item);
                    }
                }

                String message;
                // Exactly one selected item uses the singular message; any other count uses the
                // plural string formatted with that count, e.g. 3 selected items put 3 into the
                // multi-item message.
                if(deleteItems.size() == 1) {
                    message = getResources().getString(R.string.history_delete);
                } else {
                    message = getResources().getString(
                            R.string.history_delete_multi, deleteItems.size());
                }

                // The TitledDialog supplies the title and both buttons, and the SlideDialog hosts
                // it and shows it with an animation.
                final SlideDialog dialog = new SlideDialog(getContext());
                TitledDialog dialogContent = new TitledDialog(getContext());
                dialogContent.setTitle(message);
                dialogContent.setPositiveButtonText(R.string.common_delete);
                dialogContent.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialogContent.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // Leaves manage mode and closes the dialog first, then reads the selection
                        // again as it is at confirmation time and removes the whole set in one
                        // batch call.
                        LeHistoryManager.getInstance().exitManageStatus();
                        dialog.dismiss();
                        ArrayList<HistoryItem> deletedItems = new ArrayList<HistoryItem>();
                        for(int i=0; i<items.size(); i++) {
                            HistoryItem item = items.get(i);
                            if(item.isSelected()) {
                                deletedItems.add(item);
                            }
                        }
                        LeHistoryManager.getInstance().deleteHistoryBatch(deletedItems);
                        trackHistoryClick("reallydelete");
                    }
                });
                dialog.setContentView(dialogContent);
                dialog.showWithAnim();
                // "delete" is logged when the dialog opens; "reallydelete" is logged only if the
                // user confirms.
                trackHistoryClick("delete");
            }
        };
        deleteButton = new ButtonBar(getContext(), 1, R.string.common_delete, 0, deleteListener);
        // Hidden until manage mode, where it takes the clear button's place at the bottom (see
        // onLayout).
        deleteButton.setVisibility(View.GONE);
        addView(deleteButton);
        updateDeleteButton();
    }

    private void initTopBar() {
        // The back action leaves the full-screen history page through LeControlCenter.
        backBar = new TitleBarView2(getContext(), getResources().getString(R.string.history));
        backBar.setBackAction(new SafeRunnable() {
            @Override
            public void runSafely() {
                LeControlCenter.getInstance().backFullScreen();
            }
        });
        addView(backBar);

        EditTitleBar.SelectAllListener selectAllListener = new EditTitleBar.SelectAllListener() {
            @Override
            public void onSelectAllChanged(boolean selectAll) {
                // Applies the toggle to every item, then refreshes the delete button and the title
                // count, and sets the same adapter again so the visible rows redraw their checked
                // state.
                int count = items.size();
                for (int i = 0; i < count; i++) {
                    items.get(i).setSelected(selectAll);
                }
                updateDeleteButton();
                updateSelectedCount();
                historyList.setAdapter(adapter);
                trackHistoryClick(selectAll ? "selectAll" : "deSelectAll");
            }
        };
        selectBar = new EditTitleBar(getContext(), getResources().getString(R.string.choose_item),
                selectAllListener);
        // Hidden in browse mode; setManageMode(true) shows it in the back bar's place.
        selectBar.setVisibility(GONE);
        selectBar.setCancelAction(new SafeRunnable() {
            @Override
            public void runSafely() {
                LeHistoryManager.getInstance().exitManageStatus();
                trackHistoryClick("cancelManager");
            }
        });
        addView(selectBar);
    }

    public void refreshAdapter(){
        // Setting the same adapter again makes the list rebuild its rows; the delete and
        // select-all state are then recomputed.
        historyList.setAdapter(adapter);
        updateButtons();
    }

    public void updateClearButton(){
        if(isEmpty()){
            clearButton.findViewById(ButtonBar.FIRST_BUTTON_ID).setEnabled(false);
        } else {
            clearButton.findViewById(ButtonBar.FIRST_BUTTON_ID).setEnabled(true);
        }
    }

    public void updateDeleteButton(){
        // Enabled only when at least one item is selected, so with an empty model the button stays
        // disabled.
        if(items.size() > 0 && hasSelectedItem()){
            deleteButton.findViewById(ButtonBar.FIRST_BUTTON_ID).setEnabled(true);
        } else {
            deleteButton.findViewById(ButtonBar.FIRST_BUTTON_ID).setEnabled(false);
        }
    }

    /**
     * Counts the selected items and shows that number in the select bar title, e.g. 2 selected out
     * of 5 shows 2.
     */
    public void updateSelectedCount(){
        int count = 0;
        for(int i = 0; i < items.size(); i++){
            if(items.get(i).isSelected()){
                count++;
            }
        }
        selectBar.updateTitle(count);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-setting the adapter on each attach rebuilds the rows from the current models.
        historyList.setAdapter(adapter);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyTheme();
    }

    public HistoryListener getHistoryListener() {
        return historyListener;
    }

    /**
     * Looks only at the item model, not at the sections.
     */
    public boolean isEmpty() {
        return items.size() <= 0;
    }

    public PageTransition.FeatureViewCallback createActionListener() {
        // A click first hides the status bar when full-screen is enabled and an explore window is
        // current, then leaves manage mode if it is active, then refreshes the home page.
        return new PageTransition.DefaultCallback() {
            @Override
            public void onClick(View v) {
                if (ExploreWindow.fullscreenPref.isEnabled() && LeControlCenter.getInstance().isCurrentExploreWindow()){
                    LeControlCenter.getInstance().hideStatusBar();
                }
                if (LeHistoryManager.sIsInManage) {
                    LeHistoryManager.getInstance().exitManageStatus();
                }
                LeCustomManager.getInstance().freshHomepage();
            }

            @Override
            public boolean isManageMode() {
                // Reads the static flag on LeHistoryManager, so it reports the manager's state
                // rather than which bars this view shows.
                return LeHistoryManager.sIsInManage;
            }

            @Override
            public void onExitManage() {
                if (LeHistoryManager.sIsInManage) {
                    LeHistoryManager.getInstance().exitManageStatus();
                }
            }

            @Override
            public boolean isEnabled() {
                return true;
            }
        };
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view takes the full size the parent offers.
        int finalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int finalHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(finalWidth, finalHeight);

        // A height spec of 0 is MeasureSpec UNSPECIFIED with size 0, so each bar takes its own
        // preferred height; hidden bars are measured too, so each has a size whenever onLayout
        // places it.
        backBar.measure(widthMeasureSpec, 0);
        clearButton.measure(widthMeasureSpec, 0);
        selectBar.measure(widthMeasureSpec, 0);
        deleteButton.measure(widthMeasureSpec, 0);

        // The list fills the space between the back bar and the clear button, e.g. 1920 - 150 -
        // 144 = 1626 px; only the browse-mode bars are subtracted, also in manage mode, where the
        // select and delete bars take their slots.
        int newHeight = finalHeight - backBar.getMeasuredHeight() - clearButton.getMeasuredHeight();
        ViewUtils.measureView(historyList, finalWidth, newHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ViewUtils.layoutView(backBar, 0, 0);
        // The select bar is laid out in the back bar's slot at the top, and only while it is
        // visible.
        if (selectBar.getVisibility() == View.VISIBLE) {
            ViewUtils.layoutView(selectBar, 0, 0);
        }
        int top = backBar.getMeasuredHeight();
        ViewUtils.layoutView(historyList, 0, top);

        // Both bottom bars share one top, set by the clear button's height from the bottom edge.
        top = getMeasuredHeight() - clearButton.getMeasuredHeight();
        ViewUtils.layoutView(clearButton, 0, top);
        if (deleteButton.getVisibility() == View.VISIBLE) {
            ViewUtils.layoutView(deleteButton, 0, top);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Each model callback ignores the index and refreshes the whole adapter.
     */
    @Override
    public void onItemInserted(int i) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemRemoved(int i) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCleared() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemChanged(int i) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onChanged() {
        adapter.notifyDataSetChanged();
    }

    public HistoryListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Manage mode shows the select bar and the delete button, resets select-all to off, and
     * recomputes the delete state and the count; browse mode brings back the back bar and the
     * clear button. Both paths end by rebuilding the rows and recomputing the delete and
     * select-all state.
     */
    public void setManageMode(boolean isManageMode){
        if (isManageMode) {
            selectBar.setSelectAllButtonState(false);
            selectBar.setVisibility(VISIBLE);
            deleteButton.setVisibility(VISIBLE);
            backBar.setVisibility(GONE);
            clearButton.setVisibility(GONE);
            updateDeleteButton();
            updateSelectedCount();
        } else {
            selectBar.setVisibility(GONE);
            deleteButton.setVisibility(GONE);
            backBar.setVisibility(VISIBLE);
            clearButton.setVisibility(VISIBLE);
            updateClearButton();
        }
        refreshAdapter();

    }

    private boolean hasSelectedItem(){
        boolean exist = false;
        for(int i = 0; i < items.size(); i++){
            if(items.get(i).isSelected()){
                exist = true;
                break;
            }
        }
        return exist;
    }

    /**
     * Returns true for an empty model, since no item is unselected.
     */
    private boolean isAllSelected(){
        boolean allSelected = true;
        for(int i = 0; i < items.size(); i++){
            if(!items.get(i).isSelected()){
                allSelected = false;
            }
        }
        return allSelected;
    }

    public void updateSelectAllState(){
        // Skipped when empty, because isAllSelected would then report true and show select-all as
        // checked.
        if (items.size() > 0) {
            selectBar.setSelectAllButtonState(isAllSelected());
        }
    }

    public void updateButtons(){
        updateDeleteButton();
        updateSelectAllState();
    }

    /**
     * Sends a "click" event in the "history_manager" category, with the action name stored under
     * the "history_click" parameter at index 1.
     */
    public static void trackHistoryClick(String history){
        ParamMap paramMap = new ParamMap();
        paramMap.put(1, "history_click", history);
        LeStatisticsManager.trackEvent("history_manager", "click", null, 0, paramMap);
    }

}
