/*
 * Provides a phone-number login form with a code-request button, a login button, a Lenovo ID icon
 * and a row of third-party login icons. On each keystroke the two number fields copy their text
 * into phoneNumber and authCode, and the login button becomes clickable and opaque only while both
 * strings are non-empty. Clicks are routed by view id: the code button checks for an 11-digit
 * number, asks LeLoginManager for a code and starts a 60-second countdown that blocks the button,
 * and the login button checks both fields and hands them to LeLoginManager. The panel lays out a
 * fixed-height column sized in dip, and resetForm cancels the countdown and restores the empty
 * initial state.
 */
package com.lenovo.browser.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.TaskScheduler;
import com.lenovo.browser.core.utils.AppUtils;
import com.lenovo.browser.core.utils.ColorFilterUtils;
import com.lenovo.browser.core.utils.StringUtils2;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeTextSizes;

import unnamed.BaseFrameView;
import unnamed.IconButton;
import unnamed.ThemedView;
import unnamed.ViewUtils;

public class PhoneLoginView extends BaseFrameView implements View.OnClickListener {
    /**
     * The three view ids are distinct so that onClick can tell the clear, code and login buttons
     * apart.
     */
    private static final int CLEAR_BUTTON_ID = 2016;
    private static final int EDIT_PADDING = 4;
    /**
     * Fixed panel height in dip, used whatever height the parent offers.
     */
    private static final int HEIGHT = 567;
    private static final int ITEM_HEIGHT = 40;
    private static final int SMALL_GAP = 16;
    private static final int TOP_MARGIN = 30;
    /**
     * Used both for the side padding and, through textGap, as the height of the small text labels.
     */
    private static final int MEDIUM_GAP = 16;
    private EditText phoneInput;
    private EditText authCodeInput;

    private Drawable clearIcon;
    private IconButton clearButton;

    private Button authCodeButton;
    private Button loginButton;

    private static final int BUTTON_WIDTH = 105;

    private ImageView lenovoLoginIcon;
    private TextView lenovoLoginLabel;
    private TextView thirdPartyLabel;
    private ThirdPartyLoginView thirdPartyPanel;

    private static final int INNER_GAP = 16;
    private static final int ICON_SIZE = 44;
    private static final int THIRD_PARTY_HEIGHT = 118;
    private static final int AUTH_CODE_BUTTON_ID = 2017;
    private static final int LOGIN_BUTTON_ID = 2018;
    /**
     * Mirrors of the two inputs' text, updated by their watchers. They start empty so that the
     * length checks work before any typing.
     */
    private String phoneNumber = "";
    private String authCode = "";

    private int inputHeight;
    private int fieldSpacing;
    private int editPadding;
    private int topMargin;
    private int textGap;
    private int iconSize;
    private int thirdPartyHeight;
    private int sidePadding;
    private int buttonWidth;

    public PhoneLoginView(Context context) {
        super(context);
        // Changes the soft-input mode of the whole activity window, so the window resizes when the
        // keyboard opens and the enclosing scroll view can shrink.
        LeMainActivity.instance.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initDimensions();
        createViews();
        applyTheme();
    }

    private void initDimensions() {
        inputHeight = ViewUtils.dipToPx(this.getContext(), ITEM_HEIGHT);
        buttonWidth = ViewUtils.dipToPx(this.getContext(), BUTTON_WIDTH);
        editPadding = ViewUtils.dipToPx(this.getContext(), EDIT_PADDING);
        topMargin = ViewUtils.dipToPx(this.getContext(), TOP_MARGIN);
        fieldSpacing = ViewUtils.dipToPx(this.getContext(), SMALL_GAP);
        sidePadding = ViewUtils.dipToPx(this.getContext(), MEDIUM_GAP);
        clearIcon = this.getResources().getDrawable(R.drawable.edit_clear);
        textGap = ViewUtils.dipToPx(this.getContext(), MEDIUM_GAP);
        iconSize = ViewUtils.dipToPx(this.getContext(), ICON_SIZE);
        thirdPartyHeight = ViewUtils.dipToPx(this.getContext(), THIRD_PARTY_HEIGHT);
    }

    private void createViews() {
        // Both inputs are inflated from a shared layout and then given their own hint, padding,
        // input type and length filter.
        phoneInput = (EditText) LayoutInflater.from(this.getContext()).inflate(R.layout.edittext, null);
        phoneInput.setHint(R.string.user_login_phone);
        phoneInput.setSingleLine(true);
        // The right padding equals the clear button's width, so typed digits stop before the clear
        // icon, which is laid over the input's right end.
        phoneInput.setPadding(editPadding, 0, ThemeTextSizes.getDimension(6), 0);
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Caps entry at 11 digits, the length that validatePhone requires.
        phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                phoneNumber = s.toString();
                // Login is enabled only while both fields hold text. Clearing either field dims it
                // again.
                if (phoneNumber.length() > 0 && authCode.length() > 0) {
                    setLoginEnabled(true);
                } else {
                    setLoginEnabled(false);
                }
                // The clear button shows only while this field has focus and text. A change made
                // without focus, such as by resetForm, hides it. The watcher uses clearButton,
                // which is assigned further down, so no text change may happen before then.
                if (phoneInput != null && !phoneInput.isFocused()) {
                    clearButton.setVisibility(GONE);
                } else {
                    updateClearButton(clearButton, phoneNumber, true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        phoneInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Checks isFocused rather than the hasFocus argument, which gives the same answer
                // inside this callback.
                if (phoneInput != null && !phoneInput.isFocused()) {
                    clearButton.setVisibility(GONE);
                } else {
                    updateClearButton(clearButton, phoneNumber, hasFocus);

                }
            }
        });
        addView(phoneInput);

        clearButton = new IconButton(this.getContext());
        clearButton.setIcon(clearIcon);
        clearButton.setId(CLEAR_BUTTON_ID);
        clearButton.setOnClickListener(this);
        addView(clearButton);

        authCodeInput = (EditText) LayoutInflater.from(this.getContext()).inflate(R.layout.edittext, null);
        authCodeInput.setHint(R.string.user_login_authcode);
        authCodeInput.setSingleLine(true);
        authCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Accepts up to 8 digits. Any non-empty code passes validateAuthCode.
        authCodeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        authCodeInput.setPadding(editPadding, 0, editPadding, 0);
        authCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                authCode = s.toString();
                if (phoneNumber.length() > 0 && authCode.length() > 0) {
                    setLoginEnabled(true);
                } else {
                    setLoginEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        addView(authCodeInput);

        authCodeButton = new Button(this.getContext());
        authCodeButton.setBackgroundResource(R.drawable.login_authcode_bg);
        authCodeButton.setText(R.string.user_login_get_authcode);
        authCodeButton.setId(AUTH_CODE_BUTTON_ID);
        authCodeButton.setGravity(Gravity.CENTER);
        authCodeButton.setTextColor(this.getResources().getColor(R.color.rss_content_sub_text));
        authCodeButton.setTextSize(12);
        authCodeButton.setOnClickListener(this);
        addView(authCodeButton);

        loginButton = new Button(this.getContext());
        loginButton.setBackgroundResource(R.drawable.login_loginbtn_bg);
        loginButton.setText(R.string.user_login);
        loginButton.setId(LOGIN_BUTTON_ID);
        loginButton.setGravity(Gravity.CENTER);
        loginButton.setTextColor(Color.WHITE);
        loginButton.setTextSize(15);
        loginButton.setOnClickListener(this);
        // Starts at alpha 0x66, the same dimmed look setLoginEnabled(false) gives, because both
        // fields are empty at this point.
        loginButton.getBackground().setAlpha(0x66);
        addView(loginButton);

        lenovoLoginIcon = new ImageView(this.getContext());
        lenovoLoginIcon.setImageResource(R.drawable.lenovo_login);
        lenovoLoginIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the Lenovo ID login directly, bypassing the phone form's checks.
                LeLoginManager.getInstance().loginWithLenovoId(true);
            }
        });
        addView(lenovoLoginIcon);

        lenovoLoginLabel = new TextView(this.getContext());
        lenovoLoginLabel.setText(R.string.user_login_lenovo);
        lenovoLoginLabel.setTextSize(12);
        lenovoLoginLabel.setTextColor(0xFF666666);
        lenovoLoginLabel.setGravity(Gravity.CENTER);
        addView(lenovoLoginLabel);

        thirdPartyLabel = new TextView(this.getContext());
        thirdPartyLabel.setText(R.string.user_login_third);
        thirdPartyLabel.setTextSize(12);
        thirdPartyLabel.setTextColor(0xFF666666);
        thirdPartyLabel.setGravity(Gravity.CENTER);
        addView(thirdPartyLabel);
        thirdPartyPanel = new ThirdPartyLoginView(this.getContext());
        addView(thirdPartyPanel);
    }

    /**
     * Enabling sets the background to full alpha 0xFF, and disabling dims it to 0x66, about 40%.
     * Clickability follows the same flag, so a disabled button ignores taps.
     */
    public void setLoginEnabled(boolean enabled) {
        if (enabled) {
            loginButton.setClickable(true);
            loginButton.getBackground().setAlpha(0xFF);
        } else {
            loginButton.setClickable(false);
            loginButton.getBackground().setAlpha(0x66);
        }
    }

    /**
     * An empty string both hides the given button and disables login. Otherwise the button is
     * visible only while hasFocus is true. A null button does nothing.
     */
    public void updateClearButton(ThemedView clearButton, String str, boolean hasFocus) {
        if (clearButton != null) {
            if (StringUtils2.isEmpty(str)) {
                setLoginEnabled(false);
                clearButton.setVisibility(View.GONE);
            } else if (hasFocus) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    /**
     * Reads the colors, drawables and text size from the current theme each time, so repeated
     * calls switch cleanly between dark and light.
     */
    private void applyTheme() {
        if (phoneInput != null) {
            phoneInput.setBackgroundDrawable(LeTheme.getDrawable("suggest_titlebar_address"));
            phoneInput.setTextColor(LeTheme.getColor("BookmarkAddView_EditPanel_Title_TextColor"));
            phoneInput.setHintTextColor(LeTheme.getColor("BookmarkAddView_EditPanel_Title_HintColor"));
            phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeTextSizes.getTextSize(2));
        }
        if (authCodeInput != null) {
            authCodeInput.setBackgroundDrawable(LeTheme.getDrawable("suggest_titlebar_address"));
            authCodeInput.setTextColor(LeTheme.getColor("BookmarkAddView_EditPanel_Link_TextColor"));
            authCodeInput.setHintTextColor(LeTheme.getColor("BookmarkAddView_EditPanel_Link_HintColor"));
            authCodeInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeTextSizes.getTextSize(2));
        }
        // In the dark theme, icons and button backgrounds get the dark color filter and the login
        // text turns gray. In the light theme, the filters are removed and the text is white
        // again, overriding the white set in createViews.
        if (LeThemeManager.getInstance().isDarkTheme()) {
            if (clearIcon != null) {
                clearIcon.setColorFilter(ColorFilterUtils.getDarkFilter());
            }
            if (authCodeButton != null) {
                authCodeButton.getBackground().setColorFilter(ColorFilterUtils.getDarkFilter());
            }
            if (loginButton != null) {
                loginButton.getBackground().setColorFilter(ColorFilterUtils.getDarkFilter());
                loginButton.setTextColor(0xFF666666);
            }
            if (lenovoLoginIcon != null) {
                lenovoLoginIcon.setColorFilter(ColorFilterUtils.getDarkFilter());
            }
        } else {
            if (clearIcon != null) {
                clearIcon.clearColorFilter();
            }
            if (authCodeButton != null) {
                authCodeButton.getBackground().setColorFilter(null);
            }
            if (loginButton != null) {
                loginButton.getBackground().setColorFilter(null);
                loginButton.setTextColor(0xFFFFFFFF);
            }
            if (lenovoLoginIcon != null) {
                lenovoLoginIcon.setColorFilter(null);
            }
        }
        // Not null-checked: the constructor calls applyTheme only after createViews has built the
        // third-party panel.
        thirdPartyPanel.onThemeChanged();
    }

    public void focusPhoneInput() {
        // Does nothing when automatic keyboard display is turned off or the input is not built
        // yet.
        if (!AppUtils.shouldAutoShowSoftInput() || phoneInput == null) {
            return;
        }

        // only pop up the keyboard while no phone number has been typed yet
        if (phoneNumber == null || phoneNumber.length() == 0) {
            // Focus and the keyboard request run on the task scheduler after 10 ms, not inside
            // this call. SHOW_IMPLICIT makes this an implicit request, which the system may
            // decline.
            TaskScheduler.getInstance().postDelayed(new SafeRunnable() {
                @Override
                public void runSafely() {
                    phoneInput.requestFocus();
                    InputMethodManager imm = (InputMethodManager) PhoneLoginView.this.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(phoneInput, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 10);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width follows the parent spec, but the height is always HEIGHT converted to px.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = ViewUtils.dipToPx(this.getContext(), HEIGHT);
        setMeasuredDimension(width, height);
        int clearWidth = ThemeTextSizes.getDimension(6);
        // Rows span the width minus side padding on both sides. At 1080 px wide and density 3,
        // sidePadding is 48 px, so the inputs are 984 px wide. The code input is 984 - 315 - 24 =
        // 645 px, which leaves room for the 105-dip button and an 8-dip gap.
        int inputWidth = width - sidePadding * 2;
        ViewUtils.measureExactly(phoneInput, inputWidth, inputHeight);
        ViewUtils.measureExactly(clearButton, clearWidth, inputHeight);
        ViewUtils.measureExactly(authCodeButton, buttonWidth, inputHeight);
        int gap = ViewUtils.dipToPx(this.getContext(), 8);
        ViewUtils.measureExactly(authCodeInput, inputWidth - buttonWidth - gap, inputHeight);
        // The login button is as tall as an icon (ICON_SIZE) and as wide as the phone input.
        ViewUtils.measureExactly(loginButton, width - sidePadding * 2, ViewUtils.dipToPx(this.getContext(), ICON_SIZE));

        int labelWidth = ViewUtils.dipToPx(this.getContext(), 80);

        ViewUtils.measureExactly(lenovoLoginIcon, iconSize, iconSize);
        // Both labels are 80 dip wide, matching the lx centering in onLayout, and textGap tall.
        ViewUtils.measureExactly(lenovoLoginLabel, labelWidth, textGap);
        ViewUtils.measureExactly(thirdPartyLabel, labelWidth, textGap);
        ViewUtils.measureExactly(thirdPartyPanel, width - sidePadding * 2, thirdPartyHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Stacks the rows from the top in dip: phone row at 30, code row at 30+40+16 = 86, login
        // button at 86+40+30 = 156, Lenovo icon at 156+44+132 = 332, its label at 332+44+4 = 380,
        // third-party label at 380+16+32 = 428, and the third-party panel at 428+16+8 = 452.
        int x = sidePadding;
        int y = topMargin;
        ViewUtils.layoutAt(phoneInput, x, y);
        // Aligns the clear button's right edge with the phone input's right edge, over its padded
        // area.
        ViewUtils.layoutAt(clearButton, x + phoneInput.getMeasuredWidth() - ThemeTextSizes.getDimension(6), y);

        y += inputHeight + fieldSpacing;
        ViewUtils.layoutAt(authCodeInput, x, y);
        // The code button starts 8 dip after the code input, so its right edge lines up with the
        // phone input's: 16 + (inputWidth - buttonWidth - 8) + 8 = 16 + inputWidth - buttonWidth.
        ViewUtils.layoutAt(authCodeButton, x + authCodeInput.getMeasuredWidth() + ViewUtils.dipToPx(this.getContext(), 8), y);

        y += inputHeight + topMargin;
        ViewUtils.layoutAt(loginButton, x, y);

        // Centers the icon horizontally; lx below centers the 80-dip labels the same way.
        x = (getMeasuredWidth() - iconSize) / 2;
        y += loginButton.getMeasuredHeight() + ViewUtils.dipToPx(this.getContext(), 132);
        int lx = (getMeasuredWidth() - ViewUtils.dipToPx(this.getContext(), 80)) / 2;
        ViewUtils.layoutAt(lenovoLoginIcon, x, y);
        y += iconSize + ViewUtils.dipToPx(this.getContext(), 4);
        ViewUtils.layoutAt(lenovoLoginLabel, lx, y);
        y += textGap + ViewUtils.dipToPx(this.getContext(), 32);
        ViewUtils.layoutAt(thirdPartyLabel, lx, y);
        // The third-party panel goes back to the side padding and spans the same width as the
        // input rows.
        x = sidePadding;
        y += textGap + ViewUtils.dipToPx(this.getContext(), 8);
        ViewUtils.layoutAt(thirdPartyPanel, x, y);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case CLEAR_BUTTON_ID:
                // Emptying the text also runs the phone watcher, which stores the empty number and
                // disables login; the explicit call below has the same effect.
                phoneInput.setText("");
                setLoginEnabled(false);
                break;
            case AUTH_CODE_BUTTON_ID:
                // A code is requested and the countdown started only for a complete number.
                // Otherwise validatePhone has already shown a toast.
                if (validatePhone()) {
                    LeLoginManager.getInstance().getAuthCode(phoneNumber);
                    startCountdown();
                }
                break;
            case LOGIN_BUTTON_ID:
                // Both checks run in order, so a bad number reports first and the code is not
                // checked.
                if (validatePhone() && validateAuthCode()) {
                    LeLoginManager.getInstance().loginWithPhoneNum(phoneNumber, authCode);
                }
                break;
        }
    }

    /**
     * Only a length of exactly 11 passes. An empty number and one of 1 to 10 digits each show
     * their own toast. The length filter keeps input from exceeding 11.
     */
    private boolean validatePhone() {
        boolean valid = false;
        if (phoneNumber.length() == 11) {
            valid = true;
        } else if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(getContext(), R.string.user_login_phone_empty, Toast.LENGTH_SHORT).show();
        } else if (phoneNumber.length() > 0 && phoneNumber.length() < 11) {
            Toast.makeText(getContext(), R.string.user_login_phone_not_full, Toast.LENGTH_SHORT).show();
        }
        return valid;
    }

    private boolean validateAuthCode() {
        boolean valid = false;
        if (TextUtils.isEmpty(authCode)) {
            Toast.makeText(getContext(), R.string.user_login_authcode_empty, Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Draws a 1-px divider line with three centered login icons, each with a label under it. As an
     * inner class, it shares the outer view's iconSize and textGap.
     */
    private class ThirdPartyLoginView extends BaseFrameView {
        private ImageView backgroundView;
        private ImageView qqIcon;
        private TextView qqLabel;
        private ImageView wechatIcon;
        private TextView wechatLabel;
        private ImageView weiboIcon;
        private TextView weiboLabel;
        private int iconGap;
        /**
         * Horizontal gap in dip between neighbouring icons.
         */
        private static final int ICON_ROW_GAP = 48;
        /**
         * Keeps the height from the last measure pass for onLayout to center the row vertically.
         */
        private int measuredHeight;

        public ThirdPartyLoginView(Context context) {
            super(context);
            setWillNotDraw(false);
            initDimensions();
            createButtons();
            // Called after createButtons, so the icons exist when the theme's color filter is
            // applied.
            onThemeChanged();
        }

        private void initDimensions() {
            iconGap = ViewUtils.dipToPx(this.getContext(), ICON_ROW_GAP);
        }

        private void createButtons() {
            backgroundView = new ImageView(this.getContext());
            // A 1-px-high strip across the top, given a translucent gray color, serves as a
            // divider.
            backgroundView.setBackgroundColor(0x33333333);
            addView(backgroundView);

            qqIcon = new ImageView(this.getContext());
            qqIcon.setImageResource(R.drawable.qq_login);
            qqIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LeLoginManager.getInstance().loginWithQQ();
                }
            });
            addView(qqIcon);

            qqLabel = new TextView(this.getContext());
            qqLabel.setText(R.string.user_login_qq);
            qqLabel.setTextSize(12);
            qqLabel.setTextColor(0xFF666666);
            qqLabel.setGravity(Gravity.CENTER);
            addView(qqLabel);

            wechatIcon = new ImageView(this.getContext());
            wechatIcon.setImageResource(R.drawable.wechat_login);
            wechatIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getContext(), "暂不可用，发版时会暂时去除", Toast.LENGTH_SHORT).show();
                }
            });
            addView(wechatIcon);

            wechatLabel = new TextView(this.getContext());
            wechatLabel.setText(R.string.user_login_wechat);
            wechatLabel.setTextSize(12);
            wechatLabel.setTextColor(0xFF666666);
            wechatLabel.setGravity(Gravity.CENTER);
            addView(wechatLabel);

            weiboIcon = new ImageView(this.getContext());
            weiboIcon.setImageResource(R.drawable.weibo_login);
            weiboIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LeLoginManager.getInstance().loginWithWeibo();
                }
            });
            addView(weiboIcon);

            weiboLabel = new TextView(this.getContext());
            weiboLabel.setText(R.string.user_login_weibo);
            weiboLabel.setTextColor(0xFF666666);
            weiboLabel.setTextSize(12);
            weiboLabel.setGravity(Gravity.CENTER);
            addView(weiboLabel);
        }

        @Override
        public void onThemeChanged() {
            if (LeThemeManager.getInstance().isDarkTheme()) {
                if (qqIcon != null) {
                    qqIcon.setColorFilter(ColorFilterUtils.getDarkFilter());
                }
                if (wechatIcon != null) {
                    wechatIcon.setColorFilter(ColorFilterUtils.getDarkFilter());
                }
                if (weiboIcon != null) {
                    weiboIcon.setColorFilter(ColorFilterUtils.getDarkFilter());
                }
            } else {
                if (qqIcon != null) {
                    qqIcon.setColorFilter(null);
                }
                if (wechatIcon != null) {
                    wechatIcon.setColorFilter(null);
                }
                if (weiboIcon != null) {
                    weiboIcon.setColorFilter(null);
                }
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(width, measuredHeight);
            // The divider is measured 1 px high at full width.
            ViewUtils.measureExactly(backgroundView, width, 1);
            ViewUtils.measureExactly(qqIcon, iconSize, iconSize);
            ViewUtils.measureExactly(wechatIcon, iconSize, iconSize);
            ViewUtils.measureExactly(weiboIcon, iconSize, iconSize);
            ViewUtils.measureExactly(qqLabel, iconSize, textGap);
            ViewUtils.measureExactly(wechatLabel, iconSize, textGap);
            ViewUtils.measureExactly(weiboLabel, iconSize, textGap);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            ViewUtils.layoutAt(backgroundView, 0, 0);
            int x = (getMeasuredWidth() - iconSize) / 2;
            // Centers the icon-plus-label block vertically: for a 118-dip panel, (118 - 44 - 16) /
            // 2 = 29 dip from the top.
            int y = (measuredHeight - iconSize - textGap) / 2;
            ViewUtils.layoutAt(wechatIcon, x, y);
            ViewUtils.layoutAt(wechatLabel, x, y + iconSize);
            // The left icon sits one icon width plus iconGap to the left of the centered one, and
            // rightX mirrors it on the right. At 984 px wide with 132 px icons and a 144 px gap,
            // the icons start at 150, 426 and 702 px.
            ViewUtils.layoutAt(qqIcon, x - iconSize - iconGap, y);
            ViewUtils.layoutAt(qqLabel, x - iconSize - iconGap, y + iconSize);
            int rightX = (getMeasuredWidth() + iconSize) / 2 + iconGap;
            ViewUtils.layoutAt(weiboIcon, rightX, y);
            ViewUtils.layoutAt(weiboLabel, rightX, y + iconSize);
        }
    }

    /**
     * Counts down on the code button and keeps it unclickable while ticking, then restores its
     * text and clickability when done.
     */
    private class AuthCodeTimer extends CountDownTimer {

        public AuthCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            authCodeButton.setClickable(false);
            // Integer division drops the fraction: 59,999 ms remaining shows as 59 followed by the
            // wait-to-resend text.
            authCodeButton.setText(millisUntilFinished / 1000 + getContext().getString(R.string.user_login_get_auth_again));
        }

        @Override
        public void onFinish() {
            authCodeButton.setClickable(true);
            authCodeButton.setText(R.string.user_login_get_authcode);
        }

    }

    private AuthCodeTimer authTimer;

    /**
     * Creates one 60-second timer with one-second ticks on first use and restarts the same
     * instance on later requests.
     */
    private void startCountdown() {
        if (authTimer == null) {
            authTimer = new AuthCodeTimer(60 * 1000, 1000);
        }
        authTimer.start();
    }

    /**
     * Cancels any running countdown before clearing the fields, so a pending tick cannot rewrite
     * the button text after it is restored. Clearing the inputs also runs their watchers, which
     * empties the stored number and code.
     */
    public void resetForm() {
        if (authTimer != null) {
            authTimer.cancel();
        }
        if (phoneInput != null) {
            phoneInput.setText("");
        }
        if (authCodeInput != null) {
            authCodeInput.setText("");
        }
        if (loginButton != null) {
            setLoginEnabled(false);
        }
        if (authCodeButton != null) {
            authCodeButton.setClickable(true);
            authCodeButton.setText(R.string.user_login_get_authcode);
        }
    }
}
