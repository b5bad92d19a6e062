/*
 * Shows a two-page screen for managing posts: a ViewPager whose pages are a drafts list (index 0)
 * and a released list (index 1), kept in step with an ItemTabLayout in both directions. A publish
 * button opens a choice dialog that starts FragmentHolderActivity for result with either a note or
 * a "huo" publishing fragment. Results and new intents can switch the visible page through the
 * "extra_data" extra, and every result is also handed on to the hosted fragments so they can
 * refresh themselves.
 */
package com.bravevel.bravevel.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.PostEvent;
import com.share.bravevel.AnalyticsEvent;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.LiveGuide;
import com.bravevel.bravevel.base.activity.BaseFragment;
import com.bravevel.bravevel.fragment.live.DraftsNoteFragment;
import com.bravevel.bravevel.fragment.live.PublishHuoFragment;
import com.bravevel.bravevel.fragment.live.PublishNoteFragment;
import com.bravevel.bravevel.fragment.live.ReleasedNoteFragment;
import com.bravevel.bravevel.fragment.live.UpdateDbEvent;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;
import com.bravevel.bravevel.view.ItemTabLayout;

import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.CustomListDialog;
import net.velbelix.android.views.CustomListItem;

public class CreatePublishActivity extends LiveBaseActivity {
    public static final String TAG = "YH-" + CreatePublishActivity.class.getSimpleName();

    /**
     * Request codes 1 and 2 are the ones this class passes to startActivityForResult; all codes
     * reach the fragments unchanged through onActivityResult.
     */
    public static final int REQUEST_CODE_CREATE_NOTE = 1;
    public static final int REQUEST_CODE_CREATE_HUO = 2;
    public static final int REQUEST_CODE_EDIT_NOTE = 3;
    public static final int REQUEST_CODE_DELETE_NOTE = 4;
    public static final int REQUEST_CODE_RE_PUBLISH_NOTE = 5;

    private ItemTabLayout mItemTabLayout;
    private ViewPager mViewPager;
    private View publishBtn;

    /**
     * Backing list for the pager; its order fixes the page indices that the tabs, initTab and
     * onActivityResult rely on, and it must be filled before the adapter is attached.
     */
    private ArrayList<BaseFragment> mFragmentDates = new ArrayList<>();

    /**
     * Button one maps to page 0 and button two to page 1; the guard skips a redundant page switch,
     * and buttons three and four have no page to show.
     */
    private ItemTabLayout.OnButtonListener mOnButtonListener = new ItemTabLayout.OnButtonListener() {

        @Override
        public void onButtonOne() {
            if (mViewPager.getCurrentItem() != 0) {
                mViewPager.setCurrentItem(0);
            }
        }

        @Override
        public void onButtonTwo() {
            if (mViewPager.getCurrentItem() != 1) {
                mViewPager.setCurrentItem(1);
            }
        }

        @Override
        public void onButtonThree() {
        }

        @Override
        public void onButtonFour() {
        }
    };
    /**
     * Only selection is handled, so that swiping the pager moves the tab highlight to match.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int i) {
            mItemTabLayout.setCurrentTab(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };
    /**
     * Reads mFragmentDates on each call, so the page count is 0 until onCreate fills the list.
     */
    private FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        @Override
        public int getCount() {
            return mFragmentDates.size();
        }

        @Override
        public Fragment getItem(int i) {
            return mFragmentDates.get(i);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_publish);
        setAppToolbar();

        //init fragments
        mFragmentDates.add(new DraftsNoteFragment());
        mFragmentDates.add(new ReleasedNoteFragment());

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);

        publishBtn = findViewById(R.id.publish_note_btn);
        publishBtn.setOnClickListener(mOnClickListener);

        mItemTabLayout = (ItemTabLayout) findViewById(R.id.layout_top_btn);
        mItemTabLayout.setOnButtonListener(mOnButtonListener);
        // The released page is the default; the tab is set explicitly as well because
        // onPageSelected does not fire when the pager is already on that page.
        mViewPager.setCurrentItem(1);
        mItemTabLayout.setCurrentTab(1);

        // Runs after the default so that an "extra_data" extra in the launching intent can
        // override it.
        initTab(getIntent());

        LiveGuide.showGuide(this,"Create_Live");
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.publish_note_btn:
                    // Disabled for 1000 ms so a fast double tap cannot open two dialogs.
                    publishBtn.setEnabled(false);
                    publishBtn.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            publishBtn.setEnabled(true);
                        }
                    }, 1000);
                    CustomListDialog customListDialog = new CustomListDialog(CreatePublishActivity.this);
                    List<CustomListItem> items = new ArrayList<>();
                    // The numbers 1 and 2 are the ids that OnDialogItemClickListener switches on.
                    items.add(new CustomListItem(getResources().getString(R.string.note_create), 1));
                    items.add(new CustomListItem(getResources().getString(R.string.huo_create), 2));
                    customListDialog.init(items, new OnDialogItemClickListener());
                    customListDialog.show();
                    break;
            }
        }
    };

    /**
     * Turns the dialog choice into a launch: id 1 opens the holder with PublishNoteFragment and
     * request code 1, id 2 with PublishHuoFragment and code 2, the fragment class going in the
     * "fragment_type" extra; each also records an analytics event with its own label, and any
     * other id does nothing.
     */
    private class OnDialogItemClickListener implements CustomListDialog.OnListItemClickListener {

        @Override
        public void onItemClick(int id) {
            switch (id) {
                case 1: //创建帖子
                    Intent tIntent = new Intent(CreatePublishActivity.this, FragmentHolderActivity.class);
                    tIntent.putExtra("fragment_type", PublishNoteFragment.class);
                    startActivityForResult(tIntent, REQUEST_CODE_CREATE_NOTE);
                    AnalyticsBaseUtil.captureEvent(CreatePublishActivity.this, AnalyticsEvent.YUNQUAN2_CREATEPROJECTS, R.string.YUNQUAN2_CREATEPROJECTS_TIE);
                    break;
                case 2: //创建活动
                    Intent intent = new Intent(CreatePublishActivity.this, FragmentHolderActivity.class);
                    intent.putExtra("fragment_type", PublishHuoFragment.class);
                    startActivityForResult(intent, REQUEST_CODE_CREATE_HUO);
                    AnalyticsBaseUtil.captureEvent(CreatePublishActivity.this, AnalyticsEvent.YUNQUAN2_CREATEPROJECTS, R.string.YUNQUAN2_CREATEPROJECTS_HUO);
                    break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent return the new one for initTab below.
        setIntent(intent);

        // Broadcasts a refresh request on the app event bus so that subscribers reload their data
        // whenever the screen is brought back with a new intent.
        YHApplication.get().getEventBus().post(new UpdateDbEvent(PostEvent.EventType.result_ok, UpdateDbEvent.Action.action_refresh, 0));
        initTab(getIntent());
    }

    /**
     * Changes the page only when "extra_data" is present: 1 selects the released page, any other
     * value selects drafts, for example extra_data=3 gives page 0.
     */
    private void initTab(Intent data) {
        if (data != null && data.hasExtra("extra_data")) {
            int buttonType = data.getIntExtra("extra_data", 0);
            if (buttonType == 1) {
                mItemTabLayout.setCurrentTab(1);
                mViewPager.setCurrentItem(1);
            } else {
                mItemTabLayout.setCurrentTab(0);
                mViewPager.setCurrentItem(0);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Finishing does not stop the method; the tab update and the forwarding below still
            // run.
            if (data.hasExtra("close")) {
                if (data.getBooleanExtra("close", false)) {
                    finish();
                }
            }

            initTab(data);
        }

        // Forwards every result, including one with null data, to the first two fragments in the
        // manager's list; the loop expects at least two entries there.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for (int i = 0; i < 2; i++) {
            Fragment f = fragmentList.get(i);
            f.onActivityResult(requestCode, resultCode, data);
        }
    }
}
