/*
 * Lists the stored die sizes from SettingsManager in a RecyclerView and lets the user add or
 * delete them. The floating button opens AddDieDialogFragment with this fragment as its target,
 * and a RESULT_OK coming back through onActivityResult triggers a reload. Tapping a row opens a
 * confirm dialog that removes that size and reloads. Every change ends in updateUI, which reads
 * the dice again from SettingsManager and either creates the adapter on the first call or swaps
 * its list and redraws everything.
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
import android.widget.TextView;

import java.util.List;

public class DiceSettingsFragment extends Fragment {
    private static final String TAG = "DiceSettingsFragment";

    private static final int REQUEST_ADD_DIE = 0;

    private RecyclerView mRecyclerView;
    private DieSettingAdapter mAdapter;
    private FloatingActionButton mAddButton;

    private SettingsManager mSettingsManager;

    public static DiceSettingsFragment newInstance() {
        return new DiceSettingsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dice_settings, container, false);

        mRecyclerView = (RecyclerView)v.findViewById(R.id.fragment_dice_settings_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mAddButton = (FloatingActionButton)v.findViewById(R.id.fragment_dice_settings_add);
        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddDialog();
            }
        });

        // This must be set before updateUI below, which reads the dice through it.
        mSettingsManager = SettingsManager.get(getContext().getApplicationContext());

        updateUI();

        return v;
    }

    /**
     * On the first call it builds the adapter. Later calls replace the adapter's list and call
     * notifyDataSetChanged, so the whole list is redrawn instead of only the changed rows.
     */
    private void updateUI(){
        List<Integer> dice = mSettingsManager.getDice();

        if (mAdapter == null) {
            mAdapter = new DieSettingAdapter(dice);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setDice(dice);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void showAddDialog() {
        AddDieDialogFragment fragment = AddDieDialogFragment.newInstance();
        // Makes the dialog report back to onActivityResult here, with REQUEST_ADD_DIE as the
        // request code.
        fragment.setTargetFragment(this, REQUEST_ADD_DIE);
        fragment.show(getActivity().getSupportFragmentManager(), "addDieDialog");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled dialog stored nothing, so there is nothing to reload.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_ADD_DIE:
                // The dialog has already stored the die, so only the list needs to be reloaded.
                updateUI();
                break;
            default:
                // Do nothing.
                break;
        }
    }

    /**
     * die is final so the click listener can use it. The message string is formatted with the
     * size, and the cancel button has no listener, so it only closes the dialog.
     */
    private void deleteDie(final int die) {
        String deleteMsg = getString(R.string.delete_die_message_die, die);

        AlertDialog deleteDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.delete_die_title)
                .setMessage(deleteMsg)
                .setPositiveButton(R.string.delete_die_delete,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The die is removed before updateUI so the reloaded list no
                                // longer contains it.
                                mSettingsManager.removeDie(die);
                                updateUI();
                            }
                        })
                .setNegativeButton(R.string.dialog_cancel,
                        null)
                .create();
        deleteDialog.show();
    }

    /**
     * Each row remembers the size it shows, so a tap deletes the right die after the holder has
     * been reused for another position.
     */
    private class DieSettingHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private int mDie;
        private TextView mTextView;

        public DieSettingHolder(View itemView) {
            super(itemView);

            // The cast works because each row is inflated from simple_list_item_1, whose root view
            // is the TextView itself.
            mTextView = (TextView)itemView;

            itemView.setOnClickListener(this);
        }

        public void bindDie(int die) {
            mDie = die;

            mTextView.setText(Integer.toString(die));
        }

        @Override
        public void onClick(View view) {
            deleteDie(mDie);
        }
    }

    private class DieSettingAdapter extends RecyclerView.Adapter<DieSettingHolder> {
        private List<Integer> mDice;

        public DieSettingAdapter(List<Integer> dice) {
            mDice = dice;
            // Stable IDs come from getItemId, which returns the die size itself; for example, a
            // 20-sided die row has ID 20.
            setHasStableIds(true);
        }

        public void setDice(List<Integer> dice) {
            mDice = dice;
        }

        @Override
        public DieSettingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // layout_width and layout_height from the parent will be ignored and instead the
            // respective layout_width and layout_height from the root view will be used.
            View v = LayoutInflater.from(getActivity())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
            return new DieSettingHolder(v);
        }

        @Override
        public void onBindViewHolder(DieSettingHolder holder, int position) {
            // The list is expected to be sorted already, so the position order is the display
            // order.
            holder.bindDie(mDice.get(position));
        }

        @Override
        public int getItemCount() {
            return mDice.size();
        }

        @Override
        public long getItemId(int position) {
            return mDice.get(position);
        }
    }
}
