/*
 * Screen for writing or editing a note with a title, body text, up to twelve photos and one Speex
 * voice clip, which it then queues for upload. onCreate builds the views. When a "noteid" extra is
 * present, it also loads the stored note and its attachments into the form. photoList backs the
 * photo grid and fileName holds the single audio path. Recording runs SpeexRecorder on its own
 * thread and reports through micImageHandler and sendAudioHandler; playback through SpeexPlayer
 * reports to playHandler. The commit button packs the photos and the audio into a NoteYunjianEvent
 * and queues a NoteYunjianJob, then waits for a success or error event on the application event
 * bus to close the progress dialog.
 */
package com.bravevel.bravevel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.NoteUploadFileInfo;
import com.app.yunhuoer.base.event.NoteYunjianEvent;
import com.app.yunhuoer.base.event.ReceiveEvent;
import com.app.yunhuoer.base.http.form.BaseForm;
import com.app.yunhuoer.base.util.FileUtil;
import com.share.bravevel.AnalyticsEvent;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.dto.Note;
import com.bravevel.bravevel.base.orm.dto.NoteAttachment;
import com.bravevel.bravevel.base.orm.logic.NoteAttachmentLogic;
import com.bravevel.bravevel.base.orm.logic.NoteLogic;
import com.bravevel.bravevel.imagepicker.FileModel;
import com.bravevel.bravevel.imagepicker.ImagePickGridActivity;
import com.bravevel.bravevel.imagepicker.ImagePickPagerActivity;
import com.bravevel.bravevel.job.upload.NoteYunjianJob;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.speex.recorder.SpeexPlayer;
import com.bravevel.bravevel.speex.recorder.SpeexRecorder;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;
import com.bravevel.bravevel.utils.BitmapUtils;
import com.bravevel.bravevel.utils.CommonUtils;
import com.bravevel.bravevel.utils.SensorProximityListenerUtil;
import com.bravevel.bravevel.view.CustomEditText;
import com.bravevel.bravevel.view.SelectPicPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.velbelix.android.views.CustomDialog;
import net.velbelix.android.views.CustomProgressDialog;

public class NoteYunjianCreateActivity extends BaseDbActivity {
	
	/**
	 * 如果是编辑，需要参数传递 intent.putExtra("fromActivity", FROM_DETAIL);
	 */
	public static final String FROM_DETAIL = "NoteYunjianDetailActivity";
	
	/**
	 * 如果是笔记本列表进来的
	 */
	public static final String FROM_LIST = "NoteYunJianActivity";
	
	/**
	 * Grid item type for the trailing "add photo" tile. The same value is also the request code
	 * for the gallery picker, which onActivityResult checks.
	 */
	public static final int ADD_NEW_PHOTO = 0;
	/**
	 * Grid item type for a real photo entry; PhotoOnCLickListener tests for it with the literal 1.
	 */
	public static final int ACT_NEW_PHOTO = 1;
	/**
	 * Edit mode, chosen in onCreate when a note id is passed. At commit it makes the event carry
	 * that id instead of an empty one.
	 */
	public static final int STATUS_EDIT = 101;
	public static final int STATUS_ADD = 102;
	
	/**
	 * Holds the "fromActivity" extra; it only decides whether the header shows the edit title.
	 */
	private String mFromActivity = "";
	
	
	private CustomEditText titleEdit;
	private EditText contextEdit;
	private GridView gridView;
	private Button commitBtn;
	
	/**
	 * Grid data. It holds at most 12 entries, and the ADD_NEW_PHOTO tile is the last entry
	 * whenever it is present. The tile is absent only when 12 photos fill the list, so the list is
	 * never empty and code may always read the last element.
	 */
	private List<GridItemModel> photoList = new ArrayList<GridItemModel>();

	private TextView backBtn;
	private GridListAdapter mGridListAdapter;
	private SelectPicPopupWindow menuWindow;

	private ImageView recoderBtn;

	/**
	 * Path of the current voice clip, or empty when there is none; checks throughout use isEmpty()
	 * or isBlank() on it.
	 */
	private String fileName = "";
	private SpeexRecorder recorderInstance = null;

	private ImageView imageView_note_del_spx;
	
	TextView list_item_chat_left_duration;
	
	private LinearLayout mic_show_view;
	
	private ImageView mic_show_image;
	


	private ImageView micImage;

	private TextView recordingHint;

	private Drawable[] micImages;
	/**
	 * True while playback is paused by the user. onStopTrackingTouch reads it to decide whether to
	 * resume after a seek.
	 */
	boolean isPaused = false;

	private RelativeLayout list_item_chat_speex_left_length;
	private ImageView playView;
	private LinearLayout spx_play_seek_layout;
	private SpeexPlayer splayer;
	
	private LinearLayout note_audio_area;
	private AnimationDrawable animationDrawable;
	private InputMethodManager manager;
	CustomDialog mConfirmCustomDialog;
	
	/**
	 * Starts in add mode and switches to STATUS_EDIT only when onCreate receives a note id.
	 */
	private int isStatus = STATUS_ADD;
	
	String noteId = "";
	
	/**
	 * Last seek bar position in hundredths of a second, applied to the player when the drag ends.
	 */
	private int dragSeek = 0;
	
	/**
	 * One third of the screen width, set in onCreate. Each grid cell is sized to this minus 20
	 * pixels.
	 */
	private int cellWidth = 0;
	
	/**
	 * Output file path for the camera capture. It is set before launching the camera and read back
	 * in onActivityResult.
	 */
	private String photoPath = "";
	
	/**
	 * Becomes true on any text edit, audio change or activity result. backEvent asks for
	 * confirmation only when it is set and the form is not empty.
	 */
	private boolean isChange = false;
	
	/**
	 * Recording limit in seconds, passed to SpeexRecorder. It is also the base of the countdown in
	 * showTime (180 gives 03:00.00).
	 */
	private int MAX_SECONDS = 180;
	
	private TextView textViewSecond ; 

	private SensorProximityListenerUtil sensorProximityUtil;
	
	private CustomProgressDialog mDialog;
	
	//表单输入是否被更改，如果没更改，直接返回不用提示保存。
	TextWatcher titleChangeWatcher = new TextWatcher()
	{
	    @Override
	    public void afterTextChanged(Editable arg0)
	    {
	    }

	    @Override
	    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
	    {
	    }

	    @Override
	    public void onTextChanged(CharSequence arg0, int start, int before, int count)
	    {
	        // Any keystroke marks the form dirty. The watcher is attached only after edit-mode
	        // text is loaded, so preloading does not count as a change.
	        isChange = true;
	        String input = arg0.toString();
	        
	        // Over-long titles trigger a toast and the field is reset to a shortened string.
	        if(input.length() > 20){
	        	 showToast(R.string.set_yunjian_title_long_error);
		         input = input.substring(0,19);
		         titleEdit.setText(input);
	        }
	    }
	};
	
	//表单输入是否被更改，如果没更改，直接返回不用提示保存。
	TextWatcher textChangeWatcher = new TextWatcher()
	{
	    @Override
	    public void afterTextChanged(Editable arg0)
	    {
	    }

	    @Override
	    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
	    {
	    }

	    @Override
	    public void onTextChanged(CharSequence arg0, int start, int before, int count)
	    {
	        // Same dirty marking as the title watcher, with a longer length limit on the body.
	        isChange = true;
	        String input = arg0.toString();
	        if(input.length() > 1000){
	        	 showToast(R.string.set_yunjian_note_long_error);
                 input = input.substring(0,999);
                 contextEdit.setText(input);
	        }
	    }
	};
	
	
	
	View.OnClickListener delSpxOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Removing the clip counts as a change. Any running playback is stopped and the player
			// discarded before fileName is cleared.
			isChange = true;
			if(splayer !=null){
				splayer.paused();
			    splayer.Stop();
			    splayer = null;  
			}
			if(animationDrawable != null){
				animationDrawable.stop();
			}
			playView.setImageResource(R.drawable.spx_play_left_5);
		    spx_play_seek_layout.setVisibility(View.GONE);
			fileName = "";
			note_audio_area.setVisibility(View.GONE);
			// Hides the clip row and shows the mic prompt again, with the countdown reset to the
			// full three minutes.
			mic_show_view.setVisibility(View.VISIBLE);
			textViewSecond.setText("03:00.00");
		}
	};

	View.OnClickListener commitOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			
			// Stops playback first so the clip file is not being read while its size and duration
			// are measured below.
			stopPlayAudio();
			
			// photoList.size() == 1 means only the add tile is present, so there are no photos.
			// The note is refused when the body, the photos and the audio are all empty; the title
			// alone does not count.
			if(contextEdit.getText().toString().length() ==0 && photoList.size() == 1 && fileName.isEmpty()){
				mConfirmCustomDialog = new CustomDialog(NoteYunjianCreateActivity.this);
				mConfirmCustomDialog.setTitle(R.string.app_name);
				mConfirmCustomDialog.setMessage("无输入内容时，不可创建云笺。");
				mConfirmCustomDialog.setButton(
						DialogInterface.BUTTON_POSITIVE,
						getString(R.string.common_label_ok),
						confirmBtnOnClickListener);
				
				mConfirmCustomDialog.setCancelable(false);
				mConfirmCustomDialog.show();	
			}else{
				//点击创建云笺的次数
				AnalyticsBaseUtil.captureEvent(
						me,
						AnalyticsEvent.YH_YUNKE_CREATE_YUNJIAN_COUNT,
						R.string.maidian_yunke_note_create);
				
			    mDialog = new CustomProgressDialog(me);
			    mDialog.setMessage("玩命上传中...");
			    mDialog.show();

				// Array size is the photo count plus one slot for audio. For example, 3 photos
				// plus the add tile gives size 4, minus 1 for the tile gives 3, plus the audio
				// gives 4. With 12 photos there is no tile, so the size is 12, or 13 with audio.
				int initSize = photoList.size();
				GridItemModel modelItem = photoList.get(photoList.size() - 1);
				if (modelItem.getType() == ADD_NEW_PHOTO) {
					initSize = initSize - 1;
				}
				
				if(!fileName.isEmpty()){
				   initSize = initSize + 1;
				}

				NoteUploadFileInfo[] file_info = new NoteUploadFileInfo[initSize];
				// Photos take indexes 0..n-1 in grid order, and their record numbers match those
				// indexes. The loop stops at the add tile, which can only be last.
				for (int i = 0; i < photoList.size(); i++) {
					GridItemModel model = photoList.get(i);
					if (model.getType() == ADD_NEW_PHOTO) {
						break;
					}
					model.setRecord(i);
					NoteUploadFileInfo info = new NoteUploadFileInfo();
					info.setFile_type("");
					info.setRecord(String.valueOf(i));
					info.setFile_name(model.getPhotoPath());
					// Entries with a blank path are still sent, with zero size and dimensions, so
					// the array has no null gaps.
					if(AgentUtils.isBlank(model.getPhotoPath())){
						info.setFile_size("0");
						info.setHeight("0");
						info.setWidth("0");
						file_info[i] = info;
					}else{
						info.setFile_size(String.valueOf(FileUtil.getFileSize(model.getPhotoPath())));
						// Image dimensions come from the outHeight and outWidth of the options
						// returned for the file path.
						BitmapFactory.Options opts = BitmapUtils.decodeBitmapOptions(model.getPhotoPath());
						info.setHeight(String.valueOf(opts.outHeight));
						info.setWidth(String.valueOf(opts.outWidth));
						file_info[i] = info;
					}
				}
				
				// The audio takes the final slot, and its record number equals that index. With 3
				// photos the audio is record "3".
				if(!fileName.isEmpty()){
					 NoteUploadFileInfo info = new NoteUploadFileInfo();
					 info.setFile_type("");
					 info.setRecord(String.valueOf((initSize-1)));
					 info.setFile_name(fileName);
					 info.setFile_type("");
					 info.setFile_size(String.valueOf(FileUtil.getFileSize(fileName)));
					 // This player is built with no handler and used only to read the clip's
					 // duration in milliseconds.
					 SpeexPlayer play = new SpeexPlayer(fileName, null);
					 info.setDuration(String.valueOf(play.getAudioDuration()));
					 file_info[initSize-1] = info;
				}

				UserModel userModel = AgentSharedPreferences.getUserInfo(NoteYunjianCreateActivity.this);
				String jid = userModel.getUser_id() + "@im.example";
	
				NoteYunjianEvent event = new NoteYunjianEvent();
				event.setJid(jid);
				event.setLogic_type("1");
				
				// With an empty title, the topic is the first non-empty line of the body, cut to
				// 20 characters. For example, "\n\nShopping list" gives "Shopping list". An empty
				// body gives the fixed default topic.
				if(titleEdit.getText().toString().length() == 0){//无标题
					String topicTemp = "";
					String [] topicAry = contextEdit.getText().toString().split("\\n");
					for(int k=0;k < topicAry.length; k++){
						 if(topicAry[k].length() !=0){
							 topicTemp = topicAry[k];
							 break;
						 }
					}
					if(topicTemp.length() > 20){
						event.setTopic(topicTemp.substring(0, 20));
					}else if(topicTemp.length() == 0){
						event.setTopic("无标题");
					}else{
						event.setTopic(topicTemp);
					}
					
				}else{//有标题
					event.setTopic(titleEdit.getText().toString());
				}
				event.setText(contextEdit.getText().toString());
				event.setFile_info(file_info);
				event.setNoteId("");
				
				// Edit mode sends the existing note id; a new note keeps the empty id set just
				// above.
				if(isStatus == STATUS_EDIT){
					event.setNoteId(noteId);
				}

				// The progress dialog shown above stays open until onEventMainThread receives the
				// success or network-error event.
				NoteYunjianJob job = new NoteYunjianJob(event);
				YHApplication.get().getNetJobManager().addJob(job);
			}
		}
	};
	
	//提示对话框确定按钮事件
	DialogInterface.OnClickListener confirmBtnOnClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			mConfirmCustomDialog.dismiss();
		}
	};
	
	
	//返回dialog事件监听
	DialogInterface.OnClickListener dialogBtnOnClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive button finishes the screen; the negative button just closes
				// the dialog.
				switch(which) {    
		            case DialogInterface.BUTTON_POSITIVE: 
		            	finish();
		            	break;
		        }  
			}
	};

	View.OnClickListener delPhotoOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Grid edits are ignored while recording. The delete icon's tag holds the item's
			// adapter position.
			if(!isRecording){
				int position = (Integer) view.getTag();
				photoList.remove(position);
	
				GridItemModel modelNew;
				GridItemModel model = photoList.get(photoList.size() - 1);
				// If the list was full (12 photos and no tile), removing one frees a slot, so the
				// add tile is appended back as the last entry.
				if (model.getType() != ADD_NEW_PHOTO) {
					modelNew = new GridItemModel();
					modelNew.setType(ADD_NEW_PHOTO);
					modelNew.resId = R.drawable.btn_add_user_bg;
					photoList.add(modelNew);
				}
				refreshGridView();
			}
		}
	};

	private View.OnClickListener addItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			// Hides the keyboard and stops playback before showing the camera or gallery popup
			// anchored at the bottom of the screen.
			if(!isRecording){
				collapseSoftInputMethod();
				stopPlayAudio();
				menuWindow.showAtLocation((View) findViewById(R.id.note_yunjian_create_confirm),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		};

	@SuppressLint("HandlerLeak")
	private Handler micImageHandler = new Handler() {
		public void handleMessage(Message msg) {

			// msg.what indexes micImages, so it must stay within 0..8. Entries 0 and 1 use the
			// same frame.
			if (isShowMic) {
				micImage.setImageDrawable(micImages[msg.what]);
			}
		}
	};

	/**
	 * False after a "mic busy" message. It makes the next finish message be ignored once, then
	 * resets to true.
	 */
	boolean isMicUse = true;
	private Handler sendAudioHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			// Message 3 means the microphone is busy: recording is stopped and the following
			// completion message is suppressed via isMicUse.
			if (msg.what == 3) {
				showToast("麦克风正在使用中");
				recorderInstance .setRecording(false);
				isMicUse = false;
			} else if(msg.what == 5) {
				int sencond = msg.arg1;
				textViewSecond.setText(showTime(sencond));
			}else{
				if (!isMicUse) {
					isMicUse = true;
				} else {
					// Any other message is treated as the end of recording. A clip shorter than
					// 1000 ms is deleted and fileName cleared. A longer clip is kept and shown
					// with whole seconds, for example 4567 ms shows 4".
					if(!fileName.isEmpty()){
						splayer = new SpeexPlayer(fileName, playHandler);
						if(splayer.getAudioDuration() < 1000){
							showToast(R.string.msg_voice_short_time);
							textViewSecond.setText("03:00.00");
							FileUtil.deleteFile(fileName);
							fileName = "";
						}else{
							isChange = true;
							recorderInstance.setRecording(false);
							note_audio_area.setVisibility(View.VISIBLE);
							String dura = String.valueOf((splayer.getAudioDuration() / 1000));
							list_item_chat_left_duration.setText(dura + "\"");
							mic_show_view.setVisibility(View.GONE);
							
						}
						// Controls are re-enabled only when a file path existed; if fileName was
						// already empty they stay as they were.
						enableUIEvent(true);
					}
				}
			}
		}
	};

	private Handler playHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// stop
			case 0:
				spx_play_seek_layout.setVisibility(View.GONE);
				animationDrawable.stop();
				playView.setImageResource(R.drawable.spx_play_left_5);
				break;
			// what 1: obj is the position in hundredths of a second. For example, 1234 shows
			// "12.34" and sets the seek bar to 1234, matching the max set when playback starts.
			case 1:
				int now = (Integer) msg.obj;
				float nowFl = (float) now / 100f;
				TextView textNow = (TextView) spx_play_seek_layout
						.findViewById(R.id.textView_now);
				textNow.setText(String.valueOf(nowFl));

				SeekBar bar = (SeekBar) spx_play_seek_layout
						.findViewById(R.id.seekbar_process);
				bar.setProgress(now);
				break;
			default:
				break;
			}
		}
	};

	View.OnClickListener playPauseClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The pause button toggles. Its background shows the next action (pause while playing,
			// play while paused), and the speaker animation runs only while playing.
			if (isPaused) {
				isPaused = false;
				view.setBackgroundResource(R.drawable.chat_spx_pause);
				splayer.continuePlay();
				playView.setImageResource(R.drawable.spx_play_left_animation);
				animationDrawable = (AnimationDrawable) playView.getDrawable();
				animationDrawable.start();

			} else {
				isPaused = true;
				view.setBackgroundResource(R.drawable.chat_spx_play);
				splayer.paused();
				animationDrawable.stop();
				playView.setImageResource(R.drawable.spx_play_left_5);
			}
		}
	};

	View.OnClickListener playCloseClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Closing the seek panel stops and discards the player; tapping the clip again creates
			// a new one.
			splayer.paused();
			splayer.Stop();
			splayer = null;
			animationDrawable.stop();
			playView.setImageResource(R.drawable.spx_play_left_5);
			spx_play_seek_layout.setVisibility(View.GONE);
		}
	};

	SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Seeking is applied only when the drag ends, because the player was paused when it
			// began. Playback resumes unless the user had paused it.
			splayer.setSeek(dragSeek);

			if (!isPaused) {
				splayer.continuePlay();
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			splayer.paused();
		}

		@Override
		public void onProgressChanged(SeekBar seekbar, int seek,
				boolean fromUser) {

			// Position is in hundredths of a second; 250 shows "2.5" in the label.
			dragSeek = seekbar.getProgress();
			float nowFl = (float) dragSeek / 100f;

			TextView textNow = (TextView) spx_play_seek_layout
					.findViewById(R.id.textView_now);
			textNow.setText(String.valueOf(nowFl));
		}
	};

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			menuWindow.dismiss();

			// Dismisses the popup first, then either launches the camera or opens the multi-select
			// gallery.
			switch (v.getId()) {
			case R.id.btn_take_photo:
				if (AgentUtils.checkCameraPermission(me)) {
					// The camera is launched only with permission; it writes to a new file whose
					// path is kept in photoPath for onActivityResult.
					Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
					Uri uri = null;
					try {
						File currentFile = AgentUtils.createImageUri();
						photoPath = currentFile.getAbsolutePath().toString();
						uri = Uri.fromFile(currentFile);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					intent.putExtra("output", uri);
					startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
				} else {
					showInformationDialog(R.string.app_camera_permission_warning, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) { }
					});
				}
				break;
			case R.id.btn_pick_photo:
				Intent intentTemp = new Intent();
				intentTemp.setClass(me, ImagePickGridActivity.class);
				intentTemp.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
				intentTemp.putExtra("ok_title", "确定");
				
				GridItemModel modelItem = photoList.get(photoList.size() - 1);
			
				// With the add tile present, the picker may return the remaining free slots: 3
				// photos plus the tile gives 12 - 3 = 9.
				if(modelItem.getType() == ADD_NEW_PHOTO){
					intentTemp.putExtra("max_count", 12 - (photoList.size() - 1));
				}else{
					intentTemp.putExtra("max_count", photoList.size());
				}
				
				startActivityForResult(intentTemp, ADD_NEW_PHOTO);
				break;

			}
		}
	};

	/**
	 * Wires every view and listener and seeds photoList with the add tile. It must run before any
	 * code that reads the views or the list.
	 */
	private void initView() {

		backBtn = (TextView) findViewById(R.id.list_note_yunjian_create_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				stopPlayAudio();
				backEvent();
			}
		});

		commitBtn = (Button) findViewById(R.id.note_yunjian_create_confirm);
		commitBtn.setOnClickListener(commitOnClickListener);

		GridItemModel model = new GridItemModel();
		model.setType(ADD_NEW_PHOTO);
		model.resId = R.drawable.btn_add_user_bg;
		// The initial add tile: every later insert in updatePhotoList relies on a last element
		// existing.
		photoList.add(model);

		mGridListAdapter = new GridListAdapter(this);
		gridView = (GridView) findViewById(R.id.create_note_yunjian_gridView);
		gridView.setAdapter(mGridListAdapter);

		recoderBtn = (ImageView) findViewById(R.id.imageView_recoder_note_yunjian);
		recoderBtn.setOnClickListener(recoderSpxOnClickListener);

		micImage = (ImageView) findViewById(R.id.mic_image);

		mic_show_image = (ImageView) findViewById(R.id.mic_show_image);
		micImages = new Drawable[] { getResources().getDrawable(
				R.drawable.record_animate_01),
				getResources().getDrawable(R.drawable.record_animate_01),
				getResources().getDrawable(R.drawable.record_animate_02),
				getResources().getDrawable(R.drawable.record_animate_03),
				getResources().getDrawable(R.drawable.record_animate_04),
				getResources().getDrawable(R.drawable.record_animate_05),
				getResources().getDrawable(R.drawable.record_animate_06),
				getResources().getDrawable(R.drawable.record_animate_07),
				getResources().getDrawable(R.drawable.record_animate_08)

		};

		recordingHint = (TextView) findViewById(R.id.recording_hint);

		// 点击语音条开始播放
		list_item_chat_speex_left_length = (RelativeLayout) findViewById(R.id.list_item_chat_speex_left_length);
		list_item_chat_speex_left_length
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

					   // Each tap restarts playback from the beginning on a fresh player. The
					   // duration in ms is divided by 10 to get hundredths for the seek bar: 4567
					   // ms gives a max of 456 and a total label of "4.56".
					   if(!fileName.isEmpty()){
							spx_play_seek_layout.setVisibility(View.GONE);
							if(splayer !=null){
								splayer.paused();
			                    splayer.Stop();
			                    splayer = null;
							}
							splayer = new SpeexPlayer(fileName, playHandler);
							int duraInt = splayer.getAudioDuration() / 10;
							float duraDou = ((float) duraInt) / 100f;
							TextView textView = (TextView) spx_play_seek_layout
									.findViewById(R.id.textView_total);
							textView.setText(String.valueOf(duraDou));
							SeekBar bar = (SeekBar) spx_play_seek_layout
									.findViewById(R.id.seekbar_process);
							bar.setMax(duraInt);
							
							ImageButton playPausBtn = (ImageButton) spx_play_seek_layout
									.findViewById(R.id.image_play_pause);
							isPaused = false;
							playPausBtn.setBackgroundResource(R.drawable.chat_spx_pause);
							playView
									.setImageResource(R.drawable.spx_play_left_animation);
							animationDrawable = (AnimationDrawable) playView
									.getDrawable();
							animationDrawable.start();
							spx_play_seek_layout.setVisibility(View.VISIBLE);
							splayer.startPlay();
					 }
					}
				});
		playView = (ImageView) findViewById(R.id.list_item_spx_play);
		mic_show_view = (LinearLayout) findViewById(R.id.mic_show_view);
		imageView_note_del_spx = (ImageView) findViewById(R.id.imageView_note_del_spx);
		imageView_note_del_spx.setOnClickListener(delSpxOnClickListener);

		// 主显示区语音区
		note_audio_area = (LinearLayout) findViewById(R.id.not_audio_area);

		titleEdit = (CustomEditText) findViewById(R.id.editText_create_note_yunjin_title);
		contextEdit = (EditText) findViewById(R.id.editText_create_note_yunjian_contents);

		spx_play_seek_layout = (LinearLayout) findViewById(R.id.spx_play_seekbar);
		ImageButton playPausBtn = (ImageButton) spx_play_seek_layout
				.findViewById(R.id.image_play_pause);
		playPausBtn.setOnClickListener(playPauseClickListener);
		ImageButton closeBtn = (ImageButton) spx_play_seek_layout
				.findViewById(R.id.image_seek_stop_hide);
		closeBtn.setOnClickListener(playCloseClickListener);
		SeekBar seekBar = (SeekBar) spx_play_seek_layout
				.findViewById(R.id.seekbar_process);
		seekBar.setOnSeekBarChangeListener(seekBarChangeListener);

		list_item_chat_left_duration = (TextView) findViewById(R.id.list_item_chat_left_duration);
		//秒数内容
		textViewSecond = (TextView) findViewById(R.id.textViewSecond);
	}

	private boolean isShowMic = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note_yunjian_create);
		
		//键盘自动隐藏
		this.setAutoCollapseSoftInput(true);
		 
		TextView text_note_detail_title = (TextView) findViewById(R.id.text_note_detail_title);
		
		WindowManager wm = this.getWindowManager();

		// The grid cell size is derived from the screen width: 1080 px gives cellWidth 360 and a
		// 340 px cell.
		int screenWidth  = wm.getDefaultDisplay().getWidth();
		
		cellWidth = screenWidth/3;
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		//进入页面时始终隐藏键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		//键盘自动隐藏
		this.setAutoCollapseSoftInput(true);
		initView();
		menuWindow = new SelectPicPopupWindow(this,
				itemsOnClick,Color.BLACK);
		
		Intent intent = getIntent();
		// A non-null "noteid" extra switches the screen to edit mode and preloads that note from
		// the local database.
		noteId = intent.getStringExtra("noteid");
		mFromActivity = intent.getStringExtra("fromActivity");
		if(FROM_DETAIL.equals(mFromActivity)){
			text_note_detail_title.setText("编辑云笺");
		}

		if (noteId != null) {
			isStatus = STATUS_EDIT;

			NoteLogic noteLogic = new NoteLogic(this.getHelper());
			// Takes the first row returned for this id.
			Note note = noteLogic.selectById(noteId).get(0);

			if (!AgentUtils.isBlank(note.getTopic())) {
				// Newlines in a stored topic are shown as spaces, since the title is a single-line
				// field.
				titleEdit.setText(note.getTopic().replace("\n", " "));
				titleEdit.setSelection(note.getTopic().length());
			} else {
				titleEdit.setText("");
			}
			contextEdit.setText(note.getText());

			NoteAttachmentLogic attachmentLogic = new NoteAttachmentLogic(this.getHelper());
			List<NoteAttachment> attachmentList = attachmentLogic.selectByNoteId(noteId);

			for (NoteAttachment atta : attachmentList) {

				// An attachment with a non-blank duration other than "0" is treated as the voice
				// clip; all others become photos. If several have a duration, the last one becomes
				// fileName.
				if (!AgentUtils.isBlank(atta.getDuration()) && !atta.getDuration().equals("0")) {

					note_audio_area.setVisibility(View.VISIBLE);
					mic_show_view.setVisibility(View.GONE);
					fileName = atta.getFile_name();
					
					// The stored duration is in milliseconds and is rounded to seconds: "4567"
					// gives 5.
					Long dura = Math.round(Double.valueOf(atta.getDuration()) / 1000.0);
					
					list_item_chat_left_duration.setText(String.valueOf(dura));
				} else {
					updatePhotoListForEdit(atta);
				}
			}
		}
		
		// Watchers are attached after the preload so that filling the fields does not mark the
		// form as changed.
		contextEdit.addTextChangedListener(textChangeWatcher);
		titleEdit.addTextChangedListener(titleChangeWatcher);
		
		sensorProximityUtil = new SensorProximityListenerUtil(this);
	}

	private static final int REQUEST_CODE_PICK_IMAGE = 13101;
	private static final int REQUEST_CODE_CAPTURE_CAMEIA = 13102;
	private static final int REQUEST_CODE_CROP = 13103;

	// 收到结果时的处理操作
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bundle extras = null;
		if (data != null)
			extras = data.getExtras();
		isChange = true;
		if (resultCode == RESULT_OK) {
			if (requestCode == ADD_NEW_PHOTO) { // 从相册返回
				@SuppressWarnings("unchecked")
				ArrayList<FileModel> selectImagePaths = (ArrayList<FileModel>) data.getSerializableExtra("image_picker_uris");
				for(FileModel model : selectImagePaths){
					
					// Non-HD picks use the path with a "-medium" suffix, the same naming that
					// CopyImageAsyncTask writes for camera shots.
					if(model.isSelectedHD()){
						updatePhotoList(model.getFilePath());
					}else{
						updatePhotoList(model.getFilePath() + "-medium");
					}
				}
				refreshGridView();
			}

			if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
				   
					// The camera photo is first passed to the public picture store, then copied
					// into the cache off the main thread.
					AgentUtils.createExternalStoragePublicPicture(this, photoPath);
					new CopyImageAsyncTask(photoPath).execute();	
					
			}

		}
	}
	
	/**
	 * 拷贝相机采集到的图片数据
	 */
	private class CopyImageAsyncTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Source path of the camera image.
		 */
		private String imagePath;
		private String imageDir = null;
		/**
		 * Cache target path built in doInBackground. The file actually written, and later added to
		 * the grid, is this path plus "-medium".
		 */
		private String destFilePath = null;
		private CustomProgressDialog loadingHandler;

		public CopyImageAsyncTask(String imagePath) {
			this.imagePath = imagePath;
			this.imageDir = AgentUtils.getImageCachePath();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (loadingHandler == null) {
				loadingHandler = new CustomProgressDialog(me);
				loadingHandler.setMessage("处理中...");
			}
			loadingHandler.show();
		}

		@Override
		protected Boolean doInBackground(Void... pParams) {
			String fromFilePath = imagePath; // 拷贝文件来源地址
			// A random UUID name keeps each copy distinct in the cache directory.
			String destFileName = java.util.UUID.randomUUID().toString(); // 拷贝文件目标名称
			destFilePath = imageDir + "/" + destFileName; // 拷贝文件目标地址
			
			String destFilePathMedium = destFilePath + "-medium";
			Bitmap bitmapBig = BitmapUtils.getBigBitmap(fromFilePath);
			BitmapUtils.saveBitmapFile(bitmapBig, destFilePathMedium);
			// Always reports success; onPostExecute ignores the flag and adds the path in every
			// case.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean isSuccess) {
			super.onPostExecute(isSuccess);

			if (loadingHandler != null) {
				if (loadingHandler.isShowing()) {
					loadingHandler.dismiss();
				}
			}
			// Runs on the main thread after the write, so photoList and the adapter are changed
			// only from the UI thread.
			updatePhotoList(destFilePath + "-medium");

			refreshGridView();
		}
	}

	/**
	 * Below 12 entries, the photo is inserted just before the trailing add tile. At exactly 12,
	 * index 11 is replaced. When that is the tile, the list becomes 12 photos with no tile; when
	 * it is a photo, that last photo is replaced by the new one.
	 */
	private void updatePhotoList(String photoPath) {

		if (photoList.size() < 12) {
			GridItemModel model = new GridItemModel();
			model.setType(ACT_NEW_PHOTO);
			model.setPhotoPath(photoPath);
			photoList.add(photoList.size() - 1, model);
		} else if (photoList.size() == 12) {
			photoList.remove(11);
			GridItemModel model = new GridItemModel();
			model.setType(ACT_NEW_PHOTO);
			model.setPhotoPath(photoPath);
			photoList.add(model);
		}
	}

	/**
	 * Same insertion rule as updatePhotoList, but it also copies the attachment's database id into
	 * the grid item.
	 */
	private void updatePhotoListForEdit(NoteAttachment atta) {

		if (photoList.size() < 12) {
			GridItemModel model = new GridItemModel();
			model.setType(ACT_NEW_PHOTO);
			model.setPhotoPath(atta.getFile_name());
			model.setId(atta.getId());

			photoList.add(photoList.size() - 1, model);
		} else if (photoList.size() == 12) {
			photoList.remove(11);
			GridItemModel model = new GridItemModel();
			model.setType(ACT_NEW_PHOTO);
			model.setPhotoPath(atta.getFile_name());
			model.setId(atta.getId());
			photoList.add(model);
		}
	}

	private void refreshGridView() {
		mGridListAdapter.notifyDataSetChanged();
	}


	@Override
	protected void onResume() {
		super.onResume();
		
		// The bus is registered on resume, guarded so that repeated resumes do not register twice,
		// and unregistered in onDestroy. This way the upload result events reach this screen.
		if(!YHApplication.get().getEventBus().isRegistered(this)){
			YHApplication.get().getEventBus().register(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(YHApplication.get().getEventBus().isRegistered(this)){
			YHApplication.get().getEventBus().unregister(this);
		}
		if (sensorProximityUtil != null) {
			sensorProximityUtil.stop();
		}
	}


	/**
	 * Opens the full-screen pager on the tapped photo. index is the adapter position, which
	 * matches the position among photos because the add tile is always last.
	 */
	class PhotoOnCLickListener implements View.OnClickListener {
		
		private int index = 0;
		public PhotoOnCLickListener(int index){
			this.index = index;
		}
		
		@Override
        public void onClick(View view) {  	
			
			if(!isRecording){
				collapseSoftInputMethod();
				stopPlayAudio();
			    List<GridItemModel> listAtta = (List<GridItemModel>)view.getTag();
			    ArrayList<FileModel> list = new ArrayList<FileModel>();
			    
			    for(GridItemModel atta:listAtta){
			    	FileModel model = new FileModel();
			    	if(atta.getType() == 1){
						model.setFileName(atta.getPhotoPath());
						model.setFilePath("file://" + atta.getPhotoPath());
						model.setFileUri("file://" + atta.getPhotoPath());
						list.add(model);
			    	}
		    	}	
			    
			    Intent intent = new Intent();
			    intent.setClass(me, ImagePickPagerActivity.class);
			    intent.putExtra("origin_btn", false);
			    intent.putExtra("isCheckFormat", false);
			    intent.putExtra("isCamera", false);
			    intent.putExtra("currentIndex", index);
			    intent.putExtra("ok_title", "");
				intent.putExtra("files", list);
			    startActivity(intent);
			}
        }
    }	
	
	/**
	 * Adapter reading photoList directly. getCount includes the add tile; getItem and getItemId
	 * return fixed values and are not used for lookups.
	 */
	private class GridListAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;

		public GridListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return photoList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			// Reuses row views through a ViewHolder stored in the view tag. Every field set below
			// is set on each call, so recycled views show the current item.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.note_yunjian_grid_item,
						null);
				holder = new ViewHolder();
				holder.imageView_add_create_btn = (ImageView) convertView.findViewById(R.id.imageView_add_create_btn);
				holder.imageView_add_del_btn = (ImageView) convertView.findViewById(R.id.imageView_add_del_btn);
				holder.layoute_content = (RelativeLayout) convertView.findViewById(R.id.layoute_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			GridItemModel model = photoList.get(position);
			// The add tile shows the add icon with the delete badge hidden, and opens the
			// camera/gallery popup.
			if (model.getType() == ADD_NEW_PHOTO) {
				ViewGroup.LayoutParams para;
				para =holder.layoute_content.getLayoutParams(); 
				para.width = cellWidth - 20;
				para.height = cellWidth - 20; 
				holder.layoute_content.setLayoutParams(para);
				
				holder.imageView_add_create_btn.setImageResource(R.drawable.note_yunjian_add_pic);
				holder.imageView_add_create_btn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				holder.imageView_add_del_btn.setVisibility(View.GONE);
				holder.imageView_add_create_btn.setOnClickListener(addItemClickListener);
			} else if (model.getType() == ACT_NEW_PHOTO) {
				ViewGroup.LayoutParams para;
				para =holder.layoute_content.getLayoutParams(); 
				para.width = cellWidth - 20;
				para.height = cellWidth - 20; 
				holder.layoute_content.setLayoutParams(para);
				
				// A photo with a blank path keeps whatever bitmap the recycled view last showed.
				if(!AgentUtils.isBlank(model.photoPath)){
					holder.imageView_add_create_btn.setImageBitmap(BitmapUtils.getSmallBitmap(model.photoPath));
				}
				holder.imageView_add_del_btn.setVisibility(View.VISIBLE);
				// The delete badge carries the position, which delPhotoOnClickListener uses to
				// remove the entry.
				holder.imageView_add_del_btn.setTag(position);
				holder.imageView_add_create_btn.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.imageView_add_del_btn.setOnClickListener(delPhotoOnClickListener);
				
				holder.imageView_add_create_btn.setTag(photoList);
				holder.imageView_add_create_btn.setOnClickListener(new PhotoOnCLickListener(position));
			}
			return convertView;
		}
		class ViewHolder {
			ImageView imageView_add_create_btn;
			ImageView imageView_add_del_btn;
			RelativeLayout layoute_content;
		}
	}

	/**
	 * One grid cell: either the add tile (resId set) or a photo (photoPath set). record is filled
	 * with the upload index at commit, and id holds the stored attachment id in edit mode.
	 */
	private class GridItemModel {
		public GridItemModel() {
		}

		String photoPath;
		int type;
		public String getPhotoPath() {
			return photoPath;
		}

		public void setPhotoPath(String photoPath) {
			this.photoPath = photoPath;
		}
		int resId;
		int record;
		int id;

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getResId() {
			return resId;
		}

		public void setResId(int resId) {
			this.resId = resId;
		}
		
		public int getRecord() {
			return record;
		}

		public void setRecord(int record) {
			this.record = record;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}
	}

	/**
	 * Form object carrying one attachment's file name, size, type, key, dimensions and duration as
	 * strings, plus a numeric id.
	 */
	public class Attachments extends BaseForm {
		String file_name;
		String file_size;
		String file_type;
		String file_key;
		String height;
		String width;
		String duration;
		int id;

		public String getFile_name() {
			return file_name;
		}

		public void setFile_name(String file_name) {
			this.file_name = file_name;
		}

		public String getFile_size() {
			return file_size;
		}

		public void setFile_size(String file_size) {
			this.file_size = file_size;
		}

		public String getFile_type() {
			return file_type;
		}

		public void setFile_type(String file_type) {
			this.file_type = file_type;
		}

		public String getFile_key() {
			return file_key;
		}

		public void setFile_key(String file_key) {
			this.file_key = file_key;
		}

		public String getHeight() {
			return height;
		}

		public void setHeight(String height) {
			this.height = height;
		}

		public String getWidth() {
			return width;
		}

		public void setWidth(String width) {
			this.width = width;
		}

		public String getDuration() {
			return duration;
		}

		public void setDuration(String duration) {
			this.duration = duration;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}
	}

	/**
	 * Form object grouping a title, body text and an array of Attachments.
	 */
	public class NotInfo extends BaseForm {

		String title;
		String contents;
		Attachments[] attachments;

		public String getContents() {
			return contents;
		}

		public void setContents(String contents) {
			this.contents = contents;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public Attachments[] getAttachments() {
			return attachments;
		}

		public void setAttachments(Attachments[] attachments) {
			this.attachments = attachments;
		}

	}

	/**
	 * True between the start and stop taps of the record button. Grid, photo and popup listeners
	 * check it to ignore taps while recording.
	 */
	private boolean isRecording = false;
	View.OnClickListener recoderSpxOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
		collapseSoftInputMethod();
			// A second tap stops recording: the recorder flag is cleared and the controls are
			// re-enabled.
			if (isRecording) {

				isShowMic = true;
				recordingHint.setText(getString(R.string.move_up_to_cancel));
				recordingHint.setBackgroundColor(0);
				mic_show_image.setImageResource(R.drawable.mic_show);
				recorderInstance.setRecording(false);
				isRecording = false;
				enableUIEvent(true);
				recoderBtn.setImageResource(R.drawable.recoder_on);

			} else {

				// Recording requires external storage; without it a toast is shown and nothing
				// starts.
				if(!CommonUtils.isExitsSdcard()){
		    		   Toast.makeText(NoteYunjianCreateActivity.this, "发送语音需要sdcard支持！", Toast.LENGTH_SHORT).show();
		    		   return;
		        }
				isShowMic = true;

				// Each recording gets a new UUID-named .spx file in the audio cache, replacing any
				// previous fileName value.
				fileName = AgentUtils.getAudioCachePath()
						+ "/"
						+ java.util.UUID.randomUUID().toString()
						+ ".spx";

				recorderInstance = null;
				// The recorder gets both handlers, the length limit and the no-op timer, and runs
				// on a new thread. Recording is switched on right after the thread starts.
				recorderInstance = new SpeexRecorder(fileName, micImageHandler,
						sendAudioHandler, MAX_SECONDS, mUpdateMicStatusTimer);
				Thread th = new Thread(recorderInstance);
				th.start();
				recorderInstance.setRecording(true);
				isRecording = true;

				// Title, body, commit button and grid are disabled until recording ends.
				enableUIEvent(false);
				recoderBtn.setImageResource(R.drawable.recorder_off);
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);

		// Key code 4 is the Android back key, which goes through the same save check as the header
		// back button. Returning true consumes every key event.
		if (4 == keyCode) {
			backEvent();
		}

		return true;
	}

	// 历史录音旁声音播放停止被监听调用
	private void stopPlayAudio() {
		// Does nothing when no player exists. Otherwise it stops and discards the player, hides
		// the seek panel and resets the speaker icon.
		if(splayer !=null){
			splayer.paused();
	        splayer.Stop(); 
	        splayer = null;
	        spx_play_seek_layout.setVisibility(View.GONE);
	        if(animationDrawable != null){
				animationDrawable.stop();
				playView.setImageResource(R.drawable.spx_play_left_5);
			}
		}
	}

	/**
	 * Turns elapsed hundredths into a countdown from MAX_SECONDS. For example, second = 1234 gives
	 * time 16766: 66 hundredths, 167 s, which shows as "02:47.66".
	 */
	private String showTime(int second) {
		int time = MAX_SECONDS*100-second; 
		int haomiaoTime = time % 100; 
		int sencondTime = time / 100; 
		int showSencondTime = sencondTime % 60;
		int minites = sencondTime / 60; 
		return String.format("%02d", minites)+":"+String.format("%02d",showSencondTime)+"."+String.format("%02d",haomiaoTime);
	}
	
	private  void backEvent(){
	
		   // A completely empty form (no text, only the add tile, no clip) leaves at once,
		   // discarding any recording in progress.
		   if((AgentUtils.isBlank(titleEdit.getText().toString()) && 
				   AgentUtils.isBlank(contextEdit.getText().toString())) && 
				   photoList.size() == 1 && 
				   photoList.get(0).getType() == ADD_NEW_PHOTO && 
				   AgentUtils.isBlank(fileName)){
			   
			   stopRecord();
			   stopPlayAudio();
			   finish();
		   }else if(isChange){
			   CustomDialog mCustomDialog = new CustomDialog(NoteYunjianCreateActivity.this);
		       mCustomDialog.setTitle(R.string.app_name);
		       mCustomDialog.setMessage("返回将不保存云笺的内容，你确定返回么？");
		       mCustomDialog.setButton(
		    			DialogInterface.BUTTON_POSITIVE,
		    			getString(R.string.common_label_ok),
		    			dialogBtnOnClickListener);
		       mCustomDialog.setButton(
		     			DialogInterface.BUTTON_NEGATIVE,
		     			getString(R.string.common_label_cancel), 
		     			dialogBtnOnClickListener);
		       mCustomDialog.setCancelable(false);
		       mCustomDialog.show();
		   }else{
			   finish();
		   }

	}
	
	/**
	 * Toggles the inputs that must not change while recording. The record button itself stays
	 * active so it can stop the recording.
	 */
	private void enableUIEvent(boolean enable){
		
		 titleEdit.setEnabled(enable);
		
		 contextEdit.setEnabled(enable);
		
		 commitBtn.setEnabled(enable);
		 
		 gridView.setEnabled(enable);
		
	}
	
	/**
	 * Acts only while a recording is running. It stops the recorder and deletes the partial file,
	 * so no half-written clip stays attached.
	 */
	private void stopRecord(){
		
		   if(recorderInstance !=null && recorderInstance.isRecording()){
			   recorderInstance.setRecording(false);
			   FileUtil.deleteFile(fileName);
			   fileName = "";
			   enableUIEvent(true);
			   recoderBtn.setImageResource(R.drawable.recoder_on);
			   isRecording = false;
		  }
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen ends recording, discarding the partial file, and stops playback.
		stopRecord();
		stopPlayAudio();
	}
	
	/**
	 * Bus event that signals the note upload finished; it makes this screen return RESULT_OK and
	 * close.
	 */
	public static class UpdateNoteYunjianCreateEvent extends ReceiveEvent{
		
		public UpdateNoteYunjianCreateEvent(){}
		
		public UpdateNoteYunjianCreateEvent(ReceiveEvent.EventType eventType){
			super(eventType);
		}
	}
	
	/**
	 * Bus event that signals the upload failed on the network; the screen stays open with the form
	 * intact.
	 */
	public static class NoteYunjianNetWorkErroEvent extends ReceiveEvent{
	
		public NoteYunjianNetWorkErroEvent(){}
		
		public NoteYunjianNetWorkErroEvent(ReceiveEvent.EventType eventType){
			super(eventType);
		}
	}
	
	/**
	 * No-op callback passed to SpeexRecorder as its timer runnable.
	 */
	private Runnable mUpdateMicStatusTimer = new Runnable() {
		public void run() {}
	};
	
	@Override
	protected void onStart() {
		super.onStart();
		// Resets the countdown label to the full limit each time the screen becomes visible.
		textViewSecond.setText("03:00.00");
	}
	
	
	public void onEventMainThread(UpdateNoteYunjianCreateEvent e){
		
		// mDialog is the progress dialog created at commit. Success closes it, reports RESULT_OK
		// to the caller and finishes the screen.
		mDialog.dismiss();
		Intent it = new Intent();
		setResult(RESULT_OK, it);
		finish();
    }
	
	public void onEventMainThread(NoteYunjianNetWorkErroEvent e){
		
		// On a network error only the progress dialog closes, so the user can retry the commit.
		mDialog.dismiss();
		showToast("创建失败，请检查网络。");
	}

}
