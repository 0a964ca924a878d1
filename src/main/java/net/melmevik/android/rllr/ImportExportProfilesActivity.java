package net.melmevik.android.rllr;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Hosts ImportExportProfilesFragment under the import/export title. All behaviour lives in the
 * fragment.
 */
public class ImportExportProfilesActivity extends SingleFragmentActivity {

    /**
     * Generates an intent for activity uses.
     * @param packageContext The current context.
     * @return An intent object that can start this activity.
     */
    public static Intent newIntent(Context packageContext) {
        return new Intent(packageContext, ImportExportProfilesActivity.class);
    }

    @Override
    protected Fragment createFragment() {
        return ImportExportProfilesFragment.newInstance();
    }

    @Override
    protected int getTitleResId() {
        return R.string.import_export_profiles;
    }
}
