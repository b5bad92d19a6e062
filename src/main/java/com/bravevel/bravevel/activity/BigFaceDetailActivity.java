/*
 * Shows one sticker pack, received as a serialized BigFaceModel extra: its name, its cover image,
 * a four-column grid of its stickers fetched from the server, and one button that matches its
 * download state. A touch on the grid is mapped to a cell from its coordinates. Holding a cell for
 * 500 ms pops up its animated GIF, read from the image loader's disk cache, and sliding the finger
 * swaps in the GIF of the cell underneath. Download writes every fetched sticker and a pack record
 * into the local database, while enable and disable change the pack's flag there. The network
 * callback, the touch listener and the popup code share collection, totalY and selectIndex.
 */
package com.bravevel.bravevel.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.adapter.BigFaceGridAdapter;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.dto.BigFaceItem;
import com.bravevel.bravevel.base.orm.dto.BigFaceLib;
import com.bravevel.bravevel.base.orm.logic.BigFaceItemLogic;
import com.bravevel.bravevel.base.orm.logic.BigFaceLibLogic;
import com.bravevel.bravevel.base.view.NoScrollGridView;
import com.bravevel.bravevel.model.BigFaceDetailModel;
import com.bravevel.bravevel.model.BigFaceModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ServerConstants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class BigFaceDetailActivity extends BaseDbActivity implements View.OnClickListener {

	private NoScrollGridView activity_big_face_detail_grid;
	private TextView activity_big_face_detail_btn_back;
	private ScrollView activity_big_face_detail_scrollview;
	private ImageView activity_big_face_detail_img_avatar;
	private TextView activity_big_face_detail_txt_name;
	private Button activity_big_face_detail_btn_download;
	private Button activity_big_face_detail_btn_inactive;
	private Button activity_big_face_detail_btn_active;

	private String myId = null;
	private BigFaceModel faceLibModel = null;// 表情包对象
	private BigFaceGridAdapter bigFaceGridAdapter = null;// grid适配器
	private List<BigFaceDetailModel> collection = null;
	private PopupWindow popupWindow = null;// 弹出的表情pop
	private GifImageView gifView = null;
	private DisplayImageOptions networkOptions = null;
	/**
	 * Number of grid rows, set by onUpdate. It stays 0 until the sticker list arrives, and the
	 * touch listener uses that as its no-data test.
	 */
	int totalY = 0;
	/**
	 * Fixed column count, used both by the touch-to-cell math and by the row count in onUpdate.
	 */
	int totalX = 4;

	float currentX = 0;
	float currentY = 0;

	/**
	 * Index into collection of the cell under the finger, or -1 before any touch.
	 */
	private int selectIndex = -1;
	/**
	 * True from a finger-down on a valid cell until its release; the delayed long-press message
	 * shows the popup only while this is still set.
	 */
	private boolean isDown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big_face_detail);

		// Views must be found before listeners attach and before initData writes to them.
		initViews();
		setListeners();
		initData();
	}

	private void initViews() {
		activity_big_face_detail_grid = (NoScrollGridView) findViewById(R.id.activity_big_face_detail_grid);
		activity_big_face_detail_btn_back = (TextView) findViewById(R.id.activity_big_face_detail_btn_back);
		activity_big_face_detail_scrollview = (ScrollView) findViewById(R.id.activity_big_face_detail_scrollview);
		activity_big_face_detail_img_avatar = (ImageView) findViewById(R.id.activity_big_face_detail_img_avatar);
		activity_big_face_detail_txt_name = (TextView) findViewById(R.id.activity_big_face_detail_txt_name);
		activity_big_face_detail_btn_download = (Button) findViewById(R.id.activity_big_face_detail_btn_download);
		activity_big_face_detail_btn_inactive = (Button) findViewById(R.id.activity_big_face_detail_btn_inactive);
		activity_big_face_detail_btn_active = (Button) findViewById(R.id.activity_big_face_detail_btn_active);
	}

	private void initData() {
		myId = AgentSharedPreferences.getUserInfo(me).getUser_id();
		// Read unchecked; the name, the cover image, the button state and the detail request below
		// all depend on it.
		faceLibModel = (BigFaceModel) getIntent().getSerializableExtra("faceLibModel");
		collection = new ArrayList<BigFaceDetailModel>();
		// Disk caching matters here, because the popup and changeGif load each GIF straight from
		// the cache directory by its generated file name.
		networkOptions = new DisplayImageOptions
				.Builder()
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();

		activity_big_face_detail_txt_name.setText(faceLibModel.getFacelib_desc());
		ImageLoader.getInstance().displayImage(faceLibModel.getFacelib_url(), activity_big_face_detail_img_avatar,
				networkOptions);

		refreshButtonStatus(faceLibModel.getStatus());
		getFaceDetail();
	}

	/**
	 * 刷新按钮状态
	 */
	private void refreshButtonStatus(int status) {
		// Stores the new status on the model first, then hides all three buttons and shows at most
		// one; any status other than 0, 1 or 2 leaves all three hidden.
		faceLibModel.setStatus(status);
		activity_big_face_detail_btn_download.setVisibility(View.GONE);
		activity_big_face_detail_btn_active.setVisibility(View.GONE);
		activity_big_face_detail_btn_inactive.setVisibility(View.GONE);
		if(faceLibModel.getStatus() == 0){// 未下载
			activity_big_face_detail_btn_download.setVisibility(View.VISIBLE);
		}else if(faceLibModel.getStatus() == 2){// 已下载未启用
			activity_big_face_detail_btn_active.setVisibility(View.VISIBLE);
		}else if(faceLibModel.getStatus() == 1){// 已下载已启用
			activity_big_face_detail_btn_inactive.setVisibility(View.VISIBLE);
		}
	}

	private void setListeners() {
		setBackButton(activity_big_face_detail_btn_back);
		activity_big_face_detail_btn_download.setOnClickListener(this);
		activity_big_face_detail_btn_active.setOnClickListener(this);
		activity_big_face_detail_btn_inactive.setOnClickListener(this);
		activity_big_face_detail_grid.setOnDispatchTouchListener(new NoScrollGridView.OnDispatchTouchListener() {

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				lastEvent = event.getAction();
				currentY = event.getY();
				currentX = event.getX();
				// 网格尚无数据时无法计算所在单元格
				if (totalY == 0) {
					dismissPopupWindow();
					return true;
				}
				// 根据触摸坐标计算所在的表情格子
				int perY = activity_big_face_detail_grid.getHeight()/totalY;
				int perX = activity_big_face_detail_grid.getWidth()/totalX;
				// Cell size is the grid size divided by the number of rows and columns, and the
				// touch point is integer-divided by it. Example: 10 stickers give totalY 3, so on
				// a 400 by 300 pixel grid perX and perY are both 100. A touch at (250, 150) then
				// gives indexX 2, indexY 1 and selectIndex 1*4+2 = 6. A touch on an empty cell of
				// the last row, such as index 11, fails the range check below.
				int indexY = (int) (currentY/perY);
				int indexX = (int) (currentX/perX);
				selectIndex = indexY*totalX + indexX;

				// A touch outside the filled cells cancels any pending long press and closes the
				// popup, the same as lifting the finger.
				if(selectIndex >= 0 && selectIndex<collection.size()) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							isDown = true;
							// Posts message 0 after 500 ms. It is removed on UP, on CANCEL or on
							// leaving the cells, so only an unbroken hold shows the popup.
							mHandler.sendEmptyMessageDelayed(0, 500);
							break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							isDown = false;
							mHandler.removeMessages(0);
							dismissPopupWindow();
							break;
						case MotionEvent.ACTION_MOVE:
							// Moving only changes the image; a popup already shown stays at the
							// position of the first cell.
							changeGif();
							break;
					}
				}else{
					isDown = false;
					mHandler.removeMessages(0);
					dismissPopupWindow();
				}
				return true;
			}
		});
	}

	private int lastEvent = -100;

	/**
	 * Built in a field initializer while the activity is created, so it is bound to the UI
	 * thread's looper and the popup is shown on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isDown){
				showPopupWindow();// 长按事件弹出表情
			}
		}
	};

	protected void dismissPopupWindow() {
		if(popupWindow!=null && popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}

	protected void changeGif() {
		if(gifView!=null){
			// The GIF path is the image cache directory plus the name the image loader's default
			// generator gives for the sticker URL. If the file is missing or unreadable, the
			// IOException is printed and the previous image stays. gifView is null until the first
			// popup is built, so nothing happens before that.
			String localFilePath = AgentUtils.getImageCachePath()+"/"+ DefaultConfigurationFactory.createFileNameGenerator().generate(collection.get(selectIndex).getFace_url());
			File file = new File(localFilePath);
			try {
				gifView.setImageDrawable(new GifDrawable(file));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	protected void showPopupWindow() {

		// selectIndex was already range-checked by the touch listener before the delayed message
		// led here.
		if(selectIndex>=0) {
			// The popup and its GIF view are built once and reused after that.
			if (popupWindow == null) {
				popupWindow = new PopupWindow(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				gifView = new GifImageView(me);
				popupWindow.setContentView(gifView);
				popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.gif_popup_bg));
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {// 当表情消失的时候，设置按压事件可用

					@Override
					public void onDismiss() {
						// Replaces the listener that blocked touches with one that passes every
						// event on by returning false and clears isDown, so the next touch on the
						// scroll view ends any stale long press.
						activity_big_face_detail_scrollview.setOnTouchListener(new View.OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								isDown = false;
								return false;
							}
						});
					}
				});
			}

			String localFilePath = AgentUtils.getImageCachePath() + "/"
					+ DefaultConfigurationFactory.createFileNameGenerator().generate(collection.get(selectIndex).getFace_url());
			File file = new File(localFilePath);
			try {
				gifView.setImageDrawable(new GifDrawable(file));
			} catch (IOException e) {
				e.printStackTrace();
			}

			int[] location = new int[2];
			// getChildAt counts the grid's child views. If no child exists at that index, the GIF
			// is still loaded but the popup is not shown.
			final View selectChild = activity_big_face_detail_grid.getChildAt(selectIndex);

			if (selectChild != null) {
				selectChild.getLocationOnScreen(location);
				// The offsets are raw pixels, placing the popup 100 px left of and 300 px above
				// the cell's screen position.
				popupWindow.showAtLocation(activity_big_face_detail_grid.getChildAt(selectIndex),
						Gravity.NO_GRAVITY, location[0]-100, location[1]-300);

				// While the popup is up, the scroll view consumes every touch, so sliding across
				// cells does not scroll the page.
				activity_big_face_detail_scrollview.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
			}

		}
	}

	private void getFaceDetail() {
		// The pack id is appended as the last path segment of the sticker-list URL; the progress
		// indicator is shown during the request.
		HttpUtils.get(ServerConstants.Path.GET_BIG_FACE_LIST(me) + "/" + faceLibModel.getFacelib_id(),
				new OnGetDataResponseHandler(me, true));
	}

	private class OnGetDataResponseHandler extends JsonAsyncRespoListener {

		public OnGetDataResponseHandler(Context context, boolean isShowProgress) {
			super(context, isShowProgress);
		}

		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);

			// Reads the "data" array of the JSON reply as sticker models and hands them to
			// onUpdate.
			BigFaceDetailModel[] faces = HttpUtils.getResult(
					response, BigFaceDetailModel[].class, "data");
			onUpdate(faces);
		}

		@Override
		public void onFailure(Throwable e, JSONObject response) {
			// On failure onUpdate is never called, so the grid stays empty and totalY stays 0, and
			// touches only close the popup.
			super.onFailure(e, response);
		}
	}

	@Override
	public void onClick(View v) {
		// Created on every click, even for the download branch, which builds its own.
		BigFaceLibLogic bigFaceLibLogic = new BigFaceLibLogic(getHelper());
		switch (v.getId()) {
			// 下载
			case R.id.activity_big_face_detail_btn_download:
				downloadFaces();
				break;
			// 禁用
			case R.id.activity_big_face_detail_btn_inactive:
				// The stored flag is the string "0" for off or "1" for on, which map to screen
				// statuses 2 and 1.
				bigFaceLibLogic.updateActivedByLibId(faceLibModel.getFacelib_id(), "0");
				refreshButtonStatus(2);
				showToast("已禁用");
				break;
			case R.id.activity_big_face_detail_btn_active:
				bigFaceLibLogic.updateActivedByLibId(faceLibModel.getFacelib_id(), "1");
				refreshButtonStatus(1);
				showToast("已启用");
				break;
		}
	}

	/**
	 * 下载表情包
	 */
	private void downloadFaces() {
		BigFaceItemLogic bigFaceItemLogic = new BigFaceItemLogic(getHelper());
		// 批量插入本地数据库
		for (BigFaceDetailModel face : collection) {
			BigFaceItem item = new BigFaceItem();
			item.setFace_desc(face.getFace_desc());
			item.setFace_id(face.getFace_id());
			item.setFace_url(face.getFace_url());
			item.setFacelib_id(faceLibModel.getFacelib_id());

			bigFaceItemLogic.create(item);
		}

		// 表情包记录
		BigFaceLibLogic bigFaceLibLogic = new BigFaceLibLogic(getHelper());
		BigFaceLib bigFaceLib = new BigFaceLib();
		// The new pack is stored as enabled, matching the status 1 set below.
		bigFaceLib.setActivited("1");
		bigFaceLib.setFacelib_desc(faceLibModel.getFacelib_desc());
		bigFaceLib.setFacelib_id(faceLibModel.getFacelib_id());
		bigFaceLib.setFacelib_url(faceLibModel.getFacelib_url());

		bigFaceLibLogic.create(bigFaceLib);
		refreshButtonStatus(1);
		showToast("表情包下载成功！");
	}

	public void onUpdate(BigFaceDetailModel[] faces) {
		// A null or empty reply adds nothing, but the row count and the adapter are still rebuilt.
		if (faces != null && faces.length > 0) {
			List<BigFaceDetailModel> resultList = new ArrayList<BigFaceDetailModel>(
					Arrays.asList(faces));
			// Appends to the existing list instead of replacing it.
			collection.addAll(resultList);
		}

		// Rows are the ceiling of size/4: 8 stickers give 2 rows and 9 give 3.
		if(collection.size()%4==0){
			totalY = collection.size()/4;
		}else{
			totalY = collection.size()/4+1;
		}
		// A fresh adapter over the same list is set on every call.
		bigFaceGridAdapter = new BigFaceGridAdapter(me, collection);
		activity_big_face_detail_grid.setAdapter(bigFaceGridAdapter);
	}
}
