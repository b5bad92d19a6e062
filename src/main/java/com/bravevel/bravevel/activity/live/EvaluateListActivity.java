/*
 * Shows the evaluation layout and, on creation, sends a GET to the estimate endpoint for a fixed
 * id, logging the JSON reply.
 */
package com.bravevel.bravevel.activity.live;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.Debuger;
import com.bravevel.bravevel.activity.live.widget.EditTextSmile;
import com.bravevel.bravevel.base.orm.logic.EvaluateLogic;
import com.bravevel.bravevel.utils.ServerConstants;

import org.json.JSONObject;

public class EvaluateListActivity extends LiveBaseActivity {
	
	public static final String TAG = "YH-EvaluateListActivity";

	FrameLayout fr;
	EditTextSmile eText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluate_activity);
		setAppToolbar();
		initView();
		initListener();
		initData();
	}
	
	private void initView() {
		// Binds to ids in evaluate_activity, the same layout EvaluateActivity uses.
		fr = (FrameLayout) findViewById(R.id.submit_evaluate);
		eText = (EditTextSmile) findViewById(R.id.evaluate_content);
		
		fr.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
			}
		});
	}
	private void initData() {

		String id = "123456";
		// Uses the same ESTIMATE_POST pattern that EvaluateActivity posts to, here filled with the
		// literal id above.
		String url = String.format(ServerConstants.Path.ESTIMATE_POST(me),id);
		
		// The handler is created with its progress flag false, and the GET carries no parameters.
		HttpUtils.get(url,new PostResponseHandler(EvaluateListActivity.this, false));
	}
	
	private void initListener() {
		
	}
	
	private class PostResponseHandler extends JsonAsyncRespoListener {

		public PostResponseHandler(Context context, boolean isShowProgress) {
			super(context, isShowProgress);
		}

		/**
		 * The response is only logged under TAG; nothing on screen changes.
		 */
		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			Debuger.printfLog(TAG, response.toString());
		}

		@Override
		public void onFailure(Throwable error, JSONObject errorResponse) {
			super.onFailure(error, errorResponse);
			new EvaluateLogic(getHelper());
		}

	}
}
