/*
 * Draws one page of a channel as a card: the first item's picture and title in an RssItemImageView
 * child, then the remaining items as text rows with title, author and publish time, separated by
 * dividers. A touch-down stores the hit area in selectedIndex, 0 for the cover and 1 onward for
 * rows. onClick opens that item, and a pressed background is drawn behind the selected row, using
 * a drawable with rounded bottom corners for the last row. Row i (from 1) starts at topPadding +
 * coverHeight + itemSpacing + itemHeight * (i - 1), and touch, highlight, text and dividers all
 * use this layout. Theme changes reset paints, drawables, baselines and wrapped titles.
 */
package com.lenovo.browser.rss;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.core.utils.TimeUtils;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import java.util.List;

import unnamed.CornerStateDrawable;
import unnamed.NetworkUtils;
import unnamed.ThemeAware;
import unnamed.ViewUtils;

@SuppressLint("ViewConstructor")
public class RssItemCardView extends ViewGroup implements View.OnClickListener, ThemeAware {

    /**
     * RssChannelListView also uses this value, converted from dp, as the gap between cards when
     * turning scroll offsets into pages.
     */
    public static final int paddingSmall = 12;
    public static final int paddingLarge = 16;
    /**
     * Set to true by onClick when the network is available and safe image loading is allowed; this
     * class never clears it.
     */
    public static boolean imageLoadAllowed = false;

    private static final int itemMinHeight = 200;
    /**
     * One day in milliseconds; publish times older than this get a formatted date.
     */
    private static final int dayMillis = 24 * 60 * 60 * 1000;

    /**
     * Index 0 feeds the cover view; indices 1 and up are the text rows.
     */
    private List<LeRssItemModel> itemModels;

    private int leftPadding;
    private int topPadding;
    private int rightPadding;
    private int itemSpacing;
    private int contentInset;
    private int contentRightInset;
    private int textWidth;
    private int itemHeight;
    private int coverHeight;
    private int titleBaseline;
    private int subtitleBaseline;

    private Drawable dividerDrawable;
    private Drawable cardDrawable;
    private Drawable lastCardDrawable;
    private Paint titlePaint;
    private Paint readTitlePaint;
    private Paint readSubtitlePaint;
    private Paint subtitlePaint;
    private Rect cardBounds;
    private int selectedIndex;
    private LeRssChannel channel;
    private RssItemImageView loadingView;

    public RssItemCardView(Context context, LeRssChannel channel) {
        super(context);
        this.channel = channel;
        setClickable(true);
        setOnClickListener(this);
        initPaints();
        loadingView = new RssItemImageView(getContext());
        addView(loadingView);
        setWillNotDraw(false);
        onThemeChanged();
    }

    private void initPaints() {
        topPadding = ThemeTextSizes.getCardPaddingTop();
        leftPadding = ThemeTextSizes.getCardPaddingLeft();
        rightPadding = ThemeTextSizes.getCardPaddingRight();
        itemSpacing = ViewUtils.dpToPx(getContext(), 12);
        contentInset = ViewUtils.dpToPx(getContext(), 16);
        contentRightInset = ViewUtils.dpToPx(getContext(), 16);
        coverHeight = ViewUtils.dpToPx(getContext(), 200);
        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        readTitlePaint = new Paint();
        readTitlePaint.setAntiAlias(true);
        subtitlePaint = new Paint();
        subtitlePaint.setAntiAlias(true);
        readSubtitlePaint = new Paint();
        readSubtitlePaint.setAntiAlias(true);
        cardBounds = new Rect();
    }

    @Override
    public void onClick(View v) {
        if (NetworkUtils.isNetworkAvailable() && LeExploreManager.getIsLoadImageSafely()) {
            imageLoadAllowed = true;
        }
        // selectedIndex comes from the last touch-down; the range check ignores a touch below the
        // last row.
        if (itemModels != null && itemModels.size() > selectedIndex && selectedIndex >= 0) {
            LeRssManager.getInstance().goUrl(itemModels.get(selectedIndex), channel);
        }
    }

    // ThemeAware
    @Override
    public void onThemeChanged() {
        titlePaint.setTextSize(ThemeTextSizes.getTitleTextSize());
        titlePaint.setColor(LeThemeOldApi.getRssContentText());
        readTitlePaint.setTextSize(ThemeTextSizes.getTitleTextSize());
        readTitlePaint.setColor(LeThemeOldApi.getRssContentReadedText());
        subtitlePaint.setTextSize(ThemeTextSizes.getSubTextSize());
        subtitlePaint.setColor(LeThemeOldApi.getRssContentSubText());
        readSubtitlePaint.setTextSize(ThemeTextSizes.getSubTextSize());
        readSubtitlePaint.setColor(LeThemeOldApi.getRssContentSubReadedText());
        // Both card drawables use this view as callback so their state changes reach
        // invalidateDrawable; only the last-row drawable gets rounded bottom corners.
        dividerDrawable = LeTheme.getDrawable("divide_line");
        cardDrawable = LeTheme.getDrawable("common_card_item_bg");
        cardDrawable.setCallback(this);
        lastCardDrawable = LeTheme.getDrawable("common_card_item_bg");
        lastCardDrawable.setCallback(this);

        ((CornerStateDrawable) lastCardDrawable).setRoundBottomLeft(true);
        ((CornerStateDrawable) lastCardDrawable).setRoundBottomRight(true);
        ((CornerStateDrawable) lastCardDrawable).setCornerRadius(ThemeTextSizes.getCornerRadius());
        // The title baseline centres the title and subtitle pair, with gap h, inside one row
        // height; the subtitle baseline sits h plus the subtitle text size below it. Both are
        // offsets from a row's top and are added in drawItem.
        int h = ThemeTextSizes.getTitleLineGap();
        titleBaseline = TextMeasureUtils
                .getCenteredTop(ThemeTextSizes.getItemHeight(), LeThemeOldApi.getTextPaint(),
                        LeThemeOldApi.getSubTextPaint(), h)
                + ThemeTextSizes.getSpacing(0);
        subtitleBaseline = titleBaseline + h + ThemeTextSizes.getSubTextSize();
        wrapItemTitles();
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        // Redraws only the selected row's area; the cover (index 0) has no pressed background.
        if (selectedIndex > 0) {
            updateCardBounds();
            invalidate(cardBounds);
        }
    }

    /**
     * Bounds of row selectedIndex, stopping above its divider. With topPadding 12, coverHeight
     * 600, itemSpacing 36, itemHeight 150 and selectedIndex 2, top is 12 + 600 + 36 + 150 = 798
     * and bottom is 948 less the divider height.
     */
    private void updateCardBounds() {
        int left = contentInset + leftPadding;
        int right = getMeasuredWidth() - contentRightInset - rightPadding;
        int top = topPadding + coverHeight + itemSpacing + itemHeight * (selectedIndex - 1);
        int bottom = top + itemHeight - dividerDrawable.getIntrinsicHeight();
        cardBounds.set(left, top, right, bottom);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The last row takes its pressed state on lastCardDrawable and any other index on
        // cardDrawable, matching the drawable onDraw picks.
        if (selectedIndex < itemModels.size() - 1) {
            cardDrawable.setState(getDrawableState());
        } else {
            lastCardDrawable.setState(getDrawableState());
        }
    }

    public void setItemModel(List<LeRssItemModel> models) {
        // Setting the same page again returns early, so the cover load and formatting are not
        // redone; otherwise the first item goes to the cover view, and each later item gets its
        // time text and read state refreshed.
        if ((itemModels != null) && itemModels.equals(models)) {
            return;
        }
        itemModels = models;
        loadingView.setItemModel(itemModels.get(0));
        // resize for text
        wrapItemTitles();
        for (int i = 1; i < itemModels.size(); i++) {
            LeRssItemModel item = itemModels.get(i);
            formatPublishTime(item);
            item.refreshReadState();
        }
        postInvalidate();
    }

    /**
     * Stores in each item's summary2 its trimmed title, cut with an end ellipsis to fit the screen
     * width less two text margins. Titles containing certain full-width characters lose 24 dp or
     * 12 dp of room for each kind found. For a 1080 px screen, 40 px margins and one such 12 dp
     * character at 3 px per dp, w is 1000 - 36 = 964.
     */
    private void wrapItemTitles() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        if (itemModels != null) {
            for (LeRssItemModel item : itemModels) {
                String summary = item.getTitle().trim();
                int w = metrics.widthPixels - ThemeTextSizes.getTextMarginX() * 2;
                if (summary.contains("“")) {
                    w = w - ViewUtils.dpToPx(getContext(), 24);
                }
                if (summary.contains("：")) {
                    w = w - ViewUtils.dpToPx(getContext(), 12);
                }
                if (summary.contains("　")) {
                    w = w - ViewUtils.dpToPx(getContext(), 12);
                }
                item.setSummary2(TextMeasureUtils.ellipsizeEnd(summary, LeThemeOldApi.getTextPaint(), w));
            }
        }
    }

    public List<LeRssItemModel> getItemModel() {
        return itemModels;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only ACTION_DOWN updates selectedIndex; the click that follows reads it.
                if (event.getY() < coverHeight + topPadding) {
                    selectedIndex = 0;
                } else {
                    // Integer truncation maps y to a row. For example, y 700 with cover 600, top
                    // 12, spacing 36 and itemHeight 150 gives 52 / 150 = 0, plus 1, which is row 1.
                    selectedIndex = (int) ((event.getY() - coverHeight - topPadding - itemSpacing) / itemHeight) + 1;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // itemHeight is refreshed here and later used by touch, highlight and drawing. Height is a
        // 200 dp cover, five rows and a spacing term, so 600 + 5 * 150 + 20 = 1370 px for those
        // sample values; the text width also sets the cover's width.
        int h = ViewUtils.dpToPx(getContext(), 200);
        itemHeight = ThemeTextSizes.getItemHeight();

        int w = MeasureSpec.getSize(widthMeasureSpec);
        int height = h + ThemeTextSizes.getItemHeight() * 5+ ThemeTextSizes.getSpacing(4);
        setMeasuredDimension(w, height);
        textWidth = w - (contentInset + contentRightInset + leftPadding + rightPadding);
        ViewUtils.setViewSize(loadingView, textWidth, coverHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = contentInset + leftPadding;
        // The cover is placed 12 dp below topPadding, the same distance as itemSpacing, so rows
        // drawn from topPadding + coverHeight + itemSpacing start right under it.
        int top = topPadding + ViewUtils.dpToPx(getContext(), 12);
        ViewUtils.setViewPosition(loadingView, left, top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The pressed background uses cardBounds as last set by updateCardBounds; the last index
        // uses the rounded drawable.
        if (selectedIndex > 0 && selectedIndex < itemModels.size() - 1) {
            cardDrawable.setBounds(cardBounds);
            cardDrawable.draw(canvas);
        } else if (selectedIndex == itemModels.size() - 1) {
            lastCardDrawable.setBounds(cardBounds);
            lastCardDrawable.draw(canvas);
        }
        int top = topPadding + coverHeight + itemSpacing;
        // Row text starts at index 1, one itemHeight apart, because the cover view draws index 0.
        for (int i = 1; i < itemModels.size(); i++) {
            drawItem(canvas, itemModels.get(i), top);
            top = top + itemHeight;
        }
    }

    private void drawItem(Canvas canvas, LeRssItemModel model, int top) {
        // Title and source text both start at the theme text margin; read items use the read
        // paints.
        int subHeight = ThemeTextSizes.getTextMarginX();
        int titleTop = titleBaseline + top;
        if (model.isRead()) {
            canvas.drawText(model.getSummary2(),
                    subHeight, titleTop,
                    readTitlePaint);
        } else {
            canvas.drawText(model.getSummary2(),
                    subHeight, titleTop, titlePaint);
        }

        int sourceLeft = ThemeTextSizes.getTextMarginX();
        int sourceTop = subtitleBaseline + top;
        if (model.isRead()) {
            // The second line is the author, two spaces, then the linkUrl text that
            // formatPublishTime fills with the date.
            canvas.drawText(model.getAuthor() + "  " + model.getLinkUrl(), sourceLeft,
                    sourceTop, readSubtitlePaint);
        } else {
            canvas.drawText(model.getAuthor() + "  " + model.getLinkUrl(), sourceLeft,
                 sourceTop, subtitlePaint);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // After the children are drawn, a divider is placed at the bottom edge of each text row,
        // spanning from the left inset to the width less rightPadding.
        super.dispatchDraw(canvas);
        int left = contentInset + leftPadding;
        int right = getMeasuredWidth() - rightPadding;
        int bottom = topPadding + coverHeight + itemSpacing;
        for (int i = 0; i < itemModels.size() - 1; i++) {
            bottom = bottom + itemHeight;
            dividerDrawable.setBounds(left, bottom - dividerDrawable.getIntrinsicHeight(), right, bottom);
            dividerDrawable.draw(canvas);
        }
    }

    private void formatPublishTime(LeRssItemModel item) {
        long time = item.getPublishTime();
        // Publish times more than a day old become a formatted date in linkUrl; newer ones leave
        // it empty, so only the author shows.
        if (System.currentTimeMillis() - time > dayMillis) {
            item.setLinkUrl(TimeUtils.formatTime(getContext(), time));
        } else {
            item.setLinkUrl("");
        }
    }
}
