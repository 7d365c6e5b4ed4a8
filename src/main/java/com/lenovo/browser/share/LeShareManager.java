/*
 * Builds and shows the share sheet for a page title and URL, then sends the chosen share to
 * WeChat, QQ, Weibo, another app, the clipboard, a QR code view or the system chooser. share
 * stores the title, URL, message and source view in fields, registers the WeChat and QQ APIs,
 * refreshes the installed-package list and adds an item for each installed target. A click on an
 * item goes through onClick, which first gets an image unless the URL is empty. The image is
 * either an RSS item's bitmap or a square crop of a screenshot. shareToPackage then reports the
 * URL to the server and dispatches on the item id. The single instance keeps these fields between
 * calls, so each share overwrites the state of the previous one.
 */
package com.lenovo.browser.share;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.AppContext;
import com.lenovo.browser.core.DataType;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.explornic.LeJsInvoker;
import com.lenovo.browser.explornic.ScreenshotUtils;
import com.lenovo.browser.rewardpoint.LeRewardPointManager;
import com.lenovo.browser.rss.LeRssItemModel;
import com.lenovo.browser.rss.LeRssManager;
import com.lenovo.browser.rss.RssContainerView;
import com.lenovo.webkit.LeWebView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.BooleanSetting;
import unnamed.QrCodeEncoder;
import unnamed.SlideDialog;

public class LeShareManager extends LeBasicContainer implements View.OnClickListener {
    public static final String EVERNOTE_PACKAGE_NAME = "com.evernote";
    public static final int ID_COPY_URL = 11;
    public static final int ID_EVERNOTE = 5;
    public static final int ID_GREENTEA_MAIN = 12;
    public static final int ID_MOBILE_QQ = 8;
    public static final int ID_MORE = 0;
    public static final int ID_QRCODE = 10;
    public static final int ID_QZONE = 6;
    public static final int ID_RENREN = 4;
    public static final int ID_SINA_WEIBO = 1;
    public static final int ID_TENCENT_WEIBO = 7;
    public static final int ID_WECHAT_MOMENTS = 2;
    public static final int ID_WECHAT_TALK = 3;
    public static final String MOBILE_QQ_PACKAGE_NAME = "com.tencent.mobileqq";
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String QZONE_PACKAGE_NAME = "com.qzone";
    public static final String RENREN_PACKAGE_NAME = "com.renren.mobile.android";
    public static final String SINA_WEIBO_PACKAGE_NAME = "com.sina.weibo";
    public static final String TENCENT_WEIBO_PACKAGE_NAME = "com.tencent.WBlog";
    /**
     * The moments item is offered only when WeChat reports a support API greater than this value.
     */
    protected static final int WECHAT_MIN_API_FOR_TIMELINE = 553779201;
    public static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";
    /**
     * Scene values placed in req.scene: the chat item sends with 0 and the moments item with 1.
     */
    protected static final int WECHAT_SCENE_SEND_TO_SESSION = 0;
    protected static final int WECHAT_SCENE_SEND_TO_TIMELINE = 1;
    /**
     * Volatile so that threads which skip the lock in getInstance read the latest reference.
     */
    private static volatile LeShareManager sInstance;
    private static String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Path of the image file saved by shareToQQ; ShareListener deletes it when QQ reports any
     * outcome.
     */
    private String bitmapPath;
    protected Bitmap mBitmap;
    /**
     * True when mBitmap is an RSS item's bitmap, which onClick must not recycle; false for
     * screenshots this class created.
     */
    private boolean mBitmapBorrowed;
    /**
     * Gates sendShareMsgToServer; it is loaded from the setting in getInstance and can be
     * overridden by setShareToNews.
     */
    protected boolean mCanShareToNews;
    private SlideDialog mDialog;
    /**
     * Installed package names, rebuilt by getInstalledPackagesName and searched by
     * checkInstallation.
     */
    private List<String> mPackageNameList;
    private ShareListener mShareListener;
    protected String mShareMsg;
    protected String mShareTitle;
    protected String mShareUrl;
    protected Tencent mTencent;
    private BooleanSetting mShareToNews = new BooleanSetting(DataType.BOOLEAN, "setting_pull_refresh", false);
    protected View mView;
    protected IWXAPI mWXApi;

    public static LeShareManager getInstance() {
        if(sInstance == null) {
            synchronized(LeShareManager.class) {
                if(sInstance == null) {
                    sInstance = new LeShareManager();
                    // Replaces the field's initial setting with the share-to-news setting, which
                    // defaults to true, and caches its value in mCanShareToNews; setShareToNews
                    // later changes only the cached flag.
                    LeShareManager.sInstance.mShareToNews = new BooleanSetting(DataType.BOOLEAN, "setting_enable_share_to_news", true);
                    LeShareManager.sInstance.mCanShareToNews = LeShareManager.sInstance.mShareToNews.getBoolean();
                }
            }
        }

        return LeShareManager.sInstance;
    }

    /**
     * Replaces the list with a fresh one on each call and fills it from every installed package,
     * so the result reflects the device at call time; a null package query leaves it empty.
     */
    public List<String> getInstalledPackagesName() {
        this.mPackageNameList = new ArrayList<>();
        if(this.mPackageNameList != null && this.mPackageNameList.size() == 0) {
            List<PackageInfo> infos = LeShareManager.sContext.getPackageManager().getInstalledPackages(0);
            if(infos != null) {
                for(int i = 0; i < infos.size(); ++i) {
                    String pn = infos.get(i).packageName;
                    this.mPackageNameList.add(pn);
                }
            }
        }

        return this.mPackageNameList;
    }

    /**
     * Case-insensitive exact match against the cached list. If the list is empty it is filled, but
     * this call still returns false, so getInstalledPackagesName must run first, as share does; a
     * null list also gives false.
     */
    public boolean checkInstallation(String packageName) {
        boolean found = false;
        if(this.mPackageNameList != null) {
            if(this.mPackageNameList.size() == 0) {
                this.getInstalledPackagesName();
                return found;
            } else {
                for(int i = 0; i < this.mPackageNameList.size(); ++i) {
                    if(this.mPackageNameList.get(i).equalsIgnoreCase(packageName)) {
                        return true;
                    }
                }

                return found;
            }
        } else {
            return found;
        }
    }

    public void share(String title, String url, View v) {
        this.mShareTitle = title;
        this.mShareUrl = url;
        this.mView = v;
        this.mShareMsg = this.getShareMessageFromTitleAndUrl(url, title);
        this.mDialog = new SlideDialog(LeShareManager.sContext);
        ShareDialog shareDialog = new ShareDialog(LeShareManager.sContext);
        shareDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LeShareManager.this.mDialog.dismiss();
            }
        });
        // Registration and the package scan come before items are added because the moments check
        // needs mWXApi and every checkInstallation needs a filled list.
        this.registerToWeChat();
        this.registerToTencent();
        this.getInstalledPackagesName();
        shareDialog.addShareItem(this.createShareItem(ID_COPY_URL, R.string.share_copy_url, R.drawable.share_item_copyurl));
        if(this.checkInstallation("com.sina.weibo")) {
            shareDialog.addShareItem(this.createShareItem(ID_SINA_WEIBO, R.string.share_sina_weibo, R.drawable.share_item_sina));
        }

        // Moments needs WeChat installed and a support API above WECHAT_MIN_API_FOR_TIMELINE; chat
        // needs only the installation.
        if(this.checkInstallation("com.tencent.mm") && this.mWXApi.getWXAppSupportAPI() > WECHAT_MIN_API_FOR_TIMELINE) {
            shareDialog.addShareItem(this.createShareItem(ID_WECHAT_MOMENTS, R.string.share_wechat_moments, R.drawable.share_item_moments));
        }

        if(this.checkInstallation("com.tencent.mm")) {
            shareDialog.addShareItem(this.createShareItem(ID_WECHAT_TALK, R.string.share_wechat_talk, R.drawable.share_item_wechat));
        }

        if(this.checkInstallation("com.qzone")) {
            shareDialog.addShareItem(this.createShareItem(ID_QZONE, R.string.share_qzone, R.drawable.share_item_qzone));
        }

        if(this.checkInstallation("com.tencent.mobileqq")) {
            shareDialog.addShareItem(this.createShareItem(ID_MOBILE_QQ, R.string.share_mobileqq, R.drawable.share_item_mobileqq));
        }

        // QR code and More are always added, like copy URL; More passes title id 0, so it shows
        // only its icon.
        shareDialog.addShareItem(this.createShareItem(ID_QRCODE, R.string.scanner_encode, R.drawable.share_item_qrcode));
        shareDialog.addShareItem(this.createShareItem(ID_MORE, 0, R.drawable.share_item_more));
        // With more than one item the sheet is shown; otherwise the message goes straight to the
        // system chooser.
        if(shareDialog.getShareItems().size() > 1) {
            this.mDialog.setContentView(shareDialog);
            this.mDialog.showWithAnim();
        } else {
            this.shareToSystem(this.mShareMsg);
        }
    }

    protected ShareItemView createShareItem(int itemId, int titleId, int iconId) {
        return this.createShareItem(itemId, titleId, iconId, true);
    }

    /**
     * A title or icon id of 0 is skipped, leaving that part unset; the item's view id is the share
     * target id that onClick reads back through v.getId().
     */
    protected ShareItemView createShareItem(int itemId, int titleId, int iconId, boolean showText) {
        ShareItemView shareItem = new ShareItemView(LeShareManager.sContext, showText);
        shareItem.setId(itemId);
        if(titleId != 0) {
            shareItem.setTitle(titleId);
        }

        if(iconId != 0) {
            shareItem.setIcon(iconId);
        }

        shareItem.setOnClickListener(this);
        return shareItem;
    }

    @Override
    public void onClick(final View v) {
        // An empty URL means a text-only share, so no image is prepared; a null URL takes the
        // image path below.
        if(this.mShareUrl != null && this.mShareUrl.equals("")) {
            this.shareToPackage(v.getId());
        } else {
            // Recycles the image from the previous share before a new one is taken, unless it
            // belongs to an RSS item.
            if(this.mBitmap != null && !this.mBitmap.isRecycled()) {
                if(!this.mBitmapBorrowed) {
                    this.mBitmap.recycle();
                }
                this.mBitmap = null;
            }

            // A null view falls back to the root view's main view, which is then used for the
            // screenshot.
            if(this.mView != null) {
                // For an RSS view with a bitmap, that bitmap is shared as is and marked borrowed,
                // so the next click will not recycle it.
                if(this.mView instanceof RssContainerView) {
                    LeRssManager mie = LeRssManager.getInstance();
                    if(mie.getCurrentContentModel() != null) {
                        LeRssItemModel imodel = mie.getCurrentContentModel();
                        if(imodel.getBitmap() != null) {
                            this.mBitmap = imodel.getBitmap();
                            this.mBitmapBorrowed = true;
                            this.shareToPackage(v.getId());
                            return;
                        }
                    }
                }
            } else {
                this.mView = LeControlCenter.getInstance().getRootView().getMainView();
            }

            Log.d("ContentViewRenderView", "about to share");
            // Screenshot mode is switched on, the snapshot is taken in the callback, and the mode
            // is switched off again before cropping.
            ScreenshotUtils.showScreenshotV2(this.mView, true, new SafeRunnable() {
                @Override
                public void runSafely() {
                    Log.d("ContentViewRenderView", "Share !! runSafely");
                    LeShareManager.this.mBitmap = LeBitmapUtil.getSnapBitmap(LeShareManager.this.mView);
                    LeShareManager.this.mBitmapBorrowed = false;
                    ScreenshotUtils.showScreenshotV2(LeShareManager.this.mView, false, null);
                    if(LeShareManager.this.mBitmap != null) {
                        // Crops a centred square of side min(width, height) from the top edge:
                        // 1920x1080 gives len 1080 and x offset (1920-1080)/2 = 420, while
                        // 1080x1920 gives x 0 and keeps the top 1080 rows.
                        int len = Math.min(LeShareManager.this.mBitmap.getWidth(), LeShareManager.this.mBitmap.getHeight());
                        if(len > 0) {
                            LeShareManager.this.mBitmap = Bitmap.createBitmap(LeShareManager.this.mBitmap, (LeShareManager.this.mBitmap.getWidth() - len) / 2, 0, len, len);
                        }

                        // The share goes ahead only when a snapshot was obtained; with a null
                        // bitmap the click ends without sharing or closing the sheet.
                        LeShareManager.this.shareToPackage(v.getId());
                    }

                }
            });
        }
    }

    /**
     * Reports the URL first, then dispatches by item id and closes the sheet; an id with no case
     * only reports and closes.
     */
    protected void shareToPackage(int itemId) {
        this.sendShareMsgToServer();
        switch(itemId) {
            case ID_MORE:
                this.shareToSystem(this.mShareMsg);
                break;
            case ID_SINA_WEIBO:
                this.shareToWeiBo(this.mShareTitle, this.mShareUrl);
                break;
            case ID_WECHAT_MOMENTS:
                this.shareWebpageToWeChat(this.mShareTitle, this.mShareUrl, this.mBitmap, WECHAT_SCENE_SEND_TO_TIMELINE);
                break;
            case ID_WECHAT_TALK:
                this.shareWebpageToWeChat(this.mShareTitle, this.mShareUrl, this.mBitmap, WECHAT_SCENE_SEND_TO_SESSION);
                break;
            case ID_RENREN:
                this.shareToPackage(this.mShareMsg, this.mBitmap, "com.renren.mobile.android");
                break;
            case ID_EVERNOTE:
                this.shareToPackage(this.mShareMsg, this.mBitmap, "com.evernote");
                break;
            case ID_QZONE:
                this.shareToPackage(this.mShareMsg, this.mBitmap, "com.qzone");
                break;
            case ID_TENCENT_WEIBO:
                this.shareToPackage(this.mShareMsg, this.mBitmap, "com.tencent.WBlog");
                break;
            case ID_MOBILE_QQ:
                this.shareToQQ(this.mShareTitle, this.mShareUrl, this.mBitmap);
                break;
            case ID_QRCODE:
                // The QR code encodes the URL and shows the title when there is a URL; otherwise
                // the title fills all three arguments.
                if(this.mShareUrl != null && !this.mShareUrl.equals("")) {
                    this.shareToQRCode(this.mShareUrl, this.mShareTitle, this.mShareUrl);
                } else {
                    this.shareToQRCode(this.mShareTitle, this.mShareTitle, this.mShareTitle);
                }
                break;
            case ID_COPY_URL:
                this.copyUrl(this.mShareUrl);
        }

        if(this.mDialog != null) {
            this.mDialog.dismiss();
        }

    }

    public void setShareToNews(boolean allow) {
        this.mCanShareToNews = allow;
    }

    /**
     * Sends only for a non-empty URL and only when mCanShareToNews is set.
     */
    private void sendShareMsgToServer() {
        if(this.mShareUrl != null && this.mShareUrl.length() > 0) {
            if(this.mCanShareToNews) {
                ShareHttpReporter httpReporter = new ShareHttpReporter();
                httpReporter.sendShareUrl(this.mShareUrl);
            }
        }
    }

    public void copyUrl(String urlString) {
        // Uses the legacy android.text clipboard service obtained from the activity.
        ClipboardManager cm = (ClipboardManager)LeShareManager.sActivity.getSystemService("clipboard");
        cm.setText(urlString);
        this.mDialog.dismiss();
    }

    protected void shareToQRCode(String url, String title, String caption) {
        QrCodeEncoder encoder = new QrCodeEncoder();
        // The QR code encodes the first argument, and title and caption are shown beside it; the
        // view is shown full screen with its own back handling.
        Bitmap bt = encoder.createQrCodeBitmap(LeShareManager.sContext, url);
        QrCodeShareView shareView = new QrCodeShareView(LeShareManager.sContext, bt, title, caption);
        LeControlCenter.getInstance().showFullScreen(shareView, shareView.createBackPolicy());
    }

    public void shareToSystem(String shareMsg) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", shareMsg);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        try {
            // The chooser lists apps that accept plain text; when no activity can take the intent,
            // a toast is shown instead of the exception escaping.
            LeShareManager.sActivity.startActivity(Intent.createChooser(intent, LeShareManager.sContext.getText(R.string.share_chose)));
        } catch (ActivityNotFoundException e) {
            StringUtils2.showToast(LeShareManager.sContext, R.string.share_no_choose_activity);
        }

    }

    /**
     * Sends the text to the first SEND-capable activity whose package name contains packageName,
     * so a longer package containing that name also matches. It returns false with no fallback
     * when nothing matches, and the intent carries text only.
     */
    protected boolean shareToPackage(String content, Bitmap bitmap, String packageName) {
        Intent intent = new Intent();
        intent.setType("text/plain");
        intent.setAction("android.intent.action.SEND");
        List appList = LeShareManager.sContext.getPackageManager().queryIntentActivities(intent, 0);
        if(!appList.isEmpty()) {
            Iterator iterator = appList.iterator();

            while(iterator.hasNext()) {
                ResolveInfo res = (ResolveInfo)iterator.next();
                ActivityInfo activity = res.activityInfo;
                if(activity.packageName.contains(packageName)) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction("android.intent.action.SEND");
                    shareIntent.setComponent(new ComponentName(activity.packageName, res.activityInfo.name));
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra("android.intent.extra.TEXT", content);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    LeShareManager.sActivity.startActivity(shareIntent);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Same lookup as shareToPackage, but the targeted intent is started without
     * FLAG_ACTIVITY_NEW_TASK.
     */
    protected boolean shareText(String text, String packageName) {
        Intent intent = new Intent();
        intent.setType("text/plain");
        intent.setAction("android.intent.action.SEND");
        List appList = LeShareManager.sContext.getPackageManager().queryIntentActivities(intent, 0);
        if(!appList.isEmpty()) {
            Iterator iterator = appList.iterator();

            while(iterator.hasNext()) {
                ResolveInfo res = (ResolveInfo)iterator.next();
                ActivityInfo activity = res.activityInfo;
                if(activity.packageName.contains(packageName)) {
                    Intent targeted = new Intent("android.intent.action.SEND");
                    targeted.setType("text/plain");
                    targeted.putExtra("android.intent.extra.TEXT", text);
                    targeted.setComponent(new ComponentName(activity.packageName, activity.name));
                    LeShareManager.sActivity.startActivity(targeted);
                    return true;
                }
            }
        }

        return false;
    }

    protected String getShareMessageFromTitleAndUrl(String url, String title) {
        return TextUtils.isEmpty(url)?title + "\n" + LeShareManager.sContext.getResources().getString(R.string.rss_share_suffix):title + "\n" + url + "\n" + LeShareManager.sContext.getResources().getString(R.string.rss_share_suffix);
    }

    /**
     * The API object is created once, but registerApp runs on every call, which is once per share.
     */
    public void registerToWeChat() {
        if(this.mWXApi == null) {
            this.mWXApi = WXAPIFactory.createWXAPI(LeShareManager.sContext, WECHAT_APP_ID, false);
        }

        this.mWXApi.registerApp(WECHAT_APP_ID);
    }

    /**
     * Creates the Tencent instance and the listener only once; later calls reuse both, so every QQ
     * share reports to the same ShareListener.
     */
    public void registerToTencent() {
        if(this.mTencent == null) {
            this.mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", LeShareManager.sActivity);
        }

        if(this.mShareListener == null) {
            this.mShareListener = new ShareListener();
        }

    }

    public void shareToQQ(String title, String link, Bitmap bitmap) {
        String imagePath = null;
        // The summary wraps the title in a fixed phrase.
        String summary = "我正在读【" + title + "】";
        // A usable bitmap is saved under the app's external files directory so QQ can read it by
        // path; the path is kept in bitmapPath so ShareListener can delete it.
        if(bitmap != null && !bitmap.isRecycled()) {
            imagePath = StringUtils2.saveBitmap(bitmap, LeShareManager.sActivity.getExternalFilesDir(null).getPath());
        }

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("targetUrl", link);
        bundle.putString("summary", summary);
        bundle.putString("appName", LeShareManager.sActivity.getResources().getString(R.string.app_name));
        if(imagePath != null) {
            bundle.putString("imageLocalUrl", imagePath);
        }

        this.bitmapPath = imagePath;
        this.mTencent.shareToQQ(LeShareManager.sActivity, bundle, this.mShareListener);
    }

    /**
     * Forwards an activity result to the Tencent SDK with the same listener, so QQ outcomes reach
     * ShareListener; the host activity has to pass its results here.
     */
    public void handleShareQQCallBack(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, this.mShareListener);
    }

    public void shareToWeiBo(String title, String url) {
        // The extras use the keys that WeiboShareActivity reads in onCreate; that activity sends
        // the request and reports the result.
        Intent intent = new Intent(LeShareManager.sActivity, WeiboShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("key_share_title", title);
        bundle.putString("key_share_url", url);
        intent.putExtras(bundle);
        LeShareManager.sActivity.startActivity(intent);
    }

    public void shareWebpageToWeChat(String title, String webpageUrl, Bitmap bitmap, int scene) {
        WXMediaMessage msg = new WXMediaMessage();
        // A non-empty URL is sent as a webpage with a 100x100 thumbnail when the bitmap is usable;
        // an empty URL sends the title as plain text with no thumbnail.
        if(!webpageUrl.equals("")) {
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = webpageUrl;
            msg.mediaObject = webpageObject;
            msg.title = title;
            if(bitmap != null && !bitmap.isRecycled()) {
                Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 100, 100, false);
                msg.setThumbImage(thumb);
            }
        } else {
            WXTextObject textObject = new WXTextObject();
            textObject.text = title;
            msg.mediaObject = textObject;
        }

        msg.description = LeShareManager.sContext.getResources().getString(R.string.share_subtitle, new Object[]{title});
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        this.mWXApi.sendReq(req);
    }

    /**
     * Receives QQ share results. Every outcome removes the saved image. Success completes reward
     * task 4 and reports true to the page. Error and cancel report false.
     */
    private class ShareListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            if(LeShareManager.this.bitmapPath != null) {
                StringUtils2.deleteFile(LeShareManager.this.bitmapPath);
            }

            Toast.makeText(AppContext.sActivity, "分享成功", Toast.LENGTH_SHORT).show();
            LeRewardPointManager.getInstance().finishRewardPointTask(4);
            // The page notified is whichever web view is showing when the callback arrives.
            LeWebView webView = LeControlCenter.getCurrentShowingWebView();
            if(webView != null) {
                LeJsInvoker.injectJsContent(webView, "gtb.onShareFinish(true);", false);
            }

        }

        @Override
        public void onError(UiError error) {
            if(LeShareManager.this.bitmapPath != null) {
                StringUtils2.deleteFile(LeShareManager.this.bitmapPath);
            }

            Toast.makeText(AppContext.sActivity, "分享失败", Toast.LENGTH_SHORT).show();
            LeWebView webView = LeControlCenter.getCurrentShowingWebView();
            if(webView != null) {
                LeJsInvoker.injectJsContent(webView, "gtb.onShareFinish(false);", false);
            }

        }

        @Override
        public void onCancel() {
            if(LeShareManager.this.bitmapPath != null) {
                StringUtils2.deleteFile(LeShareManager.this.bitmapPath);
            }

            Toast.makeText(AppContext.sActivity, "取消分享", Toast.LENGTH_SHORT).show();
            LeWebView webView = LeControlCenter.getCurrentShowingWebView();
            if(webView != null) {
                LeJsInvoker.injectJsContent(webView, "gtb.onShareFinish(false);", false);
            }

        }
    }
}
