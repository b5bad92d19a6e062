/*
 * Runs a chat screen for one-to-one, temporary and group conversations. It builds the input bar,
 * the small-emoji and big-face pickers and the extras panel, records push-to-talk audio, and turns
 * each send action into a typed chat event posted on the application event bus. Bus events handled
 * on the main thread refresh the ChatListView, message states, titles and temp-chat mode. Setup
 * runs in a fixed order: onCreate wires the views, the first onStart runs initData (which sets
 * fromJid, chatType and chatListView and registers with the bus), and each onResume rebuilds the
 * face tab bar and rechecks contact status. Shared fields such as fromJid, chatType, isTempChat,
 * the parallel mention lists and fileName link these paths, and onDestroy unregisters from the
 * bus.
 */
package com.bravevel.bravevel.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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
import com.app.yunhuoer.base.event.chat.ChatLocationEvent;
import com.app.yunhuoer.base.event.chat.ChatMCardEvent;
import com.app.yunhuoer.base.event.chat.ChatNoteEvent;
import com.app.yunhuoer.base.event.chat.ChatPostEvent;
import com.app.yunhuoer.base.event.chat.ChatTextEvent;
import com.app.yunhuoer.base.event.chat.ChatWorkEvent;
import com.app.yunhuoer.base.event.chat.GChatAudioEvent;
import com.app.yunhuoer.base.event.chat.GChatCardEvent;
import com.app.yunhuoer.base.event.chat.GChatFaceEvent;
import com.app.yunhuoer.base.event.chat.GChatFileEvent;
import com.app.yunhuoer.base.event.chat.GChatImageEvent;
import com.app.yunhuoer.base.event.chat.GChatLocationEvent;
import com.app.yunhuoer.base.event.chat.GChatMCardEvent;
import com.app.yunhuoer.base.event.chat.GChatNoteEvent;
import com.app.yunhuoer.base.event.chat.GChatPostEvent;
import com.app.yunhuoer.base.event.chat.GChatTextEvent;
import com.app.yunhuoer.base.event.chat.GChatWorkEvent;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
import com.app.yunhuoer.base.util.FileUtil;
import com.app.yunhuoer.base.util.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.share.bravevel.AnalyticsEvent;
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
import com.selmera.xmpp.msg.body.YHMsgLocation;
import com.selmera.xmpp.msg.body.YHMsgLocationBody;
import com.selmera.xmpp.msg.body.YHMsgMCard;
import com.selmera.xmpp.msg.body.YHMsgMCardBody;
import com.selmera.xmpp.msg.body.YHMsgNote;
import com.selmera.xmpp.msg.body.YHMsgNoteBody;
import com.selmera.xmpp.msg.body.YHMsgPost;
import com.selmera.xmpp.msg.body.YHMsgText;
import com.selmera.xmpp.msg.body.YHMsgWork;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.live.ActivitySelectFile;
import com.bravevel.bravevel.adapter.BigFaceExpressionAdapter;
import com.bravevel.bravevel.adapter.ExpressionAdapter;
import com.bravevel.bravevel.adapter.ExpressionPagerAdapter;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.dto.BigFaceItem;
import com.bravevel.bravevel.base.orm.dto.BigFaceLib;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import com.bravevel.bravevel.base.orm.dto.ChatSession;
import com.bravevel.bravevel.base.orm.dto.Contacts;
import com.bravevel.bravevel.base.orm.dto.GroupMember;
import com.bravevel.bravevel.base.orm.dto.Groups;
import com.bravevel.bravevel.base.orm.dto.NoteAttachment;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.dto.Tag;
import com.bravevel.bravevel.base.orm.logic.BigFaceItemLogic;
import com.bravevel.bravevel.base.orm.logic.BigFaceLibLogic;
import com.bravevel.bravevel.base.orm.logic.ChatMsgLogic;
import com.bravevel.bravevel.base.orm.logic.ChatSessionLogic;
import com.bravevel.bravevel.base.orm.logic.ContactLogic;
import com.bravevel.bravevel.base.orm.logic.GroupLogic;
import com.bravevel.bravevel.base.orm.logic.GroupMemberLogic;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.base.orm.logic.TagLogic;
import com.bravevel.bravevel.form.MCardForm;
import com.bravevel.bravevel.imagepicker.FileModel;
import com.bravevel.bravevel.imagepicker.ImagePickGridActivity;
import com.bravevel.bravevel.job.group.GGetResultJob;
import com.bravevel.bravevel.job.notify.SyncResultJob;
import com.bravevel.bravevel.model.ChatMsgModel;
import com.bravevel.bravevel.model.ContactModel;
import com.bravevel.bravevel.model.FavoriteModel;
import com.bravevel.bravevel.model.NoteYunjianModel;
import com.bravevel.bravevel.speex.recorder.SpeexPlayer;
import com.bravevel.bravevel.speex.recorder.SpeexRecorder;
import com.bravevel.bravevel.utils.AgentConstants;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;
import com.bravevel.bravevel.utils.BitmapUtils;
import com.bravevel.bravevel.utils.CommonUtils;
import com.bravevel.bravevel.utils.ResendUtil;
import com.bravevel.bravevel.utils.SensorProximityListenerUtil;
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
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import net.velbelix.android.views.CustomProgressDialog;

/**
 * Activity for a single conversation named by the fromJid extra. chatType decides which event
 * classes a send posts: ChatXxxEvent for one-to-one chats, GChatXxxEvent for the other types. The
 * activity is also the click listener for the emoji toggles and the panel buttons routed through
 * onClick.
 */
public class SingleChatActivity extends BaseDbActivity implements OnClickListener {

    /**
     * Chat partner or group id. initViews reads the raw intent extra, initData reads it again and
     * strips it with JID.getName, and every send appends the fixed domain suffix to this stripped
     * value to build the recipient address.
     */
    private String fromJid = null;

    /**
     * Request code for the chat-info screen. When that screen returns RESULT_CANCELED under this
     * code, onActivityResult reloads the chat background and the group title.
     */
    public static final int UNIQUE_CODE = 3231;
    /**
     * Recorder for the current push-to-talk take. ACTION_DOWN replaces it with a fresh instance,
     * and the touch and audio handlers stop it through setRecording(false).
     */
    private SpeexRecorder recorderInstance = null;
    /**
     * Path of the latest recording. It is set on each press and blanked when the press ends above
     * the button or a too-short clip is discarded, so sendAudio's blank check then skips the send.
     */
    private String fileName = "";
    private ChatSessionLogic chatSessionLogic = null;

    private Button btnMore;

    private TextView activity_single_chat_btn_back;
    private TextView activity_single_chat_txt_member_count;
    private TextView activity_single_chat_txt_title;
    private ListView activity_single_chat_list;
    private ImageButton activity_single_chat_btn_info;
    private ImageButton imageButton_face;
    private LinearLayout spx_play_seek_layout = null;
    private TextView activity_single_chat_text_unread = null;
    private ImageButton activity_single_chat_btn_add_big_face = null;
    private TextView activity_single_chat_txt_pushtotalk ;
    private View more;
    /**
     * Index of the last '@' captured by beforeTextChanged when a trailing "\b" mention marker is
     * deleted. -1 means no mention removal is pending, and onTextChanged resets it to -1 after
     * applying the cut.
     */
    private int delIndex = -1;
    /**
     * Parallel lists: entry i of contactIdList is the id for the mention name at entry i of
     * contactNameList. They are filled by the @-picker result and by AtContactEvent, then consumed
     * and cleared by sendText for group chats.
     */
    private List<String> contactIdList = new ArrayList<String>();
    private List<String> contactNameList = new ArrayList<String>();
    private LinearLayout face_bar_containt_layout;

    /**
     * Fallback width in pixels until initData measures the screen. onResume gives each face tab a
     * sixth of it.
     */
    private int screenWidth = 720;

    /**
     * Talk-button label saved on ACTION_DOWN and restored on ACTION_UP, so a "talk to someone"
     * label set by a voice mention survives the recording.
     */
    private String txtBeforePress = "按住说话";

    public LinearLayout getSpx_play_seek_layout() {
        return spx_play_seek_layout;
    }

    /**
     * Set from the isFinish extra. onBackPressed calls finish() when it is true and toHome(false)
     * otherwise.
     */
    public boolean isFinish = false;
    /**
     * Temp-chat flag. It starts from the intent, is recomputed in onResume from the contact table,
     * and is changed again by rinvite and dcontact events. checkTempChatMessage can only block a
     * send while it is true.
     */
    public boolean isTempChat = false;
    /**
     * Copy of the selected big-face library's items. getBigFaceGridChildView slices it into pages
     * of eight.
     */
    private List<BigFaceItem> reBigFacelist;
    /**
     * Optional message passed by the caller. When present, the list opens positioned at this
     * message instead of at the newest ones.
     */
    private ChatMsg locationMessage = null;
    /**
     * Unread count passed by the caller. It picks the initial load mode, the badge text and the
     * scroll target used when the badge is tapped.
     */
    private int unreadCount = 0;
    private Context mContext;
    /**
     * Session type read from the intent in initData and compared against
     * AgentConstants.ChatSessionType. It stays 0 until initData runs.
     */
    private int chatType;
    /**
     * Cleared while the finger is above the talk button, so volume frames from micImageHandler do
     * not replace the cancel image.
     */
    private boolean isShowMic = true;
    private ContactLogic contactLogic;

    /**
     * Views are looked up before setUpView and setListeners attach to them, and data loading waits
     * for onStart. contactLogic is created last, and onResume depends on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_chat);
        mContext = getApplicationContext();
        isFinish = this.getIntent().getBooleanExtra("isFinish", false);
        isTempChat = this.getIntent().getBooleanExtra("isTempChat", false);
        initViews();
        setUpView();
        setListeners();
        contactLogic = new ContactLogic(getHelper());
    }

    /**
     * Makes initData run only on the first onStart. Later restarts, such as returning from a
     * picker, keep the loaded list and do not register with the event bus a second time.
     */
    private boolean inited = false;
    @Override
    protected void onStart() {
        super.onStart();
        if (!inited) {
            initData();
        }
        inited = true;
    }

    /**
     * Turns a string of backslash-u escapes into characters. Anything before the first escape is
     * dropped. For the escape of 0041 followed by the escape of 0042, the split yields an empty
     * head, "0041" and "0042". Starting at index 1 skips the head, and parsing each piece as hex
     * gives 65 and 66, so the result is "AB". A piece that is not valid hex makes Integer.parseInt
     * throw NumberFormatException.
     */
    public static String unicode2String(String unicode) {
        StringBuffer string = new StringBuffer();
        String[] hex = unicode.split("\\\\u");
        for (int i = 1; i < hex.length; i++) {
            int data = Integer.parseInt(hex[i], 16);
            string.append((char) data);
        }
        return string.toString();
    }

    /**
     * Finds every view, builds the five small-emoji pages with indicator dots and the single
     * extras page, and attaches the text watcher that handles group mentions. It reads fromJid
     * from the intent, so that extra must be present; if it is null, the toUpperCase call throws.
     */
    private void initViews() {
        activity_single_chat_btn_back = (TextView) findViewById(R.id.activity_single_chat_btn_back);
        activity_single_chat_txt_member_count = (TextView) findViewById(R.id.activity_single_chat_txt_member_count);
        activity_single_chat_list = (ListView) findViewById(R.id.activity_single_chat_list);
        activity_single_chat_btn_info = (ImageButton) findViewById(R.id.activity_single_chat_btn_info);
        activity_single_chat_txt_title = (TextView) findViewById(R.id.activity_single_chat_txt_title);
        spx_play_seek_layout = (LinearLayout) findViewById(R.id.spx_play_seekbar);
        recordingContainer = findViewById(R.id.recording_container);
        micImage = (ImageView) findViewById(R.id.mic_image);
        mic_show_image = (ImageView) findViewById(R.id.mic_show_image);
        recordingHint = (TextView) findViewById(R.id.recording_hint);
        mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
        buttonSetModeKeyboard = findViewById(R.id.btn_set_mode_keyboard);
        edittext_layout = (RelativeLayout) findViewById(R.id.edittext_layout);
        buttonSetModeVoice = findViewById(R.id.btn_set_mode_voice);
        buttonSend = findViewById(R.id.btn_send);
        buttonPressToSpeak = findViewById(R.id.btn_press_to_speak);
        expressionViewpager = (ViewPager) findViewById(R.id.vPager);
        expressionViewpagerTemp = (ViewPager) findViewById(R.id.vPagerTemp);
        emojiIconContainer = (LinearLayout) findViewById(R.id.ll_face_container);
        btnContainer = (LinearLayout) findViewById(R.id.ll_btn_container);
        iv_emoticons_normal = (ImageView) findViewById(R.id.iv_emoticons_normal);
        iv_emoticons_checked = (ImageView) findViewById(R.id.iv_emoticons_checked);
        loadmorePB = (ProgressBar) findViewById(R.id.pb_load_more);
        btnMore = (Button) findViewById(R.id.btn_more);
        activity_single_chat_text_unread = (TextView) findViewById(R.id.activity_single_chat_text_unread);
        activity_single_chat_btn_add_big_face = (ImageButton) findViewById(R.id.activity_single_chat_btn_add_big_face);
        iv_emoticons_normal.setVisibility(View.VISIBLE);
        iv_emoticons_checked.setVisibility(View.INVISIBLE);
        more = findViewById(R.id.more);
        mEditTextContent.setBackgroundResource(R.drawable.input_bar_bg_normal);

        imageButton_face = (ImageButton) findViewById(R.id.imageButton_face);
        ViewGroup group = (ViewGroup) this.findViewById(R.id.viewGroup_face);
        ViewGroup groupMore = (ViewGroup) this.findViewById(R.id.viewGroup_more);
        face_bar_containt_layout = (LinearLayout)findViewById(R.id.viewGroup_face_bar_containt);
        activity_single_chat_txt_pushtotalk = (TextView)this.findViewById(R.id.activity_single_chat_txt_pushtotalk);
        // Indexed by the Handler message code and by the recorder's volume value. The array has
        // nine entries, so those values must stay within 0 to 8. Indexes 0 and 1 show the same
        // frame.
        micImages = new int[]{R.drawable.record_animate_01, R.drawable.record_animate_01, R.drawable.record_animate_02, R.drawable.record_animate_03, R.drawable.record_animate_04,
                R.drawable.record_animate_05, R.drawable.record_animate_06, R.drawable.record_animate_07, R.drawable.record_animate_08};
        // Produces one name per entry of the emotion map, "e1" up to "eN", which getGridChildView
        // slices into pages of twenty.
        reslist = getExpressionRes(SmileUtils.getEmotionMap().size());
        List<View> views = new ArrayList<View>();
        // Five fixed pages of twenty slots each. Page five starts its subList at index 80, so the
        // emotion map must hold at least 80 names or that call throws.
        View gv1 = getGridChildView(1);
        View gv2 = getGridChildView(2);
        View gv3 = getGridChildView(3);
        View gv4 = getGridChildView(4);
        View gv5 = getGridChildView(5);
        views.add(gv1);
        views.add(gv2);
        views.add(gv3);
        views.add(gv4);
        views.add(gv5);
        // One dot per page, 15 by 15 pixels with a 10-pixel left margin. The first dot starts
        // focused, and GuidePageChangeListener moves the focus as pages change.
        imageFaceViews = new ImageView[views.size()];
        for (int i = 0; i < views.size(); i++) {
            LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            margin.setMargins(10, 0, 0, 0);
            ImageView imageViewFace = new ImageView(this);
            imageViewFace.setLayoutParams(new ViewGroup.LayoutParams(15, 15));
            imageFaceViews[i] = imageViewFace;
            if (i == 0) {
                imageFaceViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                imageFaceViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
            group.addView(imageFaceViews[i], margin);
        }
        expressionViewpager.setAdapter(new ExpressionPagerAdapter(views));
        expressionViewpager.setOnPageChangeListener(new GuidePageChangeListener());
        imageButton_face.setOnClickListener(faceBarOnClickListener);
        imageButton_face.setBackgroundColor(getResources().getColor(R.color.white));


        imageMoreViews = new ImageView[views.size()];

        List<View> views2 = new ArrayList<View>();
        morePage = View.inflate(this, R.layout.more_page1_view, null);

        // Raw extra, not yet stripped by JID.getName. For a temp chat, or when it equals "10000",
        // refreshView hides the info button and the restricted extras before the page is added.
        fromJid = this.getIntent().getStringExtra("fromJid");
        if (isTempChat || "10000".equals(fromJid.toUpperCase())) {
            refreshView();
        }

        views2.add(morePage);


        // Indicator dots are created only when the extras pager has more than one page. With the
        // single page built above, none are added.
        if(views2.size()>1)
        {

            for (int i = 0; i < views2.size(); i++) {
                LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                margin.setMargins(10, 0, 0, 0);
                ImageView imageViewMore = new ImageView(this);
                imageViewMore.setLayoutParams(new ViewGroup.LayoutParams(15, 15));
                imageMoreViews[i] = imageViewMore;
                if (i == 0) {
                    imageMoreViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
                } else {
                    imageMoreViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
                }
                groupMore.addView(imageMoreViews[i], margin);
            }
        }

        expressionViewpagerTemp.setAdapter(new ExpressionPagerAdapter(views2));
        expressionViewpagerTemp.setOnPageChangeListener(new GuidePageChangeForMoreListener());


        mEditTextContent.requestFocus();
        // Recording is driven entirely by touch events on this button. See PressToSpeakListen.
        buttonPressToSpeak.setOnTouchListener(new PressToSpeakListen());

        mEditTextContent.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mEditTextContent.setBackgroundResource(R.drawable.input_bar_bg_active);
                } else {
                    mEditTextContent.setBackgroundResource(R.drawable.input_bar_bg_normal);
                }

            }
        });
        mEditTextContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditTextContent.setBackgroundResource(R.drawable.input_bar_bg_active);
                more.setVisibility(View.GONE);
                iv_emoticons_normal.setVisibility(View.VISIBLE);
                iv_emoticons_checked.setVisibility(View.INVISIBLE);
                emojiIconContainer.setVisibility(View.GONE);
                btnContainer.setVisibility(View.GONE);
            }
        });
        // Keeps the send and more buttons in step with the text. For group chats it also opens the
        // member picker after a typed '@' and removes a whole mention when its end marker is
        // deleted.
        mEditTextContent.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Send and more share one slot: any text shows send, empty text shows the more
                // button.
                if (!TextUtils.isEmpty(s)) {
                    btnMore.setVisibility(View.GONE);
                    buttonSend.setVisibility(View.VISIBLE);
                } else {
                    btnMore.setVisibility(View.VISIBLE);
                    buttonSend.setVisibility(View.GONE);
                }
                // 如果是群聊，检测"@"符号
                if (chatType != AgentConstants.ChatSessionType.SINGLE_CHAT) {
                    if (AgentConstants.ChatSessionType.GROUP_CHAT == chatType) {

                        String setMsg = s.toString();

                        // Completes a mention deletion recorded by beforeTextChanged by cutting
                        // the text at that '@'. For "hi @Ann" plus its marker, deleting the marker
                        // stores delIndex 3 and the text becomes "hi ". delIndex is reset before
                        // setText because setText re-enters this watcher, and a still-set index
                        // would cut again.
                        if (delIndex != -1) {

                            if (delIndex == 0) {
                                setMsg = "";
                            } else {
                                setMsg = setMsg.substring(0, delIndex);
                            }

                            delIndex = -1;

                            mEditTextContent.setText(setMsg);

                            mEditTextContent.setSelection(setMsg.length());

                        }

                        // 检查光标前刚输入的符号"@"
                        if ((setMsg.indexOf("@") != -1) && s.toString().length() > lastedInput.length() && mEditTextContent.getSelectionEnd() > 0) {
                            // This runs only when the text grew compared with lastedInput and the
                            // cursor is past position 0, so deleting text or moving onto an
                            // existing '@' never opens the picker. The character just before the
                            // cursor decides whether the picker opens.
                            char c = setMsg.charAt(mEditTextContent.getSelectionEnd() - 1);
                            if (c == '@') {
                                // Turns off automatic keyboard collapse before leaving for the
                                // picker. onActivityResult turns it back on at its start.
                                setAutoCollapseSoftInput(false);
                            }
                            if (c == '@') {
                                Intent groupIntent = new Intent();
                                // 群聊
                                groupIntent.putExtra("groupId", fromJid);
                                // 群成员列表
                                groupIntent.setClass(SingleChatActivity.this, GroupAtContactListActivity.class);
                                // The picker comes back through onActivityResult. A resultCode
                                // equal to GroupAtContactListActivity.UNIQUE_CODE inserts the
                                // chosen name, and RESULT_CANCELED under that request code only
                                // refocuses the box when '@' is still the last character.
                                startActivityForResult(groupIntent, GroupAtContactListActivity.UNIQUE_CODE);
                            }
                        }
                    }
                }
                // Stores the current text so the next change can tell growth from deletion.
                lastedInput = s.toString();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // deleteSb is the text from start to the end of the string, so it equals "\b" only
                // when the single removed character is the final marker of the last mention. A
                // deletion anywhere else leaves delIndex untouched.
                if (count == 1) {
                    String deleteSb = s.toString().substring(start);
                    if ("\b".equals(deleteSb)) {
                        delIndex = s.toString().lastIndexOf("@");
                    }
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // 大表情添加功能
        activity_single_chat_btn_add_big_face.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The big-face store needs the network. Without it a toast is shown; otherwise the
                // panel is closed before the store opens.
                if (!AgentUtils.isNetworkAvailable(me)) {
                    showToast(getString(R.string.app_bad_network));
                } else {
                    hideMore();
                    Intent intent = new Intent();
                    intent.setClass(me, BigFaceListActivity.class);
                    startActivity(intent);
                }


            }
        });
    }

    /**
     * Attaches the two emoji toggles to this activity's onClick, gets the clipboard and
     * input-method services, starts with the soft keyboard hidden, and creates a screen-dim wake
     * lock object.
     */
    private void setUpView() {
        iv_emoticons_normal.setOnClickListener(this);
        iv_emoticons_checked.setOnClickListener(this);
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
    }

    /**
     * 监听
     */
    private void setListeners() {
        // Goes through onBackPressed so the held-speak-button guard and the panel handling apply
        // here too.
        activity_single_chat_btn_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        activity_single_chat_btn_info.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the talk button is held. Single chats open SingleChatInfoActivity
                // and group chats open GroupChatInfoActivity, both with chatId and UNIQUE_CODE, so
                // a cancelled return refreshes background and title.
                if (!speakBtnTouched) {
                    Intent intent = new Intent();
                    if (chatType == AgentConstants.ChatSessionType.SINGLE_CHAT) {
                        intent.setClass(SingleChatActivity.this, SingleChatInfoActivity.class);
                    } else if (AgentConstants.ChatSessionType.GROUP_CHAT == chatType) {
                        intent.setClass(SingleChatActivity.this, GroupChatInfoActivity.class);
                    }

                    intent.putExtra("chatId", fromJid);

                    startActivityForResult(intent, UNIQUE_CODE);
                }
            }
        });
        activity_single_chat_text_unread.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls to the loaded count minus the unread count: with 50 messages loaded and
                // 20 unread, the list jumps to index 30. The badge then slides out and is hidden.
                int scrollCount = chatListView.getCollection().size() - unreadCount;
                chatListView.getRealListView().setSelection(scrollCount);
                Animation animation = AnimationUtils.loadAnimation(me, R.anim.slide_out_to_right);
                activity_single_chat_text_unread.setAnimation(animation);
                activity_single_chat_text_unread.startAnimation(animation);
                activity_single_chat_text_unread.setVisibility(View.GONE);
            }
        });
        // Proximity helper built here and stopped in onDestroy.
        sensorProximityUtil = new SensorProximityListenerUtil(this);
    }

    /**
     * Wraps the ListView with paging and status updates. It is created in initData, so any handler
     * that touches it must run after the first onStart.
     */
    private ChatListView chatListView;

    /**
     * 初始化数据
     */
    private void initData() {
        // Reads the intent extras, registers for bus events, writes the temp-chat notice if
        // needed, chooses how the list loads, sets the unread badge and the title, and finally
        // starts RetryTask to resend messages still marked as sending.
        screenWidth = AgentUtils.getScreenWidth(me);
        // This registration pairs with the unregister in onDestroy. The inited flag in onStart
        // keeps it to one registration.
        YHApplication.get().getEventBus().register(this);
        fromJid = this.getIntent().getStringExtra("fromJid");
        locationMessage = (ChatMsg) this.getIntent().getSerializableExtra("locationMessage");
        unreadCount = this.getIntent().getIntExtra("unreadCount", 0);
        // From here on fromJid holds the stripped name. All database lookups use it, and every
        // send rebuilds the full address by appending the domain suffix.
        fromJid = JID.getName(fromJid);

        if (isTempChat) {
            ChatMsgLogic cmLogic = new ChatMsgLogic(this.getHelper());
            // The notice message is written only when selectByMsgType(18, fromJid) returns an
            // empty list. It is stored as already read, with both from and to set to this chat id.
            List<ChatMsg> listCms = cmLogic.selectByMsgType(18, fromJid);
            if (listCms.size() == 0) {
                ChatMsg messageTempChat = new ChatMsg();
                messageTempChat.setMessage("当前聊天是临时会话，对方不是你的好友。临时会话采用一问一答的方式，对方回复后，才能继续发送。");
                messageTempChat.setMsgId(UUID.randomUUID().toString());
                messageTempChat.setFromId(fromJid);
                messageTempChat.setToId(fromJid);
                messageTempChat.setTimestamp(System.currentTimeMillis());
                messageTempChat.setMsgstatus(AgentConstants.MessageStatus.READED);
                messageTempChat.setMsgType(AgentConstants.MessageType.TEMPCHAT);
                cmLogic.createOrUpdate(messageTempChat, fromJid);
            }

        }

        // Defaults to 0 when the extra is missing.
        chatType = this.getIntent().getIntExtra("chatType", 0);

        // Records an analytics session event whose label depends on the chat id for single chats,
        // and a separate label for group chats.
        if (chatType == AgentConstants.ChatSessionType.SINGLE_CHAT) {
            if ("10001".equals(fromJid)) {
                AnalyticsBaseUtil.captureEvent(YHApplication.get(), AnalyticsEvent.YH_YUNHUI_CHATSEESION, R.string.maidian_yunhui_yunke_chat);
            } else if ("10000".equals(fromJid)) {
                AnalyticsBaseUtil.captureEvent(YHApplication.get(), AnalyticsEvent.YH_YUNHUI_CHATSEESION, R.string.maidian_yunhui_yunmi_chat);
            } else {
                AnalyticsBaseUtil.captureEvent(YHApplication.get(), AnalyticsEvent.YH_YUNHUI_CHATSEESION, R.string.maidian_yunhui_single_chat);
            }
        }

        if (AgentConstants.ChatSessionType.GROUP_CHAT == chatType) {
            AnalyticsBaseUtil.captureEvent(YHApplication.get(), AnalyticsEvent.YH_YUNHUI_CHATSEESION, R.string.maidian_yunhui_group_chat);
        }

        chatListView = new ChatListView(me, activity_single_chat_list, fromJid, "SingleChatActivity", chatType);

        // Initial load: around locationMessage if one was passed, otherwise based on the unread
        // count once it reaches 15, otherwise the default newest page.
        if (locationMessage != null) {
            chatListView.initPositionData(locationMessage);
        } else if (unreadCount >= 15) {
            chatListView.initCountData(unreadCount);
        } else {
            chatListView.initData();
        }

        chatListView.setUnReadCount(unreadCount);
        // The badge appears only for 15 or more unread. Counts above 99 are shown as "99+", so 120
        // shows "99+" and 20 shows "20".
        if (unreadCount >= 15) {
            String count = String.valueOf(unreadCount);
            if (unreadCount > 99) {
                count = "99+";
            }
            activity_single_chat_text_unread.setText(getString(R.string.chat_detail_new_msg_count, count));
            activity_single_chat_text_unread.setVisibility(View.VISIBLE);
        } else {
            activity_single_chat_text_unread.setVisibility(View.GONE);
        }
        // Zeroes the session's unread counter now that the chat is open. The same call runs again
        // on back.
        resetUnreadMessageCount();
        setChatBackground();
        // This id gets a fixed title and no info button. Every type other than single and temp
        // chat takes the group branch, and the rest take the person branch.
        if ("10000".equals(fromJid.toUpperCase())) {
            activity_single_chat_txt_title.setText("云秘书");
            activity_single_chat_btn_info.setVisibility(View.GONE);
        }else if (chatType != AgentConstants.ChatSessionType.SINGLE_CHAT&&chatType!= AgentConstants.ChatSessionType.TEMP_CHAT) {// 群聊
            GroupLogic groupLogic = new GroupLogic(this.getHelper());
            GroupMemberLogic groupMemberLogic = new GroupMemberLogic(this.getHelper());
            Groups groups = groupLogic.selectByJid(fromJid);
            if (groups != null) {
                // If the current user has no membership rows in this group, the count shows "(0)"
                // and the info button is hidden. Otherwise the live member count is shown and the
                // button is visible. A group that is not stored gets a generic title.
                List<GroupMember> li = groupMemberLogic.getMemberById(fromJid, AgentSharedPreferences.getUserInfo(me).getUser_id());
                if (li == null || li.size() == 0) {
                    activity_single_chat_txt_title.setText(groups.getName());
                    activity_single_chat_txt_member_count.setText("(0)");
                    activity_single_chat_btn_info.setVisibility(View.INVISIBLE);
                } else {
                    activity_single_chat_txt_title.setText(groups.getName());
                    activity_single_chat_txt_member_count.setText("(" + groupMemberLogic.getMemberCount(fromJid) + ")");
                    activity_single_chat_btn_info.setVisibility(View.VISIBLE);
                }
            } else {
                activity_single_chat_txt_title.setText("群聊");
            }
        } else {// 单聊
            // The title prefers the remark name and falls back to the person's name. Nothing is
            // set when the person is not stored.
            PersonLogic personLogic = new PersonLogic(this.getHelper());
            Person person = personLogic.getByUserId(fromJid);
            if (person != null) {
                if (AgentUtils.isBlank(person.getRemarkname())) {
                    activity_single_chat_txt_title.setText(person.getName());
                } else {
                    activity_single_chat_txt_title.setText(person.getRemarkname());
                }
            }
        }
        // Resends queued messages on a background thread, so the first screen paint does not wait
        // on the database.
        new RetryTask().execute();
    }


    /**
     * Runs when a rinvite or dcontact event finds this chat's session stored as TEMP_CHAT. Each
     * call writes a fresh notice message without checking for an existing one, then hides the info
     * button and every extras entry that refreshView hides.
     */
    private void switchToTempChat() {
        ChatMsgLogic cmLogic = new ChatMsgLogic(this.getHelper());
        ChatMsg messageTempChat = new ChatMsg();
        messageTempChat.setMessage("当前聊天是临时会话，对方不是你的好友。临时会话采用一问一答的方式，对方回复后，才能继续发送。");
        messageTempChat.setMsgId(UUID.randomUUID().toString());
        messageTempChat.setFromId(fromJid);
        messageTempChat.setToId(fromJid);
        messageTempChat.setTimestamp(System.currentTimeMillis());
        messageTempChat.setMsgstatus(AgentConstants.MessageStatus.READED);
        messageTempChat.setMsgType(AgentConstants.MessageType.TEMPCHAT);
        cmLogic.createOrUpdate(messageTempChat, fromJid);

        activity_single_chat_btn_info.setVisibility(View.GONE);

        LinearLayout btn_voice_call_linearLayout = (LinearLayout) morePage.findViewById(R.id.btn_voice_call_linearLayout);
        btn_voice_call_linearLayout.setVisibility(View.GONE);
        LinearLayout btn_user_card_linearLayout = (LinearLayout) morePage.findViewById(R.id.btn_user_card_linearLayout);
        btn_user_card_linearLayout.setVisibility(View.GONE);

        // yunjian
        LinearLayout btn_yunjian = (LinearLayout) morePage.findViewById(R.id.btn_yunjian_linearLayout);
        btn_yunjian.setVisibility(View.GONE);
        LinearLayout btn_favorite = (LinearLayout) morePage.findViewById(R.id.btn_favorite_linearLayout);
        btn_favorite.setVisibility(View.GONE);

        LinearLayout btn_location = (LinearLayout) morePage.findViewById(R.id.btn_location_linearLayout);
        btn_location.setVisibility(View.GONE);
        LinearLayout btn_file = (LinearLayout) morePage.findViewById(R.id.btn_file);
        btn_file.setVisibility(View.GONE);

    }

    /**
     * Undoes the hiding done by switchToTempChat, except that the file entry stays hidden. It does
     * not remove notice messages already written.
     */
    private void switchToSingleChat() {

        activity_single_chat_btn_info.setVisibility(View.VISIBLE);

        LinearLayout btn_voice_call_linearLayout = (LinearLayout) morePage.findViewById(R.id.btn_voice_call_linearLayout);
        btn_voice_call_linearLayout.setVisibility(View.VISIBLE);
        LinearLayout btn_user_card_linearLayout = (LinearLayout) morePage.findViewById(R.id.btn_user_card_linearLayout);
        btn_user_card_linearLayout.setVisibility(View.VISIBLE);

        LinearLayout btn_yunjian = (LinearLayout) morePage.findViewById(R.id.btn_yunjian_linearLayout);
        btn_yunjian.setVisibility(View.VISIBLE);
        LinearLayout btn_favorite = (LinearLayout) morePage.findViewById(R.id.btn_favorite_linearLayout);
        btn_favorite.setVisibility(View.VISIBLE);

        LinearLayout btn_location = (LinearLayout) morePage.findViewById(R.id.btn_location_linearLayout);
        btn_location.setVisibility(View.VISIBLE);
        LinearLayout btn_file = (LinearLayout) morePage.findViewById(R.id.btn_file);
        btn_file.setVisibility(View.GONE);
    }

    /**
     * Publishes this chat id as the application's current chat (onDestroy clears it), rebuilds the
     * face tab bar from the activated big-face libraries, and reevaluates temp-chat status.
     */
    @Override
    protected void onResume() {
        super.onResume();
        YHApplication.get().setChatId(fromJid);

        // Child 0 is the small-emoji tab. Removing every later child first keeps repeated resumes
        // from stacking duplicate library tabs.
        while (face_bar_containt_layout.getChildCount() > 1) {

            face_bar_containt_layout.removeViewAt(1);
        }
        // Each tab is a sixth of the screen width: a 720-pixel screen gives 120-pixel tabs, with a
        // 1-pixel left margin as separator.
        LinearLayout.LayoutParams faceTablp = new LinearLayout.LayoutParams(screenWidth / 6, LinearLayout.LayoutParams.MATCH_PARENT);
        faceTablp.setMargins(1, 0, 0, 0);
        imageButton_face.setLayoutParams(faceTablp);

        LinearLayout.LayoutParams faceAddlp = new LinearLayout.LayoutParams(screenWidth / 6, LinearLayout.LayoutParams.MATCH_PARENT);
        activity_single_chat_btn_add_big_face.setLayoutParams(faceAddlp);


        BigFaceLibLogic bigFaceLibLogic = new BigFaceLibLogic(this.getHelper());
        List<BigFaceLib> listBigfaceTemp = bigFaceLibLogic.getActivitedFaceLibList();

        for (int i = 0; i < listBigfaceTemp.size(); i++) {
            BigFaceLib lib = listBigfaceTemp.get(i);
            ImageView bigFaceImageView = new ImageView(mContext);
            bigFaceImageView.setBackgroundColor(getResources().getColor(R.color.gray));
            ImageLoader.getInstance().displayImage(lib.getFacelib_url(), bigFaceImageView);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth / 6, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(1, 0, 0, 0);

            bigFaceImageView.setLayoutParams(lp);

            face_bar_containt_layout.addView(bigFaceImageView);
            // The tag carries the library id, which bigFaceBarOnClickListener reads to load that
            // library's faces.
            bigFaceImageView.setTag(lib.getFacelib_id());

            bigFaceImageView.setOnClickListener(bigFaceBarOnClickListener);

        }

        // 默认选中表情栏的第一项
        face_bar_containt_layout.getChildAt(0).callOnClick();

        // For non-group chats, a missing contact row switches the screen to temp mode, unless the
        // id is "10000". An existing row clears isTempChat. Because this runs on every resume, a
        // contact added meanwhile takes effect when the user returns here.
        if(chatType!=AgentConstants.ChatSessionType.GROUP_CHAT)
        {
            Contacts cotanct = contactLogic.selectByJid(fromJid+"@im.example");
            if(cotanct==null&&!fromJid.equals("10000"))
            {
                isTempChat = true;
                refreshView();
            }else{
                isTempChat = false;
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {

        // Stops any voice message playing through the list adapter before the screen goes to the
        // background.
        chatListView.getAdapter().stopCurrentAudioPlay();
        super.onPause();
    }

    /**
     * Creates chatSessionLogic on first use and reuses it for later resets.
     */
    private void resetUnreadMessageCount() {// 会话如果在总消息列表中有一条对应的记录的话 重置未读消息的数量
        if (chatSessionLogic == null) {
            chatSessionLogic = new ChatSessionLogic(this.getHelper());
        }
        chatSessionLogic.resetUnreadCount(fromJid);

    }

    private boolean speakBtnTouched;

    /**
     * 返回
     */
    @Override
    public void onBackPressed() {
        // 如果语音按钮被按住的话，不响应点击返回动作
        if (!speakBtnTouched) {
            // An open panel is closed and the screen stays. Otherwise unread is reset and the
            // screen is left by finishing or going home, depending on isFinish. The transition
            // animation is applied in both branches.
            if (more.isShown()) {
                hideMore();
            } else {
                resetUnreadMessageCount();
                if (isFinish) {
                    finish();
                } else {
                    toHome(false);
                }
            }
            overridePendingTransition(R.anim.fab_in, R.anim.fab_out);
        }
    }

    /**
     * After a successful sync job, pulls the newest messages without a full reload. For group
     * chats it then recomputes the title, the member count and the info-button visibility with the
     * same membership rule as initData.
     */
    public void onEventMainThread(SyncResultJob.JobReceiveEvent ev) {
        if (ev.getType() == ReceiveEvent.EventType.success) {
            // 取最新信息
            chatListView.getNewData(false);
            // 聊天对象是群成员，那么显示群成员数量
            if (chatType == AgentConstants.ChatSessionType.GROUP_CHAT) {
                GroupLogic groupLogic = new GroupLogic(
                        this.getHelper());
                GroupMemberLogic groupMemberLogic = new GroupMemberLogic(
                        this.getHelper());
                Groups groups = groupLogic
                        .selectByJid(fromJid);
                if (groups != null) {
                    List<GroupMember> li = groupMemberLogic.getMemberById(fromJid,
                            AgentSharedPreferences.getUserInfo(me)
                                    .getUser_id());
                    if (li == null || li.size() == 0) {
                        activity_single_chat_txt_title.setText(groups.getName());
                        activity_single_chat_txt_member_count.setText("(0)");
                        activity_single_chat_btn_info.setVisibility(View.INVISIBLE);
                    } else {
                        activity_single_chat_txt_title.setText(groups.getName());
                        activity_single_chat_txt_member_count.setText("("
                                + groupMemberLogic.getMemberCount(fromJid)
                                + ")");
                        activity_single_chat_btn_info.setVisibility(View.VISIBLE);
                    }
                } else {
                    activity_single_chat_txt_title.setText("群聊");
                }
            }
        }
    }

    /**
     * Same refresh as the sync handler, but it shows the member count without checking the current
     * user's membership and leaves the info button as it is.
     */
    public void onEventMainThread(
            GGetResultJob.JobReceiveEvent ev) {
        if (ev.getType() == ReceiveEvent.EventType.success) {
            // 取最新信息
            chatListView.getNewData(false);
            // 聊天对象是群成员，那么显示群成员数量
            if (chatType == AgentConstants.ChatSessionType.GROUP_CHAT) {
                GroupLogic groupLogic = new GroupLogic(
                        this.getHelper());
                GroupMemberLogic groupMemberLogic = new GroupMemberLogic(
                        this.getHelper());
                Groups groups = groupLogic
                        .selectByJid(fromJid);
                if (groups != null) {
                    activity_single_chat_txt_title.setText(groups.getName());
                    activity_single_chat_txt_member_count.setText("("
                            + groupMemberLogic.getMemberCount(fromJid)
                            + ")");

                } else {
                    activity_single_chat_txt_title.setText("群聊");
                }
            }
        }
    }

    /**
     * Maps message-state updates onto the list: queue reloads new data, result_ok, readed and
     * notconnected set the status, retract changes the type, and messagechanged replaces the
     * content.
     */
    public void onEventMainThread(UIUpdateEvent ev) {
        if (ev.getType() == UIUpdateEvent.EventType.queue) {
            chatListView.getNewData(true);
        } else if (ev.getType() == UIUpdateEvent.EventType.result_ok) {
            chatListView.updateMessageStatus(ev.getMessageId(),
                    AgentConstants.MessageStatus.SENDED_SUCCESS);
        } else if (ev.getType() == UIUpdateEvent.EventType.readed) {
            chatListView.updateMessageStatus(ev.getMessageId(),
                    AgentConstants.MessageStatus.READED);
        } else if (ev.getType() == UIUpdateEvent.EventType.retract) {
            chatListView.updateMessageType(ev.getMessageId(),
                    AgentConstants.MessageType.RETRACT);// 撤回

            // 判断是否为第一次发送撤回消息，如果是，显示一个toast
            String self = AgentSharedPreferences.getUserInfo(me).getUser_id();

            // The tip is shown once: only while the first-retract flag is still set and the
            // retracted message was sent by the current user. The flag is cleared right after.
            if (AgentSharedPreferences.isFirstRestract(me) && chatListView.isMySendedMsg(ev.getMessageId(), self)) {
                me.showToast("你可以撤回3分钟内发送的消息");
                AgentSharedPreferences.setIsFirstRetract(me, false);
            }

        } else if (ev.getType() == UIUpdateEvent.EventType.messagechanged) {
            chatListView.updateMessage(ev.getMessageId(), ev.getMessage());
        } else if (ev.getType() == UIUpdateEvent.EventType.notconnected) {
            chatListView.updateMessageStatus(ev.getMessageId(),
                    AgentConstants.MessageStatus.SEND_FAILED);
        } else if (ev.getType() == UIUpdateEvent.EventType.rinvite) {
            // For these events the messageId field carries a chat id, so only events about this
            // chat act. When the session is missing, chatType falls back to the intent's value.
            if (ev.getMessageId().equals(fromJid)) {
                ChatSessionLogic rinviteSessionLogic = new ChatSessionLogic(this.getHelper());
                ChatSession session = rinviteSessionLogic.selectByChatId(fromJid);
                if (session != null && session.getType() == AgentConstants.ChatSessionType.TEMP_CHAT) {
                    isTempChat = true;
                    chatType = AgentConstants.ChatSessionType.TEMP_CHAT;
                    switchToTempChat();

                } else {
                    isTempChat = false;
                    chatType = session != null ? session.getType() : getIntent().getIntExtra("chatType", 0);
                    switchToSingleChat();
                }

                chatListView.getNewData(true);
            }

        } else if (ev.getType() == UIUpdateEvent.EventType.dcontact) {
            // Same as rinvite, except that a non-temp session always restores the intent's
            // chatType, even when a session record exists.
            if (ev.getMessageId().equals(fromJid)) {
                ChatSessionLogic rinviteSessionLogic = new ChatSessionLogic(this.getHelper());
                ChatSession session = rinviteSessionLogic.selectByChatId(fromJid);
                if (session != null && session.getType() == AgentConstants.ChatSessionType.TEMP_CHAT) {
                    isTempChat = true;
                    chatType = AgentConstants.ChatSessionType.TEMP_CHAT;
                    switchToTempChat();

                } else {
                    isTempChat = false;
                    chatType = getIntent().getIntExtra("chatType", 0);
                    switchToSingleChat();
                }
                chatListView.getNewData(true);
            }

        }

    }

    /**
     * The reported value is scaled by 100 before reaching the list, so 0.45 becomes 45.0.
     */
    public void onEventMainThread(FileUploadEvent ev) {
        if (ev.getType() == FileUploadEvent.EventType.progress) {
            // 文件上传进度事件
            chatListView.updateProgress(ev.getMessageId(), ev.getPercent() * 100.0d);
        }
    }

    // 通过EventBus获取选中人的名字
    public void onEventMainThread(AtContactEvent e) {
        // Appends "@name\b" at the end of the text, unlike the picker result, which inserts at the
        // cursor after an already typed '@'. It records the pair in the mention lists and then
        // switches to keyboard mode the same way setModeKeyboard does, including clearing any
        // voice mention.
        String name = e.name;
        String id = JID.getName(e.id);

        contactNameList.add(name);
        contactIdList.add(id);

        name = "@" + name + "\b";

        mEditTextContent.append(name);

        hideMore();

        voiceAtUserId = null;
        activity_single_chat_txt_pushtotalk.setText("按住说话");
        edittext_layout.setVisibility(View.VISIBLE);
        more.setVisibility(View.GONE);
        buttonSetModeKeyboard.setVisibility(View.GONE);
        buttonSetModeVoice.setVisibility(View.VISIBLE);
        mEditTextContent.requestFocus();
        buttonPressToSpeak.setVisibility(View.GONE);

        if (TextUtils.isEmpty(mEditTextContent.getText())) {
            btnMore.setVisibility(View.VISIBLE);
            buttonSend.setVisibility(View.GONE);
        } else {
            btnMore.setVisibility(View.GONE);
            buttonSend.setVisibility(View.VISIBLE);
        }
        showKeyboard();
    }

    // 获取语音@的user
    public void onEventMainThread(VoiceAtEvent e) {
        // Resolves the member's display name in this group, shows a talk label with that name,
        // shortened in the middle when too long, and switches to voice mode. sendAudio later
        // attaches the id to the next clip.
        voiceAtUserId = JID.getName(e.getVoiceAtUserId());
        GroupMemberLogic groupMemberLogic = new GroupMemberLogic(this.getHelper());
        String userName = groupMemberLogic.getNameById(fromJid, voiceAtUserId);
        activity_single_chat_txt_pushtotalk.setSingleLine();
        activity_single_chat_txt_pushtotalk.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        activity_single_chat_txt_pushtotalk.setText("按住对" + userName + "说话");

        // 语音at切换到语音输入模式
        setModeVoice(buttonSetModeVoice);


    }

    /**
     * Releases what earlier steps set up: the current-chat id from onResume, the bus registration
     * from initData and the proximity helper from setListeners.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        YHApplication.get().setChatId(null);
        YHApplication.get().getEventBus().unregister(this);
        sensorProximityUtil.stop();
    }

    /**
     * Request codes for startActivityForResult. onActivityResult handles CAMERA, LOCAL, MAP, FILE,
     * SELECT_USER_CARD, SELECT_FAVORITE and SELECT_NOTE_YUNJIAN under RESULT_OK.
     */
    private static final int REQUEST_CODE_EMPTY_HISTORY = 2;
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
    public static final int REQUEST_CODE_CONTEXT_MENU = 3;
    public static final int REQUEST_CODE_SELECT_VIDEO = 23;
    public static final int REQUEST_CODE_SELECT_FILE = 24;
    public static final int REQUEST_CODE_ADD_TO_BLACKLIST = 25;
    public static final int REQUEST_CODE_SELECT_FAVORITE = 26;
    public static final int REQUEST_CODE_SELECT_NOTE_YUNJIAN = 27;

    /**
     * Result codes returned by other screens. onActivityResult compares them only against
     * resultCode, so sharing numeric values with request codes does not clash. EXIT_GROUP,
     * CLEAR_HISTORY, SHOW_NICKNAME and CHAT_QRCODE are acted on.
     */
    public static final int RESULT_CODE_COPY = 1;
    public static final int RESULT_CODE_DELETE = 2;
    public static final int RESULT_CODE_FORWARD = 3;
    public static final int RESULT_CODE_OPEN = 4;
    public static final int RESULT_CODE_DWONLOAD = 5;
    public static final int RESULT_CODE_TO_CLOUD = 6;
    public static final int RESULT_CODE_EXIT_GROUP = 7;
    public static final int RESULT_CODE_CLEAR_HISTORY = 8;
    public static final int RESULT_CODE_SHOW_NICKNAME = 9;
    public static final int RESULT_CODE_CHAT_QRCODE = 10;

    private ClipboardManager clipboard;
    private View recordingContainer;
    private ImageView micImage;
    private ImageView mic_show_image;
    private int[] micImages;
    private TextView recordingHint;
    private RelativeLayout edittext_layout;
    private View buttonPressToSpeak;
    private LinearLayout emojiIconContainer;
    private View morePage = null;
    private LinearLayout btnContainer;
    private EditText mEditTextContent;
    private View buttonSetModeKeyboard;
    private View buttonSetModeVoice;
    private View buttonSend;
    private ViewPager expressionViewpager;
    private ViewPager expressionViewpagerTemp;
    private InputMethodManager manager;
    private List<String> reslist;
    private ProgressBar loadmorePB;
    private ImageView iv_emoticons_normal;
    private ImageView iv_emoticons_checked;
    private SensorProximityListenerUtil sensorProximityUtil;

    /**
     * Bus event that shows or hides the load-more spinner; see the LoadingEvent handler.
     */
    public static class LoadingEvent extends BaseEvent {
        private boolean show;

        public LoadingEvent(boolean show) {

            this.setShow(show);
        }

        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }
    }

    /**
     * A Handler built without a Looper binds to the thread that creates the activity. Each
     * message's what value is used directly as an index into micImages, and it is skipped while
     * the cancel state is shown.
     */
    @SuppressLint("HandlerLeak")
    private Handler micImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (isShowMic) {
                micImage.setImageResource(micImages[msg.what]);
            }
        }
    };

    /**
     * Handed to the recorder; it maps getMicVolume onto a frame, so the volume must be a valid
     * micImages index.
     */
    private Runnable mUpdateMicStatusTimer = new Runnable() {
        @Override
        public void run() {
            micImage.setImageResource(micImages[recorderInstance.getMicVolume()]);
        }
    };

    private String lastedInput = "";
    private PowerManager.WakeLock wakeLock;



    /**
     * Asks for the soft keyboard 100 ms later from a new Timer thread, targeting the message box.
     * Each call creates its own Timer.
     */
    private void showKeyboard() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEditTextContent, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100);

    }

    private ImageView[] imageFaceViews;
    private ImageView[] imageMoreViews;
    private ImageView[] imageBigFaceViews;

    /**
     * 点击小表情栏
     */
    View.OnClickListener faceBarOnClickListener = new View.OnClickListener() {

        // Marks the tapped tab white and every other tab gray, then rebuilds the five small-emoji
        // pages and their dots. This replaces any big-face pages and resets the pager listener to
        // the small-emoji one.
        @Override
        public void onClick(View v) {

            for (int i = 0; i < face_bar_containt_layout.getChildCount(); i++) {

                face_bar_containt_layout.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.gray));
            }

            v.setBackgroundColor(getResources().getColor(R.color.white));

            ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup_face);

            group.removeAllViews();
            List<View> views = new ArrayList<View>();
            View gv1 = getGridChildView(1);
            View gv2 = getGridChildView(2);
            View gv3 = getGridChildView(3);
            View gv4 = getGridChildView(4);
            View gv5 = getGridChildView(5);
            views.add(gv1);
            views.add(gv2);
            views.add(gv3);
            views.add(gv4);
            views.add(gv5);
            imageFaceViews = new ImageView[views.size()];
            for (int i = 0; i < views.size(); i++) {
                LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                margin.setMargins(10, 0, 0, 0);
                ImageView imageViewFace = new ImageView(SingleChatActivity.this);
                imageViewFace.setLayoutParams(new ViewGroup.LayoutParams(15, 15));
                imageFaceViews[i] = imageViewFace;
                if (i == 0) {
                    imageFaceViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
                } else {
                    imageFaceViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
                }
                group.addView(imageFaceViews[i], margin);
            }
            expressionViewpager.setAdapter(new ExpressionPagerAdapter(views));
            expressionViewpager.setOnPageChangeListener(new GuidePageChangeListener());
        }
    };

    /**
     * 点击大表情库，tag为表情库的id
     */
    View.OnClickListener bigFaceBarOnClickListener = new View.OnClickListener() {

        // Loads the library named by the tab's tag and splits its items into pages of eight. It
        // replaces the pager content and dots, using 20-pixel dots and
        // GuidePageBigFaceChangeListener. A library with no items yields zero pages.
        @Override
        public void onClick(View btn) {

            for (int i = 0; i < face_bar_containt_layout.getChildCount(); i++) {

                face_bar_containt_layout.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.gray));
            }

            btn.setBackgroundColor(getResources().getColor(R.color.white));
            final String gFacelibId = btn.getTag().toString();
            BigFaceItemLogic bigFaceItemLogic = new BigFaceItemLogic(getHelper());
            List<BigFaceItem> itemList = bigFaceItemLogic.getByLibId(gFacelibId);
            // 显示大表情
            int totalCount = itemList.size();
            // There are 8 big faces per page. With 17 items this gives (17 + 7) / 8 = 3 pages holding
            // 8, 8 and 1.
            int pageCount = (totalCount + 7) / 8;

            reBigFacelist = getBigFaceExpressionRes(itemList);

            ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup_face);

            group.removeAllViews();
            List<View> views = new ArrayList<View>();
            for (int i = 0; i < pageCount; i++) {
                View gv1 = getBigFaceGridChildView(i, gFacelibId);
                views.add(gv1);
            }
            imageBigFaceViews = new ImageView[views.size()];
            for (int i = 0; i < views.size(); i++) {
                LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                margin.setMargins(10, 0, 0, 0);
                ImageView imageViewBigFace = new ImageView(SingleChatActivity.this);
                imageViewBigFace.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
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

    /**
     * 获取表情资源名列表
     *
     * @param getSum
     * @return
     */
    public List<String> getExpressionRes(int getSum) {
        // Returns names "e1" through "e" plus getSum in order: getSum 3 gives ["e1", "e2", "e3"],
        // and 0 gives an empty list.
        List<String> reslist = new ArrayList<String>();
        for (int x = 1; x <= getSum; x++) {
            String filename = "e" + x;

            reslist.add(filename);

        }
        return reslist;

    }

    /**
     * Returns a new list holding the same items in the same order, so later paging works on this
     * list rather than the one returned by the query.
     */
    public List<BigFaceItem> getBigFaceExpressionRes(List<BigFaceItem> listItems) {
        List<BigFaceItem> reBigFacelistTemp = new ArrayList<BigFaceItem>();
        for (int x = 0; x < listItems.size(); x++) {
            BigFaceItem item = listItems.get(x);
            reBigFacelistTemp.add(item);
        }
        return reBigFacelistTemp;
    }

    /**
     * Page i shows items from 8 times i up to eight more, clipped at the list size: with 17 items,
     * page 2 holds only index 16. A tap sends that face unless the temp-chat check blocks it.
     */
    private View getBigFaceGridChildView(int i, final String bigFaceId) {
        View view = View.inflate(this, R.layout.expression_bigface_gridview, null);
        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        List<BigFaceItem> list = new ArrayList<BigFaceItem>();
        int pageCount = (i + 1);
        int startInd = ((pageCount - 1) * 8);

        int endIndex = startInd + 8;

        if (endIndex > reBigFacelist.size()) {
            endIndex = reBigFacelist.size();
        }
        list.addAll(reBigFacelist.subList(startInd, endIndex));
        final BigFaceExpressionAdapter expressionAdapter = new BigFaceExpressionAdapter(SingleChatActivity.this, 1, list);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // The temp-chat check is skipped when the logged-in user id is "10000". Otherwise
                // sending is refused while the last temp-chat message came from the current user.
                // The analytics label joins the library description and face description with an
                // underscore.
                if ("10000".equals(AgentSharedPreferences.getUserInfo(mContext).getUser_id()) || !checkTempChatMessage()) {
                    BigFaceItem faceItem = expressionAdapter.getItem(position);
                    BigFaceLibLogic bigFaceLibLogic = new BigFaceLibLogic(getHelper());
                    BigFaceLib lib = bigFaceLibLogic.getByLibId(bigFaceId);
                    AnalyticsBaseUtil.captureEvent(mContext, AnalyticsEvent.YH_YUNHUICHAT_KEYBOARD_DABIAOQING, lib.getFacelib_desc() + "_" + faceItem.getFace_desc());
                    sendBigFace(faceItem);
                }
            }
        });

        return view;
    }

    /**
     * Page i takes names from (i - 1) times 20 up to twenty more, clipped at the list size, and
     * appends the delete entry, so a full page has 21 cells. With 90 names, page 5 shows names 80
     * to 89 plus delete.
     */
    private View getGridChildView(int i) {
        View view = View.inflate(this, R.layout.expression_gridview, null);
        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<String>();
        int startInd = ((i - 1) * 20);
        int endInd = startInd + 20;
        if (startInd + 20 > reslist.size()) {
            endInd = reslist.size();
        }
        list.addAll(reslist.subList(startInd, endInd));
        list.add("delete_expression");
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(SingleChatActivity.this, 1, list);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String filename = expressionAdapter.getItem(position);
                try {

                    // Taps do nothing while the keyboard-mode button is visible, which is the
                    // state setModeVoice leaves.
                    if (buttonSetModeKeyboard.getVisibility() != View.VISIBLE) {
                        if (filename != "delete_expression") {
                            // 不是删除键，显示表情
                            // 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
                            Class<?> clz = Class.forName("com.bravevel.bravevel.utils.SmileUtils");
                            // Resolved by reflection: the resource name must match a public static
                            // String field on SmileUtils, and that field's value is the text
                            // inserted. The text goes in at the cursor, and the cursor moves to
                            // the end of the insertion.
                            Field field = clz.getField(filename);
                            String temp1 = (String) field.get(null);
                            AnalyticsBaseUtil.captureEvent(mContext, AnalyticsEvent.YH_YUNHUICHAT_KEYBOARD_XIAOBIAOQING, temp1);
                            String oldContext = mEditTextContent.getText().toString();
                            int cursorPosition = mEditTextContent.getSelectionEnd();
                            String cursorEnd = oldContext.substring(0, cursorPosition);
                            mEditTextContent.setText(cursorEnd + temp1 + oldContext.substring(cursorPosition));
                            mEditTextContent.setSelection((cursorEnd + temp1).length());
                        } else {
                            // 删除文字或者表情
                            if (!TextUtils.isEmpty(mEditTextContent.getText())) {
                                // Deletion removes a whole emoji code when the text from the last
                                // '[' before the cursor up to the cursor is a SmileUtils key.
                                // Otherwise it removes one character. With "ab[smile]" and the
                                // cursor at 9, seven characters go if "[smile]" is a key. A cursor
                                // at 0 deletes nothing.
                                int selectionStart = mEditTextContent.getSelectionStart();// 获取光标的位置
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

    /**
     * Pager listener for the small-emoji pages. It reads imageFaceViews when a page is selected,
     * so it follows the array rebuilt on each tab tap.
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
            // Focuses the selected page's dot and unfocuses all others. The selected index must be
            // within the current dot array.
            for (int i = 0; i < imageFaceViews.length; i++) {
                imageFaceViews[arg0].setBackgroundResource(R.drawable.page_indicator_focused);
                if (arg0 != i) {
                    imageFaceViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
                }
            }

        }

    }

    /**
     * Same dot logic for the extras pager, over imageMoreViews.
     */
    class GuidePageChangeForMoreListener implements OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            for (int i = 0; i < imageMoreViews.length; i++) {
                imageMoreViews[arg0].setBackgroundResource(R.drawable.page_indicator_focused);
                if (arg0 != i) {
                    imageMoreViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
                }
            }

        }

    }

    /**
     * Same dot logic for big-face pages, over imageBigFaceViews, which each big-face tab tap
     * rebuilds.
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
     * Dispatches clicks by view id. Sending text, taking a photo and picking pictures go through
     * the temp-chat check, which is skipped when the logged-in user id is "10000". Location, note,
     * favorite, file, meeting and card actions open their pickers or send directly.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_send) {// 点击发送按钮(发文字和表情)
            String s = mEditTextContent.getText().toString();

            if ("10000".equals(AgentSharedPreferences.getUserInfo(mContext).getUser_id()) || !checkTempChatMessage()) {
                sendText(s);
            }

        } else if (id == R.id.btn_take_picture) { // 点击照相图标
            AnalyticsBaseUtil.captureEvent(mContext, AnalyticsEvent.YH_YUNHUICHAT_KEYBOARD_ADD_MENU, R.string.maidian_yunhui_chat_takepic);
            if ("10000".equals(AgentSharedPreferences.getUserInfo(mContext).getUser_id()) || !checkTempChatMessage()) {
                selectPicFromCamera();
            }
        } else if (id == R.id.btn_picture) { // 点击图片图标
            AnalyticsBaseUtil.captureEvent(mContext, AnalyticsEvent.YH_YUNHUICHAT_KEYBOARD_ADD_MENU, R.string.maidian_yunhui_chat_localimage);

            if ("10000".equals(AgentSharedPreferences.getUserInfo(mContext).getUser_id()) || !checkTempChatMessage()) {
                selectPicFromLocal();
            }
        } else if (id == R.id.btn_location) { // 位置
            AnalyticsBaseUtil.captureEvent(mContext, AnalyticsEvent.YH_YUNHUICHAT_KEYBOARD_ADD_MENU, R.string.maidian_yunhui_chat_location);
            Intent intent = new Intent(this, MapLocationActivity.class);
            intent.putExtra("doSnapshot", true);
            startActivityForResult(intent, REQUEST_CODE_MAP);
        } else if (id == R.id.iv_emoticons_normal) { // 点击显示表情框
            // Opens the emoji area inside the panel with the action buttons hidden, after hiding
            // the keyboard, and swaps the two emoji icons.
            hideKeyboard();
            more.setVisibility(View.VISIBLE);
            iv_emoticons_normal.setVisibility(View.INVISIBLE);
            iv_emoticons_checked.setVisibility(View.VISIBLE);
            btnContainer.setVisibility(View.GONE);
            emojiIconContainer.setVisibility(View.VISIBLE);
        } else if (id == R.id.iv_emoticons_checked) { // 点击隐藏表情框
            // Closes the panel, restores the normal emoji icon and brings the keyboard back.
            iv_emoticons_normal.setVisibility(View.VISIBLE);
            iv_emoticons_checked.setVisibility(View.INVISIBLE);
            btnContainer.setVisibility(View.VISIBLE);
            emojiIconContainer.setVisibility(View.GONE);
            more.setVisibility(View.GONE);
            showKeyboard();

        } else if (id == R.id.btn_yunjian) { // 云简
            AnalyticsBaseUtil.captureEvent(mContext, AnalyticsEvent.YH_YUNHUICHAT_KEYBOARD_ADD_MENU, R.string.maidian_yunhui_chat_note);
            Intent noteYunJianIntent = new Intent();
            noteYunJianIntent.setClass(this, NoteYunJianActivity.class);
            noteYunJianIntent.putExtra("fromactivity", "SingleChatActivity");

            startActivityForResult(noteYunJianIntent, REQUEST_CODE_SELECT_NOTE_YUNJIAN);
        } else if (id == R.id.btn_favorite) { // 收藏
            AnalyticsBaseUtil.captureEvent(mContext, AnalyticsEvent.YH_YUNHUICHAT_KEYBOARD_ADD_MENU, R.string.maidian_yunhui_chat_favorite);
            Intent intent = new Intent();
            intent.setClass(me, MyFavoriteActivity.class);
            intent.putExtra("isSelect", true);
            startActivityForResult(intent, REQUEST_CODE_SELECT_FAVORITE);
        } else if (id == R.id.btn_file_image) {
            fileSelectFromLocal();

        } else if (id == R.id.btn_voice_call) { // 即时会议
            AnalyticsBaseUtil.captureEvent(mContext, AnalyticsEvent.YH_YUNHUICHAT_KEYBOARD_ADD_MENU, R.string.maidian_yunhui_chat_meeting);
            sendMeetingCard();

        } else if (id == R.id.btn_user_card) {
            AnalyticsBaseUtil.captureEvent(mContext, AnalyticsEvent.YH_YUNHUICHAT_KEYBOARD_ADD_MENU, R.string.maidian_yunhui_chat_percard);
            selectUserCard();
        }
    }

    /**
     * 照相获取图片
     */
    public void selectPicFromCamera() {
        // Stops with an information dialog when camera permission is missing, and with a toast
        // when there is no SD card.
        if (!AgentUtils.checkCameraPermission(me)) {
            showInformationDialog(R.string.app_camera_permission_warning, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            return;
        }
        if (!CommonUtils.isExitsSdcard()) {
            Toast.makeText(getApplicationContext(), "SD卡不存在，不能拍照", Toast.LENGTH_SHORT).show();
            return;
        }
        // The camera writes into a file created in advance in the app's external files folder
        // under the user id, named with the user id plus the current milliseconds and ".jpg".
        // cameraFile keeps the path for onActivityResult.
        File fileDir = mContext.getExternalFilesDir(AgentSharedPreferences.getUserInfo(this).getUser_id());
        String fileName = AgentSharedPreferences.getUserInfo(this).getUser_id() + System.currentTimeMillis() + ".jpg";
        cameraFile = new File(fileDir, fileName);
        cameraFile.getParentFile().mkdirs();
        if (!cameraFile.exists()) {
            try {
                cameraFile.createNewFile();
            } catch (Exception e) {
            }
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    private void hideKeyboard() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                    if (getCurrentFocus() != null)
                        manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }, 100);

    }

    /**
     * 从图库获取图片
     */
    public void selectPicFromLocal() {
        // Opens the multi-select image picker. Its result list comes back under the
        // "image_picker_uris" extra.
        Intent intent = new Intent();
        intent.setClass(me, ImagePickGridActivity.class);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    /**
     * 从文件中选择文件
     */
    private void selectFileFromLocal() {
        // Opens the system chooser for any openable file. The select-file flag is set only when
        // the chooser actually starts, and sendFile clears it.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, "选择文件"), REQUEST_CODE_FILE);
            UIControlParameter.getInstance().setIsSelectFile(true);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Please install a File Manager.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 选择名片
     */
    private void selectUserCard() {
        // The chosen contact comes back as a ContactModel under the "ContactModel" extra, and
        // sendCard handles it.
        Intent intent = new Intent();
        intent.setClass(me, SelectUserCardActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SELECT_USER_CARD);
    }

    /**
     * Ignored while the talk button is held. A hidden panel opens with the action buttons. An open
     * panel showing emoji switches to the action buttons, and an open panel already showing them
     * closes.
     */
    public void more(View view) {
        // 如果语音按钮被按住的话，不响应MORE的动作
        if (!speakBtnTouched) {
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
    }

    float pointY = 0;
    /**
     * Set when the recorder reports a busy microphone, so the next short-clip check in sendAudio
     * skips its toast once and then clears it.
     */
    boolean isMicUse = false;

    // 录音线程的回调：0 录音结束，1 录音被停止后发送，3 麦克风被占用
    @SuppressLint("HandlerLeak")
    private Handler sendAudioHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Case 0 applies the temp-chat check before sending, while case 1 stops the recorder
            // and sends without it. Both read fileName when the message is handled, so a take
            // already blanked by a cancel is skipped by sendAudio.
            switch (msg.what) {
                case 0:
                    if (!checkTempChatMessage()) {
                        sendAudio(fileName);
                    }
                    break;
                case 1:
                    recorderInstance.setRecording(false);
                    recordingContainer.setVisibility(View.INVISIBLE);
                    sendAudio(fileName);
                    break;
                case 3:
                    showToast("麦克风正在使用中");
                    recorderInstance.setRecording(false);
                    recordingContainer.setVisibility(View.INVISIBLE);
                    isMicUse = true;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Push-to-talk: pressing starts a recording thread, sliding above the button switches to
     * cancel, and releasing stops recording. A release above the button deletes the file.
     */
    @SuppressLint({"ClickableViewAccessibility", "Wakelock"})
    class PressToSpeakListen implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // This flag blocks back, info, more and keyboard switching while held, and the
                    // adapter is told as well. Current playback stops first so it does not mix
                    // with the recording.
                    speakBtnTouched = true;
                    chatListView.getAdapter().setSpeakBtnTouched(speakBtnTouched);
                    // 暂停当前语音播放
                    chatListView.getAdapter().stopCurrentAudioPlay();
                    if (!CommonUtils.isExitsSdcard()) {
                        Toast.makeText(SingleChatActivity.this, "发送语音需要sdcard支持！", Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        isShowMic = true;
                        v.setPressed(true);

                        txtBeforePress = activity_single_chat_txt_pushtotalk.getText().toString();
                        activity_single_chat_txt_pushtotalk.setText("松开发送");
                        recordingContainer.setVisibility(View.VISIBLE);
                        // Each take gets a unique name in the audio cache and a new recorder on
                        // its own thread. The recorder runs until setRecording(false).
                        fileName = AgentUtils.getAudioCachePath() + "/" + UUID.randomUUID().toString() + ".spx";
                        // 防止连发延迟出错，重新new
                        recorderInstance = null;
                        recorderInstance = new SpeexRecorder(fileName, micImageHandler, sendAudioHandler, 60, mUpdateMicStatusTimer);
                        recorderInstance.setRecording(true);
                        Thread th = new Thread(recorderInstance);
                        th.start();

                        return true;
                    }

                case MotionEvent.ACTION_MOVE:
                    // The Y coordinate is relative to the button, so a negative value means the
                    // finger has moved above its top edge. That shows the cancel hint and image
                    // and hides the volume frames.
                    if (event.getY() < 0) {
                        isShowMic = false;
                        recordingHint.setText(getString(R.string.release_to_cancel));
                        recordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);
                        mic_show_image.setImageResource(R.drawable.record_cancel);
                        micImage.setVisibility(View.GONE);
                    } else {
                        isShowMic = true;
                        recordingHint.setText(getString(R.string.move_up_to_cancel));
                        recordingHint.setBackgroundColor(Color.TRANSPARENT);
                        mic_show_image.setImageResource(R.drawable.mic_show);
                        micImage.setVisibility(View.VISIBLE);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    // Resets the button, label, hint and mic image, then stops the recorder. Only
                    // a release above the button deletes the file and blanks fileName; otherwise
                    // the recorder's callback leads to the send.
                    v.setPressed(false);
                    speakBtnTouched = false;
                    chatListView.getAdapter().setSpeakBtnTouched(speakBtnTouched);
                    activity_single_chat_txt_pushtotalk.setText(txtBeforePress);
                    recordingHint.setText(getString(R.string.move_up_to_cancel));
                    recordingHint.setBackgroundColor(Color.TRANSPARENT);
                    mic_show_image.setImageResource(R.drawable.mic_show);
                    recordingContainer.setVisibility(View.INVISIBLE);
                    recorderInstance.setRecording(false);
                    isShowMic = true;
                    if (event.getY() < 0) {
                        FileUtil.deleteFile(fileName);
                        fileName = "";
                    }
                    return true;
                default:
                    break;
            }
            return false;
        }
    }

    // 隐藏输入框相关
    public void editClick(View v) {
        // Tapping the input area closes an open panel and restores the normal emoji icon.
        if (more.getVisibility() == View.VISIBLE) {
            more.setVisibility(View.GONE);
            iv_emoticons_normal.setVisibility(View.VISIBLE);
            iv_emoticons_checked.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * The view passed in is the control that triggered the switch, and it is hidden. The text box
     * and panel go away, and the talk button and the keyboard-mode button appear.
     */
    public void setModeVoice(View view) {
        hideKeyboard();
        edittext_layout.setVisibility(View.GONE);
        more.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        buttonSetModeKeyboard.setVisibility(View.VISIBLE);
        buttonSend.setVisibility(View.GONE);
        btnMore.setVisibility(View.VISIBLE);
        buttonPressToSpeak.setVisibility(View.VISIBLE);
        iv_emoticons_normal.setVisibility(View.VISIBLE);
        iv_emoticons_checked.setVisibility(View.INVISIBLE);
        btnContainer.setVisibility(View.VISIBLE);
        emojiIconContainer.setVisibility(View.GONE);

    }

    /**
     * Ignored while the talk button is held. It clears any voice mention and its label, shows the
     * text box with focus, and picks send or more by whether text is present.
     */
    public void setModeKeyboard(View view) {
        // 如果语音按钮被按住的话，不点击切换到键盘输入框
        if (!speakBtnTouched) {
            voiceAtUserId = null;
            activity_single_chat_txt_pushtotalk.setText("按住说话");
            edittext_layout.setVisibility(View.VISIBLE);
            more.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
            buttonSetModeVoice.setVisibility(View.VISIBLE);
            mEditTextContent.requestFocus();
            buttonPressToSpeak.setVisibility(View.GONE);
            if (TextUtils.isEmpty(mEditTextContent.getText())) {
                btnMore.setVisibility(View.VISIBLE);
                buttonSend.setVisibility(View.GONE);
            } else {
                btnMore.setVisibility(View.GONE);
                buttonSend.setVisibility(View.VISIBLE);
            }
            showKeyboard();
        }
    }

    /**
     * Member id for the next voice clip, set by VoiceAtEvent. sendAudio clears it after a
     * successful send, and switching to keyboard mode also clears it.
     */
    private String voiceAtUserId = null;

    /**
     * Converts emoji names to Unicode, then posts a text event. Single and temp chats post
     * ChatTextEvent; every other type posts GChatTextEvent after replacing mentions.
     */
    private void sendText(String content) {
        content = SmileUtils.emojiNameToUnicode(content);
        YHMsgText body = new YHMsgText(content);
        String to = fromJid + "@im.example";
        if (chatType == AgentConstants.ChatSessionType.SINGLE_CHAT||chatType== AgentConstants.ChatSessionType.TEMP_CHAT) {
            ChatTextEvent textEvent = new ChatTextEvent(body, to);
            YHApplication.get().getEventBus().post(textEvent);
        } else {
            // Each "@name\b" token is swapped for "[@id]" using the same index in both lists, so
            // "hi @Ann\b" with id "42" becomes "hi [@42]". Both lists are cleared afterwards, so
            // later messages start clean.
            if (!contactNameList.isEmpty()) {
                // 替换@列表中的字符串
                // 把发送文本中的名字替换为id
                for (int i = 0; i < contactNameList.size(); i++) {
                    String name = contactNameList.get(i);
                    String id = contactIdList.get(i);
                    name = "@" + name + "\b";
                    id = "[@" + id + "]";
                    content = content.replace(name, id);
                }
                // 设置文本的body
                body.setBody(content);
                // 清除全局变量
                contactNameList.clear();
                contactIdList.clear();
            }

            GChatTextEvent textEvent = new GChatTextEvent(body, to);
            YHApplication.get().getEventBus().post(textEvent);
        }

        // Clearing the box also makes the text watcher bring back the more button.
        mEditTextContent.setText("");

    }

    /**
     * Sends the face's URL and description as a face message, to the one-to-one event for single
     * and temp chats and to the group event otherwise.
     */
    private void sendBigFace(BigFaceItem faceItem) {
        YHMsgFaceBody body = new YHMsgFaceBody();
        body.setUrl(faceItem.getFace_url());
        body.setName(faceItem.getFace_desc());
        YHMsgFace msgFace = new YHMsgFace(body);
        String to = fromJid + "@im.example";
        if (chatType == AgentConstants.ChatSessionType.SINGLE_CHAT||chatType== AgentConstants.ChatSessionType.TEMP_CHAT) {
            ChatFaceEvent faceEvent = new ChatFaceEvent(msgFace, to);
            YHApplication.get().getEventBus().post(faceEvent);
        } else {
            GChatFaceEvent faceEvent = new GChatFaceEvent(msgFace, to);
            YHApplication.get().getEventBus().post(faceEvent);
        }
    }

    /**
     * 发送图片
     *
     * @param selectImagePaths
     */
    private void sendImages(ArrayList<FileModel> selectImagePaths) {
        new SendImagesAsyncTask(selectImagePaths).execute();


    }

    /**
     * Posts one image event per selected picture from the worker thread. The file key is left
     * null, and the HD flag is "1" only for pictures chosen in HD.
     */
    private class SendImagesAsyncTask extends AsyncTask<Void, Void, Void> {
        private ArrayList<FileModel> selectImagePaths = null;

        public SendImagesAsyncTask(ArrayList<FileModel> selectImagePaths) {
            this.selectImagePaths = selectImagePaths;
        }

        @Override
        protected Void doInBackground(Void... params) {
            String to = fromJid + "@im.example";

            for (int i = 0; i < selectImagePaths.size(); i++) {

                YHMsgImageBody imageBody = new YHMsgImageBody();
                imageBody.setFilekey(null);
                imageBody.setFilename(selectImagePaths.get(i).getFileName());
                imageBody.setFilesize(String.valueOf(selectImagePaths.get(i).getFileSize()));
                imageBody.setSize(new YHMsgImageSize(String.valueOf(selectImagePaths.get(i)
                        .getWidth()), String.valueOf(selectImagePaths.get(i)
                        .getHeight())));
                if (selectImagePaths.get(i).isSelectedHD()) {
                    imageBody.setIsHD("1");
                }

                YHMsgImage body = new YHMsgImage(imageBody);
                if (chatType == AgentConstants.ChatSessionType.SINGLE_CHAT||chatType== AgentConstants.ChatSessionType.TEMP_CHAT) {
                    ChatImageEvent imageEvent = new ChatImageEvent(body, to);
                    imageEvent.setFilePath(selectImagePaths.get(i)
                            .getFilePath());

                    YHApplication.get().getEventBus().post(imageEvent);
                } else {
                    GChatImageEvent imageEvent = new GChatImageEvent(body,
                            to);
                    imageEvent.setFilePath(selectImagePaths.get(i)
                            .getFilePath());
                    YHApplication.get().getEventBus().post(imageEvent);
                }

                // 每隔500毫秒发送一张图片
                try {
                    // Waits 500 ms after each image, so four images take about two seconds to
                    // queue.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

    }

    /**
     * 发送拍照后复制到缓存目录的图片
     */
    private void sendImage(String selectImagePath) {
        // Sends a photo copied to the cache, always flagged HD. It reads the file size and the
        // decoded bounds, and the dimensions follow the EXIF rotation.
        String to = fromJid + "@im.example";

        YHMsgImageBody imageBody = new YHMsgImageBody();
        imageBody.setFilekey(null);
        imageBody.setFilename(selectImagePath);
        imageBody.setIsHD("1");
        imageBody.setFilesize(String.valueOf(FileUtil.getFileSize(selectImagePath)));
        BitmapFactory.Options hdOptions = BitmapUtils.decodeBitmapOptions(selectImagePath);
        boolean isExchange = false;
        int degree = ImageUtil.readPictureDegree(selectImagePath);
        // A 90 or 270 degree rotation swaps the sides: a 4000 by 3000 file rotated 90 degrees is
        // sent as 3000 by 4000.
        if (degree == 90 || degree == 270) {
            isExchange = true;
        }
        if (isExchange) {
            imageBody.setSize(new YHMsgImageSize(String.valueOf(hdOptions.outHeight),
                    String.valueOf(hdOptions.outWidth)));
        } else {
            imageBody.setSize(new YHMsgImageSize(String.valueOf(hdOptions.outWidth),
                    String.valueOf(hdOptions.outHeight)));
        }
        YHMsgImage body = new YHMsgImage(imageBody);
        if (chatType == AgentConstants.ChatSessionType.SINGLE_CHAT||chatType== AgentConstants.ChatSessionType.TEMP_CHAT) {
            ChatImageEvent imageEvent = new ChatImageEvent(body, to);
            imageEvent.setFilePath(selectImagePath);
            YHApplication.get().getEventBus().post(imageEvent);
        } else {
            GChatImageEvent imageEvent = new GChatImageEvent(body, to);
            imageEvent.setFilePath(selectImagePath);
            YHApplication.get().getEventBus().post(imageEvent);
        }
    }

    /**
     * 发送地理位置
     *
     * @param latitude        维度
     * @param longitude       经度
     * @param name            地图显示名称
     * @param locationAddress 地图位置
     * @param imgPath         地图图片本地地址
     */
    private void sendLocation(String latitude, String longitude, String name, String locationAddress, String imgPath) {
        // Builds a location message from the map result. Its image size comes from decoding the
        // snapshot at imgPath. Only SINGLE_CHAT posts the one-to-one event; every other type posts
        // the group event.
        String to = fromJid + "@im.example";


        YHMsgLocationBody locationBody = new YHMsgLocationBody();
        locationBody.setAddress(locationAddress);
        locationBody.setDesc(name);
        locationBody.setLatitude(latitude);
        locationBody.setLongtitude(longitude);
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
        locationBody.setSize(new YHMsgImageSize(String.valueOf(bitmap.getWidth()), String.valueOf(bitmap.getHeight())));
        locationBody.setFilekey(null);
        YHMsgLocation body = new YHMsgLocation();
        body.setBody(locationBody);
        if (chatType == AgentConstants.ChatSessionType.SINGLE_CHAT) {
            ChatLocationEvent locationEvent = new ChatLocationEvent(body, to);
            locationEvent.setFilePath(imgPath);
            YHApplication.get().getEventBus().post(locationEvent);
        } else {
            GChatLocationEvent locationEvent = new GChatLocationEvent(body, to);
            locationEvent.setFilePath(imgPath);
            YHApplication.get().getEventBus().post(locationEvent);
        }

    }

    private void sendAudio(String filePath) {
        if (!AgentUtils.isBlank(filePath)) {
            String to = fromJid + "@im.example";

            YHMsgAudioBody audioBody = new YHMsgAudioBody();
            if (voiceAtUserId != null) {
                audioBody.setAudiotext("[@" + JID.getName(voiceAtUserId) + "]");
            } else {
                audioBody.setAudiotext(null);
            }
            // 发送之前检查语音文件的时长
            SpeexPlayer splayer = new SpeexPlayer(filePath, null);
            int duration = splayer.getAudioDuration();
            // Clips shorter than 1000 ms are dropped and their file deleted, so an 800 ms clip is
            // never sent. The toast is suppressed once after a busy-microphone report.
            if (duration < 1000) {
                // 语音时间小于1s不发送
                if (!isMicUse) {
                    showToast(R.string.msg_voice_short_time);
                    FileUtil.deleteFile(fileName);
                    fileName = "";
                }
                isMicUse = false;
            } else {
                audioBody.setDuration(String.valueOf(duration));
                audioBody.setIsforward("0");
                YHMsgAudio audio = new YHMsgAudio(audioBody);
                audio.setType("audio");
                if (chatType == AgentConstants.ChatSessionType.SINGLE_CHAT||chatType== AgentConstants.ChatSessionType.TEMP_CHAT) {
                    ChatAudioEvent audioEvent = new ChatAudioEvent(audio, to);
                    audioEvent.setFilePath(filePath);
                    YHApplication.get().getEventBus().post(audioEvent);
                } else {
                    GChatAudioEvent audioEvent = new GChatAudioEvent(audio, to);
                    audioEvent.setFilePath(filePath);
                    YHApplication.get().getEventBus().post(audioEvent);
                }
                voiceAtUserId = null;
                activity_single_chat_txt_pushtotalk.setText("按住说话");
            }
        }
    }

    /**
     * Joins the official tag contents with commas and trims the final comma: tags "A" and "B" give
     * "A,B". No tags give an empty string.
     */
    private String getIndustrytags(final String userId) {
        TagLogic logic = new TagLogic(this.getHelper());
        List<Tag> tagListOffical = logic.selectAllTagsByUserId(userId, 1, 1);
        String tags = "";
        if (tagListOffical != null) {
            for (Tag tag : tagListOffical) {
                tags = tags.concat(tag.getContent()).concat(",");
            }
        }

        if (!AgentUtils.isBlank(tags)) {
            tags = tags.substring(0, tags.length() - 1);
        }
        return tags;
    }

    /**
     * 发送名片
     *
     * @param cardPerson
     */
    private void sendCard(final ContactModel cardPerson) {

        // Sends only when the positive button, whose value is -1, is pressed. The card id is the
        // contact id stripped by JID.getName.
        showConfirmDialog("确定要发送" + cardPerson.getContactName() + "的名片吗？", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == -1) {
                    String to = fromJid + "@im.example";
                    YHMsgCardBody cardBody = new YHMsgCardBody();
                    cardBody.setLogopath(cardPerson.getProfilephoto());
                    cardBody.setName(cardPerson.getContactName());
                    cardBody.setType(String.valueOf(cardPerson.getUserType()));
                    cardBody.setYunkecode(cardPerson.getYuke());
                    cardBody.setPosition(cardPerson.getPosition());
                    cardBody.setCarduserid(JID.getName(cardPerson.getContactId()));
                    cardBody.setIndustrytag(cardPerson.getTag());

                    YHMsgCard card = new YHMsgCard();
                    card.setBody(cardBody);

                    if (chatType == AgentConstants.ChatSessionType.SINGLE_CHAT) {
                        ChatCardEvent cardEvent = new ChatCardEvent(card, to);
                        YHApplication.get().getEventBus().post(cardEvent);
                    } else {
                        GChatCardEvent cardEvent = new GChatCardEvent(card, to);
                        YHApplication.get().getEventBus().post(cardEvent);
                    }
                }
            }
        });

    }

    /**
     * Photo target created in selectPicFromCamera and read again in onActivityResult.
     */
    private File cameraFile;

    /**
     * 发送文件
     *
     * @param filePath
     */
    private void sendFile(String filePath) {
        // Sends file name and size with a null file key, then clears the select-file flag set when
        // the chooser opened. Only SINGLE_CHAT posts the one-to-one event.
        String to = fromJid + "@im.example";
        YHMsgFileBody fileBody = new YHMsgFileBody();
        fileBody.setFilekey(null);
        fileBody.setFilename(FileUtil.getFileName(filePath));
        fileBody.setSize(String.valueOf(FileUtil.getFileSize(filePath)));

        YHMsgFile body = new YHMsgFile();
        body.setBody(fileBody);
        if (chatType == AgentConstants.ChatSessionType.SINGLE_CHAT) {
            ChatFileEvent fileEvent = new ChatFileEvent(body, to);
            fileEvent.setFilePath(filePath);
            YHApplication.get().getEventBus().post(fileEvent);
        } else {
            GChatFileEvent fileEvent = new GChatFileEvent(body, to);
            fileEvent.setFilePath(filePath);
            YHApplication.get().getEventBus().post(fileEvent);
        }

        UIControlParameter.getInstance().setIsSelectFile(false);

    }

    /**
     * Rebuilds the message from its stored JSON according to msgType and posts it again with the
     * original message id. Images, audio and files also carry the stored file path. Types with no
     * case are ignored.
     */
    private void retryMessage(ChatMsgModel retryMessage) {
        String to = fromJid + "@im.example";
        switch (retryMessage.getMsgType()) {
            case 0: // 文本
                YHMsgText text = JSON
                        .parseObject(retryMessage.getMessage(),
                                YHMsgText.class);
                if (chatType == AgentConstants.ChatSessionType.SINGLE_CHAT||chatType== AgentConstants.ChatSessionType.TEMP_CHAT) {
                    ChatTextEvent textEvent = new ChatTextEvent(text,
                            to);
                    textEvent.setMessageId(retryMessage.getMsgId());
                    YHApplication.get().getEventBus().post(textEvent);
                } else {
                    GChatTextEvent textEvent = new GChatTextEvent(text,
                            to);
                    textEvent.setMessageId(retryMessage.getMsgId());
                    YHApplication.get().getEventBus().post(textEvent);
                }
                break;
            case 1: // 图片
                YHMsgImage image = JSON.parseObject(
                        retryMessage.getMessage(), YHMsgImage.class);
                if (chatType == AgentConstants.ChatSessionType.SINGLE_CHAT||chatType== AgentConstants.ChatSessionType.TEMP_CHAT) {
                    ChatImageEvent imageEvent = new ChatImageEvent(
                            image, to);
                    imageEvent.setMessageId(retryMessage.getMsgId());
                    imageEvent.setFilePath(retryMessage.getFileUrl());
                    YHApplication.get().getEventBus().post(imageEvent);
                } else {
                    GChatImageEvent imageEvent = new GChatImageEvent(
                            image, to);
                    imageEvent.setMessageId(retryMessage.getMsgId());
                    imageEvent.setFilePath(retryMessage.getFileUrl());
                    YHApplication.get().getEventBus().post(imageEvent);
                }
                break;
            case 2: // 语音
                YHMsgAudio audio = JSON.parseObject(
                        retryMessage.getMessage(), YHMsgAudio.class);
                if (chatType == AgentConstants.ChatSessionType.SINGLE_CHAT||chatType== AgentConstants.ChatSessionType.TEMP_CHAT) {
                    ChatAudioEvent audioEvent = new ChatAudioEvent(audio,
                            to);
                    audioEvent.setMessageId(retryMessage.getMsgId());
                    audioEvent.setFilePath(retryMessage.getFileUrl());
                    YHApplication.get().getEventBus().post(audioEvent);
                } else {
                    GChatAudioEvent audioEvent = new GChatAudioEvent(
                            audio, to);
                    audioEvent.setMessageId(retryMessage.getMsgId());
                    audioEvent.setFilePath(retryMessage.getFileUrl());
                    YHApplication.get().getEventBus().post(audioEvent);
                }
                break;
            case 5: // 名片
                YHMsgCard card = JSON.parseObject(
                        retryMessage.getMessage(), YHMsgCard.class);
                if (chatType == AgentConstants.ChatSessionType.SINGLE_CHAT) {
                    ChatCardEvent cardEvent = new ChatCardEvent(card,
                            to);
                    cardEvent.setMessageId(retryMessage.getMsgId());
                    YHApplication.get().getEventBus().post(cardEvent);
                } else {
                    GChatCardEvent cardEvent = new GChatCardEvent(card,
                            to);
                    cardEvent.setMessageId(retryMessage.getMsgId());
                    YHApplication.get().getEventBus().post(cardEvent);
                }
                break;
            case 6: // 文件
                YHMsgFile file = JSON.parseObject(
                        retryMessage.getMessage(), YHMsgFile.class);
                if (chatType == AgentConstants.ChatSessionType.SINGLE_CHAT) {
                    ChatFileEvent fileEvent = new ChatFileEvent(file,
                            to);
                    fileEvent.setMessageId(retryMessage.getMsgId());
                    fileEvent.setFilePath(retryMessage.getFileUrl());
                    YHApplication.get().getEventBus().post(fileEvent);
                } else {
                    GChatFileEvent fileEvent = new GChatFileEvent(file,
                            to);
                    fileEvent.setMessageId(retryMessage.getMsgId());
                    fileEvent.setFilePath(retryMessage.getFileUrl());
                    YHApplication.get().getEventBus().post(fileEvent);
                }
                break;
            case 8: // 大表情
                YHMsgFace face = JSON.parseObject(
                        retryMessage.getMessage(), YHMsgFace.class);
                if (chatType == AgentConstants.ChatSessionType.SINGLE_CHAT||chatType== AgentConstants.ChatSessionType.TEMP_CHAT) {
                    ChatFaceEvent faceEvent = new ChatFaceEvent(face,
                            to);
                    faceEvent.setMessageId(retryMessage.getMsgId());
                    YHApplication.get().getEventBus().post(faceEvent);
                } else {
                    GChatFaceEvent faceEvent = new GChatFaceEvent(face,
                            to);
                    faceEvent.setMessageId(retryMessage.getMsgId());
                    YHApplication.get().getEventBus().post(faceEvent);
                }
                break;
            case 7: // 会议名片
                YHMsgMCard mcard = JSON.parseObject(
                        retryMessage.getMessage(), YHMsgMCard.class);
                if (chatType == AgentConstants.ChatSessionType.SINGLE_CHAT) {
                    ChatMCardEvent cardEvent = new ChatMCardEvent(
                            mcard, to);
                    cardEvent.setMessageId(retryMessage.getMsgId());
                    YHApplication.get().getEventBus().post(cardEvent);
                } else {
                    GChatMCardEvent gCardEvent = new GChatMCardEvent(
                            mcard, to);
                    gCardEvent.setMessageId(retryMessage.getMsgId());
                    YHApplication.get().getEventBus().post(gCardEvent);
                }
                break;
            case 15: // 工作
                YHMsgWork work = JSON.parseObject(
                        retryMessage.getMessage(), YHMsgWork.class);
                if (chatType == AgentConstants.ChatSessionType.SINGLE_CHAT) {
                    ChatWorkEvent workEvent = new ChatWorkEvent(
                            work, to);
                    workEvent.setMessageId(retryMessage.getMsgId());
                    YHApplication.get().getEventBus().post(workEvent);
                } else {
                    GChatWorkEvent workEvent = new GChatWorkEvent(
                            work, to);
                    workEvent.setMessageId(retryMessage.getMsgId());
                    YHApplication.get().getEventBus().post(workEvent);
                }
                break;
            case 11: // 位置
                YHMsgLocation location = JSON.parseObject(
                        retryMessage.getMessage(), YHMsgLocation.class);
                if (chatType == AgentConstants.ChatSessionType.SINGLE_CHAT) {
                    ChatLocationEvent locationEvent = new ChatLocationEvent(
                            location, to);
                    locationEvent.setMessageId(retryMessage.getMsgId());
                    YHApplication.get().getEventBus().post(locationEvent);
                } else {
                    GChatLocationEvent locationEvent = new GChatLocationEvent(
                            location, to);
                    locationEvent.setMessageId(retryMessage.getMsgId());
                    YHApplication.get().getEventBus().post(locationEvent);
                }
                break;
            case 16: // 帖子
                YHMsgPost post = JSON.parseObject(
                        retryMessage.getMessage(), YHMsgPost.class);
                if (chatType == AgentConstants.ChatSessionType.SINGLE_CHAT) {
                    ChatPostEvent postEvent = new ChatPostEvent(post,
                            to);
                    postEvent.setMessageId(retryMessage.getMsgId());
                    YHApplication.get().getEventBus().post(postEvent);
                } else {
                    GChatPostEvent postEvent = new GChatPostEvent(post,
                            to);
                    postEvent.setMessageId(retryMessage.getMsgId());
                    YHApplication.get().getEventBus().post(postEvent);
                }
                break;
            case 10: // 云简
                YHMsgNote note = JSON.parseObject(
                        retryMessage.getMessage(), YHMsgNote.class);
                if (chatType == AgentConstants.ChatSessionType.SINGLE_CHAT) {
                    ChatNoteEvent noteEvent = new ChatNoteEvent(note,
                            to);
                    noteEvent.setMessageId(retryMessage.getMsgId());
                    YHApplication.get().getEventBus().post(noteEvent);
                } else {
                    GChatNoteEvent noteEvent = new GChatNoteEvent(note,
                            to);
                    noteEvent.setMessageId(retryMessage.getMsgId());
                    YHApplication.get().getEventBus().post(noteEvent);
                }
                break;
        }
    }

    /**
     * Bus event asking this screen to resend one stored message.
     */
    public static class RetryEvent extends BaseEvent {
        private ChatMsgModel message;

        public RetryEvent(ChatMsgModel message) {
            this.setMessage(message);
        }

        public ChatMsgModel getMessage() {
            return this.message;
        }

        public void setMessage(ChatMsgModel message) {
            this.message = message;
        }
    }

    /**
     * Resends on the main thread through the same path RetryTask uses.
     */
    public void onEventMainThread(RetryEvent event) {

        retryMessage(event.getMessage());
    }

    public void onEventMainThread(LoadingEvent event) {

        // Shows the load-more spinner or hides it completely.
        if (event.isShow()) {
            loadmorePB.setVisibility(View.VISIBLE);
        } else {
            loadmorePB.setVisibility(View.GONE);
        }
    }

    /**
     * Handles picker results under RESULT_OK, then custom result codes from the info and picker
     * screens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Turns automatic keyboard collapse back on after the @-picker turned it off.
        this.setAutoCollapseSoftInput(true);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA) { // 发送照片
                if (cameraFile == null) {
                    File fileDir = mContext.getExternalFilesDir(AgentSharedPreferences.getUserInfo(this)
                            .getUser_id());
                    String fileName = AgentSharedPreferences.getUserInfo(this).getUser_id() + System.currentTimeMillis() + ".jpg";
                    cameraFile = new File(fileDir, fileName);


                }
                // Continues only when the photo file exists. It is published to the public
                // pictures store and then copied into the cache in the background.
                if (cameraFile != null && cameraFile.exists()) {

                    AgentUtils.createExternalStoragePublicPicture(
                            this, cameraFile);

                    new CopyImageAsyncTask(cameraFile.getAbsolutePath())
                            .execute();
                }
            } else if (requestCode == REQUEST_CODE_LOCAL) { // 发送本地图片
                if (data != null) {
                    @SuppressWarnings("unchecked")
                    ArrayList<FileModel> selectImagePaths = (ArrayList<FileModel>) data
                            .getSerializableExtra("image_picker_uris");

                    sendImages(selectImagePaths);
                }
            } else if (requestCode == REQUEST_CODE_MAP) { // 地图
                // The send needs a non-empty address; without one a toast is shown. more(more)
                // changes the panel state first, following the rules in more().
                String latitude = data.getStringExtra("location_lat");
                String longitude = data.getStringExtra("location_lng");
                String name = data.getStringExtra("name");
                String locationAddress = data.getStringExtra("desc");
                String imagePath = data.getStringExtra("imgPath");
                if (locationAddress != null && !locationAddress.equals("")) {
                    more(more);
                    sendLocation(latitude, longitude, name, locationAddress, imagePath);
                } else {
                    Toast.makeText(this, "无法获取到您的位置信息！", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == REQUEST_CODE_FILE) {
                // The file picker returns a URI string under "fileUri", which FileUtil resolves to
                // a local path.
                String uri = data.getExtras().getString("fileUri");
                String path = FileUtil.getPath(this, Uri.parse(uri));
                sendFile(path);
            } else if (requestCode == REQUEST_CODE_SELECT_USER_CARD) {
                ContactModel model = (ContactModel) data.getSerializableExtra("ContactModel");
                sendCard(model);
            } else if (requestCode == REQUEST_CODE_SELECT_FAVORITE) {
                // 发送收藏
                if (data != null) {
                    FavoriteModel favoriteModel = (FavoriteModel) data.getSerializableExtra("favoriteModel");
                    sendFavorite(favoriteModel);
                }
            } else if (requestCode == REQUEST_CODE_SELECT_NOTE_YUNJIAN) {
                // 发送云简
                NoteYunjianModel yunjianModel = (NoteYunjianModel) data.getSerializableExtra("noteyunjianmodel");
                sendNoteYunjian(yunjianModel);
            }

        } else if (resultCode == RESULT_CODE_EXIT_GROUP) {
            // Leaving the group also leaves this screen, through the usual back handling.
            onBackPressed();
        } else if (resultCode == RESULT_CODE_SHOW_NICKNAME) {
            chatListView.initData();
        } else if (resultCode == RESULT_CODE_CLEAR_HISTORY) {
            chatListView.initData();
        } else if (resultCode == RESULT_CANCELED) {
            // A cancelled info screen may have changed the background or the group name, so both
            // are reloaded.
            if (requestCode == UNIQUE_CODE) {
                setChatBackground();
            }
            if (requestCode == UNIQUE_CODE) {
                GroupLogic groupLogic = new GroupLogic(this.getHelper());
                GroupMemberLogic groupMemberLogic = new GroupMemberLogic(this.getHelper());
                Groups groups = groupLogic.selectByJid(fromJid);
                if (groups != null) {
                    activity_single_chat_txt_title.setText(groups.getName());
                    activity_single_chat_txt_member_count.setText("(" + groupMemberLogic.getMemberCount(fromJid) + ")");
                }
            }
            if (requestCode == MessageCollectionActivity.UNIQUE_CODE) {
                chatListView.initData();
            }
            // A cancelled mention pick refocuses the box only while '@' is still the last
            // character.
            if (requestCode == GroupAtContactListActivity.UNIQUE_CODE) {
                String setMsg = mEditTextContent.getText().toString();
                int index = setMsg.lastIndexOf("@");
                if (index == setMsg.length() - 1) {
                    mEditTextContent.requestFocus();
                    showKeyboard();
                }
            }
        } else if (resultCode == RESULT_CODE_CHAT_QRCODE) {
            finish();
        } else if (resultCode == GroupAtContactListActivity.UNIQUE_CODE) {
            // 当@某人的时候切换到文本输入框
            final String contactId = data.getStringExtra("contactId");
            // Inserts the name and its "\b" marker at the cursor, after the '@' already typed.
            // With "hi @" and the cursor at 4, "Ann" gives "hi @Ann\b" and the cursor moves to 8.
            // The all-members entry is stored under its shorter name.
            String contactName = data.getStringExtra("contactName");

            if ("@全体成员".equals(contactName)) {
                contactName = "全体";
            }
            contactNameList.add(contactName);
            contactIdList.add(contactId);
            contactName = contactName + "\b";
            int old = mEditTextContent.getSelectionEnd();
            String oldStr = mEditTextContent.getText().toString();
            String temp = oldStr.substring(0, old);
            temp = temp.concat(contactName);
            temp = temp.concat(oldStr.substring(old));
            mEditTextContent.setText(temp);
            mEditTextContent.setSelection(old + contactName.length());

            // 显示软件盘
            showKeyboard();
        }
    }

    /**
     * Delegates to ResendUtil with this chat's id and type.
     */
    private void sendFavorite(FavoriteModel favoriteModel) {

        ResendUtil.resendFavorite(favoriteModel, fromJid, chatType);
    }

    /**
     * Builds a note message from the note's text, id and topic. Attachment details are added only
     * when the note has attachments.
     */
    private void sendNoteYunjian(NoteYunjianModel yunjianModel) {
        String to = fromJid + "@im.example";
        YHMsgNoteBody noteBody = new YHMsgNoteBody();
        noteBody.setDesc(yunjianModel.getNote().getText());
        noteBody.setId(yunjianModel.getNote().getNote_id());
        noteBody.setTitle(yunjianModel.getNote().getTopic());
        if (yunjianModel.getNoteAttachments().size() > 0) {
            boolean audio = false;
            for (NoteAttachment atta : yunjianModel.getNoteAttachments()) {
                if (!AgentUtils.isBlank(atta.getDuration())
                        && !atta.getDuration().equals("0")) {
                    audio = true;
                    noteBody.setDuration(atta.getDuration());
                    break;
                }
            }
            // The first attachment with a non-blank duration other than "0" counts as audio and is
            // left out of the image count. Three attachments, one of them audio, give "2". The
            // file key comes from the first attachment with both width and height set.
            noteBody.setImgcount(""
                    + (yunjianModel.getNoteAttachments().size() - (audio ? 1 : 0)));
            for (NoteAttachment atta : yunjianModel.getNoteAttachments()) {
                if (atta.getWidth() != null && atta.getHeight() != null) {
                    noteBody.setFilekey(atta.getFile_key());
                    break;
                }
            }
        }

        YHMsgNote note = new YHMsgNote(noteBody);
        // 根据chatType发布不同的事件
        if (chatType == AgentConstants.ChatSessionType.SINGLE_CHAT) {
            ChatNoteEvent noteEvent = new ChatNoteEvent(note, to);
            YHApplication.get().getEventBus().post(noteEvent);
        } else {
            GChatNoteEvent noteEvent = new GChatNoteEvent(note, to);
            YHApplication.get().getEventBus().post(noteEvent);
        }

    }

    /**
     * Copies the camera photo into the image cache under a UUID name and writes "-medium" and
     * "-thumbnail" versions next to it. The full copy is then sent.
     */
    private class CopyImageAsyncTask extends AsyncTask<Void, Void, Boolean> {
        private CustomProgressDialog loadingHandler;
        private String imageDir = null;
        private String destFilePath = null;
        private String imagePath;

        public CopyImageAsyncTask(String imagePath) {
            this.imagePath = imagePath;
            imageDir = AgentUtils.getImageCachePath();
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(Void... pParams) {
            String fromFilePath = this.imagePath;
            String destFileName = UUID.randomUUID().toString();
            destFilePath = imageDir + "/" + destFileName;
            String destFilePathMedium = destFilePath + "-medium";
            String destFilePathSmall = destFilePath + "-thumbnail";
            try {

                // Only this copy can report failure. An IOException here makes the task return
                // false, and the user sees a retry dialog.
                FileUtil.copyFile(fromFilePath, destFilePath);
                BitmapUtils.decodeBitmapOptions(fromFilePath);
            } catch (IOException e) {
                return false;
            }

            // The medium file is made from the original and the thumbnail from the medium file, so
            // the thumbnail must come second.
            Bitmap bitmapBig = BitmapUtils.getBigBitmap(fromFilePath);
            BitmapUtils.saveBitmapFile(bitmapBig, destFilePathMedium);
            Bitmap bitmapSmall = BitmapUtils.getSmallBitmap(destFilePathMedium);
            BitmapUtils.saveBitmapFile(bitmapSmall, destFilePathSmall);
            bitmapBig.recycle();
            bitmapSmall.recycle();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            super.onPostExecute(isSuccess);
            if (!isSuccess) {
                showInformationDialog("发送失败,请重试。", null);
            } else {
                sendImage(destFilePath);
            }
        }

    }

    /**
     * 发送即时会议
     */
    private void sendMeetingCard() {

        // Creates an instant meeting with a POST request. Success turns the returned id into a
        // meeting card message, and failure shows a toast.
        JsonObjectRequest request = new YHJsonObjectRequest(Method.POST,
                ServerConstants.Path.CREATE_MEETING_INFO(me),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        CreateMeetingMCard(response);
                    }
                }, errorMeetingListener) {

            @Override
            public byte[] getBody() {
                MCardForm from = new MCardForm();
                from.setTopic("即时会议");
                from.setType("1");

                long nowTime = System.currentTimeMillis();

                from.setStart_time(String.valueOf(nowTime));
                // The meeting ends 3600 times 1000 ms, one hour, after it starts, and has no
                // invited members.
                from.setEnd_time(String.valueOf(nowTime + 3600 * 1000L));
                from.setMembers(new long[0]);

                return from.toString().getBytes();
            }

        };
        YHApplication.get().getRequestQueue().add(request);
    }

    /**
     * 创建即时会议
     *
     * @param response
     */
    private void CreateMeetingMCard(JSONObject response) {
        // Expects a "data" object holding "meeting_id", which becomes the card id. The current
        // user is recorded as creator, and only SINGLE_CHAT posts the one-to-one event.
        String meetingId = com.alibaba.fastjson.JSONObject.parseObject(
                response.get("data").toString()).get("meeting_id").toString();

        YHMsgMCard heard = new YHMsgMCard();
        String to = fromJid + "@im.example";
        heard.setType("mcard");
        YHMsgMCardBody body = new YHMsgMCardBody();
        body.setName("即时会议");
        body.setId(meetingId);
        body.setCreator(AgentSharedPreferences.getUserInfo(this)
                .getUser_id());

        heard.setBody(body);
        if (chatType == AgentConstants.ChatSessionType.SINGLE_CHAT) {
            ChatMCardEvent cardEvent = new ChatMCardEvent(heard, to);
            YHApplication.get().getEventBus().post(cardEvent);
        } else {
            GChatMCardEvent gCardEvent = new GChatMCardEvent(heard, to);
            YHApplication.get().getEventBus().post(gCardEvent);
        }
    }

    private Response.ErrorListener errorMeetingListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            showToast("发送失败,请重试");
        }
    };

    private View getRootView() {
        // First child of the activity's content frame, which is the inflated layout root.
        return ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
    }

    private void setChatBackground() {
        // 取到顶层控件
        LinearLayout rl = (LinearLayout) activity_single_chat_list.getParent().getParent();

        if (chatType == AgentConstants.ChatSessionType.SINGLE_CHAT) {
            ContactLogic contactLogic = new ContactLogic(this.getHelper());
            Contacts contact = contactLogic.selectByJid(fromJid + "@im.example");
            if (contact != null) {
                if (!AgentUtils.isBlank(contact.getBackground())) {
                    String photoPath = contact.getBackground();

                    if (String.valueOf(-1).equals(photoPath)) {
                        rl.setBackgroundResource(R.color.common_content_bg);
                    } else {
                        boolean result = photoPath.matches("[0-9]+");

                        if (result) {
                            rl.setBackgroundResource(Integer.valueOf(photoPath));
                        } else {

                            Drawable drawable = Drawable.createFromPath(contact.getBackground().replace("file://", ""));
                            if (drawable != null) {
                                rl.setBackgroundDrawable(drawable);
                            }
                        }
                    }
                }
            }
        } else if (AgentConstants.ChatSessionType.GROUP_CHAT == chatType) {
            GroupLogic groupLogic = new GroupLogic(this.getHelper());
            Groups group = groupLogic.selectByJid(fromJid + "@im.example");
            if (group != null) {
                if (!AgentUtils.isBlank(group.getBackground())) {
                    String photoPath = group.getBackground();

                    if (String.valueOf(-1).equals(photoPath)) {
                        rl.setBackgroundResource(R.color.common_content_bg);
                    } else {
                        boolean result = photoPath.matches("[0-9]+");

                        if (result) {
                            rl.setBackgroundResource(Integer.valueOf(photoPath));
                        } else {

                            Drawable drawable = Drawable.createFromPath(photoPath.replace("file://", ""));
                            if (drawable != null) {
                                rl.setBackgroundDrawable(drawable);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true, after a toast, only for a temp chat whose last temp-chat message came from the
     * current user. Callers then skip the send. All other cases return false.
     */
    private boolean checkTempChatMessage() {

        if (isTempChat) {
            ChatMsgLogic cmLogic = new ChatMsgLogic(this.getHelper());
            ChatMsg msg = cmLogic.getLastMsgForTmepChat(fromJid);
            if (msg != null) {
                if (JID.getName(msg.getFromId()).equals(AgentSharedPreferences.getUserInfo(this).getUser_id())) {
                    showToast("当前聊天是临时会话，对方不是你的好友。临时会话采用一问一答的方式，对方回复后，才能继续发送");
                    return true;
                }

            }

        }
        return false;
    }

    /**
     * Bus event naming the member a voice clip is addressed to.
     */
    public static class VoiceAtEvent extends BaseEvent {
        private String voiceAtUserId;

        public VoiceAtEvent(String voiceAtUserId) {
            this.voiceAtUserId = voiceAtUserId;
        }

        public String getVoiceAtUserId() {
            return voiceAtUserId;
        }

        public void setVoiceAtUserId(String voiceAtUserId) {
            this.voiceAtUserId = voiceAtUserId;
        }
    }

    /**
     * Bus event carrying a picked member's name and id. The outer class reads the private fields
     * directly.
     */
    public static class AtContactEvent extends BaseEvent {
        private String name;
        private String id;

        public AtContactEvent(String name, String id) {
            this.name = name;
            this.id = id;
        }
    }

    private void fileSelectFromLocal() {
        // Opens the in-app file picker with a length limit, a count of 1 and a caller tag. Its
        // result returns under REQUEST_CODE_FILE with a "fileUri" extra.
        Intent tIntent = new Intent(this, ActivitySelectFile.class);
        tIntent.putExtra("length", 31457280L);
        tIntent.putExtra("size", 1);
        tIntent.putExtra("class", "singlechat");
        startActivityForResult(tIntent, REQUEST_CODE_FILE);
    }

    /**
     * Hides the info button and the extras not offered in temp chat, without writing a notice.
     * initViews and onResume use it.
     */
    private void refreshView() {

        activity_single_chat_btn_info.setVisibility(View.GONE);

        LinearLayout btn_voice_call_linearLayout = (LinearLayout) morePage.findViewById(R.id.btn_voice_call_linearLayout);
        btn_voice_call_linearLayout.setVisibility(View.GONE);
        LinearLayout btn_user_card_linearLayout = (LinearLayout) morePage.findViewById(R.id.btn_user_card_linearLayout);
        btn_user_card_linearLayout.setVisibility(View.GONE);

        // yunjian
        LinearLayout btn_yunjian = (LinearLayout) morePage.findViewById(R.id.btn_yunjian_linearLayout);
        btn_yunjian.setVisibility(View.GONE);
        LinearLayout btn_favorite = (LinearLayout) morePage.findViewById(R.id.btn_favorite_linearLayout);
        btn_favorite.setVisibility(View.GONE);

        LinearLayout btn_location = (LinearLayout) morePage.findViewById(R.id.btn_location_linearLayout);
        btn_location.setVisibility(View.GONE);
        LinearLayout btn_file = (LinearLayout) morePage.findViewById(R.id.btn_file);
        btn_file.setVisibility(View.GONE);

    }

    public void hideMore() {
        // Closes the keyboard and the whole panel and resets the emoji icon, leaving neither
        // container visible.
        hideKeyboard();
        more.setVisibility(View.GONE);
        iv_emoticons_normal.setVisibility(View.VISIBLE);
        iv_emoticons_checked.setVisibility(View.INVISIBLE);
        emojiIconContainer.setVisibility(View.GONE);
        btnContainer.setVisibility(View.GONE);
    }

    public void hideUnread() {
        // Animates the unread badge out only when it is still visible, so repeated calls do
        // nothing.
        if (activity_single_chat_text_unread.getVisibility() != View.GONE) {
            Animation animation = AnimationUtils.loadAnimation(me, R.anim.slide_out_to_right);
            activity_single_chat_text_unread.setAnimation(animation);
            activity_single_chat_text_unread.startAnimation(animation);
            activity_single_chat_text_unread.setVisibility(View.GONE);
        }
    }

    /**
     * Loads this chat's messages still marked as sending and calls retryMessage for each on the
     * worker thread, so their events are posted off the main thread. A null or empty list sends
     * nothing.
     */
    private class RetryTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            ChatMsgLogic chatMsgLogic = new ChatMsgLogic(getHelper());
            List<ChatMsg> list = chatMsgLogic.getSendingMessage(fromJid);
            if (list != null) {
                if (list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        ChatMsgModel model = new ChatMsgModel(list.get(i));

                        // 重发仍处于发送中的消息
                        retryMessage(model);
                    }
                }
            }

            return null;
        }
    }
}
