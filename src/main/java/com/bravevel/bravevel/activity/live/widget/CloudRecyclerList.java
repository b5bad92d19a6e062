/*
 * A results view that pairs a RecyclerView of posts or services with a Baidu MapView, and pages
 * more results in through a caller-supplied loadMoreInterface. The adapter is built only in
 * onAttachedToWindow, so refreshByMapInfo and resolveApiData need the view to be attached first. A
 * caller feeds the first page with refreshByMapInfo. Scrolling to the bottom then asks the caller
 * for more through OnLoadMoreListener, and the caller passes each next page to resolveApiData,
 * which appends it and decides hasNext. findModel must be set before items are tapped. While
 * attached, the view sits on the application event bus, and FindLogoImgEvent updates the post last
 * tapped in find type 3.
 */
package com.bravevel.bravevel.activity.live.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.yunhuoer.base.YHApplication;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.share.bravevel.AnalyticsEvent;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.CloudSearchHelper;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.RecyclerBaseAdapter;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemManager;
import com.bravevel.bravevel.activity.live.base.holder.CardServiceHolder;
import com.bravevel.bravevel.activity.live.base.holder.CardVarietyPostHolder;
import com.bravevel.bravevel.base.view.OnLoadMoreScrollListener;
import com.bravevel.bravevel.job.live.FindLogoImgJob;
import com.bravevel.bravevel.model.FindModel;
import com.bravevel.bravevel.model.ServiceModel;
import com.bravevel.bravevel.model.VarietyPostModel;
import com.bravevel.bravevel.utils.AgentConstants;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CloudRecyclerList extends RelativeLayout{
    private View mainView;
    private FindModel findModel;
    private Map<String, String> NearByMap;
    private RecyclerView  fragment_cloud_list_recycler;
    private RecyclerBaseAdapter recyclerBaseAdapter;
    /**
     * Backing list handed to the adapter. It is cleared and appended in place and never replaced,
     * so every adapter instance keeps seeing the current items.
     */
    private ArrayList<RecyclerDataModel> dataList = new ArrayList<>();
    private Map<String, String> map;
    private int totalCount;
    private Context context;

    /**
     * True while bottom scrolls may request another page; recomputed by resolveApiData for each
     * page.
     */
    private boolean hasNext = true;
    protected boolean isListLoadMore;
    /**
     * Blocks repeated bottom triggers while a page is pending. It is set in onBottom and cleared
     * only by resolveApiData.
     */
    private boolean isLoadingData = false;
    private boolean isShowLoading = true;
    /**
     * Set true only by clearStatus; onBottom asks for more pages only while it is true.
     * resolveApiData's parameter of the same name shadows it.
     */
    private boolean isLoadingByMapInfo = false;
    private boolean isShow = false;

    private LatLng latLng; //定位地址
    private String curCity = "";
    private VarietyPostModel clickItemSpread; //点击进入详情的简约，记录状态量
    private MapView fragment_cloud_list_map;
    private BaiduMap baiduMap;
    private List<RecyclerDataModel> mapList= new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;

    /**
     * -1 turns analytics off; 1 selects the post label, and any other value selects the service
     * label.
     */
    private int searchType = -1; //在搜索页面跳转的时候进行分析统计。

    public void setSearchType(int searchType){
        this.searchType = searchType;
    }

    public CloudRecyclerList(Context context) {
        super(context);
        init(context);
    }

    public CloudRecyclerList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CloudRecyclerList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        //主体
        mainView = LayoutInflater.from(context).inflate(R.layout.layout_cloud_recycler_list, this);
        // Only finds the views and creates the layout manager here; the adapter waits for attach.
        onCreateView();
    }

    private void onCreateView(){
        fragment_cloud_list_map  = (MapView)mainView.findViewById(R.id.layout_cloud_recycler_amp);
        fragment_cloud_list_recycler = (RecyclerView)mainView.findViewById(R.id.layout_cloud_recycler_list);

        linearLayoutManager = new LinearLayoutManager(context);
    }

    /**
     * Runs on every attach, so each reattach builds a new adapter and listeners over the same
     * dataList, and loaded items survive detach.
     */
    private void onViewCreated(){
        fragment_cloud_list_recycler.setLayoutManager(linearLayoutManager);

        baiduMap = fragment_cloud_list_map.getMap();
        recyclerBaseAdapter = new RecyclerBaseAdapter(context,getRecyclerManager(),dataList);
        recyclerBaseAdapter.setShowAnimation(false);
        RecyclerDataModel recyclerDataModel = new RecyclerDataModel();
        recyclerDataModel.setExtra("未查询到内容");
        // Model the adapter shows as its empty-state placeholder row.
        recyclerBaseAdapter.setNothingModel(recyclerDataModel);
        initListener();

        initData();
    }


    private void analysis(){
        if(searchType!=-1){
            String type = (searchType==1)?"搜索活后进入活":"搜索服务后进入服务";
            AnalyticsBaseUtil.captureEvent(context, AnalyticsEvent.ENTER_AFTER_FIND, type);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The adapter must exist before anything else touches it. The isRegistered check keeps a
        // reattach from registering twice.
        onViewCreated();
        fragment_cloud_list_map.onResume();
        if (!YHApplication.get().getEventBus().isRegistered(this)) {
            YHApplication.get().getEventBus().register(this);
        }

    }

    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();

        // The map is resumed on attach and paused on detach; it is destroyed once the activity
        // finishes or is recreated for a configuration change.
        fragment_cloud_list_map.onPause();
        // With a context that is not an Activity, the map is only paused and never destroyed here.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isChangingConfigurations())) {
            fragment_cloud_list_map.onDestroy();
        }
        if (YHApplication.get().getEventBus().isRegistered(this)) {
            YHApplication.get().getEventBus().unregister(this);
        }

    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any visibility change, shown or hidden, clears the pending load-more mark.
        isListLoadMore = false;
        if (visibility== View.VISIBLE) {

            isShow = true;
        } else {

            isShow = false;
        }
    }

    private void initData() {

       fragment_cloud_list_recycler.setAdapter(recyclerBaseAdapter);
       recyclerBaseAdapter.setNeedLoadMore(isShowLoading);
       // The load-more footer starts off; resolveApiData turns it on once data arrives.
       recyclerBaseAdapter.setNeedLoadMore(false);
    }

    private RecyclerItemManager getRecyclerManager() {
        //设置多种类型的item
        RecyclerItemManager build = new RecyclerItemManager();
        build.addType(R.layout.layout_card_variety_post, CardVarietyPostHolder.class.getName());
        build.addType(R.layout.layout_card_service, CardServiceHolder.class.getName());
        return build;
    }


    /**
     * 添加监听器
     */
    public void initListener() {

        recyclerBaseAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Context mContext, int position) {
                analysis();
                // Types 0 and 3 treat the tapped row as a post, and every other type as a service.
                // The position indexes dataList directly, so the adapter's rows must line up with
                // it.
                if (findModel.getFindType() == 0) {
                    VarietyPostModel varietyPostModel = (VarietyPostModel) dataList.get(position);
                    CloudSearchHelper.jumpToPostDetail(mContext, varietyPostModel.getId(), 1, varietyPostModel.getPromotionId());
                } else if (findModel.getFindType() == 3) {
                    VarietyPostModel varietyPostModel = (VarietyPostModel) dataList.get(position);
                    // Remembered so a later FindLogoImgEvent can update this post's state after
                    // returning from detail.
                    clickItemSpread = varietyPostModel;
                    CloudSearchHelper.jumpToPostDetail(mContext, varietyPostModel.getId(), 2, varietyPostModel.getPromotionId(), latLng, curCity);
                } else {
                    ServiceModel serviceModel = (ServiceModel) dataList.get(position);
                    // Taps on services with an empty user id do nothing. For non-service users,
                    // Long.parseLong throws NumberFormatException if the id is not numeric.
                    if (!TextUtils.isEmpty(serviceModel.getUser_id())) {
                        if (serviceModel.getUser_type() == AgentConstants.USER_TYPE_SERVICE) {
                            CloudSearchHelper.jumpToServiceDetail(mContext, serviceModel.getUser_id());
                        } else {
                            JumpUtils.goToContactDetailActivity(mContext, Long.parseLong(serviceModel.getUser_id()), findModel.getPostId());
                        }
                    }
                }
            }
        });

        fragment_cloud_list_recycler.setOnScrollListener(new OnLoadMoreScrollListener() {
            @Override
            public void onBottom() {
                super.onBottom();
                //触发了到底部事件
                if (!isLoadingData) {
                    // With no more pages, the bottom only shows the footer in state 1 instead of
                    // requesting data.
                    if(!hasNext){
                        recyclerBaseAdapter.setNeedLoadMore(true);
                        recyclerBaseAdapter.setLoadMoreState(1);
                        recyclerBaseAdapter.notifyDataSetChanged();
                    }else{
                        // Set before asking. If paging by map info is off or map is null, no
                        // request goes out, but the flag stays true until resolveApiData runs, so
                        // later bottoms are ignored.
                        isLoadingData = true;
                        if(isLoadingByMapInfo){
                            if(map!=null){
                                resolveNearbySearch();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 滑动到最顶部
     */
    public void scrollToTop(){
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        // Jumps to the first item with no offset at once rather than animating there.
        linearLayoutManager.scrollToPositionWithOffset(0, 0);
    }


    private void resolveNearbySearch() {
        //加入加载更多的接口;
        if(map!=null){
            if(loadMoreInterface!=null){
                // Marks the request as a load-more so the caller can read it through
                // isListLoadMore(); onVisibilityChanged or setListLoadMore resets it.
                isListLoadMore = true;
                loadMoreInterface.OnLoadMoreListener();
            }
        }
    }




    /**
     * Starts a new result set: clearStatus empties the list and arms paging, then the stored count
     * (total across all pages), city and location are used for this and later pages.
     */
    public void refreshByMapInfo(Map<String, String> keyWordMap, List<RecyclerDataModel> list, int count, String cur_city, LatLng loc, boolean isLoadingByMapInfo,boolean isShowAnimation) {

        clearStatus();
        this.map = keyWordMap;
        this.totalCount = count;
        this.curCity = cur_city;
        this.latLng = loc;

        resolveApiData(list,isLoadingByMapInfo,isShowAnimation);
    }

    public void resolveApiData(List<RecyclerDataModel> list ,boolean isLoadingByMapInfo,boolean isShowAnimation) {

        recyclerBaseAdapter.setNeedLoadMore(true);
        recyclerBaseAdapter.setShowNoting(true);
        recyclerBaseAdapter.setShowAnimation(isShowAnimation);
        if (list != null) {
            // Another page is expected only if all five tests hold, and dataList is measured
            // before this page is added. Example: with a total of 120, an empty list and a page of
            // 20, hasNext becomes true with state 0. With a total of 40, the total > 50 test
            // fails, so any page is treated as the last.
            if (dataList.size() < totalCount&&list.size()!=0&&list.size()<totalCount&&totalCount>50&&isLoadingByMapInfo) {
                // Both branches hand the page to addData with dataList as the target, along with
                // the current location and city.
                CloudSearchHelper.addData(findModel, list, dataList,latLng,curCity);
                hasNext = true;
                recyclerBaseAdapter.setLoadMoreState(0);
            } else {
                CloudSearchHelper.addData(findModel, list, dataList,latLng,curCity);
                hasNext = false;
                recyclerBaseAdapter.setLoadMoreState(1);
            }
            // Cleared in both branches so the next bottom scroll can trigger again.
            isLoadingData = false;
            recyclerBaseAdapter.notifyDataSetChanged();

        } else {
            // A null page ends paging and shows the footer in its end state.
            hasNext = false;
            isLoadingData = false;
            recyclerBaseAdapter.setLoadMoreState(1);
            recyclerBaseAdapter.notifyDataSetChanged();
        }


    }


    public void clearData(){

        dataList.clear();
        recyclerBaseAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the list and resets the adapter's last position and footer, then re-arms paging by
     * map info for the refresh that follows.
     */
    private void clearStatus() {

        dataList.clear();
        recyclerBaseAdapter.setLastPosition(-1);
        recyclerBaseAdapter.setNeedLoadMore(false);
        recyclerBaseAdapter.setLoadMoreState(0);
        recyclerBaseAdapter.notifyDataSetChanged();

        //清空下
        isLoadingByMapInfo = true;
        hasNext = true;
    }



    public void setDataList(List<RecyclerDataModel> dataList) {
        // Appends rather than replaces, and it does not notify the adapter.
        this.dataList.addAll(dataList);
    }


    /**
     * Called by the event bus on the main thread while the view is registered. It acts only in
     * find type 3 while visible, and it changes the remembered post, which is in dataList, before
     * redrawing.
     */
    public void onEventMainThread(final FindLogoImgJob.FindLogoImgEvent event) {

        if(findModel!=null&&findModel.getFindType()==3){
            if (getVisibility() == VISIBLE) {

                if (event.isReceived() && clickItemSpread != null) {
                    clickItemSpread.setHadReceive(true);
                    if (recyclerBaseAdapter != null) {
                        recyclerBaseAdapter.notifyDataSetChanged();
                    }
                }


                if (event.isEmpty() && clickItemSpread != null) {
                    clickItemSpread.setEmpty(1);
                    if (recyclerBaseAdapter != null) {
                        recyclerBaseAdapter.notifyDataSetChanged();
                    }
                }

            }
        }
    }






    public void setFindModel(FindModel findModel) {
        this.findModel = findModel;
    }

    public void setNearByMap(Map<String,String> NearByMap){
        this.NearByMap = NearByMap;
    }

    public void setMapList(List<RecyclerDataModel> dates) {
        this.mapList = dates;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setHasNext(boolean hasNext) {
        // The next resolveApiData call recomputes this value.
        this.hasNext = hasNext;
    }


    private boolean saveCheck(){

        // Returns false for a null or finishing activity. A context that is not an Activity makes
        // this cast throw ClassCastException.
        Activity aty = (Activity)context;
        if(aty==null||aty.isFinishing()){
            return false;
        }else{
            return true;
        }

    }


    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public String getCurCity() {
        return curCity;
    }

    public void setCurCity(String curCity) {
        this.curCity = curCity;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    public boolean isListLoadMore() {
        return isListLoadMore;
    }

    public void setListLoadMore(boolean listLoadMore) {
        isListLoadMore = listLoadMore;
    }

    //监听加载更多的状态
    public interface loadMoreInterface {
          void     OnLoadMoreListener();
    }
    /**
     * Caller hook that fetches the next page; while it is null, bottom scrolls request nothing.
     */
    private loadMoreInterface loadMoreInterface;

    public void setLoadMoreInterface(CloudRecyclerList.loadMoreInterface loadMoreInterface) {
        this.loadMoreInterface = loadMoreInterface;
    }
}
