/*
 * Pages through the image attachments of a serialized FavoriteModel in a ViewPager of zoomable
 * photo views, with an "index/total" counter in a title bar that a tap toggles. A page whose
 * attachment has a stored file URL shows that file. Otherwise the page shows the thumbnail, if
 * there is one, and posts the file key to get a download URL, which ImageLoader loads with disk
 * caching. When that load completes, the cached file's path is rebuilt and written both to the
 * attachment row through AttachmentLogic and to the in-memory list, so the image is later shown
 * from the cache.
 */
package com.bravevel.bravevel.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.dto.Attachments;
import com.bravevel.bravevel.base.orm.logic.AttachmentLogic;
import com.bravevel.bravevel.form.FileInfoForm;
import com.bravevel.bravevel.model.FavoriteModel;
import com.bravevel.bravevel.model.FileDownloadModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.ServerConstants;

import java.util.List;

import net.velbelix.android.views.photo.PhotoView;
import net.velbelix.android.views.photo.PhotoViewAttacher;

import org.json.JSONObject;

/**
 * 预览图片
 */
public class FavoriteImageViewerActivity extends BaseDbActivity {
	private ViewPager viewPager;
	private ImageAdapter adapter = null;
	private AttachmentLogic attachmentLogic = null;
	private FavoriteModel favoriteModel = null;
	private TextView activity_favorite_image_viewer_txt_index = null;
	private ImageButton activity_favorite_image_viewer_btn_back = null;
	private RelativeLayout activity_favorite_image_viewer_rlyt_title = null;

	/**
	 * The same list backs the adapter, so the counter total and the page count always agree.
	 */
	private List<Attachments> collections = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite_image_viewer);
		initViews();
		initData();
	}

	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.activity_favorite_image_viewer_pager);
		activity_favorite_image_viewer_txt_index = (TextView) this.findViewById(R.id.activity_favorite_image_viewer_txt_index);
		activity_favorite_image_viewer_btn_back = (ImageButton) this.findViewById(R.id.activity_favorite_image_viewer_btn_back);
		activity_favorite_image_viewer_rlyt_title = (RelativeLayout) findViewById(R.id.activity_favorite_image_viewer_rlyt_title);
		this.setBackButton(activity_favorite_image_viewer_btn_back);
	}

	private void initData() {
		attachmentLogic = new AttachmentLogic(getHelper());
		favoriteModel = (FavoriteModel) getIntent().getSerializableExtra("favoriteModel");
		collections = favoriteModel.getAttachments();
		adapter = new ImageAdapter(me, favoriteModel.getAttachments());
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// The pager index starts at 0, so the third of five pages shows "3/5".
				activity_favorite_image_viewer_txt_index.setText((index + 1) + "/" + collections.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		viewPager.setCurrentItem(0);
		// The counter is set directly for the first page; with no attachments it is left as the
		// layout defines it.
		if (!collections.isEmpty()) {
			activity_favorite_image_viewer_txt_index.setText((viewPager.getCurrentItem() + 1) + "/" + collections.size());
		}
	}

	/**
	 * 点击图片时切换title的状态
	 */
	protected void toggleTitle() {
		if (activity_favorite_image_viewer_rlyt_title.getVisibility() == View.VISIBLE) {
			activity_favorite_image_viewer_rlyt_title.setVisibility(View.GONE);
		} else {
			activity_favorite_image_viewer_rlyt_title.setVisibility(View.VISIBLE);
		}
	}

	private class ImageAdapter extends PagerAdapter {
		List<Attachments> attachmentList = null;
		private LayoutInflater inflater;
		private DisplayImageOptions localOptions;
		private DisplayImageOptions networkOptions;

		ImageAdapter(Context context, List<Attachments> attachmentList) {
			this.attachmentList = attachmentList;
			inflater = LayoutInflater.from(context);
			// Local files and thumbnails are cached only in memory. Network images also go to
			// disk, because the completion handler expects the loaded image to exist in the disk
			// cache.
			localOptions = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.default_avatar)
					.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
					.cacheOnDisk(false).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();

			networkOptions = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.default_avatar)
					.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page object is its inflated layout, so removing it from the container is all the
			// cleanup a page needs.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return attachmentList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// The layout is inflated without attaching it, because it is added to the container
			// explicitly before being returned.
			View imageLayout = inflater.inflate(R.layout.view_pager_item_image, view, false);
			assert imageLayout != null;
			PhotoView imageView = (PhotoView) imageLayout
					.findViewById(R.id.view_pager_item_image);
			imageView.setBackgroundResource(R.color.black);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

				@Override
				public void onPhotoTap(View tappedView, float x, float y) {
					toggleTitle();
				}
			});
			ProgressBar progress = (ProgressBar) imageLayout
					.findViewById(R.id.view_pager_item_image_loading);
			Attachments attachment = attachmentList.get(position);
			// A stored URL means the image was already cached, so no download or token request is
			// made for this page.
			if (!AgentUtils.isBlank(attachment.getFileUrl())) {
				// 如果本地缓存存在，先设置为本地缓存
				ImageLoader.getInstance().displayImage(attachment.getFileUrl(), imageView,
						localOptions);
			} else {
				// 否则考虑下载缩略图，显示
				if (!AgentUtils.isBlank(attachment.getThumbnailUrl())) {
					ImageLoader.getInstance().displayImage(attachment.getThumbnailUrl(),
							imageView, localOptions);
				}
				// The download runs even when a thumbnail is shown, and the thumbnail serves as a
				// placeholder until the full image replaces it.
				downloadImage(attachment.getFile_key(), imageView, progress, position);
			}

			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			// Works because instantiateItem returns the page layout itself as the key object.
			return view.equals(object);
		}

		/**
		 * Nothing is saved or restored, so after recreation every page is rebuilt from the
		 * attachment list.
		 */
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		/**
		 * Shows the page's spinner and posts the file key to the download-token endpoint; the
		 * reply is handled by OnGetFileDownloadToken, which is given the page's views and
		 * position.
		 */
		private void downloadImage(String filekey, ImageView list_item_chat_image_content,
				ProgressBar progress, int position) {
			progress.setVisibility(View.VISIBLE);
			FileInfoForm fileInfo = new FileInfoForm();
			fileInfo.setBucket("0");
			fileInfo.setFile_key(filekey);

			String url = ServerConstants.Path.GET_FILE_DOWNLOAD_TOKEN(me);
			HttpUtils.post(url, fileInfo, new OnGetFileDownloadToken(me, false,
					list_item_chat_image_content, progress, position));
		}

		/**
		 * Holds the page's image view, spinner and position so that the asynchronous reply updates
		 * the page that asked for it.
		 */
		private class OnGetFileDownloadToken extends JsonAsyncRespoListener {
			private ImageView image;
			private ProgressBar progress;
			private int position;

			public OnGetFileDownloadToken(Context context, boolean isShowProgress,
					ImageView image, ProgressBar progress, int position) {
				super(context, isShowProgress);
				this.image = image;
				this.position = position;
				this.progress = progress;
			}

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// The download URL is read from the response's "data" object and loaded with the
				// disk-caching options.
				FileDownloadModel model = HttpUtils.getResult(
						response, FileDownloadModel.class, "data");

				ImageLoader.getInstance().displayImage(model.getUrl(), this.image,
						networkOptions, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
								progress.setVisibility(View.GONE);
								Attachments attachment = new Attachments();
								attachment.setId(attachmentList.get(position).getId());
								// The path is rebuilt from AgentUtils.getImageCachePath() and the
								// library's default file-name generator, so it names the cached
								// file only if the loader's disk cache uses that folder and that
								// naming scheme.
								String localFilePath = "file://"
										+ AgentUtils.getImageCachePath()
										+ "/"
										+ DefaultConfigurationFactory
												.createFileNameGenerator().generate(
														imageUri);
								// A fresh Attachments carrying just the id and the new URL is
								// passed to updateFileUrl, so the original list entry does not
								// need to be saved.
								attachment.setFileUrl(localFilePath);

								// 更新URL
								attachmentLogic.updateFileUrl(attachment);

								// 刷新界面
								ImageAdapter.this.attachmentList.get(position)
										.setFileUrl(localFilePath);
								// Since getItemPosition is not overridden, PagerAdapter reports
								// existing pages as unchanged and does not rebuild them; the
								// stored path takes effect when a page is instantiated again.
								ImageAdapter.this.notifyDataSetChanged();
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								super.onLoadingFailed(imageUri, view, failReason);
								// Only the spinner is hidden; the URL stays blank, so the download
								// is tried again the next time the page is created.
								progress.setVisibility(View.GONE);
							}
						});
			}

			@Override
			public void onFailure(Throwable error, JSONObject errorResponse) {
				super.onFailure(error, errorResponse);
				// A failed token request likewise hides only the spinner and leaves the attachment
				// unchanged for a later attempt.
				progress.setVisibility(View.GONE);
			}
		}
	}
}
