/*
 * Loads the next page of older posts for a list screen, taking only posts at or before the cutoff
 * time `syncTime`. `onRun` first queries the local database with a query picked by `module`, and
 * within that by `type` and `relation` or by `tab`. If any rows come back, it wraps them as models
 * and posts an `OldestEvent` with `result_ok` on the app event bus. Only when the local result is
 * empty does it build a GET URL with `getApiPath` for the range 0..`syncTime` and queue a Volley
 * request; `handleData` then stores the returned posts and their creators and posts the same kind
 * of event. Failures post `withdraw`, timeouts post `notconnected`, and cancelling also posts
 * `withdraw`, so the filter fields must be set through the setters before the job runs.
 */
package com.bravevel.bravevel.job.live;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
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
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.dto.PostsInfo;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.base.orm.logic.PostsInfoLogic;
import com.bravevel.bravevel.model.PostsHelperModel;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

public class OldestPostJob extends BaseJob {
    /**
     * Log tag for every `Debuger` call in this job; it is set only through `setTAG`.
     */
    public String TAG;
    private long userId;
    private int module;
    /**
     * Upper time bound of the page: it is the cutoff for the local queries and the `endTime` of
     * the server range.
     */
    private long syncTime;
    private int postStatus;
    private String dbSuffix;
    /**
     * Page size, used both as the row limit of the local queries and as the count in the server
     * URL.
     */
    private int count = 20;
    /**
     * Sent only in the server URL; nothing in this class changes it after construction.
     */
    private int page = 1;
    private int type; //当获取云圈帖时 0-所有 1-帖 2-活
    /**
     * Together with `relation`, `draft`, `status` and `tab`, these are filters that are only set
     * by setters and are formatted into the URL depending on `module`.
     */
    private int sub;
    private int relation;
    private int draft;
    private int status;
    private int tab;


    /**
     * Passes null `Params` to `BaseJob`; the filter fields keep their defaults (0, with `count` 20
     * and `page` 1) until their setters are called.
     */
    public OldestPostJob(long userId, int module, int postStatus, String dbSuffix ,long syncTime) {
        super(null);
        this.userId = userId;
        this.module = module;
        this.postStatus = postStatus;
        this.dbSuffix = dbSuffix;
        this.syncTime = syncTime;
    }


    /**
     * Leaves every field at its default, including `module` 0, which takes the fallback branches
     * in `onRun` and `getApiPath`.
     */
    protected OldestPostJob(Params pJobParams) {
        super(pJobParams);
    }


    @Override
    public void onAdded() {
        super.onAdded();
    }


    /**
     * Fills the module's URL template from `PostHelper`, so the order of the format arguments must
     * match that template's placeholders; for example, with `module` 4, `tab` 3 and `endTime`
     * 5000, the arguments are (0, 5000, 20, 1, 3).
     */
    private String getApiPath(long startTime,long endTime) {
        int module = getModule();
        long userId = getUserId();
        String path = PostHelper.getApiPathByModule(module);
        String url = "";

        if (module == 1) {
            //云圈
            url = String.format(path, startTime, endTime, count, page, type, relation, sub);
        } else if (module == 2 || module == 3) {
            //草稿箱 发布
            url = String.format(path, startTime, endTime, count, page, draft, status, type);
        } else if (module == 4) {
            //我的活
            url = String.format(path, startTime, endTime, count, page, tab);
        } else if (module == 5) {
            // Module 5 and the fallback branch below are the only ones that put `userId` first in
            // the URL.
            url = String.format(path, userId, startTime, endTime, count, page, draft, status,type);
        } else {
            url = String.format(path, userId, startTime, endTime, count, page);
        }

        return url;
    }


    @Override
    public void onRun() throws Throwable {
        super.onRun();

        try {
            // Every `getHelper` here is balanced by `releaseHelper` in the finally block, on
            // success and on exception alike.
            DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
            PostsInfoLogic logic = new PostsInfoLogic(dbHelper, getDbSuffix());
            Debuger.printfLog(TAG,"本地加载下一页,小于这个点的时间-->"+syncTime);
            List<PostsInfo> dataDb = null;
            // Every local query below receives this same false value.
            boolean reset = false;
            int postStatus = getPostStatus();


            // Each branch picks the column that orders and limits the page: `updateTime` for
            // drafts, `announceTime2` for published and most feeds, and the per-tab time columns
            // for module 4.
            if (getModule() == 2) {
                Debuger.printfLog(TAG,"加载草稿");
                dataDb = logic.selectByLeCreateTimeForDraft("updateTime", syncTime, count,reset);
            } else if(getModule() == 3) {
                Debuger.printfLog(TAG,"加载已发布");
                dataDb = logic.selectByLeCreateTimeForPublish("announceTime2", syncTime, count,reset);
            }else if (getModule() == 1) {
                // A `type` value outside 0–2 falls back to the same query as "all".
                if (type == 0) {
                    if (relation == 2) {
                        Debuger.printfLog(TAG,"加载云圈订阅");
                        dataDb = logic.selectByLeCreateTimeForLiveRelation("announceTime2", syncTime, count,reset);
                    } else {
                        Debuger.printfLog(TAG,"加载云圈所有");
                        dataDb = logic.selectByLeCreateTime("announceTime2", syncTime, count,reset);
                    }
                } else if (type == 1) {
                    Debuger.printfLog(TAG,"加载云圈帖");
                    dataDb = logic.selectByLeCreateTimeByPostType("announceTime2", 1, syncTime, count,reset);
                } else if (type == 2) {
                    Debuger.printfLog(TAG,"加载云圈活");
                    dataDb = logic.selectByLeCreateTimeByPostType("announceTime2", 2, syncTime, count,reset);
                } else {
                    dataDb = logic.selectByLeCreateTime("announceTime2", syncTime, count,reset);
                }
            } else if (getModule() == 4) {

                // Tab 1 filters by `userId` with status 3, but tab 2 and the default branch
                // (including `tab` 0) pass only a status (6 or 3) and no `userId`.
                if (tab == 1) {
                    Debuger.printfLog(TAG,"加载我的活进行中");
                    dataDb = logic.selectByLeCreateTime("partyTime", getUserId(), 3, syncTime, count,reset);
                } else if (tab == 2) {
                    Debuger.printfLog(TAG,"加载我的活已经完成");
                    dataDb = logic.selectByLeCreateTime("completeTime", 6, syncTime, count,reset);

                } else if (tab == 8) {
                    Debuger.printfLog(TAG,"加载我的活被申请的");
                    dataDb = logic.selectByLeCreateTimeForHuoBeApply("applyedTime",getUserId(), syncTime, count, reset);
                } else if (tab == 3) {
                    Debuger.printfLog(TAG,"加载我的活收到");
                    dataDb = logic.selectByLeCreateTimeForHuoReceive("invitedTime",getUserId(), syncTime, count,reset);
                } else if (tab == 4) {
                    Debuger.printfLog(TAG,"加载我的活申请");
                    dataDb = logic.selectByLeCreateTimeForHuoApply("applyedTime",  getUserId(), syncTime, count,reset);
                } else if (tab == 5) {
                    Debuger.printfLog(TAG,"加载我的活发布中");
                    dataDb = logic.selectByLeCreateTimeForHuoPublish("announceTime2",getUserId(), syncTime, count,reset);
                } else if (tab == 6) {
                    Debuger.printfLog(TAG,"加载我的活申请完成的");
                    dataDb = logic.selectByLeApplyedEndTimeForApplyEnd("applyedEndTime", getUserId(), syncTime, count,reset);
                } else {
                    Debuger.printfLog(TAG,"加载默认进行中");
                    dataDb = logic.selectByLeCreateTime("partyTime", 3, syncTime, count,reset);
                }

            } else if (getModule() == 5) {
                // Module 5 and any unknown module use the same plain `announceTime2` query.
                dataDb = logic.selectByLeCreateTime("announceTime2", syncTime, count,reset);

            } else {
                dataDb = logic.selectByLeCreateTime("announceTime2", syncTime, count,reset);
            }


            // The server is asked only when the local page is empty, so a page that has local rows
            // never touches the network.
            if (dataDb.size() <= 0) {
                Debuger.printfLog(TAG,"本地无数据,继续加载服务器数据");

                //当历史纪录中没有数据时，就从服务器中取数据
                long startTime = 0l;
                long endTime = syncTime;

                Debuger.printfLog(TAG,"服务器加载下一页,小于这个点的时间-->"+syncTime);

                Debuger.printfLog(TAG,"startTime-->"+startTime + ";endTime-->"+endTime);

                String url = getApiPath(startTime, endTime);
                Debuger.printfLog(TAG, "api url--->" + url);

                JsonObjectRequest request = new YHJsonObjectRequest(Request.Method.GET, url, new OnPostInfoSuccess(), new OnPostInfoSuccessError()) {
                };
                request.setRetryPolicy(PostHelper.getVolleyTimeout());
                // The request runs asynchronously, so `onRun` returns before the response arrives;
                // the result reaches the bus through `OnPostInfoSuccess` or
                // `OnPostInfoSuccessError`.
                YHApplication.get().getRequestQueue().add(request);

            } else {

                Debuger.printfLog(TAG,"加载到本地有数据" +
                        ""+dataDb.size()+"条数据");

                List<PostsInfoModel> postsInfoModelList = new ArrayList<PostsInfoModel>();

                for (int i = 0; i < dataDb.size(); i++) {
                    PostsInfo postsInfo = dataDb.get(i);
                    PostsInfoModel model = new PostsInfoModel(dbHelper, getDbSuffix(), postsInfo);
                    postsInfoModelList.add(model);

                    // Each model gets layout data tagged with this job's module before it is
                    // published, just as server results do in `handleData`.
                    PostsHelperModel postHelper = new PostsHelperModel();
                    postHelper.setModule(getModule());
                    PostHelper.addPostInfoLayout(model, postHelper);
                }

                // The event carries the module so subscribers can tell which list the page belongs
                // to.
                OldestEvent oldestEvent = new OldestEvent(PostEvent.EventType.result_ok, postsInfoModelList, getModule());
                YHApplication.get().getEventBus().post(oldestEvent);
            }
        } catch (Exception e) {
            // Any exception while querying, building models or queueing the request is reported as
            // `withdraw`.
            Debuger.printfError(TAG, e.getMessage());
            YHApplication.get().getEventBus().post(new OldestEvent(PostEvent.EventType.withdraw));
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * Runs on the background thread started by `OnPostInfoSuccess`. It parses the "data" array
     * and, for each post, adds layout data, saves the creator as a `Person`, saves the repost
     * creator when `reposted` is 1, and saves the post itself. It then publishes all parsed
     * models; an empty array still posts `result_ok` with an empty list.
     */
    private void handleData(JSONObject response) {
        Debuger.printfLog(TAG, response.toString());

        try {
            DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
            JSONArray dataJSON = response.getJSONArray("data");
            List<PostsInfoModel> postsInfoModelList =  JSON.parseArray(dataJSON.toString(), PostsInfoModel.class);
            Debuger.printfLog(TAG,"加载服务器下一页数据"+""+postsInfoModelList.size()+"条数据");

            PostsInfoLogic logic = new PostsInfoLogic(dbHelper, getDbSuffix());
            PersonLogic personLogic = new PersonLogic(dbHelper);

            for (int i = 0; i < postsInfoModelList.size(); i++) {
                PostsInfoModel info = postsInfoModelList.get(i);

                PostsHelperModel postHelper = new PostsHelperModel();
                postHelper.setModule(getModule());
                PostHelper.addPostInfoLayout(info, postHelper);

                PostsInfoModel.PostCreater postCreater = info.getCreater();
                Person person = new Person();
                // The numeric creator id is stored as a string through concatenation with "".
                person.setUserId("" + postCreater.getUser_id());
                person.setName(postCreater.getUser_name());
                person.setProfilephoto(postCreater.getProfile_photo());
                personLogic.createOrUpdate(person);


                if(info.getReposted() == 1 ){
                    PostHelper.saveRepostCreaterData(dbHelper,getDbSuffix(),info.getRepost_post_content());
                }

                PostsInfo p = new PostsInfo(info);
                // Copies the server's announce time into the `announceTime2` column, which most
                // local queries in `onRun` order and filter by, so these rows can be found on
                // later local loads.
                p.setAnnounceTime2(info.getAnnounce_time2());
                logic.createOrUpdate(p, true);
            }

            OldestEvent oldestEvent = new OldestEvent(PostEvent.EventType.result_ok, postsInfoModelList,getModule());
            YHApplication.get().getEventBus().post(oldestEvent);

        } catch (Exception e) {
            Debuger.printfError(TAG, e.getMessage());
            // A missing "data" key, a parse error or a database error all end in `withdraw`, and
            // the helper is still released by the finally block.
            YHApplication.get().getEventBus().post(new OldestEvent(PostEvent.EventType.withdraw));
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * Volley delivers responses on the main thread, so the database writes in `handleData` are
     * moved to a new thread.
     */
    private class OnPostInfoSuccess implements Response.Listener<JSONObject> {
        @Override
        public void onResponse(final JSONObject response) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    handleData(response);
                }
            }).start();
        }
    }

    /**
     * A `TimeoutError` is reported as `notconnected`; every other error is reported as `withdraw`.
     */
    private class OnPostInfoSuccessError implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            Debuger.printfLog(TAG, error.toString());

            if (error instanceof TimeoutError) {
                YHApplication.get().getEventBus().post(new OldestEvent(PostEvent.EventType.notconnected));
            } else {
                YHApplication.get().getEventBus().post(new OldestEvent(PostEvent.EventType.withdraw));
            }

        }
    }


    /**
     * Posts `withdraw` so that subscribers waiting for this page are not left without an answer.
     */
    @Override
    protected void onCancel() {
        super.onCancel();
        YHApplication.get().getEventBus().post(new OldestEvent(PostEvent.EventType.withdraw));
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getPostStatus() {
        return postStatus;
    }

    public void setPostStatus(int postStatus) {
        this.postStatus = postStatus;
    }

    public String getDbSuffix() {
        return dbSuffix;
    }

    public void setDbSuffix(String dbSuffix) {
        this.dbSuffix = dbSuffix;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSub() {
        return sub;
    }

    public void setSub(int sub) {
        this.sub = sub;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public int getDraft() {
        return draft;
    }

    public void setDraft(int draft) {
        this.draft = draft;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTab() {
        return tab;
    }

    public void setTab(int tab) {
        this.tab = tab;
    }

    public void setTAG(String TAG) {
        this.TAG = TAG;
    }


    /**
     * Payload posted on the event bus: success events carry the model list and module, and failure
     * events carry only a type.
     */
    public static class OldestEvent extends PostEvent {
        private int count;
        private long createTime;
        private int module;
        List<PostsInfoModel> postsInfoList;

        public List<PostsInfoModel> getPostsInfoList() {
            return postsInfoList;
        }

        public void setPostsInfoList(List<PostsInfoModel> postsInfoList) {
            this.postsInfoList = postsInfoList;
        }

        public int getModule() {
            return module;
        }

        public void setModule(int module) {
            this.module = module;
        }


        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public OldestEvent() {
        }

        public OldestEvent(EventType type) {
            super(type);
        }

        /**
         * Stores the given sync time as `createTime`; this is the only constructor that sets
         * `count` and `createTime`, and this job never calls it.
         */
        public OldestEvent(EventType type, int count, long syncTime) {
            super(type);
            this.count = count;
            this.createTime = syncTime;
        }

        public OldestEvent(EventType type, List<PostsInfoModel> postsInfoList,int module) {
            super(type);
            this.module = module;
            this.postsInfoList = postsInfoList;
        }

    }


}
