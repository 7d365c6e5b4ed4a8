/*
 * Renders a text-only news item: a two-line title at the top, a one-line footer anchored to the
 * bottom, and a close icon in the bottom right corner. bind stores the item and measures the
 * title's single-line pixel width; onMeasure compares that width with the space available to
 * choose a 68dp or a 92dp card. Size fields are set in the constructor and re-derived, with
 * dividerY added, only when bind sees the editing flag change; onLayout positions the children
 * from the measured card size.
 */
package unnamed;

import android.content.Context;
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

public class TextCard extends BaseNewsCard {
    private int cardHeight;
    /**
     * Height used when the title does not fit on one line: 92dp, against 68dp for a one-line
     * title, each plus dividerY while editing.
     */
    private int cardHeightLarge;
    private int titlePaddingTop;
    private int footerPaddingBottom;
    private int horizontalPadding;
    private int titleTextSize;
    private int footerTextSize;
    private int lineSpacing;
    private int closeWidth;
    private int closeHeight;


    private TextView titleView;
    private TextView footerView;
    private ImageView closeImage;

    private int titleColor;
    private int titleColorRead;
    private int footerColor;
    private int footerColorRead;

    private NewsItem item;
    /**
     * Pixel width of the whole title drawn on one line with the title view's paint; set in bind
     * and read by onMeasure to choose the card height.
     */
    private float titleTextWidth;

    public TextCard(Context context) {
        super(context);

        applyTheme();
        initViews();

        applyThemeColors();
    }

    private void applyTheme() {
        cardHeight = ViewUtils.dip2px(getContext(), 68);
        cardHeightLarge = ViewUtils.dip2px(getContext(),92);
        horizontalPadding = ViewUtils.dip2px(getContext(), 12);
        titlePaddingTop = ViewUtils.dip2px(getContext(),14);
        footerPaddingBottom = ViewUtils.dip2px(getContext(),14);
        // Extra spacing between title lines in raw pixels, not dp.
        lineSpacing = 7;
        titleTextSize = ViewUtils.dip2px(getContext(), 17);
        footerTextSize = ViewUtils.dip2px(getContext(), 11);
        closeHeight = ViewUtils.dip2px(getContext(),38);
        closeWidth = ViewUtils.dip2px(getContext(),36);
    }

    private void initViews() {
        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleTextSize);
        // Two fixed lines keep the title height stable; longer text ends in an ellipsis.
        titleView.setLines(2);
        titleView.setGravity(Gravity.START);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setIncludeFontPadding(false);
        titleView.setLineSpacing(lineSpacing,1);

        footerView = new TextView(getContext());
        footerView.setTextSize(TypedValue.COMPLEX_UNIT_PX,footerTextSize);
        footerView.setSingleLine();
        footerView.setGravity(Gravity.START);
        footerView.setIncludeFontPadding(false);

        closeImage = new ImageView(getContext());
        closeImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        addView(titleView);
        addView(footerView);
        addView(closeImage);
    }

    /**
     * Reads the four colours from the theme and applies the unread pair only for a bound, unread
     * item, so before any bind the read colours show. With no image on this card, dark theme
     * changes only the close icon drawable.
     */
    private void applyThemeColors(){
        titleColor = LeTheme.getColor("TextCard_TitleTextView_TextColor");
        titleColorRead = LeTheme.getColor("TextCard_TitleTextView_TextColor_Read");
        footerColor = LeTheme.getColor("TextCard_FooterTextView_TextColor");
        footerColorRead = LeTheme.getColor("TextCard_FooterTextView_TextColor_Read");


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
            closeImage.setImageResource(R.drawable.left_screen_news_list_delete_night);
        } else {
            closeImage.setImageResource(R.drawable.left_screen_news_list_delete);
        }
    }


    /**
     * Height and edit bar are recomputed only when the editing flag changes. Unlike the picture
     * cards, a missing subtitle empties the footer here.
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
            if (item.getTitle() != null) {
                titleView.setText(item.getTitle());
                // Measured with the title view's current paint, so it follows the configured text
                // size; onMeasure needs this value before it can pick the height.
                titleTextWidth = titleView.getPaint().measureText(item.getTitle());
                if(!item.isRead()){
                    titleView.setTextColor(titleColor);
                } else {
                    titleView.setTextColor(titleColorRead);
                }
            }
            if (item.getSubtitle() != null) {

                // Ad items get a leading label chosen by their source; any other source gets the
                // generic label. Bounds are set because setCompoundDrawables draws with the
                // drawable's own bounds.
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
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    footerView.setCompoundDrawables(drawable, null, null, null);
                    footerView.setCompoundDrawablePadding(ViewUtils.dip2px(getContext(), 3));
                    footerView.setText(newsItem.getSubtitle());
                }else {

                    // Clears a label and padding that a reused card may carry from an earlier ad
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

            } else {
                // With no subtitle, the footer text and label are cleared so a reused card shows
                // nothing from an earlier item.
                footerView.setCompoundDrawables(null,null,null,null);
                footerView.setText("");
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

    @Override
    public void rebind() {
        // Passes the current edit flag back, so bind skips the height and edit-bar update and only
        // refreshes content, colours and the listener.
        bind(item,editing);
    }

    /**
     * Rebuilds all three values from their dp bases, so toggling edit mode never adds dividerY
     * twice; only the next measure and layout pass apply them.
     */
    private void updateCardHeight() {
        if (editing) {
            cardHeight = ViewUtils.dip2px(getContext(), 68) + dividerY;
            cardHeightLarge = ViewUtils.dip2px(getContext(),92) + dividerY;
            titlePaddingTop = ViewUtils.dip2px(getContext(), 14) + dividerY;
        } else {
            cardHeight = ViewUtils.dip2px(getContext(), 68);
            cardHeightLarge = ViewUtils.dip2px(getContext(),92);
            titlePaddingTop = ViewUtils.dip2px(getContext(), 14);

        }
    }

    /**
     * Adds reloadView in edit mode and removes it otherwise; the parent checks stop a second add,
     * which ViewGroup.addView rejects.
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
     * The title goes at titlePaddingTop, which includes dividerY in edit mode, while the footer
     * and close icon are placed from the bottom, so the taller edit-mode card moves only the
     * title.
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
        y = getMeasuredHeight() - footerPaddingBottom - footerView.getMeasuredHeight();
        ViewUtils.layoutView(footerView, x, y);

        // Works out to x = width - 12dp - 36dp + 14dp = width - 34dp, with the icon's bottom on
        // the card's bottom edge.
        x = getMeasuredWidth() -  horizontalPadding - closeWidth + ViewUtils.dip2px(getContext(),14);
        y = getMeasuredHeight() - closeHeight;
        ViewUtils.layoutView(closeImage,x,y);

    }

    /**
     * Height comes from titleTextWidth, not from the parent's height spec. Example at 1080px,
     * density 3: the title has 1080 - 72 = 1008px; a 900px-wide title keeps the 68dp card, and a
     * 1200px-wide one gets the 92dp card.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // a title wider than one line needs the taller card
        int h = titleTextWidth <= (w-horizontalPadding*2)?cardHeight:cardHeightLarge;

        if (editing) {
            reloadView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(dividerY, MeasureSpec.EXACTLY));
        }

        // A zero height spec is UNSPECIFIED, so the two-line title and the footer take their
        // natural heights within the exact width.
        titleView.measure(MeasureSpec.makeMeasureSpec(w -  horizontalPadding*2, MeasureSpec.EXACTLY), 0);

        footerView.measure(MeasureSpec.makeMeasureSpec(w -  horizontalPadding*2, MeasureSpec.EXACTLY), 0);

        ViewUtils.measureView(closeImage,closeWidth,closeHeight);

        setMeasuredDimension(w, h);
    }

    public ImageView getmCloseImage() {
        return closeImage;
    }
}
