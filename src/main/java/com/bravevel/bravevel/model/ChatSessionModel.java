/*
 * Extends the stored ChatSession with display data: the last message, a timestamp, a nick name, an
 * avatar, a mute value and the last sender's name. The converting constructor copies eight session
 * properties through setters and leaves every added field at its default, so these stay null or 0
 * until a caller sets them.
 */
package com.bravevel.bravevel.model;

import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import com.bravevel.bravevel.base.orm.dto.ChatSession;

public class ChatSessionModel extends ChatSession {

    /**
     * Held by reference, so later changes to that ChatMsg object show through this session.
     */
    private ChatMsg lastMessage;
    /**
     * This is separate from any timestamp inside lastMessage; nothing here keeps the two in step.
     */
    private long timestamp;
    private String nickName;
    private String avatar;
    private int mute;
    private String lastMsgUserName;

    public ChatSessionModel() {
    }

    public ChatSessionModel(ChatSession session) {
        this.setChatid(session.getChatid());
        this.setCount(session.getCount());
        this.setId(session.getId());
        this.setTableVer(session.getTableVer());
        this.setTopflg(session.getTopflg());
        this.setType(session.getType());
        this.setMentionMe(session.getMentionMe());
        this.setTitle(session.getTitle());
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public ChatMsg getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(ChatMsg lastMessage) {
        this.lastMessage = lastMessage;
    }

    public int getMute() {
        return mute;
    }

    public void setMute(int mute) {
        this.mute = mute;
    }

    
    public String getLastMsgUserName() {
        return lastMsgUserName;
    }

    public void setLastMsgUserName(String lastMsgUserName) {
        this.lastMsgUserName = lastMsgUserName;
    }

    

}
