/*
 * Shows one file message from a chat and lets the user download it or open it. It reads the
 * message model and chat id from the launching intent. If the model has no local path, it looks
 * one up in the database. It then parses the message JSON into a file body and switches the open
 * button, the retry button and the progress area into one of three states. Retry either reveals
 * the open button or queues a download job. While registered on the EventBus (from onCreate until
 * onDestroy), the activity gets download events on the main thread and updates the same views and
 * the file field that the open button uses.
 */
package com.bravevel.bravevel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.util.FileUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.selmera.xmpp.msg.body.YHMsgFile;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseActivity;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import com.bravevel.bravevel.base.orm.logic.ChatMsgLogic;
import com.bravevel.bravevel.job.download.FileDownloadJob;
import com.bravevel.bravevel.model.ChatMsgModel;
import com.bravevel.bravevel.utils.AgentUtils;

import java.io.File;
import java.util.List;

/**
 * 会话聊天中，点击文件消息后查看文件名称和进行下载或打开文件的Activity.
 */
public class ChatFileViewerActivity extends BaseActivity
{
	/** 返回按钮 */
	private TextView activity_chat_file_viewer_btn_back = null;

	/** 文件名称显示文本控件 */
	private TextView activity_chat_file_viewer_txt_name = null;

	/** 打开文件按钮 */
	private Button activity_chat_file_viewer_btn_open = null;

	/** 重新下载文件按钮 */
	private Button activity_chat_file_viewer_btn_retry = null;

	/** 文件类型图标图片控件 */
	private ImageView activity_chat_file_viewer_img_file_type = null;

	/** 下载文件进度区域的布局控件 */
	private LinearLayout activity_chat_file_viewer_progress_area = null;

	/** 下载文件进度条 */
	private ProgressBar activity_chat_file_viewer_progressbar = null;

	/** 下载文件进度文本显示控件 */
	private TextView activity_chat_file_viewer_text_progress = null;

	/** 当前聊天id */
	private String fromJid = null;

	/** 当前消息对象 */
	private ChatMsgModel currentMessage = null;

	/** 当前消息的文件对象 */
	private File file = null;

	/**
	 * Message body parsed from the JSON in initData; its file key and filename name the file to
	 * download and to display.
	 */
	private YHMsgFile fileMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_chat_file_viewer);
		initView();
		setListener();
		// initData writes into the views found by initView, so it must come after it; the bus is
		// registered only after initData has set currentMessage, which the event handler reads.
		initData();

		// 注册 EventBus.
		YHApplication.get().getEventBus().register(this);
	}

	/**
	 * 初始化界面中的控件.
	 */
	private void initView()
	{
		activity_chat_file_viewer_btn_back = (TextView) findViewById(R.id.activity_chat_file_viewer_btn_back);
		activity_chat_file_viewer_txt_name = (TextView) findViewById(R.id.activity_chat_file_viewer_txt_name);
		activity_chat_file_viewer_btn_open = (Button) findViewById(R.id.activity_chat_file_viewer_btn_open);
		activity_chat_file_viewer_btn_retry = (Button) findViewById(R.id.activity_chat_file_viewer_btn_retry);
		activity_chat_file_viewer_progress_area = (LinearLayout) findViewById(R.id.activity_chat_file_viewer_progress_area);
		activity_chat_file_viewer_progressbar = (ProgressBar) findViewById(R.id.activity_chat_file_viewer_progressbar);
		activity_chat_file_viewer_text_progress = (TextView) findViewById(R.id.activity_chat_file_viewer_text_progress);
		activity_chat_file_viewer_img_file_type = (ImageView) findViewById(R.id.activity_chat_file_viewer_img_file_type);

	}

	/**
	 * 设置监听器.
	 */
	private void setListener()
	{
		setBackButton(activity_chat_file_viewer_btn_back);

		activity_chat_file_viewer_btn_open.setOnClickListener(new OnOpenFileClickListener());
		activity_chat_file_viewer_btn_retry.setOnClickListener(reloadOnClickListener);
	}

	@Override
	protected void onDestroy()
	{
		// Pairs with the registration in onCreate so download events stop reaching this activity
		// once it is destroyed.
		super.onDestroy();

		// 注销 EventBus.
		YHApplication.get().getEventBus().unregister(this);
	}

	/**
	 * 初始化界面上的数据.
	 */
	private void initData()
	{
		fromJid = getIntent().getStringExtra("fromJid");
		// The extra is read without a null check; without a message model the next line throws.
		currentMessage = (ChatMsgModel) getIntent().getSerializableExtra("currentMessage");
		// When the passed model carries no local path, the message is looked up by id within this
		// chat and the first match's path is copied in; with no match the path stays blank and the
		// screen shows retry.
		if (AgentUtils.isBlank(currentMessage.getFileUrl())) {
			DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
			try {
				ChatMsgLogic logic = new ChatMsgLogic(helper);
				ChatMsg msg = new ChatMsg();
				msg.setMsgId(currentMessage.getMsgId());
				List<ChatMsg> ls = logic.selectByMsgId(msg, fromJid);
				if (ls != null && ls.size() > 0) {
					currentMessage.setFileUrl(ls.get(0).getFileUrl());
				}
			} finally {
				// Released in finally so the helper taken above is given back even if the query
				// throws.
				OpenHelperManager.releaseHelper();
			}
		}

		fileMsg = JSON.parseObject(currentMessage.getMessage(), YHMsgFile.class);
		// The shown name drops the first "<filekey>_" from the stored filename, e.g. key "abc" and
		// filename "abc_report.pdf" display as "report.pdf".
		activity_chat_file_viewer_txt_name.setText(fileMsg.getBody().getFilename().replaceFirst(fileMsg.getBody().getFilekey() + "_", ""));

		// Three cases: a path to an existing file shows open, a path whose file is gone shows
		// retry, and no path at all also shows retry.
		if (!AgentUtils.isBlank(currentMessage.getFileUrl())) {// 文件已经下载
			file = new File(currentMessage.getFileUrl());
			if (file.exists()) {// 文件存在不存在
				activity_chat_file_viewer_progress_area.setVisibility(View.GONE);
				activity_chat_file_viewer_btn_retry.setVisibility(View.GONE);
				activity_chat_file_viewer_btn_open.setVisibility(View.VISIBLE);
			} else {
				activity_chat_file_viewer_btn_retry.setVisibility(View.VISIBLE);
				activity_chat_file_viewer_btn_open.setVisibility(View.GONE);
				activity_chat_file_viewer_progress_area.setVisibility(View.GONE);
			}

		} else {// 文件还没有下载
			activity_chat_file_viewer_btn_retry.setVisibility(View.VISIBLE);
			activity_chat_file_viewer_progress_area.setVisibility(View.GONE);
			activity_chat_file_viewer_btn_open.setVisibility(View.GONE);
		}

		// The icon is picked from the full stored filename, prefix included.
		activity_chat_file_viewer_img_file_type.setBackgroundResource(AgentUtils.getFileIconResource(fileMsg.getBody().getFilename()));
	}

	/**
	 * 重新下载文件按钮点击监听器
	 */
	private View.OnClickListener reloadOnClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// The path is checked again because the file may exist by now; in that case the screen
			// just switches to open without downloading.
			if (!AgentUtils.isBlank(currentMessage.getFileUrl())) {// 文件已经下载
				file = new File(currentMessage.getFileUrl());
				if (file.exists()) {// 文件存在
					activity_chat_file_viewer_progress_area.setVisibility(View.GONE);
					activity_chat_file_viewer_btn_retry.setVisibility(View.GONE);
					activity_chat_file_viewer_btn_open.setVisibility(View.VISIBLE);
				} else {// 文件不存在
						// 判断网络链接
					if (!AgentUtils.isNetworkAvailable(me)) {
						showToast(getString(R.string.app_bad_network));
					} else {
						// A download is only queued when the network is available; otherwise only
						// a toast is shown and the retry button stays as it was.
						downloadFile(fileMsg.getBody().getFilekey(),fileMsg.getBody().getFilename());
					}
				}

			} else {// 文件还没有下载
					// 判断网络链接
				if (!AgentUtils.isNetworkAvailable(me)) {
					showToast(getString(R.string.app_bad_network));
				} else {
					downloadFile(fileMsg.getBody().getFilekey(),fileMsg.getBody().getFilename());
				}
			}

		}
	};

	/**
	 * 打开文件按钮点击监听器.
	 */
	private class OnOpenFileClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			// 根据Intent启动其它应用打开文件.
			try {
				// The open button is only made visible right after file has been assigned (in
				// initData, in the retry listener, or on a success event), so file is set whenever
				// this runs.
				FileUtil.openFile(file, me);
			} catch (Exception e) {
				// Any exception from opening, such as no app able to handle the file, ends in this
				// toast.
				showToast("没有找到合适的应用。");
			}
		}
	}

	/**
	 * 下载消息文件.
	 */
	private void downloadFile(String fileKey,String fileName)
	{
		// The progress state is shown and both buttons hidden before queuing, so retry cannot be
		// tapped again while the job runs; the message id passed to the job comes back in its
		// events.
		activity_chat_file_viewer_progress_area.setVisibility(View.VISIBLE);
		activity_chat_file_viewer_btn_open.setVisibility(View.GONE);
		activity_chat_file_viewer_btn_retry.setVisibility(View.GONE);
		// 下载聊天记录中的文件.
		FileDownloadJob job = new FileDownloadJob(fileKey, currentMessage.getMsgId(), fileName,fromJid);
		YHApplication.get().getNetJobManager().addJob(job);
	}

	/**
	 * 文件下载事件监听器.
	 * 
	 * @param ev
	 */
	public void onEventMainThread(FileDownloadJob.FileDownloadEvent ev)
	{
		// Events for other messages are ignored, so downloads started elsewhere do not change this
		// screen.
		if (ev.getMessageId().equals(currentMessage.getMsgId())) {
			if (ev.getType() == FileDownloadJob.FileDownloadEvent.EventType.success) { // 文件下载成功
				activity_chat_file_viewer_progress_area.setVisibility(View.GONE);
				activity_chat_file_viewer_btn_retry.setVisibility(View.GONE);
				activity_chat_file_viewer_btn_open.setVisibility(View.VISIBLE);
				// The path reported by the event becomes the file that the open button hands to
				// FileUtil.
				file = new File(ev.getFilePath());
			} else if (ev.getType() == FileDownloadJob.FileDownloadEvent.EventType.progress) {// 下载进度
				activity_chat_file_viewer_progress_area.setVisibility(View.VISIBLE);
				activity_chat_file_viewer_btn_open.setVisibility(View.GONE);
				activity_chat_file_viewer_btn_retry.setVisibility(View.GONE);
				long bytesWritten = ev.getBytesWritten();
				long totalSize = ev.getTotalSize();
				// Percent of bytes received, e.g. 512 of 2048 gives 0.25 × 100 = 25; with 0 of 0
				// the float division yields NaN, which the int cast turns into 0.
				float percent = ((float) bytesWritten / totalSize) * 100;
				activity_chat_file_viewer_progressbar.setProgress((int) percent);
				// The size text is only updated once some bytes are written, so an event reporting
				// zero bytes leaves the previous text.
				if (bytesWritten != 0) {
					activity_chat_file_viewer_text_progress.setText(getString(R.string.chat_detail_file_download_progress,
							AgentUtils.formatFileSize(bytesWritten), AgentUtils.formatFileSize(totalSize)));
				}
			} else if (ev.getType() == FileDownloadJob.FileDownloadEvent.EventType.failed) {// 下载失败
				showToast("下载失败！");
				// After a failure the retry button is relabelled and becomes the only visible
				// control.
				activity_chat_file_viewer_btn_retry.setText("重新下载");
				activity_chat_file_viewer_btn_retry.setVisibility(View.VISIBLE);
				activity_chat_file_viewer_progress_area.setVisibility(View.GONE);
				activity_chat_file_viewer_btn_open.setVisibility(View.GONE);
			}
		}
	}

}
