/*
 * Fetches discover-page data: an advertising object and a list of notices. On success, a new
 * thread writes the advertising JSON to a file through AgentUtils and posts LiveJumpEvent(7). It
 * then splits the notices by channel type into promotion, huo and service lists, sorts each newest
 * first, and posts them in a map with LiveJumpEvent(6). A reply without data or advertising posts
 * nothing, and a failed request posts nothing either.
 */
package com.bravevel.bravevel.job.live;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
import com.app.yunhuoer.base.job.BaseJob;
import com.path.android.jobqueue.Params;
import com.bravevel.bravevel.activity.live.base.Debuger;
import com.bravevel.bravevel.activity.live.base.LiveJumpEvent;
import com.bravevel.bravevel.model.VerticalScrollBannerModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonDiscoverJob extends BaseJob {


    public static final String TAG = "YH-CloudDataJob";


    protected CommonDiscoverJob(Params pJobParams) {
        super(pJobParams);
    }

    public CommonDiscoverJob() {
        super(null);
    }



    @Override
    public void onAdded() {
        super.onAdded();
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();
        // Queues the request and returns; the work happens in OnGetDataSuccess.
        requestCloudData();
    }



    @Override
    protected void onCancel() {
        super.onCancel();
    }

    private void requestCloudData() {

            String url = ServerConstants.Path.COMMON_DISCOVER_AD(YHApplication.get());
            Debuger.printfLog("url " + url);
            JsonObjectRequest request = new YHJsonObjectRequest(
                    JsonObjectRequest.Method.GET,
                    url,
                    new OnGetDataSuccess(),
                    new OnGetDataError()) {
            };
        YHApplication.get().getRequestQueue().add(request);
    }


    /**
     * 控制公告Item 根据时间戳进行降序排列
     */
    public static class VerticalScrollBannerModelListSortComparator implements Comparator<VerticalScrollBannerModel> {

        /**
         * Orders by create_time, newest first. With A at 100 and B at 200 it returns 1, so B sorts
         * ahead of A. Equal times return 0 and keep their order, because Collections.sort is
         * stable.
         */
        @Override
        public int compare(VerticalScrollBannerModel verticalScrollBannerModelA, VerticalScrollBannerModel verticalScrollBannerModelB) {

            if (verticalScrollBannerModelA.getCreate_time() < verticalScrollBannerModelB.getCreate_time()) {
                return 1;
            } else if (verticalScrollBannerModelA.getCreate_time() > verticalScrollBannerModelB.getCreate_time()) {
                return -1;
            }
            return 0;
        }
    }


    private class OnGetDataSuccess implements Response.Listener<JSONObject> {
        @Override
        public void onResponse(final JSONObject response) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject = response.getJSONObject("data");
                    // Missing data or advertising ends the thread before the file write, so
                    // neither event is posted and the notices are never read.
                    if (jsonObject == null || jsonObject.getJSONObject("advertising") == null) {
                        return;
                    }
                    // Only the advertising object is saved, serialized back to a JSON string.
                    String advertising = jsonObject.getJSONObject("advertising").toJSONString();

                    AgentUtils.saveMsg2File(advertising);

                    // Event 7 is posted right after the file is written, before the notices are
                    // parsed.
                    YHApplication.get().getEventBus().post(new LiveJumpEvent(7));


                    // data is read again from the response; it is the same object checked above.
                    JSONArray noticeJSONArray = response.getJSONObject("data").getJSONArray("notice");
                    List<VerticalScrollBannerModel> list = JSON.parseArray(noticeJSONArray.toString(), VerticalScrollBannerModel.class);

                    //数据进行分配
                    List<VerticalScrollBannerModel> promotionList = new ArrayList<VerticalScrollBannerModel>();   //推广
                    List<VerticalScrollBannerModel> huoList = new ArrayList<VerticalScrollBannerModel>();      //活动
                    List<VerticalScrollBannerModel> serviceList = new ArrayList<VerticalScrollBannerModel>();   //客户服务

                    // channel_type 1 goes to promotionList, 2 to huoList, and any other value,
                    // including 0, to serviceList.
                    for(int i=0 ;i<list.size();i++){
                        VerticalScrollBannerModel verticalScrollBannerModel = list.get(i);
                        int channelType = verticalScrollBannerModel.getChannel_type();
                            if(channelType == 1){
                                promotionList.add(verticalScrollBannerModel);
                            }else if(channelType == 2){
                                huoList.add(verticalScrollBannerModel);
                            }else {
                                serviceList.add(verticalScrollBannerModel);
                            }
                    }


                    //对集合根据时间戳进行排列
                    Collections.sort(promotionList,new VerticalScrollBannerModelListSortComparator());
                    Collections.sort(huoList,new VerticalScrollBannerModelListSortComparator());
                    Collections.sort(serviceList, new VerticalScrollBannerModelListSortComparator());

                    // The three sorted lists are stored under fixed string keys, and a subscriber
                    // must read them under these same keys.
                    Map<String, Object> map1 = new HashMap<String, Object>();
                    map1.put("promotionList", promotionList);
                    map1.put("huoList", huoList);
                    map1.put("serviceList", serviceList);
                    LiveJumpEvent liveJumpEvent = new LiveJumpEvent(6);
                    liveJumpEvent.setObject(map1);
                    YHApplication.get().getEventBus().post(liveJumpEvent);
                }
            }).start();
        }
    }

    /**
     * Errors are ignored and no event is posted.
     */
    private class OnGetDataError implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {

        }
    }
}
