package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The overlay HeadsUpManager adds to the window for one notification: a panel (content) with the
 * notification's own content view, or else its icon, title and text, inset by the padding given.
 * hide() has the manager slide it out and show the next one.
 */
public class HeadsUpView extends FrameLayout {
    /** The overlay window's parameters, shared by every view; the manager fills them in. */
    public static WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

    /** The panel that slides in and out. */
    public final LinearLayout content;
    /** Where the overlay sits across the screen: the panel spans the width, from the left edge. */
    public int xOffset = 0;

    private NotificationWrapper headsUp;

    public HeadsUpView(Context context, int padding) {
        super(context);
        content = new LinearLayout(context);
        content.setBackgroundColor(Color.WHITE);
        content.setPadding(padding, padding, padding, padding);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setNotification(NotificationWrapper headsUp) {
        this.headsUp = headsUp;
        content.removeAllViews();
        View custom = headsUp.getContentView();
        if (custom != null) {
            content.addView(custom);
            return;
        }
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(headsUp.getSmallIcon());
        content.addView(icon);
        LinearLayout texts = new LinearLayout(getContext());
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.addView(text(headsUp.getContentTitle()));
        texts.addView(text(headsUp.getContentText()));
        content.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    private TextView text(CharSequence value) {
        TextView view = new TextView(getContext());
        view.setTextColor(Color.BLACK);
        view.setText(value);
        return view;
    }

    public void hide() {
        HeadsUpManager.getInstance(getContext()).animateOut();
    }

    public NotificationWrapper getHeadsUp() {
        return headsUp;
    }
}
