/*
 * Lets the user edit a work address and a free-text address description, starting from the
 * "workAddress" and "address" extras of the launching Intent. Tapping the area row opens
 * MapLocationActivity for a result, whose name, description and coordinates replace both fields
 * and the stored longitude and latitude. Save validates the fields and sends them to the server in
 * an UpdateUserInfoForm. Only when that request returns status 200 does UpdateUserInfoListener
 * update the local Person row, pass the values back to the caller and close the screen.
 */
package com.bravevel.bravevel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.form.UpdateUserInfoForm;
import com.bravevel.bravevel.model.ResultModel;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ServerConstants;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class UserAddressActivity extends BaseDbActivity {
    
    private TextView activity_user_address_btn_back;
    private EditText activity_user_address_name;
    private TextView activity_user_address_desc,activity_user_address_btn_save;
    private LinearLayout activity_user_address_area;
    /**
     * Passed to setResult as the result code in backToUserDetail in place of RESULT_OK, so the
     * caller has to check for this value to see a saved address.
     */
    public static final int UNIQUE_CODE = 21006;
    /**
     * Both stay null until a map pick returns RESULT_OK, and whatever they hold is written into
     * the form and the local Person on save.
     */
    private String longitude,latitude;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_address);
        initViews();
        setListeners();
        initData();
    }

    private void initViews() {
        activity_user_address_btn_back = (TextView) this.findViewById(R.id.activity_user_address_btn_back); 
        activity_user_address_btn_save = (TextView) this.findViewById(R.id.activity_user_address_btn_save); 
        activity_user_address_name = (EditText) this.findViewById(R.id.activity_user_address_name); 
        activity_user_address_desc = (TextView) this.findViewById(R.id.activity_user_address_desc); 
        activity_user_address_area = (LinearLayout) this.findViewById(R.id.activity_user_address_area); 
    }
    private void setListeners() {
        setBackButton(activity_user_address_btn_back);
        activity_user_address_area.setOnClickListener(new OnBtnClickListener());
        activity_user_address_btn_save.setOnClickListener(new OnBtnClickListener());
    }
    /**
     * A missing or blank extra leaves that field as the layout defines it.
     */
    private void initData(){
    	String workAddress =  getIntent().getStringExtra("workAddress");
    	String address =  getIntent().getStringExtra("address");
    	if(!AgentUtils.isBlank(workAddress)){
    		activity_user_address_name.setText(workAddress);
    	}
    	if(!AgentUtils.isBlank(address)){
    		activity_user_address_desc.setText(address);
    	}
    }
    
    private class OnBtnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.activity_user_address_btn_save:
                	UpdateUserInfoForm form = new UpdateUserInfoForm();
                	String workAddress = activity_user_address_name.getText().toString();
                	String address = activity_user_address_desc.getText().toString();
                	// Checks run in order: a blank work address is rejected first, then a
                	// description over 50 characters (51 characters is refused, 50 passes); an
                	// empty description is allowed.
                	if (AgentUtils.isBlank(workAddress)) {
                		showToast("请输入您的地址信息");
					}else if(address.length() > 50){
						showToast("地址长度不能超过50位");
					}else{
						form.setWork_address(workAddress);
						form.setLongitude(longitude);
						form.setLatitude(latitude);
						form.setAddress(address);
						// Only the request is sent here; the local database write and closing the
						// screen wait for UpdateUserInfoListener.onSuccess.
						HttpUtils.put(ServerConstants.Path.GET_PERSON_INFO(me), form , new UpdateUserInfoListener(me,true));
					}
                	break;
                case R.id.activity_user_address_area:
                	Intent addressIntent = new Intent();
					addressIntent.setClass(UserAddressActivity.this, MapLocationActivity.class);
					// The pick comes back through onActivityResult under
					// MapLocationActivity.UNIQUE_CODE.
					startActivityForResult(addressIntent, MapLocationActivity.UNIQUE_CODE);
                	break;
            }
        }
    } 
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	switch (requestCode) {
    	case MapLocationActivity.UNIQUE_CODE: // 通过地图位置
    		// A cancelled pick leaves both fields and the coordinates as they were.
    		if (Activity.RESULT_OK == resultCode) {
				longitude = data.getStringExtra("location_lng")
				;		latitude = data.getStringExtra("location_lat");
				String workAddress = data.getStringExtra("name");
				String address = data.getStringExtra("desc");
				activity_user_address_desc.setText(address);
				activity_user_address_name.setText(workAddress);
			}
    		break;
    	}
    }
    /** 更新用户的信息 */
    private void updateUserDetail() {
    	// Finds the Person rows for the logged-in user id from shared preferences and overwrites
    	// the first row with the current fields and coordinates, so at least one row must exist
    	// for that user.
    	PersonLogic personLogic = new PersonLogic(getHelper());
    	
    	UserModel userModel = AgentSharedPreferences.getUserInfo(this);
    	Person dto = new Person();
    	dto.setUserId(userModel.getUser_id());
    	List<Person> list = personLogic.selectByUserid(dto);
    	Person upDto = new Person();
    	upDto = list.get(0);
    	upDto.setWorkaddress(activity_user_address_name.getText().toString());
    	upDto.setLongitude(longitude);
    	upDto.setLatitude(latitude);
    	upDto.setAddress(activity_user_address_desc.getText().toString());
    	personLogic.update(upDto);
    	
    }
    /** 编辑信息成功后，回到用户信息页面 */
    private void backToUserDetail() {
    	// Uses the same extra keys that initData reads.
    	Intent backIntent = new Intent();
		backIntent.putExtra("workAddress", activity_user_address_name.getText().toString()); // 工作地址
		backIntent.putExtra("address", activity_user_address_desc.getText().toString()); // 描述
        
        setResult(UNIQUE_CODE, backIntent);
        finish();
    }
    /** 编辑用户信息的listener */
    private class UpdateUserInfoListener extends JsonAsyncRespoListener {
    	public UpdateUserInfoListener(Context context, boolean showProgress) {
        	super(context, showProgress);
        }

		@Override
    	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
    		// Any other success code leaves the screen open with nothing stored locally.
    		if (statusCode == 200) {
    			// The local update must run before backToUserDetail, which finishes the activity.
    			updateUserDetail();
    			backToUserDetail();
    		}
    	}
    	@Override
    	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
    		super.onFailure(statusCode, headers, throwable, errorResponse);
    		// A null error body counts as a network failure; otherwise the "error" object is
    		// parsed and the edit error is shown unless its code is exactly an empty string.
    		if (errorResponse != null) {
        		ResultModel result = HttpUtils.getResult(errorResponse, ResultModel.class, "error");
        		if (!"".equals(result.getCode())) {
        			showToast(R.string.user_edit_error);
        		}
        	} else {
        		showToast(R.string.common_network_unreachable);
        	}
    	}
        	
    }
}
