/*
 * Shows a news item's comment page in a web view taken from a shared pool, with a comment bar at
 * the bottom, a dimming overlay and a comment editor panel. The constructor loads strings and
 * sizes, builds the children, then applies the theme, and initViews ends by loading the comment
 * page for the id the detail manager extracts from the item URL. Until the page paints, finishes
 * on the Android engine, or fails, dispatchDraw covers the content with a centered waiting text.
 * The editor opens from the comment bar, or by itself when an image page finishes. It closes on a
 * touch of the overlay, a successful post, or the panel moving down. Two factories build
 * page-transition callbacks, and both release the web view when deactivated.
 */
package com.lenovo.browser.home.left.newsdetails;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.explornic.LeJsCallbacker;
import com.lenovo.browser.explornic.LeJsInvoker;
import com.lenovo.browser.explornic.WebViewSelectionListener;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.StatusBarUtil;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.browser.usercenter.LeUserCenterManager;
import com.lenovo.webkit.LeJsPromptResult;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.LeWebViewPool;
import com.lenovo.webkit.basic.ModuleJudger;

import org.json.JSONObject;

import unnamed.ClickableOverlay;
import unnamed.IconButton;
import unnamed.NewsItem;
import unnamed.PageTransition;
import unnamed.ViewUtils;

public class NewsDetailView extends ClickableOverlay {
    private LeWebView webView;
    private NewsItem newsItem;
    private boolean isImage;
    private String waitingText;
    private DismissOverlay dismissOverlay;
    private CommentBar commentBar;
    private NewsDetailView2.EditCommentView commentPanel;
    /**
     * Cleared by loadCommentPage. Set by first paint, by page finish on the Android engine, or by
     * an error page. While false, the waiting text is drawn over everything.
     */
    private boolean pageLoaded;
    private int backgroundColor;
    private int bottomBarHeight;

    public NewsDetailView(Context context, final NewsItem item, boolean isImageNews) {
        super(context);
        this.newsItem = item;
		isImage = isImageNews;

        // Order matters: waitingText and bottomBarHeight must exist before measuring and drawing,
        // and applyTheme sets the backgroundColor that dispatchDraw fills with.
        loadResources(context);
        initViews(context);
        onThemeChanged();
    }

    private void initViews(Context context) {
        // webview
        webView = LeWebViewPool.getInstance().getAvailableWebView(context);
        webView.setTag("explore_view");
        webView.setTopControlHeight(0);
        webView.setUATem(LeExploreManager.getAndroidUA());
        webView.setListener(new WebViewSelectionListener(webView) {

            @Override
            public void onDidFirstPaint(LeWebView webView) {
                // The first paint ends the waiting state, and invalidate redraws without the
                // waiting text.
                pageLoaded = true;
                invalidate();
            }

            @Override
            public boolean onJsPrompt(LeWebView view, String url, String message, String defaultValue, LeJsPromptResult result) {
                return LeJsCallbacker.getInstance().mapToWebpageEvent(view, message, result);
            }

            @Override
            public void onPageFinish(LeWebView webView, String url) {
                super.onPageFinish(webView, url);
                // Only on the Android engine does page finish by itself end the waiting state;
                // otherwise that waits for onDidFirstPaint.
                if (ModuleJudger.getInstance().useAndroid()) {
                    pageLoaded = true;
                }

                // The web view was made invisible at creation and is first shown here, once a page
                // finishes.
                NewsDetailView.this.webView.setVisibility(VISIBLE);
                // Image news opens the comment editor as soon as its page finishes.
                if (isImage) {
                    showCommentInput();
                }
            }

            @Override
            public View onGetErrorPage(Context context, int type) {
                // An error page also ends the waiting text. Returning null supplies no custom
                // error view.
                pageLoaded = true;
                NewsDetailView.this.postInvalidate();
                return null;
            }
        });

        // The same callbacker object serves both this JS interface and the prompt mapping in
        // onJsPrompt.
        webView.addJSInterface(LeJsCallbacker.getInstance(), "greentea");
        webView.setVisibility(INVISIBLE);
        addView(webView);

        // dismiss panel
        dismissOverlay = new DismissOverlay(context);
        dismissOverlay.setVisibility(GONE);
        addView(dismissOverlay);

        // commentbar
        commentBar = new CommentBar(context);
        addView(commentBar);

        // editpanel
        commentPanel = new NewsDetailView2.EditCommentView(context);
        // Any layout pass that moves the panel down closes the editor, for example oldTop 900 and
        // top 1500 gives 600 > 0. A move up or no move leaves it open.
        commentPanel.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (top - oldTop > 0) {
                    hideCommentInput();
                }
            }
        });
        commentPanel.getDeliverButton().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty or whitespace-only text shows a toast instead.
                String com = commentPanel.getEditText().getText().toString().trim();
                if (!TextUtils.isEmpty(com)) {
                    // the comment is quoted so that it stays a plain string literal in the script
                    LeJsInvoker.injectJsContent(webView, "window.gtb.postComment(" + JSONObject.quote(com) + ",'"
                            + LeUserCenterManager.getInstance().getUserInfoToken() + "');", false);
                    // After posting, the editor is closed and its text cleared, so the next
                    // opening starts empty.
                    hideCommentInput();
                    commentPanel.getEditText().setText("");
                } else {
                    StringUtils2.showToast(getContext(), R.string.left_screen_news_deliver_empty_comment);
                }
            }
        });
        commentPanel.setVisibility(GONE);
        addView(commentPanel);

        // The comment page is keyed by the id taken from the news URL, not by the item's own news
        // id.
        loadCommentPage(LeLeftScreenNewsDetailManager.getInstance().getIdInUrl(newsItem.getUrl()));
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // private methods

    private void loadResources(Context context) {
        waitingText = context.getResources().getString(R.string.fireworks_waiting_text);
        bottomBarHeight = ThemeTextSizes.getBottomBarHeight();
    }

    private void loadCommentPage(String id) {
        // Reset before loading so the waiting text covers the old content until the new page
        // reports progress.
        pageLoaded = false;
        // The id is passed after '#', so it reaches the page as the URL fragment.
        webView.loadUrl("https://portal.example/comments.html#" + id);
    }

    private void applyTheme() {
    	// backgroundColor is cached here because dispatchDraw reads it on every frame while
    	// waiting.
    	LeLeftScreenNewsDetailManager.getInstance().setStatusBarIcon(false);
        backgroundColor = LeTheme.getColor("LeftScreenNewsDetailsView_BackgroundColor");
        LeTheme.setFeatureWallpaper(this);
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    /**
     * Reloads the page, refreshes the bar's colors and dismisses the editor panel.
     */
    public void reload() {
        webView.reload();
        commentBar.refreshTheme();
        commentPanel.dismiss();
    }

    public void onDismissClicked() {
        releaseWebView();
    }

    /**
     * The release is posted to the main looper with zero delay, so it runs on the UI thread after
     * the current work. The null check keeps repeated deactivation calls from releasing the view
     * twice.
     */
    private void releaseWebView() {
        new Handler(Looper.getMainLooper()).postDelayed(new SafeRunnable() {
            @Override
            public void runSafely() {
                if (webView != null) {
                    webView.stopLoading();
                    webView.release();
                    webView = null;
                }
            }
        }, 0);
    }

    public void showCommentInput() {
        dismissOverlay.setVisibility(VISIBLE);
        commentPanel.setVisibility(VISIBLE);
        // Focus and the keyboard are requested 100 ms after the panel is made visible, not in the
        // same pass.
        commentPanel.postDelayed(new SafeRunnable() {
            @Override
            public void runSafely() {
                commentPanel.getEditText().requestFocus();
                StringUtils2.showKeyboard(commentPanel.getEditText());
            }
        }, 100);
    }

    /**
     * The keyboard is hidden before the panel goes GONE, while its edit text is still showing.
     */
    public void hideCommentInput() {
        StringUtils2.hideKeyboard(commentPanel.getEditText());
        dismissOverlay.setVisibility(GONE);
        commentPanel.setVisibility(GONE);
    }

    /** actions **/

    public PageTransition.FeatureViewCallback createAnimationCallback() {
        return new PageTransition.DefaultCallback() {
            @Override
            public Animation createEnterAnimation(PageTransition pagerTransition) {
                return createEnterAnimationBackward(pagerTransition);
            }

            @Override
            public Animation createExitAnimation(PageTransition pagerTransition) {
                return createExitAnimationForward(pagerTransition);
            }

            @Override
            public void onContentShown(View authentic) {
                StatusBarUtil.refreshStatusBar();
            }

            @Override
            public void onActivated() {
                // Attaching happens 50 ms after activation on the UI thread, and only if the web
                // view has not been released meanwhile.
                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        if (webView != null) {
                            webView.attach();
                        }
                    }
                }, 50);
            }

            @Override
            public void onDeactivated() {
                // Leaving this page releases the pooled web view, so it cannot be shown again
                // afterwards.
                onDismissClicked();
            }

            @Override
            public int getTransitionDuration(boolean forward, int trigger) {
                return super.getTransitionDuration(forward, trigger);
            }

            @Override
            public void onBackPressed() {
                // Back first walks the web view's history; the default back runs only when there
                // is no page to go back to.
                if (!webView.goBack()) {
                    super.onBackPressed();
                }
            }

            @Override
            public boolean handlesBack() {
                return true;
            }

            public AnimationSet createExitAnimationForward(PageTransition content) {
                AnimationSet animationSet = null;
                TranslateAnimation translate;
                WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
                if (wm != null) {
                    Display display = wm .getDefaultDisplay();
                    int offsetX = display.getWidth();
                    translate =  new TranslateAnimation(
                            offsetX,
                            0,
                            0,0
                            );
                    translate.setFillAfter(true);
                    animationSet = new AnimationSet(true);
                    animationSet.addAnimation(translate);
                    animationSet.setDuration(300);
                }
                return animationSet;
            }

            public AnimationSet createEnterAnimationBackward(PageTransition content) {
                AnimationSet animationSet = null;
                TranslateAnimation translate;
                WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
                if (wm != null) {
                    Display display = wm .getDefaultDisplay();
                    int offsetX = display.getWidth();
                    translate =  new TranslateAnimation(
                            0,
                            offsetX,
                            0,0
                            );
                    translate.setFillAfter(true);
                    animationSet = new AnimationSet(true);
                    animationSet.addAnimation(translate);
                    animationSet.setDuration(300);
                }
                return animationSet;
            }
        };
    }

    /**
     * Same animations as createAnimationCallback, but activation and deactivation also run the
     * superclass hooks. Back also waits until the editor is hidden.
     */
    public PageTransition.FeatureItem getFeatureCallback() {
        return new PageTransition.FeatureItem(this, webView) {
            @Override
            public Animation createEnterAnimation(PageTransition pagerTransition) {
                return createEnterAnimationBackward(pagerTransition);
            }

            @Override
            public Animation createExitAnimation(PageTransition pagerTransition) {
                return createExitAnimationForward(pagerTransition);
            }

            @Override
            public void onContentShown(View authentic) {
                StatusBarUtil.refreshStatusBar();
            }

            @Override
            public void onActivated() {
                super.onActivated();
            }

            @Override
            public void onDeactivated() {
                super.onDeactivated();
                onDismissClicked();
            }

            @Override
            public void onBackPressed() {
                // With the editor open and no history, back is swallowed: nothing closes and
                // nothing navigates.
                if (!webView.goBack() && dismissOverlay.isReady()) {
                    super.onBackPressed();
                }
            }

            @Override
            public boolean handlesBack() {
                return true;
            }

            // Both overloads claim back handling for either direction.
            @Override
            public boolean handlesBack(boolean forward) {
                return true;
            }

            public AnimationSet createExitAnimationForward(PageTransition content) {
                AnimationSet animationSet = null;
                TranslateAnimation translate;
                WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
                if (wm != null) {
                    Display display = wm .getDefaultDisplay();
                    int offsetX = display.getWidth();
                    translate =  new TranslateAnimation(
                            offsetX,
                            0,
                            0,0
                            );
                    translate.setFillAfter(true);
                    animationSet = new AnimationSet(true);
                    animationSet.addAnimation(translate);
                    animationSet.setDuration(300);
                }
                return animationSet;
            }

            public AnimationSet createEnterAnimationBackward(PageTransition content) {
                AnimationSet animationSet = null;
                TranslateAnimation translate;
                WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
                if (wm != null) {
                    Display display = wm .getDefaultDisplay();
                    int offsetX = display.getWidth();
                    translate =  new TranslateAnimation(
                            0,
                            offsetX,
                            0,0
                            );
                    translate.setFillAfter(true);
                    animationSet = new AnimationSet(true);
                    animationSet.addAnimation(translate);
                    animationSet.setDuration(300);
                }
                return animationSet;
            }
        };
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // On KitKat and later the status bar is taken out as well. With height 1920, status bar 72
        // and bottom bar 144, that gives 1704; earlier versions get 1776.
        int contentHeight = StatusBarUtil.isKitKatOrLater() ? (height - ViewUtils.getStatusBarHeight(getContext()) - bottomBarHeight) : (height - bottomBarHeight);

        ViewUtils.measure(webView, width, contentHeight);
        // The overlay spans the whole view, status bar and bottom bar included, so it can catch
        // any touch outside the panel.
        ViewUtils.measure(dismissOverlay, width, height);
        ViewUtils.measure(commentBar, width, bottomBarHeight);
        // The panel is measured with 0 for height. Its resulting measured height is what places
        // its top in onLayout.
        ViewUtils.measure(commentPanel, width, 0);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The web view starts below the status bar exactly when onMeasure took that height out.
        if (StatusBarUtil.isKitKatOrLater()){
            ViewUtils.layout(webView, 0, ViewUtils.getStatusBarHeight(getContext()));
        } else {
            ViewUtils.layout(webView, 0, 0);
        }
        ViewUtils.layout(dismissOverlay, 0, 0);

        // The comment bar is pinned to the bottom, for example at top 1776 for height 1920 and bar
        // 144.
        int bottomBarTop = getMeasuredHeight() - bottomBarHeight;
        ViewUtils.layout(commentBar, 0, bottomBarTop);

        // The panel is bottom-aligned by its own measured height, so a taller panel starts higher.
        int panelTop = getMeasuredHeight() - commentPanel.getMeasuredHeight();
        ViewUtils.layout(commentPanel, 0, panelTop);
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // dispatch draw tips

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The waiting state is drawn after the children, so it paints over the web view. The fill
        // covers the whole canvas, and the text is centered on the web view's measured size.
        super.dispatchDraw(canvas);
        if (!pageLoaded) {
            Paint paint = LeThemeOldApi.getTextPaint();
            paint.setColor(LeThemeOldApi.getSubTextColor());
            int x = TextMeasureUtils.getCenteredX(webView.getMeasuredWidth(), paint, waitingText);
            int y = TextMeasureUtils.getCenteredY(webView.getMeasuredHeight(), paint);
            canvas.drawColor(backgroundColor);
            canvas.drawText(waitingText, x, y, paint);
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // inner classes

    class CommentBar extends ClickableOverlay implements OnClickListener {
        private static final int ICON_SIZE = 32;
        private static final int MARGIN_SMALL = 24;
        private static final int EDIT_PADDING = 34;

        int margin;
        int iconSize;
        private IconButton backButton;
        private EditText commentEditText;

        public CommentBar(Context context) {
            super(context);
            backButton = new IconButton(getContext());
            backButton.setStateIconDrawable(LeTheme.getDrawableWithStateColor("toolbar_back", "toolbar_icon"));
            backButton.setOnClickListener(this);
            addView(backButton);

            commentEditText = new EditText(context);
            // The field is not focusable, so a tap goes to onClick and opens the editor instead of
            // typing into the bar.
            commentEditText.setFocusable(false);
            commentEditText.setSingleLine(true);
            commentEditText.setGravity(Gravity.LEFT | Gravity.CENTER);
            commentEditText.setPadding(ViewUtils.dp2px(context, 8), 0, 0, 0);
            commentEditText.setOnClickListener(this);
            commentEditText.setHint(R.string.left_screen_new_comment_hint_text);
            addView(commentEditText);

            margin = ViewUtils.dp2px(context, MARGIN_SMALL);
            iconSize = ViewUtils.dp2px(context, ICON_SIZE);
            onThemeChanged();
        }

        @Override
        public void onThemeChanged() {
            setBackgroundDrawable(LeTheme.getToolBarBackground());
            backButton.setStateIconDrawable(LeTheme.getDrawableWithStateColor("toolbar_back", "toolbar_icon"));

            // EditText
            ViewUtils.setBackground(commentEditText, LeTheme.getDrawable("edittext_button_bg"));
            commentEditText.setTextColor(LeThemeOldApi.getTextColor());
            commentEditText.setHintTextColor(LeThemeOldApi.getTextHintColor());
        }

        public void refreshTheme() {
            onThemeChanged();
        }

        ////////////////////////////////////////////////////////////////////////////
        //
        // on click

        @Override
        public void onClick(View v) {
            // The back button leaves full screen through the control center, and a tap on the
            // field opens the editor.
            if (v.equals(backButton)) {
                LeControlCenter.getInstance().backFullScreen();
            } else if (v.equals(commentEditText)) {
                showCommentInput();
            }
        }

        ////////////////////////////////////////////////////////////////////////////
        //
        // layout

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int width = MeasureSpec.getSize(widthMeasureSpec);

            ViewUtils.measure(backButton, iconSize, iconSize);
            // The field gets what remains after two margins, the padding and the icon. At density
            // 3 and width 1080 that is 1080 - 144 - 102 - 96 = 738 pixels.
            ViewUtils.measure(commentEditText, width - margin * 2 - ViewUtils.dp2px(getContext(), EDIT_PADDING) - iconSize, iconSize);

            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int left = margin;
            // Both children share this top, which centers the icon-high row vertically in the bar.
            int top = (getMeasuredHeight() - backButton.getMeasuredHeight()) / 2;
            ViewUtils.layout(backButton, left, top);

            left += backButton.getMeasuredWidth() + margin;
            ViewUtils.layout(commentEditText, left, top);
        }
    }

    /**
     * A full-size, translucent, clickable shade behind the editor. Because it is clickable,
     * touches stop here and do not reach the page underneath.
     */
    class DismissOverlay extends View {
        public DismissOverlay(Context context) {
            super(context);
            setClickable(true);
            setBackgroundColor(0x66000000);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Any touch-down on the shade closes the editor, and the event still goes on
                    // to the default handling.
                    hideCommentInput();
                    break;

                default:
                    break;
            }

            return super.onTouchEvent(event);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            int h = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(w, h);
        }

        /** True while the overlay (and with it the comment editor) is not shown. */
        public boolean isReady() {
            return getVisibility() != VISIBLE;
        }
    }
}
