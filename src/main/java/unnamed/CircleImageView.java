/*
 * Image view that paints its bitmap as a circle through a BitmapShader, with an optional rotated
 * stroke ring and an optional dark arc with white centred text across the lower part. Every image
 * setter turns the new drawable into a bitmap and calls updateShader, which rebuilds the paints,
 * radii and the centre-crop shader matrix from the view's current size. onSizeChanged reruns that
 * step, so the geometry follows layout. The night colour filter on the image paint is chosen from
 * the theme manager at construction and on each theme change.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lenovo.browser.core.utils.ColorFilterUtils;
import com.lenovo.browser.theme.LeThemeManager;

public class CircleImageView extends ImageView implements ThemeListener {
    private static final int DEFAULT_SHADOW_WIDTH = 2;
    private static final int DEFAULT_BORDER_WIDTH = 5;
    private static final int DEFAULT_BORDER_COLOR = Color.WHITE;

    /**
     * Only centre crop is accepted; the shader matrix computes its own crop, and setScaleType
     * rejects any other value.
     */
    private static final ScaleType SCALE_TYPE = ScaleType.CENTER_CROP;

    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    private final RectF imageRect = new RectF();
    private final RectF bounds = new RectF();

    private final Matrix shaderMatrix = new Matrix();
    private final Paint imagePaint = new Paint();
    private final Paint borderPaint = new Paint();
    private int borderColor = DEFAULT_BORDER_COLOR;
    private int borderWidth = DEFAULT_BORDER_WIDTH;
    private final Paint arcPaint = new Paint();
    private final TextPaint textPaint = new TextPaint();
    private boolean showFlag = false;

    private Rect textBounds = new Rect();

    private Bitmap bitmap;

    private BitmapShader shader;
    private int bitmapWidth;
    private int bitmapHeight;
    private float radius;
    private float borderRadius;

    /**
     * Guard for calls that arrive before init(), for example from the superclass constructor. At
     * that point the final paints declared above are not yet assigned, so updateShader only
     * records pendingUpdate.
     */
    private boolean initialized;
    private boolean pendingUpdate;

    private String flagText;

    public CircleImageView(Context context) {
        super(context);
        init();
        updateTheme();
    }

    public CircleImageView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        init();
        updateTheme();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        super.setScaleType(SCALE_TYPE);
        initialized = true;

        if (pendingUpdate) {
            updateShader();
            pendingUpdate = false;
        }
    }

    @Override
    public ScaleType getScaleType() {
        return SCALE_TYPE;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType != SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null || bitmap == null) {
            return;
        }
        // The circle is filled through the shader, so the bitmap shows only inside radius, which
        // sits inside the border.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, imagePaint);

        if (borderWidth != 0) {
            // 旋转圆环（转动效果）
            canvas.save();
            canvas.rotate(20, getWidth() / 2, getHeight() / 2);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
            canvas.restore();
        }

        if (showFlag && flagText != null) {
            // Angles in Android run clockwise from the 3 o'clock direction, so a start of 40 with
            // a sweep of 100 covers the bottom of the circle; useCenter false with the default
            // fill style draws a chord-cut segment.
            canvas.drawArc(bounds, 40, 100, false, arcPaint);
            textPaint.getTextBounds(flagText, 0, flagText.length(), textBounds);

            int cx = getWidth() / 2;
            // cosine of 50 degrees, the arc's end angle from the vertical
            float t = (float) Math.cos(0.8726646304130554);
            // The text baseline is placed low in the view and shifted down by a third of the text
            // height, so the text sits inside the arc segment.
            float cy = (3 + t) * getHeight() / 4.0f + textBounds.height() / 3;
            canvas.drawText(flagText, cx, cy, textPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    public int getBorderColor() {
        return borderColor;
    }

    /**
     * Only the colour changes, so the paint is updated directly without rebuilding the shader or
     * radii.
     */
    public void setBorderColor(int borderColor) {
        if (borderColor == this.borderColor) {
            return;
        }

        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    public void applyNightFilter() {
        imagePaint.setColorFilter(ColorFilterUtils.nightFilter());
        invalidate();
    }

    public void clearNightFilter() {
        imagePaint.setColorFilter(null);
        invalidate();
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    /**
     * Width changes both radii and the shader offset, so the full rebuild is needed.
     */
    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }

        this.borderWidth = borderWidth;
        updateShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = drawableToBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        bitmap = drawableToBitmap(getDrawable());
        updateShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        bitmap = drawableToBitmap(getDrawable());
        updateShader();
    }

    /**
     * Returns the drawable's own bitmap when it is a BitmapDrawable; otherwise it renders it into
     * a new ARGB_8888 bitmap. A ColorDrawable, or a drawable with no positive intrinsic size, gets
     * a 2x2 bitmap, which the shader then stretches. On OutOfMemoryError it returns null, and
     * onDraw then skips drawing.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable == null) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            bitmap = (((BitmapDrawable) drawable).getBitmap());
        } else {
            try {
                Bitmap created;
                if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0
                        || drawable.getIntrinsicHeight() <= 0) {
                    created = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
                } else {
                    created = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
                }

                Canvas canvas = new Canvas(created);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                bitmap = created;
            } catch (OutOfMemoryError e) {
            }
        }

        return bitmap;
    }

    private void updateShader() {
        if (!initialized) {
            pendingUpdate = true;
            return;
        }

        if (null == bitmap) {
            invalidate();
            return;
        }

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        // Rebuild shader metadata
        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        bounds.set(0, 0, getWidth(), getHeight());

        // The stroke is centred on borderRadius, so subtracting the full width keeps the outer
        // half inside the view. For a 100x100 view with width 5, borderRadius is 47.5, the ring
        // spans 45 to 50, and radius is 45.
        float boundsHeight = bounds.height() - borderWidth;
        float boundsWidth = bounds.width() - borderWidth;
        borderRadius = Math.min(boundsHeight / 2.0f, boundsWidth / 2.0f);

        imageRect.set(borderWidth, borderWidth, bounds.width()
                - borderWidth, bounds.height() - borderWidth);
        radius = Math.min(imageRect.height() / 2.0f, imageRect.width() / 2.0f);

        arcPaint.setColor(0x66000000);
        arcPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        float density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(density * 18.0f);
        // borderShader starts null, so the ring draws in borderColor unless a shader is assigned
        // to that field before the rebuild.
        borderPaint.setShader(borderShader);

        updateShaderMatrix();
        invalidate();
    }

    Shader borderShader = null;

    /**
     * Scales the bitmap so it covers imageRect on both axes and centres the overflow, then offsets
     * by borderWidth. For a 200x100 bitmap in a 90x90 rect, 200*90 > 90*100, so scale = 0.9 and dx
     * = (90 - 180) * 0.5 = -45. (int)(-44.5) truncates to -44, so x moves by -44 + 5 = -39.
     */
    private void updateShaderMatrix() {
        float scale;
        float dx;
        float dy;

        // Reset first, because setScale and postTranslate build on whatever the matrix already
        // holds.
        shaderMatrix.set(null);

        if (bitmapWidth * imageRect.height() > imageRect.width() * bitmapHeight) {
            scale = imageRect.height() / (float) bitmapHeight;
            dx = (imageRect.width() - bitmapWidth * scale) * 0.5f;
            dy = 0;
        } else {
            scale = imageRect.width() / (float) bitmapWidth;
            dx = 0;
            dy = (imageRect.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);

        shader.setLocalMatrix(shaderMatrix);
    }

    /**
     * Both flag values are needed: onDraw paints the arc and text only when showFlag is true and
     * flagText is non-null.
     */
    public void setShowFlag(boolean visible) {
        showFlag = visible;
        invalidate();
    }

    public void setFlagText(String text) {
        flagText = text;
        invalidate();
    }

    @Override
    public void onThemeChanged() {
        updateTheme();
    }

    private void updateTheme() {
        if (LeThemeManager.getInstance().isNightTheme()) {
            applyNightFilter();
        } else {
            clearNightFilter();
        }
        invalidate();
    }
}
