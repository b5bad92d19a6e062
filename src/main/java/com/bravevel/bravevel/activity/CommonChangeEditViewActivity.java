/*
 * Edits one field of the signed-in user's profile and hands the new value back to the calling
 * screen. getIntentData picks the field index and starting value from whichever key extra is
 * present. initViews shows the single-line box, the multi-line box or the gender picker for that
 * index. A save or gender tap checks and stores the value in the shared value field. putRequest
 * then sends it to the server, and only a 200 reply writes it to the local Person row and returns
 * it. Index 13 skips the server and returns the split parts at once.
 */
package com.bravevel.bravevel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.app.yunhuoer.base.util.PinyinUtil;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.form.UpdateUserInfoForm;
import com.bravevel.bravevel.model.ResultModel;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.utils.AgentConstants;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.view.CustomEditText;

import java.lang.reflect.Method;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * <p>文件描述：用户信息修改页</p>
 */
public class CommonChangeEditViewActivity extends BaseDbActivity {
	/**
	 * Result code given to setResult on both return paths, so the caller can tell this page's
	 * result apart.
	 */
	public static final int UNIQUE_CODE = 11001;
	/** 定义标题显示文本框 */
	private TextView activity_user_detail_title_text;
	/** 返回按钮 */
	private TextView common_edit_view_btn_back;
	/** 保存按钮 */
	private TextView common_edit_view_btn_save;
	/** 文本输入框 */
	private CustomEditText common_edit_view_text;
	/** 多行文本输入框 */
	private EditText common_edit_memo_view_text;
	/** 地区列表显示区 */
	private LinearLayout common_country_list_area;
	/** 性别选择显示布局 */
	private LinearLayout common_gender_select;
	/** 图标－男 */
	private ImageView common_gender_men_icon;
	/** 男性区域 */
	private LinearLayout common_gender_men_area;
	/** 图标－女 */
	private ImageView common_gender_women_icon;
	/** 女性区域 */
	private LinearLayout common_gender_women_area;
	/**
	 * Starts as the intent's value, is replaced by the save or gender handler before the request,
	 * and is read again by the async success path.
	 */
	private String value;
	/**
	 * Shown in the header and inserted into the tag-length error message.
	 */
	private String title;
	/**
	 * Zero or negative turns off the watcher's truncation; the default 0 comes from a missing
	 * "maxLength" extra.
	 */
	private int maxLength = 0;
	/** 要修改的属性所对应的数组下标值 */
	private int keyIndex = 0;
	/**
	 * getIntentData must run before initViews, because initViews switches on keyIndex and reads
	 * value.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_change_editview);
		getIntentData();
		initViews();
		setListeners();
		initData();
	}
	/**
	* <p>方法名称：getIntentData|方法描述：获取用户传值</p>
	* <p>其他说明：</p>
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		// Every key is tested, so if several extras are present the last match sets keyIndex. If
		// none match, keyIndex stays 0 and value stays null.
		for (int i = 0; i < AgentConstants.USER_CHANGE_KEYS.length; i++) {
			if (intent.getStringExtra(AgentConstants.USER_CHANGE_KEYS[i]) != null) {
				this.value = intent.getStringExtra(AgentConstants.USER_CHANGE_KEYS[i]);
				this.keyIndex = i;
			}
		}
		this.title = intent.getStringExtra("title");
		this.maxLength = intent.getIntExtra("maxLength", 0);
	}
	/**
	* <p>方法名称：initViews|方法描述：初始化控件</p>
	* <p>其他说明：</p>
	 */
	private void initViews() {
		common_edit_view_btn_back = (TextView) findViewById(R.id.common_edit_view_btn_back);
		common_edit_view_btn_save = (TextView) findViewById(R.id.common_edit_view_btn_save);
		activity_user_detail_title_text = (TextView) findViewById(R.id.activity_user_detail_title_text);
		
		common_edit_view_text = (CustomEditText) findViewById(R.id.common_edit_view_text);
		common_edit_memo_view_text = (EditText) findViewById(R.id.common_edit_memo_view_text);

		common_gender_select = (LinearLayout) findViewById(R.id.common_gender_select);
		common_gender_men_icon = (ImageView) findViewById(R.id.common_gender_men_icon);
		common_gender_women_icon = (ImageView) findViewById(R.id.common_gender_women_icon);
		common_gender_men_area = (LinearLayout) findViewById(R.id.common_gender_men_area);
		common_gender_women_area = (LinearLayout) findViewById(R.id.common_gender_women_area);
		
		// The index picks the editor: 0, 1, 3–6, 12 and 13 use the single-line box, 7 and 9–11 the
		// multi-line box, and 8 the gender picker. Selection puts the cursor after the prefilled
		// text.
		switch (this.keyIndex) {
		case 0:
			common_edit_view_text.setVisibility(View.VISIBLE);
			common_edit_view_text.setText(value);
			Selection.setSelection(common_edit_view_text.getEditableText(), value.length());
			break;
		case 1:
			common_edit_view_text.setVisibility(View.VISIBLE);
			common_edit_view_text.setText(value);
			Selection.setSelection(common_edit_view_text.getEditableText(), value.length());
			break;
		case 3:
			common_edit_view_text.setVisibility(View.VISIBLE);
			common_edit_view_text.setText(value);
			Selection.setSelection(common_edit_view_text.getEditableText(), value.length());
			break;
		case 4:
			common_edit_view_text.setVisibility(View.VISIBLE);
			common_edit_view_text.setText(value);
			Selection.setSelection(common_edit_view_text.getEditableText(), value.length());
			break;
		case 5:
			common_edit_view_text.setVisibility(View.VISIBLE);
			common_edit_view_text.setText(value);
			Selection.setSelection(common_edit_view_text.getEditableText(), value.length());
			break;
		case 6:
			common_edit_view_text.setVisibility(View.VISIBLE);
			common_edit_view_text.setText(value);
			Selection.setSelection(common_edit_view_text.getEditableText(), value.length());
			break;
		case 7:
			common_edit_memo_view_text.setVisibility(View.VISIBLE);
			common_edit_memo_view_text.setText(value);
			Selection.setSelection(common_edit_memo_view_text.getEditableText(), value.length());
			break;
		case 8:
			// Save is hidden because tapping a gender area sends the request right away.
			common_edit_view_btn_save.setVisibility(View.GONE);
			common_gender_select.setVisibility(View.VISIBLE);
			// The value is compared with each constant's string form; if neither matches, no tick
			// is shown.
			if(AgentConstants.GENDER_MEN.toString().equals(this.value)) {
				common_gender_men_icon.setVisibility(View.VISIBLE);
			} else if(AgentConstants.GENDER_WOMEN.toString().equals(this.value)) {
				common_gender_women_icon.setVisibility(View.VISIBLE);
			}
			break;
		case 9:
			common_edit_memo_view_text.setVisibility(View.VISIBLE);
			common_edit_memo_view_text.setText(value);
			Selection.setSelection(common_edit_memo_view_text.getEditableText(), value.length());
			break;
		case 10:
			common_edit_memo_view_text.setVisibility(View.VISIBLE);
			common_edit_memo_view_text.setText(value);
			Selection.setSelection(common_edit_memo_view_text.getEditableText(), value.length());
			break;
		case 11:
			common_edit_memo_view_text.setVisibility(View.VISIBLE);
			common_edit_memo_view_text.setText(value);
			Selection.setSelection(common_edit_memo_view_text.getEditableText(), value.length());
			break;
		case 12:
			common_edit_view_text.setVisibility(View.VISIBLE);
			common_edit_view_text.setText(value);
			Selection.setSelection(common_edit_view_text.getEditableText(), value.length());
		case 13:
			common_edit_view_text.setVisibility(View.VISIBLE);
			common_edit_view_text.setText(value);
			Selection.setSelection(common_edit_view_text.getEditableText(), value.length());
			break;
		default:
			break;
		}
		// Focuses the visible editor and keeps the soft keyboard open on entry.
		if(this.common_edit_memo_view_text.getVisibility() == View.VISIBLE) {
			this.common_edit_memo_view_text.requestFocus();
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
		if(this.common_edit_view_text.getVisibility() == View.VISIBLE) {
			this.common_edit_view_text.requestFocus(); 
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}
	/**
	* <p>方法名称：setListeners|方法描述：设置监听器</p>
	* <p>其他说明：</p>
	 */
	private void setListeners() {
		super.setBackButton(common_edit_view_btn_back);
		common_edit_view_btn_save.setOnClickListener(new onClickNameSave());
		common_gender_men_area.setOnClickListener(new OnClickForSelected());
		common_gender_women_area.setOnClickListener(new OnClickForSelected());
		// Only the single-line box is capped as the user types; multi-line fields rely on the
		// length checks in the save handler.
		common_edit_view_text.addTextChangedListener(watcher);
	}
	/**
	* <p>方法名称：initData|方法描述：初始化数据</p>
	* <p>其他说明：</p>
	 */
	private void initData() {
		// Only a non-blank title replaces the header text set in the layout.
		if(!AgentUtils.isBlank(this.title)) {
			activity_user_detail_title_text.setText(this.title);
		}
	}
	/**
	* <p>方法名称：updateUserEdit|方法描述：更新数据</p>
	* <p>其他说明：</p>
	 */
	private int updateUserEdit() {
		// Finds the local Person rows for the logged-in user's id and edits the first one. If none
		// exists, it builds a new row holding only the user id and the changed field. It returns
		// the count from update or create, and the caller continues only when it is above zero.
		PersonLogic personLogic = new PersonLogic(getHelper());
		UserModel userModel = AgentSharedPreferences.getUserInfo(this);
		Person dto = new Person();
		dto.setUserId(userModel.getUser_id());
		List<Person> dtoList = personLogic.selectByUserid(dto);
		Person upDto = new Person();
		boolean updateFlag = false;
		if(dtoList != null && dtoList.size() > 0) {
			updateFlag = true;
			upDto = dtoList.get(0);
		} else {
			upDto.setUserId(userModel.getUser_id());
		}
		switch (this.keyIndex) {
		case 0:
			upDto.setName(value);
			// Pinyin is refreshed along with the name, but only when the name is not blank.
			if(!AgentUtils.isBlank(value))
				upDto.setPinyin(PinyinUtil.getPinYin(value));
			break;
		case 1:
			upDto.setYuke(value);
			break;
		case 2:
			break;
		case 3:
			upDto.setTag(value);
			break;
		case 4:
			upDto.setPhone(value);
			break;
		case 5:
			upDto.setCompany(value);
			break;
		case 6:
			upDto.setPosition(value);
			break;
		case 7:
			upDto.setSignature(value);
			break;
		case 8:
			// For index 8, value was set by the gender tap handler from a gender constant before
			// the request, so it is parsed back into an Integer here.
			upDto.setGender(Integer.valueOf(value));
			break;
		case 9:
			upDto.setEducation(value);
			break;
		case 10:
			upDto.setExperience(value);
			break;
		case 11:
			upDto.setIntroduction(value);
			break;

		// Indexes 2, 12 and 13 change no column, yet the row is still written.
		default:
			break;
		}
		// Updates when a row was found above, otherwise inserts.
		return updateFlag ? personLogic.update(upDto) : personLogic.create(upDto);
	}
	private void putRequest() {
		UpdateUserInfoForm updateUserInfoForm = new UpdateUserInfoForm();
		// Builds a form with only the edited field set, using the key name to find its setter,
		// then sends it as a PUT. The listener shows a loading indicator while it waits.
		updateUserInfoForm = (UpdateUserInfoForm) invoke(updateUserInfoForm, AgentConstants.USER_CHANGE_KEYS[this.keyIndex], this.value);
		HttpUtils.put(ServerConstants.Path.GET_PERSON_INFO(me), updateUserInfoForm, new UpdateUserInfoListener(me, true));
	}
	/**
	* <p>方法名称：toUserEdit|方法描述：跳至用户信息详细页</p>
	* <p>其他说明：</p>
	 */
	private void toUserEdit() {
		Intent intent = new Intent();
		// Returns the new value under the same key the caller used to open the page.
		intent.putExtra(AgentConstants.USER_CHANGE_KEYS[keyIndex], value);
		setResult(UNIQUE_CODE, intent);
		this.finish();
	}
	/**
	 * Reads the edited text into value and checks it by index. Any failed check shows a toast and
	 * returns before a request is sent. Limits: name 1–20 chars; the index-1 field 6–20 chars and
	 * passing isYunke; company, position and signature at most 32; education, experience and
	 * introduction at most 1000.
	 */
	private class onClickNameSave implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			switch (keyIndex) {
			case 0:
				value = common_edit_view_text.getText().toString();
				if (AgentUtils.isBlank(value)) {
					showToast(R.string.set_user_name_empty_error);
					return;
				} else if (value.length() > 20) {
					showToast(R.string.set_user_name_long_error);
					return;
				}
				break;
			case 1:
				value = common_edit_view_text.getText().toString();
				if (AgentUtils.isBlank(value)) {
					showToast(R.string.set_user_yuke_empty_error);
					return;
				} else if (value.length() > 20) {
					showToast(R.string.set_user_yuke_long_error);
					return;
				} else if (value.length() < 6) {
					showToast(R.string.set_user_yuke_under_error);
					return;
				} else if (!AgentUtils.isYunke(value)) {
					showToast(R.string.set_user_yuke_alpha_error);
					return;
				}
				break;
			// Indexes 2 and 8 keep the current value; for 8 this path is unreachable in practice,
			// since its save button is hidden.
			case 2:
				break;
			case 3:
				value = common_edit_view_text.getText().toString();
				break;
			case 4:
				value = common_edit_view_text.getText().toString();
				break;
			case 5:
				value = common_edit_view_text.getText().toString();
				if (value.length() > 32) {
					showToast(R.string.set_user_company_long_error);
					return;
				}
				break;
			case 6:
				value = common_edit_view_text.getText().toString();
				if (value.length() > 32) {
					showToast(R.string.set_user_position_long_error);
					return;
				}
				break;
			case 7:
				value = common_edit_memo_view_text.getText().toString();
				if (value.length() > 32) {
					showToast(R.string.set_user_signature_long_error);
					return;
				}
				break;
			case 8:
				break;
			case 9:
				value = common_edit_memo_view_text.getText().toString();
				if (value.length() > 1000) {
					showToast(R.string.set_user_education_long_error);
					return;
				}
				break;
			case 10:
				value = common_edit_memo_view_text.getText().toString();
				if (value.length() > 1000) {
					showToast(R.string.set_user_experience_long_error);
					return;
				}
				break;
			case 11:
				value = common_edit_memo_view_text.getText().toString();
				if (value.length() > 1000) {
					showToast(getResources().getString(R.string.set_user_introduction_long_error));
					return;
				}
				break;
			case 12:
				value = common_edit_view_text.getText().toString();
				break;
			case 13:
				value = common_edit_view_text.getText().toString();
				// Splits on ASCII or full-width comma, ASCII or full-width semicolon, the
				// enumeration comma or a space. For example "a，b c" gives ["a","b","c"]. Adjacent
				// separators give empty parts, which pass the 32-char check.
				String[] valueArray = value.split(",|，|；|;|、| ");
				for (int i = 0; i < valueArray.length; i++) {
					if(valueArray[i].length() > 32) {
						showToast(getResources().getString(R.string.set_user_introduction_tag_long_error, title));
						return;
					}
				}
				// Tags go straight back to the caller as a String array, with no server request
				// and no local write.
				Intent intent = new Intent();
				intent.putExtra(AgentConstants.USER_CHANGE_KEYS[keyIndex], valueArray);
				setResult(UNIQUE_CODE, intent);
				finish();
				return;
			default:
				break;
			}
			// Every index that did not return early sends the request; the local write waits for
			// the server's success.
			putRequest();
		}
	}
	private class OnClickForSelected implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			// Shows the tapped option's tick, hides the other, stores the matching constant and
			// saves at once.
			switch (arg0.getId()) {
			case R.id.common_gender_men_area:
				common_gender_men_icon.setVisibility(View.VISIBLE);
				common_gender_women_icon.setVisibility(View.INVISIBLE);
				value = AgentConstants.GENDER_MEN.toString();
				putRequest();
				break;
			case R.id.common_gender_women_area:
				common_gender_men_icon.setVisibility(View.INVISIBLE);
				common_gender_women_icon.setVisibility(View.VISIBLE);
				value = AgentConstants.GENDER_WOMEN.toString();
				putRequest();
				break;
			}
		}
	}
	/**
	 * Caps the single-line box at maxLength characters.
	 */
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (maxLength <= 0) {
				return;
			}
			// With maxLength 10 and 15 characters pasted, the text is cut to the first 10 and the
			// cursor put at 10. setText calls this method again, but the length is then within the
			// limit, so it stops.
			if (common_edit_view_text.getText().toString().length() > maxLength) {
				common_edit_view_text.setText(common_edit_view_text.getText().toString().substring(0, maxLength));
				common_edit_view_text.setSelection(maxLength);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	/**
	 * Reacts to the PUT sent by putRequest.
	 */
	private class UpdateUserInfoListener extends JsonAsyncRespoListener {
		public UpdateUserInfoListener(Context context, boolean isShowLoading) {
			super(context, isShowLoading);
		}
		@Override
		public void onSuccess(int requestCode, Header[] headers, JSONObject responseObj) {
			super.onSuccess(requestCode, headers, responseObj);
			// Only status 200 counts as success. The page closes only if the local write also
			// reports a changed row; otherwise it stays open.
			if (requestCode == 200) {
				if(updateUserEdit() > 0) {
					toUserEdit();
				}
			}
		}
		/**
		 * 
		 * 功    能：请求失败 <br>
		 * @see com.app.yunhuoer.base.http.async.JsonAsyncRespoListener#onFailure(int, org.apache.http.Header[], java.lang.Throwable, org.json.JSONObject)
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable,JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			// With no error body, the failure is shown as a network problem. Code "40000" shows
			// the server's own description, any other non-empty code shows a generic edit error,
			// and an empty code shows nothing.
			if(errorResponse != null) {
				ResultModel resultModel = HttpUtils.getResult(errorResponse, ResultModel.class, "error");
				if("40000".equals(resultModel.getCode())) {
					showToast(resultModel.getDescription());
				} else if(!"".equals(resultModel.getCode())) {
					showToast(R.string.user_edit_error);
				}
			} else {
				showToast(R.string.common_network_unreachable);
			}
		}
	}
	/** 通过反射新建一个同类对象，并调用与 key 对应的 setter 赋值；失败时返回 null */
	private Object invoke(Object form, String key, String value){
		Method setMethod;
		Object result=null;
		try {
			// Loads the form's own class by name and makes a fresh instance, so the form passed in
			// serves only to name the type.
			Class<?> formClass=Class.forName(form.getClass().getName());
			result = formClass.newInstance();
			// Capitalises the key's first letter to build the setter name; a key such as "company"
			// gives setCompany. getDeclaredMethod finds only a setter declared on the form class
			// itself that takes one String.
			String methodName="set"+key.substring(0,1).toUpperCase()+key.substring(1);
			setMethod = formClass.getDeclaredMethod(methodName, String.class);
			setMethod.invoke(result, value);
		} catch(Exception e){
			e.printStackTrace();
			result = null;
		}
		return result;
	}
}
