package net.melmevik.android.rllr;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Hosts DiceSettingsFragment under the dice settings title. All behaviour lives in the fragment.
 */
public class DiceSettingsActivity extends SingleFragmentActivity {

    /**
     * Generates an intent for activity uses.
     * @param packageContext The current context.
     * @return An intent object that can start this activity.
     */
    public static Intent newIntent(Context packageContext) {
        return new Intent(packageContext, DiceSettingsActivity.class);
    }

    @Override
    protected int getTitleResId() {
        return R.string.dice_settings;
    }

    @Override
    protected Fragment createFragment() {
        return DiceSettingsFragment.newInstance();
    }
}
