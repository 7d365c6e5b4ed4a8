/*
 * Builds the download manager page: a title bar, the download list, a bottom bar and a one-button
 * bar, stacked from top to bottom, with a normal mode (title bar plus clear button) and an edit
 * mode (select bar plus delete button) that take the same two slots. Each DownloadInfo's selected
 * flag in the current model holds the selection state, and the select-all listener, the update
 * methods and the confirm dialog all scan that model to read or write it. Entering or leaving edit
 * mode swaps the visible bars and requests a relayout. The confirm dialog collects either the
 * selected ids or all ids and asks LeDownloadManager to delete the records, with or without their
 * files, then leaves edit mode.
 */
package com.lenovo.browser.download.facade;

import android.content.Context;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.download.DownloadInfo;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.theme.LeTheme;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseFrameView;
import unnamed.ButtonBar;
import unnamed.CheckBoxDialogContent;
import unnamed.EditTitleBar;
import unnamed.LabeledCheckBox;
import unnamed.ListModel;
import unnamed.OverlayDialog;
import unnamed.PageTransition;
import unnamed.TitleBarView2;
import unnamed.ViewUtils;

public class DownloadManagerView extends BaseFrameView
{
    /**
     * Only MODE_DELETE_SELECTED changes what showConfirmDialog does; any other value makes its OK
     * button delete every item in the model.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_CLEAR = 1;
    public static final int MODE_DELETE_SELECTED = 2;
    /**
     * Static, so every instance and the back handler returned by createBackHandler share one flag.
     */
    static boolean editMode = false;
    private ListModel<DownloadInfo> downloadModel;

    private DownloadTitleBar titleBar;
    private String title, manageTitle;
    private DownloadList downloadList;
    private EditTitleBar selectBar;
    private ButtonBar clearButton;
    private ButtonBar deleteButton;
    private DownloadBottomBar bottomBar;
    /**
     * Reset to true each time a confirm dialog opens, then follows the dialog's checkbox until OK
     * is pressed.
     */
    private boolean deleteFiles = false;

    /**
     * The data1 argument is not read. loadTitles must run before initViews because the title bar
     * is built with the loaded title string.
     */
    public DownloadManagerView(Context context, ListModel<DownloadInfo> data1, ListModel<DownloadInfo> inputModel) {
        super(context);
        this.downloadModel = inputModel;
        loadTitles();
        initViews();
        applyTheme();
    }

    /**
     * The old model is cleared before its reference is dropped, so anything else holding that same
     * model object also sees it emptied.
     */
    public void setDownloadListMode(ListModel<DownloadInfo> listModel){
        this.downloadModel.clear();
        this.downloadModel = listModel;
        if(downloadList != null){
            downloadList.setModel(downloadModel);
        }
        updateClearButton();
    }

    /**
     * Swaps the title and bars for edit mode; applyEditMode also resets the select-all button and
     * disables delete while nothing is selected.
     */
    public void enterEditMode(){
        titleBar.setTitle(manageTitle);
        editMode = true;
        downloadModel.notifyChanged();
        applyEditMode(editMode);
        ViewUtils.requestRelayout(this);
    }

    public void exitEditMode(){
        titleBar.setTitle(title);
        editMode = false;
        downloadModel.notifyChanged();
        applyEditMode(editMode);
        ViewUtils.requestRelayout(this);
        //exit editMode ,but there is still has dirty data of check ,clear it.
        for(int index = 0; index < downloadModel.size(); index++){
            DownloadInfo info = downloadModel.get(index);
            info.selected = false;
        }
    }
    /**
     * Counts the selected items and enables delete only for a count of at least one; for example,
     * 0 of 5 selected leaves it disabled.
     */
    public void updateDeleteButton(){
        int count = 0;
        for(int i = 0; i < downloadModel.size(); i++){
            DownloadInfo info = downloadModel.get(i);
            if(info.selected){
                count++;
            }
        }
        if(count == 0){
            (deleteButton.findViewById(ButtonBar.FIRST_BUTTON_ID)).setEnabled(false);
        }else{
            (deleteButton.findViewById(ButtonBar.FIRST_BUTTON_ID)).setEnabled(true);
        }
    }

    public void updateClearButton(){
        // Reduces to "not loaded, or loaded and empty": the clear button stays disabled until
        // LeDownloadManager.sDataLoaded is true and is then enabled only while the model has at
        // least one item.
        if (!LeDownloadManager.sDataLoaded || downloadModel.size() == 0 && LeDownloadManager.sDataLoaded) {
            (clearButton.findViewById(ButtonBar.FIRST_BUTTON_ID)).setEnabled(false);
        }else {
            (clearButton.findViewById(ButtonBar.FIRST_BUTTON_ID)).setEnabled(true);
        }
    }

    /**
     * Reports true only when no item is unselected; an empty model also gives true because the
     * loop never runs.
     */
    public void updateSelectAllState(){
        boolean allSelect = true;
        for(int i = 0; i < downloadModel.size(); i++){
            DownloadInfo info = downloadModel.get(i);
            if(!info.selected){
                allSelect = false;
                break;
            }
        }
        selectBar.setSelectAllButtonState(allSelect);
    }
    public void updateSelectedCount(){
        int count = 0;
        for(int i = 0; i < downloadModel.size(); i++){
            DownloadInfo info = downloadModel.get(i);
            if(info.selected){
                count++;
            }
        }

        selectBar.updateTitle(count);
    }

    /**
     * Adapter for page transitions: it reports the shared edit flag, leaves edit mode on back
     * press, runs backAction on close when one is given, and consumeBack returns true
     * unconditionally.
     */
    public PageTransition.FeatureViewCallback createBackHandler(final SafeRunnable backAction){
        return new PageTransition.FeatureViewAdapter(){
            @Override
            public boolean isEditMode(){
                return editMode;
            }

            @Override
            public void onBackPressed() {
                exitEditMode();
            }

            @Override
            public void onCloseAction() {
                if(null != backAction){
                    backAction.runSafely();
                }
            }

            @Override
            public boolean consumeBack() {
                return true;
            }

            @Override
            public void onViewClick(View v) {
                // Hides the status bar again when the fullscreen preference is on and the current
                // window is the explore window, then leaves edit mode if it is active.
                if (ExploreWindow.fullscreenPref.isEnabled() && LeControlCenter.getInstance().isCurrentExploreWindow()){
                    LeControlCenter.getInstance().hideStatusBar();
                }
                if(editMode){
                    exitEditMode();
                }
            }
        };
    }

    private void loadTitles() {
        title = getResources().getString(R.string.download);
        manageTitle = getResources().getString(R.string.download_manage);
    }

    private void initViews() {
        titleBar = new DownloadTitleBar(getContext(), title);
        // The title bar's back arrow leaves edit mode first; only outside edit mode does it leave
        // full screen.
        titleBar.setBackAction(new SafeRunnable() {
            @Override
            public void runSafely() {
                if (editMode) {
                    exitEditMode();
                }else{
                    LeControlCenter.getInstance().backFullScreen();
                }
            }
        });
        addView(titleBar);

        downloadList = new DownloadList(getContext(), downloadModel);
        addView(downloadList);

        // Select-all writes the same flag to every item, then refreshes the list, the delete
        // button's enabled state and the selected count shown in the select bar.
        EditTitleBar.SelectAllListener listener = new EditTitleBar.SelectAllListener() {
            @Override
            public void onSelectAllChanged(boolean selectAll) {
                for(int i = 0; i < downloadModel.size(); i++){
                    DownloadInfo info = downloadModel.get(i);
                    info.selected = selectAll;
                }
                downloadModel.notifyChanged();
                downloadList.setModel(downloadModel);
                updateDeleteButton();
                updateSelectedCount();
            }
        };
        selectBar = new EditTitleBar(getContext(), getResources().getString(R.string.choose_item), listener);
        // The select bar stays hidden until applyEditMode shows it.
        selectBar.setVisibility(GONE);
        selectBar.setCancelAction(new SafeRunnable() {
            @Override
            public void runSafely() {
                exitEditMode();
            }
        });
        addView(selectBar);

        bottomBar = new DownloadBottomBar(getContext());
        addView(bottomBar);

        clearButton = new ButtonBar(getContext(), 1,
                R.string.common_clear, 0, new ButtonBar.ButtonClickListener() {
            @Override
            public void onButtonClick(int buttonId) {
                // MODE_NORMAL makes the dialog delete every id in the model, not just the selected
                // ones.
                showConfirmDialog(getContext(),
                        getContext().getString(R.string.download_clear_select),
                        R.string.common_clear,
                        MODE_NORMAL);
            }
        });
        addView(clearButton);
        deleteButton = new ButtonBar(getContext(), 1,
                R.string.common_delete, 0, new ButtonBar.ButtonClickListener() {
            @Override
            public void onButtonClick(int buttonId) {
                long[] array = getSelectItemId();
                String message;
                // Picks the counted message when more than one item is selected; for example, 3
                // selected formats download_delete_select_tips with 3, while 0 or 1 uses the
                // single-item text.
                if (array.length > 1) {
                    message = getContext().getString(R.string.download_delete_select_tips, array.length);
                }else{
                    message = getContext().getString(R.string.download_delete_select);
                }
                showConfirmDialog(getContext(),
                        message,
                        R.string.common_delete,
                        MODE_DELETE_SELECTED);
            }
        });

        deleteButton.setVisibility(GONE);
        addView(deleteButton);
        // Runs only after deleteButton is assigned, because it reads that field; with nothing
        // selected at start the button begins disabled.
        updateDeleteButton();
    }

    private void applyTheme() {
        LeTheme.setFeatureWallpaper(this);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyTheme();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);

        // A height spec of 0 is UNSPECIFIED with size 0, so each bar picks its own height.
        titleBar.measure(widthMeasureSpec, 0);
        selectBar.measure(widthMeasureSpec, 0);

        bottomBar.measure(widthMeasureSpec, 0);
        clearButton.measure(widthMeasureSpec, 0);
        deleteButton.measure(widthMeasureSpec, 0);

        // The list gets what remains after the title bar, the clear button and the bottom bar; for
        // example, 1000 - 120 - 100 - 80 leaves 700. The select bar and the delete button are not
        // subtracted because they take the same slots as the title bar and the clear button.
        h -= titleBar.getMeasuredHeight();
        h -= clearButton.getMeasuredHeight();
        h -= bottomBar.getMeasuredHeight();
        ViewUtils.setSize(downloadList, w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int y = 0;
        ViewUtils.setLocation(titleBar, 0, y);
        // The select bar sits at the top over the title bar's slot, and only while it is visible.
        if(selectBar.getVisibility() == View.VISIBLE) {
            ViewUtils.setLocation(selectBar, 0, y);
        }
        y += titleBar.getMeasuredHeight();
        ViewUtils.setLocation(downloadList, 0, y);

        // The bottom bar sits directly above the button bar; for example, height 1000, clear
        // button 100 and bottom bar 80 place it at y = 820.
        y = getMeasuredHeight() - clearButton.getMeasuredHeight() - bottomBar.getMeasuredHeight();
        ViewUtils.setLocation(bottomBar, 0, y);

        y = getMeasuredHeight() - clearButton.getMeasuredHeight();
        ViewUtils.setLocation(clearButton, 0, y);

        // The delete button takes the same position as the clear button.
        if(deleteButton.getVisibility() == View.VISIBLE) {
        	ViewUtils.setLocation(deleteButton, 0, y);
        }
    }

    public void refreshBottomBar() {
        if (null != bottomBar) {
            bottomBar.refresh();
        }
    }

    class DownloadTitleBar extends TitleBarView2
    {
        public DownloadTitleBar(Context context, String title) {
            super(context, title);
        }

        /**
         * Only stores the inherited title field and redraws.
         */
        @Override
        public void setTitle(String title) {
            this.title = title;
            invalidate();
        }
    }
    
    /**
     * Builds a checkbox dialog whose checkbox starts checked, so source files are deleted unless
     * the user unchecks it. The OK button reads the ids when it is clicked, not when the dialog
     * opens, then deletes, leaves edit mode and dismisses. Cancel only dismisses.
     */
    private void showConfirmDialog(Context context, String message, int pbtn, final int mode) {
        final OverlayDialog dialog = new OverlayDialog(context);
        CheckBoxDialogContent dialogContent = new CheckBoxDialogContent(context);
        dialogContent.setMessage(message);
        dialogContent.setPositiveButtonText(pbtn);
        String st = getResources().getString(R.string.download_delete_source_file);
        deleteFiles = true;
        dialogContent.showCheckBox(st, true, new LabeledCheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(boolean isChecked) {
                deleteFiles = isChecked;
            }
        });
        
        dialogContent.getOkButton().setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                long[] array;
                if (mode == MODE_DELETE_SELECTED){
                    array = getSelectItemId();
                }else{
                    array = getAllItemId();
                }
                if (deleteFiles) {
                    LeDownloadManager.getInstance().deleteDownloadWithFiles(array);
                }else{
                    LeDownloadManager.getInstance().deleteDownloadRecord(array);
                }
                exitEditMode();
                dialog.dismiss();
            }
        });
        dialogContent.getCancelButton().setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        
        dialog.setContentView(dialogContent);
        dialog.showWithAnim();
    }
    
    /**
     * Shows exactly one of each pair: the select bar or the title bar, and the delete button or
     * the clear button. It then refreshes the enabled state of whichever button is now visible.
     */
    private void applyEditMode(boolean editMode){
        if (editMode) {
            selectBar.setSelectAllButtonState(false);
            selectBar.setVisibility(VISIBLE);

            deleteButton.setVisibility(VISIBLE);

            titleBar.setVisibility(GONE);

            clearButton.setVisibility(GONE);
            updateDeleteButton();
        } else {
            selectBar.setVisibility(GONE);

            deleteButton.setVisibility(GONE);

            titleBar.setVisibility(VISIBLE);

            clearButton.setVisibility(VISIBLE);
            updateClearButton();
        }
    }

    /**
     * Collects the ids of selected items in model order, then copies them into a primitive array;
     * with no selection it returns an empty array.
     */
    private long[] getSelectItemId(){
        List<Long> selectItems = new ArrayList<>();
        for (int i = 0;i < downloadModel.size();i++){
            if (downloadModel.get(i).selected) {
                selectItems.add(downloadModel.get(i).id);
            }
        }
        long[] array = new long[selectItems.size()];
        for (int j = 0; j < selectItems.size(); j++) {
            array[j] = selectItems.get(j);
        }
        return array;
    }
    /**
     * Returns every id in model order; an empty model gives an empty array.
     */
    private long[] getAllItemId(){
        long[] array = new long[downloadModel.size()];
        for (int i = 0; i < downloadModel.size(); i++) {
            array[i] = downloadModel.get(i).id;
        }
        return array;
    }
}
