/*
 * Shows a black panel with a centered white message taken from the video error string. A tap
 * anywhere on it asks the registered ErrorListener to retry. The text size switches between 13 and
 * 15 through enlargeText and restoreText.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.browser.R;

public class ErrorView extends RelativeLayout implements ThemeAware {

    private TextView titleView;
    private ErrorListener listener;

    public ErrorView(Context context) {
        super(context);
        initViews();
        initClickListener();
        applyTheme();
    }

    private void initViews() {
        titleView = new TextView(getContext());
        titleView.setTextSize(13);
        titleView.setText(getResources().getString(R.string.video_error));
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(titleView, params);
    }

    private void initClickListener() {
        // The click listener sits on the whole layout rather than on the text, so any tap inside
        // the panel counts; with no listener set the tap does nothing.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRetry();
                }
            }
        });
    }

    /**
     * The colors are fixed, so a theme change applies the same black background and white text
     * again.
     */
    private void applyTheme() {
        this.setBackgroundColor(Color.BLACK);
        titleView.setTextColor(Color.WHITE);
    }

    public void setListener(ErrorListener listener) {
        this.listener = listener;
    }

    public void enlargeText() {
        titleView.setTextSize(15);
    }

    public void restoreText() {
        titleView.setTextSize(13);
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    public interface ErrorListener {
        void onRetry();
    }
}
