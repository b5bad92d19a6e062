/*
 * Stores and queries chat messages in one SQLite table per chat, named "ChatMsg_" plus the chat
 * id, through ORMLite DAOs cached in a concurrent map. Every data method goes through getDao,
 * which first creates the table if it is missing and then reuses or builds the DAO for it. The
 * paging queries read newest-first by timestamp with a limit and offset, then reverse the list so
 * callers receive it oldest-first. Inserting a new message through the three-argument
 * createOrUpdate also refreshes the chat session list through ChatSessionLogic, including a
 * summary row for temporary chats and a mention flag. The search methods scan one table or all
 * message tables with a LIKE pattern and attach a group's or a person's name and avatar to each
 * hit.
 */
package com.bravevel.bravevel.base.orm.logic;

import android.database.Cursor;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.app.yunhuoer.base.YHApplication;
import com.bravevel.bravevel.utils.AgentConstants;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.bravevel.bravevel.base.orm.common.AbstractSQLiteOpenHelper;
import com.selmera.xmpp.msg.body.YHMsgAudio;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import com.bravevel.bravevel.base.orm.dto.ChatSession;
import com.bravevel.bravevel.base.orm.dto.Contacts;
import com.bravevel.bravevel.base.orm.dto.Groups;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.model.ChatMsgModel;
import com.bravevel.bravevel.model.ChatSearchModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps no per-chat state apart from the DAO cache; the three type lists are filled once in the
 * constructor and only read afterwards, so the same instance can serve every chat.
 */
public class ChatMsgLogic
{
    /**
     * Supplies the connection source and DAOs, and is handed on to every ChatSessionLogic,
     * GroupLogic, ContactLogic, PersonLogic and GroupMemberLogic that the methods create on
     * demand.
     */
    private DatabaseHelper helper = null;
    /**
     * Keyed by the full table name ("ChatMsg_" plus the id), not by the bare chat id, because
     * getDao builds that name before both the lookup and createDao.
     */
    private Map<String, RuntimeExceptionDao<ChatMsg, String>> daos = new ConcurrentHashMap<String, RuntimeExceptionDao<ChatMsg, String>>();
    /**
     * Message types that count as conversation content; used in IN clauses by the paging,
     * position, last-message and sending queries, so their order here has no effect.
     */
    private List<Integer> messageTypes = new ArrayList<Integer>();
    /**
     * The same values as messageTypes except 4 and 18; used only by getLastMsgForTmepChat.
     */
    private List<Integer> messageTypesTemp = new ArrayList<Integer>();
    /**
     * The same values as messageTypes except 4, 12, 13 and 14; used only by the two per-member
     * queries.
     */
    private List<Integer> msgCollTypes = new ArrayList<Integer>();
    /**
     * Stays null when no user info exists at construction; createOrUpdateChatSession calls
     * myId.equals and builds the mention markers from it, so it needs a logged-in user.
     */
    private String myId = null;
    
    public ChatMsgLogic(DatabaseHelper helper)
    {
        this.helper = helper;
        // User info is read only here, so a login that happens after this instance is built is not
        // reflected in myId.
        if(AgentSharedPreferences.getUserInfo(YHApplication.get()) != null)
            myId = AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id();
        messageTypes.add(0);
        messageTypes.add(1);
        messageTypes.add(2);
        messageTypes.add(4);
        messageTypes.add(5);
        messageTypes.add(6);
        messageTypes.add(7);
        messageTypes.add(12);
        messageTypes.add(13);
        messageTypes.add(14);
        messageTypes.add(8);
        messageTypes.add(11);
        messageTypes.add(9);
        messageTypes.add(10);
        messageTypes.add(15);
        messageTypes.add(16);
        messageTypes.add(17);
        messageTypes.add(18);
        
        messageTypesTemp.add(0);
        messageTypesTemp.add(1);
        messageTypesTemp.add(2);
        messageTypesTemp.add(5);
        messageTypesTemp.add(6);
        messageTypesTemp.add(7);
        messageTypesTemp.add(12);
        messageTypesTemp.add(13);
        messageTypesTemp.add(14);
        messageTypesTemp.add(8);
        messageTypesTemp.add(11);
        messageTypesTemp.add(9);
        messageTypesTemp.add(10);
        messageTypesTemp.add(15);
        messageTypesTemp.add(16);
        messageTypesTemp.add(17);
        
        msgCollTypes.add(0);
        msgCollTypes.add(1);
        msgCollTypes.add(2);
        msgCollTypes.add(5);
        msgCollTypes.add(6);
        msgCollTypes.add(7);
        msgCollTypes.add(8);
        msgCollTypes.add(11);
        msgCollTypes.add(9);
        msgCollTypes.add(10);
        msgCollTypes.add(15);
        msgCollTypes.add(16);
        msgCollTypes.add(17);
        msgCollTypes.add(18);
        
    }
    
    /**
     * Sets tableVer to 1 before inserting and returns ORMLite's count of created rows;
     * createOrUpdate's insert branch does not set tableVer this way.
     */
    public int create(ChatMsg msg, String chatid)
    {
        msg.setTableVer(1);
        return getDao(chatid).create(msg);
    }
    
    public int update(ChatMsg msg, String chatid)
    {
        return getDao(chatid).update(msg);
    }
    
    public long count(String chatid)
    {
        return getDao(chatid).countOf();
    }
    
    /**
     * Issues UPDATE ... SET msgstatus WHERE msgId = ?, touching only that column; returns the
     * number of rows changed, which is 0 when nothing matches or an SQLException is caught.
     */
    public int updateStatus(ChatMsg msg, String chatid)
    {
        int count = 0;
        UpdateBuilder<ChatMsg, String> updateBuilder = getDao(chatid).updateBuilder();
        try
        {
            updateBuilder.where().eq("msgId", msg.getMsgId());
            updateBuilder.updateColumnValue("msgstatus", msg.getMsgstatus());
            count = updateBuilder.update();
        }
        catch (SQLException e1)
        {
            e1.printStackTrace();
        }
        return count;
    }
    
    /**
     * Same pattern as updateStatus, but writes only the message column.
     */
    public int updateMessage(ChatMsg msg, String chatid)
    {
        int count = 0;
        UpdateBuilder<ChatMsg, String> updateBuilder = getDao(chatid).updateBuilder();
        try
        {
            updateBuilder.where().eq("msgId", msg.getMsgId());
            updateBuilder.updateColumnValue("message", msg.getMessage());
            count = updateBuilder.update();
        }
        catch (SQLException e1)
        {
            e1.printStackTrace();
        }
        return count;
    }
    
    /**
     * Same pattern as updateStatus, but writes only the hdUrl column.
     */
    public int updateHDUrl(ChatMsg msg, String chatid)
    {
        int count = 0;
        UpdateBuilder<ChatMsg, String> updateBuilder = getDao(chatid).updateBuilder();
        try
        {
            updateBuilder.where().eq("msgId", msg.getMsgId());
            updateBuilder.updateColumnValue("hdUrl", msg.getHdUrl());
            count = updateBuilder.update();
        }
        catch (SQLException e1)
        {
            e1.printStackTrace();
        }
        return count;
    }
    
    /**
     * Same pattern as updateStatus, but writes only the fileUrl column.
     */
    public int updateFileUrl(ChatMsg msg, String chatid)
    {
        int count = 0;
        UpdateBuilder<ChatMsg, String> updateBuilder = getDao(chatid).updateBuilder();
        try
        {
            updateBuilder.where().eq("msgId", msg.getMsgId());
            updateBuilder.updateColumnValue("fileUrl", msg.getFileUrl());
            count = updateBuilder.update();
        }
        catch (SQLException e1)
        {
            e1.printStackTrace();
        }
        return count;
    }
    
    /**
     * Same pattern as updateStatus, but writes only the thumbnailUrl column.
     */
    public int updateThumbnailUrl(ChatMsg msg, String chatid)
    {
        int count = 0;
        UpdateBuilder<ChatMsg, String> updateBuilder = getDao(chatid).updateBuilder();
        try
        {
            updateBuilder.where().eq("msgId", msg.getMsgId());
            updateBuilder.updateColumnValue("thumbnailUrl", msg.getThumbnailUrl());
            count = updateBuilder.update();
        }
        catch (SQLException e1)
        {
            e1.printStackTrace();
        }
        return count;
    }
    
    /**
     * Rewrites the matching row's msgType to RETRACT, then refreshes the chat session with a
     * session holding only type and chatid and a flag of -1; the refresh runs even when the update
     * matched nothing or failed.
     */
    public int updateRetract(ChatMsg msg, String chatid, int chatType)
    {
        int count = 0;
        UpdateBuilder<ChatMsg, String> updateBuilder = getDao(chatid).updateBuilder();
        try
        {
            updateBuilder.where().eq("msgId", msg.getMsgId());
            updateBuilder.updateColumnValue("msgType", AgentConstants.MessageType.RETRACT);
            count = updateBuilder.update();
        }
        catch (SQLException e1)
        {
            e1.printStackTrace();
        }
        
        ChatSessionLogic logic = new ChatSessionLogic(helper);
        ChatSession session = new ChatSession();
        session.setType(chatType);
        session.setChatid(chatid);
        logic.creatOrUpdate(session, -1);
        
        return count;
    }
    
    /**
     * Deletes by the DTO's id; jid is used as given, so it must be in the same form that was used
     * when the row was written.
     */
    public int delete(ChatMsg msg, String jid)
    {
        return getDao(jid).delete(msg);
    }
    
    /**
     * Unlike delete and update, this strips chatid to its bare name with JID.getName before the
     * table name is built, so callers may pass a full JID here.
     */
    public int deleteByMsgId(String msgId, String chatid)
    {
        int count = 0;
        chatid = JID.getName(chatid);
        
        try
        {
            DeleteBuilder<ChatMsg, String> deleteBuilder = getDao(chatid).deleteBuilder();
            deleteBuilder.where().eq("msgId", msgId);
            PreparedDelete<ChatMsg> preparedDelete = deleteBuilder.prepare();
            count = getDao(chatid).delete(preparedDelete);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return count;
    }
    
    /**
     * The condition "id is not null" matches every row that has an id, so the table is emptied but
     * kept; returns the number of deleted rows, or 0 on SQLException.
     */
    public int clear(String jid)
    {
        int count = 0;
        try
        {
            DeleteBuilder<ChatMsg, String> deleteBuilder = getDao(jid).deleteBuilder();
            deleteBuilder.where().isNotNull("id");
            PreparedDelete<ChatMsg> preparedDelete = deleteBuilder.prepare();
            count = getDao(jid).delete(preparedDelete);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return count;
    }
    
    /**
     * Takes the 20 newest listed messages by timestamp and reverses them; with 50 such rows, the
     * 31st to 50th come back oldest-first. Returns an empty list on SQLException.
     */
    public List<ChatMsg> getInitData(String chatid)
    {
        try
        {
            QueryBuilder<ChatMsg, String> queryBuilder = getDao(chatid).queryBuilder();
            queryBuilder.limit(20L);
            queryBuilder.offset(0L);
            queryBuilder.where().in("msgType", messageTypes);
            queryBuilder.orderBy("timestamp", false);
            PreparedQuery<ChatMsg> preparedQuery = queryBuilder.prepare();
            List<ChatMsg> list = getDao(chatid).query(preparedQuery);
            Collections.reverse(list);
            return list;
        }
        catch (SQLException e)
        {
            return new ArrayList<ChatMsg>();
        }
    }
    
    /**
     * Returns every listed message whose id is larger than form's id, ascending by timestamp with
     * no limit, so it can fetch rows that arrived after the last shown one.
     */
    public List<ChatMsg> getNewData(ChatMsg form, String chatid)
    {
        try
        {
            QueryBuilder<ChatMsg, String> queryBuilder = getDao(chatid).queryBuilder();
            queryBuilder.where().gt("id", form.getId()).and().in("msgType", messageTypes);
            queryBuilder.orderBy("timestamp", true);
            PreparedQuery<ChatMsg> preparedQuery = queryBuilder.prepare();
            return getDao(chatid).query(preparedQuery);
        }
        catch (SQLException e)
        {
            return new ArrayList<ChatMsg>();
        }
    }
    
    /**
     * Takes rows with an id below form's, newest-first, applies limit and offset, then reverses;
     * with limit 20 and offset 0 it returns the 20 messages just before form, oldest-first.
     */
    public List<ChatMsg> getOldData(ChatMsg form, String chatid, long limit, long offset)
    {
        try
        {
            QueryBuilder<ChatMsg, String> queryBuilder = getDao(chatid).queryBuilder();
            queryBuilder.limit(limit);
            queryBuilder.offset(offset);
            queryBuilder.where().lt("id", form.getId()).and().in("msgType", messageTypes);
            queryBuilder.orderBy("timestamp", false);
            
            PreparedQuery<ChatMsg> preparedQuery = queryBuilder.prepare();
            List<ChatMsg> list = getDao(chatid).query(preparedQuery);
            Collections.reverse(list);
            return list;
        }
        catch (SQLException e)
        {
            return new ArrayList<ChatMsg>();
        }
    }
    
    /**
     * Expects the full table name, since getDao passes "ChatMsg_" plus the id rather than the bare
     * chat id.
     */
    private void createTableIfNotExist(String chatid)
    {
        DatabaseTableConfig<ChatMsg> tableConfig = new DatabaseTableConfig<ChatMsg>(ChatMsg.class, chatid, null);
        try
        {
            AbstractSQLiteOpenHelper.createTableIfNotExists(helper.getConnectionSource(), tableConfig);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * The name is used both as the table name in the config and as the cache key, so later getDao
     * lookups with the same name find this DAO.
     */
    protected RuntimeExceptionDao<ChatMsg, String> createDao(String chatid)
    {
        DatabaseTableConfig<ChatMsg> tableConfig = new DatabaseTableConfig<ChatMsg>(ChatMsg.class, chatid, null);
        RuntimeExceptionDao<ChatMsg, String> dao = helper.getRuntimeExceptionDao(tableConfig);
        daos.put(chatid, dao);
        return dao;
    }
    
    /**
     * Can return several rows if the same msgId was stored more than once; the createOrUpdate
     * methods only use the first.
     */
    public List<ChatMsg> selectByMsgId(ChatMsg dto, String jid)
    {
        return getDao(jid).queryForEq("msgId", dto.getMsgId());
    }
    
    public List<ChatMsg> selectByMsgType(int msgType, String jid)
    {
        return getDao(jid).queryForEq("msgType", msgType);
    }
    
    /**
     * When a row with the same msgId exists, the stored id, tableVer, fileUrl, message and
     * thumbnailUrl win and every other field comes from msgDto; otherwise msgDto is inserted
     * unchanged. The chat session is not touched here.
     */
    public int createOrUpdate(ChatMsg msgDto, String jid)
    {
        jid = JID.getName(jid);
        List<ChatMsg> list = selectByMsgId(msgDto, jid);
        int count = 0;
        if (list.size() > 0)
        {
            ChatMsg temp = list.get(0);
            msgDto.setId(temp.getId());
            msgDto.setTableVer(temp.getTableVer());
            msgDto.setFileUrl(temp.getFileUrl());
            msgDto.setMessage(temp.getMessage());
            msgDto.setThumbnailUrl(temp.getThumbnailUrl());
            count = getDao(jid).update(msgDto);
        }
        else
        {
            count = getDao(jid).create(msgDto);
        }
        return count;
    }
    
    /**
     * Like the two-argument version but also keeps the stored hdUrl, and only on the insert path
     * updates the chat session before the message row is created.
     */
    public int createOrUpdate(ChatMsg msgDto, String jid, int type)
    {
        jid = JID.getName(jid);
        List<ChatMsg> list = selectByMsgId(msgDto, jid);
        int count = 0;
        if (list.size() > 0)
        {
            ChatMsg temp = list.get(0);
            msgDto.setId(temp.getId());
            msgDto.setTableVer(temp.getTableVer());
            msgDto.setHdUrl(temp.getHdUrl());
            msgDto.setFileUrl(temp.getFileUrl());
            msgDto.setMessage(temp.getMessage());
            msgDto.setThumbnailUrl(temp.getThumbnailUrl());
            count = getDao(jid).update(msgDto);
        }
        else
        {
            createOrUpdateChatSession(msgDto, jid, type);
            count = getDao(jid).create(msgDto);
            
        }
        return count;
    }
    
    /**
     * Decides whether and how the message is reflected in the session list: non-contacts go under
     * the temporary-chat summary, mentions set a flag, and the creatOrUpdate flag depends on who
     * sent the message.
     */
    public void createOrUpdateChatSession(ChatMsg msgDto, String jid, int type)
    {
        boolean isAddChatSession = true;
        if (type == AgentConstants.ChatSessionType.GROUP_CHAT)
        {
            GroupLogic groupLogic = new GroupLogic(helper);
            groupLogic.selectByJid(jid);
            // For group chats, a jid starting with "m" gets no session update at all.
            if (jid.startsWith("m"))
            {
                isAddChatSession = false;
            }
        }
        
        if (isAddChatSession)
        {
            ChatSessionLogic logic = new ChatSessionLogic(helper);
            ChatSession session = new ChatSession();
            session.setChatid(jid);
            session.setType(type);
            // The session is keyed by jid, but the contact lookup uses userId, which switches to
            // the sender's bare name when the table id equals myId.
            String userId = jid;
            if (myId.equals(jid))
            {
                userId = JID.getName(msgDto.getFromId());
            }
            ContactLogic conLogic = new ContactLogic(helper);
            // Contacts are stored under full JIDs, so the bare user id gets the domain appended
            // before the lookup.
            Contacts contacntTemp = conLogic.selectByJid(userId + "@" + "im.example");
            // Chats with non-contacts are collected under the temporary chat entry
            if ((contacntTemp == null || contacntTemp.getStatus() != 2)
                    && (type != AgentConstants.ChatSessionType.YUN_MI_SHU) && (type != AgentConstants.ChatSessionType.GROUP_CHAT)
                    && (type != AgentConstants.ChatSessionType.NEW_FRIEND) && (!"10000".equals(userId))
                    && (type != AgentConstants.ChatSessionType.FRIEND_INVITE))
            {
                ChatSession chatModel = new ChatSession();
                // Adds up the counts of all temporary sessions, then replaces the summary row with
                // one holding that total; with counts 3 and 2 and a message from someone else, the
                // new summary row gets 6.
                List<ChatSession> listTempTypeChat = logic.getChatSessionByTempType();
                int lastCount = 0;
                for (ChatSession temp : listTempTypeChat)
                {
                    lastCount += temp.getCount();
                }
                
                // Deleting first and then calling create keeps a single summary row instead of
                // adding another on each message.
                logic.deleteByChatTypeTemp(AgentConstants.ChatSessionType.TEMP_CHAT_MAIN);
                chatModel.setType(AgentConstants.ChatSessionType.TEMP_CHAT_MAIN);
                chatModel.setChatid("tempchat");
                // A message sent by the user does not raise the unread total, so only received
                // messages add 1.
                if (myId.equals(JID.getName(msgDto.getFromId())))
                {
                    chatModel.setCount(lastCount);
                }
                else
                {
                    chatModel.setCount(lastCount + 1);
                }
                logic.create(chatModel);
                // The session itself is then stored as a temporary chat instead of its original
                // type.
                session.setType(AgentConstants.ChatSessionType.TEMP_CHAT);
                
            }
            // 判断文本消息是否为@消息
            
            if (msgDto.getMsgType() == AgentConstants.MessageType.TEXT)
            {
                // Mention markers take the form "[@" + myId + "]" or "[@all]" inside the message
                // text.
                String at = "[@" + myId + "]";
                String atAll = "[@all]";
                if (msgDto.getMessage().contains(at) || msgDto.getMessage().contains(atAll))
                {
                    session.setMentionMe(1);
                }
            }
            else if (msgDto.getMsgType() == AgentConstants.MessageType.AUDIO)
            {
                String at = "[@" + myId + "]";
                String atAll = "[@all]";
                // Audio messages keep JSON in the message column; it is parsed into YHMsgAudio and
                // the mention check only runs when audio text is present.
                YHMsgAudio audio = JSON.parseObject(msgDto.getMessage(), YHMsgAudio.class);
                if (audio.getBody().getAudiotext() != null)
                {
                    if (audio.getBody().getAudiotext().contains(at) || msgDto.getMessage().contains(atAll))
                    {
                        session.setMentionMe(1);
                    }
                }
            }
            
            // fromId is a full JID, so its bare name is compared; own messages pass 0 to creatOrUpdate
            // and received ones pass 1.
            if (myId.equals(JID.getName(msgDto.getFromId())))
            {
                logic.creatOrUpdate(session, 0);
            }
            else
            {
                if (msgDto.getMsgType() != AgentConstants.MessageType.GINVITE && msgDto.getMsgType() != AgentConstants.MessageType.GREMOVE && msgDto.getMsgType() == AgentConstants.MessageType.READ)
                {
                    
                }
                logic.creatOrUpdate(session, 1);
            }
            // Runs after the session write, so when no temporary sessions remain, the summary row
            // created or kept above is removed.
            List<ChatSession> listTemp = logic.getChatSessionByTempType();
            if (listTemp == null || listTemp.size() == 0)
            {
                logic.deleteByChatTypeTemp(AgentConstants.ChatSessionType.TEMP_CHAT_MAIN);
            }
        }
    }
    
    /**
     * Ignores msgDto and jid; it always writes a session with chatid "newFriend", the given type,
     * a count of 10 and a flag of 1.
     */
    public void createOrUpdateSession(ChatMsg msgDto, String jid, int type)
    {
        ChatSessionLogic logic = new ChatSessionLogic(helper);
        ChatSession session = new ChatSession();
        session.setChatid("newFriend");
        session.setType(type);
        session.setCount(10);
        logic.creatOrUpdate(session, 1);
    }
    
    /**
     * Runs create-if-not-exists on every call, before the DAO lookup, so any read with an unknown
     * id leaves an empty table named "ChatMsg_" plus that id.
     */
    private RuntimeExceptionDao<ChatMsg, String> getDao(String jid)
    {
        String tableName = "ChatMsg_" + jid;
        createTableIfNotExist(tableName);
        RuntimeExceptionDao<ChatMsg, String> dao = daos.get(tableName);
        if (dao == null)
        {
            dao = createDao(tableName);
        }
        return dao;
    }
    
    /**
     * Returns the newest listed message by timestamp, or null when the table has none or the query
     * throws.
     */
    public ChatMsg getLastMsg(String chatid)
    {
        ChatMsg msg = null;
        try
        {
            QueryBuilder<ChatMsg, String> queryBuilder = getDao(chatid).queryBuilder();
            queryBuilder.limit(1L);
            queryBuilder.offset(0L);
            queryBuilder.where().in("msgType", messageTypes);
            queryBuilder.orderBy("timestamp", false);
            
            PreparedQuery<ChatMsg> preparedQuery = queryBuilder.prepare();
            List<ChatMsg> list = getDao(chatid).query(preparedQuery);
            if (list != null && list.size() > 0)
            {
                msg = list.get(0);
            }

        }
        catch (SQLException e)
        {
            
        }
        return msg;
    }
    
    /**
     * Unlike getLastMsg, this orders by id instead of timestamp and filters with messageTypesTemp.
     */
    public ChatMsg getLastMsgForTmepChat(String chatid)
    {
        try
        {
            QueryBuilder<ChatMsg, String> queryBuilder = getDao(chatid).queryBuilder();
            queryBuilder.limit(1L);
            queryBuilder.offset(0L);
            queryBuilder.where().in("msgType", messageTypesTemp);
            queryBuilder.orderBy("id", false);
            
            PreparedQuery<ChatMsg> preparedQuery = queryBuilder.prepare();
            List<ChatMsg> list = getDao(chatid).query(preparedQuery);
            if (list != null && list.size() > 0)
            {
                return list.get(0);
            }
            else
            {
                return null;
            }
        }
        catch (SQLException e)
        {
            return null;
        }
    }
    
    /**
     * The parameter is used as the chat id for the table. Returns every image message in that chat
     * oldest-first, or an empty list on SQLException.
     */
    public List<ChatMsg> getChatImages(String fromId)
    {
        try
        {
            QueryBuilder<ChatMsg, String> queryBuilder = getDao(fromId).queryBuilder();
            queryBuilder.where().eq("msgType", AgentConstants.MessageType.IMAGE);
            queryBuilder.orderBy("timestamp", false);
            
            PreparedQuery<ChatMsg> preparedQuery = queryBuilder.prepare();
            List<ChatMsg> list = getDao(fromId).query(preparedQuery);
            Collections.reverse(list);
            return list;
        }
        catch (SQLException e)
        {
            return new ArrayList<ChatMsg>();
        }
        
    }
    
    /**
     * Builds one model per file message, oldest-first; single chats take the sender's name from
     * PersonLogic, and any other type asks GroupMemberLogic with the chat id and the sender id. An
     * SQLException yields whatever list has been built, which is empty.
     */
    public List<ChatMsgModel> getChatFiles(String fromId, int type)
    {
        List<ChatMsgModel> modelList = new ArrayList<ChatMsgModel>();
        PersonLogic personLogic = new PersonLogic(helper);
        GroupMemberLogic groupMemberLogic = new GroupMemberLogic(helper);
        try
        {
            QueryBuilder<ChatMsg, String> queryBuilder = getDao(fromId).queryBuilder();
            queryBuilder.where().eq("msgType", AgentConstants.MessageType.FILE);
            queryBuilder.orderBy("timestamp", false);
            
            PreparedQuery<ChatMsg> preparedQuery = queryBuilder.prepare();
            List<ChatMsg> list = getDao(fromId).query(preparedQuery);
            if (list != null && list.size() > 0)
            {
                Collections.reverse(list);
                for (int i = 0; i < list.size(); i++)
                {
                    ChatMsgModel model = new ChatMsgModel(list.get(i));
                    if (type == AgentConstants.ChatSessionType.SINGLE_CHAT)
                    {
                        model.setFromUserName(personLogic.getNameByUserId(model.getFromId()));
                    }
                    else
                    {
                        model.setFromUserName(groupMemberLogic.getNameById(fromId, model.getFromId()));
                    }
                    modelList.add(model);
                }
            }
            return modelList;
        }
        catch (SQLException e)
        {
        }
        return modelList;
    }
    
    /**
     * Selects INVITE messages without an ORDER BY, so the reverse only flips whatever order SQLite
     * returns.
     */
    public List<ChatMsg> getVerificationMsg(String fromId)
    {
        try
        {
            QueryBuilder<ChatMsg, String> queryBuilder = getDao(fromId).queryBuilder();
            queryBuilder.where().in("msgType", AgentConstants.MessageType.INVITE);
            PreparedQuery<ChatMsg> preparedQuery = queryBuilder.prepare();
            List<ChatMsg> list = getDao(fromId).query(preparedQuery);
            Collections.reverse(list);
            return list;
        }
        catch (SQLException e)
        {
            return new ArrayList<ChatMsg>();
        }
        
    }
    
    /**
     * Matches only text messages whose stored JSON is exactly {"type":"text","body":"..."} with
     * the keyword somewhere in the body, newest-first; returns null on SQLException, which both
     * search methods treat as no hits.
     */
    private List<ChatMsg> searchMessageByKeyword(String keyword, String chatId)
    {
        try
        {
            QueryBuilder<ChatMsg, String> queryBuilder = getDao(chatId).queryBuilder();
            queryBuilder.where().in("msgType", AgentConstants.MessageType.TEXT).and()
                    .like("message", "{\"type\":\"text\",\"body\":\"%" + keyword + "%\"}");
            queryBuilder.orderBy("timestamp", false);
            PreparedQuery<ChatMsg> preparedQuery = queryBuilder.prepare();
            return getDao(chatId).query(preparedQuery);
        }
        catch (SQLException e)
        {
            Log.v("23112321", "123123");
            return null;
        }
        
    }
    
    /**
     * Searches one table when myChatId is given, otherwise every ChatMsg_ table, and returns null
     * when there is nothing to search. Each chat with hits gives one model holding all of its
     * matches.
     */
    public List<ChatSearchModel> searchMessage(String keyword, String myChatId)
    {
        List<String> msgTables = new ArrayList<String>();
        if (!AgentUtils.isBlank(myChatId))
        {
            msgTables.add("ChatMsg_" + myChatId);
        }
        else
        {
            msgTables = getAllMsgTables();
        }
        
        if (msgTables == null || msgTables.size() == 0)
        {
            return null;
        }
        else
        {
            List<ChatSearchModel> resultList = new ArrayList<ChatSearchModel>();
            GroupLogic groupLogic = new GroupLogic(helper);
            PersonLogic personLogic = new PersonLogic(helper);
            for (int i = 0; i < msgTables.size(); i++)
            {
                String tableName = msgTables.get(i);
                // Index 8 is the length of "ChatMsg_", so the substring is the chat id that getDao
                // expects.
                String chatId = tableName.substring(8, tableName.length());
                List<ChatMsg> messageList = searchMessageByKeyword(keyword, chatId);
                if (messageList != null && messageList.size() != 0)
                {
                    Groups group = groupLogic.selectByJid(chatId + "@" + "im.example");
                    int chatType = 0;
                    if (group != null)
                    {
                        // Groups whose type is "3" are left out of the results entirely.
                        if ("3".equals(group.getType()))
                        {
                            continue;
                        }
                        // chatType is 1 when the chat id resolves to a group and 0 otherwise; the
                        // name and avatar come from the group or from the person with the chat id.
                        chatType = 1;
                    }
                    ChatSearchModel model = new ChatSearchModel();
                    model.setMessages(messageList);
                    model.setChatId(chatId);
                    model.setChatType(chatType);
                    if (chatType == 1)
                    {
                        model.setAvatar(group.getProfilephoto());
                        model.setNickName(group.getName());
                    }
                    else
                    {
                        Person person = personLogic.getByUserId(chatId);
                        if (person != null)
                        {
                            model.setAvatar(person.getProfilephoto());
                            model.setNickName(person.getName());
                        }
                    }
                    
                    resultList.add(model);
                }
            }
            return resultList;
        }
    }
    
    /**
     * Searches only the given chat and returns null when myChatId is blank. Unlike searchMessage,
     * it builds one model per matching message.
     */
    public List<ChatSearchModel> searchGroupMessage(String keyword, String myChatId)
    {
        List<String> msgTables = new ArrayList<String>();
        if (!AgentUtils.isBlank(myChatId))
        {
            msgTables.add("ChatMsg_" + myChatId);
        }
        
        if (msgTables == null || msgTables.size() == 0)
        {
            return null;
        }
        else
        {
            List<ChatSearchModel> resultList = new ArrayList<ChatSearchModel>();
            GroupLogic groupLogic = new GroupLogic(helper);
            PersonLogic personLogic = new PersonLogic(helper);
            for (int i = 0; i < msgTables.size(); i++)
            {
                String tableName = msgTables.get(i);
                String chatId = tableName.substring(8, tableName.length());
                List<ChatMsg> messageList = searchMessageByKeyword(keyword, chatId);
                if (messageList != null && messageList.size() != 0)
                {
                    Groups group = groupLogic.selectByJid(chatId + "@" + "im.example");
                    int chatType = 0;
                    if (group != null)
                    {
                        if ("3".equals(group.getType()))
                        {
                            continue;
                        }
                        chatType = 1;
                    }
                    for (ChatMsg msg : messageList)
                    {
                        ChatSearchModel model = new ChatSearchModel();
                        List<ChatMsg> mList = new ArrayList<ChatMsg>();
                        mList.add(msg);
                        model.setMessages(mList);
                        model.setChatId(chatId);
                        model.setChatType(chatType);
                        // In group chats each hit shows its own sender, with the remark name used
                        // when it is not blank and the plain name otherwise.
                        if (chatType == 1)
                        {
                            Person person = personLogic.getByUserId(JID.getName(msg.getFromId()));
                            if (person != null)
                            {
                                model.setAvatar(person.getProfilephoto());
                                if (!AgentUtils.isBlank(person.getRemarkname()))
                                {
                                    model.setNickName(person.getRemarkname());
                                }
                                else
                                {
                                    model.setNickName(person.getName());
                                }
                            }
                        }
                        else
                        {
                            Person person = personLogic.getByUserId(chatId);
                            if (person != null)
                            {
                                model.setAvatar(person.getProfilephoto());
                                model.setNickName(person.getName());
                            }
                        }
                        
                        resultList.add(model);
                    }
                }
            }
            return resultList;
        }
    }
    
    /**
     * Returns an open cursor over all table names in name order; the caller must close it.
     */
    public Cursor getAllTables()
    {
        Cursor cursor = helper.getReadableDatabase().rawQuery("select name from sqlite_master where type=? order by name",
                new String[] { "table" });
        return cursor;
    }
    
    /**
     * Keeps only names with the "ChatMsg_" prefix and closes the cursor; returns null only when
     * the cursor is null.
     */
    public List<String> getAllMsgTables()
    {
        List<String> tableNames = null;
        Cursor cursor = getAllTables();
        if (cursor == null)
        {
            return tableNames;
        }
        tableNames = new ArrayList<String>();
        while (cursor.moveToNext())
        {
            if (cursor.getString(0).startsWith("ChatMsg_"))
            {
                tableNames.add(cursor.getString(0));
            }
        }
        cursor.close();
        return tableNames;
    }
    
    /**
     * Counts listed messages with an id larger than form's, which is how many came after it; if 12
     * such rows exist it returns 12, and it returns 0 on SQLException.
     */
    public long getMessagePosition(ChatMsg form, String chatid)
    {
        long count = 0;
        
        try
        {
            QueryBuilder<ChatMsg, String> queryCountBuilder = getDao(chatid).queryBuilder();
            queryCountBuilder.where().gt("id", form.getId()).and().in("msgType", messageTypes);
            queryCountBuilder.setCountOf(true);
            PreparedQuery<ChatMsg> preparedQueryCount = queryCountBuilder.prepare();
            
            count = getDao(chatid).countOf(preparedQueryCount);
            
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        
        return count;
    }
    
    /**
     * Returns the pageNum newest listed messages by timestamp, oldest-first.
     */
    public List<ChatMsg> getInitDataByPostion(ChatMsg form, String chatid, long pageNum)
    {
        try
        {
            QueryBuilder<ChatMsg, String> queryBuilder = getDao(chatid).queryBuilder();
            queryBuilder.offset(0L);
            queryBuilder.limit(pageNum);
            queryBuilder.where().in("msgType", messageTypes);
            queryBuilder.orderBy("timestamp", false);
            PreparedQuery<ChatMsg> preparedQuery = queryBuilder.prepare();
            List<ChatMsg> list = getDao(chatid).query(preparedQuery);
            Collections.reverse(list);
            return list;
        }
        catch (SQLException e)
        {
            return new ArrayList<ChatMsg>();
        }
        
    }
    
    /**
     * The limit is the larger of count and pageNum; with count 35 and pageNum 20, the 35 newest
     * listed messages are returned oldest-first, so a count from getMessagePosition widens the
     * page.
     */
    public List<ChatMsg> getInitDataByCount(long count, String chatid, long pageNum)
    {
        try
        {
            QueryBuilder<ChatMsg, String> queryBuilder = getDao(chatid).queryBuilder();
            queryBuilder.offset(0L);
            if (count > pageNum)
            {
                queryBuilder.limit(count);
            }
            else
            {
                queryBuilder.limit(pageNum);
            }
            queryBuilder.where().in("msgType", messageTypes);
            queryBuilder.orderBy("timestamp", false);
            PreparedQuery<ChatMsg> preparedQuery = queryBuilder.prepare();
            List<ChatMsg> list = getDao(chatid).query(preparedQuery);
            Collections.reverse(list);
            return list;
        }
        catch (SQLException e)
        {
            return new ArrayList<ChatMsg>();
        }
        
    }
    
    /**
     * Filters with msgCollTypes rather than messageTypes; SelectArg sends the sender values as
     * bound parameters instead of literal SQL.
     */
    public List<ChatMsg> getInitDataByMember(String chatid, String fromId)
    {
        try
        {
            QueryBuilder<ChatMsg, String> queryBuilder = getDao(chatid).queryBuilder();
            queryBuilder.limit(20L);
            queryBuilder.offset(0L);
            // The bare name, or the bare name followed by "@", matches the member's stored id or full
            // JID, so both a bare id and a full JID find the member. These are the oldest 20 by id.
            Where<ChatMsg, String> where = queryBuilder.where();
            where.and(where.in("msgType", msgCollTypes), where.or(where.eq("fromId", new SelectArg(JID.getName(fromId))),
                    where.like("fromId", new SelectArg(JID.getName(fromId) + "@%"))));
            queryBuilder.orderBy("id", true);
            PreparedQuery<ChatMsg> preparedQuery = queryBuilder.prepare();
            return getDao(chatid).query(preparedQuery);
        }
        catch (SQLException e)
        {
            return new ArrayList<ChatMsg>();
        }
    }
    
    /**
     * The table is chosen by form's fromId, while the fromId parameter only selects the sender.
     * Returns up to 20 of that sender's messages with an id above form's, ascending by id.
     */
    public List<ChatMsg> getNewDataByMember(ChatMsg form, String fromId)
    {
        try
        {
            QueryBuilder<ChatMsg, String> queryBuilder = getDao(form.getFromId()).queryBuilder();
            queryBuilder.limit(20L);
            queryBuilder.offset(0L);
            Where<ChatMsg, String> where = queryBuilder.where();
            where.and(where.gt("id", form.getId()), where.in("msgType", msgCollTypes),
                    where.or(where.eq("fromId", new SelectArg(JID.getName(fromId))),
                            where.like("fromId", new SelectArg(JID.getName(fromId) + "@%"))));
            queryBuilder.orderBy("id", true);
            PreparedQuery<ChatMsg> preparedQuery = queryBuilder.prepare();
            return getDao(form.getFromId()).query(preparedQuery);
        }
        catch (SQLException e)
        {
            return new ArrayList<ChatMsg>();
        }
    }
    
    /**
     * Returns every listed message still marked SENDING in the chat, in no set order, or an empty
     * list on SQLException.
     */
    public List<ChatMsg> getSendingMessage(String chatId)
    {
        try
        {
            QueryBuilder<ChatMsg, String> queryBuilder = getDao(chatId).queryBuilder();
            queryBuilder.where().eq("msgstatus", AgentConstants.MessageStatus.SENDING).and().in("msgType", messageTypes);
            PreparedQuery<ChatMsg> preparedQuery = queryBuilder.prepare();
            return getDao(chatId).query(preparedQuery);
        }
        catch (SQLException e)
        {
            return new ArrayList<ChatMsg>();
        }
        
    }
}
