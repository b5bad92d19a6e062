/*
 * Shows a privacy settings screen whose checkboxes are filled from the local database at creation
 * and saved as the user taps them. onCreate binds the views, attaches click listeners, then loads
 * the saved address flag from PersonParam and the broadcast flag from Person. The address checkbox
 * is written straight to the local PersonParam row. The broadcast checkbox is sent to the server
 * with a PUT and copied into the local Person row only after a 200 response, passing the value
 * through the broadcastflag field. One blacklist row opens ContactBlackListActivity, and the other
 * controls only show a toast.
 */
package com.bravevel.bravevel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.dto.PersonParam;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.base.orm.logic.PersonParamLogic;
import com.bravevel.bravevel.form.UpdateUserInfoForm;
import com.bravevel.bravevel.model.ResultModel;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.ServerConstants;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class SetGuestPrivacyActivity extends BaseDbActivity{

	private TextView activity_set_guest_privacy_btn_back;
	private CheckBox activity_set_guest_privacy_add_me_about_msg_radio;
	private CheckBox activity_set_guest_privacy_seach_me_by_phone_radio;
	private CheckBox activity_set_guest_privacy_seach_me_by_yuke_radio;
	private CheckBox activity_set_guest_privacy_recommend_phone_friend_radio;
	private CheckBox activity_set_guest_privacy_my_location_radio;
	private CheckBox activity_set_guest_privacy_my_adress_radio;
	private CheckBox activity_set_guest_privacy_receive_broadcast_radio;
	private CheckBox activity_set_guest_privacy_see_my_yuquan_radio;
	private LinearLayout activity_set_guest_privacy_blacklist_area;
	private LinearLayout activity_set_guest_privacy_contact_blacklist_area;
	private LinearLayout activity_set_guest_privacy_yunquan_blacklist_area;
	/**
	 * Last broadcast value requested, "1" or "0". It is set just before the PUT and read by
	 * updateUserDetail when the response arrives, so it must be assigned before the request is
	 * sent.
	 */
	private String broadcastflag;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_guest_privacy);
		// Views must be bound before listeners are attached and before initData sets checkbox
		// states, or those fields would still be null.
		initViews();
		setListeners();
		initData();
	}

	private void initViews() {
		activity_set_guest_privacy_btn_back = (TextView) findViewById(R.id.activity_set_guest_privacy_btn_back);
		activity_set_guest_privacy_add_me_about_msg_radio = (CheckBox) findViewById(R.id.activity_set_guest_privacy_add_me_about_msg_radio);
		activity_set_guest_privacy_seach_me_by_phone_radio = (CheckBox) findViewById(R.id.activity_set_guest_privacy_seach_me_by_phone_radio);
		activity_set_guest_privacy_seach_me_by_yuke_radio = (CheckBox) findViewById(R.id.activity_set_guest_privacy_seach_me_by_yuke_radio);
		activity_set_guest_privacy_recommend_phone_friend_radio = (CheckBox) findViewById(R.id.activity_set_guest_privacy_recommend_phone_friend_radio);
		activity_set_guest_privacy_my_location_radio = (CheckBox) findViewById(R.id.activity_set_guest_privacy_my_location_radio);
		activity_set_guest_privacy_receive_broadcast_radio = (CheckBox) findViewById(R.id.activity_set_guest_privacy_receive_broadcast_radio);
		activity_set_guest_privacy_see_my_yuquan_radio = (CheckBox) findViewById(R.id.activity_set_guest_privacy_see_my_yuquan_radio);
		activity_set_guest_privacy_my_adress_radio = (CheckBox) findViewById(R.id.activity_set_guest_privacy_my_adress_radio);
		activity_set_guest_privacy_blacklist_area = (LinearLayout) findViewById(R.id.activity_set_guest_privacy_blacklist_area);
		activity_set_guest_privacy_contact_blacklist_area = (LinearLayout) findViewById(R.id.activity_set_guest_privacy_contact_blacklist_area);
		activity_set_guest_privacy_yunquan_blacklist_area = (LinearLayout) findViewById(R.id.activity_set_guest_privacy_yunquan_blacklist_area);
	}
	private void setListeners() {
		setBackButton(activity_set_guest_privacy_btn_back);
		// These are click listeners rather than checked-change listeners, so the setChecked calls
		// in initData restore state without triggering a save or a server request.
		activity_set_guest_privacy_add_me_about_msg_radio.setOnClickListener(new OnRadioChangeListener());
		activity_set_guest_privacy_seach_me_by_phone_radio.setOnClickListener(new OnRadioChangeListener());
		activity_set_guest_privacy_seach_me_by_yuke_radio.setOnClickListener(new OnRadioChangeListener());
		activity_set_guest_privacy_recommend_phone_friend_radio.setOnClickListener(new OnRadioChangeListener());
		activity_set_guest_privacy_my_location_radio.setOnClickListener(new OnRadioChangeListener());
		activity_set_guest_privacy_receive_broadcast_radio.setOnClickListener(new OnRadioChangeListener());
		activity_set_guest_privacy_see_my_yuquan_radio.setOnClickListener(new OnRadioChangeListener());
		activity_set_guest_privacy_my_adress_radio.setOnClickListener(new OnRadioChangeListener());
		activity_set_guest_privacy_blacklist_area.setOnClickListener(new OnBtnClickListener());
		activity_set_guest_privacy_contact_blacklist_area.setOnClickListener(new OnBtnClickListener());
		activity_set_guest_privacy_yunquan_blacklist_area.setOnClickListener(new OnBtnClickListener());
	}
	/**
	 * Restores two checkboxes from the logged-in user's local rows. Position 1 checks the address
	 * box and broadcastflag 1 checks the broadcast box, and any other value unchecks it. When no
	 * row exists, the box keeps its layout default.
	 */
	private void initData() {
		UserModel userModel = AgentSharedPreferences.getUserInfo(this);
		PersonParamLogic personParamLogic = new PersonParamLogic(getHelper());
		PersonParam personParam = personParamLogic.selectByUserId(userModel.getUser_id());
		if(null != personParam){
			if(personParam.getPosition()==1){
				activity_set_guest_privacy_my_adress_radio.setChecked(true);
			}else{
				activity_set_guest_privacy_my_adress_radio.setChecked(false);
			}
		}
		
		PersonLogic personLogic = new PersonLogic(getHelper());
		Person dto = personLogic.selectByUserId(userModel.getUser_id());
		
		if(null != dto){
			if(dto.getBroadcastflag()==1){
				activity_set_guest_privacy_receive_broadcast_radio.setChecked(true);
			}else{
				activity_set_guest_privacy_receive_broadcast_radio.setChecked(false);
			}
		}
	}
	/**
	 * Copies the broadcast flag the server accepted into the local Person row. When the query
	 * returns no row, nothing is stored locally.
	 * Only the first row is updated.
	 */
	private void updateUserDetail(){
        
        PersonLogic personLogic = new PersonLogic(getHelper());
        UserModel userModel = AgentSharedPreferences.getUserInfo(me);
        Person dto = new Person();
        dto.setUserId(userModel.getUser_id());
        List<Person> list = personLogic.selectByUserid(dto);
        if(list.isEmpty()){
            return;
        }
        Person upDto = new Person();
        upDto = list.get(0);
        // Integer.valueOf parses the string set by the click that sent the request, so "1" becomes
        // 1 and "0" becomes 0.
        upDto.setBroadcastflag(Integer.valueOf(broadcastflag));
        personLogic.update(upDto);
    }
	
	private class OnRadioChangeListener implements View.OnClickListener{
		public void onClick(View v) {
			// The cast holds because every view given this listener is a CheckBox. CompoundButton
			// toggles before calling the click listener, so isChecked below already reflects the
			// new state.
			CheckBox cbx = (CheckBox) v;
			switch (v.getId()) {
				case R.id.activity_set_guest_privacy_add_me_about_msg_radio:
					// Shows a fixed toast and saves nothing, although the checkbox has still
					// toggled on screen.
					showToast("功能尚未开发完毕");
					break;
				case R.id.activity_set_guest_privacy_seach_me_by_phone_radio:
					showToast("功能尚未开发完毕");
					break;
				case R.id.activity_set_guest_privacy_seach_me_by_yuke_radio:
					showToast("功能尚未开发完毕");
					break;
				case R.id.activity_set_guest_privacy_recommend_phone_friend_radio:
					showToast("功能尚未开发完毕");
					break;
				case R.id.activity_set_guest_privacy_my_location_radio:
					showToast("功能尚未开发完毕");
					break;
				// Saved only locally: a PersonParam carrying just the user id and position 1 when
				// checked (0 otherwise) is passed to updatePosition, and no server call is made.
				case R.id.activity_set_guest_privacy_my_adress_radio:
					UserModel userModel = AgentSharedPreferences.getUserInfo(SetGuestPrivacyActivity.this);
					PersonParamLogic personParamLogic = new PersonParamLogic(getHelper());
					PersonParam personParam = new PersonParam();
					personParam.setUserId(userModel.getUser_id());
					if(cbx.isChecked()){
						personParam.setPosition(1);
					}else{
						personParam.setPosition(0);
					}
					personParamLogic.updatePosition(personParam);
					break;
				// The new flag goes to the server first. The local Person row changes only in the
				// response listener, so it keeps the old value until a 200 arrives.
				case R.id.activity_set_guest_privacy_receive_broadcast_radio:
					UpdateUserInfoForm noticeForm = new UpdateUserInfoForm();
					if(cbx.isChecked()){
						broadcastflag = "1";
					}else{
						broadcastflag = "0";
					}
					noticeForm.setBroadcast_flag(broadcastflag);
					// PUT to the GET_PERSON_INFO path with a form carrying only broadcast_flag;
					// the listener is created with isShowLoading set to true.
					HttpUtils.put(ServerConstants.Path.GET_PERSON_INFO(me), noticeForm, new UpdateUserInfoListener(me,true));
					break;
				case R.id.activity_set_guest_privacy_see_my_yuquan_radio:
					showToast("功能尚未开发完毕");
					break;
			}
		}
	}
	/**
	 * Handles the three blacklist rows: the first starts ContactBlackListActivity and the other
	 * two only show a toast.
	 */
	private class OnBtnClickListener implements View.OnClickListener{
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.activity_set_guest_privacy_blacklist_area:
				Intent blackIntent = new Intent();
				blackIntent.setClass(SetGuestPrivacyActivity.this,ContactBlackListActivity.class);
				startActivity(blackIntent);
				break;
			case R.id.activity_set_guest_privacy_contact_blacklist_area:
				showToast("功能尚未开发完毕");
				break;
			case R.id.activity_set_guest_privacy_yunquan_blacklist_area:
				showToast("功能尚未开发完毕");
				break;
			}
		}
	}
	
	/**
	 * Response handler for the broadcast-flag PUT; on success it reads the outer broadcastflag
	 * field through updateUserDetail.
	 */
	private class UpdateUserInfoListener extends JsonAsyncRespoListener{

		public UpdateUserInfoListener(Context _mContext, boolean isShowLoading) {
			super(_mContext, isShowLoading);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			// Only status 200 leads to the local copy, so any other success code leaves the Person
			// row unchanged.
			if(statusCode == 200){
				updateUserDetail();
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			// A JSON error body is parsed from its "error" key, and a non-empty code shows the
			// login error string. A failure with no body is reported as an unreachable network.
			if(errorResponse != null){
				ResultModel resultModel = HttpUtils.getResult(errorResponse,ResultModel.class,"error");
				if(!"".equals(resultModel.getCode())){
					showToast(R.string.login_error);
				}
			}else{
				showToast(R.string.common_network_unreachable);
			}
		}
	}
}
