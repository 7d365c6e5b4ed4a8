/*
 * Draws a title bar with a back IconButton at the left and a title painted straight onto the
 * canvas, centred and cut short to fit. An empty child view, measured from the same paint, is laid
 * out over the drawn title so that area can take clicks. The back button runs backAction only when
 * one is set. init scales spacing by display density and builds titlePaint last in the
 * constructor, after both children exist and before any measure pass reads the paint.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;

import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.TextMeasureUtils;

/**
 * Title bar with a back icon on the left and a title drawn in the middle. Title size and color can be controlled to alter appearance.
 *
 */
public class TitleBarView extends ClickableOverlay {
	/**
	 * Shared by onDraw and titleView's measure, so changing size or colour affects both the drawn
	 * text and the click area.
	 */
	protected Paint titlePaint;
	protected IconButton backButton;
	/**
	 * The title's area: an empty view over the drawn title, the size of its text, so that the
	 * title can take a click.
	 */
	protected View titleView;
	protected int sidePadding;
	protected int iconSpacing;
	/**
	 * Public; assigning it directly skips the redraw that setTitle requests.
	 */
	public String title;
	private SafeRunnable backAction;

	private static final int DEFAULT_COLOR = 0xffffffff;
    private static final int TITLE_TEXT_SIZE = 22;
	private static final int TITLE_BAR_HEIGHT = 46;
	private static final int SPACING = 8;    //space in dp, scaled by density
	private static final int ICON_MARGIN = 8;

	public TitleBarView(Context context, int iconResource, String titleString) {
		super(context);
		title = titleString;
		backButton = new IconButton(context);
		Drawable backDrawable = context.getResources().getDrawable(iconResource);
		backButton.setIcon(backDrawable);
		
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(backAction != null)
					backAction.runSafely();
			}
		});
		addView(backButton);
		// Width is the title's text width, or 0 when the title is null; height is the font's
		// bottom minus top.
		titleView = new View(context) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				Paint.FontMetrics metrics = titlePaint.getFontMetrics();
				setMeasuredDimension(title == null ? 0 : (int) titlePaint.measureText(title),
						(int) (metrics.bottom - metrics.top));
			}
		};
		addView(titleView);
		// A transparent background; setWillNotDraw(false) is needed because a ViewGroup skips
		// onDraw by default.
		setBackgroundColor(0);
		setWillNotDraw(false);
		init(context);
	}
	
	public void setTitle(String title) {
		this.title = title;
		// postInvalidate only redraws and does not request layout, so titleView keeps its old size
		// until the next layout pass.
		postInvalidate();
	}

	private void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		sidePadding = (int) (dm.density * SPACING);
		iconSpacing = (int) (dm.density * SPACING);
		titlePaint = new Paint();
		titlePaint.setAntiAlias(true);
		titlePaint.setColor(DEFAULT_COLOR);
		titlePaint.setTextSize(DensityUtils.dip2px(getContext(), TITLE_TEXT_SIZE));
	}
	
	public void setBackAction(SafeRunnable action){
		backAction = action;
	}

	/**
	 * change title font size
	 * 
	 * @param size
	 *            size of title
	 */
	public void setTitleSize(int size) {
		// The size is in raw pixels, unlike the scaled default set in init, and it takes effect
		// only on the next draw or measure.
		this.titlePaint.setTextSize(size);
	}

	/**
	 * change title color
	 * 
	 * @param color
	 *            of title
	 */
	public void setTitleColor(int color) {
		this.titlePaint.setColor(color);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int parentWidth = 0;
		int parentHeight = 0;

		// A spec of 0 carries size 0 in unspecified mode, so the width stays 0 in that case.
		if (widthMeasureSpec != 0) {
			parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		}
		
		if(heightMeasureSpec == 0){
			// The default height is 46 scaled units plus top padding; at a factor of 2 with 20 px
			// of padding, that is 92 + 20 = 112.
			parentHeight = DensityUtils.dip2px(getContext(), TITLE_BAR_HEIGHT) + getPaddingTop();
		}else{
			parentHeight = MeasureSpec.getSize(heightMeasureSpec);
		}

		setMeasuredDimension(parentWidth, parentHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		//back button
		int x = sidePadding;
		// Centred in the area below the top padding: height 100, padding 20 and button height 40
		// give y = 20 + (100 - 40 - 20) / 2 = 40.
		int y = getPaddingTop() + (getMeasuredHeight() - backButton.getMeasuredHeight() - getPaddingTop())/2;
		DensityUtils.layoutAt(backButton, x, y);
		// centred as onDraw centres the title
		DensityUtils.layoutAt(titleView, (getMeasuredWidth() - titleView.getMeasuredWidth()) / 2, getPaddingTop()
				+ (getMeasuredHeight() - getPaddingTop() - titleView.getMeasuredHeight()) / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (title != null) {
			// Reserves space on both sides for the button: width 1080, density 3 (sidePadding and
			// iconSpacing 24) and button width 120 give 1080 - 72 - 360 - 48 = 600.
			int titleWidth = getMeasuredWidth() - sidePadding * 3 - backButton.getMeasuredWidth() * 3 - iconSpacing * 2;
			// titleView is still measured from the full title, so when the text is shortened, the
			// click area can be wider than the drawn text.
			String shownTitle = TextMeasureUtils.ellipsizeEnd(title, titlePaint, titleWidth);
			int x = TextMeasureUtils.getCenteredX(getMeasuredWidth(), titlePaint, shownTitle);
			// The baseline is centred in the area below the top padding, matching titleView's
			// placement in onLayout.
			int y = getPaddingTop() + TextMeasureUtils.getCenteredY(getMeasuredHeight() - getPaddingTop(), titlePaint);
			canvas.drawText(shownTitle, x, y, titlePaint);
		}
	}

}
