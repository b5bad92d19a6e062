/*
 * Shows a static table of every level range, built from ActivityCloudLevel.Scope with no network
 * request. initDate makes a header row plus one row per Scope entry, and this list is passed
 * straight to the adapter.
 */
package com.bravevel.bravevel.activity.live;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.RecyclerBaseAdapter;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemManager;
import com.bravevel.bravevel.activity.live.base.holder.CardLevelItemHolder;
import com.bravevel.bravevel.activity.live.base.holder.CardLevelItemTopHolder;
import com.bravevel.bravevel.model.CardLevelItemModel;

import java.util.ArrayList;
import java.util.List;

public class ActivityCloudLevelInfo extends LiveBaseActivity {

    private LinearLayoutManager linearLayoutManager;
    private RecyclerBaseAdapter mLiveAdapter;
    RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_level_info);
        setAppToolbar();
        initView();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        RecyclerItemManager recyclerItemManager = new RecyclerItemManager();
        //列表布局
        recyclerItemManager.addType(R.layout.activity_cloud_level_item, CardLevelItemHolder.class.getName());
        // The header row type; its layout id matches the one set on the first model in initDate.
        recyclerItemManager.addType(R.layout.activity_cloud_level_item_top, CardLevelItemTopHolder.class.getName());
        mLiveAdapter = new RecyclerBaseAdapter(this, recyclerItemManager, initDate());
        mRecyclerView.setAdapter(mLiveAdapter);
    }

    private List<RecyclerDataModel> initDate() {
        List<RecyclerDataModel> list = new ArrayList<>();
        // The header model carries only a layout id.
        CardLevelItemModel temp = new CardLevelItemModel();
        temp.setLayoutId(R.layout.activity_cloud_level_item_top);
        list.add(temp);
        for (int i = 0; i < ActivityCloudLevel.Scope.length; i++) {
            int[] scope = ActivityCloudLevel.Scope[i];
            CardLevelItemModel model = new CardLevelItemModel();
            // Maps a Scope row into a model: tier to count, drawable to img, range start to up and
            // range end to down.
            model.setCount(scope[2]);
            model.setImg(scope[3]);
            model.setUp(scope[0]);
            model.setDown(scope[1]);
            // Alternates stripes: the first range (i = 0) gets #EEEEEE and the second (i = 1) gets
            // #F7F7F7.
            if (i % 2 == 1) {
                model.setBackColor("#F7F7F7");
            } else {
                model.setBackColor("#EEEEEE");
            }
            model.setLayoutId(R.layout.activity_cloud_level_item);
            list.add(model);
        }
        return list;

    }
}
