/*
 * Full-screen pager for remote images with a "save to gallery" button. initData builds one
 * PreViewWebFragment for each non-empty URL. checkFileExist tracks the current URL and shows the
 * save button only when a cached file exists for it. ImageLoadSuccessEvent rechecks when a
 * download finishes caching. Saving runs CopyImageAsyncTask, which copies the cached file, adds it
 * to MediaStore, requests a media scan and shows a toast with the outcome.
 */
package com.bravevel.bravevel.activity.live;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.BaseEvent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.adapter.LiveFragmentPagerAdapter;
import com.bravevel.bravevel.base.activity.BaseFragmentActivity;
import com.bravevel.bravevel.fragment.live.PreViewWebFragment;
import com.bravevel.bravevel.utils.AgentUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.CustomProgressDialog;

/**
 * 预览 联网图片 viewpager
 */
public class PreViewWebImageActivity extends BaseFragmentActivity {
	/**
	 * CurNum is the starting index (default 0) and UrlList is a String ArrayList of image URLs.
	 */
	public static final String CurNum = "CurNum";
	public static final String UrlList = "UrlList";

	private Button activity_preview_web_image_save_btn;
	private ViewPager activity_preview_web_image_view_pager;
	private List<String> list;
	/**
	 * Set only by checkFileExist(int), so it follows the selected page. Saving and event handling
	 * both read it.
	 */
	private String curUrl;//当前显示于页面的图片地址
	private ArrayList<Fragment> fragmentsList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_web_image);
		initViews();
		setListeners();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The isRegistered check stops repeated resumes from registering twice. Unregistering
		// happens only in onDestroy, so events still arrive while the activity is paused.
		if (!YHApplication.get().getEventBus().isRegistered(this)) {
			YHApplication.get().getEventBus().register(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (YHApplication.get().getEventBus().isRegistered(this)) {
			YHApplication.get().getEventBus().unregister(this);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
	}

	private void initViews() {
		activity_preview_web_image_view_pager = (ViewPager) findViewById(R.id.activity_preview_web_image_view_pager);
		activity_preview_web_image_save_btn = (Button) findViewById(R.id.activity_preview_web_image_save_btn);
	}

	private void setListeners() {
		activity_preview_web_image_save_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The source is the cache file named by the MD5 of the current URL. The cache
				// directory itself is passed as the destination, and saveImageToGallery adds the
				// file name.
				String name = AgentUtils.MD5(curUrl);
				File inFile = new File(AgentUtils.getFileCachePath() + "/" + name);
				File outFile = new File(AgentUtils.getFileCachePath());
				CopyImageAsyncTask copyImageAsyncTask = new CopyImageAsyncTask(v.getContext(), inFile, outFile);
				copyImageAsyncTask.execute();
			}
		});
		activity_preview_web_image_view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				checkFileExist(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void initData() {
		Intent intent = getIntent();
		list = intent.getStringArrayListExtra(UrlList);
		int curNum = intent.getIntExtra(CurNum, 0);

		if (list == null || list.size() == 0) {
			finish();
		} else {
			// Goes up once for each index visited, including removed entries. For example, ["a",
			// "", "b"] ends at 4, which keeps every page loaded.
			int pageLimit = 1;//离开当前页面后仍会被缓存的页面数量
			for (int i = 0; i < list.size(); i++) {
				pageLimit++;
				String url = list.get(i);
				if (!TextUtils.isEmpty(url)) {
					PreViewWebFragment preViewWebFragment = new PreViewWebFragment();
					Bundle bundle = new Bundle();
					bundle.putString("Url", url);
					preViewWebFragment.setArguments(bundle);
					fragmentsList.add(preViewWebFragment);
				} else {
					// Removing an entry shifts later ones left, so i-- looks at the same index
					// again. curNum drops when the removed entry came before it, so with ["a", "",
					// "b"] and curNum 2 it becomes 1 and still points at "b". fragmentsList lines
					// up with list because only non-empty URLs add fragments.
					list.remove(i);
					if (i < curNum) {
						curNum--;
					}
					i--;
				}
			}
			// finish does not stop this method, so the return is needed when every URL was empty.
			if (list.isEmpty()) {
				finish();
				return;
			}
			if (curNum >= list.size()) {
				curNum = list.size() - 1;
			}
			activity_preview_web_image_view_pager.setAdapter(new LiveFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
			activity_preview_web_image_view_pager.setOffscreenPageLimit(pageLimit);
			activity_preview_web_image_view_pager.setCurrentItem(curNum);
			// Called directly so curUrl and the button are set for the starting page, not only
			// after a page change.
			checkFileExist(curNum);
		}
	}

	/**
	 * 当远程加载图片，文件缓存完毕后，更新文件存储信息
	 */
	public void onEventMainThread(ImageLoadSuccessEvent e) {
		// Events for any URL arrive here. The String overload ignores all but the page on screen.
		checkFileExist(e.getUrl());
	}

	private void checkFileExist(int position) {
		String url = list.get(position);
		curUrl = url;
		String name = AgentUtils.MD5(url);
		// Looks first in the image loader's disk cache. If that has no file, it falls back to the
		// MD5-named file in the app's file cache.
		File file = ImageLoader.getInstance().getDiskCache().get(url);
		if (file.exists()) {
			if (file.exists()) {
			}
			activity_preview_web_image_save_btn.setVisibility(View.VISIBLE);
		} else {
			File tempFile = new File(AgentUtils.getFileCachePath() + "/" + name);
			if (tempFile.exists()) {
			}
			activity_preview_web_image_save_btn.setVisibility(tempFile.exists() ? View.VISIBLE : View.GONE);
		}
	}

	private void checkFileExist(String url) {
		// Events with a null URL or one that is not on screen are ignored. Only the MD5-named
		// cache file is checked.
		if (url != null) {
			if (url.equals(curUrl)) {
				String name = AgentUtils.MD5(url);
				File file = new File(AgentUtils.getFileCachePath() + "/" + name);
				if (file.exists()) {
				}
				activity_preview_web_image_save_btn.setVisibility(file.exists() ? View.VISIBLE : View.GONE);
			}
		}
	}

	private boolean saveImageToGallery(Context context, File idfile, File dirfile) {
		// 首先复制文件
		String fileName = System.currentTimeMillis() + ".jpg";
		File outFile = new File(dirfile.getPath() + "/" + fileName);
		boolean success = copyFile(idfile.getPath(), outFile.getPath());
		// 其次把文件插入到系统图库
		try {
			// This is still tried after a failed copy. A FileNotFoundException turns the result to
			// false, and the scan broadcast is sent either way.
			MediaStore.Images.Media.insertImage(context.getContentResolver(), outFile.getAbsolutePath(), fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			success = false;
		}

		// 最后通知图库更新
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + outFile.getPath())));
		return success;
	}

	/**
	 * 复制单个文件
	 *
	 * @param oldPath String 原文件路径 如：c:/fqf.txt
	 * @param newPath String 复制后路径 如：f:/fqf.txt
	 * @return boolean
	 */
	public boolean copyFile(String oldPath, String newPath) {
		// Returns true only when the source exists and the copy finishes without an exception. A
		// missing source returns false without creating the target.
		boolean result = false;
		try {
			int bytesum = 0;
			int byteread = 0;
			File oldfile = new File(oldPath);
			if (oldfile.exists()) { //文件存在时
				InputStream inStream = new FileInputStream(oldPath); //读入原文件
				FileOutputStream fs = null;
				try {
					fs = new FileOutputStream(newPath);
					byte[] buffer = new byte[1444];
					while ((byteread = inStream.read(buffer)) != -1) {
						bytesum += byteread; //字节数 文件大小
						fs.write(buffer, 0, byteread);
					}
				} finally {
					// The nested finally blocks close the output stream even if closing the input
					// stream throws.
					try {
						inStream.close();
					} finally {
						if (fs != null) {
							fs.close();
						}
					}
				}
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * Carries the URL whose image has finished caching. It is delivered to onEventMainThread.
	 */
	public static class ImageLoadSuccessEvent extends BaseEvent {
		private String url;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public ImageLoadSuccessEvent(String url) {
			this.url = url;
		}
	}

	/**
	 * The dialog is built in the constructor, so the task must be created on the main thread. It
	 * shows in onPreExecute and closes in onPostExecute, while the file work runs in
	 * doInBackground.
	 */
	private class CopyImageAsyncTask extends AsyncTask<Void, Void, Boolean> {
		private Context context;
		private File inFile;
		private File outFile;
		private CustomProgressDialog customDialog;

		public CopyImageAsyncTask(Context context, File inFile, File outFile) {
			this.context = context;
			this.inFile = inFile;
			this.outFile = outFile;
			customDialog = new CustomProgressDialog(context);
			customDialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (customDialog != null && !customDialog.isShowing()) {
				customDialog.show();
			}
		}

		@Override
		protected Boolean doInBackground(Void... pParams) {
			return saveImageToGallery(context, inFile, outFile);
		}

		@Override
		protected void onPostExecute(Boolean isSuccess) {
			super.onPostExecute(isSuccess);
			if (customDialog != null && customDialog.isShowing()) {
				customDialog.dismiss();
			}
			// The flag comes from saveImageToGallery, and it is false if either the copy or the
			// MediaStore insert failed.
			if (isSuccess) {
				showToast(getString(R.string.cloud_ring_preview_image_saving_success));
			} else {
				showToast(getString(R.string.cloud_ring_preview_image_saving_fail));
			}
		}
	}
}
