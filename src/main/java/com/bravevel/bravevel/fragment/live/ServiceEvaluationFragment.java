/*
 * Abstract fragment that shows a pull-to-refresh list with two row types, a top item and comment
 * items, drawn from a list handed in through setPostData. A pull gesture shows the spinner and
 * calls the RefreshEvaluation callback given to setRefreshEvaluation; the spinner stays until
 * setRefreshComplete is called. Each scroll delta of the list goes to the subclass through
 * setOnScrollListenerCatch, and getScrollableView exposes the same RecyclerView to
 * ScrollableHelper. The fragment registers itself on the app event bus in onCreate and
 * onViewCreated and unregisters in onDestroyView.
 */
package com.bravevel.bravevel.fragment.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.PostEvent;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.ServiceEvaluationRecyclerActivity;
import com.bravevel.bravevel.activity.live.base.RecyclerBaseAdapter;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.activity.live.base.RecyclerItemManager;
import com.bravevel.bravevel.activity.live.base.UpdateDbEvent;
import com.bravevel.bravevel.activity.live.base.holder.PostDetailCommentHolder;
import com.bravevel.bravevel.activity.live.base.holder.ServiceEvaluationTopHolder;
import com.bravevel.bravevel.activity.live.widget.ScrollableHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class ServiceEvaluationFragment extends LiveBaseFragment implements
        ScrollableHelper.ScrollableContainer{


    public static final String TAG = "YH-ServiceEvaluationFragment";

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerBaseAdapter mLiveAdapter;
    /**
     * Starts as an empty list so the adapter built in onViewCreated always has a list, even before
     * setPostData has been called.
     */
    private List<RecyclerDataModel> mPostData = new ArrayList<>();

    private boolean isLoadingData = false;
    private ServiceEvaluationRecyclerActivity.RefreshEvaluation refreshEvaluation;
    private Handler mHandler;

    @Override
    public View getScrollableView() {
        return mRecyclerView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with a null parent, so the view is not attached to container here and the XML
        // root's layout parameters are not resolved against it.
        return inflater.inflate(R.layout.fragment_drafts_note, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Guarded by isRegistered because onCreate may already have registered this instance, and
        // a recreated view after onDestroyView needs registering again.
        if (false == YHApplication.get().getEventBus().isRegistered(this)) {
            YHApplication.get().getEventBus().register(this);
        }

        mHandler = new Handler(Looper.getMainLooper());
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays on after this call; only setRefreshComplete turns it off, so
                // the callback owner must call it when its reload ends.
                mSwipeRefreshLayout.setRefreshing(true);
                if (refreshEvaluation != null) {
                    refreshEvaluation.refresh();
                }
            }
        });

        // Swipe is switched off right after the listener is set, so the listener fires only if the
        // layout is enabled again later.
        mSwipeRefreshLayout.setEnabled(false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);

        // Maps each row layout id to the class name of the holder that binds it; the adapter uses
        // this table to build both row types.
        RecyclerItemManager recyclerItemManager = new RecyclerItemManager();
        recyclerItemManager.addType(R.layout.activity_service_evaluation, ServiceEvaluationTopHolder.class.getName());
        recyclerItemManager.addType(R.layout.post_detail_comment_list_item, PostDetailCommentHolder.class.getName());

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter gets the current mPostData reference; later lists reach it only through
        // setListData in setPostData.
        mLiveAdapter = new RecyclerBaseAdapter(getActivity(), recyclerItemManager, mPostData);

        mRecyclerView.setAdapter(mLiveAdapter);
        mLiveAdapter.notifyDataSetChanged();

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Every onScrolled delta is passed on unfiltered, including zero deltas, so the
                // subclass decides what a scroll means.
                setOnScrollListenerCatch(recyclerView, dx, dy);
            }
        });
    }

    public abstract void setOnScrollListenerCatch(RecyclerView recyclerView, int dx, int dy);

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onEventMainThread(UpdateDbEvent event) {
        if (event.getType() == PostEvent.EventType.result_ok) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (false == YHApplication.get().getEventBus().isRegistered(this)) {
            YHApplication.get().getEventBus().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops event delivery once the views are gone; onViewCreated registers
        // again if the view is rebuilt.
        if (YHApplication.get().getEventBus().isRegistered(this)) {
            YHApplication.get().getEventBus().unregister(this);
        }
    }

    /**
     * Before onViewCreated only the field changes and the adapter built there picks the list up;
     * afterwards the adapter is handed the new list directly.
     */
    public void setPostData(List<RecyclerDataModel> postData) {
        this.mPostData = postData;
        if (mLiveAdapter != null) {
            mLiveAdapter.setListData(postData);

        }
    }

    public void setRefreshEvaluation(ServiceEvaluationRecyclerActivity.RefreshEvaluation refreshEvaluation) {
        this.refreshEvaluation = refreshEvaluation;
    }

    /**
     * Must be called only after onViewCreated, since mSwipeRefreshLayout is assigned there.
     */
    public void setRefreshComplete() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

}
