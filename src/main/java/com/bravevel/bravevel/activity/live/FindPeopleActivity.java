/*
 * Deprecated screen that lists ten fixed contact cards in a vertical RecyclerView and reuses the
 * activity_find_huo layout. It builds its own RecyclerItemManager, which maps layout_card_fans to
 * CardFansHolder. Each model from getInitData carries that same layout id. The event-bus
 * subscription follows the lifecycle: it is registered in onResume if not already present and
 * removed in onDestroy. The CardNoticeInfoEvent handler does nothing.
 */
package com.bravevel.bravevel.activity.live;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.BaseEvent;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.RecyclerBaseAdapter;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemManager;
import com.bravevel.bravevel.activity.live.base.holder.CardFansHolder;
import com.bravevel.bravevel.model.CardFansModel;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class FindPeopleActivity extends LiveBaseActivity {
    public static final String TAG  = "YH-FindPeopleActivity";

    private RecyclerView mRecyclerView;
    private RecyclerBaseAdapter mLiveAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Filled once by getInitData and passed to the adapter in initView.
     */
    private List<RecyclerDataModel> mFragmentDates = new ArrayList<>();
    Toolbar toolbar;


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
        // This runs after setAppToolbar in onCreate, so this title is set after anything that call
        // does.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.huo_find_people);

        RecyclerItemManager recyclerItemManager = new RecyclerItemManager();
        // The holder class is registered by name under the layout id that getInitData gives every
        // model.
        recyclerItemManager.addType(R.layout.layout_card_fans, CardFansHolder.class.getName());
        mLiveAdapter = new RecyclerBaseAdapter(this, recyclerItemManager, getInitData());
        mRecyclerView.setAdapter(mLiveAdapter);
        mLiveAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guarded so that repeated onResume calls register only once.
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
        // No item ids are handled.
        switch (item.getItemId()){

        }
    }

    public static class CardNoticeInfoEvent extends BaseEvent {

    }


    public void onEventMainThread(FindPeopleActivity.CardNoticeInfoEvent card){

    }

    private List getInitData(){
        // Appends ten models without clearing the list. Each one gets the fans layout id
        // registered in initView, a drawable resource as its type and a contact value of 3.
        for(int i=0;i<10;i++){
            CardFansModel card = new CardFansModel();
            card.setAddress("广东 珠海");
            card.setUser_name("张三");
            card.setSkill("UI-设计");
            card.setUser_id(card.getUser_id());
            card.setType(R.drawable.yunquan_gongzuoshi);
            card.setContact(3);
            card.setLayoutId(R.layout.layout_card_fans);
            mFragmentDates.add(card);
        }
        return  mFragmentDates;
    }
}
