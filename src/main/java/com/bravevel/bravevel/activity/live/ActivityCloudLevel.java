/*
 * Shows a user's cloud level: a header card with the point total, tier, cloud image and progress,
 * followed by grade rows from the server. onCreate registers two row types, then starts
 * loadPostData. That method chains two HTTP GETs: the first reads the point total and combines it
 * with the locally stored Person to build the header, and only after it succeeds does the second
 * fetch the grade rows. Both results are staged in separate lists and then merged, header first,
 * into the adapter's list on the main looper. The static Scope table maps point ranges to a tier
 * and drawable, and ActivityCloudLevelInfo reads it directly.
 */
package com.bravevel.bravevel.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.RecyclerBaseAdapter;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemManager;
import com.bravevel.bravevel.activity.live.base.holder.CardLevelHolder;
import com.bravevel.bravevel.activity.live.base.holder.CardLevelTopHolder;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.model.CardLevelTopModel;
import com.bravevel.bravevel.model.LevelInfoModel;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.utils.ServerConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCloudLevel extends LiveBaseActivity {
    LinearLayout cloudlist;
    RecyclerView mRecyclerView;
    Handler mHandler;
    LinearLayout level_info_layout;

    private LinearLayoutManager linearLayoutManager;
    private UserModel userModel;

    private RecyclerBaseAdapter mLiveAdapter;
    private long SumCount = 20;
    /**
     * The adapter is built around this exact list instance, so rows must be added to it in place;
     * it stays empty until both requests have succeeded.
     */
    final List<RecyclerDataModel> levelInfoModelList = new ArrayList<>();

    /**
     * Staging list for the single header model.
     */
    List<RecyclerDataModel> levelInfoModelList1 = new ArrayList<>();
    /**
     * Staging list for grade rows; keeping it apart from the header list lets the merge put the
     * header first.
     */
    List<RecyclerDataModel> levelInfoModelList2 = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_level);
        setAppToolbar();
        initView();
        setListering();
        initData();
        // mHandler is used only inside the second response callback, so it has to exist before
        // that callback runs.
        mHandler = new Handler(Looper.getMainLooper());
    }

    private void initView() {
        cloudlist = (LinearLayout) findViewById(R.id.cloudlist);
        level_info_layout = (LinearLayout) findViewById(R.id.level_info_layout);

        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        RecyclerItemManager recyclerItemManager = new RecyclerItemManager();
        // Each model's setLayoutId value picks its holder, so the ids passed here must match the
        // ones set on CardLevelTopModel and LevelInfoModel below.
        recyclerItemManager.addType(R.layout.activity_cloud_level_top, CardLevelTopHolder.class.getName());
        //列表布局
        recyclerItemManager.addType(R.layout.layout_card_level, CardLevelHolder.class.getName());
        mLiveAdapter = new RecyclerBaseAdapter(this, recyclerItemManager, levelInfoModelList);
        mRecyclerView.setAdapter(mLiveAdapter);
    }

    private void setListering() {
    }

    private void initData() {
        loadPostData();

    }

    // 加载头部
    private void loadPostData() {
        // The two zeros and SumCount fill the slots that ActivityCloudLevelList fills with
        // start_time, end_time and page size; from this response only data.total is read.
        String url2 = String.format(ServerConstants.Path.POST_GRADE_LIST(me), getIntent().getStringExtra("user_id"), 0, 0, SumCount, 1);

        HttpUtils.get(url2, new JsonAsyncRespoListener(ActivityCloudLevel.this, true) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    JSONObject dataJSON = response.getJSONObject("data");
                    // Gives {tier, drawable, upper bound}; for a total of 450 the row {401, 500,
                    // 2, orangecloud} matches and returns {2, orangecloud, 500}.
                    int[] Scope = ActivityCloudLevel.getScope(Integer.parseInt("" + dataJSON.get("total")));
                    PersonLogic personLogic = new PersonLogic(getHelper());
                    Person dto = new Person();
                    dto.setUserId(getIntent().getStringExtra("user_id"));
                    // Takes the first local Person with this user id; an empty result makes get(0)
                    // throw IndexOutOfBoundsException.
                    Person person = personLogic.selectByUserid(dto).get(0);
                    CardLevelTopModel cardLevelTopModel = new CardLevelTopModel();
                    cardLevelTopModel.setName(person.getName());
                    cardLevelTopModel.setGender(person.getGender());
                    // The label is "total/upper bound 积分", for example "450/500 积分".
                    cardLevelTopModel.setScope(dataJSON.get("total") + "/" + Scope[2] + " 积分");
                    cardLevelTopModel.setProfilephoto(person.getProfilephoto());
                    // Divides total by the tier's upper bound and rounds to two decimals with
                    // Locale.US so the string always parses with a dot; then scales to a percent:
                    // 450/500 gives "0.90", which becomes 90.
                    cardLevelTopModel.setProgress(Math.round(Float.parseFloat(String.format(Locale.US, "%.2f", Double.parseDouble(dataJSON.get("total").toString()) / Scope[2])) * 100));
                    cardLevelTopModel.setLayoutId(R.layout.activity_cloud_level_top);
                    cardLevelTopModel.setCount(Scope[0]);
                    cardLevelTopModel.setUser_id(getIntent().getStringExtra("user_id"));
                    cardLevelTopModel.setImg(Scope[1]);
                    levelInfoModelList1.add(cardLevelTopModel);
                    /**
                     * 加载列表
                     */
                    String url = String.format(ServerConstants.Path.POST_GRADE(me), 0);

                    HttpUtils.get(url, new JsonAsyncRespoListener(ActivityCloudLevel.this, true) {
                        @Override
                        public void onSuccess(JSONObject response) {
                            super.onSuccess(response);
                            try {
                                JSONObject data = response.getJSONObject("data");
                                List<LevelInfoModel> levelInfoModelss = JSON.parseArray(data.getJSONArray("grade").toString(), LevelInfoModel.class);
                                for (int i = 0; i < levelInfoModelss.size(); i++) {
                                    LevelInfoModel card = levelInfoModelss.get(i);
                                    card.setLayoutId(R.layout.layout_card_level);
                                    levelInfoModelList2.add(card);
                                }
                                mLiveAdapter.notifyDataSetChanged();
                                // The thread only posts to the main looper, so the merge and the
                                // notify below run on the UI thread.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The staging lists are never cleared; this runs
                                                // once because loadPostData is called only from
                                                // initData, and a second call would append the
                                                // header and grades again.
                                                levelInfoModelList.addAll(levelInfoModelList1);
                                                levelInfoModelList.addAll(levelInfoModelList2);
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
     * Each row is {lowest points, highest points (inclusive), tier 1–5, cloud drawable}; 20 rows
     * cover 0 to 99999 with no gaps, five tiers for each of four drawables.
     */
    static int Scope[][] = {
            {0, 60, 1, R.drawable.whitecloud}, {61, 120, 2, R.drawable.whitecloud}, {121, 180, 3, R.drawable.whitecloud}, {181, 240, 4, R.drawable.whitecloud}, {241, 300, 5, R.drawable.whitecloud},
            {301, 400, 1, R.drawable.orangecloud}, {401, 500, 2, R.drawable.orangecloud}, {501, 600, 3, R.drawable.orangecloud}, {601, 700, 4, R.drawable.orangecloud}, {701, 800, 5, R.drawable.orangecloud},
            {801, 1000, 1, R.drawable.redcloud}, {1001, 1200, 2, R.drawable.redcloud}, {1201, 1400, 3, R.drawable.redcloud}, {1401, 1600, 4, R.drawable.redcloud}, {1601, 1800, 5, R.drawable.redcloud},
            {1801, 2100, 1, R.drawable.caicloud}, {2101, 2400, 2, R.drawable.caicloud}, {2401, 2700, 3, R.drawable.caicloud}, {2701, 3000, 4, R.drawable.caicloud}, {3001, 99999, 5, R.drawable.caicloud}
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Scans rows in order and returns the first range containing count, reordered as {tier,
     * drawable, upper bound}. For example, 1000 gives {1, redcloud, 1000}, while anything below 0
     * or above 99999 gives {0, whitecloud, 0}.
     */
    public static int[] getScope(int count) {
        for (int i = 0; i < Scope.length; i++) {
            int level[] = Scope[i];
            if (count >= level[0] && count <= level[1]) {
                return new int[]{level[2], level[3], level[1]};
            }
        }
        return new int[]{0, R.drawable.whitecloud, 0};
    }
}
