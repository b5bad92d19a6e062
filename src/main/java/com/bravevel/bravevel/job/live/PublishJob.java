/*
 * Background job that sends a post form to the server. Unless the form is marked as needing no
 * changes, it first waits for the form's images and attachments to finish uploading. onRun starts
 * ImageTask and AttTask with the two OnResponse callbacks. Each callback sets its finished flag
 * and calls postInfo only when the other flag is also set. postInfo picks a re-edit, publish or
 * update request from the flags set by the setters. The Volley listeners then delete local copies
 * of the post and report the outcome as PublishEvent or PublishEvent2 on the application event
 * bus.
 */
package com.bravevel.bravevel.job.live;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
import com.app.yunhuoer.base.job.BaseJob;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.path.android.jobqueue.Params;
import com.bravevel.bravevel.activity.live.base.Debuger;
import com.bravevel.bravevel.activity.live.base.PostApi;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.PostsInfo;
import com.bravevel.bravevel.base.orm.logic.PostsInfoLogic;
import com.bravevel.bravevel.form.PostForm;
import com.bravevel.bravevel.model.ImageItemModel;
import com.bravevel.bravevel.model.PostAttachmentForm;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishJob extends BaseJob {
  public static final String TAG = "YH-PublishJob";
  /**
   * Form being sent; postInfo rewrites its pictures, content and contentList fields in place
   * before building the request.
   */
  private PostForm mPostForm;

  /**
   * Server id of an existing post, shared by setIsEdit, setIsReEdit and setIsPublishNow, so the
   * last of those calls decides it. It is used in the update and re-edit URLs and to find the
   * local rows to delete after success.
   */
  private long mPostId;
  private boolean mIsEdit = false;
  private boolean mIsReEdit = false;
  private boolean mIsPublishNow = false; // 是否将草稿立即发布
  private boolean mNotNeedEdit = false; // 有些帖子不用修改帖子，无需修改帖子
  /**
   * Copied onto the PublishEvent sent on success; PublishEvent2 does not carry it.
   */
  private boolean mIsCampaignType=false;

  public PublishJob(PostForm mPostForm) {
    super(null);
    this.mPostForm = mPostForm;
  }

  public boolean ismIsCampaignType() {
    return mIsCampaignType;
  }

  public void setmIsCampaignType(boolean mIsCampaignType) {
    this.mIsCampaignType = mIsCampaignType;
  }

  public void setIsEdit(boolean isEdit,long postId) {
    this.mIsEdit = isEdit;
    this.mPostId=postId;
  }

  /**
   * Re-edit is checked before the other flags in postInfo, so it takes priority there when several
   * are set.
   */
  public void setIsReEdit(boolean isReEdit,long postId) {
    this.mIsReEdit = isReEdit;
    this.mPostId=postId;
  }

  public void setIsPublishNow(boolean isPublishNow,long postId) {
    this.mIsPublishNow = isPublishNow;
    this.mPostId=postId;
  }

  public boolean isNotNeedEdit() {
    return mNotNeedEdit;
  }

  public void setNotNeedEdit(boolean mNotNeedEdit) {
    this.mNotNeedEdit = mNotNeedEdit;
  }

  /**
   * Builds the job from queue Params alone; mPostForm stays unset.
   */
  protected PublishJob(Params pJobParams) {
    super(pJobParams);
  }

  @Override
  public void onAdded() {
    super.onAdded();
  }

  @Override
  public void onRun() throws Throwable {
    super.onRun();
    if (isNotNeedEdit()) {
      // 表单无需修改，直接向服务器申请发帖
      postInfo();
    } else {
      // The content list must be non-null here, since getPicSize iterates it without a check.
      List<ImageItemModel> imageItemModelList = mPostForm.getContentList();
      int picSize = getPicSize(imageItemModelList);
      if (picSize > 0) {
        ImageTask imageTask = new ImageTask();
        imageTask.run(imageItemModelList, mOnImageResponse);
      } else {
        // 无图片
        isImageUploadFinish = true;
      }
      /**
       * 上传附件
       */
      List<PostAttachmentForm> attList = mPostForm.getAttachments();
      if (attList != null && attList.size() > 0) {
        AttTask attTask = new AttTask();
        attTask.run(attList, mOnAttResponse);
      } else {
        // 无附件
        isAttUploadFinish = true;
      }

      // If both flags are set there is nothing to wait for; an upload still running calls postInfo
      // later from its OnResponse callback instead.
      if (isImageUploadFinish && isAttUploadFinish) {
        postInfo();
      }
    }

  }

  /**
   * Only entries with a non-empty URL count, e.g. three items where one URL is empty and one is
   * null give 1.
   */
  private int getPicSize(List<ImageItemModel> imageItemModelList) {
    int picSize = 0;
    for (int i = 0; i < imageItemModelList.size(); i++) {
      ImageItemModel imageItemModel = imageItemModelList.get(i);
      String uri = imageItemModel.getUrl();
      if (uri != null && !"".equals(uri)) {
        picSize++;
      }
    }
    return picSize;
  }

  @Override
  protected void onCancel() {
    super.onCancel();
    // Tells listeners the publish was abandoned, using the same withdraw type as a failed request.
    YHApplication.get().getEventBus().post(new PublishEvent(PostEvent.EventType.withdraw));
  }

  /**
   * Set in onRun when there is nothing of that kind to upload, or by the matching OnResponse
   * callback on result_ok. They start false and are never reset, so one job instance covers one
   * publish.
   */
  boolean isImageUploadFinish = false;
  boolean isAttUploadFinish = false;

  /**
   * Contract for the upload tasks: result_ok means the upload is done, and any other event type is
   * treated as an error and forwarded.
   */
  public static interface OnResponse {
    public void onResponse(PostEvent postEvent); // 上传事件
  }

  private void postInfo() {

    // Skipped for forms needing no changes, whose content is sent as it already is.
    if (!isNotNeedEdit()) {
      //发帖时，把URL拼装到一起
      List<String> pictures = new ArrayList<String>();
      List<ImageItemModel> imageItemModelList = mPostForm.getContentList();
      if (imageItemModelList != null) {
        for (int i = 0; i < imageItemModelList.size(); i++) {
          ImageItemModel imageItemModel = imageItemModelList.get(i);

          // URLs [a, null, b] give pictures [a, b], and the middle entry's URL is set to an empty
          // string before serialization.
          if (imageItemModel.getUrl() != null && !"".equals(imageItemModel.getUrl())) {
            pictures.add(imageItemModel.getUrl());
          } else {
            // 本地 URI 置空
            imageItemModel.setUrl("");
          }
        }
      }
      mPostForm.setPictures(pictures);
      // The whole list, entries with empty URLs included, is stored as a JSON string in content;
      // contentList is then set to null, leaving content as the only copy.
      mPostForm.setContent(JSON.toJSONString(imageItemModelList));
      mPostForm.setContentList(null);
    }
    Debuger.printfLog(TAG, "帖子表单-->" + JSON.toJSONString(mPostForm));

    // Branch order matters: re-edit wins over the other flags. A plain publish needs both mIsEdit
    // and mIsPublishNow false. Edit and publish-now share the PUT update endpoint.
    if (mIsReEdit) {
      Debuger.printfLog(TAG, "再编辑-->postId=" + mPostId);
      // 再编辑
      String url = String.format(ServerConstants.Path.POST_RE_EDIT(YHApplication.get()), mPostId);
      JsonObjectRequest jsonObjectRequest = new YHJsonObjectRequest(Request.Method.POST, url,
          new OnPostInfoSuccess(), new OnPostInfoSuccessError()) {
        @Override
        public byte[] getBody() {
          // Body is the form's toString output encoded with the platform default charset.
          return mPostForm.toString().getBytes();
        }
      };
      jsonObjectRequest.setRetryPolicy(PostHelper.getVolleyTimeout());
      YHApplication.get().getRequestQueue().add(jsonObjectRequest);
    } else if (!mIsEdit && !mIsPublishNow) {
      // 发帖
      JsonObjectRequest jsonObjectRequest = new YHJsonObjectRequest(Request.Method.POST,
          ServerConstants.Path.PUBLISH_POST(YHApplication.get()),
          new OnPostInfoSuccess(), new OnPostInfoSuccessError()) {
        @Override
        public byte[] getBody() {
          return mPostForm.toString().getBytes();
        }
      };
      jsonObjectRequest.setRetryPolicy(PostHelper.getVolleyTimeout());
      YHApplication.get().getRequestQueue().add(jsonObjectRequest);
    } else {
      Debuger.printfLog(TAG, "编辑帖-->postId=" + mPostId);
      // 编辑
      String url = String.format(ServerConstants.Path.POST_UPDATE(YHApplication.get()), mPostId);
      JsonObjectRequest jsonObjectRequest = new YHJsonObjectRequest(Request.Method.PUT, url,
          new OnPostInfoSuccess(), new OnPostInfoSuccessError()) {
        @Override
        public byte[] getBody() {
          return mPostForm.toString().getBytes();
        }
      };
      jsonObjectRequest.setRetryPolicy(PostHelper.getVolleyTimeout());
      YHApplication.get().getRequestQueue().add(jsonObjectRequest);
    }
  }

  /**
   * Looks up the post by mPostId in the local store selected by status, marks it deleted and
   * deletes it; a missing row only skips the delete.
   */
  private void removeData(DatabaseHelper databaseHelper, String status) {
    PostsInfoLogic postInfoLogic = new PostsInfoLogic(databaseHelper, status);
    PostsInfo postsInfo = postInfoLogic.selectByPostId(mPostId);
    if (postsInfo != null) {
      postsInfo.setDeleted(1);
      postInfoLogic.delete(postsInfo);
    }
    Debuger.printfLog(TAG, "修改帖子状态-->");
  }

  private class OnPostInfoSuccessError implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError volleyError) {
      Debuger.printfError(TAG, volleyError.toString());
      try {
        // 解析错误
        JSONObject err = new JSONObject(volleyError.networkResponse == null || volleyError.networkResponse.data == null
            ? "" : new String(volleyError.networkResponse.data));
        // A true result means the server error was already handled, so no publish event is posted.
        boolean bW = PostApi.onFailInfoResolve(null, err, "");
        if (bW) return;
      } catch (JSONException e) {
        e.printStackTrace();
      }

      // Timeouts are reported as notconnected, every other error as withdraw.
      if (volleyError instanceof TimeoutError) {
        YHApplication.get().getEventBus().post(new PublishEvent(PostEvent.EventType.notconnected));
      } else {
        YHApplication.get().getEventBus().post(new PublishEvent(PostEvent.EventType.withdraw));
      }
    }
  }

  private class OnPostInfoSuccess implements Response.Listener<com.alibaba.fastjson.JSONObject> {
    @Override
    public void onResponse(com.alibaba.fastjson.JSONObject jsonObject) {

      try {
        long paramId = mPostId;
        Debuger.printfLog(TAG, "旧帖子ID-->" + paramId);

        // Released in finally, so this getHelper is paired with one release even when parsing
        // fails.
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(YHApplication.get(),
            DatabaseHelper.class);
        // Flags are checked with mIsEdit first. An edit clears the create store; a re-edit clears
        // live, create, huo and the current user's store; publish-now clears create; a plain
        // publish clears nothing.
        if (mIsEdit) {
          Debuger.printfLog(TAG, "mIsEdit");
          removeData(databaseHelper, "create");// 修改状态
        } else if (mIsReEdit) {
          Debuger.printfLog(TAG, "mIsReEdit");
          removeData(databaseHelper, "live");// 修改状态
          removeData(databaseHelper, "create");// 修改状态
          removeData(databaseHelper, "huo");// 修改状态
          String currentUId = AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id();
          removeData(databaseHelper, currentUId);// 修改状态

        } else if (mIsPublishNow) {
          Debuger.printfLog(TAG, "mIsPublishNow");
          removeData(databaseHelper, "create");// 修改状态
        }
        //解析返回的数据
        com.alibaba.fastjson.JSONObject objectData = jsonObject.getJSONObject("data");
        PostsInfoModel newInfoModel = JSON.parseObject(objectData.toString(), PostsInfoModel.class);
        Debuger.printfLog(TAG, "新帖子ID-->" + newInfoModel.getPost_id());
        Debuger.printfLog(TAG, "成功提交帖子-->" + jsonObject.toString());
        // Forms needing no changes get PublishEvent2 with the new post id and post type; other
        // forms get PublishEvent with the campaign flag.
        if (mNotNeedEdit) {
          // 无需修改的表单
          PublishEvent2 publishEvent2 = new PublishEvent2(PostEvent.EventType.result_ok);
          publishEvent2.setPostId(newInfoModel.getPost_id());
          publishEvent2.setEventType(newInfoModel.getPost_type());
          YHApplication.get().getEventBus().post(publishEvent2);
        } else {
          PublishEvent emitEvent = new PublishEvent(PostEvent.EventType.result_ok);
          emitEvent.setIsCampaignType(ismIsCampaignType());
          emitEvent.setPostId(newInfoModel.getPost_id());
          YHApplication.get().getEventBus().post(emitEvent);
        }
      } catch (Exception e) {
        Debuger.printfError(TAG, e.getMessage());
        if (mNotNeedEdit){
          // 无需修改的表单
          YHApplication.get().getEventBus().post(new PublishEvent2(PostEvent.EventType.withdraw));
        }else {
          YHApplication.get().getEventBus().post(new PublishEvent(PostEvent.EventType.withdraw));
        }

      } finally {
        OpenHelperManager.releaseHelper();
      }
    }
  }


  /**
   * On result_ok it records image completion and publishes if attachments are done. Any other
   * event is forwarded to the event bus unchanged, and postInfo is not called.
   */
  OnResponse mOnImageResponse = new OnResponse() {
    @Override
    public void onResponse(PostEvent postEvent) {
      // 接收上传图片事件
      if (postEvent.getType() == PostEvent.EventType.result_ok) {
        Debuger.printfLog(TAG, "上传图片结束");
        isImageUploadFinish = true;
        if (isAttUploadFinish) {
          postInfo();
        }
      } else {
        // error 事件
        YHApplication.get().getEventBus().post(postEvent);
      }
    }
  };


  /**
   * Same handling as mOnImageResponse, for the attachment upload.
   */
  OnResponse mOnAttResponse = new OnResponse() {
    @Override
    public void onResponse(PostEvent postEvent) {
      // 接收上传附件事件
      if (postEvent.getType() == PostEvent.EventType.result_ok) {
        Debuger.printfLog(TAG, "上传附件结束");
        isAttUploadFinish = true;
        if (isImageUploadFinish) {
          postInfo();
        }
      } else {
        // error 事件
        YHApplication.get().getEventBus().post(postEvent);
      }
    }
  };


  /**
   * Outcome event: its type is result_ok, withdraw or notconnected, and on success postId holds
   * the new server post id.
   */
  public static class PublishEvent extends PostEvent {
    boolean isCampaignType = false;

    public boolean isCampaignType() {
      return isCampaignType;
    }

    public void setIsCampaignType(boolean isCampaignType) {
      this.isCampaignType = isCampaignType;
    }

    long postId;

    public PublishEvent(EventType type) {
      super(type);
    }

    public PublishEvent() {

    }

    public long getPostId() {
      return postId;
    }

    public void setPostId(long postId) {
      this.postId = postId;
    }
  }

  /**
   * Declares its own postId, hiding the inherited field; the overridden accessors read and write
   * this one.
   */
  public static class PublishEvent2 extends PublishEvent {
    /**
     * Holds the post type returned by the server, set in OnPostInfoSuccess.
     */
    int eventType;

    @Override
    public long getPostId() {
      return postId;
    }

    @Override
    public void setPostId(long postId) {
      this.postId = postId;
    }

    long postId;

    public PublishEvent2(EventType type) {
      super(type);
    }

    public PublishEvent2() {

    }

    public int getEventType() {
      return eventType;
    }

    public void setEventType(int eventType) {
      this.eventType = eventType;
    }
  }
}
