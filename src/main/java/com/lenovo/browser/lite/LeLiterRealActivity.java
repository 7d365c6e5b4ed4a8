/*
 * Base activity for lite web pages. A subclass named LeLiterRealActivity plus a number owns that
 * numbered slot in LeLiterActivityAssigner. onCreate records the activity as sCurrent, starts the
 * web engine, sets up a window without a title bar and installs a LiterContentView. On each resume
 * the intent's URL is loaded once, guarded by a flag stored on the intent, and onNewIntent swaps
 * in a new intent unless its data and id are the same. Fullscreen video replaces the content with
 * a KeyListenerView overlay that sees key events first and locks landscape until Back or pause
 * restores the view, orientation and flags.
 */
package com.lenovo.browser.lite;

import com.lenovo.browser.AppConfig;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lenovo.browser.core.ActivityStateHelper;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.LeWebViewActivity;
import com.lenovo.browser.video.VideoFrameView;
import com.lenovo.browser.theme.StatusBarUtil;
import com.lenovo.webkit.LeIHook;
import com.lenovo.webkit.LeWebView;

import unnamed.ViewUtils;
import unnamed.KeyListenerView;

public class LeLiterRealActivity extends LeWebViewActivity {
	public static final boolean DEBUG_MODE = false;

    private static final String EXTRA_NEW_INTENT = "new.intent";

    public static final String EXTRA_NAME = "liter.name";
    public static final String EXTRA_ID = "liter.id";
    /**
     * Read as a boolean extra and passed through to LiterContentView.loadUrl. A missing extra
     * reads as false.
     */
    public static final String EXTRA_RABBITHOLE = "liter.rabbithole";
    /**
     * Used as the key of a boolean extra put on the intent once handleIntent has run for it.
     */
    public static final String ACTION_INTENT_HANDLED = AppConfig.PACKAGE_NAME + ".liter.INTENT_HANDLED";

    protected static final String DEFAULT_URL = "http://demo.open.weixin.qq.com/jssdk/";
    
    /**
     * The most recently created lite activity. LeLiterController reaches the web view through it.
     */
    public static LeLiterRealActivity sCurrent;

    /**
     * Fixed at construction from the runtime class name. -1 means the activity holds no slot.
     */
    private final int mActivityIndex;
    private LiterContentView mLiterView;
    /**
     * False only between onPause and the next onResume or onNewIntent, which tells a return from
     * the background apart from the first start.
     */
    private boolean mRunning;
    private KeyListenerView mOverlay;
    /**
     * The orientation requested before fullscreen, put back when fullscreen ends.
     */
    private int mSavedOrientation;
    /**
     * Set by a key down and cleared by a key up, so an up with no matching down is not treated as
     * a press.
     */
    private boolean mKeyDown;

    public LeLiterRealActivity() {
        super();
        // getClass gives the subclass here, so the slot is known before onCreate runs.
        mActivityIndex = parseActivityIndex();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        sCurrent = this;
        mRunning = true;

        super.onCreate(savedInstanceState);
        // the web engine, when the browser itself has not started it in this process
        LeExploreManager.onActivityCreate(this);
        // Window features must be requested before setContentView, so setupWindow has to run
        // before setupContent.
        setupWindow();
        setupContent();
    }

    // the activity index is the numeric suffix of the subclass name
    private int parseActivityIndex() {
        String classname = LeLiterRealActivity.class.getSimpleName();
        // A lite page of its own, such as LeExpressActivity, holds no slot.
        if (!this.getClass().getSimpleName().startsWith(classname)) {
            return -1;
        }
        String index = this.getClass().getSimpleName().substring(classname.length());
        // For example, LeLiterRealActivity3 has suffix "3" and gets slot 3. An empty or
        // non-numeric suffix makes parseInt throw NumberFormatException.
        return Integer.parseInt(index);
    }

    private void setupWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (StatusBarUtil.isKitKatOrLater()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private void setupContent() {
        mLiterView = new LiterContentView(this);
        mLiterView.setBackgroundColor(0xfff3f3f3);

        // The status bar uses the same grey as the view background, so the two look continuous.
        StatusBarUtil.updateStatusBarColor(this, 0xfff3f3f3);
        if (StatusBarUtil.isKitKatOrLater()) {
            // On KitKat and later the translucent status bar is drawn over the content, so top
            // padding equal to its height keeps the page below it.
            mLiterView.setPadding(0, ViewUtils.getStatusBarHeight(this), 0, 0);
        }
        setContentView(mLiterView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only when coming back from onPause, not on the first resume after onCreate. An
        // activity that is finishing does not refresh its slot.
        if (!mRunning && !LeLiterRealActivity.this.isFinishing()) {
                LeLiterActivityAssigner.getInstance().markActivityUsed(mActivityIndex,
                        getIntent().getStringExtra(LeLiterRealActivity.EXTRA_ID),
                        getUrlFromIntent(getIntent()));
        }
        mRunning = true;

        Intent intent = getIntent();
        // The flag makes each intent load only once. An intent set by onNewIntent does not have
        // the flag yet, so it loads on the next resume.
        if ((intent != null) && !intent.getBooleanExtra(ACTION_INTENT_HANDLED, false)) {
            handleIntent(intent);
            intent.putExtra(ACTION_INTENT_HANDLED, true);
        }
        // Paired with dettach in onPause, so the web view is attached only while the activity is
        // in the foreground.
        mLiterView.exploreView.attach();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mLiterView.exploreView.dettach();
        mRunning = false;

        // Pausing during fullscreen restores the normal view, orientation and window flags.
        if (isOverlayShowing()) {
            exitFullscreen();
        }
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        mRunning = true;
        Intent intent = getIntent();
        if (intent != null && newIntent != null) {
            Uri uri = intent.getData();
            Uri newData = newIntent.getData();
            String id = intent.getStringExtra(LeLiterRealActivity.EXTRA_ID);
            // Same data and same non-null id keeps the current intent, so nothing reloads. Any
            // other intent is marked new and becomes the activity's intent.
            if (uri != null && id != null && uri.equals(newData)
                    && id.equals(newIntent.getStringExtra(LeLiterRealActivity.EXTRA_ID))) {
                return;
            }
        }
        newIntent.putExtra(EXTRA_NEW_INTENT, true);
        setIntent(newIntent);
    }

    private void handleIntent(Intent intent) {
        boolean rabbithole = false;

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String name = bundle.getString(EXTRA_NAME);
            if (name != null) {
                setTitle(name);
            }

            Boolean rh = bundle.getBoolean(EXTRA_RABBITHOLE);
            if (rh != null) {
                rabbithole = rh;
            }
        }
        // Intents that came through onNewIntent get a fresh explore view before loading. The first
        // intent uses the view built in setupContent.
        if (isNewIntent(intent) && (mLiterView != null)) {
            mLiterView.replaceExploreView();
        }
        loadUrl(getUrlFromIntent(intent), rabbithole);
    }

    private boolean isNewIntent(Intent intent) {
        return intent.getBooleanExtra(EXTRA_NEW_INTENT, false);
    }

    protected String getUrlFromIntent(Intent intent) {
        return getDataString(intent);
    }

    private void loadUrl(String url, boolean rabbithole) {
        // A missing URL falls back to DEFAULT_URL.
        if (url == null) {
            url = DEFAULT_URL;
        }
        if (url != null) {
            mLiterView.loadUrl(url, rabbithole);
        }
    }

    private String getDataString(Intent intent) {
        if (intent == null) {
            return null;
        }

        String url = null;
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                url = uri.toString();
            }
        }
        return url;
    }

    private void leaveIfNeeded() {
        // The web view is unpaused only while ActivityStateHelper still reports this activity as
        // active.
        if (ActivityStateHelper.isActive(this)) {
            setWebViewPaused(false);
        }
    }

    @Override
    public void finish() {
        leaveIfNeeded();
        onBeforeFinish();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Frees this activity's slot, so it becomes the next one assign hands out. An index of -1
        // frees nothing.
        LeLiterActivityAssigner.getInstance().removeActivity(parseActivityIndex());
        releaseLiterResources();
        super.onDestroy();
    }

    private void onBeforeFinish() {
    }

    private void releaseLiterResources() {
        if (mLiterView != null) {
            mLiterView.releaseExploreView();
            mLiterView = null;
        }
        LeLiterSelectionController.recycle();
        // sCurrent is cleared only if it still points here, since a newer lite activity may
        // already have replaced it.
        if (sCurrent == this) {
            sCurrent = null;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true consumes the event. The MotionEvent action constants used below have the
        // same values as KeyEvent.ACTION_DOWN and ACTION_UP.
        boolean ret = true;

        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            mKeyDown = true;
        }
        // Records whether a down came before this event, before an up clears the field.
        boolean keyDown = mKeyDown;
        if (action == MotionEvent.ACTION_UP) {
            mKeyDown = false;
        }

        // The fullscreen overlay sees the key first. If it consumes the key, ret stays true and
        // nothing else happens.
        if (!overlayHandles(event)) {
            if (action == MotionEvent.ACTION_UP) {
                if (keyDown) {
                    switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        // Back goes to the lite view first, and the activity finishes only when
                        // the view does not consume it.
                        if ((mLiterView == null) || !mLiterView.onKeyPressed(event.getKeyCode(), event)) {
                            finish();
                        }
                        return ret;
                    default:
                        break;
                    }
                }

                // Key ups other than DPAD_CENTER stop here. Downs and DPAD_CENTER ups go on to
                // super. For example, a volume key's down reaches super but its up is consumed.
                if (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER) {
                    return ret;
                }
            }

            ret = super.dispatchKeyEvent(event);
        }

        return ret;
    }

    @Override
    protected LeWebView getLiterWebView() {
        if (mLiterView != null) {
            return mLiterView.exploreView;
        }
        return null;
    }

    @Override
    public View getContentView() {
        return mLiterView;
    }

    public static boolean launch(Context context) {
        Intent intent = new Intent(context, LeLiterActivity.class);
        // Starts LeLiterActivity with a fixed address and always reports success.
        intent.setData(Uri.parse("http://demo.open.weixin.qq.com/jssdk/"));
        context.startActivity(intent);
        return true;
    }

    public void restoreContentView() {
        // Putting mLiterView back as the content view detaches the overlay, which is what
        // isOverlayShowing checks.
        setContentView(mLiterView);
        if (mOverlay != null) {
            removeOverlay();
            mOverlay = null;
        }
    }

    public void attachOverlay(View overlayView, KeyListenerView.KeyListener listener) {
        if (overlayView == null) return;

        if (mOverlay == null) {
            // The overlay container is created once and reused for later fullscreen views.
            mOverlay = new KeyListenerView(this);
        }
        if (isOverlayShowing()) {
            // The old overlay content is removed, and its listener's onDismiss is called, before
            // new content is added.
            removeOverlay();
        }
        mOverlay.addContentView(overlayView, listener);

        setContentView(mOverlay);
    }

    private boolean isOverlayShowing() {
        // Showing means the overlay has a parent, that is, it is currently the content view.
        return mOverlay != null && mOverlay.getParent() != null;
    }

    private void removeOverlay() {
        if (mOverlay.listener != null) {
            mOverlay.listener.onDismiss();
        }
        mOverlay.removeAllViews();
    }

    private boolean overlayHandles(KeyEvent event) {
        if (!isOverlayShowing()) {
            return false;
        }

        if ((mOverlay.listener != null) && (mOverlay.listener.onKey(event))) {
            return true;
        }

        return false;
    }

    public boolean showFullscreen(View view, final LeIHook<Object> hook) {
        VideoFrameView frameView = new VideoFrameView(view);

        if (!isOverlayShowing()) {
            // The orientation is saved only when no overlay is showing, so a second fullscreen
            // call does not replace the original with landscape.
            mSavedOrientation = getRequestedOrientation();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        attachOverlay(frameView, new KeyListenerView.KeyListener() {
            @Override
            public boolean onKey(KeyEvent event) {
                boolean ret = false;

                int keyCode = event.getKeyCode();
                // On a down, every key except the volume keys is consumed. Volume keys fall
                // through to super, so volume can still be changed during video.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_VOLUME_UP:
                        case KeyEvent.KEYCODE_VOLUME_DOWN:
                            break;
                        default:
                            ret = true;
                            break;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // The hook is told first. After that come the same steps as
                        // exitFullscreen.
                        hook.done(null);

                        restoreContentView();
                        setRequestedOrientation(mSavedOrientation);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        ret = true;
                    }
                }
                return ret;
            }

            @Override
            public void onDismiss() {
            }
        });

        return true;
    }

    public void exitFullscreen() {
        restoreContentView();
        setRequestedOrientation(mSavedOrientation);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public boolean showFullscreenView(View view, final LeIHook<Object> hook) {
        // Same as showFullscreen.
        return showFullscreen(view, hook);
    }

    public void resetFullscreen() {
        // Same as exitFullscreen.
        exitFullscreen();
    }

}
