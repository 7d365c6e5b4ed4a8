/*
 * Shows the sync panel, made of two parts: an info card and a login button pinned to the bottom
 * that opens the account page. The card holds the user's avatar, name and last sync time, plus a
 * sync-now button. SyncView calls refreshLoginState and refreshLastSync, which read
 * LeUserIdManager and redraw the card. refreshLoginState also moves the settings gallery: it
 * returns to the list when no user is signed in, and it shows the sync view when a user is signed
 * in and the list is showing.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.core.utils.ColorFilterUtils;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.userid.LeUserIdManager;

import unnamed.BaseCardLayout;
import unnamed.BaseFrameView;
import unnamed.DensityUtils;
import unnamed.TextButton;
import unnamed.ThemeListener;

public class SyncContentView extends BaseFrameView {

	private static final int LOGIN_ID = 1;

	private static final int SYNC_ID = 2;

	/**
	 * Info card height in dp, converted with dipToPx in onMeasure.
	 */
	private final int infoHeight = 105;

	private final int buttonHeight = 44;

	private SyncInfoView syncInfoView;

	private TextButton loginButton;

	public SyncContentView(Context context) {
		super(context);
		setWillNotDraw(false);
		initViews();
	}

	private void initViews() {
		syncInfoView = new SyncInfoView(getContext());
		addView(syncInfoView);

		loginButton = new TextButton(getContext(), R.string.settings_sync_quit_login);
		loginButton.setTextSize(ThemeTextSizes.getTextSize(3));
		loginButton.setBackgroundDrawable(LeTheme.getDrawable("button_bg"));
		loginButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LeUserIdManager.getInstance().showAccountPage(getContext());
			}
		});
		addView(loginButton);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		// getContentPadding returns 0, so the card spans the full width and its height is just the
		// px value of infoHeight.
		int contentWidth = width - 2 * getContentPadding();
		int infoViewHeight = DensityUtils.dipToPx(getContext(), infoHeight) - 3 * getContentPadding();
		DensityUtils.measure(syncInfoView, contentWidth, infoViewHeight);
		// The login button is inset by the horizontal padding on each side; for example, 720 - 2 *
		// 32 = 656 px wide.
		int buttonWitdh = width - 2 * ThemeTextSizes.getHorizontalPadding();
		DensityUtils.measure(loginButton, buttonWitdh, DensityUtils.dipToPx(getContext(), buttonHeight));

		setMeasuredDimension(width, height);

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		DensityUtils.layout(syncInfoView, getContentPadding(), 2 * getContentPadding());

		// The login button sits above the bottom edge by the horizontal padding: with height 1000,
		// padding 32 and button 88, its top is 880.
		int loginTop = getMeasuredHeight() - ThemeTextSizes.getHorizontalPadding()
				- loginButton.getMeasuredHeight();
		DensityUtils.layout(loginButton, ThemeTextSizes.getHorizontalPadding(), loginTop);
	}

	private int getContentPadding() {
		return 0;
	}

	/**
	 * Does nothing while no SettingView exists.
	 */
	protected void refreshLoginState() {
		String userName = LeUserIdManager.getInstance().getUserName(getContext());
		SettingView settingView = LeSettingManager.getInstance().getSettingView();
		if (settingView != null) {
			if (TextUtils.isEmpty(userName)) {
				// With no user name, the last sync time is reset to 0 and a showing sub-page is
				// left for the list.
				LeUserIdManager.LAST_SYNC_TIME.setValue(Long.valueOf(0L));
				if (settingView.isOnSettingScreen()) {
					settingView.showMainScreen();
				}
			} else if (!settingView.isOnSettingScreen()) {
				syncInfoView.refreshUserName();
				LeSettingManager.getInstance().showSyncView();
			}
		}
	}

	protected void refreshLastSync() {
		syncInfoView.refreshLastSyncTime();
	}

	class SyncButton extends TextButton {

		public SyncButton(Context context, int index) {
			super(context, index);
			applyButtonTheme();
		}

		private void applyButtonTheme() {
			setTextSize(ThemeTextSizes.getTextSize(1));
			DensityUtils.setViewBackground(this, LeTheme.getDrawable("special_button_bg"));
			setTextColor(LeTheme.getColor("Settings_SyncContentView_SycButton_TextColor"));
			setTextPressedColor(LeTheme.getColor("Settings_SyncContentView_SycButton_TextColor"));
		}

		@Override
		public void onThemeChanged() {
			applyButtonTheme();
		}

		/**
		 * Ignores the specs it is given, so the 77 x 33 passed by SyncInfoView's onMeasure is
		 * replaced by the ThemeTextSizes button width and height.
		 */
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = ThemeTextSizes.getButtonWidth(8);
			int height = ThemeTextSizes.getButtonHeight();
			setMeasuredDimension(width, height);
		}

	}

	/**
	 * Card that draws its avatar and two text lines itself in onDraw and holds only the sync
	 * button as a child.
	 */
	class SyncInfoView extends BaseCardLayout implements ThemeListener {

		/**
		 * Never null after refreshUserName; a missing name is stored as an empty string.
		 */
		private String userName;

		private String lastSyncText;

		private Paint titlePaint;

		private Paint iconPaint;

		private Paint subtitlePaint;

		private Bitmap avatar;

		private SyncButton syncButton;

		private final int infoPadding = 10;

		private final int buttonWidth = 77;

		private final int buttonHeight = 33;

		private Drawable background;

		public SyncInfoView(Context context) {
			super(context);
			setWillNotDraw(false);
			avatar = LeBitmapUtil.getBitmap(context, R.drawable.user_icon);
			refreshUserName();
			refreshLastSyncTime();
			syncButton = new SyncButton(context, R.string.settings_sync_now);
			syncButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Returns early when StringUtils2.isClickBlocked reports the click as blocked,
					// so login and sync are not started.
					if (StringUtils2.isClickBlocked()) {
						return;
					}
					LeUserIdManager.getInstance().loginAndSync(getContext(), false);
				}
			});
			addView(syncButton);
			titlePaint = new Paint();
			subtitlePaint = new Paint();
			iconPaint = new Paint();
			titlePaint.setAntiAlias(true);
			subtitlePaint.setAntiAlias(true);
			titlePaint.setTextSize(ThemeTextSizes.getTitleTextSize());
			subtitlePaint.setTextSize(ThemeTextSizes.getSubtitleTextSize());
			applyTheme();
		}

		public void refreshUserName() {
			String name = LeUserIdManager.getInstance().getUserName(getContext());
			if (TextUtils.isEmpty(name)) {
				userName = "";
			} else {
				userName = name;
			}
			invalidate();
		}

		public void refreshLastSyncTime() {
			String time = LeUserIdManager.getInstance().getLastSyncTime(getContext());
			if (!TextUtils.isEmpty(time)) {
				// The label is always shown; the time is appended only when one is available.
				lastSyncText = getContext().getString(R.string.settings_sync_last_sync_time) + time;
			} else {
				lastSyncText = getContext().getString(R.string.settings_sync_last_sync_time);
			}
			invalidate();
		}

		private void applyTheme() {
			background = LeTheme.getDrawable("unit_bg");
			titlePaint.setColor(LeTheme.getColor("Settings_SyncContentView_TitleColor"));
			subtitlePaint.setColor(LeTheme.getColor("Settings_SyncContentView_SubTitleColor"));
			// Dark themes tint the avatar through a night color filter; other themes clear the
			// filter.
			if (LeThemeManager.getInstance().isDarkTheme()) {
				iconPaint.setColorFilter(ColorFilterUtils.getNightFilter());
			} else {
				iconPaint.setColorFilter(null);
			}
		}

		@Override
		public void onThemeChanged() {
			applyTheme();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			DensityUtils.measure(syncButton, buttonWidth, buttonHeight);
			setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			// The sync button is right-aligned inside the horizontal padding and centered
			// vertically.
			final int buttonLeft = getMeasuredWidth() - ThemeTextSizes.getHorizontalPadding() - syncButton.getMeasuredWidth();
			int buttonTop = (getMeasuredHeight() - syncButton.getMeasuredHeight()) / 2;
			DensityUtils.layout(syncButton, buttonLeft, buttonTop);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			background.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
			background.draw(canvas);

			// The avatar is centered vertically at the left padding. Text starts after it plus
			// spacing(3) and may run up to the button. For example, width 600, padding 32, avatar
			// 80, spacing 16 and button 150 give textLeft 128 and maxTextWidth 600 - 128 - 32 -
			// 150 = 290.
			int left = ThemeTextSizes.getHorizontalPadding();
			int padding = DensityUtils.dipToPx(getContext(), infoPadding);
			int iconTop = (getMeasuredHeight() - avatar.getHeight()) / 2;
			canvas.drawBitmap(avatar, left, iconTop, iconPaint);
			int textLeft = left + avatar.getWidth() + ThemeTextSizes.getSpacing(3);
			int maxTextWidth = getMeasuredWidth() - textLeft - ThemeTextSizes.getHorizontalPadding()
					- syncButton.getMeasuredWidth();
			int titleTop = TextMeasureUtils.getCenteredTop(getMeasuredHeight(),
					titlePaint, subtitlePaint, padding);
			// The shortened text is only drawn. The field keeps the full name for later layouts.
			String shownName = TextMeasureUtils.ellipsizeEnd(userName, titlePaint,
					maxTextWidth);
			canvas.drawText(shownName, textLeft, titleTop, titlePaint);
			// The subtitle baseline sits infoPadding dp plus one subtitle text size below the
			// title baseline.
			int subtitleTop = titleTop + padding + ThemeTextSizes.getSubtitleTextSize();
			String shownSyncText = TextMeasureUtils.ellipsizeEnd(lastSyncText, subtitlePaint,
					maxTextWidth);
			canvas.drawText(shownSyncText, textLeft, subtitleTop, subtitlePaint);
		}
	}

}
