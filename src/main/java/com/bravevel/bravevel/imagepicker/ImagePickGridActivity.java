/*
 * Lets the user pick device images from the MediaStore, listed newest first in a grid of square
 * cells whose first cell opens the camera, and returns the chosen images after copying them into
 * the image cache. loadThumbsFromGallery fills collection (the grid) and folderList (the folder
 * menu) in one cursor pass. resultCollecion keeps a copy of every image the user has toggled, so
 * choices survive folder switches and grid reloads. Tapping an image opens ImagePickPagerActivity
 * with the grid's files: a cancelled pager sends back selections that are merged into collection
 * and resultCollecion, and an OK result is passed straight through. Confirming runs
 * CopyImageAsyncTask over the selected entries of resultCollecion, which writes cache files for
 * each image and finishes with the updated models as the result.
 */
package com.bravevel.bravevel.imagepicker;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.yunhuoer.base.util.FileUtil;
import com.app.yunhuoer.base.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseActivity;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.BitmapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import net.velbelix.android.views.CustomProgressDialog;

/**
 * Grid cell taps arrive through onItemClick, but selection toggles go through each cell's check
 * area instead (see OnSelectClickListener).
 */
public class ImagePickGridActivity extends BaseActivity implements OnItemClickListener {
	protected static final String TAG = "Yun-PhotoPickerActivity";
	protected static final int REQUEST_CODE_TAKEN_PHOTO_CAMERA = 1;// 拍照获取
	protected static final int REQUEST_CODE_IMAGE_PAGER = 2;// 图片选择

	protected GridView mImageGridView;
	/**
	 * Grid contents; index 0 is always a camera placeholder with file type 1, so grid position p
	 * maps to file p-1 in the list sent to the pager.
	 */
	protected ArrayList<FileModel> collection;
	protected ImagePickerAdapter adapter;
	protected Button activity_image_picker_btn_ok;
	protected ImageButton activity_image_picker_btn_back;
	/**
	 * Copies of every image whose selection was toggled, one per file URI. Entries may be
	 * unselected, so readers filter on isSelected. It is not cleared by folder switches, which
	 * rebuild collection from scratch.
	 */
	protected ArrayList<FileModel> resultCollecion = new ArrayList<FileModel>();
	
	// 是否显示originBtn
	protected boolean isShowOriginBtn = true;
	protected boolean isShowSelectedBtn = true;
	
	/**
	 * One entry per parent-directory name seen in the last load, in the order first met (newest
	 * image first); at most one is marked selected, the folder the grid is filtered to.
	 */
	protected ArrayList<FolderFileModel> folderList = new ArrayList<FolderFileModel>();
	protected boolean mAllowMultiple = false;
	/**
	 * Upper bound on selectCount; forced to 1 when the caller did not allow multiple selection.
	 */
	protected int mMaxCount = 9;
	/**
	 * Number of currently selected images, seeded from the caller's selectCount extra and kept in
	 * step by check-area clicks and by pager results.
	 */
	protected int selectCount = 0;
	protected String title = null;
	
	
	/**
	 * UI
	 */
	private LinearLayout image_folder_list_view_layout;
	private ListView image_folder_list_view;
	private TextView activity_image_picker_folder_btn;
	
	/**
	 * Dim overlay shown behind the folder list; it swallows every touch so the grid underneath
	 * cannot be tapped through it.
	 */
	View activity_image_picker_ohter_background;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores the camera output path so a photo taken while the activity was recreated
			// can still be found in onActivityResult.
			imageFilePath = savedInstanceState.getString("imageFilePath");
		}
		setContentView(R.layout.activity_image_picker);
		Intent intent = getIntent();
		mAllowMultiple = intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
		if (mAllowMultiple) {
			mMaxCount = intent.getIntExtra("max_count", mMaxCount);
		} else {
			mMaxCount = 1;
		}
		
		// 是否显示原图选择按钮
		isShowOriginBtn = intent.getBooleanExtra("origin_btn", true);
		// 是否显示已选择按钮
		isShowSelectedBtn = intent.getBooleanExtra("selected_btn", true);
		
		selectCount = intent.getIntExtra("selectCount", 0);

		mImageGridView = (GridView) findViewById(R.id.activity_image_picker_grid);
		mImageGridView.setOnItemClickListener(this);
		// Scroll state switches the adapter between placeholder and full drawing, see
		// photoScrollListner.
		mImageGridView.setOnScrollListener(photoScrollListner);
		collection = new ArrayList<FileModel>();
		
		// The adapter holds the same list object as collection, so later clears and adds here show
		// up after notifyDataSetChanged.
		adapter = new ImagePickerAdapter(me, collection);

		mImageGridView.setAdapter(adapter);
		
		activity_image_picker_folder_btn = (TextView) findViewById(R.id.activity_image_picker_folder_btn);
		activity_image_picker_folder_btn.setOnClickListener(folderBtnOnClickListener);
		// An empty folder name makes the load settle on the folder of the newest image; see
		// loadThumbsFromGallery.
		loadThumbsFromGallery("");
		

		activity_image_picker_btn_ok = (Button) findViewById(R.id.activity_image_picker_btn_ok);
		activity_image_picker_btn_ok.setOnClickListener(mOnClickListener);

		// A custom confirm label is kept in title so the pager activities get the same text.
		if (intent.getStringExtra("ok_title") != null) {
			title = intent.getStringExtra("ok_title");
			activity_image_picker_btn_ok.setText(title);
		}

		findViewById(R.id.activity_image_picker_btn_back).setOnClickListener(mOnClickListener);
		activity_image_picker_btn_back = (ImageButton)findViewById(R.id.activity_image_picker_btn_back);
		setBackButton(activity_image_picker_btn_back);
		
		image_folder_list_view_layout = (LinearLayout)findViewById(R.id.image_folder_list_view_layout);
		
		activity_image_picker_ohter_background = findViewById(R.id.activity_image_picker_ohter_background);
		// Translucent black (alpha 0xb0) for the overlay.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		activity_image_picker_ohter_background.setBackgroundDrawable(dw);
		activity_image_picker_ohter_background.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		image_folder_list_view = (ListView)findViewById(R.id.image_folder_list_view);
		
		
	}

	/**
	 * 返回，确定事件监听
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int tViewId = v.getId();
			if (tViewId == R.id.activity_image_picker_btn_back) {
				finish();
			} else if (tViewId == R.id.activity_image_picker_btn_ok) {
				// The check uses selectCount, but the list handed to the copy task is built from
				// resultCollecion, so images picked in other folders are included.
				if (selectCount > 0) {
					ArrayList<FileModel> selectImagePaths = new ArrayList<FileModel>();
					for (int i = 0; i < resultCollecion.size(); i++) {
						if (resultCollecion.get(i).isSelected()) {
							selectImagePaths.add(resultCollecion.get(i));
						}
					}
					new CopyImageAsyncTask(selectImagePaths).execute();
				} else {
					showToast("请至少选择一张图片");
				}
			}
		}
	};
	
	/**
	 *  相册选择 button 事件监听
	 */
	private View.OnClickListener folderBtnOnClickListener = new OnClickListener() {
		public void onClick(View view) {
			if (image_folder_list_view_layout.getVisibility() == View.GONE) {
				image_folder_list_view_layout.setVisibility(View.VISIBLE);
				activity_image_picker_ohter_background.setVisibility(View.VISIBLE);
				// A fresh adapter is built on every open; it reads folderList directly, so it
				// reflects the most recent load.
				ImageFolderAdapter adapter = new ImageFolderAdapter(me);
				image_folder_list_view.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				
				// Scrolls the list to the folder currently marked selected.
				for (int i=0; i<folderList.size(); i++) {
					if (folderList.get(i).isSelecte()) {
						image_folder_list_view.setSelection(i);
					}
				}
				
			} else {
				image_folder_list_view_layout.setVisibility(View.GONE);
				activity_image_picker_ohter_background.setVisibility(View.GONE);
			}
			
		}

	};
	
	/**
	 *  图片列表滚动监听
	 */
	private OnScrollListener photoScrollListner = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView absListView, int state) {
            switch (state) { 
	            // When scrolling stops, redraw so placeholders are replaced by real thumbnails and
	            // check states.
	            case OnScrollListener.SCROLL_STATE_IDLE: 
	            	adapter.setScrollState(false);
	            	adapter.notifyDataSetChanged();
	                break; 
	            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: 
	            	// While the finger drags or the grid flings, cells are drawn as placeholders
	            	// without loading images.
	            	adapter.setScrollState(true);
	                break; 
	            case OnScrollListener.SCROLL_STATE_FLING: 
	            	adapter.setScrollState(true);
	                break;
	        }

		}

		@Override
		public void onScroll(AbsListView absListView, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
			
		}
		
	};
	
	/**
	 * 更新确定button文字
	 */
	protected void refreshOKButtonText() {
		// Strips any earlier count suffix before appending the new one; for example "Send(2/9)"
		// becomes "Send" and, with selectCount 3 and mMaxCount 9, is shown as "Send(3/9)".
		String textBtn = activity_image_picker_btn_ok.getText().toString();
		if (textBtn.indexOf('(') != -1) {
			textBtn = textBtn.substring(0, textBtn.indexOf('('));
		}
		if (selectCount == 0) {
			activity_image_picker_btn_ok.setText(textBtn);
		} else {
			activity_image_picker_btn_ok.setText(textBtn + "(" + selectCount + "/" + mMaxCount + ")");
		}
	}
	
	/**
	 * Rebuilds collection and folderList from one MediaStore query ordered by DATE_ADDED
	 * descending, keeping only images of folderName in the grid while counting every folder for
	 * the menu. A blank name locks onto the first folder found: with /x/Camera/1.jpg,
	 * /x/Download/2.jpg, /x/Camera/3.jpg, the first image is added while the name is still blank,
	 * then the name becomes Camera, so the grid shows the camera cell, 1.jpg and 3.jpg, and the
	 * menu lists Camera (2, selected) and Download (1).
	 */
	private void loadThumbsFromGallery(String folderName) {
		collection.clear();
		folderList.clear();
		
		// The camera cell is re-added first on every load so it stays at position 0.
		FileModel camera = new FileModel();
		camera.setFileType(1);
		collection.add(camera);
		Cursor imageCursor = null;
		try {
			String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.SIZE};
			// Only the path, orientation and size columns are requested.
			imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");

			while (imageCursor.moveToNext()) {
				String filePath = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATA));
				long fileSize = imageCursor.getLong(imageCursor.getColumnIndex(MediaStore.Images.Media.SIZE));
				Uri fileUri = Uri.parse("file://" + filePath);
				
				
				BitmapFactory.Options hdOptions = BitmapUtils.decodeBitmapOptions(filePath);
				// Files with negative decoded bounds are skipped from both grid and folder menu;
				// BitmapFactory reports -1 when it cannot decode a file.
				if( hdOptions.outWidth >= 0 && hdOptions.outHeight >= 0) {
					// Once the first folder exists, a blank name is replaced by it for the rest of
					// the pass.
					if (folderList.size() > 0 && AgentUtils.isBlank(folderName)) {
						folderName = folderList.get(0).getFolderName();
					}
					if (!AgentUtils.isBlank(folderName)) {
						activity_image_picker_folder_btn.setText(folderName + "◢");
					}
					
					
					
					// The blank test only matters for the very first image, before any folder has
					// been recorded.
					if (folderName.equals(getFolderNameByPath(filePath)) || AgentUtils.isBlank(folderName)) {
						FileModel model = new FileModel();
						model.setFileUri(fileUri.toString());
						model.setFilePath(filePath);
						model.setSelected(false);
						// Carries over an earlier selection of the same URI so reloading a folder
						// shows previous picks as checked.
						for (int i = 0; i < resultCollecion.size(); i++) {
							if (model.getFileUri().equals(resultCollecion.get(i).getFileUri())) {
								model.setSelected(resultCollecion.get(i).isSelected());
								break;
							}
						}
						
						model.setFileSize(fileSize);
						collection.add(model);
					}
					
					
					
					// isContainsPath also increments the matching folder's count, so an existing
					// folder gets +1 here and a new one starts at 1.
					if (!isContainsPath(filePath)) {
						FolderFileModel modelTemp = new FolderFileModel();
						modelTemp.setThumbnailUri(filePath);
						modelTemp.setCount(1);
						// Marks the folder being shown; the size check covers the first image of a
						// blank-name load.
						if (folderName.equals(modelTemp.getFolderName()) || folderList.size() == 0 && AgentUtils.isBlank(folderName)) {
							modelTemp.setIsSelecte(true);
						}
						
						
						folderList.add(modelTemp);
					}
				}
				
			}
		} catch (Exception e) {
			// Any exception, including one from a null cursor, is printed and the lists built so
			// far are kept.
			e.printStackTrace();
		} finally {
			if (imageCursor != null && !imageCursor.isClosed()) {
				imageCursor.close();
			}

		}
		
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// While the folder menu is open, a grid tap only closes it.
		if (image_folder_list_view_layout.getVisibility() == View.VISIBLE) {
			image_folder_list_view_layout.setVisibility(View.GONE);
			activity_image_picker_ohter_background.setVisibility(View.GONE);
		} else {
			FileModel obj = adapter.getItem(position);
			// File type 1 is the camera cell.
			if (obj.getFileType() == 1) {
				if (!AgentUtils.checkCameraPermission(me)) {
					showInformationDialog(R.string.app_camera_permission_warning, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
				} else {
					// Kept in a field, and saved across recreation, because the result handler
					// reads the photo from this path; the timestamp keeps names distinct.
					imageFilePath = AgentUtils.getImageCachePath() + "/temp" + System.currentTimeMillis() + ".jpg";
					File imageFile = new File(imageFilePath);
					Uri imageFileUri = Uri.fromFile(imageFile);
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
					startActivityForResult(intent, REQUEST_CODE_TAKEN_PHOTO_CAMERA);
				}
			} else {

				Intent intent = new Intent();
				intent.setClass(me, ImagePickPagerActivity.class);
				// Position minus one because the camera cell is dropped from the list below;
				// tapping position 3 opens index 2.
				intent.putExtra("currentIndex", position - 1);
				
				ArrayList<FileModel> list = new ArrayList<FileModel>();
				list.addAll(collection);
				intent.putExtra("ok_title", title);
				intent.putExtra("selectCount", selectCount);
				intent.putExtra("max_count", mMaxCount);
				list.remove(0);
				intent.putExtra("files", list);
				intent.putExtra("origin_btn", isShowOriginBtn);
				intent.putExtra("selected_btn", isShowSelectedBtn);
				startActivityForResult(intent, REQUEST_CODE_IMAGE_PAGER);
			}
		}
	}

	/**
	 * Target file of the last camera request, read when the camera result arrives.
	 */
	private String imageFilePath;
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("imageFilePath", imageFilePath);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// A new photo is pre-selected and sent alone to the pager with selectCount 1 and
			// isCamera set; the pager's answer then arrives as REQUEST_CODE_IMAGE_PAGER.
			case REQUEST_CODE_TAKEN_PHOTO_CAMERA:
				FileModel model = new FileModel();
				model.setFileUri("file://" + imageFilePath);
				model.setFilePath(imageFilePath);
				
				model.setFileSize(new File(imageFilePath).length());
				model.setSelected(true);
				AgentUtils.createExternalStoragePublicPicture(this, model.getFilePath());
				
				ArrayList<FileModel> list = new ArrayList<FileModel>();
				list.add(model);
				Intent intent = new Intent();
				intent.setClass(me, ImagePickPagerActivity.class);
				intent.putExtra("ok_title", title);
				intent.putExtra("currentIndex", 0);
				intent.putExtra("selectCount", 1);
				intent.putExtra("isCamera", true);
				intent.putExtra("files", list);
				intent.putExtra("max_count", mMaxCount);
				
				intent.putExtra("origin_btn", isShowOriginBtn);
				intent.putExtra("selected_btn", isShowSelectedBtn);
				startActivityForResult(intent, REQUEST_CODE_IMAGE_PAGER);
				
				break;
			case REQUEST_CODE_IMAGE_PAGER:

				// The pager's OK result becomes this activity's result unchanged.
				if (data != null) {
					setResult(RESULT_OK, data);
					finish();
				}
				break;
			default:
				break;
			}
		} else if (resultCode == RESULT_CANCELED) {
			switch (requestCode) {
			case REQUEST_CODE_IMAGE_PAGER:
				// A cancelled pager with data carries the files it showed and their selection; the
				// grid is rebuilt from them behind a new camera cell.
				if (data != null) {
					collection.clear();
					FileModel camera = new FileModel();
					camera.setFileType(1);
					collection.add(0, camera);
					collection.addAll((ArrayList<FileModel>)data.getSerializableExtra("files"));
					
					// The pager's count replaces the local one.
					selectCount = data.getIntExtra("selectCount", 0);
					
					// Syncs resultCollecion: URIs already stored take the pager's selected flag,
					// and new URIs are stored as copies only when selected.
					for (FileModel temp : collection) {
						if (temp.getFileType() != 1) {
							boolean addFlag = true;
							for (FileModel temp2 : resultCollecion) {
								if (temp2.getFileUri().equals(temp.getFileUri())) {
									temp2.setSelected(temp.isSelected());
									addFlag = false;
									break;
								}
							}
							
							if (addFlag && temp.isSelected()) {
								resultCollecion.add(temp.copy());
							}
						}
					}
					
					adapter.notifyDataSetChanged();
					refreshOKButtonText();
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Writes the bitmap as PNG to pictureFile; failures are only logged, so callers cannot tell
	 * whether the file was written.
	 */
	public static void storeImage(Bitmap image, File pictureFile) {
		if (pictureFile == null) {
			Log.d(TAG, "Error creating media file, check storage permissions: ");
			return;
		}

		try {
			FileOutputStream fos = new FileOutputStream(pictureFile);
			image.compress(Bitmap.CompressFormat.PNG, 90, fos);
			fos.close();
		} catch (FileNotFoundException e) {
			Log.d(TAG, "File not found: " + e.getMessage());
		} catch (IOException e) {
			Log.d(TAG, "Error accessing file: " + e.getMessage());
		}
	}

	/**
	 * Saves a bitmap into the public Pictures directory, asks the media scanner to index it, then
	 * reloads the grid.
	 */
	private class SaveImageAsyncTask extends AsyncTask<Void, Void, String> implements MediaScannerConnectionClient {
		private Bitmap bitmap;
		private final String mPath;
		private final String mName;
		private final MediaScannerConnection mMediaScannerConnection;

		public SaveImageAsyncTask(Bitmap bitmap) {
			this.bitmap = bitmap;
			mPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES;
			// The file name is the bitmap's hash code, so the same bitmap object always maps to
			// the same file.
			mName = bitmap.hashCode() + ".png";
			mMediaScannerConnection = new MediaScannerConnection(ImagePickGridActivity.this, this);
		}

		@Override
		protected String doInBackground(Void... params) {
			File file = new File(mPath, mName);
			ImagePickGridActivity.storeImage(bitmap, file);
			// connect() leads to onMediaScannerConnected, which starts the scan; onScanCompleted
			// then disconnects.
			mMediaScannerConnection.connect();
			return file.getAbsolutePath();
		}

		@Override
		public void onMediaScannerConnected() {
			mMediaScannerConnection.scanFile(mPath + "/" + mName, "*/*");
		}

		@Override
		public void onScanCompleted(String path, Uri uri) {
			mMediaScannerConnection.disconnect();
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);

			// The reload runs 500 ms later with a blank folder name, so it shows the newest
			// image's folder.
			mImageGridView.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadThumbsFromGallery("");
				}
			}, 500);
		}
	}

	/**
	 * Draws collection as square cells: the camera cell, selectable images with a check area, and
	 * other files shown without one.
	 */
	public class ImagePickerAdapter extends BaseAdapter {

		private ArrayList<FileModel> modelList = null;

		private LayoutInflater inflater = null;
		private DisplayImageOptions mImageDiaplayOptions;

		private int screenWidth = 720;
		
		/**
		 * True while the grid scrolls; getView then draws placeholders only.
		 */
		private boolean scrollState = false;

		private Context context;


		private class ViewHolder {
			public ImageView img;
			public ImageView chx;
			public TextView orderText;
			public LinearLayout llyt;
		}
		
		public ImagePickerAdapter(Context context, ArrayList<FileModel> collection) {
			this.modelList = collection;
			this.context = context;
			inflater = LayoutInflater.from(context);
			// Cell size comes from the screen width; the image options below cache in memory only,
			// follow EXIF rotation and decode as RGB_565, which uses half the memory per pixel of
			// ARGB_8888.
			screenWidth = DisplayUtils.getScreenWidth(context);
			// Use options for imageLoader
			mImageDiaplayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false).considerExifParams(true).displayer(new FadeInBitmapDisplayer(100, true, false, false)).bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.ic_chat_image_normal).build();
		}
		
		
		/**
		 * 设置滚动状态
		 * 
		 * @param scrollState
		 */
		public void setScrollState(boolean scrollState) {
			this.scrollState = scrollState;
		}

		@Override
		public int getCount() {
			return modelList.size();
		}

		@Override
		public FileModel getItem(int position) {
			return modelList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final FileModel model = getItem(position);

			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.grid_item_image_picker, null);
				holder = new ViewHolder();
				holder.img = (ImageView) convertView.findViewById(R.id.grid_item_image_picker_img);
				holder.orderText = (TextView) convertView.findViewById(R.id.grid_item_image_picker_order);
				holder.chx = (ImageView) convertView.findViewById(R.id.grid_item_image_picker_chx);
				holder.llyt = (LinearLayout) convertView.findViewById(R.id.grid_item_image_picker_llyt);

				// Sizing happens only when a cell is inflated; recycled cells keep their size.
				resizeImage(convertView, holder.img);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Placeholder mode also shows the unselected icon, so true check states reappear only
			// when scrolling stops and the adapter is refreshed.
			if (scrollState) {
				holder.orderText.setVisibility(View.GONE);
				holder.img.setImageResource(R.drawable.ic_chat_image_normal);
				holder.chx.setBackgroundResource(R.drawable.image_pick_unselect);
				holder.llyt.setVisibility(View.VISIBLE);
			} else {
				
				if (model.getFileType() == 1) {
					// camera
					holder.llyt.setVisibility(View.GONE);
					holder.orderText.setVisibility(View.GONE);
					holder.img.setImageResource(android.R.drawable.ic_menu_camera);
				} else {
					// Blank URIs and those AgentUtils accepts as image resources get the check
					// area; other files are shown but cannot be selected from the grid.
					if (AgentUtils.isBlank(model.getFileUri()) || AgentUtils.isImageResource(model.getFileUri())) {
						holder.llyt.setVisibility(View.VISIBLE);
						holder.orderText.setVisibility(View.VISIBLE);
					    ImageLoader.getInstance().displayImage(model.getFileUri().toString(), holder.img, mImageDiaplayOptions);
					    if (model.isSelected()) {
					    	 holder.orderText.setBackgroundResource(R.drawable.gallery_photo_selected);
					    	 holder.chx.setBackgroundResource(R.drawable.image_pick_selected);
					    } else {
					    	holder.chx.setBackgroundResource(R.drawable.image_pick_unselect);
					    	holder.orderText.setBackgroundResource(0);
					    }
					    
					} else {
						holder.llyt.setVisibility(View.GONE);
						holder.orderText.setVisibility(View.GONE);
						ImageLoader.getInstance().displayImage(model.getFileUri().toString(), holder.img, mImageDiaplayOptions);
					}
				}
				
				// A listener bound to this position is set on each bind, since cells are recycled
				// for other positions.
				holder.llyt.setOnClickListener(new OnSelectClickListener(position));
			}

			return convertView;
		}

		private void resizeImage(View convertView, ImageView img) {
			// Three cells share the screen width minus 16dp; with a 1080-pixel screen and 16dp
			// converting to 48 pixels, each cell is (1080 - 48) / 3 = 344 pixels square.
			int size = (screenWidth - DisplayUtils.dpToPixel(context, 16)) / 3;
			convertView.setLayoutParams(new GridView.LayoutParams(size, size));
			img.setLayoutParams(new RelativeLayout.LayoutParams(size, size));
		}
		
		/**
		 * Toggles the image at a fixed grid position, keeping selectCount and resultCollecion in
		 * step.
		 */
		private class OnSelectClickListener implements OnClickListener {
			private int position;
			
			public OnSelectClickListener(int position) {
				this.position = position;
			}
			
			public void onClick(View v) {
				
				// Unselecting needs no limit check.
				if (modelList.get(position).isSelected()) {
					modelList.get(position).setSelected(false);
					resetResultFile(modelList.get(position));
					selectCount--;
				} else {
					String name = modelList.get(position).getFileUri().toString();
					if (AgentUtils.isImageResource(name)) {
						// With mMaxCount 9 and 9 already chosen, a tenth tap only shows the limit
						// message.
						if (selectCount >= mMaxCount) {
							showToast("最多只能选择" + mMaxCount + "张图片");
							return;
						} else {
							modelList.get(position).setSelected(true);
							resetResultFile(modelList.get(position));
							selectCount++;
						}
						
					} else {
						// Unsupported formats show a message and stay unselected.
						showToast("仅支持PNG及JPG图片格式，请重新选择");
						modelList.get(position).setSelected(false);
						return;
					}
					
				}
				// Redraws the grid and the count on the confirm button.
				ImagePickerAdapter.this.notifyDataSetChanged();
				refreshOKButtonText();
			}
		}

	}
	
	protected Context getContext() {
		return this;
	}
	
	/**
	 * Replaces any stored entry with the same URI by a fresh copy appended at the end, so
	 * resultCollecion holds one entry per URI ordered by last toggle.
	 */
	private void resetResultFile(FileModel fileModel) {
		// 更新数据
		for (int i = 0; i < resultCollecion.size(); i++) {
			FileModel temp = resultCollecion.get(i);
			if (temp.getFileUri().equals(fileModel.getFileUri())) {
				resultCollecion.remove(i);
				break;
			}
		}
		
		resultCollecion.add(fileModel.copy());
	}
	
	/**
	 * Tells whether the path's folder is already listed and, as a side effect, increments that
	 * folder's count; the per-folder totals depend on this.
	 */
	private boolean isContainsPath(String path) {
		boolean isContains = false;
		
		for (FolderFileModel model : folderList) {
			if (model.getFolderName().equals(getFolderNameByPath(path))) {
				model.setCount(model.getCount() + 1);
				isContains = true;
				break;
			}
		}
		return isContains;
	}
	
	/**
	 * Returns only the last directory name, for example Camera for /sdcard/DCIM/Camera/a.jpg, so
	 * directories with the same name in different places share one folder entry.
	 */
	private String getFolderNameByPath(String path) {
		File file = new File(path);
		return file.getParentFile().getName();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);

		// Back with the folder menu open closes the menu and returns false; every other key
		// returns true after the base handling.
		if (KeyEvent.KEYCODE_BACK == keyCode && image_folder_list_view_layout.getVisibility() == View.VISIBLE) {
			image_folder_list_view_layout.setVisibility(View.GONE);
			activity_image_picker_ohter_background.setVisibility(View.GONE);
			return false;
		}

		return true;
	}
	
	/**
	 * Lists folderList entries with name, image count, the newest image of each folder as preview,
	 * and a check mark on the selected folder.
	 */
	public class ImageFolderAdapter extends BaseAdapter {
		
		private LayoutInflater inflater = null;
		private DisplayImageOptions mImageDiaplayOptions;
		
		public ImageFolderAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			mImageDiaplayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false).displayer(new FadeInBitmapDisplayer(100, true, false, false)).bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.ic_chat_image_normal).build();
		}

		@Override
		public int getCount() {
			return folderList.size();
		}

		@Override
		public Object getItem(int i) {
			// Returns the index itself; rows read folderList directly.
			return i;
		}
		

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			FolderViewHolder holder;
			if (view == null) {
				holder = new FolderViewHolder();
				view = inflater.inflate(R.layout.image_folder_list_view_item, null);
				holder.imageView_show_folder_name = (TextView)view.findViewById(R.id.imageView_show_folder_name);
				holder.imageView_show_folder_count = (TextView)view.findViewById(R.id.imageView_show_folder_count);
				holder.imageView_show_first_image = (ImageView)view.findViewById(R.id.imageView_show_first_image);
				holder.folder_image_cell = (LinearLayout)view.findViewById(R.id.folder_image_cell);
				holder.imageView_folder_select = (ImageView)view.findViewById(R.id.imageView_folder_select);
				view.setTag(holder);
			} else {
				holder = (FolderViewHolder)view.getTag();
			}
			
			FolderFileModel temp = folderList.get(i);
			
			
			holder.imageView_show_folder_name.setText(temp.getFolderName());
			holder.imageView_show_folder_count.setText(temp.getCount() + "张");
			Uri fileUri = Uri.parse("file://" + temp.getThumbnailUri());
			ImageLoader.getInstance().displayImage(fileUri.toString(), holder.imageView_show_first_image, mImageDiaplayOptions);
			
			// Tapping a row reloads the grid for that folder.
			holder.folder_image_cell.setOnClickListener(new FolderListCellClickListener(temp));
			
			if (temp.isSelecte()) {
				holder.imageView_folder_select.setVisibility(View.VISIBLE);
			} else {
				holder.imageView_folder_select.setVisibility(View.GONE);
			}
			
			return view;
		}

		private class FolderViewHolder {
			public TextView imageView_show_folder_name;
			public TextView imageView_show_folder_count;
			public ImageView imageView_show_first_image;
			public ImageView imageView_folder_select;
			public LinearLayout folder_image_cell;
		}
	}
	
	/**
	 * Reloads the grid for the tapped folder and closes the menu; resultCollecion is untouched, so
	 * earlier picks show as selected again.
	 */
	class FolderListCellClickListener implements OnClickListener {
		FolderFileModel folderFileModel;
		
		public FolderListCellClickListener(FolderFileModel folderFileModel) {
			this.folderFileModel = folderFileModel;
		}
		
		@Override
		public void onClick(View view) {
			
			loadThumbsFromGallery(folderFileModel.getFolderName());
			image_folder_list_view_layout.setVisibility(View.GONE);
			activity_image_picker_ohter_background.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Copies each selected image into the image cache under a UUID name and sets the model's
	 * names, paths, URIs and dimensions, returning the models to the caller only if every image
	 * succeeded.
	 */
	private class CopyImageAsyncTask extends AsyncTask<Void, Void, Boolean> {
		private ArrayList<FileModel> selectedImages = null;
		private String imageDir = null;
		private CustomProgressDialog loadingHandler;
		
		public CopyImageAsyncTask(ArrayList<FileModel> selectedImages) {
			this.selectedImages = selectedImages;
			imageDir = AgentUtils.getImageCachePath();
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is created once per task and shown until onPostExecute.
			if (loadingHandler == null) {
				loadingHandler = new CustomProgressDialog(me);
				loadingHandler.setMessage("处理中...");
			}
			
			loadingHandler.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean isSuccess = true;
			for (int i = 0; i < selectedImages.size(); i++) {
				String fromFilePath = selectedImages.get(i).getFilePath();
				
				// Each image gets base, -medium and -thumbnail paths sharing one random name.
				String destFileName = UUID.randomUUID().toString();
				String destFilePath = imageDir + "/" + destFileName;
				String destFilePathMedium = destFilePath + "-medium"; // 中图
				String destFilePathSmall = destFilePath + "-thumbnail"; // 小图 
				
				BitmapFactory.Options hdOptions = null;
				
//				处理高清原图，如果大于20M，则以20M为标准压缩
				if (selectedImages.get(i).isSelectedHD()) {
					// Limit in KB: 20480 KB is 20 MB, so a 25 MB file gives 25600 KB and is
					// downscaled with getMaxSizeOfBitmap into the base file, while smaller ones
					// are copied there byte for byte.
					int max_size = 20480;
					int len = 0;
					
					try {
						FileInputStream fis = new FileInputStream(new File(fromFilePath));
						try {
							len = fis.available();
						} finally {
							fis.close();
						}
					} catch (IOException e) {
						// An unreadable file skips the rest of the loop for this image and fails
						// the send.
						isSuccess = false;
						continue;
					}
					
					// BYTE转换成KB
					if ((len / 1024) > max_size) {
						BitmapUtils.saveBitmapFile(BitmapUtils.getMaxSizeOfBitmap(fromFilePath, max_size), destFilePath);
						// Bounds come from the written file, since it differs from the source.
						hdOptions = BitmapUtils.decodeBitmapOptions(destFilePath);
					} else {
						try {
							FileUtil.copyFile(fromFilePath, destFilePath);
							// Copied unchanged, so the source bounds equal the copy's.
							hdOptions = BitmapUtils.decodeBitmapOptions(fromFilePath);
						} catch (IOException e) {
							isSuccess = false;
							continue;
						}
					}
				}
				
				boolean bigFlag = false;
				Bitmap bitmapBig = null;
				if (!selectedImages.get(i).isSelectedHD()) {
					// Non-HD picks only get a medium file, limited to 1024 KB: a 3 MB source (3072
					// KB) is re-encoded through getBigBitmap, while a 500 KB one is copied.
					int maxSizeMedium = 1024;
					int len = 0;
					try {
						FileInputStream fis = new FileInputStream(new File(fromFilePath));
						try {
							len = fis.available();
						} finally {
							fis.close();
						}
					} catch (IOException e) {
						isSuccess = false;
						continue;
					}
					
					Bitmap bitmapMedium;
					// BYTE转换成KB
					if ((len / 1024) > maxSizeMedium) {
						bitmapMedium = BitmapUtils.getBigBitmap(fromFilePath);
						BitmapUtils.saveBitmapFile(bitmapMedium, destFilePathMedium);
						hdOptions = BitmapUtils.decodeBitmapOptions(destFilePathMedium);
						// Recycled once saved and measured, freeing its pixel memory within the
						// loop.
						bitmapMedium.recycle();
						bigFlag = false;
						bitmapBig = null;
					} else {
						try {
							FileUtil.copyFile(fromFilePath, destFilePathMedium);
							hdOptions = BitmapUtils.decodeBitmapOptions(destFilePathMedium);
						} catch (IOException e) {
							isSuccess = false;
							continue;
						}
						
					}
					
				} else {
					// HD picks also copy the original as the medium file; a failure here marks the
					// send failed but the image is still processed.
					try {
						FileUtil.copyFile(fromFilePath, destFilePathMedium);
					} catch (IOException e) {
						e.printStackTrace();
						isSuccess = false;
					}
				}
				
				// The thumbnail is always derived from the medium file.
				Bitmap bitmapSmall = BitmapUtils.getSmallBitmap(destFilePathMedium);
				BitmapUtils.saveBitmapFile(bitmapSmall, destFilePathSmall);
				
				// Original name is the last path segment, e.g. photo.jpg for
				// /sdcard/DCIM/photo.jpg; a path made only of slashes splits into nothing and
				// falls back to the UUID.
				String[] srcString = fromFilePath.split("/");
				if (srcString.length > 0) {
					selectedImages.get(i).setOriginName(srcString[srcString.length - 1]);
				} else {
					selectedImages.get(i).setOriginName(destFileName);
				}
				selectedImages.get(i).setFileName(destFileName);
				selectedImages.get(i).setFilePath(destFilePath);
				selectedImages.get(i).setMediumUri("file://" + destFilePathMedium);
				selectedImages.get(i).setThumbnailUri("file://" + destFilePathSmall);
				
				int degree = 0;
				if (selectedImages.get(i).isSelectedHD()) {
					// HD picks read rotation from the original file.
					degree = ImageUtil.readPictureDegree(fromFilePath);
				} else {
					// A medium copied byte for byte keeps its EXIF rotation; a re-encoded one is
					// already upright and reads 0.
					degree = ImageUtil.readPictureDegree(destFilePathMedium);
				}
				
				boolean isExchange = false;
				// A quarter turn swaps reported width and height: bounds of 4000x3000 with degree
				// 90 give width 3000 and height 4000.
				if (degree == 90 || degree == 270) {
					isExchange = true;
				}
				
				
				// HD dimensions come from the bounds read in the HD branch when they exist.
				if (selectedImages.get(i).isSelectedHD() && hdOptions != null) {
					if (isExchange) {
						selectedImages.get(i).setWidth(hdOptions.outHeight);
						selectedImages.get(i).setHeight(hdOptions.outWidth);
					} else {
						selectedImages.get(i).setWidth(hdOptions.outWidth);
						selectedImages.get(i).setHeight(hdOptions.outHeight);
					}
				} else if (!bigFlag) {
					
					// Otherwise the bounds read earlier in this pass are used, swapped the same
					// way.
					if (isExchange) {
						selectedImages.get(i).setWidth(hdOptions.outHeight);
						selectedImages.get(i).setHeight(hdOptions.outWidth);
					} else {
						selectedImages.get(i).setWidth(hdOptions.outWidth);
						selectedImages.get(i).setHeight(hdOptions.outHeight);
					}
					
					
				} else {
					if (isExchange) {
						selectedImages.get(i).setWidth(bitmapBig.getHeight());
						selectedImages.get(i).setHeight(bitmapBig.getWidth());
					} else {
						selectedImages.get(i).setWidth(bitmapBig.getWidth());
						selectedImages.get(i).setHeight(bitmapBig.getHeight());
					}
					
				}
				
				if (bigFlag) {
					bitmapBig.recycle();
				}
				
				// Thumbnail bitmap is freed once written.
				if (bitmapSmall != null) {
					bitmapSmall.recycle();
				}
			}
			return isSuccess;
		}
		
		@Override
		protected void onPostExecute(Boolean isSuccess) {
			super.onPostExecute(isSuccess);
			// The dialog is dismissed before either outcome.
			if (loadingHandler != null && loadingHandler.isShowing()) {
				loadingHandler.dismiss();
			}
			
			// Any failed image fails the whole send; the user stays on the grid.
			if (isSuccess == false) {
				showInformationDialog("发送失败,请重试。", null);
			} else {
				Intent intent = new Intent();
				// Success returns every processed model under image_picker_uris and closes the
				// picker.
				intent.putExtra("image_picker_uris", selectedImages);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
		
	}
}
