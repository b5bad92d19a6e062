/*
 * Runs a voice meeting screen with a group chat panel beside it. On create it asks the server for
 * the channel's members and resolves each profile from the local database, or by a person-info
 * request when it is missing. It then joins the audio channel through the application's audio
 * engine. mMeetingHandler gets join, leave, traffic, speaking and mute messages and updates the
 * avatar tiles in faceLayoutViews on the UI thread. Chat input (text, small and big expressions,
 * images, cards, favorites) is posted as events on the application event bus, and bus events
 * refresh chatListView. Leaving the meeting sends the elapsed time with a PUT request and
 * finishes.
 */
package com.bravevel.bravevel.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.app.yunhuoer.base.AgoraVoice.MediaHandler;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.BaseEvent;
import com.app.yunhuoer.base.event.FileUploadEvent;
import com.app.yunhuoer.base.event.ReceiveEvent;
import com.app.yunhuoer.base.event.UIUpdateEvent;
import com.app.yunhuoer.base.event.chat.ChatAudioEvent;
import com.app.yunhuoer.base.event.chat.ChatCardEvent;
import com.app.yunhuoer.base.event.chat.ChatFaceEvent;
import com.app.yunhuoer.base.event.chat.ChatFileEvent;
import com.app.yunhuoer.base.event.chat.ChatImageEvent;
import com.app.yunhuoer.base.event.chat.GChatAudioEvent;
import com.app.yunhuoer.base.event.chat.GChatCardEvent;
import com.app.yunhuoer.base.event.chat.GChatFaceEvent;
import com.app.yunhuoer.base.event.chat.GChatFileEvent;
import com.app.yunhuoer.base.event.chat.GChatImageEvent;
import com.app.yunhuoer.base.event.chat.GChatMCardEvent;
import com.app.yunhuoer.base.event.chat.GChatTextEvent;
import com.app.yunhuoer.base.http.form.BaseForm;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
import com.app.yunhuoer.base.util.FileUtil;
import com.app.yunhuoer.base.util.ImageUtil;
import com.app.yunhuoer.base.util.PinyinUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selmera.xmpp.msg.body.YHMsgAudio;
import com.selmera.xmpp.msg.body.YHMsgAudioBody;
import com.selmera.xmpp.msg.body.YHMsgCard;
import com.selmera.xmpp.msg.body.YHMsgCardBody;
import com.selmera.xmpp.msg.body.YHMsgFace;
import com.selmera.xmpp.msg.body.YHMsgFaceBody;
import com.selmera.xmpp.msg.body.YHMsgFile;
import com.selmera.xmpp.msg.body.YHMsgFileBody;
import com.selmera.xmpp.msg.body.YHMsgImage;
import com.selmera.xmpp.msg.body.YHMsgImageBody;
import com.selmera.xmpp.msg.body.YHMsgImageSize;
import com.selmera.xmpp.msg.body.YHMsgMCard;
import com.selmera.xmpp.msg.body.YHMsgText;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.adapter.BigFaceExpressionAdapter;
import com.bravevel.bravevel.adapter.ExpressionAdapter;
import com.bravevel.bravevel.adapter.ExpressionPagerAdapter;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.BigFaceItem;
import com.bravevel.bravevel.base.orm.dto.BigFaceLib;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.BigFaceItemLogic;
import com.bravevel.bravevel.base.orm.logic.BigFaceLibLogic;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.imagepicker.FileModel;
import com.bravevel.bravevel.imagepicker.ImagePickGridActivity;
import com.bravevel.bravevel.job.notify.SyncResultJob;
import com.bravevel.bravevel.model.ChatMsgModel;
import com.bravevel.bravevel.model.ContactModel;
import com.bravevel.bravevel.model.FavoriteModel;
import com.bravevel.bravevel.utils.AgentConstants;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.BitmapUtils;
import com.bravevel.bravevel.utils.CommonUtils;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.utils.SmileUtils;
import com.bravevel.bravevel.utils.UIControlParameter;
import com.bravevel.bravevel.view.ChatListView;
import com.bravevel.bravevel.view.ExpandGridView;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.velbelix.android.views.CustomProgressDialog;

/**
 * Two parallel collections describe the meeting: membersList holds one MeetingMember per user, and
 * faceLayoutViews holds the avatar tiles. Tiles are matched to members by the user id tag on the
 * tile and by the cid tag on its inner RelativeLayout.
 */
public class AgoraVoiceActivity extends BaseDbActivity implements OnClickListener {

	private static final int BODER_WIDTH = 4;
	private static final int ROW_FACE_COUNT = 6;
	private static final int TATOL_FACE_COUNT = 12;
	/**
	 * The sending methods compare chatType with 0 to choose the one-to-one event classes.
	 * setUpView falls back to CHATTYPE_SINGLE (1) when the intent has no chatType, so that default
	 * leads to the group event classes.
	 */
	public final static int CHATTYPE_SINGLE = 1;
	public final static int CHATTYPE_GROUP = 2;
	/**
	 * Holds the "groupId" intent extra. It is the chat id set on YHApplication in onResume and the
	 * target of sent messages. sendText, sendImage and sendBigFace pass it as is; sendFavorite,
	 * sendCard and retryMessage append a domain suffix first.
	 */
	private String fromJid = null;
	private LinearLayout mMeberList1 = null;
	private LinearLayout mMeberList2 = null;
	/**
	 * Width in pixels of one member tile. initView derives it so that six tiles share one row,
	 * which matches the split into rows in updateMeetingMemberFace.
	 */
	private int faceCellWidth = 0;
	/**
	 * Each entry is a vertical LinearLayout tagged with a user id. Its first child is a
	 * RelativeLayout tagged with the member's cid, which holds the avatar, the speaking icon
	 * (tagged with the cid) and the mute icon (tagged "mute"). The second child is the untagged
	 * name label.
	 */
	private List<LinearLayout> faceLayoutViews = new ArrayList<LinearLayout>();
	private ImageView messageBtn = null;
	private LinearLayout mBarbottom = null;
	private LinearLayout mBarBottomVidioMeeting = null;
	private ImageView meetingLeave = null;
	private ImageView meetingMic = null;
	private ImageView meetingSpeaker = null;
	private TextView speedText = null;
	private ImageView addContact = null;
	/**
	 * Set in setUpView to the most recently created instance, so other code can reach the screen
	 * without a reference.
	 */
	public static AgoraVoiceActivity activityInstance = null;
	private AudioManager mAm;
	private NotificationManager mNotificationManager;

	private List<MeetingMember> membersList = new ArrayList<MeetingMember>();
	/**
	 * Both states stay null until initAgoraVoice sets them. A mic tap before that takes the unmute
	 * branch in micOnClickListener.
	 */
	private MicState mMicState;
	private SpeakerState mSpeakerState;
	
	String channel = "";
	String key = "";
	/**
	 * Filled by initAgoraVoice with the current user's cid from the member list.
	 * micOnClickListener parses it with Integer.parseInt, which throws while it is still empty.
	 */
	String loginCid = "";
	/**
	 * Never assigned after initialisation, so joinChannel always receives an empty string for it.
	 */
	String extraInfo = "";
	String userId = "";
	String creator = "";
	
	
	private RelativeLayout activity_agora_voice_btn_back;
	private ListView activity_single_chat_list;
	private ChatListView chatListView;
	private InputMethodManager manager;
	private ImageView iv_emoticons_normal;
	private ImageView iv_emoticons_checked;
	private RelativeLayout edittext_layout;
	private ProgressBar loadmorePB;
	private Button btnMore;
	private EditText mEditTextContent;
	private View buttonSetModeKeyboard;
	private View buttonSend;
	private LinearLayout emojiIconContainer;
	private LinearLayout btnContainer;
	private ViewPager expressionViewpager;
	private ViewPager expressionViewpagerTemp;	
	/**
	 * A fixed value, not a measured width. Each face bar tab is screenWidth / 6 = 120 pixels wide.
	 */
	private int screenWidth=720;//屏幕宽度
	private View more;
	private ClipboardManager clipboard;
	private ImageView[] imageFaceViews;//表情图片集合
	private ImageView[] imageBigFaceViews;//大表情图片集合
	private ImageView[] imageMoreViews;
	private List<String> reslist;
	private List<BigFaceItem> reBigFacelist;
	private LinearLayout face_bar_containt_layout;//表情Bar行容器
	private ImageButton imageButton_face;//小表情按钮
	private ImageButton activity_single_chat_btn_add_big_face;//大表情Bar添加按钮
	private File cameraFile;
	private int chatType;
	private String from = "";
	public static final int REQUEST_CODE_CONTEXT_MENU = 3;
	private static final int REQUEST_CODE_MAP = 4;
	public static final int REQUEST_CODE_TEXT = 5;
	public static final int REQUEST_CODE_VOICE = 6;
	public static final int REQUEST_CODE_PICTURE = 7;
	public static final int REQUEST_CODE_LOCATION = 8;
	public static final int REQUEST_CODE_NET_DISK = 9;
	public static final int REQUEST_CODE_FILE = 10;
	public static final int REQUEST_CODE_COPY_AND_PASTE = 11;
	public static final int REQUEST_CODE_PICK_VIDEO = 12;
	public static final int REQUEST_CODE_DOWNLOAD_VIDEO = 13;
	public static final int REQUEST_CODE_VIDEO = 14;
	public static final int REQUEST_CODE_DOWNLOAD_VOICE = 15;
	public static final int REQUEST_CODE_SELECT_USER_CARD = 16;
	public static final int REQUEST_CODE_SEND_USER_CARD = 17;
	public static final int REQUEST_CODE_CAMERA = 18;
	public static final int REQUEST_CODE_LOCAL = 19;
	public static final int REQUEST_CODE_CLICK_DESTORY_IMG = 20;
	public static final int REQUEST_CODE_GROUP_DETAIL = 21;
	public static final int REQUEST_CODE_SELECT_VIDEO = 23;
	public static final int REQUEST_CODE_SELECT_FILE = 24;
	public static final int REQUEST_CODE_ADD_TO_BLACKLIST = 25;
	public static final int REQUEST_CODE_SELECT_FAVORITE = 26;

	public static final int RESULT_CODE_COPY = 1;
	public static final int RESULT_CODE_DELETE = 2;
	public static final int RESULT_CODE_FORWARD = 3;
	public static final int RESULT_CODE_OPEN = 4;
	public static final int RESULT_CODE_DWONLOAD = 5;
	public static final int RESULT_CODE_TO_CLOUD = 6;
	public static final int RESULT_CODE_EXIT_GROUP = 7;
	/**
	 * Shares the value 2 with RESULT_CODE_DELETE, but one is a request code and the other a result
	 * code, so they never meet in the same comparison.
	 */
	private static final int REQUEST_CODE_EMPTY_HISTORY = 2;
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agora_voice);
		Intent i = this.getIntent();
		key = i.getStringExtra("key");
		channel = i.getStringExtra("channel");
        fromJid =i.getStringExtra("groupId");
        from = i.getStringExtra("from");
        userId = AgentSharedPreferences.getUserInfo(this).getUser_id();
        creator = i.getStringExtra("creator");
		// Starts on the earpiece: initAgoraVoice passes this flag to setEnableSpeakerphone, and
		// initView shows the speaker-off icon to match.
		mSpeakerOn = false;
		joinTime = System.currentTimeMillis();
		UIControlParameter.getInstance().setIsMeetingCardClickAble(true);
		// Only starts an asynchronous request. The audio channel is joined later, inside
		// meetingMembersListener, once the member list has arrived.
		initMember();
		initView();// 初始化view
		setUpView();
		initData();
		// Listens for the system-dialog broadcast raised by the Home and recent-apps keys. It is
		// unregistered in onDestroy.
		registerReceiver(this.mHomeKeyEventReceiver, new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		
	}
	
	
	private void initView() {
		mContext = getApplicationContext();
		activity_agora_voice_btn_back = (RelativeLayout) findViewById(R.id.activity_agora_voice_btn_back);
		// Back in the title bar posts the return notification and finishes without calling doQuit.
		// The channel is not left, and the notification reopens this screen.
		activity_agora_voice_btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				createNotification();
				AgoraVoiceActivity.this.finish();	
			}
		});
		activity_single_chat_list = (ListView) findViewById(R.id.activity_meeting_chat_list);
		
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		buttonSetModeKeyboard = findViewById(R.id.btn_set_mode_keyboard);
		edittext_layout = (RelativeLayout) findViewById(R.id.edittext_layout);
		buttonSend = findViewById(R.id.btn_send);
		expressionViewpager = (ViewPager) findViewById(R.id.vPager);
		expressionViewpagerTemp = (ViewPager) findViewById(R.id.vPagerTemp);
		emojiIconContainer = (LinearLayout) findViewById(R.id.ll_face_container);
		btnContainer = (LinearLayout) findViewById(R.id.ll_btn_container);
		iv_emoticons_normal = (ImageView) findViewById(R.id.iv_emoticons_normal);
		iv_emoticons_checked = (ImageView) findViewById(R.id.iv_emoticons_checked);
		loadmorePB = (ProgressBar) findViewById(R.id.pb_load_more);
		btnMore = (Button) findViewById(R.id.btn_more);
		iv_emoticons_normal.setVisibility(View.VISIBLE);
		iv_emoticons_checked.setVisibility(View.INVISIBLE);
		more = findViewById(R.id.more);
		edittext_layout.setBackgroundResource(R.drawable.input_bar_bg_normal);
		face_bar_containt_layout=(LinearLayout)findViewById(R.id.viewGroup_face_bar_containt);
		
		mBarbottom = (LinearLayout)findViewById(R.id.bar_bottom);
		mBarBottomVidioMeeting = (LinearLayout)findViewById(R.id.bar_bottom_vidio_meeting);
		meetingMic = (ImageView)findViewById(R.id.meeting_mic);
		meetingMic.setOnClickListener(micOnClickListener);
		imageButton_face=(ImageButton)findViewById(R.id.imageButton_face);
		meetingSpeaker = (ImageView)findViewById(R.id.meeting_speaker);
		meetingSpeaker.setImageResource(R.drawable.meeting_speeker_off);
		meetingSpeaker.setOnClickListener(speakerOnClickListener);
		speedText = (TextView)findViewById(R.id.speedKbs);
		addContact = (ImageView)findViewById(R.id.iv_setting);
		ViewGroup group = (ViewGroup) this.findViewById(R.id.viewGroup_face);
		ViewGroup group1 = (ViewGroup) this.findViewById(R.id.viewGroup_more);
		addContact.setOnClickListener(addContactOnClickLensitener);
		activity_single_chat_btn_add_big_face=(ImageButton)findViewById(R.id.activity_single_chat_btn_add_big_face);
		activity_single_chat_btn_add_big_face.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideMore();
				Intent intent = new Intent();
				intent.setClass(me, BigFaceListActivity.class);
				startActivity(intent);
			}
		});
		//小表情
		reslist=getExpressionRes(60);
		//初始化指引页面
		List<View> views = new ArrayList<View>();
		View gv1 = getGridChildView(1);
		View gv2 = getGridChildView(2);
		View gv3 = getGridChildView(3);
		views.add(gv1);
		views.add(gv2);
		views.add(gv3);
		// One indicator dot per page; dot 0 starts focused. GuidePageChangeListener moves the
		// focus as pages change.
		imageFaceViews = new ImageView[views.size()];
		for (int i = 0; i < views.size(); i++) {
			LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			margin.setMargins(10, 0, 0, 0);
			ImageView imageViewFace = new ImageView(this);
			// Dots are a fixed 15 by 15 pixels, with a 10-pixel left margin from the params built
			// above.
			imageViewFace.setLayoutParams(new ViewGroup.LayoutParams(15,15));
			imageFaceViews[i] = imageViewFace;
			if (i == 0) {
				imageFaceViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				imageFaceViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			group.addView(imageFaceViews[i], margin);//上方显示已滑动到第几屏的点点
		}
		
		expressionViewpager.setAdapter(new ExpressionPagerAdapter(views));//数据与视图绑定
		expressionViewpager.setOnPageChangeListener(new GuidePageChangeListener());
		
		imageButton_face.setOnClickListener(faceBarOnClickListener);
		imageButton_face.setBackgroundColor(getResources().getColor(R.color.gray));
		
		//加号更多操作页面
		imageMoreViews = new ImageView[views.size()];
		List<View> Moreviews = new ArrayList<View>();
		// The more-actions pager holds a single page inflated from more_meeting_page_view.
		View gv21 = View.inflate(this, R.layout.more_meeting_page_view, null);
		Moreviews.add(gv21);
		for (int i = 0; i < Moreviews.size(); i++) {
			LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			margin.setMargins(10, 0, 0, 0);
			ImageView imageViewMore = new ImageView(this);
			imageViewMore.setLayoutParams(new ViewGroup.LayoutParams(15,15));
			imageMoreViews[i] = imageViewMore;
			if (i == 0) {
				imageMoreViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				imageMoreViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
		expressionViewpagerTemp.setAdapter(new ExpressionPagerAdapter(Moreviews));
		
		edittext_layout.requestFocus();
		mEditTextContent.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					edittext_layout.setBackgroundResource(R.drawable.input_bar_bg_active);
				} else {
					edittext_layout.setBackgroundResource(R.drawable.input_bar_bg_normal);
				}
				
			}
		});
		// Tapping the text box closes the more panel and both button and emoji containers, so the
		// keyboard does not share space with them.
		mEditTextContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			
				edittext_layout.setBackgroundResource(R.drawable.input_bar_bg_active);
				more.setVisibility(View.GONE);
				iv_emoticons_normal.setVisibility(View.VISIBLE);
				iv_emoticons_checked.setVisibility(View.INVISIBLE);
				emojiIconContainer.setVisibility(View.GONE);
				btnContainer.setVisibility(View.GONE);

			}
		});
		// Swaps the more button for the send button as soon as the box holds any text, and back
		// again when it is emptied. This keeps sendText away from an empty box when it is reached
		// through the send button.
		mEditTextContent.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!TextUtils.isEmpty(s)) {
					btnMore.setVisibility(View.GONE);
					buttonSend.setVisibility(View.VISIBLE);
				} else {
					btnMore.setVisibility(View.VISIBLE);
					buttonSend.setVisibility(View.GONE);
				}

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		mMeberList1 = (LinearLayout)findViewById(R.id.meberList1);
		mMeberList2 = (LinearLayout)findViewById(R.id.meberList2);
		messageBtn = (ImageView)findViewById(R.id.meeting_message);
		messageBtn.setOnClickListener(messageOnClickListener);
		meetingLeave = (ImageView)findViewById(R.id.meeting_leave);
		meetingLeave.setOnClickListener(meetingLeaveOnClickListener);
		//计算屏幕和边界大小，设置每个item的宽度
	    faceCellWidth = (this.getWindowManager().getDefaultDisplay().getWidth() - 24) / 6;
	  
	}
	
	private void setUpView() {
		// The emoticon toggles use the activity itself as listener, so their clicks are dispatched
		// by id in onClick(View).
		activityInstance = this;
		iv_emoticons_normal.setOnClickListener(this);
		iv_emoticons_checked.setOnClickListener(this);
		clipboard = (ClipboardManager) getSystemService(AgoraVoiceActivity.CLIPBOARD_SERVICE);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Keeps the soft keyboard hidden when the screen opens. It appears only through
		// showKeyboard or a tap on the text box.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
	}

	private void initData() {
		// Registration lets the onEventMainThread methods below receive events. onDestroy must
		// unregister, or the bus would keep the finished activity.
		YHApplication.get().getEventBus().register(this);
		// The chat list is keyed by the bare name part of fromJid, taken with JID.getName, and
		// tagged with this activity's name.
		chatListView = new ChatListView(AgoraVoiceActivity.this, activity_single_chat_list, JID.getName(fromJid), "AgoraVoiceActivity",chatType);
		chatListView.setActivityName("AgoraVoiceActivity");
	    chatListView.initData();
	    
		// Adds one tab per activated big-face library after the fixed tabs. onResume later removes
		// every face bar child past index 0 and adds the libraries again with a white background.
		BigFaceLibLogic bigFaceLibLogic = new BigFaceLibLogic(getHelper());
		List<BigFaceLib> listBigfaceTemp = bigFaceLibLogic.getActivitedFaceLibList();
		for(int i=0;i<listBigfaceTemp.size();i++)
		{
			BigFaceLib lib = listBigfaceTemp.get(i);
			ImageView bigFaceImageView = new ImageView(mContext);
			ImageLoader.getInstance().displayImage(lib.getFacelib_url(), bigFaceImageView);

			bigFaceImageView.setBackgroundResource(R.drawable.common_group_bg);
			//动态设置控件参数  
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth/6, -1);//-2:WRAP_CONTENT -1:FILL_PARENT
            lp.setMargins(1, 0, 0, 0);//左，顶，右，底
            bigFaceImageView.setLayoutParams(lp);
            face_bar_containt_layout.addView(bigFaceImageView);
            // The library id stored as the tag is what bigFaceBarOnClickListener reads to load
            // that library's items.
            bigFaceImageView.setTag(lib.getFacelib_id());
	        bigFaceImageView.setOnClickListener(bigFaceBarOnClickListener);

		}
		
	}

	/**
	 * A successful sync reloads the chat list. The true or false argument to getNewData is passed
	 * through to ChatListView.
	 */
	public void onEventMainThread(SyncResultJob.JobReceiveEvent ev) {
		if (ev.getType() == ReceiveEvent.EventType.success) {
			chatListView.getNewData(false);
		}
	}

	/**
	 * Maps each UIUpdateEvent type onto the chat list. A queued message triggers a reload, while
	 * result_ok, readed and notconnected change the stored status of the message with that id.
	 * retract changes its message type instead.
	 */
	public void onEventMainThread(UIUpdateEvent ev) {
		if (ev.getType() == UIUpdateEvent.EventType.queue) {
			chatListView.getNewData(true);
		} else if (ev.getType() == UIUpdateEvent.EventType.result_ok) {
			chatListView.updateMessageStatus(ev.getMessageId(), AgentConstants.MessageStatus.SENDED_SUCCESS);
		} else if (ev.getType() == UIUpdateEvent.EventType.readed) {
			chatListView.updateMessageStatus(ev.getMessageId(), AgentConstants.MessageStatus.READED);
		} else if (ev.getType() == UIUpdateEvent.EventType.retract) {
			chatListView.updateMessageType(ev.getMessageId(), AgentConstants.MessageType.RETRACT);
		} else if (ev.getType() == UIUpdateEvent.EventType.notconnected) {
			chatListView.updateMessageStatus(ev.getMessageId(), AgentConstants.MessageStatus.SEND_FAILED);
		}
	}

	/**
	 * Only progress events are used; they set the upload percentage shown on the matching message
	 * row.
	 */
	public void onEventMainThread(FileUploadEvent ev) {
		if (ev.getType() == FileUploadEvent.EventType.progress) {
			chatListView.updateProgress(ev.getMessageId(), ev.getPercent());
		}
	}
	
	  /**
	   * Selects the small-expression tab. It paints every tab white, marks the clicked one gray,
	   * then rebuilds the three small-face pages and their dots from scratch. onResume calls it
	   * through callOnClick on the first bar child.
	   */
	  View.OnClickListener faceBarOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			for(int i=0;i<face_bar_containt_layout.getChildCount();i++)
				face_bar_containt_layout.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.white));
			view.setBackgroundColor(getResources().getColor(R.color.gray));
			
			//设置表情图片
			ViewGroup group = (ViewGroup) AgoraVoiceActivity.this.findViewById(R.id.viewGroup_face);
			// Old dots must be removed first, because the big-face tab shares the viewGroup_face
			// container for its own dots.
			group.removeAllViews();
			List<View> views = new ArrayList<View>();
			View gv1 = getGridChildView(1);
			View gv2 = getGridChildView(2);
			View gv3 = getGridChildView(3);
			views.add(gv1);
			views.add(gv2);
			views.add(gv3);
			imageFaceViews = new ImageView[views.size()];
			for (int i = 0; i < views.size(); i++) {
				LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				margin.setMargins(10, 0, 0, 0);
				ImageView imageViewFace = new ImageView(AgoraVoiceActivity.this);
				imageViewFace.setLayoutParams(new ViewGroup.LayoutParams(15,15));
				imageFaceViews[i] = imageViewFace;
				if (i == 0) {
					imageFaceViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
				} else {
					imageFaceViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
				}
				group.addView(imageFaceViews[i], margin);
			}
			expressionViewpager.setAdapter(new ExpressionPagerAdapter(views));//数据与视图绑定
			// Resets the listener because the big-face tab installs GuidePageBigFaceChangeListener
			// on the same pager.
			expressionViewpager.setOnPageChangeListener(new GuidePageChangeListener());		
		}
	};
	View.OnClickListener bigFaceBarOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View btn) {
			// Relies on the tag set when the tab was built in initData or onResume. A tab without
			// a tag throws here.
			String facelibId=btn.getTag().toString();
			BigFaceItemLogic bigFaceItemLogic = new BigFaceItemLogic(getHelper());
			List<BigFaceItem> itemList=bigFaceItemLogic.getByLibId(facelibId);
			int totalCount = itemList.size();
			
			// Example: 10 items give (10 + 7) / 8 = 2 pages, holding items 0-7 and 8-9.
			int pageCount=(totalCount+7)/8;
			// reBigFacelist must be assigned before the loop, because getBigFaceGridChildView
			// slices it by page index.
			reBigFacelist=getBigFaceExpressionRes(itemList);
			
			ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup_face);
			group.removeAllViews();
			List<View> views = new ArrayList<View>();
			// With 0 items pageCount is 0, so the pager gets no pages and no dots.
			for (int i = 0; i < pageCount; i++) {
				View gv1 = getBigFaceGridChildView(i);
				views.add(gv1);
			}

			imageBigFaceViews = new ImageView[views.size()];
			for (int i = 0; i < views.size(); i++) {

				LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				margin.setMargins(10, 0, 0, 0);
				ImageView imageViewBigFace = new ImageView(AgoraVoiceActivity.this);
				// Big-face dots are 20 by 20 pixels, slightly larger than the 15-pixel small-face
				// dots.
				imageViewBigFace.setLayoutParams(new ViewGroup.LayoutParams(20,20));
				imageBigFaceViews[i] = imageViewBigFace;
				if (i == 0) {
					imageBigFaceViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
				} else {
					imageBigFaceViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
				}
				group.addView(imageBigFaceViews[i], margin);
			}

			expressionViewpager.setAdapter(new ExpressionPagerAdapter(views));
			expressionViewpager.setOnPageChangeListener(new GuidePageBigFaceChangeListener());		
		}
	};

	private View.OnClickListener messageOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			
			showKeyboard();
			mBarbottom.setVisibility(View.VISIBLE);
			mBarBottomVidioMeeting.setVisibility(View.GONE);
		}
		
	};
	/**
	 * createNotification runs first because it is what assigns mNotificationManager. Without it,
	 * cancel would be called on null when the notification was never posted. Both calls use id 0,
	 * so the notification just posted is removed again.
	 */
	private View.OnClickListener meetingLeaveOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			createNotification();
			mNotificationManager.cancel(0);
			doQuit();
		}
		
	};
	private View.OnClickListener micOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {

			// Muting stops the local audio stream being sent and puts the mute icon on the current
			// user's own tile. The tile is found by comparing each tile's cid with loginCid.
			if (mMicState == MicState.MIC_ON) {
				YHApplication app = (YHApplication)getApplication();
				app.getAgoraAudio().muteLocalAudioStream(true);
				mMicState = MicState.MIC_OFF;
				meetingMic.setImageResource(R.drawable.meeting_mic_off);
				for(LinearLayout temp:faceLayoutViews){
					if(Integer.parseInt(loginCid) == getLinearLayoutCid(temp)){
						setMuteShow(temp,true);
					}
				}
			} else {
				YHApplication app = (YHApplication)getApplication();
				app.getAgoraAudio().muteLocalAudioStream(false);
				mMicState = MicState.MIC_ON;
				meetingMic.setImageResource(R.drawable.meeting_mic_on);
				for(LinearLayout temp:faceLayoutViews){
					if(Integer.parseInt(loginCid) == getLinearLayoutCid(temp)){
						setMuteShow(temp,false);
					}
				}
			}
		}
		
	};
	
	/**
	 * The toggle itself lives in setAudioOutput, which also pushes the new routing to the audio
	 * engine.
	 */
	private View.OnClickListener speakerOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			setAudioOutput();
		}
		
	};
	protected void onDestroy() {
		// The audio channel is not left here; doQuit does that. Closing the screen any other way
		// keeps the meeting running in the application object.
		super.onDestroy();
		YHApplication.get().setChatId(null);
		YHApplication.get().getEventBus().unregister(this);
		getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Pairs with registerReceiver in onCreate. A receiver that was never registered would make
		// this call throw.
		unregisterReceiver(mHomeKeyEventReceiver);
        
	}
	
	protected void onResume() {
		super.onResume();
		// The handler is registered only while the screen is resumed; onPause removes it. Meeting
		// messages sent while paused are not handled by this screen.
		YHApplication.get().getMediaHandlerMgr().add(mMeetingHandler);
		YHApplication.get().setChatId(fromJid);
		
		// 移除上次添加的大表情
		while (face_bar_containt_layout
				.getChildCount() > 1) {
			face_bar_containt_layout.removeViewAt(1);
		}

		// 小表情图片动态设置控件参数
		LinearLayout.LayoutParams faceTablp = new LinearLayout.LayoutParams(
				screenWidth / 6, -1);// -2:WRAP_CONTENT -1:FILL_PARENT
		faceTablp.setMargins(1, 0, 0, 0);// 左，顶，右，底
		imageButton_face.setLayoutParams(faceTablp);

		// 大表情添加按钮动态设置控件参数
		LinearLayout.LayoutParams faceAddlp = new LinearLayout.LayoutParams(
				screenWidth / 6, -1);// -2:WRAP_CONTENT -1:FILL_PARENT
		activity_single_chat_btn_add_big_face.setLayoutParams(faceAddlp);

		// 初始化大表情控件
		BigFaceLibLogic bigFaceLibLogic = new BigFaceLibLogic(getHelper());
		List<BigFaceLib> listBigfaceTemp = bigFaceLibLogic
				.getActivitedFaceLibList();
		for (int i = 0; i < listBigfaceTemp.size(); i++) {
			BigFaceLib lib = listBigfaceTemp.get(i);
			ImageView bigFaceImageView = new ImageView(mContext);
			bigFaceImageView.setBackgroundColor(getResources()
					.getColor(R.color.white));

			ImageLoader.getInstance().displayImage(lib.getFacelib_url(),
					bigFaceImageView);
			// 动态设置控件参数
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth/ 6, -1);// -2:WRAP_CONTENT
																// -1:FILL_PARENT
			lp.setMargins(1, 0, 0, 0);// 左，顶，右，底
			bigFaceImageView.setLayoutParams(lp);
			face_bar_containt_layout.addView(bigFaceImageView);
			bigFaceImageView.setTag(lib.getFacelib_id());
			bigFaceImageView.setOnClickListener(bigFaceBarOnClickListener);

		}
		// Requires at least one child in the face bar. Clicking it programmatically restores the
		// small-expression pages each time the screen resumes.
		face_bar_containt_layout.getChildAt(0).callOnClick();
	}

	protected void onPause() {
		super.onPause();
		YHApplication.get().getMediaHandlerMgr().remove(mMeetingHandler);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	// 获取表情
		public List<String> getExpressionRes(int getSum) {
			List<String> reslist = new ArrayList<String>();
			for (int x = 1; x <= getSum; x++) {
				String filename = "e" + x;
				reslist.add(filename);
			}
			return reslist;
		}
		
		/**
		 * A shallow copy: a new list holding the same BigFaceItem objects, in the same order.
		 */
		public List<BigFaceItem> getBigFaceExpressionRes(List<BigFaceItem> listItems) {
			List<BigFaceItem> reBigFacelistTemp = new ArrayList<BigFaceItem>();
			for (int x = 0; x < listItems.size(); x++) {
				reBigFacelistTemp.add(listItems.get(x));
			}
			return reBigFacelistTemp;
		}
		
		/**
		 * 获取大表情对应的View
		 * 
		 * @param i 页码，从0开始
		 * @return
		 */
		private View getBigFaceGridChildView(int i) {
			View view = View.inflate(this, R.layout.expression_bigface_gridview, null);
			ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
			List<BigFaceItem> list = new ArrayList<BigFaceItem>();
			int startInd = (i + 1 - 1) * 8;
			int endIndex = startInd + 8;
			if(endIndex > reBigFacelist.size())
				endIndex = reBigFacelist.size();
			
			// subList is copied into a new list, so the adapter does not depend on reBigFacelist
			// when a later tab click replaces it.
			list.addAll(reBigFacelist.subList(startInd,
					endIndex));
			final BigFaceExpressionAdapter expressionAdapter = new BigFaceExpressionAdapter(this, 1, list);
			gv.setAdapter(expressionAdapter);
			gv.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					BigFaceItem faceItem = expressionAdapter.getItem(position);
					sendBigFace(faceItem);
				}
			});
			return view;
		}
		
		/**
		 * Builds a face message from the item's URL and description and posts it straight away,
		 * without touching the text box. chatType 0 selects ChatFaceEvent and any other value
		 * selects GChatFaceEvent, both addressed to the bare fromJid.
		 */
		private void sendBigFace(BigFaceItem faceItem) {
			
			YHMsgFaceBody body = new YHMsgFaceBody();
			body.setUrl(faceItem.getFace_url());
			body.setName(faceItem.getFace_desc());
			YHMsgFace msgFace = new YHMsgFace(body);
			String to = fromJid;
			if (chatType == 0) {
				ChatFaceEvent faceEvent = new ChatFaceEvent(msgFace, to);
				YHApplication.get().getEventBus().post(faceEvent);

			} else {
				GChatFaceEvent faceEvent = new GChatFaceEvent(msgFace, to);
				YHApplication.get().getEventBus().post(faceEvent);
			}
			
		}
	/**
	 * 获取表情对应的View
	 * 
	 * @param i 页码，从1开始
	 * @return
	 */
	private View getGridChildView(int i) {
		// Page i (starting at 1) holds names (i - 1) * 20 up to i * 20, capped at the list size. A
		// trailing "delete_expression" cell is appended, so each page shows 21 cells; page 3 of
		// the 60 names covers indexes 40 to 59.
		View view = View.inflate(this, R.layout.expression_gridview, null);
		ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
		List<String> list = new ArrayList<String>();
		int startInd = (i - 1) * 20;
		
		int endInd = startInd + 20;
		if(startInd+20 > reslist.size())
			endInd = reslist.size();
		list.addAll(reslist.subList(startInd,
				endInd));
		list.add("delete_expression");
		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1,
				list);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String filename = expressionAdapter.getItem(position);
				try {
					// Expressions are inserted only in text mode. setModeVoice makes
					// buttonSetModeKeyboard visible, and then every cell tap is ignored.
					if (buttonSetModeKeyboard.getVisibility() != View.VISIBLE) {
						
						if (filename != "delete_expression") { // 不是删除键，显示表情
							// 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
							Class<?> clz = Class.forName("com.bravevel.bravevel.utils.SmileUtils");
							// The cell name is read as a static field of SmileUtils, and the
							// field's string value is appended to the text box.
							Field field = clz.getField(filename);
							String temp1 =  (String) field.get(null);
							mEditTextContent.append(temp1);
						} else { // 删除文字或者表情
							if (!TextUtils.isEmpty(mEditTextContent.getText())) {

								// Deletion works back from the cursor. If the text before it
								// contains '[' and the piece from the last '[' to the cursor is a
								// SmileUtils key, the whole token goes. For "ab[x]" with the
								// cursor at 5, the last '[' is at 2: if "[x]" is a key, delete(2,
								// 5) leaves "ab", otherwise delete(4, 5) leaves "ab[x".
								int selectionStart = mEditTextContent.getSelectionStart();
								if (selectionStart > 0) {
									String body = mEditTextContent.getText().toString();
									String tempStr = body.substring(0, selectionStart);
									int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
									if (i != -1) {
										CharSequence cs = tempStr.substring(i, selectionStart);
										if (SmileUtils.containsKey(cs.toString()))
											mEditTextContent.getEditableText().delete(i, selectionStart);
										else
											mEditTextContent.getEditableText().delete(selectionStart - 1, selectionStart);
									} else {
										mEditTextContent.getEditableText().delete(selectionStart - 1, selectionStart);
									}
								}
							}

						}
					}
				} catch (Exception e) {
				}	
			}
		});
		return view;
	}
	
	//准备发送消息
    @Override
	public void onClick(View view) {
        // Handles the views whose click listener is this activity. The send button sends the box's
        // text, the media and location buttons start the pickers below, and the two emoticon icons
        // swap the panel between emoji and buttons. btn_file falls through every branch and does
        // nothing.
        int id = view.getId();
        if (id == R.id.btn_send) {
            String s = mEditTextContent.getText().toString();
            sendText(s);
        } else if (id == R.id.btn_take_picture) {
            selectPicFromCamera();
        } else if (id == R.id.btn_picture) {
            selectPicFromLocal();
        } else if (id == R.id.btn_location) {
            startActivityForResult(new Intent(this, GeoMapLocationActivity.class),
                    REQUEST_CODE_MAP);
        } else if (id == R.id.iv_emoticons_normal) {
            // Opening the emoji panel hides the keyboard so the two do not overlap.
            more.setVisibility(View.VISIBLE);
            iv_emoticons_normal.setVisibility(View.INVISIBLE);
            iv_emoticons_checked.setVisibility(View.VISIBLE);
            btnContainer.setVisibility(View.GONE);
            emojiIconContainer.setVisibility(View.VISIBLE);
            hideKeyboard();
        } else if (id == R.id.iv_emoticons_checked) {
            iv_emoticons_normal.setVisibility(View.VISIBLE);
            iv_emoticons_checked.setVisibility(View.INVISIBLE);
            btnContainer.setVisibility(View.VISIBLE);
            emojiIconContainer.setVisibility(View.GONE);
            more.setVisibility(View.GONE);
        } else if (id == R.id.btn_favorite) {
            Intent intent = new Intent();
            intent.setClass(me, MyFavoriteActivity.class);
            intent.putExtra("isSelect", true);
            startActivityForResult(intent, REQUEST_CODE_SELECT_FAVORITE);
        } else if (id != R.id.btn_file && id == R.id.btn_user_card) {
            selectUserCard();
        }
    }
    /**
     * The chosen contact returns through onActivityResult under REQUEST_CODE_SELECT_USER_CARD,
     * where sendCard asks for confirmation.
     */
    private void selectUserCard() {
        Intent intent = new Intent();
        intent.setClass(me, SelectUserCardActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SELECT_USER_CARD);
    }
	/**
	  * 照相获取图片
	  */
	public void selectPicFromCamera() {
	     // Without external storage the camera is not started and a toast is shown instead.
	     if(!CommonUtils.isExitsSdcard()) {
	         Toast.makeText(getApplicationContext(), "SD卡不存在，不能拍照", Toast.LENGTH_SHORT).show();
	         return;
	     }
	
	     File fileDir = mContext.getExternalFilesDir("1373176515512799620");
	     String fileName = System.currentTimeMillis()+".jpg";
	     // The file is named from the current time in the app's external files directory. It is
	     // kept in a field because the camera result only says it succeeded, and onActivityResult
	     // needs this path to find the photo.
	     cameraFile= new File(fileDir,fileName);
	     Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	     intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
	     startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}
	
	/**
	  * 隐藏键盘
	  */
	private void hideKeyboard() {
	     // Does nothing when the window's soft input mode is already the hidden state. It also
	     // needs a focused view, whose window token the input manager uses.
	     if(getWindow().getAttributes().softInputMode!=WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
	         if(getCurrentFocus()!=null)
	             manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	     }
	}
	
	/**
	 * 显示键盘
	 */
	private void showKeyboard() {
		// Focus must move to the text box before showSoftInput, which only acts on the view
		// holding focus.
		mEditTextContent.requestFocus();
		manager.showSoftInput(mEditTextContent, 0);
	}
	
	
	/**
	  * 从图库获取图片
	  */
    public void selectPicFromLocal() {
        // The picker allows several images. It returns them as a list of FileModel under
        // "image_picker_uris", which onActivityResult passes to sendImages.
        Intent intent = new Intent();
        intent.setClass(this, ImagePickGridActivity.class);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
       

        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    /**
     * 发送文本
     * @param content
     */
    private void sendText(String content) {
    	// Sends text as a group event of message type 1 to the bare fromJid, whatever chatType is,
    	// then empties the box. The text watcher then shows the more button again.
    	YHMsgText body = new YHMsgText(content);
    	GChatTextEvent textEvent = new GChatTextEvent(body, fromJid);
    	textEvent.setMsgType(1);
        YHApplication.get().getEventBus().post(textEvent);
        mEditTextContent.setText("");
    }


    private void sendImages(ArrayList<FileModel> selectImagePaths) {
        // The images are sent on a background task so the pauses between them do not block the UI
        // thread.
        new SendImagesAsyncTask(selectImagePaths).execute();
    }

    /**
     * Posts one group image event per picked file. The width, height, size and HD flag come from
     * the FileModel, and the file key is left null.
     */
    private class SendImagesAsyncTask extends AsyncTask<Void, Void, Void> {
        private ArrayList<FileModel> selectImagePaths = null;

        public SendImagesAsyncTask(ArrayList<FileModel> selectImagePaths) {
            this.selectImagePaths = selectImagePaths;
        }
        
        @Override
        protected Void doInBackground(Void... params) {
        	
			String s = fromJid + "@im.example";
			
			for (int i = 0; i < selectImagePaths.size(); i++) {
				YHMsgImageBody imageBody = new YHMsgImageBody();
				imageBody.setFilekey(null);
				imageBody.setFilename(selectImagePaths.get(i).getFileName());
				imageBody.setFilesize(String.valueOf(selectImagePaths.get(i).getFileSize()));
				imageBody.setSize(new YHMsgImageSize(String.valueOf(selectImagePaths.get(i).getWidth()),String.valueOf(selectImagePaths.get(i).getHeight())));
				
				// Only HD picks are flagged, with "1"; other images leave the flag unset.
				if (selectImagePaths.get(i).isSelectedHD()) {
					imageBody.setIsHD("1");
				}
				
				YHMsgImage body = new YHMsgImage(imageBody);
				GChatImageEvent imageEvent = new GChatImageEvent(body, fromJid);
				imageEvent.setFilePath(selectImagePaths.get(i).getFilePath());
				// 临时指定渠道：发送消息
				imageEvent.setMsgType(1);
				YHApplication.get().getEventBus().post(imageEvent);
				
				try {
					// Waits half a second between posts, so five images are spread over about 2.5
					// seconds. An interrupt is only logged and the loop goes on.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
            return null;
        }
    }

    /**
     * 复制拍摄的照片并生成中图和缩略图，然后发送
     */
    private class CopyImageAsyncTask extends AsyncTask<Void, Void, Boolean> {
        private CustomProgressDialog loadingHandler;
        private String imagePath;
        private String imageDir = null;
        private String destFilePath = null;

        public CopyImageAsyncTask(String imagePath) {
            this.imagePath = imagePath;
            imageDir = AgentUtils.getImageCachePath();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            
 			// The dialog is created once per task and shown before the background copy begins.
 			// onPostExecute dismisses it.
 			if(loadingHandler == null) {
				loadingHandler = new CustomProgressDialog(me);
 				loadingHandler.setMessage("处理中...");
 			}
 			loadingHandler.show();
        }

        @Override
        protected Boolean doInBackground(Void... pParams) {
            String fromFilePath = this.imagePath;
            // A random UUID gives three files in the image cache: the full copy at imageDir/uuid,
            // then uuid-medium and uuid-thumbnail.
            String destFileName = UUID.randomUUID().toString();
            destFilePath = imageDir + "/" + destFileName;
            String destFilePathMedium = destFilePath + "-medium";
            String destFilePathSmall = destFilePath + "-thumbnail";

            try {
                // Only the copy and the bounds decode are inside the try block. An IOException
                // from either returns false, which leads to the failure dialog.
                FileUtil.copyFile(fromFilePath, destFilePath);
                BitmapFactory.Options hdOptions = BitmapUtils
                        .decodeBitmapOptions(fromFilePath);
            } catch (IOException e) {
                return false;
            }
            Bitmap bitmapBig = BitmapUtils.getBigBitmap(fromFilePath);
            BitmapUtils.saveBitmapFile(bitmapBig, destFilePathMedium);
            Bitmap bitmapSmall = BitmapUtils
                    .getSmallBitmap(destFilePathMedium);
            BitmapUtils.saveBitmapFile(bitmapSmall, destFilePathSmall);

            // Both bitmaps are recycled right after they are saved, to free their memory before
            // the task ends.
            bitmapBig.recycle();
            bitmapSmall.recycle();
            return true;
        }
        

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            super.onPostExecute(isSuccess);
            if (loadingHandler != null && loadingHandler.isShowing()) {
                loadingHandler.dismiss();
            }

            if (!isSuccess) {
            	showInformationDialog("发送失败,请重试。", null);
                return;
            }
            
            // Sends the full-size copy, the path without a suffix, and not the medium or thumbnail
            // file.
            sendImage(destFilePath);

        }

    }
    
    // 发送图片
 	private void sendImage(String selectImagePath) {

 		// Always marks the image as HD. Its size comes from decoding only the bounds of the file.
 		YHMsgImageBody imageBody = new YHMsgImageBody();
 		imageBody.setFilekey(null);
 		imageBody.setFilename(selectImagePath);
 		imageBody.setIsHD("1");
 		imageBody.setFilesize(String.valueOf(FileUtil.getFileSize(selectImagePath)));

 		BitmapFactory.Options hdOptions = BitmapUtils.decodeBitmapOptions(selectImagePath);
 		
 		int degree = ImageUtil.readPictureDegree(selectImagePath);
 		
 		boolean isExchange = false;
 		
 		// A photo rotated by 90 or 270 degrees has its width and height swapped. A 4000 by 3000
 		// image with degree 90 is reported as 3000 wide and 4000 high.
 		if (degree == 90 || degree == 270) {
 			isExchange = true;
 		}
 		
 		if (isExchange) {
 			imageBody.setSize(new YHMsgImageSize(String.valueOf(hdOptions.outHeight),String.valueOf(hdOptions.outWidth)));
 		} else {
 			imageBody.setSize(new YHMsgImageSize(String.valueOf(hdOptions.outWidth),String.valueOf(hdOptions.outHeight)));
 		}
		
		YHMsgImage body = new YHMsgImage(imageBody);
 		GChatImageEvent imageEvent = new GChatImageEvent(body, fromJid);
 		imageEvent.setFilePath(selectImagePath);
 		YHApplication.get().getEventBus().post(imageEvent);
 	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 100 and 7 close this screen whatever the request was, and code 7 also
        // passes RESULT_OK to the caller. These checks run before the RESULT_OK branch below.
        if(resultCode==100){
        	finish();
        }
        
        if (resultCode == 7) {
            setResult(RESULT_OK);
            finish();
        } 
        else if (requestCode == REQUEST_CODE_CONTEXT_MENU) {
            switch (resultCode) {
            default:
                break;
            }
        }
        
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_EMPTY_HISTORY) {
            } else if (requestCode == REQUEST_CODE_CAMERA) { // 发送照片
                // Sends only when the file from selectPicFromCamera exists. A cancelled capture
                // leaves no file, so nothing is sent.
                if (cameraFile != null && cameraFile.exists()) {
                	new CopyImageAsyncTask(cameraFile.getAbsolutePath()).execute();
                }
            } else if (requestCode == REQUEST_CODE_SELECT_VIDEO) {

            } else if (requestCode == REQUEST_CODE_LOCAL) { // 发送本地图片
                if (data != null) {
                	ArrayList<FileModel> selectImagePaths = (ArrayList<FileModel>) data.getSerializableExtra("image_picker_uris");
                	sendImages(selectImagePaths);
                }

            } else if (requestCode == REQUEST_CODE_SELECT_FILE) {
                if (data != null) {
                    data.getData();
                }

            } else if (requestCode == REQUEST_CODE_MAP) { // 地图
            	 
                double latitude = data.getDoubleExtra("latitude", 0);
                double longitude = data.getDoubleExtra("longitude", 0);
                String locationAddress = data.getStringExtra("address");
                // A non-empty address only toggles the more panel through more(more). The
                // coordinates read above are not sent anywhere.
                if (locationAddress != null && !locationAddress.equals("")) {
                    more(more);
                  
                } else {
                    String st = "无法获取到您的位置信息！";
                    Toast.makeText(this, st, Toast.LENGTH_SHORT).show();
                }

            } else if (requestCode == REQUEST_CODE_VIDEO) {

            } else if (requestCode == REQUEST_CODE_TEXT ||  requestCode == REQUEST_CODE_VOICE 
                     || requestCode == REQUEST_CODE_PICTURE ||  requestCode == REQUEST_CODE_LOCATION 
                     || requestCode == REQUEST_CODE_VIDEO ||  requestCode == REQUEST_CODE_FILE) {

                   } else if (requestCode == REQUEST_CODE_COPY_AND_PASTE) { // 粘贴
            if (!TextUtils.isEmpty(clipboard.getText())) {
                clipboard.getText().toString();
            }
        } else if (requestCode == REQUEST_CODE_ADD_TO_BLACKLIST) {

        } else if (requestCode == REQUEST_CODE_GROUP_DETAIL) {

        } else if (requestCode == REQUEST_CODE_SELECT_USER_CARD) { //个人名片
        	// The chosen contact is read from the "ContactModel" extra. sendCard then asks for
        	// confirmation before anything is sent.
        	ContactModel model = (ContactModel) data.getSerializableExtra("ContactModel");
        	sendCard(model);
        } else if (requestCode == REQUEST_CODE_SELECT_FAVORITE) {//收藏
        	if(data != null){
        		FavoriteModel favoriteModel = (FavoriteModel) data.getSerializableExtra("favoriteModel");
        		sendFavorite(favoriteModel);
        	}
        }
    } 
    }
    
    
    
    /**
     * Resends a saved favorite by its type: 1 is text, 2 is an image, 3 is audio and 4 is a file;
     * other types are ignored. Media types use only the first attachment, so a favorite with
     * several attachments sends just one.
     */
    private void sendFavorite(FavoriteModel favoriteModel) {
    	// The target here has a domain suffix appended to fromJid, unlike sendText, which case 1
    	// calls with the bare id.
    	String to = fromJid + "@im.example";
    	switch(favoriteModel.getType()){
    	case 1:
    		sendText(favoriteModel.getText());
    		break;
    	case 2:
    		YHMsgImageSize size = new YHMsgImageSize();
    		size.setH(favoriteModel.getAttachments().get(0).getHeight());
    		size.setW(favoriteModel.getAttachments().get(0).getWidth());
    		YHMsgImageBody body = new YHMsgImageBody();
    		body.setFilekey(favoriteModel.getAttachments().get(0).getFile_key());
    		body.setFilename(favoriteModel.getAttachments().get(0).getFile_name());
    		body.setSize(size);
    		YHMsgImage image = new YHMsgImage(body);
    		if (chatType == 0) {
    			ChatImageEvent imageEvent = new ChatImageEvent(image, to);
    			 YHApplication.get().getEventBus().post(imageEvent);
    		} else {
    			GChatImageEvent imageEvent = new GChatImageEvent(image, to);
    			YHApplication.get().getEventBus().post(imageEvent);
    		}
    		break;
    	case 3:
    		YHMsgAudioBody audioBody = new YHMsgAudioBody();
    		audioBody.setDuration(favoriteModel.getAttachments().get(0).getDuration());
    		audioBody.setFilekey(favoriteModel.getAttachments().get(0).getFile_key());
    		YHMsgAudio audio = new YHMsgAudio(audioBody);
    		if (chatType == 0) {
    			ChatAudioEvent audioEvent = new ChatAudioEvent(audio, to);
            	YHApplication.get().getEventBus().post(audioEvent);
			} else {
				GChatAudioEvent audioEvent = new GChatAudioEvent(audio, to);
				YHApplication.get().getEventBus().post(audioEvent);
			}
        	break;
    	case 4:
    		YHMsgFileBody fileBody = new YHMsgFileBody();
    		fileBody.setFilekey(favoriteModel.getAttachments().get(0).getFile_key());
    		fileBody.setFilename(favoriteModel.getAttachments().get(0).getFile_name());
    		fileBody.setSize(favoriteModel.getAttachments().get(0).getFile_size());
    		YHMsgFile file = new YHMsgFile(fileBody);
			if (chatType == 0) {
				ChatFileEvent fileEvent = new ChatFileEvent(file, to);
            	YHApplication.get().getEventBus().post(fileEvent);
			} else {
				GChatFileEvent fileEvent = new GChatFileEvent(file, to);
				YHApplication.get().getEventBus().post(fileEvent);
			}
			break;
    	}
    }

    
    /**
     * Shows a confirmation dialog first. Only the positive button builds the card from the
     * contact's photo, name, type, code, position and id and posts it. A negative answer sends
     * nothing.
     */
    private void sendCard(final ContactModel cardPerson) {
    	
		
		DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					
					String to = fromJid + "@im.example";
			    	YHMsgCardBody cardBody = new YHMsgCardBody();
			    	cardBody.setLogopath(cardPerson.getProfilephoto());
			    	cardBody.setName(cardPerson.getContactName());
			    	cardBody.setType(String.valueOf(cardPerson.getUserType()));
			    	cardBody.setYunkecode(cardPerson.getYuke());
			    	cardBody.setPosition(cardPerson.getPosition());
			    	cardBody.setCarduserid(cardPerson.getContactId());
			    	
			    	YHMsgCard card = new YHMsgCard();
			    	card.setBody(cardBody);
			    	if (chatType == 0) {
			    		ChatCardEvent cardEvent = new ChatCardEvent(card, to);
			    		YHApplication.get().getEventBus().post(cardEvent);
					} else {
						GChatCardEvent cardEvent = new GChatCardEvent(card, to);
						YHApplication.get().getEventBus().post(cardEvent);
					}
				}
				
			}
		};
		
		showConfirmDialog("确定要发送"+cardPerson.getContactName()+"的名片吗？", buttonListener);
	}

    
	/**
	 * Moves the focused dot to the selected page and turns every other dot of imageFaceViews to
	 * unfocused. It must be replaced whenever imageFaceViews is rebuilt, which
	 * faceBarOnClickListener does.
	 */
	class GuidePageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			for (int i = 0; i < imageFaceViews.length; i++) {
				imageFaceViews[arg0].setBackgroundResource(R.drawable.page_indicator_focused);

				if (arg0 != i) {
					imageFaceViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
				}
			}

		}

	}
	
	/**
	 * Does the same job for imageBigFaceViews, the dots built by bigFaceBarOnClickListener. It
	 * must not be paired with the small-face dots, whose array may be shorter.
	 */
	class GuidePageBigFaceChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			for (int i = 0; i < imageBigFaceViews.length; i++) {
				
				imageBigFaceViews[arg0].setBackgroundResource(R.drawable.page_indicator_focused);

				if (arg0 != i) {
					imageBigFaceViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
				}
				
			}

		}

	}
	/**
	 * 点击屏幕空白区域,隐藏更多选项
	 */
	public void hideMore(){
		hideKeyboard();
		more.setVisibility(View.GONE);
		iv_emoticons_normal.setVisibility(View.VISIBLE);
		iv_emoticons_checked.setVisibility(View.INVISIBLE);
		emojiIconContainer.setVisibility(View.GONE);
		btnContainer.setVisibility(View.GONE);
		mBarbottomHandler.sendEmptyMessageDelayed(0, 200);
	}
	/**
	 * Created when the activity object is built, so it runs on the main thread. It ignores the
	 * message contents, and any message swaps the chat input bar for the meeting controls.
	 */
	private Handler mBarbottomHandler = new Handler(){
		public void handleMessage(Message msg) {
			mBarbottom.setVisibility(View.GONE);
			mBarBottomVidioMeeting.setVisibility(View.VISIBLE);
		};
	};
	/**
	 * 点击显示更多选项表情
	 * @param view
	 */
	public void more(View view) {
		if (more.getVisibility() == View.GONE) {
			System.out.println("more gone");
			hideKeyboard();
			more.setVisibility(View.VISIBLE);
			btnContainer.setVisibility(View.VISIBLE);
			emojiIconContainer.setVisibility(View.GONE);

		} else {
			if (emojiIconContainer.getVisibility() == View.VISIBLE) {
				emojiIconContainer.setVisibility(View.GONE);
				btnContainer.setVisibility(View.VISIBLE);
				iv_emoticons_normal.setVisibility(View.VISIBLE);
				iv_emoticons_checked.setVisibility(View.INVISIBLE);

			} else {
				more.setVisibility(View.GONE);

			}

		}
	}
	
	/**
	 * 点击文字输入框
	 * 
	 * @param v
	 */
	public void editClick(View v) {
		if (more.getVisibility() == View.VISIBLE) {
			more.setVisibility(View.GONE);
			iv_emoticons_normal.setVisibility(View.VISIBLE);
			iv_emoticons_checked.setVisibility(View.INVISIBLE);
			
		}
	}

	/**
	 * 显示语音图标按钮
	 * 
	 * @param view
	 */
	public void setModeVoice(View view) {

		// Enters voice mode: the text box is hidden and the keyboard button shown. While that
		// button is visible, getGridChildView ignores expression taps.
		hideKeyboard();
		edittext_layout.setVisibility(View.GONE);
		more.setVisibility(View.GONE);
		view.setVisibility(View.GONE);
		buttonSetModeKeyboard.setVisibility(View.VISIBLE);
		buttonSend.setVisibility(View.GONE);
		btnMore.setVisibility(View.VISIBLE);
		iv_emoticons_normal.setVisibility(View.VISIBLE);
		iv_emoticons_checked.setVisibility(View.INVISIBLE);
		btnContainer.setVisibility(View.VISIBLE);
		emojiIconContainer.setVisibility(View.GONE);

		
	}
	
	/**
	 * 显示键盘图标
	 * 
	 * @param view
	 */
	public void setModeKeyboard(View view) {
		// Returns to text mode. The more and send buttons are chosen from the current text, the
		// same rule the text watcher applies.
		edittext_layout.setVisibility(View.VISIBLE);
		more.setVisibility(View.GONE);
		view.setVisibility(View.GONE);
		mEditTextContent.requestFocus();
		if (TextUtils.isEmpty(mEditTextContent.getText())) {
			btnMore.setVisibility(View.VISIBLE);
			buttonSend.setVisibility(View.GONE);
		} else {
			btnMore.setVisibility(View.GONE);
			buttonSend.setVisibility(View.VISIBLE);
		}

	}
	
	
	/**
	 * A subclass of FileUploadEvent of its own.
	 */
	private class SendFileUploadEvent extends FileUploadEvent{
		
	}
	
	/**
	 * Adds a tile for a member unless a tile tagged with the same user id already exists; a
	 * repeated join changes nothing. The tile is faceCellWidth wide and 60 pixels taller for the
	 * name line, and updateMeetingMemberFace lays it out again.
	 */
	private void inserJoinMeetingMember(String userId,String facePath,String name,String cid){
		
		for(int i=0; i < faceLayoutViews.size();i++){
			LinearLayout temp = faceLayoutViews.get(i);
			if(temp.getTag().toString().equals(userId)){
				return;
			}
		}
		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(faceCellWidth, faceCellWidth +60);
		LinearLayout faceLayout = new LinearLayout(mContext);
		faceLayout.setLayoutParams(para);
		faceLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout avaAndSeepkRelativeLayout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams relativeLayPara = new RelativeLayout.LayoutParams(faceCellWidth, faceCellWidth);
		avaAndSeepkRelativeLayout.setLayoutParams(relativeLayPara);
		
		ImageView image = new ImageView(this);
		// The avatar is 4 pixels narrower than the cell, with 2-pixel margins on each side. It
		// shows the default avatar until a non-empty facePath has loaded.
		LinearLayout.LayoutParams paraImage = new LinearLayout.LayoutParams(faceCellWidth-4, faceCellWidth-4);
		paraImage.setMargins(2, 0, 2, 0);
		image.setLayoutParams(paraImage);
		image.setImageResource(R.drawable.default_avatar);
        if(facePath!=null&&!facePath.equals(""))
        {
        	displayImage(facePath,image);
        }
		
		ImageView imageSpeek = new ImageView(this);
		imageSpeek.setImageResource(R.drawable.meeting_speek);
		// The speaking and mute icons share the same 45-pixel bottom-right spot and both start
		// hidden. setMuteShow hides one when it shows the other.
		RelativeLayout.LayoutParams relativeLaySpeekPara = new RelativeLayout.LayoutParams(45, 45);
		relativeLaySpeekPara.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		relativeLaySpeekPara.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relativeLaySpeekPara.setMargins(0, 0, 5, 5);
		imageSpeek.setLayoutParams(relativeLaySpeekPara);
		imageSpeek.setVisibility(View.GONE);
		// The cid tag is what removeMicIcon and setMicShow use to tell this icon from the avatar,
		// which has no tag.
		imageSpeek.setTag(cid);
		
		ImageView imageMute = new ImageView(this);
		imageMute.setImageResource(R.drawable.meeting_mic_off);
		RelativeLayout.LayoutParams relativeLayMutePara = new RelativeLayout.LayoutParams(45, 45);
		relativeLayMutePara.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		relativeLayMutePara.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relativeLayMutePara.setMargins(0, 0, 5, 5);
		imageMute.setLayoutParams(relativeLayMutePara);
		imageMute.setVisibility(View.GONE);
		imageMute.setTag("mute");
		
		TextView nameText = new TextView(mContext);
		ViewGroup.LayoutParams textLayout = new ViewGroup.LayoutParams(faceCellWidth, 60);
		nameText.setText(name);
		nameText.setLayoutParams(textLayout);
		nameText.setGravity(Gravity.CENTER);
		nameText.setSingleLine();
		nameText.setEllipsize(TextUtils.TruncateAt.END);
		nameText.setTextColor(getResources().getColor(R.color.black));
		faceLayout.setTag(userId);
		avaAndSeepkRelativeLayout.setTag(cid);
		avaAndSeepkRelativeLayout.addView(image);
		avaAndSeepkRelativeLayout.addView(imageSpeek);
		avaAndSeepkRelativeLayout.addView(imageMute);
		faceLayout.addView(avaAndSeepkRelativeLayout);
		faceLayout.addView(nameText);
		faceLayoutViews.add(faceLayout);
		updateMeetingMemberFace();
		}
	
	/**
	 * Finds the member with this cid, removes the first match from membersList, then removes the
	 * tile tagged with that user id. An unknown cid leaves userId empty and no tile is removed.
	 */
	private void deleteMeetingMember(String cid){
		String userId = "";
		for(int i=0;i < membersList.size(); i++){
			if(membersList.get(i).getCid().equals(cid)){
				userId = membersList.get(i).getUser_id();
				membersList.remove(i);
				break;
			}
		}
		for(LinearLayout layout:faceLayoutViews){
			if(layout.getTag().toString().equals(userId)){
				// Removing during the for-each is followed straight away by break, so the
				// iteration never continues over the changed list.
				faceLayoutViews.remove(layout);
				break;
			}
		}
		updateMeetingMemberFace();
	}
	
	/**
	 * Orders tiles by the cid read through getLinearLayoutCid, inserting each tile ahead of the
	 * first tile in the new list whose cid is smaller.
	 */
	private List<LinearLayout> sortMemeber(){
		List<LinearLayout> newFaceLayoutViews = new ArrayList<LinearLayout>();
		for(LinearLayout tempContainer:faceLayoutViews){
			if(newFaceLayoutViews.size() == 0){
				newFaceLayoutViews.add(tempContainer);
				continue;
			}
			for(int i=0; i<newFaceLayoutViews.size();i++){
				LinearLayout newContainer = newFaceLayoutViews.get(i);
				if(getLinearLayoutCid(tempContainer) > getLinearLayoutCid(newContainer)){
					newFaceLayoutViews.add(i, tempContainer);
					break;
				}
			}
		}
		return newFaceLayoutViews;
	}
	
	/**
	 * Reads the cid from the tile's tagged child, which is the RelativeLayout built in
	 * inserJoinMeetingMember. If several children carried tags, the last one would win; with none
	 * it returns 0. A tag of "1234" gives 1234, and a tag that is not a number throws
	 * NumberFormatException.
	 */
	private int getLinearLayoutCid(LinearLayout linears){
		int result = 0;
		for(int i=0;i<linears.getChildCount();i++){
			View viewTemp = linears.getChildAt(i);
			if(viewTemp.getTag() != null){
				String cidTemp = (String)viewTemp.getTag();
				result = Integer.parseInt(cidTemp);
			}
		}
		return result;
	}
	
	private void updateMeetingMemberFace(){
		// Both rows are cleared first so every tile is detached before it is added again; a view
		// can have only one parent.
		mMeberList1.removeAllViews();
		mMeberList2.removeAllViews();
		if(faceLayoutViews.size() > 6){
			mMeberList2.setVisibility(View.VISIBLE);
		} else {
			mMeberList2.setVisibility(View.GONE);
		}
		// Tiles 0 to 5 go into the first row and the rest into the second, with no limit. Eight
		// tiles give a row of six and a row of two.
		for(int i=0;i<faceLayoutViews.size();i++){
			if(i < 6){
			mMeberList1.addView(faceLayoutViews.get(i));
			} else if(i >= 6){
				mMeberList2.setVisibility(View.VISIBLE);
				mMeberList2.addView(faceLayoutViews.get(i));
			}
		}
	}	
	/**
	 * Holds one participant: user id, display name, avatar URL, and the cid that the audio engine
	 * uses as that user's uid.
	 */
	public class MeetingMember {
		public MeetingMember(String user_id,String user_name,String user_logo,String cid){
			this.user_id = user_id;
			this.user_name = user_name;
			this.user_logo = user_logo;
			this.cid = cid;
		}
		String user_id = "";
		String user_name = "";
		String user_logo = "";
		String cid = "";
		public String getUser_id() {
			return user_id;
		}
		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}
		public String getUser_name() {
			return user_name;
		}
		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}
		public String getUser_logo() {
			return user_logo;
		}
		public void setUser_logo(String user_logo) {
			this.user_logo = user_logo;
		}
		public String getCid() {
			return cid;
		}
		public void setCid(String cid) {
			this.cid = cid;
		}
		
	}
	

	private enum MicState{
		MIC_ON,MIC_OFF
	}
	
	private enum SpeakerState{
		Speaker_ON,Speaker_OFF
	}

	

	private void initMember() {

		// Asks for every member of the channel; meetingMembersListener receives the reply.
		String url = ServerConstants.Path.CREATE_MEETING_INFO(me) + "/" + channel + "/member";
		JsonObjectRequest request = new YHJsonObjectRequest(Method.GET, url, meetingMembersListener);
		YHApplication.get().getRequestQueue().add(request);
	}
	
	private void joinMember(String cid) {

		// Asks for a single member by cid after a join message; meetingJoinMembersListener
		// receives the reply.
		String url = ServerConstants.Path.CREATE_MEETING_INFO(me)+ "/" + channel + "/member/" + cid;
		JsonObjectRequest request = new YHJsonObjectRequest(Method.GET, url, meetingJoinMembersListener);
		YHApplication.get().getRequestQueue().add(request);
	}
	
	
	private void initAgoraVoice(){
		int userIdInt = 0;
		// Finds the current user's cid in membersList and keeps it both as a string and as the int
		// uid for joinChannel. If the user is missing, loginCid stays empty and uid 0 is passed.
		for(int i=0;i < membersList.size();i++){
			if(userId.equals(membersList.get(i).user_id)){
				loginCid = membersList.get(i).getCid();
				userIdInt = Integer.parseInt(loginCid);
				break;
			}
		}
		
		PersonLogic logic = new PersonLogic(getHelper());
		Person dto = new Person();
		dto.setUserId(userId);
		// Needs a local Person row for the current user. get(0) throws when selectByUserid returns
		// an empty list.
		Person person = logic.selectByUserid(dto).get(0);
        inserJoinMeetingMember(userId, person.getProfilephoto(), AgentUtils.isBlank(person.getRemarkname())?person.getName():person.getRemarkname(), loginCid);
		// The current user's tile is added before this check, so it stays on screen even when a
		// blank channel or key stops the join.
		if (isBlank(channel) || isBlank(key)) {
			Toast.makeText(
					getApplicationContext(),
					"Channel ID or key is empty!",
					Toast.LENGTH_LONG).show();

			return;
		}

		YHApplication app = (YHApplication) getApplication();
		
		// Any channel the application is still in is left before a new engine instance is created
		// with this key.
		if(app.getAgoraAudio() != null){
			app.getAgoraAudio().leaveChannel();
		}
		
		app.createAudioSDKInstance(key);

		// The channel is joined only when audio focus is granted. Otherwise a toast is shown and
		// mic and speaker states stay null.
		if (requestAudioFocus() == true) {

			app.getAgoraAudio().joinChannel(key, channel, extraInfo,userIdInt);
			
			app.getAgoraAudio().setEnableSpeakerphone(mSpeakerOn);
	        
	        // Asks the engine for volume indications using the arguments 2000 and 3.
	        app.getAgoraAudio().enableAudioVolumeIndication(2000, 3);
			
			// Records this channel on the application as the meeting currently joined.
			app.setJoinMeetingId(channel);
			
			
			mMicState = MicState.MIC_ON;
			mSpeakerState = SpeakerState.Speaker_OFF;

			app.getMediaHandlerMgr().add(mMeetingHandler);

		} else {
			Toast.makeText(
					getApplicationContext(),
					"Audio focus is required to workaround an android platform issue",
					Toast.LENGTH_LONG).show();
		}	
	}
	
	private long joinTime;
	
	
	/**
	 * The system sends ACTION_CLOSE_SYSTEM_DIALOGS with a "reason" extra. The values "homekey" and
	 * "recentapps" both post the return notification, because the screen is leaving the foreground
	 * while the meeting continues.
	 */
	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver(){
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";
		String SYSTEM_HOME_KEY_LONG = "recentapps";

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        String action = intent.getAction();
	        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
	            String reason = intent.getStringExtra(SYSTEM_REASON);
	            if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
	                createNotification();
	            } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
	            	createNotification();
	            }
	        }
	    }
	};
	
	
	/**
	 * The annotations map numeric message ids to these methods. Each body runs through
	 * runOnUiThread because it changes views or lists used by them.
	 */
	private MediaHandler mMeetingHandler = new MediaHandler() {
		@MediaHandler.MessageHandler(message = 1000)
		public void onJoinMeeting(final String message) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					
					// The join message is JSON with a "uid" field. That uid is the cid passed to
					// joinMember, which fetches the member's details before a tile is added.
					String cidJoin = JSONObject.parseObject(message).get("uid").toString();
					joinMember(cidJoin);

				}
			});
		}

		@MediaHandler.MessageHandler(message = 1002)
		public void onLeaveMeeting(final String uid) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					
					// The leave message carries the cid as a plain string, which
					// deleteMeetingMember matches against membersList.
					deleteMeetingMember(uid);
				}
			});
		}
		
		@MediaHandler.MessageHandler(message = 1003)
		public void onStatesMeeting(final String bytesStr) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// The payload is a decimal string shown with two decimals: "12.3456" becomes
					// "12.35KB/s". A non-numeric payload throws NumberFormatException.
					double bytesDb = Double.parseDouble(bytesStr);
					speedText.setText((String.format("%.2f", bytesDb) + "KB/s"));
				}
			});
		}
		@MediaHandler.MessageHandler(message = 1004)
		public void onSpeekNow(final String bytesStr) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
				}
			});
		}
		@MediaHandler.MessageHandler(message = 1005)
		public void onOtherSpeekNow(final int[] uidAry) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					
					// Hides every speaking icon first, then shows it only on tiles whose cid
					// appears in uidAry. For [101, 205], just those two tiles show the icon, and
					// uids with no tile are skipped.
					for(LinearLayout temp: faceLayoutViews){
						removeMicIcon(temp);
					}
					for(int cidTemp : uidAry){
						for(LinearLayout temp:faceLayoutViews){
							if(cidTemp == getLinearLayoutCid(temp)){
								setMicShow(temp);
								break;
							}
						}
					}
				}
			});
		}
		
		@MediaHandler.MessageHandler(message = 1006)
		public void onErro(final String bytesStr) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					showToast(bytesStr);
				}
			});
		}
		
		@MediaHandler.MessageHandler(message = 1007)
		public void onUserMute(final String message) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The payload is JSON with "cid" and "muted". Every tile with that cid has its
					// mute icon shown or hidden.
					JSONObject obj = JSONObject.parseObject(message);
					String cidJoin = obj.get("cid").toString();
					boolean muted = obj.getBoolean("muted");
					int cidInt = Integer.parseInt(cidJoin);
					for(LinearLayout temp:faceLayoutViews){
						if(cidInt == getLinearLayoutCid(temp)){
							setMuteShow(temp,muted);
						}
					}
				}
			});
		}
	};
	
	/**
	 * Requests lasting focus on the voice call stream. FAILED maps to false and GRANTED to true;
	 * any other result throws IllegalAccessError.
	 */
	boolean requestAudioFocus() {
		mAm = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		int result = mAm.requestAudioFocus(afChangeListener,
				AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);

		if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
			return false;
		} else if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			return true;
		} else {
			throw new IllegalAccessError("Trespass");
		}
	}
	
	AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		public void onAudioFocusChange(int focusChange) {
			// Only a lasting loss gives the focus up. Transient losses are ignored, and the focus
			// is not requested again here.
			if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
				mAm.abandonAudioFocus(afChangeListener);
			}
		}
	};
	
	/**
	 * Read by initAgoraVoice and flipped by setAudioOutput.
	 */
	private volatile boolean mSpeakerOn;
	
	/**
	 * Flips between speaker and earpiece, updates the icon and tells the engine. It expects the
	 * engine created in initAgoraVoice to exist.
	 */
	public void setAudioOutput() {
		if (mSpeakerOn) {
			mSpeakerOn = false;
			meetingSpeaker.setImageResource(R.drawable.meeting_speeker_off);
		} else {
			mSpeakerOn = true;
			meetingSpeaker.setImageResource(R.drawable.meeting_speaker_on);
		}

		YHApplication app = (YHApplication) getApplication();
		app.getAgoraAudio().setEnableSpeakerphone(mSpeakerOn);
	}

	private void doQuit() {
		YHApplication app = (YHApplication) getApplication();
		if (app.getAgoraAudio() != null) {
			app.getAgoraAudio().leaveChannel();
		}
		// Measured from joinTime, which onCreate set. A meeting joined 90 seconds ago reports
		// 90000 ms.
		final long duration = System.currentTimeMillis() - joinTime;
		abandonAudioFocus();
		String url = ServerConstants.Path.CREATE_MEETING_INFO(me) + "/" + channel + "/duration";
		// Sends the duration with PUT to the channel's duration path. The reply is ignored, and
		// finish runs without waiting for it.
		JsonObjectRequest request = new YHJsonObjectRequest(Method.PUT, url, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject arg0) {
					
							
			}

		}) {

			/**
			 * 请求体为本次会议时长
			 */
			@Override
			public byte[] getBody() {
				DurationInfo info = new DurationInfo();
				info.setDuration(duration);
				// The body is the string form of DurationInfo, as produced by BaseForm.toString,
				// encoded with the platform default charset.
				return info.toString().getBytes();
			}

		};
		YHApplication.get().getRequestQueue().add(request);
		finish();
	}
	
	
	Response.Listener<JSONObject> meetingMembersListener = new Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			// Reads data.members from the reply. Members with a local Person row are added to
			// membersList at once; the others are fetched with getPersonsInfo, which adds them
			// later. initAgoraVoice then runs with the members known so far.
			JSONArray jsonAry = JSONArray.parseArray(JSONObject.parseObject(response.get("data").toString()).get("members").toString());
			for(int i=0; i<jsonAry.size();i++){
				JSONObject obj = JSONObject.parseObject(jsonAry.get(i).toString());
				PersonLogic logic = new PersonLogic(getHelper());
    	        Person person = logic.getByUserId(obj.get("user_id").toString());
    	        if(person == null){
    	        	getPersonsInfo(obj.get("user_id").toString(),obj.get("cid").toString());
    	        } else {
    	        	membersList.add(new MeetingMember(person.getUserId(), person.getName(), person.getProfilephoto(),obj.get("cid").toString()));
    	        }
			}
			initAgoraVoice();
		}

	};
	
	Response.Listener<JSONObject> meetingJoinMembersListener = new Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			// An absent or blank "data" field is ignored. Otherwise the one member is added with a
			// tile when known locally, or fetched and added later.
			if(response.containsKey("data") && !AgentUtils.isBlank(response.getString("data"))){
				JSONObject jsonAry = JSONObject.parseObject(response.getString("data"));
				JSONObject obj = JSONObject.parseObject(jsonAry.toJSONString());
				PersonLogic logic = new PersonLogic(getHelper());
    	        Person person = logic.getByUserId(obj.get("user_id").toString());
    	        if(person == null){
    	        	getPersonsInfo(obj.get("user_id").toString(),obj.get("cid").toString());
    	        } else {
    	        	membersList.add(new MeetingMember(person.getUserId(), person.getName(), person.getProfilephoto(),obj.get("cid").toString()));
    	        	inserJoinMeetingMember(obj.get("user_id").toString(), person.getProfilephoto(), AgentUtils.isBlank(person.getRemarkname())?person.getName():person.getRemarkname(), obj.get("cid").toString());
    	        }
			}
		}

	};
	
	public class MemberInfo extends BaseForm {
		
		long[] user = null;

		public long[] getUser() {
			return user;
		}

		public void setUser(long[] user) {
			this.user = user;
		}
	}
	
	/**
	 * Carries the meeting length in milliseconds for the duration request in doQuit.
	 */
	public class DurationInfo extends BaseForm {
		
		long duration;

		public long getDuration() {
			return duration;
		}

		public void setDuration(long duration) {
			this.duration = duration;
		}
	}
	View.OnClickListener addContactOnClickLensitener = new  View.OnClickListener() {

        public void onClick(View v) {
        	// Passes the meeting id, creator, the user ids already in the meeting and the "from"
        	// extra to the contact picker.
        	ArrayList<String> listMemberId = new ArrayList<String>();
        	for(MeetingMember member:membersList){
        		listMemberId.add(member.getUser_id());
        	}
        	Intent intent = new Intent();
        	intent.putExtra("meetingId", channel);
        	intent.putExtra("creator", creator);
        	intent.putStringArrayListExtra("memberIds", listMemberId);
			intent.setClass(AgoraVoiceActivity.this,
					AddUserFromContactActivity.class);
			intent.putExtra("from", from);
			startActivity(intent);
            
        }
    };
    
    /**
     * True for null, empty or whitespace-only text, so "  " counts as blank.
     */
    public static boolean isBlank(String str) {
		return str == null || "".equals(str.trim());
	}
    
    void abandonAudioFocus() {
		// Gets the AudioManager again, so this also works when requestAudioFocus never ran and mAm
		// is still null.
		mAm = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mAm.abandonAudioFocus(afChangeListener);
	}
	
    /**
     * Inside the cid-tagged layout, each child before the mute icon is remembered in tempView.
     * With the order avatar, speaking icon, mute icon, that is the speaking icon when the mute
     * icon is reached. Muting shows the mute icon and hides the speaking icon; unmuting hides only
     * the mute icon.
     */
    private void setMuteShow(LinearLayout linears,boolean mute){
    	for(int i=0;i<linears.getChildCount();i++){
			View viewTemp = linears.getChildAt(i);
			if(viewTemp.getTag() != null){
				RelativeLayout layoutTemp = (RelativeLayout)viewTemp;
				View tempView = null;
				for(int k=0;k<layoutTemp.getChildCount();k++){
					View viewFace = layoutTemp.getChildAt(k);
					if(viewFace.getTag() != null && "mute".equals((String)viewFace.getTag())){
						if(mute){
							viewFace.setVisibility(View.VISIBLE);
							tempView.setVisibility(View.GONE);
						} else {
							viewFace.setVisibility(View.GONE);
							
						}
					} else {
						tempView = viewFace;
					}
				}
			}
    	}
    }
    
    /**
     * Hides the first child whose tag is set and is not "mute". The avatar has no tag, so this is
     * the speaking icon.
     */
    private void removeMicIcon(LinearLayout linears){
    	for(int i=0;i<linears.getChildCount();i++){
			View viewTemp = linears.getChildAt(i);
			if(viewTemp.getTag() != null){
				RelativeLayout layoutTemp = (RelativeLayout)viewTemp;
				for(int k=0;k < layoutTemp.getChildCount();k++){
					View viewFace = layoutTemp.getChildAt(k);
					if(viewFace.getTag() != null && !"mute".equals((String)viewFace.getTag())){
						viewFace.setVisibility(View.GONE);
						break;
					} 
				}
			}
    	}
    }
    
    
    /**
     * The counterpart of removeMicIcon: it shows that same speaking icon.
     */
    private void setMicShow(LinearLayout linears){
    	for(int i=0;i<linears.getChildCount();i++){
			View viewTemp = linears.getChildAt(i);
			if(viewTemp.getTag() != null){
				RelativeLayout layoutTemp = (RelativeLayout)viewTemp;
				for(int k=0;k<layoutTemp.getChildCount();k++){
					View viewFace = layoutTemp.getChildAt(k);
					if(viewFace.getTag() != null && !"mute".equals((String)viewFace.getTag())){
						viewFace.setVisibility(View.VISIBLE);
						break;
					} 
				}
			}
    	}
    }
    private void displayImage(String imageurl, ImageView imageView) {
    	ImageLoader.getInstance().displayImage(imageurl, imageView);
    }
    
    
    /**
     * Builds a notification that reopens this activity with the key, channel and groupId extras.
     * The "from" and "creator" extras are not included, so a reopened screen reads them as null.
     */
    private void createNotification() {
        if (mNotificationManager == null) {
        	mNotificationManager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
        }
        
        Notification agoraVoiceNotifi = new Notification();
        agoraVoiceNotifi.icon = R.drawable.logo;
        agoraVoiceNotifi.tickerText = "会议";
        agoraVoiceNotifi.flags |= Notification.FLAG_AUTO_CANCEL;//点击后自动清除通知
        Intent intent = new Intent(this,AgoraVoiceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        bundle.putString("channel", channel);
        bundle.putString("groupId", fromJid);
        // CLEAR_TOP brings back the running instance instead of stacking another meeting screen on
        // top of it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtras(bundle);  
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // each time. notify with id 0 likewise replaces the previous notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        agoraVoiceNotifi.setLatestEventInfo(this, "会议", "会议", pendingIntent);
        mNotificationManager.notify(0, agoraVoiceNotifi);
    }
    
	private void getPersonsInfo(String userId,final String cid) {
		// POSTs to the person-info path for this user id. The cid is captured so the member and
		// tile can be added once the profile arrives.
		JsonObjectRequest request = new YHJsonObjectRequest(Method.POST,
				ServerConstants.Path.GET_PERSON_INFO(me) + "/" + userId,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						String jsonPersons = response.getString("data");
						updateOrCreatePersonInfo(jsonPersons,cid);
					}

				});

		YHApplication.get().getRequestQueue().add(request);

	}
	
	private void updateOrCreatePersonInfo(String jsonPersons,String cid) {

		// The "data" field is parsed as an array. Every person in it is stored with the same cid,
		// so the reply is expected to hold only the requested user.
		JSONArray array = JSONArray.parseArray(jsonPersons);

		// The helper taken here is paired with releaseHelper at the end of the method.
		DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);

		PersonLogic logic = new PersonLogic(helper);

		for (int i = 0; i < array.size(); i++) {
			JSONObject obj = array.getJSONObject(i);
			Person dto = new Person();

			dto.setCompany(obj.getString("company"));
			dto.setDegrees(obj.getString("degrees"));
			dto.setEmail(obj.getString("email"));
			// Number fields are parsed only when present and not blank, and gender is checked the
			// same way; a non-numeric value throws NumberFormatException.
			if (obj.containsKey("gender") && !obj.getString("gender").isEmpty()) {
				dto.setGender(Integer.parseInt(obj.getString("gender")));
			}
			dto.setName(obj.getString("user_name"));
			dto.setPhone(obj.getString("phone"));
			if (!AgentUtils.isBlank(obj.getString("user_name"))) {
				dto.setPinyin(PinyinUtil.getPinYin(obj.getString("user_name")));
			}

			dto.setPosition(obj.getString("position"));
			dto.setProfilephoto(obj.getString("profile_photo"));
			dto.setQq(obj.getString("qq"));
			// The QR code link is built from a fixed prefix and the user id.
			dto.setQRCode("http://www.app.example/qrcode/person_"+obj.getString("user_id"));
			dto.setSalary(obj.getString("salary"));
			dto.setSignature(obj.getString("signature"));
			dto.setUserId(obj.getString("user_id"));
			dto.setWeixin(obj.getString("weixin"));
			dto.setWorkaddress(obj.getString("work_address"));
			dto.setWorkyear(obj.getString("work_year"));
			dto.setYuke(obj.getString("yuke"));
			if (!AgentUtils.isBlank(obj.getString("user_type"))) {
				dto.setUserType(Integer.parseInt(obj.getString("user_type")));
			}
			
			dto.setEducation(obj.getString("education"));
			dto.setExperience(obj.getString("experience"));
			dto.setIntroduction(obj.getString("introduction"));
			dto.setBackground(obj.getString("background"));
			
			if (!AgentUtils.isBlank(obj.getString("broadcast_flag"))) {
				dto.setBroadcastflag(Integer.parseInt(obj.getString("broadcast_flag")));
			}
			
			if (!AgentUtils.isBlank(obj.getString("message_flag"))) {
				dto.setMessageflag(Integer.parseInt(obj.getString("message_flag")));
			}
			
			if (!AgentUtils.isBlank(obj.getString("notice_flag"))) {
				dto.setNoticeflag(Integer.parseInt(obj.getString("notice_flag")));
			}
			
			dto.setLongitude(obj.getString("longitude"));
			dto.setLatitude(obj.getString("latitude"));
			dto.setAddress(obj.getString("address"));
			if (!AgentUtils.isBlank(obj.getString("focustag"))) {
				dto.setFocustag(obj.getString("focustag"));
			}
			
			if (!AgentUtils.isBlank(obj.getString("isFocus"))) {
				dto.setIsFocus(Integer.parseInt(obj.getString("isFocus")));
			}
			
			if (!AgentUtils.isBlank(obj.getString("isFocus"))) {
				dto.setIsFocus(Integer.parseInt(obj.getString("isFocus")));
			}

			if (!AgentUtils.isBlank(obj.getString("fans_count"))) {
				dto.setFans_count(Integer.parseInt(obj.getString("fans_count")));
			}

			if (!AgentUtils.isBlank(obj.getString("follow_count"))) {
				dto.setFollow_count(Integer.parseInt(obj.getString("follow_count")));
			}
			
			if (!AgentUtils.isBlank(obj.getString("publish_job_count"))) {
				dto.setPublish_job_count(Integer.parseInt(obj.getString("publish_job_count")));
			}
			
			if (!AgentUtils.isBlank(obj.getString("receive_job_count"))) {
				dto.setRecevie_job_count(Integer.parseInt(obj.getString("receive_job_count")));
			}
				
			if (!AgentUtils.isBlank(obj.getString("grade_score"))) {
				dto.setGrade_score(Integer.parseInt(obj.getString("grade_score")));
			}
			
			if (!AgentUtils.isBlank(obj.getString("estimate_score"))) {
				dto.setEstimate_score(obj.getString("estimate_score"));
			}
			
			// The person is saved locally first, so later lookups by getByUserId find them without
			// another request. Then the member is recorded and their tile added.
			logic.createOrUpdate(dto);
			membersList.add(new MeetingMember(dto.getUserId(), dto.getName(), dto.getProfilephoto(),cid));
			inserJoinMeetingMember(dto.getUserId(), dto.getProfilephoto(), AgentUtils.isBlank(dto.getRemarkname())?dto.getName():dto.getRemarkname(), cid);

		}

		OpenHelperManager.releaseHelper();
	}
    
	/**
	 * A bus event carrying a chat message to send again; onEventMainThread(RetryEvent) passes it
	 * to retryMessage.
	 */
	public static class RetryEvent extends BaseEvent {
		
	    private ChatMsgModel message;

	    public RetryEvent(ChatMsgModel message) {
	    	setMessage(message);
	    }

		public ChatMsgModel getMessage() {
			return message;
		}

		public void setMessage(ChatMsgModel message) {
			this.message = message;
		}
	}
	
	private void retryMessage(ChatMsgModel retryMessage) {
		
		String to = fromJid + "@im.example";
		
		// Turns the stored JSON back into a message body by type: 0 is text, 1 image, 2 audio, 5
		// card, 6 file and 7 multi-card. Other types are ignored. Every case posts a group event
		// and keeps the original message id.
		switch (retryMessage.getMsgType()) {
		case 0:
			YHMsgText text = JSON.parseObject(retryMessage.getMessage(), YHMsgText.class);
			GChatTextEvent textEvent = new GChatTextEvent(text, to);
			textEvent.setMessageId(retryMessage.getMsgId());
			YHApplication.get().getEventBus().post(textEvent);
			break;
			
		case 1:
			YHMsgImage image = JSON.parseObject(retryMessage.getMessage(), YHMsgImage.class);
			GChatImageEvent imageEvent = new GChatImageEvent(image, to);
			imageEvent.setMessageId(retryMessage.getMsgId());
			YHApplication.get().getEventBus().post(imageEvent);
			break;
			
		case 2:
			YHMsgAudio audio = JSON.parseObject(retryMessage.getMessage(), YHMsgAudio.class);
			GChatAudioEvent audioEvent = new GChatAudioEvent(audio, to);
			audioEvent.setMessageId(retryMessage.getMsgId());
			YHApplication.get().getEventBus().post(audioEvent);
			break;
			
		case 5:
			YHMsgCard card = JSON.parseObject(retryMessage.getMessage(), YHMsgCard.class);
			GChatCardEvent cardEvent = new GChatCardEvent(card, to);
			cardEvent.setMessageId(retryMessage.getMsgId());
			YHApplication.get().getEventBus().post(cardEvent);
			break;
			
		case 6:
			YHMsgFile file = JSON.parseObject(retryMessage.getMessage(), YHMsgFile.class);
			GChatFileEvent fileEvent = new GChatFileEvent(file, to);
			fileEvent.setMessageId(retryMessage.getMsgId());
			YHApplication.get().getEventBus().post(fileEvent);
			break;
			
		case 7:
			YHMsgMCard mcard = JSON.parseObject(retryMessage.getMessage(), YHMsgMCard.class);
			GChatMCardEvent gCardEvent = new GChatMCardEvent(mcard, to);
			gCardEvent.setMessageId(retryMessage.getMsgId());
			YHApplication.get().getEventBus().post(gCardEvent);
			break;
			
		default:
			break;
		}
	}
	
	public void onEventMainThread(RetryEvent event) {
		retryMessage(event.getMessage());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 点击返回，挂断会议
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            	showConfirmDialog("返回将挂断会议，您确认返回么？", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0,int buttonId) {
						if (buttonId == DialogInterface.BUTTON_POSITIVE) {
							doQuit();
							AgoraVoiceActivity.this.finish();
						}
					}
				});

                ret = false;
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        
        return ret;
    }
	
}
