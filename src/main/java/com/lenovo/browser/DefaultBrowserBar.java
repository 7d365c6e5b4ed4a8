/*
 * A floating bar shown along the bottom edge that offers to make the app the default browser. An
 * inner content panel is laid out at a vertical offset inside the bar. The offset slides from
 * barHeight down to 0 when the bar is attached, and back up to barHeight when it is hidden, using
 * a decelerating animation that requests a layout on every frame. The panel's close and confirm
 * buttons both end in hideBar. Once the hide animation reaches barHeight, LeControlCenter is asked
 * to remove the float view. createAnchorCallback supplies the FloatContainer placement: centred
 * horizontally and raised above the toolbar in portrait. It also hides the bar automatically after
 * ten seconds.
 */
package com.lenovo.browser;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.TaskScheduler;
import com.lenovo.browser.settinglite.LeDefaultAppManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import unnamed.BaseFrameView;
import unnamed.FloatContainer;
import unnamed.IconButton;
import unnamed.TextButton;
import unnamed.ViewUtils;

public class DefaultBrowserBar extends BaseFrameView implements View.OnClickListener {
	
	/**
	 * Duration in milliseconds, used for both the show and the hide slide.
	 */
	private static final int ANIMATION_DURATION = 200;
	/**
	 * Translucent dark fill that the content panel paints over its whole area in onDraw.
	 */
	private static final int MASK_COLOR = 0xb2191919;
	private static final int BAR_HEIGHT_DP = 106;
	
	/**
	 * getContext() already works here because field initializers run after the super(context)
	 * call.
	 */
	private int barHeight = ViewUtils.dip2px(getContext(), BAR_HEIGHT_DP);
	private DefaultBrowserBarContent contentView;
	/**
	 * Top of the content panel inside the bar. barHeight means fully pushed out of the bar's
	 * bounds (hidden); 0 means fully shown.
	 */
	private int currentOffset = barHeight;
	private DefaultBrowserBar listener;

	public DefaultBrowserBar(Context context) {
		super(context);
		// Registering itself as click listener makes the bar clickable, so taps on its empty area
		// are consumed even though onClick does nothing.
		contentView = new DefaultBrowserBarContent(getContext());
		addView(contentView);
		setOnClickListener(this);
	}
	
	public void setListener(DefaultBrowserBar listener) {
		this.listener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Every time the bar is added to a window it slides in.
		showBar();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The requested height is ignored: the bar and its content are always full width by
		// barHeight.
		int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
		int selfHeight = MeasureSpec.getSize(widthMeasureSpec);
		ViewUtils.measureExactly(contentView, selfWidth, barHeight);
		setMeasuredDimension(selfWidth, barHeight);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// With currentOffset at barHeight the panel lies below the bar's visible area; each
		// animation frame moves it by changing the offset and requesting a new layout.
		ViewUtils.layoutChild(contentView, 0, currentOffset);
	}

	
	
	public void showBar() {
		// Skips the animation when the panel is already fully shown.
		if (currentOffset != 0) {
			Animation animation = createSlideAnimation(this, true, ANIMATION_DURATION);
			startAnimation(animation);
		}
	}
	
	public void hideBar() {
		// Resetting to barHeight first makes the animation capture barHeight as its start. The
		// hide then runs offset = barHeight * t, from 0 up to barHeight.
		currentOffset = barHeight;
		Animation animation = createSlideAnimation(this, false, ANIMATION_DURATION);
		startAnimation(animation);
	}
	
	private Animation createSlideAnimation (final View view, final boolean show, int duration){
		// The starting offset is captured once. For a show from barHeight = 318 px (106 dp at 3x
		// density), interpolated t = 0.25 gives (int)(318 * 0.75) = 238.
		final int startOffset = currentOffset;
		Animation animation = new Animation(){
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				super.applyTransformation(interpolatedTime, t);
				if (show){
					currentOffset = (int) (startOffset * (1-interpolatedTime));
				} else {
					currentOffset = (int) (startOffset * interpolatedTime);
				}
				// Only the final hide frame reaches exactly barHeight, since (int)(barHeight *
				// 1.0) equals barHeight. At that point the float view is removed.
				if (!show && currentOffset == barHeight) {
					LeControlCenter.getInstance().hideFloatView(DefaultBrowserBar.this);
				}
				view.requestLayout();
			}
			
		};
		animation.setInterpolator(new DecelerateInterpolator());
		animation.setDuration(duration);
		return animation;
	}
	

	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Panel holding the title at top-left, the close icon at top-right and the confirm button
	 * centred, all drawn over the mask fill.
	 */
	private class DefaultBrowserBarContent extends BaseFrameView implements OnClickListener {
		
		private static final int WIDTH_DP = 153;
		private static final int HEIGHT_DP = 34;
		private static final int PADDING_DP = 2;

		private TextButton titleView;
		public IconButton closeButton;
		private TextButton confirmButton;
		private int contentWidth;
		private int contentHeight;
		private int spacing;
		
		private Paint textPaint;
		private Paint highlightPaint;
		
		public DefaultBrowserBarContent(Context context) {
			super(context);
			// View groups skip onDraw by default; clearing the flag lets the mask fill be painted.
			setWillNotDraw(false);
			
			initSizes();
			// initViews must run before onThemeChanged, which styles confirmButton and would fail
			// if the button did not exist yet.
			initViews();

			onThemeChanged();
		}

		private void initSizes() {
			contentWidth = ViewUtils.dip2px(getContext(), WIDTH_DP);
			contentHeight =  ViewUtils.dip2px(getContext(), HEIGHT_DP);
		}

		private void initViews() {
			titleView = new TextButton(getContext(),R.string.setting_default_APP);
			titleView.setTextPressedColor(0xffffffff);
			titleView.setTextSize(ThemeTextSizes.getTextSize(4));
			titleView.setTextColor(0xffffffff);
			addView(titleView);
			
			closeButton = new IconButton(getContext());
			closeButton.setIcon(getResources().getDrawable(R.drawable.clip_board_close));
			closeButton.setOnClickListener(this);
			addView(closeButton);
			
			confirmButton = new TextButton(getContext(),R.string.setting_default_browser);
			confirmButton.setOnClickListener(this);
			addView(confirmButton);
		}
		/**
		 * Reapplies the current theme's paints and the confirm button's background, text size and
		 * colours. The constructor calls it once, and the theme system calls it again on changes.
		 */
		@Override
		public void onThemeChanged() {
			super.onThemeChanged();
			
			textPaint = LeThemeOldApi.getTextPaint();
			highlightPaint = LeThemeOldApi.getTextPaint();
			
			ViewUtils.setBackground(confirmButton, LeTheme.getDrawable("setting_default"));
			confirmButton.setTextSize(ThemeTextSizes.getButtonTextSize(3));
			confirmButton.setTextColor(LeThemeOldApi.getSpecialButtonTextColor());
			confirmButton.setTextPressedColor(LeThemeOldApi.getSpecialButtonTextColor());
		}
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
			// The title gets the full width and 55 dp of height. The close icon is a square one
			// third of barHeight; for example, 318 px gives 106 x 106.
			ViewUtils.measureExactly(titleView, selfWidth, ViewUtils.dip2px(getContext(), 55));
			ViewUtils.measureExactly(closeButton, barHeight/3, barHeight/3);
			setMeasuredDimension(selfWidth, barHeight);
			ViewUtils.measureExactly(confirmButton, contentWidth, contentHeight);
		}
		
		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			ViewUtils.layoutChild(titleView, 0, 0);
			// Centres the button horizontally; for example, width 1080 and contentWidth 459 give
			// 540 - 229 = 311. The top puts the button's upper edge half its height below the
			// centred position: height 318 and button 102 give 108 + 51 = 159.
			int confirmLeft = Math.round(getWidth()/2 - contentWidth/2);
			int confirmTop = Math.round((getMeasuredHeight() - confirmButton.getMeasuredHeight())/2 + contentHeight/2);
			ViewUtils.layoutChild(confirmButton, confirmLeft, confirmTop);
			
			// Close icon sits flush with the top-right corner.
			int closeLeft = Math.round(getMeasuredWidth() - closeButton.getMeasuredWidth()) ;
			int closeTop = Math.round(0);
			ViewUtils.layoutChild(closeButton, closeLeft, closeTop);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(MASK_COLOR);
			textPaint.setColor(0xffffffff);
			highlightPaint.setColor(0xffffffff);
			textPaint.setTextSize(ThemeTextSizes.getTextSize(4));
			
		}

		@Override
		public void onClick(View v) {
			// The activity instance is read from the static field and is only used by the confirm
			// branch.
			LeMainActivity activity = LeMainActivity.instance;
			if (v == closeButton) {
				DefaultBrowserBar.this.hideBar();
				// Closing records the dismissal in LeMainActivity.clickCloseSetting and logs a
				// statistics event. Confirming asks LeDefaultAppManager to set the default browser
				// before hiding.
				LeMainActivity.clickCloseSetting.setValue(true);
				LeStatisticsManager.trackEvent("setting_close","click",null,0);
			} else if (v == confirmButton){
				LeDefaultAppManager.getInstance().setLenovoBrowserForDefault(activity);
				DefaultBrowserBar.this.hideBar();
				LeStatisticsManager.trackEvent("setting_confirm","click",null,0);
			}
		}
		
	}

	public FloatContainer.ChildCallbackAdapter createAnchorCallback() {
		FloatContainer.ChildCallbackAdapter callback = new FloatContainer.ChildCallbackAdapter() {

			@Override
			public void onChildAttached(final FloatContainer container) {
				super.onChildAttached(container);
				if(container != null){
					// One-shot listener: it removes itself on the first ACTION_DOWN and returns
					// false, so the touch still reaches the container's normal handling.
					container.setOnTouchListener(new OnTouchListener(){
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							int action = event.getAction();
							switch (action){
							case MotionEvent.ACTION_DOWN:
								container.setOnTouchListener(null);
								break;
							}
							return false;
						}
					});
				}
				// Hides the bar automatically 10000 ms after it is attached to the container.
				TaskScheduler.getInstance().postDelayed(new SafeRunnable(){
					@Override
					public void runSafely() {
						hideBar();
					}
				}, 10000);
			}

			@Override
			public int getChildLeft(FloatContainer container) {
				return (container.getMeasuredWidth() - getMeasuredWidth())/2;
			}

			@Override
			public int getChildTop(FloatContainer container) {
				// In portrait the bar is lifted by the toolbar height so it sits just above the
				// toolbar. In landscape it is flush with the container's bottom.
				int exHeight = 0;
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					exHeight = ThemeTextSizes.getToolbarHeight();
				}
				return (container.getMeasuredHeight() - getMeasuredHeight()) - exHeight;
			}

			@Override
			public void onChildDetached(FloatContainer container) {
				super.onChildDetached(container);
				// Clears the container's click and touch handling so listeners set while the bar
				// was attached do not outlive it.
				if(container != null){
					container.setOnClickListener(null);
					container.setOnTouchListener(null);
					container.setClickable(false);
				}
			}
			
		};
		return callback;
	}
}
