/*
 * Thin horizontal bar that either fills a themed slot in proportion to a 0 to 100 progress value
 * or, in running mode, animates diagonal stripes; setType chooses the mode. start sets isRunning
 * and requests a draw. While the flag is set, onDraw reposts itself every 40 ms, and stop clears
 * it so the next frame does not reschedule.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.lenovo.browser.theme.LeTheme;

public class ProgressBar2 extends ThemedView {
	public static final int TYPE_PROGRESS = 0;
	public static final int TYPE_RUNNING = 1;
	public static final int TYPE_DEFAULT = TYPE_RUNNING;
	
	private static final int BAR_HEIGHT = 4;
	
	private int progressThickness;
	private int barThickness;
	private int barHeightPx;
	private int cornerRadius;
	private int slotColor, progressColor, disabledProgressColor;
	private Paint fillPaint;
	private RectF rect;
	/**
	 * Starts in progress mode rather than TYPE_DEFAULT.
	 */
	private int type = TYPE_PROGRESS;
	private Paint runningPaint;
	private boolean disabled;
	private boolean isRunning;
	
	public ProgressBar2(Context context) {
		super(context);
		initDimens();
		applyTheme();
	}
	
	private void initDimens() {
		barHeightPx = ViewUtils.dpToPx(getContext(),BAR_HEIGHT);
		barThickness = ViewUtils.dpToPx(getContext(),2);
		progressThickness = ViewUtils.dpToPx(getContext(), 2);
		cornerRadius = ViewUtils.dpToPx(getContext(), 1);
		
		runningPaint = new Paint();
		runningPaint.setAntiAlias(true);
		// Stroke width of each running stripe, 5 dp.
		runningPaint.setStrokeWidth(ViewUtils.dpToPx(getContext(), RUNNING_STROKE_WIDTH));
		rect = new RectF();
		fillPaint = new Paint();
	}
	
	private void applyTheme() {
		runningPaint.setColor(LeTheme.getColor("FrameProgressBar_RunningLineColor"));
		slotColor = LeTheme.getColor("FrameProgressBar_SlotColor");
		progressColor = LeTheme.getColor("FrameProgressBar_ProgressColor");
		disabledProgressColor = LeTheme.getColor("FrameProgressBar_ProgressColor_Disabled");
	}
	
	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		applyTheme();
	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	public void start() {
		isRunning = true;
		postInvalidate();
	}
	
	public void stop() {
		isRunning = false;
	}
	
	/**
	 * Affects only the fill color in progress mode.
	 */
	public void setIsDisable(boolean isDisable){
		this.disabled = isDisable;
		postInvalidate();
	}
	
	private int runningOffset = 0;
	private int progress = 0;
	private static final int NO_OFFSET = 0;
	private static final int MIN_PROGRESS = 0;
	private static final int RUNNING_PERIOD = 8;
	private static final int RUNNING_STROKE_WIDTH = 5;
	private static final int RUNNING_STEP = 2;
	private static final int RUNNING_INSET = 1;
	private static final int PROGRESS_INSET = 2;
	private static final int MAX_PROGRESS = 100;

	public void setProgress(int progress) {
		// Clamped to 0 to 100, e.g. 150 becomes 100 and -5 becomes 0.
		this.progress = Math.max(MIN_PROGRESS, Math.min(MAX_PROGRESS, progress));
		postInvalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), barHeightPx);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Centers a barThickness-thick slot in the view height, e.g. an 8 px tall view and a 4 px
		// slot give startY = 2.
		int startY = (getMeasuredHeight() - barThickness) / 2;
		rect.set(0, startY, getMeasuredWidth(), startY + barThickness);
		fillPaint.setColor(slotColor);
		canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
		if (type == TYPE_PROGRESS) {
		    if(disabled){
		         fillPaint.setColor(disabledProgressColor);
		    } else {
		         fillPaint.setColor(progressColor);
		    }
			if (progress > MIN_PROGRESS) {
				// Multiplying before dividing keeps precision, e.g. 400 px at progress 37 gives
				// 148 px; progress 0 skips this branch.
				int progressWidth = getMeasuredWidth() * progress / MAX_PROGRESS;
				startY = (getMeasuredHeight() - progressThickness) / 2;
				rect.set(0, startY, progressWidth, startY + progressThickness);
				canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
			}
		} else if (type == TYPE_RUNNING) {
			int startX = ViewUtils.dpToPx(getContext(), NO_OFFSET);
			startY = ViewUtils.dpToPx(getContext(), RUNNING_INSET);
			// Clips 1 dp off the top and bottom so the stripes, which overshoot vertically, stay
			// inside the bar.
			canvas.clipRect(startX, startY, getMeasuredWidth() - startX, getMeasuredHeight() - startY);
			drawRunningLine(canvas);
			if (isRunning) {
				// Each frame schedules the next one; stop only clears the flag, so the animation
				// ends after the current frame.
				postInvalidateDelayed(40);
			}
		}
	}

	private void drawRunningLine(Canvas canvas) {
		int runningPeroid = ViewUtils.dpToPx(getContext(), RUNNING_PERIOD);
		int runningLineWidth = ViewUtils.dpToPx(getContext(), RUNNING_STROKE_WIDTH);
		int width = runningLineWidth + runningPeroid;
		// Advances 2 px a frame and wraps at the period. At density 2 that is 16,
		// so one cycle takes 8 frames.
		runningOffset = (runningOffset + RUNNING_STEP) % runningPeroid;
		// Starting one stripe width plus one period left of zero and running past the right edge
		// keeps the stripes covering the whole bar as the offset shifts.
		for (int i = runningOffset - width;
					i < (getMeasuredWidth() + runningPeroid + runningLineWidth);
					i = i + runningPeroid) {
			int topOffset = ViewUtils.dpToPx(getContext(), RUNNING_INSET) ;
			// Each stripe slants left by its stroke width from top to bottom and extends 1 dp past
			// the view at both ends; the clip trims the excess.
			canvas.drawLine(i, - topOffset, 
					i - runningLineWidth, topOffset + getMeasuredHeight(), runningPaint);
		}
	}
}
