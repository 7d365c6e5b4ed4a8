/*
 * Shows a bottom prompt bar offering to restore windows, sliding it up when attached and sliding
 * it down before removing it from the float container. currentHeight is the vertical offset of the
 * inner PromptBar: onLayout places the bar at that offset, and the slide animation changes it each
 * frame and requests layout. An offset of expandedHeight means fully hidden, and 0 means fully
 * shown. The callback from createPromptCallback centres the view at the bottom of its
 * FloatContainer, closes it on the first touch of the container and hides it after ten seconds. A
 * tap on the view, its close button or its restore button hides it, and only the restore button
 * also calls the listener's onHide.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;

public class RestorePromptView extends BaseFrameView implements View.OnClickListener
{

	public interface VisibilityListener
	{
		void onShow();

		void onHide();
	}

	private final static int NONE = -1;
	private final static int ANIMATION_DURATION = 200;

	private final static int COLLAPSED_HEIGHT = 76;
	private final static int PADDING = 16;

	/**
	 * Both the full height and the starting offset come from COLLAPSED_HEIGHT converted to pixels.
	 * Starting at that offset keeps the bar pushed below the visible area until show() animates it
	 * in.
	 */
	private int expandedHeight = DensityUtils.toPx(getContext(), COLLAPSED_HEIGHT);
	private int currentHeight = expandedHeight;

	private PromptBar promptView;
	private VisibilityListener listener;
	private Drawable background;

	public RestorePromptView(Context context)
	{
		super(context);
		promptView = new PromptBar(getContext());
		addView(promptView);
		setOnClickListener(this);
	}

	public void setListener(VisibilityListener l)
	{
		this.listener = l;
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		show();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{		
		// Ignores the height spec: the view and its bar always take expandedHeight, and the bar
		// gets the full container width.
		int containerWidth = MeasureSpec.getSize(widthMeasureSpec);
		int containerHeight = MeasureSpec.getSize(widthMeasureSpec);

		DensityUtils.setSize(promptView, containerWidth, expandedHeight);

		setMeasuredDimension(containerWidth, expandedHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		// Only the vertical position changes, with the bar moved down by currentHeight; any part
		// pushed past expandedHeight lies outside this view's measured height.
		DensityUtils.setPosition(promptView, 0, currentHeight);
	}

	public void show()
	{
		// Skipped when the offset is already 0, meaning the bar is already fully shown.
		if (this.currentHeight != 0)
		{
			startAnimation(createSlideAnimation(this, true, ANIMATION_DURATION));
		}
	}

	public void hide()
	{
		// Resetting to expandedHeight makes it the start height of the slide-out animation,
		// whatever the offset is now.
		currentHeight = expandedHeight;
		startAnimation(createSlideAnimation(this, false, ANIMATION_DURATION));
	}

	public void closeFloatView()
	{
		LeControlCenter.getInstance().hideFloatView(RestorePromptView.this);
	}

	private Animation createSlideAnimation(final View v, final boolean show, final int duration)
	{
		// Captured when the animation is built, so each frame scales from the offset at that
		// moment.
		final int startHeight = currentHeight;
		Animation a = new Animation()
		{
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t)
			{
				super.applyTransformation(interpolatedTime, t);
				// When showing, the offset runs from startHeight down to 0 as interpolatedTime
				// goes from 0 to 1; when hiding, it runs from 0 up to startHeight. With
				// startHeight 150, an interpolatedTime of 0.5 gives 75 in both directions.
				if (show){
					currentHeight = (int) (startHeight * (1f - interpolatedTime));					
				}else{
					currentHeight = (int) (startHeight * interpolatedTime);
				}
				// When hiding reaches the full offset, at interpolatedTime 1 with startHeight
				// equal to expandedHeight, the view is removed from the float view layer.
				if (!show && RestorePromptView.this.currentHeight == RestorePromptView.this.expandedHeight){
					LeControlCenter.getInstance().hideFloatView(RestorePromptView.this);	
				}
				// Requesting layout lets onLayout apply the new offset for this frame.
				v.requestLayout();
			}
		};

		a.setInterpolator(new DecelerateInterpolator());
		a.setDuration(duration);
		return a;
	}

	@Override
	public void onClick(View v)
	{
		// Any tap on the view itself slides it out.
		hide();
	}

	public FloatContainer.ChildCallbackAdapter createPromptCallback()
	{
		final FloatContainer.ChildCallbackAdapter promptCallback = new FloatContainer.ChildCallbackAdapter()
		{
			@Override
			public void onChildAttached(FloatContainer parent)
			{
				Logger.debug("LeRestorePrompt onShow");

				super.onChildAttached(parent);
				Logger.info("appdev show time : " + System.currentTimeMillis());
				final long currentTimeMillis = System.currentTimeMillis();
				if (parent != null)
				{
					// Acts once: the first ACTION_DOWN on the container closes the float view and
					// removes this touch listener. Returning false leaves the event unconsumed, so
					// the container still handles it.
					parent.setOnTouchListener(new View.OnTouchListener()
					{

						@Override
						public boolean onTouch(View v, MotionEvent event)
						{
							switch (event.getAction())
							{
							case MotionEvent.ACTION_DOWN:
								closeFloatView();
								parent.setOnTouchListener(null);
								break;
							default:
								break;
							}
							return false;
						}
					});
				}
				// Hides the prompt automatically 10000 ms after it is attached, posted on the main
				// thread's looper.
				new Handler(Looper.getMainLooper()).postDelayed(new SafeRunnable()
				{

					@Override
					public void runSafely()
					{
						Logger.info("appdev hide time : ---------------" + (System.currentTimeMillis() - currentTimeMillis));
						RestorePromptView.this.hide();
					}
				}, 10000);
			}

			@Override
			public int getChildLeft(FloatContainer parent)
			{
				// Centres the view horizontally by halving the leftover container width with
				// integer division.
				return (parent.getMeasuredWidth() - RestorePromptView.this.getMeasuredWidth()) / 2;
			}

			@Override
			public int getChildTop(FloatContainer parent)
			{
				// In portrait the view sits just above the bottom bar; in landscape it is flush
				// with the container's bottom edge.
				int bottomBarHeight = RestorePromptView.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? ThemeTextSizes.getBottomBarHeight() : 0;
				return parent.getMeasuredHeight() - RestorePromptView.this.getMeasuredHeight() - bottomBarHeight;
			}

			@Override
			public void onChildDetached(FloatContainer parent)
			{
				super.onChildDetached(parent);

				// On detach, the listener's onShow is called, then the container's click and touch
				// listeners are cleared and it is made non-clickable.
				if (RestorePromptView.this.listener != null)
				{
					RestorePromptView.this.listener.onShow();
				}
				if (parent != null)
				{
					parent.setOnClickListener(null);
					parent.setOnTouchListener(null);
					parent.setClickable(false);
				}
			}
		};
		return promptCallback;
	}

	/**
	 * Draws the two-line prompt text over a divider and background, and lays out a close icon at
	 * the right edge with the restore button to its left.
	 */
	private class PromptBar extends BaseFrameView implements View.OnClickListener
	{
		private final static int TEXT_SPACING = 6;
		private final static int BUTTON_WIDTH = 80;
		private final static int BUTTON_HEIGHT = 36;
		private final static int ICON_MARGIN = 14;
		private final static int RIGHT_PADDING = 16;
		private final static int BUTTON_GAP = 20;

		private Drawable divider;

		private String promptText;
		private int textLeft;
		private int lineSpacing;

		private IconButton closeButton;
		private int buttonWidth;
		private int buttonHeight;
		private int iconMarginLeft;
		private int iconMarginTop;
		private int rightPadding;

		private TextButton restoreButton;
		private int buttonGap;

		private Paint textPaint;

		private int contentWidth;

		private String firstLine;
		private String secondLine;

		public PromptBar(Context ctx)
		{
			super(ctx);
			// Clears the will-not-draw flag so that onDraw is called to paint the text, divider
			// and background.
			this.setWillNotDraw(false);
			initDimensions();
			createChildViews();
			// Applies theme colours, sizes and drawables now, because onThemeChanged is also where
			// divider and the outer background that onDraw needs are set.
			onThemeChanged();
		}

		private void initDimensions()
		{
			// 初始值固定
			promptText = getResources().getString(R.string.multwin_restore_prompt);
			textLeft = DensityUtils.toPx(getContext(), PADDING);
			lineSpacing = DensityUtils.toPx(getContext(), TEXT_SPACING);

			buttonWidth = DensityUtils.toPx(getContext(), BUTTON_WIDTH);
			buttonHeight = DensityUtils.toPx(getContext(), BUTTON_HEIGHT);

			iconMarginLeft = DensityUtils.toPx(getContext(), ICON_MARGIN);
			iconMarginTop = DensityUtils.toPx(getContext(), ICON_MARGIN);
			rightPadding = DensityUtils.toPx(getContext(), RIGHT_PADDING);

			buttonGap = DensityUtils.toPx(getContext(), BUTTON_GAP);

			// This paint is replaced by a new one in onThemeChanged, which the constructor calls
			// right after this.
			textPaint = LeThemeOldApi.getTextPaint();

			if (promptText != null)
			{
				// Splits the prompt at the midpoint of its characters. With 11 characters, middle
				// is 5, so the first line gets 5 characters and the second gets 6.
				int middle = promptText.length() / 2;
				firstLine = promptText.substring(0, middle);
				secondLine = promptText.substring(middle, promptText.length());
			}
		}

		private void createChildViews()
		{
			closeButton = new IconButton(getContext());
			closeButton.setIcon(getResources().getDrawable(R.drawable.restore_prompt_closed));
			closeButton.setOnClickListener(this);
			addView(closeButton);

			restoreButton = new TextButton(getContext(), R.string.multwin_restore_prompt_restore);
			restoreButton.setOnClickListener(this);
			addView(restoreButton);
		}

		@Override
		public void onThemeChanged()
		{
			super.onThemeChanged();

			textPaint = new Paint();
			textPaint.setColor(LeThemeOldApi.getDialogContentTextColor());
			textPaint.setTextSize(ThemeTextSizes.getTextSize(3));

			DensityUtils.setBackground(restoreButton, LeTheme.getDrawable("special_button_bg"));
			restoreButton.setTextSize(ThemeTextSizes.getTextSize(4));
			restoreButton.setTextColor(LeThemeOldApi.getSpecialButtonTextColor());
			restoreButton.setTextPressedColor(LeThemeOldApi.getSpecialButtonTextColor());

			divider = LeTheme.getDrawable("navi_divide_line");

			// Sets the outer view's background field, which this bar's onDraw paints below the
			// divider.
			background = LeTheme.getMultiWindowBackground();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
		{
			// Height comes from the outer expandedHeight, not from the measure spec, and both
			// buttons get fixed pixel sizes.
			int width = MeasureSpec.getSize(widthMeasureSpec);

			DensityUtils.setSize(closeButton, iconMarginLeft, iconMarginTop);
			contentWidth = width - expandedHeight - textLeft;

			DensityUtils.setSize(restoreButton, buttonWidth, buttonHeight);

			setMeasuredDimension(width, expandedHeight);
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom)
		{
			int closeButtonTop = Math.round((getMeasuredHeight() - closeButton.getMeasuredHeight()) / 2);
			// The close button is right-aligned inside rightPadding and vertically centred. The
			// restore button sits buttonGap to its left and is also vertically centred.
			int closeButtonLeft = getMeasuredWidth() - rightPadding - closeButton.getMeasuredWidth();
			DensityUtils.setPosition(closeButton, closeButtonLeft, closeButtonTop);

			int restoreButtonLeft = closeButtonLeft - buttonGap - restoreButton.getMeasuredWidth();
			int restoreButtonTop = Math.round((getMeasuredHeight() - restoreButton.getMeasuredHeight()) / 2);
			DensityUtils.setPosition(restoreButton, restoreButtonLeft, restoreButtonTop);
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			// 绘制背景
			divider.setBounds(0, 0, getMeasuredWidth(), 2);
			// The divider takes the top 2 px and the background fills the rest, so onThemeChanged
			// must have set both before the first draw.
			divider.draw(canvas);
			background.setBounds(0, 2, getMeasuredWidth(), getMeasuredHeight());
			background.draw(canvas);
			// 绘制文字
			int left = textLeft;
			// Places the first baseline so that both lines plus lineSpacing are centred within
			// expandedHeight. The second baseline then moves down by one text height plus the
			// spacing.
			int top = TextMeasureUtils.getCenteredTop(expandedHeight, textPaint, textPaint, lineSpacing);

			canvas.drawText(firstLine, left, top, textPaint);

			top = top + lineSpacing + TextMeasureUtils.getTextHeight(textPaint);

			canvas.drawText(secondLine, left, top, textPaint);
		}

		@Override
		public void onClick(View v)
		{
			// The close button only hides the prompt; the restore button notifies the listener's
			// onHide first and then hides.
			if (v == closeButton)
			{
				RestorePromptView.this.hide();
			}
			else if (v == restoreButton)
			{
				if (RestorePromptView.this.listener != null)
				{
					RestorePromptView.this.listener.onHide();
				}
				RestorePromptView.this.hide();
			}
		}
	}
}
