/*
 * Base for queued network jobs that report their outcome by posting NetworkEvent objects on the
 * application's event bus rather than returning values. Success posts an event built with 0 and
 * result code 0. Every failure path, including cancellation, posts an event built with -1, with
 * the server's error code attached when a VolleyError carries a parseable body. When that code
 * equals ErrorCode.TOKEN_INVALID, a TokenNotAvailableEvent follows the NetworkEvent.
 */
package com.app.yunhuoer.base.job;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.android.volley.VolleyError;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.error.ErrorCode;
import com.app.yunhuoer.base.error.ErrorResponse;
import com.app.yunhuoer.base.event.NetworkEvent;
import com.app.yunhuoer.base.event.TokenNotAvailableEvent;
import com.path.android.jobqueue.Params;

import org.json.JSONObject;

public class NetworkJob extends BaseJob {
    /**
     * Evaluated per instance, so log lines carry the concrete subclass name.
     */
    protected final String TAG = getClass().getSimpleName();

    public NetworkJob(Params pJobParams) {
        super(pJobParams);
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {

    }

    @Override
    protected void onCancel() {
        onResultError();
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable pThrowable) {
        // Never asks the queue to rerun the job after a throwable.
        return false;
    }

    protected void onResultError() {
        NetworkEvent resultEvent = new NetworkEvent(-1);
        YHApplication.get().getEventBus().post(resultEvent);
    }

    protected void onResultError(Throwable throwable, JSONObject errorResponse) {
        throwable.printStackTrace();
        onResultError();
    }

    protected void onResultError(Exception e) {
        // Unwraps a VolleyError cause so the server's error code can still be read; any other
        // exception gives the plain -1 event.
        if (e.getCause() instanceof VolleyError) {
            onResultError((VolleyError) e.getCause());
        } else {
            e.printStackTrace();
            onResultError();
        }
    }

    protected void onResultError(VolleyError pError) {
        NetworkEvent resultEvent = new NetworkEvent(-1);
        int tErrorCode = -1;
        String tLog;
        if (pError.networkResponse != null) {
            // The body is decoded with the platform default charset and read as an ErrorResponse;
            // a null parse result, or no response at all, leaves the code at -1.
            tLog = new String(pError.networkResponse.data);
            ErrorResponse tErrorResponse = JSON.parseObject(tLog, ErrorResponse.class, Feature.SupportNonPublicField);
            if (tErrorResponse != null) {
                tErrorCode = tErrorResponse.getCode();
            }
        } else {
            tLog = pError.toString();
        }
        Log.w(TAG, "Error Response: " + tLog);
        resultEvent.setErrorCode(tErrorCode);
        YHApplication.get().getEventBus().post(resultEvent);

        // access token rejected by the server
        if (tErrorCode == ErrorCode.TOKEN_INVALID) {
            YHApplication.get().getEventBus().post(new TokenNotAvailableEvent());
        }
    }

    protected void onResultOk() {
        NetworkEvent resultEvent = new NetworkEvent(0);
        resultEvent.setResultCode(0);
        YHApplication.get().getEventBus().post(resultEvent);
    }

}
