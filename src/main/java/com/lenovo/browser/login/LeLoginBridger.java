/*
 * Bridges login requests to LoginClient and reacts to its callbacks. As LoginCallback it shows or
 * dismisses a waiting dialog, stores the returned user data and schedules follow-up work. Every UI
 * step is posted to a main-looper Handler, so callbacks may arrive on any thread. mWaitingDialog
 * is only read and written inside those posted runnables, which run in the order they were posted.
 */
package com.lenovo.browser.login;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.R;
import com.lenovo.browser.core.AppContext;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.messaging.LeMessagingManager;
import com.lenovo.browser.rewardpoint.LeRewardPointManager;
import com.lenovo.browser.usercenter.LeUserCenterManager;
import com.lenovo.browser.usercenter.UserCenterView;

import org.json.JSONObject;

import unnamed.FrameDialog;
import unnamed.OverlayDialog;

public class LeLoginBridger extends LeBasicContainer implements LoginCallback {

	/**
	 * Built with this object as its callback, so the client's onLoginStart, onLoginSuccess and
	 * onLoginFailed calls come back here.
	 */
	private LoginClient mLoginNet = new LoginClient(this);
	
	/**
	 * Touched only from runnables on the main thread; null whenever no waiting dialog is
	 * referenced.
	 */
	private OverlayDialog mWaitingDialog; 
	
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public void login(UserInfo2 info, boolean isAuto){
		mLoginNet.login(info, isAuto);
	}
	
	public void getAuthCode(String phoneNum){
		mLoginNet.requestAuthCode(phoneNum);
	}
	
	@Override
	public void onLoginStart(boolean isShowDialog) {
		if(isShowDialog){
			showWaitingDialog();
		}
	}

	@Override
	public void onLoginSuccess(JSONObject responseJson, boolean isShowDialog) {
		LeUserCenterManager.getInstance().setUserInfo(responseJson);
		if(isShowDialog){
			dismissWaitingDialog();
			//登陆成功后返回个人中心默认界面
			mHandler.post(new SafeRunnable() {
				@Override
				public void runSafely() {
					LeLoginManager.getInstance().backLoginView();
					LeMessagingManager.getInstance().getMessagingPresenter().refreshMessages();
				}
			});
		}
		if(UserCenterView.mallOpenedWithoutLogin){
			LeRewardPointManager.getInstance().startTargetActivity();
			UserCenterView.mallOpenedWithoutLogin = false;
		}

		LeRewardPointManager.getInstance().finishRewardPointTask(1);
		
		Log.i("CM", "user login success, then begin sync data");
		mHandler.postDelayed(new SafeRunnable() {
			@Override
			public void runSafely() {
				LeUserCenterManager.getInstance().startSyncData(false);
			}
		}, 500);
	}

	@Override
	public void onLoginFailed(boolean isShowDialog) {
		if(isShowDialog){
			dismissWaitingDialog();
			mHandler.post(new SafeRunnable() {
				@Override
				public void runSafely() {
					Toast.makeText(AppContext.sContext, "登录失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	public void dismissWaitingDialog(){
		mHandler.post(new SafeRunnable() {
			@Override
			public void runSafely() {
				if(mWaitingDialog != null){
					mWaitingDialog.cancel();
					mWaitingDialog = null;
				}
			}
		});
		
	}
	
	public void showWaitingDialog(){
		// Any earlier overlay is cancelled and dropped first, so repeated calls keep only one
		// dialog referenced. The content has neither an OK nor a cancel button, so only
		// dismissWaitingDialog closes it.
		mHandler.post(new SafeRunnable() {
			
			@Override
			public void runSafely() {
				if(mWaitingDialog != null){
					if(mWaitingDialog.isShowing())
						mWaitingDialog.cancel();
					
					mWaitingDialog = null;
				}
				
				mWaitingDialog = new OverlayDialog(AppContext.sContext);
				mWaitingDialog.setTag("setting_sync_waiting");
				
				FrameDialog dialog = new FrameDialog(AppContext.sContext);
				dialog.setTitle(R.string.common_prompt);
				dialog.setMessage("正在登录中...");
				dialog.setHasCancelButton(false);
				dialog.setHasOkButton(false);
				mWaitingDialog.setContentView(dialog);
				mWaitingDialog.showWithAnim();
			}
		});
	}
	
}
