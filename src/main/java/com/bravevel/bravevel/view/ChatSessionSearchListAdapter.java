package com.bravevel.bravevel.view;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.yunhuoer.base.util.ImageUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selmera.xmpp.group.body.YHGroupInvite;
import com.selmera.xmpp.group.body.YHGroupRemove;
import com.selmera.xmpp.msg.body.YHMsgAudio;
import com.selmera.xmpp.msg.body.YHMsgText;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.GroupMember;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.GroupMemberLogic;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.model.ChatSessionModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.PropertiesUtil;
import com.bravevel.bravevel.utils.SmileUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.velbelix.android.views.AbstractListAdapter;
import net.velbelix.android.views.AbstractListView;

public class ChatSessionSearchListAdapter extends AbstractListAdapter<ChatSessionModel> {
	
	private String keyword;
	
	private String myId = "";
	
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_avatar)
		.showImageOnFail(R.drawable.default_avatar)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(new RoundedBitmapDisplayer(ImageUtil.dp2px(getActivity(), 5)))
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	
	private DisplayImageOptions groupOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_avatar)
		.showImageOnFail(R.drawable.default_avatar)
		.cacheInMemory(true)
		.cacheOnDisk(false)
		.resetViewBeforeLoading(true)
		.displayer(new RoundedBitmapDisplayer(ImageUtil.dp2px(getActivity(), 5)))
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	
	public ChatSessionSearchListAdapter(AbstractListView listView,
			List<ChatSessionModel> model) {
		super(listView, model);
		this.myId = AgentSharedPreferences.getUserInfo(getActivity()).getUser_id();
	}

	@Override
	public ChatSessionModel getItem(int position) {
		return super.getItem(position);
	}

	private DatabaseHelper helper = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
	
	private GroupMemberLogic groupMemberLogic = new GroupMemberLogic(helper);
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.list_item_chat_session, null);
			holder = new ViewHolder();
			holder.list_item_chat_session_search_img_avatar = (ImageView) convertView
					.findViewById(R.id.list_item_chat_session_img_avatar);
			holder.list_item_chat_session_search_txt_name = (TextView) convertView
					.findViewById(R.id.list_item_chat_session_txt_name);
			holder.list_item_chat_session_txt_info = (TextView) convertView
					.findViewById(R.id.list_item_chat_session_txt_info);
			holder.list_item_chat_session_txt_tip = (TextView) convertView
					.findViewById(R.id.list_item_chat_session_txt_tip);
			
			holder.list_item_chat_session_img_mute = (ImageView) convertView
					.findViewById(R.id.list_item_chat_session_img_mute);
			
			holder.list_item_chat_session_txt_time = (TextView) convertView
					.findViewById(R.id.list_item_chat_session_txt_time);
			
			holder.list_item_chat_session_img_nodisturb = (ImageView) convertView
					.findViewById(R.id.list_item_chat_session_img_nodisturb);			
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		holder.list_item_chat_session_txt_info.setVisibility(View.VISIBLE);
	
		ChatSessionModel model = getItem(position);
		
		if(model.getTopflg() == 1){
			convertView.setBackgroundResource(R.drawable.common_group_bg2);
		}else{
			convertView.setBackgroundResource(R.drawable.common_group_bg);
		}
		
		if(model.getMute() == 1){
			holder.list_item_chat_session_img_nodisturb.setVisibility(View.VISIBLE);
		}else{
			holder.list_item_chat_session_img_nodisturb.setVisibility(View.INVISIBLE);
		}
		
		if (model.getCount() > 0) {
			if(model.getMute() == 1){
				holder.list_item_chat_session_img_mute.setVisibility(View.VISIBLE);
				holder.list_item_chat_session_txt_tip.setVisibility(View.GONE);
			}else if("tempchat".equals(model.getChatid())){
				holder.list_item_chat_session_txt_tip.setVisibility(View.GONE);
				holder.list_item_chat_session_img_mute.setVisibility(View.VISIBLE);
			}else{
				holder.list_item_chat_session_txt_tip.setVisibility(View.VISIBLE);
				holder.list_item_chat_session_img_mute.setVisibility(View.GONE);
				holder.list_item_chat_session_txt_tip.setBackgroundResource(R.drawable.message_tip_bg);
			
				if (model.getCount() > 99) {
					holder.list_item_chat_session_txt_tip.setText("99+");
				} else {
					holder.list_item_chat_session_txt_tip.setText(String
							.valueOf(model.getCount()));
				}
			}
		} else {
			holder.list_item_chat_session_txt_tip
					.setText(String.valueOf(0));
			holder.list_item_chat_session_txt_tip.setVisibility(View.GONE);
			holder.list_item_chat_session_img_mute.setVisibility(View.GONE);
		}

		if (!AgentUtils.isBlank(model.getNickName())) {
			holder.list_item_chat_session_search_txt_name.setText(model
					.getNickName());
		} else {
			if("10000".equals(model.getChatid().toUpperCase())){
				holder.list_item_chat_session_search_txt_name.setText("云秘书");
			}else{
				holder.list_item_chat_session_search_txt_name.setText(model
						.getChatid());
			}
		}
		int messageType = -1;
		if (model.getLastMessage() != null) {
			messageType = model.getLastMessage().getMsgType();
			holder.list_item_chat_session_txt_time.setText(AgentUtils.formatTime(model.getLastMessage().getTimestamp()));
		} else {
			holder.list_item_chat_session_txt_time.setText("");
		}
		
		String lastMessageUser;
		
		if(model.getLastMsgUserName() == null){
			lastMessageUser = "";
		}else{
			lastMessageUser = model.getLastMsgUserName();
		}
		
		holder.list_item_chat_session_txt_info.setText("...");
		
		boolean lastMessageUserIsMe = false;
		
		if (model.getLastMessage() != null) {
			lastMessageUserIsMe = myId.equals(JID.getName(model.getLastMessage().getFromId()));
		}
		
		if(model.getCount() == 1 && lastMessageUserIsMe){
			holder.list_item_chat_session_txt_tip.setVisibility(View.GONE);
			holder.list_item_chat_session_img_mute.setVisibility(View.VISIBLE);
		}
		
		switch (messageType) {
		
		//text
		case 0:
			YHMsgText text = JSON.parseObject(model.getLastMessage().getMessage(), YHMsgText.class);
			holder.list_item_chat_session_txt_info.setText("");
			if(model.getMentionMe() == 1){
				holder.list_item_chat_session_txt_info.setText(SmileUtils.highlight("[有人@我] "));
			}
			if(!AgentUtils.isBlank(model.getLastMsgUserName()) && !lastMessageUserIsMe && 1 == model.getType()){
				holder.list_item_chat_session_txt_info.append(lastMessageUser+":");
			}
			if(model.getType()==1){
				String newBody = idsToNames(text.getBody(), JID.getName(model.getChatid()));
				text.setBody(newBody);
			}
			holder.list_item_chat_session_txt_info.append(SmileUtils.unicodeToEmojiName(getActivity(),text.getBody()));
			break;
		//image
		case 1:
			if(model.getType() == 1 && !lastMessageUserIsMe){
				holder.list_item_chat_session_txt_info.setText(lastMessageUser+":[图片]");
			}else{
				holder.list_item_chat_session_txt_info.setText("[图片]");
			}
			break;
		//audio
		case 2:
			YHMsgAudio audio = JSON.parseObject(model.getLastMessage().getMessage(), YHMsgAudio.class);
			if(model.getMentionMe() == 1 && !"1".equals(audio.getBody().getIsforward())){
				holder.list_item_chat_session_txt_info.setText(SmileUtils.highlight("[有人@我] "));
				holder.list_item_chat_session_txt_info.append(lastMessageUser+":");
				holder.list_item_chat_session_txt_info.append("[语音]");
			}else{
				if(model.getType() == 1 && !lastMessageUserIsMe){
					holder.list_item_chat_session_txt_info.setText(lastMessageUser+":[语音]");
				}else{
					holder.list_item_chat_session_txt_info.setText("[语音]");
				}
			}
			break;
		//recall
		case 4:
			if(lastMessageUserIsMe){
				holder.list_item_chat_session_txt_info.setText("你撤回了一条消息");
			}else{
				holder.list_item_chat_session_txt_info.setText(lastMessageUser+"撤回了一条消息");
			}
			break;
		//contact_card
		case 5:
			if(model.getType() == 1 && !lastMessageUserIsMe){
				holder.list_item_chat_session_txt_info.setText(lastMessageUser+":[名片]");
			}else{
				holder.list_item_chat_session_txt_info.setText("[名片]");
			}
			break;
		//file
		case 6:
			if(model.getType() == 1 && !lastMessageUserIsMe){
				holder.list_item_chat_session_txt_info.setText(lastMessageUser+":[文件]");
			}else{
				holder.list_item_chat_session_txt_info.setText("[文件]");
			}
			break;
		//meeting
		case 7:
			if(model.getType() == 1 && !lastMessageUserIsMe){
				holder.list_item_chat_session_txt_info.setText(lastMessageUser+":[会议]");
			}else{
				holder.list_item_chat_session_txt_info.setText("[会议]");
			}
			break;
		//emotion
		case 8:
			if(model.getType() == 1 && !lastMessageUserIsMe){
				holder.list_item_chat_session_txt_info.setText(lastMessageUser+":[表情]");
			}else{
				holder.list_item_chat_session_txt_info.setText("[表情]");
			}
			break;
		//cloud_file
		case 10:
			if(model.getType() == 1 && !lastMessageUserIsMe){
				holder.list_item_chat_session_txt_info.setText(lastMessageUser+":[云笺]");
			}else{
				holder.list_item_chat_session_txt_info.setText("[云笺]");
			}
			break;
		//location
		case 11:
			if(model.getType() == 1 && !lastMessageUserIsMe){
				holder.list_item_chat_session_txt_info.setText(lastMessageUser+":[位置]");
			}else{
				holder.list_item_chat_session_txt_info.setText("[位置]");
			}
			break;
		//邀请加入群聊
		case 12:
			YHGroupInvite members = JSON.parseObject(model.getLastMessage().getMessage(), YHGroupInvite.class);
			if(!lastMessageUserIsMe){
				String info = getNickName(model.getLastMessage().getFromId(), model.getChatid())+ "邀请" + getMemberNamesInfo(model.getLastMessage().getFromId(),members.getMembers(),model.getChatid()) + "加入了群聊";
				holder.list_item_chat_session_txt_info.setText(info);
			}else{
				String info = "你邀请" + getMemberNamesInfo(model.getLastMessage().getFromId(),members.getMembers(),model.getChatid())+ "加入了群聊";
				holder.list_item_chat_session_txt_info.setText(info);
			}
			break;
		//移除群聊
		case 13:
			String info = "";
			YHGroupRemove removedMembers = JSON.parseObject(model.getLastMessage().getMessage(), YHGroupRemove.class);
			if(myId.equals(JID.getName(model.getLastMessage().getFromId()))){
				if(isContain(removedMembers.getMembers(),JID.getName(myId))){
					info = "你退出了群聊";
				}else{
					info = "你将"+ getMemberNamesInfo(model.getLastMessage().getFromId(),removedMembers.getMembers(),model.getChatid())+"移出了群聊";
				}
			}else{
				if(isContain(removedMembers.getMembers(),JID.getName(model.getLastMessage().getFromId()))){
					info = getNickName(model.getLastMessage().getFromId(), model.getChatid())+"退出了群聊";
				}else if(isContain(removedMembers.getMembers(),JID.getName(myId))){
					info = getMemberNamesInfo(model.getLastMessage().getFromId(),removedMembers.getMembers(),model.getChatid())+ "被"+getNickName(model.getLastMessage().getFromId(),model.getChatid())+"移出了群聊";
				}else{
					info = getNickName(model.getLastMessage().getFromId(), model.getChatid())+"将"+getMemberNamesInfo(model.getLastMessage().getFromId(),removedMembers.getMembers(),model.getChatid())+"移出了群聊";
				}
			}
			holder.list_item_chat_session_txt_info.setText(info);
			break;
		//通过好友验证请求
		case 14:
			if(lastMessageUserIsMe){
				holder.list_item_chat_session_txt_info.setText("你已添加了对方，现在可以开始聊天了");
			}else{
				holder.list_item_chat_session_txt_info.setText("我通过了你的好友验证请求，现在我们可以开始聊天了。");
			}
			break;
		//云圈·活
		case 15:
			if(model.getType() == 1 && !lastMessageUserIsMe){
				holder.list_item_chat_session_txt_info.setText(lastMessageUser+":[云圈·活]");
			}else{
				holder.list_item_chat_session_txt_info.setText("[云圈·活]");
			}
			break;
		//云圈·帖
		case 16:
			if(model.getType() == 1 && !lastMessageUserIsMe){
				holder.list_item_chat_session_txt_info.setText(lastMessageUser+":[云圈·帖]");
			}else{
				holder.list_item_chat_session_txt_info.setText("[云圈·帖]");
			}
			break;
		//评价
		case 17:
			if(model.getType() == 1 && !lastMessageUserIsMe){
				holder.list_item_chat_session_txt_info.setText(lastMessageUser+":[评价]");
			}else{
				holder.list_item_chat_session_txt_info.setText("[评价]");
			}
			break;

		default:
			holder.list_item_chat_session_txt_info.setText("");
			break;
		}
		ImageLoader.getInstance().cancelDisplayTask(holder.list_item_chat_session_search_img_avatar);
		if ("YUN_MEETING_ITEM".equals(model.getChatid().toUpperCase())) {
			holder.list_item_chat_session_search_img_avatar.setImageResource(R.drawable.icon_chat_voice_call);
		} else if ("10000".equals(model.getChatid().toUpperCase())) {
			holder.list_item_chat_session_search_img_avatar.setImageResource(R.drawable.icon_cloud_secretary);
		} else if ("tempchat".equals(model.getChatid())) {
			holder.list_item_chat_session_search_img_avatar.setImageResource(R.drawable.temp_chat_session);
			holder.list_item_chat_session_txt_info.setVisibility(View.GONE);
		} else {
			if (AgentUtils.isBlank(model.getAvatar())){
				if (1 == model.getType()) {
					Bitmap bitmap = getGroupImage(model.getChatid());
					holder.list_item_chat_session_search_img_avatar.setImageBitmap(bitmap);
				} else {
					holder.list_item_chat_session_search_img_avatar.setImageResource(R.drawable.default_avatar);
				}
			}else{
				if (1 == model.getType()) {
					displayImageUnCache(model.getAvatar(),holder.list_item_chat_session_search_img_avatar);
				} else {
					displayImage(model.getAvatar(),holder.list_item_chat_session_search_img_avatar);
				}
			}
		}
		
		return convertView;
	}
	
	private void displayImage(String url,ImageView imgView){
		ImageLoader.getInstance().displayImage(url, imgView, options,new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				
			}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				
			}
			
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
				
			}
		});
	}
	
	private void displayImageUnCache(String url,ImageView imgView){
		ImageLoader.getInstance().displayImage(url, imgView, groupOptions,new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				
			}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				
			}
			
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
				
			}
		});
	}
	
	private class ViewHolder {
		private ImageView list_item_chat_session_search_img_avatar;// 头像
		private TextView list_item_chat_session_search_txt_name;// 用户名或者群名称
		private TextView list_item_chat_session_txt_info;// 信息
		private TextView list_item_chat_session_txt_tip;// 消息提示
		
		private TextView list_item_chat_session_txt_time;//最后一条时间
		private ImageView list_item_chat_session_img_nodisturb;//免打扰
		private ImageView list_item_chat_session_img_mute;// 免打扰提示
	}
	
	private Bitmap getGroupImage(String groupId){
		helper = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
		PersonLogic personLogic = new PersonLogic(helper);
		
		GroupMemberLogic memberLogic = new GroupMemberLogic(helper);
		List<GroupMember> memberList = memberLogic.selectByGroupId(groupId+"@im.example");
		
		Bitmap combineBitmaps;
		
		if (null != memberList && !memberList.isEmpty()) {
			int memberNo = memberList.size();
			if (memberList.size() > 9) 
				memberNo = 9;
			
			List<MyBitmapEntity> mEntityList = getBitmapEntitys(memberNo);
			Bitmap[] mBitmaps = new Bitmap[memberNo];
			for (int i = 0; i < memberNo; i ++) {
				Person personDto = new Person();
				personDto.setUserId(JID.getName(memberList.get(i).getUserId()));
				List<Person> personList = personLogic.selectByUserid(personDto);
				
				Bitmap loadedBitMap = null;
				
				if(null != personList && personList.size() > 0){
					loadedBitMap = imageload(personList.get(0).getProfilephoto());
				}
				
				if(null == loadedBitMap){
					loadedBitMap = GroupPortrait.getScaleBitmap(getActivity().getResources(), R.drawable.default_avatar);
				}
				
				mBitmaps[i] = ThumbnailUtils.extractThumbnail(loadedBitMap, (int)mEntityList.get(i).getWidth(),(int)mEntityList.get(i).getHeight());;
			}
			combineBitmaps = GroupPortrait.getCombineBitmaps(mEntityList, mBitmaps);
			OpenHelperManager.releaseHelper();
		} else {
			combineBitmaps = GroupPortrait.getScaleBitmap(getActivity().getResources(), R.drawable.default_avatar);
		}
		return combineBitmaps;
	}
	
	private Bitmap imageload(String url) {
		return ImageLoader.getInstance().loadImageSync(url);
	}
	
	
    private List<MyBitmapEntity> getBitmapEntitys(int count) {
    	List<MyBitmapEntity> mList = new LinkedList<MyBitmapEntity>();
    	
        String readData = PropertiesUtil.readData(getActivity(), String.valueOf(count), R.raw.data);
        String[] arr1 = readData.split(";");
        for (String string : arr1) {
            String[] arr2 = string.split(",");
            MyBitmapEntity entity = null;
            if (arr2 != null) {
                entity = new MyBitmapEntity();
                entity.setX(Float.valueOf(arr2[0]));
                entity.setY(Float.valueOf(arr2[1]));
                entity.setWidth(Float.valueOf(arr2[2]));
                entity.setHeight(Float.valueOf(arr2[3]));
            }
            mList.add(entity);
        }
        
        return mList;
    }

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	
	/**
	 * 
	 * @param body  文本
	 * @return new body
	 */
	private String idsToNames(String body,String suffix){
		String newBody = body;
		Pattern pat = Pattern.compile("(\\[@[1-9]{1}[0-9]{1,}\\])|(\\[@all\\])");
		Matcher mat = pat.matcher(newBody);
		List<String> ids = new ArrayList<String>();
		while (mat.find()) {
			ids.add(mat.group(0));
		}
		if (ids.size() > 0) {
			GroupMemberLogic groupMemberLogic = new GroupMemberLogic(helper);
			PersonLogic personLogic = new PersonLogic(helper);
			for (int i = 0; i < ids.size(); i++) {
				if (ids.get(i).length() > 3) {
					String id = ids.get(i).substring(2,ids.get(i).length()-1);
					if("all".equals(id)){
						newBody = newBody.replace(ids.get(i),"@全体 ");
					}
					GroupMember groupMember = new GroupMember();
					groupMember.setGroupid(suffix+"@im.example");
					groupMember.setUserId(id+"@im.example");
					List<GroupMember> memberList = groupMemberLogic.queryByPK(groupMember);
					if(memberList != null && memberList.size()>0){
						groupMember = memberList.get(0);
					}
					if (!AgentUtils.isBlank(groupMember.getRemark_name())) {
						newBody = newBody.replace(ids.get(i),"@"+groupMember.getRemark_name()+" ");
					} else {
						Person person = personLogic.getByUserId(id);
						if (null != person) {
							if (!AgentUtils.isBlank(person.getRemarkname())) {
								newBody = newBody.replace(ids.get(i),"@"+person.getRemarkname()+" ");
							} else {
								newBody = newBody.replace(ids.get(i),"@"+person.getName()+" ");
							}
						}
					}
				}
			}
		}
		return newBody;
	}
	private String getNickName(String userId, String chatId) {
		return groupMemberLogic.getNameById(chatId,userId);
	}
	
	private String getMemberNamesInfo(String fromId,String[] members,String chatId) {
		StringBuffer names = new StringBuffer();
		boolean hasMe = false;
		for (int i = 0; i < members.length; i++) {
			if (members[i].contains(fromId) || members[i].contains(myId)) {
				hasMe |= members[i].contains(myId);
				continue;
			}
			String userName = groupMemberLogic.getNameById(chatId,members[i]);
			names.append(userName);
			names.append("、");
		}
		String namesStr = names.toString();
		if(hasMe && !fromId.contains(myId)){
			namesStr = "你、"+names.toString();
		}
		if(namesStr.length() != 0){
			namesStr = namesStr.substring(0, namesStr.length()-1);
		}
		return namesStr;
	}
	
	private boolean isContain(String []list,String one){
		boolean flag = false;
		for(String item:list){
			if(item.contains(one)){
				flag = true;
				break;
			}
		}
		return flag;
	}
}
