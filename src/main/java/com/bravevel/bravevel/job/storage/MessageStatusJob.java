/*
 * Marks a locally stored chat message as sent when a stanza naming it arrives, and for read
 * receipts also marks every message listed in the receipt as read. onRun opens a database helper,
 * runs UpdateMessageStatus and releases the helper in a finally block. It posts queue, success,
 * error or withdraw events on the application bus. The session is the other party of the stanza,
 * chosen by comparing the sender with the logged-in user's id.
 */
package com.bravevel.bravevel.job.storage;

import com.alibaba.fastjson.JSON;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.ReceiveEvent;
import com.app.yunhuoer.base.job.BaseJob;
import com.bravevel.bravevel.utils.AgentConstants;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.path.android.jobqueue.Params;
import com.selmera.xmpp.base.YHJsonIQBase;
import com.selmera.xmpp.msg.body.YHMsgReaded;
import com.selmera.xmpp.msg.body.YHMsgReadedBody;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.base.orm.DatabaseHelper;
import com.bravevel.bravevel.base.orm.dto.ChatMsg;
import com.bravevel.bravevel.base.orm.logic.ChatMsgLogic;
import com.bravevel.bravevel.utils.AgentSharedPreferences;

import java.util.List;

/**
 * 更新消息status
 */
public class MessageStatusJob extends BaseJob{
    /**
     * Stanza whose id names the stored message; it stays null when the job is built through the
     * Params constructor.
     */
    private YHJsonIQBase message = null;


    public MessageStatusJob(Params pJobParams) {
        super(pJobParams);
    }

    public MessageStatusJob(YHJsonIQBase message) {
        super(null);
        this.message = message;
    }

    @Override
    public void onAdded() {
        super.onAdded();

        YHApplication.get().getEventBus().post(new StorageJobEvent(ReceiveEvent.EventType.queue));
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();

        try {
            DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.get(), DatabaseHelper.class);

            try {
                UpdateMessageStatus(message, helper);
            } finally {
                OpenHelperManager.releaseHelper();
            }
            YHApplication.get().getEventBus().post(new StorageJobEvent(ReceiveEvent.EventType.success));

        } catch (Exception e) {
            YHApplication.get().getEventBus().post(new StorageJobEvent(ReceiveEvent.EventType.error));
        }

    }

    /**
     * 更新消息状态
     */
    private void UpdateMessageStatus(YHJsonIQBase message, DatabaseHelper helper) {
        ChatMsgLogic logic = new ChatMsgLogic(helper);

        String myId = AgentSharedPreferences.getUserInfo(YHApplication.get()).getUser_id();

        // The session is the peer's JID name: the recipient when the sender is the current user,
        // otherwise the sender; e.g. a stanza from me to 42 and one from 42 to me both give
        // session 42.
        String sessionId;
        //会话id
        if (JID.getName(message.getFrom()).equals(myId)) {
            sessionId = JID.getName(message.getTo());
        } else {
            sessionId = JID.getName(message.getFrom());
        }

        ChatMsg dto = new ChatMsg();
        dto.setMsgId(message.getStanzaId());

        // Looks up stored messages in that session by the stanza id; with no match nothing is
        // updated, and onRun still posts success.
        List<ChatMsg> list = logic.selectByMsgId(dto, sessionId);

        if (list.size() > 0) {
            // Only the first matching message is updated.
            ChatMsg msg = list.get(0);
            // 已发送
            msg.setMsgstatus(AgentConstants.MessageStatus.SENDED_SUCCESS);
            logic.updateStatus(msg, sessionId);

            // For a read-receipt message, the stored message text is parsed as YHMsgReaded and
            // every listed id is set to read in the same session; other types stop after the sent
            // update.
            switch (msg.getMsgType()) {
                // 已读回执
                case AgentConstants.MessageType.READ:
                    YHMsgReaded readIQBody = JSON.parseObject(msg.getMessage(), YHMsgReaded.class);

                    YHMsgReadedBody[] readBodys = readIQBody.getBody();

                    for (YHMsgReadedBody body : readBodys) {
                        // A fresh ChatMsg carrying only the id and the status is passed to
                        // updateStatus for each receipt entry.
                        ChatMsg newDto = new ChatMsg();
                        newDto.setMsgId(body.getId());
                        // 已读
                        newDto.setMsgstatus(AgentConstants.MessageStatus.READED);

                        logic.updateStatus(newDto, sessionId);
                    }

                    break;
                default:
                    break;
            }
        }
    }


    @Override
    protected void onCancel() {
        super.onCancel();
        YHApplication.get().getEventBus().post(new StorageJobEvent(ReceiveEvent.EventType.withdraw));
    }


    /**
     * Bus event for this job; the message field is set only through the two-argument constructor
     * or the setter, neither of which this file calls.
     */
    public static class StorageJobEvent extends ReceiveEvent {
        YHJsonIQBase message = null;

        public StorageJobEvent() {
        }

        public StorageJobEvent(ReceiveEvent.EventType type) {
            super(type);
        }

        public StorageJobEvent(ReceiveEvent.EventType type, YHJsonIQBase message) {
            super(type);
            this.message = message;
        }

        public YHJsonIQBase getMessage() {
            return message;
        }

        public void setMessage(YHJsonIQBase message) {
            this.message = message;
        }
    }
}
