/*
 * Covers the Settings screen and the profile, dice and import/export screens it opens. setUp
 * resets the settings singleton, starts RollActivity and opens Settings from its menu. open taps a
 * Settings row and starts the activity that the tap requested, and back imitates a return by
 * destroying the upper activity and restarting the lower one. Changes go in through the screens or
 * straight through mSettings, and the tests check them in the stored settings, in the Settings
 * rows and in the roll screen's size selectors after the return.
 */
package net.melmevik.android.rllr;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static net.melmevik.android.rllr.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Settings screen and the screens it opens, reached from the roll screen's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private SettingsManager mSettings;
    /**
     * Stays alive underneath Settings for the whole test, so back can resume it and its selectors
     * can be read.
     */
    private ActivityController<RollActivity> mRoll;
    private ActivityController<SettingsActivity> mSettingsScreen;

    @Before
    public void setUp() {
        mSettings = freshSettings();
        mRoll = Robolectric.buildActivity(RollActivity.class).setup();
        menu(mRoll.get(), R.id.menu_item_settings);
        mSettingsScreen = next(mRoll.get(), SettingsActivity.class);
    }

    /** Opens the screen behind a row of the Settings screen. */
    private <T extends SingleFragmentActivity> ActivityController<T> open(int rowId, Class<T> type) {
        tap(mSettingsScreen.get().findViewById(rowId));
        // next checks that the started intent names the expected class before building that
        // activity.
        ActivityController<T> screen = next(mSettingsScreen.get(), type);
        idle();
        return screen;
    }

    /** Back from another screen: it closes and the one below resumes. */
    private static void back(ActivityController<?> from, ActivityController<?> to) {
        // The upper screen is fully destroyed before the lower one restarts, and the checks made
        // after back rely on the lower screen having resumed.
        from.pause().stop().destroy();
        to.restart().start().resume();
        idle();
    }

    private View row(int id) {
        return mSettingsScreen.get().findViewById(id);
    }

    private CheckBox checkBox(int rowId) {
        return (CheckBox) row(rowId).findViewById(R.id.list_item_checkbox_checkbox);
    }

    private List<String> sizes() {
        List<String> sizes = new ArrayList<>();
        // Reads the size label of each count selector on the roll screen, such as "d4".
        ViewGroup selectors = (ViewGroup) mRoll.get().findViewById(R.id.dice_count_selector_container);
        for (int i = 0; i < selectors.getChildCount(); ++i) {
            sizes.add(text(selectors.getChildAt(i), R.id.dice_count_dice_size));
        }
        return sizes;
    }

    private static List<String> rowTexts(RecyclerView rows, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); ++i) {
            texts.add(text(rows.getChildAt(i), textId));
        }
        return texts;
    }

    @Test
    public void settingsShowAndSaveAtOnce() {
        assertEquals("Settings", mSettingsScreen.get().getTitle().toString());
        assertEquals("Default", text(row(R.id.fragment_settings_profile), android.R.id.text2));
        // The dice row sums up the selected profile's sizes as a comma-separated list.
        assertEquals("4, 6, 8, 10, 12", text(row(R.id.fragment_settings_dice), android.R.id.text2));
        assertTrue(checkBox(R.id.fragment_settings_plus_modifier).isChecked());
        assertFalse(checkBox(R.id.fragment_settings_successes).isChecked());
        assertFalse(checkBox(R.id.fragment_settings_accelerometer).isChecked());

        tap(checkBox(R.id.fragment_settings_plus_modifier));
        tap(checkBox(R.id.fragment_settings_successes));
        tap(checkBox(R.id.fragment_settings_accelerometer));
        // Each checkbox tap is stored at once, with no separate save step.
        assertFalse(mSettings.getPlusModifier());
        assertTrue(mSettings.getCountSuccesses());
        assertTrue(mSettings.getUseAccelerometerRandom());

        ActivityController<DiceSettingsActivity> dice =
                open(R.id.fragment_settings_dice, DiceSettingsActivity.class);
        // A size added straight through settings while the dice screen is open shows up in the
        // Settings row after back.
        mSettings.addDie(20);
        back(dice, mSettingsScreen);
        assertEquals("4, 6, 8, 10, 12, 20",
                text(row(R.id.fragment_settings_dice), android.R.id.text2));
        // The profile and import screens are each opened and closed once, checking only that they
        // start.
        back(open(R.id.fragment_settings_profile, ProfileSettingsActivity.class), mSettingsScreen);
        back(open(R.id.fragment_settings_import, ImportExportProfilesActivity.class),
                mSettingsScreen);

        back(mSettingsScreen, mRoll);
        assertEquals(View.GONE,
                mRoll.get().findViewById(R.id.plus_modifier_selector).getVisibility());
        assertEquals(View.VISIBLE,
                mRoll.get().findViewById(R.id.successes_selector).getVisibility());
        // d20 becomes the sixth selector, after the five default sizes.
        assertEquals("d20", sizes().get(5));
    }

    @Test
    public void profilesAreAddedSelectedRenamedAndDeleted() {
        // The d20 goes into Default only; the roll screen at the end, on Zed, shows that a new
        // profile starts without it.
        mSettings.addDie(20);
        ActivityController<ProfileSettingsActivity> screen =
                open(R.id.fragment_settings_profile, ProfileSettingsActivity.class);
        RecyclerView rows = (RecyclerView) screen.get().findViewById(
                R.id.fragment_profile_settings_recyclerview);
        View add = screen.get().findViewById(R.id.fragment_profile_settings_add);
        tap(add);
        enterName("Zed");
        tap(add);
        enterName("alpha");
        tap(add);
        enterName(null);
        // The null name adds no profile, so only Default, Zed and alpha exist.
        assertEquals(3, mSettings.getProfiles().getProfiles().size());
        // Names sort with capitals first, so "Zed" comes before "alpha".
        assertEquals(asList("Default", "Zed", "alpha"),
                rowTexts(rows, R.id.list_item_profile_text));
        assertTrue(((RadioButton) rows.getChildAt(0).findViewById(R.id.list_item_profile_radio))
                .isChecked());

        tap(rows.getChildAt(1));
        // Tapping a row selects its profile and moves the radio check to that row.
        assertEquals("Zed", mSettings.getSelectedProfile());
        assertFalse(((RadioButton) rows.getChildAt(0).findViewById(R.id.list_item_profile_radio))
                .isChecked());
        assertTrue(((RadioButton) rows.getChildAt(1).findViewById(R.id.list_item_profile_radio))
                .isChecked());

        tap(rows.getChildAt(2), R.id.list_item_profile_edit);
        enterName(null);
        tap(rows.getChildAt(2), R.id.list_item_profile_edit);
        enterName("");
        // Neither a null nor an empty name renames the profile.
        assertEquals("alpha", text(rows.getChildAt(2), R.id.list_item_profile_text));
        tap(rows.getChildAt(2), R.id.list_item_profile_edit);
        enterName("Bob");
        // Renamed to Bob, the profile moves to the front of the order.
        assertEquals(asList("Bob", "Default", "Zed"),
                rowTexts(rows, R.id.list_item_profile_text));

        tap(rows.getChildAt(0), R.id.list_item_profile_delete);
        // Delete asks first, and the row stays until the positive button is pressed.
        assertEquals(3, rows.getChildCount());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(asList("Default", "Zed"),
                rowTexts(rows, R.id.list_item_profile_text));

        back(screen, mSettingsScreen);
        // The Settings row names the selected profile, Zed.
        assertEquals("Zed", text(row(R.id.fragment_settings_profile), android.R.id.text2));
        back(mSettingsScreen, mRoll);
        assertEquals(asList("d4", "d6", "d8", "d10", "d12"), sizes());
    }

    @Test
    public void deletingTheSelectedProfileSelectsTheFirstByName() {
        mSettings.createProfile("b");
        mSettings.createProfile("C");
        mSettings.setSelectedProfile("b");
        // Deleting the selected b picks C, the first name in order, since capitals sort before
        // "Default".
        mSettings.deleteProfile("b");
        assertEquals("C", mSettings.getSelectedProfile());
        mSettings.deleteProfile("C");
        mSettings.deleteProfile("Default");
        // With Default deleted as well, the selected name is still Default.
        assertEquals("Default", mSettings.getSelectedProfile());
    }

    @Test
    public void diceSizesAreAddedOnceAndDeletedByValue() {
        ActivityController<DiceSettingsActivity> screen =
                open(R.id.fragment_settings_dice, DiceSettingsActivity.class);
        RecyclerView rows = (RecyclerView) screen.get().findViewById(
                R.id.fragment_dice_settings_recyclerview);
        assertEquals(asList("4", "6", "8", "10", "12"),
                rowTexts(rows, android.R.id.text1));
        // 6 is already in the list, so its add leaves the list as it was.
        for (int size : new int[] { 20, 6 }) {
            tap(screen.get().findViewById(R.id.fragment_dice_settings_add));
            android.support.v7.app.AlertDialog dialog =
                    (android.support.v7.app.AlertDialog) dialog();
            NumberPicker picker = (NumberPicker) dialog.findViewById(
                    R.id.fragment_add_die_size_picker);
            assertEquals(2, picker.getMinValue());
            // The picker only offers sizes from 2 to 999.
            assertEquals(999, picker.getMaxValue());
            // As a user's scroll does, the picker's listener hears of the new value.
            picker.setValue(size);
            shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 2, size);
            tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        }
        assertEquals(asList("4", "6", "8", "10", "12", "20"),
                rowTexts(rows, android.R.id.text1));

        tap(rows.getChildAt(5));
        press(DialogInterface.BUTTON_POSITIVE);
        tap(rows.getChildAt(1));
        press(DialogInterface.BUTTON_POSITIVE);
        // Deletion goes by value: row 5 holds 20 and row 1 holds 6, leaving 4, 8, 10, 12.
        assertEquals(asList(4, 8, 10, 12), mSettings.getDice());
        assertEquals(asList("4", "8", "10", "12"),
                rowTexts(rows, android.R.id.text1));
        back(screen, mSettingsScreen);
        back(mSettingsScreen, mRoll);
        assertEquals(asList("d4", "d8", "d10", "d12"), sizes());
    }

    @Test
    public void profilesAreExportedAndImportedAsJson() {
        ActivityController<ImportExportProfilesActivity> screen =
                open(R.id.fragment_settings_import, ImportExportProfilesActivity.class);
        View view = screen.get().findViewById(R.id.fragment_container);
        EditText field = (EditText) view.findViewById(R.id.fragment_import_profile_text);
        // The field starts out holding the stored profiles as JSON.
        assertEquals(mSettings.getJsonProfiles(), field.getText().toString());
        ClipboardManager clipboard = (ClipboardManager) screen.get()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        tap(view, R.id.fragment_import_profile_copy);
        assertEquals(field.getText().toString(),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copy puts the field's text on the clipboard and confirms with a toast.
        assertEquals("Profiles copied", ShadowToast.getTextOfLatestToast());

        // One profile named d20, holding sizes 20 and 100.
        String json = "{\"profiles\":{\"d20\":{\"name\":\"d20\",\"dice\":[20,100]}}}";
        clipboard.setPrimaryClip(ClipData.newPlainText("json", json));
        tap(view, R.id.fragment_import_profile_paste);
        assertEquals(json, field.getText().toString());
        tap(view, R.id.fragment_import_profile_import);
        assertEquals("Profiles imported", ShadowToast.getTextOfLatestToast());
        // Import replaces the profiles, and d20, the only one, becomes selected with its sizes.
        assertEquals(asList(20, 100), mSettings.getDice());

        field.setText("{\"profiles\":{}}");
        tap(view, R.id.fragment_import_profile_import);
        // An empty profiles map is refused with a message.
        assertEquals("Import failed: no profiles", ShadowToast.getTextOfLatestToast());
        field.setText("");
        tap(view, R.id.fragment_import_profile_import);
        // Three toasts so far, copied, imported and failed, so the empty field shows none; the
        // selection is still d20.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("d20", mSettings.getSelectedProfile());

        back(screen, mSettingsScreen);
        back(mSettingsScreen, mRoll);
        assertEquals(asList("d20", "d100"), sizes());

        // A profile with no dice list gives the roll screen no selectors once it resumes.
        mSettings.setJsonProfiles("{\"profiles\":{\"none\":{\"name\":\"none\"}}}");
        mRoll.pause().resume();
        assertEquals(emptyList(), sizes());
    }

    @Test
    public void settingsAreReadBackAfterARestart() {
        mSettings.createProfile("Zed");
        mSettings.setSelectedProfile("Zed");
        // Zed is now selected, so removing 12 changes Zed.
        mSettings.removeDie(12);
        tap(checkBox(R.id.fragment_settings_accelerometer));
        tap(checkBox(R.id.fragment_settings_successes));
        mSettingsScreen.pause().stop().destroy();
        // Both activities are destroyed and the singleton is then replaced, so the new manager can
        // only know what was stored.
        mRoll.pause().stop().destroy();

        freshSettings();
        mRoll = Robolectric.buildActivity(RollActivity.class).setup();
        // The new roll screen shows Zed's four remaining sizes.
        assertEquals(asList("d4", "d6", "d8", "d10"), sizes());
        menu(mRoll.get(), R.id.menu_item_settings);
        mSettingsScreen = next(mRoll.get(), SettingsActivity.class);
        assertEquals("Zed", text(row(R.id.fragment_settings_profile), android.R.id.text2));
        assertTrue(checkBox(R.id.fragment_settings_accelerometer).isChecked());
        assertTrue(checkBox(R.id.fragment_settings_successes).isChecked());
    }
}
