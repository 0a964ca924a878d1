/*
 * Reusable dialog that edits one string. It is configured through arguments holding title, hint
 * and button resource ids plus an optional starting value. Typed text is tracked in mCurrentValue
 * and kept across recreation through saved state. Either button reports to the target fragment's
 * onActivityResult with the target request code. On OK the result carries the new value, and also
 * the original value when one was supplied; getNewValue and getOldValue read those extras.
 */
package net.melmevik.android.rllr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

public class StringEditDialogFragment extends DialogFragment {

    private static final String ARG_TITLE_ID = "titleId";
    private static final String ARG_HINT_ID = "hintId";
    private static final String ARG_POSITIVE_ID = "positiveId";
    private static final String ARG_CURRENT_VALUE = "currentValue";

    private static final String EXTRA_NEW_VALUE = "newValue";
    private static final String EXTRA_OLD_VALUE = "oldValue";

    /**
     * Always taken from the arguments, never from saved state, so after recreation the caller
     * still receives the value the dialog started with.
     */
    private String mOldValue;

    private String mCurrentValue;

    public static StringEditDialogFragment newInstance(@StringRes int titleId, @StringRes int
            hintId, @StringRes int positiveId, String currentValue) {
        StringEditDialogFragment fragment = new StringEditDialogFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_TITLE_ID, titleId);
        args.putInt(ARG_HINT_ID, hintId);
        args.putInt(ARG_POSITIVE_ID, positiveId);
        args.putString(ARG_CURRENT_VALUE, currentValue);
        fragment.setArguments(args);

        return fragment;
    }

    public static StringEditDialogFragment newInstance(@StringRes int titleId, @StringRes int
            hintId, @StringRes int positiveId) {
        return newInstance(titleId, hintId, positiveId, null);
    }

    public static String getNewValue(Intent data) {
        return data.getStringExtra(EXTRA_NEW_VALUE);
    }

    public static String getOldValue(Intent data) {
        return data.getStringExtra(EXTRA_OLD_VALUE);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The root is null because AlertDialog supplies the parent once setView attaches the view.
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_string_edit, null);

        Bundle args = getArguments();
        int titleId = args.getInt(ARG_TITLE_ID);
        int hintId = args.getInt(ARG_HINT_ID);
        int positiveId = args.getInt(ARG_POSITIVE_ID);
        // The arguments come first; saved state below then overrides only the current text.
        mCurrentValue = args.getString(ARG_CURRENT_VALUE);
        mOldValue = mCurrentValue;

        if(savedInstanceState != null) {
            // The argument key is reused as the saved-state key that onSaveInstanceState writes.
            mCurrentValue = savedInstanceState.getString(ARG_CURRENT_VALUE);
        }

        TextInputLayout layout = (TextInputLayout) v.findViewById(R.id.fragment_string_edit_layout);
        layout.setHint(getString(hintId));

        final EditText editText = (EditText) v.findViewById(R.id.fragment_string_edit_text);
        editText.setText(mCurrentValue);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Runs on each edit, so mCurrentValue always matches the field when a button is
                // pressed or state is saved.
                mCurrentValue = editText.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        return new AlertDialog.Builder(getActivity())
                .setView(v)
                .setTitle(titleId)
                .setPositiveButton(positiveId, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        sendResult(Activity.RESULT_OK);
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        sendResult(Activity.RESULT_CANCELED);
                    }
                })
                .create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(ARG_CURRENT_VALUE, mCurrentValue);

        super.onSaveInstanceState(outState);
    }

    /**
     * Without a target fragment the result is dropped. Cancel sends null data, so callers must
     * check for RESULT_OK before calling getNewValue or getOldValue.
     */
    private void sendResult(int resultCode) {
        if(getTargetFragment() == null) {
            return;
        }

        Intent data = null;
        if(resultCode == Activity.RESULT_OK) {
            data = new Intent();
            data.putExtra(EXTRA_NEW_VALUE, mCurrentValue);
            if(mOldValue != null) {
                // When no starting value was given, the old-value extra is omitted and getOldValue
                // returns null.
                data.putExtra(EXTRA_OLD_VALUE, mOldValue);
            }
        }

        // Delivered by calling onActivityResult directly, synchronously, from inside the button's
        // click handler.
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, data);
    }
}
