/*
 * Keeps two persisted flags, whether images load and whether smart no-image mode is on, and
 * applies them to page loading through LeExploreManager. When images are off and smart mode is on,
 * startSmartNoImage turns images on over Wi-Fi and off over other connections. It runs when the
 * manager is created and whenever event 115 arrives. ImageModelDialog lets the user choose plain
 * or smart no-image mode and then notifies a single static listener. onRelease unregisters the
 * observer and clears the singleton, so the next getInstance builds a new manager.
 */
package com.lenovo.browser.menu;

import android.content.Context;
import android.view.View;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.AppContext;
import com.lenovo.browser.core.DataType;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.home.LeHomeManager;

import unnamed.BooleanSetting;
import unnamed.NetworkUtils;
import unnamed.NewsContracts;
import unnamed.OverlayDialog;
import unnamed.SingleTextChoiceView;

public class LeImageModelManager extends LeBasicManager implements LeEventCenter.EventObserver {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile LeImageModelManager sInstance;
	
	public static final String KEY_SHOULD_LOAD_IMAGE = "should_load_image";
	public static final String KEY_IS_SMART_IMAGE = "image_model_b";
	
	/**
	 * Defaults to true, so images load until the user turns them off.
	 */
	public static final BooleanSetting SHOULD_LOAD_IMAGE = new BooleanSetting(DataType.BOOLEAN, KEY_SHOULD_LOAD_IMAGE, true);
	public static final BooleanSetting IS_SMART_IMAGE = new BooleanSetting(DataType.BOOLEAN, KEY_IS_SMART_IMAGE, false);
	
	public static interface OnImageModeChangeListener {
		public void onImageModeChanged();
	}
	
	/**
	 * Static, so it is shared by all dialogs; each setCallbackListener replaces the previous
	 * listener.
	 */
	private static OnImageModeChangeListener mDialogListener;

    public LeImageModelManager() {
        LeEventCenter.getInstance().registerObserver(this, 115);
		// Applies the saved mode once, as soon as the manager exists.
		startSmartNoImage();
    }

    public static LeImageModelManager getInstance() {
        // If reuse() refuses a non-null instance, the null check below is skipped and that same
        // instance is still returned.
        if(null != sInstance && sInstance.reuse()){
            return sInstance;
        }
        if(null == sInstance){
            synchronized(LeImageModelManager.class){
                if(null == sInstance){
                    sInstance = new LeImageModelManager();
                }
            }
        }
        return sInstance;
    }
	
	public void startSmartNoImage() {
		boolean shouldLoadImage = getShouldLoadImage();
		boolean isSmartNoImage = getIsSmartNoImage();
		// Nothing changes unless images are off, smart mode is on and a network is connected.
		if (!shouldLoadImage && isSmartNoImage && NetworkUtils.isNetworkConnected()) {
			boolean wifi = NetworkUtils.isWifi();
			if (wifi) {
				LeExploreManager.setImageModeSafely(true, true);
			} else {
				LeExploreManager.setImageModeSafely(false, true);
			}
		}
	}

    @Override
    protected boolean onRelease() {
        LeEventCenter.getInstance().unregisterObserver(this, 115);
        // Clearing the field lets the next getInstance create a manager that registers for event
        // 115 again.
        sInstance = null;
        return true;
    }

    @Override
    public void onEventRecieved(int type, Object param) {
        switch (type) {
            case 115:
                 boolean shouldLoadImage = getShouldLoadImage();
                 boolean bIsSmartNoImage= getIsSmartNoImage();
                 if (!shouldLoadImage && bIsSmartNoImage) {
                     startSmartNoImage();
                 }
                 break;
        }
    }
	
	public static class ImageModelDialog extends OverlayDialog implements
	        SingleTextChoiceView.OnTextChoiceListener {

		private SingleTextChoiceView mChoiceDialog;

		public ImageModelDialog(Context context) {
			super(context);
			this.setTag("rss_toolbar_nopic_dialog");

			mChoiceDialog = new SingleTextChoiceView(context);
			mChoiceDialog.setTitle(R.string.settings_no_image_model);
			// The ids 0 and 1 given here are the which values that onChoice handles.
			mChoiceDialog
			        .addItem(0, getContext().getString(R.string.settings_image_off));
			mChoiceDialog
			        .addItem(1, getContext().getString(R.string.settings_image_smart));
			mChoiceDialog.setSingleTextChoiceListener(this);
			mChoiceDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageModelDialog.this.dismiss();
				}
			});

			this.setContentView(mChoiceDialog);
		}
				
		public void setCallbackListener(OnImageModeChangeListener listener) {
			mDialogListener = listener;
		}
		
		@Override
		public void onChoice(int which) {

			// Both choices turn image loading off first. Choice 0 then forces images off on any
			// network, while choice 1 lets startSmartNoImage pick by network type.
			LeImageModelManager.getInstance().setShouldLoadImage(false);
			if (which == 0) {
				LeImageModelManager.getInstance().setIsSmartNoImage(false);
				LeExploreManager.setImageModeSafely(false, true);
				
			}
			if (which == 1) {
				LeImageModelManager.getInstance().setIsSmartNoImage(true);
				// The flags read false and true at this point, so startSmartNoImage applies the
				// network-based mode at once if a network is connected.
				sInstance.startSmartNoImage();
				
			}
			this.dismiss();

			// The same toast is shown for both choices.
			String toast = AppContext.sContext.getString(R.string.menu_msg_image_has_off);
			if (mDialogListener != null) {
				mDialogListener.onImageModeChanged();
			}
			StringUtils2.showToast(AppContext.sContext, toast);

			NewsContracts.NewsPresenter listViewControl = LeHomeManager.getInstance()
			        .getNewsListViewControlInterface();
			if (listViewControl != null) {
				listViewControl.onStart();
			}

		}
	}
	
	public boolean getIsSmartNoImage() {
		return IS_SMART_IMAGE.getValue();
	}

	public void setIsSmartNoImage(boolean isSmartNoImage){
        IS_SMART_IMAGE.setValue(isSmartNoImage);
	}
	
	public boolean getShouldLoadImage(){
		// Until LeExploreManager first reports images off, every call checks it. On that first
		// report the stored flag is forced to false and the check stops. After that, the stored
		// value is returned as it is.
		if (!sIsFirstReq && !LeExploreManager.getIsLoadImageSafely()) {
			setShouldLoadImage(false);
			sIsFirstReq = true;
		}
		return SHOULD_LOAD_IMAGE.getValue();
	}
	
	public void setShouldLoadImage(boolean shouldLoadImage){
		SHOULD_LOAD_IMAGE.setValue(shouldLoadImage);
	}
	
	/**
	 * Set only inside getShouldLoadImage and never reset here, not even by onRelease.
	 */
	private static boolean sIsFirstReq = false;	
}
