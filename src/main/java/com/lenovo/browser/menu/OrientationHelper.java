/*
 * Stores the chosen screen orientation as an integer setting (system, vertical or horizontal) and
 * applies it to an Activity as a requested orientation. OrientationDialog shows a single-choice
 * picker that opens on the stored value. Picking an option only updates a pending value. OK saves
 * it, applies it to LeMainActivity.instance and dismisses the dialog, while Cancel dismisses
 * without saving. toRequestedOrientation maps the stored code to an ActivityInfo constant.
 */
package com.lenovo.browser.menu;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.core.DataType;

import unnamed.BooleanSetting;
import unnamed.OverlayDialog;
import unnamed.SingleChoiceView;

public class OrientationHelper {
    public static final int ORIENTATION_SYSTEM = 0;
    public static final int ORIENTATION_VERTICAL = 1;
    public static final int ORIENTATION_HORIZONTAL = 2;

    public static final String KEY_ORIENTATION = "screen_orientation";
    /**
     * Holds one of the three ORIENTATION_ codes, defaulting to ORIENTATION_SYSTEM.
     */
    public static final BooleanSetting orientationSetting = new BooleanSetting(DataType.INTEGER, "screen_orientaion", ORIENTATION_SYSTEM);

    public static void applyOrientation(Activity activity) {
        // A null activity is skipped, so calling this with no main activity does nothing.
        if (activity != null)
            activity.setRequestedOrientation(OrientationDialog.toRequestedOrientation(orientationSetting.getInt()));
    }

    public static class OrientationDialog extends OverlayDialog {
        private SingleChoiceView orientationPicker;
        private int selectedOrientation;

        public OrientationDialog(Context context) {
            super(context);

            orientationPicker = new SingleChoiceView(context);
            orientationPicker.setTitle(R.string.settings_orientation);
            orientationPicker.addOption(ORIENTATION_SYSTEM, getContext().getString(R.string.settings_orientation_system));
            orientationPicker.addOption(ORIENTATION_VERTICAL, getContext().getString(R.string.settings_orientation_vertical));
            orientationPicker.addOption(ORIENTATION_HORIZONTAL, getContext().getString(R.string.settings_orientation_horizontal));

            // Starting from the saved value means pressing OK without choosing writes back the
            // same orientation.
            selectedOrientation = orientationSetting.getInt();

            orientationPicker.setSelect(selectedOrientation);
            orientationPicker.setSingleChoiceListener(new SingleChoiceView.OnChoiceListener(){

                @Override
                public void onChoice(int selectId) {
                    // The choice is only remembered here; nothing is saved or applied until OK.
                    selectedOrientation = selectId;
                }
            });

            orientationPicker.getOkButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    orientationSetting.setValue(selectedOrientation);

                    // Applying right after saving updates the main activity's requested
                    // orientation now, not only on a later applyOrientation call.
                    applyOrientation(LeMainActivity.instance);
                    dismiss();
                }
            });

            orientationPicker.getCancelButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            setContentView(orientationPicker);
        }

        public static int toRequestedOrientation(int orientation) {
            // Codes outside the three cases keep UNSPECIFIED; for example, a stored 5 behaves like
            // the system setting.
            int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            switch (orientation) {
                case ORIENTATION_SYSTEM:
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                    break;
                case ORIENTATION_VERTICAL:
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case ORIENTATION_HORIZONTAL:
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }

            return requestedOrientation;
        }
    }
}
