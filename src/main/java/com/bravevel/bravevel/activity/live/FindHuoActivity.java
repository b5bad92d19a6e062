/*
 * Deprecated screen that lists ten fixed selectable cards in a vertical RecyclerView. onCreate
 * sets the layout and toolbar, then initView fills mFragmentDates through getInitData and builds a
 * RecyclerBaseAdapter over it with the shared card item manager from BaseCardHolder. The activity
 * subscribes to the application event bus in onResume and unsubscribes only in onDestroy, so the
 * subscription also covers the paused state. Its CardNoticeInfoEvent handler is empty.
 */
package com.bravevel.bravevel.activity.live;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.BaseEvent;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.RecyclerBaseAdapter;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.holder.BaseCardHolder;
import com.bravevel.bravevel.model.CardSelectModel;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class FindHuoActivity extends LiveBaseActivity {
    public static final String TAG  = "YH-FindHuoActivity";

    private RecyclerView mRecyclerView;
    private RecyclerBaseAdapter mLiveAdapter;
    private LinearLayoutManager linearLayoutManager;
    private List<RecyclerDataModel> mFragmentDates = new ArrayList<>();


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState );
        setContentView(R.layout.activity_find_huo);
        setAppToolbar();
        initView();
    }

    @Override
    protected void addAppToolBarMenu(Menu menu) {

    }

    private void initView(){
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // getInitData runs here, once, and the adapter is constructed with mFragmentDates itself.
        mLiveAdapter = new RecyclerBaseAdapter(this, BaseCardHolder.getRecyclerItemManager(), getInitData());
        mRecyclerView.setAdapter(mLiveAdapter);
        mLiveAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The isRegistered check stops repeated onResume calls from registering a second time.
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

    @Override
    protected void onAppMenuItemClick(MenuItem item) {
        // No item ids are handled, and addAppToolBarMenu adds no items.
        switch (item.getItemId()){

        }
    }

    public static class CardNoticeInfoEvent extends BaseEvent {

    }


    /**
     * The body is empty, so a CardNoticeInfoEvent posted to the bus causes no action on this
     * screen.
     */
    public void onEventMainThread(FindHuoActivity.CardNoticeInfoEvent card){

    }

    /**
     * Appends without clearing, so every call adds ten more cards. Only the first card of each
     * batch is marked checked.
     */
    private List getInitData(){
        for(int i=0;i<10;i++){
            CardSelectModel card = new CardSelectModel();
            card.setLayoutId(R.layout.layout_card_select);
            card.setCreate_date("意向时间:2015.12.12 - 2015.12.24");
            card.setPrice("意向金额:￥899");
            card.setName("创建人：张三");
            card.setTitle("手机主题ICON设计");
            card.setType("findhuo");
            if(i == 0){
                card.setIsChecked(true);
            }else{
                card.setIsChecked(false);
            }
            mFragmentDates.add(card);
        }
        return  mFragmentDates;
    }
}
