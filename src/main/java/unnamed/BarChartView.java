package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Bars side by side, each as tall as its share of the largest value, with its label below and
 * (optionally) its value and unit above.
 */
public class BarChartView extends View {

    private final List<BarItem> bars = new ArrayList<BarItem>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String unit = "";
    private boolean showValues;

    public BarChartView(Context context) {
        super(context);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }

    public void setShowValues(boolean show) {
        showValues = show;
        invalidate();
    }

    public void setBars(List<BarItem> items) {
        bars.clear();
        bars.addAll(items);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bars.isEmpty()) {
            return;
        }
        float max = 0;
        for (BarItem bar : bars) {
            max = Math.max(max, bar.getValue());
        }
        float textHeight = paint.getTextSize() * 1.5f;
        float slot = (float) getWidth() / bars.size();
        float chartHeight = getHeight() - 2 * textHeight;
        for (int i = 0; i < bars.size(); i++) {
            BarItem bar = bars.get(i);
            float left = i * slot + slot / 4;
            float right = left + slot / 2;
            float height = max > 0 ? chartHeight * bar.getValue() / max : 0;
            float top = textHeight + chartHeight - height;
            paint.setColor(bar.getColor());
            canvas.drawRect(left, top, right, textHeight + chartHeight, paint);
            paint.setColor(0xff666666);
            String label = bar.getLabel() == null ? "" : bar.getLabel();
            canvas.drawText(label, i * slot + (slot - paint.measureText(label)) / 2, getHeight() - textHeight / 3, paint);
            if (showValues) {
                String value = bar.getValue() + unit;
                canvas.drawText(value, i * slot + (slot - paint.measureText(value)) / 2, top - textHeight / 4, paint);
            }
        }
    }
}
