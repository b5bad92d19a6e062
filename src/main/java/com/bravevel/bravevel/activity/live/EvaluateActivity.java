/*
 * Lets a user rate a post with stars and up to 200 characters of text, then posts the evaluation
 * to the server. onCreate binds views and listeners before initData. initData either takes the
 * post model from the intent or, when the intent's type is "A", fetches it and then checks whether
 * an evaluation already exists. The party value decides whose user id is evaluated, which
 * analytics event fires and whether the model goes back to the caller. The emoji bar and submit
 * button swap visibility as the soft keyboard opens and closes; a successful submit updates the
 * local database, sets RESULT_OK and closes.
 */
package com.bravevel.bravevel.activity.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.share.bravevel.AnalyticsEvent;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.Debuger;
import com.bravevel.bravevel.activity.live.base.PostApi;
import com.bravevel.bravevel.activity.live.base.PostDB;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.activity.live.widget.CommonRatingBar;
import com.bravevel.bravevel.activity.live.widget.EditTextSmile;
import com.bravevel.bravevel.activity.live.widget.InputEmojiBar;
import com.bravevel.bravevel.base.orm.dto.ApplyPerson;
import com.bravevel.bravevel.base.orm.logic.ApplyPersonLogic;
import com.bravevel.bravevel.model.EvaluateModel;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;
import com.bravevel.bravevel.utils.CommonUtils;
import com.bravevel.bravevel.utils.ServerConstants;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class EvaluateActivity extends LiveBaseActivity {

	public static final String TAG = "YH-EvaluateActivity";

	/**
	 * Display options handed to PostHelper.resolveImageLoaderHuoOrPromotion, which picks between
	 * them using the post's promotion value.
	 */
	private DisplayImageOptions huoOptions;
	private DisplayImageOptions redOptions;

	
	private TextView mCreate_date;
	private TextView mLocation_address;
	ImageView pic_pingjia;
	ImageView selmera_pic;
	private TextView mWriter;
	private TextView mMoney;
	private TextView mDates;
	private TextView hasnum;
	private TextView mPost_name;
	private CommonRatingBar evaluate_activity_ColoredRatingBar;	
	private InputEmojiBar inputEmojiBar;
	private EditTextSmile editTextSmile;
	FrameLayout mEvaluate_activity_submit_evaluate;
	/**
	 * Maximum length of the evaluation text, enforced in limitNum and shown in the "n/200"
	 * counter.
	 */
	int limit_num = 200;

	String post_id;
	String user_id;
	PostsInfoModel postsInfoModel;
	String party;
	LinearLayout mEvaluate_full_page;

	private ScrollView detailMainRL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluate_activity);
		setAppToolbar();
		initView();
		initListener();
		initData();

		huoOptions = PostHelper.getHuoImageLoaderDisplayImageOptions(this);
		redOptions = PostHelper.getPromotionImageLoaderDisplayImageOptions(this);
	}

	@Override
	public void onBackPressed() {
		// While the emoji bar is showing, back only collapses it and the keyboard; a second back
		// leaves the screen.
		if(inputEmojiBar.getVisibility()==View.VISIBLE){
			hideKeyboard();
		}else{
			super.onBackPressed();
		}

	}

	private void initData() {
		// For type "A" the model must be fetched, and the keyboard and length handling are
		// attached only after the already-evaluated check passes. Otherwise the model comes from
		// the "model" extra and those handlers are attached at once.
		if(getIntent().getStringExtra("type").equals("A")){
			party=getIntent().getStringExtra("party");
			post_id=getIntent().getStringExtra("post_id");
			getPostInfo();
		}else{
			postsInfoModel = (PostsInfoModel) getIntent().getSerializableExtra("model");
			party=getIntent().getStringExtra("party");
			post_id=getIntent().getStringExtra("post_id");
			user_id=getIntent().getStringExtra("user_id");
			// For party "A" the evaluated user is the post's creator, overriding any "user_id"
			// extra.
			if(party.equals("A")){
				user_id=postsInfoModel.getCreater().getUser_id()+"";
			}
			keyBoard();
			limitNum();
			setView();


		}

	}

	private void getPostInfo() {
		PostApi.getPostInfo(this, Long.parseLong(post_id),"huo",-1L,new PostApi.PostApiRespostDataListener() {
			@Override
			public void OnSuccess(Object object) {
				postsInfoModel = (PostsInfoModel) object;
				setView();
				getEstimatePersonStatus();
			}

			@Override
			public void OnFailure(Object object) {
				showToast(R.string.load_net_fail);
				finish();
			}
		},true,false);
	}

	private void setView() {
		mPost_name.setText(postsInfoModel.getTitle());
		mCreate_date.setText(CommonUtils.stringFromInterval(postsInfoModel.getAnnounce_time2()));
		// An empty or missing location shows the fixed "not set" text.
		if("".equals(postsInfoModel.getLocation_desc()) || postsInfoModel.getLocation_desc()==null){
			mLocation_address.setText("未设置");
		}else {
			mLocation_address.setText(postsInfoModel.getLocation_desc());
		}

		String userName = PostHelper.resolveUserName(""+postsInfoModel.getCreater().getUser_id(),postsInfoModel.getCreater().getUser_name());

		mWriter.setText(userName);
		mMoney.setText(PostHelper.getForwardMoneyToStringForword(this, postsInfoModel.getIntent_amount(),
				postsInfoModel.getIntent_amount_units()));
		mDates.setText(PostHelper.getHuoTimeToStringForDetail(postsInfoModel.getIntent_start_date(),
				postsInfoModel.getIntent_end_date()));

		//获取活动海报图片
		List<PostsInfoModel.PostPicture> pictures = postsInfoModel.getPictures();
		String pictureUrl = "";
		// Only the first picture is used. With no pictures the URL stays "", and the loader
		// decides from the promotion value what to show.
		if(pictures != null && pictures.size() != 0) {
			PostsInfoModel.PostPicture postPicture = pictures.get(0);
			pictureUrl = postPicture.getUrl();
		}
		int promotion = postsInfoModel.getDpromotion();

		PostHelper.resolveImageLoaderHuoOrPromotion(pictureUrl,promotion,pic_pingjia,selmera_pic,huoOptions,redOptions);

		inputEmojiBar.getFaceContainer().setVisibility(View.GONE);
		// After 500 ms the emoji bar is hidden and the submit button shown.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				inputEmojiBar.setVisibility(View.GONE);
				mEvaluate_activity_submit_evaluate.setVisibility(View.VISIBLE);
			}
		}, 500L);
	}

	private void hideKeyboard() {
		if(inputEmojiBar!=null){
			inputEmojiBar.hideKeyboard();
			inputEmojiBar.setVisibility(View.GONE);
			mEvaluate_activity_submit_evaluate.setVisibility(View.VISIBLE);
		}
	}

	/**
	 *
	 * 获取用户评价状态
	 *
	 */
	private void getEstimatePersonStatus() {
		//获取上个页面用户的评价状态
		if (!resolveResult()) {
			// Runs only when the first check found no evaluation. The estimate state is then
			// refreshed through PostApi and resolveResult is run again, so input handlers are
			// attached only if the user still has not evaluated.
			PostApi.updatePostApplyEstimate(this,Long.parseLong(post_id), new PostApi.PostApiRespostListener() {

				@Override
				public void OnSuccess() {
					//根据打分状态 刷新界面
					if (!resolveResult()) {
						keyBoard();
						limitNum();
					}
				}

				@Override
				public void OnFailure() {
					showToast(R.string.load_net_fail);
					finish();
				}
			});
		}

	}

	private boolean resolveResult() {
		//判定用户是否已评价过
		if(party.equals("A")) {
			// For party "A" the check uses the model's estimated flag; for other parties it looks
			// up the applicant row for this post and user in the local database.
			user_id = getIntent().getStringExtra("user_id");
			if (postsInfoModel.getEstimated()==1){
				showToast("您已评价过了");
				finish();
				return true;
			}
		} else {
			user_id = getIntent().getStringExtra("uid");
			// When no "uid" extra is given, the post's contract user is the one being evaluated.
			if (TextUtils.isEmpty(user_id)){
				user_id = String.valueOf(postsInfoModel.getContract_user().getUser_id());
			}
			ApplyPersonLogic applyPersonLogic = new ApplyPersonLogic(getHelper());

			ApplyPerson applyPerson = applyPersonLogic.selectByUserId(post_id, user_id);
			// A missing row counts as not yet evaluated.
			if(applyPerson != null && applyPerson.getEstimate() == 1) {
				showToast("您已评价过了");
				finish();
				return true;
			}
		}
		return false;
	}

	private void initView() {
		mCreate_date = (TextView) findViewById(R.id.evaluate_activity_create_date);
		mLocation_address = (TextView) findViewById(R.id.evaluate_activity_location);
		pic_pingjia=(ImageView) findViewById(R.id.evaluate_activity_pic_pingjia);
		selmera_pic = (ImageView) findViewById(R.id.evaluate_activity_selmera_pic);
		mWriter = (TextView) findViewById(R.id.evaluate_activity_writer);
		mMoney = (TextView) findViewById(R.id.evaluate_activity_money);
		mDates = (TextView) findViewById(R.id.evaluate_activity_dates);


		mEvaluate_activity_submit_evaluate = (FrameLayout) findViewById(R.id.evaluate_activity_submit_evaluate);
		hasnum = (TextView) findViewById(R.id.evaluate_activity_limit_num);
		editTextSmile = (EditTextSmile) findViewById(R.id.evaluate_content);
		inputEmojiBar = (InputEmojiBar) findViewById(R.id.emoji_bar_evaluate);
		mPost_name = (TextView) findViewById(R.id.evaluate_activity_post_name);
		evaluate_activity_ColoredRatingBar = (CommonRatingBar) findViewById(R.id.evaluate_activity_ColoredRatingBar);
		evaluate_activity_ColoredRatingBar.setNumStars(5);
		inputEmojiBar.setEditText(editTextSmile);
		detailMainRL=(ScrollView) findViewById(R.id.evaluate_height);

		// The emoji face panel starts hidden so the keyboard-height check in keyBoard treats the
		// bar as collapsible.
		inputEmojiBar.getFaceContainer().setVisibility(View.GONE);
		mEvaluate_full_page = (LinearLayout)findViewById(R.id.evaluate_full_page);
	}

	private void initListener() {
		mEvaluate_full_page.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mEvaluate_activity_submit_evaluate.setVisibility(View.VISIBLE);
				inputEmojiBar.setVisibility(View.GONE);
				// Returning false lets the touch continue to child views, so taps on the page also
				// collapse the emoji bar.
				return false;
			}
		});
		editTextSmile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputEmojiBar.changeToKeyboardInputMode();
			}
		});
		mEvaluate_activity_submit_evaluate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The button is disabled for one second to block repeated taps from sending
				// duplicate evaluations.
				mEvaluate_activity_submit_evaluate.setEnabled(false);
				mEvaluate_activity_submit_evaluate.postDelayed(new Runnable() {
					@Override
					public void run() {
						mEvaluate_activity_submit_evaluate.setEnabled(true);
					}
				},1000L);
					EvaluateModel evaluateModel= new EvaluateModel();

					evaluateModel.setContent(PostHelper.filterSensitive(getHelper(),"" + editTextSmile.getText()));
					evaluateModel.setPost_id(post_id);
					// The rating is truncated to an integer, e.g. 3.5 stars becomes "3"; a rating
					// under one becomes "0" and is rejected below.
					evaluateModel.setScore("" + (int) evaluate_activity_ColoredRatingBar.getRating());
					evaluateModel.setParty(party);
					evaluateModel.setAnonymous("" + 0);
					if (evaluateModel.getScore().equals("0")) {
						showToast(R.string.score_empty_msg);
					} else {
						HashMap<String,String> map = new HashMap<String,String>();
						map.put("star",evaluateModel.getScore());
						map.put("tag","1");

						if (party.equals("A")) {
							AnalyticsBaseUtil.captureEvent(EvaluateActivity.this, AnalyticsEvent.YUNQUAN2_EVALUATE_PEOPLE,evaluateModel.getScore());
						}else {
							AnalyticsBaseUtil.captureEvent(EvaluateActivity.this, AnalyticsEvent.YUNQUAN2_EVALUATE_HUO,evaluateModel.getScore());

						}


						// ESTIMATE_POST is a format pattern filled with the evaluated user's id;
						// the handler is created with its progress flag set to true.
						String url = String.format(ServerConstants.Path.ESTIMATE_POST(me),user_id);
						HttpUtils.post(url,evaluateModel,new PostResponseHandler(EvaluateActivity.this,true));
					}



			}
		});

	}

	private void keyBoard(){
		detailMainRL.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// a small height difference means the soft keyboard is hidden
				if (detailMainRL.getRootView().getHeight()-detailMainRL.getHeight() <700) {
					// When the emoji face panel is open the bar stays visible even though the
					// keyboard is down.
					if (inputEmojiBar.getFaceContainer().getVisibility() != View.VISIBLE) {
						inputEmojiBar.setVisibility(View.GONE);
						mEvaluate_activity_submit_evaluate.setVisibility(View.VISIBLE);
					}
				} else {
					inputEmojiBar.setVisibility(View.VISIBLE);
					// With the keyboard up, the submit button is hidden and the emoji bar is shown
					// in its place.
					mEvaluate_activity_submit_evaluate.setVisibility(View.GONE);
				}
			}
		});
	}

	private void limitNum(){
		editTextSmile.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				@SuppressWarnings("unused")
				int number = limit_num - s.length();
				// Updates the counter, e.g. 150 characters shows "150/200".
				hasnum.setText(s.length() + "/" + limit_num);
				selectionStart = editTextSmile.getSelectionStart();
				selectionEnd = editTextSmile.getSelectionEnd();
				if (temp.length() > limit_num) {
					// Removes the character just before the cursor. Typing the 201st character at
					// position 200 leaves the cursor at 201 and deletes range [200, 201),
					// restoring 200 characters.
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					editTextSmile.clearFocus();
				}
			}
		});
	}

	private class PostResponseHandler extends JsonAsyncRespoListener {

		public PostResponseHandler(Context context, boolean isShowProgress) {
			super(context, isShowProgress);
		}

		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			// The local update, setting the result and finishing all happen only after the server
			// accepts the evaluation.
			Debuger.printfLog(TAG, response.toString());

			try {
				showToast("评价成功");
				// Records the evaluation locally for this post, its creator and the evaluated
				// user. If post_id or user_id does not parse, the exception is printed and the
				// screen stays open with no result set.
				PostDB.updateEvaluateResult(Long.parseLong(post_id), postsInfoModel.getCreater().getUser_id(), Long.parseLong(user_id));

				returnUpdate();

				finish();
	
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(Throwable error, JSONObject errorResponse) {
			super.onFailure(error, errorResponse);
			// Error display is delegated to PostApi.onFailInfoResolve; the screen stays open so
			// the user can retry.
			if (PostApi.onFailInfoResolve(EvaluateActivity.this, errorResponse, "")) {
			}
		}
	}

	/**
	 * 更新活动详情中的评价信息
	 */
	private void returnUpdate() {
		Intent intent = new Intent();
		// For party "A" the model is returned so the caller's post detail can refresh its
		// evaluation info.
		if(party.equals("A") && postsInfoModel != null) {
			intent.putExtra("postsInfoModel", postsInfoModel);
		}
		setResult(RESULT_OK, intent);
	}
}
