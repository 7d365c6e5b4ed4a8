/*
 * Shared base for the news-list cards. It builds a tap-to-refresh text row and a divider line, and
 * subclasses show both only while editing is true. It loads the theme colors and holds the close
 * and reload callbacks. It also offers the image-loading and proxy-URL checks that subclasses call
 * from bind. Its constructor runs before any subclass constructor, so reloadView and dividerY are
 * ready when subclasses read them.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lenovo.browser.menu.LeImageModelManager;
import com.lenovo.browser.theme.LeTheme;

public abstract class BaseNewsCard extends BaseCardLayout {

    public interface CloseListener {
        void onItemClose(NewsItem item);

        /** The card's own delete button asks to close the item. */
        void onClose(NewsItem item);
    }

    public interface ReloadListener {
        void onRefresh();
    }

    protected boolean editing;
    /**
     * Height of the refresh row at the card top and the y of the divider drawn under it while
     * editing; subclasses add it to their height and top offsets.
     */
    protected int dividerY = ViewUtils.dip2px(getContext(), 32);
    protected Paint dividerPaint;
    protected TextView reloadView;
    protected int readTextColor;

    public CloseListener closeListener;
    private ReloadListener reloadListener;
    private static final String imageProxyUrl = "http://images.example/index/image/load?url=";

    public BaseNewsCard(Context context) {
        super(context);
        reloadView = new TextView(getContext());
        reloadView.setText("上次读到这里，点击刷新");
        reloadView.setTextSize(10);
        reloadView.setGravity(Gravity.CENTER);
        reloadView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at tap time, so a listener set after construction still gets
                // the refresh.
                if (reloadListener != null) {
                    reloadListener.onRefresh();
                }
            }
        });

        applyTheme();
        // A layout container skips onDraw by default; without this the editing divider would never
        // be painted.
        setWillNotDraw(false);
    }

    private void applyTheme() {
        readTextColor = LeTheme.getColor("NewsCard_LastReadingTextColor");
        reloadView.setTextColor(readTextColor);
        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth(1);
        dividerPaint.setColor(LeTheme.getColor("LeftScreenNewsListView_DividerColor"));
    }


    public void setNewsCardListener(ReloadListener listener) {
        reloadListener = listener;
    }

    public abstract void rebind();

    public abstract void bind(NewsItem item, boolean editing);

    public abstract void applyReadTheme();

    protected boolean canLoadImage() {
        // && binds tighter than ||: images load when loading is on, or when the smart mode is on
        // and Wi-Fi is connected.
        return LeImageModelManager.getInstance().getShouldLoadImage() ||
                LeImageModelManager.getInstance().getIsSmartNoImage()
                        && NetworkUtils.isWifiConnected();
    }

    protected boolean isProxiedUrl(String url) {
        // Prefix match only; bind appends width and height parameters to such URLs so the image
        // comes back sized to the slot.
        return url != null && url.startsWith(imageProxyUrl);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyTheme();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (editing) {
            canvas.drawLine(0, dividerY, getMeasuredWidth(), dividerY, dividerPaint);
        }
    }

    /**
     * Both setters write the same field, so the last call wins.
     */
    public void setOnItemCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }

    public void setNewsCardCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }
}
