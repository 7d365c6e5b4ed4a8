package com.lenovo.webkit.implementation.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.lenovo.browser.R;
import com.lenovo.webkit.utils.WVLog;

class LeSslProcessor {
	public static final String SSL_CANCEL = "取消";
	public static final String SSL_CONTINUE = "继续";
	public static final String SSL_VIEW_CERTIFICATE = "查看";
	public static final String SSL_SECURITY_WARNING = "SSL警告";
	public static final String SSL_SECURITY_WARNING_MESSAGE = "是否继续";

	/**
	 * Shows a modal warning and forwards the user's choice to the handler. The DialogBundle is not
	 * stored anywhere; it stays reachable only through the dialog's listeners.
	 */
	public static void handSSlError(Context contex, WebView view,
			SslErrorHandler handler, SslError error) {
		new DialogBundle(contex, handler, error);
	}

	private static class DialogBundle {
		private SslErrorHandler mHandler;
		private AlertDialog mDialgo;
		private SslError mError;

		public DialogBundle(Context contex, SslErrorHandler mHandler,
				SslError mError) {
			this.mHandler = mHandler;
			this.mError = mError;

			// A null error is allowed; it only skips the log line.
			if (null != mError) {
				WVLog.d(WVLog.WVCLIENT_LOG, "onReceiveSSLError SSLError: "
						+ mError.toString());
			}

			mDialgo = new AlertDialog.Builder(contex)
					.setTitle(R.string.ssl_warning)
					.setMessage(R.string.ssl_warning_message)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setPositiveButton(R.string.ssl_continue,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The handler is cleared after the first decision, so proceed
									// or cancel reaches it at most once.
									if (null != DialogBundle.this.mHandler) {
										DialogBundle.this.mHandler.proceed();
										DialogBundle.this.mHandler = null;
									}
								}
							})
					.setNegativeButton(R.string.common_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (null != DialogBundle.this.mHandler) {
										DialogBundle.this.mHandler.cancel();
										DialogBundle.this.mHandler = null;
									}
									// dialog.cancel() also fires the cancel listener below. The
									// handler is already null by then, so cancel is not sent
									// twice.
									dialog.cancel();
								}
							})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// Cancelling the dialog, for example with Back, counts as rejecting
							// the certificate.
							if (null != DialogBundle.this.mHandler) {
								DialogBundle.this.mHandler.cancel();
								DialogBundle.this.mHandler = null;
							}
						}
					}).show();
		}

	}

}
