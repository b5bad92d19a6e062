/*
 * Shows a post's detail page in a WebView and links it to native controls through the
 * WVJBWebViewClient message bridge. onCreate finds the views and hides the bottom action bar and
 * the "more" view, then attaches the button listeners. initData then reads the intent extras,
 * enables JavaScript, registers named native handlers the page can call, and loads the page. The
 * page reports its state through onNotifyStatus, which stores the liked and post_state values and
 * reveals the action bar. The buttons call page handlers through callHandler, while the list
 * handlers turn page JSON into model lists and open native screens for a result.
 */
package com.bravevel.bravevel.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.yunhuoer.base.YHApplication;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.WVJBWebViewClient;
import com.bravevel.bravevel.base.activity.BaseActivity;
import com.bravevel.bravevel.model.ApplyPersonModel;
import com.bravevel.bravevel.model.PostAttachmentModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;

import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.CustomProgressDialog;

public class PostDetailH5Activity extends BaseActivity {

	/**
	 * Intent extra keys read in initData. The post id and type must be put as ints and the owner
	 * id as a String.
	 */
	public static final String PostId = "PostId";
	public static final String PostType = "PostType";
	/**
	 * Values of the PostType extra. initData defaults a missing extra to 0, so such a post is
	 * treated as PostTypeTie and its apply button is hidden.
	 */
	public static final int PostTypeHuo = 1;
	public static final int PostTypeTie = 0;
	public static final String PostUserId = "PostUserId";

	/**
	 * Request codes for startActivityForResult. ApplyListHandler passes requestApplyList and
	 * AttachmentsHandler passes requestAttachments.
	 */
	private static final int requestkAvatar = 11;
	private static final int requestAttachments = 22;
	private static final int requestApplyList = 33;
	private static final int requestReplay = 44;
	private static final int requestLike = 55;
	private static final int requestForward = 66;
	private static final int requestComment = 77;
	private static final int requestPreview = 88;
	private static final int requestNotifyStatus = 99;

	/**
	 * Handler names shared with the page script, which must spell them the same way. initData
	 * registers native handlers under six of them, and the buttons call the page's onComment,
	 * onLike and onForward.
	 */
	private static final String onClickAvatar = "onClickAvatar";
	private static final String onClickAttachments = "onClickAttachments";
	private static final String onClickApplyList = "onClickApplyList";
	private static final String onReplay = "onReplay";
	private static final String onLike = "onLike";
	private static final String onForward = "onForward";
	private static final String onComment = "onComment";
	private static final String onPreview = "onPreview";
	private static final String onNotifyStatus = "onNotifyStatus";//加载成功，是否已赞，帖子状态

	/**
	 * Created and shown in initViews, then dismissed when page progress reaches 100 or in
	 * onDestroy.
	 */
	private CustomProgressDialog customProgressDialog;
	private View activity_post_detail_h5_title_btn_back;
	private TextView activity_post_detail_h5_title_name;
	private View activity_post_detail_h5_title_more;
	private WebView activity_post_detail_h5_webview;
	private Button activity_post_detail_h5_detail_h5_btn_apply;
	private Button activity_post_detail_h5_detail_h5_btn_comment;
	private Button activity_post_detail_h5_detail_h5_btn_praise;
	private Button activity_post_detail_h5_detail_h5_btn_forward;
	private View activity_post_detail_h5_detail_h5_btn_layout;
	/**
	 * Built in initData. The click listeners dereference it, so they depend on initData having
	 * run, which onCreate does right after setListeners.
	 */
	private WVJBWebViewClient webViewClient;

	private int postType = 0;
	/**
	 * Stays at -1 when the PostId extra is missing.
	 */
	private int postId;
	private String user_id;
	/**
	 * post_state, load_success and liked are filled only by NotifyStatusHandler. liked is 1 for
	 * liked and any other value for not liked.
	 */
	private int post_state;
	private int load_success;
	private int liked;
	/**
	 * True when the logged-in user's id equals the PostUserId extra.
	 */
	private boolean isUserPost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up views. initData runs last because it
		// needs the WebView found by initViews.
		setContentView(R.layout.activity_post_detail_h5);
		initViews();
		setListeners();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Dismissing a still-showing dialog before the activity goes away avoids a leaked-window
		// error if the page never reached 100 percent.
		if (customProgressDialog != null && customProgressDialog.isShowing()) {
			customProgressDialog.dismiss();
		}
		// The cache is cleared before destroy, because the WebView may not be used once destroyed.
		activity_post_detail_h5_webview.clearCache(true);
		activity_post_detail_h5_webview.destroy();
		super.onDestroy();
	}

	private void initViews() {
		customProgressDialog = new CustomProgressDialog(this);
		customProgressDialog.show();
		activity_post_detail_h5_title_btn_back = findViewById(R.id.activity_post_detail_h5_title_btn_back);
		activity_post_detail_h5_title_name = (TextView) findViewById(R.id.activity_post_detail_h5_title_name);
		activity_post_detail_h5_title_more = findViewById(R.id.activity_post_detail_h5_title_more);
		activity_post_detail_h5_webview = (WebView) findViewById(R.id.activity_post_detail_h5_webview);

		activity_post_detail_h5_detail_h5_btn_apply = (Button) findViewById(R.id.activity_post_detail_h5_detail_h5_btn_apply);
		activity_post_detail_h5_detail_h5_btn_comment = (Button) findViewById(R.id.activity_post_detail_h5_detail_h5_btn_comment);
		activity_post_detail_h5_detail_h5_btn_praise = (Button) findViewById(R.id.activity_post_detail_h5_detail_h5_btn_praise);
		activity_post_detail_h5_detail_h5_btn_forward = (Button) findViewById(R.id.activity_post_detail_h5_detail_h5_btn_forward);
		activity_post_detail_h5_detail_h5_btn_layout = findViewById(R.id.activity_post_detail_h5_detail_h5_btn_layout);

		// The action bar and the "more" view stay hidden until the page reports its status and
		// initNotifyStatus makes them visible.
		activity_post_detail_h5_detail_h5_btn_layout.setVisibility(View.GONE);
		activity_post_detail_h5_title_more.setVisibility(View.GONE);

		setBackButton(activity_post_detail_h5_title_btn_back);
	}

	private void setListeners() {
		activity_post_detail_h5_detail_h5_btn_apply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		activity_post_detail_h5_detail_h5_btn_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the page a fixed JSON object and shows whatever the page answers as a
				// toast.
				webViewClient.callHandler(onComment, JSONObject.parse("{\"greetingFromObjC\": \"Hi there, JS!\" }"), new WVJBWebViewClient.WVJBResponseCallback() {
					@Override
					public void callback(Object responseData) {
						showToast(responseData.toString());
					}
				});
			}
		});

		activity_post_detail_h5_detail_h5_btn_praise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The local liked flag flips only when the page answers, not on the click itself.
				// For example, with liked 0, a tap followed by a reply sets liked to 1, and
				// praiseChange shows the "praised" text.
				webViewClient.callHandler(onLike, JSONObject.parse("{\"data\": \"java to js \"}"), new WVJBWebViewClient.WVJBResponseCallback() {
					@Override
					public void callback(Object responseData) {
						if (liked == 1) {
							liked = 0;
						} else {
							liked = 1;
						}
						praiseChange();
					}
				});
			}
		});

		activity_post_detail_h5_detail_h5_btn_forward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Sends a fixed payload to the page's onForward handler and shows the reply as a
				// toast.
				webViewClient.callHandler(onForward, JSONObject.parse("{\"data\": \"java to js \"}"), new WVJBWebViewClient.WVJBResponseCallback() {
					@Override
					public void callback(Object responseData) {
						showToast(responseData.toString());
					}
				});

			}
		});
	}

	private void initData() {
		Intent intent = getIntent();
		postId = intent.getIntExtra(PostId, -1);
		user_id = intent.getStringExtra(PostUserId);
		postType = intent.getIntExtra(PostType, 0);
		// equals is called on the stored user id, so a missing PostUserId extra gives false
		// instead of throwing.
		isUserPost = AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id().equals(user_id);

		WebSettings webSettings = activity_post_detail_h5_webview.getSettings();
		// The bridge exchanges messages through page script, so JavaScript must be enabled.
		webSettings.setJavaScriptEnabled(true);

		// The chrome client watches load progress so the progress dialog can be closed.
		activity_post_detail_h5_webview.setWebChromeClient(new PostWebChromeClient());
		webViewClient = new WVJBWebViewClient(activity_post_detail_h5_webview);
		webViewClient.enableLogging();

		// The bridge client must be the WebView's client so it sees the page's bridge messages.
		activity_post_detail_h5_webview.setWebViewClient(webViewClient);

		// All handlers are registered before loadUrl, so they exist by the time the page calls
		// them.
		webViewClient.registerHandler(onClickAvatar,new AvatarHandler());
		webViewClient.registerHandler(onClickAttachments,new AttachmentsHandler());
		webViewClient.registerHandler(onClickApplyList,new ApplyListHandler());
		webViewClient.registerHandler(onReplay,new ReplayHandler());
		webViewClient.registerHandler(onPreview,new PreviewHandler());
		webViewClient.registerHandler(onNotifyStatus,new NotifyStatusHandler());

		activity_post_detail_h5_webview.loadUrl("https://upload.app.example:9999/demo.html");
	}

	private void praiseChange(){
		// Only the exact value 1 shows the "praised" text. Any other value, including 0, shows the
		// plain "praise" text.
		if (liked == 1) {
			activity_post_detail_h5_detail_h5_btn_praise.setText(getString(R.string.cloud_ring_post_detail_h5_btn_praised));
		} else {
			activity_post_detail_h5_detail_h5_btn_praise.setText(getString(R.string.cloud_ring_post_detail_h5_btn_praise));
		}
	}

	private void initNotifyStatus(){
		// Called only from NotifyStatusHandler. The praise text is set from the liked value the
		// page just sent.
		praiseChange();
		//帖 不显示报名按键
		if (postType == 0) {
			// For a type 1 post the apply button keeps the visibility it had in the layout, since
			// initViews hid only its parent layout.
			activity_post_detail_h5_detail_h5_btn_apply.setVisibility(View.GONE);
		}

		activity_post_detail_h5_detail_h5_btn_layout.setVisibility(View.VISIBLE);
		activity_post_detail_h5_title_more.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for the request codes used by the list handlers come back here and are passed on
		// to the base class.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Runs when the page reports its status, with a payload like the example below. All three keys
	 * are needed, because each Integer is unboxed into an int field.
	 */
	private class NotifyStatusHandler implements WVJBWebViewClient.WVJBHandler {
		@Override
		public void request(Object data, WVJBWebViewClient.WVJBResponseCallback jbResponseCallback) {
			//{"load_success": 1,"liked": 0, "post_state": 0}
			JSONObject jsonObject = JSON.parseObject(data.toString());
			load_success = jsonObject.getInteger("load_success");
			liked = jsonObject.getInteger("liked");
			post_state = jsonObject.getInteger("post_state");
			initNotifyStatus();
		}
	}

	/**
	 * Shows the raw payload as a toast, reads the picture list and clicked index, and then opens
	 * GalleryActivity.
	 */
	private class PreviewHandler implements WVJBWebViewClient.WVJBHandler {
		@Override
		public void request(Object data, WVJBWebViewClient.WVJBResponseCallback jbResponseCallback) {
			showToast("PreviewHandler " + data.toString());
			/**
			 *{
			 "pics": ["/xxx.png", "http://sdcard/yyy.png"],
			 "clicked_index": 0
			 }
			 */
			JSONObject jsonObject = JSON.parseObject(data.toString());
			JSONArray pics = jsonObject.getJSONArray("pics");
			// The clicked_index key is required, because the Integer is unboxed into an int.
			int clicked_index = jsonObject.getInteger("clicked_index");
			for (int i = 0; i <pics.size(); i++) {
			}
			Intent intent = new Intent();
			intent.setClass(PostDetailH5Activity.this, GalleryActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Shows the payload it receives as a toast and does not answer through the response callback.
	 */
	private class CommentHandler implements WVJBWebViewClient.WVJBHandler {
		@Override
		public void request(Object data, WVJBWebViewClient.WVJBResponseCallback jbResponseCallback) {
			showToast("CommentHandler " + data.toString());

		}
	}

	private class ForwardHandler implements WVJBWebViewClient.WVJBHandler {
		@Override
		public void request(Object data, WVJBWebViewClient.WVJBResponseCallback jbResponseCallback) {
			showToast("ForwardHandler " + data.toString());


		}
	}

	private class LikeHandler implements WVJBWebViewClient.WVJBHandler {
		@Override
		public void request(Object data, WVJBWebViewClient.WVJBResponseCallback jbResponseCallback) {
			showToast("LikeHandler " + data.toString());
		}
	}

	/**
	 * Registered under onReplay. It only shows the payload as a toast.
	 */
	private class ReplayHandler implements WVJBWebViewClient.WVJBHandler {
		@Override
		public void request(Object data, WVJBWebViewClient.WVJBResponseCallback jbResponseCallback) {
			showToast("ReplayHandler " + data.toString());

		}
	}

	/**
	 * Expects the data to be a JSON array of applicants. It parses the data into ApplyPersonModel
	 * objects and opens ApplicantListActivity with them for a result.
	 */
	private class ApplyListHandler implements WVJBWebViewClient.WVJBHandler {
		@Override
		public void request(Object data, WVJBWebViewClient.WVJBResponseCallback jbResponseCallback) {
			// Parsing into a JSONArray first makes sure the data is an array before it is mapped
			// onto the model class.
			JSONArray applyers = JSONArray.parseArray(data.toString());
			List<ApplyPersonModel> list = (ArrayList) JSON.parseArray(applyers.toString(), ApplyPersonModel.class);
			Intent intent = new Intent();
			// The list is sent as a Serializable extra under "ApplicantData", so ApplyPersonModel
			// objects must be serializable for the intent to be delivered.
			intent.putExtra("ApplicantData", (ArrayList) list);
			intent.setClass(PostDetailH5Activity.this, ApplicantListActivity.class);
			startActivityForResult(intent, requestApplyList);
		}
	}

	/**
	 * Same flow as ApplyListHandler, but for attachment data. It opens AttachedFileListActivity
	 * with TYPE 2 and the PostAttachmentModel list under "ATTACHDATA".
	 */
	private class AttachmentsHandler implements WVJBWebViewClient.WVJBHandler {

		@Override
		public void request(Object data, WVJBWebViewClient.WVJBResponseCallback jbResponseCallback) {
			JSONArray attachments = JSONArray.parseArray(data.toString());
			List<PostAttachmentModel> list = (ArrayList) JSON.parseArray(attachments.toString(), PostAttachmentModel.class);
			Intent intent = new Intent();
			intent.setClass(PostDetailH5Activity.this, AttachedFileListActivity.class);
			intent.putExtra("TYPE", 2);
			intent.putExtra("ATTACHDATA", (ArrayList) list);
			startActivityForResult(intent, requestAttachments);
		}
	}

	/**
	 * Registered under onClickAvatar. It only shows the payload as a toast.
	 */
	private class AvatarHandler implements WVJBWebViewClient.WVJBHandler {
		@Override
		public void request(Object data, WVJBWebViewClient.WVJBResponseCallback jbResponseCallback) {
			showToast("AvatarHandler " + data.toString());
		}
	}

	private class PostWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// The first progress report of 100 closes the dialog that initViews opened.
			if (newProgress == 100) {
				customProgressDialog.dismiss();
			}
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// Falls back to the default alert handling.
			return super.onJsAlert(view, url, message, result);
		}
	}


}
