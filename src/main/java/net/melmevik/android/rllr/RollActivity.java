package net.melmevik.android.rllr;

import android.support.v4.app.Fragment;

/**
 * Main Activity containing the main Roll screen.
 */
public class RollActivity extends SingleFragmentActivity {
    /**
     * The Roll screen is hosted as one new RollFragment.
     */
    @Override
    protected Fragment createFragment() {
        return RollFragment.newInstance();
    }
}
