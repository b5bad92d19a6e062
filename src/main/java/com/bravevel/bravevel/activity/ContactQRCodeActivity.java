/*
 * Shows a user's QR code with an avatar drawn in its centre, and lets the viewer send that code
 * into a chat, share it, or save it to the public pictures folder. onCreate binds the views,
 * attaches the listeners, and then runs initData. initData reads the intent extras, draws the code
 * into the image view and looks up the matching Person, which it keeps as self. The send, share
 * and save actions all run through AvatarClickListener, which loads self's profile photo and then
 * hands it to the action's onAvatar to render a fresh code image to a file. Every action reads
 * self, so each one relies on initData having found a matching Person row.
 */
package com.bravevel.bravevel.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.yunhuoer.base.util.FileUtil;
import com.app.yunhuoer.base.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selmera.xmpp.msg.body.YHMsgImage;
import com.selmera.xmpp.msg.body.YHMsgImageBody;
import com.selmera.xmpp.msg.body.YHMsgImageSize;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.UMShareUtils;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.model.ChatMsgModel;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.view.QRCodeGeneration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.velbelix.android.views.CustomListDialog;
import net.velbelix.android.views.CustomListItem;

public class ContactQRCodeActivity extends BaseDbActivity{
	
	private ImageView activity_contact_edit_qr_img;
	private TextView activity_contact_qr_code_btn_back;
	private TextView activity_contact_qr_code_title_text;
	private TextView activity_contact_qrcode_txt_name;
	private TextView activity_contact_qrcode_txt_yunke;
	private TextView activity_add_contact_send_yh;
	private TextView activity_add_contact_share;
	/**
	 * Set by initData to the first Person row for the shown user id. It stays null when no row
	 * matches, and all three actions read it.
	 */
	private Person self = null;
	private DisplayImageOptions options;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_qr_code);
        // initViews must run first because setListeners and initData both use the view fields it
        // assigns.
        initViews();
        setListeners();
        initData();
        
    }
    
	private void initViews() {
		activity_contact_edit_qr_img = (ImageView) findViewById(R.id.activity_contact_edit_qr_img);
		activity_contact_qr_code_btn_back = (TextView) findViewById(R.id.activity_contact_qr_code_btn_back);
		activity_contact_qr_code_title_text = (TextView) findViewById(R.id.activity_contact_qr_code_title_text);
		activity_contact_qrcode_txt_name = (TextView) findViewById(R.id.activity_contact_qrcode_txt_name);
		activity_contact_qrcode_txt_yunke = (TextView) findViewById(R.id.activity_contact_qrcode_txt_yunke);
		activity_add_contact_send_yh = (TextView) findViewById(R.id.activity_add_contact_send_yh);
		// setFlags replaces the paint's whole flag set, so anti-aliasing is switched back on in
		// the next line.
		activity_add_contact_send_yh.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
		activity_add_contact_send_yh.getPaint().setAntiAlias(true);
		
		activity_add_contact_share = (TextView) findViewById(R.id.activity_add_contact_share);
		activity_add_contact_share.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
		activity_add_contact_share.getPaint().setAntiAlias(true);
		
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_avatar)  //设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_avatar)       //设置图片加载或解码过程中发生错误显示的图片	
				.displayer(new RoundedBitmapDisplayer(ImageUtil.dp2px(this,5))) //设置成圆角图片
				.cacheInMemory(true)  //设置图片是否缓存在内存中
				.cacheOnDisk(true)  //设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565) 
				.build();  //构建完成
	}
	
	private void setListeners() {
		//点击方式添加云火
		activity_add_contact_send_yh.setOnClickListener(sendYhOnClickListener);
		setBackButton(activity_contact_qr_code_btn_back);
		activity_add_contact_share.setOnClickListener(shareYhOnClickListener);
		// A long press on the code opens the save-to-album menu.
		activity_contact_edit_qr_img.setOnLongClickListener(qrCodeLongClickListener);
	}
	
	private void initData() {
		Intent intent = getIntent();
		String qrCode = intent.getStringExtra("qrCode");
		String profilephoto = intent.getStringExtra("profilephoto");
		String title = intent.getStringExtra("title");
		// When this extra is blank, the logged-in user's id from shared preferences is used for
		// the Person lookup below.
		String userid = intent.getStringExtra("userid");
		if(!AgentUtils.isBlank(title)){
			activity_contact_qr_code_title_text.setText(title);
		}
		// The first drawing uses bg_head as the centre picture. The branch below redraws over it
		// at once with the default avatar, or with the profile photo once its load finishes. If
		// that load fails, the bg_head version stays on screen.
		QRCodeGeneration.createImage(qrCode, activity_contact_edit_qr_img, BitmapFactory.decodeResource(getResources(), R.drawable.bg_head));
		if(AgentUtils.isBlank(profilephoto)){
			QRCodeGeneration.createImage(qrCode, activity_contact_edit_qr_img, BitmapFactory.decodeResource(getResources(), R.drawable.default_avatar));
		}else{
			displayImage(profilephoto,activity_contact_edit_qr_img,qrCode);
		}
		// 姓名 
		String name = intent.getStringExtra("name");
		String yunke = intent.getStringExtra("yunke");
		// Shows "云客号:" followed by the number, or "未设置" when the extra is blank.
		if(!AgentUtils.isBlank(yunke)){
			activity_contact_qrcode_txt_yunke.setText("云客号:" + yunke);
		}else{
			activity_contact_qrcode_txt_yunke.setText("云客号:未设置");
		}
		
		Person dto = new Person();
		PersonLogic logic = new PersonLogic(getHelper());
		if(AgentUtils.isBlank(userid)){
			UserModel usermodel = AgentSharedPreferences.getUserInfo(ContactQRCodeActivity.this);
			dto.setUserId(usermodel.getUser_id());
		}else{
			dto.setUserId(userid);
		}
		// Only the first returned row is kept, in self.
		List<Person> list = logic.selectByUserid(dto);
		if(list != null && list.size() > 0) {
			self = list.get(0);
		}
		// A user type of "3" labels the name as 昵称; any other type, or no row at all, labels it
		// 名称.
		if(self != null && "3".equals(self.getUserType())){
			activity_contact_qrcode_txt_name.setText("昵称:" + name);
		}else{
			activity_contact_qrcode_txt_name.setText("名称:" + name);
		}
	}
	/**
	 * 展示图片
	 */
	private void displayImage(String imageurl,ImageView img,String qrCode){
		
		// loadImage is not bound to a view, so the bitmap only reaches the screen through
		// onLoadingComplete. The empty failure callback leaves the earlier drawing in place.
		ImageLoader.getInstance().loadImage(imageurl, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {}
			@Override
			public void onLoadingFailed(String imageUri, View view,FailReason failReason) {}
			@Override
			public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
				Log.d("onLoadingComplete", Calendar.getInstance().getTimeInMillis()+"");
				QRCodeGeneration.createImage(qrCode, activity_contact_edit_qr_img, loadedImage);
			}
		});
	}
	
	
	/**
	 * 通过点击方式发送云火
	 */
	View.OnClickListener sendYhOnClickListener = new AvatarClickListener() {
		@Override
		void onAvatar(Bitmap avatar) {
			// Writes to "<userId>qr-thumbnail" in the image cache, for example "u42qr-thumbnail".
			// Share uses the same name, so each run overwrites the previous file.
			File fileThum = new File(AgentUtils.getImageCachePath(), self.getUserId() + "qr-thumbnail");
			try {
				QRCodeGeneration.createImage(self.getQRCode(), fileThum,avatar);
			} catch (IOException e) {
				// If the code image cannot be written, nothing is sent and the user gets no
				// message.
				return;
			}
			YHMsgImageBody imageBody = new YHMsgImageBody();
			imageBody.setFilekey(null);
			imageBody.setFilename(fileThum.getName());
			imageBody.setFilesize(String.valueOf(FileUtil.getFileSize(fileThum.getPath())));
			// Width and height are both QR_WIDTH because the rendered code is square.
			imageBody.setSize(new YHMsgImageSize(String.valueOf(QRCodeGeneration.QR_WIDTH), String.valueOf(QRCodeGeneration.QR_WIDTH)));	
			YHMsgImage body = new YHMsgImage(imageBody); 
			ChatMsgModel chatMsgModel = new ChatMsgModel();
			chatMsgModel.setMessage(body.toString());
			// The model carries the image body as a string together with the local file path, and
			// goes to SelectChatSessionActivity under the "message" extra.
			chatMsgModel.setMsgType(99);
			chatMsgModel.setFileUrl(fileThum.getPath());
			Intent intent = new Intent();
			intent.setClass(me, SelectChatSessionActivity.class);
			intent.putExtra("message", chatMsgModel);
			startActivity(intent);
		}
	};
	
	
	/**
	 * 通过分享发送云火
	 */
	View.OnClickListener shareYhOnClickListener = new AvatarClickListener() {
		@Override
		void onAvatar(Bitmap avatar) {
			File fileThum = new File(AgentUtils.getImageCachePath(), self.getUserId() + "qr-thumbnail");
			try {
				QRCodeGeneration.createImage(self.getQRCode(), fileThum,avatar);
			} catch (IOException e) {
				return;
			}
			String title = "";
			String contents = "分享二维码";
			String target = "";
			String logoImgGray = "file://"+fileThum.getPath();
			String logoImgWhite = "file://"+fileThum.getPath();
			UMShareUtils.ShowShare(ContactQRCodeActivity.this, title, contents, target,
					null, logoImgWhite, logoImgGray);
		}
	};
	
	View.OnLongClickListener qrCodeLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			// Builds a one-item menu, "保存到相册" with id 0. Picking it hands control to
			// OnDialogItemClickListener.
			CustomListDialog customListDialog = new CustomListDialog(me);
			List<CustomListItem> items = new     ArrayList<CustomListItem>();
			CustomListItem item = new CustomListItem("保存到相册", 0);
			items.add(item);
			customListDialog.init(items, new OnDialogItemClickListener());
			customListDialog.show();
			// Returning true consumes the long press, so no ordinary click is delivered
			// afterwards.
			return true;
		}
	};
	
	/**
	 * Picking the menu item starts the same avatar load as the buttons, and onAvatar then saves
	 * the image instead of sending it.
	 */
	private class OnDialogItemClickListener extends AvatarClickListener implements CustomListDialog.OnListItemClickListener{
	    public OnDialogItemClickListener(){
    
        }
	    
	    @Override
        public void onItemClick(int id) {
	    	// The item id is ignored because the menu has one entry. The null view is never read
	    	// by AvatarClickListener.onClick.
	    	onClick(null);
        }	
	    
	    @Override
	    void onAvatar(Bitmap avatar) {
	    	createExternalStoragePublicPicture(avatar);
	    }
	}

	/**
	 * A click that draws the code with the avatar: the profile photo is loaded off the UI thread
	 * and handed to onAvatar (null when its load fails or is cancelled, so the code has no centre
	 * picture), unless the screen is finishing by then. Without a photo the default avatar is
	 * handed on.
	 */
	private abstract class AvatarClickListener extends SimpleImageLoadingListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if(self.getProfilephoto() != null){
				ImageLoader.getInstance().loadImage(self.getProfilephoto(), this);
			} else {
				onAvatar(BitmapFactory.decodeResource(getResources(), R.drawable.default_avatar));
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			// Failure and cancellation are routed into onLoadingComplete with a null bitmap, so
			// the isFinishing check lives in one place.
			onLoadingComplete(imageUri, view, null);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			onLoadingComplete(imageUri, view, null);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Skipping onAvatar on a closing screen avoids starting a chat screen, share sheet or
			// toast after the user has left.
			if(!isFinishing()){
				onAvatar(loadedImage);
			}
		}

		abstract void onAvatar(Bitmap avatar);
	}

	/**
	 * Renders the code with the avatar into "<userId>.jpg" in the public Pictures directory,
	 * overwriting any earlier save for the same user. The success toast appears only when writing
	 * succeeds.
	 */
	void createExternalStoragePublicPicture(Bitmap avatar) {
        // Create a path where we will place our picture in the user's
        // public pictures directory.

		Environment.getExternalStorageState();
		File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(path, self.getUserId() + ".jpg");
        try {
            // Make sure the Pictures directory exists.
            path.mkdirs();
            QRCodeGeneration.createImage(self.getQRCode(), file, avatar);
            // Tell the media scanner about the new file so that it is
            // immediately available to the user.
            MediaScannerConnection.scanFile(this, new String[] { file.toString() }, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                     Log.i("ExternalStorage", "Scanned " + path + ":");
                     Log.i("ExternalStorage", "-> uri=" + uri);
                }
            });
            
        } catch (IOException e) {
            // Unable to create file, likely because external storage is
            // not currently mounted.
            Log.w("ExternalStorage", "Error writing " + file, e);
            // Returning here skips the "保存成功" toast, so the user only gets a toast when the file
            // was written.
            return;
        }
        showToast("保存成功");
    }
}
