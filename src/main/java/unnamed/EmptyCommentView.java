/*
 * Shows an image centred horizontally 110dp from the top, with a short text line centred just
 * below it. The image is darkened under the dark theme, and the text colour comes from the theme.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

public class EmptyCommentView extends RelativeLayout {
    /**
     * The fixed id lets the text be placed BELOW the image, since RelativeLayout rules refer to
     * views by id.
     */
    private static final int IMAGE_VIEW_ID = 1;

    private ImageView imageView;
    private TextView emptyText;

    private int imageTopMargin;
    private int textTopMargin;

    public EmptyCommentView(Context context) {
        super(context);
        initDimens();
        initViews();
        applyTheme();
    }

    private void initDimens() {
        // Both margins must be set before initViews copies them into the layout params.
        imageTopMargin = ViewUtils.dpToPx(getContext(), 110);
        textTopMargin = ViewUtils.dpToPx(getContext(), 2);
    }

    private void initViews() {
        imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.news_comment_empty_image);
        imageView.setId(IMAGE_VIEW_ID);
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_TOP);
        params.addRule(CENTER_HORIZONTAL);
        params.topMargin = imageTopMargin;
        addView(imageView, params);
        emptyText = new TextView(getContext());
        emptyText.setTextSize(14);
        emptyText.setText("没有消息");
        params = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(BELOW, imageView.getId());
        params.addRule(CENTER_HORIZONTAL);
        params.topMargin = textTopMargin;
        addView(emptyText, params);
    }

    /**
     * Runs once, from the constructor. The dark filter uses SRC_ATOP, so only the image's
     * non-transparent pixels are tinted.
     */
    private void applyTheme() {
        if (LeThemeManager.getInstance().isDarkTheme()) {
            imageView.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#990d1425"), PorterDuff.Mode.SRC_ATOP));
        } else {
            imageView.setColorFilter(null);
        }

        emptyText.setTextColor(LeTheme.getColor("MessagingEmptyView_TextColor"));
    }
}
