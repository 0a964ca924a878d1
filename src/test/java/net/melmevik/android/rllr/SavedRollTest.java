/*
 * Covers saving the current counts as a named roll, adding a saved roll back onto the roll screen,
 * and deleting saved rolls from their list screen. setUp replaces the settings singleton and
 * starts RollActivity, and each test drives the menu and dialogs through the Screens helpers.
 * Stored rolls are checked either through mSettings or through freshSettings, which builds a new
 * manager, so those checks see only what was stored.
 */
package net.melmevik.android.rllr;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static net.melmevik.android.rllr.Screens.*;
import static org.junit.Assert.*;

/**
 * Saving a roll, adding a saved roll to the current one, and the saved roll list.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedRollTest {
    private SettingsManager mSettings;
    private RollActivity mActivity;
    private View mScreen;

    @Before
    public void setUp() {
        mSettings = freshSettings();
        // The activity is started after the singleton is replaced.
        mActivity = Robolectric.buildActivity(RollActivity.class).setup().get();
        mScreen = mActivity.findViewById(R.id.fragment_container);
    }

    /** Saves the current roll through the menu and the name dialog; null leaves the field as is. */
    private void saveRoll(String name) {
        menu(mActivity, R.id.menu_item_save_roll);
        enterName(name);
    }

    @Test
    public void saveRollStoresTheCountsUnderItsName() {
        tap(sizeSelector(mScreen, 1), R.id.dice_count_add);
        tap(sizeSelector(mScreen, 1), R.id.dice_count_add);
        tap(sizeSelector(mScreen, 4), R.id.dice_count_add);
        tap(mScreen.findViewById(R.id.plus_modifier_selector), R.id.dice_count_add);
        saveRoll("Attack");
        tap(sizeSelector(mScreen, 1), R.id.dice_count_subtract);
        // Saving under the same name again replaces the first save, leaving one roll with the
        // later counts: one d6, one d12 and +1.
        saveRoll("Attack");

        List<SavedRoll> saved = freshSettings().getSavedRolls();
        assertEquals(1, saved.size());
        assertEquals("Attack", saved.get(0).getName());
        // Sizes are listed largest first, followed by the plus modifier.
        assertEquals("1d12 + 1d6 + 1", saved.get(0).getDescription());
    }

    @Test
    public void emptyNameSavesNothing() {
        tap(sizeSelector(mScreen, 0), R.id.dice_count_add);
        saveRoll(null);
        // A name field left untouched and an empty name both store nothing.
        saveRoll("");
        assertTrue(mSettings.getSavedRolls().isEmpty());
    }

    @Test
    public void addSavedRollAddsItsDiceAndModifier() {
        menu(mActivity, R.id.menu_item_add_roll);
        // With no saved rolls, this menu item opens no dialog.
        assertNull(dialog());

        SavedRoll roll = new SavedRoll();
        roll.setName("Fireball");
        roll.addDie(6, 3);
        roll.addDie(20, 1);
        roll.setPlusModifier(2);
        mSettings.addSavedRoll(roll);
        // One d6 is already on the screen, so adding 3d6 brings the d6 count to 4.
        tap(sizeSelector(mScreen, 1), R.id.dice_count_add);
        menu(mActivity, R.id.menu_item_add_roll);
        android.support.v7.app.AlertDialog dialog =
                (android.support.v7.app.AlertDialog) dialog();
        ListView list = dialog.getListView();
        // Each list item reads the name, a colon, and then the description.
        assertEquals("Fireball: 1d20 + 3d6 + 2", list.getAdapter().getItem(0).toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();

        assertEquals("4", text(sizeSelector(mScreen, 1), R.id.dice_count_count));
        // The grid holds only the four d6; the d20, a size the default profile lacks, adds no die.
        assertEquals(4, ((ViewGroup) mScreen.findViewById(R.id.rolled_dice_container))
                .getChildCount());
        assertEquals("2", text(mScreen.findViewById(R.id.plus_modifier_selector),
                R.id.dice_count_count));
    }

    @Test
    public void savedRollListDeletesAfterAsking() {
        tap(sizeSelector(mScreen, 2), R.id.dice_count_add);
        saveRoll("Bolt");
        // Both saved rolls hold one d8.
        saveRoll("Arrow");
        menu(mActivity, R.id.menu_item_settings);
        SettingsActivity settings = next(mActivity, SettingsActivity.class).get();
        tap(settings.findViewById(R.id.fragment_settings_saved_rolls));
        SavedRollSettingsActivity list = next(settings, SavedRollSettingsActivity.class).get();
        idle();
        RecyclerView rows = (RecyclerView) list.findViewById(
                R.id.fragment_saved_roll_settings_recyclerview);
        assertEquals(2, rows.getChildCount());
        // The list is ordered by name, so Arrow comes before Bolt.
        assertEquals("Arrow", text(rows.getChildAt(0), android.R.id.text1));
        assertEquals("1d8", text(rows.getChildAt(0), android.R.id.text2));

        tap(rows.getChildAt(1));
        // Cancelling keeps Bolt, and only the positive button deletes it from both the list and
        // storage.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, mSettings.getSavedRolls().size());
        tap(rows.getChildAt(1));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, rows.getChildCount());
        assertEquals("Arrow", freshSettings().getSavedRolls().get(0).getName());
    }

    @Test
    public void descriptionListsSizesLargestFirstAndSkipsZeroCounts() {
        SavedRoll roll = new SavedRoll();
        roll.addDie(4, 0);
        roll.addDie(6, 2);
        roll.addDie(20, 1);
        // Zero counts are left out, and the sizes run largest first.
        assertEquals("1d20 + 2d6", roll.getDescription());
        // addDie sets the count for a size rather than adding to it, so the 0 here removes the
        // earlier 2d6.
        roll.addDie(6, 0);
        roll.addDie(20, 0);
        roll.setPlusModifier(3);
        // With every count at zero, only the modifier is left in the description.
        assertEquals("3", roll.getDescription());
    }
}
