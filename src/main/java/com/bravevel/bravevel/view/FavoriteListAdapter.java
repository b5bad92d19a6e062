/*
 * Binds the list of saved favorites to rows that share one layout; each row's type picks which
 * section is visible: text or link card (1), image (2), audio (3), file (4), work (7), post (8),
 * or an unsupported message for any other type. Media not yet on the device is fetched in two
 * steps. A download-token request posts the file key, and its listener loads the returned URL. For
 * images and audio it then writes the local path into the attachments table and the in-memory row
 * and calls notifyDataSetChanged, so the next bind takes the local branch. Tapping a row opens a
 * viewer, opens post detail or toggles audio playback, and the more button opens a forward/delete
 * dialog. Playback shares one SpeexPlayer, a seek panel taken from MyFavoriteActivity, a Handler
 * that receives progress, and the isPlayMsgID and isPaused flags.
 */
package com.bravevel.bravevel.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.yunhuoer.base.http.async.HttpUtils;
import com.app.yunhuoer.base.http.async.JsonAsyncRespoListener;
import com.app.yunhuoer.base.util.ImageUtil;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.share.bravevel.AnalyticsEvent;
import com.selmera.xmpp.msg.body.YHMsgTextExt;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.activity.FavoriteFileViewerActivity;
import com.bravevel.bravevel.activity.FavoriteImageViewerActivity;
import com.bravevel.bravevel.activity.MyFavoriteActivity;
import com.bravevel.bravevel.activity.SelectChatSessionActivity;
import com.bravevel.bravevel.activity.ShowTextActivity;
import com.bravevel.bravevel.activity.live.base.JumpUtils;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.dto.Attachments;
import com.bravevel.bravevel.base.orm.logic.AttachmentLogic;
import com.bravevel.bravevel.base.orm.logic.FavoriteLogic;
import com.bravevel.bravevel.form.FavoriteDeleteForm;
import com.bravevel.bravevel.form.FavoriteRemark;
import com.bravevel.bravevel.form.FileInfoForm;
import com.bravevel.bravevel.model.FavoriteModel;
import com.bravevel.bravevel.model.FileDownloadModel;
import com.bravevel.bravevel.model.PostsHelperModel;
import com.bravevel.bravevel.model.PostsInfoModel;
import com.bravevel.bravevel.speex.recorder.SpeexPlayer;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.AnalyticsBaseUtil;
import com.bravevel.bravevel.utils.FileDownloadUtil;
import com.bravevel.bravevel.utils.ServerConstants;
import com.bravevel.bravevel.utils.SmileUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import net.velbelix.android.views.AbstractListAdapter;
import net.velbelix.android.views.AbstractListView;
import net.velbelix.android.views.CustomListDialog;
import net.velbelix.android.views.CustomListItem;

import org.apache.http.Header;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Rows come from the item list kept by AbstractListAdapter (itemList). getActivity is narrowed to
 * BaseDbActivity, so the host must be one, because database access and toasts go through it.
 */
public class FavoriteListAdapter extends AbstractListAdapter<FavoriteModel>{
	/**
	 * Search text; null means no highlighting. When set, matches are highlighted in plain text,
	 * link hosts, and work and post titles.
	 */
	private String keyword;
	private String myId = null;
	/**
	 * Turns create_time into a day-level label for each row. One instance is shared, and only
	 * getView formats with it.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
	/**
	 * Memory-only caching. It is used for thumbnails whose URL is already a file path inside the
	 * image cache, so a second disk copy is not needed.
	 */
	private DisplayImageOptions localOptions;
	/**
	 * Memory and disk caching for remote images: link-card icons and images loaded from a
	 * download-token URL. Both show empty_image when the URI is empty or loading fails.
	 */
	private DisplayImageOptions networkOptions;
	/**
	 * Rounds the avatar corners with a 5 dp radius, converted to pixels for the current screen,
	 * and falls back to the default avatar on an empty URI or failure.
	 */
	private DisplayImageOptions avatarOptions;
	/**
	 * Used for the cropped work and post thumbnails. Unlike the other options it does not read
	 * EXIF orientation, and it shows the ring icon on an empty URI or failure.
	 */
	private DisplayImageOptions workOptions;
	/**
	 * When true, getView attaches no tap or menu listeners, so rows only report their selection to
	 * the list.
	 */
	private boolean isSelect;
	//播放语音信息的布局
	private LinearLayout spx_play_seek_layout;

	/**正在播放语音的ID**/
	private String isPlayMsgID = "";
	int count = 0;
	long firClick = 0;
	long secClick = 0;

	//拖拽的点,初始化为0
	private int dragSeek = 0;
	//声音播放器
	private SpeexPlayer splayer = null;
	/**
	 * Writes downloaded thumbnail and audio paths back to stored attachment records. It is built
	 * in the constructor from the host activity's database helper.
	 */
	AttachmentLogic attachmentLogic;

	/**
	 * The four image option sets are built once here and shared by every row. The host activity
	 * must be a BaseDbActivity before this runs, because getActivity casts to it and getHelper is
	 * called on it.
	 */
	public FavoriteListAdapter(AbstractListView listView, List<FavoriteModel> model,boolean isSelect) {
		super(listView, model);
		this.isSelect = isSelect;
		// The current user's id is read once from stored user info when the adapter is created.
		this.myId = AgentSharedPreferences.getUserInfo(getActivity()).getUser_id();

		localOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.empty_image)
		.showImageOnFail(R.drawable.empty_image)
		.cacheInMemory(true)
		.cacheOnDisk(false)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		networkOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.empty_image)
		.showImageOnFail(R.drawable.empty_image)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		avatarOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_avatar)
		.showImageOnFail(R.drawable.default_avatar)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(new RoundedBitmapDisplayer(ImageUtil.dp2px(getActivity(), 5)))
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		workOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.my_cloud_ring_icon)
		.showImageOnFail(R.drawable.my_cloud_ring_icon)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		attachmentLogic = new AttachmentLogic(getActivity().getHelper());
	}

	@Override
	public FavoriteModel getItem(int position) {
		return super.getItem(position);
	}

	/**
	 * Rebuilds one row from scratch on every call. It reuses a recycled view's holder, hides every
	 * content section, fills the shared header, and then shows and fills only the section for the
	 * item's type. Missing media starts an asynchronous download whose listener later redraws the
	 * list.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FavoriteModel model = getItem(position);
		ViewHolder viewHolder = null;
		// Views are looked up only when the list has no recycled view to hand over. The holder is
		// stored as the view's tag so later binds skip findViewById.
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_favorite, null);
			viewHolder.list_item_favorite_img_avatar = (ImageView) convertView.findViewById(R.id.list_item_favorite_img_avatar);
			viewHolder.list_item_favorite_text_content = (TextView) convertView.findViewById(R.id.list_item_favorite_text_content);
			viewHolder.list_item_favorite_text_user_name = (TextView) convertView.findViewById(R.id.list_item_favorite_text_user_name);
			viewHolder.list_item_favorite_text_time = (TextView) convertView.findViewById(R.id.list_item_favorite_text_time);
			viewHolder.list_item_favorite_image_content = (ImageView) convertView.findViewById(R.id.list_item_favorite_image_content);
			viewHolder.list_item_favorite_audio_area = (LinearLayout) convertView.findViewById(R.id.list_item_favorite_audio_area);
			viewHolder.list_item_favorite_duration = (TextView)convertView.findViewById(R.id.list_item_favorite_duration);
			viewHolder.list_item_favorite_message_area = (LinearLayout)convertView.findViewById(R.id.list_item_favorite_message_area);
			viewHolder.list_item_favorite_detail = (RelativeLayout)convertView.findViewById(R.id.list_item_favorite_detail);
			viewHolder.list_item_favorite_text_category = (TextView) convertView.findViewById(R.id.list_item_favorite_text_category);
			viewHolder.list_item_favorite_file_area = (LinearLayout) convertView.findViewById(R.id.list_item_favorite_file_area);
			viewHolder.list_item_favorite_file_name = (TextView) convertView.findViewById(R.id.list_item_favorite_file_name);
			viewHolder.list_item_favorite_file_type = (ImageView) convertView.findViewById(R.id.list_item_favorite_file_type);
			viewHolder.list_item_favorite_file_size = (TextView) convertView.findViewById(R.id.list_item_favorite_file_size);
			viewHolder.list_item_favorite_file_type_txt = (TextView) convertView.findViewById(R.id.list_item_favorite_file_type_txt);
			viewHolder.list_item_favorite_card_area = (LinearLayout) convertView.findViewById(R.id.list_item_favorite_card_area);
			viewHolder.list_item_favorite_card_name = (TextView) convertView.findViewById(R.id.list_item_favorite_card_name);
			viewHolder.list_item_favorite_card_img = (ImageView) convertView.findViewById(R.id.list_item_favorite_card_img);
			viewHolder.list_item_favorite_card_yunke = (TextView) convertView.findViewById(R.id.list_item_favorite_card_yunke);
			viewHolder.list_item_favorite_gif_content = (GifImageView) convertView.findViewById(R.id.list_item_favorite_gif_content);
			viewHolder.list_item_favorite_llyt_more = (LinearLayout) convertView.findViewById(R.id.list_item_favorite_llyt_more);
			viewHolder.list_item_favorite_work = (LinearLayout) convertView.findViewById(R.id.list_item_favorite_work);
			viewHolder.list_item_favorite_work_name = (TextView) convertView.findViewById(R.id.list_item_favorite_work_name);
			viewHolder.list_item_favorite_work_sender = (TextView) convertView.findViewById(R.id.list_item_favorite_work_sender);
			viewHolder.list_item_favorite_work_money = (TextView) convertView.findViewById(R.id.list_item_favorite_work_money);
			viewHolder.list_item_favorite_work_date = (TextView) convertView.findViewById(R.id.list_item_favorite_work_date);
			viewHolder.list_item_favorite_work_url = (ImageView) convertView.findViewById(R.id.list_item_favorite_work_url);
			viewHolder.list_item_favorite_post = (LinearLayout) convertView.findViewById(R.id.list_item_favorite_post);
			viewHolder.list_item_favorite_post_name = (TextView) convertView.findViewById(R.id.list_item_favorite_post_name);
			viewHolder.list_item_favorite_post_desc = (TextView) convertView.findViewById(R.id.list_item_favorite_post_desc);
			viewHolder.list_item_favorite_post_url = (ImageView) convertView.findViewById(R.id.list_item_favorite_post_url);
			viewHolder.list_item_favorite_audio_spx_play = (ImageView) convertView.findViewById(R.id.list_item_favorite_audio_spx_play);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}

		// A recycled row may still show another type's section, so all of them are hidden first
		// and each case below turns on only its own.
		viewHolder.list_item_favorite_text_content.setVisibility(View.GONE);
		viewHolder.list_item_favorite_image_content.setVisibility(View.GONE);
		viewHolder.list_item_favorite_audio_area.setVisibility(View.GONE);
		viewHolder.list_item_favorite_work.setVisibility(View.GONE);
		viewHolder.list_item_favorite_post.setVisibility(View.GONE);
		viewHolder.list_item_favorite_file_area.setVisibility(View.GONE);
		viewHolder.list_item_favorite_card_area.setVisibility(View.GONE);
		viewHolder.list_item_favorite_gif_content.setVisibility(View.GONE);

		// create_time is parsed as milliseconds since the epoch, as Date(long) expects. A
		// non-numeric value throws NumberFormatException.
		viewHolder.list_item_favorite_text_time.setText(sdf.format(new Date(Long.valueOf(model.getCreate_time()))));
		// The source label is set on every bind, which also clears the promotion label that types
		// 7 and 8 may have written onto a recycled row.
		viewHolder.list_item_favorite_text_category.setText(getFromInfo(model.getCategory()));// 来自

		// A non-blank logo decides whether the sender's avatar URL is loaded. Otherwise the
		// default avatar resource is set directly, which also replaces any image a recycled row
		// still held.
		if (!AgentUtils.isBlank(model.getLogo())) {
			ImageLoader.getInstance().displayImage(model.getFromUserAvatar(), viewHolder.list_item_favorite_img_avatar, avatarOptions);
		} else {
			viewHolder.list_item_favorite_img_avatar.setImageResource(R.drawable.default_avatar);
		}
		viewHolder.list_item_favorite_text_user_name.setText(model.getFromUserName());

		switch (model.getType()) {

		case 1:
			// A non-null ext marks a shared link shown as a card (title, host, icon). Without ext,
			// type 1 is plain text shown in the content view.
			if(model.getExt()!=null){
				viewHolder.list_item_favorite_card_area.setVisibility(View.VISIBLE);
				// ext is a JSON string mapped onto YHMsgTextExt with fastjson.
				YHMsgTextExt ext = JSON.parseObject(model.getExt(), YHMsgTextExt.class);
				viewHolder.list_item_favorite_card_name.setText(ext.getTitle());
				URL urlTemp;
				try {
					// Only the host part of the link is shown. A malformed URL throws, and the
					// exception is caught and printed, so the host line is not set for this bind.
					urlTemp = new URL(ext.getUrl());
					// With a keyword, the host goes through the same link and emoji span builder
					// as text, and highlight marks the keyword inside that span.
					if(keyword!=null){
						Spannable span = AgentUtils.getUrlSmileText(getActivity(), urlTemp.getHost(), viewHolder.list_item_favorite_card_yunke);
						span = SmileUtils.highlight(span, keyword);
						viewHolder.list_item_favorite_card_yunke.setText(span);
					}else{
						viewHolder.list_item_favorite_card_yunke.setText(urlTemp.getHost());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// An icon flagged "1" is a file key, not a URL, so it needs a download token
				// first. Any other value is loaded directly with disk caching.
				if("1".equals(ext.getIsQiniu())){
					downloadImageFromQiniu(ext.getIcon(), viewHolder.list_item_favorite_card_img);
				}else{
					ImageLoader.getInstance().displayImage(ext.getIcon(), viewHolder.list_item_favorite_card_img, networkOptions);
				}
			}else{
				viewHolder.list_item_favorite_text_content.setVisibility(View.VISIBLE);
				// With a keyword the span is built and highlighted here. Without one,
				// setUrlSmileText builds and sets it on the view in one call.
				if(keyword!=null){
					Spannable span = AgentUtils.getUrlSmileText(getActivity(), model.getText(), viewHolder.list_item_favorite_text_content);
					span = SmileUtils.highlight(span, keyword);
					viewHolder.list_item_favorite_text_content.setText(span);
				}else{
					AgentUtils.setUrlSmileText(getActivity(), model.getText(), viewHolder.list_item_favorite_text_content);
				}

			}

			break;
		case 2:
			// Only the first attachment is shown. An image favorite with no attachments keeps the
			// image view hidden.
			if(model.getAttachments()!=null&&model.getAttachments().size()>0){
				viewHolder.list_item_favorite_image_content.setVisibility(View.VISIBLE);
				if(!AgentUtils.isBlank(model.getAttachments().get(0).getThumbnailUrl())){
					// The view is sized from the stored dimensions only when both are present.
					// Double.valueOf throws on a non-numeric width or height.
					if(!AgentUtils.isBlank(model.getAttachments().get(0).getWidth())&&!AgentUtils.isBlank(model.getAttachments().get(0).getHeight())){
						resizeImageView(Double.valueOf(model.getAttachments().get(0).getWidth()), Double.valueOf(model.getAttachments().get(0).getHeight()), viewHolder.list_item_favorite_image_content);
					}
					ImageLoader.getInstance().displayImage(model.getAttachments().get(0).getThumbnailUrl(), viewHolder.list_item_favorite_image_content, localOptions);
				}else{
					// With no thumbnail yet, a token request is started. When that download
					// finishes, the list redraws and this row takes the branch above.
					downloadImage(model.getAttachments().get(0),viewHolder.list_item_favorite_image_content,position);
				}
				
			}else{
				viewHolder.list_item_favorite_image_content.setVisibility(View.GONE);
			}

			break;
		case 3:
			viewHolder.list_item_favorite_audio_area.setVisibility(View.VISIBLE);

			if(!AgentUtils.isBlank(model.getAttachments().get(0).getFileUrl())){
				// Shows the stored duration divided by 1000 and rounded, followed by a double
				// quote. For example, 4600 gives 4.6, rounds to 5, and displays as 5". This branch
				// reads get(0) with no size check, so an audio favorite needs at least one
				// attachment.
				Long dura = Math.round(Double
						.valueOf(model.getAttachments().get(0).getDuration()) / 1000);
				viewHolder.list_item_favorite_duration.setText(String
						.valueOf(dura + "\""));
			}else{
				// No local file yet, so the audio is downloaded. updateMsg stores the path and
				// redraws, and the duration then shows on the next bind.
				downloadAudio(model.getAttachments().get(0).getFile_key(),position);
			}


			break;

		case 4:
			viewHolder.list_item_favorite_file_area.setVisibility(View.VISIBLE);
			viewHolder.list_item_favorite_file_name.setText(model.getAttachments().get(0).getFile_name());
			// The icon and the format label are both derived from the file name's extension by
			// AgentUtils.
			viewHolder.list_item_favorite_file_type.setBackgroundResource(AgentUtils
					.getFileIconResource(model.getAttachments().get(0).getFile_name()));
			// file_size is a string of bytes parsed with parseLong. A non-numeric or empty value
			// throws NumberFormatException during binding.
			long fileSize = Long
					.parseLong(model.getAttachments().get(0).getFile_size());
			viewHolder.list_item_favorite_file_size.setText(AgentUtils.formatFileSize(fileSize));
			viewHolder.list_item_favorite_file_type_txt.setText("格式:"
					+ AgentUtils.getFileType(model.getAttachments().get(0).getFile_name()));
			
			break;
		case 7:
			viewHolder.list_item_favorite_work.setVisibility(View.VISIBLE);
			
			// The remark may carry a promotion flag. If it is blank or fails to parse, the
			// exception is swallowed and the source label set above stays.
			if(!AgentUtils.isBlank(model.getRemark())){
				try {
					// The regex "\\\\" matches one literal backslash, so every backslash is
					// removed before parsing. For example, {\"dpromotion\":\"1\"} becomes
					// {"dpromotion":"1"}.
					FavoriteRemark remark = JSON.parseObject(model.getRemark().replaceAll("\\\\", ""), FavoriteRemark.class);
					if("1".equals(remark.getDpromotion())){
						viewHolder.list_item_favorite_text_category.setText("收藏自红包推广");
					}
				} catch (Exception e) {
				}
			}

			// With a keyword, emoji codes in the topic are first turned into emoji spans so
			// highlight works on the same text that is displayed. A blank topic shows the "not
			// set" placeholder either way.
			if(keyword!=null){
				if(!AgentUtils.isBlank(model.getTopic())){
					Spannable span = SmileUtils.unicodeToEmojiName(getActivity(), model.getTopic());
					span = SmileUtils.highlight(span, keyword);
					viewHolder.list_item_favorite_work_name.setText(span);
				}else{
					viewHolder.list_item_favorite_work_name.setText("未设置");
				}
			}else{
				if(!AgentUtils.isBlank(model.getTopic())){
					viewHolder.list_item_favorite_work_name.setText(model.getTopic());
				}else{
					viewHolder.list_item_favorite_work_name.setText("未设置");
				}
			}
			// Sender, amount and date each fall back to a label followed by the "not set"
			// placeholder when blank.
			if(AgentUtils.isBlank(model.getSender())){
				viewHolder.list_item_favorite_work_sender.setText("发起：未设置");
			}else{
				viewHolder.list_item_favorite_work_sender.setText("发起："+model.getSender());
			}
			if(AgentUtils.isBlank(model.getMoney())){
				viewHolder.list_item_favorite_work_money.setText("金额：未设置");
			}else{
				// The amount is reformatted by getDecimalFormat. Units, when present, follow a
				// slash, so units "h" show as ¥<amount>/h.
				String amoutStr = AgentUtils.getDecimalFormat(model.getMoney());
				if(!AgentUtils.isBlank(model.getUnits())){
					viewHolder.list_item_favorite_work_money.setText("金额：¥"+amoutStr+"/"+model.getUnits());
				}else{
					viewHolder.list_item_favorite_work_money.setText("金额：¥"+amoutStr);
				}
				
			}
			if(AgentUtils.isBlank(model.getDate())){
				viewHolder.list_item_favorite_work_date.setText("时间：未设置");
			}else{
				viewHolder.list_item_favorite_work_date.setText("时间："+model.getDate());
			}

			// The first attachment's file key gets an image-processing suffix that asks for a
			// centre crop of 360x360. With no key or no attachments, the work icon resource is
			// shown instead.
			if(model.getAttachments()!=null&&model.getAttachments().size()>0){
				if(!AgentUtils.isBlank(model.getAttachments().get(0).getFile_key())){
					ImageLoader.getInstance().displayImage(model.getAttachments().get(0).getFile_key()+"?imageMogr2/auto-orient/gravity/Center/crop/360x360", viewHolder.list_item_favorite_work_url, workOptions);
				}else{
					viewHolder.list_item_favorite_work_url.setImageResource(R.drawable.my_cloud_work_icon);
				}
			}else{
				viewHolder.list_item_favorite_work_url.setImageResource(R.drawable.my_cloud_work_icon);
			}
			break;
		case 8:
			viewHolder.list_item_favorite_post.setVisibility(View.VISIBLE);
			// Same promotion check as type 7. A parse failure leaves the source label unchanged.
			if(!AgentUtils.isBlank(model.getRemark())){
				try {
					FavoriteRemark remark = JSON.parseObject(model.getRemark().replaceAll("\\\\", ""), FavoriteRemark.class);
					if("1".equals(remark.getDpromotion())){
						viewHolder.list_item_favorite_text_category.setText("收藏自红包推广");
					}
				} catch (Exception e) {
				}
			}
			
			// Post titles follow the type 7 rules, but the placeholder reads "no title" rather
			// than "not set".
			if(keyword!=null){
				if(!AgentUtils.isBlank(model.getTopic())){
					Spannable span = SmileUtils.unicodeToEmojiName(getActivity(), model.getTopic());
					span = SmileUtils.highlight(span, keyword);
					viewHolder.list_item_favorite_post_name.setText(span);
				}else{
					viewHolder.list_item_favorite_post_name.setText("无标题");
				}
			}else{
				if(!AgentUtils.isBlank(model.getTopic())){
					viewHolder.list_item_favorite_post_name.setText(model.getTopic());
				}else{
					viewHolder.list_item_favorite_post_name.setText("无标题");
				}
			}

			// The post description is plain text here, with no link, emoji or keyword handling.
			if(!AgentUtils.isBlank(model.getText())){
				viewHolder.list_item_favorite_post_desc.setText(model.getText());
			}else{
				viewHolder.list_item_favorite_post_desc.setText("未设置");	
			}
			// Same 360x360 cropped thumbnail as type 7, with the post icon as the fallback.
			if(model.getAttachments()!=null&&model.getAttachments().size()>0){
				if(!AgentUtils.isBlank(model.getAttachments().get(0).getFile_key())){
					ImageLoader.getInstance().displayImage(model.getAttachments().get(0).getFile_key()+"?imageMogr2/auto-orient/gravity/Center/crop/360x360", viewHolder.list_item_favorite_post_url, workOptions);
				}else{
					viewHolder.list_item_favorite_post_url.setImageResource(R.drawable.my_cloud_post_icon);
				}
			}else{
				viewHolder.list_item_favorite_post_url.setImageResource(R.drawable.my_cloud_post_icon);
			}
			
			break;
		default:
			// Any unhandled type shows the detail layout with a fixed message saying this version
			// cannot display the favorite.
			viewHolder.list_item_favorite_detail.setVisibility(View.VISIBLE);
			viewHolder.list_item_favorite_text_content.setVisibility(View.VISIBLE);
			viewHolder.list_item_favorite_text_content.setText("目前版本暂不支持查看此收藏。");
			break;
		}
		
		// Outside selection mode, each bind attaches fresh listeners that capture this position.
		// In selection mode the two areas are made non-focusable so they do not take focus away
		// from the list row.
		if(!isSelect){
			viewHolder.list_item_favorite_message_area.setOnClickListener(new OnMessageClickListener(position));
			viewHolder.list_item_favorite_llyt_more.setOnClickListener(new OnMoreClickListener(position));
		}else{
			viewHolder.list_item_favorite_message_area.setFocusable(false);
			viewHolder.list_item_favorite_llyt_more.setFocusable(false);
		}
		return convertView;
	}

	/**
	 * Maps the source category to its label. 3 and 4 share a label, and 0 and every value other
	 * than 1, 3 and 4 get the same label, so only three labels are possible.
	 */
	private String getFromInfo(int catagory) {
		String fromInfo = null;
		if(catagory == 0){
			fromInfo = "收藏自云会";
		}else if(catagory == 1){
			fromInfo = "收藏自云笺";
		} else if (catagory == 3 || catagory == 4 ) {
			fromInfo = "收藏自云圈";
		} else {
			fromInfo = "收藏自云会";
		}
		return fromInfo;
	}
	/**
	 * Holds the row's child views once looked up. It is stored as the row's tag and reused for
	 * every later bind of that recycled view.
	 */
	class ViewHolder{
		ImageView list_item_favorite_img_avatar;
		TextView list_item_favorite_text_content;
		TextView list_item_favorite_text_user_name;
		TextView list_item_favorite_text_time;
		ImageView list_item_favorite_image_content;
		LinearLayout list_item_favorite_audio_area;
		TextView list_item_favorite_duration;
		LinearLayout list_item_favorite_message_area;
		RelativeLayout list_item_favorite_detail;
		TextView list_item_favorite_text_category;
		LinearLayout list_item_favorite_file_area;
		TextView list_item_favorite_file_name;
		ImageView list_item_favorite_file_type;
		TextView list_item_favorite_file_size;
		TextView list_item_favorite_file_type_txt;
		LinearLayout list_item_favorite_card_area;
		TextView list_item_favorite_card_name;
		ImageView list_item_favorite_card_img;
		TextView list_item_favorite_card_yunke;
		GifImageView list_item_favorite_gif_content;
		LinearLayout list_item_favorite_llyt_more;
		LinearLayout list_item_favorite_work;
		TextView list_item_favorite_work_name;
		TextView list_item_favorite_work_sender;
		TextView list_item_favorite_work_money;
		TextView list_item_favorite_work_date;
		ImageView list_item_favorite_work_url;
		LinearLayout list_item_favorite_post;
		TextView list_item_favorite_post_name;
		TextView list_item_favorite_post_desc;
		ImageView list_item_favorite_post_url;
		ImageView list_item_favorite_audio_spx_play;
	}

	/**
	 * 设置播放时间UI效果
	 * @param duration 音频时间
	 * @return
	 */
	private int setWidthByDuration(String duration) {
		int dura = Integer.parseInt(duration);
		if (dura > 20) {
			dura = 20;
		}
		return 200 + 13 * dura;
	}
	
	
	/**
	 * Posts the first attachment's key with bucket "0" and a resize instruction for a token. The
	 * listener loads the image into the given view and saves its cache path back to the row.
	 */
	private void downloadImage(Attachments attachments,ImageView list_item_favorite_image_content,int position){
		FileInfoForm fileInfo = new FileInfoForm();
		fileInfo.setBucket("0");
		fileInfo.setFile_key(attachments.getFile_key());
		// The instruction is null when either dimension is blank, so the request then carries no
		// resize.
		fileInfo.setProcess(getImageProcess(attachments.getWidth(),attachments.getHeight()));
		HttpUtils.post(ServerConstants.Path.GET_FILE_DOWNLOAD_TOKEN(getActivity()), fileInfo, new OnGetFileDownloadToken(getActivity(),false,list_item_favorite_image_content,position));
	}

	//播放gif图
	private void displayGif(String url,final GifImageView gifView){
		ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				String localFilePath = AgentUtils.getImageCachePath()+"/"+DefaultConfigurationFactory.createFileNameGenerator().generate(imageUri);
				GifDrawable gifDrawable;
				try {
					gifDrawable = new GifDrawable(localFilePath);
					gifView.setImageDrawable(gifDrawable);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
			}
		});

	}
	
	/**
	 * Handles the image token response. It remembers the target view and the row object, then
	 * displays the returned URL and records where the library cached the image.
	 */
	private class OnGetFileDownloadToken extends JsonAsyncRespoListener{
		private ImageView image = null;
		private FavoriteModel row = null;
		public OnGetFileDownloadToken(Context context, boolean isShowProgress,ImageView image,int position) {
			super(context, isShowProgress);
			this.image = image;
			// The row is looked up at construction, which is when the request is sent, not when
			// the response arrives.
			this.row = getItem(position);
		}

		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			// The token response is read from its "data" field as a FileDownloadModel, whose URL
			// is the download address.
			FileDownloadModel model = HttpUtils.getResult(response, FileDownloadModel.class, "data");
			ImageLoader.getInstance().displayImage(model.getUrl(), image, networkOptions, new SimpleImageLoadingListener(){

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					Attachments attachment = new Attachments();
					// The row was taken when the request was sent, so a list filtered since still
					// finds it.
					attachment.setId(row.getAttachments().get(0).getId());
					String localFilePath = "file://"+AgentUtils.getImageCachePath()+"/"+DefaultConfigurationFactory.createFileNameGenerator().generate(imageUri);
					attachment.setThumbnailUrl(localFilePath);
					// The path is saved both to the database and to the in-memory row. The redraw
					// then sends this row through the stored-thumbnail branch of getView.
					attachmentLogic.updateThumbnailUrl(attachment);
					row.getAttachments().get(0).setThumbnailUrl(localFilePath);
					notifyDataSetChanged();
				}
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
				}
				
			});
		}

		@Override
		public void onFailure(Throwable e,JSONObject errorResponse) {
			super.onFailure(e,errorResponse);
		}
	}
	
	/**
	 * Clamps the width into 240..360 and keeps the aspect ratio. For example, 1080x1920 becomes
	 * 360x640, 120x90 becomes 240x180, and 300x200 stays 300x200. Results are truncated to int in
	 * the returned thumbnail instruction.
	 */
	private String getImageProcess(String swidth,String sheight){
		String s = null;
		if(!(AgentUtils.isBlank(swidth)||AgentUtils.isBlank(sheight))){
			float width = Float.parseFloat(swidth);
			float height = Float.parseFloat(sheight);
			float newWidth = width; 
			float newHeight = height;
			if(width<240f){
				newWidth = 240;
				newHeight = newWidth*height/width;
			}else if(width>360f){
				newWidth = 360;
				newHeight = newWidth*height/width;
			}
			s = "imageMogr2/auto-orient/thumbnail/"+(int)newWidth+"x"+(int)newHeight;
		}
		return s;
	}
	
	/**
	 * Applies the same 240..360 width clamp as getImageProcess to the view itself. For example,
	 * 1080x1920 gives a 360 by 640 pixel view, so the row has its final size before the image
	 * loads.
	 */
	private void resizeImageView(double width,double height,ImageView imageView){
		double newWidth = width; 
		double newHeight = height;
		if(width<240f){
			newWidth = 240;
			newHeight = newWidth*height/width;
		}else if(width>360f){
			newWidth = 360;
			newHeight = newWidth*height/width;
		}
		// The new params are LinearLayout.LayoutParams, which match a LinearLayout parent. They
		// replace any margins or weight the view had.
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams ((int)newWidth, (int)newHeight);
		imageView.setLayoutParams(imageParams);
	}

	ImageSize getMaxImageSize(){
		DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;
		return new ImageSize(width, height);
	}
	
	/**
	 * Requests a download token for an audio file key with bucket "0" and no processing
	 * instruction.
	 */
	private void downloadAudio(String filekey,int position){
		FileInfoForm fileInfo = new FileInfoForm();
		fileInfo.setBucket("0");
		fileInfo.setFile_key(filekey);
		HttpUtils.post(ServerConstants.Path.GET_FILE_DOWNLOAD_TOKEN(getActivity()), fileInfo, new OnGetAudioFileDownloadToken(getActivity(),false,position));
		
	}
	
	/**
	 * Handles the audio token response. It downloads the file into the audio cache and then stores
	 * its local path through updateMsg.
	 */
	private class OnGetAudioFileDownloadToken extends JsonAsyncRespoListener{
		private int position = 0 ;
		private FavoriteModel row = null;
		public OnGetAudioFileDownloadToken(Context context, boolean isShowProgress,int position) {
			super(context, isShowProgress);
			this.position = position;
			// The row object is captured when the request is sent, and updateMsg later writes into
			// that object.
			this.row = getItem(position);
		}

		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			FileDownloadModel model = HttpUtils.getResult(response, FileDownloadModel.class, "data");
			// A random UUID names the local file, so downloads never overwrite each other's files.
			String fileName = UUID.randomUUID().toString();
			String uriPath = model.getUrl();
			String filePath = AgentUtils.getAudioCachePath() + "/" + fileName;
			FileDownloadUtil.get(uriPath, new FileAsyncHttpResponseHandler(new File(filePath), false, false) {

				@Override
				public void onSuccess(int arg0, Header[] arg1, File arg2) {
					// The saved file's path becomes the attachment's fileUrl. From then on, a tap
					// can play it and the row shows its duration.
					updateMsg(row,arg2.getPath());
				}

				// A failed download is ignored. The row keeps a blank fileUrl, so the next bind of
				// this row starts a new token request.
				@Override
				public void onFailure(int arg0, Header[] arg1, Throwable arg2, File arg3) {
				}
			});
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			super.onFailure(e, errorResponse);
		}
	}
	
	/**
	 * Saves the downloaded audio path for this favorite, both in the database and in the list,
	 * then redraws so the duration branch of type 3 is shown.
	 */
	private void updateMsg(FavoriteModel row,String fileName) {
		
		// Only the id and the new file path are set on a fresh Attachments object, which is what
		// updateFileUrl needs to update the stored record.
		Attachments attachment = new Attachments();
		attachment.setId(row.getAttachments().get(0).getId());
		attachment.setFileUrl(fileName);
		attachmentLogic.updateFileUrl(attachment);
		row.getAttachments().get(0).setFileUrl(fileName);
		notifyDataSetChanged();
	}
	/**
	 * Opens post detail for a work or post favorite. The source field is parsed as the post id, so
	 * a non-numeric source throws NumberFormatException; the helper model's module is set to 6
	 * before the jump.
	 */
	private void viewCloudRing(int position){
		PostsInfoModel postsInfoModel = new PostsInfoModel();
		postsInfoModel.setPost_id(Long.parseLong(getItem(position).getSource()));
		PostsHelperModel postsHelperModel = new PostsHelperModel();
		postsHelperModel.setModule(6);
		postsInfoModel.setHelperModel(postsHelperModel);
		JumpUtils.goToPostDetail(getActivity(), postsInfoModel,false);
	}
	
	/**
	 * Passes the whole FavoriteModel as the "favoriteModel" extra. putExtra accepts it only as a
	 * Serializable or Parcelable, and the image viewer reads it back from there.
	 */
	private void viewImage(int position){
		Intent intent = new Intent();
		intent.setClass(getActivity(), FavoriteImageViewerActivity.class);
		intent.putExtra("favoriteModel", getItem(position));
		getActivity().startActivity(intent);
	}
	
	/**
	 * Same extra key and model as viewImage, but it opens the file viewer.
	 */
	private void viewFile(int position){
		Intent intent = new Intent();
		intent.setClass(getActivity(), FavoriteFileViewerActivity.class);
		intent.putExtra("favoriteModel", getItem(position));
		getActivity().startActivity(intent);
	}
	/**
	 * Token listener for link-card icons. It only displays the returned URL with the given options
	 * and stores nothing, so each bind of such a card posts a fresh token request.
	 */
	private class OnGetFileCommonDownloadToken extends JsonAsyncRespoListener{
		private ImageView image = null;
		private DisplayImageOptions option;
		public OnGetFileCommonDownloadToken(Context context, boolean isShowProgress,ImageView image,DisplayImageOptions option) {
			super(context, isShowProgress);
			this.image = image;
			this.option = option;
		}

		@Override
		public void onSuccess(JSONObject response) {
			super.onSuccess(response);
			FileDownloadModel model = HttpUtils.getResult(response, FileDownloadModel.class, "data");
			ImageLoader.getInstance().displayImage(model.getUrl(), image, option, new SimpleImageLoadingListener(){

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
				}
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
				}
				
			});
		}

		@Override
		public void onFailure(Throwable e,JSONObject errorResponse) {
			super.onFailure(e,errorResponse);
		}
	}
	
	/**
	 * Opens the row's two-item menu. The item ids 0 and 1 are what OnDialogItemClickListener
	 * dispatches on.
	 */
	private class OnMoreClickListener implements View.OnClickListener{
		private int position;
		public OnMoreClickListener(int position){
			this.position = position;
		}
		@Override
		public void onClick(View arg0) {
			CustomListDialog customListDialog = new CustomListDialog(getActivity());
			List<CustomListItem> items = new ArrayList<CustomListItem>();
			items.add(new CustomListItem("发送给朋友",0));
			items.add(new CustomListItem("删除",1));
			customListDialog.init(items, new OnDialogItemClickListener(position));
			customListDialog.show();
		}
	}
	
	// 弹出框的点击事件
	private class OnDialogItemClickListener implements
		CustomListDialog.OnListItemClickListener {
		
		/**
		 * The list position captured when the menu was opened. Both actions look the item up by
		 * this position when they run.
		 */
		private int position;
		OnDialogItemClickListener(int position){
			this.position = position;
		}

		@Override
		public void onItemClick(int id) {
			// Id 0 forwards the favorite to a chat, id 1 deletes it, and any other id does
			// nothing.
			switch (id) {
			case 0:
				sendFavorite(position);
				break;
			case 1:
				deleteFavorite(position);
				break;
			default:
				break;
			}

		}
	}
	
	private class OnMessageLongClickListener implements View.OnLongClickListener{
		private int position = 0;
		public OnMessageLongClickListener(int position){
			this.position = position;
		}
		
		@Override
		public boolean onLongClick(View v) {
			CustomListDialog customListDialog = new CustomListDialog(getActivity());
			List<CustomListItem> items = new ArrayList<CustomListItem>();
			items.add(new CustomListItem("取消收藏",0));
			customListDialog.init(items, new OnDialogItemClickListener(position));
			customListDialog.show();
			return false;
		}
		
	}
	
	/**
	 * Logs an analytics event for the item's type and then opens its content. Type 1 only logs, 2
	 * and 4 open viewers, 3 toggles audio, and 5 to 8 open post detail.
	 */
	private class OnMessageClickListener implements View.OnClickListener{
		private int position = 0;
		public OnMessageClickListener(int position){
			this.position = position;
		}
		@Override
		public void onClick(View arg0) {
			switch (getItem(position).getType()) {
			case 1:
				AnalyticsBaseUtil.captureEvent(getActivity(),AnalyticsEvent.YH_YUNKE_FAVORITE_COUNT,R.string.maidian_yunke_favorit_text);//收藏文本
				break;
			case 2:
				AnalyticsBaseUtil.captureEvent(getActivity(),AnalyticsEvent.YH_YUNKE_FAVORITE_COUNT,R.string.maidian_yunke_favorit_pic);//收藏图片
				viewImage(position);
				break;
			case 3:
				//收藏声音
				AnalyticsBaseUtil.captureEvent(getActivity(),AnalyticsEvent.YH_YUNKE_FAVORITE_COUNT,R.string.maidian_yunke_favorit_audio);
				// isPlayMsgID holds the favorite id of the item now playing, or "" when nothing
				// is. Tapping the same item stops it, and tapping another stops the current one
				// and starts the new one.
				if (isPlayMsgID.equals(getItem(position).getFavorite_id())) {
					stopPlayAudio();
					isPlayMsgID = "";
				} else {
					stopPlayAudio();
					// If the tapped item has no local file yet, playAudio starts nothing, but its
					// id is still recorded as playing.
					playAudio(position);
					isPlayMsgID = getItem(position).getFavorite_id();
				}
				break;
			case 4:
				AnalyticsBaseUtil.captureEvent(getActivity(),AnalyticsEvent.YH_YUNKE_FAVORITE_COUNT,R.string.maidian_yunke_favorit_file);//收藏文件
				viewFile(position);
				break;
			// Types 5, 6 and 7 fall through to the same event and post detail jump. Type 8 also
			// opens post detail but logs a different event label.
			case 5:
			case 6:
			case 7:
				AnalyticsBaseUtil.captureEvent(getActivity(),AnalyticsEvent.YH_YUNKE_FAVORITE_COUNT,R.string.maidian_yunke_favorit_huo);//收藏活
				viewCloudRing(position);
				break;
			case 8:
				AnalyticsBaseUtil.captureEvent(getActivity(),AnalyticsEvent.YH_YUNKE_FAVORITE_COUNT,R.string.maidian_yunke_favorit_tie);//收藏帖
				viewCloudRing(position);
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Does nothing when no player exists. Otherwise it pauses and stops the current SpeexPlayer,
	 * drops it, and hides the seek panel. Clearing isPlayMsgID is left to the callers.
	 */
	private void stopPlayAudio(){
		if (splayer != null) {
			splayer.paused();
			splayer.Stop();
			splayer = null;
			spx_play_seek_layout.setVisibility(View.GONE);

		}
	}
	
	/**
	 * 播放音频控制
	 */
	boolean isPaused = false;
	/**
	 * isPaused is the pause state shared by this button, the seek bar and playAudio. Each tap
	 * flips it, swaps the button icon, and pauses or resumes the current player.
	 */
	View.OnClickListener playPauseClickListener = new View.OnClickListener() {
		public void onClick(View arg0) {
			if (isPaused) {
				isPaused = false;
				arg0.setBackgroundResource(R.drawable.chat_spx_pause);
				splayer.continuePlay();
			} else {
				isPaused = true;
				arg0.setBackgroundResource(R.drawable.chat_spx_play);
				splayer.paused();
			}

		}
	};

	/**
	 * Ends playback from the panel's close button and clears isPlayMsgID, so the next tap on any
	 * audio row starts fresh.
	 */
	View.OnClickListener playCloseClickListener = new View.OnClickListener() {
		public void onClick(View arg0) {
			splayer.paused();
			splayer.Stop();
			splayer = null;
			isPlayMsgID = "";
			// INVISIBLE keeps the panel's space in the layout, unlike the GONE used by
			// stopPlayAudio and the playback handler.
			spx_play_seek_layout.setVisibility(View.INVISIBLE);

		}
	};

	/**
	 * While the user drags, playback is paused and the current-time label follows the thumb. On
	 * release the player jumps to the dragged point.
	 */
	SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStopTrackingTouch(SeekBar arg0) {
			// dragSeek was last set by onProgressChanged. Playback resumes only if the user had
			// not paused it before dragging.
			splayer.setSeek(dragSeek);
			if (isPaused == false) {
				splayer.continuePlay();
			}
		}

		public void onStartTrackingTouch(SeekBar arg0) {
			splayer.paused();
		}

		public void onProgressChanged(SeekBar seekbar, int seek, boolean arg2) {
			// Progress is in the seek bar's scale, which playAudio sets to hundredths of the total
			// text. For example, 345 is shown as 3.45.
			dragSeek = seekbar.getProgress();
			float nowFl = dragSeek / 100f;

			TextView textNow = (TextView) spx_play_seek_layout.findViewById(R.id.activity_favorite_textView_now);
			textNow.setText(String.valueOf(nowFl));
		}
	};

	/**
	 * 监听接收数据的进度条和当前进度
	 */
	private Handler playHandler = new Handler() {

		// Receives messages from the player. What 0 hides the panel and clears the playing id;
		// what 1 carries the current progress as an Integer and moves both the label and the seek
		// bar.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				spx_play_seek_layout.setVisibility(View.GONE);
				isPlayMsgID = "";
				break;
			case 1:
				// msg.obj must be an Integer for what 1, or the cast throws ClassCastException.
				int now = (Integer) msg.obj;
				float nowFl = now / 100f;

				TextView textNow = (TextView) spx_play_seek_layout.findViewById(R.id.activity_favorite_textView_now);
				textNow.setText(String.valueOf(nowFl));

				SeekBar bar = (SeekBar) spx_play_seek_layout
						.findViewById(R.id.activity_favorite_seekbar_process);
				bar.setProgress(now);
				break;
			}
		}
	};

	/**
	 * 播放语音服务
	 * 
	 * @param position
	 *            列表中的位置
	 */
	private void playAudio(int position) {
		// The panel belongs to MyFavoriteActivity and is fetched once, on the first play. Its
		// three controls are wired to the shared listeners at that point, and later calls reuse
		// it.
		if (spx_play_seek_layout == null) {
			// Audio can only be played when this adapter is hosted by MyFavoriteActivity, or this
			// cast throws ClassCastException.
			MyFavoriteActivity act = (MyFavoriteActivity) getActivity();
			spx_play_seek_layout = act.getPlayAudioContainer();

			ImageButton playPausBtn = (ImageButton) spx_play_seek_layout
					.findViewById(R.id.activity_favorite_image_play_pause);
			playPausBtn.setOnClickListener(playPauseClickListener);

			ImageButton closeBtn = (ImageButton) spx_play_seek_layout
					.findViewById(R.id.activity_favorite_image_seek_stop_hide);
			closeBtn.setOnClickListener(playCloseClickListener);

			SeekBar seekBar = (SeekBar) spx_play_seek_layout
					.findViewById(R.id.activity_favorite_seekbar_process);
			seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
		}

		// Plays the first attachment's local file. A null path skips playback entirely, and the
		// panel is neither shown nor updated.
		String fileName = getItem(position).getAttachments().get(0).getFileUrl();
		if (fileName != null) {
			spx_play_seek_layout.setVisibility(View.VISIBLE);

			// 创建播放操作类的实例
			splayer = new SpeexPlayer(fileName, playHandler);

			// The seek bar's scale is the player's duration divided by 10, and the total label is
			// that value divided by 100. A duration of 12340 gives a maximum of 1234 and shows
			// 12.34.
			int duraInt = splayer.getAudioDuration() / 10;
			float duraDou = duraInt / 100f;

			TextView textView = (TextView) spx_play_seek_layout.findViewById(R.id.activity_favorite_textView_total);
			textView.setText(String.valueOf(duraDou));

			SeekBar bar = (SeekBar) spx_play_seek_layout.findViewById(R.id.activity_favorite_seekbar_process);
			bar.setMax(duraInt);

			ImageButton playPausBtn = (ImageButton) spx_play_seek_layout
					.findViewById(R.id.activity_favorite_image_play_pause);
			// Each new playback starts unpaused, so the button shows the pause icon that matches
			// the playing state.
			isPaused = false;
			playPausBtn.setBackgroundResource(R.drawable.chat_spx_pause);
			// 播放语音
			splayer.startPlay();
		}
	}
	/**
	 * Gives the host access to the seek panel, which is null until the first playback.
	 */
	public LinearLayout getSpx_play_seek_layout() {
		return spx_play_seek_layout;
	}

	/**
	 * The current player, or null when nothing is playing.
	 */
	public SpeexPlayer getSplayer() {
		return splayer;
	}

	/**
	 * Sends a delete request with a one-element array holding the favorite's id. The local record
	 * and row are removed only after the server confirms.
	 */
	public void deleteFavorite(int position){
		FavoriteDeleteForm form = new FavoriteDeleteForm();
		form.setFavorite(new String[]{getItem(position).getFavorite_id()});

		// Uses HTTP DELETE with a progress indicator shown. The handler receives the same position
		// that was used to look up the id.
		HttpUtils.delete(ServerConstants.Path.FAVORITE(getActivity()),form,  new OnDeleteResponseHandler(getActivity(),true,position));
	}
	
	 /**
	  * Handles the delete response. On success it removes the favorite locally and from the list;
	  * on failure it only shows a network-error toast.
	  */
	 private class OnDeleteResponseHandler extends JsonAsyncRespoListener{
		 private int position = 0;
	        public OnDeleteResponseHandler(Context context , boolean isShowProgress,int position){
	            super(context, isShowProgress);
	            this.position = position;
	        }
	        
	        @Override
	        public void onSuccess(JSONObject response) {
	            super.onSuccess(response);
	            FavoriteLogic favoriteLogic = new FavoriteLogic(getActivity().getHelper());
	            // The id is read through getItem before itemList.remove, because after removal the
	            // same position points to the next item.
	            favoriteLogic.deleteByFavoriteId(getItem(position).getFavorite_id());
	            // Removing from the backing list and then calling notifyDataSetChanged makes the
	            // row disappear and shifts the later rows up.
	            itemList.remove(position);
	            notifyDataSetChanged();
	            getActivity().showToast("删除收藏成功！");
	        }

	        @Override
	        public void onFailure(Throwable e,JSONObject response) {
	            super.onFailure(e,response);
	            getActivity().showToast(R.string.load_net_fail);
	        }
	    }
	 
	 /**
	  * Hands the whole favorite to the chat-session picker under the "resendFavorite" extra, for
	  * forwarding to a chat.
	  */
	 private void sendFavorite(int position){
		 Intent intent = new Intent();
		 intent.setClass(getActivity(), SelectChatSessionActivity.class);
		 intent.putExtra("resendFavorite", getItem(position));
		 getActivity().startActivity(intent);
	 }

	/**
	 * Narrows the host to BaseDbActivity, which provides the database helper and showToast used
	 * throughout this adapter.
	 */
	@Override
	public BaseDbActivity getActivity() {
		return (BaseDbActivity)super.getActivity();
	}

	public String getKeyword() {
		return keyword;
	}

	/**
	 * Only stores the keyword. Rows pick it up on their next bind, so the caller must refresh the
	 * list for the change to show.
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	
	/**
	 * Same token request as downloadImage, but with no resize instruction. The result is displayed
	 * with networkOptions and is not written back anywhere.
	 */
	private void downloadImageFromQiniu(String key,ImageView imageView){
		FileInfoForm fileInfo = new FileInfoForm();
		fileInfo.setBucket("0");
		fileInfo.setFile_key(key);
		HttpUtils.post(ServerConstants.Path.GET_FILE_DOWNLOAD_TOKEN(getActivity()), fileInfo, new OnGetFileCommonDownloadToken(getActivity(),false,imageView,networkOptions));
	}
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
						// 双击事件
						TextView text = (TextView)view;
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
			return false;
		}
	}
}
