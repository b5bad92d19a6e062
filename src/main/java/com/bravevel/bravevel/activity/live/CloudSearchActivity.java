/*
 * Shows search results from a FindModel passed in the intent, either as a list only or as a map
 * and list that the user can switch between from a toolbar icon. initData builds one map fragment
 * and one list fragment and picks the starting view from the model's DistrictModel rate and type.
 * In switchable mode menu item 11 moves to the list and item 22 back to the map; each switch swaps
 * the menu icon, calls initCloudManagerListener on the fragment about to be shown and hides or
 * shows fragments without recreating them. Both select methods need the menu saved by
 * addAppToolBarMenu and the fragments built by initData.
 */
package com.bravevel.bravevel.activity.live;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.fragment.live.CloudSearchListFragment;
import com.bravevel.bravevel.fragment.live.CloudSearchMapFragment;
import com.bravevel.bravevel.model.DistrictModel;
import com.bravevel.bravevel.model.FindModel;

import java.util.ArrayList;

public class CloudSearchActivity extends LiveBaseActivity {

    private final static String LTAG = CloudSearchActivity.class
            .getSimpleName();

    private Menu menu;

    private FrameLayout activity_lbssearch_fragment_viewpager;
    private CloudSearchMapFragment cloudSearchMapFragment;
    private CloudSearchListFragment cloudSearchListFragment;
    private ArrayList<Fragment> list = new ArrayList<>();
    private FindModel findModel;
    /**
     * Intent extra key for the serialized FindModel that initData reads.
     */
    public static final String DATA = "DATA";
    /**
     * Turned off in list-only mode so that addAppToolBarMenu adds no switch icon.
     */
    private boolean changeEnable = true;
    private int startIndex = 0;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_lbssearch);
        initViews();
        setListeners();
        initData();
        setAppToolbar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cloudSearchMapFragment = null;
        cloudSearchListFragment = null;
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);

    }

    @Override
    protected void navigation() {
        finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    /**
     * Picks the title from the find type, 0 giving the cloud_ring_find_huo_title string and any
     * other value the people title; it also keeps the menu so the select methods can rebuild it
     * later.
     */
    @Override
    protected void addAppToolBarMenu(Menu menu) {
        setTitle(getString(findModel.getFindType() == 0 ? R.string.cloud_ring_find_huo_title : R.string.cloud_ring_find_people_title));

        if (changeEnable) {
            menu.add(0, 11, 0, "").setIcon(R.drawable.find_change)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        this.menu = menu;
        resetGravity();
    }

    @Override
    protected void onAppMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case 11:
                selectList();
                break;
            case 22:
                selectMap();
                break;
        }
    }

    private void initViews() {
        activity_lbssearch_fragment_viewpager = (FrameLayout) findViewById(R.id.activity_lbssearch_fragment_viewpager);

    }

    private void setListeners() {
    }

    /**
     * With no FindModel extra the fragments are never created and nothing is shown in the
     * container.
     */
    private void initData() {
        findModel = (FindModel) getIntent().getSerializableExtra(DATA);
        if (findModel != null) {
            resolveLocationData();
        }

    }

    private void resolveLocationData() {
        cloudSearchMapFragment = new CloudSearchMapFragment();
        cloudSearchMapFragment.setFindModel(findModel);
        cloudSearchListFragment = new CloudSearchListFragment();
        cloudSearchListFragment.setFindModel(findModel);
        list.add(cloudSearchMapFragment);
        list.add(cloudSearchListFragment);

        DistrictModel districtModel = findModel.getDistrictModel();
        // Example: rate 0, or rate 1 with type 0, gives list-only mode; rate 1 with type 1 or rate
        // 2 starts on the map.
        if (districtModel.getRate() == 0 || (districtModel.getRate() == 1 && districtModel.getType() == 0)) {

            Fragment from = list.get(1);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Replace is used here because the container is still empty and the list will never be
            // swapped out in this mode.
            transaction.replace(R.id.activity_lbssearch_fragment_viewpager, from);
            transaction.addToBackStack(null);
            transaction.commit();

            changeEnable = false;
            startIndex = 1;

            cloudSearchListFragment.setNeedRequest(true);
            cloudSearchListFragment.initCloudManagerListener();

        } else {
            startIndex = 0;

            cloudSearchMapFragment.setNeedRequest(true);
            cloudSearchMapFragment.initCloudManagerListener();
            // The list fragment has not been added yet, so switchContent only adds the map
            // fragment.
            switchContent(cloudSearchListFragment, cloudSearchMapFragment);
        }

    }

    protected void selectMap() {
        // The map fragment refreshes only if it has not made its request yet, so returning to it
        // later keeps its results.
        if (!cloudSearchMapFragment.isHadRequest()) {
            cloudSearchMapFragment.refresh();
        }

        cloudSearchMapFragment.initCloudManagerListener();

        menu.clear();
        menu.add(0, 11, 0, "").setIcon(R.drawable.find_change)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        switchContent(cloudSearchListFragment, cloudSearchMapFragment);
    }

    protected void selectList() {
        // On the first switch the list takes the map's info through setNearByMap with the style
        // change flag on; on later switches it refreshes from the map's current info with the flag
        // off.
        if (cloudSearchListFragment.isHadRequest()) {
            cloudSearchListFragment.setIsChangeStyle(false);
            cloudSearchListFragment.refreshByMapInfo(cloudSearchMapFragment.getInfo());
        } else {
            cloudSearchListFragment.setIsChangeStyle(true);
            cloudSearchListFragment.setNearByMap(cloudSearchMapFragment.getInfo());
        }
        cloudSearchListFragment.initCloudManagerListener();

        menu.clear();
        menu.add(0, 22, 0, "").setIcon(R.drawable.find_change_map)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        switchContent(cloudSearchMapFragment, cloudSearchListFragment);
    }

    /**
     * Fragments are hidden and shown rather than replaced, so each keeps its views and loaded data
     * between switches; a fragment not added yet is added on first use.
     */
    public void switchContent(Fragment from, Fragment to) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().
                setCustomAnimations(R.anim.fab_in,
                        R.anim.fab_out);
        if (!to.isAdded()) {
            if (from.isAdded()) {
                transaction.hide(from);
            }
            transaction.add(R.id.activity_lbssearch_fragment_viewpager, to).commit();
        } else {
            transaction.hide(from).show(to).commit();
        }
    }
}
