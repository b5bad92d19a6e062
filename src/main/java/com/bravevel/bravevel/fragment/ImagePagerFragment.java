/*
 * Shows every image message of one chat as a swipeable full-screen pager. The images are read from
 * the local database by the JID passed in the fragment arguments. Each page shows the best local
 * copy it has (HD path, then file path, then thumbnail). When a copy is missing, the page posts
 * the file key to a token endpoint, loads the returned URL through Universal Image Loader, and
 * writes the cached file path back to both the database row and the shared in-memory list. A long
 * press offers forward, favorite, save to the public Pictures folder, or QR decoding, and a
 * decoded code is routed to a group chat, group join, contact detail or web view screen. The
 * fields fromJid, currentMessage, chatMsgList, pager and adapter are shared by all callbacks, and
 * onCreate must fill the first two before onCreateView builds the pager.
 */
package com.bravevel.bravevel.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.ReceiveEvent;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.app.yunhuoer.base.http.form.BaseForm;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
import com.app.yunhuoer.base.util.FileUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selmera.xmpp.msg.body.YHMsgAudio;
import com.selmera.xmpp.msg.body.YHMsgFile;
import com.selmera.xmpp.msg.body.YHMsgImage;
import com.selmera.xmpp.msg.body.YHMsgImageSize;
import com.selmera.xmpp.msg.body.YHMsgText;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.ChatImageGridActivity;
import com.bravevel.bravevel.activity.ContactDetailActivity;
import com.bravevel.bravevel.activity.GroupJoinConfirmActivity;
import com.bravevel.bravevel.activity.SelectChatSessionActivity;
import com.bravevel.bravevel.activity.SingleChatActivity;
import com.bravevel.bravevel.activity.WebViewYHActivity;
import com.bravevel.bravevel.base.activity.BaseDbFragment;
import com.bravevel.bravevel.base.activity.BaseDbFragmentActivity;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import com.bravevel.bravevel.base.orm.dto.ChatSession;
import com.bravevel.bravevel.base.orm.dto.Contacts;
import com.bravevel.bravevel.base.orm.dto.GroupMember;
import com.bravevel.bravevel.base.orm.logic.ChatMsgLogic;
import com.bravevel.bravevel.base.orm.logic.ChatSessionLogic;
import com.bravevel.bravevel.base.orm.logic.ContactLogic;
import com.bravevel.bravevel.base.orm.logic.GroupMemberLogic;
import com.bravevel.bravevel.base.zxing.RGBLuminanceSource;
import com.bravevel.bravevel.form.FavoriteAddForm;
import com.bravevel.bravevel.form.FavoriteAttachments;
import com.bravevel.bravevel.form.FileInfoForm;
import com.bravevel.bravevel.job.notify.SyncResultJob;
import com.bravevel.bravevel.model.ChatMsgModel;
import com.bravevel.bravevel.model.ContactModel;
import com.bravevel.bravevel.model.ContactSearchArrayDataModel;
import com.bravevel.bravevel.model.ContactSearchModel;
import com.bravevel.bravevel.model.FileDownloadModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import net.velbelix.android.views.CustomListDialog;
import net.velbelix.android.views.CustomListItem;
import net.velbelix.android.views.CustomProgressDialog;
import net.velbelix.android.views.photo.PhotoView;
import net.velbelix.android.views.photo.PhotoViewAttacher;

public class ImagePagerFragment extends BaseDbFragment {

	// fragment传递数据
	private String fromJid = null;
	/**
	 * The message the pager should open on. It is matched by message id in getCurrentIndex, and
	 * null opens the first image.
	 */
	private ChatMsg currentMessage = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both values are read here rather than in onCreateView because initData queries the
		// database by fromJid as soon as the view is built.
		Bundle bundle = getArguments();
		fromJid = bundle.getString("fromJid");
		currentMessage = (ChatMsg) bundle.getSerializable("currentMessage");
	}

	/**
	 * Replaces the target message but does not reload chatMsgList, so it can only move to a
	 * message already in the list loaded by initData; an id not found there falls back to index 0.
	 */
	public void onNewIntent(Intent intent) {

		fromJid = intent.getStringExtra("fromJid");
		currentMessage = (ChatMsg) intent.getSerializableExtra("currentMessage");

		int currentIndex = getCurrentIndex(chatMsgList);
		pager.setCurrentItem(currentIndex);
	}


	/**
	 * Used for paths already on the device, so these options cache in memory only.
	 */
	private DisplayImageOptions localOptions;
	/**
	 * Used for server URLs and also caches on disk; the disk-cache file is what the path written
	 * back to the database points at.
	 */
	private DisplayImageOptions networkOptions;

	private ViewPager pager;
	private ImageButton fragment_image_pager_image_grid;

	private ImageAdapter adapter = null;
	/**
	 * The same list instance is handed to ImageAdapter, so path updates made in the download
	 * callbacks are seen by the adapter once notifyDataSetChanged runs.
	 */
	private List<ChatMsg> chatMsgList;
	private ChatMsgLogic chatMsgLogic = null;

	private Button fragment_image_pager_image_hd = null;

	/**
	 * Ids given to the long-press menu items and switched on in
	 * OnDialogItemClickListener.onItemClick.
	 */
	private static final int MENU_ID_RESEND = 1001;
	private static final int MENU_ID_FAVORITE = 1002;
	private static final int MENU_ID_SAVE = 1003;
	private static final int MENU_ID_CANCEL = 1004;
	private static final int MENU_ID_QRCODE = 1005;

	/**
	 * Set in queryPersonInfo just before the group-info request and read in getGroupInfoListener,
	 * which gets only the server response and not the id.
	 */
	private String groupId;
	PersonInfoRespoListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_image_pager, container, false);

		// Order matters: setListeners and initData both use the pager and buttons that initViews
		// looks up.
		initViews(rootView);
		setListeners();
		initData();

		return rootView;
	}

	/** The m custom progress dialog. */
	private CustomProgressDialog mCustomProgressDialog = null;
	
	/**
	 * Show progress.
	 */
	private void showProgress() {
		// The dialog is created once, on first use, and then reused for later downloads.
		if (mCustomProgressDialog == null) {
			mCustomProgressDialog = new CustomProgressDialog(getActivity());
			mCustomProgressDialog.setMessage("下载中...");
		}

		if (!mCustomProgressDialog.isShowing()) {
			mCustomProgressDialog.show();
		}
	}

	/**
	 * 取消对话框显示.
	 */
	private void dismissProgress() {
		// Creates a dialog if none exists, only so that isShowing can be called; a freshly created
		// dialog is not showing, so nothing gets dismissed.
		if (mCustomProgressDialog == null) {
			mCustomProgressDialog = new CustomProgressDialog(getActivity());
		}

		if (mCustomProgressDialog.isShowing()) {
			mCustomProgressDialog.dismiss();
		}
	}

	private void setListeners() {
		fragment_image_pager_image_hd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Acts on the page currently shown. The file key comes from the message JSON, not
				// from the model's stored URLs.
				ChatMsg model = chatMsgList.get(pager.getCurrentItem());
				YHMsgImage image = JSON.parseObject(model.getMessage(), YHMsgImage.class);
				downloadImageHD(image.getBody().getFilekey(), pager.getCurrentItem());
			}
		});

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {

				// The HD button appears only when the message is flagged isHD "1" and no local HD
				// path has been stored yet; otherwise it is hidden.
				YHMsgImage image = JSON.parseObject(chatMsgList.get(position).getMessage(), YHMsgImage.class);
				// 是否高清
				if (image.getBody().getIsHD().equals("1") && AgentUtils.isBlank(chatMsgList.get(position).getHdUrl())) {

					if (!AgentUtils.isBlank(image.getBody().getFilesize())) {

						// The size may arrive as a decimal string. For example, "204800.0" is cut
						// to "204800" before Long.valueOf, and that is then formatted into the
						// button label.
						String floatFileSize = image.getBody().getFilesize();
						if (image.getBody().getFilesize().indexOf(".") != -1) {
							floatFileSize = floatFileSize.substring(0, image.getBody().getFilesize().indexOf("."));
						}

						String fileSize = AgentUtils.formatFileSize(Long.valueOf(floatFileSize));
						fragment_image_pager_image_hd.setText("查看原图(" + fileSize + ")");
					}

					fragment_image_pager_image_hd.setVisibility(View.VISIBLE);
				} else {
					fragment_image_pager_image_hd.setVisibility(View.GONE);
				}

				// The grid button reappears on every page change and a hide is posted 5 s later.
				// Earlier posts are not cancelled, so a hide from a previous swipe can fire sooner
				// than 5 s after the latest one.
				fragment_image_pager_image_grid.setVisibility(View.VISIBLE);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						fragment_image_pager_image_grid.setVisibility(View.GONE);
					}
				}, 5000);
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		localOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.empty_image).showImageOnFail(R.drawable.empty_image).cacheInMemory(true).cacheOnDisk(false).considerExifParams(
				true).bitmapConfig(Bitmap.Config.RGB_565).build();
		networkOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.empty_image).showImageOnFail(R.drawable.empty_image).cacheInMemory(true).cacheOnDisk(true).considerExifParams(
				true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// 从数据库中获取图片消息
		chatMsgLogic = new ChatMsgLogic(getHelper());
		// Only image messages of this conversation are returned. When there are none, the host
		// activity is closed and the return skips the adapter setup.
		chatMsgList = chatMsgLogic.getChatImages(fromJid);
		if (chatMsgList == null || chatMsgList.size() == 0) {
			showToast("当前会话中没有图片。");
			finish();
			return;
		}

		adapter = new ImageAdapter(getActivity(), chatMsgList);
		pager.setAdapter(adapter);

		// Opening on the tapped message relies on getCurrentIndex; with no match the pager stays
		// on the first image.
		int currentIndex = getCurrentIndex(chatMsgList);
		pager.setCurrentItem(currentIndex);

		// 当前为第一张图片时，onPageSelected不会触发，需手动设置原图按钮
		if (currentIndex == 0) {
			// Unlike onPageSelected, this path only toggles visibility and leaves the button label
			// without the file size.
			YHMsgImage image = JSON.parseObject(chatMsgList.get(currentIndex).getMessage(), YHMsgImage.class);
			// 是否高清
			if (image.getBody().getIsHD().equals("1") && AgentUtils.isBlank(chatMsgList.get(currentIndex).getHdUrl())) {
				fragment_image_pager_image_hd.setVisibility(View.VISIBLE);
			} else {
				fragment_image_pager_image_hd.setVisibility(View.GONE);
			}
		}

		// Initial hide of the grid button, mirroring the one posted on each page change.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				fragment_image_pager_image_grid.setVisibility(View.GONE);
			}
		}, 5000);
	}

	/**
	 * Linear search by message id. If the id matches the entry at index 3, the result is 3; no
	 * match, or a null currentMessage, gives 0.
	 */
	private int getCurrentIndex(List<ChatMsg> chatMsgList) {
		if (currentMessage != null) {
			int defaultIndex = 0;
			for (int i = 0; i < chatMsgList.size(); i++) {
				if (currentMessage.getMsgId().equals(chatMsgList.get(i).getMsgId())) {

					defaultIndex = i;
					break;
				}
			}

			return defaultIndex;
		}else{
			
			return 0;
		}
	}

	private void initViews(View rootView) {
		pager = (ViewPager) rootView.findViewById(R.id.fragment_image_pager);
		fragment_image_pager_image_grid = (ImageButton) rootView.findViewById(R.id.fragment_image_pager_image_grid);
		fragment_image_pager_image_hd = (Button) rootView.findViewById(R.id.fragment_image_pager_image_hd);

		// CLEAR_TOP with SINGLE_TOP brings back an existing grid activity and passes it the new
		// intent, instead of stacking another copy on top.
		fragment_image_pager_image_grid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 开启activity
				Intent intent = new Intent();
				intent.setClass(getActivity(), ChatImageGridActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("fromJid", fromJid);
				startActivity(intent);
			}
		});
	}

	protected void finish() {
		// Closes the whole host activity, not just this fragment; the tap, empty-list and QR paths
		// all rely on this.
		getActivity().finish();
	}

	public BaseDbFragmentActivity getDbActivity() {
		// The cast succeeds only when the host activity is a BaseDbFragmentActivity.
		return (BaseDbFragmentActivity) super.getActivity();
	}

	/**
	 * One page per message in the shared list. Each page is inflated on demand and removed when
	 * the pager destroys it, with no view recycling.
	 */
	private class ImageAdapter extends PagerAdapter {

		List<ChatMsg> chatMsgList = null;

		private LayoutInflater inflater;

		ImageAdapter(Context context, List<ChatMsg> chatMsgList) {
			this.chatMsgList = chatMsgList;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return chatMsgList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {

			// The layout is inflated without attaching, then added to the container by hand,
			// because instantiateItem must return the page object itself.
			View imageLayout = inflater.inflate(R.layout.view_pager_item_image, view, false);
			assert imageLayout != null;

			PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.view_pager_item_image);
			imageView.setBackgroundResource(R.color.black);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// A single tap anywhere on the photo closes the viewer.
			imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

				@Override
				public void onPhotoTap(View view, float x, float y) {
					finish();
				}
			});

			// The position is captured so the menu acts on this page's message even after the user
			// swipes elsewhere.
			imageView.setOnLongClickListener(new OnImageLongClickListener(position));

			final ProgressBar progress = (ProgressBar) imageLayout.findViewById(R.id.view_pager_item_image_loading);

			ChatMsgModel model = new ChatMsgModel(chatMsgList.get(position));

			// The parsed body supplies the isHD flag, file key and size that the download branches
			// below need.
			YHMsgImage image = JSON.parseObject(model.getMessage(), YHMsgImage.class);

			// 有没有本地路径
			// 1.高清图片
			if (!AgentUtils.isBlank(model.getHdUrl())) {
				// Preference order is HD path, then file path, then thumbnail. Only the thumbnail
				// case and the no-local-copy case start a network fetch.
				ImageLoader.getInstance().displayImage(model.getHdUrl(), imageView, localOptions);

			} else if (!AgentUtils.isBlank(model.getFileUrl())) {
				// 2.原图
				ImageLoader.getInstance().displayImage(model.getFileUrl(), imageView, localOptions);
			} else if (!AgentUtils.isBlank(model.getThumbnailUrl())) {
				// 3.小图
				ImageLoader.getInstance().displayImage(model.getThumbnailUrl(), imageView, localOptions);

				// 从网络获取原图，并刷新列表项
				if (image.getBody().getIsHD().equals("1")) {
					// HD images fetch a copy scaled to 720 px wide rather than the full original;
					// the full original is left to the HD button.
					downloadImageMedium(image, imageView, progress, position);
				} else {
					downloadImage(image.getBody().getFilekey(), imageView, progress, position);
				}
			} else {

				// 从网络获取，并刷新列表项
				if (image.getBody().getIsHD().equals("1")) {
					downloadImageMedium(image, imageView, progress, position);
				} else {
					downloadImage(image.getBody().getFilekey(), imageView, progress, position);
				}
			}

			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity check, since instantiateItem returns the inflated layout as the page key.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved, so on recreation the pager rebuilds entirely from chatMsgList.
			return null;
		}

		private class OnImageLongClickListener implements View.OnLongClickListener {

			private int position;

			public OnImageLongClickListener(int position) {
				this.position = position;
			}

			@Override
			public boolean onLongClick(View v) {

				CustomListDialog customListDialog = new CustomListDialog(getActivity());
				List<CustomListItem> items = new ArrayList<CustomListItem>();

				items.add(new CustomListItem("转发", MENU_ID_RESEND));
				items.add(new CustomListItem("收藏", MENU_ID_FAVORITE));
				items.add(new CustomListItem("保存到相册", MENU_ID_SAVE));
				items.add(new CustomListItem("识别图中二维码", MENU_ID_QRCODE));
				items.add(new CustomListItem("取消", MENU_ID_CANCEL));

				customListDialog.init(items, new OnDialogItemClickListener(position));

				customListDialog.show();

				// Returning false leaves the long click unconsumed after the dialog has been
				// shown.
				return false;
			}
		}
	}

	/**
	 * First step of a two-step fetch: post the file key in bucket "0" to the token endpoint.
	 * OnGetFileDownloadToken receives the signed URL and loads it into this page.
	 */
	private void downloadImage(String filekey, final ImageView list_item_chat_image_content, final ProgressBar progress, final int position) {

		progress.setVisibility(View.VISIBLE);
		FileInfoForm fileInfo = new FileInfoForm();
		fileInfo.setBucket("0");
		fileInfo.setFile_key(filekey);

		// The final true flag makes the callback store the result as the HD path, so a full
		// download of a non-HD image is recorded in hdUrl.
		HttpUtils.post(ServerConstants.Path.GET_FILE_DOWNLOAD_TOKEN(getActivity()), fileInfo, new OnGetFileDownloadToken(getActivity(), false, list_item_chat_image_content, progress, position, true));
	}

	/**
	 * Used by the HD button. It has no page view, so the callback only caches the file and blocks
	 * the screen with the progress dialog.
	 */
	private void downloadImageHD(String filekey, final int position) {

		FileInfoForm fileInfo = new FileInfoForm();
		fileInfo.setBucket("0");
		fileInfo.setFile_key(filekey);

		HttpUtils.post(ServerConstants.Path.GET_FILE_DOWNLOAD_TOKEN(getActivity()), fileInfo, new OnGetHDFileDownloadToken(getActivity(), true, position));
	}

	private void downloadImageMedium(YHMsgImage image, final ImageView list_item_chat_image_content, final ProgressBar progress, final int position) {

		// A null process, meaning the size is unknown or narrower than 720, falls back to
		// downloadImage, which fetches the whole file.
		String process = getImageProcess(image.getBody().getSize());
		// 不需要缩略时直接下载
		if (process == null) {
			downloadImage(image.getBody().getFilekey(), list_item_chat_image_content, progress, position);
			return;
		}

		progress.setVisibility(View.VISIBLE);
		FileInfoForm fileInfo = new FileInfoForm();
		fileInfo.setBucket("0");
		fileInfo.setFile_key(image.getBody().getFilekey());
		// The process string asks the server to scale the image. The callback gets isHD false, so
		// the scaled copy is stored as fileUrl and the HD button still shows for this image.
		fileInfo.setProcess(process);

		HttpUtils.post(ServerConstants.Path.GET_FILE_DOWNLOAD_TOKEN(getActivity()), fileInfo, new OnGetFileDownloadToken(getActivity(), false, list_item_chat_image_content, progress, position, false));
	}

	private class OnGetFileDownloadToken extends JsonAsyncRespoListener {

		private ImageView image;
		private int position;
		private ProgressBar progress;
		private boolean isHD;

		public OnGetFileDownloadToken(Context context, boolean isShowProgress, ImageView image, ProgressBar progress, int position, boolean isHD) {
			super(context, isShowProgress);
			this.image = image;
			this.position = position;
			this.progress = progress;
			this.isHD = isHD;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			super.onSuccess(response);

			// The download URL is read from the response's "data" object.
			FileDownloadModel model = HttpUtils.getResult(response, FileDownloadModel.class, "data");

			// networkOptions puts the downloaded file in the disk cache, which is where the path
			// written below points.
			ImageLoader.getInstance().displayImage(model.getUrl(), this.image, networkOptions, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);

					progress.setVisibility(View.GONE);
					ChatMsgLogic logic = new ChatMsgLogic(getHelper());
					ChatMsg msg = new ChatMsg();
					msg.setMsgId(chatMsgList.get(position).getMsgId());

					// 更新本地路径到数据库
					String localFilePath = "file://" + AgentUtils.getImageCachePath() + "/" + DefaultConfigurationFactory.createFileNameGenerator().generate(imageUri);

					// HD results update hdUrl in the database and the list, and hide the HD button
					// only if the user is still on that page. Other results update fileUrl
					// instead.
					if (isHD) {
						msg.setHdUrl(localFilePath);
						logic.updateHDUrl(msg, fromJid);
						chatMsgList.get(position).setHdUrl(localFilePath);
						if (position == pager.getCurrentItem()) {
							fragment_image_pager_image_hd.setVisibility(View.GONE);
						}
					} else {

						msg.setFileUrl(localFilePath);
						logic.updateFileUrl(msg, fromJid);
						chatMsgList.get(position).setFileUrl(localFilePath);
					}
					// This runs in both branches, so after an HD download the in-memory entry
					// holds the path in both fields while the database row only gets the HD one.
					chatMsgList.get(position).setFileUrl(localFilePath);

					// 刷新列表
					adapter.notifyDataSetChanged();

					// 发送同步成功事件
					YHApplication.get().getEventBus().post(new SyncResultJob.JobReceiveEvent(ReceiveEvent.EventType.success));
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);

					// On a failed load only the spinner is hidden; the page keeps its thumbnail or
					// placeholder, with no retry.
					progress.setVisibility(View.GONE);
				}
			});

		}

		@Override
		public void onFailure(Throwable e, org.json.JSONObject errorResponse) {
			// A token failure only delegates to the base listener, and the page spinner set
			// visible before the request stays shown.
			super.onFailure(e, errorResponse);
		}

	}

	/**
	 * Handles the token for the HD button. It loads without a target view and reports progress
	 * through the shared dialog.
	 */
	private class OnGetHDFileDownloadToken extends JsonAsyncRespoListener {

		private int position;

		public OnGetHDFileDownloadToken(Context context, boolean isShowProgress, int position) {
			super(context, isShowProgress);
			this.position = position;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			super.onSuccess(response);

			FileDownloadModel model = HttpUtils.getResult(response, FileDownloadModel.class, "data");

			// loadImage fetches into the caches without displaying. onLoadingStarted opens the
			// blocking dialog, and either completion path closes it.
			ImageLoader.getInstance().loadImage(model.getUrl(), networkOptions, new SimpleImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					showProgress();
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);

					ChatMsgLogic logic = new ChatMsgLogic(getHelper());
					ChatMsg msg = new ChatMsg();
					msg.setMsgId(chatMsgList.get(position).getMsgId());

					// 更新本地路径到数据库
					String localFilePath = "file://" + AgentUtils.getImageCachePath() + "/" + DefaultConfigurationFactory.createFileNameGenerator().generate(imageUri);
					msg.setHdUrl(localFilePath);
					// Only hdUrl is persisted here; fileUrl is left unchanged both in the row and
					// in the list.
					logic.updateHDUrl(msg, fromJid);
					if (position == pager.getCurrentItem()) {
						fragment_image_pager_image_hd.setVisibility(View.GONE);
					}

					// 刷新当前数据
					chatMsgList.get(position).setHdUrl(localFilePath);
					// 刷新列表
					adapter.notifyDataSetChanged();

					dismissProgress();
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
					// A load failure leaves the database and list untouched, so the HD button
					// stays available for another try.
					showToast(R.string.load_net_fail);
					dismissProgress();
				}
			});

		}

		@Override
		public void onFailure(Throwable e, org.json.JSONObject errorResponse) {
			super.onFailure(e, errorResponse);
			// The dialog was never opened on this path, because loading had not started.
			showToast(R.string.load_net_fail);
		}
	}

	/**
	 * 获取图片缩略处理参数，宽度不小于720时缩放到720宽
	 * @param size
	 * @return
	 */
	private String getImageProcess(YHMsgImageSize size) {
		// Returns null, meaning no scaling, when either dimension is blank or the width is under
		// 720. Otherwise it scales to 720 wide and keeps the aspect ratio.
		String s = null;
		if (AgentUtils.isBlank(size.getH()) || AgentUtils.isBlank(size.getW())) {
			return s;
		}

		// 宽度大于720
		float width = Float.parseFloat(size.getW());
		float height = Float.parseFloat(size.getH());
		if (width < 720) {
			return s;
		}

		// Example: 1080x1920 gives height 720*1920/1080 = 1280, so the string becomes
		// "imageMogr2/auto-orient/thumbnail/720x1280". A width of exactly 720 is not skipped and
		// yields its own height again.
		height = 720 * height / width;
		width = 720;

		// The int casts truncate: 1000x333 gives 239.76, which becomes 239.
		s = "imageMogr2/auto-orient/thumbnail/" + (int) width + "x" + (int) height;
		return s;
	}
	

	/**
	 * Built per long press with the page position, so every action reads the message the user
	 * held.
	 */
	private class OnDialogItemClickListener implements CustomListDialog.OnListItemClickListener {

		private int position;

		OnDialogItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onItemClick(int id) {

			// The wrapped model is what gets forwarded, and its stored paths decide which local
			// file the save and QR actions read.
			final ChatMsgModel selectedItem = new ChatMsgModel(chatMsgList.get(this.position));

			switch (id) {
				case MENU_ID_RESEND:
					Intent intent = new Intent();
					intent.setClass(getActivity(), SelectChatSessionActivity.class);
					intent.putExtra("message", selectedItem);
					getActivity().startActivity(intent);
					break;
				case MENU_ID_FAVORITE:
					FavoriteAddForm favorite = new FavoriteAddForm();
					// The logo is the name part of the sender JID; the message id is sent as the
					// favorite's source.
					favorite.setLogo(JID.getName(selectedItem.getFromId()));
					favorite.setFrom(fromJid);
					favorite.setCategory(0);
					favorite.setSource(selectedItem.getMsgId());

					// 消息类型：0文本 1图片 2语音 6文件
					switch (selectedItem.getMsgType()) {
						// The favorite type codes sent to the server (1 text, 2 image, 3 audio, 4
						// file) differ from the message type numbers. Any other message type is
						// posted with no type or attachments.
						case 0:
							YHMsgText text = JSON.parseObject(selectedItem.getMessage(), YHMsgText.class);
							favorite.setType("1");
							favorite.setText(text.getBody());

							break;
						case 1:
							YHMsgImage image = JSON.parseObject(selectedItem.getMessage(), YHMsgImage.class);

							FavoriteAttachments imageAttachment = new FavoriteAttachments();
							imageAttachment.setFile_name(image.getBody().getFilename());
							imageAttachment.setFile_key(image.getBody().getFilekey());
							imageAttachment.setWidth(image.getBody().getSize().getW());
							imageAttachment.setHeight(image.getBody().getSize().getH());
							imageAttachment.setBucket("0");

							favorite.setType("2");
							favorite.setAttachments(new FavoriteAttachments[] { imageAttachment });
							break;
						case 2:
							YHMsgAudio audio = JSON.parseObject(selectedItem.getMessage(), YHMsgAudio.class);

							FavoriteAttachments audioAttachment = new FavoriteAttachments();
							audioAttachment.setFile_key(audio.getBody().getFilekey());
							// The audio body offers no file name here, so the file key is sent in
							// its place.
							audioAttachment.setFile_name(audio.getBody().getFilekey());
							audioAttachment.setDuration(audio.getBody().getDuration());
							audioAttachment.setBucket("0");

							favorite.setType("3");
							favorite.setAttachments(new FavoriteAttachments[] { audioAttachment });

							break;
						case 6:
							YHMsgFile file = JSON.parseObject(selectedItem.getMessage(), YHMsgFile.class);
							FavoriteAttachments fileAttachment = new FavoriteAttachments();
							fileAttachment.setFile_key(file.getBody().getFilekey());
							fileAttachment.setFile_name(file.getBody().getFilename());
							// The file size string must be an integer for Long.parseLong.
							fileAttachment.setFile_size(Long.parseLong(file.getBody().getSize()));
							fileAttachment.setBucket("0");

							favorite.setType("4");
							favorite.setAttachments(new FavoriteAttachments[] { fileAttachment });
							break;
					}

					// The handler's text is shown as the progress message while the request is
					// pending.
					HttpUtils.post(ServerConstants.Path.FAVORITE(getActivity()), favorite, new FavoriteResponseHandler(getActivity(), "收藏中..."));
					break;
				case MENU_ID_SAVE:
					save(position);
					break;
				case MENU_ID_CANCEL:

					break;
				case MENU_ID_QRCODE:

					String filePath = "";

					if (!AgentUtils.isBlank(selectedItem.getHdUrl())) {
						filePath = selectedItem.getHdUrl().replace("file://", "");
					} else if (!AgentUtils.isBlank(selectedItem.getFileUrl())) {
						filePath = selectedItem.getFileUrl().replace("file://", "");
					} else if (!AgentUtils.isBlank(selectedItem.getThumbnailUrl())) {
						filePath = selectedItem.getThumbnailUrl().replace("file://", "");
					}

					if (AgentUtils.isBlank(filePath)) {
						showToast(R.string.unknown_qr_code);
						break;
					}
					Bitmap bt = BitmapFactory.decodeFile(filePath);// 根据路径得到Bitmap

					// 识别图片中的二维码
					String qrCode = obtainMessageFromCodeImg(bt);

					// A null result covers every decoding failure caught in
					// obtainMessageFromCodeImg.
					if (qrCode == null) {
						showToast(R.string.unknown_qr_code);
						break;
					}

					// Only a reachable URL that answers with something other than 200 stops here.
					// Any exception, including text that is not a URL such as a bare "group_..."
					// code, is swallowed, and control falls through to queryPersonInfo.
					try {
						URL url = new URL(qrCode);
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();

						int code = conn.getResponseCode();
						if (code != HttpURLConnection.HTTP_OK) {
							showToast(R.string.unknown_qr_code);
							break;
						}

					} catch (Exception e) {
					}

					// 解析二维码
					queryPersonInfo(qrCode);

					break;
			}
		}
	}

	/**
	 * Copies the best local copy into the public Pictures folder and then asks the media scanner
	 * to index it, so it shows in galleries.
	 */
	private void save(int position) {

		File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

		File srcFile;
		File destFile = null;

		try {

			// Creates the Pictures directory if it is absent.
			path.mkdirs();

			// 拷贝到公用的相册下
			if (!AgentUtils.isBlank(chatMsgList.get(position).getHdUrl())) {

				srcFile = new File(URI.create(chatMsgList.get(position).getHdUrl()));
				String fileName = FileUtil.getFileName(chatMsgList.get(position).getHdUrl() + ".jpg");

				destFile = new File(path, fileName);
			} else if (!AgentUtils.isBlank(chatMsgList.get(position).getFileUrl())) {

				srcFile = new File(URI.create(chatMsgList.get(position).getFileUrl()));
				String fileName = FileUtil.getFileName(chatMsgList.get(position).getFileUrl() + ".jpg");

				destFile = new File(path, fileName);
			} else if (AgentUtils.isBlank(chatMsgList.get(position).getThumbnailUrl())) {
				// With no HD, file or thumbnail path nothing exists locally yet, so the save is
				// refused.
				showToast("图片还没有下载完毕，请稍后再保存。");
				return;
			} else {

				srcFile = new File(URI.create(chatMsgList.get(position).getThumbnailUrl()));
				String fileName = FileUtil.getFileName(chatMsgList.get(position).getThumbnailUrl() + ".jpg");

				destFile = new File(path, fileName);
			}

			FileUtil.copyFile(srcFile, destFile);
			showToast("已保存到:" + destFile.getAbsolutePath());

			MediaScannerConnection.scanFile(getDbActivity(), new String[] { destFile.toString() }, null, new MediaScannerConnection.OnScanCompletedListener() {
				@Override
				public void onScanCompleted(String path, Uri uri) {
					Log.i("ExternalStorage", "Scanned " + path + ":");
					Log.i("ExternalStorage", "-> uri=" + uri);
				}
			});

		} catch (IOException e) {

			// Any IOException from the copy is reported to the user and logged with the
			// destination path.
			showToast("保存失败!");
			Log.w("ExternalStorage", "Error writing " + destFile, e);
		}
	}

	/**
	 * Decodes a QR code from the bitmap via a luminance source, a hybrid binarizer and a
	 * QRCodeReader. It returns the decoded text, or null when no code is found or its checksum or
	 * format fails.
	 */
	public String obtainMessageFromCodeImg(Bitmap bmp) {
		Result result = null;

		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		// TRY_HARDER trades speed for better detection on photos, where the code may be small or
		// skewed.
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8"); // 设置二维码内容的编码

		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);

		RGBLuminanceSource source = new RGBLuminanceSource(bmp);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));

		QRCodeReader reader = new QRCodeReader();

		try {
			result = reader.decode(bitmap, hints);
			return result.getText();

		} catch (NotFoundException e) {
			e.printStackTrace();
		} catch (ChecksumException e) {
			e.printStackTrace();
		} catch (FormatException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Takes the text after the last "/" and splits it on "_". Exactly two parts are required:
	 * "abc/group_123" gives type group and id "123".
	 */
	public QRResult parse(String in) {
		QRResult result = new QRResult();
		int idx = in.lastIndexOf("/");
		if (idx != -1) {
			String infos[] = in.substring(idx + 1).split("_");
			if (infos.length == 2) {
				try {
					result.setType(QRType.fromString(infos[0]));
					result.setId(infos[1]);
				} catch (IllegalArgumentException e) {
					result.setType(QRType.unknown);
					result.setId(infos[1]);
				}
			}
		}
		return result;
	}

	/**
	 * Result of parse; its type defaults to unknown, which queryPersonInfo treats as a possible
	 * web link.
	 */
	public class QRResult {
		private QRType type = QRType.unknown;
		private String id = null;

		public QRResult() {
		}

		public QRResult(QRType type, String id) {
			this.type = type;
			this.id = id;
		}

		public QRResult(String id) {
			this.id = id;
		}

		public QRType getType() {
			return type;
		}

		public void setType(QRType type) {
			this.type = type;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

	}

	public enum QRType {
		person, group, project, team, unknown;

		public static QRType fromString(String string) {
			// The input is lower-cased with Locale.US so "Person" matches person. Any other name
			// makes valueOf throw IllegalArgumentException, which parse catches.
			return valueOf(string.toLowerCase(Locale.US));
		}
	}

	/**
	 * Routes a decoded code by its parsed type: known groups open their chat, unknown groups start
	 * a join flow, persons trigger a server lookup, and anything else opens as a web page if it is
	 * http or https.
	 */
	private void queryPersonInfo(final String qrcode) {
		QRResult result = parse(qrcode);
		switch (result.getType()) {
			case group:
				// 先查找本地，判断一下，是否是自己已经加入过的群
				GroupMemberLogic droupMemberlogic = new GroupMemberLogic(getHelper());
				// Membership is checked locally for the logged-in user's id; a non-empty list
				// means the user has already joined this group.
				List<GroupMember> list = droupMemberlogic.getMemberById(result.id, (AgentSharedPreferences.getUserInfo(getActivity())).getUser_id());
				if (list != null && list.size() > 0) {
					Intent intentSiglChat = new Intent();
					intentSiglChat.setClass(getActivity(), SingleChatActivity.class);
					intentSiglChat.putExtra("isFinish", true);
					intentSiglChat.putExtra("fromJid", result.id);
					// 群聊
					intentSiglChat.putExtra("chatType", 1);

					ChatSessionLogic sessionLogic = new ChatSessionLogic(getHelper());
					ChatSession session = sessionLogic.selectByChatId(result.id);
					if (session != null) {
						intentSiglChat.putExtra("unreadCount", session.getCount());
					}
					startActivity(intentSiglChat);
					// The host activity reports RESULT_CODE_CHAT_QRCODE to its caller and then
					// closes, since the chat now opens on top.
					getActivity().setResult(SingleChatActivity.RESULT_CODE_CHAT_QRCODE);
					finish();
				} else {
					// 添加群
					groupId = result.id;
					// The group id is appended directly to the info path, and the response goes to
					// getGroupInfoListener.
					String url = ServerConstants.Path.GET_GROUP_INFO(YHApplication.get()) + result.id;
					JsonObjectRequest request = new YHJsonObjectRequest(Request.Method.GET, url, getGroupInfoListener, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							showToast("群信息取得失败");
						}
					});
					YHApplication.get().getRequestQueue().add(request);
				}
				break;
			case project:
				showToast("功能尚未开发完毕");
				break;
			case person:
				PersonInfoForm form = new PersonInfoForm();
				String[] user = { result.id };
				form.setUser(user);
				// The user id is sent as a one-element array. The application context is passed,
				// so the listener does not hold the activity as its context.
				HttpUtils.post(ServerConstants.Path.GET_PERSON_INFO(YHApplication.get()), form, new PersonInfoRespoListener(YHApplication.get(), false, getHelper(), qrcode));
				break;
			case team:
				showToast("功能尚未开发完毕");
				break;
			default:
				// Unknown codes open in a web view only for http or https; anything else is
				// reported as an unrecognised code.
				if (!isWebUrl(qrcode)) {
					showToast(R.string.unknown_qr_code);
					break;
				}
				Intent intent2 = new Intent(getActivity(), WebViewYHActivity.class);
				intent2.putExtra("url", qrcode);
				getActivity().startActivity(intent2);
				break;
		}
	}

	private boolean isWebUrl(String url) {
		// A string without a scheme gives a null scheme, which fails both comparisons, so it
		// returns false.
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	Response.Listener<JSONObject> getGroupInfoListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {

			// Reads name, size and owner from the "data" object and hands them, with the saved
			// groupId, to the join confirmation screen for a result.
			JSONObject obj = JSONObject.parseObject(response.get("data").toString());

			String gName, gMembers, owner;
			gName = obj.getString("name");
			gMembers = obj.getString("size");
			owner = obj.getString("owner");
			Intent itentGroup = new Intent(getActivity(), GroupJoinConfirmActivity.class);
			itentGroup.putExtra("gName", gName);
			itentGroup.putExtra("gMembers", gMembers);
			itentGroup.putExtra("owner", owner);
			itentGroup.putExtra("groupId", groupId);

			startActivityForResult(itentGroup, 1);
		}
	};

	private class FavoriteResponseHandler extends JsonAsyncRespoListener {
		public FavoriteResponseHandler(Context context, String text) {
			super(context, text);
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			super.onSuccess(response);

			showToast("收藏成功");

		}

		@Override
		public void onFailure(Throwable e, org.json.JSONObject errorResponse) {
			super.onFailure(e, errorResponse);
			showToast(R.string.common_network_unreachable);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is accepted: whenever a started screen returns RESULT_CODE_CHAT_QRCODE,
		// this fragment passes it up and closes the viewer.
		if (resultCode == SingleChatActivity.RESULT_CODE_CHAT_QRCODE) {
			getActivity().setResult(SingleChatActivity.RESULT_CODE_CHAT_QRCODE);
			finish();
		}
	}

	private class PersonInfoForm extends BaseForm {
		/**
		 * Carries the user ids for the person query; queryPersonInfo always fills it with exactly
		 * one id.
		 */
		String[] user = null;

		public String[] getUser() {
			return user;
		}

		public void setUser(String[] user) {
			this.user = user;
		}

	}

	private class PersonInfoRespoListener extends JsonAsyncRespoListener {

		DatabaseHelper helper;
		/**
		 * The raw code is kept so a lookup that finds no user can still fall back to opening it as
		 * a web link.
		 */
		String qrCode;

		public PersonInfoRespoListener(Context context, boolean isShowProgress, DatabaseHelper helper, String qrCode) {
			super(context, isShowProgress);
			this.helper = helper;
			this.qrCode = qrCode;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			super.onSuccess(response);
			// A null model means the server returned no matching user, and the code is then
			// treated like an unknown type. A found user opens ContactDetailActivity with request
			// code 11100.
			ContactModel model = searchContactInfo(response, helper);

			if (model == null) {
				if (!isWebUrl(qrCode)) {
					showToast(R.string.unknown_qr_code);
					return;
				}
				Intent intent2 = new Intent(getActivity(), WebViewYHActivity.class);
				intent2.putExtra("url", qrCode);
				getActivity().startActivity(intent2);

			} else {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ContactDetailActivity.class);
				intent.putExtra("contactId", model.getContactId());
				startActivityForResult(intent, 11100);
			}
		}

		@Override
		public void onFailure(Throwable e, org.json.JSONObject response) {
			super.onFailure(e, response);
			showToastLongTime("连接异常，信息失败失败，请稍后重试。");
		}
	}

	/**
	 * Parses the whole response and reads only its first entry. It returns null when there is no
	 * data or the first entry has no user_id.
	 */
	private ContactModel searchContactInfo(org.json.JSONObject s, DatabaseHelper helper) {
		ContactModel model = null;
		ContactSearchArrayDataModel info = JSON.parseObject(s.toString(), ContactSearchArrayDataModel.class);
		ContactSearchModel[] datas = info.getData();
		if (datas == null || datas.length == 0)
			return model;
		ContactSearchModel data = datas[0];
		if (data.getUser_id() != null) {
			model = new ContactModel();
			model.setContactId(data.getUser_id());
			model.setContactName(data.getUser_name());
			model.setRegion(data.getAddress());
			model.setSignature(data.getSignature());
			model.setProfilephoto(data.getProfile_photo());
			model.setYuke(data.getYuke());
			model.setContactId(data.getUser_id());

			ContactLogic logic = new ContactLogic(helper);
			Contacts dto = new Contacts();
			dto.setContactid(data.getUser_id());
			List<Contacts> list = logic.selectByJid(dto);
			// contactFlag "1" marks a user who already has a local contact row with that id;
			// otherwise the flag stays unset.
			if (list != null && list.size() > 0)
				model.setContactFlag("1");
		}
		return model;
	}
}
