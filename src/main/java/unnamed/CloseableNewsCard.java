/*
 * Tall news card that stacks a one-line title, a wide image and a one-line footer, with a close
 * button at the bottom right. bind fills the views from a NewsItem and switches editing mode.
 * Editing grows the card by dividerY and inserts the base class's refresh row at the top.
 * onMeasure fixes the card at cardHeight, and onLayout shifts every child down by dividerY while
 * editing. Title and footer colors follow the item's read flag, and the dark theme dims the image
 * and swaps the close icon.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

import java.util.ArrayList;

public class CloseableNewsCard extends BaseNewsCard {
    /**
     * Static, so every instance of this card shares one light-grey drawable, shown when no image
     * can be loaded and while one loads.
     */
    protected static ColorDrawable placeholderDrawable = new ColorDrawable(Color.parseColor("#fff3f3f3"));
    private NewsItem newsItem;
    private ImageView imageView;
    private TextView titleView;
    private TextView footerView;
    private ImageView closeView;

    // paddings, margins and etc.
    private int cardHeight;
    private int horizontalPadding;

    private int imageWidth;
    private int imageHeight;

    private int titleHeight;
    private int titleTextSize;
    private int titleColor;
    private int titleReadColor;
    private int spareMargin;

    private int footerHeight;
    private int footerTextSize;
    private int footerColor;
    private int footerReadColor;

    private int closeButtonWidth;
    private int closeBottomMargin;


    public CloseableNewsCard(Context context) {
        super(context);
        initSizes();
        initViews();
        applyThemeColors();
    }

    /**
     * Each size is converted from dp to pixels once at construction; only cardHeight is recomputed
     * later, by updateTopOffset, when the editing mode changes.
     */
    private void initSizes() {
        cardHeight = ViewUtils.dip2px(getContext(), 235);
        horizontalPadding = ViewUtils.dip2px(getContext(), 12);

        titleHeight = ViewUtils.dip2px(getContext(), 41);
        footerHeight = ViewUtils.dip2px(getContext(), 31);
        imageHeight = ViewUtils.dip2px(getContext(), 160);

        // Text sizes are stored in pixels because initViews applies them with COMPLEX_UNIT_PX, so
        // they still scale with screen density.
        titleTextSize = ViewUtils.dip2px(getContext(), 17);
        footerTextSize = ViewUtils.dip2px(getContext(), 11);

        closeButtonWidth = ViewUtils.dip2px(getContext(), 8);
        closeButtonWidth = ViewUtils.dip2px(getContext(), 32);
        closeBottomMargin = ViewUtils.dip2px(getContext(), 38);
    }

    private void initViews() {
        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.START);
        // The 14 dp top padding sits inside the exact titleHeight slot from onMeasure; the single
        // line of text uses the rest of that slot.
        titleView.setPadding(0, ViewUtils.dip2px(getContext(), 14), 0, 0);
        titleView.setIncludeFontPadding(false);

        footerView = new TextView(getContext());
        footerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, footerTextSize);
        footerView.setSingleLine();
        footerView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        footerView.setIncludeFontPadding(false);
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        closeView = new ImageView(getContext());
        closeView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        closeView.setFocusable(false);

        // Children draw in the order they are added, so the close button, added last, is painted
        // above the image and footer it overlaps.
        addView(titleView);
        addView(footerView);
        addView(imageView);
        addView(closeView);
    }

    private void applyThemeColors() {

        titleColor = LeTheme.getColor("MultiPictureCard_TitleTextView_TextColor");
        titleReadColor = LeTheme.getColor("MultiPictureCard_TitleTextView_TextColor_Read");
        footerColor = LeTheme.getColor("MultiPictureCard_FooterTextView_TextColor");
        footerReadColor = LeTheme.getColor("MultiPictureCard_FooterTextView_TextColor_Read");

        // With no item bound yet, both texts start in the read colors; bind switches them to the
        // unread colors when the bound item is not read.
        if (newsItem == null || newsItem.isRead()) {
            titleView.setTextColor(titleReadColor);
        } else {
            titleView.setTextColor(titleColor);
        }
        if (newsItem == null || newsItem.isRead()) {
            footerView.setTextColor(footerReadColor);
        } else {
            footerView.setTextColor(footerColor);
        }
        if (LeThemeManager.getInstance().isDarkTheme()) {
            // A translucent black layer composited over the image dims it in the dark theme; the
            // light branch clears the filter so a reused view is not left dimmed.
            imageView.setColorFilter(Color.parseColor("#99000000"), PorterDuff.Mode.SRC_OVER);
            closeView.setImageResource(R.drawable.left_screen_news_list_delete_night);
        } else {
            imageView.clearColorFilter();
            closeView.setImageResource(R.drawable.left_screen_news_list_delete);
        }
    }

    @Override
    public void applyReadTheme() {
        titleView.setTextColor(titleReadColor);
        footerView.setTextColor(footerReadColor);
    }

    @Override
    public void bind(final NewsItem item, boolean editing) {
        // Layout work runs only when the mode really changes. updateTopOffset resizes the card,
        // and updateRefreshView adds or removes the refresh row, whose addView or removeView also
        // requests a new layout.
        if (this.editing != editing) {
            this.editing = editing;
            updateTopOffset();
            updateRefreshView();
        }

        if (item != null) {
            newsItem = item;
            // Only the first image is used. A missing or empty list, an empty src, or image
            // loading being off all fall back to the placeholder.
            if (newsItem.getImages() == null || newsItem.getImages().size() < 1) {
                imageView.setImageDrawable(placeholderDrawable);
            } else {
                ArrayList<AdImage> images = newsItem.getImages();
                if (images.get(0).getSrc() != null && !images.get(0).getSrc().isEmpty() && canLoadImage()) {
                    String url = images.get(0).getSrc();
                    if (isProxiedUrl(url)) {
                        // imageWidth comes from the latest onMeasure pass, so the request matches
                        // the slot; for example a 1080 px card with 36 px horizontal padding asks
                        // for w=1008.
                        url += "&w=" + imageWidth + "&h=" + imageHeight;
                    }
                    ImageLoader.with(getContext())
                            .load(url)
                            .placeholder(placeholderDrawable)
                            .fit()
                            .centerCrop()
                            .into(imageView);
                } else {
                    imageView.setImageDrawable(placeholderDrawable);
                }
            }
            if (newsItem.getTitle() != null) {
                titleView.setText(newsItem.getTitle());
                if (!newsItem.isRead()) {
                    titleView.setTextColor(titleColor);
                } else {
                    titleView.setTextColor(titleReadColor);
                }
            }

            if (newsItem.getSubtitle() != null) {
                // Ad items get a label icon at the start of the footer. Two specific source
                // strings map to their own icons, and any other source uses the generic label.
                if (newsItem.getType().equals("ad")) {
                    Drawable adDrawable;
                    switch (newsItem.getSource()) {
                        case "头条广告":
                            adDrawable = getResources().getDrawable(
                                    R.drawable.left_screen_news_list_ad_lable_tt);
                            break;
                        case "跃盟广告":
                            adDrawable = getResources().getDrawable(
                                    R.drawable.left_screen_news_list_ad_lable_ym);
                            break;
                        default:
                            adDrawable = getResources().getDrawable(R.drawable.left_screen_news_list_ad_lable);
                            break;
                    }
                    // setCompoundDrawables draws with the drawable's current bounds, so they are
                    // set to its minimum size first; with empty bounds the label would not show.
                    adDrawable.setBounds(0, 0, adDrawable.getMinimumWidth(),
                            adDrawable.getMinimumHeight());
                    footerView.setCompoundDrawables(adDrawable, null, null, null);
                    footerView.setCompoundDrawablePadding(ViewUtils.dip2px(getContext(), 3));
                    footerView.setText(newsItem.getSubtitle());
                } else {
                    // Non-ad items clear the icon and its padding, because a reused card may still
                    // carry an ad label from an earlier bind.
                    footerView.setCompoundDrawables(null, null, null, null);
                    footerView.setCompoundDrawablePadding(ViewUtils.dip2px(getContext(), 0));
                    footerView.setText(newsItem.getSubtitle());
                }
                if (!newsItem.isRead()) {
                    footerView.setTextColor(footerColor);
                } else {
                    footerView.setTextColor(footerReadColor);
                }
            }
            if (closeView != null) {
                // The listener captures the item passed to this call, and each bind installs a new
                // one, so a close tap reports the item bound last.
                closeView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (closeListener != null) {
                            closeListener.onItemClose(item);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void rebind() {
        // Re-applies the stored item with the current editing flag, so the mode check finds no
        // change and only content and colors are refreshed.
        bind(newsItem, editing);
    }

    private void updateTopOffset() {
        if (editing) {
            // Editing puts the refresh strip's height on top of the fixed 235 dp; with dividerY at
            // 96 px, for example, the card grows by exactly 96 px.
            cardHeight = ViewUtils.dip2px(getContext(), 235) + dividerY;
        } else {
            cardHeight = ViewUtils.dip2px(getContext(), 235);
        }
    }

    private void updateRefreshView() {
        if (editing) {
            if (reloadView.getParent() != this) {
                addView(reloadView);
            }
        } else {
            if (reloadView.getParent() == this) {
                removeView(reloadView);
            }
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyThemeColors();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (editing) {
            ViewUtils.layoutAt(reloadView, 0, 0);
        }
        ViewUtils.layoutAt(titleView, horizontalPadding,
                editing ? dividerY : 0);
        ViewUtils.layoutAt(imageView, horizontalPadding,
                (editing ? dividerY : 0) + titleHeight);
        // Title, image and footer stack with no gaps: 41 + 160 + 31 = 232 dp, which fits in the
        // 235 dp card plus any editing offset.
        ViewUtils.layoutAt(footerView, horizontalPadding,
                (editing ? dividerY : 0) + titleHeight + imageHeight);
        // horizontalPadding and the 12 dp offset come from the same conversion and cancel, so x is
        // width minus closeButtonWidth and the button's right edge meets the card edge. Its
        // measured height of closeBottomMargin carries it down to the bottom edge.
        ViewUtils.layoutAt(closeView, getMeasuredWidth() - horizontalPadding - closeButtonWidth
                + ViewUtils.dip2px(getContext(), 12), getMeasuredHeight() - closeBottomMargin);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specSize = View.MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored; the card always reports cardHeight, which already includes
        // dividerY while editing.
        int ch = cardHeight;
        if (editing) {
            // The refresh row gets the parent's width spec and exactly dividerY of height,
            // matching the top strip that onLayout places at 0,0.
            reloadView.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(
                    dividerY, View.MeasureSpec.EXACTLY));
        }
        // Stored so that bind can ask the image proxy for an image of the slot's width.
        imageWidth = specSize - horizontalPadding * 2;
        titleView.measure(View.MeasureSpec.makeMeasureSpec(
                specSize - horizontalPadding * 2, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(titleHeight, View.MeasureSpec.EXACTLY));
        footerView.measure(View.MeasureSpec.makeMeasureSpec(
                specSize - horizontalPadding * 2, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(footerHeight, View.MeasureSpec.EXACTLY));

        ViewUtils.measureView(imageView, imageWidth, imageHeight);
        ViewUtils.measureView(closeView, closeButtonWidth, closeBottomMargin);
        setMeasuredDimension(specSize, ch);
    }
}
