/*
 * A full-screen news detail overlay that stacks a ViewPager, a bottom toolbar, a dimming mask and
 * a comment editor, in that drawing order. showEditComment shows the editor and mask together, and
 * hideEditComment hides them together. A touch on the mask or a downward move of the editor also
 * calls hideEditComment. Measuring and layout depend on whether the item is image news and whether
 * StatusBarUtil reports KitKat or later. The nested editor trims the text, escapes it and passes
 * it to window.gtb.postComment in the current web view, along with a login token or the IMEI.
 */
package com.lenovo.browser.home.left.newsdetails;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lenovo.browser.R;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.core.utils.DeviceInfo;
import com.lenovo.browser.explornic.LeJsInvoker;
import com.lenovo.browser.rewardpoint.LeRewardPointManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.StatusBarUtil;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.browser.usercenter.LeUserCenterManager;

import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;

import unnamed.TextButton;
import unnamed.ViewUtils;
import unnamed.ClickableOverlay;
import unnamed.NewsItem;

public class NewsDetailView2 extends ClickableOverlay {
    private ViewPager viewPager;
    private NewsDetailToolBar toolBar;
    private MaskView mask;
    private EditCommentView editCommentView;
    private int statusBarHeight;
    private NewsItem newsItem;

    /**
     * newsItem is assigned before initViews because the toolbar is built from it, and
     * onThemeChanged reads it afterwards.
     */
    public NewsDetailView2(Context c, NewsItem item) {
        super(c);
        this.newsItem = item;
        this.initViews();
        this.onThemeChanged();
    }

    private void initViews() {
        this.statusBarHeight = ViewUtils.getStatusBarHeight(this.getContext());
        this.viewPager = new ViewPager(this.getContext());
        this.viewPager.setId(0x20160112);
        this.addView(this.viewPager);
        this.toolBar = new NewsDetailToolBar(this.getContext(), this.newsItem);
        this.addView(this.toolBar);
        this.mask = new MaskView(this.getContext());
        this.mask.setVisibility(View.GONE);
        this.addView(this.mask);
        this.editCommentView = new EditCommentView(this.getContext());
        // The editor is laid out bottom-aligned, so its top grows when this view gets taller, for
        // example from 700 to 1200. The delta of 500 is positive, so the editor and mask are
        // hidden while the draft text is kept.
        this.editCommentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The comment box moved down, e.g. because the keyboard was closed
                if (top - oldTop > 0) {
                    hideEditComment(false);
                }
            }
        });
        // The editor stays hidden until showEditComment makes it visible.
        this.editCommentView.setVisibility(View.GONE);
        this.addView(this.editCommentView);
    }

    public void setNewsItem(NewsItem item) {
        this.newsItem = item;
        this.refreshNewsItem(item);
    }

    /**
     * Image news is identified by type code 3, and a null item counts as not image news.
     */
    public boolean isImageNews() {
        return this.newsItem != null && this.newsItem.typeCode() == 3;
    }

    public boolean isAdNews() {
        // A null item gives false; otherwise the result depends only on whether the source text
        // contains the fixed label.
        return this.newsItem != null ? this.newsItem.getSource().contains("广告") : false;
    }
    @Override
    public void onThemeChanged() {
        // The status bar icon style follows whether the manager treats the current item as image
        // mode.
        LeLeftScreenNewsDetailManager.getInstance().setStatusBarIcon(
                LeLeftScreenNewsDetailManager.getInstance().isImageModel(this.newsItem));
        LeTheme.setFeatureWallpaper(this);
    }

    /**
     * The editor is replaced by a fresh one, which drops the previous reply target, news id and
     * draft. It is re-added last, so it still draws above the pager, toolbar and mask.
     */
    void refreshNewsItem(NewsItem item) {
        this.onThemeChanged();
        if (this.toolBar != null) {
            this.toolBar.setNewsItem(item);
        }
        this.removeView(this.editCommentView);
        this.editCommentView = new EditCommentView(this.getContext());
        this.editCommentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (top - oldTop > 0) {
                    hideEditComment(false);
                }
            }
        });
        this.editCommentView.setVisibility(View.GONE);
        this.addView(this.editCommentView);
    }

    /**
     * The hint and id are set before showing. Focus and the soft keyboard are requested 100 ms
     * later; by then the visibility change made just after posting has already taken effect.
     */
    public void showEditComment(String to, Integer id) {
        this.editCommentView.setReplyTo(to);
        this.editCommentView.setNewsId(id);
        this.postDelayed(new SafeRunnable() {
            @Override
            public void runSafely() {
                editCommentView.getEditText().requestFocus();
                StringUtils2.showSoftInput(editCommentView.getEditText());
            }
        }, 100L);
        this.editCommentView.setVisibility(View.VISIBLE);
        this.mask.setVisibility(View.VISIBLE);
    }

    /**
     * With needReset false the draft survives, so reopening the editor shows the same text.
     */
    public void hideEditComment(boolean needReset) {
        StringUtils2.hideSoftInput(this.editCommentView.getEditText());
        this.editCommentView.setVisibility(View.GONE);
        this.mask.setVisibility(View.GONE);
        if (needReset) {
            this.editCommentView.getEditText().setText("");
        }
    }

    /**
     * count must be a plain decimal integer string, because Integer.parseInt throws
     * NumberFormatException for input such as null or "12k".
     */
    public void setCommentCount(String count) {
        this.toolBar.getCommentButton().setCommentCount(Integer.parseInt(count));
    }
    public void refreshToolBar() {
        if (this.toolBar != null) {
            this.toolBar.enableButtons();
        }
    }

    public ViewPager getViewPager() {
        return this.viewPager;
    }

    public EditCommentView getEditCommentView() {
        return this.editCommentView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The toolbar is pinned to the bottom edge. For example, a height of 1920 and a toolbar of
        // 144 give a top of 1776.
        int toolBarTop = this.getMeasuredHeight() - this.toolBar.getMeasuredHeight();
        // This offset matches the height that onMeasure subtracts for the status bar. Image news
        // starts at 0, so the toolbar draws over the pictures.
        if (StatusBarUtil.isKitKatOrLater() && !this.isImageNews()) {
            ViewUtils.layoutView(this.viewPager, 0, this.statusBarHeight);
        } else {
            ViewUtils.layoutView(this.viewPager, 0, 0);
        }
        ViewUtils.layoutView(this.toolBar, 0, toolBarTop);
        ViewUtils.layoutView(this.mask, 0, 0);
        // Bottom alignment means that when the keyboard shrinks this view, editTop drops and the
        // editor rides up above the keyboard. For example, a height of 1000 with an editor of 184
        // gives a top of 816.
        int editTop = this.getMeasuredHeight() - this.editCommentView.getMeasuredHeight();
        ViewUtils.layoutView(this.editCommentView, 0, editTop);
    }

    @Override
    protected void onMeasure(int w, int h) {
        // The spec sizes are used whatever the spec mode is, so this view always takes the full
        // size it is offered.
        int width = View.MeasureSpec.getSize(w);
        int height = View.MeasureSpec.getSize(h);
        this.setMeasuredDimension(width, height);
        ViewUtils.measureView(this.toolBar, width, this.toolBar.getToolBarHeight());
        int viewHeight;
        // For non-image news on KitKat or later, a height of 1920, a status bar of 72 and a
        // toolbar of 144 give the pager 1704. Image news always gets the full height.
        if (StatusBarUtil.isKitKatOrLater()) {
            if (!this.isImageNews()) {
                viewHeight = height - this.statusBarHeight - this.toolBar.getToolBarHeight();
            } else {
                viewHeight = height;
            }
        } else if (!this.isImageNews()) {
            viewHeight = height - this.toolBar.getToolBarHeight();
        } else {
            viewHeight = height;
        }
        ViewUtils.measureView(this.viewPager, width, viewHeight);
        ViewUtils.measureView(this.mask, width, height);
        // The editor is offered the full height, but its own onMeasure fixes its height to the
        // padding plus the edit field height.
        ViewUtils.measureView(this.editCommentView, width, height);
    }

    /**
     * A comment bar with a multi-line text field on the left and a send button on the right. The
     * button is enabled only while the field holds text.
     */
    static class EditCommentView extends ClickableOverlay {
        private static final int PADDING_LEFT_DP = 16;
        private static final int PADDING_TOP_DP = 10;
        private static final int PADDING_BOTTOM_DP = 10;
        private static final int EDIT_HEIGHT_DP = 72;
        private static final int BUTTON_HEIGHT_DP = 36;
        private static final int BUTTON_WIDTH_DP = 60;
        private int paddingLeft;
        private int paddingTop;
        private int paddingBottom;
        private int editHeight;
        private int buttonHeight;
        private int buttonWidth;
        private EditText editText;
        private TextButton deliverButton;
        private String replyTo;
        private Integer newsId;

        public EditCommentView(Context c) {
            super(c);
            this.initDimens(c);
            this.initViews(c);
            this.onThemeChanged();
        }

        /**
         * Dp sizes are converted to pixels once at construction and reused by onMeasure and
         * onLayout.
         */
        private void initDimens(Context context) {
            this.paddingLeft = ViewUtils.dipToPixel(context, PADDING_LEFT_DP);
            this.paddingTop = ViewUtils.dipToPixel(context, PADDING_TOP_DP);
            this.paddingBottom = ViewUtils.dipToPixel(context, PADDING_BOTTOM_DP);
            this.editHeight = ViewUtils.dipToPixel(context, EDIT_HEIGHT_DP);
            this.buttonHeight = ViewUtils.dipToPixel(context, BUTTON_HEIGHT_DP);
            this.buttonWidth = ViewUtils.dipToPixel(context, BUTTON_WIDTH_DP);
            this.setBackgroundColor(Color.parseColor("#fafafa"));
        }

        private void initViews(Context context) {
            this.editText = new EditText(context);
            this.editText.setFocusable(true);
            this.editText.setSingleLine(false);
            this.editText.setGravity(Gravity.LEFT);
            // paddingTop is applied to the left, top and right sides, with no bottom padding.
            this.editText.setPadding(this.paddingTop, this.paddingTop, this.paddingTop, 0);
            this.editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The button only mirrors whether the field is empty, so whitespace-only text
                    // still enables it; the click handler checks the trimmed text.
                    if (TextUtils.isEmpty(editText.getText())) {
                        deliverButton.setEnabled(false);
                    } else {
                        deliverButton.setEnabled(true);
                    }
                }
            });
            this.addView(this.editText);
            this.deliverButton = new TextButton(context, R.string.common_deliver);
            this.deliverButton.setTextSize(45);
            this.deliverButton.setTextColor(Color.WHITE);
            this.deliverButton.setEnabled(false);
            this.deliverButton.setBackgroundDrawable(LeTheme.getDrawable("blue_button_bg"));
            this.deliverButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Non-blank text is posted, then the editor is hidden through the manager with
                    // a reset, the field is cleared and reward task 3 is completed. Blank text
                    // only shows a toast.
                    if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
                        postComment(editText.getText().toString().trim());
                        LeLeftScreenNewsDetailManager.getInstance().hideEditCommentView(true);
                        editText.setText("");
                        LeRewardPointManager.getInstance().finishRewardPointTask(3);
                    } else {
                        StringUtils2.showToast(EditCommentView.this.getContext(), R.string.left_screen_news_deliver_empty_comment);
                    }
                }
            });
            this.addView(this.deliverButton);
        }

        /**
         * A null target falls back to the generic write hint; otherwise the hint names the user
         * being replied to.
         */
        public void setReplyTo(String to) {
            this.replyTo = to;
            if (this.replyTo != null) {
                this.editText.setHint("回复 " + this.replyTo + "：");
            } else {
                this.editText.setHint(R.string.write_button_tool);
            }
        }

        public void setNewsId(Integer id) {
            this.newsId = id;
        }

        // Posts the comment through the page's JS bridge, identified by login token or else by IMEI
        public void postComment(String comment) {
            // The logged-in token is preferred. Without one, the device IMEI is sent, and userType
            // tells the page which kind of value it received.
            String user = LeUserCenterManager.getInstance().getUserInfoToken();
            String userType = "token";
            if (user == null) {
                user = DeviceInfo.getImei();
                userType = "imei";
            }

            comment = StringEscapeUtils.escapeJava(comment);
            Locale locale = Locale.getDefault();
            // All four arguments are quoted, so the page receives newsId as a string, for example
            // "1234".
            String gtbJs = String.format(
                    locale,
                    "window.gtb.postComment(\"%s\", \"%s\", \"%s\", \"%d\");",
                    comment,
                    user,
                    userType,
                    this.newsId);
            LeJsInvoker.injectJsContent(LeLeftScreenNewsDetailManager.getInstance().getCurrWebView(), gtbJs, false);
        }

        public EditText getEditText() {
            return this.editText;
        }

        public TextButton getDeliverButton() {
            return this.deliverButton;
        }

        /**
         * The editor is hidden and its theme is reapplied, so it shows the current theme when it
         * is shown again.
         */
        public void dismiss() {
            this.setVisibility(View.GONE);
            this.onThemeChanged();
        }

        @Override
        public void onThemeChanged() {
            LeTheme.setFeatureWallpaper(this);
            ViewUtils.applyBackground(this.editText, LeTheme.getDrawable("edittext_button_bg"));
            this.editText.setTextColor(LeThemeOldApi.getTextColor());
            this.editText.setHintTextColor(LeThemeOldApi.getTextHintColor());

            ViewUtils.applyBackground(this.deliverButton, LeTheme.getDrawable("blue_button_bg"));
            this.deliverButton.setTextColor(LeThemeOldApi.getSpecialButtonTextColor());
            this.deliverButton.setTextPressedColor(LeThemeOldApi.getSpecialButtonTextColor());
            this.deliverButton.setTextDisabledColor(LeThemeOldApi.getSpecialButtonTextColor());
            // In the night theme, the default button colours set above are overridden with
            // translucent white text and translucent blue backgrounds for the normal, pressed and
            // disabled states.
            if (LeThemeManager.getInstance().isNightTheme()) {
                this.deliverButton.setTextColor(Color.parseColor("#7fffffff"));
                this.deliverButton.setTextPressedColor(Color.parseColor("#66ffffff"));
                this.deliverButton.setTextDisabledColor(Color.parseColor("#33ffffff"));
                this.deliverButton.setNormalBgColor(Color.parseColor("#7f0488e5"));
                this.deliverButton.setPressBgColor(Color.parseColor("#660488e5"));
                this.deliverButton.setDisableBgColor(Color.parseColor("#330488e5"));
            }
        }

        @Override
        protected void onMeasure(int w, int h) {
            // The height spec is ignored because the bar's height is fixed by its padding and the
            // edit field height.
            MeasureSpec.getSize(h);
            int width = MeasureSpec.getSize(w);
            // The field gets the width minus both side margins, the button width and a 12 dp gap.
            // At 3x density a width of 1080 gives 1080 - 96 - 180 - 36 = 768.
            ViewUtils.measureView(this.editText, width - this.paddingLeft * 2 - this.buttonWidth
                    - ViewUtils.dipToPixel(this.getContext(), 12), this.editHeight);
            ViewUtils.measureView(this.deliverButton, this.buttonWidth, this.buttonHeight);
            this.setMeasuredDimension(width, this.paddingTop + this.paddingBottom + this.editHeight);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int left = this.paddingLeft;
            int top = this.paddingTop;
            ViewUtils.layoutView(this.editText, left, top);
            // The button is right-aligned, leaving the same margin on the right as the field has
            // on the left, and shares the field's top.
            left = this.getMeasuredWidth() - this.paddingLeft - this.buttonWidth;
            ViewUtils.layoutView(this.deliverButton, left, top);
        }
    }

    /**
     * A translucent black layer that is clickable, so it consumes touches meant for the content
     * underneath while the editor is open.
     */
    class MaskView extends View {
        public MaskView(Context c) {
            super(c);
            this.setClickable(true);
            this.setBackgroundColor(0x66000000);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Touching the mask hides the editor on the first down event and keeps the
                    // draft.
                    hideEditComment(false);
                    break;
                default:
                    break;
            }
            return super.onTouchEvent(ev);
        }

        @Override
        protected void onMeasure(int w, int h) {
            this.setMeasuredDimension(MeasureSpec.getSize(w), MeasureSpec.getSize(h));
        }
    }
}
