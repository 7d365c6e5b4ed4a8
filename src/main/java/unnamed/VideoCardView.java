/*
 * Renders one video card stacked vertically: a title of up to two lines, a clickable cover, and
 * the VideoCardFooter, with a player view optionally overlaid on the cover. Footer clicks and
 * player events (through the ControlListener returned by getVideoListener) are forwarded to a
 * VideoCardListener along with the bound item. Deletion goes to the inherited closeListener
 * instead. bind records the item and the one-line width of its title. onMeasure uses that width to
 * choose one of two fixed card heights, and onLayout stacks the children from the title's measured
 * height.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.browser.theme.LeTheme;

/**
 * Card whose height is one of two fixed values chosen per item, not derived from the children's
 * measured heights.
 */
public class VideoCardView extends BaseNewsCard {

    private VideoCardListener listener;
    private NewsItem model;
    private ImageView coverImage;
    private VideoCoverView coverView;
    private TextView titleView;
    private VideoCardFooter footerView;
    /**
     * Player view currently attached over the cover, or null; it is measured and laid out only
     * while it is set.
     */
    private View overlayView;
    private VideoContract.ControlListener playerListener;
    private int cardWidth;
    private int coverHeight;
    private int footerHeight;
    private int topMargin;
    private int sidePadding;
    private int titleTopGap;
    private int contentGap;
    private int titleColor;
    private int titleTextSize;
    private int shortCardHeight;
    private int tallCardHeight;
    private int titleLineSpacing;
    /**
     * Width of the whole title drawn on a single line, in pixels; onMeasure compares it with the
     * space available to choose the card height.
     */
    private float titleTextWidth;

    public VideoCardView(Context context) {
        super(context);

        // Order matters: initViews reads titleTextSize from initDimensions, initListeners needs
        // the created views, and refreshTitleColor needs titleView.
        initDimensions();
        initViews();
        initListeners();
        refreshTitleColor();
    }

    private void initDimensions() {
        cardWidth = ViewUtils.dpToPx(getContext(), 223);
        topMargin = ViewUtils.dpToPx(getContext(), 0);
        coverHeight = ViewUtils.dpToPx(getContext(), 188);
        footerHeight = ViewUtils.dpToPx(getContext(), 34);
        sidePadding = ViewUtils.dpToPx(getContext(), 12);
        titleTopGap = ViewUtils.dpToPx(getContext(), 14);
        contentGap = ViewUtils.dpToPx(getContext(), 10);
        shortCardHeight = ViewUtils.dpToPx(getContext(), 264);
        tallCardHeight = ViewUtils.dpToPx(getContext(), 286);
        titleTextSize = ViewUtils.dpToPx(getContext(), 17);
        // Kept in raw pixels rather than converted from dp, so line spacing stays 6 px at every
        // density.
        titleLineSpacing = 6;
    }

    private void initViews() {
        coverView = new VideoCoverView(getContext());
        addView(coverView);

        footerView = new VideoCardFooter(getContext());
        addView(footerView);

        // Hidden copy of the cover, spanning the full card width, that exists only to hand a
        // bitmap-holding view to onShare.
        coverImage = new ImageView(getContext());
        coverImage.setVisibility(View.INVISIBLE);
        addView(coverImage);

        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxLines(2);
        titleView.setIncludeFontPadding(false);
        titleView.setLineSpacing(titleLineSpacing, 1);
        addView(titleView);
    }

    private void initListeners() {
        playerListener = new VideoContract.ControlListener() {
            @Override
            public void onPrepare() {

            }

            @Override
            public void onPlayFinished() {
                if (listener != null) {
                    listener.onPlayFinished();
                }
            }

            // The player's view replaces the cover visually; it is kept so onMeasure and onLayout
            // can place it over the cover area.
            @Override
            public void onPlayerViewAttached(View view) {
                overlayView = view;
                coverView.setVisibility(View.INVISIBLE);
                if (listener != null) {
                    listener.onPlayerViewAttached(VideoCardView.this, model);
                }
            }

            // Restoring the cover and clearing overlayView returns the card to its normal layout
            // and makes isPlaying false.
            @Override
            public void onPlayerViewDetached() {
                coverView.setVisibility(View.VISIBLE);
                overlayView = null;
                if (listener != null) {
                    listener.onPlayerViewDetached(VideoCardView.this, model);
                }
            }

            @Override
            public void onShare() {
                bindCoverImage();
            }

            // The player's completion and start events are routed to the same handlers as
            // onPlayFinished and onPrepare; onPrepare does nothing.
            @Override
            public void onVideoComplete() {
                onPlayFinished();
            }

            @Override
            public void onVideoStart() {
                onPrepare();
            }

            @Override
            public void onFullscreenToggled() {
                // Back from full screen, the cover copy is taken again; nothing is shared.
                coverImage.setImageBitmap(coverView.getCoverBitmap());
            }
        };

        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCoverClick(VideoCardView.this, model);
                }
            }
        });

        footerView.setListener(new VideoCardFooter.FooterActionListener() {
            @Override
            public void onCommentClick() {
                if (listener != null) {
                    listener.onCommentClick(model);
                }
            }

            @Override
            public void onShareClick() {
                bindCoverImage();
            }

            // Deletion goes to the inherited closeListener rather than to the VideoCardListener.
            @Override
            public void onDeleteClick() {
                if (closeListener != null) {
                    closeListener.onClose(model);
                }
            }
        });
    }

    /**
     * Does nothing without a listener. Otherwise it copies the cover's bitmap into the hidden
     * coverImage before passing that view to onShare. The bitmap is null if the cover has not
     * finished loading.
     */
    private void bindCoverImage() {
        if (listener != null) {
            coverImage.setImageBitmap(coverView.getCoverBitmap());
            listener.onShare(model, coverImage);
        }
    }

    public NewsItem getBaseModel() {
        return model;
    }

    public void setVideoCardListener(VideoCardListener listener) {
        this.listener = listener;
    }

    public VideoContract.ControlListener getVideoListener() {
        return playerListener;
    }

    /**
     * Reports whether an attached player view is currently visible; despite the name, it changes
     * no colours.
     */
    public boolean applyTheme() {
        return overlayView != null && overlayView.getVisibility() == View.VISIBLE;
    }

    /**
     * True while the player view is attached to this card and visible.
     */
    public boolean isPlaying() {
        return applyTheme();
    }


    @Override
    public void applyReadTheme() {

    }

    /**
     * A null item is ignored, and the card keeps its previous model. Setting the cover and footer
     * models before onBind lets the listener see a fully populated card.
     */
    @Override
    public void bind(NewsItem newsItem, boolean editing) {
        this.editing = editing;
        if (newsItem != null) {
            model = newsItem;
            coverView.setModel(model);
            footerView.setModel(model);
            // A null title clears the text and titleTextWidth, so onMeasure picks the one-line
            // height.
            if (model.getTitle() != null) {
                titleView.setText(model.getTitle());
                // Measured with the title's own paint, so the width matches the text size used
                // when drawing.
                titleTextWidth = titleView.getPaint().measureText(model.getTitle());
            } else {
                titleView.setText(null);
                titleTextWidth = 0;
            }
            if (listener != null) {
                listener.onBind(this, model);
            }
        }
    }

    @Override
    public void rebind() {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        // For example, a 223 dp card leaves 223 - 2 * 12 = 199 dp for the title: a title measuring
        // 150 dp fits one line and gives 264 dp, while one measuring 250 dp wraps and gives 286
        // dp.
        if (titleTextWidth <= (width - (sidePadding << 1))) {
            height = shortCardHeight;
        } else {
            height = tallCardHeight;
        }
        // A height spec of 0 is UNSPECIFIED, so the title takes its natural height, capped at two
        // lines by setMaxLines.
        titleView.measure(MeasureSpec.makeMeasureSpec(width - (sidePadding << 1), MeasureSpec.EXACTLY), 0);
        coverView.measure(MeasureSpec.makeMeasureSpec(width - (sidePadding << 1), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(coverHeight, MeasureSpec.EXACTLY));
        // The hidden coverImage spans the full width, unlike the cover, which is inset by
        // sidePadding on both sides.
        coverImage.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(coverHeight, MeasureSpec.EXACTLY));
        footerView.measure(MeasureSpec.makeMeasureSpec(width - (sidePadding << 1), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY));
        if (overlayView != null) {
            overlayView.measure(MeasureSpec.makeMeasureSpec(width - (sidePadding << 1), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(coverHeight, MeasureSpec.EXACTLY));
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Vertical stack: the title starts at titleTopGap; the cover starts contentGap below the
        // title's measured height; the footer follows directly after coverHeight.
        ViewUtils.layoutAt(titleView, sidePadding, titleTopGap);
        ViewUtils.layoutAt(coverView, sidePadding, topMargin + contentGap + titleTopGap + titleView.getMeasuredHeight());
        ViewUtils.layoutAt(coverImage, 0, topMargin + contentGap + titleTopGap + titleView.getMeasuredHeight());
        ViewUtils.layoutAt(footerView, sidePadding, topMargin + coverHeight + contentGap + titleTopGap + titleView.getMeasuredHeight());
        // The player view takes exactly the cover's position so it covers it.
        if (overlayView != null) ViewUtils.layoutAt(overlayView, sidePadding, topMargin + contentGap + titleTopGap + titleView.getMeasuredHeight());

    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        refreshTitleColor();
    }

    private void refreshTitleColor() {
        // The colour is read from the current theme each time, so onThemeChanged picks up the new
        // value.
        titleColor = LeTheme.getColor("TextCard_TitleTextView_TextColor");
        titleView.setTextColor(titleColor);
    }

    public interface VideoCardListener {
        void onPlayFinished();

        void onCommentClick(NewsItem model);

        void onShare(NewsItem model, View targetView);

        void onPlayerViewAttached(VideoCardView card, NewsItem model);

        void onPlayerViewDetached(VideoCardView card, NewsItem model);

        void onCoverClick(VideoCardView card, NewsItem model);

        void onBind(VideoCardView card, NewsItem model);

        /** The card's video is no longer played. */
        void onCardDismissed();

        /** The cover is copied for sharing; targetView carries it. */
        void onCoverImageReady(NewsItem model, View targetView);

        /** The player has started on this card. */
        void onPlayStarted(VideoCardView card, NewsItem model);

        /** The player has stopped on this card and left it. */
        void onPlayStopped(VideoCardView card, NewsItem model);

        /** The card is bound to an item. */
        void onModelBound(VideoCardView card, NewsItem model);
    }
}
