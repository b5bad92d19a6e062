/*
 * Background job that downloads red packet receive records page by page and stores them in the
 * local database. onRun starts from the saved timestamp, or from 0 when the local table is empty,
 * and sends the first request. Each non-empty page is written on a worker thread and the last
 * record's receive time is saved. The next page is then requested through the handler. The chain
 * stops on an empty page or any request error.
 */
package com.bravevel.bravevel.job.live;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
import com.app.yunhuoer.base.job.BaseJob;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.path.android.jobqueue.Params;
import com.bravevel.bravevel.activity.live.base.Debuger;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.RedPacketReciver;
import com.bravevel.bravevel.base.orm.logic.RedPacketReceiverLogic;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.util.List;

public class RedPacketReciverJob extends BaseJob {

  private static final String TAG = "RedPacketReciverJob";
  /**
   * Page counter shared by onRun and the response callback; incremented after each stored page and
   * never reset.
   */
  private int page = 1;
  /**
   * Start of the first request's time window; 0 means a full download, which also makes the first
   * stored page replace the whole table.
   */
  private long startTime = 0;

  /**
   * The no-argument constructor binds it to the Looper of the thread that constructs the job, so
   * that thread must have one.
   */
  private Handler handler = new Handler(); // 在创建线程上处理后续请求

  public RedPacketReciverJob() {
    super(null);
  }

  protected RedPacketReciverJob(Params pJobParams) {
    super(pJobParams);
  }

  @Override
  public void onAdded() {
    super.onAdded();
  }

  @Override
  public void onRun() throws Throwable {
    super.onRun();

    startTime = RedPacketReceiverLogic.getSaveTimeStampLong();

    DatabaseHelper databaseHelper = OpenHelperManager.getHelper(YHApplication.get(),
        DatabaseHelper.class);

    RedPacketReceiverLogic redPacketReciverLogic = new RedPacketReceiverLogic(databaseHelper);
    List<RedPacketReciver> list = redPacketReciverLogic.selectAll();
    // Released right after the query, so the helper is held only while reading.
    OpenHelperManager.releaseHelper();
    if (list == null || list.size() == 0) {
      startTime = 0;
    }

    request(startTime, 0, page);
  }

  @Override
  protected void onCancel() {
    super.onCancel();
  }

  public void request(long start, long end, int page) {
    Debuger.printfLog(TAG, "startTime-->" + start + ";endTime-->" + end);
    // Placeholders are filled as start time, end time (0 here), page size 200 and page number.
    String url = String.format(
        ServerConstants.Path.RED_PACKET_RECIVER(YHApplication.get()), start, end, 200, page
    );
    Debuger.printfLog(TAG, "api url--->" + url);

    JsonObjectRequest jsonObjectRequest = new YHJsonObjectRequest(Request.Method.GET, url,
        new
            OnInfoSuccess(), new OnInfoError()) {};
    jsonObjectRequest.setRetryPolicy(PostHelper.getVolleyTimeout());
    YHApplication.get().getRequestQueue().add(jsonObjectRequest);
  }

  private class OnInfoError implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError volleyError) {
      // Only logged; no further page is requested, so the download stops here.
      Debuger.printfError(TAG, volleyError.toString());
    }
  }

  private class OnInfoSuccess implements Response.Listener<JSONObject> {
    @Override
    public void onResponse(JSONObject jsonObject) {
      if (jsonObject == null || jsonObject.isEmpty())
        return;
      if (jsonObject.containsKey("data")) {
        // Parsing and database writes run on a new thread, off the thread that delivered the
        // response.
        new Thread(new Runnable() {
          @Override
          public void run() {
            DatabaseHelper databaseHelper = OpenHelperManager.getHelper(YHApplication.get(),
                DatabaseHelper.class);
            List<RedPacketReciver> datas = JSON.parseArray(jsonObject.getJSONArray("data")
                    .toString(),
                RedPacketReciver.class);
            RedPacketReceiverLogic redPacketReciverLogic = new RedPacketReceiverLogic
                (databaseHelper);
            if (datas != null && datas.size() > 0) {
             // Only the first page of a full download clears the table; later pages and
             // incremental runs append.
             if (startTime == 0 && page == 1) { // 第一次拉取，删除之前保存的
                redPacketReciverLogic.deleteAll();
              }
              for (int i = 0; i < datas.size(); i++) {
                RedPacketReciver redPacketReciver = datas.get(i);
                redPacketReciverLogic.create(redPacketReciver);
              }
              // 记录最后一条的时间
              RedPacketReceiverLogic.saveTimeStamp(datas.get(datas.size() - 1).getReceive_time());
              page++;

              // The next request is added from the handler's thread; an empty data array ends the
              // chain because nothing is posted.
              handler.post(new Runnable() {
                @Override
                public void run() {
                  request(RedPacketReceiverLogic.getSaveTimeStampLong(), 0, page);
                }
              });
            }
            OpenHelperManager.releaseHelper();
          }
        }).start();

      }
    }
  }
}
