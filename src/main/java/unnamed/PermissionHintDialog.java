/*
 * Builds an AlertDialog that shows three headline and subtext pairs plus a checkbox, and forwards
 * the two buttons and cancellation to an optional Callback. createDialog composes HTML from string
 * resources into a PermissionHintContent and ties the checkbox to the remindAgain field. The
 * listeners read callback only when they fire, so setCallback may also be called after
 * createDialog. show builds a fresh dialog on each call.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.widget.CompoundButton;

import com.lenovo.browser.R;

public class PermissionHintDialog {
    private Context context;
    private Callback callback;
    /**
     * Starts true, so the checkbox starts checked; a later createDialog opens with the last
     * recorded state.
     */
    private boolean remindAgain = true;

    public PermissionHintDialog(Context context) {
        this.context = context;
    }

    public void show() {
        AlertDialog dialog = createDialog();
        dialog.show();
    }


    public AlertDialog createDialog() {
        String message1 = context.getResources().getString(R.string.permission_hint_message1);
        String message1sub = context.getResources().getString(R.string.permission_hint_message1_subtext);
        String message2 = context.getResources().getString(R.string.permission_hint_message2);
        String message2sub = context.getResources().getString(R.string.permission_hint_message2_subtext);
        String message3 = context.getResources().getString(R.string.permission_hint_message3);
        String message3sub = context.getResources().getString(R.string.permission_hint_message3_subtext);

        // Headlines and subtexts get different font colours, and each pair is separated by a blank
        // line.
        String content = "";
        content += "<font color='#191919'>" + message1 + "</font>";
        content += "<br/>";
        content += "<font color='#666666'>" + message1sub + "</font>";
        content += "<br/><br/>";
        content += "<font color='#191919'>" + message2 + "</font>";
        content += "<br>";
        content += "<font color='#666666'>" + message2sub + "</font>";
        content += "<br/><br/>";
        content += "<font color='#191919'>" + message3 + "</font>";
        content += "<br>";
        content += "<font color='#666666'>" + message3sub + "</font>";

        PermissionHintContent contentView = new PermissionHintContent(context);
        // Html.fromHtml turns the assembled markup into styled text for the message view.
        contentView.setMessage(Html.fromHtml(content));

        String checkboxMessage = context.getResources().getString(R.string.permission_hint_no_longer_remind);
        // The listener writes straight into remindAgain, so isRemindAgain reflects the box as soon
        // as it is toggled.
        contentView.addCheckBox(checkboxMessage, remindAgain, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                remindAgain = isChecked;
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Both buttons close the dialog; with no callback set, a press only closes it.
        builder.setNegativeButton(R.string.permission_hint_notallow, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onDeny();
                }
            }
        });

        builder.setPositiveButton(R.string.permission_hint_allow, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onAllow();
                }
            }
        });

        AlertDialog mDialog = builder.create();

        mDialog.setTitle(R.string.permission_hint_title);
        // Zero spacing on all sides, so the content view's own padding sets the margins.
        mDialog.setView(contentView, 0, 0, 0, 0);
        // Touches outside do not dismiss the dialog; a cancel by other means, such as the back
        // key, reaches onCancel.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });

        return mDialog;
    }

    /**
     * Returns true if the checkbox was never toggled.
     */
    public boolean isRemindAgain() {
        return remindAgain;
    }

    /**
     * Returns this so that construction and setCallback can be chained.
     */
    public PermissionHintDialog setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * A class with empty methods rather than an interface, so subclasses override only the events
     * they need.
     */
    public static class Callback {
        public void onAllow() {

        }

        public void onDeny() {

        }

        public void onCancel() {

        }
    }
}
