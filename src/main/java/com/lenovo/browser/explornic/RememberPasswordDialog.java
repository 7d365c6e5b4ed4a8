package com.lenovo.browser.explornic;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;

import com.lenovo.browser.R;
import com.lenovo.browser.core.utils.StringUtils2;

import unnamed.ConfirmDialogView;
import unnamed.OverlayDialog;
import unnamed.ThemeListener;

public class RememberPasswordDialog extends OverlayDialog implements ThemeListener {

    private ConfirmDialogView dialog;
    private ValueCallback<Integer> callback;
    private static final int RESULT_POSITIVE = 1;
    private static final int RESULT_NEGATIVE = 3;

    public RememberPasswordDialog(Context context) {
        super(context);
        initViews();
        setContentView(dialog);
    }

    private void initViews() {
        dialog = new ConfirmDialogView(getContext());
        String msg = StringUtils2.getString(getContext(), R.string.remember_password_dialog_message);
        dialog.setMessage(msg);
        dialog.setHasCancelButton(true);
        dialog.setPositiveButtonText(R.string.remember_password_OK);
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) callback.onReceiveValue(RESULT_POSITIVE);
                dismiss();
            }
        });
        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) callback.onReceiveValue(RESULT_NEGATIVE);
                dismiss();
            }
        });
        dialog.getMessageView().setGravity(Gravity.CENTER);
    }

    @Override
    public void onThemeChanged() {

    }

    public void setCallback(ValueCallback<Integer> callback){
        this.callback = callback;
    }
}
