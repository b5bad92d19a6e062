/*
 * Builds the add-contact screen. onCreate binds the views, wires the click and search handlers,
 * then loads the signed-in user's Person row from the local database into self, which the QR
 * preview, save, send and share actions all read. The search box posts a phone, email or other
 * query to the server. PersonInfoRespoListener turns the reply into a ContactModel through
 * searchContactInfo and opens the contact detail screen under UNIQUE_CODE. onActivityResult hides
 * the keyboard on OK or cancel and passes every result on to the share SDK.
 */
package com.bravevel.bravevel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.app.yunhuoer.base.util.CommonUtils;
import com.app.yunhuoer.base.util.FileUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.share.bravevel.AnalyticsEvent;
import com.umeng.socialize.UMShareAPI;
import com.selmera.xmpp.msg.body.YHMsgImage;
import com.selmera.xmpp.msg.body.YHMsgImageBody;
import com.selmera.xmpp.msg.body.YHMsgImageSize;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.UMShareUtils;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Contacts;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.ContactLogic;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.form.ContactSearchForm;
import com.bravevel.bravevel.model.ChatMsgModel;
import com.bravevel.bravevel.model.ContactModel;
import com.bravevel.bravevel.model.ContactSearchDataModel;
import com.bravevel.bravevel.model.ContactSearchModel;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.view.CustomEditText;
import com.bravevel.bravevel.view.QRCodeGeneration;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public class ContactAddContactActivity extends BaseDbActivity
{
	
	/**
	 * 二维码图片
	 * */
	private ImageView activity_contact_add_contact_my_qr_code;
	
	/**
	 * 扫二维码
	 * */
	private LinearLayout activity_add_contact_sweep_qrcode_area;
	
	/**
	 * 我的
	 * */
	private LinearLayout activity_add_contact_my_position_area;
	
	/**
	 * 手机通讯录
	 * */
	private LinearLayout activity_add_contact_phone_book;
	
	/**
	 * 返回按钮
	 * */
	private TextView activity_add_contact_btn_back;
	
	/**
	 * 我的云客号
	 * */
	private TextView activity_add_contact_my_yuke;
	
	/**
	 * 保存二维码到手机
	 * */
	private TextView activity_add_contact_save_qrcode;
	
	/**
	 *发送云活
	 * */
	private TextView activity_add_contact_send_yh;
	
	/**
	 * 分享
	 * */
	private TextView activity_add_contact_share;
	
	/**
	 * 搜索
	 * */
	private CustomEditText activity_contact_add_contact_edit_search;
	
	/**
	 * Reply handler for the search POST. It is built in initData, after setListeners, but the
	 * search action only reads it once the user submits, so it is set by then.
	 */
	PersonInfoRespoListener listener;
	
	// 添加联系人之后的标识
	public static final int UNIQUE_CODE=11100;
	
	/**
	 * Stays null when initData finds no local row for the signed-in user. The save, send and share
	 * handlers return early in that case.
	 */
	private Person self=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters: initViews must find the views before setListeners attaches handlers
		// to them, and initData then fills the QR image and ID label.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_add_contact);
		initViews();
		setListeners();
		initData();
	}
 
	private void initViews() {
		activity_contact_add_contact_my_qr_code=(ImageView) findViewById(R.id.activity_contact_add_contact_my_qr_code);
		activity_add_contact_sweep_qrcode_area=(LinearLayout) findViewById(R.id.activity_add_contact_sweep_qrcode_area);
		activity_add_contact_my_position_area=(LinearLayout) findViewById(R.id.activity_add_contact_my_position_area);
		activity_add_contact_phone_book=(LinearLayout) findViewById(R.id.activity_add_contact_phone_book);
		activity_add_contact_btn_back=(TextView) findViewById(R.id.main_content_view);
		
		activity_contact_add_contact_edit_search=(CustomEditText) findViewById(R.id.activity_contact_add_contact_edit_search);
		activity_add_contact_my_yuke=(TextView) findViewById(R.id.activity_add_contact_my_yuke);
		
		activity_add_contact_save_qrcode=(TextView)findViewById(R.id.activity_add_contact_save_qrcode);
		// setFlags replaces every paint flag with underline only, so anti-aliasing has to be
		// switched back on afterwards. The same pair repeats for the other two links.
		activity_add_contact_save_qrcode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		activity_add_contact_save_qrcode.getPaint().setAntiAlias(true);//抗锯齿  
		
		activity_add_contact_send_yh=(TextView)findViewById(R.id.activity_add_contact_send_yh);
		activity_add_contact_send_yh.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		activity_add_contact_send_yh.getPaint().setAntiAlias(true);//抗锯齿  
		
		activity_add_contact_share=(TextView)findViewById(R.id.activity_add_contact_share);
		activity_add_contact_share.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		activity_add_contact_share.getPaint().setAntiAlias(true);//抗锯齿  
		
	}
	
	private void setListeners()
	{
		setBackButton(activity_add_contact_btn_back);
		// The scan area and the save link share one listener class, which picks its action from
		// the clicked view's id.
		activity_add_contact_sweep_qrcode_area.setOnClickListener(new OnAddContactClickListener());
		activity_add_contact_my_position_area.setOnClickListener(new OnShowClickListener());
		
		
		activity_contact_add_contact_edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				// Only the IME search action triggers a query. The handler returns true for every
				// action, so other editor actions are consumed as well.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					
					AnalyticsBaseUtil.captureEvent(
							YHApplication.get(),
							AnalyticsEvent.YH_TONGXUNLU_GENGDUO,
							R.string.maidian_yunhui_contact_more_sele);
					
					ContactSearchForm form = new ContactSearchForm();

					String searchNumber = v.getText().toString();
					if (AgentUtils.isBlank(searchNumber)) {
						
						showToast("无查询结果");
						
					} else {
						// Strips the country prefix, dashes and spaces before the query is
						// classified. For example, "+86 138-0000 0000" becomes "13800000000",
						// which then passes the mobile check.
						searchNumber=searchNumber.replace("+86", "").replace("-", "").replace(" ", "");
						// Checked in order: mobile number, then email. Anything else is sent as a
						// yuke ID.
						if (CommonUtils.isMobileNumber(searchNumber)) {
							form.setPhone(searchNumber);
						} else if (CommonUtils.isEmail(searchNumber)) {
							form.setEmail(searchNumber);
						} else {
							form.setYuke(searchNumber);
						}

						// The reply goes to PersonInfoRespoListener.onSuccess. No progress dialog
						// is shown, because the listener was created with isShowProgress false.
						HttpUtils.post(ServerConstants.Path
								.SEARCH_PERSON_INFO(me), form, listener);
							
					}
				}
				
				return true;
			}});
		
		
		activity_add_contact_save_qrcode.setOnClickListener(new OnAddContactClickListener());
		
		
		activity_add_contact_send_yh.setOnClickListener(sendYhOnClickListener);
		activity_add_contact_phone_book.setOnClickListener(addFriendFromPhone);
		activity_add_contact_share.setOnClickListener(qrcodeShare);
	}
	
	private void initData()
	{
		// Passes this activity's database helper so the reply handler can look up existing
		// contacts.
		listener=new PersonInfoRespoListener(YHApplication.get(), false, getHelper());
		
		PersonLogic logic = new PersonLogic(getHelper());
		
		
		
		UserModel usermodel = AgentSharedPreferences.getUserInfo(this);
		Person dto = new Person();
		dto.setUserId(usermodel.getUser_id());
		List<Person> list = logic.selectByUserid(dto);

		if (list != null && list.size() > 0) {

			// Only the first matching row is used.
			self = list.get(0);
			
			
			// The profile photo is loaded synchronously through ImageLoader and handed to the QR
			// generator with the user's stored QR content.
			QRCodeGeneration.createImage(self
					.getQRCode(),
					activity_contact_add_contact_my_qr_code,
					ImageLoader.getInstance()
							.loadImageSync(
									self.getProfilephoto()));
			
			// Both a null and an empty yuke show the not-set label.
			if (self.getYuke() != null && !"".equals(self.getYuke())) {
				activity_add_contact_my_yuke.setText("我的云客号："
						+ self.getYuke());
			}else
			{
				activity_add_contact_my_yuke.setText("我的云客号：未设置");
			}
			
		}
	}
	
	public class OnAddContactClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			// Any other view id falls through to default and does nothing.
			switch (v.getId())
			{
				case R.id.activity_add_contact_save_qrcode:
					AnalyticsBaseUtil.captureEvent(
							YHApplication.get(),
							AnalyticsEvent.YH_TONGXUNLU_GENGDUO,
							R.string.maidian_yunhui_contact_more_qrcode);
					createExternalStoragePublicPicture();
					break;
				case R.id.activity_add_contact_sweep_qrcode_area:
					
					AnalyticsBaseUtil.captureEvent(
							YHApplication.get(),
							AnalyticsEvent.YH_TONGXUNLU_GENGDUO,
							R.string.maidian_yunhui_contact_more_scan);
					
					Intent intent = new Intent();
					intent.setClass(me, ScanLocationActivity.class);
					startActivity(intent);
					break;
				default:
					break;
			}
		}
	}
	
	private class OnShowClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			// Unlike the other share and save actions, this one does not read self. Its title,
			// message and target come from string resources, and its two logos are fixed remote
			// images.
			AnalyticsBaseUtil.captureEvent(
					YHApplication.get(),
					AnalyticsEvent.YH_TONGXUNLU_GENGDUO,
					R.string.maidian_yunhui_contact_more_whereme);
			String title = getResources().getString(R.string.sns_share_title);
			String contents = getResources().getString(R.string.sns_share_msg);
			String target = getResources().getString(R.string.sns_share_target);
			UMShareUtils
					.ShowShare(
							ContactAddContactActivity.this,
							title,
							contents,
							target,
							null,
							"http://www.app-host.example/Uploads/logo/logo-512-round-white-v22.png",
							"http://www.app-host.example/Uploads/logo/logo-512-round-gray-v22.png");
		}
	}
	
	/**
	 * Saves the QR image as the user id plus ".jpg" in the public Pictures directory, so saving
	 * again overwrites the same file. Returns without feedback when self is null.
	 */
	void createExternalStoragePublicPicture() {
		//生成二维码并放到相册中
		String state = Environment.getExternalStorageState();
		if (self == null) {
			return;
		}
		
        	File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File file = new File(path, self
            		.getUserId() + ".jpg");
            
            try {
            	
            	// Make sure the Pictures directory exists.
            	path.mkdirs();
            	
            	QRCodeGeneration.createImage(self
    					.getQRCode(),
    					file,
    					ImageLoader.getInstance()
    							.loadImageSync(
    									self.getProfilephoto()));
            	
                // Tell the media scanner about the new file so that it is
                // immediately available to the user.
                MediaScannerConnection.scanFile(this,
                        new String[] { file.toString() }, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
                // The toast appears as soon as the image is written, because scanFile runs
                // asynchronously and its callback only logs.
                showToast("保存完成");
            } catch (IOException e) {
                // On a write error only a warning is logged. The user gets no toast.
                Log.w("ExternalStorage", "Error writing " + file, e);
            }
    }
	
	/**
	 * Opens the phone contact list screen. It needs no user data, so it works even when self is
	 * null.
	 */
	private View.OnClickListener addFriendFromPhone=new View.OnClickListener() {
	    	public void onClick(View v) {
	    		Intent intent=new Intent(ContactAddContactActivity.this,ContactPhoneAddListActivity.class);
	    		startActivity(intent);
	    	}
	  };
	 
	 
	  /**
	   * Writes the QR image twice into the image cache, as "<userId>qr" and
	   * "<userId>qr-thumbnail". The chat message is built from the full-size file. On a write
	   * error nothing is sent.
	   */
	  View.OnClickListener sendYhOnClickListener = new View.OnClickListener() {

				public void onClick(View paramView) {
					if (self == null) {
						return;
					}

					//获取二维码图片
					File outputFile = new File(
							AgentUtils.getImageCachePath(),
							self.getUserId()
									+ "qr");
					File outputThumbFile = new File(
							AgentUtils.getImageCachePath(),
							self.getUserId()
									+ "qr-thumbnail");
					 
					try {
						
						QRCodeGeneration.createImage(self
								.getQRCode(),
								outputFile,
								ImageLoader.getInstance()
										.loadImageSync(
												self.getProfilephoto()));
						
						QRCodeGeneration.createImage(self
								.getQRCode(),
								outputThumbFile,
								ImageLoader.getInstance()
										.loadImageSync(
												self.getProfilephoto()));
					} catch (IOException e) {
						Log.w("ExternalStorage", "Error writing " + outputFile, e);
						return;
					}
				
					
					
			// The declared width and height below both use QR_WIDTH, so the message describes a
			// square image.
			File file  = outputFile;
					 YHMsgImageBody imagebody = new YHMsgImageBody();
						imagebody.setFilekey(null);
						imagebody.setFilename(file.getName());
						imagebody.setFilesize(String.valueOf(FileUtil.getFileSize(file.getPath())));
						imagebody.setSize(new YHMsgImageSize(String
								.valueOf(QRCodeGeneration.QR_WIDTH), String
								.valueOf(QRCodeGeneration.QR_WIDTH)));
						imagebody.setIsHD("1");
						YHMsgImage msgImage = new YHMsgImage(imagebody);

						ChatMsgModel msgModel = new ChatMsgModel();
						msgModel.setMessage(msgImage.toString());
						msgModel.setMsgType(99);
						msgModel.setFileUrl(file.getPath());
						msgModel.setThumbnailUrl(file.getName());

					 // The message model goes to SelectChatSessionActivity under the extra key
					 // "message".
					 Intent intent = new Intent();
						intent.setClass(me, SelectChatSessionActivity.class);
						intent.putExtra("message", msgModel);
						startActivity(intent);
				}
			};
			
			
			  /**
			   * Writes the QR image to the "-thumbnail" cache file, then opens the share panel
			   * with that local file as both logo variants.
			   */
			  private View.OnClickListener qrcodeShare = new View.OnClickListener() {
					public void onClick(View paramView) {
						if (self == null) {
							return;
						}
						//获取二维码图片
						File outputFile = new File(
								AgentUtils.getImageCachePath(),
								self.getUserId()
										+ "qr-thumbnail");
						 
						try {
							// Falls back to the bundled default avatar when the profile photo is
							// null, so the QR generator always gets a bitmap.
							if(self.getProfilephoto()!=null)
							{
								QRCodeGeneration.createImage(self
										.getQRCode(),
										outputFile,
										ImageLoader.getInstance()
												.loadImageSync(
														self.getProfilephoto()));
							}else
							{
								Bitmap photoBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.default_avatar);
								
								QRCodeGeneration.createImage(self
										.getQRCode(),
										outputFile,
										photoBitmap);
							}

						} catch (IOException e) {
							// On a write error the share panel is not opened and nothing is
							// logged.
							return;
						}
					
						String contents ="分享二维码";
					   
					   String title = "";
						
						
						String target = "";
						String logoImgGray =  "file://"+outputFile.getPath();
						String logoImgWhite =  "file://"+outputFile.getPath();
						UMShareUtils.ShowShare(ContactAddContactActivity.this, title, contents, target, null, logoImgWhite, logoImgGray);
							
					}
				};
				
				private class PersonInfoRespoListener extends JsonAsyncRespoListener {

				 
					DatabaseHelper helper;

					public PersonInfoRespoListener(Context context, boolean isShowProgress,DatabaseHelper helper) {
						super(context, isShowProgress);
						this.helper = helper;
					}

					@Override
					public void onSuccess(JSONObject response) {
						// The superclass handler runs first, before the reply is parsed.
						super.onSuccess(response);
						
					
						ContactModel contactModel = searchContactInfo(response, helper);
					
						if (contactModel == null) {
							showToast("无查询结果");
						} else 
						{
							toContactInfo(contactModel);
						}

					}

					@Override
					public void onFailure(Throwable e, JSONObject response) {
						super.onFailure(e, response);
					}
				}

					
					/**
					 * Parses the whole reply with fastjson. A null user_id in its data block means
					 * no match, and the method returns null. Otherwise it copies the profile
					 * fields and sets contactFlag to "1" when a local Contacts row already exists
					 * for that user's JID.
					 */
					private ContactModel searchContactInfo(JSONObject infoJsonObj,DatabaseHelper helper){

						ContactSearchDataModel contactSearchModel=JSON.parseObject(infoJsonObj.toString(),ContactSearchDataModel.class);
						ContactSearchModel data = contactSearchModel.getData();
						ContactModel contactModel;
						if(data.getUser_id()==null){
							contactModel = null;
						}else{
							 contactModel = new ContactModel();
							
							ContactLogic contactLogic = new ContactLogic(helper);
							// The JID is formed from the returned user id plus a fixed server
							// domain, which must match how contacts are stored locally.
							Contacts existingContact = contactLogic
									.selectByJid(data.getUser_id()
											+ "@im.example");
							
							contactModel.setContactId(data.getUser_id());
							contactModel.setContactName(data.getUser_name());
							contactModel.setRegion(data.getAddress());
							contactModel.setSignature(data.getSignature());
							contactModel.setProfilephoto(data.getProfile_photo());
							contactModel.setYuke(data.getYuke());
							contactModel.setContactId(data.getUser_id());
							
							
							// contactFlag is left unset when the user is not yet a local contact.
							if(existingContact!=null)
							{
								contactModel.setContactFlag("1");
							}
						}
						
						return contactModel;

					}

					/**
					 *	跳转到联系人详情页面
					 * */
					
				private void toContactInfo(ContactModel contactModel){
						// Only the contact id is passed. CLEAR_TOP together with SINGLE_TOP reuses
						// an existing detail screen in the task instead of stacking a new one.
						Intent intent =new Intent();
						intent.setClass(this, ContactDetailActivity.class);
						intent.putExtra("contactId", contactModel.getContactId());
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); 
						startActivityForResult(intent, UNIQUE_CODE);
			}
					@Override
					protected void onActivityResult(int requestCode, int resultCode, Intent data) {
						super.onActivityResult(requestCode, resultCode, data);
						switch (resultCode) {
						case Activity.RESULT_OK:
							collapseSoftInputMethod();
							break;
						case Activity.RESULT_CANCELED:
							collapseSoftInputMethod();
							break;
						default:
							break;
						}
					    // Forwarded for every request code, so the share SDK still receives
					    // results from the share panels opened on this screen.
					    UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
					    
					}
					
					
}
