/*
 * Main settings screen. Four rows (profile, dice, saved rolls and import/export) open their own
 * activities, and three checkboxes write their state straight to SettingsManager. refreshSettings
 * copies the stored values into the views when the view is created and again on every onResume, so
 * changes made in the launched screens appear on return. Profile, dice, plus modifier and success
 * counting belong to the selected profile; the accelerometer flag is one global preference.
 */
package net.melmevik.android.rllr;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

public class SettingsFragment extends Fragment {
    private SettingsManager mSettingsManager;

    private TextView mProfileTextView;
    private TextView mDiceTextView;
    private CheckBox mPlusModifierCheckBox;
    private CheckBox mSuccessesCheckBox;
    private CheckBox mAccelerometerCheckBox;

    public SettingsFragment() { }

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings, container, false);

        mSettingsManager = SettingsManager.get(getContext().getApplicationContext());

        // The profile and dice rows reuse a two-line item: text1 holds the title and text2 holds
        // the current value that refreshSettings fills in.
        View profileView = v.findViewById(R.id.fragment_settings_profile);
        TextView profileTitle = (TextView) profileView.findViewById(android.R.id.text1);
        profileTitle.setText(R.string.settings_profile);
        mProfileTextView = (TextView) profileView.findViewById(android.R.id.text2);
        profileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(ProfileSettingsActivity.newIntent(getActivity()));
            }
        });

        View diceView = v.findViewById(R.id.fragment_settings_dice);
        TextView diceTitle = (TextView) diceView.findViewById(android.R.id.text1);
        diceTitle.setText(R.string.settings_dice);
        mDiceTextView = (TextView) diceView.findViewById(android.R.id.text2);
        diceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(DiceSettingsActivity.newIntent(getActivity()));
            }
        });

        TextView savedRollsView = (TextView) v.findViewById(R.id.fragment_settings_saved_rolls);
        savedRollsView.setText(R.string.settings_saved_rolls);
        savedRollsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(SavedRollSettingsActivity.newIntent(getActivity()));
            }
        });

        View plusView = v.findViewById(R.id.fragment_settings_plus_modifier);
        TextView plusTitle = (TextView) plusView.findViewById(R.id.list_item_checkbox_text);
        plusTitle.setText(R.string.settings_plus_modifier);
        // Each checkbox listener writes on every change, with no separate save step.
        mPlusModifierCheckBox = (CheckBox) plusView.findViewById(R.id.list_item_checkbox_checkbox);
        mPlusModifierCheckBox.setOnCheckedChangeListener(new CompoundButton
                .OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Stored in the selected profile; saveProfile then rewrites the whole profiles
                // JSON.
                mSettingsManager.setPlusModifier(checked);
            }
        });

        View successView = v.findViewById(R.id.fragment_settings_successes);
        TextView successTitle = (TextView) successView.findViewById(R.id.list_item_checkbox_text);
        successTitle.setText(R.string.settings_success_counter);
        mSuccessesCheckBox = (CheckBox) successView.findViewById(R.id
                .list_item_checkbox_checkbox);
        mSuccessesCheckBox.setOnCheckedChangeListener(new CompoundButton
                .OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                mSettingsManager.setCountSuccesses(checked);
            }
        });

        View accelerometerView = v.findViewById(R.id.fragment_settings_accelerometer);
        TextView accelerometerTitle = (TextView) accelerometerView.findViewById(R.id
                .list_item_checkbox_text);
        accelerometerTitle.setText(R.string.settings_accelerometer);
        mAccelerometerCheckBox =
                (CheckBox) accelerometerView.findViewById(R.id.list_item_checkbox_checkbox);
        mAccelerometerCheckBox.setOnCheckedChangeListener(new CompoundButton
                .OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Stored as a separate preference outside the profiles, so switching profiles
                // leaves it unchanged.
                mSettingsManager.setUseAccelerometerRandom(checked);
            }
        });

        TextView importView = (TextView) v.findViewById(R.id.fragment_settings_import);
        importView.setText(R.string.import_export_profiles);
        importView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(ImportExportProfilesActivity.newIntent(getActivity()));
            }
        });

        // Listeners are already attached here. When a stored value is true, setChecked fires the
        // listener, which writes the same value back.
        refreshSettings();

        return v;
        }

    @Override
    public void onResume() {
        super.onResume();

        // Picks up edits made in the profile, dice or import screens. On first display this
        // repeats the refresh done in onCreateView.
        refreshSettings();
    }

    /**
     * The dice summary joins the nonzero entries with commas. For example, dice [6, 0, 10] produce
     * "6, 10", and an empty list leaves the text blank.
     */
    private void refreshSettings() {
        mProfileTextView.setText(mSettingsManager.getSelectedProfile());

        List<Integer> dice = mSettingsManager.getDice();
        String diceText = "";
        for(int i=0; i < dice.size(); i++) {
            int die = dice.get(i);
            if(die != 0) {
                // A separator goes in only when something has already been written, so leading and
                // skipped zero entries add no stray commas.
                if(!diceText.isEmpty()) {
                    diceText += ", ";
                }
                diceText += Integer.toString(die);
            }
        }
        mDiceTextView.setText(diceText);

        mPlusModifierCheckBox.setChecked(mSettingsManager.getPlusModifier());
        mSuccessesCheckBox.setChecked(mSettingsManager.getCountSuccesses());
        mAccelerometerCheckBox.setChecked(mSettingsManager.getUseAccelerometerRandom());
    }
}
