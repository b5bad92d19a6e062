/*
 * Downloads the user's favorites from the server page by page and stores them in the local
 * database. onRun reads the newest stored favorite's update time and passes it as the since
 * filter, then getFavorite sends a GET request for the current page. The success listener parses
 * the returned data array, upserts it through FavoriteLogic, and requests the next page whenever
 * the page came back full. The fields page and since are shared state between onRun, getFavorite
 * and the listener, so one job instance walks the pages in order.
 */
package com.bravevel.bravevel.job.notify;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.ReceiveEvent;
import com.app.yunhuoer.base.form.FileUploadForm;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
import com.app.yunhuoer.base.job.NetworkJob;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.path.android.jobqueue.Params;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Favorite;
import com.bravevel.bravevel.base.orm.logic.FavoriteLogic;
import com.bravevel.bravevel.model.FavoriteModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

public class FavoriteSyncJob extends NetworkJob {
    /**
     * Zero-based page index, advanced only by the success listener and never reset, so the
     * requests ask for pages 0, 1, 2 and so on.
     */
    private int page = 0;
    /**
     * Page size sent as count, and also the threshold the success listener uses to decide whether
     * another page exists.
     */
    private int numPerPage = 20;
    /**
     * Update time of the newest stored favorite; left null when the table is empty, in which case
     * the since parameter is omitted and the whole list is fetched.
     */
    private String since = null;

    public FavoriteSyncJob() {
        super(null);
    }

    protected FavoriteSyncJob(Params pJobParams) {
        super(pJobParams);
    }

    @Override
    public void onAdded() {
        super.onAdded();
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();

        // The helper is acquired and released around this single read, so no database handle stays
        // open while the network request is in flight.
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
        FavoriteLogic logic = new FavoriteLogic(databaseHelper);
        Favorite favorite = logic.getLatestData();
        OpenHelperManager.releaseHelper();

        if (favorite != null) {
            this.since = favorite.getUpdate_time();
        }

        getFavorite();
    }

    @Override
    protected void onCancel() {
        super.onCancel();
    }

    private void getFavorite() {
        final FileUploadForm form = new FileUploadForm();
        form.setLogic_type("0");

        String url = ServerConstants.Path.FAVORITE(YHApplication.get());

        // With page 0 and numPerPage 20 this appends ?page=0&count=20, and a stored update time
        // adds &since=<that value>.
        url = url + "?page=" + this.page + "&count=" + this.numPerPage;

        if (!AgentUtils.isBlank(this.since)) {
            url = url + "&since=" + this.since;
        }

        // The request is sent as GET but still overrides getBody with the form's string bytes; the
        // result reaches the two listeners below asynchronously.
        JsonObjectRequest jsonObjectRequest = new YHJsonObjectRequest(Request.Method.GET, url, new OnGetFileUploadTokenSuccess(), new OnGetFileUploadTokenError()) {
            @Override
            public byte[] getBody() {
                return form.toString().getBytes();
            }
        };

        YHApplication.get().getRequestQueue().add(jsonObjectRequest);
    }

    public static class JobReceiveEvent extends ReceiveEvent {

    }

    /**
     * Failures are ignored: no event is posted and no further page is requested, so paging stops
     * at the failed page.
     */
    private class OnGetFileUploadTokenError implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {

        }
    }

    private class OnGetFileUploadTokenSuccess implements Response.Listener<JSONObject> {
        @Override
        public void onResponse(JSONObject response) {
            // Only the data array of the response is read; its elements are mapped onto
            // FavoriteModel by fastjson.
            FavoriteModel[] favorites = JSON.parseObject(response.getJSONArray("data").toJSONString(), FavoriteModel[].class);

            // An empty page writes nothing, posts no event and ends the paging.
            if (favorites != null && favorites.length > 0) {
                DatabaseHelper databaseHelper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);

                FavoriteLogic logic = new FavoriteLogic(databaseHelper);
                logic.createOrUpdate(favorites);

                OpenHelperManager.releaseHelper();

                // A full page means more entries may follow, so fetch the next page
                if (favorites.length >= FavoriteSyncJob.this.numPerPage) {
                    ++FavoriteSyncJob.this.page;
                    // Starts a new asynchronous request, so this page's event below is posted
                    // before the next page arrives. For example, 20 entries move page from 0 to 1,
                    // while 7 entries stop the loop.
                    getFavorite();
                }

                // One event is posted for each non-empty page, so subscribers may be notified
                // several times in one sync.
                YHApplication.get().getEventBus().post(new JobReceiveEvent());
            }
        }
    }
}
