/*
 * Shows one note with its title, body, creation date, image grid and optional voice clip, loading
 * everything from the local database into mMdoel and drawing it with refreshView. When opened from
 * the list adapter, it also fetches the note from the server. If the server's update time differs,
 * it replaces the local rows and creates attachment rows as each download token arrives.
 * refreshView starts image and audio downloads for any attachment that has no local file, and each
 * finished download saves its path and calls refreshView again, so the screen fills in step by
 * step. A bottom popup offers sharing to a chat, editing and deleting, and a SpeexPlayer with a
 * seek bar plays the voice clip; playback is stopped before the screen closes or hands off to
 * another screen.
 */
package com.bravevel.bravevel.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
import com.app.yunhuoer.base.util.FileUtil;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.share.bravevel.AnalyticsEvent;
import com.selmera.xmpp.msg.body.YHMsgNote;
import com.selmera.xmpp.msg.body.YHMsgNoteBody;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.dto.Note;
import com.bravevel.bravevel.base.orm.dto.NoteAttachment;
import com.bravevel.bravevel.base.orm.logic.NoteAttachmentLogic;
import com.bravevel.bravevel.base.orm.logic.NoteLogic;
import com.bravevel.bravevel.form.FileInfoForm;
import com.bravevel.bravevel.imagepicker.FileModel;
import com.bravevel.bravevel.imagepicker.ImagePickPagerActivity;
import com.bravevel.bravevel.model.ChatMsgModel;
import com.bravevel.bravevel.model.FileDownloadModel;
import com.bravevel.bravevel.model.NoteYunjianModel;
import com.bravevel.bravevel.speex.recorder.SpeexPlayer;
import com.bravevel.bravevel.utils.AgentConstants;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;
import com.bravevel.bravevel.utils.FileDownloadUtil;
import com.bravevel.bravevel.utils.SensorProximityListenerUtil;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.view.SelectNotePopupWindow;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import net.velbelix.android.views.CustomListDialog;
import net.velbelix.android.views.CustomListItem;

import org.apache.http.Header;

public class NoteYunjianDetailActivity extends BaseDbActivity{

	/**
	 * Request code for the edit screen; onActivityResult redraws the note only when a result comes
	 * back under this code.
	 */
	public static final int REQUEST_CODE = 25001;
	/**
	 * 云见model
	 */
	NoteYunjianModel mMdoel = new NoteYunjianModel();
	
	/**
	 * Side length in pixels of one grid cell, a third of the screen width, set in onCreate before
	 * the first refreshView builds the image grid.
	 */
	private int cellWidth = 0; 
	private Context context;
	
	private LinearLayout linearLayoutSpx;
    private DisplayImageOptions localOptions;
    private DisplayImageOptions networkOptions;
    private SensorProximityListenerUtil sensorProximityUtil;
    
    private ImageView playView;
	private AnimationDrawable animationDrawable;
	private LinearLayout spx_play_seekbar;
	private TextView textViewTotal;
	private SeekBar bar ;
	private SpeexPlayer splayer ;
    /**
     * True only while the user has paused playback with the pause button; the seek bar uses it to
     * decide whether to resume after a drag.
     */
    boolean isPaused = false;
    /**
     * Last seek bar progress, applied to the player when a drag ends.
     */
    private int dragSeek = 0;
	/**
	 * Local path of the downloaded voice clip, set by refreshView once the audio attachment has a
	 * file name; each play click builds a new player from it.
	 */
	private String filePath;
	private TextView topicText;
	private TextView contextText;
	private TextView dateText;
	
	private String noteId;
	
	/**
	 * "list" when the screen was opened from the list adapter, which turns on the server fetch and
	 * hides the edit button; otherwise it stays "note".
	 */
	private String fromActivity = "note";
	
	private View.OnClickListener editOnClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View arg0) {
			// Playback is stopped first, so the popup or the screens it opens do not run over an
			// active clip.
			stopPlayAudio();
			menuWindow = new SelectNotePopupWindow(NoteYunjianDetailActivity.this, itemsOnClick,null);
			// 显示窗口
			menuWindow.showAtLocation((View) NoteYunjianDetailActivity.this.findViewById(R.id.detail_note_layout),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
		}
		
	};
	private SelectNotePopupWindow menuWindow;
	private View.OnClickListener itemsOnClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			// The popup passes through the clicked button, so the button id picks the action.
			switch (v.getId()) {
			case R.id.btn_share_note:
				//自定义向好友发送
				AnalyticsBaseUtil.captureEvent(me, AnalyticsEvent.YH_YUNKE_YUNJIAN_SEND_TO_FRIEND,R.string.maidian_yunke_note_send);
				Note noteShare = mMdoel.getNote();
				List<NoteAttachment> list = mMdoel.getNoteAttachments();
				
				YHMsgNoteBody body = new YHMsgNoteBody();
				body.setDesc(noteShare.getText());
				body.setId(noteShare.getNote_id());
				body.setTitle(noteShare.getTopic());
				// Counts and keys are filled in only when the note has attachments; a note with
				// none is shared with just its text, id and title.
				if (list.size() > 0) {
					boolean isAudio = false;
					for(NoteAttachment atta :list){
						// The first attachment with a duration is taken as the voice clip, and its
						// duration goes into the message.
						if (!AgentUtils.isBlank(atta.getDuration())) {
							body.setDuration(atta.getDuration());
							isAudio = true;
							break;
						}
					}
					// The image count excludes the voice clip. For example, four attachments
					// including one clip give "3", and four images give "4".
					body.setImgcount(list.size() - (isAudio?1:0) + "");
					
					// The first attachment that has both a width and a height supplies the file
					// key, which appears to be used as the preview image for the shared note.
					for(NoteAttachment atta :list){
						if (atta.getWidth() != null && atta.getHeight() != null ) {
							body.setFilekey(atta.getFile_key());
							break;
						}
					}
				}
				
				YHMsgNote note = new YHMsgNote(body);
				ChatMsgModel model = new ChatMsgModel();
				model.setMsgType(AgentConstants.MessageType.CLOUDNOTE);
				// The note body is serialised into a chat message of the cloud-note type and
				// handed to the chat picker, which does the sending.
				model.setMessage(note.toString());
				
				Intent intent = new Intent();
				intent.setClass(NoteYunjianDetailActivity.this, SelectChatSessionActivity.class);
				intent.putExtra("message", model);
				startActivity(intent);
				
				break;
			case R.id.btn_edit_note:
				//修改
				AnalyticsBaseUtil.captureEvent(me, AnalyticsEvent.YH_YUNKE_YUNJIAN_EDIT,R.string.maidian_yunke_note_edit);
				Note noteTemp = mMdoel.getNote();
				Intent intent2 = new Intent();
				intent2.putExtra("noteid", noteTemp.getNote_id());
				intent2.putExtra("fromActivity", "NoteYunjianDetailActivity");
				intent2.setClass(NoteYunjianDetailActivity.this, NoteYunjianCreateActivity.class);
				// Started for a result so that onActivityResult can reload the edited note from
				// the database.
				startActivityForResult(intent2,REQUEST_CODE);
				break;
			case R.id.btn_delete_note:
				AnalyticsBaseUtil.captureEvent(me, AnalyticsEvent.YH_YUNKE_YUNJIAN_DELETE,R.string.maidian_yunke_note_delete);
				
				String noteid = mMdoel.getNote().getNote_id();
				//删除note
				NoteLogic noteLogic = new NoteLogic(getHelper());
				// The attachment files and rows are removed and the server DELETE is sent only if
				// the local note row was actually deleted; otherwise the click does nothing more.
				if (noteLogic.deleteById(noteid) > 0) {
					//删除note关联的附件
					NoteAttachmentLogic attachmentLogic = new NoteAttachmentLogic(getHelper());
	                List<NoteAttachment> list2 = attachmentLogic.selectByNoteId(noteid);
	                for(NoteAttachment attact :list2){
	                	// Both the local file and the attachment row are deleted, so no file is
	                	// left behind for a note that no longer exists.
	                	FileUtil.deleteFile(attact.getFile_name());
	                	attachmentLogic.deleteByDto(attact);
	                }
	                //发送到服务器
	                String url = ServerConstants.Path.POST_NOT_CREATE_ITEM(me) + "/" + noteid;
	                JsonObjectRequest request = new YHJsonObjectRequest
                            (Request.Method.DELETE, url, notedeleteListener);
			        // The screen stays open until the server answers; notedeleteListener then
			        // shows the toast and closes it.
			        YHApplication.get().getRequestQueue().add(request);
				}
                break;
			default:
				break;
			}
		}
		
	};
	
	int downloadcount = 0;
	/**
	 * Handles the GET sent by initData. The response's data object carries note_id, contents,
	 * title, create_time, update_time and an attachments array.
	 */
	Response.Listener<JSONObject> getInfoListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject arg0) {
        	// The data field is read as a string and parsed again into its own object.
        	JSONObject data = JSONObject.parseObject(arg0.get("data").toString());
        	
        	// A note already in mMdoel means refreshView found a local copy, so the server copy is
        	// written only if it is newer; with no local copy, it is always written.
        	if (mMdoel.getNote() != null) {
        		Note note = mMdoel.getNote();
        		// The local note stores the server's millisecond times multiplied by 1000, so the
        		// value is scaled before comparing. For example, 1500 from the server becomes
        		// "1500000". Any difference replaces the local note with the server copy.
        		String updateTime = String.valueOf(data.getLongValue("update_time")* 1000L);
        		if (!note.getUpdate_time().equals(updateTime)) {
        			//删除
        			NoteLogic noteLogic = new NoteLogic(getHelper());
        	        // The note row and its attachment rows are replaced here. The attachments in the
        	        // response are downloaded one by one, and each success adds its own row.
        	        noteLogic.deleteById(noteId);
        	        NoteAttachmentLogic oldAttachmentLogic = new NoteAttachmentLogic(getHelper());
        	        // Attachment rows are cleared but their local files are kept; only the delete
        	        // action removes files.
        	        for(NoteAttachment oldAtta : oldAttachmentLogic.selectByNoteId(noteId)){
        	        	oldAttachmentLogic.deleteByDto(oldAtta);
        	        }
        	        
        	        Note noteTemp = new Note();
	    	        noteTemp.setNote_id(data.getString("note_id"));
	    	        noteTemp.setText(data.getString("contents"));
	    	        noteTemp.setTopic(data.getString("title"));
	    	        noteTemp.setCreate_time(String.valueOf(data.getLongValue("create_time")* 1000L));
	    	        noteTemp.setUpdate_time(String.valueOf(data.getLongValue("update_time")* 1000L));
	    	        JSONArray attaAry = JSONArray.parseArray(data.getString("attachments"));
	                // The new note row is stored before the downloads start, so each attachment
	                // row created later belongs to a note that already exists.
	                noteLogic.create(noteTemp);
	    	        
	    	        for(int i=0; i<attaAry.size();i++){
	    	        	downloadFile(attaAry.getJSONObject(i));
	    	        }
        		}
        	}else{
        		// With no local copy, the server note and its attachments are stored exactly as in
        		// the replace branch, but nothing is deleted first.
        		NoteLogic noteLogic = new NoteLogic(getHelper());
		        
		        Note noteTemp = new Note();
		        noteTemp.setNote_id(data.getString("note_id"));
		        noteTemp.setText(data.getString("contents"));
		        noteTemp.setTopic(data.getString("title"));
		        noteTemp.setCreate_time(String.valueOf(data.getLongValue("create_time")* 1000L));
		        noteTemp.setUpdate_time(String.valueOf(data.getLongValue("update_time")* 1000L));
                  
                noteLogic.create(noteTemp);
                
    	        JSONArray attaAry = JSONArray.parseArray(data.getString("attachments"));
                for(int i=0; i<attaAry.size();i++){
    	        	downloadFile(attaAry.getJSONObject(i));
    	        }
        	}
        	// the note fetched is shown now; each attachment shows once downloaded
        	refreshView();
        }
    };
	
	
    /**
     * Runs after the server confirms the delete. The local rows are already gone at this point, so
     * closing the screen is the only step left.
     */
    Response.Listener<JSONObject> notedeleteListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject arg0) {
        	Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
        	NoteYunjianDetailActivity.this.finish();
        }
    };
	
	private View.OnClickListener backBtnOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View view) {
			stopPlayAudio();
			NoteYunjianDetailActivity.this.finish();
		}
	};
	private View.OnClickListener playerOnClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View view) {
			// The icon is looked up inside the clicked view, the audio area, so playView refers to
			// that area's play icon.
			playView = (ImageView)view.findViewById(R.id.list_item_spx_play);
            playView.setImageResource(R.drawable.spx_play_left_animation);
            animationDrawable = (AnimationDrawable)playView.getDrawable();
            
            // Any player still running is stopped and dropped, so a second tap restarts the clip
            // from the beginning instead of playing two clips at once.
            if (splayer != null) {
            	splayer.paused();
    			splayer.Stop();
    			splayer = null;
    		}
            splayer = new SpeexPlayer(filePath,playHandler);
            isPaused = false;
            
            // The total is shown in thousandths and the seek bar counts hundredths. For example, a
            // duration of 12345 shows "12.345" and gives a bar maximum of 1234, and a later
            // progress of 617 shows as "6.17".
            float duraDou = splayer.getAudioDuration()/1000F;
            int duraInt = splayer.getAudioDuration()/10;
            textViewTotal.setText(String.valueOf(duraDou));
    	    bar.setMax(duraInt);
            
    		splayer.startPlay();
    		spx_play_seekbar.setVisibility(View.VISIBLE);
    		// The pause icon is shown because the clip is now playing, matching isPaused being set
    		// to false above.
    		playPausBtn.setBackgroundResource(R.drawable.chat_spx_pause);
            
            animationDrawable.start();
		}
	};
	private ImageButton playPausBtn;
	/**
	 * Receives messages posted by the SpeexPlayer created in playerOnClickListener; it runs on the
	 * main thread, so the views can be changed here.
	 */
	private Handler playHandler = new Handler() {  
		  
          @Override  
          public void handleMessage(Message msg) {  
              switch (msg.what) {  
              // Message 0 hides the player bar and puts the icon back to its still frame.
              case 0:  
            	  spx_play_seekbar.setVisibility(View.GONE);
            	  animationDrawable.stop();
                  playView.setImageResource(R.drawable.spx_play_left_5);
                  break;  
              // Message 1 carries the position as an Integer in hundredths. It updates the time
              // label and the bar, and setting the bar also triggers onProgressChanged, which
              // keeps dragSeek in step with playback.
              case 1: {  
                  int now = (Integer) (msg.obj);  
                  float nowFl = now/100F;  
                  TextView textNow = (TextView)spx_play_seekbar.findViewById(R.id.textView_now);  
                  textNow.setText(String.valueOf(nowFl));  

                  SeekBar bar = (SeekBar)spx_play_seekbar.findViewById(R.id.seekbar_process);  
                  bar.setProgress(now);  
                  break;  
              }  
              default:  
                  break;  
              }  
          }  
    }; 
	
    View.OnClickListener playPauseClickListener = new View.OnClickListener() {  
	    @Override  
	    public void onClick(View v) {  
	        // Toggles between pause and resume, swapping the button icon and restarting or
	        // stopping the icon animation to match.
	        if (isPaused) {  
	            isPaused = false;  
	            v.setBackgroundResource(R.drawable.chat_spx_pause);  
	            splayer.continuePlay();  
	            
	            playView.setImageResource(R.drawable.spx_play_left_animation);
	            // The animation is read from the drawable again after the resource is reset,
	            // because setImageResource supplies a new drawable.
	            animationDrawable = (AnimationDrawable)playView.getDrawable();
	            animationDrawable.start();
	        } else {  
	            isPaused = true;  
	            v.setBackgroundResource(R.drawable.chat_spx_play);  
	            splayer.paused();  
	            
	            animationDrawable.stop();
	            playView.setImageResource(R.drawable.spx_play_left_5);
	        }  
	    }  
	};  
  
	/**
	 * Stops the clip and hides the bar, leaving splayer null so that the next play click builds a
	 * new player.
	 */
	View.OnClickListener playCloseClickListener = new View.OnClickListener() {  
	    @Override  
	    public void onClick(View v) {  
	        splayer.paused();  
	        splayer.Stop();  
	        splayer = null;  
	        animationDrawable.stop();
            playView.setImageResource(R.drawable.spx_play_left_5);
	        spx_play_seekbar.setVisibility(View.GONE);  
	    }  
	};   
	
	/*进度条拖动监听事件*/  
	SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener(){  
	  
	    @Override  
	    public void onStopTrackingTouch(SeekBar seekBar) {  
	        // The drag position is applied while the player is paused, and playback resumes only
	        // if the user had not paused it.
	        splayer.setSeek(dragSeek);  
	        if(!isPaused){  
	            splayer.continuePlay();  
	        }  
	    }  
	  
	    @Override  
	    public void onStartTrackingTouch(SeekBar seekBar) {  
	        // Playback is paused for the length of the drag, so the clip does not move on while
	        // the thumb is held.
	        splayer.paused();  
	    }  
	      
	    @Override  
	    public void onProgressChanged(SeekBar seekbar, int i, boolean b) {           
	        // Runs both for user drags and for handler updates, so the label always shows the bar
	        // position in seconds.
	        dragSeek = seekbar.getProgress();  
	        float nowFl = dragSeek/100F;  
	        TextView textNow = (TextView)spx_play_seekbar.findViewById(R.id.textView_now);  
	        textNow.setText(String.valueOf(nowFl));  
	    }  
	};  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note_yunjian_detail);
		
		// The application context is used for the image views built in refreshView and for the
		// clipboard.
		context = this.getApplicationContext();
		
		Intent intent = getIntent();
        NoteYunjianModel yunjianModel = (NoteYunjianModel) intent.getSerializableExtra("noteyunjianmodel");
        String from = intent.getStringExtra("fromActivity");
        // Only the list adapter passes "listadapter"; any other caller keeps the default "note"
        // mode.
        if ("listadapter".equals(from)) {
			fromActivity = "list";
		}
        
        WindowManager wm = this.getWindowManager();  
        //获取屏幕宽、高用 
        int screenWidth = wm.getDefaultDisplay().getWidth(); 
        // For example, a screen 1080 pixels wide gives 360-pixel cells and 320-pixel images, after
        // 20-pixel margins on each side.
        cellWidth = screenWidth/3;
        
		// The model from the intent supplies only the note id; all displayed data is read again
		// from the database by refreshView.
		this.noteId = yunjianModel.getNote().getNote_id();
        
        //字符串：空
        //加载失败
        localOptions = new DisplayImageOptions.Builder()
		        .showImageForEmptyUri(R.drawable.empty_image)
		        .showImageOnFail(R.drawable.empty_image)
		        .cacheInMemory(true)
		        .cacheOnDisk(false)
		        .considerExifParams(true)
		        .bitmapConfig(Bitmap.Config.RGB_565)
		        .build();
        // Local images are cached only in memory, while network images are also cached on disk.
        // downloadFileImage relies on that disk cache to find the saved file.
        networkOptions = new DisplayImageOptions.Builder()
		        .showImageForEmptyUri(R.drawable.empty_image)
		        .showImageOnFail(R.drawable.empty_image)
		        .cacheInMemory(true)
		        .cacheOnDisk(true)
		        .considerExifParams(true)
		        .bitmapConfig(Bitmap.Config.RGB_565)
		        .build();
        
		// initData runs refreshView before initView attaches the player and edit listeners.
		// refreshView looks up its own views, so this order works.
		initData(noteId);
		
		initView();
		
		// The proximity helper is created last and stopped in onDestroy.
		sensorProximityUtil = new SensorProximityListenerUtil(this);
	}
	/**
	 * Binds the back button, the player bar controls and the edit button. It is called again after
	 * editing, which only replaces the same listeners.
	 */
	private void initView() {
		//返回按钮
		TextView backBtn = (TextView)findViewById(R.id.list_note_yunjian_back);
		backBtn.setOnClickListener(backBtnOnClickListener);
		//播放开始
		spx_play_seekbar = (LinearLayout)findViewById(R.id.spx_play_seekbar);
		textViewTotal = (TextView)findViewById(R.id.textView_total);
		bar = (SeekBar)findViewById(R.id.seekbar_process);
		bar.setOnSeekBarChangeListener(seekBarChangeListener);
		
		playPausBtn = (ImageButton)findViewById(R.id.image_play_pause);
		playPausBtn.setOnClickListener(playPauseClickListener);
		ImageButton closeBtn = (ImageButton)findViewById(R.id.image_seek_stop_hide);
		closeBtn.setOnClickListener(playCloseClickListener);
		//播放结束
		//编辑
		ImageView btn = (ImageView)findViewById(R.id.btn_detail_edit_note);
		btn.setOnClickListener(editOnClickListener);
		// Notes opened from the list can be viewed but not edited, so the edit button is hidden
		// while keeping its space.
		if ("list".equals(fromActivity)) {
			btn.setVisibility(View.INVISIBLE);
		}
	}

	private void initData(String id) {
		// The local copy is drawn first, if there is one, so something shows before the server
		// answers.
		refreshView();
		
		if ("list".equals(fromActivity)) {
			//从服务器加载
			String url = ServerConstants.Path.POST_NOT_CREATE_ITEM(me) + "/" + id;
			JsonObjectRequest request = new YHJsonObjectRequest
            (Request.Method.GET, url, getInfoListener);
	        YHApplication.get().getRequestQueue().add(request);
		}
	}
	/**
	 * Reloads the note and its attachments from the database and rebuilds the screen. Each call
	 * clears and refills the image grid, and for every attachment still without a local file it
	 * starts a download that ends by calling this method again.
	 */
	private void refreshView(){
		NoteLogic noteLogic = new NoteLogic(getHelper());
		List<Note> listNote = noteLogic.selectById(noteId);
		// With no local note row, nothing is drawn and mMdoel keeps whatever it held before.
		if (listNote == null || listNote.size() == 0) {
			return;
		}
		if (listNote.size() > 0) {
			mMdoel.setNote(listNote.get(0));
		}
		
		NoteAttachmentLogic noteAttachmentLogic = new NoteAttachmentLogic(getHelper());
		List<NoteAttachment> attaList = noteAttachmentLogic.selectByNoteId(noteId);
		// The list is cleared before the fresh rows are set, so an empty result does not leave old
		// attachments in the model.
		mMdoel.getNoteAttachments().clear();
		if (attaList.size() > 0) {
			mMdoel.setNoteAttachments(attaList);
		}
		
		linearLayoutSpx = (LinearLayout)findViewById(R.id.not_audio_area);
		// The audio area stays hidden unless an attachment with a downloaded clip is found below.
		linearLayoutSpx.setVisibility(View.GONE);
		topicText = (TextView)findViewById(R.id.text_detail_note_yunjin_title);
		if (mMdoel.getNote() != null) {
			if (AgentUtils.isBlank(mMdoel.getNote().getTopic())) {
				topicText.setText("");
			}else {
				topicText.setText(mMdoel.getNote().getTopic());
			}
		}else {
			topicText.setText("");
		}
		
		final String topic = mMdoel.getNote().getTopic();
		topicText.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				List<CustomListItem> items = new ArrayList<>();
				CustomListDialog customListDialog = new CustomListDialog(me);


				items.add(new CustomListItem("复制", 1));
				// The dialog's only item is "复制" (copy), and choosing it puts the title captured
				// here on the clipboard.
				customListDialog.init(items, new OnDialogItemClickListener(topic));
				customListDialog.show();

				return true;
			}
		});
		
		contextText = (TextView)findViewById(R.id.text_detail_note_yunjin_context);
		if (mMdoel.getNote() != null) {
			AgentUtils.setUrlSmileText(me, mMdoel.getNote().getText(), contextText);
		}else {
			contextText.setText("");
		}
		
		final String contextTemp = mMdoel.getNote().getText();
		contextText.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				List<CustomListItem> items = new ArrayList<>();
				CustomListDialog customListDialog = new CustomListDialog(me);


				items.add(new CustomListItem("复制", 1));
				// The body text is captured when the view is drawn, so the copy uses the text
				// currently shown.
				customListDialog.init(items, new OnDialogItemClickListener(contextTemp));
				customListDialog.show();

				return true;
			}
		});
		
		dateText = (TextView)findViewById(R.id.textView_create_date);
		Calendar c = Calendar.getInstance();
		// The stored time is divided by 1000 and then read as milliseconds. For example, a stored
		// "1500000" becomes 1500 ms before it is formatted as year.month.day.
		c.setTimeInMillis(Long.valueOf(Long.parseLong(mMdoel.getNote().getCreate_time())/1000));
		SimpleDateFormat matter1=new SimpleDateFormat("yyyy.MM.dd");
		String dateStr = matter1.format(c.getTime());
		dateText.setText(dateStr);
		
		List<NoteAttachment> attaListTemp = mMdoel.getNoteAttachments();
		TextView durationText = (TextView)findViewById(R.id.list_item_chat_left_duration);
		GridLayout gridLayout = (GridLayout)findViewById(R.id.grid_note_detail);
		gridLayout.removeAllViews();
		int i = 0;
		
		// Attachments with a duration are voice clips and go to the audio area; all others become
		// image cells in the grid.
		for(NoteAttachment atta:attaListTemp){
			if (!AgentUtils.isBlank(atta.getDuration())) {
				// A clip without a local file is downloaded instead of shown, and the download's
				// success handler calls refreshView to show it.
				if(AgentUtils.isBlank(atta.getFile_name())){
					downloadAudio(atta);//下载附件的音频文件
				}else{
					linearLayoutSpx.setVisibility(View.VISIBLE);
					// The duration is rounded to whole seconds. For example, "5600" becomes 6 and
					// shows as 6".
					Long dura = Math.round((Double.valueOf(atta.getDuration()) / 1000));
					durationText.setText(dura + "\"");
					linearLayoutSpx.setOnClickListener(playerOnClickListener);
					
					filePath = atta.getFile_name();
				}
			}else {
				
				LinearLayout linearLayout = new LinearLayout(context);
				LinearLayout.LayoutParams layoutPara = new TableRow.LayoutParams(
						cellWidth,
						cellWidth);
				linearLayout.setLayoutParams(layoutPara);

				ImageView image = new ImageView(context);
				LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
						cellWidth-40,
						cellWidth-40);
				para.setMargins(20, 20, 20, 20);
				image.setLayoutParams(para);
				// A local file is shown through a file URI; otherwise a placeholder is shown while
				// the download runs.
				if(atta.getFile_name() != null){
					ImageLoader.getInstance().displayImage("file://"+atta.getFile_name(), image, localOptions);
				}else{
					image.setImageResource(R.drawable.empty_image);
					downloadFileImage(atta,image);//下载网络图片
				}
		        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		        linearLayout.addView(image);
		        // Every cell carries the full attachment list, and i counts only image cells, so
		        // the index matches the image-only list built in PhotoOnCLickListener.
		        linearLayout.setTag(attaListTemp);
		        linearLayout.setOnClickListener(new PhotoOnCLickListener(i));
		        gridLayout.addView(linearLayout);
				i++;
			}
		}
	}
	/**
	 * Opens the image pager at the clicked image, using the attachment list stored in the clicked
	 * cell's tag.
	 */
	class PhotoOnCLickListener implements View.OnClickListener{
    	private int index = 0;
    	public PhotoOnCLickListener(int i){
    		this.index = i;
    	}
    	
		@Override
		public void onClick(View v) {
			stopPlayAudio();
			List<NoteAttachment> listAtta = (List<NoteAttachment>)v.getTag();
			//跳转实现
			ArrayList<FileModel> list = new ArrayList<FileModel>();
			for(NoteAttachment atta : listAtta){
				// Voice clips are skipped, so the list holds only images, in the same order the
				// grid was built.
				if (AgentUtils.isBlank(atta.getDuration())) {
					FileModel model = new FileModel();
					model.setFileName(atta.getFile_name());
                    model.setFilePath("file://"+atta.getFile_name());
                    model.setFileUri("file://"+atta.getFile_name());
                    list.add(model);
				}
			}
			
			Intent intent = new Intent();
	    	intent.setClass(me, ImagePickPagerActivity.class);
	    	intent.putExtra("origin_btn", false);
	    	intent.putExtra("isCheckFormat",false);
	    	intent.putExtra("isCamera", false);
	    	intent.putExtra("currentIndex", this.index);
	    	intent.putExtra("ok_title", "");
	    	
	    	intent.putExtra("files", list);
	        startActivity(intent);
		}
    }

	/**
	 * Holds the text captured when the dialog was built and copies it to the clipboard.
	 */
	private class OnDialogItemClickListener implements CustomListDialog.OnListItemClickListener {

		String text = "";
		public OnDialogItemClickListener(String text) {
			this.text = text;
		}
		@Override
		public void onItemClick(int id) {

			ClipboardManager clipboard =  (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(this.text);

		}
	}
	
    /**
     * 下载附件文件
     * @param obj
     */
    private void downloadFile(JSONObject obj){
	      // Requests a download token for one attachment from the server's response. The success
	      // handler stores the row from this JSON object, and refreshView later downloads the file
	      // itself.
	      FileInfoForm fileInfo = new FileInfoForm();
	      fileInfo.setBucket("1");
	      fileInfo.setFile_key(obj.getString("file_key"));
	      fileInfo.setProcess(obj.getString("file_size"));
	      HttpUtils.post(ServerConstants.Path.GET_FILE_DOWNLOAD_TOKEN(me),
	    		  fileInfo,
	              new OnGetFileDownloadToke(context,false,obj));
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// The result code is not checked, so the note is reloaded even if the edit screen was
    	// closed without saving.
    	if (requestCode == REQUEST_CODE) {
    		
    		refreshView();
    		initView();
		}
        
    }
	/**
	 * After the token request succeeds, saves a new attachment row built from the attachment JSON
	 * passed in, with no file name yet, then redraws the screen.
	 */
	private class OnGetFileDownloadToke extends JsonAsyncRespoListener {

		JSONObject obj;
		public OnGetFileDownloadToke(Context context,
                boolean isShowProgress,JSONObject obj) {
            super(context, isShowProgress);
            this.obj = obj;
        }

        @Override
		public void onSuccess(org.json.JSONObject response) {
			super.onSuccess(response);
			FileDownloadModel result = HttpUtils.getResult(response,
					FileDownloadModel.class, "data");
			
			NoteAttachmentLogic attachmentLogic = new NoteAttachmentLogic(getHelper());
        	NoteAttachment attachment = new NoteAttachment();
        	attachment.setBucket("1");
        	// Only the keys present in the JSON are copied, so an image has no duration and a clip
        	// usually has no width or height, which is how the rest of the screen tells them
        	// apart.
        	if(obj.containsKey("duration")){
        		attachment.setDuration(obj.getString("duration"));
        	}
        	if(obj.containsKey("file_size")){
        		attachment.setFile_size(obj.getString("file_size"));
        	}
        	if(obj.containsKey("file_type")){
        		attachment.setFile_type(obj.getString("file_type"));
        	}
			
        	if(obj.containsKey("height")){
        		attachment.setHeight(obj.getString("height"));
        	}
        	if(obj.containsKey("width")){
        		attachment.setWidth(obj.getString("width"));
        	}
        	if(obj.containsKey("file_key")){
        		attachment.setFile_key(obj.getString("file_key"));
        	}
        	// The row is linked to this screen's note id instead of a value from the response.
        	attachment.setNote_id(noteId);
        	attachmentLogic.create(attachment);
        	// The new row has no file name, so this redraw starts its image or audio download.
        	refreshView();
		}

		@Override
		public void onFailure(Throwable e, org.json.JSONObject response) {
			super.onFailure(e, response);
		}

	}
	
	/**
	 * 下载附件图片
	 * @param atta
	 * @param image
	 */
	private void downloadFileImage(NoteAttachment atta,ImageView image){
	      // The file size is sent in the form's process field, just as in downloadFile.
	      FileInfoForm fileInfo = new FileInfoForm();
	      fileInfo.setBucket("1");
	      fileInfo.setFile_key(atta.getFile_key());
	      fileInfo.setProcess(atta.getFile_size());
	      HttpUtils.post(ServerConstants.Path.GET_FILE_DOWNLOAD_TOKEN(me),
	    		  fileInfo,
	              new OnGetFileDownloadTokeImage(context,false,atta,image));
	}
	/**
	 * Turns the download token into a URL and loads it into the given grid image, then records
	 * where the image loader put the file.
	 */
	private class OnGetFileDownloadTokeImage extends JsonAsyncRespoListener {

		ImageView image;
		NoteAttachment atta;
		public OnGetFileDownloadTokeImage(Context context,
                boolean isShowProgress,NoteAttachment atta,ImageView image) {
            super(context, isShowProgress);
            this.image = image;
            this.atta = atta;
        }

        @Override
		public void onSuccess(org.json.JSONObject response) {
			super.onSuccess(response);
			FileDownloadModel result = HttpUtils.getResult(response,
					FileDownloadModel.class, "data");
			
			// This image view may have been removed from the grid by a later refreshView, but the
			// stored file name still lets the next redraw show the image from disk.
			ImageLoader.getInstance().displayImage(result.getUrl(), image,networkOptions, new SimpleImageLoadingListener() {
				@Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    
                    NoteAttachmentLogic logic = new NoteAttachmentLogic(getHelper());
                    // The path is rebuilt from the image cache folder and the loader's default
                    // file name for the URI. It depends on the disk caching turned on in
                    // networkOptions.
                    String fileName = AgentUtils.getImageCachePath() + "/" + DefaultConfigurationFactory.createFileNameGenerator().generate(imageUri);
                    atta.setFile_name(fileName);
                    logic.updateByDto(atta);
                    // The updated row now has a file name, so this redraw shows it through a file
                    // URI instead of downloading it again.
                    NoteYunjianDetailActivity.this.refreshView();
                }
				@Override
		        public void onLoadingFailed(String imageUri, View view,
                        FailReason failReason) {
		            super.onLoadingFailed(imageUri, view, failReason);
		        }
			});
		}

		@Override
		public void onFailure(Throwable e, org.json.JSONObject response) {
			super.onFailure(e, response);
		}

	}
	
	/**
	 * 下载音频
	 * @param atta
	 */
	private void downloadAudio(NoteAttachment atta){
	      // Unlike the image request, no file size is sent here.
	      FileInfoForm fileInfo = new FileInfoForm();
	      fileInfo.setBucket("1");
	      fileInfo.setFile_key(atta.getFile_key());
	      HttpUtils.post(ServerConstants.Path.GET_FILE_DOWNLOAD_TOKEN(me),
	    		  fileInfo,
	              new OnGetAudioFileDownloadToken(context,false,atta));
	}
	/**
	 * Fetches the voice clip named by the token into the audio cache folder and saves its path on
	 * the attachment row.
	 */
	private class OnGetAudioFileDownloadToken extends JsonAsyncRespoListener {

		NoteAttachment atta;
		public OnGetAudioFileDownloadToken(Context context,
                boolean isShowProgress,NoteAttachment atta) {
            super(context, isShowProgress);
            this.atta = atta;
        }

        @Override
		public void onSuccess(org.json.JSONObject response) {
			super.onSuccess(response);
			FileDownloadModel model = HttpUtils.getResult(response,
					FileDownloadModel.class, "data");
			// A random UUID file name keeps each downloaded clip separate from other files in the
			// cache folder.
			String filePath = AgentUtils.getAudioCachePath() + "/" + UUID.randomUUID().toString();

			// A failed file download leaves the row without a file name, so a later refreshView
			// tries again.
			FileDownloadUtil.get(model.getUrl(), new FileAsyncHttpResponseHandler(
					new File(filePath), false, false) {
				@Override
				public void onFailure(int statusCode, Header[] headers,
                        Throwable throwable, File file) {

				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, File file) {

					//下载后更新数据
					NoteAttachmentLogic logic = new NoteAttachmentLogic(getHelper());
					// Setting the path and redrawing makes refreshView show the audio area and set
					// filePath for the player.
					atta.setFile_name(file.getPath());
					logic.updateByDto(atta);
					NoteYunjianDetailActivity.this.refreshView();
				}
			});
		}

		@Override
		public void onFailure(Throwable e, org.json.JSONObject response) {
			super.onFailure(e, response);
		}

	}
	
	/**
	 * 停止播放音频
	 */
	private void stopPlayAudio(){
		// Does nothing when no player exists. The icon is reset only if an animation was started,
		// because playView is set only after a play click.
		if (splayer != null) {
			splayer.paused();  
            splayer.Stop();  
            splayer = null;  
            spx_play_seekbar.setVisibility(View.GONE);
            if(animationDrawable!=null){
            	animationDrawable.stop();
                playView.setImageResource(R.drawable.spx_play_left_5);
            }
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
    protected void onDestroy() {
        // Playback is stopped before the activity is torn down, so the player is not left running
        // after the screen closes.
        stopPlayAudio();
        super.onDestroy();
        // The proximity helper is stopped only if onCreate got far enough to create it.
        if (sensorProximityUtil != null) {
            sensorProximityUtil.stop();
        }
    }
}
