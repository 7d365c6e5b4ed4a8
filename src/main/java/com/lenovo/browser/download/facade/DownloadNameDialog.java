/*
 * Shows a dialog in which the user edits a download's file name. The inner content view stacks a
 * title header, a single edit field and a label, and sizes and places them itself. It also uses
 * two flags kept on the outer dialog: whether focus came from a touch, and whether the next touch
 * should still select the name. The first touch, or focus gained by touch, selects the name up to
 * its last dot and asks for the soft keyboard; later touches fall through to normal editing.
 * Dismissing the dialog runs a caller-supplied callback afterwards.
 */
package com.lenovo.browser.download.facade;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.download.DownloadTaskStarter;
import com.lenovo.browser.download.SystemDownloadManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeTextSizes;

import unnamed.EditDialogContent;
import unnamed.OverlayDialog;
import unnamed.ViewUtils;

public class DownloadNameDialog extends OverlayDialog {
    /**
     * Run after each dismiss; may be null.
     */
    private SafeRunnable dismissCallback;
    /**
     * Set on ACTION_DOWN when the field did not yet have focus. The focus listener then knows the
     * focus came from a touch, and selects the name instead of parking the cursor.
     */
    private boolean focusTouched;
    /**
     * True until the first selection is made. While it is true, a touch is consumed to select the
     * name rather than to move the caret.
     */
    private boolean selectOnTouch;

    public class NameEditDialog extends EditDialogContent {
        /**
         * Sizes in dp, converted to pixels at measure time.
         */
        private static final int EDIT_HEIGHT = 32;
        private static final int LABEL_HEIGHT = 16;
        private static final int LARGE_PADDING = 14;
        private static final int MEDIUM_SPACING = 5;
        private static final int NO_SPACING = 0;
        private static final int SMALL_PADDING = 4;
        private int bottomPadding;
        private int horizontalPadding;
        private TextView labelView;
        private int sideMargin2;
        private int spacing;
        private int topPadding;

        public NameEditDialog(Context context) {
            super(context, false);
            // Must run before the padding call below, which reads horizontalPadding. It also
            // resets both flags for this dialog.
            applyNewTheme();
            setTitle(R.string.down_file_name_title);
            this.labelView = new TextView(getContext());
            this.labelView.setTag("download_dialog_message");
            addView(this.labelView);
            this.labelView.setGravity(Gravity.LEFT);
            // No vertical padding; the horizontal padding is the 4 dp set in applyNewTheme.
            this.editText1.setPadding(this.horizontalPadding, NO_SPACING, this.horizontalPadding, NO_SPACING);
            this.editText1.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Losing focus needs no action.
                    if (!hasFocus) {
                        return;
                    }
                    if (DownloadNameDialog.this.focusTouched) {
                        NameEditDialog.this.selectAllAndShowIme(v);
                        return;
                    }
                    // Focus that arrives without a touch hides the caret and puts it at position
                    // 0, so nothing is pre-selected.
                    NameEditDialog.this.editText1.setCursorVisible(false);
                    NameEditDialog.this.editText1.setSelection(0, 0);
                }
            });
            this.editText1.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the press starts the selection logic; other events keep their default
                    // handling.
                    if (event.getAction() != MotionEvent.ACTION_DOWN) {
                        return false;
                    }
                    if (!v.hasFocus()) {
                        DownloadNameDialog.this.focusTouched = true;
                    }
                    // Returning false lets the edit text handle the touch normally.
                    if (!DownloadNameDialog.this.selectOnTouch) {
                        return false;
                    }
                    NameEditDialog.this.selectAllAndShowIme(v);
                    // Consuming the press stops the edit text from moving the caret to the touch
                    // point, which would undo the selection.
                    return true;
                }
            });
            setHasSecondEditText(false);
            // Runs last because it colors labelView and editText1, which exist only by now.
            applyOldTheme();
        }

        private void applyNewTheme() {
            // Sets 4 dp horizontal padding, a 5 dp gap, 0 dp top padding and 14 dp bottom padding,
            // each converted with the device density.
            this.horizontalPadding = ViewUtils.dipToPx(getContext(), SMALL_PADDING);
            this.spacing = ViewUtils.dipToPx(getContext(), MEDIUM_SPACING);
            this.topPadding = ViewUtils.dipToPx(getContext(), NO_SPACING);
            this.bottomPadding = ViewUtils.dipToPx(getContext(), LARGE_PADDING);
            DownloadNameDialog.this.selectOnTouch = true;
            DownloadNameDialog.this.focusTouched = false;
        }

        private void applyOldTheme() {
            this.sideMargin2 = ThemeTextSizes.getDialogSidePadding();
            // The null checks cover calls made before the views exist.
            if (this.labelView != null) {
                this.labelView.setTextColor(LeTheme.getColor("UserOptionDialog_Label_TextColor"));
                this.labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeTextSizes.getDialogTextSize());
            }
            if (this.editText1 != null) {
                this.editText1.setTextColor(LeTheme.getColor("UserOptionDialog_EditText_TextColor"));
            }
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            // Reapplies colors and text size so the field and label follow theme switches.
            applyOldTheme();
        }

        public void setLabel1(String text) {
            this.labelView.setText(text);
        }

        public void setLabel1(int resId) {
            this.labelView.setText(resId);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Both children share the frame width less one side margin on each side.
            int contentWidth = this.frameWidth - (this.sideMargin2 * 2);
            int editHeight = ViewUtils.dipToPx(getContext(), EDIT_HEIGHT);
            int labelHeight = ViewUtils.dipToPx(getContext(), LABEL_HEIGHT);
            ViewUtils.measureView(this.labelView, contentWidth, labelHeight);
            ViewUtils.measureView(this.editText1, contentWidth, editHeight);
            // Height is header + spacing + label + top padding + edit + bottom padding + footer.
            // With 0 dp top padding this is header + 5 dp + label + edit + 14 dp + footer, where
            // the label is measured against 16 dp and the edit against 32 dp.
            setMeasuredDimension(this.frameWidth, (((((this.headerHeight + this.spacing) + this.labelView.getMeasuredHeight()) + this.topPadding) + this.editText1.getMeasuredHeight()) + this.bottomPadding) + this.footerHeight);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            // Centers the edit field horizontally; the label shares its left edge.
            int editX = (getMeasuredWidth() - this.editText1.getMeasuredWidth()) / 2;
            int editY = this.headerHeight + this.topPadding;
            ViewUtils.layoutView(this.editText1, editX, editY);
            // The label sits below the edit field, one spacing gap lower.
            ViewUtils.layoutView(this.labelView, editX, editY + (this.editText1.getMeasuredHeight() + this.spacing));
        }

        // Selects the file name without its extension and shows the soft keyboard
        private void selectAllAndShowIme(View v) {
            // Shows the caret the focus listener hid, and clears selectOnTouch so that only the
            // first touch selects.
            this.editText1.setCursorVisible(true);
            DownloadNameDialog.this.selectOnTouch = false;
            String text = this.editText1.getText().toString();
            if (text != null) {
                // Uses the last dot. "a.tar.gz" selects "a.tar" (0 to 5), "readme" has no dot and
                // is selected whole, and ".bashrc" gives index 0, an empty selection.
                int index = text.lastIndexOf(".");
                if (index != -1) {
                    this.editText1.setSelection(0, index);
                } else {
                    this.editText1.selectAll();
                }
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * Plain holder: the constructor fills four fields and callers set the rest directly.
     */
    public static class DownloadNameOptions {
        public String directory;
        public String message;
        public String mimeType;
        public String name;
        public int priority;
        public SystemDownloadManager.DownloadType type;
        public DownloadTaskStarter.DownloadRequest task;
        public String title;

        public DownloadNameOptions(String name, String directory, String mimeType, int priority) {
            this.name = name;
            this.directory = directory;
            this.mimeType = mimeType;
            this.priority = priority;
        }
    }

    public DownloadNameDialog(Context context, DownloadNameOptions options, SafeRunnable dismissCallback) {
        super(context);
        this.dismissCallback = dismissCallback;
    }

	 @Override
	 public void dismiss() {
			// The callback runs only after the superclass has dismissed.
			super.dismiss();
	        if (this.dismissCallback != null) {
	            this.dismissCallback.runSafely();
	        }
	 }

	 public void hideDialog() {
		 // Calls the superclass hide rather than dismiss.
		 super.hide();
	 }
}
