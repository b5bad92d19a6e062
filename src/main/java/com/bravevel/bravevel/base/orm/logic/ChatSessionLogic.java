/*
 * Reads and writes chat-session rows through an ORMLite DAO taken from the shared DatabaseHelper,
 * and turns those rows into display models for session lists. Single-row and bulk edits go through
 * the DAO or its delete and update builders. The builder-based edits catch SQLException and return
 * the affected-row count, or 0 on failure. The list builders load the matching rows and fill each
 * model's name, avatar and mute state from person, contact and group lookups; most also attach the
 * newest message found through ChatMsgLogic. They then filter by an optional nickname query and
 * sort pinned sessions first, newest next. The dao field is shared by every method and is reloaded
 * from the helper by two of the list builders.
 */
package com.bravevel.bravevel.base.orm.logic;

import android.util.Log;

import com.app.yunhuoer.base.YHApplication;
import com.bravevel.bravevel.utils.AgentConstants;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import com.bravevel.bravevel.base.orm.dto.ChatSession;
import com.bravevel.bravevel.base.orm.dto.Contacts;
import com.bravevel.bravevel.base.orm.dto.Groups;
import com.bravevel.bravevel.base.orm.dto.Hello;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.model.ChatSessionModel;
import com.bravevel.bravevel.model.InnershareChatSessionModel;
import com.bravevel.bravevel.utils.AgentUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChatSessionLogic {
	/**
	 * Kept so the list builders can create the other logic classes on the same helper.
	 */
	private DatabaseHelper helper = null;
	/**
	 * Session DAO keyed by String; every query and builder here goes through it, and as a
	 * RuntimeExceptionDao its own calls throw unchecked exceptions rather than SQLException.
	 */
	RuntimeExceptionDao<ChatSession, String> dao;
	
	public ChatSessionLogic(DatabaseHelper helper) {
		this.helper = helper;
		dao = helper.getChatSessionDao();
	}
	
	/**
	 * Deletes by the DTO's id and returns the DAO's deleted-row count.
	 */
	public int delete(ChatSession dto){
		Log.d("ChatSessionORM", "orm deleted ChatSession:" + dto.getId() );
		return dao.delete(dto);
	}
	
	/**
	 * Removes every session whose chatid equals the JID.getName form of the argument; returns the
	 * rows deleted, or 0 if the builder throws.
	 */
	public int deleteByChatId(String chatid){
		String peer = JID.getName(chatid);
		DeleteBuilder<ChatSession, String> db = dao.deleteBuilder();
		int result = 0;
		try {
			db.where().eq("chatid", peer);
			result = db.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Deletes only rows of type TEMP_CHAT_MAIN, the aggregate temp entry; the individual TEMP_CHAT
	 * rows stay.
	 */
	public int deleteByTempChat(){
		DeleteBuilder<ChatSession, String> db = dao.deleteBuilder();
		int result = 0;
		try {
			db.where().eq("type", AgentConstants.ChatSessionType.TEMP_CHAT_MAIN);
			result = db.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	//删除指定类型的会话
	public int deleteByChatTypeTemp(int temp) {
		// Same builder pattern as deleteByTempChat but for any type; a type with no rows deletes
		// nothing and returns 0.
		DeleteBuilder<ChatSession, String> db = dao.deleteBuilder();
		int result = 0;
		try {
			db.where().eq("type", temp);
			result = db.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public int update(ChatSession dto){
		Log.d("ChatSessionORM", "orm updated ChatSession:" + dto.getId() );
		return dao.update(dto);
	}
	
	/**
	 * Deletes row by row through the DAO and sums the counts, so an empty table returns 0.
	 */
	public int clear(){
		int count = 0;
		List<ChatSession> list = dao.queryForAll();
		for(int i=0;i<list.size();i++){
			count += dao.delete(list.get(i));
		}
		return count;
	}
	
	/**
	 * Any exception, such as one from a duplicate id, is printed and reported as 0 rows created.
	 */
	public int create(ChatSession dto) {
		int flg = 0;
		try {
			flg = dao.create(dto);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flg ;
	}
	
	
	/**
	 * Matches chatid exactly as given, with no JID.getName step, and returns the first row found
	 * or null when there is none.
	 */
	public ChatSession selectByChatId(String chatid){
		List<ChatSession> l = dao.queryForEq("chatid", chatid);
		if(l != null && l.size() > 0) return l.get(0);
		else return null;
	}
	/**
	 * Sums the create results; since create turns any failure into 0, the total is the number of
	 * rows actually inserted, e.g. three sessions with one duplicate id give 2.
	 */
	public int createList(ChatSession[] result){
		int ret = 0;
		for(ChatSession mdl:result){
			ret += create(mdl);
		}
		return ret;
	}
	
	/**
	 * Returns rows whose values equal every non-null field set in dto.
	 */
	public List<ChatSession> query(ChatSession dto){
		return dao.queryForMatchingArgs(dto);
	}
	
	/**
	 * Individual temp-chat rows; the list builders scan these to find the newest message for the
	 * aggregate temp entry.
	 */
	public List<ChatSession> getChatSessionByTempType(){
		return dao.queryForEq("type", AgentConstants.ChatSessionType.TEMP_CHAT);
	}
	/**
	 * Returns the TEMP_CHAT_MAIN rows themselves; an empty list means no aggregate temp entry
	 * exists.
	 */
	public List<ChatSession> isHasMainTempType(){
		return dao.queryForEq("type", AgentConstants.ChatSessionType.TEMP_CHAT_MAIN);
	}
	/**
	 * Builds the main session list from every row except TEMP_CHAT rows, type-"2" groups and,
	 * unless isShowTempChat, the TEMP_CHAT_MAIN entry. With a non-null query, only models whose
	 * nickname contains it case-insensitively are kept, and the TEMP_CHAT_MAIN entry is dropped.
	 */
	public List<ChatSessionModel> getChatSessionList(String query, boolean isShowTempChat){
		List<ChatSessionModel>  resultList = new ArrayList<ChatSessionModel>();
		
		ChatMsgLogic chatMsgLogic = new ChatMsgLogic(helper); 
		PersonLogic personLogic = new PersonLogic(helper); 
		GroupLogic groupLogic = new GroupLogic(helper); 
		ContactLogic contactLogic = new ContactLogic(helper);
		ChatMsg chatMsg = null;
		Person personItem = null;
		Groups groupItem = null;
		Contacts contactItem = null;
		// Reloads the shared dao field from the helper before the full-table read.
		dao = helper.getChatSessionDao();	
		
		List<ChatSession>  chatSessionList = dao.queryForAll();
		for(int i = 0; i < chatSessionList.size(); i++){
			ChatSessionModel sessionModel = new ChatSessionModel(chatSessionList.get(i));
			// Chatid "10000" gets a fixed display name here; a later person or group lookup can
			// still replace it.
			if(!AgentUtils.isBlank(sessionModel.getChatid()) && "10000".equals(sessionModel.getChatid().toUpperCase())){
				sessionModel.setNickName("云秘书");
			}
			// Types not named in a case, such as FRIEND_INVITE, pass through with their stored
			// name, avatar and type.
			switch(sessionModel.getType()){
			case AgentConstants.ChatSessionType.SINGLE_CHAT:
			case AgentConstants.ChatSessionType.YUN_MI_SHU:
			case AgentConstants.ChatSessionType.NEW_FRIEND:
				// SINGLE_CHAT, YUN_MI_SHU and NEW_FRIEND rows are all shown as single chats; the
				// name prefers the person's remark name over the plain name, and mute comes from
				// the contact row.
				sessionModel.setType(AgentConstants.ChatSessionType.SINGLE_CHAT);
			{
				personItem = personLogic.getByUserId(sessionModel.getChatid());
				if(personItem != null){
					sessionModel.setAvatar(personItem.getProfilephoto());
					if(!AgentUtils.isBlank(personItem.getRemarkname())){
						sessionModel.setNickName(personItem.getRemarkname());	
					} else {
						sessionModel.setNickName(personItem.getName());	
					}
				}
				// Persons are looked up by the bare chatid, while contacts are keyed by the
				// chatid with "@im.example" appended.
				contactItem = contactLogic.selectByJid(sessionModel.getChatid()+"@im.example");
				if(contactItem != null){
					sessionModel.setMute(contactItem.getMute());
				}
			}
				break;
			case AgentConstants.ChatSessionType.GROUP_CHAT:
			{
				groupItem = groupLogic.selectByJid(sessionModel.getChatid()+"@im.example");
				if(groupItem != null){
					// Groups of type "2" are left out of the list; a group with no local record
					// falls back to the session title as its name.
					if(groupItem.getType().equals("2")){
						continue;
					}else{
						sessionModel.setType(AgentConstants.ChatSessionType.GROUP_CHAT);
						sessionModel.setAvatar(groupItem.getProfilephoto());
						sessionModel.setNickName(groupItem.getName());	
						sessionModel.setMute(groupItem.getMute());
					}
					
				}else{
					sessionModel.setType(AgentConstants.ChatSessionType.GROUP_CHAT);
					sessionModel.setNickName(sessionModel.getTitle());
				}
			}
				break;
			case AgentConstants.ChatSessionType.TEMP_CHAT_MAIN:
				if(isShowTempChat){
					sessionModel.setNickName("临时会话");
				} else {
					continue;
				}
				break;
			case AgentConstants.ChatSessionType.TEMP_CHAT:
				// Individual temp chats never appear on their own; they are folded into the
				// TEMP_CHAT_MAIN entry.
				continue;
			}
			
			// Any chatid ending in "newFriend" is forced muted regardless of its contact or group
			// setting.
			if(sessionModel.getChatid().endsWith("newFriend")){
				sessionModel.setMute(1);
			}
			
			
			chatMsg = null;
			// The aggregate temp entry shows the newest message among all TEMP_CHAT sessions. For
			// example, last messages at 100 and 250 give the one at 250, and on equal timestamps
			// the first one found is kept. If no temp chat has a message, chatMsg stays null.
			if(AgentConstants.ChatSessionType.TEMP_CHAT_MAIN == sessionModel.getType()){
				List<ChatSession> temps = this.getChatSessionByTempType();
				for(ChatSession temp : temps){
					ChatMsg msg = chatMsgLogic.getLastMsg(temp.getChatid());
					if(msg!=null){
						if(chatMsg == null){
							chatMsg = msg;
							if(chatMsg == null) chatMsg = new ChatMsg();
						}else{
							if(chatMsg.getTimestamp()<msg.getTimestamp()){
								chatMsg = msg;
							}
						}
					}
					
				}
			}else if(AgentConstants.ChatSessionType.FRIEND_INVITE == sessionModel.getType()){
				// A friend-invite entry gets a synthetic message carrying only the latest hello
				// timestamp and msgType -1, so it sorts by that time.
				chatMsg = new ChatMsg();
				HelloLogic hlogic = new HelloLogic(helper);
				Hello helloItem =  hlogic.getLastHelloMessage();
				chatMsg.setTimestamp(helloItem.getTimestamp());
				chatMsg.setMsgType(-1);
			}else{
				chatMsg = chatMsgLogic.getLastMsg(sessionModel.getChatid());
			}
			GroupMemberLogic gmLogic = new GroupMemberLogic(helper);
			if(chatMsg != null){
				sessionModel.setLastMessage(chatMsg);
				sessionModel.setTimestamp(chatMsg.getTimestamp());
				// The sender name is skipped for FRIEND_INVITE. Groups resolve it through the
				// group member table, senders "10000" and "10001" get fixed names, and anyone else
				// is looked up as a person.
				if(sessionModel.getType()!=AgentConstants.ChatSessionType.FRIEND_INVITE){
					if(sessionModel.getType() == AgentConstants.ChatSessionType.GROUP_CHAT)
						sessionModel.setLastMsgUserName(gmLogic.getNameById(sessionModel.getChatid(), chatMsg.getFromId()));
					else 
					if("10000".equals(chatMsg.getFromId())){
						sessionModel.setLastMsgUserName("云秘书");
					} else if("10001".equals(chatMsg.getFromId())){
						sessionModel.setLastMsgUserName("云客邦");
					} else {
						sessionModel.setLastMsgUserName(personLogic.getNameByUserId(chatMsg.getFromId()));
					}
				}
			}
			
			// A session with a null nickname never matches a non-null query.
			if(query!=null){
				if(sessionModel.getNickName() != null && sessionModel.getNickName().toLowerCase().contains(query.toLowerCase())){
					if(AgentConstants.ChatSessionType.TEMP_CHAT_MAIN!=sessionModel.getType()){
						resultList.add(sessionModel);
					}
				}
			}else{
				resultList.add(sessionModel);
			}
		}
		
		Collections.sort(resultList, timestampComparator);
		
		return resultList;
	}
	
	/**
	 * Builds the list behind the aggregate temp entry from rows of type TEMP_CHAT only. Each is
	 * named, given an avatar and muted from its person and contact records like a single chat, but
	 * keeps type TEMP_CHAT. Unlike getChatSessionList, the query filter does not drop
	 * TEMP_CHAT_MAIN, and no newFriend mute is applied.
	 */
	public List<ChatSessionModel> getChatSessionListByTempChat(String query, boolean isShowTempChat){
		List<ChatSessionModel>  resultList = new ArrayList<ChatSessionModel>();
		
		ChatMsgLogic chatMsgLogic = new ChatMsgLogic(helper); 
		PersonLogic personLogic = new PersonLogic(helper); 
		GroupLogic groupLogic = new GroupLogic(helper); 
		ContactLogic contactLogic = new ContactLogic(helper);
		ChatMsg chatMsg = null;
		Person personItem = null;
		Groups groupItem = null;
		Contacts contactItem = null;
		
		List<ChatSession>  chatSessionList = dao.queryForEq("type", AgentConstants.ChatSessionType.TEMP_CHAT);
		for(int i = 0; i < chatSessionList.size(); i++){
			ChatSessionModel sessionModel = new ChatSessionModel(chatSessionList.get(i));
			if(!AgentUtils.isBlank(sessionModel.getChatid()) && "10000".equals(sessionModel.getChatid().toUpperCase())){
				sessionModel.setNickName("云秘书");
			}
			switch(sessionModel.getType()){
			case AgentConstants.ChatSessionType.SINGLE_CHAT:
			case AgentConstants.ChatSessionType.YUN_MI_SHU:
			case AgentConstants.ChatSessionType.NEW_FRIEND:
				sessionModel.setType(AgentConstants.ChatSessionType.SINGLE_CHAT);
			{
				personItem = personLogic.getByUserId(sessionModel.getChatid());
				if(personItem != null){
					sessionModel.setAvatar(personItem.getProfilephoto());
					if(!AgentUtils.isBlank(personItem.getRemarkname())){
						sessionModel.setNickName(personItem.getRemarkname());	
					} else {
						sessionModel.setNickName(personItem.getName());	
					}
				}
				contactItem = contactLogic.selectByJid(sessionModel.getChatid()+"@im.example");
				if(contactItem != null){
					sessionModel.setMute(contactItem.getMute());
				}
			}
				break;
			case AgentConstants.ChatSessionType.GROUP_CHAT:
			{
				groupItem = groupLogic.selectByJid(sessionModel.getChatid()+"@im.example");
				if(groupItem != null){
					sessionModel.setType(AgentConstants.ChatSessionType.GROUP_CHAT);
					sessionModel.setAvatar(groupItem.getProfilephoto());
					sessionModel.setNickName(groupItem.getName());	
					sessionModel.setMute(groupItem.getMute());
				}else{
					sessionModel.setType(AgentConstants.ChatSessionType.GROUP_CHAT);
					sessionModel.setNickName(sessionModel.getTitle());
				}
			}
				break;
			case AgentConstants.ChatSessionType.TEMP_CHAT_MAIN:
				if(isShowTempChat){
					sessionModel.setNickName("临时会话");
				} else {
					continue;
				}
				break;
			case AgentConstants.ChatSessionType.TEMP_CHAT:
				sessionModel.setType(AgentConstants.ChatSessionType.TEMP_CHAT);
				personItem = personLogic.getByUserId(sessionModel.getChatid());
				if(personItem != null){
					sessionModel.setAvatar(personItem.getProfilephoto());
					if(!AgentUtils.isBlank(personItem.getRemarkname())){
						sessionModel.setNickName(personItem.getRemarkname());	
					} else {
						sessionModel.setNickName(personItem.getName());	
					}
				}
				contactItem = contactLogic.selectByJid(sessionModel.getChatid()+"@im.example");
				if(contactItem != null){
					sessionModel.setMute(contactItem.getMute());
				}
				break;
			}
			
			chatMsg = null;
			if(AgentConstants.ChatSessionType.TEMP_CHAT_MAIN == sessionModel.getType()){
				List<ChatSession> temps = this.getChatSessionByTempType();
				for(ChatSession temp : temps){
					ChatMsg msg = chatMsgLogic.getLastMsg(temp.getChatid());
					if(chatMsg == null){
						chatMsg = msg;
					}else{
						if(chatMsg.getTimestamp()<msg.getTimestamp()){
							chatMsg = msg;
						}
					}
				}
			}else if(AgentConstants.ChatSessionType.FRIEND_INVITE == sessionModel.getType()){
				chatMsg = new ChatMsg();
				HelloLogic hlogic = new HelloLogic(helper);
				Hello helloItem = hlogic.getLastHelloMessage();
				// As in getChatSessionList, the synthetic message holds only the hello timestamp;
				// msgType is left unset here.
				chatMsg.setTimestamp(helloItem.getTimestamp());
			}else{
				chatMsg = chatMsgLogic.getLastMsg(sessionModel.getChatid());
			}
			GroupMemberLogic gmLogic = new GroupMemberLogic(helper);
			if(chatMsg != null){
				sessionModel.setLastMessage(chatMsg);
				sessionModel.setTimestamp(chatMsg.getTimestamp());
				if(sessionModel.getType()!=AgentConstants.ChatSessionType.FRIEND_INVITE){
					// Non-group senders are resolved through PersonLogic, with no fixed names for
					// "10000" or "10001".
					if(sessionModel.getType() == AgentConstants.ChatSessionType.GROUP_CHAT)
						sessionModel.setLastMsgUserName(gmLogic.getNameById(sessionModel.getChatid(), chatMsg.getFromId()));
					else
						sessionModel.setLastMsgUserName(personLogic.getNameByUserId(chatMsg.getFromId()));
				}
			}
			
			
			if(query!=null){
				if(sessionModel.getNickName() != null && sessionModel.getNickName().toLowerCase().contains(query.toLowerCase())){
					resultList.add(sessionModel);
				}
			}else{
				resultList.add(sessionModel);
			}
		}
		
		Collections.sort(resultList, timestampComparator);
		
		return resultList;
	}
	
	/**
	 * Variant of getChatSessionList that omits chatid "10000", NEW_FRIEND and TEMP_CHAT rows,
	 * chatid exactly "newFriend", and type-"2" groups. There is no FRIEND_INVITE branch, so such a
	 * row takes the last message stored under its own chatid.
	 */
	public List<ChatSessionModel> getChatSessionListWithoutYunmi(String query, boolean isShowTempChat){
		List<ChatSessionModel>  resultList = new ArrayList<ChatSessionModel>();
		
		ChatMsgLogic chatMsgLogic = new ChatMsgLogic(helper); 
		PersonLogic personLogic = new PersonLogic(helper); 
		GroupLogic groupLogic = new GroupLogic(helper); 
		ContactLogic contactLogic = new ContactLogic(helper);
		ChatMsg chatMsg = null;
		Person personItem = null;
		Groups groupItem = null;
		Contacts contactItem = null;
		
		List<ChatSession>  chatSessionList = dao.queryForAll();
		for(int i = 0; i < chatSessionList.size(); i++){
			ChatSessionModel sessionModel = new ChatSessionModel(chatSessionList.get(i));
			// Rows with chatid "10000" are skipped outright rather than renamed.
			if("10000".equals(sessionModel.getChatid().toUpperCase()))
				continue;
			switch(sessionModel.getType()){
			case AgentConstants.ChatSessionType.SINGLE_CHAT:
			case AgentConstants.ChatSessionType.YUN_MI_SHU:
				sessionModel.setType(AgentConstants.ChatSessionType.SINGLE_CHAT);
			{
				personItem = personLogic.getByUserId(sessionModel.getChatid());
				if(personItem != null){
					sessionModel.setAvatar(personItem.getProfilephoto());
					if(!AgentUtils.isBlank(personItem.getRemarkname())){
						sessionModel.setNickName(personItem.getRemarkname());	
					} else {
						sessionModel.setNickName(personItem.getName());	
					}
				}
				
				contactItem = contactLogic.selectByJid(sessionModel.getChatid()+"@im.example");
				if(contactItem != null){
					sessionModel.setMute(contactItem.getMute());
				}
			}
				break;
			case AgentConstants.ChatSessionType.GROUP_CHAT:
			{
				groupItem = groupLogic.selectByJid(sessionModel.getChatid()+"@im.example");
				if(groupItem != null){
					if(groupItem.getType().equals("2")){
						continue;
					}else{
						sessionModel.setType(AgentConstants.ChatSessionType.GROUP_CHAT);
						sessionModel.setAvatar(groupItem.getProfilephoto());
						sessionModel.setNickName(groupItem.getName());	
						sessionModel.setMute(groupItem.getMute());
					}
					
				}else{
					sessionModel.setType(AgentConstants.ChatSessionType.GROUP_CHAT);
					sessionModel.setNickName(sessionModel.getTitle());
				}
			}
				break;
			case AgentConstants.ChatSessionType.TEMP_CHAT_MAIN:
				if(isShowTempChat){
					sessionModel.setNickName("临时会话");
				} else {
					continue;
				}
				break;
			case AgentConstants.ChatSessionType.NEW_FRIEND:
			case AgentConstants.ChatSessionType.TEMP_CHAT:
				continue;
			}
		
			
			// Exact match here, whereas getChatSessionList tests endsWith and mutes the row
			// instead of skipping it.
			if(sessionModel.getChatid().equals("newFriend")){
				continue;
			}
			
			chatMsg = null;
			if(AgentConstants.ChatSessionType.TEMP_CHAT_MAIN == sessionModel.getType()){
				List<ChatSession> temps = this.getChatSessionByTempType();
				for(ChatSession temp : temps){
					ChatMsg msg = chatMsgLogic.getLastMsg(temp.getChatid());
					// Temp chats with no message are skipped, so they cannot displace the current
					// newest.
					if(msg == null){
						continue;
					}
					if(chatMsg == null){
						chatMsg = msg;
					}else{
						if(chatMsg.getTimestamp()<msg.getTimestamp()){
							chatMsg = msg;
						}
					}
				}
			}else{
				chatMsg = chatMsgLogic.getLastMsg(sessionModel.getChatid());
			}
			GroupMemberLogic gmLogic = new GroupMemberLogic(helper);
			if(chatMsg != null){
				sessionModel.setLastMessage(chatMsg);
				sessionModel.setTimestamp(chatMsg.getTimestamp());
				// The sender name is set for every type here, including FRIEND_INVITE.
				if(sessionModel.getType() == AgentConstants.ChatSessionType.GROUP_CHAT)
					sessionModel.setLastMsgUserName(gmLogic.getNameById(sessionModel.getChatid(), chatMsg.getFromId()));
				else 
					if("10000".equals(chatMsg.getFromId())){
						sessionModel.setLastMsgUserName("云秘书");
					} else if("10001".equals(chatMsg.getFromId())){
						sessionModel.setLastMsgUserName("云客邦");
					} else {
					sessionModel.setLastMsgUserName(personLogic.getNameByUserId(chatMsg.getFromId()));
				}
			}
			
			
			if(query!=null){
				if(sessionModel.getNickName() != null && sessionModel.getNickName().toLowerCase().contains(query.toLowerCase())){
					if(AgentConstants.ChatSessionType.TEMP_CHAT_MAIN!=sessionModel.getType()){
						resultList.add(sessionModel);
					}
				}
			}else{
				resultList.add(sessionModel);
			}
		}
		
		Collections.sort(resultList, timestampComparator);
		
		return resultList;
	}
	
	
	/**
	 * Upserts the session for model's chatid and adjusts its unread count: count 1 adds one, -1
	 * removes one, and any other value leaves it. Returns the DAO's row count, or 0 for a blank
	 * chatid.
	 */
	public int creatOrUpdate(ChatSession model,int count ){
		int i = 0;
		
		if (AgentUtils.isBlank(model.getChatid())) {
			return i;
		}
		ChatSession oldData = this.selectByChatId(model.getChatid());
		if (oldData == null) {
			// A new row starts at 1 for any non-zero count, including -1; count 0 keeps model's
			// own count.
			if (count != 0) {
				model.setCount(1);
			}
			i = dao.create(model);

		} else {
			// No increment for the chat that matches the application's current chat id; mentionMe
			// is only raised to 1, never cleared here.
			if (count == 1 &&
					!model.getChatid().equals(YHApplication.get().getChatId())) {
				oldData.setCount(oldData.getCount() + 1);
				if (model.getMentionMe() == 1) {
					oldData.setMentionMe(model.getMentionMe());
				}
			} else if (count == -1) {
				// Clamped at zero, e.g. an existing count of 0 with count -1 stays 0.
				int tempCount = oldData.getCount() - 1;
				if(tempCount < 0)
					tempCount = 0;
				oldData.setCount(tempCount);
			}

			// Type is copied from model on every update, even when the count is left as it was.
			oldData.setType(model.getType());
			i = dao.update(oldData);

		}
		return i;
	}
	
	/**
	 * Builds a lighter list with no last-message lookup. Kept are SINGLE_CHAT rows, GROUP_CHAT
	 * rows whose group is known and not type "2", and any type not named below. Chatid "10000" and
	 * chatids ending in "newFriend" are dropped. Sorting uses whatever timestamp each model was
	 * built with.
	 */
	public List<InnershareChatSessionModel> getInnerShareChatSessionList(String query, boolean isShowTempChat){
		List<InnershareChatSessionModel>  resultList = new ArrayList<InnershareChatSessionModel>();
		
		ChatMsgLogic chatMsgLogic = new ChatMsgLogic(helper); 
		PersonLogic personLogic = new PersonLogic(helper); 
		GroupLogic groupLogic = new GroupLogic(helper); 
		ContactLogic contactLogic = new ContactLogic(helper);
		Person personItem = null;
		Groups groupItem = null;
		Contacts contactItem = null;
		dao = helper.getChatSessionDao();	
		
		List<ChatSession>  chatSessionList = dao.queryForAll();
		for(int i = 0; i < chatSessionList.size(); i++){
			InnershareChatSessionModel sessionModel = new InnershareChatSessionModel(chatSessionList.get(i));
			if(!AgentUtils.isBlank(sessionModel.getChatid()) && "10000".equals(sessionModel.getChatid().toUpperCase())){
				continue;
			}
			switch(sessionModel.getType()){
			case AgentConstants.ChatSessionType.SINGLE_CHAT:
				sessionModel.setType(AgentConstants.ChatSessionType.SINGLE_CHAT);
			{
				personItem = personLogic.getByUserId(sessionModel.getChatid());
				if(personItem != null){
					sessionModel.setAvatar(personItem.getProfilephoto());
					if(!AgentUtils.isBlank(personItem.getRemarkname())){
						sessionModel.setNickName(personItem.getRemarkname());	
					} else {
						sessionModel.setNickName(personItem.getName());	
					}
				}
				contactItem = contactLogic.selectByJid(sessionModel.getChatid()+"@im.example");
				if(contactItem != null){
					sessionModel.setMute(contactItem.getMute());
				}
			}
				break;
			case AgentConstants.ChatSessionType.GROUP_CHAT:
			{
				groupItem = groupLogic.selectByJid(sessionModel.getChatid()+"@im.example");
				if(groupItem != null){
					if(groupItem.getType().equals("2")){
						continue;
					}else{
						sessionModel.setType(AgentConstants.ChatSessionType.GROUP_CHAT);
						sessionModel.setAvatar(groupItem.getProfilephoto());
						sessionModel.setNickName(groupItem.getName());	
						sessionModel.setMute(groupItem.getMute());
					}
				
				}else{
					// Unlike the other builders, a group with no local record is dropped instead
					// of being titled from the session.
					continue;
				}
			}
				break;
			case AgentConstants.ChatSessionType.YUN_MI_SHU:
			case AgentConstants.ChatSessionType.MEETING:
			case AgentConstants.ChatSessionType.NEW_FRIEND:
			case AgentConstants.ChatSessionType.TEMP_CHAT_MAIN:
			case AgentConstants.ChatSessionType.FRIEND_INVITE:
			case AgentConstants.ChatSessionType.TEMP_CHAT:
				continue;
			}
			
			if(!sessionModel.getChatid().endsWith("newFriend")){
				if(query!=null){
					if(sessionModel.getNickName() != null && sessionModel.getNickName().toLowerCase().contains(query.toLowerCase())){
						if(AgentConstants.ChatSessionType.TEMP_CHAT_MAIN!=sessionModel.getType()){
							resultList.add(sessionModel);
						}
					}
				}else{
					resultList.add(sessionModel);
				}
			}
		}
		
		Collections.sort(resultList, timestampComparator);
		
		return resultList;
	}

	
	/**
	 * Zeroes the unread count and mentionMe for the chatid as given, without JID.getName; returns
	 * the rows changed, or 0 on SQLException.
	 */
	public int resetUnreadCount(String fromJid){
		int result = 0;
        UpdateBuilder<ChatSession, String> ub = dao.updateBuilder();
        try {
            ub.where().eq("chatid", fromJid);
            ub.updateColumnValue("count", 0);
            // mentionMe is written as the string "0", while count gets the int 0.
            ub.updateColumnValue("mentionMe", "0");
            result = ub.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
	}
	
	/**
	 * Sets the pin flag that timestampComparator ranks first; the chatid is first reduced with
	 * JID.getName.
	 */
	public int updateTopflg(String chatid, int flg){
		chatid = JID.getName(chatid);
        UpdateBuilder<ChatSession, String> ub = dao.updateBuilder();
        int result = 0;
        try {
            ub.where().eq("chatid", chatid);
            ub.updateColumnValue("topflg", flg);
            result = ub.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
	}
	
	public List<ChatSession> selectAll(){
		return dao.queryForAll();
	}
	
	/**
	 * Only the title column changes; the chatid is matched after JID.getName, as in updateTopflg
	 * and updateType.
	 */
	public int updateTitle(ChatSession chatSession) {
		UpdateBuilder<ChatSession, String> ub = dao.updateBuilder();
        int result = 0;
        try {
            ub.where().eq("chatid", JID.getName(chatSession.getChatid()));
            ub.updateColumnValue("title", chatSession.getTitle());
            result = ub.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
	}
	
	/**
	 * Overwrites type for the matching rows; returns the rows changed, or 0 on SQLException.
	 */
	public int updateType(String chatid, int type){
		chatid = JID.getName(chatid);
		UpdateBuilder<ChatSession, String> ub = dao.updateBuilder();
		int result = 0;
		try {
			ub.where().eq("chatid", chatid);
			ub.updateColumnValue("type", type);
			result = ub.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	// 置顶优先，其次按时间倒序
	private Comparator<ChatSessionModel> timestampComparator = new Comparator<ChatSessionModel>() {
		@Override
		public int compare(ChatSessionModel s1, ChatSessionModel s2) {
			// Orders by topflg descending, then newest first. For example, topflg 1 against 0
			// gives -1, so s1 leads. With equal flags, timestamps 200 and 100 give time -100,
			// returned as -1. The long difference is reduced to its sign so it is never truncated
			// to int.
			int sort = s2.getTopflg() - s1.getTopflg();
			if(sort != 0) return sort;
			long time = s2.getTimestamp() - s1.getTimestamp(); 
			return time>0 ? 1 : (time<0 ? -1 : 0);
		}
	};
}
