/*
 * Response handler that shows an optional progress dialog while a JSON request runs and stores any
 * "token" response header in the application. Both success and both failure callbacks funnel into
 * onSuccess(JSONObject) and onFailure(Throwable, JSONObject), which subclasses override and which
 * close the dialog, so an override that skips super leaves it open. When dismissListener is true,
 * a dialog dismissed before any result, such as one the user cancels, is reported to
 * onProgressDismissListener.
 */
package com.app.yunhuoer.base.http.async;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import com.app.yunhuoer.base.YHApplication;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.selmera.appbase.R;

import net.velbelix.android.views.CustomProgressDialog;

import org.apache.http.Header;
import org.json.JSONObject;

public class JsonAsyncRespoListener extends JsonHttpResponseHandler {
    private static final String TAG = "JsonAsyncHttpResponse";
    private Context context = null;
    /**
     * Defaults to true, yet the dialog appears only for an Activity context that is not finishing.
     */
    private boolean isShowProgress = true;
    private CustomProgressDialog loadingProgress;
    private String loadingText = null;
    private boolean cancelable = true;
    private OnProgressDismissListener onProgressDismissListener;
    /**
     * Forwards dialog dismissal to onProgressDismissListener while true; the result hooks clear it
     * first so their own dismissal is not reported.
     */
    private boolean dismissListener;

    public JsonAsyncRespoListener(Context context, boolean isShowProgress) {
        this.context = context;
        this.isShowProgress = isShowProgress;
    }

    public JsonAsyncRespoListener(Context context, boolean isShowProgress,
            boolean dismissListener) {
        this.context = context;
        this.isShowProgress = isShowProgress;
        this.dismissListener = dismissListener;
    }

    public JsonAsyncRespoListener(Context context, boolean isShowProgress,
            boolean dismissListener, boolean cancelable) {
        this.context = context;
        this.isShowProgress = isShowProgress;
        this.dismissListener = dismissListener;
        this.cancelable = cancelable;
    }

    public JsonAsyncRespoListener(Context context, String loadingText) {
        this.context = context;
        this.isShowProgress = true;
        this.loadingText = loadingText;
    }

    public JsonAsyncRespoListener(Context context, boolean isShowProgress,
            String loadingText) {
        this.context = context;
        this.isShowProgress = isShowProgress;
        this.loadingText = loadingText;
    }

    public JsonAsyncRespoListener(Context context, boolean isShowProgress,
            String loadingText, boolean cancelable) {
        this.context = context;
        this.isShowProgress = isShowProgress;
        this.loadingText = loadingText;
        this.cancelable = cancelable;
    }

    @Override
    public void onStart() {
        super.onStart();
        showLoading();
    }

    @Override
    public void onSuccess(int code, Header[] headers, JSONObject response) {
        super.onSuccess(code, headers, response);

        // Names match case-sensitively, so only a header named exactly "token" replaces the stored
        // token; with several, the last one wins.
        for (Header header : headers) {
            if ("token".equals(header.getName())) {
                YHApplication.get().setToken(header.getValue());
            }
        }

        onSuccess(response);
    }

    @Override
    public void onFailure(int code, Header[] headers, Throwable e,
            JSONObject errorResponse) {
        super.onFailure(code, headers, e, errorResponse);
        onFailure(e, errorResponse);
    }

    @Override
    public void onFailure(int code, Header[] headers, String responseString,
            Throwable e) {
        super.onFailure(code, headers, responseString, e);
        // This variant carries only raw text, so the hook gets null for the JSON argument.
        onFailure(e, null);
    }

    public void onSuccess(JSONObject response) {
        dismissListener = false;
        dismissLoading();
    }

    public void onFailure(Throwable e, JSONObject response) {
        dismissListener = false;
        dismissLoading();
    }

    /**
     * The dialog is built once, on the first start, and reused; later starts only show it again,
     * keeping the first text and cancel setting.
     */
    private void showLoading() {
        if (context == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        if (isShowProgress && !activity.isFinishing()) {
            if (loadingProgress == null) {
                loadingProgress = new CustomProgressDialog(context);
                loadingProgress.setCancelable(cancelable);
                loadingProgress
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (dismissListener) {
                                    // onProgressDismissListener must be set whenever
                                    // dismissListener is true, or this call throws
                                    // NullPointerException.
                                    onProgressDismissListener.ondismiss();
                                }
                            }
                        });
                if (loadingText == null) {
                    loadingProgress.setMessage(context
                            .getString(R.string.common_loading));
                } else {
                    loadingProgress.setMessage(loadingText);
                }
            }
            loadingProgress.show();
        }
    }

    /**
     * Acts only once a dialog exists, which implies context was an Activity, so the cast in
     * isValidContext cannot fail here.
     */
    private void dismissLoading() {

        if (loadingProgress != null && loadingProgress.isShowing()) {
            if (isValidContext(context))
                loadingProgress.dismiss();
        }
    }

    public void setOnProgressDismissListener(
            OnProgressDismissListener onProgressDismissListener) {
        this.onProgressDismissListener = onProgressDismissListener;
    }

    public interface OnProgressDismissListener {
        public void ondismiss();
    }

    /**
     * isDestroyed exists from API 17 (JELLY_BEAN_MR1), so older versions treat the activity as
     * valid; false skips dismissing a dialog whose activity is finishing or destroyed.
     */
    private boolean isValidContext(Context c) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Activity a = (Activity) c;
            if (a.isDestroyed() || a.isFinishing()) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }
}
