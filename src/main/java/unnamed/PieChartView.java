package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A pie of slices in proportion to their values, clockwise from the top. A tap on a slice is
 * reported with the slice's index.
 */
public class PieChartView extends View {

    public interface OnSliceClickedListener {
        void onSliceClicked(int index);
    }

    private final List<PieSlice> slices = new ArrayList<PieSlice>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private OnSliceClickedListener listener;

    public PieChartView(Context context) {
        super(context);
    }

    public void addSlice(PieSlice slice) {
        slices.add(slice);
        invalidate();
    }

    public PieSlice getSlice(int index) {
        return slices.get(index);
    }

    public void setOnSliceClickedListener(OnSliceClickedListener listener) {
        this.listener = listener;
    }

    private float total() {
        float total = 0;
        for (PieSlice slice : slices) {
            total += slice.getValue();
        }
        return total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = total();
        if (total <= 0) {
            return;
        }
        float size = Math.min(getWidth(), getHeight());
        oval.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        float start = -90;
        for (PieSlice slice : slices) {
            float sweep = 360 * slice.getValue() / total;
            paint.setColor(slice.getColor());
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null && total() > 0) {
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            if (Math.hypot(event.getX() - getWidth() / 2f, event.getY() - getHeight() / 2f) > radius) {
                return true;
            }
            double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f)) + 90;
            if (angle < 0) {
                angle += 360;
            }
            float total = total();
            float end = 0;
            for (int i = 0; i < slices.size(); i++) {
                end += 360 * slices.get(i).getValue() / total;
                if (angle <= end) {
                    listener.onSliceClicked(i);
                    break;
                }
            }
        }
        return true;
    }
}
