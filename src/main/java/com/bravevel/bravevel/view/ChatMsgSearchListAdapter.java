/*
 * Binds chat-search results to rows that show an avatar, a name, a message preview and a time. A
 * row with several matching messages shows only a count. A row with one message parses its JSON
 * body as YHMsgText; for group chats (type 1) it rewrites mention tokens into display names looked
 * up in the local database, then converts emoji codes and highlights the keyword set by the owning
 * list view. Avatars load through Universal Image Loader with rounded corners, and group avatars
 * skip the disk cache. The two ORM logic objects are built from the activity's database helper, so
 * the hosting activity must be a BaseDbActivity.
 */
package com.bravevel.bravevel.view;

import android.graphics.Bitmap;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.yunhuoer.base.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.selmera.xmpp.msg.body.YHMsgText;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import com.bravevel.bravevel.base.orm.dto.GroupMember;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.GroupMemberLogic;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.model.ChatSearchModel;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.SmileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.velbelix.android.views.AbstractListAdapter;
import net.velbelix.android.views.AbstractListView;

/**
 * 列表适配器
 * 
 * 
 */
public class ChatMsgSearchListAdapter extends
		AbstractListAdapter<ChatSearchModel> {
	/**
	 * Field initializers run after super(view, model) returns and before the constructor body; the
	 * corner radius is 5dp converted to pixels for the current screen.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.default_avatar)
			.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
			.cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(ImageUtil.dp2px(getActivity(), 5)))
			.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	/**
	 * Group avatars are not cached on disk, and the image view is cleared before loading so a
	 * recycled row does not briefly show the previous avatar.
	 */
	private DisplayImageOptions groupOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.default_avatar)
			.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
			.cacheOnDisk(false).resetViewBeforeLoading(true)
			.displayer(new RoundedBitmapDisplayer(ImageUtil.dp2px(getActivity(), 5)))
			.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	/**
	 * Stays null until the owning list view calls setKeyword; it is read on every bind for
	 * highlighting.
	 */
	private String keyword = null;
	private GroupMemberLogic groupMemberLogic;
	private PersonLogic personLogic;

	public ChatMsgSearchListAdapter(AbstractListView view, List<ChatSearchModel> model) {
		super(view, model);
		groupMemberLogic = new GroupMemberLogic(getActivity().getHelper());
		personLogic = new PersonLogic(getActivity().getHelper());
	}

	@Override
	public BaseDbActivity getActivity() {
		return (BaseDbActivity) super.getActivity();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_chat_search, null);
			holder = new ViewHolder();
			holder.list_item_chat_search_img_avatar = (ImageView) convertView
					.findViewById(R.id.list_item_chat_search_img_avatar);
			holder.list_item_chat_search_txt_name = (TextView) convertView
					.findViewById(R.id.list_item_chat_search_txt_name);
			holder.list_item_chat_search_txt_info = (TextView) convertView
					.findViewById(R.id.list_item_chat_search_txt_info);
			holder.list_item_chat_search_txt_time = (TextView) convertView
					.findViewById(R.id.list_item_chat_search_txt_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ChatSearchModel model = getItem(position);
		// The background is reset on every bind because convertView may be a recycled row.
		convertView.setBackgroundResource(R.drawable.common_group_bg);
		// Each model must hold at least one message, because get(0) is read below for both the
		// preview and the time. For example, three messages give the text "3条相关的聊天记录".
		if (model.getMessages().size() > 1) {
			holder.list_item_chat_search_txt_info.setText(model.getMessages()
					.size() + "条相关的聊天记录");
		} else {
			YHMsgText type = JSON.parseObject(
					model.getMessages().get(0).getMessage(), YHMsgText.class);
			// The group id passed as the suffix is the name part of the chat JID.
			if(model.getChatType() ==1){
				String newBody = idsToNames(type.getBody(), JID.getName(model.getChatId()));
				type.setBody(newBody);
			}
			Spannable span = SmileUtils.unicodeToEmojiName(getActivity(), type.getBody());

			// 搜索高亮部分
			span = SmileUtils.highlight(span, keyword);
			holder.list_item_chat_search_txt_info.setText(span);
		}

		holder.list_item_chat_search_txt_name.setText(model.getNickName());
		// When the avatar is blank, the default image is set directly without going through the
		// loader.
		if (AgentUtils.isBlank(model.getAvatar())) {
			holder.list_item_chat_search_img_avatar
					.setImageResource(R.drawable.default_avatar);
		} else {
			if (1 == model.getChatType()) {
				ImageLoader.getInstance().displayImage(model.getAvatar(),
						holder.list_item_chat_search_img_avatar, groupOptions);
			} else {
				ImageLoader.getInstance().displayImage(model.getAvatar(),
						holder.list_item_chat_search_img_avatar, options);
			}
		}
		// The time shown is always that of the first message.
		holder.list_item_chat_search_txt_time.setText(AgentUtils.formatTimeForChat(model.getMessages().get(0).getTimestamp()));
		return convertView;
	}

	static class ViewHolder {
		ImageView list_item_chat_search_img_avatar;
		TextView list_item_chat_search_txt_name;
		TextView list_item_chat_search_txt_info;
		TextView list_item_chat_search_txt_time;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public ChatSearchModel getItem(int position) {
		return super.getItem(position);
	}
	
	private String idsToNames(String body, String suffix) {
		String newBody = body;
		Pattern pat = Pattern.compile("(\\[@[1-9]{1}[0-9]{1,}\\])|(\\[@all\\])");
		Matcher mat = pat.matcher(newBody);
		List<String> ids = new ArrayList<String>();
		while(mat.find()) {
			ids.add(mat.group(0));
		}
		if(ids.size()>0){
			for(int i=0;i<ids.size();i++){
				if(ids.get(i).length()>3){
					// Strips the leading "[@" and the trailing "]", turning "[@1234]" into "1234"
					// and "[@all]" into "all".
					String id = ids.get(i).substring(2, ids.get(i).length()-1);
					if("all".equals(id)){
						// After this replacement the token is gone, so the lookups below for the
						// id "all" can only make no-op replacements.
						newBody = newBody.replace(ids.get(i), "@全员 ");
					}
					// This probe object remains the fallback when the query finds no row, so its
					// remark name is whatever a fresh GroupMember holds.
					GroupMember groupMember = new GroupMember();
					groupMember.setGroupid(suffix + "@im.example");
					// Both keys get the "@im.example" domain appended to match how they are
					// stored.
					groupMember.setUserId(id + "@im.example");
					List<GroupMember> memberList = groupMemberLogic.queryByPK(groupMember);
					if (memberList != null && memberList.size() > 0) {
						groupMember = memberList.get(0);
					}
					Person person = personLogic.getByUserId(id);
					if(person != null && !AgentUtils.isBlank(person.getRemarkname())){
						// String.replace changes every occurrence, so a repeated mention is fixed
						// on its first pass and later duplicates in ids change nothing.
						newBody = newBody.replace(ids.get(i), "@"+person.getRemarkname()+" ");
					}else if(!AgentUtils.isBlank(groupMember.getRemark_name())){
						newBody = newBody.replace(ids.get(i), "@"+groupMember.getRemark_name()+" ");
					}else{
						if(person != null){
							newBody = newBody.replace(ids.get(i), "@"+person.getName()+" ");
						}
					}
				}
			}
		}
		return newBody;
	}
}
