/*
 * Shows a floating tip pinned to an anchor point, either as a rounded text bubble with a downward
 * arrow (TipBubble, text taken from the iconRes string) or as a bare icon (TipIcon, used when
 * useTextStyle is true). showFromPoint hands the view to the control center singleton together
 * with a listener. When the view is attached, that listener calls showAutoHide, which rebuilds the
 * content and, if autoHide is set, schedules a hide. Only the first showing fades in. Any touch
 * hides the tip, and hide either asks the control center to remove the view or just clears its
 * content.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.ColorFilterUtils;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;

/**
 * 浮动提示控件，提示在指定的坐标上
 *
 */
public class FloatTipView extends ClickableOverlay {
	
	/**
	 * Shared with both inner views, which read it on every measure, layout and draw, so it must be
	 * set before the content is measured.
	 */
	public Point anchorPoint;
	/**
	 * String resource id for TipBubble or icon resource id for TipIcon, depending on useTextStyle.
	 */
	public int iconRes;
	//是否自动消失
	public boolean autoHide;
	
	/**
	 * True puts the tip to the right of the anchor, false puts it to the left.
	 */
	private boolean alignLeft = true;
	//用于区分是否第一次显示
	private boolean hasShown = false;
	private boolean useTextStyle;
	//只有最近一次投递的自动隐藏生效
	private int hideToken;
	
	public FloatTipView(Context context, int iconRes, boolean useTextStyle, boolean autoHide) {
		super(context);
		this.iconRes = iconRes;
		this.useTextStyle = useTextStyle;
		this.autoHide = autoHide;
	}
	
	/**
	 * Defaults to the bubble style with auto-hide on.
	 */
	public FloatTipView(Context context, int iconRes) {
		this(context, iconRes, false);
	}
	
	public FloatTipView(Context context, int iconRes, boolean useTextStyle) {
		this(context, iconRes, useTextStyle, true);
	}
	
	public void setPoit(Point point) {
		this.anchorPoint = point;
	}
	
	/**
	 * Shows the content at once, with no fade and no scheduled hide.
	 */
	public void showAt(Point point) {
		anchorPoint = point;
		showContent(point, false);
	}
	
	public void setAlignLeft(boolean alignLeft) {
		this.alignLeft = alignLeft;
	}
	
	/**
	 * Moves the tip and restarts the auto-hide timer.
	 */
	public void updateAnchor(Point anchor) {
		anchorPoint = anchor;
		showAutoHide(anchorPoint);
	}
	
	public void showAutoHide(Point anchor) {
		// The fade-in runs only on the first showing; later calls replace the content without
		// animation.
		if (!hasShown) {
			showContent(anchor, true);
			hasShown = true;
		} else {
			showContent(anchor, false);
		}
		if(autoHide) {
			// Every call posts its own hide for 10000 ms (10 s) later. A later call makes an
			// earlier post do nothing.
			final int token = ++hideToken;
			LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
				@Override
				public void runSafely() {
					if (token == hideToken) {
						hide();
					}
				}
			}, 10000);
		}
	}
	
	private void showContent(Point anchor, boolean animated) {
		// Any earlier bubble or icon is removed, so at most one child is shown.
		this.removeAllViews();
		anchorPoint = anchor;
		if (useTextStyle) {
			TipIcon icon = new TipIcon(getContext());
			addView(icon);
			fadeIn(animated, icon);
		} else {
			TipBubble bubble = new TipBubble(getContext());
			addView(bubble);
			fadeIn(animated, bubble);
		}
	}

    private void fadeIn(boolean animated, View target) {
        // Fades alpha from 0 to 1 over 900ms. When not animated, or before Honeycomb, the view
        // appears at once with its current alpha.
        if (animated && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ObjectAnimator anim = ObjectAnimator.ofFloat(target, "alpha", 0, 1);
			anim.setInterpolator(new AccelerateInterpolator());
			anim.setDuration(900);
			anim.start();
        }
    }
	
	public void hide() {
		// Auto-hiding tips are removed through the control center. Other tips stay attached and
		// only drop their content, so showAt can fill them again.
		if (autoHide) {
			LeControlCenter.getInstance().hideFloatView(this);
		} else {
			this.removeAllViews();
		}
	}

	public FloatContainer.ChildCallbackAdapter createAnimationListener() {
		// The returned listener ties the tip's life to its container: attachment shows it and
		// detachment hides it. It is placed at 0,0 with no entry animation, so the inner views
		// position themselves by the anchor's own coordinates.
		return new FloatContainer.ChildCallbackAdapter() {

			@Override
			public void onChildAttached(FloatContainer container) {
				super.onChildAttached(container);
				showAutoHide(anchorPoint);
			}

			@Override
			public void onChildDetached(FloatContainer container) {
				super.onChildDetached(container);
				hide();
			}

			@Override
			public int getChildLeft(FloatContainer container) {
				return 0;
			}
			
			@Override
			public int getChildTop(FloatContainer container) {
				return 0;
			}

			@Override
			public Animation getChildAnimation(FloatContainer container) {
				return null;
			}
		};
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		hide();
		// Returning false leaves the touch unconsumed, so it can still reach the views below.
		return false;
	}

	/**
	 * 在指定的坐标显示浮动提示
	 */
	public void showFromPoint(Point point) {
		// The anchor must be set before showFloatView, because attachment calls showAutoHide with
		// it.
		setPoit(point);
		LeControlCenter.getInstance().showFloatView(FloatTipView.this, createAnimationListener());
	}

	/**
	 * 绘制单行文字气泡形式
	 *
	 */
	class TipBubble extends BaseFrameView {

		public static final int PADDING_V_DP = 10;//气泡文字上下边距
		public static final int PADDING_H_DP = 12;//气泡文字左右边距
		public static final int ARROW_SIZE_DP = 4;//箭头大小
		public static final int RADIUS_DP = 10;

		private int verticalPadding;
		private int horizontalPadding;
		private int anchorGap;
		private int arrowSize;
		private int bubbleWidth;
		private int bubbleHeight;
		private Paint textPaint;
		private Paint bubblePaint;
		private String text;
		
		public TipBubble(Context context) {
			super(context);
			text = getResources().getString(iconRes);

			verticalPadding = ViewUtils.toPixels(context, PADDING_V_DP);
			horizontalPadding = ViewUtils.toPixels(context, PADDING_H_DP);
			anchorGap = ViewUtils.toPixels(getContext(), 10);

			arrowSize = ViewUtils.toPixels(getContext(), ARROW_SIZE_DP);
			bubblePaint = new Paint();
			bubblePaint.setAntiAlias(true);
			bubblePaint.setStyle(Paint.Style.FILL);
			setWillNotDraw(false);
			onThemeChanged();
		}

		@Override
		public void onThemeChanged() {
			textPaint = LeThemeOldApi.getTextPaint();
			postInvalidate();
		}
		
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The bubble's size is the text's height and width plus the padding on each side.
			bubbleHeight = TextMeasureUtils.getTextHeight(textPaint) + verticalPadding * 2;
			bubbleWidth = Math.round(textPaint.measureText(text)) + horizontalPadding * 2;
			// The view is sized from its origin out to the bubble drawn at the anchor. Example: an
			// anchor at (200, 300), a bubble 150px wide, an 8px arrow and a 20px gap give a width
			// of 150 + 200 − 8 − 20 = 322, which is the left-aligned bubble's right edge.
			setMeasuredDimension(bubbleWidth + anchorPoint.x - arrowSize - anchorGap, bubbleHeight + anchorPoint.y + arrowSize);
		}
		
		/**
		 * Children are not laid out here; everything is drawn in onDraw.
		 */
		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			//do nothing
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			
			// Colours are chosen on each draw, so a theme switch takes effect on the next redraw.
			if (LeThemeManager.getInstance().isDarkTheme()) {
				textPaint.setColor(0x66ffffff);
				bubblePaint.setColor(0xCC000000);
			} else {
				bubblePaint.setColor(0xff1499F7);
				textPaint.setColor(0xffffffff);
			}
			
			if (LeThemeManager.getInstance().isDarkTheme()) {
				bubblePaint.setColorFilter(ColorFilterUtils.getNightFilter());
			} else {
				bubblePaint.setColorFilter(null);
			}
			
			// The bubble sits above the anchor, with its bottom edge arrowSize above it. When
			// left-aligned, its left edge is arrowSize + anchorGap to the left of the anchor;
			// otherwise its right edge is that far to the right of it.
			int leftLocX = anchorPoint.x - arrowSize - anchorGap;
			int topLocY = anchorPoint.y - arrowSize - bubbleHeight;
			if (!alignLeft) {
				leftLocX = anchorPoint.x - bubbleWidth + arrowSize + anchorGap;
			}
			// The corner radii are half the horizontal padding and half the vertical padding.
			canvas.drawRoundRect(new RectF(leftLocX, topLocY, leftLocX + bubbleWidth, topLocY + bubbleHeight), horizontalPadding / 2, verticalPadding / 2, bubblePaint);
			// The baseline centres the text in the area inside the vertical padding.
			int baseLine = verticalPadding + topLocY + TextMeasureUtils.getCenteredY(bubbleHeight - verticalPadding * 2, textPaint);
			canvas.drawText(text, leftLocX + horizontalPadding, baseLine, textPaint);

			int arrowLocX = anchorPoint.x - arrowSize;
			// The arrow starts one pixel inside the bubble's bottom edge, so the two shapes
			// overlap. Its tip lands at anchor.y − 1, centred on anchor.x.
			int arrowLocY = topLocY + bubbleHeight - 1;
			Path path = new Path();
			path.moveTo(arrowLocX, arrowLocY);
			path.lineTo(arrowLocX + arrowSize, arrowLocY + arrowSize);
			path.lineTo(arrowLocX + arrowSize * 2, arrowLocY);
			path.close();
			canvas.drawPath(path, bubblePaint);

		}
		
	}

	/**
	 * 绘制图标气泡形式
	 *
	 */
	class TipIcon extends BaseFrameView {

		IconButton iconView = null;
		public TipIcon(Context context) {
			super(context);
			iconView = new IconButton(context);
			iconView.setIcon(iconRes);
			// Only shows the picture: a touch passes on to the tip, which hides, and to what lies under it.
			iconView.setClickable(false);
			addView(iconView);
		}
		
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = MeasureSpec.getSize(heightMeasureSpec);
			// Zero specs mean UNSPECIFIED, so the icon takes its own natural size.
			iconView.measure(0, 0);
			// The tip fills whatever space it is offered, so the icon can be placed anywhere
			// inside it.
			setMeasuredDimension(width, height);
			
		}
		
		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			// When left-aligned, the icon's left edge sits at the anchor's x.
			int x = anchorPoint.x;
			if (!alignLeft) { // 图标在鼠标左边
				x = x - iconView.getMeasuredWidth();
			}
			// The icon's bottom edge rests on the anchor.
			int y = anchorPoint.y - iconView.getMeasuredHeight();
			ViewUtils.setPosition(iconView, x, y);
		}
		
	}
	
}
