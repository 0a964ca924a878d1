/*
 * Drives the roll screen through Robolectric as a user would, tapping count selectors, dice and
 * buttons, and reading the results back from the views. Each test gets fresh settings in setUp and
 * then calls start to build RollActivity. Settings changed after that reach the screen only
 * through returnFromSettings, which walks the activity from pause back to resume. The dice helper
 * turns the grid into strings such as "3/6*", so the checks on rolls, selection and recreation
 * compare plain lists of text.
 */
package net.melmevik.android.rllr;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static net.melmevik.android.rllr.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The roll screen as a user drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class RollScreenTest {
    private SettingsManager mSettings;
    /**
     * Kept so that returnFromSettings and the recreation test can drive the same activity's
     * lifecycle.
     */
    private ActivityController<RollActivity> mController;
    /**
     * The fragment container, which holds the whole roll screen; every view lookup starts here.
     */
    private View mScreen;

    @Before
    public void setUp() {
        mSettings = freshSettings();
    }

    private void start() {
        // setup runs the activity through create, start and resume, and idling the looper
        // afterwards lets posted work finish before any view is read.
        mController = Robolectric.buildActivity(RollActivity.class).setup();
        mScreen = mController.get().findViewById(R.id.fragment_container);
        idle();
    }

    /** Settings change while the roll screen is away, as the Settings screen does it. */
    private void returnFromSettings() {
        // The tests rely on this restart-to-resume chain to make the screen show settings that
        // were changed through mSettings while it was stopped.
        mController.pause().stop().restart().start().resume();
        idle();
    }

    private void tapTimes(View selector, int id, int times) {
        for (int i = 0; i < times; ++i) {
            tap(selector, id);
        }
    }

    private ViewGroup grid() {
        // Looked up from mScreen on every call, so it follows mScreen after recreation replaces
        // it.
        return (ViewGroup) mScreen.findViewById(R.id.rolled_dice_container);
    }

    /** Each die of the grid as "value/size", with a "*" when it is selected. */
    private List<String> dice() {
        List<String> dice = new ArrayList<>();
        for (int i = 0; i < grid().getChildCount(); ++i) {
            View die = grid().getChildAt(i);
            // The size label brings the slash, so value "4" and size "/6" make "4/6"; before a
            // roll the value reads "?", giving "?/6".
            dice.add(text(die, R.id.die_value_label) + text(die, R.id.die_size_label)
                    + (die.isSelected() ? "*" : ""));
        }
        return dice;
    }

    private int total() {
        int total = 0;
        for (String die : dice()) {
            // Sums the part before each slash, so it only works after a roll, because "?" does not
            // parse; "2/4" and "5/6*" give 7.
            total += Integer.parseInt(die.split("/")[0]);
        }
        return total;
    }

    private String result() {
        // Reads "---" when there is nothing to total; otherwise it holds the sum, or the success
        // format when successes are counted.
        return text(mScreen, R.id.roll_result_value);
    }

    @Test
    public void startShowsTheDefaultProfilesRollScreen() {
        start();
        // The default profile has these five sizes in this order, each starting at count 0.
        String[] sizes = { "d4", "d6", "d8", "d10", "d12" };
        ViewGroup selectors = (ViewGroup) mScreen.findViewById(R.id.dice_count_selector_container);
        assertEquals(sizes.length, selectors.getChildCount());
        for (int i = 0; i < sizes.length; ++i) {
            assertEquals(sizes[i], text(sizeSelector(mScreen, i), R.id.dice_count_dice_size));
            assertEquals("0", text(sizeSelector(mScreen, i), R.id.dice_count_count));
        }
        View plus = mScreen.findViewById(R.id.plus_modifier_selector);
        assertEquals("+", text(plus, R.id.dice_count_dice_size));
        assertEquals(View.VISIBLE, plus.getVisibility());
        assertEquals(View.GONE, mScreen.findViewById(R.id.successes_selector).getVisibility());
        // With no dice on the screen, neither Roll nor Clear can be pressed.
        assertFalse(mScreen.findViewById(R.id.roll_button).isEnabled());
        assertFalse(mScreen.findViewById(R.id.clear_button).isEnabled());
        assertEquals("---", result());
        assertEquals("rllr", mController.get().getTitle().toString());
    }

    @Test
    public void buildRollSelectAndClear() {
        start();
        tapTimes(sizeSelector(mScreen, 1), R.id.dice_count_add, 2);
        tapTimes(sizeSelector(mScreen, 4), R.id.dice_count_add, 10);
        // Two d6 plus ten d12 minus one d12 leaves 2 + 9 = 11 dice in the grid.
        tap(sizeSelector(mScreen, 4), R.id.dice_count_subtract);
        assertEquals("2", text(sizeSelector(mScreen, 1), R.id.dice_count_count));
        assertEquals("9", text(sizeSelector(mScreen, 4), R.id.dice_count_count));
        assertEquals(11, dice().size());
        assertTrue(dice().contains("?/6"));
        assertTrue(dice().contains("?/12"));
        // With no die selected, the button offers to reroll every die.
        assertEquals("Reroll all", text(mScreen, R.id.roll_button));

        tap(mScreen, R.id.roll_button);
        for (String die : dice()) {
            String[] parts = die.split("/");
            int value = Integer.parseInt(parts[0]);
            // Each value must lie between 1 and the size: "7/12" passes, while "13/12" or "0/12"
            // would fail.
            assertTrue(die, value >= 1 && value <= Integer.parseInt(parts[1]));
        }
        assertEquals(Integer.toString(total()), result());

        // Only the selected die is rolled again, and the selection ends with the roll.
        tap(grid().getChildAt(3));
        assertTrue(grid().getChildAt(3).isSelected());
        // With one die selected, the label changes to "Roll".
        assertEquals("Roll", text(mScreen, R.id.roll_button));
        List<String> before = dice();
        tap(mScreen, R.id.roll_button);
        List<String> after = dice();
        // Removing index 3 from both lists leaves the ten unselected dice, which the roll must not
        // change; the rerolled die must also have lost its "*".
        before.remove(3);
        assertFalse(after.remove(3).endsWith("*"));
        assertEquals(before, after);

        tap(mScreen, R.id.clear_button);
        // Clear empties the grid and also sets each size's count back to 0.
        assertTrue(dice().isEmpty());
        assertEquals("0", text(sizeSelector(mScreen, 4), R.id.dice_count_count));
        assertEquals("---", result());
        assertFalse(mScreen.findViewById(R.id.roll_button).isEnabled());
        assertFalse(mScreen.findViewById(R.id.clear_button).isEnabled());
    }

    @Test
    public void countsNeverGoBelowZero() {
        start();
        tap(sizeSelector(mScreen, 0), R.id.dice_count_add);
        // One add and then two subtracts give 1, then 0, and the second subtract leaves it at 0.
        tapTimes(sizeSelector(mScreen, 0), R.id.dice_count_subtract, 2);
        assertEquals("0", text(sizeSelector(mScreen, 0), R.id.dice_count_count));
        View plus = mScreen.findViewById(R.id.plus_modifier_selector);
        tap(plus, R.id.dice_count_add);
        tapTimes(plus, R.id.dice_count_subtract, 2);
        assertEquals("0", text(plus, R.id.dice_count_count));
        // The success selector is hidden by default, so counting is turned on and the screen
        // refreshed before it can be tapped.
        mSettings.setCountSuccesses(true);
        returnFromSettings();
        View successes = mScreen.findViewById(R.id.successes_selector);
        tap(successes, R.id.dice_count_subtract);
        assertEquals("0", text(successes, R.id.dice_count_count));
    }

    @Test
    public void plusModifierAddsToTheTotalOnlyWhileItsSettingIsOn() {
        start();
        View plus = mScreen.findViewById(R.id.plus_modifier_selector);
        tapTimes(plus, R.id.dice_count_add, 3);
        // With no dice at all, the modifier alone already shows as the result.
        assertEquals("3", result());
        tap(sizeSelector(mScreen, 2), R.id.dice_count_add);
        tap(mScreen, R.id.roll_button);
        // After a roll, the modifier's 3 is added to the dice sum.
        assertEquals(Integer.toString(total() + 3), result());

        mSettings.setPlusModifier(false);
        returnFromSettings();
        // The plus selector view found before the refresh is the one that goes GONE, so the screen
        // keeps the same view.
        assertEquals(View.GONE, plus.getVisibility());
        tap(plus, R.id.dice_count_add);
        // The tap on the hidden selector leaves its count at 3, and the result drops the modifier
        // from then on.
        assertEquals("3", text(plus, R.id.dice_count_count));
        assertEquals(Integer.toString(total()), result());
    }

    @Test
    public void successCounterCountsDiceAtOrAboveTheThreshold() {
        mSettings.setCountSuccesses(true);
        start();
        View successes = mScreen.findViewById(R.id.successes_selector);
        assertEquals(View.VISIBLE, successes.getVisibility());
        tapTimes(successes, R.id.dice_count_add, 4);
        // Threshold 4 with eight d6: each die that shows 4, 5 or 6 counts as one success.
        tapTimes(sizeSelector(mScreen, 1), R.id.dice_count_add, 8);
        tap(mScreen, R.id.roll_button);
        int count = 0;
        for (String die : dice()) {
            if (Integer.parseInt(die.split("/")[0]) >= 4) {
                ++count;
            }
        }
        Context context = mController.get();
        // The result is success_format filled with the dice sum and then the success count.
        assertEquals(context.getString(R.string.success_format, total(), count), result());
    }

    @Test
    public void recreationKeepsTheRoll() {
        mSettings.setCountSuccesses(true);
        start();
        tapTimes(sizeSelector(mScreen, 0), R.id.dice_count_add, 2);
        tapTimes(sizeSelector(mScreen, 3), R.id.dice_count_add, 3);
        tap(mScreen, R.id.roll_button);
        // Selecting the second die after the roll puts a "*" into the state that must survive
        // recreation.
        tap(grid().getChildAt(1));
        tapTimes(mScreen.findViewById(R.id.plus_modifier_selector), R.id.dice_count_add, 2);
        tapTimes(mScreen.findViewById(R.id.successes_selector), R.id.dice_count_add, 5);
        List<String> dice = dice();
        String result = result();

        // As on rotation, the saved state goes through a Parcel to the new activity.
        Bundle state = new Bundle();
        // saveInstanceState runs before destroy so the bundle holds the screen's state, as the
        // system does on rotation.
        mController.pause().stop().saveInstanceState(state).destroy();
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // Rewinds the parcel so that createFromParcel reads from the start of what was written.
        parcel.setDataPosition(0);
        state = Bundle.CREATOR.createFromParcel(parcel);
        // A bundle read from a parcel needs a class loader that can find app classes such as Die
        // before its contents are unparceled.
        state.setClassLoader(getClass().getClassLoader());
        // setup(state) hands the bundle to the new activity as its saved instance state.
        mController = Robolectric.buildActivity(RollActivity.class).setup(state);
        mScreen = mController.get().findViewById(R.id.fragment_container);
        idle();
        // Values, sizes, the selection star and the result text must all come back as they were.
        assertEquals(dice, dice());
        assertEquals(result, result());
        assertEquals("3", text(sizeSelector(mScreen, 3), R.id.dice_count_count));
        assertEquals("2", text(mScreen.findViewById(R.id.plus_modifier_selector),
                R.id.dice_count_count));
        assertEquals("5", text(mScreen.findViewById(R.id.successes_selector),
                R.id.dice_count_count));
    }

    @Test
    public void accelerometerSeedRollsTheDiceAndPicksTheDiceRemoved() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(accelerometer).setMaximumRange(19.6f);
        shadowSensors.addSensor(accelerometer);
        mSettings.setUseAccelerometerRandom(true);
        start();
        // Exactly one listener is registered, and it is the generator itself, so it is cast back
        // to read its seed.
        assertEquals(1, shadowSensors.getListeners().size());
        AccelerometerNumberGenerator generator =
                (AccelerometerNumberGenerator) shadowSensors.getListeners().get(0);
        // The generator is unregistered on pause and registered again on resume.
        mController.pause();
        assertFalse(shadowSensors.hasListener(generator));
        mController.resume();
        assertTrue(shadowSensors.hasListener(generator));

        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] { 9.8f, -3f, 1f }).build());
        long seed = generator.getSeedValue();
        // A single reading of 9.8, -3, 1 is enough to give a nonzero seed.
        assertNotEquals(0, seed);

        tapTimes(sizeSelector(mScreen, 4), R.id.dice_count_add, 6);
        tap(mScreen, R.id.roll_button);
        List<String> dice = dice();
        Random rolls = new Random(seed);
        for (String die : dice) {
            // The rolls must match java.util.Random built from the same seed, taking one
            // nextInt(12) + 1 per d12 in grid order.
            assertEquals(rolls.nextInt(12) + 1, Integer.parseInt(die.split("/")[0]));
        }
        tap(sizeSelector(mScreen, 4), R.id.dice_count_subtract);
        // Removing one of the six d12 drops the die at index new Random(seed).nextInt(6), taken
        // from a fresh Random with the same seed.
        dice.remove(new Random(seed).nextInt(6));
        assertEquals(dice, dice());
    }
}
