package com.bravevel.bravevel.activity.live;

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
