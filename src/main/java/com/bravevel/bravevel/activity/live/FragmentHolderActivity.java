package com.bravevel.bravevel.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbFragmentActivity;

/**
 * Shows one fragment full screen. The fragment class comes in the extra "fragment_type"; its
 * arguments, if any, in the bundle extra "fragment_data". The fragment can read the other
 * extras from the activity's intent.
 */
public class FragmentHolderActivity extends BaseDbFragmentActivity {

    private static final String EXTRA_FRAGMENT_TYPE = "fragment_type";
    private static final String EXTRA_FRAGMENT_DATA = "fragment_data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragmentHolderActivity_container_fl);
        setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // After a restart the fragment manager puts the fragment back itself.
        if (savedInstanceState == null) {
            Fragment fragment = createFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentHolderActivity_container_fl, fragment)
                    .commit();
        }
    }

    /**
     * A screen the fragment opened through this activity (JumpUtils takes the activity) answers
     * here; it is handed on to the fragment. Results of the fragment's own requests carry its
     * index in the upper bits and reach it through the fragment manager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode & 0xffff0000) == 0) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentHolderActivity_container_fl);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private Fragment createFragment() {
        Class<?> type = (Class<?>) getIntent().getSerializableExtra(EXTRA_FRAGMENT_TYPE);
        try {
            Fragment fragment = (Fragment) type.newInstance();
            Bundle data = getIntent().getBundleExtra(EXTRA_FRAGMENT_DATA);
            if (data != null) {
                fragment.setArguments(data);
            }
            return fragment;
        } catch (InstantiationException e) {
            throw new IllegalArgumentException("cannot make " + type, e);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("cannot make " + type, e);
        }
    }
}
