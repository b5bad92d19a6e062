/*
 * Shows a submitted authentication record in read-only form: its review status, when it was
 * submitted, the fields for the user's account type, and up to three attachment images. onCreate
 * binds the views, attaches click handlers, then initData reads the "info" intent extra and the
 * stored user profile to fill the screen. Each attachment triggers a download-token request, and
 * that request's listener stores a URL in url1, url2 or url3 and loads the thumbnail. Tapping a
 * thumbnail that has a URL loads the full bitmap into a full-screen popup. The save button opens
 * AuthenticationSetActivity to resubmit, and a RESULT_OK reply closes this screen.
 */
package com.bravevel.bravevel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.AuthenticationUploadFileInfo;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseActivity;
import com.bravevel.bravevel.form.FileInfoForm;
import com.bravevel.bravevel.job.upload.AuthenticationJob;
import com.bravevel.bravevel.model.AuthenticationImageModel;
import com.bravevel.bravevel.model.AuthenticationModel;
import com.bravevel.bravevel.model.FileDownloadModel;
import com.bravevel.bravevel.model.ResultModel;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.utils.AgentConstants;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ServerConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.velbelix.android.views.photo.PhotoView;
import net.velbelix.android.views.photo.PhotoViewAttacher;

import org.apache.http.Header;
import org.json.JSONObject;

/*
 * 修改认证
 */
public class AuthenticationEditActivity extends BaseActivity{
	private static final int REQUEST_CODE_PICK_IMAGE = 10101;     // 选择图片
	private static final int REQUEST_CODE_CAPTURE_CAMEIA = 10102; // 拍照
	private static final int REQUEST_CODE_CROP = 10103;            // 裁剪图片
	private TextView activity_authentication_edit_btn_back;
	private TextView activity_authentication_edit_txt_title;
	private TextView activity_authentication_edit_btn_save;
	/**
	 * 顶部类型图片
	 */
	private ImageView activity_authentication_edit_status_img;
	/**
	 * 类型名称
	 */
	private TextView activity_authentication_edit_type_name;
	/**
	 * 认证提示信息
	 */
	private TextView activity_authentication_edit_status_info;
	/**
	 * 更新提示信息
	 */
	private TextView activity_authentication_edit_update_info;
	/**
	 * 修改信息提示
	 */
	private TextView activity_authentication_edit_status_hint;
	/**
	 * Both texts come from the "yuke" and "phone" intent extras and are passed on unchanged when
	 * the user opens the resubmission screen.
	 */
	private TextView activity_authentication_edit_yuke_text;
	private TextView activity_authentication_edit_phone_text;
	/**
	 * 个人认证信息
	 */
	private LinearLayout user_area;
	/**
	 * 个人认证 ：姓名
	 */
	private TextView activity_authentication_edit_name_edit;
	/** 
	 * 个人认证 ：身份证号
	 */
	private TextView activity_authentication_edit_card_id_edit;
	/**
	 * 企业认证信息
	 */
	private LinearLayout compay_area;
	/**
	 * 企业
	 */
	private TextView activity_authentication_edit_legal_person_edit;
	/**
	 * 公司名称
	 */
	private TextView activity_authentication_edit_compay_name_edit;
	/**
	 * 公司规模
	 */
	private TextView activity_authentication_edit_compay_scale_edit;
	/**
	 * 公司地址
	 */
	private LinearLayout activity_authentication_edit_compay_address_area;
	private TextView activity_authentication_edit_compay_address_text;
	/**
	 * 团队认证信息
	 */
	private LinearLayout team_area;
	/**
	 * 负责人
	 */
	private TextView activity_authentication_edit_team_stewards_edit;
	/**
	 * 身份证号
	 */
	private TextView activity_authentication_edit_team_card_id_edit;
	/**
	 * 团队规模
	 */
	private TextView activity_authentication_edit_team_scale_edit;
	/**
	 * 提示
	 */
	private TextView activity_authentication_edit_hint;
	/**
	 * 第一张照片
	 */
	private ImageView authentication_pictuer_1;
	/**
	 * 第二张照片
	 */
	private ImageView authentication_pictuer_2;
	/**
	 * 第三张照片
	 */
	private ImageView authentication_pictuer_3;
	/**
	 * Record received through the "info" extra; when it is null, initData sets only the title and
	 * every field keeps its layout default.
	 */
	private AuthenticationModel info;
	/**
	 * Stored profile whose user type picks the title and which of the three detail sections is
	 * shown.
	 */
	private UserModel userModel;
	// image loader
	private DisplayImageOptions options;
	/**
	 * 在线预览图片
	 */
	private PopupWindow popupWindow;
	/**
	 * Zoomable view shown inside popupWindow; both are created together on the first preview and
	 * then reused.
	 */
	private PhotoView img;
	/**
	 * Download URLs for attachments whose file names are "0", "1" and "2", set by
	 * OnGetFileDownloadToke; while one is blank, tapping its thumbnail does nothing.
	 */
	private String url1;
	private String url2;
	private String url3;
	/**
	 * 待发送的文件信息
	 */
	private List<AuthenticationUploadFileInfo> jarrayFileInfo =  new ArrayList<AuthenticationUploadFileInfo>();
	
	/**
	 * initViews must run first, because setListeners and initData both use the view fields it
	 * assigns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentication_edit);
		initViews();
		setListeners();
		initData();
	}
	
	/**
	 * Registration is checked first so repeated resumes do not register the same subscriber twice;
	 * onDestroy undoes it with the same check.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!YHApplication.get().getEventBus().isRegistered(this)) {
	          YHApplication.get().getEventBus().register(this);
	    }
	}
	
	/**
	 * The shared options show the default icon for an empty URI, while loading and on failure,
	 * cache in memory and on disk, and decode as RGB_565, which takes two bytes per pixel instead
	 * of four.
	 */
	private void initViews(){
		// init image loader
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.authentica_default_icon).showImageOnLoading(R.drawable.authentica_default_icon)
		.showImageOnFail(R.drawable.authentica_default_icon)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		activity_authentication_edit_btn_back = (TextView) findViewById(R.id.activity_authentication_edit_btn_back);
		activity_authentication_edit_txt_title = (TextView) findViewById(R.id.activity_authentication_edit_txt_title);
		activity_authentication_edit_btn_save = (TextView) findViewById(R.id.activity_authentication_edit_btn_save);
		activity_authentication_edit_status_img = (ImageView) findViewById(R.id.activity_authentication_edit_status_img);
		activity_authentication_edit_type_name = (TextView) findViewById(R.id.activity_authentication_edit_type_name);
		activity_authentication_edit_status_info = (TextView) findViewById(R.id.activity_authentication_edit_status_info);
		activity_authentication_edit_update_info = (TextView) findViewById(R.id.activity_authentication_edit_update_info);
		activity_authentication_edit_status_hint = (TextView) findViewById(R.id.activity_authentication_edit_status_hint);
		activity_authentication_edit_yuke_text = (TextView) findViewById(R.id.activity_authentication_edit_yuke_text);
		activity_authentication_edit_phone_text = (TextView) findViewById(R.id.activity_authentication_edit_phone_text);
		/**
		 * 个人认证信息
		 */
		user_area = (LinearLayout) findViewById(R.id.user_area);
		activity_authentication_edit_name_edit = (TextView) findViewById(R.id.activity_authentication_edit_name_edit);
		activity_authentication_edit_card_id_edit = (TextView) findViewById(R.id.activity_authentication_edit_card_id_edit);
		/**
		 * 企业认证信息
		 */
		compay_area = (LinearLayout) findViewById(R.id.compay_area);
		activity_authentication_edit_legal_person_edit = (TextView) findViewById(R.id.activity_authentication_edit_legal_person_edit);
		activity_authentication_edit_compay_name_edit = (TextView) findViewById(R.id.activity_authentication_edit_compay_name_edit);
		activity_authentication_edit_compay_scale_edit = (TextView) findViewById(R.id.activity_authentication_edit_compay_scale_edit);
		activity_authentication_edit_compay_address_area = (LinearLayout) findViewById(R.id.activity_authentication_edit_compay_address_area);
		activity_authentication_edit_compay_address_text = (TextView) findViewById(R.id.activity_authentication_edit_compay_address_text);
		/**
		 * 团队认证信息
		 */
		team_area = (LinearLayout) findViewById(R.id.team_area);
		activity_authentication_edit_team_stewards_edit = (TextView) findViewById(R.id.activity_authentication_edit_team_stewards_edit);
		activity_authentication_edit_team_card_id_edit = (TextView) findViewById(R.id.activity_authentication_edit_team_card_id_edit);
		activity_authentication_edit_team_scale_edit = (TextView) findViewById(R.id.activity_authentication_edit_team_scale_edit);
		/**
		 * 提示
		 */
		activity_authentication_edit_hint = (TextView) findViewById(R.id.activity_authentication_edit_hint);
		/**
		 * 图片
		 */
		authentication_pictuer_1 = (ImageView) findViewById(R.id.authentication_pictuer_1);
		authentication_pictuer_2 = (ImageView) findViewById(R.id.authentication_pictuer_2);
		authentication_pictuer_3 = (ImageView) findViewById(R.id.authentication_pictuer_3);
	}
	
	/**
	 * One listener class serves the save button and all three thumbnails and picks the action by
	 * view id; the back button is wired by the base class helper.
	 */
	private void setListeners(){
		setBackButton(activity_authentication_edit_btn_back);
		activity_authentication_edit_btn_save.setOnClickListener(new onClickListener());;
		authentication_pictuer_1.setOnClickListener(new onClickListener());
		authentication_pictuer_2.setOnClickListener(new onClickListener());
		authentication_pictuer_3.setOnClickListener(new onClickListener());
	}
	
	/**
	 * The title is first chosen from the user type, then replaced by a status-specific title when
	 * a record is present; an unmatched type leaves the layout title.
	 */
	private void initData(){
		info = (AuthenticationModel) getIntent().getSerializableExtra("info");
		userModel = AgentSharedPreferences.getUserInfo(this);
		if(AgentConstants.USER_TYPE_ENTERPRISE.toString().equals(userModel.getUser_type())){
			activity_authentication_edit_txt_title.setText(R.string.activity_authentication_title_ent);
		}else if(AgentConstants.USER_TYPE_STUDIO.toString().equals(userModel.getUser_type())){
			activity_authentication_edit_txt_title.setText(R.string.activity_authentication_title_studio);
		}else if(AgentConstants.USER_TYPE_INDIVIDUAL.toString().equals(userModel.getUser_type())){
			activity_authentication_edit_txt_title.setText(R.string.activity_authentication_title);
		}
		
		if(info != null){
			activity_authentication_edit_yuke_text.setText(getIntent().getStringExtra("yuke"));
			activity_authentication_edit_phone_text.setText(getIntent().getStringExtra("phone"));
			String status = info.getStatus();
			// Status is compared as a string against the constants; a status matching none of the
			// three branches leaves the status image, texts and save button as laid out.
			if(AgentConstants.AUTHENTICATION_FAIL_TYPE.toString().equals(status)){
				// 审核失败
				activity_authentication_edit_btn_save.setVisibility(View.VISIBLE);
				activity_authentication_edit_status_img.setBackgroundDrawable(getResources().getDrawable(R.drawable.un_authentica_icon));
				activity_authentication_edit_status_info.setText("信息审核失败");
				activity_authentication_edit_status_hint.setText(info.getReject_reason());
				activity_authentication_edit_txt_title.setText(R.string.activity_authentication_title_ng);
			}else if(AgentConstants.AUTHENTICATION_OK_TYPE.toString().equals(status)){
				// 审核通过
				activity_authentication_edit_status_img.setBackgroundDrawable(getResources().getDrawable(R.drawable.via_authentica_icon));
				activity_authentication_edit_status_info.setText("信息审核通过");
				activity_authentication_edit_status_hint.setText(getResources().getString(R.string.activity_authentication_edit_ok_hint));
				activity_authentication_edit_txt_title.setText(R.string.activity_authentication_title_ok);
			}else if(AgentConstants.AUTHENTICATION_ING_TYPE_.toString().equals(status)){
				// 审核中
				activity_authentication_edit_status_img.setBackgroundDrawable(getResources().getDrawable(R.drawable.authentica_icon));
				activity_authentication_edit_status_info.setText("信息审核中");
				activity_authentication_edit_status_hint.setText(getResources().getString(R.string.activity_authentication_edit_hint));
				activity_authentication_edit_txt_title.setText(R.string.activity_authentication_title_ing);
			}
			
			// update_time must hold a decimal millisecond count, because Long.valueOf parses it
			// before formatting; the result reads as "您于", the formatted time, then "提交".
			if(!AgentUtils.isBlank(info.getUpdate_time())){
				SimpleDateFormat   sdf  =   new SimpleDateFormat("yyyy年MM月dd日HH:mm");
				String date = sdf.format(new Date(Long.valueOf(info.getUpdate_time())));  
				date = "您于"+date+"提交";
				activity_authentication_edit_update_info.setText(date);
			}
			
			
			
			userModel = AgentSharedPreferences.getUserInfo(me);
			String type = userModel.getUser_type();
			// Exactly one of the three detail sections is made visible, matching the stored user
			// type.
			if(AgentConstants.USER_TYPE_ENTERPRISE.toString().equals(type)){
				activity_authentication_edit_type_name.setText("企业认证");
				// 企业
				compay_area.setVisibility(View.VISIBLE);
				activity_authentication_edit_legal_person_edit.setText(info.getUser_name());
				activity_authentication_edit_compay_name_edit.setText(info.getCompany_name());
				// Size codes "0" to "4" map to compay_size_1 to compay_size_5; for example "2"
				// shows compay_size_3, and any other code leaves the text unchanged.
				if("0".equals(info.getCompany_size())){
					activity_authentication_edit_compay_scale_edit.setText(getResources().getString(R.string.compay_size_1));
				}else if("1".equals(info.getCompany_size())){
					activity_authentication_edit_compay_scale_edit.setText(getResources().getString(R.string.compay_size_2));
				}else if("2".equals(info.getCompany_size())){
					activity_authentication_edit_compay_scale_edit.setText(getResources().getString(R.string.compay_size_3));
				}else if("3".equals(info.getCompany_size())){
					activity_authentication_edit_compay_scale_edit.setText(getResources().getString(R.string.compay_size_4));
				}else if("4".equals(info.getCompany_size())){
					activity_authentication_edit_compay_scale_edit.setText(getResources().getString(R.string.compay_size_5));
				}
				activity_authentication_edit_compay_address_text.setText(info.getCompany_address());
				activity_authentication_edit_hint.setText(getResources().getString(R.string.activity_authentication_edit_compay_material_hint));
			}else if(AgentConstants.USER_TYPE_STUDIO.toString().equals(type)){
				activity_authentication_edit_type_name.setText("团队认证");
				// 团队
				team_area.setVisibility(View.VISIBLE);
				activity_authentication_edit_team_stewards_edit.setText(info.getUser_name());
				activity_authentication_edit_team_card_id_edit.setText(info.getId_number());
				// The team size also comes from company_size, with codes "0" to "3" mapped to
				// team_size_1 to team_size_4.
				if("0".equals(info.getCompany_size())){
					activity_authentication_edit_team_scale_edit.setText(getResources().getString(R.string.team_size_1));
				}else if("1".equals(info.getCompany_size())){
					activity_authentication_edit_team_scale_edit.setText(getResources().getString(R.string.team_size_2));
				}else if("2".equals(info.getCompany_size())){
					activity_authentication_edit_team_scale_edit.setText(getResources().getString(R.string.team_size_3));
				}else if("3".equals(info.getCompany_size())){
					activity_authentication_edit_team_scale_edit.setText(getResources().getString(R.string.team_size_4));
				}
				activity_authentication_edit_hint.setText(getResources().getString(R.string.activity_authentication_edit_team_material_hint));
			}else if(AgentConstants.USER_TYPE_INDIVIDUAL.toString().equals(type)){
				activity_authentication_edit_type_name.setText("个人认证");
				// 个人
				user_area.setVisibility(View.VISIBLE);
				activity_authentication_edit_name_edit.setText(info.getUser_name());
				activity_authentication_edit_card_id_edit.setText(info.getId_number());
				activity_authentication_edit_hint.setText(getResources().getString(R.string.activity_authentication_edit_user_material_hint));
			}
			
			
			// One token request is sent per attachment; the thumbnail it fills is decided later by
			// the attachment's file name.
			AuthenticationImageModel[] images = info.getAttachments();
			for(int i=0; i< images.length;i++){
				AuthenticationImageModel image = new AuthenticationImageModel();
				image = images[i];
				downloadFile(image, i);
			}
		}
	}
	
	/**
	 * Unregistering here matches the registration done in onResume.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (YHApplication.get().getEventBus().isRegistered(this)) {
	       YHApplication.get().getEventBus().unregister(this);
	    }
	}
	
	private class onClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Passes the current record, the "update" origin marker and both contact texts to the
			// resubmission screen, and requests a result so onActivityResult can close this one.
			case R.id.activity_authentication_edit_btn_save:
				Intent authenticationIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", info);
				authenticationIntent.putExtras(bundle);
				authenticationIntent.putExtra("fromId", "update");
				authenticationIntent.putExtra("yuke", activity_authentication_edit_yuke_text.getText());
				authenticationIntent.putExtra("phone", activity_authentication_edit_phone_text.getText());
				authenticationIntent.setClass(AuthenticationEditActivity.this,AuthenticationSetActivity.class);
				startActivityForResult(authenticationIntent, AuthenticationSetActivity.UNIQUE_CODE);
				break;
			case R.id.authentication_pictuer_1:
				// A blank URL means the token reply has not arrived or did not return one, so the
				// tap is ignored.
				if(!AgentUtils.isBlank(url1)){
					displayImage(url1);
				}
				break;
			case R.id.authentication_pictuer_2:
				if(!AgentUtils.isBlank(url2)){
					displayImage(url2);
				}
				break;
			case R.id.authentication_pictuer_3:
				if(!AgentUtils.isBlank(url3)){
					displayImage(url3);
				}
				break;
			default:
				break;
			}
		}
	}
	
	
	/**
	 * Loads the image off the UI thread and opens the preview once it has loaded. Nothing opens
	 * when loading fails.
	 */
	private void displayImage(String imageurl) {
		ImageLoader loader = ImageLoader.getInstance();
		// No display options are passed here, so the loader's defaults apply to the full-size
		// preview, not the thumbnail options.
		loader.loadImage(imageurl, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Skips the popup when the bitmap is null or the activity is finishing, since
				// showing a window over a closing activity would fail.
				if (loadedImage != null && !isFinishing()) {
					popupPicture(loadedImage);
				}
			}
		});
	}
	
	/**
	 * Loads into a thumbnail with the shared options; the default icon covers loading and failure,
	 * and the completion callback only logs a timestamp.
	 */
	private void displayImage(String imageurl,ImageView img){
		ImageLoader.getInstance().displayImage(imageurl, img, options, new SimpleImageLoadingListener() {
			@Override
			
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				Log.d("onLoadingComplete", "" + Calendar.getInstance().getTimeInMillis());
	
			}
		});
	}
	
	/**
	 * Only a RESULT_OK reply from the resubmission screen closes this activity; cancelling there
	 * returns here unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bundle bundle = null;
        if (data != null) {
            bundle = data.getExtras();
        }
			switch (requestCode) {
				case AuthenticationSetActivity.UNIQUE_CODE:
	                if (RESULT_OK == resultCode) {
	                    finish();
	                }
	                break;
				default:
					break;
			}
	}

	/**
	 * Receives AuthenticationJob post events on the main thread through the bus registration made
	 * in onResume, and takes no action on them.
	 */
	public void onEventMainThread(AuthenticationJob.JobPostEvent e) {
    }
	
	/**
	 * 下载认证图片
	 * 
	 * @param img
	 * @param index
	 */
	private void downloadFile(AuthenticationImageModel img,int index) {
		// The token request carries bucket "1" and the attachment's file key; the listener
		// receives the file name, which later picks the thumbnail slot.
		FileInfoForm fileInfo = new FileInfoForm();
		fileInfo.setBucket("1");
		fileInfo.setFile_key(img.getFile_key());
		HttpUtils.post(ServerConstants.Path.GET_FILE_DOWNLOAD_TOKEN(me),
				fileInfo, new OnGetFileDownloadToke(me,false,img
						.getFile_name()));
	}
	
	/**
	 * Handles the download-token reply for one attachment; replies may arrive in any order, and
	 * each writes only the slot its file name selects.
	 */
	private class OnGetFileDownloadToke extends JsonAsyncRespoListener {
		private String fileName;

		public OnGetFileDownloadToke(Context context, boolean isShowProgress,
				String fileName) {
			super(context, isShowProgress);
			this.fileName = fileName;
		}

		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			// The "data" member of the reply is parsed into a FileDownloadModel whose URL is used
			// both for the thumbnail and for the tap preview.
			FileDownloadModel model = HttpUtils.getResult(response,
					FileDownloadModel.class, "data");
			// File names "0", "1" and "2" pick the first, second and third slot; any other name
			// stores no URL and loads nothing.
			if("0".equals(fileName)){
				url1 = model.getUrl();
				if(!AgentUtils.isBlank(url1)){
					displayImage(model.getUrl(), authentication_pictuer_1);
				}
			}else if("1".equals(fileName)){
				url2 = model.getUrl();
				if(!AgentUtils.isBlank(url2)){
					displayImage(model.getUrl(), authentication_pictuer_2);
				}
			}else if("2".equals(fileName)){
				url3 = model.getUrl();
				if(!AgentUtils.isBlank(url3)){
					displayImage(model.getUrl(), authentication_pictuer_3);
				}
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject response) {
			super.onFailure(e, response);
		}
	}
	
	/**
	 * Toasts success on HTTP 200; on failure it reads the "error" member and shows user_edit_error
	 * when its code is non-empty, or a network-unreachable message when no error body came back.
	 */
	private class UpdateUserInfoListener extends JsonAsyncRespoListener {
		
		public UpdateUserInfoListener(Context context, boolean isShowLoading) {
			super(context, isShowLoading);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			if (statusCode == 200) {
				showToast("成功了");
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			if (errorResponse != null) {
				ResultModel error = HttpUtils.getResult(errorResponse,
						ResultModel.class, "error");
				String errorMsg = error.getCode();
				if (!"".equals(errorMsg)) {
					showToast(R.string.user_edit_error);
				}
			} else {
				showToast(R.string.common_network_unreachable);
			}
		}
	}
	
	/**
	 * Builds the PhotoView and a screen-sized PopupWindow once and reuses them for every preview,
	 * replacing only the bitmap; tapping the photo dismisses the popup.
	 */
	private void popupPicture(Bitmap bitmap){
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
			popupWindow = new PopupWindow(img,  AgentUtils.getScreenWidth(this), AgentUtils.getScreenHeight(this));
		}
		img.setImageBitmap(bitmap);
		// Focus, outside touch and a background drawable are set together so that the back key or
		// a touch outside the image can dismiss the popup.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Anchored to the decor view and centred, so the popup covers the whole activity window.
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		popupWindow.update();
	}
	
}
