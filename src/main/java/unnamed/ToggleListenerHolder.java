package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * An on/off switch drawn from a background and a thumb drawable for each state. A tap flips it;
 * setChecked reports the change to the listener, setDefault does not.
 */
public class ToggleListenerHolder extends View implements ThemeListener, View.OnClickListener {

    public interface ToggleButtonListener {
        void onToggled(boolean checked);
    }

    public interface OnToggleListener {
        void onToggle(boolean isChecked);
    }

    private static final int DEFAULT_WIDTH_DP = 44;
    private static final int DEFAULT_HEIGHT_DP = 26;

    private boolean checked;
    private Drawable offBg;
    private Drawable onBg;
    private Drawable offThumb;
    private Drawable onThumb;
    private ToggleButtonListener buttonListener;
    private OnToggleListener toggleListener;

    public ToggleListenerHolder(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public void setToggleButtonListener(ToggleButtonListener listener) {
        buttonListener = listener;
    }

    public void setToggleButtonListener(OnToggleListener listener) {
        toggleListener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        if (buttonListener != null) {
            buttonListener.onToggled(checked);
        }
        if (toggleListener != null) {
            toggleListener.onToggle(checked);
        }
    }

    /**
     * Sets the state without telling the listeners.
     */
    public void setDefault(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
        }
    }

    public void setOffBg(Drawable d) {
        offBg = d;
        invalidate();
    }

    public void setOnBg(Drawable d) {
        onBg = d;
        invalidate();
    }

    public void setOffThumb(Drawable d) {
        offThumb = d;
        invalidate();
    }

    public void setOnThumb(Drawable d) {
        onThumb = d;
        invalidate();
    }

    @Override
    public void onClick(View v) {
        setChecked(!checked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable bg = checked ? onBg : offBg;
        float density = getResources().getDisplayMetrics().density;
        int w = bg != null && bg.getIntrinsicWidth() > 0 ? bg.getIntrinsicWidth() : (int) (DEFAULT_WIDTH_DP * density);
        int h = bg != null && bg.getIntrinsicHeight() > 0 ? bg.getIntrinsicHeight() : (int) (DEFAULT_HEIGHT_DP * density);
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable bg = checked ? onBg : offBg;
        Drawable thumb = checked ? onThumb : offThumb;
        if (bg != null) {
            bg.setBounds(0, 0, getWidth(), getHeight());
            bg.draw(canvas);
        }
        if (thumb != null) {
            int size = getHeight();
            int left = checked ? getWidth() - size : 0;
            thumb.setBounds(left, 0, left + size, size);
            thumb.draw(canvas);
        }
    }

    @Override
    public void onThemeChanged() {
        invalidate();
    }
}
