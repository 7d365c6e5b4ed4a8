/*
 * Share flow for lite pages. share stores the title, URL, view and message in inherited fields,
 * then builds a ShareDialog inside a FocusLossDismissDialog with one item for each available
 * target. When the dialog has more than the "more" item, which is always added, it is shown at the
 * bottom of the screen. Otherwise the message goes straight to the system share. Choosing the
 * main-browser item opens the URL through LeLiterController, and then the inherited handling runs.
 */
package com.lenovo.browser.lite;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lenovo.browser.R;
import com.lenovo.browser.share.LeShareManager;
import com.lenovo.browser.share.ShareDialog;
import com.lenovo.browser.share.ShareItemView;

public class LeLiterShareManager extends LeShareManager {
    private static volatile LeLiterShareManager sInstance;

    public static LeLiterShareManager getInstance() {
        if (sInstance == null) {
            synchronized (LeLiterShareManager.class) {
                if (sInstance == null) {
                    sInstance = new LeLiterShareManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void share(String title, String url, View shareViews) {
        mShareTitle = title;
        mShareUrl = url;
        mView = shareViews;
        // The message is built from the URL and title, and the system share fallback below uses
        // it.
        mShareMsg = getShareMessageFromTitleAndUrl(url, title);

        final FocusLossDismissDialog dialog = new FocusLossDismissDialog(sContext);
        ShareDialog shareDialog = new ShareDialog(sContext, false);
        shareDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the outer dialog that holds the ShareDialog.
                dialog.dismiss();
            }
        });

        // The main-browser item appears only when there is a URL to open there.
        if (!TextUtils.isEmpty(mShareUrl)) {
            shareDialog.addShareItem(createShareItem(ID_GREENTEA_MAIN,
                    R.string.share_to_main, R.drawable.share_item_main));
        }
        // Registration and the installed-package lookup run before the checkInstallation calls
        // below.
        registerToWeChat();
        registerToTencent();
        getInstalledPackagesName();
        if (checkInstallation("com.sina.weibo")) {
            shareDialog.addShareItem(createShareItem(ID_SINA_WEIBO,
                    R.string.share_sina_weibo, R.drawable.share_item_sina));
        }
        
        // The moments item needs the app to be installed and a reported API level above
        // WECHAT_MIN_API_FOR_TIMELINE. The chat item below needs only the app.
        if (checkInstallation("com.tencent.mm") && mWXApi.getWXAppSupportAPI() > WECHAT_MIN_API_FOR_TIMELINE) {
            shareDialog.addShareItem(createShareItem(ID_WECHAT_MOMENTS,
                    R.string.share_wechat_moments, R.drawable.share_item_moments));
        }

        if (checkInstallation("com.tencent.mm")) {
            shareDialog.addShareItem(createShareItem(ID_WECHAT_TALK,
                    R.string.share_wechat_talk, R.drawable.share_item_wechat));
        }
        if (checkInstallation("com.qzone")) {
            shareDialog.addShareItem(createShareItem(ID_QZONE,
                    R.string.share_qzone, R.drawable.share_item_qzone));
        }
        if (checkInstallation("com.tencent.mobileqq")) {
            shareDialog.addShareItem(createShareItem(ID_MOBILE_QQ,
                    R.string.share_mobileqq, R.drawable.share_item_mobileqq));
        }

        // "more" is always added with no title string, so the dialog always has at least one item.
        shareDialog.addShareItem(createShareItem(ID_MORE, 0,
                R.drawable.share_item_more));

        // For example, with no URL and no target app installed only "more" is left (size 1), so
        // the system share runs and no dialog is shown.
        if (shareDialog.getShareItems().size() > 1) {
            Window wd = dialog.getWindow();
            WindowManager.LayoutParams wl = wd.getAttributes();
            // Puts the dialog's window at the bottom of the screen.
            wl.gravity = Gravity.BOTTOM;
            wd.setAttributes(wl);
            dialog.setContentView(shareDialog);
            dialog.show();
        } else {
            shareToSystem(mShareMsg);
        }
    }

    @Override
    protected ShareItemView createShareItem(int type, int titleId, int logoId) {
        // Passes false as the fourth argument for every item built in this class.
        return super.createShareItem(type, titleId, logoId, false);
    }

    @Override
    protected void shareToPackage(int type) {
        switch (type) {
            case ID_GREENTEA_MAIN:
                shareToMainBrowser(mShareUrl);
                break;
            default:
                break;
        }
        // super.shareToPackage runs for every type, including after the main-browser launch.
        super.shareToPackage(type);
    }

    private void shareToMainBrowser(String url) {
        LeLiterController.getInstance().launchMainBrowser(url);
    }
}
