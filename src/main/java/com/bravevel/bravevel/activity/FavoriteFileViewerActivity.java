/*
 * Shows one favorited file attachment and lets the user open it, or download it when no usable
 * local copy exists. initData takes the first attachment of the serialized FavoriteModel. It looks
 * for a cached copy under the favorite cache folder, records any copy it finds on the database
 * row, and otherwise falls back to the URL stored there; it then chooses whether the open button,
 * the retry button or the progress area is visible. Retry either shows the open button for an
 * existing file or queues a FileDownloadJob keyed by the attachment id. Progress, success and
 * failure come back through the event bus to onEventMainThread.
 */
package com.bravevel.bravevel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.util.FileUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseActivity;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.Attachments;
import com.bravevel.bravevel.base.orm.logic.AttachmentLogic;
import com.bravevel.bravevel.job.download.FileDownloadJob;
import com.bravevel.bravevel.model.FavoriteModel;
import com.bravevel.bravevel.utils.AgentUtils;

import java.io.File;

public class FavoriteFileViewerActivity extends BaseActivity {

	private TextView activity_favorite_file_viewer_btn_back = null;
	private ImageView activity_favorite_file_viewer_img_type;
	private TextView activity_favorite_file_viewer_txt_name = null;
	private Button activity_favorite_file_viewer_btn_open = null;
	private Button activity_favorite_file_viewer_btn_retry = null;
	private LinearLayout activity_favorite_file_viewer_progress_area = null;
	private ProgressBar activity_favorite_file_viewer_progressbar = null;
	private TextView activity_favorite_file_viewer_text_progress = null;
	private Attachments currentFile = null;
	/**
	 * The local file handed to the open button; it is assigned in initData, in the retry handler
	 * and on download success.
	 */
	private File file = null;
	private String fromJid = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite_file_viewer);
		initView();
		setListener();
		initData();
		// Paired with unregister in onDestroy; while registered, onEventMainThread receives the
		// download events of every job and filters them by attachment id.
		YHApplication.get().getEventBus().register(this);
	}

	private void initView() {
		activity_favorite_file_viewer_btn_back = (TextView) this.findViewById(R.id.activity_favorite_file_viewer_btn_back);
		activity_favorite_file_viewer_txt_name = (TextView) this.findViewById(R.id.activity_favorite_file_viewer_txt_name);
		activity_favorite_file_viewer_btn_open = (Button) this.findViewById(R.id.activity_favorite_file_viewer_btn_open);
		activity_favorite_file_viewer_btn_retry = (Button) this.findViewById(R.id.activity_favorite_file_viewer_btn_retry);
		activity_favorite_file_viewer_progress_area = (LinearLayout) this.findViewById(R.id.activity_favorite_file_viewer_progress_area);
		activity_favorite_file_viewer_progressbar = (ProgressBar) this.findViewById(R.id.activity_favorite_file_viewer_progressbar);
		activity_favorite_file_viewer_text_progress = (TextView) this.findViewById(R.id.activity_favorite_file_viewer_text_progress);
		activity_favorite_file_viewer_img_type = (ImageView) this
				.findViewById(R.id.activity_favorite_file_viewer_img_type);
	}

	private void setListener() {
		setBackButton(activity_favorite_file_viewer_btn_back);
		activity_favorite_file_viewer_btn_open.setOnClickListener(new OnOpenFileClickListener());
		activity_favorite_file_viewer_btn_retry.setOnClickListener(reloadOnClickListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		YHApplication.get().getEventBus().unregister(this);
	}

	private void initData() {
		fromJid = getIntent().getStringExtra("fromJid");
		FavoriteModel favoriteModel = (FavoriteModel) getIntent().getSerializableExtra("favoriteModel");
		// Assumes the favorite carries at least one attachment; an empty list makes get(0) throw.
		currentFile = favoriteModel.getAttachments().get(0);
		// Strips the first "<key>_" prefix for display: with key "abc" and name "abc_report.pdf"
		// the label reads "report.pdf".
		activity_favorite_file_viewer_txt_name.setText(currentFile.getFile_name().replaceFirst(
				currentFile.getFile_key() + "_", ""));
		activity_favorite_file_viewer_img_type.setImageResource(AgentUtils.getFileIconResource(currentFile.getFile_name()));

		// The helper obtained here is released on the releaseHelper call below; both database
		// lookups must run between the two calls.
		DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
		String uri = AgentUtils.getFileCachePath() + "/favorite/" + currentFile.getFile_key() + "_"
				+ currentFile.getFile_name();
		File file = new File(uri);
		// An existing cached copy takes priority, and its path is also written to the attachment
		// row so that later lookups by id find it.
		if (file.exists()) {
			currentFile.setFileUrl(uri);
			AttachmentLogic logicAtta = new AttachmentLogic(helper);
			Attachments dto = logicAtta.getById(currentFile.getId());
			if (dto != null) {
				dto.setFileUrl(uri);
				logicAtta.updateFileUrl(dto);
			}
		}

		// 获取文件信息，如果文件缓存存在就显示打开按钮，否则显示重新下载按钮
		if (AgentUtils.isBlank(currentFile.getFileUrl())) {
			// Reached only when no cached copy set the URL, so the URL last stored on the
			// attachment row is used instead.
			AttachmentLogic logicAtta = new AttachmentLogic(helper);
			Attachments dto = logicAtta.getById(currentFile.getId());
			if (dto != null) {
				currentFile.setFileUrl(dto.getFileUrl());
			}
		}
		OpenHelperManager.releaseHelper();
		// An existing file shows open. A URL whose file is gone, or no URL at all, shows retry;
		// the progress area is hidden in every case.
		if (!AgentUtils.isBlank(currentFile.getFileUrl())) {
			this.file = new File(currentFile.getFileUrl());
			if (this.file.exists()) {
				activity_favorite_file_viewer_progress_area.setVisibility(View.GONE);
				activity_favorite_file_viewer_btn_retry.setVisibility(View.GONE);
				activity_favorite_file_viewer_btn_open.setVisibility(View.VISIBLE);
			} else {
				activity_favorite_file_viewer_btn_retry.setVisibility(View.VISIBLE);
				activity_favorite_file_viewer_btn_open.setVisibility(View.GONE);
				activity_favorite_file_viewer_progress_area.setVisibility(View.GONE);
			}
		} else {
			activity_favorite_file_viewer_btn_retry.setVisibility(View.VISIBLE);
			activity_favorite_file_viewer_progress_area.setVisibility(View.GONE);
			activity_favorite_file_viewer_btn_open.setVisibility(View.GONE);
		}
	}

	/**
	 * 从服务器下载文件
	 */
	private void downloadFile(String filekey, String filename) {
		activity_favorite_file_viewer_progress_area.setVisibility(View.VISIBLE);
		activity_favorite_file_viewer_btn_open.setVisibility(View.GONE);
		activity_favorite_file_viewer_btn_retry.setVisibility(View.GONE);
		// The attachment id, turned into a string, becomes the job's message id, which is what
		// onEventMainThread compares to pick out this screen's events.
		FileDownloadJob job = new FileDownloadJob(filekey, currentFile.getId() + "", filename, null);
		YHApplication.get().getNetJobManager().addJob(job);
	}

	/**
	 * 下载文件回调
	 */
	public void onEventMainThread(FileDownloadJob.FileDownloadEvent ev) {
		// Events from other downloads are ignored, since the event bus delivers every
		// FileDownloadEvent to each registered subscriber.
		if (!ev.getMessageId().equals(currentFile.getId() + ""))
			return;
		if (ev.getType() == FileDownloadJob.FileDownloadEvent.EventType.success) {
			activity_favorite_file_viewer_progress_area.setVisibility(View.GONE);
			activity_favorite_file_viewer_btn_retry.setVisibility(View.GONE);
			activity_favorite_file_viewer_btn_open.setVisibility(View.VISIBLE);

			// The downloaded path only updates the field the open button uses; neither currentFile
			// nor the database row is changed here.
			file = new File(ev.getFilePath());
		} else if (ev.getType() == FileDownloadJob.FileDownloadEvent.EventType.progress) {
			activity_favorite_file_viewer_progress_area.setVisibility(View.VISIBLE);
			activity_favorite_file_viewer_btn_open.setVisibility(View.GONE);
			activity_favorite_file_viewer_btn_retry.setVisibility(View.GONE);

			long bytesWritten = ev.getBytesWritten();
			long totalSize = ev.getTotalSize();
			// Percentage of bytes received: 250 written out of 1000 gives 25.0, which is shown as
			// 25.
			float prog = ((float) bytesWritten / (float) totalSize) * 100;

			activity_favorite_file_viewer_progressbar.setProgress((int) prog);
			// The size text changes only once some bytes have arrived, so an event reporting zero
			// bytes moves only the bar.
			if (bytesWritten != 0)
				activity_favorite_file_viewer_text_progress.setText(getString(R.string.chat_detail_file_download_progress,
						AgentUtils.formatFileSize(bytesWritten), AgentUtils.formatFileSize(totalSize)));
		} else if (ev.getType() == FileDownloadJob.FileDownloadEvent.EventType.failed) {
			showToast("下载失败！");
			// After a failure the retry button's label is changed to the re-download text.
			activity_favorite_file_viewer_btn_retry.setText("重新下载");
			activity_favorite_file_viewer_btn_retry.setVisibility(View.VISIBLE);
			activity_favorite_file_viewer_progress_area.setVisibility(View.GONE);
			activity_favorite_file_viewer_btn_open.setVisibility(View.GONE);
		}

	}

	private View.OnClickListener reloadOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// With no URL it downloads. With a URL whose file exists it shows open without any
			// network use, and with a URL whose file is missing it downloads again. Each download
			// first checks the network and shows a toast when it is unavailable.
			if (AgentUtils.isBlank(currentFile.getFileUrl())) {
				if (AgentUtils.isNetworkAvailable(me)) {
					downloadFile(currentFile.getFile_key(), currentFile.getFile_name());
				} else {
					showToast(getString(R.string.app_bad_network));
				}
			} else {
				file = new File(currentFile.getFileUrl());
				if (file.exists()) {
					activity_favorite_file_viewer_progress_area.setVisibility(View.GONE);
					activity_favorite_file_viewer_btn_retry.setVisibility(View.GONE);
					activity_favorite_file_viewer_btn_open.setVisibility(View.VISIBLE);
				} else {
					if (AgentUtils.isNetworkAvailable(me)) {
						downloadFile(currentFile.getFile_key(), currentFile.getFile_name());
					} else {
						showToast(getString(R.string.app_bad_network));
					}
				}
			}
		}
	};

	// 打开文件附件
	private class OnOpenFileClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			try {
				// Any exception from opening, such as no app for the file type, is shown as a
				// toast instead of crashing.
				FileUtil.openFile(file, me);
			} catch (Exception e) {
				showToast("没有找到合适的应用。");
			}
		}
	}
}
