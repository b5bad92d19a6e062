/*
 * Shows the image list passed in the launching Intent as a full-screen pager, lets the user select
 * images up to a limit and mark some as original size, then copies the selected ones into the
 * image cache. initData reads the extras, the ImageAdapter renders each page, and the checkbox
 * listeners change flags on the shared FileModel objects and the selectCount field. The OK button
 * gathers the selected models and hands them to CopyImageAsyncTask, which writes the medium and
 * thumbnail files (and the full-size file for original-size images), fills in paths and
 * dimensions, and returns the models with RESULT_OK. Back returns the whole list and count with
 * RESULT_CANCELED. In noteYJPic mode, pages without a URI fetch a download token and then the
 * image, save it under the attachment's file key, and update the record and the model.
 */
package com.bravevel.bravevel.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.app.yunhuoer.base.util.FileUtil;
import com.app.yunhuoer.base.util.ImageUtil;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.dto.NoteAttachment;
import com.bravevel.bravevel.base.orm.logic.NoteAttachmentLogic;
import com.bravevel.bravevel.form.FileInfoForm;
import com.bravevel.bravevel.model.FileDownloadModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.BitmapUtils;
import com.bravevel.bravevel.utils.ServerConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.velbelix.android.views.CustomProgressDialog;
import net.velbelix.android.views.photo.PhotoView;
import net.velbelix.android.views.photo.PhotoViewAttacher;

import org.json.JSONObject;

/**
 * 查看图片列表
 */
public class ImagePickPagerActivity extends BaseDbActivity {

	private ImageButton activity_image_picker_pager_btn_back = null;
	private android.support.v4.view.ViewPager pager = null;
	private TextView activity_image_picker_pager_txt_index = null;
	private View original_view;
	private RelativeLayout activity_image_picker_pager_rlyt_bottom = null;
	private RelativeLayout activity_image_picker_pager_rlyt_title = null;
	private CheckBox activity_image_picker_pager_btn_select = null;
	private CheckBox activity_image_picker_pager_btn_select_hd = null;
	private TextView activity_image_picker_pager_txt_select = null;
	protected Button activity_image_picker_pager_btn_ok = null;

	/**
	 * Reassigned each time the adapter instantiates a page, so it holds only the loading bar of
	 * the page created most recently.
	 */
	private ProgressBar progress = null; 

	/**
	 * The page shown first. It comes from the currentIndex extra (default 0) and fills the index
	 * label, original-size text and checkbox state before any page-change callback runs.
	 */
	private int currentIndex = 0;
	/**
	 * The same list object is used by the adapter, the listeners, the copy task and the back
	 * result, so flags set on its models travel back to the caller in the result Intent.
	 */
	private ArrayList<FileModel> files = null;
	private ImageAdapter adapter = null;
	/**
	 * Seeded from the selectCount extra and changed only by the select checkbox listener. It is
	 * never recomputed from files, so it has to agree with the selected flags that arrive in the
	 * list.
	 */
	private int selectCount = 0;

	/**
	 * Disk caching is enabled for these options, which are used only for original-size downloads.
	 * onLoadingComplete then looks for the downloaded file under the image cache path.
	 */
	private DisplayImageOptions networkOptions;

	/**
	 * Used as the OK button label and, in camera mode, as the index label text. It is cleared in
	 * noteYJPic mode.
	 */
	protected String title = "发送";// 按钮文字

	/**
	 * 是否是相机，当从相机跳转过来时为true
	 */
	private boolean isCamera;

	/**
	 * 是否检查图片格式，默认true，只检测png和jpg
	 */
	private boolean isCheckFormat;

	/**
	 * 最多能选择的图片个数，默认9张
	 */
	private int mMaxCount = 9;

	/**
	 * Visibility applied to the original-size and select checkboxes when the current page is a
	 * supported image. Each becomes GONE when its extra is false; the select one also becomes GONE
	 * in camera mode.
	 */
	private int originalVisible = View.VISIBLE;
	private int selectedVisible = View.VISIBLE;

	private String token;
	
	/**
	 * Set when the ok_title extra is "yunjian". In that mode, pages with a blank URI are loaded
	 * from their note attachment through downloadImageHD.
	 */
	private boolean noteYJPic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pick_pager);

		initView();
		setListener();
		initData();
	}

	private void initView() {
		original_view = findViewById(R.id.original_view);
		activity_image_picker_pager_txt_index = (TextView) findViewById(R.id.activity_image_picker_pager_txt_index);
		activity_image_picker_pager_rlyt_bottom = (RelativeLayout) findViewById(R.id.activity_image_picker_pager_rlyt_bottom);
		activity_image_picker_pager_rlyt_title = (RelativeLayout) findViewById(R.id.activity_image_picker_pager_rlyt_title);
		activity_image_picker_pager_btn_select = (CheckBox) findViewById(R.id.activity_image_picker_pager_btn_select);
		activity_image_picker_pager_btn_select_hd = (CheckBox) findViewById(R.id.activity_image_picker_pager_btn_select_hd);
		activity_image_picker_pager_txt_select = (TextView) findViewById(R.id.activity_image_picker_pager_txt_select);
		activity_image_picker_pager_btn_ok = (Button) findViewById(R.id.activity_image_picker_pager_btn_ok);
		activity_image_picker_pager_btn_back = (ImageButton) findViewById(R.id.activity_image_picker_pager_btn_back);
		pager = (android.support.v4.view.ViewPager) findViewById(R.id.activity_image_picker_pager);
	}

	private void setListener() {
		// 返回按钮
		activity_image_picker_pager_btn_back
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});

		// 是否选择
		activity_image_picker_pager_btn_select
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CheckBox chx = (CheckBox) v;
						if (chx.isChecked()) {
							// A tick made while the limit is already reached is undone, so the box
							// keeps matching the model.
							if (selectCount >= mMaxCount) {
								showToast("最多只能选择" + mMaxCount + "张图片");
								chx.setChecked(false);
							} else {
								String name = files
										.get(pager.getCurrentItem())
										.getFileUri().toString();
								// The format rejection applies only when isCheckFormat is true. A
								// name that AgentUtils.isImageResource rejects can still be
								// selected when the check is off.
								if (!AgentUtils.isImageResource(name)
										&& isCheckFormat) {
									showToast("仅支持PNG及JPG图片格式，请重新选择");
									chx.setChecked(false);
									return;
								}
								files.get(pager.getCurrentItem())
										.setSelected(true);
								selectCount++;
							}
						} else {
							files.get(pager.getCurrentItem()).setSelected(false);
							// The page listener checks this box only when the current model is
							// selected, so this decrement matches an earlier increment or an item
							// already counted in the incoming selectCount.
							selectCount--;
						}
						refreshOKButtonText();
					}
				});

		// 是否选择高清
		activity_image_picker_pager_btn_select_hd
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CheckBox chx = (CheckBox) v;
						// The original-size flag changes only the model. It does not count toward
						// selectCount; CopyImageAsyncTask later uses it to decide how each file is
						// copied.
						if (chx.isChecked()) {
							files.get(pager.getCurrentItem()).setSelectedHD(
									true);
						} else {
							files.get(pager.getCurrentItem()).setSelectedHD(
									false);
						}
					}
				});

		// 确定
		activity_image_picker_pager_btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selected models are gathered in list order, not in the order they were ticked.
				// For example, ticking page 3 and then page 1 yields the models of pages 1 and 3,
				// in that order.
				if (selectCount > 0) {
					final ArrayList<FileModel> selectImagePaths = new ArrayList<FileModel>();
					for (int i = 0; i < files.size(); i++) {
						if (files.get(i).isSelected()) {
							selectImagePaths.add(files.get(i));
						}
					}
					// Copying runs off the UI thread, and the activity finishes only if the task
					// reports success.
					new CopyImageAsyncTask(selectImagePaths).execute();
				} else {
					showToast("请至少选择一张图片");
				}
			}
		});
	}

	private void initData(){

		// 保存token
		token = getIntent().getStringExtra("token");
		// A non-blank token extra is stored on the application object. A missing or blank one
		// leaves the stored value as it was.
		if (!AgentUtils.isBlank(token)) {
			YHApplication.get().setToken(token);
		}

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		networkOptions = builder.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();		

		// A missing ok_title keeps the default label and a blank one hides the OK button. The
		// value "yunjian" turns on noteYJPic and clears the label; any other value becomes the
		// button text.
		if(getIntent().getStringExtra("ok_title") != null){
			title = getIntent().getStringExtra("ok_title");
			if(AgentUtils.isBlank(title)){
				activity_image_picker_pager_btn_ok.setVisibility(View.GONE);
			}else{
				if(title.equals("yunjian")){
					noteYJPic = true;
					title = "";
				}else{
					activity_image_picker_pager_btn_ok.setText(title);
				}
			}
		}
		
		currentIndex = getIntent().getIntExtra("currentIndex", 0);
		isCamera = getIntent().getBooleanExtra("isCamera", false);// 是否是相机
		isCheckFormat = getIntent().getBooleanExtra("isCheckFormat", true);// 是否检查图片格式
		// Defaults when the extras are absent: at most 9 images, format check on, not camera mode,
		// start at page 0.
		mMaxCount = getIntent().getIntExtra("max_count", 9);

		boolean original = getIntent().getBooleanExtra("origin_btn", true);
		boolean selected = getIntent().getBooleanExtra("selected_btn", true);

		originalVisible = original ? View.VISIBLE : View.GONE;
		selectedVisible = selected ? View.VISIBLE : View.GONE;

		// When both origin_btn and selected_btn are false, the whole bottom bar is hidden.
		if (!original && !selected) {
			activity_image_picker_pager_rlyt_bottom.setVisibility(View.GONE);
		}
		if (!original) {
			original_view.setVisibility(View.GONE);
			activity_image_picker_pager_btn_select_hd.setVisibility(View.GONE);
		}
		if (!selected) {
			activity_image_picker_pager_btn_select.setVisibility(View.GONE);
		}
		// Camera mode hides the select box and records GONE, so later page changes keep it hidden.
		if (isCamera) {
			activity_image_picker_pager_btn_select.setVisibility(View.GONE);
			selectedVisible = View.GONE;
		}

		// The list arrives serialized. The code below indexes it directly, so it must be non-empty
		// and currentIndex must be in range.
		files = (ArrayList<FileModel>) getIntent().getSerializableExtra("files");
		selectCount = getIntent().getIntExtra("selectCount", 0);
		adapter = new ImageAdapter(me, files);
		pager.setAdapter(adapter);

		// Each newly selected page brings the bar back in line with its model: the index label,
		// the original-size check state and size text, and the select box visibility and state.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				if (isCamera) {
					activity_image_picker_pager_txt_index.setText(title);
				} else {
					activity_image_picker_pager_txt_index.setText((index + 1)
							+ "/" + files.size());
				}
				if (files.get(index).isSelectedHD()) {
					activity_image_picker_pager_btn_select_hd.setChecked(true);
				} else {
					activity_image_picker_pager_btn_select_hd.setChecked(false);
				}
				String size = AgentUtils.formatFileSize(files.get(index).getFileSize());
				activity_image_picker_pager_btn_select_hd.setText("原图(" + size+ ")");
				String name = files.get(pager.getCurrentItem()).getFileUri().toString();
				// Non-image resources get no checkboxes. The unsupported-format notice appears
				// only when isCheckFormat is on.
				if(!AgentUtils.isImageResource(name)){
					activity_image_picker_pager_btn_select.setVisibility(View.GONE);
					activity_image_picker_pager_btn_select_hd.setVisibility(View.GONE);
					if (isCheckFormat) {
						activity_image_picker_pager_txt_select.setVisibility(View.VISIBLE);
					}
				}else{
					activity_image_picker_pager_btn_select.setVisibility(selectedVisible);
					activity_image_picker_pager_btn_select_hd.setVisibility(originalVisible);
					activity_image_picker_pager_txt_select.setVisibility(View.GONE);

					if (files.get(index).isSelected()) {
						activity_image_picker_pager_btn_select.setChecked(true);
					} else {
						activity_image_picker_pager_btn_select
						.setChecked(false);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// The explicit setup below covers the starting page in case no page-change callback fires,
		// which is the case when currentIndex is 0 and already current.
		pager.setCurrentItem(currentIndex);

		String size = AgentUtils.formatFileSize(files.get(currentIndex).getFileSize());
		activity_image_picker_pager_btn_select_hd.setText("原图(" + size + ")");

		// For example, with currentIndex 2 and 5 files the label shows "3/5". Camera mode shows
		// the title instead.
		activity_image_picker_pager_txt_index.setText(isCamera ? title : (currentIndex + 1) + "/"+ files.size());
		
		String name = files.get(pager.getCurrentItem()).getFileUri().toString();
		if(!AgentUtils.isImageResource(name)){
			activity_image_picker_pager_btn_select.setVisibility(View.GONE);
			activity_image_picker_pager_btn_select_hd.setVisibility(View.GONE);
			if (isCheckFormat) {
				activity_image_picker_pager_txt_select.setVisibility(View.VISIBLE);
			}
		}else{
			activity_image_picker_pager_btn_select.setVisibility(selectedVisible);
			activity_image_picker_pager_btn_select_hd.setVisibility(originalVisible);
			activity_image_picker_pager_txt_select.setVisibility(View.GONE);

			if (files.get(currentIndex).isSelected()) {
				activity_image_picker_pager_btn_select.setChecked(true);
			} else {
				activity_image_picker_pager_btn_select
				.setChecked(false);
			}
		}

		refreshOKButtonText();
	}

	/**
	 * For example, with title Send, selectCount 2 and mMaxCount 9 the button reads "Send(2/9)".
	 * With nothing selected it shows only the title.
	 */
	protected void refreshOKButtonText() {
		if (selectCount == 0) {
			activity_image_picker_pager_btn_ok.setText(title);
		} else {
			activity_image_picker_pager_btn_ok.setText(title + "(" + selectCount + "/" + mMaxCount + ")");
		}
	}

	/**
	 * Shows or hides the title and bottom bars together, based on the title bar's current
	 * visibility. It is called when a photo is tapped.
	 */
	private void hideTitleOrBottom() {
		if(activity_image_picker_pager_rlyt_title.getVisibility()==View.VISIBLE){
			activity_image_picker_pager_rlyt_title.setVisibility(View.GONE);
			activity_image_picker_pager_rlyt_bottom.setVisibility(View.GONE);
		}else{
			activity_image_picker_pager_rlyt_title.setVisibility(View.VISIBLE);
			activity_image_picker_pager_rlyt_bottom.setVisibility(View.VISIBLE);
		}
	}

	// ========================================================================================
	// 点击返回键的时候,重写onBackPressed()方法
	// ========================================================================================
	@Override
	public void onBackPressed() {
		// Back reports RESULT_CANCELED but still carries the list and count, so the caller can
		// keep the selection changes made here without any files being copied.
		Intent intent = new Intent();
		intent.putExtra("files", files);
		intent.putExtra("selectCount", selectCount);
		setResult(Activity.RESULT_CANCELED, intent);
		finish();// 关闭Activity
	}

	// ========================================================================================
	// 图片Adapter
	// ========================================================================================
	private class ImageAdapter extends PagerAdapter {

		/**
		 * The activity's files list itself, so changes made through either reference are seen by
		 * both.
		 */
		List<FileModel> files = null;
		private LayoutInflater inflater;
		private DisplayImageOptions localOptions;

		/**
		 * Local images use options with neither memory nor disk caching, and show empty_image for
		 * an empty URI or a failed load.
		 */
		ImageAdapter(Context context, List<FileModel> files) {
			this.files = files;
			inflater = LayoutInflater.from(context);
			localOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.empty_image)
			.showImageOnFail(R.drawable.empty_image)
			.cacheInMemory(false)
			.cacheOnDisk(false)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view that instantiateItem added and returned.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {
			// Inflated without attaching to the container; it is added at index 0 below and
			// removed again in destroyItem.
			View imageLayout = inflater.inflate(R.layout.view_pager_item_image, view, false);
			assert imageLayout != null;
			final PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.view_pager_item_image);
			imageView.setBackgroundResource(R.color.black);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

				@Override
				public void onPhotoTap(View view, float x, float y) {
					hideTitleOrBottom();
				}
			}); 

			progress = (ProgressBar) imageLayout.findViewById(R.id.view_pager_item_image_loading);
			// In noteYJPic mode, a page with a blank URI starts a download and meanwhile shows the
			// file at getFilePath. Pages with a URI, and every page outside this mode, load that
			// URI.
			if(noteYJPic){
				if(AgentUtils.isBlank(files.get(position).getFileUri())){
					NoteAttachment atta = files.get(position).getNoteAttachment();
					downloadImageHD(atta, position, imageView);
					ImageLoader.getInstance().displayImage(files.get(position).getFilePath(), imageView ,localOptions);
				}else{
					ImageLoader.getInstance().displayImage(files.get(position).getFileUri(), imageView, localOptions);
				}
			}else{
				ImageLoader.getInstance().displayImage(files.get(position).getFileUri(), imageView, localOptions);
			}         

			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page view itself serves as the key object returned by instantiateItem.
			return view.equals(object);
		}

		/**
		 * No pager state is saved or restored; pages are always rebuilt from files.
		 */
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	// ========================================================================================
	// 拷贝图片到输出目录的异步任务
	// ========================================================================================
	private class CopyImageAsyncTask extends AsyncTask<Void, Void, Boolean> {

		private CustomProgressDialog loadingHandler;
		private ArrayList<FileModel> selectedImages = null;
		/**
		 * Output directory, taken from AgentUtils.getImageCachePath when the task is created on
		 * the UI thread.
		 */
		private String imageDir = null;

		public CopyImageAsyncTask(ArrayList<FileModel> selectedImages) {
			this.selectedImages = selectedImages;
			this.imageDir = AgentUtils.getImageCachePath();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is created once per task, shown before the background work, and
			// dismissed in onPostExecute.
			if (loadingHandler == null) {
				loadingHandler = new CustomProgressDialog(me);
				loadingHandler.setMessage("处理中...");
			}
			loadingHandler.show();
		}

		@Override
		protected Boolean doInBackground(Void... pParams) {

			// Stays true unless a size read or a copy fails. A failing image is usually skipped
			// with continue, and the images after it are still processed.
			boolean isSuccess = true;

			for (int i = 0; i < selectedImages.size(); i++) {

				String fromFilePath = selectedImages.get(i).getFilePath();// 源文件路径
				// Each image gets a fresh UUID base name. For a base B the task writes B-medium
				// and B-thumbnail in imageDir, and B as well for original-size images.
				String destFileName = UUID.randomUUID().toString();// 目标文件名称
				String destFilePath = imageDir + "/" + destFileName;// 目标文件路径
				String destFilePathMedium = destFilePath + "-medium";
				String destFilePathSmall = destFilePath + "-thumbnail";

				BitmapFactory.Options hdOptions = null;
				// Original-size branch: the full-size file goes to destFilePath. Above 20480 KB it
				// is rescaled with getMaxSizeOfBitmap; otherwise it is copied byte for byte.
				// hdOptions then supplies outWidth and outHeight.
				if (selectedImages.get(i).isSelectedHD()) {

					// 超过该大小(KB)时缩放后另存
					int max_size = 20480;
					int len = 1 ;
					FileInputStream fis;
					try {
						fis = new FileInputStream(new File(fromFilePath));
						// available() is taken as the file size in bytes, and len/1024 is whole
						// KB. For example, 20971520 bytes gives 20480, which is not above the
						// limit, so the file is copied as is.
						len = fis.available(); 
						fis.close();
					} catch (IOException e) {
						// If the source cannot be opened, processing moves on to the next image
						// and the send fails.
						isSuccess = false;
						continue;
					}					
					if(len/1024 > max_size){
						Bitmap bitmapBig = BitmapUtils.getMaxSizeOfBitmap(fromFilePath, max_size);						
						BitmapUtils.saveBitmapFile(bitmapBig, destFilePath);// 拷贝图片
						hdOptions = BitmapUtils.decodeBitmapOptions(destFilePath);
					}else{						
						try {
							// 拷贝图片
							FileUtil.copyFile(fromFilePath, destFilePath);
							hdOptions = BitmapUtils.decodeBitmapOptions(fromFilePath);
						} catch (IOException e) {
							// 拷贝出错
							isSuccess = false;
							continue;
						}						
					}					
				}

				Bitmap bitmapBig = null;
				// Non-original branch: sources over 1024 KB are decoded with getBigBitmap and
				// re-encoded into the medium file, and bitmapBig is kept for the dimensions.
				// Smaller sources are copied, and their bounds are read into hdOptions.
				if(!selectedImages.get(i).isSelectedHD()){

					int max_size = 1024; 
					int len = 1 ;
					FileInputStream fis;
					try {
						fis = new FileInputStream(new File(fromFilePath));
						len = fis.available(); 
						fis.close();
					} catch (IOException e) {
						isSuccess = false;
						continue;
					}

					if(len/1024 > max_size){
						bitmapBig = BitmapUtils.getBigBitmap(fromFilePath);// 获取一张大图
						BitmapUtils.saveBitmapFile(bitmapBig, destFilePathMedium);// 保存到磁盘上							
					}else{						
						try {
							FileUtil.copyFile(fromFilePath, destFilePathMedium);
							hdOptions = BitmapUtils.decodeBitmapOptions(destFilePathMedium);
						} catch (IOException e) {
							// 拷贝出错
							isSuccess = false;
							continue;
						}						
					}
				}else{
					// Original-size images also get a byte-for-byte medium copy. A failure here
					// marks the send as failed, but the remaining steps for this image still run.
					try {
						FileUtil.copyFile(fromFilePath, destFilePathMedium);
					} catch (IOException e) {
						e.printStackTrace();
						isSuccess = false;
					}
				}
				// The thumbnail is always derived from the medium file, so it reflects any
				// re-encoding done above.
				Bitmap bitmapSmall = BitmapUtils.getSmallBitmap(destFilePathMedium);// 获取一张缩略图
				BitmapUtils.saveBitmapFile(bitmapSmall, destFilePathSmall);// 保存到磁盘上

				// The origin name is the last path segment; for example, /sdcard/DCIM/a.jpg gives
				// a.jpg. Only a path made entirely of slashes splits to an empty array and falls
				// back to the UUID name.
				String[] srcString = fromFilePath.split("/");
				if (srcString.length > 0) {
					selectedImages.get(i).setOriginName(srcString[srcString.length - 1]);
				} else {
					selectedImages.get(i).setOriginName(destFileName);
				}

				// From here on, the model's file name and path refer to the new base name in
				// imageDir rather than to the source.
				selectedImages.get(i).setFileName(destFileName);// 文件名称
				selectedImages.get(i).setFilePath(destFilePath);// 文件路径

				// Only camera images switch their display URI to the medium copy; other images
				// keep their source URI.
				if (isCamera) {// 拍照所得  
					selectedImages.get(i).setFileUri("file://" + destFilePathMedium);
				}

				// 记录中图和缩略图路径
				selectedImages.get(i).setMediumUri("file://" + destFilePathMedium);
				selectedImages.get(i).setThumbnailUri("file://" + destFilePathSmall);// 小图路径

				// 获取旋转角度
				int degree = 0;
				if (selectedImages.get(i).isSelectedHD()) {
					degree = ImageUtil.readPictureDegree(fromFilePath);
				} else {
					// A medium copied byte for byte keeps its EXIF rotation; a re-encoded one is
					// already upright and reads 0.
					degree = ImageUtil.readPictureDegree(destFilePathMedium);
				}

				boolean isExchange = false;
				// For example, a 4000x3000 source with an EXIF degree of 90 is recorded as width
				// 3000 and height 4000.
				if (degree == 90 || degree == 270) {// 如果旋转角度90或270，图片宽高切换
					isExchange = true;
				}

				// Where the dimensions come from: hdOptions for original-size images and for small
				// non-original copies, and the re-encoded bitmapBig for large non-original images.
				if (selectedImages.get(i).isSelectedHD() && hdOptions != null){
					if(isExchange){
						selectedImages.get(i).setWidth(hdOptions.outHeight);
						selectedImages.get(i).setHeight(hdOptions.outWidth);
					}else{
						selectedImages.get(i).setWidth(hdOptions.outWidth);
						selectedImages.get(i).setHeight(hdOptions.outHeight);
					}
				}else{
					if(bitmapBig == null){
						if(isExchange){
							selectedImages.get(i).setWidth(hdOptions.outHeight);
							selectedImages.get(i).setHeight(hdOptions.outWidth);
						}else{
							selectedImages.get(i).setWidth(hdOptions.outWidth);
							selectedImages.get(i).setHeight(hdOptions.outHeight);
						}
					}else{
						if (isExchange) {
							selectedImages.get(i).setWidth(bitmapBig.getHeight());
							selectedImages.get(i).setHeight(bitmapBig.getWidth());
						} else {// 记录图片宽高
							selectedImages.get(i).setWidth(bitmapBig.getWidth());
							selectedImages.get(i).setHeight(bitmapBig.getHeight());
						}
					}
				}
				// Both bitmaps are recycled after each image so their memory is freed before the
				// next one is decoded.
				if(bitmapBig != null)
					bitmapBig.recycle();
				if(bitmapSmall != null)
					bitmapSmall.recycle();
			}			
			return isSuccess;
		}

		@Override
		protected void onPostExecute(Boolean isSuccess) {
			super.onPostExecute(isSuccess);
			// The dialog is dismissed only if it is still showing.
			if (loadingHandler != null && loadingHandler.isShowing()) {
				loadingHandler.dismiss();
			}
			// On failure the activity stays open with its selection. On success the updated
			// selected models go back under image_picker_uris with RESULT_OK.
			if (!isSuccess) {
				showInformationDialog("发送失败,请重试。", null);
			} else {
				Intent intent = new Intent();
				intent.putExtra("image_picker_uris", selectedImages);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}
	}

	// ========================================================================================
	// 下载高清图
	// ========================================================================================

	private void downloadImageHD(NoteAttachment atta,int position,PhotoView img) {

		// Requests a download token for the attachment's file key, with the bucket set to "1". The
		// response handler then loads the image.
		FileInfoForm fileInfo = new FileInfoForm();
		fileInfo.setBucket("1");
		fileInfo.setFile_key(atta.getFile_key());

		// The handler shows progress and carries the page position, attachment and view, so the
		// result is applied to the right page.
		HttpUtils.post(ServerConstants.Path.GET_FILE_DOWNLOAD_TOKEN(me), fileInfo,
				new OnGetHDFileDownloadToken(me, true,position,atta,img));
	}

	/**
	 * Handles the token request. On success it loads the returned URL with networkOptions; both
	 * the request failure and the image load failure show a toast.
	 */
	private class OnGetHDFileDownloadToken extends JsonAsyncRespoListener {
		private int position;
		private NoteAttachment atta;
		private PhotoView img;
		public OnGetHDFileDownloadToken(Context context,
				boolean isShowProgress,int position,NoteAttachment atta,PhotoView img) {
			super(context, isShowProgress);
			this.position = position;
			this.atta = atta;
			this.img = img;
		}

		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);

			// The data field of the response is read as a FileDownloadModel whose URL is the
			// source of the image.
			FileDownloadModel model = HttpUtils.getResult(response,FileDownloadModel.class, "data");

			ImageLoader.getInstance().loadImage(model.getUrl(), networkOptions, new SimpleImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);

					// The new name is the current file name with "_thumnail" removed, so
					// x_thumnail.jpg becomes x.jpg.
					String fileName = files.get(position).getFileName().replace("_thumnail", "");

					NoteAttachmentLogic logic = new NoteAttachmentLogic(getHelper());
					// The expected location of the downloaded file is the image cache path plus
					// the library's default generated name for this URI. It is moved to a path
					// named by the file key.
					String localFilePath = AgentUtils.getImageCachePath() + "/"  + DefaultConfigurationFactory.createFileNameGenerator().generate(imageUri);
					String realPath = AgentUtils.getImageCachePath() + "/" +atta.getFile_key();
					atta.setFile_name(fileName);
					try {
						// The copy followed by the delete acts as a move. If either step throws,
						// the record, model and adapter are not updated, but the view is still
						// pointed at realPath below.
						FileUtil.copyFile(localFilePath, realPath);
						FileUtil.deleteFile(localFilePath);

						// Saves the new file name on the attachment. The model then gets a file
						// URI, so later instantiateItem calls show the file directly instead of
						// downloading it again.
						logic.updateByDto(atta);
						files.get(position).setFileName(fileName);
						files.get(position).setFileUri("file://"+realPath);

						// PagerAdapter's default getItemPosition keeps existing pages, so the
						// visible page is refreshed by the displayImage call below rather than by
						// this notification.
						adapter.notifyDataSetChanged();
					} catch (IOException e) {
						e.printStackTrace();
					}
					ImageLoader.getInstance().displayImage("file://"+realPath, img);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
					// The download failed; the page keeps whatever it was already showing.
					showToast(R.string.load_net_fail);
				}
			});
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			super.onFailure(e, errorResponse);
			// The token request failed, so no image load is started.
			showToast(R.string.load_net_fail);
		}
	}
}
