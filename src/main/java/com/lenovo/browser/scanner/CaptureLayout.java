/*
 * Builds the full-screen barcode scanner screen by stacking a camera SurfaceView, a dark tappable
 * mask, the viewfinder, the result panel, decoding progress and text, a footer with photo and
 * torch buttons, a decode controller and a translucent title bar, with children added later drawn
 * on top. The hosting code gets these children through the getters and shows or hides them.
 * setCameraManager must run before the first measure pass, because onMeasure hands the measured
 * screen size to the camera manager without a null check. onLayout then sizes the preview to cover
 * the view at the camera's aspect ratio. The torch button is attached only by addTorchButton, once
 * the camera reports a usable flash mode.
 */
package com.lenovo.browser.scanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeTextSizes;

import java.util.List;

import unnamed.IconButton;
import unnamed.TextButton;
import unnamed.TitleBarView;
import unnamed.ThemedView;
import unnamed.ViewUtils;

public class CaptureLayout extends FrameLayout implements
		View.OnClickListener {
	private Context context;
	
	private SurfaceView previewView;
	private ViewfinderView viewfinderView;
	private ResultView resultView;
	private ProgressBar progressBar;
	private TextView decodeTextView;
	private TextView continueTextView;	
	private ThemedView footerView;
	private ThemedView maskView;
	private TextView statusView;
	private IconButton photoButton;
	private boolean torchOn;
	private IconButton torchButton;
	private DecodeController decodeController;
	private TitleBar titleBar;
	private CameraManager cameraManager;
	private Rect framingRect;
	private static final int TOP_PADDING = 34;
	private static final int SIDE_PADDING = 27;
	private static final int SCAN_COLOR = 0x99191919;
	/**
	 * Title bar with a white back icon, light title text and a translucent black background, so
	 * the camera preview shows through it.
	 */
	public class TitleBar extends TitleBarView {
		private static final int TITLE_TEXT_COLOR = 0xfffafafa;
		private static final int TITLE_BG_COLOR = 0x4c000000;
		private TextButton titleIcon;
		private int titleHeight;
		public TitleBar(Context context, String title) {
			super(context, R.drawable.feature_titlebar_back_white, title);
			setBackgroundColor(TITLE_BG_COLOR);
			setTitleSize(ThemeTextSizes.getTitleTextSize());
			setTitleColor(TITLE_TEXT_COLOR);
			// Fixed 32dp size, passed as the first size to ViewUtils.measureView for the back
			// button in onMeasure.
			this.titleHeight = ViewUtils.dipToPx(getContext(), 32);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// The height comes from the theme rather than from the parent's spec, so the bar keeps
			// the same height whatever space the parent offers; the width still follows the spec.
			int height = ThemeTextSizes.getTitleBarHeight();
			if (backButton != null) {
				ViewUtils.measureView(backButton, titleHeight, height);
			}
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right,
				int bottom) {
			super.onLayout(changed, left, top, right, bottom);
		}
	}

	public CaptureLayout(Context context) {
		super(context);
		this.context = context;
		// createViews must run before applyTheme, which sets colors on statusView and on the two
		// text views created there.
		initState();
		createViews();
		applyTheme();
	}

	private void initState() {
	}

	private void createViews() {
		previewView = new SurfaceView(getContext());
		addView(previewView);
		// Translucent black layer over the preview. setClickable(false) is called first, but
		// registering a click listener makes an Android view clickable again, so a tap on it
		// reaches onClick and restarts the preview.
		maskView = new ThemedView(getContext());
		maskView.setBackgroundColor(0xb3000000);
		maskView.setClickable(false);
		maskView.setOnClickListener(this);
		addView(maskView);
		viewfinderView = new ViewfinderView(getContext());
		addView(viewfinderView);
		resultView = new ResultView(getContext());
		addView(resultView);

		progressBar = new ProgressBar(context);
		progressBar.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		progressBar.setLayoutParams(lp);
		addView(progressBar);

		decodeTextView = new TextView(getContext());
		decodeTextView.setText(R.string.scanner_decoding);
		decodeTextView.setTextSize(18.0f);
		decodeTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(decodeTextView);
		
		continueTextView = new TextView(getContext());
		continueTextView.setText(R.string.scanner_continue);
		continueTextView.setTextSize(16.0f);
		continueTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(continueTextView);
		
		statusView = new TextView(getContext());
		// Translucent strip at the bottom behind the photo and torch buttons; onMeasure gives it
		// the full width and a height of 52dp.
		footerView = new ThemedView(getContext());
		footerView.setClickable(false);
		footerView.setBackgroundColor(0x4c000000);
		addView(footerView);
		photoButton = new IconButton(getContext());
		photoButton.setIcon(R.drawable.picture);
		photoButton.setOnClickListener(this);
		addView(photoButton);
		torchOn = false;
		// Created here but attached to the layout only by addTorchButton, once the camera's flash
		// support is known.
		torchButton = new IconButton(getContext());
		torchButton.setOnClickListener(this);
		decodeController = new DecodeController(getContext());
		addView(decodeController);
		titleBar = new TitleBar(getContext(), getResources().getString(
				R.string.scanner_title));
		// The back action closes the capture screen with the slide-out animation, and does nothing
		// if no CaptureActivity instance is registered.
		titleBar.setBackAction(new SafeRunnable() {

			@Override
			public void runSafely() {
				if(CaptureActivity.instance != null){
					CaptureActivity.instance.finish();
					CaptureActivity.instance.overridePendingTransition(0,R.anim.activity_translate_out);
				}
			}

		});
		addView(titleBar);
		// Sets the initial "off" icons so the torch button has an icon before its first toggle.
		updateTorchIcon();
	}

	private void applyTheme() {
		// In the dark theme the status background and text colors are semi-transparent white;
		// otherwise they are opaque white.
		if (LeThemeManager.getInstance().isDarkTheme()) {
			statusView.setBackgroundColor(0x88ffffff);
			continueTextView.setTextColor(0x88ffffff);
			decodeTextView.setTextColor(0x88ffffff);
		} else {
			statusView.setBackgroundColor(0xffffffff);
			decodeTextView.setTextColor(0xffffffff);
			continueTextView.setTextColor(0xffffffff);
		}
	}

	public SurfaceView getPreviewView() {
		return previewView;
	}

	public ViewfinderView getViewfinderView() {
		return this.viewfinderView;
	}

	public ResultView getResultView() {
		return this.resultView;
	}

	public IconButton getPhotoButton() {
		return photoButton;
	}

	public ThemedView getFooterView() {
		return footerView;
	}

	public ThemedView getMaskView() {
		return maskView;
	}

	public TextView getStatusView() {
		return statusView;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public TextView getDecodeTextView() {
		return decodeTextView;
	}

	public TextView getContinueTextView() {
		return continueTextView;
	}

	public View getTorchButton() {
		return this.torchButton;
	}

	public View getTitlebar() {
		return this.titleBar;
	}

	public DecodeController getDecodeController() {
		return this.decodeController;
	}

	public void setCameraManager(CameraManager cameraManager) {
		this.cameraManager = cameraManager;
		// Caches the framing rect as the manager reports it at the moment of this call.
		this.framingRect = cameraManager.getFramingRect();
	}

	/**
	 * Shows the torch button only when a camera is open and lists torch or flash-on among its
	 * supported flash modes. With no camera, no parameters, or a null or empty mode list, it
	 * returns without changing the layout.
	 */
	public void addTorchButton() {
		Camera camera = cameraManager.getCamera();
		if (camera == null) {
			return;
		}
		Camera.Parameters params = camera.getParameters();
		if (params == null) {
			return;
		}
		List<String> flashModes = params.getSupportedFlashModes();
		// Check if camera flash exists
		if (flashModes == null || flashModes.size() == 0) {
			return;
		}

		boolean needTorchButton = false;
		// The loop keeps scanning after a match; a single matching mode is enough to set the flag.
		for (String flashMode : flashModes) {
			if (flashMode.equals(Camera.Parameters.FLASH_MODE_TORCH)
					|| flashMode.equals(Camera.Parameters.FLASH_MODE_ON)) {
				needTorchButton = true;
			}
		}
		if (needTorchButton) {
			// addView throws if a view still has a parent (added at an earlier start), so it is
			// detached first. Re-adding it also puts it on top of the z-order.
			ViewUtils.removeFromParent(this.torchButton);
			this.addView(this.torchButton);
		}
	}

	/**
	 * Lets the host sync the icon with the real torch state without calling the camera, unlike a
	 * tap handled in onClick.
	 */
	public void setIsTorchOn(boolean torchOn) {
		this.torchOn = torchOn;
		updateTorchIcon();
	}

	@Override
	public void onClick(final View v) {
		// A tap flips the state and the icon first. The camera is told only when a manager is set,
		// so before setCameraManager the icon can change while the torch does not.
		if (v.equals(torchButton)) {
			torchOn = !torchOn;
			updateTorchIcon();
			if (cameraManager != null) {
				if (torchOn) {
					cameraManager.setTorch(true);
				} else {
					cameraManager.setTorch(false);
				}
			}
		}else if(v.equals(maskView)){
		    // Tapping the mask restarts the preview at once; CaptureActivity.instance must be
		    // non-null here, since this branch has no check like the back action has.
		    CaptureActivity.instance.restartPreviewAfterDelay(0L);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		ViewUtils.measureView(this.titleBar, MeasureSpec.getSize(widthMeasureSpec), 0);
		// A spec of 0 is UNSPECIFIED, so each icon button takes its natural size.
		this.photoButton.measure(0, 0);
		this.torchButton.measure(0, 0);
		this.decodeTextView.measure(MeasureSpec.makeMeasureSpec(
				MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.EXACTLY), 0);
		this.continueTextView.measure(MeasureSpec.makeMeasureSpec(
				MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.EXACTLY), 0);
		this.footerView.measure(MeasureSpec.makeMeasureSpec(
				MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
				ViewUtils.dipToPx(getContext(), 52), MeasureSpec.EXACTLY));
		ViewUtils.dipToPx(getContext(), SIDE_PADDING);
		ViewUtils.dipToPx(getContext(), TOP_PADDING);
		ViewUtils.measureView(maskView,
				MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getSize(heightMeasureSpec));
		// Passes the newly measured size to the camera config, then sets the in-preview framing
		// rect and the preview size to null on every measure pass.
		cameraManager.getConfigManager().setScreenSize(getMeasuredWidth(), getMeasuredHeight());
		cameraManager.setFramingRectInPreview(null);
		cameraManager.setPreviewSize(null);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		ViewUtils.layoutView(this.titleBar, 0, 0);
		int topPadding = ViewUtils.dipToPx(getContext(), TOP_PADDING);
		int sidePadding = ViewUtils.dipToPx(getContext(), SIDE_PADDING);
		int torchX = (getMeasuredWidth() - sidePadding - torchButton
				.getMeasuredWidth());
		int y = titleBar.getMeasuredHeight() + topPadding;
		// Vertical gap that centers the icon buttons in the footer. For example, a 52dp footer and
		// a 40dp icon leave 6dp above and below.
		int padding = (footerView.getMeasuredHeight() - photoButton
				.getMeasuredHeight()) / 2;
		// The torch button sits 16dp from the left edge and the photo button sits near the right
		// edge; both are bottom-aligned inside the footer.
		ViewUtils.layoutView(this.torchButton,
				ViewUtils.dipToPx(getContext(), 16), getMeasuredHeight() - padding
						- torchButton.getMeasuredHeight());
		ViewUtils.layoutView(this.photoButton,
				getMeasuredWidth()
						- ViewUtils.dipToPx(getContext(), 16)
						- torchButton.getMeasuredWidth(), getMeasuredHeight()
						- padding - photoButton.getMeasuredHeight());
		ViewUtils.layoutView(this.maskView, 0, 0);
		// Centered horizontally and raised above the middle by topPadding (34dp), half its own
		// height and 25dp, so it sits above decodeTextView (25dp above center) and
		// continueTextView (at center).
		ViewUtils.layoutView(this.progressBar, (getMeasuredWidth()-progressBar.getMeasuredWidth())/2,
				getMeasuredHeight() / 2 - topPadding -progressBar.getMeasuredHeight()/2 - ViewUtils.dipToPx(getContext(), 25));
		ViewUtils.layoutView(this.continueTextView, 0, getMeasuredHeight()/2);
		ViewUtils.layoutView(this.decodeTextView, 0, getMeasuredHeight()
				/ 2 - ViewUtils.dipToPx(getContext(), 25));
		ViewUtils.layoutView(this.footerView, 0, getMeasuredHeight()
				- footerView.getMeasuredHeight());
		int hole_width = getMeasuredWidth();
        int hole_height = getMeasuredHeight();
        if( cameraManager != null)
        {
            // x and y are swapped here, so measuredWidth holds the resolution's y and vwWidth its
            // x.
            Point previewSize = cameraManager.getConfigManager().getCameraResolution();
            int measuredWidth;
            int vwWidth;
            if( previewSize != null) {
            	measuredWidth = previewSize.y;
                vwWidth = previewSize.x;
            }
            else {
                Logger.log("xyz: previewsize is null");
                // Without a camera resolution the view's own size is used, so the ratio test comes
                // out equal and the else branch lays the preview exactly over the view.
                vwWidth = hole_height;
                measuredWidth = hole_width;
            }
            
            // Scale the preview to cover the view while keeping the camera aspect ratio
            if( hole_width * vwWidth > hole_height * measuredWidth) {
            	// Example: a 1080x1800 view with resolution 1920x1080 gives 1080*1920 > 1800*1080.
            	// The preview keeps the full width and is 1920 tall, spanning -60 to 1860, and is
            	// cropped evenly at top and bottom.
            	int scaledHeight = vwWidth * hole_width / measuredWidth;
            	int offset = (hole_height - scaledHeight) / 2;
            	previewView.layout( 0, offset, hole_width, (scaledHeight + hole_height) / 2);
            } else {
                // Example: a 1080x2160 view with resolution 1920x1080 fails the test. The width
                // scales to 1080*2160/1920 = 1215, and the preview spans -67 to 1147, cropped
                // evenly at the sides.
                int scaledWidth = measuredWidth * hole_height / vwWidth;
                previewView.layout( ( hole_width - scaledWidth) / 2, 0, (scaledWidth + hole_width) / 2, hole_height);
            }
        }
	}

	private void updateTorchIcon() {
		// The pressed icon shows the opposite state, so while it is held the button shows the
		// state a tap will switch to. postInvalidate lets this run off the UI thread.
		if (torchOn) {
			torchButton.setIcon(R.drawable.torch_on_new);
			torchButton.setPressedIcon(getResources().getDrawable(
					R.drawable.torch_off_new));
		} else {
			torchButton.setIcon(R.drawable.torch_off_new);
			torchButton.setPressedIcon(getResources().getDrawable(
					R.drawable.torch_on_new));
		}
		torchButton.postInvalidate();
	}

	public void restartDecoding() {
		if(this.decodeController != null){
			decodeController.restart();
		}
	}

}
