/*
 * Shows a full-screen form for saving a page as a bookmark, a home-page grid item or a launcher
 * shortcut, and then carries out the chosen save. Two edit fields copy the title and link into
 * outer fields through text watchers, a row of type buttons sets selectedType, and a folder row
 * opens a picker whose result comes back through onFolderPicked as selectedFolder. Pressing save
 * checks the link and then branches on selectedType. When the title is empty, a hidden web view
 * loads the link and ExploreLoader finishes the save once the page title arrives. Callers fill the
 * form with setNewBookmark or setEditBookmark, and the inner panels read the outer width and the
 * shared drawables while they measure and draw.
 */
package com.lenovo.browser.favorite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.TaskScheduler;
import com.lenovo.browser.core.utils.AppUtils;
import com.lenovo.browser.core.utils.ColorFilterUtils;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.custom.LeCustomManager;
import com.lenovo.browser.explornic.CustomWebView;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.home.right.main.LeMainPageManager;
import com.lenovo.browser.home.right.main.LeShortcutUtil;
import com.lenovo.browser.home.right.main.MainPageDatabase;
import com.lenovo.browser.home.right.main.MainPageIconLoader;
import com.lenovo.browser.home.right.main.MainPageImageQueryTask;
import com.lenovo.browser.home.right.main.MainPageItem;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.LeWebViewAndChromeClientAbstractListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import unnamed.ApiConfig;
import unnamed.BaseCardLayout;
import unnamed.BaseFrameView;
import unnamed.BaseHttpRequest;
import unnamed.ClickableOverlay;
import unnamed.IconButton;
import unnamed.PageTransition;
import unnamed.TextButton;
import unnamed.ThemedView;
import unnamed.TitleBarView2;
import unnamed.ViewUtils;

/**
 * Serves as the click listener for the save button and the folder row, the listener for the icon
 * URL request, the receiver of the folder picker's result and the icon loader's callback. Each
 * asynchronous step of a save therefore reports back into this one instance and its fields.
 */
public class AddBookmarkView extends BaseFrameView implements
        View.OnClickListener,
        BaseHttpRequest.RequestListener,
        com.lenovo.browser.favorite.FolderChooserView.FolderPickListener,
        MainPageIconLoader.IconCallback {

    /**
     * Number of shortcut background colours. genColorIndex takes a random number modulo this value
     * and adds one, so it gives indices 1 through 7.
     */
    public static final int SHORTCUT_COLOR_COUNT = 7;

    /**
     * Dip values that initData converts into paddingHorizontal and paddingVertical. All inner
     * panels share these pixel values for their left insets and margins.
     */
    private static final int PADDING_LARGE = 16;
    private static final int PADDING_SMALL = 6;

    /**
     * Save targets. The same numbers are set as the view ids of the three type buttons, so
     * TypeSelectorView.onClick can map a button straight to selectedType. onClick and
     * ExploreLoader also branch on these values.
     */
    private static final int TYPE_BOOKMARK = 1005;
    private static final int TYPE_HOMEPAGE = 1006;
    private static final int TYPE_LAUNCHER = 1007;

    /**
     * View ids for the clear buttons, the save button and the folder row. The onClick handlers
     * switch on getId to tell these sources apart, so the ids must not collide with each other or
     * with the type ids.
     */
    private static final int ID_CLEAR_TITLE = 1008;
    private static final int ID_CLEAR_LINK = 1009;
    private static final int ID_BACK = 1010;
    private static final int ID_SAVE = 1011;
    private static final int ID_FOLDER = 1012;

    /**
     * Latest icon URL request for a launcher shortcut. onReceiveSuccess reads the resolved icon
     * URL from it, and each launcher save replaces it.
     */
    private BookmarkIconQueryTask iconRequest;
    /**
     * Copied from selectedFolder when save is pressed. saveBookmark reads it, including when it
     * runs later from ExploreLoader after the page title arrives.
     */
    private long folderId = 0L;
    /**
     * Seeded with the current time in initData and used only to pick a fallback shortcut colour.
     */
    private Random random;
    /**
     * Recorded in onMeasure before the children are measured. The inner panels read viewWidth
     * during their own measure and layout, so they size themselves to the full width of this view.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Current save target. The type buttons write it and both setters reset it to TYPE_BOOKMARK.
     * It is read when save is pressed and again when a loaded page reports its title.
     */
    private int selectedType = TYPE_BOOKMARK;
    /**
     * Shared by the type selector, the edit panel and the folder row, which each draw it across
     * their own bounds. applyTheme rebuilds it on every theme change.
     */
    private Drawable backgroundDrawable;
    private Drawable dividerDrawable;
    private TitleBarView titleBar;
    private TextView addToLabel;
    private EditPanelView editPanel;
    private TypeSelectorView typeSelector;
    private FolderChooserView folderChooser;
    /**
     * Kept in step with the edit fields by their text watchers. The clear buttons and
     * ExploreLoader, when it supplies a page title, also write these fields directly.
     */
    private String bookmarkTitle;
    private String bookmarkLink;
    /**
     * -1 marks a new bookmark. When editing is true, saveBookmark updates the item with this id
     * instead of adding a new one.
     */
    private long bookmarkId = -1;
    private boolean editing = false;
    private LinearLayout contentLayout;
    private ScrollView scrollView;
    /**
     * Target folder for bookmark saves; id 0 with the root folder name means the root.
     * onFolderPicked replaces the whole object.
     */
    private BookmarkItemModel selectedFolder;
    private int paddingHorizontal;
    private int paddingVertical;

    /**
     * The order matters: initData must run first, because initViews reads selectedFolder and the
     * padding values that initData sets up.
     */
    public AddBookmarkView(Context context) {
        super(context);
        setTag("add_bookmark_view");
        initData();
        initViews();
        applyTheme();
    }

    private void initData() {

        // The default target is the root folder, id 0, named from resources. setNewBookmark resets
        // the form to this same state.
        selectedFolder = new BookmarkItemModel();
        selectedFolder.setId(0L);
        selectedFolder.setTitle(getContext().getString(R.string.root_folder));

        random = new Random(System.currentTimeMillis());
        paddingHorizontal = ViewUtils.dip2px(getContext(), PADDING_LARGE);
        paddingVertical = ViewUtils.dip2px(getContext(), PADDING_SMALL);
    }

    /**
     * Builds the view tree. The title bar and a scroll view are direct children, placed by
     * onMeasure and onLayout. The edit panel, the "add to" label, the type selector and the folder
     * row stack vertically in that order inside the scrolling LinearLayout.
     */
    private void initViews() {

        titleBar = new TitleBarView(getContext());
        // Back from the title bar leaves the full-screen page and hides the keyboard, which
        // matches the ID_BACK branch in onClick.
        titleBar.setBackAction(new SafeRunnable() {
            @Override
            public void runSafely() {
                LeControlCenter.getInstance().backFullScreenAndHideInput();
            }
        });
        addView(titleBar);

        scrollView = new ScrollView(getContext());
        addView(scrollView);

        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(contentLayout);

        editPanel = new EditPanelView(getContext());
        contentLayout.addView(editPanel);

        addToLabel = new TextView(getContext());
        addToLabel.setText(R.string.add_to);
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The label sits one horizontal padding in from the left. It has twice that gap above it
        // to separate it from the edit panel, and the small vertical padding below it before the
        // type buttons.
        lparams.setMargins(paddingHorizontal, paddingHorizontal * 2,
                0, paddingVertical);
        contentLayout.addView(addToLabel, lparams);

        typeSelector = new TypeSelectorView(getContext());
        contentLayout.addView(typeSelector);

        // The folder row sends its click to this view's onClick under ID_FOLDER, which opens the
        // picker page.
        folderChooser = new FolderChooserView(getContext());
        folderChooser.setId(ID_FOLDER);
        folderChooser.setOnClickListener(this);

        if (selectedFolder != null) {
            folderChooser.setFolderName(selectedFolder.getTitle());
        }

        contentLayout.addView(folderChooser);
    }

    /**
     * Picks the panel background, the page background and the divider from the active theme. It
     * can run before addToLabel exists, because TitleBarView's constructor calls it while
     * initViews is still building children; that is the reason for the null check below.
     */
    private void applyTheme() {

        // The default theme uses a flat colour for the panels; other themes use a drawable
        // resource.
        if (LeThemeManager.getInstance().isDefaultTheme()) {
            backgroundDrawable = new ColorDrawable(LeTheme.getColor("Settings_SettingGroupView_BackgroundColor"));
        } else {
            backgroundDrawable = LeTheme.getDrawable("navi_unit_bg");
        }

        // Sets this view as the drawable's Drawable.Callback, so invalidation and scheduling
        // requests from the drawable go to this view.
        backgroundDrawable.setCallback(this);

        // The dark theme takes a fixed colour, the default theme takes the settings wallpaper
        // colour, and any other theme takes the feature wallpaper.
        if (LeThemeManager.getInstance().isDarkTheme()) {
            setBackgroundColor(LeTheme.getColor("BookmarkAddView_BackgroundColor"));
        } else if (LeThemeManager.getInstance().isDefaultTheme()) {
            setBackgroundColor(LeThemeOldApi.getSettingsWallpaperColor());
        } else {
            LeTheme.setFeatureWallpaper(this);
        }

        dividerDrawable = LeTheme.getDrawable("divide_line");

        if (addToLabel != null) {
            addToLabel.setTextColor(LeTheme.getColor("BookmarkAddView_Title_TextColor"));
        }
    }

    /**
     * Re-runs applyTheme to replace the shared drawables. The inner panels read these outer fields
     * on every draw, so they pick up the new drawables on their next draw.
     */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyTheme();
    }

    /**
     * Prepares the form for a new bookmark. It clears the id and the edit flag, resets the type to
     * bookmark and the folder to root, then pushes the title and link into the edit fields. The
     * link must be non-null, because it is tested with isEmpty below.
     */
    public void setNewBookmark(String title, String link) {

        bookmarkTitle = title;
        bookmarkLink = link;

        // -1 and editing false make saveBookmark add a bookmark rather than update one.
        bookmarkId = -1;
        editing = false;

        if (selectedFolder == null) {
            selectedFolder = new BookmarkItemModel();
        }

        // The type must be set before updateSelection, which reads selectedType to restyle the
        // buttons and show or hide the folder row.
        selectedType = TYPE_BOOKMARK;

        if (typeSelector != null) {
            typeSelector.updateSelection();
        }

        selectedFolder.setId(0L);
        selectedFolder.setTitle(getContext().getString(R.string.root_folder));

        if (selectedFolder != null) {
            folderChooser.setFolderName(selectedFolder.getTitle());
        }

        // Setting the edit texts fires their text watchers, which write the same values back into
        // bookmarkTitle and bookmarkLink.
        if (editPanel != null) {
            editPanel.refreshTexts();
        }

        if (titleBar != null) {

            // An empty link gives the "new bookmark" title; any non-empty link gives "add
            // bookmark".
            if ((bookmarkLink.isEmpty()) && (bookmarkLink.isEmpty())) {
                titleBar.setTitleRes(R.string.new_bookmark);
            } else {
                titleBar.setTitleRes(R.string.add_bookmark);
            }
        }
    }

    /**
     * Loads an existing bookmark into the form. A null item or a folder falls back to an empty new
     * form. Otherwise the id is kept, isEdit decides whether save updates or adds, and the folder
     * row shows the parent folder, looked up by its id.
     */
    public void setEditBookmark(BookmarkItemModel bookmarkItem, boolean isEdit) {
        if ((bookmarkItem == null) || (bookmarkItem.isFolder())) {
            // setNewBookmark already sets this title when the link is empty; it is set again here
            // before returning.
            setNewBookmark("", "");

            if (titleBar != null) {
                titleBar.setTitleRes(R.string.new_bookmark);
            }

            return;
        }

        bookmarkTitle = bookmarkItem.getTitle();
        bookmarkLink = bookmarkItem.getUrl();
        bookmarkId = bookmarkItem.getId();
        editing = isEdit;

        if (selectedFolder == null) {
            selectedFolder = new BookmarkItemModel();
        }

        selectedType = TYPE_BOOKMARK;

        if (typeSelector != null) {
            typeSelector.updateSelection();
        }

        // Only the parent's id and title are copied into selectedFolder. A later folder pick
        // replaces that object instead of changing the stored parent.
        selectedFolder.setId(bookmarkItem.getParentId());
        BookmarkItemModel folder = LeBookmarkManager.getInstance().getItemModelById(bookmarkItem.getParentId());
        String folderName = folder.getTitle();
        selectedFolder.setTitle(folderName);

        if (selectedFolder != null) {
            folderChooser.setFolderName(selectedFolder.getTitle());
        }

        if (editPanel != null) {
            editPanel.refreshTexts();
        }

        if (titleBar != null) {
            // The title says "edit" whatever isEdit is. When isEdit is false, save adds a new
            // bookmark with these values.
            titleBar.setTitleRes(R.string.edit_bookmark);
        }
    }

    /**
     * Handles the title bar's save button, the folder row and ID_BACK. Save checks the link and
     * then runs the branch for selectedType. Any path that passes the checks and is not stopped in
     * the home-page branch then leaves manage mode if it is active and closes the page.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case ID_BACK:

                LeControlCenter.getInstance().backFullScreenAndHideInput();
                break;

            case ID_SAVE:

                // The folder id is fixed here, so a bookmark saved later from ExploreLoader still
                // goes to the folder chosen at this moment.
                folderId = selectedFolder.getId();
                Logger.log("dbg mBookmarkLink: " + bookmarkLink);
                Logger.log("dbg mBookmarkTitle: " + bookmarkTitle);
                Logger.log("dbg mSelectPath: " + selectedType);

                if (StringUtils2.isEmpty(bookmarkLink)) {
                    StringUtils2.showToast(getContext(), R.string.homegrid_empty_url);
                    break;
                }

                if (!StringUtils2.isValidUrl(bookmarkLink)) {
                    StringUtils2.showToast(getContext(), R.string.homegrid_wrong_url);
                    break;
                }

                if (bookmarkLink.startsWith("file://")) {
                    StringUtils2.showToast(getContext(), R.string.homegrid_wrong_url);
                    break;
                }

                switch (selectedType) {
                    case TYPE_BOOKMARK:

                        if (StringUtils2.isEmpty(bookmarkTitle)) {
                            // No title yet: load the page to pick up its title first
                            SafeRunnable loadTask = new SafeRunnable() {
                                @Override
                                public void runSafely() {
                                    // The loader's onReceivedTitle stores the first non-empty
                                    // title and then calls saveBookmark, so the save finishes
                                    // after this page has already closed.
                                    new ExploreLoader(getContext()).loadUrl(bookmarkLink);
                                }
                            };

                            TaskScheduler.getInstance().postDelayed(loadTask, 0L);
                        } else {
                            saveBookmark();
                        }

                        break;

                    case TYPE_HOMEPAGE:

                        // Duplicate check against the home-page grid with key 0. A duplicate shows
                        // a toast and returns, which leaves this page open instead of reaching the
                        // close below.
                        boolean exist = MainPageDatabase.getInstance().containsUrl(0L, bookmarkLink);
                        if (exist) {
                            StringUtils2.showToast(getContext(), R.string.homegrid_same_url_tip);
                            return;
                        }

                        boolean success = false;

                        // Without a title, the link is passed as both arguments of
                        // onAddToMainpage; with a title, the title and link are inserted directly
                        // as a grid item.
                        if (StringUtils2.isEmpty(bookmarkTitle)) {
                            success = LeMainPageManager.getInstance().onAddToMainpage(getContext(), bookmarkLink, bookmarkLink);
                        } else {
                            success = LeMainPageManager.getInstance().insertMainPageGridItem(bookmarkTitle, bookmarkLink);
                        }

                        // On success, a one-item list with id 0 and the link goes to the image
                        // query so the new grid tile can get an icon. On failure the method
                        // returns and the page stays open.
                        if (success) {
                            List<MainPageItem> list = new ArrayList<>();
                            MainPageItem pageItem = new MainPageItem();
                            pageItem.setId(0L);
                            pageItem.setUrl(bookmarkLink);
                            list.add(pageItem);
                            MainPageImageQueryTask query = new MainPageImageQueryTask(list, ApiConfig.getInstance().getQueryImageUrl());
                            query.start(null, true, null);

                        } else {
                            return;
                        }

                        break;

                    case TYPE_LAUNCHER:

                        // Uses the same deferral as the bookmark branch: the launcher shortcut
                        // waits for the page title, and ExploreLoader then starts the icon query.
                        if (StringUtils2.isEmpty(bookmarkTitle)) {
                            SafeRunnable loadTask = new SafeRunnable() {
                                @Override
                                public void runSafely() {
                                    new ExploreLoader(getContext()).loadUrl(bookmarkLink);
                                }
                            };

                            TaskScheduler.getInstance().postDelayed(loadTask, 0L);
                        } else {
                            // Starts the icon lookup for the link. This view is the listener, so
                            // the result arrives in onReceiveSuccess or onRequestFail.
                            iconRequest = new BookmarkIconQueryTask(ApiConfig.getInstance().getQueryImageUrl(),
                                    bookmarkLink, this);
                            iconRequest.start(null, true, null);
                        }

                        break;
                }

                // Runs after every branch that did not return, including branches whose real work
                // is still pending in a loader or a request.
                if (LeBookmarkManager.sInManage) {
                    LeBookmarkManager.getInstance().exitManageView();
                }

                LeControlCenter.getInstance().backFullScreenAndHideInput();
                break;

            case ID_FOLDER:

                // Opens a folder picker seeded with the current selection and with this view as
                // its listener; the pick comes back through onFolderPicked.
                com.lenovo.browser.favorite.FolderChooserView folderView = new com.lenovo.browser.favorite.FolderChooserView(getContext(), selectedFolder, this, true);
                LeControlCenter.getInstance().showFullScreen(folderView, folderView.createPageAnimation());

                break;
        }

    }

    /**
     * Makes the picked folder the new target and shows its title on the folder row. A null pick is
     * stored as it is, and the row is left unchanged.
     */
    @Override
    public void onFolderPicked(BookmarkItemModel selectedItem) {
        selectedFolder = selectedItem;

        if ((selectedFolder != null) && (folderChooser != null)) {
            folderChooser.setFolderName(selectedFolder.getTitle());
        }
    }

    /**
     * The icon lookup failed, but the shortcut is still created, using the default home icon on a
     * randomly chosen colour background.
     */
    @Override
    public void onRequestFail() {
        Bitmap bitmap = StringUtils2.decodeBitmap(getContext(), R.drawable.home_icon_default);
        Drawable mBackground = LeMainPageManager.getInstance().getColorDrawable(genColorIndex());

        addShortcut(bitmap, mBackground, false);
    }

    /**
     * Adds the launcher shortcut from the current title and link, then posts a success toast.
     */
    private void addShortcut(Bitmap bitmap, Drawable mBackground, boolean isCacheIcon) {
        LeShortcutUtil.addShortcutToLauncher(bookmarkTitle, bitmap, mBackground, bookmarkLink);
        showToast(R.string.add_to_lanucher_success);
    }

    /**
     * The request's content bytes are not read; the icon URL comes from iconRequest. The remaining
     * work runs in a posted task. With no icon URL it builds a default shortcut. Otherwise it asks
     * MainPageIconLoader for the icon and passes this view as the callback for onIconLoaded.
     */
    @Override
    public void onReceiveSuccess(byte[] content) {

        if (iconRequest != null) {
            final String iconUrl = iconRequest.getIconUrl();
            Logger.log("dbg onReceiveSuccess mIconUrl: " + iconUrl);

            SafeRunnable loadTask = new SafeRunnable() {
                @Override
                public void runSafely() {
                    if ((iconUrl == null) || (iconUrl.isEmpty())) {
                        Bitmap bitmap = StringUtils2.decodeBitmap(getContext(), R.drawable.home_icon_default);
                        Drawable mBackground = LeMainPageManager.getInstance().getColorDrawable(genColorIndex());

                        addShortcut(bitmap, mBackground, false);
                        return;
                    }

                    MainPageItem pageItem = new MainPageItem();
                    pageItem.setUrl(bookmarkLink);
                    pageItem.setIconUrl(iconUrl);

                    Bitmap icon = MainPageIconLoader.loadIcon(getContext(), pageItem, AddBookmarkView.this);

                    // A usable bitmap returned directly becomes the shortcut icon, with no
                    // background. A null or recycled bitmap adds nothing at this point.
                    if ((icon != null) && (!icon.isRecycled())) {
                        addShortcut(icon, null, false);
                    }
                }
            };

            TaskScheduler.getInstance().postDelayed(loadTask, 0L);
        }
    }

    @Override
    public void onReceiveHeadSuccess() {
    }

    /**
     * Icon loader callback. A bitmap gives a shortcut with that icon; null falls back to the
     * default icon on a random colour, as in onRequestFail.
     */
    @Override
    public void onIconLoaded(final Bitmap icon) {
        Logger.log("dbg onIconLoaded icon: " + (icon != null));

        if (icon != null) {
            addShortcut(icon, null, true);
        } else {
            Bitmap bitmap = StringUtils2.decodeBitmap(getContext(), R.drawable.home_icon_default);
            Drawable mBackground = LeMainPageManager.getInstance().getColorDrawable(genColorIndex());
            addShortcut(bitmap, mBackground, false);
        }
    }

    /**
     * Worked example: a random value of 20 gives 20 % 7 = 6 and returns 7; a value of 14 gives 0
     * and returns 1. The result therefore runs from 1 to SHORTCUT_COLOR_COUNT.
     */
    private int genColorIndex() {
        int randomColorIndex = random.nextInt(Integer.MAX_VALUE) % SHORTCUT_COLOR_COUNT;
        Logger.log("dbg genColorIndex randomColorIndex: " + randomColorIndex);
        return randomColorIndex + 1;
    }

    /**
     * Writes the bookmark using folderId, bookmarkTitle and bookmarkLink as they stand at the time
     * of the call. An edit updates the item with bookmarkId. A new bookmark is refused with a
     * toast if the folder already holds the same URL; in that case no statistics event is sent and
     * the home page is not refreshed.
     */
    private void saveBookmark() {
        Logger.log("dbg mFolderId: " + folderId);

        if (editing) {
            LeBookmarkManager.getInstance().updateBookmark(bookmarkId, folderId, bookmarkTitle, bookmarkLink);
        } else {

            if (LeBookmarkManager.containBookmarkWithUrl(folderId, bookmarkLink)) {
                showToast(R.string.bookmark_same_url_tip);
                return;
            }

            // New bookmarks are added through BookmarkManager, while updates and lookups use
            // LeBookmarkManager. The in-memory list is refreshed only if it has already been
            // loaded.
            BookmarkManager.getInstance().addBookmark(folderId, bookmarkTitle, bookmarkLink);
            showToast(R.string.bookmark_add_success);

            if (LeBookmarkManager.getInstance().getHasLoadedData()) {
                LeBookmarkManager.getInstance().refreshDataAsync();
            }
        }

        // Records a save event carrying the link, for updates and additions alike.
        ParamMap stats = new ParamMap();
        stats.put(1, "url", bookmarkLink);
        LeStatisticsManager.trackEvent("bookmark", "save", null, 0, stats);

        SafeRunnable saveTask = new SafeRunnable() {
            @Override
            public void runSafely() {
                LeCustomManager.getInstance().freshHomepage();
            }
        };
        // The home-page refresh is posted to run 800 ms later rather than inline.
        TaskScheduler.getInstance().postDelayed(saveTask, 800L);
    }

    /**
     * Posts the toast through TaskScheduler instead of showing it inline, so posted tasks, request
     * callbacks and direct calls all share one path.
     */
    public void showToast(final int textId) {
        SafeRunnable showTask = new SafeRunnable() {
            @Override
            public void runSafely() {
                StringUtils2.showToast(getContext(), textId);
            }
        };

        TaskScheduler.getInstance().postDelayed(showTask, 0L);
    }

    /**
     * Records the full size first so the inner panels can read viewWidth. It then measures the
     * title bar at the given width with a zero height spec, and gives the scroll view exactly the
     * height that remains. Worked example: 1920 px tall with a 168 px title bar leaves 1752 px for
     * the scroll view.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (titleBar != null) {
            titleBar.measure(widthMeasureSpec, 0);
        }

        if (scrollView != null) {
            ViewUtils.measureExactly(scrollView, viewWidth, viewHeight - titleBar.getMeasuredHeight());
        }

        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * Places the title bar at the top left and the scroll view directly beneath it, at the title
     * bar's measured height.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        ViewUtils.layoutAt(titleBar, 0, 0);
        final int scrollViewTop = titleBar.getMeasuredHeight();

        ViewUtils.layoutAt(scrollView, 0, scrollViewTop);
    }


    /**
     * Title bar with a save button on its right edge. Its constructor also calls the outer
     * applyTheme, which at that point runs before the scroll view and the inner panels exist.
     */
    private class TitleBarView extends TitleBarView2 {

        public TitleBarView(Context context) {
            super(context, context.getResources().getString(R.string.add_bookmark));
            setWillNotDraw(false);

            linePaint = new Paint();
            linePaint.setAntiAlias(true);
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setStrokeWidth(2);

            // The save button sends clicks to the outer onClick under ID_SAVE.
            saveButton = new TextButton(getContext(), getContext().getString(R.string.common_save));
            saveButton.setTag("addbookmark_save");
            saveButton.setOnClickListener(AddBookmarkView.this);
            saveButton.setId(ID_SAVE);
            saveButton.setTextSize(ThemeTextSizes.getTextSize(2));
            addView(saveButton);

            AddBookmarkView.this.applyTheme();
            onThemeChanged();
        }

        TextButton saveButton = null;
        Paint linePaint;

        public void setTitleRes(int resId) {
            setTitle(getResources().getString(resId));
        }

        /**
         * Width of the save button in dip, converted in onMeasure. The height is the title bar
         * height from ThemeTextSizes.
         */
        static final int SAVE_BUTTON_WIDTH = 56;

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();

            if (saveButton != null) {
                saveButton.setTextColor(LeTheme.getColor("BookmarkAddView_TitleBar_SaveButton_TextColor"));
                saveButton.setTextPressedColor(LeTheme.getColor("BookmarkAddView_TitleBar_SaveButton_TextColor_Pressed"));
                saveButton.setTextSize(ThemeTextSizes.getTextSize(2));
            }
        }

        /**
         * The parent measures first, and the save button is then re-measured to a fixed size.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            final int saveButtonHeight = ThemeTextSizes.getTitleBarHeight();
            final int saveButtonWidth = ViewUtils.dip2px(getContext(), SAVE_BUTTON_WIDTH);
            ViewUtils.measureExactly(saveButton, saveButtonWidth, saveButtonHeight);

        }

        /**
         * Right-aligns the save button and centres it vertically. Worked example: a width of 1080,
         * a 168 x 144 button, a measured height of 144 and a top padding of 0 give x 912 and y 0.
         */
        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);

            final int closeButtonHorizontal = getMeasuredWidth() - saveButton.getMeasuredWidth();
            // The centring uses the top padding plus the full height, so a top padding moves the
            // button down by half that amount.
            final int closeButtonVertical = (getPaddingTop() + getMeasuredHeight() - saveButton.getMeasuredHeight()) / 2;

            ViewUtils.layoutAt(saveButton, closeButtonHorizontal, closeButtonVertical);

        }
    }


    /**
     * Row of type buttons for bookmark, home page and launcher. Clicking a button sets
     * selectedType in the outer view and shows the folder row only for bookmarks. updateSelection
     * applies the same rules when the type is set from code.
     */
    private class TypeSelectorView extends BaseFrameView implements View.OnClickListener {

        private static final int PANEL_HEIGHT = 154;
        private static final int BUTTON_GAP = 5;
        private TypeButton bookmarkButton;
        private TypeButton launcherButton;
        private TypeButton homeButton;
        private int panelHeight;
        private int gap;
        private int buttonWidth;
        private int buttonHeight;
        private int panelWidth;

        public TypeSelectorView(Context context) {
            super(context);
            setWillNotDraw(false);

            initDimens();
            initButtons();

            applyButtonIcons();
        }

        /**
         * The panel height of 154 dip and the 5 dip gap are fixed; onMeasure derives the button
         * size from them.
         */
        private void initDimens() {
            panelHeight = ViewUtils.dip2px(getContext(), PANEL_HEIGHT);
            gap = ViewUtils.dip2px(getContext(), BUTTON_GAP);
        }

        private void initButtons() {

            bookmarkButton = new TypeButton(getContext(),
                    getContext().getString(R.string.bookmark));
            bookmarkButton.setId(TYPE_BOOKMARK);
            bookmarkButton.setSelected(true);
            bookmarkButton.setOnClickListener(this);

            homeButton = new TypeButton(getContext(),
                    getContext().getString(R.string.homepage));
            homeButton.setId(TYPE_HOMEPAGE);
            homeButton.setTag("addbookmark_addtohome");
            homeButton.setOnClickListener(this);

            launcherButton = new TypeButton(getContext(),
                    getContext().getString(R.string.launcher));
            launcherButton.setId(TYPE_LAUNCHER);
            launcherButton.setOnClickListener(this);

            addView(bookmarkButton);

            // The home-page button is always created but is added as a child only when the custom
            // manager allows it. updateSelection and onClick still set its selected state either
            // way.
            if (!LeCustomManager.getInstance().shouldHideAddToHome()) {
                addView(homeButton);
            }

            addView(launcherButton);
        }

        /**
         * Each icon is a state-coloured drawable, so selected and normal buttons look different.
         * The icons are re-applied on every theme change.
         */
        private void applyButtonIcons() {
            bookmarkButton.setIcon(LeTheme.getDrawableWithStateColor("bookmark_add_to_bookmark", "bookmark_type_icon"));
            homeButton.setIcon(LeTheme.getDrawableWithStateColor("bookmark_add_to_home", "bookmark_type_icon"));
            launcherButton.setIcon(LeTheme.getDrawableWithStateColor("bookmark_add_to_launcher", "bookmark_type_icon"));

        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            applyButtonIcons();
        }

        /**
         * Restyles the buttons from selectedType without changing it; an unknown value leaves
         * everything as it is.
         */
        public void updateSelection() {
            switch (selectedType) {

                case TYPE_BOOKMARK:
                    bookmarkButton.setSelected(true);
                    homeButton.setSelected(false);
                    launcherButton.setSelected(false);

                    if (folderChooser != null) {
                        folderChooser.setVisibility(View.VISIBLE);
                    }

                    break;

                case TYPE_HOMEPAGE:
                    bookmarkButton.setSelected(false);
                    homeButton.setSelected(true);
                    launcherButton.setSelected(false);

                    if (folderChooser != null) {
                        folderChooser.setVisibility(View.GONE);
                    }

                    break;

                case TYPE_LAUNCHER:
                    bookmarkButton.setSelected(false);
                    homeButton.setSelected(false);
                    launcherButton.setSelected(true);

                    if (folderChooser != null) {
                        folderChooser.setVisibility(View.GONE);
                    }

                    break;
                default:
                    break;
            }
        }

        /**
         * Ignores clicks until all three buttons exist. It then hides the soft keyboard and
         * selects the clicked type.
         */
        @Override
        public void onClick(View v) {

            if ((bookmarkButton == null) || (homeButton == null) || (launcherButton == null)) {
                return;
            }

            int id = v.getId();

            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            switch (id) {

                case TYPE_BOOKMARK:
                    bookmarkButton.setSelected(true);
                    homeButton.setSelected(false);
                    launcherButton.setSelected(false);
                    selectedType = TYPE_BOOKMARK;

                    if (folderChooser != null) {
                        folderChooser.setVisibility(View.VISIBLE);
                    }

                    break;

                case TYPE_HOMEPAGE:
                    bookmarkButton.setSelected(false);
                    homeButton.setSelected(true);
                    launcherButton.setSelected(false);
                    selectedType = TYPE_HOMEPAGE;

                    if (folderChooser != null) {
                        folderChooser.setVisibility(View.GONE);
                    }

                    break;

                case TYPE_LAUNCHER:
                    bookmarkButton.setSelected(false);
                    homeButton.setSelected(false);
                    launcherButton.setSelected(true);
                    selectedType = TYPE_LAUNCHER;

                    if (folderChooser != null) {
                        folderChooser.setVisibility(View.GONE);
                    }

                    break;
                default:
                    break;
            }
        }

        /**
         * Worked example: a viewWidth of 1080, a paddingHorizontal of 48 and a gap of 15 give
         * buttonWidth (1080 - 96 - 30) / 3 = 318. A 462 px panel gives buttonHeight 462 - 30 =
         * 432.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

            panelWidth = viewWidth;
            buttonWidth = (panelWidth - 2 * paddingHorizontal - 2 * gap) / 3;
            buttonHeight = panelHeight - 2 * gap;

            for (int i = 0; i < getChildCount(); i++) {
                ViewUtils.measureExactly(getChildAt(i), buttonWidth, buttonHeight);
            }

            setMeasuredDimension(panelWidth, panelHeight);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // Children sit side by side starting at paddingHorizontal + gap, with no gap between
            // them. With the numbers above, the three buttons start at x 63, 381 and 699, which
            // leaves 63 px on the right.
            int x = paddingHorizontal + gap;
            int y = gap;
            for (int i = 0; i < getChildCount(); i++) {
                ViewUtils.layoutAt(getChildAt(i), x, y);
                x += getChildAt(i).getMeasuredWidth();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Draws the shared panel background across the whole row, behind the buttons.
            backgroundDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
            backgroundDrawable.draw(canvas);
        }

        /**
         * Card-style button that draws its own label in a bottom strip and its icon centred above
         * that strip. The selected state changes the label colour, and the pressed state adds a
         * rounded highlight.
         */
        class TypeButton extends BaseCardLayout {

            private static final int BUTTON_TEXT_AREA = 30;
            private static final int PADDING_NONE = 0;
            private static final int CORNER_RADIUS = 3;
            private Drawable icon;
            private String label;
            private RectF pressRect;
            private Paint pressPaint;
            private Paint textPaint;
            private int iconWidth;
            private int iconHeight;
            private int textColor;
            private int textColorSelected;
            private int padding;
            private int textHeight;
            private int cornerRadius;

            /**
             * Colours and sizes come from the theme at construction.
             * TypeSelectorView.applyButtonIcons sets the icon afterwards.
             */
            public TypeButton(Context context, String text) {
                super(context);
                label = text;

                initPaints();
                initSizes();

                setWillNotDraw(false);
            }

            private void initPaints() {
                pressRect = new RectF();

                pressPaint = new Paint();
                pressPaint.setAntiAlias(true);
                pressPaint.setStyle(Paint.Style.FILL);

                textPaint = new Paint();
                textPaint.setAntiAlias(true);
            }

            /**
             * Re-read on every theme change so the label colours follow the theme; the padding is
             * zero.
             */
            private void initSizes() {
                padding = ViewUtils.dip2px(getContext(), PADDING_NONE);
                cornerRadius = ViewUtils.dip2px(getContext(), CORNER_RADIUS);

                textHeight = ViewUtils.dip2px(getContext(), BUTTON_TEXT_AREA);

                textColor = LeTheme.getColor("BookmarkAddView_AddToPanel_Button_TextColor");
                textColorSelected = LeTheme.getColor("BookmarkAddView_AddToPanel_Button_TextColor_Selected");
            }

            public void setIcon(Drawable drawable) {
                icon = drawable;
            }

            @Override
            public void onThemeChanged() {
                super.onThemeChanged();
                initSizes();
            }

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);

                // The icon height fills the space above the text strip, and the width keeps the
                // icon's aspect ratio. Worked example: a buttonHeight of 300 and a 90 px text
                // strip give iconHeight 210, and an icon 60 wide and 70 high then gets a width of
                // 180. setIcon must be called before the first measure.
                iconHeight = buttonHeight - textHeight - 2 * padding;
                iconWidth = iconHeight * icon.getMinimumWidth() / icon.getMinimumHeight();
            }

            @Override
            protected void onDraw(Canvas canvas) {

                // The pressed highlight is drawn first, so the label and the icon stay on top of
                // it.
                if (isPressed()) {
                    pressRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
                    pressPaint.setColor(LeThemeOldApi.getPressBgColor());
                    canvas.drawRoundRect(pressRect, cornerRadius, cornerRadius, pressPaint);
                }

                if (isSelected()) {
                    textPaint.setTextSize(ThemeTextSizes.getTextSize(1));
                    textPaint.setColor(textColorSelected);
                } else {
                    textPaint.setTextSize(ThemeTextSizes.getTextSize(1));
                    textPaint.setColor(textColor);
                }

                // The label is centred in a strip of textHeight and then moved down by
                // buttonHeight - textHeight, which puts it at the bottom of the button.
                // Horizontally it is centred on buttonWidth.
                int textY = TextMeasureUtils.getCenteredY(textHeight, textPaint);
                int textX = (int) ((buttonWidth - textPaint.measureText(label)) / 2);
                textY = textY + buttonHeight - textHeight;
                canvas.drawText(label, textX, textY, textPaint);

                if (icon != null) {
                    // While the button is pressed, the icon keeps its previous state instead of
                    // taking the pressed drawable state.
                    if (!isPressed()) {
                        icon.setState(getDrawableState());
                    }

                    // Centres the icon in the area above the text strip. With a 318 px button and
                    // the sizes above, left = (318 - 180) / 2 = 69 and top = (300 - 90 - 210) / 2
                    // = 0.
                    int left = (buttonWidth - iconWidth) / 2;
                    int top = (buttonHeight - textHeight - iconHeight) / 2;

                    icon.setBounds(left, top, left + iconWidth, top + iconHeight);
                    icon.draw(canvas);
                }
            }
        }

    }

    /**
     * Two stacked single-line fields for the title and the link, each with a clear button on its
     * right. Text watchers copy every edit into bookmarkTitle or bookmarkLink. A clear button
     * shows only while its field is focused and not empty.
     */
    private class EditPanelView extends BaseFrameView implements View.OnClickListener {

        private static final int EDIT_HEIGHT = 32;
        private int editHeight;
        private EditText titleEdit;
        private EditText linkEdit;
        private IconButton clearTitleButton;
        private IconButton clearLinkButton;
        private Drawable clearIcon;

        public EditPanelView(Context context) {
            super(context);
            setWillNotDraw(false);

            initResources();
            initEditors();

            applyTheme();
        }

        private void initResources() {
            clearIcon = getResources().getDrawable(R.drawable.edit_clear);
            editHeight = ViewUtils.dip2px(getContext(), EDIT_HEIGHT);
        }

        private void initEditors() {

            // Both fields are inflated from the same layout and get the same padding:
            // paddingHorizontal on the left and dimension 7 on the right, which is also the clear
            // buttons' width.
            titleEdit = (EditText) LayoutInflater.from(getContext()).inflate(R.layout.edittext, null);
            titleEdit.setTag("addbookmark_titleedittext");
            titleEdit.setHint(getContext().getString(R.string.bookmark_empty_title_tip));
            titleEdit.setSingleLine(true);
            titleEdit.setPadding(paddingHorizontal, 0, ThemeTextSizes.getDimension(7), 0);
            // Next moves from the title to the link; the link field uses Done instead.
            titleEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            titleEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                // Every keystroke updates the outer title, so save always reads what is on screen.
                // The clear button follows the content only while this field has focus; otherwise
                // it is hidden.
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    bookmarkTitle = s.toString();
                    if (titleEdit == null || titleEdit.isFocused()) {
                        updateClearVisibility(clearTitleButton, bookmarkTitle, true);
                    } else {
                        clearTitleButton.setVisibility(GONE);
                    }
                }
            });

            titleEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (titleEdit == null || titleEdit.isFocused()) {
                        updateClearVisibility(clearTitleButton, bookmarkTitle, hasFocus);
                    } else {
                        clearTitleButton.setVisibility(GONE);
                    }
                }
            });

            addView(titleEdit);

            clearTitleButton = new IconButton(getContext());
            clearTitleButton.setIcon(clearIcon);
            clearTitleButton.setId(ID_CLEAR_TITLE);
            clearTitleButton.setOnClickListener(this);
            addView(clearTitleButton);

            linkEdit = (EditText) LayoutInflater.from(getContext()).inflate(R.layout.edittext, null);
            linkEdit.setTag("addbookmark_linkedittext");
            linkEdit.setHint(getContext().getString(R.string.bookmark_empty_url_tip));
            linkEdit.setSingleLine(true);
            linkEdit.setPadding(paddingHorizontal, 0, ThemeTextSizes.getDimension(7), 0);
            linkEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
            linkEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            linkEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The link's clear button is updated only while the title's clear button is
                    // not visible. While the title's clear button shows, the link's keeps its
                    // current visibility.
                    bookmarkLink = s.toString();
                    if (linkEdit == null || linkEdit.isFocused()) {
                        if (clearTitleButton.getVisibility() != VISIBLE) {
                            updateClearVisibility(clearLinkButton, bookmarkLink, true);
                        }
                    } else {
                        clearLinkButton.setVisibility(GONE);
                    }
                }
            });

            // Focus changes show or hide the clear button based on the stored link; losing focus
            // hides it.
            linkEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (linkEdit == null || linkEdit.isFocused()) {
                        updateClearVisibility(clearLinkButton, bookmarkLink, hasFocus);
                    } else {
                        clearLinkButton.setVisibility(GONE);
                    }
                }
            });

            addView(linkEdit);

            clearLinkButton = new IconButton(getContext());
            clearLinkButton.setIcon(clearIcon);
            clearLinkButton.setVisibility(GONE);
            clearLinkButton.setId(ID_CLEAR_LINK);
            clearLinkButton.setOnClickListener(this);
            addView(clearLinkButton);
        }

        /**
         * The dark theme tints the clear icon with a dark colour filter; other themes remove the
         * filter. Both clear buttons share this one drawable, so one call restyles both.
         */
        private void applyTheme() {

            if (titleEdit != null) {
                titleEdit.setBackgroundDrawable(LeTheme.getDrawable("common_item_bg"));
                titleEdit.setTextColor(LeTheme.getColor("BookmarkAddView_EditPanel_Title_TextColor"));
                titleEdit.setHintTextColor(LeTheme.getColor("BookmarkAddView_EditPanel_Title_HintColor"));
            }

            if (linkEdit != null) {
                linkEdit.setBackgroundDrawable(LeTheme.getDrawable("common_item_bg"));
                linkEdit.setTextColor(LeTheme.getColor("BookmarkAddView_EditPanel_Link_TextColor"));
                linkEdit.setHintTextColor(LeTheme.getColor("BookmarkAddView_EditPanel_Link_HintColor"));
            }

            if (LeThemeManager.getInstance().isDarkTheme()) {
                if (clearIcon != null) {
                    clearIcon.setColorFilter(ColorFilterUtils.getDarkColorFilter());
                }
            } else {
                if (clearIcon != null) {
                    clearIcon.clearColorFilter();
                }
            }

        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            applyTheme();
        }

        /**
         * Pushes the outer title and link into the fields. The text-change callbacks this triggers
         * write the values straight back, so the fields and the outer strings end up equal.
         */
        public void refreshTexts() {

            if (titleEdit != null) {
                titleEdit.setText(bookmarkTitle);
            }

            if (linkEdit != null) {
                linkEdit.setText(bookmarkLink);
            }
        }

        /**
         * The button is visible only when the text is non-empty and hasFocus is true; empty text
         * or lost focus hides it. A null button is ignored.
         */
        public void updateClearVisibility(ThemedView clearButton, String text, boolean hasFocus) {
            if (clearButton == null) {
                return;
            }

            if (StringUtils2.isEmpty(text)) {
                clearButton.setVisibility(View.GONE);
            } else {
                if (!hasFocus) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
        }

        /**
         * Called when the enter transition ends. If auto input is on and no title is set yet, it
         * focuses the title field and asks for the soft keyboard 10 ms later, once the page is in
         * place.
         */
        void focusInputIfEmpty() {
            if (AppUtils.shouldAutoShowInput()) {
                if (titleEdit == null) {
                    return;
                }

                if (bookmarkTitle != null && bookmarkTitle.length() != 0) {
                    return;
                }

                SafeRunnable focus = new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        titleEdit.requestFocus();
                        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(titleEdit, InputMethodManager.SHOW_IMPLICIT);
                    }
                };
                TaskScheduler.getInstance().postDelayed(focus, 10L);
            }
        }

        /**
         * Clearing sets the field to empty, which fires the watcher, and also sets the outer
         * string to empty directly.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case ID_CLEAR_TITLE:
                    if (titleEdit != null) {
                        titleEdit.setText("");
                        bookmarkTitle = "";
                    }

                    break;
                case ID_CLEAR_LINK:
                    if (linkEdit != null) {
                        linkEdit.setText("");
                        bookmarkLink = "";
                    }

                    break;
            }
        }

        /**
         * Both fields span the full view width at editHeight, and the clear buttons take the width
         * of dimension 7. The panel is two list items tall.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            final int editWidth = viewWidth;
            final int clearButtonWidth = ThemeTextSizes.getDimension(7);

            ViewUtils.measureExactly(titleEdit, editWidth, editHeight);
            ViewUtils.measureExactly(linkEdit, editWidth, editHeight);

            ViewUtils.measureExactly(clearTitleButton, clearButtonWidth, editHeight);
            ViewUtils.measureExactly(clearLinkButton, clearButtonWidth, editHeight);

            setMeasuredDimension(viewWidth, ThemeTextSizes.getItemHeight() * 2);
        }

        /**
         * Each field is centred vertically in its own row of item height. Worked example: an
         * itemHeight of 144 and an editHeight of 96 give titleTop 24 and linkTop 168. The clear
         * buttons start one item height in from the right edge.
         */
        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            final int editRight = viewWidth;
            final int clearButtonLeft = editRight - ThemeTextSizes.getItemHeight();
            final int titleTop = (ThemeTextSizes.getItemHeight() - titleEdit.getMeasuredHeight()) / 2;
            final int linkTop = titleTop + ThemeTextSizes.getItemHeight();

            ViewUtils.layoutAt(titleEdit, 0, titleTop);
            ViewUtils.layoutAt(clearTitleButton, clearButtonLeft, titleTop);

            ViewUtils.layoutAt(linkEdit, 0, linkTop);
            ViewUtils.layoutAt(clearLinkButton, clearButtonLeft, linkTop);
        }

        /**
         * Draws the background across the panel, then a divider whose bottom sits on the boundary
         * between the two rows, inset by paddingHorizontal on the left.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            backgroundDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
            backgroundDrawable.draw(canvas);

            final int dividerY = ThemeTextSizes.getItemHeight();
            dividerDrawable.setBounds(paddingHorizontal,
                    dividerY - dividerDrawable.getIntrinsicHeight(),
                    getMeasuredWidth(),
                    dividerY);
            dividerDrawable.draw(canvas);
        }
    }

    /**
     * Clickable row that shows a fixed "choose folder" label on the left, a forward arrow on the
     * right, and the current folder name right-aligned against the arrow and shortened to fit.
     */
    private class FolderChooserView extends ClickableOverlay {

        private static final int PADDING_NONE = 0;
        private static final int PADDING_LARGE = 16;
        private static final int MARGIN_NONE = 0;
        private static final int ICON_SIZE = 15;
        private int width;
        private int paddingBottom;
        private Paint backgroundPaint;
        private Paint titlePaint;
        private Paint subtitlePaint;
        private RectF rect;
        private int paddingLeft;
        private int titleX;
        private int titleColor;
        private int titleColorPressed;
        private int iconSize;
        private Drawable arrowIcon;
        private String title;
        private String subtitle;


        public FolderChooserView(Context context) {
            super(context);
            setWillNotDraw(false);

            initPaints();
            initSizes();
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            initSizes();
        }

        /**
         * Stores the name and invalidates so the next draw shows it; the name is shortened only
         * when it is drawn.
         */
        public void setFolderName(String name) {
            subtitle = name;
            invalidate();
        }

        /**
         * Sets the fixed label and a placeholder folder name. The outer view replaces the name
         * with the selected folder right after construction.
         */
        private void initPaints() {

            title = getContext().getString(R.string.choose_folder);
            subtitle = getContext().getString(R.string.bookmark);
            arrowIcon = getContext().getResources().getDrawable(R.drawable.setting_expand_forward);
            rect = new RectF();

            backgroundPaint = new Paint();
            backgroundPaint.setAntiAlias(true);
            backgroundPaint.setStyle(Paint.Style.FILL);

            titlePaint = new Paint();
            titlePaint.setAntiAlias(true);

            subtitlePaint = new Paint();
            subtitlePaint.setAntiAlias(true);
        }

        /**
         * Also runs on theme change to refresh colours and text sizes. The width set here is
         * replaced by viewWidth in onMeasure.
         */
        private void initSizes() {
            paddingLeft = ViewUtils.dip2px(getContext(), PADDING_NONE);
            paddingBottom = ViewUtils.dip2px(getContext(), PADDING_NONE);
            titleX = ViewUtils.dip2px(getContext(), PADDING_LARGE);
            width = viewWidth - 2 * paddingHorizontal;

            iconSize = ViewUtils.dip2px(getContext(), ICON_SIZE);

            backgroundPaint.setColor(LeTheme.getColor("BookmarkAddView_PositionChooseButton_BackgroundColor"));

            titleColor = LeTheme.getColor("BookmarkAddView_PositionChooseButton_Title_TextColor");
            titleColorPressed = LeTheme.getColor("BookmarkAddView_PositionChooseButton_Title_TextColor_Pressed");
            titlePaint.setTextSize(ThemeTextSizes.getTitleTextSize());

            subtitlePaint.setColor(LeTheme.getColor("BookmarkAddView_PositionChooseButton_SubTitle_TextColor"));
            subtitlePaint.setTextSize(ThemeTextSizes.getSubTitleTextSize());
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The row takes the full view width and is one item height tall.
            width = viewWidth;
            setMeasuredDimension(width, ThemeTextSizes.getItemHeight());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            backgroundDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
            backgroundDrawable.draw(canvas);

            // A one-pixel divider along the top edge, starting at paddingHorizontal.
            dividerDrawable.setBounds(paddingHorizontal,
                    MARGIN_NONE,
                    getMeasuredWidth(),
                    1);
            dividerDrawable.draw(canvas);

            // The pressed state fills the row with the pressed colour and switches the title
            // colour.
            if (isPressed()) {
                rect.set(paddingLeft, paddingLeft, getMeasuredWidth() - paddingLeft, getMeasuredHeight() - paddingBottom);
                canvas.drawRect(rect, backgroundPaint);

                titlePaint.setColor(titleColorPressed);

            } else {
                titlePaint.setColor(titleColor);
            }

            if ((title != null) && (!title.isEmpty())) {
                int titleY = TextMeasureUtils.getCenteredY(ThemeTextSizes.getItemHeight(), titlePaint);

                canvas.drawText(title, titleX, titleY, titlePaint);
            }

            // Worked example: a width of 1080, a paddingHorizontal of 48 and a 45 px icon give
            // iconX 987. The icon is centred vertically within the item height.
            int iconX = width - paddingHorizontal - iconSize;
            int iconY = (ThemeTextSizes.getItemHeight() - iconSize) / 2;

            if (arrowIcon != null) {
                arrowIcon.setBounds(iconX, iconY, iconX + iconSize, iconY + iconSize);
                arrowIcon.draw(canvas);
            }

            if ((subtitle != null) && (!subtitle.isEmpty())) {
                String shownSubtitle = subtitle;

                // Space left for the folder name after the left inset, the title text, the arrow
                // and the margins. With a width of 1080, a titleX of 48, an iconSize of 45 and a
                // title 200 px wide, that is 1080 - 144 - 45 - 200 = 691.
                int subtitleWidth = (int) (width - 3 * titleX - iconSize - titlePaint.measureText(title));

                // Shorten the folder name with an ellipsis when it does not fit
                if ((int) subtitlePaint.measureText(subtitle) > subtitleWidth) {
                    // If 10 characters fit, the first 8 are kept and "..." is appended. If 3 or
                    // fewer fit, the full name is drawn unshortened.
                    int count = subtitlePaint.breakText(subtitle, true, subtitleWidth, null);
                    if (count > 3) {
                        // Only the drawn text is shortened; the field keeps the full name.
                        shownSubtitle = subtitle.substring(0, count - 2) + "...";
                    }
                }

                // The right edge of the name meets the left edge of the arrow.
                int subtitleX = (int) (iconX - subtitlePaint.measureText(shownSubtitle));
                int subtitleY = TextMeasureUtils.getCenteredY(ThemeTextSizes.getItemHeight(), subtitlePaint);

                canvas.drawText(shownSubtitle, subtitleX, subtitleY, subtitlePaint);


            }
        }
    }

    /**
     * Transition listener for this page. After the exit it hides the status bar again when
     * full-screen browsing is on and an explore window is current, then refreshes the home page.
     * After the enter it focuses the title field if the title is empty.
     */
    public PageTransition.FeatureViewCallback createPanelListener() {

        PageTransition.FeatureViewCallback mOnTransitionListener = new PageTransition.FeatureViewCallbackAdapter() {
            @Override
            public void onExitFinished(View v) {
                if (ExploreWindow.fullscreenPref.isEnabled() && LeControlCenter.getInstance().isCurrentExploreWindow()) {
                    LeControlCenter.getInstance().hideStatusBar();
                }
                LeCustomManager.getInstance().freshHomepage();
            }

            @Override
            public boolean isTransitionEnabled() {
                return true;
            }

            @Override
            public void onEnterFinished() {
                editPanel.focusInputIfEmpty();
            }
        };

        return mOnTransitionListener;
    }

    /**
     * Loads a link in an off-screen web view only to learn the page's title. The first non-empty
     * title completes the pending bookmark or launcher save, and the web view is then destroyed.
     */
    public class ExploreLoader extends LeWebViewAndChromeClientAbstractListener {

        private LeWebView webView;
        private String loadedUrl;
        private boolean titleHandled = false;

        /**
         * Creates a web view with multiple windows turned off and registers this loader as its
         * listener, so onReceivedTitle arrives here.
         */
        public ExploreLoader(Context context) {
            webView = new CustomWebView(context).setSupportMultiWindow(false);
            webView.setTag("explore_view");
            webView.setListener(this);
        }

        /**
         * Each loader creates its own web view, so each save with an empty title uses a separate
         * view and listener.
         */
        public void loadUrl(String url) {
            webView.loadUrl(url);
            loadedUrl = url;
        }

        @Override
        public void onReceivedTitle(LeWebView view, String title) {

            // The type is read when the title arrives, not when save was tapped. Only bookmark and
            // launcher types are handled, and only the first non-empty title received triggers the
            // action.
            if (titleHandled || StringUtils2.isEmpty(title)) {
                return;
            }
            // The flag is set before any action, so later title callbacks from the same page do
            // nothing.
            titleHandled = true;

            // If the home-page type is selected by this time, nothing is saved here, but the web
            // view is still released.
            switch (selectedType) {
                case TYPE_BOOKMARK:

                    if (!StringUtils2.isEmpty(title)) {
                        bookmarkTitle = title;
                        saveBookmark();
                    }

                    break;

                case TYPE_LAUNCHER:

                    if (!StringUtils2.isEmpty(title)) {
                        bookmarkTitle = title;
                        iconRequest = new BookmarkIconQueryTask(ApiConfig.getInstance().getQueryImageUrl(),
                                bookmarkLink, AddBookmarkView.this);
                        iconRequest.start(null, true, null);
                    }

                    break;
            }

            // The release is posted rather than run inline, so the web view is not destroyed while
            // it is still delivering this callback.
            SafeRunnable releaseTask = new SafeRunnable() {
                @Override
                public void runSafely() {
                    releaseWebView();
                }
            };
            TaskScheduler.getInstance().postDelayed(releaseTask, 0L);
        }

        /**
         * Detaches the listener before destroying the view, so no further callbacks reach this
         * loader.
         */
        private void releaseWebView() {
            webView.setListener(null);
            webView.destroy();
        }
    }

}
