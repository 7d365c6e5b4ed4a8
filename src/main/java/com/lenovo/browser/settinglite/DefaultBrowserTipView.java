/*
 * Shows a default-browser tip: a picture centred in the space above a full-width button pinned
 * near the bottom. type picks the picture, the button label and the click action. TYPE_NEXT hands
 * the activity to LeDefaultAppManager.onSetButtonClick, and TYPE_START hands it to
 * onClearButtonClick unless the device model contains a specific model string, in which case only
 * a message is shown. Any other type gets an empty label, no picture, and a click that does
 * nothing else. The picture is shrunk to fit while measuring and freed when the button is clicked.
 */
package com.lenovo.browser.settinglite;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.core.utils.ColorFilterUtils;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

import unnamed.BaseFrameView;
import unnamed.ThemedButton;
import unnamed.ViewUtils;

public class DefaultBrowserTipView extends BaseFrameView {
	public static final int TYPE_NEXT = 1;
	public static final int TYPE_START = 2;

	/**
	 * Both paddings are in dp and are converted to pixels in initViews.
	 */
	private static final int HORIZONTAL_PADDING = 33;

	private static final int BOTTOM_PADDING = 19;

	private int type = 0;
	private Activity activity = null;

	private int horizontalPadding;

	private int bottomPadding;

	private SetDefaultButton button;

	private Bitmap tipBitmap;

	private Paint paint;

	/**
	 * Uses the activity both as the view's context and as the activity passed to the click
	 * handlers.
	 */
	public DefaultBrowserTipView(Activity activity, int type) {
		this(activity, activity, type);
	}

	public DefaultBrowserTipView(Context context, Activity activity, int type) {
		super(context);
		this.activity = activity;
		this.type = type;
		initViews();
		applyTheme();
	}

	private void initViews() {
		horizontalPadding = ViewUtils.dpToPx(getContext(),
				HORIZONTAL_PADDING);
		bottomPadding = ViewUtils.dpToPx(getContext(), BOTTOM_PADDING);
		loadTipBitmap();

		// Any type other than TYPE_NEXT or TYPE_START leaves the label empty.
		String buttonText = "";
		if (type == TYPE_NEXT)
			buttonText = getContext()
					.getString(R.string.default_browser_set_dlg_next);
		else if (type == TYPE_START) {
			buttonText = getContext().getString(
					R.string.default_browser_set_dlg_start);
		}
		button = new SetDefaultButton(getContext(), buttonText);
		addView(button);

		paint = new Paint();
		this.setWillNotDraw(false);
	}

	private void applyTheme() {
		LeTheme.setFeatureWallpaper(this);
		// The filter on paint affects only the tip picture drawn in onDraw. A dark theme filters
		// it, and other themes draw it unfiltered.
		if (LeThemeManager.getInstance().isDarkTheme()) {
			paint.setColorFilter(ColorFilterUtils.getDarkThemeFilter());
		} else {
			paint.setColorFilter(null);
		}
	}

	@Override
	public void onThemeChanged() {
		applyTheme();
	}

	private void loadTipBitmap() {
		// A picture is loaded only for the two known types; for TYPE_NEXT the resource depends on
		// whether the platform is below JELLY_BEAN. Otherwise tipBitmap stays null and onDraw
		// draws nothing.
		if (type == TYPE_START)
			tipBitmap = LeBitmapUtil.getBitmap(getContext(), R.drawable.clear_default_tips);
		else if (type == TYPE_NEXT) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
				tipBitmap = LeBitmapUtil.getBitmap(getContext(),
						R.drawable.set_browser_tips_v2);
			else
				tipBitmap = LeBitmapUtil.getBitmap(getContext(),
						R.drawable.set_browser_tips_v4);
		}
	}

	private void recycleTipBitmap() {
		if (tipBitmap != null) {
			LeBitmapUtil.recycleBitmap(tipBitmap);
			tipBitmap = null;
		}
	}

	private void scaleTipBitmap(int w, int h) {
		// 提示图可能已被回收
		if (tipBitmap == null)
			return;

		int maxWidth = w;
		// The picture's space excludes the bottom padding and the button. onMeasure measures the
		// button after this call, so this uses the button height from the previous pass, which is
		// 0 on the first pass.
		int maxHeight = h - bottomPadding - button.getMeasuredHeight();

		float wScale = 1, hScale = 1;
		if (maxWidth < tipBitmap.getWidth())
			wScale = (float) maxWidth / (float) tipBitmap.getWidth();

		if (maxHeight < tipBitmap.getHeight())
			hScale = (float) maxHeight / (float) tipBitmap.getHeight();

		// This only ever shrinks, and keeps the aspect ratio. For example, with w 720, a 900 by
		// 600 picture and enough height, wScale is 0.8, hScale stays 1, and the picture becomes
		// 720 by 480.
		float scale = Math.min(wScale, hScale);
		if (scale < 1) {
			Matrix mx = new Matrix();
			mx.postScale(scale, scale);
			tipBitmap = Bitmap.createBitmap(tipBitmap, 0, 0,
					tipBitmap.getWidth(), tipBitmap.getHeight(), mx, true);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		scaleTipBitmap(w, h);

		// The button width is the view width minus both paddings; SetDefaultButton.onMeasure reads
		// it with MeasureSpec.getSize and ignores the height. For example, w 1080 with 99 px
		// padding gives an 882 px wide button.
		int buttonWidthMeasureSpec = w - horizontalPadding - horizontalPadding;
		int buttonHeightMeasureSpec = h;
		button.measure(buttonWidthMeasureSpec, buttonHeightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The button starts at the horizontal padding, and its bottom edge sits bottomPadding
		// above the view's bottom.
		int buttonLeft = horizontalPadding;
		int buttonTop = getMeasuredHeight() - bottomPadding
				- button.getMeasuredHeight();
		button.layout(buttonLeft, buttonTop, buttonLeft
				+ button.getMeasuredWidth(), buttonTop
				+ button.getMeasuredHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (button != null && tipBitmap != null) {
			int buttonTop = getMeasuredHeight() - bottomPadding
					- button.getMeasuredHeight();
			// Centres the picture horizontally and vertically in the area above the button, where
			// >> 1 halves the value. For example, width 1080 and picture width 720 give l = 180.
			int l = (getMeasuredWidth() - tipBitmap.getWidth()) >> 1;
			int t = (buttonTop - tipBitmap.getHeight()) >> 1;
			canvas.drawBitmap(tipBitmap, l, t, paint);
		}
	}

	/**
	 * This is a private inner class, so the applyTheme called in its constructor is its own and
	 * not the outer view's.
	 */
	private class SetDefaultButton extends ThemedButton implements View.OnClickListener {
		private static final int BUTTON_HEIGHT = 36;
		private int buttonHeight;

		public SetDefaultButton(Context context, String text) {
			super(context, text);// button 文本
			applyTheme();
			setOnClickListener(this);
			// Colors and background are applied here at construction and again by onThemeChanged.
			applyThemeColors();
		}

		/**
		 * The height is computed only once. Theme changes rerun applyThemeColors alone.
		 */
		private void applyTheme() {
			buttonHeight = ViewUtils.dpToPx(getContext(),
					BUTTON_HEIGHT);

			setClickable(true);// 按钮可点击
		}

		/** 设置按钮文本颜色和背景 */
		private void applyThemeColors() {
			textPaint.setColor(LeTheme
					.getColor("Settings_DefaultAppView_ClearButton_TextColor"));
			ViewUtils.setBackground(this, LeTheme.getDrawable("setting_default_button"));
			setTextColor(LeTheme
					.getColor("Settings_DefaultAppView_ClearButton_TextColor"));
			setTextSize(45);
		}

		public void onThemeChanged() {
			super.onThemeChanged();
			applyThemeColors();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Width follows the given spec; height is always the fixed buttonHeight, whatever the
			// height spec says.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
					buttonHeight);// 设置按钮高度
		}

		@Override
		public void onClick(View v) {
			// The picture is freed before acting, so later draws and measure passes see tipBitmap
			// as null and skip it.
			recycleTipBitmap();

			if (type == TYPE_NEXT) {
				LeDefaultAppManager.getInstance()
						.onSetButtonClick(activity);
			} else if (type == TYPE_START) {// ZUK Z2 机型单独提示，不走默认应用清除流程
				if (Build.MODEL.contains("ZUK Z2")) {
					StringUtils2.showMessage(activity, R.string.default_browser_setting_unable);
				} else {
					LeDefaultAppManager.getInstance().onClearButtonClick(activity);
				}
			}
		}
	}
}
