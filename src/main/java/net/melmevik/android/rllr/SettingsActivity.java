/*
 * Hosts SettingsFragment in a SingleFragmentActivity titled with the settings string; newIntent
 * builds the explicit intent that launches this screen.
 */
package net.melmevik.android.rllr;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

public class SettingsActivity extends SingleFragmentActivity {

    public static Intent newIntent(Context packageContext) {
        return new Intent(packageContext, SettingsActivity.class);
    }

    @Override
    protected int getTitleResId() {
        return R.string.settings;
    }

    @Override
    protected Fragment createFragment() {
        return SettingsFragment.newInstance();
    }
}
