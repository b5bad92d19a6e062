/*
 * Fetches discover advertising through the async HttpUtils client instead of the request queue.
 * onRun issues a GET on the advertising path. On success, the whole data object is written to a
 * file with AgentUtils and LiveJumpEvent(7) is posted.
 */
package com.bravevel.bravevel.job.live;

import android.content.Context;
import android.util.Log;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.app.yunhuoer.base.job.BaseJob;
import com.path.android.jobqueue.Params;
import com.bravevel.bravevel.activity.live.base.LiveJumpEvent;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ServerConstants;

import org.json.JSONObject;

@Deprecated
public class DiscoverDataJob extends BaseJob {

    public static final String TAG = "YH-DiscoverDataJob";

    /**
     * Created with the application context and with the progress display off; each job instance
     * gets its own handler.
     */
    PostResponseHandler postResponseHandler = new PostResponseHandler(YHApplication.get(), false);

    public DiscoverDataJob (Params pJobParams) {
        super(pJobParams);
    }

    public DiscoverDataJob(){
        super(null);
    }

    @Override
    public void onAdded() {
        super.onAdded();
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();
        requestDiscoverData();
    }

    @Override
    protected void onCancel() {
        super.onCancel();
    }

    private void requestDiscoverData(){
        String url = ServerConstants.Path.COMMON_ADVERTISING(YHApplication.get());
        HttpUtils.get(url, postResponseHandler);
    }



    private class PostResponseHandler extends JsonAsyncRespoListener {
        public PostResponseHandler(Context context, boolean isShowProgress) {
            super(context, isShowProgress);
        }

        @Override
        public void onSuccess(final JSONObject response) {

            // A missing data field makes getJSONObject throw JSONException. The exception is
            // logged, and then no file is written and no event is posted.
            super.onSuccess(response);
            try {
                JSONObject data = response.getJSONObject("data");
                AgentUtils.saveMsg2File(data.toString());
                YHApplication.get().getEventBus().post(new LiveJumpEvent(7));
            } catch (Exception e) {
                Log.e(TAG, "onError: ", e);
            }
        }

        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {

            // Failure runs only the base listener's handling; no event is posted.
            super.onFailure(e, errorResponse);
        }
    }
}
