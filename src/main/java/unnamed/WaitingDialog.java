/*
 * A waiting dialog that shows a progress bar above a message. showDialog builds the dialog,
 * applies the message, cancelability and cancel listener, and shows it only for a live Activity
 * context. The content view is built in onCreate, when the dialog is first shown, and it copies
 * message at that point, so setMessage calls made after that do not reach the screen.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;

/**
 * 等待对话框
 */
public class WaitingDialog extends Dialog {
	public class WaitingContentView extends ThemedLinearLayout {
		private Context context;

		private TextView messageView;

		private int screenWidth;
		private int padding;
		private int textSize;

		/**
		 * The cast in loadScreenMetrics requires the context to be an Activity.
		 */
		public WaitingContentView(Context context) {
			super(context);

			this.context = context;

			loadScreenMetrics();
			buildLayout();

			applyTheme();
		}

		/**
		 * 获取屏幕尺寸
		 */
		private void loadScreenMetrics() {
			DisplayMetrics metrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);

			screenWidth = metrics.widthPixels;
			textSize = ThemeTextSizes.getContentTextSize();
			padding = ThemeTextSizes.getContentPadding();
		}

		/**
		 * 构建布局
		 */
		private void buildLayout() {
			this.setOrientation(VERTICAL);
			FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			this.setLayoutParams(containerParams);
			// 背景色透明
			this.setBackgroundColor(Color.TRANSPARENT);

			ProgressBar progressBar = new ProgressBar(context);
			progressBar.setBackgroundColor(Color.TRANSPARENT);
			LinearLayout.LayoutParams progressBarParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			progressBarParams.gravity = Gravity.CENTER;
			progressBar.setLayoutParams(progressBarParams);
			addView(progressBar);

			messageView = new TextView(context);
			messageView.setText(message);

			LinearLayout.LayoutParams messageViewParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			messageViewParams.gravity = Gravity.CENTER;
			// The message row is widened to the full screen width in pixels, replacing
			// MATCH_PARENT.
			messageViewParams.width = screenWidth;
			messageView.setGravity(Gravity.CENTER);
			messageView.setLayoutParams(messageViewParams);
			// 背景色透明
			messageView.setBackgroundColor(Color.TRANSPARENT);
			messageView.setPadding(padding, padding, padding, padding);
			messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			addView(messageView);
		}

		/**
		 * 应用主题色
		 */
		private void applyTheme() {
			messageView.setTextColor(LeTheme
					.getColor("WaitingDialog_TextView_TextColor"));
		}

		@Override
		public void onThemeChanged() {
			super.onThemeChanged();
			applyTheme();

		}
	}

	private Context context;

	private String message;

	public WaitingDialog(Context context) {
		super(context, R.style.LeWaitingDialog);
		this.context = context;
	}

	/**
	 * Defaults are not cancelable and no cancel listener.
	 */
	public static WaitingDialog showDialog(Context context, CharSequence message) {
		return showDialog(context, message, false);
	}

	public static WaitingDialog showDialog(Context context,
			CharSequence message, boolean cancelable) {
		return showDialog(context, message, cancelable, null);
	}

	public static WaitingDialog showDialog(Context context,
			CharSequence message, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		WaitingDialog dialog = new WaitingDialog(context);
		try {
			dialog.setMessage(message);
			dialog.setCancelable(cancelable);
			dialog.setOnCancelListener(cancelListener);
			// The content view needs an Activity, so a null, non-Activity or finishing context
			// gets the dialog back unshown.
			if (context == null || !(context instanceof Activity)
					|| ((Activity) context).isFinishing()) {
				return dialog;
			}
			dialog.show();
		} catch (Exception e) {
			Logger.e("abc waitting dialog error!");
		}

		return dialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Built here rather than in the constructor so it picks up the message set before show.
		WaitingContentView waitingContentView = new WaitingContentView(context);
		setContentView(waitingContentView);
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMessage(CharSequence message) {
		// message must not be null, because toString is called on it.
		this.message = message.toString();
	}

	public void setMessage(int resId) {
		this.message = context.getResources().getString(resId);
	}

}
