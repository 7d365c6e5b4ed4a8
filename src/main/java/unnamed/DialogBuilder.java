/*
 * Collects a message, a gravity, button labels, a cancel-button flag and a callback, and builds a
 * new OverlayDialog holding a ConfirmDialogView on each show call. Both the OK and Cancel buttons
 * dismiss the dialog first and then notify the callback. The message, labels, cancel flag and
 * gravity are read when buildDialog runs. The callback and hideInputOnDismiss fields are read only
 * at click or dismiss time, so changing them later also affects a dialog that is already shown.
 */
package unnamed;

import android.content.Context;
import android.view.View;

public class DialogBuilder {

    private Context context;
    private DialogCallback callback;
    private String message, positiveText, negativeText;
    private int gravity;
    /**
     * When hideInputOnDismiss is true, both buttons call dismissWithoutHideInput instead of
     * dismiss.
     */
    private boolean hasCancelButton = true, hideInputOnDismiss = false;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public DialogBuilder(Context context, String message, int gravity) {
        this.context = context;
        this.message = message;
        this.gravity = gravity;
    }

    public DialogBuilder(Context context, String message) {
        // This constructor defaults gravity to Gravity.CENTER, while the single-argument
        // constructor leaves message null and gravity 0.
        this(context, message, android.view.Gravity.CENTER);
    }

    public void setHasCancelButton(boolean hasCancelButton) {
        this.hasCancelButton = hasCancelButton;
    }

    public void setHideInputOnDismiss(boolean hideInputOnDismiss) {
        this.hideInputOnDismiss = hideInputOnDismiss;
    }

    /**
     * show animates in the same way as showWithAnim.
     */
    public void show() {
        showWithAnim();
    }

    public void showWithAnim() {
        OverlayDialog dialog = buildDialog();
        dialog.showWithAnim();
    }

    public void showWithAnimation(int animResId) {
        OverlayDialog dialog = buildDialog();
        dialog.showWithAnim(animResId);
    }

    public void showWithoutAnimation() {
        OverlayDialog dialog = buildDialog();
        dialog.show();
    }

    /**
     * Each call creates a new dialog and a new content view; nothing is reused between shows.
     */
    private OverlayDialog buildDialog() {
        final OverlayDialog dialog = new OverlayDialog(context) {
            @Override
            public void dismissWithoutRemove() {
                // onDismissed runs after the superclass's dismissWithoutRemove has finished, using
                // whichever callback is set at that moment.
                super.dismissWithoutRemove();
                if (callback != null) {
                    callback.onDismissed();
                }
            }
        };

        final ConfirmDialogView contentView = new ConfirmDialogView(context);
        contentView.setMessage(message);
        contentView.setHasCancelButton(hasCancelButton);

        // A null label leaves that button with the label ConfirmDialogView gives it.
        if (positiveText != null) {
            contentView.setPositiveButtonText(positiveText);
        }
        if (negativeText != null) {
            contentView.setNegativeButtonText(negativeText);
        }

        contentView.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(DialogBuilder.this.hideInputOnDismiss) {
                    dialog.dismissWithoutHideInput();
                } else {
                    dialog.dismiss();
                }
                // The callback runs after the dismiss call, so onOkClicked sees a dialog that has
                // already been asked to close.
                if (callback != null) {
                    callback.onOkClicked();
                }
            }
        });

        contentView.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(DialogBuilder.this.hideInputOnDismiss) {
                    dialog.dismissWithoutHideInput();
                } else {
                    dialog.dismiss();
                }
                if (callback != null) {
                    callback.onCancelClicked();
                }
            }
        });

        dialog.setContentView(contentView);
        // Gravity is set on the message view after the view has been attached to the dialog with
        // setContentView.
        contentView.getMessageView().setGravity(gravity);
        return dialog;
    }

    /**
     * This setter returns this so calls can be chained; the other setters return nothing.
     */
    public DialogBuilder setCallback(DialogCallback callback) {
        this.callback = callback;
        return this;
    }

    public void onDismiss() {}

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    /**
     * All three methods are empty, so a subclass overrides only the events it needs.
     */
    public static class  DialogCallback {
        public void onOkClicked() {}
        public void onCancelClicked() {}
        public void onDismissed() {}
    }

}
