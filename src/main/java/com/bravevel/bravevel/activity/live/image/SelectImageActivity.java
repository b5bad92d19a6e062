/*
 * Lets the user choose up to a maximum number of device images, or take one camera photo, and
 * returns the chosen models as the activity result under ImageData. On create, the adapter's list
 * is filled with a camera entry at index 0 and then every MediaStore image, newest first, and
 * system thumbnails are attached by image id. Each selection toggle in SelectImageAdapter posts
 * UpdateSelectNumEvent on the app event bus, and this activity uses it to keep selectImagePaths
 * and the counter in step. The pager activity sends back replacement lists. Before the result is
 * returned, CopyImageAsyncTask makes a cached thumbnail for each selected image that has none.
 */
package com.bravevel.bravevel.activity.live.image;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.BaseEvent;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseActivity;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import net.velbelix.android.views.CustomProgressDialog;

public class SelectImageActivity extends BaseActivity implements AdapterView.OnItemClickListener 
{
	/**
	 * These extra keys serve both the intent sent to SelectImagePagerActivity and the data it
	 * returns. ImageData also keys this activity's own result.
	 */
	public static final String CurrentIndex = "CurrentIndex";
	public static final String ImageData = "ImageData";
	public static final String SelectCount = "SelectCount";
	public static final String MaxCount = "MaxCount";
	public static final String SelectData = "SelectData";
	public static final String PreViewBackType = "PreViewBackType";
	/**
	 * These are the values of the PreViewBackType extra. Only PreViewBackTypeOk makes
	 * resolvePrePhoteBack return the selection, and a missing extra counts as Back.
	 */
	public static final int PreViewBackTypeBack = 11;
	public static final int PreViewBackTypeOk = 22;
	private TextView activity_image_picker_number;
	private ImageButton activity_select_image_btn_back;
	private GridView activity_select_image_grid;
	private SelectImageAdapter selectImageAdapter;
	/**
	 * Holds the chosen models, appended as they are picked. This is the list handed to
	 * CopyImageAsyncTask and finally returned.
	 */
	private ArrayList<SelectImageModel> selectImagePaths = new ArrayList<SelectImageModel>();
	/**
	 * Maps a MediaStore image _ID to that image's index in the adapter list, so checkoutThumb can
	 * find where to attach a thumbnail.
	 */
	private HashMap<Integer, Integer> thumbHashMap = new HashMap<Integer, Integer>();
	/**
	 * Holds the count reported by the adapter's events or by the pager. It is shown as
	 * selectNum/mMaxCount.
	 */
	private int selectNum = 0;
	private int mMaxCount = 12;
	private static final int REQUEST_CODE_TAKEN_PHOTO_CAMERA = 1;
	private static final int REQUEST_CODE_IMAGE_PAGER = 2;
	/**
	 * openCamera sets this and resolveCameraBack reads it back when the capture returns.
	 */
	private String cameraFilePath;
	private String cameraFileName;
	/**
	 * With nothing selected, a tap only shows a toast. Otherwise it starts the thumbnail copy, and
	 * the copy's completion returns the result and finishes the activity.
	 */
	private View.OnClickListener OnClickListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			if (selectImagePaths.size()==0) 
			{
				showToast(getString(R.string.cloud_ring_select_image_no_img_select));
			}
			else
			{
				new CopyImageAsyncTask(v.getContext(), selectImagePaths).execute();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle pSavedInstanceState) 
	{
		super.onCreate(pSavedInstanceState);
		setContentView(R.layout.activity_select_image);
		// initViews must run first, because setListeners and initData both use the grid field it
		// assigns.
		initViews();
		setListeners();
		initData();
	}

	protected Context getContext() 
	{
		return this;
	}
	
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// The isRegistered check stops repeated resumes from registering a second time.
		if (!YHApplication.get().getEventBus().isRegistered(this)) 
		{
			YHApplication.get().getEventBus().register(this);
		}
	}
	@Override
	protected void onDestroy() 
	{
		// Unregistering only here, not on pause, keeps toggle events arriving while another
		// activity covers this one.
		super.onDestroy();
		if (YHApplication.get().getEventBus().isRegistered(this)) 
		{
			YHApplication.get().getEventBus().unregister(this);
		}
	}

	private void initViews()
	{
		activity_image_picker_number = (TextView) findViewById(R.id.activity_select_image_number);
		activity_select_image_btn_back = (ImageButton) findViewById(R.id.activity_select_image_btn_back);
		activity_select_image_grid  = (GridView) findViewById(R.id.activity_select_image_grid);
		setBackButton(activity_select_image_btn_back);
	}
	private void setListeners()
	{
		findViewById(R.id.activity_select_image_btn_ok).setOnClickListener(OnClickListener);
		activity_select_image_grid.setOnItemClickListener(this);
	}

	private void initData()
	{
		Intent intent = getIntent();
		ArrayList<SelectImageModel> ThumbsCollection = new ArrayList<SelectImageModel>();
		// A missing extra gives the default limit of 12.
		mMaxCount = intent.getIntExtra(MaxCount, 12);
		// The adapter starts with an empty list, which loadThumbsFromGallery fills in place
		// through getThumbCollection.
		selectImageAdapter = new SelectImageAdapter(me, ThumbsCollection);
		// The adapter enforces the limit itself when a cell is tapped.
		selectImageAdapter.setMaxNum(mMaxCount);
		activity_select_image_grid.setAdapter(selectImageAdapter);
		loadThumbsFromGallery();
		setSelectedNumText(activity_image_picker_number, selectNum, mMaxCount);
		selectImageAdapter.notifyDataSetChanged();
	}
	/**
	 * Runs on the main thread for each toggle that SelectImageAdapter posts. e.position indexes
	 * the adapter's current list, so an add appends that very model object, and a removal deletes
	 * at most one matching entry.
	 */
	public void onEventMainThread(UpdateSelectNumEvent e) 
	{
		// The count comes from the adapter's own counter, not from the size of selectImagePaths.
		selectNum = e.selectNum; 
		setSelectedNumText(activity_image_picker_number, selectNum, mMaxCount);
		SelectImageModel model = selectImageAdapter.getThumbCollection().get(e.position);
		if (e.isAdd) 
		{
			selectImagePaths.add(model);
		}
		else
		{
			// The lists may be separate copies (after the pager), so an entry is matched by origin URI.
			for (int i = 0; i < selectImagePaths.size(); i++)
			{
				SelectImageModel m = selectImagePaths.get(i);
				if (m == model || (model.getOriginUri() != null && model.getOriginUri().equals(m.getOriginUri())))
				{
					selectImagePaths.remove(i);
					break;
				}
			}
		}
	}
	
	/**
	 * For example, 3 selected with a limit of 12 shows "3/12".
	 */
	public static void setSelectedNumText(TextView tv, int selectNum, int maxCount) 
	{
		tv.setText(selectNum+"/"+maxCount);
	}
	private void clearData()
	{
		// The adapter's list is emptied in place, so the adapter keeps holding the same list
		// object.
		selectImageAdapter.getThumbCollection().clear();
		thumbHashMap.clear();
		selectImagePaths.clear();
		selectNum = 0;
	}
	private void loadThumbsFromGallery()
	{
		clearData();
		SelectImageModel camera = new SelectImageModel();
		camera.setFileType(1);
		selectImageAdapter.getThumbCollection().add(camera);
		// checkoutOrigin must run before checkoutThumb, because the thumbnail pass looks up
		// positions that the origin pass puts into thumbHashMap.
		checkoutOrigin();
		checkoutThumb();
	}
	private void checkoutOrigin()
	{
		String[] columns ={ MediaStore.Images.Media.DATA,
				MediaStore.Images.Media._ID, 
				MediaStore.Images.Media.TITLE,
				MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.Media.SIZE};
		// Sorting newest first by date taken puts the most recent photo right after the camera
		// entry.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, "datetaken desc ");
		// A null cursor or an empty result adds nothing, which leaves only the camera entry.
		if(cursor != null && (cursor.moveToFirst()))
		{
			// position 0 holds the camera item
			int i = 1;
			int dataColumn = cursor.getColumnIndexOrThrow((MediaStore.Images.Media.DATA));
			int photoNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
			int _idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
			int photoSizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
			do 
			{
				int _id = cursor.getInt(_idColumn);
				String image_path = cursor.getString(dataColumn);
				String image_name = cursor.getString(photoNameIndex);
				long size = cursor.getLong(photoSizeIndex);
				// The type is the text after the last dot of the display name, so IMG_1.jpeg gives
				// jpeg. A name with no dot yields the whole name, because lastIndexOf returns -1.
				String image_type = image_name.substring(image_name.lastIndexOf(".") + 1);
				// This URI is what the adapter displays when the image has no thumbnail.
				Uri fileUri = Uri.parse("file://"+image_path);
				SelectImageModel model = new SelectImageModel();
				model.setOriginUri(fileUri.toString());
				model.setOriginPath(image_path);
				model.setFileName(image_name);
				model.setImageType(image_type);
				model.setImageSize(size);
				selectImageAdapter.getThumbCollection().add(model);
				// Records the list index for this image: the first row read gets 1 and the third
				// gets 3, because index 0 holds the camera entry.
				thumbHashMap.put(_id, i++);
			} while (cursor.moveToNext());
			cursor.close();
		}
	}
	/**
	 * Walks every MediaStore thumbnail row and attaches it to the matching model by IMAGE_ID.
	 * Images without a thumbnail row keep null thumb fields, so the adapter shows the original and
	 * CopyImageAsyncTask builds a thumbnail later.
	 */
	private void checkoutThumb()
	{
		ContentResolver cr = this.getContentResolver();
		String[] projection = {MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
		Cursor cur = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
		if ((cur != null) && cur.moveToFirst())
		{
			int _idColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails._ID);
			int image_idColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
			int dataColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
			do
			{
				@SuppressWarnings("unused")
				int _id = cur.getInt(_idColumn);
				int image_id = cur.getInt(image_idColumn);
				String image_path = cur.getString(dataColumn);
				// Thumbnails whose image was not read by checkoutOrigin have no map entry and are
				// skipped.
				if (thumbHashMap.containsKey(image_id)) 
				{
					int position = thumbHashMap.get(image_id);
					Uri fileUri = Uri.parse("file://"+image_path);
					SelectImageModel model = selectImageAdapter.getThumbCollection().get(position);
					model.setThumbFileUri(fileUri.toString());
					model.setThumbFilePath(image_path);
					model.setSelected(false);
					selectImageAdapter.getThumbCollection().set(position, model);
				}
			} while(cur.moveToNext());
			cur.close();
		}
	}
    private void openCamera() 
    {
    	// The UUID name holds only hex digits and dashes with no extension. The copy task makes
    	// the photo's thumbnail next to it under the MD5 of this path.
    	cameraFileName = UUID.randomUUID().toString();
    	cameraFilePath = AgentUtils.getImageCachePath() + "/" + cameraFileName;
        File imageFile = new File(cameraFilePath);
        Uri imageFileUri = Uri.fromFile(imageFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
        // The result comes back to onActivityResult under request code 1, where resolveCameraBack
        // handles it.
        startActivityForResult(intent, REQUEST_CODE_TAKEN_PHOTO_CAMERA);
    }
    private void openPrePhoto(int position)
    {
    	Intent intent = new Intent();
        intent.setClass(me, SelectImagePagerActivity.class);
        // The index is not shifted, because the full list is sent with the camera entry included.
        intent.putExtra(CurrentIndex, position);
        // The pager receives marshalled copies of both lists, so its changes reach this activity
        // only through resolvePrePhoteBack.
        intent.putExtra(ImageData, selectImageAdapter.getThumbCollection());
        intent.putExtra(SelectCount, selectNum);
        intent.putExtra(MaxCount, mMaxCount);
        intent.putExtra(SelectData, selectImagePaths);
        startActivityForResult(intent, REQUEST_CODE_IMAGE_PAGER);
    }
    private void resolveCameraBack()
    {
    	// A captured photo becomes the only selection: any grid selection is dropped and just this
    	// image is returned. It has no thumbnail path, so the copy task creates one.
    	SelectImageModel model = new SelectImageModel();
    	model.setOriginUri("file://" + cameraFilePath);
		model.setOriginPath(cameraFilePath);
		model.setFileName(cameraFileName);
		// The type is fixed because the generated file name has no extension to read it from.
		model.setImageType("jpg");
		model.setSelected(true);
		selectImagePaths.clear();
		selectImagePaths.add(model);
		new CopyImageAsyncTask(this,selectImagePaths).execute();
		
    }
    private void resolvePrePhoteBack(Intent data)
    {
		// The pager's count, full list and selection list replace the local ones, so the adapter's
		// counter, its list and selectImagePaths stay in step with each other.
		int backType = data.getIntExtra(PreViewBackType, PreViewBackTypeBack);
		selectNum = data.getIntExtra(SelectCount, 0);
		selectImageAdapter.setSelectedNum(selectNum);
		selectImageAdapter.setThumbCollection((ArrayList<SelectImageModel>) data.getSerializableExtra(ImageData));
		selectImagePaths = (ArrayList<SelectImageModel>) data.getSerializableExtra(SelectData);
		setSelectedNumText(activity_image_picker_number, selectNum, mMaxCount);
		if (backType==PreViewBackTypeOk) 
		{
			new CopyImageAsyncTask(this,selectImagePaths).execute();
		}
    }
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		SelectImageModel obj = selectImageAdapter.getItem(position);
		// fileType 1 marks the camera entry that loadThumbsFromGallery puts at index 0.
		if (obj.getFileType()==1) 
		{
			openCamera();
		}
		else
		{
			openPrePhoto(position);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, which leaves the grid as it was.
		if (resultCode == RESULT_OK) 
	   	{
			switch (requestCode) 
			{
				case REQUEST_CODE_TAKEN_PHOTO_CAMERA:
					// The camera branch does not need data, because the output file was named in
					// the request.
					resolveCameraBack();
				break;
				case REQUEST_CODE_IMAGE_PAGER:
					if (data!=null) 
					{
						resolvePrePhoteBack(data);
					}
					break;
				default:
				break;
			}
        }
    }
	/**
	 * Runs once the selection is final. On a worker thread it gives each selected model without a
	 * thumbnail a scaled copy in the image cache. Back on the main thread it dismisses the
	 * progress dialog and returns the list as the activity result.
	 */
	private class CopyImageAsyncTask extends AsyncTask<Void, Void, Boolean>
	{
		private CustomProgressDialog loadingHandler;
		private ArrayList<SelectImageModel> selectedImages = null;
		private String imageDir = null;
		private Context context;
		public CopyImageAsyncTask(Context context,ArrayList<SelectImageModel> selectedImages) 
		{
			// The caller's list itself is kept, so the models updated in doInBackground are the
			// ones returned.
			this.selectedImages = selectedImages;
			this.imageDir = AgentUtils.getImageCachePath();
			this.context = context;
		}

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			if (loadingHandler == null) 
			{
				loadingHandler = new CustomProgressDialog(me);
				loadingHandler.setMessage(getString(R.string.cloud_ring_select_image_selected_loading));
				// The dialog cannot be dismissed, so the user cannot act on the screen while the
				// copy runs.
				loadingHandler.setCancelable(false);
				loadingHandler.setCanceledOnTouchOutside(false);
			}
			loadingHandler.show();
		}
		@Override
		protected Boolean doInBackground(Void... pParams) 
		{
			boolean isSuccess = true;
			// BitmapUtils.getSmallBitmap receives 150 dp, converted to pixels, as both its width
			// and height argument.
			int size = AgentUtils.dip2px(context, 150.0F);
			for (int i = 0; i < selectedImages.size(); i++) 
			{
				SelectImageModel model = selectedImages.get(i);
				if (model.getThumbFilePath()==null) 
				{
					// no system thumbnail: create a scaled-down copy in the cache directory
					String fromFilePath = model.getOriginPath();
					// Named by the MD5 of the origin path, so same-named images in different
					// folders get separate thumbnails.
					String destFileName = AgentUtils.MD5(fromFilePath);
					String destFilePath = imageDir + "/" + destFileName;
					// An existing file at this path is reused, so choosing the same image again
					// skips the decode and the write.
					if (!new File(destFilePath).exists()) 
					{
						Bitmap bitmap = BitmapUtils.getSmallBitmap(fromFilePath, size, size);
						BitmapUtils.saveBitmapFile(bitmap, destFilePath);
					}
					// The thumb fields are set even when the file is reused, so every returned
					// model carries a thumbnail path and URI.
					model.setThumbFilePath(destFilePath);
					model.setThumbFileUri(Uri.parse("file://"+destFilePath).toString());
					selectedImages.set(i, model);
				}
			}
			return isSuccess;
		}
		@Override
		protected void onPostExecute(Boolean isSuccess) 
		{
			super.onPostExecute(isSuccess);
			if (loadingHandler!=null && loadingHandler.isShowing()) 
			{
				loadingHandler.dismiss();
			}
			if (!isSuccess) 
			{
				showInformationDialog(getString(R.string.cloud_ring_select_image_selected_failure), null);
			}
			else
			{
				Intent intent = new Intent();
				// The caller receives the selected models under ImageData.
				intent.putExtra(ImageData, selectedImages);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}
	
	/**
	 * Carries the adapter's new selected count, the index of the toggled item in the adapter list,
	 * and whether it was selected (true) or cleared.
	 */
	public static class UpdateSelectNumEvent extends BaseEvent 
	{
		private int selectNum;
		private int position;
		private boolean isAdd;
		public UpdateSelectNumEvent(int selectNum, int position, boolean isAdd) 
		{
			this.selectNum = selectNum;
			this.position = position;
			this.isAdd = isAdd;
		}
	}
}
