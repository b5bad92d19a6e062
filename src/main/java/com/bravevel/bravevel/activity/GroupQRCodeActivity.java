/*
 * Shows a group's QR code with the group avatar drawn into its centre, and lets the user send it
 * as an image chat message, save it to the public Pictures folder, or share it. onCreate calls
 * initViews, setListeners and initData in that order. initData builds the QR payload string, draws
 * the on-screen code once the avatar load finishes or fails, and looks up the group record. The
 * send, save and share handlers each write a fresh QR image file from that payload and that
 * record's avatar.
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
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.base.UMShareUtils;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.dto.Groups;
import com.bravevel.bravevel.base.orm.logic.GroupLogic;
import com.bravevel.bravevel.model.ChatMsgModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.view.QRCodeGeneration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.velbelix.android.views.CustomListDialog;
import net.velbelix.android.views.CustomListItem;

public class GroupQRCodeActivity extends BaseDbActivity {

	private String groupName;
	private String profilephoto;
	/**
	 * Payload encoded in every QR image this screen produces; set in initData before any listener
	 * can fire.
	 */
	private String qrCode;
	private ImageView activity_group_edit_qr_img;
	private TextView activity_group_qr_code_btn_back;
	private TextView activity_contact_qrcode_txt_name;

	private TextView activity_add_group_send_yh;
	
	private TextView activity_add_group_share;

	/**
	 * Group row looked up by JID in initData; the send, save and share handlers read its id and
	 * avatar URL from it.
	 */
	private Groups self;
	
	/**
	 * Rounded, memory- and disk-cached options with the default avatar for empty or failed URIs;
	 * only displayImage uses them.
	 */
	private DisplayImageOptions options;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_qr_code);
		// Views must be bound first, because setListeners and initData both dereference them.
		initViews();
		setListeners();
		initData();
	}
	
	private void initViews() {
		activity_group_edit_qr_img = (ImageView) findViewById(R.id.activity_group_edit_qr_img);
		activity_group_qr_code_btn_back = (TextView) findViewById(R.id.activity_group_qr_code_btn_back);
		activity_contact_qrcode_txt_name = (TextView) findViewById(R.id.activity_contact_qrcode_txt_name);
		activity_add_group_send_yh = (TextView) findViewById(R.id.activity_add_group_send_yh);
		// Draws the send link's text underlined; the share link below gets the same treatment.
		activity_add_group_send_yh.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		activity_add_group_share = (TextView) findViewById(R.id.activity_add_group_share);
		activity_add_group_share.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar)
				.displayer(new RoundedBitmapDisplayer(ImageUtil.dp2px(this, 5)))
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

	}

	private void setListeners() {
		setBackButton(activity_group_qr_code_btn_back);
		activity_add_group_send_yh.setOnClickListener(sendYhOnClickListener);
		activity_group_edit_qr_img.setOnLongClickListener(qrCodeLongClickListener);
		activity_add_group_share.setOnClickListener(shareYhOnClickListener);
	}
	
	private void initData() {
		Intent intent = getIntent();
		String groupId = intent.getStringExtra("groupId");
		profilephoto = intent.getStringExtra("profilephoto");
		groupName = intent.getStringExtra("groupName");
		// The payload ends in "group_" followed by the name part that JID.getName extracts from
		// the group id extra.
		qrCode = "http://www.qr.example/qr_code/" + "group_"
				+ JID.getName(groupId);

		// The avatar loads asynchronously and the QR is drawn in either callback: on success the
		// centre bitmap is fetched again through loadImg, and on failure the bundled bg_head
		// drawable is used instead.
		ImageLoader.getInstance().loadImage(profilephoto, new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				QRCodeGeneration.createImage(qrCode, activity_group_edit_qr_img, loadImg(profilephoto));
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
				QRCodeGeneration.createImage(qrCode, activity_group_edit_qr_img, BitmapFactory.decodeResource(getResources(),R.drawable.bg_head));
			}
		});

		activity_contact_qrcode_txt_name.setText("群名称:"+groupName);

		Groups dto = new Groups();
		GroupLogic groupLogic = new GroupLogic(getHelper());
		self = groupLogic.selectByJid(groupId);
	}

	//发送群二维码到云火
	View.OnClickListener sendYhOnClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View view) {
			
			// The cache file is named after the JID name plus "qr" and is rewritten on every send;
			// a write failure is logged and nothing is sent.
			File file = new File(AgentUtils.getImageCachePath(), JID.getName(self.getGroupid()) + "qr");
			try {
				QRCodeGeneration.createImage(qrCode,file, loadImg(self.getProfilephoto()));
			} catch (IOException e) {				
				Log.w("ExternalStorage", "Error writing " + file, e);
				return;
			}
			
			// Describes the written file as an image body: no file key yet, the file's name and
			// byte size, and a square size of QR_WIDTH by QR_WIDTH.
			YHMsgImageBody imageBody = new YHMsgImageBody();
			imageBody.setFilekey(null);
			imageBody.setFilename(file.getName());
			imageBody.setFilesize(String.valueOf(FileUtil.getFileSize(file.getPath())));
			imageBody.setSize(new YHMsgImageSize(String.valueOf(QRCodeGeneration.QR_WIDTH), String.valueOf(QRCodeGeneration.QR_WIDTH)));
			YHMsgImage yhMsgImage = new YHMsgImage(imageBody);
			
			ChatMsgModel mesageModel = new ChatMsgModel();
			mesageModel.setMessage(yhMsgImage.toString());
			mesageModel.setMsgType(99);
			// The local path travels with the message, so SelectChatSessionActivity receives both
			// the serialized image body and the file to send.
			mesageModel.setFileUrl(file.getPath());
			Intent intent = new Intent();
			intent.setClass(me, SelectChatSessionActivity.class);
			intent.putExtra("message", mesageModel);
			startActivity(intent);
        }
		
	};
	
	/**
	 * Any item id triggers the save, which matches the long-press dialog's single entry with id 0.
	 */
	private class OnDialogItemClickListener implements CustomListDialog.OnListItemClickListener {

		@Override
		public void onItemClick(final int id) {
			createExternalStoragePublicPicture();
		}
	}
	
    View.OnLongClickListener qrCodeLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View view) {
			// Offers a one-item save dialog; returning true consumes the long press so no ordinary
			// click follows it.
			CustomListDialog customListDialog = new CustomListDialog(me);
			List<CustomListItem> customListItemList = new ArrayList<CustomListItem>();
			customListItemList.add(new CustomListItem("保存到相册", 0));
			customListDialog.init(customListItemList, new OnDialogItemClickListener(){

			});
			customListDialog.show();
			return true;
		}
	};

	/**
	 * Synchronous load: the calling thread waits until the image library has the bitmap, and the
	 * click handlers call it directly.
	 */
	private Bitmap loadImg(String imageurl) {
		return ImageLoader.getInstance().loadImageSync(imageurl);
	}

	/**
	 * Loads an image into a view with the rounded options; the completion callback only logs the
	 * current time in milliseconds.
	 */
	private void displayImage(String imageurl, ImageView img) {
		ImageLoader.getInstance().displayImage(imageurl, img,
				options,
				new SimpleImageLoadingListener() {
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
						Calendar c = Calendar.getInstance();
						Log.d("onLoadingComplete", ""
								+ c.getTimeInMillis());
					}
				});
	}


	//保存到相册
	void createExternalStoragePublicPicture() {
            
		// Writes to the shared Pictures directory as the full group id plus ".jpg", so saving the
		// same group again reuses that file name.
		String state = Environment.getExternalStorageState();

		File path = Environment.getExternalStoragePublicDirectory(
			Environment.DIRECTORY_PICTURES);

		File file = new File(path, self.getGroupid()
			 + ".jpg");

		try {
		   // The Pictures directory is created first so createImage can open the file inside it.
		   path.mkdirs();
		   QRCodeGeneration.createImage(qrCode, file, loadImg(self.getProfilephoto()));
		   // Scanning registers the new file with the media store so it shows up in gallery apps;
		   // the callback only logs the path and URI.
		   MediaScannerConnection.scanFile(this,
		                                   new String[] { file.toString() },
		                                   null,
		                                   new MediaScannerConnection.OnScanCompletedListener() {
		                      @Override
		                      public void onScanCompleted(String path, Uri uri) {
		                           Log.i("ExternalStorage", "Scanned " + path + ":");
		                           Log.i("ExternalStorage", "-> uri=" + uri);
		                      }
		        });
		   showToast("保存成功");
		} catch (IOException e) {
		   Log.w("ExternalStorage", "Error writing " + file, e);
		   showToast("保存失败");
		}
	}

	//分享二维码
	View.OnClickListener shareYhOnClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View view) {
			// Unlike the send handler, this file is named after the full group id rather than the
			// JID name part, plus "qr".
			File file = new File(AgentUtils.getImageCachePath(),self.getGroupid() + "qr");
			try {
				QRCodeGeneration.createImage(qrCode,file, loadImg(self.getProfilephoto()));
			} catch (IOException e) {
				Log.w("ExternalStorage", "Error writing " + file, e);
				return;
			}

			String title = "";
			String context = "";
			String imageurl = "";
			String imgPath = null;
			String imgLower = "file://" + file.getPath();
			String imgBig = "file://" + file.getPath();

			UMShareUtils.ShowShare(GroupQRCodeActivity.this,title,context,imageurl,imgPath,imgLower,imgBig);
		}

	};
}
