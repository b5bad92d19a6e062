/*
 * Response handler that saves each successful JSON response to a file under the app's JSON cache
 * directory and can replay it before a request runs. The file name derives from uri, which the
 * caller must set first with setUri, since exists, responseCache and save all resolve it through
 * getPath. responseCache reads synchronously into onGetCache, while a network success is written
 * back on a new thread. Progress goes through an optional AbsProcessHandler, and a "token"
 * response header updates the application's token.
 */
package com.app.yunhuoer.base.http.async;

import android.content.Context;
import android.util.Log;

import com.app.yunhuoer.base.YHApplication;
import com.app.bravevel.base.util.CacheManager;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonAsyncRespoWithCacheListener extends JsonHttpResponseHandler {
	private static final String TAG = "JsonAsyncHttpResponse";
	private Context context = null;
	private boolean isShowProgress = true;
	private AbsProcessHandler loadingHandler;
	/**
	 * One of the Mode constants; HttpUtils.post reads it to decide whether a cache hit skips the
	 * network.
	 */
	private String mode = Mode.GET_FROM_CACHE_AND_NETWORK;
	private String uri = null;

	public JsonAsyncRespoWithCacheListener(Context context, boolean isShowProgress) {
		this.context = context;
		this.isShowProgress = isShowProgress;
	}
	
	

	public JsonAsyncRespoWithCacheListener(Context context,boolean isShowProgress,AbsProcessHandler loadingHandler){
		this.context = context;
		this.isShowProgress=isShowProgress;
		this.loadingHandler=loadingHandler;
	}



	public JsonAsyncRespoWithCacheListener(Context context,
			boolean isShowProgress, String mode) {
		this.context = context;
		this.isShowProgress = true;
		this.mode = mode;
	}
	
	public JsonAsyncRespoWithCacheListener(Context context,
			AbsProcessHandler loadingHandler,String mode) {
		this.context = context;
		this.isShowProgress = true;
		this.loadingHandler=loadingHandler;
		this.mode = mode;
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.v(TAG, "onStart");
		showLoading();
	}

	public void onProgress(long count, long amount) {
		super.onProgress(count, amount);
		Log.v(TAG, "onProgress");
	}

	public void onFinish() {
		super.onFinish();
		Log.v(TAG, "onFinish");
	}

	/**
	 * Caches after every network success, in either mode, overwriting any earlier file for this
	 * uri.
	 */
	public void onSuccess(JSONObject response) {
		Log.v(TAG, "onSuccess");
		dismissLoading();

		cache(response);
	}

	/**
	 * response is null when the file could not be read or held invalid JSON; overrides should call
	 * super to hide progress.
	 */
	public void onGetCache(JSONObject response) {
		Log.v(TAG, "onSuccess");
		dismissLoading();
	}

	public void onSuccess(int code, Header[] headers, JSONObject response) {
		super.onSuccess(code, headers, response);

		for (Header header : headers) {
			if ("token".equals(header.getName())) {
				YHApplication.get().setToken(header.getValue());
			}
		}

		onSuccess(response);
	}

	public void onFailure(Throwable e, JSONObject response) {
		Log.v(TAG, "onFailure");
		dismissLoading();
	}

	public void onFailure(int code, Header[] headers, Throwable e,
			JSONObject errorResponse) {
		super.onFailure(code, headers, e, errorResponse);
		onFailure(e, errorResponse);
	}

	public void onFailure(int code, Header[] headers, String responseString,
			Throwable e) {
		super.onFailure(code, headers, responseString, e);
		onFailure(e, null);
	}

	public void onRetry(int retryNo) {
		super.onRetry(retryNo);
		Log.v(TAG, "onRetry");
	}

	public void onCancel() {
		super.onCancel();
		Log.v(TAG, "onRetry");
	}

	/**
	 * Writing on a new thread keeps file I/O off the callback's thread; an IOException is only
	 * printed.
	 */
	private void cache(final JSONObject response) {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					save(response);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
	}

	/**
	 * Reads the whole file into a buffer of its length, looping because read may return fewer
	 * bytes; a negative count means the file ended early. Text is decoded with the default
	 * charset, and invalid JSON yields null.
	 */
	protected synchronized JSONObject load(File file) throws IOException {
		byte[] mContent = new byte[(int) file.length()];
		BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream(new FileInputStream(file));
			int res = 0;
			for (int i = 0; i < mContent.length; i += res) {
				res = bis.read(mContent, i, mContent.length - i);
				if (res < 0) {
					throw new IOException();
				}
			}
			bis.close();
		} finally {
			if (bis != null) {
				bis.close();
			}
		}

		String json = new String(mContent);
		JSONObject object = null;
		try {
			object = new JSONObject(json);
		} catch (JSONException e) {
		}
		return object;
	}

	/**
	 * Creates missing parent directories, then overwrites the file; a write error is printed, not
	 * thrown. It is synchronized with load on this instance, so the two never overlap.
	 */
	protected synchronized void save(JSONObject result) throws IOException {
		File file = new File(getPath(uri));
		File dir = new File(file.getParent());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		BufferedWriter out = null;
		try {
			String json = result.toString();
			out = new BufferedWriter(new FileWriter(file));
			out.write(json);
		} catch (IOException ce) {
			ce.printStackTrace();
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * nameUUIDFromBytes gives a deterministic MD5-based UUID, so the same uri string, such as a
	 * url plus its serialized form, always maps to the same file.
	 */
	public String getPath(String uri) {
		StringBuffer sb = new StringBuffer();
		sb.append(CacheManager.getSingleton(context).getDefaultJsonDir())
				.append(File.separator)
				.append(UUID.nameUUIDFromBytes((uri.getBytes())).toString());
		return sb.toString();
	}

	private void showLoading() {

		if (isShowProgress && loadingHandler != null) {
			loadingHandler.show();
		}
	}

	/**
	 * Calls dismiss only when the handler's showing flag, kept by setShowing, is true.
	 */
	private void dismissLoading() {
		if (loadingHandler != null
				&& loadingHandler.isShowing()) {
			loadingHandler.dismiss();
		}
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public boolean exists() {
		File file = new File(getPath(uri));
		return file.exists();
	}

	/**
	 * An IOException becomes onGetCache(null), so the hook runs once per call either way.
	 */
	public void responseCache() {
		File file = new File(getPath(uri));
		try {
			onGetCache(load(file));
		} catch (IOException ce) {
			onGetCache(null);
		}
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public class Mode {
		public static final String GET_FROM_CACHE_ONLY = "1";
		public static final String GET_FROM_CACHE_AND_NETWORK = "2";
	}

}
