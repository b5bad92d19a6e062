/*
 * Lists a user's point entries in pages, with a month header inserted whenever the check_time
 * changes. loadPostData requests SumCount entries bounded by start_time and end_time, appends
 * headers and entries to the adapter's list, then moves end_time to the last entry's create_time
 * so the next request continues from there. Reaching the bottom of the list triggers the next load
 * after 500 ms. notifyChange turns further loading off once a page comes back short. The field
 * temp carries the last seen check_time across pages, so a month spanning two pages gets only one
 * header.
 */
package com.bravevel.bravevel.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.RecyclerBaseAdapter;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemManager;
import com.bravevel.bravevel.activity.live.base.holder.CardLevelListHolder;
import com.bravevel.bravevel.activity.live.base.holder.CardLevelMonthHolder;
import com.bravevel.bravevel.base.view.OnLoadMoreScrollListener;
import com.bravevel.bravevel.model.LevelInfoModel;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.utils.ServerConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCloudLevelList extends LiveBaseActivity {
    RecyclerView mRecyclerView;
    Handler mHandler;

    private LinearLayoutManager linearLayoutManager;
    private UserModel userModel;

    private RecyclerBaseAdapter mLiveAdapter;
    /**
     * Paging cursor: both are 0 on the first request, and each page then sets end_time from its
     * last entry.
     */
    long start_time = 0;
    long end_time = 0;
    private long SumCount = 20;

    List<RecyclerDataModel> levelInfoModelList2 = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_level_list);
        initView();
        setListering();
        setAppToolbar();
        initData();
        mHandler = new Handler(Looper.getMainLooper());
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        RecyclerItemManager recyclerItemManager = new RecyclerItemManager();
        recyclerItemManager.addType(R.layout.layout_level_month, CardLevelMonthHolder.class.getName());
        //列表布局
        recyclerItemManager.addType(R.layout.layout_card_level_list, CardLevelListHolder.class.getName());
        // The adapter wraps levelInfoModelList2 directly, so every page is appended into it in
        // place.
        mLiveAdapter = new RecyclerBaseAdapter(this, recyclerItemManager, levelInfoModelList2);
        mRecyclerView.setAdapter(mLiveAdapter);

        mRecyclerView.setOnScrollListener(new OnLoadMoreScrollListener() {
            @Override
            public void onBottom() {
                super.onBottom();
                // Posting through the RecyclerView runs the load on the main thread after a 500 ms
                // delay.
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadPostData();
                    }
                }, 500);
            }
        });


    }

    private void setListering() {
    }

    private void initData() {
        loadPostData();

    }

    /**
     * An empty value means no entry has been seen yet; otherwise it holds the previous entry's
     * check_time, even across pages.
     */
    String temp = "";

    // 加载数据
    private void loadPostData() {
        String url = String.format(ServerConstants.Path.POST_GRADE_LIST(me), getIntent().getStringExtra("user_id"), start_time, end_time, SumCount, 1);
        HttpUtils.get(url, new JsonAsyncRespoListener(ActivityCloudLevelList.this, false) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    JSONObject data = response.getJSONObject("data");
                    final List<LevelInfoModel> levelInfoModelList = JSON.parseArray(data.getJSONArray("detail").toString(), LevelInfoModel.class);
                    for (int i = 0; i < levelInfoModelList.size(); i++) {
                        LevelInfoModel card = levelInfoModelList.get(i);
                        // The very first entry always gets a "本月" header, whatever its check_time.
                        // temp is then set to that entry's check_time so the check below adds no
                        // second header.
                        if (temp.equals("")) {
                            LevelInfoModel month = new LevelInfoModel();

                            month.setName("本月");
                            month.setLayoutId(R.layout.layout_level_month);
                            levelInfoModelList2.add(month);
                            temp = card.getCheck_time();
                        }
                        // A new check_time starts a group labeled with check_time plus "月". For
                        // check_times "5", "5", "4" the rows are: 本月, entry, entry, 4月, entry.
                        if (!temp.equals(card.getCheck_time())) {
                            temp = card.getCheck_time();

                            LevelInfoModel month = new LevelInfoModel();
                            month.setName(temp + "月");
                            month.setLayoutId(R.layout.layout_level_month);
                            levelInfoModelList2.add(month);
                        }
                        card.setLayoutId(R.layout.layout_card_level_list);
                        levelInfoModelList2.add(card);
                        // Only the page's last entry moves the cursor; its create_time must be a
                        // numeric string for Long.parseLong.
                        if (i == levelInfoModelList.size() - 1) {
                            start_time = 0;
                            end_time = Long.parseLong(card.getCreate_time());
                        }
                    }
                    // The thread only posts to the main looper, so the adapter changes happen on
                    // the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Passes the number of entries parsed in this page; month
                                    // headers are not counted.
                                    notifyChange(levelInfoModelList.size());
                                    mLiveAdapter.notifyDataSetChanged();

                                }
                            });

                        }
                    }).start();


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable e, JSONObject response) {
                super.onFailure(e, response);
            }
        });
    }


    /**
     * An empty page or one shorter than SumCount (20) sets load state 1 and stops further loading.
     * A full page sets state 0 and keeps loading on, so 13 entries stops and 20 continues.
     */
    private void notifyChange(int pageCount) {
        if (pageCount == 0) {
            mLiveAdapter.setLoadMoreState(1);
            mLiveAdapter.setNeedLoadMore(false);
        } else {
            if (pageCount < SumCount) {
                mLiveAdapter.setLoadMoreState(1);
                mLiveAdapter.setNeedLoadMore(false);
            } else {
                mLiveAdapter.setLoadMoreState(0);
                mLiveAdapter.setNeedLoadMore(true);
            }
        }
        mLiveAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
