/*
 * Shows the video traffic warning as an overlay dialog. Its content is a confirm view with a
 * centered message and only a positive button, and pressing that button just dismisses the dialog.
 * The content is built before setContentView installs it.
 */
package com.lenovo.webkit.video;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.lenovo.browser.R;

import unnamed.ConfirmDialogView;
import unnamed.OverlayDialog;

public class MeVideoTrafficWarningDialog extends OverlayDialog {
	private ConfirmDialogView mDialogContent;
	
	public MeVideoTrafficWarningDialog(Context context) {
		super(context);
		createDialogContent();
		setContentView(mDialogContent);
	}

	private void createDialogContent() {
		mDialogContent = new ConfirmDialogView(getContext());
		mDialogContent.setMessage(R.string.video_traffic_dialog_message);
		mDialogContent.setHasCancelButton(false);
		mDialogContent.setPositiveButtonText(R.string.video_traffic_dialog_button);
		mDialogContent.getOkButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mDialogContent.getMessageView().setGravity(Gravity.CENTER);
	}
}
