/*
 * Screen that lists the user's published posts as cards, with a popup filter opened from the
 * note-type label or the toolbar filter item. initView passes mFragmentDates to the adapter. The
 * popup's first two choices refill that same list in place through getInitData or getInitData2 and
 * then notify the adapter; the other two choices only change the label. A MyPublishOnEvent or an
 * int posted on the application event bus opens CardNoticeInfoActivity. Returning from a request
 * with code 1 shows ReportReasonSuccessDialog.
 */
package com.bravevel.bravevel.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.RecyclerBaseAdapter;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.holder.BaseCardHolder;
import com.bravevel.bravevel.model.PostsInfoModel;

import java.util.ArrayList;
import java.util.List;

public class MyPublishActivity extends LiveBaseActivity {
    public static final String TAG  = "YH-MyPublishActivity";

    private RecyclerView mRecyclerView;
    private RecyclerBaseAdapter mLiveAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Both data builders clear and refill this list in place, and the adapter was constructed with
     * this same object.
     */
    private List<RecyclerDataModel> mFragmentDates = new ArrayList<>();
    private ImageView iv_huo_menu;
    private TextView mNoteType;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState );
        setContentView(R.layout.activity_my_publish);
        setAppToolbar();
        initView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and removed only in onDestroy, so the subscription also covers
        // the time the screen is paused.
        if(!YHApplication.get().getEventBus().isRegistered(this)){
            YHApplication.get().getEventBus().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(YHApplication.get().getEventBus().isRegistered(this)){
            YHApplication.get().getEventBus().unregister(this);
        }
    }

    private void initView(){
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mNoteType = (TextView) findViewById(R.id.note_type);
        mLiveAdapter = new RecyclerBaseAdapter(this, BaseCardHolder.getRecyclerItemManager(), getInitData());
        mRecyclerView.setAdapter(mLiveAdapter);
        mLiveAdapter.notifyDataSetChanged();
        mNoteType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopmenu(mNoteType);
            }
        });
    }

    @Override
    protected void addAppToolBarMenu(Menu menu) {
        // Always shown as an icon, this item opens the same popup as tapping the note-type label.
        menu.add(0, R.id.live_menu_all, 0, R.string.live_all)
                .setIcon(R.drawable.card_filter)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        resetGravity();

    }

    @Override
    protected void onAppMenuItemClick(MenuItem item) {
        switch (item.getItemId()){
            case R.id.live_menu_all:
                showPopmenu(mNoteType);
                break;
        }

    }

    private void showPopmenu(View view){
        PopupMenu popup = new PopupMenu(MyPublishActivity.this, view);
        // The popup is anchored to the given view, and both callers pass mNoteType.
        popup.getMenuInflater().inflate(R.menu.my_huoer_action,
                popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.menu_forward:
                        // Rebuilds the list as one notice card plus three note cards before the
                        // redraw.
                        getInitData();
                        mLiveAdapter.notifyDataSetChanged();
                        mNoteType.setText(R.string.my_tab_huo_ing);
                        break;
                    case R.id.menu_share:
                        // Replaces the list with a single picture-note card.
                        getInitData2();
                        mLiveAdapter.notifyDataSetChanged();
                        mNoteType.setText(R.string.my_tab_huo_finish);
                        break;
                    // These two choices change the filter label but leave the list as it is.
                    case R.id.menu_collection:
                        mNoteType.setText(R.string.my_tab_huo_receive);
                        break;
                    case R.id.menu_withdraw:
                        mNoteType.setText(R.string.my_tab_huo_apply);
                        break;
                }
                // Returning false tells PopupMenu the click was not handled.
                return false;
            }
        });
        popup.show();
    }

    private List getInitData(){
        // Clearing first makes repeated selections replace the list rather than grow it, so it
        // always ends with four entries, the notice card first.
        mFragmentDates.clear();
        PostsInfoModel postsInfoModel1 = new PostsInfoModel();
        postsInfoModel1.setLayoutId(R.layout.layout_card_notice);
        mFragmentDates.add(postsInfoModel1);
        for(int i=0;i<3;i++){
            PostsInfoModel postsInfoModel = new PostsInfoModel();
            postsInfoModel.setLayoutId(R.layout.layout_card_note);
            // Each note gets the current time in milliseconds as its creation time.
            postsInfoModel.setCreate_time(System.currentTimeMillis());
            mFragmentDates.add(postsInfoModel);
        }
        return  mFragmentDates;
    }

    private List getInitData2(){
        mFragmentDates.clear();
        for(int i=0;i<1;i++){
            PostsInfoModel postsInfoModel = new PostsInfoModel();
            postsInfoModel.setLayoutId(R.layout.layout_card_note_pic);
            postsInfoModel.setCreate_time(System.currentTimeMillis());
            mFragmentDates.add(postsInfoModel);
        }
        return  mFragmentDates;
    }


    public void onEventMainThread(MyPublishActivity.MyPublishOnEvent event) {
        Intent intent  = new Intent(this,CardNoticeInfoActivity.class);
        startActivity(intent);
    }

    /**
     * A bare int posted on the bus has the same effect, and its value is not read.
     */
    public void onEventMainThread(int value) {
        Intent intent  = new Intent(this,CardNoticeInfoActivity.class);
        startActivity(intent);
    }

    public static class MyPublishOnEvent {
        /**
         * Set by the constructor but never read in this class.
         */
        int type = 0;
        public MyPublishOnEvent(int type) {
            this.type = type;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // Request code 1 shows the dialog whatever the result code or returned data; all other
            // codes are ignored.
            case 1:
                ReportReasonSuccessDialog.showInputDialog(this);
                break;
            default:
                break;
        }

    }

}
