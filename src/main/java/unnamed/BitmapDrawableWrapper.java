/*
 * Draws a bitmap, held directly or decoded from a file path, into the drawable's bounds. When the
 * bounds differ in size from the bitmap, it scales the bitmap to the bounds' width, and the drawn
 * height follows from the bitmap's aspect ratio rather than the bounds' height.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class BitmapDrawableWrapper extends Drawable {

    private Bitmap bitmap;
    private Rect destRect = new Rect();
    private Paint paint;

    public BitmapDrawableWrapper(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Any null result from decoding the path is stored as is, and draw then paints nothing.
     */
    public BitmapDrawableWrapper(String bitmapPath) {
        this(BitmapFactory.decodeFile(bitmapPath));
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * The paint is used by both branches of draw; null draws with default settings.
     */
    public void setPaint(Paint p) {
        this.paint = p;
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void draw(Canvas canvas) {
        if (null == bitmap) {
            return;
        }

        if (getBounds().width() !=  bitmap.getWidth()
                || getBounds().height() != bitmap.getHeight()) {

            // scale to the bounds' width, keeping the bitmap's aspect ratio
            int height = getBounds().width() * bitmap.getHeight() / bitmap.getWidth();
            destRect.set(getBounds().left, getBounds().top, getBounds().right, getBounds().top + height);

            canvas.drawBitmap(bitmap, null, destRect, paint);
        } else {
            canvas.drawBitmap(bitmap, getBounds().left, getBounds().top, paint);
        }

    }
}
