/*
 * Renders one news item as a card with a two-line title and a one-line footer on the left, a 108dp
 * by 80dp image on the right, and a close icon just left of the image at the bottom. The
 * constructor converts sizes, builds the children and applies colours, in that order. bind fills
 * the views from a NewsItem and, only when the editing flag changes, moves the title and image
 * down by dividerY and shows or hides the edit bar. onMeasure and onLayout then place every child
 * from those size fields.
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

public class StandardCard extends BaseNewsCard {

    /**
     * Light grey fill shown while the image loads or when there is no usable source; being static,
     * it is shared by every StandardCard.
     */
    protected static ColorDrawable placeholder = new ColorDrawable(Color.parseColor("#fff3f3f3"));

    /**
     * Height in pixels that onMeasure always reports: 108dp, plus dividerY while editing.
     */
    private int cardHeight;
    private int imageHeight;
    private int imageWidth;
    /**
     * Top of the title in onLayout: 14dp, plus dividerY in edit mode so the title clears the edit
     * bar.
     */
    private int titlePaddingTop;
    /**
     * Used only when measuring the title, where it is subtracted from the available width; footer
     * placement uses footerMarginBottom.
     */
    private int footerPaddingBottom;
    private int horizontalPadding;
    private int titleTextSize;
    private int footerTextSize;

    /**
     * Top of the image in onLayout: 14dp, plus dividerY in edit mode.
     */
    private int titleMarginTop;
    private int footerMarginBottom;
    private int horizontalGap;
    /**
     * Extra spacing between title lines in raw pixels, not dp.
     */
    private int lineSpacing;


    private TextView titleView;
    private TextView footerView;
    private ImageView imageView;
    private ImageView closeImage;

    private int titleColor;
    private int titleColorRead;
    private int footerColor;
    private int footerColorRead;
    private int closeWidth;
    private int closeHeight;
    /**
     * Last item bound, kept for rebind and for recolouring on theme changes.
     */
    private NewsItem item;

    public StandardCard(Context context) {
        super(context);

        applyTheme();
        initViews();

        applyThemeColors();
    }



    private void applyTheme() {
        cardHeight = ViewUtils.dip2px(getContext(), 108);
        horizontalPadding = ViewUtils.dip2px(getContext(), 12);
        titleMarginTop = ViewUtils.dip2px(getContext(),14);
        imageWidth = ViewUtils.dip2px(getContext(),108);
        // The image fills the card height minus 14dp above and below: 108 - 2 * 14 = 80dp. It is
        // set only here, so edit mode, which grows the card, leaves the image 80dp tall.
        imageHeight = cardHeight - titleMarginTop*2;
        titlePaddingTop = ViewUtils.dip2px(getContext(),14);
        footerPaddingBottom = ViewUtils.dip2px(getContext(),12);
        footerMarginBottom = ViewUtils.dip2px(getContext(),14);
        horizontalGap = ViewUtils.dip2px(getContext(),12);
        lineSpacing = 7;
        titleTextSize = ViewUtils.dip2px(getContext(), 17);
        footerTextSize = ViewUtils.dip2px(getContext(), 10);
        closeWidth = ViewUtils.dip2px(getContext(),36);
        closeHeight = ViewUtils.dip2px(getContext(),38);
    }

    @Override
    public void rebind() {
        // Because editing is passed back unchanged, bind skips the height and edit-bar update;
        // only content, colours and the close listener are refreshed.
        bind(item,editing);
    }

    private void initViews() {
        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleTextSize);
        // Exactly two lines, so the title height stays the same whatever the text length; longer
        // text ends in an ellipsis.
        titleView.setLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.START);
        titleView.setIncludeFontPadding(false);
        titleView.setLineSpacing(lineSpacing,1);

        footerView = new TextView(getContext());
        footerView.setTextSize(TypedValue.COMPLEX_UNIT_PX,footerTextSize);
        footerView.setSingleLine();
        footerView.setGravity(Gravity.START);
        footerView.setIncludeFontPadding(false);

        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        closeImage = new ImageView(getContext());
        closeImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        closeImage.setFocusable(false);

        addView(titleView);
        addView(footerView);
        addView(imageView);
        addView(closeImage);
    }

    /**
     * Reads the four colours from the theme and applies the unread pair only for a bound, unread
     * item, so before any bind the read colours show. Dark theme dims the image with a
     * semi-transparent black SRC_OVER filter and uses the night close icon; light theme clears the
     * filter.
     */
    private void applyThemeColors(){
        titleColor = LeTheme.getColor("StandardCard_TitleTextView_TextColor");
        titleColorRead = LeTheme.getColor("StandardCard_TitleTextView_TextColor_Read");
        footerColor = LeTheme.getColor("StandardCard_FooterTextView_TextColor");
        footerColorRead = LeTheme.getColor("StandardCard_FooterTextView_TextColor_Read");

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
            imageView.setColorFilter(Color.parseColor("#99000000"), PorterDuff.Mode.SRC_OVER);
            closeImage.setImageResource(R.drawable.left_screen_news_list_delete_night);
        } else {
            imageView.clearColorFilter();
            closeImage.setImageResource(R.drawable.left_screen_news_list_delete);
        }
    }

    /**
     * Height and edit bar change only when the editing flag differs from the current one, so
     * repeated binds in the same mode skip that work. Only the first image is used; with no
     * images, or an unusable first source, the placeholder is shown.
     */
    @Override
    public void bind(final NewsItem newsItem, boolean editing) {
        if (this.editing != editing) {
            this.editing = editing;

            updateCardHeight();
            updateSelectBar();
        }

        if (newsItem != null) {
            item = newsItem;
            if (item.getImages() != null && item.getImages().size() >= 1) {
                ArrayList<AdImage> images = item.getImages();
                if (images.get(0).getSrc() != null && !images.get(0).getSrc().isEmpty() && canLoadImage()) {
                    String url = images.get(0).getSrc();

                    // ask for an image scaled to the view size
                    if (isProxiedUrl(url)) {
                        // The size fields are fixed at construction, so even the first bind
                        // requests real pixel sizes; at density 3 this appends w=324 and h=240
                        // after '&', extending the URL's existing query.
                        url = url + "&w=" + imageWidth + "&h=" + imageHeight;
                    }
                    ImageLoader.with(getContext()).load(url).placeholder(placeholder).centerCrop().crossFade().into(imageView);
                } else {
                    imageView.setImageDrawable(placeholder);
                }

            } else {
                imageView.setImageDrawable(placeholder);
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

                // Ad items get a leading label chosen by their source string; any other source
                // falls through to the generic ad label.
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

                    // setCompoundDrawables uses the drawable's own bounds, so they are set to its
                    // minimum size or the label would not show.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    footerView.setCompoundDrawables(drawable, null, null, null);
                    footerView.setCompoundDrawablePadding(ViewUtils.dip2px(getContext(), 3));
                    footerView.setText(item.getSubtitle());
                }else {
                    // Clears any ad label and its padding left on a reused card by an earlier ad
                    // item.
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
            // Replaced on every bind so a click passes the item of the latest bind to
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

    /**
     * Each field is rebuilt from its dp base rather than adjusted, so switching edit mode on and
     * off never adds dividerY twice; onMeasure and onLayout read the new values on the next pass.
     */
    private void updateCardHeight() {
        if (editing) {
            cardHeight = ViewUtils.dip2px(getContext(), 108) + dividerY;
            titlePaddingTop = ViewUtils.dip2px(getContext(), 14) + dividerY;
            titleMarginTop = ViewUtils.dip2px(getContext(),14) + dividerY;
        } else {
            cardHeight = ViewUtils.dip2px(getContext(), 108);
            titlePaddingTop = ViewUtils.dip2px(getContext(),14);
            titleMarginTop = ViewUtils.dip2px(getContext(),14);
        }
    }

    /**
     * Adds reloadView in edit mode and removes it otherwise; the parent checks keep repeated calls
     * from adding it twice, which ViewGroup.addView rejects.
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
        super.onThemeChanged();
        applyThemeColors();
    }


    /**
     * The title is placed from the top and the footer from the bottom, so when edit mode grows the
     * card by dividerY the title moves down with the edit bar while the footer stays at the
     * bottom.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = 0;
        int y = 0;

        if (editing) {
            ViewUtils.layoutView(reloadView, 0, 0);
        }

        x = horizontalPadding;
        y = titlePaddingTop;

        ViewUtils.layoutView(titleView, x, y);

        x = horizontalPadding;
        // Footer top = card height - 14dp - its measured height, leaving a 14dp gap below it.
        y = getMeasuredHeight() - footerMarginBottom - footerView.getMeasuredHeight();
        ViewUtils.layoutView(footerView, x, y);

        // The image's right edge sits 12dp inside the card's right edge.
        x = getMeasuredWidth() - imageView.getMeasuredWidth() - horizontalPadding;
        y = titleMarginTop;

        ViewUtils.layoutView(imageView, x, y);

        // The close icon's right edge meets the image's left edge and its bottom meets the card's
        // bottom.
        x = getMeasuredWidth() - imageView.getMeasuredWidth() - horizontalPadding - closeWidth ;
        y = getMeasuredHeight() - closeHeight;
        ViewUtils.layoutView(closeImage,x,y);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // The parent's height spec is ignored; the card always reports cardHeight.
        int h = cardHeight;

        if (editing) {
            reloadView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(dividerY, MeasureSpec.EXACTLY));
        }
        // Example at 1080px, density 3: 1080 - 36 - 324 - 72 = 648px for the title. The footer
        // below also gets 648px, because footerPaddingBottom and horizontalGap are both 12dp.
        int titleWidth = w - footerPaddingBottom-imageWidth-horizontalPadding*2;
        // A zero spec is UNSPECIFIED with size 0, so the two-line title takes its natural height.
        titleView.measure(MeasureSpec.makeMeasureSpec(titleWidth, MeasureSpec.EXACTLY), 0);

        int footerWidth = w-horizontalGap-imageWidth-horizontalPadding*2;
        footerView.measure(MeasureSpec.makeMeasureSpec(footerWidth,MeasureSpec.EXACTLY),0);

        // The image is always measured at 108dp by 80dp, whatever the card width.
        ViewUtils.measureView(imageView, imageWidth, imageHeight);
        ViewUtils.measureView(closeImage,closeWidth,closeHeight);

        setMeasuredDimension(w, h);
    }


}
