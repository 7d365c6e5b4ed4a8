/*
 * Asks for the password of one Wi-Fi network, plus a user name for EAP networks, then opens
 * WifiConn2Activity with what was typed. showDialog adds the fragment, onCreateDialog inflates and
 * binds the views, and onActivityCreated attaches listeners and reads the SSID and security type
 * from the arguments. This order makes the views exist before any listener touches them. The
 * confirm button stays disabled until the password reaches MIN_PASSWORD_LENGTH characters.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.evtatra.wifi.R2;
import com.evtatra.wifi.activity.WifiConn2Activity;

public class WifiPasswordDialog extends DialogFragment implements View.OnClickListener {
    public static final String SSID_KEY = "WIFI_SSID";
    public static final String SECURITY_KEY = "WIFI_SECURITY";
    /**
     * Counted in characters: with 5, the text abcd keeps confirm disabled and abcde enables it.
     */
    public static final int MIN_PASSWORD_LENGTH = 5;
    private Context context;
    private String ssid;
    private int security;
    private TextView ssidText;
    private EditText userNameInput;
    private EditText passwordInput;
    private TextView cancelButton;
    private TextView confirmButton;
    private CheckBox showPasswordCheckBox;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R2.Layouts.wifi_layout_input_dialog, null);

        bindViews(dialogView);

        builder.setView(dialogView);

        return builder.create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Kept for building the intent later in startWifiActivity.
        context = getActivity();
        bindListeners();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The keyboard is shown only when arguments were supplied.
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            ssid = bundle.getString(SSID_KEY);
            security = bundle.getInt(SECURITY_KEY);
            ssidText.setText(ssid);
            // security type 3 is EAP, which also needs a user name
            if (security == 3) {
                userNameInput.setVisibility(View.VISIBLE);
            } else {
                userNameInput.setVisibility(View.GONE);
            }
        }
        super.onActivityCreated(savedInstanceState);
    }

    private void bindViews(View view) {
        ssidText = (TextView) view.findViewById(R2.Ids.tv_wifi_name);
        userNameInput = (EditText) view.findViewById(R2.Ids.et_user_name);
        passwordInput = (EditText) view.findViewById(R2.Ids.et_password);
        cancelButton = (TextView) view.findViewById(R2.Ids.tv_cancel);
        confirmButton = (TextView) view.findViewById(R2.Ids.tv_confirm);
        showPasswordCheckBox = (CheckBox) view.findViewById(R2.Ids.cb_see_password);

        // Starts disabled because no text change has fired yet to check the length.
        confirmButton.setEnabled(false);
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        passwordInput.addTextChangedListener(passwordWatcher);
        showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type moves the cursor, so it is put back at the end of the
                // text.
                passwordInput.setSelection(passwordInput.getText().length());
            }
        });
    }

    /**
     * The isAdded check keeps a second call from adding the fragment twice, and
     * executePendingTransactions makes the add take effect before returning. Allowing state loss
     * means the add can be lost if the activity state was already saved.
     */
    public void showDialog(FragmentManager manager) {
        if (!isAdded()) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, "input");
            ft.commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R2.Ids.tv_cancel) {
            dismissAllowingStateLoss();
        } else if (id == R2.Ids.tv_confirm) {
            startWifiActivity(WifiConn2Activity.class);
        }
    }

    private void startWifiActivity(Class<?> cls) {
        // The dialog is dismissed before the check, so an EAP network with an empty user name
        // closes the dialog without starting the activity.
        dismissAllowingStateLoss();
        Intent intent = new Intent(context, cls);
        String userName = userNameInput.getText().toString();
        String password = passwordInput.getText().toString();

        if (security == 3) {
            if (TextUtils.isEmpty(userName)) {
                return;
            }
            intent.putExtra("wifi_identity", userName);
            intent.putExtra("wifi_password", password);
        }
        // wifi_password is written again with the same value, replacing the earlier put for EAP;
        // click_from is always 2 from this dialog.
        intent.putExtra("wifi_ssid", ssid);
        intent.putExtra("wifi_password", password);
        intent.putExtra("click_from", 2);
        context.startActivity(intent);
    }

    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() >= MIN_PASSWORD_LENGTH) {
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setEnabled(false);
            }
        }
    };
}
