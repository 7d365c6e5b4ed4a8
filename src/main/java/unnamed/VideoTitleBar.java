/*
 * Lays out a title bar with three parts: a back icon on the left, a title that can wrap to two
 * lines, and a share icon on the right. It switches between a collapsed look and an expanded look.
 * Both icons start invisible. expand shows the back icon, enlarges the title and moves it right
 * past that icon. collapse hides both icons and restores the smaller text and margins. expanded
 * records the current look, so each call acts only when it changes the state. Icon clicks go to
 * the listener most recently set, if there is one.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.browser.R;

public class VideoTitleBar extends RelativeLayout implements ThemeAware {

    /**
     * Receives taps on the back and share icons, but only while a listener is set.
     */
    public interface TitleBarListener {
        void onBackClick();

        void onShareClick();
    }

    private TextView titleText;
    private ImageView backButton;

    private ImageView shareButton;

    private int smallMargin;
    private int largeMargin;
    private int sidePadding;
    private int iconWidth;
    private int iconHeight;
    private int iconMarginStart;
    private int titleGap;
    private int shareGap;
    private int iconMarginEnd;

    private TitleBarListener actionListener;
    private boolean compact = true;
    private boolean expanded;

    /**
     * The order matters here. buildViews reads the dp sizes, bindClicks needs the icons to exist,
     * and applyTheme needs titleText to exist.
     */
    public VideoTitleBar(Context context) {
        super(context);
        initDimensions();
        buildViews();
        bindClicks();
        applyTheme();
    }

    private void initDimensions() {
        smallMargin = DensityUtils.dpToPx(getContext(), 8);
        largeMargin = DensityUtils.dpToPx(getContext(), 15);
        sidePadding = DensityUtils.dpToPx(getContext(), 10);
        iconWidth = DensityUtils.dpToPx(getContext(), 32);
        iconHeight = DensityUtils.dpToPx(getContext(), 32);
        iconMarginStart = DensityUtils.dpToPx(getContext(), 6);
        titleGap = DensityUtils.dpToPx(getContext(), 6);
        shareGap = DensityUtils.dpToPx(getContext(), 10);
        iconMarginEnd = DensityUtils.dpToPx(getContext(), 10);
    }

    private void buildViews() {
        backButton = new ImageView(getContext());
        backButton.setImageResource(R.drawable.news_list_video_fullscreen_back);
        backButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The back icon stays invisible until expand reveals it.
        backButton.setVisibility(INVISIBLE);
        RelativeLayout.LayoutParams backLayout = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
        backLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        backLayout.leftMargin = iconMarginStart;
        addView(backButton, backLayout);

        titleText = new TextView(getContext());
        titleText.setTextSize(14);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setMaxLines(2);
        titleText.setGravity(Gravity.CENTER_VERTICAL);
        titleText.setIncludeFontPadding(false);
        // The title has no alignment rules, so only its margins place it, measured from the
        // top-left of the bar.
        RelativeLayout.LayoutParams textLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayout.topMargin = smallMargin;
        textLayout.leftMargin = sidePadding;
        // This check runs once, at construction. compact is true and expanded is false at that
        // point, so the else branch sets sidePadding. The other branch would reserve 10 + 32 + 10
        // = 52dp on the right for the share icon. Neither expand nor collapse changes rightMargin
        // afterwards.
        if (!compact && expanded) {
            textLayout.rightMargin = iconMarginEnd + iconWidth + shareGap;
        } else {
            textLayout.rightMargin = sidePadding;
        }
        textLayout.bottomMargin = smallMargin;
        addView(titleText, textLayout);

        shareButton = new ImageView(getContext());
        shareButton.setImageResource(R.drawable.news_list_video_fullscreen_share);
        shareButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The share icon also starts invisible, and collapse hides it again.
        shareButton.setVisibility(INVISIBLE);
        RelativeLayout.LayoutParams shareLayout = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
        shareLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        shareLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        shareLayout.rightMargin = iconMarginEnd;
        addView(shareButton, shareLayout);
    }

    /**
     * Each click reads actionListener at the moment of the tap, so setListener works before or
     * after the views are built. A null listener makes the clicks do nothing.
     */
    private void bindClicks() {
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    actionListener.onBackClick();
                }
            }
        });

        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    actionListener.onShareClick();
                }
            }
        });
    }

    private void applyTheme() {
        titleText.setTextColor(Color.parseColor("#fffefefe"));
    }

    public void setListener(TitleBarListener listener) {
        actionListener = listener;
    }

    public void setTitle(String text) {
        titleText.setText(text);
    }

    /**
     * The expanded check makes repeated calls do nothing. The top and bottom margins grow from 8dp
     * to 15dp. The left margin becomes 6 + 32 + 6 = 44dp, so the title starts just past the back
     * icon.
     */
    public void expand() {
        if (!expanded) {
            expanded = true;
            backButton.setVisibility(VISIBLE);
            titleText.setTextSize(17);
            // This cast holds only because buildViews added titleText with
            // RelativeLayout.LayoutParams. Setting the changed params back on the view makes it
            // lay out again.
            RelativeLayout.LayoutParams textLayout = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
            textLayout.topMargin = largeMargin;
            textLayout.bottomMargin = largeMargin;
            textLayout.leftMargin = iconMarginStart + iconWidth + titleGap;
            titleText.setLayoutParams(textLayout);
        }
    }

    /**
     * Reverses expand: it restores 14sp text, 8dp vertical margins and the 10dp left margin. It
     * also hides the share icon, which expand never shows.
     */
    public void collapse() {
        if (expanded) {
            expanded = false;
            backButton.setVisibility(INVISIBLE);
            shareButton.setVisibility(INVISIBLE);
            titleText.setTextSize(14);
            RelativeLayout.LayoutParams textLayout = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
            textLayout.topMargin = smallMargin;
            textLayout.bottomMargin = smallMargin;
            textLayout.leftMargin = sidePadding;
            titleText.setLayoutParams(textLayout);
        }
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }
}
