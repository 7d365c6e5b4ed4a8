/*
 * Builds a translucent horizontal strip with a backward icon, a forward icon and a time label.
 * Each progress update sets the formatted position on the label and shows exactly one of the two
 * icons. The text colour and background are applied at construction and again on every theme
 * change.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.browser.R;

import java.util.Locale;

public class PlaybackControlView extends LinearLayout implements ThemeAware {

    private ImageView backwardView;
    private TextView timeText;
    private ImageView forwardView;

    private int buttonWidth;
    private int buttonHeight;
    private int timeMargin;

    /**
     * The order matters here. buildLayout reads the sizes set by initDimensions. applyTheme
     * colours timeText, so it must run after that view exists.
     */
    public PlaybackControlView(Context context) {
        super(context);
        initDimensions();
        buildLayout();
        applyTheme();
    }

    private void initDimensions() {
        buttonWidth = DensityUtils.dpToPx(getContext(), 43);
        buttonHeight = DensityUtils.dpToPx(getContext(), 26);
        timeMargin = DensityUtils.dpToPx(getContext(), 16);
    }

    private void buildLayout() {
        setOrientation(HORIZONTAL);
        // This padding is in raw pixels, unlike the dp-converted sizes used for the children.
        setPadding(30, 30, 30, 30);

        backwardView = new ImageView(getContext());
        backwardView.setImageResource(R.drawable.news_list_video_fullscreen_backward);
        LinearLayout.LayoutParams backwardLayout = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
        addView(backwardView, backwardLayout);

        forwardView = new ImageView(getContext());
        forwardView.setImageResource(R.drawable.news_list_video_fullscreen_forward);
        LinearLayout.LayoutParams forwardLayout = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
        addView(forwardView, forwardLayout);

        timeText = new TextView(getContext());
        timeText.setTextSize(20);
        LinearLayout.LayoutParams timeLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        timeLayout.leftMargin = timeMargin;
        addView(timeText, timeLayout);
    }

    private void applyTheme() {
        setBackgroundColor(Color.parseColor("#99000000"));
        timeText.setTextColor(Color.WHITE);
    }

    /**
     * Playing shows only the backward icon and paused shows only the forward one. GONE frees the
     * hidden icon's slot, so the row always holds one icon followed by the time.
     */
    public void updateProgress(boolean isPlaying, int position) {
        timeText.setText(formatTime(position));
        if (isPlaying) {
            backwardView.setVisibility(VISIBLE);
            forwardView.setVisibility(GONE);
        } else {
            backwardView.setVisibility(GONE);
            forwardView.setVisibility(VISIBLE);
        }
    }

    /**
     * position is in milliseconds. For example, 3725000 is 3725 s, which gives 5 s, 2 min and 1 h,
     * shown as "1:02:05". 65000 gives "01:05", because the hour field is left out when it is zero.
     * Hours are not wrapped, so they can grow past 24.
     */
    private String formatTime(int position) {
        int seconds = (position / 1000) % 60;
        int minutes = (position / 1000 / 60) % 60;
        int hours = position / 1000 / 60 / 60;

        return hours > 0 ?
                String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds) :
                String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }
}
