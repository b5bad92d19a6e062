/*
 * Binds a list of chat messages to two row layouts, one for the user's own messages and one for
 * everyone else's, and handles every tap, long press and menu action on those rows. getView clears
 * a recycled row, parses the message JSON by its numeric type and fills the matching area. Some
 * types start token requests or downloads, and their callbacks write local paths back to the
 * database and the list item, then rebind through notifyDataSetChanged. Voice playback state
 * (player, animating icon, current and last-started message ids, pause flag) lives in adapter
 * fields shared by getView, the playback handler, the tap listeners and the seek bar controls.
 */
package com.bravevel.bravevel.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.chat.ChatReadEvent;
import com.app.yunhuoer.base.event.chat.ChatRetractEvent;
import com.app.yunhuoer.base.event.chat.GChatRetractEvent;
import com.app.yunhuoer.base.event.group.GGetEvent;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
import com.app.yunhuoer.base.util.FileUtil;
import com.app.yunhuoer.base.util.PinyinUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.share.bravevel.AnalyticsEvent;
import com.selmera.xmpp.group.body.YHGroupGet;
import com.selmera.xmpp.group.body.YHGroupInvite;
import com.selmera.xmpp.group.body.YHGroupRemove;
import com.selmera.xmpp.msg.body.YHMsgAudio;
import com.selmera.xmpp.msg.body.YHMsgCard;
import com.selmera.xmpp.msg.body.YHMsgEvaluate;
import com.selmera.xmpp.msg.body.YHMsgEvaluateBody;
import com.selmera.xmpp.msg.body.YHMsgFace;
import com.selmera.xmpp.msg.body.YHMsgFile;
import com.selmera.xmpp.msg.body.YHMsgImage;
import com.selmera.xmpp.msg.body.YHMsgImageBody;
import com.selmera.xmpp.msg.body.YHMsgImageSize;
import com.selmera.xmpp.msg.body.YHMsgLocation;
import com.selmera.xmpp.msg.body.YHMsgLocationBody;
import com.selmera.xmpp.msg.body.YHMsgMCard;
import com.selmera.xmpp.msg.body.YHMsgNote;
import com.selmera.xmpp.msg.body.YHMsgNoteBody;
import com.selmera.xmpp.msg.body.YHMsgPost;
import com.selmera.xmpp.msg.body.YHMsgPostBody;
import com.selmera.xmpp.msg.body.YHMsgReaded;
import com.selmera.xmpp.msg.body.YHMsgReadedBody;
import com.selmera.xmpp.msg.body.YHMsgRetract;
import com.selmera.xmpp.msg.body.YHMsgRetractBody;
import com.selmera.xmpp.msg.body.YHMsgText;
import com.selmera.xmpp.msg.body.YHMsgWork;
import com.selmera.xmpp.msg.body.YHMsgWorkBody;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.AgoraVoiceActivity;
import com.bravevel.bravevel.activity.ChatFileViewerActivity;
import com.bravevel.bravevel.activity.ChatImageViewerActivity;
import com.bravevel.bravevel.activity.ContactDetailActivity;
import com.bravevel.bravevel.activity.LocationViewActivtiy;
import com.bravevel.bravevel.activity.MessageCollectionActivity;
import com.bravevel.bravevel.activity.NoteYunjianDetailActivity;
import com.bravevel.bravevel.activity.SelectChatSessionActivity;
import com.bravevel.bravevel.activity.ShowTextActivity;
import com.bravevel.bravevel.activity.SingleChatActivity;
import com.bravevel.bravevel.activity.WebViewYHActivity;
import com.bravevel.bravevel.activity.live.EvaluateActivity;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import com.bravevel.bravevel.base.orm.dto.GroupMember;
import com.bravevel.bravevel.base.orm.dto.Groups;
import com.bravevel.bravevel.base.orm.dto.Note;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.ChatMsgLogic;
import com.bravevel.bravevel.base.orm.logic.GroupLogic;
import com.bravevel.bravevel.base.orm.logic.GroupMemberLogic;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.form.FavoriteAddForm;
import com.bravevel.bravevel.form.FavoriteAttachments;
import com.bravevel.bravevel.form.FavoriteRemark;
import com.bravevel.bravevel.form.FileInfoForm;
import com.bravevel.bravevel.form.InnerShareFormExt;
import com.bravevel.bravevel.model.ChatMsgModel;
import com.bravevel.bravevel.model.FileDownloadModel;
import com.bravevel.bravevel.model.NoteYunjianModel;
import com.bravevel.bravevel.model.PostsHelperModel;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.speex.recorder.SpeexPlayer;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;
import com.bravevel.bravevel.utils.FileDownloadUtil;
import com.bravevel.bravevel.utils.LinkMovementClickMethod;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.utils.SmileUtils;
import com.bravevel.bravevel.utils.UIControlParameter;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.velbelix.android.views.AbstractListAdapter;
import net.velbelix.android.views.AbstractListView;
import net.velbelix.android.views.CustomBubbleImageView;
import net.velbelix.android.views.CustomListDialog;
import net.velbelix.android.views.CustomListItem;
import net.velbelix.android.views.RoundedBorderBitmapDisplayer;
import net.velbelix.android.views.popupmenu.CustomPopupMenu;

import org.apache.http.Header;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ChatListAdapter extends AbstractListAdapter<ChatMsgModel> {

    /**
     * Animation of a voice row's play icon. getView reassigns it on every audio-row bind, and
     * playAudio and the pause and close controls reassign it too. They stop it and select frame 0
     * to show the idle icon.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Play icon of the voice message being played. The pause and close controls read its drawable,
     * so playAudio (given a row view) or getView (binding the playing row) must set it before
     * those controls are used.
     */
    private ImageView playView;
    /**
     * While true, OnMessageClickListener ignores taps on message bubbles. The host sets and clears
     * it through the two accessors below.
     */
    private boolean speakBtnTouched;

    public boolean isSpeakBtnTouched() {
		return speakBtnTouched;
	}

	public void setSpeakBtnTouched(boolean speakBtnTouched) {
		this.speakBtnTouched = speakBtnTouched;
	}

	/**
	 * The two row kinds. Their values 0 and 1 double as view-type indices, so they must stay
	 * inside the range that getViewTypeCount gives.
	 */
	public interface MsgViewType {
        public final static int TYEP_FORM = 0;
        public final static int TYEP_TO = 1;
    }
	/**
	 * Name part of the logged-in user's id, read once in the constructor. It is compared with
	 * JID.getName of each sender to decide ownership, the layout side and which menu entries
	 * appear.
	 */
	private String myId = null;
	/**
	 * Identifier of the conversation (peer or group) this list shows. It is passed to every
	 * ChatMsgLogic and group-member query. With the fixed domain suffix appended, it is the target
	 * of read receipts and retractions.
	 */
	private String fromJID = null;

	/**
	 * Four display option sets. localOptions keeps images only in memory, networkOptions also
	 * caches them on disk, and noteOptions and avatarOptions add rounded borders and their own
	 * placeholder drawables.
	 */
	private DisplayImageOptions localOptions;
	private DisplayImageOptions networkOptions;
	private DisplayImageOptions noteOptions;
	private DisplayImageOptions avatarOptions;
	/**
	 * Avatar URL cache keyed by the full sender id. A null value records that no local person
	 * exists, so the person table is not queried again for that sender.
	 */
	private HashMap<String, String> userAvatarMap;
	/**
	 * Display-name cache keyed by the name part of a sender id. getView, getMemberNamesInfo and
	 * getNickName fill it. It is read when building tip texts and the message-collection intent.
	 */
	private HashMap<String, String> userNameMap;
	private PersonLogic personLogic;
	private GroupMemberLogic groupMemberLogic;
	private ChatMsgLogic chatMsgLogic;
	/**
	 * Last progress value reported while the seek bar is dragged. It is applied to the player only
	 * when the drag ends.
	 */
	private int dragSeek = 0;
	/**
	 * Current voice player, null when nothing plays. playAudio creates it; the handler's what 0
	 * and stopCurrentAudioPlay clear it.
	 */
	private SpeexPlayer splayer = null;
	/**
	 * Simple name of the host activity. It is compared with "SingleChatActivity" and
	 * "AgoraVoiceActivity" to pick tip wording, retry event classes, menu entries and whether the
	 * seek bar panel exists.
	 */
	private String activityName = null;
	
	/**
	 * Conversation kind. 0 is one-to-one and 1 is a group; group tables are queried only for 1.
	 * For avatar taps, @ long presses and retraction, 50 is handled like 0.
	 */
	private int chatType;
	/**
	 * Mirrors the group's show-nickname setting. When true, sender names appear above other
	 * people's messages.
	 */
	private boolean isShowNickname = false;
	private GroupLogic groupLogic;
	
	/**
	 * Id of the voice message the user turned on by tapping, or empty. A second tap on the same
	 * message stops it instead of restarting it.
	 */
	private String isPlayMsgID = "";
	
	public int getChatType() {
		return chatType;
	}

	public void setChatType(int chatType) {
		this.chatType = chatType;
	}

	

	/**
	 * For group chats, the show-nickname flag is re-read on every refresh so a changed setting
	 * takes effect on the next rebind. A missing group row keeps the previous value.
	 */
	@Override
	public void notifyDataSetChanged() {
		if (chatType == 1) {
			Groups groups = groupLogic.selectByJid(fromJID);
			if (groups != null) {
				this.isShowNickname = groups.getShowNickname() == 1 ? true : false;
			}
		}
		super.notifyDataSetChanged();
	}

	/**
	 * Receives the player's messages. what 0 ends playback and may start the next voice message;
	 * what 1 carries the current position as an Integer.
	 */
	private Handler playHandler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
            switch(msg.what) {  
            // Playback finished: the handler hides the seek panel, resets the icon to its first
            // frame and drops the player before looking for the next voice message.
            case 0:  
            	spx_play_seek_layout.setVisibility(View.GONE);
        		animationDrawable = (AnimationDrawable) playView.getDrawable();
                animationDrawable.stop();
                animationDrawable.selectDrawable(0);
                splayer = null;
                isPlayMsgID = "";
                
                //判断是否还要找到下一个未读的语音自动播放
                boolean findNext = false;
                // The scan walks the list until it finds the message just played (audioMessageId),
                // then skips the user's own messages and other non-audio ones. The first audio
                // message from someone else ends the scan, and it plays only if its status is not
                // 3. Example: after B in [A, B audio, C own, D text, E unread audio], E plays.
                if (itemList.size() > 1) {
                	for (int i=0; i<itemList.size(); i++) {
                		ChatMsgModel msgModel = getItem(i);
                		if (msgModel.getMsgId().equals(audioMessageId)) {
                			findNext = true;
                		} else if (findNext) {
                			if (myId.equals(JID.getName(msgModel.getFromId()))) {
                				continue;
                			} else {
                				if (msgModel.getMsgType() == 2) {
                					if (msgModel.getMsgstatus() != 3) {
                						// With a null view, playAudio keeps the existing
                						// animationDrawable. The rebind it triggers then repoints
                						// playView and animationDrawable at the new row, because
                						// audioMessageId now matches that row.
                						playAudio(i, null);
                                		isPlayMsgID = msgModel.getMsgId();
                					}
                					break;
                				} else {
                					continue;
                				}
                			}
                		}
                	}
                }
                
                break;  
            // Progress tick. The Integer is in the seek bar's units and is shown divided by 100,
            // so 1234 displays as "12.34".
            case 1:
            	int now = (Integer) msg.obj;
            	float nowFl = now/100f;
        		TextView textNow = (TextView)(spx_play_seek_layout.findViewById(R.id.textView_now));
				textNow.setText(String.valueOf(nowFl));
				SeekBar bar = (SeekBar)(spx_play_seek_layout.findViewById(R.id.seekbar_process));
				bar.setProgress(now);
				break;
            }  
        }  
    };
	
    /**
     * These are defaults only; the constructor replaces all three from the real screen width.
     */
    private int mImageMinWidth = 180;
	private int mImageMaxWidth = 240;
	private int mScreenWidth   = 720;
	
	/**
	 * Double-tap state shared by every text bubble's OnDoubleClick: the number of downs so far and
	 * the times of the first and second down.
	 */
	int count = 0;
	long firClick = 0;
	long secClick = 0;
	
	/**
	 * Menu item ids handed to CustomListDialog and matched in
	 * OnDialogItemClickListener.onItemClick; they only need to be distinct.
	 */
	private static final int MENU_ID_COPY = 1000;
	private static final int MENU_ID_RESEND = 1001;
	private static final int MENU_ID_FAVORITE = 1002;
	private static final int MENU_ID_DELETE = 1003;
	private static final int MENU_ID_RETRACT = 1004;
	
	/**
	 * Takes the host list view, the backing list, the conversation id, the host activity's simple
	 * name and the chat kind. The host must be a BaseDbActivity, because getHelper and showToast
	 * are reached through getActivity.
	 */
	@SuppressWarnings("deprecation")
	public ChatListAdapter(AbstractListView listview, List<ChatMsgModel> list, String fromJID, String activityName, int chatType) {
		super(listview, list);
		this.fromJID = fromJID;
		this.activityName = activityName;
		this.chatType = chatType;
		// Image bounds are a quarter and a third of the screen width. For example, 1080 px gives
		// 270 and 360.
		mScreenWidth = AgentUtils.getScreenWidth(getActivity());
		mImageMinWidth = mScreenWidth/4;
		mImageMaxWidth = mScreenWidth/3;
		
		// Every ownership test depends on this id, so the user info must already be stored before
		// the adapter is built.
		myId = AgentSharedPreferences.getUserInfo(getActivity()).getUser_id();
		// Per-adapter caches that nothing here clears. A name or avatar read once is reused for
		// the adapter's whole life.
		userAvatarMap = new HashMap<String, String>();
		userNameMap = new HashMap<String, String>();
		// localOptions is used for files already on the device, so it keeps them in memory and
		// skips the disk cache; networkOptions adds disk caching for remote URLs. Both show gray
		// while loading and decode to RGB_565, which halves bitmap memory compared with ARGB_8888.
		localOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.color.gray)
			.showImageForEmptyUri(R.drawable.empty_image)
			.showImageOnFail(R.drawable.empty_image)
			.cacheInMemory(true)
			.cacheOnDisk(false)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		networkOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.color.gray)
			.showImageForEmptyUri(R.drawable.empty_image)
			.showImageOnFail(R.drawable.empty_image)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		// Note, location, work, post and evaluation thumbnails use noteOptions: a radius-5 gray
		// rounded border, with the note icon as the loading, empty and failure image.
		noteOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.my_the_notes_icon)
			.showImageForEmptyUri(R.drawable.my_the_notes_icon)
			.showImageOnFail(R.drawable.my_the_notes_icon)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.displayer(new RoundedBorderBitmapDisplayer(5,1,Color.rgb(204, 204, 204)))
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		// Avatars and card logos get a radius-10 border and the default avatar for empty or failed
		// URIs. No loading image is set.
		avatarOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.default_avatar)
			.showImageOnFail(R.drawable.default_avatar)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.displayer(new RoundedBorderBitmapDisplayer(10,1,Color.rgb(204, 204, 204)))
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		personLogic = new PersonLogic(getActivity().getHelper());
		groupMemberLogic = new GroupMemberLogic(getActivity().getHelper());
		chatMsgLogic = new ChatMsgLogic(getActivity().getHelper());
		
		// Only a SingleChatActivity host supplies the voice seek panel. Its play/pause, close and
		// seek controls are wired here once, and playAudio and the handler read
		// spx_play_seek_layout on every playback.
		if ("SingleChatActivity".equals(activityName)) {
			SingleChatActivity act = (SingleChatActivity)getActivity();
			spx_play_seek_layout = act.getSpx_play_seek_layout();
			ImageButton playPausBtn = (ImageButton)(spx_play_seek_layout.findViewById(R.id.image_play_pause));
			playPausBtn.setOnClickListener(playPauseClickListener);
			ImageButton closeBtn = (ImageButton)(spx_play_seek_layout.findViewById(R.id.image_seek_stop_hide));
			closeBtn.setOnClickListener(playCloseClickListener);
			SeekBar seekBar = (SeekBar)spx_play_seek_layout.findViewById(R.id.seekbar_process);
			seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
		}
		
		groupLogic = new GroupLogic(getActivity().getHelper());
		// Same show-nickname lookup as notifyDataSetChanged, so the first layout already honours
		// the group setting.
		if (chatType == 1) {
			Groups groups = groupLogic.selectByJid(fromJID);
			if (groups != null) {
				this.isShowNickname = groups.getShowNickname() == 1 ? true : false;
			}
		}
		// Starting empty keeps the equals calls in getView and in the handler from meeting null
		// before any audio has played.
		audioMessageId = "";
	}

	@Override
	public ChatMsgModel getItem(int position) {
		return super.getItem(position);
	}

	/**
	 * A message is the user's own (TYEP_TO, right-hand layout) when the name part of its sender id equals myId.
	 * Everything else is TYEP_FORM (left-hand layout).
	 */
	@Override
	public int getItemViewType(int position) {
		ChatMsgModel model = getItem(position);
		if (myId.equals(JID.getName(model.getFromId()))) {
			return MsgViewType.TYEP_TO;
		} else {
			return MsgViewType.TYEP_FORM;
		}
	}

	/**
	 * Two recycle pools let ListView hand back a convertView of the same side. That is why getView
	 * can fetch the holder by the side's tag key without checking the layout.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	/**
	 * Builds or reuses a row holder and clears every content area. It then fills the avatar, name,
	 * status marks and time header, fills the one area for the message type, and attaches tap
	 * handlers bound to this position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ChatMsgModel model = getItem(position);
		int type = getItemViewType(position);
		ViewHolder viewHolder = null;
		// A new row inflates the side's layout, looks up each child once and stores the holder
		// under a side-specific tag key. Right rows also have progress, retry, read-mark and
		// file-progress views; left rows have an unread audio dot. The other side's fields stay
		// null.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			switch (type) {
			case MsgViewType.TYEP_FORM:
				convertView = inflater.inflate(R.layout.list_item_chat_left, null);
				viewHolder.list_item_chat_text_time = (TextView)convertView.findViewById(R.id.list_item_chat_left_text_time);
				viewHolder.list_item_chat_img_avatar = (ImageView)convertView.findViewById(R.id.list_item_chat_left_img_avatar);
				// The avatar's tag records the side, so OnLongAvatarClickListener can tell other
				// people's avatars from the user's own.
				viewHolder.list_item_chat_img_avatar.setTag(MsgViewType.TYEP_FORM);
				viewHolder.list_item_chat_text_content = (TextView)convertView.findViewById(R.id.list_item_chat_left_text_content);
				viewHolder.list_item_chat_text_user_name = (TextView)convertView.findViewById(R.id.list_item_chat_left_text_user_name);
				viewHolder.list_item_chat_image_content = (CustomBubbleImageView)convertView.findViewById(R.id.list_item_chat_left_image_content);
				viewHolder.list_item_chat_audio_area = (LinearLayout)convertView.findViewById(R.id.list_item_chat_left_audio_area);
				viewHolder.list_item_chat_duration = (TextView)convertView.findViewById(R.id.list_item_chat_left_duration);
				viewHolder.list_item_chat_speex_length = (RelativeLayout)convertView.findViewById(R.id.list_item_chat_speex_left_length);
				viewHolder.list_item_chat_meeting_card = (LinearLayout)convertView.findViewById(R.id.list_item_chat_left_meeting_card);
				viewHolder.textView_meeting_name = (TextView)convertView.findViewById(R.id.textView_left_meeting_name);
				viewHolder.textView_meeting_creater = (TextView)convertView.findViewById(R.id.textView_left_meeting_creater);
				viewHolder.list_item_chat_message_area = (LinearLayout)convertView.findViewById(R.id.list_item_chat_left_message_area);
				viewHolder.list_item_chat_text_tip = (TextView)convertView.findViewById(R.id.list_item_chat_left_text_tip);
				viewHolder.list_item_chat_detail = (RelativeLayout)convertView.findViewById(R.id.list_item_chat_left_detail);
				viewHolder.list_item_spx_play = (ImageView)convertView.findViewById(R.id.list_item_spx_play);
				//start add file
				viewHolder.list_item_chat_file_area = (LinearLayout)convertView.findViewById(R.id.list_item_chat_left_file_area);
				viewHolder.list_item_chat_file_name = (TextView)convertView.findViewById(R.id.list_item_chat_left_file_name);
				viewHolder.list_item_chat_file_icon = (ImageView)convertView.findViewById(R.id.list_item_chat_left_file_icon);
				viewHolder.list_item_chat_file_type = (TextView)convertView.findViewById(R.id.list_item_chat_left_file_type);
				viewHolder.list_item_chat_file_size = (TextView)convertView.findViewById(R.id.list_item_chat_left_file_size);
				//end add file
				//start add card
				viewHolder.list_item_chat_card_area = (LinearLayout)convertView.findViewById(R.id.list_item_chat_left_card_area);
				viewHolder.list_item_chat_card_name = (TextView)convertView.findViewById(R.id.list_item_chat_left_card_name);
				viewHolder.list_item_chat_card_img = (ImageView)convertView.findViewById(R.id.list_item_chat_left_card_img);
				viewHolder.list_item_chat_card_tag = (TextView)convertView.findViewById(R.id.list_item_chat_left_card_tag);
				viewHolder.list_item_chat_card_yunke = (TextView)convertView.findViewById(R.id.list_item_chat_left_card_yunke);
				//end add card
				//start gif
				viewHolder.list_item_chat_gif_content = (GifImageView)convertView.findViewById(R.id.list_item_chat_left_gif_content);
				viewHolder.list_item_chat_speex_at = (TextView)convertView.findViewById(R.id.list_item_chat_speex_left_at);
				//end gif
				//start audio readed
				viewHolder.list_item_chat_audio_readed = convertView.findViewById(R.id.list_item_chat_left_audio);
				//end audio readed
				//start location
				viewHolder.list_item_chat_location_content = (LinearLayout)convertView.findViewById(R.id.list_item_chat_left_location_content);
				viewHolder.list_item_chat_location_image = (ImageView)convertView.findViewById(R.id.list_item_chat_left_location_image);
				viewHolder.list_item_chat_location_name = (TextView)convertView.findViewById(R.id.list_item_chat_left_location_name);
				viewHolder.list_item_chat_location_desc = (TextView)convertView.findViewById(R.id.list_item_chat_left_location_desc);
				//end location
				//start note
				viewHolder.list_item_chat_note_card = (LinearLayout)convertView.findViewById(R.id.list_item_chat_left_note_card);
				viewHolder.textView_note_name = (TextView)convertView.findViewById(R.id.textView_left_note_name);
				viewHolder.textView_note_images = (TextView)convertView.findViewById(R.id.textView_left_note_images);
				viewHolder.textView_note_audios = (TextView)convertView.findViewById(R.id.textView_left_note_audios);
				viewHolder.list_item_chat_note_img = (ImageView)convertView.findViewById(R.id.list_item_chat_left_note_img);
				//end note
				//start post
				viewHolder.list_item_chat_post_area = (LinearLayout)convertView.findViewById(R.id.list_item_chat_left_post_area);
				viewHolder.list_item_chat_post_title = (TextView)convertView.findViewById(R.id.list_item_chat_left_post_title);
				viewHolder.list_item_chat_post_img = (ImageView)convertView.findViewById(R.id.list_item_chat_left_post_img);
				viewHolder.list_item_chat_post_desc = (TextView)convertView.findViewById(R.id.list_item_chat_left_post_desc);
				viewHolder.yunquan_post_title_show = (TextView)convertView.findViewById(R.id.yunquan_post_title_left_show);
				//end post
				//start work
				viewHolder.list_item_chat_work_area = (LinearLayout)convertView.findViewById(R.id.list_item_chat_left_work_area);
				viewHolder.list_item_chat_work_title = (TextView)convertView.findViewById(R.id.list_item_chat_left_work_title);
				viewHolder.list_item_chat_work_img = (ImageView)convertView.findViewById(R.id.list_item_chat_left_work_img);
				viewHolder.list_item_chat_work_sender = (TextView)convertView.findViewById(R.id.list_item_chat_left_work_sender);
				viewHolder.list_item_chat_work_date = (TextView)convertView.findViewById(R.id.list_item_chat_left_work_date);
				viewHolder.yunquan_item_chat_work_title = (TextView)convertView.findViewById(R.id.yunquan_item_chat_left_work_title);
				//end work
				//start evaluate
				viewHolder.list_item_chat_evaluate_area = (LinearLayout)convertView.findViewById(R.id.list_item_chat_left_evaluate_area);
				viewHolder.list_item_chat_evaluate_title = (TextView)convertView.findViewById(R.id.list_item_chat_left_evaluate_title);
				viewHolder.list_item_chat_evaluate_img = (ImageView)convertView.findViewById(R.id.list_item_chat_left_evaluate_img);
				viewHolder.list_item_chat_evaluate_desc = (TextView)convertView.findViewById(R.id.list_item_chat_left_evaluate_desc);
				//end evaluate
				//start url
				viewHolder.list_item_chat_url_card = (LinearLayout)convertView.findViewById(R.id.list_item_chat_left_url_card);
				viewHolder.textView_url_name = (TextView)convertView.findViewById(R.id.textView_left_url_name);
				viewHolder.imageView_url_icon = (ImageView)convertView.findViewById(R.id.imageView_left_url_icon);
				viewHolder.textView_url_text = (TextView)convertView.findViewById(R.id.textView_left_url_text);
				//end url
				convertView.setTag(R.id.chat_msg_view_left, viewHolder);
				break;
			case MsgViewType.TYEP_TO :
				convertView = inflater.inflate(R.layout.list_item_chat_right, null);
				viewHolder.list_item_chat_text_time = (TextView)convertView.findViewById(R.id.list_item_chat_right_text_time);
				viewHolder.list_item_chat_img_avatar = (ImageView)convertView.findViewById(R.id.list_item_chat_right_img_avatar);
				viewHolder.list_item_chat_img_avatar.setTag(MsgViewType.TYEP_TO);
				viewHolder.list_item_chat_text_content = (TextView)convertView.findViewById(R.id.list_item_chat_right_text_content);
				viewHolder.list_item_chat_text_user_name = (TextView)convertView.findViewById(R.id.list_item_chat_right_text_user_name);
				viewHolder.list_item_chat_progress = (ProgressBar)convertView.findViewById(R.id.list_item_chat_right_progress);
				viewHolder.list_item_chat_img_retry = (ImageView)convertView.findViewById(R.id.list_item_chat_right_img_retry);
				viewHolder.list_item_chat_image_content = (CustomBubbleImageView)convertView.findViewById(R.id.list_item_chat_right_image_content);
				viewHolder.list_item_chat_audio_area = (LinearLayout)convertView.findViewById(R.id.list_item_chat_right_audio_area);
				viewHolder.list_item_chat_duration = (TextView)convertView.findViewById(R.id.list_item_chat_right_duration);
				viewHolder.list_item_chat_speex_length = (RelativeLayout)convertView.findViewById(R.id.list_item_chat_speex_right_length);
				viewHolder.list_item_chat_meeting_card = (LinearLayout)convertView.findViewById(R.id.list_item_chat_right_meeting_card);
				viewHolder.textView_meeting_name = (TextView)convertView.findViewById(R.id.textView_right_meeting_name);
				viewHolder.textView_meeting_creater = (TextView)convertView.findViewById(R.id.textView_right_meeting_creater);
				viewHolder.list_item_chat_message_area = (LinearLayout)convertView.findViewById(R.id.list_item_chat_right_message_area);
				viewHolder.list_item_chat_text_tip = (TextView)convertView.findViewById(R.id.list_item_chat_right_text_tip);
				viewHolder.list_item_chat_detail = (RelativeLayout)convertView.findViewById(R.id.list_item_chat_right_detail);
				//start add other type
				viewHolder.list_item_chat_file_area = (LinearLayout)convertView.findViewById(R.id.list_item_chat_right_file_area);
				viewHolder.list_item_chat_file_name = (TextView)convertView.findViewById(R.id.list_item_chat_right_file_name);
				viewHolder.list_item_chat_file_icon = (ImageView)convertView.findViewById(R.id.list_item_chat_right_file_icon);
				viewHolder.list_item_chat_file_type = (TextView)convertView.findViewById(R.id.list_item_chat_right_file_type);
				viewHolder.list_item_chat_file_size = (TextView)convertView.findViewById(R.id.list_item_chat_right_file_size);
				viewHolder.list_item_chat_file_progress = (ProgressBar)convertView.findViewById(R.id.list_item_chat_right_file_progress);
				viewHolder.list_item_spx_play = (ImageView)convertView.findViewById(R.id.list_item_spx_play);
				viewHolder.list_item_chat_card_area = (LinearLayout)convertView.findViewById(R.id.list_item_chat_right_card_area);
				viewHolder.list_item_chat_card_name = (TextView)convertView.findViewById(R.id.list_item_chat_right_card_name);
				viewHolder.list_item_chat_card_img = (ImageView)convertView.findViewById(R.id.list_item_chat_right_card_img);
				viewHolder.list_item_chat_card_tag = (TextView)convertView.findViewById(R.id.list_item_chat_right_card_tag);
				viewHolder.list_item_chat_card_yunke = (TextView)convertView.findViewById(R.id.list_item_chat_right_card_yunke);
				//end add other type
				//start gif
				viewHolder.list_item_chat_gif_content = (GifImageView)convertView.findViewById(R.id.list_item_chat_right_gif_content);
				viewHolder.list_item_chat_speex_at = (TextView)convertView.findViewById(R.id.list_item_chat_speex_right_at);
				//end gif
				viewHolder.list_item_chat_img_readed = (ImageView)convertView.findViewById(R.id.list_item_chat_right_img_readed);
				//start location
				viewHolder.list_item_chat_location_content = (LinearLayout)convertView.findViewById(R.id.list_item_chat_right_location_content);
				viewHolder.list_item_chat_location_image = (ImageView)convertView.findViewById(R.id.list_item_chat_right_location_image);
				viewHolder.list_item_chat_location_name = (TextView)convertView.findViewById(R.id.list_item_chat_right_location_name);
				viewHolder.list_item_chat_location_desc = (TextView)convertView.findViewById(R.id.list_item_chat_right_location_desc);
				//end location
				//start note
				viewHolder.list_item_chat_note_card = (LinearLayout)convertView.findViewById(R.id.list_item_chat_right_note_card);
				viewHolder.textView_note_name = (TextView)convertView.findViewById(R.id.textView_right_note_name);
				viewHolder.textView_note_images = (TextView)convertView.findViewById(R.id.textView_right_note_images);
				viewHolder.textView_note_audios = (TextView)convertView.findViewById(R.id.textView_right_note_audios);
				viewHolder.list_item_chat_note_img = (ImageView)convertView.findViewById(R.id.list_item_chat_right_note_img);
				//end note
				//start post
				viewHolder.list_item_chat_post_area = (LinearLayout)convertView.findViewById(R.id.list_item_chat_right_post_area);
				viewHolder.list_item_chat_post_title = (TextView)convertView.findViewById(R.id.list_item_chat_right_post_title);
				viewHolder.list_item_chat_post_img = (ImageView)convertView.findViewById(R.id.list_item_chat_right_post_img);
				viewHolder.list_item_chat_post_desc = (TextView)convertView.findViewById(R.id.list_item_chat_right_post_desc);
				viewHolder.yunquan_post_title_show = (TextView)convertView.findViewById(R.id.yunquan_post_title_right_show);
				//end post
				//start work
				viewHolder.list_item_chat_work_area = (LinearLayout)convertView.findViewById(R.id.list_item_chat_right_work_area);
				viewHolder.list_item_chat_work_title = (TextView)convertView.findViewById(R.id.list_item_chat_right_work_title);
				viewHolder.list_item_chat_work_img = (ImageView)convertView.findViewById(R.id.list_item_chat_right_work_img);
				viewHolder.list_item_chat_work_sender = (TextView)convertView.findViewById(R.id.list_item_chat_right_work_sender);
				viewHolder.list_item_chat_work_date = (TextView)convertView.findViewById(R.id.list_item_chat_right_work_date);
				viewHolder.yunquan_item_chat_work_title = (TextView)convertView.findViewById(R.id.yunquan_item_chat_right_work_title);
				//end work
				//start evaluate
				viewHolder.list_item_chat_evaluate_area = (LinearLayout)convertView.findViewById(R.id.list_item_chat_right_evaluate_area);
				viewHolder.list_item_chat_evaluate_title = (TextView)convertView.findViewById(R.id.list_item_chat_right_evaluate_title);
				viewHolder.list_item_chat_evaluate_img = (ImageView)convertView.findViewById(R.id.list_item_chat_right_evaluate_img);
				viewHolder.list_item_chat_evaluate_desc = (TextView)convertView.findViewById(R.id.list_item_chat_right_evaluate_desc);
				//end evaluate
				//start url
				viewHolder.list_item_chat_url_card = (LinearLayout)convertView.findViewById(R.id.list_item_chat_right_url_card);
				viewHolder.textView_url_name = (TextView)convertView.findViewById(R.id.textView_right_url_name);
				viewHolder.imageView_url_icon = (ImageView)convertView.findViewById(R.id.imageView_right_url_icon);
				viewHolder.textView_url_text = (TextView)convertView.findViewById(R.id.textView_right_url_text);
				//end url
				convertView.setTag(R.id.chat_msg_view_right, viewHolder);
			default:
				break;
			}
		} else {
			switch (type) {
			case MsgViewType.TYEP_FORM:
				viewHolder = (ViewHolder) convertView.getTag(R.id.chat_msg_view_left);
				break;
			case MsgViewType.TYEP_TO :
				viewHolder = (ViewHolder) convertView.getTag(R.id.chat_msg_view_right);
				break;
			}
		}
		// A recycled row may still show another type's area. Every optional area is hidden first,
		// and each case below reveals only its own.
		viewHolder.list_item_chat_detail.setVisibility(View.GONE);
		viewHolder.list_item_chat_text_tip.setVisibility(View.GONE);
		viewHolder.list_item_chat_text_content.setVisibility(View.GONE);
		viewHolder.list_item_chat_image_content.setVisibility(View.GONE);
		viewHolder.list_item_chat_audio_area.setVisibility(View.GONE);
		viewHolder.list_item_chat_meeting_card.setVisibility(View.GONE);
		//start add other type
		viewHolder.list_item_chat_file_area.setVisibility(View.GONE);
		viewHolder.list_item_chat_card_area.setVisibility(View.GONE);
		//end add other type
		//start gif
		viewHolder.list_item_chat_gif_content.setVisibility(View.GONE);
		//end gif
		//start location
		viewHolder.list_item_chat_location_content.setVisibility(View.GONE);
		//end location
		//start note
		viewHolder.list_item_chat_note_card.setVisibility(View.GONE);
		//end note
		//start post
		viewHolder.list_item_chat_post_area.setVisibility(View.GONE);
		//end post
		//start work
		viewHolder.list_item_chat_work_area.setVisibility(View.GONE);
		//end work
		//start evaluate
		viewHolder.list_item_chat_evaluate_area.setVisibility(View.GONE);
		//end evaluate
		//start url
		viewHolder.list_item_chat_url_card.setVisibility(View.GONE);
		//end url
		
		if (! userAvatarMap.containsKey(model.getFromId())) {
			// Avatar lookup uses the name part of the sender id but is cached under the full id,
			// so each sender hits the person table once per adapter.
			Person person = personLogic.getByUserId(JID.getName(model.getFromId()));
			if (person != null) {
				userAvatarMap.put(model.getFromId(), person.getProfilephoto());
			} else {
				userAvatarMap.put(model.getFromId(), null);
			}
		}
		// A blank or missing URL loads the bundled default avatar through the loader, so the
		// rounded-border displayer applies the same way as for real photos.
		if (AgentUtils.isBlank(userAvatarMap.get(model.getFromId()))) {
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_avatar, viewHolder.list_item_chat_img_avatar, avatarOptions);
		} else {
			ImageLoader.getInstance().displayImage(userAvatarMap.get(model.getFromId()), viewHolder.list_item_chat_img_avatar, avatarOptions);
		}
		// Listeners are recreated on every bind so they carry this row's current position, not the
		// position the recycled view had before.
		viewHolder.list_item_chat_img_avatar.setOnClickListener(new OnAvatarClickListener(position));
		//@某人
		viewHolder.list_item_chat_img_avatar.setOnLongClickListener(new OnLongAvatarClickListener(model));
		
		// One-to-one chats take names from the person table; other kinds take them from the
		// group's member list. The result is stored under the name part of the id, which is also
		// the key read back below.
		if (! userNameMap.containsKey(model.getFromId())) {
			String name;
			if (chatType == 0) {
				name = personLogic.getNameByUserId(model.getFromId());
			} else {
				name = groupMemberLogic.getNameById(fromJID, model.getFromId());
			}
			
			userNameMap.put(JID.getName(model.getFromId()), name);
		}

		viewHolder.list_item_chat_text_user_name.setText(userNameMap.get(JID.getName(model.getFromId())));
		
		// Names show only on other people's messages and only when the group flag is on.
		// isShowNickname stays false outside group chats.
		if (isShowNickname && type == MsgViewType.TYEP_FORM){//是否显示昵称
			viewHolder.list_item_chat_text_user_name.setVisibility(View.VISIBLE);
		} else {
			viewHolder.list_item_chat_text_user_name.setVisibility(View.GONE);
		}
		
		// message status: 0 sending, 2 send failed, 3 read
		if (viewHolder.list_item_chat_progress != null) {
			if (model.getMsgstatus() == 0) {
				viewHolder.list_item_chat_progress.setVisibility(View.VISIBLE);
			} else {
				viewHolder.list_item_chat_progress.setVisibility(View.GONE);
			}
		}
		// Read marks apply only to one-to-one chats; in other kinds the mark is hidden. Left rows
		// have no mark view at all.
		if (chatType == 0) {
			if (viewHolder.list_item_chat_img_readed != null) {
				if (model.getMsgstatus() == 3) {
					viewHolder.list_item_chat_img_readed.setVisibility(View.VISIBLE);
				} else {
					viewHolder.list_item_chat_img_readed.setVisibility(View.GONE);
				}
			}
		} else {
			if (viewHolder.list_item_chat_img_readed != null) {
				viewHolder.list_item_chat_img_readed.setVisibility(View.GONE);
			}
		}
		// Only failed sends (status 2) show the retry icon. Its listener is attached after the
		// type switch.
		if (viewHolder.list_item_chat_img_retry != null) {
			if (model.getMsgstatus() == 2) {
				viewHolder.list_item_chat_img_retry.setVisibility(View.VISIBLE);
			} else {
				viewHolder.list_item_chat_img_retry.setVisibility(View.GONE);
			}
		}

		viewHolder.list_item_chat_text_time.setText(AgentUtils.formatTimeForChat(model.getTimestamp()));
		// A time header appears on the first row, and on any row more than 10 minutes (600000 ms)
		// after the previous one. For example, timestamps 1000000 and 1700000 differ by 700000 ms,
		// so the second row shows the header.
		if (position > 0) {
			long time = getItem(position).getTimestamp() - getItem(position-1).getTimestamp();
			if (time > 10 * 60 * 1000) {
				viewHolder.list_item_chat_text_time.setVisibility(View.VISIBLE);
			} else{
				viewHolder.list_item_chat_text_time.setVisibility(View.GONE);
			}
		} else {
			viewHolder.list_item_chat_text_time.setVisibility(View.VISIBLE);
		}

		// Each case parses the stored JSON into that type's body class. A type number not listed
		// here falls to default and shows a not-supported notice.
		switch (model.getMsgType()) {
		case 0: // text
			YHMsgText text = JSON.parseObject(model.getMessage(), YHMsgText.class);
			// Text that carries an ext object is drawn as a link card with title, host name and
			// icon, instead of the plain text bubble.
			if (text.getExt() != null) {
                viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
                viewHolder.list_item_chat_url_card.setVisibility(View.VISIBLE);
                viewHolder.textView_url_name.setText(text.getExt().getTitle());
                // Only the URL's host is shown. A malformed URL is caught and leaves the host text
                // as it was.
                try {
                	URL urlTemp = new URL(text.getExt().getUrl());
					viewHolder.textView_url_text.setText(urlTemp.getHost());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
                
                // When the ext flag getIsQiniu() is "1", the icon value is a file key, so a
                // download token is requested first. Otherwise the value is a URL loaded directly.
                if ("1".equals(text.getExt().getIsQiniu())) {
                    downloadImageFromQiniu(text.getExt().getIcon(), viewHolder.imageView_url_icon);
                } else {
                    ImageLoader.getInstance().displayImage(text.getExt().getIcon(), viewHolder.imageView_url_icon, networkOptions);
                }
            } else {
                viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
                viewHolder.list_item_chat_text_content.setVisibility(View.VISIBLE);
                // In group chats, @-tokens such as [@12345] are swapped for display names before
                // styling. The swap changes only this parsed copy, not the stored message.
                if (chatType == 1) {
                	String newBody = idsToNames(text.getBody(), JID.getName(fromJID));
                	text.setBody(newBody);
				}
                AgentUtils.setUrlSmileText(getActivity(), text.getBody(), viewHolder.list_item_chat_text_content);
                // The touch listener detects double taps for the full-text screen, and the
                // movement method makes links clickable. The long-press menu is attached to the
                // text view as well as the bubble, so pressing the text also opens it.
                viewHolder.list_item_chat_text_content.setOnTouchListener(new OnDoubleClick());
                viewHolder.list_item_chat_text_content.setMovementMethod(new LinkMovementClickMethod());
                viewHolder.list_item_chat_text_content.setOnLongClickListener(new OnMessageLongClickListener(position));
            }
			break;
		case 1: // image
			viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
			viewHolder.list_item_chat_image_content.setVisibility(View.VISIBLE);
			YHMsgImage image = JSON.parseObject(model.getMessage(), YHMsgImage.class);
			// The bubble is sized from the width and height in the message before any image loads,
			// so the row keeps its height while loading.
			resizeImageView(image.getBody().getSize(), viewHolder.list_item_chat_image_content);
			// If the model has no file URL, the stored copy of the message is read. Its HD URL, or
			// its file URL when that is set, becomes the model's file URL.
			if (AgentUtils.isBlank(model.getFileUrl())) {
				ChatMsgLogic cmgLogic = new ChatMsgLogic(getActivity().getHelper());
				ChatMsg chatMsg = new ChatMsg();
				chatMsg.setMsgId(model.getMsgId());
				List<ChatMsg> ls = cmgLogic.selectByMsgId(chatMsg, fromJID);
				if (ls != null && ls.size() > 0) {
					if (! AgentUtils.isBlank(ls.get(0).getHdUrl())) {
						model.setFileUrl(ls.get(0).getHdUrl());
					}
					if (! AgentUtils.isBlank(ls.get(0).getFileUrl())) {
						model.setFileUrl(ls.get(0).getFileUrl());
					}
				}
			}
			// Sources are tried in order: HD, local file, cached thumbnail. With none, a
			// placeholder shows and a thumbnail download starts; its callback stores a thumbnail
			// path, so the next bind takes the third branch.
			if (! AgentUtils.isBlank(model.getHdUrl())) {
	            ImageLoader.getInstance().displayImage(model.getHdUrl(), viewHolder.list_item_chat_image_content, localOptions);
	        } else if (! AgentUtils.isBlank(model.getFileUrl())) {
	            ImageLoader.getInstance().displayImage(model.getFileUrl(), viewHolder.list_item_chat_image_content, localOptions);
	        } else if (! AgentUtils.isBlank(model.getThumbnailUrl())) {
	            ImageLoader.getInstance().displayImage(model.getThumbnailUrl(), viewHolder.list_item_chat_image_content, localOptions);
	        } else {
	        	viewHolder.list_item_chat_image_content.setImageResource(R.drawable.empty_image);
	            downloadImage(image.getBody(), viewHolder.list_item_chat_image_content, position);
	        }
			break;
		case 2: // audio
			viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
			viewHolder.list_item_chat_audio_area.setVisibility(View.VISIBLE);
			YHMsgAudio audio = JSON.parseObject(model.getMessage(), YHMsgAudio.class);
			// A file URL exists only once the voice file is stored locally. Until then, duration
			// and icon are not set, and a download starts whose callback stores the path and
			// rebinds.
			if (! AgentUtils.isBlank(model.getFileUrl())) {
				// Duration is stored as a string and divided by 1000 for display. "4500" shows as
				// 4'' and also feeds setWidthByDuration with "4".
				int dura = Integer.parseInt(audio.getBody().getDuration());
				viewHolder.list_item_chat_duration.setText(String.valueOf(dura/1000) + "''");
				ViewGroup.LayoutParams para = viewHolder.list_item_chat_speex_length.getLayoutParams();
			    para.width = setWidthByDuration(String.valueOf(dura/1000));
			    viewHolder.list_item_chat_speex_length.setLayoutParams(para);
			    switch (type) {
				case MsgViewType.TYEP_FORM:
					viewHolder.list_item_spx_play.setImageResource(R.drawable.spx_play_left_animation);
					break;
				case MsgViewType.TYEP_TO:
					viewHolder.list_item_spx_play.setImageResource(R.drawable.spx_play_right_animation);
					break;
				}
			    // Rows are recycled, so the row now showing the playing message takes over
			    // playView and animationDrawable and restarts the animation while a player exists.
			    // Every other audio row stops on frame 0, so a reused view does not keep
			    // animating.
			    if (audioMessageId.equals(model.getMsgId())) {
			    	playView = viewHolder.list_item_spx_play;
			    	animationDrawable = (AnimationDrawable)viewHolder.list_item_spx_play.getDrawable();
			    	if (splayer != null) {
			    		animationDrawable.start();
			    	}
			    } else {
			    	animationDrawable = (AnimationDrawable)viewHolder.list_item_spx_play.getDrawable();
			    	animationDrawable.stop();
			    	animationDrawable.selectDrawable(0);
			    }
			} else {
				downloadAudio(audio.getBody().getFilekey(), position);
			}
			// The caption is cleared first so a recycled row never keeps another message's text.
			// The @-text, then the forwarded label, may set it; if it is still blank it is hidden.
			viewHolder.list_item_chat_speex_at.setText("");
			if (! AgentUtils.isBlank(audio.getBody().getAudiotext())) {
			    if (chatType == 1) {
			    	String newBody = audoiAtIdToNames(audio.getBody().getAudiotext(), JID.getName(fromJID), JID.getName(model.getFromId()));
			    	audio.getBody().setAudiotext(newBody);
			    }
				viewHolder.list_item_chat_speex_at.setText(audio.getBody().getAudiotext());
				viewHolder.list_item_chat_speex_at.setVisibility(View.VISIBLE);
			}
			// A forwarded voice message shows a fixed label, which overrides any @-caption set
			// just above.
			if ("1".equals(audio.getBody().getIsforward())) {
				viewHolder.list_item_chat_speex_at.setText(R.string.yh_resend_audio);
				viewHolder.list_item_chat_speex_at.setVisibility(View.VISIBLE);
			}
			if (AgentUtils.isBlank(viewHolder.list_item_chat_speex_at.getText().toString())) {
				viewHolder.list_item_chat_speex_at.setVisibility(View.GONE);
			}
			//start audio readed
			if (viewHolder.list_item_chat_audio_readed != null) {
				// The unread dot exists only on left rows. It stays until the message reaches
				// status 3, which playAudio sets.
				if (model.getMsgstatus() == 3) {
					viewHolder.list_item_chat_audio_readed.setVisibility(View.GONE);
				} else {
					viewHolder.list_item_chat_audio_readed.setVisibility(View.VISIBLE);
				}
			}
			//end audio readed
			break;
		case 4: // retracted message tip
			viewHolder.list_item_chat_detail.setVisibility(View.GONE);
			viewHolder.list_item_chat_text_tip.setVisibility(View.VISIBLE);
			// For other people, the tip is the cached sender name followed by a fixed retraction
			// text. The user's own retraction uses second-person wording.
			if (type ==MsgViewType.TYEP_FORM) {
				String userName = userNameMap.get(JID.getName(model.getFromId()));
				viewHolder.list_item_chat_text_tip.setText(userName + "撤回了一条消息");
			} else {
				viewHolder.list_item_chat_text_tip.setText("你撤回了一条消息");
			}
			break;
		case 14: // contact added tip
			// Tip rows hide the bubble entirely. This case only picks one of two fixed sentences
			// by which side confirmed the contact.
			String s = "";
			if (type ==MsgViewType.TYEP_FORM) {
				s = "我通过了你的好友验证请求，现在我们可以开始聊天了。";
			} else {
				s = "你已添加了对方，现在可以开始聊天了";
			}
			viewHolder.list_item_chat_detail.setVisibility(View.GONE);
			viewHolder.list_item_chat_text_tip.setVisibility(View.VISIBLE);
			viewHolder.list_item_chat_text_tip.setText(s);

			break;
		case 5: // card
			viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
			viewHolder.list_item_chat_card_area.setVisibility(View.VISIBLE);
			// The industry tag and code lines fall back to a not-set text when blank. A missing
			// logo shows the bundled card icon.
			YHMsgCard card = JSON.parseObject(model.getMessage(), YHMsgCard.class);
			viewHolder.list_item_chat_card_name.setText(card.getBody().getName());
			if (AgentUtils.isBlank(card.getBody().getIndustrytag())) {
				viewHolder.list_item_chat_card_tag.setText("行业标签：未设置");
			} else {
				viewHolder.list_item_chat_card_tag.setText("行业标签：" + card.getBody().getIndustrytag());
			}
			if (AgentUtils.isBlank(card.getBody().getYunkecode())) {
				viewHolder.list_item_chat_card_yunke.setText("云客号：未设置");
			} else {
				viewHolder.list_item_chat_card_yunke.setText("云客号：" + card.getBody().getYunkecode());
			}
			if (! AgentUtils.isBlank(card.getBody().getLogopath())) {
				ImageLoader.getInstance().displayImage(card.getBody().getLogopath(), viewHolder.list_item_chat_card_img, avatarOptions);
			} else {
				viewHolder.list_item_chat_card_img.setImageResource(R.drawable.my_card_icon);
			}
			break;
		case 6: // file
			viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
			viewHolder.list_item_chat_file_area.setVisibility(View.VISIBLE);
			YHMsgFile file = JSON.parseObject(model.getMessage(), YHMsgFile.class);
			viewHolder.list_item_chat_file_name.setText(AgentUtils.getFileNameWithoutType(file.getBody().getFilename()));
			// The size is a decimal string formatted for display; a non-numeric value makes
			// Long.parseLong throw.
			long fileSize = Long.parseLong(file.getBody().getSize());
			viewHolder.list_item_chat_file_size.setText("大小：" + AgentUtils.formatFileSize(fileSize));
			viewHolder.list_item_chat_file_type.setText(AgentUtils.getFileType(file.getBody().getFilename()));
			viewHolder.list_item_chat_file_icon.setBackgroundResource(AgentUtils.getFileIconResource(file.getBody().getFilename()));
			// While a file is still sending, right rows show the general spinner and keep the file
			// progress bar hidden. After sending, the file bar is hidden wherever it exists.
			if (model.getMsgstatus() == 0) {
				if (type ==MsgViewType.TYEP_TO) {
					viewHolder.list_item_chat_progress.setVisibility(View.VISIBLE);
					viewHolder.list_item_chat_file_progress.setVisibility(View.GONE);
				} else {
					viewHolder.list_item_chat_file_progress.setVisibility(View.GONE);
				}
			} else {
				if (viewHolder.list_item_chat_file_progress != null) {
					viewHolder.list_item_chat_file_progress.setVisibility(View.GONE);
				}
			}
			break;
		case 7: // meeting card
			viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
			viewHolder.list_item_chat_meeting_card.setVisibility(View.VISIBLE);
			YHMsgMCard mcard = JSON.parseObject(model.getMessage(), YHMsgMCard.class);
			viewHolder.textView_meeting_name.setText(mcard.getBody().getName());
			// The creator's remark name is preferred, then their name. With no local person, the
			// raw creator id is shown.
			PersonLogic logic = new PersonLogic(getActivity().getHelper());
			Person dto = new Person();
			dto.setUserId(mcard.getBody().getCreator());
			List<Person> list = logic.selectByUserid(dto);
			viewHolder.textView_meeting_creater.setText("发起人:");
			if (list.size() > 0) {
				Person person = list.get(0);
				if (!AgentUtils.isBlank(person.getRemarkname())) {
					viewHolder.textView_meeting_creater.setText("发起人:" + person.getRemarkname());
				} else {
					viewHolder.textView_meeting_creater.setText("发起人:" + person.getName());
				}
			} else {
				viewHolder.textView_meeting_creater.setText("发起人:" + mcard.getBody().getCreator());
			}
			break;
			//start gif
		case 8:
			viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
			viewHolder.list_item_chat_gif_content.setVisibility(View.VISIBLE);
			YHMsgFace face = JSON.parseObject(model.getMessage(), YHMsgFace.class);
			// GIF faces load through the image loader first so the file lands in the disk cache.
			// displayGif then decodes that cached file as an animation.
			displayGif(face.getBody().getUrl(), viewHolder.list_item_chat_gif_content);
			break;
			//end gif
			//start location
		case 11:
			viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
			viewHolder.list_item_chat_location_content.setVisibility(View.VISIBLE);
			YHMsgLocation location = JSON.parseObject(model.getMessage(), YHMsgLocation.class);
			viewHolder.list_item_chat_location_name.setText(location.getBody().getDesc());
			viewHolder.list_item_chat_location_desc.setText(location.getBody().getAddress());
			// A cached thumbnail path wins. Otherwise a location snapshot is requested through a
			// download token and stored as the thumbnail once loaded.
			if (! AgentUtils.isBlank(model.getThumbnailUrl())) {
				ImageLoader.getInstance().displayImage(model.getThumbnailUrl(), viewHolder.list_item_chat_location_image, noteOptions);
	        } else {
	            downloadImage(location.getBody(), viewHolder.list_item_chat_location_image, position);
	        }
			break;
			//end location
			//start note
		case 10:
			viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
			viewHolder.list_item_chat_note_card.setVisibility(View.VISIBLE);
			// Note cards show the title and image count. When a duration is present, it is rounded
			// to a whole number and divided by 1000: "65300.4" becomes 65300, which shows as 65.
			YHMsgNoteBody body = JSON.parseObject(model.getMessage(), YHMsgNote.class).getBody();
			viewHolder.textView_note_name.setText(body.getTitle());
			viewHolder.textView_note_images.setText(getActivity().getResources().getString(R.string.list_item_chat_msg_note_images, body.getImgcount()));
			if (! AgentUtils.isBlank(body.getDuration())) {
				Long dura = Math.round(Double.valueOf(body.getDuration()));
				viewHolder.textView_note_audios.setText(getActivity().getResources().getString(R.string.list_item_chat_msg_note_audios, String.valueOf(dura/1000)));
			}
			viewHolder.list_item_chat_note_img.setImageResource(R.drawable.my_the_notes_icon);
			// The note icon is set first as a fallback. A cached thumbnail replaces it; otherwise
			// a thumbnail is downloaded, but only if the note has a file key.
			if (! AgentUtils.isBlank(model.getThumbnailUrl())) {
				ImageLoader.getInstance().displayImage(model.getThumbnailUrl(), viewHolder.list_item_chat_note_img, noteOptions);
			} else {
				if (! AgentUtils.isBlank(body.getFilekey())) {
					downloadImage(body, viewHolder.list_item_chat_note_img, position);
				} else {
					viewHolder.list_item_chat_note_img.setBackgroundResource(R.drawable.my_the_notes_icon);
				}
			}
			break;
			//end note
		case 12: // group invite
			viewHolder.list_item_chat_detail.setVisibility(View.GONE);
			viewHolder.list_item_chat_text_tip.setVisibility(View.VISIBLE);
			YHGroupInvite members = JSON.parseObject(model.getMessage(), YHGroupInvite.class);
			//有可能时自己加进
			if (members.getMembers().length == 1 && JID.getName(model.getFromId()).equals(JID.getName(members.getMembers()[0])) && "SingleChatActivity".equals(activityName)) {
				// A lone invitee equal to the sender is worded as a join by scanning a QR code,
				// not an invitation. Only a SingleChatActivity host uses this wording.
				if (model.getFromId().equals(myId)) {
					viewHolder.list_item_chat_text_tip.setText("你通过扫描二维码加入了群聊");
				} else {
					String info = getMeetingMemberName(members.getMembers());
					if (AgentUtils.isBlank(info)) {
						// If no local name is known yet, the person is fetched remotely and the
						// callback writes the tip with the returned name.
						getPersonsInfo(members.getMembers()[0], new PersonHandler(viewHolder.list_item_chat_text_tip) {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								view.setText((String)msg.obj + "通过扫描二维码加入了群聊");
							}
						});				
					} else {
						info += "通过扫描二维码加入了群聊";
						viewHolder.list_item_chat_text_tip.setText(info);
					}					
				}
			} else {			
				// Outside SingleChatActivity, the same invite message is read as someone joining a
				// meeting, named after the first member only.
				if (type == MsgViewType.TYEP_FORM) {
					if ("SingleChatActivity".equals(activityName)) {
						// Group invites list every invitee except the sender through
						// getMemberNamesInfo. That method also puts the second-person word first
						// when the user is among them.
						String info = userNameMap.get(JID.getName(model.getFromId()))+"邀请"+getMemberNamesInfo(JID.getName(model.getFromId()), members.getMembers()) + "加入了群聊";
						viewHolder.list_item_chat_text_tip.setText(info);
					} else {
						String info = getMeetingMemberName(members.getMembers());
						if (AgentUtils.isBlank(info)) {
							getPersonsInfo(members.getMembers()[0], new PersonHandler(viewHolder.list_item_chat_text_tip) {
								@Override
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
									view.setText((String)msg.obj + "加入了会议");
								}
							});				
						} else {
							info += "加入了会议";
							viewHolder.list_item_chat_text_tip.setText(info);
						}
					}
				} else {
					if ("SingleChatActivity".equals(activityName)) {
						String info = "你邀请" + getMemberNamesInfo(JID.getName(model.getFromId()), members.getMembers()) + "加入了群聊";
						viewHolder.list_item_chat_text_tip.setText(info);
						viewHolder.list_item_chat_text_tip.setVisibility(View.VISIBLE);
					} else {
						String info = getMeetingMemberName(members.getMembers());
						if (AgentUtils.isBlank(info)) {
							getPersonsInfo(members.getMembers()[0], new PersonHandler(viewHolder.list_item_chat_text_tip) {
								@Override
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
									view.setText((String)msg.obj + "加入了会议");
								}
							});				
						} else {
							info += "加入了会议";
							viewHolder.list_item_chat_text_tip.setText(info);
						}
					}
				}
			}
			break;
		case 13: // group remove
			viewHolder.list_item_chat_detail.setVisibility(View.GONE);
			viewHolder.list_item_chat_text_tip.setVisibility(View.VISIBLE);
			YHGroupRemove removedMembers = JSON.parseObject(model.getMessage(), YHGroupRemove.class);
			String info = "";
			// A removal sent by the user reads as leaving when the user is in the removed list,
			// and otherwise as removing the named members. In meeting hosts it reads as the first
			// member leaving.
			if (myId.equals(JID.getName(model.getFromId()))) {
				if ("SingleChatActivity".equals(activityName)) {
					if (isContain(removedMembers.getMembers(), JID.getName(myId))) {
						info = "你退出了群聊";
					} else {
						info = "你将" + getMemberNamesInfo(JID.getName(model.getFromId()), removedMembers.getMembers()) + "移出了群聊";
					}
				} else {
					info = getMeetingMemberName(removedMembers.getMembers()) + "离开了会议";
				}
			} else {
				// Removals sent by someone else inside SingleChatActivity set no text, so info
				// stays empty and the tip is hidden below.
				if ("SingleChatActivity".equals(activityName)) {
					if (isContain(removedMembers.getMembers(), JID.getName(model.getFromId()))) {
						
					} else {
						if (isContain(removedMembers.getMembers(), JID.getName(myId))) {
						} else {
						}
					}
				} else {
					info = getMeetingMemberName(removedMembers.getMembers()) + "离开了会议";
				}
			}
			// An empty text hides the tip row instead of leaving a blank line.
			if (AgentUtils.isBlank(info)) {
				viewHolder.list_item_chat_text_tip.setVisibility(View.GONE);
			} else {
				viewHolder.list_item_chat_text_tip.setText(info);
			}
			break;
			//start work
			
		case 15:
			viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
			viewHolder.list_item_chat_work_area.setVisibility(View.VISIBLE);
			YHMsgWork work = JSON.parseObject(model.getMessage(), YHMsgWork.class);
			YHMsgWorkBody wBody = work.getBody();
			viewHolder.list_item_chat_work_title.setText(wBody.getTitle());
			// The promotion label text is set only when dpromotion is "1".
			if ("1".equals(wBody.getDpromotion())) {
				viewHolder.yunquan_item_chat_work_title.setText("云圈-推广红包");
			} 
			// Sender and amount share one line: the sender, then the amount label with the
			// formatted money, then "/" and the units when units are present. A blank sender or
			// money leaves that part out.
			String showText = "";
			if (!AgentUtils.isBlank(wBody.getSender())) {
				showText = wBody.getSender();
			}
			if (!AgentUtils.isBlank(wBody.getMoney())) {
				String amoutStr = AgentUtils.getDecimalFormat(wBody.getMoney());
				if (!AgentUtils.isBlank(wBody.getUnits())) {
					showText += " 金额：¥" + amoutStr + "/" +wBody.getUnits();
				} else {
					showText += " 金额：¥" + amoutStr;
				}
			}
			viewHolder.list_item_chat_work_sender.setText(showText);
			if (AgentUtils.isBlank(wBody.getDate())) {
				viewHolder.list_item_chat_work_date.setText("时间：未设置");
			} else {
				viewHolder.list_item_chat_work_date.setText("时间：" + wBody.getDate());
			}
			// Remote images get a processing suffix asking for an auto-oriented, centered 360x360
			// crop. Without a URL, the bundled work icon is used.
			if (! AgentUtils.isBlank(wBody.getUrl())) {
				ImageLoader.getInstance().displayImage(wBody.getUrl() + "?imageMogr2/auto-orient/gravity/Center/crop/360x360",
						viewHolder.list_item_chat_work_img, noteOptions);
	        } else {
	        	viewHolder.list_item_chat_work_img.setImageResource(R.drawable.my_cloud_work_icon);
	        }
			break;
			//end work
			//start post
		case 16:
			viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
			viewHolder.list_item_chat_post_area.setVisibility(View.VISIBLE);
			YHMsgPost post = JSON.parseObject(model.getMessage(), YHMsgPost.class);
			YHMsgPostBody pBody = post.getBody();
			// A missing title or description falls back to a fixed placeholder text.
			if (AgentUtils.isBlank(pBody.getTitle())) {
				viewHolder.list_item_chat_post_title.setText("无标题");
			} else {
				viewHolder.list_item_chat_post_title.setText(pBody.getTitle());
			}
			if ("1".equals(pBody.getDpromotion())) {
				viewHolder.yunquan_post_title_show.setText("云圈-推广红包");
			}
			if (AgentUtils.isBlank(pBody.getDesc())) {
				viewHolder.list_item_chat_post_desc.setText("无内容");
			} else {
				viewHolder.list_item_chat_post_desc.setText(pBody.getDesc());
			}
			if (! AgentUtils.isBlank(pBody.getUrl())) {
				ImageLoader.getInstance().displayImage(pBody.getUrl() + "?imageMogr2/auto-orient/gravity/Center/crop/360x360",
						viewHolder.list_item_chat_post_img, noteOptions);
	        } else {
	        	viewHolder.list_item_chat_post_img.setImageResource(R.drawable.my_cloud_post_icon);
	        }
			break;
			//end post
			//start eva
		case 17:
			viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
			viewHolder.list_item_chat_evaluate_area.setVisibility(View.VISIBLE);
			YHMsgEvaluate evaluate = JSON.parseObject(model.getMessage(), YHMsgEvaluate.class);
			final YHMsgEvaluateBody eBody = evaluate.getBody();
			viewHolder.list_item_chat_evaluate_title.setText(eBody.getTitle());
			// The evaluation text needs party, description and name. "#1#" in the description is
			// replaced by the uid person's remark name, or their name, and that name is
			// highlighted. Both party values are handled the same way.
			if (!AgentUtils.isBlank(eBody.getParty()) && ! AgentUtils.isBlank(eBody.getDesc()) && !AgentUtils.isBlank(eBody.getName())) {
                Person personDto = personLogic.getByUserId(eBody.getUid());
                if ("A".equals(eBody.getParty())) {
                	if (personDto != null) {
                		String desc = eBody.getDesc().replace("#1#", !AgentUtils.isBlank(personDto.getRemarkname()) ? personDto.getRemarkname() : personDto.getName());
						Spannable span = SmileUtils.highlight(desc, !AgentUtils.isBlank(personDto.getRemarkname()) ? personDto.getRemarkname() : personDto.getName());
						viewHolder.list_item_chat_evaluate_desc.setText(span);
					} else {
						// For an unknown person, the name is fetched remotely and the same
						// replace-and-highlight runs in the callback; eBody is final so the
						// callback can read it.
						getPersonsInfo(eBody.getUid(), new PersonHandler(viewHolder.list_item_chat_evaluate_desc) {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								String name = (String) msg.obj;
                                String desc = eBody.getDesc().replace("#1#", name);
                                Spannable span = SmileUtils.highlight(desc, name);
                                view.setText(span);
							}
						});				
					}
				} else {
					if (personDto != null) {
						String desc = eBody.getDesc().replace("#1#", !AgentUtils.isBlank(personDto.getRemarkname()) ? personDto.getRemarkname() : personDto.getName());
						Spannable span = SmileUtils.highlight(desc, !AgentUtils.isBlank(personDto.getRemarkname()) ? personDto.getRemarkname() : personDto.getName());
						viewHolder.list_item_chat_evaluate_desc.setText(span);
					} else {
						getPersonsInfo(eBody.getUid(), new PersonHandler(viewHolder.list_item_chat_evaluate_desc) {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
                                String name = (String) msg.obj;
								String desc = eBody.getDesc().replace("#1#", name);
									Spannable span = SmileUtils.highlight(desc, name);
									view.setText(span);
								}
							});
						}
				}
			} else {
				viewHolder.list_item_chat_evaluate_desc.setText("");
			}
			if (! AgentUtils.isBlank(eBody.getUrl())) {
				ImageLoader.getInstance().displayImage(eBody.getUrl(), viewHolder.list_item_chat_evaluate_img, noteOptions);
	        } else {
	        	viewHolder.list_item_chat_evaluate_img.setImageResource(R.drawable.my_cloud_work_icon);
	        }
			break;
			//end eva
		case 18: // plain tip
			viewHolder.list_item_chat_detail.setVisibility(View.GONE);
			viewHolder.list_item_chat_text_tip.setVisibility(View.VISIBLE);
			// Type 18 stores the tip text itself as the message, not JSON.
			viewHolder.list_item_chat_text_tip.setText(model.getMessage());
			break;
		default:
			viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
			viewHolder.list_item_chat_text_content.setVisibility(View.VISIBLE);
			// Unknown types show a fixed notice and hide the sending spinner on right rows.
			viewHolder.list_item_chat_text_content.setText("目前版本暂不支持查看此消息。");
			if (viewHolder.list_item_chat_progress != null) {
				viewHolder.list_item_chat_progress.setVisibility(View.GONE);
			}
			break;
		}
		// The side is stored on the message area as its tag. The retry, tap and long-press
		// handlers are rebuilt on every bind with the current position.
		viewHolder.list_item_chat_message_area.setTag(type);
		if (viewHolder.list_item_chat_img_retry != null) {
			viewHolder.list_item_chat_img_retry.setOnClickListener(new OnRetryClickListener(position));
		}
		viewHolder.list_item_chat_message_area.setOnClickListener(new OnMessageClickListener(position));
		viewHolder.list_item_chat_message_area.setOnLongClickListener(new OnMessageLongClickListener(position));
		return convertView;
	}
	
	/**
	 * Creator of the meeting being entered. enterMeeting sets it before its request, and
	 * meetingListener reads it when starting the call screen.
	 */
	String creatorMeeting = "";
	
	/**
	 * On success, data holds meeting_id, signature and im_group_id. A group fetch event is posted
	 * for that group, then the voice activity starts with channel, key, group id and creator. A
	 * missing key throws here.
	 */
	Response.Listener<JSONObject> meetingListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			JSONObject result = JSONObject.parseObject(response.get("data").toString());
			String channel = result.get("meeting_id").toString();
			String key = result.get("signature").toString();
			String groupId = result.get("im_group_id").toString();
			
			YHGroupGet body = new YHGroupGet();
			GGetEvent getEvent = new GGetEvent(body, groupId);
			YHApplication.get().getEventBus().post(getEvent);
			
			Intent intent = new Intent();
			intent.setClass(getActivity(), AgoraVoiceActivity.class);
			intent.putExtra("channel", channel);
			intent.putExtra("key", key);
			intent.putExtra("groupId", groupId);
			intent.putExtra("creator", creatorMeeting);
			getActivity().startActivity(intent);
		}
	};
	
	/**
	 * Any failure re-opens the meeting-card click gate so the user can try again. The toast
	 * depends on the error.
	 */
	Response.ErrorListener meetingErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			UIControlParameter.getInstance().setIsMeetingCardClickAble(true);
			// An error text containing "No address" is treated as no network. Otherwise
			// error.toString() is parsed as JSON, and the code inside its "error" object selects
			// the toast; two codes have their own messages.
			if (error.toString().indexOf("No address") != -1) {
				getActivity().showToast(YHApplication.get().getResources().getString(R.string.app_bad_network));
			} else {
				try {
					// If the text is not JSON or has no error object, the exception falls through
					// to the generic toast.
					JSONObject obj = JSONObject.parseObject(JSONObject.parseObject(error.toString()).getString("error"));
					if ("20906".equals(obj.getString("code"))) {
						getActivity().showToast("会议超过2小时，已过期");
                    } else if("20907".equals(obj.getString("code"))) {
                    	getActivity().showToast("会议室已满");
                    } else {
                    	getActivity().showToast("无法进入会议，请稍后再试");
                    }
				} catch (Exception e) {
					getActivity().showToast("无法进入会议，请稍后再试");
				}
			}
		}
	};
	
	/**
	 * Compares canonical paths, so ".." segments and links are resolved before the prefix test.
	 * The appended separator stops a sibling such as "/c/favorite2" from matching "/c/favorite".
	 * Example: "/c/favorite/k_a/../../x" resolves to "/c/x" and returns false.
	 */
	private static boolean isInsideDirectory(File dir, File target) throws IOException {
		String base = dir.getCanonicalPath();
		String path = target.getCanonicalPath();
		return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}
	
	/**
	 * Substring test: true when any entry contains one. A full JID entry therefore matches its
	 * bare name part. An empty array returns false.
	 */
	private boolean isContain(String[] list, String one) {
		boolean isContain = false;
		for (String item : list) {
			if (item.contains(one)) {
				isContain = true;
				break;
			}
		}
		return isContain;
	}
	
	/**
	 * 语音文件ID转换显示
	 * @param body
	 * @param suffix    群jid
	 * @return
	 */
	private String audoiAtIdToNames(String body, String suffix, String fromJID) {
		// Used for voice captions in groups. Each numbered @-token becomes to-someone wording,
		// [@all] becomes to-everyone wording, and a token naming the user becomes to-me wording.
		// The sender's name, or a fixed first-person prefix when the sender is the user, is then
		// put in front.
		String newBody = body;
		// A token is "[@" plus a number with at least two digits and no leading zero, or "[@all]".
		// For example, "[@12345]" yields id "12345", while "[@7]" does not match.
		Pattern pat = Pattern.compile("(\\[@[1-9]{1}[0-9]{1,}\\])|(\\[@all\\])");
		Matcher mat = pat.matcher(newBody);
		List<String> ids = new ArrayList<String>();
		while (mat.find()) {
			ids.add(mat.group(0));
		}
		if (ids.size() > 0) {
			for (int i=0;i<ids.size(); i++) {
				// Every match is longer than 3 characters, so substring(2, length-1) strips "[@"
				// and "]".
				if (ids.get(i).length() > 3) {
					String id = ids.get(i).substring(2, ids.get(i).length()-1);
					if ("all".equals(id)) {
						newBody = newBody.replace(ids.get(i), "对全员说");
					} 
					if (id.equals(myId)) {
                        newBody = newBody.replace(ids.get(i), "对我说");
                    } else {
                        GroupMember groupMember = new GroupMember();
                        groupMember.setGroupid(suffix + "@im.example");
                        groupMember.setUserId(id + "@im.example");
                        List<GroupMember> memberList = groupMemberLogic.queryByPK(groupMember);
                        if (memberList != null && memberList.size() > 0) {
                            groupMember = memberList.get(0);
                        }
                        // Name priority is the contact's remark name, then the member's group
                        // remark, then the contact's name. If none is known, the token stays in
                        // the text.
                        Person person = personLogic.getByUserId(id);
                        if (person != null && !AgentUtils.isBlank(person.getRemarkname())) {
                            newBody = newBody.replace(ids.get(i), "对" + person.getRemarkname() + "说");
                        } else if (!AgentUtils.isBlank(groupMember.getRemark_name())) {
                            newBody = newBody.replace(ids.get(i), "对" + groupMember.getRemark_name() + "说");
                        } else if (person != null){
                            newBody = newBody.replace(ids.get(i), "对" + person.getName() + "说");
                        }
                    }
				}
			}
		}
		
		// The fromJID parameter here is the sender's name part passed in by getView, not the field
		// of the same name.
		if (fromJID.equals(myId)) {
            newBody = "\u6211"+newBody;
        } else {
            // The sender gets the same three-step name priority. An unknown sender leaves the
            // caption without a prefix.
            GroupMember groupMember = new GroupMember();
            groupMember.setGroupid(suffix + "@im.example");
            groupMember.setUserId(fromJID + "@im.example");
            List<GroupMember> memberList = groupMemberLogic.queryByPK(groupMember);
            if (memberList != null && memberList.size() > 0) {
                groupMember = memberList.get(0);
            }
            Person person = personLogic.getByUserId(fromJID);
            if (person != null && !AgentUtils.isBlank(person.getRemarkname())) {
                newBody = person.getRemarkname() + newBody;
            } else if (!AgentUtils.isBlank(groupMember.getRemark_name())) {
                newBody = groupMember.getRemark_name() + newBody;
            } else if (person != null){
                newBody = person.getName() + newBody;
            }
        }
		return newBody;
	}
	
	private String removeNamesByIds(String body, String suffix) {
		String newBody = body;
		Pattern pat = Pattern.compile("(\\[@[1-9]{1}[0-9]{1,}\\])|(\\[@all\\])");
		Matcher mat = pat.matcher(newBody);
		List<String> ids = new ArrayList<String>();
		while (mat.find()) {
			ids.add(mat.group(0));
		}
		if (ids.size() > 0) {
			for (int i=0;i<ids.size(); i++) {
				if (ids.get(i).length() > 3) {
					String id = ids.get(i).substring(2, ids.get(i).length()-1);
					if ("all".equals(id)) {
						newBody = newBody.replace(ids.get(i), "");
					}
					GroupMember groupMember = new GroupMember();
					groupMember.setGroupid(suffix + "@im.example");
                    groupMember.setUserId(id + "@im.example");
                    List<GroupMember> memberList = groupMemberLogic.queryByPK(groupMember);
                    if (memberList != null && memberList.size() > 0) {
                        groupMember = memberList.get(0);
                    }
                    Person person = personLogic.getByUserId(id);
                    if (person != null && ! AgentUtils.isBlank(person.getRemarkname())) {
                    	newBody = newBody.replace(ids.get(i), "" );
                    } else if (! AgentUtils.isBlank(groupMember.getRemark_name())) {
                    	newBody = newBody.replace(ids.get(i), "" );
                    } else if (person != null) {
                    	newBody = newBody.replace(ids.get(i), "");
                    }
				}
			}
		}
		return newBody;
	}
	
	private String idsToNames(String body, String suffix) {
		String newBody = body;
		Pattern pat = Pattern.compile("(\\[@[1-9]{1}[0-9]{1,}\\])|(\\[@all\\])");
		Matcher mat = pat.matcher(newBody);
		List<String> ids = new ArrayList<String>();
		while (mat.find()) {
			ids.add(mat.group(0));
		}
		if (ids.size() > 0) {
			for (int i=0;i<ids.size(); i++) {
				if (ids.get(i).length() > 3) {
					String id = ids.get(i).substring(2, ids.get(i).length()-1);
					if ("all".equals(id)) {
						newBody = newBody.replace(ids.get(i), "@全体 ");
					} 
					GroupMember groupMember = new GroupMember();
					// The member key is the group's name part and the user id, each with the fixed
					// domain suffix. When no row exists, the blank new object makes the remark
					// test fail.
					groupMember.setGroupid(suffix + "@im.example");
                    groupMember.setUserId(id + "@im.example");
                    List<GroupMember> memberList = groupMemberLogic.queryByPK(groupMember);
                    if (memberList != null && memberList.size() > 0) {
                        groupMember = memberList.get(0);
                    }
                    // Same priority as the voice version: contact remark name, then group remark,
                    // then contact name.
                    Person person = personLogic.getByUserId(id);
                    if (person != null && ! AgentUtils.isBlank(person.getRemarkname())) {
                    	newBody = newBody.replace(ids.get(i), "@" + person.getRemarkname() + " " );
                    } else if (! AgentUtils.isBlank(groupMember.getRemark_name())) {
                    	newBody = newBody.replace(ids.get(i), "@" + groupMember.getRemark_name() + " " );
                    } else if (person != null) {
                    	newBody = newBody.replace(ids.get(i), "@" + person.getName() + " ");
                    }
				}
			}
		}
		return newBody;
	}
	
	/**
	 * Joins names with "、", skipping the sender and noting the user separately. Names not yet
	 * cached are read from the group member table and cached. Example: sender 100, members 100,
	 * 200 (named B) and 300, with myId 300. This builds "B、", then "你、B、", and cutting the last
	 * separator gives "你、B".
	 */
	private String getMemberNamesInfo(String fromId, String[] members) {
		
		StringBuffer names = new StringBuffer();
		boolean hasMe = false;
		for (int i=0; i<members.length; i++) {
			if (members[i].contains(myId)) {
				hasMe = true;
			} else if (! members[i].contains(fromId)) {
				String userName = userNameMap.get(JID.getName(members[i]));
				if (userName == null) {
					userName = groupMemberLogic.getNameById(fromJID, members[i]);
					userNameMap.put(JID.getName(members[i]), userName);
				}
				names.append(userName).append("、");
			}
		}
		
		String namesStr = names.toString();
		// The second-person entry is added only when the sender is not the user, so the user's own
		// invites never name the user.
		if (hasMe && ! fromId.contains(myId)) {
			namesStr = "你、" + names.toString();
		}
		// Each appended name ends with one separator, so dropping the last character removes it.
		// An empty result is left as it is.
		if (namesStr.length() != 0) {
			namesStr = namesStr.substring(0, namesStr.length() - 1);
		}
		return namesStr;
	}
	
	/**
	 * Names only the first member: the second-person word for the user, the local contact's name
	 * otherwise, and "" when unknown. The invite tips treat "" as a cue to fetch the name
	 * remotely.
	 */
	private String getMeetingMemberName(String[] members) {
		String userId = JID.getName(members[0]);
		if (myId.equals(userId)) {
			return "你";
		} else {
			Person dto = personLogic.getByUserId(members[0]);
			return dto == null ? "" : dto.getName();
		}
	}
	
	/**
	 * Cached name lookup by the name part of the id. It falls back to the group member table and
	 * caches the result, even a null one.
	 */
	private String getNickName(String fromId) {
		String userName = userNameMap.get(JID.getName(fromId));
		if (userName == null) {
			userName = groupMemberLogic.getNameById(fromJID, fromId);
			userNameMap.put(JID.getName(fromId), userName);
		}
		return userName;
	}
	
	/**
	 * Bubble width grows with seconds, capped at 20: 67 dp base plus (seconds*10/3 + 0.5)
	 * truncated, in dp. For 5 s, 50/3 + 0.5 = 17.17 truncates to 17, so 67 + 17 dp. 45 s is capped
	 * to 20 and gives 67 + 67 dp.
	 */
	private int setWidthByDuration(String duration) {
		int dura = Integer.parseInt(duration);
		if (dura > 20) {
			dura = 20;
		}
		int DEFAULT_WIDTH = AgentUtils.dip2px(getActivity(), 67);
		int pxValue = dura * 10;
		
		int dpValue = (int) (pxValue / 3.0 + 0.5f);
		int pxdura = AgentUtils.dip2px(getActivity(), dpValue);
		
		return DEFAULT_WIDTH + pxdura;
	}

	/**
	 * 下载图片
	 */
	private void downloadImage(YHMsgImageBody yhMsgImageBody, CustomBubbleImageView list_item_chat_image_content, int position) {
		// Chat image thumbnail request: bucket "0", the message's file key and the process string
		// from getImageProcess. The token handler loads the URL into the bubble and records the
		// cached file as the message's thumbnail.
		FileInfoForm fileInfo = new FileInfoForm();
        fileInfo.setBucket("0");
        fileInfo.setFile_key(yhMsgImageBody.getFilekey());
        fileInfo.setProcess(getImageProcess(yhMsgImageBody.getSize()));
        HttpUtils.post(ServerConstants.Path.GET_FILE_DOWNLOAD_TOKEN(getActivity()), fileInfo
                , new OnGetFileDownloadToken(getActivity(), false, list_item_chat_image_content, position, networkOptions));
	}
	/**
	 * 下载笔记头像
	 */
	private void downloadImage(YHMsgNoteBody yhMsgNoteBody, ImageView list_item_chat_note_img, int position) {
		FileInfoForm fileInfo = new FileInfoForm();
        // Note images are requested from bucket "1" with a fixed 240x240 thumbnail process and
        // shown with noteOptions.
        fileInfo.setBucket("1");
        fileInfo.setFile_key(yhMsgNoteBody.getFilekey());
        fileInfo.setProcess("imageMogr2/auto-orient/thumbnail/240x240");
        HttpUtils.post(ServerConstants.Path.GET_FILE_DOWNLOAD_TOKEN(getActivity()), fileInfo
                , new OnGetFileDownloadToken(getActivity(), false, list_item_chat_note_img, position, noteOptions));
	}
	/**
	 * 下载地理位置图
	 */
	private void downloadImage(YHMsgLocationBody yhMsgLocationBody, ImageView list_item_chat_image_content, int position) {
		// Location snapshots use bucket "0" and the same size-based process as chat images, and
		// are displayed with noteOptions.
		FileInfoForm fileInfo = new FileInfoForm();
        fileInfo.setBucket("0");
        fileInfo.setFile_key(yhMsgLocationBody.getFilekey());
        fileInfo.setProcess(getImageProcess(yhMsgLocationBody.getSize()));
        HttpUtils.post(ServerConstants.Path.GET_FILE_DOWNLOAD_TOKEN(getActivity()), fileInfo
                , new OnGetFileDownloadToken(getActivity(), false, list_item_chat_image_content, position, noteOptions));
	}

	/**
	 * The loader decodes only a still bitmap, so once it finishes, the cached file is reopened as
	 * an animated GifDrawable. The path is rebuilt from AgentUtils.getImageCachePath() and the
	 * library's default file-name generator. It points at the stored file only if the loader's
	 * disk cache uses both.
	 */
	private void displayGif(String url, GifImageView gifView) {
        ImageLoader.getInstance().displayImage(url, gifView, networkOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                String localFilePath = AgentUtils.getImageCachePath() + "/" + DefaultConfigurationFactory.createFileNameGenerator().generate(imageUri);
                try {
                    GifDrawable gifDrawable = new GifDrawable(localFilePath);
                    gifView.setImageDrawable(gifDrawable);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
            }
        });
    }

    /**
     * Returns a fixed 140x140 thumbnail process when both dimensions are non-blank, and null
     * otherwise. Both values are parsed first, so a non-numeric size throws.
     */
    private String getImageProcess(YHMsgImageSize size) {
		String process = null;
		if (!AgentUtils.isBlank(size.getH()) && !AgentUtils.isBlank(size.getW())) {
			float width = Float.parseFloat(size.getW());
			float height = Float.parseFloat(size.getH());
			float newWidth;
			float newHeight;
			if (width < mImageMinWidth) {
				newWidth = 240;
				newHeight = newWidth * height / width;
			} else if (width > 360) {
				newWidth = 360;
				newHeight = newWidth * height / width;
			} else {
				newWidth = width;
				newHeight = height;
			}
			process = "imageMogr2/auto-orient/thumbnail/140x140";
		}
		return process;
	}
	
	/**
	 * Scales the bubble to 240–360 px wide, keeping the aspect ratio, then caps the height at 720.
	 * For example, 100x200 becomes 240x480, and 400x1200 becomes 360x1080, capped to 360x720.
	 * Blank sizes leave the layout params unchanged.
	 */
	private void resizeImageView(YHMsgImageSize size, CustomBubbleImageView imageView) {
		if (!AgentUtils.isBlank(size.getH()) && !AgentUtils.isBlank(size.getW())) {
			double width = Double.parseDouble(size.getW());
			double height = Double.parseDouble(size.getH());
			double newWidth;
			double newHeight;
			if (width < 240) {
				newWidth = 240;
				newHeight = newWidth * height / width;
			} else if (width > 360) {
				newWidth = 360;
				newHeight = newWidth * height / width;
			} else {
				newWidth = width;
				newHeight = height;
			}
			if (newHeight > 720) {
				newHeight = 720;
			}
			imageView.setLayoutParams(new LinearLayout.LayoutParams((int)newWidth, (int)newHeight));
		}
	}
	
	ImageSize getMaxImageSize() {
		DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;
		return new ImageSize(width, height);
	}
	
	/**
	 * Voice file token request from bucket "0" with no process. The handler downloads the file
	 * into the audio cache and stores the path on the message.
	 */
	private void downloadAudio(String filekey, int position) {
		FileInfoForm fileInfo = new FileInfoForm();
        fileInfo.setBucket("0");
        fileInfo.setFile_key(filekey);
        HttpUtils.post(ServerConstants.Path.GET_FILE_DOWNLOAD_TOKEN(getActivity()), fileInfo
                , new OnGetAudioFileDownloadToken(getActivity(), false, position));
	}
	
	/**
	 * Id of the voice message most recently started. Unlike isPlayMsgID, stopping does not clear
	 * it; getView and the handler's next-message scan look it up.
	 */
	private String audioMessageId = "";
	
	/**
	 * Records the message as the current audio and marks it read, then prepares the icon
	 * animation. It builds a SpeexPlayer for the local file and starts it, with the seek bar sized
	 * to the audio. A null file URL leaves everything but the read state untouched.
	 */
	private void playAudio(int position, View view) {
		isPaused = false;
		ChatMsgModel model = getItem(position);
		
		audioMessageId = model.getMsgId();
		//是单聊就确认已读
		if (chatType == 0) {
			// Only incoming unread messages post a read-receipt event to the peer, addressed with
			// the fixed domain suffix.
			if (model.getMsgstatus() != 3 && ! myId.equals(JID.getName(model.getFromId()))) {
				List<YHMsgReadedBody> unReadIds = new ArrayList<YHMsgReadedBody>();
            	model.setMsgstatus(3);
				YHMsgReadedBody id = new YHMsgReadedBody();
        		id.setId(model.getMsgId());
        		unReadIds.add(id);
				YHMsgReadedBody[] ids = unReadIds.toArray(new YHMsgReadedBody[unReadIds.size()]);
				YHMsgReaded body = new YHMsgReaded(ids);
				ChatReadEvent event = new ChatReadEvent(body, fromJID + "@im.example");
        		YHApplication.get().getEventBus().post(event);
			}
		}
		
		//更新消息表为已读
		if (! myId.equals(JID.getName(model.getFromId()))) {
			// Incoming messages are saved as status 3 in the database and on the model. The rebind
			// then hides the unread dot.
			ChatMsg msg = new ChatMsg();
			msg.setMsgId(model.getMsgId());
			msg.setMsgstatus(3);
			chatMsgLogic.updateStatus(msg, fromJID);
			model.setMsgstatus(3);
	        notifyDataSetChanged();
		}
        // A tap passes the row view, so the icon comes from that row. The auto-play path passes
        // null and keeps the current fields.
        if (view != null) {
        	playView = (ImageView) view.findViewById(R.id.list_item_spx_play);
    		animationDrawable = (AnimationDrawable)playView.getDrawable();
		}
		String fileName = model.getFileUrl();
		if (fileName != null) {
			splayer = new SpeexPlayer(fileName, playHandler);
	        // The seek bar's maximum is one tenth of the reported duration, and the label shows
	        // that value over 100. For example, 12345 gives max 1234 and the label "12.34".
	        int duraInt = splayer.getAudioDuration()/10;
	        float duraDou = duraInt/100f;
			TextView textView = (TextView)(spx_play_seek_layout.findViewById(R.id.textView_total));
			textView.setText(String.valueOf(duraDou));
			SeekBar bar = (SeekBar)(spx_play_seek_layout.findViewById(R.id.seekbar_process));
			bar.setMax(duraInt);
			ImageButton playPausBtn = (ImageButton)(spx_play_seek_layout.findViewById(R.id.image_play_pause));
			isPaused = false;
			playPausBtn.setBackgroundResource(R.drawable.chat_spx_pause);
	        animationDrawable.start();
	        spx_play_seek_layout.setVisibility(View.VISIBLE);
			splayer.startPlay();
		}
	}
	
	/**
	 * Started for a result, so the outcome returns to the host under request code 3231.
	 */
	private void viewImage(int postion) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ChatImageViewerActivity.class);
		intent.putExtra("fromJid", fromJID);
		intent.putExtra("currentMessage", getItem(postion));
		getActivity().startActivityForResult(intent, 3231);
	}
	
	private void viewFile(int position) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ChatFileViewerActivity.class);
		intent.putExtra("fromJid", fromJID);
		intent.putExtra("currentMessage", getItem(position));
		getActivity().startActivity(intent);
	}
	
	/**
	 * Opens the contact page for the user named in the card body.
	 */
	private void viewCard(int position) {
		YHMsgCard card = JSON.parseObject(getItem(position).getMessage(), YHMsgCard.class);
		Intent intent = new Intent();
		intent.setClass(getActivity(), ContactDetailActivity.class);
		intent.putExtra("contactId", card.getBody().getCarduserid());
		getActivity().startActivity(intent);
	}
	
	/**
	 * Passes latitude, getLongtitude, address, description and the whole message to the map
	 * screen.
	 */
	private void viewLocation(int position) {
		YHMsgLocation card = JSON.parseObject(getItem(position).getMessage(), YHMsgLocation.class);
		Intent intent = new Intent();
		intent.setClass(getActivity(), LocationViewActivtiy.class);
		intent.putExtra("latitude", card.getBody().getLatitude());
		intent.putExtra("longitude", card.getBody().getLongtitude());
		intent.putExtra("address", card.getBody().getAddress());
		intent.putExtra("desc", card.getBody().getDesc());
		intent.putExtra("message", getItem(position));
		getActivity().startActivity(intent);
	}
	
	/**
	 * Only the note id is passed, wrapped in a model, along with fromActivity "listadapter".
	 */
	private void viewNote(int position) {
		YHMsgNote noteMsg = JSON.parseObject(getItem(position).getMessage(), YHMsgNote.class);
		Intent intent = new Intent();
		intent.setClass(getActivity(), NoteYunjianDetailActivity.class);
		NoteYunjianModel model = new NoteYunjianModel();
		Note note = new Note();
		note.setNote_id(noteMsg.getBody().getId());
		model.setNote(note);
		intent.putExtra("noteyunjianmodel", model);
		intent.putExtra("fromActivity", "listadapter");
		getActivity().startActivity(intent);
	}
	
	/**
	 * A shared click gate stops repeated taps from sending several signature requests. The gate is
	 * closed before the request, and meetingErrorListener opens it again.
	 */
	private void enterMeeting(int position) {
		YHMsgMCard card = JSON.parseObject(getItem(position).getMessage(), YHMsgMCard.class);
		final String meetingId = card.getBody().getId();
		if (UIControlParameter.getInstance().isMeetingCardClickAble()) {
			UIControlParameter.getInstance().setIsMeetingCardClickAble(false);
			creatorMeeting = card.getBody().getCreator();
			String url = ServerConstants.Path.CREATE_MEETING_INFO(getActivity())+"/"+meetingId+"/signature";
			JsonObjectRequest request = new YHJsonObjectRequest(Request.Method.GET, url, meetingListener, meetingErrorListener);
	        YHApplication.get().getRequestQueue().add(request);
		}		
	}
	
	/**
	 * Saves a downloaded file path for the message at the given position and rebinds, so getView
	 * then treats the audio as available.
	 */
	private void updateMsg(int position, String fileName) {
		ChatMsgLogic logic = new ChatMsgLogic(getActivity().getHelper());
		ChatMsg msg = new ChatMsg();
		msg.setMsgId(getItem(position).getMsgId());
		msg.setFileUrl(fileName);
		logic.updateFileUrl(msg, fromJID);
		getItem(position).setFileUrl(fileName);
		notifyDataSetChanged();
	}
	
	/**
	 * A retry goes through the event bus to the host type named by activityName; other hosts get
	 * no event.
	 */
	private class OnRetryClickListener implements View.OnClickListener {
		private int position;
		
		public OnRetryClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			if ("SingleChatActivity".equals(activityName)) {
				YHApplication.get().getEventBus().post(new SingleChatActivity.RetryEvent(getItem(position)));
			} else if ("AgoraVoiceActivity".equals(activityName)) {
				YHApplication.get().getEventBus().post(new AgoraVoiceActivity.RetryEvent(getItem(position)));
			}
		}
	}
	
	private class OnMessageClickListener implements View.OnClickListener {
        private int position;

        public OnMessageClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
        	// Taps are dropped while the speak button is held, so starting a recording does not
        	// also open a message.
        	if (! speakBtnTouched) {
				switch (getItem(position).getMsgType()) {
				case 0:
					YHMsgText text = JSON.parseObject(getItem(position).getMessage(), YHMsgText.class);
					if (text.getExt() != null) {
	                    Intent intent = new Intent(getActivity(), WebViewYHActivity.class);
	                    intent.putExtra("url", text.getExt().getUrl());
	                    intent.putExtra("icon", text.getExt().getIcon());
	                    intent.putExtra("isQiniu", text.getExt().getIsQiniu());
	                    getActivity().startActivity(intent);
	                }
					break;
				case 1:
					viewImage(position);
					break;
				case 2:
					// A second tap on the playing message only stops it. Tapping another message
					// stops the current one first, so only one player runs at a time.
					if (isPlayMsgID.equals(getItem(position).getMsgId())) {
						stopCurrentAudioPlay();
						isPlayMsgID = "";
					} else {
						stopCurrentAudioPlay();
						playAudio(position, view);
						isPlayMsgID = getItem(position).getMsgId();
					}
					break;
				case 6:
					viewFile(position);
					break;
				case 5:
					viewCard(position);
					break;
				case 11:
					viewLocation(position);
					break;
				case 10:
					viewNote(position);
					break;
				case 7:
					enterMeeting(position);
					break;
				case 15:
					// Work and post cards both open the post detail with module 6 and the numeric
					// id parsed from the body; a non-numeric id throws.
					YHMsgWork workMsg = JSON.parseObject(getItem(position).getMessage(), YHMsgWork.class);
					PostsInfoModel postsInfoModel2 = new PostsInfoModel();
					postsInfoModel2.setPost_id(Long.parseLong(workMsg.getBody().getId()));
					PostsHelperModel postsHelperModel2 = new PostsHelperModel();
					postsHelperModel2.setModule(6);
					postsInfoModel2.setHelperModel(postsHelperModel2);
					JumpUtils.goToPostDetail(getActivity(), postsInfoModel2, false);
					break;
				case 16:
					YHMsgPost postMsg = JSON.parseObject(getItem(position).getMessage(), YHMsgPost.class);
					PostsInfoModel postsInfoModel = new PostsInfoModel();
					postsInfoModel.setPost_id(Long.parseLong(postMsg.getBody().getId()));
					PostsHelperModel postsHelperModel = new PostsHelperModel();
					postsHelperModel.setModule(6);
					postsInfoModel.setHelperModel(postsHelperModel);
					JumpUtils.goToPostDetail(getActivity(), postsInfoModel, false);
					break;
				case 17:
					// Opens the evaluation screen. Any exception while reading the body, such as a
					// missing creator, is caught, and the tap then does nothing.
					YHMsgEvaluate evaluateMsg = JSON.parseObject(getItem(position).getMessage(), YHMsgEvaluate.class);
					try {
						Intent tIntent = new Intent(getActivity(), EvaluateActivity.class);
						tIntent.putExtra("party", evaluateMsg.getBody().getParty());
						tIntent.putExtra("post_id", evaluateMsg.getBody().getId());
						tIntent.putExtra("user_id", evaluateMsg.getBody().getCreator().getUser_id());
						tIntent.putExtra("uid", evaluateMsg.getBody().getUid());
						tIntent.putExtra("type", "A");

						getActivity().startActivity(tIntent);

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
        }
    }
	
	/**
	 * Every callback here uses splayer, so the panel's seek bar is meant to be touched only while
	 * a player exists.
	 */
	SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
			@Override  
	        public void onStopTrackingTouch(SeekBar seekBar) {  
				// On release, the player jumps to the dragged position and resumes unless the user
				// had paused.
				splayer.setSeek(dragSeek);
				if (! isPaused) {
					splayer.continuePlay();
				}
	        }  
	  
	        @Override  
	        public void onStartTrackingTouch(SeekBar seekBar) {  
	        	// Pauses during the drag so playback progress does not move the position under the
	        	// finger.
	        	splayer.paused();
	        }  
	  
	        @Override  
	        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {  
	        	// The label updates live in the same hundredths format as the progress ticks.
	        	dragSeek = seekBar.getProgress();  
	        	float nowFl = dragSeek/100f;
        		TextView textNow = (TextView)(spx_play_seek_layout.findViewById(R.id.textView_now));
				textNow.setText(String.valueOf(nowFl));
	        }
    };
   
    /**
     * Sends the same signature request as enterMeeting with only the success listener. It neither
     * checks nor changes the click gate.
     */
    private class OnMCardClickListener implements View.OnClickListener {
        private YHMsgMCard card;

        public OnMCardClickListener(YHMsgMCard card) {
            this.card = card;
        }

        @Override
        public void onClick(View view) {
        	final String meetingId = card.getBody().getId();
        	String url = ServerConstants.Path.CREATE_MEETING_INFO(getActivity())+"/"+meetingId+"/signature";
            JsonObjectRequest request = new YHJsonObjectRequest(Request.Method.GET, url, meetingListener);
            YHApplication.get().getRequestQueue().add(request);
        }

    }
    
    private class OnLongAvatarClickListener implements View.OnLongClickListener {
        private ChatMsgModel model;

        public OnLongAvatarClickListener(ChatMsgModel model) {
        	this.model = model;
        }

		@Override
		public boolean onLongClick(View v) {
			// The tag set in getView tells which side this avatar belongs to; only other people's
			// avatars react.
			final int type = (Integer)(v.getTag());
			switch (type) {
			case MsgViewType.TYEP_FORM:
				// @-mention by long press works only in chats other than kinds 0 and 50, inside
				// SingleChatActivity, and only for someone still in the group.
				if (!(chatType == 0 || 50 == chatType) && "SingleChatActivity".equals(activityName)) {
					if (checkMemberExist(model.getFromId())) {
						String name = groupMemberLogic.getNameById(fromJID, model.getFromId());
						YHApplication.get().getEventBus().post(new SingleChatActivity.AtContactEvent(name, model.getFromId()));
					} else {
						getActivity().showToast("此人已被移出群聊");
					}
				}
				break;
			default:
				break;
			}
			// Always consumes the press, so the avatar's normal tap does not also fire.
			return true;
		}
    }
    
    /**
     * Looks up the membership row by the group's name part and the member's name part, each with
     * the fixed domain suffix. Any row means the person is still a member.
     */
    public boolean checkMemberExist(String memberId) {
    	GroupMember gm = new GroupMember();
    	gm.setGroupid(JID.getName(fromJID) + "@im.example");
    	gm.setUserId(JID.getName(memberId) + "@im.example");
    	List<GroupMember> list = groupMemberLogic.queryByPK(gm);
    	return (list.size() > 0);
    }
    
    private class OnAvatarClickListener implements View.OnClickListener {
        private int position;

        public OnAvatarClickListener(int position) {
            this.position = position;
        }

		@Override
		public void onClick(View view) {
			if ("SingleChatActivity".equals(activityName)) {
				// Kinds 0 and 50 open the contact page directly. Groups show a popup whose third
				// entry, @-mention, exists only for other people's avatars.
				if  (50 == chatType) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), ContactDetailActivity.class);
					intent.putExtra("contactId", getItem(position).getFromId());
					getActivity().startActivity(intent);
				} else if (chatType == 0) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), ContactDetailActivity.class);
					intent.putExtra("contactId", getItem(position).getFromId());
					getActivity().startActivity(intent);
				} else {
					CustomPopupMenu menu = new CustomPopupMenu(getActivity());
					if (myId.equals(JID.getName(getItem(position).getFromId()))){
						menu.init(view, getListView().getRealListView(), new int[]{R.drawable.icon_person_filter, R.drawable.icon_person_home});
					} else {
						menu.init(view, getListView().getRealListView(), new int[]{R.drawable.icon_person_filter, R.drawable.icon_person_home, R.drawable.icon_person_at});
					}
					menu.setOnItemSelectedListener(new CustomPopupMenu.OnItemSelectedListener() {
						
						@Override
						public void onItemSelected(int index) {
							// Indexes follow the icon arrays. 0 opens that member's messages in
							// this group, 1 the contact page, and 2 posts the @-mention event
							// after a membership check. Each entry logs an analytics event first.
							switch (index) {
							case 0:
								AnalyticsBaseUtil.captureEvent(getActivity(), AnalyticsEvent.YH_YUNHUICHAT_CLICKMEMBER_AVATAR, R.string.maidian_yunke_group_ava_message);
								Intent intent = new Intent();
								intent.setClass(getActivity(), MessageCollectionActivity.class);
								intent.putExtra("userName", userNameMap.get(JID.getName(getItem(position).getFromId())));
								intent.putExtra("userId", getItem(position).getFromId());
								intent.putExtra("groupId", fromJID);
								getActivity().startActivityForResult(intent, MessageCollectionActivity.UNIQUE_CODE);
								break;
							case 1:
								AnalyticsBaseUtil.captureEvent(getActivity(), AnalyticsEvent.YH_YUNHUICHAT_CLICKMEMBER_AVATAR, R.string.maidian_yunke_group_ava_homepage);
								Intent intent2 = new Intent();
								intent2.setClass(getActivity(), ContactDetailActivity.class);
								intent2.putExtra("contactId", getItem(position).getFromId());
								getActivity().startActivity(intent2);
								break;
							case 2:
								AnalyticsBaseUtil.captureEvent(getActivity(), AnalyticsEvent.YH_YUNHUICHAT_CLICKMEMBER_AVATAR, R.string.maidian_yunke_group_ava_at);
								if (checkMemberExist(getItem(position).getFromId())) {
									SingleChatActivity.VoiceAtEvent voiceAtEvent = new SingleChatActivity.VoiceAtEvent(getItem(position).getFromId());
									YHApplication.get().getEventBus().post(voiceAtEvent);
								} else {
									getActivity().showToast("此人已被移出群聊");
								}
								break;
							default:
								break;
							}
						}
					});
					menu.show();
				}
			}
		}
    }
    
    /**
     * Carries the TextView that a remotely fetched name should be written to.
     * updateOrCreatePersonInfo calls its handleMessage directly instead of sending through a
     * message queue.
     */
    private class PersonHandler extends Handler {
    	TextView view;
    	
    	public PersonHandler(TextView view) {
			this.view = view;
		}
    }
    
    //m for message
    private class OnMessageLongClickListener implements View.OnLongClickListener {
        private int position;

        public OnMessageLongClickListener(int position) {
            this.position = position;
        }

		@Override
		public boolean onLongClick(View v) {
			// Builds the menu by type. Copy is for text only. Favorite is for text, image, audio,
			// file, work and post. Forward is for all of those plus card, meeting card, location,
			// note and GIF. Tips and unknown types get no type-specific entry.
			CustomListDialog customListDialog = new CustomListDialog(getActivity());
			List<CustomListItem> items = new ArrayList<CustomListItem>();
			switch (getItem(position).getMsgType()) {
			case 0:
				items.add(new CustomListItem("复制", MENU_ID_COPY));
				items.add(new CustomListItem("转发", MENU_ID_RESEND));
				items.add(new CustomListItem("收藏", MENU_ID_FAVORITE));
				break;
			case 1:
			case 6:
			case 15:
			case 16:
			case 2:
				items.add(new CustomListItem("转发", MENU_ID_RESEND));
				items.add(new CustomListItem("收藏", MENU_ID_FAVORITE));
				break;
			case 5:
			case 7:
			case 11:
			case 10:
			case 8:
				items.add(new CustomListItem("转发", MENU_ID_RESEND));
				break;
			}
			
			// Delete needs a SingleChatActivity host that is not in temporary-chat mode; the cast
			// assumes that host.
			if ("SingleChatActivity".equals(activityName) && ! ((SingleChatActivity)getActivity()).isTempChat) {
				items.add(new CustomListItem("删除", MENU_ID_DELETE));
            }
			//只能撤回自己发送的，且消息状态为非发送中状态的三分钟之前的消息
			if (myId.equals(JID.getName(getItem(position).getFromId())) && (getItem(position).getMsgstatus() != 0 && getItem(position).getMsgstatus() != 2)) {
            	// 3*60*1000 is 180000 ms, so a message sent 170 s ago qualifies and one sent 190 s
            	// ago does not. Failed sends and meeting cards are excluded too.
            	long now = new Date().getTime();
            	if ((now - getItem(position).getTimestamp()) < 3*60*1000 && getItem(position).getMsgType() != 7) {
            		 items.add(new CustomListItem("撤回", MENU_ID_RETRACT));
            	}
            }
			// The dialog listener carries the long-pressed position, so the chosen action applies
			// to that message.
			customListDialog.init(items, new OnDialogItemClickListener(position));
			customListDialog.show();
			// Returning true consumes the long press, so no click follows it.
			return true;
		}
    }
    
    private class OnDialogItemClickListener implements CustomListDialog.OnListItemClickListener {
    	private int position;
    	
    	OnDialogItemClickListener(int pos) {
    		this.position = pos;
    	}

		@Override
		public void onItemClick(int id) {
            // Every action reads the item at the position captured at long press.
            ChatMsgModel selectedItem = getItem(position);
			switch (id) {
            	case MENU_ID_RESEND:
            		ChatMsgModel newSelectedItem = null;
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SelectChatSessionActivity.class);
                    // Group text is forwarded with @-tokens turned into names, and that result is
                    // written back into the list item. Group audio instead forwards a copy with
                    // tokens removed, leaving the list item unchanged.
                    if (chatType == 1 && selectedItem.getMsgType() == 0) {
                    	String newBody = idsToNames(selectedItem.getMessage(), JID.getName(fromJID));
                    	selectedItem.setMessage(newBody);
					} else if (chatType == 1 && 2 == selectedItem.getMsgType()) {
					    newSelectedItem = selectedItem.Copy();
					    String newBody = removeNamesByIds(newSelectedItem.getMessage(), JID.getName(fromJID));
				    	newSelectedItem.setMessage(newBody);
					}
                    if (chatType == 1 && 2 == selectedItem.getMsgType()) {
                    	intent.putExtra("message", newSelectedItem);
					} else {
						intent.putExtra("message", selectedItem);
					}
                    getActivity().startActivity(intent);
                    break;
                case MENU_ID_COPY:
                	// Copy puts the text, with names swapped in for group chats, into the app's
                	// own clipboard history. It also puts it into the system clipboard with emoji
                	// converted to their names.
                	YHMsgText textBody = JSON.parseObject(selectedItem.getMessage(), YHMsgText.class);
                	if (chatType == 1) {
                    	String newBody = idsToNames(textBody.getBody(), JID.getName(fromJID));
                    	textBody.setBody(newBody);
                	}
                    YHApplication.get().getClipBoard().push(textBody.getBody());
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    Spannable spannable = SmileUtils.unicodeToEmojiName(getActivity(), textBody.getBody());
                    clipboard.setText(spannable);
                    getActivity().showToast("已经复制到剪贴板");
                    break;
                case MENU_ID_FAVORITE:
                	// Every favorite records the sender's name part as logo, the group for group
                	// chats, category 0 and the message id as source. Each type then adds its type
                	// code and attachments. Work and post replace the source and logo with their
                	// own ids.
                	FavoriteAddForm favorite = new FavoriteAddForm();
            		favorite.setLogo(JID.getName(selectedItem.getFromId()));
                	if (chatType == 1) {
                    	favorite.setFrom(fromJID);
                	}
            		favorite.setCategory(0);
            		favorite.setSource(selectedItem.getMsgId());
                	switch (selectedItem.getMsgType()) {
                	case 1://图片
                		AnalyticsBaseUtil.captureEvent(getActivity(), AnalyticsEvent.YH_YUNKE_SHOUCANG, R.string.maidian_yunke_favorite_image);
                		YHMsgImage image = JSON.parseObject(selectedItem.getMessage(), YHMsgImage.class);
                		FavoriteAttachments imageAttachment = new FavoriteAttachments();
                		imageAttachment.setFile_name(image.getBody().getFilename());
                		imageAttachment.setFile_key(image.getBody().getFilekey());
                		// Type codes used below: "2" image, "3" audio, "1" text, "7" work, "8"
                		// post, "4" file. Each attachment's file type matches except for files,
                		// whose attachment type is left blank.
                		imageAttachment.setFile_type("2");
                		imageAttachment.setWidth(image.getBody().getSize().getW());
                		imageAttachment.setHeight(image.getBody().getSize().getH());
                		imageAttachment.setBucket("0");
                		
                		favorite.setType("2");
                		favorite.setAttachments(new FavoriteAttachments[]{imageAttachment});
                		break;
                	case 2:
                		AnalyticsBaseUtil.captureEvent(getActivity(), AnalyticsEvent.YH_YUNKE_SHOUCANG, R.string.maidian_yunke_favorite_audio);
                		YHMsgAudio audio = JSON.parseObject(selectedItem.getMessage(), YHMsgAudio.class);
                		FavoriteAttachments audioAttachment = new FavoriteAttachments();
                		audioAttachment.setFile_key(audio.getBody().getFilekey());
                		audioAttachment.setFile_name(audio.getBody().getFilekey());
                		audioAttachment.setFile_type("3");
                		audioAttachment.setDuration(audio.getBody().getDuration());
                		audioAttachment.setBucket("0");
                		
                		favorite.setType("3");
                		favorite.setAttachments(new FavoriteAttachments[]{audioAttachment});
                		break;
                	case 0://纯文本
                		AnalyticsBaseUtil.captureEvent(getActivity(), AnalyticsEvent.YH_YUNKE_SHOUCANG, R.string.maidian_yunke_favorite_text);
                		YHMsgText text = JSON.parseObject(selectedItem.getMessage(), YHMsgText.class);
                		favorite.setType("1");
                    	// The text always passes through idsToNames here, in one-to-one chats as
                    	// well.
                    	String newBody = idsToNames(text.getBody(), JID.getName(fromJID));
                		favorite.setText(newBody);
                		if (text.getExt() != null) {
                			InnerShareFormExt ext = new InnerShareFormExt();
                			ext.setIcon(text.getExt().getIcon());
                			ext.setIsQiniu(text.getExt().getIsQiniu());
                			ext.setTitle(text.getExt().getTitle());
                			ext.setUrl(text.getExt().getUrl());
                			favorite.setExt(ext);
						}
                		break;
                	case 15://云工作
                		AnalyticsBaseUtil.captureEvent(getActivity(), AnalyticsEvent.YH_YUNKE_SHOUCANG, R.string.maidian_yunke_favorite_work);
                		YHMsgWork work = JSON.parseObject(selectedItem.getMessage(), YHMsgWork.class);
                		favorite.setTopic(work.getBody().getTitle());
                		favorite.setText(work.getBody().getDesc());
                		favorite.setType("7");
                		favorite.setSender(work.getBody().getSender());
                		favorite.setMoney(work.getBody().getMoney());
                		favorite.setDate(work.getBody().getDate());
                		favorite.setSource(work.getBody().getId());
                		favorite.setLogo(work.getBody().getUserId());
                		favorite.setUnits(work.getBody().getUnits());
                		// A promotion remark is attached only when either promotion field is set,
                		// and it is serialized through remark.toString().
                		if (! AgentUtils.isBlank(work.getBody().getDpromotion()) || ! AgentUtils.isBlank(work.getBody().getPromotion())) {
							FavoriteRemark remark = new FavoriteRemark();
							remark.setDpromotion(work.getBody().getDpromotion());
							remark.setPromotion(work.getBody().getPromotion());
							favorite.setRemark(remark.toString());
						}
                		FavoriteAttachments workAttachment = new FavoriteAttachments();
                		workAttachment.setFile_key(work.getBody().getUrl());
                		workAttachment.setFile_name("");
                		workAttachment.setFile_type("7");
                		workAttachment.setFile_size(0L);
                		favorite.setAttachments(new FavoriteAttachments[]{workAttachment});
                		break;
                	case 16://云圈
                		AnalyticsBaseUtil.captureEvent(getActivity(), AnalyticsEvent.YH_YUNKE_SHOUCANG, R.string.maidian_yunke_favorite_post);
                		YHMsgPost post = JSON.parseObject(selectedItem.getMessage(), YHMsgPost.class);
                		favorite.setTopic(post.getBody().getTitle());
                		favorite.setText(post.getBody().getDesc());
                		favorite.setType("8");
                		favorite.setLogo(post.getBody().getUserId());
                		favorite.setSource(post.getBody().getId());
                		if (! AgentUtils.isBlank(post.getBody().getDpromotion()) || ! AgentUtils.isBlank(post.getBody().getPromotion())) {
							FavoriteRemark remark = new FavoriteRemark();
							remark.setDpromotion(post.getBody().getDpromotion());
							remark.setPromotion(post.getBody().getPromotion());
							favorite.setRemark(remark.toString());
						}
                		FavoriteAttachments postAttachment = new FavoriteAttachments();
                		postAttachment.setFile_key(post.getBody().getUrl());
                		postAttachment.setFile_name("");
                		postAttachment.setFile_type("8");
                		postAttachment.setFile_size(0L);
                		favorite.setAttachments(new FavoriteAttachments[]{postAttachment});
                		break;
                	case 6://文件
                		AnalyticsBaseUtil.captureEvent(getActivity(), AnalyticsEvent.YH_YUNKE_SHOUCANG, R.string.maidian_yunke_favorite_file);
                		YHMsgFile file = JSON.parseObject(selectedItem.getMessage(), YHMsgFile.class);
                		if (!AgentUtils.isBlank(selectedItem.getFileUrl())) {
                			// A downloaded file is also copied into the favorite folder as
                			// filekey_filename, but only when that path resolves inside the
                			// folder. A copy failure is logged and the favorite request still goes
                			// out.
                			String favoriteDir = AgentUtils.getFileCachePath() + "/favorite";
                			String uri = favoriteDir + "/" + file.getBody().getFilekey() + "_" + file.getBody().getFilename();
    						try {
    							if (isInsideDirectory(new File(favoriteDir), new File(uri))) {
    								FileUtil.copyFile(selectedItem.getFileUrl(), uri);
    							}
    						} catch (IOException e) {
    							e.printStackTrace();
    						}
    					}
                		favorite.setTopic(file.getBody().getFilename());
                		FavoriteAttachments fileAttachment = new FavoriteAttachments();
                		fileAttachment.setFile_key(file.getBody().getFilekey());
                		fileAttachment.setFile_name(file.getBody().getFilename());
                		fileAttachment.setFile_type("");
                		fileAttachment.setFile_size(Long.parseLong(file.getBody().getSize()));
                		fileAttachment.setBucket("0");
                		
                		favorite.setType("4");
                		favorite.setAttachments(new FavoriteAttachments[]{fileAttachment});
                		break;
                	default:
                		getActivity().showToast("正在功能尚未开发完毕");
                		break;
                	}
                	HttpUtils.post(ServerConstants.Path.FAVORITE(getActivity()), favorite
                            , new FavoriteResponseHandler(getActivity(), "收藏中..."));
                    break;
                case MENU_ID_DELETE:
                    deleteMsg(position);
                    break;
                case MENU_ID_RETRACT:
                	// The retraction body names the message, the user and the peer or group, each
                	// with the fixed domain suffix. Kinds 0 and 50 use the chat event and the rest
                	// use the group event; both carry the message id.
                	YHMsgRetractBody body = new YHMsgRetractBody();
                	body.setId(selectedItem.getMsgId());
                	body.setFrom(JID.getName(myId) + "@im.example");
                	body.setTo(fromJID + "@im.example");
                	YHMsgRetract iq = new YHMsgRetract();
                	iq.setBody(new YHMsgRetractBody[]{body});
                	if (chatType == 0 || 50 == chatType) {
                		ChatRetractEvent retractEvent = new ChatRetractEvent(iq, fromJID + "@im.example");
    					retractEvent.setMessageId(selectedItem.getMsgId());
    	        		YHApplication.get().getEventBus().post(retractEvent);
                	} else {
                		GChatRetractEvent retractEvent = new GChatRetractEvent(iq, fromJID + "@im.example");
                		retractEvent.setMessageId(selectedItem.getMsgId());
    	        		YHApplication.get().getEventBus().post(retractEvent);
                	}
                	break;
                default:
                    break;
            }
		}
    }
    
    /**
     * 收藏返回handler
     */
    private class FavoriteResponseHandler extends JsonAsyncRespoListener {

		/**
		 * Shows the given progress text while the favorite request runs. Success and failure each
		 * add a toast.
		 */
		public FavoriteResponseHandler(Context context, String text) {
			super(context, text);
		}
		@Override
		public void onSuccess(org.json.JSONObject response) {
			super.onSuccess(response);
			getActivity().showToast("收藏成功");
		}
		@Override
		public void onFailure(Throwable e, org.json.JSONObject errorResponse) {
			super.onFailure(e, errorResponse);
			getActivity().showToast(R.string.common_network_unreachable);
		}
	}
    
    /**
     * Loads the image from a token response into the given view, then saves the cached file as the
     * message's thumbnail.
     */
    private class OnGetFileDownloadToken extends JsonAsyncRespoListener {
        private ImageView image;
        private int position;
        private ChatMsgModel item;
        private DisplayImageOptions option;

        public OnGetFileDownloadToken(
                Context context,
                boolean isShowProgress,
                ImageView image,
                int position, DisplayImageOptions option) {
            super(context, isShowProgress);
            this.image = image;
            this.position = position;
            // The item is captured now, so the thumbnail goes to the message that asked even if
            // positions change before the response.
            this.item = getItem(position);
            this.option = option;
        }

        @Override
        public void onSuccess(org.json.JSONObject response) {
        	super.onSuccess(response);
            // The response's data field holds the URL to load.
            FileDownloadModel model = HttpUtils.getResult(response, FileDownloadModel.class, "data");
            ImageLoader.getInstance().displayImage(model.getUrl(), image, option, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    
                    ChatMsgLogic logic = new ChatMsgLogic(getActivity().getHelper());
                	ChatMsg msg = new ChatMsg();
                	msg.setMsgId(item.getMsgId());
                	String localFilePath = "file://" + AgentUtils.getImageCachePath() + "/" + DefaultConfigurationFactory.createFileNameGenerator().generate(imageUri);
					msg.setThumbnailUrl(localFilePath);
					logic.updateThumbnailUrl(msg, fromJID);
					item.setThumbnailUrl(localFilePath);
					notifyDataSetChanged();
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                }
            });
        }

        @Override
        public void onFailure(Throwable e, org.json.JSONObject errorResponse) {
            super.onFailure(e, errorResponse);
        }
    }
    
    /**
     * Returns false, so link taps, long presses and other touch handling still run.
     */
    class OnDoubleClick implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Counts downs across all text bubbles. A second down within 300 ms of the first opens
			// the text full screen. The counters reset after every second down, so downs at 0 ms
			// and 500 ms do nothing, and the next down starts a new pair.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				count++;
				if (count == 1) {
					firClick = System.currentTimeMillis();
				} else if (count == 2) {
					secClick = System.currentTimeMillis();
					if (secClick - firClick < 300) {// 双击事件
						TextView tempText = (TextView)v;
						Intent intent = new Intent();
						intent.setClass(getActivity(), ShowTextActivity.class);
						String textShow = tempText.getText().toString();
						intent.putExtra("textShow", textShow);
						getActivity().startActivity(intent);
					}
					count = 0;
					firClick = 0;
					secClick = 0;
				}
			}

			return false;
		}
	}
    
    /**
     * One instance per inflated row, stored as a view tag. Fields for views missing from a side's
     * layout stay null.
     */
    class ViewHolder {
    	ImageView imageView_url_icon;
    	LinearLayout list_item_chat_audio_area;
    	View list_item_chat_audio_readed;
    	LinearLayout list_item_chat_card_area;
    	ImageView list_item_chat_card_img;
    	TextView list_item_chat_card_name;
    	TextView list_item_chat_card_tag;
    	TextView list_item_chat_card_yunke;
    	RelativeLayout list_item_chat_detail;
    	TextView list_item_chat_duration;
    	LinearLayout list_item_chat_evaluate_area;
    	TextView list_item_chat_evaluate_desc;
    	ImageView list_item_chat_evaluate_img;
    	TextView list_item_chat_evaluate_title;
    	LinearLayout list_item_chat_file_area;
    	ImageView list_item_chat_file_icon;
    	TextView list_item_chat_file_name;
    	ProgressBar list_item_chat_file_progress;
    	TextView list_item_chat_file_size;
    	TextView list_item_chat_file_type;
    	GifImageView list_item_chat_gif_content;
    	CustomBubbleImageView list_item_chat_image_content;
    	ImageView list_item_chat_img_avatar;
    	ImageView list_item_chat_img_readed;
    	ImageView list_item_chat_img_retry;
    	LinearLayout list_item_chat_location_content;
    	TextView list_item_chat_location_desc;
    	ImageView list_item_chat_location_image;
    	TextView list_item_chat_location_name;
    	LinearLayout list_item_chat_meeting_card;
    	LinearLayout list_item_chat_message_area;
    	LinearLayout list_item_chat_note_card;
    	ImageView list_item_chat_note_img;
    	LinearLayout list_item_chat_post_area;
    	TextView list_item_chat_post_desc;
    	ImageView list_item_chat_post_img;
    	TextView list_item_chat_post_title;
    	ProgressBar list_item_chat_progress;
    	public TextView list_item_chat_speex_at;
    	RelativeLayout list_item_chat_speex_length;
    	TextView list_item_chat_text_content;
    	TextView list_item_chat_text_time;
    	TextView list_item_chat_text_tip;
    	TextView list_item_chat_text_user_name;
    	LinearLayout list_item_chat_url_card;
    	LinearLayout list_item_chat_work_area;
    	TextView list_item_chat_work_date;
    	ImageView list_item_chat_work_img;
    	TextView list_item_chat_work_sender;
    	TextView list_item_chat_work_title;
    	ImageView list_item_spx_play;
    	TextView textView_meeting_creater;
    	TextView textView_meeting_name;
    	TextView textView_note_audios;
    	TextView textView_note_images;
    	TextView textView_note_name;
    	TextView textView_url_name;
    	TextView textView_url_text;
    	TextView yunquan_item_chat_work_title;
    	TextView yunquan_post_title_show;
    }
    
    /**
     * Voice seek panel taken from SingleChatActivity; it is set only for that host.
     */
    private LinearLayout spx_play_seek_layout;
    
    /**
     * Downloads a voice file into the audio cache under a random UUID name, so repeated downloads
     * never collide, and stores the path on the message. A failed download is ignored.
     */
    private class OnGetAudioFileDownloadToken extends JsonAsyncRespoListener {
		private int position;
		private ChatMsgModel item;

        public OnGetAudioFileDownloadToken(
                Context context,
                boolean isShowProgress,
                int position) {
            super(context, isShowProgress);
            this.position = position;
            this.item = getItem(position);
        }

		@Override
		public void onSuccess(org.json.JSONObject response) {
			super.onSuccess(response);
			FileDownloadModel model = HttpUtils.getResult(response, FileDownloadModel.class, "data");
			String filePath = AgentUtils.getAudioCachePath() + "/" + UUID.randomUUID().toString();
            FileDownloadUtil.get(model.getUrl(), new FileAsyncHttpResponseHandler(new File(filePath), false, false) {
        		@Override
        		public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
        		}

        		@Override
        		public void onSuccess(int statusCode, Header[] headers, File file) {
        			// The message was captured when the token was requested; its current position is looked up.
        			int index = itemList.indexOf(item);
        			if (index >= 0) {
        				updateMsg(index, file.getPath());
        			}
        		}
        	});
		}

		@Override
		public void onFailure(Throwable e, org.json.JSONObject errorResponse) {
			super.onFailure(e, errorResponse);
		}
    }
    
    /**
     * True when the user paused playback. The seek bar reads it to decide whether to resume after
     * a drag.
     */
    private boolean isPaused = false;
    
    /**
     * Toggles between pause and resume, swapping the button image and the icon animation. It needs
     * an active player and playView.
     */
    View.OnClickListener playPauseClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (isPaused) {
				isPaused = false;
				view.setBackgroundResource(R.drawable.chat_spx_pause);
				splayer.continuePlay();
				animationDrawable = (AnimationDrawable)playView.getDrawable();
    	        animationDrawable.start();
			} else {
				isPaused = true;
				view.setBackgroundResource(R.drawable.chat_spx_play);
				splayer.paused();
				animationDrawable = (AnimationDrawable)playView.getDrawable();
				animationDrawable.stop();
		        animationDrawable.selectDrawable(0);
			}
		}
	};
	
	View.OnClickListener playCloseClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			stopCurrentAudioPlay();
		}
	};
	
	/**
	 * Pauses, then stops the player, resets the icon and hides the panel. With no player, only the
	 * two flags change.
	 */
	public void stopCurrentAudioPlay() {
    	isPaused = true;
    	isPlayMsgID = "";
		if (splayer != null) {
			splayer.paused();
			splayer.Stop();
        	splayer = null;
        	animationDrawable = (AnimationDrawable)playView.getDrawable();
			animationDrawable.stop();
	        animationDrawable.selectDrawable(0);
	        spx_play_seek_layout.setVisibility(View.INVISIBLE);
		}
	}
	
    /**
     * Every call site in the adapter relies on BaseDbActivity for its database helper and its
     * toast helper.
     */
    @Override
	public BaseDbActivity getActivity() {
        return (BaseDbActivity) super.getActivity();
    }
    
    /**
     * Out-of-range positions are ignored. Otherwise the stored message is deleted by id, removed
     * from the list and the list refreshed.
     */
    public void deleteMsg(int postion) {
    	if (postion < 0 || postion >= itemList.size()) {
    		return;
    	}
    	ChatMsgLogic chatMsgLogic = new ChatMsgLogic(getActivity().getHelper());
    	chatMsgLogic.deleteByMsgId(getItem(postion).getMsgId(), fromJID);
    	itemList.remove(postion);
    	notifyDataSetChanged();
    }

    /**
     * Posts for a user's profile and hands the response's data array to updateOrCreatePersonInfo.
     * No error listener is given, so on failure the callback is never called.
     */
    private void getPersonsInfo(String userId, final PersonHandler callback) {
    	JsonObjectRequest request = new YHJsonObjectRequest(Request.Method.POST, ServerConstants.Path.GET_PERSON_INFO(getActivity())+"/"+userId,
                new Response.Listener<JSONObject> () {
                    @Override
                    public void onResponse(JSONObject response) {
                    	updateOrCreatePersonInfo(response.getString("data"), callback);
                    }
                });
        YHApplication.get().getRequestQueue().add(request);
    }
    
    /**
     * Upserts each returned person into the local table, so later binds find the name without a
     * request. It calls the callback once per person with the remark name when set, else the name.
     * Numeric fields are parsed only when non-blank.
     */
    private void updateOrCreatePersonInfo(String jsonPersons, PersonHandler callback) {
    	JSONArray array = JSONArray.parseArray(jsonPersons);
    	// This helper is taken from the application and released after the loop; getHelper and
    	// releaseHelper must stay paired.
    	DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
		PersonLogic logic = new PersonLogic(helper);
    	for (int i=0; i<array.size(); i++) {
    		JSONObject obj = array.getJSONObject(i);
    		Person dto = new Person();
    		dto.setCompany(obj.getString("company"));
    		dto.setDegrees(obj.getString("degrees"));
    		dto.setEmail(obj.getString("email"));
    		// Gender is parsed only when the key exists and its value is non-empty.
    		if (obj.containsKey("gender") && ! obj.getString("gender").isEmpty()) {
	            dto.setGender(Integer.parseInt(obj.getString("gender")));
            }
    		dto.setName(obj.getString("user_name"));
    		dto.setPhone(obj.getString("phone"));
    		if (! AgentUtils.isBlank(obj.getString("user_name"))) {
    			dto.setPinyin(PinyinUtil.getPinYin(obj.getString("user_name")));
    		}
    		dto.setPosition(obj.getString("position"));
    		dto.setProfilephoto(obj.getString("profile_photo"));
    		dto.setQq(obj.getString("qq"));
    		dto.setQRCode("http://www.chat.example/qr_code/person_" + obj.getString("user_id"));
    		dto.setSalary(obj.getString("salary"));
    		dto.setSignature(obj.getString("signature"));
    		dto.setUserId(obj.getString("user_id"));
    		dto.setWeixin(obj.getString("weixin"));
    		dto.setWorkaddress(obj.getString("work_address"));
    		dto.setWorkyear(obj.getString("work_year"));
    		dto.setYuke(obj.getString("yuke"));
    		if (! AgentUtils.isBlank(obj.getString("user_type"))) {
    			dto.setUserType(Integer.parseInt(obj.getString("user_type")));
    		}
    		dto.setEducation(obj.getString("education"));
    		dto.setExperience(obj.getString("experience"));
    		dto.setIntroduction(obj.getString("introduction"));
    		dto.setBackground(obj.getString("background"));
    		if (! AgentUtils.isBlank(obj.getString("broadcast_flag"))) {
    			dto.setBroadcastflag(Integer.parseInt(obj.getString("broadcast_flag")));
    		}
    		if (! AgentUtils.isBlank(obj.getString("message_flag"))) {
    			dto.setMessageflag(Integer.parseInt(obj.getString("message_flag")));
    		}
    		if (! AgentUtils.isBlank(obj.getString("notice_flag"))) {
    			dto.setNoticeflag(Integer.parseInt(obj.getString("notice_flag")));
    		}
    		dto.setLongitude(obj.getString("longitude"));
    		dto.setLatitude(obj.getString("latitude"));
    		dto.setAddress(obj.getString("address"));
    		if (! AgentUtils.isBlank(obj.getString("focustag"))) {
    			dto.setFocustag(obj.getString("focustag"));
    		}
    		if (! AgentUtils.isBlank(obj.getString("isFocus"))) {
    			dto.setIsFocus(Integer.parseInt(obj.getString("isFocus")));
    		}
    		if (! AgentUtils.isBlank(obj.getString("isFocus"))) {
    			dto.setIsFocus(Integer.parseInt(obj.getString("isFocus")));
    		}
    		if (! AgentUtils.isBlank(obj.getString("fans_count"))) {
    			dto.setFans_count(Integer.parseInt(obj.getString("fans_count")));
    		}
    		if (! AgentUtils.isBlank(obj.getString("follow_count"))) {
    			dto.setFollow_count(Integer.parseInt(obj.getString("follow_count")));
    		}
    		if (! AgentUtils.isBlank(obj.getString("publish_job_count"))) {
    			dto.setPublish_job_count(Integer.parseInt(obj.getString("publish_job_count")));
    		}
    		if (! AgentUtils.isBlank(obj.getString("receive_job_count"))) {
    			dto.setRecevie_job_count(Integer.parseInt(obj.getString("receive_job_count")));
    		}
    		if (! AgentUtils.isBlank(obj.getString("grade_score"))) {
    			dto.setGrade_score(Integer.parseInt(obj.getString("grade_score")));
    		}
    		if (! AgentUtils.isBlank(obj.getString("estimate_score"))) {
    			dto.setEstimate_score(obj.getString("estimate_score"));
    		}
    		logic.createOrUpdate(dto);
    		
    		// The Message only carries the name to handleMessage; it is never sent through a
    		// queue.
    		Message message = new Message();
            message.obj = ! AgentUtils.isBlank(dto.getRemarkname()) ? dto.getRemarkname() : dto.getName();
            callback.handleMessage(message);
    	}
    	OpenHelperManager.releaseHelper();
    }

	/**
	 * Link-card icons whose flag is set: a token is requested for the key and the returned URL is
	 * loaded. Nothing is stored, so every bind of such a card requests a token again.
	 */
	private void downloadImageFromQiniu(String key, ImageView image) {
		FileInfoForm fileInfo = new FileInfoForm();
        fileInfo.setBucket("0");
        fileInfo.setFile_key(key);
        HttpUtils.post(ServerConstants.Path.GET_FILE_DOWNLOAD_TOKEN(getActivity()), fileInfo
                , new OnGetFileCommonDownloadToken(getActivity(), false, image, networkOptions));
	}
    
    /**
     * Same token-to-image flow as OnGetFileDownloadToken, but it writes no thumbnail back to the
     * message.
     */
    private class OnGetFileCommonDownloadToken extends JsonAsyncRespoListener {
        private ImageView image;
        private DisplayImageOptions option;

        public OnGetFileCommonDownloadToken(
                Context context,
                boolean isShowProgress,
                ImageView image,
                DisplayImageOptions option) {
            super(context, isShowProgress);
            this.image = image;
            this.option = option;
        }

        @Override
        public void onSuccess(org.json.JSONObject response) {
        	super.onSuccess(response);
            FileDownloadModel model = HttpUtils.getResult(response, FileDownloadModel.class, "data");
            ImageLoader.getInstance().displayImage(model.getUrl(), image, option, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                }
            });
        }

        @Override
        public void onFailure(Throwable e, org.json.JSONObject errorResponse) {
            super.onFailure(e, errorResponse);
        }
    }
}
