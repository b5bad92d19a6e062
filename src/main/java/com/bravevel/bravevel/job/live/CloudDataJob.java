/*
 * Runs one paged map search for a find tab and turns the reply into events. onRun builds the query
 * through CloudSearchHelper, signs it, and queues a GET on the app request queue. The success
 * listener parses the reply on a new thread into note, spread or person models by find type,
 * converts them to cluster items and card rows, and posts a CloudDataEvent. Every event carries
 * the job's uuid. The outcome is TYPE_SUCCESS, TYPE_NULL for an empty page, or TYPE_FAIL for a bad
 * status or a request error. The result fields resolveData, firstList, requestSize, indexI and
 * totalCount are written only on that parsing thread.
 */
package com.bravevel.bravevel.job.live;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.BaseEvent;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
import com.app.yunhuoer.base.job.BaseJob;
import com.baidu.mapapi.model.LatLng;
import com.path.android.jobqueue.Params;
import com.bravevel.bravevel.activity.live.base.CloudSearchHelper;
import com.bravevel.bravevel.activity.live.base.ClusterBaiduItem;
import com.bravevel.bravevel.activity.live.base.Debuger;
import com.bravevel.bravevel.activity.live.base.RecyclerDataModel;
import com.bravevel.bravevel.model.CloudSearchNoteModel;
import com.bravevel.bravevel.model.CloudSearchPersonModel;
import com.bravevel.bravevel.model.CloudSearchSpreadModel;
import com.bravevel.bravevel.model.FindModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudDataJob extends BaseJob {

    public static final String TAG = "YH-CloudDataJob";

    private FindModel findModel;  //查找类型

    /**
     * Counts the non-empty pages this instance has handled; it goes up once for each
     * resolveApiData call that receives data.
     */
    protected int indexI = 0;

    /**
     * Cluster items built from the latest non-empty page. The list is cleared before each fill,
     * and this same list instance is handed to the success event.
     */
    protected List<ClusterBaiduItem> resolveData = new ArrayList<ClusterBaiduItem>();

    /**
     * Holds the latest page's models. It is replaced, not appended to, and the event receives this
     * same list.
     */
    protected List<RecyclerDataModel> firstList = new ArrayList<RecyclerDataModel>();

    /**
     * Running total of models received: each non-empty page adds its size, so a first page of 50
     * leaves it at 50.
     */
    protected int requestSize;

    /**
     * Page size passed to the query builder along with pageIndex.
     */
    private int pageSize = 50;

    private int REQUEST_SIZE = 50;

    private int pageIndex = 0;

    /**
     * On tab 1 the caller's filters are dropped and spread icons are added to the items.
     */
    private int tabPosition;

    /**
     * Query built in requestCloudData; it is also attached to the success event so the receiver
     * sees the parameters actually sent.
     */
    private Map<String,String> paramsMap;

    /**
     * Caller's filters, taken from the constructor's paramsMap argument; set to null for tab 1
     * before the query is built.
     */
    private Map<String,String> filterParamsMap;

    private int totalCount = 0;  //item 总数量

    /**
     * Location string passed to the query builder together with radius.
     */
    private String locationLl;

    //搜索半径
    private int radius;

    //每个Tab需要单独的搜索搜索关键字
    private String defaultTagString;

    private boolean isFirst;

    /**
     * Used with curCity when building cluster items and card rows.
     */
    private LatLng latLng;

    private String curCity;

    /**
     * Copied onto every event so a subscriber can match an event to the request that produced it.
     */
    private String uuid;

    protected CloudDataJob(Params pJobParams) {
        super(pJobParams);
    }

    /**
     * The paramsMap argument is stored as filterParamsMap; the query map itself is rebuilt in
     * requestCloudData.
     */
    public CloudDataJob(FindModel findModel,int pageIndex,int tab,Map<String,String> paramsMap,
                        String locationLl,int radius, String defaultTagString,boolean isFirst ,LatLng latLng, String curCity,String uuid) {
        super(null);
        this.findModel = findModel;
        this.pageIndex = pageIndex;
        this.tabPosition = tab;
        this.filterParamsMap = paramsMap;
        this.locationLl = locationLl;
        this.radius = radius;
        this.defaultTagString = defaultTagString;
        this.isFirst = isFirst;
        this.latLng = latLng;
        this.curCity = curCity;
        this.uuid = uuid;
    }

    @Override
    public void onAdded() {
        super.onAdded();
    }

    /**
     * Only queues the HTTP request. Results and events arrive later through the listeners, after
     * onRun has returned.
     */
    @Override
    public void onRun() throws Throwable {
        super.onRun();
        requestCloudData();
    }

    @Override
    protected void onCancel() {
        super.onCancel();
    }

    private void requestCloudData() {
        // With no findModel, no request is made and no event is posted.
        if (findModel != null) {

            if (tabPosition == 1) {
                filterParamsMap = null;
            }

            paramsMap = CloudSearchHelper.resolveUrlMap(YHApplication.get(), findModel, pageIndex, pageSize, locationLl,
                    radius,  findModel.isChangeSearchType(), defaultTagString,filterParamsMap);
            // The default path is the nearby (radius) search. A region parameter that is present
            // and non-empty switches it to the local search path.
            String title = "/geosearch/v3/nearby?";

            if (paramsMap.containsKey("region")) {
                if (!TextUtils.isEmpty(paramsMap.get("region"))) {
                    title = "/geosearch/v2/local?";
                }
            }

            // The sn signature is computed from the path and the parameters before any '|' is
            // escaped, and it is appended after the query string.
            String snText = ClusterBaiduItem.SnSign(title, paramsMap, YHApplication.get());
            final String url = "http://api.map.baidu.com" + title + ClusterBaiduItem.UrltoQueryString(paramsMap) + "&sn=" + snText;
            Debuger.printfLog("url " + url.replace("|", "%7C"));
            // The URL is sent with '|' escaped as %7C, the same form that is logged above.
            JsonObjectRequest request = new YHJsonObjectRequest(
                    JsonObjectRequest.Method.GET,
                    url.replace("|", "%7C"),
                    new OnGetCloudDataSuccess(),
                    new OnGetCloudDataError()) {
            };
            // Clears the whole shared queue cache, not just this URL, so earlier cached replies
            // are not reused for this search.
            YHApplication.get().getRequestQueue().getCache().clear();
            YHApplication.get().getRequestQueue().add(request);
        }
    }

    /**
     * Returns a map with "type" and "data" (a RecyclerDataModel list), or null after posting
     * TYPE_FAIL. Status 0 counts as success, but type 3 is parsed whatever the status. Type 0
     * parses note models, type 3 spread models, and any other type person models.
     */
    private Map<String, Object> resolveJsonData(JSONObject jsonObject, int type) {

        int status = jsonObject.getInteger("status");
        if (status == 0 || type == 3) {

            JSONArray dataJSON = jsonObject.getJSONArray("contents");
            // A missing contents array becomes empty, so the parsed list is empty and
            // resolveApiData later posts TYPE_NULL.
            if (dataJSON == null) {
                dataJSON = new JSONArray();
            }

            Map<String, Object> map = new HashMap<String, Object>();

            List<RecyclerDataModel> data = new ArrayList<RecyclerDataModel>();
            if (type == 0) {

                List<CloudSearchNoteModel> list = JSON.parseArray(dataJSON.toString(), CloudSearchNoteModel.class);
                data.addAll(list);
            } else if (type == 3) {

                if (dataJSON != null && !AgentUtils.isBlank(dataJSON.toString())) {
                    List<CloudSearchSpreadModel> list = JSON.parseArray(dataJSON.toString(),
                            CloudSearchSpreadModel.class);
                    data.addAll(list);
                }
            } else {
                List<CloudSearchPersonModel> list = JSON.parseArray(dataJSON.toString(),
                        CloudSearchPersonModel.class);

                data.addAll(list);
            }
            map.put("type", type);
            map.put("data", data);

            return map;
        } else {

            // The failure is posted here. The null return makes resolveNearbySearch do nothing, so
            // only one event is sent.
            postFailEvent();
            return null;
        }

    }


    private void resolveNearbySearch(int totalCount, boolean isFirst, Map<String, Object> map) {

        // A null map means TYPE_FAIL was already posted.
        if (map != null) {

            List<RecyclerDataModel> list = (List<RecyclerDataModel>) map.get("data");
            resolveApiData(totalCount, list);

        }
    }


    private void resolveApiData(int totalCount, List<RecyclerDataModel> list) {
        // A null or empty list posts TYPE_NULL and stops, leaving the earlier results and counters
        // untouched.
        if (list == null || list.size() == 0) {
            CloudDataJob.CloudDataEvent cloudDataEvent = new CloudDataJob.CloudDataEvent();
            cloudDataEvent.setEventType(CloudDataJob.CloudDataEvent.TYPE_NULL);
            cloudDataEvent.setUuid(uuid);
            YHApplication.get().getEventBus().post(cloudDataEvent);
            return;
        }

        // Cleared first so that addItem's items replace the previous page's instead of adding to
        // them.
        resolveData.clear();

        firstList = list;

        this.totalCount = totalCount;

        //判断请求长度 用作判断
        requestSize += list.size();
        indexI++;


        // Fills resolveData from this page. It must run before the tab 1 icon step, which works on
        // resolveData.
        addItem(list);

        /*数据处理:屏幕UI*/
        if (tabPosition == 1){
            CloudSearchHelper.resolveSpreadDataIcon(resolveData);
        }


        List<RecyclerDataModel> cardList = new ArrayList<RecyclerDataModel>();

       // Card rows are built into a fresh cardList from firstList, which now holds this page's
       // list.
       CloudSearchHelper.addData(findModel,firstList,cardList,latLng,curCity);


        // TYPE_SUCCESS carries this page's items, models, cards and size, the total from the
        // response, and the query map used.
        CloudDataJob.CloudDataEvent cloudDataEvent = new CloudDataJob.CloudDataEvent();
        cloudDataEvent.setEventType(CloudDataJob.CloudDataEvent.TYPE_SUCCESS);
        cloudDataEvent.setClusterBaiduItems(resolveData);
        cloudDataEvent.setFirstList(firstList);
        cloudDataEvent.setLastSize(list.size());
        cloudDataEvent.setUuid(uuid);
        cloudDataEvent.setTotalSize(totalCount);
        cloudDataEvent.setFindType(findModel.getFindType());
        cloudDataEvent.setCardList(cardList);
        cloudDataEvent.setParamsMap(paramsMap);
        YHApplication.get().getEventBus().post(cloudDataEvent);

    }

    private void postFailEvent() {

        CloudDataJob.CloudDataEvent cloudDataEvent = new CloudDataJob.CloudDataEvent();
        cloudDataEvent.setEventType(CloudDataJob.CloudDataEvent.TYPE_FAIL);
        cloudDataEvent.setUuid(uuid);
        YHApplication.get().getEventBus().post(cloudDataEvent);
    }

    /**
     * Converts a page into cluster items through CloudSearchHelper and appends them to
     * resolveData; the caller clears resolveData when a page should replace the last one.
     */
    protected void addItem(List<RecyclerDataModel> list) {
        List<ClusterBaiduItem> items = new ArrayList<>();
        CloudSearchHelper.resolveData(items,list,findModel,latLng,curCity);
        resolveData.addAll(items);
    }





    private class OnGetCloudDataSuccess implements Response.Listener<JSONObject> {
        /**
         *
         * type = 0 笔记
         * type = 3 广告
         * 其他 个人
         */
        @Override
        public void onResponse(JSONObject response) {

            // Parsing and conversion run on a new thread, not the thread that delivered the
            // response.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //获取结果数据
                    JSONArray dataJSON = response.getJSONArray("contents");
                    Map<String, Object> map = resolveJsonData(response, findModel.getFindType());
                    int totalCount = 0;
                    // total is read only when contents is non-empty; otherwise 0 is passed, and
                    // the empty list leads to TYPE_NULL anyway.
                    if(null !=dataJSON && dataJSON.size()!=0){
                        totalCount = response.getInteger("total");
                    }
                    resolveNearbySearch(totalCount, isFirst, map);

                }
            }).start();
        }
    }


    /**
     * Any request error becomes TYPE_FAIL with this job's uuid.
     */
    private class OnGetCloudDataError implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {

            postFailEvent();
        }
    }

    /**
     * Result posted on the app event bus. Check eventType first, because fail and empty events set
     * only eventType and uuid.
     */
    public static class CloudDataEvent extends BaseEvent {

        public static final int TYPE_FAIL = 0; //加载失败
        public static final int TYPE_SUCCESS = 1; //加载成功

        public static final int TYPE_DEFAULT = 22;// 默认
        public static final int TYPE_NULL = 26;// 空

        private int eventType;

        private String uuid;

        //筛选之后的Map
        private Map<String,String> paramsMap;

        private List<ClusterBaiduItem> clusterBaiduItems;

        private List<RecyclerDataModel> firstList;

        private List<RecyclerDataModel> cardList;

        //上一次请求的数量
        private int lastSize;

        /**
         * The response's total field, or 0 when the page had no contents.
         */
        private int totalSize;

        //请求类型
        private int findType;


        public List<ClusterBaiduItem> getClusterBaiduItems() {
            return clusterBaiduItems;
        }

        public void setClusterBaiduItems(List<ClusterBaiduItem> clusterBaiduItems) {
            this.clusterBaiduItems = clusterBaiduItems;
        }

        public int getEventType() {
            return eventType;
        }

        public void setEventType(int eventType) {
            this.eventType = eventType;
        }

        public List<RecyclerDataModel> getFirstList() {
            return firstList;
        }

        public void setFirstList(List<RecyclerDataModel> firstList) {
            this.firstList = firstList;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public int getLastSize() {
            return lastSize;
        }

        public void setLastSize(int lastSize) {
            this.lastSize = lastSize;
        }

        public int getTotalSize() {
            return totalSize;
        }

        public void setTotalSize(int totalSize) {
            this.totalSize = totalSize;
        }

        public int getFindType() {
            return findType;
        }

        public void setFindType(int findType) {
            this.findType = findType;
        }

        public Map<String, String> getParamsMap() {
            return paramsMap;
        }

        public void setParamsMap(Map<String, String> paramsMap) {
            this.paramsMap = paramsMap;
        }

        public List<RecyclerDataModel> getCardList() {
            return cardList;
        }

        public void setCardList(List<RecyclerDataModel> cardList) {
            this.cardList = cardList;
        }
    }

}
