/*
 * Shows a paged list of Baidu cloud (LBS) search results for a FindModel: either posts, rendered
 * as select cards, or people, rendered as fan cards. The setters must be called before the view is
 * created, because onViewCreated reads them to decide whether to start a region search, a nearby
 * search, or both. Each search goes through PostApi.cloudNearBy. Its callback delivers either a
 * total count or a page of items, which resolveApiData converts and appends to dataList. Scrolling
 * to the bottom asks for the next page using the same mode as the last search, tracked by
 * pageIndex, hasNext and isLoadingData.
 */
package com.bravevel.bravevel.fragment.live;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudManager;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.ClusterBaiduItem;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.PostApi;
import com.bravevel.bravevel.activity.live.base.RecyclerBaseAdapter;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemManager;
import com.bravevel.bravevel.activity.live.base.holder.CardFansHolder;
import com.bravevel.bravevel.activity.live.base.holder.CardSelectHolder;
import com.bravevel.bravevel.base.activity.BaseDbFragment;
import com.bravevel.bravevel.base.view.OnLoadMoreScrollListener;
import com.bravevel.bravevel.model.CardFansModel;
import com.bravevel.bravevel.model.CardSelectModel;
import com.bravevel.bravevel.model.CloudSearchNoteModel;
import com.bravevel.bravevel.model.CloudSearchPersonModel;
import com.bravevel.bravevel.model.FindModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.velbelix.android.views.CustomProgressDialog;

public class CloudSearchListFragment extends BaseDbFragment implements CloudListener {

    private static final String LTAG = CloudSearchListFragment.class.getSimpleName();
    private MapView fragment_cloud_list_map;
    private RecyclerView fragment_cloud_list_recycler;
    private TextView fragment_cloud_list_location_text;
    private TextView fragment_cloud_list_address_text;
    private View fragment_cloud_list_location_layout;

    /**
     * Backing list handed to the adapter. It holds converted card models, not the raw cloud
     * models, so item clicks cast entries by find type.
     */
    private ArrayList<RecyclerDataModel> dataList = new ArrayList<>();

    private BaiduMap baiduMap;

    private CustomProgressDialog customProgressDialog;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Query for region searches, rebuilt from findModel on every call to resolveRegionSearch.
     */
    private Map<String, String> paramsMap;
    /**
     * Query for nearby searches, supplied by refreshByMapInfo. The fragment keeps this reference
     * and rewrites its page_index for each page.
     */
    private Map<String, String> map;
    /**
     * Last total reported through a success callback. While it is 0, resolveApiData treats any
     * page as the last one.
     */
    private int totalCount;
    private String filterMoney;
    private FindModel findModel;

    private RecyclerBaseAdapter recyclerBaseAdapter;

    /**
     * Index of the next page to request. It is advanced as soon as a request is sent and rolled
     * back to that request's index on failure.
     */
    private int pageIndex = 0;
    private int pageSize = 50;

    private boolean hasNext = true;
    private boolean needRequest = false;
    private boolean hadRequest = false;
    private boolean isLoadingData = false;
    private boolean isShowLoading = true;
    private boolean isNeedTitleLocation;
    /**
     * Once a map refresh has happened, this routes later bottom-of-list paging to
     * resolveNearbySearch instead of resolveRegionSearch.
     */
    private boolean isLoadingByMapInfo = false;

    private String city;
    private String province;
    private String titleAddress;

    private boolean isChangeStyle = false;

    private Map<String, String> NearByMap;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cloud_search_list, null);
        fragment_cloud_list_map = (MapView) view.findViewById(R.id.fragment_cloud_list_map);
        fragment_cloud_list_recycler = (RecyclerView) view.findViewById(R.id.fragment_cloud_list_recycler);
        fragment_cloud_list_location_text = (TextView) view.findViewById(R.id.fragment_cloud_list_location_text);

        fragment_cloud_list_address_text = (TextView) view.findViewById(R.id.fragment_cloud_list_address_text);
        fragment_cloud_list_location_layout = view.findViewById(R.id.fragment_cloud_list_location_layout);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        fragment_cloud_list_recycler.setLayoutManager(linearLayoutManager);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // findModel must already be set by this point, because initData dereferences it in
        // resoloveMoney.
        baiduMap = fragment_cloud_list_map.getMap();
        recyclerBaseAdapter = new RecyclerBaseAdapter(getActivity(), getRecyclerManager(), dataList);
        // Model for the empty state, which the adapter shows once setShowNoting is enabled after
        // the first result arrives.
        RecyclerDataModel recyclerDataModel = new RecyclerDataModel();
        recyclerDataModel.setExtra("未查询到内容");
        recyclerBaseAdapter.setNothingModel(recyclerDataModel);

        initListener();
        initData();

        // Both flags can be set, in which case a region search and a nearby refresh are both
        // started, and both append to the same list.
        if (needRequest) {
            showLoadingDialog();
            CloudManager.getInstance().init(this);
            resolveRegionSearch(pageIndex);
        }
        if (isChangeStyle) {
            refreshByMapInfo(NearByMap);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The MapView lifecycle is forwarded here and in onPause/onResume. The cloud search
        // manager initialized before each search is released too.
        fragment_cloud_list_map.onDestroy();
        CloudManager.getInstance().destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        fragment_cloud_list_map.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        fragment_cloud_list_map.onResume();
    }

    private void initData() {
        // The load-more footer ends this method switched off. resolveApiData turns it on once a
        // page has been received.
        fragment_cloud_list_recycler.setAdapter(recyclerBaseAdapter);
        recyclerBaseAdapter.setNeedLoadMore(isShowLoading);
        recyclerBaseAdapter.setNeedLoadMore(false);

        if (isNeedTitleLocation) {
            fragment_cloud_list_location_layout.setVisibility(View.VISIBLE);
            fragment_cloud_list_location_text.setText(titleAddress);
            // Province and city take priority only when both are set. Otherwise the district name
            // from findModel fills the address line.
            if(province!=null&&city!=null){
                fragment_cloud_list_address_text.setText(province+" "+city);
            }else{
                fragment_cloud_list_address_text.setText(findModel.getDistrictModel().getName());
            }
        }
        resoloveMoney();
    }

    /**
     * Registers the two card layouts with their holder classes, matching the two find types that
     * addData can produce.
     */
    private RecyclerItemManager getRecyclerManager() {
        RecyclerItemManager recyclerItemManager = new RecyclerItemManager();
        recyclerItemManager.addType(R.layout.layout_card_select, CardSelectHolder.class.getName());
        recyclerItemManager.addType(R.layout.layout_card_fans, CardFansHolder.class.getName());
        return recyclerItemManager;
    }


    public void initCloudManagerListener() {
        //云检索服务初始化
        CloudManager.getInstance().init(this);
    }

    public void initListener() {
        recyclerBaseAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Context context, int position) {
                // Find type 0 means the list holds CardSelectModel entries, and any other type
                // means CardFansModel, mirroring the branch in addData.
                if (findModel.getFindType() == 0) {

                    CardSelectModel cardSelectModel = (CardSelectModel) dataList.get(position);
                    ClusterBaiduItem.jumpToPostDetail(getActivity(), cardSelectModel);
                } else {
                    CardFansModel cardFansModel = (CardFansModel) dataList.get(position);
                    // People without a user id ignore the tap, so the id is only parsed as a long
                    // when present.
                    if (!TextUtils.isEmpty(cardFansModel.getUser_id())) {
                        JumpUtils.goToContactDetailActivity(getActivity(), Long.parseLong(cardFansModel.getUser_id()));
                    }
                }
            }
        });

        fragment_cloud_list_recycler.setOnScrollListener(new OnLoadMoreScrollListener() {
            @Override
            public void onBottom() {
                super.onBottom();

                // The isLoadingData guard stops repeated bottom events from issuing overlapping
                // requests. It is cleared in resolveApiData or OnFailure.
                if (!isLoadingData) {//不在加载数据时
                    // With no further pages, the footer is switched to state 1 instead of sending
                    // another request.
                    if (!hasNext) {
                        recyclerBaseAdapter.setNeedLoadMore(true);
                        recyclerBaseAdapter.setLoadMoreState(1);
                        recyclerBaseAdapter.notifyDataSetChanged();
                    } else {
                        isLoadingData = true;
                        if (isLoadingByMapInfo && map != null) {
                            resolveNearbySearch(pageIndex);
                        } else {
                            resolveRegionSearch(pageIndex);
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds a Baidu filter range on intent_amount, with an open end filled by 100000000 and an
     * open start by 0. For example, start 100 and end -1 gives "intent_amount:100,100000000", and
     * start -1 and end 500 gives "intent_amount:0,500". When both are -1, filterMoney stays null
     * and no filter is sent.
     */
    private void resoloveMoney() {
        String moneyKey = "intent_amount:";
        if (findModel.getStartMoney() != -1) {
            String tmp = moneyKey + findModel.getStartMoney();
            if (findModel.getEndMoney() != -1) {
                filterMoney = tmp + "," + findModel.getEndMoney();
            } else {
                filterMoney = tmp + "," + "100000000";
            }
        } else {
            if (findModel.getEndMoney() != -1) {
                String tmp = moneyKey + "0";
                filterMoney = tmp + "," + findModel.getEndMoney();
            }
        }
    }

    /**
     * 按区域检索
     */
    private void resolveRegionSearch(int index) {
        // Nothing is sent and pageIndex is left unchanged when no FindModel has been set.
        if (findModel != null) {
            paramsMap = new LinkedHashMap<String, String>();
            paramsMap.put("ak", "YOUR_BAIDU_MAP_AK");
            paramsMap.put("geotable_id", "" + findModel.getTableId());
            String keyWord = null;
            if (!TextUtils.isEmpty(findModel.getKeyWord())) {
                // Normalizes the separators space, colon, enumeration comma, semicolon, and
                // full-width comma and semicolon to ASCII commas. For example, "a b；c" becomes
                // "a,b,c".
                keyWord = findModel.getKeyWord().replaceAll(" ", ",").replaceAll(":", ",").replaceAll("、", ",").replaceAll(";", ",").replaceAll("，", ",").replaceAll("；", ",");
            }

            if (keyWord != null && !"".equals(keyWord)) {
                paramsMap.put("q", "" + keyWord);
            }

            // A parent industry must exist whenever an industry is set, since the tag is built as
            // "parent.child".
            if (findModel.getIndustryModel() != null) {
                paramsMap.put("tags", findModel.getParentIndustryModel().getName()+"."+findModel.getIndustryModel().getName());
            }
            if (filterMoney != null && !"".equals(filterMoney)) {
                paramsMap.put("filter", "" + filterMoney);
            }

            paramsMap.put("page_index", "" + index);
            paramsMap.put("page_size", "" + pageSize);

            // District type 0 with rate 1 is searched by putting its name into q ahead of any
            // keywords, replacing the q set above. Every other district is passed as the region
            // parameter.
            if (findModel.getDistrictModel().getType() == 0 && findModel.getDistrictModel().getRate() == 1) {
                if (keyWord != null && !"".equals(keyWord)) {
                    paramsMap.put("q", findModel.getDistrictModel().getName() + "," + keyWord);
                } else {
                    paramsMap.put("q", "" + findModel.getDistrictModel().getName());
                }
            } else {
                paramsMap.put("region", "" + findModel.getDistrictModel().getName());
            }

            // Posts are ordered by intent_amount and people by custom_level, both descending
            // (":-1").
            if (findModel.getFindType() == 0) {
                paramsMap.put("sortby", "intent_amount:-1");
            } else//找人
            {
                paramsMap.put("sortby", "custom_level:-1");
            }

            PostApi.cloudNearBy(getActivity(), paramsMap, findModel.getFindType(), new PostApi.PostApiRespostDataListener() {
                @Override
                public void OnSuccess(Object t) {
                    // The callback is used in two ways: an Integer carries the total count, and
                    // anything else is taken as a page of results.
                    if (t instanceof Integer) {
                        totalCount = (int) t;
                        if (totalCount == 0) {
                            showToast(R.string.lbs_find_null);
                        }
                    } else {
                        List<RecyclerDataModel> data = (List<RecyclerDataModel>) t;
                        resolveApiData(data);
                    }
                }

                @Override
                public void OnFailure(Object t) {
                    isLoadingData = false;
                    // Restores the index of the failed page so the next bottom scroll retries it,
                    // undoing the increment made after sending.
                    pageIndex = index;
                    dismissLoadingDialog();
                }
            });
            // Incremented right after the asynchronous call is queued, not when it completes, so a
            // second request before completion would use the next page.
            pageIndex++;
            hadRequest = true;
        }
    }

    /**
     * 按周边检索
     */
    private void resolveNearbySearch(int index) {
        // Page size and every other parameter come from the caller's map. Only page_index is
        // rewritten here.
        if (map != null) {

            map.put("page_index", "" + index);

            PostApi.cloudNearBy(getActivity(), map, findModel.getFindType(), new PostApi.PostApiRespostDataListener() {
                @Override
                public void OnSuccess(Object t) {
                    if (t instanceof Integer) {
                        totalCount = (int) t;
                        if (totalCount == 0) {
                            showToast(R.string.lbs_find_null);
                        }
                    } else {
                        List<RecyclerDataModel> data = (List<RecyclerDataModel>) t;
                        resolveApiData(data);
                    }
                }

                @Override
                public void OnFailure(Object t) {
                    isLoadingData = false;
                    pageIndex = index;
                    dismissLoadingDialog();
                }
            });
            pageIndex++;
            hadRequest = true;
        }
    }

    /**
     * 刷新 LBS数据
     *
     * @param map
     */
    public void refreshByMapInfo(Map<String, String> map) {
        showLoadingDialog();
        clearStatus();
        // Redundant with resolveNearbySearch writing the index, but it leaves the caller's map
        // holding page 0 even if the call below is skipped.
        map.put("page_index", "" + 0);
        this.map = map;
        CloudManager.getInstance().init(this);
        resolveNearbySearch(pageIndex);
    }

    /**
     * A page counts as non-final when the list held fewer than totalCount items before adding, and
     * the page is non-empty and smaller than totalCount. With totalCount 120 and 50-item pages,
     * sizes 0, 50 and 100 each keep hasNext true, and the next empty page sets it false.
     */
    private void resolveApiData(List<RecyclerDataModel> dataList) {
        recyclerBaseAdapter.setNeedLoadMore(true);
        // Enabled only after a response, so the empty-state row is not shown before the first
        // result.
        recyclerBaseAdapter.setShowNoting(true);

        if (dataList != null) {
            if (this.dataList.size() < totalCount && dataList.size() != 0 && dataList.size() < totalCount) {
                addData(dataList);
                hasNext = true;
                recyclerBaseAdapter.setLoadMoreState(0);
            } else {
                addData(dataList);
                hasNext = false;
                recyclerBaseAdapter.setLoadMoreState(1);
            }
            isLoadingData = false;
            // Gives the adapter the whole accumulated list again rather than only the new page.
            recyclerBaseAdapter.setListData(this.dataList);
        } else {//没有数据
            hasNext = false;
            isLoadingData = false;
            recyclerBaseAdapter.setLoadMoreState(1);
        }
        dismissLoadingDialog();
    }


    /**
     * Resets the list, footer and paging for a fresh nearby search. It also marks nearby mode,
     * which no method in this class turns off again.
     */
    private void clearStatus() {
        dataList.clear();
        recyclerBaseAdapter.setNeedLoadMore(false);
        recyclerBaseAdapter.setLoadMoreState(0);
        recyclerBaseAdapter.notifyDataSetChanged();
        isLoadingByMapInfo = true;
        hasNext = true;
        pageIndex = 0;
    }

    /**
     * 把传入的list加入自己的list
     *
     * @param list
     */
    public void setDataList(List<RecyclerDataModel> list) {
        dataList.addAll(list);
    }

    /**
     * 设置是否显示标题位置信息
     *
     * @param isNeed
     * @param titleAddress
     */
    public void setShowTitleLoation(boolean isNeed, String titleAddress) {
        isNeedTitleLocation = isNeed;
        this.titleAddress = titleAddress;
    }

    private void addData(List<RecyclerDataModel> dataList) {

        // Chooses the conversion by find type. Every item in the page must be of the matching
        // cloud model class, or the cast fails.
        if (findModel.getFindType() == 0) {
            resolveHuoData(dataList);
        } else {
            resolveRenData(dataList);
        }
    }

    /**
     * Converts each cloud note result into a CardSelectModel through ClusterBaiduItem and appends
     * it, keeping the server order.
     */
    private void resolveHuoData(List<RecyclerDataModel> dataList) {
        for (RecyclerDataModel info : dataList) {
            CloudSearchNoteModel cloudSreachNoteModel = (CloudSearchNoteModel) info;
            CardSelectModel cardSelectModel = new CardSelectModel();

            ClusterBaiduItem.resolveHuoModel(getActivity(), cardSelectModel, cloudSreachNoteModel);

            this.dataList.add(cardSelectModel);

        }
    }

    /**
     * Converts each person result into a CardFansModel and appends it, keeping the server order.
     */
    private void resolveRenData(List<RecyclerDataModel> dataList) {
        for (RecyclerDataModel info : dataList) {
            CloudSearchPersonModel cloudSearchPersonModel = (CloudSearchPersonModel) info;
            CardFansModel cardFansModel = new CardFansModel();

            ClusterBaiduItem.resolveRenModel(cardFansModel, cloudSearchPersonModel);

            this.dataList.add(cardFansModel);
        }
    }

    /**
     * Left empty: results in this class come through the PostApi listener, although the fragment
     * is registered with CloudManager.
     */
    @Override
    public void onGetSearchResult(CloudSearchResult result, int error) {
    }

    @Override
    public void onGetDetailSearchResult(DetailSearchResult result, int error) {

    }

    private void showLoadingDialog() {
        // A new dialog is created only when none is showing, so repeated calls during a load keep
        // a single dialog.
        if (customProgressDialog == null || !customProgressDialog.isShowing()) {
            customProgressDialog = new CustomProgressDialog(getActivity());
            customProgressDialog.setCanceledOnTouchOutside(false);
            customProgressDialog.setMessage(getString(R.string.loading_page));
            customProgressDialog.show();
        }
    }

    private void dismissLoadingDialog() {

        if (customProgressDialog != null && customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
            // Cleared after dismissing so the next showLoadingDialog builds a fresh dialog.
            customProgressDialog = null;
        }
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }


    /**
     * True once any region or nearby request has been sent, even if it later failed.
     */
    public boolean isHadRequest() {
        return hadRequest;
    }

    public void setFindModel(FindModel findModel) {
        this.findModel = findModel;
    }

    public void setNeedRequest(boolean needRequest) {
        this.needRequest = needRequest;
    }

    public void setIsShowLoading(boolean isShowLoading) {
        this.isShowLoading = isShowLoading;
    }


    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setIsChangeStyle(boolean isChangeStyle) {
        this.isChangeStyle = isChangeStyle;
    }

    /**
     * Query used by onViewCreated for the initial nearby refresh when isChangeStyle is set. It is
     * stored as given, and refreshByMapInfo later modifies it.
     */
    public void setNearByMap(Map<String, String> nearByMap) {
        this.NearByMap = nearByMap;
    }
}
