/*
 * Renders one news item as a fixed-height card: a single-line title, a row of three equal image
 * tiles, a one-line footer with an optional ad label, and a close icon in the bottom corner. The
 * constructor converts sizes to pixels, creates and adds the child views, then applies colours, in
 * that order because the colour step writes to views that initViews creates. bind fills the views
 * from a NewsItem and shows or hides the edit bar. onMeasure derives the tile width that onLayout
 * and later image requests use. onThemeChanged and applyReadTheme recolour the texts without
 * rebinding.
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

public class MultiPictureCard extends BaseNewsCard {

    /**
     * Light grey fill shown while a tile loads or when it has no usable source; being static, one
     * drawable is shared by every MultiPictureCard.
     */
    protected static ColorDrawable placeholder = new ColorDrawable(Color.parseColor("#fff3f3f3"));

    /**
     * Height in pixels that onMeasure always reports: 156dp, plus dividerY while editing so the
     * edit bar fits above the content.
     */
    private int cardHeight;
    private int titleHeight;
    private int footerHeight;
    /**
     * Width of each tile, recomputed on every measure pass from the card width; bind appends it to
     * proxied image URLs, so those requests use the value from the most recent measure.
     */
    private int imageWidth;
    private int imageHeight;
    private int imageSpacing;
    private int titleTextSize;
    private int footerTextSize;
    private int horizontalPadding;

    private TextView titleView;
    private TextView footerView;
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView closeImage;

    /**
     * Unread and read colours for title and footer, re-read from the theme on each theme change;
     * bind chooses between them with NewsItem.isRead.
     */
    private int titleColor;
    private int titleColorRead;
    private int footerColor;
    private int footerColorRead;
    private int closeWidth;
    private int closeHeight;
    /**
     * Last item bound, kept so rebind and a theme change can restore its content and read colours.
     */
    private NewsItem item;
    private int bottomPadding;

    public MultiPictureCard(Context context) {
        super(context);

        applyTheme();
        initViews();

        applyThemeColors();
    }


    /**
     * Converts the fixed dp sizes to pixels once per card. The vertical bands add up to 41dp title
     * + 80dp tiles + 31dp footer = 152dp of the 156dp card; the close icon is anchored to the
     * bottom rather than placed in a band.
     */
    private void applyTheme() {
        cardHeight = ViewUtils.dip2px(getContext(), 156);
        horizontalPadding = ViewUtils.dip2px(getContext(), 12);
        titleHeight = ViewUtils.dip2px(getContext(), 41);
        footerHeight = ViewUtils.dip2px(getContext(), 31);
        imageHeight = ViewUtils.dip2px(getContext(), 80);
        imageSpacing = ViewUtils.dip2px(getContext(), 6);
        titleTextSize = ViewUtils.dip2px(getContext(), 17);
        footerTextSize = ViewUtils.dip2px(getContext(), 11);
        closeWidth = ViewUtils.dip2px(getContext(), 32);
        closeHeight = ViewUtils.dip2px(getContext(), 38);
        bottomPadding = ViewUtils.dip2px(getContext(), 15);
    }

    private void initViews() {
        titleView = new TextView(getContext());
        // Sizes from dip2px are already pixels, so the text size is set in pixel units; passing
        // them as sp would scale them a second time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.START);

        // The 14dp top padding pushes the text down inside the fixed 41dp title band; with font
        // padding turned off, the gap above the glyphs is this padding alone.
        titleView.setPadding(0, ViewUtils.dip2px(getContext(), 14), 0, 0);
        titleView.setIncludeFontPadding(false);
        titleView.setLineSpacing(6, 1);

        footerView = new TextView(getContext());
        footerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, footerTextSize);
        footerView.setSingleLine();
        footerView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        footerView.setIncludeFontPadding(false);

        imageView1 = new ImageView(getContext());
        imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView2 = new ImageView(getContext());
        imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView3 = new ImageView(getContext());
        imageView3.setScaleType(ImageView.ScaleType.CENTER_CROP);
        closeImage = new ImageView(getContext());
        closeImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        closeImage.setFocusable(false);

        // Children draw in the order they are added, so the close icon, added last, draws above
        // the tiles and texts.
        addView(titleView);
        addView(footerView);
        addView(imageView1);
        addView(imageView2);
        addView(imageView3);
        addView(closeImage);
    }

    /**
     * Reads the four colours from the theme, then applies the unread pair only when an item is
     * bound and unread; with no item yet, as in the constructor, the read colours are used. In
     * dark theme each tile gets a semi-transparent black SRC_OVER filter that dims the photo and
     * the close icon switches to its night drawable; in light theme the filters are cleared, so
     * switching back restores full brightness.
     */
    private void applyThemeColors() {
        titleColor = LeTheme.getColor("MultiPictureCard_TitleTextView_TextColor");
        titleColorRead = LeTheme.getColor("MultiPictureCard_TitleTextView_TextColor_Read");
        footerColor = LeTheme.getColor("MultiPictureCard_FooterTextView_TextColor");
        footerColorRead = LeTheme.getColor("MultiPictureCard_FooterTextView_TextColor_Read");
        if(item!=null&&!item.isRead()){
            titleView.setTextColor(titleColor);
        } else {
            titleView.setTextColor(titleColorRead);
        }
        if(item!=null&&!item.isRead()){
            footerView.setTextColor(footerColor);
        } else {
            footerView.setTextColor(footerColorRead);
        }
        if (LeThemeManager.getInstance().isDarkTheme()) {
            imageView1.setColorFilter(Color.parseColor("#99000000"), PorterDuff.Mode.SRC_OVER);
            imageView2.setColorFilter(Color.parseColor("#99000000"), PorterDuff.Mode.SRC_OVER);
            imageView3.setColorFilter(Color.parseColor("#99000000"), PorterDuff.Mode.SRC_OVER);
            closeImage.setImageResource(R.drawable.left_screen_news_list_delete_night);
        } else {
            imageView1.clearColorFilter();
            imageView2.clearColorFilter();
            imageView3.clearColorFilter();
            closeImage.setImageResource(R.drawable.left_screen_news_list_delete);

        }
    }

    /**
     * This card recomputes its height and edit bar on every bind, even when the editing flag is
     * unchanged. The tile block needs at least three images; with fewer, all three tiles show the
     * placeholder. A null item leaves all content as it was, but the close listener is still
     * replaced and would then report null.
     */
    @Override
    public void bind(final NewsItem newsItem, boolean editing) {
        this.editing = editing;
        updateCardHeight();
        updateSelectBar();

        if (newsItem != null) {
            item = newsItem;
            if (item.getImages() != null && item.getImages().size() >= 3) {
                ArrayList<AdImage> images = item.getImages();
                // A tile loads only if its source is non-empty and canLoadImage allows it;
                // otherwise the placeholder is set directly, which also replaces any picture a
                // reused card still shows from an earlier item.
                if (images.get(0).getSrc() != null && !images.get(0).getSrc().isEmpty() && canLoadImage()) {
                    String url = images.get(0).getSrc();

                    // ask for an image scaled to the view size
                    if (isProxiedUrl(url)) {
                        // The size parameters are joined with '&', so they extend a query string
                        // already in the URL. Example: a 1080px-wide card at density 3 gives
                        // imageWidth 324 and imageHeight 240.
                        url = url + "&w=" + imageWidth + "&h=" + imageHeight;
                    }
                    // The loader shows the shared placeholder first, then crossfades to the
                    // centre-cropped image.
                    ImageLoader.with(getContext()).load(url).placeholder(placeholder).centerCrop().crossFade().into(imageView1);
                } else {
                    imageView1.setImageDrawable(placeholder);
                }
                if (images.get(1).getSrc() != null && !images.get(1).getSrc().isEmpty() && canLoadImage()) {
                    String url = images.get(1).getSrc();

                    if (isProxiedUrl(url)) {
                        url = url + "&w=" + imageWidth + "&h=" + imageHeight;
                    }
                    ImageLoader.with(getContext()).load(url).placeholder(placeholder).centerCrop().crossFade().into(imageView2);
                } else {
                    imageView2.setImageDrawable(placeholder);
                }
                if (images.get(2).getSrc() != null && !images.get(2).getSrc().isEmpty() && canLoadImage()) {
                    String url = images.get(2).getSrc();

                    if (isProxiedUrl(url)) {
                        url = url + "&w=" + imageWidth + "&h=" + imageHeight;
                    }
                    ImageLoader.with(getContext()).load(url).placeholder(placeholder).centerCrop().crossFade().into(imageView3);
                } else {
                    imageView3.setImageDrawable(placeholder);
                }
            } else {
                imageView1.setImageDrawable(placeholder);
                imageView2.setImageDrawable(placeholder);
                imageView3.setImageDrawable(placeholder);
            }

            if (item.getTitle() != null) {
                titleView.setText(item.getTitle());
                if(!item.isRead()){
                    titleView.setTextColor(titleColor);
                } else {
                    titleView.setTextColor(titleColorRead);
                }
            }
            if (item.getSubtitle() != null) {

                // Ad items get a leading label drawable chosen by their source string; a source
                // matching neither case gets the generic ad label.
                if(item.getType().equals("ad")){
                    Drawable drawable;
                    switch (item.getSource()){
                        case "\u8dc3\u76df\u5e7f\u544a":
                            drawable = getResources().getDrawable(R.drawable.left_screen_news_list_ad_lable_ym);
                            break;
                        case "\u5934\u6761\u5e7f\u544a":
                            drawable = getResources().getDrawable(R.drawable.left_screen_news_list_ad_lable_tt);
                            break;
                        default:
                            drawable = getResources().getDrawable(R.drawable.left_screen_news_list_ad_lable);
                            break;
                    }
                    // setCompoundDrawables draws with the drawable's own bounds, so they are set
                    // to its minimum size here; without bounds the label would have no size and
                    // not show.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    footerView.setCompoundDrawables(drawable, null, null, null);
                    footerView.setCompoundDrawablePadding(ViewUtils.dip2px(getContext(), 3));
                    footerView.setText(item.getSubtitle());
                }else {
                    // Non-ad items clear the label and its padding, which a reused card may still
                    // carry from an earlier ad item.
                    footerView.setCompoundDrawables(null,null,null,null);
                    footerView.setCompoundDrawablePadding(ViewUtils.dip2px(getContext(), 0));
                    footerView.setText(item.getSubtitle());
                }

                if(!item.isRead()){
                    footerView.setTextColor(footerColor);
                } else {
                    footerView.setTextColor(footerColorRead);
                }
            }
        }

        if(closeImage!=null){
            // Replaced on every bind so a click hands the item of the latest bind to
            // closeListener, when one is set.
            closeImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(closeListener!=null){
                        closeListener.onItemClose(newsItem);
                    }
                }
            });
        }
    }

    public ImageView getmCloseImage() {
        return closeImage;
    }

    @Override
    public void rebind() {
        // Re-runs bind with the stored item and edit flag, refreshing content, colours and the
        // close listener; before any item has been bound, only the height and edit bar are
        // updated.
        bind(item, editing);
    }

    /**
     * Only sets the field; onMeasure picks up the new height on the next measure pass. Each branch
     * starts from the 156dp base rather than the current value, so toggling edit mode repeatedly
     * never adds dividerY twice.
     */
    private void updateCardHeight() {
        if (editing) {
            cardHeight = ViewUtils.dip2px(getContext(), 156) + dividerY;
        } else {
            cardHeight = ViewUtils.dip2px(getContext(), 156);
        }
    }

    /**
     * Adds reloadView while editing and removes it otherwise. The parent checks make repeated
     * calls harmless and avoid adding a child that already has this parent, which
     * ViewGroup.addView rejects.
     */
    private void updateSelectBar() {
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
    public void applyReadTheme() {
        titleView.setTextColor(titleColorRead);
        footerView.setTextColor(footerColorRead);
    }

    @Override
    public void onThemeChanged() {
        // Lets the base class handle the change first, then reloads this card's colours and
        // dark-mode filters.
        super.onThemeChanged();
        applyThemeColors();
    }


    /**
     * Stacks children top to bottom: the edit bar at the top while editing, the title shifted down
     * by dividerY in that mode, the tile row one title band lower, the footer directly under the
     * tiles, and the close icon pinned to the bottom edge.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = 0;
        int y = 0;

        if (editing) {
            ViewUtils.layoutView(reloadView, 0, 0);
        }

        x = horizontalPadding;
        if (editing) {
            y = dividerY;
        }

        ViewUtils.layoutView(titleView, x, y);

        x = horizontalPadding;
        y += titleHeight;
        ViewUtils.layoutView(imageView1, x, y);

        // Each tile starts one measured width plus one gap after the previous. At 1080px and
        // density 3 the tiles start at x = 36, 378 and 720, and the last ends at 1044, leaving
        // 36px on the right.
        x += imageView1.getMeasuredWidth() + imageSpacing;
        ViewUtils.layoutView(imageView2, x, y);

        x += imageView2.getMeasuredWidth() + imageSpacing;
        ViewUtils.layoutView(imageView3, x, y);

        x = horizontalPadding;
        y += imageHeight;
        ViewUtils.layoutView(footerView, x, y);

        // The extra 12dp cancels the right padding: x = width - 32dp, so the 32dp-wide icon ends
        // flush with the card's right edge.
        x = getMeasuredWidth() - horizontalPadding - closeWidth + ViewUtils.dip2px(getContext(), 12);
        // Measured from the bottom, so in edit mode the icon stays at the bottom while the rows
        // above move down by dividerY.
        y = getMeasuredHeight() - closeHeight;
        ViewUtils.layoutView(closeImage, x, y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is ignored; the card always reports cardHeight.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = cardHeight;

        if (editing) {
            reloadView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(dividerY, MeasureSpec.EXACTLY));
        }

        // The three tiles share the width left after both paddings and both gaps; integer division
        // drops the remainder. Example at 1080px, density 3: (1080 - 36 - 72) / 3 = 324.
        imageWidth = (w - imageSpacing * 2 - horizontalPadding * 2) / 3;

        // Title and footer get exact widths and their fixed band heights, so these single-line
        // views ellipsize or clip instead of growing.
        titleView.measure(MeasureSpec.makeMeasureSpec(w - horizontalPadding * 2, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(titleHeight, MeasureSpec.EXACTLY));

        footerView.measure(MeasureSpec.makeMeasureSpec(w - horizontalPadding * 2, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY));

        ViewUtils.measureView(imageView1, imageWidth, imageHeight);
        ViewUtils.measureView(imageView2, imageWidth, imageHeight);
        ViewUtils.measureView(imageView3, imageWidth, imageHeight);
        ViewUtils.measureView(closeImage, closeWidth, closeHeight);

        setMeasuredDimension(w, h);
    }

}
