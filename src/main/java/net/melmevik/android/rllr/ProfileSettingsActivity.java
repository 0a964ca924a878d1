package net.melmevik.android.rllr;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Hosts ProfileSettingsFragment under the profile settings title. All behaviour lives in the
 * fragment.
 */
public class ProfileSettingsActivity extends SingleFragmentActivity {

    /**
     * Generates an intent for activity uses.
     * @param packageContext The current context.
     * @return An intent object that can start this activity.
     */
    public static Intent newIntent(Context packageContext) {
        return new Intent(packageContext, ProfileSettingsActivity.class);
    }

    @Override
    protected int getTitleResId() {
        return R.string.profile_settings;
    }

    @Override
    protected Fragment createFragment() {
        return ProfileSettingsFragment.newInstance();
    }
}
