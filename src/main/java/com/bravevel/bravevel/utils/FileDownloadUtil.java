/*
 * Sends an asynchronous GET through the loopj client and passes the response to the handler. Each
 * call builds a new AsyncHttpClient, so calls share no client state.
 */
package com.bravevel.bravevel.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class FileDownloadUtil {
	

	 public static void get(String url, AsyncHttpResponseHandler responseHandler) {
	        getHttpClient().get(url, responseHandler);
	 }
	 
	 public static AsyncHttpClient getHttpClient() {
			return new AsyncHttpClient();
		
	 }
	
}
