/*
 * Shows and edits the settings of a one-to-one chat identified by the "chatId" intent extra.
 * onCreate binds the views, makes this activity the shared click listener, then initData reads the
 * chat session, contact and person rows through the ORM logic classes to fill the pin and mute
 * checkboxes, the name and the avatar. Clicks route through onClick to helpers that either write a
 * flag (pin, mute, clear history) or start another screen. Two screens are started for a result,
 * and onActivityResult stores the chosen chat background or opens the newly created group chat.
 * chatSessionLogic and contactLogic are built in initData, so every click handler relies on
 * initData having run first.
 */
package com.bravevel.bravevel.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.yunhuoer.base.YHApplication;
import com.app.yunhuoer.base.event.contact.UContactEvent;
import com.app.yunhuoer.base.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.selmera.xmpp.contact.body.YHContactUpdate;
import com.selmera.xmpp.util.JID;
import com.bravevel.bravevel.R;
import com.bravevel.bravevel.base.activity.BaseDbActivity;
import com.bravevel.bravevel.base.orm.dto.ChatSession;
import com.bravevel.bravevel.base.orm.dto.Contacts;
import com.bravevel.bravevel.base.orm.dto.Person;
import com.bravevel.bravevel.base.orm.logic.ChatMsgLogic;
import com.bravevel.bravevel.base.orm.logic.ChatSessionLogic;
import com.bravevel.bravevel.base.orm.logic.ContactLogic;
import com.bravevel.bravevel.base.orm.logic.PersonLogic;
import com.bravevel.bravevel.model.UserModel;
import com.bravevel.bravevel.utils.AgentSharedPreferences;
import com.bravevel.bravevel.utils.AgentUtils;
import com.bravevel.bravevel.view.ChangePicPopupWindow;

import java.io.File;
import java.util.ArrayList;

/**
 * 单聊设置
 */
public class SingleChatInfoActivity extends BaseDbActivity implements View.OnClickListener {
    /**
     * Request code for the background picker; onActivityResult matches on it to know that
     * "backValue" holds the chosen background.
     */
    public static final int UNIQUE_CODE = 11104;
    private TextView  activity_single_chat_info_btn_back;
    private ImageView activity_single_chat_img_avatar;
    private ImageView activity_single_chat_img_add_user;
    private TextView  activity_single_chat_txt_nickname;
    private LinearLayout activity_single_chat_info_llyt_chat_images;
    private LinearLayout activity_single_chat_info_llyt_chat_files;
    private LinearLayout activity_single_chat_info_llyt_chat_texts;
    private LinearLayout activity_single_chat_info_llyt_chat_bg;
    private CheckBox     activity_single_chat_info_chx_dont_disturb;
    private CheckBox     activity_single_chat_info_chx_set_top;
    private LinearLayout activity_single_chat_info_llyt_report;
    private LinearLayout activity_single_chat_info_llyt_clear_histoy;

    /** 会话id */
    private String              chatId        = null;
    /** 会话操作逻辑 */
    private ChatSessionLogic    chatSessionLogic;
    /** 联系人操作 */
    private ContactLogic        contactLogic;
    /** 修改头像弹出窗口 */
    private ChangePicPopupWindow  menuWindow;
    /**
     * Built once in initData for the avatar: an empty URI, loading and failure all show
     * default_avatar, and loaded images are cached in memory and on disk and drawn in RGB_565 with
     * corners rounded by 5 dp.
     */
    private DisplayImageOptions   networkOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_chat_info);
        // Order matters: setListeners and initData use the view fields that initViews assigns, so
        // calling either of them first would throw a NullPointerException.
        initViews();
        setListeners();
        initData();
    }

    private void initViews(){
        activity_single_chat_info_btn_back = (TextView) findViewById(R.id.activity_single_chat_info_btn_back);
        activity_single_chat_img_avatar = (ImageView) findViewById(R.id.activity_single_chat_img_avatar);
        activity_single_chat_img_add_user = (ImageView) findViewById(R.id.activity_single_chat_img_add_user);
        activity_single_chat_txt_nickname = (TextView) findViewById(R.id.activity_single_chat_txt_nickname);
        activity_single_chat_info_llyt_chat_images = (LinearLayout) findViewById(R.id.activity_single_chat_info_llyt_chat_images);
        activity_single_chat_info_llyt_chat_files = (LinearLayout) findViewById(R.id.activity_single_chat_info_llyt_chat_files);
        activity_single_chat_info_llyt_chat_texts = (LinearLayout) findViewById(R.id.activity_single_chat_info_llyt_chat_texts);
        activity_single_chat_info_llyt_chat_bg = (LinearLayout) findViewById(R.id.activity_single_chat_info_llyt_chat_bg);
        activity_single_chat_info_chx_dont_disturb = (CheckBox) findViewById(R.id.activity_single_chat_info_chx_dont_disturb);
        activity_single_chat_info_chx_set_top = (CheckBox) findViewById(R.id.activity_single_chat_info_chx_set_top);
        activity_single_chat_info_llyt_report = (LinearLayout) findViewById(R.id.activity_single_chat_info_llyt_report);
        activity_single_chat_info_llyt_clear_histoy = (LinearLayout) findViewById(R.id.activity_single_chat_info_llyt_clear_histoy);
    }

    private void setListeners(){
        setBackButton(activity_single_chat_info_btn_back);
        activity_single_chat_img_add_user.setOnClickListener(this);
        activity_single_chat_info_llyt_chat_images.setOnClickListener(this);
        activity_single_chat_info_llyt_chat_files.setOnClickListener(this);
        activity_single_chat_info_llyt_chat_texts.setOnClickListener(this);
        activity_single_chat_info_llyt_chat_bg.setOnClickListener(this);
        activity_single_chat_info_chx_dont_disturb.setOnClickListener(this);
        activity_single_chat_info_chx_set_top.setOnClickListener(this);
        activity_single_chat_info_llyt_report.setOnClickListener(this);
        activity_single_chat_info_llyt_clear_histoy.setOnClickListener(this);
        activity_single_chat_img_avatar.setOnClickListener(this);
    }

    private void initData(){
        networkOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnLoading(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(ImageUtil.dp2px(me, 5)))
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // chatId holds an id without the "@im.example" suffix. Contact lookups and updates in
        // this class append that suffix to build the JID.
        chatId = getIntent().getStringExtra("chatId");
        // Both logic objects share the base class's database helper and are kept in fields because
        // setTop and setDontDisturb use them later.
        chatSessionLogic = new ChatSessionLogic(getHelper());
        contactLogic = new ContactLogic(getHelper());
        // With no session row the pin checkbox keeps its layout default; only a stored topflg of 1
        // checks it, and any other value unchecks it.
        ChatSession chatSession = chatSessionLogic.selectByChatId(chatId);
        if(chatSession != null){
            if(chatSession.getTopflg() == 1){
                activity_single_chat_info_chx_set_top.setChecked(true);
            }else{
                activity_single_chat_info_chx_set_top.setChecked(false);
            }
        }

        // The contact row is keyed by the full JID, so the suffix must be appended here; mute 1
        // checks the box, any other value unchecks it, and no row leaves the default.
        Contacts contacts = contactLogic.selectByJid(chatId + "@im.example");
        if(contacts != null){
            if(contacts.getMute() == 1){
                activity_single_chat_info_chx_dont_disturb.setChecked(true);
            }else{
                activity_single_chat_info_chx_dont_disturb.setChecked(false);
            }
        }

        // 账号 10000 不显示添加按钮
        if ("10000".equals(chatId)) {
            activity_single_chat_img_add_user.setVisibility(View.GONE);
        }

        PersonLogic personLogic = new PersonLogic(getHelper());
        // The person row is looked up by the bare chatId. A non-blank remark name wins over the
        // plain name, and with no row the raw id is shown and the avatar keeps its layout image.
        Person myInfo = personLogic.getByUserId(chatId);
        if (myInfo != null) {
            if (!AgentUtils.isBlank(myInfo.getRemarkname())) {
                activity_single_chat_txt_nickname.setText(myInfo.getRemarkname());
            } else {
                activity_single_chat_txt_nickname.setText(myInfo.getName());
            }
            // 加载头像
            ImageLoader.getInstance().displayImage(myInfo.getProfilephoto(), activity_single_chat_img_avatar, networkOptions);
        } else {
            activity_single_chat_txt_nickname.setText(chatId);
        }
    }

    @Override
    public void onClick(View v){
        // The back button is absent here because setBackButton wires it separately; ids not listed
        // fall to default and do nothing.
        switch(v.getId()){
            case R.id.activity_single_chat_img_avatar:
                toContactDetail();
                break;

            case R.id.activity_single_chat_img_add_user:
                createGroupChat();
                break;

            case R.id.activity_single_chat_info_llyt_chat_images:
                toChatImage();
                break;

            case R.id.activity_single_chat_info_llyt_chat_files:
                toChatFile();
                break;

            case R.id.activity_single_chat_info_llyt_chat_texts:
                toSearchChatText();
                break;

            case R.id.activity_single_chat_info_llyt_chat_bg:
                // Opens the background picker for a result, passing size limits, a 9:16 ratio and
                // fromId 0 as extras; the choice comes back in onActivityResult under UNIQUE_CODE.
                Intent intent = new Intent();
                intent.putExtra("maxLength", 180);
                intent.putExtra("maxWidth", 320);
                intent.putExtra("ratioX", 9);
                intent.putExtra("ratioY", 16);
                intent.putExtra("fromId", 0);
                intent.setClass(this, ChangeBackGroupActivity.class);
                this.startActivityForResult(intent, UNIQUE_CODE);
                break;

            case R.id.activity_single_chat_info_chx_dont_disturb:
                // The listener runs after the CheckBox has toggled itself, so isChecked already
                // reports the new state the user chose.
                CheckBox cBox = (CheckBox) v;
                setDontDisturb(cBox.isChecked());
                break;

            case R.id.activity_single_chat_info_chx_set_top:
                CheckBox cBox2 = (CheckBox) v;
                setTop(cBox2.isChecked());
                break;

            case R.id.activity_single_chat_info_llyt_report:
                showToast("正在功能尚未开发完毕");
                break;

            case R.id.activity_single_chat_info_llyt_clear_histoy:
                clearChatHistory();
                break;

            default:
                break;
        }
    }

    /** 进入联系人详情 */
    private void toContactDetail(){
        Intent intent = new Intent();
        intent.setClass(me, ContactDetailActivity.class);
        intent.putExtra("contactId", chatId);
        startActivity(intent);
    }

    /** 进入本会话聊天文本搜索 */
    private void toSearchChatText(){
        Intent intent = new Intent();
        intent.setClass(me, SearchActivity.class);
        intent.putExtra("chatId", chatId);
        startActivity(intent);
    }

    /**
     * 创建群聊
     */
    private void createGroupChat(){
        // Seeds the new group with two members, the signed-in user and the chat partner, each as a
        // full JID; on RESULT_OK onActivityResult opens the created group.
        ArrayList<String> memberIds = new ArrayList<String>();
        UserModel userModel = AgentSharedPreferences.getUserInfo(me);
        memberIds.add(userModel.getUser_id() + "@im.example");
        memberIds.add(JID.getName(chatId) + "@im.example");

        Intent intent = new Intent();
        intent.setClass(me, CreatContactGroupActivity.class);
        intent.putStringArrayListExtra("memberIds", memberIds);
        intent.putExtra("type",3);
        startActivityForResult(intent, CreatContactGroupActivity.UNIQUE_CODE);
    }

    /** 清除消息记录 */
    private void clearChatHistory(){
        // Deletion only happens on the positive button; the result code RESULT_CODE_CLEAR_HISTORY
        // then tells the calling chat screen that its history was cleared, while this screen stays
        // open.
        showConfirmDialog("确定要清除聊天记录吗？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                if(which == DialogInterface.BUTTON_POSITIVE){
                    ChatMsgLogic chatMsgLogic = new ChatMsgLogic(getHelper());
                    chatMsgLogic.clear(chatId);
                    showToast("清除完毕");
                    setResult(SingleChatActivity.RESULT_CODE_CLEAR_HISTORY);
                }
            }
        });

    }

    /**
     * 消息置顶
     *
     * @param checked
     *            置顶或取消
     */
    private void setTop(boolean checked){
        // Stores 1 for pinned and 0 for unpinned, matching initData, which treats only 1 as
        // pinned.
        if(checked){
            chatSessionLogic.updateTopflg(chatId, 1);
        }else{
            chatSessionLogic.updateTopflg(chatId, 0);
        }
    }

    /**
     * 设置消息免打扰
     *
     * @param checked
     */
    private void setDontDisturb(boolean checked){
        // The event body mirrors the local write, carrying the same mute value and the same full
        // JID, so the database and the posted event agree.
        YHContactUpdate body = new YHContactUpdate();
        // 设置联系人屏蔽消息 1 屏蔽 0 不屏蔽
        if(checked){
            contactLogic.updateMute(chatId + "@im.example", 1);
            body.setMute(1);
        }else{
            contactLogic.updateMute(chatId + "@im.example", 0);
            body.setMute(0);
        }

        // 发布联系人免打扰状态变更事件
        body.setJid(chatId + "@im.example");
        UContactEvent uContactEvent = new UContactEvent(body, "chat.example");
        YHApplication.get().getEventBus().post(uContactEvent);
    }

    /**
     * Opens the image grid for this chat, passing the bare chatId under "fromJid".
     */
    private void toChatImage(){
        Intent intent = new Intent();
        intent.setClass(me, ChatImageGridActivity.class);
        intent.putExtra("fromJid", chatId);
        startActivity(intent);
    }

    /** 进入本会话file列表 */
    private void toChatFile(){
        // Passes the bare chatId as "fromJid" and chatSessionType 0 to the file list.
        Intent intent = new Intent();
        intent.setClass(me, ChatFileListActivity.class);
        intent.putExtra("fromJid", chatId);
        intent.putExtra("chatSessionType", 0);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case UNIQUE_CODE:
                // A null data Intent, as when the picker closes without returning data, skips the
                // update entirely.
                if(null != data){
                    ContactLogic contactLogic = new ContactLogic(getHelper());
                    Contacts dto = new Contacts();
                    dto.setContactid(JID.getName(chatId) + "@im.example");
                    int count = 0;
                    String photoPath = data.getStringExtra("backValue");
                    if(String.valueOf(-1).equals(photoPath)){
                        dto.setBackground(photoPath);
                    }else{
                        boolean result = photoPath.matches("[0-9]+");
                        if(result){
                            dto.setBackground(photoPath);
                        }else{
                            File photo = new File(photoPath);
                            Uri uri = Uri.fromFile(photo);
                            dto.setBackground(uri.toString());
                        }
                    }
                    // A count of 0 means no contact row was updated, so a toast asks the user to
                    // retry and the screen stays open; any other count closes this screen.
                    count = contactLogic.updateBackgroudImage(dto);
                    if(count == 0){
                        showToast("聊天背景设置失败，请重新设置");
                    }else{
                        finish();
                    }
                }
            break;
            case CreatContactGroupActivity.UNIQUE_CODE:
                // Only RESULT_OK opens the new group's chat, passing the returned "gid" as fromJid
                // with chatType 1; any other result does nothing.
                if (resultCode == RESULT_OK) {
                    String gid = data.getStringExtra("gid");

                    Intent intent = new Intent();
                    intent.setClass(me, SingleChatActivity.class);
                    intent.putExtra("fromJid", gid);
                    intent.putExtra("chatType", 1);
                    startActivity(intent);
                }
                break;
        }
    }
}
