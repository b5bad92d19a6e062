/*
 * Passes the back button to the fragment in the holder container when that fragment implements
 * OnBackListener, letting it decide what back does. Any other fragment gets the default behaviour.
 */
package com.bravevel.bravevel.activity.live;

import android.support.v4.app.Fragment;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.fragment.live.OnBackListener;

public class FragmentBackHolderActivity extends FragmentHolderActivity {

    @Override
    public void onBackPressed() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragmentHolderActivity_container_fl);
        // With no fragment in the container, a back press does nothing.
        if(f != null) {
            if(f instanceof OnBackListener) {
                OnBackListener onBackListener = (OnBackListener) f;
                onBackListener.onBack();
            } else{
                super.onBackPressed();
            }
        }
    }
}
