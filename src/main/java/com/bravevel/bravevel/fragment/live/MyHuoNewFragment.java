/*
 * Shows the user's own posts as a paged list, split by job side (received or published) with one
 * radio group and by status with another. Each tab change, pull-to-refresh or scroll-to-end goes
 * through refreshByTabFilter. It cancels any request still in flight, gives MyHuoHelper a fresh
 * DataCallback and asks for a page. The callback then appends to mData, or replaces it, on the UI
 * thread and moves the page counter on. Results from the post detail screen and event-bus events
 * update or remove single rows, found by post id. Badge icons reflect pending notifications
 * queried through PostsNotificLogic.
 */
package com.bravevel.bravevel.fragment.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
import com.app.bravevel.base.util.ToastUtil;
import com.google.gson.Gson;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.PostDetailRecyclerActivity;
import com.bravevel.bravevel.activity.live.base.Debuger;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.MyHuoHelper;
import com.bravevel.bravevel.activity.live.base.MyHuoRemoveEvent;
import com.bravevel.bravevel.activity.live.base.RecyclerBaseAdapter;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemManager;
import com.bravevel.bravevel.activity.live.base.UpdateMyHuoEvent;
import com.bravevel.bravevel.activity.live.base.holder.CardMyHuoHolder;
import com.bravevel.bravevel.base.orm.logic.PostsNotificLogic;
import com.bravevel.bravevel.model.PostStatusModel;
import com.bravevel.bravevel.model.PostsHelperModel;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.model.VarietyPostModel;
import com.bravevel.bravevel.xmpp.live.LiveNoticeEvent;

import java.util.List;

/**
 * mData, mLiveAdapter, mRecyclerView, mSwipeRefreshLayout, mLayoutManager, mIsLoadingMore and
 * isEnd are inherited from BaseListFragment and are shared by every method below.
 */
public class MyHuoNewFragment extends BaseListFragment {
    // type filter
    private int jobType;

    /**
     * jobType picks which helper call refreshByTabFilter makes; its default of 0 means the list
     * starts on received jobs.
     */
    public static final int TYPE_RECEIVE_JOB = 0;
    public static final int TYPE_PUBLISH_JOB = 1;

    // status filter
    private int filterType;

    // all
    public static final int FILTER_TAB_ALL = 0;
    // publishing
    public static final int FILTER_TAB_PUBLISHING = 1;
    // process
    public static final int FILTER_TAB_PROCESSING = 2;
    // complete
    public static final int FILTER_TAB_COMPLETE = 3;

    // requesting
    public static final int FILTER_TAB_REQUESTING = 1;

    /**
     * page is 1-based: it is reset to 1 whenever the list scrolls to the top and goes up by one
     * after each reply that reports more data.
     */
    private int pageSize = 20;
    private int page = 1;
    /**
     * endTime is not reassigned in this class, so every request sends 0.
     */
    private long endTime = 0;

    private RadioGroup huo_type_tab;
    private RadioGroup huo_filter_tab;

    private RadioButton filter_tab_all;
    /**
     * Its label switches with jobType: requesting for received jobs, publishing for published
     * ones.
     */
    private RadioButton second_tab;

    private ImageView view_badge_publish;
    private ImageView view_badge_received;

    private PostsNotificLogic postsNotificLogic;

    private MyHuoHelper myHuoHelper;
    /**
     * Holds the latest request so the next refresh can cancel it.
     */
    private JsonObjectRequest jsonObjectRequest;
    /**
     * Replaced each time a request is cancelled, so a reply that arrives late for the old request
     * finds its own callback marked cancelled.
     */
    private DataCallback dataListener;

    /**
     * Takes no arguments; the state starts as received jobs with the All filter.
     */
    public static MyHuoNewFragment newInstance(){
        MyHuoNewFragment fragment = new MyHuoNewFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_huo_new, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered here and unregistered in onDestroyView, so the onEventMainThread handlers
        // only touch views that exist.
        YHApplication.get().getEventBus().register(this);

        setAppToolbar(view);

        // Order matters: the listeners need the views from initView, and both refreshViewBadge and
        // refreshByTabFilter need the objects that prepareData builds.
        initView(view);
        initListener();
        prepareData();

        refreshViewBadge();

        // First load: shows the spinner, keeps the scroll position and appends to mData without
        // clearing it.
        refreshByTabFilter(false, false, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        YHApplication.get().getEventBus().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed child screens change nothing.
        if(Activity.RESULT_OK != resultCode){
            return;
        }

        // The detail screen returns a PostStatusModel under "headCount". A changed status may take
        // the row out of the current filter, so it is sent as a removal; an unchanged status only
        // refreshes the row.
        if(requestCode == PostDetailRecyclerActivity.REQUEST_APPLICANT_ID || requestCode == PostDetailRecyclerActivity.REQUEST_COMPLETE_ID){
            if(data != null && data.hasExtra("headCount")){
                PostStatusModel postStatusModel = (PostStatusModel) data.getSerializableExtra("headCount");

                Debuger.printfLog("postStatusModel", new Gson().toJson(postStatusModel));

                long post_id = postStatusModel.getPostId();

                int pos = findModelIndexByPostId(post_id);

                // Only rows found by id are touched; a post id that is not in the list gives -1
                // and is skipped.
                if(pos >= 0  && pos <=mData.size()) {
                    PostsInfoModel oldInfoModel = findPostInfoModel(pos);

                    if(oldInfoModel != null) {

                        if(oldInfoModel.getPost_status() != postStatusModel.getPostStatus()){
                            PostsInfoModel infoModel = postStatusModel.mapToPostInfoModel(oldInfoModel);
                            onEventMainThread(new MyHuoRemoveEvent(infoModel));
                        }else{
                            PostsInfoModel infoModel = postStatusModel.mapToPostInfoModel(oldInfoModel);
                            onEventMainThread(new UpdateMyHuoEvent(infoModel));
                        }
                    }
                }
            }else if (data != null && data.hasExtra("newUpdate")){
                boolean isUpdate = data.getBooleanExtra("newUpdate",false);
                Debuger.printfLog("postStatusModel", "isUpdate:"+isUpdate);
                if (isUpdate){
                    // A missing post_id defaults to 0, which only matches a row whose post id is
                    // 0.
                    long post_id = data.getLongExtra("post_id", 0);
                    int pos = findModelIndexByPostId(post_id);
                    if(pos >= 0  && pos <=mData.size()) {
                        PostsInfoModel oldInfoModel = findPostInfoModel(pos);
                        if (oldInfoModel!=null){
                            // The cached row is given status 6 in place and then goes through the
                            // removal path.
                            oldInfoModel.setPost_status(6);
                            onEventMainThread(new MyHuoRemoveEvent(oldInfoModel));
                        }

                    }

                }
            }
        }else if(requestCode == 1198){
            // Request code 1198 returns a whole PostsInfoModel; it is marked estimated (1) and
            // replaces the matching row.
            if(data != null){
                PostsInfoModel postsInfoModel = (PostsInfoModel) data.getSerializableExtra("postsInfoModel");

                if(postsInfoModel != null){
                    postsInfoModel.setEstimated(1);
                    onEventMainThread(new UpdateMyHuoEvent(postsInfoModel));
                }
            }
        }else if(requestCode == 0){
            // Request code 0 uses the key "CUR_STATUS" and the same status comparison as the
            // detail screen result above.
            if(data != null && data.hasExtra("CUR_STATUS")){
                PostStatusModel postStatusModel = (PostStatusModel) data.getSerializableExtra("CUR_STATUS");

                Debuger.printfLog("postStatusModel", new Gson().toJson(postStatusModel));

                long post_id = postStatusModel.getPostId();

                int pos = findModelIndexByPostId(post_id);

                if(pos >= 0  && pos <=mData.size()) {
                    PostsInfoModel oldInfoModel = findPostInfoModel(pos);

                    if(oldInfoModel != null) {

                        if(postStatusModel.getPostStatus() != oldInfoModel.getPost_status()){
                            PostsInfoModel infoModel = postStatusModel.mapToPostInfoModel(oldInfoModel);
                            onEventMainThread(new MyHuoRemoveEvent(infoModel));
                        }else{
                            PostsInfoModel infoModel = postStatusModel.mapToPostInfoModel(oldInfoModel);
                            onEventMainThread(new UpdateMyHuoEvent(infoModel));
                        }
                    }
                }
            }
        }
    }

    /**
     * Under the All tab a status change never hides a post, so removal becomes an in-place update.
     * Under any other tab the row is dropped, and nothing happens if the id is not listed.
     */
    public void onEventMainThread(MyHuoRemoveEvent removeEvent){
        PostsInfoModel infoModel = removeEvent.getPostsInfoModel();
        if(infoModel != null){
            if(filterType == FILTER_TAB_ALL){
                onEventMainThread(new UpdateMyHuoEvent(infoModel));
            }else {
                int pos = findModelIndexByPostId(infoModel.getPost_id());

                if(pos >=0 && pos < mData.size()){
                    mData.remove(pos);
                    mLiveAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * The model is wrapped in a new VarietyPostModel with the my-huo layout so that it binds
     * through the CardMyHuoHolder registered in getRecyclerItemManager. Posts not already in the
     * list are ignored, never inserted.
     */
    public void onEventMainThread(UpdateMyHuoEvent updateMyHuoEvent){
        PostsInfoModel infoModel = updateMyHuoEvent.getPostsInfoModel();

        if(infoModel != null){
            int pos = findModelIndexByPostId(infoModel.getPost_id());

            if(pos >=0 && pos < mData.size()){
                VarietyPostModel varietyPostModel = new VarietyPostModel(infoModel);
                varietyPostModel.setLayoutId(R.layout.layout_my_huo_item);
                RecyclerDataModel dataModel = varietyPostModel;

                mData.set(pos, dataModel);
                mLiveAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Any live notice re-queries both badges.
     */
    public void onEventMainThread(LiveNoticeEvent liveNoticeEvent){
        refreshViewBadge();
    }

    /**
     * Linear scan that casts every item to VarietyPostModel and skips items without a
     * PostsInfoModel. On a match it returns indexOf, meaning the first element equal to the match;
     * it returns -1 when no row matches.
     */
    private int findModelIndexByPostId(long postId){
        for(RecyclerDataModel recyclerDataModel : mData){
            VarietyPostModel varietyPostModel = (VarietyPostModel) recyclerDataModel;

            if(varietyPostModel.getPostsInfoModel() == null){
                continue;
            }

            long post_id = varietyPostModel.getPostsInfoModel().getPost_id();

            if(postId == post_id){
                return mData.indexOf(recyclerDataModel);
            }
        }

        return -1;
    }

    /**
     * Returns null for a position outside mData, and also when the row has no PostsInfoModel.
     */
    private PostsInfoModel findPostInfoModel(int pos){

        PostsInfoModel postsInfoModel = null;

        if(pos >= 0 && pos < mData.size()){
            RecyclerDataModel recyclerDataModel = mData.get(pos);
            VarietyPostModel varietyPostModel = (VarietyPostModel) recyclerDataModel;

            postsInfoModel = varietyPostModel.getPostsInfoModel();
        }

        return postsInfoModel;
    }

    /**
     * The callback is created before the helper because the helper is built around it;
     * cancelLastRequest later swaps it through setMyHuoDataCallback.
     */
    private void prepareData(){
        dataListener = new DataCallback();
        myHuoHelper = new MyHuoHelper(dataListener);
        postsNotificLogic = new PostsNotificLogic(getHelper());
    }

    private void initView(View view){
        huo_type_tab = (RadioGroup) view.findViewById(R.id.huo_type_tab);
        huo_filter_tab = (RadioGroup) view.findViewById(R.id.huo_filter_tab);

        second_tab = (RadioButton) view.findViewById(R.id.second_tab);
        filter_tab_all = (RadioButton) view.findViewById(R.id.filter_tab_all);

        view_badge_publish = (ImageView) view.findViewById(R.id.view_badge_publish);
        view_badge_received = (ImageView) view.findViewById(R.id.view_badge_received);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden badge takes no layout space.
     */
    private void refreshViewBadge(){
        if(postsNotificLogic.queryHasPublishNotify()){
            view_badge_publish.setVisibility(View.VISIBLE);
        }else {
            view_badge_publish.setVisibility(View.GONE);
        }

        if(postsNotificLogic.queryHasReceiveNotify()){
            view_badge_received.setVisibility(View.VISIBLE);
        }else {
            view_badge_received.setVisibility(View.GONE);
        }
    }

    /**
     * loadMore is true, so no spinner is shown and page is kept. That fetches the page after the
     * last one and appends it.
     */
    @Override
    protected void loadMore() {
        super.loadMore();
        refreshByTabFilter(true, false, false);
    }

    /**
     * Turns on the load-more footer, the empty view and pull-to-refresh, and attaches the row
     * click handler.
     */
    @Override
    protected void addRecyclerFeature() {
        needLoadMore();
        showNothing();
        needRefresh();
        mLiveAdapter.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Tags the row's own PostsInfoModel with a PostsHelperModel whose module is 6 before opening
     * the detail screen, so the list item itself carries the tag.
     */
    private RecyclerBaseAdapter.OnItemClickListener onItemClickListener = new RecyclerBaseAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(Context context, int position) {
            if(position >= 0 && position < mData.size()){
                RecyclerDataModel recyclerDataModel = mData.get(position);
                VarietyPostModel varietyPostModel = (VarietyPostModel) recyclerDataModel;

                PostsInfoModel postsInfoModel = varietyPostModel.getPostsInfoModel();

                PostsHelperModel postsHelperModel = new PostsHelperModel();

                postsHelperModel.setModule(6);

                postsInfoModel.setHelperModel(postsHelperModel);

                JumpUtils.goToPostDetail(getActivity(), postsInfoModel,false);
            }
        }
    };

    /**
     * The layout id here must match the one set on each VarietyPostModel, or rows would have no
     * holder.
     */
    @Override
    protected RecyclerItemManager getRecyclerItemManager() {
        RecyclerItemManager r = new RecyclerItemManager();
        r.addType(R.layout.layout_my_huo_item, CardMyHuoHolder.class.getName());
        return r;
    }

    /**
     * Pull-to-refresh goes back to page 1 and clears the list when the reply arrives.
     */
    @Override
    protected void refresh() {
        mSwipeRefreshLayout.setRefreshing(true);
        refreshByTabFilter(false, true, true);
    }

    private void initListener(){
        // Cases 0 and 1 accept a raw index as well as the view ids. Checking filter_tab_all can
        // itself fire the filter listener when All was not already checked; that request is then
        // cancelled by the refresh at the end of this method.
        huo_type_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i){
                    case 0:
                    case R.id.type_tab_receive_job:
                        second_tab.setText(R.string.receive_job_requesting);
                        jobType = TYPE_RECEIVE_JOB;
                        break;
                    case 1:
                    case R.id.type_tab_publish_job:
                        second_tab.setText(R.string.huo_states_publishing);
                        jobType = TYPE_PUBLISH_JOB;
                        break;
                }

                filterType = FILTER_TAB_ALL;
                filter_tab_all.setChecked(true);
                refreshByTabFilter(false, true, true);
            }
        });

        // Every filter change reloads from page 1 and clears the list on reply.
        huo_filter_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i){
                    case 0:
                    case R.id.filter_tab_all:
                        filterType = FILTER_TAB_ALL;
                        break;
                    case 1:
                    case R.id.second_tab:
                        refreshFilterTab();
                        break;
                    case 2:
                    case R.id.filter_tab_processing:
                        filterType = FILTER_TAB_PROCESSING;
                        break;
                    case 3:
                    case R.id.filter_tab_completed:
                        filterType = FILTER_TAB_COMPLETE;
                        break;
                }

                refreshByTabFilter(false, true, true);
            }
        });
    }

    /**
     * Both constants equal 1, so the second tab always sends filter 1; only its label depends on
     * jobType.
     */
    private void refreshFilterTab(){
        if(jobType == TYPE_RECEIVE_JOB){
            filterType = FILTER_TAB_REQUESTING;
        }else {
            filterType = FILTER_TAB_PUBLISHING;
        }
    }

    /**
     * loadMore skips the spinner; scrollToTop resets page to 1 and scrolls up; resetData makes the
     * callback clear mData before adding. For example, a tab change passes (false, true, true):
     * spinner on, page 1, list replaced when the reply arrives.
     */
    private void refreshByTabFilter(boolean loadMore, boolean scrollToTop, boolean resetData){

        if(!loadMore){
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            }, 1);
        }

        if(scrollToTop){
            page = 1;

            // Scrolls only when there are rows to scroll past.
            if(mData != null && mData.size() > 0){
                mLayoutManager.setSmoothScrollbarEnabled(true);
                mLayoutManager.scrollToPositionWithOffset(0, 0);
                mRecyclerView.smoothScrollToPosition(0);
            }
        }

        // This must come before setResetList, because cancelLastRequest may replace dataListener
        // and the flag has to land on the new callback.
        cancelLastRequest();

        dataListener.setResetList(resetData);

        // For any other jobType no request is made, and jsonObjectRequest keeps the previous one.
        switch (jobType){
            case TYPE_RECEIVE_JOB:
                jsonObjectRequest = myHuoHelper.getMyHuoReceive(filterType, 0, endTime, pageSize, page);
                break;
            case TYPE_PUBLISH_JOB:
                jsonObjectRequest = myHuoHelper.getMyHuoPublish(filterType, 0, endTime, pageSize, page);
                break;
            default:
        }
    }

    /**
     * Runs only when a request exists. The old callback is marked cancelled so that a reply
     * already on its way is dropped, and a fresh callback is installed on the helper for the next
     * request.
     */
    private void cancelLastRequest(){

        if(jsonObjectRequest != null){
            jsonObjectRequest.cancel();

            if(dataListener != null){
                dataListener.setCancel(true);
            }

            dataListener = new DataCallback();
            myHuoHelper.setMyHuoDataCallback(dataListener);
        }
    }

    /**
     * One instance serves one request generation; cancel and resetList belong to that generation
     * only.
     */
    private class DataCallback implements MyHuoHelper.MyHuoDataCallback{
        private boolean cancel;
        private boolean resetList;

        public void setCancel(boolean cancel) {
            this.cancel = cancel;
        }

        public void setResetList(boolean resetList) {
            this.resetList = resetList;
        }

        @Override
        public void onGetMyHuoData(final List<VarietyPostModel> varietyPostModels, final boolean hasMoreData) {
            // Posted to the RecyclerView so that mData and the adapter change on the UI thread.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // The spinner and the loading flag are cleared even for a cancelled reply,
                    // before the cancel check.
                    mSwipeRefreshLayout.setRefreshing(false);
                    mIsLoadingMore = false;

                    if(!cancel){

                        // resetList is cleared after its first use, so later pages on this
                        // callback append.
                        if(resetList){
                            mData.clear();
                            resetList = false;
                        }

                        mData.addAll(varietyPostModels);
                        mLiveAdapter.notifyDataSetChanged();

                        // With more data, page moves on for the next loadMore and the footer state
                        // is 0; otherwise isEnd is set and the footer state is 1.
                        if(hasMoreData){
                            isEnd = false;
                            page++;

                            mLiveAdapter.setLoadMoreState(0);
                        }else {
                            isEnd = true;
                            mLiveAdapter.setLoadMoreState(1);
                        }
                    }
                }
            });
        }

        @Override
        public void onGetMyHuoError(String err) {
            mSwipeRefreshLayout.setRefreshing(false);
            mIsLoadingMore = false;

            if(!cancel && isAdded()){
                ToastUtil.showToast(getActivity(), R.string.app_bad_network);
            }
        }
    }
}
