package com.bravevel.bravevel.base.activity;

import android.os.Bundle;

import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;

/**
 * Activity with the user's database: one reference of the shared helper is taken in onCreate
 * and given back in onDestroy.
 */
public class BaseDbActivity extends BaseActivity {

    /** This activity, typed for the screens and adapters that need its database. */
    protected BaseDbActivity me = null;

    /** Taken in onCreate, before the subclass's own onCreate code runs. */
    protected volatile DatabaseHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getHelper();
        super.onCreate(savedInstanceState);
        me = this;
    }

    public DatabaseHelper getHelper() {
        if (helper == null) {
            helper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return helper;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (helper != null) {
            OpenHelperManager.releaseHelper();
            helper = null;
        }
    }
}
