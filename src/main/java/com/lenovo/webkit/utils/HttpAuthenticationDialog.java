package com.lenovo.webkit.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Asks the user for the user name and password of an HTTP authentication request.
 */
public class HttpAuthenticationDialog {

	public interface OkListener {
		public void onOk(String host, String realm, String username, String password);
	}

	public interface CancelListener {
		public void onCancel();
	}

	private final Context mContext;
	private final String mHost;
	private final String mRealm;
	private OkListener mOkListener;
	private CancelListener mCancelListener;
	private EditText mUsernameView;
	private EditText mPasswordView;
	private AlertDialog mDialog;

	public HttpAuthenticationDialog(Context context, String host, String realm) {
		mContext = context;
		mHost = host;
		mRealm = realm;
		createDialog();
	}

	public void setOkListener(OkListener okListener) {
		mOkListener = okListener;
	}

	public void setCancelListener(CancelListener cancelListener) {
		mCancelListener = cancelListener;
	}

	public void show() {
		mDialog.show();
		mUsernameView.requestFocus();
	}

	private void createDialog() {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		mUsernameView = new EditText(mContext);
		mUsernameView.setSingleLine();
		mPasswordView = new EditText(mContext);
		mPasswordView.setSingleLine();
		mPasswordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		layout.addView(mUsernameView);
		layout.addView(mPasswordView);

		mDialog = new AlertDialog.Builder(mContext)
				.setTitle(mHost + (mRealm == null ? "" : " \"" + mRealm + "\""))
				.setView(layout)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mOkListener != null) {
							mOkListener.onOk(mHost, mRealm, mUsernameView.getText().toString(),
									mPasswordView.getText().toString());
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mCancelListener != null) {
							mCancelListener.onCancel();
						}
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (mCancelListener != null) {
							mCancelListener.onCancel();
						}
					}
				})
				.create();
	}
}
