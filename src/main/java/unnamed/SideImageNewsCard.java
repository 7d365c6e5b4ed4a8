/*
 * Compact news card with a two-line title and a one-line footer on the left and a fixed-size image
 * on the right. For qualifying ad items it also paints an outlined text button just after the
 * footer text. bind fills the views, and when the editing flag changes it moves the card's height
 * and top margins by dividerY and adds or removes the refresh row. onMeasure gives the text views
 * the width left after the image and margins. dispatchDraw places the button from the footer's
 * measured width, so the button follows the latest measure pass.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

import java.util.ArrayList;

public class SideImageNewsCard extends BaseNewsCard {
    /**
     * One light-grey placeholder shared by every instance, shown while an image loads or when none
     * can be loaded.
     */
    protected static ColorDrawable placeholderDrawable = new ColorDrawable(Color.parseColor("#fff3f3f3"));
    private NewsItem newsItem;
    private ImageView imageView;
    private TextView titleView;
    private TextView footerView;

    private int cardHeight;
    private int horizontalPadding;

    private int imageTopMargin;
    private int imageWidth;
    private int imageHeight;

    private int titleTopMargin;
    private int titleEndMargin;
    private int lineSpacing;
    private int titleTextSize;
    private int titleColor;
    private int titleReadColor;


    private int footerBottomMargin;
    private int footerEndMargin;
    private int footerTextSize;
    private int footerColor;
    private int footerReadColor;

    private int buttonWidth;
    private int buttonHeight;
    private int buttonCornerRadius;
    private int buttonMargin;
    private Paint buttonBorderPaint;
    private Paint buttonTextPaint;
    private RectF buttonRect;
    private Rect textBounds;


    public SideImageNewsCard(Context context) {
        super(context);
        // This private method is separate from the base class's private method of the same name.
        // It fixes the sizes and creates the button paints, which must exist before
        // applyThemeColors sets their color.
        applyTheme();
        initViews();
        applyThemeColors();
    }

    private void applyTheme() {
        // paddings, margins and etc.
        cardHeight = ViewUtils.dip2px(getContext(), 90);
        horizontalPadding = ViewUtils.dip2px(getContext(), 20);

        imageTopMargin = ViewUtils.dip2px(getContext(), 10);
        imageWidth = ViewUtils.dip2px(getContext(), 90);
        // Leaves imageTopMargin free above and below, which centers the image vertically; a 270 px
        // card with 30 px margins, for example, gives 210 px. It is computed once, so editing
        // moves the image down without resizing it.
        imageHeight = cardHeight - 2 * imageTopMargin;

        titleTopMargin = ViewUtils.dip2px(getContext(), 18);
        titleEndMargin = ViewUtils.dip2px(getContext(), 18);
        footerBottomMargin = ViewUtils.dip2px(getContext(), 16);
        footerEndMargin = ViewUtils.dip2px(getContext(), 18);
        // Raw pixels, not dp, added between the title's two lines; buttonCornerRadius below is raw
        // pixels as well.
        lineSpacing = 5;

        titleTextSize = ViewUtils.dip2px(getContext(), 16);
        footerTextSize = ViewUtils.dip2px(getContext(), 10);

        buttonWidth = ViewUtils.dip2px(getContext(), 40);
        buttonHeight = ViewUtils.dip2px(getContext(), 11);
        buttonCornerRadius = 3;
        buttonMargin = ViewUtils.dip2px(getContext(), 7);
        buttonBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        buttonBorderPaint.setStyle(Paint.Style.STROKE);
        buttonBorderPaint.setStrokeWidth(1f);
        buttonTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        buttonTextPaint.setTextSize(ViewUtils.dip2px(getContext(), 9));
        buttonRect = new RectF();
        textBounds = new Rect();
    }

    private void initViews() {
        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        // Exactly two lines are reserved, with overflow ellipsized at the end, so the title block
        // keeps the same height for short and long titles.
        titleView.setLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.START);
        titleView.setIncludeFontPadding(false);
        titleView.setLineSpacing(lineSpacing, 1.0f);

        footerView = new TextView(getContext());
        footerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, footerTextSize);
        footerView.setSingleLine();
        footerView.setGravity(Gravity.START);
        footerView.setIncludeFontPadding(false);

        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        addView(titleView);
        addView(footerView);
        addView(imageView);
    }

    private void applyThemeColors() {

        titleColor = LeTheme.getColor("StandardCard_TitleTextView_TextColor");
        titleReadColor = LeTheme.getColor("StandardCard_TitleTextView_TextColor_Read");
        footerColor = LeTheme.getColor("StandardCard_FooterTextView_TextColor");
        footerReadColor = LeTheme.getColor("StandardCard_FooterTextView_TextColor_Read");

        // Before any item is bound both texts use the read colors; bind switches them to the
        // unread colors for unread items.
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
            imageView.setColorFilter(Color.parseColor("#99000000"), PorterDuff.Mode.SRC_OVER);
        } else {
            imageView.clearColorFilter();
        }
        // The button's text and border share one fixed color that does not follow the theme.
        buttonTextPaint.setColor(Color.parseColor("#ff1499f7"));
        buttonBorderPaint.setColor(Color.parseColor("#ff1499f7"));
    }

    @Override
    public void bind(NewsItem item, boolean editing) {
        if (this.editing != editing) {
            this.editing = editing;
            updateTopOffset();
            updateRefreshView();
        }

        if (item != null) {
            newsItem = item;
            // Only the first image is used; an empty src or image loading being off shows the
            // placeholder.
            if (newsItem.getImages() != null && newsItem.getImages().size() > 0) {
                ArrayList<AdImage> images = newsItem.getImages();
                if (images.get(0).getSrc() != null && !images.get(0).getSrc().isEmpty() && canLoadImage()) {
                    String url = images.get(0).getSrc();
                    if (isProxiedUrl(url)) {
                        // Unlike the tall card, imageWidth and imageHeight here are set at
                        // construction, so the proxy request size does not depend on a measure
                        // pass.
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
                footerView.setText(newsItem.getSubtitle());
                if (!newsItem.isRead()) {
                    footerView.setTextColor(footerColor);
                } else {
                    footerView.setTextColor(footerReadColor);
                }
            }
        }
    }

    @Override
    public void rebind() {
        bind(newsItem, editing);
    }

    private void updateTopOffset() {
        if (editing) {
            // Card height and the title and image top margins all grow by dividerY, so the content
            // moves below the refresh row as a block. The footer is placed from the bottom edge
            // and keeps its position.
            cardHeight = ViewUtils.dip2px(getContext(), 90) + dividerY;
            titleTopMargin = ViewUtils.dip2px(getContext(), 18) + dividerY;
            imageTopMargin = ViewUtils.dip2px(getContext(), 10) + dividerY;
        } else {
            cardHeight = ViewUtils.dip2px(getContext(), 90);
            titleTopMargin = ViewUtils.dip2px(getContext(), 18);
            imageTopMargin = ViewUtils.dip2px(getContext(), 10);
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
    public void applyReadTheme() {
        titleView.setTextColor(titleReadColor);
        footerView.setTextColor(footerReadColor);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyThemeColors();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Painted after the children so the button appears above them.
        super.dispatchDraw(canvas);
        if (hasAdButton()) {
            // The button starts buttonMargin after the footer's measured width, which wraps the
            // text up to its max width. Its bottom lines up with the footer bottom at height minus
            // footerBottomMargin.
            int left = horizontalPadding + footerView.getMeasuredWidth() + buttonMargin;
            int top = getMeasuredHeight() - footerBottomMargin - buttonHeight;
            buttonRect.set(left, top, left + buttonWidth, top + buttonHeight);
            canvas.drawRoundRect(buttonRect, buttonCornerRadius, buttonCornerRadius, buttonBorderPaint);
            final String buttonText = "立即下载";
            buttonTextPaint.getTextBounds(buttonText, 0, buttonText.length(), textBounds);
            // Centers the label in the button. x adds half the spare width and subtracts
            // textBounds.left. The baseline sits half the spare height above the button bottom,
            // less textBounds.bottom. Example: an 80 px button with 60 px text gives a 10 px inset
            // on each side.
            canvas.drawText(buttonText, horizontalPadding + footerView.getMeasuredWidth() + buttonMargin + (buttonWidth - textBounds.width()) / 2
                    - textBounds.left, getMeasuredHeight() - footerBottomMargin - (buttonHeight - textBounds.height()) / 2
                    - textBounds.bottom, buttonTextPaint);
        }
    }

    private boolean hasAdButton() {
        // The button shows only for a bound item whose source contains the ad marker text and
        // whose ad info has target type 1.
        return newsItem != null && newsItem.getSource().contains("广告")
                && newsItem.getAdInfo() != null && newsItem.getAdInfo().getTargetType() == 1;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (editing) {
            ViewUtils.layoutAt(reloadView, 0, 0);
        }
        ViewUtils.layoutAt(titleView, horizontalPadding, titleTopMargin);
        // The footer is anchored from the bottom, so its position stays the same whether or not
        // the card is in editing mode.
        ViewUtils.layoutAt(footerView, horizontalPadding, getMeasuredHeight() - footerBottomMargin
                - footerView.getMeasuredHeight());
        // Right-aligned: the image ends horizontalPadding before the card's right edge.
        ViewUtils.layoutAt(imageView, getMeasuredWidth() - imageView.getMeasuredWidth()
                - horizontalPadding, imageTopMargin);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int ch = cardHeight;
        if (editing) {
            reloadView.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(
                    dividerY, View.MeasureSpec.EXACTLY));
        }
        // Width left for the title after the image, its end margin and both paddings; for example
        // 1080 − 54 − 270 − 2×60 = 636 px.
        final int titleWidth = specSize - titleEndMargin - imageWidth - horizontalPadding * 2;
        // An unspecified height lets the two-line title take its natural height instead of being
        // clipped.
        titleView.measure(View.MeasureSpec.makeMeasureSpec(titleWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(
                        0, View.MeasureSpec.UNSPECIFIED));
        // The cap is set before measuring because the unspecified width lets the footer size
        // itself to its text; the cap keeps it clear of the image, and dispatchDraw reads the
        // resulting width.
        footerView.setMaxWidth(
                specSize - footerEndMargin - imageWidth - horizontalPadding * 2);
        footerView.measure(View.MeasureSpec.makeMeasureSpec(
                0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(
                        0, View.MeasureSpec.UNSPECIFIED));
        ViewUtils.measureView(imageView, imageWidth, imageHeight);
        setMeasuredDimension(specSize, ch);
    }
}
