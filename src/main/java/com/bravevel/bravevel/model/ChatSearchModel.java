/*
 * Groups the matches found in one chat under that chat's id, type, nickname and avatar, and
 * nothing here filters or orders the messages. Because the class implements Serializable, Java
 * serialization of an instance succeeds only if the ChatMsg elements in the list are serializable
 * as well.
 */
package com.bravevel.bravevel.model;

import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import java.io.Serializable;
import java.util.List;

/**
 * The messages of one chat that match a search.
 */
public class ChatSearchModel implements Serializable {

    private String chatId;
    private int chatType;
    private String nickName;
    private String avatar;
    /**
     * setMessages keeps the list reference it is given, so later changes to that list show through
     * getMessages. The field is null until it is set.
     */
    private List<ChatMsg> messages;

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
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

    public List<ChatMsg> getMessages() {
        return messages;
    }

    public void setMessages(List<ChatMsg> messages) {
        this.messages = messages;
    }
}
