package com.lenovo.browser.settinglite;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.theme.LeTheme;

import unnamed.BaseFrameView;
import unnamed.MessageContainer;
import unnamed.PageTransition;
import unnamed.ViewUtils;

public class AboutView extends BaseFrameView {
	
	private MessageContainer contentContainer;
	private AboutSettingView logoView;
	private TextView copyrightView;
	/**
	 * Touch-down point, written on ACTION_DOWN and read on each later ACTION_MOVE to tell a
	 * horizontal drag from a vertical one.
	 */
	private float touchDownX = 0;
	private float touchDownY = 0;
	
	private static final int COPYRIGHT_HEIGHT = 60;
	private static final int COPYRIGHT_TEXT_SIZE = 12;
	
	public AboutView(Context context) {
		super(context);
		setTag("about");
		setWillNotDraw(false);
		initViews();
		applyTheme();
	}
	
	private void initViews() {
		contentContainer = new MessageContainer(getContext());
		addView(contentContainer);
		logoView = new AboutSettingView(getContext());
		logoView.setOnClickListener(new LeDebugManager().createAboutIconClicker());
		contentContainer.addView(logoView);
		
		copyrightView = new TextView(getContext());
		copyrightView.setTextSize(COPYRIGHT_TEXT_SIZE);
		copyrightView.setText(R.string.settings_about_copyright);
		copyrightView.setGravity(Gravity.CENTER);
		copyrightView.setOnTouchListener(new OnTouchListener() {

			// Horizontal drags are not consumed so the parent can handle them
			@Override
            public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchDownX = event.getX();
					touchDownY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					float eventX = event.getX();
					float eventY = event.getY();
					
					float xDiff = Math.abs((eventX - touchDownX));
                    float yDiff = Math.abs((eventY - touchDownY));
                    if (xDiff > yDiff) {
                    	return false;
					}
					break;
				}
				// Consuming ACTION_DOWN is what keeps later MOVE events coming to this listener. A
				// vertical or equal move (dx 5, dy 5) is also consumed.
				return true;
            }
			
		});
		addView(copyrightView);
	}
	
	private void applyTheme() {
		LeTheme.setFeatureWallpaper(this);
		copyrightView.setTextColor(LeTheme.getColor("Settings_AboutView_CopyRight_TextColor"));
	}
	
	@Override
    public void onThemeChanged() {
		applyTheme();
    }
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int copyrightHeight = ViewUtils.dipToPx(getContext(), COPYRIGHT_HEIGHT);
		ViewUtils.measureExactly(copyrightView, width, copyrightHeight);
		ViewUtils.measureExactly(contentContainer, width, height - copyrightHeight);
    }

	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {	
		ViewUtils.layoutAt(contentContainer, 0, 0);
		// Bottom-aligned from the measured heights, so it relies on onMeasure having sized both
		// children first.
		ViewUtils.layoutAt(copyrightView, 0, getMeasuredHeight() - copyrightView.getMeasuredHeight());
    }

	public 	PageTransition.FeatureViewCallback createBackAction() {
		return new PageTransition.BackCallback() {
			@Override
            public void onClick(View v) {
                // Acts only when the full-screen preference is on and the current window is an
                // explore window; otherwise going back leaves the status bar as it is.
                if (ExploreWindow.fullscreenPref.getBooleanValue()
                        && LeControlCenter.getInstance().isCurrentExploreWindow()) {
                    LeControlCenter.getInstance().hideStatusBar();
                }
            }
		};
    }
}
