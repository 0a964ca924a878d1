/*
 * Hosts SavedRollSettingsFragment in a single-fragment activity titled with the saved-rolls
 * settings string; callers start it with the intent from newIntent.
 */
package net.melmevik.android.rllr;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Activity hosting the saved roll settings.
 */

public class SavedRollSettingsActivity extends SingleFragmentActivity {
    /**
     * Builds an explicit intent for this activity from any context.
     */
    public static Intent newIntent(Context packageContext) {
        return new Intent(packageContext, SavedRollSettingsActivity.class);
    }

    @Override
    protected Fragment createFragment() {
        return SavedRollSettingsFragment.newInstance();
    }

    @Override
    protected int getTitleResId() {
        return R.string.settings_saved_rolls;
    }
}
