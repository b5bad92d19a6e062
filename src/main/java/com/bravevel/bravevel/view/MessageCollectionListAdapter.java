/*
 * Binds a list of saved chat messages to two row layouts, one for messages sent by the current
 * user and one for messages from others, and fills one card per message type from the JSON stored
 * on each model. When a thumbnail or audio file is missing, it is fetched in two steps: a POST
 * asks the server for a download URL, then the file is loaded and its local path is written to the
 * message table and the model, and notifyDataSetChanged redraws the row from the local copy. Audio
 * plays through one SpeexPlayer shared by all rows. A Handler and the playback bar owned by the
 * hosting activity drive it. Taps, long-press menus, copy, forward, favorite and delete all act on
 * the row position captured at bind time.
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
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.chat.ChatRetractEvent;
import com.app.yunhuoer.base.event.group.GGetEvent;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.app.yunhuoer.base.http.volley.JsonObjectRequest;
import com.app.yunhuoer.base.util.ImageUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selmera.xmpp.group.body.YHGroupGet;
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
import com.bravevel.bravevel.activity.WebViewYHActivity;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import com.bravevel.bravevel.base.orm.dto.GroupMember;
import com.bravevel.bravevel.base.orm.dto.Note;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.dto.PostsInfo;
import com.bravevel.bravevel.base.orm.logic.ChatMsgLogic;
import com.bravevel.bravevel.base.orm.logic.GroupMemberLogic;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.base.orm.logic.PostsInfoLogic;
import com.bravevel.bravevel.form.FavoriteAddForm;
import com.bravevel.bravevel.form.FavoriteAttachments;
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
import com.bravevel.bravevel.utils.FileDownloadUtil;
import com.bravevel.bravevel.utils.LinkMovementClickMethod;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.utils.SmileUtils;
import com.bravevel.bravevel.volley.YHJsonObjectRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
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

import org.apache.http.Header;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * State is per conversation: the current user id, the conversation JID, caches of sender names and
 * avatars, and playback state shared by every audio row. The hosting activity must be a
 * MessageCollectionActivity, which the constructor casts to, and also a BaseDbActivity, which
 * getActivity casts to, since database helpers come from getHelper().
 */
public class MessageCollectionListAdapter extends AbstractListAdapter<ChatMsgModel> {


	/**
	 * Read once in the constructor. It is compared with JID.getName of each sender to pick the row
	 * side, and to skip the user's own clips when auto-playing the next one.
	 */
	private String myId = null;
	/**
	 * Conversation identifier. It is passed to every ChatMsgLogic update and delete and to group
	 * member name lookups. Its name part is used as the group suffix when @ tokens are turned into
	 * names.
	 */
	private String fromJID = null;
	/**
	 * Last position reported by the seek bar while it is dragged; setSeek receives it when the
	 * drag ends.
	 */
	private int dragSeek = 0;
	/**
	 * The only active player. Null means nothing is playing. playAudio replaces it, and
	 * stopCurrentAudioPlay and the close button clear it. getView starts a row's animation only
	 * while it is non-null.
	 */
	private SpeexPlayer splayer = null;
	/**
	 * Speaker icon of the row bound to audioMessageId. getView reassigns it on every bind of that
	 * row, because a recycled view can place that message in a different ImageView.
	 */
	private ImageView playView;
	private AnimationDrawable animationDrawable;
	private String activityName = "SingleChatActivity";
	/**
	 * Id of the message whose next tap stops playback instead of restarting it. An empty string
	 * means no row is selected. It is cleared when a clip ends, is stopped or is closed.
	 */
	private String isPlayMsgID = "";
	/**
	 * Mirrors the play/pause button. The seek bar resumes playback after a drag only while this is
	 * false.
	 */
	private boolean isPaused = false;
	/**
	 * Id of the last message passed to playAudio. It is set back to empty only in the constructor,
	 * so it still points at the finished clip. The end-of-clip handler uses it to find where to
	 * continue, and getView uses it to find which row to animate.
	 */
	private String audioMessageId = "";

	/**
	 * Receives what 0 when the current clip ends and what 1 with a progress Integer in obj, both
	 * sent by the SpeexPlayer built in playAudio. It is built with the no-argument constructor, so
	 * it runs on the looper of the thread that creates the adapter.
	 */
	private Handler playHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 音频播放完成
				spx_play_seek_layout.setVisibility(View.GONE);// 隐藏滑杆
				// The drawable is read again from playView instead of reusing the field, because
				// getView overwrites animationDrawable for every audio row it binds.
				animationDrawable = (AnimationDrawable) playView.getDrawable();
				animationDrawable.stop();
				animationDrawable.selectDrawable(0);
				splayer = null;
				isPlayMsgID = "";
				boolean isPlayingPos = false;
				if (itemList.size() > 1) {// 如果自动播放列表大于 1 ，自动播放下一条
					// Auto-advance. The scan starts at 0 and sets isPlayingPos on reaching the
					// finished message. From then on, the first audio not sent by me and not yet
					// at status 3 is played. The finished clip already has status 3 from
					// playAudio, so the scan passes it. Example: [audio A just finished, text,
					// audio B unheard] plays B at index 2. Unheard clips before A are not chosen.
					for (int i = 0; i < itemList.size(); i++) {
						ChatMsgModel model = getItem(i);
						if (model.getMsgId().equals(audioMessageId)) {
							isPlayingPos = true;
						}
						if (isPlayingPos && !myId.equals(JID.getName(model.getFromId())) && model.getMsgType() == 2
								&& model.getMsgstatus() != 3) {
							playAudio(i);
							// Marks the auto-started row so a tap on it stops playback rather than
							// restarting it.
							isPlayMsgID = model.getMsgId();
							break;
						}
					}
				}
				break;
			case 1:// 语音播放中
				// obj is on the same scale as the bar maximum set in playAudio, and the label
				// divides it by 100. A value of 453 moves the bar to 453 and shows 4.53.
				int now = (Integer) msg.obj;
				float nowFl = (float) now / 100;
				TextView textNow =(TextView)spx_play_seek_layout.findViewById(R.id.activity_message_collection_textView_now);
				textNow.setText(String.valueOf(nowFl));
				
				SeekBar bar = (SeekBar)spx_play_seek_layout.findViewById(R.id.activity_message_collection_seekbar_process);
				bar.setProgress(now);
				break;
			
			}
		};

	};
	/**
	 * Playback bar container taken from the activity. Its play/pause, close and seek bar listeners
	 * are bound once, in the constructor, because every audio row shares it.
	 */
	private LinearLayout spx_play_seek_layout;
	
	/**
	 * Keyed by the full fromId. A null value records that no Person was found, so containsKey
	 * stops further database lookups for that sender.
	 */
	private HashMap<String, String> userAvatarMap;
	/**
	 * Display names keyed by JID.getName of the sender. It is filled lazily while rows are bound
	 * and while mention tokens are translated.
	 */
	private HashMap<String, String> userNameMap;
	/**
	 * For thumbnails already on the device, so only the memory cache is on. RGB_565 uses two bytes
	 * per pixel instead of four.
	 */
	private DisplayImageOptions localOptions;
	/**
	 * Same as localOptions but with the disk cache on, because these images come from remote URLs.
	 */
	private DisplayImageOptions networkOptions;
	/**
	 * Shows the note icon while loading, for an empty URI and on failure, and draws a 5-pixel grey
	 * rounded border. Used for note, location, work, post and evaluate images.
	 */
	private DisplayImageOptions noteOptions;
	/**
	 * Rounded corners of 5dp converted to pixels, with the default avatar for an empty URI or a
	 * failed load.
	 */
	private DisplayImageOptions avatarOptions;
	private PersonLogic personLogic;
	private GroupMemberLogic groupMemberLogic;
	private int chatType;
	private ChatMsgLogic chatMsgLogic;

	/**
	 * Ids given to CustomListDialog items and dispatched in OnDialogItemClickListener.onItemClick.
	 * They only need to differ from one another.
	 */
	private static final int MENU_ID_COPY = 1000;
	private static final int MENU_ID_RESEND = 1001;
	private static final int MENU_ID_FAVORITE = 1002;
	private static final int MENU_ID_DELETE = 1003;
	private static final int MENU_ID_RETRACT = 1004;

	/**
	 * Preconditions: user info must already be saved in AgentSharedPreferences, and the hosting
	 * activity's play container must hold the play/pause button, the close button and the seek bar
	 * looked up below.
	 */
	public MessageCollectionListAdapter(AbstractListView listView, List<ChatMsgModel> model, String fromJID, int chatType) {
		super(listView, model);
		this.fromJID = fromJID;
		myId = AgentSharedPreferences.getUserInfo(getActivity()).getUser_id();
		userAvatarMap = new HashMap<String, String>();
		userNameMap = new HashMap<String, String>();
		localOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.empty_image).showImageOnFail(R.drawable.empty_image).cacheInMemory(true)
		.cacheOnDisk(false).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		networkOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.empty_image).showImageOnFail(R.drawable.empty_image).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		noteOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.my_the_notes_icon).showImageForEmptyUri(R.drawable.my_the_notes_icon)
				.showImageOnFail(R.drawable.my_the_notes_icon).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).
				displayer(new RoundedBorderBitmapDisplayer(5, 1, Color.rgb(0xCC, 0xCC, 0xCC))).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();// 设置图片在下载期间显示的图片
		avatarOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
		.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(ImageUtil.dp2px(getActivity(), 5))).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		
		personLogic = new PersonLogic(getActivity().getHelper());
		groupMemberLogic = new GroupMemberLogic(getActivity().getHelper()); 
		this.chatType = chatType;
		MessageCollectionActivity act = (MessageCollectionActivity)getActivity();
		spx_play_seek_layout = act.getPlayAudioContainer();
		// Listeners go on the shared bar here, once, rather than per row, so every audio row
		// drives the same controls.
		ImageButton playPausBtn = (ImageButton) spx_play_seek_layout.findViewById(R.id.activity_message_collection_image_play_pause);
		playPausBtn.setOnClickListener(playPauseClickListener);
		ImageButton closeBtn = (ImageButton) spx_play_seek_layout.findViewById(R.id.activity_message_collection_image_seek_stop_hide);
		closeBtn.setOnClickListener(playCloseClickListener);
		
		SeekBar seekBar = (SeekBar) spx_play_seek_layout.findViewById(R.id.activity_message_collection_seekbar_process);
		seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
		chatMsgLogic = new ChatMsgLogic(getActivity().getHelper());
		audioMessageId = "";
	}

	
	public int getChatType() {
		return chatType;
	}

	/**
	 * Affects only rows bound after the call. Names already in userNameMap are kept even if they
	 * came from the other lookup path.
	 */
	public void setChatType(int chatType) {
		this.chatType = chatType;
	}

	@Override
	public ChatMsgModel getItem(final int position) {
		return super.getItem(position);
	}
	
	/**
	 * Returns MsgViewType values 0 or 1. These must stay within 0 to getViewTypeCount()-1 so
	 * ListView hands back a recycled convertView built for the same side.
	 */
	@Override
	public int getItemViewType(final int position) {
		ChatMsgModel model = getItem(position);
		// Rows whose sender is me use the right layout.
		return myId.equals(JID.getName(model.getFromId())) ? MsgViewType.TYEP_TO : MsgViewType.TYEP_FORM;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	/**
	 * Builds or reuses a row for the side, hides every content section, and fills avatar, name and
	 * status. It then reveals and fills only the section for the message type, and last attaches
	 * click and long-click listeners for this position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChatMsgModel model = getItem(position);
		int type = getItemViewType(position);
		ViewHolder viewHolder = null;
			// Each child view is looked up once, when the row is created, and kept in a
			// ViewHolder, so recycled rows skip findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				switch (type) {
				case MsgViewType.TYEP_FORM:
					convertView = inflater.inflate(R.layout.list_item_chat_left, null);
					viewHolder.list_item_chat_text_time = (TextView) convertView.findViewById(R.id.list_item_chat_left_text_time);
					viewHolder.list_item_chat_img_avatar = (ImageView) convertView.findViewById(R.id.list_item_chat_left_img_avatar);
					// Tag 0 on the left avatar and 1 on the right record the side, matching
					// MsgViewType.
					viewHolder.list_item_chat_img_avatar.setTag(Integer.valueOf(0));
					viewHolder.list_item_chat_text_content = (TextView) convertView.findViewById(R.id.list_item_chat_left_text_content);
					viewHolder.list_item_chat_text_user_name = (TextView) convertView.findViewById(R.id.list_item_chat_left_text_user_name);
					viewHolder.list_item_chat_image_content = (CustomBubbleImageView) convertView.findViewById(R.id.list_item_chat_left_image_content);
					viewHolder.list_item_chat_audio_area = (LinearLayout) convertView.findViewById(R.id.list_item_chat_left_audio_area);
					viewHolder.list_item_chat_duration = (TextView) convertView.findViewById(R.id.list_item_chat_left_duration);
					viewHolder.list_item_chat_speex_length = (RelativeLayout) convertView.findViewById(R.id.list_item_chat_speex_left_length);
					viewHolder.list_item_chat_meeting_card = (LinearLayout) convertView.findViewById(R.id.list_item_chat_left_meeting_card);
					viewHolder.textView_meeting_name = (TextView) convertView.findViewById(R.id.textView_left_meeting_name);
					viewHolder.textView_meeting_creater = (TextView) convertView.findViewById(R.id.textView_left_meeting_creater);
					viewHolder.list_item_chat_message_area = (LinearLayout) convertView.findViewById(R.id.list_item_chat_left_message_area);
					viewHolder.list_item_chat_text_tip = (TextView) convertView.findViewById(R.id.list_item_chat_left_text_tip);
					viewHolder.list_item_chat_detail = (RelativeLayout) convertView.findViewById(R.id.list_item_chat_left_detail);
					viewHolder.list_item_chat_file_area = (LinearLayout) convertView.findViewById(R.id.list_item_chat_left_file_area);
					viewHolder.list_item_chat_file_name = (TextView) convertView.findViewById(R.id.list_item_chat_left_file_name);
					viewHolder.list_item_chat_file_icon = (ImageView) convertView.findViewById(R.id.list_item_chat_left_file_icon);
					viewHolder.list_item_chat_file_type = (TextView) convertView.findViewById(R.id.list_item_chat_left_file_type);
					viewHolder.list_item_chat_file_size = (TextView) convertView.findViewById(R.id.list_item_chat_left_file_size);
					viewHolder.list_item_spx_play = (ImageView) convertView.findViewById(R.id.list_item_spx_play);
					viewHolder.list_item_chat_card_area = (LinearLayout) convertView.findViewById(R.id.list_item_chat_left_card_area);
					viewHolder.list_item_chat_card_name = (TextView) convertView.findViewById(R.id.list_item_chat_left_card_name);
					viewHolder.list_item_chat_card_img = (ImageView) convertView.findViewById(R.id.list_item_chat_left_card_img);
					viewHolder.list_item_chat_card_tag = (TextView) convertView.findViewById(R.id.list_item_chat_left_card_tag);
					viewHolder.list_item_chat_card_yunke = (TextView) convertView.findViewById(R.id.list_item_chat_left_card_yunke);
					viewHolder.list_item_chat_gif_content = (GifImageView)convertView.findViewById(R.id.list_item_chat_left_gif_content);
					
					viewHolder.list_item_chat_speex_at = (TextView)convertView.findViewById(R.id.list_item_chat_speex_left_at);
					viewHolder.list_item_chat_audio_readed = convertView.findViewById(R.id.list_item_chat_left_audio);
					//位置
					viewHolder.list_item_chat_location_content = (LinearLayout)convertView.findViewById(R.id.list_item_chat_left_location_content);
					viewHolder.list_item_chat_location_image = (ImageView)convertView.findViewById(R.id.list_item_chat_left_location_image);
					viewHolder.list_item_chat_location_name = (TextView)convertView.findViewById(R.id.list_item_chat_left_location_name);
					viewHolder.list_item_chat_location_desc = (TextView)convertView.findViewById(R.id.list_item_chat_left_location_desc);
					//笔记
					viewHolder.list_item_chat_note_card = (LinearLayout)convertView.findViewById(R.id.list_item_chat_left_note_card);
					viewHolder.textView_note_name = (TextView)convertView.findViewById(R.id.textView_left_note_name);
					viewHolder.textView_note_images = (TextView)convertView.findViewById(R.id.textView_left_note_images);
					viewHolder.textView_note_audios = (TextView)convertView.findViewById(R.id.textView_left_note_audios);
					viewHolder.list_item_chat_note_img = (ImageView)convertView.findViewById(R.id.list_item_chat_left_note_img);
					//帖子
					viewHolder.list_item_chat_post_area = (LinearLayout)convertView.findViewById(R.id.list_item_chat_left_post_area);
					viewHolder.list_item_chat_post_title = (TextView)convertView.findViewById(R.id.list_item_chat_left_post_title);
					viewHolder.list_item_chat_post_img = (ImageView)convertView.findViewById(R.id.list_item_chat_left_post_img);
					viewHolder.list_item_chat_post_desc = (TextView)convertView.findViewById(R.id.list_item_chat_left_post_desc);
					//消息
					viewHolder.list_item_chat_work_area = (LinearLayout)convertView.findViewById(R.id.list_item_chat_left_work_area);
					viewHolder.list_item_chat_work_title = (TextView)convertView.findViewById(R.id.list_item_chat_left_work_title);
					viewHolder.list_item_chat_work_img = (ImageView)convertView.findViewById(R.id.list_item_chat_left_work_img);
					viewHolder.list_item_chat_work_sender = (TextView)convertView.findViewById(R.id.list_item_chat_left_work_sender);
					viewHolder.list_item_chat_work_date = (TextView)convertView.findViewById(R.id.list_item_chat_left_work_date);
					//评价
					viewHolder.list_item_chat_evaluate_area = (LinearLayout)convertView.findViewById(R.id.list_item_chat_left_evaluate_area);
					viewHolder.list_item_chat_evaluate_title = (TextView)convertView.findViewById(R.id.list_item_chat_left_evaluate_title);
					viewHolder.list_item_chat_evaluate_img = (ImageView)convertView.findViewById(R.id.list_item_chat_left_evaluate_img);
					viewHolder.list_item_chat_evaluate_desc = (TextView)convertView.findViewById(R.id.list_item_chat_left_evaluate_desc);
					//链接
					viewHolder.list_item_chat_url_card = (LinearLayout)convertView.findViewById(R.id.list_item_chat_left_url_card);
					viewHolder.textView_url_name = (TextView)convertView.findViewById(R.id.textView_left_url_name);
					viewHolder.imageView_url_icon = (ImageView)convertView.findViewById(R.id.imageView_left_url_icon);
					viewHolder.textView_url_text = (TextView)convertView.findViewById(R.id.textView_left_url_text);
					
					// The holder is stored under a side-specific tag key. The reuse branch below
					// reads it back with the key for the same type, which works because recycling
					// keeps each view with its own type.
					convertView.setTag(R.id.chat_msg_view_left, viewHolder);
					break;
				case MsgViewType.TYEP_TO:
					// Only the right layout has the progress spinner, retry icon, read marker and
					// file progress bar. Only the left has the audio unread marker. Fields for the
					// other side stay null, which is why the later code checks them before use.
					convertView = inflater.inflate(R.layout.list_item_chat_right, null);
					viewHolder.list_item_chat_text_time = (TextView) convertView.findViewById(R.id.list_item_chat_right_text_time);
					viewHolder.list_item_chat_img_avatar = (ImageView) convertView.findViewById(R.id.list_item_chat_right_img_avatar);
					viewHolder.list_item_chat_img_avatar.setTag(Integer.valueOf(1));
					viewHolder.list_item_chat_text_content = (TextView) convertView.findViewById(R.id.list_item_chat_right_text_content);
					viewHolder.list_item_chat_text_user_name = (TextView) convertView.findViewById(R.id.list_item_chat_right_text_user_name);
					viewHolder.list_item_chat_progress = (ProgressBar) convertView.findViewById(R.id.list_item_chat_right_progress);
					viewHolder.list_item_chat_img_retry = (ImageView) convertView.findViewById(R.id.list_item_chat_right_img_retry);
					viewHolder.list_item_chat_image_content = (CustomBubbleImageView) convertView.findViewById(R.id.list_item_chat_right_image_content);
					viewHolder.list_item_chat_audio_area = (LinearLayout) convertView.findViewById(R.id.list_item_chat_right_audio_area);
					viewHolder.list_item_chat_duration = (TextView) convertView.findViewById(R.id.list_item_chat_right_duration);
					viewHolder.list_item_chat_speex_length = (RelativeLayout) convertView.findViewById(R.id.list_item_chat_speex_right_length);
					viewHolder.list_item_chat_meeting_card = (LinearLayout) convertView.findViewById(R.id.list_item_chat_right_meeting_card);
					viewHolder.textView_meeting_name = (TextView) convertView.findViewById(R.id.textView_right_meeting_name);
					viewHolder.textView_meeting_creater = (TextView) convertView.findViewById(R.id.textView_right_meeting_creater);
					viewHolder.list_item_chat_message_area = (LinearLayout) convertView.findViewById(R.id.list_item_chat_right_message_area);
					viewHolder.list_item_chat_text_tip = (TextView) convertView.findViewById(R.id.list_item_chat_right_text_tip);
					viewHolder.list_item_chat_detail = (RelativeLayout) convertView.findViewById(R.id.list_item_chat_right_detail);
					viewHolder.list_item_chat_file_area = (LinearLayout) convertView.findViewById(R.id.list_item_chat_right_file_area);
					viewHolder.list_item_chat_file_name = (TextView) convertView.findViewById(R.id.list_item_chat_right_file_name);
					viewHolder.list_item_chat_file_icon = (ImageView) convertView.findViewById(R.id.list_item_chat_right_file_icon);
					viewHolder.list_item_chat_file_type = (TextView) convertView.findViewById(R.id.list_item_chat_right_file_type);
					viewHolder.list_item_chat_file_size = (TextView) convertView.findViewById(R.id.list_item_chat_right_file_size);
					viewHolder.list_item_chat_file_progress = (ProgressBar) convertView.findViewById(R.id.list_item_chat_right_file_progress);
					viewHolder.list_item_spx_play = (ImageView) convertView.findViewById(R.id.list_item_spx_play);
					viewHolder.list_item_chat_card_area = (LinearLayout) convertView.findViewById(R.id.list_item_chat_right_card_area);
					viewHolder.list_item_chat_card_name = (TextView) convertView.findViewById(R.id.list_item_chat_right_card_name);
					viewHolder.list_item_chat_card_img = (ImageView) convertView.findViewById(R.id.list_item_chat_right_card_img);
					viewHolder.list_item_chat_card_tag = (TextView) convertView.findViewById(R.id.list_item_chat_right_card_tag);
					viewHolder.list_item_chat_card_yunke = (TextView) convertView.findViewById(R.id.list_item_chat_right_card_yunke);
					
					viewHolder.list_item_chat_gif_content = (GifImageView)convertView.findViewById(R.id.list_item_chat_right_gif_content);
					
					viewHolder.list_item_chat_speex_at = (TextView)convertView.findViewById(R.id.list_item_chat_speex_right_at);
					viewHolder.list_item_chat_img_readed = (ImageView)convertView.findViewById(R.id.list_item_chat_right_img_readed);
					//位置
					viewHolder.list_item_chat_location_content = (LinearLayout)convertView.findViewById(R.id.list_item_chat_right_location_content);
					viewHolder.list_item_chat_location_image = (ImageView)convertView.findViewById(R.id.list_item_chat_right_location_image);
					viewHolder.list_item_chat_location_name = (TextView)convertView.findViewById(R.id.list_item_chat_right_location_name);
					viewHolder.list_item_chat_location_desc = (TextView)convertView.findViewById(R.id.list_item_chat_right_location_desc);
					//笔记
					viewHolder.list_item_chat_note_card = (LinearLayout)convertView.findViewById(R.id.list_item_chat_right_note_card);
					viewHolder.textView_note_name = (TextView)convertView.findViewById(R.id.textView_right_note_name);
					viewHolder.textView_note_images = (TextView)convertView.findViewById(R.id.textView_right_note_images);
					viewHolder.textView_note_audios = (TextView)convertView.findViewById(R.id.textView_right_note_audios);
					viewHolder.list_item_chat_note_img = (ImageView)convertView.findViewById(R.id.list_item_chat_right_note_img);
					
					viewHolder.list_item_chat_post_area = (LinearLayout)convertView.findViewById(R.id.list_item_chat_right_post_area);
					viewHolder.list_item_chat_post_title = (TextView)convertView.findViewById(R.id.list_item_chat_right_post_title);
					viewHolder.list_item_chat_post_img = (ImageView)convertView.findViewById(R.id.list_item_chat_right_post_img);
					viewHolder.list_item_chat_post_desc = (TextView)convertView.findViewById(R.id.list_item_chat_right_post_desc);
					//消息
					viewHolder.list_item_chat_work_area = (LinearLayout)convertView.findViewById(R.id.list_item_chat_right_work_area);
					viewHolder.list_item_chat_work_title = (TextView)convertView.findViewById(R.id.list_item_chat_right_work_title);
					viewHolder.list_item_chat_work_img = (ImageView)convertView.findViewById(R.id.list_item_chat_right_work_img);
					viewHolder.list_item_chat_work_sender = (TextView)convertView.findViewById(R.id.list_item_chat_right_work_sender);
					viewHolder.list_item_chat_work_date = (TextView)convertView.findViewById(R.id.list_item_chat_right_work_date);
					//评价
					viewHolder.list_item_chat_evaluate_area = (LinearLayout)convertView.findViewById(R.id.list_item_chat_right_evaluate_area);
					viewHolder.list_item_chat_evaluate_title = (TextView)convertView.findViewById(R.id.list_item_chat_right_evaluate_title);
					viewHolder.list_item_chat_evaluate_img = (ImageView)convertView.findViewById(R.id.list_item_chat_right_evaluate_img);
					viewHolder.list_item_chat_evaluate_desc = (TextView)convertView.findViewById(R.id.list_item_chat_right_evaluate_desc);
					//链接
					viewHolder.list_item_chat_url_card = (LinearLayout)convertView.findViewById(R.id.list_item_chat_right_url_card);
					viewHolder.textView_url_name = (TextView)convertView.findViewById(R.id.textView_right_url_name);
					viewHolder.imageView_url_icon = (ImageView)convertView.findViewById(R.id.imageView_right_url_icon);
					viewHolder.textView_url_text = (TextView)convertView.findViewById(R.id.textView_right_url_text);
					
					convertView.setTag(R.id.chat_msg_view_right, viewHolder);
					break;
				}
			} else {
				switch (type) {
				case MsgViewType.TYEP_FORM:
					viewHolder = (ViewHolder) convertView.getTag(R.id.chat_msg_view_left);
					break;
				case MsgViewType.TYEP_TO:
					viewHolder = (ViewHolder) convertView.getTag(R.id.chat_msg_view_right);
					break;
				}
			}

		// Every section is hidden first, because a recycled row still shows the sections of the
		// message it showed before. Each case below then reveals only its own.
		viewHolder.list_item_chat_detail.setVisibility(View.GONE);
		viewHolder.list_item_chat_text_tip.setVisibility(View.GONE);
		viewHolder.list_item_chat_text_content.setVisibility(View.GONE);
		viewHolder.list_item_chat_image_content.setVisibility(View.GONE);
		viewHolder.list_item_chat_audio_area.setVisibility(View.GONE);
		viewHolder.list_item_chat_meeting_card.setVisibility(View.GONE);
		viewHolder.list_item_chat_file_area.setVisibility(View.GONE);
		viewHolder.list_item_chat_card_area.setVisibility(View.GONE);
		viewHolder.list_item_chat_gif_content.setVisibility(View.GONE);
		viewHolder.list_item_chat_location_content.setVisibility(View.GONE);
		viewHolder.list_item_chat_note_card.setVisibility(View.GONE);
		viewHolder.list_item_chat_post_area.setVisibility(View.GONE);
		viewHolder.list_item_chat_work_area.setVisibility(View.GONE);
		viewHolder.list_item_chat_evaluate_area.setVisibility(View.GONE);
		viewHolder.list_item_chat_url_card.setVisibility(View.GONE);
		
		// Looks up the Person by the name part of the sender, while the cache key is the full
		// fromId. Each sender therefore costs at most one query.
		if (!userAvatarMap.containsKey(model.getFromId())) {
			Person person = personLogic.getByUserId(JID.getName(model.getFromId()));
			if (person != null) {
				userAvatarMap.put(model.getFromId(), person.getProfilephoto());
			} else {
				userAvatarMap.put(model.getFromId(), null);
			}
		}

		// A blank or null cached photo falls back to the default avatar. The image is set
		// explicitly so a recycled row does not keep another sender's picture.
		if (!AgentUtils.isBlank(userAvatarMap.get(model.getFromId()))) {
			ImageLoader.getInstance().displayImage(userAvatarMap.get(model.getFromId()),viewHolder.list_item_chat_img_avatar, avatarOptions);
		} else {
			viewHolder.list_item_chat_img_avatar.setImageResource(R.drawable.default_avatar);
		}
		// Listeners are created on every bind so they carry this position, not the position the
		// recycled view was first built for.
		viewHolder.list_item_chat_img_avatar.setOnClickListener(new OnAvatarClickListener(position));

		// In chats with chatType 0 the name comes from the person table; otherwise it comes from
		// the members of fromJID.
		if (!userNameMap.containsKey(model.getFromId())) {
			String name;
			if (chatType == 0) {
				name = personLogic.getNameByUserId(model.getFromId());
			} else {
				name = groupMemberLogic.getNameById(fromJID, model.getFromId());
			}
			userNameMap.put(JID.getName(model.getFromId()), name);
		}

		viewHolder.list_item_chat_text_user_name.setText(userNameMap.get(model.getFromId()));
		// The name is set but kept hidden in this list.
		viewHolder.list_item_chat_text_user_name.setVisibility(View.GONE);
		if (viewHolder.list_item_chat_progress != null) {
			// Status 0 shows the progress spinner and status 2 the retry icon. Both views exist
			// only in right-hand rows, so left rows skip these blocks.
			if (model.getMsgstatus() == 0) {
				viewHolder.list_item_chat_progress.setVisibility(View.VISIBLE);
			} else {
				viewHolder.list_item_chat_progress.setVisibility(View.GONE);
			}
		}
		
		if (viewHolder.list_item_chat_img_readed != null) {
			viewHolder.list_item_chat_img_readed.setVisibility(View.GONE);
		}
		
		if (viewHolder.list_item_chat_img_retry != null) {
			if (model.getMsgstatus() == 2) {
				viewHolder.list_item_chat_img_retry.setVisibility(View.VISIBLE);
			} else {
				viewHolder.list_item_chat_img_retry.setVisibility(View.GONE);
			}
		}
		viewHolder.list_item_chat_text_time.setVisibility(View.GONE);
		// Dispatches on the numeric message type. The same numbers are handled in
		// OnMessageLongClickListener, OnMessageClickListener and the favorite builder, so a new
		// type needs a case in all four places.
		switch (model.getMsgType()) {
		case 0:
			// With ext present, a link card shows the title, URL and icon. Without it, the body is
			// shown as text with smileys and clickable links.
			YHMsgText text = JSON.parseObject(model.getMessage(),YHMsgText.class);
			if(text.getExt()!=null){
				viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
				viewHolder.list_item_chat_url_card.setVisibility(View.VISIBLE);
				viewHolder.textView_url_name.setText(text.getExt().getTitle());
				viewHolder.textView_url_text.setText(text.getExt().getUrl());
				// When isQiniu is "1", the icon value is sent as a file key to get a download URL
				// first. Otherwise ImageLoader loads it directly as a URL.
				if("1".equals(text.getExt().getIsQiniu())){
					downloadImageFromQiniu(text.getExt().getIcon(),viewHolder.imageView_url_icon);
				}else{
					ImageLoader.getInstance().displayImage(text.getExt().getIcon(), viewHolder.imageView_url_icon, networkOptions);
				}
			}else{
				viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
				viewHolder.list_item_chat_text_content.setVisibility(View.VISIBLE);
				// Only when chatType is 1 are [@id] tokens replaced by names, using the group
				// named by fromJID.
				if (chatType == 1) {
					String newBody = idsToNames(text.getBody(), JID.getName(fromJID));
					text.setBody(newBody);
				}
				AgentUtils.setUrlSmileText(getActivity(), text.getBody(), viewHolder.list_item_chat_text_content);
				// The touch listener always returns false, so the link movement method and the
				// long-click listener still receive every event.
				viewHolder.list_item_chat_text_content.setOnTouchListener(new OnDoubleClick());
				viewHolder.list_item_chat_text_content.setMovementMethod(new LinkMovementClickMethod());
				viewHolder.list_item_chat_text_content.setOnLongClickListener(new OnMessageLongClickListener(position));
			}
			break;
		case 1:
			viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
			viewHolder.list_item_chat_image_content.setVisibility(View.VISIBLE);
			YHMsgImage image = JSON.parseObject(model.getMessage(),YHMsgImage.class);
			// If a local thumbnail path exists, the view is sized from the message's width and
			// height and loaded from disk. Otherwise a download starts, and the row is drawn again
			// once the thumbnail path is saved.
			if (!AgentUtils.isBlank(model.getThumbnailUrl())) {
				resizeImageView(image.getBody().getSize(), viewHolder.list_item_chat_image_content);
				ImageLoader.getInstance().displayImage(model.getThumbnailUrl(), viewHolder.list_item_chat_image_content, localOptions);
			} else {
				downloadImage(image.getBody(),viewHolder.list_item_chat_image_content, position);
			}
			break;
		case 2:
			viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
			viewHolder.list_item_chat_audio_area.setVisibility(View.VISIBLE);
			YHMsgAudio audio = JSON.parseObject(model.getMessage(),YHMsgAudio.class);
			if (!AgentUtils.isBlank(model.getFileUrl())) {
				// The JSON duration is divided by 1000 and the result shown in whole units. A
				// duration of "4500" shows 4'' and widens the bubble through
				// setWidthByDuration("4").
				int dura = Integer.parseInt(audio.getBody().getDuration());
				viewHolder.list_item_chat_duration.setText(String.valueOf(dura / 1000) + "''");
				ViewGroup.LayoutParams para = viewHolder.list_item_chat_speex_length.getLayoutParams();
				para.width = setWidthByDuration(String.valueOf(dura / 1000));
				viewHolder.list_item_chat_speex_length.setLayoutParams(para);
				// Each side has its own animation drawable, so the speaker points the right way
				// after recycling.
				switch (type) {
				case MsgViewType.TYEP_FORM:
					viewHolder.list_item_spx_play.setImageResource(R.drawable.spx_play_left_animation);
					break;
				case MsgViewType.TYEP_TO:
					viewHolder.list_item_spx_play.setImageResource(R.drawable.spx_play_right_animation);
					break;
				}
				
				// The row for the last played message becomes playView, and its animation runs
				// only while a player exists. Every other audio row is stopped at frame 0, so a
				// recycled view does not keep animating.
				if(audioMessageId.equals(model.getMsgId())){
					playView = viewHolder.list_item_spx_play;
					playView.setTag(Integer.valueOf(type));
					animationDrawable = (AnimationDrawable) viewHolder.list_item_spx_play.getDrawable();
					if(splayer != null){
						animationDrawable.start();
					}
				}else{
					animationDrawable = (AnimationDrawable) viewHolder.list_item_spx_play.getDrawable();
					animationDrawable.stop();
					animationDrawable.selectDrawable(0);
				}
				
			} else {
				// No local file yet. downloadAudio fetches it, saves the path through updateMsg
				// and refreshes the list, so the next bind takes the branch above.
				downloadAudio(audio.getBody().getFilekey(), position);
			}
			
			// In chatType 1 the caption's @ tokens become phrases naming the addressee, and the
			// speaker's name is put in front.
			if(!AgentUtils.isBlank(audio.getBody().getAudiotext())){
				if (chatType == 1) {
					String newBody = audoiAtIdToNames(audio.getBody().getAudiotext(), JID.getName(fromJID), JID.getName(model.getFromId()));
					audio.getBody().setAudiotext(newBody);
				}
				viewHolder.list_item_chat_speex_at.setText(audio.getBody().getAudiotext());
				viewHolder.list_item_chat_speex_at.setVisibility(View.VISIBLE);
			}
			// A forwarded clip replaces any caption with a fixed label.
			if("1".equals(audio.getBody().getIsforward())){
				viewHolder.list_item_chat_speex_at.setVisibility(View.VISIBLE);
				viewHolder.list_item_chat_speex_at.setText(R.string.yh_resend_audio);
			}
			
			// Only left rows have the unread marker. It hides once the status is 3, which
			// playAudio sets when the clip is played.
			if ((viewHolder.list_item_chat_audio_readed != null)) {
				if (model.getMsgstatus() == 3) {
					viewHolder.list_item_chat_audio_readed.setVisibility(View.GONE);
				} else {
					viewHolder.list_item_chat_audio_readed.setVisibility(View.VISIBLE);
				}
			}
			break;
		case 4:
			viewHolder.list_item_chat_detail.setVisibility(View.GONE);
			viewHolder.list_item_chat_text_tip.setVisibility(View.VISIBLE);
			// For a left row the tip uses the sender's cached name. A right row gets the fixed
			// first-person wording.
			if (type == MsgViewType.TYEP_FORM) { //对方撤回
				String userName = userNameMap.get(JID.getName(model.getFromId()));
				viewHolder.list_item_chat_text_tip.setText(userName+"撤回了一条消息");
			} else {
				viewHolder.list_item_chat_text_tip.setText("你撤回了一条消息");
			}
			break;
			case 5: //名片
				viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
				viewHolder.list_item_chat_card_area.setVisibility(View.VISIBLE);
				// A blank industry tag or code shows the not-set wording after its label instead
				// of an empty value.
				YHMsgCard card = JSON.parseObject(model.getMessage(),YHMsgCard.class); {
					viewHolder.list_item_chat_card_name.setText(card.getBody().getName());
					if(AgentUtils.isBlank(card.getBody().getIndustrytag())){
						viewHolder.list_item_chat_card_tag.setText("行业标签：未设置");
					}else{
						viewHolder.list_item_chat_card_tag.setText("行业标签："+card.getBody().getIndustrytag());
					}
					if(AgentUtils.isBlank(card.getBody().getYunkecode())){
						viewHolder.list_item_chat_card_yunke.setText("云客号：未设置");
					}else{
						viewHolder.list_item_chat_card_yunke.setText("云客号："+card.getBody().getYunkecode());
					}
					if(!AgentUtils.isBlank(card.getBody().getLogopath())){
						ImageLoader.getInstance().displayImage(card.getBody().getLogopath(),viewHolder.list_item_chat_card_img, avatarOptions);
					}else{
						viewHolder.list_item_chat_card_img.setImageResource(R.drawable.default_avatar);
					}
				}
				break;
			case 6: //文件
				viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
				viewHolder.list_item_chat_file_area.setVisibility(View.VISIBLE);
				YHMsgFile file = JSON.parseObject(model.getMessage(),YHMsgFile.class);
				{
					viewHolder.list_item_chat_file_name.setText(file.getBody().getFilename());
					// The size string is parsed as a long before formatting, so a non-numeric size
					// throws NumberFormatException.
					long fileSize = Long.parseLong(file.getBody().getSize());
					viewHolder.list_item_chat_file_size.setText("大小："+AgentUtils.formatFileSize(fileSize));
					viewHolder.list_item_chat_file_type.setText(AgentUtils.getFileType(file.getBody().getFilename()));
					viewHolder.list_item_chat_file_icon.setBackgroundResource(AgentUtils.getFileIconResource(file.getBody().getFilename()));
					// While a right row has status 0, the general spinner is hidden and the file
					// bar shows getFileUploadProgress. Any other status hides the file bar.
					if(model.getMsgstatus()==0){
						if(type==MsgViewType.TYEP_TO){
							viewHolder.list_item_chat_progress.setVisibility(View.GONE);
							viewHolder.list_item_chat_file_progress.setProgress((int)model.getFileUploadProgress());
						}else{
							viewHolder.list_item_chat_file_progress.setVisibility(View.GONE);
						}
					}else{
						if(viewHolder.list_item_chat_file_progress!=null)
							viewHolder.list_item_chat_file_progress.setVisibility(View.GONE);
					}
				}
				break;
			case 7: //云见
				viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
				viewHolder.list_item_chat_meeting_card.setVisibility(View.VISIBLE);
				// The creator is looked up in the person table. The row shows the remark name, or
				// else the name, or else the raw creator id when no person is found.
				YHMsgMCard mcard = JSON.parseObject(model.getMessage(),YHMsgMCard.class);{
					viewHolder.textView_meeting_name.setText(mcard.getBody().getName());
					PersonLogic logic = new PersonLogic(getActivity().getHelper());
					Person dto = new Person();
					dto.setUserId(mcard.getBody().getCreator());
					List<Person> list = logic.selectByUserid(dto);
					viewHolder.textView_meeting_creater.setText("发起人:");
					if(list.size()>0){
						Person person = list.get(0);
						if(!AgentUtils.isBlank(person.getRemarkname())){
							viewHolder.textView_meeting_creater.setText("发起人:"+person.getRemarkname());
						}else{
							viewHolder.textView_meeting_creater.setText("发起人:"+person.getName());
						}
					}else{
						viewHolder.textView_meeting_creater.setText("发起人:"+mcard.getBody().getCreator());
					}
				}
				break;
			case 8:
				viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
				viewHolder.list_item_chat_gif_content.setVisibility(View.VISIBLE);
				// The GIF is decoded from the image loader's cache file rather than shown as a
				// bitmap, so it animates.
				YHMsgFace msgFace= JSON.parseObject(model.getMessage(), YHMsgFace.class);
				displayGif(msgFace.getBody().getUrl(), viewHolder.list_item_chat_gif_content);
				break;
			case 10: //笔记
				viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
				viewHolder.list_item_chat_note_card.setVisibility(View.VISIBLE);
				// The image count and the duration in seconds are formatted into string resources.
				// The audio line is set only when a duration is present.
				YHMsgNoteBody body = JSON.parseObject(model.getMessage(),YHMsgNote.class).getBody();
				viewHolder.textView_note_name.setText(body.getTitle());
				viewHolder.textView_note_images.setText(getActivity().getResources().getString(R.string.list_item_chat_msg_note_images,body.getImgcount()));
				if(!AgentUtils.isBlank(body.getDuration())){
					int dura = Integer.parseInt(body.getDuration());
					viewHolder.textView_note_audios.setText(getActivity().getResources().getString(R.string.list_item_chat_msg_note_audios,String.valueOf(dura / 1000)));
				}
				// A saved thumbnail is used if there is one. Otherwise a download is requested
				// only when the note has a file key.
				if (!AgentUtils.isBlank(model.getThumbnailUrl())) {
					ImageLoader.getInstance().displayImage(model.getThumbnailUrl(), viewHolder.list_item_chat_note_img, noteOptions);
				}else{
					if(!AgentUtils.isBlank(body.getFilekey())){
						downloadImage(body,viewHolder.list_item_chat_note_img, position);
					}
				}
				break;
			case 11: //位置
				viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
				viewHolder.list_item_chat_location_content.setVisibility(View.VISIBLE);
				
				// Address and description come from the message body. The map image follows the
				// same thumbnail-or-download rule as images, using noteOptions.
				YHMsgLocation location = JSON.parseObject(model.getMessage(),YHMsgLocation.class);
				viewHolder.list_item_chat_location_name.setText(location.getBody().getAddress());
				viewHolder.list_item_chat_location_desc.setText(location.getBody().getDesc());
				if (!AgentUtils.isBlank(model.getThumbnailUrl())) {
					ImageLoader.getInstance().displayImage(model.getThumbnailUrl(), viewHolder.list_item_chat_location_image, noteOptions);
				}else{
					downloadImage(location.getBody(),viewHolder.list_item_chat_location_image, position);
				}
				break;
			case 14: 
				// For type 14, a left row shows a fixed acceptance sentence in a normal bubble. A
				// right row shows a one-line tip without a bubble.
				if(type==MsgViewType.TYEP_FORM){
					viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
					viewHolder.list_item_chat_text_tip.setVisibility(View.GONE);
					viewHolder.list_item_chat_text_content.setVisibility(View.VISIBLE);
					viewHolder.list_item_chat_text_content.setText("我通过了你的好友验证请求，现在我们可以开始聊天了。");
					if(viewHolder.list_item_chat_progress!=null)
						viewHolder.list_item_chat_progress.setVisibility(View.GONE);
				}else{
					viewHolder.list_item_chat_detail.setVisibility(View.GONE);
					viewHolder.list_item_chat_text_tip.setVisibility(View.VISIBLE);
					viewHolder.list_item_chat_text_tip.setText("你已添加了对方，现在可以开始聊天了");
				}
				break;
			case 15: 
				viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
				viewHolder.list_item_chat_work_area.setVisibility(View.VISIBLE);
				// The sender line joins the sender with an optional amount. Example: sender "S",
				// money "80", units "h" gives "S 金额：¥" followed by the formatted amount and "/h".
				// Blank units drop the slash part, and a blank sender leaves the line starting
				// with a space.
				YHMsgWorkBody wBody = JSON.parseObject(model.getMessage(),YHMsgWork.class).getBody();{
					viewHolder.list_item_chat_work_title.setText(wBody.getTitle());
					String showText = "";
					if(!AgentUtils.isBlank(wBody.getSender())){
						showText = wBody.getSender();
					}
					if(!AgentUtils.isBlank(wBody.getMoney())){
						String amoutStr = AgentUtils.getDecimalFormat(wBody.getMoney());
						if(!AgentUtils.isBlank(wBody.getUnits())){
							showText += " 金额：¥"+amoutStr+"/"+wBody.getUnits();
						}else{
							showText += " 金额：¥"+amoutStr;
						}
					}
					viewHolder.list_item_chat_work_sender.setText(showText);
					if(AgentUtils.isBlank(wBody.getDate())){
						viewHolder.list_item_chat_work_date.setText("时间：未设置");
					}else{
						viewHolder.list_item_chat_work_date.setText("时间："+wBody.getDate());
					}
					if(!AgentUtils.isBlank(wBody.getUrl())){
						ImageLoader.getInstance().displayImage(wBody.getUrl(), viewHolder.list_item_chat_work_img, noteOptions);
					}else{
						viewHolder.list_item_chat_work_img.setImageResource(R.drawable.my_cloud_work_icon);
					}
				}
				break;
			case 16: //帖子
				viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
				viewHolder.list_item_chat_post_area.setVisibility(View.VISIBLE);
				// A blank title or description shows fixed placeholder text. A post without an
				// image URL shows the post icon.
				YHMsgPostBody pBody = JSON.parseObject(model.getMessage(),YHMsgPost.class).getBody();
				viewHolder.list_item_chat_post_title.setText(pBody.getTitle());
				
				if(AgentUtils.isBlank(pBody.getTitle())){
					viewHolder.list_item_chat_post_title.setText("无标题");
				}else{
					viewHolder.list_item_chat_post_title.setText(pBody.getTitle());
				}
				if(AgentUtils.isBlank(pBody.getDesc())){
					viewHolder.list_item_chat_post_desc.setText("无内容");
				}else{
					viewHolder.list_item_chat_post_desc.setText(pBody.getDesc());
				}
				if(!AgentUtils.isBlank(pBody.getUrl())){
					ImageLoader.getInstance().displayImage(pBody.getUrl(), viewHolder.list_item_chat_post_img, noteOptions);
				}else{
					viewHolder.list_item_chat_post_img.setImageResource(R.drawable.my_cloud_post_icon);
				}
				break;
			case 17: //评价
				viewHolder.list_item_chat_detail.setVisibility(View.VISIBLE);
				viewHolder.list_item_chat_evaluate_area.setVisibility(View.VISIBLE);
				YHMsgEvaluateBody eBody = JSON.parseObject(model.getMessage(),YHMsgEvaluate.class).getBody();
				viewHolder.list_item_chat_evaluate_title.setText(eBody.getTitle());
				// If any of party, description or name is blank, the description is cleared.
				// Otherwise "#1#" in the description is replaced with the name, and the name is
				// highlighted. Example: "see #1# now" with name "N" shows "see N now" with N
				// highlighted.
				if(AgentUtils.isBlank(eBody.getParty())||AgentUtils.isBlank(eBody.getDesc())||AgentUtils.isBlank(eBody.getName())){
					viewHolder.list_item_chat_evaluate_desc.setText("");
				}else{
					if("A".equals(eBody.getParty())){
						String desc = eBody.getDesc().replace("#1#", eBody.getName());
						Spannable span = SmileUtils.highlight(desc, eBody.getName());
						viewHolder.list_item_chat_evaluate_desc.setText(span);
					}else{
						String desc = eBody.getDesc().replace("#1#", eBody.getName());
						Spannable span = SmileUtils.highlight(desc, eBody.getName());
						viewHolder.list_item_chat_evaluate_desc.setText(span);
					}
					
				}
				if(!AgentUtils.isBlank(eBody.getUrl())){
					ImageLoader.getInstance().displayImage(eBody.getUrl(), viewHolder.list_item_chat_evaluate_img, noteOptions);
				}else{
					viewHolder.list_item_chat_evaluate_img.setImageResource(R.drawable.my_cloud_work_icon);
				}
				break;
			case 18: //提示
				// Type 18 stores plain text, not JSON, so the raw message goes straight into the
				// tip line.
				viewHolder.list_item_chat_detail.setVisibility(View.GONE);
				viewHolder.list_item_chat_text_tip.setVisibility(View.VISIBLE);
				viewHolder.list_item_chat_text_tip.setText(model.getMessage());
				break;
			default:
				break;
		}
		// Added after the switch, so every row type, tip rows included, gets the tap and
		// long-press handlers.
		viewHolder.list_item_chat_message_area.setOnClickListener(new OnMessageClickListener(position));
		viewHolder.list_item_chat_message_area.setOnLongClickListener(new OnMessageLongClickListener(position));
		return convertView;
	}
	
	private boolean isContain(String[] list,String one){
		boolean z = false;
		for (String item: list) {
			if(item.contains(one)){
				z = true;
				break;
			}
		}
		return z;
	}
	private String getMemberNamesInfo(String fromId,String[] members){
		StringBuffer names = new StringBuffer();
		boolean hasMe = false;
		for (int i = 0; i < members.length; i++) {
			if(members[i].contains(fromId) || members[i].contains(myId)){ //如果有发送者自己或者我--自己 
				hasMe = true;
			}else{
				String userName = userNameMap.get(JID.getName(members[i]));
				if (userName == null) {
					userName = groupMemberLogic.getNameById(fromJID, members[i]);
					userNameMap.put(JID.getName(members[i]), userName);
				}
				
				names.append(userName);
				names.append("、");
			}
		}
		String namesStr = names.toString();
		if(hasMe && !fromId.contains(myId)){
			namesStr = "你、"+names.toString();
		}
		if(namesStr.length()!=0){//最后一个为”、“号，去掉最后一个
			namesStr = namesStr.substring(0, namesStr.length()-1);
		}
		return namesStr;
	}
	private String getMeetingMemberName(String[] members){
		String userId = JID.getName(members[0]);
		String s  ;
		if(myId.equals(userId)){
			s = "你";
		}else{
			Person dto = personLogic.getByUserId(members[0]);
			s = dto.getName();
		}
		return s;
	}
	
	private String getNickName(String fromId){
		String userName = userNameMap.get(JID.getName(fromId));
		if (userName == null) {
			userName = groupMemberLogic.getNameById(fromJID, fromId);
			userNameMap.put(JID.getName(fromId), userName);
		}
		return userName;
	}
	
	/**
	 * The bubble widens by ten thirds of a dp per second, capped at 20 seconds, on top of a 67dp
	 * base. Example: 9 seconds gives (int)(90/3.0+0.5)=30dp, so 97dp. 45 seconds is capped to 20,
	 * giving 67+67=134dp, both converted to pixels.
	 */
	private int setWidthByDuration(final String duration) {
		int dura = Integer.parseInt(duration);
		if (dura > 20) {
			dura = 20;
		}
		int defaultWidth = AgentUtils.dip2px(getActivity(), 67);
		int pxValue = dura * 10;
		int dpValue = (int) ((pxValue / 3.0) + 0.5);
		int pxdura = AgentUtils.dip2px(getActivity(), dpValue);
		return defaultWidth + pxdura;
	}

	/**
	 * Images are requested from bucket "0", with a thumbnail process sized by getImageProcess.
	 * When the size is missing, that process is null. The token handler then loads the image and
	 * saves its cached path as this row's thumbnail.
	 */
	private void downloadImage(final YHMsgImageBody yhMsgImageBody, final CustomBubbleImageView list_item_chat_image_content, int position) {
		final FileInfoForm fileInfo = new FileInfoForm();
		fileInfo.setBucket("0");
		fileInfo.setFile_key(yhMsgImageBody.getFilekey());
		fileInfo.setProcess(getImageProcess(yhMsgImageBody.getSize()));
		HttpUtils.post(ServerConstants.Path.GET_FILE_DOWNLOAD_TOKEN(getActivity()), fileInfo, new OnGetFileDownloadToken(getActivity(), false, list_item_chat_image_content, position, networkOptions));
	}

	/**
	 * Uses ImageLoader only to fetch the file, then builds a GifDrawable from the path expected in
	 * the image cache: AgentUtils.getImageCachePath() plus the name the default file name
	 * generator gives the URI. An IOException is printed and the view keeps whatever it already
	 * showed.
	 */
	private void displayGif(final String url, final GifImageView gifView) {
		ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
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
	 * Sets the width to 240 if narrower, 360 if wider, or leaves it, and scales the height to keep
	 * the aspect ratio. Example: 200x100 gives "imageMogr2/auto-orient/thumbnail/240x120", and
	 * 720x1280 gives 360x640. A blank width or height returns null.
	 */
	private String getImageProcess(YHMsgImageSize size) {
		String s = null;
		if (!AgentUtils.isBlank(size.getH()) && !AgentUtils.isBlank(size.getW())) {
			float width = Float.parseFloat(size.getW());
			float height = Float.parseFloat(size.getH());
			float newWidth;
			float newHeight;
			if (width < 240) {
				newWidth = 240;
				newHeight = (newWidth * height) / width;
			} else if (width > 360) {
				newWidth = 360;
				newHeight = (newWidth * height) / width;
			} else {
				newWidth = width;
				newHeight = height;
			}
			s = "imageMogr2/auto-orient/thumbnail/" + (int) newWidth + "x" + (int) newHeight;
		}
		return s;
	}

	/**
	 * Uses the same scaling as getImageProcess, so the view matches the thumbnail that will be
	 * requested. The values are used as pixels. With a blank size the view keeps its current
	 * layout params.
	 */
	private void resizeImageView(YHMsgImageSize size, CustomBubbleImageView imageView) {
		if (!AgentUtils.isBlank(size.getH()) && !AgentUtils.isBlank(size.getW())) {
			double width = Double.parseDouble(size.getW());
			double height = Double.parseDouble(size.getH());
			double newWidth;
			double newHeight;
			if (width < 240) {
				newWidth = 240;
				newHeight = (newWidth * height) / width;
			} else if (width > 360) {
				newWidth = 360;
				newHeight = (newWidth * height) / width;
			} else {
				newWidth = width;
				newHeight = height;
			}
			imageView.setLayoutParams(new LinearLayout.LayoutParams((int) newWidth, (int) newHeight));
		}
	}

	/**
	 * Screen width and height in pixels, from the activity's display metrics.
	 */
	ImageSize getMaxImageSize() {
		DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;
		return new ImageSize(width, height);
	}

	/**
	 * Notes use bucket "1" and a fixed 240x240 thumbnail, and display with noteOptions.
	 */
	private void downloadImage(final YHMsgNoteBody yhMsgNoteBody, final ImageView list_item_chat_note_img, int position) {
		final FileInfoForm fileInfo = new FileInfoForm();
		fileInfo.setBucket("1");
		fileInfo.setFile_key(yhMsgNoteBody.getFilekey());
		fileInfo.setProcess("imageMogr2/auto-orient/thumbnail/240x240");
		HttpUtils.post(ServerConstants.Path.GET_FILE_DOWNLOAD_TOKEN(getActivity()), fileInfo, new OnGetFileDownloadToken(getActivity(), false, list_item_chat_note_img, position, noteOptions));
	}

	/**
	 * Locations use bucket "0" with a thumbnail sized from the message, and display with
	 * noteOptions.
	 */
	private void downloadImage(final YHMsgLocationBody yhMsgLocationBody, final ImageView list_item_chat_image_content, int position) {
		final FileInfoForm fileInfo = new FileInfoForm();
		fileInfo.setBucket("0");
		fileInfo.setFile_key(yhMsgLocationBody.getFilekey());
		fileInfo.setProcess(getImageProcess(yhMsgLocationBody.getSize()));
		HttpUtils.post(ServerConstants.Path.GET_FILE_DOWNLOAD_TOKEN(getActivity()), fileInfo, new OnGetFileDownloadToken(getActivity(), false, list_item_chat_image_content, position, noteOptions));
	}
	
	/**
	 * Requests a download URL only. OnGetAudioFileDownloadToken downloads the file and saves its
	 * path through updateMsg.
	 */
	private void downloadAudio(String filekey, int position) {
		final FileInfoForm fileInfo = new FileInfoForm();
		fileInfo.setBucket("0");
		fileInfo.setFile_key(filekey);
		HttpUtils.post(ServerConstants.Path.GET_FILE_DOWNLOAD_TOKEN(getActivity()), fileInfo, new OnGetAudioFileDownloadToken(getActivity(), false, position));
	}

	/**
	 * Marks the message as played (status 3) in the database and the model, then refreshes so the
	 * unread marker hides. If the item has a local file, any running player is paused and
	 * replaced, the bar's total and maximum are set, and playback starts with the pause icon
	 * shown.
	 */
	private void playAudio(int position) {
		ChatMsg msg = new ChatMsg();
		msg.setMsgId(getItem(position).getMsgId());
		// Set before the refresh, so the next bind of this row makes it playView and keeps its
		// animation running.
		audioMessageId = msg.getMsgId();
		msg.setMsgstatus(3);
		chatMsgLogic.updateStatus(msg, fromJID);
		getItem(position).setMsgstatus(3);
		notifyDataSetChanged();
		final String fileName = getItem(position).getFileUrl();
		if (fileName != null) {
			spx_play_seek_layout.setVisibility(View.VISIBLE);
			if (splayer != null) {
				splayer.paused();
				splayer = null;
			}
			splayer = new SpeexPlayer(fileName, playHandler);
			// The bar maximum is the duration divided by 10, and the label divides that by 100. A
			// duration of 4530 gives maximum 453 and label 4.53, the scale the what 1 messages
			// use.
			int duraInt = splayer.getAudioDuration() / 10;
			float duraDou = (float) duraInt / 100;
			TextView textView =(TextView)spx_play_seek_layout.findViewById(R.id.activity_message_collection_textView_total);
			textView.setText(String.valueOf(duraDou));
			SeekBar bar = (SeekBar)spx_play_seek_layout.findViewById(R.id.activity_message_collection_seekbar_process);
			bar.setMax(duraInt);

			ImageButton playPausBtn =(ImageButton) spx_play_seek_layout.findViewById(R.id.activity_message_collection_image_play_pause);
			isPaused = false;
			playPausBtn.setBackgroundResource(R.drawable.chat_spx_pause);
			animationDrawable.start();
			spx_play_seek_layout.setVisibility(View.VISIBLE);
			splayer.startPlay();
		}
	}


	/**
	 * Request code 11209 lets the activity recognise the viewer's result in onActivityResult.
	 */
	private void viewImage(int position) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ChatImageViewerActivity.class);
		intent.putExtra("fromJid", fromJID);
		intent.putExtra("currentMessage", getItem(position));
		getActivity().startActivityForResult(intent, 11209);
	}
	
	private void viewFile(int position) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ChatFileViewerActivity.class);
		intent.putExtra("fromJid", fromJID);
		intent.putExtra("currentMessage", getItem(position));
		getActivity().startActivity(intent);
	}
	
	/**
	 * Opens the contact page for the user in the card, not for the sender of the message.
	 */
	private void viewCard(int position) {
		YHMsgCard card = JSON.parseObject(getItem(position).getMessage(),YHMsgCard.class);
		Intent intent = new Intent();
		intent.setClass(getActivity(), ContactDetailActivity.class);
		intent.putExtra("contactId", card.getBody().getCarduserid());
		getActivity().startActivity(intent);
	}
	
	private void viewLocation(int position) {
		YHMsgLocation card = JSON.parseObject(getItem(position).getMessage(),YHMsgLocation.class);
		Intent intent = new Intent();
		intent.setClass(getActivity(), LocationViewActivtiy.class);
		intent.putExtra("latitude", card.getBody().getLatitude());
		intent.putExtra("longitude", card.getBody().getLongtitude());
		intent.putExtra("address", card.getBody().getAddress());
		intent.putExtra("desc", card.getBody().getDesc());
		getActivity().startActivity(intent);
	}
	
	/**
	 * Only the note id is filled in, and the extra marks the detail screen as opened from this
	 * list.
	 */
	private void viewNote(int position){
		YHMsgNote noteMsg = JSON.parseObject(getItem(position).getMessage(),YHMsgNote.class);
		Intent intent = new Intent();
		intent.setClass(getActivity(), NoteYunjianDetailActivity.class);
		NoteYunjianModel model = new NoteYunjianModel();
		Note note = new Note();
		note.setNote_id(noteMsg.getBody().getId());
		model.setNote(note);
		intent.putExtra("noteyunjianmodel",model);
		intent.putExtra("fromActivity", "listadapter");//标记点击从列表而入
		getActivity().startActivity(intent);
	}
	
	/**
	 * Sends a GET (method 0) to the meeting path plus "/id/signature". meetingListener handles the
	 * reply on success; this method adds no error handling.
	 */
	private void enterMeeting(int position){
		YHMsgMCard card = JSON.parseObject(getItem(position).getMessage(),YHMsgMCard.class);
		String meetingId = card.getBody().getId();
		String url = ServerConstants.Path.CREATE_MEETING_INFO(getActivity()) + "/" + meetingId + "/signature";
		JsonObjectRequest request = new YHJsonObjectRequest(0, url, meetingListener);
		YHApplication.get().getRequestQueue().add(request);
	}

	/**
	 * Reads meeting_id, signature and im_group_id from the data object. It posts a GGetEvent so
	 * the group is fetched, then opens the voice activity with channel, key and groupId. A missing
	 * field throws on toString.
	 */
	Response.Listener<JSONObject> meetingListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			JSONObject result = JSONObject.parseObject(response.get("data").toString());
			final String channel = result.get("meeting_id").toString();
			final String key = result.get("signature").toString();
			String groupId = result.get("im_group_id").toString();
			YHGroupGet body = new YHGroupGet();
			GGetEvent getEvent = new GGetEvent(body, groupId);
			YHApplication.get().getEventBus().post(getEvent);
			Intent intent = new Intent();
			intent.setClass(getActivity(), AgoraVoiceActivity.class);
			intent.putExtra("channel", channel);
			intent.putExtra("key", key);
			intent.putExtra("groupId", groupId);
			getActivity().startActivity(intent);
		}
	};
	/**
	 * Saves the downloaded file path to the database and the model, then refreshes so getView
	 * takes the has-file branch for this position.
	 */
	private void updateMsg(int position,String fileName){
		ChatMsgLogic logic = new ChatMsgLogic(getActivity().getHelper());
		ChatMsg msg = new ChatMsg();
		msg.setMsgId(getItem(position).getMsgId());
		msg.setFileUrl(fileName);
		logic.updateFileUrl(msg,fromJID);
		getItem(position).setFileUrl(fileName);
		notifyDataSetChanged();
	}

	/**
	 * Every caller relies on this cast to reach getHelper() and showToast().
	 */
	@Override
	public BaseDbActivity getActivity() {
		return (BaseDbActivity) super.getActivity();
	}
	
	private String audoiAtIdToNames(String body,String suffix,String fromJID){
		String newBody = body;
		// Matches "[@" plus a digit 1-9 followed by at least one digit and "]", or the literal
		// "[@all]". So "[@5]" is left alone while "[@57]" matches.
		Pattern pat = Pattern.compile("(\\[@[1-9]{1}[0-9]{1,}\\])|(\\[@all\\])");
		Matcher mat = pat.matcher(newBody);
		List<String> ids = new ArrayList<String>();
		while (mat.find())  {
			 ids.add(mat.group(0));
		 }
		
		if(ids.size()>0){
			for (int i = 0; i < ids.size(); i++) {
				if(ids.get(i).length()>3){
					// Strips the leading "[@" and the trailing "]": "[@1234]" gives "1234". Every
					// match is at least five characters long, so the length check always passes.
					String id = ids.get(i).substring(2, ids.get(i).length()-1);
					if("all".equals(id)){
						newBody = newBody.replace(ids.get(i), "对全员说");
					}
					if(id.equals(myId)){
						newBody = newBody.replace(ids.get(i), "对我说");
					}else{
						GroupMember groupMember = new GroupMember();
						groupMember.setGroupid(suffix+"@im.example");
						groupMember.setUserId(id+"@im.example");
						List<GroupMember> memberList = groupMemberLogic.queryByPK(groupMember);
						if(memberList != null && memberList.size() > 0) {
							groupMember = memberList.get(0);
						}
						// The name is chosen in this order: the person's remark name, then the
						// member's group card name, then the person's name. If none applies, the
						// token stays unchanged. replace changes every occurrence of the token.
						Person person = personLogic.getByUserId(id);
						if(person != null && !AgentUtils.isBlank(person.getRemarkname())) { //备注
							newBody = newBody.replace(ids.get(i), "对" + person.getRemarkname() + "说");
						}else if(!AgentUtils.isBlank(groupMember.getRemark_name())) { //群名片
							newBody = newBody.replace(ids.get(i), "对" + groupMember.getRemark_name() + "说");
						}else if(person != null) { //昵称
							newBody = newBody.replace(ids.get(i), "对" + person.getName() + "说");
						}
					}
				}
			}
		}
		// The speaker is looked up the same way as the addressees, with the same order of
		// preference. If no name is found the body gets no prefix.
		GroupMember groupMember = new GroupMember();
		groupMember.setGroupid(suffix+"@im.example");
		groupMember.setUserId(fromJID+"@im.example");
		List<GroupMember> memberList = groupMemberLogic.queryByPK(groupMember);
		if(memberList != null && memberList.size() > 0) {
			groupMember = memberList.get(0);
		}
		if(fromJID.equals(myId)) { //自己
			newBody = "我" + newBody;
		}else{ 
			Person person = personLogic.getByUserId(fromJID);
			if(person != null && !AgentUtils.isBlank(person.getRemarkname())){ //备注
				newBody = person.getRemarkname() + newBody;
			}else if(!AgentUtils.isBlank(groupMember.getRemark_name())) { //群名片
				newBody = groupMember.getRemark_name() + newBody;
			}else if(person != null) { //昵称
				newBody = person.getName() + newBody;
			}
		}
		return newBody;
	}

	private String idsToNames(String body,String suffix){
		String newBody = body;
		Pattern pat = Pattern.compile("(\\[@[1-9]{1}[0-9]{1,}\\])|(\\[@all\\])");
		Matcher mat = pat.matcher(newBody);
		List<String> ids = new ArrayList<String>();
		while (mat.find())  {
			 ids.add(mat.group(0));
		 }
		
		if(ids.size()>0){
			for (int i = 0; i < ids.size(); i++) {
				if(ids.get(i).length()>3){
					String id = ids.get(i).substring(2, ids.get(i).length()-1);
					if("all".equals(id)){
						newBody = newBody.replace(ids.get(i), "@全员 ");
					}
					GroupMember groupMember = new GroupMember();
					groupMember.setGroupid(suffix+"@im.example");
					groupMember.setUserId(id+"@im.example");
					List<GroupMember> memberList = groupMemberLogic.queryByPK(groupMember);
					if(memberList != null && memberList.size() > 0) {
						groupMember = memberList.get(0);
					}
					Person person = personLogic.getByUserId(id);
					if(person != null && !AgentUtils.isBlank(person.getRemarkname())) { //备注
						newBody = newBody.replace(ids.get(i), "@" + person.getRemarkname() + " ");
					}else if(!AgentUtils.isBlank(groupMember.getRemark_name())) { //群名片
						newBody = newBody.replace(ids.get(i), "@" + groupMember.getRemark_name() + " ");
					}else if(person != null) { //昵称
						newBody = newBody.replace(ids.get(i), "@" + person.getName() + " ");
					}
				}
			}
		}
		return newBody;
	}
	
	/**
	 * Positions outside the list are ignored. Otherwise the message is deleted from the database
	 * by id, then from the list, so row positions after it shift down by one.
	 */
	public void deleteMsg(int position) {
		if(position>=0&&position<itemList.size()){
			ChatMsgLogic chatMsgLogic = new ChatMsgLogic(getActivity().getHelper());
			chatMsgLogic.deleteByMsgId(getItem(position).getMsgId(), fromJID);
			itemList.remove(position);
			notifyDataSetChanged();
		}
	}
	/**
	 * First step of an audio download. The response's data object gives the URL, and the file goes
	 * to a new random name in the audio cache directory. On success updateMsg stores the path for
	 * the position captured at bind time.
	 */
	private class OnGetAudioFileDownloadToken extends JsonAsyncRespoListener {

		private int position;

		public OnGetAudioFileDownloadToken(Context context, boolean isShowProgress, int position) {
			super(context, isShowProgress);
			this.position = position;
		}

		@Override
		public void onSuccess(org.json.JSONObject response) {
			super.onSuccess(response);
			FileDownloadModel model = HttpUtils.getResult(response, FileDownloadModel.class, "data");
			// A random UUID file name means two downloads never write to the same file.
			String filePath = AgentUtils.getAudioCachePath() + "/" + UUID.randomUUID().toString();
			FileDownloadUtil.get(model.getUrl(),new FileAsyncHttpResponseHandler(new File(filePath),false,false) {

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, File file) {
					
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, File file) {
					
					updateMsg(position, file.getPath());
				}
				
			});
		}

		@Override
		public void onFailure(Throwable e, org.json.JSONObject errorResponse) {
			super.onFailure(e, errorResponse);
		}
	}
	/**
	 * Loads an image from the token response into the row's view. When the load finishes, it
	 * stores the cached file as the message's thumbnail, so later binds load it locally with
	 * localOptions.
	 */
	private class OnGetFileDownloadToken extends JsonAsyncRespoListener {
		private ImageView image;
		private int position;
		private DisplayImageOptions option;

		public OnGetFileDownloadToken(Context context, boolean isShowProgress, ImageView image, int position, DisplayImageOptions option) {
			super(context, isShowProgress);
			this.image = image;
			this.position = position;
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
					ChatMsgLogic logic = new ChatMsgLogic(MessageCollectionListAdapter.this.getActivity().getHelper());
					ChatMsg msg = new ChatMsg();
					msg.setMsgId(getItem(position).getMsgId());
					String localFilePath = "file://" + AgentUtils.getImageCachePath() + "/" + DefaultConfigurationFactory.createFileNameGenerator().generate(imageUri);
					msg.setThumbnailUrl(localFilePath);
					logic.updateThumbnailUrl(msg,fromJID);
					getItem(position).setThumbnailUrl(localFilePath);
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
	 * Pauses, stops and clears the player, resets the playing row's animation and hides the bar.
	 * The paused flag and the selected id are reset even when nothing was playing.
	 */
	private void stopCurrentAudioPlay(){
		isPaused = true;
		isPlayMsgID = "";
		if(splayer!=null){
			splayer.paused();
			splayer.Stop();
			splayer = null;
			animationDrawable = (AnimationDrawable) playView.getDrawable();
			animationDrawable.stop();
			animationDrawable.selectDrawable(0);
			spx_play_seek_layout.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Row sides used as view types. 0 is a message from someone else, drawn on the left; 1 is a
	 * message from me, drawn on the right.
	 */
	public interface MsgViewType {

		int TYEP_FORM = 0;

		int TYEP_TO = 1;
	}
	/**
	 * Builds the long-press menu from the message type. Text gets copy, forward and favorite.
	 * Types 5, 7, 8, 10 and 11 get only forward. Types 1, 2, 6, 15 and 16 get forward and
	 * favorite. Every type, tips included, also gets delete.
	 */
	private class OnMessageLongClickListener implements View.OnLongClickListener {

		private int position;

		public OnMessageLongClickListener(int position) {
			this.position = position;
		}

		@Override
		public boolean onLongClick(View v) {
			CustomListDialog customListDialog = new CustomListDialog(getActivity());
			List<CustomListItem> items = new ArrayList<CustomListItem>();
			switch (getItem(position).getMsgType()) {
				case 0:
					items.add(new CustomListItem("复制", MENU_ID_COPY));
					items.add(new CustomListItem("转发", MENU_ID_RESEND));
					items.add(new CustomListItem("收藏", MENU_ID_FAVORITE));
					break;
				case 10:
				case 11:
				case 5:
				case 7:
				case 8:
					items.add(new CustomListItem("转发", MENU_ID_RESEND));
					break;
	
				case 1:
				case 6:
				case 15:
				case 16:
				case 2:
					items.add(new CustomListItem("转发", MENU_ID_RESEND));
					items.add(new CustomListItem("收藏", MENU_ID_FAVORITE));
					break;
	
				default:
					break;
			}
				items.add(new CustomListItem("删除", MENU_ID_DELETE));
				customListDialog.init(items, new OnDialogItemClickListener(position));
				customListDialog.show();
				// Returning true consumes the long press, so the row's click listener does not
				// also fire.
				return true;
		}
	}
	
	/**
	 * Runs the chosen menu action on the message at the position captured when the menu opened.
	 */
	private class OnDialogItemClickListener implements CustomListDialog.OnListItemClickListener {

		private int position;

		OnDialogItemClickListener(int position){
			this.position = position;
		}

		@Override
		public void onItemClick(int id) {
			ChatMsgModel selectedItem = getItem(position);
			switch (id) {
				// The copied text first has its tokens turned into names in group chats. It goes
				// into both the app's own clipboard history and the system clipboard.
				case MENU_ID_COPY:
					YHMsgText textBody = JSON.parseObject(selectedItem.getMessage(),YHMsgText.class);
					if (chatType == 1) {
						String newBody = idsToNames(textBody.getBody(), JID.getName(fromJID));
						textBody.setBody(newBody);
					}
					YHApplication.get().getClipBoard().push(textBody.getBody());
					ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(textBody.getBody());
					getActivity().showToast("已经复制到剪贴板");
					break;
				// Passes the whole model to the session picker, which does the forwarding.
				case MENU_ID_RESEND:
					Intent intent = new Intent();
					intent.setClass(getActivity(), SelectChatSessionActivity.class);
					intent.putExtra("message",selectedItem);
					getActivity().startActivity(intent);
					break;
				// Builds a favorite whose type code depends on the message: "1" text, "2" image,
				// "3" audio, "4" file, "5" post, "6" work. The sender's cached avatar is the logo,
				// and group chats set from.
				case MENU_ID_FAVORITE:
					FavoriteAddForm favorite = new FavoriteAddForm();
					favorite.setLogo(userAvatarMap.get(selectedItem.getFromId()));
					if(chatType == 1) {
						favorite.setFrom(fromJID);
					}

					favorite.setCategory(0);
					// The message id is the default source. Post and work favorites replace it
					// with the id from the message body.
					favorite.setSource(selectedItem.getMsgId());
					switch (selectedItem.getMsgType()) {
						case 0:
							YHMsgText text = JSON.parseObject(selectedItem.getMessage(),YHMsgText.class);
							favorite.setType("1");
							favorite.setText(text.getBody());
							if(text.getExt()!=null){
								InnerShareFormExt ext = new InnerShareFormExt();
								ext.setIcon(text.getExt().getIcon());
								ext.setIsQiniu(text.getExt().getIsQiniu());
								ext.setTitle(text.getExt().getTitle());
								ext.setUrl(text.getExt().getUrl());
								favorite.setExt(ext);
							}
							break;
						case 1:
							YHMsgImage image = JSON.parseObject(selectedItem.getMessage(), YHMsgImage.class);
							FavoriteAttachments imageAttachment = new FavoriteAttachments();
							imageAttachment.setFile_name(image.getBody().getFilename());
							imageAttachment.setFile_key(image.getBody().getFilekey());
							imageAttachment.setWidth(image.getBody().getSize().getW());
							imageAttachment.setHeight(image.getBody().getSize().getH());
							imageAttachment.setBucket("0");
							favorite.setType("2");
							favorite.setAttachments(new FavoriteAttachments[] { imageAttachment });
	
							break;
						case 2:
							YHMsgAudio audio = JSON.parseObject(selectedItem.getMessage(), YHMsgAudio.class);
							FavoriteAttachments audioAttachment = new FavoriteAttachments();
							// Audio attachments carry a fixed file name, with the file key and
							// duration in milliseconds from the message.
							audioAttachment.setFile_name("igorn");
							audioAttachment.setFile_key(audio.getBody().getFilekey());
							audioAttachment.setDuration(audio.getBody().getDuration());
							audioAttachment.setBucket("0");
							favorite.setType("3");
							favorite.setAttachments(new FavoriteAttachments[] { audioAttachment });
	
							break;
						case 6:
	
							YHMsgFile file = JSON.parseObject(selectedItem.getMessage(), YHMsgFile.class);
							FavoriteAttachments fileAttachment = new FavoriteAttachments();
							fileAttachment.setFile_key(file.getBody().getFilekey());
							fileAttachment.setFile_name(file.getBody().getFilename());
							// The file size string must parse as a long, as it does when the row
							// is drawn.
							fileAttachment.setFile_size(Long.parseLong(file.getBody().getSize()));
							fileAttachment.setBucket("0");
							favorite.setType("4");
							favorite.setAttachments(new FavoriteAttachments[] { fileAttachment });
	
							break;
						case 16:
							YHMsgPost post = JSON.parseObject(selectedItem.getMessage(), YHMsgPost.class);
							favorite.setTopic(post.getBody().getTitle());
							favorite.setText(post.getBody().getDesc());
							favorite.setType("5");
							favorite.setSource(post.getBody().getId());
							
							FavoriteAttachments postAttachment = new FavoriteAttachments();
							postAttachment.setFile_key(post.getBody().getUrl());
							postAttachment.setFile_name("");
							postAttachment.setFile_size(0l);
							favorite.setAttachments(new FavoriteAttachments[] { postAttachment });
							break;
						case 15:
							YHMsgWork work = JSON.parseObject(selectedItem.getMessage(), YHMsgWork.class);
							favorite.setTopic(work.getBody().getTitle());
							favorite.setText(work.getBody().getDesc());
							favorite.setType("6");
							favorite.setSender(work.getBody().getSender());
							favorite.setMoney(work.getBody().getMoney());
							favorite.setDate(work.getBody().getDate());
							favorite.setSource(work.getBody().getId());
							// Work favorites replace the avatar logo with the user id from the
							// work body.
							favorite.setLogo(work.getBody().getUserId());
							
							FavoriteAttachments workAttachment = new FavoriteAttachments();
							workAttachment.setFile_key(work.getBody().getUrl());
							workAttachment.setFile_name("");
							workAttachment.setFile_size(0l);
							favorite.setAttachments(new FavoriteAttachments[] { workAttachment });
							break;
						default:
							getActivity().showToast("正在功能尚未开发完毕");
							break;
					}
	
					// The request runs with a progress text, and FavoriteResponseHandler shows the
					// result as a toast.
					HttpUtils.post(ServerConstants.Path.FAVORITE(getActivity()), favorite,new FavoriteResponseHandler(getActivity(), "收藏中..."));
					break;
				case MENU_ID_DELETE:
					deleteMsg(position);
					break;
				// Sends a recall request on the event bus. It carries the message id and both
				// parties, each with the fixed domain appended.
				case MENU_ID_RETRACT:
					YHMsgRetractBody body = new YHMsgRetractBody();
					body.setId(selectedItem.getMsgId());
					body.setFrom(myId + "@im.example");
					body.setTo(fromJID + "@im.example");
					YHMsgRetract iq = new YHMsgRetract();
					iq.setBody(new YHMsgRetractBody[]{body});
					ChatRetractEvent retractEvent = new ChatRetractEvent(iq, fromJID);
					YHApplication.get().getEventBus().post(retractEvent);
					break;
			}
		}
	}
	/**
	 * Views of one row. A field that exists only in the other side's layout stays null.
	 */
	class ViewHolder {

	    TextView list_item_chat_text_time;         
	    ImageView list_item_chat_img_avatar;        
	    TextView list_item_chat_text_content;       
	    TextView list_item_chat_text_user_name;     
	    ProgressBar list_item_chat_progress;        
	    
	    ImageView list_item_chat_img_retry;         
	    CustomBubbleImageView list_item_chat_image_content;    
	    LinearLayout list_item_chat_audio_area;     
	    TextView list_item_chat_duration;           
	    ImageView list_item_spx_play;              
	    RelativeLayout list_item_chat_speex_length;    
	    LinearLayout list_item_chat_meeting_card;      
	    TextView textView_meeting_creater;          
	    TextView textView_meeting_name;                
	    LinearLayout list_item_chat_message_area;
	    TextView list_item_chat_text_tip;
	    RelativeLayout list_item_chat_detail;
	    
	    LinearLayout list_item_chat_file_area;
	    TextView list_item_chat_file_name;
	    ProgressBar list_item_chat_file_progress;
	    ImageView list_item_chat_file_icon;
	    TextView list_item_chat_file_type;
	    TextView list_item_chat_file_size;
	    
	    TextView list_item_chat_card_name;
	    ImageView list_item_chat_card_img;
	    TextView list_item_chat_card_tag;
	    TextView list_item_chat_card_yunke;
	    LinearLayout list_item_chat_card_area;

	    GifImageView list_item_chat_gif_content;
	    
	    public TextView list_item_chat_speex_at;
	    View list_item_chat_audio_readed;
	    
	    ImageView list_item_chat_img_readed;
	    LinearLayout list_item_chat_location_content;
	    ImageView list_item_chat_location_image;
	    TextView list_item_chat_location_name;
	    TextView list_item_chat_location_desc;
	    
	    LinearLayout list_item_chat_note_card;
	    TextView textView_note_name;
	    TextView textView_note_images;
	    TextView textView_note_audios;
	    ImageView list_item_chat_note_img;
	    
	    LinearLayout list_item_chat_post_area;
	    TextView list_item_chat_post_title;
	    ImageView list_item_chat_post_img;
	    TextView list_item_chat_post_desc;
	    
	    LinearLayout list_item_chat_work_area;
	    TextView list_item_chat_work_title;
	    ImageView list_item_chat_work_img;
	    TextView list_item_chat_work_sender;
	    TextView list_item_chat_work_date;
	    
	    LinearLayout list_item_chat_evaluate_area;
	    TextView list_item_chat_evaluate_title;
	    ImageView list_item_chat_evaluate_img;
	    TextView list_item_chat_evaluate_desc;
	    
	    LinearLayout list_item_chat_url_card;
	    TextView textView_url_name;
	    ImageView imageView_url_icon;
	    TextView textView_url_text;
	}
	/**
	 * Dragging pauses playback. Each change updates dragSeek and the time label on the bar's
	 * scale. Letting go seeks to the last position and resumes unless the user had paused. Every
	 * handler uses splayer directly, so a player must already exist.
	 */
	SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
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
		public void onProgressChanged(SeekBar seekbar, int seek, boolean fromUser) {
			dragSeek = seekbar.getProgress();
			float nowFl = (float) dragSeek / 100;
			TextView textNow =(TextView)spx_play_seek_layout.findViewById(R.id.activity_message_collection_textView_now);
			textNow.setText(String.valueOf(nowFl));
		}
	};

	/**
	 * 播放暂停的点击事件
	 */
	View.OnClickListener playPauseClickListener = new View.OnClickListener() {
		// Toggles between pause and resume and swaps the button icon. Pausing also stops the row
		// animation at frame 0.
		@Override
		public void onClick(View view) {
			if (isPaused) {
				isPaused = false;
				view.setBackgroundResource(R.drawable.chat_spx_pause);
				animationDrawable = (AnimationDrawable) playView.getDrawable();
				splayer.continuePlay();
			} else {
				isPaused = true;
				view.setBackgroundResource(R.drawable.chat_spx_play);
				splayer.paused();
				animationDrawable.stop();
				animationDrawable.selectDrawable(0);
			}
		}
	};

	/**
	 * 播放关闭的点击事件(关闭时语音播放停止)
	 */
	View.OnClickListener playCloseClickListener = new View.OnClickListener() {
		// Pauses and drops the player, hides the bar and resets the row animation. It needs a
		// player to exist.
		@Override
		public void onClick(View view) {
			splayer.paused();
			splayer = null;
			spx_play_seek_layout.setVisibility(View.INVISIBLE);
			animationDrawable = (AnimationDrawable) playView.getDrawable();
			animationDrawable.stop();
			animationDrawable.selectDrawable(0);
			isPlayMsgID = "";
		}
	};
	
	// 双击检测状态，所有文本消息共用
	int count = 0;
	/**
	 * Time of the first and second ACTION_DOWN of a possible double tap, in milliseconds since the
	 * epoch.
	 */
	long firClick = 0;
	long secClick = 0;

	/**
	 * Counts ACTION_DOWN events across all text rows. The second one within 1000 ms of the first
	 * opens the text in ShowTextActivity. Example: downs at 0 and 600 ms open it, while downs at 0
	 * and 1500 ms only reset the counters. Either way the next down starts a new pair.
	 */
	class OnDoubleClick implements View.OnTouchListener {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				count++;
				if (count == 1) {
					firClick = System.currentTimeMillis();
				} else if (count == 2) {
					secClick = System.currentTimeMillis();
					if (secClick - firClick < 1000) {
						TextView text = (TextView) view;
						Intent intent = new Intent();
						intent.setClass(getActivity(), ShowTextActivity.class);

						String textStr = text.getText().toString();
						intent.putExtra("textShow", textStr);

						getActivity().startActivity(intent);
					}
					count = 0;
					firClick = 0;
					secClick = 0;
				}
			}
			// Returning false lets the link movement method and the long-click listener see the
			// same event.
			return false;
		}
	}
	/**
	 * Opens what a tapped row refers to. Text with ext goes to the web view, images and files to
	 * their viewers, cards to the contact, type 7 to the meeting, and notes and locations to their
	 * screens. Posts and work items open post detail with module 6, and evaluations open the
	 * rating screen.
	 */
	private class OnMessageClickListener implements View.OnClickListener {

		private int position;

		public OnMessageClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			switch (getItem(position).getMsgType()) {
			case 0:
				YHMsgText text = JSON.parseObject(getItem(position).getMessage(),YHMsgText.class);
				if(text.getExt()!=null){
					Intent intent2 = new Intent(getActivity(),WebViewYHActivity.class);
					intent2.putExtra("url", text.getExt().getUrl());
					intent2.putExtra("icon", text.getExt().getIcon());
					intent2.putExtra("isQiniu", text.getExt().getIsQiniu());
					getActivity().startActivity(intent2);
				}
				break;
			case 1:
				viewImage(position);
				break;
			case 2:
				// Tapping the row that is playing stops it. Tapping any other audio row stops the
				// current clip, then plays and selects the new one.
				if (isPlayMsgID.equals(getItem(position).getMsgId())) {
					stopCurrentAudioPlay();
					isPlayMsgID = "";
				} else {
					stopCurrentAudioPlay();
					playAudio(position);
					isPlayMsgID = getItem(position).getMsgId();
				}
				break;
			case 6:
				viewFile(position);
				break;
			case 5://名片
				viewCard(position);
				break;
			case 7://云见
				enterMeeting(position);
				break;
			case 10:
				viewNote(position);
				break;
			case 11:
				viewLocation(position);
				break;
			case 16:
				YHMsgPost postMsg = JSON.parseObject(getItem(position).getMessage(),YHMsgPost.class);
				
				PostsInfoModel postsInfoModel  = new PostsInfoModel();
				// The body id is parsed as a long, so a non-numeric id throws
				// NumberFormatException.
				postsInfoModel.setPost_id(Long.parseLong(postMsg.getBody().getId()));
				PostsHelperModel postsHelperModel = new PostsHelperModel();
				postsHelperModel.setModule(6);
				postsInfoModel.setHelperModel(postsHelperModel);
				JumpUtils.goToPostDetail(getActivity(), postsInfoModel, false);
				break;
			case 15: //消息
				YHMsgWork workMsg = JSON.parseObject(getItem(position).getMessage(),YHMsgWork.class);
				PostsInfoModel postsInfoModel2  = new PostsInfoModel();
				postsInfoModel2.setPost_id(Long.parseLong(workMsg.getBody().getId()));
				PostsHelperModel postsHelperModel2 = new PostsHelperModel();
				postsHelperModel2.setModule(6);
				postsInfoModel2.setHelperModel(postsHelperModel2);
				JumpUtils.goToPostDetail(getActivity(), postsInfoModel2, false);
				break;
			case 17: //评价
				YHMsgEvaluate evaluateMsg = JSON.parseObject(getItem(position).getMessage(),YHMsgEvaluate.class);
				// OpenHelperManager counts getHelper calls, so the finally block must stay to
				// release this one. If the post was already rated, a toast is shown; otherwise the
				// evaluate screen opens with the creator and party from the message.
				DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);
				PostsInfoLogic logic = new PostsInfoLogic(helper,"huo");
				PostsInfo postsInfo = logic.selectByPostId(Long.parseLong(evaluateMsg.getBody().getId()));
				try {
					PostsInfoModel model = new PostsInfoModel(helper, "live", postsInfo);
					if(model.getEstimated()==1){
						getActivity().showToast("您已经评价过了");
					}else{
						JumpUtils.gotoEvaluateActivity(getActivity(), evaluateMsg.getBody().getId(), evaluateMsg.getBody().getCreator().getUser_id(), evaluateMsg.getBody().getParty(), -1, model);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					OpenHelperManager.releaseHelper();
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Opens the sender's contact page, passing the full fromId rather than the name part.
	 */
	private class OnAvatarClickListener implements View.OnClickListener {
		private int position;

		public OnAvatarClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			Intent intent2 = new Intent();
			intent2.setClass(getActivity(), ContactDetailActivity.class);
			intent2.putExtra("contactId", getItem(position).getFromId());
			getActivity().startActivity(intent2);
		}
	}
	/**
	 * Fetches the link icon in two steps with no thumbnail process. Unlike the row downloads, it
	 * writes no path back, so it runs again each time the row is bound.
	 */
	private void downloadImageFromQiniu(final String key, final ImageView imageView) {
		final FileInfoForm fileInfo = new FileInfoForm();
		fileInfo.setBucket("0");
		fileInfo.setFile_key(key);
		HttpUtils.post(ServerConstants.Path.GET_FILE_DOWNLOAD_TOKEN(getActivity()), fileInfo, new OnGetFileCommonDownloadToken(getActivity(), false, imageView, networkOptions));
	}
	/**
	 * Like OnGetFileDownloadToken but without a position. It only shows the loaded image and
	 * stores nothing.
	 */
	private class OnGetFileCommonDownloadToken extends JsonAsyncRespoListener {
		private ImageView image;
		private DisplayImageOptions option;
		
		public OnGetFileCommonDownloadToken(Context context, boolean isShowProgress, ImageView image, DisplayImageOptions option) {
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
	/**
	 * Reports the favorite request. Success shows a confirmation toast; failure shows the
	 * network-unreachable message.
	 */
	private class FavoriteResponseHandler extends JsonAsyncRespoListener {

        public FavoriteResponseHandler(Context context, String text) {
            super(context, text);
        }
        
        @Override
		public void onSuccess(org.json.JSONObject response) {
        	super.onSuccess(response);
        	MessageCollectionListAdapter.this.getActivity().showToast("收藏成功");
		}
        
        @Override
    	public void onFailure(Throwable e, org.json.JSONObject errorResponse) {
    		super.onFailure(e, errorResponse);
    		MessageCollectionListAdapter.this.getActivity().showToast(R.string.common_network_unreachable);
    	}
    }
}
