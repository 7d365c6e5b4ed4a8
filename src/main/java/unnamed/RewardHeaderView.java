package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lenovo.browser.center.LeControlCenter;

/**
 * The points page's top bar: its title, and a back button that closes the page.
 */
public class RewardHeaderView extends FrameLayout {
    public RewardHeaderView(Context context) {
        super(context);
        TextView title = new TextView(context);
        title.setText("我的积分");
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView back = new TextView(context);
        back.setText("<");
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LeControlCenter.getInstance().backFullScreen();
            }
        });
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }
}
