/*
 * Shows the signed-in user's profile and saves each edit separately. initData reads the user from
 * shared preferences, loads that user's Person row from the local ORM database, and updateUI fills
 * the views from it. updateUI also switches the screen between a personal layout and an enterprise
 * or studio layout. Inline text fields save when they lose focus, while other fields go through
 * dialogs, popups or child screens whose results return through onActivityResult. Every save is a
 * partial UpdateUserInfoForm sent by putRequest. On success, UpdateUserInfoListener copies the one
 * changed field into the local Person row, userInfoModel and the views. A new avatar goes from
 * camera or gallery to a crop step, then is displayed and announced as an AvatarEvent on the
 * application event bus.
 */
package com.bravevel.bravevel.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.alibaba.fastjson.JSON;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.AvatarEvent;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.app.yunhuoer.base.util.PinyinUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.share.bravevel.AnalyticsEvent;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.ActivityRegisterBang;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.form.UpdateUserInfoForm;
import com.bravevel.bravevel.imagepicker.FileModel;
import com.bravevel.bravevel.imagepicker.ImagePickGridActivity;
import com.bravevel.bravevel.model.AuthenticationModel;
import com.bravevel.bravevel.model.PersonModel;
import com.bravevel.bravevel.model.ResultModel;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.utils.AgentConstants;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.view.CustomEditText;
import com.bravevel.bravevel.view.InputTextCountDialog;
import com.bravevel.bravevel.view.SelectGenderPopupWindow;
import com.bravevel.bravevel.view.SelectPicPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import net.velbelix.android.views.CustomListDialog;
import net.velbelix.android.views.CustomListItem;
import net.velbelix.android.views.photo.PhotoView;
import net.velbelix.android.views.photo.PhotoViewAttacher;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Relies on the base class for getHelper(), showToast and showInformationDialog, none of which are
 * defined in this class.
 */
public class UserDetailActivity extends BaseDbActivity {
	/**
	 * Type tags passed to putRequest. UpdateUserInfoListener.onSuccess switches on them to decide
	 * which form field it copies into the views and the Person row. A String switch compares with
	 * equals, so only the text of each tag matters.
	 */
	private final String UPDATE_YUNKE = "UPDATE_YUNKE";
	private final String UPDATE_GENDER = "UPDATE_GENDER";
	private final String UPDATE_USER_NAME = "UPDATE_USER_NAME";
	private final String UPDATE_USER_SIGNATURE = "UPDATE_USER_SIGNATURE";
	private final String UPDATE_USER_COMPANY = "UPDATE_USER_COMPANY";
	private final String UPDATE_USER_JOB = "UPDATE_USER_JOB";
	private final String UPDATE_USER_EDUCATION = "UPDATE_USER_EDUCATION";
	private final String UPDATE_USER_EXPRIENCE = "UPDATE_USER_EXPRIENCE";
	private final String UPDATE_USER_AGE = "UPDATE_USER_AGE";
	private final String UPDATE_GROUP_COMPANY = "UPDATE_GROUP_COMPANY";
	private final String UPDATE_GROUP_INTRODUCTION = "UPDATE_GROUP_INTRODUCTION";
	
	
	/**
	 * View references are resolved once in initViews. The listeners and result handlers assume
	 * they are non-null, so initViews must run before setListeners and initData.
	 */
	private TextView activity_user_detail_btn_back;// 返回按钮
	private LinearLayout activity_user_detail_selet_profile_photo;// 选择头像按钮
	private ImageView activity_user_detail_profile_photo_icon;// 头像icon
	// 昵称
	private LinearLayout activity_user_detail_name;
	private CustomEditText activity_user_detail_name_text;
	// 云客号
	private LinearLayout activity_user_detail_yuke_area;
	/**
	 * Editable yuke field, visible only while the user has no yuke value. refreshYunke hides it
	 * and shows activity_user_detail_yuke_tv once a value exists.
	 */
	private CustomEditText activity_user_detail_yuke_text;
	private ImageView activity_user_detail_yuke_edit;
	// 我的地址
	private LinearLayout activity_user_detail_my_adress_area;
	private TextView activity_user_detail_my_adress_text;
	// 我的标签
	private LinearLayout activity_user_detail_my_tags_area;
	private TextView activity_user_detail_my_tags_text;
	// 关注的标签
	private LinearLayout activity_user_detail_tags_area;
	private TextView activity_user_detail_tags_text;
	// 手机号
	private LinearLayout activity_user_detail_phone_area;
	private TextView activity_user_detail_phone_text;
	private TextView activity_user_detail_phone_type;
	// 公司
	private LinearLayout activity_user_detail_company_area;
	private CustomEditText activity_user_detail_company_text;
	// 职位
	private LinearLayout activity_user_detail_position_area;
	private CustomEditText activity_user_detail_position_text;
	// 教育经历
	private LinearLayout activity_user_detail_education_area;
	private TextView activity_user_detail_education_text;
	// 职业经历
	private LinearLayout activity_user_detail_experience_area;
	private TextView activity_user_detail_experience_text;
	// 个性签名
	private LinearLayout activity_user_detail_signature_area;
	private CustomEditText activity_user_detail_signature_text;
	// 身份认证
	private LinearLayout activity_user_detail_authentication_area;
	private TextView activity_user_detail_authentication_text;
	// 性别
	private LinearLayout activity_user_detail_gender_area;
	private TextView activity_user_detail_gender_text;
	// 顶部
	private RelativeLayout activity_user_detail_title_area;
	// 群/企业介绍
	private TextView activity_user_detail_introduction_text;
	private TextView activity_user_detail_name_text_title;
	private TextView activity_user_detail_title_image;
	// 编辑区
	private LinearLayout activity_user_detail_edit_area;
	/**
	 * Text field inside the edit area. editAddListener reads and trims its contents.
	 */
	private EditText activity_user_detail_edit_tx;
	private ScrollView activity_user_detail_scrollview;
	private TextView activity_user_detal_edit_add;
	private LinearLayout activity_user_detail_myservice_area;
	
	/**
	 * Read-only label that replaces the editable yuke field once a yuke value is stored.
	 */
	private TextView activity_user_detail_yuke_tv;
	
	private TextView activity_user_age_text;
	private LinearLayout activity_user_age_area;
	private LinearLayout activity_user_detail_logout_area;
	
	private LinearLayout activity_user_detail_group_name;
	private LinearLayout activity_user_detail_group_introduction;
	private CustomEditText activity_user_detail_group_name_text;
	
	/**
	 * Separator rows hidden for enterprise and studio users and shown for personal users, as set
	 * in updateUI.
	 */
	private RelativeLayout activity_user_detail_view3;
	private RelativeLayout activity_user_detail_view1;
	private RelativeLayout activity_user_detail_view4;
	
	
	
	/**
	 * Signed-in user read from shared preferences in initData. Its user id keys every local Person
	 * lookup and the AvatarEvent identifier.
	 */
	private UserModel userModel;
	/**
	 * Last known saved values. The focus listener compares trimmed field text against it so
	 * unchanged text sends no request, and onSuccess refreshes it after the server accepts a
	 * change.
	 */
	private UpdateUserInfoForm userInfoModel;
	/**
	 * Avatar display options built in initViews and used by the asynchronous displayImage
	 * overload.
	 */
	private DisplayImageOptions options;
	
	private Context mContext;
	private PhotoView img;
	private PopupWindow popupWindow;
	
	/**
	 * Used two ways: as the request code for child screens whose results arrive in the UNIQUE_CODE
	 * branch of onActivityResult, and as the result code this screen sets when it closes.
	 */
	public static final int UNIQUE_CODE = 1010;
	/**
	 * Request codes for the avatar flow: gallery pick, camera capture, in-app crop, system crop
	 * and phone binding. Each has its own branch in onActivityResult.
	 */
	private static final int REQUEST_CODE_PICK_IMAGE = 10101;// 图库选择
	private static final int REQUEST_CODE_CAPTURE_CAMEIA = 10102;// 相机拍照
	private static final int REQUEST_CODE_CROP = 10103; // 裁剪框拖拽裁剪
	private static final int REQUEST_CODE_CROP_SYSTEM = 10104;// 调用系统裁剪
	private static final int REQUEST_CODE_BIND_PHONE = 10105;//绑定手机

	private SelectPicPopupWindow menuWindow; // 选择图片类型菜单;
	private SelectGenderPopupWindow selectGenderPop;
	
	/**
	 * Field value and key index last found in a UNIQUE_CODE result intent. Both persist between
	 * results, so when a result carries none of the change keys, the previous index and value are
	 * used again.
	 */
	private String value;
	private int keyIndex = 0;

	private String[] keys = new String[] { "user_name", "yuke", "adress",
			"tag", "phone", "company", "position", "signature", "gender" };
	
	/**
	 * Set only by updateUI, and only when the query returns at least one row. The address click
	 * and the name, yuke and address result branches read or write it directly.
	 */
	private Person person;
	
	/**
	 * The input dialog shown most recently. The delayed keyboard runnable in showInputDialog reads
	 * this field at run time, so it targets whichever dialog was created last.
	 */
	InputTextCountDialog inputTextCountDialog;
	
	/**
	 * Handler created on the main thread with the activity. It posts the delayed keyboard display
	 * for input dialogs.
	 */
	private Handler handler = new Handler();
	
	private String updateUserInfoType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_detail);
		mContext = UserDetailActivity.this;
		
		userInfoModel = new UpdateUserInfoForm();
		
		initViews();
		setListeners();
		initData();
	}
	
	/**
	 * Converts dp to pixels using the current display density, truncated by the int cast. For
	 * example, 5 dp at density 3.0 gives 15 px, and at density 1.5 gives 7 px (7.5 truncated).
	 */
	private int dp2px(int dp){
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,getResources().getDisplayMetrics());
	}

	/**
	 * 初始视图
	 */
	private void initViews() {
		
		//imageLoader
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_avatar) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnLoading(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar)
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true).considerExifParams(true) // 设置下载的图片是否缓存在SD卡中
				.displayer(new RoundedBitmapDisplayer(dp2px(5))).bitmapConfig(Bitmap.Config.RGB_565).build(); // 创建配置过的DisplayImageOption对象
		
		// Each lookup casts to the widget type the layout must hold for that id. If the layout
		// changes a widget's type, startup fails here with a ClassCastException.
		activity_user_detail_btn_back = (TextView) findViewById(R.id.activity_user_detail_btn_back);
		activity_user_detail_selet_profile_photo = (LinearLayout) findViewById(R.id.activity_user_detail_selet_profile_photo);
		activity_user_detail_profile_photo_icon = (ImageView) findViewById(R.id.activity_user_detail_profile_photo_icon);
		// 昵称
		activity_user_detail_name = (LinearLayout) findViewById(R.id.activity_user_detail_name);
		activity_user_detail_name_text = (CustomEditText) findViewById(R.id.activity_user_detail_name_text);
		// 云客号
		activity_user_detail_yuke_area = (LinearLayout) findViewById(R.id.activity_user_detail_yuke_area);
		activity_user_detail_yuke_text = (CustomEditText) findViewById(R.id.activity_user_detail_yuke_text);
		activity_user_detail_yuke_edit = (ImageView) findViewById(R.id.activity_user_detail_yuke_edit);
		// 我的地址
		activity_user_detail_my_adress_area = (LinearLayout) findViewById(R.id.activity_user_detail_my_adress_area);
		activity_user_detail_my_adress_text = (TextView) findViewById(R.id.activity_user_detail_my_adress_text);
		// 我的标签
		activity_user_detail_my_tags_area = (LinearLayout) findViewById(R.id.activity_user_detail_my_tags_area);
		activity_user_detail_my_tags_text = (TextView) findViewById(R.id.activity_user_detail_my_tags_text);
		// 关注的标签
		activity_user_detail_tags_area = (LinearLayout) findViewById(R.id.activity_user_detail_tags_area);
		activity_user_detail_tags_text = (TextView) findViewById(R.id.activity_user_detail_tags_text);
		// 手机号
		activity_user_detail_phone_area = (LinearLayout) findViewById(R.id.activity_user_detail_phone_area);
		activity_user_detail_phone_text = (TextView) findViewById(R.id.activity_user_detail_phone_text);
		activity_user_detail_phone_type = (TextView) findViewById(R.id.activity_user_detail_phone_type);
		// 公司
		activity_user_detail_company_area = (LinearLayout) findViewById(R.id.activity_user_detail_company_area);
		activity_user_detail_company_text = (CustomEditText) findViewById(R.id.activity_user_detail_company_text);
		// 职位
		activity_user_detail_position_area = (LinearLayout) findViewById(R.id.activity_user_detail_position_area);
		activity_user_detail_position_text = (CustomEditText) findViewById(R.id.activity_user_detail_position_text);
		// 教育经历
		activity_user_detail_education_area = (LinearLayout) findViewById(R.id.activity_user_detail_education_area);
		activity_user_detail_education_text = (TextView) findViewById(R.id.activity_user_detail_education_text);
		// 职业经历
		activity_user_detail_experience_area = (LinearLayout) findViewById(R.id.activity_user_detail_experience_area);
		activity_user_detail_experience_text = (TextView) findViewById(R.id.activity_user_detail_experience_text);
		// 个性签名
		activity_user_detail_signature_area = (LinearLayout) findViewById(R.id.activity_user_detail_signature_area);
		activity_user_detail_signature_text = (CustomEditText) findViewById(R.id.activity_user_detail_signature_text);
		// 身份认证
		activity_user_detail_authentication_area = (LinearLayout) findViewById(R.id.activity_user_detail_authentication_area);
		activity_user_detail_authentication_text = (TextView) findViewById(R.id.activity_user_detail_authentication_text);
		// 性别
		activity_user_detail_gender_area = (LinearLayout) findViewById(R.id.activity_user_detail_gender_area);
		activity_user_detail_gender_text = (TextView) findViewById(R.id.activity_user_detail_gender_text);
		// 顶部
		activity_user_detail_title_area = (RelativeLayout) findViewById(R.id.activity_user_detail_title_area);
		
		activity_user_detail_introduction_text = (TextView) findViewById(R.id.activity_user_detail_introduction_text);
		activity_user_detail_name_text_title = (TextView) findViewById(R.id.activity_user_detail_name_text_title);
		activity_user_detail_title_image = (TextView) findViewById(R.id.activity_user_detail_title_image);
		// 编辑区
		activity_user_detail_edit_area = (LinearLayout) findViewById(R.id.activity_user_detail_edit_area);
		activity_user_detail_edit_tx = (EditText) findViewById(R.id.activity_user_detail_edit_tx);
		activity_user_detail_scrollview = (ScrollView) findViewById(R.id.activity_user_detail_scrollview);
		activity_user_detal_edit_add = (TextView) findViewById(R.id.activity_user_detal_edit_add);
		
		 activity_user_detail_myservice_area = (LinearLayout) findViewById(R.id.activity_user_detail_myservice_area);
		activity_user_detail_yuke_tv = (TextView) findViewById(R.id.activity_user_detail_yuke_tv);
		
		activity_user_age_text = (TextView) findViewById(R.id.activity_user_age_text);
		activity_user_age_area = (LinearLayout) findViewById(R.id.activity_user_age_area);
		
		activity_user_detail_group_name = (LinearLayout) findViewById(R.id.activity_user_detail_group_name);
		activity_user_detail_group_name_text = (CustomEditText) findViewById(R.id.activity_user_detail_group_name_text);
		activity_user_detail_group_introduction= (LinearLayout) findViewById(R.id.activity_user_detail_group_introduction);
		
		// These separators are toggled together with the personal-only rows in updateUI.
		activity_user_detail_view3 = (RelativeLayout) findViewById(R.id.activity_user_detail_view3);
		activity_user_detail_view1 = (RelativeLayout) findViewById(R.id.activity_user_detail_view1);
		activity_user_detail_view4 = (RelativeLayout) findViewById(R.id.activity_user_detail_view4);
		
		// Gives focus to the edit area so that no profile text field starts out focused. Focus
		// loss is what later triggers a field's save.
		removeFocus();
	}

	private void setListeners() {
		// Each view gets its own onClickContactEdit instance. The class holds no state and
		// dispatches on the clicked view's id, so one shared instance would behave the same way.
		activity_user_detail_btn_back
				.setOnClickListener(new onClickContactEdit());
		activity_user_detail_selet_profile_photo
				.setOnClickListener(new onClickContactEdit());
		activity_user_detail_profile_photo_icon
				.setOnClickListener(new onClickContactEdit());
		activity_user_detail_my_adress_area
				.setOnClickListener(new onClickContactEdit());
		activity_user_detail_yuke_area
				.setOnClickListener(new onClickContactEdit());
		activity_user_detail_my_tags_area
				.setOnClickListener(new onClickContactEdit());
		activity_user_detail_tags_area
				.setOnClickListener(new onClickContactEdit());
		activity_user_detail_phone_area
				.setOnClickListener(new onClickContactEdit());
		activity_user_detail_education_area
				.setOnClickListener(new onClickContactEdit());
		activity_user_detail_experience_area
				.setOnClickListener(new onClickContactEdit());
		activity_user_detail_authentication_area
				.setOnClickListener(new onClickContactEdit());
		activity_user_detail_gender_area
				.setOnClickListener(new onClickContactEdit());
		activity_user_detail_authentication_text
				.setOnClickListener(new onClickContactEdit());
		activity_user_detail_myservice_area
				.setOnClickListener(new onClickContactEdit());
		activity_user_age_area.setOnClickListener(new onClickContactEdit());
		
		activity_user_detail_group_name.setOnClickListener(new onClickContactEdit());
		activity_user_detail_group_introduction.setOnClickListener(new onClickContactEdit());
		
		
		activity_user_detal_edit_add.setOnClickListener(editAddListener);
		// Any touch on the scroll view removes focus from the text fields and hides the keyboard,
		// which commits the field being edited through edFocusListener. Returning false lets the
		// ScrollView still handle the touch for scrolling.
		activity_user_detail_scrollview.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				removeFocus();
				hideEditbar();
				return false;
			}
		});
		activity_user_detail_title_area.setOnClickListener(new onClickContactEdit());
		
		// Six inline fields save on focus loss. The IME Done action also moves focus away, so both
		// paths end in edFocusListener.
		activity_user_detail_name_text.setOnFocusChangeListener(edFocusListener);
		activity_user_detail_signature_text.setOnFocusChangeListener(edFocusListener);
		activity_user_detail_company_text.setOnFocusChangeListener(edFocusListener);
		activity_user_detail_position_text.setOnFocusChangeListener(edFocusListener);
		activity_user_detail_yuke_text.setOnFocusChangeListener(edFocusListener);
		activity_user_detail_group_name_text.setOnFocusChangeListener(edFocusListener);
		activity_user_detail_name_text.setOnEditorActionListener(onEditorActionListener);
		activity_user_detail_signature_text.setOnEditorActionListener(onEditorActionListener);
		activity_user_detail_company_text.setOnEditorActionListener(onEditorActionListener);
		activity_user_detail_position_text.setOnEditorActionListener(onEditorActionListener);
		activity_user_detail_yuke_text.setOnEditorActionListener(onEditorActionListener);
		activity_user_detail_group_name_text.setOnEditorActionListener(onEditorActionListener);
	}
	//初始化数据
	private void initData() {
		// Reads the user from shared preferences and queries the local Person table by that user's
		// id. updateUI uses only the first row returned.
		userModel = AgentSharedPreferences.getUserInfo(UserDetailActivity.this);
		PersonLogic personLogic = new PersonLogic(getHelper());
		Person dto = new Person();
		dto.setUserId(userModel.getUser_id());
		List<Person> list = personLogic.selectByUserid(dto);
		updateUI(list);
	}
	
	/**
	 * Synchronous load through the shared ImageLoader that blocks the calling thread. It is called
	 * only from the background task in the avatar click handler.
	 */
	private Bitmap displayImage(String imageurl) {
		return ImageLoader.getInstance()
				.loadImageSync(imageurl);
	}
	
	/**
	 * Asynchronous load into the view using the rounded avatar options. The default avatar appears
	 * for an empty URI, while loading, and on failure. The listener only logs the completion time.
	 */
	private void displayImage(String imageurl , ImageView img) {
		ImageLoader.getInstance()
				.displayImage(imageurl, img, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
	
					@Override
					public void onLoadingFailed(String imageUri, View view,
			                FailReason failReason) {
					}
	
					@Override
					public void onLoadingComplete(String imageUri, View view,
			                Bitmap loadedImage) {
						Log.d("onLoadingComplete", Calendar.getInstance().getTimeInMillis() + "");
					}
				});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Extras and the data URI are read only when an intent came back. Later branches test
		// data, bundle or uri before using them.
		Bundle bundle = null;
		Uri uri = null;
		
		if(data != null){
			bundle = data.getExtras(); 
			uri = data.getData();
		}
		switch (requestCode) {
		case UNIQUE_CODE:// 1010
			// Checks every change key in order, and the last key present wins. For example, an
			// intent holding keys 0 and 5 leaves keyIndex 5 and value set to the extra for key 5.
			if (data != null) {
				for (int i = 0; i < AgentConstants.USER_CHANGE_KEYS.length; i++) {
					if (data.getStringExtra(AgentConstants.USER_CHANGE_KEYS[i]) != null) {
						value = data.getStringExtra(AgentConstants.USER_CHANGE_KEYS[i]);
						keyIndex = i;
					}
				}
			}
			//绑定手机号
			if(resultCode == RESULT_OK){
				String phone = AgentSharedPreferences.getLastLoginId(me);
				if(!AgentUtils.isBlank(phone)){
					activity_user_detail_phone_text.setText(phone);
				}
			}
			switch (resultCode) {
			// Result code 11001 applies a single field change selected by keyIndex.
			// UserAddressActivity.UNIQUE_CODE returns an address pair.
			case 11001:
				switch (keyIndex) {
				// Only the name and yuke cases (0 and 1) also write into the in-memory person. The
				// other cases update views only.
				case 0:
					// 名字
					activity_user_detail_name_text.setText(value);
					person.setName(value);
					break;
				case 1:
					activity_user_detail_yuke_text.setText(value);
					person.setYuke(value);
					break;
				// Tag results come from the backValue extra, not from the value found by the key
				// scan.
				case 3:
					// 我的标签
					activity_user_detail_my_tags_text.setText(data.getStringExtra("backValue") );
					break;
				case 4:
					activity_user_detail_phone_text.setText(value);
					break;
				case 5:
					// 公司
					activity_user_detail_company_text.setText(value);
					break;
				case 6:
					// 职位
					activity_user_detail_position_text.setText(value);
					break;
				case 7:
					// 个人签名
					if (AgentUtils.isBlank(value)) {
						activity_user_detail_signature_text.setText("");
					} else {
						activity_user_detail_signature_text.setText(value);
					}
					break;
				case 8:
					// The gender value is compared as the string "1". Anything else, including
					// null, shows the male label.
					if ("1".equals(value)) {
						activity_user_detail_gender_text.setText("女");
					} else {
						activity_user_detail_gender_text.setText("男");
					}
					break;
				case 9:
					// 教育经历
					activity_user_detail_education_text.setText(value);
					
					break;
				case 10:
					// 职业经历
					activity_user_detail_experience_text.setText(value);
					break;
				case 12:
					// 添加关注的标签
					activity_user_detail_tags_text.setText(data.getStringExtra("backValue"));
					break;
				}
				break;
			// Shows workAddress and stores both workAddress and address in the in-memory person.
			case UserAddressActivity.UNIQUE_CODE:
				// 从UserAddressActivity回来
				value = data.getStringExtra("workAddress");
				person.setWorkaddress(data.getStringExtra("workAddress"));
				person.setAddress(data.getStringExtra("address"));
				activity_user_detail_my_adress_text.setText(value);
				break;
			default:
				break;
			}
			
			break;
		case 1012:
			// The phone-binding screen started from the my-service click uses request 1012. When
			// it returns 11002, this screen continues to UserServiceActivity.
			if( resultCode == 11002 ){
				Intent intent = new Intent();
				intent.setClass(UserDetailActivity.this, UserServiceActivity.class);
				startActivity(intent);
			} 
			break;
		case REQUEST_CODE_PICK_IMAGE:
    		// 选择图片后回调
    		if (RESULT_OK == resultCode) {
    			// Uses only the first selected image, since the picker was opened with max_count
    			// 1. Its URI becomes a file path, and CropImageActivity is opened with 360 px
    			// limits and a 5:5 ratio, which is square.
    			ArrayList<FileModel> selectImagePaths = (ArrayList<FileModel>) data.getSerializableExtra("image_picker_uris");
                if(selectImagePaths != null && selectImagePaths.size() > 0){
                	Uri fileUri = Uri.parse(selectImagePaths.get(0).getFileUri());
					// 调转界面进行图片裁剪
					photoPath = AgentUtils.getRealImagePath(this, fileUri);
					Intent cropPickIntent = new Intent();
					cropPickIntent.setClass(this, CropImageActivity.class);
					cropPickIntent.putExtra("photo", photoPath);
					cropPickIntent.putExtra("maxLength", 360);
					cropPickIntent.putExtra("maxWidth", 360);
					cropPickIntent.putExtra("ratioX", 5);
					cropPickIntent.putExtra("ratioY", 5);
					startActivityForResult(cropPickIntent, REQUEST_CODE_CROP);
                }
    		}
			break;
		case REQUEST_CODE_CAPTURE_CAMEIA:
			// 调用相机拍照后回调
			if (RESULT_OK == resultCode) {
				// The camera wrote to tempPath, which was set when the capture intent was built.
				// The system crop action reads that file and writes a 360 by 360 JPEG to a new
				// UUID-named path in the image cache, and photoPath records that path.
				photoPath = AgentUtils.getImageCachePath() + "/" + UUID.randomUUID().toString();
				String tempJpgPath = AgentUtils.getImageCachePath() + "/" + "temp.jpg";
				// aspectX 1 and aspectY 1 give a square crop. The output extra sends the result to
				// photoPath instead of returning it in the intent.
				Intent cropCameraIntent = new Intent("com.android.camera.action.CROP"); // 调用Android系统自带的一个图片剪裁页面,
				cropCameraIntent.setDataAndType(Uri.parse("file://" + tempPath), "image/*");
				cropCameraIntent.putExtra("crop", "true"); // 进行修剪

				// aspectX aspectY 是宽高的比例
				cropCameraIntent.putExtra("aspectX", 1);
				cropCameraIntent.putExtra("aspectY", 1);

				// outputX,outputY 是剪裁图片的宽高
				cropCameraIntent.putExtra("outputX", 360);
				cropCameraIntent.putExtra("outputY", 360);
				cropCameraIntent.putExtra("output", Uri.parse("file://" +  photoPath));
				cropCameraIntent.putExtra("outputFormat", "JPEG");
				
				startActivityForResult(cropCameraIntent, REQUEST_CODE_CROP_SYSTEM);
			}
			break;
		case REQUEST_CODE_CROP: 
			// 裁剪框拖拽裁剪后回调
			if (bundle != null) {
				if (!AgentUtils.isNetworkAvailable(me)) {
					showToast(R.string.wallet_bad_network);
					break;
				}
				photoPath = bundle.getString("backValue");
				if (! "cancel".equals(photoPath) ) {
					File photo = new File(photoPath);
					Uri photoUri = Uri.fromFile(photo);
					displayImage(photoUri.toString(), activity_user_detail_profile_photo_icon);
					
					// Other components learn of the new avatar through the application event bus.
					// The event carries an identifier built from the user id and a fixed suffix,
					// plus the file name and absolute path.
					AvatarEvent ev = new AvatarEvent();
					String jid = userModel.getUser_id() + "@im.example";
					ev.setJid(jid);
					ev.setName(photo.getName());
					ev.setPath(photo.getAbsolutePath());
					YHApplication.get().getEventBus().post(ev);
				}
				
			}
			break;
		case REQUEST_CODE_CROP_SYSTEM:
			// Continues if either extras or a data URI came back. The image is read from
			// photoPath, which was chosen before the crop started, not from the returned data.
			if (bundle != null || uri != null) {
				if (!AgentUtils.isNetworkAvailable(me)) {
					showToast(R.string.wallet_bad_network);
					break;
				}
				File photo = new File(photoPath);
				Uri photoUri = Uri.fromFile(photo);
				
				displayImage(photoUri.toString(), activity_user_detail_profile_photo_icon);
				AvatarEvent ev = new AvatarEvent();
				String jid = userModel.getUser_id() + "@im.example";
				ev.setJid(jid);
				ev.setName(photo.getName());
				ev.setPath(photo.getAbsolutePath());
				YHApplication.get().getEventBus().post(ev);
			}
			break;
		case REQUEST_CODE_BIND_PHONE:
			// Shows the bound number and switches the label text only when a non-blank number
			// comes back. With a blank number, the row keeps its previous state.
			if(data != null){
				String phoneNo = data.getStringExtra("bindphone");
				if(!AgentUtils.isBlank(phoneNo)){
					activity_user_detail_phone_text.setVisibility(View.VISIBLE);
					activity_user_detail_phone_text.setText(phoneNo);
					activity_user_detail_phone_type.setText(R.string.activity_user_phone);
				}
			}
			break;
		}
	}

	private void updateData(JSONObject result) {
		PersonModel info = JSON.parseObject(result.toString(), PersonModel.class);
		info.getData();
	}
	
	// 更新本地UI
	private void updateUI(List<Person> list) {
		// A null or empty list leaves person null and every view at its layout defaults.
		if (list != null && list.size() > 0) {
			person = list.get(0);
			// Seeds userInfoModel with the stored values so later focus-loss checks send only real
			// changes.
			userInfoModel.setProfile_photo(person.getProfilephoto());
			userInfoModel.setYuke(person.getYuke());
			userInfoModel.setUser_name(person.getName());
			userInfoModel.setCompany(person.getCompany());
			userInfoModel.setSignature(person.getSignature());
			userInfoModel.setPosition(person.getPosition());
			userInfoModel.setCompany_name(person.getCompany_name());
			displayImage(person.getProfilephoto(), activity_user_detail_profile_photo_icon);
			activity_user_detail_name_text
					.setText(person.getName());
			// A stored yuke value shows as a read-only label; without one, the editable field
			// stays visible.
			refreshYunke(userInfoModel.getYuke());
			activity_user_detail_my_adress_text.setText(person
					.getWorkaddress());
			activity_user_detail_my_tags_text
					.setText(person.getTag());
			activity_user_detail_tags_text
					.setText(person.getFocustag());
			activity_user_detail_education_text
					.setText(person.getEducation());
			activity_user_detail_experience_text.setText(person
					.getExperience());
			
			// Age and phone replace the view text only when the stored value is non-blank.
			// Otherwise the layout text stays.
			if (!AgentUtils.isBlank(person.getAge()))
				activity_user_age_text.setText(person.getAge());
			if(!AgentUtils.isBlank(person.getPhone()))
				activity_user_detail_phone_text.setText(person.getPhone());
			activity_user_detail_company_text.setText(person.getCompany());
			activity_user_detail_position_text.setText(person.getPosition());
			if(!AgentUtils.isBlank(person.getCompany_name())){
				activity_user_detail_group_name_text.setText(person.getCompany_name());
			}
			if(!AgentUtils.isBlank(person.getCompany_intro())){
				activity_user_detail_introduction_text.setText(person.getCompany_intro());
			}
			
			// A blank signature clears the field instead of showing whatever blank value is
			// stored.
			if (AgentUtils.isBlank(person.getSignature())) {
				activity_user_detail_signature_text.setText("");
			} else {
				activity_user_detail_signature_text.setText(person.getSignature());
			}
			// The stored gender is compared with GENDER_WOMEN. Any other value, including an unset
			// one, shows the male label.
			if(AgentConstants.GENDER_WOMEN.intValue() == person
					.getGender()){
				activity_user_detail_gender_text.setText("女");
			} else {
				activity_user_detail_gender_text.setText("男");
			}
			
			
			//企业或工作室
			if(person.getUserType() == AgentConstants.USER_TYPE_ENTERPRISE.intValue() || person.getUserType() == AgentConstants.USER_TYPE_STUDIO.intValue() ){
				activity_user_detail_name_text_title.setText(getResources().getString(R.string.activity_user_name));
				activity_user_detail_title_image.setText("更换标识");
				activity_user_detail_gender_area.setVisibility(View.GONE);
				activity_user_detail_company_area.setVisibility(View.GONE);
				activity_user_detail_position_area.setVisibility(View.GONE);
				activity_user_detail_education_area.setVisibility(View.GONE);
				activity_user_detail_experience_area.setVisibility(View.GONE);
				activity_user_age_area.setVisibility(View.GONE);
				activity_user_detail_view3.setVisibility(View.GONE);
				activity_user_detail_view1.setVisibility(View.GONE);
				activity_user_detail_view4.setVisibility(View.GONE);
				activity_user_detail_group_name.setVisibility(View.VISIBLE);
				activity_user_detail_group_introduction.setVisibility(View.VISIBLE);
			} else { //个人
				activity_user_detail_name_text_title.setText(getResources().getString(R.string.activity_user_name_nickname));
				activity_user_detail_title_image.setText("更换头像");
				activity_user_detail_gender_area.setVisibility(View.VISIBLE);
				activity_user_detail_company_area.setVisibility(View.VISIBLE);
				activity_user_detail_position_area.setVisibility(View.VISIBLE);
				activity_user_detail_education_area.setVisibility(View.VISIBLE);
				activity_user_detail_experience_area.setVisibility(View.VISIBLE);
				activity_user_age_area.setVisibility(View.VISIBLE);
				activity_user_detail_view1.setVisibility(View.VISIBLE);
				activity_user_detail_view3.setVisibility(View.VISIBLE);
				activity_user_detail_view4.setVisibility(View.VISIBLE);
				activity_user_detail_group_name.setVisibility(View.GONE);
				activity_user_detail_group_introduction.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
			super.onConfigurationChanged(newConfig);
		}
	}

	/**
	 * Shows the avatar in a full-screen PhotoView popup. The popup and view are created on first
	 * use and reused afterwards, so later calls only swap the bitmap. Tapping the photo dismisses
	 * it.
	 */
	private void popupPicture(Bitmap bitmap) {
		if (popupWindow == null) {
			img = new PhotoView(this);
			img.setBackgroundResource(R.color.black);
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			img.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					popupWindow.dismiss();
				}
			});
			
			// The popup is sized to the full screen width and height.
			popupWindow = new PopupWindow(img, AgentUtils.getScreenWidth(this), AgentUtils.getScreenHeight(this));
		}
		img.setImageBitmap(bitmap);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable with outside touch enabled lets touches outside the popup, and the
		// back key, dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		popupWindow.update();
	}
	
	private void hideEditbar(){
		// Does nothing when the window's soft-input mode is set to hidden, or when no view has
		// focus. Otherwise it hides the keyboard for the focused view's window. HIDE_NOT_ALWAYS
		// leaves a keyboard that was shown with the forced flag open.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {  
            if (getCurrentFocus() != null)  
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),  
                		InputMethodManager.HIDE_NOT_ALWAYS ); 
		} 
	}
	
	private void showEditbar(View view,String str){
		activity_user_detail_edit_tx.requestFocus();
		activity_user_detail_edit_area.setVisibility(View.VISIBLE);
		if(AgentUtils.isBlank(str)){
			activity_user_detail_edit_tx.setText("");
		}else{
			activity_user_detail_edit_tx.setText(str);
			activity_user_detail_edit_tx.setSelection(str.length());
		}
		InputMethodManager inputManager=(InputMethodManager)activity_user_detail_edit_tx.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);      
		inputManager.showSoftInput(activity_user_detail_edit_tx, 0);
		resolveScrollToView(view);
	}
	
	private void resolveScrollToView(final View view){
		activity_user_detail_scrollview.postDelayed(new Runnable() {
			@Override
			public void run() {
				int[] xy = new int[2];
				view.getLocationOnScreen(xy);
				int sy = xy[1] - AgentUtils.dip2px(view.getContext(), 180);
				activity_user_detail_scrollview.setSmoothScrollingEnabled(true);
				activity_user_detail_scrollview.smoothScrollBy(0, sy);
			}
		}, 100);
		
	}
	
	/**
	 * Click dispatcher for the profile rows. Depending on the row, it records an analytics event,
	 * opens a popup or dialog, or starts a child screen whose result comes back through
	 * onActivityResult.
	 */
	private class onClickContactEdit implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			// The photo source menu opens anchored to the bottom centre of the screen, and
			// itemsOnClick handles its buttons.
			case R.id.activity_user_detail_selet_profile_photo:
				// 选取图片
				menuWindow = new SelectPicPopupWindow(
						UserDetailActivity.this, itemsOnClick, 0);
				menuWindow.showAtLocation(
						(View) findViewById(R.id.activity_user_detail_selet_profile_photo),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case R.id.activity_user_detail_btn_back:
				// 返回
				if(AgentUtils.isBlank(activity_user_detail_name_text.getText().toString().trim())){
					showToast("昵称不能为空");
					break;
				};
				setResult(UNIQUE_CODE);
				finish();
				// finish only schedules the close, so removeFocus still runs and can still trigger
				// a focus-loss save of the field being edited.
				removeFocus();
				break;
			case R.id.activity_user_detail_profile_photo_icon:
				AnalyticsBaseUtil.captureEvent(mContext, AnalyticsEvent.YH_YUNKE_GERENXINXIBIANJI, R.string.maidian_yunke_self_avator);
				// Reads the Person row again to get the current photo URL, rather than using the
				// copy loaded at startup.
				PersonLogic personLogic = new PersonLogic(getHelper());
				Person personUrl = personLogic.selectByUserId(userModel.getUser_id());
				if (personUrl != null) {
					final String photoUrl = personUrl.getProfilephoto();
					// Copied into finals so the background task sees the values from the moment of
					// the click. If the remote image loads to nothing, the locally cropped file is
					// decoded instead.
					final String cropPath = photoPath;
					//使用预加载的图片,加载不到时使用本地裁剪后的图片
					// The loads block, so they run off the main thread.
					new AsyncTask<Void, Void, Bitmap>() {
						@Override
						protected Bitmap doInBackground(Void... params) {
							Bitmap bitmap = displayImage(photoUrl);
							if (bitmap == null && !AgentUtils.isBlank(cropPath)) {
								bitmap = BitmapFactory.decodeFile(cropPath);
							}
							return bitmap;
						}

						@Override
						protected void onPostExecute(Bitmap bitmap) {
							// The popup opens only when either source produced a bitmap. If both
							// fail, the tap does nothing.
							if (bitmap != null) {
								popupPicture(bitmap);
							}
						}
					}.execute();
				}
				
				
				break;

			case R.id.activity_user_detail_name:
				// The nickname row only records an analytics event. The nickname itself is edited
				// inline and saved on focus loss.
				AnalyticsBaseUtil.captureEvent(mContext, AnalyticsEvent.YH_YUNKE_GERENXINXIBIANJI, R.string.maidian_yunke_self_name);
				
				// 昵称
				break;
			case R.id.activity_user_detail_yuke_area:
				AnalyticsBaseUtil.captureEvent(mContext, AnalyticsEvent.YH_YUNKE_GERENXINXIBIANJI, R.string.maidian_yunke_self_yunkehao);
				
				// 云客号
				if (!AgentUtils.isBlank(userInfoModel.getYuke())) {
					showToast("云客号不可修改");
				}
				
				break;
			case R.id.activity_user_detail_gender_area:
				AnalyticsBaseUtil.captureEvent(mContext, AnalyticsEvent.YH_YUNKE_GERENXINXIBIANJI, R.string.maidian_yunke_self_sex);
				
				// The gender popup is anchored to the photo row at the bottom centre.
				// popuSelectGenderListener sends the choice.
				selectGenderPop = new SelectGenderPopupWindow(
						UserDetailActivity.this, 
						popuSelectGenderListener, 0);
				selectGenderPop.showAtLocation(
						(View) findViewById(R.id.activity_user_detail_selet_profile_photo),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
				
			case R.id.activity_user_age_area:
				showListDialog();
				break;
			case R.id.activity_user_detail_signature_area:
				AnalyticsBaseUtil.captureEvent(mContext, AnalyticsEvent.YH_YUNKE_GERENXINXIBIANJI, R.string.maidian_yunke_self_gexinqianming);
				break;
			case R.id.activity_user_detail_phone_area:
				// With no number shown, opens the binding screen with type "3" under
				// REQUEST_CODE_BIND_PHONE. Otherwise opens PhoneChangeActivity with the current
				// number under UNIQUE_CODE.
				if (AgentUtils.isBlank(activity_user_detail_phone_text.getText().toString())) {
					Intent bindPhoneIntent = new Intent();
					bindPhoneIntent.putExtra("type", "3");
					bindPhoneIntent.setClass(UserDetailActivity.this, ActivityRegisterBang.class);
					startActivityForResult(bindPhoneIntent, REQUEST_CODE_BIND_PHONE);
				} else {
					
					AnalyticsBaseUtil.captureEvent(mContext, AnalyticsEvent.YH_YUNKE_GERENXINXIBIANJI, R.string.maidian_yunke_self_dianhua);
					
					Intent intent = new Intent();
					intent.putExtra("phone", activity_user_detail_phone_text.getText().toString());
					intent.setClass(UserDetailActivity.this, PhoneChangeActivity.class);
					startActivityForResult(intent, UNIQUE_CODE);
				}
				
				break;
			case R.id.activity_user_detail_my_adress_area:
				AnalyticsBaseUtil.captureEvent(mContext, AnalyticsEvent.YH_YUNKE_GERENXINXIBIANJI, R.string.maidian_yunke_self_address);
				
				// 我的地址
				Intent intent = new Intent();
				intent.putExtra("workAddress", person.getWorkaddress());
				intent.putExtra("address", person.getAddress());
				intent.putExtra("regionalType", "0");
				intent.setClass(UserDetailActivity.this, UserAddressActivity.class);
				startActivityForResult(intent, UNIQUE_CODE);
				break;
			case R.id.activity_user_detail_myservice_area:
				// Reads the Person row through an application-scoped helper. The local person
				// shadows the field of the same name within this case.
				DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
				PersonLogic personLogicTemp = new PersonLogic(helper);
				Person person = personLogicTemp.selectByUserId(AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id());
				// If a row exists but has no phone, this case sends the user to bind one first
				// (type "6", request 1012) and stops. With a phone, or with no row at all, it
				// opens UserServiceActivity directly.
				if(person != null){
					if(AgentUtils.isBlank(person.getPhone())){
						Intent intent1 = new Intent();
						intent1.setClass(UserDetailActivity.this, ActivityRegisterBang.class);
						intent1.putExtra("type", "6");
						startActivityForResult(intent1,1012);
						break;
					}
				};
				Intent intent1 = new Intent();
				intent1.setClass(UserDetailActivity.this, UserServiceActivity.class);
				startActivity(intent1);
				
				
				break;
			case R.id.activity_user_detail_my_tags_area:
				AnalyticsBaseUtil.captureEvent(mContext, AnalyticsEvent.YH_YUNKE_GERENXINXIBIANJI, R.string.maidian_yunke_self_hangye);
				
				// 我的标签
				//添加
				String uid = AgentSharedPreferences.getUserInfo(UserDetailActivity.this).getUser_id();
				// Both tag rows open the same screen through JumpUtils and differ only in the mode
				// string ("add" or "attention") and the title. Their results return under
				// UNIQUE_CODE.
				JumpUtils.gotoPerfectedInfoActivity(UserDetailActivity.this, uid, false, false, true, "add", "我的标签", UNIQUE_CODE);
				
				break;
			case R.id.activity_user_detail_tags_area:
				AnalyticsBaseUtil.captureEvent(mContext, AnalyticsEvent.YH_YUNKE_GERENXINXIBIANJI, R.string.maidian_yunke_self_biaoqian);
				// 关注的标签
				String UID = AgentSharedPreferences.getUserInfo(UserDetailActivity.this).getUser_id();
				JumpUtils.gotoPerfectedInfoActivity(UserDetailActivity.this, UID, false, false, true, "attention", "关注的标签", UNIQUE_CODE);
				
				break;
			case R.id.activity_user_detail_company_area:
				
				AnalyticsBaseUtil.captureEvent(mContext, AnalyticsEvent.YH_YUNKE_GERENXINXIBIANJI, R.string.maidian_yunke_self_gongsi);

				break;
			case R.id.activity_user_detail_position_area:
				
				AnalyticsBaseUtil.captureEvent(mContext, AnalyticsEvent.YH_YUNKE_GERENXINXIBIANJI, R.string.maidian_yunke_self_zhiwei);

				break;
			case R.id.activity_user_detail_education_area:
				
				AnalyticsBaseUtil.captureEvent(mContext, AnalyticsEvent.YH_YUNKE_GERENXINXIBIANJI, R.string.maidian_yunke_self_jiaoyujingli);
				
				// Opens a 1000-character input dialog prefilled with the current text. When the
				// dialog reports input through onInputChanged, a PUT is sent with only education
				// set, and the view updates once the server accepts it.
				String val1 = activity_user_detail_education_text.getText().toString().trim();
				showInputDialog(val1, "请输入教育经历", new InputTextCountDialog.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}

					@Override
					public void onInputChanged(String input) {
						UpdateUserInfoForm form = new UpdateUserInfoForm();
						form.setEducation(input);
						putRequest(form, UPDATE_USER_EDUCATION, getResources().getString(R.string.activity_user_education));
					}
				}, 1000);
				break;
			case R.id.activity_user_detail_experience_area:
				
				AnalyticsBaseUtil.captureEvent(mContext, AnalyticsEvent.YH_YUNKE_GERENXINXIBIANJI, R.string.maidian_yunke_self_zhiyejingli);
				
				// Hides any open keyboard before the dialog shows its own.
				hideEditbar();
				String value1 = activity_user_detail_experience_text.getText().toString().trim();
				showInputDialog(value1, "请输入职业经历", new InputTextCountDialog.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}

					@Override
					public void onInputChanged(String input) {
						UpdateUserInfoForm form = new UpdateUserInfoForm();
						form.setExperience(input);
						putRequest(form, UPDATE_USER_EXPRIENCE, getResources().getString(R.string.activity_user_experience));
					}
				}, 1000);

				break;
			case R.id.activity_user_detail_group_introduction:
				// Same dialog flow for the group introduction, sending only company_intro. On
				// success, the view and the Person row are updated.
				showInputDialog(activity_user_detail_introduction_text.getText().toString().trim()
						, "请输入团队或企业其他信息"
						, new InputTextCountDialog.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}

					@Override
					public void onInputChanged(String input) {
						UpdateUserInfoForm form = new UpdateUserInfoForm();
						form.setCompany_intro(input);
						putRequest(form, UPDATE_GROUP_INTRODUCTION, getResources().getString(R.string.maidian_yunke_self_jiajie));
					}
				}, 1000);
				break;
			}
		}

	};
	
	/**
	 * Sends a PUT of the partial form to the person-info path, with isShowLoading set to false.
	 * type selects the field that is copied on success, and typeName is used in the failure toast.
	 * The listener receives the same form object, so it reads back exactly the values that were
	 * sent.
	 */
	private void putRequest(UpdateUserInfoForm form,final String type,final String typeName) {
		String path = ServerConstants.Path.GET_PERSON_INFO(me);
		HttpUtils.put(path, form, new UpdateUserInfoListener(me, false, form, type, typeName));
	}

	/**
	 * Handles the photo source menu and dismisses it before acting, whatever button was pressed.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.activity_user_detail_title_area:
				removeFocus();
				break;
			case R.id.btn_take_photo: // 拍照
				// The camera starts only when the permission check passes. Otherwise a warning
				// dialog appears whose button only closes it.
				if(AgentUtils.checkCameraPermission(me)) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					Uri uri = null;
				    // If the image file cannot be created, the camera is not started.
				    try {
				    	// The target file is created first, and its path is stored in tempPath for
				    	// the crop step in the capture result.
				    	File currentFile = AgentUtils.createImageUri();
				    	tempPath = currentFile.getAbsolutePath().toString();
						uri = Uri.fromFile(currentFile);
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
				    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
				} else {
					showInformationDialog(R.string.app_camera_permission_warning, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							return;
						}
					});
				}
				break;
			case R.id.btn_pick_photo: // 图库选择
				
				// Opens the in-app picker limited to a single image. The selection returns under
				// REQUEST_CODE_PICK_IMAGE.
				Intent intentTemp = new Intent();
				intentTemp.setClass(me, ImagePickGridActivity.class);
				intentTemp.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
				intentTemp.putExtra("ok_title", "确定");
				int maxImageCount = 1;
				intentTemp.putExtra("max_count", maxImageCount);
				startActivityForResult(intentTemp, REQUEST_CODE_PICK_IMAGE);
				
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * photoPath holds the latest avatar file to crop or already cropped, and tempPath holds the
	 * camera output. Both stay null until a capture or pick happens.
	 */
	private String photoPath = null;
	private String tempPath = null;

	@Override
	public void onBackPressed() {
		if(AgentUtils.isBlank(activity_user_detail_name_text.getText().toString().trim())){
			showToast("昵称不能为空");
		}else{
			removeFocus();
			setResult(UNIQUE_CODE);
			finish();
			overridePendingTransition(R.anim.fab_in, R.anim.fab_out);
		}
	}
	
	/**
	 * Save and cancel share one listener, and the text is delivered separately through
	 * onInputChanged. A blank input leaves the field empty so the hint shows. The keyboard is
	 * requested after 500 ms, once the dialog has been shown.
	 */
	private void showInputDialog(String input, String hint, InputTextCountDialog.OnClickListener onClickListener, int maxLength) {
		inputTextCountDialog = new InputTextCountDialog(this);
		inputTextCountDialog.setMaxLength(maxLength); //最大字数
		inputTextCountDialog.setEdHint(hint);
        if (!AgentUtils.isBlank(input)) {
        	inputTextCountDialog.setInput(input);
        }
 
        inputTextCountDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.common_label_save), onClickListener);
        inputTextCountDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.common_label_cancel), onClickListener);
        inputTextCountDialog.setCancelable(true);
        inputTextCountDialog.show();
       
        handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				inputTextCountDialog.getEditMessage().requestFocus();
				showKeyboard(inputTextCountDialog.getEditMessage());
			}
		}, 500);
        
	}
	
	/**
	 * Carries the form that was sent, its type tag and its display name into the HTTP callbacks of
	 * a single request.
	 */
	private class UpdateUserInfoListener extends JsonAsyncRespoListener {
		private UpdateUserInfoForm form;
		private String type;
		private String typeName;
		
		public UpdateUserInfoListener(Context context, boolean isShowLoading, UpdateUserInfoForm form, String type, String typeName) {
			super(context, isShowLoading);
			this.form = form;
			this.type = type;
			this.typeName = typeName;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			// Reads the Person row again, copies the one field selected by type from the form into
			// it, and writes the whole row back. Some branches also update userInfoModel or a
			// view.
			PersonLogic personLogic = new PersonLogic(getHelper());
			
			Person upDto = personLogic.selectByUserId(userModel.getUser_id());
			
			switch (type) {
			case UPDATE_GENDER:
				if (AgentConstants.GENDER_MEN.toString().equals(form.getGender())) {
					activity_user_detail_gender_text.setText("男");
				} else if (AgentConstants.GENDER_WOMEN.toString().equals(form.getGender())) {
					activity_user_detail_gender_text.setText("女");
				}
				// The gender string set by the popup is parsed back to an Integer for the row.
				upDto.setGender(Integer.valueOf(form.getGender()));
				
				break;
			case UPDATE_USER_NAME:
				// A blank name is ignored here, but the row is still written back unchanged.
				if (!AgentUtils.isBlank(form.getUser_name())) {
					userInfoModel.setUser_name(form.getUser_name());
					upDto.setName(form.getUser_name());
					// Stores the pinyin form of the new name alongside it.
					upDto.setPinyin(PinyinUtil.getPinYin(form.getUser_name()));
				}
				break;
			case UPDATE_USER_SIGNATURE:
				userInfoModel.setSignature(form.getSignature());
				upDto.setSignature(form.getSignature());
				break;
			case UPDATE_USER_COMPANY:
				userInfoModel.setCompany(form.getCompany());
				upDto.setCompany(form.getCompany());
				break;
			case UPDATE_USER_JOB:
				userInfoModel.setPosition(form.getPosition());
				upDto.setPosition(form.getPosition());
				break;
			case UPDATE_USER_EDUCATION:
				activity_user_detail_education_text.setText(form.getEducation());
				upDto.setEducation(form.getEducation());
				break;
			case UPDATE_USER_EXPRIENCE:
				activity_user_detail_experience_text.setText(form.getExperience());
				upDto.setExperience(form.getExperience());
				break;
			case UPDATE_USER_AGE:
				if (!AgentUtils.isBlank(form.getAge())){
					activity_user_age_text.setText(form.getAge());
					upDto.setAge(form.getAge());
				}
				break;
			case UPDATE_GROUP_COMPANY:
				userInfoModel.setCompany_name(form.getCompany_name());
				upDto.setCompany_name(form.getCompany_name());
				break;
			case UPDATE_GROUP_INTRODUCTION:
				activity_user_detail_introduction_text.setText(form.getCompany_intro());
				upDto.setCompany_intro(form.getCompany_intro());
				break;
			case UPDATE_YUNKE:
				if (!AgentUtils.isBlank(form.getYuke())) {
					userInfoModel.setYuke(form.getYuke());
					// refreshYunke switches the row to the read-only label now that a value
					// exists.
					refreshYunke(userInfoModel.getYuke());
					upDto.setYuke(form.getYuke());
				}
				break;
			}
			personLogic.update(upDto);
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			// The error body's "error" object decides the message. Code "40000" shows the server's
			// own description, and any other code shows the field name followed by a failure text.
			// An empty code shows nothing, and a null code counts as non-empty. With no body at
			// all, a network toast is shown.
			if (errorResponse != null) {
				ResultModel result = HttpUtils.getResult(errorResponse, ResultModel.class, "error");
				if ("40000".equals(result.getCode())) {
					showToast(result.getDescription());
				} else if (! "".equals(result.getCode())) {
					showToast(typeName+"修改失败了");
				} 
			} else {
				showToast(R.string.wallet_bad_network);
			}
		}
	}

	private class GetAuthenticationInfoListener extends JsonAsyncRespoListener {
		public GetAuthenticationInfoListener(Context context,
				boolean isShowLoading) {
			super(context, isShowLoading);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			if (statusCode == 200) {
				AuthenticationModel info = HttpUtils.getResult(response, AuthenticationModel.class, "data");
				String status = info.getStatus();
				if (!AgentUtils.isBlank(status) && AgentConstants.UN_AUTHENTICATION_TYPE.toString().equals(status)) {
				}
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,	Throwable throwable, JSONObject errorResponse) {
			// Shows user_edit_error when the error body has a non-empty code, nothing when the
			// code is empty, and common_network_unreachable when there is no body.
			super.onFailure(statusCode, headers, throwable, errorResponse);
			if (errorResponse != null) {
				ResultModel result = HttpUtils.getResult(errorResponse, ResultModel.class, "error");
				if (! "".equals(result.getCode())) {
					showToast(R.string.user_edit_error);
				} 
			} else {
				showToast(R.string.common_network_unreachable);
			}
		}
	}
	
	/**
	 * On Done, hides the keyboard and moves focus away, which triggers the field's focus-loss
	 * save. Returning false leaves the IME's default handling in place.
	 */
	private OnEditorActionListener onEditorActionListener = new OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if(actionId == EditorInfo.IME_ACTION_DONE){
				hideEditbar();
				removeFocus();
			}
			return false;
		}
	};
	
	/**
	 * Saves inline fields when they lose focus; gaining focus does nothing. Each value is trimmed
	 * and compared with userInfoModel, so unchanged text sends no request.
	 */
	private OnFocusChangeListener edFocusListener = new OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			
			switch (v.getId()) {
			case R.id.activity_user_detail_name_text:
				// A blank nickname is not sent and shows a toast. The field keeps the blank text,
				// which both back handlers also refuse.
				if (!hasFocus) {
					String userName = activity_user_detail_name_text.getText().toString().trim();
					if (AgentUtils.isBlank(userName)) {
						showToast("昵称不能为空");
						break;
					}
					if (!userName.equals(userInfoModel.getUser_name())) {
						UpdateUserInfoForm form = new UpdateUserInfoForm();
						form.setUser_name(userName);
						putRequest(form, UPDATE_USER_NAME, getString(R.string.activity_user_name_nickname));
					}
				}
				break;
	        case R.id.activity_user_detail_yuke_text :
	        	// Checked only when non-blank: more than 20 characters, fewer than 6, or failing
	        	// AgentUtils.isYunke each get their own toast. For example, "abc" (3 characters)
	        	// gets the too-short toast, and a 6 to 20 character value that passes isYunke is
	        	// sent. This field is not compared with the old value.
	        	if (!hasFocus) {
	        		String yunke = activity_user_detail_yuke_text.getText().toString().trim();
	        		if (!AgentUtils.isBlank(yunke)) {
	        			if (yunke.length() > 20) {
	        				showToast(R.string.set_user_yuke_long_error);
	        				
	        			} else if(yunke.length() < 6) {
	        				showToast(R.string.set_user_yuke_under_error);
	        			} else if(!AgentUtils.isYunke(yunke)) {
	        				showToast(R.string.set_user_yuke_alpha_error);
	        			} else {
	        				UpdateUserInfoForm form = new UpdateUserInfoForm();
	        				form.setYuke(yunke);
	        				putRequest(form, UPDATE_YUNKE, getString(R.string.activity_user_yuke));
	        			}
	        		}
	        	}
	        	break;
	        case R.id.activity_user_detail_signature_text:
	        	if (!hasFocus) {
	        		String signature = activity_user_detail_signature_text.getText().toString().trim();
	        		if (!signature.equals(userInfoModel.getSignature())) {
	        			UpdateUserInfoForm form = new UpdateUserInfoForm();
	        			form.setSignature(signature);
	        			putRequest(form, UPDATE_USER_SIGNATURE, getString(R.string.activity_user_signature));
	        		}
	        	}
	        	break;
	        case R.id.activity_user_detail_company_text:
	        	// The text is read before the focus check but used only when focus is lost.
	        	String company = activity_user_detail_company_text.getText().toString().trim();
	        	if (!hasFocus) {
	        		if (!company.equals(userInfoModel.getCompany())) {
		        		UpdateUserInfoForm form = new UpdateUserInfoForm();
		        		form.setCompany(company);
	        			putRequest(form, UPDATE_USER_COMPANY,  getString(R.string.activity_user_company));
	    			}
	    		}
	            break;
	        case R.id.activity_user_detail_position_text:
	        	if (!hasFocus) {
	        		String job = activity_user_detail_position_text.getText().toString().trim();
	        		if (!job.equals(userInfoModel.getPosition())) {
	        			UpdateUserInfoForm form = new UpdateUserInfoForm();
	        			form.setPosition(job);
	        			putRequest(form, UPDATE_USER_JOB, getString(R.string.activity_user_position));
	        		}
	        	}
	        	break;
	        case R.id.activity_user_detail_group_name_text:
	        	if (!hasFocus) {
	        		// On success, the group name goes into userInfoModel and the Person row. The
	        		// field already shows the new text.
	        		String group_name = activity_user_detail_group_name_text.getText().toString().trim();
	        		if(!group_name.equals(userInfoModel.getCompany_name())){
	        			UpdateUserInfoForm form = new UpdateUserInfoForm();
	        			form.setCompany_name(group_name);
	        			putRequest(form,UPDATE_GROUP_COMPANY,getString(R.string.activity_user_group_name));
	        		}
	        	}
	        	break;
	        default :
	        	break;
			}
		}
	};
	
	private OnClickListener popuSelectGenderListener = new OnClickListener() {
		// The label is set right away, before the server answers. On success the label is set
		// again from the form.
		public void onClick(View v) {
			selectGenderPop.dismiss();
			UpdateUserInfoForm form = new UpdateUserInfoForm();
			switch (v.getId()) {
			case R.id.popu_select_gender_male:
				form.setGender(AgentConstants.GENDER_MEN.toString());
				activity_user_detail_gender_text.setText("男");
				break;
			case R.id.popu_select_gender_female:
				form.setGender(AgentConstants.GENDER_WOMEN.toString());
				activity_user_detail_gender_text.setText("女");
				break;
			default:
				break;
			}
			putRequest(form, UPDATE_GENDER, getResources().getString(R.string.activity_user_gender));
		}
	};
	
	/**
	 * Eight fixed age bands whose ids 0 to 7 match their list positions, so items.get(id) finds
	 * the chosen band. For example, id 2 gives "26-30岁". The band label is both the value sent and
	 * the text shown, and the view is set before the server responds.
	 */
	private void showListDialog() {
		final CustomListDialog customListDialog = new CustomListDialog(UserDetailActivity.this);
		
		final List<CustomListItem> items = new ArrayList<CustomListItem>();
		
		items.add(new CustomListItem("21岁以下", 0));
		items.add(new CustomListItem("21-25岁", 1));
		items.add(new CustomListItem("26-30岁", 2));
		items.add(new CustomListItem("31-35岁", 3));
		items.add(new CustomListItem("36-40岁", 4));
		items.add(new CustomListItem("41-45岁", 5));
		items.add(new CustomListItem("46-50岁", 6));
		items.add(new CustomListItem("50岁以上", 7));
		
		customListDialog.init(items, new CustomListDialog.OnListItemClickListener() {
			@Override
			public void onItemClick(int id) {
				activity_user_age_text.setText(items.get(id).getName());
				UpdateUserInfoForm form = new UpdateUserInfoForm();
				form.setAge(items.get(id).getName());
				putRequest(form, UPDATE_USER_AGE, getString(R.string.activity_user_age));
			}
		});
		
		customListDialog.show();
	}
	
	private OnClickListener editAddListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Blank or whitespace-only input shows a toast and leaves the edit area as it is.
			if (AgentUtils.isBlank(activity_user_detail_edit_tx.getText().toString().trim())) {
				showToast("请输入内容");
			} else {
				switch (updateUserInfoType) {
				case UPDATE_USER_NAME:
					break;
				case UPDATE_USER_SIGNATURE:
					UpdateUserInfoForm formSign = new UpdateUserInfoForm();
					formSign.setSignature(activity_user_detail_edit_tx.getText().toString().trim());
					break;
				case UPDATE_USER_COMPANY:
					UpdateUserInfoForm formCompany = new UpdateUserInfoForm();
					formCompany.setCompany(activity_user_detail_edit_tx.getText().toString().trim());
        			break;
				case UPDATE_USER_JOB:
					UpdateUserInfoForm formJob = new UpdateUserInfoForm();
        			formJob.setPosition(activity_user_detail_edit_tx.getText().toString().trim());
					break;
				case UPDATE_GROUP_COMPANY:
					UpdateUserInfoForm formGN = new UpdateUserInfoForm();
        			formGN.setCompany_name(activity_user_detail_edit_tx.getText().toString().trim());
					break;
				case UPDATE_YUNKE:
					UpdateUserInfoForm formYK = new UpdateUserInfoForm();
                	formYK.setYuke(activity_user_detail_edit_tx.getText().toString().trim());
					break;
				default:
					break;
				}
				hideEditbar();
			}
		}
	};
	
	/**
	 * Makes the edit area focusable in touch mode and gives it focus, which pulls focus off
	 * whichever text field held it. That focus loss is what drives the saves in edFocusListener.
	 */
	private void removeFocus(){
		activity_user_detail_edit_area.setFocusable(true);
		activity_user_detail_edit_area.setFocusableInTouchMode(true);
		activity_user_detail_edit_area.requestFocus();
	}
	
	/**
	 * A blank value shows the editable field. A set value shows the read-only label with that
	 * value. Called at load and after a successful yuke update.
	 */
	private void refreshYunke(String yunke){
		if (AgentUtils.isBlank(yunke)) {
			activity_user_detail_yuke_text.setVisibility(View.VISIBLE);
			activity_user_detail_yuke_tv.setVisibility(View.GONE);
		} else {
			activity_user_detail_yuke_text.setVisibility(View.GONE);
			activity_user_detail_yuke_tv.setVisibility(View.VISIBLE);
			activity_user_detail_yuke_tv.setText(yunke);
		}
	}
	
	
	/**
	 * Asks the input method to show the keyboard for the given field with no flags, so
	 * hideEditbar's HIDE_NOT_ALWAYS can close it later.
	 */
	private void showKeyboard(EditText view) {    
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);    
        imm.showSoftInput(view, 0);    
    } 

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
}
