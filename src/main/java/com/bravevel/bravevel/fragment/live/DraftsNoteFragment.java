/*
 * Lists the current user's draft posts, reusing the released-posts list and changing only what it
 * queries: status, module and a draft flag on the sync jobs that fetch older and newer pages.
 * Tapping a draft shows a progress dialog, requests that post's full detail over HTTP, and on
 * success passes the parsed PostsInfoModel to PostHelper.postEdit to open the editor. A
 * LiveJumpEvent of type 4 forces a fetch of the newest drafts from the server. The dialog field is
 * shared by the request path: shown before sending and dismissed when a response arrives.
 */
package com.bravevel.bravevel.fragment.live;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
import com.app.bravevel.base.util.ToastUtil;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.Debuger;
import com.bravevel.bravevel.activity.live.base.LiveJumpEvent;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.base.RecyclerBaseAdapter;
import com.bravevel.bravevel.activity.live.base.holder.BaseCardNoteHolder;
import com.bravevel.bravevel.job.live.NewestPostJob;
import com.bravevel.bravevel.job.live.OldestPostJob;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import net.velbelix.android.views.CustomProgressDialog;

/**
 * 草稿箱文章
 */
public class DraftsNoteFragment extends ReleasedNoteFragment {

    public static final int REQUEST_ID = 9594;
    public String TAG = "YH-DraftsNoteFragment";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_drafts_note;
    }

    @Override
    protected int getPostStatus() {
        return 0;
    }

    @Override
    protected int getModule() {
        return 2;
    }

    @Override
    protected String getLogTag(){
        return TAG;
    }

    /**
     * 从服务器或者从数据库中来
     */
    @Override
    protected void oldest_from_db_or_server() {

        // Pages backward from mOldestSyncTime; the job is only queued here and runs asynchronously
        // on the app's network job manager.
        OldestPostJob oldestPostJob = new OldestPostJob(getUserId(),getModule(),getPostStatus(),getDbSuffix(),mOldestSyncTime);
        // 是草稿
        oldestPostJob.setDraft(1);
        oldestPostJob.setTAG(getLogTag());

        YHApplication.get().getNetJobManager().addJob(oldestPostJob);
    }

    /**
     * 获取服务器端最新更新的动态
     */
    @Override
    protected void newest_from_server() {
        // Unlike the oldest-posts job it takes no sync-time cursor; it is likewise marked as a
        // draft query and queued to run asynchronously.
        NewestPostJob newestPostJob = new NewestPostJob(getUserId(),getModule(),getPostStatus(),getDbSuffix());
        newestPostJob.setDraft(1);
        newestPostJob.setTAG(getLogTag());
        YHApplication.get().getNetJobManager().addJob(newestPostJob);
    }

    public void onEventMainThread(LiveJumpEvent event){
        // Only event type 4 has an effect: it shows the refresh spinner before queuing the
        // newest-posts job, and every other type is ignored.
        switch (event.getType()){
            case 4:
                mSwipeRefreshLayout.setRefreshing(true);
                newest_from_server();
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 跳转到编辑界面
        setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Context mContext, int position) {
                if (mPostData != null && mPostData.size() > 0) {
                    PostsInfoModel model = (PostsInfoModel) mPostData.get(position);
                    // The list item supplies only the id; the editor receives the freshly fetched
                    // detail, not the list's copy.
                    loadPostDetail(model.getPost_id(), new BaseCardNoteHolder.CallBackPostDetail() {
                        @Override
                        public void post(PostsInfoModel model) {
                            PostHelper.postEdit(getActivity(), model);
                        }
                    });
                }
            }
        });
    }

    private void loadPostDetail(long id, final BaseCardNoteHolder.CallBackPostDetail mCallBackPostDetail) {
        showLoadingDialog();
        String apiPath = String.format(ServerConstants.Path.POST_GET(YHApplication.get()), id);
        // ?like=0&comment=0&apply=0&att=1
        StringBuilder path = new StringBuilder();
        // A fixed query string follows the formatted path, so id 42 yields the POST_GET path with
        // 42 filled in, then ?like=0&comment=0&apply=0&att=1.
        path.append(apiPath).append("?like=0&comment=0&apply=0&att=1");

        JsonObjectRequest request = new YHJsonObjectRequest(Request.Method.GET, path.toString(),
                new OnPostDetailSuccess(mCallBackPostDetail), new OnPostDetailError()) {
        };

        YHApplication.get().getRequestQueue().add(request);
    }

    private CustomProgressDialog mDialog;

    private void showLoadingDialog() {
        // A new dialog is created only when none is showing, so rapid taps reuse the visible one;
        // nothing is shown if the activity is gone or finishing.
        if (mDialog == null || !mDialog.isShowing()) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                mDialog = new CustomProgressDialog(getActivity());
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setMessage("");
                mDialog.show();
            }
        }
    }

    /**
     * 关闭loading视图
     */
    private void dismissLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            // Nulling the field makes the next showLoadingDialog build a fresh dialog.
            mDialog = null;
        }
    }

    private class OnPostDetailError implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError arg0) {
            // Both the toast and the dialog dismissal happen only while the host activity is alive
            // and not finishing.
            if (getActivity() != null && !getActivity().isFinishing()) {
                ToastUtil.showToast(getActivity(), "获取数据失败");
                dismissLoadingDialog();
            }
        }
    }

    private class OnPostDetailSuccess implements Response.Listener<JSONObject> {

        BaseCardNoteHolder.CallBackPostDetail mCallBackPostDetail;

        public OnPostDetailSuccess(BaseCardNoteHolder.CallBackPostDetail mCallBackPostDetail) {
            this.mCallBackPostDetail = mCallBackPostDetail;
        }

        @Override
        public void onResponse(JSONObject response) {

            // Dismissed before parsing, so the dialog closes whether parsing succeeds or fails.
            dismissLoadingDialog();

            try {
                JSONObject dataJSON = response.getJSONObject("data");
                // A null data object, rather than an exception, takes the else branch and shows
                // the failure toast.
                if (dataJSON != null) {
                    // If parsing yields null, the callback does not run and no toast appears.
                    PostsInfoModel model = JSON.parseObject(dataJSON.toString(),PostsInfoModel.class);
                    if (model != null) {
                        if (model.getDeleted() != 1 && model.getReported() != 1 && model.getCanceled() == 1) {
                        }
                        // This call sits inside the try, so an exception thrown by the callback is
                        // also caught, logged and shown as the failure toast.
                        mCallBackPostDetail.post(model);
                    }
                } else if (getActivity() != null && !getActivity().isFinishing()) {
                    ToastUtil.showToast(getActivity(), "获取数据失败");
                }
            } catch (Exception e) {
                // A missing "data" object or a parse error is logged and reported to the user; the
                // callback is not invoked.
                Debuger.printfError("BaseCardNoteHolder", e.getMessage());
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ToastUtil.showToast(getActivity(), "获取数据失败");
                }
            }
        }
    }

}
