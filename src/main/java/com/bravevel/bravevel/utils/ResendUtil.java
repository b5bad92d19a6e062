/*
 * Re-sends chat content by rebuilding a typed message body and posting a chat event for it to the
 * application's event bus. resendMessage parses a stored message's JSON into the body class chosen
 * by its type code. resendFavorite instead assembles a body field by field from a saved favorite.
 * Both build the recipient address the same way from chatId and use chatType to choose between a
 * one-to-one event (Chat…Event) and a group event (GChat…Event). Neither method sends anything
 * itself: the work ends at the post call, and a type code with no case posts nothing.
 */
package com.bravevel.bravevel.utils;

import com.alibaba.fastjson.JSON;
import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.chat.ChatAudioEvent;
import com.app.yunhuoer.base.event.chat.ChatCardEvent;
import com.app.yunhuoer.base.event.chat.ChatFaceEvent;
import com.app.yunhuoer.base.event.chat.ChatFileEvent;
import com.app.yunhuoer.base.event.chat.ChatImageEvent;
import com.app.yunhuoer.base.event.chat.ChatLocationEvent;
import com.app.yunhuoer.base.event.chat.ChatMCardEvent;
import com.app.yunhuoer.base.event.chat.ChatNoteEvent;
import com.app.yunhuoer.base.event.chat.ChatPostEvent;
import com.app.yunhuoer.base.event.chat.ChatTextEvent;
import com.app.yunhuoer.base.event.chat.ChatWorkEvent;
import com.app.yunhuoer.base.event.chat.GChatAudioEvent;
import com.app.yunhuoer.base.event.chat.GChatCardEvent;
import com.app.yunhuoer.base.event.chat.GChatFaceEvent;
import com.app.yunhuoer.base.event.chat.GChatFileEvent;
import com.app.yunhuoer.base.event.chat.GChatImageEvent;
import com.app.yunhuoer.base.event.chat.GChatLocationEvent;
import com.app.yunhuoer.base.event.chat.GChatMCardEvent;
import com.app.yunhuoer.base.event.chat.GChatNoteEvent;
import com.app.yunhuoer.base.event.chat.GChatPostEvent;
import com.app.yunhuoer.base.event.chat.GChatTextEvent;
import com.app.yunhuoer.base.event.chat.GChatWorkEvent;
import com.selmera.xmpp.msg.body.YHMsgAudio;
import com.selmera.xmpp.msg.body.YHMsgAudioBody;
import com.selmera.xmpp.msg.body.YHMsgCard;
import com.selmera.xmpp.msg.body.YHMsgFace;
import com.selmera.xmpp.msg.body.YHMsgFile;
import com.selmera.xmpp.msg.body.YHMsgFileBody;
import com.selmera.xmpp.msg.body.YHMsgImage;
import com.selmera.xmpp.msg.body.YHMsgImageBody;
import com.selmera.xmpp.msg.body.YHMsgImageSize;
import com.selmera.xmpp.msg.body.YHMsgLocation;
import com.selmera.xmpp.msg.body.YHMsgMCard;
import com.selmera.xmpp.msg.body.YHMsgNote;
import com.selmera.xmpp.msg.body.YHMsgPost;
import com.selmera.xmpp.msg.body.YHMsgPostBody;
import com.selmera.xmpp.msg.body.YHMsgText;
import com.selmera.xmpp.msg.body.YHMsgWork;
import com.selmera.xmpp.msg.body.YHMsgWorkBody;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.base.orm.dto.Attachments;
import com.bravevel.bravevel.form.FavoriteRemark;
import com.bravevel.bravevel.model.ChatMsgModel;
import com.bravevel.bravevel.model.FavoriteModel;

/**
 * Has only static methods and no fields, so calls need no instance and share no state.
 */
public class ResendUtil {
    /**
     * Reads the JSON from getMessage and the type code from getMsgType. The handled codes are 0,
     * 1, 2, 5, 6, 7, 8, 10, 11, 15, 16 and 99. Any other code, such as 3 or 4, falls to default
     * and posts no event. chatType 0 gives the one-to-one event; every other value, including 50,
     * gives the group event.
     */
    public static void resendMessage(ChatMsgModel resendMessage, String chatId, int chatType) {
        // The recipient is JID.getName(chatId) with a fixed domain suffix, and the same string is
        // used whether the one-to-one or the group event is built.
        String to = JID.getName(chatId) + "@im.example";
        // One variable per event kind is declared up front because locals declared in different
        // cases of one switch share its block scope; case 99 reuses imageEvent and gImageEvent.
        ChatTextEvent textEvent;
        GChatTextEvent gTextEvent;
        ChatImageEvent imageEvent;
        GChatImageEvent gImageEvent;
        ChatAudioEvent audioEvent;
        GChatAudioEvent gAudioEvent;
        ChatCardEvent cardEvent;
        GChatCardEvent gCardEvent;
        ChatFileEvent fileEvent;
        GChatFileEvent gFileEvent;
        ChatMCardEvent mCardEvent;
        GChatMCardEvent gMCardEvent;
        ChatFaceEvent faceEvent;
        GChatFaceEvent gFaceEvent;
        ChatNoteEvent noteEvent;
        GChatNoteEvent gNoteEvent;
        ChatLocationEvent locationEvent;
        GChatLocationEvent gLocationEvent;
        ChatPostEvent postEvent;
        GChatPostEvent gPostEvent;
        ChatWorkEvent workEvent;
        GChatWorkEvent gWorkEvent;
        switch (resendMessage.getMsgType()) {
            case 0: // 文本
                // The JSON is parsed into the body class for this code, and the parsed object is
                // posted as is, with no field changed.
                YHMsgText text = JSON.parseObject(resendMessage.getMessage(), YHMsgText.class);
                // Only chatType 0 gives the one-to-one event; each case below makes the same
                // split.
                if (chatType == 0) {
                    textEvent = new ChatTextEvent(text, to);
                    // The event is posted and no reference to it is kept, so the caller gets no
                    // result back about delivery.
                    YHApplication.get().getEventBus().post(textEvent);
                } else {
                    gTextEvent = new GChatTextEvent(text, to);
                    YHApplication.get().getEventBus().post(gTextEvent);
                }
                break;
            case 1: // 图片
                YHMsgImage image = JSON.parseObject(resendMessage.getMessage(), YHMsgImage.class);
                if (chatType == 0) {
                    imageEvent = new ChatImageEvent(image, to);
                    YHApplication.get().getEventBus().post(imageEvent);
                } else {
                    gImageEvent = new GChatImageEvent(image, to);
                    YHApplication.get().getEventBus().post(gImageEvent);
                }
                break;
            case 2: // 语音
                YHMsgAudio audio = JSON.parseObject(resendMessage.getMessage(), YHMsgAudio.class);
                // Audio is the only parsed type altered before posting: its body's isforward is
                // set to "1". getBody() must not return null here, or this line throws
                // NullPointerException.
                audio.getBody().setIsforward("1");
                if (chatType == 0) {
                    audioEvent = new ChatAudioEvent(audio, to);
                    YHApplication.get().getEventBus().post(audioEvent);
                } else {
                    gAudioEvent = new GChatAudioEvent(audio, to);
                    YHApplication.get().getEventBus().post(gAudioEvent);
                }
                break;
            case 5: // 卡片
                YHMsgCard card = JSON.parseObject(resendMessage.getMessage(), YHMsgCard.class);
                if (chatType == 0) {
                    cardEvent = new ChatCardEvent(card, to);
                    YHApplication.get().getEventBus().post(cardEvent);
                } else {
                    gCardEvent = new GChatCardEvent(card, to);
                    YHApplication.get().getEventBus().post(gCardEvent);
                }
                break;
            case 6: // 文件
                YHMsgFile file = JSON.parseObject(resendMessage.getMessage(), YHMsgFile.class);
                if (chatType == 0) {
                    fileEvent = new ChatFileEvent(file, to);
                    YHApplication.get().getEventBus().post(fileEvent);
                } else {
                    gFileEvent = new GChatFileEvent(file, to);
                    YHApplication.get().getEventBus().post(gFileEvent);
                }
                break;
            case 7: // 名片
                YHMsgMCard mcard = JSON.parseObject(resendMessage.getMessage(), YHMsgMCard.class);
                if (chatType == 0) {
                    mCardEvent = new ChatMCardEvent(mcard, to);
                    YHApplication.get().getEventBus().post(mCardEvent);
                } else {
                    gMCardEvent = new GChatMCardEvent(mcard, to);
                    YHApplication.get().getEventBus().post(gMCardEvent);
                }
                break;
            case 8: // 表情
                YHMsgFace face = JSON.parseObject(resendMessage.getMessage(), YHMsgFace.class);
                if (chatType == 0) {
                    faceEvent = new ChatFaceEvent(face, to);
                    YHApplication.get().getEventBus().post(faceEvent);
                } else {
                    gFaceEvent = new GChatFaceEvent(face, to);
                    YHApplication.get().getEventBus().post(gFaceEvent);
                }
                break;
            case 10: // 笔记
                YHMsgNote note = JSON.parseObject(resendMessage.getMessage(), YHMsgNote.class);
                if (chatType == 0) {
                    noteEvent = new ChatNoteEvent(note, to);
                    YHApplication.get().getEventBus().post(noteEvent);
                } else {
                    gNoteEvent = new GChatNoteEvent(note, to);
                    YHApplication.get().getEventBus().post(gNoteEvent);
                }
                break;
            case 11: // 位置
                YHMsgLocation location = JSON.parseObject(resendMessage.getMessage(), YHMsgLocation.class);
                if (chatType == 0) {
                    locationEvent = new ChatLocationEvent(location, to);
                    YHApplication.get().getEventBus().post(locationEvent);
                } else {
                    gLocationEvent = new GChatLocationEvent(location, to);
                    YHApplication.get().getEventBus().post(gLocationEvent);
                }
                break;
            case 15: // 工作
                YHMsgWork work = JSON.parseObject(resendMessage.getMessage(), YHMsgWork.class);
                if (chatType == 0) {
                    workEvent = new ChatWorkEvent(work, to);
                    YHApplication.get().getEventBus().post(workEvent);
                } else {
                    gWorkEvent = new GChatWorkEvent(work, to);
                    YHApplication.get().getEventBus().post(gWorkEvent);
                }
                break;
            case 16: // 帖子
                YHMsgPost post = JSON.parseObject(resendMessage.getMessage(), YHMsgPost.class);
                if (chatType == 0) {
                    postEvent = new ChatPostEvent(post, to);
                    YHApplication.get().getEventBus().post(postEvent);
                } else {
                    gPostEvent = new GChatPostEvent(post, to);
                    YHApplication.get().getEventBus().post(gPostEvent);
                }
                break;
            case 99: // 二维码图片
                // Code 99 is parsed as an ordinary image body but posted through the image events
                // with two extra settings, which lets subscribers tell it apart from code 1.
                YHMsgImage imageQR = JSON.parseObject(resendMessage.getMessage(), YHMsgImage.class);
                if (chatType == 0) {
                    imageEvent = new ChatImageEvent(imageQR, to);
                    // The QR flag and file path are set after construction and before post, so the
                    // event carries them when posted; the path comes from the model's getFileUrl,
                    // not from the JSON.
                    imageEvent.setIsQrCode(true);
                    imageEvent.setFilePath(resendMessage.getFileUrl());
                    YHApplication.get().getEventBus().post(imageEvent);
                } else {
                    gImageEvent = new GChatImageEvent(imageQR, to);
                    gImageEvent.setIsQrCode(true);
                    gImageEvent.setFilePath(resendMessage.getFileUrl());
                    YHApplication.get().getEventBus().post(gImageEvent);
                }
                break;
            // Unlisted codes are skipped without an exception and without any event.
            default:
                break;
        }
    }

    /**
     * 重发收藏：chatType为0时按单聊发送，否则按群聊发送（文本收藏在chatType为50时也按单聊发送）
     */
    public static void resendFavorite(FavoriteModel favoriteModel, String chatId, int chatType) {
        String to = JID.getName(chatId) + "@im.example";

        // Favorite type codes differ from message type codes. Here 1 is text, 2 image, 3 audio, 4
        // file, 7 work and 8 post; for example, a work favorite is 7 here, but a work message is
        // 15 in resendMessage. Any other type posts nothing.
        switch (favoriteModel.getType()) {
            case 1: // 文本
                //表情过滤
                String content = SmileUtils.emojiNameToUnicode(favoriteModel.getText());
                // The body carries the string returned by SmileUtils.emojiNameToUnicode, not
                // getText() directly.
                YHMsgText textBody = new YHMsgText(content);
                if (chatType == 0 || chatType == 50) {
                    ChatTextEvent textEvent = new ChatTextEvent(textBody, to);
                    YHApplication.get().getEventBus().post(textEvent);
                } else {
                    GChatTextEvent textEvent = new GChatTextEvent(textBody, to);
                    YHApplication.get().getEventBus().post(textEvent);
                }
                break;
            case 2: // 图片
                // Image, audio and file favorites need at least one attachment, and only the first
                // is used. An empty list throws IndexOutOfBoundsException. An element that is not
                // an Attachments throws ClassCastException where it is first read.
                YHMsgImageSize size = new YHMsgImageSize();
                // The first attachment's height and width become the image size's H and W, and its
                // file key and file name fill the body; nothing else in the model is read.
                size.setH(favoriteModel.getAttachments().get(0).getHeight());
                size.setW(favoriteModel.getAttachments().get(0).getWidth());
                YHMsgImageBody imageBody = new YHMsgImageBody();
                imageBody.setFilekey(favoriteModel.getAttachments().get(0).getFile_key());
                imageBody.setFilename(favoriteModel.getAttachments().get(0).getFile_name());
                imageBody.setSize(size);
                // Unlike resendMessage, where the whole image comes from parsed JSON, here it is
                // built from the assembled body.
                YHMsgImage image = new YHMsgImage(imageBody);
                if (chatType == 0) {
                    ChatImageEvent imageEvent = new ChatImageEvent(image, to);
                    YHApplication.get().getEventBus().post(imageEvent);
                } else {
                    GChatImageEvent imageEvent = new GChatImageEvent(image, to);
                    YHApplication.get().getEventBus().post(imageEvent);
                }
                break;
            case 3: // 语音
                YHMsgAudioBody audioBody = new YHMsgAudioBody();
                // Audio copies only duration and file key, so the audio body gets no file name.
                audioBody.setDuration(favoriteModel.getAttachments().get(0).getDuration());
                audioBody.setFilekey(favoriteModel.getAttachments().get(0).getFile_key());
                YHMsgAudio audio = new YHMsgAudio(audioBody);
                if (chatType == 0) {
                    ChatAudioEvent audioEvent = new ChatAudioEvent(audio, to);
                    YHApplication.get().getEventBus().post(audioEvent);
                } else {
                    GChatAudioEvent audioEvent = new GChatAudioEvent(audio, to);
                    YHApplication.get().getEventBus().post(audioEvent);
                }
                break;
            case 4: // 文件
                YHMsgFileBody fileBody = new YHMsgFileBody();
                // File key, name and size all come from the first attachment.
                fileBody.setFilekey(favoriteModel.getAttachments().get(0).getFile_key());
                fileBody.setFilename(favoriteModel.getAttachments().get(0).getFile_name());
                fileBody.setSize(favoriteModel.getAttachments().get(0).getFile_size());
                YHMsgFile file = new YHMsgFile(fileBody);
                if (chatType == 0) {
                    ChatFileEvent fileEvent = new ChatFileEvent(file, to);
                    YHApplication.get().getEventBus().post(fileEvent);
                } else {
                    GChatFileEvent fileEvent = new GChatFileEvent(file, to);
                    YHApplication.get().getEventBus().post(fileEvent);
                }
                break;
            case 7: // 工作
                YHMsgWork work = new YHMsgWork();
                YHMsgWorkBody wBody = new YHMsgWorkBody();
                // Work favorites map model fields onto body fields whose names differ: source
                // becomes id, topic becomes title, text becomes desc and logo becomes userId.
                // Sender, money and date copy across under the same names.
                wBody.setId(favoriteModel.getSource());
                wBody.setTitle(favoriteModel.getTopic());
                wBody.setSender(favoriteModel.getSender());
                wBody.setMoney(favoriteModel.getMoney());
                wBody.setDate(favoriteModel.getDate());
                wBody.setDesc(favoriteModel.getText());
                wBody.setUserId(favoriteModel.getLogo());
                // Unlike the image, audio and file cases, work and post favorites accept a null or
                // empty attachment list and then leave url unset.
                if (favoriteModel.getAttachments() != null
                        && favoriteModel.getAttachments().size() > 0) {
                    // Only the first attachment's file key is used as the url; any further
                    // attachments are ignored.
                    wBody.setUrl(favoriteModel.getAttachments().get(0).getFile_key());
                }
                // The remark is parsed only when AgentUtils.isBlank reports it non-blank and it is
                // neither "1" nor "0". Those two values are skipped, and the promotion fields stay
                // unset.
                if (!AgentUtils.isBlank(favoriteModel.getRemark()) && !"1".equals(favoriteModel.getRemark()) && !"0".equals(favoriteModel.getRemark())) {
                    // replaceAll takes a regular expression, and the Java literal "\\\\" is the
                    // regex \\, which matches one backslash, so every backslash is removed. For
                    // example, {\"promotion\":\"x\"} becomes {"promotion":"x"} before parsing. A
                    // remark that is still not valid JSON makes the parse throw.
                    FavoriteRemark remark = JSON.parseObject(favoriteModel.getRemark().replaceAll("\\\\", ""), FavoriteRemark.class);
                    // Only dpromotion and promotion are read from the parsed remark.
                    wBody.setDpromotion(remark.getDpromotion());
                    wBody.setPromotion(remark.getPromotion());
                }
                // The body is attached only after all its fields are filled; that same work object
                // is what the event wraps.
                work.setBody(wBody);
                if (chatType == 0) {
                    ChatWorkEvent workEvent = new ChatWorkEvent(work, to);
                    YHApplication.get().getEventBus().post(workEvent);
                } else {
                    GChatWorkEvent workEvent = new GChatWorkEvent(work, to);
                    YHApplication.get().getEventBus().post(workEvent);
                }
                break;
            case 8: // 帖子
                YHMsgPost post = new YHMsgPost();
                YHMsgPostBody pBody = new YHMsgPostBody();
                // Post favorites use the work mapping without sender, money and date, with the
                // same attachment and remark handling.
                pBody.setId(favoriteModel.getSource());
                pBody.setTitle(favoriteModel.getTopic());
                pBody.setDesc(favoriteModel.getText());
                pBody.setUserId(favoriteModel.getLogo());
                if (favoriteModel.getAttachments() != null
                        && favoriteModel.getAttachments().size() > 0) {
                    pBody.setUrl(favoriteModel.getAttachments().get(0).getFile_key());
                }
                if (!AgentUtils.isBlank(favoriteModel.getRemark()) && !"1".equals(favoriteModel.getRemark()) && !"0".equals(favoriteModel.getRemark())) {
                    FavoriteRemark remark = JSON.parseObject(favoriteModel.getRemark().replaceAll("\\\\", ""), FavoriteRemark.class);
                    pBody.setDpromotion(remark.getDpromotion());
                    pBody.setPromotion(remark.getPromotion());
                }
                post.setBody(pBody);
                if (chatType == 0) {
                    ChatPostEvent postEvent = new ChatPostEvent(post, to);
                    YHApplication.get().getEventBus().post(postEvent);
                } else {
                    GChatPostEvent postEvent = new GChatPostEvent(post, to);
                    YHApplication.get().getEventBus().post(postEvent);
                }
                break;

            default:
                break;
        }
    }
}
