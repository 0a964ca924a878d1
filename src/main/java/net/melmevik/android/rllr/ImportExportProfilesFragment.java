/*
 * Lets the user export and import all profiles as JSON text through one editable field. When the
 * view is created, the field is filled with SettingsManager.getJsonProfiles. Copy places the
 * field's current text on the clipboard, and paste replaces the field with the text of the first
 * clipboard item. Import passes the field's text to setJsonProfiles and shows a success or failure
 * toast based on the boolean it returns. Nothing is stored until Import is pressed, so edits and
 * pastes stay only in the field until then.
 */
package net.melmevik.android.rllr;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class ImportExportProfilesFragment extends Fragment {

    private EditText mImportTextView;
    private SettingsManager mSettingsManager;

    public static ImportExportProfilesFragment newInstance() {
        return new ImportExportProfilesFragment();
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_import_profile, container, false);

        // Uses the application context so the shared SettingsManager does not hold onto the
        // activity.
        mSettingsManager = SettingsManager.get(getActivity().getApplicationContext());

        mImportTextView = (EditText)v.findViewById(R.id.fragment_import_profile_text);
        // Filling the field with the current profiles means Copy can export them straight away
        // without any typing.
        mImportTextView.setText(mSettingsManager.getJsonProfiles());

        Button copyButton = (Button)v.findViewById(R.id.fragment_import_profile_copy);
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyProfile();
            }
        });

        Button pasteButton = (Button)v.findViewById(R.id.fragment_import_profile_paste);
        pasteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pasteProfile();
            }
        });

        Button importButton = (Button)v.findViewById(R.id.fragment_import_profile_import);
        importButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                importProfile();
            }
        });

        return v;
    }

    /**
     * Copies the profile contents to the clipboard.
     */
    private void copyProfile() {
        // Copies whatever is in the field at the moment, including unsaved edits, not the stored
        // profiles. The clip is labelled "profiles".
        ClipboardManager clipboardManager =
                (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("profiles", mImportTextView.getText());
        clipboardManager.setPrimaryClip(clipData);
        Toast.makeText(getActivity(), R.string.profile_copied, Toast.LENGTH_SHORT).show();
    }

    /**
     * Pastes the contents of the clipboard into the profile field.
     */
    private void pasteProfile() {
        ClipboardManager clipboardManager =
                (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the first clip item is read. Its getText is null for content that is not text, and
        // in that case the field is left unchanged.
        if (clipboardManager.hasPrimaryClip()) {
            ClipData clipData = clipboardManager.getPrimaryClip();
            ClipData.Item item = clipData.getItemAt(0);
            CharSequence pasteData = item.getText();
            if (pasteData != null) {
                mImportTextView.setText(pasteData);
            }
        }
    }

    /**
     * Imports the profiles in the profile field.
     */
    private void importProfile() {
        String profilesJson = mImportTextView.getText().toString();
        // An empty field is skipped silently, with no call to SettingsManager and no toast.
        if (!profilesJson.isEmpty()) {
            // The boolean returned by setJsonProfiles chooses between the success and failure
            // toasts; the field is left as it is either way.
            if (mSettingsManager.setJsonProfiles(profilesJson)) {
                Toast.makeText(getActivity(), R.string.import_profiles_success, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), R.string.import_profiles_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
