package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The user's credits in large type, with today's progress under them.
 */
public class RewardBalanceView extends LinearLayout {
    private final TextView creditsView;
    private final TextView progressView;

    public RewardBalanceView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        creditsView = new TextView(context);
        creditsView.setTextColor(0xFF333333);
        creditsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
        progressView = new TextView(context);
        progressView.setTextColor(0xFF666666);
        addView(creditsView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(progressView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setProgress(new RewardProgress(0, 0));
    }

    public void setProgress(RewardProgress progress) {
        creditsView.setText(String.valueOf(progress.getCredits()));
        progressView.setText("今日已获得 " + progress.getProgress() + " 积分");
    }
}
