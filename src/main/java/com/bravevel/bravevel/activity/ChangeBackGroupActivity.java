/*
 * Lets the user pick a new chat background from the photo album, the camera, or a built-in grid,
 * and hands the result back to the caller as the "backValue" extra. Album picks go through
 * ImagePickGridActivity and then CropImageActivity. Camera shots go through the system crop
 * action. Grid picks come back as a drawable id. When fromId is 1, a cropped image is not returned
 * right away: a BackgroundEvent is posted on the application event bus and a progress dialog shows
 * until onEventMainThread gets the upload job's result. The activity registers on the bus in
 * onCreate and unregisters in onDestroy, so those results only reach it while it exists.
 */
package com.bravevel.bravevel.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.BackgroundEvent;
import com.app.yunhuoer.base.event.PostEvent;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseActivity;
import com.bravevel.bravevel.imagepicker.FileModel;
import com.bravevel.bravevel.imagepicker.ImagePickGridActivity;
import com.bravevel.bravevel.job.upload.BackgroundJob;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import net.velbelix.android.views.CustomProgressDialog;

/**
 * 设置更换背景
 * 
 */
public class ChangeBackGroupActivity extends BaseActivity {
	
	public static final int UNIQUE_CODE = 30101;
	
	/**
	 * Request codes tell the child activities apart in onActivityResult, so each one must be
	 * distinct.
	 */
	private static final int REQUEST_CODE_PICK_IMAGE = 10101;
	private static final int REQUEST_CODE_CAPTURE_CAMEIA = 10102;
	private static final int REQUEST_CODE_CROP = 10103;
	private static final int REQUEST_CODE_SELECT_IMAGE = 10104; //自定义选择图片
	private static final int REQUEST_CODE_CROP_SYSTEM = 10105;     //系统裁切图片

		
	private LinearLayout activity_change_back_group_by_album_area = null; //相册
	
	private LinearLayout activity_change_back_group_by_photograph_area = null; //拍照
	
	private LinearLayout  activity_change_back_group_by_select = null;  //选择
	
	private LinearLayout  activity_change_back_group_line_area = null;  //选择后下面的线
	
	private TextView activity_change_back_group_btn_back = null;
	//裁剪的参数
	private int maxLength = 960;
	/**
	 * Together with maxLength and the ratios, these are defaults that onCreate replaces with
	 * intent extras of the same names; the system crop uses maxLength as outputX and maxWidth as
	 * outputY.
	 */
	private int maxWidth = 640;	   
    private int ratioX = 5;
    private int ratioY = 5;
    /**
     * Any value other than 1 returns the cropped path to the caller directly.
     */
    private int fromId = 0;  //为1时裁剪后直接上传，并隐藏"选择"入口
    /**
     * The camera branch sets this to the crop output path before launching the crop, and the
     * system-crop result branch reads it back.
     */
    private String photoPath = null;
    /**
     * Holds the file URI string while the upload runs, so onEventMainThread can return it once the
     * job reports posted.
     */
    private String backValue = null;
	private CustomProgressDialog loadingProgress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_back_group);
		
		// Each extra falls back to the current field value when the caller did not supply it.
		maxLength = getIntent().getIntExtra("maxLength", maxLength);
		maxWidth = getIntent().getIntExtra("maxWidth", maxWidth);
		ratioX = getIntent().getIntExtra("ratioX", ratioX);
		ratioY = getIntent().getIntExtra("ratioY", ratioY);	
		fromId = getIntent().getIntExtra("fromId", fromId);		
		initViews();
		setListeners();
		initData();	
		
        // Registration is guarded so it happens only once; without it onEventMainThread would
        // never receive job results.
        if(!YHApplication.get().getEventBus().isRegistered(this)){
            YHApplication.get().getEventBus().register(this);
        }	
	}
	
	/** 初始化 View */
	private void initViews()  {
		activity_change_back_group_btn_back = (TextView) findViewById(R.id.activity_change_back_group_btn_back);
		activity_change_back_group_by_album_area = (LinearLayout) findViewById(R.id.activity_change_back_group_by_album_area);
		activity_change_back_group_by_photograph_area = (LinearLayout) findViewById(R.id.activity_change_back_group_by_photograph_area);
		activity_change_back_group_by_select = (LinearLayout) findViewById(R.id.activity_change_back_group_by_select);
		activity_change_back_group_line_area = (LinearLayout) findViewById(R.id.activity_change_back_group_line_area);
	}
	
	private void setListeners() {
		setBackButton(activity_change_back_group_btn_back);
		activity_change_back_group_by_album_area.setOnClickListener(new onClickContactEdit());
		activity_change_back_group_by_photograph_area.setOnClickListener(new onClickContactEdit());
		activity_change_back_group_by_select.setOnClickListener(new onClickContactEdit());
	}
	
	/** 初始化数据*/
	private void initData() {		
		// fromId 1 hides both the built-in grid entry and the divider under it, leaving only album
		// and camera.
		if(fromId==1){  
			activity_change_back_group_by_select.setVisibility(View.GONE);
			activity_change_back_group_line_area.setVisibility(View.GONE);
		}else{   
			activity_change_back_group_by_select.setVisibility(View.VISIBLE);
			activity_change_back_group_line_area.setVisibility(View.VISIBLE);
		}

	}
	
	/**
	 * A single listener type serves all three entries and dispatches on the clicked view's id; it
	 * holds no state, so separate instances behave the same.
	 */
	private class onClickContactEdit implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			//选择本地相册
			case R.id.activity_change_back_group_by_album_area:
                Intent intentTemp = new Intent();
                intentTemp.setClass(me, ImagePickGridActivity.class);
                // The picker is limited to one image, and only the first item of its result is
                // used.
                intentTemp.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                intentTemp.putExtra("ok_title","确定");
                intentTemp.putExtra("max_count", 1);
                startActivityForResult(intentTemp,REQUEST_CODE_PICK_IMAGE);
				break;
			case R.id.activity_change_back_group_by_photograph_area:
							
				// The camera writes to a fixed temp.jpg in the image cache, and the capture-result
				// branch reads that same path, so each capture overwrites the previous one.
				String imageFilePath = AgentUtils.getImageCachePath() + "/temp.jpg";				
				File imageFile = new File(imageFilePath);
				Uri imageFileUri = Uri.fromFile(imageFile);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 启动相机程序
				intent.putExtra(MediaStore.EXTRA_OUTPUT,imageFileUri);
				startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);	
				break;
			case R.id.activity_change_back_group_by_select:
				Intent selectIntent = new Intent();
				selectIntent.setClass(me, ChatBackgroundGridActivity.class);
				startActivityForResult(selectIntent, REQUEST_CODE_SELECT_IMAGE);	
				break;
			default:
				break;
			}
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// data is null when the child activity returns nothing, for example on cancel, and bundle
		// then stays null.
		Bundle bundle = null;
		if(data!=null){
			bundle = data.getExtras() ;	
		}				
		switch (requestCode) {
		case REQUEST_CODE_PICK_IMAGE:// 读取相册
			if (Activity.RESULT_OK == resultCode) {
	            // The picker returns a list of FileModel under "image_picker_uris"; an empty or
	            // absent list launches no crop.
	            ArrayList<FileModel> selectImagePaths = (ArrayList<FileModel>)data.getSerializableExtra("image_picker_uris");
				if (selectImagePaths != null && selectImagePaths.size() > 0) {
				  Uri uri = Uri.parse(selectImagePaths.get(0).getFileUri());
				  // The content URI is resolved to a file path because CropImageActivity takes a
				  // path in the "photo" extra.
				  photoPath = AgentUtils.getRealImagePath(this, uri);
				  Intent cropIntent = new Intent();
				  cropIntent.setClass(this, CropImageActivity.class);
				  cropIntent.putExtra("photo", photoPath);
				  cropIntent.putExtra("maxLength", maxLength);
				  cropIntent.putExtra("maxWidth", maxWidth);
				  cropIntent.putExtra("ratioX", ratioX);
				  cropIntent.putExtra("ratioY", ratioY);
				  startActivityForResult(cropIntent, REQUEST_CODE_CROP);
				}				
			}
			break;
		case REQUEST_CODE_CAPTURE_CAMEIA :// 照相
			if (Activity.RESULT_OK == resultCode) {
				// A random UUID name gives every crop output its own file in the image cache.
				photoPath = AgentUtils.getImageCachePath() + "/" + UUID.randomUUID().toString();							
				String imageFilePath = AgentUtils.getImageCachePath() + "/temp.jpg";
				// With the defaults, the system crop requests a 5:5 aspect and a 960 by 640 output
				// written as JPEG to photoPath.
				Intent cropIntent = new Intent("com.android.camera.action.CROP");
				cropIntent.setDataAndType(Uri.parse("file://" + imageFilePath), "image/*");
				cropIntent.putExtra("crop", "true");
				cropIntent.putExtra("aspectX", ratioX);
				cropIntent.putExtra("aspectY", ratioY);
				cropIntent.putExtra("outputX", maxLength);
				cropIntent.putExtra("outputY", maxWidth);
				cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + photoPath));
				cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

				startActivityForResult(cropIntent, REQUEST_CODE_CROP_SYSTEM);	
			}
			break;
		case REQUEST_CODE_CROP:
			// CropImageActivity returns the cropped file path under "backValue".
			if(null != bundle) {
				photoPath = bundle.getString("backValue");
				// For fromId 1, the cropped file is announced as a BackgroundEvent carrying a jid,
				// file name and absolute path, and the screen waits behind a progress dialog for
				// the job result.
				if(fromId==1){
					File photo = new File(photoPath);       
					Uri uri = Uri.fromFile(photo);
					
			        BackgroundEvent ev = new BackgroundEvent();
			        UserModel userModel = AgentSharedPreferences.getUserInfo(this);
			        String jid = userModel.getUser_id() + "@im.example";
			        ev.setJid(jid);
			        ev.setName(photo.getName());
			        ev.setPath(photo.getAbsolutePath());
			        YHApplication.get().getEventBus().post(ev);
			        backValue = uri.toString();  
					// The dialog is created once and reused if another crop result arrives.
					if(loadingProgress == null){
						loadingProgress = new CustomProgressDialog(me);
						loadingProgress.setMessage("提交中...");
					}
					loadingProgress.show();					
				}else{
				    backToCall(photoPath);
				}				
			}
			break;
		case REQUEST_CODE_SELECT_IMAGE:
			if(data!=null){
			    // resourceId defaults to 0 when absent; the id, or -1 for the grid's first entry,
			    // is returned as a decimal string.
			    int msgID = data.getIntExtra("resourceId", 0);
			    backToCall(""+msgID);
			}
			break;
		case REQUEST_CODE_CROP_SYSTEM:
			// The output path comes from photoPath, set in the capture branch, not from the
			// returned extras.
			if(null != bundle) {
				if(fromId==1){
					File photo = new File(photoPath);       
					Uri uri = Uri.fromFile(photo);
					
			        BackgroundEvent ev = new BackgroundEvent();
			        UserModel userModel = AgentSharedPreferences.getUserInfo(this);
			        String jid = userModel.getUser_id() + "@im.example";
			        ev.setJid(jid);
			        ev.setName(photo.getName());
			        ev.setPath(photo.getAbsolutePath());
			        YHApplication.get().getEventBus().post(ev);
			        backValue = uri.toString();  
					if(loadingProgress == null){
						loadingProgress = new CustomProgressDialog(me);
						loadingProgress.setMessage("提交中...");
					}
					loadingProgress.show();											
				}else{
				    backToCall(photoPath);
				}			 
			}
			break;		
		default:
			break;
		}
		
	}

	/**
	 * Depending on the branch, the value returned is a file path, a file URI string, or a drawable
	 * id as a string.
	 */
	private void backToCall(String backValue) {
		Intent intent = new Intent();
		intent.putExtra("backValue", backValue);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * The bus delivers this on the main thread. The dialog is always dismissed first; posted
	 * returns the saved URI and closes, notconnected shows a toast and stays open, and any other
	 * type only dismisses.
	 */
	public void onEventMainThread(BackgroundJob.JobPostEvent e){
		if(loadingProgress!=null && loadingProgress.isShowing()){
			loadingProgress.dismiss();
		}
        if (e.getType() == PostEvent.EventType.posted) {
        	backToCall(backValue);
        } else if (e.getType() == PostEvent.EventType.notconnected) {
            showToast("网络不佳，更换背景图失败。");
        }		
	}
	
    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a destroyed activity.
        if(YHApplication.get().getEventBus().isRegistered(this)){
            YHApplication.get().getEventBus().unregister(this);
        }
        super.onDestroy();
    }
}
