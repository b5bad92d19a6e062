/*
 * Loads the newest posts for one list screen: it reads the local post table to find the latest
 * time already stored, requests posts from the server starting at that time, and stores what comes
 * back. The module field picks the list, with module 1 split further by type and relation and
 * module 4 by tab. That choice drives three parallel branch sets that must stay in step: the local
 * query in run, the time field read from local rows and server items, and the URL arguments in
 * getApiPath. run reads the database first, while increase skips it and uses the caller's times as
 * given. The server reply is handled on a new thread by handleData, which upserts each post and
 * its creator and then reports a NewestEvent through the shared onResponse field; the filter
 * fields and that listener are read when the reply arrives, so they should not change while a
 * request is outstanding.
 */
package com.bravevel.bravevel.job.live;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.PostEvent;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.bravevel.activity.live.base.Debuger;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.dto.PostsInfo;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.base.orm.logic.PostsInfoLogic;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 最新帖子
 * 
 * 描述：最新帖子
 */
public class NewestPostTask
{
    /**
     * Log tag for every Debuger call in this class; it stays empty until setTAG is called.
     */
    public String TAG = "";
    // 开始时间
    private long startTime;
    // 结束时间
    private long endTime;
    
    // post results
    private OnResponse onResponse;
    
    /**
     * Selects the list; run, handleData and getApiPath all branch on this value.
     */
    private int module; // 模块id
    
    private int postStatus; // 帖子状态
    
    private long userId;
    
    private String dbSuffix;
    
	/**
	 * Used both as the row limit for each local query and as the page size sent to the server, so
	 * changing it changes both.
	 */
	private int count = 20;
    
    /**
     * Page number sent in the URL; neither run nor increase changes it.
     */
    private int page = 1;
    
    /**
     * In module 1, 0 reads all posts (or the relation list when relation is 2), 1 or 2 is passed
     * as the post type to selectByCreateTimeByPostType, and any other value reads all posts. It is
     * also sent in the URL for modules 1, 2, 3 and 5.
     */
    private int type;
    
    /**
     * Sent only in the module 1 URL; no local query uses it.
     */
    private int sub;
    
    /**
     * Only matters in module 1 with type 0: value 2 switches the local read to the relation query
     * and takes the sync time from that list alone.
     */
    private int relation;
    
    /**
     * draft and status are sent only in the URL for modules 2, 3 and 5; the local queries do not
     * use them.
     */
    private int draft;
    
    private int status;
    
    /**
     * Module 4 sub-list. Tabs 1 to 6 and 8 each have their own local query and time field; any
     * other tab reads by announceTime2 but leaves the sync time at 0.
     */
    private int tab;
    
    /**
     * postStatus is only stored and returned by its getter here; dbSuffix is passed to every
     * PostsInfoLogic this class creates.
     */
    public NewestPostTask(long userId, int module, int postStatus, String dbSuffix)
    {
        this.userId = userId;
        this.module = module;
        this.postStatus = postStatus;
        this.dbSuffix = dbSuffix;
    }
    
    // get newest data
    public void run(long startTime, final long endTime, final OnResponse onResponse)
    {
        // Stored in fields so the response callbacks, which read onResponse when the reply
        // arrives, report to this listener; a later call replaces it for any reply still pending.
        this.startTime = startTime;
        this.endTime = endTime;
        this.onResponse = onResponse;
        
        // OpenHelperManager counts references to the helper; the finally block releases it once,
        // and only if getHelper returned one.
        DatabaseHelper helper = null;
        try
        {
            helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
            PostsInfoLogic logic = new PostsInfoLogic(helper, getDbSuffix());
            List<PostsInfo> dataDb = null;
            
            // Choose the local query for the current list. Each branch orders by the time column
            // that the sync-time code below reads from the first row.
            if (getModule() == 2)
            {
                Debuger.printfLog(TAG, "加载草稿");
                dataDb =
                    logic.selectByCreateTimeForDraft("updateTime",
                        count, false);
                
            }
            else if (getModule() == 3)
            {
                Debuger.printfLog(TAG, "加载已发布");
                dataDb =
                    logic.selectByCreateTimeForPublish(
                        "announceTime2", count, false);
            }
        	else if (getModule() == 1)
            {
                if (this.type == 0)
                {
                    if (this.relation == 2)
                    {
                        Debuger.printfLog(TAG, "加载云圈订阅");
                        dataDb =
                            logic.selectByCreateTimeForLiveRelation(
                                "announceTime2", count, false);
                    }
                    else
                    {
                        Debuger.printfLog(TAG, "加载云圈所有");
                        dataDb = logic.selectByCreateTime("announceTime2", count, false);
                    }
                }
                else if (this.type == 1)
                {
                    Debuger.printfLog(TAG, "加载云圈帖");
                    dataDb = logic.selectByCreateTimeByPostType("announceTime2", 1, count, false);
                }
                else if (this.type == 2)
                {
                    Debuger.printfLog(TAG, "加载云圈活");
                    dataDb = logic.selectByCreateTimeByPostType("announceTime2", 2, count, false);
                }
                else
                {
                	dataDb = logic.selectByCreateTime("announceTime2", count, false);
                }
            }
        	else if (getModule() == 4)
        	{
        		// Each tab has its own time column; tabs 4 and 8 both use applyedTime but call
        		// different queries.
        		if (this.tab == 1)
        		{
        			Debuger.printfLog(TAG, "加载我的活进行中");
        			dataDb = logic.selectByCreateTime("partyTime", getUserId(), 3, count, false);
        		}
        		else if (this.tab == 2)
        		{
        			Debuger.printfLog(TAG, "加载我的活已经完成");
        			dataDb = logic.selectByCreateTime("completeTime", 6, count, false);
        		}
        		else if (this.tab == 8)
        		{
        			Debuger.printfLog(TAG, "加载我的活被申请的");
        			dataDb = logic.selectByCreateTimeForHuoBeApply("applyedTime", getUserId(), count, false);
        		}
        		else if (this.tab == 3)
        		{
        			Debuger.printfLog(TAG, "加载我的活收到");
        			dataDb = logic.selectByCreateTimeForHuoReceive("invitedTime", getUserId(), count, false);
        		}
        		else if (this.tab == 4)
        		{
        			Debuger.printfLog(TAG, "加载我的活申请");
        			dataDb = logic.selectByCreateTimeForHuoApply("applyedTime", getUserId(), count, false);
        		}
        		else if (this.tab == 5)
        		{
        			Debuger.printfLog(TAG, "加载我的活发布中");
        			dataDb = logic.selectByCreateTimeForHuoPublish("announceTime2", getUserId(), count, false);
        		}
        		else if (this.tab == 6)
        		{
        			Debuger.printfLog(TAG, "加载我的活申请完成的");
        			dataDb = logic.selectByApplyedEndTimeForApplyEnd("applyedEndTime", getUserId(), count, false);
        		}
        		else
        		{
        			dataDb = logic.selectByCreateTime("announceTime2", count, false);
        		}
        	}
        	else if (getModule() == 5)
        	{
        		dataDb = logic.selectByCreateTime("announceTime2", count, false);
        	}
            else
            {
            	dataDb = logic.selectByCreateTime("announceTime2", count, false);
            }
            
            // With local rows, the stored time replaces the startTime parameter, so the server is
            // asked only from there; with none, the caller's startTime is used unchanged. Only the
            // parameter changes; the startTime field keeps the caller's value.
            if (dataDb.size() > 0)
            {
                Debuger.printfLog(TAG, "加载本地db数据有" + dataDb.size() + "条");
                
                long syncTime = 0;
                
                if (getModule() == 2) // 草稿
                {
                    // Drafts send startTime 0 whenever local rows exist.
                    syncTime = 0;
                }
                else if (getModule() == 1) // 云圈
                {
                    
                    // The module 1 all-posts list takes the latest of up to four lists: all,
                    // relation, post type 1 and post type 2. Example: first-row times 100, 120 and
                    // 90 with no type 2 rows give [100, 120, 90], sorted to [90, 100, 120], so
                    // syncTime becomes 120.
                    if (this.type == 0  && this.relation != 2 )
                    {
                        // 重新查询一次,获得广播,帖子,活,3个最晚同步时间
                        // 然后对4个同步时间进行排序,获得最大的时间
                        
                        List<PostsInfo> dataRelationDb =
                            logic.selectByCreateTimeForLiveRelation(
                                "announceTime2", count, false);
                        
                        List<PostsInfo> dataNoteDb =
                            logic.selectByCreateTimeByPostType(
                                "announceTime2", 1, count, false);
                        
                        
                        List<PostsInfo> dataHuoDb =
                            logic.selectByCreateTimeByPostType(
                                "announceTime2", 2, count, false);
                        
                        
                        List<Long> timeList = new ArrayList<Long>();
                        
                        if (dataDb.size() > 0)
                        {
                            long syncLiveTime = dataDb.get(0).getAnnounceTime2();
                            timeList.add(syncLiveTime);
                            
                            Debuger.printfLog(TAG, "云圈所有的时间-->" + syncLiveTime);
                        }
                        
                        if (dataRelationDb.size() > 0)
                        {
                            long syncRelationTime = dataRelationDb.get(0).getAnnounceTime2();
                            timeList.add(syncRelationTime);
                            
                            Debuger.printfLog(TAG, "云圈关注人的时间-->" + syncRelationTime);
                        }
                        
                        if (dataNoteDb.size() > 0)
                        {
                            long syncNoteTime = dataNoteDb.get(0).getAnnounceTime2();
                            timeList.add(syncNoteTime);
                            
                            Debuger.printfLog(TAG, "云圈帖子的时间-->" + syncNoteTime);
                        }
                        
                        if (dataHuoDb.size() > 0)
                        {
                            long syncHuoTime = dataHuoDb.get(0).getAnnounceTime2();
                            timeList.add(syncHuoTime);
                            
                            Debuger.printfLog(TAG, "云圈活的时间-->" + syncHuoTime);
                        }
                        
                        
                        Debuger.printfLog(TAG, "排序,然后取4个时间当中最大的");
                        // An ascending sort puts the largest time last, which the next lines take.
                        Collections.sort(timeList);
                        
                        if (timeList.size() > 0)
                        {
                           syncTime = timeList.get(timeList.size() - 1);
                        }
                        
                    }
                    else
                    {
                        syncTime = dataDb.get(0).getAnnounceTime2();
                    }
                    
                }
        		else if (getModule() == 4) // 我的活
                {
                    // The column read must match the one this tab's query ordered by above; a tab
                    // with no branch here leaves syncTime at 0, so startTime becomes 0.
                    if (this.tab == 1)
                    {
                        Debuger.printfLog(TAG, "获取我的活进行中同步时间");
                        syncTime = dataDb.get(0).getPartyTime();
                    }
                    else if (this.tab == 2)
                    {
                        Debuger.printfLog(TAG, "获取我的活已完成同步时间");
                        syncTime = dataDb.get(0).getCompleteTime();
                    }
                    else if (this.tab == 8)
                    {
                        Debuger.printfLog(TAG, "获取我的活被申请的同步时间");
                        syncTime = dataDb.get(0).getApplyedTime();
                    }
                    else if (this.tab == 3)
                    {
                        Debuger.printfLog(TAG, "获取我的活收到的同步时间");
                        syncTime = dataDb.get(0).getInvitedTime();
                    }
                    else if (this.tab == 4)
                    {
                        Debuger.printfLog(TAG, "获取我的活申请的同步时间");
                        syncTime = dataDb.get(0).getApplyedTime();
                    }
                    else if (this.tab == 5)
                    {
                        Debuger.printfLog(TAG, "获取我的活发布中的同步时间");
                        syncTime = dataDb.get(0).getAnnounceTime2();
                    }
                    else if (this.tab == 6)
                    {
                        Debuger.printfLog(TAG, "获取我的活申请完成的同步时间");
                        syncTime = dataDb.get(0).getApplyedEndTime();
                    }
                }
                else
                {
                    // Modules 3, 5 and any other value read announceTime2 from the first row.
                    syncTime = dataDb.get(0).getAnnounceTime2();
                }
                
                startTime = syncTime;
                
                Debuger.printfLog(TAG, "获取本地最新同步时间-->" + syncTime);
            }
            else
            {
                Debuger.printfLog(TAG, "本地无数据,继续加载服务器数据");
            }
            
            
            Debuger.printfLog(TAG, "startTime-->" + startTime + ";endTime-->" + endTime);
            
            String url = getApiPath(startTime,endTime);
            
            Debuger.printfLog(TAG, "api url--->" + url);
            
            // Method 0 is GET in Volley's Request.Method. The empty anonymous subclass adds no
            // behavior; success and failure go to the inner listener classes below.
            JsonObjectRequest request = new YHJsonObjectRequest(0, url,
                new OnPostInfoSuccess(), new OnPostInfoSuccessError())
            {};
            
            // Timeout and retry settings come from PostHelper.
            request.setRetryPolicy(PostHelper.getVolleyTimeout());
            
            YHApplication.get().getRequestQueue().add(request);
            
            
        }
        catch (Exception e)
        {
        	// Failures while reading the database or building the request go on the application
        	// event bus as withdraw and are not passed to onResponse.
        	Debuger.printfError(TAG, e.getMessage());
        	YHApplication.get().getEventBus().post(new NewestEvent(PostEvent.EventType.withdraw));
        }
        finally
        {
            if (helper != null)
            {
                OpenHelperManager.releaseHelper();
            }
        }
        
    }
    
    // get increase data
    public void increase(long startTime, long endTime, OnResponse onResponse)
    {
        // Unlike run, no local read happens: the given times go straight into the URL, so the
        // caller chooses the window. A failure while building or queuing the request reaches the
        // caller, since there is no catch here.
        this.startTime = startTime;
        this.endTime = endTime;
        this.onResponse = onResponse;

        Debuger.printfLog(TAG, "startTime-->" + startTime + ";endTime-->" + endTime);
        
        String url = getApiPath(startTime, endTime);
        
        Debuger.printfLog(TAG, "api url--->" + url);
        
        JsonObjectRequest request = new YHJsonObjectRequest(0, url,
            new OnPostInfoSuccess(), new OnPostInfoSuccessError())
        {};
        
        request.setRetryPolicy(PostHelper.getVolleyTimeout());
        
        YHApplication.get().getRequestQueue().add(request);
        
    }
    
    /**
     * Fills the module's URL template from PostHelper with String.format, which fills placeholders
     * by position, so each argument order below must match its template. Modules 1 to 4 start with
     * the two times, while module 5 and any other module put userId first. String.format ignores
     * extra arguments but throws if the template has more placeholders than arguments.
     */
    private String getApiPath(long startTime, long endTime)
    {
        int module = getModule();
        String url = null;
        
        long userId = getUserId();
        
        String path = PostHelper.getApiPathByModule(module);
        
        if (module == 1)
        {
            
            url = String.format(path, startTime, endTime, count, page, type, relation, sub);
            
        }
        else if (module == 2 || module == 3) // 草稿|已发布
        {
            
            url = String.format(path, startTime, endTime, count,  page, draft, status, type);
            
        }
        else if (module == 4)
        {
            
            url = String.format(path, startTime, endTime, count, page, tab);
            
        }
        else if (module == 5)
        {
            url = String.format(path, userId, startTime, endTime, count, page, draft, status, type);
            
        }
        else
        {
            url = String.format(path, userId, startTime, endTime, count, page);
        }
        
        return url;
    }
    
    
    /**
     * Moves the reply onto a new thread, so the parsing and database writes in handleData do not
     * run on the thread where Volley delivers results.
     */
    private class OnPostInfoSuccess implements Response.Listener<JSONObject>
    {
        
        @Override
        public void onResponse(JSONObject response)
        {
            final JSONObject responseF = response;
            
            new Thread(new Runnable()
            {
                
                @Override
                public void run()
                {
                    handleData(responseF);
                    
                }
            }).start();
        }
        
    }
    
    /**
     * Runs on the worker thread started above, so onResponse is also called from that thread.
     */
    private void handleData(JSONObject response)
    {
        DatabaseHelper dbHelper = null;
        
        Debuger.printfLog(TAG, response.toString());
        
        try
        {
            dbHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
            
            // Reads the data array and binds each element to PostsInfoModel; if the array is
            // missing or does not bind, the exception ends in the catch below and is reported as
            // withdraw.
            JSONArray dataJSON = response.getJSONArray("data");
            
            List<PostsInfoModel> postsInfoModelList =
                JSON.parseArray(dataJSON.toString(), PostsInfoModel.class);
            
            int size = 0;
            
            long syncTime = 0;
            
            // syncTime comes from the first server item, read by module and tab in step with the
            // local reads in run; module 2 uses update_time, the field behind the updateTime order
            // used for drafts. With no items, size and syncTime stay 0.
            if (postsInfoModelList.size() > 0)
            {
                size = postsInfoModelList.size();
                
				if ( getModule() == 2)
                {
                    syncTime = postsInfoModelList.get(0).getUpdate_time();
                } 
				else if ( getModule() == 4)
                {
                    // Tabs 4 and 8 both use applyed_time; a tab without a branch leaves syncTime
                    // at 0.
                    if (this.tab == 1)
                    {
                        syncTime = postsInfoModelList.get(0).getParty_time();
                    }
                    else if (this.tab == 2)
                    {
                        syncTime = postsInfoModelList.get(0).getComplete_time();
                    }
                    else if (this.tab == 8)
                    {
                        syncTime = postsInfoModelList.get(0).getApplyed_time();
                    }
                    else if (this.tab == 3)
                    {
                        syncTime = postsInfoModelList.get(0).getInvited_time();
                    }
                    else if (this.tab == 4)
                    {
                        syncTime = postsInfoModelList.get(0).getApplyed_time();
                    }
                    else if (this.tab == 5)
                    {
                        syncTime = postsInfoModelList.get(0).getAnnounce_time2();
                    }
                    else if (this.tab == 6)
                    {
                        syncTime = postsInfoModelList.get(0).getApplyed_end_time();
                    }
                }
                else
                {
                    syncTime = postsInfoModelList.get(0).getAnnounce_time2();
                }
            }
            
            Debuger.printfLog(TAG, "服务器加载到" + postsInfoModelList.size() + "条数据");
            
            PostsInfoLogic logic = new PostsInfoLogic(dbHelper, getDbSuffix());
            
            // Each item is upserted in order: its creator as a Person, then the reposted post's
            // creator when reposted is 1, then the post itself.
            for (int i = 0; i < postsInfoModelList.size(); i++)
            {
                PostsInfoModel postsModel = postsInfoModelList.get(i);
                
                PostsInfoModel.PostCreater creater = postsModel.getCreater();
                Person person = new Person();
                // The numeric user id is stored as a string by concatenation, so 42 becomes "42".
                person.setUserId(creater.getUser_id() + "");
                person.setName(creater.getUser_name());
                person.setProfilephoto(creater.getProfile_photo());
                PersonLogic personLogic = new PersonLogic(dbHelper);
                personLogic.createOrUpdate(person);
                
                if (postsModel.getReposted() == 1)
                {
                    PostHelper.saveRepostCreaterData(dbHelper, getDbSuffix(), postsModel.getRepost_post_content());
                }
                
                PostsInfo p = new PostsInfo(postsModel);
                // announceTime2 is set explicitly from the model after the PostsInfo is built.
                p.setAnnounceTime2(postsModel.getAnnounce_time2());
                logic.createOrUpdate(p, true);
                
            }
            
            // Reports result_ok with the number of server items, which may be 0, and the syncTime
            // found above.
            onResponse.onResponse(new NewestEvent(PostEvent.EventType.result_ok, size, syncTime));
        }
        catch (Exception e)
        {
        	Debuger.printfError(TAG, e.getMessage());
        	// Only a listener that is set gets told, and the event is withdraw whatever the
        	// exception was.
        	if(onResponse != null)
        	{
        		onResponse.onResponse(new NewestEvent(PostEvent.EventType.withdraw));
        	}
        	
        }
        finally
        {
            if (dbHelper != null)
            {
                OpenHelperManager.releaseHelper();
            }
        }
    }
    
    /**
     * Maps Volley errors for the listener: TimeoutError becomes notconnected and any other error
     * becomes withdraw. Nothing is reported when no listener is set.
     */
    private class OnPostInfoSuccessError implements Response.ErrorListener
    {
        
        @Override
        public void onErrorResponse(VolleyError error)
        {
            Debuger.printfError(TAG, error.toString());
            if(onResponse != null)
            {
	            if (error instanceof TimeoutError)
	            {
	            	onResponse.onResponse(new NewestEvent(PostEvent.EventType.notconnected));
	            }
	            else
	            {
	            	onResponse.onResponse(new NewestEvent(PostEvent.EventType.withdraw));
	            }
            }
        }
        
    }
    
    /**
     * Receives the outcome of each request: from the worker thread on success or parse failure,
     * and from Volley's delivery thread on network errors.
     */
    public interface OnResponse
    {
        public void onResponse(NewestEvent postEvent);
    }
    
    /**
     * Result event carrying how many posts arrived and the time to sync from. count and syncTime
     * are set only by the three-argument constructor or their setters, and module only through
     * setModule.
     */
    public static class NewestEvent extends PostEvent
    {
        
        private int count;
        
        private long syncTime;
        
        public long getSyncTime()
		{
			return syncTime;
		}
		
		public void setSyncTime(long syncTime)
		{
			this.syncTime = syncTime;
		}
        public int getModule()
        {
            return module;
        }
        
        public void setModule(int module)
        {
            this.module = module;
        }
        
    
        public int getCount()
        {
            return count;
        }
        
        public void setCount(int count)
        {
            this.count = count;
        }
        
        private int module;
        
        public NewestEvent()
        {
            super();
        }
        
        public NewestEvent(EventType eventType)
        {
            super(eventType);
        }
        
        public NewestEvent(EventType eventType, int count, long syncTime)
        {
            super(eventType);
            this.count = count;
            this.syncTime = syncTime;
        }
        
    }



	public long getStartTime() {
		return startTime;
	}



	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}



	public long getEndTime() {
		return endTime;
	}



	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}



	public OnResponse getOnResponse() {
		return onResponse;
	}



	public void setOnResponse(OnResponse onResponse) {
		this.onResponse = onResponse;
	}



	/**
	 * run, getApiPath and handleData all branch on this value, so set it before calling run or
	 * increase.
	 */
	public int getModule() {
		return module;
	}



	public void setModule(int module) {
		this.module = module;
	}



	public int getPostStatus() {
		return postStatus;
	}



	public void setPostStatus(int postStatus) {
		this.postStatus = postStatus;
	}



	public long getUserId() {
		return userId;
	}



	public void setUserId(long userId) {
		this.userId = userId;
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

	/**
	 * Sets the tag used by every log line in this class.
	 */
	public void setTAG(String tag)
	{
	    this.TAG = tag;
	}
}
