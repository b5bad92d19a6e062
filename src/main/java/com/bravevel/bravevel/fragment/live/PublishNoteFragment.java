/*
 * Builds and sends a note-type post (post type 1) from the compose screen, either as a draft or as
 * a published post. Both buttons record the button type, run a validation check, show a progress
 * dialog and then call post(), which differ only in the announce flag passed. post() gathers the
 * title, content list, custom tags, optional industry tags and the selected map position into a
 * PostForm. It then records analytics and enqueues a PublishJob on the network job manager. The
 * fragment registers on the application event bus while its view exists and unregisters in
 * onDestroyView.
 */
package com.bravevel.bravevel.fragment.live;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.app.yunhuoer.base.YHApplication;
import com.app.bravevel.base.util.ToastUtil;
import com.share.bravevel.AnalyticsEvent;
import com.share.bravevel.AnalyticsUtil;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.FindHelper;
import com.bravevel.bravevel.activity.live.PostHelper;
import com.bravevel.bravevel.activity.live.base.LiveGuide;
import com.bravevel.bravevel.base.orm.dto.District;
import com.bravevel.bravevel.base.orm.logic.DistrictLogic;
import com.bravevel.bravevel.form.PostForm;
import com.bravevel.bravevel.job.live.PublishJob;
import com.bravevel.bravevel.model.ImageItemModel;
import com.bravevel.bravevel.model.IndustryModel;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;

import java.util.HashMap;
import java.util.List;

import net.velbelix.android.views.CustomProgressDialog;

public class PublishNoteFragment extends PublishFragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// onCreate also registers, so this guard skips the second attempt; it is still needed
		// because onDestroyView unregisters, and a re-created view must register again without
		// onCreate running.
		if(!YHApplication.get().getEventBus().isRegistered(this)) {
			YHApplication.get().getEventBus().register(this);
		}
		// Post type 1 matches the post_type written into the form in post().
		setPostType(1);
		init();
		LiveGuide.showGuide(this, "Create_Huo");
	}

	/**
	 * Left empty so the base class's position setup does not run for this screen.
	 */
	@Override
	protected void initBaiduPosition(){}

	@Override
	protected void init() {
		super.init();
		mToolbarTitle.setText("创建帖");
	}

	@Override
	public int getLayout() {
		return R.layout.fragment_publish_note;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!YHApplication.get().getEventBus().isRegistered(this)) {
			YHApplication.get().getEventBus().register(this);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onViewCreated, so no events reach the fragment once its
		// view is gone.
		if(YHApplication.get().getEventBus().isRegistered(this)) {
			YHApplication.get().getEventBus().unregister(this);
		}
	}
	
	@Override
	public void saveToDrafts() {
		// The button type is recorded even when validation then fails.
		mButtonType = EXTRA_BUTTON_DRAFT;
		if(requestVerifictionDraft()){
			mDialog = new CustomProgressDialog(getActivity());
			mDialog.setMessage("为您加载中...");
			mDialog.show();
			// Announce flag 0 keeps the post as a draft.
			post(0);
		}
		
	}

	@Override
	public void publishToLive() {
		// 经过对用户输入内容的验证，如果是通过的，则继续到下一流程，否则不通过
		mButtonType = EXTRA_BUTTON_PUBLISH;
		if(requestVerifiction()){
			mDialog = new CustomProgressDialog(getActivity());
			mDialog.setMessage("为您加载中...");
			mDialog.show();
			// Announce flag 1 publishes the post.
			post(1);
		}
		
	}

	/**
	 * Checks run in order: non-empty content list, custom tag count and length, sensitive words,
	 * then real content. The first failing check shows a toast and returns false.
	 */
	@Override
	public boolean requestVerifiction() {
		List<ImageItemModel> imageItemModels = mModel.getPostContent();
		// 要先有帖子的正文和图片才能去往下一个操作
		if(imageItemModels == null || imageItemModels.size() == 0) {
			ToastUtil.showToast(getActivity(), "请输入文字或者选择图片");
			return false;
		}
		
		// 验证自定义标签
		String selfTag = mCustomTagItem.getText().toString();
		boolean flag = false;
		if(!TextUtils.isEmpty(selfTag)) {
			String customTag = FindHelper.resolveKeyWord(selfTag);
			// Tags are the space-separated parts after resolveKeyWord, so a resolved "a b c d e f"
			// gives 6 parts and fails the limit of 5.
			String[] customTagArrays = customTag.split(" ");
			
			if(customTagArrays.length > 5) {
				ToastUtil.showToast(getActivity(), "自定义标签不能超过5个");
				flag = true;
			}
			
			// This loop runs even after the count check has failed, so both messages can appear;
			// it stops at the first tag longer than 16 characters.
			for(int i = 0; i < customTagArrays.length; i++) {
				String tempStr = customTagArrays[i];
				if(tempStr.length() > 16) {
					ToastUtil.showToast(getActivity(), "单个自定义标签不能超过16个字符");
					flag = true;
					break;
				}
			}
		}
		
		if(flag) {
			return false;
		}
		
		// 如果输入了自定义标签则检测是否有敏感词汇
		if(!TextUtils.isEmpty(mCustomTagItem.getText())) {
			if(!FindHelper.isKeyWordFilter(mCustomTagItem.getText().toString())) {
				ToastUtil.showToast(getActivity(), getString(R.string.cloud_ring_find_money_select_keyword2));
				return false;
			}
		}
		
		flag = false;
		// The list passes if any one item has text or an image URL, so a list holding only empty
		// items fails here despite passing the size check.
		for(int i = 0; i < imageItemModels.size(); i++) {
			ImageItemModel item = imageItemModels.get(i);
			if(!TextUtils.isEmpty(item.getText()) || !TextUtils.isEmpty(item.getUrl())) {
				flag = true;
			}
		}
		
		if(!flag) {
			ToastUtil.showToast(getActivity(), "请输入文字或者选择图片");
			return false;
		}
		

		return true;
	}
	
	/**
	 * publish is the announce flag: 0 saves a draft, 1 publishes.
	 */
	private void post(int publish){
		List<ImageItemModel> imageItemModels = mModel.getPostContent();
		// The summary is taken after filterSensitive runs on the same list.
		filterSensitive(imageItemModels);
		String summary = getSummary(imageItemModels);
		String oriTitleStr = mTitleItem.getText().toString();
		String titleStr = PostHelper.filterSensitive(getHelper(), oriTitleStr);
		Log.i("YH-PublishFragment", oriTitleStr); 
		Log.i("YH-PublishFragment", titleStr); 
		int model_type = mModelItem.getIntKey();
		mTagItem.getStringKey();
		// This description stays only when no map position was picked; otherwise it is overwritten
		// below.
		String locDesc = mLocationItem.getStringKey();
		PostForm postForm = new PostForm();
		postForm.setPost_type(1);
		postForm.setModel_type(model_type);
		postForm.setTitle(titleStr);
		postForm.setContentList(imageItemModels);
		postForm.setLocation_desc(locDesc);
		postForm.setAnnounce(publish);
		
		String customTags = mCustomTagItem.getText().toString();
		customTags = PostHelper.filterSensitive(getHelper(), customTags);	// 敏感词汇过滤
		customTags = FindHelper.resolveKeyWord(customTags);
		postForm.setCustom_tags(customTags);
		postForm.setSummary(summary);
		// Only the first entry of each industry list is used: the child code becomes the official
		// tag and the description is "parentName.childName".
		if(mIndustryData != null){
			IndustryModel m = mIndustryData.get(0);
			IndustryModel topM = mIndustryParentData.get(0);
			int tag = m.getCode();
			String name = m.getName();
			topM.getCode();
			String topName = topM.getName();
			postForm.setOffical_tags(tag+"");
			postForm.setOffical_tags_desc(topName+"."+name);
		}
		if(mBaiduPositionData!=null){
			// 位置
			postForm.setLocation_desc(mBaiduPositionData.getSelectCity()+"·"+mBaiduPositionData.getSelectBuilding());
			postForm.setLocation_lat(mBaiduPositionData.getSelectLatitude());
			postForm.setLocation_lng(mBaiduPositionData.getSelectLongitude());
			
			// 地域
			DistrictLogic districtLogic = new DistrictLogic(getHelper());
			// Administrative suffixes are stripped so the selected city name can match the bare
			// names in the district table.
			String name = mBaiduPositionData.getSelectCity().replace("市", "").replace("省", "").replace("特别行政区", "").replace("自治区", "");
			District district = districtLogic.getDistrictByName(name);
			if(district != null){
				District parentDistrict = districtLogic.getDistrictByParentCode(district.getParentCode());
				if(parentDistrict != null){
					// The code is "parent.district", so a parent code of 44 and a district code of
					// 4403 give "44.4403"; it is set only when the parent district is found.
					postForm.setLocation_code(parentDistrict.getCode() + "." + district.getCode());
					postForm.setAnnounce_area_code(parentDistrict.getCode() + "." + district.getCode());
					
				}
				postForm.setAnnounce_area_desc(mBaiduPositionData.getSelectProvince()+"·"+mBaiduPositionData.getSelectCity());
				String gps = district.getGps();
				// The district GPS is read as "lat,lng" and applied only when the split yields at
				// least two parts; parseDouble throws NumberFormatException on non-numeric parts.
				String []gpsArray = gps.split(",");
				
				if(gpsArray.length > 1){
					double lat = Double.parseDouble(gpsArray[0]);
					double lng = Double.parseDouble(gpsArray[1]);
					postForm.setAnnounce_area_lat(lat);
					postForm.setAnnounce_area_lng(lng);
				}
			}else{
				// Without a matching district, only the raw city name is recorded as the area.
				postForm.setAnnounce_area_desc(mBaiduPositionData.getSelectCity());
			}
			postForm.setLocation_address(mBaiduPositionData.getSelectAddress());
		}
		// Analytics are recorded before the job is queued.
		analytice(postForm);
		PublishJob publishJob = new PublishJob(postForm);
		// Re-edit takes precedence over edit action 1; both reuse the post id of the data being
		// edited, and any other case creates a new post.
		if(mIsReEdit){
			publishJob.setIsReEdit(true , mEditData.getPost_id());
			YHApplication.get().getNetJobManager().addJob(publishJob);
		}else if( mExtraAction == 1 ){
			publishJob.setIsEdit(true , mEditData.getPost_id());
			YHApplication.get().getNetJobManager().addJob(publishJob);
		}else{
			YHApplication.get().getNetJobManager().addJob(publishJob);
		}
		
	}
	
	@Override
	public void analytice(PostForm postForm) {
		AnalyticsBaseUtil.captureEvent(getActivity(), AnalyticsEvent.YUNQUAN2_CREATEPROJECTS, "帖");
		int model = postForm.getModel_type();
		// Model type 0 is logged with tag "3", and any other model type with tag "4".
		if(model == 0){
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", "默认模板");
			map.put("tag", "3");
			AnalyticsUtil.captureEvent(getActivity(), AnalyticsEvent.YUNQUAN2_SENTPROJECTS, map);
		}else{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", "图文模板");
			map.put("tag", "4");
			AnalyticsUtil.captureEvent(getActivity(), AnalyticsEvent.YUNQUAN2_SENTPROJECTS, map); 
		}
		
		String customTag = postForm.getCustom_tags();
		if(!TextUtils.isEmpty(customTag)) {
			AnalyticsBaseUtil.captureEvent(getActivity(), AnalyticsEvent.YUNQUAN2_SENTTIE_CUSTOM);
		}

		String offical_tag = postForm.getOffical_tags_desc();
		if(!TextUtils.isEmpty(offical_tag)){
			AnalyticsBaseUtil.captureEvent(getActivity(), AnalyticsEvent.YUNQUAN2_SENTTIE_CHANGE, offical_tag);
		}else{
			// "none" is sent when there are no official tags, so this event is recorded on every
			// call.
			AnalyticsBaseUtil.captureEvent(getActivity(), AnalyticsEvent.YUNQUAN2_SENTTIE_CHANGE, "none");
		}
		// The picture count comes from getPicSize over the form's content list.
		int picSize = getPicSize(postForm.getContentList());
		AnalyticsBaseUtil.captureEvent(getActivity(), AnalyticsEvent.YUNQUAN2_SENTTIE_PICSUM, picSize+"");
	}
	
}
