/*
 * Dialog body that moves the inherited message view into a scroll container placed under the
 * title, so long text scrolls within a height of at most 206dp. Measurement lets the message take
 * its full height, then caps the container and sets the dialog's height to the title, content and
 * bottom areas.
 */
package unnamed;

import android.content.Context;

import com.lenovo.browser.theme.ThemeTextSizes;

public class MessageDialogContent extends FrameDialog {
	private MessageContainer contentScroll;
	private static final int MAX_CONTENT_HEIGHT_DP = 206;
	private int horizontalPadding;
	
	public MessageDialogContent(Context context) {
		super(context);
		// The message view must leave its old parent before it can be added to the container.
		removeView(messageView);
		contentScroll = new MessageContainer(getContext());
		contentScroll.addView(messageView);
		addView(contentScroll);
		initDimens();
	}
	
	private void initDimens() {
		horizontalPadding = ThemeTextSizes.getPadding(5);
		messageView.setPadding(horizontalPadding, 0, horizontalPadding, contentPaddingH);
	}

	@Override
	public void setMessage(String text) {
		getMessageView().setText(text);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// An UNSPECIFIED height lets the message report its full text height at the dialog's
		// width.
		messageView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		
		int maxContentHeight = ViewUtils.toPixels(getContext(), MAX_CONTENT_HEIGHT_DP);
		// Example: at density 2 the cap is 412px, so a 600px message gets a 412px container and a
		// 300px message keeps 300px.
		int allowedContentHeight = Math.min(maxContentHeight, messageView.getMeasuredHeight());
		
		ViewUtils.setSize(contentScroll, getMeasuredWidth(), allowedContentHeight);
		
		setMeasuredDimension(getMeasuredWidth(), titleHeight + allowedContentHeight + bottomHeight);
		
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Runs after the parent's layout and puts the container directly below the title.
		int y = titleHeight;
		ViewUtils.setPosition(contentScroll, 0, y);
	}

	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		initDimens();
	}
}
