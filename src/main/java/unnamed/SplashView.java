/*
 * Draws a white splash screen with an optional image, decoded in the background, and a logo near
 * the bottom edge. loadImage decodes a file on a worker thread and clear discards the current
 * image. Both share a generation counter under the view's monitor, so a decode that finishes after
 * clear recycles its bitmap instead of showing it. After publishing, the worker calls
 * postInvalidate so that onDraw picks up the result.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;

import com.lenovo.browser.R;
import com.lenovo.browser.core.AsyncLoader;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.core.utils.StringUtils2;

import java.io.File;

public class SplashView extends BaseView{    
    /**
     * Volatile because the worker thread writes it and onDraw reads it on the UI thread without
     * holding the lock.
     */
    private volatile Bitmap image;
    /**
     * Generation counter. Each clear increments it, and a load keeps its bitmap only if the count
     * is unchanged since the load started.
     */
    private int clearCount;
    private Bitmap logoBitmap;
    private Rect imageBounds;
    private String imagePath;
        
    public SplashView(Context context) {
        super(context);
        setWillNotDraw(false);
        try {
            logoBitmap = StringUtils2.decodeResource(getContext(), R.drawable.launch_logo);      
        } catch (Exception e) {
            Logger.error(e);
        }
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (imageBounds == null)
            imageBounds = new Rect();
        // The same Rect is reused as the destination for the scaled image in onDraw.
        imageBounds.set(0, 0, w, h);
    };
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(0xffffffff);
        if (image != null && image.isRecycled() == false) { 
            // Images narrower than the screen are drawn unscaled and centred. Wider ones are
            // scaled to the view's width: a 1080x1920 view and a 1440x2560 image give scale 0.75,
            // a scaled height of 1920 and top 0.
            if (image.getWidth() < getResources().getDisplayMetrics().widthPixels) {
                int left = (getMeasuredWidth() - image.getWidth()) / 2;
                int top = (getMeasuredHeight() - image.getHeight()) / 2;
                canvas.drawBitmap(image, left, top, null);
            } else {
                if (image.getWidth() <= 0)
                    return;
                float scale = getMeasuredWidth() / (float)image.getWidth();
                // Splits the vertical slack evenly, so top goes negative when the scaled image is
                // taller than the view.
                int top = Math.round(getMeasuredHeight() - image.getHeight() * scale) / 2;
                imageBounds.set(0, top,
                        getMeasuredWidth(), Math.round(image.getHeight() * scale + top));
                canvas.drawBitmap(image, null, imageBounds, null);
            }
        }
        if (logoBitmap != null && !logoBitmap.isRecycled()) {
            int left = (getMeasuredWidth() - logoBitmap.getWidth()) / 2;
            // The logo is centred horizontally, with its bottom edge 10 dp above the view's
            // bottom.
            int top = getMeasuredHeight() - logoBitmap.getHeight() - ViewUtils.dip2px(getContext(), 10);
            canvas.drawBitmap(logoBitmap, left, top, null);
        }
    }
    
    public void loadImage(String path) {
        final int generation;
        synchronized (this) {
            // Snapshots the generation under the lock before the background work starts.
            generation = clearCount;
        }
        AsyncLoader loader = new AsyncLoader() {
            @Override
            protected void onPreExecute() {
                
            }
            @Override
            protected String doInBackground(String... params) {
                Bitmap decoded = AssetLoader.decodeFile(params[0]);
                synchronized (SplashView.this) {
                    // If clear ran after loadImage started, the decoded bitmap is stale and is
                    // recycled rather than shown.
                    if (generation == clearCount) {
                        image = decoded;
                    } else {
                        LeBitmapUtil.recycleBitmap(decoded);
                    }
                }
                Logger.debug("jdoe path : "+params[0]);
                if (decoded == null) {
                    Logger.debug("jdoe load image error!");
                }
                // Invalidates even when decoding failed or the result was discarded, so the next
                // draw shows whatever image is current.
                SplashView.this.postInvalidate();
                return null;
            }
            @Override
            protected void onPostExecute(String result) {
            }
            
            @Override
            protected void onProgressUpdate(Integer... values) {
            }
        };
        loader.execute(path);
    }
    
    public void clear() {
        synchronized (this) {
            // Bumping the counter before recycling makes any load still in flight discard its
            // result.
            clearCount++;
            LeBitmapUtil.recycleBitmap(image);
            image = null;
        }
        // The file delete runs on a worker thread, so the caller does no disk work.
        if (!TextUtils.isEmpty(imagePath)) {
            AsyncLoader loader = new AsyncLoader() {                
                @Override
                protected void onPreExecute() {
                    
                }                
                @Override
                protected String doInBackground(String... params) {
                    AssetLoader.deleteFile(new File(params[0]));
                    Logger.debug("jdoe delete path : "+params[0]);
                    return null;
                }                
                @Override
                protected void onPostExecute(String result) {
                    
                }                
                @Override
                protected void onProgressUpdate(Integer... values) {
                    
                }
            };
            loader.execute(imagePath);
        }
    }
}
