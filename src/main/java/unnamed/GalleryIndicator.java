package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A strip with one slot per page and a slider under the current one; the slider follows the
 * gallery as it scrolls. An optional line runs along the bottom.
 */
public class GalleryIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int itemCount;
    private int selectIndex;
    private float offset;
    private int bgColor = Color.TRANSPARENT;
    private int sliderColor = Color.BLACK;
    private int sliderHeight;
    private int sliderWidth;
    private int sliderGap;
    private int marginLeft;
    private int marginRight;
    private int downLineColor = Color.TRANSPARENT;
    private int downLineHeight;
    private boolean hasDecorLine = true;

    public GalleryIndicator(Context context) {
        super(context);
        sliderHeight = ViewUtils.dpToPx(context, 2);
    }

    public void addItem() {
        itemCount++;
        invalidate();
    }

    public void setSelectIndex(int index) {
        selectIndex = index;
        offset = 0;
        invalidate();
    }

    /** Places the slider between page index and the next one, offset (0..1) of the way. */
    public void moveTo(int index, float offset) {
        selectIndex = index;
        this.offset = offset;
        invalidate();
    }

    public void setBgColor(int color) {
        bgColor = color;
    }

    public void setSliderColor(int color) {
        sliderColor = color;
        invalidate();
    }

    public void setSliderHeight(int height) {
        sliderHeight = height;
    }

    public void setSliderWidth(int width) {
        sliderWidth = width;
    }

    public void setSliderGap(int gap) {
        sliderGap = gap;
    }

    public void setSliderMargins(int left, int right) {
        marginLeft = left;
        marginRight = right;
    }

    public void setDownLineColor(int color) {
        downLineColor = color;
    }

    public void setDwonLineHeight(int height) {
        downLineHeight = height;
    }

    public void setHasDecorLine(boolean hasDecorLine) {
        this.hasDecorLine = hasDecorLine;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), Math.max(sliderHeight, downLineHeight));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(bgColor);
        int height = getHeight();
        if (hasDecorLine && downLineHeight > 0) {
            paint.setColor(downLineColor);
            canvas.drawRect(0, height - downLineHeight, getWidth(), height, paint);
        }
        if (itemCount == 0) {
            return;
        }
        float slot = (float) (getWidth() - marginLeft - marginRight) / itemCount;
        float width = sliderWidth > 0 ? Math.min(sliderWidth, slot) : slot - sliderGap;
        float left = marginLeft + (selectIndex + offset) * slot + (slot - width) / 2;
        paint.setColor(sliderColor);
        canvas.drawRect(left, height - sliderHeight, left + width, height, paint);
    }
}
