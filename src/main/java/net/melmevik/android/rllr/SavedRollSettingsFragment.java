/*
 * Lists the selected profile's saved rolls in a RecyclerView. Tapping a row opens a confirmation
 * dialog, and confirming deletes that roll by name through SettingsManager and reloads the list.
 * One adapter is kept across refreshes: later refreshes swap its list and notify it instead of
 * building a new adapter. SettingsManager and the RecyclerView are set in onCreateView, so
 * updateUI and the delete path need view creation to have run first.
 */
package net.melmevik.android.rllr;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class SavedRollSettingsFragment extends Fragment {

    private static final String TAG = "SavedRollSettingsFragment";

    private SettingsManager mSettingsManager;
    private RecyclerView mRecyclerView;
    private SavedRollSettingsAdapter mAdapter;

    public SavedRollSettingsFragment() { }

    public static SavedRollSettingsFragment newInstance() {
        return new SavedRollSettingsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_saved_roll_settings, container, false);

        mRecyclerView = (RecyclerView) v.findViewById(R.id
                .fragment_saved_roll_settings_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // SettingsManager.get keeps the first context it receives for the life of the process, so
        // the application context is passed rather than the activity.
        mSettingsManager = SettingsManager.get(getContext().getApplicationContext());

        // The list is filled before the view is returned; this relies on mRecyclerView and
        // mSettingsManager being assigned just above.
        updateUI();

        return v;
    }

    /**
     * Re-reads the saved rolls on every call. The first call creates the adapter and attaches it;
     * later calls replace the adapter's list and redraw all rows through notifyDataSetChanged.
     */
    public void updateUI() {
        List<SavedRoll> savedRolls = mSettingsManager.getSavedRolls();

        if(mAdapter == null) {
            mAdapter = new SavedRollSettingsAdapter(savedRolls);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setSavedRolls(savedRolls);
            mAdapter.notifyDataSetChanged();
        }
    }

    private class SavedRollSettingsAdapter extends RecyclerView.Adapter<SavedRollSettingsHolder> {
        private List<SavedRoll> mSavedRolls;

        public SavedRollSettingsAdapter(List<SavedRoll> savedRolls) {
            mSavedRolls = savedRolls;
            // Stable ids come from getItemId, which hashes the roll name. Names work as keys
            // within a profile because addSavedRoll removes any same-name roll before appending.
            setHasStableIds(true);
        }

        public void setSavedRolls(List<SavedRoll> savedRolls) {
            mSavedRolls = savedRolls;
        }

        @Override
        public SavedRollSettingsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View v = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
            return new SavedRollSettingsHolder(v);
        }

        @Override
        public void onBindViewHolder(SavedRollSettingsHolder holder, int position) {
            holder.bindSavedRoll(mSavedRolls.get(position));
        }

        @Override
        public int getItemCount() {
            return mSavedRolls.size();
        }

        @Override
        public long getItemId(int position) {
            return mSavedRolls.get(position).getName().hashCode();
        }
    }

    private class SavedRollSettingsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mNameTextView;
        private TextView mDescriptionTextView;
        private SavedRoll mSavedRoll;

        public SavedRollSettingsHolder(View itemView) {
            super(itemView);

            mNameTextView = (TextView) itemView.findViewById(android.R.id.text1);
            mDescriptionTextView = (TextView) itemView.findViewById(android.R.id.text2);

            itemView.setOnClickListener(this);
        }

        /**
         * The holder keeps the bound roll so a click knows which name to delete. When a recycled
         * holder is rebound, the reference is replaced.
         */
        public void bindSavedRoll(SavedRoll sr) {
            mSavedRoll = sr;
            mNameTextView.setText(sr.getName());
            mDescriptionTextView.setText(sr.getDescription());
        }

        @Override
        public void onClick(View view) {
            // Deletion goes by name, not by adapter position.
            showDeleteDialog(mSavedRoll.getName());
        }
    }

    /**
     * The message is formatted with the roll's name. The positive button deletes the first roll
     * with that name and refreshes the list; the negative button has no listener and only
     * dismisses the dialog.
     */
    private void showDeleteDialog(final String name) {
        String deleteMsg = getString(R.string.delete_roll_message, name);
        AlertDialog deleteDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.delete_roll_title)
                .setMessage(deleteMsg)
                .setPositiveButton(R.string.delete_roll_delete, new DialogInterface
                        .OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        mSettingsManager.deleteSavedRoll(name);
                        // updateUI reads the saved rolls again so the removed row leaves the list.
                        updateUI();
                    }})
                .setNegativeButton(R.string.dialog_cancel, null)
                .create();
        deleteDialog.show();
    }
}
