/*
 * Shows a decoded scan result as a full-screen panel over the theme's feature wallpaper. A title
 * bar at the top has a back action that restarts the camera preview. Below it, an inner content
 * view holds the result text in a height-capped container and a copy-to-clipboard button.
 * setResultText passes the text on to that content view. Measure and layout give the title bar the
 * top topInset pixels and the content the space below it. Every back path calls
 * CaptureActivity.instance.restartPreviewAfterDelay(0L), so that instance must exist whenever one
 * fires.
 */
package com.lenovo.browser.scanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.ClipboardManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import unnamed.BaseFrameView;
import unnamed.ButtonToolbar;
import unnamed.FeatureTitleBar;
import unnamed.MessageContainer;
import unnamed.TextToolbarButton;
import unnamed.ThemedButton;
import unnamed.ViewUtils;

public class ResultView extends BaseFrameView implements View.OnClickListener{

	public static final int RESULT_NONE = 0;
	
	private static final int HEADER_SIZE = 32;
	private static final int FOOTER_SIZE = 32;
	
	private FeatureTitleBar headerBar;
	private ResultContentView resultContent;
	private ButtonToolbar actionBar;
	private String titleText;
	private String resultText;
	private int topInset;
	private Drawable wallpaper;
	
	public ResultView(Context context) {
		super(context);
		// Needed because a ViewGroup skips onDraw by default, and onDraw paints the wallpaper.
		setWillNotDraw(false);
		loadResources();
		createActions();
		onThemeChanged();
	}
	
    private void loadResources() {
    	this.topInset = ThemeTextSizes.getTitleBarHeight();
    	this.titleText = getResources().getString(R.string.scanner_result);
    }

	private void createActions() {
		this.actionBar = new ButtonToolbar(getContext());
		createHeader();

		TextToolbarButton backButton = new TextToolbarButton(getContext());
		// This view is the back button's listener, so a tap on it reaches the outer onClick.
		backButton.setOnClickListener(this);
		backButton.setId(RESULT_NONE);
		backButton.setText(R.string.common_back);
		backButton.setPos(4);
		actionBar.addButton(backButton);
		this.resultContent = new ResultContentView(getContext());
		addView(this.resultContent);
	}

	private void createHeader(){
        this.headerBar = new FeatureTitleBar(getContext(), this.titleText,0);
        this.headerBar.setBackAction(new SafeRunnable(){
            @Override
            public void runSafely() {
                CaptureActivity.instance.restartPreviewAfterDelay(0L);
            }
        });
        addView(this.headerBar);
    }

	@Override
	public void onThemeChanged() {
		this.wallpaper = LeTheme.getFeatureWallpaper();
	}
	
	public void setResultText(String text) {
		this.resultText = text;
		resultContent.setResultText(text);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getSize(heightMeasureSpec));
        if(this.headerBar != null){
            // A height spec of 0 is UNSPECIFIED, so the title bar picks its own height.
            this.headerBar.measure(widthMeasureSpec, 0);
        }
		// The content gets the height left after the action bar's measured height and topInset,
		// the title bar height.
		int height = getMeasuredHeight() - this.actionBar.getMeasuredHeight()
				- this.topInset;
		int width = getMeasuredWidth();
		ViewUtils.measureView(this.resultContent, width, height);
		
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		int y = this.topInset;
        ViewUtils.layoutView(this.headerBar, 0, 0);
		// The content starts at topInset, directly below the title bar.
		ViewUtils.layoutView(this.resultContent, 0, y);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int statusBarHeight = ViewUtils.getStatusBarHeight(CaptureActivity.instance);
		if (this.wallpaper != null) {
			// The bounds start statusBarHeight above the view's top, so the wallpaper is placed as
			// if it began at the top of the screen, and only the part below the status bar shows
			// here.
			this.wallpaper.setBounds(0, -statusBarHeight, getMeasuredWidth(),
					getMeasuredHeight());
			this.wallpaper.draw(canvas);
		}
	}
	
	public class ResultContentView extends BaseFrameView implements
			OnClickListener {
		private static final int TEXT_MARGIN = 32;
		private static final int BUTTON_TOP = 29;
		private static final int LINE_HEIGHT_BASE = 36;
		private static final int BUTTON_WIDTH = 232;
		private static final int ICON_SIZE = 19;
		private static final int HORIZONTAL_PADDING = 30;

		private int topMargin;
		private MessageContainer scrollContainer;
		private int bottomMargin;
		private int dividerHeight;
		private int buttonHeight;
		private int buttonWidth;
		private int padding;
		private int textSize;
		private Drawable dividerLine;
		private ThemedButton copyButton;
		private String copyLabel;
		private TextView resultLabel;
		private int extraSpacing;

		public ResultContentView(Context context) {
			super(context);
			setWillNotDraw(false);
			loadDimensions();
			createViews();
			onThemeChanged();
		}

		private void loadDimensions() {
			// Mapping as coded: TEXT_MARGIN gives topMargin, BUTTON_TOP gives bottomMargin,
			// ICON_SIZE gives dividerHeight and LINE_HEIGHT_BASE gives buttonHeight. Of these,
			// only bottomMargin, dividerHeight and buttonHeight enter computeTextHeight.
			this.topMargin = ViewUtils.dipToPx(getContext(), TEXT_MARGIN);
			this.bottomMargin = ViewUtils.dipToPx(getContext(), BUTTON_TOP);
			this.dividerHeight = ViewUtils.dipToPx(getContext(), ICON_SIZE);
			this.buttonHeight = ViewUtils.dipToPx(getContext(), LINE_HEIGHT_BASE);
			this.buttonWidth = ViewUtils.dipToPx(getContext(), BUTTON_WIDTH);
			this.padding = ThemeTextSizes.getContentPadding();
			this.textSize = ThemeTextSizes.getContentTextSize();
			this.copyLabel = getResources().getString(R.string.msg_text);
		}

		private void createViews() {
			resultLabel = new TextView(getContext());
			this.resultLabel.setBackgroundColor(Color.TRANSPARENT);
			// There is no top padding, so the text starts at the container's top edge.
			this.resultLabel.setPadding(this.padding,
					0, this.padding, this.padding);
			int darkColor = LeThemeOldApi.getTextColor();
			this.resultLabel.setTextColor(darkColor);
			this.resultLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
			this.scrollContainer = new MessageContainer(getContext());
			this.scrollContainer.addView(this.resultLabel);
			addView(this.scrollContainer);
			this.copyButton = new ThemedButton(getContext(),
					R.string.common_copy);
			this.copyButton.setOnClickListener(this);
			addView(this.copyButton);
		}

		@Override
		public void onThemeChanged() {
			this.dividerLine = LeTheme.getDrawable("divide_line");
		}

		public void setResultText(String text) {
			this.resultLabel.setText(text);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			int width = View.MeasureSpec.getSize(widthMeasureSpec);
			int height = View.MeasureSpec.getSize(heightMeasureSpec);
			// The copy button is fixed at 232x36dp whatever space is available.
			ViewUtils.measureExactly(this.copyButton, buttonWidth, buttonHeight);
			// The text width leaves 30dp on each side, matching the left offset used in onLayout.
			int textWidth = width - ViewUtils.dipToPx(getContext(), HORIZONTAL_PADDING)
					* 2;
			// The label is measured at its full text height first; computeTextHeight then caps
			// that height.
			measureTextLabel(textWidth, height);
			int contentHeight = computeTextHeight(height);
			ViewUtils.measureView(this.scrollContainer, textWidth, contentHeight);
			setMeasuredDimension(width, height);
		}

		private int computeTextHeight(int height) {
			// Example at 3x density, with padding 30 and textSize 45: 1500 - 0 (extraSpacing) - 87
			// - 30 - 108 - 57 - 45 - 30 = 1143. A label 400 tall keeps 400, and a label 2000 tall
			// limits the container to 1143.
			int visibleHeight = height - this.extraSpacing - this.bottomMargin
					- this.padding - this.buttonHeight - this.dividerHeight
					- this.textSize - this.padding;
			int textHeight = this.resultLabel.getMeasuredHeight();
			return Math.min(visibleHeight, textHeight);
		}

		private void measureTextLabel(int width, int height) {
			int measuredWidth = View.MeasureSpec.makeMeasureSpec(width,
					View.MeasureSpec.EXACTLY);
			// An UNSPECIFIED height lets the label report the height of all its lines.
			int measuredHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			this.resultLabel.measure(measuredWidth, measuredHeight);
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right,
				int bottom) {
			int contentPadding = ViewUtils.dipToPx(getContext(), HORIZONTAL_PADDING);
			// The same 30dp is used for the top offset as for the side inset.
			int contentTop = ViewUtils.dipToPx(getContext(), HORIZONTAL_PADDING);
			ViewUtils.layoutView(this.scrollContainer, contentPadding, contentTop);
			int buttonLeft = (getMeasuredWidth() - this.copyButton
					.getMeasuredWidth()) / 2;
			// The button sits two paddings below the container's capped height, so it moves up for
			// short results.
			int y = contentTop + this.scrollContainer.getMeasuredHeight()
					+ this.padding * 2;
			ViewUtils.layoutView(this.copyButton, buttonLeft, y);
		}

		@Override
		public void onClick(final View v) {
			if (v.equals(this.copyButton)) {
				// android.text.ClipboardManager's setText copies the label's current text as plain
				// text.
				ClipboardManager clipboard = (ClipboardManager) getContext()
						.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(this.resultLabel.getText());
				StringUtils2.showToast(getContext(), R.string.copy_to_clipboard);
			} else if (v instanceof TextToolbarButton) {
                CaptureActivity.instance.restartPreviewAfterDelay(0L);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// The only registered toolbar button is the back button, so any TextToolbarButton tap
		// restarts the preview at once.
		if (v instanceof TextToolbarButton) {
			CaptureActivity.instance.restartPreviewAfterDelay(0L);
		} 
	}
}
