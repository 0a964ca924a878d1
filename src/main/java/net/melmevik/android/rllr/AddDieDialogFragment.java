/*
 * Shows a dialog where the user picks a die size from 2 to 999 and either adds it to the stored
 * dice or cancels. The picker's change listener copies each new value into mDieSize, and that
 * field is the value that gets saved to the instance state and passed to SettingsManager.addDie.
 * The positive button stores the die first and then reports RESULT_OK to the target fragment, so
 * the caller can reload the list. The negative button reports RESULT_CANCELED and stores nothing.
 */
package net.melmevik.android.rllr;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.NumberPicker;

public class AddDieDialogFragment extends DialogFragment {
    private static final String KEY_DIE_SIZE = "dieSize";
    private static final int MIN_DIE_SIZE = 2;
    private static final int MAX_DIE_SIZE = 999;

    private NumberPicker mDieSizePicker;
    /**
     * Starts at the minimum, so a first-time dialog where the picker is never touched adds a size
     * 2 die.
     */
    private int mDieSize = MIN_DIE_SIZE;

    public static AddDieDialogFragment newInstance() {
        return new AddDieDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater()
                .inflate(R.layout.fragment_add_die, null);

        mDieSizePicker = (NumberPicker)v.findViewById(R.id.fragment_add_die_size_picker);
        mDieSizePicker.setMinValue(MIN_DIE_SIZE);
        mDieSizePicker.setMaxValue(MAX_DIE_SIZE);
        // The listener fires only when the user changes the value; it keeps mDieSize in step with
        // the picker so save and restore see the latest choice.
        mDieSizePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                dieSizePickerChanged();
            }
        });

        // After recreation, the size saved in onSaveInstanceState replaces the default before it
        // is shown in the picker.
        if (savedInstanceState != null) {
            mDieSize = savedInstanceState.getInt(KEY_DIE_SIZE);
        }
        // Called after setMinValue and setMaxValue so the value is applied within the 2 to 999
        // range.
        mDieSizePicker.setValue(mDieSize);

        return new AlertDialog.Builder(getActivity())
                .setView(v)
                .setTitle(R.string.add_die_title)
                .setPositiveButton(R.string.add_die_add,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The die is stored before the result is sent, so a target that
                                // reloads on RESULT_OK sees the new size.
                                saveDie();
                                sendResult(Activity.RESULT_OK);
                            }
                        })
                .setNegativeButton(R.string.dialog_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sendResult(Activity.RESULT_CANCELED);
                            }
                        })
                .create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_DIE_SIZE, mDieSize);
    }

    private void dieSizePickerChanged() {
        mDieSize = mDieSizePicker.getValue();
    }

    /**
     * Uses the application context to reach the shared SettingsManager rather than holding onto
     * the activity.
     */
    private void saveDie() {
        SettingsManager settingsManager = SettingsManager.get(getContext().getApplicationContext());
        settingsManager.addDie(mDieSize);
    }

    /**
     * Does nothing when no target fragment was set; otherwise it sends only the request code and
     * result, with a null intent, since the die has already been stored.
     */
    private void sendResult(int resultCode) {
        if (getTargetFragment() == null) {
            return;
        }

        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, null);
    }
}
