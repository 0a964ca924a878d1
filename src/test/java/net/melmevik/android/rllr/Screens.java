package net.melmevik.android.rllr;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The taps and looks the tests share. SettingsManager is a process-wide singleton that outlives
 * one test's application, so each test starts from a new one.
 */
class Screens {
    static SettingsManager freshSettings() {
        ReflectionHelpers.setStaticField(SettingsManager.class, "sManager", null);
        return SettingsManager.get(RuntimeEnvironment.getApplication());
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    static void tap(View view) {
        view.performClick();
        idle();
    }

    static void tap(View root, int id) {
        tap(root.findViewById(id));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Picks an item of the action bar's menu, as a user does. */
    static void menu(Activity activity, int itemId) {
        idle();
        Toolbar bar = (Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        bar.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /** Starts the activity that the last tap asked for. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    static Dialog dialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the latest dialog, a support AlertDialog. */
    static void press(int which) {
        tap(((android.support.v7.app.AlertDialog) dialog()).getButton(which));
    }

    /** Types into the name dialog, unless name is null, and presses its positive button. */
    static void enterName(String name) {
        android.app.AlertDialog dialog = (android.app.AlertDialog) dialog();
        if (name != null) {
            ((EditText) dialog.findViewById(R.id.fragment_string_edit_text)).setText(name);
        }
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The roll screen's count selector for its index-th die size. */
    static View sizeSelector(View rollScreen, int index) {
        return ((ViewGroup) rollScreen.findViewById(R.id.dice_count_selector_container))
                .getChildAt(index);
    }
}
