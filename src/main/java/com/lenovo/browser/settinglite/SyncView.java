/*
 * Wraps a SyncContentView in a MessageContainer that fills this view. It registers itself with
 * LeUserIdManager so the two refresh methods can be reached from there. exitSyncView clears that
 * registration and goes back from full screen.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;
import android.util.AttributeSet;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.userid.LeUserIdManager;

import unnamed.BaseFrameView;
import unnamed.DensityUtils;
import unnamed.MessageContainer;

public class SyncView extends BaseFrameView {

	private SyncContentView contentView;

	private MessageContainer syncContent;

	public SyncView(Context context) {
		this(context, null);
	}

	public SyncView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SyncView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
		initViews(context);
		applyWallpaper();
	}

	private void initViews(Context context) {
		syncContent = new MessageContainer(getContext());
		addView(syncContent);
		contentView = new SyncContentView(getContext());
		syncContent.addView(contentView);
		// Registered here and cleared only in exitSyncView.
		LeUserIdManager.getInstance().setSyncView(this);
	}

	private void applyWallpaper() {
		LeTheme.setFeatureWallpaper(this);
	}

	@Override
	public void onThemeChanged() {
		applyWallpaper();
	}

	public void refreshSyncState() {
		// Both refresh methods forward to the content view, which redraws its info card.
		contentView.refreshLoginState();
	}

	public void refreshLastSyncInfo() {
		contentView.refreshLastSync();
	}

	public void exitSyncView() {
		LeUserIdManager.getInstance().setSyncView(null);
		LeControlCenter.getInstance().backFullScreen();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The container is placed at the origin with the full size measured in onMeasure.
		DensityUtils.layout(syncContent, 0, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		DensityUtils.measure(syncContent, width, height);
	}

}
