/*
 * Applies one sync result from the server to the local database and tells the UI what changed.
 * onRun first handles the direct-chat entries (friend invites and replies, contact deletions and
 * messages) and then each group's entries (member changes, group updates, owner changes and group
 * messages). For each jid it saves the last sync key, and handleChatMsg stores each message by its
 * body type. When a batch is shorter than the server's count, or the application's counter for
 * that jid is positive, postSyncChatEvent or postSyncGChatEvent requests the next batch and locks
 * that jid's sync run. The contactLogic and personLogic fields are set at the start of onRun and
 * read by handleChatMsg, so they must be set before any message is handled.
 */
package com.bravevel.bravevel.job.notify;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.ReceiveEvent;
import com.app.yunhuoer.base.event.UIUpdateEvent;
import com.app.yunhuoer.base.event.group.GGetEvent;
import com.app.yunhuoer.base.event.notify.SyncEvent;
import com.app.yunhuoer.base.job.BaseJob;
import com.bravevel.bravevel.utils.AgentConstants;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.path.android.jobqueue.Params;
import com.selmera.xmpp.contact.body.YHInvite;
import com.selmera.xmpp.group.body.YHGroupGet;
import com.selmera.xmpp.group.body.YHGroupMember;
import com.selmera.xmpp.group.body.YHGroupRemove;
import com.selmera.xmpp.group.body.YHGroupUpdate;
import com.selmera.xmpp.msg.body.YHMsgReaded;
import com.selmera.xmpp.msg.body.YHMsgReadedBody;
import com.selmera.xmpp.msg.body.YHMsgRetract;
import com.selmera.xmpp.msg.body.YHMsgRetractBody;
import com.selmera.xmpp.notify.body.YHSync;
import com.selmera.xmpp.notify.body.YHSyncChat;
import com.selmera.xmpp.notify.body.YHSyncGChat;
import com.selmera.xmpp.notify.body.YHSyncResult;
import com.selmera.xmpp.notify.body.YHSyncResultChat;
import com.selmera.xmpp.notify.body.YHSyncResultData;
import com.selmera.xmpp.notify.body.YHSyncResultGChat;
import com.selmera.xmpp.notify.packet.YHSyncResultIQ;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import com.bravevel.bravevel.base.orm.dto.ChatSession;
import com.bravevel.bravevel.base.orm.dto.Contacts;
import com.bravevel.bravevel.base.orm.dto.GroupMember;
import com.bravevel.bravevel.base.orm.dto.Groups;
import com.bravevel.bravevel.base.orm.dto.Hello;
import com.bravevel.bravevel.base.orm.dto.PersonParam;
import com.bravevel.bravevel.base.orm.dto.SyncKey;
import com.bravevel.bravevel.base.orm.logic.ChatMsgLogic;
import com.bravevel.bravevel.base.orm.logic.ChatSessionLogic;
import com.bravevel.bravevel.base.orm.logic.ContactLogic;
import com.bravevel.bravevel.base.orm.logic.GroupLogic;
import com.bravevel.bravevel.base.orm.logic.GroupMemberLogic;
import com.bravevel.bravevel.base.orm.logic.HelloLogic;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.base.orm.logic.PersonParamLogic;
import com.bravevel.bravevel.base.orm.logic.SyncKeyLogic;
import com.bravevel.bravevel.fragment.ChatSessionListFragment;
import com.bravevel.bravevel.job.storage.ContactInfoJob;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.utils.QuakeManager;
import com.bravevel.bravevel.utils.SoundManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.jivesoftware.smack.packet.IQ;

/**
 * Job that processes one YHSyncResultIQ. Only the IQ constructor sets iq, which onRun parses.
 * Events on the application event bus report queueing, per-entry success, error, cancel and the
 * final synced status.
 */
public class SyncResultJob extends BaseJob {

    private static final String TAG = "SyncResultJob";

    /**
     * Peer user id for which handleChatMsg never inserts the temporary-session notice.
     */
    private static final String YUNMI_ID = "10000";

    /**
     * Sync result to process; it stays null when the job is built with the Params constructor.
     */
    private YHSyncResultIQ iq = null;

    public SyncResultJob(Params pJobParams) {
		super(pJobParams);
	}

	/**
	 * Passes null params to BaseJob and keeps the IQ for onRun.
	 */
	public SyncResultJob(YHSyncResultIQ iq) {
		super(null);
		this.iq = iq;
	}

	@Override
	public void onAdded() {
		super.onAdded();
		YHApplication.get().getEventBus()
				.post(new JobReceiveEvent(ReceiveEvent.EventType.queue));
	}
	
	/**
	 * Posted only for invite entries that another user sent to this user, never for invites this
	 * user sent.
	 */
	public static class InviteNotifyEvent extends ReceiveEvent {

		public InviteNotifyEvent() {
			super();
		}

		public InviteNotifyEvent(EventType mType) {
			super(mType);
		}

	}
	
	/**
	 * Posted for each invite entry that passes the status-2 check, whichever side sent it.
	 */
	public static class UpdateNewFriendEvent extends ReceiveEvent {

		public UpdateNewFriendEvent() {
			super();
		}

		public UpdateNewFriendEvent(EventType mType) {
			super(mType);
		}

	}
	
	/**
	 * Reports the job's state to listeners and, on success, the single entry just applied. The
	 * posts in this class use only the constructors without isGroup and gid, so those keep their
	 * defaults of false and null here.
	 */
	public static class JobReceiveEvent extends ReceiveEvent {
		
		private YHSyncResultData[] data = null;
		
		private boolean isGroup = false;
		
		private String gid = null;
		
		public JobReceiveEvent() {
			super();
		}

		public JobReceiveEvent(EventType mType) {
			super(mType);
		}
		
		public JobReceiveEvent(EventType mType, YHSyncResultData[] data) {
			super(mType);
			this.data = data;
		}

		public JobReceiveEvent(EventType mType, YHSyncResultData[] data,
				boolean isGroup, String gid) {
			super(mType);
			this.data = data;
			this.isGroup = isGroup;
			this.gid = gid;
		}

		public YHSyncResultData[] getData() {
			return data;
		}

		public void setData(YHSyncResultData[] data) {
			this.data = data;
		}

		public boolean isGroup() {
			return isGroup;
		}

		public void setGroup(boolean isGroup) {
			this.isGroup = isGroup;
		}

		public String getGid() {
			return gid;
		}

		public void setGid(String gid) {
			this.gid = gid;
		}
		
	}
	
	/**
	 * Values of the "type" field in a message body. fromString lowercases with Locale.US so locale
	 * rules cannot change letters, then calls valueOf. An unknown type throws
	 * IllegalArgumentException, which in onRun stops the rest of the batch through the outer
	 * catch.
	 */
	public enum MsgType {
		text, img, audio, read, retract, card, file, mcard, bigface, note, location, work, post, evaluate;

		public static MsgType fromString(String string) {
			return MsgType.valueOf(string.toLowerCase(Locale.US));
		}
	}

	@Override
	public void onRun() throws Throwable {
		super.onRun();

        // myId is compared with the name part of from/to, and myBareJid with bare JIDs and
        // sync-key rows.
        String myId = AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id();
        String myBareJid = JID.getBareJid(YHApplication.get().getXMPPConnection().getUser());
        DatabaseHelper helper = null;

        // Counters for the sound and vibration decision at the end: all counted chat entries
        // versus those sent by this user, muted, or incoming read receipts.
        int totalChatCount = 0;
        int muteCount = 0;
        int selfCount = 0;
        int otherReadCount = 0;
		try {
			// Each getHelper is paired with the releaseHelper call in finally.
			helper = OpenHelperManager.getHelper(YHApplication.get(),
					DatabaseHelper.class);

            // Shared with handleChatMsg, which reads these fields instead of building its own.
            personLogic = new PersonLogic(helper);
            contactLogic = new ContactLogic(helper);

			YHSyncResult result = iq.parseJsonBody();
			System.out.println(iq.getJsonBody().toString());
            SyncKeyLogic syncKeyLogic = new SyncKeyLogic(helper);

            YHSyncResultChat chat = result.getChat();
            if (chat == null) {
            	chat = new YHSyncResultChat();
            }
            YHSyncResultData[] pDatas = chat.getData();
            if (pDatas == null) {
            	pDatas = new YHSyncResultData[0];
            }
            
            // Sync key of the last entry is saved as type 0 under the user's own bare JID. This is
            // the same pair that querySyncKey(0, ...) reads in postSyncChatEvent.
            if (pDatas.length > 0) {
            	YHSyncResultData lastedData = pDatas[pDatas.length-1];
            	SyncKey pKeyDto = new SyncKey();
            	pKeyDto.setType(0);
            	pKeyDto.setJid(myBareJid);
            	pKeyDto.setSynckey(lastedData.getSynckey());
            	syncKeyLogic.createOrUpdate(pKeyDto);
            
            	int count = 0;
            	for (YHSyncResultData data : pDatas) {
	            	IQ.Type type = IQ.Type.fromString(data.getType());
                    Contacts contactDto = new Contacts();

                    // suffix is the peer's user name: the recipient when this user sent the entry,
                    // otherwise the sender. For example, with myId "u1", from "u1@host/res" and to
                    // "u2@host", suffix is "u2".
                    String suffix = "";
                    if (JID.getName(data.getFrom()).equals(myId)) {
                        suffix = JID.getName(data.getTo());
                    } else {
                        suffix = JID.getName(data.getFrom());
                    }

                    ChatMsgLogic cmLogic = new ChatMsgLogic(helper);
                    ChatMsg message = new ChatMsg();
                    ChatSessionLogic csLogic = null;
                    ChatSession session = null;

                    // Contact row of the sender. It decides whether the entry is skipped as
                    // blacklisted, and the chat case uses it for the mute count.
                    Contacts contantTemp = contactLogic.selectByJid(JID.getBareJid(data.getFrom()));
                    // 黑名单中的联系人不处理
                    if (contantTemp == null || contantTemp.getBlack() != 1) {
	            	switch (type) {
					case invite:
                        // Self-sent invites store the recipient with status 0. Incoming invites
                        // store the sender with status 1.
                        boolean isSelf = false;
                        if (myId.equals(JID.getName(data.getFrom()))) {
                            contactDto.setContactid(JID.getBareJid(data.getTo()));
                            contactDto.setStatus(0);
                            isSelf = true;
                        } else {
                            contactDto.setContactid(JID.getBareJid(data.getFrom()));
                            contactDto.setStatus(1);// 从好友邀请好友加我时
                        }

                        Contacts conTemp = contactLogic.selectByJid(contactDto.getContactid());
                        // status 2 是rinvite 邀请 此时不再更新
                        if (conTemp != null && conTemp.getStatus() == 2) {
                            // Leaves the switch, so no hello row, contact-info job, session or
                            // event is created for this entry.
                            break;
                        }

						count += contactLogic.createOrUpdate(contactDto);

						//邀请请求放入好友请求列表
                        HelloLogic helloLogic = new HelloLogic(helper);
                        // Friend-request row with both bare JIDs and the invite text, marked
                        // unread and not deleted. It is stamped with the local clock, not the
                        // entry's timestamp.
                        Hello hello = new Hello();
                        hello.setFromId(JID.getBareJid(data.getFrom()));
                        hello.setToId(JID.getBareJid(data.getTo()));

                        // The body must be JSON that maps to YHInvite; a parse failure ends the
                        // whole batch in the catch below.
                        YHInvite invite = JSON.parseObject(data.getBody(),
                                YHInvite.class);
                        hello.setMessage(invite.getMsg());
                        hello.setDelFlg(0);
                        hello.setReadFlg(0);
                        hello.setTimestamp(System.currentTimeMillis());

                        helloLogic.createOrUpdate(hello);

                        List<String> inviteContacts = new ArrayList<String>();
                        inviteContacts.add(suffix);

                        // Queues a fetch of the peer's profile on the network job manager.
                        ContactInfoJob inviteJob = new ContactInfoJob(inviteContacts);
                        YHApplication.get().getNetJobManager().addJob(inviteJob);

                        if (!isSelf) {
                            // Only incoming invites create a session, passing the still-empty
                            // message and session type 6.
                            cmLogic.createOrUpdateSession(message, suffix, 6);
                        }
						YHApplication.get().getEventBus()
								.post(new JobReceiveEvent(
										ReceiveEvent.EventType.success,
										new YHSyncResultData[] { data }));
						if (!isSelf) {
							YHApplication
									.get()
									.getEventBus()
									.post(new InviteNotifyEvent(
											ReceiveEvent.EventType.success));
						}
						
						YHApplication
							.get()
							.getEventBus()
							.post(new UpdateNewFriendEvent());
						
						break;
					case rinvite:
						// When this user sent the reply, the case ends here with nothing stored or
						// posted.
						if (myId.equals(JID.getName(data.getFrom()))) {
							contactDto.setContactid(JID.getBareJid(data
									.getTo()));
							break;
						}
						contactDto.setContactid(JID.getBareJid(data
								.getFrom()));
						// Status 2 is the value that both the invite case and handleChatMsg check
						// for.
						contactDto.setStatus(2);
						count += contactLogic.createOrUpdate(contactDto);
						message.setFromId(data.getFrom());
						message.setMsgId(data.getId());
						// The entry timestamp is in seconds as a string, so "12" becomes 12000 ms.
						// A non-numeric value throws NumberFormatException.
						message.setTimestamp(Long.parseLong(data
								.getTimestamp()) * 1000L);
						message.setToId(data.getTo());
						message.setMessage(data.getBody());
						message.setMsgstatus(AgentConstants.MessageStatus.SENDED_SUCCESS);
						message.setMsgType(AgentConstants.MessageType.INVITE);
						cmLogic.createOrUpdate(message, suffix,
								0);

                        List<String> rinviteContacts = new ArrayList<String>();
                        rinviteContacts.add(suffix);

                        ContactInfoJob rinviteJob = new ContactInfoJob(rinviteContacts);
                        YHApplication.get().getNetJobManager().addJob(rinviteJob);

                        //同意好友添加后会话类型改为正常
                        ChatSessionLogic rinviteSessionLogic = new ChatSessionLogic(helper);
                        if (myId.equals(JID.getName(data.getFrom()))) {
                            // The session for this peer becomes SINGLE_CHAT.
                            rinviteSessionLogic.updateType(JID.getName(data.getTo()), AgentConstants.ChatSessionType.SINGLE_CHAT);
                        } else {
                            rinviteSessionLogic.updateType(JID.getBareJid(data.getFrom()), AgentConstants.ChatSessionType.SINGLE_CHAT);
                        }

						YHApplication.get().getEventBus()
							.post(new JobReceiveEvent(
								ReceiveEvent.EventType.success,
								new YHSyncResultData[] { data }));
                        YHApplication
                                .get()
                                .getEventBus()
                                .post(
                                        new UIUpdateEvent(UIUpdateEvent.EventType.rinvite, JID
                                                .getName(data.getFrom())));
                        break;
                    case dcontact:
                        ChatSessionLogic updateSessionLogic = new ChatSessionLogic(helper);
                        // The other party's contact row is deleted and the session with them
                        // becomes TEMP_CHAT. The session key is the name part when this user
                        // deleted, and the bare JID when the other side did.
                        if (myId.equals(JID.getName(data.getFrom()))) {
                            // 删除联系人后 会话改为已删除好友类型
                            contactLogic.deleteByJid(JID.getBareJid(data.getTo()));
                            updateSessionLogic.updateType(JID.getName(data.getTo()), AgentConstants.ChatSessionType.TEMP_CHAT);
                        } else {
                            contactLogic.deleteByJid(JID.getBareJid(data.getFrom()));
                            updateSessionLogic.updateType(JID.getBareJid(data.getFrom()), AgentConstants.ChatSessionType.TEMP_CHAT);
                        }

                        // Creates the TEMP_CHAT_MAIN session with chatid "tempchat" only when the
                        // lookup finds none, so repeated deletions add no duplicate.
                        if (updateSessionLogic.isHasMainTempType().size() == 0) {
                            ChatSession chatSession = new ChatSession();
                            chatSession.setType(AgentConstants.ChatSessionType.TEMP_CHAT_MAIN);
                            chatSession.setChatid("tempchat");
                            updateSessionLogic.create(chatSession);
                        }

                        HelloLogic delHelloLogic = new HelloLogic(helper);
                        // Marks friend-request rows deleted in both directions, since either side
                        // may have sent the request.
                        delHelloLogic.updateDeleteFlag(JID.getBareJid(data.getFrom()), JID.getBareJid(data.getTo()), 1);
                        delHelloLogic.updateDeleteFlag(JID.getBareJid(data.getTo()), JID.getBareJid(data.getFrom()), 1);

                        YHApplication.get().getEventBus()
                                            .post(new JobReceiveEvent(ReceiveEvent.EventType.success, new YHSyncResultData[] { data }));
                        YHApplication.get().getEventBus()
                                            .post(new UIUpdateEvent(UIUpdateEvent.EventType.dcontact, JID.getName(data.getFrom())));
                        break;
                    case chat:
                        // Entries from this one fixed bare JID are skipped completely: they are
                        // not counted, stored or posted.
                        if (!"10002@im.example".equals(JID.getBareJid(data.getFrom().toString()))) {
                            totalChatCount++;
                            if (JID.getName(data.getFrom()).equals(myId)) {
                                selfCount++;
                            }

                            //单聊免打扰情况
                            if (contantTemp != null && 1 == contantTemp.getMute()) {
                                muteCount++;
                            }

                            // The body is parsed again in handleChatMsg. Here it only classifies
                            // read receipts for the counters.
                            JSONObject msg = JSON.parseObject(data.getBody());
                            MsgType mType = MsgType.fromString(msg.getString("type"));

                            if (MsgType.read == mType && !JID.getName(data.getFrom()).equals(myId)) {
                                if (contantTemp == null || 1 != contantTemp.getMute()) {
                                    otherReadCount++;
                                }
                            }

                            csLogic = new ChatSessionLogic(helper);
                            session = csLogic.selectByChatId(suffix);
                            // An existing TEMP_CHAT session keeps its type. No session, or any
                            // other type, stores the message as SINGLE_CHAT.
                            if (session != null && AgentConstants.ChatSessionType.TEMP_CHAT == session.getType()) {
                                handleChatMsg(data, helper, suffix, AgentConstants.ChatSessionType.TEMP_CHAT);
                            } else {
                                // 普通聊天
                                handleChatMsg(data, helper, suffix, AgentConstants.ChatSessionType.SINGLE_CHAT);
                            }
                            YHApplication.get().getEventBus()
                                    .post(new JobReceiveEvent(ReceiveEvent.EventType.success, new YHSyncResultData[] { data }));
                        }
                        break;
					default:
						break;
					}
                    }
            	}
            }
            // The run lock for the user's own JID is released before any follow-up is posted,
            // because postSyncChatEvent takes the lock again. For example, a batch of 100 entries
            // with a server count of 250 requests more. A positive arc counter also requests more,
            // and its release is called.
            YHApplication.get().releaseSyncRun(myBareJid);
            int arc = YHApplication.get().getSyncArc(myBareJid);
            boolean chatNeedSyncAgain = false;
            if (pDatas.length < chat.getCount()) {
            	postSyncChatEvent(helper);
				chatNeedSyncAgain = true;
			} else if (arc > 0) {
            	postSyncChatEvent(helper);
            	YHApplication.get().releaseSyncArc(myBareJid);
				chatNeedSyncAgain = true;
			}
            
            // 群聊处理
            YHSyncResultGChat[] gchats = result.getGchat();
            if (gchats == null) {
				gchats = new YHSyncResultGChat[0];
			}
            List<String> groups = new ArrayList<String>();
            for (YHSyncResultGChat gchat : gchats) {
            	YHSyncResultData[] gDatas = gchat.getData();
            	if (gDatas == null) {
					gDatas = new YHSyncResultData[0];
				}
            	String gid = gchat.getGjid();
            	
            	// Group sync key is saved as type 1 under the group jid, the pair
            	// postSyncGChatEvent reads.
            	if (gDatas.length > 0) {
            		YHSyncResultData lastedData = gDatas[gDatas.length-1];
                	SyncKey gKeyDto = new SyncKey();
                	gKeyDto.setType(1);
                	gKeyDto.setJid(gid);
                	gKeyDto.setSynckey(lastedData.getSynckey());
                	syncKeyLogic.createOrUpdate(gKeyDto);
                	
                	GroupLogic gLogic = new GroupLogic(helper);
                	GroupMemberLogic gmLogic = new GroupMemberLogic(helper);
					Groups groupDto = gLogic.selectByJid(gid);
                    // A group missing locally gets an unsaved row. Only gupdate and gowner persist it.
                    if (groupDto == null) {
                         groupDto = new Groups();
                            groupDto.setGroupid(gid);
                    }
						
					// One ChatMsg is reused for every entry of this group. Each case that stores
					// it sets its fields first.
					ChatMsgLogic cmLogic = new ChatMsgLogic(helper);
					ChatMsg message = new ChatMsg();
                	int count = 0;
					for (YHSyncResultData data : gDatas) {
						IQ.Type type = IQ.Type.fromString(data.getType());
						switch (type) {
						case ginvite:
							//邀请群成员 拉取头像昵称 group只有成员jid 需要拉去群成员详细信息
							JSONObject obj = JSONObject.parseObject(data.getBody().toString());
							JSONArray array = JSONObject.parseArray(obj.getString("members").toString());
							List<String> contacts = new ArrayList<String>();
							// Keeps only members with no local person row. For example, with
							// members ["u1@h", "u2@h"] and u1 already known, the job is queued for
							// ["u2"].
							for (int i=0;i< array.size();i++){
								String personId = JID.getName(array.get(i).toString());
								if (personLogic.getByUserId(personId) == null ){
									contacts.add(personId);
								}
							}
							//如果该群有新用户加入,个人信息同步
							if (contacts.size() > 0) {
								ContactInfoJob job = new ContactInfoJob(contacts);
								YHApplication.get().getNetJobManager().addJob(job);
							}

							message.setFromId(data.getFrom());
							message.setMsgId(data.getId());
							message.setTimestamp(Long.parseLong(data
									.getTimestamp()) * 1000L);
							message.setToId(data.getTo());
							message.setMessage(data.getBody());
							message.setMsgstatus(AgentConstants.MessageStatus.SENDED_SUCCESS);
							message.setMsgType(AgentConstants.MessageType.GINVITE);

							// Stored under the group's name part as GROUP_CHAT.
							cmLogic.createOrUpdate(message,
									JID.getName(gid), AgentConstants.ChatSessionType.GROUP_CHAT);

							YHApplication.get().getEventBus()
								.post(new JobReceiveEvent(
										ReceiveEvent.EventType.success,
										new YHSyncResultData[] { data }));
                            // Posts a GGetEvent with an empty YHGroupGet for this group so its
                            // details are fetched again.
                            YHGroupGet gget = new YHGroupGet();
                            GGetEvent ggetEv = new GGetEvent(gget, gid);
                            YHApplication.get().getEventBus().post(ggetEv);
							break;
						case gremove:
							YHGroupRemove gremove = JSON.parseObject(data.getBody(), YHGroupRemove.class);
							GroupMember gmRemove = new GroupMember();
							// One GroupMember is reused. Each listed member's row for this group
							// is deleted by group id and bare user JID.
							for (String userId : gremove.getMembers()) {
								gmRemove.setGroupid(gid);
								gmRemove.setUserId(JID.getBareJid(userId));
								gmLogic.delete(gmRemove);
								if (myBareJid.equals(JID.getBareJid(userId))) {
								}
							}
							
							// When the sender is not this user and the recipient starts with "g",
							// the removal changes members only, with no message or event.
							if (!data.getFrom().contains(myBareJid) && data.getTo().startsWith("g")) {
								break;
							}

							message.setFromId(data.getFrom());
							message.setMsgId(data.getId());
							message.setTimestamp(Long.parseLong(data.getTimestamp()) * 1000L);
							message.setToId(data.getTo());
							message.setMessage(data.getBody());
							message.setMsgstatus(AgentConstants.MessageStatus.SENDED_SUCCESS);

							//删除群成员
							message.setMsgType(AgentConstants.MessageType.GREMOVE);
							// Unlike ginvite, this call keys the message by the full gid with the
							// two-argument createOrUpdate.
							cmLogic.createOrUpdate(message,
									gid);

							YHApplication.get().getEventBus()
								.post(new JobReceiveEvent(
										ReceiveEvent.EventType.success,
										new YHSyncResultData[] { data }));
							break;
						case gupdate:
							YHGroupUpdate gupdate = JSON.parseObject(data.getBody(), YHGroupUpdate.class);
							// Name, tag, description and photo are overwritten from the body and
							// the group row is upserted, which also saves a group row that was
							// only built in memory above.
							groupDto.setName(gupdate.getName());
								groupDto.setType(gupdate.getTag());
								groupDto.setDescrition(gupdate.getDesc());
								groupDto.setProfilephoto(gupdate.getHead().getUrl());
							count += gLogic.createOrUpdate(groupDto);
							GroupMember gmUpdate = new GroupMember();
							// Listed members are upserted with their remark names. Members missing
							// from the list are left in place.
							for (YHGroupMember member : gupdate.getMembers()) {
								gmUpdate.setGroupid(gid);
								gmUpdate.setUserId(JID.getBareJid(member.getJid()));
								gmUpdate.setRemark_name(member.getRemark_name());
								gmLogic.createOrUpdate(gmUpdate);
							}
							
							
								YHApplication.get().getEventBus()
									.post(new JobReceiveEvent(
											ReceiveEvent.EventType.success,
											new YHSyncResultData[] { data }));
							break;
						case gowner:
							JSONObject gobj = JSON.parseObject(data.getBody());
							// The owner is kept in admin, as GGetResultJob stores it; creator stays the group's maker.
							groupDto.setAdmin(JID.getBareJid(gobj.getString("owner")));
							count += gLogic.createOrUpdate(groupDto);
							
								YHApplication.get().getEventBus()
									.post(new JobReceiveEvent(
											ReceiveEvent.EventType.success,
											new YHSyncResultData[] { data }));
							break;
						case gchat:
                            totalChatCount++;

                            // Messages from others in a muted group count as muted; this user's
                            // own messages count in selfCount instead.
                            if (!JID.getName(data.getFrom()).equals(myId)) {
                                if(1 == groupDto.getMute()){
                                    muteCount++;
                                }
                            }
                            if (JID.getName(data.getFrom()).equals(myId)) {
                                selfCount++;
                            }
                            /*@all or @me in a muted group is not counted as muted*/
                            String me = "[@" + myId + "]";
                            // Undoes the muted count for "[@all]" or "[@<myId>]". For example,
                            // with myId "42", a body containing "[@42]" in a muted group gives +1
                            // then -1, so the message can still trigger sound.
                            if (!JID.getName(data.getFrom()).equals(myId) && 1 == groupDto.getMute()
                                    && (data.getBody().indexOf("[@all]") != -1 || data.getBody().indexOf(me) != -1)) {
                                muteCount--;
                            }
                            // Entries from others whose recipient name starts with "m" are also
                            // counted as muted.
                            if (JID.getName(data.getTo()).startsWith("m")) {
                                if (!JID.getName(data.getFrom()).equals(myId)) {
                                    muteCount++;
                                }
                            }

							handleChatMsg(data, helper, JID.getName(gid), AgentConstants.ChatSessionType.GROUP_CHAT);
							YHApplication.get().getEventBus()
							.post(new JobReceiveEvent(
									ReceiveEvent.EventType.success,
									new YHSyncResultData[] { data }));
							break;
						default:
							break;
						}
                        
						
					}
				}
                // Releases this group's run lock and queues the group for a follow-up when its
                // batch is short or its arc counter is positive, under the same rule as direct
                // chats.
                YHApplication.get().releaseSyncRun(gchat.getGjid());
                int garc = YHApplication.get().getSyncArc(gchat.getGjid());
                if (gDatas.length < gchat.getCount()) {
                	groups.add(gchat.getGjid());
				} else if (garc > 0) {
                	groups.add(gchat.getGjid());
                	YHApplication.get().releaseSyncArc(gchat.getGjid());
				}
			}
            boolean gchatNeedSyncAgain = false;
            // All groups that need more are requested in one SyncEvent.
            if (groups.size() > 0) {
            	postSyncGChatEvent(groups, helper);
            	gchatNeedSyncAgain = true;
			}

            // Sound and vibration happen only when no follow-up sync was posted and the counters
            // do not add up to the total. For example, 3 chats made of 1 self-sent, 1 from a muted
            // contact and 1 incoming read receipt give 3 == 1+1+1, so there is no alert.
            if ((!gchatNeedSyncAgain && !chatNeedSyncAgain) && (totalChatCount != otherReadCount + selfCount + muteCount)) {
                PersonParamLogic personParamLogic = new PersonParamLogic(helper);
                PersonParam personParam = personParamLogic.selectByUserId(myId);
                // 同步结束后 判断个人设置 震动和声音开关
                if (personParam.getSound() == 1) {
                    SoundManager.getInstance().playSound();
                }
                if (personParam.getVibration() == 1) {
                    QuakeManager.getInstance().quake(200L);
                }
            }
		}  catch (Exception e) {
			e.printStackTrace();
			YHApplication.get().releaseSyncRun(myBareJid);
			YHApplication.get().getEventBus()
				.post(new JobReceiveEvent(ReceiveEvent.EventType.error));
		} finally {
			// Runs on success and on failure: the database helper is released and listeners always
			// get the synced status.
			OpenHelperManager.releaseHelper();
            YHApplication
                    .get()
                    .getEventBus()
                    .post(
                            new ChatSessionListFragment.ConnStatusEvent(
                                    ChatSessionListFragment.ConnStatusEvent.Status.synced));
		}

	}
	
	/**
	 * Stores one chat entry in the session named by suffix with chatType and returns the summed
	 * row counts from the ChatMsgLogic calls. Before storing, it queues a profile fetch for an
	 * unknown peer. For a non-group peer that is not the fixed id, has no status-2 contact and has
	 * no TEMPCHAT notice yet, it also inserts one notice. Read receipts and retractions update the
	 * earlier messages they list and post UI events; they are not stored as messages themselves.
	 */
	private int handleChatMsg(YHSyncResultData data, DatabaseHelper helper, String suffix, int chatType) {

        String myId = AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id();
		JSONObject msg = JSON.parseObject(data.getBody());
	
        ChatMsgLogic cmLogic = new ChatMsgLogic(helper);
        ChatMsg message = new ChatMsg();

		message.setFromId(data.getFrom());
		message.setMsgId(data.getId());
		message.setTimestamp(Long.parseLong(data.getTimestamp()) * 1000L);
		message.setMessage(data.getBody());

        if (suffix.equals(JID.getName(data.getFrom()))) {
            //好友发送的消息
            message.setMsgstatus(AgentConstants.MessageStatus.SENDED_SUCCESS);
        } else {
            //自己发送的消息
            message.setMsgstatus(AgentConstants.MessageStatus.SENDED_SUCCESS);
        }
        
		int count = 0;
        MsgType mType = MsgType.fromString(msg.getString("type"));

        // Unknown peers get a ContactInfoJob so their profile is fetched.
        if (personLogic.getByUserId(suffix) == null) {
            List<String> contacts = new ArrayList<String>();
            contacts.add(JID.getName(suffix));
            ContactInfoJob job = new ContactInfoJob(contacts);
            YHApplication.get().getNetJobManager().addJob(job);
        }

        // Builds the peer's bare JID by appending the fixed server domain to suffix.
        Contacts contactsTemp = contactLogic.selectByJid(suffix + "@" + "im.example");
        if (contactsTemp == null || contactsTemp.getStatus() != 2) {
            // status 2 是rinvite 邀请 已是好友时不插入临时会话提示
            if (chatType != AgentConstants.ChatSessionType.GROUP_CHAT && !YUNMI_ID.equals(suffix) && cmLogic.selectByMsgType(AgentConstants.MessageType.TEMPCHAT, suffix).size() == 0) {
                ChatMsg messageTempChat = new ChatMsg();
                messageTempChat.setMessage("\u5f53\u524d\u804a\u5929\u662f\u4e34\u65f6\u4f1a\u8bdd\uff0c\u5bf9\u65b9\u4e0d\u662f\u4f60\u7684\u597d\u53cb\u3002\u4e34\u65f6\u4f1a\u8bdd\u91c7\u7528\u4e00\u95ee\u4e00\u7b54\u7684\u65b9\u5f0f\uff0c\u5bf9\u65b9\u56de\u590d\u540e\uff0c\u624d\u80fd\u7ee7\u7eed\u53d1\u9001\u3002");
                messageTempChat.setMsgId(UUID.randomUUID().toString());
                messageTempChat.setFromId(myId);
                messageTempChat.setToId(suffix);
                // The notice gets a timestamp 10 ms before the message so it sorts just above it
                // (12000 becomes 11990). It is stored as already read.
                messageTempChat.setTimestamp(message.getTimestamp() - 10L);
                messageTempChat.setMsgstatus(AgentConstants.MessageStatus.READED);
                messageTempChat.setMsgType(AgentConstants.MessageType.TEMPCHAT);

                cmLogic.createOrUpdate(messageTempChat, suffix);
            }
        }

		// Each content type maps to one local MessageType and one upsert. A type without a case
		// stores nothing and returns 0.
		switch (mType) {
		case text:
			message.setMsgType(AgentConstants.MessageType.TEXT);
			count = cmLogic.createOrUpdate(message, suffix, chatType);
            break;
		case img:
			message.setMsgType(AgentConstants.MessageType.IMAGE);
			count = cmLogic.createOrUpdate(message, suffix, chatType);
            break;
		case audio:
			message.setMsgType(AgentConstants.MessageType.AUDIO);
			count = cmLogic.createOrUpdate(message, suffix, chatType);
            break;
		case read:
			//更新聊天记录 查看已读
			YHMsgReaded read = JSON.parseObject(data.getBody(), YHMsgReaded.class);
			// Each listed message id is set to READED and gets its own readed UI event.
			for (YHMsgReadedBody body : read.getBody()) {
				ChatMsg message1 = new ChatMsg();
				message1.setMsgId(body.getId());
				message1.setMsgstatus(AgentConstants.MessageStatus.READED);
				count += cmLogic.updateStatus(message1,
						suffix);
				YHApplication
					.get()
					.getEventBus()
					.post(
							new UIUpdateEvent(UIUpdateEvent.EventType.readed, body.getId() ));
			}
            break;
		case retract:
			//更新本地聊天记录 消息撤回
			YHMsgRetract retract = JSON.parseObject(data.getBody(), YHMsgRetract.class);
			// Each listed message id is marked RETRACT through updateRetract and gets its own
			// retract UI event.
			for (YHMsgRetractBody body : retract.getBody()) {
				ChatMsg message2 = new ChatMsg();
				message2.setMsgId(body.getId());
				message2.setMsgType(AgentConstants.MessageType.RETRACT);
				count += cmLogic.updateRetract(message2, suffix, chatType);
				
				YHApplication
					.get()
					.getEventBus()
					.post(
							new UIUpdateEvent(UIUpdateEvent.EventType.retract, body.getId() ));
			}
            break;
		case card:
			message.setMsgType(AgentConstants.MessageType.CARD);
			count = cmLogic.createOrUpdate(message, suffix, chatType);
            break;
		case file:
			message.setMsgType(AgentConstants.MessageType.FILE);
			count = cmLogic.createOrUpdate(message, suffix, chatType);
            break;
		case mcard:
			message.setMsgType(AgentConstants.MessageType.MEETING);
			count = cmLogic.createOrUpdate(message, suffix, chatType);
            break;
		case bigface:
			message.setMsgType(AgentConstants.MessageType.BIGFACE);
			count = cmLogic.createOrUpdate(message, suffix, chatType);
            break;
		case note:
			message.setMsgType(AgentConstants.MessageType.CLOUDNOTE);
			count = cmLogic.createOrUpdate(message, suffix, chatType);
            break;
		case location:
			message.setMsgType(AgentConstants.MessageType.LOCATION);
			count = cmLogic.createOrUpdate(message, suffix, chatType);
            break;
		case work:
			message.setMsgType(AgentConstants.MessageType.WORK);
			count = cmLogic.createOrUpdate(message, suffix, chatType);
            break;
		case post:
			message.setMsgType(AgentConstants.MessageType.POST);
			count = cmLogic.createOrUpdate(message, suffix, chatType);
            break;
		case evaluate:
			message.setMsgType(AgentConstants.MessageType.EVALUATE);
			count = cmLogic.createOrUpdate(message, suffix, chatType);
            break;
		default:
			break;
		}

		return count;
	}

	/**
	 * Set in onRun before any entry is handled, and read by handleChatMsg.
	 */
	ContactLogic contactLogic;

    PersonLogic personLogic;

	/**
	 * Requests the next batch of direct chats: it reads the saved type-0 key for the user's own
	 * bare JID, uses "0" when that key is blank, asks for up to 100 entries, and posts a
	 * SyncEvent. It then locks the sync run for that JID, which onRun releases when it handles a
	 * result.
	 */
	private void postSyncChatEvent(DatabaseHelper helper) {
    	YHSync syncBody = new YHSync();
		String self = YHApplication.get().getXMPPConnection().getUser();
		String synckey_chat = querySyncKey(0, JID.getBareJid(self), helper);
		if (AgentUtils.isBlank(synckey_chat)) {
			synckey_chat = "0";
		}
		YHSyncChat chat = new YHSyncChat(synckey_chat);
		chat.setLimitCount(100);
		syncBody.setChat(chat);
		SyncEvent syncEvent = new SyncEvent(syncBody,
				"chat.example");
		YHApplication.get().getEventBus().post(syncEvent);

		Log.e(TAG, "sync post");
		YHApplication.get().lockSyncRun(JID.getBareJid(self));
    }
	
	/**
	 * Builds one YHSyncGChat per group from that group's saved type-1 key, each limited to 100
	 * entries. It locks each group's sync run while building, then posts all groups in a single
	 * SyncEvent.
	 */
	private void postSyncGChatEvent(List<String> groups, DatabaseHelper helper) {

		YHSyncGChat[] gchats = new YHSyncGChat[groups.size()];
		for (int idx = 0; idx < groups.size(); idx++) {
			String synckey_gchat = querySyncKey(1, JID.getBareJid(groups.get(idx)), helper);
			YHSyncGChat gchat = new YHSyncGChat(groups.get(idx), synckey_gchat);

			gchat.setLimitCount(100);
			gchats[idx] = gchat;
			Log.e(TAG, "sync post");
			YHApplication.get().lockSyncRun(groups.get(idx));
		}
		YHSync syncBody = new YHSync();
		syncBody.setGchat(gchats);
		SyncEvent ev = new SyncEvent(syncBody, "chat.example");
		YHApplication.get().getEventBus().post(ev);
	}

	/**
	 * Returns the sync key of the first stored row matching type and jid, or "0" when no row
	 * exists.
	 */
	private String querySyncKey(int type, String jid, DatabaseHelper helper){
    	String synckeyValue = "0";
    	SyncKeyLogic logic = new SyncKeyLogic(helper);
    	SyncKey param = new SyncKey();
    	param.setType(type);
    	param.setJid(jid);
    	List<SyncKey> list = logic.queryByJid(param);
    	if (1 <= list.size()) {
    		synckeyValue = list.get(0).getSynckey();
		}
    	
    	return synckeyValue;
    }

	@Override
	protected void onCancel() {
		// Posts a withdraw-type JobReceiveEvent so listeners learn the job was cancelled.
		super.onCancel();
		YHApplication.get().getEventBus()
				.post(new JobReceiveEvent(ReceiveEvent.EventType.withdraw));
	}
}
