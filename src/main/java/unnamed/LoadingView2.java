/*
 * Shows a spinning image centered in the layout with an optional label beneath it, and the label
 * can carry a download speed. initAnimation runs before initViews because it computes
 * indicatorSize, which initViews uses as the label's height. Callers control the spinner with
 * startSpin and stopSpin, and the label with showLabel, hideLabel and showSpeed.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.browser.R;

import java.util.Locale;

public class LoadingView2 extends RelativeLayout implements ThemeAware {

    /**
     * The fixed id is what lets the label's BELOW rule find the spinner.
     */
    private static final int SPINNER_ID = 1;
    private Animation spinAnimation;
    private ImageView spinner;
    private TextView label;
    private int indicatorSize;

    public LoadingView2(Context context) {
        super(context);
        initAnimation();
        initViews();
        applyTheme();
    }

    private void initAnimation() {
        indicatorSize = DensityUtils.dpToPx(getContext(), 28);
        // The pivot is half the image's own width and height, so the image turns in place. It
        // makes one full turn per second at constant speed and repeats until clearAnimation is
        // called.
        spinAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setRepeatCount(Animation.INFINITE);
        spinAnimation.setInterpolator(new LinearInterpolator());
        spinAnimation.setDuration(1000L);
    }

    private void initViews() {
        spinner = new ImageView(getContext());
        spinner.setImageResource(R.drawable.video_loading);
        spinner.setId(SPINNER_ID);
        LayoutParams spinnerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        spinnerParams.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(spinner, spinnerParams);

        label = new TextView(getContext());
        label.setGravity(Gravity.CENTER);
        label.setTextSize(16);
        label.setText(getResources().getString(R.string.video_loading));
        label.setVisibility(INVISIBLE);
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, indicatorSize);
        labelParams.addRule(BELOW, SPINNER_ID);
        labelParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
        addView(label, labelParams);
    }

    public void startSpin() {
        spinner.startAnimation(spinAnimation);
        // Restarting sets the plain loading text again, which drops any speed suffix left by
        // showSpeed.
        label.setText(getResources().getString(R.string.video_loading));
    }

    public void stopSpin() {
        spinner.clearAnimation();
    }

    public void showLabel() {
        label.setVisibility(VISIBLE);
    }

    public void hideLabel() {
        label.setVisibility(INVISIBLE);
    }

    public void showSpeed(int bytesPerSecond) {
        String text = getResources().getString(R.string.video_loading);
        text += formatSpeed(bytesPerSecond);
        label.setText(text);
    }

    /**
     * A negative input gives an empty suffix. Values from 0 to 1023 print as a whole number with a
     * KB/s suffix. From 1024 up the value is divided by 1024 and printed with two decimals, so
     * 2560 gives "2.50MB/s". The decimal separator follows the default locale.
     */
    private String formatSpeed(int bytesPerSecond) {
        if (bytesPerSecond < 0) {
            return "";
        } else if (bytesPerSecond < 1024) {
            return bytesPerSecond + "KB/s";
        } else {
            double mbPerSecond = bytesPerSecond / 1024.0;
            return String.format(Locale.getDefault(), "%.2fMB/s", mbPerSecond);
        }
    }

    private void applyTheme() {
        label.setTextColor(Color.WHITE);
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }
}
