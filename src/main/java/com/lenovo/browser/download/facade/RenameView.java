/*
 * Full-screen page for renaming a download: a title bar with cancel and save text buttons sits
 * above a card holding an EditText prefilled with the current name. Pressing save or the
 * keyboard's Done action reads the EditText and passes its text to the RenameListener; the shown
 * code does not close the page on save. Back and cancel both call backFullScreenAndHideInput. The
 * editor preselects the part of the name before the last dot, so typing replaces the base name and
 * keeps the extension.
 */
package com.lenovo.browser.download.facade;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.TextMeasureUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.StatusBarUtil;
import com.lenovo.browser.theme.ThemeTextSizes;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import unnamed.BaseCardLayout;
import unnamed.BaseFrameView;
import unnamed.TextButton;
import unnamed.TitleBarView2;
import unnamed.ViewUtils;

public class RenameView extends BaseFrameView {
    public interface RenameListener {
        void onRename(String newName);
    }

    private String fileName;
    private RenameListener listener;
    private RenameTitleBar titleBar;
    private FilenameEditor editor;

    /**
     * initViews must come before bindListeners, because the listeners are attached to the title
     * bar it creates.
     */
    public RenameView(Context context, String fileName, RenameListener listener) {
        super(context);
        this.fileName = fileName;
        this.listener = listener;
        initViews();
        bindListeners();
        applyTheme();
    }

    private void initViews() {
        titleBar = new RenameTitleBar(getContext(), getResources().getString(R.string.download_rename_filename));
        addView(titleBar);

        editor = new FilenameEditor(getContext(), fileName);
        addView(editor);
    }

    private void bindListeners() {
        titleBar.setBackAction(new SafeRunnable() {
            @Override
            public void runSafely() {
                LeControlCenter.getInstance().backFullScreenAndHideInput();
            }
        });
        titleBar.setCancelAction(new SafeRunnable() {
            @Override
            public void runSafely() {
                LeControlCenter.getInstance().backFullScreenAndHideInput();
            }
        });
    }

    private void applyTheme() {
        // Dark and default themes get a plain background colour; any other theme gets the feature
        // wallpaper.
        if (LeThemeManager.getInstance().isDarkTheme() || LeThemeManager.getInstance().isDefaultTheme()) {
            setBackgroundColor(LeTheme.getColor("DownloadRenameView_BackgroundColor"));
        } else {
            LeTheme.setFeatureWallpaper(this);
        }
    }

    /**
     * Focus is requested before asking the input method to show, because showSoftInput acts on the
     * view that has focus.
     */
    public void focusEditor() {
        editor.editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editor.editText, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyTheme();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);

        // Both children are measured with an unspecified height, and the editor is placed directly
        // under the title bar; the rest of the page stays empty.
        titleBar.measure(widthMeasureSpec, 0);

        editor.measure(widthMeasureSpec, 0);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int y = 0;
        ViewUtils.setLocation(titleBar, 0, y);
        y += titleBar.getMeasuredHeight();

        ViewUtils.setLocation(editor, 0, y);
    }

    /**
     * Title bar with a centred title, cancel on the left and save on the right. Save reads the
     * outer view's editor and calls the outer listener directly.
     */
    class RenameTitleBar extends TitleBarView2
    {
        private TextButton saveButton;
        private TextButton cancelButton;
        /**
         * Set by setCancelAction; separate from the inherited back action, although RenameView
         * binds both to the same call.
         */
        private SafeRunnable cancelAction;
        private int barHeight;

        public RenameTitleBar(Context context, String title) {
            super(context, title);
            cancelButton = new TextButton(context, getResources().getString(R.string.download_rename_cancel));
            cancelButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != cancelAction) {
                        cancelAction.run();
                    }
                }
            });

            saveButton = new TextButton(context, getResources().getString(R.string.download_rename_save));
            saveButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        String name = RenameView.this.editor.editText.getText().toString();
                        listener.onRename(name);
                    }
                }
            });

            addView(cancelButton);
            addView(saveButton);
            applyThemeStyle();
        }

        private void applyThemeStyle() {
            // Caches the bar height for onMeasure and restyles both buttons with the title-bar
            // text size and state colours.
            barHeight = ThemeTextSizes.getTitleBarHeight();
            if (null != cancelButton) {
                cancelButton.setTextSize(ThemeTextSizes.getFontSize(2));
                cancelButton.setTextColor(LeThemeOldApi.getTitleBarTextStateColor());
                saveButton.setTextSize(ThemeTextSizes.getFontSize(2));
                saveButton.setTextColor(LeThemeOldApi.getTitleBarTextStateColor());
            }
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            applyThemeStyle();
        }

        public void setCancelAction(SafeRunnable r) {
            cancelAction = r;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            // Height is barHeight plus the top inset on KitKat and later; for example, 48 + 24 =
            // 72. Each button is as tall as the bar and twice the back-button width.
            int h = barHeight;
            if (StatusBarUtil.isKitKatOrLater()) {
                h += topInset;
            }
            if (null != cancelButton) {
                ViewUtils.setSize(cancelButton, 2 * backButtonWidth, h);
                ViewUtils.setSize(saveButton, 2 * backButtonWidth, h);
            }
            setMeasuredDimension(w, h);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int x = 2 * sidePadding;
            // Centres the button in the area below the top padding; for example, a bar of 72, top
            // padding 24 and a button of 48 give 24 + (72 - 48 - 24) / 2 = 24.
            int y = getPaddingTop() + (getMeasuredHeight() - cancelButton.getMeasuredHeight() - getPaddingTop()) / 2;
            ViewUtils.setLocation(cancelButton, x, y);

            // Save is right-aligned with one sidePadding, while cancel starts at two sidePaddings
            // from the left.
            x = getMeasuredWidth() - sidePadding - saveButton.getMeasuredWidth();
            ViewUtils.setLocation(saveButton, x, y);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (null != title) {
                // The space for the title leaves out three side paddings, three button widths and
                // two icon spacings. The title is cut with an ellipsis to fit that width, then
                // centred horizontally and vertically in the area below the top padding.
                int w = getMeasuredWidth() - (3 * sidePadding)
                        - (3 * cancelButton.getMeasuredWidth())
                        - 2 * iconSpacing;
                String shownTitle = TextMeasureUtils.ellipsizeEnd(title, titlePaint, w);
                int x = TextMeasureUtils.getCenteredX(getMeasuredWidth(), titlePaint, shownTitle);
                int y = getPaddingTop()
                        + TextMeasureUtils.getCenteredY(getMeasuredHeight() - getPaddingTop(), titlePaint);
                canvas.drawText(shownTitle, x, y, titlePaint);
            }
        }
    }

    /**
     * Card that wraps the single EditText, padded by theme spacing on every side and centred
     * within the card.
     */
    class FilenameEditor extends BaseCardLayout
    {
        private String initialName;
        private EditText editText;
        private int horizontalPadding;
        private int verticalPadding;
        private int textColor;
        private int textSize;

        public FilenameEditor(Context context, String initialName) {
            super(context);
            this.initialName = initialName;
            createEditText();
            bindListeners();
            applyTheme();
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            ViewUtils.centerChild(this, editText, getMeasuredWidth(), getMeasuredHeight());
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int w = MeasureSpec.getSize(widthMeasureSpec);

            // The EditText gets exactly the card width minus both horizontal paddings, for example
            // 1000 - 2*16 = 968, and picks its own height; the card adds vertical padding above
            // and below.
            editText.measure(
                    MeasureSpec.makeMeasureSpec(w - horizontalPadding * 2, MeasureSpec.EXACTLY),
                    0);
            setMeasuredDimension(w, editText.getMeasuredHeight() + verticalPadding * 2);
        }

        private void applyTheme() {
            ViewUtils.setBackground(this, LeTheme.getDrawable("navi_unit_bg"));
            horizontalPadding = ThemeTextSizes.getSpacing(4);
            verticalPadding = ThemeTextSizes.getSpacing(2);

            textColor = LeTheme.getColor("DownloadRenameView_EditArea_TextColor");
            textSize = ThemeTextSizes.getFontSize(3);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            editText.setTextColor(textColor);
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            applyTheme();
        }

        private void createEditText() {
            // Inflated with no parent and then added to this card at the end of the method.
            editText = (EditText)LayoutInflater.from(getContext()).inflate(R.layout.edittext, null);
            editText.setText(initialName);
            editText.setPadding(0, 0, 0, 0);
            editText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            editText.setBackgroundColor(Color.TRANSPARENT);
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            
            // Selects the text before the last dot: "report.pdf" selects "report" and
            // "archive.tar.gz" selects "archive.tar". A name without a dot is fully selected, and
            // a leading dot such as ".hidden" gives an empty selection at position 0.
            int endIndex = initialName.lastIndexOf(".");
            if (endIndex == -1) {
                editText.selectAll();
            } else {
                editText.setSelection(0, endIndex);
            }
            addView(editText);
        }

        private void bindListeners() {
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Done is consumed after notifying the listener; returning false for other
                    // actions leaves them to the default handling.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        if (null != listener) {
                            String name = RenameView.this.editor.editText.getText().toString();
                            listener.onRename(name);
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }
}
