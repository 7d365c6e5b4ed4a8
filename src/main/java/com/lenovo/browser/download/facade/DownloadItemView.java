/*
 * Draws one row of the download list: a file or app icon, the name shortened in the middle, a line
 * showing size with status or speed, and a circular progress button, plus a check box in edit mode
 * and a detail button. setItemModel is the entry point. It computes the progress percent and size
 * strings and fills in APK package data, then updateViews picks the texts and icons and the update
 * methods set which child views show. onDraw only paints from those cached fields. Taps go to
 * onXlActionClick or onLocalActionClick, depending on which download backend LeDownloadManager
 * reports; each pauses, resumes, opens or restarts the item, then reloads the row. A static list
 * of installing package names, shared by every row and kept up to date by event observers, stops
 * an APK from being opened while it is listed.
 */
package com.lenovo.browser.download.facade;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.lenovo.browser.LeSystemManager;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.AppUtils;
import com.lenovo.browser.core.utils.ColorFilterUtils;
import com.lenovo.browser.core.utils.StringUtils;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.download.DownloadInfo;
import com.lenovo.browser.download.SystemDownloadManager;
import com.lenovo.browser.download.provider.DownloadProviderContract;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.xunlei.download.utils.UnitUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.CircleProgressButton;
import unnamed.DensityUtils;
import unnamed.IconButton;
import unnamed.LabeledCheckBox;
import unnamed.PageTransition;
import unnamed.SlideDialog;
import unnamed.ThemedView;
import unnamed.TitledDialog;

public class DownloadItemView extends ThemedView {

    /**
     * Upper bound that computeProgress clamps progressPercent to, so the value stays between 0 and
     * 100.
     */
    private static final int MAX_PROGRESS = 100;

    /**
     * Shared by every row. It gets a name on EVENT_INSTALL_STARTED and loses one on event 106. add
     * does not check for duplicates and remove drops only the first match, so a name added twice
     * stays listed after one removal.
     */
    private static List<String> installingPackages = new ArrayList<String>();

    /**
     * Paints the title; its size and color are set in applyTheme.
     */
    private Paint namePaint;
    /**
     * Paints the size, speed, waiting and status texts, apart from the installed status.
     */
    private Paint subTextPaint;
    private Paint statusPaint;
    /**
     * Drawn twice per frame: as the full-width line at the bottom of the row, and as a small
     * vertical bar between the size and the status or speed.
     */
    private Drawable dividerDrawable;
    /**
     * Sits at the right edge. It is hidden when the download is complete or when edit mode is on.
     */
    private CircleProgressButton progressButton;
    /**
     * Laid out at the same spot as progressButton. It shows only in edit mode for items whose
     * total size is known, which is when the progress button is hidden.
     */
    private IconButton detailButton;
    /**
     * Shown and given a size only in edit mode; its checked state mirrors itemModel.selected.
     */
    private LabeledCheckBox checkBox;

    /**
     * Type icon looked up in fileIconMap by the model's icon resource id, or the pending drawable
     * while the total size is unknown. It stays null when the id is not in the map, and then no
     * type icon is drawn.
     */
    private Drawable fileIcon;
    /**
     * Keyed by drawable resource id, holding the themed drawable for that id. It is rebuilt on
     * every applyTheme.
     */
    private SparseArray<Drawable> fileIconMap;
    private DownloadInfo itemModel;

    /**
     * Starts empty so that a valid string exists before updateViews first sets the speed.
     */
    private String speedText = "";
    /**
     * Formatted downloaded byte count; it is set to the empty string once the download is
     * complete.
     */
    private String downloadedText;
    private String totalSizeText;
    private String statusText;
    /**
     * The text drawn on the second line. It is "downloaded/total" while running, only the
     * downloaded amount while the total is unknown, and only the total once complete.
     */
    private String sizeText;

    private int progressPercent;

    /**
     * Edit-mode flag recorded by the last updateCheckState; hasModeChanged compares it with the
     * current flag.
     */
    private boolean lastEditMode = false;
    /**
     * Completion state of the model when it was last assigned. It lets setItemModel take the short
     * refresh path for items that were already complete.
     */
    private boolean lastCompleted = false;

    public DownloadItemView(Context context) {
        super(context);
        // Container views skip onDraw unless this flag is cleared, and this row paints all of its
        // text and icons itself.
        setWillNotDraw(false);
        setFocusable(false);

        // The order matters. initPaints creates the paints and the Rect before applyTheme styles
        // them, and initChildViews creates the buttons and check box before initListeners attaches
        // handlers to them.
        initPaints();
        initChildViews();
        initListeners();
        // The observer is a non-static inner class, so the event center holds a reference to this
        // view once it is registered.
        registerEventObservers();
        applyTheme();
    }

    /**
     * Feeds the current model back through setItemModel. A model equals itself, so only a
     * completed item with no edit-mode change takes the short path; every other item is fully
     * recomputed.
     */
    public void reload() {
        setItemModel(itemModel);
    }

    public DownloadInfo getItemModel() {
        return itemModel;
    }

    public void setItemModel(DownloadInfo model) {
        // Short path: the same model, still complete before and after, and edit mode unchanged.
        // Only the drawn texts are refreshed. A running item never qualifies because lastCompleted
        // is false, so its progress and sizes are recomputed on every call.
        if (itemModel != null && itemModel.equals(model)
                && !hasModeChanged() && lastCompleted && isCompleted()) {
            updateViews();
        } else {
            itemModel = model;
            // Set after the assignment, so it records the state of the new model for the next
            // call.
            lastCompleted = isCompleted();

            computeProgress();

            if (isCompleted()) {
                downloadedText = "";
            } else {
                // Clamps the downloaded count to the range 0 to total. For example, -1 becomes 0,
                // and 120 with a total of 100 becomes 100.
                downloadedText = StringUtils.formatFileSize(
                        Math.min(Math.max(itemModel.currentBytes, 0), itemModel.totalBytes));
            }
            // A negative total is formatted as 0.
            totalSizeText = StringUtils.formatFileSize(
                    Math.max(itemModel.totalBytes, 0));

            // APK data is read before updateViews because updateViews uses packageName and
            // versionCode to decide between installed and not installed. updateProgressVisibility
            // runs after updateViews, so its edit-mode check has the final say over the button
            // that updateViews made visible.
            updateApkInfo();
            updateViews();
            updateCheckState();
            updateProgressVisibility();
            updateDetailButton();
        }
    }

    private void initPaints() {
        // Allocated once here and reused by onDraw for the divider bounds on every frame.
        bounds = new Rect();

        statusPaint = new Paint();
        statusPaint.setAntiAlias(true);
        // The color comes from the theme in applyTheme, drawn at alpha 0x7f out of 0xff. It is
        // used only for the installed status.
        statusPaint.setAlpha(0x7f);

        namePaint = new Paint();
        namePaint.setAntiAlias(true);

        subTextPaint = new Paint();
        subTextPaint.setAntiAlias(true);
    }

    private void initChildViews() {
        // Three children are added; onMeasure and onLayout size them and place them.
        progressButton = new CircleProgressButton(getContext());
        addView(progressButton);

        detailButton = new IconButton(getContext());
        detailButton.setIcon(getResources().getDrawable(R.drawable.download_detail));
        detailButton.setVisibility(GONE);
        addView(detailButton);

        checkBox = new LabeledCheckBox(getContext());
        checkBox.setFocusable(true);
        addView(checkBox);
    }

    private void initListeners() {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode a row tap toggles selection and updates the model. It then
                // refreshes the manager view's delete button, select-all state and selected count,
                // when that view exists.
                if (DownloadManagerView.editMode) {
                    boolean checked = !checkBox.isChecked();
                    checkBox.setChecked(checked);
                    itemModel.selected = checked;

                    DownloadManagerView view = LeDownloadManager.getInstance().getView();
                    if (view != null) {
                        view.updateDeleteButton();
                        view.updateSelectAllState();
                        view.updateSelectedCount();
                    }
                } else {
                    // Outside edit mode a row tap does the same as pressing the progress button.
                    if (LeDownloadManager.isUseXLDownload()) {
                        onXlActionClick();
                    } else {
                        onLocalActionClick();
                    }
                }
            }
        });

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returns true only when the press switched edit mode on. A long press during edit
                // mode is not consumed.
                boolean consumed = false;
                if (!DownloadManagerView.editMode) {
                    LeDownloadManager.getInstance().getView().enterEditMode();
                    consumed = true;
                }
                return consumed;
            }
        });

        progressButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LeDownloadManager.isUseXLDownload()) {
                    onXlActionClick();
                } else {
                    onLocalActionClick();
                }
            }
        });

        detailButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail page full screen with a horizontal slide whose distance is the
                // display width.
                LeControlCenter.getInstance().showFullScreen(
                        new DownloadDetailView(getContext(), itemModel), new PageTransition.Animator() {
                            // Looked up once when the animator is built. When it is null, both
                            // animation factories return null.
                            final WindowManager wm = (WindowManager) getContext()
                                    .getSystemService(Context.WINDOW_SERVICE);

                            @Override
                            public Animation getExitAnimation(PageTransition view) {
                                return createSlideOutAnimation(view);
                            }

                            @Override
                            public Animation getEnterAnimation(PageTransition view) {
                                return createSlideInAnimation(view);
                            }

                            public AnimationSet createSlideInAnimation(
                                    PageTransition container) {
                                AnimationSet animationSet = null;
                                if (wm != null) {
                                    // Slides in from x = display width to 0 over 300 ms; on a
                                    // 1080-px display the page starts just beyond the right edge.
                                    // setFillAfter keeps the final position.
                                    int offset = wm.getDefaultDisplay().getWidth();
                                    Animation animation = new TranslateAnimation(
                                            offset, 0, 0, 0);
                                    animation.setFillAfter(true);
                                    animationSet = new AnimationSet(true);
                                    animationSet.addAnimation(animation);
                                    animationSet.setDuration(300);
                                }
                                return animationSet;
                            }

                            public AnimationSet createSlideOutAnimation(
                                    PageTransition container) {
                                AnimationSet animationSet = null;
                                if (wm != null) {
                                    int offset = wm.getDefaultDisplay().getWidth();
                                    // The reverse of the slide in: it moves from 0 out to x =
                                    // display width.
                                    Animation animation = new TranslateAnimation(
                                            0, offset, 0, 0);
                                    animation.setFillAfter(true);
                                    animationSet = new AnimationSet(true);
                                    animationSet.addAnimation(animation);
                                    animationSet.setDuration(300);
                                }
                                return animationSet;
                            }

                            @Override
                            public boolean isAnimated() {
                                return true;
                            }

                            @Override
                            public void onTransitionEnd() {
                                // Re-derives the drawn texts and the progress button's visibility
                                // from the current model once the page transition finishes.
                                updateViews();
                                updateProgressVisibility();
                            }
                        });
            }
        });

        checkBox.setCheckBoxListener(new LabeledCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Does the same as the edit-mode row tap, but driven by the check box's own state
                // change.
                itemModel.selected = isChecked;

                DownloadManagerView view = LeDownloadManager.getInstance().getView();
                if (view != null) {
                    view.updateDeleteButton();
                    view.updateSelectAllState();
                    view.updateSelectedCount();
                }
            }
        });
    }

    private void registerEventObservers() {
        // One observer handles three event types, registered separately below.
        LeEventCenter.EventObserver eventObserver = new LeEventCenter.EventObserver() {
            @Override
            public void onEventRecieved(int eventType, Object data) {
                switch (eventType) {
                    case LeSystemManager.EVENT_INSTALL_STARTED:
                        // Records the package as installing so that openDownloadedFile refuses to
                        // open it.
                        if (data != null && data instanceof LeSystemManager.InstallInfo) {
                            LeSystemManager.InstallInfo installInfo = (LeSystemManager.InstallInfo) data;
                            installingPackages.add(installInfo.packageName);
                        }
                        break;
                    case 106:
                        // Takes the String data as a package name and removes one occurrence of
                        // it. It then falls through, so the row reloads just as it does for event
                        // 107.
                        if (data != null) {
                            String packageName = (String) data;
                            if (installingPackages.contains(packageName)) {
                                installingPackages.remove(packageName);
                            }
                        }
                        //fall through

                    case 107:
                        // Recomputes the row from the same model so the installed status can
                        // change.
                        reload();
                        break;
                    default:
                        break;
                }
            }
        };
        LeEventCenter.getInstance().registerObserver(
                eventObserver, LeSystemManager.EVENT_INSTALL_STARTED);
        LeEventCenter.getInstance().registerObserver(
                eventObserver, 106);
        LeEventCenter.getInstance().registerObserver(
                eventObserver, 107);
    }

    /**
     * Copies theme colors, text sizes and spacing into the fields that measuring, layout and
     * drawing read. The constructor calls it and so does onThemeChanged; it also rebuilds
     * fileIconMap.
     */
    private void applyTheme() {
        backgroundColor = LeTheme.getColor("DownloadItemView_BackgroundColor");
        dividerDrawable = LeTheme.getDrawable("divide_line");

        statusPaint.setTextSize(ThemeTextSizes.getStatusTextSize());
        statusPaint.setColor(LeTheme.getColor("DownloadItemView_TextColor"));
        // Paint.setColor replaces the whole ARGB value, alpha included, so the half alpha is set
        // again after the color.
        statusPaint.setAlpha(0x7f);

        namePaint.setTextSize(ThemeTextSizes.getTextSize(3));
        namePaint.setColor(LeTheme.getColor("DownloadItemView_TextColor"));

        subTextPaint.setTextSize(ThemeTextSizes.getTextSize(1));
        subTextPaint.setColor(LeTheme.getColor("DownloadItemView_SubTextColor"));

        iconSize = ThemeTextSizes.getIconSize(2);
        itemHeight = ThemeTextSizes.getItemHeight();
        horizontalMargin = ThemeTextSizes.getHorizontalMargin();
        barTop = ThemeTextSizes.getBarTopMargin();

        textGap = DensityUtils.dpToPx(getContext(), 10);

        // Baseline of the name, placed so that the name and the sub-text line below it, separated
        // by the bar top margin, sit centered within itemHeight.
        nameBaseline = TextMeasureUtils.getCenteredTop(itemHeight,
                namePaint, subTextPaint, ThemeTextSizes.getBarTopMargin());
        iconTextGap = ThemeTextSizes.getSpacing(3);

        speedGap = ThemeTextSizes.getSpacing(0);
        // Baseline of the second line. It lies one sub-text size below the gap under the name; for
        // example, 40 + 8 + 24 gives 72.
        sizeBaseline = nameBaseline + ThemeTextSizes.getBarTopMargin()
                + ThemeTextSizes.getTextSize(1);

        // Reloaded on every theme change. The dark theme gets the shared dark-mode color filter
        // and the light theme gets none.
        xunleiIcon = getResources().getDrawable(R.drawable.xunlei_download_icon);
        if (LeThemeManager.getInstance().isDarkTheme()) {
            xunleiIcon.setColorFilter(ColorFilterUtils.getDarkModeFilter());
        } else {
            xunleiIcon.setColorFilter(null);
        }

        loadFileIcons();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyTheme();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When both specs are 0 (unspecified mode, size 0), the row measures as empty.
        if (widthMeasureSpec == 0 && heightMeasureSpec == 0) {
            setMeasuredDimension(0, 0);
        } else {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The height always comes from the theme item height, whatever the height spec says.
            int height = itemHeight;

            if (DownloadManagerView.editMode) {
                // The check box gets its 30 dp size only in edit mode; onDraw reserves the same 30
                // dp for it.
                int checkBoxSize = DensityUtils.dpToPx(getContext(), 30);
                DensityUtils.setFixedSize(checkBox, checkBoxSize, checkBoxSize);
            }

            DensityUtils.setFixedSize(progressButton, iconSize, iconSize);
            DensityUtils.setFixedSize(detailButton, iconSize, iconSize);

            setMeasuredDimension(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Puts the button at the right edge inside the margin, centered vertically. For example, a
        // width of 1080, a margin of 48 and a button of 96 give x = 936; a height of 192 gives y =
        // 48.
        int x = getMeasuredWidth() - horizontalMargin - progressButton.getMeasuredWidth();
        int y = (getMeasuredHeight() - progressButton.getMeasuredHeight()) / 2;

        DensityUtils.layoutView(progressButton, x, y);
        DensityUtils.layoutView(detailButton, x, y);

        // The check box is placed only in edit mode, at the left margin. onDraw shifts the icon
        // and the text right by its width.
        if (DownloadManagerView.editMode) {
            int checkBoxX = ThemeTextSizes.getHorizontalMargin();
            int checkBoxY = (getMeasuredHeight() - checkBox.getMeasuredHeight()) / 2;

            DensityUtils.layoutView(checkBox, checkBoxX, checkBoxY);
        }
    }

    /**
     * A single instance reused on each draw.
     */
    private Rect bounds;
    /**
     * The fields below are set by applyTheme and read during measuring, layout and drawing; all
     * but backgroundColor are pixel sizes or positions.
     */
    private int backgroundColor;
    private int itemHeight;
    private int horizontalMargin;
    private int iconSize;
    private int iconTextGap;
    private int nameBaseline;
    private int speedGap;
    private int sizeBaseline;
    private int barTop;
    private int textGap;

    /**
     * Drawn before the speed text for active downloads on the XL backend; it is tinted in dark
     * theme.
     */
    private Drawable xunleiIcon;

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);

        if (itemModel != null) {
            // Matches the 30 dp check box size, so in edit mode the icon and the text move right
            // by that amount.
            int checkBoxWidth = 0;
            if (DownloadManagerView.editMode) {
                checkBoxWidth = DensityUtils.dpToPx(getContext(), 30);
            }

            bounds.set(horizontalMargin, 0, getMeasuredWidth(), getMeasuredHeight());
            // The bottom divider runs from the left margin to the right edge, with its intrinsic
            // height.
            dividerDrawable.setBounds(bounds.left, bounds.bottom - dividerDrawable.getIntrinsicHeight(),
                    bounds.right, bounds.bottom);
            dividerDrawable.draw(canvas);

            // An app icon, loaded for APKs in updateViews, takes the place of the type icon. It is
            // scaled to an iconSize square, while the type icon keeps its intrinsic size and is
            // centered in that slot.
            if (itemModel.appIcon != null) {
                int left = horizontalMargin + checkBoxWidth;
                int top = (getMeasuredHeight() - iconSize) / 2;
                itemModel.appIcon.setBounds(left, top, left + iconSize, top + iconSize);
                if (LeThemeManager.getInstance().isDarkTheme()) {
                    itemModel.appIcon.setColorFilter(ColorFilterUtils.getDarkModeFilter());
                } else {
                    itemModel.appIcon.setColorFilter(null);
                }
                itemModel.appIcon.draw(canvas);
            } else if (fileIcon != null){
                if (LeThemeManager.getInstance().isDarkTheme()) {
                    fileIcon.setColorFilter(ColorFilterUtils.getDarkModeFilter());
                } else {
                    fileIcon.setColorFilter(null);
                }

                // Centers the drawable horizontally in the icon slot; for example, an iconSize of
                // 96 and an intrinsic width of 72 shift it 12 px right.
                int x = horizontalMargin + (iconSize - fileIcon.getIntrinsicWidth()) / 2 + checkBoxWidth;
                int y = (getMeasuredHeight() - fileIcon.getIntrinsicHeight()) / 2;
                DensityUtils.drawDrawable(canvas, fileIcon, x, y);
            }

            int nameStartX = horizontalMargin + iconSize + checkBoxWidth;

            // Room left for the name once both margins, the check box, the icon, two icon-text
            // gaps and the button width are taken away. For example, 1080 − (0 + 48 + 96 + 2×16 +
            // 96 + 48) = 760.
            int nameMaxWidth = (getMeasuredWidth() - (checkBoxWidth + horizontalMargin + iconSize + iconTextGap * 2
                            + progressButton.getMeasuredWidth() + horizontalMargin));
            String name = TextMeasureUtils.ellipsizeMiddle(
                    itemModel.title, namePaint, nameMaxWidth);
            // An empty title falls back to the last segment of filePath; a path such as
            // "/a/b/c.apk" gives "c.apk". A path without a separator leaves the name empty.
            if (name.isEmpty() && this.itemModel.filePath != null
                    && !this.itemModel.filePath.isEmpty()) {
                int idx = this.itemModel.filePath.lastIndexOf(File.separator);
                if (idx != -1) {
                    name = TextMeasureUtils.ellipsizeMiddle(
                            this.itemModel.filePath.substring(idx + 1), namePaint, nameMaxWidth);
                }
            }

            canvas.drawText(name, nameStartX + iconTextGap, nameBaseline, namePaint);

            // A total of -1 draws the waiting string in place of the size and status.
            if (itemModel.totalBytes != -1) {
                int sizeStartX = nameStartX + iconTextGap;
                int startY = sizeBaseline;
                if (sizeText != null) {
                    canvas.drawText(sizeText, sizeStartX, startY, subTextPaint);
                }

                if (isCompleted()) {
                    // Only failed, installed or not-installed items have a status text; other
                    // completed items show only the size.
                    if (statusText != null) {
                        int statusStartX = (int) (sizeStartX + subTextPaint.measureText(sizeText) + textGap);
                        int iconStartY = nameBaseline + barTop;
                        // The divider's intrinsic height serves as the bar's width, and the bar is
                        // as tall as the sub text.
                        int right = statusStartX + dividerDrawable.getIntrinsicHeight();
                        int bottom = iconStartY + TextMeasureUtils.getTextHeight(subTextPaint);
                        dividerDrawable.setBounds(statusStartX, iconStartY, right, bottom);
                        dividerDrawable.draw(canvas);

                        // The status text starts after the size text, a gap, the bar and another
                        // gap.
                        statusStartX =  (int) (sizeStartX + subTextPaint.measureText(sizeText) + textGap + dividerDrawable.getIntrinsicHeight() + textGap);
                        // Chooses statusPaint, which is half transparent, by comparing the text
                        // itself with the installed string.
                        if (statusText.equals(getResources().getString(R.string.download_installed))) {
                            canvas.drawText(statusText, statusStartX , startY, statusPaint);
                        } else {
                            canvas.drawText(statusText, statusStartX, startY, subTextPaint);
                        }
                    }
                } else {
                    // Active downloads always draw the separator bar, then either the paused label
                    // or the speed.
                    int statusStartX = (int) (sizeStartX + subTextPaint.measureText(sizeText) + textGap);
                    int iconStartY = nameBaseline + barTop;
                    int right = statusStartX + dividerDrawable.getIntrinsicHeight();
                    int bottom = iconStartY + TextMeasureUtils.getTextHeight(subTextPaint);
                    dividerDrawable.setBounds(statusStartX, iconStartY, right, bottom);
                    dividerDrawable.draw(canvas);
                    if (LeDownloadManager.isUseXLDownload()) {
                        // On the XL backend, a paused item shows the paused label instead of the
                        // icon and speed.
                        if (itemModel.status == DownloadManager.STATUS_PAUSED) {
                            statusStartX = (int) (sizeStartX + subTextPaint.measureText(sizeText) + textGap + dividerDrawable.getIntrinsicHeight() + textGap);
                            startY = sizeBaseline;
                            canvas.drawText(getResources().getString(R.string.download_running_paused), statusStartX, startY, subTextPaint);
                        } else {
                            statusStartX = (int) (sizeStartX + subTextPaint.measureText(sizeText) + textGap + dividerDrawable.getIntrinsicHeight() + textGap);
                            // The icon's top sits three quarters of its height above the text
                            // baseline; for a 32-px icon that is 24 px above it.
                            startY = sizeBaseline - xunleiIcon.getIntrinsicHeight() * 3 / 4;
                            DensityUtils.drawDrawable(canvas, xunleiIcon, statusStartX, startY);
                            // The speed starts right after the icon, with speedGap between them.
                            statusStartX += xunleiIcon.getIntrinsicWidth() + speedGap;
                            startY = sizeBaseline;
                            canvas.drawText(speedText, statusStartX, startY, subTextPaint);
                        }
                    } else {
                        // This path spaces the speed with textGap, as the separator above.
                        statusStartX = (int) (sizeStartX + subTextPaint.measureText(sizeText) + textGap + dividerDrawable.getIntrinsicHeight() + textGap);
                        canvas.drawText(speedText, statusStartX, startY, subTextPaint);
                    }
                }
            } else {
                int pendingStartX = nameStartX + iconTextGap;
                int pendingStartY = sizeBaseline;
                canvas.drawText(getResources().getString(R.string.download_waiting),
                        pendingStartX, pendingStartY, subTextPaint);
            }
        }
    }

    /**
     * Reports no change while there is no LeDownloadManager instance, whatever the edit flag is.
     */
    private boolean hasModeChanged() {
        boolean modeChanged = false;

        boolean hasDownloadManager = LeDownloadManager.hasInstance();
        if (hasDownloadManager) {
            modeChanged = (lastEditMode != DownloadManagerView.editMode);
        }
        return modeChanged;
    }

    /**
     * Runs only for completed APKs that have no stored package name and no positive version code.
     * It reads the package from the downloaded file, then writes the values to the model and to
     * whichever backend is active, keyed by download id.
     */
    private void updateApkInfo() {
        if (LeDownloadManager.isApk(itemModel) && itemModel.versionCode <= 0
                && itemModel.packageName == null
                && isCompleted()) {
            long downloadId = itemModel.id;
            String filename = itemModel.getFullPath();
            PackageInfo packageInfo = AppUtils.getPackageInfo(getContext(), filename);
            if (packageInfo != null) {
                String packageName = packageInfo.applicationInfo.packageName;
                int versionCode = packageInfo.versionCode;
                // itemModel.packageName is null here, so this equality is false and the values are
                // stored whenever the archive parses.
                boolean packageNameMatches = packageName.equals(itemModel.packageName);
                boolean versionCodeMatches = versionCode <= itemModel.versionCode;
                if (!packageNameMatches || !versionCodeMatches) {
                    itemModel.packageName = packageName;
                    itemModel.versionCode = versionCode;

                    boolean useXlDownload = LeDownloadManager.isUseXLDownload();
                    if (useXlDownload) {
                        LeDownloadManager.getInstance().updateAPKInfoByXLDownload(downloadId, packageName, versionCode);
                    } else {
                        SystemDownloadManager.getInstance(getContext()).updateApkInfo(downloadId, packageName, versionCode);
                    }
                }
            }
        }
    }

    private void updateCheckState() {
        // When edit mode has toggled, this shows or hides the check box and records the new mode.
        // It then posts requestLayout so measuring and layout run again with the check box's size
        // and position for that mode.
        if (hasModeChanged()) {
            if (DownloadManagerView.editMode) {
                checkBox.setVisibility(VISIBLE);
            } else {
                checkBox.setVisibility(GONE);
            }
            lastEditMode = DownloadManagerView.editMode;

            post(new SafeRunnable() {
                @Override
                public void runSafely() {
                    requestLayout();
                }
            });
        }

        // Keeps the check box in step with the model's selection each time the model is applied in
        // edit mode.
        if (DownloadManagerView.editMode) {
            checkBox.setChecked(itemModel.selected);
        }
    }

    private void updateProgressVisibility() {
        // Makes no change while no LeDownloadManager instance exists.
        boolean hasDownloadManager = LeDownloadManager.hasInstance();
        if (hasDownloadManager) {
            if (DownloadManagerView.editMode || isCompleted()) {
                progressButton.setVisibility(GONE);
            } else {
                progressButton.setVisibility(VISIBLE);
            }
        }
    }

    private void updateDetailButton() {
        boolean hasDownloadManager = LeDownloadManager.hasInstance();
        if (hasDownloadManager) {
            if (DownloadManagerView.editMode && itemModel.totalBytes != -1) {
                detailButton.setVisibility(VISIBLE);
            } else {
                detailButton.setVisibility(GONE);
            }
        }
    }

    /**
     * Derives sizeText, statusText, speedText and fileIcon, and sets the progress button, from the
     * model. postInvalidate then schedules a redraw and may be called off the UI thread.
     */
    private void updateViews() {
        int status = itemModel.status;
        if (isCompleted()) {
            progressButton.setVisibility(View.GONE);
            fileIcon = fileIconMap.get(itemModel.getIconResId());

            if (LeDownloadManager.isApk(itemModel) && itemModel.appIcon == null) {
                // Loaded from the APK file once and cached on the model, so later calls skip it.
                itemModel.appIcon = AppUtils.getAppIcon(getContext(), itemModel.getFullPath());
            }

            sizeText = totalSizeText;
            statusText = null;

            // Failure is tested per backend. XL compares with DownloadManager.STATUS_FAILED, while
            // the system backend uses DownloadProviderContract.isFailed on the raw status.
            boolean xlFailed = LeDownloadManager.isUseXLDownload() && itemModel.status == DownloadManager.STATUS_FAILED;
            boolean systemFailed = !LeDownloadManager.isUseXLDownload() && DownloadProviderContract.isFailed(itemModel.status);
            if (xlFailed || systemFailed) {
                statusText = getResources().getString(R.string.download_failed);
            } else if (LeDownloadManager.isApk(itemModel)) {
                // Checks installation by both package name and version code.
                if (AppUtils.isInstalled(itemModel.packageName, itemModel.versionCode)) {
                    statusText = getResources().getString(R.string.download_installed);
                } else {
                    statusText = getResources().getString(R.string.download_uninstalled);
                }
            }

            totalSizeText = StringUtils.formatFileSize(
                    Math.max(itemModel.totalBytes, 0));
        } else {
            progressButton.setVisibility(View.VISIBLE);
            progressButton.setProgress(progressPercent);
            // Running and pending, plus the raw statuses 192 and 190, show the start icon; every
            // other state shows the pause icon.
            if (status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PENDING
                    || status == 192
                    || status == 190) {
                progressButton.showStartIcon();
            } else {
                progressButton.showPauseIcon();
            }

            fileIcon = fileIconMap.get(itemModel.getIconResId());
            // With an unknown total, the pending drawable replaces the type icon and only the
            // downloaded amount is shown.
            if (itemModel.totalBytes == -1) {
                fileIcon =  LeTheme.getDrawable("download_pending");
                sizeText = downloadedText;
            } else {
                sizeText = downloadedText + "/" + totalSizeText;
            }

            if (LeDownloadManager.isUseXLDownload()) {
                // The XL speed is storageSize formatted by UnitUtil with "/S" appended.
                speedText = String.format("%s/S", UnitUtil.convertStorage(itemModel.storageSize));
            } else {
                long now = System.currentTimeMillis();
                long lastUpdate = itemModel.lastUpdateTime;
                // The system backend shows a speed only when the last update is at least 2000 ms
                // old. For example, an update 1500 ms ago gives an empty speed.
                if (now - lastUpdate >= 2000) {
                    speedText = StringUtils.formatFileSize(itemModel.getSpeed()) + "/S";
                } else {
                    speedText = "";
                }
            }
        }

        postInvalidate();
    }

    /**
     * Uses DownloadManager status constants: pending or running pauses, paused resumes, successful
     * opens the file, and failed restarts. Each case with a status change flips the icon at once,
     * then reload derives the icon again from the model.
     */
    private void onXlActionClick() {
        int status = itemModel.status;
        long id = itemModel.id;
        if (DownloadManager.STATUS_PENDING == status
                || DownloadManager.STATUS_RUNNING == status) {
            LeDownloadManager.getInstance().pauseXLDownload(id);
            progressButton.showPauseIcon();
        } else if (DownloadManager.STATUS_PAUSED == status) {
            LeDownloadManager.getInstance().resumeXLDownload(id);
            progressButton.showStartIcon();
        } else if (DownloadManager.STATUS_SUCCESSFUL == status) {
            openDownloadedFile();
            cancelCompleteNotification();
        } else if (DownloadManager.STATUS_FAILED == status) {
            restartWithSpaceCheck();
            cancelCompleteNotification();
        }

        reload();
    }

    /**
     * The same actions as the XL path, with statuses tested through DownloadProviderContract. A
     * resume blocked by the download limit shows a toast and returns before reload.
     */
    private void onLocalActionClick() {
        int status = itemModel.status;
        long id = itemModel.id;
        if (DownloadProviderContract.isPending(status)
                || DownloadProviderContract.isRunning(status)) {
            LeDownloadManager.getInstance().pauseLocalDownload(id);
            progressButton.showPauseIcon();
        } else if (DownloadProviderContract.isPaused(status)) {
            if (LeDownloadManager.getInstance().isDownloadLimit()) {
                Toast.makeText(getContext(), R.string.download_limit,
                        Toast.LENGTH_SHORT).show();
                return;
            } else {
                LeDownloadManager.getInstance().resumeLocalDownload(id);
                progressButton.showStartIcon();
            }
        } else if (DownloadProviderContract.isCompleted(status)) {
            openDownloadedFile();
            cancelCompleteNotification();
        } else if (DownloadProviderContract.isFailed(status)) {
            restartWithSpaceCheck();
            cancelCompleteNotification();
        }
        reload();
    }

    /**
     * Keys are the drawable resource ids that getIconResId returns. The values are the themed
     * versions, so clearing and refilling the map applies a new theme.
     */
    private void loadFileIcons() {
        if (fileIconMap == null) {
            fileIconMap = new SparseArray<Drawable>();
        } else {
            fileIconMap.clear();
        }

        fileIconMap.put(R.drawable.download_application,
                LeTheme.getDrawable("download_application"));
        fileIconMap.put(R.drawable.download_picture,
                LeTheme.getDrawable("download_picture"));
        fileIconMap.put(R.drawable.download_audio,
                LeTheme.getDrawable("download_audio"));
        fileIconMap.put(R.drawable.download_txt,
                LeTheme.getDrawable("download_txt"));
        fileIconMap.put(R.drawable.download_video,
                LeTheme.getDrawable("download_video"));
        fileIconMap.put(R.drawable.download_others,
                LeTheme.getDrawable("download_others"));
        fileIconMap.put(R.drawable.download_html,
                LeTheme.getDrawable("download_html"));
        fileIconMap.put(R.drawable.download_doc,
                LeTheme.getDrawable("download_doc"));
        fileIconMap.put(R.drawable.download_ppt,
                LeTheme.getDrawable("download_ppt"));
        fileIconMap.put(R.drawable.download_xls,
                LeTheme.getDrawable("download_xls"));
        fileIconMap.put(R.drawable.download_pdf,
                LeTheme.getDrawable("download_pdf"));
        fileIconMap.put(R.drawable.download_zip,
                LeTheme.getDrawable("download_zip"));

        fileIconMap.put(R.drawable.icon_alert, LeTheme.getDrawable("icon_alert"));
    }

    private void cancelCompleteNotification() {
        NotificationManager manager = (NotificationManager)
                getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the notification tagged "complete" whose id is the download id cast to int. Ids
        // beyond int range wrap; for example, 4294967297 becomes 1.
        manager.cancel("complete", (int)itemModel.id);
    }

    /**
     * Integer percent of the bytes received, with the multiplication done in long before the
     * division. For example, 512 of 2048 gives 25. A total of 0 keeps the previous value, and a
     * total of -1 gives a negative value that the clamp turns into 0.
     */
    private void computeProgress() {
        if (itemModel.totalBytes != 0) {
            progressPercent = (int) (itemModel.currentBytes * 100 / itemModel.totalBytes);
        }
        progressPercent = Math.max(0, Math.min(MAX_PROGRESS, progressPercent));
    }

    /**
     * A missing file offers a restart, an APK whose package is listed as installing shows a toast,
     * and everything else is opened by LeDownloadManager.
     */
    private void openDownloadedFile() {
        Logger.info("openCurrentDownload");
        if (!fileExists()) {
            showMissingFileDialog();
        } else {
            if (LeDownloadManager.isApk(itemModel)
                    && installingPackages.contains(itemModel.packageName)) {
                Toast.makeText(getContext(),
                        R.string.download_installing,
                        Toast.LENGTH_SHORT).show();
            } else {
                LeDownloadManager.getInstance().openByFilename(getContext(), itemModel);
            }
        }
    }

    /**
     * The positive button restarts the download on the active backend, first deleting the record
     * when filePath starts with "non-dwnldmngr". Both buttons dismiss the dialog.
     */
    private void showMissingFileDialog() {
        final SlideDialog dialog = new SlideDialog(getContext());
        final TitledDialog content = new TitledDialog(getContext());
        content.setTitle(getContext().getString(R.string.download_slide_dialog_missing_file));
        content.setPositiveButtonText(R.string.download_slide_dialog_restart);
        content.setPositiveButtonTextColor(LeTheme.getColor("DownloadItemView_FileNotFoundDialog_PositiveButton_TextColor"));
        content.getOkButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LeDownloadManager.isUseXLDownload()) {
                    if (itemModel.filePath.startsWith("non-dwnldmngr")) {
                        LeDownloadManager.getInstance().deleteXLDownloadRecord(itemModel.id);
                    }
                    LeDownloadManager.getInstance().restartXLDownload(itemModel.id);
                } else {
                    if (itemModel.filePath.startsWith("non-dwnldmngr")) {
                        LeDownloadManager.getInstance().deleteDownloadRecord(itemModel.id);
                    }
                    LeDownloadManager.getInstance().restartDownload(itemModel.id);
                }
                dialog.dismiss();
            }
        });
        content.getCancelButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(content);
        dialog.showWithAnim();
    }

    @Deprecated
    private void showFailedDialog() {
        final SlideDialog dialog = new SlideDialog(getContext());
        final TitledDialog content = new TitledDialog(getContext());
        content.setTitle(getContext().getString(R.string.download_slide_dialog_failed));
        content.setPositiveButtonText(R.string.download_slide_dialog_restart);
        content.setPositiveButtonTextColor(LeTheme.getColor("DownloadItemView_FailedDialog_PositiveButton_TextColor"));
        content.getOkButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean canRestart = true;
                if (!LeDownloadManager.isUseXLDownload() && SystemDownloadManager
                        .getErrorCode(itemModel.status) == SystemDownloadManager.ERROR_INSUFFICIENT_SPACE) {
                    try {
                        if (LeDownloadManager.getInstance().verifySpace(getContext(),
                                SystemDownloadManager.getInstance(getContext()).getLocalPath(itemModel.id))) {
                            canRestart = true;
                        } else { // space is insufficient
                            LeControlCenter.getInstance().toast(
                                    getContext().getString(R.string.download_no_space));
                            canRestart = false;
                        }
                    } catch (Exception e) {
                        LeControlCenter.getInstance().toast(
                                getContext().getString(R.string.download_no_space));
                        Logger.error(e.getMessage());
                        dialog.dismiss();
                        return;
                    }
                }
                if (canRestart) {
                    LeDownloadManager.getInstance().restartDownload(itemModel.id);
                }
                dialog.dismiss();
            }
        });
        content.getCancelButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(content);
        dialog.showWithAnim();
    }

    /**
     * The space check runs only on the system backend when the status carries the
     * insufficient-space error code. Too little space, or an exception during the check, shows the
     * no-space toast and skips the restart.
     */
    private void restartWithSpaceCheck() {
        boolean canRestart = true;
        if (!LeDownloadManager.isUseXLDownload() && SystemDownloadManager
                .getErrorCode(itemModel.status) == SystemDownloadManager.ERROR_INSUFFICIENT_SPACE) {
            try {
                if (LeDownloadManager.getInstance().verifySpace(getContext(),
                        SystemDownloadManager.getInstance(getContext()).getLocalPath(itemModel.id))) {
                    canRestart = true;
                } else { // space is insufficient
                    LeControlCenter.getInstance().toast(
                            getContext().getString(R.string.download_no_space));
                    canRestart = false;
                }
            } catch (Exception e) {
                LeControlCenter.getInstance().toast(
                        getContext().getString(R.string.download_no_space));
                Logger.error(e.getMessage());
                return;
            }
        }
        if (canRestart) {
            LeDownloadManager.getInstance().restartDownload(itemModel.id);
        }
    }

    /**
     * Probes two ways and returns true when either one opens: the content resolver on
     * itemModel.uri, then a plain file stream on the full path. Any exception, including one from
     * a null uri, just counts as a failed probe.
     */
    private boolean fileExists() {

        boolean resolverOpened = false;
        try {
            Uri mediaURI = Uri.parse(itemModel.uri);
            ParcelFileDescriptor fileDescriptor = getContext().getContentResolver().openFileDescriptor(mediaURI, "r");
            fileDescriptor.close();
            resolverOpened = true;
        } catch (Exception e) {
            //do nothing
        }

        boolean fileStreamOpened = false;
        try {
            File file = new File(itemModel.getFullPath());
            FileInputStream is = new FileInputStream(file);
            is.close();
            fileStreamOpened = true;
        } catch (Exception e) {
            //do nothing
        }

        return resolverOpened || fileStreamOpened;
    }

    private boolean isCompleted() {
        // Needs a non-null itemModel; completion is decided by LeDownloadManager from the raw
        // status.
        return LeDownloadManager.isCompleted(itemModel.status);
    }
}
