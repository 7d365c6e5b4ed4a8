/*
 * Seek bar that draws a 1dp themed line across the track and a bitmap thumb centred on the current
 * progress. It uses a focus thumb while focused and a night thumb under the dark theme. Colours
 * and bitmaps are reloaded on each theme change.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.lenovo.browser.R;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

public class ThemedSeekBar extends SeekBarView {

	private Rect slotRect;
	private int slotHeight;
	private Paint slotPaint;
	private Bitmap thumbBitmap, focusThumbBitmap;

	private static final int SLOT_HEIGHT = 1;
	
	public ThemedSeekBar(Context context) {
		super(context);
		initViews();
		createThumbBitmap();
		setFocusable(true);
	}
	
	private void initViews() {
		slotHeight = ViewUtils.toPixels(getContext(), SLOT_HEIGHT);
		slotRect = new Rect();
		slotPaint = new Paint();
	}

	private void createThumbBitmap() {
		slotPaint.setColor(LeTheme.getColor("FrameSeekBar_SlotColor"));
		focusThumbBitmap = LeBitmapUtil.getBitmap(getContext(), R.drawable.seekbar_thumb_focus);
		if (LeThemeManager.getInstance().isDarkTheme()) {
			thumbBitmap = LeBitmapUtil.getBitmap(getContext(), R.drawable.seekbar_thumb_night);
		} else {
			thumbBitmap = LeBitmapUtil.getBitmap(getContext(), R.drawable.seekbar_thumb);
		}
	}
	
	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		createThumbBitmap();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The line is centred vertically in the view.
		int slotTop = (getMeasuredHeight() - slotHeight) / 2;
		slotRect.set(trackRect.left, slotTop, trackRect.right, slotTop + slotHeight);
		canvas.drawRect(slotRect, slotPaint);
		
		// Example: a track from 100 to 500, max 100, progress 25 and a 40px thumb give 25 × 400 /
		// 100 + 100 − 20 = 180. max must not be zero.
		int x = (int) (progress * (trackRect.right - trackRect.left) / max) + trackRect.left - (thumbBitmap.getWidth() >> 1);
		// The vertical position uses the normal thumb's height even when the focus bitmap is
		// drawn.
		int y = (getMeasuredHeight() - thumbBitmap.getHeight()) / 2;
		if (isFocused()) {
			canvas.drawBitmap(focusThumbBitmap, x, y, null);
		} else {
			canvas.drawBitmap(thumbBitmap, x, y, null);
		}
	}
}
