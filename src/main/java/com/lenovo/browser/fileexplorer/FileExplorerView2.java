/*
 * A chooser that lets the user pick a directory or a file on device storage. Scans started by
 * loadFiles and folder-size calculations run on worker threads and post their results to
 * messageHandler, which rebuilds the shared fileItems list that FileListAdapter shows. The current
 * directory is held in path, and pathBeforeDialog keeps the earlier one so a declined storage
 * dialog can restore it. Climbing above a storage volume sets path to the empty string, and the
 * list then shows one entry per storage root instead of files. setFileExplorer must be called
 * before saving, selecting or climbing to a parent folder, because those steps call into it.
 */
package com.lenovo.browser.fileexplorer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.AppUtils;
import com.lenovo.browser.core.utils.ColorFilterUtils;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import unnamed.ButtonToolbar;
import unnamed.ClickableOverlay;
import unnamed.DimensionUtils;
import unnamed.ListModel;
import unnamed.MessageDialogContent;
import unnamed.OverlayDialog;
import unnamed.TextButton;
import unnamed.TextToolbarButton;
import unnamed.TitleBarView2;
import unnamed.ToolbarItem;
import unnamed.ViewUtils;
import unnamed.WaitingDialog;

public class FileExplorerView2 extends ClickableOverlay implements
        View.OnClickListener {

    public static final int ID_BACK = 1;
    public static final int ID_SET_PATH = 2;
    public static final int ID_CREATE_FOLDER = 3;
    public static final byte TYPE_FILE = 0;
    public static final byte TYPE_DIRECTORY = 1;
    public static final int TEXT_SIZE = 14;
    public static final int COLOR_BLACK = Color.BLACK;
    public static final String EMULATED_PATH = "/storage/emulated";
    public static final String SDCARD0_PATH = "/storage/sdcard0";
    private TitleBar titlebar;
    private SdcardPathView pathView;
    private ParentFolderView toParentFolder;
    private TextView toParentText;
    private FileListAdapter fileListView;
    private ButtonToolbar toolbar;
    /**
     * Shared by the message handler, which clears and refills it, and the list adapter that
     * renders it; the handler synchronizes on it while rebuilding after a scan.
     */
    private ListModel<FileItemModel> fileItems;
    /**
     * Current directory; the empty string means the storage-root list is shown instead of a
     * directory.
     */
    private String path;
    /**
     * Directory to return to when the storage dialog is cancelled; it is set before entering a
     * directory and before the dialog is shown from Save.
     */
    private String pathBeforeDialog;

    private Drawable dividerTop;
    private Drawable dividerBottom;

    private boolean navigationLocked;
    /**
     * Stays TYPE_FILE (zero) until setCurExplorerType is called, so the constructor's first scan
     * lists files as well as folders.
     */
    private byte curExplorerType;
    private FileExplorerView fileExplorer;
    private WaitingDialog progressDialog;

    /**
     * Filled by checkWritableStorages, or lazily by isStorageRoot and findStorageRoot if it is
     * still null.
     */
    private List<String> storageRoots;
    /**
     * Only filled when more than one storage root exists; a root with no entry counts as writable
     * in isWritable.
     */
    private HashMap<String, Boolean> writableStorages;
    /**
     * Display names for the first three storage roots, chosen by list index; any further root
     * shows its raw path.
     */
    private int[] storageNameIds = {
        R.string.fileexplorer_Sdcard_name1,
        R.string.fileexplorer_Sdcard_name2,
        R.string.fileexplorer_Sdcard_name3
    };

    /**
     * Title bar with a Save button at its right edge; a click is passed on to the registered
     * SaveClickListener, and nothing happens if none is set.
     */
    public static class TitleBar extends TitleBarView2 {

        private TextButton saveButton;
        private int saveButtonHeight;

        private SaveClickListener saveListener;

        public TitleBar(Context context, String title, OnClickListener backListener) {
            super(context, title);
            initSaveButton(backListener);
            applyThemeStyle();
        }

        private void applyThemeStyle() {
            if (saveButton != null) {
                saveButton.setTextColor(LeThemeOldApi.getTitleBarTextStateColor());
            }
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            applyThemeStyle();
        }

        private void initSaveButton(OnClickListener backListener) {
            saveButtonHeight = ViewUtils.dipToPx(getContext(), 46);

            saveButton = new TextButton(getContext(), R.string.common_save);
            saveButton.setTextSize(ViewUtils.dipToPx(getContext(), TEXT_SIZE));
            saveButton.setOnClickListener(new OnClickListener() {

              @Override
              public void onClick(View v) {
                  if (saveListener != null) {
                      saveListener.onSaveClick();
                  }
              }
            });

            addView(saveButton);
            // Replaces the title passed to the constructor with the directory-chooser title;
            // setTitle can change it later.
            title = getResources().getString(R.string.fileexplorer_title_directory_chooser);
        }

        public void setOnSaveButtonClickListener(SaveClickListener saveListener) {
            this.saveListener = saveListener;
        }

        public void setSaveVisible(boolean visible) {
            if (visible) {
                saveButton.setVisibility(View.VISIBLE);
            } else {
                saveButton.setVisibility(View.GONE);
            }
            postInvalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            saveButton.measure(0, saveButtonHeight);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);

            // Right-aligned inside sidePadding and centered vertically in the area below the top
            // padding: height 150, top padding 30 and button height 100 give cy = (150 + 30 - 100)
            // / 2 = 40, so the button spans 40 to 140 and its center, 90, lies midway between 30
            // and 150.
            int cx = getMeasuredWidth() - sidePadding - saveButton.getMeasuredWidth();
            int cy = (getMeasuredHeight() + getPaddingTop() - saveButton
                    .getMeasuredHeight()) / 2;
            ViewUtils.layout(saveButton, cx, cy);
        }
    }

    /**
     * Fixed 52dp row that draws the storage label followed by the current path, shortened in the
     * middle when it does not fit.
     */
    private class SdcardPathView extends ClickableOverlay {
        private int height;
        private int padding;
        private String pathText;
        private String defaultText;

        public SdcardPathView(Context context) {
            super(context);
            initSizes();
            applyBackground();
        }

        private void initSizes() {
            height = ViewUtils.dipToPx(getContext(), 52);
            padding = ViewUtils.dipToPx(getContext(), 16);
            defaultText = getContext().getString(R.string.fileexplorer_Sdcard_name);
            pathText = defaultText;
        }

        private void applyBackground() {
            ViewUtils.setBackground(this, LeTheme.getDrawable("common_item_bg"));
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            applyBackground();
        }

        public void setPathText(String pathText) {
            // Stored as label + ": " + path; getPathText depends on this separator to get the path
            // back.
            this.pathText = defaultText + ": " + pathText;
            invalidate();
        }

        public String getPathText() {
            // Cuts at the first ": ", so with the label "SD" and the path "/a/b" the stored "SD:
            // /a/b" yields "/a/b".
            int mark = pathText.indexOf(": ");
            return pathText.substring(mark + 2, pathText.length());
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                    height);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Paint paint = LeThemeOldApi.getTextPaint();
            // The text may use the full width minus the 16dp padding on both sides.
            int maxWidth = getMeasuredWidth() - padding * 2;

            canvas.drawText(TextMeasureUtils.ellipsizeMiddle(pathText, paint, maxWidth),
                    padding, TextMeasureUtils.getCenteredY(height, paint), paint);
        }

    }

    /**
     * Row with an up-folder icon and a label; its click goes through the outer view's onClick to
     * onParentFolderClick.
     */
    private class ParentFolderView extends ClickableOverlay {
        private static final int CLICK_ID = 0x05;
        private int height;
        private int padding;
        private int iconSpacing;
        private String labelText;
        private Bitmap icon;
        private Paint paint;

        public ParentFolderView(Context context) {
            super(context);
            initSizes();
            applyBackground();
            setFocusable(true);
        }

        private void initSizes() {
            height = ViewUtils.dipToPx(getContext(), 52);
            padding = ViewUtils.dipToPx(getContext(), 16);
            iconSpacing = ViewUtils.dipToPx(getContext(), 5);
            paint = new Paint();
            labelText = StringUtils2.getString(getContext(),
                    R.string.fileexplorer_back_top_folder);
            icon = StringUtils2.getBitmap(getContext(),
                    R.drawable.fileexplorer_updir_icon);
        }

        private void applyBackground() {
            ViewUtils.setBackground(this, LeTheme.getDrawable("common_item_bg"));
            if (LeThemeManager.getInstance().isDarkTheme()) {
                // The night filter goes on this view's own paint, which only draws the icon; the
                // label is drawn with the theme text paint.
                paint.setColorFilter(ColorFilterUtils.getNightModeFilter());
            } else {
                paint.setColorFilter(null);
            }
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            applyBackground();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                    height);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // This local theme paint shadows the field; the field is still used below for the
            // icon, so the night filter applies to the icon alone.
            Paint paint = LeThemeOldApi.getTextPaint();
            
            int height = getMeasuredHeight();
            int eltX = padding;
            // Centers the icon vertically: a 52-pixel row and a 24-pixel icon give (52 - 24) >> 1
            // = 14.
            int eltY = (height - icon.getHeight()) >> 1;
            
            canvas.drawBitmap(icon, eltX, eltY, this.paint);
            eltX += icon.getWidth() + iconSpacing;

            canvas.drawText(labelText, eltX, TextMeasureUtils.getCenteredY(
                    height, paint), paint);
        }

    }

    public FileExplorerView2(Context context) {
        super(context);

        // Must exist before checkWritableStorages fills it.
        writableStorages = new HashMap<String, Boolean>();

        // The views must be built before setRootPath, which writes to pathView and, through
        // loadFiles, to the title bar; messageHandler is a field initializer, so it already exists
        // here.
        initViews();
        checkWritableStorages();
        setRootPath(AppUtils.getDefaultStoragePath(context));
        // Runs after initViews because it colors the toolbar.
        applyTheme();
    }

    private void initViews() {
        titlebar = new TitleBar(getContext(), getResources().getString(
                R.string.fileexplorer_title_directory_chooser), this);
        titlebar.setBackAction(new SafeRunnable() {

            @Override
            public void runSafely() {
                LeControlCenter.getInstance().backFullScreen();
            }
        });

        titlebar.setOnSaveButtonClickListener(new SaveClickListener() {
            @Override
            public void onSaveClick() {
                // findStorageRoot matches by prefix in either direction: for path
                // "/storage/sdcard1/Download" with roots "/storage/emulated/0" and
                // "/storage/sdcard1", the second root is chosen.
                String root = findStorageRoot(path);
                // Saves at once when the volume is writable or when path is already the app's own
                // directory on that volume; otherwise the dialog offers to switch to that
                // directory.
                if (isWritable(root) || path.equals(getExternalStorageRoot(root))) {
                    fileExplorer.savePath(path);
                    reportDownloadPath(root);
                } else {
                    pathBeforeDialog = path;
                    showDownloadPathDialog();
                }
            }
        });
        addView(titlebar);
        pathView = new SdcardPathView(getContext());
        pathView.setTag("fileexplorer_path");
        addView(pathView);
        toParentFolder = new ParentFolderView(getContext());
        toParentFolder.setClickable(true);
        toParentFolder.setOnClickListener(this);
        addView(toParentFolder);
        initFileList();
        initToolbar();
        dividerTop = LeTheme.getDrawable("divide_line");
        dividerBottom = LeTheme.getDrawable("divide_line");

    }

    /**
     * Records the storage root that was passed in, not the full directory, as the download-path
     * statistic.
     */
    private void reportDownloadPath(String path) {
        ParamMap paramMap = new ParamMap();
        paramMap.put(1, "setting_download_path_param", path);
        LeStatisticsManager.trackEvent("setting_download_path", "path", null, 0, paramMap);
    }

    private void initFileList() {
        fileItems = new ListModel<FileItemModel>();
        fileListView = new FileListAdapter(getContext(), fileItems);
        fileListView.setFileExplorerView(this);
        addView(fileListView);
    }

    private void initToolbar() {
        toolbar = new ButtonToolbar(getContext());
        // Five columns, with the Back button placed at position 4.
        toolbar.setColNum(5);

        createToolbarButton();

        TextToolbarButton backBtn = createToolbarButton();
        backBtn.setId(ID_BACK);
        backBtn.setText(R.string.common_back);
        backBtn.setPos(4);
        toolbar.addButton(backBtn);
    }

    /**
     * Probes each storage root by creating and deleting a marker file; with one root or none
     * nothing is probed, and every root later counts as writable.
     */
    private void checkWritableStorages() {
        storageRoots = AppUtils.getStoragePaths(getContext());
        if (storageRoots.size() > 1) {
            for (String storagePath : storageRoots) {
                File file = new File(storagePath + "/gtBrowser.txt");
                if (!file.exists()) {
                    try {
                        boolean result = file.createNewFile();
                        if (result) {
                            file.delete();
                        }
                        // A file that was created is deleted straight away, so the stored result
                        // shows whether the root accepts new files.
                        writableStorages.put(storagePath, result);
                    } catch (IOException e) {
                        writableStorages.put(storagePath, false);

                        e.printStackTrace();
                    }
                } else {
                    // A marker file left over from before is removed, and the volume counts as
                    // writable only if that delete succeeds.
                    boolean result = file.delete();
                    writableStorages.put(storagePath, result);
                }
            }
        }
    }

    private TextToolbarButton createToolbarButton() {
        TextToolbarButton button = new TextToolbarButton(getContext());
        button.setOnClickListener(this);
        return button;
    }

    int getDimensionForContext(Context context) {
        return DimensionUtils.getDimension(context);
    }

    protected View getToolbar() {
        return toolbar;
    }

    private void applyTheme() {
        LeTheme.setFeatureWallpaper(this);
        toolbar.setBackgroundColor(LeThemeOldApi.getToolbarBg());
        dividerTop = LeTheme.getDrawable("divide_line");
        dividerBottom = LeTheme.getDrawable("divide_line");
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyTheme();
    }

    /**
     * 点击到父目录时，先指向父目录的文件夹位置
     */
    public void onParentFolderClick() {
        if (AppUtils.isStorageMounted(getContext())) {
            File file = new File(path);
            boolean canNavigate = true;
            if (!fileExplorer.isLoading()
                    && getSdCardRoot().equals(file.getPath())) {
                canNavigate = false;
            }

            if (canNavigate && file.exists() && file.getParentFile() != null) {
                path = file.getParent();
                // Above a volume the view switches to the storage list: path becomes empty, Save
                // is hidden, the parent row stops taking clicks, and message 703 builds the list
                // from storageRoots without a scan.
                if (path.equals(EMULATED_PATH) || path.equals("/storage")) {
                    toParentFolder.setClickable(false);
                    path = "";
                    pathView.setPathText(path);
                    titlebar.setSaveVisible(false);
                    messageHandler.obtainMessage(703)
                            .sendToTarget();
                    return;
                }

                String displayPath = path;
                if (path != null) {
                    // replaceAll removes every "/mnt" only from the displayed text, so
                    // "/mnt/sdcard/Download" shows as "/sdcard/Download" while path keeps the full
                    // value.
                    displayPath = path.replaceAll("/mnt", "");
                }

                pathView.setPathText(displayPath);
                loadFiles(path);
            }
        }
    }

    /**
     * Any default path containing "/storage" maps to "/storage"; otherwise the last segment is
     * dropped, so "/mnt/sdcard" gives "/mnt", and a path with no separator comes back unchanged.
     */
    private static String getSdCardRoot() {
        String path = AppUtils.getDefaultStoragePath(null);
        if (path.contains("/storage")) {
            return "/storage";
        }

        int idx = path.lastIndexOf(File.separator);
        String rootDir = path;
        if (idx != -1) {
            rootDir = path.substring(0, idx);
        }

        return rootDir;
    }

    public void selectItem(FileItemModel item) {
        // Storage-list entries carry a path; only ordinary entries, whose path is unset, open the
        // popup menu.
        if (item.getPath() == null) {
            fileExplorer.showPopupMenu(item.getTitle(), path);
        }
    }

    public void enterItem(FileItemModel item) {
        toParentFolder.setClickable(true);
        // In the storage list an entry's title is a display name, so its root path is used
        // instead; inside a directory the title is the child's name.
        String filename = path.equals("") ? item.getPath() : item.getTitle();

        // fixme 文件名是否合法
        if (filename == null || filename.length() == 0) {
            return;
        }
        File f = FileExplorerUtils.buildFile(path, filename);
        if (f.exists() && f.isDirectory()) {
            // Kept so that a cancelled storage dialog can restore it.
            pathBeforeDialog = path;
            path = f.getPath();
            // The writability check only runs with several volumes and on KitKat or later;
            // getExternalFilesDirs, which the dialog's OK step uses, exists from KitKat on.
            if (getSDCardSize() > 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                navigateCheckingStorage();
            } else {
                refreshPathView();
            }
        }

        if (!item.isFolder()) {
            // Non-folder items go to the owning FileExplorerView along with the current directory.
            fileExplorer.selectFile(item.getTitle(), path);
        }
    }

    /**
     * Shared last step of navigation: shows path without "/mnt" and starts a scan of it.
     */
    private void refreshPathView() {
        String displayPath = path;
        if (path != null) {
            displayPath = path.replaceAll("/mnt", "");
        }
        pathView.setPathText(displayPath);
        loadFiles(path);
    }

    private void navigateCheckingStorage() {
        // Only an exact storage root is checked, and path already holds the new root here; if the
        // dialog is cancelled, pathBeforeDialog brings back the earlier directory.
        if (this.isStorageRoot(path)) {
            if (this.isWritable(path)) {
                refreshPathView();
            } else {
                this.showDownloadPathDialog();
            }
        } else {
            refreshPathView();
        }
    }

    private int getSDCardSize() {
        return storageRoots.size();
    }

    public boolean isWritable(String root) {
        // A null root, or a root that was never probed, counts as writable.
        if (root != null && writableStorages.get(root) != null) {
            return writableStorages.get(root);
        } else {
            return true;
        }
    }

    public boolean isStorageRoot(String path) {
        boolean isStorageRoot = false;
        if (storageRoots == null) {
            storageRoots = AppUtils.getStoragePaths(getContext());
        }

        for (String root : storageRoots) {
            if (root.equals(path)) {
                isStorageRoot = true;
                break;
            }
        }
        return isStorageRoot;
    }

    public String findStorageRoot(String path) {
        String targetRoot = null;
        if (storageRoots == null) {
            storageRoots = AppUtils.getStoragePaths(getContext());
        }
        for (String root : storageRoots) {
            // The reverse test also matches a path above a root, so the empty storage-list path
            // matches the first root; null comes back when nothing matches.
            if (path.startsWith(root) || root.startsWith(path)) {
                return root;
            }
        }
        return targetRoot;
    }

    @SuppressLint("NewApi")
    public String getExternalStorageRoot(String root) {
        File[] files = getContext().getExternalFilesDirs(null);
        for (int i = 0; i < files.length; i++) {
            // An entry is null when its volume is not available, so it is skipped.
            if (files[i] == null) {
                continue;
            }
            String externalPath = files[i].getPath();
            // Cuts the app-specific directory just before its "Android" segment to get the volume
            // root: "/storage/sdcard1/Android/data/x/files" gives "/storage/sdcard1".
            String comparePath = externalPath.substring(0, externalPath.indexOf("Android") - 1);
            if (root.startsWith(comparePath)) {
                // Returns the app-specific directory itself, not the volume root, or null when no
                // volume matches.
                return externalPath;
            }
        }
        return null;
    }

    public void showDownloadPathDialog() {
        final OverlayDialog dialog = new OverlayDialog(getContext());
        MessageDialogContent content = new MessageDialogContent(getContext());
        content.setTitle(R.string.download_path_dialog_title);
        content.getMessageView().setGravity(Gravity.LEFT);
        content.getMessageView().setLineSpacing(1.0f, 1.2f);
        content.getMessageView().setText(R.string.download_path_dialog_content);
        content.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK moves path to the app-specific directory on the current volume and loads it.
                path = getExternalStorageRoot(path);
                pathView.setPathText(path);
                loadFiles(path);
                dialog.dismiss();
            }
        });
        content.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel restores the path that was current before the dialog.
                path = pathBeforeDialog;
                dialog.dismiss();
            }
        });

        dialog.setContentView(content);
        dialog.show();
    }

    /**
     * Opens an absolute path directly, with no writability check and without touching
     * pathBeforeDialog or the parent row's clickability.
     */
    public void enterDirectory(String directoryPath) {
        String filename = directoryPath;
        if (filename == null || filename.length() == 0) {
            return;
        }
        File f = new File(filename);
        if (f.exists() && f.isDirectory()) {
            path = f.getPath();
            String displayPath = directoryPath;
            pathView.setPathText(displayPath.replaceAll("/mnt", ""));
            loadFiles(path);
        }
    }

    public boolean isEmulatedStorage() {
        return AppUtils.getDefaultStoragePath(getContext()).startsWith(EMULATED_PATH);
    }

    public void setRootPath(String rootPath) {
        this.path = rootPath;

        String displayPath = rootPath != null ? rootPath.replaceAll("/mnt",
                "") : "";
        pathView.setPathText(displayPath);
        // The displayed text changes even when storage is not mounted, but no scan starts then.
        if (AppUtils.isStorageMounted(getContext())) {
            loadFiles(rootPath);
        }
    }

    public void deleteItem(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            if (file.isDirectory()) {
                FileExplorerUtils.deleteDirectory(path);
                // Reloads the directory currently shown, whichever directory the deleted item was
                // in.
                loadFiles(this.path);
            } else {
                // delete file
                file.delete();
                loadFiles(this.path);
            }
        }
    }

    public boolean moveFile(String path, String oldFileName, String newFileName) {
        if (FileExplorerUtils.renameFile(path, oldFileName, newFileName)) {
            loadFiles(this.path);
            return true;
        } else {
            // Any rename failure shows the folder-exists message.
            StringUtils2.showToast(getContext(), R.string.fileexplorer_folder_exist);
            return false;
        }
    }

    public void loadFiles(String path) {
        // In directory mode Save is shown only when canWrite reports the directory as writable; in
        // file mode the button keeps the state setCurExplorerType gave it.
        if(curExplorerType == FileExplorerView2.TYPE_DIRECTORY){
            File file = new File(path);
            if(file.canWrite()){
                titlebar.setSaveVisible(true);
            }else{
                titlebar.setSaveVisible(false);
            }
        }
        boolean dirOnly = (getCurExplorerType() == FileExplorerView2.TYPE_DIRECTORY) ;
        // Each call starts a new scanning thread; its result comes back as message 700 and is
        // dropped if path has changed by then, so overlapping scans don't mix their listings.
        new DirScanner(path, getContext(), messageHandler, dirOnly).start();
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * this view; worker threads pass their results back through it.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 700 carries the FileOperationState produced by a directory scan.
                case 700:
                    // dismiss progress
                    dismissProgress();
                    synchronized (fileItems) {
                        FileOperationState state = (FileOperationState) msg.obj;

                        // This break leaves the switch, so a result for a directory that is no
                        // longer current is thrown away.
                        if (!path.equals(state.mCurrentDir)) {
                            break;
                        }

                        fileItems.clear();

                        // The state's first list becomes directory entries and its second list
                        // file entries; sorting happens after both are added.
                        for (File file : state.mCopyFiles) {
                            FileItemModel item = new FileItemModel();
                            item.setType((byte) TYPE_DIRECTORY);
                            item.setTitle(file.getName());
                            fileItems.add(item);
                        }

                        for (File file : state.mMoveFiles) {
                            FileItemModel item = new FileItemModel();
                            item.setType((byte) TYPE_FILE);
                            item.setTitle(file.getName());
                            fileItems.add(item);
                        }

                        sortFileItems();
                    }
                    break;
                // 701 opens a progress dialog unless one is already showing.
                case 701:
                    if (progressDialog == null) {
                        showProgress(R.string.common_add);
                    }
                    break;

                case 702:
                    // dismiss progress
                    dismissProgress();

                    // FolderSizeCalculator sends the byte total as a decimal string.
                    long folderSize = Long.valueOf((String) msg.obj);
                    // set file size
                    String fileSize = FileExplorerUtils.formatFileSize(getContext(), folderSize);
                    fileExplorer.showDetail(fileSize);
                    break;
                // 703 fills the list with storage roots; the two skipped roots still use up an
                // index, so each name follows the root's position in storageRoots.
                case 703:
                    FileItemModel item;
                    fileItems.clear();
                    if (storageRoots != null && storageRoots.size() >= 1) {
                        for (int i = 0; i < storageRoots.size(); i++) {
                            String root = storageRoots.get(i);
                            if (!root.equals("/storage/usbotg") && !root.equals("/storage/legacy")) {
                                item = new FileItemModel();
                                item.setType((byte) TYPE_DIRECTORY);
                                item.setPath(root);
                                // A root at index 3 or higher shows its path, because only three
                                // names are defined.
                                item.setTitle(i < storageNameIds.length
                                        ? getResources().getString(storageNameIds[i]) : root);
                                fileItems.add(item);
                            }
                        }
                    }
                    break;
            }
        }
    };

    public byte getCurExplorerType() {
        return curExplorerType;
    }

    public void setCurExplorerType(byte curExplorerType) {
        this.curExplorerType = curExplorerType;

        if (curExplorerType != TYPE_DIRECTORY) { // hide save button in file mode
            titlebar.setSaveVisible(false);
            titlebar.setTitle(getResources().getString(R.string.fileexplorer_title_file_chooser));
        } else {
            titlebar.setTitle(getResources().getString(R.string.fileexplorer_title_directory_chooser));
        }

        // Rescans so that the dirOnly filter and the Save visibility match the new type.
        loadFiles(path);
    }

    public void setFileExplorer(FileExplorerView fileExplorer) {
        this.fileExplorer = fileExplorer;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public TitleBar getTitlebar() {
        return titlebar;
    }

    public ParentFolderView getmToParentFolder() {
        return toParentFolder;
    }

    public TextView getToParentText() {
        return toParentText;
    }

    public void createNewFolder(String name) {
        File file = FileExplorerUtils.buildFile(path, name);
        // Any failure of createDirectory shows the folder-exists message; success rescans the
        // current directory.
        if (FileExplorerUtils.createDirectory(file)) {
            loadFiles(path);
        } else {
            StringUtils2.showToast(getContext(), R.string.fileexplorer_folder_exist);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(toParentFolder)) {
            // Clicks on the parent row are ignored while navigationLocked is true.
            if (!navigationLocked) {
                onParentFolderClick();
            }
        } else if (v instanceof ToolbarItem) {
            // Toolbar buttons are told apart by id: set-path saves and shows a toast, back
            // cancels.
            if (v.getId() == ID_SET_PATH) {
                fileExplorer.savePath(path);
                LeControlCenter.getInstance().toast(R.string.settings_download_path_has_set);
            } else if (v.getId() == ID_BACK) {
                fileExplorer.cancel();
            }
        } else if (v.getId() == ID_CREATE_FOLDER) {
            fileExplorer.onNewFolder(path);
        }
    }

    public void setTitle(String mtitle) {
        titlebar.setTitle(mtitle);
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the reference lets message 701 and showProgress open a new dialog later.
            progressDialog = null;
        }
    }

    private void showProgress(int title) {
        if (progressDialog == null) {
            progressDialog = WaitingDialog.showDialog(getContext(), getContext()
                    .getString(title));

            progressDialog.setCancelable(true);
            progressDialog.show();
        }
    }

    protected void calculateFolderSize(String path) {
        // The dialog is closed when the calculator's message 702 arrives.
        showProgress(R.string.fileexplorer_cal_filesize);
        new FolderSizeCalculator(path, getContext(), messageHandler).start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int pw = MeasureSpec.getSize(widthMeasureSpec);
        int ph = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(pw, ph);
        ViewUtils.measure(titlebar, pw, 0);
        ViewUtils.measure(pathView, pw, 0);
        ViewUtils.measure(toParentFolder, pw, 0);
        ViewUtils.measure(toolbar, pw, 0);

        // The list gets whatever height is left below the three header rows: a height of 1000 with
        // rows of 120, 156 and 156 leaves 568.
        int fileListHeight = ph
                - (titlebar.getMeasuredHeight()
                        + pathView.getMeasuredHeight() + toParentFolder
                        .getMeasuredHeight());
        ViewUtils.measure(fileListView, pw, fileListHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        int cy = 0;
        int py = 0;

        ViewUtils.layout(titlebar, 0, py);
        py += titlebar.getMeasuredHeight();

        ViewUtils.layout(pathView, 0, py);
        py += pathView.getMeasuredHeight();

        cy = py;
        ViewUtils.layout(toParentFolder, 0, cy);
        cy += toParentFolder.getMeasuredHeight();

        // Rows are stacked top to bottom with no gaps, and the toolbar starts at the list's bottom
        // edge.
        ViewUtils.layout(fileListView, 0, cy);
        cy += fileListView.getMeasuredHeight();

        ViewUtils.layout(toolbar, 0, cy);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The dividers are drawn after the children, so they sit on top of the rows.
        super.dispatchDraw(canvas);
        int padding = ViewUtils.dipToPx(getContext(), 16);
        int tdy = titlebar.getMeasuredHeight() + pathView.getMeasuredHeight();

        // The top divider hangs just below the path row's bottom edge, inset 16dp from the left.
        dividerTop.setBounds(padding, tdy, getMeasuredWidth(), tdy
                + dividerTop.getIntrinsicHeight());
        dividerTop.draw(canvas);

        tdy += toParentFolder.getMeasuredHeight();
        // The bottom divider ends exactly at the parent row's bottom edge.
        dividerBottom.setBounds(padding,
                tdy - dividerBottom.getIntrinsicHeight(), getMeasuredWidth(),
                tdy);
        dividerBottom.draw(canvas);
    }

    public void sortFileItems() {
        fileItems.sort(new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareItems((FileItemModel) lhs, (FileItemModel) rhs);
            }

            public int compareItems(FileItemModel i1, FileItemModel i2) {
                // Folders come before files; within each group titles are compared with
                // String.compareTo, which is case-sensitive, so "Zip" sorts before "apk".
                if (i1.isFolder() && !i2.isFolder()) {
                    return -1;
                } else if (!i1.isFolder() && i2.isFolder()) {
                    return 1;
                }

                return i1.getTitle().compareTo(i2.getTitle());
            }
        });
    }

    public interface SaveClickListener {
        void onSaveClick();
    }

}
