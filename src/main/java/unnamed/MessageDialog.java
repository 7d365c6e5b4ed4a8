/*
 * Overlay dialog that shows a title and a message with an OK button and an optional cancel button,
 * built into a fresh MessageDialogContent that is set as the content view. Each button closes the
 * dialog and then reports to the DialogCallback. dismiss itself reports onDismiss, so a plain OK
 * click with the default settings reaches onDismiss before onConfirm.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

public class MessageDialog extends OverlayDialog {

    private boolean showCancel = true;
    private boolean hideInputOnClose = false;

    private DialogCallback dismissCallback;

    private String title;
    private String message;
    private Context dialogContext;
    /**
     * Gravity applied to the message text view; it defaults to Gravity.LEFT.
     */
    private int gravity;
    private String positiveText;
    private String negativeText;

    public MessageDialog(Context context, String title, String message) {
    	this(context, title, message, Gravity.LEFT);
    }

    public MessageDialog(Context context, String title, String message, int gravity) {
        super(context);
        this.dialogContext = context;
        this.message = message;
        this.title = title;
        this.gravity = gravity;

        // Runs in the constructor; setHasCancelButton builds it again. Button texts changed later
        // do not reach the content built here.
        buildDialog();
    }

    /**
     * Rebuilds the whole content, including new click listeners, so it can be called after
     * construction.
     */
    public void setHasCancelButton(boolean showCancel) {
        this.showCancel = showCancel;
        buildDialog();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
    }

    private void buildDialog() {

        MessageDialogContent mess = new MessageDialogContent(dialogContext);
        mess.setTitle(title);
        mess.setMessage(message);
        mess.setHasCancelButton(showCancel);
        if(positiveText != null) {
        	mess.setPositiveButtonText(positiveText);
        }
        if(negativeText != null) {
        	mess.setNegativeButtonText(negativeText);
        }
        // The callback is read at click time, so a callback set after building still receives the
        // event.
        mess.getOkButton().setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // 此处是对话框消失的逻辑
                if (hideInputOnClose) {
                    dismissWithoutHideInput();
                } else {
                    dismiss();
                }
                if (dismissCallback != null) {
                    dismissCallback.onConfirm();
                }
            }
        });
        
        mess.getCancelButton().setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // 此处是对话框消失的逻辑
                if (hideInputOnClose) {
                    dismissWithoutHideInput();
                } else {
                    dismiss();
                }
                if (dismissCallback != null) {
                    dismissCallback.onCancel();
                }
            }
        });
        // Gravity goes on the message view of the content just installed.
        setContentView(mess);
        mess.getMessageView().setGravity(gravity);
    }

    /**
     * The callbacks have empty bodies, so callers override only the events they need.
     */
    public static class DialogCallback {

        public void onConfirm() {

        }

        public void onCancel() {

        }

        public void onDismiss() {
            
        }
        
    }
    
    /** 设置消失对话框的回调 */
    public MessageDialog setDismissCallback(DialogCallback dismissCallback) {
        // Replaces any earlier callback; null turns reporting off, since every call site checks
        // for null.
        this.dismissCallback = dismissCallback;
        return this;
    }
}
