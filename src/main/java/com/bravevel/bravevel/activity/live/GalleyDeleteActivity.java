/*
 * Shows a list of photos in a swipeable pager and lets the user delete them one at a time, then
 * reports the ids of the removed photos back to the caller. The caller passes the photos under
 * IMAGE_LIST and the starting page under FROM_INDEX. Each confirmed deletion records the photo's
 * id, drops the photo from the list the adapter renders, and refreshes the "current/total" title.
 * saveData puts the recorded ids into the result under REMOVE_LIST, and it runs before each exit
 * the code handles: the toolbar back label, the hardware back key and deleting the last remaining
 * photo.
 */
package com.bravevel.bravevel.activity.live;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.adapter.SlideImageAdapter;
import com.bravevel.bravevel.model.PhotoItemModel;

import java.util.ArrayList;

/**
 * 1. 删除图片
 */
public class GalleyDeleteActivity extends LiveBaseActivity {

    public static final String IMAGE_LIST = "image_list";
    public static final String FROM_INDEX = "from_index";
    public static final String REMOVE_LIST = "remove_list"; //需要删除的图片
    private ViewPager mViewPager;
    private ArrayList<PhotoItemModel> mDataList;
    private String mPercentName;
    private SlideImageAdapter mImageAdapter;
    /**
     * Ids, not pager positions, of the photos the user deleted, in deletion order; saveData
     * returns them to the caller.
     */
    private ArrayList<Integer> mRemoveIndexList = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_delete);
        setAppToolbar();
        mDataList = (ArrayList<PhotoItemModel>) getIntent().getSerializableExtra
                (IMAGE_LIST);
        int index = getIntent().getIntExtra(FROM_INDEX, 0);
        // The adapter is built on mDataList itself, so removing from that list and notifying the
        // adapter is how a page disappears from the pager.
        mImageAdapter = new SlideImageAdapter(mDataList);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mImageAdapter);
        mViewPager.setCurrentItem(index);
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setLeftName(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:

                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:

                        break;
                    default:
                }
            }
        });
        // The page listener is attached after setCurrentItem, so the starting page's title has to
        // be set directly here.
        setLeftName(index);


    }

    @Override
    protected void navigation() {
        // Stores the result before the base class finishes the activity, so the caller receives
        // the removed ids.
        saveData();
        super.navigation();
    }

    @Override
    protected void addAppToolBarMenu(Menu menu) {

        menu
                .add(Menu.NONE, R.id.live_menu_garbage, Menu.NONE, "")
                .setIcon(R.drawable.garbage)
                .setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_ALWAYS);
        resetGravity();
    }

    @Override
    protected void onAppMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.live_menu_garbage: {
                PostHelper.showCustomDialog(GalleyDeleteActivity.this, "确定删除?",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }

                        }, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes the page being shown. With one photo left it is not
                                // removed from the list; its id is recorded and the activity
                                // closes with the result instead.
                                int index = mViewPager.getCurrentItem();
                                int id = mDataList.get(index).getId();
                                record(id);
                                if (mDataList.size() <= 1) {
                                    saveData();
                                    finish();
                                } else {
                                    mDataList.remove(index);
                                    mImageAdapter.notifyDataSetChanged();
                                    // If the last page was deleted, the pager falls back one page,
                                    // so the title uses index - 1. With 3 photos and index 2
                                    // shown, deleting leaves 2 photos and the title reads 2/2.
                                    // Deleting at index 0 reads 1/2.
                                    if (index == mDataList.size()) {
                                        index = index - 1;
                                    }
                                    setLeftName(index);
                                }
                            }
                        });
            }
            break;
        }
    }

    private void setLeftName(int index) {
        // Builds a 1-based "position/total" title; index 0 of 5 photos gives 1/5.
        mPercentName = (index + 1) + "/" + mDataList.size();
        setTitle(mPercentName);
        setTitleTextColor(getResources().getColor(R.color.yellow_light));
    }

    private void record(int id) {
        mRemoveIndexList.add(id);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Sets the result before onBackPressed finishes the activity.
            saveData();
            super.onBackPressed();
        }
        return false;
    }

    private void saveData() {
        Intent data = new Intent();
        data.putExtra(REMOVE_LIST, mRemoveIndexList);
        setResult(Activity.RESULT_OK, data);
    }
}
