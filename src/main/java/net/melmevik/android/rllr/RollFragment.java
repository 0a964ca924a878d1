/*
 * Runs the main dice screen: the user picks how many dice of each configured size to roll, adjusts
 * an optional plus modifier and success threshold, rolls, and saves or loads named rolls. The dice
 * live in mDice, keyed by die size, and every change to them or to the modifier ends in drawDice,
 * which rebuilds the grid of die views, the total label and the button states. resolveDieSizes and
 * resolveDiceSettings bring that state in line with SettingsManager on creation and on each
 * resume. Random values come from newRandom, seeded by the accelerometer generator when that
 * setting is on; onResume registers the generator's listener and onPause unregisters it.
 */
package net.melmevik.android.rllr;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Main fragment that manages the overall flow of the app.
 * Allows the user to select the contents of a roll, perform the roll, save the roll, or load a
 * roll.
 */

public class RollFragment extends Fragment {
    private static final String TAG = "RollFragment";

    /**
     * Bundle keys for the state kept across recreation: the dice themselves, the modifier and the
     * success threshold.
     */
    private static final String KEY_DICE = "dice";
    private static final String KEY_PLUS_MODIFIER = "plus_modifier";
    private static final String KEY_SUCCESS_COUNT = "success_count";

    /**
     * Request code that routes the save-name dialog's result back to onActivityResult.
     */
    private static final int REQUEST_SAVE_ROLL = 0;
    /**
     * Dice per die size; a size key exists only while that size is configured in settings, and
     * each list holds that size's dice, rolled or not.
     */
    private Map<Integer, List<Die>> mDice;
    private int mPlusModifier = 0;
    private int mSuccessCount = 0;

    private LinearLayout mDiceCountContainer;
    /**
     * Selector views and their count labels per die size, kept in step with mDice by
     * resolveDieSizes.
     */
    private Map<Integer, View> mDiceCountSelectors;
    private Map<Integer, TextView> mDiceCountLabels;
    private View mPlusModifierView, mSuccessCounterView;
    private TextView mPlusModifierLabel, mSuccessCounterLabel;
    private Button mRollButton, mClearButton;
    private TextView mRollValueLabel;
    private GridLayout mRolledDiceContainer;
    /**
     * Column count of the rolled-dice grid; it stays 4 until the first layout pass measures the
     * real width.
     */
    private int mGridCols = 4;

    private SettingsManager mSettingsManager;
    private AccelerometerNumberGenerator mNumberGenerator;

    public static RollFragment newInstance() {
        return new RollFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_roll, container, false);

        mDiceCountContainer = (LinearLayout) v.findViewById(R.id.dice_count_selector_container);
        mPlusModifierView = v.findViewById(R.id.plus_modifier_selector);
        mSuccessCounterView = v.findViewById(R.id.successes_selector);
        mRollButton = (Button) v.findViewById(R.id.roll_button);
        mRollButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rollDice();
            }
        });
        mClearButton = (Button) v.findViewById(R.id.clear_button);
        mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearDiceSelections();
            }
        });
        mRollValueLabel = (TextView) v.findViewById(R.id.roll_result_value);
        mRolledDiceContainer = (GridLayout) v.findViewById(R.id.rolled_dice_container);


        ((TextView) mPlusModifierView.findViewById(R.id.dice_count_dice_size)).setText("+");
        mPlusModifierLabel = (TextView) mPlusModifierView.findViewById(R.id.dice_count_count);
        ImageButton plusModifierMinus = (ImageButton) mPlusModifierView.findViewById(R.id.dice_count_subtract);
        plusModifierMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                incrementPlusModifier(-1);
            }
        });
        ImageButton plusModifierPlus = (ImageButton) mPlusModifierView.findViewById(R.id.dice_count_add);
        plusModifierPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                incrementPlusModifier(1);
            }
        });

        ((TextView) mSuccessCounterView.findViewById(R.id.dice_count_dice_size)).setText(R.string.success_count);
        mSuccessCounterLabel = (TextView) mSuccessCounterView.findViewById(R.id.dice_count_count);
        ImageButton successMinus = (ImageButton) mSuccessCounterView.findViewById(R.id.dice_count_subtract);
        successMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                incrementSuccessCount(-1);
            }
        });
        ImageButton successPlus = (ImageButton) mSuccessCounterView.findViewById(R.id.dice_count_add);
        successPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                incrementSuccessCount(1);
            }
        });

        // The maps are created here, so they start empty each time the view is created.
        mSettingsManager = SettingsManager.get(getContext().getApplicationContext());
        mDice = new HashMap<>();
        mDiceCountSelectors = new HashMap<>();
        mDiceCountLabels = new HashMap<>();

        // Sizes must exist before restoring, since each restored die goes into its size's list; a
        // saved die whose size is no longer configured finds no list and is dropped.
        resolveDieSizes();
        if (savedInstanceState != null) {
            ArrayList<Die> dice = savedInstanceState.getParcelableArrayList(KEY_DICE);
            if (dice == null) {
                dice = new ArrayList<>();
            }
            for (Die die : dice) {
                List<Die> d = mDice.get(die.getSize());
                if (d != null) {
                    d.add(die);
                }
            }
            mPlusModifier = savedInstanceState.getInt(KEY_PLUS_MODIFIER);
            mSuccessCount = savedInstanceState.getInt(KEY_SUCCESS_COUNT);
        }
        // Runs after the restore so the modifier and success labels show the restored values; it
        // also creates the accelerometer generator when that setting is on.
        resolveDiceSettings();

        // Sets each size's count label to match the restored dice.
        for (int die : mDice.keySet()) {
            updateDieCountLabel(die);
        }

        drawDice();

        mRolledDiceContainer.setColumnCount(mGridCols);

        ViewTreeObserver observer = mRolledDiceContainer.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                // Width is converted to dp so the fixed 85dp die width gives the same columns on
                // any density; for example a 360dp wide grid fits floor(360 / 85) = 4 columns and
                // a 430dp one fits 5.
                double usableWidthDp = mRolledDiceContainer.getWidth() / metrics.density;
                double dieWidth = 85.0;

                mGridCols = (int) Math.floor(usableWidthDp / dieWidth);
                // Redraws only when the count changes, so the layout pass that the redraw causes
                // finds the same count and does nothing.
                if (mRolledDiceContainer.getColumnCount() != mGridCols) {
                    clearDrawnDice();
                    mRolledDiceContainer.setColumnCount(mGridCols);
                    drawDice();
                }
            }
        });

        return v;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops accelerometer updates while the screen is not visible; onResume registers them
        // again.
        if (mNumberGenerator != null) {
            mNumberGenerator.unregisterListener();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resolve dice & settings in case a settings change happened while we were not visible.
        // Always redrawn, as the total follows the plus modifier and success settings too.
        resolveDiceSettings();
        resolveDieSizes();
        drawDice();

        // resolveDiceSettings above may have just created or dropped the generator, so this
        // registers only one that the current setting keeps.
        if (mNumberGenerator != null) {
            mNumberGenerator.registerListener();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // All sizes go into one flat list; each die carries its size, which the restore in
        // onCreateView uses to sort them back into mDice.
        ArrayList<Die> dice = new ArrayList<>();
        for (List<Die> d : mDice.values()) {
            dice.addAll(d);
        }
        outState.putParcelableArrayList(KEY_DICE, dice);
        outState.putInt(KEY_PLUS_MODIFIER, mPlusModifier);
        outState.putInt(KEY_SUCCESS_COUNT, mSuccessCount);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_roll, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_add_roll:
                showAddSavedRollDialog();
                return true;

            case R.id.menu_item_save_roll:
                showSaveRollDialog();
                return true;

            case R.id.menu_item_settings:
                startActivity(SettingsActivity.newIntent(getActivity()));
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private View createDiceCountSelector(final int dieSize) {
        // Inflated without a parent; resolveDieSizes adds it to the container and records it in
        // mDiceCountSelectors.
        View v = getActivity().getLayoutInflater().inflate(R.layout.dice_count_selector, null, false);

        TextView sizeLabel = (TextView) v.findViewById(R.id.dice_count_dice_size);
        ImageButton subtractButton = (ImageButton) v.findViewById(R.id.dice_count_subtract);
        ImageButton addButton = (ImageButton) v.findViewById(R.id.dice_count_add);
        TextView dieCountLabel = (TextView) v.findViewById(R.id.dice_count_count);

        sizeLabel.setText("d" + dieSize);
        dieCountLabel.setText("0");
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                incrementDiceCount(dieSize, 1);
            }
        });
        subtractButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                incrementDiceCount(dieSize, -1);
            }
        });

        // Only the label is recorded here; the count it shows is then set by updateDieCountLabel.
        mDiceCountLabels.put(dieSize, dieCountLabel);

        return v;
    }

    private View createDieView(final Die die) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.die, null, false);
        TextView dieSizeLabel = (TextView) v.findViewById(R.id.die_size_label);
        TextView dieValueLabel = (TextView) v.findViewById(R.id.die_value_label);
        dieSizeLabel.setText("/" + Integer.toString(die.getSize()));
        // A value of 0 marks a die not yet rolled.
        if (die.getValue() == 0) {
            dieValueLabel.setText("?");
        }
        else {
            dieValueLabel.setText(Integer.toString(die.getValue()));
        }

        v.setSelected(die.getSelected());
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles selection in place and refreshes only the buttons, since the total does
                // not depend on selection.
                die.toggleSelected();
                view.setSelected(die.getSelected());

                updateButtons();
            }
        });

        return v;
    }


    /**
     * Called from onCreateView and onResume; it shows or hides the modifier and success selectors
     * per setting and creates or drops the accelerometer generator.
     */
    private void resolveDiceSettings() {
        // Keep plus modifier, success count, and accelerometer in sync with the settings.
        if (mSettingsManager.getPlusModifier()) {
            mPlusModifierView.setVisibility(View.VISIBLE);
        }
        else {
            mPlusModifierView.setVisibility(View.GONE);
        }
        // Refreshes the modifier label and redraws only when the modifier setting is on; when it
        // is off, mPlusModifier keeps its value but drawDice leaves it out of the total.
        incrementPlusModifier(0);

        if (mSettingsManager.getCountSuccesses()) {
            mSuccessCounterView.setVisibility(View.VISIBLE);
        }
        else {
            mSuccessCounterView.setVisibility(View.GONE);
        }
        // Refresh the success count label.
        incrementSuccessCount(0);

        // A new generator is not registered here; registration happens in onResume, which follows
        // both call sites.
        if (mSettingsManager.getUseAccelerometerRandom()) {
            if (mNumberGenerator == null) {
                mNumberGenerator = new AccelerometerNumberGenerator(getActivity());
            }
        }
        else if (mNumberGenerator != null) {
            mNumberGenerator.unregisterListener();
            mNumberGenerator = null;
        }
    }

    /**
     * Drops the sizes no longer in settings and gives new sizes empty lists.
     */
    private void resolveDieSizes() {
        // Keep counters in sync.
        List<Integer> diceSettings = mSettingsManager.getDice();

        // Uses an explicit Iterator so it.remove can drop unconfigured sizes during iteration
        // without a ConcurrentModificationException; their selector view and label are removed
        // with them.
        for (Iterator<Map.Entry<Integer, List<Die>>> it = mDice.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, List<Die>> entry = it.next();
            int die = entry.getKey();
            if (!diceSettings.contains(die)) {
                it.remove();
                View countSelector = mDiceCountSelectors.remove(die);
                if (countSelector != null) {
                    mDiceCountContainer.removeView(countSelector);
                }
                mDiceCountLabels.remove(die);
            }
        }

        // Example: settings [4, 6, 8] with existing sizes {6, 20} drop 20, add empty lists for 4
        // and 8, and mark the selectors for rebuilding.
        boolean diceCountSelectorsAdded = false;
        for (int die : diceSettings) {
            if (!mDice.containsKey(die)) {
                mDice.put(die, new ArrayList<Die>());
                diceCountSelectorsAdded = true;
            }
        }

        // If dice count selectors need to be added, recreate them all.
        if (diceCountSelectorsAdded) {
            // Rebuilding every selector keeps them in settings order; existing dice stay in mDice
            // and updateDieCountLabel restores each count. When sizes are only removed, the first
            // loop has already taken out their selectors.
            mDiceCountContainer.removeAllViews();
            for (int die : diceSettings) {
                View countContainer = createDiceCountSelector(die);
                mDiceCountContainer.addView(countContainer);
                mDiceCountSelectors.put(die, countContainer);
                updateDieCountLabel(die);
            }
        }
    }

    /**
     * A count of zero or below empties the list, leaving an increment of 0 that only refreshes the
     * label and redraws; otherwise the difference is applied, so 3 dice with count 5 adds 2.
     */
    private void setDiceCount(int die, int count) {
        List<Die> dice = mDice.get(die);
        if (count <= 0) {
            count = 0;
            dice.clear();
        }

        incrementDiceCount(die, count - dice.size());
    }

    private void incrementDiceCount(int die, int increment) {
        List<Die> dice = mDice.get(die);
        // Sizes not in mDice are ignored, such as those of a saved roll whose size is no longer
        // configured.
        if (dice != null) {
            int i;
            // A positive increment appends that many unrolled dice.
            for (i = 0; i < increment; ++i) {
                dice.add(new Die(die));
            }
            Random random = newRandom();
            // A negative increment removes that many dice at random positions and stops once the
            // list is empty; with 2 dice and -5, both go and the loop ends.
            for (i = 0; i > increment && !dice.isEmpty(); --i) {
                dice.remove(random.nextInt(dice.size()));
            }

            updateDieCountLabel(die);
            drawDice();
        }
    }

    private void incrementSuccessCount(int increment) {
        // Negative results are rejected, so the threshold stays at 0 or above; the label is
        // refreshed either way.
        int newVal = mSuccessCount + increment;
        if (newVal >= 0) {
            mSuccessCount = newVal;
        }
        mSuccessCounterLabel.setText(Integer.toString(mSuccessCount));
        // An increment of 0, as used by resolveDiceSettings, only refreshes the label.
        if (increment != 0) {
            drawDice();
        }
    }

    private void setPlusModifier(int plusModifier) {
        // Negative values are ignored; unlike incrementPlusModifier, this does not check the
        // modifier setting.
        if (plusModifier >= 0) {
            mPlusModifier = plusModifier;
        }
        mPlusModifierLabel.setText(Integer.toString(mPlusModifier));
        drawDice();
    }

    private void incrementPlusModifier(int increment) {
        // With the setting off, modifier changes do nothing, including refresh calls with 0.
        if (mSettingsManager.getPlusModifier()) {
            setPlusModifier(mPlusModifier + increment);
        }
    }

    /**
     * Requires the size to be in both mDice and mDiceCountLabels, which resolveDieSizes ensures.
     */
    private void updateDieCountLabel(int die) {
        TextView label = mDiceCountLabels.get(die);
        int count = mDice.get(die).size();

        label.setText(Integer.toString(count));
    }

    /**
     * Removes every die of each size and resets the modifier to 0; the success threshold is left
     * as is.
     */
    private void clearDiceSelections() {
        for (int die : mDice.keySet()) {
            setDiceCount(die, 0);
        }
        setPlusModifier(0);
    }

    private void clearDrawnDice() {
        mRolledDiceContainer.removeAllViews();
    }

    private void drawDie(Die die) {
        mRolledDiceContainer.addView(createDieView(die));
    }

    /**
     * Rebuilds the grid from scratch and recomputes the total, success count and button states in
     * one pass over all dice.
     */
    private void drawDice() {
        clearDrawnDice();

        int numDice = 0;
        int totalRoll = 0;
        // The modifier counts toward the total only while its setting is on.
        if (mSettingsManager.getPlusModifier()) {
            totalRoll += mPlusModifier;
        }
        int successes = 0;
        boolean anyDiceSelected = false;
        for (List<Die> dice : mDice.values()) {
            for (Die d : dice) {
                totalRoll += d.getValue();
                // A die is a success when its value reaches the threshold; with threshold 4, a 4
                // counts and a 3 does not.
                if (d.getValue() >= mSuccessCount) {
                    ++successes;
                }
                if (d.getSelected()) {
                    anyDiceSelected = true;
                }
                drawDie(d);
                ++numDice;
            }
        }
        // Example: 9 dice in 4 columns need ceil(2.25) = 3 rows; with no dice the grid still keeps
        // 1 row.
        int rowCount = (int) Math.ceil((double) numDice / mGridCols);
        mRolledDiceContainer.setRowCount(Math.max(1, rowCount));

        // A total of 0 or less, as with only unrolled dice and no modifier, shows a placeholder
        // instead of a number.
        if (totalRoll > 0) {
            if (mSettingsManager.getCountSuccesses()) {
                String labelVal = getString(R.string.success_format, totalRoll, successes);
                mRollValueLabel.setText(labelVal);
            }
            else {
                mRollValueLabel.setText(Integer.toString(totalRoll));
            }
        }
        else {
            mRollValueLabel.setText("---");
        }

        updateButtons(numDice > 0, anyDiceSelected);
    }

    /**
     * Recomputes the button state without redrawing; it returns at the first selected die, since
     * that alone settles both flags.
     */
    private void updateButtons() {
        boolean diceExist = false;
        for (List<Die> dice : mDice.values()) {
            for (Die d : dice) {
                diceExist = true;
                if (d.getSelected()) {
                    updateButtons(true, true);
                    return;
                }
            }
        }
        updateButtons(diceExist, false);
    }

    /**
     * With dice present and none selected, the roll button reads as rerolling all, matching
     * rollDice, which then rolls every die; with no dice both buttons are disabled.
     */
    private void updateButtons(boolean diceExist, boolean anyDiceSelected) {
        if (diceExist && !anyDiceSelected) {
            mRollButton.setText(R.string.reroll_all_text);
        }
        else {
            mRollButton.setText(R.string.roll_text);
        }

        if (diceExist) {
            mClearButton.setEnabled(true);
            mRollButton.setEnabled(true);
        }
        else {
            mClearButton.setEnabled(false);
            mRollButton.setEnabled(false);
        }
    }

    /**
     * Seeded from the accelerometer when it is enabled, otherwise unseeded.
     */
    private Random newRandom() {
        if (mNumberGenerator != null) {
            return new Random(mNumberGenerator.getSeedValue());
        }
        else {
            return new Random();
        }
    }

    /**
     * When any die is selected only the selected dice are rolled, otherwise all are. Each value is
     * 1 to size, and selection is cleared after rolling. When the accelerometer is enabled, its
     * seed drives the roll.
     */
    private void rollDice() {
        Random random = newRandom();
        Log.i(TAG, "Begin rolling!");

        // This first pass only decides whether a selection exists; the outer break stops scanning
        // once one is found.
        boolean anySelected = false;
        for (List<Die> dice : mDice.values()) {
            if (anySelected) {
                break;
            }
            for (Die die : dice) {
                if (die.getSelected()) {
                    anySelected = true;
                    break;
                }
            }
        }
        for (List<Die> dice : mDice.values()) {
            for (Die die : dice) {
                if (die.getSelected() || !anySelected) {
                    // nextInt gives 0 to size - 1, so on a d6 it yields 0..5, and adding 1 gives 1
                    // to 6.
                    int dieValue = random.nextInt(die.getSize()) + 1;
                    Log.i(TAG, "Rolled a " + dieValue + " on a " + die.getSize());
                    die.setValue(dieValue);
                    die.setSelected(false);
                }
            }
        }

        drawDice();
    }

    private void showSaveRollDialog() {
        StringEditDialogFragment fragment = StringEditDialogFragment.newInstance(R.string.add_saved_roll_title, R.string.saved_roll_name_hint, R.string.save_saved_roll_save);
        // Setting this fragment as target delivers the dialog's result to onActivityResult with
        // REQUEST_SAVE_ROLL.
        fragment.setTargetFragment(this, REQUEST_SAVE_ROLL);
        fragment.show(getFragmentManager(), "saveRoll");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than OK, such as a cancelled dialog, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SAVE_ROLL:
                    String rollName = StringEditDialogFragment.getNewValue(data);
                    // An empty name, or none when the field was left untouched, saves nothing.
                    if (rollName != null && !rollName.isEmpty()) {
                        saveRoll(rollName);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Stores only sizes with at least one die; rolled values and the success threshold are not
     * saved. The modifier is set only while its setting is on, otherwise it stays at the field's
     * default of 0.
     */
    private void saveRoll(String name) {
        SavedRoll sr = new SavedRoll();
        sr.setName(name);

        for (Map.Entry<Integer, List<Die>> entry : mDice.entrySet()) {
            int die = entry.getKey();
            int count = entry.getValue().size();
            if (count > 0) {
                sr.addDie(die, count);
            }
        }
        if (mSettingsManager.getPlusModifier()) {
            sr.setPlusModifier(mPlusModifier);
        }

        mSettingsManager.addSavedRoll(sr);
    }

    private void showAddSavedRollDialog() {
        final List<SavedRoll> savedRolls = mSettingsManager.getSavedRolls();

        // With no saved rolls, the menu item shows nothing.
        if (!savedRolls.isEmpty()) {
            String[] titles = new String[savedRolls.size()];
            for (int i = 0; i < savedRolls.size(); ++i) {
                SavedRoll sr = savedRolls.get(i);
                // Titles share indexes with savedRolls, so the tapped position which picks the
                // matching roll.
                titles[i] = getString(R.string.add_roll_format, sr.getName(), sr.getDescription());
            }

            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.add_roll)
                    .setItems(titles, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            addSavedRoll(savedRolls.get(which));
                        }
                    })
                    .setNegativeButton(R.string.dialog_cancel, null)
                    .create();

            dialog.show();
        }
    }

    /**
     * Adds the saved dice to those already present rather than replacing them; each size redraws,
     * and unconfigured sizes are skipped. The modifier is added only while its setting is on.
     */
    private void addSavedRoll(SavedRoll savedRoll) {
        for (Map.Entry<Integer, Integer> entry : savedRoll.getDice().entrySet()) {
            int die = entry.getKey();
            int count = entry.getValue();

            incrementDiceCount(die, count);
        }
        incrementPlusModifier(savedRoll.getPlusModifier());
    }
}
