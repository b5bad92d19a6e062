/*
 * Lists the people passed in by the caller as small person cards under a title the caller
 * supplies. The caller puts a serializable list of ApplyPersonModel under DATA and the title under
 * TITLE. initData copies each entry into a new model tagged with the small-card layout, and
 * getRecyclerManager maps that layout to CardPersonSmallHolder so the adapter can pick the holder
 * for each row.
 */
package com.bravevel.bravevel.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.RecyclerBaseAdapter;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemManager;
import com.bravevel.bravevel.activity.live.base.holder.CardPersonSmallHolder;
import com.bravevel.bravevel.model.ApplyPersonModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 1.查看申请的人，或者我申请的人中的详情
 */
public class PersonSmallCardListActivity extends LiveBaseActivity {
    public static final String TITLE = "TITLE";
    public static final String DATA = "_DATA__";
    private RecyclerView activity_person_small_card_list;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerBaseAdapter recyclerBaseAdapter;
    /**
     * Rows shown by the adapter; filled once in initData.
     */
    private List<RecyclerDataModel> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_small_card_list);
        setAppToolbar();
        // initViews must run before initData, which hands the filled list to the adapter that
        // initViews creates.
        initViews();
        setListeners();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void initViews() {
        activity_person_small_card_list = (RecyclerView) findViewById(R.id
                .activity_person_small_card_list);
        linearLayoutManager = new LinearLayoutManager(this);
        activity_person_small_card_list.setLayoutManager(linearLayoutManager);
        recyclerBaseAdapter = new RecyclerBaseAdapter(this, getRecyclerManager(), list);
        activity_person_small_card_list.setAdapter(recyclerBaseAdapter);
    }

    private void setListeners() {

    }

    private void initData() {
        Intent intent = getIntent();
        // The DATA extra is required, because the loop reads its size directly.
        List<ApplyPersonModel> data = (List<ApplyPersonModel>) intent.getSerializableExtra(DATA);
        for (int i = 0; i < data.size(); i++) {
            ApplyPersonModel applyPersonModel = new ApplyPersonModel(data.get(i));
            // This layout id is the one registered in getRecyclerManager, which ties each row to
            // CardPersonSmallHolder.
            applyPersonModel.setLayoutId(R.layout.layout_card_person_small);
            list.add(applyPersonModel);
        }
        String title = intent.getStringExtra(TITLE);
        setTitle(title);
        recyclerBaseAdapter.setListData(list);
    }

    private RecyclerItemManager getRecyclerManager() {
        RecyclerItemManager recyclerItemManager = new RecyclerItemManager();
        recyclerItemManager.addType(R.layout.layout_card_person_small, CardPersonSmallHolder
                .class.getName());
        return recyclerItemManager;
    }
}
