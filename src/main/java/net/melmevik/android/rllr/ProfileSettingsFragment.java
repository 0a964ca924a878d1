/*
 * Lists the stored profiles sorted by name, with a radio button marking the selected one, and lets
 * the user add, rename, delete and select profiles. Add and rename open StringEditDialogFragment
 * with this fragment as its target. The request codes tell onActivityResult which action to apply
 * with the returned text. Delete uses an inline confirm dialog, and selection happens on a tap on
 * the row or its radio button. Every change goes through SettingsManager and then updateUI, which
 * reads the profiles again and rebuilds the adapter's sorted list.
 */
package net.melmevik.android.rllr;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProfileSettingsFragment extends Fragment {
    /**
     * The two dialogs share onActivityResult, so these codes tell an add result apart from a
     * rename result.
     */
    private static final int REQUEST_ADD_PROFILE = 0;
    private static final int REQUEST_EDIT_PROFILE = 1;

    private RecyclerView mRecyclerView;
    private ProfileSettingAdapter mAdapter;
    private FloatingActionButton mAddButton;

    private SettingsManager mSettingsManager;

    public static ProfileSettingsFragment newInstance() {
        return new ProfileSettingsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile_settings, container, false);

        mRecyclerView = (RecyclerView)v.findViewById(R.id.fragment_profile_settings_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mAddButton = (FloatingActionButton)v.findViewById(R.id.fragment_profile_settings_add);
        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddDialog();
            }
        });

        // This must be set before updateUI, and before any row is bound, because rows read the
        // selected profile through it.
        mSettingsManager = SettingsManager.get(getContext().getApplicationContext());

        updateUI();

        return v;
    }

    /**
     * First call creates the adapter. Later calls rebuild its sorted list from a fresh Profiles
     * and redraw every row, which also refreshes all the radio buttons.
     */
    private void updateUI(){
        Profiles profiles = mSettingsManager.getProfiles();

        if (mAdapter == null) {
            mAdapter = new ProfileSettingAdapter(profiles);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setProfiles(profiles);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * This dialog is created without an initial value, unlike the edit dialog.
     */
    private void showAddDialog() {
        StringEditDialogFragment dialogFragment =
                StringEditDialogFragment.newInstance(R.string.add_profile_title,
                                                     R.string.profile_name_hint,
                                                     R.string.add_profile_add);
        dialogFragment.setTargetFragment(this, REQUEST_ADD_PROFILE);
        dialogFragment.show(getFragmentManager(), "addDialog");
    }

    /**
     * Passes the profile's current name as a fourth argument. The result handler reads both an old
     * value and a new value from the returned intent to know which profile to rename.
     */
    private void showEditDialog(Profile profile) {
        StringEditDialogFragment dialogFragment =
                StringEditDialogFragment.newInstance(R.string.edit_profile_title,
                                                     R.string.profile_name_hint,
                                                     R.string.edit_profile_edit,
                                                     profile.getName());
        dialogFragment.setTargetFragment(this, REQUEST_EDIT_PROFILE);
        dialogFragment.show(getFragmentManager(), "editDialog");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled dialog changes nothing, whichever request it was for.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_ADD_PROFILE: {
                String profileName = StringEditDialogFragment.getNewValue(data);
                // A null or empty name is ignored, so no blank profile is created.
                if (profileName != null && profileName.length() > 0) {
                    mSettingsManager.createProfile(profileName);
                    updateUI();
                }
                break;
            }
            case REQUEST_EDIT_PROFILE: {
                String oldName = StringEditDialogFragment.getOldValue(data);
                String newName = StringEditDialogFragment.getNewValue(data);
                // A rename is skipped when either value is missing, the new name is empty, or the
                // name is unchanged; for example, editing "Default" and confirming "Default" does
                // nothing.
                if (oldName != null && newName != null && !oldName.equals(newName) && newName.length() > 0) {
                    mSettingsManager.renameProfile(oldName, newName);
                    updateUI();
                }
                break;
            }
            default:
                // Do nothing.
                break;
        }
    }

    /**
     * The profile is final so the confirm listener can use it, and deletion is by name.
     */
    private void showDeleteDialog(final Profile profile) {
        String deleteMsg = getString(R.string.delete_profile_message_profile, profile.getName());

        AlertDialog deleteDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.delete_profile_title)
                .setMessage(deleteMsg)
                .setPositiveButton(R.string.delete_profile_delete,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The delete happens before updateUI so the deleted row disappears
                                // from the rebuilt list.
                                mSettingsManager.deleteProfile(profile.getName());
                                updateUI();
                            }
                        })
                .setNegativeButton(R.string.dialog_cancel,
                        null)
                .create();
        deleteDialog.show();
    }

    private class ProfileSettingHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        /**
         * Set on each bind, so the edit, delete and select actions always work on the profile
         * currently shown in this row.
         */
        private Profile mProfile;

        private TextView mProfileNameTextView;
        private ImageButton mEditButton;
        private ImageButton mDeleteButton;
        private RadioButton mRadioButton;

        public ProfileSettingHolder(View itemView) {
            super(itemView);

            mProfileNameTextView = (TextView)itemView.findViewById(R.id.list_item_profile_text);
            mEditButton = (ImageButton)itemView.findViewById(R.id.list_item_profile_edit);
            mDeleteButton = (ImageButton)itemView.findViewById(R.id.list_item_profile_delete);
            mRadioButton= (RadioButton)itemView.findViewById(R.id.list_item_profile_radio);

            mEditButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showEditDialog(mProfile);
                }
            });

            mDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDeleteDialog(mProfile);
                }
            });

            // The radio button and the whole row share one click handler, so a tap on either
            // selects the profile.
            mRadioButton.setOnClickListener(this);

            itemView.setOnClickListener(this);
        }

        public void bindProfile(Profile profile) {
            mProfile = profile;

            mProfileNameTextView.setText(profile.getName());

            // The radio button is checked only for the row whose name equals the stored selected
            // name.
            boolean selected = mSettingsManager.getSelectedProfile().equals(mProfile.getName());
            mRadioButton.setChecked(selected);
        }

        @Override
        public void onClick(View view) {
            // The selection is stored before updateUI, so the rebinding of every row unchecks the
            // previously selected radio and checks this one.
            mSettingsManager.setSelectedProfile(mProfile.getName());
            updateUI();
        }
    }

    private class ProfileSettingAdapter extends RecyclerView.Adapter<ProfileSettingHolder> {
        private List<Profile> mProfiles;

        public ProfileSettingAdapter(Profiles profiles) {
            setProfiles(profiles);
            setHasStableIds(true);
        }

        public void setProfiles(Profiles profiles) {
            // The values from getProfiles are copied into a new list and sorted by
            // Profile.compareTo, which compares names, so rows appear in name order.
            mProfiles = new ArrayList<>(profiles.getProfiles().values());
            Collections.sort(mProfiles);
        }

        @Override
        public ProfileSettingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // layout_width and layout_height from the parent will be ignored and instead the
            // respective layout_width and layout_height from the root view will be used.
            View v = LayoutInflater.from(getActivity())
                    .inflate(R.layout.list_item_profile, parent, false);
            return new ProfileSettingHolder(v);
        }

        @Override
        public void onBindViewHolder(ProfileSettingHolder holder, int position) {
            holder.bindProfile(mProfiles.get(position));
        }

        @Override
        public int getItemCount() {
            return mProfiles.size();
        }

        @Override
        public long getItemId(int position) {
            // The ID is derived from the profile's name, so renaming a profile also changes its
            // row's ID.
            return mProfiles.get(position).getName().hashCode();
        }
    }
}
