package com.bravevel.bravevel.base.activity;

import android.app.Activity;

import com.app.yunhuoer.base.YHApplication;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;

/**
 * Fragment with the user's database: one reference of the shared helper is taken when it is
 * attached and given back in onDestroy.
 */
public class BaseDbFragment extends BaseFragment {

    /** Taken in onAttach, so it is there before onCreate. */
    protected volatile DatabaseHelper helper;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        getHelper();
    }

    public DatabaseHelper getHelper() {
        if (helper == null) {
            // the application context: callbacks may still ask for the helper after the fragment left its activity
            helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        }
        return helper;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (helper != null) {
            OpenHelperManager.releaseHelper();
            helper = null;
        }
    }
}
