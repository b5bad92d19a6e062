/*
 * Runs a post-composing screen on top of PublishFragment that adds an optional promotion mode,
 * switched by a checkbox. On setup it asks the server for the promotion quota. The reply fills the
 * two limit labels and sets count, and count together with the checkbox picks one of three display
 * states through initView. isSpread holds whether the post goes out as a promotion. The checkbox
 * listener and the quota reply set it; requestVerifiction and post read it. saveToDrafts and
 * publishToLive check the input, show a progress dialog and call post, which builds a PostForm and
 * queues a PublishJob.
 */
package com.bravevel.bravevel.fragment.live;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.app.bravevel.base.util.ToastUtil;
import com.share.bravevel.AnalyticsEvent;
import com.share.bravevel.AnalyticsUtil;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.BaiduMapSelectPositionActivity;
import com.bravevel.bravevel.activity.live.base.CloudSearchHelper;
import com.bravevel.bravevel.activity.live.base.Debuger;
import com.bravevel.bravevel.activity.live.base.FindHelper;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.activity.live.base.PostHelper;
import com.bravevel.bravevel.base.orm.LiveDatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.District;
import com.bravevel.bravevel.base.orm.dto.Industry;
import com.bravevel.bravevel.base.orm.logic.DistrictLogic;
import com.bravevel.bravevel.base.orm.logic.IndustryLogic;
import com.bravevel.bravevel.form.PostForm;
import com.bravevel.bravevel.job.live.PublishJob;
import com.bravevel.bravevel.model.ConfineModel;
import com.bravevel.bravevel.model.ImageItemModel;
import com.bravevel.bravevel.model.IndustryModel;
import com.bravevel.bravevel.model.ResultModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;
import com.bravevel.bravevel.utils.ServerConstants;

import java.util.HashMap;
import java.util.List;

import net.velbelix.android.views.CustomProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class PublishSpreadFragment extends PublishFragment{
	/** initView 的显示状态 */
	private static final int fragment_publish_note = 0;
	/**
	 * State for promotion switched on with quota left: the area row is shown and the publish
	 * button is enabled.
	 */
	private static final int fragment_publish_spread = 1;
	/**
	 * State for promotion switched on with no quota left: the publish button is disabled and
	 * recolored. initView also falls into this state for any value other than the two above.
	 */
	private static final int fragment_publish_spreadly = 2;
	/**
	 * Static, so every instance shares it. init and onActivityResult rebuild it before each quota
	 * request.
	 */
	private static String url = "";
	/**
	 * The promotion toggle. Its checked state, together with count, decides which initView state
	 * is shown, and checkVerifiction also counts it as input.
	 */
	private CheckBox activity_set_guest_tips_radio;

	public static final int REQUEST_ID = 9614;
	
	private RelativeLayout fragment_publish_note_time_limit_spread_layout;
	TextView fragment_publish_note_time_limit;
	TextView fragment_publish_note_count_limit;
	TextView spread_msg_info;
	/**
	 * True only when promotion is on and quota is left. post turns it into the form's promotion
	 * flag (1 or 0), and requestVerifiction uses it to demand a map position and a tag or
	 * industry.
	 */
	boolean isSpread = false;

	/**
	 * Promotion quota from the server. It stays 0 until the quota reply arrives and is set back to
	 * 0 on a network failure, so a checked box before then leads to the no-quota path.
	 */
	int count = 0;
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The form built in post also sets post type 1.
		setPostType(1);
		
		fragment_publish_note_time_limit = (TextView) view.findViewById(R.id.fragment_publish_note_time_limit);
		fragment_publish_note_count_limit = (TextView) view.findViewById(R.id.fragment_publish_note_count_limit);
		activity_set_guest_tips_radio = (CheckBox) view.findViewById(R.id.activity_set_guest_tips_radio);
		fragment_publish_note_time_limit_spread_layout = (RelativeLayout) view.findViewById(R.id.fragment_publish_note_time_limit_spread_layout);
		spread_msg_info = (TextView) view.findViewById(R.id.spread_msg_info);
		

		// Starts in the plain-post state, because the quota is unknown until the server replies.
		initView(fragment_publish_note);
		// Must run after the views above are bound, since init attaches the checkbox listener.
		init();
	}
	/**
	 * Runs at the end of a successful quota reply, so count already holds the server value. It
	 * applies the promotion flag of the post being edited. It only acts when arguments exist, so
	 * mEditData must then be non-null. setChecked fires CheckedChangeListener whenever the state
	 * really changes, so the listener's initView (and its dialog when quota is 0) runs first, and
	 * the initView call here then settles the final state.
	 */
	protected void initData() {
		Bundle arg = getArguments();
		if(arg!=null)
		{
			if(mEditData.getPromotion() == 1)
			{
				
				activity_set_guest_tips_radio.setChecked(true);
				setButtonStyle(true);
				
				if(count>0)
				{
					initView(fragment_publish_spread);
				}
				else
				{
					initView(fragment_publish_spreadly);
				}
			
			}
			else
			{
				activity_set_guest_tips_radio.setChecked(false);
				initView(fragment_publish_note);
				setButtonStyle(false);
			}
		}
		

		
	}
	@Override
	protected void init() {
		super.init();
		url = ServerConstants.Path.POST_CONFINE(getActivity());
		mToolbarTitle.setText("发帖");
		activity_set_guest_tips_radio.setOnCheckedChangeListener(new CheckedChangeListener());
		HttpUtils.get(url, new jsonAsyncRespoListener(getActivity(), true));
	}
	/**
	 * Keeps isSpread and the display state in step with the checkbox. Checking the box with count
	 * at 0 or below shows the quota dialog and the disabled state, and isSpread stays false.
	 * Checking it with quota left turns promotion on. Unchecking it returns to the plain-post
	 * state.
	 */
	private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
			if(isChecked)
			{
				isSpread = true;
				// The local position lookup starts as soon as the box is checked, whether or not
				// quota is left.
				mBaiduClass =  BaiduMapSelectPositionActivity.getLocalData(mLocalDataListener);
				if(count<=0)
				{
					openDialog();
					isSpread = false;
					initView(fragment_publish_spreadly);
				}
				else
				{
					isSpread = true;
					initView(fragment_publish_spread);
				}
			}
			else
			{
				isSpread = false;
				initView(fragment_publish_note);
			}
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The guard keeps a second onCreate from registering this fragment with the event bus
		// twice.
		if (!YHApplication.get().getEventBus().isRegistered(this)) {
			YHApplication.get().getEventBus().register(this);
		}
	}
	@Override
	public boolean checkVerifiction() {
		boolean result = false;
		if(!TextUtils.isEmpty(mTitleItem.getText().toString().trim())){
			result = true;
		}
		else
		{
			
			List<ImageItemModel> models = mModel.getPostContent();
			// Only the first content item is examined here.
			if(models!=null&&models.size()>0)
			{
				if(!TextUtils.isEmpty(models.get(0).getText()))
				{
					return true;
				}
				if(!TextUtils.isEmpty(models.get(0).getUrl()))
				{
					return true;
				}
			}
			
			
			String text = mCustomTagItem.getText().toString();
			if(!TextUtils.isEmpty(text)){
				result = true;
			}
			else
			{
				if(!TextUtils.isEmpty(mCustomTagItem.getText().toString()))
				{
					result = true;
				}
				else if(PUBLISHFRAGMENT_LOCALTION_BOOLEAN)
				{
					result = true;
				}
				else if(activity_set_guest_tips_radio.isChecked())
				{
					result = true;
				}
				else if(mIndustryData!=null)
				{
					result = true;
				}
				else if(!TextUtils.isEmpty(mCustomTagItem.getText()))
				{
					result = true;
				}
			}
		
		}
		return result;
	}
	/**
	 * Sets the texts of the two bottom buttons and the area row for the given state. The second
	 * button's label defaults to the publish text, and a "1" in the intent's isCamPaignType extra
	 * swaps in the campaign text.
	 */
	private void initView(int statues) {
		String  temp="发布(至云圈及地图)";
		if(getActivity().getIntent()!=null)
		{
			if("1".equals(getActivity().getIntent().getStringExtra("isCamPaignType")))
			{
				temp = "完成(关联到发推广)";
			}
			else
			{
				temp = "发布(至云圈及地图)";
			}
		}
		
		
		
		//保存至草稿
		SpannableString builder4 = new SpannableString("保存(至草稿)");
		// AbsoluteSizeSpan takes pixels, so dip2px turns 12 dp into pixels. The span covers index
		// 2 to the end. For this 7-character label, the first two characters keep the normal size
		// and characters 2 to 6 are drawn at 12 dp.
		builder4.setSpan(new AbsoluteSizeSpan(AgentUtils.dip2px(getActivity(), 12)), 2, builder4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mButtonLayout.getBtnOne().setText(builder4);
		if(statues==fragment_publish_note)
		{
			mTitleItem.setHint("输入标题(必填)");
			SpannableString builder = new SpannableString(temp);
			builder.setSpan(new AbsoluteSizeSpan(AgentUtils.dip2px(getActivity(), 12)), 2, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mButtonLayout.getBtnTwo().setText(builder);
			mButtonLayout.getBtnTwo().setEnabled(true);
			// Setting the selector again here undoes the flat color that the no-quota branch puts
			// on the background. Without it the button would keep that color after returning from
			// the no-quota state.
			mButtonLayout.getBtnTwo().setBackgroundResource(R.drawable.btn_selector);
			
			mAreaItem.setVisibility(View.GONE);
			setButtonStyle(false);
		}
		else if(statues == fragment_publish_spread)
		{
			mTitleItem.setHint("输入标题(必填)");
			
			SpannableString builder = new SpannableString(temp);
			builder.setSpan(new AbsoluteSizeSpan(AgentUtils.dip2px(getActivity(), 12)), 2, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mButtonLayout.getBtnTwo().setText(builder);
			mButtonLayout.getBtnTwo().setEnabled(true);
			mButtonLayout.getBtnTwo().setBackgroundResource(R.drawable.btn_selector);
			

			// In promotion mode the area row is shown. In the plain-post state above it is hidden.
			mAreaItem.setVisibility(View.VISIBLE);
			setButtonStyle(true);
		}else
		{
			mTitleItem.setHint("输入标题(必填)");
			
			SpannableString builder = new SpannableString(temp);
			builder.setSpan(new AbsoluteSizeSpan(AgentUtils.dip2px(getActivity(), 12)), 2, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Colors the whole label and puts a flat background in place of the selector, so the
			// disabled button looks different from the active states.
			builder.setSpan(new ForegroundColorSpan(Color.parseColor("#F77500")), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			mButtonLayout.getBtnTwo().setText(builder);
			mButtonLayout.getBtnTwo().setEnabled(false);
			mButtonLayout.getBtnTwo().setBackgroundColor(Color.parseColor("#FBB271"));
			
			
			mAreaItem.setVisibility(View.VISIBLE);
			setButtonStyle(false);
		}
	}
	/**
	 * Recolors whatever text the two limit labels hold right now. With true, the time label turns
	 * black, and the count label turns black except its first six characters and its last one,
	 * which stay grey. With false, both labels turn fully grey. Called before the quota reply, it
	 * recolors the layout's initial text.
	 */
	private void setButtonStyle(boolean result) {
		String fragment_publish_note_time_limit_temp_value = ""+fragment_publish_note_time_limit.getText();
		String fragment_publish_note_count_limit_temp_value = ""+fragment_publish_note_count_limit.getText();
		
		if(result)
		{
			SpannableString sp_fragment_publish_note_time_limit = new SpannableString(fragment_publish_note_time_limit_temp_value);
			sp_fragment_publish_note_time_limit.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, fragment_publish_note_time_limit_temp_value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			SpannableString sp_fragment_publish_note_count_limit = new SpannableString(fragment_publish_note_count_limit_temp_value);
			sp_fragment_publish_note_count_limit.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, sp_fragment_publish_note_count_limit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Needs the count text to be at least six characters long, since this span ends at
			// index 6.
			sp_fragment_publish_note_count_limit.setSpan(new ForegroundColorSpan(Color.parseColor("#6F6F6F")), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp_fragment_publish_note_count_limit.setSpan(new ForegroundColorSpan(Color.parseColor("#6F6F6F")), sp_fragment_publish_note_count_limit.length()-1, sp_fragment_publish_note_count_limit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			fragment_publish_note_time_limit.setText(sp_fragment_publish_note_time_limit);
			fragment_publish_note_count_limit.setText(sp_fragment_publish_note_count_limit);
		}
		else
		{
			SpannableString sp_fragment_publish_note_time_limit = new SpannableString(fragment_publish_note_time_limit_temp_value);
			sp_fragment_publish_note_time_limit.setSpan(new ForegroundColorSpan(Color.parseColor("#6F6F6F")), 0, fragment_publish_note_time_limit_temp_value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			SpannableString sp_fragment_publish_note_count_limit = new SpannableString(fragment_publish_note_count_limit_temp_value);
			sp_fragment_publish_note_count_limit.setSpan(new ForegroundColorSpan(Color.parseColor("#6F6F6F")), 0, sp_fragment_publish_note_count_limit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			
			fragment_publish_note_time_limit.setText(sp_fragment_publish_note_time_limit);
			fragment_publish_note_count_limit.setText(sp_fragment_publish_note_count_limit);
		}
	}
	/**
	 * Shows the no-quota dialog with two handlers. The first unchecks the box, which through
	 * CheckedChangeListener clears isSpread and returns to the plain-post state, and it hides the
	 * area row. The second opens the page of the current user, whose id comes from the stored user
	 * info.
	 */
	public void openDialog() {
		
		PostHelper.showCustomDialog(getActivity(), getActivity().getResources().getString(R.string.spread_freagment_msg),

		new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				activity_set_guest_tips_radio.setChecked(false);
				mAreaItem.setVisibility(View.GONE);
			}			

		}, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				
				JumpUtils.gotoUserPage(getActivity(), AgentSharedPreferences.getUserInfo(YHApplication.get())
						.getUser_id());
			}
		}
		 );
		
		
	}
	/**
	 * Handles the quota reply to the request made in init or onActivityResult.
	 */
	private class jsonAsyncRespoListener extends JsonAsyncRespoListener {

		public jsonAsyncRespoListener(Context respContext, boolean isShowDialog) {
			super(respContext, isShowDialog);
		}
		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			// The reply can arrive after the fragment is detached. Returning here keeps it from
			// touching views or the activity.
			if (getActivity() == null) {
				return;
			}
			try {
				// A reply without "data" throws JSONException, which is only logged. The labels
				// and count then keep their earlier values.
				JSONObject js = response.getJSONObject("data");
				ConfineModel mConfineModel = JSON.parseObject(js.toString(), ConfineModel.class);
				
				SpannableString sp_fragment_publish_note_time_limit = new SpannableString(mConfineModel.getExpire_time_desc());
				sp_fragment_publish_note_time_limit.setSpan(new ForegroundColorSpan(Color.parseColor("#6F6F6F")), 0, sp_fragment_publish_note_time_limit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				SpannableString sp_fragment_publish_note_count_limit = new SpannableString(mConfineModel.getPromotion_count_desc());
				sp_fragment_publish_note_count_limit.setSpan(new ForegroundColorSpan(Color.parseColor("#6F6F6F")), 0, sp_fragment_publish_note_count_limit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				fragment_publish_note_time_limit.setText(sp_fragment_publish_note_time_limit);
				fragment_publish_note_count_limit.setText(sp_fragment_publish_note_count_limit);
				fragment_publish_note_time_limit_spread_layout.setVisibility(View.VISIBLE);
				
				// Saved so that later checkbox changes and initData decide on this quota.
				count = mConfineModel.getPromotion_count();
				spread_msg_info.setVisibility(View.VISIBLE);
				// The box may already be checked, by the user or by an earlier setChecked. If so,
				// the state is chosen again with the real quota: 0 shows the dialog and the
				// disabled state. isSpread follows count > 0, so with a count of 0 the post stays
				// non-promoted.
				if(activity_set_guest_tips_radio.isChecked()){
					if(count==0)
					{
						openDialog();
						initView(fragment_publish_spreadly);
					}
					else
					{
						
						initView(fragment_publish_spread);
					}
					isSpread = count > 0;
				}
				else
				{
					isSpread = false;
					initView(fragment_publish_note);
				}
				
				// Runs last, so the promotion flag of an edited post overrides the state just
				// chosen.
				initData();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		   
		}

		@Override
		public void onFailure(Throwable error, JSONObject errorResponse) {
			super.onFailure(error, errorResponse);
			if(errorResponse!=null){
				ResultModel result = HttpUtils.getResult(errorResponse,
						ResultModel.class, "error");
				if ("50001".equals(result.getCode())) {

					showToast(result.getDescription());
				}
			}
			else
			{
				if (getActivity() != null && !getActivity().isFinishing())
				{
					showToast(R.string.common_network_unreachable);
					count = 0;
					activity_set_guest_tips_radio.setChecked(false);
				}
			}
			
		}
		
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (YHApplication.get().getEventBus().isRegistered(this)) {
			YHApplication.get().getEventBus().unregister(this);
		}
	}
	
	@Override
	public int getLayout() {
		
		return R.layout.fragment_publish_spread_note;
	}
	

	@Override
	public void saveToDrafts() {
		mButtonType = EXTRA_BUTTON_DRAFT;
		if (requestVerifictionDraft()) {
			
			AnalyticsBaseUtil.captureEvent(getActivity().getApplicationContext(), AnalyticsEvent.YUNQUAN2_CREATE_POST_OPERATION, R.string.save_post_to_draft);
			
			mDialog = new CustomProgressDialog(getActivity());
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setMessage("为您加载中...");
			mDialog.show();
			post(0);
		}
	}
	@Override
	public void publishToLive() {
		
		mButtonType = EXTRA_BUTTON_PUBLISH;
		if (requestVerifiction()) {
			
			int res = isSpread? R.string.shared_post : R.string.not_shared_post;
			AnalyticsBaseUtil.captureEvent(getActivity().getApplicationContext(), AnalyticsEvent.YUNQUAN2_CREATE_POST_OPERATION, R.string.publish_post);
			AnalyticsBaseUtil.captureEvent(getActivity().getApplicationContext(), AnalyticsEvent.YUNQUAN2_SHARE_POST, res);
			
			mDialog = new CustomProgressDialog(getActivity());
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setMessage("为您加载中...");
			mDialog.show();
			post(1);
		}

	}
	@Override
	public boolean requestVerifiction() {
		boolean result = true;
		
		if (TextUtils.isEmpty(mTitleItem.getText().toString().trim())) {
			ToastUtil.showToast(getActivity(), "请输入标题");
			result = false;
		}
		else if(isSpread&&mBaiduPositionData==null)
		{
			ToastUtil.showToast(getActivity(), "请选择所在位置");
			result = false;
		}
		else 
		{
			List<ImageItemModel> models = mModel.getPostContent();
			if (models == null || models.size() == 0) {
				ToastUtil.showToast(getActivity(), "请输入文字或者选择图片");
				result = false;
			}
			else
			{
				String customTag = mCustomTagItem.getText().toString();
				boolean tag = false;
				if(!TextUtils.isEmpty(customTag)){
					String res = FindHelper.resolveKeyWord(customTag);
					// The tag string is split on single spaces after resolveKeyWord. For example
					// "a b c d e f" gives 6 parts, which is more than 5, so the check fails.
					String[] temp = res.split(" ");
					if(temp.length>5)
					{
						ToastUtil.showToast(getActivity(), "自定义标签不能超过5个");
						tag = true;
					}
					
					for(int i=0;i<temp.length;i++)
					{
						String key = temp[i];
						// Any part longer than 16 characters fails. A 17-character tag sets the
						// flag, and break stops after that first toast.
						if(key.length()>16)
						{
							ToastUtil.showToast(getActivity(), "单个自定义标签不能超过16个字符");
							tag =  true;
							break;
						}
					}
				}
			
				
				// The location key is checked before the tag result, so a missing location
				// produces its own toast even when a tag rule already failed.
				if(TextUtils.isEmpty(mLocationItem.getStringKey()))
				{
					ToastUtil.showToast(getActivity(), "请选择位置");
					result = false;
				}
				else if(tag)
				{
					result = false;
				}
				else if(!TextUtils.isEmpty(mCustomTagItem.getText()))
				{
					if(!FindHelper.isKeyWordFilter(mCustomTagItem.getText().toString()))
					{
						ToastUtil.showToast(getActivity(), this.getString(R.string.cloud_ring_find_money_select_keyword2));
						result = false;
					}
					else
					{
						boolean is_text = false;
						// Unlike checkVerifiction, this accepts text or a url in any item, not
						// just the first.
						for(int i=0;i<models.size();i++)
						{
							ImageItemModel model = models.get(i);
							if(!TextUtils.isEmpty(model.getText()))
							{
								is_text = true;
							}
							else if(!TextUtils.isEmpty(model.getUrl()))
							{
								is_text = true;
							}
						}
						if(!is_text)
						{
							ToastUtil.showToast(getActivity(), "请输入文字或者选择图片");
							result = false;
						}
						else
						{
							if(isSpread&&mIndustryData==null&&TextUtils.isEmpty(mCustomTagItem.getText()))
							{
								ToastUtil.showToast(getActivity(), "自定义标签和行业不能都为空");
								result = false;
							}
							else 
							{
								// An industry whose rate is anything other than 1 counts as
								// expired.
								if(mIndustryData!=null&&mIndustryData.size()>0&&mIndustryData.get(0).getRate()!=1)
								{
									ToastUtil.showToast(getActivity(), "该行业标签已经过期，请重新选择标签");
									result = false;
								}
								else if(mIndustryData!=null&&mIndustryData.size()>0)
								{
									IndustryModel merchantIndustryModelChild = mIndustryData.get(0);
									// The industry code is looked up in the local database, using
									// IndustryLogic's saved timestamp. A null result means the
									// code is no longer stored, and that is also reported as
									// expired.
									LiveDatabaseHelper helper = LiveDatabaseHelper.getHelper(YHApplication.get());
									String timeStamp = IndustryLogic.getSaveTimeStampString();
									IndustryLogic mIndustryLogic = new IndustryLogic(helper,timeStamp);
									Industry industry = mIndustryLogic.selectByCode(merchantIndustryModelChild.getCode());
								
									if(industry==null)
									{
										ToastUtil.showToast(getActivity(), "该行业标签已经过期，请重新选择标签");
										result = false;
									}
								}
							}
							
						}
						
					}
				}
				else
				{
					boolean is_text = false;
					for(int i=0;i<models.size();i++)
					{
						ImageItemModel model = models.get(i);
						if(!TextUtils.isEmpty(model.getText()))
						{
							is_text = true;
						}
						else if(!TextUtils.isEmpty(model.getUrl()))
						{
							is_text = true;
						}
					}
					if(!is_text)
					{
						ToastUtil.showToast(getActivity(), "请输入文字或者选择图片");
						result = false;
					}
					else
					{
						if(isSpread&&mIndustryData==null&&TextUtils.isEmpty(mCustomTagItem.getText()))
						{
							ToastUtil.showToast(getActivity(), "自定义标签和行业不能都为空");
							result = false;
						}
						else
						{
							if(mIndustryData!=null&&mIndustryData.size()>0&&mIndustryData.get(0).getRate()!=1)
							{
								ToastUtil.showToast(getActivity(), "该行业标签已经过期，请重新选择标签");
								result = false;
							}
							 else if(mIndustryData!=null&&mIndustryData.size()>0)
							{
								IndustryModel merchantIndustryModelChild = mIndustryData.get(0);
								
								LiveDatabaseHelper helper = LiveDatabaseHelper.getHelper(YHApplication.get());
								String timeStamp = IndustryLogic.getSaveTimeStampString();
								IndustryLogic mIndustryLogic = new IndustryLogic(helper,timeStamp);
								Industry industry = mIndustryLogic.selectByCode(merchantIndustryModelChild.getCode());
							
								if( industry==null)
								{
									
									ToastUtil.showToast(getActivity(), "该行业标签已经过期，请重新选择标签");
									// Returns at once. This has the same effect as setting result
									// to false, because nothing after it changes the outcome.
									return false;
								}
							}
							
						}
					}
				}
				
			}
			
		
		}
	
		return result;
	}
	/**
	 * Builds the PostForm and queues it. state goes into setAnnounce: saveToDrafts passes 0 and
	 * publishToLive passes 1. Content and title go through sensitive-word filtering first, and the
	 * summary is taken from the filtered content.
	 */
	private void post(int state) {
		List<ImageItemModel> models = mModel.getPostContent();
		filterSensitive(models);
		String summary = getSummary(models);
		
		String title = mTitleItem.getText().toString();
		String temptitle = PostHelper.filterSensitive(getHelper(), title);
		String tempt = resolveTitle(temptitle);
		Debuger.printfLog("YH-PublishFragment", title);
		Debuger.printfLog("YH-PublishFragment", temptitle);
		int mode = mModelItem.getIntKey();
		mTagItem.getStringKey();
		String locationDesc = mLocationItem.getStringKey();
		
		PostForm form = new PostForm();
		form.setPost_type(1);
		form.setModel_type(mode);
		form.setTitle(tempt);
		form.setContentList(models);
		// This value is replaced below when a map position has been chosen.
		form.setLocation_desc(locationDesc);
		form.setAnnounce(state);
		if(isSpread)
		{
			// The promotion flag comes only from isSpread, not from the checkbox, so a checked box
			// with no quota still sends 0.
			form.setPromotion(1);
		}
		else
		{
			form.setPromotion(0);
		}
		
		
		
		String mCustomkeyWord = mCustomTagItem.getText().toString();
		String mResult = PostHelper.filterSensitive(getHelper(), mCustomkeyWord);
		// Filtering and then resolveKeyWord gives the same normalization that requestVerifiction
		// checked the tags against.
		mCustomkeyWord = FindHelper.resolveKeyWord(mResult);
		form.setCustom_tags(mCustomkeyWord);
		form.setSummary(summary);

		// The first selected child industry supplies the tag code, and the first parent supplies
		// the description. This needs mIndustryParentData to have an entry whenever mIndustryData
		// does.
		if(mIndustryData!=null&&mIndustryData.size()!=0)
		{
			IndustryModel merchantIndustryModelChild = mIndustryData.get(0);
			IndustryModel  merchantIndustryModelParent = mIndustryParentData.get(0);
			int  code = merchantIndustryModelChild.getCode();
			merchantIndustryModelChild.getName();
			merchantIndustryModelParent.getCode();
			String parentName = merchantIndustryModelParent.getName();
			form.setOffical_tags(code+"");
			form.setOffical_tags_desc(parentName);
		}
		else
		{
			form.setOffical_tags("");
			form.setOffical_tags_desc("");
		}

		// Fills the location fields from the map position. The selected city is turned into a
		// district name and looked up locally, then its province is found through the parent code.
		// Both codes joined by a dot form the location and area code; for example province 11 and
		// district 1101 give "11.1101". If no district is found, only the city is used as the area
		// description and the codes stay unset.
		if(mBaiduPositionData!=null)
		{
			form.setLocation_desc(mBaiduPositionData.getSelectAddress());
			form.setLocation_lat(mBaiduPositionData.getSelectLatitude());
			form.setLocation_lng(mBaiduPositionData.getSelectLongitude());

			LiveDatabaseHelper helper = LiveDatabaseHelper.getHelper(YHApplication.get());
			String timeStamp = DistrictLogic.getSaveTimeStampString();
			DistrictLogic districtLogic = new DistrictLogic(helper, timeStamp);
			String districtName = CloudSearchHelper.getDistrictModelName(mBaiduPositionData.getSelectCity());
			District district = districtLogic.getDistrictByName(districtName);
			if(district!=null){

				District province = districtLogic.getDistrictByParentCode(district.getParentCode());
				if(province!=null){
					form.setLocation_code(province.getCode()+"."+district.getCode());
					form.setAnnounce_area_code(province.getCode()+"."+district.getCode());
				}
				
				form.setAnnounce_area_desc(mBaiduPositionData.getSelectProvince()+"·"+mBaiduPositionData.getSelectCity());
				// The district's gps value is split on commas, and the first part becomes latitude
				// and the second longitude; for example "39.9,116.4" gives lat 39.9 and lng 116.4.
				// With fewer than two parts, the area coordinates stay unset.
				String[] temp = district.getGps().split(",");
				if(temp.length>1)
				{
					form.setAnnounce_area_lat(Double.parseDouble(temp[0]));
					form.setAnnounce_area_lng(Double.parseDouble(temp[1]));
				}
			}
			else
			{
				form.setAnnounce_area_desc(mBaiduPositionData.getSelectCity());
				
			}
			form.setLocation_address(mBaiduPositionData.getSelectAddress());
		}
		
		// The analytics event is recorded from the finished form before the job is queued.
		analytice(form);
				
		PublishJob publishJob = new PublishJob(form);
		if(getActivity().getIntent()!=null)
		{
			// Same campaign extra that initView checks, here marking the job as a campaign.
			if("1".equals(getActivity().getIntent().getStringExtra("isCamPaignType")))
			{
				publishJob.setmIsCampaignType(true);
				
			}
		}
		
		// Re-editing takes precedence over mExtraAction 1 (edit). Both pass the existing post id,
		// and any other case queues a new post. Each path hands the job to the network job
		// manager.
		if(mIsReEdit)
		{
			publishJob.setIsReEdit(true, mEditData.getPost_id());
			YHApplication.get().getNetJobManager().addJob(publishJob);
		}
		else
		{
			if(mExtraAction==1)
			{
				publishJob.setIsEdit(true, mEditData.getPost_id());
				YHApplication.get().getNetJobManager().addJob(publishJob);
				
			}
			else
			{
				YHApplication.get().getNetJobManager().addJob(publishJob);
			}
		}
		
	}
	
	@Override
	public void analytice(PostForm form)
	{
		
		AnalyticsBaseUtil.captureEvent(getActivity(), AnalyticsEvent.YUNQUAN2_CREATEPROJECTS,"帖");
		int model_type = form.getModel_type();
		
		if(model_type==0)
		{
			
			HashMap<String,String> map = new HashMap<String, String>();
			map.put("name", "默认模板");
			map.put("tag", "3");
			AnalyticsUtil.captureEvent(getActivity(), AnalyticsEvent.YUNQUAN2_SENTPROJECTS, map);
		}
		else
		{
			HashMap<String,String> map = new HashMap<String, String>();
			map.put("name", "图文模板");
			map.put("tag", "4");
			AnalyticsUtil.captureEvent(getActivity(), AnalyticsEvent.YUNQUAN2_SENTPROJECTS, map);
		}
		
		String tag = form.getCustom_tags();
		if(!TextUtils.isEmpty(tag))
		{
			AnalyticsBaseUtil.captureEvent(getActivity(), AnalyticsEvent.YUNQUAN2_SENTTIE_CUSTOM);
		}
		
		String names = form.getOffical_tags_desc();
		if(!TextUtils.isEmpty(names))
		{
			AnalyticsBaseUtil.captureEvent(getActivity(), AnalyticsEvent.YUNQUAN2_SENTTIE_CHANGE,names);
		}
		else
		{
			AnalyticsBaseUtil.captureEvent(getActivity(), AnalyticsEvent.YUNQUAN2_SENTTIE_CHANGE,"none");
		}
		
		
		int count = getPicSize(form.getContentList());
		AnalyticsBaseUtil.captureEvent(getActivity(), AnalyticsEvent.YUNQUAN2_SENTTIE_PICSUM,count+"");
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 19071) {
			url = ServerConstants.Path.POST_CONFINE(getActivity());
			HttpUtils.get(url, new jsonAsyncRespoListener(getActivity(), true));
		}}


	
	
	
}
