/*
 * Draws one bookmark row for the bookmark list and manage screens and routes its touches. The
 * icon, title, divider and folder arrow are painted in onDraw; the only child views are a check
 * box and an edit button, which are sized and placed only in check mode. Clicks open an edit
 * panel, toggle selection or report the item to the bookmark view's listener, and a long click
 * starts manage mode and dragging through LeBookmarkManager. Theme values are read in applyTheme
 * and read again on theme changes, and the row draws no content until setItemModel supplies a
 * model.
 */
package com.lenovo.browser.favorite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.utils.ColorFilterUtils;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import unnamed.BaseFrameView;
import unnamed.DensityUtils;
import unnamed.DragView;
import unnamed.IconButton;
import unnamed.LabeledCheckBox;
import unnamed.PageTransition;

@SuppressLint({"ViewConstructor"})
public class BookmarkListItemView extends BaseFrameView implements View.OnClickListener, View.OnLongClickListener, LabeledCheckBox.OnCheckedChangeListener {
    // Check box edge length in dp.
    private static final int CHECKBOX_SIZE = 31;
    private static final int DEFAULT_OFFSET = 0;
    // Gap in dp after the icon, and before the folder arrow.
    private static final int ICON_PADDING = 16;
    private DragView dragView;
    private BookmarkItemModel itemModel;
    // Row height from the theme, used whatever height the parent offers.
    private int height;
    private LabeledCheckBox checkBox;
    private IconButton editButton;
    private Drawable icon;
    private Drawable folderIcon;
    private Drawable moreIcon;
    private Drawable divider;
    private RectF iconRect;
    private Paint iconPaint;
    private Paint textPaint;
    private int dragColor;
    private int textColor;
    private int focusedTextColor;
    // Fixed at construction; in check mode the row places its check box and edit button and a tap
    // toggles selection instead of opening the item.
    private boolean checkMode;

    public BookmarkListItemView(Context context, boolean checkMode) {
        super(context);
        this.checkMode = checkMode;

        // The paints must exist before applyTheme, which sets the text size on textPaint.
        initPaints();

        initViews();
        applyTheme();

        // Needed so onDraw runs, since container views skip their own drawing by default.
        setWillNotDraw(false);
        setClickable(true);
        setFocusable(true);
    }

    private void initPaints() {
        iconRect = new RectF();
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
    }

    private void initViews() {
        // Setup CheckBox
        checkBox = new LabeledCheckBox(getContext());
        checkBox.setCheckBoxListener(this);
        checkBox.setFocusable(true);
        addView(checkBox);

        // Setup EditButton
        editButton = new IconButton(getContext());
        editButton.setTag("bookmark_manage_list_edit");
        editButton.setIcon(LeTheme.getDrawableWithStateColor("bookmark_edit", "common_icon"));
        editButton.setOnClickListener(this);
        editButton.setFocusable(true);
        addView(editButton);

        // Setup Item Listener
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    private void applyTheme() {
        DensityUtils.setViewBackground(this, LeTheme.getDrawable("common_item_bg"));
        height = ThemeTextSizes.getItemHeight();

        divider = LeTheme.getDrawable("divide_line");

        icon = LeTheme.getDrawable("bookmark_icon");
        // Night theme tints the stock icons; otherwise the tint is cleared, so a switch back to
        // the day theme restores them when applyTheme runs again.
        if (LeThemeManager.getInstance().isNightTheme()) {
            icon.setColorFilter(ColorFilterUtils.getNightColorFilter());
        } else {
            icon.setColorFilter(null);
        }

        folderIcon = LeTheme.getDrawable("bookmark_folder_icon");
        if (LeThemeManager.getInstance().isNightTheme()) {
            folderIcon.setColorFilter(ColorFilterUtils.getNightColorFilter());
        } else {
            folderIcon.setColorFilter(null);
        }

        moreIcon = LeTheme.getDrawableWithColorFilter("see_more_icon", "settings_option_descript");

        dragColor = LeTheme.getColor("BookmarkListItem_BackgroundColor_Dragging");
        textColor = LeTheme.getColor("BookmarkListItem_Title_TextColor");
        focusedTextColor = LeTheme.getColor("BookmarkListItem_Title_TextColor_Focused");

        textPaint.setTextSize(ThemeTextSizes.getTextSize());
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyTheme();
    }

    public BookmarkItemModel getItemModel() {
        return itemModel;
    }

    public LabeledCheckBox getItemCheckBox() {
        return checkBox;
    }

    public void setItemModel(BookmarkItemModel model) {
        // An equal model is not assigned again, which avoids resetting the check box and redrawing
        // on each rebind.
        if (itemModel == null || !itemModel.equals(model)) {
            itemModel = model;
            // The check box follows the new model's stored selection rather than the state left
            // from the previous model.
            if (checkMode && itemModel != null) {
                checkBox.setChecked(model.isSelected());
            }
            invalidate();
        }
    }

    public void setDragView(DragView dragView) {
        this.dragView = dragView;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(editButton)) {
            if (itemModel != null) {
                // Folders get the folder editor, while bookmarks reuse the manager's shared add
                // view in edit mode.
                if (itemModel.isFolder()) {
                    // Show Edit Folder Panel
                    AddFolderView addFolderView = new AddFolderView(getContext(), itemModel, "edit_folder_type", null);
                    LeControlCenter.getInstance().showFullScreen(addFolderView, addFolderView.createAnimator());
                } else {
                    // Show Edit Bookmark Panel
                    AddBookmarkView addView = LeBookmarkManager.getInstance().getBookmarkAddView();
                    addView.setEditBookmark(itemModel, true);
                    // The panel enters by sliding in from the right edge and leaves by sliding
                    // back out to the right, each over 300 ms.
                    LeControlCenter.getInstance().showFullScreen(addView, new PageTransition.Listener() {
                        final WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

                        @Override
                        public Animation getExitAnimation(PageTransition source) {
                            return createSlideOut(source);
                        }

                        @Override
                        public Animation getEnterAnimation(PageTransition target) {
                            return createSlideIn(target);
                        }

                        public AnimationSet createSlideIn(PageTransition target) {
                            // Without a window manager no animation is returned.
                            if (windowManager != null) {
                                int nWidth = windowManager.getDefaultDisplay().getWidth();
                                // Moves from x = screen width to 0, for example 1080 px to 0 on a
                                // 1080-px-wide display; fill-after holds the end position.
                                TranslateAnimation animTranslate = new TranslateAnimation(nWidth, 0.0F, 0.0F, 0.0F);
                                animTranslate.setFillAfter(true);
                                AnimationSet anim = new AnimationSet(true);
                                anim.addAnimation(animTranslate);
                                anim.setDuration(300);
                                return anim;
                            }
                            return null;
                        }

                        public AnimationSet createSlideOut(PageTransition source) {
                            if (windowManager != null) {
                                int nWidth = windowManager.getDefaultDisplay().getWidth();
                                TranslateAnimation animTranslate = new TranslateAnimation(0.0F, nWidth, 0.0F, 0.0F);
                                animTranslate.setFillAfter(true);
                                AnimationSet anim = new AnimationSet(true);
                                anim.addAnimation(animTranslate);
                                anim.setDuration(300);
                                return anim;
                            }
                            return null;
                        }

                        @Override
                        public boolean isFullScreen() {
                            return true;
                        }
                    });
                }
            }
        } else if (v.equals(this)) {
            // In check mode a tap on the row toggles selection instead of opening the item.
            if (checkMode) {
                toggleCheck();
            } else {
                // Outside check mode the tap goes to the main bookmark view's listener; with no
                // listener nothing happens.
                BookmarkView view = LeBookmarkManager.getInstance().getBookmarkView();
                BookmarkListItemView itemView = (BookmarkListItemView) v;
                BookmarkListener listener = view.getBookmarkListener();
                if (listener != null) {
                    listener.onItemSelected(itemView.getItemModel());
                    if (itemView.getItemModel().isFolder()) {

                    }
                }
            }
        }
    }

    // Calls onCheckedChanged itself, so the model and the manage view are updated along with the
    // box.
    public void toggleCheck() {
        boolean selected = !checkBox.isChecked();
        checkBox.setChecked(selected);
        onCheckedChanged(selected);
    }

    @Override
    public void onCheckedChanged(boolean selected) {
        if (itemModel != null) {
            itemModel.setSelected(selected);
        }
        // The manage view's buttons, select-all state and count are refreshed after each change;
        // when that view is null only the model is updated.
        BookmarkView view = LeBookmarkManager.getInstance().getBookmarkManageView();
        if (view != null) {
            view.updateButtonStates();
            view.updateSelectAllState();
            view.updateSelectedCount();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full offered width, while the height ignores the spec and uses the theme
        // height.
        int width = MeasureSpec.getSize(widthMeasureSpec);

        setMeasuredDimension(width, height);

        if (checkMode) {
            // The check box is made square at CHECKBOX_SIZE dp.
            int nCheckSize = DensityUtils.dpToPx(getContext(), CHECKBOX_SIZE);
            DensityUtils.setViewSize(checkBox, nCheckSize, nCheckSize);
            // In check mode the edit button takes its own size (0 leaves it unsized), at the right edge.
            DensityUtils.setViewSize(editButton, 0, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Outside check mode the children are not positioned here.
        if (checkMode) {
            int paddingLeft = ThemeTextSizes.getContentPaddingLeft();
            // Centers the box vertically; for example a 120 px row with a 62 px box gives a top of
            // 29.
            int nTop = (getMeasuredHeight() - checkBox.getMeasuredHeight()) / 2;
            DensityUtils.setViewPosition(checkBox, paddingLeft, nTop);

            // The edit button sits flush with the right edge, vertically centered.
            int nLeft = getMeasuredWidth() - editButton.getMeasuredWidth();
            nTop = (getMeasuredHeight() - editButton.getMeasuredHeight()) / 2;
            DensityUtils.setViewPosition(editButton, nLeft, nTop);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int nComponentSpace = DensityUtils.dpToPx(getContext(), DEFAULT_OFFSET);
        int dividerHeight = divider.getIntrinsicHeight();
        // The background stops above the divider, so the divider strip at the bottom stays
        // uncovered.
        getBackground().setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight() - dividerHeight);
        boolean isDraging = false;

        if (dragView != null && dragView.getDragItem() != null) {
            isDraging = dragView.getDragItem().equals(this);
        }
        // The divider starts at the content padding, not at x = 0.
        divider.setBounds(ThemeTextSizes.getContentPaddingLeft(), getMeasuredHeight() - dividerHeight,
                getMeasuredWidth(), getMeasuredHeight());
        divider.draw(canvas);
        // Only the view that is itself the drag item is filled with the drag color.
        if (isDraging) {
            canvas.drawColor(dragColor);
        }

        boolean isDraggingModel = false;

        if (dragView != null && itemModel != null) {
            // Detects a row showing the model that is being dragged in another view; such a row
            // hides its controls and draws no icon or text, leaving a blank slot.
            isDraggingModel = itemModel.equals(dragView.getDragListView().getSelectModel()) && !dragView.getDragItem().equals(this);
        }

        if (isDraggingModel) {
            if (checkBox != null) {
                checkBox.setVisibility(View.INVISIBLE);
            }
            if (editButton != null) {
                editButton.setVisibility(View.INVISIBLE);
            }
        } else {
            if (checkBox != null) {
                checkBox.setVisibility(View.VISIBLE);
            }
            if (editButton != null) {
                editButton.setVisibility(View.VISIBLE);
            }

            if (itemModel != null) {
                int paddingLeft = ThemeTextSizes.getContentPaddingLeft();
                int nLeft = paddingLeft;
                // Every icon, folder or favicon, is placed in a box the size of the stock bookmark
                // icon and centered vertically.
                int nTop = (getMeasuredHeight() - icon.getIntrinsicWidth()) / 2;
                if (checkMode) {
                    // In check mode the icon is pushed right past the check box.
                    nLeft = checkBox.getMeasuredWidth() + nComponentSpace + paddingLeft;
                }

                if (itemModel.isFolder()) {
                    folderIcon.setBounds(nLeft, nTop, nLeft + icon.getIntrinsicWidth(), nTop + icon.getIntrinsicHeight());
                    folderIcon.draw(canvas);
                } else {
                    // A loaded favicon bitmap is scaled into the icon box; until the loader fills
                    // it, the stock icon is drawn instead.
                    if (itemModel.getIcon() != null) {
                        iconPaint = LeThemeOldApi.getIconPaint();
                        iconRect.set(nLeft, nTop,
                                nLeft + icon.getIntrinsicWidth(), nTop + icon.getIntrinsicHeight());

                        canvas.drawBitmap(itemModel.getIcon(), null, iconRect, iconPaint);
                    } else {
                        icon.setBounds(nLeft, nTop, nLeft + icon.getIntrinsicWidth(), nTop + icon.getIntrinsicHeight());
                        icon.draw(canvas);
                    }
                }

                // The title starts ICON_PADDING dp after the icon.
                nLeft += icon.getIntrinsicWidth() + DensityUtils.dpToPx(getContext(), ICON_PADDING);
                // Width left for the title: for example width 1000, text start 150 and right
                // padding 40 give 810 for a bookmark; a folder also loses the arrow width plus
                // ICON_PADDING, and in check mode only the edit button width is taken off.
                int nPaintWidth = getMeasuredWidth() - nLeft;
                if (checkMode) {
                    nPaintWidth -= editButton.getMeasuredWidth();
                } else {
                    nPaintWidth -= paddingLeft;

                    if (itemModel.isFolder()) {
                        nPaintWidth -= moreIcon.getIntrinsicWidth() + DensityUtils.dpToPx(getContext(), ICON_PADDING);
                    }
                }
                if (isFocused()) {
                    textPaint.setColor(focusedTextColor);
                } else {
                    textPaint.setColor(textColor);
                }
                // Baseline that centers the text vertically in the row.
                nTop = TextMeasureUtils.getCenteredY(getMeasuredHeight(), textPaint);

                // Titles wider than the available width are cut with an ellipsis at the end.
                canvas.drawText(TextMeasureUtils.ellipsizeEnd(itemModel.getTitle(), textPaint, nPaintWidth), nLeft, nTop, textPaint);

                // The folder arrow shows only outside check mode, right-aligned inside the content
                // padding.
                if (!checkMode && itemModel.isFolder()) {
                    nLeft = getMeasuredWidth() - moreIcon.getIntrinsicWidth() - paddingLeft;
                    nTop = (getMeasuredHeight() - moreIcon.getIntrinsicHeight()) / 2;
                    DensityUtils.drawDrawableAt(canvas, moreIcon, nLeft, nTop);
                }
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Records the item to drag before switching screens.
        LeBookmarkManager.getInstance().setDragItemModel(itemModel);

        // Enters the manage screen only if not already in it; sInDrag then marks a drag as
        // started.
        if (!LeBookmarkManager.sInManage) {
            LeBookmarkManager.getInstance().enterManageView();
        }
        LeBookmarkManager.sInDrag = true;
        trackLongClick();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    private static void trackLongClick() {
        LeStatisticsManager.trackEvent("bookmark_item", "longclick", null, 0);
    }
}
